/*
 * Provides a one-method function interface and a filter that copies the matching elements of an
 * ArrayList into a new list, in their original order, leaving the input list unchanged.
 */
package com.mg.usercentersdk.util.mix;

import java.util.ArrayList;

/**
 * 集合工具
 */
public class CollectionUtil {

    public interface Func<A, B> {
        B apply(A a);
    }

    /**
     * 取出满足条件的元素
     */
    public static <T> ArrayList<T> subArrayList(ArrayList<T> list, Func<T, Boolean> predicate) {
        ArrayList<T> result = new ArrayList<T>();
        for (T item : list) {
            // A predicate that returns a null Boolean throws NullPointerException here when it is
            // unboxed.
            if (predicate.apply(item)) {
                result.add(item);
            }
        }
        return result;
    }
}
