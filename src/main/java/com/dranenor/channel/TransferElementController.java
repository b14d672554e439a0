/*
 * Turns form input, including parallel string lists of parameter ids, identifiers and values, into
 * remote applications, remote channels, transfer channels, published channels and enabled objects,
 * and hands them to DAOs to store. Most public methods follow one path: an optional existence
 * check, then building or loading the value object through TransferElementFactory or a DAO,
 * attaching parameters, and a single save with the username. Loaded objects receive edited values
 * through Cmp setters, while new ones get plain setters and sync type 1. DAOException is rethrown
 * as TransferException, and publishing also calls the channel's connector and stores the status
 * text it returns.
 */
package com.dranenor.channel;

import com.talvalor.busClass.object.IChannelConnector;
import com.talvalor.dao.EnaObjRemoteAppDAO;
import com.talvalor.dao.EnableObjectDAO;
import com.talvalor.dao.PubChaInfoParameterDAO;
import com.talvalor.dao.RemChaInfoParamDAO;
import com.talvalor.dao.RemoteApplicationDAO;
import com.talvalor.vo.EnaObjRemoteAppVo;
import com.talvalor.vo.EnableObjectVo;
import com.talvalor.vo.PubChaInfoParameterVo;
import com.talvalor.vo.PublishedChannelVo;
import com.talvalor.vo.RemChaInfoParamVo;
import com.talvalor.vo.RemoteApplicationVo;
import com.talvalor.vo.RemoteChannelVo;
import com.talvalor.vo.TransferChannelVo;
import com.dranenor.exception.TransferException;
import com.dranenor.persistance.TransferElementDao;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;

public class TransferElementController {

	public TransferElementController() {

	}

	/**
	 * Throws EXIST_REMOTE_APP when the existence check reports a match. Otherwise it builds the
	 * app, attaches any given remote channels and stores them all in one saveRemoteApplication
	 * call. A null channel list stores the app alone.
	 */
	public static void createRemoteApp(DBConnection conn, String name, String code, Integer envId, String type, boolean isLocal, String comment, ArrayList<RemoteChannelVo> remoteChannels, String username) throws TransferException{

		if(TransferElementFactory.validateRemoteAppExistence(conn, name, code, envId)){
			throw new TransferException("EXIST_REMOTE_APP");
		}

		RemoteApplicationVo remoteApp = TransferElementFactory.createRemoteApplication(conn, name, code, envId, type, isLocal, comment);

		if(remoteChannels != null){
			for(RemoteChannelVo rcVo:remoteChannels){
				remoteApp.addRemoteChannel(rcVo);
			}
		}

		TransferElementDao.saveRemoteApplication(conn, remoteApp, username);



	}

	/**
	 * Walks the three parallel lists by index, so entry i of each describes one parameter and
	 * remChaParamId must be at least as long as remChaParamIde. A null remChaParamIde ends the
	 * loop at once. The username is not used here, because the caller does the saving.
	 */
	private static void addRemoteChannelParameters(DBConnection conn, Integer envId, RemoteChannelVo rcVo, ArrayList<String> remChaParamId, ArrayList<String> remChaParamIde, ArrayList<String> remChaParamValue, String username) throws TransferException{

		RemChaInfoParamDAO pdao = RemChaInfoParamDAO.getInstance();

		for(int i=0; remChaParamIde!= null && i<remChaParamIde.size(); i++){

			String sRemoteChannelparamId = remChaParamId.get(i);
			// -1 means no lookup: a null or blank id skips the DAO. For example, ids ["", "7"]
			// build a new parameter for entry 0 and load parameter 7 for entry 1. A non-numeric id
			// throws NumberFormatException from Integer.valueOf.
			Integer remoteChannelParamId = -1;
			if(sRemoteChannelparamId != null && !sRemoteChannelparamId.trim().isEmpty()){
				remoteChannelParamId = Integer.valueOf(sRemoteChannelparamId);
			}
			RemChaInfoParamVo rciVo = null;

			try{
				if(remoteChannelParamId > -1){
					rciVo = pdao.getRemChaInfoParamVo(conn, remoteChannelParamId);
				}
			}catch(DAOException daoe){
				throw new TransferException(daoe);
			}

			String value = remChaParamValue.get(i);
			String ide = remChaParamIde.get(i);

			// A parameter that was not found or not looked up is built new with sync type 1. A
			// found one keeps its stored values and gets the input through the Cmp setters.
			if(rciVo == null){
				rciVo = new RemChaInfoParamVo();
				rciVo.setEnvId(envId);
				rciVo.setRemChaInfoParIde(ide);
				rciVo.setRemChaInfoParValue(value);
				rciVo.setEntitySyncType(1);
			}else{
				rciVo.setRemChaInfoParIdeCmp(ide);
				rciVo.setRemChaInfoParValueCmp(value);
			}

			// Each pass hands its parameter to the channel through setParamConnection.
			rcVo.setParamConnection(rciVo);

		}

	}

