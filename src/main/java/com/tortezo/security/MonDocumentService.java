/*
 * Manages monitor documents through a single shared service object: it reads them, optionally with
 * their seven filter collections, lists them a page at a time, collects what depends on them, and
 * inserts, updates and removes them. Along with each document it also writes a linked
 * functionality entry, the document's access entries, its filter rows, and, when flag 13 is set, a
 * panel with two panel parameters. Every write goes through a DAO synchronizeDB call on the
 * caller's connection, after an entity sync type has been set on the value object. The order of
 * steps matters, because later saves read ids produced by earlier ones. Every DAOException is
 * wrapped in a DogmaException.
 */
package com.tortezo.security;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.tortezo.design.DesignFacade;
import com.tortezo.design.PanelService;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.dao.DashboardDAO;
import com.talvalor.dao.EnvPrfFunctionalityDAO;
import com.talvalor.dao.FunctionalityDAO;
import com.talvalor.dao.MonDocumentDAO;
import com.talvalor.dao.MonDocumentDocDateDAO;
import com.talvalor.dao.MonDocumentDocMetadataDAO;
import com.talvalor.dao.MonDocumentDocSizeDAO;
import com.talvalor.dao.MonDocumentDocSourceDAO;
import com.talvalor.dao.MonDocumentDocTypeDAO;
import com.talvalor.dao.MonDocumentRegInstDAO;
import com.talvalor.dao.MonDocumentUsersDAO;
import com.talvalor.dao.ObjAccessDAO;
import com.talvalor.dao.PanelDAO;
import com.talvalor.dao.PnlParameterDAO;
import com.talvalor.dao.ProfileDAO;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.MonDocumentDocDateVo;
import com.talvalor.vo.MonDocumentDocMetadataVo;
import com.talvalor.vo.MonDocumentDocSizeVo;
import com.talvalor.vo.MonDocumentDocSourceVo;
import com.talvalor.vo.MonDocumentDocTypeVo;
import com.talvalor.vo.MonDocumentRegInstVo;
import com.talvalor.vo.MonDocumentUsersVo;
import com.talvalor.vo.MonDocumentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PanelVo;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.filter.MonDocumentFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;

class MonDocumentService {

	/**
	 * Built once in the static initializer. The class keeps no other state, so all callers share
	 * this one stateless object.
	 */
	private static final MonDocumentService instance;

	static {
		instance = new MonDocumentService();
	}

	/**
	 * Private, so getInstance is the only way to get the service.
	 */
	private MonDocumentService() {
	}

	public static MonDocumentService getInstance() {
		return instance;
	}

