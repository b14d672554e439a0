/*
 * Refreshes a chart panel with business entity instances, optionally limited to a start date,
 * certain templates and a category, and ordered by views when templates are given. refresh reads
 * the day count from the owner's panel parameters and turns it into a start date. It then builds a
 * filter, asks the execution facade for up to amount items and hands them to the parent class's
 * refresh. The day count, calendar and date are instance fields, so a day count read from the
 * parameters stays in place for later refreshes.
 */
package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.design.CategoryService;
import com.tortezo.execution.ExecutionFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.CategoryVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.talvalor.vo.filter.BusEntInstFilterVo;
import com.st.util.log.Log;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;

public class ChartMostViewPanelClass extends GenericItemsChartPanel {

	private static final long serialVersionUID = 7984809330491254383L;
	Calendar cal = GregorianCalendar.getInstance();
	Date fecha;
	/**
	 * Starts at 365 and is replaced by the numeric PARAM_DAYS_COUNT value whenever the owner
	 * supplies one.
	 */
	private Integer daysCount = 365;
	@Override
    public AjaxFunction refresh(boolean showInOwnPanel) {
    	Collection items = null;
    	// Get parameter value days count
		if (getOwner().getParams() != null) {
			UsrDshPnlParameterVo paramVar = getOwner()
					.getParams().get(getOwner().getPnlParamUniqueId("PARAM_DAYS_COUNT"));
			if (paramVar != null && paramVar.getUsrDshPnlVarValueNum() != null)
				daysCount = paramVar.getUsrDshPnlVarValueNum();
		}
		// The count is negated so the calendar moves back in time. With 365, today minus 365 days
		// becomes the start date kept in fecha.
		Integer daysOffset = -1 * daysCount;
		if (daysCount != null || !daysCount.equals(0)){
          	 cal = GregorianCalendar.getInstance();
          	 cal.add(Calendar.DATE, daysOffset);
          	 fecha = cal.getTime();
		}
		
    	UserData userData = getUserData();
		try {
			BusEntInstFilterVo entInstsFilterVo = new BusEntInstFilterVo();
			if (template != null && !template.isEmpty()) {
				// Templates arrive '#'-separated and are rewritten as a comma list, so "3#7"
				// becomes "3,7". Ordering by views is set only in this branch.
				String templates = template.replace("#", ",");
				entInstsFilterVo.setBusEntIds(templates);
				entInstsFilterVo.setOrderBy(BusEntInstFilterVo.ORDER_VIEWS);
			}
			if (category != null && !category.isEmpty()) {
				Integer catId = null;
				// The category may be a numeric id or a name. A non-number is looked up by name,
				// and if neither resolves, no category filter is set.
				try {
					catId = Integer.parseInt(category);
				} catch (NumberFormatException nfe) {
					CategoryVo catVo = CategoryService.getInstance()
							.getCategoryByName(getConnectionApia(),
									category);
					if (catVo != null) {
						catId = catVo.getCatId();
					}
				}

				if (catId != null) {
					entInstsFilterVo.setCatId(catId);
				}
			}
         	// A day count of 0 leaves the start date unset on the filter.
         	if (!daysCount.equals(0))
         		entInstsFilterVo.setDateFrom(fecha);
			items = ExecutionFacade.getInstance()
					.getEntInstancesForPanels(getConnectionApia(), amount,
							entInstsFilterVo, userData);
		} catch (DogmaException exc) {
			// A facade error is only logged. items stays null, so refresh returns null instead of
			// calling the parent.
			Log.error(StringUtil.toString(exc));
		}

		if (items != null) {
			return super.refresh(items);
		}
    	return null;
    }
	
	/**
	 * Writes CSS code related to the panel
	 * @return String css code
	 */
	@Override
	public String writeCSS() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.writeCSS());
		sb.append("div.planelContainer div.pnl_CHART_MOST_VIEW {width:98%; !important}");
		return sb.toString();
	}
	
}
