/*
 * Single callback that receives a path string; no failure method is declared.
 */
package com.quaravia.edu.interfaces;

public interface GetPhoto {
    void onSuccess(String path);
}
