/*
 * DefaultItemAnimator with change animations off, so changed rows redraw without cross-fading.
 */
package com.quaravia.edu.customUI;

import android.support.v7.widget.DefaultItemAnimator;

public class DefaultItemAnimatorNoChange extends DefaultItemAnimator {
    public DefaultItemAnimatorNoChange() {
        super();
        setSupportsChangeAnimations(false);
    }
}
