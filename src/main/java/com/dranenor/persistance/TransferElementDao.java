/*
 * Offers static wrappers over the talvalor DAO singletons for transfer channels, published
 * channels, remote applications and their channels, received and sent message records, and
 * message-response relations. Each call passes the caller's DBConnection through and rethrows any
 * DAOException as a TransferException, so callers handle one exception type. Saves and deletes
 * both go through the DAO's synchronizeDB. A delete first sets entity sync type 5 on the value
 * object. Composite saves store the parent first, then copy its id onto each child before saving
 * it.
 */
package com.dranenor.persistance;

import com.talvalor.dao.MessageResponseRelDAO;
import com.talvalor.dao.PubChaInfoParameterDAO;
import com.talvalor.dao.PublishedChannelDAO;
import com.talvalor.dao.RecievedInfoDAO;
import com.talvalor.dao.RemChaInfoParamDAO;
import com.talvalor.dao.RemoteApplicationDAO;
import com.talvalor.dao.RemoteChannelDAO;
import com.talvalor.dao.SendInfoDAO;
import com.talvalor.dao.TransferChannelDAO;
import com.talvalor.dao.gen.ObjectIDGenerator;
import com.talvalor.vo.MessageResponseRelVo;
import com.talvalor.vo.PubChaInfoParameterVo;
import com.talvalor.vo.PublishedChannelVo;
import com.talvalor.vo.RecievedInfoVo;
import com.talvalor.vo.RemChaInfoParamVo;
import com.talvalor.vo.RemoteApplicationVo;
import com.talvalor.vo.RemoteChannelVo;
import com.talvalor.vo.SendInfoVo;
import com.talvalor.vo.TransferChannelVo;
import com.dranenor.exception.TransferException;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;

public class TransferElementDao {
	
	public static boolean existRemoteApplicationByIpPort(DBConnection dbConnection,
			Integer envId, Integer ip, Integer port){
		return false;
	}
	
	public static boolean existRemoteApplicationByName(DBConnection dbConnection,
			Integer envId, String name){
		return false;
	}
	
	public static boolean existChannelByName(DBConnection dbConnection,
			Integer envId, String name){
		return false;
	}
	
	public static boolean existPublishChannelInPort(DBConnection dbConnection,
			Integer envId, Integer port){
		return false;
	}
	/**
	 * Returns the next id that ObjectIDGenerator issues for the named entity.
	 */
	public static Integer getNextIdTransferElement(String entity) throws 
		TransferException {
		
		try {
			return ObjectIDGenerator.getObjectId(entity);
		} catch (DAOException e) {
			throw new TransferException(e);
		}
	}

	public static Collection<TransferChannelVo> getTransferChannelsSystem(
			DBConnection dbConnection, Integer envId) throws TransferException {
		
		try {
			return TransferChannelDAO.getInstance().getTransferChannels(dbConnection,envId);
		} catch (DAOException e) {
			throw new TransferException(e);
		}
	}
	
	public static TransferChannelVo getTransferChannel(DBConnection dbConnection, Integer envId,
			Integer traChaId) throws TransferException{
			
		try{
			return TransferChannelDAO.getInstance().getTransferChannel(dbConnection,envId, traChaId);
		}catch(DAOException e){
			throw new TransferException(e);
		}
	}
	
	public static String getNameTransferChannel(DBConnection dbConnection, Integer envId,
			Integer traChaId) throws TransferException{
			
		try{
			return TransferChannelDAO.getInstance().getNameTransferChannel(dbConnection,envId, traChaId);
		}catch(DAOException e){
			throw new TransferException(e);
		}
	}
	
	/**
	 * Overload that looks up a channel by its fixed name instead of its numeric id.
	 */
	public static TransferChannelVo getTransferChannel(DBConnection dbConnection, Integer envId,
			String traChaNameFix) throws TransferException{
			
		try{
			return TransferChannelDAO.getInstance().getTransferChannel(dbConnection,envId, traChaNameFix);
		}catch(DAOException e){
			throw new TransferException(e);
		}
	}
	
	/**
	 * Returns null when no channel has that name. A lookup failure propagates as TransferException
	 * from getTransferChannel.
	 */
	public static Integer getIdTransferChannel(DBConnection dbConnection, Integer envId,
			String traChaNameFix) throws TransferException{
		
		TransferChannelVo tChannelVo = getTransferChannel(dbConnection, envId, traChaNameFix);
		if(tChannelVo != null){
			return tChannelVo.getTraChaId();
		}
		return null;
	}
	
	/**
	 * Insert, update or delete is left to synchronizeDB and the sync type the value object already
	 * carries.
	 */
	public static void saveTransferChannel(DBConnection dbConnection, TransferChannelVo transferChannelVo
			, String user) throws TransferException{
		
		try{
			TransferChannelDAO.getInstance().synchronizeDB(dbConnection, transferChannelVo, user);
			
		}catch(DAOException e){
			throw new TransferException(e);
		}
	}
	
