/*
 * Carries only a success flag, false by default, and a message that starts empty.
 */
package com.quaravia.edu.dto;

public class FeedBackDto {
    public boolean success = false;
    public String message = "";
}
