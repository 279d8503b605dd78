/*
 * Passes an AuthorDto on success and failure, plus a VolleyError signal.
 */
package com.quaravia.edu.interfaces;

import com.quaravia.edu.dto.AuthorDto;

public interface GetAuthorCallBack {
    void onSuccess(AuthorDto dto);
    void onFail(AuthorDto dto);
    void VolleyError();
}
