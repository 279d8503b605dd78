/*
 * Reports a SearchDto on success, or a failure without data.
 */
package com.quaravia.edu.interfaces;

import com.quaravia.edu.dto.SearchDto;

public interface SearchCallBack {
    void onSuccess(SearchDto dto);
    void onFail();
}
