/*
 * Holds one video record as public mutable fields with no methods. Strings start empty, is_liked
 * and type_search are ints at 0, and is_author_followed starts false. The two nested records at
 * the end start null.
 */
package com.quaravia.edu.dto;

import java.io.Serializable;

/**
 * Implements Serializable, and its nested UserInforDto and BoughtDto are Serializable as well. So
 * a complete instance can be written with Java serialization.
 */
public class VideoDto implements Serializable{
    public String video_id = "";
    public String deleted = "";
    public String user_id = "";
    public String title = "";
    public String avatar = "";
    public String avatar140 = "";
    public String avatar210 = "";
    public String avatar360 = "";
    public String avatar785 = "";
    public String excerpt = "";
    public String description = "";
    public String tag = "";
    public String tag_old = "";
    public String video_raw = "";
    public String youtube = "";
    public String url_view = "";
    public String url_edit = "";
    public String url = "";
    public String created_at_html = "";
    public String created_at = "";
    public String updated_at = "";
    public String approve_at_html = "";
    public String approve_at = "";
    public String duration_html = "";
    public String duration = "";
    public String status_html = "";
    public String status_class = "";
    public String status = "";
    public String view = "";
    public String rating = "";
    public String rating_like = "";
    public String rating_dislike = "";
    public String comments = "";
    public String preview_comment = "";
    public String recommend = "";
    public String is_mail = "";
    public String author_name = "";
    public String author_nickname = "";
    public String author_avatar = "";
    public String approve_at_timestamp = "";
    public int is_liked = 0;
    public boolean is_author_followed = false;
    /**
     * Unlike the other strings, this one starts as "0". A value never assigned therefore reads as
     * the text zero, not as an empty string.
     */
    public String follow_count = "0";
    public int type_search = 0;
    public String flag_sum = "";
    public String flag_view = "";
    public String flag = "";

    /**
     * Both fields start null and are never set inside this class. Callers must assign them before
     * reading their fields.
     */
    public UserInforDto userInforDto;
    public BoughtDto boughtDto;
}
