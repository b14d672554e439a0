/*
 * Runs an outbound transfer and republishes transfer channels. doTransfer starts a workflow
 * process and gathers its documents into the local temp directory. It then sends them over one
 * channel of a remote application and hands any documents that come back to the process engine.
 * The process and transfer statuses are returned in an ActionMessage. publishChannels opens its
 * own connection, publishes the stored channels with the local host IP and the caller's IP, and
 * commits and closes in a finally block. The class keeps no fields besides its single instance.
 */
package com.talvalor.business.integration;

import com.talvalor.DogmaException;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Entity;
import com.talvalor.busClass.object.IMessage;
import com.talvalor.busClass.object.RemoteApplication;
import com.talvalor.busClass.object.RemoteChannel;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.PublishedChannelVo;
import com.dranenor.TransferAbstractClass;
import com.dranenor.channel.TransferElementController;
import com.dranenor.exception.TransferException;
import com.dranenor.info.LocalInfoController;
import com.dranenor.object.ResultTransfer;
import com.dranenor.persistance.TransferElementDao;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.ixvono.ProcessFacade;
import com.ixvono.error.WorkflowException;
import com.app.message.ActionMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class MTransferService {

	/**
	 * Built eagerly when the class loads; the class has no mutable fields, so one instance serves
	 * every caller.
	 */
	private static final MTransferService instance = new MTransferService();

	private MTransferService() {
	}

	public static MTransferService getInstance() {
		return instance;
	}

	public IMessage doTransfer(ApiaAbstractClass apia, DBConnection con, Integer appId,
			String appName, String canal, String idProcess, Entity usuario,
			com.talvalor.busClass.object.Process process, String description) throws BusClassException {
		try {
			// Se inicia el proceso y se obtienen los documentos a enviar
			ArrayList collectionDocumentsToSend = ProcessFacade.getDocuments(
					ProcessFacade.startProcess(apia, con, idProcess, usuario, process),
					LocalInfoController.getLocalInfo().TMP_DIR);

			// Se obtiene la aplicacion remota destino
			RemoteApplication targetApplication = TransferAbstractClass.getRemoteApplication(con,
					appId, appName);

			// Sin canal indicado se usa el primer canal de la aplicacion remota
			RemoteChannel remoteChannel = null;
			// canal must not be null, because trim is called on it directly. A blank value such as
			// "  " selects the first channel the application returns; if the application has no
			// channels, iterator().next() throws NoSuchElementException.
			if (canal.trim().isEmpty()) {
				remoteChannel = targetApplication.getRemoteChannels().iterator().next();
			} else {
				remoteChannel = targetApplication.getRemoteChannel(canal);
			}

			// Se mandan los documentos
			ResultTransfer resultTransfer = TransferAbstractClass.send(con, appId,
					collectionDocumentsToSend, remoteChannel, description);

			ArrayList collectionDocumentsToReceive = resultTransfer
					.getListDocuments();

			ActionMessage actionMessage = null;
			// With a null or empty result list, no documents go back to the process engine, but a
			// fresh ActionMessage still carries the statuses below.
			if (collectionDocumentsToReceive != null
					&& collectionDocumentsToReceive.size() > 0) {
				actionMessage = (ActionMessage) ProcessFacade.sendDocuments(apia, con, appName,
						collectionDocumentsToReceive);
			} else {
				actionMessage = new ActionMessage();
			}
			actionMessage.setProcessStatus(resultTransfer.getStatusProcess());
			actionMessage.setTransferStatus(resultTransfer.getStatusSendTransfer());
			// The transfer description is always blank, while the process description comes from
			// the transfer result.
			actionMessage.setTransferStatusDescription("");
			actionMessage.setProcessStatusDescription(resultTransfer.getDescStatusProcess());

			return actionMessage;
		} catch (WorkflowException e) {
			// Only workflow and transfer failures are wrapped; runtime exceptions pass up
			// unchanged.
			throw new BusClassException(e);
		} catch (TransferException e) {
			throw new BusClassException(e);
		}
	}
	
	public void publishChannels(Integer envId, String ip) throws BusClassException {
		DBConnection con = null;
		try {
			con = DBManagerUtil.getApiaConnection();
			Collection<PublishedChannelVo> channels = null;
			// A null envId publishes the channels of every environment; otherwise only those of
			// that environment.
			if (envId != null){
				channels = TransferElementDao.getPublishedChannels(con, envId);
			} else channels = TransferElementDao.getPublishedChannelsOfAllEnvs(con);
			
			String hostIp = LocalInfoController.getLocalInfo().ipHost;
			
			for (Iterator<PublishedChannelVo> iterator = channels.iterator(); iterator.hasNext();) {
				PublishedChannelVo channelToPublish = iterator.next();
				TransferElementController.publishChannel(con, channelToPublish.getEnvId(), channelToPublish, hostIp, ip);
			}
			
		} catch (TransferException e) {
			throw new BusClassException(e);
		} catch (DogmaException e) {
			throw new BusClassException(e);
		} finally {
			// Commit runs whether or not publishing succeeded, so channels published before a
			// failure are kept. If commit throws, close is skipped and the new BusClassException
			// replaces any exception already in flight.
			try {
				DBManagerUtil.commit(con);
				DBManagerUtil.close(con);
			} catch (DAOException e) {
				throw new BusClassException(e);
			}				
		}
	}
}
