/*
 * Holds one notification as strings that start empty, plus numeric fields that start at 0.
 */
package com.quaravia.edu.dto;

public class NotificationDto {
    public String notification_id = "";
    public String content = "";
    public String is_read = "";
    public String type = "";
    public String object_id = "";
    public String user_id = "";
    public String name = "";
    public String nickname = "";
    public String avatar = "";
    public String created_at = "";
    public long created_at_timestamp = 0;
    public int type_search = 0;
    /**
     * Both ints are declared on one line and start at 0, so an unassigned value reads as 0, never
     * null.
     */
    public int course_id, video_id;
    public String profile_id = "";
    public String url = "";
}
