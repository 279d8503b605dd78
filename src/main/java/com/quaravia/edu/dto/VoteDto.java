/*
 * Carries a success flag plus rating, like, dislike and message strings, each starting empty.
 */
package com.quaravia.edu.dto;

public class VoteDto {
    public boolean success = false;
    public String rating = "";
    public String rating_like = "";
    public String rating_dislike = "";
    public String message = "";
}
