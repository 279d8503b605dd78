/*
 * Carries a success flag, an int like count starting at 0, and a message.
 */
package com.quaravia.edu.dto;

public class LikeCommentDto {
    public boolean success = false;
    public int like = 0;
    public String message = "";
}
