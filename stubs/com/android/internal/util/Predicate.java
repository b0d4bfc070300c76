package com.android.internal.util;

/**
 * Stand-in for the Android host's internal Predicate, which Fresco 1.5.0 names and SDK 35 no
 * longer has.
 */
public interface Predicate<T> {
	boolean apply(T t);
}
