/*
 * Carries a success flag, a total count starting at 0, a message and a course list that starts
 * empty.
 */
package com.quaravia.edu.dto;

import java.util.ArrayList;
import java.util.List;

public class ResultCourseDto {
    public boolean success = false;
    public int total = 0;
    public String message = "";
    public List<BoughtDto> data = new ArrayList<>();
}
