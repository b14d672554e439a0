/*
 * Describes a channel exposed by a remote application, identified in mt_remote_channel by
 * environment, its own auto id, the owning application's name code and the transfer channel id,
 * all marked isPK. Connection parameters live in an owned RemoteConnectionInfo, and
 * setParamConnection adds to it using this channel's env_id and idRemoteChannelAuto, so those two
 * should be set through the six-argument constructor before parameters are added.
 * RemoteApplication.addRemoteChannel assigns idNameRemoteApp after construction. The
 * TransferChannel reference is not a mapped column and holds only what setTransferChannel last
 * stored.
 */
package com.dranenor.channel.object;

import com.dranenor.exception.TransferException;
import com.dranenor.persistance.ref.e.ADBColumn;
import com.dranenor.persistance.ref.e.ADBColumn.TypeColumn;
import com.dranenor.persistance.ref.e.ADBTable;
import com.st.db.dataAccess.DBConnection;

import java.sql.Connection;
import java.util.ArrayList;

@ADBTable(name = "mt_remote_channel")
public class RemoteChannel {

	private TransferChannel transferChannel = null;

	@ADBColumn(name = "remoteConnectionInfo", type = TypeColumn.REL_TABLE, isNull = true)
	private RemoteConnectionInfo rci = new RemoteConnectionInfo();

	@ADBColumn(name = "env_id", type = TypeColumn.DOUBLE, isNull = false, isPK = true)
	private Integer env_id = null;

	@ADBColumn(name = "remote_channel_id_auto", type = TypeColumn.DOUBLE, isNull = false, isPK = true)
	private Integer idRemoteChannelAuto = null;

	@ADBColumn(name = "remote_app_name_code", type = TypeColumn.STRING, isNull = false, isPK = true)
	private String idNameRemoteApp = null;

	@ADBColumn(name = "transfer_channel_id", type = TypeColumn.DOUBLE, isNull = false, isPK = true)
	private Integer idTransferChannel = null;

	@ADBColumn(name = "remote_channel_port", type = TypeColumn.DOUBLE, isNull = false)
	private Integer port = null;

	@ADBColumn(name = "remote_environment", type = TypeColumn.STRING, isNull = true)
	private String remote_environment = null;

	public RemoteChannel() {
	}

	public RemoteChannel(Integer env_id, Integer idRemoteChannelAuto, String idNameRemoteApp, Integer idTransferChannel, Integer port, String remote_environment) {
		this.env_id = env_id;
		this.idRemoteChannelAuto = idRemoteChannelAuto;
		this.idNameRemoteApp = idNameRemoteApp;
		this.idTransferChannel = idTransferChannel;
		this.port = port;
		this.remote_environment = remote_environment;
	}

	public TransferChannel getTransferChannel(DBConnection connection, Integer transferChannelId) throws TransferException {
		return transferChannel;
	}

	public void setTransferChannel(TransferChannel transferChannel) {
		this.transferChannel = transferChannel;
	}

	public ArrayList<RemoteConnectionInfoParameter> getParamsConnection(Connection connection) throws TransferException {
		return this.rci.getListConnectionParameters(connection, this.env_id, this.idRemoteChannelAuto);
	}

	/**
	 * Delegates to RemoteConnectionInfo.addParameterConnection, which ignores an id already
	 * present regardless of case, so a second call with the same id leaves the first value. On an
	 * object from the no-argument constructor env_id and idRemoteChannelAuto are null, and the
	 * entry is stored with those null ids.
	 */
	public void setParamConnection(String parameterId, String parameterValue) {
		rci.addParameterConnection(env_id, this.idRemoteChannelAuto, parameterId, parameterValue);
	}

	public Integer getEnv_id() {
		return env_id;
	}

	public Integer getIdRemoteChannelAuto() {
		return idRemoteChannelAuto;
	}

	public String getIdNameRemoteApp() {
		return idNameRemoteApp;
	}

	public void setIdNameRemoteApp(String idNameRemoteApp) {
		this.idNameRemoteApp = idNameRemoteApp;
	}

	public Integer getIdTransferChannel() {
		return idTransferChannel;
	}

	public Integer getPort() {
		return port;
	}

	public RemoteConnectionInfo getRemoteConnectionInfo(Connection connection) throws TransferException {
		rci.getListConnectionParameters(connection, this.env_id, this.idRemoteChannelAuto);
		return rci;
	}

	public String getRemote_environment() {
		return remote_environment;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public void setRemote_environment(String remote_environment) {
		this.remote_environment = remote_environment;
	}

}
