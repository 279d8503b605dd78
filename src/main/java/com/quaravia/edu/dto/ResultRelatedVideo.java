/*
 * Carries a success flag and a video list that starts as an empty ArrayList.
 */
package com.quaravia.edu.dto;

import java.util.ArrayList;
import java.util.List;

public class ResultRelatedVideo {
    public boolean success = false;
    public List<VideoDto> data = new ArrayList<>();
}
