package com.talvalor.security.server;

import java.util.Date;

/**
 * Class that encapsulates the security server status.
 */
public class SecurityServerStatus {
	/*
	 * Start date
	 */
	public static Date startDate = null;

	/*
	 * Total number of requests answered by the server
	 */
	public static long numberOfRequests = 0;

	/*
	 * Total number of bytes received by the server
	 */
	public static long receivedBytes = 0;

	/*
	 * Total length of the answers sent by the server
	 */
	public static long answeredBytes = 0;

	/*
	 * Mean time in the operations performance
	 */
	public static double meanTime = 0;

	/**
	 * Get the security server status
	 * 
	 * @return Status information
	 */
	public static String getInformation() {
		// Calculate the server uptime
		Date currentDate = new Date();
		// Builds one line of comma-separated key=value pairs, in a fixed key order.
		StringBuffer sb = new StringBuffer();

		// Add the running now info
		sb.append("uptime=");
		// This requires reset() to have run first, since startDate is null until then. Uptime is
		// in milliseconds, so a server started 1,500 ms ago reports uptime=1500.
		sb.append((currentDate.getTime() - startDate.getTime()));
		sb.append(",");

		// Add the number of requests
		sb.append("requests=");
		sb.append(numberOfRequests);
		sb.append(",");

		// Add the received bytes
		sb.append("received-bytes=");
		sb.append(receivedBytes);
		sb.append(",");

		// Add the answered bytes
		sb.append("answer-bytes=");
		sb.append(answeredBytes);
		sb.append(",");

		// Add the mean time spent
		sb.append("mean-time=");
		sb.append(meanTime);

		// Return the final string
		return sb.toString();
	}

	/**
	 * Reset the statistics counters
	 */
	public static void reset() {
		// Uptime is measured from this moment. SecurityServer.execute calls this after licence
		// recovery or startup.
		startDate = new Date();
		numberOfRequests = 0;
		receivedBytes = 0;
		answeredBytes = 0;
		meanTime = 0;
	}
}
