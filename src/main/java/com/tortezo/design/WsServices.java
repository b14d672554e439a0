/*
 * Manages web-service publications of process definitions, process elements, business classes and
 * queries: it stores their records, generates and removes the service files, and reports each
 * one's state. One builder pattern repeats in isWsdlUpToDate, publishWs and getWSDL. Publication
 * attributes become typed, prefixed parameters in a first list. Query columns, or business-class
 * parameters whose in/out flag isn't "I", become a second list. The two lists go to WSDLCreator or
 * WebServiceCreator. The administration listings combine the folder names from listWsFolders with
 * the stored publications. The persist and save methods synchronize a publication before its
 * attributes and give each attribute the publication's id.
 */
package com.tortezo.design;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.dao.AttributeDAO;
import com.talvalor.dao.BusClaParameterDAO;
import com.talvalor.dao.BusEntInstAttributeDAO;
import com.talvalor.dao.DataBaseDAO;
import com.talvalor.dao.ExtProEleInstanceDAO;
import com.talvalor.dao.ProEleInstanceDAO;
import com.talvalor.dao.ProInstAttributeDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.QryColumnDAO;
import com.talvalor.dao.QueryDAO;
import com.talvalor.dao.WsPubAttributeDAO;
import com.talvalor.dao.WsPublicationDAO;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.ProEleDependencyVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.WsPubAttributeVo;
import com.talvalor.vo.WsPublicationVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.custom.ProEleDefinitionVo;
import com.talvalor.ws.AutogenerateWSDL.Attribute;
import com.talvalor.ws.AutogenerateWSDL.WSDLCreator;
import com.talvalor.ws.AutogenerateWSDL.WSParameterVo;
import com.talvalor.ws.AutogenerateWSDL.WebServiceCreator;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

 /**
  * Holds no per-call state; every method works only on its arguments, the DAO singletons and the
  * generated-services folder.
  */
 class WsServices {
	 
	/**
	 * Eager singleton; the methods inside this class reach each other through getInstance() rather
	 * than this, so they all use this one object.
	 */
	private static WsServices instance=new WsServices();
	protected WsServices(){
		
	}
	
	public static WsServices getInstance(){
		return instance;
	}
	/**
	 * Scans the generated-services folder in two passes and returns the upper-cased names of live
	 * service folders. Example: entries "Orders/" (directory), "orders_deleted.txt", "Billing/"
	 * (directory), "Old.deleted" and "readme.txt" give ["BILLING"]. Orders is skipped by its
	 * marker file, Old by its suffix, and readme.txt because it isn't a directory.
	 */
	private Collection<String> listWsFolders(){
        String wsFolderPath=Parameters.APP_PATH + "/ws/com/dogma/ws/AutogenerateWSDL";
        File rootDir=new File(wsFolderPath);
        Collection<String> retval=new ArrayList<String>();
        Collection<String> wsFoldersToForget=new ArrayList<String>();
        // File.list() gives null when the folder is missing or unreadable, hence the null guard
        // before the first pass.
        String[] contents=rootDir.list();
        if(contents!=null && contents.length>0){
            for (String content : contents) {
                String name=content.toLowerCase();
                if(name.endsWith("_deleted.txt")){
                    // The base name is taken from the lower-cased entry, and the second pass
                    // compares lower-cased names too, so a marker "ORDERS_DELETED.TXT" still hides
                    // a folder "Orders".
                    wsFoldersToForget.add(name.substring(0, name.lastIndexOf("_deleted.txt")));
                }
            }
        }
		// The second pass lists the folder again; it runs only if the folder exists, and an empty
		// or missing folder yields an empty collection.
		if (rootDir.exists()){
			String []names = rootDir.list();
			for (int i = 0; i < names.length; i++){
				if (!names[i].toLowerCase().endsWith(".deleted")
                        && !wsFoldersToForget.contains(names[i].toLowerCase())
                        && new File(Parameters.APP_PATH + "/ws/com/dogma/ws/AutogenerateWSDL/" + names[i]).isDirectory()) {
                    // Names are returned upper-cased, so the contains/remove checks callers do
                    // with vo.getWsName() match only names stored in upper case.
                    retval.add(names[i].toUpperCase());
                }
			}
		}
		return retval;
	}
	
	/**
	 * Wraps the DAO failure in a DogmaException so callers handle a single exception type.
	 */
	private Collection<WsPublicationVo> loadAllWsPublications(DBConnection conn) throws DogmaException{
		try {
			return WsPublicationDAO.getInstance().getAllWs(conn);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} 
	}
	
	/**
	 * Decides whether the WSDL on disk still matches the current publication definition. It
	 * rebuilds both parameter lists from the database, regenerates the WSDL text with WSDLCreator
	 * and compares it, ignoring case, with the file's contents. A missing file counts as out of
	 * date rather than as an error.
	 */
	private boolean isWsdlUpToDate(DBConnection conn, WsPublicationVo vo) throws DogmaException{
		try {
            String wsFolderPath=Parameters.APP_PATH + "/ws/com/dogma/ws/AutogenerateWSDL";
			// Folder and file carry the name as WSDLCreator wrote them: a service ORDERS is read from
			// ORDERS/ORDERS.wsdl.
			File origenalfile = new File(wsFolderPath + "/" + vo.getWsName() + "/" + vo.getWsName() + ".wsdl");
			// No file means the service was never generated under this name, so the publication is
			// reported as not up to date.
			if (!origenalfile.exists()) {
				return false;
			} else {
				StringBuilder contents = new StringBuilder();

				try {
					// Each line is re-joined with the platform line separator, one after every
					// line including the last. The file therefore compares equal only to generated
					// text that uses the same separator throughout and ends with one.
					try (BufferedReader input = new BufferedReader(new FileReader(origenalfile))) {
						String line;

						while ((line = input.readLine()) != null){
							contents.append(line);
							contents.append(System.getProperty("line.separator"));
						}
					}
					// parametros collects one entry per publication attribute; parametros2, built
					// below, holds the query columns or the business-class parameters.
					Collection<WSParameterVo> parametros = new ArrayList<WSParameterVo>();
					boolean clase = false;
					// Type "C" selects the business-class branch and "Q" the query branch. Any
					// other type takes the attribute branch, which uses process or entity
					// attributes with P_/E_ prefixes.
					if (vo.getWsPubType().equals("C")){
						clase = true;
					}
					boolean query = false;
					if (vo.getWsPubType().equals("Q")){
						query = true;
					}
					
					if (vo.getWsPublicationAttributes() != null){
						for (WsPubAttributeVo pubAtt : vo.getWsPublicationAttributes()){
							WSParameterVo param = new WSParameterVo();
							
							if (clase == false && query == false){
								AttributeVo attVo = null;
								try {
									attVo = AttributeDAO.getInstance().getAttributeVo(conn, pubAtt.getEnvId(), pubAtt.getAttId());
								} catch (DAOException e) {
									throw new DogmaException(e);
								}
								// The attribute's kind picks the prefix, ignoring case. Kind "P"
								// turns attribute amount into P_amount, and every other kind, such
								// as "E", gives E_amount.
								if (pubAtt.getWsAttType().equalsIgnoreCase("P")){
									param.setParamName("P_" + attVo.getAttName());	
								}else {
									param.setParamName("E_" + attVo.getAttName());	
								}
								// Only the string, date and numeric attribute types are mapped;
								// any other type leaves the parameter type unset and the parameter
								// is still added.
								if (attVo.getAttType().equals(AttributeVo.TYPE_STRING)){
									param.setParamType("string");
								}else if (attVo.getAttType().equals(AttributeVo.TYPE_DATE)){
									param.setParamType("date");
								}else if (attVo.getAttType().equals(AttributeVo.TYPE_NUMERIC)){
									param.setParamType("double");
								}
								if (pubAtt.getMultivaluated().equals("M")){
									param.setMultivaluated(true);
								}
							}else {
								if (clase == true){
									BusClaParameterVo attVo = null;
									try {
										attVo = BusClaParameterDAO.getInstance().getBusClaParameterVo(conn, pubAtt.getEnvId(), vo.getRefId(), pubAtt.getAttId());
									} catch (DAOException e) {
										throw new DogmaException(e);
									} 
									// A business-class parameter that no longer exists is skipped
									// entirely, so it appears in neither list; the query branch
									// below has no such guard.
									if (attVo == null) {
										continue;
									}
									param.setParamName("B_" + attVo.getBusClaParName());
									if (attVo.getBusClaParType().equals("S")){
										param.setParamType("string");
									}else if (attVo.getBusClaParType().equals("D")){
                                        // Flag index 1 turns a "D" parameter into dateTime instead
                                        // of date. That applies to this first list only; the
                                        // parametros2 loop below maps "D" to date without reading
                                        // the flag.
                                        if(BusClaParameterVo.getFlagValue(attVo.getFlags(), 1)){
                                            param.setParamType("dateTime");
                                        }else{
                                            param.setParamType("date");
                                        }
									}else if (attVo.getBusClaParType().equals("N")){
										param.setParamType("double");
									}else if (attVo.getBusClaParType().equals("I")){
										param.setParamType("int");
									}
								} else {
									QryColumnVo attVo = null;
									try {																				
										attVo = QryColumnDAO.getInstance().getQryColumnVo(conn, pubAtt.getEnvId(), vo.getRefId(), pubAtt.getAttId());																				
									} catch (DAOException e) {
										throw new DogmaException(e);
									} 
									// Query parameters are the publication's selected columns
									// prefixed with Q_; the full column set goes to parametros2
									// below.
									param.setParamName("Q_" + attVo.getQryColName());
									if (attVo.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_STRING)){
										param.setParamType("string");
									}else if (attVo.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE)){
										param.setParamType("date");
									}else if (attVo.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER)){
										param.setParamType("double");
									}
																		
								}
							}
							
							parametros.add(param);
						}
					}
					
					Collection<WSParameterVo> parametros2 = new ArrayList<WSParameterVo>();
					if (query){
						QueryVo queryVo = null;
						Collection<QryColumnVo> cols = new ArrayList<QryColumnVo>();
						// Uses the query's shown and hidden columns; getWSDL uses getQueryColumns
						// instead, so its column set can differ from the one checked here.
						queryVo = QueryDAO.getInstance().getQueryVo(conn, vo.getEnvId(), vo.getRefId());
						cols = QryColumnDAO.getInstance().getQueryShowAndHidColumns(conn, vo.getEnvId(), vo.getRefId());												
						// With no column records, the column list falls back to the columns of the
						// query's database view, passing null as the second argument.
						if (cols == null || cols.size() <= 0){
							cols = DataBaseDAO.getInstance().getViewColumns(conn, null, queryVo.getQryViewName());							
						}
						if (cols != null){
							for (QryColumnVo col: cols){
								WSParameterVo param = new WSParameterVo();
								param.setParamName(col.getQryColName());
								if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_STRING)){
									param.setParamType("string");
								}else if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE)){
									param.setParamType("date");
								}else if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER)){
									param.setParamType("double");
								}
								parametros2.add(param);
							}
						}
					}
					if (clase){
						Collection<BusClaParameterVo> atts = null;
						try {		
							atts = BusClaParameterDAO.getInstance().getBusClaParameters(conn, vo.getEnvId(), vo.getRefId());
						} catch (DAOException e) {
							throw new DogmaException(e);
						}
						if (atts != null) {
							for (BusClaParameterVo att: atts){
								// Every business-class parameter whose in/out flag isn't "I" goes
								// to the second list, without a prefix and without the dateTime
								// flag check.
								if (!att.getBusClaParInOut().equals("I")){
									WSParameterVo param = new WSParameterVo();
									param.setParamName(att.getBusClaParName());
									if (att.getBusClaParType().equals("S")){
										param.setParamType("string");
									}else if (att.getBusClaParType().equals("D")){
										param.setParamType("date");
									}else if (att.getBusClaParType().equals("N")){
										param.setParamType("double");
									}
									parametros2.add(param);
								}
							}
						}
					}
					// The regenerated text is compared with the file ignoring case, so differences
					// only in letter case still count as up to date.
					String wsdl = WSDLCreator.getInstance().CreateStringWSDL(vo.getWsName(), parametros, parametros2, clase, query);
					if (!wsdl.equalsIgnoreCase(contents.toString())){
						return false;
					}else{
						return true;
					}
				}catch (IOException e) {
					throw new DogmaException(e);
				}
			}
		}catch (Exception e){
			throw new DogmaException(e);
		}
	}		
	/**
	 * Reports whether a publication record exists for the name; the name is lower-cased before the
	 * lookup, while the other name lookups in this class pass it unchanged.
	 */
	public  boolean existWsPublication(DBConnection conn, String wsName) throws  DogmaException{
		try {
			WsPublicationVo pubVo = WsPublicationDAO.getInstance().getWsPublicationVo(conn, wsName.toLowerCase());
			if (pubVo == null){
				return false;
			}
			return true;
		}catch (Exception e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Generates and deploys the service files for one publication, then re-synchronizes its
	 * record. The parameter lists are built as in isWsdlUpToDate, except that here the multivalued
	 * flag "M" is also applied to business-class parameters. WS security is requested only when
	 * getWss() is exactly "1"; a null value counts as disabled.
	 */
	public void publishWs(DBConnection conn, WsPublicationVo vo, String generalProperties, int httpPort, String userId) throws  DogmaException{
        boolean wssEnabled = "1".equals(vo.getWss());
		try{
			Collection<WsPubAttributeVo> attributes = vo.getWsPublicationAttributes();
			Collection<WSParameterVo> parametros = new ArrayList<WSParameterVo>();
			Collection<WSParameterVo> parametros2 = new ArrayList<WSParameterVo>();
							
			WebServiceCreator creator = new WebServiceCreator();
			boolean clase = false;
			if (vo.getWsPubType().equals("C")){
				clase = true;
			}
			boolean query = false;
			if (vo.getWsPubType().equals("Q")){
				query = true;
			}
							
			if (attributes != null){
				for (WsPubAttributeVo pubAtt : attributes){
					AttributeVo attVo = null;
					QryColumnVo queryColVo = null;
					BusClaParameterVo clasVo = null;
					WSParameterVo param = new WSParameterVo();
								
					if (clase == false && query == false){
						try {
							attVo = AttributeDAO.getInstance().getAttributeVo(conn, pubAtt.getEnvId(), pubAtt.getAttId());
						} catch (DAOException e) {
							throw new DogmaException(e);
						}
						if (pubAtt.getWsAttType().equalsIgnoreCase("P")){
							param.setParamName("P_" + attVo.getAttName());	
						}else {
							param.setParamName("E_" + attVo.getAttName());	
						}						
						if (attVo.getAttType().equals(AttributeVo.TYPE_STRING)){
							param.setParamType("string");
						}else if (attVo.getAttType().equals(AttributeVo.TYPE_DATE)){
							param.setParamType("date");
						}else if (attVo.getAttType().equals(AttributeVo.TYPE_NUMERIC)){
							param.setParamType("double");
						}
						if (pubAtt.getMultivaluated().equals("M")){
							param.setMultivaluated(true);
						}
					} else {
						if (clase == true) {
							try {																				
								clasVo = BusClaParameterDAO.getInstance().getBusClaParameterVo(conn, pubAtt.getEnvId(), vo.getRefId(), pubAtt.getAttId());
							} catch (DAOException e) {
								throw new DogmaException(e);
							} 
							// A business-class parameter that can't be found is left out of the
							// list instead of failing the publish.
							if (clasVo != null) {
								param.setParamName("B_" + clasVo.getBusClaParName());
								if (clasVo.getBusClaParType().equals("S")){
									param.setParamType("string");
								}else if (clasVo.getBusClaParType().equals("D")){
                                    if(BusClaParameterVo.getFlagValue(clasVo.getFlags(), 1)){
                                        param.setParamType("dateTime");                                            
                                    }else{
                                        param.setParamType("date");                                            
                                    }
								}else if (clasVo.getBusClaParType().equals("N")){
									param.setParamType("double");
								}else if (clasVo.getBusClaParType().equals("I")){
									param.setParamType("int");
								}
								if (pubAtt.getMultivaluated().equals("M")){
									param.setMultivaluated(true);
								}
							} else {
								continue;
							}							
						} else {
							try {																				
								queryColVo = QryColumnDAO.getInstance().getQryColumnVo(conn, pubAtt.getEnvId(), vo.getRefId(), pubAtt.getAttId());
							} catch (DAOException e) {
								throw new DogmaException(e);
							} 
							// No null check here: a query column that can't be found raises an
							// exception, which the outer catch wraps.
							param.setParamName("Q_" + queryColVo.getQryColName());
							if (queryColVo.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_STRING)){
								param.setParamType("string");
							}else if (queryColVo.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE)){
								param.setParamType("date");
							}else if (queryColVo.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER)){
								param.setParamType("double");
							}
										
						}
					}
								
					parametros.add(param);
				}
			}
							
			if (query){
				QueryVo queryVo = null;
				Collection<QryColumnVo> cols = new ArrayList<QryColumnVo>();
				queryVo = QueryDAO.getInstance().getQueryVo(conn, vo.getEnvId(), vo.getRefId());
				// Same column choice as isWsdlUpToDate (shown and hidden columns, else the view's
				// columns), so a freshly published query service compares equal there.
				cols = QryColumnDAO.getInstance().getQueryShowAndHidColumns(conn, vo.getEnvId(), vo.getRefId());												
				if (cols == null || cols.size() <= 0){
					cols = DataBaseDAO.getInstance().getViewColumns(conn, null, queryVo.getQryViewName());							
				}
				if (cols != null){
					for (QryColumnVo col: cols){
						WSParameterVo param = new WSParameterVo();
						param.setParamName(col.getQryColName());
						if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_STRING)){
							param.setParamType("string");
						}else if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE)){
							param.setParamType("date");
						}else if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER)){
							param.setParamType("double");
						}
						parametros2.add(param);
					}
				}
			}
							
			if (clase){
				Collection<BusClaParameterVo> rawAtts = null;
				try {		
					rawAtts = BusClaParameterDAO.getInstance().getBusClaParameters(conn, vo.getEnvId(), vo.getRefId());
				} catch (DAOException e) {
					throw new DogmaException(e);
				}
				if (rawAtts != null) {
					for (BusClaParameterVo att: rawAtts){
						if (!att.getBusClaParInOut().equals("I")){
							WSParameterVo param = new WSParameterVo();
							param.setParamName(att.getBusClaParName());
							if (att.getBusClaParType().equals("S")){
								param.setParamType("string");
							}else if (att.getBusClaParType().equals("D")){
								param.setParamType("date");
							}else if (att.getBusClaParType().equals("N")){
								param.setParamType("double");
							}
							parametros2.add(param);
						}
					}
				}
			}
							
			// The port is passed as text, and the application's root path is passed along with it.
			// If generation throws, the outer catch rethrows before the record below is touched.
			creator.createWebService(vo.getWsName(), parametros, parametros2, clase, query, generalProperties, String.valueOf(httpPort), Parameters.ROOT_PATH, wssEnabled);
							
			// The record is re-synchronized with sync type 3 only after the files were created
			// successfully.
			vo.setEntitySyncType(3);
			WsPublicationDAO.getInstance().synchronizeDB(conn, vo, userId);
						
		}catch (Exception e) {
			throw new DogmaException(e);
		}
	}
	/**
	 * Removes the generated service for the publication's name; it neither reads nor changes any
	 * database record.
	 */
	public void unPublishWs( WsPublicationVo vo, String generalProperties, int httpPort) throws  DogmaException{
		WebServiceCreator creator = new WebServiceCreator();
		creator.unpublishWebService(vo.getWsName(),generalProperties, String.valueOf(httpPort), Parameters.ROOT_PATH);
	}
    /**
     * Stores new publications for a process definition and its elements. For each one it sets the
     * owning id and sync type 1, refuses a name already stored, saves the publication and then
     * saves its attributes. The attributes carry the publication's id as it stands after that
     * save. A publication passed here must have a non-null attribute collection.
     */
    public void persistProcessWS(DBConnection conn, ProDefinitionVo pdVo, String userId) throws  DAOException, DogmaException{
        if (pdVo.getWsPublicationVo() != null){
            pdVo.getWsPublicationVo().setRefId(pdVo.getProId());
            pdVo.getWsPublicationVo().setEntitySyncType(1);
            //validate if the ws is already created.
            WsPublicationVo vo = WsPublicationDAO.getInstance().getWsPublicationVo(conn, pdVo.getWsPublicationVo().getWsName());									
            if (vo != null){
                ArrayList<String> params = new ArrayList<String>();
                params.add(pdVo.getWsPublicationVo().getWsName());
                // The duplicate name is passed as the message parameter, so the error can name the
                // service.
                throw new DogmaException("msgWsAlreadyExists", params);
            }
            // Also validates the name's format through checkUniqueName, a check the element loop
            // below does not repeat.
            WsServices.getInstance().checkUniqueName(conn, pdVo.getWsPublicationVo());
            WsPublicationDAO.getInstance().synchronizeDB(conn, pdVo.getWsPublicationVo(), userId);
            for (WsPubAttributeVo pubAtt: pdVo.getWsPublicationVo().getWsPublicationAttributes()){
				pubAtt.setWsPubId(pdVo.getWsPublicationVo().getWsPubId());
				pubAtt.setEntitySyncType(1);
				WsPubAttributeDAO.getInstance().synchronizeDB(conn, pubAtt, userId);
            }
        }
        // For each start element (proEleStart equal to 1), the element reached by its first
        // dependency loses its publication unless the process is BPMN. That happens before the
        // element loop, so the cleared publication is never stored. The start element must have at
        // least one dependency, or toArray()[0] throws.
        for(ProElementVo element: pdVo.getElements()){
            ProEleDefinitionVo eleDef = (ProEleDefinitionVo)element;
            if(eleDef.getProEleStart() != null && eleDef.getProEleStart().equals(1)){
                ProElementVo nextElementVo= ((ProEleDependencyVo)eleDef.getDependencies().toArray()[0]).getToProElement();
                if(nextElementVo != null && nextElementVo.getWsPublicationVo()!=null
                        && (pdVo.getIsBpmn() == null || (pdVo.getIsBpmn()!=null && !pdVo.getIsBpmn().equals(1)))){
                    nextElementVo.setWsPublicationVo(null);
                }
            }
        }
       
        for(ProElementVo element: pdVo.getElements()){
            ProEleDefinitionVo eleDef = (ProEleDefinitionVo)element;
            if (eleDef.getWsPublicationVo() != null){
                WsPublicationVo eleVo = eleDef.getWsPublicationVo();
                eleVo.setEntitySyncType(1);
                // An element publication refers to its element's id, whereas the process
                // publication above refers to the process id.
                eleVo.setRefId(eleDef.getProEleId());
                //validate if the ws is already created.
                WsPublicationVo vo = WsPublicationDAO.getInstance().getWsPublicationVo(conn, eleVo.getWsName());									
                if (vo != null){
                    ArrayList<String> params = new ArrayList<String>();
                    params.add(eleVo.getWsName());
                    throw new DogmaException("msgWsAlreadyExists", params);
                }
                WsPublicationDAO.getInstance().synchronizeDB(conn, eleVo, userId);
                for (WsPubAttributeVo pubAtt: eleVo.getWsPublicationAttributes()){
                    pubAtt.setWsPubId(eleVo.getWsPubId());
                    pubAtt.setEntitySyncType(1);
                    WsPubAttributeDAO.getInstance().synchronizeDB(conn, pubAtt, userId);
                }
            }
        }
    }
    
    /**
     * Marks every publication of the process and of its elements with sync type 5 and synchronizes
     * it. Each publication's attributes are synchronized before the publication itself. Null
     * attribute and element collections are skipped.
     */
    public void deleteProWS(DBConnection conn,ProDefinitionVo proVo, UserData userData) throws  DAOException{
        if (proVo.getWsPublicationVo() != null){

            if (proVo.getWsPublicationVo().getWsPublicationAttributes()!= null){
                for (WsPubAttributeVo pubVo : proVo.getWsPublicationVo().getWsPublicationAttributes()){											
                    pubVo.setEntitySyncType(5);
                    WsPubAttributeDAO.getInstance().synchronizeDB(conn, pubVo, userData.getUserId());
                }
            }														
            proVo.getWsPublicationVo().setEntitySyncType(5);
            WsPublicationDAO.getInstance().synchronizeDB(conn, proVo.getWsPublicationVo(), userData.getUserId());
        }
        if (proVo.getElements() != null){
            for (ProElementVo proEle : proVo.getElements()){
                WsPublicationVo wsPublicationVo = proEle.getWsPublicationVo();
                if (wsPublicationVo != null){
                    if (wsPublicationVo.getWsPublicationAttributes()!= null){
                        for (WsPubAttributeVo pubVo : wsPublicationVo.getWsPublicationAttributes()){
                            pubVo.setEntitySyncType(5);
                            WsPubAttributeDAO.getInstance().synchronizeDB(conn, pubVo, userData.getUserId());
                        }
                    }														
                    wsPublicationVo.setEntitySyncType(5);
                    WsPublicationDAO.getInstance().synchronizeDB(conn, wsPublicationVo, userData.getUserId());
                }
            }
        }//if
    }
    /**
     * Lists every stored publication with its allowed action and status. A publication with a live
     * folder gets action "U" and status "PO" or "PN", depending on whether its WSDL matches the
     * regenerated one. Any other publication gets "P" and "U". Each matched publication costs one
     * WSDL file read plus its database lookups.
     */
    public Collection<WsPublicationVo> getProWsToAdministrate(DBConnection conn)throws DogmaException {
        Collection<WsPublicationVo> retval=new ArrayList<WsPublicationVo>();
        try{

            Collection<String> wsFolders=listWsFolders();
            Collection<WsPublicationVo> allPublications = loadAllWsPublications(conn);
            for(WsPublicationVo vo:allPublications){
                if(wsFolders.contains(vo.getWsName())){
                    vo.setPermitedAction("U");//update
                    // The folder name is removed once matched, so a second publication with the
                    // same name falls into the unpublished branch.
                    wsFolders.remove(vo.getWsName());
                    if(isWsdlUpToDate(conn, vo)){
                        vo.setStatus("PO");//publish ok
                    }else{
                        vo.setStatus("PN");//publish needed
                    }
                }else{
                    vo.setPermitedAction("P");//publish
                    vo.setStatus("U");//unpublished
                }
                retval.add(vo);
            }
            return retval;
        }catch (Exception e) {
            throw new DogmaException(e);
        }
     }
     /**
      * Same classification as getProWsToAdministrate, restricted to publications of type "C".
      */
     public Collection<WsPublicationVo> getBusClassWsToAdministrate(DBConnection conn)throws DogmaException {
        Collection<WsPublicationVo> retval=new ArrayList<WsPublicationVo>();
        try{
            Collection<String> wsFolders=listWsFolders();
            Collection<WsPublicationVo> allPublications = loadAllWsPublications(conn);
            for(WsPublicationVo vo:allPublications){
                if(vo.getWsPubType().equals("C")){
					if(wsFolders.contains(vo.getWsName())){
						vo.setPermitedAction("U");//update
						wsFolders.remove(vo.getWsName());
						if(isWsdlUpToDate(conn, vo)){
							vo.setStatus("PO");//publish ok
						}else{
							vo.setStatus("PN");//publish needed
						}
					}else{
						vo.setPermitedAction("P");//publish
						vo.setStatus("U");//unpublished
					}
					retval.add(vo);
				}
            }
            return retval;
        }catch (Exception e) {
            throw new DogmaException(e);
        }
     }



    /**
     * Returns the folder names that no stored publication claims. Example: folders [ORDERS,
     * BILLING] and a single stored publication ORDERS give [BILLING]. Matching is exact, so a
     * publication stored as "orders" leaves ORDERS in the result.
     */
    public Collection<String> getObsoleteWS(DBConnection conn) throws DogmaException{
        try{
            Collection<String> wsFolders=listWsFolders();
            Collection<String> retval=new ArrayList<String>();
            Collection<WsPublicationVo> allPublications = loadAllWsPublications(conn);
            for(String t:wsFolders){
                // listWsFolders already upper-cases its names, so this copy only builds a separate
                // list to remove entries from.
                retval.add(t.toUpperCase());
            }
            for(WsPublicationVo vo:allPublications){
                if(retval.contains(vo.getWsName())){
                    retval.remove(vo.getWsName());
                }
            }
            return retval;
        }catch (Exception e) {
            throw new DogmaException(e);
        }
    }
    
    /**
     * Saves the WSDL design of the process publication and of each element publication. A
     * publication with an id is reloaded and updated with sync type 3; one without an id is
     * created with sync type 1 and type "P" for the process or "T" for an element. Only the XML
     * design is taken from the incoming objects; every other field comes from the stored record or
     * from these defaults.
     */
    public void saveWebServices(ProDefinitionVo pdVo,  DBConnection conn, String userId) throws  DAOException, DogmaException{
        if(pdVo.getWsPublicationVo()!=null) {
            WsPublicationVo procVo = null;
            // A publication with an id must exist in the database, since the reloaded record is
            // used without a null check.
            if (pdVo.getWsPublicationVo().getWsPubId() != null) {
                procVo = WsPublicationDAO.getInstance().getWsPublicationVo(conn, pdVo.getWsPublicationVo().getEnvId(),
                        pdVo.getWsPublicationVo().getWsPubId());
                procVo.setEntitySyncType(3);
            } else {
                procVo = new WsPublicationVo();
                procVo.setEnvId(pdVo.getWsPublicationVo().getEnvId());
                procVo.setRefId(pdVo.getProId());
                procVo.setWsPubType("P");
                procVo.setEntitySyncType(1);
            }
            procVo.setWsXmlDesign(pdVo.getWsPublicationVo().getWsXmlDesign());
            // checkUniqueName returns at once when the name is null, so it validates only names
            // the record actually carries.
            WsServices.getInstance().checkUniqueName(conn, procVo);
            WsPublicationDAO.getInstance().synchronizeDB(conn, procVo, userId);
        }
        // Unlike persistProcessWS, this guards against start elements without dependencies and
        // clears the next element's publication whatever the BPMN setting.
        for(ProElementVo startElement: pdVo.getElements()){
            if(startElement.getProEleStart() != null && startElement.getProEleStart().equals(1)){
                if (startElement.getDependencies() != null && startElement.getDependencies().toArray().length > 0){
                    ProEleDependencyVo dep = (ProEleDependencyVo) startElement.getDependencies().toArray()[0];
                    ProElementVo nextElementVo = dep.getToProElement();							
                    if (nextElementVo != null && nextElementVo.getWsPublicationVo() != null){
                        nextElementVo.setWsPublicationVo(null);
                    }								
                }
            }
        }
        for (ProElementVo element: pdVo.getElements()){
            if (element.getWsPublicationVo() != null){	
                WsPublicationVo eleWsVo = null;
                WsPublicationVo eleVo = element.getWsPublicationVo();
                if (eleVo.getWsPubId() != null){
                    eleWsVo = WsPublicationDAO.getInstance().getWsPublicationVo(conn, eleVo.getEnvId(), eleVo.getWsPubId());
                    eleWsVo.setEntitySyncType(3);
                }else{
                    eleWsVo = new WsPublicationVo();							
                    eleWsVo.setRefId(element.getProEleId());
                    eleWsVo.setWsPubType("T");
                    eleWsVo.setEnvId(eleVo.getEnvId());
                    eleWsVo.setEntitySyncType(1);
                }
                eleWsVo.setWsXmlDesign(eleVo.getWsXmlDesign());
                WsServices.getInstance().checkUniqueName(conn, eleWsVo);
                WsPublicationDAO.getInstance().synchronizeDB(conn, eleWsVo, userId);
            }
        }
    }	

    /**
     * Applies the sync types already set on the process's publications and attributes, in a fixed
     * order. First the attributes with type 5 are synchronized, then the publications with type 5.
     * Next every publication with a non-zero type is name-checked and synchronized. Finally every
     * process attribute is synchronized.
     */
    public void updateProcessWS(DBConnection conn, ProDefinitionVo procVo, String userId) throws  DAOException, DogmaException{
    	
		//Primero saco las Ws que no existen mas
        if (procVo.getProWsAttributes() != null){
			for (WsPubAttributeVo pubAtt: procVo.getProWsAttributes()){
				if (pubAtt.getEntitySyncType() == 5){
					WsPubAttributeDAO.getInstance().synchronizeDB(conn, pubAtt, userId);
				}
			}
		}
		//Verifico los WsPublications a Eliminar.
		if (procVo.getProWsPublications() != null){
            for (WsPublicationVo  wsPub: procVo.getProWsPublications()){
				if (wsPub.getEntitySyncType() == 5){
					WsPublicationDAO.getInstance().synchronizeDB(conn, wsPub, userId);
				}
			}
		}
        if(procVo.getProWsPublications() != null){
            for(WsPublicationVo wsPublicationVo:procVo.getProWsPublications()){
                boolean hasChange = false;
                // Types 1 and 2 mark new or changed publications; only their attributes are
                // re-pointed to the publication's id below.
                if(wsPublicationVo.getEntitySyncType()==1
                        || wsPublicationVo.getEntitySyncType()==2){
                    hasChange = true;
                }
				// Type 0 publications are skipped, so they get neither the name check nor a
				// database write.
				if (wsPublicationVo.getEntitySyncType() != 0){
					//Valido si el WS ya fue creado
					WsServices.getInstance().checkUniqueName(conn, wsPublicationVo);
					WsPublicationDAO.getInstance().synchronizeDB(conn, wsPublicationVo, userId);
				}	
				if (hasChange && wsPublicationVo.getWsPublicationAttributes() != null){									
					for (WsPubAttributeVo pubAtt : wsPublicationVo.getWsPublicationAttributes()){
						// The id is read after the synchronization above, so attributes of a new
						// or changed publication take the id the publication holds at that point.
						pubAtt.setWsPubId(wsPublicationVo.getWsPubId());							
					}
				}
			}
		}
		
		//Salvo los atributos del proceso
		if (procVo.getProWsAttributes() != null){
			for (WsPubAttributeVo pubAtt: procVo.getProWsAttributes()){
				WsPubAttributeDAO.getInstance().synchronizeDB(conn, pubAtt,userId);
			}
		}									
		
	
	}
    
    /**
     * Loads a publication together with its attributes; the id must exist, because the result is
     * used without a null check.
     */
    public WsPublicationVo getWsPublicationVo(DBConnection conn, Integer envId, Integer wsPubId) throws DogmaException{
        WsPublicationVo result = null;
        try{
            result= WsPublicationDAO.getInstance().getWsPublicationVo(conn, envId, wsPubId);
            Collection<WsPubAttributeVo> atts = WsPubAttributeDAO.getInstance().getWsPubAttributes(conn, envId, wsPubId);
            result.setWsPublicationAttributes(atts);
        }catch (DAOException e) {
            throw new DogmaException(e);
        }
        
        return result;
        
    }
    
    /**
     * Unpublishes a web service given its name.
     */
    public void unPublishDeletedWs(String wsName, String generalProperties, int httpPort) throws  DogmaException{
		// Works from the bare name, so it can remove a service whose publication record is already
		// gone.
		WebServiceCreator creator = new WebServiceCreator();
        creator.unpublishWebService(wsName, generalProperties, String.valueOf(httpPort), Parameters.ROOT_PATH);
	}
    
    /**
     * Finds the element instances that the published task's incoming values point to. It resolves
     * the process and its latest version from the publication's reference. Then it maps each "P"
     * or "E" publication attribute id to the incoming value of the same name. It keeps the
     * instances whose stored process or entity attribute values equal every mapped value.
     */
    public Collection<ExtProEleInstanceVo> getTasksToComplete(DBConnection conn, WsPublicationVo vo, Collection<Attribute> paramAttributes, Collection<Attribute> entityAttributes) throws DogmaException{
        Collection<ExtProEleInstanceVo> result = new ArrayList<ExtProEleInstanceVo>();
        try {
            Integer proId = DesignFacade.getInstance().getProcessId(conn, vo.getEnvId(), vo.getRefId());
            Integer proVer = DesignFacade.getInstance().getProcessLastVersion(conn, vo.getEnvId(), proId);
            Collection<ProEleInstanceVo> proEles = ProEleInstanceDAO.getInstance().getProEleInstancesForWs(conn, vo.getEnvId(), proId, proVer, vo.getRefId());
            Collection<WsPubAttributeVo> pubAtts = WsPubAttributeDAO.getInstance().getWsPubAttributesUK(conn, vo.getEnvId(), vo.getWsPubId());
            HashMap<Integer, Object> wsValues = new HashMap<Integer, Object>();
            // The first attribute with a matching name supplies the value. Example: a "P"
            // publication attribute customer with id 7 and an incoming attribute customer="ACME"
            // give the map {7: "ACME"}. An attribute with no incoming value gets no map entry, and
            // any instance checked against it is rejected below.
            for (WsPubAttributeVo pubAtt: pubAtts){
                if (pubAtt.getWsAttType().equals("P")){
                    for (Attribute attr: paramAttributes){
                        if (attr.getName().equals(pubAtt.getAttName())){
                            wsValues.put(pubAtt.getAttId(), attr.getValue());
                            break;
                        }
                    }
                }else {
                    if (pubAtt.getWsAttType().equals("E")){
                        for (Attribute attr: entityAttributes){
                            if (attr.getName().equals(pubAtt.getAttName())){
                                wsValues.put(pubAtt.getAttId(), attr.getValue());
                                break;
                            }
                        }
                    }
                }
            }
            // An instance starts accepted and is dropped at the first mismatch. Publication
            // attributes of kinds other than "P" and "E" are ignored, so with none of those kinds
            // every instance is returned.
            for (ProEleInstanceVo eleVo: proEles){
                boolean add = true;
                for (WsPubAttributeVo pubAtt: pubAtts){
                    if (pubAtt.getWsAttType().equals("P")){
                        if (wsValues.containsKey(pubAtt.getAttId())){
                            // Process attributes are read from the instance's process record; a
                            // missing or null stored value rejects the instance.
                            FrmFldValueVo value = ProInstAttributeDAO.getInstance().getAttrValueById(conn, vo.getEnvId(), eleVo.getProInstId(), pubAtt.getAttId());
                            if (value != null  && value.getValue() != null){
                                // Values are compared with equals on the stored value object; with
                                // the map {7: "ACME"}, a stored "acme" rejects the instance.
                                if (!value.getValue().equals(wsValues.get(pubAtt.getAttId()))){
                                    add = false;
                                    break;
                                }
                            }else{
                                add = false;
                                break;
                            }
                        }else {
                            add = false;
                            break;
                        }
                    }else {
                        if (pubAtt.getWsAttType().equals("E")){
                            if (wsValues.containsKey(pubAtt.getAttId())){
                                // Entity attributes are read through the process instance's
                                // business-entity instance, which is looked up again for each such
                                // attribute.
                                Integer entInstId  = ProInstanceDAO.getInstance().getProInstanceVo(conn, vo.getEnvId(), eleVo.getProInstId()).getBusEntInstId();
                                FrmFldValueVo value = BusEntInstAttributeDAO.getInstance().getAttrValueById(conn, vo.getEnvId(), entInstId, pubAtt.getAttId());
                                if (value == null || value.getValue() == null || !value.getValue().equals(wsValues.get(pubAtt.getAttId()))){
                                    add = false;
                                    break;
                                }
                            }else {
                                add = false;
                                break;
                            }								
                        }
                    }
                }//for wsPubAttributes
                if (add){
                    // Kept instances are reloaded in their extended form, so the result carries
                    // more than the matching query returned.
                    ExtProEleInstanceVo proEleInstVo = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(conn, vo.getEnvId(),  eleVo.getProInstId(),eleVo.getProEleInstId());
                    result.add(proEleInstVo);
                }
            }//for proEleInstances		
            return result;
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
        
    }
    /**
     * Returns whatever publication the DAO finds for the business class, wrapping DAO failures.
     */
    public WsPublicationVo getBusClassWS(DBConnection conn, Integer envId, Integer busClaId) throws DogmaException{
        try {
            return WsPublicationDAO.getInstance().getBusClassWS(conn, envId, busClaId);
        }catch (DAOException e) {
            throw new DogmaException(e);
        }
    }
    
    public WsPublicationVo getQueryWs(DBConnection conn, Integer envId, Integer qryId) throws DogmaException{
        try {
            return WsPublicationDAO.getInstance().getQueryWs(conn, envId, qryId);
        }catch (DAOException e) {
            throw new DogmaException(e);
        }
    }
    
    /**
     * Same classification as getProWsToAdministrate, restricted to publications of type "Q".
     */
    public Collection<WsPublicationVo> getQueryWSToAdministrate(DBConnection conn)throws DogmaException {
        Collection<WsPublicationVo> retval=new ArrayList<WsPublicationVo>();
        try{
            Collection<String> wsFolders=listWsFolders();
            Collection<WsPublicationVo> allPublications = loadAllWsPublications(conn);
            for(WsPublicationVo vo:allPublications){
                if(vo.getWsPubType().equals("Q")){
					if(wsFolders.contains(vo.getWsName())){
						vo.setPermitedAction("U");//update
						wsFolders.remove(vo.getWsName());
						if(isWsdlUpToDate(conn, vo)){
							vo.setStatus("PO");//publish ok
						}else{
							vo.setStatus("PN");//publish needed
						}
					}else{
						vo.setPermitedAction("P");//publish
						vo.setStatus("U");//unpublished
					}
					retval.add(vo);
				}
            }
            return retval;
        }catch (Exception e) {
            throw new DogmaException(e);
        }
     }
    
    /**
     * Builds the WSDL text for a stored publication and fills in its endpoint address. The
     * parameter lists are built as in isWsdlUpToDate, except that query columns come from
     * getQueryColumns. The name is looked up as given, so a name with no stored publication fails
     * with a wrapped exception.
     */
    public String getWSDL(DBConnection conn, String name, String host, int httpPort) throws DogmaException {
		try {
            //Get the wsPublication Vo.
			WsPublicationVo vo = WsPublicationDAO.getInstance().getWsPublicationVo(conn, name);
			vo.setWsPublicationAttributes(WsPubAttributeDAO.getInstance().getWsPubAttributes(conn, vo.getEnvId(), vo.getWsPubId()));
			Collection<WSParameterVo> parametros = new ArrayList<WSParameterVo>();
			boolean clase = false;
			if (vo.getWsPubType().equals("C")){
				clase = true;
			}
			boolean query = false;
			if (vo.getWsPubType().equals("Q")){
				query = true;
			}
			
			if (vo.getWsPublicationAttributes() != null){
				for (WsPubAttributeVo pubAtt : vo.getWsPublicationAttributes()){
					WSParameterVo param = new WSParameterVo();
					
					if (clase == false && query == false){
						AttributeVo attVo = null;
						try {
							attVo = AttributeDAO.getInstance().getAttributeVo(conn, pubAtt.getEnvId(), pubAtt.getAttId());
						} catch (DAOException e) {
							throw new DogmaException(e);
						}
						if (pubAtt.getWsAttType().equalsIgnoreCase("P")){
							param.setParamName("P_" + attVo.getAttName());	
						}else {
							param.setParamName("E_" + attVo.getAttName());	
						}
						if (attVo.getAttType().equals(AttributeVo.TYPE_STRING)){
							param.setParamType("string");
						}else if (attVo.getAttType().equals(AttributeVo.TYPE_DATE)){
							param.setParamType("date");
						}else if (attVo.getAttType().equals(AttributeVo.TYPE_NUMERIC)){
							param.setParamType("double");
						}
						if (pubAtt.getMultivaluated().equals("M")){
							param.setMultivaluated(true);
						}
					}else {
						if (clase == true){
							BusClaParameterVo attVo = null;
							try {																				
								attVo = BusClaParameterDAO.getInstance().getBusClaParameterVo(conn, pubAtt.getEnvId(), vo.getRefId(), pubAtt.getAttId());																				
							} catch (DAOException e) {
								throw new DogmaException(e);
							} 
							if (attVo == null) {
								continue;
							}
							param.setParamName("B_" + attVo.getBusClaParName());
							if (attVo.getBusClaParType().equals("S")){
								param.setParamType("string");
							}else if (attVo.getBusClaParType().equals("D")){
								if(BusClaParameterVo.getFlagValue(attVo.getFlags(), 1)){
									param.setParamType("dateTime");
								}else{
									param.setParamType("date");
								}
							}else if (attVo.getBusClaParType().equals("N")){
								param.setParamType("double");
							}else if (attVo.getBusClaParType().equals("I")){
								param.setParamType("int");
							}
						} else {
							QryColumnVo attVo = null;
							try {																				
								attVo = QryColumnDAO.getInstance().getQryColumnVo(conn, pubAtt.getEnvId(), vo.getRefId(), pubAtt.getAttId());																				
							} catch (DAOException e) {
								throw new DogmaException(e);
							} 
							param.setParamName("Q_" + attVo.getQryColName());
							if (attVo.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_STRING)){
								param.setParamType("string");
							}else if (attVo.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE)){
								param.setParamType("date");
							}else if (attVo.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER)){
								param.setParamType("double");
							}
																
						}
					}
					
					parametros.add(param);
				}
			}
			
			Collection<WSParameterVo> parametros2 = new ArrayList<WSParameterVo>();
			if (query){
				QueryVo queryVo = null;
				Collection<QryColumnVo> cols = new ArrayList<QryColumnVo>();
				queryVo = QueryDAO.getInstance().getQueryVo(conn, vo.getEnvId(), vo.getRefId());
				cols = QryColumnDAO.getInstance().getQueryColumns(conn, vo.getEnvId(), vo.getRefId());												
				if (cols == null || cols.size() <= 0){
					cols = DataBaseDAO.getInstance().getViewColumns(conn, null, queryVo.getQryViewName());							
				}
				if (cols != null){
					for (QryColumnVo col: cols){
						WSParameterVo param = new WSParameterVo();
						param.setParamName(col.getQryColName());
						if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_STRING)){
							param.setParamType("string");
						}else if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE)){
							param.setParamType("date");
						}else if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER)){
							param.setParamType("double");
						}
						parametros2.add(param);
					}
				}
			}
			if (clase){
				Collection<BusClaParameterVo> atts = null;
				try {		
					atts = BusClaParameterDAO.getInstance().getBusClaParameters(conn, vo.getEnvId(), vo.getRefId());
				} catch (DAOException e) {
					throw new DogmaException(e);
				}
				if (atts != null) {
					for (BusClaParameterVo att: atts){
						if (!att.getBusClaParInOut().equals("I")){
							WSParameterVo param = new WSParameterVo();
							param.setParamName(att.getBusClaParName());
							if (att.getBusClaParType().equals("S")){
								param.setParamType("string");
							}else if (att.getBusClaParType().equals("D")){
								param.setParamType("date");
							}else if (att.getBusClaParType().equals("N")){
								param.setParamType("double");
							}
							parametros2.add(param);
						}
					}
				}
			}
					
			WSDLCreator.getInstance().CreateStringWSDL(vo.getWsName(), parametros, parametros2, clase, query);
            WSDLCreator creator = new WSDLCreator();
            String wsdlvalue = creator.CreateStringWSDL(name, parametros, parametros2, clase, query);
            if (Configuration.SSL ) {
                String result = StringUtil.replace(wsdlvalue, "http://LOCATION-TOKEN",
                    "https://" + host + ":" + String.valueOf(httpPort) + Parameters.ROOT_PATH + "/services/ApiaWS" + name);
                return result;
            } else {
                String result = StringUtil.replace(wsdlvalue, "http://LOCATION-TOKEN",
                    "http://" + host + ":" + String.valueOf(httpPort) + Parameters.ROOT_PATH + "/services/ApiaWS" + name);
                return result;
            }
			
		}catch (Exception e) {
			throw new DogmaException(e);
		}
	}
    /**
     * Rejects a blank or badly formed name, and a name already held by another publication. It
     * returns without any check when the publication or its name is null.
     */
    public void checkUniqueName(DBConnection conn, WsPublicationVo vo) throws DogmaException, DAOException {
        if (vo == null || vo.getWsName() == null)
            return;

        if ("".equals(vo.getWsName())) {
            throw new DogmaException("msgWsInvalidNAme");
        } else if (!StringUtil.isValidName(vo.getWsName())){
            throw new DogmaException("msgWsInvalidNAme");
        }

        // An existing record may keep its own name. Example: publication 5 renamed to ORDERS
        // passes when ORDERS belongs to publication 5 and fails when it belongs to publication 9.
        if (vo.getWsPubId() != null) {
            if (WsPublicationDAO.getInstance().getWsPublicationVo(conn, vo.getWsName()) != null && !WsPublicationDAO.getInstance().getWsPublicationVo(conn, vo.getWsName()).getWsPubId().equals(vo.getWsPubId())) {
                throw new DogmaException("msgWsAlreadyExists");
            }
        } else {
            // A new record has no id to compare, so any stored publication with this name is a
            // conflict.
            if (WsPublicationDAO.getInstance().getWsPublicationVo(conn, vo.getWsName()) != null) {
                throw new DogmaException("msgWsAlreadyExists");        	
            }
        }
    }
    
    /**
     * Reports whether the business class's publication currently has a live service folder. It
     * rebuilds the whole business-class administration list, which reads every such publication's
     * WSDL file, and looks up the entry with the same name. Statuses "PO" and "PN" both count as
     * published.
     */
    public boolean isBusClassWSPublished(DBConnection conn, Integer envId, Integer busClaId) throws DogmaException{
        boolean result=false;
        try {
            WsPublicationVo publicationVo = WsPublicationDAO.getInstance().getBusClassWS(conn, envId, busClaId);
            if (publicationVo != null) {
                Collection<WsPublicationVo> publicationToListVos = this.getBusClassWsToAdministrate(conn);
                
                if(CollectionUtil.notEmpty(publicationToListVos)){
                    Iterator<WsPublicationVo> iterator = publicationToListVos.iterator();
                    while (iterator.hasNext()) {
                        WsPublicationVo wsVO = iterator.next();
                        if(wsVO.getWsName().equals(publicationVo.getWsName())){
                            // Only the unpublished status "U" gives false; a publication missing
                            // from the list, or with no stored record at all, also leaves the
                            // result false.
                            result=!wsVO.getStatus().equals("U");
                            break;
                        }
                    }               
                }
            }
            return result;
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }
}
