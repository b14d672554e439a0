package com.tortezo.security;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.vo.filter.FunctionalityFilterVo;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.bi.BIFacade;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.CampaignDAO;
import com.talvalor.dao.EnvPrfFunctionalityDAO;
import com.talvalor.dao.FunctionalityDAO;
import com.talvalor.dao.MonDocumentDAO;
import com.talvalor.dao.PrfFuncionalityDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.ProfileDAO;
import com.talvalor.dao.QueryDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Service over functionalities (menu tree entries). A single eagerly created instance is shared
 * through getInstance.
 */
public class FunctionalityService {

	private static FunctionalityService _instance = new FunctionalityService();


	private FunctionalityService() {
	}


	public static FunctionalityService getInstance() {
		return _instance;
	}


	/**
	 * Indica si un padre tiene hijos que aun no fueron procesados.
	 */
	private boolean hasUnprocessedChildren(Collection<FunctionalityVo> c, Integer fncFatherId) {
		// Si al menos un funcionalidad concuerda con la
		// condicion lo devuelve en true
		if (c != null) {
			for (FunctionalityVo vo : c) {
				if (fncFatherId.equals(vo.getFncIdFather())) {
					if (!vo.isProcessed()) {
						return true;
					}
				}
			}
		}
		return false;
	}


	/**
	 * Indica si todos los elementos de la coleccion fueron procesados.
	 */
	private boolean allProcessed(Collection<FunctionalityVo> c) {
		if (c != null) {
			for (FunctionalityVo vo : c) {
				if (!vo.isProcessed()) {
					return false;
				}
			}
		}
		return true;
	}


	/**
	 * Obtiene las funcionalidades de la BD globales.
	 */
	public Collection<FunctionalityVo> getGlobalFunctionalities(DBConnection conn)
			throws DAOException {
		return FunctionalityDAO.getInstance().getGlobalFunctionalities(conn);
	}


