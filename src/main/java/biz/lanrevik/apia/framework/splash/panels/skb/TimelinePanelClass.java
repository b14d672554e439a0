package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass;
import biz.lanrevik.apia.framework.splash.panels.configuration.PanelConfiguration;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.PanelFacade;
import com.tortezo.design.CategoryService;
import com.tortezo.execution.ExecutionFacade;
import com.talvalor.DogmaException;
import com.talvalor.business.execution.EntityInstanceService;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.DshPnlParameterVo;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.UsrDshPanelVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.talvalor.vo.custom.EntInstanceStatisticsVo;
import com.talvalor.vo.filter.BusEntInstFilterVo;
import com.st.util.log.Log;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.SimpleTimeZone;

import org.jfree.chart.JFreeChart;

/**
 * Panel que muestra los items del portal del ejecutor con un timeline
 * 
 */
public class TimelinePanelClass extends PanelExecutionClass
{

	/** serialVersionUID */
	private static final long serialVersionUID = 2213243090456332140L;

	/** Indicador del div donde se crea el timeline */
	private static final String TIMELINE_DIV_ID = "timeLineDiv";

	/** Prefijo de la funcion JavaScript que carga el contenido del timeline */
	private static final String LOAD_CONTENT_PREFIX = "load_timeline_content_";

	/** Prefijo de la funcion JavaScript que crea el timeline */
	private static final String LOAD_TIMELINE_PREFIX = "load_timeline";

	/** Indicador de los items agregados */
	private boolean showAdded = true;

	/** Indicador de los items actualizados */
	private boolean showUpdated = false;

	/** Indicador de categoria */
	protected String category;

	/** Indicador de template */
	protected String template;

	/** Xml con el resultado del proceso */
	private BaseXml xmlResult;

	/**
	 * Cuando se carga el panel se deben obtener los parametros del panel
	 */
	public void init()
	{
		DshPnlParameterVo param;

		/* Se obtiene el parametro SHOW_ADDED*/
		param = getAdminsitrationParameterValue("PARAM_SHOW_ADDED");
		// Parameters are applied in two stages: administrator defaults here, then the user's own
		// values below, which override them. Only the exact string "true" enables a flag. Any
		// other non-null value disables it, and null keeps the field default.
		if (param != null && param.getDshPnlParValue() != null)
		{
			showAdded = "true".equals(param.getDshPnlParValue());
		}

		/* Se obtiene el parametro SHOW_UPDATED*/
		param = getAdminsitrationParameterValue("PARAM_SHOW_UPDATED");
		if (param != null && param.getDshPnlParValue() != null)
		{
			showUpdated = "true".equals(param.getDshPnlParValue());
		}

		/* Se obtiene el parametro PARAM_CATEGORY*/
		param = getAdminsitrationParameterValue("PARAM_CATEGORY");
		if (param != null && param.getDshPnlParValue() != null)
		{
			category = param.getDshPnlParValue();
		}

		/* Se obtiene el parametro PARAM_TEMPLATE*/
		param = getAdminsitrationParameterValue("PARAM_TEMPLATE");
		if (param != null && param.getDshPnlParValue() != null)
		{
			template = param.getDshPnlParValue();
		}

		// User-level values are read after the administration ones so that they win. Only the two
		// show flags can be overridden per user, while category and template stay
		// administrator-only.
		UsrDshPanelVo uOwner = getOwner();
		if (uOwner.getParams() != null)
		{
			UsrDshPnlParameterVo usrPnlParamShowAdded = uOwner.getParams().get(
					uOwner.getPnlParamUniqueId("PARAM_SHOW_ADDED"));
			if (usrPnlParamShowAdded != null && usrPnlParamShowAdded.getUsrDshPnlParValue() != null)
			{
				showAdded = "true".equals(usrPnlParamShowAdded.getUsrDshPnlParValue());
			}
			UsrDshPnlParameterVo usrPnlParamShowUpdated = uOwner.getParams().get(
					uOwner.getPnlParamUniqueId("PARAM_SHOW_UPDATED"));
			if (usrPnlParamShowUpdated != null && usrPnlParamShowUpdated.getUsrDshPnlParValue() != null)
			{
				showUpdated = "true".equals(usrPnlParamShowUpdated.getUsrDshPnlParValue());
			}
		}
	}

