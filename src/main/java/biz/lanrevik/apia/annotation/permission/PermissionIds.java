/*
 * Runtime-retained method annotation that carries a list of numeric permission ids, readable
 * through reflection.
 */
package biz.lanrevik.apia.annotation.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value={ElementType.METHOD})
@Retention(value=RetentionPolicy.RUNTIME)
public @interface PermissionIds {

	int[] ids();
	
}
