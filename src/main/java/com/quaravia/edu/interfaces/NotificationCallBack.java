/*
 * Delivers a list of NotificationDto, a bare failure, or a VolleyError signal.
 */
package com.quaravia.edu.interfaces;

import com.quaravia.edu.dto.NotificationDto;

import java.util.List;

public interface NotificationCallBack {
    void onSuccess(List<NotificationDto> data);
    void onFail();
    void VolleyError();
}
