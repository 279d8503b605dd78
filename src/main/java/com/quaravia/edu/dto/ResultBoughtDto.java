/*
 * Carries a success flag, a message and a single course record that starts null.
 */
package com.quaravia.edu.dto;

public class ResultBoughtDto {
    public boolean success = false;
    public BoughtDto data;
    public String message = "";
}
