package com.dranenor.info.message.xml;

import com.app.message.ActionMessage;
import com.talvalor.vo.RemoteApplicationVo;
import com.talvalor.vo.RemoteChannelVo;
import com.dranenor.exception.TransferException;
import com.dranenor.info.LocalInfo;
import com.dranenor.log.LogMT;
import com.dranenor.object.Document;
import com.dranenor.object.px.MT;
import com.dranenor.object.px.MTApp;
import com.dranenor.persistance.ref.e.AXMLElementNode;
import com.dranenor.persistance.ref.e.AXMLNode;
import com.st.db.dataAccess.DBConnection;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML of the message transfer: writes and reads the objects whose fields carry AXMLElementNode
 * (an attribute, the element's text, a child element with text, a child object or several, or a
 * document travelling beside the XML, named by the element's text); the root element is the
 * class's AXMLNode label.
 */
public class HelperXML {

	/** Version of the transfer XML (mt). */
	public static final String MT_VERSION = "1.0";

	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	// ================================================================================
	// READ
	// ================================================================================

	/**
	 * Reads the XML file into a new object of the class.
	 */
	public static Object parserXML(String path, Class<?> cls) throws TransferException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			org.w3c.dom.Document dom = builder.parse(new File(path));
			return readObject(dom.getDocumentElement(), cls);
		} catch (TransferException e) {
			throw e;
		} catch (Exception e) {
			LogMT.logReceptionError("error parserXML " + path, e);
			throw new TransferException(e);
		}
	}

	private static Object readObject(Element element, Class<?> cls) throws Exception {
		Object object = cls.getDeclaredConstructor().newInstance();
		for (Field field : mappedFields(cls)) {
			AXMLElementNode mapping = field.getAnnotation(AXMLElementNode.class);
			field.setAccessible(true);
			switch (mapping.type()) {
			case ATTRIBUTE:
				if (element.hasAttribute(mapping.name())) {
					field.set(object, element.getAttribute(mapping.name()));
				}
				break;
			case VALUE:
				field.set(object, element.getTextContent());
				break;
			case XMLNODEVALUE: {
				Element child = firstChild(element, mapping.name());
				if (child != null) {
					field.set(object, child.getTextContent());
				}
				break;
			}
			case XMLNODE:
				if (field.getType().isArray()) {
					List<Element> children = children(element, mapping.name());
					Class<?> componentType = field.getType().getComponentType();
					Object array = Array.newInstance(componentType, children.size());
					for (int i = 0; i < children.size(); i++) {
						Array.set(array, i, readObject(children.get(i), componentType));
					}
					field.set(object, array);
				} else {
					Element child = firstChild(element, mapping.name());
					if (child != null) {
						field.set(object, readObject(child, field.getType()));
					}
				}
				break;
			case DOCUMENT:
				// The document comes beside the XML: it is resolved later from the element's text
				break;
			}
		}
		return object;
	}

	private static Element firstChild(Element element, String name) {
		List<Element> children = children(element, name);
		return children.isEmpty() ? null : children.get(0);
	}

	/** The child elements with that name (direct children only). */
	private static List<Element> children(Element element, String name) {
		List<Element> result = new ArrayList<Element>();
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName())) {
				result.add((Element) node);
			}
		}
		return result;
	}

	/** The mapped fields of the class and of its superclasses, the superclasses' first. */
	private static List<Field> mappedFields(Class<?> cls) {
		List<Field> fields = new ArrayList<Field>();
		if (cls.getSuperclass() != null && cls.getSuperclass() != Object.class) {
			fields.addAll(mappedFields(cls.getSuperclass()));
		}
		for (Field field : cls.getDeclaredFields()) {
			if (field.isAnnotationPresent(AXMLElementNode.class)) {
				fields.add(field);
			}
		}
		return fields;
	}

	// ================================================================================
	// WRITE
	// ================================================================================

	/**
	 * Writes the transfer information (mt) of a message: its id, the date, the sender (this
	 * installation) and the destiny (the remote application, on the port of the channel when
	 * there is one).
	 */
	public static void generateTransferXML(String path, String idMsg, LocalInfo localInfo, RemoteApplicationVo nsRemoteApp, RemoteChannelVo channelMT) throws TransferException {
		MT mt = new MT();
		mt.version = MT_VERSION;
		mt.idMsg = idMsg;
		mt.dateSend = new SimpleDateFormat(DATE_FORMAT).format(new Date());

		mt.sender = new MTApp();
		mt.sender.ip = localInfo.ipHost;
		mt.sender.port = localInfo.portHTTP;
		mt.sender.nameApp = localInfo.nameApia;

		if (nsRemoteApp != null) {
			mt.receptor = new MTApp();
			mt.receptor.ip = nsRemoteApp.getRemAppIpHost();
			Integer port = channelMT != null && channelMT.getRemChaPort() != null ? channelMT.getRemChaPort() : nsRemoteApp.getRemAppPortHost();
			mt.receptor.port = port != null ? port.toString() : null;
			mt.receptor.nameApp = nsRemoteApp.getRemAppNameCode();
		}

		try {
			write(mt, new File(path), null);
		} catch (Exception e) {
			LogMT.logSendError("error generateTransferXML " + path, e);
			throw new TransferException(e);
		}
	}

	/**
	 * Writes the message into a new file mp_proc_*.xml of the directory.
	 * 
	 * @return the XML document, null if it could not be written
	 */
	public static Document generateXMLfromMessage(ActionMessage msg, String tmpDir, DBConnection hibConnection) {
		ArrayList<Document> documents = generateXMLfromMessage2(msg, tmpDir, hibConnection, false);
		return documents == null || documents.isEmpty() ? null : documents.get(0);
	}

	/**
	 * Writes the message into a new file mp_proc_*.xml of the directory.
	 * 
	 * @param withDocuments whether the documents of the message follow the XML in the list
	 * @return the XML document first, then the documents; null if it could not be written
	 */
	public static ArrayList<Document> generateXMLfromMessage2(ActionMessage msg, String tmpDir, DBConnection hibConnection, boolean withDocuments) {
		try {
			File dir = new File(tmpDir);
			dir.mkdirs();
			File file = File.createTempFile("mp_proc_", ".xml", dir);
			ArrayList<Document> documents = new ArrayList<Document>();
			write(msg, file, documents);
			ArrayList<Document> result = new ArrayList<Document>();
			result.add(new Document(file.getName(), file.getPath()));
			if (withDocuments) {
				result.addAll(documents);
			}
			return result;
		} catch (Exception e) {
			LogMT.logSendError("error generateXMLfromMessage", e);
			return null;
		}
	}

	private static void write(Object object, File file, List<Document> documents) throws Exception {
		org.w3c.dom.Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		AXMLNode node = object.getClass().getAnnotation(AXMLNode.class);
		Element root = dom.createElement(node != null ? node.label() : object.getClass().getSimpleName());
		dom.appendChild(root);
		writeObject(dom, root, object, documents);

		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(dom), new StreamResult(file));
	}

	private static void writeObject(org.w3c.dom.Document dom, Element element, Object object, List<Document> documents) throws IllegalAccessException {
		for (Field field : mappedFields(object.getClass())) {
			AXMLElementNode mapping = field.getAnnotation(AXMLElementNode.class);
			field.setAccessible(true);
			Object value = field.get(object);
			if (value == null) {
				continue;
			}
			switch (mapping.type()) {
			case ATTRIBUTE:
				element.setAttribute(mapping.name(), value.toString());
				break;
			case VALUE:
				element.appendChild(dom.createTextNode(value.toString()));
				break;
			case XMLNODEVALUE: {
				Element child = dom.createElement(mapping.name());
				child.setTextContent(value.toString());
				element.appendChild(child);
				break;
			}
			case XMLNODE:
				if (value.getClass().isArray()) {
					for (int i = 0; i < Array.getLength(value); i++) {
						Object item = Array.get(value, i);
						if (item != null) {
							Element child = dom.createElement(mapping.name());
							element.appendChild(child);
							writeObject(dom, child, item, documents);
						}
					}
				} else {
					Element child = dom.createElement(mapping.name());
					element.appendChild(child);
					writeObject(dom, child, value, documents);
				}
				break;
			case DOCUMENT:
				if (documents != null && value instanceof Document) {
					documents.add((Document) value);
				}
				break;
			}
		}
	}
}
