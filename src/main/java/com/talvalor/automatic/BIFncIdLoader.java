/*
 * Opens APIA and BI connections, has the BI facade generate functionality identifiers from them,
 * commits the BI connection, and closes whichever connections were opened, wrapping any failure as
 * a BusClassException.
 */
package com.talvalor.automatic;

import com.tortezo.bi.BIFacade;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.dataAccess.DBManagerUtil;
import com.st.db.dataAccess.DBConnection;

/**
 * Generación de identificadores de funcionalidades para BI
 *
 */
public class BIFncIdLoader extends ApiaAbstractClass  {

	  protected final void executeClass() throws BusClassException {

	    // Declared before the try and set to null so the finally block closes only the connections
	    // that were actually obtained.
	    DBConnection apiaConn = null;
	    DBConnection dcConn = null;

	    try {

	      // *********************************************
	      // Obtiene conexión APIA.
	      // *********************************************
	      apiaConn = DBManagerUtil.getApiaConnection();

	      // *********************************************
	      // Obtiene conexión BI.
	      // *********************************************
	      dcConn = DBManagerUtil.getBiConnection();

	      BIFacade.getInstance().generateFunctionalitiesIds(
	          apiaConn, 
	          dcConn, 
	          "busClass");

	      // Only the BI connection is committed; the APIA connection is just closed.
	      dcConn.commit();
	      
	    } 
	    catch (Exception e) {
	      throw new BusClassException(e);
	    } 
	    finally {
	      try {
	        if (apiaConn != null) apiaConn.close();
	      } 
	      catch (Exception e) { }
	      finally {
	        // Nested in a finally so the BI connection is still closed even if closing the APIA
	        // one fails.
	        try {
	          if (dcConn != null) dcConn.close();
	        } 
	        catch (Exception e) { }
	      }
	    }
	  }
}
