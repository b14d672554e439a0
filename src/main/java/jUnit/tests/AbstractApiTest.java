package jUnit.tests;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassFactory;
import com.talvalor.controller.ThreadData;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.ExecutionVo;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;

import org.junit.jupiter.api.Assertions;

/**
 * Runs API test classes through the business class machinery and returns the string they put in
 * PAR_OUT_STR.
 */
public abstract class AbstractApiTest {

	/**
	 * Execute one of the API test classes as a business class.
	 * The name of the class that implements the API test is passed as parameter for this method.
	 * The name of the sub test to be run is passed to the class in its OPTION parameter.
	 * 
	 * @param optionParam name of the test to be run
	 * @param className complete name of the test class to be run
	 * @param userId the user that will launch the test
	 * @param environmentId the environment the test is run in
	 * @return String with the test result 
	 */
	String executeApiTest(String optionParam, String className, String userId, Integer environmentId) {

		// Stays null if obtaining connections fails, and closeConnections accepts null.
		DBConnection[] connections = null;
		String result = null;

		try {
			connections = DBManagerUtil.getBothConnection();
			result = runApi(connections, className, optionParam, userId, environmentId);
		} catch (DogmaException e) {
			e.printStackTrace();
		} finally {
			// Runs even after failures, and always rolls back before closing, so nothing the test
			// writes is committed.
			closeConnections(connections);
		}

		return result;
	}

	/**
	 * Expects two connections, in the order passed to createNewClass. Returns null when the
	 * executed class does not return PAR_OUT_STR.
	 */
	private String runApi(DBConnection[] connections, String className, String optionParam, String userId,
			Integer environmentId) {
		System.out.println("prepareApia " + optionParam);

		UserData userData = new UserData();
		userData.setUserId(userId);
		userData.setEnvironmentId(environmentId);
		// The user data is set in ThreadData under "uData" before the class is built and executed.
		ThreadData.set("uData", userData);

		DBConnection con = null;
		DBConnection con2 = null;
		String result = null;
		try {
			con = connections[0];
			con2 = connections[1];

			BusClassVo businessClass = new BusClassVo();
			businessClass.setEnvId(userData.getEnvironmentId());
			businessClass.setRegUser(userData.getUserId());
			// Type "P" and parameter type "S" are the codes this harness uses to run className
			// with string parameters.
			businessClass.setBusClaType(BusClassVo.TYPE_JAVA_PROGRAMMING);
			businessClass.setBusClaExecutable(className);

			// Param OPTION: IN. Selects which of the tests of the API test class is run
			BusClaParameterVo optionVo = new BusClaParameterVo();
			optionVo.setBusClaParName("OPTION");
			optionVo.setBusClaParType("S");
			optionVo.setBusClaParInOut("I");
			BusClaParBindingVo optionBindingVo = new BusClaParBindingVo();
			optionBindingVo.setBusClaParName("OPTION");
			optionBindingVo.setBusClaParBndValue(optionParam);
			optionBindingVo.setBusClaParType("V");
			optionVo.setBusClaParBinding(optionBindingVo);

			// Param PAR_OUT_STR: This OUT parameter is used to get a String with the result of the test
			BusClaParameterVo parOutStrVo = new BusClaParameterVo();
			parOutStrVo.setBusClaParName("PAR_OUT_STR");
			parOutStrVo.setBusClaParType("S");
			parOutStrVo.setBusClaParInOut("O");
			BusClaParBindingVo parOutStrBindVo = new BusClaParBindingVo();
			parOutStrBindVo.setBusClaParName("PAR_OUT_STR");
			parOutStrBindVo.setBusClaParType("V");
			parOutStrVo.setBusClaParBinding(parOutStrBindVo);

			Collection<BusClaParameterVo> pars = new ArrayList<>();
			pars.add(optionVo);
			pars.add(parOutStrVo);
			businessClass.setBusClaParams(pars);

			ExecutionVo executionVo = new ExecutionVo();

			// Execution of the business class with parameters
			BusClassFactory.createNewClass(con, con2, businessClass, null, executionVo, userData).execute();

			// The output is looked up by name. If several parameters share that name, findAny may
			// return any of them.
			Optional<BusClaParameterVo> outEntity = businessClass.getBusClaOutParams().stream()
					.filter(p -> p.getBusClaParName().equals(parOutStrVo.getBusClaParName())).findAny();
			if (!outEntity.isPresent()) {
				// 'PAR_OUT_STR' parameter is not returned by the executed API test
				return null;
			} else {
				// Obtain the return string from the OUT parameter
				result = outEntity.get().getBusClaParBinding().getValueAsString();
			}

		} catch (Throwable e) {
			// Assertions.fail throws, so after any Throwable the test fails and the return below
			// is not reached.
			System.out.println("------------------------" + optionParam + "----------------------------");
			e.printStackTrace();
			Assertions.fail("unhandled exception ocurred");
		}
		return result;
	}

	private void closeConnections(DBConnection[] connections) {
		if (connections != null) {
			try {
				// A rollback failure is only printed, and the connections are still closed.
				DBManagerUtil.rollback(connections);
			} catch (DogmaException e) {
				e.printStackTrace();
			}
			DBManagerUtil.close(connections);
		}
	}

}
