package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.design.CategoryService;
import com.tortezo.execution.ExecutionFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.CategoryVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.talvalor.vo.filter.BusEntInstFilterVo;
import com.st.util.log.Log;
import com.st.util.translator.TranslationManager;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;

public class TopRatedItemsPanelClass extends GenericItemsPanel
{
	/** serialVersionUID */
	private static final long serialVersionUID = -8379316948986047697L;
	Calendar cal = GregorianCalendar.getInstance();
	Date fecha;
	/**
	 * Lookback window in days for the top-rated items. It is overwritten whenever the user
	 * parameter PARAM_DAYS_COUNT holds a number, and the new value persists on this instance. Zero
	 * means no lower date bound.
	 */
	private Integer daysCount = 365;

	
	/**
	 * refresh
	 */
	@Override
	public AjaxFunction refresh(boolean modifyConfiguration)
	{
		AjaxFunction res = null;	
		Collection<BusEntInstanceVo> dataSet = null;
		dataSet = getItems();
		if (dataSet != null)
		{
			res = super.refresh(dataSet);
		}		
		return res;
	}

	/**
	 * Genera la información que se exportará como RSS
	 * 
	 * @return Colección con la información que se desea exportar en formato RSS
	 */
	public Collection<RssItem> generateRssInformation()
	{
		return super.convertToRss(getItems());
	}

	/**
	 * Obtiene los items que han sido mejor calificados
	 * 
	 * @return Items mejor calificados
	 */
	Collection<BusEntInstanceVo> getItems()
	{
		Collection<BusEntInstanceVo> res = null;
	
		if (getOwner().getParams() != null)
		{
			UsrDshPnlParameterVo usrPnlParamCount = getOwner().getParams().get(
					getOwner().getPnlParamUniqueId("PARAM_DAYS_COUNT"));
			if (usrPnlParamCount != null && usrPnlParamCount.getUsrDshPnlVarValueNum() != null)
			{
				daysCount = usrPnlParamCount.getUsrDshPnlVarValueNum();
			}
		}
		
		
		// La fecha desde se calcula hacia atras a partir del momento actual
		if ((daysCount != null ) && (!daysCount.equals(0))){
			cal = GregorianCalendar.getInstance();
			cal.add(Calendar.DATE, -daysCount);
			fecha = cal.getTime();
		}
		
		try
		{
			BusEntInstFilterVo filterVo;		
			filterVo = new BusEntInstFilterVo();
			filterVo.setOrderBy(BusEntInstFilterVo.ORDER_RATED);		
			
			if (template != null && !template.isEmpty())
			{
				filterVo.setBusEntIds(template.replace("#", ","));
			}
			if (category != null && !category.isEmpty())
			{
				Integer catId = null;
				CategoryVo cat;
				try
				{
					// The category parameter may hold either a numeric id or a name. "12" is
					// looked up by id, and anything that fails to parse as an integer falls back
					// to lookup by name.
					catId = Integer.parseInt(category);
					cat = CategoryService.getInstance().getCategoryById(getConnectionApia(), getUserData().getEnvironmentId(), catId);
				}
				catch (NumberFormatException nfe)
				{			
					cat = CategoryService.getInstance().getCategoryByName(getConnectionApia(),category);			
					if (cat != null)
					{
						catId = cat.getCatId();
					}
				}
				
				// A resolved id filters the items; a category that exists also fills categoryId and
				// a title translated to the user's language for the panel's display.
				if(catId!=null){							
						filterVo.setCatId(catId);
				}
				if(cat!=null){
						categoryId = cat.getCatId();		
						cat.setLanguage(getUserData().getLangId());				
						TranslationManager.setTranslationByNumber(cat);
						catTitle = cat.getCatTitle();
				}			
			}
		
			// This must match the guard above, because fecha is only computed for a non-zero
			// count.
			if (!daysCount.equals(0))
			{
				filterVo.setDateFrom(fecha);
			}
			UserData userData = getUserData();
			res = ExecutionFacade.getInstance().getEntInstancesForPanels(getConnectionApia(), amount, filterVo, userData);
			
		}
		catch (DogmaException e)
		{
			Log.error(StringUtil.toString(e));
		}

		return res;
	}

}
