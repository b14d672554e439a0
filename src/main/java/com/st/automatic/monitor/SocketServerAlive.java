package com.st.automatic.monitor;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Class that implements the operating thread of lights and buttons indicating the state of the Dispatcher Server, this
 * changes the status of buttons and the appearance of the luminous point of the Graphic Interface according to whether 
 * we have or receive response from Dispatcher.
 * @see Monitor
 *
 */
public class SocketServerAlive extends Thread 
{
	private boolean running = true;
    private JPanel statusPanel = null;
    private JButton openButton = null;
    private JButton closeButton = null;
    private Monitor monitor = null;    
    
	/**
	 * Constructor method.
	 * @param statusPanel Reference to the object used to show the connection status with the Dispatcher.
	 * @param openButton Reference to the object that acts as a launch button Server restart
	 * @param closeButton Reference to the object that acts as a launch button Server closing
	 * @param txtLog Reference to the object used for input and output of the information related to dispatching 
	 * @param monitor Monitor executing. 
	 */
	public SocketServerAlive(JPanel statusPanel, JButton openButton, JButton closeButton, JTextArea txtLog, Monitor monitor)
	{
		this.statusPanel = statusPanel;
        this.openButton = openButton;
        this.closeButton = closeButton;
        this.monitor = monitor;    
        // Sets the initial light and enables exactly one of the two server buttons.
        if (this.monitor.getServerActive()) markServerUp();
        else markServerDown();
	}
    
    /**
     * Start the thread.
     */	
	public void run()
	{
		while (running)
		{
            try
            {
            	// Each round sends a test ping, sleeps 3 seconds, and then reads the flag that
            	// SocketClient's thread sets on TestOK.
            	monitor.messageFromClient(Monitor.MSG_TEST);
            	//Evaluate the success of the test.
	            this.sleep(3000);
                // State is changed only on a transition. While the server is down,
                // setServerActive(false) is not repeated, so it does not close the connection the
                // next ping reopens.
                if (monitor.getTestFlag()){
                	if (!monitor.getServerActive()) markServerUp();                    
                }
                else if (monitor.getServerActive()) markServerDown();                    
            }
            catch (InterruptedException ie)
            {
            	// An interrupted sleep marks the server down, but the loop keeps running.
            	markServerDown();
            }
		}
	}
    
    /**
     * Auxiliary method that marks the status off the Server.
     */	
    private void markServerDown(){
        // Marking the server inactive also closes the socket, so the next ping tries a new
        // connection.
        monitor.setServerActive(false);
		statusPanel.setBackground(Color.red);
        openButton.setEnabled(true);
        closeButton.setEnabled(false);
    }    
    
    /**
     * Auxiliary method that marks the status of the active Server.
     */	
   private void markServerUp(){
        monitor.setServerActive(true);
		statusPanel.setBackground(Color.green);
        openButton.setEnabled(false);
        closeButton.setEnabled(true);
    }    
    
    /**
     * Method to close the thread.
     */
    public void close()
    {
        // This takes effect only after the current sleep, up to 3 seconds later.
        running = false;
    }	
}
