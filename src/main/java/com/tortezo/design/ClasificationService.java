package com.tortezo.design;

import biz.lanrevik.apia.vo.DeleteResultVo;

import com.tortezo.security.TranslationService;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.ClaTreeDAO;
import com.talvalor.dao.ObjAccessDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.ClaTreeVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.TranslationVo;
import com.talvalor.vo.filter.ClaTreeFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

class ClasificationService {
	
	/**
	 * One shared instance, created when the class loads.
	 */
	private static ClasificationService instance=new ClasificationService();
	
	protected ClasificationService(){
		
	}
	
	public static ClasificationService getInstance (){
		return instance;
	}	
	
	/**
	 * A root has no father. A null input gives an empty list, so the cycle loop can test the size.
	 */
	private Collection<ClaTreeVo> getUnprocessedRoots(Collection<ClaTreeVo> visited) {
		Collection<ClaTreeVo> result = new ArrayList<ClaTreeVo>();
		if ( visited != null ) { 
			for (ClaTreeVo vo : visited) {
				if (vo.getClaTreIdFather() == null && ! vo.isProcessed()) {
					result.add(vo);	
				}
			}
		}
		return result;
	}
	
	/**
	 * Recursively marks every node under fatherId. Skipping nodes already marked is what keeps the
	 * walk finite. fatherId must not be null, as equals is called on it.
	 */
	private void markDescendantsProcessed(Collection<ClaTreeVo> visited, Integer fatherId, boolean processed) {
		if ( visited != null ) { 
			for (ClaTreeVo vo : visited) {
				if (! vo.isProcessed() && fatherId.equals(vo.getClaTreIdFather()) ) {
					vo.setProcessed(true);	
					markDescendantsProcessed(visited, vo.getClaTreId(), true);
				}
			}
		}
	}
	
	/**
	 * True when any node is still unmarked. A null input gives false.
	 */
	private boolean hasUnprocessed(Collection<ClaTreeVo> visited) {
		if ( visited != null ) { 
			for (ClaTreeVo vo : visited) {
				if ( ! vo.isProcessed()) {
					return true;
				}
			}
		}
		return false;
	}		
	
	/**
	 * Genera los datos de las clasificaciones que componen un arbol del ambiente dado.
	 * 
	 * @param pEnvId Id de ambiente.
	 * @param pSelectedId Clasificacion seleccionada.
	 * @param modalWidget Define si la ventada es modal.
	 * @param man Datos del usuario.
	 * @return String con el XML con los datos de las clasificaciones del ambiente dado
	 * 		   en formato widget tree.
	 * @throws DogmaException en caso de error.
     */
	public String getClasificationXML(DBConnection dbConnection,
									  Integer pEnvId, 
									  Integer pSelectedId, 
									  boolean modalWidget, 
									  UserData man) throws DogmaException {
		 
		try{
			StringBuffer oResult = new StringBuffer();
	        oResult.append(XMLTags.XML_HEAD);
	        oResult.append("<ROWSET>");
	        
	        // In a modal window the query is capped at Parameters.MAX_RESULT_MODAL; otherwise null
	        // is passed.
	        Collection<ClaTreeVo> claTres = ClaTreeDAO.getInstance().getAllClasifications(dbConnection, pEnvId,(modalWidget)?Parameters.MAX_RESULT_MODAL:null);
	        if (claTres!=null) {
	        	for(ClaTreeVo oClaTreeVo:claTres){
	        		// The user's language is set before translating, so the name written below is
	        		// the translated one.
	        		oClaTreeVo.setLanguage(man.getLangId());
	        		TranslationManager.setTranslationByNumber(oClaTreeVo);
					oResult.append("<ROW>");
					oResult.append("<ID_NODE>"+oClaTreeVo.getClaTreId()+"</ID_NODE>");
					// Name and tooltip are escaped because they are free text; the ids are
					// numbers.
					oResult.append("<NAME>"+StringUtil.escapeXML(oClaTreeVo.getClaTreName())+"</NAME>");
					if(oClaTreeVo.getClaTreId().equals(pSelectedId)){
						oResult.append("<CHECKED>Y</CHECKED>");
					}
					if (oClaTreeVo.getClaTreIdFather()!=null) {
						oResult.append("<ID_FATHER_NODE>"+oClaTreeVo.getClaTreIdFather()+"</ID_FATHER_NODE>");
					} else {
						// Roots have no father and are written with father id 0.
						oResult.append("<ID_FATHER_NODE>"+0+"</ID_FATHER_NODE>");
					}
					if (oClaTreeVo.getClaTreDesc()!=null) {
						oResult.append("<TOOL_TIP>"+StringUtil.escapeXML(oClaTreeVo.getClaTreDesc())+"</TOOL_TIP>");
					} else {
						oResult.append("<TOOL_TIP></TOOL_TIP>");
					}
	
					oResult.append("</ROW>");
	        	}
			}
	        oResult.append("</ROWSET>");
			return oResult.toString();
		} catch (DAOException e) {
			throw new DogmaException(e);
		}		
	}		
	