	/**
	 * Returns null when the DAO finds no document, and then does no further work. With hydrate
	 * false the filter collections are left as the DAO returned them. With hydrate true each of
	 * the seven filter kinds is filled by its own query.
	 */
	public MonDocumentVo getMonDocumentVo(DBConnection conn, Integer envId, Integer monDocId, boolean hydrate) throws DogmaException {
		try {
			MonDocumentVo response = MonDocumentDAO.getInstance().getMonDocumentVo(conn, envId, monDocId);
			if(response != null) {
				// The icon path is kept on the functionality entry, which is where
				// insertMonDocument stores it. If that entry is missing, the document keeps
				// whatever path it was loaded with.
				FunctionalityVo fncVo = FunctionalityDAO.getInstance().getFunctionalityVo(conn, response.getFncId());
				if(fncVo != null)
					response.setImgPath(fncVo.getImgPath());
				
				if(hydrate) {
					response.setFiltersDocType(MonDocumentDocTypeDAO.getInstance().getAllMonDocumentDocTypeForMonDoc(conn, envId, monDocId));
					response.setFiltersSize(MonDocumentDocSizeDAO.getInstance().getAllMonDocumentDocSizeForMonDoc(conn, envId, monDocId));					
					response.setFiltersUsers(MonDocumentUsersDAO.getInstance().getAllMonDocumentUsersForMonDoc(conn, envId, monDocId));
					response.setFiltersDate(MonDocumentDocDateDAO.getInstance().getAllMonDocumentDocDateForMonDoc(conn, envId, monDocId));
					response.setFiltersRegInst(MonDocumentRegInstDAO.getInstance().getAllMonDocumentRegInstForMonDoc(conn, envId, monDocId));
					response.setFiltersDocSource(MonDocumentDocSourceDAO.getInstance().getAllMonDocumentDocSrcForMonDoc(conn, envId, monDocId));
					response.setFiltersDocMetadata(MonDocumentDocMetadataDAO.getInstance().getAllMonDocumentDocMetadataForMonDoc(conn, envId, monDocId));
				}
			}
			
			return response;
		} catch(DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Runs the count query first and fetches the page only when the count reports data, so an
	 * empty result costs a single query.
	 */
	public NavigationVo getMonDocumentList(DBConnection conn, Integer envId, Integer usrId, MonDocumentFilterVo vo) throws DogmaException {
		try {
			NavigationVo response = new NavigationVo();
			response.setMaxCount(MonDocumentDAO.getInstance().getPagedListCount(conn, envId, usrId, vo));
			if(response.hasDataInCount())
				response.setData(MonDocumentDAO.getInstance().getPagedList(conn, envId, usrId, vo));

			return response;
		} catch(DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * The document id must exist, because the loaded value is read directly. Profile dependencies
	 * are found through the document's functionality id. Dashboard dependencies are added only
	 * when a panel is linked. The two kinds are mixed in one untyped collection.
	 */
	public Collection<?> getMonDocumentDependencies(DBConnection conn, Integer envId, Integer monDocId) throws DogmaException {
		try {
			MonDocumentVo monDocVo = MonDocumentDAO.getInstance().getMonDocumentVo(conn, envId, monDocId);
			Collection<Object> deps = new ArrayList<Object>();

			deps.addAll(ProfileDAO.getInstance().getMonDocumentDependencies(conn, envId, monDocVo.getFncId()));
			if(monDocVo.getPnlId() != null)
				deps.addAll(DashboardDAO.getInstance().getPanelDependencies(conn, envId, monDocVo.getPnlId()));

			return deps;
		} catch(DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Order of work: check the name, save the document, create and link its functionality entry,
	 * save the access entries and the seven filter sets, then optionally create a panel. The
	 * document is saved up to three times so that it can store the ids produced along the way.
	 */
	public void insertMonDocument(DBConnection conn, MonDocumentVo vo, Collection<ObjAccessVo> objAccessVos, UserData mdw) throws DogmaException {
		try {
			// The same name check is used by update, with the document's own id. On a clash it
			// throws msgMonDocExi, with the name as its single message argument, before anything
			// is written.
			if(MonDocumentDAO.getInstance().existMonDocumentName(conn, vo.getEnvId(), vo.getMonDocId(), vo.getMonDocName())) {
				ArrayList<String> list = new ArrayList<String>();
				list.add(vo.getMonDocName());
				throw new DogmaException("msgMonDocExi", list); //$NON-NLS-1$
			}

			// The first save uses sync type 1 and is made before any functionality id is known.
			// The link is stored by the second save, with sync type 3.
			vo.setEntitySyncType(1);
			MonDocumentDAO.getInstance().synchronizeDB(conn, vo, mdw.getUserId());
			
			FunctionalityVo fncVo = new FunctionalityVo();
				fncVo.setEntitySyncType(1);
				fncVo.setFncAllEnv(0);
				fncVo.setEnvId(vo.getEnvId());
				// The name is made distinct with the current time in milliseconds, for example
				// "MDOC_" followed by that millisecond count.
				fncVo.setFncName("MDOC_" + System.currentTimeMillis()); //$NON-NLS-1$
				fncVo.setFncTitle(vo.getMonDocTitle());
				// The document id is read after the first save. For example, monDocId 42 gives a
				// URL ending in "&monDocId=42". A null id here would throw a NullPointerException.
				fncVo.setFncUrl("apia.execution.CustMonDocumentAction.run?action=init&monDocId=" + vo.getMonDocId().intValue()); //$NON-NLS-1$
				fncVo.setFncIdFather(Parameters.QUERY_MONITOR_FATHER_ID);
				// Takes the next order value under the query-monitor parent, so the new entry
				// sorts after its existing siblings.
				fncVo.setFncOrder(FunctionalityDAO.getInstance().getFunctionalityNextOrder(conn, null, Parameters.QUERY_MONITOR_FATHER_ID));
				fncVo.setFncToolTip(null);
				fncVo.setFncType(FunctionalityVo.FNC_TYPE_LEAVE);
				fncVo.setFncDesc(".:- AUTO GENERATED -:."); //$NON-NLS-1$
				fncVo.setFncGroup(3);
				fncVo.setFlagValue(FunctionalityVo.FLAG_SHOW_ON_ENV, false);
				fncVo.setFlagValue(FunctionalityVo.FLAG_IS_DASHBOARD, false);
				// Falls back to "fncMonDoc.gif" when no image path is given. Update applies the
				// same default.
				fncVo.setImgPath(StringUtil.notEmpty(vo.getImgPath()) ? vo.getImgPath() : "fncMonDoc.gif"); //$NON-NLS-1$
				fncVo.setFlagValue(FunctionalityVo.FLAG_IS_MON_DOCUMENT, true);
			FunctionalityDAO.getInstance().synchronizeDB(conn, fncVo, mdw.getUserId());
			// The functionality id is read only after that entry's save and copied onto the
			// document. The save at 150 then persists the link.
			vo.setFncId(fncVo.getFncId());
			
			vo.setEntitySyncType(3);
			MonDocumentDAO.getInstance().synchronizeDB(conn, vo, mdw.getUserId());
			
			// Each access entry is stamped with this document's id and saved with sync type 1. A
			// null or empty collection skips the step.
			if(CollectionUtil.notEmpty(objAccessVos)) {
				for(ObjAccessVo objAccessVo : objAccessVos) {
					objAccessVo.setEntitySyncType(1);
					objAccessVo.setObjAccId(vo.getMonDocId());
					ObjAccessDAO.getInstance().synchronizeDB(conn, objAccessVo, mdw.getUserId());
				}
			}
			
			// All seven filter blocks below follow one pattern. Each item gets the parent's env
			// and document id, so callers need not set them, and is saved with sync type 1. A null
			// or empty collection writes nothing for that kind.
			Collection<MonDocumentDocTypeVo> fDocType = vo.getFiltersDocType();
			if(CollectionUtil.notEmpty(fDocType)) {
				for(MonDocumentDocTypeVo vo2 : fDocType) {
					vo2.setEnvId(vo.getEnvId());
					vo2.setMonDocId(vo.getMonDocId());
					vo2.setEntitySyncType(1);
					MonDocumentDocTypeDAO.getInstance().synchronizeDB(conn, vo2, mdw.getUserId());
				}
			}
			
			Collection<MonDocumentDocSizeVo> fDocSize = vo.getFiltersSize();
			if(CollectionUtil.notEmpty(fDocSize)) {
				for(MonDocumentDocSizeVo vo2 : fDocSize) {
					vo2.setEnvId(vo.getEnvId());
					vo2.setMonDocId(vo.getMonDocId());
					vo2.setEntitySyncType(1);
					MonDocumentDocSizeDAO.getInstance().synchronizeDB(conn, vo2, mdw.getUserId());
				}
			}
			
			Collection<MonDocumentUsersVo> fUsers = vo.getFiltersUsers();
			if(CollectionUtil.notEmpty(fUsers)) {
				for(MonDocumentUsersVo vo2 : fUsers) {
					vo2.setEnvId(vo.getEnvId());
					vo2.setMonDocId(vo.getMonDocId());
					vo2.setEntitySyncType(1);
					MonDocumentUsersDAO.getInstance().synchronizeDB(conn, vo2, mdw.getUserId());
				}
			}
			
			Collection<MonDocumentDocDateVo> fDocDate = vo.getFiltersDate();
			if(CollectionUtil.notEmpty(fDocDate)) {
				for(MonDocumentDocDateVo vo2 : fDocDate) {
					vo2.setEnvId(vo.getEnvId());
					vo2.setMonDocId(vo.getMonDocId());
					vo2.setEntitySyncType(1);
					MonDocumentDocDateDAO.getInstance().synchronizeDB(conn, vo2, mdw.getUserId());
				}
			}
			
			Collection<MonDocumentRegInstVo> fRegInst = vo.getFiltersRegInst();
			if(CollectionUtil.notEmpty(fRegInst)) {
				for(MonDocumentRegInstVo vo2 : fRegInst) {
					vo2.setEnvId(vo.getEnvId());
					vo2.setMonDocId(vo.getMonDocId());
					vo2.setEntitySyncType(1);
					MonDocumentRegInstDAO.getInstance().synchronizeDB(conn, vo2, mdw.getUserId());
				}
			}
			
			Collection<MonDocumentDocSourceVo> filtersDocSource = vo.getFiltersDocSource();
			if(CollectionUtil.notEmpty(filtersDocSource)) {
				for(MonDocumentDocSourceVo docSrc : filtersDocSource) {
					docSrc.setEnvId(vo.getEnvId());
					docSrc.setMonDocId(vo.getMonDocId());
					docSrc.setEntitySyncType(1);
					MonDocumentDocSourceDAO.getInstance().synchronizeDB(conn, docSrc, mdw.getUserId());
				}
			}
			
			Collection<MonDocumentDocMetadataVo> filtersDocMetadata = vo.getFiltersDocMetadata();
			if(CollectionUtil.notEmpty(filtersDocMetadata)) {
				for(MonDocumentDocMetadataVo docMetadata : filtersDocMetadata) {
					docMetadata.setEnvId(vo.getEnvId());
					docMetadata.setMonDocId(vo.getMonDocId());
					docMetadata.setEntitySyncType(1);
					MonDocumentDocMetadataDAO.getInstance().synchronizeDB(conn, docMetadata, mdw.getUserId());
				}
			}
			
			// When flag 13 is set, the panel is saved first, and its parameters are built
			// afterwards, so they carry whatever panel id the panel holds after its save. The
			// third document save stores that panel id.
			if(vo.getFlagValue(13, false)) {
				PanelVo pnlVo = createMonDocumentPanel(vo);
				PanelDAO.getInstance().synchronizeDB(conn, pnlVo, mdw.getUserId());
				Collection<PnlParameterVo> params = createPanelParameters(pnlVo);
				if(CollectionUtil.notEmpty(params)) {
					for(PnlParameterVo pprm : params)
						PnlParameterDAO.getInstance().synchronizeDB(conn, pprm, mdw.getUserId());
				}
				
				vo.setPnlId(pnlVo.getPnlId());
				vo.setEntitySyncType(3);
				MonDocumentDAO.getInstance().synchronizeDB(conn, vo, mdw.getUserId());
			}
			
		} catch(DAOException e) {
			throw new DogmaException(e);
		}		
	}

	/**
	 * The name check runs as in insert. Title or icon changes are pushed to the functionality
	 * entry. Every filter set is fully replaced. A panel is created or removed only when flag 13
	 * changes between the stored and the new value.
	 */
	public void updateMonDocument(DBConnection conn, MonDocumentVo vo, Collection<ObjAccessVo> objAccessVos, UserData mdw) throws DogmaException {
		try {
			if(MonDocumentDAO.getInstance().existMonDocumentName(conn, vo.getEnvId(), vo.getMonDocId(), vo.getMonDocName())) {
				ArrayList<String> list = new ArrayList<String>();
				list.add(vo.getMonDocName());
				throw new DogmaException("msgMonDocExi", list); //$NON-NLS-1$
			}

			// The old row and its icon path are read before the save at 264. Reading them first is
			// what lets the comparisons below see the previous values.
			MonDocumentVo oldVo = MonDocumentDAO.getInstance().getMonDocumentVo(conn, vo.getEnvId(), vo.getMonDocId());
			FunctionalityVo tmpFnc = FunctionalityDAO.getInstance().getFunctionalityVo(conn, oldVo.getFncId());
				oldVo.setImgPath(tmpFnc.getImgPath());
			boolean changedTitle = !oldVo.getMonDocTitle().equals(vo.getMonDocTitle());
			// A stored icon path of null always counts as a change. For example, with the old
			// title "A", the new title "A" and an old icon of null, the functionality entry is
			// still rewritten, using "fncMonDoc.gif" if the new path is empty.
			boolean changedIcon = oldVo.getImgPath() == null || !oldVo.getImgPath().equals(vo.getImgPath());
			
			vo.setEntitySyncType(3);
			MonDocumentDAO.getInstance().synchronizeDB(conn, vo, mdw.getUserId());
			
			if(changedTitle || changedIcon) {
				// The entry is reloaded by the incoming document's functionality id. Its title,
				// icon and flag are overwritten and it is saved with sync type 3.
				FunctionalityVo fncVo = FunctionalityDAO.getInstance().getFunctionalityVo(conn, vo.getFncId());
					fncVo.setFlagValue(FunctionalityVo.FLAG_IS_MON_DOCUMENT, true);
					fncVo.setFncTitle(vo.getMonDocTitle());
					fncVo.setImgPath(StringUtil.notEmpty(vo.getImgPath()) ? vo.getImgPath() : "fncMonDoc.gif"); //$NON-NLS-1$
					
					fncVo.setEntitySyncType(3);
				FunctionalityDAO.getInstance().synchronizeDB(conn, fncVo, mdw.getUserId());			
			}
			
			// Stored permissions for this document, with object type 20, are merged with the
			// requested ones by DogmaUtil.compareCollections. Each merged entry is saved with the
			// sync type it carries, but only when the incoming collection is non-empty.
			Collection<ObjAccessVo> objAccesses = ObjAccessDAO.getInstance().getPermissions(conn, vo.getEnvId(), vo.getMonDocId(), Integer.valueOf(20));
			objAccesses = DogmaUtil.compareCollections(objAccessVos, objAccesses, 2, 5);
			if(CollectionUtil.notEmpty(objAccessVos)) {
				for(ObjAccessVo objAccessVo : objAccesses)
					ObjAccessDAO.getInstance().synchronizeDB(conn, objAccessVo, mdw.getUserId());
			}
			
			// Each filter kind is deleted and then rebuilt from the value object. A null or empty
			// collection on it therefore leaves the document with no filters of that kind.
			MonDocumentDocTypeDAO.getInstance().removeAllDocTypeForMonDoc(conn, vo.getEnvId(), vo.getMonDocId());
			Collection<MonDocumentDocTypeVo> fDocType = vo.getFiltersDocType();
			if(CollectionUtil.notEmpty(fDocType)) {
				for(MonDocumentDocTypeVo vo2 : fDocType) {
					vo2.setEnvId(vo.getEnvId());
					vo2.setMonDocId(vo.getMonDocId());
					vo2.setEntitySyncType(1);
					MonDocumentDocTypeDAO.getInstance().synchronizeDB(conn, vo2, mdw.getUserId());
				}
			}
			
			MonDocumentDocSizeDAO.getInstance().removeAllMonDocumentDocSizeForMonDoc(conn, vo.getEnvId(), vo.getMonDocId());
			Collection<MonDocumentDocSizeVo> fDocSize = vo.getFiltersSize();
			if(CollectionUtil.notEmpty(fDocSize)) {
				for(MonDocumentDocSizeVo vo2 : fDocSize) {
					vo2.setEnvId(vo.getEnvId());
					vo2.setMonDocId(vo.getMonDocId());
					vo2.setEntitySyncType(1);
					MonDocumentDocSizeDAO.getInstance().synchronizeDB(conn, vo2, mdw.getUserId());
				}
			}
			
			MonDocumentUsersDAO.getInstance().removeAllMonDocumentUsersForMonDoc(conn, vo.getEnvId(), vo.getMonDocId());
			Collection<MonDocumentUsersVo> fUsers = vo.getFiltersUsers();
			if(CollectionUtil.notEmpty(fUsers)) {
				for(MonDocumentUsersVo vo2 : fUsers) {
					vo2.setEnvId(vo.getEnvId());
					vo2.setMonDocId(vo.getMonDocId());
					vo2.setEntitySyncType(1);
					MonDocumentUsersDAO.getInstance().synchronizeDB(conn, vo2, mdw.getUserId());
				}
			}
			
			MonDocumentDocDateDAO.getInstance().removeAllMonDocumentDocDateForMonDoc(conn, vo.getEnvId(), vo.getMonDocId());
			Collection<MonDocumentDocDateVo> fDocDate = vo.getFiltersDate();
			if(CollectionUtil.notEmpty(fDocDate)) {
				for(MonDocumentDocDateVo vo2 : fDocDate) {
					vo2.setEnvId(vo.getEnvId());
					vo2.setMonDocId(vo.getMonDocId());
					vo2.setEntitySyncType(1);
					MonDocumentDocDateDAO.getInstance().synchronizeDB(conn, vo2, mdw.getUserId());
				}
			}
			
			MonDocumentRegInstDAO.getInstance().removeAllMonDocumentRegInstForMonDoc(conn, vo.getEnvId(), vo.getMonDocId());
			Collection<MonDocumentRegInstVo> fRegInst = vo.getFiltersRegInst();
			if(CollectionUtil.notEmpty(fRegInst)) {
				for(MonDocumentRegInstVo vo2 : fRegInst) {
					vo2.setEnvId(vo.getEnvId());
					vo2.setMonDocId(vo.getMonDocId());
					vo2.setEntitySyncType(1);
					MonDocumentRegInstDAO.getInstance().synchronizeDB(conn, vo2, mdw.getUserId());
				}
			}
			
			MonDocumentDocSourceDAO.getInstance().removeAllMonDocumentDocSrcForMonDoc(conn, vo.getEnvId(), vo.getMonDocId());
			Collection<MonDocumentDocSourceVo> filtersDocSource = vo.getFiltersDocSource();
			if(CollectionUtil.notEmpty(filtersDocSource)) {
				for(MonDocumentDocSourceVo docSrc : filtersDocSource) {
					docSrc.setEnvId(vo.getEnvId());
					docSrc.setMonDocId(vo.getMonDocId());
					docSrc.setEntitySyncType(1);
					MonDocumentDocSourceDAO.getInstance().synchronizeDB(conn, docSrc, mdw.getUserId());
				}
			}
			
			MonDocumentDocMetadataDAO.getInstance().removeAllMonDocumentDocMetadataForMonDoc(conn, vo.getEnvId(), vo.getMonDocId());
			Collection<MonDocumentDocMetadataVo> filtersDocMetadata = vo.getFiltersDocMetadata();
			if(CollectionUtil.notEmpty(filtersDocMetadata)) {
				for(MonDocumentDocMetadataVo docMetadata : filtersDocMetadata) {
					docMetadata.setEnvId(vo.getEnvId());
					docMetadata.setMonDocId(vo.getMonDocId());
					docMetadata.setEntitySyncType(1);
					MonDocumentDocMetadataDAO.getInstance().synchronizeDB(conn, docMetadata, mdw.getUserId());
				}
			}
			
			// When flag 13 is turned off, the panel link is cleared and the document saved before
			// the panel goes. The panel's parameters are then removed, followed by the panel
			// itself, both with sync type 5. If no panel is found, only the link is cleared.
			if(oldVo.getFlagValue(13, false) && !vo.getFlagValue(13, false)) {
				PanelVo pnlVo = PanelDAO.getInstance().getPanelVo(conn, vo.getEnvId(), oldVo.getPnlId());
				vo.setPnlId(null);
				vo.setEntitySyncType(3);
				MonDocumentDAO.getInstance().synchronizeDB(conn, vo, mdw.getUserId());
				
				if(pnlVo != null) {
					Collection<PnlParameterVo> params = CoreFacade.getInstance().getPanelParameters(pnlVo.getEnvId(), pnlVo.getPnlId());
					if(CollectionUtil.notEmpty(params)) {
						for(PnlParameterVo pprm : params) {
							pprm.setEntitySyncType(5);
							PnlParameterDAO.getInstance().synchronizeDB(conn, pprm, mdw.getUserId());
						}
					}
					
					pnlVo.setEntitySyncType(5);
					PanelDAO.getInstance().synchronizeDB(conn, pnlVo, mdw.getUserId());
				}
				
			} else if(!oldVo.getFlagValue(13, false) && vo.getFlagValue(13, false)) {
				// When flag 13 is turned on, this matches the panel creation in insert. If the
				// flag is unchanged, no panel work happens, so an existing panel keeps its old
				// name and title.
				PanelVo pnlVo = createMonDocumentPanel(vo);
				PanelDAO.getInstance().synchronizeDB(conn, pnlVo, mdw.getUserId());
				Collection<PnlParameterVo> params = createPanelParameters(pnlVo);
				if(CollectionUtil.notEmpty(params)) {
					for(PnlParameterVo pprm : params)
						PnlParameterDAO.getInstance().synchronizeDB(conn, pprm, mdw.getUserId());
				}
				
				vo.setPnlId(pnlVo.getPnlId());
				vo.setEntitySyncType(3);
				MonDocumentDAO.getInstance().synchronizeDB(conn, vo, mdw.getUserId());
			}
			
		} catch(DAOException e) {
			throw new DogmaException(e);
		}		
	}

	/**
	 * Items the DAO cannot find are skipped and counted nowhere. Otherwise, three checks run in
	 * order: write permission for object type 20, functionality use by profiles, and panel
	 * dependencies. The first check that fails records the document's name and moves on to the
	 * next item. The checks and deletions use the ids carried on the passed items; the reloaded
	 * row only proves that the document exists.
	 */
	public DeleteResultVo removeMonDocumentVo(DBConnection conn, Collection<MonDocumentVo> monDocIdColl, UserData mdw) throws DogmaException {
		DeleteResultVo response = new DeleteResultVo();
		try {
			if(CollectionUtil.notEmpty(monDocIdColl)) {
				for(MonDocumentVo vo : monDocIdColl) {
					MonDocumentVo monDocVo = MonDocumentDAO.getInstance().getMonDocumentVo(conn, vo.getEnvId(), vo.getMonDocId());
					if(monDocVo == null)
						continue;
					
					if(!DesignFacade.getInstance().checkUsrCanWrite(conn, vo.getEnvId(), vo.getMonDocId(), vo.getPrjId(), 20, mdw.getUserId())) {
						response.addCantDeletePerm(vo.getMonDocName());
						continue;	
					} else if(vo.getFncId() != null && EnvPrfFunctionalityDAO.getInstance().isUsedFncId(conn, vo.getFncId())) {
						response.addCantDeleteDeps(vo.getMonDocName());
						continue;
					} else if(vo.getPnlId() != null && CollectionUtil.notEmpty(PanelService.getInstance().getPanelDependencies(conn, vo.getEnvId(), vo.getPnlId()))) {
						response.addCantDeleteDeps(vo.getMonDocName());
						continue;
					}
					
					// All filter rows are deleted before the document and its linked records.
					MonDocumentDocTypeDAO.getInstance().removeAllDocTypeForMonDoc(conn, vo.getEnvId(), vo.getMonDocId());
					MonDocumentDocSizeDAO.getInstance().removeAllMonDocumentDocSizeForMonDoc(conn, vo.getEnvId(), vo.getMonDocId());
					MonDocumentUsersDAO.getInstance().removeAllMonDocumentUsersForMonDoc(conn, vo.getEnvId(), vo.getMonDocId());
					MonDocumentDocDateDAO.getInstance().removeAllMonDocumentDocDateForMonDoc(conn, vo.getEnvId(), vo.getMonDocId());
					MonDocumentRegInstDAO.getInstance().removeAllMonDocumentRegInstForMonDoc(conn, vo.getEnvId(), vo.getMonDocId());
					MonDocumentDocSourceDAO.getInstance().removeAllMonDocumentDocSrcForMonDoc(conn, vo.getEnvId(), vo.getMonDocId());
					MonDocumentDocMetadataDAO.getInstance().removeAllMonDocumentDocMetadataForMonDoc(conn, vo.getEnvId(), vo.getMonDocId());
					
					// The ids are kept in locals because the document is saved with null links,
					// using sync type 3, before its functionality entry and panel are deleted with
					// sync type 5.
					Integer oldFncId = vo.getFncId();
					Integer oldPnlId = vo.getPnlId();

					vo.setFncId(null);
					vo.setPnlId(null);
					
					vo.setEntitySyncType(3);
					MonDocumentDAO.getInstance().synchronizeDB(conn, vo, mdw.getUserId());
					
					FunctionalityVo fncVo = FunctionalityDAO.getInstance().getFunctionalityVo(conn, oldFncId);
					if(fncVo != null) {
						fncVo.setEntitySyncType(5);
						FunctionalityDAO.getInstance().synchronizeDB(conn, fncVo, mdw.getUserId());
					}
						
					// The panel parameters are deleted before the panel. A missing panel is passed
					// over silently.
					if(oldPnlId != null) {
						PanelVo pnlVo = CoreFacade.getInstance().getPanel(vo.getEnvId(), oldPnlId);
						if(pnlVo != null) {
						
						Collection<PnlParameterVo> params = CoreFacade.getInstance().getPanelParameters(pnlVo.getEnvId(), pnlVo.getPnlId());
						if(CollectionUtil.notEmpty(params)) {
							for(PnlParameterVo pprm : params) {
								pprm.setEntitySyncType(5);
								PnlParameterDAO.getInstance().synchronizeDB(conn, pprm, mdw.getUserId());
							}
						}
						
						pnlVo.setEntitySyncType(5);
						PanelDAO.getInstance().synchronizeDB(conn, pnlVo, mdw.getUserId());
						}
					}
					
					// The document row itself is removed last, after nothing else refers to it.
					vo.setEntitySyncType(5);
					MonDocumentDAO.getInstance().synchronizeDB(conn, vo, mdw.getUserId());
					
					// Only documents that went through every step are counted. For example, with
					// three items where one is missing and one lacks permission, the result is one
					// deleted, one permission failure, and doneOk still true.
					response.incDeleted();
				}
			}
			
			// doneOk is set even when items were skipped. Callers read the counts and name lists
			// to see what was refused.
			response.setDoneOk(true);
			return response;
		} catch(DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Builds a panel that has not been saved. Its name, title and description come from the
	 * document, its type is "6", and its code is the document id as text; the id must not be null.
	 * It is marked active and refreshable and preset to sync type 2. Callers save it through
	 * PanelDAO.
	 */
	private PanelVo createMonDocumentPanel(MonDocumentVo vo) {
		PanelVo pnlVo = new PanelVo();
			pnlVo.setEnvId(vo.getEnvId());
			pnlVo.setPnlName(vo.getMonDocName());
			pnlVo.setPnlTitle(vo.getMonDocTitle());
			pnlVo.setPnlDesc(vo.getMonDocDesc());
			pnlVo.setPnlType("6"); //$NON-NLS-1$
			pnlVo.setPnlExecutable("biz.lanrevik.apia.framework.splash.panels.CustomMonDocumentPanelExecutionClass"); //$NON-NLS-1$
			pnlVo.setPnlCode(vo.getMonDocId().toString());
			pnlVo.setFlagValue(PanelVo.PNL_FLAG_ACTIVE, true);
			pnlVo.setFlagValue(PanelVo.FLAG_CAN_REFRESH, true);
			pnlVo.setFlagValue(PanelVo.FLAG_REFRESH_ON_TAB_FOCUS, true);
			pnlVo.setEntitySyncType(2);
		return pnlVo;
	}
	
	/**
	 * Returns exactly two parameters, each set to sync type 1. They copy the panel's env and id at
	 * call time, so this must be called after the panel is saved. Callers save each one.
	 */
	private Collection<PnlParameterVo> createPanelParameters(PanelVo pnlVo) {
		ArrayList<PnlParameterVo> params = new ArrayList<PnlParameterVo>(2);
		
		PnlParameterVo par1 = new PnlParameterVo();
			par1.setEnvId(pnlVo.getEnvId());
			par1.setPnlId(pnlVo.getPnlId());
			par1.setPnlParName("PNL_PRMT_CUST_MON_DOC_CANT"); //$NON-NLS-1$
			par1.setPnlParTitle("lblCantValues"); //$NON-NLS-1$
			par1.setPnlParDesc("lblCantValues"); //$NON-NLS-1$
			par1.setPnlParType("N"); //$NON-NLS-1$
			par1.setPnlParSource("B"); //$NON-NLS-1$
			par1.setPnlParViewType(0);
			par1.setEntitySyncType(1);
		params.add(par1);

		PnlParameterVo par2 = new PnlParameterVo();
			par2.setEnvId(pnlVo.getEnvId());
			par2.setPnlId(pnlVo.getPnlId());
			par2.setPnlParName("PNL_PRMT_CUST_MON_DOC_AS_TABLE"); //$NON-NLS-1$
			par2.setPnlParTitle("lblPnlTableFormat"); //$NON-NLS-1$
			par2.setPnlParDesc("lblPnlTableFormat"); //$NON-NLS-1$
			par2.setPnlParType("T"); //$NON-NLS-1$
			par2.setPnlParSource("B"); //$NON-NLS-1$
			par2.setPnlParViewType(2);
			par2.setEntitySyncType(1);
		params.add(par2);		
		
		return params;
	}
	/**
	 * Returns every document in the environment, with no paging or filters.
	 */
	public Collection<MonDocumentVo> getAllMonitorDocuments(DBConnection conn, Integer envId) throws DogmaException {
		try {
			return MonDocumentDAO.getInstance().getAllMonDocumentVo(conn, envId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Looks a document up by name alone; no environment is passed.
	 */
	public MonDocumentVo getMonDocVoByName(DBConnection conn, String monDocName) throws DogmaException {
		try {
			return MonDocumentDAO.getInstance().getMonDocVoByName(conn, monDocName);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Hands cloning of the default custom monitor for the environment entirely to the DAO,
	 * wrapping its failures the same way as elsewhere.
	 */
	public void cloneDefaultCustomMonitor(DBConnection conn, Integer envId) throws DogmaException {
		try {
			MonDocumentDAO.getInstance().cloneDefaultCustomMonitor(conn, envId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
}
