package com.st.automatic.monitor;

import com.talvalor.Parameters;
import com.st.automatic.dispatcher.Dispatcher;
import com.st.automatic.dispatcher.DispatcherMain;
import com.st.automatic.dispatcher.GenericElementVo;
import com.st.automatic.dispatcher.MonitorElementVo;
import com.st.automatic.dispatcher.XMLUtil;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import org.w3c.dom.Element;

/**
 * Management class for initializing the Monitor, instances and threads for the 
 * management of the Dispatcher Monitor loads the XML file with configuration 
 * parameters for TCP Connection, creates the instances and threads used by 
 * the Dispatcher managing the event's sending messages through the
 * socket.
 * @see SocketServerAlive
 * @see SocketClient
 *
 */
public class Monitor 
{    
    //Constant representing the message sent to the Dispatcher to shul-down the Monitor.
    public static final String MSG_CLOSE_MONITOR        = "Bye";
    //Constant representing the message sent to the Dispatcher to shut-down the Server.
    public static final String MSG_CLOSE_DISPATCHER     = "Bajar";
    //Constant representing the message sent to Dispatcher to verify the connectivity and status of the Server.
    public static final String MSG_TEST                 = "TestCommand";
    //Constant representing the message sent from Dispatcher informing that it is alive.
    public static final String MSG_TESTOK               = "TestOK";
    public static final String sep = System.getProperty("file.separator");

    //Connection and log settings read from the configuration file
	private String serverHost = "";
	private int serverPort = 0;
    private int maxLine = 0, deleteCount = 0;
    private boolean serverActive = false; 
    private boolean closing = false; 
    private boolean testFlag = false;
    
    //Connection to the server
    private PrintWriter writer = null;
    private BufferedReader reader = null;
    private Socket socket = null;
    
