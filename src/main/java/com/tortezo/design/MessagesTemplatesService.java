/*
 * Manages message templates, their translations and their object-access entries on a DBConnection
 * supplied by the caller. Each public method delegates to DAO singletons and wraps any
 * DAOException in a DogmaException. Writes go through synchronizeDB, with a sync type set on each
 * vo just before the call. On insert and update the template is written before its children; on
 * removal the translations are written before the template. No commit or rollback happens here,
 * even where one method performs several writes on the same connection.
 */
package com.tortezo.design;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dao.MesTemTranslationsDAO;
import com.talvalor.dao.MessagesTemplatesDAO;
import com.talvalor.dao.ObjAccessDAO;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.MesTemTranslationsVo;
import com.talvalor.vo.MessagesTemplatesVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.filter.MessagesTemplatesFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Servicio MessagesTemplatesService (singleton).
 * <p>
 * <b>Descripcion:</b><br>
 * Contiene los servicios de gestion de entidades messagesTemplates.
 * </p>
 */
class MessagesTemplatesService {
	
	/**
	 * Created once in the static block, so getInstance never returns null, and every caller shares
	 * this one object, which holds no instance state.
	 */
	private static MessagesTemplatesService instance;
	
	static {
		instance = new MessagesTemplatesService();
	}
	
	/**
	 * Protected rather than private, so a subclass or code in the same package can still build
	 * another instance besides the shared one.
	 */
	protected MessagesTemplatesService() {
		
	}
	
	public static MessagesTemplatesService getInstance() {
		return instance;
	}
	
