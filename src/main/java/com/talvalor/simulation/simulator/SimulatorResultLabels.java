/*
 * Collects the label keys and fixed text pieces used to write simulation results, and resolves a
 * key to display text for the engine's current user. The final String constants each hold a key
 * whose value matches its field name. getText passes a key to LabelManager together with the label
 * set and language taken from the engine's UserData. The short formatting strings at the top are
 * literal text, not keys.
 */
package com.talvalor.simulation.simulator;

import com.talvalor.UserData;
import com.st.util.labels.LabelManager;

public class SimulatorResultLabels
{
  /**
   * These seven fields are public static but not final, so any code can reassign them, and the
   * change affects every later use in the process.
   */
  public static String STRING_MONEY_SPACE = "$ ";
  public static String STRING_SPACE = " ";
  public static String STRING_EMPTY = "";
  public static String STRING_2_DOTS = ":";
  /**
   * NEW_LINE is always CR LF, whatever the platform's own line separator is.
   */
  public static String NEW_LINE = "\r\n";
  /**
   * FIFO and LIFO are held as literal text, unlike the keys below, which are resolved through
   * getText.
   */
  public static String FIFO = "FIFO";
  public static String LIFO = "LIFO";
  
  /**
   * The string value, not the field name, is what LabelManager looks up, so changing a value needs
   * a matching entry in every label set and language.
   */
  public static final String titSimResult = "titSimResult";
  public static final String titSimInfoEsc = "titSimInfoEsc";
  public static final String titSimRestEsc = "titSimRestEsc";
  public static final String sbtSimRestTask = "sbtSimRestTask";
  public static final String sbtSimRestPool = "sbtSimRestPool";
  public static final String sbtSimRestProcess = "sbtSimRestProcess";
  public static final String sbtSimRestCost = "sbtSimRestCost";
  public static final String sbtSimRestCosts = "sbtSimRestCosts";
  public static final String sbtSimRestWork = "sbtSimRestWork";
  public static final String sbtSimRestWorkTime = "sbtSimRestWorkTime";
  public static final String sbtSimRestQueue = "sbtSimRestQueue";
  public static final String sbtSimInfoGen = "sbtSimInfoGen";
  public static final String sbtSimTimes = "sbtSimTimes";