	/**
	 * Obtiene todas las clasificaciones de un ambiente dado.
	 * 
	 * @param pEnvId Id de ambiente.
	 * @return Coleccion con las clasificaciones del ambiente dado.
	 * @throws DogmaException en caso de error.
	 */
	public Collection<ClaTreeVo> getEnvClasifications(DBConnection dbConnection, Integer pEnvId) throws DogmaException {
		 
		try{
	        Collection<ClaTreeVo> claTres = ClaTreeDAO.getInstance().getAllClasifications(dbConnection, pEnvId, null);
	        TranslationVo oTrans = null;
	        for(ClaTreeVo oClaTreeVo : claTres){
	        	// Uses the language of the user bound to the current thread, not a parameter.
	        	// Title and description are replaced only when a translation exists.
	        	oTrans = TranslationManager.getTranslation(true, pEnvId, "C", String.valueOf(oClaTreeVo.getClaTreId()), ThreadData.getUserData().getLangId());
	        	if(oTrans!=null){
	        		oClaTreeVo.setClaTreTitle(oTrans.getTransName());
	        		oClaTreeVo.setClaTreDesc(oTrans.getTransTooltip());
	        	}
	        }
			return claTres;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}		
	}
    
	/**
	 * Devuelve la lista de clasificaciones.
	 * 
	 * @param pEnvId Id de ambiente.
	 * @param pFather Clasificacion padre.
	 * @param filter Filtro de la lista.
	 * @return Resultado de la query en un nevagationVo
	 * @throws DogmaException en caso de error.
	 */
	public  NavigationVo getClasificationsList(DBConnection dbConnection,
											   Integer pEnvId, 
											   Integer pFather, 
											   ClaTreeFilterVo filter) throws DogmaException{ 
		try{
			NavigationVo oListResult = new NavigationVo();
			// The count comes first; the page query only runs when the count shows data.
			oListResult.setMaxCount(ClaTreeDAO.getInstance().getPagedListCount(dbConnection, pEnvId, pFather, filter));
			if (oListResult.hasDataInCount()){
				oListResult.setData(ClaTreeDAO.getInstance().getPagedList(dbConnection, pEnvId, pFather, filter));
			}
			return oListResult;
		} catch (DAOException e) {		
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Obtiene la clasificacion con las claves dadas.
	 * 
	 * @param pEnvId Id de ambiente.
	 * @param pClaTreId Id de la clasificacion.
	 * @return ClaTreeVo con la clasificacion dada.
	 * @throws DogmaException en caso de error.
	 */
	public ClaTreeVo getClasification(DBConnection dbConnection,Integer pEnvId,Integer pClaTreId) throws DogmaException {
		
		try {
			return ClaTreeDAO.getInstance().getClaTreeVo(dbConnection, pEnvId, pClaTreId);			
		} catch (DAOException e) {
			throw new DogmaException(e);	
		}
	}
	
	/**
	 * Inserta una nueva clasificacion en el repositorio.
	 * 
	 * @param pClasTreeVo Clasificacion a insertar
	 * @param pPermissions Permisos de la nueva clasificacion.	
	 * @param man Datos del usuario.
	 * @throws DogmaException en caso de error.
	 */
	public void insertClasification(DBConnection dbConnection,ClaTreeVo pClasTreeVo, Collection<ObjAccessVo> pPermissions, UserData man) throws DogmaException{
		try {
			// The id is read before the insert so translations stored under it can be copied to
			// the id the vo holds afterwards.
			Integer claTreId=pClasTreeVo.getClaTreId();			
			
			// verifica que no exista ninguna clasOtra con el mismo nombre.
			if(ClaTreeDAO.getInstance().existClasificationName(dbConnection, man.getEnvironmentId(), pClasTreeVo.getClaTreName(), null)){
				ArrayList<String> parameters = new ArrayList<String>();
				parameters.add(pClasTreeVo.getClaTreName());
				throw new DogmaException("msgArbClaExi",parameters);
			}

			// Inserto la clasificacion.
			pClasTreeVo.setEntitySyncType(1);
			pClasTreeVo.setEnvId(man.getEnvironmentId());
			ClaTreeDAO.getInstance().synchronizeDB(dbConnection, pClasTreeVo,man.getUserId());			
			
			// Inserto los permisos de la nueva clasificacion.			
			if ((pPermissions!=null)&&(pPermissions.size()>0)) {
				Iterator<ObjAccessVo> w=pPermissions.iterator();
				ObjAccessVo permission;
				while (w.hasNext()) {
					permission=w.next();
					permission.setEntitySyncType(1);
					// Permissions are written after the classification so they can point at the id
					// it holds after insert.
					permission.setObjAccId(pClasTreeVo.getClaTreId());
					ObjAccessDAO.getInstance().synchronizeDB(dbConnection, permission,man.getUserId());
				}
			}
			
			//Copio las traducciones al nuevo id.
			if ((claTreId!=null)&&(pClasTreeVo!=null)&&(claTreId!=pClasTreeVo.getClaTreId())) {
				TranslationService.getInstance().cloneTranslation(dbConnection, man.getEnvironmentId(), claTreId, pClasTreeVo.getClaTreId(), "C");
			}
		} catch (DAOException e) {		
			throw new DogmaException(e);	
		}
	}
	
	/**
	 * Edita una clasificacion existente en el repositorio.
	 * 
	 * @param pClasTreeVo Clasificacion a editar.
	 * @param pPermissions Permisos de la clasificacion a editar.
	 * @param man Datos del usuario.
	 * @throws DogmaException en caso de error.
	 */
	public void updateClasification(DBConnection dbConnection,ClaTreeVo pClasTreeVo,Collection<ObjAccessVo> pPermissions, UserData man) throws DogmaException{

		 
		try {
			
			// verifica que no exista ninguna clasOtra con el mismo nombre.
			if(ClaTreeDAO.getInstance().existClasificationName(dbConnection, man.getEnvironmentId(), pClasTreeVo.getClaTreName(), pClasTreeVo.getClaTreId())){
				ArrayList<String> parameters = new ArrayList<String>();
				parameters.add(pClasTreeVo.getClaTreName());
				throw new DogmaException("msgArbClaExi",parameters);				
			}
		
			// Inserto/borro los permisos de esta clasificacion.		
			Collection<ObjAccessVo> oDiff = DogmaUtil.compareCollections(pPermissions, ObjAccessDAO.getInstance().getPermissions(dbConnection,pClasTreeVo.getEnvId(),pClasTreeVo.getClaTreId(),Integer.valueOf(8)), 2, 5);
			if (oDiff!=null) {
				for(ObjAccessVo p:oDiff){
					ObjAccessDAO.getInstance().synchronizeDB(dbConnection, p, man.getUserId());
				}
			}

			// Actualizo la clasificacion.
			pClasTreeVo.setEntitySyncType(3);
			pClasTreeVo.setEnvId(man.getEnvironmentId());
			ClaTreeDAO.getInstance().synchronizeDB(dbConnection,pClasTreeVo,man.getUserId());
			
			// Verifica que no se crean ciclos en el jerarquia tree
			checkNoCycles(dbConnection, pClasTreeVo.getEnvId());
		} catch (DAOException e) {					
			throw new DogmaException(e);	
		}
	}	
	
	// deleted o discontinued
	private int resolveSyncType(DBConnection dbConnection, ClaTreeVo pClasTreeVo) throws DogmaException {
		try {
			// Returns 6 when a process still uses the classification, otherwise 5.
			if (ProcessDAO.getInstance().getClaTreeUsage(dbConnection, pClasTreeVo.getEnvId(), pClasTreeVo.getClaTreId())) {
				return 6;
			} else {
				return 5;
			}
		} catch (DAOException e) {					
			throw new DogmaException(e);	
		}		
	}
	
	// Sin clasificaciones ni procesos que dependan de la clasificacion
	private boolean hasNoDependencies(DBConnection dbConnection, ClaTreeVo pClasTreeVo) throws DogmaException {
		try {
			Collection<ClaTreeVo> deps = ClaTreeDAO.getInstance().getClasificationDependencies(dbConnection,pClasTreeVo.getEnvId(),pClasTreeVo.getClaTreId());
			if (deps != null && deps.size() > 0) {
				return false;
			}
			Collection<?> depsProcess = ProcessDAO.getInstance().getClasificationDependencies(dbConnection,pClasTreeVo.getEnvId(),pClasTreeVo.getClaTreId());
			if (depsProcess != null && depsProcess.size() > 0) {
				return false;
			}
			return true;
		} catch (DAOException e) {					
			throw new DogmaException(e);	
		}
	}
	
	/**
	 * Returns true when the classification is gone or was removed, and false when dependencies
	 * block it. The existence check comes first so a row already removed by another item's cascade
	 * counts as deleted, not as blocked.
	 */
	private boolean deleteIfUnused(DBConnection dbConnection,ClaTreeVo pClasTreeVo, String pUserId) throws DogmaException {
		try {
			// Si la clasificacion ya no existe (fue eliminada por la cascada de otro item) => OK		
			if (ClaTreeDAO.getInstance().getClaTreeVo(dbConnection, pClasTreeVo.getEnvId(), pClasTreeVo.getClaTreId()) == null) {
				return true;
			}
			// Si la clasificacion tiene dependencias => no puede ser borrada.			
			if (! hasNoDependencies(dbConnection, pClasTreeVo)) {
				return false;
			}
			// Resolver el tipo de baja (fisica o logica)
			pClasTreeVo.setEntitySyncType(resolveSyncType(dbConnection, pClasTreeVo));

			// Actualizar la clasificacion
			ClaTreeDAO.getInstance().synchronizeDB(dbConnection,pClasTreeVo,pUserId);
			
			return true;
		} catch (DAOException e) {					
			throw new DogmaException(e);	
		}
		
	}
	
	/**
	 * Borra las clasificaciones en el repositorio
	 * 
	 * @param pClasTreeVo Clasificaciones a borrar.
	 * @param pUserId Id del usuario.
	 * @throws DogmaException en caso de error.
	 */
	public DeleteResultVo removeClasification(DBConnection dbConnection,Collection<ClaTreeVo> pClasTreeVo, String pUserId) throws DogmaException{ 
		// Each item is checked and removed on its own, so a list can end partly deleted. Without
		// permission an item counts as a permission failure, and with dependencies as a dependency
		// failure. A null list gives a successful result with nothing deleted.
		DeleteResultVo result = new DeleteResultVo();
		try {
			if (pClasTreeVo != null) {
				for(ClaTreeVo vo : pClasTreeVo) {
					// Verifica si el usuario puede realizar esta operacion
					if (DesignFacade.getInstance().checkUsrCanWrite(dbConnection, vo.getEnvId(), vo.getClaTreId(), vo.getPrjId(), 8,pUserId)) {
						if (deleteIfUnused(dbConnection, vo, pUserId)) {
							result.incDeleted();
						} else {
							result.addCantDeleteDeps(vo.getClaTreName());
						}
					} else {
						result.addCantDeletePerm(vo.getClaTreName());
					}
				}
			}
			// Reached only when every item was handled. An exception stops the loop with earlier
			// items already written.
			result.setDoneOk(true);
			return result;			
		} catch (DogmaException e) {
			throw e;
		}
	}	
	
	/**
	 * Obtiene las clasificaciones q de las que depende la clasificacion dada.
	 * 
	 * @param pClaTreId Id de la clasificacion.
	 * @param pEnvId Id de ambiente.
	 * @return Coleccion de BasicVo con la clasificaciones que dependen de la
	 * clasificacion dada.
	 * @throws DogmaException en caso de error.
	 */
	public Collection<BasicVo> getClasificationDependencies(DBConnection dbConnection,
															Integer pEnvId,
															Integer pClaTreId) throws DogmaException{ 

		try {
			Collection<BasicVo> res = new ArrayList<BasicVo>();

			Collection<ClaTreeVo> clasificaciones = ClaTreeDAO.getInstance().getClasificationDependencies(dbConnection,pEnvId,pClaTreId);
			res.addAll(clasificaciones);

			Collection<? extends BasicVo> processes = ProcessDAO.getInstance().getClasificationDependencies(dbConnection, pEnvId, pClaTreId);
			res.addAll(processes);

			return res;
		} catch (DAOException e) {					
			throw new DogmaException(e);	
		}		
		
	}
	
	/**
	 * Clona una clasificacion con sus traducciones.
	 * 
	 * @param pClonId Id de la clasificacion a clonar.
	 * @param p Clasificacion que se va a insertar
	 * @param man Datos del usuario.
	 * @throws DogmaException en caso de error.
	 */
	public void cloneClasification(DBConnection dbConnection,
								   Integer pClonId, 
								   ClaTreeVo p, 
								   UserData man) throws DogmaException{
		try {
			// verifica que no exista ningun clasOtra con el mismo nombre
			if(ClaTreeDAO.getInstance().existClasificationName(dbConnection, man.getEnvironmentId(), p.getClaTreName(), null)){
				ArrayList<String> parameters = new ArrayList<String>();
				parameters.add(p.getClaTreName());
				throw new DogmaException("msgArbClaExi",parameters);
			}
			
			// Se inserta la clasificacion con todos sus datos
			p.setEntitySyncType(1);
			p.setEnvId(man.getEnvironmentId());
			ClaTreeDAO.getInstance().synchronizeDB(dbConnection,p, man.getUserId());
			
			// Obtengo todos los permisos de la clasificacion original			
			Collection<ObjAccessVo> permissions = DesignFacade.getInstance().getPermissions(dbConnection,p.getEnvId(),pClonId,8);
			if (permissions!=null) {
				Iterator<ObjAccessVo> w=permissions.iterator();
				ObjAccessVo permission;

				// Copio cada uno de los permisos.
				while (w.hasNext()) {
					permission=w.next();
					permission.setEntitySyncType(1);
					permission.setObjIdCmp(p.getClaTreId());
					ObjAccessDAO.getInstance().synchronizeDB(dbConnection,permission,man.getUserId());
				}
			}
		} catch (DAOException e) {		
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Detects cycles in the classification tree of an environment by reading every classification
	 * and marking everything reachable from a root (a node with no father). A node left unmarked
	 * cannot be reached from any root, which only happens when it sits on a cycle or hangs below
	 * one.
	 */
	private void checkNoCycles(DBConnection dbConnection, Integer pd_envId) throws DogmaException, DAOException {

		Collection<ClaTreeVo> visited = ClaTreeDAO.getInstance().getAllClasifications(dbConnection, pd_envId, null);
		Collection<ClaTreeVo> roots = getUnprocessedRoots(visited);

		do {

			// With no roots at all the loop body does nothing, so every node stays unmarked and
			// the cycle error is raised.
			for (ClaTreeVo root :  roots) {
				DogmaUtil.getObject(visited, root).setProcessed(true);

				markDescendantsProcessed(visited, root.getClaTreId(), true);
			}			

			// Roots are only ever marked here, so this second query finds none left and the loop
			// ends after one pass.
			roots = getUnprocessedRoots(visited);

		} while(roots != null && roots.size() > 0);

		// Toda clasificacion no alcanzada desde una raiz forma parte de un ciclo
		if (hasUnprocessed(visited)) {
			throw new DogmaException("msgArbClaCic");
		}
		
	}

}
