/*
 * Replaces com.eviware.soapui.impl.wsdl.WsdlOperation (soapUI, served by no public Maven registry).
 * A small working replacement built on wsdl4j and java.net: it reads SOAP 1.1 WSDLs, makes sample
 * requests from their schemas and posts requests over HTTP.
 */
package com.eviware.soapui.impl.wsdl;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.wsdl.BindingOperation;
import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.wsdl.Types;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One operation of a SOAP binding. Its sample request is a SOAP 1.1 envelope whose body holds the
 * input as the schema describes it, with "?" for each simple value and an "Optional" comment
 * before each element of minOccurs 0.
 */
public class WsdlOperation {

	private static final String XSD = "http://www.w3.org/2001/XMLSchema";
	private static final String SOAPENV = "http://schemas.xmlsoap.org/soap/envelope/";
	/** Depth limit for recursive types. */
	private static final int MAX_DEPTH = 12;

	private final WsdlInterface iface;
	private final BindingOperation operation;

	WsdlOperation(WsdlInterface iface, BindingOperation operation) {
		this.iface = iface;
		this.operation = operation;
	}

	public String getName() {
		return operation.getName();
	}

	public WsdlInterface getInterface() {
		return iface;
	}

	/**
	 * The name argument is ignored and the operation does not keep the new request, unlike soapUI,
	 * where the request gets that name and is added to the operation's list of requests.
	 */
	public WsdlRequest addNewRequest(String name) {
		return new WsdlRequest(this);
	}

	String getSoapAction() {
		for (Object e : operation.getExtensibilityElements())
			if (e instanceof SOAPOperation && ((SOAPOperation) e).getSoapActionURI() != null)
				return ((SOAPOperation) e).getSoapActionURI();
		return "";
	}

	/** The sample request; buildOptional keeps elements of minOccurs 0 (always kept here). */
	public String createRequest(boolean buildOptional) {
		Map<String, String> prefixes = new LinkedHashMap<String, String>();
		StringBuilder body = new StringBuilder();
		Message input = operation.getOperation().getInput() != null ? operation.getOperation().getInput().getMessage() : null;
		if ("rpc".equals(iface.getStyle())) {
			String ns = rpcNamespace();
			String p = prefix(prefixes, ns);
			body.append("      <").append(p).append(':').append(getName()).append(">\n");
			if (input != null)
				for (Object o : input.getOrderedParts(null)) {
					Part part = (Part) o;
					writeTyped(body, part.getName(), null, part.getTypeName(), prefixes, 4, 0);
				}
			body.append("      </").append(p).append(':').append(getName()).append(">\n");
		} else if (input != null) {
			for (Object o : input.getOrderedParts(null)) {
				Part part = (Part) o;
				if (part.getElementName() != null) {
					Element decl = findGlobal("element", part.getElementName());
					if (decl != null)
						writeElement(body, decl, part.getElementName().getNamespaceURI(), true, prefixes, 3, 0);
					else
						body.append("      <").append(prefix(prefixes, part.getElementName().getNamespaceURI())).append(':')
								.append(part.getElementName().getLocalPart()).append(">?</")
								.append(prefix(prefixes, part.getElementName().getNamespaceURI())).append(':')
								.append(part.getElementName().getLocalPart()).append(">\n");
				} else {
					writeTyped(body, part.getName(), null, part.getTypeName(), prefixes, 3, 0);
				}
			}
		}
		// The envelope is always SOAP 1.1, whatever the binding, whereas soapUI writes a SOAP 1.2
		// envelope for an operation of a SOAP 1.2 binding.
		StringBuilder env = new StringBuilder("<soapenv:Envelope xmlns:soapenv=\"" + SOAPENV + "\"");
		for (Map.Entry<String, String> e : prefixes.entrySet())
			env.append(" xmlns:").append(e.getValue()).append("=\"").append(e.getKey()).append('"');
		env.append(">\n   <soapenv:Header/>\n   <soapenv:Body>\n").append(body).append("   </soapenv:Body>\n</soapenv:Envelope>");
		return env.toString();
	}

	private String rpcNamespace() {
		if (operation.getBindingInput() != null)
			for (Object e : operation.getBindingInput().getExtensibilityElements())
				if (e instanceof SOAPBody && ((SOAPBody) e).getNamespaceURI() != null)
					return ((SOAPBody) e).getNamespaceURI();
		return iface.getDefinition().getTargetNamespace();
	}

	private static String prefix(Map<String, String> prefixes, String ns) {
		String p = prefixes.get(ns);
		if (p == null) {
			p = "ns" + (prefixes.size() + 1);
			prefixes.put(ns, p);
		}
		return p;
	}

	private static void indent(StringBuilder sb, int level) {
		for (int i = 0; i < level; i++)
			sb.append("   ");
	}

