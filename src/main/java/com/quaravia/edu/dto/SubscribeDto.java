/*
 * Carries a success flag and an is_user_followed flag, both false by default, and a message.
 */
package com.quaravia.edu.dto;

public class SubscribeDto {
    public boolean success = false;
    public boolean is_user_followed = false;
    public String message = "";
}
