/*
 * Lists the start-process functionalities for a splash panel. It walks the user's whole
 * functionality tree and keeps the flagged non-folder entries. It then keeps one functionality per
 * process id, which it reads from the entry's URL.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.vo.FunctionalityVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class StartProcessFunctionalityPanelExecutionClass extends AbstractFunctionalityPanelExecutionClass {

	/**
	 * Recurses through folders, so only non-folder entries with the start-process flag are
	 * gathered; folders themselves are never returned. It returns null for null or empty input.
	 * The result is a HashSet, so the same item reached twice is kept once.
	 */
	private Collection<FunctionalityVo> collectFlaggedFunctionalities(Collection<FunctionalityVo> fncs) {
		if (CollectionUtil.isEmpty(fncs)) return null;
		final Collection<FunctionalityVo> ret = new HashSet<FunctionalityVo>();
		
		for (FunctionalityVo aFnc : fncs) {
			if (FunctionalityVo.FNC_TYPE_FOLDER.equals(aFnc.getFncType())) 
				CollectionUtil.addAll(ret, collectFlaggedFunctionalities(aFnc.getChilds()));
			else if (aFnc.getFlagValue(FunctionalityVo.FLAG_IF_PRO_FNC)) 
				ret.add(aFnc);
		}
		return ret;
	}

	@Override
	public void init() {
		super.init();
		super.initForStartProc();
	}

	@Override
	public Collection<FunctionalityVo> getFunctionalities() {
		final Collection<FunctionalityVo> flaggedFnc = collectFlaggedFunctionalities(getUserData().getAllFunctionalities().values());
		final Collection<FunctionalityVo> flaggedFncRet = new ArrayList<FunctionalityVo>();
		final Collection<Integer> flaggedProcessIds = new ArrayList<Integer>();
		
		if (flaggedFnc != null) {
			for (FunctionalityVo vo : flaggedFnc) {
				final String url = vo.getFncUrl();
				Integer proId = null;
				
				// Process id given at the end of the url
				if (url.indexOf("&proId=") > 0 ) proId = Integer.valueOf(url.substring(url.indexOf("&proId=") + 7));
				// Process id given as a parameter followed by others
				if (url.indexOf("&txtProId=") > 0 ) {
					// When both parameters appear, txtProId wins over proId. For example,
					// '...&txtProId=5&x=1' gives sub '5&x=1', end 1 and id 5.
					final String sub = url.substring(url.indexOf("&txtProId=") + 10);
					final int end = sub.indexOf("&");
					proId = Integer.valueOf(end < 0 ? sub : sub.substring(0, end));
				}
				// An entry whose URL names a process already seen is dropped. Entries with no
				// process id share the null key, so only one of them is kept.
				if (!flaggedProcessIds.contains(proId)) {
					flaggedProcessIds.add(proId);
					flaggedFncRet.add(vo);
				}
			}
		}
		return flaggedFncRet;
	}

	@Override
	public String getNoFunctionalitiesMessage() {
		return getLabelText("pnl27StartProcessFunctionality");
	}

}
