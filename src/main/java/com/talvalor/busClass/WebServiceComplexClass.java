/*
 * Runs one configured SOAP operation and maps its reply onto the class's output parameters.
 * executeClass loads the WSDL with soapUI from an environment-specific local file, a credential
 * download or the plain URL. It takes the generated request template and has fillRequestBody write
 * input values into its "?" placeholders, with fillRepeatedElement and fillAttributes doing
 * repeated blocks and attributes. It then optionally adds a WS-Security UsernameToken, submits the
 * request, turns a SOAP fault into an exception and reads outputs with extractValues. Parameters
 * are matched by a path string built as description + ">" + name + ">", compared with the element
 * path tracked while scanning.
 */
package com.talvalor.busClass;

import com.tortezo.core.ApiFacade;
import com.talvalor.Parameters;
import com.talvalor.busClass.object.Attribute;
import com.talvalor.busClass.object.Parameter;
import com.talvalor.vo.BusClassVo;
import com.talvalor.ws.WsdlUtils.WSDLDownload;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.WsdlSubmitContext;
import com.st.util.DateUtil;
import com.st.util.StringUtil;
import com.st.util.XMLUtils;
import com.st.util.log.Log;

import java.io.File;
import java.io.StringReader;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Stack;

import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.parsers.DocumentBuilder;

import org.apache.soap.util.xml.XMLParserUtils;
import org.apache.ws.security.message.WSSAddUsernameToken;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Business class whose only entry point is executeClass; every other method is a private helper it
 * calls directly or through fillRequestBody.
 */
public class WebServiceComplexClass extends DogmaAbstractClass {

