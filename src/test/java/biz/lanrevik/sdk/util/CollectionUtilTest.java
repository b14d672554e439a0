/*
 * Exercises CollectionUtil's helpers that accept null: emptiness and size checks that count null
 * as empty, lookups by position or value that answer null when nothing matches, cutting a list
 * into pieces of a fixed size, filtering by a predicate and adding from a source that may be null.
 */
package biz.lanrevik.sdk.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class CollectionUtilTest {

	@Test
	void nullSafeTestsAndSizes() {
		List<String> none = null;
		List<String> one = Arrays.asList("a");
		assertTrue(CollectionUtil.isEmpty(none));
		assertTrue(CollectionUtil.notEmpty(one));
		assertEquals(0, CollectionUtil.size(none));
		assertEquals(2, CollectionUtil.size(new String[] { "a", "b" }));
		// With several arguments notEmpty needs every one filled and isEmpty needs every one
		// empty, so one null list makes notEmpty false and one filled list makes isEmpty false.
		assertFalse(CollectionUtil.notEmpty(one, none));
		assertTrue(CollectionUtil.isEmpty(none, new ArrayList<String>()));
		assertFalse(CollectionUtil.isEmpty(none, one));
		assertFalse(CollectionUtil.contains(none, "a"));
	}

	@Test
	void positionsValuesAndPieces() {
		Collection<String> set = new LinkedHashSet<String>(Arrays.asList("a", "b", "c"));
		assertEquals("b", CollectionUtil.getAt(set, 1));
		// Index 3 is one past the last of three elements, and getAt answers null rather than
		// throwing.
		assertNull(CollectionUtil.getAt(set, 3));
		assertEquals("c", CollectionUtil.getValue(set, "c"));
		assertNull(CollectionUtil.getValue(set, "z"));
		// Five elements in pieces of two give 1-2 and 3-4, and the 5 left over forms a shorter
		// last piece.
		Collection<Collection<Integer>> pieces = CollectionUtil.subCollections(Arrays.asList(1, 2, 3, 4, 5), 2);
		assertEquals("[[1, 2], [3, 4], [5]]", pieces.toString());
		// A null end takes the elements from index 1 to the end of the list.
		assertEquals(Arrays.asList("b", "c"), CollectionUtil.subCollection(new ArrayList<String>(set), 1, null));
	}

	@Test
	void filterKeepsAcceptedElementsInOrder() {
		List<Integer> even = CollectionUtil.filter(Arrays.asList(1, 2, 3, 4), n -> n % 2 == 0);
		assertEquals(Arrays.asList(2, 4), even);
		List<String> target = new ArrayList<String>();
		// A null source adds nothing and does not throw, so the target ends up holding only the
		// later x.
		CollectionUtil.addAll(target, null);
		CollectionUtil.addAll(target, Arrays.asList("x"));
		assertEquals(Arrays.asList("x"), target);
	}
}
