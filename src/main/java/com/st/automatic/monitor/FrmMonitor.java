package com.st.automatic.monitor;

import com.st.automatic.dispatcher.DispatcherMain;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Graphic window of the Dispatcher Monitor. 
 * @see Monitor
 *
 */
public class FrmMonitor extends JFrame 
{
	private static final long serialVersionUID = 8198034922857941161L;
	JPanel contentPane;
    JPanel contentLog;
    JPanel contentButtons;        
    JScrollPane jScrollPane1 = new JScrollPane();
    JTextArea txtLog = new JTextArea();
	JPanel luz = new JPanel();
    JButton btnOpen = new JButton();
    JButton btnClose = new JButton();
    JButton btnCloseMonitor = new JButton();

    /**
     * The same 130x30 size is used as minimum, maximum and preferred, so all three buttons keep
     * one size.
     */
    Dimension dimButton     = new Dimension(130,30);
    
    Monitor monitor = null;
    
	/**
	 * Constructor Method.
	 * Auxiliary methods are called for enabling events and controls.	 
	 */
    public FrmMonitor(Monitor monitor){
    	this.monitor = monitor;
        // Lets processWindowEvent receive window events even though no WindowListener is
        // registered.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try	{
            initComponents();
        }
        catch(Exception ex){}
    }    
    
    /**
	 * Auxiliary method for initializing controls objects.	 
	 */
    private void initComponents() throws Exception{
    	//Windows
        this.setResizable(false);
        // The size is fixed and the window cannot be resized. 616x472 holds the 600x400 log pane
        // above the 30-pixel button row.
        this.setSize(new Dimension(616, 472));
        this.setTitle("Monitor");
        contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(new BorderLayout());
        //textArea (listLog)
        jScrollPane1.setPreferredSize(new Dimension(600, 400));        
        // The text area sits inside the scroll pane's viewport, so a log longer than 400 pixels
        // scrolls.
        jScrollPane1.getViewport().add(txtLog, null);
        txtLog.setBackground(Color.black);
        txtLog.setForeground(Color.white);
        txtLog.setToolTipText("");
        txtLog.setEditable(false);
        txtLog.setSelectedTextColor(Color.black);
        txtLog.setSelectionColor(Color.white);
        //Object luz
        luz.setBackground(new Color(0,0,0));
        luz.setPreferredSize(new Dimension(30,30));
        
        //btnClose
        btnClose.setEnabled(false); //start
        btnClose.setMaximumSize(dimButton);
        btnClose.setMinimumSize(dimButton);
        btnClose.setPreferredSize(dimButton);
        btnClose.setText("Close Dispatcher");
        btnClose.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                btnClose_actionPerformed(e);
            }
        });                
        //btnCloseMonitor
        btnCloseMonitor.setMaximumSize(dimButton);
        btnCloseMonitor.setMinimumSize(dimButton);
        btnCloseMonitor.setPreferredSize(dimButton);
        btnCloseMonitor.setText("Close");
        btnCloseMonitor.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                btnCloseMonitor_actionPerformed(e);
            }
        });
        //btnOpen
        btnOpen.setEnabled(false); //start
        btnOpen.setMaximumSize(dimButton);
        btnOpen.setMinimumSize(dimButton);
        btnOpen.setPreferredSize(dimButton);
        btnOpen.setText("Start Dispatcher");
        btnOpen.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                btnOpen_actionPerformed(e);
            }
        });
        contentLog = new JPanel(new FlowLayout());            
        contentLog.add(jScrollPane1);    		 
        contentButtons = new JPanel(new FlowLayout());            
        contentButtons.add(luz);
        contentButtons.add(btnOpen);
        contentButtons.add(btnClose);
        contentButtons.add(btnCloseMonitor);
        contentPane.add(contentLog,BorderLayout.NORTH);
        // The threads are created only after every control they are handed has been built. Both
        // server buttons start disabled, and SocketServerAlive enables one of them when it is
        // constructed.
        contentPane.add(contentButtons,BorderLayout.SOUTH);
        
        //Create the threads for this monitor.
        monitor.createThreads(txtLog, luz, btnOpen, btnClose);
    }
    
    /**
	 * Window event capture method.
     * Add code to handle when closing the window.
     * @param e Event object.
     */    
    protected void processWindowEvent(WindowEvent e) 
    {
        // The default handling runs first. monitor.close then ends the process through
        // System.exit, so nothing after it runs.
        super.processWindowEvent(e);
        //Code to handle when closing the window
        if(e.getID() == WindowEvent.WINDOW_CLOSING){
        	monitor.close();
        }
    }
    
    /**
     * Button event capture method shutdown the Monitor.
     * @param e Event object.
     */    
    void btnCloseMonitor_actionPerformed(ActionEvent e) {
    	// This ends the whole process, not just the window.
    	monitor.close();
    }
    
    /**
     * Button event capture method close the Dispatcher.
     * @param e Event object.
     */    
    void btnClose_actionPerformed(ActionEvent e) {
    	// This only sends the shutdown text. The light and buttons change once the next liveness
    	// test goes unanswered.
    	monitor.closeServer();
    }
    
    /**
     * Button event capture method restar the Dispatcher.
     * @param e Event object.
     */    
    void btnOpen_actionPerformed(ActionEvent e) {
    	// DispatcherMain.pathXmlFileMonitor is passed as the command the Dispatcher is started
    	// with. Nothing is started if the server is already marked active.
    	monitor.openServer(DispatcherMain.pathXmlFileMonitor);    	
    }
    
    /**
     * Button event capture method to access the configuration.
     * @param e Event object.
     */    
    void btnConf_actionPerformed(ActionEvent e) {
    }    
    
    /**
	 * Method to write the TextArea.	 
	 * @param str String to write the output.
	 */
    public synchronized void append(String str){
        // The method locks on this frame, so calls made through it append whole strings one after
        // another.
        txtLog.append(str);
    }
}
