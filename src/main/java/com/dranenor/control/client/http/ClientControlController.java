package com.dranenor.control.client.http;

import com.ixvono.error.WorkflowException;
import com.dranenor.message.exec.model.MessageModelSync;
import com.talvalor.vo.MesModActionVo;
import com.talvalor.vo.MessageModelVo;
import com.talvalor.vo.RemoteApplicationVo;
import com.talvalor.vo.RemoteChannelVo;
import com.dranenor.channel.TransferElementFactory;
import com.dranenor.exception.TransferException;
import com.dranenor.info.LocalInfoController;
import com.dranenor.persistance.TransferElementDao;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase que sincroniza los datos de una aplicacion remota obtenidos mediante una conexion HTTP
 */
public class ClientControlController {

	/**
	 * Asks the remote environment for its own description and its published channels, then stores
	 * them as one remote application under idRemoteEnvCmp. Every request in this class posts to
	 * urlEnvironment + "/mtmps" with "command", "reqApp" set to the local nameApia, and
	 * "cantParam" giving the count of "paramN" fields sent.
	 */
	public static void getInfoRemoteApplication(DBConnection con,
			Integer idTransfer, String urlEnvironment, String idRemoteEnvCmp)
			throws TransferException {

		ArrayList<String> reqNames = new ArrayList<>();
		ArrayList<String> reqData = new ArrayList<>();

		reqNames.add("command");
		reqData.add("getInfoApp");

		reqNames.add("reqApp");
		reqData.add(LocalInfoController.getLocalInfo(con).nameApia);

		reqNames.add("cantParam");
		// No paramN fields follow, so the count is 0.
		reqData.add(0 + "");

		HttpResponse response = HTTPClientConnector.doHttpPostRequest(urlEnvironment + "/mtmps", reqNames, reqData);
		JSONObject jsonRepsonse = HTTPClientConnector.getResponseInfoAsJson(response);
		try {
			String reName = jsonRepsonse.getString("name");
			String reIp = jsonRepsonse.getString("ipHost");
			String rePort = jsonRepsonse.getString("portHTTP"); 
			String reUrl = jsonRepsonse.getString("context");
			String reIsApia = jsonRepsonse.getString("isApia");
			String reCer = jsonRepsonse.getString("certificate");
			// Port and isApia arrive as strings. A non-numeric port throws NumberFormatException,
			// which leaves this method unwrapped rather than as TransferException. Boolean.valueOf
			// gives false for anything but "true", ignoring case.
			RemoteApplicationVo rai = TransferElementFactory.createRemoteApplication(con, reName, reIp, Integer.valueOf(rePort), reUrl, Boolean.valueOf(reIsApia), reCer);

			// Ahora debo obtener todos los canales publicados y confrontarlos con los que yo tengo para setearme los que debo setear
			JSONArray jsonPublishedChannel = jsonRepsonse.getJSONArray("publishedchannels");
			int length = jsonPublishedChannel.length();
			for(int i = 0; i < length; i++){
				JSONObject jsonChannel = jsonPublishedChannel.getJSONObject(i);
				String remChaEnvironment = jsonChannel.getString("env");
				String transferChannelName = jsonChannel.getString("transferChannel");
				Integer remChaPortCmp = jsonChannel.getInt("portPublished");

				// Si no tengo el canal de transferencia, no lo puedo usar
				Integer idTransferChannel = TransferElementDao.getIdTransferChannel(con, idTransfer, transferChannelName);
				// A channel the remote publishes under a name this transfer does not know is
				// skipped and never reaches rai.
				if(idTransferChannel == null){
					continue;
				}

				// Si el canal de transferencia es igual sigo con el proceso
				RemoteChannelVo remCha = TransferElementDao.getRemoteChannelByIdTransferOfAplication(con, idTransfer, reName, idTransferChannel);
				// An existing remote channel keeps its identity and only takes the published port
				// and environment; otherwise a new one is created with them.
				if(remCha == null){
					remCha = TransferElementFactory.createRemoteChannel(con, idTransfer, reName, idTransferChannel, remChaPortCmp, remChaEnvironment);
				}else{
					remCha.setRemChaPortCmp(remChaPortCmp);
					remCha.setRemChaEnvironmentCmp(remChaEnvironment);
				}

				// Lo tengo que sincronizar el set de parametros con el objeto que tengo
				JSONArray jsonChannelParam = jsonChannel.getJSONArray("parametersPublishedChannel");
				int chaAppParamNum = jsonChannelParam.length();
				for(int j = 0; j < chaAppParamNum; j++){
					JSONObject chaParam = jsonChannelParam.getJSONObject(j);
					String chaParId = chaParam.getString("id");
					String chaParType = chaParam.getString("value");
					remCha.setParamConnection(con, chaParId, chaParType);
				}

				// The channel is attached only after all of its published parameters have been
				// applied.
				rai.addRemoteChannel(remCha);
			}

			// This save runs once, after every channel is attached. A JSONException in any channel
			// means it is never reached.
			TransferElementDao.saveRemoteApplication(con, rai, idRemoteEnvCmp);

		} catch (JSONException e) {
			// A missing key or a wrong type in the response surfaces as TransferException.
			throw new TransferException(e);
		}
	}

