/*
 * Carries a success flag and a course list that starts empty, so iterating over it needs no null
 * check.
 */
package com.quaravia.edu.dto;

import java.util.ArrayList;
import java.util.List;

public class ResultAuthorCourseDto {
    public boolean success = false;
    public List<BoughtDto> data = new ArrayList<>();
}
