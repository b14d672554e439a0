/*
 * CoreException subtype with three shared message texts; every message constructor goes through a
 * CoreException constructor that marks the message as a label.
 */
package biz.lanrevik.apia.framework.command.exception;

import java.util.Collection;

public class AdministrationException extends CoreException {
    private static final long serialVersionUID3 = 4798746862206495929L;

    public static final String ELEMENT_EXIST = "Element exist";
    public static final String ELEMENT_NOT_EXIST = "Element not exist";
    public static final String ELEMENT_HAS_DEPENDENCIES = "Element has dependencies";

    public AdministrationException(Exception e) {
        super(e);
    }

    public AdministrationException(String msg, Collection<String> params) {
        super(msg, params);
    }

    public AdministrationException(String msg, String... params) {
        super(msg, params);
    }

    public AdministrationException(String msg) {
        // The cast selects the Collection overload over the varargs one, so params stays null
        // instead of becoming an empty list.
        super(msg, (Collection)null);
    }
}