	/**
	 * Obtiene la informacion de una aplicacion remota
	 * 
	 * @param con
	 *            Conexion
	 * @param idTransfer
	 *            Transfer al cual pertenezco
	 * @param urlEnvironment
	 *            Servidor remoto
	 * @param appName
	 *            El nombre de la aplicacion remota a obtener. Si es null, obtiene todas las aplicaciones
	 * @throws TransferException
	 */
	public static void getRemoteApplicationsOfRemoteApplication(DBConnection con,
			String urlEnvironment, String appName, String idTransfer)
			throws TransferException {

		ArrayList<String> reqNames = new ArrayList<>();
		ArrayList<String> reqData = new ArrayList<>();

		reqNames.add("command");
		reqData.add("getInfoRemoteApp");

		reqNames.add("reqApp");
		reqData.add(LocalInfoController.getLocalInfo(con).nameApia);

		// Se pide una aplicacion
		if(appName != null && !appName.trim().isEmpty()){
			reqNames.add("cantParam");
			reqData.add(1 + "");

			reqNames.add("param1");
			reqData.add(appName);
		}else{ // Se pide todas las aplicaciones
			reqNames.add("cantParam");
			reqData.add(0 + "");
		}

		HttpResponse response = HTTPClientConnector.doHttpPostRequest(urlEnvironment + "/mtmps", reqNames, reqData);
		JSONObject jsonRepsonse = HTTPClientConnector.getResponseInfoAsJson(response);

		try {
			// Se pide una aplicacion
			if(appName != null && !appName.trim().isEmpty()){
				String error = jsonRepsonse.getString("error");
				// For a single application, any error code other than "0" is thrown with that code
				// as the message.
				if(!error.equalsIgnoreCase("0")){
					throw new TransferException(error);
				}

				JSONObject requestRemoteApplication = jsonRepsonse.getJSONObject("remoteApp");

				String reName = requestRemoteApplication.getString("name");
				String reIp = requestRemoteApplication.getString("ipHost");
				String rePort = requestRemoteApplication.getString("portHTTP"); 
				String reUrl = requestRemoteApplication.getString("context");
				String reIsApia = requestRemoteApplication.getString("isApia");
				String reCer = requestRemoteApplication.getString("certificate");

				RemoteApplicationVo remoteApplicationVo = TransferElementFactory.createRemoteApplication(con, reName, reIp, Integer.valueOf(rePort), reUrl, Boolean.valueOf(reIsApia), reCer);

				TransferElementDao.saveRemoteApplication(con, remoteApplicationVo, idTransfer);

			}else{ // Se pide todas las aplicaciones

				// Obtengo todas las aplicaciones remotas
				String error = jsonRepsonse.getString("error");
				// For the full list, a non-"0" error saves nothing and returns without an
				// exception.
				if(!error.equalsIgnoreCase("0")){
					return;
				}

				JSONArray requestArrRemoteApplications = jsonRepsonse.getJSONArray("remoteApps");
				int length = requestArrRemoteApplications.length();
				for(int i = 0; i < length; i++){
					JSONObject jsonRemoteAplication = requestArrRemoteApplications.getJSONObject(i);

					String reName = jsonRemoteAplication.getString("name");
					String reIp = jsonRemoteAplication.getString("ipHost");
					String rePort = jsonRemoteAplication.getString("portHTTP");
					String reUrl = jsonRemoteAplication.getString("context");
					String reIsApia = jsonRemoteAplication.getString("isApia");
					String reCer = jsonRemoteAplication.getString("certificate");

					RemoteApplicationVo remoteApplicationVo = TransferElementFactory.createRemoteApplication(con, reName, reIp, Integer.valueOf(rePort), reUrl, Boolean.valueOf(reIsApia), reCer);

					// Each application is saved as soon as it is read. A malformed entry later in
					// the array leaves the earlier ones stored.
					TransferElementDao.saveRemoteApplication(con, remoteApplicationVo, idTransfer);
				}
			}

		} catch (JSONException e) {
			throw new TransferException(e);
		}
	}

