/*
 * Carries a success flag, a message that starts empty and a user record that stays null until
 * assigned.
 */
package com.quaravia.edu.dto;

public class RegisterResultDto {
    public boolean success = false;
    public UserInforDto data;
    public String message = "";
}
