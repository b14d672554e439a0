/*
 * Builds a dashboard panel that charts a user's work, the acquired list or the ready list, picked
 * by the constructor flag. init reads the grouping mode, top-N count, colour schema and chart view
 * from the owner's saved parameters. draw emits empty placeholders. refresh queries the task list
 * service, sums counts per key, trims the result to the largest entries plus an "other" bucket and
 * returns it as an AJAX payload. The script from writeJS, named with the same prefix and unique
 * id, turns that payload into a chart image URL, while configure and configurationApply show and
 * save the four settings.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.framework.splash.panels.configuration.PanelConfiguration;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.PanelFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.busClass.object.PossibleValue;
import com.talvalor.business.execution.TasksListService;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.talvalor.vo.custom.UserWorwResumeRowVo;
import com.st.util.ApiaTranslator;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;
import com.st.util.translator.TranslationManager;

import java.text.AttributedString;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.PieSectionLabelGenerator;
import org.jfree.data.general.PieDataset;

/**
 * Panel that shows a chart summarizing the user's ready or acquired work.
 */
public abstract class AbstractUserWorkResumeChartExecutionClass extends PanelExecutionClass
{

	private static final long serialVersionUID = -5906079877692519189L;
	
	/**
	 * Values stored in the PRMT_CHART_SHOW parameter and offered as select options; refresh treats
	 * any value other than process or task as group mode.
	 */
	private static final int MODE_PROCESS = 0;
	private static final int MODE_TASK = 1;
	private static final int MODE_GROUP = 2;
	
	/**
	 * The server-side AjaxFunction in refresh and the JavaScript function in writeJS both use this
	 * prefix plus the unique id, so their names match.
	 */
	private static final String AJAX_FUNCTION_PREFIX = "loadImage_";
	
	/**
	 * Chosen once in the constructor; refresh reads it to pick getUserResumeAcquired or
	 * getUserResumeReady.
	 */
	private boolean acquired;
	
	private int showMode = MODE_PROCESS;
	
	/**
	 * How many largest entries refresh keeps before folding the rest into "other"; null turns the
	 * folding and sorting off.
	 */
	private Integer groupFirstCount = 5;
	
	/**
	 * Sent to the chart page as the s and v query parameters; the defaults apply until init or
	 * configurationApply overwrite them.
	 */
	private String schema = "turquoise";
	private String view = "barV3D";
	
	/**
	 * Constructor. Since the only difference between UserResumeReady and UserResumeAcquired is  
	 * the method to call, the constructor receives a boolean parameter to know which method to use.
	 * @param _acquired
	 */
	public AbstractUserWorkResumeChartExecutionClass(boolean _acquired)
	{
		super();
		this.acquired = _acquired;
	}
	
	@Override
	public void init()
	{
		// refresh on startup and on draw
		this.setMustCallRefreshOnStartup(true);
		this.setMustCallRefreshOnDraw(true);

		if (this.getOwner().getParams() != null)
		{
			// Numeric settings are read from the VarValueNum field and text settings from
			// ParValue; a missing parameter or empty value leaves the field default in place.
			UsrDshPnlParameterVo amountToShow = this.getOwner().getParams().get(this.getOwner().getPnlParamUniqueId("PRMT_CHART_SHOW"));
			if (amountToShow != null && amountToShow.getUsrDshPnlVarValueNum() != null)
			{
				this.showMode = amountToShow.getUsrDshPnlVarValueNum();
			}
			UsrDshPnlParameterVo showCant = this.getOwner().getParams().get(this.getOwner().getPnlParamUniqueId("PRMT_SHOW_CANT"));
			if (showCant != null && showCant.getUsrDshPnlVarValueNum() != null)
			{
				this.groupFirstCount = showCant.getUsrDshPnlVarValueNum();
			}
			UsrDshPnlParameterVo color = this.getOwner().getParams().get(this.getOwner().getPnlParamUniqueId("PRMT_CHART_COLOR"));
			if (color != null && color.getUsrDshPnlParValue() != null)
			{
				this.schema = color.getUsrDshPnlParValue();
			}
			
			UsrDshPnlParameterVo type = this.getOwner().getParams().get(this.getOwner().getPnlParamUniqueId("PRMT_CHART_TYPE"));
			if (type != null && type.getUsrDshPnlParValue() != null)
			{
				this.view = type.getUsrDshPnlParValue();
			}
		}

	}

