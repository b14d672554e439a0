/*
 * Checks that a SplashExecutionTime built with nothing but user data hands back a ReloadPageClass
 * as its API class. That class must report the environment name set on the user data; the other
 * four constructor arguments are null.
 */
package biz.lanrevik.apia.framework.splash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvalor.UserData;
import com.talvalor.busClass.ReloadPageClass;

import org.junit.jupiter.api.Test;

class SplashExecutionTimeTest {

	@Test
	void aPanelReachesTheApiThroughTheClassNamedByTheCode() throws Exception {
		UserData userData = new UserData();
		userData.setEnvironmentId(Integer.valueOf(1));
		userData.setEnvironmentName("DEFAULT");
		SplashExecutionTime time = new SplashExecutionTime(null, null, null, userData, null);
		assertTrue(time.getAPIExecutionClass() instanceof ReloadPageClass);
		assertEquals("DEFAULT", time.getAPIExecutionClass().getCurrentEnvironment());
	}
}
