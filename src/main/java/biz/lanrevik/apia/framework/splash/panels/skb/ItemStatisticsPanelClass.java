/*
 * Builds a dashboard panel for one entity instance, identified by the first value of the
 * "busEntInstId" dashboard parameter. The panel shows the instance's creation and update dates,
 * its view count, its average rating and how many ratings it has, plus a link that lets the user
 * rate it. The browser side is made of JavaScript functions from writeJS, each named with a prefix
 * plus the panel's unique id. openModal_ and addEvaluation_ post the "openModal" and
 * "addEvaluation" actions back to action(). refreshPanel_ copies the values from the AjaxFunction
 * built in refresh() into the elements that draw() wrote. draw() stores the loaded instance in
 * busEntInstance, and refresh() needs that field before it can add statistics. action() stores the
 * rating form in ajaxXml, which generateXml hands out.
 */
package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.business.execution.EntityInstanceService;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.custom.EntInstanceStatisticsVo;
import com.st.db.dataAccess.DBConnection;
import com.st.util.ApiaTranslator;
import com.st.util.log.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

// Dashboard panel that shows the statistics of an entity instance and lets the user rate it
public class ItemStatisticsPanelClass extends PanelExecutionClass {

	/** Serial Version UID */
	private static final long serialVersionUID = -7039474500514879623L;

	// Constant for AJAX modal window generation
    private static final String OPEN_MODAL_PREFIX = "openModal_";
    /**
     * Each prefix is joined with getUniqueId() to name a JavaScript function, so several panels on
     * one page get separate functions; draw, action and writeJS must all use the same prefix.
     */
    private static final String ADD_EVALUATION_PREFIX = "addEvaluation_";   // Constant for evaluation
    /**
     * Must match the function name built in refresh(), because the generated JavaScript function
     * of this name is the one that reads its attributes.
     */
    private static final String REFRESH_PANEL_PREFIX = "refreshPanel_";

	/** Entity instance whose statistics are shown */
	private BusEntInstanceVo busEntInstance;

	/** AJAX Definition - XML Update */
	private AjaxXml ajaxXml;

	@Override
	public void init() {
		// Marks the panel as focusable and hides its edit option.
		this.setFocusable(true);
		this.setHiddeEditOption(true);
	}

	@Override
	public void configure() {
	}

	@Override
	public String draw() {

		StringBuilder html = new StringBuilder();
		DBConnection con = this.getConnectionApia();
		UserData userDate = this.getUserData();
		String uId = this.getUniqueId();

		Integer id = null;
		String dateFormat = null;

		try {
			// The parameter holds a list of strings and only its first element is used; without
			// the parameter the panel draws nothing and busEntInstance keeps any value set by an
			// earlier draw.
			ArrayList<String> entInst = (ArrayList<String>) this.getDashboardParameter("busEntInstId");
			if (entInst == null) return "";

			// Only DogmaException is caught below, so a non-numeric id throws
			// NumberFormatException out of draw().
			id = Integer.parseInt(entInst.get(0));
			busEntInstance = CoreFacade.getInstance().getBusEntInstance(userDate.getEnvironmentId() , id, userDate);

		} catch (DogmaException e) {
			// A load failure is only logged; busEntInstance then stays null on a first draw, so
			// the block below is skipped and an empty string is returned.
			Log.error(StringUtil.toString(e));
		}

		if (busEntInstance != null) {
			// The date and time patterns from the environment parameters are joined with a space;
			// for example "dd/MM/yyyy" and "HH:mm" give "dd/MM/yyyy HH:mm".
			dateFormat = "" + EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtDate") + " " + EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtTime");
			html.append(getLabelText("pnl3GenericItemsCreationDte") + ": " + ApiaTranslator.getDate(busEntInstance.getBusEntInstCreateData(), dateFormat) + "</br>");
			html.append(getLabelText("pnl3GenericItemsUpdateDte") + ": " + ApiaTranslator.getDate(busEntInstance.getRegDate(), dateFormat) + "</br>");

			try {
				final EntInstanceStatisticsVo statistics = EntityInstanceService.getInstance().loadEntInstStatistics(con, userDate.getEnvironmentId(), busEntInstance.getBusEntInstId());
				// Each value sits in an element whose id is its name plus uId, such as 'views' +
				// uId, which is how refreshPanel_ finds it later.
				html.append(getLabelText("pnl3GenericItemsViews") + ": <span id='views"+ uId +"'>" + statistics.getVisits() + "</span></br>");
				// The rating is shown as an image picked by name, so an average of 8 loads
				// itemEvaluate8.gif; refresh() builds the same path and both must stay in step.
				html.append(getLabelText("pnl3GenericItemsRate") + ": <img id='average"+ uId +"' src=\"css/base/img/kb/evaluate/itemEvaluate" + statistics.getEvaluationAverage() + ".gif\"></span></br>");
				html.append(getLabelText("pnl3GenericItemsRateBy") + ": <span id='evals"+ uId +"'>" + statistics.getEvaluationsCount() + "</span></br>");
			} catch (DogmaException e) {
				e.printStackTrace();
			}

			// Clicking calls the openModal_ function from writeJS, which posts the "openModal"
			// action.
			html.append("<span class='"+ "qualifyItem focusable' onclick='" + OPEN_MODAL_PREFIX + this.getUniqueId() + "();'>" + getLabelText("pnl3ItemStatisticsQualify") + "</span>");
		}

