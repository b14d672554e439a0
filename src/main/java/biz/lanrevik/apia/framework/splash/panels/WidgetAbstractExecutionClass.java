/*
 * Shows one configured dashboard widget and drives its refresh in the browser. A widget can be a
 * KPI, custom HTML or URL content, a query shown as a table or chart, or a BI cube. init reads the
 * widget id from the owning panel's code, and loadWidgetVo loads the widget and its source data
 * into instance fields. draw emits the HTML skeleton and toolbar, and writeJS emits JavaScript
 * functions whose names end in the panel's unique id. refresh returns an AjaxFunction that names
 * one of those functions and carries the data it reads. action stores the requested user action in
 * boolean flags; generateXml later reads them to answer with info, comments or a history image
 * link, and generateJFreeChart draws that history chart.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.framework.splash.panels.configuration.PanelConfiguration;
import biz.lanrevik.apia.utils.ChartUtils;
import biz.lanrevik.apia.utils.charts.LanrevikChart;
import biz.lanrevik.apia.utils.charts.xycharts.BarChart2D;
import biz.lanrevik.apia.utils.charts.xycharts.BarChart3D;
import biz.lanrevik.apia.utils.charts.xycharts.LineChart;
import biz.lanrevik.apia.web.bean.BeanUtils;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.util.HtmlUtil;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.bi.BIFacade;
import com.tortezo.core.PanelFacade;
import com.tortezo.design.DesignFacade;
import com.tortezo.query.QueryFacade;
import com.tortezo.security.SecurityFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.automatic.WidgetMetaFinder;
import com.talvalor.bi.BIConstants;
import com.talvalor.business.querys.factory.QueryColumns;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.CubeDAO;
import com.talvalor.dao.SchemaDAO;
import com.talvalor.dao.TasksListDAO;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.CubeViewVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.DshWidCommentVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.QryChartVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryRowShowVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.talvalor.vo.WidInformationVo;
import com.talvalor.vo.WidgetVo;
import com.talvalor.vo.custom.UserWorwResumeRowVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.ApiaTranslator;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;
import com.st.util.translator.TranslationManager;

import java.awt.Color;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.category.DefaultCategoryDataset;

public class WidgetAbstractExecutionClass extends PanelExecutionClass {

	private static final long serialVersionUID = -647570793512577937L;

	/**
	 * Pixel height of the div that wraps the cube iframe in draw.
	 */
	public final static int WIDGET_CUBE_HEIGHT = 300;

	public final static int WIDGET_CUBE_WIDTH = 400;

	/**
	 * Prefix of the client function that loads KPI, custom and cube widgets. refresh returns an
	 * AjaxFunction named prefix plus unique id, and buildKpiLoadScript, buildCustomLoadScript and
	 * buildCubeLoadScript define a function of exactly that name, so the two sides must keep the
	 * same prefix.
	 */
	private static final String loadWidgetPrefix = "loadWidget_";

	/**
	 * Prefix shared by buildQueryTableFunction, which names the client function, and
	 * buildQueryTableLoadScript, which defines it.
	 */
	private static final String loadWidgetQryTablePrefix = "loadWidgetQryTable_";

	/**
	 * Prefix shared by buildQueryChartFunction and buildQueryChartLoadScript; a mismatch would
	 * leave the chart Ajax reply calling an undefined function.
	 */
	private static final String loadWidgetQryChartPrefix = "loadWidgetQryChart_";

	/**
	 * Row limit used before any user parameter is read, and restored by configurationApply when
	 * applying the configuration throws.
	 */
	private static final int defaultCantRows = 5;

	/**
	 * When non-zero, loadWidgetVo skips loading cube sources and draw appends the value as biError
	 * to the cube iframe URL.
	 */
	private int biErrorCode = 0;

	/**
	 * Parsed from the owner's panel code in init; it is compared with the loaded widget's id so
	 * the same widget is not loaded twice.
	 */
	private Integer widId = null;

	/**
	 * Loaded widget; while null, draw emits only the date footer, writeJS emits nothing and
	 * refresh returns null.
	 */
	private WidgetVo widget = null;

	/**
	 * Schema of the loaded cube, resolved in loadCube and passed to the cube iframe URL and to
	 * createUrlCube.
	 */
	private Integer schemaId = null;

	/**
	 * Cube view id, taken from the widget's parameter id in loadCube.
	 */
	private Integer viewId = null;

	/**
	 * Sent as the dshId parameter of the cube iframe URL built in draw.
	 */
	private String dashboardId = "";

	/**
	 * Number of information entries whose visible flag is 1, sent as cantInformation in the cube
	 * iframe URL.
	 */
	private int informationCount = 0;

	/**
	 * Source query of a query widget, or of a KPI fed by a query; writeJS uses its title and
	 * functionality id for the open-query tab.
	 */
	private QueryVo query = null;

	/**
	 * Query opened by the btnOpenOthQry toolbar button, loaded in init from the prpOthQryId
	 * property.
	 */
	private QueryVo otherQuery = null;

	private CubeVo cube = null;

	/**
	 * Upper bound on table rows sent to the client; it also decides hasMoreInformation by
	 * comparison with the paged data size.
	 */
	private Integer maxRowsToShow = defaultCantRows;

	/**
	 * "1" selects the grid table and any other value selects the chart, in draw, refresh and the
	 * sizes of the content div.
	 */
	private String queryViewType = null;

	/**
	 * Query chart chosen by the prpQryChtId property; loadQueryData fills its chart data and its
	 * id is sent as chtId.
	 */
	private QryChartVo queryChart = null;

	/**
	 * Client auto-refresh period in milliseconds; the default 60000 is one minute and loadWidgetVo
	 * replaces it from the widget's refresh setting.
	 */
	private int refreshInterval = 60000;

	/**
	 * Set by action; the build*Function methods reload the widget first while it is true and set
	 * it back to true after building.
	 */
	private boolean mustRefresh = true;

	/**
	 * The action flags are reassigned together in action from one action name, so at most one of
	 * them is true after a request.
	 */
	private boolean showInfo = false;

	private boolean showComments = false;

	private boolean addComment = false;

	private boolean showHistory = false;

	private boolean delComments = false;

	/**
	 * Information entries loaded in init when the btnInfo property is "1"; generateXml lists the
	 * visible ones for showInfo.
	 */
	private Collection<WidInformationVo> widInformations = new ArrayList<WidInformationVo>();

	/**
	 * Comments loaded in init when btnComm is "1"; saveComment appends to it and deleteAllComments
	 * replaces it with an empty list.
	 */
	private Collection<DshWidCommentVo> widComments = new ArrayList<DshWidCommentVo>();

	/**
	 * Time of the last draw or refresh, formatted with the environment's date and time formats;
	 * sent as refreshDate and shown for the last_update info entry.
	 */
	private String lastUpdateDate = "";

	/**
	 * Functionality of the widget's child dashboard; when set, btnChildsAction opens its URL in a
	 * new tab, otherwise it shows a not-found message.
	 */
	private FunctionalityVo functionality = null;

	/**
	 * The oth* ids describe the extra cube and query reachable from the toolbar; they come from
	 * widget properties read in init.
	 */
	private Integer othSchemaId = null;

	private Integer othCubeId = null;

	private Integer othCubeViewId = null;

	private Integer othQueryId = null;

	/**
	 * Resolves which widget the panel shows and loads it with its side data. It returns early,
	 * without enabling refresh on draw or startup, when the owner, its panel or the panel code is
	 * missing, and also when the same widget id is already loaded.
	 */
	@Override
	public void init() {
		setMustCallRefreshOnHome(false);
		if(getOwner()==null || getOwner().getDshPanelVo().getPanelVo()==null || getOwner().getDshPanelVo().getPanelVo().getPnlCode()==null) {
			return;
		}

		// A non-numeric panel code makes Integer.valueOf throw here, outside the try block, so the
		// exception reaches the caller.
		widId = Integer.valueOf(getOwner().getDshPanelVo().getPanelVo().getPnlCode());

		if(widId==null && widget!=null) {
			widget = null;
			return;

		} else if(widId!=null && widget!=null) {
			// Returning here keeps the loaded state, including the in-memory history, when init
			// runs again for the same widget.
			if(widget.getWidId().equals(widId)) {
				return;
			}

		}

		// The empty catch at the end swallows any failure in this block; fields set before the
		// failure stay set, and the refresh flags at the end are not enabled.
		try {
			loadWidgetVo();
			if(widget==null) {
				return;
			}

			//para el widget de querys
			if(WidgetVo.WIDGET_TYPE_QUERY_ID.equals(widget.getWidType())) {
				// The user's own panel parameters override the defaults; getPnlParamUniqueId maps
				// the parameter name to the key of the owner's parameter map. This runs after
				// loadWidgetVo, so a stored view type replaces the "0" that loadQueryData gives on
				// first load.
				UsrDshPnlParameterVo widCanUsrParVo = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PRMT_WID_QRY_CANT"));
				if(widCanUsrParVo!=null && widCanUsrParVo.getUsrDshPnlVarValueNum()!=null) {
					maxRowsToShow = widCanUsrParVo.getUsrDshPnlVarValueNum();
				}

				UsrDshPnlParameterVo widVwUsrParVo = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PRMT_WID_QRY_VW_TYPE"));

				if(widVwUsrParVo!=null && widVwUsrParVo.getUsrDshPnlParValue()!=null) {
					queryViewType = widVwUsrParVo.getUsrDshPnlParValue();
				}
			}

			// A toolbar property counts as enabled only when it equals the string "1". The
			// information list is read here so generateXml can answer showInfo without another
			// lookup.
			if("1".equals(widget.getProperties().get("btnInfo"))) {

				try {
					// A DogmaException is reported through notifyWidgetError and leaves the list
					// as it was, so init goes on to the next step.
					widInformations = BIFacade.getInstance().getWidInformation(getConnectionApia(), widget.getEnvId(), widget.getWidId());

				} catch(DogmaException e) {
					String traceMsg = "";
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw));
					traceMsg = sw.toString();
					notifyWidgetError(e.getMessage(), traceMsg);

				}
			}

			// Comments are read for the owner's dashboard and this widget, and later shown by
			// generateXml when the action is showComments.
			if("1".equals(widget.getProperties().get("btnComm"))) {

				try {
					widComments = BIFacade.getInstance().getWidgetComments(getConnectionApia(), getOwner().getDshId(), widget.getWidId());

				} catch(DogmaException e) {
					String traceMsg = "";
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw));
					traceMsg = sw.toString();
					notifyWidgetError(e.getMessage(), traceMsg);

				}

			}

			// The other cube is linked only when BI is installed. A missing or non-numeric
			// prpOthCbeId or prpOthCbeVwId makes Integer.valueOf throw, which the catch below
			// reports.
			if("1".equals(widget.getProperties().get("btnOpenOthCbe"))
			&& BIConstants.BI_CORRECTLY_INSTALLED) {
				try {
					
					othCubeId = Integer.valueOf( widget.getProperties().get("prpOthCbeId"));
					othCubeViewId = Integer.valueOf( widget.getProperties().get("prpOthCbeVwId"));
					if(othCubeId!=null) {
						// The schema is looked up through the BI connection so that writeJS can
						// pass it to createUrlCube together with the cube and view ids.
						SchemaVo schemaVo = SchemaDAO.getInstance().getSchemaVoByCubeId(getConnectionBi(), othCubeId);
						if(schemaVo!=null)	{
							othSchemaId = schemaVo.getSchemaId();
						}
	
					}

				} catch(Exception e) {
					String traceMsg = "";
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw));
					traceMsg = sw.toString();
					notifyWidgetError(e.getMessage(), traceMsg);

				}
			}

			// This parse has no try of its own, so a missing or non-numeric prpOthQryId ends init
			// through the outer catch, before the refresh flags below are set.
			if("1".equals(widget.getProperties().get("btnOpenOthQry"))) {
				othQueryId = Integer.valueOf( widget.getProperties().get("prpOthQryId"));
				if(othQueryId!=null) {
					otherQuery = PanelFacade.getInstance().getQueryVo(widget.getEnvId(), othQueryId, false, this);

				}
			}

			// These flags are set only after a complete load, so the framework calls refresh when
			// the panel is drawn and at startup.
			setMustCallRefreshOnDraw(true);
			setMustCallRefreshOnStartup(true);

		} catch(Exception ex) {
		}
	}

	/**
	 * Fetches the widget again and loads whatever its type needs. Any Throwable is caught and
	 * passed to notifyWidgetError, so a failed load leaves the fields from earlier loads in place.
	 * The build*Function methods call it when mustRefresh is true.
	 */
	public void loadWidgetVo() {
		try {
			// The history map belongs to the previous VO, and the refetched VO replaces it, so the
			// map is saved here and copied onto the new one; buildHistoryDataset reads it when the
			// widget refreshes periodically.
			HashMap history = null;
			if(widget!=null) {
				history = widget.getHistory();
			}

			widget = BIFacade.getInstance().getWidget(getConnectionApia(), getOwner().getEnvId(),
				widId, true);

			if(widget!=null) {
				if(history!=null) {
					widget.setHistory(history);
				}

				//leo las propiedades del widgets
				widget.loadProperties();

				// The interval is converted to milliseconds. For example, 5 with the minute type
				// gives 5 * 60 * 1000 = 300000. An unknown type keeps the previous interval. The
				// int product overflows above 596 hours.
				if(widget.getWidRefresh().intValue() > 0) {
					if(widget.getWidRefType().equals(WidgetVo.WIDGET_REF_TIME_SEC)) {
						refreshInterval = widget.getWidRefresh().intValue() * 1000;
					} else if(widget.getWidRefType().equals(WidgetVo.WIDGET_REF_TIME_MIN)) {
						refreshInterval = widget.getWidRefresh().intValue() * 60 * 1000;
					} else if(widget.getWidRefType().equals(WidgetVo.WIDGET_REF_TIME_HOR)) {
						refreshInterval = widget.getWidRefresh().intValue() * 60 * 60 * 1000;
					}
				}

				// Only one branch runs. Custom widgets fetch their HTML or URL, query widgets
				// execute their query, and KPIs fed by a query load only the query VO. Cube
				// widgets and KPIs fed by a cube view load the cube, but only while biErrorCode is
				// 0.
				if(WidgetVo.WIDGET_TYPE_CUSTOM_ID.equals(widget.getWidType())) {
					String widHtmlCod = PanelFacade.getInstance().getWidHtmlCode(
						widget.getEnvId(), widget.getWidId(), this);

					widget.setWidHtmlCod(widHtmlCod);
				} else if(WidgetVo.WIDGET_TYPE_QUERY_ID.equals(widget.getWidType())) {
					loadQueryData();
				} else if(WidgetVo.WIDGET_TYPE_KPI_ID.equals(widget.getWidType())
				&& WidgetVo.WIDGET_SRC_TYPE_QUERY_ID.equals(widget.getWidSrcType())) {
					query = PanelFacade.getInstance().getQueryVo(widget.getEnvId(),	widget.getWidSrcId(), false, this);
				} else if(biErrorCode==0 && WidgetVo.WIDGET_TYPE_CUBE_ID.equals(widget.getWidType())) {
					loadCube();
				} else if(biErrorCode==0 && WidgetVo.WIDGET_TYPE_KPI_ID.equals(widget.getWidType())
				&& WidgetVo.WIDGET_SRC_TYPE_CUBE_VIEW_ID.equals(widget.getWidSrcType())) {
					loadCube();
				}

				// A child dashboard gives the functionality whose URL the btnChilds toolbar icon
				// opens.
				if(widget.getDshChildId()!=null) {
					DashboardVo childDsh = BIFacade.getInstance().getDashboard(getConnectionApia(),
						widget.getEnvId(), widget.getDshChildId());

					if(childDsh!=null) {
						functionality = SecurityFacade.getInstance().getFunctionalityVo(
							getConnectionApia(), childDsh.getFncId());

					}
				}
			}
		} catch(Throwable th) {
			// The stack trace is written into a string so that notifyWidgetError can send it along
			// with the message.
			String traceMsg = "";
			StringWriter sw = new StringWriter();
			th.printStackTrace(new PrintWriter(sw));
			traceMsg = sw.toString();
			notifyWidgetError(th.getMessage(), traceMsg);

		}
	}

	/**
	 * Builds the panel body. It emits a toolbar of icons, then a type-specific content div, then a
	 * footer holding the update time. Any exception makes it return null instead of partial HTML.
	 * The content divs are filled later by the JavaScript from writeJS.
	 */
	@Override
	public String draw() {
		UserData userData = getUserData();
		String contextPath = getUserData().getContextPath();
		getUserData().getUserStyle();
		String uniqueId = getUniqueId();
		StringBuilder html = new StringBuilder();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "refreshValue");

		try {
			generateAction(params);
			html.append("<div id='imgDiv_" + uniqueId + "' class='optionsInner'>");
			if(widget!=null) {
				// Each icon is emitted whatever its flag and only hidden with display:none when
				// the property is not "1", so the element and its onClick handler name stay the
				// same in every case.
				boolean blnBtnChilds = "1".equals(widget.getProperties().get("btnChilds"));
				String ancho = "";
				if(!blnBtnChilds) {
					ancho = "none";
				}

				html.append("<img id='btnChilds" + uniqueId + "' title='" + LabelManager.getName(userData, "lblWidViewSons") + "' alt='" + LabelManager.getName(userData, "lblWidViewSons") + "' style='padding-left: 5px;cursor:pointer;display:"+ancho+"' src='" + contextPath + "/css/base/img/widget/childs.gif' onClick='btnChildsAction" + uniqueId + "()'/>");

				// KPI widgets get an open-query icon when fed by a query, an open-cube icon when
				// fed by a cube view, and a history icon in both cases.
				if(WidgetVo.WIDGET_TYPE_KPI_ID.equals(widget.getWidType())) {
					if(widget.getWidSrcType().equals(WidgetVo.WIDGET_SRC_TYPE_QUERY_ID)) {
						boolean blnBtnOpenQry = "1".equals(widget.getProperties().get("btnOpenQry"));
						ancho = "";
						if(!blnBtnOpenQry) {
							ancho = "none";
						}

						html.append("<img id='btnOpenQry" + uniqueId + "' title='" + LabelManager.getName(userData, "lblWidViewQuery") + "' alt='" + LabelManager.getName(userData, "lblWidViewQuery") + "' style='padding-left: 5px;cursor:pointer;display:"+ancho+"' src='" + contextPath + "/css/base/img/widget/query.gif' onClick='btnOpenQryAction" + uniqueId + "()'/>");

					}

					if(WidgetVo.WIDGET_SRC_TYPE_CUBE_VIEW_ID.equals(widget.getWidSrcType())) {
						boolean blnBtnOpenCbe = "1".equals(widget.getProperties().get("btnOpenCbe"));
						ancho = "";
						if(!blnBtnOpenCbe) {
							ancho = "none";
						}

						html.append("<img id='btnOpenCbe" + uniqueId + "' title='" + LabelManager.getName(userData, "lblWidViewCube") + "' alt='" + LabelManager.getName(userData, "lblWidViewCube") + "' style='padding-left: 5px;cursor:pointer;display:"+ancho+"' src='" + contextPath + "/css/base/img/widget/cube.gif' onClick='btnOpenCbeAction" + uniqueId + "()'/>");

					}

					boolean blnBtnHist = "1".equals(widget.getProperties().get("btnHist"));
					ancho = "";
					if(!blnBtnHist) {
						ancho = "none";
					}

					html.append("<img id='btnHistory" + uniqueId + "' title='" + LabelManager.getName(userData, "lblVwWidHistory") + "' alt='" + LabelManager.getName(userData, "lblVwWidHistory") + "' style='padding-left: 5px;cursor:pointer;display:"+ancho+"' src='" + contextPath + "/css/base/img/widget/history.gif' onClick='btnHistoryAction" + uniqueId + "()'/>");

				} else if(WidgetVo.WIDGET_TYPE_QUERY_ID.equals(widget.getWidType())) {
					if(widget.getWidSrcType().equals(WidgetVo.WIDGET_SRC_TYPE_QUERY_ID)) {
						//propiedades del widget
						boolean blnBtnOpenQry = "1".equals(widget.getProperties().get("btnOpenQry"));
						ancho = "";
						if(!blnBtnOpenQry) {
							ancho = "none";
						}

						html.append("<img id='btnOpenQry" + uniqueId + "' title='" + LabelManager.getName(userData, "lblWidViewQuery") + "' alt='" + LabelManager.getName(userData, "lblWidViewQuery") + "' style='padding-left: 5px;cursor:pointer;display:"+ancho+"' src='" + contextPath + "/css/base/img/widget/query.gif' onClick='btnOpenQryAction" + uniqueId + "()'/>");

					}

				} else if(WidgetVo.WIDGET_TYPE_CUBE_ID.equals(widget.getWidType())
				&& WidgetVo.WIDGET_SRC_TYPE_CUBE_VIEW_ID.equals(widget.getWidSrcType())) {
					boolean blnBtnOpenCbe = "1".equals(widget.getProperties().get("btnOpenCbe"));
					ancho = "";
					if(!blnBtnOpenCbe) {
						ancho = "none";
					}

					html.append("<img id='btnOpenCbe" + uniqueId + "' title='" + LabelManager.getName(userData, "lblWidViewCube") + "' alt='" + LabelManager.getName(userData, "lblWidViewCube") + "' style='padding-left: 5px;cursor:pointer;display:"+ancho+"' src='" + contextPath + "/css/base/img/widget/cube.gif' onClick='btnOpenCbeAction" + uniqueId + "()'/>");

				}

				// The other-cube, other-query, info, comments and refresh icons follow for every
				// widget type.
				boolean blnBtnOpenOthCbe = "1".equals(widget.getProperties().get("btnOpenOthCbe"));
				ancho = "";
				if(!blnBtnOpenOthCbe) {
					ancho = "none";
				}

				html.append("<img id='btnOthCbe" + uniqueId + "' title='" + LabelManager.getName(userData, "lblWidViewOthCube") + "' alt='" + LabelManager.getName(userData, "lblWidOthCube") + "' style='padding-left: 5px;cursor:pointer;display:"+ancho+"' src='" + contextPath + "/css/base/img/widget/othCube.gif' onClick='btnOpenOthCbeAction" + uniqueId + "()'/>");

				boolean blnBtnOpenOthQry = "1".equals(widget.getProperties().get("btnOpenOthQry"));
				ancho = "";
				if(!blnBtnOpenOthQry) {
					ancho = "none";
				}

				html.append("<img id='btnOthQry" + uniqueId + "' title='" + LabelManager.getName(userData, "lblWidOpenQuery") + "' alt='" + LabelManager.getName(userData, "lblWidOpenQuery") + "' style='padding-left: 5px;cursor:pointer;display:" + ancho + "' src='" + contextPath + "/css/base/img/widget/query.gif' onClick='btnOpenOthQryAction" + uniqueId + "()'/>");

				boolean blnBtnInfo = "1".equals(widget.getProperties().get("btnInfo"));
				ancho = "";
				if(!blnBtnInfo) {
					ancho = "none";
				}

				html.append("<img id='btnInfo" + uniqueId + "' title='" + LabelManager.getName(userData, "lblWidViewInfo") + "' alt='" + LabelManager.getName(userData, "lblWidViewInfo") + "' style='padding-left: 5px;cursor:pointer;display:"+ancho+"' src='" + contextPath + "/css/base/img/widget/info.gif' onClick='btnInfoAction" + uniqueId + "()'/>");

				boolean blnBtnComm = "1".equals(widget.getProperties().get("btnComm"));
				ancho = "";
				if(!blnBtnComm) {
					ancho = "none";
				}

				html.append("<img id='btnComments" + uniqueId + "' title='" + LabelManager.getName(userData, "lblWidViewComments") + "' alt='" + LabelManager.getName(userData, "lblWidViewComments") + "' style='padding-left: 5px;cursor:pointer;display:"+ancho+"' src='" + contextPath + "/css/base/img/widget/comments.gif' onClick='btnCommentsAction" + uniqueId + "()'/>");

				boolean blnBtnUpd = "1".equals(widget.getProperties().get("btnUpd"));
				ancho = "";
				if(!blnBtnUpd) {
					ancho = "none";
				}
				html.append("<img id='btnRefresh" + uniqueId + "' title='" + LabelManager.getName(userData, "lblWidViewUpdate") + "' alt='" + LabelManager.getName(userData, "lblWidViewUpdate") + "' style='padding-left: 5px;cursor:pointer;display:"+ancho+"' src='" + contextPath + "/css/base/img/widget/refresh.gif' onClick='btnRefreshAction" + uniqueId + "()'/>");

				html.append("</div>");
				// The KPI div starts empty; loadWidget_ fills it with an image. It is 200 pixels
				// high, except for the counter KPI type, which uses getHeight.
				if(WidgetVo.WIDGET_TYPE_KPI_ID.equals(widget.getWidType())) {
					int height = 200;
					if (WidgetVo.WIDGET_KPI_TYPE_COUNTER_ID == widget.getWidKpiType().intValue()) {
						height = getHeight();
					}

					html.append("<div id='widgetDiv_" + uniqueId + "' style='text-align:center;height:" + height + "px;'>");
					html.append("</div>");

				} else if(WidgetVo.WIDGET_TYPE_CUSTOM_ID.equals(widget.getWidType())) {
					String widHtmlCod = widget.getWidHtmlCod();
					if(WidgetVo.WIDGET_SRC_TYPE_URL_ID.equals(widget.getWidSrcType())) {
						html.append(
							"<iframe " + (userData.isUserAgentIE8() ? "frameborder='0' " : "") + "id='widgetDiv_" + uniqueId + "' " +
								" style='border: 0px; width: 100%; height: 500px' " +
							"src='" + widHtmlCod + "'/>"
						);

					} else {
						html.append("<div id='widgetDiv_" + uniqueId + "' style='text-align:center'>");
						html.append(StringUtil.noNull(widHtmlCod));
						html.append("</div>");

					}

				} else if(WidgetVo.WIDGET_TYPE_QUERY_ID.equals(widget.getWidType())) {
					// The grid is 120 pixels high and the chart 440.
					String canRows = null;

					if("1".equals(queryViewType)) {
						canRows = "120";
					} else {
						canRows = "440";
					}

					html.append("<div id='widgetDiv_" + uniqueId + "' style='height:" + canRows + "px;'>" + "\r\n");

					// Only the grid view gets the table skeleton here; buildQueryTableLoadScript
					// fills its tbody, and the chart loader replaces the div's contents with an
					// image.
					if("1".equals(queryViewType)) {
						html.append(buildQueryTableHtml());
					}

					html.append("<div id='info_" + uniqueId + "' class='info'></div>" + "\r\n");

					html.append("</div>\r\n");

				} else if(WidgetVo.WIDGET_TYPE_CUBE_ID.equals(widget.getWidType())) {
					// Information entries are counted for the cube URL; only entries whose visible
					// flag is 1 count.
					Collection<WidInformationVo> col = BIFacade.getInstance().getWidInformation(getConnectionApia(), widget.getEnvId(), widId);
					if (col!=null) {
						for (WidInformationVo infoVo: col) {
							if (infoVo.getWidInfoVisible().intValue()==1) {
								informationCount++;
							}
						}
					}

					Integer cubeId = cube!=null?cube.getCubeId():null;

					// The values are appended by plain concatenation, so a null cubeId or viewId
					// appears as the text null. viewMode is chart or grid according to
					// getViewCubeChart.
					String url = "" + Parameters.ROOT_PATH + "/jpivot/cubeWidget.jsp" +
					"?schemaId=" + schemaId +
					"&dshId=" + dashboardId +
					"&widId=" + widget.getWidId() +
					"&cubeId=" + cubeId +
					"&viewId=" + viewId +
					"&cantInformation=" + informationCount +
					"&entityCube=false" +
					"&viewWidName=false" +
					"&viewBtnComments=false" +
					"&viewBtnInfo=false" +
					"&viewBtnRefresh=false" +
					"&widName=" + widget.getWidName() +
					"&widTitle=" + widget.getWidTitle() +
					"&widDesc=" + widget.getWidDesc() +
					"&dshChildId=" + widget.getDshChildId() +
					"&viewMode=" + (widget.getViewCubeChart() ? "chart" : "grid") +
					"&tokenId=" + userData.getTokenId();

					if(biErrorCode!=0) {
						url = url + "&biError=" + biErrorCode;
					}

					int height = WIDGET_CUBE_HEIGHT;
					
					html.append("<div id='widgetDiv_" + uniqueId + "' style='text-align:center;height:" + height + "px;'>");

					html.append(
						"<iframe " + (userData.isUserAgentIE8() ? "frameborder='0' " : "") +
							"id='jpivot_" + uniqueId + "' name='jpivot_" + uniqueId + "' " +
							"src='" + url + "' " +
							"style='border: 0px; height:100%;" +
							"width:100%;'>" +
						"</iframe>"
					);

					html.append("</div>");
				}
			}
			// The footer's date div has the id date_ plus the unique id, which the load scripts
			// overwrite with refreshDate on each refresh.
			html.append("<div class='optionsInner'>");
			String formatDateHour = EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtDate") + " " +
				EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtTime");
			lastUpdateDate = ApiaTranslator.getDate(DateUtil.getCurrent(), formatDateHour);
			html.append("<div id='date_" + uniqueId + "' class='date'>" + lastUpdateDate + "</div>");
			html.append("</div>");
			html.append("<div id='info_" + getUniqueId() + "' style='display:none'></div>");
		} catch (Exception ex) {
			return null;
		}
		return html.toString();
	}

	/**
	 * Returns the Ajax description of the client function to run for the widget type. KPI widgets
	 * get their full drawing data, while custom and cube widgets only get the closeAll flag for
	 * loadWidget_. Query widgets get the table or chart builder according to queryViewType. It
	 * returns null when no widget is loaded or when anything throws.
	 */
	@Override
	public AjaxFunction refresh(boolean closeAll) {
		AjaxFunction jsFunction = null;
		String formatDateHour = EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtDate") + " " +
			EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtTime");
		try {
			lastUpdateDate = ApiaTranslator.getDate(DateUtil.getCurrent(), formatDateHour);
			if(widget != null) {
				if(WidgetVo.WIDGET_TYPE_KPI_ID.equals(widget.getWidType())) {
					jsFunction = buildKpiFunction(closeAll);

				} else if(WidgetVo.WIDGET_TYPE_CUSTOM_ID.equals(widget.getWidType())) {
					jsFunction = new AjaxFunction(loadWidgetPrefix + getUniqueId());
					jsFunction.addProperty("closeAll", Boolean.valueOf(closeAll));

				} else if(WidgetVo.WIDGET_TYPE_CUBE_ID.equals(widget.getWidType())) {
					jsFunction = new AjaxFunction(loadWidgetPrefix + getUniqueId());
					jsFunction.addProperty("closeAll", Boolean.valueOf(closeAll));

				} else if(WidgetVo.WIDGET_TYPE_QUERY_ID.equals(widget.getWidType())) {
					//obtiene la función con los datos del widget, para ser luego llamada por java script
					if("1".equals(queryViewType)) {
						jsFunction = buildQueryTableFunction(closeAll);
					} else {
						jsFunction = buildQueryChartFunction(closeAll);
					}
				}
			}
			return jsFunction;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Records the requested action. generateJFreeChart is answered first, without touching the
	 * flags. Otherwise refreshValue gives REFRESH_CONTENT, and showInfo, showComments, addComment
	 * and showHistory give SEND_XML. delComments and unknown names give NOTHING_TO_DO.
	 */
	@Override
	public Result action(HashMap<String,String> params) {
		try {

			if(params.get("action")!=null&&params.get("action").equals("generateJFreeChart")){

				return Result.JFREECHART;
			}

			// A missing action makes equals throw here; the empty catch then leaves every flag as
			// the previous request set it, and the result is computed from those old flags.
			mustRefresh = params.get("action").equals("refreshValue");
			showInfo = params.get("action").equals("showInfo");
			showComments = params.get("action").equals("showComments");
			addComment = params.get("action").equals("addComment");
			delComments = params.get("action").equals("delComments");
			showHistory = params.get("action").equals("showHistory");

			// The comment is saved before the framework asks for the XML answer, so a later
			// showComments includes it.
			if (addComment) {
				saveComment(params.get("comment"));
			}

			if (delComments) {
				deleteAllComments();
			}
		} catch (Exception ex) {
		}

		return mustRefresh?Result.REFRESH_CONTENT:(showInfo||showComments||addComment||showHistory?Result.SEND_XML:Result.NOTHING_TO_DO);
	}

	/**
	 * Writes the client functions for this panel instance, each suffixed with the unique id so
	 * several widgets can share a page. The toolbar actions and Ajax callbacks are written first,
	 * then the periodic refresh timer, then the type-specific loader that the refresh reply calls.
	 * Nothing is written while no widget is loaded.
	 */
	@Override
	public String writeJS() {
		StringBuilder js = new StringBuilder();
		UserData userData = getUserData();
		String uniqueId = getUniqueId();

		if(widget!=null) {
			HashMap<String, String> params = new HashMap<String, String>(2);
			// The literal placeholders <action> and <comment> end up in the generated URL, and the
			// scripts replace them in the browser with the real action name and comment text.
			params.put("action", "<action>");
			params.put("comment", "<comment>");
			String newActionURL = generateAction(params);

			js.append("window.addEvent('load', function() {\r\n");
			HashMap<String,String> paramsRefresh = new HashMap<String, String>();
			paramsRefresh.put("action", "refreshValue");
			js.append("});\r\n");

			js.append("function btnChildsAction" + uniqueId + "() {" + "\r\n");
			if(functionality!=null) {
				// The stored functionality URL has its encoded question mark and &amp; entities
				// turned back into literal characters before it is put into a JavaScript string.
				String tmpUrl = StringUtil.replaceAll(functionality.getFncUrl(), "%3F", "?");
				tmpUrl = StringUtil.replaceAll(tmpUrl, "&amp;", "&");

				String title = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "titWidChilds");
				title = title.replace("<TOK1>", widget.getWidTitle());
				js.append("\t TAB_CONTAINER.addNewTab('" + com.st.util.StringUtil.escapeStr(title) + "', '" + tmpUrl + "','" + StringUtil.toString(functionality.getFncId()) + "');" + "\r\n");

			} else {
				js.append("  showMessage('" + LabelManager.getName(userData, "errDshNotFound") + "');" + "\r\n");
			}
			js.append("}; \r\n");

			js.append("function btnOpenQryAction" + uniqueId + "() {" + "\r\n");
			// The open-query handler is always defined, but its body is empty when no source query
			// was loaded.
			String tmpUrl = SecurityFacade.getInstance().createUrlQuery("Q", widget.getWidSrcId());
			tmpUrl = StringUtil.replaceAll(tmpUrl, "%3F", "?");
			tmpUrl = StringUtil.replaceAll(tmpUrl, "&amp;", "&");

			if(query!=null) {
				js.append("\t TAB_CONTAINER.addNewTab('" + com.st.util.StringUtil.escapeStr(query.getQryTitle()) + "', '" + tmpUrl + "','" + StringUtil.toString(query.getFncId()) + "');" + "\r\n");
			}

			js.append("}; \r\n");

			js.append("function btnOpenOthQryAction" + uniqueId + "() {" + "\r\n");
			// Same handler pattern for the extra query, keyed by othQueryId and guarded by
			// otherQuery.
			tmpUrl = SecurityFacade.getInstance().createUrlQuery("Q", othQueryId);
			tmpUrl = StringUtil.replaceAll(tmpUrl, "%3F", "?");
			tmpUrl = StringUtil.replaceAll(tmpUrl, "&amp;", "&");

			if(otherQuery!=null) {
				js.append("\t TAB_CONTAINER.addNewTab('" + com.st.util.StringUtil.escapeStr(otherQuery.getQryTitle()) + "', '" + tmpUrl + "','" + StringUtil.toString(otherQuery.getFncId()) + "');" + "\r\n");
			}

			js.append("}; \r\n");

			js.append("function btnOpenCbeAction" + uniqueId + "() {" + "\r\n");
			// The cube viewer URL is built even with a null cube; only the tab call depends on
			// cube being loaded.
			tmpUrl = SecurityFacade.getInstance().createUrlCube("openViewer", schemaId, cube!=null?cube.getCubeId():null, viewId, false, false, widget.getEnvId(), false, false);
			tmpUrl = StringUtil.replaceAll(tmpUrl, "%3F", "?");
			tmpUrl = StringUtil.replaceAll(tmpUrl, "&amp;", "&");

			if(cube!=null) {
				js.append("\t TAB_CONTAINER.addNewTab('" + com.st.util.StringUtil.escapeStr(translateLabel(cube.getCubeTitle(), true)) + "', '" + tmpUrl + "','" + StringUtil.toString(cube.getVFncId()) + "');" + "\r\n");
			}

			js.append("}; \r\n");

			js.append("function btnOpenOthCbeAction" + uniqueId + "() {" + "\r\n");

			// The extra cube is read from the BI connection on every writeJS call to get its title
			// and functionality id; a lookup failure is reported and leaves the handler body
			// empty.
			if(othCubeId!=null && BIConstants.BI_CORRECTLY_INSTALLED) {

				tmpUrl = SecurityFacade.getInstance().createUrlCube(
					"openViewer", othSchemaId, othCubeId!=null?othCubeId:null,
					othCubeViewId, false, false, widget.getEnvId(), false, false);

				tmpUrl = StringUtil.replaceAll(tmpUrl, "%3F", "?");
				tmpUrl = StringUtil.replaceAll(tmpUrl, "&amp;", "&");

				try {
					CubeVo otherCube = CubeDAO.getInstance().getCubeById(getConnectionBi(), othCubeId);
					if(otherCube!=null) {
						js.append(
							"\t TAB_CONTAINER.addNewTab(" +
								"'" + com.st.util.StringUtil.escapeStr(translateLabel(otherCube.getCubeTitle(), true)) + "', " +
								"'" + tmpUrl + "'," +
								"'" + StringUtil.toString(otherCube.getVFncId()) + "');" + "\r\n"
						);
					}
				} catch (Exception e) {
					String traceMsg = "";
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw));
					traceMsg = sw.toString();
					notifyWidgetError(e.getMessage(), traceMsg);
				}
			}
			js.append("}; \r\n");

			// The history, info and comments handlers fill in the action name and call the
			// matching fncView* callback with the XML that generateXml returns.
			js.append("function btnHistoryAction" + uniqueId + "() {" + "\r\n");
			js.append("\t\tvar url = '" + newActionURL + "';" + "\r\n");
			js.append("\t\turl = url.replace('<action>', 'showHistory');\r\n");
			js.append("\t\tcallAjaxActionPanelWithMethod(url, fncViewHistory_" + uniqueId + ");" + "\r\n");
			js.append("}; \r\n");

			js.append("function btnInfoAction" + uniqueId + "() {" + "\r\n");
			js.append("\t\tvar url = '" + newActionURL + "';" + "\r\n");
			js.append("\t\turl = url.replace('<action>', 'showInfo');\r\n");
			js.append("\t\tcallAjaxActionPanelWithMethod(url, fncViewInfo_" + uniqueId + ");" + "\r\n");
			js.append("}; \r\n");

			js.append("function btnCommentsAction" + uniqueId + "() {" + "\r\n");
			js.append("\t\tvar url = '" + newActionURL + "';" + "\r\n");
			js.append("\t\turl = url.replace('<action>', 'showComments');\r\n");
			js.append("\t\tcallAjaxActionPanelWithMethod(url, fncViewComments_" + uniqueId + ");" + "\r\n");
			js.append("}; \r\n");

			// Landing-page mode needs a portal action URL instead of the normal panel action.
			String tempNewActionURL = isLandingPageMode()?generatePortalAction(paramsRefresh):generateAction(paramsRefresh);
			js.append("function btnRefreshAction" + uniqueId + "() {" + "\r\n");

			// This branch reloads the jpivot iframe by assigning its src to itself, then calls
			// loadWidget_ to show the spinner; the else branch asks the server for refreshValue.
			if (widget!=null && widget.getWidType()==WidgetVo.WIDGET_TYPE_CUBE_ID) {
				js.append(" var iframe = $('jpivot_" + uniqueId + "');" + "\r\n");
				js.append(" if (iframe!=null) iframe.src = iframe.src;\r\n");
				js.append(" " + loadWidgetPrefix + getUniqueId() + "();" + "\r\n");
			} else {
				js.append("\t callAjaxActionPanel('" + tempNewActionURL + "')" + "\r\n");
			}
			js.append("}; \r\n");

			// The auto-refresh function posts refreshValue and then schedules itself again, so
			// after the first setTimeout below it repeats every refreshInterval milliseconds.
			js.append("function btnAutoRefreshAction" + uniqueId + "() {" + "\r\n");
			js.append("\t callAjaxActionPanel('" + tempNewActionURL + "')" + "\r\n");
			js.append("\t setTimeout('btnAutoRefreshAction" + uniqueId + "()', " + refreshInterval + ");" + "\r\n");
			js.append("}; \r\n");

			// The info callback shows a message when there is no XML. Otherwise it takes the modal
			// title from the first row and builds one table line per cell, from the cell's name
			// attribute and its text.
			js.append("function fncViewInfo_" + uniqueId + "(xml) {" + "\r\n");
			js.append("     if (xml==null) {\r\n");
			js.append("          showMessage('" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "pnl1AbstractUserWorkResumeNoInfo")+ "');" + "\r\n");
			js.append("          return;\r\n");
			js.append("     }\r\n");
			js.append("     var modalTitle= xml.getElementsByTagName('row')[0].getAttribute('title');\r\n");
			js.append("\t\tvar cells = xml.getElementsByTagName('cell');\r\n");
			js.append("\t\tvar htmlTable = new Element('table');\r\n");
			js.append("\t\tfor (var i = 0; i < cells.length; i++) {\r\n");
			js.append("\t\t\tvar cell = cells[i];\r\n");
			js.append("\t\t\tvar htmlTr = new Element('tr', {'class': 'additionalInfo trOdd'});\r\n");
			js.append("\t\t\thtmlTr.inject(htmlTable);\r\n");
			js.append("\t\t\tvar htmlTdParName = new Element('td', {'style':'width:30%; font-weight: bold', 'align':'right'});\r\n");
			js.append("\t\t\thtmlTdParName.inject(htmlTr);\r\n");
			js.append("\t\t\tvar htmlTdParValue = new Element('td');\r\n");
			js.append("\t\t\thtmlTdParValue.inject(htmlTr);\r\n");
			js.append("\t\t\thtmlTdParName.appendText(cell.getAttribute('name') + ':');\r\n");
			js.append("\t\t\thtmlTdParValue.appendText(cell.firstChild.nodeValue);\r\n");
			js.append("\t\t}\r\n");
			js.append("\t\tvar panel = SYS_PANELS.newPanel(true);\r\n");
			js.append("\t\tpanel.content.addClass('modalAdditionalInfo');\r\n");
			js.append("\t\thtmlTable.inject(panel.content);\r\n");
			js.append("\t\tpanel.header.set('html', modalTitle);\r\n");
			js.append("\t\tSYS_PANELS.addClose(panel, true);\r\n");
			js.append("\t\tSYS_PANELS.refresh(true);\r\n");
			js.append("}\r\n");

			// The comments callback lists each comment as author and text, adds a text area with
			// add and delete-all buttons, and scrolls the list to its end by using a large offset.
			js.append("function fncViewComments_" + uniqueId + "(xml) {" + "\r\n");
			js.append("     var modalTitle= xml.getElementsByTagName('row')[0].getAttribute('title');\r\n");
			js.append("\t\tvar cells = xml.getElementsByTagName('cell');\r\n");
			js.append("     var htmlDiv1 = new Element('div', {'class': 'container', id: 'commentsTable', style: 'height:200px; overflow:auto'});\r\n");
			js.append("\t\tfor (var i = 0; i < cells.length; i++) {\r\n");
			js.append("\t\t\tvar cell = cells[i];\r\n");
			js.append("\t\t\tvar p = new Element('p').inject(htmlDiv1);\r\n");
			js.append("\t\t\tnew Element('span.usrLogin').appendText(cell.getAttribute('name') + ':').inject(p);\r\n");
			js.append("\t\t\tnew Element('span').appendText(cell.firstChild.nodeValue).inject(p);\r\n");
			js.append("\t\t}\r\n");
			js.append("     var htmlDiv2 = new Element('div', {'class': 'container'});\r\n");
			js.append("\t\tvar textArea = new Element('textarea', {'id':'txtComments', 'cols':80, 'rows':4}).inject(htmlDiv2);\r\n");
			js.append("\t\tvar btnAdd = new Element('div', {'class':'button suggestedAction'}).appendText('Agregar').inject(htmlDiv2).addEvent('click', addComment_" + uniqueId +");" + "\r\n");
			js.append("     var btnDelAll = new Element('div', {'class':'button'}).appendText('Eliminar todos').inject(htmlDiv2).addEvent('click', deleteComments_" + uniqueId +");" + "\r\n");
			js.append("     Generic.setButton(btnAdd);\r\n");
			js.append("     Generic.setButton(btnDelAll);\r\n");
			js.append("\t\tvar panel = SYS_PANELS.newPanel(true);\r\n");
			js.append("\t\tpanel.content.addClass('widComments');\r\n");
			js.append("\t\thtmlDiv1.inject(panel.content);\r\n");
			js.append("     htmlDiv2.inject(panel.content);\r\n");
			js.append("\t\tpanel.header.set('html', modalTitle);\r\n");
			js.append("\t\tSYS_PANELS.addClose(panel, true);\r\n");
			js.append("\t\tSYS_PANELS.refresh(true);\r\n");
			js.append("\t    $('commentsTable').scrollTo(0, 100000000);\r\n");
			js.append("}\r\n");

			// New comments are appended to the open list at once under the current user's login
			// and then posted. An empty text area sends nothing.
			js.append("function addComment_" + uniqueId +"() {" + "\r\n");
			js.append("\t\tvar url = '" + newActionURL + "';" + "\r\n");
			js.append("\t\turl = url.replace('<action>', 'addComment');\r\n");
			js.append("     var txtComments = $('txtComments');\r\n");
			js.append("     if (txtComments) {\r\n");
			js.append("         var comment = txtComments.get('value');\r\n");
			js.append("         txtComments.set('value',''); \r\n");
			js.append("         if (comment!='') {\r\n");
			js.append("             var commentsTable = $('commentsTable');\r\n");
			js.append("\t\t\t\tvar p = new Element('p').inject(commentsTable);\r\n");
			js.append("\t\t\t\tnew Element('span.usrLogin').appendText('" + userData.getUserId() + ":').inject(p);" + "\r\n");
			js.append("\t\t\t\tnew Element('span').appendText(comment).inject(p);\r\n");
			js.append("             commentsTable.scrollTo(0, 100000000);\r\n");
			js.append("\t\t\t\turl = url.replace('<comment>', comment);\r\n");
			js.append("\t\t\t\tcallAjaxActionPanelWithMethod(url, null);\r\n");
			js.append("         }\r\n");
			js.append("     }\r\n");
			js.append("}\r\n");

			// Delete-all clears the list in the page and posts delComments without waiting for a
			// reply.
			js.append("function deleteComments_" + uniqueId +"() {" + "\r\n");
			js.append("\t\tvar url = '" + newActionURL + "';" + "\r\n");
			js.append("\t\turl = url.replace('<action>', 'delComments');\r\n");
			js.append("     var commentsTable = $('commentsTable');\r\n");
			js.append("     commentsTable.set('html', '');\r\n");
			js.append("\t\tcallAjaxActionPanelWithMethod(url, null);\r\n");
			js.append("}\r\n");

			// The history callback shows an image whose URL calls back into this panel with
			// generateJFreeChart; the panel is refreshed only after the image loads, so it is
			// sized to the image.
			js.append("function fncViewHistory_" + uniqueId +"(xml) {" + "\r\n");
			js.append("     if (xml==null) {\r\n");
			js.append("          showMessage('" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "pnl1AbstractUserWorkResumeNoInfo")+ "');" + "\r\n");
			js.append("          return;\r\n");
			js.append("     }\r\n");
			js.append("     var modalTitle= xml.getElementsByTagName('row')[0].getAttribute('title');\r\n");
			js.append("     var imgUrl= xml.getElementsByTagName('row')[0].getAttribute('url');\r\n");
			js.append("\t\tvar panel = SYS_PANELS.newPanel(true);\r\n");
			js.append("\t\tpanel.content.addClass('modalAdditionalInfo');\r\n");
			js.append("\t\tpanel.header.set('html', modalTitle);\r\n");
			js.append("\t\tvar img = new Element('img', {src: imgUrl}).inject(panel.content);\r\n");
			js.append("\t\tSYS_PANELS.addClose(panel, true);\r\n");
			js.append("\t\timg.addEvent('load',function(e){SYS_PANELS.refresh(true);})\r\n");
			js.append("}\r\n");

			// Starts the auto-refresh cycle once when the script runs.
			js.append("setTimeout('btnAutoRefreshAction" + uniqueId + "()', " + refreshInterval + ");" + "\r\n");

			// The type-specific loader is the function that refresh's reply calls. Query widgets
			// get both the table and the chart loader, so either view can be fed.
			if(widget!=null) {
				if(widget.getWidType().equals(WidgetVo.WIDGET_TYPE_KPI_ID)) {
					js.append(buildKpiLoadScript());
				} else if(WidgetVo.WIDGET_TYPE_CUSTOM_ID.equals(widget.getWidType())) {
					js.append(buildCustomLoadScript());
				} else if(widget.getWidType().equals(WidgetVo.WIDGET_TYPE_CUBE_ID)) {
					js.append(buildCubeLoadScript());
				} else if(widget.getWidType().equals(WidgetVo.WIDGET_TYPE_QUERY_ID)) {
					js.append(buildQueryTableLoadScript());
					//codigo JS para la carga del gráfico
					js.append(buildQueryChartLoadScript());
				}
			}
		}
		return js.toString();
	}

	/**
	 * Styles are scoped by the unique id, so several panels on one page do not affect each other.
	 */
	@Override
	public String writeCSS() {
		StringBuilder css = new StringBuilder();
		String uniqueId = getUniqueId();

		css.append("#imgDiv_" + uniqueId + " { position: relative; }" + "\r\n");
		css.append("div." + uniqueId + "Action {cursor: pointer; font-weight: bold; }" + "\r\n");
		css.append("div." + uniqueId + "Content > div > table tbody tr { cursor: pointer; }" + "\r\n");
		css.append("div." + uniqueId + "Content > div > ul { list-style: none; margin: 0; padding-left: 15px; }" + "\r\n");
		css.append("div." + uniqueId + "Content > div > li { cursor: pointer; margin-bottom: 2px; }" + "\r\n");
		css.append("div." + uniqueId + "Content > div > li img { margin-right: 5px; }" + "\r\n");
		css.append("div." + uniqueId + "Content > div > li ul { margin-bottom: 5px; margin-top: 5px; }" + "\r\n");

		return css.toString();
	}

	/**
	 * Only query widgets are configurable. They get a row-amount input, and a grid-or-chart select
	 * when the prpQryVwType property is "2"; its options are "1" for grid and "0" for chart.
	 */
	@Override
	public void configure() {
		UserData userData = getUserData();
		PanelConfiguration configuration = getConfiguration();
		configuration.removeAll();

		if(widget!=null && WidgetVo.WIDGET_TYPE_QUERY_ID.equals(widget.getWidType())) {
			configuration.addInput("amount", getLabelText("pnl4UserWorkTaskCnfAmout"), maxRowsToShow.toString());

			if("2".equals(widget.getProperties().get("prpQryVwType"))) {
				Collection<PanelConfiguration.PanelConfigurationSelectOption> viewOptions = new ArrayList<PanelConfiguration.PanelConfigurationSelectOption>(2);
				viewOptions.add(new PanelConfiguration.PanelConfigurationSelectOption("1", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblVwGrid")));
				viewOptions.add(new PanelConfiguration.PanelConfigurationSelectOption("0", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblVwChart")));
				configuration.addSelect("view", getLabelText("lblShow"), queryViewType, viewOptions);
			}
		}
	}

	/**
	 * Applies the panel settings and stores them as the user's panel parameters. A change of view
	 * type gives RELOAD_CONTENT, so the page is redrawn with the other skeleton; otherwise it
	 * gives REFRESH_CLOSE. A non-numeric amount throws, which resets maxRowsToShow to the default
	 * of 5.
	 */
	@Override
	public Result configurationApply() {
		PanelConfiguration configuration = getConfiguration();
		String amount = configuration.getValue("amount");
		boolean refreshContent = false;
		try {
			//para saber si alguno de los dos fue modificado
			if(widget!=null) {
				// The amount is parsed for every widget type, before the query check below.
				maxRowsToShow = Integer.valueOf(amount);
				if("2".equals(widget.getProperties().get("prpQryVwType"))) {
					if(!queryViewType.equals(configuration.getValue("view"))) {
						refreshContent = true;
					}
					queryViewType = configuration.getValue("view");
				}

				if(WidgetVo.WIDGET_TYPE_QUERY_ID.equals(widget.getWidType())) {
					if("2".equals(widget.getProperties().get("prpQryVwType"))) {
						queryViewType = configuration.getValue("view");
					}

					// An existing user parameter is updated in place. Otherwise the panel's
					// parameter definition is looked up by name and a new user parameter is
					// created from it; when no definition exists the value is not stored.
					UsrDshPnlParameterVo widCanUsrParVo = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PRMT_WID_QRY_CANT"));
					if(widCanUsrParVo!=null) {
						widCanUsrParVo.setUsrDshPnlVarValueNum(maxRowsToShow);
					} else {
						PnlParameterVo widCanParVo = PanelFacade.getInstance().getPnlParameterByName(
							getOwner().getEnvId(),
							getOwner().getPnlId(),
							"PRMT_WID_QRY_CANT",
							this
						);

						if(widCanParVo!=null) {
							widCanUsrParVo = getOwner().addNewPnlParameter(widCanParVo.getPnlParId(), "PRMT_WID_QRY_CANT");
							widCanUsrParVo.setUsrDshPnlVarValueNum(maxRowsToShow);
						}
					}

					UsrDshPnlParameterVo widVwUsrParVo = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PRMT_WID_QRY_VW_TYPE"));
					if(widVwUsrParVo!=null) {
						widVwUsrParVo.setUsrDshPnlParValue(queryViewType);
					} else {
						PnlParameterVo widVwParVo = PanelFacade.getInstance().getPnlParameterByName(
							getOwner().getEnvId(),
							getOwner().getPnlId(),
							"PRMT_WID_QRY_VW_TYPE",
							this
						);

						if(widVwParVo!=null) {
							widVwUsrParVo = getOwner().addNewPnlParameter(widVwParVo.getPnlParId(), "PRMT_WID_QRY_VW_TYPE");
							widVwUsrParVo.setUsrDshPnlParValue(queryViewType);
						}
					}
				}
			}
		} catch(Exception e) {
			Log.debug("ERROR APPLING PANEL CONFIGURATION: " + e.getMessage());
			maxRowsToShow = defaultCantRows;
		}

		return refreshContent?Result.RELOAD_CONTENT:Result.REFRESH_CLOSE;
	}

	@Override
	public Result newLocation() {
		return null;
	}

	/**
	 * Gets the KPI's current value as the first element returned by getWidgetNextValue, cast to
	 * Double. It returns -1 when no widget is loaded, when the result is null, or when anything is
	 * thrown. buildKpiFunction treats -1 as failure, so a real value of -1 looks the same as an
	 * error.
	 */
	private double fetchNextValue()  {
		double val = -1;

		if(widget!=null) {

			try {
				
				Collection<Object> result = BIFacade.getInstance().getWidgetNextValue(null, widget, false, getUserData());
				if(result!=null) {
					val = (Double) result.iterator().next();
				}

			} catch(Throwable e) {

				// Error notification is sent only when the widget's flag 0 is set; a failure to
				// send it is logged together with the widget's mail addresses.
				if(widget.getWidFlags(0)) {
					try {
						String traceMsg = "";
						StringWriter sw = new StringWriter();
						e.printStackTrace(new PrintWriter(sw));
						traceMsg = sw.toString();
						BIFacade.getInstance().widgetErrorNotification(getConnectionApia(), widget, e.getMessage(), traceMsg, getUserData());

					} catch(DogmaException de) {
						Log.debug("<--WIDGET UPDATE NOTICE : Error sending email to ':" + widget.getWidMails() + "'.");
						Log.debug("<--Error: " + de.getMessage());

					}
				}
			}
		}
		return val;
	}

	/**
	 * Builds the grid's header row from the query's show columns, skipping columns whose flag 0 is
	 * set. The header name is used when present, otherwise the upper-cased column name. The tbody
	 * with id table_ plus the unique id stays empty for buildQueryTableLoadScript to fill.
	 */
	private String buildQueryTableHtml() {
		StringBuilder html = new StringBuilder();
		html.append("<table>");
		html.append("<thead>");
		html.append("<tr>");
		if(query!=null) {
			if(query.getShowColumns().size() > 0) {
				Collection<QryColumnVo> showColumns = query.getAllShowColumns();
				for (QryColumnVo col : showColumns) {
					if(col.getFlagValue(0) ) {
						continue;
					}
					String labelName = col.getQryColName().toUpperCase();
					if(col.getQryColHeadName()!=null) {
						labelName = col.getQryColHeadName();
					}

					html.append("<td>"+labelName+"</td>");
				}
			}

		} else {
			// A missing query is reported with no stack trace, and the table keeps an empty
			// header.
			notifyWidgetError("QUERY NOT FOUND", null);
		}

		html.append("<tr>"+"\r\n");
		html.append("</thead>"+"\r\n");
		html.append("<tbody id='table_"+getUniqueId()+"'>"+"\r\n");
		html.append("</tbody>"+"\r\n");
		html.append("</table>"+"\r\n");
		return html.toString();
	}

	/**
	 * Sends an error notification for the widget only when its flag 0 is set. It needs a loaded
	 * widget, since the widget is read first. A DogmaException from sending is logged at debug
	 * level and not rethrown.
	 */
	private void notifyWidgetError(String errorMsg, String stackTrace) {
		if(widget.getWidFlags(0)) {
			try {
				BIFacade.getInstance().widgetErrorNotification(getConnectionApia(), widget, errorMsg, stackTrace, getUserData());

			} catch(DogmaException de) {
				Log.debug("<--WIDGET UPDATE NOTICE : Error sending email to ':" + widget.getWidMails() + "'.");
				Log.debug("<--Error: " + de.getMessage());

			}

		}
	}

	/**
	 * Writes the KPI loader. It reads every attribute that buildKpiFunction set, under the same
	 * names, and turns them into query parameters for widget.jsp. The image built from that URL
	 * replaces the div's content. When errorMsg is present, only the message is shown and no image
	 * is requested.
	 */
	private String buildKpiLoadScript() {
		StringBuilder script = new StringBuilder();
		script.append("function " + loadWidgetPrefix + getUniqueId() + "() {" + "\r\n");

		script.append("\tvar ajaxCallXml = getLastFunctionAjaxCall();" + "\r\n");

		script.append("\tvar id = ajaxCallXml.getAttribute('id');" + "\r\n");
		script.append("\tvar widType = ajaxCallXml.getAttribute('widType');" + "\r\n");
		script.append("\tvar widKpiType = ajaxCallXml.getAttribute('widKpiType');" + "\r\n");
		script.append("\tvar minValue = ajaxCallXml.getAttribute('minValue');" + "\r\n");
		script.append("\tvar maxValue = ajaxCallXml.getAttribute('maxValue');" + "\r\n");
		script.append("\tvar valueFontSize = ajaxCallXml.getAttribute('valueFontSize');" + "\r\n");
		script.append("\tvar backgColor = getRGBColor(ajaxCallXml.getAttribute('backgColor'));" + "\r\n");
		script.append("\tvar pointerColor = getRGBColor(ajaxCallXml.getAttribute('pointerColor'));" + "\r\n");
		script.append("\tvar valueColor = getRGBColor(ajaxCallXml.getAttribute('valueColor'));" + "\r\n");
		script.append("\tvar noValueColor = getRGBColor(ajaxCallXml.getAttribute('noValueColor'));" + "\r\n");
		script.append("\tvar valueType = ajaxCallXml.getAttribute('valueType');" + "\r\n");
		script.append("\tvar refreshDate = ajaxCallXml.getAttribute(\"refreshDate\");" + "\r\n");
		script.append("\tvar valueDecimals = ajaxCallXml.getAttribute('valueDecimals');" + "\r\n");
		script.append("\tvar withBorder = ajaxCallXml.getAttribute('withBorder');" + "\r\n");
		script.append(" var ringAnchor = ajaxCallXml.getAttribute('ringAnchor');" + "\r\n");
		script.append("\tvar scaleFontSize = ajaxCallXml.getAttribute('scaleFontSize');" + "\r\n");
		script.append("\tvar zones = ajaxCallXml.getAttribute('zones');" + "\r\n");
		script.append("\tvar actualValue = ajaxCallXml.getAttribute('actualValue');" + "\r\n");
		script.append("\tvar errorMsg = ajaxCallXml.getAttribute('errorMsg');" + "\r\n");
		script.append("\tvar width = ajaxCallXml.getAttribute('width');" + "\r\n");
		script.append(" var envId = ajaxCallXml.getAttribute('envId');" + "\r\n");
		script.append(" var ringAnchor = ajaxCallXml.getAttribute('ringAnchor');" + "\r\n");
		script.append(" var closeAll = 'true' == ajaxCallXml.getAttribute('closeAll');" + "\r\n");
		script.append("\tvar height = ajaxCallXml.getAttribute('height');" + "\r\n");

		script.append("\tvar htmlDate = $('date_' + id);" + "\r\n");

		script.append("\thtmlDate.empty();" + "\r\n");
		script.append("\thtmlDate.innerHTML = refreshDate;" + "\r\n");
		script.append("\tvar content = $('widgetDiv_" + getUniqueId() + "');" + "\r\n");
		script.append("\tcontent.empty();" + "\r\n");

		script.append(" if (errorMsg!=null){\r\n");
		script.append("     new Element('label', {type:'text', html: errorMsg}).inject(content);\r\n");
		script.append("     return;\r\n");
		script.append(" }\r\n");

		// The spinner is created once per content element and reused on later refreshes.
		script.append(" if( ! content.spinner) content.spinner = new Spinner(content,{message:' '});\r\n");
		script.append(" content.spinner.show(true);\r\n");

		script.append("\tvar url = CONTEXT + '/page/splash/widget.jsp';" + "\r\n");

		script.append("\tvar params = '';" + "\r\n");
		script.append(" params += '&envId=' + envId;" + "\r\n");
		script.append("\tparams += '&widType=' + widType;" + "\r\n");
		script.append("\tparams += '&widKpiType=' + widKpiType;" + "\r\n");
		script.append("\tparams += '&minValue=' + minValue;" + "\r\n");
		script.append("\tparams += '&maxValue=' + maxValue;" + "\r\n");
		script.append("\tparams += '&valueFontSize=' + valueFontSize;" + "\r\n");
		script.append("\tparams += '&backgColor=' + backgColor;" + "\r\n");
		script.append("\tparams += '&ringAnchor=' + ringAnchor;" + "\r\n");
		script.append("\tparams += '&pointerColor=' + pointerColor;" + "\r\n");
		script.append("\tparams += '&valueColor=' + valueColor;" + "\r\n");
		script.append("\tparams += '&noValueColor=' + noValueColor;" + "\r\n");
		script.append("\tparams += '&valueType=' + valueType;" + "\r\n");
		script.append("\tparams += '&valueDecimals=' + valueDecimals;" + "\r\n");
		script.append("\tparams += '&withBorder=' + withBorder;" + "\r\n");
		script.append("\tparams += '&scaleFontSize=' + scaleFontSize;" + "\r\n");
		script.append("\tparams += '&zones=' +  zones;" + "\r\n");
		script.append("\tparams += '&actualValue=' + actualValue;" + "\r\n");
		script.append("\tparams += '&width=' +  width;" + "\r\n");
		script.append("\tparams += '&height=' +  height;" + "\r\n");
		// A panel title starting with "tit" is a label key and is translated. Backslashes and
		// single quotes are then escaped because the title goes into a single-quoted JavaScript
		// literal; for example O'Hara becomes O\'Hara.
		String title = getOwner().getDshPanelVo().getPanelVo().getPnlTitle();
		if(title.startsWith("tit")) {
			title = LabelManager.getName(getUserData(), title);
		}
		title = title.replace("\\", "\\\\").replace("'", "\\'");
		// The avoidCache timestamp makes each refresh a new URL, so the browser fetches a fresh
		// image.
		script.append("\tvar img = new Element('img', {alt: '" + title + "', src: url + '?avoidCache=' + new Date().getTime() + params});" + "\r\n");

		script.append("\timg.set('data-bigParams', params);" + "\r\n");
		script.append("\timg.set('data-bigUrl', url);" + "\r\n");

		script.append("\timg.set('data-hasZoom', false);" + "\r\n");
		script.append("\timg.addEvent('click', function(evt) {" + "\r\n");
		script.append("\t\tif (this.get('data-hasZoom') == 'true') return;" + "\r\n");
		script.append("\t\tthis.set('data-hasZoom', 'true');" + "\r\n");
		script.append("\t\tvar url = this.get('data-bigUrl');" + "\r\n");
		script.append("\t\tvar params = this.get('data-bigParams');" + "\r\n");
		script.append("\t});" + "\r\n");
		script.append("\timg.inject(content);" + "\r\n");
		script.append(" content.spinner.hide(true);\r\n");
		script.append(" if (closeAll) SYS_PANELS.closeAll();\r\n");
		script.append("}" + "\r\n");
		return script.toString();
	}

	/**
	 * Writes the custom-widget loader. URL sources set the iframe's src, and HTML sources set the
	 * div's HTML from the escaped code. The spinner is hidden after a fixed 3000 ms, whether or
	 * not the content has finished loading.
	 */
	private String buildCustomLoadScript() {
		StringBuilder script = new StringBuilder();

		if(widget!=null) {
			String widHtmlCod = widget.getWidHtmlCod();

			script.append("function " + loadWidgetPrefix + getUniqueId() + "() {" + "\r\n");
			script.append("\tvar ajaxCallXml = getLastFunctionAjaxCall();" + "\r\n");
			script.append(" var closeAll = 'true' == ajaxCallXml.getAttribute('closeAll');" + "\r\n");
			script.append("\tvar content = $('widgetDiv_" + getUniqueId() + "');" + "\r\n");
			script.append(" if( ! content.spinner) content.spinner = new Spinner(content,{message:' '});\r\n");
			script.append(" content.spinner.show(true);\r\n");

			if(WidgetVo.WIDGET_SRC_TYPE_URL_ID.equals(widget.getWidSrcType())) {
				script.append(" content.spinner.element.setStyle('width', content.clientWidth)\r\n");
				script.append("\t$('widgetDiv_" + getUniqueId() + "').set('src','" + widHtmlCod + "');" + "\r\n");
			} else {
				script.append("\t$('widgetDiv_" + getUniqueId() + "').set('html','" + escapeJsString(widHtmlCod) + "');" + "\r\n");
			}
			script.append(" setTimeout(function () {\r\n");
			script.append("\t\tvar content = $('widgetDiv_" + getUniqueId() + "');" + "\r\n");
			script.append(" \tif(content.spinner){\r\n");
			script.append("   \t\tcontent.spinner.hide(true);\r\n");
			script.append(" \t}\r\n");
			script.append("}, 3000);\r\n");
			script.append(" if (closeAll) SYS_PANELS.closeAll();\r\n");
			script.append("}" + "\r\n");

		}
		return script.toString();
	}

	/**
	 * Escapes text for a single-quoted JavaScript literal. Backslashes go first, so the
	 * backslashes added for quotes and line breaks are not doubled; for example a'b\ becomes
	 * a\'b\\. Null stays null, and concatenation then prints it as the word null.
	 */
	private String escapeJsString(String value) {
		if(value==null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
	}

	/**
	 * Cube content is the iframe from draw, which loads itself, so the loader only shows the
	 * spinner for 3000 ms.
	 */
	private String buildCubeLoadScript() {
		StringBuilder script = new StringBuilder();
		script.append("function " + loadWidgetPrefix + getUniqueId() + "() {" + "\r\n");
		script.append("\tvar content = $('widgetDiv_" + getUniqueId() + "');" + "\r\n");
		script.append(" if( ! content.spinner) content.spinner = new Spinner(content,{message:' '});\r\n");
		script.append(" content.spinner.show(true);\r\n");
		script.append(" setTimeout(function () {\r\n");
		script.append("\t\tvar content = $('widgetDiv_" + getUniqueId() + "');" + "\r\n");
		script.append(" \tif(content.spinner){\r\n");
		script.append("   \t\tcontent.spinner.hide(true);\r\n");
		script.append(" \t}\r\n");
		script.append("}, 3000);\r\n");
		script.append("}" + "\r\n");
		return script.toString();
	}

	//JS para la carga de los datos del widget de querys
	private String buildQueryTableLoadScript() {
		StringBuilder script = new StringBuilder();

		script.append("function " + loadWidgetQryTablePrefix + getUniqueId() + "() {" + "\r\n");
		script.append("\tvar content = $('widgetDiv_" + getUniqueId() + "');" + "\r\n");
		script.append(" if( ! content.spinner) content.spinner = new Spinner(content,{message:' '});\r\n");
		script.append(" content.spinner.show(true);\r\n");
		script.append("\tvar ajaxCallXml = getLastFunctionAjaxCall();"+"\r\n");
		script.append("\tvar rows = ajaxCallXml.getElementsByTagName(\"row\");"+"\r\n");
		script.append("\tvar id = ajaxCallXml.getAttribute('id');"+"\r\n");
		script.append(" var closeAll = 'true' == ajaxCallXml.getAttribute('closeAll');" + "\r\n");
		script.append("\tvar refreshDate = ajaxCallXml.getAttribute(\"refreshDate\");"+"\r\n");
		script.append("\tvar hasInformation = ajaxCallXml.getAttribute(\"hasInformation\");"+"\r\n");
		script.append("\tvar hasMoreInformation = ajaxCallXml.getAttribute(\"hasMoreInformation\");"+"\r\n");
		script.append("\tvar htmlTable = $('table_" + getUniqueId() + "');"+"\r\n");

		script.append("\thtmlTable.empty();"+"\r\n");
		script.append("\tvar htmlInfo = $('info_' + id);"+"\r\n");
		script.append("\tvar htmlDate = $('date_' + id);"+"\r\n");

		script.append("\thtmlInfo.empty();"+"\r\n");
		script.append("\thtmlDate.empty();"+"\r\n");

		// The labels are placed inside double-quoted JavaScript strings without escaping.
		script.append("\tif (hasInformation == \"false\") htmlInfo.innerHTML = \"" + getLabelText("pnl4UserWorkTaskNoInformation") + "\";"+"\r\n");
		script.append("\tif (hasMoreInformation == \"true\") new Element('span', {'html': \"" + getLabelText("pnl4UserWorkTaskMoreInformation") + "\"}).inject(htmlInfo);"+"\r\n");
		script.append("\thtmlDate.innerHTML = refreshDate;"+"\r\n");

		script.append("\tif (rows != null) {"+"\r\n");
		script.append("\t\tvar isOdd = true;"+"\r\n");
		script.append("\t\tfor (var i = 0; i < rows.length; i++) {"+"\r\n");
		script.append("\t\t\tvar aRow = rows[i];"+"\r\n");

		//Obtenemos los nombres de las columnas
		script.append("\t\t\tvar colNames = aRow.getAttribute('colNames');"+"\r\n");
		script.append("\t\t\tvar colNamesArr = colNames.split(';');"+"\r\n");

		script.append("\t\t\tvar className = isOdd ? 'trOdd' : '';"+"\r\n");
		script.append("\t\t\tisOdd = ! isOdd;"+"\r\n");
		script.append("\t\t\tvar htmlTr = new Element('tr', {'class': className});"+"\r\n");
		script.append("\t\t\thtmlTr.inject(htmlTable);"+"\r\n");

		//Generamos las celdas
		script.append("\t\t\tfor (var pos=0; pos<colNamesArr.length; pos++){"+"\r\n");
		script.append("\t\t\t\tnew Element('td', {html: aRow.getAttribute(colNamesArr[pos])}).inject(htmlTr);"+"\r\n");
		script.append("\t\t\t}"+"\r\n");
		script.append("\t\t}"+"\r\n");
		script.append("\t}"+"\r\n");
		script.append(" content.spinner.hide(true);\r\n");
		script.append(" if (closeAll) SYS_PANELS.closeAll();\r\n");
		script.append("}"+"\r\n");
		return script.toString();
	}

	/**
	 * Writes the chart loader. It reads the attributes set by buildQueryChartFunction and requests
	 * the chart image from widget.jsp. widId is fixed into the script when it is written, and
	 * TAB_ID_REQUEST is appended on the client. Clicking the image opens a Zoomer with a larger
	 * version, once per image.
	 */
	private String buildQueryChartLoadScript() {
		StringBuilder script = new StringBuilder();

		script.append("function " + loadWidgetQryChartPrefix + getUniqueId() + "() {" + "\r\n");
		script.append("\tvar ajaxCallXml = getLastFunctionAjaxCall();" + "\r\n");
		script.append("\tvar id = ajaxCallXml.getAttribute('id');" + "\r\n");
		script.append(" var closeAll = 'true' == ajaxCallXml.getAttribute('closeAll');" + "\r\n");
		script.append("\tvar widType = ajaxCallXml.getAttribute('widType');" + "\r\n");
		script.append("\tvar envId = ajaxCallXml.getAttribute('envId');" + "\r\n");
		script.append("\tvar qryId = ajaxCallXml.getAttribute('qryId');" + "\r\n");
		script.append("\tvar chtId = ajaxCallXml.getAttribute('chtId');" + "\r\n");
		script.append("\tvar refreshDate = ajaxCallXml.getAttribute(\"refreshDate\");" + "\r\n");
		script.append("\tvar hasInformation = ajaxCallXml.getAttribute(\"hasInformation\");" + "\r\n");
		script.append("\tvar hasMoreInformation = ajaxCallXml.getAttribute(\"hasMoreInformation\");" + "\r\n");
		script.append("\tvar bgc = ajaxCallXml.getAttribute('bgc');" + "\r\n");
		script.append("\tvar maxCantRowToShow = ajaxCallXml.getAttribute('maxCantRowToShow');" + "\r\n");

		script.append("\tvar htmlInfo = $('info_' + id);" + "\r\n");
		script.append("\tvar htmlDate = $('date_' + id);" + "\r\n");

		script.append("\thtmlInfo.empty();" + "\r\n");
		script.append("\thtmlDate.empty();" + "\r\n");

		script.append("\tif (hasInformation == \"false\") htmlInfo.innerHTML = \"" + getLabelText("pnl4UserWorkTaskNoInformation") + "\";"+"\r\n");
		script.append("\tif (hasMoreInformation == \"true\") new Element('span', {'html': \"" + getLabelText("pnl4UserWorkTaskMoreInformation") + "\"}).inject(htmlInfo);"+"\r\n");
		script.append("\thtmlDate.innerHTML = refreshDate;" + "\r\n");

		script.append("\tvar content = $('widgetDiv_" + getUniqueId() + "');" + "\r\n");
		script.append("\tcontent.empty();" + "\r\n");
		script.append(" if( ! content.spinner) content.spinner = new Spinner(content,{message:' '});\r\n");
		script.append(" content.spinner.show(true);\r\n");

		script.append("\tvar url = CONTEXT + '/page/splash/widget.jsp';" + "\r\n");

		script.append("\tvar params = '';" + "\r\n");
		script.append("\tparams += '&widType=' + widType;" + "\r\n");
		script.append("\tparams += '&envId=' + envId;" + "\r\n");
		script.append("\tparams += '&qryId=' + qryId;" + "\r\n");
		script.append("\tparams += '&chtId=' + chtId;" + "\r\n");
		script.append("\tparams += '&bgc=' + bgc;" + "\r\n");

		script.append("\tparams += '&widId=" + widId + "';" + "\r\n");
		script.append("\tparams += TAB_ID_REQUEST;" + "\r\n");
		script.append("\tparams += '&maxCantRowToShow=' + maxCantRowToShow;" + "\r\n");

		String title = getOwner().getDshPanelVo().getPanelVo().getPnlTitle();
		if(title.startsWith("tit")) {
			title = LabelManager.getName(getUserData(), title);
		}
		title = title.replace("\\", "\\\\").replace("'", "\\'");
		script.append("\tvar img = new Element('img', {alt: '" + title + "', src: url + '?avoidCache=' + new Date().getTime() + params});" + "\r\n");

		script.append("\timg.set('data-bigParams', params);" + "\r\n");
		script.append("\timg.set('data-bigUrl', url);" + "\r\n");

		script.append("\timg.set('data-hasZoom', false);" + "\r\n");
		script.append("\timg.addEvent('click', function(evt) {" + "\r\n");
		script.append("\t\tif (this.get('data-hasZoom') == 'true') return;" + "\r\n");
		script.append("\t\tthis.set('data-hasZoom', 'true');" + "\r\n");
		script.append("\t\tvar url = this.get('data-bigUrl');" + "\r\n");
		script.append("\t\tvar params = this.get('data-bigParams');" + "\r\n");
		script.append("\t\tnew Zoomer(this, {big: url + '?avoidCache=' + new Date().getTime() + params});" + "\r\n");
		script.append("\t});" + "\r\n");
		script.append("\timg.inject(content);" + "\r\n");
		script.append(" content.spinner.hide(true);\r\n");
		script.append(" if (closeAll) SYS_PANELS.closeAll();\r\n");

		script.append("}" + "\r\n");
		return script.toString();
	}

	/**
	 * Sums the count column of the user's acquired or ready task summary rows. Any failure returns
	 * the count reached so far, which is 0 when the lookup itself fails.
	 */
	private int countUserResumes(boolean countAcquired) {
		UserData userData = getUserData();
		int count = 0;

		try {
			Collection<UserWorwResumeRowVo> userResume = null;

			if(countAcquired) {
				userResume = TasksListDAO.getInstance().getUserResumeAcquired(getConnectionApia(), userData.getEnvironmentId(),
						userData.getUserId());
			} else {
				userResume = TasksListDAO.getInstance().getUserResumeReady(getConnectionApia(), userData.getEnvironmentId(),
						userData.getUserId());
			}

			if(CollectionUtil.notEmpty(userResume)) {
				HashMap processes = new HashMap();
				for (UserWorwResumeRowVo row : userResume) {
					count += row.getCount().intValue();
				}
			}

			return count;
		} catch (Exception e) {
			return count;
		} catch (Throwable th) {
			return count;
		}
	}

	/**
	 * Loads the cube named by the widget's source id and takes the view from the widget's
	 * parameter id. When the cube exists, the schema is resolved from the cube id. Errors are
	 * reported, and fields set before the failure keep their values.
	 */
	private void loadCube() {
		if(widget!=null) {
			try {
				cube = BIFacade.getInstance().getCubeById(getConnectionBi(), widget.getWidSrcId());
				viewId = widget.getWidParId();

				if(cube!=null) {
					schemaId = PanelFacade.getInstance().getSchemaByCubeId(cube.getCubeId(), this).getSchemaId();
				}
			} catch (Exception e) {
				String traceMsg = "";
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				traceMsg = sw.toString();
				notifyWidgetError(e.getMessage(), traceMsg);
			}
		}
	}

	/**
	 * Label keys starting with "tit" or "lbl" are translated, as a tooltip or a name depending on
	 * isToolTip; any other text is returned unchanged. User data comes from ThreadData, not from
	 * the panel.
	 */
	private String translateLabel(String label, boolean isToolTip) {
		UserData userData = ThreadData.getUserData();
		if(label.startsWith("tit") || label.startsWith("lbl")) {
			if(isToolTip) {
				return LabelManager.getToolTip(userData, label);
			} else {
				return LabelManager.getName(userData, label);
			}
		}
		return label;
	}

	/**
	 * Executes the widget's query and keeps the first result. It then sets the view type from
	 * prpQryVwType: "0" forces the chart and "2" lets the user choose, defaulting to the chart
	 * when unset. Any other value forces the grid. For chart views it fills the data of the chart
	 * whose id matches prpQryChtId.
	 */
	private void loadQueryData() {
		if(widget!=null) {
			try {
				//Obtenemos la información de la QUERY
				@SuppressWarnings("unchecked")
				Collection<QueryVo> qryCol = (Collection<QueryVo>) (Collection<?>) PanelFacade.getInstance().executeWidgetQuery(widget, this);

				// An empty or null result leaves the previous query in place.
				if(qryCol!=null && qryCol.size()>0) {
					QueryVo qry = qryCol.iterator().next();
					if(qry!=null) {
						query = qry;
					}
				}

				Integer chtId = null;
				if("0".equals(widget.getProperties().get("prpQryVwType"))) {
					queryViewType = "0";
					if(widget.getProperties().get("prpQryChtId")!=null) {
						chtId = Integer.valueOf(widget.getProperties().get("prpQryChtId"));
					}
				} else if("2".equals(widget.getProperties().get("prpQryVwType"))) {
					if(queryViewType==null) {
						queryViewType = "0";
					}

					if(widget.getProperties().get("prpQryChtId")!=null) {
						chtId = Integer.valueOf(widget.getProperties().get("prpQryChtId"));
					}
				} else {
					queryViewType = "1";
				}

				// When the query has no charts the method returns without setting queryChart. The
				// first chart whose id matches gets its data computed from the query's data and
				// columns, and the loop stops there.
				if(query!=null && chtId!=null) {
					Collection<QryChartVo> cols = query.getCharts();
					if (cols==null) {
						return;
					}

					for (QryChartVo chartVo: cols) {
						if (chartVo.getQryChtId().intValue()==chtId.intValue()) {
							chartVo.setChart(QueryFacade.getInstance().getQueryExecutionChartData(chartVo, query.getData(), query.getColumns()));

							queryChart = chartVo;

							return;
						}
					}
				}
			} catch (Exception e) {
				String traceMsg = "";
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				traceMsg = sw.toString();
				notifyWidgetError(e.getMessage(), traceMsg);
			}
		}
	}

	/**
	 * Builds the KPI reply. It reloads the widget when mustRefresh is set and sends the KPI's
	 * range, colors, sizes and zones as attributes. It also fetches the current value. With no
	 * widget it still returns the named function, but without attributes.
	 */
	private AjaxFunction buildKpiFunction(boolean closeAll) {
		UserData userData = getUserData();
		if(mustRefresh) {
			loadWidgetVo();
		}

		AjaxFunction jsFunction = new AjaxFunction(loadWidgetPrefix + getUniqueId());

		if(widget!=null) {

			jsFunction.addProperty("id", (Object) getUniqueId());
			jsFunction.addProperty("envId", widget.getEnvId());
			jsFunction.addProperty("widType", widget.getWidType());
			jsFunction.addProperty("widKpiType", widget.getWidKpiType());
			jsFunction.addProperty("minValue", widget.getWidKpiMin());
			jsFunction.addProperty("maxValue", widget.getWidKpiMax());
			jsFunction.addProperty("valueFontSize", (Object) widget.getProperties().get("prpValFontSize"));
			jsFunction.addProperty("width", Integer.valueOf(getWidth()));
			jsFunction.addProperty("height", Integer.valueOf(getHeight()));
			jsFunction.addProperty("closeAll", Boolean.valueOf(closeAll));
			jsFunction.addProperty("backgColor", (Object) widget.getProperties().get("prpBackgColorHex"));
			jsFunction.addProperty("ringAnchor", (Object) widget.getProperties().get("prpRingAnchor"));
			jsFunction.addProperty("pointerColor", (Object) widget.getProperties().get("prpPointerColorHex"));
			jsFunction.addProperty("valueColor", (Object) widget.getProperties().get("prpValColorHex"));
			jsFunction.addProperty("noValueColor", (Object) widget.getProperties().get("prpNoValColorHex"));
			jsFunction.addProperty("valueType", (Object) widget.getProperties().get("prpValType"));
			jsFunction.addProperty("valueDecimals", (Object) widget.getProperties().get("prpValDecimals"));
			jsFunction.addProperty("withBorder", (Object) widget.getProperties().get("prpBorder"));
			jsFunction.addProperty("scaleFontSize", (Object) widget.getProperties().get("prpScaFontSize"));
			jsFunction.addProperty("zones", (Object) widget.getZonesForDrawWidget());

			double value = fetchNextValue();

			// The -1 failure marker from fetchNextValue adds errorMsg, which makes the client show
			// the message instead of requesting an image; actualValue is still sent.
			if (value == -1) {
				//Remito el error.
				jsFunction.addProperty("errorMsg", (Object) LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "msgErrLoadingWidget"));
			}

			jsFunction.addProperty("actualValue", Double.valueOf(value));
			jsFunction.addProperty("refreshDate", (Object) lastUpdateDate);

			mustRefresh = true;
		}
		return jsFunction;
	}

	/**
	 * Builds the chart reply. The query and chart ids are added only when a query is loaded.
	 * hasInformation is true when the paged data is not empty. hasMoreInformation is true when it
	 * holds more rows than maxRowsToShow; for example, 7 rows with a limit of 5 gives true.
	 */
	private AjaxFunction buildQueryChartFunction(boolean closeAll) {
		if(mustRefresh) {
			loadWidgetVo();
		}

		AjaxFunction jsFunction = new AjaxFunction(loadWidgetQryChartPrefix + getUniqueId());

		if(widget!=null) {
			if(query!=null) {
				jsFunction.addProperty("id", (Object) getUniqueId());
				jsFunction.addProperty("widType", widget.getWidType());
				jsFunction.addProperty("envId", widget.getEnvId());
				jsFunction.addProperty("qryId", query.getQryId());
				if(queryChart!=null) {
					jsFunction.addProperty("chtId", queryChart.getQryChtId());
				}

				jsFunction.addProperty("maxCantRowToShow", maxRowsToShow);
			}

			jsFunction.addProperty("closeAll", Boolean.valueOf(closeAll));
			jsFunction.addProperty("refreshDate", (Object) lastUpdateDate);
			// With a null query this line throws, and refresh turns that into a null reply.
			jsFunction.addProperty("hasInformation", Boolean.valueOf(CollectionUtil.notEmpty(query.getPagedData())));
			jsFunction.addProperty("hasMoreInformation", Boolean.valueOf(CollectionUtil.size(query.getPagedData()) > maxRowsToShow.intValue()));
			mustRefresh = true;
		}
		return jsFunction;
	}

	//para llamar a los datos y a la función una vez adquiridos
	@SuppressWarnings("rawtypes")
	private AjaxFunction buildQueryTableFunction(boolean closeAll) {
		if(mustRefresh) {
			loadWidgetVo();
		}

		UserData userData = getUserData();
		AjaxFunction jsFunction = new AjaxFunction(loadWidgetQryTablePrefix + getUniqueId());

		jsFunction.addProperty("id", (Object) getUniqueId());

		// i counts rows starting at 1. With maxRowsToShow 5, i reaches 6 after the fifth row,
		// which matches 5 + 1 and ends the loop.
		int i = 1;
		int j = 0;
		QryColumnVo column = null;

		// -1 means the query has no such column; a position is recorded when a column's name
		// matches.
		int proTitle = -1;
		int tskTitle = -1;
		int proName = -1;
		int tskName = -1;
		int attName = -1;
		int attLabel = -1;
		int busEntName = -1;
		int busEntTitle = -1;
		int frmName = -1;
		int frmTitle = -1;
		int attDes = -1;

		ArrayList<String> colNames = new ArrayList<String>();
		ArrayList<QryColumnFilterVo> columnsFilter = new ArrayList<QryColumnFilterVo>();

		Iterator columns = null;
		Iterator rowsIterator = null;

		boolean[] dateFormatValuesBool = null;
		QryRowShowVo rowShow = null;
		String[] fieldNamesArr = null;
		String fieldsNames = null;
		boolean[] isNumber = null;
		Object values = null;

		QryColumnFilterVo columnFilter = null;
		// Two iterators run over the same paged data: the header fallback consumes the first row
		// from one, while the other still starts at the first row for output.
		Iterator rowsItWithMaxCantValues = null;
		if(query!=null) {
			if(query.getPagedData()!=null) {
				rowsIterator = query.getPagedData().iterator();
				rowsItWithMaxCantValues = query.getPagedData().iterator();
			}

			// Column metadata is used when the query has show columns and its flag 4 is not set;
			// otherwise the column names are read from the values of the first data row.
			if(query.getShowColumns().size() > 0 && !query.getFlagValue(4)) {
				columns = query.getAllShowColumns().iterator();
				boolean[] idsFlagValues = new boolean[query.getAllShowColumns().size()];
				dateFormatValuesBool = new boolean[query.getAllShowColumns().size()];
				boolean flagValues[] = new boolean[query.getAllShowColumns().size()];
				boolean headerFlagValues[] = new boolean[query.getAllShowColumns().size()];
				isNumber = new boolean[query.getAllShowColumns().size()];
				columnsFilter = new ArrayList<QryColumnFilterVo>();

				while (columns.hasNext()) {
					column = (QryColumnVo)columns.next();
					String columnName = column.getQryColName().toUpperCase();

					//alias de las columnas que son identificadores
					String idAlias = null;

					if(QueryColumns.COLUMN_PRO_INST_ID.equalsIgnoreCase(columnName)) {
						idAlias = "proInstId";
					} else if(QueryColumns.COLUMN_PRO_ELE_INST_ID.equalsIgnoreCase(columnName)) {
						idAlias = "proEleInstId";
					} else if(QueryColumns.COLUMN_BUS_ENT_ID.equalsIgnoreCase(columnName)) {
						idAlias = "busEntId";
					} else if(QueryColumns.COLUMN_BUS_ENT_INST_ID.equalsIgnoreCase(columnName)) {
						idAlias = "busEntInstId";
					} else if(QueryColumns.COLUMN_BUS_ENT_ADMIN_TYPE.equalsIgnoreCase(columnName)) {
						idAlias = "busEntAdminType";
					} else if(QueryColumns.COLUMN_PRO_ID.equalsIgnoreCase(columnName)) {
						idAlias = "txtProId";
					}

					// Identifier columns such as instance and entity ids are marked by position in
					// idsFlagValues.
					if(idAlias!=null) {
						idsFlagValues[j] = true;
					}

					//Verifying special cases
					if(QueryColumns.COLUMN_PRO_TITLE.equalsIgnoreCase(columnName)) {
						proTitle = j;
					}

					if(QueryColumns.COLUMN_TSK_TITLE.equalsIgnoreCase(columnName)) {
						tskTitle = j;
					}

					if(QueryColumns.COLUMN_PRO_NAME.equalsIgnoreCase(columnName)) {
						proName = j;
					}

					if(QueryColumns.COLUMN_TSK_NAME.equalsIgnoreCase(columnName)) {
						tskName = j;
					}

					if(QueryColumns.COLUMN_ATT_NAME.equalsIgnoreCase(columnName)) {
						attName = j;
					}

					if(QueryColumns.COLUMN_ATT_LABEL.equalsIgnoreCase(columnName)) {
						attLabel = j;
					}

					if(QueryColumns.COLUMN_ATT_DESC.equalsIgnoreCase(columnName)) {
						attDes = j;
					}

					if(QueryColumns.COLUMN_BUS_ENT_TITLE.equalsIgnoreCase(columnName)) {
						busEntTitle = j;
					}

					if(QueryColumns.COLUMN_BUS_ENT_NAME.equalsIgnoreCase(columnName)) {
						busEntName = j;
					}

					if(QueryColumns.COLUMN_FRM_TITLE.equalsIgnoreCase(columnName)) {
						frmTitle = j;
					}

					if(QueryColumns.COLUMN_FRM_NAME.equalsIgnoreCase(columnName)) {
						frmName = j;
					}

					// A column whose name already appeared reuses that column's filter; otherwise
					// its slot holds null, and the value is not mapped.
					if(colNames.indexOf(columnName) > -1) {
						int position = colNames.indexOf(columnName);
						columnsFilter.add(j, columnsFilter.get(position));
					} else {
						columnsFilter.add(j, null);
					}

					// The show-time and show-as-integer flags are the ones formatCellValue later
					// reads for each column position.
					dateFormatValuesBool[j] = column.getFlagValue(QryColumnVo.FLAG_SHOW_TIME);
					flagValues[j] = !column.getFlagValue(QryColumnVo.FLAG_IS_HIDDEN);
					headerFlagValues[j] = column.getFlagValue(QryColumnVo.FLAG_IS_HTML);
					isNumber[j] = column.getFlagValue(QryColumnVo.FLAG_SHOW_AS_INTEGER);
					j++;

				}


			} else {
				//se inicializa con los nombre de headers de columnas y se itera entre los valores
				if(rowsIterator!=null && rowsIterator.hasNext()) {
					rowShow = ((QryRowShowVo)rowsIterator.next());
					columns = rowShow.getColumnas().iterator();
					boolean idsFlagValues[] = new boolean[rowShow.getColumnas().size()];
					dateFormatValuesBool = new boolean[rowShow.getColumnas().size()];
					boolean flagValues[] = new boolean[rowShow.getColumnas().size()];
					boolean headerFlagValues[] = new boolean[rowShow.getColumnas().size()];
					columnsFilter = new ArrayList<QryColumnFilterVo>();
					// In the fallback path every column counts as visible, and isNumber is still
					// sized from the show columns, so its entries stay false.
					isNumber = new boolean[query.getAllShowColumns().size()];


					while (columns.hasNext()) {
						Object columnValue = columns.next();
						String columnName = BeanUtils.fmtHTMLObject(query.getEnvId(), columnValue).toUpperCase();

						//alias de las columnas que son identificadores
						String idAlias = null;

						if(QueryColumns.COLUMN_PRO_INST_ID.equalsIgnoreCase(columnName)) {
							idAlias = "proInstId";
						} else if(QueryColumns.COLUMN_PRO_ELE_INST_ID.equalsIgnoreCase(columnName)) {
							idAlias = "proEleInstId";
						} else if(QueryColumns.COLUMN_BUS_ENT_ID.equalsIgnoreCase(columnName)) {
							idAlias = "busEntId";
						} else if(QueryColumns.COLUMN_BUS_ENT_INST_ID.equalsIgnoreCase(columnName)) {
							idAlias = "busEntInstId";
						} else if(QueryColumns.COLUMN_BUS_ENT_ADMIN_TYPE.equalsIgnoreCase(columnName)) {
							idAlias = "busEntAdminType";
						} else if(QueryColumns.COLUMN_PRO_ID.equalsIgnoreCase(columnName)) {
							idAlias = "txtProId";
						}

						if(idAlias!=null) {
							idsFlagValues[j] = true;
						}

						//Verifying special cases
						if(QueryColumns.COLUMN_PRO_TITLE.equalsIgnoreCase(columnName)) {
							proTitle = j;
						}

						if(QueryColumns.COLUMN_TSK_TITLE.equalsIgnoreCase(columnName)) {
							tskTitle = j;
						}

						if(QueryColumns.COLUMN_PRO_NAME.equalsIgnoreCase(columnName)) {
							proName = j;
						}

						if(QueryColumns.COLUMN_TSK_NAME.equalsIgnoreCase(columnName)) {
							tskName = j;
						}

						if(QueryColumns.COLUMN_ATT_NAME.equalsIgnoreCase(columnName)) {
							attName = j;
						}

						if(QueryColumns.COLUMN_ATT_LABEL.equalsIgnoreCase(columnName)) {
							attLabel = j;
						}

						if(QueryColumns.COLUMN_ATT_DESC.equalsIgnoreCase(columnName)) {
							attDes = j;
						}

						if(QueryColumns.COLUMN_BUS_ENT_TITLE.equalsIgnoreCase(columnName)) {
							busEntTitle = j;
						}

						if(QueryColumns.COLUMN_BUS_ENT_NAME.equalsIgnoreCase(columnName)) {
							busEntName = j;
						}

						if(QueryColumns.COLUMN_FRM_TITLE.equalsIgnoreCase(columnName)) {
							frmTitle = j;
						}

						if(QueryColumns.COLUMN_FRM_NAME.equalsIgnoreCase(columnName)) {
							frmName = j;
						}

						if(colNames.indexOf(columnName) > -1) {
							int position = colNames.indexOf(columnName);
							columnsFilter.add(j, columnsFilter.get(position));
						} else {
							columnsFilter.add(j, null);
						}

						flagValues[j] = true;
						j++;
					}
				}
			}

			// The field names follow the order of the show columns and are joined with semicolons;
			// for example, columns A, B and C give "A;B;C", which the client splits again.
			fieldNamesArr = new String[query.getShowColumns().size()];

			int fieldPos = 0;
			fieldsNames = "";
			for (QryColumnVo col : query.getShowColumns()) {
				fieldNamesArr[fieldPos] = col.getQryColName();
				fieldPos++;
				if("".equals(fieldsNames)) {
					fieldsNames = col.getQryColName();
				} else {
					fieldsNames = fieldsNames + ";" + col.getQryColName();
				}
			}

			while(rowsItWithMaxCantValues!=null && rowsItWithMaxCantValues.hasNext()) {
				values = rowsItWithMaxCantValues.next();
				Collection<Object> colValues = ((QryRowShowVo)values).getColumnas();

				j = 0;
				boolean right = false;
				Xml xml = new Xml("row");
				xml.addProperty("colNames", (Object) fieldsNames);

				//Indice de la columna en la fila
				int rowsIdCol = 0;
				// r walks the show columns, and rowsIdCol keeps the same position for the stored
				// indexes and per-column flags.
				for(int r=0; r < query.getShowColumns().size(); r++) {

					Object colValue = colValues.toArray()[r];

					// A null cell adds no attribute, so the client cell receives a null value.
					if(colValue==null) {
						j++;
						rowsIdCol++;
						continue;
					}

					String value = colValue.toString();

					j++;

					// A title column whose name column is present is translated with
					// TranslationManager from the name value and this title; without the name
					// column the title is only formatted. Task, entity, form and attribute columns
					// follow the same pattern.
					if(rowsIdCol==proTitle) {
						if(proName!=-1) {
							Object proNameValues = BeanUtils.fmtHTMLObject(
								query.getEnvId(),
								TranslationManager.getProcTitle(
									colValues.toArray()[proName].toString(),
									colValue.toString(),
									query.getEnvId(),
									userData.getLangId()
								),
								"&nbsp;", right
							);

							value = (String)proNameValues;
						} else {
							Object proTitleValues = BeanUtils.fmtHTMLObject(
								query.getEnvId(), colValue,"&nbsp;", right
							);
							value = (String)proTitleValues;

						}
					} else if(rowsIdCol==tskTitle) {
						if(tskName!=-1) {
							Object tskNameValuesHTML = BeanUtils.fmtHTMLObject(
								query.getEnvId(),
								TranslationManager.getTaskTitle(
									colValues.toArray()[tskName].toString(),
									colValue.toString(),
									query.getEnvId(),
									userData.getLangId()
								),
								"&nbsp;", right
							);

							value = (String)tskNameValuesHTML;
						} else {
							Object proTitleValues = BeanUtils.fmtHTMLObject(
								query.getEnvId(), colValue,"&nbsp;", right
							);

							value = (String)proTitleValues;
						}
					} else if(rowsIdCol==busEntTitle) {
						if(busEntName!=-1) {
							Object busEntNameValues = BeanUtils.fmtHTMLObject(query.getEnvId(),
								TranslationManager.getBusEntTitle(colValues.toArray()[busEntName].toString(),
								colValue.toString(), query.getEnvId(), userData.getLangId()),"&nbsp;", right);

							value = (String)busEntNameValues;
						} else {
							Object busEntTitleValues = BeanUtils.fmtHTMLObject(query.getEnvId(), colValue,"&nbsp;", right);
							value = (String)busEntTitleValues;
						}

					} else if(rowsIdCol==frmTitle) {
						if(frmName!=-1) {
							Object frmNameValues = BeanUtils.fmtHTMLObject(query.getEnvId(),
								TranslationManager.getFrmTitle(colValues.toArray()[frmName].toString(),
								colValue.toString(), query.getEnvId(), userData.getLangId()),"&nbsp;", right);

							value = (String)frmNameValues;
						} else {
							Object frmTitleValues = BeanUtils.fmtHTMLObject(query.getEnvId(), colValue,"&nbsp;", right);
							value = (String)frmTitleValues;
						}

					} else if(rowsIdCol==attLabel) {
						if(attName!=-1) {
							Object attNameValues = BeanUtils.fmtHTMLObject(query.getEnvId(),
								TranslationManager.getAttTitle(colValues.toArray()[attName].toString(),
								colValue.toString(), query.getEnvId(), userData.getLangId()),"&nbsp;", right);

							value = (String)attNameValues;
						} else {
							Object attLabelValues = BeanUtils.fmtHTMLObject(query.getEnvId(), colValue,"&nbsp;", right);
							value = (String)attLabelValues;
						}

					} else if(rowsIdCol==attDes) {
						if(attName!=-1) {
							// The attribute description is translated using the attribute name
							// column as its key, whenever that column is present.
							String descToTranslate = colValues.toArray()[attName].toString();
							String valToTranslate = "";
							if(colValue!=null) {
								valToTranslate = colValue.toString();
							}

							Object attDescValues = BeanUtils.fmtHTMLObject(query.getEnvId(),
								TranslationManager.getAttDesc(descToTranslate, valToTranslate, query.getEnvId(),
								userData.getLangId()),"&nbsp;", right);

							value = (String)attDescValues;
						} else {
							Object attDesValues = BeanUtils.fmtHTMLObject(query.getEnvId(), colValue,"&nbsp;", right);
							value = (String)attDesValues;
						}
					} else {
						// All other columns go through formatCellValue with isHeader false, so
						// string values are HTML-escaped.
						value = formatCellValue(colValue, userData, right, dateFormatValuesBool[rowsIdCol], isNumber[rowsIdCol]);
					}

					// A column filter maps a stored value to its display value.
					columnFilter = columnsFilter!=null?columnsFilter.get(rowsIdCol):null;

					if(columnFilter!=null) {
						value = columnFilter.getPossibleValueForId(value);
					}

					rowsIdCol++;
					xml.addProperty(fieldNamesArr[r], (Object) value);
				}
				jsFunction.addChild(xml);
				i++;
				if(i == maxRowsToShow.intValue()+1) {
					break;
				}
			}
		}

		// With a null query the row loop is skipped and the hasInformation line throws, which
		// refresh turns into a null reply.
		jsFunction.addProperty("closeAll", Boolean.valueOf(closeAll));
		jsFunction.addProperty("refreshDate", (Object) lastUpdateDate);
		mustRefresh = true;
		jsFunction.addProperty("hasInformation", Boolean.valueOf(CollectionUtil.notEmpty(query.getPagedData())));
		jsFunction.addProperty("hasMoreInformation", Boolean.valueOf(CollectionUtil.size(query.getPagedData()) > maxRowsToShow.intValue()));

		return jsFunction;
	}

	/**
	 * Formats one grid cell by runtime type. Non-empty strings are HTML-escaped unless isHeader is
	 * true, and empty strings become &nbsp;. Doubles use the environment's numeric format and
	 * separators, or are cut to an int when isNumber is set, so 12.9 becomes 12. Dates use the
	 * environment date format, plus time when dateWithFormate is set. Integers and other types
	 * give the text <UNKNOWN TYPE>.
	 */
	private String formatCellValue(Object value, UserData userData, boolean isHeader, boolean dateWithFormate, boolean isNumber) {

		if(value!=null) {
			if(value instanceof String) {
				if(StringUtil.notEmpty((String)value)) {
					if(isHeader) {
						return value.toString();
					} else {
						return HtmlUtil.escapeHTML((String)value);
					}
				} else {
					return "&nbsp;";
				}

			} else if(value instanceof Double) {
				String numericFormat = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtNumeric");
				// A missing decimal separator, or a missing or empty thousands separator, becomes
				// the '\0' character passed to ApiaTranslator.getDouble.
				char decSeparator = (EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDeimalSep")!=null?EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDeimalSep").charAt(0):'\0');
				char groupSeparator = ((EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtThousSep")==null||EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtThousSep").length()==0)?'\0':EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtThousSep").charAt(0));
				if(!isNumber) {
					String v = ApiaTranslator.getDouble((Double) value, numericFormat, decSeparator, groupSeparator);
					return v;

				} else {
					return String.valueOf(((Double) value).intValue());

				}

			} else if(value instanceof Date) {
				String formatStr = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDate") + (dateWithFormate?" HH:mm:ss":"");
				String rawDate = ApiaTranslator.getDate((Date)value, formatStr);
				return rawDate;
			}

			return "<UNKNOWN TYPE>";

		}

		return "&nbsp";
	}

	/**
	 * Answers the action recorded by action. showInfo and showComments return a row of name and
	 * value cells, and addComment returns an empty row. showHistory returns a row with a title and
	 * the chart URL. It returns null when no widget is loaded, when no flag is set, or when
	 * anything throws.
	 */
	@Override
	public BaseXml generateXml() {
		UserData userData = getUserData();
		if(widget!=null) {
			try {
				if(showInfo) {
					Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
					AjaxRow row = null;

					if(!CollectionUtil.isEmpty(widInformations)) {
						for (WidInformationVo wInfo : widInformations) {
							// Only visible entries are listed. last_update shows lastUpdateDate
							// and source_data shows buildSourceDescription; other entries show
							// their stored description.
							if(wInfo.getWidInfoVisible().intValue() != 1) {
								continue;
							}
							String value = wInfo.getWidInfoDesc();
							String name = wInfo.getWidInfoType();

							if("last_update".equals(name)) {
								name = LabelManager.getName(userData, "lblWidLastUpdate");
								value = lastUpdateDate;
							} else if("source_data".equals(name)) {
								name = LabelManager.getToolTip(userData.getStrLabelSetId(), "lblWidSource");
								value = buildSourceDescription();
							}

							cells.add(new AjaxCell(value).addAProperty("name", name));
							// The row is rebuilt around the same growing cell list at each step,
							// so the last one holds every cell. When no entry is visible the row
							// stays null and the info callback shows its no-information message.
							row = new AjaxRow(cells);
						}
					}
					if(row!=null) {
						row.addProperty("title", (Object) LabelManager.getName(userData, "titWidInfo").replace("<TOK1>", ""));
					}
					return row;

				} else if(showComments) {
					Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
					AjaxRow row = null;

					if(!CollectionUtil.isEmpty(widComments)) {
						for (DshWidCommentVo comment : widComments) {
							String value = comment.getDshWidComment();
							String name = comment.getRegUser();

							cells.add(new AjaxCell(value).addAProperty("name", name));
							row = new AjaxRow(cells);
						}
					} else {
						// An empty row still carries the title, so the comments dialog opens with
						// an empty list.
						row = new AjaxRow();
					}

					// The opening quote goes in through <TOK1> and the closing one is appended, so
					// a widget named Sales gives 'Sales' in the title.
					row.addProperty("title", (Object) (LabelManager.getName(userData, "titWidComments").replace("<TOK1>", "'" + widget.getWidName()) + "'"));

					return row;

				} else if(addComment) {
					return new AjaxRow();

				} else if(showHistory) {
					AjaxRow row = new AjaxRow();
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("action", "generateJFreeChart");
					// The timestamp makes each history URL different, so the browser does not
					// reuse an old chart image.
					params.put("timestamp", new GregorianCalendar().getTimeInMillis()+"");  

					row.addProperty("title", (Object) (LabelManager.getToolTip(userData.getStrLabelSetId(), "tabWidHistoric") +" '"+ widget.getWidName()+"'"));
					row.addProperty("url", (Object) generateAction(params));
					return row;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	/**
	 * Stores a comment from the current user. Double quotes, single quotes, < and > are replaced
	 * by spaces first, so a<b>"c' becomes a b  c followed by a space. The comment joins the
	 * in-memory list before the save call, so it stays in the list even when saving throws. A null
	 * comment throws at replace, and action's catch swallows it.
	 */
	private boolean saveComment(String comment) {
		UserData userData = getUserData();
		comment = comment.replace('"', ' ').replace('\'', ' ').replace('<', ' ').replace('>', ' ');
		try {
			DshWidCommentVo widComment = new DshWidCommentVo();
			widComment.setDshId(getOwner().getDshId());
			widComment.setDshPnlId(getOwner().getDshPnlId());
			widComment.setEnvId(userData.getEnvironmentId());
			widComment.setRegUser(userData.getUserId());
			widComment.setWidId(widId);
			widComment.setDshWidComment(comment);
			widComment.setEntitySyncType(BasicVo.INSERT);

			if(widComments==null) {
				widComments = new ArrayList<DshWidCommentVo>();
			}

			widComments.add(widComment);

			return BIFacade.getInstance().saveWidgetComment(getConnectionApia(), widComment);

		} catch(DogmaException e) {
			String traceMsg = "";
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			traceMsg = sw.toString();
			notifyWidgetError(e.getMessage(), traceMsg);
			return false;
		}
	}

	/**
	 * Removes every comment of this dashboard panel; the in-memory list is emptied only when the
	 * removal succeeds.
	 */
	private void deleteAllComments() {
		UserData userData = getUserData();

		try {
			BIFacade.getInstance().removeAllDshPanelComments(getConnectionApia(), userData.getEnvironmentId(), getOwner().getDshPnlId());
			widComments = new ArrayList<DshWidCommentVo>();

		} catch(DogmaException e) {
			String traceMsg = "";
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			traceMsg = sw.toString();
			notifyWidgetError(e.getMessage(), traceMsg);

		}
	}

	/**
	 * Describes where the widget's data comes from, for the source_data info entry. The checks run
	 * in order: business class source, custom type, query source, cube view source. Any other case
	 * gives an empty string. A DogmaException gives a fixed error text, and other exceptions reach
	 * generateXml.
	 */
	private String buildSourceDescription() {
		UserData userData = getUserData();
		String sourceDescription = "";
		if(widget==null) {
			return sourceDescription;
		}

		try {
			if(widget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_BUS_CLASS_ID.intValue()) {
				Integer classId = widget.getWidSrcId();

				BusClassVo busClass = DesignFacade.getInstance().getBusinessClass(getConnectionApia(), getConnectionBi(), widget.getEnvId(), classId);
				sourceDescription = LabelManager.getName("lblBusClass") + " '" + busClass.getBusClaName() + "'";

			} else if(widget.getWidType().intValue() == WidgetVo.WIDGET_TYPE_CUSTOM_ID.intValue()) {
				sourceDescription = LabelManager.getName("lblCodHtml");

			} else if(widget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_QUERY_ID.intValue()) {
				Integer queryId = widget.getWidSrcId();
				QueryVo queryVo = QueryFacade.getInstance().getQueryVo(getConnectionApia(), widget.getEnvId(), queryId, false);
				sourceDescription = LabelManager.getName("lblUsrQuery") + " '" + queryVo.getQryName() + "'";

			} else if(widget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_CUBE_VIEW_ID.intValue()) {
				String vwLabel = LabelManager.getName("lblVwOfCube");
				Integer cubeId =  widget.getWidSrcId();
				CubeVo cube = BIFacade.getInstance().getCubeById(getConnectionBi(), cubeId);
				CubeViewVo view = BIFacade.getInstance().getCubeView(getConnectionBi(), widget.getWidParId());
				String nameCube = cube.getCubeTitle();

				// Cube titles starting with mnuDw or lblDw are label keys. When the title has an
				// underscore, only the part before it is translated and the rest is kept;
				// otherwise a non-empty environment name is appended after an underscore.
				if(nameCube.startsWith("mnuDw") || nameCube.startsWith("lblDw")) {
					String envName = userData.getEnvironmentName();

					if(nameCube.indexOf("_") > 0) {
						nameCube = LabelManager.getName(nameCube.substring(0,nameCube.indexOf("_"))) + nameCube.substring(nameCube.indexOf("_"),nameCube.length());
					} else if(!"".equals(envName)){
						nameCube = LabelManager.getName(nameCube) + "_" + envName;
					} else {
						nameCube = LabelManager.getName(nameCube);
					}
				}

				// In the view-of-cube label, <TOK1> is replaced by the view name and <TOK2> by the
				// cube name.
				sourceDescription = vwLabel.replaceAll("<TOK1>", view.getVwName()).replaceAll("<TOK2>", nameCube);

			}

			return sourceDescription;

		} catch(DogmaException e) {
			return "Error retrieving data..";

		}
	}

	/**
	 * KPI image width in pixels: 220, or 200 in mobile mode.
	 */
	private int getWidth() {
		int width = 220;

		if(isMobileMode()) {
			width = 200;
		}

		return width;
	}

	/**
	 * KPI image height in pixels: 220 by default and 200 in mobile mode. For KPI type 3 it is the
	 * value font size plus 20, so a size of 40 gives 60. A missing or non-numeric font size is
	 * printed and leaves 220.
	 */
	private int getHeight() {
		int height = 220;

		if(widget==null) {
			return height;
		}

		try {
			if(isMobileMode()) {
				height = 200;
			} else {

				if(WidgetVo.WIDGET_TYPE_KPI_ID.equals(widget.getWidType())) {

					switch (widget.getWidKpiType().intValue()) {
						case 3:
							String valFontSize = widget.getProperties().get("prpValFontSize");
							height = Integer.valueOf(valFontSize).intValue() + 20;

							break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable th) {

		}

		return height;
	}

	/**
	 * Draws the widget's history as a line, 3D column or 2D column chart, choosing Lines when the
	 * widget names no type. Series 0 holds the history. Series 1 holds the target values and is
	 * colored and given a legend only when widViewMeta is 1. Any exception is reported and gives
	 * null; an unrecognized chart type leaves chart null, so it ends the same way.
	 */
	@Override
	public JFreeChart generateJFreeChart() {
		LanrevikChart chart=null;

		String graphType="Lines";
		String xaxis = LabelManager.getName(getUserData().getStrLabelSetId(),"lblDateMuestra");
		String yaxis=LabelManager.getName(getUserData().getStrLabelSetId(),"lblWidValues");
		String graphTitle = "";
		try {

			DefaultCategoryDataset dataset =  buildHistoryDataset();

			if(widget != null  && widget.getWidHisChrtType()!=null){
				graphType = widget.getWidHisChrtType();
			}

			if("Lines".equals(graphType)) {

				chart = ChartUtils.getLineChart(dataset, graphTitle, xaxis, yaxis, true);
				// A dataset with a single category gets black points.
				if(dataset.getColumnCount() == 1){
					((LineChart)chart).setLinePointsColor(Color.BLACK);
				}

				// The legend is read before the default format is applied and added back only when
				// the meta series is shown.
				LegendTitle lt = ((LineChart) chart).getChart().getLegend();
				((LineChart)chart).setApiaDefaultFormat();
				// Colors are hex strings such as #FF8000, read as pairs at positions 1, 3 and 5;
				// that example gives red 255, green 128 and blue 0.
				CategoryItemRenderer renderer = ((LineChart)chart).getChart().getCategoryPlot().getRenderer();
				((LineAndShapeRenderer)renderer).setSeriesPaint(0, new Color(Integer.parseInt(widget.getWidHisChrtColor().substring(1, 3), 16), Integer.parseInt(widget.getWidHisChrtColor().substring(3, 5), 16), Integer.parseInt(widget.getWidHisChrtColor().substring(5, 7), 16)));

				if(widget.getWidViewMeta()!=null && widget.getWidViewMeta().intValue()==1) {
					((LineAndShapeRenderer)renderer).setSeriesPaint(1, new Color(Integer.parseInt(widget.getWidHisMetaColor().substring(1, 3), 16), Integer.parseInt(widget.getWidHisMetaColor().substring(3, 5), 16), Integer.parseInt(widget.getWidHisMetaColor().substring(5, 7), 16)));
					((LineChart)chart).getChart().addLegend(lt);
				}

			} else if("VColumns3D".equals(graphType)) {

				chart = ChartUtils.getBarChart3D( dataset,graphTitle,xaxis,yaxis, PlotOrientation.VERTICAL, true,false, false);
				LegendTitle lt = ((BarChart3D) chart).getChart().getLegend();
				((BarChart3D)chart).setApiaDefaultFormat();
				CategoryItemRenderer renderer = ((BarChart3D)chart).getChart().getCategoryPlot().getRenderer();
				((BarRenderer3D)renderer).setSeriesPaint(0, new Color(Integer.parseInt(widget.getWidHisChrtColor().substring(1, 3), 16), Integer.parseInt(widget.getWidHisChrtColor().substring(3, 5), 16), Integer.parseInt(widget.getWidHisChrtColor().substring(5, 7), 16)));
				if(widget.getWidViewMeta()!=null&&widget.getWidViewMeta().intValue()==1){
					((BarRenderer3D)renderer).setSeriesPaint(1, new Color(Integer.parseInt(widget.getWidHisMetaColor().substring(1, 3), 16), Integer.parseInt(widget.getWidHisMetaColor().substring(3, 5), 16), Integer.parseInt(widget.getWidHisMetaColor().substring(5, 7), 16)));
					((BarChart3D)chart).getChart().addLegend(lt);
				}

			} else if("VColumns2D".equals(graphType)) {

				chart = ChartUtils.getBarChart2D(dataset,graphTitle,xaxis,yaxis, PlotOrientation.VERTICAL, true,false, false);
				LegendTitle lt = ((BarChart2D) chart).getChart().getLegend();
				((BarChart2D)chart).setApiaDefaultFormat();

				CategoryItemRenderer renderer = ((BarChart2D)chart).getChart().getCategoryPlot().getRenderer();
				((BarRenderer)renderer).setSeriesPaint(0, new Color(Integer.parseInt(widget.getWidHisChrtColor().substring(1, 3), 16), Integer.parseInt(widget.getWidHisChrtColor().substring(3, 5), 16), Integer.parseInt(widget.getWidHisChrtColor().substring(5, 7), 16)));

				if(widget.getWidViewMeta()!=null&&widget.getWidViewMeta().intValue()==1) {
					((BarRenderer)renderer).setSeriesPaint(1, new Color(Integer.parseInt(widget.getWidHisMetaColor().substring(1, 3), 16), Integer.parseInt(widget.getWidHisMetaColor().substring(3, 5), 16), Integer.parseInt(widget.getWidHisMetaColor().substring(5, 7), 16)));
					((BarChart2D)chart).getChart().addLegend(lt);
				}
			}
			JFreeChart jChart = chart.getChart();

			return jChart;
		} catch (Exception e) {
			String traceMsg = "";
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			traceMsg = sw.toString();
			notifyWidgetError(e.getMessage(), traceMsg);

		}
		return null;

	}

	/**
	 * Builds the history series, and the target series when widViewMeta is 1. Widgets with refresh
	 * 0 read their history from the database; others use the in-memory map on the VO. Entries are
	 * keyed 1, 2, 3 and so on, and at most widVwCant of them are read. Each category is the
	 * entry's date text.
	 */
	private DefaultCategoryDataset buildHistoryDataset() throws DogmaException {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();

		HashMap history;

		String lblHistoric = LabelManager.getName(getUserData().getStrLabelSetId(),"lblHistoric");
		String lblMeta = LabelManager.getName(getUserData().getStrLabelSetId(),"lblMeta");

		if(widget!=null) {

			if(widget.getWidRefresh().intValue() == 0){
				history = BIFacade.getInstance().getWidgetBDHistory(getConnectionApia(), widget);
			}else{
				history = widget.getHistory();
			}

		}else{
			history = new HashMap();
		}

		for(int j = 1; j <= history.size() && j <= widget.getWidVwCant().intValue(); j++) {

			// Each entry looks like value_day/month/year, with an optional time after a space. The
			// part before the underscore is the value, the date is split on slashes, and the time
			// is cut off the year.
			String d = (String) history.get(j);
			Double value = Double.valueOf(d.split("_")[0]);
			String date = (d.split("_"))[1];
			String day = date.split("/")[0];
			String month = date.split("/")[1];
			String year = date.split("/")[2];

			if(year.indexOf(" ") > 0) {
				year = year.substring(0, year.indexOf(" "));
			}

			Date myDate = com.talvalor.security.util.DateUtil.stringToDate(day, month, year);
			dataset.addValue(value, lblHistoric, date );

			if(widget.getWidViewMeta()!=null&&widget.getWidViewMeta().intValue()==1){
				// The target for each point is found by date through getMetaValue; a missing
				// target adds a null value, which leaves a gap in that series.
				String metaValue = getMetaValue(widget.getWidId(), myDate);
				dataset.addValue(metaValue!=null ? Double.valueOf(metaValue) : null, lblMeta, date );
			}
		}
		return dataset;
	}

	/**
	 * Builds only the target series over the whole history, using each entry's full date and time
	 * as the category label. A date part of 19 characters includes seconds and loses its last 9;
	 * any other length loses 6. Here the date part is read as month first, then day.
	 */
	private DefaultCategoryDataset buildMetaDataset() throws DogmaException {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();

		HashMap history;

		String lblMeta = LabelManager.getName(getUserData().getStrLabelSetId(),"lblMeta");

		if(widget!=null) {
			if(widget.getWidRefresh().intValue() == 0){
				history = BIFacade.getInstance().getWidgetBDHistory(getConnectionApia(), widget);
			}else{
				history = widget.getHistory();
			}
		}else{
			history = new HashMap();
		}

		for(int j = 1; j <= history.size() ; j++) {
			String d = (String) history.get(j);
			Double value = Double.valueOf(d.split("_")[0]);
			String dateFull = (d.split("_"))[1];
			int hasSeconds = 1;
			String date = null;

			if(dateFull.length() == 19) {
				date = dateFull.substring(0, (dateFull.length() - 9));
			} else {
				date = dateFull.substring(0, (dateFull.length() - 6));
				hasSeconds = 0;
			}

			String month = date.split("/")[0];
			String day = date.split("/")[1];
			String year = date.split("/")[2];

			Date myDate = com.talvalor.security.util.DateUtil.stringToDate(month, day, year);

			// The time is the part after the space in the entry's date text; the hours and minutes
			// are set on the date, and seconds only when present.
			String time = ((String) history.get((j))).split("_")[1].split(" ")[1];
			Integer hours = Integer.valueOf(time.split(":")[0]);
			Integer minutes = Integer.valueOf(time.split(":")[1]);

			myDate.setHours(hours);
			myDate.setMinutes(minutes);

			if(hasSeconds!=0) {
				Integer seconds = Integer.valueOf(time.split(":")[2]);
				myDate.setSeconds(seconds);
			}

			String xValue = formatDateTime(myDate);
			dataset.addValue(Double.valueOf(getMetaValue(widget.getWidId(), myDate)), lblMeta, xValue  );
		}
		return dataset;
	}

	/**
	 * Formats a date as day/month/year hour:minute:second, padding the time fields to two digits
	 * and leaving day and month unpadded; 7 h 5 min 30 s gives 07:05:30, and the first month
	 * prints as 1.
	 */
	private String formatDateTime(Date date) {
		String ret = "";
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(date);
		String month = "";
		String day = "";
		String year = "";
		String hour;
		if(cal.get(GregorianCalendar.HOUR_OF_DAY) < 10) {
			hour = "0"+cal.get(GregorianCalendar.HOUR_OF_DAY);
		} else {
			hour = cal.get(GregorianCalendar.HOUR_OF_DAY)+"";
		}

		String minute;
		if(cal.get(GregorianCalendar.MINUTE) < 10) {
			minute = "0"+cal.get(GregorianCalendar.MINUTE);
		} else {
			minute = cal.get(GregorianCalendar.MINUTE)+"";
		}

		String second;
		if(cal.get(GregorianCalendar.SECOND) < 10) {
			second = "0"+cal.get(GregorianCalendar.SECOND);
		} else {
			second = cal.get(GregorianCalendar.SECOND)+"";
		}

		month = (cal.get(GregorianCalendar.MONTH)+1)+"";
		day = cal.get(GregorianCalendar.DAY_OF_MONTH)+"";
		year = cal.get(GregorianCalendar.YEAR)+"";
		ret = day+"/"+month+"/"+year+" "+hour+":"+minute+":"+second;

		return ret;
	}

	/**
	 * Reads the target settings from widMetaParams and asks WidgetMetaFinder for the target
	 * matching the date's year, month or day. The settings are table, value column, date column,
	 * condition, multiplier and date letters, separated by #. An empty multiplier means 1. The
	 * letters Y, M and D switch on matching by year, month and day. The text needs at least six
	 * fields. The result is the value as text, or null when none is found.
	 */
	public String getMetaValue(Integer widId, Date date){
		if(widget.getWidViewMeta() != null && widget.getWidViewMeta().intValue() == 1) {
			String metaParams = widget.getWidMetaParams();
			if(metaParams != null && !"".equals(metaParams)){
				String[] params = metaParams.split("#");
				widget.setMetaTableName(params[0]);
				widget.setMetaColValue(params[1]);
				widget.setMetaColDte(params[2]);
				widget.setMetaCondition(params[3]);

				if(params[4] != null && !"".equals(params[4])) {
					widget.setMetaMultiplier(Integer.valueOf(params[4]));
				} else {
					widget.setMetaMultiplier(Integer.valueOf(1));
				}

				String dateType = params[5];
				// These flags are only ever set to true here, so a letter seen once keeps its flag
				// for the widget's lifetime.
				if(dateType.contains("Y")){
					widget.setMetaByYear(true);
				}

				if(dateType.contains("M")){
					widget.setMetaByMonth(true);
				}

				if(dateType.contains("D")){
					widget.setMetaByDay(true);
				}
			}
		}

		WidgetMetaFinder finder = new WidgetMetaFinder();
		Integer year = null;
		Integer month = null;
		Integer day = null;
		// Date.getYear counts from 1900 and getMonth from 0, hence the corrections; a null part
		// leaves that part unconstrained for the finder.
		if(widget.isMetaByYear()){
			year = date.getYear() + 1900;
		}
		if(widget.isMetaByMonth()){
			month = (date.getMonth() + 1);
		}
		if(widget.isMetaByDay()){
			day = date.getDate();
		}

		Double metaValue = finder.executeWidgetMetaFinder(widget, year, month, day);

		if(metaValue != null){
			return metaValue.toString();
		}

		return null;
	}

	/**
	 * Builds the same kind of query URL, of type "Q", that writeJS uses for the open-query tabs,
	 * here for the given id.
	 */
	public String createQueryUrl(Integer fncId) {
		return SecurityFacade.getInstance().createUrlQuery("Q",fncId);
	}

	@Override
	public Collection<RssItem> generateRssInformation() {
		return null;
	}
}
