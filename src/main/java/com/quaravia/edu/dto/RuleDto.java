/*
 * Holds one post record as twelve string fields, each starting empty. It has no numeric or nested
 * fields.
 */
package com.quaravia.edu.dto;

public class RuleDto {
    public String post_id = "";
    public String deleted = "";
    public String title = "";
    public String excerpt = "";
    public String description = "";
    public String url = "";
    public String avatar = "";
    public String tags = "";
    public String status = "";
    public String type = "";
    public String created_at = "";
    public String updated_at = "";
}
