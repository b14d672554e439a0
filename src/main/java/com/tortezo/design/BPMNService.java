package com.tortezo.design;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.bi.BIFacade;
import com.tortezo.security.NaturalLanguageService;
import com.tortezo.security.SecurityFacade;
import com.tortezo.security.TranslationService;
import com.talvalor.workflow.WorkflowException;
import com.talvalor.workflow.WorkflowFacade;
import com.talvalor.condition.ConditionTranslator;
import com.talvalor.Configuration;
import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.bi.BIEngine;
import com.talvalor.business.DocumentService;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.ArtifactDAO;
import com.talvalor.dao.AttributeDAO;
import com.talvalor.dao.BPMNProcessDAO;
import com.talvalor.dao.BpmnTimerDAO;
import com.talvalor.dao.BpmnTimerProcessDAO;
import com.talvalor.dao.BusClaParameterDAO;
import com.talvalor.dao.BusClassDAO;
import com.talvalor.dao.BusEntInstAttributeDAO;
import com.talvalor.dao.BusEntProcessDAO;
import com.talvalor.dao.BusEntStatusDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.CampaignDAO;
import com.talvalor.dao.CubeDAO;
import com.talvalor.dao.DataBaseDAO;
import com.talvalor.dao.DocPermissionDAO;
import com.talvalor.dao.DocTypePermittedDAO;
import com.talvalor.dao.DocumentDAO;
import com.talvalor.dao.EnvPoolDAO;
import com.talvalor.dao.EnvPrfFunctionalityDAO;
import com.talvalor.dao.EnvProfileDAO;
import com.talvalor.dao.EventDAO;
import com.talvalor.dao.ExtProEleInstanceDAO;
import com.talvalor.dao.FormDAO;
import com.talvalor.dao.FunctionalityDAO;
import com.talvalor.dao.MonBusinessDAO;
import com.talvalor.dao.MonDocumentDAO;
import com.talvalor.dao.MonProFormDAO;
import com.talvalor.dao.NatLanguageDAO;
import com.talvalor.dao.ObjAccessDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.PrfFuncionalityDAO;
import com.talvalor.dao.ProDocEventsDAO;
import com.talvalor.dao.ProDocFieldsDAO;
import com.talvalor.dao.ProEleBusEntFormDAO;
import com.talvalor.dao.ProElementDAO;
import com.talvalor.dao.ProInstAttributeDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.ProNotMessageDAO;
import com.talvalor.dao.ProNotificationDAO;
import com.talvalor.dao.ProXpdlMapDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.ProcessDwColumnDAO;
import com.talvalor.dao.RoleDAO;
import com.talvalor.dao.SchBusClaActivityDAO;
import com.talvalor.dao.SchemaDAO;
import com.talvalor.dao.SimSceProcessDAO;
import com.talvalor.dao.SimScenarioDAO;
import com.talvalor.dao.TaskDAO;
import com.talvalor.dao.WidgetDAO;
import com.talvalor.dao.XmlSchemaDefDAO;
import com.talvalor.dao.gen.GenericDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.document.DocumentAccessor;
import com.talvalor.document.DocumentManager;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.ArtifactVo;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BpmnTimerProcessVo;
import com.talvalor.vo.BpmnTimerVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CubeViewVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DocTypePermittedVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EnvPrfFunctionalityVo;
import com.talvalor.vo.EnvProfileVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.MonProFormVo;
import com.talvalor.vo.NatLanguageVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.PrfFuncionalityVo;
import com.talvalor.vo.ProDocEventsVo;
import com.talvalor.vo.ProDocFieldsVo;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProInstAttributeVo;
import com.talvalor.vo.ProXpdlMapVo;
import com.talvalor.vo.ProcessDwColumnVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.RoleVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.biSchemaDef.CubeInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.biSchemaDef.SqlInfoVo;
import com.talvalor.vo.biSchemaDef.ViewInfoVo;
import com.talvalor.vo.custom.BusEntAttsInfoVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.talvalor.vo.custom.ProAdmResultVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.custom.ProTaskVo;
import com.talvalor.vo.custom.TskDefinitionVo;
import com.talvalor.vo.filter.BusClassFilterVo;
import com.talvalor.vo.filter.ProcessFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.talvalor.xpdl.ExportXPDL;
import com.talvalor.xpdl.ImportXPDL;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

class BPMNService
{
	/* Singleton */
	private static BPMNService instance = new BPMNService();

	/* Constructor */
	protected BPMNService()
	{
	}

	public static BPMNService getInstance()
	{
		return instance;
	}

	/**
	 * Rounds to the nearest multiple of ten; ties go down. Despite their names, valAbove is the
	 * lower multiple and valBelow the higher one. 34 gives 30 (6 vs 4), 36 gives 40, 35 gives 30.
	 * It is only called with values from 16 to 59.
	 */
	private int roundToTen(int val)
	{
		int valAbove = (val / 10) * 10;
		int valBelow = valAbove + 10;

		if ((valBelow - val) < (val - valAbove))
		{
			return valBelow;

		} else
		{
			return valAbove;
		}
	}

	// Sincroniza el cubo del proceso con el DataWarehouse. Devuelve el resultado
	// de la actualizacion de la tabla del proceso (0 si no hubo cambio de columnas)
	private int syncProcessCube(DBConnection con, DBConnection conBI, ProDefinitionVo processDefVo, Collection<ProcessDwColumnVo> voColRedAttributes,
			Collection<ProfileVo> voCollProfiles, SchemaVo schemaVo, SchemaInfoVo schemaInfoVo, CubeVo voCube, boolean isRedundant, Date nextExecDate, UserData userData)
			throws DogmaException
	{
		int ret = 0;
		Integer envId = voCube.getEnvId();

		Collection<FunctionalityVo> collFncVo = new ArrayList<FunctionalityVo>();

		try
		{
			// Missing navigator or viewer functionalities are created. Existing ones are kept and
			// renamed below. The cube stores the ids either way.
			FunctionalityVo navigatorFnc = BIFacade.getInstance().getCubeNavFunctionality(con, voCube.getNFncId(), voCube.getCubeId(), envId);

			if (navigatorFnc == null)
			{
				// Si no existe la funcionalidad de navegador del cubo la creo
				Integer cubeNavigatorFncId = BIFacade.getInstance().createNewCubeFunctionality(con, voCube.getCubeTitle(), schemaVo.getSchemaId(),
						voCube.getCubeId(), userData.getUserId(), envId, false, false, false, false, "L", Parameters.DW_QRY_NAV_FATHER_ID);

				navigatorFnc = FunctionalityDAO.getInstance().getFunctionalityVo(con, cubeNavigatorFncId);
			}
			else
			{
				collFncVo.add(navigatorFnc);
			}

			voCube.setNFncId(navigatorFnc.getFncId());

			FunctionalityVo viewerFnc = BIFacade.getInstance().getCubeVwFunctionality(con, voCube.getVFncId(), voCube.getCubeId(), envId);

			if (viewerFnc == null)
			{
				// Si no existe la funcionalidad de vistas del cubo la creo
				Integer cubeViewerFncId = BIFacade.getInstance().createNewMenuCubeForViews(con, voCube.getCubeTitle(), voCube,
						Parameters.DW_QRY_VIEWER_FATHER_ID, userData.getUserId(), envId);

				viewerFnc = FunctionalityDAO.getInstance().getFunctionalityVo(con, cubeViewerFncId);
			}
			else
			{
				collFncVo.add(viewerFnc);
			}

			voCube.setVFncId(viewerFnc.getFncId());

			// Sync type 3 updates the existing cube row, with its functionality ids, in the
			// DataWarehouse.
			voCube.setEntitySyncType(3);

			CubeDAO.getInstance().synchronizeDB(conBI, voCube, userData.getUserId());

			// Actualizo el nombre de las funcionalidades existentes
			FunctionalityVo updateFncVo = navigatorFnc;
			// Only functionalities that already existed are in this list. Those created above got
			// the cube title when they were created. updateFncVo points to the navigator, the one
			// with type "L", whether it already existed or was just created.
			for (FunctionalityVo fncVo : collFncVo)
			{
				fncVo.setEntitySyncType(3);
				fncVo.setFncTitle(voCube.getCubeTitle());

				FunctionalityDAO.getInstance().synchronizeDB(con, fncVo, userData.getUserId());
				if (fncVo.getFncType().equals(FunctionalityVo.FNC_TYPE_LEAVE))
				{
					updateFncVo = fncVo;
				}
			}

			/* Actualizacion del xml que define el esquema */
			XmlSchemaDefDAO.getInstance().insertXmlSchemaDef(conBI, schemaVo.getSchemaId(), schemaInfoVo.toXml(), true);

			/*
			 * Sincronizo las columnas del proceso para el cubo
			 */

			/* Obtengo las columnas que estaban asignadas al proceso */
			Collection<ProcessDwColumnVo> actualProcVoCollColumns = ProcessDwColumnDAO.getInstance().getProcessDwColumns(conBI, processDefVo.getProId(),
					processDefVo.getEnvId());

			// The new column list is compared with the stored one. A null result means nothing
			// changed, and this method then returns 0. Otherwise the items are marked for the loop
			// below, with 2 treated as added and 5 as removed.
			Collection<ProcessDwColumnVo> colModifExclusion = DogmaUtil.compareCollections(voColRedAttributes, actualProcVoCollColumns, 2, 5);

			if (colModifExclusion != null)
			{
				/*
				 * Si cambiaron las columnas a mapear en el DataWarehouse
				 * actualizo la tabla del proceso y luego los ProcessDwColumnVo
				 */
				ret = BIFacade.getInstance().updateSchemaDwProcessTable(con, conBI, voCube.getEnvId(), processDefVo.getProId(), colModifExclusion,
						actualProcVoCollColumns, userData.getUserId());

				// A result of 2 from updateSchemaDwProcessTable means the process table must be
				// rebuilt. The table name follows the pattern DW_PROCESS_ATTS_<proId>_<envId>, so
				// proId 12 in environment 3 gives DW_PROCESS_ATTS_12_3.
				if (ret == 2)
				{
					/* Borro la tabla de DataWarehouse */
					DataBaseDAO.getBIInstance().dropTable(conBI, "DW_PROCESS_ATTS" + "_" + processDefVo.getProId() + "_" + envId.toString());

					/*
					 * Vuelvo a crear la tabla en la DB del DataWarehouse
					 */
					BIFacade.getInstance().createSchemaDwProcessTable(con, conBI, processDefVo.getProId(), voColRedAttributes, voCube.getEnvId(),
							userData.getUserId());

					// Only redundant cubes get an immediate full reload after the rebuild.
					// Non-redundant cubes rely on the scheduled loader that callers create based
					// on this method's return value.
					if (isRedundant)
					{
						BIFacade.getInstance().loadSchemaProcessCubeDataByFirstTime(con, conBI, processDefVo.getProId(), voColRedAttributes, voCube.getEnvId(),
								userData);

					}
				}

				for (ProcessDwColumnVo vo : colModifExclusion)
				{
					ProcessDwColumnDAO.getInstance().synchronizeDB(conBI, vo, userData.getUserId());
				}
			}

			/* Sincronizo PRF_FUNCIONALITY para la nueva funcionalidad */
			Collection<ProfileVo> oldAssocProfiles = SecurityFacade.getInstance().getCubeNavigatorAllProfiles(con, voCube.getCubeId());

			// The requested profiles are compared with those that currently see the cube
			// navigator. Null means no profile changed.
			Collection<ProfileVo> modProfileVoCollExclusions = DogmaUtil.compareCollections(voCollProfiles, oldAssocProfiles, 2, 5);

			if (modProfileVoCollExclusions != null)
			{
				for (ProfileVo profVo : modProfileVoCollExclusions)
				{
					// Profiles marked 2 gain access to the navigator functionality. With a real
					// environment (not null and not -1) the link is stored per environment,
					// together with the environment-profile row. Otherwise it goes in the global
					// profile-functionality table.
					if (profVo.getEntitySyncType() == 2)
					{
						if (envId != null && envId.intValue() != -1)
						{
							if (!EnvPrfFunctionalityDAO.getInstance().existEnvPrfFnc(con, updateFncVo.getFncId(), profVo.getPrfId(), envId))
							{
								EnvProfileVo envPrfVo = new EnvProfileVo();
								envPrfVo.setEnvId(envId);
								envPrfVo.setPrfId(profVo.getPrfId());
								envPrfVo.setEntitySyncType(2);
								EnvProfileDAO.getInstance().synchronizeDB(con, envPrfVo, userData.getUserId());

								EnvPrfFunctionalityVo epf = new EnvPrfFunctionalityVo();
								epf.setEnvId(envId);
								epf.setEntitySyncType(1);
								epf.setPrfId(profVo.getPrfId());
								epf.setFncId(updateFncVo.getFncId());

								EnvPrfFunctionalityDAO.getInstance().synchronizeDB(con, epf, userData.getUserId());

							}
						}
						else
						{
							if (!PrfFuncionalityDAO.getInstance().existPrfFnc(con, updateFncVo.getFncId(), profVo.getPrfId()))
							{
								PrfFuncionalityVo pfVo = new PrfFuncionalityVo();
								pfVo.setEntitySyncType(1);
								pfVo.setPrfId(profVo.getPrfId());
								pfVo.setFncId(updateFncVo.getFncId());
								PrfFuncionalityDAO.getInstance().synchronizeDB(con, pfVo, userData.getUserId());
							}
							envId = null;
						}

					}
					else
					{
						// Profiles marked 5 lose access in both tables, global and per
						// environment. The per-environment row uses the schema's environment, not
						// envId.
						if (profVo.getEntitySyncType() == 5)
						{
							PrfFuncionalityVo pfVo = new PrfFuncionalityVo();
							pfVo.setEntitySyncType(5);
							pfVo.setPrfId(profVo.getPrfId());
							pfVo.setFncId(updateFncVo.getFncId());
							PrfFuncionalityDAO.getInstance().synchronizeDB(con, pfVo, userData.getUserId());

							EnvPrfFunctionalityVo epf = new EnvPrfFunctionalityVo();
							epf.setEnvId(schemaVo.getEnvId());
							epf.setEntitySyncType(5);
							epf.setPrfId(profVo.getPrfId());
							epf.setFncId(updateFncVo.getFncId());
							EnvPrfFunctionalityDAO.getInstance().synchronizeDB(con, epf, userData.getUserId());
						}
					}

				}
			}

		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}

		return ret;
	}

