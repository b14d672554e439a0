/*
 * Replaces chat.gui.server.apia.Server (the chat server's embedded server; the chat server is
 * served by no registry). Part of a plain stand-in: there is no chat server or protocol in this
 * build.
 */
package chat.gui.server.apia;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * The chat server that the product starts in its own JVM. This stand-in listens on the command
 * and transfer ports, so that the ports are taken and the server counts as active, and closes
 * every connection it accepts; it keeps the parameters it is given.
 */
public final class Server {

	private static ServerSocket command;
	private static ServerSocket transfer;
	private static final Map<String, Object> parameters = new HashMap<String, Object>();

	private Server() {
	}

	/** Starts listening; a port of -1 or below is not opened. */
	public static synchronized void startup(int commandPort, int transferPort, Map<String, Object> params) throws IOException {
		shutdown();
		parameters.clear();
		parameters.putAll(params);
		command = listen(commandPort);
		transfer = listen(transferPort);
	}

	public static synchronized void updateParameters(Map<String, Object> params) {
		parameters.putAll(params);
	}

	public static synchronized void shutdown() {
		close(command);
		close(transfer);
		command = null;
		transfer = null;
	}

	public static synchronized boolean isActiveCommand() {
		return command != null && !command.isClosed();
	}

	public static synchronized boolean isActiveTransfer() {
		return transfer != null && !transfer.isClosed();
	}

	private static ServerSocket listen(int port) throws IOException {
		if (port < 0)
			return null;
		final ServerSocket socket = new ServerSocket(port);
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (!socket.isClosed()) {
					try (Socket s = socket.accept()) {
						// no protocol: the connection is closed at once
					} catch (IOException e) {
						// closed by shutdown
					}
				}
			}
		}, "Chat stand-in port " + port);
		t.setDaemon(true);
		t.start();
		return socket;
	}

	private static void close(ServerSocket socket) {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
