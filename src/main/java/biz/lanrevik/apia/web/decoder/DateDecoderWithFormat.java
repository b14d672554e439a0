/*
 * Converts between Date and String using the date format stored in the prmtEnvFmtDate parameter of
 * the current user's environment, read anew on each call.
 */
package biz.lanrevik.apia.web.decoder;

import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.st.util.ApiaTranslator;

import java.util.Date;

public class DateDecoderWithFormat implements IDecoder {

	public String decode(Object obj) {
		
		// Needs user data bound to the current thread; the format is looked up even when obj is
		// not a Date.
		UserData userData = ThreadData.getUserData();
		String formatDate = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDate");		
		if (obj instanceof Date) {
			return ApiaTranslator.getDate( ( Date ) obj, formatDate );
		}
		else {
			return StringUtil.toString(obj, "");
		}
	}

	public Object encode(Object obj) {
		UserData userData = ThreadData.getUserData();
		String formatDate = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDate");
		if (obj instanceof String) {
			return ApiaTranslator.strToDate((String) obj, formatDate);
		} else {
			return StringUtil.toString(obj, "");
		}
	}
}
