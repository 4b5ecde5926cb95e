/*
 * Plays the closing half of a view transition, animating one view's scale and translation to
 * values already computed in MoveData.
 */
package com.lorvinix.framework.route.transition.core;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * 转场动画
 */
public class TransitionAnimation {

    /**
     * Moves moveData.toView back to where it came from (leftDelta/topDelta, widthScale/heightScale)
     * over moveData.duration, then runs endAction.
     */
    public static void startExitAnimation(MoveData moveData, Runnable endAction) {
        View view = moveData.toView;
        // With the pivot at the top-left corner, scaling keeps that corner fixed and the
        // translation deltas alone decide where the view ends up.
        view.setPivotX(0);
        view.setPivotY(0);
        // ViewPropertyAnimator starts on its own without a start call; endAction runs only when
        // the animation ends normally, not when it is cancelled.
        view.animate()
                .setDuration(moveData.duration)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .scaleX(moveData.widthScale)
                .scaleY(moveData.heightScale)
                .translationX(moveData.leftDelta)
                .translationY(moveData.topDelta)
                .withEndAction(endAction);
    }
}
