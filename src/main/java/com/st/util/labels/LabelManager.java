/*
 * Serves label names, tooltips and access keys from a static HashLabels cache that the static
 * initializer fills once through loadLabels, which rewrites a fixed group of label rows, commits,
 * and then reads every label from the database. Lookups come in overloads keyed by label id alone,
 * by a packed "ids" string, by explicit label set and language ids, or by a UserData. On an
 * exception, most overloads return the "LBL_NOT_FOUND : id" text from addAsNotFound, while
 * access-key lookups return an empty string. Between startRecording and stopRecording, addAsFound
 * and the not-found helpers collect ids in the shared FOUND and NOT_FOUND sets.
 * getLabelsRegistration later turns the found ids into LabelsVo objects for one label set and
 * language.
 */
package com.st.util.labels;

import biz.lanrevik.apia.vo.IDependency;
import biz.lanrevik.sdk.util.ClassUtil;

import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.DataBaseDAO;
import com.talvalor.dao.gen.GenericDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.LabelsVo;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;
import com.st.util.log.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * Contiene el metodo para obtener datos de los labels.
 * 
 * 
 */
public class LabelManager {

	/**
	 * Define un HasLabels.
	 */
	protected static HashLabels hashLabels;
	/**
	 * Coleccion de los labels no encontrados.
	 */
	public static Collection<String> NOT_FOUND = new TreeSet<String>();
	
	/**
	 * Coleccion labels encontrados.
	 */
	public static Collection<String> FOUND = new TreeSet<String>();
	
	/**
	 * Define un record found.
	 */
	public static boolean RECORD_FOUND = false;

	/**
	 * Define un userAccesKeys en la lista de string.
	 */
	public static HashMap<String, Collection<String>> userAccessKeys = new HashMap<String, Collection<String>>();
	
	/**
	 * Define un userAccessLabels en la lista de objetos hashmap.
	 */
	public static HashMap<String, HashMap<String,String>> userAccessLabels = new HashMap<String, HashMap<String,String>>();
	
	/**
	 * Define constante para los labels no encontrados.
	 */
	public static final String LBL_NOT_FOUND = "LBL_NOT_FOUND";
	
	static {
		// Runs once when the class is first loaded, so the cache is filled before any lookup. If
		// loading fails, hashLabels stays null, and the lookups that catch exceptions fall back to
		// their not-found results.
		loadLabels();
	}
	
	/**
	 * Obtiene los labels registrados como encontrados.
	 * @param labelSetId
	 * @param langId
	 * @return
	 */
	public static Collection<LabelsVo> getLabelsRegistration(Integer labelSetId, Integer langId) {
		Collection labels = new ArrayList();
		// FOUND is a TreeSet, so ids come out in sorted order. Ids with no label in the given set
		// and language are skipped, so the result can be shorter than FOUND. This loop has no try,
		// so a null cache throws here as soon as FOUND is non-empty.
		for (String lblId : FOUND) {
			Label label = hashLabels.getLabel(labelSetId, lblId, langId);
			if (label != null) {
				labels.add(new LabelsVo(label));
			}
		}
		return labels;
	}

	/**
	 * Inicializa el conjunto de labels. 
	 */
	public static void startRecording() {
		// Clearing both sets before switching recording on makes each session start empty.
		// stopRecording leaves the sets intact so getLabelsRegistration can still read them
		// afterwards.
		FOUND.clear();
		NOT_FOUND.clear();
		RECORD_FOUND = true;
	}
	
	/**
	 * Detiene la ejecucion del conjunto de labels.
	 */
	public static void stopRecording() {
		RECORD_FOUND = false;
	}
	
	/**
	 * Verifica si el conjunto de labels esta ejecutant.
	 * @return
	 */
	public static boolean isRecording() {
		return RECORD_FOUND;
	}

