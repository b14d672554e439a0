/*
 * Presents a Swing form that edits the monitor's XML configuration and writes it back to disk. On
 * construction the widgets are built and laid out. The existing file is then loaded through
 * XMLUtil, and its value objects are copied into the text fields and checkboxes. On OK the widget
 * contents are copied into new value objects, and each object serializes itself through toString
 * into a descriptor file. That file is written to a temp file, then swapped in with a backup. The
 * xmlSaved flag carries the result of the write back to the OK handler, which either closes the
 * form or reports an error.
 */
package com.st.automatic.monitor;

import com.st.automatic.dispatcher.DispatcherElementVo;
import com.st.automatic.dispatcher.DispatcherMain;
import com.st.automatic.dispatcher.GenericElementVo;
import com.st.automatic.dispatcher.MonitorElementVo;
import com.st.automatic.dispatcher.VerifierElementVo;
import com.st.automatic.dispatcher.XMLUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.w3c.dom.Element;

/**
 * The widgets are package-visible fields so the builder and display methods can reach them
 * directly. For each process type, a checkbox and text field pair is read by generateXMLFile and
 * written by displayData in step.
 */
public class FrmConfig extends JFrame {
  private static final long serialVersionUID = 8041447779231620158L;
  JTextField txtSockHost = new JTextField();
  JCheckBox chkRE = new JCheckBox();
  JTextField txtTimeRE = new JTextField();
  JTextField txtDealerProc = new JTextField();
  JCheckBox chkWS = new JCheckBox();
  JTextField txtTimeWS = new JTextField();
  JLabel jLabel211 = new JLabel();
  JTextField txtDelLines = new JTextField();
  JLabel jLabel210 = new JLabel();
  JTextField txtTimeDealerProc = new JTextField();
  JTextField txtTimeCST = new JTextField();
  JPanel jPanel6 = new JPanel();
  JPanel jPanel4 = new JPanel();
  JPanel jPanel3 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JTextField txtMaxThrDeaPro = new JTextField();
  JTextField txtTimeCSL = new JTextField();
  JCheckBox chkPU = new JCheckBox();
  JLabel jLabel9 = new JLabel();
  JLabel jLabel8 = new JLabel();
  JCheckBox chkPS = new JCheckBox();
  JCheckBox chkCUV = new JCheckBox();
  JTextField txtTimePU = new JTextField();
  JLabel jLabel7 = new JLabel();
  JLabel jLabel6 = new JLabel();
  JTextField txtTimePS = new JTextField();
  JLabel jLabel4 = new JLabel();
  JCheckBox chkPO = new JCheckBox();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JTextField txtTimePO = new JTextField();
  JTextField txtBranchProc = new JTextField();
  JLabel jLabel1 = new JLabel();
  JCheckBox chkPE = new JCheckBox();
  JTextField txtTimePE = new JTextField();
  JTextField txtSockPort = new JTextField();
  JButton btnCancel = new JButton();
  JTextField txtTimeCRS = new JTextField();
  JLabel jLabel29 = new JLabel();
  JLabel jLabel28 = new JLabel();
  JTextField txtTimeBranchProc = new JTextField();
  JLabel jLabel27 = new JLabel();
  JLabel jLabel26 = new JLabel();
  JLabel jLabel25 = new JLabel();
  JLabel jLabel24 = new JLabel();
  JLabel jLabel23 = new JLabel();
  JLabel jLabel22 = new JLabel();
  JLabel jLabel21 = new JLabel();
  JLabel jLabel20 = new JLabel();
  JTextField txtMaxThrBraPro = new JTextField();
  JCheckBox chkMonRemAcc = new JCheckBox();
  JTextField txtLogDir = new JTextField();
  JLabel jLabel19 = new JLabel();
  JTextField txtEJBHost = new JTextField();
  JLabel jLabel18 = new JLabel();
  JCheckBox chkCST = new JCheckBox();
  JLabel jLabel17 = new JLabel();
  JLabel jLabel16 = new JLabel();
  JLabel jLabel15 = new JLabel();
  JLabel jLabel14 = new JLabel();
  JLabel jLabel13 = new JLabel();
  JLabel jLabel12 = new JLabel();
  JLabel jLabel11 = new JLabel();
  JLabel jLabel10 = new JLabel();
  JCheckBox chkCSL = new JCheckBox();
  JCheckBox chkCRS = new JCheckBox();
  JCheckBox chkSP = new JCheckBox();
  JTextField txtTimeSP = new JTextField();
  JTextField txtLogName = new JTextField();
  /**
   * Despite its name, this field holds the dispatcher's control process time. displayData fills it
   * from getTimeControlProcess, and buildDispatcherVo writes it back with setTimeControlProcess.
   */
  JTextField txtSockHost2 = new JTextField();
  JTextField txtTimeCUV = new JTextField();
  JButton btnOK = new JButton();
  JCheckBox chkRemoteAcc = new JCheckBox();
  JTextField txtMaxLines = new JTextField();
  JCheckBox chkRU = new JCheckBox();
  JTextField txtTimeRU = new JTextField();
  JTextField txtEJBPort = new JTextField();
  JLabel jLabel30 = new JLabel();
  JTextField txtMaxReintent = new JTextField();
  JLabel jLabel31 = new JLabel();
  /**
   * When both rows and columns are non-zero, GridLayout keeps the row count and derives the
   * columns from the component count. jPanel6 gets 18 components, so it has (18 + 6 - 1) / 6 = 3
   * columns: checkbox, time field and unit label.
   */
  GridLayout gridLayout1 = new GridLayout(6,6,5,5);
  GridLayout gridLayout2 = new GridLayout(2,4,5,5);
  GridLayout gridLayout3 = new GridLayout(1,5,5,5);
  JPanel jPanel7 = new JPanel();
  GridLayout gridLayout4 = new GridLayout(2,1,5,5);
  JLabel jLabel5 = new JLabel();
  JPanel jPanel9 = new JPanel();
  GridLayout gridLayout6 = new GridLayout(2,1,5,5);
  JLabel jLabel32 = new JLabel();
  JPanel jPanel5 = new JPanel();
  GridLayout gridLayout8 = new GridLayout(1,6,5,5);
  /**
   * jPanel3 holds five components in two rows, giving (5 + 2 - 1) / 2 = 3 columns. The log name
   * label, its field and the remote access box sit on top; the log directory label and field sit
   * below, with an empty third cell.
   */
  GridLayout gridLayout9 = new GridLayout(2,3,5,5);
  JPanel jPanel11 = new JPanel();
  /**
   * jPanel11 receives 18 components: six process rows of three cells each, matching jPanel6 beside
   * it.
   */
  GridLayout gridLayout10 = new GridLayout(6,3,5,5);
  JPanel jPanel12 = new JPanel();
  GridLayout gridLayout11 = new GridLayout(1,2,5,5);
  JPanel jPanel13 = new JPanel();
  GridLayout gridLayout12 = new GridLayout(1,6,5,5);
  GridLayout gridLayout13 = new GridLayout(1,6,5,5);
  JPanel jPanel14 = new JPanel();
  JPanel jPanel8 = new JPanel();
  /**
   * jPanel8 places jPanel11 and jPanel6 side by side, forming the two columns of process
   * checkboxes.
   */
  GridLayout gridLayout5 = new GridLayout(1,2);
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Only writeXMLFile sets this flag. It is reset to false at the start of each write and set to
   * true only when the temp file is renamed onto the target. btnOK_actionPerformed reads it right
   * after generateXMLFile returns.
   */
  private boolean xmlSaved = false;

