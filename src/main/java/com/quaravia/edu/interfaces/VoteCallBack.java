/*
 * Passes a VoteDto on success or failure, plus a VolleyError signal.
 */
package com.quaravia.edu.interfaces;

import com.quaravia.edu.dto.VoteDto;

public interface VoteCallBack {
    void onSuccess(VoteDto dto);

    void onFail(VoteDto dto);

    void VolleyError();
}
