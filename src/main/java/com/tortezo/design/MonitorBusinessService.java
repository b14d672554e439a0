package com.tortezo.design;

import biz.lanrevik.apia.vo.DeleteResultVo;

import com.tortezo.security.SecurityFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.FunctionalityDAO;
import com.talvalor.dao.MonBusBusEntityDAO;
import com.talvalor.dao.MonBusFilterDAO;
import com.talvalor.dao.MonBusProcessDAO;
import com.talvalor.dao.MonBusProjectDAO;
import com.talvalor.dao.MonBusinessDAO;
import com.talvalor.dao.ObjAccessDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.ProfileDAO;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.MonBusBusEntityVo;
import com.talvalor.vo.MonBusFilterVo;
import com.talvalor.vo.MonBusProcessVo;
import com.talvalor.vo.MonBusProjectVo;
import com.talvalor.vo.MonBusinessVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.filter.MonitorBusinessFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Servicio MonitorBusinessService (singleton).
 * <p>
 * <b>Descripcion:</b><br>
 * Contiene los servicios de gestion de entidades monBusiness.
 * </p>
 */
class MonitorBusinessService {
	
	/**
	 * Created eagerly in the static block, so getInstance never returns null and needs no locking.
	 */
	private static MonitorBusinessService instance;
	
	static {
		instance = new MonitorBusinessService();
	}
	
	protected MonitorBusinessService() {
		
	}
	
	public static MonitorBusinessService getInstance() {
		return instance;
	}
	
	/**
	 * Metodo para eliminar un objeto MonBusiness
	 * 
	 * @param cn conexion a la bd
	 * @param monBusinessVo instancia de objeto con IDs para eliminar
	 * @param userId id del usuario
	 * @return true en caso de eliminar el objeto MonBusiness o de que no exista,
	 *         false en caso de tener dependencias.
	 * @throws DogmaException si ocurre un error de bd
	 */
	private boolean deleteMonBusiness(DBConnection cn, MonBusinessVo monBusinessVo, String userId) throws DogmaException {
		try {
			/* Obtiene el objeto MonBusiness y sus objetos hijos */
			/* Si es nulo ya no existe */
			MonBusinessVo vo = MonBusinessDAO.getInstance().getMonBusinessFullVo(cn, monBusinessVo.getEnvId(), monBusinessVo.getMonBusId());
			if (vo == null) {
				return true;
			}
			
			/* Eliminamos solo si no tiene dependencias */
			Collection<BasicVo> deps = getMonBusinessDependencies(cn, monBusinessVo.getEnvId(), monBusinessVo.getMonBusId());
			if (deps != null && deps.size() > 0) {
				return false;
			}
			
			/* Eliminamos las proyecciones */
			if (vo.getProjects() != null) {
				for (MonBusProjectVo mbprj : vo.getProjects()) {
					mbprj.setEntitySyncType(5);
					MonBusProjectDAO.getInstance().synchronizeDB(cn, mbprj, userId);
				}
			}
			/* Eliminamos las entidades de negocio */
			if (vo.getBusEntities() != null) {
				for (MonBusBusEntityVo baux : vo.getBusEntities()) {
					baux.setEntitySyncType(5);
					MonBusBusEntityDAO.getInstance().synchronizeDB(cn, baux, userId);
				}
			}
			/* Eliminamos los procesos */
			if (vo.getProcesses() != null) {
				for (MonBusProcessVo mbproc : vo.getProcesses()) {
					mbproc.setEntitySyncType(5);
					MonBusProcessDAO.getInstance().synchronizeDB(cn, mbproc, userId);
				}
			}
			/* Eliminamos los filtros */
			if (vo.getFilters() != null) {
				for (MonBusFilterVo mbfil : vo.getFilters()) {
					mbfil.setEntitySyncType(5);
					MonBusFilterDAO.getInstance().synchronizeDB(cn, mbfil, userId);
				}
			}
			/* Finalmente eliminamos el objeto raiz */
			monBusinessVo.setEntitySyncType(5);
			MonBusinessDAO.getInstance().synchronizeDB(cn, monBusinessVo, userId);
			
			/* Eliminamos la funcionalidad */
			FunctionalityVo fnc = FunctionalityDAO.getInstance().getFunctionalityVo(cn, monBusinessVo.getFncId());
			if (fnc != null) {
				fnc.setEntitySyncType(5);
				FunctionalityDAO.getInstance().synchronizeDB(cn, fnc, userId);
			}
			return true;
		} catch (DAOException daoe) {
			throw new DogmaException(daoe);
		}
	}
	
