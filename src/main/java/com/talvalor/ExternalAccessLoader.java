/*
 * Reads the classpath resource properties/externalAccessUsers.xml into four static maps that
 * assign a user to a process, business entity, work task or query in a named environment. getUser
 * answers that lookup for database ids. load turns PROCESS, ENTITY, WORK_TASK and QUERY elements
 * into the inner holder classes. It keys each holder by a type letter, the environment attribute
 * and, for processes and entities only, the object name. getUser rebuilds the same key from names
 * fetched through the DAOs, so it finds nothing until load has succeeded.
 */
package com.talvalor;

import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.EnvironmentDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.ProcessVo;
import com.st.db.dataAccess.DBConnection;
import com.st.util.log.Log;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ExternalAccessLoader {
	/**
	 * Example keys: environment PROD with process Billing gives "PPRODBilling". The entity map
	 * uses "E" the same way. The work task and query maps use "W" or "Q" plus the environment
	 * alone.
	 */
	public static HashMap<String, ProcessAccess> loadedProcesses = new HashMap<String, ProcessAccess>();
	public static HashMap<String, EntityAccess> loadedentities = new HashMap<String, EntityAccess>();
	public static HashMap<String, WorkTaskAccess> loadedWorkTasks = new HashMap<String, WorkTaskAccess>();
	public static HashMap<String, QueryAccess> loadedQuery = new HashMap<String, QueryAccess>();
	
	/**
	 * Set only after all four element kinds are read. A missing file or any exception leaves it
	 * false, so the next load call parses again.
	 */
	private static boolean loaded = false;

	public static void load() {
		try {
			if (loaded) return;
			// Only these two maps are replaced before parsing. The work task and query maps keep
			// entries from an earlier failed attempt, though a put with the same key overwrites
			// them.
			loadedProcesses = new HashMap<String,ProcessAccess>();
			loadedentities = new HashMap<String,EntityAccess>();
			InputStream is = ExternalAccessLoader.class.getClassLoader().getResourceAsStream("properties/externalAccessUsers.xml");
	
			// A missing file is only logged, so getUser returns null for every lookup.
			if (is==null){
				Log.notice("External access definition file not found (externalAccessUsers.xml)");
				return;
			}
			
			DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities
			dbfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbfac.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = dbfac.newDocumentBuilder();
			Document doc = docBuilder.parse(is);
			// Normalize text representation
			doc.getDocumentElement().normalize();
	
	
			//Cargar elementos de proceso
			NodeList nList = doc.getElementsByTagName("PROCESS");
			for (int i = 0; i < nList.getLength(); i++) {
				Node nNode = nList.item(i);
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element elem = (Element) nNode;
					// Each holder is an inner class and needs an enclosing instance, so a new
					// loader object is created just for that.
					ProcessAccess pa = new ExternalAccessLoader().new ProcessAccess();
					
					pa.setEnvironment(elem.getAttribute("environment"));
					pa.setProName(elem.getAttribute("process"));
					pa.setUser(elem.getAttribute("user"));
					
					// No separator is placed between environment and name, so AB with C and A with
					// BC share the key "PABC". The later element in document order replaces the
					// earlier one, as with exact duplicates.
					String key = "P"+pa.getEnvironment()+elem.getAttribute("process");
					loadedProcesses.put(key, pa);
				}
			}
			
			//Ahora la entidad de negocio
			nList = doc.getElementsByTagName("ENTITY");
			for (int i = 0; i < nList.getLength(); i++) {
				Node nNode = nList.item(i);
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element elem = (Element) nNode;
					EntityAccess pa = new ExternalAccessLoader().new EntityAccess();
					
					pa.setEnvironment(elem.getAttribute("environment"));
					pa.setEntName(elem.getAttribute("entity"));
					pa.setUser(elem.getAttribute("user"));
					
					String key = "E"+pa.getEnvironment()+elem.getAttribute("entity");
					loadedentities.put(key, pa);
				}
			}
			
			nList = doc.getElementsByTagName("WORK_TASK");
			for (int i = 0; i < nList.getLength(); i++) {
				Node nNode = nList.item(i);
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element elem = (Element) nNode;
					WorkTaskAccess pa = new ExternalAccessLoader().new WorkTaskAccess();
					
					pa.setEnvironment(elem.getAttribute("environment"));
					pa.setUser(elem.getAttribute("user"));
					
					// Only the environment forms the key, so each environment keeps one work task
					// user, taken from its last WORK_TASK element; QUERY below works the same way.
					String key = "W"+pa.getEnvironment();
					loadedWorkTasks.put(key, pa);
				}
			}
			
			nList = doc.getElementsByTagName("QUERY");
			for (int i = 0; i < nList.getLength(); i++) {
				Node nNode = nList.item(i);
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element elem = (Element) nNode;
					QueryAccess pa = new ExternalAccessLoader().new QueryAccess();
					
					pa.setEnvironment(elem.getAttribute("environment"));
					pa.setUser(elem.getAttribute("user"));
					
					String key = "Q"+pa.getEnvironment();
					loadedQuery.put(key, pa);
				}
			}
			
			loaded = true;
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		ExternalAccessLoader.load();
	}


	/**
	 * Returns the user for the given type ("P", "E", "W" or "Q") in environment envId. It returns
	 * null when the environment is unknown, the type is none of these, no entry matches, or any
	 * exception occurs inside the try. The connection is opened before the try, and the finally
	 * closes it on every path, including the early return.
	 */
	public static String getUser(Integer envId, Integer objectId, String type) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			EnvironmentVo env = EnvironmentDAO.getInstance().getEnvironmentVo(con,envId);
			if (env==null) return null;
			if ("P".equals(type)){
				// If no process is found, the next line throws and the catch turns that into a
				// null result.
				ProcessVo pro = ProcessDAO.getInstance().getProcessById(con, env.getEnvId(), objectId);
				String key = "P"+env.getEnvName()+pro.getProName();
				ProcessAccess pro2 = loadedProcesses.get(key);
				if (pro2!=null) return pro2.getUser();
			}else if ("E".equals(type)){
				BusEntityVo entity = BusEntityDAO.getInstance().getBusEntityVo(con, env.getEnvId(), objectId);
				String key = "E"+env.getEnvName()+entity.getBusEntName();
				EntityAccess ent2 = loadedentities.get(key);
				if (ent2!=null) return ent2.getUser();
			}else if ("W".equals(type)){
				// Work task and query lookups ignore objectId.
				String key = "W"+env.getEnvName();
				WorkTaskAccess ent2 = loadedWorkTasks.get(key);
				if (ent2!=null) return ent2.getUser();
			}else if ("Q".equals(type)){
				String key = "Q"+env.getEnvName();
				QueryAccess ent2 = loadedQuery.get(key);
				if (ent2!=null) return ent2.getUser();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			DBManagerUtil.close(con);
		}
		return null;
	}

	public class ProcessAccess {
		private String environment;
		
		private String proName;
		private String user;
		
		
		public String getEnvironment() {
			return environment;
		}
		public void setEnvironment(String environment) {
			this.environment = environment;
		}
		public String getProName() {
			return proName;
		}
		public void setProName(String proName) {
			this.proName = proName;
		}
		public String getUser() {
			return user;
		}
		public void setUser(String user) {
			this.user = user;
		} 
		
	}

	public class EntityAccess {
		private String environment;
		private String entName;
		private String user;
		/**
		 * load never sets passwords, so they stay null for loaded entries.
		 */
		private String password;
		
		public String getEnvironment() {
			return environment;
		}
		public void setEnvironment(String environment) {
			this.environment = environment;
		}
		/**
		 * Returns entName; this class has no getEntName.
		 */
		public String getProName() {
			return entName;
		}
		public void setEntName(String entName) {
			this.entName = entName;
		}
		public String getUser() {
			return user;
		}
		public void setUser(String user) {
			this.user = user;
		}
		public String getPassword() {
			return password;
		}
		public void setPassword(String password) {
			this.password = password;
		} 
		
		
	}
	
public class WorkTaskAccess {
		
		private String environment;
		private String user;
		private String password;
		
		public String getEnvironment() {
			return environment;
		}
		public void setEnvironment(String environment) {
			this.environment = environment;
		}
		public String getUser() {
			return user;
		}
		public void setUser(String user) {
			this.user = user;
		}
		public String getPassword() {
			return password;
		}
		public void setPassword(String password) {
			this.password = password;
		} 
		
		
	}
public class QueryAccess {
	
	private String environment;
	private String user;
	private String password;
	
	public String getEnvironment() {
		return environment;
	}
	public void setEnvironment(String environment) {
		this.environment = environment;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	} 
	
	
}

}
