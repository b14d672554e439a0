/*
 * A per-panel execution context for portal rendering. It adds no members and passes connections,
 * panel, user data and request/response straight to SplashExecutionTime.
 */
package biz.lanrevik.apia.framework.splash;

import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.UserData;
import com.talvalor.vo.UsrDshPanelVo;
import com.st.db.dataAccess.DBConnection;

public class PortalExecutionTime extends SplashExecutionTime {
		
	public PortalExecutionTime(DBConnection connection, DBConnection BIConnection, UsrDshPanelVo dshPanelVo, UserData userData, HttpServletRequestResponse hsrr) {
		super(connection, BIConnection, dshPanelVo, userData, hsrr);
	}

}
