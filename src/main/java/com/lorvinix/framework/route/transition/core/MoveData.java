/*
 * Holds the position deltas, size scales, duration (default 1000) and target view for a transition
 * animation.
 */
package com.lorvinix.framework.route.transition.core;

import android.view.View;

public class MoveData {
    public int leftDelta;
    public int topDelta;
    public float widthScale;
    public float heightScale;
    public int duration = 1000;
    public View toView;
}
