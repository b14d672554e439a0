package biz.lanrevik.apia.annotation.permission;

import com.talvalor.UserData;

/**
 * Check permission for userData
 *
 */
public class PermissionCheck {
	
	public static Boolean isAllowed(Object model,String methodName,UserData ud){
		//TODO: implement 
		return true;
	}

}
