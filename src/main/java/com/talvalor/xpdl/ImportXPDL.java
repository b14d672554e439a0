package com.talvalor.xpdl;
import biz.lanrevik.x2009.apiaXPDL21.ActivityDocument;
import com.talvalor.DogmaException;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.RoleVo;
import com.talvalor.vo.WsPublicationVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.custom.TskDefinitionVo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class ImportXPDL {	
	private HashMap<String, ArrayList<RoleVo>> rolesByPool = new HashMap<String, ArrayList<RoleVo>>();
	private HashMap<String, ArrayList<PoolVo>> poolsByProcess = new HashMap<String, ArrayList<PoolVo>>();
	private HashMap<String, ArrayList<AttributeVo>> attributeVos = new HashMap<String, ArrayList<AttributeVo>>();
	private HashMap<String, ArrayList<TskDefinitionVo>> taskDefinitions2 = new HashMap<String, ArrayList<TskDefinitionVo>>();
	private ArrayList<TskDefinitionVo> taskDefinitions = new ArrayList<TskDefinitionVo>();
	private HashMap<String, ArrayList<FormXPDL>> formsByProcess = new HashMap<String, ArrayList<FormXPDL>>();
	private HashMap<String, String> activitySetIdMap = new HashMap<String, String>();
	private HashMap<String, ArrayList<PartnerLink>> partnerLinks = new HashMap<String, ArrayList<PartnerLink>>();
	private HashMap<String, String> valueByKey = new HashMap<String, String>();
	private HashMap<String, ArrayList> listsByProcess = new HashMap<String, ArrayList>();
	private HashMap<String, ArrayList> busClassesByProcess = new HashMap<String, ArrayList>();
	private HashMap<String, ArrayList<String[]>> assignmentPairs = new HashMap<String, ArrayList<String[]>>();
	private HashMap<String, HashMap<String, ArrayList>> nestedListsByProcess = new HashMap<String, HashMap<String, ArrayList>>();
	private HashMap<String, HashMap<String, ArrayList>> nestedListsByName = new HashMap<String, HashMap<String, ArrayList>>();
	private HashMap<String, ArrayList<ActivityXPDL>> activitiesByProcess = new HashMap<String, ArrayList<ActivityXPDL>>();
	private HashMap<String, ArrayList<Dependency>> dependenciesByProcess = new HashMap<String, ArrayList<Dependency>>();
	private HashMap<String, ArrayList<AttributeXPDL>> xpdlAttributesByProcess = new HashMap<String, ArrayList<AttributeXPDL>>();
	private HashMap<String, ArrayList<ArrayList<String>>> nameListsByProcess = new HashMap<String, ArrayList<ArrayList<String>>>();
	private HashMap<String, ProDefinitionVo> processDefinitions = new HashMap<String , ProDefinitionVo>();
	private HashMap<String, HashMap<String, ArrayList>> processesByDocument = new HashMap<String , HashMap<String, ArrayList>>();
	private HashMap<String, String> descriptionsByProcess = new HashMap<String , String>();
	private HashMap<String, String> nameByProcess = new HashMap<String , String>();
	private HashMap<String, ArrayList<String>> idsByProcess = new HashMap<String, ArrayList<String>>();
	private HashMap<String, HashMap<String, String>> mappingsByProcess = new HashMap<String, HashMap<String, String>>();
	private int busClassCounter = 1;
	private HashMap<String, Integer> apiaProcessIds = new HashMap<String, Integer>();
	private HashMap<String, ArrayList<ActivityDocument.Activity>> activityNodesByProcess = new HashMap<String, ArrayList<ActivityDocument.Activity>>();
	private HashMap<String, String> generatedIds = new HashMap<String, String>();
	private HashMap<Integer, HashMap<String,Integer>> countsByIdAndName = new HashMap<Integer, HashMap<String,Integer>>();
	private HashMap<String,BusClassVo> busClassesByName = new HashMap<String,BusClassVo>();
	private HashMap<Integer,Integer> mappedIds = new HashMap<Integer,Integer>();
	private HashSet<String> visitedNames = new HashSet<String>();
	private HashMap<String, String> activitySubFlows = new HashMap<String, String>();
	private HashMap<String, String> originalPerformerNames = new HashMap<String,String>();
	private HashMap<String,HashMap<String,String>> nestedIdMap = new HashMap<String,HashMap<String,String>>();
	private HashMap<String, String> valuesByKeyM = new HashMap<String,String>();
	private HashMap<String, String> participantNames = new HashMap<String, String>();
	private HashMap<String,String> busClassNames = new HashMap<String,String>();
	private HashMap<String, String> formNames = new HashMap<String, String>();
	private HashMap<String, String> elementTitles = new HashMap<String, String>();
	private HashMap<String, String> roleNames = new HashMap<String, String>();
	private HashMap<String, String> taskTitles = new HashMap<String, String>();
	private HashMap<String, String> busClassParamNames = new HashMap<String, String>();
	private HashMap<String, String> attributeLabels = new HashMap<String, String>();
	private HashSet<Integer> assignedIds = new HashSet<Integer>();
	private HashMap<String, WsPublicationVo> wsPublications = new HashMap<String, WsPublicationVo>();
	private static String XPDL_NS_PREFIX = "xmlns:xpdl";
	private static String XPD_NS_PREFIX = "xmlns:xpd";
	private static String WFMC_URI_PREFIX = "=\"http://www.wfmc.org/";
	private static String DEFAULT_NS_PREFIX = "xmlns=\"http://www.wfmc.org/";
	private static String XPDL21_DEFAULT_NS = "xmlns=\"http://www.wfmc.org/2008/XPDL2.1\"";
	private static String XPDL21_NS_ATTRIBUTE = "=\"http://www.wfmc.org/2008/XPDL2.1\"";
	private static String DEFAULT_DIRECTORY = "C:\\Users\\user\\Desktop\\XPDL\\XPDL ACTUAL\\";
	private StringBuffer xpdlContent = null;
	private boolean loaded = false;
	
	/**
	 * Returns the text between the first '>' and the next "</xml-fragment>", or null if either is
	 * absent; "<xml-fragment a=\"1\">abc</xml-fragment>" gives "abc".
	 */
	private String extractFragment(String fragment) {
		int start = fragment.indexOf(">");
		// Searching from the first '>' keeps the closing tag from being matched before the opening
		// tag ends.
		int end = fragment.indexOf("</xml-fragment>", start);
		if (start != -1 && end != -1) {
			return  fragment.substring(start + 1, end);
		} else {
			return null;
		}
	}

	
	/**
	 * Returns null when the path is not a regular file, which includes a missing path or a
	 * directory; xpdlContent is then left as it was.
	 */
	public File validateXPDLFile(String filePath) throws DogmaException {
		String line;
		BufferedReader br = null;
		try {
			File f = new File(filePath);
			if(f.isFile())
			{
				// Read the XPDL 
				br = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
				// Read the file and store its content in xpdlContent
				int namespaceBegin = -1, namespaceEnd = -1;
				String namespaceUri = null;
				xpdlContent = new StringBuffer();
				while ((line = br.readLine()) != null) {
					// Line breaks are normalized to "\n", so xpdlContent can differ byte-wise from
					// the file.
					xpdlContent.append(line + "\n");
					// A line is checked if it has a default wfmc namespace, or an xpdl/xpd prefix
					// together with a wfmc URI. Lines already holding the exact XPDL 2.1 default
					// declaration are skipped entirely.
					if ((line.contains(DEFAULT_NS_PREFIX) || (line.contains(XPDL_NS_PREFIX) || line.contains(XPD_NS_PREFIX)) && line.contains(WFMC_URI_PREFIX)) && ! line.contains(XPDL21_DEFAULT_NS)) {
						// Only the first declaration on a line is checked: the default one first,
						// then xmlns:xpdl, then xmlns:xpd. "xmlns:xpd" is also a prefix of
						// "xmlns:xpdl".
						namespaceBegin = line.indexOf(DEFAULT_NS_PREFIX);
						if (namespaceBegin == -1) {
							if (line.indexOf(XPDL_NS_PREFIX) != -1) {
								namespaceBegin = line.indexOf(XPDL_NS_PREFIX);
							} else {
								namespaceBegin = line.indexOf(XPD_NS_PREFIX);
							}
						}
						int quoteBegin = line.indexOf("\"", namespaceBegin);
						// Reset so a value from an earlier line cannot pass the check below.
						namespaceEnd = -1;
						if (quoteBegin != -1) {
							namespaceEnd = line.indexOf("\"", quoteBegin + 1);
						}
						if (namespaceBegin == -1 || namespaceEnd == -1) {
							throw new DogmaException("Error en el documento XPDL, namespaceUri incorrecto.\n"
									+ "Reemplazar el namespaceUri por: " + XPDL21_DEFAULT_NS);
						}
						namespaceUri = line.substring(namespaceBegin, namespaceEnd + 1);
						// Any declared prefix is accepted as long as its URI is exactly the XPDL
						// 2.1 one.
						if (! namespaceUri.contains(XPDL21_NS_ATTRIBUTE)) {
							throw new DogmaException("Error en el documento XPDL, namespaceUri incorrecto.\n" + 
									"Agregar o modificar la línea que contiene: " + namespaceUri + ".\n" + 
									"Reemplazar el namespaceUri por: " + XPDL21_DEFAULT_NS);
						}
					}
				}
				return f;
			}
			return null;
		} catch (IOException e) {
			throw new DogmaException(e);
		} catch (Exception e) {
			// The DogmaException thrown above is also caught here and wrapped in a new
			// DogmaException.
			throw new DogmaException(e);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					// An exception thrown from here replaces any exception already propagating
					// from the try block.
					throw new DogmaException(e);
				}
			}
		}
	}

	
}