	/**
	 * Merges the incoming functionalities with the stored ones, global when isUrl is true and the
	 * environment's otherwise. New entries (sync type 1) are inserted first, then the others are
	 * written. A parent is written only after its children are done. If a deletion (type 5) still
	 * has dependencies, it throws "msgFncBor" and stops the whole merge midway. Inserts already
	 * made on con are not undone here.
	 */
	public void syncronize(DBConnection con, Integer envId, boolean isUrl, Collection<FunctionalityVo> c, String pltLogin)
			throws DAOException, DogmaException {
		Collection<FunctionalityVo> bdFunctionalities = null;
		if (isUrl) {
			bdFunctionalities = this.getGlobalFunctionalities(con);
		} else {
			bdFunctionalities = this.getEnvFunctionalities(con, envId);
		}
		Collection<FunctionalityVo> collectionaux = c;
		// compareCollections gets a fresh list, so the list the caller passed in is not the one
		// handed to it. The elements are the same objects.
		Collection<FunctionalityVo> collectionClon = new ArrayList<FunctionalityVo>();
		collectionClon.addAll(collectionaux);
		c = DogmaUtil.compareCollections(collectionClon, bdFunctionalities, 1, 5);
		if (c != null) {
			// while hasta la variable todoOK sea seteada a verdadero
			boolean todoOK;
			// todoOK determina si se obtuvieron todos los id padre necesarios
			// para los hijos nuevos
			todoOK = true;
			// mapa donde se guardan asociaciones (id_padre_nuevo_1,
			// id_padre_nuevo_1_en_BD)
			HashMap<Integer, Integer> idMap = new HashMap<Integer, Integer>();
			// Primero inserto los nuevos elementos
			do {
				todoOK = true;
				for (FunctionalityVo vo : c) {
					// Si es nuevo lo inserto y genero el id en BD
					// asociado al id nuevo en idMap
					if (vo.getEntitySyncType() == 1) {
						// En idAux se almacena el id de esta funcionalidad, no el id de su padre. 
						Integer idAux = vo.getFncId();
						// A negative father id is a temporary id for a parent that is new in this
						// same batch. The child waits for a later pass until the parent's insert
						// puts its real id in idMap.
						if (vo.getFncIdFather() != null && vo.getFncIdFather() < 0) {
							if (idMap.get(vo.getFncIdFather()) != null) {
								// actualizo el id de mi padre por el nuevo id
								// obtenido
								vo.setFncIdFather(idMap.get(vo.getFncIdFather()));
							} else { // mi padre todavia no tiene el id correcto
								// no puedo insertar porque todavia no tengo el
								// id del padre
								todoOK = false;
								continue;
							}
						}
						FunctionalityDAO.getInstance().synchronizeDB(con, vo, pltLogin);
						// Maps the temporary id taken before the insert to the id the insert left
						// on the vo. Children and later rows look up their parent's real id here.
						idMap.put(idAux, vo.getFncId());
					}
				}
			} while (!todoOK);
			// despues actualizo los elementos. Un padre no se sincroniza
			// hasta que todos sus hijos fueron procesados. Por
			// eso hasta que todos sean true no se debe salir
			do {
				for (FunctionalityVo vo : c) {
					// Si no es nuevo actualizo el padre con el nuevo Id
					// encontrado y sincronizo
					if (vo.getEntitySyncType() != 1) {
						// se busca el nuevo id del padre
						// que puede cambiar su id negativo a su id generado en BD
						if (idMap.get(vo.getFncIdFather()) != null) {
							vo.setFncIdFather(idMap.get(vo.getFncIdFather()));
						}
						// Chequea las dependencias antes de borrar
						if (vo.getEntitySyncType() == 5) {
							Collection<BasicVo> deps = this.getDependencies(con, vo.getFncId());
							if (deps != null && deps.size() > 0) {
								throw (new DogmaException("msgFncBor"));
							}
						}
						// Type 0 needs no database write; marking it processed lets the loop end.
						if (vo.getEntitySyncType() == 0) {
							vo.setProcessed(true);
						} else {
							// A parent is written only when none of its children is still pending.
							// Since every child is marked processed once written, each pass
							// finishes at least the deepest level still pending.
							if (!hasUnprocessedChildren(c, vo.getFncId())) {
								FunctionalityDAO.getInstance().synchronizeDB(con, vo, pltLogin);
								vo.setProcessed(true);
							}
						}
					} else {
						vo.setProcessed(true);
					}
				}
			} while (!allProcessed(c));
		}
	}


	/**
	 * Devuelve la lista de dependencias de esta funcionalidad, se deben
	 * verificar los profiles y los querys que posee. Si estos objetos tuvieron
	 * relacion con esta funcionalidad no se podra eliminar
	 */
	public Collection<BasicVo> getDependencies(DBConnection dbconn, Integer fncId) throws DAOException {
		// The combined list of every source. An empty result means nothing references fncId.
		Collection<BasicVo> deps = new ArrayList<BasicVo>();
		deps.addAll(ProfileDAO.getInstance().getFunctionalityDep(dbconn, fncId));
		deps.addAll(QueryDAO.getInstance().getFunctinalityDep(dbconn, fncId));
		deps.addAll(BusEntityDAO.getInstance().getFunctionalityDep(dbconn, fncId));
		deps.addAll(ProcessDAO.getInstance().getFunctionalityDep(dbconn, fncId));
		deps.addAll(CampaignDAO.getInstance().getFunctionalityDep(dbconn, fncId));
		deps.addAll(MonDocumentDAO.getInstance().getFunctionalityDependencies(dbconn, fncId));
		return deps;
	}


	public FunctionalityVo getFunctionalityVo(DBConnection con, Integer fncId) throws DAOException {
		return (FunctionalityDAO.getInstance().getFunctionalityVo(con, fncId));
	}


