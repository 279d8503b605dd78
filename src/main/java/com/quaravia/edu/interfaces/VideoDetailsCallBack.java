/*
 * Passes one VideoDto on success, a ResultVideoDetails on failure, or a VolleyError signal.
 */
package com.quaravia.edu.interfaces;

import com.quaravia.edu.dto.ResultVideoDetails;
import com.quaravia.edu.dto.VideoDto;

public interface VideoDetailsCallBack {
    void onSuccess(VideoDto dto);

    void onFail(ResultVideoDetails dto);

    void VolleyError();
}
