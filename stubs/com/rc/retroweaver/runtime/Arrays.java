/*
 * Replaces com.rc.retroweaver.runtime.Arrays (Retroweaver 1.x runtime, not served by Maven
 * Central under this package). Hands on to java.util.Arrays.
 */
package com.rc.retroweaver.runtime;

import java.util.List;

/**
 * The Arrays helpers that the product calls, done by java.util.Arrays.
 */
public final class Arrays {

	private Arrays() {
	}

	@SafeVarargs
	public static <T> List<T> asList(T... values) {
		return java.util.Arrays.asList(values);
	}
}