	/**
	 * Returns the DAO result unchanged, including null, and adds no translations to it; only
	 * getMessagesTemplatesVoByName loads them.
	 */
	public MessagesTemplatesVo getMessagesTemplatesVo(DBConnection cn, Integer environment, Integer objectId) throws DogmaException {
		try {
			return MessagesTemplatesDAO.getInstance().getMessagesTemplatesVo(cn, environment, objectId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	public Collection<MesTemTranslationsVo> getMesTemTranslations(DBConnection cn, Integer environment, Integer mesTemId) throws DogmaException {
		try {
			return MesTemTranslationsDAO.getInstance().getMesTemTranslations(cn, environment, mesTemId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * The count query runs first, and the paged query runs only when hasDataInCount reports data.
	 * With a count of 0 the second query is skipped and the returned vo carries just the count.
	 */
	public NavigationVo getMessagesTemplatesList(DBConnection cn, Integer environmentId, Integer userId, MessagesTemplatesFilterVo filter) throws DogmaException {
		try {
			NavigationVo nvo = new NavigationVo();
			nvo.setMaxCount(MessagesTemplatesDAO.getInstance().getPagedListCount(cn, environmentId, userId, filter));
			if (nvo.hasDataInCount()) {
				nvo.setData(MessagesTemplatesDAO.getInstance().getPagedList(cn, environmentId, userId, filter));
			}
			return nvo;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Metodo para crear una nueva entrada en messagesTemplates.
	 * 
	 * @param cn conexion a la bd
	 * @param messagesTemplates vo con datos
	 * @param objAccess permisos del objeto
	 * @param uData usuario que realiza cambios
	 * @throws DogmaException
	 */
	public void insertMessagesTemplates(DBConnection cn,
	                                                  MessagesTemplatesVo messagesTemplates,
	                                                  Collection<ObjAccessVo> objAccess,
	                                                  UserData uData) throws DogmaException {
		// A DogmaException thrown inside this try is not caught by the DAOException handler below.
		// It therefore reaches the caller with the key msgMesTemExi and the template name as its
		// only parameter.
		try {
			if (MessagesTemplatesDAO.getInstance().existMessagesTemplates(cn,
			                                                                        messagesTemplates.getMesTemName(),
			                                                                        messagesTemplates.getMesTemId(),
			                                                                        messagesTemplates.getEnvId())) {
				Collection<String> params = new ArrayList<String>(1);
				params.add(messagesTemplates.getMesTemName());
				throw new DogmaException("msgMesTemExi", params);
			}
			
			// The template is synchronized before its children, so the getMesTemId calls below
			// read the id as it stands on the vo after this call.
			messagesTemplates.setEntitySyncType(1);
			MessagesTemplatesDAO.getInstance().synchronizeDB(cn, messagesTemplates, uData.getUserId());
			
			// translations
			if (CollectionUtil.notEmpty(messagesTemplates.getTranslations())) {
				for (MesTemTranslationsVo trans : messagesTemplates.getTranslations()) {
					trans.setEntitySyncType(1);
				    trans.setMesTemId(messagesTemplates.getMesTemId());
				    MesTemTranslationsDAO.getInstance().synchronizeDB(cn, trans, uData.getUserId());
				}
			}
			
			// object permissions
			if (CollectionUtil.notEmpty(objAccess)) {
				// Access entries store the template id in objAccId; a null or empty collection
				// writes nothing.
				for (ObjAccessVo auxObjAcc : objAccess) {
					auxObjAcc.setEntitySyncType(1);
					auxObjAcc.setObjAccId(messagesTemplates.getMesTemId());
					ObjAccessDAO.getInstance().synchronizeDB(cn, auxObjAcc, uData.getUserId());
				}
			} 
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Metodo para actualizar un messagesTemplates existente.
	 * 
	 * @param cn conexion a la bd
	 * @param messagesTemplates vo con datos
	 * @param objAccess permisos del objeto
	 * @param userData usuario que realiza cambios
	 * @throws DogmaException
	 */
	public void updateMessagesTemplates(DBConnection cn,
	                                                  MessagesTemplatesVo messagesTemplates, 
	                                                  Collection<ObjAccessVo> objAccess,
	                                                  UserData userData) throws DogmaException {
		try {
			// This runs the same duplicate-name check as insert, passing the template's current id
			// together with its name and environment.
			if (MessagesTemplatesDAO.getInstance().existMessagesTemplates(cn,
			                                                                        messagesTemplates.getMesTemName(),
			                                                                        messagesTemplates.getMesTemId(),
			                                                                        messagesTemplates.getEnvId())) {
				Collection<String> params = new ArrayList<String>(1);
				params.add(messagesTemplates.getMesTemName());
				throw new DogmaException("msgMesTemExi", params);
			}
			
			messagesTemplates.setEntitySyncType(3);
			MessagesTemplatesDAO.getInstance().synchronizeDB(cn, messagesTemplates, userData.getUserId());
			
			// updateTranslations
			Collection<MesTemTranslationsVo> translationsDB = MesTemTranslationsDAO.getInstance().getMesTemTranslations(cn, messagesTemplates.getEnvId(), messagesTemplates.getMesTemId());
			Collection<MesTemTranslationsVo> translationsSync = DogmaUtil.compareCollections(messagesTemplates.getTranslations(), translationsDB, 2, 5);
			if (CollectionUtil.notEmpty(translationsSync)) {
				for (MesTemTranslationsVo auxTrans : translationsSync) {
					auxTrans.setMesTemId(messagesTemplates.getMesTemId());
					MesTemTranslationsDAO.getInstance().synchronizeDB(cn, auxTrans, userData.getUserId());
				}
			}
			
			// process obj access
			Collection<ObjAccessVo> accessDB = ObjAccessDAO.getInstance().getPermissions(cn, messagesTemplates.getEnvId(),
			                                                                             messagesTemplates.getMesTemId(),
			                                                                             Integer.valueOf(21));
			Collection<ObjAccessVo> accessSync = DogmaUtil.compareCollections(objAccess, accessDB, 2, 5);
			if (CollectionUtil.notEmpty(accessSync)) {
				for (ObjAccessVo auxObjAcc : accessSync) {
					auxObjAcc.setObjAccId(messagesTemplates.getMesTemId());
					ObjAccessDAO.getInstance().synchronizeDB(cn, auxObjAcc, userData.getUserId());
				}
			} 
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Metodo para eliminar messagesTemplates.
	 * 
	 * @param cn conexion a la bd
	 * @param messagesTemplates collection de vo's con datos minimos para
	 *        eliminar
	 * @param userData usuario que realiza el cambio
	 * @throws DogmaException
	 */
	public DeleteResultVo removeMessagesTemplates(DBConnection cn,
	                                                             Collection<MessagesTemplatesVo> messagesTemplates,
	                                                             UserData userData) throws DogmaException {
		// Created outside the try so that successful deletions are counted as the loop runs. If a
		// DAOException occurs, the dto is discarded and the caller only sees the exception.
		DeleteResultVo dto = new DeleteResultVo();
		try {
			// A null or empty input performs no writes but still returns a dto with zero deletions
			// and doneOk set to true.
			if (CollectionUtil.notEmpty(messagesTemplates)) {
				for (MessagesTemplatesVo auxMesTemp : messagesTemplates) {
					
					// Translations are read from the database rather than from the input vo, so
					// the input needs only the environment and template id. They are removed
					// before the parent template.
					Collection<MesTemTranslationsVo> translationsDB = MesTemTranslationsDAO.getInstance().getMesTemTranslations(cn, auxMesTemp.getEnvId(), auxMesTemp.getMesTemId());
					
					if (CollectionUtil.notEmpty(translationsDB)) {
						for (MesTemTranslationsVo auxTrans : translationsDB) {
							auxTrans.setEntitySyncType(5);
							MesTemTranslationsDAO.getInstance().synchronizeDB(cn, auxTrans, userData.getUserId());
						}
					}
					
					auxMesTemp.setEntitySyncType(5);
					MessagesTemplatesDAO.getInstance().synchronizeDB(cn, auxMesTemp, userData.getUserId());
					
					// Incremented only after both the translation and template writes return. For
					// example, if three templates are passed and the second fails, the exception
					// propagates and the count of one is never returned.
					dto.incDeleted();
				}
			}
			dto.setDoneOk(true);
			return dto;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Looks up a template by name. When loadTraslations is true and a template is found, a second
	 * query attaches its translations. When the lookup returns null, null is returned and the
	 * translation query never runs.
	 */
	public MessagesTemplatesVo getMessagesTemplatesVoByName(DBConnection cn, Integer environmentId, String saveValue, boolean loadTraslations) throws DogmaException {
		try {
			MessagesTemplatesVo mesTemVo = MessagesTemplatesDAO.getInstance().getMessagesTemplatesVoByName(cn, environmentId, saveValue);
			if (loadTraslations && mesTemVo != null) {
				mesTemVo.setTranslations(MesTemTranslationsDAO.getInstance().getMesTemTranslations(cn, environmentId, mesTemVo.getMesTemId()));
			}
			return mesTemVo;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	
}
