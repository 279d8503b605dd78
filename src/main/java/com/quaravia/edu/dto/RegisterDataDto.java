package com.quaravia.edu.dto;

/**
 * The sign-up form sent by HttpRequest.Register.
 */
public class RegisterDataDto {
    public String name = "";
    public String email = "";
    public String password = "";
}
