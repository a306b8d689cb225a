/*
 * Stand-in for the Coral RPC client library (com.amazon.CoralAndroidClient), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.CoralAndroidClient.ClientBase;

import java.util.Arrays;
import java.util.Objects;

/** equals and hashCode helpers of the generated models. */
public final class Helper {
    private Helper() {
    }

    public static boolean equals(Object a, Object b) {
        return Objects.deepEquals(a, b);
    }

    public static int hash(Object... values) {
        return Arrays.deepHashCode(values);
    }
}
