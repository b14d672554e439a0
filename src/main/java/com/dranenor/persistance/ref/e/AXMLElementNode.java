/*
 * Declares a field annotation kept at run time that gives a required name and TypeElementNode
 * kind. It also carries the flags isNull and isMV, which default to false.
 */
package com.dranenor.persistance.ref.e;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface AXMLElementNode {
    
    public static enum TypeElementNode {
	ATTRIBUTE,
	VALUE,
	XMLNODE,
	XMLNODEVALUE,
	DOCUMENT
    }

    public String name();
    public TypeElementNode type(); 
    public boolean isNull() default false;
    public boolean isMV() default false;    	
}
