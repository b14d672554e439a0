/*
 * Picks the report entries out of the user's functionality tree for this panel. init turns on
 * allowAll between the base init and initForReports. getFunctionalities walks the tree
 * recursively, descending into folders and keeping leaves whose parent id is 142 or that carry the
 * report flag.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.vo.FunctionalityVo;

import java.util.Collection;
import java.util.HashSet;

public class ReportFunctionalityPanelExecutionClass extends AbstractFunctionalityPanelExecutionClass {

	/** Constante para el serial version UID. */
	private static final long serialVersionUID = -6273307345358518166L;

	/**
	 * Returns null for empty input, otherwise a HashSet, so a leaf reached twice is kept once. An
	 * empty folder yields null, which is what addAll receives for it.
	 */
	private Collection<FunctionalityVo> collectReportFunctionalities(Collection<FunctionalityVo> availablefuncs) {
		if (CollectionUtil.isEmpty(availablefuncs))
			return null;
		Collection<FunctionalityVo> result = new HashSet<FunctionalityVo>();
		for (FunctionalityVo funcVo : availablefuncs) {
			if (FunctionalityVo.FNC_TYPE_FOLDER.equals(funcVo.getFncType())) {
				Collection<FunctionalityVo> listItems = collectReportFunctionalities(funcVo.getChilds());
				CollectionUtil.addAll(result, listItems);
			} else if ((funcVo.getFncIdFather() != null && 142 == funcVo.getFncIdFather().intValue()) ||
					funcVo.getFlagValue(FunctionalityVo.FLAG_IS_REPORT)) {
				result.add(funcVo);
			}
		}
		return result;
	}

	/**
	 * (non-Javadoc)
	 *
	 * @see biz.lanrevik.apia.framework.splash.panels.AbstractFunctionalityPanelExecutionClass#init()
	 */
	@Override
	public void init() {
		super.init();
		// Set after the base init and before initForReports, so that call runs with it already on.
		allowAll = true;
		super.initForReports();
	}

	/** {@inheritDoc} */
	@Override
	public Collection<FunctionalityVo> getFunctionalities() {
		// Returns null, not an empty collection, when the user has no functionalities at all.
		return collectReportFunctionalities(getUserData().getAllFunctionalities().values());
	}

	/** {@inheritDoc} */
	@Override
	public String getNoFunctionalitiesMessage() {
		return getLabelText("pnl2QueryFuncEmpty");
	}

}
