/*
 * Carries a success flag plus image and message strings that start empty.
 */
package com.quaravia.edu.dto;

public class UploadFileDto {
    public boolean success = false;
    public String image = "";
    public String message = "";
}
