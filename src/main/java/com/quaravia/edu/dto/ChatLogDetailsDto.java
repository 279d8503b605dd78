/*
 * Holds one chat log entry as string fields that start empty. It also has an int type_display
 * starting at 0, which is separate from the string field named type.
 */
package com.quaravia.edu.dto;

public class ChatLogDetailsDto {
    public String ordercomment_id = "";
    public String deleted = "";
    public String user_id = "";
    public String course_id = "";
    public String chat_id = "";
    public String type = "";
    public String content = "";
    public String timestamp = "";
    public String created_at = "";
    public String updated_at = "";
    public String author_name = "";
    public String author_nickname = "";
    public String author_avatar = "";
    public int type_display = 0;
}