	/**
	 * The steps run in a fixed order: import the WSDL, choose the operation, fill the body, add
	 * security, clean the XML, submit, check for faults, then convert outputs. Any exception,
	 * including the coded and fault ones thrown inside, reaches the catch at the end and is
	 * rethrown wrapped in a new BusClassException.
	 */
	@Override
	protected void executeClass() throws BusClassException {
		try {
			WsdlProject project = new WsdlProject();
			String scriptPath = null;
			WsdlInterface iface = null;
			String wsdlUrl = busClaVo.getBusClaUrl();
			String path = null;

			// The environment name becomes part of the custom WSDL file name, with spaces turned
			// into underscores. For example "Test Env" and class "Orders" give
			// customScripts/wsdl/Test_Env_Orders.wsdl under APP_PATH.
			String ambName = ApiFacade.getInstance().getEnvironment(
					getApiaConn(), this.busClaVo.getEnvId()).getEnvName();

			ambName = ambName.replace(' ', '_');

			// a locally customized WSDL takes precedence over the remote one
			scriptPath = Parameters.APP_PATH + File.separator + "customScripts"
					+ File.separator + "wsdl" + File.separator + ambName + "_"
					+ busClaVo.getBusClaName() + ".wsdl";

			// Only the first interface returned by the import is used, in every branch.
			if (new File(scriptPath).exists()) {
				iface = project.importWsdl("file:" + scriptPath, true)[0];
			} else {
				// The flag value is cast to Boolean, so it must be a non-null Boolean. With basic
				// auth the WSDL is first fetched with the class credentials into a local file and
				// imported from there.
				if (((Boolean) busClaVo.getFlagValue(BusClassVo.FLAG_BASIC_AUTH)).booleanValue()) {
					path = WSDLDownload.fileUrl(wsdlUrl, true,
							busClaVo.getBusClaAuthUsr(),
							busClaVo.getBusClaAuthPwd());
					// Both slash styles are mapped to the platform separator before the path is
					// used in the file: URL.
					path = path.replace("/", File.separator).replace("\\",
							File.separator);
					String outWsdlFile = path;
					iface = project.importWsdl("file:" + path, true)[0];

					// The downloaded copy is deleted right after the import.
					new File(outWsdlFile).delete();
				} else {
					// Without basic auth, soapUI reads the WSDL straight from the configured URL.
					iface = project.importWsdl(wsdlUrl, true)[0];
				}
			}

			// Scans every operation for a name equal to busClaExecutable. When the executable is
			// null or nothing matches, operationName stays "" and error 33 is thrown below.
			Iterator iterator = iface.getOperationList().iterator();
			String operationName = "";

			if (busClaVo.getBusClaExecutable() != null) {
				while (iterator.hasNext()) {
					WsdlOperation element = (WsdlOperation) iterator.next();

					if (element.getName().equals(
							this.busClaVo.getBusClaExecutable())) {
						operationName = element.getName();
					}
				}
			}
			if (operationName.equals("")) {
				throw new BusClassException(33);
			}

			WsdlOperation operation = iface
					.getOperationByName(operationName);
			// The request object carries the filled content and the credentials.
			// createRequest(true) returns the template text, whose "?" placeholders and
			// "<!--Optional:-->" / "<!--Zero or more repetitions:-->" markers drive
			// fillRequestBody.
			WsdlRequest request = operation
					.addNewRequest(operationName);

			String requestString = operation.createRequest(true);

			Document document = null;
			ArrayList inputParameters = new ArrayList();

			// Only input parameters are offered for filling, in parameter order. That order
			// matters because the first parameter whose path matches wins.
			for (int i = 0; i < getParameterCount(); i++) {
				Parameter param = getParameter(i);
				if (param.isInput()) {
					inputParameters.add(param);
				}
			}
			String contents = fillRequestBody(requestString, inputParameters,
					this.busClaVo);

			document = null;
			// For the UsernameToken, the filled XML is parsed to a DOM, the token is added to it
			// and the DOM is serialized back to text.
			if (((Boolean) busClaVo.getFlagValue(BusClassVo.FLAG_WSS_USERNAME_TOKEN)).booleanValue()) {
				document = XMLUtils.xmlStringToDom(contents);

				WSSAddUsernameToken wssSignEnv = new WSSAddUsernameToken();
				wssSignEnv.build(document, busClaVo.getBusClaWssUtUsr(),
						busClaVo.getBusClaWssUtPwd());
				contents = XMLUtils.domToString(document);
			}

			// The empty soapenv:Header element is dropped, and any unprefixed Header element is
			// renamed into the soapenv prefix.
			contents = contents.replace("<soapenv:Header/>", "");
			contents = contents.replace("<Header>", "<soapenv:Header>");
			contents = contents.replace("</Header>", "</soapenv:Header>");

			// The soapUI marker comments are needed by fillRequestBody, so they can only be
			// stripped after filling.
			contents = removeComments(contents);

			// The start time also serves as the id that pairs the request and response log lines.
			long commId = System.currentTimeMillis();
			Log.debug("[BC WS - " + this.busClaVo.getBusClaName() + " - "
					+ commId + "] Request: " + contents);

			request.setRequestContent(contents);

			// Basic-auth credentials are set on the request as well as used for the WSDL download.
			if (((Boolean) busClaVo.getFlagValue(BusClassVo.FLAG_BASIC_AUTH)).booleanValue()) {
				request.setUsername(busClaVo.getBusClaAuthUsr());
				request.setPassword(busClaVo.getBusClaAuthPwd());
			}

			// 300000 ms is a five-minute timeout.
			request.setTimeout("300000");

			// The second argument false makes the submit synchronous, so the response text is
			// available on return.
			contents = request
					.submit(new WsdlSubmitContext(operation.getInterface()),
							false).getResponse().getContentAsString();

			long executionTime = System.currentTimeMillis() - commId;
			Log.perf(executionTime, "[BC WS - " + this.busClaVo.getBusClaName()
					+ " - " + commId + "] Response: " + contents);

			// The response is reparsed into the shared document variable, replacing the security
			// DOM.
			DocumentBuilder db = XMLParserUtils.getXMLDocBuilder();
			document = db.parse(new InputSource(new StringReader(contents)));

			// A fault is recognised only when exactly one faultcode element exists. The message
			// joins faultcode, faultstring and detail text with no separator.
			if (document.getElementsByTagName("faultcode").getLength() == 1) {
				String errorMessage = document.getElementsByTagName("faultcode")
						.item(0).getTextContent();

				if (document.getElementsByTagName("faultstring").getLength() == 1) {
					errorMessage = errorMessage
							+ document.getElementsByTagName("faultstring")
									.item(0).getTextContent();
				}

				if (document.getElementsByTagName("detail").getLength() == 1) {
					errorMessage = errorMessage
							+ document.getElementsByTagName("detail").item(0)
									.getTextContent();
				}
				throw new BusClassException(errorMessage);
			}

			// Each output parameter gets its raw strings from extractValues, converted by type
			// code before storing.
			for (int i = 0; i < getParameterCount(); i++) {
				Parameter param = getParameter(i);
				if (param.isOutput()) {
					ArrayList values = extractValues(param, document);

					Iterator iterator2 = values.iterator();
					Collection objValues = new ArrayList();

					while (iterator2.hasNext()) {
						String input = iterator2.next().toString();
						// Dates of length 10 are read as yyyy-MM-dd. Longer than 19 characters,
						// the fields are taken from fixed positions of a YYYY-MM-DDTHH:MM:SS
						// prefix in local time, ignoring fraction and offset. Lengths 11 to 19 add
						// nothing to the list.
						if (param.getType().equals("D")) {
							if (input.length() == 10) {
								SimpleDateFormat dformat = new SimpleDateFormat(
										"yyyy-MM-dd");

								Date date = dformat.parse(input);
								objValues.add(date);
							} else if (input.length() > 19) {
								Integer year = Integer.valueOf(input
										.substring(0, 4));

								Integer month = Integer.valueOf(input
										.substring(5, 7));

								Integer day = Integer.valueOf(input.substring(
										8, 10));

								Integer hour = Integer.valueOf(input
										.substring(11, 13));

								Integer min = Integer.valueOf(input.substring(
										14, 16));

								Integer sec = Integer.valueOf(input.substring(
										17, 19));

								Date date = new GregorianCalendar(
										year.intValue(), month.intValue() - 1,
										day.intValue(), hour.intValue(),
										min.intValue(), sec.intValue())
										.getTime();
								objValues.add(date);
							}
						} else if (param.getType().equals("N")) {
							// For numeric outputs, an empty string becomes a null entry and
							// anything else becomes a Double, so "12" yields 12.0.
							if ((input == null) || (input.length() <= 0)) {
								objValues.add(null);
							} else {
								Double number = Double.valueOf(input);
								objValues.add(number);
							}
						} else {
							objValues.add(input);
						}
					}
					// With an attribute, the whole list goes to it. Otherwise the list is stored
					// as multiple values and its first element also becomes the single value. An
					// empty list leaves the parameter untouched.
					if (param.getAttribute() != null) {
						param.getAttribute().setValues(objValues);
					} else if ((objValues != null) && (objValues.size() > 0)) {
						param.setMultipleValues(objValues);
						Object obj = objValues.iterator().next();
						if ((obj instanceof Double))
							param.setValue((Double) obj);
						else if ((obj instanceof Integer))
							param.setValue((Integer) obj);
						else if ((obj instanceof String))
							param.setValue((String) obj);
						else if ((obj instanceof Date)) {
							param.setValue((Date) obj);
						}
					}
				}
			}
		} catch (Exception e) {
			throw new BusClassException(e);
		}
	}

