/*
 * Supplies the user's favorite functionalities to the shared functionality panel base, initialized
 * in favorites mode, with a label shown when the list is empty.
 */
package biz.lanrevik.apia.framework.splash.panels;

import com.talvalor.vo.FunctionalityVo;

import java.util.Collection;

public class UserFavoritiesFunctionalityPanelExecutionClass extends AbstractFunctionalityPanelExecutionClass {

	@Override
	public Collection<FunctionalityVo> getFunctionalities() {
		return getUserData().getFavoriteFunctionalities();
	}

	@Override
	public void init() {
		super.init();
		super.initForFavs();
	}
	
	@Override
	public String getNoFunctionalitiesMessage() {
		return getLabelText("pnl4UserFavoritesFncNoFnc");
	}
}
