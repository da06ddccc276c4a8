/*
 * Slides the floating assistor view partly past the left or right screen edge as a chain of view
 * animations. startMoveToSideAnimation builds a list of steps for the chosen side, then on the
 * main thread sets the state to HALF_PART, records the side in AssistorView's static mPlace and
 * calls update() to start the first step. Each list entry's end listener leads back to update(),
 * which starts the entry at mNextStep and advances it. clearMoveToSideAnimation resets the state,
 * index and list and sets mPlace back to NONE. Posted runnables and listeners share this state on
 * the main thread.
 */
package com.sdk.game.sdk.floater.animation;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.sdk.game.sdk.floater.ctrl.AssistorView;
import com.sdk.game.sdk.floater.parameters.AssistorViewParameters;

import java.util.ArrayList;

public class AssistorViewMoveToSideAnimation {
    private static final String TAG = "AssistorViewMoveToSideAnimation";

    /**
     * DEFAULT means the view is fully shown and a new slide may start; HALF_PART means the chain
     * has started or the view rests part-way out. factory relies on Enum.valueOf, which throws
     * IllegalArgumentException for an unknown name.
     */
    private enum AssistorPointState {
        DEFAULT,
        HALF_PART;

        public static AssistorPointState factory(String name) {
            return Enum.valueOf(AssistorPointState.class, name);
        }
    }

    /* ----- private ----- */
    private ArrayList<Animation> mAnimationArrayList;
    private AssistorView mAssistorView;
    private AssistorViewParameters mParameters;
    /**
     * Static and bound to the main looper, so all instances share it, and every posted runnable
     * and delayed icon swap runs on the UI thread.
     */
    private static Handler mUIHandler = new Handler(Looper.getMainLooper());

    /* ----- assistor point state ----- */
    public AssistorPointState mAssistorPointState = AssistorPointState.DEFAULT;
    /**
     * When true, the list holds one combined step instead of the stretch, bounce and fade
     * sequence.
     */
    private boolean mDisableMoveToSideAnimation = false;

    private boolean mIsImageButtonPlaceRight = false; // false:left, true:right
    /**
     * Index of the next list entry to start. update() starts that entry, then increments it. The
     * full list has six entries and the disabled one has one, so the chain stops once the index
     * reaches the size.
     */
    private int mNextStep = 0;

    /* ----- constructor ----- */
    public AssistorViewMoveToSideAnimation(AssistorView assistorView, AssistorViewParameters parameters, boolean disableMoveToSideAnimation) {
        mAssistorView = assistorView;
        mParameters = parameters;
        mDisableMoveToSideAnimation = disableMoveToSideAnimation;
    }

    /* ----- private methods ----- */
    private void setNormalBackgroundDrawable(String normalIcon) {
        if (null != mAssistorView) {
            mAssistorView.setNormalBackgroundDrawable(normalIcon);
        }
    }

    /**
     * One shared listener, set on most steps: when a step ends, it moves the chain on to the next
     * entry.
     */
    private AnimationListenerWrapper mAnimationListenerWrapper = new AnimationListenerWrapper(new AnimationNotifier<Animation>() {
        @Override
        public void onAnimation(AnimationState state, Animation anim) {
            if (AnimationState.END == state) {
                update();
            }
        }
    });

    /**
     * Starts the step at mNextStep only while in HALF_PART. Once the list is used up, nothing more
     * runs. The state is cleared and the normal icon restored only when the list or the view is
     * missing.
     */
    private void update() {
        if (AssistorPointState.HALF_PART == mAssistorPointState &&
                (mAnimationArrayList != null && mAnimationArrayList.size() > mNextStep) && mAssistorView != null) {
            mAssistorView.startAnimation(mAnimationArrayList.get(mNextStep));
            mNextStep++;
        } else if (mNextStep <= 0 || mNextStep < mAnimationArrayList.size()) {
            if (mAnimationArrayList == null || mAssistorView == null) {
                clearMoveToSideAnimation();
                setNormalBackgroundDrawable(mParameters.getNormalIcon());
            }
        }
    }

    private void setAssistorPointPlaceNONE() {
        AssistorView.mPlace = AssistorView.Place.NONE;
    }

