/*
 * Shows business entity instances returned by the execution facade's panel query, limited by
 * amount and optionally restricted to the entity ids in template. refresh and
 * generateRssInformation each call getItems, so each runs the query anew and hands the result to
 * the parent's rendering or RSS conversion.
 */
package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.execution.ExecutionFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.filter.BusEntInstFilterVo;
import com.st.util.log.Log;

import java.util.Collection;

/**
 * Panel that shows selected items as recommended
 */
public class SuggestedItemsPanelClass extends GenericItemsPanel{

	private static final long serialVersionUID = 1L;

	@Override
	public AjaxFunction refresh(boolean xmlRequest)
	{
		Collection<BusEntInstanceVo> items = getItems();
		// Only null is screened here; an empty collection still goes to the parent.
		if(items != null)
			return super.refresh(items);
		return null;
	}

	@Override
	public Collection<RssItem> generateRssInformation() {
		return super.convertToRss(getItems());
	}

	@Override
	Collection<BusEntInstanceVo> getItems() {
		Collection<BusEntInstanceVo> items = null;
		BusEntInstFilterVo busEntInstFilterVo = null;

		try {
			busEntInstFilterVo = new BusEntInstFilterVo();

			// template separates entity ids with "#" and the filter takes commas, so "3#7#12"
			// becomes "3,7,12"; a null or empty template sets no entity ids.
			if(template != null && !template.isEmpty())
				busEntInstFilterVo.setBusEntIds(template.replace("#", ","));

			final UserData userData = getUserData();
			items = ExecutionFacade.getInstance().getEntInstancesForPanels(getConnectionApia(), amount, busEntInstFilterVo, userData);

		} catch (DogmaException e) {
			// On DogmaException the error is logged and null is returned, which refresh turns into
			// a null function.
			Log.error(StringUtil.toString(e));
		}
		return items;
	}
}
