/*
 * Returns one CommentDetailsDto on success, or no-argument VolleyError and failure signals.
 */
package com.quaravia.edu.interfaces;

import com.quaravia.edu.dto.CommentDetailsDto;

public interface SendCommentCallBack {
    void onSuccess(CommentDetailsDto dto);

    void VolleyError();
    void onFail();
}