  /**
   * initComponents must run before readXMLFile, because displayData writes into the widgets it
   * configures. Read errors are caught inside readXMLFile, so a missing file still shows the form
   * with empty fields. An exception from any other step skips the remaining steps, including
   * setVisible.
   */
  public FrmConfig(){
    try {
      initComponents();
      readXMLFile();
      // The size read here is the 700x500 set in initComponents. On a 1920x1080 screen the window
      // is placed at ((1920 - 700) / 2, (1080 - 500) / 2) = (610, 290).
      Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dimWindow = this.getSize();
      this.setLocation((dimScreen.width-dimWindow.width)/2,(dimScreen.height-dimWindow.height)/2);
      this.setVisible(true);
    }catch (Exception e){}
  }
  /**
   * Builds the fixed-size form: sets the texts, attaches the button listeners, fills each panel,
   * and places the panels as rows of a single-column GridBagLayout. Each panel's vertical position
   * comes from its gridy value, not from the order of the add calls, so reordering the adds does
   * not move the panels.
   */
  private void initComponents() throws Exception{
    this.setResizable(false);
    this.setSize(new Dimension(700, 500));
    jPanel6.setLayout(gridLayout1);
    jLabel210.setText("milliseconds");
    jLabel211.setText("milliseconds");
    chkWS.setText("Process WS");
    chkWS.setHorizontalTextPosition(SwingConstants.LEFT);
    chkRE.setText("Process RE");
    chkRE.setHorizontalTextPosition(SwingConstants.LEFT);
    jPanel4.setLayout(gridLayout3);
    jPanel3.setLayout(gridLayout9);
    jPanel2.setLayout(gridLayout2);
    chkPU.setHorizontalTextPosition(SwingConstants.LEFT);
    chkPU.setText("Process PU");
    jLabel9.setText("Log Directory");
    jLabel8.setText("Log File Name");
    chkPS.setHorizontalTextPosition(SwingConstants.LEFT);
    chkPS.setText("Process PS");
    chkCUV.setHorizontalTextPosition(SwingConstants.LEFT);
    chkCUV.setText("Process CUV");
    jLabel7.setText("milliseconds");
    jLabel6.setText("Ctrl. Prcs. Time");
    jLabel4.setText("EJB Host");
    chkPO.setHorizontalTextPosition(SwingConstants.LEFT);
    chkPO.setText("Process PO");
    jLabel3.setText("Socket Host");
    jLabel2.setText("EJB Port (Def. = 900)");
    jLabel1.setText("Socket Port (Def. = 7777)");
    chkPE.setHorizontalTextPosition(SwingConstants.LEFT);
    chkPE.setText("Process PE");
    btnCancel.setText("Cancel");
    btnCancel.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          btnCancel_actionPerformed(e);
        }
    });
    jLabel29.setText("milliseconds");
    jLabel28.setText("milliseconds");
    jLabel27.setText("milliseconds");
    jLabel26.setText("milliseconds");
    jLabel25.setText("milliseconds");
    jLabel24.setText("milliseconds");
    jLabel23.setText("milliseconds");
    jLabel22.setText("milliseconds");
    jLabel21.setText("milliseconds");
    jLabel20.setText("milliseconds");

    chkMonRemAcc.setText("Remote Access");
    chkMonRemAcc.setHorizontalTextPosition(SwingConstants.LEFT);
    jLabel19.setText("Max. Threads");
    jLabel18.setText("Max. Threads");
    chkCST.setHorizontalTextPosition(SwingConstants.LEFT);
    chkCST.setText("Process CST");
    jLabel17.setText("milliseconds");
    jLabel16.setText("Time");
    jLabel15.setText("Dealer Import File Process (Ex: CRE;CPX)");
    jLabel14.setText("milliseconds");
    jLabel13.setText("Time");
    jLabel12.setText("Branch Import File  Process (Ex: PU;RE)");
    jLabel11.setText("Delete Lines");
    jLabel10.setText("Max. Lines");
    chkCSL.setHorizontalTextPosition(SwingConstants.LEFT);
    chkCSL.setText("Process CSL");
    chkCRS.setHorizontalTextPosition(SwingConstants.LEFT);
    chkCRS.setText("Process CRS");
    chkSP.setHorizontalTextPosition(SwingConstants.LEFT);
    chkSP.setText("Process SP");
    btnOK.setText("OK");
    btnOK.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          btnOK_actionPerformed(e);
        }
    });
    chkRemoteAcc.setHorizontalTextPosition(SwingConstants.LEFT);
    chkRemoteAcc.setText("Remote Access");
    chkRU.setHorizontalTextPosition(SwingConstants.LEFT);
    chkRU.setText("Process RU");
    this.setTitle("Configuration");
    // Each panel added below goes in column 0, with gridy 0 to 9 giving its row. The anchor value
    // 10 is GridBagConstraints.CENTER and fill 2 is HORIZONTAL, so most rows stretch to the window
    // width. ipadx and ipady then enlarge or shrink each row's preferred size.
    this.getContentPane().setLayout(gridBagLayout1);
    jLabel30.setText("Max. Reintent");
    jLabel31.setText("seconds");
    jPanel7.setLayout(gridLayout4);
    jLabel5.setText(" (Def. = 10)");
    jPanel9.setLayout(gridLayout6);
    jLabel32.setText(" (Def. = 10)");
    jPanel5.setLayout(gridLayout8);
    jPanel11.setLayout(gridLayout10);
    jPanel12.setLayout(gridLayout11);
    jPanel13.setLayout(gridLayout12);
    jPanel14.setLayout(gridLayout13);
    jPanel8.setLayout(gridLayout5);
    // A GridLayout panel fills its cells in row order, so this add sequence decides which widget
    // sits in which cell. The same holds for every GridLayout panel below.
    jPanel3.add(jLabel8, null);
    jPanel3.add(txtLogName, null);
    jPanel3.add(chkRemoteAcc, null);
    jPanel3.add(jLabel9, null);
    jPanel3.add(txtLogDir, null);
    this.getContentPane().add(jPanel4, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, 10, 2, new Insets(10, 8, 0, 5), 14, -4));
    jPanel5.add(jLabel6, null);
    jPanel5.add(txtSockHost2, null);
    jPanel5.add(jLabel7, null);
    jPanel5.add(jLabel30, null);
    jPanel5.add(txtMaxReintent, null);
    jPanel5.add(jLabel31, null);
    this.getContentPane().add(jPanel3, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, 10, 2, new Insets(0, 5, 0, 5), 249, -9));
    jPanel9.add(jLabel15, null);
    jPanel9.add(txtDealerProc, null);
    this.getContentPane().add(jPanel13, new GridBagConstraints(0, 7, 1, 1, 1.0, 1.0, 10, 2, new Insets(0, 8, 0, 6), 132, 1));
    jPanel14.add(jLabel13, null);
    jPanel14.add(txtTimeBranchProc, null);
    jPanel14.add(jLabel14, null);
    jPanel14.add(jLabel18, null);
    jPanel14.add(txtMaxThrBraPro, null);
    jPanel14.add(jLabel5, null);
    this.getContentPane().add(jPanel9, new GridBagConstraints(0, 6, 1, 1, 1.0, 1.0, 10, 2, new Insets(11, 6, 0, 7), 365, 0));
    jPanel2.add(jLabel2, null);
    jPanel2.add(txtEJBPort, null);
    jPanel2.add(jLabel1, null);
    jPanel2.add(txtSockPort, null);
    jPanel2.add(jLabel3, null);
    jPanel2.add(txtSockHost, null);
    jPanel2.add(jLabel4, null);
    jPanel2.add(txtEJBHost, null);
    jPanel4.add(jLabel10, null);
    jPanel4.add(txtMaxLines, null);
    jPanel4.add(jLabel11, null);
    jPanel4.add(txtDelLines, null);
    jPanel4.add(chkMonRemAcc, null);
    this.getContentPane().add(jPanel7, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, 10, 2, new Insets(10, 6, 0, 6), 376, 0));
    this.getContentPane().add(jPanel2, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 10, 2, new Insets(12, 6, 1, 8), 35, -3));
    jPanel7.add(jLabel12, null);
    jPanel7.add(txtBranchProc, null);
    this.getContentPane().add(jPanel14, new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0, 10, 2, new Insets(0, 7, 0, 6), 132, 0));
    this.getContentPane().add(jPanel5, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 10, 2, new Insets(11, 5, 0, 5), -150, 0));
    jPanel6.add(chkRU, null);
    jPanel6.add(txtTimeRU, null);
    jPanel6.add(jLabel21, null);
    jPanel6.add(chkSP, null);
    jPanel6.add(txtTimeSP, null);
    jPanel6.add(jLabel28, null);
    jPanel6.add(chkCRS, null);
    jPanel6.add(txtTimeCRS, null);
    jPanel6.add(jLabel29, null);
    jPanel6.add(chkCSL, null);
    jPanel6.add(txtTimeCSL, null);
    jPanel6.add(jLabel210, null);
    jPanel6.add(chkCUV, null);
    jPanel6.add(txtTimeCUV, null);
    jPanel6.add(jLabel211, null);
    jPanel6.add(chkCST, null);
    jPanel6.add(txtTimeCST, null);
    jPanel6.add(jLabel20, null);
    // The button row uses fill 0 (NONE), so OK and Cancel keep their preferred width and stay
    // centered between wide side insets.
    this.getContentPane().add(jPanel12, new GridBagConstraints(0, 9, 1, 1, 1.0, 1.0,
            10, 0, new Insets(6, 72, 9, 79), 25, -3));
    jPanel8.add(jPanel11, null);
    jPanel8.add(jPanel6, null);
    jPanel11.add(chkPS, null);
    jPanel11.add(txtTimePS, null);
    jPanel11.add(jLabel22, null);
    jPanel11.add(chkPE, null);
    jPanel11.add(txtTimePE, null);
    jPanel11.add(jLabel23, null);
    jPanel11.add(chkWS, null);
    jPanel11.add(txtTimeWS, null);
    jPanel11.add(jLabel24, null);
    jPanel11.add(chkPO, null);
    jPanel11.add(txtTimePO, null);
    jPanel11.add(jLabel25, null);
    jPanel11.add(chkPU, null);
    jPanel11.add(txtTimePU, null);
    jPanel11.add(jLabel26, null);
    jPanel11.add(chkRE, null);
    jPanel11.add(txtTimeRE, null);
    jPanel11.add(jLabel27, null);
    jPanel12.add(btnOK, null);
    jPanel12.add(btnCancel, null);
    jPanel13.add(jLabel16, null);
    jPanel13.add(txtTimeDealerProc, null);
    jPanel13.add(jLabel17, null);
    jPanel13.add(jLabel19, null);
    jPanel13.add(txtMaxThrDeaPro, null);
    jPanel13.add(jLabel32, null);
    // Row 8 holds the process checkbox grid and uses fill 1 (BOTH), making it the only row that
    // grows in both directions.
    this.getContentPane().add(jPanel8, new GridBagConstraints(0, 8, 1, 1, 1.0, 1.0, 10, 1, new Insets(14, 6, 0, 5), -34, -32));
  }
  /**
   * Closes the form without writing anything. Edits made on screen are discarded, because only
   * btnOK_actionPerformed calls generateXMLFile.
   */
  void btnCancel_actionPerformed(ActionEvent e) {
    this.setVisible(false);
    this.dispose();
  }
  /**
   * The file is written before the warning. If writing failed, an error is shown and the form
   * stays open. The modal dialog blocks, so dispose runs after the user acknowledges it.
   */
  void btnOK_actionPerformed(ActionEvent e) {
    generateXMLFile();
    if (!xmlSaved){
      // The error dialog is parented to this still-visible frame. Returning here keeps every
      // entered value on screen, so the user can press OK again.
      JOptionPane.showMessageDialog(this,"The XML configuration file could not be written.","Error",JOptionPane.ERROR_MESSAGE);
      return;
    }
    // The frame is hidden before the warning appears, so the warning is shown with no parent
    // component.
    this.setVisible(false);
    JOptionPane.showMessageDialog(null,"The XML file must be copied to the server and the dispatcher must be re-started for the new configuration to take effect.","Atention",JOptionPane.WARNING_MESSAGE);
    this.dispose();
  }
  /**
   * Loads the document from DispatcherMain.dirXmlFileMonitor and uses XMLUtil to split it into the
   * dispatcher, monitor and generic value objects plus the verifier collection. All four are
   * passed to displayData. Because displayData runs inside the same try, an exception partway
   * through leaves the fields filled so far and the rest blank, reported only by a message on
   * standard error.
   */
  void readXMLFile(){
    Element dispatcherElement = null;
    try {
      dispatcherElement = XMLUtil.loadDocument(DispatcherMain.dirXmlFileMonitor);
      displayData(
          XMLUtil.getDispatcherElement(dispatcherElement),
          XMLUtil.getMonitorElement(dispatcherElement),
          XMLUtil.getGenericElement(dispatcherElement),
          XMLUtil.getVerifierElement(dispatcherElement));
    }catch(Exception e){
      System.err.println("An error occurred while reading a Monitor XML configuration file.");
    }
  }
  /**
   * Copies the value objects into the form. Generic values fill the host and port fields,
   * dispatcher values fill the control time, reintent count and log fields, and monitor values
   * fill the line limits. Verifier entries are then matched to the checkbox rows.
   */
  void displayData(DispatcherElementVo dispatcherElementVo,MonitorElementVo monitorElementVo,
                   GenericElementVo genericElementVo,Collection verifierElementVos){
    txtEJBPort.setText(genericElementVo.getPortEJB());
    txtSockPort.setText(genericElementVo.getPortSocket());
    txtEJBHost.setText(genericElementVo.getLocalHostEJB());
    txtSockHost.setText(genericElementVo.getLocalHostSocket());
    txtSockHost2.setText(dispatcherElementVo.getTimeControlProcess());
    txtMaxReintent.setText(dispatcherElementVo.getMaxReintent());
    txtLogName.setText(dispatcherElementVo.getLogName());
    txtLogDir.setText(dispatcherElementVo.getLogDir());
    txtMaxLines.setText(monitorElementVo.getMaxLine());
    txtDelLines.setText(monitorElementVo.getCountDel());
    // A null verifier collection skips the loop, leaving every process time field blank and every
    // checkbox unchecked.
    if (verifierElementVos != null){
      Iterator iter = verifierElementVos.iterator();
      // Each verifier is matched on its procType, ignoring case, so "ru" and "RU" both land in the
      // RU row. The continue after each match skips the remaining comparisons. A type with no
      // matching row, such as WD, DTF or MID written by generateXMLFile, changes nothing.
      while(iter.hasNext()){
        VerifierElementVo verifierElementVo = (VerifierElementVo)iter.next();
        if (verifierElementVo.getProcType().equalsIgnoreCase("RU")){
          txtTimeRU.setText(verifierElementVo.getTime());
          // A checkbox is only ever set to true here, never cleared. Any procEnable other than y
          // or Y leaves the box in its initial unchecked state. If the same type appears twice,
          // the later time wins, while the box stays checked if any entry was enabled.
          if (verifierElementVo.getProcEnable().equalsIgnoreCase("y")){
            chkRU.setSelected(true);
          }
          continue;
        }
        if (verifierElementVo.getProcType().equalsIgnoreCase("PS")){
          txtTimePS.setText(verifierElementVo.getTime());
          if (verifierElementVo.getProcEnable().equalsIgnoreCase("y")){
            chkPS.setSelected(true);
          }
          continue;
        }
        if (verifierElementVo.getProcType().equalsIgnoreCase("PE")){
          txtTimePE.setText(verifierElementVo.getTime());
          if (verifierElementVo.getProcEnable().equalsIgnoreCase("y")){
            chkPE.setSelected(true);
          }
          continue;
        }
        if (verifierElementVo.getProcType().equalsIgnoreCase("WS")){
          txtTimeWS.setText(verifierElementVo.getTime());
          if (verifierElementVo.getProcEnable().equalsIgnoreCase("y")){
            chkWS.setSelected(true);
          }
          continue;
        }
        if (verifierElementVo.getProcType().equalsIgnoreCase("PO")){
          txtTimePO.setText(verifierElementVo.getTime());
          if (verifierElementVo.getProcEnable().equalsIgnoreCase("y")){
            chkPO.setSelected(true);
          }
          continue;
        }
        if (verifierElementVo.getProcType().equalsIgnoreCase("PU")){
          txtTimePU.setText(verifierElementVo.getTime());
          if (verifierElementVo.getProcEnable().equalsIgnoreCase("y")){
            chkPU.setSelected(true);
          }
          continue;
        }
        if (verifierElementVo.getProcType().equalsIgnoreCase("RE")){
          txtTimeRE.setText(verifierElementVo.getTime());
          if (verifierElementVo.getProcEnable().equalsIgnoreCase("y")){
            chkRE.setSelected(true);
          }
          continue;
        }
        if (verifierElementVo.getProcType().equalsIgnoreCase("SP")){
          txtTimeSP.setText(verifierElementVo.getTime());
          if (verifierElementVo.getProcEnable().equalsIgnoreCase("y")){
            chkSP.setSelected(true);
          }
          continue;
        }
        if (verifierElementVo.getProcType().equalsIgnoreCase("CRS")){
          txtTimeCRS.setText(verifierElementVo.getTime());
          if (verifierElementVo.getProcEnable().equalsIgnoreCase("y")){
            chkCRS.setSelected(true);
          }
          continue;
        }
        if (verifierElementVo.getProcType().equalsIgnoreCase("CSL")){
          txtTimeCSL.setText(verifierElementVo.getTime());
          if (verifierElementVo.getProcEnable().equalsIgnoreCase("y")){
            chkCSL.setSelected(true);
          }
          continue;
        }
        if (verifierElementVo.getProcType().equalsIgnoreCase("CUV")){
          txtTimeCUV.setText(verifierElementVo.getTime());
          if (verifierElementVo.getProcEnable().equalsIgnoreCase("y")){
            chkCUV.setSelected(true);
          }
          continue;
        }
        if (verifierElementVo.getProcType().equalsIgnoreCase("CST")){
          txtTimeCST.setText(verifierElementVo.getTime());
          if (verifierElementVo.getProcEnable().equalsIgnoreCase("y")){
            chkCST.setSelected(true);
          }
          continue;
        }
      }
    }
  }
  /**
   * Gathers the form into an ordered list of value objects and writes it. The order is: generic,
   * dispatcher and monitor settings; the branch and dealer file verifiers; twelve process
   * verifiers taken from the checkbox rows; and three fixed entries. That makes 3 + 2 + 12 + 3 =
   * 20 elements, written in this order. Field text is passed through as typed, with no parsing or
   * range check.
   */
  void generateXMLFile(){
    Collection monElements = new ArrayList();
    monElements.add(buildGenericVo());
    monElements.add(buildDispatcherVo());
    monElements.add(buildMonitorVo());
    monElements.add(buildBranchVerifierVo());
    monElements.add(buildDealerVerifierVo());
    monElements.add(buildProcessVerifierVo("RU",txtTimeRU.getText(),chkRU.isSelected()));
    monElements.add(buildProcessVerifierVo("PS",txtTimePS.getText(),chkPS.isSelected()));
    monElements.add(buildProcessVerifierVo("PE",txtTimePE.getText(),chkPE.isSelected()));
    monElements.add(buildProcessVerifierVo("WS",txtTimeWS.getText(),chkWS.isSelected()));
    monElements.add(buildProcessVerifierVo("PO",txtTimePO.getText(),chkPO.isSelected()));
    monElements.add(buildProcessVerifierVo("PU",txtTimePU.getText(),chkPU.isSelected()));
    monElements.add(buildProcessVerifierVo("RE",txtTimeRE.getText(),chkRE.isSelected()));
    monElements.add(buildProcessVerifierVo("SP",txtTimeSP.getText(),chkSP.isSelected()));
    monElements.add(buildProcessVerifierVo("CRS",txtTimeCRS.getText(),chkCRS.isSelected()));
    monElements.add(buildProcessVerifierVo("CSL",txtTimeCSL.getText(),chkCSL.isSelected()));
    monElements.add(buildProcessVerifierVo("CUV",txtTimeCUV.getText(),chkCUV.isSelected()));
    monElements.add(buildProcessVerifierVo("CST",txtTimeCST.getText(),chkCST.isSelected()));
    // WD, DTF and MID have no widgets on the form. They are always written disabled with the same
    // fixed time string, so whatever values they had in the loaded file are replaced on every
    // save.
    monElements.add(buildProcessVerifierVo("WD","84600000",false));
    monElements.add(buildProcessVerifierVo("DTF","84600000",false));
    monElements.add(buildProcessVerifierVo("MID","84600000",false));

    writeXMLFile(monElements);
  }
  /**
   * Every builder creates a fresh value object on each save. Nothing from the loaded file is kept
   * except what the fields currently show.
   */
  private DispatcherElementVo buildDispatcherVo(){
    DispatcherElementVo dispatcherElementVo = new DispatcherElementVo();
    dispatcherElementVo.setLogDir(txtLogDir.getText());
    dispatcherElementVo.setLogName(txtLogName.getText());
    dispatcherElementVo.setMaxReintent(txtMaxReintent.getText());
    dispatcherElementVo.setTimeControlProcess(txtSockHost2.getText());
    return dispatcherElementVo;
  }
  /**
   * Hosts and ports are copied exactly as typed. A blank port stays blank; the defaults 900 and
   * 7777 named in the labels are not substituted here.
   */
  private GenericElementVo buildGenericVo(){
    GenericElementVo genericElementVo = new GenericElementVo();
    genericElementVo.setLocalHostEJB(txtEJBHost.getText());
    genericElementVo.setLocalHostSocket(txtSockHost.getText());
    genericElementVo.setPortEJB(txtEJBPort.getText());
    genericElementVo.setPortSocket(txtSockPort.getText());
    return genericElementVo;
  }
  private MonitorElementVo buildMonitorVo(){
    MonitorElementVo monitorElementVo = new MonitorElementVo();
    monitorElementVo.setCountDel(txtDelLines.getText());
    monitorElementVo.setMaxLine(txtMaxLines.getText());
    return monitorElementVo;
  }
  /**
   * The branch file verifier is always written enabled, with the FileVerifier class and no
   * procType. Its process list, thread limit and time come straight from the branch row fields,
   * for example "PU;RE", "10" and a time in milliseconds.
   */
  private VerifierElementVo buildBranchVerifierVo(){
    VerifierElementVo verifierElementVo = new VerifierElementVo();
    verifierElementVo.setListProc(txtBranchProc.getText());
    verifierElementVo.setMaxThread(txtMaxThrBraPro.getText());
    verifierElementVo.setProcEnable("Y");
    verifierElementVo.setTime(txtTimeBranchProc.getText());
    verifierElementVo.setVerifierClass("com.psa.verifier.FileVerifier");
    return verifierElementVo;
  }
  /**
   * Same shape as the branch verifier, but filled from the dealer row fields, for example a
   * process list such as "CRE;CPX" and its own thread limit and time.
   */
  private VerifierElementVo buildDealerVerifierVo(){
    VerifierElementVo verifierElementVo = new VerifierElementVo();
    verifierElementVo.setListProc(txtDealerProc.getText());
    verifierElementVo.setMaxThread(txtMaxThrDeaPro.getText());
    verifierElementVo.setProcEnable("Y");
    verifierElementVo.setTime(txtTimeDealerProc.getText());
    verifierElementVo.setVerifierClass("com.psa.verifier.FileVerifier");
    return verifierElementVo;
  }
  /**
   * Builds one timed process verifier: the list and thread limit are empty strings, the class is
   * ProcessVerifier, and the checkbox maps to "Y" when selected and "N" otherwise. For example,
   * ("RU", "60000", true) gives type RU, time 60000 and enable Y.
   */
  private VerifierElementVo buildProcessVerifierVo(String procType,String time,boolean selected){
    VerifierElementVo verifierElementVo = new VerifierElementVo();
    verifierElementVo.setListProc("");
    verifierElementVo.setMaxThread("");
    verifierElementVo.setProcType(procType);
    verifierElementVo.setTime(time);
    verifierElementVo.setVerifierClass("com.psa.verifier.ProcessVerifier");
    if (selected){
      verifierElementVo.setProcEnable("Y");
    }else{
      verifierElementVo.setProcEnable("N");
    }
    return verifierElementVo;
  }
  /**
   * Writes the elements inside a descriptor root, one per line with a tab indent, each element
   * supplying its own XML text through toString. The content goes first to pathXmlFileMonitor plus
   * ".temp". Only after that file is closed is it moved onto the target, and any previous target
   * is moved to ".bak".
   */
  void writeXMLFile(Collection monElements){
    BufferedWriter bwXML = null;
    FileWriter fwXML = null;
    File fXML = null;
    File fXMLBak = null;
    File fXMLTMP = null;
    String strPathTMP = null;
    // Cleared before any file work, so a success from an earlier save cannot carry over when an
    // exception cuts this write short.
    xmlSaved = false;
    try {
      fXML = new File(DispatcherMain.pathXmlFileMonitor);
      fXMLBak = new File(DispatcherMain.pathXmlFileMonitor+".bak");
      fXMLTMP = new File(DispatcherMain.pathXmlFileMonitor+".temp");
      // Any temp file left from an earlier attempt is deleted before the new content is written.
      if (fXMLTMP.exists()){
        fXMLTMP.delete();
      }
      // write to a temp file first, then swap it in and keep the previous file as .bak
      strPathTMP = DispatcherMain.pathXmlFileMonitor+".temp";
      fwXML = new FileWriter(strPathTMP);
      bwXML = new BufferedWriter(fwXML);
      bwXML.write("<descriptor>");
      bwXML.newLine();
      if (monElements != null){
        Iterator iter = monElements.iterator();
        while(iter.hasNext()){
          bwXML.write("\t"+iter.next().toString());
          bwXML.newLine();
        }
      }
      bwXML.write("</descriptor>");
      // Flushing and closing before the rename puts every buffered line into the temp file before
      // it becomes the live configuration.
      bwXML.flush();
      bwXML.close();
      fwXML.close();
      if (fXML.exists()){
        // Only one backup generation is kept. The old .bak is deleted so the current file can take
        // its name.
        if (fXMLBak.exists()){
          fXMLBak.delete();
        }
        fXML.renameTo(fXMLBak);
        // xmlSaved reflects only this rename. If it returns false, btnOK_actionPerformed shows the
        // error dialog and the form stays open.
        xmlSaved = fXMLTMP.renameTo(fXML);
      }else{
        xmlSaved = fXMLTMP.renameTo(fXML);
      }
    }catch (Exception e){
      // Any I/O failure lands here with xmlSaved still false, so the OK handler reports the error
      // and leaves the form open.
      System.err.println("An error occurred while writing a Monitor XML configuration file.");
    }
  }
}
