/*
 * Holds the context of one call on one dashboard panel. The base class carries the connections and
 * user data, and this class adds the panel record, the request/response pair, and an API execution
 * object built by BusClassFactory for a Java business class in the user's environment.
 */
package biz.lanrevik.apia.framework.splash;

import biz.lanrevik.apia.framework.FrameworkExecutionTime;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassFactory;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.UsrDshPanelVo;
import com.st.db.dataAccess.DBConnection;

public class SplashExecutionTime extends FrameworkExecutionTime {

	private HttpServletRequestResponse http;

	private ApiaAbstractClass apiExecutionClass;

	private UsrDshPanelVo dshPanel;

	public SplashExecutionTime(DBConnection connection, DBConnection biConnection, UsrDshPanelVo dspVo, UserData userData, HttpServletRequestResponse http){
		super(connection, biConnection, userData);
		ExecutionVo executionVo = new ExecutionVo();
		try{
			BusClassVo busClass = new BusClassVo();
			busClass.setEnvId(userData.getEnvironmentId());
			busClass.setBusClaType(BusClassVo.TYPE_JAVA_PROGRAMMING);
			busClass.setBusClaExecutable("com.talvalor.busClass.ReloadPageClass");
			// If creating the API execution object throws DogmaException, the trace is printed and
			// getAPIExecutionClass returns null.
			this.apiExecutionClass = BusClassFactory.createNewClass(connection, biConnection, busClass, null, executionVo, userData);
		}catch (DogmaException e) {
			e.printStackTrace();
		}
		this.dshPanel = dspVo;
		this.http = http;
	}

	public ApiaAbstractClass getAPIExecutionClass(){
		return apiExecutionClass;
	}

	public UsrDshPanelVo getDshPanelVo(){
		return dshPanel;
	}

	public HttpServletRequestResponse getHttp(){
		return http;
	}
}
