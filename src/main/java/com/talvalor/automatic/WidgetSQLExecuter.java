/*
 * Gets a number from the SQL query bound to a widget and returns a result of value, status,
 * message and executed flag, with status 2 on errors. executeSQL opens a pair of connections,
 * fetches the widget's query through CoreFacade, requires the reply to start with "OK-", parses
 * the rest as a double and scales it by the widget's multiplier. It then walks the widget's KPI
 * zones: each zone whose inclusive range holds the value and whose repeat rule is met builds its
 * bound business class, feeds it the value and runs it, all on one shared connection that is
 * committed only when no zone action failed. verifySQL first checks that BI is installed, then
 * repeats the lookup and parse without scaling, zones or commit. Failures are logged and passed to
 * notifyUsersOfError, the exception handlers also roll back, and finally closes the connections.
 */
package com.talvalor.automatic;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.bi.BIEngine;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassFactory;
import com.talvalor.dao.BusClassDAO;
import com.talvalor.dao.WidValueDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.WidKpiZoneVo;
import com.talvalor.vo.WidSqlVo;
import com.talvalor.vo.WidgetVo;
import com.st.automatic.dispatcher.LogDispatcher;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Holds no fields, so each call works only on its own locals and opens and closes its own
 * connections.
 */
public class WidgetSQLExecuter {

