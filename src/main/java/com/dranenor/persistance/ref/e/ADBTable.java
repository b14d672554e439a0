/*
 * Declares a class-level annotation, kept at run time, whose only element is a required name
 * string.
 */
package com.dranenor.persistance.ref.e;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface ADBTable {
    public String name();
}
