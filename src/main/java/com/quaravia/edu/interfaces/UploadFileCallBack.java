package com.quaravia.edu.interfaces;

import com.quaravia.edu.dto.UploadFileDto;

/**
 * Reports an UploadFileDto on success, or a failure without data.
 */
public interface UploadFileCallBack {
    void onSuccess(UploadFileDto dto);
    void onFail();
}
