/*
 * Shows a list of configured schedulers with their status, periodicity and last and next runs,
 * plus a toggle to enable or disable each one. init() splits the PARAM_SCHEDULERS value into
 * schedulerIds, and draw() outputs only an empty container div. refresh(), requested at startup,
 * loads each scheduler and returns its rows as XML inside an ajax function named
 * fnc<prefix>Refresh. The script from writeJS() defines that function and draws the rows into the
 * div. Clicking a toggle sends the row's action back, and action() checks the id against
 * schedulerIds, flips the scheduler and asks for a content refresh.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.tortezo.security.SecurityFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.vo.DshPnlParameterVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.st.util.ApiaTranslator;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

public class SchedulersAdminPanel extends PanelExecutionClass {

	private static final long serialVersionUID = 5676915291230535611L;

	/**
	 * Scheduler ids kept as strings in configured order; null when the parameter is missing or
	 * empty, and read by both refresh() and isConfiguredScheduler().
	 */
	private String[] schedulerIds=null;

	@Override
	public void init() {
		// draw() emits only an empty container, so content appears only once this startup refresh
		// fills it.
		this.setMustCallRefreshOnStartup(true);
		
		//recover parameters
		DshPnlParameterVo prm= this.getAdminsitrationParameterValue("PARAM_SCHEDULERS");
		if(prm!=null && !StringUtil.isEmpty(prm.getDshPnlParValue())){
			// A value of "3#7" yields the two ids "3" and "7".
			schedulerIds=prm.getDshPnlParValue().split("#");
		}
		
		
	}

	@Override
	public String draw() {
		StringBuilder html = new StringBuilder();

		String prefix = this.getUniqueId();
		// The id div<prefix> is the container that fnc<prefix>Refresh clears and fills.
		html.append("<div id='div" + prefix + "' class='schAdmPanel'>");				
		html.append("</div>");
		
		return html.toString();
	}

	@Override
	public AjaxFunction refresh(boolean closeAll) {
		UserData userData = this.getUserData();
		String prefix = this.getUniqueId();

		Xml xmlResponse = new Xml("rows");
				
		try {
		
			// Date and time formats of the user's environment, joined by a space, used for the
			// response date and both execution timestamps.
			String fmtDateAndTime = EnvParameters.getEnvParameter(this.getUserData().getEnvironmentId(), "prmtEnvFmtDate") + " "
										+ EnvParameters.getEnvParameter(this.getUserData().getEnvironmentId(), "prmtEnvFmtTime");			
							
			xmlResponse.addProperty("date", (Object) ApiaTranslator.getDate(DateUtil.getCurrent(), fmtDateAndTime));
			
			
			if(schedulerIds!=null){
				// Each configured id is looked up separately, so rows come out in the order of the
				// parameter value.
				for(String schedulerId:schedulerIds){
					SchBusClaActivityVo scheduler=SecurityFacade.getInstance().getScheduler(this.getConnectionApia(), userData.getEnvironmentId(), Integer.valueOf(schedulerId));
					// Each row holds a single cell whose attributes carry every field, and the
					// client script reads only the first cell of each row.
					Collection<AjaxCell> rows=new ArrayList<AjaxCell>();
					AjaxCell cell=new AjaxCell();
					cell.addAProperty("schTitle", scheduler.getSchName());
					cell.addAProperty("statusId", String.valueOf(scheduler.getSchActStatus()));
					cell.addAProperty("statusLabel", SchBusClaActivityVo.getStatusName(scheduler.getSchActStatus(), userData));
					cell.addAProperty("periodicityLabel",SchBusClaActivityVo.getPeriodicityName(scheduler.getPeriodicity(), userData));
					cell.addAProperty("lastExec", ApiaTranslator.getDate(scheduler.getLastExecution(), fmtDateAndTime));
					cell.addAProperty("nextExec", ApiaTranslator.getDate(scheduler.getNextExecution(), fmtDateAndTime));
					HashMap<String,String> actionParameter=new HashMap<String,String>(2);
					// The action carries only the scheduler id, which action() reads back under
					// the key "id".
					actionParameter.put("id", String.valueOf(scheduler.getSchBusClaId()));
					
					cell.addAProperty("action", this.generateAction(actionParameter));
					rows.add(cell);
					xmlResponse.addChild(null, new AjaxRow(rows));
				}
			}
		
		} catch (DogmaException e) {
			e.printStackTrace();
			// On a lookup failure the whole response is replaced by an empty rows element,
			// dropping rows already added and the date, so the client draws an empty list.
			xmlResponse = new Xml("rows");
		}
		

		// The name must match the function defined in writeJS(), since the client invokes it to
		// render this XML.
		AjaxFunction function = new AjaxFunction("fnc" + prefix + "Refresh");
		function.addChild(null, xmlResponse);
		// Forwarded so the client script can close all panels after rendering.
		function.addProperty("closeAll", closeAll);

		return function;
	}
	
	@Override
	public Result action(HashMap<String, String> parameters) {
		
		try {
			String idshed=parameters.get("id");
			Integer schId=Integer.valueOf(idshed);
			// Only ids in the configured list are toggled; any other id just refreshes the panel
			// unchanged.
			if(!isConfiguredScheduler(schId)){
				return Result.REFRESH_CONTENT;
			}
			UserData userData = this.getUserData();
			// enableDisableScheduler works on a collection, so the single scheduler is wrapped in
			// one.
			Collection<SchBusClaActivityVo> scheduler=new ArrayList<SchBusClaActivityVo>();
			scheduler.add(SecurityFacade.getInstance().getScheduler(this.getConnectionApia(), userData.getEnvironmentId(), schId));
			// update action status
			CoreFacade.getInstance().enableDisableScheduler(scheduler,userData);
			
		} catch (DogmaException e) {			
			// Even on failure the panel is refreshed, so the list shows the scheduler's current
			// state.
			e.printStackTrace();
			
		} 
		return Result.REFRESH_CONTENT;
	}

	/**
	 * Compares as Integers, so a configured "007" matches the id 7; returns false when no ids are
	 * configured.
	 */
	private boolean isConfiguredScheduler(Integer id) {
		if(schedulerIds==null){
			return false;
		}
		for(String schedulerId:schedulerIds){
			if(id.equals(Integer.valueOf(schedulerId))){
				return true;
			}
		}
		return false;
	}


	@Override
	public String writeJS() {
		StringBuilder js = new StringBuilder();
		String prefix = this.getUniqueId();
		UserData userData = this.getUserData();
			
		js.append("function fnc" + prefix + "Refresh() {" + "\r\n");
		js.append("	var divContainer = $('div" + prefix + "');" + "\r\n");
		// The container is emptied first so each refresh redraws the whole list instead of
		// appending to it.
		js.append("	divContainer.innerHTML = '';\r\n");
		// Both the closeAll flag and the rows element are read from the XML of the last ajax call.
		js.append("	var ajaxCallXml = getLastFunctionAjaxCall();\r\n");
		js.append("	var closeAll = 'true' == ajaxCallXml.getAttribute('closeAll');\r\n");
		
		js.append("	var xmlRows = ajaxCallXml.getElementsByTagName('rows')[0];\r\n");
		js.append("	var rows = xmlRows.getElementsByTagName('row');\r\n");
		js.append("	if (rows != null) {\r\n");
		js.append("		for (var i = 0; i < rows.length; i++) {\r\n");
		js.append("			var aRow = rows[i];\r\n");	
		
		js.append("			var xmlCells = aRow.getElementsByTagName('cell').item(0);\r\n");
		js.append("			var action = xmlCells.getAttribute('action');\r\n");
		js.append("			var schTitle = xmlCells.getAttribute('schTitle');\r\n");
		js.append("			var statusId = xmlCells.getAttribute('statusId');\r\n");
		js.append("			var statusTitle = xmlCells.getAttribute('statusLabel');\r\n");
		js.append("			var periodicityTitle = xmlCells.getAttribute('periodicityLabel');\r\n");
		js.append("			var lastExec = xmlCells.getAttribute('lastExec');\r\n");
		js.append("			var nextExec = xmlCells.getAttribute('nextExec');\r\n");
		
		js.append("			var schItem = new Element('div.schItem').inject(divContainer);\r\n");
		js.append("			var schItemLabel = new Element('div.schItemLabel', {html: schTitle}).inject(schItem);\r\n");
		js.append("			var schItemStatus = new Element('div.schItemStatus', {html: statusTitle}).inject(schItem);\r\n");
		js.append("			var schItemEnableDisable = new Element('div').inject(schItem);\r\n");
		
		// Storing the action on the element and reading it back through this.get('action') makes
		// each click use its own row's value; the loop's var is shared by every handler closure.
		js.append("			schItemEnableDisable.set('action',action);\r\n");		
				
		js.append("			schItemEnableDisable.addEvent('click',function(evt){\r\n");
		js.append("					callAjaxActionPanel(this.get('action'));\r\n");
		js.append("				});\r\n");		
		
		// A status id of '-1' gets the schItemEnabled class, and any other value gets
		// schItemDisabled.
		js.append("			if(statusId=='-1'){\r\n");
		js.append("				schItemEnableDisable.addClass('schItemEnabled');\r\n");
		js.append("			}else{\r\n");
		js.append("				schItemEnableDisable.addClass('schItemDisabled');\r\n");
		js.append("			}\r\n");
		
		
		
		// Labels are resolved on the server and written into the script as literals, in the user's
		// language at the time writeJS() runs.
		js.append("			var  perTitle   = '"+LabelManager.getName(userData, "lblPeri")+":' + periodicityTitle;" + "\r\n");
		js.append("			var  lasExecTit = '"+LabelManager.getName(userData, "lblUltEje")+":' + lastExec;" + "\r\n");
		js.append("			var  nextExecTit= '"+LabelManager.getName(userData, "lblProxEje")+":' + nextExec;" + "\r\n");
		// The extra-info block goes into the container as a sibling after its schItem, not inside
		// it.
		js.append("			var schItemAdit = new Element('div.schItemAditInfo').inject(divContainer);\r\n");
		js.append("			var schItemAdit1 = new Element('div.schItemAditInfo1', {html: perTitle}).inject(schItemAdit);\r\n");
		js.append("			var schItemAdit2 = new Element('div.schItemAditInfo2', {html: lasExecTit}).inject(schItemAdit);\r\n");
		js.append("			var schItemAdit3 = new Element('div.schItemAditInfo3', {html: nextExecTit}).inject(schItemAdit);\r\n");
						
		js.append("		}\r\n");
		js.append("	}\r\n");		
		
		js.append("	if (closeAll) SYS_PANELS.closeAll();\r\n");
		js.append("}\r\n");

		return js.toString();
	}
	
	@Override
	public String writeCSS() {
		StringBuilder css = new StringBuilder();
		String prefix = this.getUniqueId();

		// No panel-specific styles are produced, so an empty string is returned.
		return css.toString();
	}


	@Override
	public void configure() {

	}


	@Override
	public Result configurationApply() {
		return Result.NOTHING_TO_DO;
	}


	@Override
	public Result newLocation() {
		return Result.NOTHING_TO_DO;
	}

	@Override
	public Xml generateXml() {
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
