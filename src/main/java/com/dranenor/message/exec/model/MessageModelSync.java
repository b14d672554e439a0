package com.dranenor.message.exec.model;

import com.ixvono.error.WorkflowException;
import com.talvalor.dao.MesModActionDAO;
import com.talvalor.dao.MesModActionParameterDAO;
import com.talvalor.dao.MessageModelDAO;
import com.talvalor.vo.MesModActionParameterVo;
import com.talvalor.vo.MesModActionVo;
import com.talvalor.vo.MessageModelVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

/**
 * Builds a message model tree in memory (model, its actions, their parameters) and writes it to
 * the database from the top down.
 */
public class MessageModelSync {

	
	/** busca o crea un mesaje model.
	 * usa el MessageModelDAO.getMessageModel para determinar su existencia.
	 * @param conn
	 * @param env
	 * @param modelId
	 * @return
	 * @throws WorkflowException 
	 */
	public static MessageModelVo loadOrCreateMessageModel(DBConnection conn,Integer env, Integer modelId,String nameCompare,String description) throws WorkflowException {
		MessageModelVo messageModelVo=null;
		
		// With a null modelId there is no lookup, and a new model is built with a null id.
		if(modelId!=null) {
			try {
				messageModelVo = MessageModelDAO.getInstance().getMessageModel(conn, env, modelId);
				// The Cmp setters place the incoming name and description beside the values loaded
				// from the database.
				messageModelVo.setMesModNameCmp(nameCompare);
				messageModelVo.setMesModDescriptionCmp(description);
			} catch (DAOException e) {
				throw new WorkflowException(e);
			}
		}
		
		
		// Reached when no id was given; the new model takes the incoming name and description as
		// its own values.
		if (messageModelVo == null) {
			messageModelVo= new MessageModelVo(env,modelId,nameCompare,description);
		}
		return messageModelVo;
	}
	
	
	/** busca o crea una accion para un message model
	 * utiliza MesModActionDAO.getInstance().getMesModActionVo que es dao para buscar un messageModelAction especifico
	 * @param conn
	 * @param env
	 * @param messageModelVo
	 * @param modActionId
	 * @return
	 * @throws WorkflowException 
	 */
	public static MesModActionVo loadOrCreateMesModAction(DBConnection conn,Integer env, MessageModelVo messageModelVo,Integer modActionId,Integer typeActionCmpId, String nameIde) throws WorkflowException {
		MesModActionVo mesModActionVo=null;
		
		// With a null modActionId there is no lookup, and a new action is built with a null id
		// under the model's current id.
		if(modActionId!=null) {
			//dao para buscar un messageModelAction especifico
			try {
				mesModActionVo = MesModActionDAO.getInstance().getMesModActionVo(conn,modActionId);
				mesModActionVo.setMesModActionElementIdeCmp(nameIde);
				mesModActionVo.setMesModActTypeIdCmp(typeActionCmpId);
			} catch (DAOException e) {
				throw new WorkflowException(e);
			}
		}
		
		
		if (mesModActionVo == null) {
			mesModActionVo= new MesModActionVo(env,modActionId,messageModelVo.getMesModId(),typeActionCmpId,nameIde);
		}
		
		// The action is attached to the model whether it was loaded or created, so
		// synchronizeMessageModel writes it.
		messageModelVo.addMesModActionVo(mesModActionVo);
		return mesModActionVo;
	}
	
	
	
	/** crea o carga una accion existente  comparando sus propiedades :dataType,destName y dataSrc si es entrada value...
	 * utiliza MesModActionParameterDAO.getInstance().getMesModActionParameterVo(conn, modActionParameterId); DAO para buscar un parametro por id de parametro en Bd
	 * @param conn
	 * @param env
	 * @param mesModActionVo
	 * @param modActionParameterId
	 * @param paramTypeId
	 * @param destname
	 * @param ideDataSrc
	 * @param dataSourceidname
	 * @param isout
	 * @param dtType
	 * @throws WorkflowException 
	 */
	public static void loadOrCreateActionParameter(DBConnection conn,Integer env, MesModActionVo mesModActionVo,Integer modActionParameterId,Integer paramTypeId, String destname,
			                             Integer ideDataSrc, String dataSourceidname, Boolean isout, String dtType) throws WorkflowException {
		MesModActionParameterVo mesModActionParameterVo=null;
		if(modActionParameterId!=null) {
			//dao para buscar un messageModelActionParameter especifico
			try {
				mesModActionParameterVo = MesModActionParameterDAO.getInstance().getMesModActionParameterVo(conn, modActionParameterId);
				//si encuentro un parametro valido, anado las propiedades de comparacion
				mesModActionParameterVo.setMesModDatSrcIdCmp(ideDataSrc);
				mesModActionParameterVo.setMesModActParDatatypeCmp(dtType);
				mesModActionParameterVo.setMesModActParNameDestCmp(destname);
				mesModActionParameterVo.setMesModActParNameOriCmp(dataSourceidname);
				// The Cmp flag is kept as 1 or 0, while a new parameter receives the Boolean
				// itself.
				if (isout) {
					mesModActionParameterVo.setMesModActParIsOutCmp(1);
				}else {
					mesModActionParameterVo.setMesModActParIsOutCmp(0);
				}
				mesModActionParameterVo.setMesModParTypeIdCmp(paramTypeId);
			} catch (DAOException e) {
				throw new WorkflowException(e);
			}
		}
		
		
		if (mesModActionParameterVo == null) {
			//si no se encontro el parametro (id) con las propiedades de comparacion sera nulo.
			mesModActionParameterVo= new MesModActionParameterVo(env,modActionParameterId,mesModActionVo.getMesModActionId(),paramTypeId,
					                                             destname,ideDataSrc, dataSourceidname, isout, dtType);
		}
		// The parameter is attached whether loaded or created, so it is written with its action.
		mesModActionVo.addParameterToModelAction(mesModActionParameterVo);
		
	}
	
	
	
	
	
	 /**
	  * Order matters: the model is written first, then each action followed by its parameters, so
	  * each child can take its parent's id.
	  */
	 public static void synchronizeMessageModel(DBConnection conn, MessageModelVo mensajeManager, String userId) throws  WorkflowException{
	
			try {
			MessageModelDAO.getInstance().synchronizeDB(conn, mensajeManager, userId);
			MesModActionDAO mesModActioDao= MesModActionDAO.getInstance();
			MesModActionParameterDAO mesModActioPDao = MesModActionParameterDAO.getInstance();
			
			for (MesModActionVo mesModActionTemp : mensajeManager.getColMesModActionVo()) {
				// Copies the model id as it stands after the model was synchronized.
				mesModActionTemp.setMesModId(mensajeManager.getMesModId());
				mesModActioDao.synchronizeDB(conn,mesModActionTemp, userId);
				
				//recorrer todos los paramtro de cada acccion
				for (MesModActionParameterVo mesModActionParameterTemp : mesModActionTemp.getColMesModActionParameterVo()) {
					// Takes the action id as it stands after that action was synchronized.
					mesModActionParameterTemp.setMesModActionId(mesModActionTemp.getMesModActionId());
					
					mesModActioPDao.synchronizeDB(conn,mesModActionParameterTemp, userId);
				}
			}

		} 		catch (DAOException e) {
			// A failure stops the loop; rows already written are not undone here.
			throw new WorkflowException(e);
		}
	
	 }
}
