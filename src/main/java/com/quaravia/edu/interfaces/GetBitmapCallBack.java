/*
 * Single callback that receives a Bitmap; no failure method is declared.
 */
package com.quaravia.edu.interfaces;

import android.graphics.Bitmap;

public interface GetBitmapCallBack {
    void onSuccess(Bitmap bitmap);
}
