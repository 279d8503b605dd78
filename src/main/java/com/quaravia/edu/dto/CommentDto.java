/*
 * Carries a success flag, a message and a comment list that stays null until assigned.
 */
package com.quaravia.edu.dto;

import java.util.List;

public class CommentDto {
    public boolean success = false;
    public List<CommentDetailsDto> data;
    public String message = "";
}