	/**
	 * Sync type 5 is the value every delete method here sets before the same synchronizeDB call
	 * used for saving. Only this entity is passed, no related rows.
	 */
	public static void deleteTransferChannel(DBConnection dbConnection, TransferChannelVo transferChannelVo
			, String user) throws TransferException{
		
		try{
			transferChannelVo.setEntitySyncType(5);
			TransferChannelDAO.getInstance().synchronizeDB(dbConnection, transferChannelVo, user);
			
		}catch(DAOException e){
			throw new TransferException(e);
		}
	}
	
	
	public static PublishedChannelVo getPublishedChannel (DBConnection dbConnection, Integer envId, Integer pubChaId)
			throws TransferException{
		try {
			return PublishedChannelDAO.getInstance().getPublishedChannel(dbConnection, envId, pubChaId);
		} catch (DAOException e) {
			throw new TransferException(e);
		}
	}
	
	public static Collection<PublishedChannelVo> getPublishedChannelsOfAllEnvs(
			DBConnection dbConnection) throws TransferException {
		
		try {
			return PublishedChannelDAO.getInstance().getPublishedChannelsOfAllEnvs(dbConnection);
		} catch (DAOException e) {
			throw new TransferException(e);
		}
	}
	
	public static Collection<PublishedChannelVo> getPublishedChannels (DBConnection dbConnection, Integer envId)
			throws TransferException {
		
		try {
			return PublishedChannelDAO.getInstance().getPublishedChannels(dbConnection, envId);
		} catch (DAOException e) {
			throw new TransferException(e);
		}
	}
	
	/**
	 * The channel is synchronized first, so the pubChaId read afterwards is the value it holds
	 * after saving. That id is stamped on each connection parameter before the parameter is
	 * synchronized. This method does no rollback of its own: if a parameter fails, the channel
	 * save has already been issued.
	 */
	public static void savePublishedChannel(DBConnection dbConnection, PublishedChannelVo pubChannelVo
			, String user) throws TransferException{
		try {
			PublishedChannelDAO.getInstance().synchronizeDB(dbConnection, pubChannelVo, user);
			PubChaInfoParameterDAO pubChannelParamsDAO = PubChaInfoParameterDAO.getInstance();
			for(PubChaInfoParameterVo pubChaParameterVo : pubChannelVo.getColParamsConnection()){
				pubChaParameterVo.setPubChaId(pubChannelVo.getPubChaId());
				pubChannelParamsDAO.synchronizeDB(dbConnection, pubChaParameterVo, user);
			}
		} catch (DAOException e) {
			throw new TransferException(e);
		}		
	}
	
	/**
	 * Deletes only the published channel entity. Its connection parameters are not passed to any
	 * DAO here.
	 */
	public static void deletePublishedChannel(DBConnection dbConnection, PublishedChannelVo pubChannelVo
			, String user) throws TransferException{
		
		try{
			pubChannelVo.setEntitySyncType(5);
			PublishedChannelDAO.getInstance().synchronizeDB(dbConnection, pubChannelVo, user);
			
		}catch(DAOException e){
			throw new TransferException(e);
		}
	}

	
	public static RemoteApplicationVo getRemoteApplication(DBConnection dbConnection, 
			String remAppName)throws TransferException{
		try {
			return RemoteApplicationDAO.getInstance().getRemoteApp(dbConnection, remAppName);
		} catch (DAOException e) {
			throw new TransferException(e);
		}
	}
	
	public static Collection<RemoteApplicationVo> getRemoteApplications(DBConnection dbConnection) 
			throws TransferException{
		try {
			return RemoteApplicationDAO.getInstance().getRemoteApps(dbConnection);
		} catch (DAOException e) {
			throw new TransferException(e);
		}
	}
	
	/**
	 * Saves the application, then each of its remote channels through saveRemoteChannel, which
	 * also saves that channel's parameters. A TransferException from that call is not caught here
	 * and propagates unchanged.
	 */
	public static void saveRemoteApplication(DBConnection dbConnection,
			RemoteApplicationVo remAppVo, String user) throws TransferException{
		try {
			RemoteApplicationDAO.getInstance().synchronizeDB(dbConnection, remAppVo, user);
			for(RemoteChannelVo remChannelVo :remAppVo.getColRemoteChannelVos()){
				remChannelVo.setRemAppId(remAppVo.getRemAppId());
				saveRemoteChannel(dbConnection, remChannelVo, user);
			}
		} catch (DAOException e) {
			throw new TransferException(e);
		}
	}
	
	/**
	 * Deletes only the application entity. Its remote channels are not passed to any DAO here.
	 */
	public static void deleteRemoteApplication(DBConnection dbConnection
			, RemoteApplicationVo remAppVo, String user) 
					throws TransferException{
	try {
			remAppVo.setEntitySyncType(5);
			RemoteApplicationDAO.getInstance().synchronizeDB(dbConnection, remAppVo, user);
		} catch (DAOException e) {
			throw new TransferException(e);
		}
	}
	
