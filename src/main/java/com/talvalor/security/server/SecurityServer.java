package com.talvalor.security.server;

import com.talvalor.security.business.LicenceBusiness;
import com.talvalor.security.configuration.Configuration;
import com.talvalor.security.exception.SecurityServerException;
import com.talvalor.security.server.workers.SecurityServerCheckpointThread;
import com.talvalor.security.server.workers.SecurityServerThread;
import com.talvalor.security.server.workers.SecurityServerTimeoutThread;
import com.talvalor.security.util.SecurityServerLogger;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * SecurityServer class.
 */
public class SecurityServer {
	// Server status
	public static boolean listening = false;

	/**
	 * Method to start the execution of the server
	 * 
	 * @param srv Server address (only logged)
	 * @param port IP port
	 */
	public static void execute(String srv, int port) {
		// Declare server socket
		ServerSocket serverSocket = null;

		// Socket capacity
		int backlog = Configuration.SRV_QUEUE;

		// Not listening yet
		listening = false;

		// Create the timeout control thread
		SecurityServerTimeoutThread timeoutThread = new SecurityServerTimeoutThread(Configuration.SRV_TIMEOUT_DELAY);

		// Create the checkpoint thread
		SecurityServerCheckpointThread checkpointThread = new SecurityServerCheckpointThread(Configuration.SRV_CHECKPOINT_DELAY);

		// Licence state is restored or initialised before the socket opens, so no request is
		// accepted before it exists.
		try {
			// Start the server
			SecurityServerLogger.info(Configuration.APPLICATION_LOGGER, "Trying to start the security server");

			// Recover the server or create a new one
			if (LicenceBusiness.mustRecover()) {
				LicenceBusiness.recover();
				SecurityServerLogger.info(Configuration.APPLICATION_LOGGER, "Security server recovered");
			}
			else {
				LicenceBusiness.startup();
				SecurityServerLogger.info(Configuration.APPLICATION_LOGGER, "Security server initialized");
			}

			// Reset the statistic information
			SecurityServerStatus.reset();

			// Create the server socket
			SecurityServerLogger.info(Configuration.APPLICATION_LOGGER, "Starting security server@" + srv + ":" + port);
			// This is logged before the socket is bound. A bind failure is reported afterwards by
			// the IOException handler.
			SecurityServerLogger.info(Configuration.APPLICATION_LOGGER, "Security server started");
			// The backlog caps how many connections can wait for accept.
			serverSocket = new ServerSocket(port, backlog);
			serverSocket.setReuseAddress(true);

			// Start listening
			listening = true;

			// Start the timeout thread
			SecurityServerLogger.debug(Configuration.APPLICATION_LOGGER, "Starting session timeout thread");
			Thread threadTimeout = new Thread(timeoutThread, "Security Server Timeout");
			// Non-daemon threads keep the JVM running even after execute returns.
			threadTimeout.setDaemon(false);
			threadTimeout.setContextClassLoader(null);
			threadTimeout.start();

			// Start the checkpoint thread
			SecurityServerLogger.debug(Configuration.APPLICATION_LOGGER, "Starting session checkpoint thread");
			Thread threadCheckpoint = new Thread(checkpointThread, "Security Server Checkpoint");
			threadCheckpoint.setDaemon(false);
			threadCheckpoint.setContextClassLoader(null);
			threadCheckpoint.start();
		}
		catch (SecurityServerException vtex) {
			// On error write log and finalize
			SecurityServerLogger.fatal(Configuration.APPLICATION_LOGGER, "Error initializing the security server: " + vtex.getMessage());
			// Returning here leaves listening false and starts no worker threads.
			return;
		}
		catch (IOException ex) {
			// Write error log and finalize
			SecurityServerLogger.fatal(Configuration.APPLICATION_LOGGER, "Error starting the service: " + ex.getMessage());
			return;
		}

		// Manage requests
		while (listening) {
			try {
				// Wait for a message
				Socket socket = serverSocket.accept();

				// Create a new thread to answer the request
				SecurityServerThread requestWorker = new SecurityServerThread(socket);
				Thread threadRequest = new Thread(requestWorker, "Security Server Thread");
				threadRequest.setDaemon(false);
				threadRequest.setContextClassLoader(null);
				// Every accepted connection gets its own thread, with no limit on how many run at
				// once.
				threadRequest.start();
			}
			catch (Exception ex) {
				SecurityServerLogger.error(Configuration.APPLICATION_LOGGER, "Error waiting for a message: " + ex.getMessage());
				// Any accept failure ends the loop. Setting listening to false elsewhere takes
				// effect only after the next accept returns.
				listening = false;
			}
		}

		// Close the socket
		try {
			// Only the listening socket is closed. The timeout, checkpoint and request threads
			// keep running.
			serverSocket.close();
		}
		catch (IOException ex) {
			SecurityServerLogger.error(Configuration.APPLICATION_LOGGER, "Error ending the service: " + ex.getMessage());
		}

		SecurityServerLogger.info(Configuration.APPLICATION_LOGGER, "Server finalized");
	}
}