	@Override
	public String draw()
	{
		// parts to compose the panel
		String uniqueId = this.getUniqueId();
		
		StringBuilder content = new StringBuilder();
		// Empty target that the generated JavaScript clears and fills with the chart image or
		// messages on each refresh.
		content.append("<div id='" + ("panelDiv_" + uniqueId)
				+ "' style='text-align:center;height:300px;'></div>");
		content.append("<div class='optionsInner'>");
		// Display pattern joins the environment's date format and time format with a space;
		// refresh builds the same pattern for its timestamp.
		String date = EnvParameters.getEnvParameter(this.getUserData()
				.getEnvironmentId(), "prmtEnvFmtDate")
				+ " "
				+ EnvParameters.getEnvParameter(this.getUserData()
						.getEnvironmentId(), "prmtEnvFmtTime");
		content.append("<div id='" + ("date_" + uniqueId) + "' class='date'>"
				+ ApiaTranslator.getDate(DateUtil.getCurrent(), date)
				+ "</div>");
		content.append("</div>");
		
		return content.toString();
	}
	
	@Override
	public AjaxFunction refresh(boolean _closeAll)
	{
		UserData user = this.getUserData();
		String date = EnvParameters.getEnvParameter(this.getUserData().getEnvironmentId(), "prmtEnvFmtDate")
						+ " "
						+ EnvParameters.getEnvParameter(this.getUserData().getEnvironmentId(), "prmtEnvFmtTime");
				
		// parts to compose the panel
		AjaxFunction fn = new AjaxFunction(AJAX_FUNCTION_PREFIX + this.getUniqueId());
		fn.addProperty("id", (Object) this.getUniqueId());
		fn.addProperty("schema", (Object) this.schema);
		fn.addProperty("view", (Object) this.view);
		// Passed through to the client, where the generated function calls SYS_PANELS.closeAll
		// when it is true.
		fn.addProperty("closeAll", _closeAll);
		// Always true here, so the client uses the 450-pixel-wide layout.
		fn.addProperty("vertical", true);
		
		fn.addProperty("refreshDate", (Object) ApiaTranslator.getDate(DateUtil.getCurrent(), date));
		
		// content
		try
		{
			Collection<UserWorwResumeRowVo> rs = (this.acquired?
					TasksListService.getInstance().getUserResumeAcquired(getConnectionApia(), user.getEnvironmentId(), user.getUserId()):
					TasksListService.getInstance().getUserResumeReady(getConnectionApia(), user.getEnvironmentId(), user.getUserId()));
			// An empty or absent result gives a non-error message child instead of data, and the
			// client then shows text and no image.
			if (!CollectionUtil.notEmpty(rs))
			{
				Xml xmlRs = new Xml("message");
				xmlRs.addProperty("error", (Object) "false");
				xmlRs.setContent(this.getLabelText("pnl3AbstractUserWorkResumeNoData"));
				List<Xml> list = new ArrayList<Xml>(1);
				list.add(xmlRs);
				fn.addChild(list);
			}
			else
			{
				Map<String, Integer> map = new HashMap<String, Integer>();
				Iterator<UserWorwResumeRowVo> it = rs.iterator();
				while (it.hasNext())
				{
					String key = null;
					UserWorwResumeRowVo w = it.next();
					Integer count = w.getCount();
					
					// Temporary process and task objects carry the environment, language, name and
					// title so TranslationManager can fill in translated titles by name.
					ProcessVo tempPro = new ProcessVo();
					TaskVo tempTask = new TaskVo();
					
					tempPro.setEnvId(this.getUserData().getEnvironmentId());
					tempTask.setEnvId(this.getUserData().getEnvironmentId());
					tempPro.setLanguage(this.getUserData().getLangId());
					tempTask.setLanguage(this.getUserData().getLangId());
					tempPro.setProName(w.getProName());
					tempTask.setTskName(w.getTskName());
					
					tempPro.setProTitle(w.getProTitle());
					tempTask.setTskTitle(w.getTskTitle());
					
					TranslationManager.setTranslationByName(tempPro);
					TranslationManager.setTranslationByName(tempTask);
					
					// Overwrites the row's names with the translated titles, so process and task
					// keys are display text, and rows whose titles match merge into one entry;
					// group names are used untranslated.
					w.setProName(tempPro.getProTitle());
					w.setTskName(tempTask.getTskTitle());
					
					if (MODE_PROCESS == this.showMode)
					{
						key = w.getProName();
					}
					else if (MODE_TASK == this.showMode)
					{
						key = w.getTskName();
					}
					else
					{
						key = w.getGrpName();
					}
					
					// Sums counts per key; for example rows (A,3), (A,2) and (B,4) in process mode
					// give A=5 and B=4.
					if (map.get(key) == null)
					{
						map.put(key, count);
					}
					else
					{
						count += map.get(key);
						map.put(key, count);
					}
				}
				
				// One data element per distinct key, in HashMap iteration order, which stays the
				// output order when groupFirstCount is null.
				ArrayList<Xml> list = new ArrayList<Xml>(map.size());
				for (String key : map.keySet())
				{
					Xml r = new Xml("data");
					r.addProperty("name", (Object) key);
					r.addProperty("amount", map.get(key));
					list.add(r);
				}
				
				if (this.groupFirstCount != null)
				{
					// Sorting in descending order first makes the first groupFirstCount elements
					// the largest.
					Collections.sort(list, new XmlAmountComparator());
					List<Xml> nList = new ArrayList<Xml>(this.groupFirstCount.intValue());
					int remain = 0;
					// Example with amounts 9, 7, 4, 2 and groupFirstCount 2: nList keeps 9 and 7
					// and remain becomes 4+2=6; a count of 0 sends every amount into remain.
					for (Xml reg : list)
					{
						if (nList.size() == this.groupFirstCount.intValue())
						{
							remain += Integer.parseInt(reg.getProperties().get("amount"));
						}
						else
						{
							nList.add(reg);
						}
					}
					
					// The "other" entry is appended even when remain is 0, so the list holds
					// min(keys, groupFirstCount)+1 elements.
					Xml r = new Xml("data");
					r.addProperty("name", (Object) LabelManager.getName(user, "lblOther"));
					r.addProperty("amount", remain);
					
					nList.add(r);
					
					list = (ArrayList<Xml>)nList;
				}

				fn.addChild(list);
			}
		}
		catch (DogmaException e)
		{
			Xml xmlRs = new Xml("message");
			xmlRs.addProperty("error", (Object) "true");
			xmlRs.setContent(this.getLabelText("pnl4AbstractUserWorkResumeError") + ": " + e.getMessage());
			List<Xml> list = new ArrayList<Xml>(1);
			list.add(xmlRs);
			fn.addChild(list);
		}

		
		return fn;
	}
	