	/**
	 * Genera el contenido del panel
	 * 
	 * @return HTML del contenido
	 */
	public String draw()
	{
		StringBuilder res = new StringBuilder();
		// The div id must match the one passed to Timeline.create in writeJS. The timeline is
		// rendered into this fixed 450px box.
		res.append("<div id=\"" + TIMELINE_DIV_ID + "\" style=\"height: 450px; \"></div>");
		return res.toString();
	}

	/**
	 * Uso de Ajax para el refrezco del contenido de un panel
	 * 
	 * @param modifyConfiguration Indica si es una modificacion por la configuracion
	 * @return AjaxFunction con la invocación a la función JavaScript que refresca el panel
	 */
	public AjaxFunction refresh(boolean modifyConfiguration)
	{
		AjaxFunction res = null;
		// Calls the per-panel content loader defined in writeJS. Prefix and unique id must build
		// the same function name in both places.
		res = new AjaxFunction(LOAD_CONTENT_PREFIX + getUniqueId() + "()");
		return res;
	}

	/**
	 * Acciones recibidas desde el timeline para poblar sus items o para completar los details
	 * 
	 * @param params
	 *            parametros recibidos
	 * @return Vista del panel realizada
	 */
	@Override
	public Result action(HashMap<String, String> params)
	{
		String actionType = params.get("action");
		// Both actions only store their output in xmlResult, which the framework then reads
		// through generateXml. Any other action value resends the previous result.
		if (actionType.equals("loadItems"))
		{
			loadTimelineItems();
		}
		else if (actionType.equals("showDetails"))
		{
			generateItemDetails(Integer.parseInt(params.get("busEntInstId")));
		}
		return Result.SEND_XML;
	}

	/**
	 * JavaScript necesario para el panel
	 * 
	 * @return HTML con el JavaScript necesario del panel
	 */
	public String writeJS()
	{
		StringBuilder res = new StringBuilder();
		// Date format written for the timeline's center date, month first. The quoted separators
		// keep them literal.
		String curDate = DateUtil.formatDateTime(DateUtil.getCurrent(), "MM'/'dd'/'yyyy HH':'mm':'ss");

		// Every JavaScript name is suffixed with the panel's unique id so that several panels on
		// one page do not overwrite each other's functions and event sources.
		res.append("window.addEvent('load', " + LOAD_TIMELINE_PREFIX + getUniqueId() + ");" + "\r\n");
		res.append("var eventSource_" + getUniqueId() + "; " + "\r\n");
		res.append("function " + LOAD_TIMELINE_PREFIX + getUniqueId() + "() {" + "\r\n");
		res.append("\t\tvar tl;" + "\r\n");
		res.append("\t\teventSource_" + getUniqueId() + " = new Timeline.DefaultEventSource();" + "\r\n");

		// Three bands share one event source: a detailed day band taking 86% of the height, plus
		// month and year overview bands of 7% each, adding up to 100%.
		res.append(" \tvar bandInfos = [" + "\r\n");
		res.append("    \tTimeline.createBandInfo({" + "\r\n");
		res.append("        eventSource:    eventSource_" + getUniqueId() + "," + "\r\n");
		res.append("        date:           \"" + curDate + "\"," + "\r\n");
		res.append("        width:          \"86%\", " + "\r\n");
		res.append("        intervalUnit:   Timeline.DateTime.DAY, " + "\r\n");
		res.append("        intervalPixels: 150" + "\r\n");
		res.append("    })" + "\r\n");
		res.append("    ," + "\r\n");
		res.append("    Timeline.createBandInfo({" + "\r\n");
		res.append("        showEventText:  false," + "\r\n");
		res.append("        trackHeight:    0.5," + "\r\n");
		res.append("        trackGap:       0.2," + "\r\n");
		res.append("        eventSource:    eventSource_" + getUniqueId() + "," + "\r\n");
		res.append("        date:           \"" + curDate + "\"," + "\r\n");
		res.append("        width:          \"7%\", " + "\r\n");
		res.append("        intervalUnit:   Timeline.DateTime.MONTH, " + "\r\n");
		res.append("        intervalPixels: 200," + "\r\n");
		res.append("\t\t   overview:true" + "\r\n");
		res.append("    })" + "\r\n");
		res.append("    ," + "\r\n");
		res.append("    Timeline.createBandInfo({" + "\r\n");
		res.append("        showEventText:  false," + "\r\n");
		res.append("        trackHeight:    0.5," + "\r\n");
		res.append("        trackGap:       0.2," + "\r\n");
		res.append("        eventSource:    eventSource_" + getUniqueId() + "," + "\r\n");
		res.append("        date:           \"" + curDate + "\"," + "\r\n");
		res.append("        width:          \"7%\", " + "\r\n");
		res.append("        intervalUnit:   Timeline.DateTime.YEAR, " + "\r\n");
		res.append("        intervalPixels: 200, " + "\r\n");
		res.append("\t\t   overview:true" + "\r\n");
		res.append("    })" + "\r\n");
		res.append("  ];" + "\r\n");
		res.append("  " + "\r\n");
		// With i = 0 and 1, band 1 follows band 0 and band 2 follows band 1, so scrolling any band
		// moves the whole chain.
		for (int i = 0; i < 2; i++)
		{
			res.append("  bandInfos["+(i+1)+"].syncWith = "+i+";" + "\r\n");
			res.append("  bandInfos["+(i+1)+"].highlight = true;" + "\r\n");
		}
		res.append(" tl = Timeline.create(document.getElementById(\"" + TIMELINE_DIV_ID + "\"), bandInfos);" + "\r\n");
		res.append(LOAD_CONTENT_PREFIX + getUniqueId() + "();" + "\r\n");
		res.append("}" + "\r\n");

		res.append("function " + LOAD_CONTENT_PREFIX + getUniqueId() + "() {" + "\r\n");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "loadItems");
		String url = generateAction(params);

