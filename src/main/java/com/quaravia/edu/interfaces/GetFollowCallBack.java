/*
 * Passes a GetFollowListDto on success or failure, plus a VolleyError signal.
 */
package com.quaravia.edu.interfaces;

import com.quaravia.edu.dto.GetFollowListDto;

public interface GetFollowCallBack {
    void onSuccess(GetFollowListDto dto);
    void onFail(GetFollowListDto dto);
    void VolleyError();
}
