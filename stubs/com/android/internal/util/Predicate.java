/*
 * Stand-in for the Android host's internal Predicate, which Fresco 1.5.0 names and SDK 35 no
 * longer has.
 */
package com.android.internal.util;

public interface Predicate<T> {
	boolean apply(T t);
}
