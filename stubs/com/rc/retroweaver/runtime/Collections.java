/*
 * Replaces com.rc.retroweaver.runtime.Collections (Retroweaver 1.x runtime, not served by Maven
 * Central under this package). Hands on to java.util.Collections.
 */
package com.rc.retroweaver.runtime;

import java.util.Comparator;
import java.util.List;

/**
 * The Collections helpers that the product calls, done by java.util.Collections.
 */
public final class Collections {

	private Collections() {
	}

	public static <T> void sort(List<T> list, Comparator<? super T> comparator) {
		java.util.Collections.sort(list, comparator);
	}

	public static void reverse(List<?> list) {
		java.util.Collections.reverse(list);
	}
}
