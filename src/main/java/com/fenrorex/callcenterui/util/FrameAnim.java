/*
 * Sets the drawable resource on the view, then starts and stops the AnimationDrawable it becomes.
 */
package com.fenrorex.callcenterui.util;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

/** Plays an animation-list drawable on an ImageView. */
public class FrameAnim {
    private final AnimationDrawable anim;

    public FrameAnim(ImageView iv, int resId) {
        iv.setImageResource(resId);
        // The resource must be an animation-list, or this cast throws ClassCastException.
        anim = (AnimationDrawable) iv.getDrawable();
    }

    public void animStart() {
        anim.start();
    }

    public void animStop() {
        anim.stop();
    }
}
