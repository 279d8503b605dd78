/*
 * Declares an onStartLoading hook besides success and failure, which both carry a
 * VideoListResultDataDto, plus VolleyError.
 */
package com.quaravia.edu.interfaces;

import com.quaravia.edu.dto.VideoListResultDataDto;

public interface VideoListCallBack {
    void onStartLoading();
    void onSuccess(VideoListResultDataDto data);
    void onFail(VideoListResultDataDto data);
    void VolleyError();
}
