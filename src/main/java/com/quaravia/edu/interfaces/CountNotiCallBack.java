/*
 * Reports a CountNotiDto on success, or a failure without data.
 */
package com.quaravia.edu.interfaces;

import com.quaravia.edu.dto.CountNotiDto;

public interface CountNotiCallBack {
    void onSuccess(CountNotiDto dto);
    void onFail();
}
