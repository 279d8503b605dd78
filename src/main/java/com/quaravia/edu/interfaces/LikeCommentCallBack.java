/*
 * Passes a LikeCommentDto through separate success and failure methods.
 */
package com.quaravia.edu.interfaces;

import com.quaravia.edu.dto.LikeCommentDto;

public interface LikeCommentCallBack {
    void onSuccess(LikeCommentDto dto);

    void onFail(LikeCommentDto dto);
}
