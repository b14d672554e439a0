/*
 * Holds the connection parameters of a remote channel as a list of RemoteConnectionInfoParameter
 * entries matched case-insensitively by parameter id, together with the remote application IP and
 * channel port as strings. It follows the same lookup rules as ConnectionInfo, but its entries
 * carry no share value. Entries enter through addParameterConnection, which keeps the first value
 * for an id, and are read by getParameterConnectionValue; the IP and port fields are plain holders
 * unrelated to the list.
 */
package com.dranenor.channel.object;

import com.dranenor.exception.TransferException;
import com.dranenor.persistance.ref.e.ADBColumn;
import com.dranenor.persistance.ref.e.ADBColumn.TypeColumn;
import com.dranenor.persistance.ref.e.ADBTable;

import java.sql.Connection;
import java.util.ArrayList;

@ADBTable(name = "remoteConnectionInfo")
public class RemoteConnectionInfo {

	@ADBColumn(name = "mt_remote_connection_info_parameter", type = TypeColumn.REL_TABLE, isNull = true)
	private ArrayList<RemoteConnectionInfoParameter> listParameters = new ArrayList<RemoteConnectionInfoParameter>();

	private String ipRemoteApp = null;
	private String portRemoteChannel = null;

	/**
	 * Stops at the first match; comparison ignores case, so "Timeout" and "TIMEOUT" collide, and a
	 * null parameterId never matches because equalsIgnoreCase returns false for null.
	 */
	private boolean hasParameter(String parameterId) {
		boolean found = false;
		int i = 0;
		while (!found && i < this.listParameters.size()) {
			found = this.listParameters.get(i).getParameter_id().equalsIgnoreCase(parameterId);
			i++;
		}
		return found;
	}

	private RemoteConnectionInfoParameter findParameter(String parameterId) {
		boolean found = false;
		RemoteConnectionInfoParameter pci = null;
		for (int i = 0; !found && i < this.listParameters.size(); i++) {
			found = this.listParameters.get(i).getParameter_id().equalsIgnoreCase(parameterId);
			if (found)
				pci = this.listParameters.get(i);
		}
		return pci;
	}
	
	/**
	 * A duplicate id is dropped without replacing the stored value or signalling the caller.
	 */
	public void addParameterConnection(Integer envId, Integer remoteChannelId, String parameterId, String parameterValue) {
		if (!hasParameter(parameterId))
			this.listParameters.add(new RemoteConnectionInfoParameter(envId, remoteChannelId, parameterId, parameterValue));
	}
	
	/**
	 * Returns the first match's value, or an empty string when nothing matches, so a missing id
	 * and a stored empty value look the same to callers.
	 */
	public String getParameterConnectionValue(String parameterId) {
		String value = "";
		boolean trobat = false;
		for (int i = 0; !trobat && i < this.listParameters.size(); i++) {
			trobat = this.listParameters.get(i).getParameter_id().equalsIgnoreCase(parameterId);
			if (trobat)
				value = this.listParameters.get(i).getParameter_value();
		}
		return value;
	}
	
	public ArrayList<RemoteConnectionInfoParameter> getListConnectionParameters(Connection connection, Integer envId, Integer remoteChannelId) throws TransferException {		
		throw new TransferException("eessteee no va mas"); 
	}

	public String getIpRemoteApp() {
		return ipRemoteApp;
	}

	public void setIpRemoteApp(String ipRemoteApp) {
		this.ipRemoteApp = ipRemoteApp;
	}

	public String getPortRemoteChannel() {
		return portRemoteChannel;
	}

	public void setPortRemoteChannel(String portRemoteChannel) {
		this.portRemoteChannel = portRemoteChannel;
	}
	
	
}
