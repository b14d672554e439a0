/*
 * Root XML node built on BaseXml: every constructor marks the node as a main tag, and the
 * two-argument form also adds one named child at once. A child given as a Collection is spread
 * into one child per element under the same name, and property values are turned into strings
 * before BaseXml stores them.
 */
package biz.lanrevik.apia.xml;

import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import java.io.Serializable;
import java.util.Collection;

public class Xml extends BaseXml implements Serializable {

    private static final long serialVersionUID = 7002415244700369602L;
    public static final String TAG_ERROR = "error";

    public Xml() {
        super((String) null);
        setMainTag(true);
    }

    public Xml(String name) {
        super(name);
        setMainTag(true);
    }

    public Xml(String name, String string) {
        super((String) null);
        setMainTag(true);
        addChild(name, string);
    }

    @Override
    public void addChild(String name, Object child) {
        // A collection becomes several sibling children rather than one, and a collection that
        // CollectionUtil.notEmpty rejects adds nothing at all.
        if (child instanceof Collection) {
            Collection c = (Collection) child;
            if (CollectionUtil.notEmpty(c)) {
                for (Object object : c) {
                    super.addChild(name, object);
                }
            }
        } else {
            super.addChild(name, child);
        }
    }

    public void addProperty(String name, Object o) {
        super.addProperty(name, StringUtil.toString(o, ""));
    }

    public void addChild(Object object) {
        addChild(null, object);
    }

    protected void prepareToGenerate() {
        // nothing to prepare
    }
}
