/*
 * Passes a FeedBackDto through separate success and failure methods.
 */
package com.quaravia.edu.interfaces;

import com.quaravia.edu.dto.FeedBackDto;

public interface FeedBackCallBack {
    void onSuccess(FeedBackDto dto);

    void onFail(FeedBackDto dto);
}