	/**
	 * Agrega el conjunto de labels encontrados.
	 * @param lblId
	 */
	public static void addAsFound(String lblId) {
		// When recording is off, the id is simply dropped.
		if (RECORD_FOUND) {
			FOUND.add(lblId);
		}
	}
	/**
	 * Agrega el conjunto de labels no encontrados.
	 * @param lblId
	 * @return
	 */
	public static String addAsNotFound(String lblId) {
		if (RECORD_FOUND) {
			NOT_FOUND.add(lblId);
		}	

		// The returned text is what the lookup overloads show in place of the label, for example
		// "LBL_NOT_FOUND : lblNativeLuc". The prefix is written as a literal here, not taken from
		// the LBL_NOT_FOUND constant.
		return "LBL_NOT_FOUND : " + lblId ;
	}

	/**
	 * Records into the same NOT_FOUND set as addAsNotFound, so a recording cannot tell a missing
	 * label from one missing in a language. Only the returned text differs.
	 */
	public static String addAsNotInLanguage(String lblId) {
		if (RECORD_FOUND) {
			NOT_FOUND.add(lblId);
		}	

		return "LBL_NOT_IN_LANGUAGE : " + lblId ;
	}

	public static String getToolTip(String lblId) {
		try {
			// The single-argument lookups use the cache's id-only overloads. Unlike the other
			// tooltip overloads, the fallback here is "title not found!! " plus the id, and the id
			// is not recorded as not found.
			return hashLabels.getToolTip(lblId);
		} catch (Exception e) {		
			return "title not found!! "+lblId;
		}
	}
	
	public static String getToolTip(String ids, String lblId) {
		try {
			// The ids string packs the language id in its first four characters and the label set
			// id in the rest. For example, "00023" gives langId 2 and labelSetId 3. A string of
			// four characters or fewer, or one with non-digits, throws and ends in addAsNotFound.
			Integer labelSetId = Integer.valueOf(ids.substring(4, ids.length()));
			Integer langId = Integer.valueOf(ids.substring(0, 4));			
			return hashLabels.getToolTip(labelSetId, langId, lblId);
		} catch (Exception e) {			
			return addAsNotFound(lblId);
		}
	}
	
	public static String getName(String lblId) {
		try {
			return hashLabels.getName(lblId);
		} catch (Exception e) {			
			return addAsNotFound(lblId);			
		}
	}
	/**
	 * Same lookup as the ids overload, but the label set and language ids are passed directly, so
	 * no parsing can fail.
	 */
	public static String getToolTip(Integer labelSetId, Integer langId, String lblId) {
		try {
			return hashLabels.getToolTip(labelSetId, langId, lblId);
		} catch (Exception e) {			
			return addAsNotFound(lblId);
		}
	}
		
	@Deprecated
	public static String getName(String ids, String lblId) {
		try {
			// Uses the same ids layout as getToolTip(String, String): language in the first four
			// characters, label set in the rest.
			Integer labelSetId = Integer.valueOf(ids.substring(4, ids.length()));
			Integer langId = Integer.valueOf(ids.substring(0, 4));			
			return hashLabels.getName(labelSetId, langId, lblId);
		} catch (Exception e) {			
			return addAsNotFound(lblId);
		}
	}
	
	public static String getName(UserData data,String lblId) { 
		// The label set and language are read before the called method's try block runs. A null
		// data therefore throws a NullPointerException to the caller instead of producing the
		// not-found text.
		return getName(data.getLabelSetId(), data.getLangId(), lblId);
	}
	/**
	 * Obtiene campo de texto.
	 * @param data
	 * @param lblId
	 * @param params
	 * @return
	 */
	public static String getName(UserData data, String lblId, Collection<?> params) {
		// The text handed to StringUtil.parseMessage may be the not-found text if the lookup
		// failed, and parameters are substituted into that as well.
		return StringUtil.parseMessage(getName(data, lblId),params);
	}
	
	public static String getName(UserData data,String lblId, String param) {
		return StringUtil.parseMessage(getName(data, lblId),param);
	} 
	
	public static String getToolTip(UserData data,String lblId) {
		return getToolTip(data.getLabelSetId(), data.getLangId(), lblId);
	}
	
