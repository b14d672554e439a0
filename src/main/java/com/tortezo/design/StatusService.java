/*
 * Manages business-entity statuses for an environment: inserting and updating them together with
 * their access permissions, deleting them in batches, and reading them singly, as paged lists, per
 * entity or as an XML rowset. Every public method takes the caller's DBConnection and passes it on
 * to the DAO singletons, TranslationService and DesignFacade, so all work done by one call runs on
 * that one connection. A DAOException is rethrown wrapped in DogmaException. removeStatus relies
 * on deleteStatusIfUnused, which in turn uses hasNoDependencies. Apart from the single instance,
 * the class holds no state.
 */
package com.tortezo.design;

import biz.lanrevik.apia.vo.DeleteResultVo;

import com.tortezo.security.TranslationService;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.BusEntStatusDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.ObjAccessDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.filter.BusEntStatusFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;

class StatusService
{

	/**
	 * The instance is created when the class loads, so getInstance never returns null. The
	 * protected constructor still allows subclasses or same-package code to build other instances.
	 */
	private static StatusService instance = new StatusService();
	
	protected StatusService()
	{
	}

	public static StatusService getInstance()
	{
		return instance;
	}


	/**
	 * Consults only the BusEntityDAO dependency query, unlike getStatusDependencies, which also
	 * merges the instance and process queries. A null or empty collection yields true.
	 */
	private boolean hasNoDependencies(DBConnection conn, BusEntStatusVo busEntStatusVo) throws DogmaException {
		try {
			Collection deps = BusEntityDAO.getInstance().getStatusDependencies(conn, busEntStatusVo.getEnvId(), busEntStatusVo.getEntStaId());
			if (deps != null && deps.size() > 0) {
				return false;
			}
			return true;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Rejects a duplicate name in the caller's environment before any write, passing null where
	 * updateStatus passes the status's own id. It then stamps the environment from ud,
	 * synchronizes the status, saves each permission, and clones translations. The id used in the
	 * last two steps is read from the VO after synchronizeDB, so it is whatever the sync leaves
	 * there.
	 */
	public void insertStatus(DBConnection conn, BusEntStatusVo busEntStatusVo, Collection<ObjAccessVo> permissions, UserData ud) throws DogmaException {
		try {
			// Captured before the sync so that, if the sync gives the VO a different id,
			// translations can be copied from the old id to the new one.
			Integer oldStatusId = busEntStatusVo.getEntStaId();
			
			if (BusEntStatusDAO.getInstance().existStatusName(conn, ud.getEnvironmentId(), busEntStatusVo.getEntStaName(), null)) {
				ArrayList<String> parameters = new ArrayList<String>();
				parameters.add(busEntStatusVo.getEntStaName());
				// The single parameter carries the clashing name into the message. Because this
				// happens before any write, a duplicate leaves this call's data unchanged.
				throw new DogmaException("msgStaExi", parameters);
			}
			busEntStatusVo.setEntitySyncType(1);
			// The environment from ud overrides the VO's own, so the name check and the stored row
			// use the same environment.
			busEntStatusVo.setEnvId(ud.getEnvironmentId());
			BusEntStatusDAO.getInstance().synchronizeDB(conn, busEntStatusVo, ud.getUserId());
			
			//guardo permisos
			if (permissions != null && permissions.size() > 0) {
				for (ObjAccessVo permiso : permissions) {
					permiso.setEntitySyncType(1);
					// The caller's permission VOs are modified in place to point at the status id
					// read after the sync.
					permiso.setObjAccId(busEntStatusVo.getEntStaId());
					ObjAccessDAO.getInstance().synchronizeDB(conn, permiso, ud.getUserId());

				}
			}

			//clona traducciones si corresponde
			if (oldStatusId != null && busEntStatusVo != null && oldStatusId != busEntStatusVo.getEntStaId()) {
				// Runs only when the VO arrived with an id and holds a different one after the
				// sync. A null starting id never clones translations.
				TranslationService.getInstance().cloneTranslation(conn, ud.getEnvironmentId(), oldStatusId, busEntStatusVo.getEntStaId(), "S");
			}
			
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	/**
	 * Unlike insertStatus, this does not overwrite the VO's environment. The name check uses ud's
	 * environment, while the sync and the stored-permission lookup use the VO's envId.
	 */
	public void updateStatus(DBConnection conn, BusEntStatusVo busEntStatusVo, Collection<ObjAccessVo> permissions, UserData ud) throws DogmaException {
		try {
			if (BusEntStatusDAO.getInstance().existStatusName(conn, ud.getEnvironmentId(), busEntStatusVo.getEntStaName(), busEntStatusVo.getEntStaId())) {
				ArrayList<String> parameters = new ArrayList<String>();
				parameters.add(busEntStatusVo.getEntStaName());
				throw new DogmaException("msgStaExi", parameters);
			}
			busEntStatusVo.setEntitySyncType(3);

			BusEntStatusDAO.getInstance().synchronizeDB(conn, busEntStatusVo, ud.getUserId());
			
			//update de permisos
			Collection<ObjAccessVo> toSyncPer = DogmaUtil.compareCollections(
					permissions, //curr
					ObjAccessDAO.getInstance().getPermissions(conn, busEntStatusVo.getEnvId(), busEntStatusVo.getEntStaId(), 4), //old
					2, //cuando matchea el id, pone el tipo de sync elegido
					5); //cuando no está en el current, marca deleted y la usa
			
			//aplica cambios sobre la lista de permisos
			if (toSyncPer != null) {
				// Writes each diff entry with the sync type compareCollections assigned to it. A
				// null diff writes nothing.
				for (ObjAccessVo permiso : toSyncPer) {
					ObjAccessDAO.getInstance().synchronizeDB(conn, permiso, ud.getUserId());
				}
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Returns true when the status is already gone or has just been deleted, and false only when
	 * dependencies block it. This lets removeStatus count an already-removed status as deleted
	 * rather than as blocked.
	 */
	private boolean deleteStatusIfUnused(DBConnection conn, BusEntStatusVo entStatVo, String userId) throws DogmaException {
		try {
			// antes de eliminar, lo busco por si ya lo borraron
			BusEntStatusVo vo = BusEntStatusDAO.getInstance().getBusEntStatusVo(conn, entStatVo.getEnvId(), entStatVo.getEntStaId());
			if (vo == null) {
				return true; // ya fue borrado
			}

			if (!hasNoDependencies(conn, entStatVo)) {
				return false;
			}

			// hay que eliminar
			entStatVo.setEntitySyncType(5);
			BusEntStatusDAO.getInstance().synchronizeDB(conn, entStatVo, userId);
			return true;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	/**
	 * Handles each status independently. Without write permission its name goes to the permission
	 * list; if blocked by dependencies it goes to the dependency list; otherwise the deleted count
	 * grows. Example: three statuses, one not writable and one in use, give one incDeleted and one
	 * name in each list. A DogmaException on any status stops the loop and propagates, and this
	 * method does not undo the statuses already deleted.
	 */
	public DeleteResultVo removeStatus(DBConnection conn, Collection<BusEntStatusVo> statList, String userId) throws DogmaException {
		DeleteResultVo ret = new DeleteResultVo();
		try {
			for (BusEntStatusVo curr : statList) {

				if (!DesignFacade.getInstance().checkUsrCanWrite(conn, curr.getEnvId(), curr.getEntStaId(), curr.getPrjId(), 4, userId)) {
					ret.addCantDeletePerm(curr.getEntStaName());
				} else {
					if (!deleteStatusIfUnused(conn, curr, userId)) {
						ret.addCantDeleteDeps(curr.getEntStaName());
					} else {
						ret.incDeleted();
					}

				}

			}
		} catch (DogmaException e) {
			throw e;
		}
		// Reached only when every status in the list was handled without an exception.
		ret.setDoneOk(true);
		return ret;
	}

	public BusEntStatusVo getStatus(DBConnection conn, Integer envId, Integer statusId) throws DogmaException {
		try {
			return BusEntStatusDAO.getInstance().getBusEntStatusVo(conn, envId, statusId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	public NavigationVo getStatusList(DBConnection conn, Integer envId, Integer busEntityId, BusEntStatusFilterVo statVo) throws DogmaException {
		try {
			NavigationVo navig = new NavigationVo();
			// The count query runs first, and the page query runs only when hasDataInCount reports
			// rows. A filter that matches nothing returns a NavigationVo with no data set.
			navig.setMaxCount(BusEntStatusDAO.getInstance().getPagedListCount(conn, envId, busEntityId, statVo));
			if (navig.hasDataInCount()) {
				navig.setData(BusEntStatusDAO.getInstance().getPagedList(conn, envId, busEntityId, statVo));
			}
			return navig;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public Collection<BasicVo> getStatusDependencies(DBConnection conn, Integer envId, Integer statusId) throws DogmaException {
		try {
			Collection<BasicVo> ret = new ArrayList<BasicVo>();

			// Concatenates entity, instance and process dependencies in that order, without
			// removing duplicates. Each DAO must return a non-null collection, since addAll of
			// null throws NullPointerException.
			ret.addAll(BusEntityDAO.getInstance().getStatusDependencies(conn, envId, statusId));
			ret.addAll(BusEntInstanceDAO.getInstance().getStatusDependencies(conn, envId, statusId));
			ret.addAll(ProcessDAO.getInstance().getStatusDependencies(conn, envId, statusId));

			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	public Collection<BusEntStatusVo> getAllStatus(DBConnection conn, Integer envId) throws DogmaException {
		try {
			return BusEntStatusDAO.getInstance().getAllStatus(conn, envId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	public Collection<BusEntStatusVo> getStatusForEntity(DBConnection conn, Integer envId, Integer entityId) throws DogmaException {
		try {
			return BusEntStatusDAO.getInstance().getStatusForEntity(conn, envId, entityId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	
	/**
	 * Wraps the matches in a ROWSET after the XML header, one ROW each with STATUS_ID and
	 * STATUS_NAME. Results are capped at Parameters.MAX_RESULT_MODAL. A null result still yields
	 * an empty ROWSET.
	 */
	public String getStatusXML(DBConnection conn, String finderText, int finderTypeUsed) throws DogmaException {
		try {
			StringBuffer ret = new StringBuffer();
			ret.append(XMLTags.XML_HEAD);
			ret.append("<ROWSET>");
			//busco y lleno el rowset
			
			Collection<BusEntStatusVo> status = BusEntStatusDAO.getInstance().getFinderStatus(conn, finderTypeUsed, finderText, Parameters.MAX_RESULT_MODAL, true);
			if (status != null )
			{
				for(BusEntStatusVo ess:status)
				{
					ret.append("<ROW>");
					ret.append("<STATUS_ID>");
					ret.append(ess.getEntStaId());
					ret.append("</STATUS_ID>");
					ret.append("<STATUS_NAME>");
					// The name is XML-escaped because it is free text, while the numeric id is
					// appended directly.
					ret.append(StringUtil.escapeXML(ess.getEntStaName()));
					ret.append("</STATUS_NAME>");
					ret.append("</ROW>");
				}
			}
			ret.append("</ROWSET>");
			return ret.toString();
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
}
