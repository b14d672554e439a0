package biz.lanrevik.apia.framework.command.logFactory;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Decorations applied to the text of a command log or a parameter log.
 */
public class LookLike {

    public final static String COMMENT = "comment";
    public final static String OPTIONAL = "optional";

    private final static String COMMENT_OPEN = "/** ";		private final static String COMMENT_CLOSE = " **/";
    private final static String OPTIONAL_OPEN = "[";		private final static String OPTIONAL_CLOSE = "]";

    /**
     * Duplicates and unknown values are stored but have no extra effect, since apply only tests
     * membership.
     */
    Collection<String> looks = new ArrayList<String>();

    public LookLike() {}

    public LookLike(String... looks) {
        add(looks);
    }

    /**
     * Adds looks to the list.
     * Accepted values kind of looks: "comment", "optional"
     */
    public void add(String... looks) {
        // A null array throws NullPointerException here; an empty call adds nothing.
        for (String look : looks) {
            this.looks.add(look);
        }
    }

    /**
     * It decorates the given StringBuilder with the looks defined.
     */
    public StringBuilder apply(final StringBuilder sb) {
        // When no look matches, the same builder is returned rather than a copy.
        StringBuilder ret = sb;

        if (looks.contains(COMMENT)) {
            ret = new StringBuilder().append(COMMENT_OPEN).append(ret).append(COMMENT_CLOSE);
        }

        if (looks.contains(OPTIONAL)) {
            ret = new StringBuilder().append(OPTIONAL_OPEN).append(ret).append(OPTIONAL_CLOSE);
        }

        return ret;
    }

    /**
     * It decorates the given String with the looks defined.
     */
    public String apply(final String look) {
        return apply(new StringBuilder(look)).toString();
    }
}