	/**
	 * Cuts every span from "<!--" through the matching "-->", so "a<!--x-->b" becomes "ab". Input
	 * without a complete comment is returned unchanged.
	 */
	private String removeComments(String xml) {
		String result = "";

		int indexLeft = 0;
		int indexRight = 0;

		indexLeft = xml.indexOf("<!--");
		indexRight = xml.indexOf("-->", indexLeft);
		if ((indexLeft != -1) && (indexRight != -1)) {
			result = xml;
			String buffer = null;
			buffer = "";

			// indexRight + 3 skips the three characters of "-->". The next search starts at the
			// old end position in the shortened text.
			while ((indexLeft != -1) && (indexRight != -1)) {
				buffer = result.substring(0, indexLeft);
				result = buffer
						+ result.substring(indexRight + 3, result.length());
				indexLeft = result.indexOf("<!--", indexRight);
				indexRight = result.indexOf("-->", indexLeft);
			}
		} else {
			result = xml;
		}
		return result;
	}

	/**
	 * Removes each " xsi:type=..." run up to, but not including, the next ">". For example <a
	 * xsi:type="x:int"> becomes <a>.
	 */
	private String removeXsiTypes(String xml) {
		String result = "";

		int indexLeft = 0;
		int indexRight = 0;

		indexLeft = xml.indexOf(" xsi:type=");
		if (indexLeft != -1) {
			result = xml;
			String buffer = null;
			buffer = "";

			indexRight = result.indexOf(">", indexLeft);
			while ((indexLeft != -1) && (indexRight != -1)) {
				buffer = result.substring(0, indexLeft);
				result = buffer + result.substring(indexRight, result.length());
				indexLeft = result.indexOf(" xsi:type=", indexLeft + 1);
				indexRight = result.indexOf(">", indexLeft);
			}
		} else {
			result = xml;
		}

		return result;
	}

