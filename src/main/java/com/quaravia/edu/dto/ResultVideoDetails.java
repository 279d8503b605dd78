/*
 * Carries a success flag, a message and one video record that starts null.
 */
package com.quaravia.edu.dto;

public class ResultVideoDetails {
    public boolean success = false;
    public VideoDto data;
    public String message = "";
}
