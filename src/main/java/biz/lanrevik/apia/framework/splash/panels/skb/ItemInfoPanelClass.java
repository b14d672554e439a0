/*
 * Renders a small HTML fragment about the entity instance chosen on the dashboard: the user's
 * language, the environment language plus every language in which the instance's title attribute
 * has a translation, and the entity title. draw reads the busEntInstId dashboard parameter, then
 * loads the instance, its entity, the title attribute and the environment through the facades on
 * the panel's database connection before joining labelled lines. Apart from init, draw and
 * writeCSS, the overrides return null or do nothing.
 */
package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.tortezo.design.DesignFacade;
import com.tortezo.execution.ExecutionFacade;
import com.talvalor.UserData;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntInstAttributeVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.EnvironmentVo;
import com.st.db.dataAccess.DBConnection;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

/**
 * Simple panel that prints out:<BR>
 * - Language information for current entity instance and for entity instance generic<BR>
 * - Template used for current entity instance<BR>
 */
public class ItemInfoPanelClass extends PanelExecutionClass {
	private static final long serialVersionUID = -9177406709790047588L;
	private String text = "";

	@Override
	public void init() {
		// The edit option is hidden; configure does nothing for this panel.
		setHiddeEditOption(true);
	}

	@Override
	public String draw() {
		StringBuilder xml = new StringBuilder();
		StringBuilder langTemp;
		UserData userData = getUserData();
		int envId=userData.getEnvironmentId();
		
		DBConnection connectionApia = getConnectionApia();
		
		Integer busEntInstId;
		try {
			// Without the parameter the panel draws nothing; only the first value is used, and a
			// non-numeric value is caught below and logged.
			ArrayList<String> eventParams = (ArrayList<String>) getDashboardParameter("busEntInstId");
			if (eventParams==null) {return "";}
			busEntInstId = Integer.parseInt(eventParams.get(0));
			
			BusEntInstanceVo instance = ExecutionFacade.getInstance().getBusEntInstance(connectionApia, envId, busEntInstId);
			int busEntId = instance.getBusEntId();
			BusEntityVo entity = CoreFacade.getInstance().getBusEntity(connectionApia, envId, busEntId);
			String busEntName=entity.getBusEntTitle();
			
			// The entity must have an item title attribute; when it has none, the error text
			// itself becomes the panel body.
			AttributeVo titleVo = DesignFacade.getInstance().getDataDictionary(connectionApia, envId, entity.getAttItemTitle());
			if(titleVo==null) {
				return "ERROR: Entity "+entity.getBusEntName()+" must have title attribute defined.";
			}
			// The title value at index 1 for this instance is loaded; its translation slots decide
			// which languages are listed.
			BusEntInstAttributeVo attInstVo = ExecutionFacade.getInstance().getBusEntInstAttributeVoByIndex(connectionApia, envId, busEntId, instance.getBusEntInstId(), titleVo.getAttId(), 1);
			langTemp=new StringBuilder();
			
			EnvironmentVo environment = CoreFacade.getInstance().getEnvironment(envId);
			// The environment's own language always comes first, and each entry is followed by a
			// space.
			langTemp.append(CoreFacade.getInstance().getLanguage(environment.getLangId()).getLangDesc()+" ");
			HashMap<Integer, Integer> langMap = EntityFormService.getInstance().getBackwardIdMap();
			
			// Slots 1 to 30 are mapped back to language ids through getBackwardIdMap; a slot is
			// listed only when it maps to a language and the title value has a translation there.
			for (int i=1; i<=30; i++) {
				Integer langId = langMap.get(i);
				if (langId!=null && attInstVo.getEntInstAttTran(i)!=null) {
					langTemp.append(CoreFacade.getInstance().getLanguage(langId).getLangDesc()+" ");
				}
			}
			
			xml.append(LabelManager.getName(userData, "pnl4ItemInfoLanguage")+": "+CoreFacade.getInstance().getLanguage(userData.getLangId()).getLangDesc()+"<br/>");
			xml.append(LabelManager.getName(userData, "pnl3GenericItemsLanguages")+": "+langTemp+"<br/>");
			xml.append(LabelManager.getName(userData, "pnl4ItemInfoTemplate")+": "+busEntName);
			
		} catch (Exception e) {
			// The labelled lines are appended last, so a failure before them leaves an empty body
			// instead of a partial one.
			Log.error(StringUtil.toString(e));
		}
		
		return xml.toString();
	}

	@Override
	public AjaxFunction refresh(boolean environmentChange) {
		return null;
	}

	@Override
	public Result action(HashMap<String, String> parameters) {
		return null;
	}

	@Override
	public String writeJS() {
		return null;
	}

	@Override
	public String writeCSS() {
		StringBuilder css = new StringBuilder();
		// Line height and left padding are scoped to this panel instance's content div through
		// getUniqueId.
		css.append("div."+getUniqueId()+"Content { line-height: 20px; padding-left: 5px; }"+"\r\n");
		return css.toString();
	}

	@Override
	public void configure() {
	}
	
	
	@Override
	public Result configurationApply() {
		return null;
	}

	@Override
	public Result newLocation() {
		return null;
	}

	/**
	 * Returns null, as the chart and RSS generators below do, so the panel offers none of these
	 * outputs.
	 */
	@Override
	public BaseXml generateXml() {
		return null;
	}

	@Override
	public JFreeChart generateJFreeChart() {
		return null;
	}

	@Override
	public Collection<RssItem> generateRssInformation() {
		return null;
	}

}
