/*
 * Shrinks a view while it is pressed and grows it back to full size on release, using the view's
 * property animator. The touch listener starts the shrink, and the animator listener starts the
 * grow-back when the shrink ends; curAnim, shared by both, records which step is running.
 * setTarget must run first so that view is set.
 */
package com.mg.usercentersdk.util.anim;

import android.animation.Animator;
import android.view.MotionEvent;
import android.view.View;

public class ClickScaleAnimator extends AnimatorBase<View> {
    public long duration;
    public float scaleDown;

    View view;
    static final int SCALE_DOWN_ANIM = 0;
    static final int SCALE_UP_ANIM = 1;
    int curAnim = -1; //=-1 表示无动画

    boolean isTouching = false;
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        long touchDownTime;
        long touchUpTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int act = event.getAction();
            switch (act) {
                case MotionEvent.ACTION_DOWN: {
                    isTouching = true;
                    touchDownTime = System.currentTimeMillis();
                    switchAnimation(SCALE_DOWN_ANIM);
                }
                break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    touchUpTime = System.currentTimeMillis();
                    // A release during the shrink only records that the finger is up;
                    // onAnimationEnd then sees isTouching false and starts the grow-back, so the
                    // shrink is never reversed halfway.
                    if (curAnim == -1)
                        //防止快速连续点击导致动画大幅往复拉伸
                        switchAnimation(SCALE_UP_ANIM);
                    isTouching = false;
                }
                break;
            }
            // Returning false leaves the event unconsumed, so the view's own click handling still
            // runs.
            return false;
        }
    };

    Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // If the finger is still down when the shrink ends, curAnim becomes -1 and the view
            // stays small until ACTION_UP starts the grow-back; when the grow-back ends, curAnim
            // returns to -1.
            if (curAnim == SCALE_DOWN_ANIM && !isTouching) {
                switchAnimation(SCALE_UP_ANIM);
            } else
                switchAnimation(-1);

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    void switchAnimation(int animation) {
        curAnim = animation;
        switch (curAnim) {
            case SCALE_DOWN_ANIM: {
                view.animate().scaleX(scaleDown).scaleY(scaleDown).setDuration(duration).start();
                break;
            }
            case SCALE_UP_ANIM: {
                view.animate().scaleX(1).scaleY(1).setDuration(duration).start();
                break;
            }
        }
    }

    void setAnim(View target, float scaleDown, long duration) {
        this.scaleDown = scaleDown;
        this.duration = duration;
        target.animate().setListener(this.animatorListener);
        target.setOnTouchListener(this.onTouchListener);
        view = target;
    }

    @Override
    public void setTarget(View target) {
        // Passes the current values of the public fields, so scaleDown and duration must be
        // assigned before this call.
        setAnim(target, this.scaleDown, this.duration);
    }
}
