package biz.lanrevik.sdk.xml;

/**
 * Element of an RSS 2.0 document. Text values are written as CDATA sections, so markup in a
 * title or a description reaches the reader as it is.
 */
public abstract class Rss extends BaseXml {

	private static final long serialVersionUID = 1L;

	protected Rss(String name) {
		super(name);
	}

	/**
	 * Writes the text in a CDATA section ("]]>" inside it is split over two sections).
	 */
	@Override
	protected void writeText(StringBuilder sb, String text) {
		sb.append("<![CDATA[").append(text.replace("]]>", "]]]]><![CDATA[>")).append("]]>");
	}
}
