/*
 * Delivers a page of CommentDetailsDto, a CommentDto on failure, or VolleyError; get_video_cmts
 * implements it.
 */
package com.quaravia.edu.interfaces;

import com.quaravia.edu.dto.CommentDetailsDto;
import com.quaravia.edu.dto.CommentDto;

import java.util.List;

public interface CommentCallBack {
    void onSuccess(List<CommentDetailsDto> data);
    void onFail(CommentDto dto);
    void VolleyError();
}