	/**
	 * Core name lookup reached by the UserData overloads. Any exception thrown by the cache
	 * becomes the not-found text, and the id is recorded if recording is on.
	 */
	public static String getName(Integer labelSetId, Integer langId, String lblId) {
		try {
			return hashLabels.getName(labelSetId, langId, lblId);
		} catch (Exception e) {			
			return addAsNotFound(lblId);
		}
	}
	
	/**
	 * Obtiene el campo de texto con acceso.
	 * @param lblId
	 * @return
	 */
	public static String getNameWAccess(String lblId) {
		try {
			// The current user comes from ThreadData under "uData". userAccessKeys must already
			// hold a collection for that user id; otherwise usedKeys is null, the exception is
			// caught, and the result is the not-found text.
			UserData data = (UserData) ThreadData.get("uData");
			Collection usedKeys = userAccessKeys.get(data.getUserId());
			String name = hashLabels.getName(lblId);
			// Picks the first character of the name that this user has not used yet, records it,
			// and underlines it. For example, with used {"S"} and name "Save", 'S' is skipped and
			// the result is "S<U>a</u>ve". The check is case-sensitive, and this overload closes
			// the tag in lowercase.
			for (int i = 0; i < name.length(); i++) {
				if (usedKeys.size() == 0 || usedKeys.contains(String.valueOf(name.charAt(i))) == false) {
					usedKeys.add(String.valueOf(name.charAt(i)));

					String before = name.substring(0, i);
					String after = name.substring(i + 1, name.length());
					return before + "<U>" + name.charAt(i) + "</u>" + after;
				}
			}
			// If every character is already used, the first character is underlined without being
			// recorded. An empty name makes charAt(0) throw, which leads to addAsNotFound.
			return "<U>" + name.charAt(0) + "</u>" + name.substring(1, name.length());

		} catch (Exception e) {
			return addAsNotFound(lblId);
		}		
	}
	
	public static String getNameWAccess(String ids, String lblId) {
		try {
			// Uses the same ids layout as getToolTip(String, String). A parse failure returns the
			// not-found text.
			Integer labelSetId = Integer.valueOf(ids.substring(4, ids.length()));
			Integer langId = Integer.valueOf(ids.substring(0, 4));
			String name = hashLabels.getName(labelSetId, langId, lblId);			
			String accessKey = hashLabels.getAccessKey(labelSetId, langId, lblId);
			// With no stored access key, the first character is underlined. An empty name throws
			// here and returns the not-found text.
			if (accessKey == null || accessKey.length() == 0) {
				return "<U>" + name.charAt(0) + "</U>" + name.substring(1, name.length());
			} else {
				StringBuffer buffer = new StringBuffer();
				boolean first = true;
				// Only the first character equal to the key, ignoring case, is wrapped. For
				// example, name "Save As" with key "a" gives "S<U>a</U>ve As". A key longer than
				// one character never equals a single character, so the name comes back unmarked,
				// just as when no character matches.
				for (int i = 0; i < name.length(); i++) {
					if (String.valueOf(name.charAt(i)).equalsIgnoreCase(accessKey) && first) {
						buffer.append("<U>" + name.charAt(i) + "</U>");
						first = false;
					} else {
						buffer.append(name.charAt(i));
					}
				}
				return buffer.toString();
			}
		} catch (Exception e) {			
			return addAsNotFound(lblId);
		}
	}
	
