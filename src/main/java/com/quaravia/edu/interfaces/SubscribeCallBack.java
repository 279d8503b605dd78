/*
 * Reports a SubscribeDto on success, or a bare failure or VolleyError signal.
 */
package com.quaravia.edu.interfaces;

import com.quaravia.edu.dto.SubscribeDto;

public interface SubscribeCallBack {
    void onSuccess(SubscribeDto dto);
    void onFail();
    void VolleyError();
}
