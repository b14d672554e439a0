/*
 * Reads WSDL documents with the javax.wsdl (WSDL4J) API and reports their operations and the
 * parameters of one operation. getMethods lists the operation names of every port type.
 * getParameters finds the operation with the requested name and turns the parts of its input and
 * output messages into WsParameterVo entries. Parts declared with a simple type are mapped
 * directly, and parts backed by schema elements or complex types are expanded by
 * collectParameters, which walks the schema DOM recursively. With auth, the WSDL is first copied
 * to a temporary file through WSDLDownload.fileUrl, parsed from that file, and then deleted.
 */
package com.talvalor.ws.WsdlUtils;

import com.talvalor.DogmaException;
import com.talvalor.vo.custom.WsParameterVo;
import com.ibm.wsdl.util.xml.DOMUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.PortType;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class WsdlAnalizer {
	private static WsdlAnalizer instance;

	private WsdlAnalizer() {
	}

	/**
	 * The instance holds no state, so every caller shares the one lazily created object.
	 */
	public static WsdlAnalizer getInstance() {
		if (instance == null) {
			instance = new WsdlAnalizer();
		}
		return instance;
	}

	public Collection<String> getMethods(String wsdlLocation, boolean auth, String user, String pwd)
			throws DogmaException {
		Collection<String> operations = new ArrayList<String>();
		try {
			WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
			// Verbose off stops the reader from printing progress messages, and importDocuments
			// makes it follow wsdl:import to other documents.
			reader.setFeature("javax.wsdl.verbose", false);
			reader.setFeature("javax.wsdl.importDocuments", true);
			Definition wsdlDefinition = null;
			if (auth) {
				// The reader parses the downloaded temporary copy instead of the remote address,
				// and the copy is deleted once parsing has returned.
				String fileReplace = WSDLDownload.fileUrl(wsdlLocation, true, user, pwd);
				wsdlDefinition = reader.readWSDL(fileReplace);
				new File(fileReplace).delete();
			} else {
				wsdlDefinition = reader.readWSDL(wsdlLocation);
			}
			if (wsdlDefinition == null) {
				throw new DogmaException("msgWrongWsdl");
			}
			// Names from all port types go into one ArrayList, so an operation declared in two
			// port types appears twice.
			Map<?, ?> m0 = wsdlDefinition.getPortTypes();
			for (Iterator<?> iterator = m0.values().iterator(); iterator.hasNext();) {
				PortType portType = (PortType) iterator.next();
				for (Iterator<?> iterator2 = portType.getOperations().iterator(); iterator2.hasNext();) {
					Operation operation = (Operation) iterator2.next();
					operations.add(operation.getName());
				}
			}
			;
		} catch (WSDLException e) {
			// An HTTP 401 from the underlying fetch, found by the cause message containing "HTTP"
			// and "401" somewhere after its first character, becomes a msgTok1 error carrying that
			// message.
			if (e.getCause() != null && e.getCause().getMessage().indexOf("HTTP") > 0
					&& e.getCause().getMessage().indexOf("401") > 0) {
				List<String> params = new ArrayList<String>();
				params.add(e.getCause().getMessage());
				throw new DogmaException("msgTok1", params);
			} else if (e.getCause() != null && e.getCause() instanceof SAXException) {
				List<String> params = new ArrayList<String>();
				params.add("Invalid WDSL File.");
				throw new DogmaException("msgTok1", params);
			}
			// DogmaExceptions from WSDLDownload are not caught here and reach the caller
			// unchanged.
			throw new DogmaException(e);
		}
		return operations;
	}

	public Collection<WsParameterVo> getParameters(String wsdlLocation, String method, boolean auth, String user,
			String pwd) throws DogmaException {
		Collection<WsParameterVo> parameters = new ArrayList<WsParameterVo>();
		try {
			WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
			reader.setFeature("javax.wsdl.verbose", false);
			reader.setFeature("javax.wsdl.importDocuments", true);
			Definition wsdlDefinition = null;
			if (auth) {
				String fileReplace = WSDLDownload.fileUrl(wsdlLocation, true, user, pwd);
				wsdlDefinition = reader.readWSDL(fileReplace);
				new File(fileReplace).delete();
			} else {
				wsdlDefinition = reader.readWSDL(wsdlLocation);
			}
			if (wsdlDefinition == null) {
				throw new DogmaException("msgWrongWsdl");
			}
			Map<?, ?> m0 = wsdlDefinition.getPortTypes();
			// Set once the first operation with a matching name has been handled, so both loops
			// stop and only that first match, in map iteration order, is used.
			boolean continua = false;
			for (Iterator<?> iterator = m0.values().iterator(); iterator.hasNext();) {
				if (continua) {
					break;
				} else {
					PortType portType = (PortType) iterator.next();
					List<?> m1 = portType.getOperations();
					for (Iterator<?> iterator2 = m1.iterator(); iterator2.hasNext();) {
						if (continua) {
							break;
						}
						Operation operation = (Operation) iterator2.next();
						if (method.equals(operation.getName())) {
							continua = true;
							Map<?, ?> m2 = operation.getInput().getMessage().getParts();
							for (Iterator<?> iterator3 = m2.values().iterator(); iterator3.hasNext();) {
								Part part = (Part) iterator3.next();
								// A part with no element name is typed by its type attribute and
								// becomes a single parameter. The string, bool and date tests are
								// case-sensitive, while the numeric tests lowercase the name
								// first. The order matters: "boolean" gives "S", "dateTime" gives
								// "D" before any numeric test, and "unsignedInt" gives "N".
								if (part.getElementName() == null) {
									WsParameterVo parameter = new WsParameterVo();
									parameter.setInputParameter(true);
									parameter.setParameterName(part.getName().toUpperCase());
									// Simple input parameters use the operation name as their
									// path, while simple output parameters get an empty path.
									parameter.setParameterPath(operation.getName());
									parameter.setMultivaluated(false);
									if (part.getTypeName().getLocalPart().contains("string")
											|| part.getTypeName().getLocalPart().contains("bool")) {
										parameter.setParameterType("S");
									} else if (part.getTypeName().getLocalPart().contains("date")) {
										parameter.setParameterType("D");
									} else if (part.getTypeName().getLocalPart().toLowerCase().contains("double")
											|| part.getTypeName().getLocalPart().toLowerCase().contains("decimal")
											|| part.getTypeName().getLocalPart().toLowerCase().contains("int")
											|| part.getTypeName().getLocalPart().toLowerCase().contains("float")
											|| part.getTypeName().getLocalPart().toLowerCase().contains("short")
											|| part.getTypeName().getLocalPart().toLowerCase().contains("long")
											|| part.getTypeName().getLocalPart().toLowerCase().contains("byte")) {
										parameter.setParameterType("N");
									} else {
										throw new DogmaException("msgTypeNotSupported");
									}
									parameters.add(parameter);
								} else {
									// The part's element is looked up first as a global element
									// and then as a complex type. It is expanded from level 0 with
									// an empty path and an empty recursion chain.
									Element elemento = ApiaWsdlUtils.findElement(part.getElementName().getLocalPart(),
											wsdlDefinition);
									if (elemento == null) {
										elemento = ApiaWsdlUtils.findComplexType(part.getElementName().getLocalPart(),
												wsdlDefinition);
									}
									collectParameters(elemento, 0, wsdlDefinition, parameters, true, "", false,
											new ArrayList<Object>());
								}
							}
							// An operation with no output message yields an empty map, so no
							// output parameters are produced.
							m2 = operation.getOutput() != null ? operation.getOutput().getMessage().getParts()
									: Collections.emptyMap();
							for (Iterator<?> iterator3 = m2.values().iterator(); iterator3.hasNext();) {
								Part part = (Part) iterator3.next();
								if (part.getElementName() == null) {
									boolean addPar = true;
									WsParameterVo parameter = new WsParameterVo();
									parameter.setInputParameter(false);
									parameter.setParameterName(part.getName().toUpperCase());
									parameter.setParameterPath("");
									parameter.setMultivaluated(false);
									if (part.getTypeName().getLocalPart().contains("string")
											|| part.getTypeName().getLocalPart().contains("bool")) {
										parameter.setParameterType("S");
									} else if (part.getTypeName().getLocalPart().contains("date")) {
										parameter.setParameterType("D");
									} else if (part.getTypeName().getLocalPart().toLowerCase().contains("double")
											|| part.getTypeName().getLocalPart().toLowerCase().contains("decimal")
											|| part.getTypeName().getLocalPart().toLowerCase().contains("int")
											|| part.getTypeName().getLocalPart().toLowerCase().contains("float")
											|| part.getTypeName().getLocalPart().toLowerCase().contains("short")
											|| part.getTypeName().getLocalPart().toLowerCase().contains("long")
											|| part.getTypeName().getLocalPart().toLowerCase().contains("byte")) {
										// Numeric output parts are coded "I", not the "N" used for
										// inputs.
										parameter.setParameterType("I");
									} else if (part.getTypeName().getLocalPart().toLowerCase().contains("array")) {
										parameter.setParameterType("S");
									} else {
										// Any other output type is treated as a schema type and
										// expanded with the part name as the root of its path.
										// addPar is cleared so the placeholder parameter is not
										// added as well.
										Element elemento = ApiaWsdlUtils.findElement(
												part.getTypeName().getLocalPart(), wsdlDefinition);
										if (elemento == null) {
											elemento = ApiaWsdlUtils.findComplexType(part.getTypeName()
													.getLocalPart(), wsdlDefinition);
										}
										collectParameters(elemento, 0, wsdlDefinition, parameters, false, part.getName(),
												false, new ArrayList<Object>());
										addPar = false;
									}
									if (addPar) {
										parameters.add(parameter);
									}
								} else {
									Element elemento = ApiaWsdlUtils.findElement(part.getElementName().getLocalPart(),
											wsdlDefinition);
									if (elemento == null) {
										elemento = ApiaWsdlUtils.findComplexType(part.getElementName().getLocalPart(),
												wsdlDefinition);
									}
									collectParameters(elemento, 0, wsdlDefinition, parameters, false, "", false,
											new ArrayList<Object>());
								}
							}
						}
					}
				}
			}
			;
		} catch (WSDLException e) {
			throw new DogmaException(e);
		}
		return parameters;
	}

	/**
	 * Walks schema DOM elements depth-first and adds a WsParameterVo for each leaf with a simple
	 * type. nivel is 0 at the root of a walk, and only deeper element nodes go on to their next
	 * siblings. path holds the enclosing element names joined by ">". isAlreadyMultivaluated
	 * carries a parent's repetition down to its children. previousRef lists the type and ref names
	 * on the current branch, and meeting one of them again throws msgWsHasRecursion.
	 */
	private static void collectParameters(Element element, int nivel, Definition wsdlDefinition,
			Collection<WsParameterVo> parameters, boolean isInput, String path, boolean isAlreadyMultivaluated,
			Collection<Object> previousRef) throws DogmaException {
		// A fresh list holds this branch's chain plus the current type or ref, so names added here
		// do not leak into the previousRef that siblings receive.
		List<Object> alreadyExplored = new ArrayList<Object>();
		if (element != null) {
			boolean isMultivaluated = false;
			// An element repeats when a parent repeats or when maxOccurs is set to anything other
			// than "1", such as "unbounded" or "5".
			if (isAlreadyMultivaluated) {
				isMultivaluated = true;
			} else if (element.getAttribute("maxOccurs") != null && !"".equals(element.getAttribute("maxOccurs"))
					&& !"1".equals(element.getAttribute("maxOccurs"))) {
				isMultivaluated = true;
			}
			if (element.getAttribute("type") != null && !"".equals(element.getAttribute("type"))) {
				if (previousRef.contains(element.getAttribute("type"))) {
					throw new DogmaException("msgWsHasRecursion");
				}
				alreadyExplored.addAll(previousRef);
				alreadyExplored.add(element.getAttribute("type"));
				// The namespace prefix is dropped before the lookup, so "tns:Address" is searched
				// as "Address".
				Element el = ApiaWsdlUtils.findComplexType(element.getAttribute("type").indexOf(":") < 0
						? element.getAttribute("type")
						: element.getAttribute("type").substring(element.getAttribute("type").indexOf(":") + 1),
						wsdlDefinition);
				if (el != null) {
					String toPath = path;
					// A named element extends the path, so with path "order" and name "item" the
					// child walk uses "order>item".
					if (element.getNodeName().contains("element") && element.getAttribute("name") != null && !"".equals(element.getAttribute("name"))) {
						if ("".equals(path)) {
							toPath = element.getAttribute("name");
						} else {
							toPath = path + ">" + element.getAttribute("name");
						}
					}
					collectParameters(el, 0, wsdlDefinition, parameters, isInput, toPath, isMultivaluated, alreadyExplored);
				} else {
					// No complex type has the type's name, so this is a leaf. It is classified on
					// the full attribute: "xsd:string" contains "string" and becomes "S".
					WsParameterVo parameter = new WsParameterVo();
					parameter.setInputParameter(isInput);
					parameter.setParameterName(element.getAttribute("name").toUpperCase());
					parameter.setParameterPath(path);
					parameter.setMultivaluated(false);
					if (isMultivaluated) {
						parameter.setMultivaluated(true);
					}
					if (element.getAttribute("type").contains("string") || element.getAttribute("type").contains("bool")) {
						parameter.setParameterType("S");
					} else if (element.getAttribute("type").contains("date")) {
						parameter.setParameterType("D");
					} else if (element.getAttribute("type").toLowerCase().contains("double")
							|| element.getAttribute("type").toLowerCase().contains("decimal")
							|| element.getAttribute("type").toLowerCase().contains("int")
							|| element.getAttribute("type").toLowerCase().contains("float")
							|| element.getAttribute("type").toLowerCase().contains("short")
							|| element.getAttribute("type").toLowerCase().contains("long")
							|| element.getAttribute("type").toLowerCase().contains("byte")) {
						parameter.setParameterType("N");
					} else {
						throw new DogmaException("msgTypeNotSupported");
					}
					parameters.add(parameter);
				}
			} else if (element.getAttribute("ref") != null && !"".equals(element.getAttribute("ref"))) {
				if (previousRef.contains(element.getAttribute("ref"))) {
					throw new DogmaException("msgWsHasRecursion");
				}
				alreadyExplored.addAll(previousRef);
				alreadyExplored.add(element.getAttribute("ref"));
				// A ref names a global element, which is resolved with its prefix removed and then
				// walked with this element's name added to the path. An unresolved ref adds
				// nothing.
				Element el = ApiaWsdlUtils.findRefElement(element.getAttribute("ref").indexOf(":") < 0
						? element.getAttribute("ref")
						: element.getAttribute("ref").substring(element.getAttribute("ref").indexOf(":") + 1),
						wsdlDefinition);
				if (el != null) {
					String toPath = path;
					if (element.getNodeName().contains("element") && element.getAttribute("name") != null && !"".equals(element.getAttribute("name"))) {
						if ("".equals(path)) {
							toPath = element.getAttribute("name");
						} else {
							toPath = path + ">" + element.getAttribute("name");
						}
					}
					collectParameters(el, 0, wsdlDefinition, parameters, isInput, toPath, isMultivaluated, alreadyExplored);
				}
			}
			// After any type or ref handling, the element's own children and base type are still
			// walked with the same path rule.
			String toPath = path;
			if (element.getNodeName().contains("element") && element.getAttribute("name") != null && !"".equals(element.getAttribute("name"))) {
				if ("".equals(path)) {
					toPath = element.getAttribute("name");
				} else {
					toPath = path + ">" + element.getAttribute("name");
				}
			}
			// A base attribute, on an extension or on an element without children, is followed
			// into the complex type it names, one level deeper.
			if ((DOMUtils.getFirstChildElement(element) == null || element.getNodeName().contains("extension"))
					&& element.getAttribute("base") != null && element.getAttribute("base").length() > 0) {
				collectParameters(ApiaWsdlUtils.findComplexType(element.getAttribute("base").indexOf(":") < 0 ? element
						.getAttribute("base") : element.getAttribute("base").substring(
						element.getAttribute("base").indexOf(":") + 1), wsdlDefinition), nivel + 1, wsdlDefinition,
						parameters, isInput, toPath, isMultivaluated, previousRef);
			}
			// Children start from the first child element at nivel + 1. That child then reaches
			// its siblings through the next step.
			if (DOMUtils.getFirstChildElement(element) != null) {
				collectParameters(DOMUtils.getFirstChildElement(element), nivel + 1, wsdlDefinition, parameters, isInput, toPath, isMultivaluated, previousRef);
			}
			if (nivel != 0 && element.getNodeName().contains("element")) {
				// A sibling gets the parent's path and the inherited repetition flag, so its own
				// maxOccurs is judged on its own. A null sibling ends the chain at the null check.
				collectParameters(DOMUtils.getNextSiblingElement(element), nivel, wsdlDefinition, parameters, isInput, path, isAlreadyMultivaluated, previousRef);
			}
		}
	}
}
