/*
 * Holds one lesson record as public string fields that start empty, plus an isActive flag that
 * starts false. Besides the author fields, it carries its own course fields: course_id,
 * course_name, course_url and course_avatar.
 */
package com.quaravia.edu.dto;

import java.io.Serializable;

/**
 * Implements Serializable so that a BoughtDto holding lessons in its list can be serialized along
 * with them. Every field here is a String or a boolean.
 */
public class LessonDto implements Serializable{
    public String lesson_id = "";
    public String deleted = "";
    public String user_id = "";
    public String course_id = "";
    public String order_item = "";
    public String title = "";
    public String description = "";
    public String url_edit = "";
    public String url = "";
    public String created_at = "";
    public String updated_at = "";
    public String avatar = "";
    public String type_html = "";
    public String type_class = "";
    public String type = "";
    public String video_raw = "";
    public String video_type = "";
    public String youtube = "";
    public String jw = "";
    public String duration = "";
    public String view = "";
    public String comments = "";
    public String required = "";
    public String author_name = "";
    public String author_nickname = "";
    public String author_avatar = "";
    public String course_name = "";
    public String url_view = "";
    public String course_url = "";
    public String course_avatar = "";
    public String duration_html = "";
    public String url_video = "";
    public boolean isActive = false;
}