	/**
	 * Rebuilds the template body into a filled request. Everything up to the body opening tag is
	 * kept as the prefix; the rest is consumed from the front of xmlSufix, and each filled piece
	 * is appended to xmlPrefix, which becomes the result. Throws when neither soapenv:body nor
	 * <soap:body> is present.
	 */
	private String fillRequestBody(String body, Collection parameters,
			BusClassVo busClaVo) throws BusClassException {
		String result = "";

		String xml = body;
		String xmlPrefix = "";
		// For "<soapenv:Body>" the match starts after "<", so adding the name length plus 1 lands
		// just past ">". For "<soap:body>" the match includes "<", so the extra 1 also takes the
		// character that follows.
		if (xml.toLowerCase().indexOf("soapenv:body") != -1) {
			xmlPrefix = xml.substring(
					0,
					xml.toLowerCase().indexOf("soapenv:body")
							+ "soapenv:body".length() + 1);
		} else if (xml.toLowerCase().indexOf("<soap:body>") != -1) {
			xmlPrefix = xml.substring(
					0,
					xml.toLowerCase().indexOf("<soap:body>")
							+ "<soap:body>".length() + 1);
		} else {
			throw new BusClassException("Error parsing SOAP Body");
		}

		String xmlSufix = "";
		if (xml.toLowerCase().indexOf("soapenv:body") != -1) {
			xmlSufix = xml.substring(xml.toLowerCase().indexOf("soapenv:body")
					+ "soapenv:body".length() + 1);
		} else if (xml.toLowerCase().indexOf("<soap:body>") != -1) {
			xmlSufix = xml.substring(xml.toLowerCase().indexOf("<soap:body>")
					+ "<soap:body>".length() + 1);
		} else {
			throw new BusClassException("Error parsing SOAP Body");
		}

		// xsi:type attributes are removed before scanning so tag text matches the plain forms the
		// scan and optional stack compare.
		xmlSufix = removeXsiTypes(xmlSufix);

		// optional is set by an Optional marker and consumed by the next tag. tags holds the
		// opening-tag texts of optional elements still open.
		boolean optional = false;
		Stack tags = new Stack();
		// path of the current element, as "tag1>tag2>...>"
		String description = "";
		String tag = "";

		// Each pass consumes one unit from the front: a "?" placeholder with its closing tag, a
		// repetition block, an Optional marker, or one tag or comment.
		while (!xmlSufix.trim().equals("")) {
			// "?" marks a value placeholder in the generated request
			if (xmlSufix.startsWith("?")) {
				boolean includeTag = true;
				Iterator iterator = parameters.iterator();

				while (iterator.hasNext()) {
					Parameter param = (Parameter) iterator.next();

					String completeName = param.getName();
					// The part of a name from "·" onward is ignored. For example description
					// "Order" and name "qty·2" give "Order>qty>", which matches the path of
					// <ns:Order><ns:qty> case-insensitively.
					if (completeName.indexOf("·") >= 0) {
						completeName = completeName.substring(0,
								completeName.indexOf("·"));
					}
					String paramName = param.getDescription() + ">"
							+ completeName + ">";
					if (paramName.equalsIgnoreCase(description)) {
						Object value = param.getValue();

						// Dates are written in XML calendar format. Non-numeric types, and values
						// that are not Double, are escaped text, with type "S" using all values
						// joined by getValuesAsString.
						if (value != null) {
							if ((value instanceof Date)) {
								Date date = (Date) value;
								XMLGregorianCalendar cal = DateUtil
										.date2XMLGregorian(date);
								xmlPrefix = xmlPrefix + cal.toXMLFormat();
							} else if ((!"I".equals(param.getType()))
									&& (!"N".equals(param.getType()))
									|| (!(value instanceof Double))) {
								if ("S".equals(param.getType()))
									xmlPrefix = xmlPrefix
											+ escapeXml(param.getValuesAsString());
								else {
									xmlPrefix = xmlPrefix + escapeXml(value.toString());
								}
							} else {
								Double valueDouble = (Double) value;

								// A Double of type "N" with a fraction is written in plain
								// notation, e.g. 2.5 gives "2.5" and 1e-7 gives "0.00000010".
								// Otherwise it is truncated to an int, so 3.0 gives "3" and a type
								// "I" 2.7 gives "2".
								if (("N".equals(param.getType()))
										&& (valueDouble.doubleValue() != valueDouble.intValue())) {
									xmlPrefix = xmlPrefix
											+ BigDecimal.valueOf(valueDouble.doubleValue()).toPlainString();
								} else {
									xmlPrefix = xmlPrefix
										+ Integer.toString(valueDouble
												.intValue());
								}
							}
						} else if ("D".equals(param.getType())) {
							// With no value, setting "G" plus the global flag, or setting "N",
							// removes the element. The opening tag is cut back to the last "<", it
							// is popped if it is the open optional on top, and includeTag skips
							// the closing tag. Any other setting leaves an empty element.
							if (("G".equals(busClaVo.getBusClaWsDteTag()))
									&& (Parameters.WS_DONT_SEND_DATE_EMPTY_TAG)) {
								String prevTag = xmlPrefix.substring(xmlPrefix
										.lastIndexOf("<"));
								if ((!tags.isEmpty())
										&& (((String) tags.lastElement())
												.equals(prevTag))) {
									tags.pop();
								}
								xmlPrefix = xmlPrefix.substring(0,
										xmlPrefix.lastIndexOf("<"));
								includeTag = false;
							} else if ("N".equals(busClaVo.getBusClaWsDteTag())) {
								String prevTag = xmlPrefix.substring(xmlPrefix
										.lastIndexOf("<"));
								if ((!tags.isEmpty())
										&& (((String) tags.lastElement())
												.equals(prevTag))) {
									tags.pop();
								}
								xmlPrefix = xmlPrefix.substring(0,
										xmlPrefix.lastIndexOf("<"));
								includeTag = false;
							}
						} else if ("N".equals(param.getType())) {
							if (("G".equals(busClaVo.getBusClaWsNumTag()))
									&& (Parameters.WS_DONT_SEND_NUMBER_EMPTY_TAG)) {
								String prevTag = xmlPrefix.substring(xmlPrefix
										.lastIndexOf("<"));
								if ((!tags.isEmpty())
										&& (((String) tags.lastElement())
												.equals(prevTag))) {
									tags.pop();
								}
								xmlPrefix = xmlPrefix.substring(0,
										xmlPrefix.lastIndexOf("<"));
								includeTag = false;
							} else if ("N".equals(busClaVo.getBusClaWsNumTag())) {
								String prevTag = xmlPrefix.substring(xmlPrefix
										.lastIndexOf("<"));
								if ((!tags.isEmpty())
										&& (((String) tags.lastElement())
												.equals(prevTag))) {
									tags.pop();
								}
								xmlPrefix = xmlPrefix.substring(0,
										xmlPrefix.lastIndexOf("<"));
								includeTag = false;
							}
						} else if ("S".equals(param.getType())) {
							if (("G".equals(busClaVo.getBusClaWsStrTag()))
									&& (Parameters.WS_DONT_SEND_STRING_EMPTY_TAG)) {
								String prevTag = xmlPrefix.substring(xmlPrefix
										.lastIndexOf("<"));
								if ((!tags.isEmpty())
										&& (((String) tags.lastElement())
												.equals(prevTag))) {
									tags.pop();
								}
								xmlPrefix = xmlPrefix.substring(0,
										xmlPrefix.lastIndexOf("<"));
								includeTag = false;
							} else if ("N".equals(busClaVo.getBusClaWsStrTag())) {
								String prevTag = xmlPrefix.substring(xmlPrefix
										.lastIndexOf("<"));
								if ((!tags.isEmpty())
										&& (((String) tags.lastElement())
												.equals(prevTag))) {
									tags.pop();
								}
								xmlPrefix = xmlPrefix.substring(0,
										xmlPrefix.lastIndexOf("<"));
								includeTag = false;
							}
						}break;
					}

				}

				// Index 1 skips the "?". This appends the closing tag of the placeholder element.
				// When no parameter matched, the result is an empty element.
				if (includeTag) {
					tag = xmlSufix.substring(1, xmlSufix.indexOf(">") + 1);
					xmlPrefix = xmlPrefix + tag;
				}

				xmlSufix = xmlSufix.substring(xmlSufix.indexOf(">") + 1);

				// Drops the last path segment because that element is now closed, e.g.
				// "Order>qty>" becomes "Order>".
				if (description.lastIndexOf(">") >= 0) {
					description = description.substring(0,
							description.lastIndexOf(">"));

					description = description.substring(0,
							description.lastIndexOf(">") + 1);
				}
			}
			String temp = xmlSufix.trim();

			// Handles a repeated element. The marker is dropped, the element name is pushed onto
			// the path, and every input parameter whose path starts with or equals it is
			// collected. The largest value count among them becomes the copy count.
			if (temp.startsWith("<!--Zero or more repetitions:-->")) {
				temp = temp.substring(temp.indexOf(">") + 1).trim();

				if (temp.startsWith("</")) {
					if (description.lastIndexOf(">") >= 0) {
						description = description.substring(0,
								description.lastIndexOf(">"));

						description = description.substring(0,
								description.lastIndexOf(">") + 1);
					}
				} else if (!temp.startsWith("<!--")) {
					String tagName = temp.substring(1, temp.indexOf(">"));
					if (tagName.contains(":")) {
						tagName = tagName
								.substring(tagName.indexOf(":") + 1);
					}
					if (tagName.contains(" ")) {
						tagName = tagName.substring(0, tagName.indexOf(" "));
					}
					description += tagName + ">";
				}
				// the block is repeated as many times as the largest value count
				Iterator iterator = parameters.iterator();
				int numElements = 0;
				ArrayList attrs = new ArrayList();
				while (iterator.hasNext()) {
					Parameter param = (Parameter) iterator.next();
					String completeName = param.getName();
					if (completeName.indexOf("·") >= 0) {
						completeName = completeName.substring(0,
								completeName.indexOf("·"));
					}
					String paramName = param.getDescription() + ">"
							+ completeName + ">";
					if ((paramName.startsWith(description))
							|| (paramName.equalsIgnoreCase(description))) {
						attrs.add(param);

						if (param.getAttribute() != null) {
							if (param.getAttribute().getValues() != null) {
								numElements = Math.max(numElements, param
										.getAttribute().getValues().size());
							}
						} else if (param.getValues() != null) {
							numElements = Math.max(numElements, param
									.getValues().size());
						} else if (param.getValue() != null) {
							numElements = Math.max(numElements, 1);
						}
					}
				}
				// The block runs from the element's opening tag through the first closing tag of
				// the same text. For "<ns:Line>...</ns:Line>rest" the block is that element and
				// scanning resumes at "rest".
				String xmlRepeatedBlock = temp.substring(0, temp
						.indexOf("</"
								+ temp.substring(1, temp.indexOf(">"))));
				String xmlRepeatedBlockEnd = temp.substring(temp
						.indexOf("</"
								+ temp.substring(1, temp.indexOf(">"))));
				temp = xmlRepeatedBlock
						+ xmlRepeatedBlockEnd.substring(0, xmlRepeatedBlockEnd
								.indexOf(">") + 1);

				xmlSufix = xmlRepeatedBlockEnd
						.substring(xmlRepeatedBlockEnd.indexOf(">") + 1);

				// Each copy is filled for its own index. A count of zero leaves the element out
				// entirely.
				for (int i = 0; i < numElements; i++) {
					xmlPrefix += fillRepeatedElement(temp, attrs, i,
							description, busClaVo);
				}

				// The closing tag was consumed as part of the block, so the element's segment is
				// removed here, e.g. "Order>Line>" becomes "Order>".
				description = description.substring(0,
						description.length() - 1);

				description = description.substring(0,
						description.lastIndexOf(">") + 1);
			} else if (temp.startsWith("<!--Optional:-->")) {
				xmlSufix = temp.substring("<!--Optional:-->".length());
				optional = true;
			} else {
				// Ordinary tags and comments are copied through. Opening tags push their local
				// name without prefix or attributes onto the path, and closing tags pop it.
				boolean isClosingTag = temp.startsWith("</");
				String tagPart1;
				if (isClosingTag) {
					if (description.lastIndexOf(">") >= 0) {
						description = description.substring(0,
								description.lastIndexOf(">"));

						description = description.substring(0,
								description.lastIndexOf(">") + 1);
					}
				} else if (!temp.startsWith("<!--")) {
					tagPart1 = temp.substring(1, temp.indexOf(">"));
					if (tagPart1.contains(":")) {
						tagPart1 = tagPart1
								.substring(tagPart1.indexOf(":") + 1);
					}
					if (tagPart1.contains(" ")) {
						tagPart1 = tagPart1.substring(0, tagPart1.indexOf(" "));
					}
					description += tagPart1 + ">";
				}

				tagPart1 = temp.substring(0, temp.indexOf(">") + 1);

				// An attribute placeholder such as code="?" is filled from the parameters.
				if (tagPart1.indexOf("?") != -1)
					tagPart1 = fillAttributes(tagPart1, parameters);

				xmlPrefix = xmlPrefix + tagPart1;
				// optional elements left empty are removed when they close
				if (optional) {
					tags.addElement(tagPart1);
					optional = false;
				} else if ((isClosingTag) && (!tags.isEmpty())) {
					tag = (String) tags.lastElement();
					if (tag.equals("<" + tagPart1.substring(2))) {
						tags.pop();
						xmlPrefix = xmlPrefix.substring(0,
								xmlPrefix.lastIndexOf(tag));
					}
				} else if ((!optional) && (!tags.isEmpty())) {
					tags.pop();
				}

				xmlSufix = temp.substring(temp.indexOf(">") + 1);
			}
		}
		result = xmlPrefix;

		return result;
	}

