package com.talvalor.ws.WsdlUtils;

import com.ibm.wsdl.extensions.schema.SchemaImportImpl;
import com.ibm.wsdl.extensions.schema.SchemaReferenceImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.extensions.ElementExtensible;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.xml.namespace.QName;

import org.apache.beehive.netui.util.xml.DomUtils;
import org.w3c.dom.Element;

/**
 * This methods implements the functionality that is used for accessing the
 * wsdl settings or elements.
 * 
 */
public class ApiaWsdlUtils {

	/**
	 * These names are compared with the local part of extensibility element types ignoring case.
	 * The namespace is never checked.
	 */
	static final String SOAP_BINDING_ELEMENT_NAME = "binding";

	static final String SCHEMA_ELEMENT_NAME = "schema";

	static final String SOAPBODY_ELEMENT_NAME = "body";

	static final String SOAPHEADER_ELEMENT_NAME = "header";

	static final String SOAP_BINDING_DEFAULT = "document";

	static final String ELEMENT_FORM_DEFAULT_ATTR = "elementFormDefault";

	static final String TARGET_NAMESPACE_ATTR = "targetNamespace";

	static final String ELEMENT_FORM_QUALIFIED = "qualified";

	static final String ELEMENT_NAME = "element";

	static final String COMPLEX_TYPE_NAME = "complexType";

	static final String SIMPLE_TYPE_NAME = "simpleType";

	static final String NAME_ATTR = "name";

	static final String ELEMENT_TYPE_ATTR = "type";

	static final String ELEMENT_REF_ATTR = "ref";

	static final String MAXOCCURS_ATTR = "maxOccurs";

	static final String MINOCCURS_ATTR = "minOccurs";


	/**
	 * This method is returning the schema list of the definition types.
	 * 
	 * @param definition
	 *            The WSDL definition.
	 * @return The schema list, empty if the definition has no types.
	 */
	public static List getSchemas(Definition definition) {

		// Only schemas declared directly in the types section are returned; imported schemas are
		// not added.
		if (definition.getTypes() == null) {
			return Collections.EMPTY_LIST;
		}

		List values = filterExtensibilityElements(definition.getTypes(),
				SCHEMA_ELEMENT_NAME);

		return values;
	}




	/**
	 * This method is invoked to obtain the soap address from the specified
	 * port.
	 * 
	 * @param port
	 *            The specified port.
	 * @return The value of the soap address.
	 */



	public static String getSOAPAddress(Port port) {
		// The first element with local name "address" is cast to SOAPAddress. If there is none,
		// getLocationURI throws NullPointerException. A matching element of another type throws
		// ClassCastException.
		SOAPAddress soapAdress = (SOAPAddress) findExtensibilityElement(port,
				"address");
		return soapAdress.getLocationURI();
	}




	/**
	 * This method returns the SOAP binding style from the specified binding.
	 * 
	 * @param binding
	 *            The initial soap binding.
	 * @return The SOAP binding style, "document" if the binding has no SOAP
	 *         binding element.
	 */
	public static String getSOAPBindingStyle(Binding binding) {

		// This value is returned when the binding has no SOAP 1.1 element named "binding".
		String style = SOAP_BINDING_DEFAULT;
		ExtensibilityElement element = findExtensibilityElement(binding,
				SOAP_BINDING_ELEMENT_NAME);
		if (element instanceof SOAPBinding) {
			style = ((SOAPBinding) element).getStyle();
		}
		return style;
	}


	/**
	 * This method is invoked to obtain the SOAP binding use used for the
	 * specified operation
	 * 
	 * @param binding
	 *            The initial soap binding.
	 * @param operationName
	 *            The operation name.
	 * @return The value of the SOAP binding use used for the specified
	 *         operation.
	 */
	public static String getSOAPBindingUse(Binding binding, String operationName) {

		BindingOperation op = binding.getBindingOperation(operationName, null,
				null);
		if (op == null) {
			throw new IllegalArgumentException("Can not find operation: "
					+ operationName);
		}

		// The input's soap body is preferred. The output is consulted only when there is no input.
		// An input without a body element throws NullPointerException.
		BindingInput in = op.getBindingInput();
		if (in != null) {
			SOAPBody soapBody = (SOAPBody) findExtensibilityElement(
					in, SOAPBODY_ELEMENT_NAME);
			return soapBody.getUse();
		}else {
			BindingOutput out = op.getBindingOutput();
			if (out != null) {
				SOAPBody soapBody = (SOAPBody) findExtensibilityElement(
						out, SOAPBODY_ELEMENT_NAME);
				return soapBody.getUse();
			}
		}
		throw new RuntimeException(
				"Unable to determine SOAP use for operation: " + operationName);
	}


