/*
 * Pairs a course record and a comment record, both created when the object is built, with an int
 * type and a layout flag.
 */
package com.quaravia.edu.dto;

public class BoughtDetailsDto {
    public boolean isAddCommentLayout = false;
    public BoughtDto boughtDto = new BoughtDto();
    public CommentDetailsDto commentDetailsDto = new CommentDetailsDto();
    public int type;
}
