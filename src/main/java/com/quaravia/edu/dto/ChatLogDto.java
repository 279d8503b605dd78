/*
 * Wraps a success flag, a message and a list of chat entries that starts empty.
 */
package com.quaravia.edu.dto;

import java.util.ArrayList;
import java.util.List;

public class ChatLogDto {
    public boolean success = false;
    public String message = "";
    public List<ChatLogDetailsDto> data = new ArrayList<>();
}
