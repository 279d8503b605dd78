/*
 * Holds a success flag, a total starting at 0, a message and a user list that stays null until
 * assigned.
 */
package com.quaravia.edu.dto;

import java.util.List;

public class GetFollowListDto {
    public boolean success = false;
    public int total = 0;
    public List<UserInforDto> data;
    public String message = "";
}