	/**
	 * Crea o actualiza la funcionalidad asociada al objeto MonBusiness.
	 * 
	 * @return true si la funcionalidad fue insertada
	 */
	private boolean syncFunctionality(DBConnection cn, MonBusinessVo monBusinessVo, UserData uData) throws DogmaException {
		try {
			// The functionality URL is built from getMonBusId, so the root must already have its
			// id. Title, tooltip and URL are refreshed on every call, for new and existing
			// functionalities alike.
			FunctionalityVo fnc = FunctionalityDAO.getInstance().getFunctionalityVo(cn, monBusinessVo.getFncId());
			boolean insert = false;
			if (fnc == null) { // INSERTAR LA FNC
				insert = true;
				fnc = new FunctionalityVo();
				fnc.setFncIdFather(Parameters.QUERY_MONITOR_FATHER_ID);
				fnc.setFncOrder(FunctionalityDAO.getInstance().getFunctionalityNextOrder(cn, monBusinessVo.getEnvId(), Parameters.BUS_ENTITY_FATHER_ID));
				fnc.setFncType(FunctionalityVo.FNC_TYPE_LEAVE);
				// The name is the prefix plus the current millisecond count, so one created at
				// 1234567890123 is named MBUS_1234567890123.
				fnc.setFncName("MBUS_" + System.currentTimeMillis()); // Auto name
				fnc.setFncDesc(".:- AUTO GENERATED -:.");
				fnc.setFncGroup(3);
				fnc.setFlagValue(FunctionalityVo.FLAG_SHOW_ON_ENV, true);
				fnc.setFlagValue(FunctionalityVo.FLAG_SHOW_ON_ENV, true);
				fnc.setFlagValue(FunctionalityVo.FLAG_IS_MON_BUSINESS, true);
				fnc.setFncAllEnv(0);
				fnc.setEnvId(monBusinessVo.getEnvId());
			}
			
			fnc.setFncTitle(monBusinessVo.getMonBusTitle());
			fnc.setFncToolTip(monBusinessVo.getMonBusDescription());
			fnc.setFncUrl(SecurityFacade.getInstance().createUrlMonBusiness(monBusinessVo.getMonBusId()));
			fnc.setEntitySyncType(insert ? 1 : 3);
			FunctionalityDAO.getInstance().synchronizeDB(cn, fnc, uData.getUserId());
			/* En caso de ser una insercion guardamos el fnc id */
			if (insert) {
				monBusinessVo.setFncId(fnc.getFncId());
			}
			return insert;
		} catch (DAOException daoe) {
			throw new DogmaException(daoe);
		}
	}
	
