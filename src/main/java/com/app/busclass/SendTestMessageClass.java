/*
 * Transfers the current entity and process with three fixed names, then shows the returned
 * element's parameters as one message, or a fixed note otherwise.
 */
package com.app.busclass;

import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.IChannelConnector;
import com.talvalor.busClass.object.IElementMessage;
import com.talvalor.busClass.object.IMessage;

import java.util.ArrayList;

public class SendTestMessageClass extends ApiaAbstractClass {

	@Override
	protected void executeClass() throws BusClassException {
		IMessage msgTransfer = transferProcessMessageToRemoteApplication("apiadesa", "WebServiceDefault", "MSG_TEST_1", getCurrentEntity(), getCurrentProcess());
		IElementMessage elementTransfer = msgTransfer.getElementTransfer();
		// Needs both SEND_OK and a returned element; any other outcome yields the fixed note.
		if(msgTransfer.getTransferStatus().equals(IChannelConnector.StatusSendTransfer.SEND_OK) && elementTransfer!=null) {
			
			ArrayList idParams = elementTransfer.getIdParams();
			
			StringBuffer salida= new StringBuffer();
			
			for (Object object : idParams) {
				// Each id parameter is cast to String, so the list must hold only strings.
				String param = (String) object;
				// Appending "" turns a null value into the text null: A=1 and B=null give "A 1 B
				// null ".
				String value=elementTransfer.getValue(param)+"";
				salida.append(param+" "+value+" ");
			}
			this.addMessage(salida.toString());
		}else {
			this.addMessage("enviado asincronicamente");
		}
	}

}