	/**
	 * Method that executes a specific widget
	 * 
	 * @param vo the widget to execute
	 * @return value, status, message and executed flag
	 */
	public Collection<Object> executeSQL(WidgetVo vo) {
		//Variable inicializations...
		UserData userData = new UserData();
		// The user id marks this executer as the sender; userData is only passed on to
		// notifyUsersOfError.
		userData.setUserId("widgetSQLExecuter");
		BusClassVo busClassVo = null;
		DBConnection con = null;
		DBConnection conSA = null;

		long time = 0L;
		Object actualValue = null;

		// Collection with the value, status, message and executed flag.
		Collection<Object> ret = new ArrayList<Object>();

		// Kept as the text "true" or "false", not a Boolean, and always placed last in the result;
		// it becomes "true" as soon as any zone passes its repeat check.
		String executed = "false";

		String widGrpName = vo.getWidName();

		// Becomes 1 when a zone action throws DogmaException; while it is 1 no later zone runs,
		// and the success entries and commit at the end are skipped.
		int flags = 0;

		try {
			// Connection setup...
			DBConnection[] res = DBManagerUtil.getBothConnection();
			// Index 0 is the working connection used for reads, zone actions, commit and rollback;
			// index 1 is only handed to BusClassFactory here, and both are closed in finally.
			con = res[0];
			conSA = res[1];

			//We get the SQL for the widget
            Integer widIdParam = vo.getWidId();
            // The query is looked up by environment and widget id; a null reply means the widget
            // has no SQL and ends the run with an error.
            WidSqlVo sql       = CoreFacade.getInstance().getWidSqlVo(vo.getEnvId(), widIdParam);

            //We check if we find one otherwise, throw an error.
            if(sql == null) {
                Log.debug("[WIDGET SQL EXECUTION] <--ERROR OCURRED IN WIDGET SQL EXECUTER : "
                        +vo.getWidName()+", NOT SQL FOUND!");
                // Error results share one shape in every branch: null value, status 2, a message,
                // then the executed flag.
                ret.add(null);
                ret.add(2);
                String mens = "SQL for Widget '"+vo.getWidName()+"' not found!";
                ret.add(mens);
                ret.add(executed);
                Log.error("---------------------------------------------------------------------------------------------------------");
                Log.error("[WIDGET SQL EXECUTION] <-- ERROR OCURRED RETRIEVING SQL VALUE");
                Log.error("WIDGETNAME:"+widGrpName);
                Log.error("ERROR: SQL NOT FOUND!");
                Log.error("---------------------------------------------------------------------------------------------------------");
                this.notifyUsersOfError(vo, mens, null, userData);
                // Returning from inside the try still runs the finally block, so both connections
                // are closed.
                return ret;
            }

            //We execute the sql
            Integer dbConId         = sql.getDbConId();
            // The connection id, sentence and environment id go to testWidSql, whose text reply is
            // checked next.
            String fullSentence     = sql.getFullSentence();
            //We check the value, and see if it is a number, otherwise, show an error.
            
            String seekedNumber     = CoreFacade.getInstance().testWidSql(dbConId, fullSentence, vo.getEnvId(), false);
            // The reply must begin with the prefix "OK-" at index 0; any other reply is rejected
            // here.
            if(seekedNumber.indexOf("OK-") != 0) {
                Log.debug("[WIDGET SQL EXECUTION] <--ERROR OCURRED IN WIDGET SQL EXECUTER : "
                        +vo.getWidName()+", SQL QUERY RETURN NOT A NUMBER!");
                ret.add(null);
                ret.add(2);
                // The message quotes the whole reply, since without the prefix there is nothing to
                // strip.
                String mens = "SQL for Widget '"+vo.getWidName()+"' return '"+seekedNumber+"', that is not a number!";
                ret.add(mens);
                ret.add(executed);
                Log.error("---------------------------------------------------------------------------------------------------------");
                Log.error("[WIDGET SQL EXECUTION] <-- ERROR OCURRED RETRIEVING SQL VALUE -> NOT A NUMBER!");
                Log.error("WIDGETNAME:"+widGrpName);
                Log.error("ERROR: NOT A NUMBER: "+seekedNumber);
                Log.error("---------------------------------------------------------------------------------------------------------");
                this.notifyUsersOfError(vo, mens, null, userData);
                return ret;
            }

            //We get the value of the execution
            String s = seekedNumber.substring(3, seekedNumber.length());
            // The three prefix characters were stripped above, so "OK-42.5" leaves "42.5" and
            // parses to 42.5, while "OK-abc" makes Double.valueOf throw NumberFormatException,
            // caught below.
            Double d = null;
            try {
				d = Double.valueOf(s);
            } catch(Throwable e) {
                Log.debug("[WIDGET SQL EXECUTION] <--ERROR OCURRED IN WIDGET SQL EXECUTER : "
                        +vo.getWidName()+", SQL QUERY RETURN NOT A NUMBER!");
                ret.add(null);
                ret.add(2);
                // Unlike the two checks above, this message comes from the label msgWidSQLError,
                // with <TOK1> replaced by the widget name and <TOK2> by the text after the prefix.
                String mens = LabelManager.getName("msgWidSQLError").replace("<TOK1>", vo.getWidName()).replace("<TOK2>", s);
                ret.add(mens);
                ret.add(executed);
                Log.error("---------------------------------------------------------------------------------------------------------");
                Log.error("[WIDGET SQL EXECUTION] <-- ERROR OCURRED RETRIEVING SQL VALUE -> NOT A NUMBER!");
                Log.error("WIDGETNAME:"+widGrpName);
                Log.error("ERROR: NOT A NUMBER: "+s);
                Log.error("---------------------------------------------------------------------------------------------------------");
                this.notifyUsersOfError(vo, mens, null, userData);
                return ret;
            }
            
            // We get the user defined multiplication factor.
            String multiplier = vo.getWidValMultiplier();
            // We check if we need to perform that multiplication.
            if (multiplier.equals("0.001")){
            	// The multiplier is matched as exact text, and any other value, such as "1" or
            	// "1000", leaves d unscaled. For example 42.5 with "10" becomes 425.0 and with
            	// "1K" becomes 42500.0. A null multiplier makes equals throw, which ends in the
            	// Throwable handler.
            	d = d * 0.001;
            }else if(multiplier.equals("0.01")){
            	d = d * 0.01;
            }else if(multiplier.equals("0.1")){
            	d = d * 0.1;
            }else if(multiplier.equals("10")){
            	d = d * 10;
            }else if(multiplier.equals("100")){
            	d = d * 100;
            }else if(multiplier.equals("1K")){
            	d = d * 1000;
            }else if(multiplier.equals("10K")){
            	d = d * 10000;
            }

            // actualValue holds the scaled Double; it is the value compared with the zones, passed
            // to their actions and returned first on success.
            actualValue = d;

            // Run any preconfigured actions if any.
            Collection<WidKpiZoneVo> zones = vo.getZones();

            // If there are zones to check, then do it!
            if(busClassVo == null && actualValue != null && zones!= null && zones.size()>0 ){
                // loops through each range
                for (WidKpiZoneVo zone : zones){
                    // Zones with no business class are skipped; only zones bound to a class can
                    // fire an action. After a zone's action has failed no further zone runs.
                    if (flags == 0 && zone.getWidZneBusClaId() != null){
                        // Both bounds are inclusive: with min 10 and max 20, the values 10 and 20
                        // both match. Zones are checked in the collection's order and every
                        // matching zone can run, so overlapping zones each fire.
                        if (zone.getWidZneMin() <=(Double)actualValue &&(Double)actualValue <= zone.getWidZneMax())
                        {
                        	
                            // Check if the repeat times match the actual number of configuration.
                            Integer repTimes = zone.getWidZneRepTimes();
                            // The count is read on the working connection con, the same one later
                            // committed or rolled back.
                            Integer consecTimes = WidValueDAO.getInstance().getConsecTimesInZone(con, zone);
                            boolean fly1 = repTimes == null || repTimes == 1; // First time on this zone
                            boolean fly2 = consecTimes == 0;// There are no consecutive
                            boolean fly3 = repTimes != null && consecTimes >= repTimes; // There are as many as needed.
                            // The action runs when no repeat count is set or it is 1, when there
                            // are no consecutive hits yet, or when the hits have reached the
                            // repeat count. With a repeat count of 3: 0 hits runs, 1 or 2 skip, 3
                            // or more run.
                            if(fly1 || fly2 || fly3){
                            executed = "true";
                            // Get the binding for this zone
                            BusClassVo zoneBCVo = BusClassDAO.getInstance().getBusClassWithBinding(con, vo.getEnvId(), zone.getWidZneBusClaId(), zone.getWidZneParBndId());

                            // If no business class is found for this zone and binding, nothing
                            // runs for it and no error is raised, though executed is already
                            // "true".
                            if(zoneBCVo != null) {
                            long timeZone = System.currentTimeMillis();
                            Log.debug("[WIDGET ZONE BUSCLASS EXECUTION] <--START WIDGET ZONE BUSCLASS ACTION FOR ZONE: ["+zone.getWidZneMin()+","+zone.getWidZneMax()+"] in time: "+timeZone+" executing busClass: "+zoneBCVo.getBusClaName()+" because value was: "+actualValue+" ---->" );
                                // Execute the busClass
                                ApiaAbstractClass aacZone = BusClassFactory.createNewClass(con, conSA, zoneBCVo, null, new ExecutionVo(), null);

                                // Set the zone's parameter to the value, if one is named
                                if(zone.getWidZneParName()!=null && !"".equals(zone.getWidZneParName())){
                                	// The zone's own parameter name, if set, receives the value
                                	// first; the loop below may set the same name again.
                                	aacZone.setParamValue(zone.getWidZneParName(), (Double)actualValue);
                                }
                                // Only four parameter names get values here: Value, WidName and
                                // WidZneName from this run, and WidMessage from its binding's
                                // stored value when that value is not empty. Other parameters are
                                // not set here.
                                if(zoneBCVo.getBusClaParams()!=null){
	                                for(BusClaParameterVo vo2 : zoneBCVo.getBusClaParams()){
	                                    if("Value".equals(vo2.getBusClaParName())){
	                                        aacZone.setParamValue(vo2.getBusClaParName(), (Double)actualValue);
	                                    }else if("WidName".equals(vo2.getBusClaParName())){
	                                    	aacZone.setParamValue(vo2.getBusClaParName(), vo.getWidName());
	                                    }else if("WidZneName".equals(vo2.getBusClaParName())){
	                                        aacZone.setParamValue(vo2.getBusClaParName(), zone.getWidZneName());
	                                    }                                        
	                                    else if("WidMessage".equals(vo2.getBusClaParName())) {
	                                        if( vo2.getBusClaParBinding().getBusClaParBndValue()!= null && !"".equals(vo2.getBusClaParBinding().getBusClaParBndValue()) ) {
	                                            aacZone.setParamValue(vo2.getBusClaParName(), vo2.getBusClaParBinding().getBusClaParBndValue());
	                                        }
	                                    }
	                                }
                                }
                                // Only a DogmaException from the action is caught here; it is
                                // reported as the error result and the remaining zones are not
                                // run. Any other exception leaves the loop and falls into the
                                // outer handlers.
                                try {
                                    // finally execute the action.
                                    aacZone.execute();
                                    
                                    Log.debug("[WIDGET ZONE BUSCLASS EXECUTION] <--END WIDGET ZONE BUSCLASS ACTION FOR ZONE: ["+zone.getWidZneMin()+","+zone.getWidZneMax()+"] in time: "+timeZone+" executing busClass: "+zoneBCVo.getBusClaName()+"---->" );
                                } catch(DogmaException de) {
                                	
                                    String errDescription = "";
                                    String userMsg = "";
                                    
                                    //We get the actual stacktrace
                                    StringWriter sw = new StringWriter();
                                    // The full stack trace goes to the notification, while the
                                    // result message and logs use cause: the wrapped cause's text,
                                    // or the whole trace when there is none.
                                    de.printStackTrace(new PrintWriter(sw));
                                    errDescription = sw.toString();
                                    String cause = "";
                                    if ( de.getCause() != null) {
                                    	cause = de.getCause().toString();
                                    } else {
                                    	cause = errDescription;
                                    }
                                
                                    //We use the method DBManagerUtil.rollback to assure the rollback...
                                    Log.debug("[WIDGET SQL EXECUTION] <-- ERROR OCURRED IN WIDGET ZONE BUSCLASS EXECUTER : "+cause);
                                    Log.error("---------------------------------------------------------------------------------------------------------");
                                    Log.error("[WIDGET SQL EXECUTION] <-- ERROR OCURRED IN WIDGET ZONE BUSCLASS EXECUTER : "+cause);
                                    Log.error("WIDGETNAME:"+widGrpName);
                                    Log.error("ERROR:"+cause);
                                    Log.error("---------------------------------------------------------------------------------------------------------");
                                    this.notifyUsersOfError(vo, de.getMessage(), sw.toString(), userData);
                                    ret.add(null);
                                    ret.add(2);
                                    ret.add(cause);
                                    ret.add(executed);
                                    // ret was empty before the loop, so after this the result
                                    // holds only this error; flags then stops later zones and
                                    // keeps the success entries out.
                                    flags = 1;
                                    try {
                                        // The rollback is issued on the shared connection con,
                                        // which every zone uses, so the earlier zones' work is
                                        // undone too and nothing is committed below.
                                        DBManagerUtil.rollback(con);
                                    } catch(Exception e2) {
                                        // A failing rollback is only written to the file log and
                                        // does not change the returned result.
                                        LogDispatcher.log(e2.getMessage(), LogDispatcher.LOG_TYPE_FILE);
                                    }
                                }
                            } // if class
                        }// End repTimes check
                        }// end if value in range
                    } // if busclass
                } // for each zone
            } // if busClass == null

            // Reached with flags 0 when no zone action failed or none ran; the value is returned
            // with null status and message, and only then is con committed.
            if(flags == 0) {
                Log.debug("[WIDGET SQL EXECUTION] <--END WIDGET BUSCLASS EXECUTER : " + time + ": " + vo.getWidName() + " (" + (busClassVo != null?busClassVo.getBusClaName():"") + "), CURRENT STATUS: OK  ----> (" + (System.currentTimeMillis() - time) + ")");
                ret.add(actualValue);
                ret.add(null);
                ret.add(null);
                ret.add(executed);
                DBManagerUtil.commit(con);
            }




		} catch(DAOException e) {
			// Handlers are tried from most to least specific: DAOException, DogmaException, then
			// any Throwable, including runtime errors such as a null multiplier. Each appends the
			// error entries, notifies with the full stack trace and rolls back con.
			Log.debug("[WIDGET SQL EXECUTION] <--ERROR OCURRED IN WIDGET BUSCLASS EXECUTER : " + time + " : " + vo.getWidName() + " (" + (busClassVo != null?busClassVo.getBusClaName():"") + "), CURRENT STATUS: ERROR  ----> (" + (System.currentTimeMillis() - time) + ")");
			ret.add(null);
			ret.add(2);
			// The wrapped cause's text is preferred over the exception's own text for the result
			// and the logs.
			String cause = e.getCause() != null ? e.getCause().toString() : e.toString();
			ret.add(cause);
			ret.add(executed);
			
			Log.error("---------------------------------------------------------------------------------------------------------");
			Log.error("[WIDGET SQL EXECUTION] <-- ERROR OCURRED RETRIEVING SQL VALUE");
			Log.error("WIDGETNAME:"+widGrpName);
			Log.error("ERROR:"+cause);
			Log.error("---------------------------------------------------------------------------------------------------------");
			
			String err = "";
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String cadena = sw.toString();
            
			this.notifyUsersOfError(vo,e.getMessage(), cadena, userData);
            try {
                // Rollback comes before the close in finally; a rollback failure is logged to file
                // and swallowed so the result is still returned.
                DBManagerUtil.rollback(con);
            } catch(Exception e2) {
                LogDispatcher.log(e2.getMessage(), LogDispatcher.LOG_TYPE_FILE);
            }
		} catch(DogmaException e) {
			Log.debug("[WIDGET SQL EXECUTION] <--ERROR OCURRED IN WIDGET SQL EXECUTER : " + time + " : " + vo.getWidName() + " (" + (busClassVo != null?busClassVo.getBusClaName():"") + "), CURRENT STATUS: ERROR  ----> (" + (System.currentTimeMillis() - time) + ")");
			ret.add(null);
			ret.add(2);
			String cause = e.getCause() != null ? e.getCause().toString() : e.toString();
			ret.add(cause);
			ret.add(executed);
			
			Log.error("---------------------------------------------------------------------------------------------------------");
			Log.error("[WIDGET SQL EXECUTION] <-- ERROR OCURRED RETRIEVING SQL VALUE");
			Log.error("WIDGETNAME:"+widGrpName);
			Log.error("ERROR:"+cause);
			Log.error("---------------------------------------------------------------------------------------------------------");

            String err = "";
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String cadena = sw.toString();
            
            this.notifyUsersOfError(vo,e.getMessage(),cadena, userData);
            try {
                DBManagerUtil.rollback(con);
            } catch(Exception e2) {
                LogDispatcher.log(e2.getMessage(), LogDispatcher.LOG_TYPE_FILE);
            }
		} catch(Throwable e) {
			Log.debug("[WIDGET SQL EXECUTION] <--ERROR OCURRED IN WIDGET SQL EXECUTER : " + time + " : " + vo.getWidName() + " (" + (busClassVo != null?busClassVo.getBusClaName():"") + "), CURRENT STATUS: ERROR  ----> (" + (System.currentTimeMillis() - time) + ")");
			ret.add(null);
			ret.add(2);
			String cause = e.getCause() != null ? e.getCause().toString() : e.toString();
			ret.add(cause);
			ret.add(executed);
			
			Log.error("---------------------------------------------------------------------------------------------------------");
			Log.error("[WIDGET SQL EXECUTION] <-- ERROR OCURRED RETRIEVING SQL VALUE");
			Log.error("WIDGETNAME:"+widGrpName);
			Log.error("ERROR:"+cause);
			Log.error("---------------------------------------------------------------------------------------------------------");
			
            String err = "";
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String cadena = sw.toString();
            this.notifyUsersOfError(vo, e.getMessage(),cadena, userData);
            // Besides the notification, this catch-all also prints the trace to standard error.
            e.printStackTrace();
            try {
                DBManagerUtil.rollback(con);
            } catch(Exception e2) {
                LogDispatcher.log(e2.getMessage(), LogDispatcher.LOG_TYPE_FILE);
            }
		} finally {
			
			// Free resources
			DBManagerUtil.close(con, conSA);
			// Runs after success, after every handler and after each early return alike, once both
			// connections are closed.
			Log.debug("[WIDGET SQL EXECUTION] <--END WIDGET SQL EXECUTER : " + vo.getWidName() + "---->");
		}
		return ret;
	}


