/*
 * Keeps one process-wide list of receivers and dispatches events to them by reflection. visit
 * copies the list under its lock and hands each receiver, with the event id and arguments, to the
 * caller's Visitor. handle does nothing until scanSubscriber has filled the method list, so a
 * receiver must be scanned before it can react. A method is chosen by its annotation's id and by
 * the count and runtime types of the arguments, so several methods may share an id and the
 * arguments decide which ones run.
 */
package com.sdk.game.event;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * A receiver attaches itself when built (a game's SDKEventReceiver only on attach, which register
 * calls) and gets every published event until detach. Its methods
 * annotated with SDKEventSubscribe are found by scanSubscriber; handle calls each one whose event
 * id matches and whose parameters accept the event's arguments.
 */
public class BaseReceiver {
    private static final String TAG = "BaseReceiver";
    /**
     * The list is shared by every thread that attaches, detaches or visits, so each access holds
     * its monitor.
     */
    private static final List<BaseReceiver> sReceivers = new ArrayList<>();

    public interface Visitor<T> {
        void visit(T object, int what, Object... args);
    }

    /**
     * This stays null until scanSubscriber runs; hasScaned tells the two states apart.
     */
    private List<Method> mSubscribers;

    public BaseReceiver() {
        this(true);
    }

    /**
     * Passing false lets a subclass stay out of the list until it calls attach itself.
     */
    protected BaseReceiver(boolean attach) {
        if (attach) {
            attach();
        }
    }

    public void attach() {
        synchronized (sReceivers) {
            // A repeated attach adds nothing, so a receiver is never called twice for one event.
            if (!sReceivers.contains(this)) {
                sReceivers.add(this);
            }
        }
    }

    public static void visit(Visitor<BaseReceiver> visitor, int what, Object... args) {
        BaseReceiver[] receivers;
        synchronized (sReceivers) {
            // Visitors work on a snapshot, so they may attach or detach receivers during the loop
            // without a ConcurrentModificationException, and the lock is not held while callbacks
            // run.
            receivers = sReceivers.toArray(new BaseReceiver[0]);
        }
        for (BaseReceiver receiver : receivers) {
            visitor.visit(receiver, what, args);
        }
    }

    public boolean hasScaned() {
        return mSubscribers != null;
    }

    /**
     * Walks from target's class up to, but not including, Object, collecting declared methods of
     * any visibility; setAccessible lets private ones be invoked. Subclass methods are listed
     * before their parents'.
     */
    public void scanSubscriber(Object target) {
        List<Method> subscribers = new ArrayList<>();
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(SDKEventSubscribe.class)) {
                    method.setAccessible(true);
                    subscribers.add(method);
                }
            }
        }
        mSubscribers = subscribers;
    }

    public void handle(int what, Object... args) {
        if (mSubscribers == null) {
            return;
        }
        List<String> called = new ArrayList<>();
        for (Method method : mSubscribers) {
            // An overridden method is scanned in the subclass and again in its parent: call it once.
            String signature = method.getName() + java.util.Arrays.toString(method.getParameterTypes());
            if (method.getAnnotation(SDKEventSubscribe.class).event() != what
                    || !accepts(method.getParameterTypes(), args) || called.contains(signature)) {
                continue;
            }
            called.add(signature);
            try {
                // The method is invoked on this receiver, not on the scanned target, so the
                // target's methods must belong to this object's class chain.
                method.invoke(this, args);
            } catch (Exception e) {
                Log.e(TAG, "event " + what + " failed in " + method.getName(), e);
            }
        }
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        // For example, event 4 published with (response, true, "ok") fits
        // onLoginSucc(LoginResponse, boolean, String): there are three types and three arguments,
        // and boolean boxes to Boolean.
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // A null argument fits any reference type but no primitive, because invoke cannot
            // unbox null.
            if (args[i] == null) {
                if (types[i].isPrimitive()) {
                    return false;
                }
            } else if (!box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only these five primitives are mapped. A short, byte or char parameter stays primitive,
     * isInstance fails on it, and such a method never matches.
     */
    private static Class<?> box(Class<?> type) {
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        return type;
    }

    public void detach() {
        synchronized (sReceivers) {
            sReceivers.remove(this);
        }
    }
}
