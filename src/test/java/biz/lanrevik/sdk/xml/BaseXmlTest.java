/*
 * Drives BaseXml's text output through a small subclass that exposes its protected builders:
 * attributes from properties, children grouped under header elements, escaped text content and the
 * prepareToGenerate hook. It also checks that the Rss subclass writes its text as CDATA.
 */
package biz.lanrevik.sdk.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class BaseXmlTest {

	/**
	 * Counts its prepareToGenerate calls and writes the count as the prepared attribute, so the
	 * output shows how often the hook ran.
	 */
	private static class Node extends BaseXml {
		private static final long serialVersionUID = 1L;
		private int prepared;

		Node(String name) {
			super(name);
		}

		@Override
		protected void prepareToGenerate() {
			prepared++;
			addProperty("prepared", String.valueOf(prepared));
		}

		void property(String name, String value) {
			addProperty(name, value);
		}

		void child(String header, Object child) {
			addChild(header, child);
		}

		void headerProperty(String header, String name, String value) {
			addChildProperty(header, name, value);
		}
	}

	private static class Item extends Rss {
		private static final long serialVersionUID = 1L;

		Item() {
			super("item");
		}

		@Override
		protected void prepareToGenerate() {
			addChild("title", "<b>A</b>");
		}
	}

	@Test
	void writesPropertiesHeadersAndChildren() {
		Node root = new Node("data");
		root.setMainTag(true);
		root.property("id", "a\"<&");
		// A null property value is left out: the expected text has no none attribute.
		root.property("none", null);
		Node row = new Node("row");
		// Two children under the same header, rows, share one rows element and keep the order in
		// which they were added.
		root.child("rows", row);
		root.child("rows", new Node("row"));
		root.child("title", "x < y");
		// A null header writes the child straight inside data, while the null child on the next
		// line writes nothing at all.
		root.child(null, new Node("end"));
		root.child("skipped", null);
		assertEquals(BaseXml.XML_DECLARATION
				+ "<data id=\"a&quot;&lt;&amp;\" prepared=\"1\"><rows><row prepared=\"1\"/><row prepared=\"1\"/></rows>"
				+ "<title>x &lt; y</title><end prepared=\"1\"/></data>", root.generate());
		// prepareToGenerate runs once, so a second generate gives the same text
		assertEquals(root.generate(), root.generate());
		// getChilds keeps each header's children as a list of the objects that were added.
		assertEquals(row, ((List<?>) root.getChilds().get("rows")).get(0));
	}

	@Test
	void contentAsTextOrAsXmlAndNamelessElements() {
		Node cell = new Node("cell");
		cell.setContent("<input/>");
		assertEquals("<cell prepared=\"1\">&lt;input/&gt;</cell>", cell.generate());
		Node raw = new Node("cell");
		raw.setContent("<input/>");
		raw.setContentAsXml(true);
		assertEquals("<cell prepared=\"1\"><input/></cell>", raw.generate());
		// A null name writes no element of its own, and no prepared attribute either: only the
		// child appears.
		Node nameless = new Node(null);
		nameless.child("a", "1");
		assertEquals("<a>1</a>", nameless.generate());
	}

	@Test
	void headerPropertiesGoOnTheHeaderElement() {
		Node form = new Node("form");
		// A header property with no child under that header still gives the header element, empty
		// and self-closed.
		form.headerProperty("elements", "cols", "2");
		assertEquals("<form prepared=\"1\"><elements cols=\"2\"/></form>", form.generate());
		Node full = new Node("form");
		full.child("elements", "e");
		full.headerProperty("elements", "cols", "2");
		assertEquals("<form prepared=\"1\"><elements cols=\"2\">e</elements></form>", full.generate());
	}

	@Test
	void rssTextIsWrittenAsCdata() {
		// Item adds no properties, so there is no prepared attribute, and its title text goes
		// unescaped inside CDATA.
		assertEquals("<item><title><![CDATA[<b>A</b>]]></title></item>", new Item().generate());
	}
}
