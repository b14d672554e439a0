/*
 * Asks the security server, over an APIA database connection, for APIA sessions and unit counts,
 * then logs the session count and the remaining units of each type. The instance fields keep the
 * last computed totals. Every exception is swallowed, and the connection is closed in finally.
 */
package com.welsaren.agent.sampler;

import com.welsaren.events.ISamplingEvtTypes;
import com.talvalor.DogmaException;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.security.client.SecurityClient;
import com.talvalor.security.exception.SecurityServerException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

public class SecurityServerSampler extends SamplerSkeleton implements ISamplingEvtTypes.IApiaEvtType {
	
	private Double executionUnits = 0.0;
	private Double administrationUnits = 0.0;
	private Double analyticUnits = 0.0;

	@Override
	public void init(Properties props) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void takeSamples() {
		Collection<?> sessions;
		Collection<String> unsedUnits;

		DBConnection conn2 = null;
		try {
			conn2 = DBManagerUtil.getApiaConnection();

			sessions = null;

			SecurityClient cSrv = new SecurityClient();
			cSrv.setDBConnection(conn2);
			cSrv.setDoRestart(true);

			// A null result becomes an empty list, so the logged count is 0.
			sessions = cSrv.getSessions("APIA", null, -1, null, null, null, null);

			unsedUnits = cSrv.getUnits("APIA");
			
			Collection<String> maxUnits = cSrv.getInitUnitSize("APIA");

			if (sessions == null)
				sessions = new ArrayList<String>();
			
			// Collect remaining units
			computeRemainingUnits(unsedUnits, maxUnits);

			// log logged in users
			logEvent(101004, sessions.size());
			
			// log remaining units
			logEvent(101005, executionUnits.doubleValue());
			logEvent(101006, administrationUnits.doubleValue());
			logEvent(101007, analyticUnits.doubleValue());

			// Runs only when everything above succeeded.
			cSrv.cleanConnection();
		} catch(SecurityServerException se ) {
			return;
		} catch (DogmaException e) {
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			DBManagerUtil.close(conn2);
		}
	}
	
	/**
	 * Each entry has the form "name=value", and the maximums are collected first because the
	 * second loop subtracts from them. For example, max "execution=100" and unused "execution=30"
	 * give 70. A type missing from the maximums uses 1000000, and a type missing from the unused
	 * list stays 0. A name that contains more than one word counts toward each of them. An entry
	 * with no "=" makes substring throw, and takeSamples' catch handles that.
	 */
	private void computeRemainingUnits( Collection<String> unsedUnits, Collection<String>  maxUnits ) {
		
		Integer remainingExecutionUnits = 0;
		Integer remainingAdministrationUnits = 0;
		Integer remainingAnalyticUnits = 0;
		
		Integer maxExecutionUnits = Integer.valueOf("1000000");
		Integer maxAdministrationUnits = Integer.valueOf("1000000");
		Integer maxAnalyticUnits = Integer.valueOf("1000000");
		
		///
		/// [INIT] Collect the total maximum units
		///
		for (Iterator<String> i = maxUnits.iterator(); i.hasNext();) {
			String toProcess = i.next();
			String name = toProcess.substring(0, toProcess.indexOf("="));
			String value = toProcess.substring(toProcess.indexOf("=") + 1);
			
			name = StringUtil.replaceAll(name, "&", ", ");
			
			if( name.indexOf("execution") != -1 )
				maxExecutionUnits = Integer.valueOf(value);
			
			if( name.indexOf("administration") != -1 )
				maxAdministrationUnits = Integer.valueOf(value);
			
			if( name.indexOf("analitic") != -1 )
				maxAnalyticUnits = Integer.valueOf(value);
		}
		///
		/// [END] Collect the total maximum units
		///
		
		///
		/// [INIT] Loop through the unused units to discover what are 
		/// the units remaining and how many of this remaining belong to
		/// the different type of unit.
		///
		for (Iterator<String> i = unsedUnits.iterator(); i.hasNext();) {
			String toProcess = i.next();
			String name = toProcess.substring(0, toProcess.indexOf("="));
			String value = toProcess.substring(toProcess.indexOf("=") + 1);
			
			name = StringUtil.replaceAll(name, "&", ", ");
			
			if( name.indexOf("execution") != -1 )
				remainingExecutionUnits = maxExecutionUnits - Integer.parseInt(value);
			
			if( name.indexOf("administration") != -1 )
				remainingAdministrationUnits = maxAdministrationUnits - Integer.parseInt(value);
			
			if( name.indexOf("analitic") != -1 )
				remainingAnalyticUnits = maxAnalyticUnits - Integer.parseInt(value);
		}
		///
		/// [END] Loop through the unused units to discover what are 
		/// the units remaining and how many of this remaining belong to
		/// the different type of unit.
		///
		
		this.executionUnits = Double.valueOf((double)remainingExecutionUnits);
		this.administrationUnits = Double.valueOf((double)remainingAdministrationUnits);
		this.analyticUnits = Double.valueOf((double)remainingAnalyticUnits);
		
	}
}
