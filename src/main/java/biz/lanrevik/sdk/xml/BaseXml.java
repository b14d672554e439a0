package biz.lanrevik.sdk.xml;

import biz.lanrevik.sdk.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An XML element that writes itself: a name, properties (attributes), a text content and
 * children. Children are kept by header: a child added under a header is written inside an
 * element of that name (all children of one header in one such element), a child added under
 * the null header is written directly. A child is another BaseXml or a value written as text;
 * null children are ignored; a header element can carry properties of its own
 * (addChildProperty). Subclasses complete themselves in prepareToGenerate, which runs
 * once, just before the element is first written. The main tag (the root of a document) is
 * preceded by the XML declaration; an element without a name writes only its content and
 * children.
 *
 * For example, an element "data" with property id="1", a child "x" under header "rows" and the
 * text "t" under header "title" generates
 * {@code <data id="1"><rows><x/></rows><title>t</title></data>}.
 */
public abstract class BaseXml implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	private String name;
	private boolean mainTag;
	private String content;
	private boolean contentAsXml;
	private boolean prepared;
	private final LinkedHashMap<String, String> properties = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, List<Object>> childs = new LinkedHashMap<String, List<Object>>();
	private final HashMap<String, LinkedHashMap<String, String>> headerProperties = new HashMap<String, LinkedHashMap<String, String>>();

	protected BaseXml(String name) {
		this.name = name;
	}

	/**
	 * Completes the element (late properties and children) before it is written.
	 */
	protected abstract void prepareToGenerate();

	/**
	 * Marks the element as the root of a document, which is then preceded by the XML
	 * declaration.
	 */
	public void setMainTag(boolean mainTag) {
		this.mainTag = mainTag;
	}

	public boolean isMainTag() {
		return mainTag;
	}

	/**
	 * Text content, written before the children; escaped unless contentAsXml is set.
	 */
	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	/**
	 * With true the content is taken as XML and written as it is.
	 */
	public void setContentAsXml(boolean contentAsXml) {
		this.contentAsXml = contentAsXml;
	}

	public boolean isContentAsXml() {
		return contentAsXml;
	}

	/**
	 * Sets a property; a null value is not written, an existing one is replaced in its place.
	 */
	protected void addProperty(String name, String value) {
		if (name == null) {
			return;
		}
		if (value == null) {
			properties.remove(name);
		} else {
			properties.put(name, value);
		}
	}

	protected void addProperties(Map<String, String> properties) {
		if (properties != null) {
			for (Map.Entry<String, String> entry : properties.entrySet()) {
				addProperty(entry.getKey(), entry.getValue());
			}
		}
	}

	/**
	 * Replaces all properties by those of the map (null values are not written).
	 */
	public void setProperties(Map<String, String> properties) {
		this.properties.clear();
		addProperties(properties);
	}

	/**
	 * The properties, in the order they were set. This is the element's own map.
	 */
	public HashMap<String, String> getProperties() {
		return properties;
	}

	protected String getProperty(String name) {
		return properties.get(name);
	}

	protected void removeProperty(String name) {
		properties.remove(name);
	}

	/**
	 * Adds a child under the header (null: directly); null children are ignored.
	 */
	protected void addChild(String header, Object child) {
		if (child == null) {
			return;
		}
		List<Object> list = childs.get(header);
		if (list == null) {
			list = new ArrayList<Object>();
			childs.put(header, list);
		}
		list.add(child);
	}

	/**
	 * Sets a property on the element of a header (written even while the header has no
	 * children); a null value removes it.
	 */
	protected void addChildProperty(String header, String name, String value) {
		if (header == null || name == null) {
			return;
		}
		if (!childs.containsKey(header)) {
			childs.put(header, new ArrayList<Object>());
		}
		LinkedHashMap<String, String> props = headerProperties.get(header);
		if (props == null) {
			props = new LinkedHashMap<String, String>();
			headerProperties.put(header, props);
		}
		if (value == null) {
			props.remove(name);
		} else {
			props.put(name, value);
		}
	}

	/**
	 * Adds each element of the collection under the header.
	 */
	protected void addChilds(String header, Collection<?> children) {
		if (children != null) {
			for (Object child : children) {
				addChild(header, child);
			}
		}
	}

	/**
	 * The children by header (null key: those added directly), in the order the headers were
	 * first used. This is the element's own map.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public HashMap<String, List<?>> getChilds() {
		return (HashMap) childs;
	}

	/**
	 * The XML of the element and everything under it; prepareToGenerate runs first on each
	 * element not prepared yet.
	 */
	public String generate() {
		StringBuilder sb = new StringBuilder();
		if (mainTag) {
			sb.append(XML_DECLARATION);
		}
		write(sb);
		return sb.toString();
	}

	@Override
	public String toString() {
		return generate();
	}

	private void write(StringBuilder sb) {
		if (!prepared) {
			prepared = true;
			prepareToGenerate();
		}
		if (name != null) {
			sb.append('<').append(name);
			writeProperties(sb, properties);
			if (content == null && childs.isEmpty()) {
				sb.append("/>");
				return;
			}
			sb.append('>');
		}
		if (content != null) {
			if (contentAsXml) {
				sb.append(content);
			} else {
				writeText(sb, content);
			}
		}
		for (Map.Entry<String, List<Object>> entry : childs.entrySet()) {
			if (entry.getKey() != null) {
				sb.append('<').append(entry.getKey());
				writeProperties(sb, headerProperties.get(entry.getKey()));
				if (entry.getValue().isEmpty()) {
					sb.append("/>");
					continue;
				}
				sb.append('>');
			}
			for (Object child : entry.getValue()) {
				if (child instanceof BaseXml) {
					((BaseXml) child).write(sb);
				} else {
					writeText(sb, child.toString());
				}
			}
			if (entry.getKey() != null) {
				sb.append("</").append(entry.getKey()).append('>');
			}
		}
		if (name != null) {
			sb.append("</").append(name).append('>');
		}
	}

	private static void writeProperties(StringBuilder sb, Map<String, String> props) {
		if (props != null) {
			for (Map.Entry<String, String> property : props.entrySet()) {
				sb.append(' ').append(property.getKey()).append("=\"").append(StringUtil.escapeXML(property.getValue())).append('"');
			}
		}
	}

	/**
	 * Writes a text value: escaped with StringUtil.escapeXML.
	 */
	protected void writeText(StringBuilder sb, String text) {
		sb.append(StringUtil.escapeXML(text));
	}
}
