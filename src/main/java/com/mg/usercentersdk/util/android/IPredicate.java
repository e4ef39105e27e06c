/*
 * Single-method boolean test that AndroidUtil uses to filter views.
 */
package com.mg.usercentersdk.util.android;

@FunctionalInterface
public interface IPredicate<T> {
    boolean test(T t);
}
