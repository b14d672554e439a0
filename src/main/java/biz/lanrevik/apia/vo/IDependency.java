/*
 * Declares a single getName method for objects exposing a name.
 */
package biz.lanrevik.apia.vo;

public interface IDependency {
	String getName();
}
