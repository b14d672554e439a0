/*
 * Describes a remote application reached at a host IP, port and context path, keyed by its name
 * code in mt_remote_application, with an optional certificate and an isApia flag. It holds a list
 * of RemoteChannel entries mapped as a REL_TABLE relation. addRemoteChannel stamps each channel
 * with this application's name code before storing it, so the channel's owner code matches;
 * setListChannels instead replaces the whole list as given without touching the channels. Because
 * the name is read at the moment a channel is added, it should be set first; renaming later leaves
 * earlier channels with the old code.
 */
package com.dranenor.channel.object;

import com.dranenor.exception.TransferException;
import com.dranenor.persistance.ref.e.ADBColumn;
import com.dranenor.persistance.ref.e.ADBColumn.TypeColumn;
import com.dranenor.persistance.ref.e.ADBTable;

import java.util.ArrayList;

@ADBTable(name = "mt_remote_application")
public class RemoteApplication {

	@ADBColumn(name = "name_code", type = TypeColumn.STRING, isNull = false, isPK = true)
	private String nameRemoteApp = null;

	@ADBColumn(name = "ip_host", type = TypeColumn.STRING, isNull = false)
	private String ip = null;

	@ADBColumn(name = "port_host", type = TypeColumn.DOUBLE, isNull = false)
	private Integer port = null;

	@ADBColumn(name = "context_host", type = TypeColumn.STRING, isNull = false)
	private String context = null;

	@ADBColumn(name = "certificate", type = TypeColumn.STRING, isNull = true)
	private String certificate = null;
	
	@ADBColumn(name = "isApia", type = TypeColumn.BOOLEAN, isNull = false)
	private Boolean isApia = null;

	@ADBColumn(name = "remoteChannel", type = TypeColumn.REL_TABLE, isNull = true)
	private ArrayList<RemoteChannel> listChannels = new ArrayList<RemoteChannel>();

	public RemoteApplication() {
	}

	/**
	 * Takes isApia before certificate, unlike the field order above, so both must be passed in
	 * this order.
	 */
	public RemoteApplication(String nameRemoteApp, String ip, Integer port, String context, Boolean isApia, String certificate) {
		this.nameRemoteApp = nameRemoteApp;
		this.ip = ip;
		this.port = port;
		this.context = context;
		this.isApia = isApia;
		this.certificate = certificate;
	}

	public void addRemoteChannel(RemoteChannel channel) {
		channel.setIdNameRemoteApp(this.nameRemoteApp);
		this.listChannels.add(channel);
	}

	public String getNameRemoteApp() {
		return nameRemoteApp;
	}

	public void setNameRemoteApp(String nameRemoteApp) {
		this.nameRemoteApp = nameRemoteApp;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getCertificate() {
		return certificate;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

	public Boolean getIsApia() {
		return isApia;
	}

	public void setIsApia(Boolean isApia) {
		this.isApia = isApia;
	}

	public void setListChannels(ArrayList<RemoteChannel> listChannels) throws TransferException {
		this.listChannels = listChannels;
	}
	
	
}
