/*
 * Keeps per-application licence state in one static LicenceData and uses it to admit or refuse
 * user sessions. populateStructures decodes, decrypts and parses a licence XML into unit limits,
 * group-to-unit and unit-to-group maps, a company and an expiration date, then hands them to
 * addInformation, which seeds the counters. request and remove move sessions between the active
 * and suspended maps, taking units from or returning them to per-unit remaining counters, each
 * guarded by its own UnitLock monitor. getLicenceData and setLicenceData turn the whole state into
 * a Base64 string and back. A licence must be loaded before the session and status methods run,
 * because they dereference the shared state without a null check.
 */
package com.talvalor.security.business;

import com.talvalor.security.configuration.Configuration;
import com.talvalor.security.exception.InsufficientPermissionException;
import com.talvalor.security.exception.SecurityServerException;
import com.talvalor.security.exception.SessionExpiredException;
import com.talvalor.security.exception.UserAlreadyHasAnOpemnSession;
import com.talvalor.security.info.SecurityInformation;
import com.talvalor.security.util.CertificateManager;
import com.talvalor.security.util.SecurityServerLogger;
import com.st.util.Base64;
import com.st.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LicenceSupport {
	/**
	 * Single shared instance for all applications; it stays null until addInformation or
	 * setLicenceData creates it.
	 */
	private static LicenceData licenceData;
	
	/**
	 * Empties every map but keeps the instance, so later calls find empty maps and report missing
	 * data instead of failing on null.
	 */
	public static void cleanStructures() {
		if(licenceData != null) {
			licenceData.locks.clear();
			licenceData.usedUnits.clear();
			licenceData.initialUnits.clear();
			licenceData.moduleToUnit.clear();
			licenceData.unitGroups.clear();
			licenceData.informations.clear();
			licenceData.activeSessions.clear();
			licenceData.suspendedSessions.clear();
            licenceData.maxNominatedUsers.clear();
		}
	}
	
	/**
	 * Throws msgSecSerNoSecurityData when no licence has been loaded for the application, rather
	 * than returning null.
	 */
	public static SecurityInformation getInformation(String application) throws SecurityServerException {
		if(licenceData == null || licenceData.informations == null ||
				!licenceData.informations.containsKey(application)) {
			throw new SecurityServerException("msgSecSerNoSecurityData");
		}
		
		return licenceData.informations.get(application);
	}
	
	/**
	 * Registers one application's licence: moduleToUnit maps group name to unit id, unitGroups
	 * maps unit id to its '&'-joined group names, and initialUnits maps unit id to its limit.
	 * Calling it again for the same application replaces every per-application map, including the
	 * counters.
	 */
	public static void addInformation(String application, String company, Date expiration,
			HashMap<String, String> moduleToUnit, HashMap<String, String> unitGroups,
			HashMap<String, Integer> initialUnits) {
		if(licenceData == null) {
			licenceData = new LicenceData();
		}
		
		licenceData.moduleToUnit.put(application, moduleToUnit);
		licenceData.unitGroups.put(application, unitGroups);		
		licenceData.informations.put(application, new SecurityInformation(company, expiration));
		
		HashMap<String, UnitLock> locks = new HashMap<String, UnitLock>();
		HashMap<String, Integer> usedUnits = new HashMap<String, Integer>();
		HashMap<String, Integer> initUnits = new HashMap<String, Integer>();
		licenceData.locks.put(application, locks);
		licenceData.usedUnits.put(application, usedUnits);
		licenceData.initialUnits.put(application, initUnits);

        // add max nominated users
        Integer maxNominatedUsers = initialUnits.get(moduleToUnit.get("nominated"));
        licenceData.maxNominatedUsers.put(application, maxNominatedUsers);

        // add initial units initial size by group
		Iterator<Entry<String, Integer>> it = initialUnits.entrySet().iterator();
		while(it.hasNext()) {
			Entry<String, Integer> next = it.next();
			
			String groupOfUnit = next.getKey();
			Integer limitForGroup = next.getValue();
			
			locks.put(groupOfUnit, new UnitLock(groupOfUnit));
			// usedUnits starts at the limit and counts remaining units down, so a unit with limit
			// 3 begins at 3; -1 marks an unlimited unit.
			usedUnits.put(groupOfUnit, limitForGroup);
			initUnits.put(groupOfUnit, limitForGroup);
		}
		
		SecurityInformation info = licenceData.informations.get(application);

        info.setMaxNominatedUsers(maxNominatedUsers);

        // Re-keys the limits by group string, for example unit u1 with groups "a&b" and limit 5
        // gives the entry "a&b" -> 5.
        HashMap<String, Integer> initSizeByGroups = new HashMap<String, Integer>();
		String[] units = initUnits.keySet().toArray(new String[0]);
		for (String unit : units) {
			initSizeByGroups.put(unitGroups.get(unit), initUnits.get(unit));
		}
		info.setInitialSize(initSizeByGroups);
	}
	
	/**
	 * Licence source and key arrive as Base64 text. Only parser-configuration, SAX and IO failures
	 * become SecurityServerException; a missing attribute or a bad number escapes as a runtime
	 * exception before any state is changed.
	 */
	public static void populateStructures(String application, String source, String key)
			throws SecurityServerException {
		try {
			//log
			SecurityServerLogger.info(Configuration.APPLICATION_LOGGER, "Loading licence for " + application);
			
			// decode
			SecurityServerLogger.debug(Configuration.APPLICATION_LOGGER, "Decoding licence information");
			byte[] source64 = Base64.decode(source);
			byte[] key64 = Base64.decode(key);
			
			// decrypt
			SecurityServerLogger.debug(Configuration.APPLICATION_LOGGER, "Decrypting licence information");
			source = CertificateManager.decrypt(source64, key64);
			SecurityServerLogger.info(Configuration.APPLICATION_LOGGER, "LICENCE DATA: " + source);
			
			//replace
			SecurityServerLogger.debug(Configuration.APPLICATION_LOGGER, "Making licence replacementes");
			// Splits the joined names back apart, for example "unitid" becomes "unit id", so the
			// parser sees element unit with attribute id, and "companyvalue" becomes company with
			// attribute value.
			source = StringUtil.replaceAll(source, "subactionname", "subaction name");
			source = StringUtil.replaceAll(source, "actionname", "action name");
			source = StringUtil.replaceAll(source, "groupname", "group name");
			source = StringUtil.replaceAll(source, "expirationvalue", "expiration value");
			source = StringUtil.replaceAll(source, "companyvalue", "company value");
			source = StringUtil.replaceAll(source, "unitid", "unit id");
			
			//parse
			SecurityServerLogger.debug(Configuration.APPLICATION_LOGGER, "Starting licence document parsing");
			// Text is turned into bytes with the platform default charset before parsing.
			ByteArrayInputStream bais = new ByteArrayInputStream(source.getBytes());
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// keep external entities and DTDs out of the licence document
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = dbf.newDocumentBuilder();
			Document doc = builder.parse(bais);
			
			//initializing parsing structures
			SecurityServerLogger.debug(Configuration.APPLICATION_LOGGER, "Initializing auxiliary structures");
			HashMap<String, Integer> units = new HashMap<String, Integer>();
			HashMap<String, String> modules = new HashMap<String, String>();
			HashMap<String, String> groups = new HashMap<String, String>();
			
			String company = null;
			Date expiration = null;
			
			//parsing doc
			SecurityServerLogger.debug(Configuration.APPLICATION_LOGGER, "Iterating over document nodes");
			// Scans only the direct children of the document's first child, so company, expiration
			// and protection-units must sit directly under that node.
			Node doctypeN = doc.getFirstChild();
			NodeList nodes = doctypeN.getChildNodes();
			Node node, tmp;
			String nodeName;
			for (int i = 0; i < nodes.getLength(); i++) {
				node = nodes.item(i);
				
				if(node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("company")) {
					SecurityServerLogger.debug(Configuration.APPLICATION_LOGGER, "Getting company information");
					company = node.getAttributes().getNamedItem("value").getNodeValue();
				} else if(node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("expiration")) {
					SecurityServerLogger.debug(Configuration.APPLICATION_LOGGER, "Getting expiration information");
					// The expiration value is read as milliseconds since the epoch.
					source = node.getAttributes().getNamedItem("value").getNodeValue();
					expiration = new Date(Long.parseLong(source));
				} else if(node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("protection-units")) {
					SecurityServerLogger.debug(Configuration.APPLICATION_LOGGER, "Getting expiration units");
					
					NodeList nodes2 = node.getChildNodes();
					for (int j = 0; j < nodes2.getLength(); j++) {
						tmp = nodes2.item(j);
						
						if(tmp.getNodeType() == Node.ELEMENT_NODE && tmp.getNodeName().equals("unit")) {
							NamedNodeMap attrs = tmp.getAttributes();
							// Each unit needs both id and limit attributes; a repeated id
							// overwrites the earlier limit and group list.
							String unitKey = attrs.getNamedItem("id").getNodeValue();
							String unitVal = attrs.getNamedItem("limit").getNodeValue();
							units.put(unitKey, Integer.valueOf(unitVal));
							
							StringBuffer unitGroups = new StringBuffer();
							NodeList nodes3 = tmp.getChildNodes();
							for (int k = 0; k < nodes3.getLength(); k++) {
								// tmp is reused for the group children; this is safe because attrs
								// and unitKey were already taken from the unit node, and the outer
								// loop reloads tmp on its next pass.
								tmp = nodes3.item(k);
								
								if(tmp.getNodeType() == Node.ELEMENT_NODE && tmp.getNodeName().equals("group")) {
									nodeName = tmp.getAttributes().getNamedItem("name").getNodeValue();
									// A group name seen under two units ends up mapped to the unit
									// read last.
									modules.put(nodeName, unitKey);
									unitGroups.append(nodeName);
									unitGroups.append("&");
								}
							}
							
							// Drops the trailing '&', for example "a&b&" becomes "a&b"; this
							// relies on each unit having at least one group child.
							unitGroups.setLength(unitGroups.length() - 1);
							groups.put(unitKey, unitGroups.toString());
						}
					}
				}
			}
			SecurityServerLogger.debug(Configuration.APPLICATION_LOGGER, "Finished iterating over document nodes");
			
			//populating tables
			addInformation(application, company, expiration, modules, groups, units);
			SecurityServerLogger.debug(Configuration.APPLICATION_LOGGER, "Finished loading structures");
		} catch (ParserConfigurationException e) {
			SecurityServerLogger.error(Configuration.APPLICATION_LOGGER, e);
			throw new SecurityServerException("msgSecSerPopulatingStructures");
		} catch (SAXException e) {
			SecurityServerLogger.error(Configuration.APPLICATION_LOGGER, e);
			throw new SecurityServerException("msgSecSerPopulatingStructures");
		} catch (IOException e) {
			SecurityServerLogger.error(Configuration.APPLICATION_LOGGER, e);
			throw new SecurityServerException("msgSecSerPopulatingStructures");
		}
	}
	
	/**
	 * Builds "unitId=remaining" pairs joined by '&', for example "u1=2&u2=-1", reading each
	 * counter under its unit lock; it returns an empty string when the application has no units.
	 */
	public static String getStatus(String application) throws SecurityServerException {
		if(!licenceData.locks.containsKey(application) ||
				!licenceData.usedUnits.containsKey(application)) {
			throw new SecurityServerException("msgSecSerNoSecurityData");
		}
		
		HashMap<String, UnitLock> locks = licenceData.locks.get(application);
		HashMap<String, Integer> used = licenceData.usedUnits.get(application);
		
		StringBuffer status = new StringBuffer();
		Iterator<String> it = locks.keySet().iterator();
		while(it.hasNext()) {
			String key = it.next();
			
			synchronized(locks.get(key)) {
				Integer units = used.get(key);
				
				status.append(key);
				status.append("=");
				status.append(units);
				status.append("&");
			}
		}
		
		if(status.length() > 0) {
			status.setLength(status.length() - 1);
		}
		
		return status.toString();
	}
	
	/**
	 * Admits or updates a session for a module, taking units as needed. A session holds the
	 * nominated unit for as long as it lives, plus one unit for its current module when that
	 * module is not "nominated".
	 */
	public static void request(SessionEntry se) throws SecurityServerException {
		if(!licenceData.moduleToUnit.containsKey(se.getApplication()) ||
				!licenceData.locks.containsKey(se.getApplication()) ||
				!licenceData.usedUnits.containsKey(se.getApplication())) {
			throw new SecurityServerException("msgSecSerNoSecurityData");
		}
		
		HashMap<String, String> modules = licenceData.moduleToUnit.get(se.getApplication());
		HashMap<String, UnitLock> locks = licenceData.locks.get(se.getApplication());
		HashMap<String, Integer> used = licenceData.usedUnits.get(se.getApplication());
		HashMap<String, Integer> initials = licenceData.initialUnits.get(se.getApplication());
		
		// A module whose group is missing from the licence is refused before any session state is
		// touched.
		if(!modules.containsKey(se.getModule())) {
			throw new InsufficientPermissionException("msgSecSerInsufficientPermissions");
		}

		// Resumes a suspended session: it takes a nominated unit first, then moves the entry to
		// the active map as nominated/login. If the second acquire for the requested module
		// throws, the session stays active holding only the nominated unit.
		if(!licenceData.activeSessions.containsKey(se.getSessionKey()) &&
				licenceData.suspendedSessions.containsKey(se.getSessionKey())) {
			SessionEntry entry = licenceData.suspendedSessions.get(se.getSessionKey());
			
			String nominateUnit = modules.get("nominated");
			String requestUnit = modules.get(se.getModule());
			
			acquireUnit(locks, used, nominateUnit);
			
			entry.setLastUpdate(new Date());
			entry.setSessionid(se.getSessionid());
			entry.setHost(se.getHost());
			entry.setPort(se.getPort());
			entry.setModule("nominated");
			entry.setFunctionality("login");
			
			licenceData.activeSessions.put(entry.getSessionKey(), entry);
			licenceData.suspendedSessions.remove(se.getSessionKey());
			
			if(!"nominated".equals(se.getModule())) {
				acquireUnit(locks, used, requestUnit);
			}
			
			// After this branch the entry's module equals the request's, so the code below only
			// refreshes it and takes no further unit.
			entry.setLastUpdate(new Date());
			entry.setModule(se.getModule());
			entry.setFunctionality(se.getFunctionality());
		} else if(!licenceData.activeSessions.containsKey(se.getSessionKey())) {
			if(!"nominated".equals(se.getModule()) ||
					!"login".equals(se.getFunctionality())) {
				throw new SessionExpiredException("msgSecSerSessionExpired");
			}
		} else if(Configuration.UNIQUE_SESSION_PER_USER && licenceData.activeSessions.containsKey(se.getSessionKey()) &&
				"nominated".equals(se.getModule()) && "login".equals(se.getFunctionality())) {
			throw new UserAlreadyHasAnOpemnSession("msgSecSerUsrHasOpenSession");
		}
		
		SessionEntry entry = licenceData.activeSessions.get(se.getSessionKey());
		String requestUnit = modules.get(se.getModule());
		// A new session reaches here only as nominated/login, so it takes the nominated unit and
		// the request object itself is stored as the active entry.
		if(entry == null) {
			acquireUnit(locks, used, requestUnit);
			licenceData.activeSessions.put(se.getSessionKey(), se);
		} else if(entry.getModule() != null && entry.getModule().equals(se.getModule())) {
			entry.setLastUpdate(new Date());
			entry.setSessionid(se.getSessionid());
			entry.setHost(se.getHost());
			entry.setPort(se.getPort());
			entry.setFunctionality(se.getFunctionality());
		} else {
			// Changing module gives back the old module's unit unless the old state was
			// nominated/login, whose unit is the session's nominated one and must stay held.
			if(!"nominated".equals(entry.getModule()) ||
					!"login".equals(entry.getFunctionality())) {
				releaseUnit(locks, used, initials, modules.get(entry.getModule()));
			}
			
			// The entry is active here, so this reduces to "not nominated": switching back to the
			// nominated module takes no new unit.
			if(!licenceData.activeSessions.containsKey(se.getSessionKey()) ||
					!"nominated".equals(se.getModule())) {
				acquireUnit(locks, used, requestUnit);
			}
			
			entry.setLastUpdate(new Date());
			entry.setSessionid(se.getSessionid());
			entry.setHost(se.getHost());
			entry.setPort(se.getPort());
			entry.setModule(se.getModule());
			entry.setFunctionality(se.getFunctionality());
		}
	}
	
	/**
	 * Ends an active session and returns its units: the current module's unit, plus the nominated
	 * unit when the module is something else. With suspend set, the entry is kept so a later
	 * request with the same key resumes it.
	 */
	public static void remove(SessionEntry se, boolean suspend) throws SecurityServerException {
		if(!licenceData.moduleToUnit.containsKey(se.getApplication()) ||
				!licenceData.locks.containsKey(se.getApplication()) ||
				!licenceData.usedUnits.containsKey(se.getApplication())) {
			throw new SecurityServerException("msgSecSerNoSecurityData");
		}
		
		HashMap<String, String> modules = licenceData.moduleToUnit.get(se.getApplication());
		HashMap<String, UnitLock> locks = licenceData.locks.get(se.getApplication());
		HashMap<String, Integer> used = licenceData.usedUnits.get(se.getApplication());
		HashMap<String, Integer> initials = licenceData.initialUnits.get(se.getApplication());
		
		SessionEntry entry = licenceData.activeSessions.get(se.getSessionKey());
		if(entry != null) {
			licenceData.activeSessions.remove(entry.getSessionKey());
			if(suspend) {
				licenceData.suspendedSessions.put(entry.getSessionKey(), entry);
			}
			
			if(entry.getModule() != null) {
				releaseUnit(locks, used, initials, modules.get(entry.getModule()));
				
				if(!"nominated".equals(entry.getModule())) {
					releaseUnit(locks, used, initials, modules.get("nominated"));
				}
			}
		}
	}
	
	/**
	 * Filters active sessions by substring match on application, host, session id and module and
	 * by exact port; null, or -1 for port, turns a filter off.
	 */
	public static Collection<SessionEntry> getSessions(String application, String host,
			int port, String sessionid, String module) {
		ArrayList<SessionEntry> tmp = new ArrayList<SessionEntry>();
		Iterator<SessionEntry> it = licenceData.activeSessions.values().iterator();
		
		while(it.hasNext()) {
			SessionEntry se = it.next();
			
			boolean add = true;
			if(application != null) {
				add = add && (se.getApplication().indexOf(application) != -1);
			}

			if(host != null) {
				add = add && (se.getHost().indexOf(host) != -1);
			}
				
			if(port != -1) {
				add = add && (se.getPort() == port);
			}
				
			if(sessionid != null) {
				add = add && (se.getSessionid().indexOf(sessionid) != -1);
			}
				
			if(module != null) {
				add = add && (se.getModule().indexOf(module) != -1);
			}
				
			if(add) {
				tmp.add(se);
			}
		}
		
		return tmp;
	}
	
	/**
	 * Lists "groups=remaining" per unit, for example "a&b=2".
	 */
	public static Collection<String> getUnits(String application) throws SecurityServerException {
		if(!licenceData.usedUnits.containsKey(application)) {
			throw new SecurityServerException("msgSecSerNoSecurityData");
		}
		
		ArrayList<String> units = new ArrayList<String>();
		HashMap<String, Integer> used = licenceData.usedUnits.get(application);
		HashMap<String, String> unitGroups = licenceData.unitGroups.get(application);
		
		Iterator<String> it = used.keySet().iterator();
		while(it.hasNext()) {
			String key = it.next();
			Integer value = used.get(key);
			String groups = unitGroups.get(key);
			
			units.add(groups + "=" + value);
		}
		
		return units;
	}

	/**
	 * Throws both when the application is unknown and when its licence has no nominated unit.
	 */
	public static Integer getMaxNominatedUsers(String application) throws SecurityServerException {
		if(!licenceData.maxNominatedUsers.containsKey(application)) {
			throw new SecurityServerException("msgSecSerNoSecurityData");
		}
		
        Integer maxUsers = licenceData.maxNominatedUsers.get(application);
        if ( maxUsers == null )
        {
            throw new SecurityServerException("msgSecSerNoSecurityData");
        }
		
		return maxUsers;
	}

	/**
	 * Lists "groups=limit" per unit, using the limits fixed at load time.
	 */
	public static Collection<String> getInitUnitSize(String application) throws SecurityServerException {
		if(!licenceData.initialUnits.containsKey(application)) {
			throw new SecurityServerException("msgSecSerNoSecurityData");
		}
		
		ArrayList<String> units = new ArrayList<String>();
		HashMap<String, Integer> initUnits = licenceData.initialUnits.get(application);
		HashMap<String, String> unitGroups = licenceData.unitGroups.get(application);
		
		Iterator<String> it = initUnits.keySet().iterator();
		while(it.hasNext()) {
			String key = it.next();
			Integer value = initUnits.get(key);
			String groups = unitGroups.get(key);
			
			units.add(groups + "=" + value);
		}
		
		return units;
	}
	
	/**
	 * Removes each session without suspending it and logs the key to the timeout logger; an
	 * exception stops the loop, and the sessions before it stay removed.
	 */
	public static void removeSessions(Collection<SessionEntry> sessions) throws SecurityServerException {
		if(sessions != null) {
			Iterator<SessionEntry> it = sessions.iterator();
			while(it.hasNext()) {
				SessionEntry se = it.next();
				
				remove(se, false);
				SecurityServerLogger.info(Configuration.TIMEOUT_LOGGER, "Session with key (" + se.getSessionKey() + ") was removed");
			}
		}
	}
	
	/**
	 * Takes one unit under that unit's lock: with limit 2, counters go 2 -> 1 -> 0 and the next
	 * call throws; -1 (unlimited) is left unchanged and always succeeds.
	 */
	private static void acquireUnit(HashMap<String, UnitLock> locks, HashMap<String, Integer> used, String unit)
			throws InsufficientPermissionException {
		synchronized(locks.get(unit)) {
			Integer units = used.get(unit);
			if(units > 0) {
				used.put(unit, units - 1);
			} else if(units != -1) {
				throw new InsufficientPermissionException("msgSecSerInsufficientPermissions");
			}
		}
	}
	
	/**
	 * Returns one unit under the lock, never raising the counter above the initial limit, for
	 * example 3 of 3 stays 3; unlimited units are left untouched.
	 */
	private static void releaseUnit(HashMap<String, UnitLock> locks, HashMap<String, Integer> used,
			HashMap<String, Integer> initials, String unit) {
		synchronized(locks.get(unit)) {
			Integer units = used.get(unit);
			Integer initia = initials.get(unit);
			if(initia != -1 && units < initia) {
				used.put(unit, units + 1);
			}
		}
	}
	
	/**
	 * Serializes the whole state, sessions included, to a Base64 string; the fixed sentinel text
	 * stands for "no licence".
	 */
	public static String getLicenceData() {
		if(licenceData == null) {
			return "<< NO LICENCE INSTALLED >>";
		}
		
		return Base64.encodeObject(licenceData, 8);
	}
	
	/**
	 * Restores state from getLicenceData output; the sentinel, or a string that decodes to null,
	 * yields empty state rather than null.
	 */
	public static void setLicenceData(String encoded) {
		if("<< NO LICENCE INSTALLED >>".equals(encoded)) {
			licenceData = new LicenceData();
		} else {
			LicenceData ld = (LicenceData) Base64.decodeToObject(encoded);
			if(ld == null) {
				licenceData = new LicenceData();
			} else {
				LicenceSupport.licenceData = ld;
				// locks is transient, so it is rebuilt from the initialUnits keys with one fresh
				// UnitLock per unit.
				licenceData.locks = new HashMap<String, HashMap<String, UnitLock>>();
				
				String[] keys = licenceData.initialUnits.keySet().toArray(new String[0]);
				for (String key : keys) {
					HashMap<String, UnitLock> locks = new HashMap<String, UnitLock>();
					
					HashMap<String, Integer> vals = licenceData.initialUnits.get(key);
					String[] units = vals.keySet().toArray(new String[0]);
					for (String unit : units) {
						locks.put(unit, new UnitLock(unit));
					}
					
					licenceData.locks.put(key, locks);
				}
			}
		}
	}
	
	/**
	 * Serializable holder of every per-application map, keyed first by application name.
	 */
	private static class LicenceData implements Serializable {
        private static final long serialVersionUID = 1L;
        public HashMap<String, Integer> maxNominatedUsers = new HashMap<String, Integer>();
		/**
		 * Monitors for the counters; transient because they hold no data worth saving.
		 */
		public transient HashMap<String, HashMap<String, UnitLock>> locks = new HashMap<String, HashMap<String,UnitLock>>();
		/**
		 * Remaining units per unit id, decremented on acquire; -1 means unlimited.
		 */
		public HashMap<String, HashMap<String, Integer>> usedUnits = new HashMap<String, HashMap<String,Integer>>();
		public HashMap<String, HashMap<String, Integer>> initialUnits = new HashMap<String, HashMap<String,Integer>>();
		public HashMap<String, HashMap<String, String>> moduleToUnit = new HashMap<String, HashMap<String,String>>();
		public HashMap<String, HashMap<String, String>> unitGroups = new HashMap<String, HashMap<String,String>>();
		public HashMap<String, SecurityInformation> informations = new HashMap<String, SecurityInformation>();
		/**
		 * Sessions currently holding units, keyed by session key.
		 */
		public HashMap<String, SessionEntry> activeSessions = new HashMap<String, SessionEntry>();
		/**
		 * Sessions removed with suspend set; they hold no units until request resumes them.
		 */
		public HashMap<String, SessionEntry> suspendedSessions = new HashMap<String, SessionEntry>();
	}
	
	/**
	 * Plain object used only as the synchronization monitor for one unit's counter.
	 */
	private static class UnitLock {
		UnitLock(String key) {
			this.key = key;
		}
		
		String key;
	}
}