	/**
	 * Metodo para crear una nueva entrada en monBusiness.
	 * 
	 * @param cn conexion a la bd
	 * @param monBusinessVo vo con datos
	 * @param objAccessVoList permisos del objeto
	 * @param uData usuario que realiza cambios
	 * @throws DogmaException
	 */
	public void insertMonBusiness(DBConnection cn, MonBusinessVo monBusinessVo, Collection<ObjAccessVo> objAccessVoList, UserData uData) throws DogmaException {
		try {
			// The environment always comes from the user and overrides whatever the vo carried,
			// before the name check uses it.
			monBusinessVo.setEnvId(uData.getEnvironmentId());
			
			// Passing null as the id means no existing entry is excluded from the name check.
			if (MonBusinessDAO.getInstance().existMonBusinessName(cn, monBusinessVo.getEnvId(), monBusinessVo.getMonBusName(), null)) {
				Collection<String> params = new ArrayList<String>();
				params.add(monBusinessVo.getMonBusName());
				throw new DogmaException("msgBusMonExi", params);
			}
			
			/* Primero insertamos el objeto MonBusiness */
			monBusinessVo.setEntitySyncType(1);
			monBusinessVo.setEnvId(uData.getEnvironmentId());
			MonBusinessDAO.getInstance().synchronizeDB(cn, monBusinessVo, uData.getUserId());
			
			/* Luego insertamos la funcionalidad y actualizamos su entrada */
			boolean insert = syncFunctionality(cn, monBusinessVo, uData);
			if (insert) {
				monBusinessVo.setEntitySyncType(3);
				MonBusinessDAO.getInstance().synchronizeDB(cn, monBusinessVo, uData.getUserId());
			}
			
			// Runs after the root id is known and before any child is synced. The child loops
			// below do not set a parent id themselves.
			monBusinessVo.setChildsId();
			
			/* Insertamos las proyecciones */
			if (monBusinessVo.getProjects() != null) {
				for (MonBusProjectVo monBusPrjVo : monBusinessVo.getProjects()) {
					monBusPrjVo.setEntitySyncType(1);
					MonBusProjectDAO.getInstance().synchronizeDB(cn, monBusPrjVo, uData.getUserId());
				}
			}
			/* Insertamos las entidades de negocio */
			if (monBusinessVo.getBusEntities() != null) {
				for (MonBusBusEntityVo busEntVo : monBusinessVo.getBusEntities()) {
					busEntVo.setEntitySyncType(1);
					MonBusBusEntityDAO.getInstance().synchronizeDB(cn, busEntVo, uData.getUserId());
				}
			}
			/* Insertamos los procesos */
			if (monBusinessVo.getProcesses() != null) {
				for (MonBusProcessVo monBusProcVo : monBusinessVo.getProcesses()) {
					monBusProcVo.setEntitySyncType(1);
					MonBusProcessDAO.getInstance().synchronizeDB(cn, monBusProcVo, uData.getUserId());
				}
			}
			/* Insertamos los filtros */
			if (monBusinessVo.getFilters() != null) {
				for (MonBusFilterVo monBusFilVo : monBusinessVo.getFilters()) {
					monBusFilVo.setEntitySyncType(1);
					MonBusFilterDAO.getInstance().synchronizeDB(cn, monBusFilVo, uData.getUserId());
				}
			}
			/* Insertamos los permisos */
			if (objAccessVoList != null && objAccessVoList.size() > 0) {
				for (ObjAccessVo auxObjAcc : objAccessVoList) {
					auxObjAcc.setEntitySyncType(1);
					auxObjAcc.setObjAccId(monBusinessVo.getMonBusId());
					ObjAccessDAO.getInstance().synchronizeDB(cn, auxObjAcc, uData.getUserId());
				}
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Metodo para actualizar un monBusiness existente.
	 * 
	 * @param cn conexion a la bd
	 * @param monBusinessVo vo con datos
	 * @param objAccessVoList permisos del objeto
	 * @param uData usuario que realiza cambios
	 * @throws DogmaException
	 */
	public void updateMonBusiness(DBConnection cn, MonBusinessVo monBusinessVo, Collection<ObjAccessVo> objAccessVoList, UserData uData) throws DogmaException {
		try {
			// The entry's own id is excluded, so keeping the same name is allowed.
			if (MonBusinessDAO.getInstance().existMonBusinessName(cn, monBusinessVo.getEnvId(), monBusinessVo.getMonBusName(), monBusinessVo.getMonBusId())) {
				Collection<String> params = new ArrayList<String>();
				params.add(monBusinessVo.getMonBusName());
				throw new DogmaException("msgBusMonExi", params);
			}
			
			// May create a functionality when none exists. It runs before the root update, so a
			// new fncId is written with that update.
			syncFunctionality(cn, monBusinessVo, uData);
			
			monBusinessVo.setEntitySyncType(3);
			monBusinessVo.setChildsId();
			MonBusinessDAO.getInstance().synchronizeDB(cn, monBusinessVo, uData.getUserId());
						
			/* PROCESO DE SYNC SOBRE COLECCIONES */
			Collection<MonBusProjectVo> mprjs = MonBusProjectDAO.getInstance().getAllFor(cn, monBusinessVo.getEnvId(), monBusinessVo.getMonBusId());
			Collection<MonBusProjectVo> prjtSync = DogmaUtil.compareCollections(monBusinessVo.getProjects(), mprjs, 1, 5);
			
			Collection<MonBusBusEntityVo> mbebs = MonBusBusEntityDAO.getInstance().getAllFor(cn, monBusinessVo.getEnvId(), monBusinessVo.getMonBusId());
			Collection<MonBusBusEntityVo> ebSync = DogmaUtil.compareCollections(monBusinessVo.getBusEntities(), mbebs, 1, 5);
			
			Collection<MonBusProcessVo> mprcs = MonBusProcessDAO.getInstance().getAllFor(cn, monBusinessVo.getEnvId(), monBusinessVo.getMonBusId());
			Collection<MonBusProcessVo> prcfSync = DogmaUtil.compareCollections(monBusinessVo.getProcesses(), mprcs, 1, 5);
			
			Collection<MonBusFilterVo> mfils = MonBusFilterDAO.getInstance().getAllFor(cn, monBusinessVo.getEnvId(), monBusinessVo.getMonBusId());
			Collection<MonBusFilterVo> filSync = DogmaUtil.compareCollections(monBusinessVo.getFilters(), mfils, 1, 5);
			
			if (prjtSync != null) {
				for (MonBusProjectVo mbp : prjtSync) {
					MonBusProjectDAO.getInstance().synchronizeDB(cn, mbp, uData.getUserId());
				}
			}
			if (ebSync != null) {
				for (MonBusBusEntityVo mbeb : ebSync) {
					MonBusBusEntityDAO.getInstance().synchronizeDB(cn, mbeb, uData.getUserId());
				}
			}
			if (prcfSync != null) {
				for (MonBusProcessVo p : prcfSync) {
					MonBusProcessDAO.getInstance().synchronizeDB(cn, p, uData.getUserId());
				}
			}
			if (filSync != null) {
				for (MonBusFilterVo p : filSync) {
					MonBusFilterDAO.getInstance().synchronizeDB(cn, p, uData.getUserId());
				}
			}
			
			// process obj access
			Collection<ObjAccessVo> accessDB = ObjAccessDAO.getInstance().getPermissions(cn, monBusinessVo.getEnvId(), monBusinessVo.getMonBusId(), Integer.valueOf(18));
			Collection<ObjAccessVo> accessSync = DogmaUtil.compareCollections(objAccessVoList, accessDB, 2, 5);
			if (accessSync != null) {
				for (ObjAccessVo auxObjAcc : accessSync) {
					ObjAccessDAO.getInstance().synchronizeDB(cn, auxObjAcc, uData.getUserId());
				}
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Metodo para eliminar monBusiness.
	 * 
	 * @param cn conexion a la bd
	 * @param monBusinesses collection de vo's con datos minimos para eliminar
	 * @param userId usuario que realiza el cambio
	 * @throws DogmaException
	 */
	public DeleteResultVo removeMonBusiness(DBConnection cn, Collection<MonBusinessVo> monBusinesses, String userId) throws DogmaException {
		DeleteResultVo dto = new DeleteResultVo();
		try {
			// Each entry is handled on its own. Without write permission its name goes to the
			// permission list, and with dependencies it goes to the dependency list. Both missing
			// and removed entries count as deleted. A database error stops the loop and
			// propagates, and entries already processed are not undone here.
			for (MonBusinessVo mbVo : monBusinesses) {
				if (DesignFacade.getInstance().checkUsrCanWrite(cn, mbVo.getEnvId(), mbVo.getMonBusId(), mbVo.getPrjId(), 18, userId)) {
					if (!(deleteMonBusiness(cn, mbVo, userId))) {
						dto.addCantDeleteDeps(mbVo.getMonBusName());
					} else {
						dto.incDeleted();
					}
				} else {
					dto.addCantDeletePerm(mbVo.getMonBusName());
				}
			}
			dto.setDoneOk(true);
			return dto;
		} catch (DogmaException de) {
			throw de;
		}
	}
	
	/**
	 * Obtiene los datos y dependencia de un objeto MonBusiness
	 * 
	 * @param cn conexion a la bd
	 * @param environmentId ID del entorno
	 * @param monBusinessId ID del objeto MonBusiness
	 * @param loadDependencies si se agregan las entidades y procesos de las proyecciones
	 * @return DTO del objeto MonBusiness y sus elementos hijos.
	 * @throws DogmaException si ocurre cualquier error.
	 */
	public MonBusinessVo getMonBusiness(DBConnection cn, Integer environmentId, Integer monBusinessId, boolean loadDependencies) throws DogmaException {
		try {
			/* Obtiene un objeto MonBusiness con todos sus hijos */
			MonBusinessVo vo = MonBusinessDAO.getInstance().getMonBusinessFullVo(cn, environmentId, monBusinessId);
			
			// With loadDependencies, the entities and processes used by each project are appended
			// to those already loaded, each built with flag 0 set.
			if (loadDependencies && vo != null && vo.getProjects() != null) {
				Collection<BusEntityVo> entities;
				Collection<ProcessVo> processes;
				
				for (MonBusProjectVo mpvo : vo.getProjects()) {
					/* Obtiene todas las entidades por proyeccion */
					entities = BusEntityDAO.getInstance().getProjDependencies(cn, environmentId, mpvo.getPrjId());
					if (entities != null) {
						MonBusBusEntityVo mbe;
						for (BusEntityVo ev : entities) {
							mbe = new MonBusBusEntityVo(vo.getMonBusId(), ev.getBusEntId(),
									ev.getBusEntName());
							mbe.setFlagValue(MonBusBusEntityVo.FLAG_IS_ELEMENT_EXCEPTION, true);
							vo.addBusEntity(mbe);
						}
					}
					
					/* Obtiene todos los procesos por proyeccion */
					processes = ProcessDAO.getInstance().getProjDependencies(cn, environmentId, mpvo.getPrjId());
					if (processes != null) {
						MonBusProcessVo mpro;
						for (ProcessVo pv : processes) {
							mpro = new MonBusProcessVo(vo.getMonBusId(), pv.getProId(), pv.getProName());
							mpro.setFlagValue(MonBusProcessVo.FLAG_IS_ELEMENT_EXCEPTION, true);
							vo.addProcess(mpro);
						}
					}
				}
			}
			
			return vo;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	public NavigationVo getMonBusinessList(DBConnection cn, Integer environmentId, Integer userId, MonitorBusinessFilterVo filter) throws DogmaException {
		try {
			NavigationVo nvo = new NavigationVo();
			// Runs the count query first and fetches the page only when the count reports data.
			nvo.setMaxCount(MonBusinessDAO.getInstance().getPagedListCount(cn, environmentId, userId, filter));
			if (nvo.hasDataInCount()) {
				nvo.setData(MonBusinessDAO.getInstance().getPagedList(cn, environmentId, userId, filter));
			}
			return nvo;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	public Collection<BasicVo> getMonBusinessDependencies(DBConnection cn, Integer environmentId, Integer monBusId) throws DogmaException {
		// Never returns null; an empty list means nothing blocks deletion.
		Collection<BasicVo> deps = new ArrayList<BasicVo>();
		try {
			deps.addAll(ProfileDAO.getInstance().getMonBusDependencies(cn, environmentId, monBusId));
			return deps;
		} catch (DAOException ex) {
			throw new DogmaException(ex);
		}
	}
}