	/**
	 * This method is invoked to determine if the specified element uses the
	 * wrapped parameter style.
	 * 
	 * @param operation
	 *            The specified operation.
	 * @param isWrappedParameterStyle
	 *            This parameter determine if the style of the parameters are
	 *            wrappped.
	 * @param elementName
	 *            The name of the element.
	 * @return false if the element name is the operation name (or the
	 *         operation response name when the flag is set), otherwise true.
	 */
	public static boolean isWrappedParameterStyle(String operation,
			boolean isWrappedParameterStyle, String elementName) {

		// The flag selects which name counts as not wrapped. With operation "getOrder" and the
		// flag set, "getOrderResponse" gives false and "getOrder" gives true. The comparison is
		// case-sensitive.
		if (isWrappedParameterStyle) {
			if (elementName.equals(operation + "Response")) {
				return false;
			}
		} else {
			if (elementName.equals(operation)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * This method is invoked to find a schema element by means of its
	 * qualified name.
	 * 
	 * @param qname
	 *            The qualified name of the schema element.
	 * @param definition
	 *            The specified definition.
	 * @return The schema element specified by the parameter qname.
	 */
	public static Element findSchemaElement(QName qname, Definition definition) {
		// Only the top-level schema whose targetNamespace equals the QName namespace is searched;
		// imports are not followed. As in findElement, the schema's prefix is added to the child name.
		Schema xmlSchema = findSchemaByNamespace(definition,
				qname.getNamespaceURI());

		if (xmlSchema == null) {
			return null;
		}

		List elements = DomUtils.getChildElementsByName(xmlSchema.getElement(),
				getPrefix(xmlSchema.getElement()) + ELEMENT_NAME);
		Element result = null;
		Iterator it = elements.iterator();
		while (it.hasNext()) {
			Element child = (Element) it.next();

			String name = child.getAttribute(NAME_ATTR);

			// check the child element name
			if (qname.getLocalPart().equals(name)) {
				result = child;
				break;
			}
		}

		return result;
	}

	/**
	 * This method is invoked to find an element by means of its name.
	 * 
	 * @param name
	 *            The name of the element.
	 * @param definition
	 *            The specified definition.
	 * @return The element specified by the parameter name.
	 */
	public static Element findElement(String name, Definition definition) {

		// Search order is each top-level schema, then its direct imports, before moving to the
		// next schema. The first match wins. Imports of imports are not followed.
		List schemaList = ApiaWsdlUtils.getSchemas(definition);

		Element element = null;
		boolean found = false;

		Iterator schemaListIterator = schemaList.iterator();
		while (schemaListIterator.hasNext()) {

			Schema schema = (Schema) schemaListIterator.next();
			Element elem = schema.getElement();

			// check the nodeName, and if it is prefixed with some name we
			// have to take that into account
			String prefix = "";
			// The prefix includes the colon, e.g. "xsd:schema" gives "xsd:" and the lookup uses
			// "xsd:element". A name that starts with a colon gets no prefix.
			if (elem.getNodeName().indexOf(":") > 0) {
				prefix = elem.getNodeName()
						.substring(0, elem.getNodeName().indexOf(":") + 1);
			}

			List complexTypes = DomUtils.getChildElementsByName(elem, prefix
					+ ELEMENT_NAME);

			Iterator complexTypesIterator = complexTypes.iterator();
			while (complexTypesIterator.hasNext()) {
				Element currentElement = (Element) complexTypesIterator.next();
				String currentName = currentElement.getAttribute(NAME_ATTR);

				if (name.equals(currentName)) {
					found = true;
					element = currentElement;
					break;
				}
			}

			if (found) {
				break;
			}

			Map importList = schema.getImports();

			Collection subschemasCollection = importList.values();

			Iterator subschemasCollectionIterator = subschemasCollection
					.iterator();

			while (subschemasCollectionIterator.hasNext()) {

				// Each value of the imports map is cast to Vector, and each entry in it to
				// SchemaImportImpl. Other collection types throw ClassCastException.
				Vector subschemasVector = (Vector) subschemasCollectionIterator
						.next();

				Iterator subschemasVectorIterator = subschemasVector.iterator();

				while (subschemasVectorIterator.hasNext()) {

					SchemaImportImpl subschema = (SchemaImportImpl) subschemasVectorIterator
							.next();

					// Imports whose schema was not resolved are skipped, and the rest are still
					// searched.
					if (subschema.getReferencedSchema() == null) {
						continue;
					}

					if (subschema.getReferencedSchema().getElement() != null) {

						Element subelem = subschema.getReferencedSchema()
								.getElement();

						String subprefix = "";
						if (subelem.getNodeName().indexOf(":") > 0) {
							subprefix = subelem.getNodeName()
									.substring(
											0,
											subelem.getNodeName().indexOf(":") + 1);
						}

						complexTypes = DomUtils.getChildElementsByName(subelem,
								subprefix + ELEMENT_NAME);

						complexTypesIterator = complexTypes.iterator();

						while (complexTypesIterator.hasNext()) {
							Element currentElement = (Element) complexTypesIterator
									.next();
							String currentName = currentElement
									.getAttribute(NAME_ATTR);

							if (name.equals(currentName)) {
								found = true;
								element = currentElement;
								break;
							}
						}

						if (found) {
							break;
						}
					}
				}
				if (found) {
					break;
				}
			}

			if (found) {
				break;
			}
		}
		return element;
	}

	/**
	 * This method is returning the complex type found in WSDL by the given
	 * name, or null if not found.
	 * 
	 * @param complexTypeName
	 *            The name of the complex type
	 * @param definition
	 *            The WSDL specified definition.
	 * @return The complex type specified by the parameter complexTypeName.
	 */
	public static Element findComplexType(String complexTypeName,
			Definition definition) {

		// get all the schemas
		List schemaList = ApiaWsdlUtils.getSchemas(definition);

		Element cplxT = null;

		boolean isComplexTypeFound = false;

		Iterator schemaListIterator = schemaList.iterator();
		while (schemaListIterator.hasNext()) {

			Schema schema = (Schema) schemaListIterator.next();
			Element xml = schema.getElement();

			String prefix = "";
			// Here the test is >= 0, so a node name that begins with a colon gives the prefix ":".
			// Without a colon, indexOf is -1 and no prefix is used.
			if (schema.getElement().getNodeName().indexOf(":") >= 0) {
				prefix = schema
						.getElement()
						.getNodeName()
						.substring(
								0,
								schema.getElement().getNodeName().indexOf(":") + 1);
			}

			List complexTypes = DomUtils.getChildElementsByName(xml, prefix
					+ COMPLEX_TYPE_NAME);

			Iterator complexTypesIterator = complexTypes.iterator();
			while (complexTypesIterator.hasNext()) {
				Element currentElement = (Element) complexTypesIterator.next();
				String currentName = currentElement.getAttribute(NAME_ATTR);

				if (complexTypeName.equals(currentName)) {
					isComplexTypeFound = true;
					cplxT = currentElement;
					break;
				}
			}

			// The simpleType pass runs even after a complexType match. Within one top-level
			// schema, a simpleType with the same name replaces the complexType result.
			complexTypes = DomUtils.getChildElementsByName(xml, prefix
					+ SIMPLE_TYPE_NAME);

			complexTypesIterator = complexTypes.iterator();
			while (complexTypesIterator.hasNext()) {
				Element currentElement = (Element) complexTypesIterator.next();
				String currentName = currentElement.getAttribute(NAME_ATTR);

				if (complexTypeName.equals(currentName)) {
					isComplexTypeFound = true;
					cplxT = currentElement;
					break;
				}
			}

			if (isComplexTypeFound) {
				break;
			}

			Map importList = schema.getImports();

			Collection subschemasCollection = importList.values();

			Iterator subschemasCollectionIterator = subschemasCollection
					.iterator();

			while (subschemasCollectionIterator.hasNext()) {

				Vector subschemasVector = (Vector) subschemasCollectionIterator
						.next();

				Iterator subschemasVectorIterator = subschemasVector.iterator();

				while (subschemasVectorIterator.hasNext()) {

					SchemaImportImpl subschema = (SchemaImportImpl) subschemasVectorIterator
							.next();

					if (subschema.getReferencedSchema() == null) {
						continue;
					}

					if (subschema.getReferencedSchema().getElement() != null) {

						Element subxml = subschema.getReferencedSchema()
								.getElement();

						String subprefix = "";
						if (subxml.getNodeName().indexOf(":") > 0) {
							subprefix = subxml.getNodeName().substring(0,
									subxml.getNodeName().indexOf(":") + 1);
						}

						// For imported schemas only complexType children are searched, not
						// simpleType.
						complexTypes = DomUtils.getChildElementsByName(subxml,
								subprefix + COMPLEX_TYPE_NAME);

						complexTypesIterator = complexTypes.iterator();

						while (complexTypesIterator.hasNext()) {
							Element currentElement = (Element) complexTypesIterator
									.next();
							String currentName = currentElement
									.getAttribute(NAME_ATTR);

							if (complexTypeName.equals(currentName)) {
								isComplexTypeFound = true;
								cplxT = currentElement;
								break;
							}
						}

						if (isComplexTypeFound) {
							break;
						}

						// Includes are followed only for imported schemas. An import with no
						// include list moves on to the next import.
						if (subschema.getReferencedSchema().getIncludes() == null) {
							continue;
						}

						complexTypes = new ArrayList();
						Iterator includeIterator = subschema
								.getReferencedSchema().getIncludes().iterator();

						while (includeIterator.hasNext()) {

							SchemaReferenceImpl includingSubschema = (SchemaReferenceImpl) includeIterator
									.next();

							// Includes that were not resolved, or that have no DOM element, are
							// skipped.
							if (includingSubschema.getReferencedSchema() == null
									|| includingSubschema
											.getReferencedSchema().getElement() == null) {
								continue;
							}

							Element includingSubxml = includingSubschema
									.getReferencedSchema().getElement();

							String includingSubprefix = "";
							if (includingSubxml.getNodeName().indexOf(":") > 0) {
								includingSubprefix = includingSubxml
										.getNodeName()
										.substring(
												0,
												includingSubxml.getNodeName()
														.indexOf(":") + 1);
							}

							complexTypes.addAll(DomUtils.getChildElementsByName(
									includingSubxml, includingSubprefix
											+ COMPLEX_TYPE_NAME));
						}

						complexTypesIterator = complexTypes.iterator();

						while (complexTypesIterator.hasNext()) {
							Element currentElement = (Element) complexTypesIterator
									.next();
							String currentName = currentElement
									.getAttribute(NAME_ATTR);

							if (complexTypeName.equals(currentName)) {
								isComplexTypeFound = true;
								cplxT = currentElement;
								break;
							}
						}

						if (isComplexTypeFound) {
							break;
						}
					}
				}
				if (isComplexTypeFound) {
					break;
				}
			}

			if (isComplexTypeFound) {
				break;
			}
		}
		return cplxT;
	}

	/**
	 * This method returns the XML schema type from the specified wsdl.
	 * 
	 * @param qname
	 *            The qualified name of the type.
	 * @param definition
	 *            The specified definition.
	 * @return The schema type from the specified wsdl.
	 */
	public static Element findSchemaType(QName qname, Definition definition) {
		Schema xmlSchema = findSchemaByNamespace(definition,
				qname.getNamespaceURI());

		if (xmlSchema == null) {
			return null;
		}

		Element schemaElement = xmlSchema.getElement();

		// complexType children are listed before simpleType children, so a complexType wins when
		// both share the local name.
		String prefix = getPrefix(schemaElement);
		List types = DomUtils.getChildElementsByName(schemaElement,
				prefix + COMPLEX_TYPE_NAME);
		types.addAll(DomUtils.getChildElementsByName(schemaElement,
				prefix + SIMPLE_TYPE_NAME));

		Element result = null;
		Iterator it = types.iterator();
		while (it.hasNext()) {
			Element child = (Element) it.next();

			String name = child.getAttribute(NAME_ATTR);

			// check the child element name
			if (qname.getLocalPart().equals(name)) {
				result = child;
				break;
			}
		}

		return result;
	}

	/**
	 * Returns the namespace prefix of the element's node name including the colon, or "".
	 */
	private static String getPrefix(Element schemaElement) {
		String nodeName = schemaElement.getNodeName();
		int index = nodeName.indexOf(":");
		return index > 0 ? nodeName.substring(0, index + 1) : "";
	}

	/**
	 * Returns the first extensibility element whose type local part matches ignoring case. Returns
	 * null when nothing matches or the list is null.
	 */
	private static ExtensibilityElement findExtensibilityElement(
			ElementExtensible extensible, String localElementTypeLookingFor) {

		ExtensibilityElement result = null;

		List extensibilityElementList = extensible
				.getExtensibilityElements();

		if (extensibilityElementList != null) {
			Iterator iterator = extensibilityElementList.iterator();
			while (iterator.hasNext()) {
				ExtensibilityElement element = (ExtensibilityElement) iterator
						.next();

				if ((element.getElementType()).getLocalPart()
						.equalsIgnoreCase(localElementTypeLookingFor)) {
					result = element;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Collects every matching element in document order. The result is never null and is empty
	 * when nothing matches.
	 */
	private static List filterExtensibilityElements(
			ElementExtensible extensible, String localElementNameLookingFor) {

		List result = new ArrayList();

		List extensibilityElementList = extensible
				.getExtensibilityElements();

		if (extensibilityElementList != null) {
			Iterator iterator = extensibilityElementList.iterator();
			while (iterator.hasNext()) {

				ExtensibilityElement element = (ExtensibilityElement) iterator
						.next();
				if ((element.getElementType()).getLocalPart()
						.equalsIgnoreCase(localElementNameLookingFor)) {

					result.add(element);
				}

			}
		}

		return result;
	}

	/**
	 * Returns the first schema whose targetNamespace attribute equals namespaceURI, or null when
	 * the definition has no types section.
	 */
	private static Schema findSchemaByNamespace(Definition definition,
			String namespaceURI) {

		Schema result = null;

		if (definition.getTypes() == null) {
			return result;
		}

		List schemas = filterExtensibilityElements(definition.getTypes(),
				ApiaWsdlUtils.SCHEMA_ELEMENT_NAME);

		Iterator it = schemas.iterator();
		while (it.hasNext()) {

			ExtensibilityElement schema = (ExtensibilityElement) it.next();

			if (namespaceURI.equals(((Schema) schema).getElement()
					.getAttribute(TARGET_NAMESPACE_ATTR))) {

				result = (Schema) schema;
				break;
			}
		}

		return result;
	}

	/**
	 * This method is invoked to find an element by means of its name.
	 * 
	 * @param name
	 *            The name of the element.
	 * @param definition
	 *            The specified definition.
	 * @return The element specified by the parameter name.
	 */
	public static Element findRefElement(String name, Definition definition) {

		// Unlike findElement, matches do not stop the outer loops. A later match in another schema
		// or import replaces an earlier one, so the last match wins.
		List schemaList = ApiaWsdlUtils.getSchemas(definition);

		Element element = null;

		Iterator schemaListIterator = schemaList.iterator();

		while (schemaListIterator.hasNext()) {

			Schema schema = (Schema) schemaListIterator.next();
			Element elem = schema.getElement();

			// check the nodeName, and if it is prefixed with some name we
			// have to take that into account
			String prefix = "";
			if (elem.getNodeName().indexOf(":") > 0) {
				prefix = elem.getNodeName()
						.substring(0, elem.getNodeName().indexOf(":") + 1);
			}

			List complexTypes = DomUtils.getChildElementsByName(elem, prefix
					+ ELEMENT_NAME);

			Iterator complexTypesIterator = complexTypes.iterator();

			while (complexTypesIterator.hasNext()) {

				Element currentElement = (Element) complexTypesIterator.next();
				String currentName = currentElement.getAttribute(NAME_ATTR);

				if (name.equals(currentName)) {
					element = currentElement;
					break;
				}
			}

			Map importMap = schema.getImports();

			Iterator vectorIterator = importMap.values().iterator();

			while (vectorIterator.hasNext()) {

				Vector vector = (Vector) vectorIterator.next();

				Iterator subschemaIterator = vector.iterator();

				while (subschemaIterator.hasNext()) {

					SchemaImportImpl subschema = (SchemaImportImpl) subschemaIterator
							.next();

					// Unlike findElement, an unresolved import ends the scan of the remaining
					// imports in the same Vector instead of skipping only that one.
					if (subschema.getReferencedSchema() == null) {
						break;
					}

					Element subelem = subschema.getReferencedSchema()
							.getElement();

					String subprefix = "";
					if (subelem.getNodeName().indexOf(":") > 0) {
						subprefix = subelem.getNodeName().substring(
								0,
								subelem.getNodeName().indexOf(":") + 1);
					}

					complexTypes = DomUtils.getChildElementsByName(subelem,
							subprefix + ELEMENT_NAME);

					complexTypesIterator = complexTypes.iterator();

					while (complexTypesIterator.hasNext()) {

						Element currentElement = (Element) complexTypesIterator
								.next();
						String currentName = currentElement
								.getAttribute(NAME_ATTR);

						if (name.equals(currentName)) {
							element = currentElement;
							break;
						}
					}
				}
			}
		}

		return element;

	}
}