	@Override
	public Result action(HashMap<String, String> parameters)
	{
		return null;
	}
	
	@Override
	public String writeJS()
	{
		StringBuilder js = new StringBuilder();
		String id = this.getUniqueId();
		// Generated client handler for the AJAX response; it updates the date, clears the panel,
		// then adds a chart image if data elements exist, followed by any message text.
		js.append("function " + AJAX_FUNCTION_PREFIX + id + "() {" + "\r\n");
		js.append("\tvar ajaxCallXml = getLastFunctionAjaxCall();" + "\r\n");
		js.append("\tvar id = ajaxCallXml.getAttribute(\"id\");" + "\r\n");
		js.append("\tvar schema = ajaxCallXml.getAttribute(\"schema\");" + "\r\n");
		js.append("\tvar view = ajaxCallXml.getAttribute(\"view\");" + "\r\n");
		js.append("\tvar vertical = ajaxCallXml.getAttribute(\"vertical\") == \"true\";" + "\r\n");
		js.append(" var closeAll = 'true' == ajaxCallXml.getAttribute('closeAll');" + "\r\n");
		js.append("\tvar datas = ajaxCallXml.getElementsByTagName(\"data\");" + "\r\n");
		js.append("\tvar messages = ajaxCallXml.getElementsByTagName(\"message\");" + "\r\n");
		js.append("\tvar refreshDate = ajaxCallXml.getAttribute(\"refreshDate\");" + "\r\n");
		js.append("\tvar htmlDate = $('date_' + id);" + "\r\n");
		js.append("\thtmlDate.empty();" + "\r\n");
		js.append("\thtmlDate.innerHTML = refreshDate;" + "\r\n");
		
		js.append(" var panel = $('panelDiv_" + id + "');" + "\r\n");
		js.append("\tpanel.empty();" + "\r\n");
		js.append("\tif (datas != null && datas.length > 0) {" + "\r\n");
		js.append("\t\tvar url = CONTEXT + \"/page/splash/pie.jsp\";" + "\r\n");
		js.append("\t\tvar params = \"\";" + "\r\n");
		// With the default groupFirstCount of 5 plus the "other" entry, five or more keys give 6
		// elements, so section labels are dropped; more than 10 elements also drops the legend.
		js.append("\t\tvar avoidLabels = datas.length > 5;" + "\r\n");
		js.append("\t\tvar avoidLegend = datas.length > 10;" + "\r\n");
		js.append("\t\tvar width = vertical ? 450 : 900;" + "\r\n");
		// Only view "column" gets the 600-pixel height; none of the views offered in configure is
		// "column", so those charts are 300 high.
		js.append("\t\tvar height = vertical ? view == \"column\" ? 600 : 300 : 300;" + "\r\n");
		js.append("\t\tvar widthM = 900;" + "\r\n");
		js.append("\t\tvar heightM = 600;" + "\r\n");
		js.append("\t\tfor (var i = 0; i < datas.length; i++) {" + "\r\n");
		js.append("\t\t\tvar data = datas[i];" + "\r\n");
		js.append("\t\t\tvar name = data.getAttribute(\"name\");" + "\r\n");
		js.append("\t\t\tvar amount = data.getAttribute(\"amount\");" + "\r\n");
		// Each entry adds a name/count pair in order; names are URI-encoded, counts are numeric
		// text.
		js.append("\t\t\tparams += \"&n=\" + encodeURIComponent(name);" + "\r\n");
		js.append("\t\t\tparams += \"&c=\" + amount;" + "\r\n");
		js.append("\t\t}" + "\r\n");
		js.append("\t\tparams += \"&s=\" + schema;" + "\r\n");
		js.append("\t\tparams += \"&v=\" + view;" + "\r\n");
		
		String title = this.getOwner().getDshPanelVo().getPanelVo().getPnlTitle();
		// A title starting with "tit" is treated as a label key and resolved for the user's
		// language.
		if (title.startsWith("tit"))
		{
			title = LabelManager.getName(this.getUserData(), title);
		}
		// Escapes backslashes before single quotes so the title fits inside the single-quoted alt
		// literal below; in the other order, the backslash added for each quote would be doubled
		// again.
		title = title.replace("\\", "\\\\").replace("'", "\\'");
		// The timestamp avoidCache parameter makes each refresh request a fresh image instead of a
		// cached one.
		js.append("\t\tvar img = new Element('img', {'class': 'resizableOnResize', alt: '"+title+"', id: '" + id + "Image', src: url + \"?avoidCache=\" + new Date().getTime() + \"&w=\" + width + \"&h=\" + height + \"&a=\" + avoidLegend + \"&avoidLabels=\" + avoidLabels + params});" + "\r\n");
		// Saves the URL and parameters on the image so the click handler can request a 900x600
		// zoomed version with the legend on.
		js.append("\t\timg.set(\"data-bigParams\", params);" + "\r\n");
		js.append("\t\timg.set(\"data-bigUrl\", url);" + "\r\n");
		js.append("\t\timg.set(\"data-hasZoom\", false);" + "\r\n");
		js.append("\t\timg.addEvent('click', function(evt) {" + "\r\n");
		// The flag is set on first click, so one Zoomer is created per image however often it is
		// clicked.
		js.append("\t\t\tif (this.get('data-hasZoom') == 'true') return;" + "\r\n");
		js.append("\t\t\tthis.set('data-hasZoom', 'true');" + "\r\n");
		js.append("\t\t\tvar url = this.get(\"data-bigUrl\");" + "\r\n");
		js.append("\t\t\tvar params = this.get(\"data-bigParams\");" + "\r\n");
		js.append("\t\t\tnew Zoomer(this, {big: url + \"?avoidCache=\" + new Date().getTime() + \"&w=\" + widthM + \"&h=\" + heightM + \"&a=false\" + params});"+"\r\n");
		js.append("\t\t});" + "\r\n");
		js.append("     img.inject(panel);" + "\r\n");
		js.append("\t}" + "\r\n");
		js.append("\tif (messages != null) {" + "\r\n");
		js.append("\t\tfor (var i = 0; i < messages.length; i++) {" + "\r\n");
		js.append("\t\t\tvar message = messages[i];" + "\r\n");
		// Message text is inserted as HTML content of a new div below any chart.
		js.append("\t\t\tnew Element('div', {html: message.firstChild.nodeValue}).inject(panel);" + "\r\n");
		js.append("\t\t}" + "\r\n");
		js.append("\t}" + "\r\n");
		js.append(" if (closeAll) SYS_PANELS.closeAll();"+"\r\n");
		js.append("}" + "\r\n");
		
		return js.toString();
	}
	
