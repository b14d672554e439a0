package biz.lanrevik.sdk.util.interfaces;

/**
 * Test that decides which elements CollectionUtil.filter keeps.
 */
public interface IFilter<T> {

	/**
	 * True when the element is kept.
	 */
	boolean evaluate(T element);
}