	private void insertNewSchemaCube(DBConnection con, DBConnection conBI, ProDefinitionVo processDefVo, SchemaVo voSchema, CubeVo voCube, SchemaInfoVo schemaInfoVo,
			Collection<ProfileVo> collProfVo, String userId, boolean processAlreadyExists) throws DogmaException
	{
		// Grabo el schema, el cubo y la vista por defecto
		try
		{

			/* Persisto el schema */
			SchemaDAO.getInstance().synchronizeDB(conBI, voSchema, userId);

			/* Persisto el cubo */
			voCube.setEntitySyncType(1);
			CubeDAO.getInstance().synchronizeDB(conBI, voCube, userId);

			// The schema is written a second time, with sync type 2, after the cube has been
			// inserted and has its id.
			voSchema.setEntitySyncType(2);
			SchemaDAO.getInstance().synchronizeDB(conBI, voSchema, userId);

			/* Relaciono Schema con Cubo */
			SchemaDAO.getInstance().insertSchCube(conBI, voSchema.getSchemaId(), voCube.getCubeId());

			/* Inserto la definicion xml del esquema */
			if (processAlreadyExists)
			{
				XmlSchemaDefDAO.getInstance().insertXmlSchemaDef(conBI, voSchema.getSchemaId(), schemaInfoVo.toXml(), true);
			}

			/* Creo una default view */
			CubeViewVo cubeViewVo = new CubeViewVo();
			cubeViewVo.setVwName("Default view");
			cubeViewVo.setVwDesc("Default generated view");
			cubeViewVo.setSchemaId(voSchema.getSchemaId());
			cubeViewVo.setCubeId(voCube.getCubeId());
			cubeViewVo.setInitialView(1);
			cubeViewVo.setRegUser(userId);
			cubeViewVo.setEntitySyncType(1);

			// The default view uses the schema's default MDX query and is granted to the given
			// profiles by their ids.
			String path = schemaInfoVo.getDefaultMdxQry();
			Collection<Integer> cubeProfVoColl = new ArrayList<Integer>();
			for (ProfileVo prfVo : collProfVo)
			{
				cubeProfVoColl.add(prfVo.getPrfId());
			}
			BIFacade.getInstance().insertCubeViewFirst(con, conBI, voSchema.getEnvId(), cubeViewVo, voCube, path, cubeProfVoColl, userId, false, true, false, false);

			// The new cube id is recorded on the process definition, which the workflow call later
			// persists.
			processDefVo.setCubeIdCmp(voCube.getCubeId());

		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
	}

	/**
	 * Metodo que se encarga de bloquear el proceso para el usuario indicado
	 *
	 * @param con
	 *            connection
	 * @param proId
	 *            proId
	 * @param proVerId
	 *            proVerId
	 * @param locker
	 *            usuario que bloquea el proceso
	 * @throws DogmaException
	 */
	private void lockProcess(DBConnection con, Integer proId, Integer proVerId, String locker) throws DogmaException
	{
		try
		{
			BPMNProcessDAO.getInstance().checkOut(con, proId, proVerId, locker);
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
	}

	/**
	 * Metodo que se encarga de desbloquear el proceso para el usuario indicado
	 *
	 * @param con
	 *            connection
	 * @param proId
	 *            proId
	 * @param proVerId
	 *            proVerId
	 * @param locker
	 *            usuario que desbloquea el proceso
	 * @throws DogmaException
	 */
	private void unlockProcess(DBConnection con, Integer proId, Integer proVerId, String locker) throws DogmaException
	{
		try
		{
			BPMNProcessDAO.getInstance().checkIn(con, proId, proVerId, locker);
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
	}

	/**
	 * Metodo que se encarga de chequear si hay elementos que referencien al
	 * proceso para saber si puede eliminarse
	 *
	 * @param con
	 *            connection
	 * @param procVo
	 *            proceso a verificar
	 * @throws DogmaException
	 *             Dogma Exception
	 */
	private boolean isProcessRemovable(DBConnection con, ProcessVo procVo) throws DogmaException
	{
		// A process is removable only if no process or task calls it, it has no instances, and no
		// simulation scenario uses it. The first hit returns false.
		boolean uses = false;
		try
		{
			// verifico si el process es subproceso o llamado por una tarea.
			uses = ProcessDAO.getInstance().isProcessUsed(con, procVo.getEnvId(), procVo.getProId());
			if (uses)
			{
				return false;
			}
			// verifico si el process fue instanciado.
			uses = ProcessDAO.getInstance().hasInstance(con, procVo.getEnvId(), procVo.getProId());
			if (uses)
			{
				return false;
			}
			// verifica si se utiliza en algun escenario
			uses = SimSceProcessDAO.getInstance().proInUseByScenario(con, procVo.getEnvId(), procVo.getProId());
			if (uses)
			{
				return false;
			}

			return true;

		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
	}

	/**
	 * Elimina un proceso.
	 *
	 * @param con
	 *            connection
	 * @param conBI
	 *            connection
	 * @param procVo
	 *            El ProcessVo del proceso a borrar.
	 * @param userData
	 *            User Data
	 * @return true si fue eliminado o no existe, false si esta en uso.
	 * @throws DogmaException
	 *             DogmaException
	 */
	protected boolean removeProcess(DBConnection con, DBConnection conBI, ProcessVo procVo, UserData userData) throws DogmaException
	{
		try
		{
			ProcessVo instancedProcessVo = ProcessDAO.getInstance().getProcessVo(con, procVo.getEnvId(), procVo.getProId(), procVo.getProVerId());

			// A process that no longer exists counts as removed, so a repeated call succeeds.
			if (instancedProcessVo == null)
			{
				return true;
			}

			// Unlike isProcessRemovable, this check does not look at simulation scenarios. It only
			// looks at callers and instances.
			boolean uses = ProcessDAO.getInstance().isProcessUsed(con, instancedProcessVo.getEnvId(), instancedProcessVo.getProId());

			if (uses)
			{
				return false;
			}

			// verifico si el process fue instanciado.
			uses = ProcessDAO.getInstance().hasInstance(con, instancedProcessVo.getEnvId(), instancedProcessVo.getProId());

			if (uses)
			{
				return false;
			}
			// The order matters. The process is initialized and its documents, forms, XPDL maps,
			// events, messages and notifications are removed first. Then the workflow publish runs
			// with delete sync type 5. The functionality is removed last.
			ProcessService.getInstance().initProcess(con, conBI, instancedProcessVo, userData);
			DocumentService.getInstance().deleteDocumentsForEntity(con, instancedProcessVo, userData, false);
			// se borran las relaciones con los formularios
			MonProFormDAO.getInstance().deleteMonProForms(con, instancedProcessVo.getEnvId(), instancedProcessVo.getProId());
			// se borran los xpdl asociados al proceso
			// no importa a que version pertenezca
			ProXpdlMapDAO.getInstance().deleteProXpdlMap(con, instancedProcessVo.getEnvId(), instancedProcessVo.getProId());
			// Se borran los eventos de documentos del proceso
			Collection<ProDocEventsVo> colProEveVo = ProDocEventsDAO.getInstance().getAllEventsForProcess(con, instancedProcessVo.getEnvId(),
					instancedProcessVo.getProId());

			for (ProDocEventsVo docEveVo : colProEveVo)
			{
				docEveVo.setEntitySyncType(5);
				ProDocEventsDAO.getInstance().synchronizeDB(con, docEveVo, userData.getUserId());
			}

			ProDocFieldsVo proDocVo = ProDocFieldsDAO.getInstance().getProDocFieldsVo(con, instancedProcessVo.getEnvId(), instancedProcessVo.getProId());

			if (proDocVo != null)
			{
				proDocVo.setEntitySyncType(5);
				ProDocFieldsDAO.getInstance().synchronizeDB(con, proDocVo, userData.getUserId());
			}

			// se borran las referencias a los messages
			ProNotMessageDAO.getInstance().deleteProNotMessages(con, instancedProcessVo.getEnvId(), instancedProcessVo.getProId());
			// se borran las referencias a las notificaciones
			ProNotificationDAO.getInstance().deleteProNotifications(con, instancedProcessVo.getEnvId(), instancedProcessVo.getProId());

			// Cargo el proDefinitionVo para remover el web service publicado
			ProDefinitionVo pdv = ProcessDAO.getInstance().getProcessDefinition(con, instancedProcessVo.getEnvId(), instancedProcessVo.getProId(),
					instancedProcessVo.getProVerId(), userData.getLabelSetId(), userData.getLangId());
			WsServices.getInstance().deleteProWS(con, pdv, userData);

			instancedProcessVo.setEntitySyncType(5);

			WorkflowFacade.getInstance().publishProcess(con, instancedProcessVo, userData);

			// Elimino la funcionalidad asociada al proceso.
			removeProcessFunctionality(con, instancedProcessVo, userData.getUserId());

			return true;
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
	}

	/**
	 * Metodo que elimina la funcionalidad del proceso y sus asociaciones con
	 * los perfiles
	 *
	 * @param con
	 *            contexto
	 * @param procVo
	 *            Vo del proceso
	 * @throws DogmaException
	 *             Exception
	 */
	private void removeProcessFunctionality(DBConnection con, ProcessVo procVo, String userId) throws DogmaException
	{
		try
		{
			Integer fncId = procVo.getFncId();

			// Processes without a functionality have nothing to remove here.
			if (fncId == null)
			{
				return;
			}

			// Profile links are removed before the functionality they point to.
			Collection<EnvPrfFunctionalityVo> fncProfiles = EnvPrfFunctionalityDAO.getInstance().getFncProfiles(con, procVo.getEnvId(), procVo.getFncId());

			for (EnvPrfFunctionalityVo epfVo : fncProfiles)
			{
				epfVo.setEntitySyncType(5);
				EnvPrfFunctionalityDAO.getInstance().synchronizeDB(con, epfVo, userId);
			}

			FunctionalityVo fncVo = FunctionalityDAO.getInstance().getFunctionalityVo(con, fncId);
			fncVo.setEntitySyncType(5);
			FunctionalityDAO.getInstance().synchronizeDB(con, fncVo, userId);
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
	}

	/**
	 * Generacion del navegador para la pagina de los procesos
	 * 
	 * @param con
	 *            connection
	 * @param envId
	 *            environment Id
	 * @param libId
	 *            library Id
	 * @param procFilterVo
	 *            process Filter
	 * @return NavigationVo
	 * @throws DogmaException
	 *             Dogma Exception
	 */
	public NavigationVo getProcessList(DBConnection con, Integer envId, Integer libId, ProcessFilterVo procFilterVo) throws DogmaException
	{

		try
		{
			NavigationVo navigator = new NavigationVo();
			Integer maxCount = ProcessDAO.getInstance().getPagedListCount(con, envId, libId, procFilterVo);
			navigator.setMaxCount(maxCount);
			// The page rows are only queried when the count reports data. Otherwise the navigator
			// is returned with the count and no data.
			if (navigator.hasDataInCount())
			{
				Collection<ProcessVo> procCol = ProcessDAO.getInstance().getPagedList(con, envId, libId, procFilterVo);
				navigator.setData(procCol);
			}

			return navigator;
		}
		catch (Exception e)
		{
			throw new DogmaException(e);
		}

	}

	/***
	 * Recupero los documentos de una definicion de proceso.
	 *
	 * @param con
	 *            connection
	 * @param procDefVo
	 *            Datos del proceso inicial.
	 * @return Lista de DocumentVo del proceso.
	 * @throws DogmaException
	 *             DogmaException
	 */
	public Collection<DocumentVo> getProcessDocs(DBConnection con, ProDefinitionVo procDefVo) throws DogmaException
	{
		try
		{
			return DocumentDAO.getInstance().getDocuments(con, procDefVo.getEnvId(), procDefVo, false);
		}
		catch (Exception e)
		{
			// error durante la obtencion de los documentos relacionados con un
			// proceso.
			throw new DogmaException(e);
		}
	}

	/**
	 * Recupero todas las versiones de un proceso pasado como parametro.
	 *
	 * @param con
	 *            Contexto de base de datos.
	 * @param envId
	 *            Id del environment actual
	 * @param proId
	 *            Id del proceso actual.
	 * @return Lista de ProcessVo con las versiones.
	 * @throws DogmaException
	 *             Por cualquier error tecnico
	 */
	public Collection<ProcessVo> getProcessVersions(DBConnection con, Integer envId, Integer proId, UserData userData) throws DogmaException
	{
		try
		{
			return ProcessDAO.getInstance().getProcessVersions(con, envId, proId);
		}
		catch (Exception e)
		{
			// error durante la obtencion de las versiones de proceso.
			throw new DogmaException(e);
		}
	}

	/**
	 * Ejecuta todos los pasos necesarios para la persistencia de una
	 * definicion de proceso.
	 *
	 * @param con
	 *            Connection de base de memoria
	 * @param conBI
	 *            Connection de base del DataWarehouse
	 * @param processDefVo
	 *            inicializado
	 * @param docsVo
	 *            Documentos referidos dentro del proceso
	 * @param exclusive
	 *            flag que indica si el esquema del proceso se inserta como nuevo
	 * @param schemaVo
	 *            VO de Esquema para la sincronizacion
	 * @param voCube
	 *            VO de cubo
	 * @param schemaInfoVo
	 *            SchemaInfoVo
	 * @param voCollRedAttributes
	 *            Collection con los ProcessDwColumnVo
	 *            para los atributos de negocio que se van a cargar de forma
	 *            redundante
	 * @param collProfVo
	 *            Collection con los ProfileVo de los
	 *            perfiles previamente seteados por el usuario para que el cubo
	 *            sea visto
	 * @param schedVo
	 *            SchBusClaActivityVo para el loader
	 * @param refreshJustXDDMs
	 *            flag para recargar solo las
	 *            dimensiones y measures del esquema del datawarehouse
	 * @param isRedundant
	 *            flag que indica si el cubo
	 *            tendra caches de datos
	 * @param nextExecDate
	 *            Fecha en la que se tiene que realizar
	 *            la proxima carga
	 * @param userData
	 *            User DAta
	 * @throws DogmaException
	 *             Dogma Exception
	 */
	public void saveProcess(DBConnection con, DBConnection conBI, ProDefinitionVo processDefVo, Collection<DocumentVo> docsVo, boolean exclusive, SchemaVo schemaVo,
			CubeVo voCube, SchemaInfoVo schemaInfoVo, Collection<ProcessDwColumnVo> voCollRedAttributes, Collection<ProfileVo> collProfVo, SchBusClaActivityVo schedVo,
			boolean refreshJustXDDMs, boolean isRedundant, Date nextExecDate, UserData userData) throws DogmaException
	{
		try
		{
			// Chequeo si existe otro con el mismo nombre
			if (ProcessDAO.getInstance().existProcess(con, userData.getEnvironmentId(), processDefVo.getProName(), processDefVo.getProId()))
			{
				// existe un proceso con este nombre.
				ArrayList<String> params = new ArrayList<String>();
				params.add(processDefVo.getProName());
				throw new DogmaException("msgProcExi", params);
			}
			else
			{
				// Check unique ID
				if (ProcessDAO.getInstance().checkUniqueId(con, userData.getEnvironmentId(), processDefVo.getProUniqueId(), processDefVo.getProId()))
				{
					// the Process Id exists
					ArrayList<String> params = new ArrayList<String>();
					params.add(processDefVo.getProUniqueId());
					throw new DogmaException("msgProcIdExi", params);
				}
			}

			if (exclusive)
			{
				if (schemaVo != null)
				{
					insertNewSchemaCube(con, conBI, processDefVo, schemaVo, voCube, schemaInfoVo, collProfVo, userData.getUserId(), false);
				}
			}
			else if (schemaVo != null)
			{
				if (processDefVo.getCubeId() != null)
				{
					CubeVo tempCubeVo = BIFacade.getInstance().getCubeById(conBI, voCube.getCubeId());

					boolean nameChanged = !voCube.getCubeName().equals(tempCubeVo.getCubeName());

					// Para el caso de que haya cambiado el nombre chequeo si
					// tiene un scheduler
					String schedName = "BI PROCESS LOADER " + tempCubeVo.getCubeName().toUpperCase();
					// The scheduler name is capped at 50 characters. The fixed prefix is 18
					// characters, so only the first 32 characters of the cube name count. Lookup
					// and rename both apply the same cut, so the two names stay matched.
					schedName = (schedName.length() > 50 ? schedName.substring(0, 50) : schedName);

					SchBusClaActivityVo schedVoTemp = SecurityFacade.getInstance().getScheduler(con, processDefVo.getEnvId(), schedName);
					boolean insertedNewScheduler = false;

					// Realizo la actualizacion del DataWarehouse
					int columnsChanged = syncProcessCube(con, conBI, processDefVo, voCollRedAttributes, collProfVo, schemaVo, schemaInfoVo, voCube, isRedundant,
							nextExecDate, userData);
					// Here the scheduler is replaced when syncProcessCube returns 2. updateProcess
					// performs the same replacement on a return of 2.
					if (!isRedundant && columnsChanged == 2)
					{
						if (schedVoTemp != null)
						{
							schedVoTemp.setEntitySyncType(5);
							SchBusClaActivityDAO.getInstance().synchronizeDB(con, schedVoTemp, userData.getUserId());
						}
						SecurityFacade.getInstance().createSchedForLoadProcessCube(con, processDefVo, nextExecDate, voCube.getCubeName(), userData);
					}

					if (schedVoTemp != null && nameChanged)
					{
						// Actualizo el nombre del schedulable
						String voCubeSchedName = "BI PROCESS LOADER " + voCube.getCubeName().toUpperCase();
						schedVoTemp.setSchName(voCubeSchedName.length() > 50 ? voCubeSchedName.substring(0, 50) : voCubeSchedName);
						schedVoTemp.setEntitySyncType(3);
						SchBusClaActivityDAO.getInstance().synchronizeDB(con, schedVoTemp, userData.getUserId());

					}
				}
				else
				{
					if (voCube.getCubeId() == null)
					{
						// A process without a cube, saved with a new cube, gets the full setup
						// here: cube, redundant columns, DataWarehouse table, then either a load
						// or a scheduler.
						insertNewSchemaCube(con, conBI, processDefVo, schemaVo, voCube, schemaInfoVo, collProfVo, userData.getUserId(), true);

						if (voCollRedAttributes != null)
						{
							// Persisto las columnas que se tienen que cargar de
							// forma redundante
							for (ProcessDwColumnVo attVo : voCollRedAttributes)
							{
								attVo.setEntitySyncType(1);
								attVo.setProcessId(processDefVo.getProId());
								ProcessDwColumnDAO.getInstance().synchronizeDB(conBI, attVo, userData.getUserId());
							}
						}

						BIFacade.getInstance().createSchemaDwProcessTable(con, conBI, processDefVo.getProId(), voCollRedAttributes, voCube.getEnvId(), userData.getUserId());
						if (isRedundant)
						{
							BIFacade.getInstance().loadSchemaProcessCubeDataByFirstTime(con, conBI, processDefVo.getProId(), voCollRedAttributes, voCube.getEnvId(),
									userData);
						}
						else
						{
							SecurityFacade.getInstance().createSchedForLoadProcessCube(con, processDefVo, nextExecDate, voCube.getCubeName(), userData);
						}
					}
					else
					{
						// If the cube already exists but the process does not yet reference it,
						// only the reference is recorded.
						processDefVo.setCubeIdCmp(voCube.getCubeId());
					}
				}

			}

			if (processDefVo.getEntitySyncType() != 1)
			{

			}

			/*
			 * Persisto mediante sincronizacion directa con el diseñador de
			 * workflow
			 */

			WorkflowFacade.getInstance().updateProcess(con, processDefVo, processDefVo.getProDefinitionXml(), userData);
			/*
			 * Documentos.
			 */
			// verifico si no hay documentos para persistir.
			if (docsVo != null)
			{
				DocumentService.getInstance().moveDocuments(con, processDefVo, docsVo, userData);
			}

			// si es una definicion de proceso nuevo.
			if (processDefVo.getProVerId().intValue() == 1)
			{
				// Generando el control de concurrecia.
				GenericDAO.getInstance().insertBlockRecord(con, processDefVo.getEnvId(), "Y", processDefVo.getProId(), -1);
			}

			if (exclusive)
			{
				if (schemaVo != null)
				{
					/* Actualizacion del xml que define el esquema */
					Collection<CubeInfoVo> collCubeInfoVo = schemaInfoVo.getCubes();

					for (CubeInfoVo cubeInfoVo : collCubeInfoVo)
					{
						// Reemplazo los ?1 por el id del proceso y ?2 por el id del
						// env
						ViewInfoVo viewInfoVo = cubeInfoVo.getView();
						SqlInfoVo sqlInfoVo = viewInfoVo.getSql();
						sqlInfoVo.setValue(sqlInfoVo.getValue().replace("?1", processDefVo.getProId().toString()).replace("?2", processDefVo.getEnvId().toString()));
						viewInfoVo.setSql(sqlInfoVo);
					}

					// Guardo la definicion del esquema
					BIFacade.getInstance().insertSchemaXmlDef(conBI, schemaVo.getSchemaId(), schemaInfoVo.toXml(), true);
				}

				if (voCollRedAttributes != null)
				{
					// Persisto las columnas que se tienen que cargar de forma
					// redundante
					for (ProcessDwColumnVo attVo : voCollRedAttributes)
					{
						attVo.setEntitySyncType(1);
						attVo.setProcessId(processDefVo.getProId());
						ProcessDwColumnDAO.getInstance().synchronizeDB(conBI, attVo, userData.getUserId());
					}
				}
				if (schemaVo != null)
				{
					BIFacade.getInstance().createSchemaDwProcessTable(con, conBI, processDefVo.getProId(), voCollRedAttributes, voCube.getEnvId(), userData.getUserId());
				}
			}

			// Si el process tiene asociado un proDocFields lo persisto
			if (processDefVo.getProDocFields() != null)
			{
				processDefVo.getProDocFields().setEntitySyncType(2);
				processDefVo.getProDocFields().setProId(processDefVo.getProId());
				ProDocFieldsDAO.getInstance().synchronizeDB(con, processDefVo.getProDocFields(), userData.getUserId());
			}

			// Elimino todos los eventos de documentos del process
			Collection<ProDocEventsVo> colProEveVo = ProDocEventsDAO.getInstance().getAllEventsForProcess(con, processDefVo.getEnvId(), processDefVo.getProId());

			// All document events are deleted and the ones on processDefVo inserted again, so the
			// stored set always equals the one sent.
			for (ProDocEventsVo delEveVo : colProEveVo)
			{
				delEveVo.setEntitySyncType(5);
				ProDocEventsDAO.getInstance().synchronizeDB(con, delEveVo, userData.getUserId());
			}

			// Si el processDefVo tiene datos en el
			// DocEventsVo los agrego
			if (processDefVo.getProDocEvents() != null && processDefVo.getProDocEvents().size() > 0)
			{
				// Persisto los Events de document para el proceso
				for (ProDocEventsVo proEveVo : processDefVo.getProDocEvents())
				{
					proEveVo.setEnvId(processDefVo.getEnvId());
					proEveVo.setProId(processDefVo.getProId());
					proEveVo.setEntitySyncType(1);
					ProDocEventsDAO.getInstance().synchronizeDB(con, proEveVo, userData.getUserId());
				}
			}

			WsServices.getInstance().saveWebServices(processDefVo, con, userData.getUserId());
			// The cube is loaded or scheduled only at the end, after the process, its columns and
			// its DataWarehouse table are stored.
			if (exclusive)
			{
				if (schemaVo != null && isRedundant)
				{
					BIFacade.getInstance().loadSchemaProcessCubeDataByFirstTime(con, conBI, processDefVo.getProId(), voCollRedAttributes, voCube.getEnvId(), userData);
				}
				if (schemaVo != null && !isRedundant)
				{
					SecurityFacade.getInstance().createSchedForLoadProcessCube(con, processDefVo, nextExecDate, voCube.getCubeName(), userData);
				}
			}
		}
		catch (DogmaException e)
		{
			// marco los documentos que fueron persistidos como nuevamente
			// nuevos
			DocumentService.getInstance().markInsertedDocumentsNew(docsVo);
			throw e;
		}
		catch (Exception e)
		{
			// marco los documentos que fueron persistidos como nuevamente
			// nuevos
			DocumentService.getInstance().markInsertedDocumentsNew(docsVo);
			throw new DogmaException(e);
		}

	}

	/**
	 * Ejecuta todos los pasos necesarios para la persistencia de una
	 * definicion de proceso nueva.
	 *
	 * @param con
	 *            Connection de base de memoria
	 * @param conBI
	 *            Connection de base de DataWarehouse
	 * @param processDefVo
	 *            inicializado
	 * @param docsVo
	 *            Documentos referidos dentro del proceso
	 * @param entFormVoCol
	 *            formularios de monitoreo del proceso
	 * @param objAccsVo
	 *            Objetos referidos al permisos de acceso
	 * @param exclusive
	 *            flag pasado a la validacion del proceso
	 * @param schemaVo
	 *            VO de Esquema para la sincronizacion
	 * @param voCube
	 *            VO de cubo
	 * @param schemaInfoVo
	 *            SchemaInfoVo
	 * @param voCollRedAttributes
	 *            Collection con los ProcessDwColumnVo
	 *            para los atributos de negocio que se van a cargar de forma
	 *            redundante
	 * @param collProfVo
	 *            Collection con los ProfileVo de los
	 *            perfiles previamente seteados por el usuario para que el cubo
	 *            sea visto
	 * @param refreshJustXDDMs
	 *            flag para recargar solo las
	 *            dimensiones y measures del esquema del datawarehouse
	 * @param isRedundant
	 *            flag que indica si el cubo
	 *            tendra caches de datos
	 * @param nextExecDate
	 *            Fecha en la que se tiene que realizar
	 *            la proxima carga
	 * @param userData
	 *            User Data
	 * @param validateRoleMappings
	 *            flag de validacion de roles
	 * @param isImportProcess
	 *            indica si el proceso es importado
	 * @param docTypePermitted
	 *            tipos de documentos permitidos
	 * @return HashMap con los mensajes de la validacion
	 * @throws DogmaException
	 *             Dogma Exception
	 */

	public HashMap<String, Integer> insertProcess(DBConnection con, DBConnection conBI, ProDefinitionVo processDefVo, Collection<DocumentVo> docsVo,
			Collection<MonProFormVo> entFormVoCol, Collection<ObjAccessVo> objAccsVo, boolean exclusive, SchemaVo schemaVo, CubeVo voCube, SchemaInfoVo schemaInfoVo,
			Collection<ProcessDwColumnVo> voCollRedAttributes, Collection<ProfileVo> collProfVo, boolean refreshJustXDDMs, boolean isRedundant, Date nextExecDate,
			UserData userData, boolean validateRoleMappings, boolean isImportProcess, Collection<DocTypePermittedVo> docTypePermitted) throws DogmaException
	{
		HashMap<String, Integer> messages = null;

		try
		{
			// Chequeo si existe otro con el  mismo nombre
			if (ProcessDAO.getInstance().existProcess(con, userData.getEnvironmentId(), processDefVo.getProName(), null))
			{
				// existe un proceso con este nombre.
				ArrayList<String> params = new ArrayList<String>();
				params.add(processDefVo.getProName());
				throw new DogmaException("msgProcExi", params);
			}

			// Check unique ID
			if (ProcessDAO.getInstance().checkUniqueId(con, userData.getEnvironmentId(), processDefVo.getProUniqueId(), null))
			{
				// the Process Id exists
				ArrayList<String> params = new ArrayList<String>();
				params.add(processDefVo.getProUniqueId());
				throw new DogmaException("msgProcIdExi", params);
			}

			if (schemaVo != null)
			{
				insertNewSchemaCube(con, conBI, processDefVo, schemaVo, voCube, schemaInfoVo, collProfVo, userData.getUserId(), false);
			}

			// Validation messages are returned to the caller. The DocumentService and DAO steps
			// below use the process id left on processDefVo after this call.
			messages = WorkflowFacade.getInstance().validateProcess(con, processDefVo, processDefVo.getProDefinitionXml(), exclusive, userData, validateRoleMappings,
					isImportProcess);

			/**
			 * Se copian los documentos del proceso.
			 */
			DocumentService.getInstance().moveDocuments(con, processDefVo, docsVo, userData);

			// generando el control de concurrencia.
			GenericDAO.getInstance().insertBlockRecord(con, processDefVo.getEnvId(), "Y", processDefVo.getProId(), -1);

			// logica para agregar la funcionalidad del proceso y su respectiva
			// asociacion con un perfil de seguridad.
			ProcessService.getInstance().createUpdateFunctionality(con, processDefVo, userData);
			if (schemaVo != null)
			{
				/* Actualizacion del xml que define el esquema */
				Collection<CubeInfoVo> collCubeInfoVo = schemaInfoVo.getCubes();

				for (CubeInfoVo cubeInfoVo : collCubeInfoVo)
				{
					// Reemplazo los ?1 por el id del proceso y ?2 por el id del
					// env
					ViewInfoVo viewInfoVo = cubeInfoVo.getView();
					SqlInfoVo sqlInfoVo = viewInfoVo.getSql();
					sqlInfoVo.setValue(sqlInfoVo.getValue().replace("?1", processDefVo.getProId().toString()).replace("?2", processDefVo.getEnvId().toString()));
					viewInfoVo.setSql(sqlInfoVo);
				}

				// Guardo la definicion del esquema
				BIFacade.getInstance().insertSchemaXmlDef(conBI, schemaVo.getSchemaId(), schemaInfoVo.toXml(), true);
			}

			if (voCollRedAttributes != null)
			{
				// Persisto las columnas que se tienen que cargar de forma
				// redundante
				for (ProcessDwColumnVo attVo : voCollRedAttributes)
				{
					attVo.setEntitySyncType(1);
					attVo.setProcessId(processDefVo.getProId());
					ProcessDwColumnDAO.getInstance().synchronizeDB(conBI, attVo, userData.getUserId());
				}
			}

			if (schemaVo != null)
			{
				BIFacade.getInstance().createSchemaDwProcessTable(con, conBI, processDefVo.getProId(), voCollRedAttributes, voCube.getEnvId(), userData.getUserId());
			}

			if (entFormVoCol != null)
			{
				// Persisto los formularios
				for (MonProFormVo entFrmVo : entFormVoCol)
				{
					entFrmVo.setEntitySyncType(1);
					entFrmVo.setProId(processDefVo.getProId());
					entFrmVo.setProVerId(processDefVo.getProVerId());
					MonProFormDAO.getInstance().synchronizeDB(con, entFrmVo, userData.getUserId());
				}
			}

			// Object permissions and permitted document types are attached to the new process id
			// with insert sync type 1.
			if (objAccsVo != null && objAccsVo.size() > 0)
			{
				// persist all permissions.
				for (ObjAccessVo objAccsVVo : objAccsVo)
				{
					objAccsVVo.setEntitySyncType(1);
					objAccsVVo.setObjAccId(processDefVo.getProId());
					ObjAccessDAO.getInstance().synchronizeDB(con, objAccsVVo, userData.getUserId());
				}
			}

			if (CollectionUtil.notEmpty(docTypePermitted))
			{
				for (DocTypePermittedVo docTypePermittedVo : docTypePermitted)
				{
					docTypePermittedVo.setEntitySyncType(1);
					docTypePermittedVo.setObjId(processDefVo.getProId());
					DocTypePermittedDAO.getInstance().synchronizeDB(con, docTypePermittedVo, userData.getUserId());
				}
			}

			// Si el process tiene asociado un proDocFields lo inserto
			if (processDefVo.getProDocFields() != null)
			{
				processDefVo.getProDocFields().setEntitySyncType(1);
				processDefVo.getProDocFields().setProId(processDefVo.getProId());
				processDefVo.getProDocFields().setEnvId(processDefVo.getEnvId());
				ProDocFieldsDAO.getInstance().synchronizeDB(con, processDefVo.getProDocFields(), userData.getUserId());
			}

			// Si el processDefVo tiene datos en el
			// DocEventsVo los agrego
			if (processDefVo.getProDocEvents() != null && processDefVo.getProDocEvents().size() != 0)
			{
				// Persisto los Events de document para el proceso
				for (ProDocEventsVo proEveVo : processDefVo.getProDocEvents())
				{
					proEveVo.setProId(processDefVo.getProId());
					proEveVo.setEnvId(processDefVo.getEnvId());
					proEveVo.setEntitySyncType(1);
					ProDocEventsDAO.getInstance().synchronizeDB(con, proEveVo, userData.getUserId());
				}
			}

			WsServices.getInstance().persistProcessWS(con, processDefVo, userData.getUserId());

			// Redundant cubes are loaded now. Others get a scheduled loader starting at
			// nextExecDate.
			if (schemaVo != null)
			{
				if (isRedundant)
				{
					BIFacade.getInstance().loadSchemaProcessCubeDataByFirstTime(con, conBI, processDefVo.getProId(), voCollRedAttributes, voCube.getEnvId(), userData);
				}
				else
				{
					SecurityFacade.getInstance().createSchedForLoadProcessCube(con, processDefVo, nextExecDate, voCube.getCubeName(), userData);
				}
			}
		}
		catch (DogmaException e)
		{
			// marco los documentos que fueron persistidos como nuevamente
			// nuevos
			DocumentService.getInstance().markInsertedDocumentsNew(docsVo);
			throw e;
		}
		catch (Exception e)
		{
			// marco los documentos que fueron persistidos como nuevamente
			// nuevos
			DocumentService.getInstance().markInsertedDocumentsNew(docsVo);
			throw new DogmaException(e);
		}

		return messages;
	}

	/**
	 * Metodo para avisar en el caso de que las pools a las que pertenecen los
	 * usuarios asignados a los tasks no tiene roles que permitan la ejecucion
	 *
	 * @param con
	 *            connection
	 * @param processDefVo
	 *            proDefinitionVo
	 * @param userData
	 *            User DaTa
	 * @return boolean to warn the user not in pools
	 * @throws DogmaException
	 *             Dogma Exception
	 */
	public boolean warnUserNotInPools(DBConnection con, ProDefinitionVo processDefVo, UserData userData) throws DogmaException
	{

		try
		{
			return WorkflowFacade.getInstance().verifyProcess(con, processDefVo, processDefVo.getProDefinitionXml(), userData);
		}
		catch (DogmaException t)
		{
			throw t;
		}
		catch (Exception e)
		{
			throw new DogmaException(e);
		}

	}

	/**
	 * Ejecuta todos los pasos necesarios para la actualizacion de una
	 * definicion de proceso.
	 *
	 * @param con
	 *            connection
	 * @param conBI
	 *            DW connection.
	 * @param processDefVo
	 *            inicializado
	 * @param docsVo
	 *            Documentos referidos dentro del proceso
	 * @param entFormVoCol
	 *            formularios de monitoreo del proceso
	 * @param objAccsVo
	 *            Objetos referidos a permisos de acceso
	 * @param exclusive
	 *            flag pasado a la administracion del proceso
	 * @param schemaVo
	 *            VO de Esquema para la sincronizacion
	 * @param voCube
	 *            VO de cubo
	 * @param schemaInfoVo
	 *            Objeto que contiene la definicion del
	 *            esquema
	 * @param voCollRedAttributes
	 *            Collection con los ProcessDwColumnVo
	 *            para los atributos de negocio que se van a cargar de forma
	 *            redundante
	 * @param collProfVo
	 *            Collection con los ProfileVo de los
	 *            perfiles previamente seteados por el usuario para que el cubo
	 *            sea visto
	 * @param schedVo
	 *            SchBusClaActivityVo del loader
	 * @param isRedundant
	 *            flag que indica si el cubo
	 *            tendra caches de datos
	 * @param nextExecDate
	 *            Fecha en la que se tiene que realizar
	 *            la proxima carga
	 * @param removeFromScenarios
	 *            indica si el proceso se quita de los escenarios
	 * @param userData
	 *            User Data
	 * @param migrateOldTasks
	 *            migrate Old Tasks flag
	 * @param docTypePermitted
	 *            tipos de documentos permitidos
	 * @return ProAdmResultVo
	 * @throws DogmaException
	 *             DogmaException
	 */
	public ProAdmResultVo updateProcess(DBConnection con, DBConnection conBI, ProDefinitionVo processDefVo, Collection<DocumentVo> docsVo,
			Collection<MonProFormVo> entFormVoCol, Collection<ObjAccessVo> objAccsVo, Boolean exclusive, SchemaVo schemaVo, CubeVo voCube, SchemaInfoVo schemaInfoVo,
			Collection<ProcessDwColumnVo> voCollRedAttributes, Collection<ProfileVo> collProfVo, SchBusClaActivityVo schedVo, boolean refreshJustXDDMs,
			boolean updateCube, boolean isRedundant, Date nextExecDate, boolean updateCubeSched, boolean removeFromScenarios, UserData userData, boolean migrateOldTasks,
			Collection<DocTypePermittedVo> docTypePermitted) throws DogmaException
	{

		try
		{
			// Chequeo si existe otro con el mismo nombre
			if (ProcessDAO.getInstance().existProcess(con, userData.getEnvironmentId(), processDefVo.getProName(), processDefVo.getProId()))
			{
				// existe un proceso con este nombre.
				ArrayList<String> params = new ArrayList<String>();
				params.add(processDefVo.getProName());
				throw new DogmaException("msgProcExi", params);
			}
			else
			{
				// Check unique ID
				if (ProcessDAO.getInstance().checkUniqueId(con, userData.getEnvironmentId(), processDefVo.getProUniqueId(), processDefVo.getProId()))
				{
					// the Process Id exists
					ArrayList<String> params = new ArrayList<String>();
					params.add(processDefVo.getProUniqueId());
					throw new DogmaException("msgProcIdExi", params);
				}
			}

			// Verifico si el proceso ya fue instanciado
			boolean alreadySeen = ProInstanceDAO.getInstance().hasProcessBeenInstanced(con, processDefVo.getEnvId(), processDefVo.getProId(),
					processDefVo.getProVerId());
			// Once the version has instances and a cube schedule update is requested for a saved,
			// non-temporary process, the DataWarehouse is not touched here. The process is only
			// flagged for a later cube update, and only if the schema changed or no cube exists
			// yet.
			if (alreadySeen && updateCubeSched && processDefVo.getProId() != null && !DogmaConstants.DB_TRUE_INT.equals(processDefVo.getProTemporary()))
			{
				// El proceso ya fue instanciado: solo se marca que hay que actualizar el cubo
				if (schemaVo != null && (schemaVo.isSchemaHasChanged() || processDefVo.getCubeId() == null))
				{
					processDefVo.setCubeUpdate(true);
				}
			}
			else if (schemaVo != null)
			{
				if (processDefVo.getCubeId() != null)
				{
					CubeVo tempCubeVo = BIFacade.getInstance().getCubeById(conBI, voCube.getCubeId());

					boolean nameChanged = !voCube.getCubeName().equals(tempCubeVo.getCubeName());

					// Para el caso de que haya cambiado el nombre chequeo si tiene un scheduler
					String schedName = "BI PROCESS LOADER " + tempCubeVo.getCubeName().toUpperCase();
					schedName = (schedName.length() > 50 ? schedName.substring(0, 50) : schedName);

					SchBusClaActivityVo schedVoTemp = SecurityFacade.getInstance().getScheduler(con, processDefVo.getEnvId(), schedName);
					boolean insertedNewScheduler = false;

					// Realizo la actualizacion del DataWarehouse
					int columnsChanged = syncProcessCube(con, conBI, processDefVo, voCollRedAttributes, collProfVo, schemaVo, schemaInfoVo, voCube, isRedundant,
							nextExecDate, userData);
					// The loader scheduler is dropped and created again only for non-redundant
					// cubes, and only when syncProcessCube returns 2, the value that also triggers
					// the table rebuild.
					if (!isRedundant && columnsChanged == 2)
					{
						if (schedVoTemp != null)
						{
							schedVoTemp.setEntitySyncType(5);
							SchBusClaActivityDAO.getInstance().synchronizeDB(con, schedVoTemp, userData.getUserId());
						}

						SecurityFacade.getInstance().createSchedForLoadProcessCube(con, processDefVo, nextExecDate, voCube.getCubeName(), userData);
					}
					if (schedVoTemp != null && nameChanged)
					{
						// Actualizo el nombre del schedulable
						String voCubeSchedName = "BI PROCESS LOADER " + voCube.getCubeName().toUpperCase();
						schedVoTemp.setSchName(voCubeSchedName.length() > 50 ? voCubeSchedName.substring(0, 50) : voCubeSchedName);
						schedVoTemp.setEntitySyncType(3);
						SchBusClaActivityDAO.getInstance().synchronizeDB(con, schedVoTemp, userData.getUserId());

					}
				}
				else
				{
					if (voCube.getCubeId() == null)
					{
						insertNewSchemaCube(con, conBI, processDefVo, schemaVo, voCube, schemaInfoVo, collProfVo, userData.getUserId(), true);

						if (voCollRedAttributes != null)
						{
							// Persisto las columnas que se tienen que cargar de forma redundante
							for (ProcessDwColumnVo attVo : voCollRedAttributes)
							{
								attVo.setEntitySyncType(1);
								attVo.setProcessId(processDefVo.getProId());
								ProcessDwColumnDAO.getInstance().synchronizeDB(conBI, attVo, userData.getUserId());
							}
						}

						BIFacade.getInstance().createSchemaDwProcessTable(con, conBI, processDefVo.getProId(), voCollRedAttributes, voCube.getEnvId(),
								userData.getUserId());
						if (isRedundant)
						{
							// After a new cube is made for a process that is being updated, the
							// DataWarehouse process data is refreshed before the first cube load.
							BIEngine.updateDwProcessForProcess(con, conBI, voCube.getEnvId(), false, processDefVo.getProId(), userData);
							BIFacade.getInstance().loadSchemaProcessCubeDataByFirstTime(con, conBI, processDefVo.getProId(), voCollRedAttributes, voCube.getEnvId(),
									userData);
						}
						else
						{
							SecurityFacade.getInstance().createSchedForLoadProcessCube(con, processDefVo, nextExecDate, voCube.getCubeName(), userData);
						}
					}
					else
					{
						processDefVo.setCubeIdCmp(voCube.getCubeId());
					}
				}
			}

			Collection<ObjAccessVo> colObjAcessVo = ObjAccessDAO.getInstance().getPermissions(con, processDefVo.getEnvId(), processDefVo.getProId(), 10);

			// Only the differences against the stored permissions are written, and each keeps the
			// sync type set by the comparison.
			Collection<ObjAccessVo> oldAccsCol = DogmaUtil.compareCollections(objAccsVo, colObjAcessVo, 2, 5);

			// sincronizo los permisos de acceso.
			if (oldAccsCol != null)
			{
				for (ObjAccessVo oav : oldAccsCol)
				{
					ObjAccessDAO.getInstance().synchronizeDB(con, oav, userData.getUserId());
				}
			}

			// Actualizacion de tipos de documentos permitidos para asociar
			Collection<DocTypePermittedVo> oldDocTypePermitted = DocTypePermittedDAO.getInstance().getDocTypePermitted(con, processDefVo.getEnvId(), processDefVo.getProId(),
					"P");

			// Document types are read with "P" for process and compared the same way. Only changes
			// are written.
			Collection<DocTypePermittedVo> newDocTypePerm = DogmaUtil.compareCollections(docTypePermitted, oldDocTypePermitted, 2, 5);

			// Se persisten los cambios
			if (CollectionUtil.notEmpty(newDocTypePerm))
			{
				for (DocTypePermittedVo dtp : newDocTypePerm)
				{
					DocTypePermittedDAO.getInstance().synchronizeDB(con, dtp, userData.getUserId());
				}
			}

			// Si el process tiene asociado un proDocFields lo persisto
			if (processDefVo.getProDocFields() != null)
			{
				processDefVo.getProDocFields().setEntitySyncType(2);
				processDefVo.getProDocFields().setProId(processDefVo.getProId());
				ProDocFieldsDAO.getInstance().synchronizeDB(con, processDefVo.getProDocFields(), userData.getUserId());
			}

			// Elimino todos los eventos de documentos del process
			Collection<ProDocEventsVo> colProEveVo = ProDocEventsDAO.getInstance().getAllEventsForProcess(con, processDefVo.getEnvId(), processDefVo.getProId());

			for (ProDocEventsVo delEveVo : colProEveVo)
			{
				delEveVo.setEntitySyncType(5);
				ProDocEventsDAO.getInstance().synchronizeDB(con, delEveVo, userData.getUserId());
			}

			// Si el processDefVo tiene datos en el
			// DocEventsVo los agrego
			if (processDefVo.getProDocEvents() != null && processDefVo.getProDocEvents().size() > 0)
			{
				// Persisto los Events de document para el proceso
				for (ProDocEventsVo proEveVo : processDefVo.getProDocEvents())
				{
					proEveVo.setEnvId(processDefVo.getEnvId());
					proEveVo.setProId(processDefVo.getProId());
					proEveVo.setEntitySyncType(1);
					ProDocEventsDAO.getInstance().synchronizeDB(con, proEveVo, userData.getUserId());
				}
			}

			// Se guardan las modificaciones realizadas en el proceso
			ProAdmResultVo proAdmResultVo;
			// BPMN processes (isBpmn 1) go through the variant that takes migrateOldTasks. Others
			// go through the plain admin call.
			if (processDefVo.getIsBpmn() != null && processDefVo.getIsBpmn().equals(1))
			{
				proAdmResultVo = WorkflowFacade.getInstance().processAdminWithFlag(con, processDefVo, processDefVo.getProDefinitionXml(), exclusive, userData,
						migrateOldTasks);
			}
			else
			{
				proAdmResultVo = WorkflowFacade.getInstance().processAdmin(con, processDefVo, processDefVo.getProDefinitionXml(), exclusive, userData);
			}

			/**
			 * Documentos.
			 */
			if (exclusive != null && exclusive.booleanValue())
			{
				if (docsVo != null)
				{
					for (DocumentVo docVo : docsVo)
					{
						DocumentService.getInstance().synchronizeRelation(con, docVo, processDefVo, 1, userData.getUserId());
					}
				}

				NaturalLanguageService.getInstance().updateNatLanguageForProcess(con, userData.getEnvironmentId(), processDefVo.getProId(), processDefVo.getProVerId(),
						userData.getUserId());

			}

			// Generando la funcionalidad para seguridad.
			ProcessService.getInstance().createUpdateFunctionality(con, processDefVo, userData);

			Collection<MonProFormVo> oldMonProFormsVo = MonProFormDAO.getInstance().getMonProcessForms(con, processDefVo.getEnvId(), processDefVo.getProId(),
					processDefVo.getProVerId(), true);

			// comparisons.
			Collection<MonProFormVo> monProFormsVo = DogmaUtil.compareCollections(entFormVoCol, oldMonProFormsVo, 2, 5);

			if (monProFormsVo != null)
			{
				for (MonProFormVo monFormVo : monProFormsVo)
				{
					// Sync type 6 on a monitoring form cascades, with the same type, to the entity
					// form links of that process version before the form itself is synchronized.
					if (6 == monFormVo.getEntitySyncType())
					{
						Collection<ProEleBusEntFormVo> procElEntForm = ProEleBusEntFormDAO.getInstance()
								.getProcessEntityForms(con, monFormVo.getEnvId(), monFormVo.getProId(), monFormVo.getProVerId());

						if (procElEntForm != null)
						{

							for (ProEleBusEntFormVo procEntFrm : procElEntForm)
							{
								procEntFrm.setEntitySyncType(monFormVo.getEntitySyncType());
								ProEleBusEntFormDAO.getInstance().synchronizeDB(con, procEntFrm, userData.getUserId());
							}
						}

					}

					// Every synchronized monitoring form is stamped with the current version id,
					// whatever version it was read with.
					monFormVo.setProVerId(processDefVo.getProVerId());
					MonProFormDAO.getInstance().synchronizeDB(con, monFormVo, userData.getUserId());
				}
			}

			// Si el proceso ya fue instanciado se informa si hubo cambios en el cubo
			if (alreadySeen && updateCubeSched && schemaVo != null && processDefVo.getCubeId() != null)
			{
				CubeVo tempCubeVo = BIFacade.getInstance().getCubeById(conBI, voCube.getCubeId());

				boolean nameChanged = !voCube.getCubeName().equals(tempCubeVo.getCubeName());
				boolean descChanged = !voCube.getCubeDesc().equals(tempCubeVo.getCubeDesc());
				// This is true when exactly one of updateCube and refreshJustXDDMs is set. It
				// counts as a schedule change.
				boolean changeSched = updateCube != refreshJustXDDMs;

				// Verifico si hubo cambio en las columnas de la tabla
				Collection<ProcessDwColumnVo> actualoldCollProcessDwColumnVo = ProcessDwColumnDAO.getInstance().getProcessDwColumns(conBI, processDefVo.getProId(),
						processDefVo.getEnvId());

				Collection<ProcessDwColumnVo> modifColumn = DogmaUtil.compareCollections(voCollRedAttributes, actualoldCollProcessDwColumnVo, 2, 5);
				boolean hasChangeColumns = false;
				// Any compared column with a sync type other than 0 counts as a change.
				if (modifColumn != null)
				{
					for (ProcessDwColumnVo vo : modifColumn)
						if (vo.getEntitySyncType() != 0)
						{
							hasChangeColumns = true;
						}
				}

				// Verifico si hubo cambio en los perfiles asociados
				Collection<ProfileVo> oldAssocProfiles = SecurityFacade.getInstance().getCubeNavigatorAllProfiles(con, voCube.getCubeId());

				Collection<ProfileVo> profileCol = DogmaUtil.compareCollections(collProfVo, oldAssocProfiles, 2, 5);
				boolean hasChangeProfiles = false;
				if (profileCol != null)
				{
					// Any compared profile with a sync type other than 0 counts as a change.
					for (ProfileVo vo : profileCol)
						if (vo.getEntitySyncType() != 0)
						{
							hasChangeProfiles = true;
						}
				}

				// Any change to the cube's name, description, schedule, columns or profiles is
				// reported to the caller through changeCube. A result object is created if the
				// workflow call returned none.
				if (nameChanged || descChanged || changeSched || hasChangeColumns || hasChangeProfiles)
				{
					if (proAdmResultVo == null)
					{
						proAdmResultVo = new ProAdmResultVo();
					}
					proAdmResultVo.setChangeCube(true);
				}
			}
			else if (updateCubeSched && schemaVo == null && processDefVo.getCubeId() != null)
			{
				if (proAdmResultVo == null)
				{
					proAdmResultVo = new ProAdmResultVo();
				}
				proAdmResultVo.setChangeCube(true);
			}

			if (removeFromScenarios)
			{
				DesignFacade.getInstance().removeProcessOfScenarios(con, processDefVo.getEnvId(), processDefVo.getProId(), userData);
				// When the process is removed from scenarios, the caller always receives null,
				// whatever was collected above.
				proAdmResultVo = null;
			}

			return proAdmResultVo;
		}
		catch (DogmaException e)
		{
			// limpio la referencia del id del cubo.
			if (voCube != null)
			{
				// The cube id is cleared so that a retry with the same VO takes the "no cube yet"
				// branch again and does not point at a cube from the failed attempt.
				voCube.setCubeId(null);
			}

			// marco los documentos que fueron persistidos como nuevamente
			// nuevos
			DocumentService.getInstance().markInsertedDocumentsNew(docsVo);
			throw e;
		}
		catch (Exception e)
		{
			if (voCube != null)
			{
				voCube.setCubeId(null);
			}

			// marco los documentos que fueron persistidos como nuevamente
			// nuevos
			DocumentService.getInstance().markInsertedDocumentsNew(docsVo);
			throw new DogmaException(e);
		}
	}

	/**
	 * Clona un proceso pasado como parametro bajo un nuevo nombre
	 *
	 * @param con
	 *            contexto de ejecucion.
	 * @param conBI
	 *            DW contexto de ejecucion.
	 * @param processDefVo
	 *            VO Proceso a clonar
	 * @param docsVo
	 *            Documentos referidos del proceso
	 * @param mFormVoCol
	 *            formularios de monitoreo
	 * @param exclusive
	 *            flag pasado al workflow
	 * @param userData
	 *            User DaTa
	 * @param cloneCube
	 *            flag for clone Cube
	 * @throws DogmaException
	 *             dogma Exception
	 */
	public void cloneProcess(DBConnection con, DBConnection conBI, ProDefinitionVo processDefVo, Collection<DocumentVo> docsVo, Collection<MonProFormVo> mFormVoCol,
			boolean exclusive, UserData userData, boolean cloneCube) throws DogmaException
	{
		try
		{
			if (ProcessDAO.getInstance().existProcess(con, userData.getEnvironmentId(), processDefVo.getProName(), null))
			{
				// existe un proceso con este nombre.
				ArrayList<String> params = new ArrayList<String>();
				params.add(processDefVo.getProName());
				throw new DogmaException("msgProcExi", params);
			}

			Integer oldProcId = processDefVo.getProId();
			Integer oldfncId = processDefVo.getFncId();

			// The ids are cleared so the workflow call creates a new process. The old id is kept
			// in oldProcId for copying the cube, permissions, document types and translations
			// below.
			processDefVo.setProId(null);
			processDefVo.setProVerId(null);

			// Check unique ID
			if (ProcessDAO.getInstance().checkUniqueId(con, userData.getEnvironmentId(), processDefVo.getProUniqueId(), null))
			{
				// the Process Id exists
				ArrayList<String> params = new ArrayList<String>();
				params.add(processDefVo.getProUniqueId());
				throw new DogmaException("msgProcIdExi", params);
			}

			// Cloning a cube happens in two steps around the workflow call. Step 1 runs before the
			// new process exists. Step 2, below, needs the new process id. Without cloneCube the
			// clone is left without a cube.
			if (cloneCube && processDefVo.getCubeId() != null)
			{
				// Clono el cubo del proceso original
				BIFacade.getInstance().cloneSchemaEntOrProcCubeStep1(con, conBI, processDefVo, userData.getUserId());
			}
			else
			{
				// El proceso clonado queda sin cubo
				processDefVo.setCubeId(null);
			}

			if (processDefVo.getIsBpmn() != null && processDefVo.getIsBpmn().equals(1))
			{
				WorkflowFacade.getInstance().validateProcess(con, processDefVo, processDefVo.getProDefinitionXml(), exclusive, userData, false, false);

			}
			else
			{

				WorkflowFacade.getInstance().deployProcess(con, processDefVo, processDefVo.getProDefinitionXml(), exclusive, userData);
			}
			// generando el control de concurrencia.
			GenericDAO.getInstance().insertBlockRecord(con, processDefVo.getEnvId(), "Y", processDefVo.getProId(), -1);

			// Step 2 copies from the latest version of the original process and is skipped when
			// there is no DataWarehouse connection.
			if (cloneCube && processDefVo.getCubeId() != null && conBI != null)
			{
				// Completo el clonado del cubo con la ultima version del proceso original
				Integer proLastProVerId = ProcessDAO.getInstance().getLastProVersion(con, processDefVo.getEnvId(), oldProcId);
				ProcessVo oldProcVo = ProcessDAO.getInstance().getProcessVo(con, processDefVo.getEnvId(), oldProcId, proLastProVerId);
				BIFacade.getInstance().cloneSchemaEntOrProcCubeStep2(con, conBI, oldProcVo, processDefVo, userData.getUserId());
			}

			// Generando la funcionalidad para seguridad.
			processDefVo.setFncId(null);
			processDefVo.setFunctionalityVo(null);
			ProcessService.getInstance().createUpdateFunctionality(con, processDefVo, userData);

			if (mFormVoCol != null)
			{
				// Persisto los formularios
				for (MonProFormVo entFrmVo : mFormVoCol)
				{
					entFrmVo.setEntitySyncType(1);
					entFrmVo.setProId(processDefVo.getProId());
					entFrmVo.setProVerId(processDefVo.getProVerId());
					MonProFormDAO.getInstance().synchronizeDB(con, entFrmVo, userData.getUserId());
				}
			}

			// reseteo las publicaciones de web services ya que el proceso es nuevo
			processDefVo.setWsPublicationVo(null);
			processDefVo.setProWsPublications(null);
			processDefVo.setProWsAttributes(null);

			if (processDefVo.getElements() != null)
			{
				for (ProElementVo elementVo : processDefVo.getElements())
				{
					elementVo.setWsPublicationVo(null);
				}
			}

			final DocumentManager documentManager = DocumentAccessor.getInstance().getDocumentManager(con);

			// Upload and attach documents
			if (docsVo != null)
			{
				for (DocumentVo docVo : docsVo)
				{
					// Each document is re-read with its permissions, marked as a new version and
					// downloaded, so moveDocuments stores a separate copy for the clone.
					docVo.setEntitySyncType(1);
					// Copies of the definition of document permissions.
					docVo.setDocPermissions(DocPermissionDAO.getInstance().getDocPermissions(con, processDefVo.getEnvId(), docVo.getDocId()));

					// The copy is stored as a new document
					docVo.setNewVersion(true);

					// Download the document
					documentManager.downloadDocument(docVo, userData);
				}

				DocumentService.getInstance().moveDocuments(con, processDefVo, docsVo, userData);
			}

			// Si el process tiene asociado un proDocFields lo inserto
			if (processDefVo.getProDocFields() != null)
			{
				processDefVo.getProDocFields().setEntitySyncType(1);
				processDefVo.getProDocFields().setProId(processDefVo.getProId());
				processDefVo.getProDocFields().setEnvId(processDefVo.getEnvId());
				ProDocFieldsDAO.getInstance().synchronizeDB(con, processDefVo.getProDocFields(), userData.getUserId());
			}

			// Si el processDefVo tiene datos en el
			// DocEventsVo los agrego
			if (processDefVo.getProDocEvents() != null && processDefVo.getProDocEvents().size() != 0)
			{
				// Persisto los Events de document para el proceso
				for (ProDocEventsVo proEveVo : processDefVo.getProDocEvents())
				{
					proEveVo.setProId(processDefVo.getProId());
					proEveVo.setEnvId(processDefVo.getEnvId());
					proEveVo.setEntitySyncType(1);
					ProDocEventsDAO.getInstance().synchronizeDB(con, proEveVo, userData.getUserId());
				}
			}

			WsServices.getInstance().persistProcessWS(con, processDefVo, userData.getUserId());

			// Copio los permisos
			Collection<ObjAccessVo> docProcPermissions = DesignFacade.getInstance().getPermissions(con, processDefVo.getEnvId(), oldProcId, 10);
			if (docProcPermissions != null)
			{
				for (ObjAccessVo objAccessVo : docProcPermissions)
				{
					objAccessVo.setEntitySyncType(1);
					// Permissions are read from the original process and inserted again under the
					// new process id.
					objAccessVo.setObjIdCmp(processDefVo.getProId());
					ObjAccessDAO.getInstance().synchronizeDB(con, objAccessVo, userData.getUserId());
				}
			}

			// Copio la asociacion con los tipos de documentos (si la tiene)
			Collection<DocTypePermittedVo> docProcTypesPermited = DocTypePermittedDAO.getInstance().getDocTypePermitted(con, processDefVo.getEnvId(), oldProcId, "P");

			if (CollectionUtil.notEmpty(docProcTypesPermited))
			{
				for (DocTypePermittedVo objAccessVo : docProcTypesPermited)
				{
					objAccessVo.setEntitySyncType(1);
					objAccessVo.setObjId(processDefVo.getProId());
					DocTypePermittedDAO.getInstance().synchronizeDB(con, objAccessVo, userData.getUserId());
				}
			}

			TranslationService.getInstance().cloneTranslation(con, userData.getEnvironmentId(), oldProcId, processDefVo.getProId(), "P");

			if (oldfncId != null)
			{
				// inserto las traducciones de la funcionalidad.
				TranslationService.getInstance().cloneTranslation(con, userData.getEnvironmentId(), oldfncId, processDefVo.getFncId(), "U");
			}
		}
		catch (DogmaException e)
		{
			// marco los documentos que fueron persistidos como nuevamente
			// nuevos
			DocumentService.getInstance().markInsertedDocumentsNew(docsVo);
			throw e;
		}
		catch (Exception e)
		{
			// marco los documentos que fueron persistidos como nuevamente
			// nuevos
			DocumentService.getInstance().markInsertedDocumentsNew(docsVo);
			throw new DogmaException(e);
		}

	}

	/**
	 * Reinserta en el regitro vigente del proceso la version de proceso
	 * especificada.
	 *
	 * @param con
	 *            Contexto de ejecucion.
	 * @param envId
	 *            Id del entorno.
	 * @param proId
	 *            Id del proceso a recuperar.
	 * @param proVerId
	 *            Id de la version especifica del proceso a recuperar.
	 * @param userData
	 *            Datos del usuario
	 * @throws DogmaException
	 *             Exception generica en caso de errores tecnicos.
	 */
	public void recoverVersion(DBConnection con, Integer envId, Integer proId, Integer proVerId, UserData userData) throws DogmaException
	{
		try
		{
			// obtengo la version del proceso a recuperar.

			ProDefinitionVo proDefVo = ProcessDAO.getInstance().getProcessDefinition(con, envId, proId, proVerId, userData.getLabelSetId(), userData.getLangId());
			// The version's XML is generated first. The BPMN map of that same version becomes the
			// definition to restore. get(0) requires that version to have a map row; getBPMNXML
			// returns an empty list when there is none.
			proDefVo.generateProDefinitionXml();
			ArrayList<String> bpmnXml = getBPMNXML(con, proDefVo);
			ProDefinitionVo proDefXPDLVo = ProcessDAO.getInstance().getEmptyProcessDefinition(con, envId, proId, proVerId, userData.getLabelSetId(), userData.getLangId());

			// seteo la definicion BPMN de la version recuperada
			proDefXPDLVo.setProDefinitionXml(bpmnXml.get(0));

			if (proDefXPDLVo.getEntityProcessVo() == null)
			{
				proDefXPDLVo.setEntityProcessVo(BusEntProcessDAO.getInstance().getBusEntityByProcess(con, envId, proId));
			}

			// overwrite our old proceso definition.
			proVerId = ProcessDAO.getInstance().getLastProVersion(con, envId, proId);
			proDefXPDLVo.setProVerId(proVerId);

			if (proDefXPDLVo.getIsBpmn() != null && proDefXPDLVo.getIsBpmn().equals(1))
			{
				WorkflowFacade.getInstance().processAdminWithFlag(con, proDefXPDLVo, proDefXPDLVo.getProDefinitionXml(), true, userData, false);
			}
			else
			{
				WorkflowFacade.getInstance().processAdmin(con, proDefXPDLVo, proDefXPDLVo.getProDefinitionXml(), true, userData);
			}
		}
		catch (DogmaException t)
		{
			throw t;
		}
		catch (Exception e)
		{
			throw new DogmaException(e);
		}
	}

	/**
	 * Metodo que trata de chequear (traducir) la definicion de un proceso XPDL
	 * pasado por parametros
	 *
	 * @param con
	 *            connection
	 * @param processDefVo
	 *            proDefinitionVo
	 * @param userData
	 *            User Data
	 * @param systemFlag
	 *            system flag
	 * @throws DogmaException
	 *             Dogma Exception
	 */
	public void validateProcess(DBConnection con, ProDefinitionVo processDefVo, UserData userData, boolean systemFlag) throws DogmaException
	{
		try
		{
			ProDefinitionVo proVo = WorkflowFacade.getInstance().loadProcessDefinitionWithFlag(processDefVo, processDefVo.getProDefinitionXml(), userData, systemFlag);

			WorkflowFacade.getInstance().saveProcessDefinition(con, proVo, userData);

		}
		catch (DogmaException t)
		{
			throw t;
		}
		catch (Exception e)
		{
			throw new DogmaException(e);
		}
	}

	/**
	 * Elimina procesos del sistema.
	 *
	 * @param con
	 *            connection
	 * @param conBI
	 *            DW connection.
	 * @param processCol
	 *            procesos a eliminar.
	 * @param userData
	 *            User Data
	 * @throws DogmaException
	 *             Dogma Exception
	 * @return procesos no eliminados, procesos sin permiso y cantidad de eliminados
	 */
	public Collection<Object> removeProcess(DBConnection con, DBConnection conBI, Collection<ProcessVo> processCol, UserData userData) throws DogmaException
	{
		boolean connectedToBiSecure = DBManagerUtil.isBiSecure();
		Collection<Object> resp = new ArrayList<Object>();
		int deletedProcesses = 0;
		Collection<String> cantUnassignedProcesses = new ArrayList<String>();
		Collection<String> cantDeleteProcesses = new ArrayList<String>();

		try
		{
			for (ProcessVo procVo : processCol)
			{
				// Processes the user cannot write are only named in the second result list and are
				// not checked any further.
				if (DesignFacade.getInstance().checkUsrCanWrite(con, procVo.getEnvId(), procVo.getProId(), procVo.getPrjId(), 10, userData.getUserId()))
				{
					boolean removable = isProcessRemovable(con, procVo);

					boolean associatedWithCube = procVo.getCubeId() != null;
					boolean canDeleteCube = false;
					boolean removedFromProcess = false;

					if (associatedWithCube)
					{
						// This check runs before the removability check. A process linked to a
						// cube without a BI connection throws and stops the whole batch, including
						// processes later in the list.
						if (!connectedToBiSecure)
						{
							// Sin conexion a BI no se puede borrar el cubo
							throw new DogmaException(BIEngine.getBIConfErrorLbl());
						}
					}

					if (removable && associatedWithCube)
					{
						canDeleteCube = BIEngine.removeSchemaFromEntityOrProcess(con, procVo, null, userData.getUserId());
					}

					// A process is deleted only if it is removable and either has no cube or its
					// cube was removed first. The same condition is checked again below together
					// with the result of removeProcess, so the count only includes processes that
					// were actually deleted.
					if (removable && ((associatedWithCube && canDeleteCube) || !associatedWithCube))
					{
						removedFromProcess = removeProcess(con, conBI, procVo, userData);
					}

					// Si fue exitoso lo cuento
					if (removable && ((associatedWithCube && canDeleteCube) || !associatedWithCube) && removedFromProcess)
					{
						deletedProcesses++;
					}
					else
					{
						cantDeleteProcesses.add(procVo.getProName());
					}
				}
				else
				{
					cantUnassignedProcesses.add(procVo.getProName());
				}
			}

			// The response has a fixed order that callers read by position: first the names that
			// could not be deleted, then the names without write permission, then the Integer
			// count of deleted processes.
			resp.add(cantDeleteProcesses);
			resp.add(cantUnassignedProcesses);
			resp.add(deletedProcesses);

			return resp;
		}
		catch (DogmaException t)
		{
			throw t;
		}
		catch (Exception e)
		{
			throw new DogmaException(e);
		}

	}

	/**
	 * Metodo para regenerar las condiciones de una lista de procesos
	 *
	 * @param con
	 *            connection
	 * @param processCol
	 *            procesos.
	 * @param userData
	 *            User Data
	 * @throws DogmaException
	 *             Dogma Exception
	 */
	public void regenerateConditionProcess(DBConnection con, Collection<ProcessVo> processCol, UserData userData) throws DogmaException
	{

		if (processCol != null)
		{
			for (ProcessVo procVo : processCol)
			{
				// Processes without write permission are skipped silently.
				if (DesignFacade.getInstance().checkUsrCanWrite(con, procVo.getEnvId(), procVo.getProId(), procVo.getPrjId(), 10,
						userData.getUserId()))
				{
					ProcessService.getInstance().regenerateConditionProcess(con, procVo, userData);
				}
			}
		}

	}

	/**
	 * Inicializa los procesos de la lista sobre los que el usuario tiene
	 * permiso de escritura.
	 */
	public void initProcess(DBConnection con, DBConnection conBI, Collection<ProcessVo> processCol, UserData userData) throws DogmaException
	{

		if (processCol != null)
		{
			for (ProcessVo procVo : processCol)
			{
				// Processes without write permission are skipped silently.
				if (DesignFacade.getInstance().checkUsrCanWrite(con, procVo.getEnvId(), procVo.getProId(), procVo.getPrjId(), 10,
						userData.getUserId()))
				{
					ProcessService.getInstance().initProcess(con, conBI, procVo, userData);
				}
			}
		}

	}

	/**
	 * Genera una definicion de un proceso completo vacio (sin actividades).
	 *
	 * @param con
	 *            Contexto de ejecucion.
	 * @param envId
	 *            Id del entorno.
	 * @param proId
	 *            Id del proceso a recuperar.
	 * @param proVerId
	 *            Id de la version especifica del proceso a recuperar.
	 * @param labelSetId
	 *            Id del perfil.
	 * @param langId
	 *            Id del lenguaje.
	 * @return Definicion de proceso vacio.
	 * @throws DogmaException
	 *             Dogma Exception
	 */
	public ProDefinitionVo getEmptyProcessDefinition(DBConnection con, Integer envId, Integer proId, Integer proVerId, Integer labelSetId, Integer langId)
			throws DogmaException
	{
		try
		{
			return ProcessDAO.getInstance().getEmptyProcessDefinition(con, envId, proId, proVerId, labelSetId, langId);
		}
		catch (DAOException e)
		{
			// error en el acceso a datos.
			throw new DogmaException(e);
		}
	}

	/**
	 * Genera una definicion de un proceso completo (con sus actividades) sin la
	 * definicion del proceso, es decir su xml respectivo, el cual debe ser
	 * generado por el metodo generateProDefinitionXml de la clase
	 * ProDefinitionVo.
	 *
	 * @param con
	 *            Contexto de ejecucion.
	 * @param envId
	 *            Id del entorno.
	 * @param proId
	 *            Id del proceso a recuperar.
	 * @param proVerId
	 *            Id de la version especifica del proceso a recuperar.
	 * @param labelSetId
	 *            Id del perfil.
	 * @param langId
	 *            Id del lenguaje.
	 * @return Definicion de proceso.
	 * @throws DogmaException
	 *             Dogma Exception
	 */
	public ProDefinitionVo getProcessDefinition(DBConnection con, Integer envId, Integer proId, Integer proVerId, Integer labelSetId, Integer langId)
			throws DogmaException
	{
		try
		{
			// A null version means the latest version.
			if (proVerId == null)
			{
				// Si viene null la version tengo que traer la ultima
				proVerId = ProcessDAO.getInstance().getLastProVersion(con, envId, proId);
			}
			return ProcessDAO.getInstance().getProcessDefinition(con, envId, proId, proVerId, labelSetId, langId, false);
		}
		catch (DAOException e)
		{
			// error en el acceso a datos.
			throw new DogmaException(e);
		}
	}

	public ProDefinitionVo getProcessDefinition(DBConnection con, Integer envId, Integer proId, Integer proVerId, Integer labelSetId, Integer langId, boolean isForPrint)
			throws DogmaException
	{
		try
		{
			// Same rule as the six-argument overload. The print flag is passed through to the DAO.
			if (proVerId == null)
			{
				// Si viene null la version tengo que traer la ultima
				proVerId = ProcessDAO.getInstance().getLastProVersion(con, envId, proId);
			}
			return ProcessDAO.getInstance().getProcessDefinition(con, envId, proId, proVerId, labelSetId, langId, isForPrint);
		}
		catch (DAOException e)
		{
			// error en el acceso a datos.
			throw new DogmaException(e);
		}
	}

	public ArrayList<String> getBPMNXML(DBConnection con, ProDefinitionVo proDefVo) throws DogmaException
	{
		// When no map row exists, the list is empty. Otherwise it always has two entries, the data
		// and then the full data, with null stored as "".
		ArrayList<String> xpdlValues = new ArrayList<String>();
		try
		{
			ProXpdlMapVo proXpdlVo = ProXpdlMapDAO.getInstance().getProXpdlMapVo(con, proDefVo.getEnvId(), proDefVo.getProId(), proDefVo.getProVerId());
			if (proXpdlVo != null)
			{
				xpdlValues.add(proXpdlVo.getProXpdlData() != null ? proXpdlVo.getProXpdlData() : "");
				xpdlValues.add(proXpdlVo.getProXpdlDataFull() != null ? proXpdlVo.getProXpdlDataFull() : "");
			}
			return xpdlValues;
		}
		catch (DAOException e)
		{
			// error en el acceso a datos.
			throw new DogmaException(e);
		}

	}

	/**
	 * Genera el xml de impresion de la definicion de un proceso.
	 *
	 * @param con
	 *            Contexto de ejecucion.
	 * @param envId
	 *            Id del entorno.
	 * @param proId
	 *            Id del proceso a recuperar.
	 * @param proVerId
	 *            Id de la version especifica del proceso a recuperar.
	 * @param labelSetId
	 *            Id del perfil.
	 * @param langId
	 *            Id del lenguaje.
	 * @return xml para impresion.
	 * @throws DogmaException
	 *             Dogma Exception
	 */
	public String getProcessDefinitionForPrint(DBConnection con, Integer envId, Integer proId, Integer proVerId, Integer labelSetId, Integer langId)
			throws DogmaException
	{
		try
		{
			// A null version means the latest version. The print XML is generated from the loaded
			// definition.
			if (proVerId == null)
			{
				// Si viene null la version tengo que traer la ultima
				proVerId = ProcessDAO.getInstance().getLastProVersion(con, envId, proId);
			}
			return ProcessDAO.getInstance().getProcessDefinition(con, envId, proId, proVerId, labelSetId, langId).generateProDefinitionForPrintXml(con);
		}
		catch (DAOException e)
		{
			// error en el acceso a datos.
			throw new DogmaException(e);
		}
	}

	/**
	 * Devuelve los elementos que referencian al proceso pasado como parametro.
	 *
	 * @param con
	 *            Connection context.
	 * @param conBI
	 *            DW connection.
	 * @param envId
	 *            Id del ambiente
	 * @param proId
	 *            Id del proceso
	 * @return Collection of BasicVo
	 * @throws DogmaException
	 *             por error general en la ejecucion.
	 */
	public Collection<BasicVo> getProcessDependencies(DBConnection con, DBConnection conBI, Integer envId, Integer proId) throws DogmaException
	{
		try
		{
			// nombres de los procesos que usan este.
			Collection<BasicVo> colProcess = new ArrayList<BasicVo>();
			// Items of several kinds are collected in one list: processes, instances, monitors,
			// campaigns, natural-language entries, widgets, cubes, the entity, scenarios, the
			// functionality and documents.
			colProcess.addAll(ProcessDAO.getInstance().getProcDependencies(con, envId, proId));

			// nombres de las instancias de procesos
			colProcess.addAll(ProInstanceDAO.getInstance().getProcDependencies(con, envId, proId));

			// nombres de las monitorings de processos.
			colProcess.addAll(MonBusinessDAO.getInstance().getProcDependencies(con, envId, proId));

			// campañas que usan el proceso.
			colProcess.addAll(CampaignDAO.getInstance().getProcessDependencies(con, envId, proId));

			// lenguaje natural del proceso.
			colProcess.addAll(NatLanguageDAO.getInstance().getNatLangForElement(con, envId, proId, NatLanguageVo.TYPE_PROCESS));

			// Si tiene esquema asociado
			ProcessVo tempProVo = ProcessDAO.getInstance().getProcessVo(con, envId, proId, ProcessDAO.getInstance().getLastProVersion(con, envId, proId));
			// Widget and cube dependencies only apply when the latest version has a cube.
			if (tempProVo != null && tempProVo.getCubeId() != null)
			{
				Collection widgetVoCol = WidgetDAO.getInstance().getCubesDependencies(con, tempProVo.getCubeId());
				if (widgetVoCol != null && widgetVoCol.size() > 0)
				{
					colProcess.addAll(widgetVoCol);
				}
				// Cubos que usan el cubo del proceso
				Collection cubeViewVoCol = BIFacade.getInstance().getCubesUsingProcessCube(conBI, proId.intValue(), envId, tempProVo.getCubeId());

				if (cubeViewVoCol != null && cubeViewVoCol.size() > 0)
				{
					colProcess.addAll(cubeViewVoCol);
				}
			}

			// busco la entidad del proceso.
			BusEntProcessVo entVo = BusEntProcessDAO.getInstance().getBusEntityByProcess(con, envId, proId);

			if (entVo != null)
			{
				colProcess.add(entVo);
			}

			// obtengo los escenarios en los cuales el proceso esta siendo usado.
			colProcess.addAll(SimScenarioDAO.getInstance().getSimScenariosFromProcess(con, envId, proId));

			if (tempProVo != null && tempProVo.getFncId() != null)
			{
				FunctionalityVo fncVo = FunctionalityDAO.getInstance().getFunctionalityVo(con, tempProVo.getFncId());
				if (fncVo != null)
				{
					colProcess.add(fncVo);
				}
			}

			// se obtienen los documentos del process.
			colProcess.addAll(MonDocumentDAO.getInstance().getProcDependencies(con, envId, proId));

			return colProcess;
		}
		catch (DAOException e)
		{
			// error en el acceso a datos.
			throw new DogmaException(e);
		}
	}

	/**
	 * Devuelve los subprocesos de la ultima version activa del proceso pasado
	 * como parametro.
	 *
	 * @param con
	 *            Connection context.
	 * @param envId
	 *            Id del ambiente.
	 * @param proId
	 *            Id del proceso actual.
	 * @return Collection de ProcessVo.
	 * @throws DogmaException
	 *             dogma Exception
	 */
	public Collection<ProcessVo> getLastVerSubProcessess(DBConnection con, Integer envId, Integer proId) throws DogmaException
	{
		try
		{
			// Subprocesses come from the latest active version, not the latest version.
			return ProcessDAO.getInstance().getSubProcessess(con, envId, proId, ProcessDAO.getInstance().getLastActiveProVersion(con, envId, proId));
		}
		catch (DAOException e)
		{
			// error en el acceso a datos.
			throw new DogmaException(e);
		}
	}

	/**
	 * Obtiene los elementos de la ultima version activa de un proceso.
	 *
	 * @param con
	 *            Connection context
	 * @param envId
	 *            Id del ambiente
	 * @param proId
	 *            Id del proceso
	 * @return Collection of ProElementVo
	 * @throws DogmaException
	 *             Dogma Exception
	 */
	public Collection<ProElementVo> getProcessElements(DBConnection con, Integer envId, Integer proId) throws DogmaException
	{
		try
		{
			// Elements come from the latest active version.
			return ProElementDAO.getInstance().getProcessElements(con, envId, proId, ProcessDAO.getInstance().getLastActiveProVersion(con, envId, proId), false);
		}
		catch (DAOException e)
		{
			// error en el acceso a datos.
			throw new DogmaException(e);
		}
	}

	/**
	 * Metodo para probar una condicion compleja.
	 *
	 * @param con
	 *            connection
	 * @param envId
	 *            environment Id
	 * @param condition
	 *            condition
	 * @throws DogmaException
	 *             Dogma Exception
	 */
	public void validateCondition(DBConnection con, Integer envId, String condition) throws DogmaException
	{
		try
		{
			// A null condition is accepted without translating. Translation errors keep their
			// parameters in the DogmaException.
			if (condition != null)
			{
				ConditionTranslator.translateCondition(con, envId, condition, "", "", "", "");
			}
		}
		catch (DAOException de)
		{
			throw new DogmaException(de);
		}
		catch (WorkflowException he)
		{
			throw new DogmaException(he, he.getParams());
		}

	}

	/**
	 * Metodo que sirve para recuperar las columnas del DataWarehouse para el
	 * proceso
	 *
	 * @param connection
	 *            Connection de base de memoria
	 * @param idProcess
	 *            Id del proceso del cual se quieren
	 *            recuperar las columnas que se van a recargar en el DW
	 * @param envIdProcess
	 *            Id del Environment
	 * @return Una Collection de ProcessDwColumnVo
	 * @throws DogmaException
	 *             DogmaException
	 */
	public Collection<ProcessDwColumnVo> getDwColumns(DBConnection connection, Integer idProcess, Integer envIdProcess) throws DogmaException
	{
		try
		{
			return ProcessDwColumnDAO.getInstance().getProcessDwColumns(connection, idProcess, envIdProcess);
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
	}

	/**
	 * Metodo que sirve para recuperar una estimacion del tiempo en que se va a
	 * llevar a cabo la carga de un cubo
	 *
	 * @param connection
	 *            Connection de base de memoria
	 * @param processDef
	 *            ProDefinitionVo
	 * @param refferencedFormsVector
	 *            Vector con los formularios referenciados
	 *            por los atributos
	 * @param refferencedEntityCount
	 *            Cantidad de entidades referidas por el proceso
	 * @throws DogmaException
	 *             DogmaException
	 * @return El tiempo estimado que va a tomar la carga
	 */
	public String estimateCubeLoadTime(DBConnection connection, ProDefinitionVo processDef, String[] refferencedFormsVector, int refferencedEntityCount)
			throws DogmaException
	{
		Collection<String> params = new ArrayList<String>();
		double milliSecPerEntInst = 0.015;
		double millSecPerEnt = 4.250;
		int cantEntInst = 0;
		try
		{
			// Without a saved process id, no instances are counted and only the referenced
			// entities add to the estimate.
			if (processDef.getProId() != null)
			{
				cantEntInst = BusEntInstAttributeDAO.getInstance().getCantInstances(connection, processDef.getProId(), processDef.getEnvId(), refferencedFormsVector);
			}
			// Calculo el tiempo estimado de la carga a partir de la cantidad
			// de instancias y de entidades referidas
			int tiempoTotalMilisegundos = Double.valueOf(cantEntInst * milliSecPerEntInst + refferencedEntityCount * millSecPerEnt).intValue();
			tiempoTotalMilisegundos = tiempoTotalMilisegundos + (0) * 10;

			// Under 16 the message always shows the fixed range 5 to 20.
			if (tiempoTotalMilisegundos < 16)
			{
				String cantMsg = LabelManager.getName("msgEstTimeBetween");
				params.add("" + 5);
				params.add("" + 20);
				return StringUtil.parseMessage(cantMsg, params);
			}
			else
			{
				if (tiempoTotalMilisegundos < 60)
				{
					// From 16 to 59 the value is rounded to ten and shown as plus or minus 10. For
					// example, 23 rounds to 20 and shows 10 to 30, and 55 rounds to 50 and shows
					// 40 to 60.
					int cantAprox = roundToTen(tiempoTotalMilisegundos);
					String cantMsg = LabelManager.getName("msgEstTimeBetween");
					params.add(Integer.toString(cantAprox - 10));
					params.add(Integer.toString(cantAprox + 10));
					return StringUtil.parseMessage(cantMsg, params);
				}
				else
				{
					String cantMsg = LabelManager.getName("msgEstTimeMoreThan");
					// From 60 up only the whole quotient by 60 is shown. For example, 125 shows 2.
					params.add(Integer.toString(tiempoTotalMilisegundos / 60));
					return StringUtil.parseMessage(cantMsg, params);
				}
			}
		}
		catch (DogmaException t)
		{
			throw t;
		}
	}

	/**
	 * Servicio que devuelve los atributos de un proceso
	 *
	 * @param conn
	 *            Conexion a la base de datos
	 * @param proId
	 *            Identificador del proceso
	 * @param proVerId
	 *            Identificador de la version del proceso
	 * @return Datos de la definicion del atributo
	 * @throws DogmaException
	 *             Excepcion
	 */
	public Collection<AttributeVo> getRedundantAttributes(DBConnection conn, Integer proId, Integer proVerId) throws DogmaException
	{
		try
		{
			Collection<AttributeVo> voCollAttributes = AttributeDAO.getInstance().getProAttributes(conn, proId, proVerId);

			return voCollAttributes;
		}
		catch (Exception e)
		{
			throw new DogmaException(e);
		}

	}

	/**
	 * @param con
	 *            DBConnection
	 * @param envId
	 *            Integer
	 * @param proId
	 *            Integer
	 * @param subProcessIds
	 *            Collection<Integer>
	 * @throws DogmaException
	 * @return HashMap<Integer, Collection<Integer>>
	 */
	public HashMap<Integer, Collection<Integer>> loadSubProcessHash(DBConnection con, Integer envId, Integer proId, Collection<Integer> subProcessIds)
			throws DogmaException
	{

		HashMap<Integer, Collection<Integer>> subProcessHash = new HashMap<Integer, Collection<Integer>>();
		try
		{

			ProElementDAO.getInstance().getAllSubProcess(con, subProcessHash, envId, subProcessIds);
			return subProcessHash;
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}

	}

	/**
	 * Recupera la informacion de los atributos del proceso junto con las
	 * tareas que usan sus formularios.
	 *
	 * @param con
	 *            connection
	 * @param envId
	 *            environment Id
	 * @param proId
	 *            process Id
	 * @param proVerId
	 *            process version Id
	 * @return Collection of BusEntAttsInfoVo
	 * @throws DogmaException
	 *             DogmaException
	 */
	public Collection<BusEntAttsInfoVo> getProAttsInfo(DBConnection con, Integer envId, Integer proId, Integer proVerId) throws DogmaException
	{
		Collection<BusEntAttsInfoVo> procRefParams = new ArrayList<BusEntAttsInfoVo>();
		try
		{
			Collection<BusEntAttsInfoVo> procParams = ProcessDAO.getInstance().getBusProAttsInfo(con, envId, proId, proVerId);
			for (BusEntAttsInfoVo busEntAttsInfoVo : procParams)
			{// recorro los parametros guardados en la definicion de proceso.
				BusEntityVo entityVoTemp = null;
				if (busEntAttsInfoVo.getMapEntity() != null)
				{
					entityVoTemp = BusEntityService.getInstance().getBusEntityByName(con, busEntAttsInfoVo.getMapEntity(), envId);
					if (entityVoTemp != null)
					{
						busEntAttsInfoVo.setMapEntityId(entityVoTemp.getBusEntId());
					}
				}
				Integer formIdTemp = busEntAttsInfoVo.getFrmId();
				if (formIdTemp != null)
				{// los atributos importados desde un formulario buscarlos tambien en las tasks asociadas
					Collection cRelTasks = ProcessDAO.getInstance().getBusProAttsInfoTsk(con, envId, formIdTemp, proId);
					if (cRelTasks != null && cRelTasks.size() > 0)
					{
						boolean isFirst = true;
						Iterator iPsparamt = cRelTasks.iterator();

						while (iPsparamt.hasNext())
						{
							ProTaskVo proTaskVo = (ProTaskVo) iPsparamt.next();
							// The first related task fills in the original attribute row. Each
							// further task gets a copy of the attribute with that task's data. For
							// example, a form used by 3 tasks gives the original row plus 2
							// copies.
							if (isFirst)
							{
								if (proTaskVo.getProId() != null)
								{
									busEntAttsInfoVo.setProId(proTaskVo.getProId());
								}
								if (proTaskVo.getProName() != null)
								{
									busEntAttsInfoVo.setProName(proTaskVo.getProName());
								}
								if (proTaskVo.getTaskId() != null)
								{
									busEntAttsInfoVo.setTaskId(proTaskVo.getTaskId());
								}
								if (proTaskVo.getTaskName() != null)
								{
									busEntAttsInfoVo.setTaskName(proTaskVo.getTaskName());
								}
								isFirst = false;
							}
							else
							{
								BusEntAttsInfoVo busEntAttsInfoVoTemp = new BusEntAttsInfoVo();
								busEntAttsInfoVoTemp.setAttId(busEntAttsInfoVo.getAttId());
								busEntAttsInfoVoTemp.setAttName(busEntAttsInfoVo.getAttName());
								busEntAttsInfoVoTemp.setAttDesc(busEntAttsInfoVo.getAttDesc());
								busEntAttsInfoVoTemp.setAttType(busEntAttsInfoVo.getAttType());
								busEntAttsInfoVoTemp.setAttLabel(busEntAttsInfoVo.getAttLabel());
								busEntAttsInfoVoTemp.setObligatory(busEntAttsInfoVo.isObligatory());
								busEntAttsInfoVoTemp.setMapEntity(busEntAttsInfoVo.getMapEntity());
								busEntAttsInfoVoTemp.setFrmId(busEntAttsInfoVo.getFrmId());
								busEntAttsInfoVoTemp.setForm(busEntAttsInfoVo.getForm());
								busEntAttsInfoVoTemp.setProTskList(busEntAttsInfoVo.getProTskList());

								if (proTaskVo.getProId() != null)
								{
									busEntAttsInfoVoTemp.setProId(proTaskVo.getProId());
								}
								if (proTaskVo.getProName() != null)
								{
									busEntAttsInfoVoTemp.setProName(proTaskVo.getProName());
								}
								if (proTaskVo.getTaskId() != null)
								{
									busEntAttsInfoVoTemp.setTaskId(proTaskVo.getTaskId());
								}
								if (proTaskVo.getTaskName() != null)
								{
									busEntAttsInfoVoTemp.setTaskName(proTaskVo.getTaskName());
								}

								procRefParams.add(busEntAttsInfoVoTemp);
							}
						}
					}
				}
			}
			// The copies are appended after all original rows. This needs the DAO to return a
			// modifiable collection.
			procParams.addAll(procRefParams);
			return procParams;

		}
		catch (Exception e)
		{
			throw new DogmaException(e);
		}

	}

	/**
	 * Servicio que bloquea o desbloquea un proceso
	 *
	 * @param conn
	 *            DBConnection
	 * @param proId
	 *            Identificador del proceso
	 * @param proVerId
	 *            version del proceso
	 * @param userData
	 *            User Data
	 * @param lock
	 *            true para bloquear, false para desbloquear
	 * @throws DogmaException
	 *             Excepcion
	 */
	public void lockUnlockProcess(DBConnection conn, Integer proId, Integer proVerId, UserData userData, boolean lock) throws DogmaException
	{

		try
		{
			// Locking checks the process version out for the user, and unlocking checks it in.
			if (lock)
			{
				lockProcess(conn, proId, proVerId, userData.getUserId());
			}
			else
			{
				unlockProcess(conn, proId, proVerId, userData.getUserId());
			}
		}
		catch (DogmaException e)
		{
			throw e;
		}

	}

	/**
	 * Servicio que devuelve el usuario que tiene bloqueado un proceso
	 *
	 * @param conn
	 *            DBConnection
	 * @param proId
	 *            Identificador del proceso
	 * @param proVerId
	 *            version del proceso
	 * @return userId del que tiene bloqueado el proceso
	 * @throws DogmaException
	 *             Excepcion
	 */
	public String getProLockUser(DBConnection conn, Integer proId, Integer proVerId) throws DogmaException
	{
		String userId = null;
		try
		{
			userId = BPMNProcessDAO.getInstance().getProLockUser(conn, proId, proVerId);
			return userId;
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
	}

	/**
	 *
	 * @param conn
	 *            DB Connection
	 * @param envId
	 *            environment Id
	 * @param busClassVo
	 *            busclass Vo
	 * @return BusClassVo existente o el insertado
	 * @throws DogmaException
	 *             exception
	 */
	public BusClassVo getBusClassID(DBConnection conn, Integer envId, BusClassVo busClassVo, UserData userData) throws DogmaException
	{
		try
		{
			BusClassVo bcVo = BusClassDAO.getInstance().getBusClassByName(conn, envId, busClassVo.getBusClaName());
			if (bcVo != null)
			{
				return bcVo;
			}
			else
			{
				BusinessClassesService.getInstance().insertBusinessClass(conn, busClassVo, null, null, userData);
				return busClassVo;
			}
		}
		catch (Exception e)
		{
			throw new DogmaException(e);
		}
	}

	/**
	 * @param conn
	 *            DBConnection
	 * @param envId
	 *            Integer
	 * @param attributeVo
	 *            AttributeVo
	 * @param userData
	 *            UserData
	 * @throws DogmaException
	 *             Exception
	 * @return AttributeVo existente o el insertado
	 */
	public AttributeVo getAttribute(DBConnection conn, Integer envId, AttributeVo attributeVo, UserData userData) throws DogmaException
	{
		try
		{
			// The lookup uses the user's environment, not the envId argument.
			AttributeVo existingAttributeVo = AttributeDAO.getInstance().getAttributeVoByName(conn, userData.getEnvironmentId(), attributeVo.getAttName());
			// An attribute with the same name is reused if its type matches, ignoring case, or if
			// no type is requested. A type clash makes a new attribute under a suffixed name
			// instead.
			if (existingAttributeVo != null
					&& (existingAttributeVo.getAttType().equalsIgnoreCase(attributeVo.getAttType()) || attributeVo.getAttType() == null))
			{
				return existingAttributeVo;
			}
			if (existingAttributeVo != null)
			{
				GregorianCalendar calendar = (GregorianCalendar) Calendar.getInstance();
				// The name becomes <name>_<year>_<month>_<day>_<millis>. Calendar months start at
				// 0, hence the +1. The millisecond suffix keeps names distinct within the same
				// day.
				String date = attributeVo.getAttName() + "_" + calendar.get(Calendar.YEAR) + "_" + (calendar.get(Calendar.MONTH) + 1) + "_"
						+ calendar.get(Calendar.DAY_OF_MONTH) + "_" + String.valueOf(System.currentTimeMillis());
				attributeVo.setAttName(date);
			}
			DesignFacade.getInstance().insertAttribute(conn, attributeVo, null, userData);
			return attributeVo;

		}
		catch (Exception e)
		{
			throw new DogmaException(e);
		}

	}

	/**
	 * @param conn
	 *            DBConnection
	 * @param envId
	 *            Integer
	 * @param formVo
	 *            FormVo
	 * @param docsVo
	 *            Collection<DocumentVo>
	 * @param userData
	 *            UserData
	 * @throws DogmaException
	 * @return Integer
	 */
	public Integer getFormID(DBConnection conn, Integer envId, FormVo formVo, Collection<DocumentVo> docsVo, UserData userData) throws DogmaException
	{
		try
		{
			// Both branches include the form. A name clash only changes the name, using the same
			// date and millisecond suffix as getAttribute.
			if (FormDAO.getInstance().getFormByName(conn, envId, formVo.getFrmName()) != null)
			{
				GregorianCalendar calendar = (GregorianCalendar) Calendar.getInstance();
				String dateUK = formVo.getFrmName() + "_" + calendar.get(Calendar.YEAR) + "_" + (calendar.get(Calendar.MONTH) + 1) + "_" + calendar.get(Calendar.DAY_OF_MONTH)
						+ "_" + String.valueOf(System.currentTimeMillis());
				formVo.setFrmName(dateUK);
				FormService.getInstance().includeForm(conn, formVo, formVo.getGeneratedXML(), docsVo, null, userData);
				return formVo.getFrmId();
			}
			else
			{
				FormService.getInstance().includeForm(conn, formVo, formVo.getGeneratedXML(), docsVo, null, userData);
				return formVo.getFrmId();
			}
		}
		catch (Exception e)
		{
			throw new DogmaException(e);
		}

	}

	/**
	 * Inserta un taskDefinitionVo si no existe.
	 *
	 * @param con
	 *            connection
	 * @param envId
	 *            environment Id
	 * @param taskDefVo
	 *            task Definition value object
	 * @param userData
	 *            user data
	 * @return task Id
	 * @throws DogmaException
	 *             DogmaException
	 */
	public Integer getTaskID(DBConnection con, Integer envId, TskDefinitionVo taskDefVo, UserData userData) throws DogmaException
	{
		try
		{
			// Chequeo si existe otro con el mismo nombre
			TaskVo taskVo = TaskDAO.getInstance().getTaskVoByTskName(con, envId, taskDefVo.getTskName());
			if (taskVo != null)
			{
				return taskVo.getTskId();
			}
			else
			{
				DesignFacade.getInstance().insertTask(con, taskDefVo, null, null, null, userData);
				// A new task is also added to the thread-bound "permsProjVo" collection when one
				// is set for this thread.
				Collection projects = (Collection) ThreadData.get("permsProjVo");
				if (projects != null)
				{
					projects.add(taskDefVo);
				}
				return taskDefVo.getTskId();
			}
		}
		catch (Exception e)
		{
			throw new DogmaException(e);
		}
	}

	/**
	 * Create bus entity.
	 *
	 * @param con
	 *            DB con
	 * @param conBI
	 *            BI con
	 * @param envId
	 *            environment Id
	 * @param entVo
	 *            Entity.
	 * @param userData
	 *            user data.
	 * @return EntityId
	 * @throws DogmaException
	 *             Dogma exception
	 */
	public Integer getEntityID(DBConnection con, DBConnection conBI, Integer envId, BusEntityVo entVo, UserData userData) throws DogmaException
	{
		try
		{
			Integer entityId = BusEntityDAO.getInstance().getBusEntityIdByExactName(con, envId, entVo.getBusEntName());
			if (entityId != null)
			{
				return entityId;
			}
			else
			{
				// New entities get the same minimal definition for statuses and attributes: an
				// ENTITY_DEFINITION root with an empty EVENTS element.
				String statusesDef = XMLTags.XML_HEAD + "<" + "ENTITY_DEFINITION" + "><" + "EVENTS" + "/></"
						+ "ENTITY_DEFINITION" + ">";
				String atributesDef = XMLTags.XML_HEAD + "<" + "ENTITY_DEFINITION" + "><" + "EVENTS" + "/></"
						+ "ENTITY_DEFINITION" + ">";
				BusEntityService.getInstance().insertBusinessEntity(con, conBI, entVo, null, null, null, null, null, null, null, statusesDef, atributesDef, null, null,
						null, null, null, false, false, null, null, userData);
				return entVo.getBusEntId();
			}
		}
		catch (Exception e)
		{
			throw new DogmaException(e);
		}
	}

	/**
	 * Devuelve el rol existente o lo crea.
	 *
	 * @param conn
	 *            DBConnection
	 * @param envId
	 *            Integer
	 * @param rolVo
	 *            RolVo
	 * @param userData
	 *            UserData
	 * @return roleId
	 * @throws DogmaException
	 *             Dogma exception
	 */
	public Integer getRoleID(DBConnection conn, Integer envId, RoleVo rolVo, UserData userData) throws DogmaException
	{
		try
		{
			Integer roleId = RoleDAO.getInstance().getRoleIdByName(conn, envId, rolVo.getRolName());
			if (roleId != null)
			{
				return roleId;
			}
			else
			{
				DesignFacade.getInstance().insertRole(conn, rolVo, null, userData);
				return rolVo.getRolId();
			}

		}
		catch (Exception e)
		{
			throw new DogmaException(e);
		}

	}

	/**
	 * Devuelve el grupo existente o lo crea.
	 *
	 * @param conn
	 *            DB con
	 * @param envId
	 *            environment Id
	 * @param poolVo
	 *            pool VO.
	 * @param userData
	 *            user data.
	 * @throws DogmaException
	 *             Dogma exception
	 * @return Integer
	 */
	public Integer getGroupID(DBConnection conn, Integer envId, PoolVo poolVo, UserData userData) throws DogmaException
	{
		try
		{
			Integer poolId = PoolDAO.getInstance().getPoolIdByName(conn, envId, poolVo.getPoolName());
			if (poolId != null)
			{
				// An existing pool is also linked to this environment if it is not linked yet. A
				// new pool is created for this environment only.
				if (EnvPoolDAO.getInstance().getEnvPoolVo(conn, envId, poolId) == null)
				{
					SecurityFacade.getInstance().insertEnvPool(conn, envId, poolId, userData);
				}
				return poolId;
			}
			else
			{
				Collection<Integer> envIdColl = new ArrayList<Integer>();
				envIdColl.add(envId);
				SecurityFacade.getInstance().insertPool(conn, poolVo, envIdColl, userData, false, false);
				return poolVo.getPoolId();
			}
		}
		catch (Exception e)
		{
			throw new DogmaException(e);
		}
	}

	/**
	 *
	 * @param conn
	 *            DB Connection context
	 * @param envId
	 *            environment Id
	 * @param artifactVo
	 *            artifact Vo
	 * @return artifact id
	 * @throws DogmaException
	 *             Dogma exception
	 */
	public Integer getArtifactID(DBConnection conn, Integer envId, ArtifactVo artifactVo, UserData userData) throws DogmaException
	{
		Integer artifactId = null;
		try
		{
			/**
			 * Si el artefacto ya existe se retorna su id, si no se inserta.
			 */
			String artifactName = artifactVo.getArtName();
			// An artifact with a name is looked up by name with kind 1. Unnamed artifacts are
			// looked up by their type-specific text with kinds 2 to 4. artType must then be
			// non-null. An unknown type leaves the id null and leads to an insert.
			if (artifactName != null && artifactName.length() > 0)
			{
				artifactId = ArtifactDAO.getInstance().getArtifactIdByName(conn, envId, artifactName, 1, null);
			}
			else
			{
				String type = artifactVo.getArtType();
				if (type.equalsIgnoreCase("Annotation"))
				{
					artifactId = ArtifactDAO.getInstance().getArtifactIdByName(conn, envId, artifactVo.getTextAnnotation(), 2, null);
				}
				else if (type.equalsIgnoreCase("Group"))
				{
					artifactId = ArtifactDAO.getInstance().getArtifactIdByName(conn, envId, artifactVo.getGroupName(), 3, null);
				}
				else if (type.equalsIgnoreCase("DataObject"))
				{
					artifactId = ArtifactDAO.getInstance().getArtifactIdByName(conn, envId, artifactVo.getDataObjName(), 4,
							artifactVo.getDataObjId());
				}
			}

			if (artifactId != null)
			{
				return artifactId;
			}
			else
			{
				DesignFacade.getInstance().insertArtifact(conn, artifactVo, userData);
				return artifactVo.getArtId();
			}
		}
		catch (Exception e)
		{
			throw new DogmaException(e);
		}

	}

	/**
	 * Inserta una tarea temporizadora en la base de datos.
	 *
	 * @param conn
	 *            connection
	 * @param bpmnTimerEnvId
	 *            timer env Id
	 * @param bpmnTimerProInstId
	 *            timer process instance Id.
	 * @param bpmnTimerProEleInstId
	 *            timer process element instance Id.
	 * @param bpmnTimerEndDate
	 *            timer date
	 * @throws DogmaException
	 *             Dogma exception
	 */
	public void addTimedTask(DBConnection conn, Integer bpmnTimerEnvId, Integer bpmnTimerProInstId, Integer bpmnTimerProEleInstId, Date bpmnTimerEndDate)
			throws DogmaException
	{
		try
		{
			BpmnTimerVo bpmnTimerVo = new BpmnTimerVo();
			bpmnTimerVo.setEntitySyncType(1);
			bpmnTimerVo.setEnvId(bpmnTimerEnvId);
			bpmnTimerVo.setBpmnTimerProInstId(bpmnTimerProInstId);
			bpmnTimerVo.setBpmnTimerProEleInstId(bpmnTimerProEleInstId);
			bpmnTimerVo.setBpmnTimerEndDate(bpmnTimerEndDate);
			// "T" marks a timer on a task element. addTimedProcessInst uses "P" for a whole
			// process instance and sets no element id.
			bpmnTimerVo.setBpmnTimerType("T");

			// Timer rows are written under the fixed user "busClass", not a real user.
			BpmnTimerDAO.getInstance().synchronizeDB(conn, bpmnTimerVo, "busClass");

		}
		catch (DAOException dae)
		{
			throw new DogmaException(dae);
		}

	}

	/**
	 * Elimina una tarea temporizada de la base de datos.
	 *
	 * @param conn
	 *            connection
	 * @param bpmnTimerEnvId
	 *            timer env Id
	 * @param bpmnTimerProInstId
	 *            timer process instance Id.
	 * @param bpmnTimerProEleInstId
	 *            timer process element instance Id.
	 * @throws DogmaException
	 *             Dogma exception
	 */
	public void removeTimedTask(DBConnection conn, Integer bpmnTimerEnvId, Integer bpmnTimerProInstId, Integer bpmnTimerProEleInstId) throws DogmaException
	{
		try
		{
			BpmnTimerVo bpmnTimerVo = BpmnTimerDAO.getInstance().getBpmnTimerVo(conn, bpmnTimerEnvId, bpmnTimerProInstId, bpmnTimerProEleInstId);

			if (bpmnTimerVo != null)
			{
				// The key fields are set again from the arguments before the delete, so the delete
				// targets exactly the requested timer.
				bpmnTimerVo.setEntitySyncType(5);
				bpmnTimerVo.setEnvId(bpmnTimerEnvId);
				bpmnTimerVo.setBpmnTimerProInstId(bpmnTimerProInstId);
				bpmnTimerVo.setBpmnTimerProEleInstId(bpmnTimerProEleInstId);

				BpmnTimerDAO.getInstance().synchronizeDB(conn, bpmnTimerVo, "busClass");
			}
		}
		catch (Exception e)
		{
			throw new DogmaException(e);
		}

	}

	/**
	 * Obtiene una coleccion de los TimedTask que ya debieron haber terminado.
	 *
	 * @param conn
	 *            connection
	 * @throws DogmaException
	 *             Dogma exception
	 */

	public Collection<BpmnTimerVo> getTimerEndingTasks(DBConnection conn) throws DogmaException
	{
		try
		{
			return BpmnTimerDAO.getInstance().getEndingTasks(conn);
		}
		catch (Exception e)
		{
			throw new DogmaException(e);
		}
	}

	/**
	 * Obtiene una coleccion de los Procesos con temporizadores.
	 *
	 * @param conn
	 *            connection
	 * @throws DogmaException
	 *             Dogma exception
	 */

	public Collection<BpmnTimerProcessVo> getTimerProcesses(DBConnection conn) throws DogmaException
	{
		try
		{
			return BpmnTimerProcessDAO.getInstance().getProcesses(conn);
		}
		catch (Exception e)
		{
			throw new DogmaException(e);
		}
	}

	/**
	 * Obtiene el temporizador de una tarea a traves de bpmnTimerVo
	 *
	 * @param conn
	 *            connection
	 * @throws DogmaException
	 *             Dogma exception
	 */

	public BpmnTimerVo getTimerTasks(DBConnection conn, BpmnTimerVo bpmnTimerVo) throws DogmaException
	{
		try
		{
			return BpmnTimerDAO.getInstance().getBpmnTimerVo(conn, bpmnTimerVo.getEnvId(), bpmnTimerVo.getBpmnTimerProInstId(), bpmnTimerVo.getBpmnTimerProEleInstId());
		}
		catch (Exception e)
		{
			throw new DogmaException(e);
		}
	}

	/**
	 * Cierra una tarea cuyo tiempo asignado se termino.
	 *
	 *
	 * @param conn
	 *            connection
	 * @param bpmnTimerVo
	 *            TimerVo con los datos de la tarea
	 * @throws DogmaException
	 *             Dogma exception
	 */

	public void closeTimerTask(DBConnection conn, DBConnection bamConn, BpmnTimerVo bpmnTimerVo) throws DogmaException
	{
		try
		{
			// Timer closing runs without a logged-in user, so a UserData with the fixed user
			// "busClass" is built.
			UserData userData = new UserData();
			userData.setUserId("busClass");
			ThreadData.setUserData(userData);
			ExtProEleInstanceVo procEleInstVo = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(conn, bpmnTimerVo.getEnvId(),
					bpmnTimerVo.getBpmnTimerProInstId(), bpmnTimerVo.getBpmnTimerProEleInstId());

			// The element is flagged as closed by a timer before the cancellation, so
			// cancelTaskWithFlag can tell it apart from a user cancellation.
			procEleInstVo.setFromTimer(true);

			WorkflowFacade.getInstance().cancelTaskWithFlag(conn, bamConn, procEleInstVo, null, userData, true);

			ProInstAttributeVo proInstAttributeVo = ProInstAttributeDAO.getInstance().getProInstAttributeVo(conn, procEleInstVo.getEnvId(),
					procEleInstVo.getProInstId(), 14);
			// Attribute 14 of the process instance is set to 1.0 after the cancel. It is created
			// at index 1 if missing, otherwise updated.
			if (proInstAttributeVo == null)
			{
				proInstAttributeVo = new ProInstAttributeVo();
				proInstAttributeVo.setEntitySyncType(1);
				proInstAttributeVo.setProInstAttNumValue(1.0);
				proInstAttributeVo.setEnvId(procEleInstVo.getEnvId());
				proInstAttributeVo.setProInstId(procEleInstVo.getProInstId());
				proInstAttributeVo.setAttIndexId(1);
				proInstAttributeVo.setAttId(14);
			}
			else
			{
				proInstAttributeVo.setEntitySyncType(3);
				proInstAttributeVo.setProInstAttNumValue(1.0);
			}
			ProInstAttributeDAO.getInstance().synchronizeDB(conn, proInstAttributeVo, "busClass");
		}
		catch (Exception e)
		{
			throw new DogmaException(e);
		}

	}

	public void addTimedProcessInst(DBConnection conn, Integer bpmnTimerEnvId, Integer bpmnTimerProInstId, Date bpmnTimerEndDate) throws DogmaException
	{
		try
		{
			BpmnTimerVo bpmnTimerVo = new BpmnTimerVo();
			bpmnTimerVo.setEntitySyncType(1);
			bpmnTimerVo.setEnvId(bpmnTimerEnvId);
			bpmnTimerVo.setBpmnTimerProInstId(bpmnTimerProInstId);
			bpmnTimerVo.setBpmnTimerEndDate(bpmnTimerEndDate);
			bpmnTimerVo.setBpmnTimerType("P");

			BpmnTimerDAO.getInstance().synchronizeDB(conn, bpmnTimerVo, "busClass");

		}
		catch (DAOException dae)
		{
			throw new DogmaException(dae);
		}

	}

	public void removeTimedProcessInst(DBConnection conn, Integer bpmnTimerEnvId, Integer bpmnTimerProInstId) throws DogmaException
	{
		try
		{
			// The result is not checked for null, so a missing timer ends in a DogmaException
			// wrapping the failure. removeTimedTask checks first.
			BpmnTimerVo bpmnTimerVo = BpmnTimerDAO.getInstance().getBpmnTimerVo(conn, bpmnTimerEnvId, bpmnTimerProInstId, null);

			bpmnTimerVo.setEntitySyncType(5);
			bpmnTimerVo.setEnvId(bpmnTimerEnvId);
			bpmnTimerVo.setBpmnTimerProInstId(bpmnTimerProInstId);

			BpmnTimerDAO.getInstance().synchronizeDB(conn, bpmnTimerVo, "busClass");
		}
		catch (Exception e)
		{
			throw new DogmaException(e);

		}
	}

	public void removeTimedProcess(DBConnection conn, Integer envId, Integer proId, Integer proVerId, UserData userData) throws DogmaException
	{
		BpmnTimerProcessVo bpmnTimerProcessVo = null;

		try
		{
			bpmnTimerProcessVo = BpmnTimerProcessDAO.getInstance().getBpmnTimerProcessVo(conn, envId, proId, proVerId);

			if (bpmnTimerProcessVo != null)
			{
				bpmnTimerProcessVo.setEntitySyncType(5);
				BpmnTimerProcessDAO.getInstance().synchronizeDB(conn, bpmnTimerProcessVo, userData.getUserId());
			}
		}
		catch (Exception e)
		{
			throw new DogmaException(e);
		}
	}

	public void updateTimedProcess(DBConnection conn, BpmnTimerProcessVo bpmnTimerProcessVo, UserData userData) throws DogmaException
	{

		try
		{
			if (bpmnTimerProcessVo != null)
			{
				bpmnTimerProcessVo.setEntitySyncType(3);
				BpmnTimerProcessDAO.getInstance().synchronizeDB(conn, bpmnTimerProcessVo, userData.getUserId());
			}
		}
		catch (Exception e)
		{
			throw new DogmaException(e);
		}
	}

	/**
	 * Metodo para obtener la lista de Eventos con descripcion.
	 *
	 * @param con
	 *            connection
	 * @return Collection of eventsVo
	 * @throws DogmaException
	 *             DogmaException
	 */
	public Collection<CmbDataVo> getEventsXML(DBConnection con, String event, String eventType) throws DogmaException
	{
		Collection<CmbDataVo> eventsColCombo = new ArrayList<CmbDataVo>();

		try
		{
			// Obtengo la info.
			Collection<EventVo> eventsCol = EventDAO.getInstance().getAllEvents(con, event, eventType);

			// paso coleccion de vo's a objetos tipo combo.
			for (EventVo eventVo : eventsCol)
			{
				// The event id becomes the combo value and the name its label.
				CmbDataVo cmbVo = new CmbDataVo(eventVo.getEvtId().toString(), eventVo.getEvtName());
				eventsColCombo.add(cmbVo);
			}
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}

		return eventsColCombo;
	}

	/**
	 * Metodo para obtener la lista de clases para el UI.
	 *
	 * @param con
	 *            connection
	 * @return Collection of busclass
	 * @throws DogmaException
	 *             DogmaException
	 */
	public Collection<CmbDataVo> getClassesXML(DBConnection con, Integer envId) throws DogmaException
	{
		Collection<CmbDataVo> entitiesColCombo = new ArrayList<CmbDataVo>();
		try
		{
			// Obtengo la info.
			BusClassFilterVo filterVo = new BusClassFilterVo();
			filterVo.setEnvId(envId);
			filterVo.setForScheduler(false);
			Collection<BusClassVo> entitiesCol = BusClassDAO.getInstance().getAllNonScriptBusClass(con, filterVo);

			// paso coleccion de vo's a objetos tipo combo.
			for (BusClassVo entityVo : entitiesCol)
			{
				CmbDataVo cmbVo = new CmbDataVo(entityVo.getBusClaId().toString(), entityVo.getBusClaName());
				entitiesColCombo.add(cmbVo);
			}
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}

		return entitiesColCombo;
	}

	public Collection<BusClassVo> getClassesDescriptionXML(DBConnection con, Integer envId) throws DogmaException
	{
		try
		{
			BusClassFilterVo filterVo = new BusClassFilterVo();
			filterVo.setEnvId(envId);
			filterVo.setForScheduler(false);
			Collection<BusClassVo> entitiesCol = BusClassDAO.getInstance().getAllNonScriptBusClass(con, filterVo);
			return entitiesCol;
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
	}

	/**
	 * Generates Web Services XML
	 *
	 * @param con
	 *            DBConnection
	 * @param envId
	 *            Integer
	 * @return Collection<CmbDataVo>
	 * @throws DogmaException
	 *             exception
	 */
	public Collection<CmbDataVo> getWSClassesXML(DBConnection con, Integer envId) throws DogmaException
	{
		Collection<CmbDataVo> entitiesColCombo = new ArrayList<CmbDataVo>();
		try
		{
			// Obtengo la info.
			BusClassFilterVo filterVo = new BusClassFilterVo();
			filterVo.setEnvId(envId);
			filterVo.setForScheduler(false);
			filterVo.setType("C");
			Collection<BusClassVo> entitiesCol = BusClassDAO.getInstance().getAllNonScriptBusClass(con, filterVo);

			// paso coleccion de vo's a objetos tipo combo.
			for (BusClassVo entityVo : entitiesCol)
			{
				CmbDataVo cmbVo = new CmbDataVo(entityVo.getBusClaId().toString(), entityVo.getBusClaName());
				entitiesColCombo.add(cmbVo);
			}
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}

		return entitiesColCombo;
	}

	/**
	 * Metodo para obtener los parametros de entrada/salida de una clase.
	 *
	 * @param con
	 *            DBConnection
	 * @param scrId
	 *            Integer
	 * @param envId
	 *            Integer
	 * @return Collection<BusClaParameterVo>
	 */
	public Collection<BusClaParameterVo> getBindingsXML(DBConnection con, Integer scrId, Integer envId) throws DogmaException
	{
		Collection<BusClaParameterVo> bindingsColCombo = new ArrayList<BusClaParameterVo>();
		try
		{
			// Obtengo la info.
			return BusClaParameterDAO.getInstance().getIOBusClaParameters(con, scrId, envId);
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
	}

	/**
	 * Metodo para obtener la lista de atributos para el UI.
	 *
	 * @param con
	 *            connection
	 * @param envId
	 *            environment Id
	 * @param busEntitySelId
	 *            business entity identifier
	 * @param proId
	 *            Id of parent
	 * @param proVerIdc
	 *            version of parent
	 * @param attType
	 *            type of attribute
	 * @return Collection of attributeVo
	 * @throws DogmaException
	 *             DogmaException
	 */
	public Collection<AttributeVo> getAttributesXML(DBConnection con, Integer envId, String busEntitySelId, Integer proId, Integer proVerIdc, String attType)
			throws DogmaException
	{
		try
		{
			Collection<AttributeVo> attributeCol = null;

			if (attType == null)
			{
				attributeCol = AttributeDAO.getInstance().getAllAttributes(con, envId, busEntitySelId);
			}
			else
			{
				attributeCol = AttributeDAO.getInstance().getAttributesByType(con, envId, busEntitySelId, attType);
			}

			return attributeCol;
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}

	}

	/**
	 * Recupera los atributos por la etiqueta para la ui.
	 *
	 * @param con
	 *            connection
	 * @param envId
	 *            environment Id
	 * @param busEntitySelId
	 *            criterio de busqueda
	 * @param attLabel
	 *            filtro adicional
	 * @return Collection of attributeVo
	 * @throws DogmaException
	 *             DogmaException
	 */
	public Collection<AttributeVo> getAttributesXMLByLabel(DBConnection con, Integer envId, String busEntitySelId, String attLabel) throws DogmaException
	{
		try
		{

			Collection<AttributeVo> attributeCol = null;
			if (attLabel == null)
			{
				attributeCol = AttributeDAO.getInstance().getAllAttributesContainingByLabel(con, envId, busEntitySelId);
			}
			else
			{
				attributeCol = AttributeDAO.getInstance().getAttributesContainingLabelByType(con, envId, busEntitySelId, attLabel);
			}

			return attributeCol;
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}

	}

	/**
	 * Roles Description.
	 *
	 * @param con
	 *            connection
	 * @param envId
	 *            environment Id
	 * @param rolName
	 *            criterio de busqueda.
	 * @return roles collection
	 * @throws DogmaException
	 *             DogmaException
	 */
	public Collection<CmbDataVo> getRolesXML(DBConnection con, Integer envId, String rolName) throws DogmaException
	{

		Collection<CmbDataVo> rolesColCombo = new ArrayList<CmbDataVo>();
		try
		{
			Collection<RoleVo> rolesCol = RoleDAO.getInstance().getAllRoles(con, envId, rolName);

			// paso coleccion de vo's a objetos tipo combo.
			for (RoleVo roleVo : rolesCol)
			{
				CmbDataVo cmbVo = new CmbDataVo(roleVo.getRolId().toString(), roleVo.getRolName());
				rolesColCombo.add(cmbVo);
			}
		}
		catch (DAOException e)
		{
			// error en el acceso a datos.
			throw new DogmaException(e);
		}

		return rolesColCombo;
	}

	/**
	 * Groups Description.
	 *
	 * @param con
	 *            connection
	 * @param envId
	 *            environment Id
	 * @param poolName
	 *            criterio de busqueda.
	 * @return groups collection
	 * @throws DogmaException
	 *             DogmaException
	 */
	public Collection<CmbDataVo> getGroupsXML(DBConnection con, Integer envId, String poolName) throws DogmaException
	{

		Collection<CmbDataVo> groupsColCombo = new ArrayList<CmbDataVo>();
		try
		{
			// envId must not be null, because it is unboxed.
			Collection<PoolVo> groupsCol = PoolDAO.getInstance().getFinderPoolsEnv(con, envId.intValue(), poolName, 9999, true, true,
					false, null);

			// paso coleccion de vo's a objetos tipo combo.
			for (PoolVo poolVo : groupsCol)
			{
				CmbDataVo cmbVo = new CmbDataVo(poolVo.getPoolId().toString(), poolVo.getPoolName());
				groupsColCombo.add(cmbVo);
			}
		}
		catch (DAOException e)
		{
			// error en el acceso a datos.
			throw new DogmaException(e);
		}

		return groupsColCombo;
	}

	/**
	 * Generation of the forms XML.
	 *
	 * @param con
	 *            connection
	 * @param envId
	 *            environment Id
	 * @param frmName
	 *            criterio de busqueda.
	 * @param busEntId
	 *            entity id.
	 * @return forms collection
	 * @throws DogmaException
	 *             DogmaException
	 */
	public Collection<CmbDataVo> getFormsXML(DBConnection con, Integer envId, String frmName, Integer busEntId) throws DogmaException
	{
		Collection<CmbDataVo> formsColCombo = new ArrayList<CmbDataVo>();
		try
		{
			Collection<FormVo> formsCol = null;
			if (busEntId != null)
			{
				formsCol = FormDAO.getInstance().getBusEntForms(con, envId, busEntId, frmName, true);
			}
			else
			{
				formsCol = FormDAO.getInstance().getFinderForms(con, envId, frmName, null);
			}

			// paso coleccion de vo's a objetos tipo combo.
			for (FormVo frmVo : formsCol)
			{
				CmbDataVo cmbVo = new CmbDataVo(frmVo.getFrmId().toString(), frmVo.getFrmName());
				formsColCombo.add(cmbVo);
			}
		}
		catch (DAOException e)
		{
			// error en el acceso a datos.
			throw new DogmaException(e);
		}

		return formsColCombo;
	}

	/**
	 * Metodo para obtener la lista de procesos para el UI.
	 *
	 * @param con
	 *            connection
	 * @param envId
	 *            environment Id
	 * @param proName
	 *            criterio de busqueda.
	 * @return Collection of procesess
	 * @throws DogmaException
	 *             DogmaException
	 */
	public Collection<CmbDataVo> getProcessesXML(DBConnection con, Integer envId, String proName) throws DogmaException
	{

		Collection<CmbDataVo> rolesColCombo = new ArrayList<CmbDataVo>();
		try
		{
			Collection<ProcessVo> rolesCol = BPMNProcessDAO.getInstance().getFinderSubProcesses(con, envId, proName);

			// paso coleccion de vo's a objetos tipo combo.
			for (ProcessVo proVo : rolesCol)
			{
				// && binds tighter than ||. Only BPMN processes (isBpmn 1) are listed, unless
				// BPMN_CAN_USE_NON_BPMN_SUBPROCESSES is on, in which case every process found is
				// listed.
				if (proVo.getIsBpmn() != null && proVo.getIsBpmn().equals(1) // Procesos BPMN ==> 1
						|| Configuration.BPMN_CAN_USE_NON_BPMN_SUBPROCESSES)
				{
					CmbDataVo cmbVo = new CmbDataVo(proVo.getProId().toString(), proVo.getProTitle());
					rolesColCombo.add(cmbVo);
				}
			}
		}
		catch (DAOException e)
		{
			// error en el acceso a datos.
			throw new DogmaException(e);
		}

		return rolesColCombo;
	}

	/**
	 * Metodo que actualiza los datos XPDL del proceso.
	 *
	 * @param con
	 *            connection
	 * @param aFilePath
	 *            the absolute path of XPDL file.
	 * @param localFilePath
	 *            relative path of XPDL file.
	 * @param proDefVo
	 *            proccess XPDL data.
	 * @throws DogmaException
	 *             DogmaException
	 */
	public void updateXPDLProcessMap(DBConnection con, String aFilePath, String localFilePath, ProDefinitionVo proDefVo) throws DogmaException
	{

		try
		{
			// Cargo la actualizacion XPDL
			BPMNProcessDAO.getInstance().updateXPDLComplete(con, aFilePath, localFilePath, proDefVo);
		}
		catch (DAOException e)
		{
			// error en el acceso a datos.
			throw new DogmaException(e);
		}
	}

	/**
	 * Tasks Description.
	 *
	 * @param con
	 *            connection
	 * @param envId
	 *            environment Id
	 * @param tskTitle
	 *            criterio de busqueda.
	 * @return tasks collection
	 * @throws DogmaException
	 *             DogmaException
	 */
	public Collection<CmbDataVo> getTasksXML(DBConnection con, Integer envId, String tskTitle) throws DogmaException
	{

		Collection<CmbDataVo> tskColCombo = new ArrayList<CmbDataVo>();
		try
		{
			Collection<TaskVo> tskCol = TaskDAO.getInstance().getAllTasks(con, envId, tskTitle);

			// paso coleccion de vo's a objetos tipo combo.
			for (TaskVo tskVo : tskCol)
			{
				CmbDataVo cmbVo = new CmbDataVo(tskVo.getTskId().toString(), tskVo.getTskTitle());
				tskColCombo.add(cmbVo);
			}
		}
		catch (DAOException e)
		{
			// error en el acceso a datos.
			throw new DogmaException(e);
		}

		return tskColCombo;
	}

	/**
	 * Tasks Description.
	 *
	 * @param con
	 *            connection
	 * @param envId
	 *            environment Id
	 * @param tskTitle
	 *            criterio de busqueda.
	 * @return tasks collection
	 * @throws DogmaException
	 *             DogmaException
	 */
	public Collection<TaskVo> getCompleteTasksXML(DBConnection con, Integer envId, String tskTitle) throws DogmaException
	{

		try
		{
			Collection<TaskVo> tskCol = TaskDAO.getInstance().getAllTasks(con, envId, tskTitle);

			return tskCol;
		}
		catch (DAOException e)
		{
			// error en el acceso a datos.
			throw new DogmaException(e);
		}

	}

	/**
	 * Entities Description.
	 *
	 * @param con
	 *            connection
	 * @param envId
	 *            environment Id
	 * @param busEntName
	 *            criterio de busqueda.
	 * @return Entities collection
	 * @throws DogmaException
	 *             DogmaException
	 */
	public Collection<CmbDataVo> getEntitiesXML(DBConnection con, Integer envId, String busEntName) throws DogmaException
	{

		Collection<CmbDataVo> entityColCombo = new ArrayList<CmbDataVo>();
		try
		{
			for (CmbDataVo busVo : BusEntityDAO.getInstance().getAllBusEntitiesOrByName(con, envId, busEntName))
			{
				entityColCombo.add(busVo);
			}
		}
		catch (DAOException e)
		{
			// error en el acceso a datos.
			throw new DogmaException(e);
		}

		return entityColCombo;
	}

	/**
	 * Metodo para obtener la lista de actividades para el UI.
	 *
	 * @param con
	 *            connection
	 * @param envId
	 *            environment Id
	 * @param actName
	 *            criterio de busqueda.
	 * @return Collection of activities
	 * @throws DogmaException
	 *             Dogma exception
	 */
	public Collection<CmbDataVo> getActivitiesXML(DBConnection con, Integer envId, String actName) throws DogmaException
	{

		// Tasks come first, then processes found with the same search text.
		Collection<CmbDataVo> tasks = new ArrayList<CmbDataVo>();
		// recuperando las tasks.
		tasks.addAll(getTasksXML(con, envId, actName));

		// recuperando los procesos tambien con los mismo criterios
		tasks.addAll(getProcessesXML(con, envId, actName));

		return tasks;
	}

	/**
	 * Status Description.
	 *
	 * @param conn
	 *            connection
	 * @param envId
	 *            environment Id
	 * @param staName
	 *            criterio de busqueda.
	 * @param entId
	 *            entity Id to who belongs the status definition.
	 * @return status collecction
	 * @throws DogmaException
	 *             DogmaException
	 */
	public Collection<CmbDataVo> getStatusXML(DBConnection conn, Integer envId, String staName, Integer entId) throws DogmaException
	{

		Collection<CmbDataVo> staCol = new ArrayList<CmbDataVo>();
		try
		{
			Collection<BusEntStatusVo> staVoCol = BusEntStatusDAO.getInstance().getEntityStatus(conn, envId, entId);

			// paso coleccion de vo's a objetos tipo combo.
			for (BusEntStatusVo busEntStaVo : staVoCol)
			{
				CmbDataVo cmbVo = new CmbDataVo(busEntStaVo.getEntStaId().toString(), busEntStaVo.getEntStaName());
				staCol.add(cmbVo);
			}
		}
		catch (DAOException e)
		{
			// error en el acceso a datos.
			throw new DogmaException(e);
		}

		return staCol;
	}

	/**
	 * Exporta el proceso con el formato XPDL.
	 *
	 * @param request
	 *            request
	 * @param procDef
	 *            process definition. Contiene el proceso a exportar
	 * @param userData
	 *            User Data
	 * @param tempFolder
	 *            temp folder
	 * @throws DogmaException
	 *             DogmaException
	 */
	public void exportXPDLProcess(HttpServletRequest request, ProDefinitionVo procDef, UserData userData, String tempFolder, boolean isProcDiferent) throws DogmaException
	{
		ExportXPDL impXPDL = new ExportXPDL();
		try
		{
			impXPDL.generateXPDLFile(request, tempFolder, procDef, userData, isProcDiferent);
		}
		catch (DogmaException t)
		{
			throw t;
		}
	}

	/**
	 * Retorna el documento del formulario de la tarea.
	 *
	 * @param con
	 *            connection
	 * @param proId
	 *            process Id
	 * @param proVerId
	 *            process version Id
	 * @param userId
	 *            user Id
	 * @param activityId
	 *            activity Id
	 * @throws DogmaException
	 *             DogmaException
	 */
	public String getTaskFormDoc(DBConnection con, Integer proId, Integer proVerId, Integer userId, Integer activityId) throws DogmaException
	{
		String value = "";
		try
		{

			// Obtengo la info.
			value = BPMNProcessDAO.getInstance().getTaskFormDoc(con, proId, proVerId, userId, activityId);
		}
		catch (DAOException e)
		{
			// error en el acceso a datos.
			throw new DogmaException(e);
		}

		return value;
	}

	/**
	 * Obtiene los datos necesarios del proceso y lo inserta.
	 *
	 * @param con
	 *            connection
	 * @param userData
	 *            User Data
	 * @param filePath
	 *            filePath
	 * @param forceLoad
	 *            forceLoad
	 * @param docsVo
	 *            docsVo
	 * @param entFormVoCol
	 *            entFormVoCol
	 * @param objectAccessPermissions
	 *            objectAccessPermissions
	 * @param docTypePermitted
	 *            docTypePermitted
	 * @param proDefVo
	 *            proDefVo
	 * @throws DogmaException
	 *             DogmaException
	 */
	public void insertXPDLProcess(DBConnection con, UserData userData, String filePath, Integer version, String rootPath, String initProcess, boolean forceLoad,
			boolean validateRoleMappings, Collection<DocumentVo> docsVo, Collection<MonProFormVo> entFormVoCol, Collection<ObjAccessVo> objectAccessPermissions,
			Collection<DocTypePermittedVo> docTypePermitted, ProDefinitionVo proDefVo) throws DogmaException
	{

		ImportXPDL impXPDL = new ImportXPDL();
		// A null or empty path is rejected before the importer is used.
		if (filePath == null || filePath.equals(""))
		{
			throw new DogmaException("msgBpmnProcInvalid");
		}

		try
		{
			impXPDL.readXPDL(con, null, filePath, version, rootPath, initProcess, userData, true, null, forceLoad, validateRoleMappings, docsVo, entFormVoCol,
					objectAccessPermissions, null, null, proDefVo, false, docTypePermitted);
		}
		catch (DogmaException t)
		{
			throw t;
		}

	}

	/**
	 * Importa un proceso con el formato XPDL.
	 *
	 * @param con
	 *            connection
	 * @param userData
	 *            User Data
	 * @param filePath
	 *            XPDL file
	 * @param forceLoad
	 *            user was warned and decided to load the process?
	 * @param isValidation
	 *            process is only to validate?
	 * @param prjId
	 *            project Id
	 * @param rootPath
	 *            root Path
	 * @return XML definition.
	 * @throws DogmaException
	 *             DogmaException
	 */
	public String importXPDLProcess(DBConnection con, UserData userData, String filePath, String mcc, boolean forceLoad, boolean isValidation, boolean isService,
			Integer prjId, String rootPath, ProDefinitionVo proDefVo) throws DogmaException
	{

		ImportXPDL impXPDL = new ImportXPDL();
		try
		{
			String value = impXPDL.readXPDL(con, filePath, mcc, prjId, null, null, userData, true, null, forceLoad, isValidation, null, null, null, isService, rootPath,
					proDefVo, true, null);
			return value;
		}
		catch (DogmaException t)
		{

			throw t;
		}

	}

	/**
	 * Recarga el mapa BPMN del proceso desde el archivo XPDL.
	 *
	 * @param con
	 *            connection
	 * @param userData
	 *            User Data
	 * @param _filePath
	 *            XPDL file
	 * @param proDefVo
	 *            process definition
	 * @return XML definition.
	 * @throws DogmaException
	 *             DogmaException
	 */
	public String reloadBPMNProcessMap(DBConnection con, UserData userData, String _filePath, ProDefinitionVo proDefVo) throws DogmaException
	{

		ImportXPDL impXPDL = new ImportXPDL();
		try
		{

			String value = impXPDL.reloadXPDL(con, userData, _filePath, proDefVo);
			return value;
		}
		catch (DogmaException t)
		{

			throw t;
		}

	}

	/**
	 * verifica si existe o no el proceso en la tabla de procesos BPMN.
	 *
	 * @param con
	 *            connection
	 * @param proId
	 *            id del proceso.
	 * @return si existe el proceso en la tabla BPMN.
	 * @throws DogmaException
	 *             DogmaException
	 */
	public boolean existProcessAndBPMNProcess(DBConnection con, Integer proId) throws DogmaException
	{

		try
		{
			boolean exists = BPMNProcessDAO.getInstance().existProcessAndBPMNProcess(con, proId);
			return exists;
		}
		catch (DAOException e)
		{
			// error en el acceso a datos.
			throw new DogmaException(e);
		}

	}
}