	@Override
	public String writeCSS()
	{
		StringBuilder style = new StringBuilder();
		String id = this.getUniqueId();
		// Centres content in the element with class <id>Content.
		style.append("div." + id + "Content { text-align: center; }" + "\r\n");
		return style.toString();
	}

	@Override
	public void configure()
	{
		UserData data = this.getUserData();
		PanelConfiguration config = this.getConfiguration();
		// Clears earlier entries so repeated calls do not duplicate the inputs.
		config.removeAll();
		// Options here must match getPossibleValues, since both describe the values saved under
		// the same parameters.
		Collection<PanelConfiguration.PanelConfigurationSelectOption> showModeCollection = new ArrayList<PanelConfiguration.PanelConfigurationSelectOption>(3);
		showModeCollection.add(new PanelConfiguration.PanelConfigurationSelectOption(Integer.toString(MODE_PROCESS), LabelManager.getName(data.getLabelSetId(), data.getLangId(), "lblPro")));
		showModeCollection.add(new PanelConfiguration.PanelConfigurationSelectOption(Integer.toString(MODE_TASK), LabelManager.getName(data.getLabelSetId(), data.getLangId(), "lblTask")));
		showModeCollection.add(new PanelConfiguration.PanelConfigurationSelectOption(Integer.toString(MODE_GROUP), LabelManager.getName(data.getLabelSetId(), data.getLangId(), "lblEjeGruTar")));
		
		Collection<PanelConfiguration.PanelConfigurationSelectOption> schemeCollection = new ArrayList<PanelConfiguration.PanelConfigurationSelectOption>(8);
		schemeCollection.add(new PanelConfiguration.PanelConfigurationSelectOption("turquoise", LabelManager.getName(data.getLabelSetId(), data.getLangId(), "pnl3AbstractUserWorkResumeSchemaT")));
		schemeCollection.add(new PanelConfiguration.PanelConfigurationSelectOption("blue", LabelManager.getName(data.getLabelSetId(), data.getLangId(), "pnl3AbstractUserWorkResumeSchemaB")));
		schemeCollection.add(new PanelConfiguration.PanelConfigurationSelectOption("red", LabelManager.getName(data.getLabelSetId(), data.getLangId(), "pnl3AbstractUserWorkResumeSchemaR")));
		schemeCollection.add(new PanelConfiguration.PanelConfigurationSelectOption("green", LabelManager.getName(data.getLabelSetId(), data.getLangId(), "pnl3AbstractUserWorkResumeSchemaG")));
		schemeCollection.add(new PanelConfiguration.PanelConfigurationSelectOption("violet", LabelManager.getName(data.getLabelSetId(), data.getLangId(), "pnl3AbstractUserWorkResumeSchemaV")));
		schemeCollection.add(new PanelConfiguration.PanelConfigurationSelectOption("orange", LabelManager.getName(data.getLabelSetId(), data.getLangId(), "pnl3AbstractUserWorkResumeSchemaO")));
		schemeCollection.add(new PanelConfiguration.PanelConfigurationSelectOption("grey", LabelManager.getName(data.getLabelSetId(), data.getLangId(), "pnl3AbstractUserWorkResumeSchemaE")));
		schemeCollection.add(new PanelConfiguration.PanelConfigurationSelectOption("vivid", LabelManager.getName(data.getLabelSetId(), data.getLangId(), "pnl3AbstractUserWorkResumeSchemaI")));
		
		Collection<PanelConfiguration.PanelConfigurationSelectOption> viewCollection = new ArrayList<PanelConfiguration.PanelConfigurationSelectOption>(3);
		viewCollection.add(new PanelConfiguration.PanelConfigurationSelectOption("pie3D", LabelManager.getName(data.getLabelSetId(), data.getLangId(), "pnl3AbstractUserWorkResumeViewP")));
		viewCollection.add(new PanelConfiguration.PanelConfigurationSelectOption("barV3D", LabelManager.getName(data.getLabelSetId(), data.getLangId(), "pnl3AbstractUserWorkResumeViewB")));
		viewCollection.add(new PanelConfiguration.PanelConfigurationSelectOption("barH3D", LabelManager.getName(data.getLabelSetId(), data.getLangId(), "pnl3AbstractUserWorkResumeViewH")));
		
		config.addSelect("showMode", this.getLabelText("pnl3AbstractUserWorkResumeChartShow"), Integer.toString(this.showMode), showModeCollection);
		
		// A null groupFirstCount shows as an empty field; leaving it empty on apply keeps grouping
		// off.
		config.addInput("groupFirstElements", this.getLabelText("pnl3AbstractUserWorkResumeChartGroupFirst"), (this.groupFirstCount == null)?"":Integer.toString(this.groupFirstCount));
		config.addSelect("schema", this.getLabelText("pnl3AbstractUserWorkResumeSchema"), this.schema, schemeCollection);
		config.addSelect("view", this.getLabelText("pnl3AbstractUserWorkResumeView"), this.view, viewCollection);
	}