	/**
	 * Fills "?" attributes inside one tag. The tag is split on spaces, and each attribute whose
	 * value has "?" takes the escaped value of the first parameter whose lowercased name starts
	 * with the attribute name. The tag is then rejoined with a space before ">" or "/>".
	 */
	private String fillAttributes(String tag, Collection parameters) {
		String[] tags = StringUtil.split(tag, " ");
		String result = "";

		String tagName = tags[0];
		boolean isClosingTag = false;

		if (tags.length >= 2) {
			for (int i = 1; i < tags.length; i++)
				if (tags[i].indexOf("?") != -1) {
					// A "?" on the final token ending in "/>" marks the tag as self-closing, so
					// "/" is restored at the end.
					if ((i == tags.length - 1) && (tags[i].endsWith("/>"))) {
						isClosingTag = true;
					}
					// The attribute name is lowercased in the output too, so Code="?" is written
					// as code="...".
					String tagName2 = tags[i].substring(0,
							tags[i].indexOf("=")).toLowerCase();
					Iterator iterator = parameters.iterator();
					while (iterator.hasNext()) {
						Parameter element = (Parameter) iterator.next();
						if (element.getName().toLowerCase()
								.startsWith(tagName2)) {
							tags[i] = tagName2
									+ "=\""
									+ escapeXml(element.getValueAsString())
									+ "\"";
							break;
						}
					}
				}
		}
		// The trailing "/>" or ">" is stripped before rejoining. For example <ns:item code="?"/>
		// with code A&B becomes <ns:item code="A&amp;B" />. An unmatched attribute keeps its "?".
		String last = tags[tags.length - 1];
		if (last.endsWith("/>")) {
			isClosingTag = true;
			tags[tags.length - 1] = last.substring(0, last.length() - 2);
		} else if (last.endsWith(">")) {
			tags[tags.length - 1] = last.substring(0, last.length() - 1);
		}
		for (int i = 0; i < tags.length; i++) {
			result += tags[i] + " ";
		}

		if (isClosingTag)
			result += "/";
		result += ">";

		return result;
	}