    /**
     * Reads the view width once, when the list is built, so the view should already be laid out. A
     * width of zero makes every translation zero-length. The list is rebuilt only after a clear or
     * a side change.
     */
    private void initAnimationArrayList() {
        mAnimationArrayList = new ArrayList<Animation>();

        String iconA;
        String iconB;
        float direction;
        float pivotX;

        // direction is +1 for right, -1 for left. The scale pivot sits on the inner edge, so
        // the view stretches toward the screen edge.
        if (mIsImageButtonPlaceRight) {
            direction = 1;
            pivotX = 0;
            iconA = mParameters.getSlideIconRightA();
            iconB = mParameters.getSlideIconRightB();
        } else {
            direction = -1;
            pivotX = 1;
            iconA = mParameters.getSlideIconLeftA();
            iconB = mParameters.getSlideIconLeftB();
        }
        int width = mAssistorView.getWidth();

        // One step: an AnimationSet that moves half a width out and fades from 0 to 0.5 alpha. No
        // duration is set on the set or its children here.
        if (mDisableMoveToSideAnimation) {
            AnimationSet setAnimationSet = new AnimationSet(true);
            // Fill-before and fill-after keep the set's transform applied outside its run, so the
            // view stays where the step ends.
            setAnimationSet.setFillEnabled(true);
            setAnimationSet.setFillAfter(true);
            setAnimationSet.setFillBefore(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(0, direction * width / 2f, 0, 0);
            translateAnimation.setAnimationListener(new AnimationListenerWrapper(new AnimationNotifier<Animation>() {
                @Override
                public void onAnimation(AnimationState state, Animation anim) {
                    if (AnimationState.END == state) {
                        setNormalBackgroundDrawable(iconA);
                    }
                }
            }));
            setAnimationSet.addAnimation(translateAnimation);
            setAnimationSet.addAnimation(new AlphaAnimation(0, 0.5f));
            setAnimationSet.setAnimationListener(mAnimationListenerWrapper);
            mAnimationArrayList.add(setAnimationSet);
        } else {
            // Stretches X from 1x to 2x and leaves Y unchanged, over 200 ms. For width 80 on the
            // right, pivotX 0 keeps the left edge fixed, so the view reaches 160 wide toward the
            // edge.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, pivotX, ScaleAnimation.RELATIVE_TO_SELF, 0);
            scaleAnimation.setDuration(200);
            scaleAnimation.setFillAfter(true);
            scaleAnimation.setAnimationListener(mAnimationListenerWrapper);
            mAnimationArrayList.add(scaleAnimation);

            // Example with width 80 on the right side: the offsets go 0 → 40 → 80 → 30 → 45 → 40, so
            // the view overshoots, bounces and rests half a width out.
            TranslateAnimation translateAnimation1 = new TranslateAnimation(0, direction * width / 2f, 0, 0);
            translateAnimation1.setDuration(37);
            translateAnimation1.setFillAfter(true);
            translateAnimation1.setAnimationListener(mAnimationListenerWrapper);
            mAnimationArrayList.add(translateAnimation1);

            TranslateAnimation translateAnimation2 = new TranslateAnimation(direction * width / 2f, direction * width, 0, 0);
            translateAnimation2.setDuration(37);
            translateAnimation2.setFillAfter(true);
            // This step has its own listener, not the shared wrapper. At the outermost point it
            // shows iconA, then calls update() itself to keep the chain going.
            translateAnimation2.setAnimationListener(new AnimationListenerWrapper(new AnimationNotifier<Animation>() {
                @Override
                public void onAnimation(AnimationState state, Animation anim) {
                    if (AnimationState.END == state) {
                        setNormalBackgroundDrawable(iconA);
                        update();
                    }
                }
            }));
            mAnimationArrayList.add(translateAnimation2);

            // width / 2f - width / 8f is three eighths of the width, e.g. 30 for 80.
            final TranslateAnimation translateAnimation3 = new TranslateAnimation(direction * width, direction * (width / 2f - width / 8f), 0, 0);
            translateAnimation3.setDuration(50);
            translateAnimation3.setFillAfter(true);
            translateAnimation3.setAnimationListener(mAnimationListenerWrapper);
            mAnimationArrayList.add(translateAnimation3);

            // Ends at direction * (width/2 + width/16), e.g. 45 for width 80: a small bounce past
            // the resting offset.
            final TranslateAnimation translateAnimation4 = new TranslateAnimation(direction * (width / 2f - width / 8f), direction * (width / 2f + width / 8f / 2f), 0, 0);
            translateAnimation4.setDuration(50);
            translateAnimation4.setFillAfter(true);
            translateAnimation4.setAnimationListener(mAnimationListenerWrapper);
            mAnimationArrayList.add(translateAnimation4);

            // The last entry pairs the settle back to half a width with a delayed fade. Fill-after
            // keeps the view half out at the faded alpha once the chain stops.
            final AnimationSet setAnimationSet = new AnimationSet(true);
            setAnimationSet.setFillEnabled(true);
            setAnimationSet.setFillAfter(true);
            setAnimationSet.setFillBefore(true);

            TranslateAnimation translateAnimation5 = new TranslateAnimation(direction * (width / 2f + width / 8f / 2f), direction * width / 2f, 0, 0);
            translateAnimation5.setDuration(50);
            // After this step it waits 300 ms, shows iconB, then shows iconA again 150 ms later.
            // Each step checks HALF_PART, so a clear in between stops the blink.
            translateAnimation5.setAnimationListener(new AnimationListenerWrapper(new AnimationNotifier<Animation>() {
                @Override
                public void onAnimation(AnimationState state, Animation anim) {
                    if (AnimationState.END == state) {
                        mUIHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (AssistorPointState.HALF_PART == mAssistorPointState) {
                                    setNormalBackgroundDrawable(iconB);
                                    mUIHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (AssistorPointState.HALF_PART == mAssistorPointState) {
                                                setNormalBackgroundDrawable(iconA);
                                            }
                                        }
                                    }, 150);
                                }
                            }
                        }, 300);
                    }
                }
            }));
            setAnimationSet.addAnimation(translateAnimation5);

            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
            alphaAnimation.setDuration(300);
            // With the 1200 ms offset the fade runs from 1200 to 1500 ms into the set, long after
            // the 50 ms translation and the icon blink have finished.
            alphaAnimation.setStartOffset(1200);
            setAnimationSet.addAnimation(alphaAnimation);

            // When this set ends, update() finds mNextStep equal to the list size, so nothing more
            // starts and the view stays in its final pose.
            setAnimationSet.setAnimationListener(mAnimationListenerWrapper);
            mAnimationArrayList.add(setAnimationSet);
        }
    }

    /* ----- public methods ----- */
    public void clearMoveToSideAnimation() {
        // Acts only in HALF_PART. In DEFAULT, a call changes nothing, and mPlace is left as it is.
        if (null != mAssistorView && AssistorPointState.HALF_PART == mAssistorPointState) {
            mAssistorPointState = AssistorPointState.DEFAULT;
            mAssistorView.clearAnimation();
            mNextStep = 0;
            // Dropping the list makes the next start rebuild it, using the current width and
            // disable flag.
            mAnimationArrayList = null;

            setAssistorPointPlaceNONE();
        }
    }

    /**
     * The new value is only read when the list is next built, so it has no effect on a list that
     * already exists.
     */
    public void disableMoveToSideAnimation(boolean disableMoveToSideAnimation) {
        mDisableMoveToSideAnimation = disableMoveToSideAnimation;
    }

    /**
     * Runs only in DEFAULT; calls made while in HALF_PART are ignored. A change of side throws the
     * old list away. Any rebuild runs on the caller's thread, before the post.
     */
    public void startMoveToSideAnimation(final boolean isImageButtonPlaceRight) {
        // completely shown
        if (AssistorPointState.DEFAULT == mAssistorPointState) {
            if (mIsImageButtonPlaceRight != isImageButtonPlaceRight) {
                mIsImageButtonPlaceRight = isImageButtonPlaceRight;
                mAnimationArrayList = null;
                initAnimationArrayList();
            } else if (mAnimationArrayList == null) {
                initAnimationArrayList();
            }

            // The state change and the first step are posted to the main thread, where the view
            // animations and listeners also run.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A second start posted before the first ran finds HALF_PART and stops here.
                    if (AssistorPointState.HALF_PART == mAssistorPointState) {
                        return;
                    }
                    mAssistorPointState = AssistorPointState.HALF_PART;

                    // Sets the static place shared by every AssistorView.
                    // setAssistorPointPlaceNONE resets it on a clear.
                    if(mIsImageButtonPlaceRight){
                        AssistorView.mPlace = AssistorView.Place.RIGHT;
                    }else{
                        AssistorView.mPlace = AssistorView.Place.LEFT;
                    }

                    update();
                }
            });

        }
    }

}
