package com.talvalor.document;

import java.io.PrintStream;

import org.netbeans.lib.cvsclient.command.FileInfoContainer;
import org.netbeans.lib.cvsclient.event.CVSAdapter;
import org.netbeans.lib.cvsclient.event.FileInfoEvent;
import org.netbeans.lib.cvsclient.event.MessageEvent;

/**
 * CVS listener that prints server messages and keeps the last file info
 */
public class BasicListener extends CVSAdapter {

	private final StringBuffer   buffer = new StringBuffer();
    private FileInfoContainer    infoContainer;

	public void fileInfoGenerated(FileInfoEvent e) {
		// Each event overwrites the previous one, so only the last file info is kept.
		infoContainer = e.getInfoContainer();
	}

	// This method is called when a message is delivered from the server to the client.
	public void messageSent(MessageEvent e) {
		String line = e.getMessage();
		// Error messages go to standard error and all others to standard output. Tagged messages
		// with a null text are skipped.
		PrintStream stream = e.isError() ? System.err : System.out;
		// Display tagged message
		if (e.isTagged()) {
			String mess = e.getMessage();
			if (mess != null) {
				stream.println(mess);
			}
		}
		else {
			stream.println(line);
		}
	}
	
	/**
	 * Return the FileInfo
	 */
	public FileInfoContainer getContainer(){
	    return infoContainer;
	}
}
