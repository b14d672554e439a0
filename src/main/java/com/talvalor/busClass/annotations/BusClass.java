package com.talvalor.busClass.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a business class and gives the name, description and authorship data under which the
 * design screens register and show it when its jar is uploaded.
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

	/** Who answers for the class. */
	String contactName() default "";

	/** E-mail of who answers for the class. */
	String contactEmail() default "";

	/** When the class was written. */
	String creationDate() default "";

	/** Notes on the class. */
	String notes() default "";

	/** Version of the class. */
	String classVersion() default "";
}