	/**
	 * Same marking rules as the ids overload above, with the label set and language passed
	 * directly.
	 */
	public static String getNameWAccess(Integer labelSetId, Integer langId, String lblId) {
		try {
			String name = hashLabels.getName(labelSetId, langId, lblId);			
			String accessKey = hashLabels.getAccessKey(labelSetId, langId, lblId);
			if (accessKey == null || accessKey.length() == 0) {
				return "<U>" + name.charAt(0) + "</U>" + name.substring(1, name.length());
			} else {
				StringBuffer buffer = new StringBuffer();
				boolean first = true;
				for (int i = 0; i < name.length(); i++) {
					if (String.valueOf(name.charAt(i)).equalsIgnoreCase(accessKey) && first) {
						buffer.append("<U>" + name.charAt(i) + "</U>");
						first = false;
					} else {
						buffer.append(name.charAt(i));
					}
				}
				return buffer.toString();
			}
		} catch (Exception e) {			
			return addAsNotFound(lblId);
		}
	}
	public static String getClassName(Class<IDependency> clazz) {
		return ClassUtil.getClassName(clazz);
	}
		
	public static String getAccessKey(String lblId) {
		try {
			String accessKey = hashLabels.getAccessKey(lblId);
			// Without a stored key, the first character of the name is used, so "Save" gives "S".
			// Any failure, including an empty name or a missing label, returns "" and is not
			// recorded as not found.
			if (accessKey == null || accessKey.length() == 0) {
				return hashLabels.getName(lblId).substring(0, 1);
			}
			return accessKey;
		} catch (Exception e) {			
			return "";
		}
	}
	
	public static String getAccessKey(String ids, String lblId) {
		try {
			// Uses the same ids layout as getToolTip(String, String). A bad ids string ends in the
			// empty-string fallback, not the not-found text.
			Integer labelSetId = Integer.valueOf(ids.substring(4, ids.length()));
			Integer langId = Integer.valueOf(ids.substring(0, 4));			
			String accessKey = hashLabels.getAccessKey(labelSetId, langId, lblId);
			if (accessKey == null || accessKey.length() == 0) {
				return hashLabels.getName(labelSetId, langId, lblId).substring(0, 1);
			}
			return accessKey;
		} catch (Exception e) {			
			return "";
		}		
	}
	
	public static String getAccessKey(Integer labelSetId, Integer langId, String lblId) {
		try {
			// Same fallback to the first character of the name as the id-only overload, with the
			// label set and language given directly.
			String accessKey = hashLabels.getAccessKey(labelSetId, langId, lblId);
			if (accessKey == null || accessKey.length() == 0) {
				return hashLabels.getName(labelSetId, langId, lblId).substring(0, 1);
			}
			return accessKey;
		} catch (Exception e) {			
			return "";
		}		
	}
	
	public static void addLabel(Collection<Label> labels, String name) {
		// A null collection or a null name is ignored without error.
		if (labels != null && name != null) {
			labels.add(new Label(name));
		}
	}
	
	public static void loadLabels() {
		DBConnection connection = null;
		try {
			// Order matters: the extra labels are written and committed before the read, so the
			// cache built next includes them. The connection is closed in the finally block even
			// when a step fails. On failure, hashLabels keeps whatever it held before.
			connection = DBManagerUtil.getApiaConnection();
			insertExtraLabels(connection);
			DBManagerUtil.commit(connection);
			hashLabels = GenericDAO.getInstance().getLabels(connection);			
			// NOT_FOUND is replaced with a new set, while FOUND and the recording flag keep their
			// current state. Because the method is public, calling it again reloads the cache.
			NOT_FOUND = new TreeSet<String>();
		} catch (Exception e) {			
			e.printStackTrace();			
			Log.error("UNABLE TO LOAD LABELS");
		} finally {
			DBManagerUtil.close(connection);
		}
	}
	
