/*
 * Business class that sends a chat message about a widget value to the pools listed in a
 * comma-separated id parameter. loadParameters fills the fields from named parameters, and the
 * <WID_NAME>, <WID_ZNE_NAME> and <WID_VALUE> placeholders in the message template are then
 * replaced. HelperNotificationClass sends the message as user busClass before the connection
 * commits; the inner finally closes the connection, and every exception is wrapped in
 * BusClassException.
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

/**
 * Esta busclass se encarga de enviar el chat a los pools que se le especifiquen por parametro
 **/
public class WidgetChatSender extends ApiaAbstractClass {
	
	private Double widgetValue		= null;
	private String widName			= null;
	private String widZneName		= null;
	/**
	 * Default template from the label manager, kept when WidMessage is absent or has a null value.
	 */
	private String widMessage		= LabelManager.getName("msgWidNotMessage"); 
	private String poolIds			= null; 
	
	/**
	 * Ejecutar la clase
	 */
	protected void executeClass() throws BusClassException {
	  try {
		  DBConnection apiaConn  = DBManagerUtil.getApiaConnection();
		  try {
		  loadParameters();
		  
		  // Without poolsIds nothing is sent; the return still passes through finally, so the
		  // connection is closed but not committed.
		  if(poolIds ==null) return;
		
			//arma el set de ids para cada canal
			HashSet<Integer> poolIds_set = new HashSet<Integer>();
			String[] poolIds_array = poolIds.split(",");
			for(int i= 0; i < poolIds_array.length; i++){
				// Ids must be plain integers: "3,5" works, but "3, 5" throws NumberFormatException
				// because of the space.
				poolIds_set.add(Integer.valueOf(poolIds_array[i]));
			}
		  
		  Integer labelCod 	= Parameters.DEFAULT_LABEL_SET;
			Integer language 	= Parameters.DEFAULT_LANG;
			// String.replace throws NullPointerException when widName or widZneName is null, and
			// the value line needs Value to be set, so each of these parameters is required here.
			widMessage = widMessage.replace("<WID_NAME>", widName);
			widMessage = widMessage.replace("<WID_ZNE_NAME>", widZneName);
			widMessage = widMessage.replace("<WID_VALUE>", widgetValue.toString());
			
			new HelperNotificationClass().sendChatMsg(apiaConn, getEnvId(), "busClass", poolIds_set, widMessage);
		  
		  apiaConn.commit();
		  } finally {
		  apiaConn.close();
		  }
		  
	  } catch (Exception e) {
		  throw new BusClassException(e); 
	  }
	}
	
	private void loadParameters() throws BusClassException{
		
		//valor
		Parameter valueParam = this.getParameter("Value");
		if (valueParam != null){  
			// Value must already hold a Double; any other type throws ClassCastException.
			widgetValue = (Double)valueParam.getValue();
		}
		
		//Nombre del widget
		Parameter nameParam = this.getParameter("WidName");
		if (nameParam != null){  
			widName = (String)nameParam.getValue();
		}
		
		//Nombre de la zona del widget
		Parameter zoneNameParam = this.getParameter("WidZneName");
		if (zoneNameParam != null){  
			widZneName = (String)zoneNameParam.getValue();
		}
		
		//Mensaje
		Parameter messageParam = this.getParameter("WidMessage");
		if ((messageParam != null) && (messageParam.getValue() != null)){  
			widMessage = (String)messageParam.getValue();
		}
		
		//poolsIds
		Parameter idsParam = this.getParameter("poolsIds");
		// The list is kept as raw text; executeClass splits and parses it.
		if (idsParam != null){  
			poolIds = (String)idsParam.getValue();
		}
		
	}
		
}