	/**
	 * The guard lets through both lists null, or both non-null with equal sizes. Any other mix
	 * returns without creating, saving or reporting anything: for example, 2 identifiers with 3
	 * values. When both are null, the channel is saved with no parameters.
	 */
	public static void addRemoteChannelToRemoteApp(DBConnection conn, Integer envId, String remoteAppIde, Integer transferChannelId, Integer port, String context, ArrayList<String> remChaParamId, ArrayList<String> remChaParamIde, ArrayList<String> remChaParamValue, String username) throws TransferException{

		if((remChaParamIde!=null || remChaParamValue!=null) && (remChaParamIde==null || remChaParamValue==null ||  remChaParamIde.size() != remChaParamValue.size())){
			return;
		}

		RemoteChannelVo rcVo = TransferElementFactory.createRemoteChannel(conn, envId, remoteAppIde, transferChannelId, port, context);

		addRemoteChannelParameters(conn, envId, rcVo, remChaParamId,  remChaParamIde, remChaParamValue, username);

		TransferElementDao.saveRemoteChannel(conn, rcVo, username);

	}

	/**
	 * Uses the same guard and parameter handling as addRemoteChannelToRemoteApp. The difference is
	 * that the channel is loaded by remoteChannelId, with the transfer channel, port and context
	 * set as compare values.
	 */
	public static void editRemoteChannelToRemoteApp(DBConnection conn, Integer envId, Integer remoteChannelId, String remoteAppIde, Integer transferChannelId, Integer port, String context, ArrayList<String> remChaParamId, ArrayList<String> remChaParamIde, ArrayList<String> remChaParamValue, String username) throws TransferException{

		if((remChaParamIde!=null || remChaParamValue!=null) && (remChaParamIde==null || remChaParamValue==null ||  remChaParamIde.size() != remChaParamValue.size())){
			return;
		}

		RemoteChannelVo rcVo = TransferElementFactory.getRemoteChannel(conn, envId, remoteChannelId, remoteAppIde, transferChannelId, port, context);

		addRemoteChannelParameters(conn, envId, rcVo, remChaParamId,  remChaParamIde, remChaParamValue, username);

		TransferElementDao.saveRemoteChannel(conn, rcVo, username);

	}

	/**
	 * Throws EXIST_CHANNEL on a reported match; otherwise it stores a new channel value object.
	 */
	public static void createChannel(DBConnection conn, Integer envId, String name, boolean syncr, String executable, String username) throws TransferException{

		if(TransferElementFactory.validateChannelExistence(conn, envId, name)){
			throw new TransferException("EXIST_CHANNEL");
		}

		TransferChannelVo chaVo = TransferElementFactory.createTransferChannel(conn, envId, name, syncr, executable);

		TransferElementDao.saveTransferChannel(conn, chaVo, username);

	}

	/**
	 * Has no existence check: the channel is loaded by traChaId, given the edited values and
	 * saved.
	 */
	public static void editChannel(DBConnection conn, Integer envId, Integer traChaId, String name, boolean syncr, String executable, String username) throws TransferException{



		TransferChannelVo chaVo = TransferElementFactory.getTransferChannel(conn, envId, traChaId, name, syncr, executable);

		TransferElementDao.saveTransferChannel(conn, chaVo, username);

	}

