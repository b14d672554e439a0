/*
 * Replaces org.apache.beehive.netui.util.xml.DomUtils (Apache Beehive NetUI, retired and not served
 * by Maven Central). Works on the JDK's DOM.
 */
package org.apache.beehive.netui.util.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * DOM helpers.
 */
public final class DomUtils {

	private DomUtils() {
	}

	/**
	 * The direct child elements of parent named name, in document order, as a new list that the
	 * caller may change. A name with a prefix ("xsd:element") is compared with the node name; a
	 * name without one also matches the local name of a prefixed child.
	 */
	public static List getChildElementsByName(Element parent, String name) {
		List result = new ArrayList();
		if (parent == null || name == null)
			return result;
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			String nodeName = n.getNodeName();
			String local = n.getLocalName() != null ? n.getLocalName() : nodeName.substring(nodeName.indexOf(':') + 1);
			if (name.equals(nodeName) || (name.indexOf(':') < 0 && name.equals(local)))
				result.add(n);
		}
		return result;
	}
}