	/**
	 * Replaces the five XML special characters with their predefined entities. A null argument
	 * returns null.
	 */
	private String escapeXml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Produces one filled copy of a repeated block for index iteraction, returning only that copy.
	 * It shares fillRequestBody's path matching and empty-tag rules but keeps no optional stack.
	 * Nested repetitions recurse with the parameters gathered for them.
	 */
	private String fillRepeatedElement(String block, ArrayList parameters,
			int iteraction, String description, BusClassVo busClaVo)
			throws BusClassException {
		String result = "";
		String xml = new String(block);
		// The incoming path ends with the block's own element. One segment is removed because the
		// block's opening tag is scanned again below, e.g. "Order>Line>" becomes "Order>".
		description = new String(description);
		description = description
				.substring(0, description.lastIndexOf(">"));
		description = description
				.substring(0, description.lastIndexOf(">") + 1);
		while (!xml.trim().equals("")) {
			if (xml.startsWith("?")) {
				boolean includeTag = true;
				Iterator iterator = parameters.iterator();

				while (iterator.hasNext()) {
					Parameter param = (Parameter) iterator.next();

					String completeName = param.getName();
					if (completeName.indexOf("·") >= 0) {
						completeName = completeName.substring(0,
								completeName.indexOf("·"));
					}
					String paramName = param.getDescription() + ">"
							+ completeName + ">";
					if (paramName.equalsIgnoreCase(description)) {
						Object value = null;

						// The per-index value comes from the attribute, or from the single value
						// but only for copy 0. A values list long enough for this index takes
						// precedence over both.
						Attribute attr = param.getAttribute();
						if (attr != null)
							value = attr.getValue(iteraction);
						else if (iteraction == 0) {
							value = param.getValue();
						}

						if ((param.getValues() != null)
								&& (iteraction < ((ArrayList) param.getValues()).size())) {
							Object obj = ((ArrayList) param.getValues())
									.get(iteraction);
							if ((obj instanceof Date)) {
								Date date = (Date) obj;
								XMLGregorianCalendar cal = DateUtil
										.date2XMLGregorian(date);
								result = result + cal.toXMLFormat();
							} else if ((obj instanceof Double)) {
								if (("N".equals(param.getType()))
										&& (((Double) obj).doubleValue() != ((Double) obj).intValue())) {
									result = result
											+ BigDecimal.valueOf(((Double) obj).doubleValue()).toPlainString();
								} else {
								result = result + Integer.toString(((Double)
										obj).intValue());
								}
							} else {
								result = result + escapeXml(obj.toString());
							}
						} else if (value != null) {
							if ((value instanceof Date)) {
								Date date = (Date) value;
								XMLGregorianCalendar cal = DateUtil
										.date2XMLGregorian(date);
								result = result + cal.toXMLFormat();
							} else if ((!"I".equals(param.getType()))
									&& (!"N".equals(param.getType()))
									|| (!(value instanceof Double))) {
								result = result + escapeXml(value.toString());
							} else {
								Double valueDouble = (Double) value;

								if (("N".equals(param.getType()))
										&& (valueDouble.doubleValue() != valueDouble.intValue())) {
									result = result
											+ BigDecimal.valueOf(valueDouble.doubleValue()).toPlainString();
								} else {
								result = result
										+ Integer.toString(valueDouble
												.intValue());
								}
							}
						} else if ("D".equals(param.getType())) {
							// Missing values cut the output back to the last "<" under the same
							// settings as fillRequestBody. No optional stack is adjusted here.
							if (("G".equals(busClaVo.getBusClaWsDteTag()))
									&& (Parameters.WS_DONT_SEND_DATE_EMPTY_TAG)) {
								result = result.substring(0,
										result.lastIndexOf("<"));
								includeTag = false;
							} else if ("N".equals(busClaVo.getBusClaWsDteTag())) {
								result = result.substring(0,
										result.lastIndexOf("<"));
								includeTag = false;
							}
						} else if ("N".equals(param.getType())) {
							if (("G".equals(busClaVo.getBusClaWsNumTag()))
									&& (Parameters.WS_DONT_SEND_NUMBER_EMPTY_TAG)) {
								result = result.substring(0,
										result.lastIndexOf("<"));
								includeTag = false;
							} else if ("N".equals(busClaVo.getBusClaWsNumTag())) {
								result = result.substring(0,
										result.lastIndexOf("<"));
								includeTag = false;
							}
						} else if ("S".equals(param.getType())) {
							if (("G".equals(busClaVo.getBusClaWsStrTag()))
									&& (Parameters.WS_DONT_SEND_STRING_EMPTY_TAG)) {
								result = result.substring(0,
										result.lastIndexOf("<"));
								includeTag = false;
							} else if ("N".equals(busClaVo.getBusClaWsStrTag())) {
								result = result.substring(0,
										result.lastIndexOf("<"));
								includeTag = false;
							}
						}
						break;
					}
				}

				if (includeTag) {
					result = result + xml.substring(1, xml.indexOf(">") + 1);
				}

				xml = xml.substring(xml.indexOf(">") + 1);

				if (description.lastIndexOf(">") >= 0) {
					description = description.substring(0,
							description.lastIndexOf(">"));

					description = description.substring(0,
							description.lastIndexOf(">") + 1);
				}
			}
			xml = xml.trim();

			// The nested marker is copied into the output and later stripped by removeComments.
			if (xml.startsWith("<!--Zero or more repetitions:-->")) {
				result += xml.substring(0, xml.indexOf(">") + 1);

				xml = xml.substring(xml.indexOf(">") + 1).trim();

				if (xml.startsWith("</")) {
					if (description.lastIndexOf(">") >= 0) {
						description = description.substring(0,
								description.lastIndexOf(">"));

						description = description.substring(0,
								description.lastIndexOf(">") + 1);
					}
				} else if (!xml.startsWith("<!--")) {
					String tagName = xml.substring(1, xml.indexOf(">"));
					if (tagName.contains(":")) {
						tagName = tagName
								.substring(tagName.indexOf(":") + 1);
					}
					if (tagName.contains(" ")) {
						tagName = tagName.substring(0, tagName.indexOf(" "));
					}
					description += tagName + ">";
				}
				// Here the copy count comes only from attribute value lists of parameters whose
				// description starts with the nested path.
				Iterator iterator = parameters.iterator();
				int numElements = 0;
				ArrayList attrs = new ArrayList();
				while (iterator.hasNext()) {
					Parameter param = (Parameter) iterator.next();

					if (param.getDescription().startsWith(description)) {
						attrs.add(param);
						if (param.getAttribute() != null) {
							if ((param.getAttribute().getValues() != null)
									&& (param.getAttribute().getValues().size() > numElements)) {
								numElements = param.getAttribute().getValues()
										.size();
							}
						}
					}
				}
				String xmlRepeatedBlock = xml.substring(0, xml.indexOf("</"
						+ xml.substring(1, xml.indexOf(">"))));
				String xmlRepeatedBlockEnd = xml.substring(xml.indexOf("</"
						+ xml.substring(1, xml.indexOf(">"))));

				xml = xmlRepeatedBlockEnd
						.substring(xmlRepeatedBlockEnd.indexOf(">") + 1);
				block = xmlRepeatedBlock
						+ xmlRepeatedBlockEnd.substring(0, xmlRepeatedBlockEnd
								.indexOf(">") + 1);

				// Each nested copy is appended in index order. A count of zero omits the nested
				// element.
				for (int i = 0; i < numElements; i++) {
					result += fillRepeatedElement(block, attrs, i, description,
							busClaVo);
				}
			} else {
				// Outside placeholders and repetitions, tags are copied verbatim. Unlike the outer
				// scan, there is no attribute filling or optional handling.
				boolean isClosingTag = xml.startsWith("</");
				if (isClosingTag) {
					if (description.lastIndexOf(">") >= 0) {
						description = description.substring(0,
								description.lastIndexOf(">"));

						description = description.substring(0,
								description.lastIndexOf(">") + 1);
					}
				} else if ((xml.length() > 0) && (!xml.startsWith("<!--"))) {
					String tagName = xml.substring(1, xml.indexOf(">"));
					if (tagName.contains(":")) {
						tagName = tagName
								.substring(tagName.indexOf(":") + 1);
					}
					if (tagName.contains(" ")) {
						tagName = tagName.substring(0, tagName.indexOf(" "));
					}
					description += tagName + ">";
				}

				if (xml.length() > 0) {
					result = result + xml.substring(0, xml.indexOf(">") + 1);
					xml = xml.substring(xml.indexOf(">") + 1);
				}
			}
		}

		return result;
	}

