/*
 * Holds a set of callbacks and runs each one with a sender and an argument of type T. add creates
 * the list lazily and skips an action already present by equals. execute copies the handlers into
 * actionExecuteQueue and calls them from that copy, printing and passing over any exception so
 * later actions still run. add, remove and execute share the instance lock, while clear and
 * isEmpty do not take it.
 */
package com.mg.usercentersdk.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class EventHandler<T> {
    List<Action<T>> hanlders;
    ArrayList<Action<T>> actionExecuteQueue = new ArrayList<Action<T>>(5);

    public synchronized void add(Action<T> action) {
        if (hanlders == null) {
            hanlders = new LinkedList<Action<T>>();
        }
        if (hanlders.contains(action)) {
            return;
        }
        hanlders.add(action);
    }

    public synchronized void remove(Action action) {
        if (hanlders == null) {
            return;
        }
        if (hanlders.contains(action)) {
            hanlders.remove(action);
        }
    }

    public synchronized void execute(Object sender, T args) {
        if (hanlders == null) {
            return;
        }
        for (Action<T> action : hanlders) {
            actionExecuteQueue.add(action);
        }
        for (Action<T> action : actionExecuteQueue) {
            try {
                action.execute(sender, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        actionExecuteQueue.clear();
    }

    @SuppressWarnings("unchecked")
    public void clear() {
        hanlders = new LinkedList();
    }

    public boolean isEmpty() {
        return (hanlders == null || hanlders.isEmpty());
    }

    public static interface Action<T> {
        abstract void execute(Object sender, T data);
    }
}