	@Override
	public Result configurationApply()
	{
		PanelConfiguration config = this.getConfiguration();
		try
		{
			// Each of the four settings follows the same order: update the field, then write it to
			// the owner's existing parameter, or, if absent, look up the parameter definition by
			// name and add a new one.
			String sVal = config.getValue("showMode");
			this.showMode = Integer.parseInt(sVal);
			
			UsrDshPnlParameterVo showModePrmt = this.getOwner().getParams().get(this.getOwner().getPnlParamUniqueId("PRMT_CHART_SHOW"));
			
			if (showModePrmt != null)
			{
				showModePrmt.setUsrDshPnlVarValueNum(this.showMode);
			}
			else
			{
				// add new parameter
				PnlParameterVo vo = PanelFacade.getInstance().getPnlParameterByName(this.getOwner().getEnvId(), this.getOwner().getPnlId(), "PRMT_CHART_SHOW", this);
				// When no definition is found, the new value lives only in the field and is not
				// added to the owner's parameters.
				if (vo != null)
				{
					UsrDshPnlParameterVo par = this.getOwner().addNewPnlParameter(vo.getPnlParId(), "PRMT_CHART_SHOW");
					par.setUsrDshPnlVarValueNum(this.showMode);
				}
			}

			sVal = config.getValue("groupFirstElements");
			try
			{
				// Any unparsable text, including an empty string, sets groupFirstCount to null,
				// which disables top-N grouping in refresh.
				this.groupFirstCount = Integer.parseInt(sVal);
			}
			catch(Exception e)
			{
				this.groupFirstCount = null;
			}
			
			UsrDshPnlParameterVo showCant = this.getOwner().getParams().get(this.getOwner().getPnlParamUniqueId("PRMT_SHOW_CANT"));
			
			if (showCant != null)
			{
				showCant.setUsrDshPnlVarValueNum(this.groupFirstCount);
			}
			else
			{
				// add new parameter
				PnlParameterVo vo = PanelFacade.getInstance().getPnlParameterByName(this.getOwner().getEnvId(), this.getOwner().getPnlId(), "PRMT_SHOW_CANT", this);
				if (vo != null)
				{
					UsrDshPnlParameterVo par = this.getOwner().addNewPnlParameter(vo.getPnlParId(), "PRMT_SHOW_CANT");
					par.setUsrDshPnlVarValueNum(this.groupFirstCount);
				}
			}
			
			this.schema = config.getValue("schema");
			UsrDshPnlParameterVo colorParm = this.getOwner().getParams().get(this.getOwner().getPnlParamUniqueId("PRMT_CHART_COLOR"));
			
			if (colorParm != null)
			{
				colorParm.setUsrDshPnlParValue(this.schema);
			}
			else
			{
				// add new parameter
				PnlParameterVo vo = PanelFacade.getInstance().getPnlParameterByName(this.getOwner().getEnvId(), this.getOwner().getPnlId(), "PRMT_CHART_COLOR", this);
				if (vo != null)
				{
					UsrDshPnlParameterVo par = this.getOwner().addNewPnlParameter(vo.getPnlParId(), "PRMT_CHART_COLOR");
					par.setUsrDshPnlParValue(this.schema);
				}
			}

			this.view = config.getValue("view");
			UsrDshPnlParameterVo typeParm = this.getOwner().getParams().get(this.getOwner().getPnlParamUniqueId("PRMT_CHART_TYPE"));
			
			if (typeParm != null)
			{
				typeParm.setUsrDshPnlParValue(this.view);
			}
			else
			{
				// add new parameter
				PnlParameterVo vo = PanelFacade.getInstance().getPnlParameterByName(this.getOwner().getEnvId(), this.getOwner().getPnlId(), "PRMT_CHART_TYPE", this);
				if (vo != null)
				{
					UsrDshPnlParameterVo par = this.getOwner().addNewPnlParameter(vo.getPnlParId(), "PRMT_CHART_TYPE");
					par.setUsrDshPnlParValue(this.view);
				}
			}
			
		}
		catch (DogmaException e)
		{
			Log.error(StringUtil.toString(e));
			e.printStackTrace();
		}
		
		return Result.REFRESH_CLOSE;
	}

