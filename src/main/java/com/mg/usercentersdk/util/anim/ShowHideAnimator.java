/*
 * Fades a target view in or out with an alpha animation chosen by visible, then sets its final
 * visibility when the fade ends. Both animations share one end listener, which reads visible when
 * the fade finishes rather than when it started.
 */
package com.mg.usercentersdk.util.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class ShowHideAnimator extends AnimatorBase<View> {
    AlphaAnimation animationVisible;
    AlphaAnimation animationInVisible;
    public long duration = 1000;
    public boolean visible;

    public ShowHideAnimator() {
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation1) {
            }

            @Override
            public void onAnimationEnd(Animation animation1) {
                target.clearAnimation();
                // The faded-out view stays hidden once its animation is cleared.
                target.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation1) {

            }
        };
        animationVisible = new AlphaAnimation(0, 1);//第一个参数表示起点的透明度，第二个参数表示结束点的透明度
        animationVisible.setDuration(duration);//设置完成淡入动画的时间
        // Fill-after holds the end alpha until the listener clears the animation.
        animationVisible.setFillAfter(true);
        animationVisible.setAnimationListener(animationListener);

        animationInVisible = new AlphaAnimation(1, 0);//第一个参数表示起点的透明度，第二个参数表示结束点的透明度
        animationInVisible.setDuration(duration);//设置完成淡出动画的时间
        animationInVisible.setFillAfter(true);
        animationInVisible.setAnimationListener(animationListener);
    }

    @Override
    public void play() {
        AlphaAnimation animation = visible ? animationVisible : animationInVisible;
        // Set again on each play so that a change to duration after construction takes effect; the
        // constructor's calls only use the 1000 ms default.
        animation.setDuration(duration);
        // The view is made visible first, so a fade-in from INVISIBLE can be seen and a fade-out
        // starts from a shown view.
        target.setVisibility(View.VISIBLE);
        target.setAnimation(animation);
        animation.start();
    }
}