	/**
	 * Obtiene todos los model message del environment remoto
	 * 
	 * @param con
	 *            Conexion
	 * @param urlEnvironment
	 *            Servidor remoto
	 * @param appName
	 *            Aplicacion que devuelve los modelos de mensajes
	 * @throws TransferException
	 * @return Lista de los modelos de mensajes remotos.
	 */
	public static ArrayList<MessageModelVo> getListMessageModelOfRemoteEnvironment(DBConnection con,
			String urlEnvironment, String appName)
			throws TransferException {

		ArrayList<String> reqNames = new ArrayList<>();
		ArrayList<String> reqData = new ArrayList<>();

		// Pido el listado de los modelos de mensajes
		reqNames.add("command");
		reqData.add("getInfoMessageModel");

		reqNames.add("reqApp");
		reqData.add(LocalInfoController.getLocalInfo(con).nameApia);

		// Se ponen todos los filtros
		reqNames.add("cantParam");
		// Exactly one filter is sent, the application name.
		reqData.add(1 + "");

		reqNames.add("param1");
		reqData.add(appName);

		HttpResponse response = HTTPClientConnector.doHttpPostRequest(urlEnvironment + "/mtmps", reqNames, reqData);
		JSONObject jsonRepsonse = HTTPClientConnector.getResponseInfoAsJson(response);

		ArrayList<MessageModelVo> ret = new ArrayList<>();
		try {
			String error = jsonRepsonse.getString("error");
			// Any error code other than "0" yields an empty list. Callers cannot tell a failed
			// request from a remote with no models.
			if(error.equalsIgnoreCase("0")){
				JSONArray arrMessageModelJSON = jsonRepsonse.getJSONArray("messageModels");
				int length = arrMessageModelJSON.length();
				for(int i = 0; i < length; i++){
					JSONObject jsonMod = arrMessageModelJSON.getJSONObject(i);

					String mesModName = jsonMod.getString("messageName");
					String mesModDesc = jsonMod.getString("messageDescription");

					// Only the name and description come from the remote. Both ids are -1 because
					// these objects are built without any local lookup.
					MessageModelVo messageModelVo = new MessageModelVo(Integer.valueOf(-1), Integer.valueOf(-1), mesModName, mesModDesc);
					ret.add(messageModelVo);
				}
			}

		} catch (JSONException e) {
			throw new TransferException(e);
		}
		return ret;
	}