  /**
   * Keys from here on are grouped by prefix, and the value of each one is identical to its field
   * name.
   */
  public static final String lblSimEscName = "lblSimEscName";
  public static final String lblSimTimeSim = "lblSimTimeSim";
  public static final String lblSimTimeSimulated = "lblSimTimeSimulated";
  public static final String lblSimDateStart = "lblSimDateStart";
  public static final String lblSimDateEnd = "lblSimDateEnd";
  public static final String lblSimAmountTranc = "lblSimAmountTranc";
  public static final String lblSimOnDemandGroup = "lblSimOnDemandGroup";
  public static final String lblSimFrecuence = "lblSimFrecuence";
  public static final String lblSimDesabled = "lblSimDesabled";
  public static final String lblSimNoInstances = "lblSimNoInstances";
  public static final String lblSimProcess = "lblSimProcess";
  public static final String lblSimTask = "lblSimTask";
  public static final String lblSimPools = "lblSimPools";
  public static final String lblSimPool = "lblSimPool";
  public static final String lblSimCalendar = "lblSimCalendar";
  public static final String lblSimUsers = "lblSimUsers";
  /**
   * lbblSimType has the doubled letter in both its name and its value, and the lookup depends on
   * the value exactly as written.
   */
  public static final String lbblSimType = "lbblSimType";
  public static final String lblSimUnlimited = "lblSimUnlimited";
  public static final String lblSimHuman = "lblSimHuman";
  public static final String lblSimAutomatic = "lblSimAutomatic";
  public static final String lblSimCostAsig = "lblSimCostAsig";
  public static final String lblSimCostWorkHour = "lblSimCostWorkHour";
  public static final String lblSimQueueType = "lblSimQueueType";
  public static final String lblSimCompl = "lblSimCompl";
  public static final String lblSimName = "lblSimName";
  public static final String lblSimGenerator = "lblSimGenerator";
  public static final String lblSimInstCreated = "lblSimInstCreated";
  public static final String lblSimInstCompleted = "lblSimInstCompleted";
  public static final String lblSimTskCompleted = "lblSimTskCompleted";
  public static final String lblSimCostWorkTotal = "lblSimCostWorkTotal";
  public static final String lblSimCostWorkMax = "lblSimCostWorkMax";
  public static final String lblSimCostWorkMin = "lblSimCostWorkMin";
  public static final String lblSimCostWorkAvg = "lblSimCostWorkAvg";
  public static final String lblSimCostWork = "lblSimCostWork";
  public static final String lblSimCostAvai = "lblSimCostAvai";
  public static final String lblSimCostActv = "lblSimCostActv";
  public static final String lblSimTimeWork = "lblSimTimeWork";
  /**
   * Many time and cost measures come in Total, Min, Max and Avg groups of four keys, so a new
   * measure usually needs four new constants and four label entries.
   */
  public static final String lblSimTimeWorkTotal = "lblSimTimeWorkTotal";
  public static final String lblSimTimeWorkMin = "lblSimTimeWorkMin";
  public static final String lblSimTimeWorkMax = "lblSimTimeWorkMax";
  public static final String lblSimTimeWorkAvg = "lblSimTimeWorkAvg";
  public static final String lblSimTimeWaitTotal = "lblSimTimeWaitTotal";
  public static final String lblSimTimeWaitMin = "lblSimTimeWaitMin";
  public static final String lblSimTimeWaitMax = "lblSimTimeWaitMax";
  public static final String lblSimTimeWaitAvg = "lblSimTimeWaitAvg";
  public static final String lblSimTimeServTotal = "lblSimTimeServTotal";
  public static final String lblSimTimeServMin = "lblSimTimeServMin";
  public static final String lblSimTimeServMax = "lblSimTimeServMax";
  public static final String lblSimTimeServAvg = "lblSimTimeServAvg";
  public static final String lblSimTimeCicloTotal = "lblSimTimeCicloTotal";
  public static final String lblSimTimeCicloMin = "lblSimTimeCicloMin";
  public static final String lblSimTimeCicloMax = "lblSimTimeCicloMax";
  public static final String lblSimTimeCicloAvg = "lblSimTimeCicloAvg";
  public static final String lblSimTimeInactTotal = "lblSimTimeInactTotal";
  public static final String lblSimTimeInactMin = "lblSimTimeInactMin";
  public static final String lblSimTimeInactMax = "lblSimTimeInactMax";
  public static final String lblSimTimeInactAvg = "lblSimTimeInactAvg";
  public static final String lblSimTimeMin = "lblSimTimeMin";
  public static final String lblSimTimeMax = "lblSimTimeMax";
  public static final String lblSimTimeAvg = "lblSimTimeAvg";
  public static final String lblSimTimeAct = "lblSimTimeAct";
  public static final String lblSimTimeDisp = "lblSimTimeDisp";
  public static final String lblSimTimeInact = "lblSimTimeInact";
  public static final String lblSimCostMin = "lblSimCostMin";
  public static final String lblSimCostMax = "lblSimCostMax";
  public static final String lblSimCostAvg = "lblSimCostAvg";
  public static final String lblSimCostTotal = "lblSimCostTotal";
  public static final String lblSimAmount = "lblSimAmount";
  public static final String lblSimAmountMin = "lblSimAmountMin";
  public static final String lblSimAmountMax = "lblSimAmountMax";
  public static final String lblSimAmountAvg = "lblSimAmountAvg";
  public static final String lblSimAmountOnEnd = "lblSimAmountOnEnd";
  /**
   * The Desv keys, for amount and for time, stand apart from the four-key groups, so each one
   * needs its own label entry.
   */
  public static final String lblSimAmountDesv = "lblSimAmountDesv";
  public static final String lblSimTimeDesv = "lblSimTimeDesv";
  public static final String lblSimPending = "lblSimPending";
  public static final String lblSimWaited = "lblSimWaited";
  public static final String lblSimTotal = "lblSimTotal";
  public static final String lblSimPorcWaited = "lblSimPorcWaited";
  
  
  /**
   * Keys used for chart titles; their numeric suffixes match the chart flags in
   * SimulatorResultOptions only by name.
   */
  public static final String sbtSimCostosChart1 = "sbtSimCostosChart1";
  public static final String lblSimPoolCostChart = "lblSimPoolCostChart";
  public static final String lblSimPoolWorkChart1 = "lblSimPoolWorkChart1";
  public static final String lblSimPoolWorkChart2 = "lblSimPoolWorkChart2";
  public static final String lblSimTskCostChart = "lblSimTskCostChart";
  public static final String lblSimTskWorkChart1 = "lblSimTskWorkChart1";
  public static final String lblSimTskWorkChart2 = "lblSimTskWorkChart2";
  public static final String lblSimTskWorkChart3 = "lblSimTskWorkChart3";
  public static final String lblSimTskQueueChart1 = "lblSimTskQueueChart1";
  public static final String lblSimTskQueueChart2 = "lblSimTskQueueChart2";
  public static final String lblSimTskQueueChart3 = "lblSimTskQueueChart3";  
  public static final String lblSimPoolQueueChart1 = "lblSimPoolQueueChart1";  
  public static final String lblSimPoolQueueChart2 = "lblSimPoolQueueChart2";  
  public static final String sbtSimTimesChart1 = "sbtSimTimesChart1";
  public static final String sbtSimTimesChart2 = "sbtSimTimesChart2";


  /**
   * Reads the UserData from the given engine and asks LabelManager for pProp in that user's label
   * set and language. For example, getText(lblSimPool, engine) looks up "lblSimPool". The engine
   * and its user data must be non-null, or this throws NullPointerException.
   */
  public static String getText(String pProp, SimulatorEngine pSimEng)
  {
    // User data is read on every call, so a change to the engine's user or language takes effect
    // on the next lookup.
    UserData pData = pSimEng.getUserData();
    return LabelManager.getName(pData.getLabelSetId(), pData.getLangId(), pProp);
  }

}