	/**
	 * Collects the text values for an output parameter from the response. The first segment of the
	 * description path is searched anywhere in the document, and each later segment selects
	 * children by local name, ignoring case. From the final nodes it reads an attribute named like
	 * the tag, plus the text of matching child elements.
	 */
	private ArrayList extractValues(Parameter param, Document doc)
			throws BusClassException {
		ArrayList values = new ArrayList();

		String tag = param.getName();
		Integer whichTag = Integer.valueOf(1);
		// A name containing "#" has its element name taken before "·" and its number after "#".
		if (param.getName().indexOf("#") >= 0) {
			tag = param.getName().substring(0,
					param.getName().indexOf("·"));

			whichTag = Integer
					.valueOf(param.getName().substring(
							param.getName().indexOf("#") + 1));
		}

		// "Resp>Data" becomes a start tag "Resp" and a remaining "Data>", so every segment ends
		// with ">" for the loop. A description without ">" is used as the start tag alone, and its
		// nodes are read directly.
		String destination = param.getDescription();
		if (destination != null) {
			String xpathTag = null;
			if (destination.indexOf(">") >= 0) {
				xpathTag = destination.substring(0, destination.indexOf(">"));
				destination = destination.substring(destination.indexOf(">") + 1);

				destination = destination + ">";
			} else {
				xpathTag = destination;
			}

			// If no element has that exact qualified name, the lookup retries by local name in any
			// namespace.
			NodeList nodeList = doc.getElementsByTagName(xpathTag);
			if (nodeList.getLength() == 0) {
				nodeList = doc.getElementsByTagNameNS("*", xpathTag);
			}

			Collection parentNodes = new ArrayList();

			for (int i = 0; i < nodeList.getLength(); i++) {
				parentNodes.add(nodeList.item(i));
			}
			int it = 1;

			// walk down the path; when no child matches, try children named like their parent
			while (destination.indexOf(">") >= 0) {
				// When it is 0, the previous segment was not consumed, so the same name is tried
				// one level deeper.
				ArrayList parentNodes2 = new ArrayList();

				if (it != 0) {
					xpathTag = destination
							.substring(0, destination.indexOf(">"));
					destination = destination.substring(destination.indexOf(">") + 1);
				}

				Iterator iterator = parentNodes.iterator();

				while (iterator.hasNext()) {
					Node element = (Node) iterator.next();
					for (Node child = element.getFirstChild(); child != null; child = child
							.getNextSibling()) {
						String nodeName = child.getNodeName();
						if (nodeName.indexOf(":") != -1) {
							nodeName = nodeName.substring(nodeName.indexOf(":") + 1);
						}
						if (nodeName.equalsIgnoreCase(xpathTag))
							parentNodes2.add(child);
					}
				}
				// Matching children become the new level, and the next segment is consumed on the
				// following pass.
				if (parentNodes2.size() > 0) {
					parentNodes = new ArrayList();
					parentNodes.addAll(parentNodes2);
					it = 1;
				} else {
					// With no match, children named exactly like their parent are used, as in
					// <items><items>. The segment is then retried. If that also fails, the segment
					// is skipped and the current nodes stay.
					Iterator iterator2 = parentNodes.iterator();

					while (iterator2.hasNext()) {
						Node element = (Node) iterator2.next();
						for (Node child = element.getFirstChild(); child != null; child = child
								.getNextSibling()) {
							if (child.getNodeName().equalsIgnoreCase(
									element.getNodeName())) {
								parentNodes2.add(child);
							}
						}
					}
					if (parentNodes2.size() > 0) {
						parentNodes = new ArrayList();
						parentNodes.addAll(parentNodes2);
						it = 0;
					} else {
						it = 1;
					}

				}

			}

			// An element's own attribute named like the lowercased tag is read first, then each
			// matching child in document order.
			Iterator iterator3 = parentNodes.iterator();

			while (iterator3.hasNext()) {
				Node element = (Node) iterator3.next();
				Node child = element.getFirstChild();

				if (element.getAttributes().getNamedItem(
						tag.toLowerCase()) != null) {
					values.add(element.getAttributes()
							.getNamedItem(tag.toLowerCase()).getNodeValue());
				}

				while (child != null) {
					String nodeName = child.getNodeName();
					if (nodeName.indexOf(":") != -1) {
						nodeName = nodeName.substring(nodeName.indexOf(":") + 1);
					}
					// Only the first child's node value is used, and an empty element contributes
					// "".
					if (nodeName.equalsIgnoreCase(tag)) {
						if ((child.getFirstChild() != null)
								&& (child.getFirstChild().getNodeValue() != null)) {
							values.add(child.getFirstChild().getNodeValue());
						} else {
							values.add("");
						}
					}
					child = child.getNextSibling();
				}
			}
		}
		return values;
	}