		res.append("  Timeline.loadXML('" + url + "', function(xml, url) { " + "\r\n");
		// Clearing before loading makes a refresh replace the events instead of adding duplicates.
		res.append("      eventSource_" + getUniqueId() + ".clear();" + "\r\n");
		res.append("      eventSource_" + getUniqueId() + ".loadXML(xml, url);" + "\r\n");
		res.append("  });" + "\r\n");
		res.append("  SYS_PANELS.closeAll();" + "\r\n");
		res.append("}" + "\r\n");

		// This replaces the bubble handler on the shared prototype, so it affects every timeline
		// on the page. The event description is expected to be the relative action URL added in
		// loadTimelineItems. It is prefixed with CONTEXT, and empty descriptions trigger no
		// request.
		res.append("Timeline.OriginalEventPainter.prototype._showBubble = function(x, y, evt) {" + "\r\n");
		res.append("\tif (evt.getDescription()!=\"\"){" + "\r\n");
		res.append("\t\tvar request = new Request({" + "\r\n");
		res.append("\t\t\tmethod: 'post'," + "\r\n");
		res.append("\t\turl: CONTEXT + evt.getDescription()," + "\r\n");
		res.append("\t\tonRequest: function() { SYS_PANELS.showLoading(); }," + "\r\n");
		res.append("\t\tonComplete: function(resText, resXml) { modalProcessXml(resXml); }" + "\r\n");
		res.append("\t}).send(); " + "\r\n");
		res.append("\t}\t" + "\r\n");
		res.append("} " + "\r\n");

