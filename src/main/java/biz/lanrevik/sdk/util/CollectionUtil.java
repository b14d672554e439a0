package biz.lanrevik.sdk.util;

import biz.lanrevik.sdk.util.interfaces.IFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Null-safe collection, map and array helpers of the SDK. The paging helpers (subCollection)
 * come from com.talvalor.util.CollectionUtil, which this class extends.
 */
public class CollectionUtil extends com.talvalor.util.CollectionUtil {

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	/**
	 * True only when every collection given is empty (or null).
	 */
	public static boolean isEmpty(Collection<?>... collections) {
		if (collections != null) {
			for (Collection<?> collection : collections) {
				if (!isEmpty(collection)) {
					return false;
				}
			}
		}
		return true;
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	public static boolean notEmpty(Collection<?> collection) {
		return !isEmpty(collection);
	}

	/**
	 * True only when every collection given holds at least one element.
	 */
	public static boolean notEmpty(Collection<?>... collections) {
		if (collections == null || collections.length == 0) {
			return false;
		}
		for (Collection<?> collection : collections) {
			if (isEmpty(collection)) {
				return false;
			}
		}
		return true;
	}

	public static boolean notEmpty(Map<?, ?> map) {
		return !isEmpty(map);
	}

	public static boolean notEmpty(Object[] array) {
		return !isEmpty(array);
	}

	/**
	 * Number of elements; 0 for null.
	 */
	public static int size(Collection<?> collection) {
		return collection == null ? 0 : collection.size();
	}

	public static int size(Map<?, ?> map) {
		return map == null ? 0 : map.size();
	}

	public static int size(Object[] array) {
		return array == null ? 0 : array.length;
	}

	/**
	 * Adds the elements of source to target; does nothing when either is null.
	 */
	public static <T> void addAll(Collection<T> target, Collection<? extends T> source) {
		if (target != null && source != null) {
			target.addAll(source);
		}
	}

	/**
	 * Empties the collection; null is left alone.
	 */
	public static void clear(Collection<?> collection) {
		if (collection != null) {
			collection.clear();
		}
	}

	public static void clear(Map<?, ?> map) {
		if (map != null) {
			map.clear();
		}
	}

	/**
	 * The element at the position in iteration order; null when the collection is null or the
	 * position is out of range.
	 */
	public static <T> T getAt(Collection<T> collection, int position) {
		if (collection == null || position < 0 || position >= collection.size()) {
			return null;
		}
		if (collection instanceof List) {
			return ((List<T>) collection).get(position);
		}
		Iterator<T> it = collection.iterator();
		for (int i = 0; i < position; i++) {
			it.next();
		}
		return it.next();
	}

	/**
	 * The first element that equals the key by the element's own equals (value objects compare
	 * to their id that way); null when none does.
	 */
	public static <T> T getValue(Collection<T> collection, Object key) {
		if (collection != null) {
			for (T element : collection) {
				if (element != null && element.equals(key)) {
					return element;
				}
			}
		}
		return null;
	}

	/**
	 * True when the collection is not null and holds the value.
	 */
	public static boolean contains(Collection<?> collection, Object value) {
		return collection != null && collection.contains(value);
	}

	/**
	 * Cuts the collection into consecutive pieces of at most size elements (for SQL IN lists,
	 * which databases limit), in order. Null or empty gives an empty result.
	 */
	public static <T> Collection<Collection<T>> subCollections(Collection<T> collection, int size) {
		Collection<Collection<T>> result = new ArrayList<Collection<T>>();
		if (collection == null || size <= 0) {
			return result;
		}
		Collection<T> current = null;
		for (T element : collection) {
			if (current == null || current.size() >= size) {
				current = new ArrayList<T>(size);
				result.add(current);
			}
			current.add(element);
		}
		return result;
	}

	/**
	 * The elements the filter accepts, in order; all of them when the filter is null.
	 */
	public static <T> ArrayList<T> filter(Collection<T> collection, IFilter<T> filter) {
		ArrayList<T> result = new ArrayList<T>();
		if (collection != null) {
			for (T element : collection) {
				if (filter == null || filter.evaluate(element)) {
					result.add(element);
				}
			}
		}
		return result;
	}
}