	/**
	 * The order is: existence check, loading the transfer channel for its connector, building or
	 * loading the published channel, merging parameters, publishing, then saving. A null
	 * publigngId creates a new published channel; otherwise the stored one is loaded and only its
	 * port is set as a compare value.
	 */
	public static void publishChannel(DBConnection conn, Integer envId, Integer transferChannelId, String applicationName, Integer port, Integer publigngId, ArrayList<String> pubChaParId, ArrayList<String> pubChaParIde, ArrayList<String> pubChaParValue, ArrayList<String> pubChaParShareValue, String username) throws TransferException{

		if(TransferElementFactory.validatePublishedChannelExistence(conn, envId, transferChannelId, port)){
			throw new TransferException("EXIST_PUBLISHED_CHANNEL");
		}

		TransferChannelVo tcVo = TransferElementDao.getTransferChannel(conn, envId, transferChannelId);

		if(tcVo == null){
			throw new TransferException("ERROR_GET_TRANSFER_CHANNEL");
		}

		IChannelConnector connector = tcVo.getChannelConnector();

		PublishedChannelVo prcVo = null;

		Integer puCh = null;
		if(publigngId == null){
			prcVo = TransferElementFactory.createPublishedChannel(conn, envId, transferChannelId, port, "");
			puCh = prcVo.getPubChaId();
		}else{
			puCh = publigngId;
			prcVo = TransferElementDao.getPublishedChannel(conn, envId, publigngId);
			prcVo.setPubChaPortCmp(port);
		}


		PubChaInfoParameterDAO ppdao = PubChaInfoParameterDAO.getInstance();
		Integer pubChaParameterId = null;
		for(int i=0; i<pubChaParId.size(); i++){

			// A blank id becomes 0 and is still looked up. When the lookup gives null, a new
			// parameter is made from entry i of the identifier, value and share-value lists, so
			// those lists must be at least as long as pubChaParId.
			pubChaParameterId = 0;
			if(pubChaParId.get(i) != null && !pubChaParId.get(i).trim().isEmpty()){
				pubChaParameterId = Integer.valueOf(pubChaParId.get(i));
			}

			PubChaInfoParameterVo ppvo = null;
			try{
				ppvo = ppdao.getPubChaInfoParameterVo(conn, pubChaParameterId);
				if(ppvo == null){
					ppvo = new PubChaInfoParameterVo(envId, null, pubChaParIde.get(i), pubChaParValue.get(i), pubChaParShareValue.get(i));
				}else{
					ppvo.setPubChaInfoParIdeCmp(pubChaParIde.get(i));
					ppvo.setPubChaInfoParValueCmp(pubChaParValue.get(i));
					ppvo.setPubChaInfoParShareValueCmp(pubChaParShareValue.get(i));
				}

				prcVo.addPubChaInfoParameterVo(ppvo);
			}catch(DAOException daoe){
				throw new TransferException(daoe);
			}

		}



		// Publishing runs before the save, so the returned status is stored in the same save as
		// the channel; it reads the parameters given here, which are not stored yet.
		com.talvalor.busClass.object.ConnectionInfo connectionInfo = new com.talvalor.busClass.object.ConnectionInfo();
		// The connection info is filled from the parameters the published channel reports after
		// the loop above added to it.
		for (PubChaInfoParameterVo ppvo : prcVo.getColParamsConnection()) {
			connectionInfo.addParameterConnection(envId, puCh, ppvo.getPubChaInfoParIde(), ppvo.getPubChaInfoParValue(), ppvo.getPubChaInfoParShareValue());
		}
		IChannelConnector.StatusPublish status = connector.publish(applicationName, envId, puCh, port, connectionInfo);

		// A null status from the connector is stored as an empty string.
		prcVo.setPubChaStatusCmp(getStringStatusPublished(status));

		TransferElementDao.savePublishedChannel(conn, prcVo, username);

	}

	/**
	 * Republishes an already loaded channel with its stored id and port, and stores its new status.
	 */
	public static void publishChannel(DBConnection conn, Integer envId, PublishedChannelVo prcVo, String applicationName, String username) throws TransferException{

		// Unlike the other overload, this one has no existence check and no parameter merge; the
		// connection info comes from the value object itself.
		TransferChannelVo tcVo = TransferElementDao.getTransferChannel(conn, envId, prcVo.getTraChaId());

		if(tcVo == null){
			throw new TransferException("ERROR_GET_TRANSFER_CHANNEL");
		}

		IChannelConnector connector = tcVo.getChannelConnector();

		IChannelConnector.StatusPublish status = connector.publish(applicationName, envId, prcVo.getPubChaId(), prcVo.getPubChaPort(), prcVo.getConnectionInfo());

		prcVo.setPubChaStatusCmp(getStringStatusPublished(status));

		TransferElementDao.savePublishedChannel(conn, prcVo, username);

	}

