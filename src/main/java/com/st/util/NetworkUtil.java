package com.st.util;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

public class NetworkUtil {

	/**
	 * Checks in a given port is already in use.
	 * @param port The port number.
	 * @return true if the port is already in use, or false otherwise
	 */
	public static boolean isPortInUse(int port) {

		// Any bind failure, including a permission failure on a low port, is reported as in use.
		try {	//Try to open Socket, if we can the port is not in use.

			ServerSocket scket = new ServerSocket(port);
			scket.close();
			return false;

		} catch (BindException e) {	//Port in use
			return true;
		} catch (IOException ex) {	//Something went wrong
			return true;
		} catch (Exception exx) {
			return true;
		}
	}

	public static void blockPort(String host, int port) {

		try {

			// The socket is not kept in any field, and bind failures are ignored silently.
			new ServerSocket().bind(new InetSocketAddress(host, port));

		} catch (BindException e) {

		} catch (IOException ex) {

		}
	}

	public static void main(String[] args) throws Exception {
		blockPort("localhost", 10000);
		// Sleeps 24 hours to keep the process, and the bound port, alive.
		Thread.sleep(24 * 60 * 60 * 1000);
	}
}
