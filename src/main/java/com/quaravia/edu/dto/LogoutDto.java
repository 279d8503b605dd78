/*
 * Carries only a success flag, which is false until set.
 */
package com.quaravia.edu.dto;

public class LogoutDto {
    public boolean success = false;
}
