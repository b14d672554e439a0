/*
 * Fetches the page at a configured URL and logs the last non-blank trimmed line as a number.
 */
package com.welsaren.agent.sampler;

import com.welsaren.events.ISamplingEvtTypes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

public class AvailabilitySampler extends SamplerSkeleton implements ISamplingEvtTypes.IApiaEvtType {

	String jspLocation;

	@Override
	public void init(Properties props) {
		
		// Stays null if the key is absent.
		jspLocation = (String)props.get("AvailabilitySampler.JspLocation");
	}

	@Override
	public void takeSamples() {
		// Logged as-is when the page cannot be read or has no non-blank line.
		String strResult = "9999999999";
		
		try {
			URL url = new URL(jspLocation);
			URLConnection conn = url.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String inputLine;
			while ((inputLine = in.readLine()) != null){
				inputLine = inputLine.trim();
				if(inputLine.length()>0 && !"\n".equals(inputLine) && !"\t".equals(inputLine)) strResult = inputLine;
			}
			in.close();
		} catch (MalformedURLException e) {
			logger.error("AvailabilitySampler Error", e);
		} catch (IOException e) {
			logger.error("AvailabilitySampler Error", e);
		}
		
		// A line that is not numeric throws here, outside the try.
		logEvent(101008, Double.valueOf(strResult).doubleValue());
	}
	
	

}
