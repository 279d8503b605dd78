/*
 * Delivers a list of BoughtDto on success, or a bare failure.
 */
package com.quaravia.edu.interfaces;

import com.quaravia.edu.dto.BoughtDto;

import java.util.List;

public interface AuthorCourseDtoCallBack {
    void onSuccess(List<BoughtDto> data);
    void onFail();
}