	/**
	 * Method that verify if SQL is OK
	 * 
	 * @param vo the widget to verify
	 * @return value, status, message and executed flag
	 */
	public Collection<Object> verifySQL(WidgetVo vo) {
        //Variable inicializations...
        UserData userData = new UserData();
        // A separate user id tells verification notices apart from those sent by executeSQL.
        userData.setUserId("widgetSQLExecuterVerifier");
        BusClassVo busClassVo = null;
        DBConnection con = null;
        DBConnection conSA = null;
        long time = 0L;
        Object actualValue = null;

        // Collection with the value, status, message and executed flag.
        Collection<Object> ret = new ArrayList<Object>();

        String executed = "false";

		String widGrpName = vo.getWidName();
	    
	    //We check if BI is correctly installed...
	    if(!BIEngine.biCorrectlyInstalled()){
	        // When BI is not installed the answer is status 3 with a tooltip label text, returned
	        // before the try, so no connection is opened and finally does not run.
	        ret.add(null);
	        ret.add(3);
	        ret.add(LabelManager.getToolTip("lblBIStatusNOk"));
	        ret.add(executed);
	        return ret;
	    }

	    // Verification repeats the lookup, prefix check and parse of executeSQL but applies no
	    // multiplier, runs no zones and never commits.
	    try {
            // Connection setup...
            DBConnection[] res = DBManagerUtil.getBothConnection();
            con = res[0];
            conSA = res[1];

            //We get the SQL for the widget
            Integer widIdParam = vo.getWidId();
            WidSqlVo sql       = CoreFacade.getInstance().getWidSqlVo(vo.getEnvId(), widIdParam);

            //We check if we find one otherwise, throw an error.
            if(sql == null) {
                Log.debug("[WIDGET SQL EXECUTION VERIFIER] <--ERROR OCURRED IN WIDGET SQL EXECUTER : "
                        +vo.getWidName()+", NOT SQL FOUND!");
                ret.add(null);
                ret.add(2);
                String mens = "SQL for Widget '"+vo.getWidName()+"' not found!";
                ret.add(mens);
                ret.add(executed);
                Log.error("---------------------------------------------------------------------------------------------------------");
                Log.error("[WIDGET SQL EXECUTION VERIFIER] <-- ERROR OCURRED RETRIEVING SQL VALUE");
                Log.error("WIDGETNAME:"+widGrpName);
                Log.error("ERROR: SQL NOT FOUND!");
                Log.error("---------------------------------------------------------------------------------------------------------");
                this.notifyUsersOfError(vo, mens, null, userData);
                return ret;
            }

            //We execute the sql
            Integer dbConId     = sql.getDbConId();
            String fullSentence = sql.getFullSentence();
            
            String seekedNumber = CoreFacade.getInstance().testWidSql(dbConId, fullSentence, vo.getEnvId(), false);
            //We check the value, and see if it is a number, otherwise, show an error.
            if(seekedNumber.indexOf("OK-") != 0) {
                Log.debug("[WIDGET SQL EXECUTION VERIFIER] <--ERROR OCURRED IN WIDGET SQL EXECUTER : "
                        +vo.getWidName()+", SQL QUERY RETURN NOT A NUMBER!");
                ret.add(null);
                ret.add(2);
                String mens = "SQL for Widget '"+vo.getWidName()+"' return '"+seekedNumber+"', that is not a number!";
                ret.add(mens);
                ret.add(executed);
                Log.error("---------------------------------------------------------------------------------------------------------");
                Log.error("[WIDGET SQL EXECUTION VERIFIER] <-- ERROR OCURRED RETRIEVING SQL VALUE -> NOT A NUMBER!");
                Log.error("WIDGETNAME:"+widGrpName);
                Log.error("ERROR: NOT A NUMBER: "+seekedNumber);
                Log.error("---------------------------------------------------------------------------------------------------------");
                this.notifyUsersOfError(vo, mens, null, userData);
                return ret;
            }

            //We get the value of the execution
            String s = seekedNumber.substring(3, seekedNumber.length());
            Double d = null;
            try {
                d = Double.valueOf(s);
            } catch(Throwable e) {
                Log.debug("[WIDGET SQL EXECUTION VERIFIER] <--ERROR OCURRED IN WIDGET SQL EXECUTER : "
                        +vo.getWidName()+", SQL QUERY RETURN NOT A NUMBER!");
                ret.add(null);
                ret.add(2);
                // Here the message is built inline, not taken from the msgWidSQLError label used
                // by executeSQL.
                String mens = "SQL for Widget '"+vo.getWidName()+"' return '"+s+"', that is not a number!";
                ret.add(mens);
                ret.add(executed);
                Log.error("---------------------------------------------------------------------------------------------------------");
                Log.error("[WIDGET SQL EXECUTION VERIFIER] <-- ERROR OCURRED RETRIEVING SQL VALUE -> NOT A NUMBER!");
                Log.error("WIDGETNAME:"+widGrpName);
                Log.error("ERROR: NOT A NUMBER: "+s);
                Log.error("---------------------------------------------------------------------------------------------------------");
                this.notifyUsersOfError(vo, mens, null, userData);
                return ret;
            }

            //We return all ok...
            ret.add(0.0);
            ret.add(null);
            ret.add(null);


		} catch(DogmaException e) {
			// There is no DAOException handler here; any exception lands in the first handler
			// below whose type it matches.
			Log.debug("[WIDGET SQL EXECUTION VERIFIER] <--ERROR OCURRED IN WIDGET SQL EXECUTER : " + time + " : " + vo.getWidName() + " (" + (busClassVo != null?busClassVo.getBusClaName():"") + "), CURRENT STATUS: ERROR  ----> (" + (System.currentTimeMillis() - time) + ")");
			ret.add(null);
			ret.add(2);
			String cause = e.getCause() != null ? e.getCause().toString() : e.toString();
			ret.add(cause);
			ret.add(executed);
			Log.error("---------------------------------------------------------------------------------------------------------");
			Log.error("[WIDGET SQL EXECUTION VERIFIER] <-- ERROR OCURRED RETRIEVING QUERY VALUE");
			Log.error("WIDGETNAME:"+widGrpName);
			Log.error("ERROR:"+cause);
			Log.error("---------------------------------------------------------------------------------------------------------");

            String err = "";
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String cadena = sw.toString();
			this.notifyUsersOfError(vo,e.getMessage(),cadena, userData);
            try {
                // con is still null if getting the connections failed; the rollback is wrapped so
                // that any failure only reaches the file log.
                DBManagerUtil.rollback(con);
            } catch(Exception e2) {
                LogDispatcher.log(e2.getMessage(), LogDispatcher.LOG_TYPE_FILE);
            }
		} catch(Throwable e) {
			Log.debug("[WIDGET SQL EXECUTION VERIFIER] <--ERROR OCURRED IN WIDGET SQL EXECUTER : " + time + " : " + vo.getWidName() + " (" + (busClassVo != null?busClassVo.getBusClaName():"") + "), CURRENT STATUS: ERROR  ----> (" + (System.currentTimeMillis() - time) + ")");
			ret.add(null);
			ret.add(2);
			String cause = e.getCause() != null ? e.getCause().toString() : e.toString();
			ret.add(cause);
			ret.add(executed);
			Log.error("---------------------------------------------------------------------------------------------------------");
			Log.error("[WIDGET SQL EXECUTION VERIFIER] <-- ERROR OCURRED RETRIEVING QUERY VALUE");
			Log.error("WIDGETNAME:"+widGrpName);
			Log.error("ERROR:"+cause);
			Log.error("---------------------------------------------------------------------------------------------------------");
			
            String err = "";
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String cadena = sw.toString();
			this.notifyUsersOfError(vo, e.getMessage(),cadena, userData);
            e.printStackTrace();
            try {
                DBManagerUtil.rollback(con);
            } catch(Exception e2) {
                LogDispatcher.log(e2.getMessage(), LogDispatcher.LOG_TYPE_FILE);
            }
		} finally {
			// Free resources
			DBManagerUtil.close(con, conSA);
			Log.debug("[WIDGET SQL EXECUTION VERIFIER] <--END WIDGET SQL EXECUTER : " + vo.getWidName() + "---->");
		}
		return ret;
	
	}

	
	/**
    * Truncates a number to the given number of decimals.
    * @param val number to truncate
    * @param dec number of decimals to keep
    * @return truncated number
    */
   public double truncar(double val, int dec) {
       // Truncates toward zero: positive values use floor and others use ceil on the value scaled
       // by 10 to the power dec. With dec 2, 3.4567 gives floor(345.67...) = 345, then 3.45, and
       // -3.4567 gives ceil(-345.67...) = -345, then -3.45. Zero stays 0.
       double ret;
       if(val > 0.0) {
           ret = Math.floor(val * Math.pow(10.0, dec)) / Math.pow(10.0, dec);
       } else {
           ret = Math.ceil(val * Math.pow(10.0, dec)) / Math.pow(10.0, dec);
       }
       return ret;
   }
	
	
	/**
	 * Method that encapsulates processes to notify the admin of the system an error has occurred.
	 * @param vo the widget that failed
	 * @param message the error message
	 * @param stackTrace the error stack trace, may be null
	 * @param userData the user sending the notification
	 */
	public void notifyUsersOfError(WidgetVo vo, String message, String stackTrace, UserData userData) {
		// A notification is sent only for a non-null widget whose flag at position 0 is set;
		// otherwise the call does nothing.
		try {
			if(vo != null) {
				if (vo.getWidFlags(0)) {
					CoreFacade.getInstance().widgetErrorNotification(vo,message, stackTrace, userData);
				}
			}
		} catch (DogmaException e) {
			// Only DogmaException is caught here, and it is logged at debug level with the
			// widget's mail addresses; any other exception reaches the caller.
			Log.debug("<--WIDGET UPDATE NOTICE : Error sending email to ':" + vo.getWidMails() + "'.");
			Log.debug("<--Error: " + e.getMessage());
		}
	}

}
