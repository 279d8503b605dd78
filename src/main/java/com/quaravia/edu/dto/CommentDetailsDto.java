/*
 * Holds one comment as string fields that start empty, plus the ints is_liked, margin and level,
 * which start at 0.
 */
package com.quaravia.edu.dto;

import java.util.List;

public class CommentDetailsDto {
    public String comment_id = "";
    public String deleted = "";
    public String type = "";
    public String user_id = "";
    public String author_id = "";
    public String object_id = "";
    public String parent_id = "";
    public String content = "";
    public String children = "";
    public String timestamp = "";
    public String created_at = "";
    public String updated_at = "";
    public String like = "";
    public String user_name = "";
    public String author_name = "";
    public String author_nickname = "";
    public String user_avatar = "";
    public String author_avatar = "";
    /**
     * Holds comments of this same type, so comments can form a tree. The list starts null, so code
     * that walks the children must check for null before iterating.
     */
    public List<CommentDetailsDto> child_object;
    public int is_liked = 0;
    public int margin = 0;
    public int level = 0;
}
