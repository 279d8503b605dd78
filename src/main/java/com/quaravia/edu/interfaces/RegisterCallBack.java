/*
 * Passes a RegisterResultDto on success or failure, plus a VolleyError signal.
 */
package com.quaravia.edu.interfaces;

import com.quaravia.edu.dto.RegisterResultDto;

public interface RegisterCallBack {
    void onSuccess(RegisterResultDto result);

    void onFail(RegisterResultDto result);

    void VolleyError();
}
