/*
 * Contract for animators bound to a target: set, get, play, stop, pause.
 */
package com.mg.usercentersdk.util.anim;

public interface IAnimator<T> {
    void setTarget(T target);
    T getTarget();
    void play();

    void stop();

    void pause();

}
