/*
 * Fades one view from full opacity to a given alpha over a set time and holds the end alpha once
 * it finishes. startAnimation posts the start to the main thread, so it can be called from any
 * thread, but clearAnimation acts directly on the calling thread.
 */
package com.sdk.game.sdk.floater.animation;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;

public class AlphaValueAnimation {
    private View mView;
    private AlphaAnimation mAlphaAnimation;
    private static Handler mUIHandler = new Handler(Looper.getMainLooper());

    public AlphaValueAnimation(View view, float alpha, long duration) {
        mView = view;
        mAlphaAnimation = new AlphaAnimation(1.0f, alpha);
        mAlphaAnimation.setDuration(duration);
        // Fill-after keeps the view at the end alpha when the fade finishes, not back at 1.0.
        mAlphaAnimation.setFillAfter(true);
    }

    public void startAnimation() {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mView.startAnimation(mAlphaAnimation);
            }
        });
    }

    public void clearAnimation() {
        mView.clearAnimation();
    }
}
