/*
 * Signals only whether the call succeeded, through two no-argument methods.
 */
package com.quaravia.edu.interfaces;

public interface UpdateProfileCallBack {
    void onSuccess();
    void onFail();
}
