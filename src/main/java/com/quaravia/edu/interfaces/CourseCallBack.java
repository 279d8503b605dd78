/*
 * Delivers a list of BoughtDto, a bare failure, or a VolleyError signal.
 */
package com.quaravia.edu.interfaces;

import com.quaravia.edu.dto.BoughtDto;

import java.util.List;

public interface CourseCallBack {
    void onSuccess(List<BoughtDto> data);

    void onFail();

    void VolleyError();
}
