/*
 * Turns a numeric parameter type code, a name and a stored value into a concrete GlobalParameterVo
 * subclass. The three create overloads all funnel into the six-argument one, which switches on the
 * code and hands off to one named builder per kind. Each builder constructs a fresh instance and
 * keeps no state, so calls can come in any order. Several codes share one builder with different
 * fixed flags, and any code without a case yields ParameterUnKnowType instead of an error.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bi.BIEngine;
import com.talvalor.vo.CubeViewVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.ProfileVo;

import java.util.Collection;
import java.util.HashMap;

public class ParameterFactory 
{
	/**
	 * Defaults length to 50 and required to false. Length only matters for string codes 2, 19 and
	 * 38. Required only matters for the boolean codes that forward it, so every other code gives
	 * the same result through any overload.
	 */
	public static GlobalParameterVo create(int type, String name, String value, UserData userData)
	{
		return create(type, name, value, userData, 50, false);		
	}
	
	/**
	 * Same as the four-argument form but with a caller-chosen field length; required stays false.
	 */
	public static GlobalParameterVo create(int type, String name, String value, UserData userData, int length)
	{
		return create(type, name, value, userData, length, false);		
	}	
	
	/**
	 * Worked example: create(2, "host", "smtp", ud) arrives here with length 50 and builds an
	 * expandable, non-uppercase ParameterString of length 50. The caller's required flag reaches
	 * only codes 1, 56, 57, 67, 75 and 77. Every other code fixes its own flag, so passing true
	 * for code 24 still yields a ParameterBoolean built with false.
	 */
	public static GlobalParameterVo create(int type, String name, String value, UserData userData, int length, boolean required)
	{
		switch (type) 
		{
			// Negative codes mark the end and start of a visual group; the name and value
			// arguments are dropped because those builders take only user data.
			case -2:
				return createVisualGroupEnd(userData);
			case -1:
				return createVisualGroupStart(userData);
			// For a title the value argument is handed on in the cardName position.
			case 0:
				return createTitle(name, value, userData);
			case 1: //Boolean
				return createBoolean(name, value, userData, required);
			// Codes 2, 19 and 38 share ParameterString and differ only in their flags: 2 is
			// expandable, 19 is not, and 38 is not expandable but forces upper case. All three
			// pass through the length argument.
			case 2: //String
				return createString(name, value, userData, true, false, length);
			// Codes 3 and 16 build the same ParameterNumber and differ only in the required flag,
			// true here and false for 16.
			case 3: //Number
				return createNumber(name, value, userData,true);
			case 4: //Char
				return createChar(name, value, userData);
			case 5: //Combobox LOG LEVEL
				return createLogLevel(name, value, userData);
			// Codes 6, 20 and 39 share ParameterPassword: 6 passes required true, 20 passes
			// required false, and 39 passes required false with the full-case flag set.
			case 6: //Password
				return createPassword(name, value, userData, true, false);
			case 7: //Combobox Query Filter
				return createQueryFilter(name, value, userData);
			case 8://Combobox Auth Type
				return createAuthType(name, value, userData);
			// Code 9 has no case, so it falls to the default branch. So do 30, 32, 33, 36, 41 to
			// 43, 49, 71 to 74, 76 and anything above 77 or below -2.
			case 10://Combobox Doc Index Type
				return createDocIndexType(name, value, userData, false);			
			case 11://Combobox Auth Full String
				return createAuthFull(name, value, userData);
			case 12: //Boolean Signon
				return createBooleanSignon(name, value, userData, false);
			case 13: //Combobox Doc Type
				return createDocType(name, value, userData);
			case 14: //Combobox DefLang
				return createDefLang(name, value, userData);
			case 15: //Combobox Def Label Set
				return createDefLblSet(name, value, userData);
			case 16: //Number not required
				return createNumber(name, value, userData, false);
			case 17: //Combobox Queue Implementation
				return createQueueImplementation(name, value, userData);
			case 18: //Boolean Use Queue
				return createBooleanUseQueue(name, value, userData, false);
			case 19: //String not expandable
				return createString(name, value, userData, false, false, length);
			case 20: //Password Not Required
				return createPassword(name, value, userData, false, false);
			case 21://Button
				return createButton(name, value, userData);
			case 22: //Boolean Doc Encription
				return createBooleanDocEncription(name, value, userData, false);
			case 23: //Password Not Required With Hidden
				return createPasswordNotRequiredWithHidden(name, value, userData);
			case 24: //Boolean
				return createBoolean(name, value, userData, false);
			// This BI flag is computed at creation time, not taken from the caller. Codes 25, 31,
			// 35 and 37 pass true exactly when BIEngine.biCorrectlyInstalled() returns false.
			case 25: //Boolean BI General update
				return createBooleanBiGenUpdate(name, value, userData, !BIEngine.biCorrectlyInstalled());
			case 26: //Combobox BI ERROR
				return createBiActionOnError(name, value, userData);
			case 27://Combobox BI action Status
				return createBiStatus(name, value, userData);
			// Codes 28 and 29 pass true when BI is not correctly installed or
			// Parameters.BI_GENERAL_UPDATE is false. For example, installed with general update
			// off gives true, while installed with general update on gives false.
			case 28: //Boolean BI Ent update
				return createBooleanBiEntUpdate(name, value, userData, (!BIEngine.biCorrectlyInstalled() || (!Parameters.BI_GENERAL_UPDATE)));
			case 29: //Boolean BI Pro update
				return createBooleanBiProUpdate(name, value, userData, (!BIEngine.biCorrectlyInstalled() || (!Parameters.BI_GENERAL_UPDATE)));
			case 31: //BI Verifie Ent Cube Update
				return createBiVerifieEntCubeUpdate(name, value, userData, !BIEngine.biCorrectlyInstalled());		
			case 34://BI Update Pro Method
				return createBiUpdProMethod(name, value, userData);
			case 35: //Boolean BI Queue Implementation
				return createBiQueueImplementation(name, value, userData, !BIEngine.biCorrectlyInstalled());
			case 37: //BI exec Anywhere
				return createBooleanBiExecAnywhere(name, value, userData, !BIEngine.biCorrectlyInstalled());
			case 38: //String Upper Case
				return createString(name, value, userData, false, true, length);
			case 39: //Password Uper Case
				return createPassword(name, value, userData, false, true);
			case 40: //Input type color
				return createBiColor(name, value, userData);
			case 44:
			    return createBooleanEscapeLike(name, value, userData, false);
			case 45:
				return createBooleanInitProc(name, value, userData, false);			
			case 46:
				return createBooleanChatSave(name, value, userData, false);
			case 47:
				return createBooleanChatIndex(name, value, userData, false);
			case 48:
				return createChatStatus(name, value, userData);
			case 50:
				return createInactivityPeriod(name, value, userData);
			case 51:
				return createTaskListInitialOrder(name, value, userData);
			case 52:
				return createAsterixPosition(name, value, userData);				
			case 53:
				return createBooleanDigitalSignClient(name, value, userData, false);			
			case 54:
			    return createReadonlyFull(name, value, userData);
			case 55:
				return createChatTransferTask(name, value, userData);
			// Codes 56, 57, 67, 75 and 77 forward the caller's required flag, whereas the other
			// boolean codes in this switch pass a fixed false.
			case 56:
		    	return createBooleanApiaSocialRSS(name, value, userData, required);
			case 57:
		    	return createBooleanApiaSocial(name, value, userData, required);
			case 58: //Boolean Digital Sign CA
				return createBooleanDigitalSignCA(name, value, userData, false);
			case 59:
				return createChatRingAlgorithm(name, value, userData);
			case 60:
				return createChatForbiddenFilter(name, value, userData);
			case 61:
				return createChatNoAnswerAction(name, value, userData);
			case 62:
				return createBooleanLoginLandingPage(name, value, userData);
			case 63:
				return createComboboxEnvironments(name, value, userData);
			case 64:
				return createChatRestrictGroupChatCount(name, value, userData);
			case 65:
				return createChatDoUnattendedReqLog(name, value, userData);
			case 66:
				return createEmailSecurityList(name, value, userData);
			case 67:
		    	return createBooleanMailAuth(name, value, userData, required);
			case 68: //ParameterDigitalSignAlg
				return createDigitalSignAlg(name, value, userData, false);
			case 69: //parameterDigitalSignKeyFactor 
				return createDigitalSignKeyFactor(name, value, userData, false);			
			case 70: //ParameterDigitalSignDigest
				return createDigitalSignDigest(name, value, userData, false);
			case 75: //Boolean Enable Document Monitor
				return createBooleanDocMonitor(name, value, userData, required);	
			case 77: //Boolean Delete Doc at Last
				return createBooleanDelDocAtLast(name, value, userData, required);				
			// Unmatched codes still produce an object rather than throwing, and only this branch
			// also passes the numeric type to the constructor.
			default:
					return(new ParameterUnKnowType(name, value, type, userData));
		}
	}
	
	public static GlobalParameterVo createTitle(String name, String cardName, UserData userData) 
	{
		return new ParameterTitle(name, cardName, userData);
	}
	
	public static GlobalParameterVo createButton(String name, String value, UserData userData) 
	{
		return new ParameterButton(name, value, userData);
	}
	
	/**
	 * Create's code 21 uses the three-argument form, so a function name can only be set by calling
	 * this overload.
	 */
	public static GlobalParameterVo createButton(String name, String value, UserData userData, String functionName) 
	{
		return new ParameterButton(name, value, userData, functionName);
	}
	
	public static GlobalParameterVo createAsterixPosition(String name, String value, UserData userData) 
	{
		return new ParameterAsterixPosition(name, value, userData);
	}
	   
	/**
	 * Shared by codes 1 and 24: code 1 forwards the caller's required flag, and code 24 always
	 * passes false.
	 */
	public static GlobalParameterVo createBoolean(String name, String value, UserData userData, boolean required) 
	{
		return new ParameterBoolean(name, value, userData, required);
	}
	
	public static GlobalParameterVo createBooleanBiGenUpdate(String name, String value, UserData userData, boolean required) 
	{
		return new ParameterBooleanBiGenUpdate(name, value, userData, required);
	}
	
	public static GlobalParameterVo createBooleanBiEntUpdate(String name, String value, UserData userData, boolean required) 
	{
		return new ParameterBooleanBiEntUpdate(name, value, userData, required);
	}
	
	public static GlobalParameterVo createBooleanBiProUpdate(String name, String value, UserData userData, boolean required) 
	{
		return new ParameterBooleanBiProUpdate(name, value, userData, required);
	}
	
	public static GlobalParameterVo createBooleanBiExecAnywhere(String name, String value, UserData userData, boolean required) 
	{
		return new ParameterBooleanBiExecAnywhere(name, value, userData, required);
	}
	
	//Chat
	public static GlobalParameterVo createBooleanChatIndex(String name, String value, UserData userData, boolean required) 
	{
		return new ParameterBooleanChatIndex(name, value, userData, required);
	}
	
	public static GlobalParameterVo createBooleanChatSave(String name, String value, UserData userData, boolean required) 
	{
		return new ParameterBooleanChatSave(name, value, userData, required);
	}
	
	public static GlobalParameterVo createBooleanDocEncription(String name, String value, UserData userData, boolean required) 
	{
		return new ParameterBooleanDocEncription(name, value, userData, required);
	}
	
	public static GlobalParameterVo createBooleanEscapeLike(String name, String value, UserData userData, boolean required) 
	{
		return new ParameterBooleanEscapeLike(name, value, userData, required);
	}
	
	public static GlobalParameterVo createBooleanInitProc(String name, String value, UserData userData, boolean required) 
	{
		return new ParameterBooleanInitProc(name, value, userData, required);					
	}
	
	/**
	 * Builds ParameterIndexType from name, value and user data alone; the required argument is not
	 * passed on, so true and false give the same result.
	 */
	public static GlobalParameterVo createDocIndexType(String name, String value, UserData userData, boolean required) 
	{
		return new ParameterIndexType(name, value, userData);
	}
	
	public static GlobalParameterVo createBooleanUseQueue(String name, String value, UserData userData, boolean required) 
	{
		return new ParameterBooleanUseQueue(name, value, userData, required);
	}
	
	public static GlobalParameterVo createBooleanSignon(String name, String value,UserData userData, boolean required) 
	{
		return new ParameterBooleanSignon(name, value, userData, required);
	}
	
	public static GlobalParameterVo createBooleanDigitalSignClient(String name, String value, UserData userData, boolean required) 
	{
		return new ParameterBooleanDigitalSignClient(name, value, userData, required);
	}
	
	public static GlobalParameterVo createBooleanDigitalSignCA(String name, String value, UserData userData, boolean required) 
	{
		return new ParameterBooleanDigitalSignCA(name, value, userData, required);
	}
	
	/**
	 * Like createDigitalSignKeyFactor and createDigitalSignDigest, builds its type without the
	 * required argument, so the flag has no effect on the result.
	 */
	public static GlobalParameterVo createDigitalSignAlg(String name, String value, UserData userData, boolean required) 
	{
		return new ParameterDigitalSignAlg(name, value, userData);
	}
	
	public static GlobalParameterVo createDigitalSignKeyFactor(String name, String value, UserData userData, boolean required) 
	{
		return new ParameterDigitalSignKeyFactor(name, value, userData);
	}
	
	public static GlobalParameterVo createDigitalSignDigest(String name, String value, UserData userData, boolean required) 
	{
		return new ParameterDigitalSignDigest(name, value, userData);
	}

	//APIA SOCIAL
	public static GlobalParameterVo createBooleanApiaSocialRSS(String name, String value, UserData userData, boolean required)
	{
		return new ParameterBooleanApiaSocialRSS(name, value, userData, required);
	}
	
	public static GlobalParameterVo createBooleanApiaSocial(String name, String value, UserData userData, boolean required)
	{
		return new ParameterBooleanApiaSocial(name, value, userData, required);
	}
	
	/**
	 * This five-argument form leaves the length to the ParameterString constructor, while create
	 * always goes through the six-argument form with an explicit length.
	 */
	public static GlobalParameterVo createString(String name, String value, UserData userData, boolean expndable, boolean uppercase) 
	{				
		return new ParameterString(name, value, userData, expndable, uppercase);
	}
	
	public static GlobalParameterVo createString(String name, String value, UserData userData, boolean expndable, boolean uppercase, int length) 
	{				
		return new ParameterString(name, value, userData, expndable, uppercase, length);
	}
	
	/**
	 * This is the only string builder that lets a caller set both the required flag and the
	 * length; create's string codes never pass a required flag.
	 */
	public static GlobalParameterVo createString(String name, String value, UserData userData, boolean expndable, boolean uppercase
												, boolean requred, int length) 
	{				
		return new ParameterString(name, value, userData, expndable, uppercase, requred, length);
	}
	
	public static GlobalParameterVo createChar(String name, String value,UserData userData) 
	{				
		return new ParameterChar(name, value, userData);
	}
	
	public static GlobalParameterVo createPassword(String name, String value, UserData userData, boolean requred, boolean fullCase) 
	{
				
		return new ParameterPassword(name, value, userData, requred, fullCase);
	}
	
	/**
	 * Code 23 arrives here; unlike createPassword it takes no required or case flags, only name,
	 * value and user data.
	 */
	public static GlobalParameterVo createPasswordNotRequiredWithHidden(String name, String value, UserData userData) 
	{
				
		return new ParameterPasswordNotRequiredWithHidden(name, value, userData);
	}
	
	public static GlobalParameterVo createBooleanMailAuth(String name, String value, UserData userData, boolean required)
	{
		return new ParameterBooleanMailAuth(name, value, userData, required);
	}
	
	public static GlobalParameterVo createNumber(String name, String value, UserData userData,boolean requred) 
	{		
		return new ParameterNumber(name, value, userData, requred);
	}
		
	/**
	 * This and the following combobox builders through createBiStatus take no required argument;
	 * codes 5, 7, 8, 11, 13, 14, 15, 17, 26 and 27 reach them.
	 */
	public static GlobalParameterVo createLogLevel(String name, String value,UserData userData) 
	{		
		return new ParameterLogLevel(name, value, userData);
	}
	
	public static GlobalParameterVo createQueryFilter(String name, String value,UserData userData) 
	{		
		return new ParameterQueryFilter(name, value, userData);
	}
	
	public static GlobalParameterVo createAuthType(String name, String value,UserData userData) 
	{		
		return new ParameterAuthType(name, value, userData);
	}
	
	public static GlobalParameterVo createAuthFull(String name, String value,UserData userData) 
	{
		return new ParameterAuthFull(name, value, userData);
	}
	
	public static GlobalParameterVo createDocType(String name, String value,UserData userData) 
	{
		return new ParameterDocType(name, value, userData);
	}
	
	public static GlobalParameterVo createDefLang(String name, String value, UserData userData) 
	{
		return new ParameterDefLang(name, value, userData);
	}
	
	public static GlobalParameterVo createDefLblSet(String name, String value, UserData userData) 
	{
		return new ParameterDefLblSet(name, value, userData);
	}
	
	public static GlobalParameterVo createQueueImplementation(String name, String value, UserData userData) 
	{
		return new ParameterQueueImplementation(name, value, userData);
	}
	
	public static GlobalParameterVo createBiActionOnError(String name, String value, UserData userData) 
	{
		return new ParameterBiActionOnError(name, value, userData);
	}
	
	public static GlobalParameterVo createBiStatus(String name, String value, UserData userData) 
	{
		return new ParameterBiStatus(name, value, userData);					
	}
	
	public static GlobalParameterVo createBiVerifieEntCubeUpdate(String name, String value, UserData userData, boolean required) 
	{
		return new ParameterBiVerifieEntCubeUpdate(name, value, userData, required);
	}
	
	/**
	 * Needs environment and profile collections that create never receives, so no type code leads
	 * here. The constructor also takes those collections before userData, unlike this method's
	 * argument order.
	 */
	public static GlobalParameterVo createBiGridValue(String name, String value, UserData userData, 
														HashMap<Integer, EnvironmentVo> envs, Collection<ProfileVo> profiles)
	{
		return new ParameterBiGridValue(name, value, envs, profiles, userData);
	}
	
	public static GlobalParameterVo createBiUpdProMethod(String name, String value, UserData userData) 
	{
		return new ParameterBiUpdProMethod(name, value, userData);
	}
	
	/**
	 * The boolean is passed on unchanged; create's code 35 supplies
	 * !BIEngine.biCorrectlyInstalled() for it.
	 */
	public static GlobalParameterVo createBiQueueImplementation(String name, String value, UserData userData,
            boolean biCorrectlyInstalled) 
	{
		return new ParameterBiQueueImplementation(name, value, userData, biCorrectlyInstalled);
	}
	
	/**
	 * Like createBiGridValue, this builder needs integer-keyed maps of environments, cubes and
	 * view collections that create cannot supply, so no type code reaches it.
	 */
	public static GlobalParameterVo createBiDefaultViews(String name, String value,UserData userData,
			HashMap<Integer, EnvironmentVo> envs, HashMap<Integer, CubeVo> cubes, HashMap<Integer, Collection<CubeViewVo>> views) 
	{
		return new ParameterBiDefaultViews(name, value, userData, envs, cubes, views);				
	}
	
	/**
	 * Code 40 arrives here and builds a ParameterBiColor from name, value and user data.
	 */
	public static GlobalParameterVo createBiColor(String name, String value, UserData userData)
	{
		return new ParameterBiColor(name, value, userData);
	}
	
	//////////////////////////////////////////////////////CHAT PARAMETERS
	public static GlobalParameterVo createChatStatus(String name, String value, UserData userData)
	{
		// Code 48 lands here. Like the other chat builders for codes 55, 59, 60, 61, 64 and 65, it
		// takes only name, value and user data and has no required flag.
		return new ParameterChatStatus(name, value, userData);							
	}

	public static GlobalParameterVo createChatTransferTask(String name, String value, UserData userData)
	{
		return new ParameterChatTransferTask(name, value, userData);
	}

	public static GlobalParameterVo createChatRingAlgorithm(String name, String value, UserData userData)
	{
		return new ParameterChatRingAlgorithm(name, value, userData);
	}
	
	public static GlobalParameterVo createChatRestrictGroupChatCount(String name, String value, UserData userData)
	{
		return new ParameterChatRestrictGroupChatCount(name, value, userData);
	}

	public static GlobalParameterVo createChatForbiddenFilter(String name, String value, UserData userData)
	{
		return new ParameterChatForbiddenFilter(name, value, userData);
	}

	public static GlobalParameterVo createChatNoAnswerAction(String name, String value, UserData userData)
	{
		return new ParameterChatNoAnswerAction(name, value, userData);
	}
	
	/**
	 * Codes 50 and 51 reach this builder and createTaskListInitialOrder; neither takes a required
	 * flag.
	 */
	public static GlobalParameterVo createInactivityPeriod(String name, String value, UserData userData)
	{
		return new ParameterInactivityPeriod(name, value, userData);
	}

	public static GlobalParameterVo createChatDoUnattendedReqLog(String name, String value,UserData userData)
	{
		return new ParameterChatDoUnattendedReqLog(name, value, userData);
	}
	
	public static GlobalParameterVo createTaskListInitialOrder(String name, String value,UserData userData)
	{
		return new ParameterTaskListInitialOrder(name, value, userData);
	}
    /**
     * Code 54 arrives here and builds a ParameterReadonly from name, value and user data.
     */
    public static GlobalParameterVo createReadonlyFull(String name, String value, UserData userData)
    {
        return new ParameterReadonly(name, value, userData);
    }
    
	public static GlobalParameterVo createVisualGroupStart(UserData userData) 
	{
		return new ParameterVisualGroupStart(userData);
	}
	
	public static GlobalParameterVo createVisualGroupEnd(UserData userData) 
	{
		return new ParameterVisualGroupEnd(userData);
	}
	
	/**
	 * Unlike most boolean builders here it takes no required flag, so code 62 ignores the caller's
	 * setting.
	 */
	public static GlobalParameterVo createBooleanLoginLandingPage(String name, String value, UserData userData) 
	{
		return new ParameterBooleanLoginLandingPage(name, value, userData);
	}
	
	public static GlobalParameterVo createComboboxEnvironments(String name, String value, UserData userData) 
	{
		return new ParameterComboboxEnvironments(name, value, userData);
	}
	
	/**
	 * Code 66 arrives here; the resulting ParameterEmailSecurityList renders the four-option mail
	 * security select.
	 */
	public static GlobalParameterVo createEmailSecurityList(String name, String value, UserData userData) 
	{
		return new ParameterEmailSecurityList(name, value, userData);
	}

	/**
	 * Codes 75 and 77, through this method and createBooleanDelDocAtLast, pass the caller's
	 * required flag straight from create.
	 */
	public static GlobalParameterVo createBooleanDocMonitor(String name, String value, UserData userData, boolean required) 
	{
		return new ParameterBooleanDocMonitor(name, value, userData, required);
	}
	
	public static GlobalParameterVo createBooleanDelDocAtLast(String name, String value, UserData userData, boolean required) 
	{
		return new ParameterBooleanDelDocAtLast(name, value, userData, required);
	}
}
