/*
 * Carries a success flag, a total, a message and a notification list that stays null until
 * assigned.
 */
package com.quaravia.edu.dto;

import java.util.List;

public class ResultNotificationDto {
    public boolean success = false;
    public int total = 0;
    public String message = "";
    public List<NotificationDto> data;
}