	/** An element of a given name (in ns, or unqualified when ns is null) and schema type. */
	private void writeTyped(StringBuilder sb, String name, String ns, QName type, Map<String, String> prefixes, int level, int depth) {
		String tag = ns == null ? name : prefix(prefixes, ns) + ":" + name;
		Element complex = type == null || XSD.equals(type.getNamespaceURI()) ? null : findGlobal("complexType", type);
		indent(sb, level);
		if (complex == null || depth > MAX_DEPTH) {
			sb.append('<').append(tag).append(">?</").append(tag).append(">\n");
			return;
		}
		sb.append('<').append(tag).append(">\n");
		writeContent(sb, complex, schemaNamespace(complex), prefixes, level + 1, depth + 1);
		indent(sb, level);
		sb.append("</").append(tag).append(">\n");
	}

	/** An element declaration of the schema (global or local). */
	private void writeElement(StringBuilder sb, Element decl, String ns, boolean global, Map<String, String> prefixes, int level, int depth) {
		if (decl.hasAttribute("ref")) {
			QName ref = qname(decl, decl.getAttribute("ref"));
			Element target = findGlobal("element", ref);
			if (target != null && depth <= MAX_DEPTH)
				writeElement(sb, target, ref.getNamespaceURI(), true, prefixes, level, depth + 1);
			return;
		}
		boolean qualified = global || "qualified".equals(decl.getAttribute("form"))
				|| (!decl.hasAttribute("form") && "qualified".equals(schemaOf(decl).getAttribute("elementFormDefault")));
		String name = decl.getAttribute("name");
		String elementNs = qualified ? ns : null;
		if ("0".equals(decl.getAttribute("minOccurs"))) {
			indent(sb, level);
			sb.append("<!--Optional:-->\n");
		}
		Element inline = child(decl, "complexType");
		if (inline != null && depth <= MAX_DEPTH) {
			String tag = elementNs == null ? name : prefix(prefixes, elementNs) + ":" + name;
			indent(sb, level);
			sb.append('<').append(tag).append(">\n");
			writeContent(sb, inline, ns, prefixes, level + 1, depth + 1);
			indent(sb, level);
			sb.append("</").append(tag).append(">\n");
		} else {
			writeTyped(sb, name, elementNs, decl.hasAttribute("type") ? qname(decl, decl.getAttribute("type")) : null, prefixes, level, depth);
		}
	}

	/** The child elements of a complex type: its sequence, all or choice, and its base type's. */
	private void writeContent(StringBuilder sb, Element complexType, String ns, Map<String, String> prefixes, int level, int depth) {
		for (Node n = complexType.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element))
				continue;
			Element e = (Element) n;
			String local = e.getLocalName();
			// Only sequence, all, choice, element and complexContent extension are followed.
			// Attributes, simpleContent and restrictions add nothing to the sample, unlike soapUI,
			// whose sample requests also carry attributes with "?" values.
			if ("sequence".equals(local) || "all".equals(local) || "choice".equals(local)) {
				writeContent(sb, e, ns, prefixes, level, depth);
			} else if ("element".equals(local)) {
				writeElement(sb, e, ns, false, prefixes, level, depth);
			} else if ("complexContent".equals(local)) {
				Element ext = child(e, "extension");
				if (ext != null) {
					Element base = findGlobal("complexType", qname(ext, ext.getAttribute("base")));
					if (base != null && depth <= MAX_DEPTH)
						writeContent(sb, base, schemaNamespace(base), prefixes, level, depth + 1);
					writeContent(sb, ext, ns, prefixes, level, depth);
				}
			}
		}
	}

	/** A global declaration ("element" or "complexType") of the WSDL's schemas, or null. */
	private Element findGlobal(String kind, QName name) {
		Types types = iface.getDefinition().getTypes();
		if (types == null || name == null)
			return null;
		for (Object o : types.getExtensibilityElements()) {
			if (!(o instanceof Schema))
				continue;
			Element schema = ((Schema) o).getElement();
			String tns = schema.getAttribute("targetNamespace");
			if (!tns.equals(name.getNamespaceURI() == null ? "" : name.getNamespaceURI()))
				continue;
			for (Node n = schema.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element && kind.equals(n.getLocalName()) && name.getLocalPart().equals(((Element) n).getAttribute("name")))
					return (Element) n;
		}
		return null;
	}

	private static Element child(Element parent, String local) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && local.equals(n.getLocalName()))
				return (Element) n;
		return null;
	}

	private static Element schemaOf(Element e) {
		Node n = e;
		while (n != null && !(n instanceof Element && "schema".equals(n.getLocalName())))
			n = n.getParentNode();
		return n instanceof Element ? (Element) n : e;
	}

	private static String schemaNamespace(Element e) {
		return schemaOf(e).getAttribute("targetNamespace");
	}

	/** A prefixed name in an attribute value, resolved against the element's namespaces. */
	private static QName qname(Element context, String value) {
		int colon = value.indexOf(':');
		String prefix = colon < 0 ? null : value.substring(0, colon);
		String ns = context.lookupNamespaceURI(prefix);
		if (ns == null && prefix == null)
			ns = schemaNamespace(context);
		return new QName(ns, value.substring(colon + 1));
	}
}
