/*
 * Lists the query functionalities available to the current user in a dashboard panel.
 * getFunctionalities passes all of the user's functionalities to collectLeafFunctionalities, which
 * recurses into folders and keeps the non-folder entries flagged as query functionalities. init
 * sets allowAll before the parent's query setup.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.vo.FunctionalityVo;

import java.util.Collection;
import java.util.HashSet;

public class QueryFunctionalityPanelExecutionClass extends AbstractFunctionalityPanelExecutionClass {

	
	/**
	 * Returns null when parents is empty, which also happens for an empty folder during recursion.
	 * The HashSet drops entries that are equal under FunctionalityVo's equals and does not keep
	 * order.
	 */
	private Collection<FunctionalityVo> collectLeafFunctionalities(Collection<FunctionalityVo> parents) {
		if (CollectionUtil.isEmpty(parents)) {
			return null;
		}
		
		Collection<FunctionalityVo> result = new HashSet<FunctionalityVo>();
		for (FunctionalityVo functionality: parents) {
			// Folders add only their descendants, never themselves, and non-folder entries without
			// the query flag are dropped. For example, a folder holding query q1 and plain p1
			// yields {q1}.
			if (FunctionalityVo.FNC_TYPE_FOLDER.equals(functionality.getFncType())) {
				CollectionUtil.addAll(result, collectLeafFunctionalities(functionality.getChilds()));
			} else if (functionality.getFlagValue(FunctionalityVo.FLAG_IF_QRY_FNC)) {
				result.add(functionality);
			}
		}
		return result;
	}
	
	
	@Override
	public void init() {
		super.init();
		// Set before initForQueries so that setup already sees it.
		allowAll = true;
		super.initForQueries();
	}
	
	
	@Override
	public Collection<FunctionalityVo> getFunctionalities() {
		// Walks every functionality of the user, not just the top level, through the folder
		// recursion.
		return collectLeafFunctionalities(getUserData().getAllFunctionalities().values());
	}
	
	
	@Override
	public String getNoFunctionalitiesMessage() {
		return getLabelText("pnl2QueryFuncEmpty");
	}
}
