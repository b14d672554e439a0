package com.dranenor.sch;

import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.vo.PublishedChannelVo;
import com.talvalor.vo.RecievedInfoVo;
import com.dranenor.TransferAbstractClass;
import com.dranenor.exception.TransferException;
import com.dranenor.info.LocalInfoController;
import com.dranenor.info.message.MessageTransferController;
import com.dranenor.object.Document;
import com.dranenor.persistance.TransferElementDao;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;
import java.util.Iterator;

/**
 * Clasase scheduler encargada de recibir archivos desde los canales definidos y posterior procesamiento de los documentos.
 * 	-	Recibe documentos desde los distintos canales publicados en el ambiente que lo invoca.
 *  -	Reprocesa los mensajes recibidos pendientes de reintento.
 *  
 *  Parámetros de configuración:
 *  -	CANTIDAD_PAQUETES_PROCESAR_ASYNC (int)	Indica la cantidad máxima de documentos a procesar por ejecución
 *  											del scheduler. Si este valor está en cero no se realiza ningún
 *  											procesamiento.
 */
public class MTRecieveDocuments extends ApiaAbstractClass {
	
	@Override
	protected void executeClass() throws BusClassException {
		// Se obtiene la cantidad de entidades a procesar (objetos de entrada: archivos)
		int cantidadPaquetesAProcesar;
		String cantPaqueteAProcesarStr = LocalInfoController.getLocalInfo().CANTIDAD_PAQUETES_PROCESAR_ASYNC;
		// Integer.valueOf throws NumberFormatException on a null or non-numeric setting; it is not
		// caught below, so it leaves executeClass unwrapped.
		cantidadPaquetesAProcesar = Integer.valueOf(cantPaqueteAProcesarStr);

		int cantProcesados = 0;
		try {
			DBConnection conn = TransferAbstractClass.getApiaCurrentConnection(this);
			Integer pathDescomprimidoEntidad = getCurrentEnvironmentId();
			
			// Se reciben los documentos de cada canal publicado.
			Collection<PublishedChannelVo> lst = 
				TransferElementDao.getPublishedChannels(conn, getCurrentEnvironmentId());
			if (lst != null) {
				Iterator<PublishedChannelVo> it = lst.iterator();
				// Stops at the limit even if channels remain, and a zero or negative limit skips
				// every channel. Only channels that returned a document count toward it.
				while (cantProcesados < cantidadPaquetesAProcesar && it.hasNext()) {
					PublishedChannelVo vo = it.next();
					com.dranenor.object.ResultTransfer doc = TransferAbstractClass.recieve(this, conn, pathDescomprimidoEntidad, vo, this.getCurrentUser().getLogin());
					if (doc != null) {
						cantProcesados++;
					}
				}
			}
			
			// Se procesan lo archivos notificados por medio de messageinformation
			// En caso que no se hayan completado la totalidad.
			if (cantProcesados < cantidadPaquetesAProcesar) {				
				// Retries get only the remaining quota, for example a limit of 10 with 7 already
				// received asks for at most 3 messages.
				Collection<RecievedInfoVo> lstMsg = 
					TransferElementDao.getRecievedMessageForRetry(conn, this.getCurrentEnvironmentId(), cantidadPaquetesAProcesar - cantProcesados);
				for (RecievedInfoVo vo : lstMsg) {					
					Document documentDecompressed = 
						MessageTransferController.getRecievedMessage(this.getCurrentEnvironmentId(), vo.getIdNameRemoteApp(), vo.getRecInfoIdeMessage());					
					
					// Retried messages are not counted; the query above already bounds how many
					// come back.
					TransferAbstractClass.recieve(this, conn, pathDescomprimidoEntidad, vo.getPubChaId(), documentDecompressed, this.getCurrentUser().getLogin());
				}
			}

		} catch (TransferException e) {
			// Wrapped so the scheduler only ever sees BusClassException.
			throw new BusClassException(e);
		}
	}

}