	/**
	 * Inserts the escaped value after the whichTag-th occurrence of tag + ">", removing a "?"
	 * placeholder directly after it. For example name "a" with source "<a>?</a>" gives "<a>" +
	 * value + "</a>".
	 */
	private String replaceParameterValue(Parameter param, String source)
			throws BusClassException {
		String tag = param.getName();
		Integer whichTag = Integer.valueOf(1);
		if (param.getName().indexOf("#") >= 0) {
			tag = param.getName().substring(0,
					param.getName().indexOf("·"));

			whichTag = Integer
					.valueOf(param.getName().substring(
							param.getName().indexOf("#") + 1));
		}

		// A tag that is absent, or found only at index 0, leaves the source unchanged.
		if (source.indexOf(tag) > 0) {
			String temp = new String(source);
			String result = "";
			for (int i = 0; i < whichTag.intValue(); i++) {
				if (i != 0) {
					result = result
							+ temp.substring(0, temp.indexOf(tag + ">")
									+ tag.length() + 2);

					temp = temp.substring(temp.indexOf(tag + ">")
							+ tag.length() + 2);
				}

				// Text through the occurrence is copied to the result. The +1 keeps the ">" and
				// the +2 also drops a following "?".
				result = result + temp.substring(0, temp.indexOf(tag + ">")
						+ tag.length() + 1);
				if (temp.substring(temp.indexOf(tag + ">") + tag.length() + 1)
						.startsWith("?"))
					temp = temp.substring(temp.indexOf(tag + ">")
							+ tag.length() + 2);
				else {
					temp = temp.substring(temp.indexOf(tag + ">")
							+ tag.length() + 1);
				}
			}
			// The value is written once, after the last occurrence walked, followed by the
			// untouched rest.
			result = result + escapeXml(param.getValue().toString()) + temp;

			return result;
		}
		return source;
	}
}
