/*
 * Declares a field annotation kept at run time so reflection can read it. It pairs a required name
 * and TypeColumn kind with the flags isNull and isPK, both false unless set.
 */
package com.dranenor.persistance.ref.e;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface ADBColumn {
    public static enum TypeColumn {
	STRING, 
	TIMESTAMP, 
	DOUBLE,
	BOOLEAN,
	REL_TABLE
    }

    public String name();
    public TypeColumn type(); 
    public boolean isNull() default false;
    public boolean isPK() default false;
    	    	
}