	/**
	 * Elimina la funcionalidad seteando el tipo de sincronizacion de borrado.
	 */
	public void removeFunctionality(DBConnection dbconn, FunctionalityVo fncVo, UserData userData)
			throws DogmaException {
		try {
			// Deletes without the dependency check that removeFunctionalities makes.
			fncVo.setEntitySyncType(5);
			FunctionalityDAO.getInstance().synchronizeDB(dbconn, fncVo, userData.getUserId());
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}


	/**
	 * Obtiene las funcionalidades del listado tree completo
	 */
	public NavigationVo getAllFunctionalitiesList(DBConnection con, FunctionalityFilterVo f) throws DAOException {
		NavigationVo nav = new NavigationVo();
		nav.setData(FunctionalityDAO.getInstance().getList(con, f));
		nav.setMaxCount(FunctionalityDAO.getInstance().getListCount(con, f));
		return nav;
	}


	/**
	 * Obtiene las funcionalidades del listado paginado
	 */
	public NavigationVo getFunctionalitiesPagedList(DBConnection con, Integer pageNumber, Integer pageSize,
			FunctionalityFilterVo f) throws DAOException {
		NavigationVo nav = new NavigationVo();
		nav.setMaxCount(FunctionalityDAO.getInstance().getPagedListCount(con, pageNumber, pageSize, f));
		// Rows are fetched only when the count says the page has data, which saves the second
		// query otherwise.
		if (nav.hasDataInCount())
			nav.setData(FunctionalityDAO.getInstance().getPagedList(con, pageNumber, pageSize, f));
		return nav;
	}


	/**
	 * Obtiene las funcionalidades de un environment
	 */
	public Collection<FunctionalityVo> getEnvFunctionalities(DBConnection conn, Integer envId) throws DAOException {
		return FunctionalityDAO.getInstance().getEnvFunctionalities(conn, envId, false);
	}


	/**
	 * Checks only environment profiles, global profiles and campaigns. This is fewer sources than
	 * getDependencies uses.
	 */
	public boolean canDelete(DBConnection conn, Integer envId, Integer fncId) throws DAOException {
		// funcionalidad de perfil del environment
		Collection<? extends BasicVo> profiles = EnvPrfFunctionalityDAO.getInstance().getFncProfiles(conn, envId, fncId);

		if (profiles != null && profiles.size() > 0)
			return false;

		// funcionalidad de perfil global
		profiles = PrfFuncionalityDAO.getInstance().getFncProfiles(conn, fncId);

		if (profiles != null && profiles.size() > 0)
			return false;

		// Verifica si es utilizada por alguna campania
		Collection<? extends BasicVo> deps = CampaignDAO.getInstance().getFunctionalityDep(conn, fncId);

		if (deps != null && deps.size() > 0)
			return false;

		return true;
	}


	/**
	 * Obtiene las funcionalidades de viewers de un cubo en un environment
	 */
	public Collection<FunctionalityVo> getCubeFunctionalities(DBConnection con, Integer cubeId, Integer envId)
			throws DAOException {
		return (FunctionalityDAO.getInstance().getAllFuncByCubeIdInUrl(con, cubeId, envId, null, true, false, false));
	}


	/**
	 * Copies the viewer functionalities of each cube whose schema and cube both appear in the id
	 * maps. Returns source fnc id to new fnc id, or null when the source environment has no
	 * schemas.
	 */
	public HashMap<Integer, Integer> cloneCubeFunctionalities(DBConnection con, DBConnection conFrom,
			HashMap<Integer, Integer> schemaIds, HashMap<Integer, Integer> cubeIds, Integer fromEnvId, Integer toEnvId,
			UserData userData) throws DogmaException, DAOException {

		Collection<SchemaVo> schemas = BIFacade.getInstance().getSchemaAll(conFrom, fromEnvId);
		HashMap<Integer, Integer> cloneFucts = null;
		if (schemas != null && schemas.size() > 0) {
			Iterator<SchemaVo> i = schemas.iterator();
			cloneFucts = new HashMap<Integer, Integer>();
			while (i.hasNext()) {
				SchemaVo sch = i.next();
				Integer srcIdS = sch.getSchemaId();
				Integer destIdS = schemaIds.get(srcIdS);
				if (destIdS != null) { // Esquema clonado, sigo con sus cubos.
					Collection<CubeVo> cubes = BIFacade.getInstance().getSchemaCubeList(conFrom, sch.getSchemaId());
					if (cubes != null && cubes.size() > 0) {
						Iterator<CubeVo> j = cubes.iterator();
						while (j.hasNext()) {
							CubeVo cube = j.next();
							Integer srcIdC = cube.getCubeId();
							Integer destIdC = cubeIds.get(srcIdC);
							if (destIdC != null) { // Cubo clonado, sigo con sus
													// funcionalidades.
								Collection<FunctionalityVo> fncs = getCubeFunctionalities(conFrom, cube.getCubeId(), fromEnvId);
								if (fncs != null && fncs.size() > 0) {
									Iterator<FunctionalityVo> k = fncs.iterator();
									while (k.hasNext()) {
										FunctionalityVo fnc = k.next();
										Integer srcId = fnc.getFncId();
										// Clearing the id and using sync type 2 lets the DAO store
										// a new row. The new id is read back right after the
										// write.
										fnc.setFncId(null);
										fnc.setEnvId(toEnvId);
										// Moves the URL to the cloned ids, e.g. schemaId=12
										// becomes schemaId=40 when schemaIds maps 12 to 40. The
										// same is then done for cubeId.
										String srt = fnc.getFncUrl().replace("schemaId=" + srcIdS.intValue(),
														"schemaId=" + destIdS.intValue());
										fnc.setFncUrl(srt);
										srt = fnc.getFncUrl().replace("cubeId=" + srcIdC.intValue(),
												"cubeId=" + destIdC.intValue());
										fnc.setFncUrl(srt);
										fnc.setEntitySyncType(2);
										FunctionalityDAO.getInstance().synchronizeDB(con, fnc, userData.getUserId());
										cloneFucts.put(srcId, fnc.getFncId());
									}
								}
							}
						}
					}
				}
			}
		}
		return cloneFucts;
	}


	/*-------------------------------------------------------------------------
		Obtiene los perfiles con acceso a un viewer dado
	 -------------------------------------------------------------------------*/
	public Collection<ProfileVo> getPrfsCanAccessVwFunct(DBConnection conn, Integer envVwId, String type)
			throws DAOException {
		return (FunctionalityDAO.getInstance().getPrfsCanAccessVwFunct(conn, envVwId, type));
	}


	/**
	 * Devuelve el XML necesario para generar el arbol de funcionalidades.
	 */
	public String getFunctionalitiesXML(boolean allStyles, Collection<FunctionalityVo> c, Integer langId, Integer modId, Integer envId)
			throws DogmaException {

		// Image folder depends on the environment's style, e.g. ROOT_PATH + "/styles/" + style +
		// "/images".
		String rootPath = Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images";
		Iterator<FunctionalityVo> i;
		FunctionalityVo vo;
		StringBuffer xml = new StringBuffer();

		xml.append(XMLTags.XML_HEAD);
		xml.append("<ROWSET>");

		if (c != null) {
			i = c.iterator();
			while (i.hasNext()) {
				vo = i.next();
				// Agrega solo las del environment, salvo que se pidan todas
				if (allStyles || vo.getEnvId() == null || vo.getEnvId().equals(envId)) {
					xml.append("<ROW>");
					xml.append("<ID_NODE>" + vo.getFncId() + "</ID_NODE>");
					// Titles starting with "mnu" are label keys and are shown through LabelManager
					// in the given language. Other titles are shown as stored.
					if (vo.getFncTitle().startsWith("mnu"))
						xml.append("<NAME>" + StringUtil.escapeXML(LabelManager.getName(langId, modId, vo.getFncTitle()))+ "</NAME>");
					else
						xml.append("<NAME>" + StringUtil.escapeXML(vo.getFncTitle())	+ "</NAME>");
					if (vo.getFncIdFather() != null) {
						xml.append("<ID_FATHER_NODE>" + vo.getFncIdFather() + "</ID_FATHER_NODE>");
					} else {
						// A missing father is written as 0 so the node sits at the tree root.
						xml.append("<ID_FATHER_NODE>0</ID_FATHER_NODE>");
					}
					xml.append("<ID_SIBLING>" + vo.getFncOrder() + "</ID_SIBLING>");
					if (vo.getFncUrl() != null) {
						xml.append("<URL>" + StringUtil.escapeXML(vo.getFncUrl()) + "</URL>");
					} else {
						xml.append("<URL></URL>");
					}
					if (vo.getFncTitle().startsWith("mnu")) {
						xml.append("<TOOL_TIP>"
								+ StringUtil.escapeXML(LabelManager.getToolTip(langId, modId, vo.getFncTitle()))
								+ "</TOOL_TIP>");
					} else {
						if (vo.getFncToolTip() != null) {
							xml.append("<TOOL_TIP>" + StringUtil.escapeXML(vo.getFncToolTip()) + "</TOOL_TIP>");
						} else {
							xml.append("<TOOL_TIP></TOOL_TIP>");
						}
					}
					xml.append("<TYPE>" + vo.getFncType() + "</TYPE>");
					xml.append("<FNC_GROUP>" + vo.getFncGroup() + "</FNC_GROUP>");
					xml.append("<IMG_SRC>" + rootPath + "/folder_open.gif" + "</IMG_SRC>");

					// The tag holds the inverse of the flag: flag 0 set writes F, unset writes T.
					// FNC_IS_DW does the same with flag 1.
					if (vo.getFlagValue(0)) {
						xml.append("<FNC_NEW_WIN>F</FNC_NEW_WIN>");
					} else {
						xml.append("<FNC_NEW_WIN>T</FNC_NEW_WIN>");
					}
					if (vo.getFlagValue(1)) {
						xml.append("<FNC_IS_DW>F</FNC_IS_DW>");
					} else {
						xml.append("<FNC_IS_DW>T</FNC_IS_DW>");
					}
					if (vo.getFlagValue(2)) {
						xml.append("<FNC_IS_USER>1</FNC_IS_USER>");
					} else {
						xml.append("<FNC_IS_USER>0</FNC_IS_USER>");
					}
					// Global only when fncAllEnv is exactly 1. Null or any other value gives 0.
					if (vo.getFncAllEnv() != null && vo.getFncAllEnv() == 1) {
						xml.append("<FNC_IS_GLOBAL>1</FNC_IS_GLOBAL>");
					} else {
						xml.append("<FNC_IS_GLOBAL>0</FNC_IS_GLOBAL>");
					}

					xml.append("</ROW>");
				}
			}
		}
		xml.append("</ROWSET>");
		return xml.toString();
	}


	/**
	 * Devuelve los perfiles con acceso a una funcionalidad tipo viewer en
	 * formato XML
	 */

	public String getPrfsCanAccessVwFunctXML(DBConnection conn, Integer envVwId) throws DAOException {
		Iterator<ProfileVo> i;
		ProfileVo vo;
		StringBuffer xml = new StringBuffer();
		// Only profiles reachable through the "openViewer" functionality are listed. Every entry
		// is tagged VIEWER, and only the name is escaped.
		String type = "openViewer";

		i = FunctionalityDAO.getInstance().getPrfsCanAccessVwFunct(conn, envVwId, type).iterator();

		xml.append(XMLTags.XML_HEAD);
		xml.append("<PROFILES>");
		while (i.hasNext()) {
			vo = i.next();
			xml.append("<PROFILE ID=\"" + vo.getPrfId().toString() + "\" NAME=\"" + StringUtil.escapeXML(vo.getPrfName())
					+ "\" TYPE=\"VIEWER\" />");
		}
		xml.append("</PROFILES>");
		return xml.toString();
	}


	/**
	 * Returns null when any argument is null or the action is not C, Z or A. usrData is only read
	 * for action C.
	 */
	public String createUrlProcess(String action, Integer proId, Integer bentId, UserData usrData) {
		if (action == null)
			return null;
		if (proId == null)
			return null;
		if (bentId == null)
			return null;
		String url = null;

		if (action.equals("C")) { // Creacion de instancia
			if (usrData.isApia3Mode()) {
				url = "apia.execution.TaskAction.run?action=startCreationProcess&busEntId="
						+ bentId.toString() + "&proId=" + proId.toString();
			} else {
				url = "execution.TaskAction.do?action=startProcess&txtProId="
						+ proId.toString() + "&proAction=" + action + "&txtBusEntId="
						+ bentId.toString();
			}
		} else if (action.equals("Z")) { // Cancelamiento de instancia
			url = "execution.ProStartAction.do?action=initCancel&txtProId="
					+ proId.toString() + "&txtBusEntId=" + bentId.toString();

		} else if (action.equals("A")) { // Alta tarea actual de una instancia
			url = "execution.ProStartAction.do?action=initAlter&txtProId="
					+ proId.toString() + "&filProAct=0" + "&txtBusEntId="
					+ bentId.toString();
		}
		return url;
	}


	public String createUrlMonBusiness(Integer monBusId) {
		String url = "apia.monitor.BusinessAction.run?monBus=" + monBusId;
		return url;
	}


	public String createUrlCube(String action, Integer schemaId, Integer cubeId, Integer viewId, boolean entityCube,
			boolean processCube, Integer envId, boolean envApiaGenCube, boolean allEnvApiaGenCube) {
		String url;
		String vId = "";
		if (viewId != null) {
			vId = "&viewId=" + viewId.intValue();
		}
		// Null ids are written as the text "null". viewId is left out entirely when null. E.g.
		// action "x", schema 3, cube 9, no view gives
		// "...action=x&schemaId=3&cubeId=9&entityCube=...".
		url = "apia.administration.BIAction.run?action=" + action + "&schemaId=" + schemaId + "&cubeId=" + cubeId + vId
				+ "&entityCube=" + entityCube + "&processCube=" + processCube + "&envId=" + envId + "&envApiaGenCube="
				+ envApiaGenCube + "&allEnvApiaGenCube=" + allEnvApiaGenCube;
		return url;
	}


	public String createUrlQuery(String type, Integer qryId) {
		if (type == null)
			return null;
		if (qryId == null)
			return null;

		// These types have no query screen and get no URL.
		if ("M".equals(type) || "A".equals(type) || "L".equals(type) || "C".equals(type))
			return null;

		StringBuffer url = new StringBuffer();
		url.append("apia.query.");

		if ("E".equals(type) || "Y".equals(type)) {
			url.append("EntityInstanceAction");
		} else if ("A".equals(type)) {
			return null;
		} else if ("F".equals(type)) {
			return null;
		} else if ("M".equals(type)) {
			return null;
		} else if ("O".equals(type)) {
			url.append("OffLineAction");
		} else if ("Q".equals(type)) {
			url.append("UserAction");
		} else if ("T".equals(type)) {
			url.append("TaskListAction");
		} else if ("P".equals(type)) {
			url.append("MonitorProcessAction");
		} else if ("N".equals(type)) {
			url.append("MonitorTaskAction");
		} else if ("5".equals(type)) {
			url.append("MonitorEntityAction");
		}
		// E.g. type "Q" and id 7 give "apia.query.UserAction.run?action=init&query=7".
		url.append(".run?action=init");

		url.append("&query=");
		url.append(qryId.toString());

		return url.toString();
	}

	public void insertFunctionality(DBConnection con, FunctionalityVo vo, UserData usrData) throws DAOException, DogmaException {
		try {
			vo.setEntitySyncType(1);
			FunctionalityDAO.getInstance().synchronizeDB(con, vo, usrData.getUserId());
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
		
	}


	/**
	 * Actualiza los datos de una funcionalidad. Si se produce un error en esta
	 * operacion se lanza una excepcion de tipo Dogma.
	 */
	public void updateFunctionality(DBConnection con, FunctionalityVo vo, String pltLogin)
			throws DogmaException, DAOException {
		try {
			vo.setEntitySyncType(3);
			FunctionalityDAO.getInstance().synchronizeDB(con, vo, pltLogin);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}


	public void cloneFunctionality(DBConnection dbconn, FunctionalityVo fncVo, UserData userData) throws DogmaException, DAOException {
		try {
			// The id is cleared so the insert gets a new one. Translations are then copied from
			// the old id to the new id.
			Integer oldFncId = fncVo.getFncId();
			fncVo.setFncId(null);
			fncVo.setEntitySyncType(1);
			FunctionalityDAO.getInstance().synchronizeDB(dbconn, fncVo, userData.getUserId());
			
			// Si se insertó la funcionalidad.
			if (oldFncId != fncVo.getFncId()) {
				TranslationService.getInstance().cloneTranslation(dbconn, userData.getEnvironmentId(),
						oldFncId, fncVo.getFncId(), "U");
			}

		} catch (DAOException e){
			throw new DogmaException(e);
		} 
	}

	/**
	 * Elimina un conjunto de funcionalidades sin dependencias, reubicando los
	 * hijos de las carpetas segun newIdFather.
	 */
	public DeleteResultVo removeFunctionalities(DBConnection con, Collection<FunctionalityVo> deletesFuncs, String pltLogin, Integer newIdFather)
			throws DogmaException, DAOException {
		try {

			if (newIdFather == null)
				newIdFather = Integer.valueOf(-1);
			DeleteResultVo result = new DeleteResultVo();
			for (FunctionalityVo delVo : deletesFuncs) {
				if (CollectionUtil.notEmpty(getDependencies(con, delVo.getFncId()))) {
					result.addCantDeleteDeps(delVo.getFncTitle());
				} else {
					// Si la funcionalidad a borrar es una carpeta
					if (FunctionalityVo.FNC_TYPE_FOLDER.equals(delVo.getFncType())) {
						Collection<FunctionalityVo> funcsHijos = CoreFacade.getInstance().getAllFunctionalitiesSons(delVo.getFncId());
						boolean hasHijos = CollectionUtil.notEmpty(funcsHijos);
						
						// Si no se deben borrar los hijos.
						if (newIdFather.intValue() == -1 && hasHijos) {
							result.addCantDeleteOther(delVo.getFncTitle(), LabelManager.getName("lblNotDelSons"));
							continue;
						// Si se deben mover los hijos al padre de la carpeta.
						} else if (newIdFather.intValue() == -2 && hasHijos) {
							for (FunctionalityVo son : funcsHijos) {
								son.setFncIdFather(delVo.getFncIdFather());
								son.setEntitySyncType(3);
								FunctionalityDAO.getInstance().synchronizeDB(con, son, pltLogin);
							}							
						// Si se deben mover los hijos a la nueva carpeta padre.
						} else if (hasHijos) {	
							for(FunctionalityVo hijo : funcsHijos) {
								hijo.setFncIdFather(newIdFather);
								hijo.setEntitySyncType(3);
								FunctionalityDAO.getInstance().synchronizeDB(con, hijo, pltLogin);
							}
						} 							
					}
					delVo.setEntitySyncType(5);
					FunctionalityDAO.getInstance().synchronizeDB(con, delVo, pltLogin);
					result.incDeleted();
				}
			}
			result.setDoneOk(true);
			return result;
		} catch (Exception e) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		}
	}


	public Collection<FunctionalityVo> getFoldersFunctionalities(DBConnection conn, Integer envId, String fncType)
			throws DogmaException, DAOException {
		return FunctionalityDAO.getInstance().getFoldersFunctionalities(conn, envId, fncType);
	}

	
	/**
	 * Obtiene todas las funcionalidades hijas de una funcionalidad padre dada.
	 */
	public Collection<FunctionalityVo> getAllFunctionalitiesSons(DBConnection con, Integer fncId) throws DogmaException, DAOException {
		return FunctionalityDAO.getInstance().getAllFunctionalitiesSons(con, fncId);
	}


	/**
	 * Obtiene todas las funcionalidades.
	 */
	public Collection<FunctionalityVo> getAllFunctionalitiesForTree(DBConnection con, Integer envId) throws DogmaException, DAOException {
		return FunctionalityDAO.getInstance().getAllFunctionalitiesForTree(con, envId);
	}


	public HashMap<Integer, String> toDeleteMethod(DBConnection con) throws DogmaException {
		return new HashMap<Integer, String>();
	}


	/**
	 * inserta una funcionalidad nueva y setea la syncType(1).
	 */
	public void insertAFunctionality(DBConnection con, FunctionalityVo fncVo, UserData userData) throws DogmaException {
		try {
			// Names must be unique within the environment. The null id means no row is excluded
			// from the check.
			if (FunctionalityDAO.getInstance().existFunctionalityName(con, fncVo.getEnvId(), fncVo.getFncName(), null)) {
				ArrayList<String> args = new ArrayList<String>();
				args.add(fncVo.getFncName());
				// This DogmaException is not caught by the DAOException handler below and reaches
				// the caller as is.
				throw (new DogmaException("msgFncExist", args));
			}
			fncVo.setEntitySyncType(1);
			FunctionalityDAO.getInstance().synchronizeDB(con, fncVo, userData.getUserId());

		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}


	/**
	 * update de funcionalidad seteando la syncType(3).
	 */
	public void updateFunctionality(DBConnection con, FunctionalityVo fncVo, UserData userData) throws DogmaException {
		try {
			// The functionality's own id is passed so it does not clash with its current name.
			if (FunctionalityDAO.getInstance().existFunctionalityName(con, fncVo.getEnvId(), fncVo.getFncName(), fncVo.getFncId())) {
				ArrayList<String> args = new ArrayList<String>();
				args.add(fncVo.getFncName());
				throw (new DogmaException("msgFncExist", args));
			}
			fncVo.setEntitySyncType(3);
			FunctionalityDAO.getInstance().synchronizeDB(con, fncVo, userData.getUserId());

		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}


	/**
	 * Actualiza un conjunto de funcionalidades de un tree. Solo
	 * espera las funcionalidades a ser modificadas y hace un update de las
	 * mismas.
	 */
	public void updateFunctionalitiesTree(DBConnection conn, Collection<FunctionalityVo> functionalities, String pltLogin)
			throws DogmaException {

		try {

			// A null or empty collection writes nothing. Each element is saved as an update (type
			// 3) with no name check.
			if (CollectionUtil.notEmpty(functionalities)) {
				for (FunctionalityVo functVo : functionalities) {
					functVo.setEntitySyncType(3);
					FunctionalityDAO.getInstance().synchronizeDB(conn, functVo, pltLogin);
				}
			}

		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}


	public Collection<FunctionalityVo> getRecomendedFunctionalities(DBConnection conn)
			throws DAOException {
		return FunctionalityDAO.getInstance().getRecomendedFunctionalities(conn);
	}

}
