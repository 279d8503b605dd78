/*
 * Single no-argument success callback; no failure method is declared.
 */
package com.quaravia.edu.interfaces;

public interface DialogLoginCallBack {
    void onSuccess();
}
