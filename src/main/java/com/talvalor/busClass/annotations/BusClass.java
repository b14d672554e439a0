package com.talvalor.busClass.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a business class and gives the name and description under which the design screens
 * register it when its jar is uploaded.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BusClass {

	/**
	 * Kind of business class: an ordinary Java class, or a query filter class.
	 */
	public enum BusClassType {
		JAVA, QUERY_FILTER
	}

	/** Name of the business class. */
	String name();

	/** Description of the business class. */
	String description() default "";

	/** Kind of the business class. */
	BusClassType type() default BusClassType.JAVA;
}