	@Override
	public Result newLocation()
	{
		return Result.REFRESH_CONTENT;
	}

	@Override
	public Xml generateXml()
	{
		return null;
	}
	
	@Override
	public JFreeChart generateJFreeChart()
	{
		return null;
	}
	
	@Override
	public Collection<PossibleValue> getPossibleValues(UserData _user, String _parameterName)
	{
		// Returns null for any other parameter name, including PRMT_SHOW_CANT, which is free
		// numeric input.
		Collection<PossibleValue> col = null;
		if ("PRMT_CHART_SHOW".equals(_parameterName))
		{
			col = new ArrayList<PossibleValue>(3);
			col.add(new PossibleValue(Integer.toString(MODE_PROCESS), LabelManager.getName(_user.getLabelSetId(), _user.getLangId(), "lblPro")));
			col.add(new PossibleValue(Integer.toString(MODE_TASK), LabelManager.getName(_user.getLabelSetId(), _user.getLangId(), "lblTask")));
			col.add(new PossibleValue(Integer.toString(MODE_GROUP), LabelManager.getName(_user.getLabelSetId(), _user.getLangId(), "lblEjeGruTar")));
		}
		else if ("PRMT_CHART_COLOR".equals(_parameterName))
		{
			col = new ArrayList<PossibleValue>(8);
			col.add(new PossibleValue("turquoise", LabelManager.getName(_user.getLabelSetId(), _user.getLangId(), "pnl3AbstractUserWorkResumeSchemaT")));
			col.add(new PossibleValue("blue", LabelManager.getName(_user.getLabelSetId(), _user.getLangId(), "pnl3AbstractUserWorkResumeSchemaB")));
			col.add(new PossibleValue("red", LabelManager.getName(_user.getLabelSetId(), _user.getLangId(), "pnl3AbstractUserWorkResumeSchemaR")));
			col.add(new PossibleValue("green", LabelManager.getName(_user.getLabelSetId(), _user.getLangId(), "pnl3AbstractUserWorkResumeSchemaG")));
			col.add(new PossibleValue("violet", LabelManager.getName(_user.getLabelSetId(), _user.getLangId(), "pnl3AbstractUserWorkResumeSchemaV")));
			col.add(new PossibleValue("orange", LabelManager.getName(_user.getLabelSetId(), _user.getLangId(), "pnl3AbstractUserWorkResumeSchemaO")));
			col.add(new PossibleValue("grey", LabelManager.getName(_user.getLabelSetId(), _user.getLangId(), "pnl3AbstractUserWorkResumeSchemaE")));
			col.add(new PossibleValue("vivid", LabelManager.getName(_user.getLabelSetId(), _user.getLangId(), "pnl3AbstractUserWorkResumeSchemaI")));
		}
		else if ("PRMT_CHART_TYPE".equals(_parameterName))
		{
			col = new ArrayList<PossibleValue>(3);
			col.add(new PossibleValue("pie3D", LabelManager.getName(_user.getLabelSetId(), _user.getLangId(), "pnl3AbstractUserWorkResumeViewP")));
			col.add(new PossibleValue("barV3D", LabelManager.getName(_user.getLabelSetId(), _user.getLangId(), "pnl3AbstractUserWorkResumeViewB")));
			col.add(new PossibleValue("barH3D", LabelManager.getName(_user.getLabelSetId(), _user.getLangId(), "pnl3AbstractUserWorkResumeViewH")));
		}

		return col;
	}
	
