/*
 * Holds one course record as public mutable fields with no methods. Almost every value is a String
 * initialised to empty, so reads return "" rather than null unless a field is reassigned. Counters
 * and flags such as rating_count, rating_sum, is_buy, bought and type_search are ints starting at
 * 0. Paired values such as price and price_html are kept in separate string fields. The lesson
 * list starts as an empty ArrayList.
 */
package com.quaravia.edu.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization needs every non-transient field to be serializable as well. The lesson list
 * is an ArrayList and LessonDto implements Serializable, so an instance can be written as long as
 * the list holds only LessonDto objects.
 */
public class BoughtDto implements Serializable {
    public String course_id = "";
    public String deleted = "";
    public String user_id = "";
    public String name = "";
    public String url_view = "";
    public String url_edit = "";
    public String url = "";
    public String avatar = "";
    public String created_at_html = "";
    public String created_at = "";
    public String updated_at = "";
    public String approve_at_html = "";
    public String approve_at = "";
    public String count_lession = "";
    public String count_time_html = "";
    public String count_time = "";
    public String price_html = "";
    public String price = "";
    public String excerpt = "";
    public String description = "";
    public String view = "";
    public String comments = "";
    public String buy_html = "";
    public String buy = "";
    public String status_html = "";
    public String status_class = "";
    public String status = "";
    public String tag = "";
    public String tag_old = "";
    public String preview_comment = "";
    public String pick = "";
    public String is_mail = "";
    public String author_name = "";
    public String author_nickname = "";
    public String author_avatar = "";
    public boolean is_author_followed = false;
    public String approve_at_timestamp = "";
    public int rating_count = 0;
    public int rating_sum = 0;
    public int is_buy = 0;
    public String title = "";
    public int bought = 0;
    public int type_search = 0;

    public List<LessonDto> lesson = new ArrayList<>();
    public int type;
}
