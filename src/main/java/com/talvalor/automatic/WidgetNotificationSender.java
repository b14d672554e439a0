/*
 * Builds a notification from widget parameters and sends it to a comma-separated list of pools.
 * executeClass opens a connection, calls loadParameters to fill the fields, turns the pool list
 * into a set of integers, and fills the message template's placeholders. It then sends the message
 * through HelperNotificationClass and commits. Any failure is wrapped in BusClassException, and
 * the finally block closes a connection that is still open.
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

/**
 * This class sends a notification message to the given pools.
 * 
 * The pool IDs are indicated in a string parameter, separated by ","
 *
 */
public class WidgetNotificationSender extends ApiaAbstractClass {

    private Double value = null;
    private String widName = null;
    private String widZneName = null;
    /**
     * Default message template; the WidMessage parameter replaces it only when that parameter's
     * value is non-null.
     */
    private String widMessage = LabelManager.getName("msgWidNotMessage");
    private String poolIds = null;
    
    @Override
    protected void executeClass() throws BusClassException {
        DBConnection conn = null;
        try {
            conn = DBManagerUtil.getApiaConnection();
            
            loadParameters();
            
            // Without a pool list nothing is sent, but the connection opened above is still closed
            // by the finally block.
            if (poolIds == null) return;
            
            String[] strPoolIds = poolIds.split(",");
            Set<Integer> poolIdsSet = new HashSet<Integer>();
            // every entry of the list is taken as a pool id
            for (int i=0; i<strPoolIds.length; i++) {
                // Each entry taken must be a plain integer: a space or letter makes valueOf throw,
                // surfacing as BusClassException. The set drops repeats, so "4,7,4" gives {4,
                // 7}.
                poolIdsSet.add(Integer.valueOf(strPoolIds[i]));
            }
            
            Integer labelset = Parameters.DEFAULT_LABEL_SET;
            Integer defaultlocale = Parameters.DEFAULT_LANG;

            // An empty WidMessage is treated like a missing one and falls back to the default
            // template.
            if ("".equals(widMessage))
                widMessage = LabelManager.getName("msgWidNotMessage");
            // The placeholders are replaced literally: "<WID_NAME> in <WID_ZNE_NAME>: <WID_VALUE>"
            // with Temp, North and 21.5 gives "Temp in North: 21.5". A null name, zone or value
            // throws here and becomes a BusClassException.
            widMessage = widMessage.replace("<WID_NAME>", widName);
            widMessage = widMessage.replace("<WID_ZNE_NAME>", widZneName);
            widMessage = widMessage.replace("<WID_VALUE>", value.toString());

            HelperNotificationClass hnc = new HelperNotificationClass();
            hnc.sendNotificationMsg(conn, getEnvId(), "busClass", poolIdsSet, widMessage);
            
            // After commit and close, conn is set to null so the finally block does not close it a
            // second time.
            conn.commit();
            conn.close();
            conn = null;
        }
        catch (Exception e) {
            throw new BusClassException(e);
        }
        finally {
            // This close runs only when the try block failed; a close error is swallowed so the
            // BusClassException from the catch block is the one that propagates.
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                }
            }
        }
    }
    
    /**
     * Each setting is read by its exact key; a parameter that is absent leaves its field at the
     * value it already had.
     */
    private void loadParameters() throws BusClassException {
        Parameter pValue = getParameter("Value");
        if (pValue != null)
            value = (Double)pValue.getValue();
        
        Parameter pWidName = getParameter("WidName");
        if (pWidName != null)
            widName = (String)pWidName.getValue();
        
        Parameter pWidZneName = getParameter("WidZneName");
        if (pWidZneName != null)
            widZneName = (String)pWidZneName.getValue();
        
        Parameter pWidMessage = getParameter("WidMessage");
        if (pWidMessage != null)
            if (pWidMessage.getValue() != null)
                widMessage = (String)pWidMessage.getValue();
        
        Parameter pPoolIds = getParameter("poolsIds");
        if (pPoolIds != null)
            poolIds = (String)pPoolIds.getValue();
    }

}