	/**
	 * Lookups below are scoped by environment and the application's fixed name.
	 */
	public static Collection<RemoteChannelVo> getRemoteChannelsOfApplication(DBConnection dbConnection,
			Integer envId, String remAppNameFix) throws TransferException{
		try{
			return RemoteChannelDAO.getInstance().getRemoteChannelsOfApplication(dbConnection, envId,remAppNameFix);
		}catch (DAOException e) {
			throw new TransferException(e);
		}
	}
	
	public static RemoteChannelVo getRemoteChannelOfAplication(DBConnection dbConnection, Integer envId,
			String remAppNameFix, Integer remChaId) throws TransferException{
		try{
			return RemoteChannelDAO.getInstance().getRemoteChannelOfApplication(dbConnection, envId,remAppNameFix, remChaId);
		}catch (DAOException e) {
			throw new TransferException(e);
		}
	}
	
	/**
	 * Finds the application's remote channel by its transfer channel id rather than its remote
	 * channel id.
	 */
	public static RemoteChannelVo getRemoteChannelByIdTransferOfAplication(DBConnection dbConnection, Integer envId,
			String remAppNameFix, Integer transChaId) throws TransferException{
		try{
			return RemoteChannelDAO.getInstance()
					.getRemoteChannelOfApplicationByTransferChannel(dbConnection, envId,remAppNameFix, transChaId);
		}catch (DAOException e) {
			throw new TransferException(e);
		}
	}
	
	/**
	 * Unlike published channels, the parameters come from getParamsConnection(dbConnection), so
	 * reading them uses the same connection. The channel is synchronized before its remChaId is
	 * copied onto each parameter.
	 */
	public static void saveRemoteChannel(DBConnection dbConnection, RemoteChannelVo remChaVo, String user) 
			throws TransferException{
		try{
			RemoteChannelDAO.getInstance().synchronizeDB(dbConnection, remChaVo, user);
			RemChaInfoParamDAO remInfoParamDao = RemChaInfoParamDAO.getInstance();
			Collection<RemChaInfoParamVo> paramsRemChannel = remChaVo.getParamsConnection(dbConnection);
			for(RemChaInfoParamVo paramRemChaVo : paramsRemChannel){
				paramRemChaVo.setRemChaId(remChaVo.getRemChaId());
				remInfoParamDao.synchronizeDB(dbConnection, paramRemChaVo, user);
			}
		}catch(DAOException e){
			throw new TransferException(e);
		}
	}
	
	public static void deleteRemoteChannel(DBConnection dbConnection, RemoteChannelVo remChaVo, String user) 
			throws TransferException{
		
		try{
			remChaVo.setEntitySyncType(5);
			RemoteChannelDAO.getInstance().synchronizeDB(dbConnection, remChaVo, user);
			
		}catch(DAOException e){
			throw new TransferException(e);
		}
	}
	
	/**
	 * Overload without an environment id; the other version narrows the lookup by envId.
	 */
	public static RecievedInfoVo getRecievedMessage(DBConnection dbConnection
			, String messageId) throws TransferException{
		try {
			return RecievedInfoDAO.getInstance().getRecieveInfo(dbConnection, messageId);
		} catch (DAOException e) {
			throw new TransferException(e);
		}
	}
	
	public static RecievedInfoVo getRecievedMessage(DBConnection dbConnection, Integer envId
			, String messageId) throws TransferException{
		try {
			return RecievedInfoDAO.getInstance().getRecieveInfo(dbConnection,envId, messageId);
		} catch (DAOException e) {
			throw new TransferException(e);
		}
	}
	
	/**
	 * Passes retries through unchanged; how it limits the result is decided by RecievedInfoDAO.
	 */
	public static Collection<RecievedInfoVo>getRecievedMessageForRetry(DBConnection dbConnection,
			Integer envId, Integer retries) throws TransferException{
		try {
			return RecievedInfoDAO.getInstance().getRecievedMessagesForRetry(dbConnection,envId, retries);
		} catch (DAOException e) {
			throw new TransferException(e);
		}
	}
	
	/**
	 * The three save methods below each make a single synchronizeDB call with no child entities.
	 */
	public static void saveRecievedInfo(DBConnection dbConnection, RecievedInfoVo recievedInfo, String user) 
		throws TransferException{
		try {
			RecievedInfoDAO.getInstance().synchronizeDB(dbConnection, recievedInfo, user);	
		} catch (DAOException e) {
			throw new TransferException(e);
		}
	}
	
	public static void saveSendInfo(DBConnection dbConnection, SendInfoVo sendInfo, String user) throws TransferException{
		try {
			SendInfoDAO.getInstance().synchronizeDB(dbConnection, sendInfo, user);	
		} catch (DAOException e) {
			throw new TransferException(e);
		}
	}
	
	public static void saveMessageRelationInfo(DBConnection dbConnection, MessageResponseRelVo messageResponseRelVo,
			String user) throws TransferException{
		try {
			MessageResponseRelDAO.getInstance().synchronizeDB(dbConnection, messageResponseRelVo, user);	
		} catch (DAOException e) {
			throw new TransferException(e);
		}
	}
}