	@Override
	public Collection<RssItem> generateRssInformation()
	{
		return null;
	}
	
	/**
	 * Orders data elements by descending amount.
	 */
	private class XmlAmountComparator implements Comparator<Xml>
	{
		
		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Comparator#compare(java.lang.Object,
		 * java.lang.Object)
		 */
		public int compare(Xml _o1, Xml _o2)
		{
			Integer n2 = Integer.valueOf(_o1.getProperties().get("amount"));
			Integer n1 = Integer.valueOf(_o2.getProperties().get("amount"));
			return n1.compareTo(n2);
		}
		
	}
	
	/**
	 * Custom label generator 
	 *
	 */
	public static class MyLabelGenerator implements  PieSectionLabelGenerator
	{
		/**
		 * Two fixed decimals with grouping separators, so a value of 1234 formats as "1,234.00".
		 */
		private static DecimalFormat valueFormat = new DecimalFormat("#,###,###.00");
		
		public AttributedString generateAttributedSectionLabel(PieDataset dataset, Comparable key)
		{
			return null;
		}

		/**
		 * Builds "key = value" from the dataset's value for the key; a null dataset yields null.
		 */
		public String generateSectionLabel(PieDataset dataset, Comparable key)
		{
			String result = null;
	        if (dataset != null)
	        {
	            result = key.toString() + " = " 
	                + valueFormat.format(dataset.getValue(key));
	        }
	        return result;
		}
		
	}
}
