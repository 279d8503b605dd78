/*
 * Reports a ForgotPasswordDto on success or failure, plus a VolleyError signal.
 */
package com.quaravia.edu.interfaces;

import com.quaravia.edu.dto.ForgotPasswordDto;

public interface ForgotPasswordCallBack {
    void onSuccess(ForgotPasswordDto dto);

    void onFail(ForgotPasswordDto dto);
    void VolleyError();
}
