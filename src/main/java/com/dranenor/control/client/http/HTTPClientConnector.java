/*
 * Sends form-encoded POST requests to a remote application and turns the reply body into JSON.
 * doHttpPostRequest builds a new client for every call and buffers the reply entity so the body
 * can still be read after the client's connection manager is shut down. It also rejects any status
 * other than 200. getResponseInfo then reads that buffered body, and getResponseInfoAsJson parses
 * it, with IO and JSON failures rethrown as TransferException.
 */
package com.dranenor.control.client.http;

import com.dranenor.exception.TransferException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase que se encarga de obtener informacion de una aplicacion remota
 */
public class HTTPClientConnector {

	public static DefaultHttpClient getHttpClient(){
		DefaultHttpClient httpclient;
		int useProxy = 0;
		String host = "";
		Integer port = 80;
		String scheme = "";
		httpclient = new DefaultHttpClient();

		if (useProxy == 1){
			HttpHost proxy = new HttpHost(host, port, scheme);
			httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		return httpclient;
	}

	public static String getResponseInfo(HttpResponse response) throws TransferException {
		BufferedReader rd = null;
		StringBuffer result = new StringBuffer();
		try {
			// No charset is given, so the bytes are decoded with the platform default charset.
			rd = new BufferedReader( new InputStreamReader(response.getEntity().getContent()));
			String line = "";
			// readLine drops line terminators, so lines are joined with nothing between them, e.g.
			// "{\n\"a\":1}" becomes "{\"a\":1}".
			while ((line = rd.readLine()) != null) {
				result.append(line);
			}
		} catch (IOException e) {
			throw new TransferException(e);
		}
		return result.toString();
	}

	public static JSONObject getResponseInfoAsJson(String jsonString) throws TransferException {
		JSONObject jsonResponse = null;
		try {
			jsonResponse = new JSONObject(jsonString);
		} catch (JSONException e) {
			throw new TransferException(e);
		}
		return jsonResponse;
	}

	/**
	 * The body must parse as a JSON object; a top-level JSON array makes the constructor throw,
	 * which is rethrown as TransferException.
	 */
	public static JSONObject getResponseInfoAsJson(HttpResponse response) throws TransferException {
		JSONObject jsonResponse = null;
		try {
			jsonResponse = new JSONObject(getResponseInfo(response));
		} catch (JSONException e) {
			throw new TransferException(e);
		}
		return jsonResponse;
	}


	public static HttpResponse doHttpPostRequest(String url,
			ArrayList<String> parameterNames, ArrayList<String> parameterValues) 
					throws TransferException {

		DefaultHttpClient httpclient = getHttpClient();
		HttpPost httppost = new HttpPost(url);

		List <NameValuePair> nvps = new ArrayList <>();
		int index = 0;
		// Values are matched to names by position, so parameterValues needs at least as many
		// entries as parameterNames or get throws IndexOutOfBoundsException; extra values are
		// ignored.
		for(String header: parameterNames){
			nvps.add(new BasicNameValuePair(header, parameterValues.get(index)));
			index++;
		}

		UrlEncodedFormEntity entityPost = null;
		try {
			entityPost = new UrlEncodedFormEntity(nvps);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new TransferException(e);
		}
		httppost.setEntity(entityPost);

		// Execute and get the response.
		HttpResponse response = null;
		try {
			response = httpclient.execute(httppost);
			if (response.getEntity() != null) {
				// The body is copied into memory here because the finally block shuts down the
				// connection manager before the caller reads the response.
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new TransferException(e);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		// A status such as 404 becomes TransferException "Error HTTP 404".
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
			throw new TransferException("Error HTTP " + response.getStatusLine().getStatusCode());
		}
		return response;
	}
}
