/*
 * Minimal IAnimator that only stores and returns a target; play, stop and pause do nothing, so
 * subclasses override the ones they need and read the protected target field.
 */
package com.mg.usercentersdk.util.anim;

/**
 * 动画基类
 */
public class AnimatorBase<T> implements IAnimator<T> {
    protected T target;

    @Override
    public void setTarget(T target) {
        this.target = target;
    }

    @Override
    public T getTarget() {
        return target;
    }

    @Override
    public void play() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void pause() {
    }
}
