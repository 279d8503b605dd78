/*
 * Delivers a page of VideoDto, a bare failure, or VolleyError; related_videos implements it.
 */
package com.quaravia.edu.interfaces;

import com.quaravia.edu.dto.VideoDto;

import java.util.List;

public interface RelatedVideoCallBack {
    void onSuccess(List<VideoDto> data);
    void onFail();
    void VolleyError();
}
