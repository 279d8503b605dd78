/*
 * Returns one BoughtDto on success, a ResultBoughtDto on failure, or a VolleyError signal.
 */
package com.quaravia.edu.interfaces;

import com.quaravia.edu.dto.BoughtDto;
import com.quaravia.edu.dto.ResultBoughtDto;

public interface CourseDetailsCallBack {
    void onSuccess(BoughtDto boughtDto);

    void onFail(ResultBoughtDto dto);

    void VolleyError();
}
