package com.st.automatic.monitor;

import javax.swing.JTextArea;

/**
 * Class that implements the thread for getting input from the Dispatcher Monitor sent through the Socket 
 * and records in the displayed Log matching the properties of deleting and limiting file configuration.
 * @see Monitor
 *
 */
public class SocketClient extends Thread 
{
    private JTextArea logArea;
    private int maxLines = 1000, linesToRemove = 1000;
    private boolean running = true; 
    private Monitor monitor = null;
    
	/**
	 * Constructor method
	 * @param area Reference to the object used for input and output of the information related to dispatching 
	 * @param maxLine Maximum number of lines allowed
	 * @param deleteCount Number of lines that remove when the maximum is reached
	 * @param monitor Monitor executing. 
	 * @param startMsg Initial message written to the log.
	 */
    public SocketClient(JTextArea area, int maxLine, int deleteCount, Monitor monitor, String startMsg){
        logArea         = area;
        maxLines        = maxLine;
        linesToRemove   = deleteCount; 
        this.monitor = monitor;
        // startMsg is the connection result, which is empty plus a newline on success.
        area.append(startMsg);
    }

    /**
     * Start the thread.
     */
    public void run(){
        while( running ) {
            // A null result, meaning no connection or end of stream, loops straight back to read
            // again.
            String mess = monitor.messageFromServer();
            if (mess != null){
        	    // Empty lines and test replies are not logged. Here "TestOK" is matched ignoring
        	    // case, while Monitor sets its flag only on an exact match.
        	    if ( mess.length() > 0 && !mess.equalsIgnoreCase(Monitor.MSG_TESTOK)){
    	            // Limit the maximum size between certain any data is removed
                    if( logArea.getLineCount() >= maxLines ){
                        // Delete lines (or Reset Log) 
                        if (linesToRemove < maxLines){
                            // Delete lines (linesToRemove) 
                            for(int i=0;i<linesToRemove;i++){
                                // Each pass removes the current first line. With maxLines 1000 and
                                // linesToRemove 100, a log at 1000 lines drops its oldest 100
                                // before the new message. When linesToRemove is at least maxLines,
                                // the log is cleared instead.
                                try{
                                    int start   = logArea.getLineStartOffset(0);
                                    int end     = logArea.getLineEndOffset(0);
                                    logArea.replaceRange("",start,end);
                                }
                                catch(Exception exc){}
                            }
                        }else
                            // Delete All Log
                            logArea.setText("");
                    }
                    logArea.repaint();
                    logArea.append(mess + "\n");
    		    }
            }

        }        
    }
    
    /**
     * Method to close the thread.
     */
    public void close(){
        // The flag is checked only between reads, so a thread blocked in readLine stops after its
        // next line or failure.
        running = false;
    }
}
