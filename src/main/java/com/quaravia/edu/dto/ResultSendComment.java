/*
 * Carries a success flag, an int count, a message and one comment record that starts null.
 */
package com.quaravia.edu.dto;

public class ResultSendComment {
    public boolean success = false;
    public int count = 0;
    public CommentDetailsDto data;
    public String message = "";
}
