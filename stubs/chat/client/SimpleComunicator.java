/*
 * Replaces chat.client.SimpleComunicator (the chat server's plain client; the chat server is
 * served by no registry). Part of a plain stand-in: there is no chat server or protocol in this
 * build.
 */
package chat.client;

/**
 * A client that only sends commands and gets their answers.
 */
public class SimpleComunicator extends Comunicator {

	public SimpleComunicator(String host, int commandPort, int transferPort) {
		super(host, commandPort, transferPort);
	}
}
