/*
 * Holds search results as four lists of courses, tags, videos and users, each starting empty.
 */
package com.quaravia.edu.dto;

import java.util.ArrayList;
import java.util.List;

public class SearchDto {
    public boolean success = false;
    public List<BoughtDto> courses = new ArrayList<>();
    public List<TagDto> tags = new ArrayList<>();
    public List<VideoDto> videos = new ArrayList<>();
    public List<UserInforDto> users = new ArrayList<>();

    /**
     * type_search starts at 0 and the single-item fields below start null. Only the lists above
     * are initialised.
     */
    public int type_search;
    public UserInforDto userInforDto;
    public BoughtDto boughtDto;
    public TagDto tagDto;
    public VideoDto videoDto;

}
