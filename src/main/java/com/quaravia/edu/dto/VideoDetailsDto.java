/*
 * Groups a course, a video and a comment record with a type code, a text field and display flags.
 */
package com.quaravia.edu.dto;

public class VideoDetailsDto {
    public BoughtDto boughtDto;
    public VideoDto videoDto;
    public CommentDetailsDto commentDetailsDto;
    public int type;
    public boolean isExcerpt = false;
    public String cmt = "";
    public boolean isAddCommentLayout = false;
    public String msgTemp = "";

    /**
     * Creates all three nested records, so callers can set their fields right away without null
     * checks.
     */
    public VideoDetailsDto() {
        boughtDto = new BoughtDto();
        videoDto = new VideoDto();
        commentDetailsDto = new CommentDetailsDto();
    }

    /**
     * Leaves boughtDto, videoDto and commentDetailsDto null. Reading their fields after this
     * constructor throws a NullPointerException.
     */
    public VideoDetailsDto(int type, String cmt) {
        this.type = type;
        this.cmt = cmt;
    }
}