	/**
	 * Obtiene toda la informacion de un model message remoto
	 * 
	 * @param con
	 *            Conexion
	 * @throws TransferException
	 * @return El modelo de mensaje remoto.
	 */
	public static MessageModelVo getInfoModelMessage(DBConnection con, Integer idTransfer,
			String urlEnvironment, String idRemEnv, String idModelMessage)
			throws TransferException {

		// Fetches one message model from the remote and mirrors it locally: the model first, then
		// each action, then each action's parameters. Each child is linked to the object created
		// just before it.
		ArrayList<String> reqNames = new ArrayList<>();
		ArrayList<String> reqData = new ArrayList<>();

		// Pido la informacion del modelo de mensaje
		reqNames.add("command");
		reqData.add("getInfoMessageModel");

		reqNames.add("reqApp");
		reqData.add(LocalInfoController.getLocalInfo(con).nameApia);

		// Se pide un message model en particular, la llave del mensaje de la conexion
		reqNames.add("param1");
		// param1 is the remote environment id and param2 is the model id, so cantParam is 2.
		reqData.add(idRemEnv);

		// Se pide un message model en particular, la llave del message model de la aplicacion remota
		if(idModelMessage == null || idModelMessage.trim().isEmpty()){
			throw new TransferException("idModelFilter empty");
		}else{
			reqNames.add("cantParam");
			reqData.add(2 + "");

			reqNames.add("param2");
			reqData.add(idModelMessage);
		}

		HttpResponse response = HTTPClientConnector.doHttpPostRequest(urlEnvironment + "/mtmps", reqNames, reqData);
		JSONObject jsonRepsonse = HTTPClientConnector.getResponseInfoAsJson(response);

		MessageModelVo ret = null;
		try {
			String error = jsonRepsonse.getString("error");
			if(!error.equalsIgnoreCase("0")){
				// Unlike the list request, an error code here is thrown rather than turned into an
				// empty result.
				throw new TransferException(error);
			}

			JSONObject requestRemoteModelMessage = jsonRepsonse.getJSONObject("messageModel");

			String mesModName = requestRemoteModelMessage.getString("messageName");
			String mesModDesc = requestRemoteModelMessage.getString("messageDescription");

			// Creo el objeto sincronizado
			MessageModelVo messageModelVo = MessageModelSync.loadOrCreateMessageModel(con, idTransfer, null, mesModName, mesModDesc);
			ret = messageModelVo;

			// Me informo de la lista de las acciones
			JSONArray actionsJSON = requestRemoteModelMessage.getJSONArray("messageActions");
			int actionsJSONLen = actionsJSON.length();
			for(int i = 0; i < actionsJSONLen; i++){
				JSONObject actionJSON = actionsJSON.getJSONObject(i);

				int mesModActionId = actionJSON.getInt("actionIdAction");
				String mesModActionElementId = actionJSON.getString("actionElementId");

				// Creo el objeto sincronizado
				MesModActionVo mesModAction = MessageModelSync.loadOrCreateMesModAction(con, idTransfer, messageModelVo, null, Integer.valueOf(mesModActionId), mesModActionElementId);

				// Me informo de la lista de los parametros
				JSONArray paramsJSON = actionJSON.getJSONArray("actionParameters");
				int paramsJSONLen = paramsJSON.length();
				for(int j = 0; j < paramsJSONLen; j++){
					JSONObject paramJSON = paramsJSON.getJSONObject(j);

					int paramType = paramJSON.getInt("paramType");
					String paramDestination = paramJSON.getString("paramDest");
					int paramDataSource = paramJSON.getInt("paramDataSource");
					String paramDataSourceOrigin = paramJSON.getString("paramOri");
					boolean paramFlowDirection = paramJSON.getBoolean("paramIsOut");
					String paramDataType = paramJSON.getString("paramDatatype");

					// Creo el objeto sincronizado
					MessageModelSync.loadOrCreateActionParameter(con, idTransfer, mesModAction, null, Integer.valueOf(paramType), paramDestination, Integer.valueOf(paramDataSource), paramDataSourceOrigin, Boolean.valueOf(paramFlowDirection), paramDataType);
				}
			}

		} catch (JSONException | WorkflowException e) {
			// WorkflowException from the synchronizing calls is wrapped in TransferException as
			// well.
			throw new TransferException(e);
		}

		return ret;
	}

	/**
	 * Sin implementar.
	 * 
	 * @param con
	 *            Conexion
	 * @param urlEnvironment
	 *            Servidor remoto
	 * @throws TransferException
	 */
	public static void getInfoTransferMessage(DBConnection con, String urlEnvironment,	String reqTransfer) 
			throws TransferException {
	}
}
