/*
 * Holds the connection parameters of a published channel as a list of LocalChannelInfoParameter
 * entries matched case-insensitively by parameter id, plus a channel IP and port kept as strings.
 * Entries arrive either through addParameterConnection, which skips an id already present, or
 * through getListConnectionParameters, which fills the list from PubChaInfoParameterDAO only while
 * it is empty. getParameterConnectionValue reads whatever the list holds at that moment, so the
 * order of these calls decides whether stored rows are seen. The list is shared by all three
 * methods, and getListConnectionParameters returns that same list object, not a copy.
 */
package com.dranenor.channel.object;

import com.talvalor.dao.PubChaInfoParameterDAO;
import com.talvalor.vo.PubChaInfoParameterVo;
import com.dranenor.exception.TransferException;
import com.dranenor.interfaz.web.WebActionController;
import com.dranenor.persistance.ref.e.ADBColumn;
import com.dranenor.persistance.ref.e.ADBColumn.TypeColumn;
import com.dranenor.persistance.ref.e.ADBTable;
import com.st.db.dataAccess.DAOException;

import java.util.ArrayList;

@ADBTable(name = "connectionInfo")
public class ConnectionInfo {

	/**
	 * Starting empty is what lets getListConnectionParameters detect that nothing has been loaded
	 * yet.
	 */
	@ADBColumn(name = "mt_local_channel_info_parameter", type = TypeColumn.REL_TABLE, isNull = true)
	private ArrayList<LocalChannelInfoParameter> listParameters = new ArrayList<LocalChannelInfoParameter>();
	
	private String ipChannel = null;
	private String portChannel = null;

	/**
	 * Stops at the first match, and ids are compared ignoring case, so "Host" and "HOST" count as
	 * the same parameter; a null parameterId never matches because equalsIgnoreCase returns false
	 * for null.
	 */
	private boolean hasParameter(String parameterId) {
		boolean trobat = false;
		int i = 0;
		while (!trobat && i < this.listParameters.size()) {
			trobat = this.listParameters.get(i).getParameter_id().equalsIgnoreCase(parameterId);
			i++;
		}
		return trobat;
	}

	private LocalChannelInfoParameter findParameter(String parameterId) {
		boolean trobat = false;
		LocalChannelInfoParameter pci = null;
		for (int i = 0; !trobat && i < this.listParameters.size(); i++) {
			trobat = this.listParameters.get(i).getParameter_id().equalsIgnoreCase(parameterId);
			if (trobat)
				pci = this.listParameters.get(i);
		}
		return pci;
	}
	
	/**
	 * Keeps the first value for an id: adding "port" after "PORT" is ignored rather than updating
	 * the value, so changing a value means editing the stored entry itself.
	 */
	public void addParameterConnection(Integer envId, Integer publishedChannelId, String parameterId, String parameterValue, String parameterShareValue) {
		if (!hasParameter(parameterId))
			this.listParameters.add(new LocalChannelInfoParameter(envId, publishedChannelId, parameterId, parameterValue, parameterShareValue));
	}
	
	/**
	 * Returns the value of the first case-insensitive match, or an empty string when the list is
	 * empty or nothing matches, so callers cannot tell a missing parameter from one stored with an
	 * empty value.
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
	
	/**
	 * Loads only while the list is empty, so once anything is in it, including entries from
	 * addParameterConnection, the DAO is not queried and the arguments are ignored; a second call
	 * with another envId gets the first list back. If the query yields no rows the list stays
	 * empty and the next call queries again.
	 */
	public ArrayList<LocalChannelInfoParameter> getListConnectionParameters(Integer envId, Integer publishedChannelId) throws TransferException {
		if (this.listParameters.isEmpty()) {
			try {
				PubChaInfoParameterDAO pari = PubChaInfoParameterDAO.getInstance();
				java.util.Collection<PubChaInfoParameterVo> parVo = pari.getParameters(WebActionController.openConnection(), envId, publishedChannelId);
				for (PubChaInfoParameterVo pvo : parVo) {
					LocalChannelInfoParameter ccip = new LocalChannelInfoParameter();
					ccip.setEnv_id(pvo.getEnvId());
					ccip.setParameter_id(pvo.getPubChaInfoParIde());
					ccip.setParameter_value(pvo.getPubChaInfoParValue());
					ccip.setParameter_share_value(pvo.getPubChaInfoParShareValue());
					// The published channel id is taken from the argument, not from the row
					// returned by the DAO.
					ccip.setPublished_channel_id(publishedChannelId);
					this.listParameters.add(ccip);
				}
			} catch (DAOException e) {
				// Wraps the DAO failure so callers of this method only have to handle
				// TransferException.
				throw new TransferException(e); 
			}
		}
		return this.listParameters;
	}

	public String getIpChannel() {
		return ipChannel;
	}

	public void setIpChannel(String ipChannel) {
		this.ipChannel = ipChannel;
	}

	public String getPortChannel() {
		return portChannel;
	}

	public void setPortChannel(String portChannel) {
		this.portChannel = portChannel;
	}
	
	
}
