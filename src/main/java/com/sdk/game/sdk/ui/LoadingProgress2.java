/*
 * Full-screen loading dialog with a spinning circle image that reports back-key presses to a
 * LoadingProgressListener. onCreate inflates the layout and stretches the window over the screen.
 * The caller drives the spinner with startAnimation and stopAnimation, which need the image view
 * that onCreate finds, so they work only after the first show().
 */
package com.sdk.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.game.helper.HideVirtualButtonHelper;
import com.sdk.game.util.DynamicResource;

public class LoadingProgress2 extends Dialog {

    private static final String TAG = LoadingProgress2.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;
    private View mContentView;
    private AnimationDrawable mAnimationDrawable;
    private ImageView mIvCircle;
    private LoadingProgressListener mListener;
    private TextView mTvContent;

    public LoadingProgress2(Context context, int theme, LoadingProgressListener listener){
        super(context, theme);
        mContext = context;
        mListener = listener;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = mInflater.inflate(DynamicResource.layout(mContext, "xmsdk_loading_progress2"), null);
        setContentView(mContentView);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Adds the full-screen flag to the existing flags rather than replacing them, then
            // centres the window and stretches it to the parent in both directions.
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }

        this.mIvCircle = (ImageView)mContentView.findViewById(DynamicResource.id(mContext, "ivCircle"));
        this.mTvContent = mContentView.findViewById(DynamicResource.id(mContext, "tvContent"));
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            // Same focus handling as the other dialogs: the window is not focusable while it is
            // attached and passed to HideVirtualButtonHelper, then focusable again.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        super.show();
        HideVirtualButtonHelper.hide(getWindow().getDecorView());
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The listener hears the back key, and the event still goes on to the default Dialog
        // handling afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mListener.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void startAnimation() {
        // A new animation is built on each call, so a repeated start begins again at 0 degrees
        // instead of resuming.
        this.mIvCircle.startAnimation(rotaAnimation());
    }

    public void stopAnimation() {
        this.mIvCircle.clearAnimation();
    }

    private static Animation rotaAnimation() {
        // Rotates about the image centre (0.5 of its own width and height) from 0 to 355 degrees
        // in 500 ms, about 710 degrees per second at a linear rate, then restarts at 0 with no
        // end.
        Animation operatingAnim = new RotateAnimation(0.0F, 355.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        operatingAnim.setDuration(500L);
        operatingAnim.setRepeatCount(Animation.INFINITE);
        operatingAnim.setStartOffset(0L);
        operatingAnim.setRepeatMode(Animation.RESTART);
        return operatingAnim;
    }

    public interface LoadingProgressListener {
        void onBackPressed();
    }
}
