/*
 * Plays an exit animation, then pops the fragment back stack, when back is released on the
 * transition's target view. Each constructor sets either a platform Fragment or a support Fragment
 * and leaves the other null; the pop step checks the platform one first. startExitListening makes
 * moveData.toView focused so it gets key events, then installs a key listener. When back is
 * released, that listener runs TransitionAnimation.startExitAnimation with a callback that either
 * runs the caller's runnable or pops the fragment's own manager.
 */
package com.lorvinix.framework.route.transition.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;

import com.lorvinix.framework.route.transition.core.MoveData;
import com.lorvinix.framework.route.transition.core.TransitionAnimation;

@SuppressLint("NewApi")
public class ExitFragmentTransition {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    private final MoveData moveData;

    public ExitFragmentTransition(Fragment fragment, MoveData moveData) {
        this.fragment = fragment;
        this.moveData = moveData;
    }

    public ExitFragmentTransition(android.support.v4.app.Fragment fragment, MoveData moveData) {
        this.supportFragment = fragment;
        this.moveData = moveData;
    }

    public void startExitListening() {
        startExitListening(null);
    }

    public void startExitListening(final Runnable popBackStackRunnable) {
        final View toView = moveData.toView;
        // A key listener only gets events while its view has focus; being focusable in touch mode
        // lets requestFocus work in touch mode as well.
        toView.setFocusableInTouchMode(true);
        toView.requestFocus();
        toView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed on both down and up, so default back handling never runs; only
                // ACTION_UP starts the animation, which runs it once per press.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        TransitionAnimation.startExitAnimation(moveData, new Runnable() {
                            @Override
                            public void run() {
                                // A non-null runnable replaces the default pop completely.
                                if (popBackStackRunnable != null) {
                                    popBackStackRunnable.run();
                                } else {
                                    if (fragment == null) {
                                        // The pop is skipped if the fragment is no longer resumed
                                        // when the animation ends.
                                        if (supportFragment.isResumed()) {
                                            FragmentManager fragmentManager = supportFragment.getFragmentManager();
                                            if (fragmentManager != null) {
                                                fragmentManager.popBackStack();
                                            }
                                        }
                                    } else {
                                        if (fragment.isResumed()) {
                                            android.app.FragmentManager fragmentManager = fragment.getFragmentManager();
                                            if (fragmentManager != null) {
                                                fragmentManager.popBackStack();
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                    return true;
                }
                // Other keys return false so normal handling goes on.
                return false;
            }
        });
    }
}
