/*
 * Replaces com.eviware.soapui.impl.wsdl.WsdlRequest (soapUI, served by no public Maven registry). A small
 * working replacement built on wsdl4j and java.net: it reads SOAP 1.1 WSDLs, makes sample
 * requests from their schemas and posts requests over HTTP.
 */
package com.eviware.soapui.impl.wsdl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * A SOAP request of an operation, posted to the interface's endpoint.
 */
public class WsdlRequest {

	private final WsdlOperation operation;
	private String requestContent;
	private String username;
	private String password;
	private int timeout;

	WsdlRequest(WsdlOperation operation) {
		this.operation = operation;
	}

	public void setRequestContent(String requestContent) {
		this.requestContent = requestContent;
	}

	/** Basic authentication user; none when null. */
	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** Connect and read timeout in milliseconds, as text; empty or invalid means none. */
	public void setTimeout(String timeout) {
		try {
			this.timeout = Integer.parseInt(timeout.trim());
		} catch (RuntimeException e) {
			this.timeout = 0;
		}
	}

	/**
	 * Posts the request content and waits for the answer; a SOAP fault (HTTP 500) is an answer
	 * too. async is not supported: the call always waits.
	 */
	public WsdlSubmit submit(WsdlSubmitContext context, boolean async) throws IOException {
		String endpoint = context.getInterface().getEndpoint();
		if (endpoint == null)
			throw new IOException("No SOAP endpoint for operation " + operation.getName());
		HttpURLConnection con = (HttpURLConnection) new URL(endpoint).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setConnectTimeout(timeout);
		con.setReadTimeout(timeout);
		con.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
		con.setRequestProperty("SOAPAction", "\"" + operation.getSoapAction() + "\"");
		if (username != null)
			con.setRequestProperty("Authorization", "Basic "
					+ Base64.getEncoder().encodeToString((username + ":" + (password == null ? "" : password)).getBytes(StandardCharsets.UTF_8)));
		try (OutputStream out = con.getOutputStream()) {
			out.write((requestContent == null ? "" : requestContent).getBytes(StandardCharsets.UTF_8));
		}
		int status = con.getResponseCode();
		InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			try (InputStream i = in) {
				i.transferTo(body);
			}
		}
		return new WsdlSubmit(new WsdlResponse(body.toString(StandardCharsets.UTF_8.name())));
	}
}
