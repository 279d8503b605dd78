/*
 * Two no-argument methods signal success or failure, with no data.
 */
package com.quaravia.edu.interfaces;

public interface OnLogout {
    void onSuccess();
    void onFail();
}