	private static void insertExtraLabels(DBConnection connection) {
		try {
			//un delete
			DataBaseDAO.getInstance().executeScripts(connection,
				"delete from labels where lang_id in (1,2,3) and lbl_id in ('prmtDocIndexSelected','prmtDocIndexClass','lblNativeLuc','lblNativeSolrStndAlo','lblNativeSolrCloud','prmtDocIndexExtractorClass','prmtDocIndexSolrNode','prmtDocIndexSolrCol','lblEnvCloOrgUnits')", "busClass");
			// Each insert writes one id into label set 1 for one of languages 1, 2 and 3, with an
			// empty tooltip and a null access key. The delete above removes these ids first, so
			// every load replaces the rows instead of adding them again. With a null key,
			// getAccessKey falls back to the first character of the name.
			DataBaseDAO.getInstance().executeScripts(connection, 
					"INSERT INTO LABELS (LBL_SET_ID, LANG_ID, LBL_ID, LBL_NAME, LBL_TOOL_TIP, LBL_ACCESS_KEY, LBL_DESC, REG_USER, REG_STATUS) VALUES (1,1,'prmtDocIndexSelected','Índice','',null,null,'admin',0)","busClass");		
			DataBaseDAO.getInstance().executeScripts(connection, 
					"INSERT INTO LABELS (LBL_SET_ID, LANG_ID, LBL_ID, LBL_NAME, LBL_TOOL_TIP, LBL_ACCESS_KEY, LBL_DESC, REG_USER, REG_STATUS) VALUES (1,2,'prmtDocIndexSelected','Índice','',null,null,'admin',0)","busClass");		
			DataBaseDAO.getInstance().executeScripts(connection, 
					"INSERT INTO LABELS (LBL_SET_ID, LANG_ID, LBL_ID, LBL_NAME, LBL_TOOL_TIP, LBL_ACCESS_KEY, LBL_DESC, REG_USER, REG_STATUS) VALUES (1,3,'prmtDocIndexSelected','Index','',null,null,'admin',0)","busClass");		
			DataBaseDAO.getInstance().executeScripts(connection, 
					"INSERT INTO LABELS (LBL_SET_ID, LANG_ID, LBL_ID, LBL_NAME, LBL_TOOL_TIP, LBL_ACCESS_KEY, LBL_DESC, REG_USER, REG_STATUS) VALUES (1,1,'prmtDocIndexClass','Clase para manejo del índice','',null,null,'admin',0)","busClass");		
			DataBaseDAO.getInstance().executeScripts(connection, 
					"INSERT INTO LABELS (LBL_SET_ID, LANG_ID, LBL_ID, LBL_NAME, LBL_TOOL_TIP, LBL_ACCESS_KEY, LBL_DESC, REG_USER, REG_STATUS) VALUES (1,2,'prmtDocIndexClass','Classe para administração do índice','',null,null,'admin',0)","busClass");		
			DataBaseDAO.getInstance().executeScripts(connection, 
					"INSERT INTO LABELS (LBL_SET_ID, LANG_ID, LBL_ID, LBL_NAME, LBL_TOOL_TIP, LBL_ACCESS_KEY, LBL_DESC, REG_USER, REG_STATUS) VALUES (1,3,'prmtDocIndexClass','Document indexing class','',null,null,'admin',0)","busClass");		
			DataBaseDAO.getInstance().executeScripts(connection, 
					"INSERT INTO LABELS (LBL_SET_ID, LANG_ID, LBL_ID, LBL_NAME, LBL_TOOL_TIP, LBL_ACCESS_KEY, LBL_DESC, REG_USER, REG_STATUS) VALUES (1,1,'lblNativeLuc','Lucene','',null,null,'admin',0)","busClass");		
			DataBaseDAO.getInstance().executeScripts(connection, 
					"INSERT INTO LABELS (LBL_SET_ID, LANG_ID, LBL_ID, LBL_NAME, LBL_TOOL_TIP, LBL_ACCESS_KEY, LBL_DESC, REG_USER, REG_STATUS) VALUES (1,2,'lblNativeLuc','Lucene','',null,null,'admin',0)","busClass");		
			DataBaseDAO.getInstance().executeScripts(connection, 
					"INSERT INTO LABELS (LBL_SET_ID, LANG_ID, LBL_ID, LBL_NAME, LBL_TOOL_TIP, LBL_ACCESS_KEY, LBL_DESC, REG_USER, REG_STATUS) VALUES (1,3,'lblNativeLuc','Lucene','',null,null,'admin',0)","busClass");		
			DataBaseDAO.getInstance().executeScripts(connection, 
					"INSERT INTO LABELS (LBL_SET_ID, LANG_ID, LBL_ID, LBL_NAME, LBL_TOOL_TIP, LBL_ACCESS_KEY, LBL_DESC, REG_USER, REG_STATUS) VALUES (1,1,'lblNativeSolrStndAlo','Solr Stand Alone','',null,null,'admin',0)","busClass");		
			DataBaseDAO.getInstance().executeScripts(connection, 
					"INSERT INTO LABELS (LBL_SET_ID, LANG_ID, LBL_ID, LBL_NAME, LBL_TOOL_TIP, LBL_ACCESS_KEY, LBL_DESC, REG_USER, REG_STATUS) VALUES (1,2,'lblNativeSolrStndAlo','Solr Stand Alone','',null,null,'admin',0)","busClass");		
			DataBaseDAO.getInstance().executeScripts(connection, 
					"INSERT INTO LABELS (LBL_SET_ID, LANG_ID, LBL_ID, LBL_NAME, LBL_TOOL_TIP, LBL_ACCESS_KEY, LBL_DESC, REG_USER, REG_STATUS) VALUES (1,3,'lblNativeSolrStndAlo','Solr Stand Alone','',null,null,'admin',0)","busClass");		
			DataBaseDAO.getInstance().executeScripts(connection, 
					"INSERT INTO LABELS (LBL_SET_ID, LANG_ID, LBL_ID, LBL_NAME, LBL_TOOL_TIP, LBL_ACCESS_KEY, LBL_DESC, REG_USER, REG_STATUS) VALUES (1,1,'lblNativeSolrCloud','Solr Cloud','',null,null,'admin',0)","busClass");		
			DataBaseDAO.getInstance().executeScripts(connection, 
					"INSERT INTO LABELS (LBL_SET_ID, LANG_ID, LBL_ID, LBL_NAME, LBL_TOOL_TIP, LBL_ACCESS_KEY, LBL_DESC, REG_USER, REG_STATUS) VALUES (1,2,'lblNativeSolrCloud','Solr Cloud','',null,null,'admin',0)","busClass");		
			DataBaseDAO.getInstance().executeScripts(connection, 
					"INSERT INTO LABELS (LBL_SET_ID, LANG_ID, LBL_ID, LBL_NAME, LBL_TOOL_TIP, LBL_ACCESS_KEY, LBL_DESC, REG_USER, REG_STATUS) VALUES (1,3,'lblNativeSolrCloud','Solr Cloud','',null,null,'admin',0)","busClass");		
			DataBaseDAO.getInstance().executeScripts(connection, 
					"INSERT INTO LABELS (LBL_SET_ID, LANG_ID, LBL_ID, LBL_NAME, LBL_TOOL_TIP, LBL_ACCESS_KEY, LBL_DESC, REG_USER, REG_STATUS) VALUES (1,1,'prmtDocIndexExtractorClass','Clase para extracción de contenido de archivos','',null,null,'admin',0)","busClass");		
			DataBaseDAO.getInstance().executeScripts(connection, 
					"INSERT INTO LABELS (LBL_SET_ID, LANG_ID, LBL_ID, LBL_NAME, LBL_TOOL_TIP, LBL_ACCESS_KEY, LBL_DESC, REG_USER, REG_STATUS) VALUES (1,2,'prmtDocIndexExtractorClass','Classe para extrair o conteúdo do arquivo','',null,null,'admin',0)","busClass");		
			DataBaseDAO.getInstance().executeScripts(connection, 
					"INSERT INTO LABELS (LBL_SET_ID, LANG_ID, LBL_ID, LBL_NAME, LBL_TOOL_TIP, LBL_ACCESS_KEY, LBL_DESC, REG_USER, REG_STATUS) VALUES (1,3,'prmtDocIndexExtractorClass','Class for extracting file content','',null,null,'admin',0)","busClass");		
			DataBaseDAO.getInstance().executeScripts(connection, 
					"INSERT INTO LABELS (LBL_SET_ID, LANG_ID, LBL_ID, LBL_NAME, LBL_TOOL_TIP, LBL_ACCESS_KEY, LBL_DESC, REG_USER, REG_STATUS) VALUES (1,1,'prmtDocIndexSolrNode','Nodo','',null,null,'admin',0)","busClass");		
			DataBaseDAO.getInstance().executeScripts(connection, 
					"INSERT INTO LABELS (LBL_SET_ID, LANG_ID, LBL_ID, LBL_NAME, LBL_TOOL_TIP, LBL_ACCESS_KEY, LBL_DESC, REG_USER, REG_STATUS) VALUES (1,2,'prmtDocIndexSolrNode','Nodo','',null,null,'admin',0)","busClass");		
			DataBaseDAO.getInstance().executeScripts(connection, 
					"INSERT INTO LABELS (LBL_SET_ID, LANG_ID, LBL_ID, LBL_NAME, LBL_TOOL_TIP, LBL_ACCESS_KEY, LBL_DESC, REG_USER, REG_STATUS) VALUES (1,3,'prmtDocIndexSolrNode','Node','',null,null,'admin',0)","busClass");		
			DataBaseDAO.getInstance().executeScripts(connection, 
					"INSERT INTO LABELS (LBL_SET_ID, LANG_ID, LBL_ID, LBL_NAME, LBL_TOOL_TIP, LBL_ACCESS_KEY, LBL_DESC, REG_USER, REG_STATUS) VALUES (1,1,'prmtDocIndexSolrCol','Colección','',null,null,'admin',0)","busClass");
			DataBaseDAO.getInstance().executeScripts(connection, 
					"INSERT INTO LABELS (LBL_SET_ID, LANG_ID, LBL_ID, LBL_NAME, LBL_TOOL_TIP, LBL_ACCESS_KEY, LBL_DESC, REG_USER, REG_STATUS) VALUES (1,2,'prmtDocIndexSolrCol','Coleção','',null,null,'admin',0)","busClass");
			DataBaseDAO.getInstance().executeScripts(connection, 
					"INSERT INTO LABELS (LBL_SET_ID, LANG_ID, LBL_ID, LBL_NAME, LBL_TOOL_TIP, LBL_ACCESS_KEY, LBL_DESC, REG_USER, REG_STATUS) VALUES (1,3,'prmtDocIndexSolrCol','Collection','',null,null,'admin',0)","busClass");
			DataBaseDAO.getInstance().executeScripts(connection, 
					"INSERT INTO LABELS (LBL_SET_ID, LANG_ID, LBL_ID, LBL_NAME, LBL_TOOL_TIP, LBL_ACCESS_KEY, LBL_DESC, REG_USER, REG_STATUS) VALUES (1,1,'lblEnvCloOrgUnits','Clonar unidades organizacionales','',null,null,'admin',0)","busClass");
			DataBaseDAO.getInstance().executeScripts(connection, 
					"INSERT INTO LABELS (LBL_SET_ID, LANG_ID, LBL_ID, LBL_NAME, LBL_TOOL_TIP, LBL_ACCESS_KEY, LBL_DESC, REG_USER, REG_STATUS) VALUES (1,2,'lblEnvCloOrgUnits','Clonar unidades organizacionais','',null,null,'admin',0)","busClass");
			DataBaseDAO.getInstance().executeScripts(connection, 
					"INSERT INTO LABELS (LBL_SET_ID, LANG_ID, LBL_ID, LBL_NAME, LBL_TOOL_TIP, LBL_ACCESS_KEY, LBL_DESC, REG_USER, REG_STATUS) VALUES (1,3,'lblEnvCloOrgUnits','Clone organizational units','',null,null,'admin',0)","busClass");
			
		} catch (Exception e) {
			// A failure skips the remaining statements and is only printed. loadLabels still
			// commits whatever ran and goes on to read the labels.
			System.out.println("Error processing extra labels LabelManager.processExtraLabels");
			e.printStackTrace();
		}
		
	}
}
