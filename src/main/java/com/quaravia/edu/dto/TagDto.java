/*
 * Has four string fields that start empty and an int type that starts at 0.
 */
package com.quaravia.edu.dto;

public class TagDto {
    public String title = "";
    public String url = "";
    public String url_name = "";
    public String text = "";

    public int type;
}
