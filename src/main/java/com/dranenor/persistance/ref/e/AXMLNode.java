/*
 * Declares a type annotation, kept at run time for reflection, with one required label string.
 */
package com.dranenor.persistance.ref.e;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface AXMLNode {
    public String label();
}
