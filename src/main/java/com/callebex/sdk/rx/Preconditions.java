/*
 * Null checks for callers: requireNonNull throws IllegalArgumentException or returns its argument,
 * and checkState throws IllegalStateException and returns nothing.
 */
package com.callebex.sdk.rx;

/**
 * Null checks for arguments and state
 */
@SuppressWarnings("unchecked")
public class Preconditions {

    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new IllegalArgumentException(message);
        }

        return obj;
    }

    public static <T> void checkState(T obj, String message) {
        if (obj == null) {
            throw new IllegalStateException(message);
        }
    }
}