	/**
	 * Finds or creates the enabled object keyed by environment, type id and element identifier,
	 * and syncs it first. It then adds a link row for each remote app name not yet linked. Names
	 * already linked stay untouched, and existing links for names absent from remoteAppIdes are
	 * not removed.
	 */
	public static void saveEnabledObject(DBConnection conn, Integer envId, Integer mesModActTypeId, String modActIde, ArrayList<String> remoteAppIdes, String uniqueSecurity, String username) throws TransferException{

		try{

			EnableObjectDAO eodao = EnableObjectDAO.getInstance();
			EnableObjectVo eoVo = eodao.getEnableObjectVo(conn, envId, mesModActTypeId, modActIde);

			if(eoVo==null){
				eoVo = new EnableObjectVo();
				eoVo.setMesModActTypeId(mesModActTypeId);
				eoVo.setEnvId(envId);
				eoVo.setEnaObjElementIde(modActIde);
				eoVo.setEnaObjSecurityFlag(uniqueSecurity);
				eoVo.setEntitySyncType(1);
			}else{
				eoVo.setEnaObjSecurityFlagCmp(uniqueSecurity);
			}
			//save Enabled object in the DB
			eodao.synchronizeDB(conn, eoVo, username);

			//verifying remote apps
			EnaObjRemoteAppDAO rdao = EnaObjRemoteAppDAO.getInstance();

			RemoteApplicationDAO ddao = RemoteApplicationDAO.getInstance();
			for(String rai:remoteAppIdes){
				EnaObjRemoteAppVo reVo = rdao.getRemoteAppOfEnabledObjectByName(conn, envId, mesModActTypeId, modActIde, rai);
				if(reVo==null){
					reVo = new EnaObjRemoteAppVo();
					reVo.setMesModActTypeId(mesModActTypeId);
					reVo.setEnaObjElementIde(modActIde);
					reVo.setEnvId(envId);
					reVo.setRemAppNameCode(rai);
					reVo.setEntitySyncType(1);
					// The link carries both the name and the remote app id found by that name.
					reVo.setRemAppId(ddao.getRemoteAppIdByAppName(conn, reVo.getRemAppNameCode()));
					rdao.synchronizeDB(conn, reVo, username);
				}
			}

		}catch(DAOException daoe){
			throw new TransferException(daoe);
		}

	}

	/**
	 * Returns quietly when no enabled object matches. Otherwise the linked remote app rows and
	 * then the object itself are marked with sync type 5 and synced, links first.
	 */
	public static void deleteEnabledObject(DBConnection conn, Integer envId, Integer mesModActTypeId, String modActIde, String username) throws TransferException{

		try{

			EnableObjectDAO eodao = EnableObjectDAO.getInstance();
			EnableObjectVo eoVo = eodao.getEnableObjectVo(conn, envId, mesModActTypeId, modActIde);

			if(eoVo==null){
				//nothing to do
				return;
			}

			eoVo.setEntitySyncType(5);

			EnaObjRemoteAppDAO rdao = EnaObjRemoteAppDAO.getInstance();
			java.util.Collection<EnaObjRemoteAppVo> remoteApps = rdao.getRemoteAppsOfEnabledObject(conn, envId, mesModActTypeId, modActIde);

			for(EnaObjRemoteAppVo reVo:remoteApps){
				reVo.setEntitySyncType(5);
				rdao.synchronizeDB(conn, reVo, username);
			}

			eodao.synchronizeDB(conn, eoVo, username);

		}catch(DAOException daoe){
			throw new TransferException(daoe);
		}

	}

	/**
	 * Maps the connector status to the text stored on the published channel. Null gives "", and
	 * any status other than the three listed gives "unknow".
	 */
	public static String getStringStatusPublished(IChannelConnector.StatusPublish status){

		if(status == null){
			return "";
		}else if(status.equals(IChannelConnector.StatusPublish.PUBLISHED)){
			return "published";
		}else if(status.equals(IChannelConnector.StatusPublish.NOT_PUBLISHED_ERROR)){
			return "not published - error";
		}else if(status.equals(IChannelConnector.StatusPublish.NOT_PUBLISHED_BAD_PARAMETER)){
			return "not published - bad parameter";
		}else{
			return "unknow";
		}

	}

}
