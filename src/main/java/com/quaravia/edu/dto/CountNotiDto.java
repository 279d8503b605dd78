/*
 * Carries a success flag and an int count, which start as false and 0.
 */
package com.quaravia.edu.dto;

public class CountNotiDto {
    public boolean success = false;
    public int count = 0;
}
