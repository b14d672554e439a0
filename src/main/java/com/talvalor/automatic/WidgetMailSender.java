/*
 * Business class that e-mails the users of one or more pools about a widget value. executeClass
 * opens an application connection and reads its parameters through loadParameters. It turns the
 * comma-separated pool ids into a set and fills the <WID_NAME>, <WID_ZNE_NAME> and <WID_VALUE>
 * placeholders in the subject and message. It then sends through HelperNotificationClass, and any
 * exception comes out wrapped in a BusClassException.
 */
package com.talvalor.automatic;

import com.talvalor.Parameters;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.HelperNotificationClass;
import com.talvalor.busClass.object.Parameter;
import com.talvalor.dataAccess.DBManagerUtil;
import com.st.db.dataAccess.DBConnection;
import com.st.util.labels.LabelManager;

import java.util.HashSet;
import java.util.Set;

public class WidgetMailSender extends ApiaAbstractClass {

	private Double widValue 	= null;
	private String widName 		= null;
	private String widZoneName 	= null;
	/**
	 * The label texts are defaults; loadParameters replaces them only with parameter values that
	 * are not null.
	 */
	private String message 		= LabelManager.getName("msgWidNotMessage");
	private String subject 		= LabelManager.getName("msgWidNotSubject");
	private String poolIds		= null;

	@Override
	protected void executeClass() throws BusClassException{


		DBConnection dbCon = null;
		try {
			dbCon = DBManagerUtil.getApiaConnection();
			
			loadParameters();
			// Without pool ids nothing is sent, and the finally block still closes the connection.
			if (poolIds == null) {
				return;
			}
			
			// "4,7,4" becomes the set {4, 7}, so duplicates collapse. An empty entry or one with
			// spaces, such as "4, 7", makes Integer.valueOf throw, and the error is wrapped as a
			// BusClassException.
			String[] poolIdsList = poolIds.split(",");
			Set<Integer> poolSet = new HashSet<Integer>();
			// Every entry of the list is taken as a pool id.
			for (int i = 0; i < poolIdsList.length; i++) {
				poolSet.add(Integer.valueOf(poolIdsList[i]));
			}

			
			Integer labelSetId = Parameters.DEFAULT_LABEL_SET;
			Integer defaultLanguage = Parameters.DEFAULT_LANG;
			// The name, zone name and value must all be set once pool ids are given, since each
			// one is substituted here. For example, "Widget <WID_NAME> is <WID_VALUE>" with Sales
			// and 12.5 gives "Widget Sales is 12.5".
			message = message.replace("<WID_NAME>", widName);
			message = message.replace("<WID_ZNE_NAME>", widZoneName);
			message = message.replace("<WID_VALUE>", widValue.toString());
			
			subject = subject.replace("<WID_NAME>", widName);
			subject = subject.replace("<WID_ZNE_NAME>", widZoneName);
			subject = subject.replace("<WID_VALUE>", widValue.toString());
			
			
			new HelperNotificationClass().sendEmailUsersPool(dbCon, labelSetId, defaultLanguage, poolSet, subject, message);
	
			dbCon.close();
			// Clearing the reference after closing keeps the finally block from closing the
			// connection a second time.
			dbCon = null;
			
		} catch (Exception e) {
			throw new BusClassException(e);
		} finally {
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (Exception e) {
				}
			}
		}

	}
	
	

	
	/**
	 * Reads the widget values, texts and pool ids from the business class parameters.
	 * @throws BusClassException
	 */
	private void loadParameters() throws BusClassException {

		// The Value parameter must hold a Double, as the cast fails on any other type.
		Parameter parameter = getParameter("Value");
		if (parameter != null) widValue = (Double)parameter.getValue();
		
		parameter = getParameter("WidName");
		if (parameter != null) widName = (String)parameter.getValue();

		parameter = getParameter("WidZneName");
		if (parameter != null) widZoneName = (String)parameter.getValue();

		
		parameter = getParameter("WidMessage");
		if (parameter != null && parameter.getValue() != null) message = (String)parameter.getValue();
		
		parameter = getParameter("WidMsgSubject");
		if (parameter != null && parameter.getValue() != null) subject = (String)parameter.getValue();

		parameter = getParameter("poolsIds");
		if (parameter != null) poolIds = (String)parameter.getValue();
	}


}
