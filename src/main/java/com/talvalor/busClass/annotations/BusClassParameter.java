package com.talvalor.busClass.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a business class as one of its parameters, with its name, direction and data
 * type, as the design screens register them.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BusClassParameter {

	/**
	 * Direction of the parameter: input, output or both.
	 */
	public enum IOType {
		IN, OUT, IN_OUT
	}

	/**
	 * Data type of the parameter; INHERIT takes it from the type of the field.
	 */
	public enum DataType {
		INHERIT, STRING, INTEGER, DOUBLE, DATE, DATETIME
	}

	/** Name of the parameter. */
	String name();

	/** Description of the parameter. */
	String description() default "";

	/** Direction of the parameter. */
	IOType inOut() default IOType.IN;

	/** Data type of the parameter. */
	DataType type() default DataType.INHERIT;

	/** For a date parameter, whether it carries the time of day too. */
	boolean includeTime() default false;

	/** Whether the parameter takes several values. */
	boolean multiValued() default false;
}
