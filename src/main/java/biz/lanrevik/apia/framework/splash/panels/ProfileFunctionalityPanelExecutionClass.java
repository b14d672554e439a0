/*
 * Lists the functionalities of one profile in a dashboard panel, with the profile chosen by name
 * through the PARAM_PRF_FNC_PRF_NAME administration parameter. init runs the parent's general and
 * profile setup, then turns off refresh on home. getFunctionalities looks up the profile, loads
 * its functionalities for the user's environment and sets each title in the user's language. It
 * returns null when the parameter is unset or empty, when the profile is not found, or when a
 * DogmaException is logged.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.log.LogHelper;

import com.tortezo.core.PanelFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.DshPnlParameterVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.ProfileVo;
import com.st.util.translator.TranslationManager;

import java.util.Collection;

public class ProfileFunctionalityPanelExecutionClass extends AbstractFunctionalityPanelExecutionClass {

	
	@Override
	public void init() {
		super.init();
		super.initForProfiles();
		// Set after both parent setups, so this value wins over any set during them.
		setMustCallRefreshOnHome(false);
	}
	
	
	@Override
	public Collection<FunctionalityVo> getFunctionalities() {
		UserData userData = getUserData();
		Collection<FunctionalityVo> functionalities = null;
		try {
			DshPnlParameterVo param = getAdminsitrationParameterValue("PARAM_PRF_FNC_PRF_NAME");
			// A missing or empty profile name skips all lookups and leaves the result null.
			if (param != null && param.getDshPnlParValue() != null && !"".equals(param.getDshPnlParValue())) {
				ProfileVo profile = PanelFacade.getInstance().getProfile(param.getDshPnlParValue(), this);
				if (profile != null) {
					functionalities = PanelFacade.getInstance().getProfileFuncts(profile.getPrfId(), userData.getEnvironmentId(), this);
				}
				
				if (functionalities != null) {
					for (FunctionalityVo vo: functionalities) {
						// Built-in functionalities use label texts, custom ones use translations
						if (vo.getFncId() < 1000) {
							vo.setFncTitle(getLabelText(vo.getFncName()));
						} else {
							String translation = TranslationManager.getFunctionalityTranslation(userData.getEnvironmentId() , vo.getFncId(), userData.getLangId());
							// A missing or empty translation leaves the title as loaded.
							if (translation != null && translation.length() > 0) {
								vo.setFncTitle(translation);
							}
						}
					}
				}
			}
		} catch (DogmaException e) {
			LogHelper.logExceptionForUser(e, getUserData());
		}
		
		return functionalities;
	}

	
	@Override
	public String getNoFunctionalitiesMessage() {
		// Message shown when getFunctionalities gives nothing to list.
		return getLabelText("pnl2ProfileFuncEmpty");
	}
}
