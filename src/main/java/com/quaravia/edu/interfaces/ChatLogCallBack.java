/*
 * Delivers a list of ChatLogDetailsDto, a bare failure, or a VolleyError signal.
 */
package com.quaravia.edu.interfaces;

import com.quaravia.edu.dto.ChatLogDetailsDto;

import java.util.List;

public interface ChatLogCallBack {
    void onSuccess(List<ChatLogDetailsDto> data);
    void onFail();
    void VolleyError();
}