		return res.toString();
	}

	/**
	 * CSS necesario para el panel
	 * 
	 * @return CSS necesario para el panel
	 */
	public String writeCSS()
	{
		return null;
	}

	/**
	 * Configura el panel
	 */
	public void configure()
	{
		PanelConfiguration config = getConfiguration();
		// Clearing first keeps repeated configure calls from stacking duplicate checkboxes.
		config.removeAll();
		config.addCheckbox("showItemsAdded", getLabelText("pnl4TimelineShowCreated"), showAdded);
		config.addCheckbox("showItemsUpdated", getLabelText("pnl4TimelineShowUpdated"), showUpdated);
	}

	/**
	 * Aplica la configuracion establecida durante configure()
	 */
	@Override
	public Result configurationApply()
	{
		PanelConfiguration config = getConfiguration();
		try
		{
			String newShowItemsAdded = config.getValue("showItemsAdded");
			showAdded = BooleanUtils.isTrue(newShowItemsAdded);

			UsrDshPnlParameterVo usrPnlParamShowAdded = getOwner().getParams().get(
					getOwner().getPnlParamUniqueId("PARAM_SHOW_ADDED"));
			// An existing user parameter is updated in place. Otherwise the panel's parameter
			// definition is looked up and a user parameter is created from it. If no definition
			// exists, the choice lives only in the in-memory flag.
			if (usrPnlParamShowAdded != null)
			{
				usrPnlParamShowAdded.setUsrDshPnlParValue(newShowItemsAdded);
			}
			else
			{
				PnlParameterVo pnlPar = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(),
						getOwner().getPnlId(), "PARAM_SHOW_ADDED", this);
				if (pnlPar != null)
				{
					usrPnlParamShowAdded = getOwner().addNewPnlParameter(pnlPar.getPnlParId(),
							"PARAM_SHOW_ADDED");
					usrPnlParamShowAdded.setUsrDshPnlParValue(newShowItemsAdded);
				}
			}

			String newShowItemsUpdated = config.getValue("showItemsUpdated");
			showUpdated = BooleanUtils.isTrue(newShowItemsUpdated);

			UsrDshPnlParameterVo usrPnlParamShowUpdated = getOwner().getParams().get(
					getOwner().getPnlParamUniqueId("PARAM_SHOW_UPDATED"));
			if (usrPnlParamShowUpdated != null)
			{
				usrPnlParamShowUpdated.setUsrDshPnlParValue(showUpdated ? "true" : "false");
			}
			else
			{
				PnlParameterVo pnlPar = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(),
						getOwner().getPnlId(), "PARAM_SHOW_UPDATED", this);
				if (pnlPar != null)
				{
					usrPnlParamShowUpdated = getOwner().addNewPnlParameter(pnlPar.getPnlParId(),
							"PARAM_SHOW_UPDATED");
					usrPnlParamShowUpdated.setUsrDshPnlParValue(newShowItemsUpdated);
				}
			}

		}
		catch (DogmaException e)
		{
			Log.error(StringUtil.toString(e));
			e.printStackTrace();
		}

		return Result.REFRESH_CONTENT;
	}

	/**
	 * La configuracion no incluye URLs fijas
	 * 
	 * @return Null
	 */
	@Override
	public Result newLocation()
	{
		return null;
	}

	/**
	 * Genera xml con el detalle de un item
	 * 
	 * @param busEntInstId
	 *            identificador de la instancia del item
	 */
	public void generateItemDetails(int busEntInstId)
	{
		AjaxForm res = null;
		BusEntInstanceVo data = null;
		EntInstanceStatisticsVo stats = null;

		int envId = getUserData().getEnvironmentId();

		try
		{
			data = ExecutionFacade.getInstance().getBusEntInstance(getConnectionApia(), Integer.valueOf(envId),
					Integer.valueOf(busEntInstId));

			if (data != null)
			{
				// The form title is "[item id] title", and the dates use day-first format.
				res = new AjaxForm("[" + ItemHelper.getItemId(data) + "]" + " " + data.getTitle());
				res.addElement(AjaxElementFactory.columnText(getLabelText("pnl3GenericItemsCreationDte") + "<td>"
						+ DateUtil.formatDateTime(data.getBusEntInstCreateData(), "dd'/'MM'/'yyyy HH':'mm':'ss") + "</td>", true));
				res.addElement(AjaxElementFactory.columnText(getLabelText("pnl3GenericItemsUpdateDte") + "<td>"
						+ DateUtil.formatDateTime(data.getRegDate(), "dd'/'MM'/'yyyy HH':'mm':'ss")
						+ "</td>", true));

				// The description is user text placed inside HTML, so it is escaped.
				res.addElement(AjaxElementFactory.columnText(getLabelText("pnl3GenericItemsSummary") + "<td>"
						+ escapeHtml(data.getDescription()) + "</td>", true));

				stats = EntityInstanceService.getInstance().getEntInstStatistics(envId, data.getBusEntInstId());

				res.addElement(AjaxElementFactory.columnText(getLabelText("pnl3GenericItemsViews") + "<td> " + stats.getVisits()
						+ " </td>", true));

				// The rating image is chosen by the average value. For example, an average of 3
				// loads itemEvaluate3.gif.
				String evalStrings = "<img src=\"css/base/img/kb/evaluate/itemEvaluate"
						+ stats.getEvaluationAverage() + ".gif\">";
				res.addElement(AjaxElementFactory.columnText(getLabelText("pnl3GenericItemsRate") + evalStrings, true));

				res.addElement(AjaxElementFactory.columnText(getLabelText("pnl3GenericItemsRateBy")
						+ stats.getEvaluationsCount(), true));
			}
		}
		catch (DogmaException e)
		{
			e.printStackTrace();
		}

		if (res != null)
		{
			AjaxButton btnView = new AjaxButton("Ver");
			res.addButton(btnView);
			// Becomes the response returned by generateXml for the showDetails action.
			xmlResult = new AjaxXml(new AjaxLoad(res, true));
		}
		else
		{
			// No item found: the previous result is not sent again.
			xmlResult = AjaxXml.getJustCloseAllAjaxXml();
		}
	}

	private static String escapeHtml(String text)
	{
		if (text == null)
		{
			return null;
		}
		// Each character is handled once, so entities produced here are never escaped again. For
		// example, "a<b & c" becomes "a&lt;b &amp; c". Null input returns null.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private void loadTimelineItems()
	{
		Xml xml = null;
		Xml evento = null;
		Collection<BusEntInstanceVo> dataSet = null;
		SimpleDateFormat sdf = new SimpleDateFormat();
		// Dates are formatted in GMT and suffixed with " GMT", so the browser places events at the
		// same instant whatever the server's time zone. Month abbreviations follow the JVM default
		// locale.
		sdf.setTimeZone(new SimpleTimeZone(0, "GMT"));
		sdf.applyPattern("MMM dd yyyy HH:mm:ss");

		int envId = getUserData().getEnvironmentId();

		try
		{
			BusEntInstFilterVo filterVo;
			filterVo = new BusEntInstFilterVo();
			filterVo.setOrderBy(BusEntInstFilterVo.ORDER_CREATE_DATE);
			filterVo.setEnvId(envId);

			if (template != null && !template.isEmpty())
			{
				// The template parameter separates ids with '#', while the filter expects commas.
				// For example, "3#7" becomes "3,7".
				filterVo.setBusEntIds(template.replace("#", ","));
			}
			if (category != null && !category.isEmpty())
			{
				filterVo.setCatId(CategoryService.getInstance().getCategoryByName(getConnectionApia(), category)
						.getCatId().intValue());
			}

			// Se obtienen los items que se ajustan al filtro.
			dataSet = EntityInstanceService.getInstance().getFilteredEntInstances(getConnectionApia(), filterVo);

			xml = new Xml("data");

			// When both flags are on, each item appears twice: once at its creation date and once
			// at its last update, with different icons. When both are off, an empty data element
			// is sent.
			if (showAdded && dataSet != null)
			{
				for (BusEntInstanceVo itemData : dataSet)
				{
					String imgLocation = "css/" + getHtmlStyle() + "/img/kb/timeline/circle6.gif";
					evento = new Xml("event");
					evento.addProperty("start", (Object) (sdf.format(itemData.getBusEntInstCreateData()) + " GMT"));
					evento.addProperty("title", (Object) itemData.getTitle());
					evento.addProperty("icon", (Object) imgLocation);

					/* Se definen los parametros y la url para registrar donde hacer click */
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("action", "showDetails");
					params.put("busEntInstId", itemData.getBusEntInstId().toString());
					String detailsUrl = generateAction(params);

					// The details URL is stored as the event's body, which the bubble handler in
					// writeJS reads as the description.
					evento.addChild(null, detailsUrl);

					xml.addChild(null, evento);
				}
			}
			if (showUpdated && dataSet != null)
			{
				for (BusEntInstanceVo itemData : dataSet)
				{
					String imgLocation = "css/" + getHtmlStyle() + "/img/kb/timeline/circle1.gif";
					evento = new Xml("event");
					evento.addProperty("start", (Object) (sdf.format(itemData.getRegDate()) + " GMT"));
					evento.addProperty("title", (Object) itemData.getTitle());
					evento.addProperty("icon", (Object) imgLocation);

					/* Se definen los parametros y la url para registrar donde hacer click */
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("action", "showDetails");
					params.put("busEntInstId", itemData.getBusEntInstId().toString());
					String detailsUrl = generateAction(params);

					evento.addChild(null, detailsUrl);

					xml.addChild(null, evento);
				}
			}

			// Assigned only on success. After an exception, the previous result is sent again.
			xmlResult = xml;
		}
		catch (DogmaException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Metodo que devuelve el resultado del proceso en un Xml BaseXml
	 * 
	 * @return xmlResult puede ser AjaxXml, SimpleXml
	 */
	@Override
	public BaseXml generateXml()
	{
		// Holds whatever the last action produced: the timeline data or an item detail form. It is
		// null before any action.
		return xmlResult;
	}

	/**
	 * Devuelve un grafico JFreeChart
	 * 
	 * @return objeto JFreeChart
	 */
	@Override
	public JFreeChart generateJFreeChart()
	{
		return null;
	}

	/**
	 * Genera la información que se exportará como RSS
	 * 
	 * @return Colección con la información que se desea exportar en formato RSS
	 */
	@Override
	public Collection<RssItem> generateRssInformation()
	{
		return null;
	}

}
