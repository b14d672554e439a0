package com.talvalor.busClass;

import com.talvalor.busClass.object.Parameter;
import com.talvalor.vo.BusClassVo;

import com.jayway.jsonpath.JsonPath;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Business class of type H: calls a REST web service at the class URL with GET or POST (the
 * class's HTTP method flag), sending the input parameters as form or query parameters, and reads
 * the output parameters from the JSON or XML answer (the class's media type flag): each output
 * parameter takes the value found under its name.
 */
public class RestWebServiceClass extends DogmaAbstractClass {

	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

	@Override
	protected void executeClass() throws BusClassException {
		Object response = invokeWebService();
		for (int i = 0; i < getParameterCount(); i++) {
			Parameter param = getParameter(i);
			if (param.isOutput()) {
				String path = isJson() ? "$." + param.getName() : "//" + param.getName();
				setOutput(param, valueAsString(getServiceResponseFiltered(response, path)));
			}
		}
	}

	/**
	 * Calls the service with the input parameters and returns its answer: for JSON the parsed
	 * document (a Map or a List), for XML the nodes of the document.
	 */
	public Object invokeWebService() throws BusClassException {
		BusClassVo vo = getBusClaVo();
		try {
			StringBuilder query = new StringBuilder();
			for (int i = 0; i < getParameterCount(); i++) {
				Parameter param = getParameter(i);
				if (param.isInput()) {
					if (query.length() > 0) {
						query.append('&');
					}
					Object value = param.getValue();
					String text = value instanceof Date ? new SimpleDateFormat(DATE_FORMAT).format((Date) value) : (value != null ? value.toString() : "");
					query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=').append(URLEncoder.encode(text, "UTF-8"));
				}
			}
			boolean get = BusClassVo.HTTP_GET_METHOD.equals(vo.getRestHTTPMethod());
			String url = vo.getBusClaUrl();
			if (get && query.length() > 0) {
				url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(get ? "GET" : "POST");
			connection.setRequestProperty("Accept", isJson() ? "application/json" : "application/xml");
			if (vo.getBusClaAuthUsr() != null && vo.getBusClaAuthUsr().length() > 0) {
				String credentials = vo.getBusClaAuthUsr() + ":" + (vo.getBusClaAuthPwd() != null ? vo.getBusClaAuthPwd() : "");
				connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
			}
			if (!get) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				try {
					out.write(query.toString().getBytes(StandardCharsets.UTF_8));
				} finally {
					out.close();
				}
			}
			int status = connection.getResponseCode();
			if (status >= 400) {
				throw new BusClassException("HTTP " + status + " calling " + vo.getBusClaUrl());
			}
			byte[] body = readAll(connection.getInputStream());
			connection.disconnect();
			if (isJson()) {
				return JsonPath.parse(new String(body, StandardCharsets.UTF_8)).json();
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(false);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
			return document.getChildNodes();
		} catch (BusClassException e) {
			throw e;
		} catch (Exception e) {
			throw new BusClassException(e);
		}
	}

	/**
	 * The part of the answer that the filter selects: a JSON path for JSON answers, an XPath for
	 * XML ones. A null or empty filter gives the whole answer.
	 */
	public Object getServiceResponseFiltered(Object response, String filterPattern) throws BusClassException {
		if (response == null || filterPattern == null || filterPattern.length() == 0) {
			return response;
		}
		try {
			if (response instanceof NodeList) {
				NodeList nodes = (NodeList) response;
				if (nodes.getLength() == 0) {
					return null;
				}
				Node context = nodes.item(0).getOwnerDocument() != null ? nodes.item(0).getOwnerDocument() : nodes.item(0);
				return XPathFactory.newInstance().newXPath().evaluate(filterPattern, context, XPathConstants.NODESET);
			}
			return JsonPath.read(response, filterPattern);
		} catch (com.jayway.jsonpath.PathNotFoundException e) {
			return null;
		} catch (Exception e) {
			throw new BusClassException(e);
		}
	}

	private boolean isJson() {
		return BusClassVo.JSON_MEDIA_TYPE.equals(getBusClaVo().getRestMediaType());
	}

	private static String valueAsString(Object value) {
		if (value instanceof NodeList) {
			NodeList nodes = (NodeList) value;
			return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : null;
		}
		if (value instanceof java.util.List) {
			java.util.List list = (java.util.List) value;
			return list.isEmpty() || list.get(0) == null ? null : list.get(0).toString();
		}
		return value != null ? value.toString() : null;
	}

	/**
	 * Sets the output parameter from the text found, converted to the parameter's type.
	 */
	private static void setOutput(Parameter param, String text) throws BusClassException {
		if (text == null) {
			return;
		}
		try {
			String type = param.getType();
			if ("N".equals(type)) {
				param.setValue(Double.valueOf(text));
			} else if ("I".equals(type)) {
				param.setValue(Integer.valueOf((int) Double.parseDouble(text)));
			} else if ("D".equals(type)) {
				param.setValue(new SimpleDateFormat(text.length() > 10 ? DATE_FORMAT : "yyyy-MM-dd").parse(text));
			} else {
				param.setValue(text);
			}
		} catch (java.text.ParseException e) {
			throw new BusClassException(e);
		} catch (NumberFormatException e) {
			throw new BusClassException(e);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