		return html.toString();
	}

	@Override
	public AjaxFunction refresh(boolean forceReload) {
		// The function always carries the panel id; the statistics are added only when draw() has
		// already loaded busEntInstance.
		AjaxFunction refreshFunction = null;
		String uId = this.getUniqueId();
		refreshFunction = new AjaxFunction(REFRESH_PANEL_PREFIX + uId);
		refreshFunction.addProperty("id", (Object) uId);

		if (busEntInstance != null){
			try {
				// The statistics are read again from the database on every refresh, so new visits
				// and ratings show without a redraw.
				final EntInstanceStatisticsVo statistics = EntityInstanceService.getInstance().loadEntInstStatistics(this.getConnectionApia(), getUserData().getEnvironmentId(),busEntInstance.getBusEntInstId());
				refreshFunction.addProperty("views", Integer.valueOf(statistics.getVisits()));
				refreshFunction.addProperty("average", (Object) ("css/base/img/kb/evaluate/itemEvaluate" + statistics.getEvaluationAverage() + ".gif"));
				refreshFunction.addProperty("evals", Integer.valueOf(statistics.getEvaluationsCount()));
			} catch (DogmaException e) {
				e.printStackTrace();
			}
		}

		return refreshFunction;
	}



	@Override
	public Result action(HashMap<String, String> parameters) {
		// The action name is the value that the generated JavaScript put in place of the <action>
		// placeholder.
		String action = parameters.get("action");

		if(action.equals("openModal")){
			Collection<AjaxOption> options = null;
			AjaxXml modalWin = null;
			AjaxForm form = null;

			form = new AjaxForm(this.getLabelText("pnl3ItemStatisticsQualify"));

			// The option values are the scores sent back as "evaluation": 10, 8, 5, 2 and 0, from
			// best to worst.
			options = new ArrayList<AjaxOption>(5);
			options.add(new AjaxOption(Integer.toString(10), this.getLabelText("pnl3ItemStatisticsVeryGood")));
			options.add(new AjaxOption(Integer.toString(8), this.getLabelText("pnl3ItemStatisticsGood")));
			options.add(new AjaxOption(Integer.toString(5), this.getLabelText("pnl3ItemStatisticsAcceptable")));
			options.add(new AjaxOption(Integer.toString(2), this.getLabelText("pnl3ItemStatisticsRegular")));
			options.add(new AjaxOption(Integer.toString(0), this.getLabelText("pnl3ItemStatisticsBad")));
			// addEvaluation_ reads the choice through document.getElementById('EVALUATE_STR'), so
			// this field name and that script must match.
			form.addElement(AjaxElementFactory.select("EVALUATE_STR", this.getLabelText("pnl3GenericItemsRate"), "4", options));
			// The confirm button runs addEvaluation_<uniqueId>(), which posts the chosen score.
			form.addButton(new AjaxButton(getLabelText("btnCon"), ADD_EVALUATION_PREFIX + this.getUniqueId() + "()"));

			modalWin = new AjaxXml(new AjaxLoad(form, true));
			// The form is kept in ajaxXml because generateXml returns this field to send as the
			// reply.
			this.ajaxXml = modalWin;
			return Result.SEND_XML;
		}else if(action.equals("addEvaluation")){
			try {
				// The instance id is read again from the dashboard parameter, not from
				// busEntInstance.
				ArrayList<String> entInst = (ArrayList<String>) this.getDashboardParameter("busEntInstId");
				Integer id = Integer.parseInt(entInst.get(0));
				// "evaluation" holds the value of the selected option, one of the scores listed
				// above.
				int evaluate = Integer.parseInt(parameters.get("evaluation"));
				EntityInstanceService.getInstance().registerEvaluation(this.getUserData().getEnvironmentId(), id, evaluate);
			} catch (DogmaException e) {
				e.printStackTrace();
			}
			// REFRESH_CONTENT is returned even when registering the rating threw DogmaException.
			return Result.REFRESH_CONTENT;
		}

		return Result.NOTHING_TO_DO;
	}

	@Override
	public String writeJS() {
		// One URL is built with literal <action> and <evaluation> placeholders, and each generated
		// function fills them in with JavaScript string replace.
		StringBuilder js = new StringBuilder();
		String uId = this.getUniqueId();
		String url = null;
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("action", "<action>");
		parameters.put("evaluation", "<evaluation>");

		// Landing-page panels post through the portal action and the others through the regular
		// panel action.
		if(isLandingPageMode()){
			url = generatePortalAction(parameters);
		}else{
			url = generateAction(parameters);
		}

		js.append("function " + OPEN_MODAL_PREFIX + uId + "() {" + "\r\n");
		js.append("\t\t\tvar url = '" + url + "';" + "\r\n");
		// Only <action> is filled in here, so the "openModal" request still carries the literal
		// <evaluation> text.
		js.append("\t\t\tcallAjaxActionPanel(url.replace('<action>','openModal'));" + "\r\n");
		js.append("}" + "\r\n");

		js.append("function " + ADD_EVALUATION_PREFIX + uId + "() {" + "\r\n");
		js.append(" \t\tvar evaluation = document.getElementById('EVALUATE_STR').value;" + "\r\n");
		js.append("\t\t\tvar url = '" + url + "';" + "\r\n");
		js.append("\t\t\tcallAjaxActionPanel(url.replace('<action>','addEvaluation').replace('<evaluation>',evaluation));" + "\r\n");
		// All panel windows are closed right after the rating is posted.
		js.append(" \t\tSYS_PANELS.closeAll();" + "\r\n");
		js.append("}" + "\r\n");

		js.append("function " + REFRESH_PANEL_PREFIX + uId + "() {" + "\r\n");
		// The attributes read here are the id, views, average and evals properties that refresh()
		// adds to its AjaxFunction.
		js.append("\t\tvar xml = getLastFunctionAjaxCall();" + "\r\n");
		js.append("\t\tvar id = xml.getAttribute('id');" + "\r\n");
		js.append(" \t$('views' + id ).set('html', xml.getAttribute('views'));" + "\r\n");
		js.append(" \t$('average' + id ).set('src', xml.getAttribute('average'));" + "\r\n");
		js.append(" \t$('evals' + id ).set('html', xml.getAttribute('evals'));" + "\r\n");
		js.append("}" + "\r\n");

		return js.toString();
	}

	@Override
	public String writeCSS() {
		StringBuilder css = new StringBuilder();
		String uId = this.getUniqueId();

		// Every rule is scoped to div.<uniqueId>Content, so the styles affect only this panel
		// instance.
		css.append("div."+uId+"Content .qualifyItem { cursor: pointer; font-weight:bold}" + "\r\n");
		css.append("div."+uId+"Content .qualifyItem:hover { text-decoration: underline; }" + "\r\n");
		css.append("div."+uId+"Content { line-height: 20px; padding-left: 5px; }" + "\r\n");
		return css.toString();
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
	 * Stays null until an "openModal" action has built the rating form.
	 */
	@Override
	public BaseXml generateXml() {
		return ajaxXml;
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
