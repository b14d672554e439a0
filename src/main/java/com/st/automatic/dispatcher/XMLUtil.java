package com.st.automatic.dispatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the dispatcher XML file: a root element (descriptor) holding one generic, one
 * dispatcher and one monitor element and a verifier element for each verifier, all with their
 * values as attributes, e.g.
 * <pre>
 * &lt;descriptor&gt;
 *   &lt;generic localHostSocket="localhost" portSocket="7777" localHostEJB="localhost" portEJB="900" /&gt;
 *   &lt;dispatcher logDir="" logName="dispatcher" timeControlProcess="1000" maxReintent="20" /&gt;
 *   &lt;monitor maxLine="1000" countDel="100" /&gt;
 *   &lt;verifier verifierClass="..." procType="BC" procEnable="Y" time="60000" maxThread="5" listProc="" /&gt;
 * &lt;/descriptor&gt;
 * </pre>
 * A missing attribute reads as "".
 */
public class XMLUtil
{
	/**
	 * The root element of the XML file at the path, or of the document at the URI when no such
	 * file exists (a class path resource, for instance).
	 */
	public static Element loadDocument(String path) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// No external entities or DTDs are resolved
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		File file = new File(path);
		Document doc = file.isFile() ? builder.parse(file) : builder.parse(path);
		return doc.getDocumentElement();
	}

	/** The generic element, or null when the file has none. */
	public static GenericElementVo getGenericElement(Element root)
	{
		Element el = firstChild(root, GenericElementVo.TAG);
		if (el == null) return null;
		GenericElementVo vo = new GenericElementVo();
		vo.setLocalHostSocket(el.getAttribute("localHostSocket"));
		vo.setPortSocket(el.getAttribute("portSocket"));
		vo.setLocalHostEJB(el.getAttribute("localHostEJB"));
		vo.setPortEJB(el.getAttribute("portEJB"));
		return vo;
	}

	/** The dispatcher element, or null when the file has none. */
	public static DispatcherElementVo getDispatcherElement(Element root)
	{
		Element el = firstChild(root, DispatcherElementVo.TAG);
		if (el == null) return null;
		DispatcherElementVo vo = new DispatcherElementVo();
		vo.setLogDir(el.getAttribute("logDir"));
		vo.setLogName(el.getAttribute("logName"));
		vo.setTimeControlProcess(el.getAttribute("timeControlProcess"));
		vo.setMaxReintent(el.getAttribute("maxReintent"));
		return vo;
	}

	/** The monitor element, or null when the file has none. */
	public static MonitorElementVo getMonitorElement(Element root)
	{
		Element el = firstChild(root, MonitorElementVo.TAG);
		if (el == null) return null;
		MonitorElementVo vo = new MonitorElementVo();
		vo.setMaxLine(el.getAttribute("maxLine"));
		vo.setCountDel(el.getAttribute("countDel"));
		return vo;
	}

	/** The verifier elements in the order of the file (an empty collection when there are none). */
	public static Collection<VerifierElementVo> getVerifierElement(Element root)
	{
		Collection<VerifierElementVo> result = new ArrayList<VerifierElementVo>();
		if (root == null) return result;
		NodeList nodes = root.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE || !VerifierElementVo.TAG.equals(node.getNodeName())) continue;
			Element el = (Element) node;
			VerifierElementVo vo = new VerifierElementVo();
			vo.setVerifierClass(el.getAttribute("verifierClass"));
			vo.setProcType(el.getAttribute("procType"));
			vo.setProcEnable(el.getAttribute("procEnable"));
			vo.setTime(el.getAttribute("time"));
			vo.setMaxThread(el.getAttribute("maxThread"));
			vo.setListProc(el.getAttribute("listProc"));
			result.add(vo);
		}
		return result;
	}

	/** " name=\"value\"" with the value escaped for an attribute (null as ""). */
	static String attribute(String name, String value)
	{
		String v = value == null ? "" : value;
		v = v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		return " " + name + "=\"" + v + "\"";
	}

	private static Element firstChild(Element root, String tag)
	{
		if (root == null) return null;
		NodeList nodes = root.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && tag.equals(node.getNodeName())) return (Element) node;
		}
		return null;
	}
}
