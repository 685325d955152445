// Stand-in for the Wear input library's RotaryEncoderHelper: reads a rotary event's scroll axis.
package com.google.android.wearable.input;

import android.view.MotionEvent;

public class RotaryEncoderHelper {

    public static float getRotaryAxisValue(MotionEvent ev) {
        return ev.getAxisValue(MotionEvent.AXIS_SCROLL);
    }
}