    //Reference to the Threads
    private SocketClient clientThread = null;
    private SocketServerAlive aliveThread = null;
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // The constructor builds and shows the window. The Swing and socket threads keep the
        // process running after main returns.
        new Monitor();
    }
    
    /**
	 * Constructor method
	 * Loads the configuration file.
	 * Instantiates the class FrmMonitor.
	 */
    public Monitor(){
        try {
            //Loads the configuration file for the Monitor
            Element elParams = XMLUtil.loadDocument(DispatcherMain.dirXmlFileMonitor);
            //loads the Host and Port for conection
            loadServerConfig(elParams);
            //loads the configuration for the Log
            loadMonitorConfig(elParams);                                    
            //Windows
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            FrmMonitor fm = new FrmMonitor(this);
            //Validate frames that have preset sizes
    	    boolean packFrame = false;
    	    if (packFrame){
    	      fm.pack();
    	    }
    	    else {
    	      fm.validate();
    	    }
    	    //Center window on the screen
    	    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    	    Dimension frameSize = fm.getSize();
    	    // The size is clamped so the centred position is never negative. For a 1024x768 screen
    	    // and a 616x472 frame, the location is (204,148).
    	    if (frameSize.height > screenSize.height) {
    	      frameSize.height = screenSize.height;
    	    }
    	    if (frameSize.width > screenSize.width) {
    	      frameSize.width = screenSize.width;
    	    }
    	    fm.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    	    fm.setVisible(true);
        } 
        catch (Exception e){
            e.printStackTrace();
        }
    }    
    
	/**
	 * Load the Monitor configuration parameters xml file.
	 * @param root
	 */
	private void loadServerConfig(Element root){
		//Server element
		GenericElementVo genericEl = XMLUtil.getGenericElement(root);
		if(genericEl != null){
    		//Set values from XML file
			serverHost = genericEl.getLocalHostSocket();
			// The current serverPort (0) is passed as the fallback value.
			serverPort = Dispatcher.getInt(genericEl.getPortSocket(), serverPort);
		}
	}
    
	/**
	 * Load the Monitor Log configuration parameters xml file.
	 * @param root
	 */
	private void loadMonitorConfig(Element root){
		//Monitor element
		MonitorElementVo monitorEl = XMLUtil.getMonitorElement(root);
		if(monitorEl != null){
    		//Set values from XML file
			deleteCount = Dispatcher.getInt(monitorEl.getCountDel(), 1);
			maxLine = Dispatcher.getInt(monitorEl.getMaxLine(), 1000);
		}
	}    
    
    /**
     * Method that performs the connection to the Dispatcher Server, create streams I/O for the 
     * communication, signals the events generated by on connection and returns the resultado of the.
	 * attempt concanovividad. 
	 * Returns the String message indicating that the Server is alive to continue
     * with the rest of the treatment and other reporting any problem that occurred 
     * in this attempt
     * @return String message of the result of attempt.	 
     */    
    public String setClientServer() {
		try
		{
			// A socket is opened only when none exists. While one is held, this returns "Server is
			// Alive" without checking it. closeConnection sets it back to null, so the next
			// MSG_TEST reconnects.
			if ( socket == null ) {
				socket = new Socket( serverHost, serverPort );
				
				// Autoflush covers println only. messageFromClient uses write, so it calls flush
				// itself.
				writer = new PrintWriter(socket.getOutputStream(), true);
				reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), Parameters.APP_ENCODING));
                // An empty string means a new connection was made. createThreads adds "\n", so the
                // log then starts with a blank line.
                return "";
			}else
                return "Server is Alive";
		} catch ( UnknownHostException e ) {
            socket = null;
            return (serverHost + " is not accessible.");
	    } catch ( IOException e ) {
            socket = null;
            return ("Can't connect to " + serverHost + ".");
		}
    }
    
    /**
	 * Method that creates the threads used for management of the Monitor, creating the thread
	 * for socket and graphic light,
	 * Arguments of this method are references to graphic components, to allow threads that serve them.
	 * @param log Reference to the object used for input and output of the information related to dispatching 
	 * @param statusPanel Reference to the object used to show the connection status with the Dispatcher.
	 * @param openButton Reference to the object that acts as a launch button Server restart
	 * @param closeButton Reference to the object that acts as a launch button Server closing
	 */	
	public void createThreads(JTextArea log, JPanel statusPanel, JButton openButton, JButton closeButton){
		// The connection is tried before the threads start, so SocketClient's first read can find
		// a reader. The result becomes the first log line.
		String connStatus = setClientServer() + "\n";
		
        clientThread = new SocketClient(log
                , maxLine            
                , deleteCount             
                , this
                , connStatus);
		// Each thread is named after its class so it can be told apart in thread dumps.
		clientThread.setName(clientThread.getClass().getName());
		clientThread.start();
    		
		aliveThread = new SocketServerAlive(statusPanel, openButton, closeButton, log, this);
		aliveThread.setName(aliveThread.getClass().getName());
		aliveThread.start();
	}
	
    /**
	 * Sets the flag indicating whether the server is active.	 
	 * @param flag The value to assign the flag.
	 */
	public void setServerActive( boolean flag ) { 
        serverActive = flag;
        // Marking the server inactive also closes the connection, sending "Bye" first if a writer
        // exists.
        if ( !serverActive ) closeConnection();
    }
	
    /**
	 * Returns the value of the status flag of the server.	 
	 */    
    public boolean getServerActive(){
    	return serverActive;
    }

    /**
	 * Sets the flag flagTest.	 
	 * @param flag The value to assign the flag.
	 */
	private void setTestFlag( boolean flag ) { 
		testFlag = flag; 
	}

    /**
	 * Returns the value of the flag test flag.	 
	 */    
    public boolean getTestFlag(){
    	return testFlag;
    }
    
    /**
	 * Method for reading messages arriving from the Dispatcher via streams I / O with the server.	 
     * @return String line read from the messages socket.
     */
    public String messageFromServer() {
        try { 
        	if (reader == null) return null;
            String messaggio = reader.readLine();
            // Only an exact "TestOK" sets the flag that SocketServerAlive reads after its sleep.
            if (messaggio != null) if (messaggio.equals(MSG_TESTOK)) setTestFlag(true);
            return messaggio;
        }
        catch (Exception e){
            // On any read failure the connection is dropped and reader becomes null. Later calls
            // return null until a test ping reconnects.
            closeConnection();
            return null;
        }
    }

    /**
	 * Method for sending messages from the Dispatcher via streams I / O with the server.	 
     */
    public void messageFromClient(String msg) {
        // While openServer runs, nothing is sent, including test pings, so no reconnect happens
        // while the Dispatcher starts.
        if ( !closing ) {
        	// Before every test ping the flag is cleared and a missing connection is reopened.
        	// Each 3-second round therefore needs its own TestOK reply.
        	if (msg.equals(MSG_TEST)){
        		setTestFlag(false);
        		setClientServer();
        	}
	        if (writer != null){
	        	writer.write(msg + "\n");
	        	writer.flush();
	        }
        }
    }
        
    /**
	 * Method to restar the Dispatcher server.	 
	 * @param cmd Command line used to restart the server.
	 */    
	public boolean openServer(String cmd){
		boolean result = false;
		closing = true;
		// If the server is already active, nothing is started and false is returned.
		if (!getServerActive()){
	    	// Starting it and/or restart 
	    	DispatcherMain disp = new DispatcherMain(cmd);  
	    	result = disp.openDispatcher(); 
		}
		closing = false;
		return result;
	}

    /**
	 * Method to close the Dispatcher server.	 
	 */        
	public boolean closeServer(){
    	messageFromClient(MSG_CLOSE_DISPATCHER);
    	// Always true, because the message is sent without waiting for a reply.
    	return true;
	}
	    
    /**
	 * Method for closing the connection to the Dispatcher.	 
	 */
	private void closeConnection() {
        try {
            // "Bye" goes out before the streams are shut down. It is skipped while closing is set.
            if ( writer instanceof PrintWriter )
                messageFromClient(MSG_CLOSE_MONITOR);
            if ( socket instanceof Socket ){
    			socket.shutdownInput();
    			socket.shutdownOutput();
                socket.close();
                socket = null;
            }
            if ( reader instanceof BufferedReader ) {
                reader.close();
                reader = null;                
            }
            if ( writer instanceof PrintWriter ) {
                writer.close();
                writer = null;
            }
		} catch ( Exception e ) {
            // Even on failure all three fields are cleared, so setClientServer can open a fresh
            // socket.
            socket = null;
            reader = null;
            writer = null;
		}
	}
    
    /**
	 * Method for closing the Monitor.	 
	 */
    public void close(){
        try{
        	closeConnection();
        	
            if ( clientThread instanceof SocketClient) {
                clientThread.close();
                clientThread = null;
            }
            if ( aliveThread instanceof SocketServerAlive) {
                aliveThread.close();
                aliveThread = null;
            }
        } catch (Exception e){
            clientThread = null;
            aliveThread = null;
        }
        // The JVM ends here. The threads' close calls only clear their loop flags.
        System.exit(0);        
    }
}
