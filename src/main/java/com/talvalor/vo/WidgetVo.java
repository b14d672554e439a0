package com.talvalor.vo;

import biz.lanrevik.sdk.util.ClassUtil;

import com.talvalor.Parameters;
import com.talvalor.vo.gen.AbstractWidgetVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

public class WidgetVo extends AbstractWidgetVo {
    private static final long serialVersionUID = 5955939586454421976L;
    /**
     * These are character positions in the widFlags string, not bit masks. Changing a number
     * re-maps every stored flag value.
     */
    public static final int FLAG_NOTIFY_ADMIN=0;
    public static final int FLAG_VIEW_GRID=1;
    public static final int FLAG_VIEW_CHART=2;
    public static final int FLAG_GLOBAL_SCH_EXECUTION=3;
	
    //Widget types
    public static final Integer WIDGET_TYPE_KPI_ID = 1;
    public static final String WIDGET_TYPE_KPI_NAME = "KPI";
    public static final Integer WIDGET_TYPE_CUBE_ID = 2;
    /**
     * Label-based names are looked up once, when the class is initialised. Later label changes are
     * not reflected in these constants.
     */
    public static final String WIDGET_TYPE_CUBE_NAME = LabelManager.getName("lblCube");
    public static final Integer WIDGET_TYPE_QUERY_ID = 3;
    public static final String WIDGET_TYPE_QUERY_NAME = LabelManager.getName("lblQry");
    public static final Integer WIDGET_TYPE_CUSTOM_ID = 4;
    public static final String WIDGET_TYPE_CUSTOM_NAME = "Custom";
    
    //KPI types
    public static final int WIDGET_KPI_TYPE_GAUGE_VELOCIMETER_ID = 1;
    public static final String WIDGET_KPI_TYPE_GAUGE_VELOCIMETER_NAME = LabelManager.getName("lblGaugeVelocimeter");
    public static final int WIDGET_KPI_TYPE_GAUGE_OXFORD_ID = 2;
    public static final String WIDGET_KPI_TYPE_GAUGE_OXFORD_NAME = LabelManager.getName("lblGaugeOxford");
    public static final int WIDGET_KPI_TYPE_COUNTER_ID = 3;
    public static final String WIDGET_KPI_TYPE_COUNTER_NAME = LabelManager.getName("lblCounter");
    public static final int WIDGET_KPI_TYPE_TRAFFIC_LIGHT_ID = 4;
    public static final String WIDGET_KPI_TYPE_TRAFFIC_LIGHT_NAME = LabelManager.getName("lblSemaphore");
    public static final int WIDGET_KPI_TYPE_THERMOMETER_ID = 5;
    public static final String WIDGET_KPI_TYPE_THERMOMETER_NAME = LabelManager.getName("lblThermometer");
    public static final int WIDGET_KPI_TYPE_SCALE_ID = 6;
    public static final String WIDGET_KPI_TYPE_SCALE_NAME = LabelManager.getName("lblScale");
    public static final int WIDGET_KPI_TYPE_RING_ID = 7;
    public static final String WIDGET_KPI_TYPE_RING_NAME = LabelManager.getName("lblRingIndicator");

    //Source types
    public static final Integer WIDGET_SRC_TYPE_CUBE_VIEW_ID = 1;
	public static final String WIDGET_SRC_TYPE_CUBE_VIEW_NAME = LabelManager.getName("lblCubeView");
	public static final Integer WIDGET_SRC_TYPE_BUS_CLASS_ID = 2;
	public static final String WIDGET_SRC_TYPE_BUS_CLASS_NAME = LabelManager.getName("lblBusClass");
	public static final Integer WIDGET_SRC_TYPE_QUERY_ID = 3;
	public static final String WIDGET_SRC_TYPE_QUERY_NAME = LabelManager.getName("lblUsrQuery");
	public static final Integer WIDGET_SRC_TYPE_CUST_ID = 4;
	public static final Integer WIDGET_SRC_TYPE_URL_ID = 5;
	public static final Integer WIDGET_SRC_TYPE_QUERY_SQL_ID = 6;
	public static final String WIDGET_SRC_TYPE_QUERY_SQL_NAME = LabelManager.getName("lblSQLQuery");
	
	//Refresh time
	public static final Integer WIDGET_REF_TIME_SEC = 1;
	public static final Integer WIDGET_REF_TIME_MIN = 2;
	public static final Integer WIDGET_REF_TIME_HOR = 3;
	
	//Refresh time names
	public static final String WIDGET_REF_TIME_SEC_NAME = LabelManager.getName("lblTimeSec");
	public static final String WIDGET_REF_TIME_MIN_NAME = LabelManager.getName("lblTimeMin");
	public static final String WIDGET_REF_TIME_HOR_NAME = LabelManager.getName("lblTimeHor");
	
	//Multiplier
	public static final String WIDGET_MULTIPLIER_0_001 = "0.001";
	public static final String WIDGET_MULTIPLIER_0_01 = "0.01";
	public static final String WIDGET_MULTIPLIER_0_1 = "0.1";
	public static final String WIDGET_MULTIPLIER_1 = "1";
	public static final String WIDGET_MULTIPLIER_10 = "10";
	public static final String WIDGET_MULTIPLIER_100 = "100";
	public static final String WIDGET_MULTIPLIER_1K = "1K";
	public static final String WIDGET_MULTIPLIER_10K = "10K";
	
	//Image 
	public final static String WIDGET_GAUGE_SRC_IMAGE = Parameters.ROOT_PATH+"/images/dashboard/gauge.gif";
    public static final Integer WIDGET_GAUGE_ID = 1;
    
    /**
     * Cube and query widgets point to the same image files.
     */
    public static final String WIDGET_CUBE_SRC_IMAGE = Parameters.ROOT_PATH+"/images/dashboard/query.png";
    public static final String WIDGET_CUBE_TABLE_SRC_IMAGE = Parameters.ROOT_PATH+"/images/dashboard/tableQuery.png";
    public static final Integer WIDGET_CUBE_ID = 2;
    
    public final static String WIDGET_QUERY_SRC_IMAGE = Parameters.ROOT_PATH+"/images/dashboard/query.png";
    public final static String WIDGET_QUERY_TABLE_SRC_IMAGE = Parameters.ROOT_PATH+"/images/dashboard/tableQuery.png";
    public static final Integer WIDGET_QUERY_ID = 3;
    
    public final static String WIDGET_CHART_SRC_IMAGE = Parameters.ROOT_PATH+"/images/dashboard/chart.png";
    
    //Buttons
    public final static String WIDGET_PRP_BTN_CHILDS = "btnChilds";
    public final static String WIDGET_PRP_BTN_HIST = "btnHist";
    public final static String WIDGET_PRP_BTN_INFO = "btnInfo";
    public final static String WIDGET_PRP_BTN_COMMENTS = "btnComm";
    public final static String WIDGET_PRP_BTN_UPDATE = "btnUpd";
    public final static String WIDGET_PRP_BTN_OPEN_QRY = "btnOpenQry";
    public final static String WIDGET_PRP_BTN_OPEN_CBE = "btnOpenCbe";
    public final static String WIDGET_PRP_BTN_OPEN_OTH_CBE = "btnOpenOthCbe";
    public final static String WIDGET_PRP_BTN_OPEN_OTH_QRY = "btnOpenOthQry";
    
    //Properties
    public final static String WIDGET_PRP_OTH_CBE_ID = "prpOthCbeId";
    public final static String WIDGET_PRP_OTH_CBE_VW_ID = "prpOthCbeVwId";
    public final static String WIDGET_PRP_OTH_QRY_ID = "prpOthQryId";
    public final static String WIDGET_PRP_CUSTOMIZED = "prpCustomized";
    public final static String WIDGET_PRP_VAL_FONT_SIZE = "prpValFontSize";
    public final static String WIDGET_PRP_SCALE_FONT_SIZE = "prpScaFontSize";
    public final static String WIDGET_PRP_BACKGROUND_COLOR = "prpBackgColor";
    public final static String WIDGET_PRP_BACKGROUND_COLOR_HEX = "prpBackgColorHex";
    public final static String WIDGET_PRP_POINTER_COLOR = "prpPointerColor";
    public final static String WIDGET_PRP_POINTER_COLOR_HEX = "prpPointerColorHex";
    public final static String WIDGET_PRP_VAL_COLOR = "prpValColor";
    public final static String WIDGET_PRP_VAL_COLOR_HEX = "prpValColorHex";
    public final static String WIDGET_PRP_NO_VAL_COLOR = "prpNoValColor";
    public final static String WIDGET_PRP_NO_VAL_COLOR_HEX = "prpNoValColorHex";
    public final static String WIDGET_PRP_VAL_TYPE = "prpValType";
    public final static String WIDGET_PRP_VAL_DECIMALS = "prpValDecimals";
    public final static String WIDGET_PRP_BORDER = "prpBorder";
    public final static String WIDGET_PRP_QRY_VIEW_TYPE = "prpQryVwType";
    public final static String WIDGET_PRP_QRY_CHART_ID = "prpQryChtId";
    public final static String WIDGET_PRP_CBE_VIEW_TYPE = "prpCbeVwType";
    public final static String WIDGET_PRP_VAL_RING_ANCHOR = "prpRingAnchor";
    
    //Properties values
    public final static String WIDGET_PRP_VALUE_TRUE = "1";
    public final static String WIDGET_PRP_VALUE_FALSE = "0";
    /**
     * The query view modes are stored as strings in the properties map under
     * WIDGET_PRP_QRY_VIEW_TYPE.
     */
    public final static String WIDGET_QRY_VIEW_CHART = "0";
    public final static String WIDGET_QRY_VIEW_TABLE = "1";
    public final static String WIDGET_QRY_VIEW_BOTH = "2";
    
    /**
     * The cube view modes use the same "0" and "1" codes as the query chart and table modes.
     */
    public final static String WIDGET_CBE_VIEW_CHART = "0";
    public final static String WIDGET_CBE_VIEW_TABLE = "1";

    public static final String WIDGET_PROP_VIEW_NAME = "propViewName";
    public static final String WIDGET_PROP_VIEW_DESC = "propViewDesc";
    public static final String WIDGET_PROP_VIEW_BORDER = "propViewBorder";
    
    public static final String WIDGET_PROP_VIEW_TIMER = "propViewTimer";
    public static final String WIDGET_PROP_VIEW_BTN_CHILDS = "propViewBtnChilds";
    public static final String WIDGET_PROP_VIEW_BTN_HISTORY = "propViewBtnHistory";
    public static final String WIDGET_PROP_VIEW_BTN_REFRESH = "propViewBtnRefresh";
    public static final String WIDGET_PROP_VIEW_BTN_COMMENTS = "propViewBtnComments";
    public static final String WIDGET_PROP_VIEW_BTN_INFO = "propViewBtnInfo";
    
    public static final String WIDGET_PROP_ORDER = "propOrder";
    public static final String WIDGET_PROP_WIDTH = "propWidth";
    public static final String WIDGET_PROP_HEIGHT = "propHeight";
    public static final String WIDGET_PROP_X = "propX";
    public static final String WIDGET_PROP_Y = "propY";

    public static final String WIDGET_CUBE_VIEW_MODE = "propCbeViewMode";
    
    public static final String WIDGET_PRP_NAME = "prpName";
    public static final String WIDGET_PRP_VALUE = "prpValue";

    public static final String WIDGET_VALUE_NAME = "value";
    
    private boolean inDashboard;
    private boolean seeTitle;
    private boolean seeBorder;
    
    private boolean seeTimer;
    private boolean seeBtnChilds;
    private boolean seeBtnHistory;
    private boolean seeBtnRefresh;
    private boolean seeBtnComments;
    private boolean seeBtnInfo;
    
    private String cbeViewMode;
    
    private Double posX, posY, width, height;
    private Date nextExecution = null;
    private String executionNode = null;
    private boolean widKpiZoneChanged = false;
    
    //Manage properties
    private HashMap<String,String> properties = null;
    
    //Auxiliary table info
    private String metaTableName = null;
    private String metaColValue = null;
	private String metaColDte = null;
	private String metaCondition = null;
	private Integer metaMultiplier = null;
	private boolean metaByYear = false;
	private boolean metaByMonth = false;
	private boolean metaByDay = false;
    
    Collection<WidKpiZoneVo> zones = new ArrayList<WidKpiZoneVo>();
    String srcParams = null;
    HashMap<Integer, String> history = new HashMap<Integer, String>();
    String widHtmlCod = null;
    String periodicity = null;
    
    String sqlQuery = "";
    Integer sqlQueryDbConId = null;
    
    //Other attributes
    String actualUser = "";
    
    /**
     * @return the zones
     */
    public Collection<WidKpiZoneVo> getZones() {
		return zones;
	}

	/**
	 * @param zones the zones to set
	 */
	public void setZones(Collection<WidKpiZoneVo> zones) {
		this.zones = zones;
	}

	/**
     * Get string type name
     * @param objectId
     * @return
     */
    public String getWidTypeName(Integer objectId){
    	// The Integer constants are compared through intValue() because == on two Integer objects
    	// compares references. widType must be set here, unlike in getWidCompleteType. An unknown
    	// id gives an empty string.
    	if (this.getWidType().intValue()==WIDGET_TYPE_KPI_ID.intValue()){
    		return WIDGET_TYPE_KPI_NAME;
    	}
    	else if (this.getWidType().intValue()==WIDGET_TYPE_CUBE_ID.intValue()){
    		return WIDGET_TYPE_CUBE_NAME;
    	}
    	else if (this.getWidType().intValue()==WIDGET_TYPE_QUERY_ID.intValue()){
    		return WIDGET_TYPE_QUERY_NAME;
    	}
    	else if (this.getWidType().intValue()==WIDGET_TYPE_CUSTOM_ID.intValue()){
    		return WIDGET_TYPE_CUSTOM_NAME;
    	}
    	return "";
    }
    
    public String toXml(){
    	StringBuffer s = new StringBuffer();
    	s.append("\n\t\t<widget");
    	// Values are inserted as they are. A null field appears as the text "null".
    	s.append(" id=\""+this.getWidId()+"\"");
		s.append(" name=\""+escapeXmlAttr(this.getWidName())+"\"");
		s.append(" description=\""+escapeXmlAttr(this.getWidDesc())+"\"");
		s.append(" typeDesc=\""+this.getWidCompleteType()+"\"");
		s.append(" type=\""+this.getWidType()+"\"");
		s.append(" kpiType=\""+this.getWidKpiType()+"\"");
		s.append(" kpiStyle=\""+this.getWidKpiStyle()+"\"");
		
		s.append(" seeTitle=\""+this.isSeeTitle()+"\"");
		s.append(" seeBorder=\""+this.isSeeBorder()+"\"");
		s.append(" seeTimer=\""+this.isSeeTimer()+"\"");
		s.append(" seeBtnChilds=\""+this.isSeeBtnChilds()+"\"");
		s.append(" seeBtnHistory=\""+this.isSeeBtnHistory()+"\"");
		s.append(" seeBtnRefresh=\""+this.isSeeBtnRefresh()+"\"");
		s.append(" seeBtnComments=\""+this.isSeeBtnComments()+"\"");
		s.append(" seeBtnInfo=\""+this.isSeeBtnInfo()+"\"");
		s.append(" viewMode=\""+this.getCbeViewMode()+"\"");
		
		// Position and size are written only for widgets placed in a dashboard. Otherwise the
		// inDashboard attribute is left out rather than written as false.
		if (isInDashboard()){
			s.append(" inDashboard=\""+this.isInDashboard()+"\"");
			s.append(" x=\""+this.getPosX()+"\"");
			s.append(" y=\""+this.getPosY()+"\"");
			s.append(" width=\""+this.getWidth()+"\"");
			s.append(" height=\""+this.getHeight()+"\"");
    	}
		
		s.append("/>");
		return s.toString();
	}

	private static String escapeXmlAttr(String v){
		if (v==null){
			return "null";
		}
		return v.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}
    
    /**
	 * @return the height
	 */
	public Double getHeight() {
		return height;
	}

	/**
	 * @param height the height to set
	 */
	public void setHeight(Double height) {
		this.height = height;
	}

	/**
	 * @return the inDashboard
	 */
	public boolean isInDashboard() {
		return inDashboard;
	}

	/**
	 * @param inDashboard the inDashboard to set
	 */
	public void setInDashboard(boolean inDashboard) {
		this.inDashboard = inDashboard;
	}

	/**
	 * @return the posX
	 */
	public Double getPosX() {
		return posX;
	}

	/**
	 * @param posX the posX to set
	 */
	public void setPosX(Double posX) {
		this.posX = posX;
	}

	/**
	 * @return the posY
	 */
	public Double getPosY() {
		return posY;
	}

	/**
	 * @param posY the posY to set
	 */
	public void setPosY(Double posY) {
		this.posY = posY;
	}

	/**
	 * @return the seeTitle
	 */
	public boolean isSeeTitle() {
		return seeTitle;
	}

	/**
	 * @param seeTitle the seeTitle to set
	 */
	public void setSeeTitle(boolean seeTitle) {
		this.seeTitle = seeTitle;
	}

	/**
	 * @return the width
	 */
	public Double getWidth() {
		return width;
	}

	/**
	 * @param width the width to set
	 */
	public void setWidth(Double width) {
		this.width = width;
	}
	
    public String getWidCompleteType(){
    	String name = "";
    	if (this.getWidType()==null){
    		return name;
    	}
    	// KPI widgets get their subtype appended, as in "KPI - " followed by the counter label for
    	// kpiType 3. A null or unmatched subtype leaves just the KPI name. A null widType gives an
    	// empty string.
    	if (this.getWidType().intValue()==WIDGET_TYPE_KPI_ID.intValue()){
    		name = WIDGET_TYPE_KPI_NAME;
    		if (this.getWidKpiType()!=null){
    			if (this.getWidKpiType().intValue()==WIDGET_KPI_TYPE_GAUGE_VELOCIMETER_ID){
    				name+=" - "+WIDGET_KPI_TYPE_GAUGE_VELOCIMETER_NAME;
    			}
    			else if (this.getWidKpiType().intValue()==WIDGET_KPI_TYPE_GAUGE_OXFORD_ID){
    				name+=" - "+WIDGET_KPI_TYPE_GAUGE_OXFORD_NAME;
    			}
    			else if (this.getWidKpiType().intValue()==WIDGET_KPI_TYPE_COUNTER_ID){
    				name+=" - "+WIDGET_KPI_TYPE_COUNTER_NAME;
    			}
    			else if (this.getWidKpiType().intValue()==WIDGET_KPI_TYPE_TRAFFIC_LIGHT_ID){
    				name+=" - "+WIDGET_KPI_TYPE_TRAFFIC_LIGHT_NAME;
    			}
    			else if (this.getWidKpiType().intValue()==WIDGET_KPI_TYPE_THERMOMETER_ID){
    				name+=" - "+WIDGET_KPI_TYPE_THERMOMETER_NAME;
    			}
    			else if (this.getWidKpiType().intValue()==WIDGET_KPI_TYPE_SCALE_ID){
    				name+=" - "+WIDGET_KPI_TYPE_SCALE_NAME;
    			}
    		}
    	}
    	else if (this.getWidType().intValue()==WIDGET_TYPE_CUBE_ID.intValue()){
    		name = WIDGET_TYPE_CUBE_NAME;
    	}
    	else if (this.getWidType().intValue()==WIDGET_TYPE_QUERY_ID.intValue()){
    		name = WIDGET_TYPE_QUERY_NAME;
    	}
    	else if (this.getWidType().intValue()==WIDGET_TYPE_CUSTOM_ID.intValue()){
    		name = WIDGET_TYPE_CUSTOM_NAME;
    	}
    	return name;
    }
    
   
    
	/**
	 * @return the properties
	 */
	public HashMap<String, String> getProperties() {
		// Returns null until loadProperties has run. Otherwise it returns the live map, not a
		// copy.
		return properties;
	}
	
	public boolean containsZone(WidKpiZoneVo wkzv){
		if (getZones()!=null && getZones().size()>0){
			for(WidKpiZoneVo vo: zones){
				// Zones count as equal when only their min and max bounds match. Color and alpha
				// are ignored, so a recolored zone with the same range is reported as already
				// present.
				if (ClassUtil.equals(vo.getWidZneMin(), wkzv.getWidZneMin()) && ClassUtil.equals(vo.getWidZneMax(), wkzv.getWidZneMax())){
					return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * @return the srcParams
	 */
	public String getSrcParams() {
		return srcParams;
	}

	/**
	 * @param srcParams the srcParams to set
	 */
	public void setSrcParams(String srcParams) {
		this.srcParams = srcParams;
	}

	/**
	 * @return the history
	 */
	public HashMap<Integer,String> getHistory()
	{
		return history;
	}
	
	
	
	/**
	 * Load properties from string
	 */
	public void loadProperties(){
		// This replaces the map on every call, so edits made through getProperties are lost on
		// reload. An empty or null widProperties leaves an empty map.
		properties = new HashMap<String, String>();
		if (this.getWidProperties()!=null && !"".equals(this.getWidProperties())){
			// widProperties is parsed as "key=value;key=value". An entry without '=' throws
			// ArrayIndexOutOfBoundsException. With a second '=', only the text between the first
			// and second '=' is kept as the value. A repeated key keeps its last value.
			String[] rows = this.getWidProperties().split(";");
			for (int i=0 ; i<rows.length ; i++){
				String[] row = rows[i].split("=", -1);
				properties.put(row[0], row[1]);
			}
		}
	}
	
	/**
	 * Load zones in a string
	 * @return
	 */
	public String getZonesForDrawWidget(){
		String str = "";
		if (this.getZones()!=null){
			for (WidKpiZoneVo z : this.getZones()){
				// Zone min and max must be set, since toString is called on them directly.
				String min = z.getWidZneMin().toString();
				String max = z.getWidZneMax().toString();
				String color = z.getWidZneColor();
				String alpha = z.getWidZneAlpha()!=null?z.getWidZneAlpha().toString():"";
				String rgb = "";
				
				if (color!=null && !"".equals(color)){
					rgb = toRgb(color);
				}
				
				if ("".equals(str)){
					// Each zone is encoded as min-max-rgb-alpha, with zones joined by ';'. For
					// example, min 0, max 50, color "#FF0000" and alpha 0.5 give
					// "0-50-rgb(255,0,0)-0.5". A missing color or alpha leaves its segment empty,
					// as in "0-50--".
					str += min+"-"+max+"-"+rgb+"-"+alpha;
				}
				else{
					str += ";"+min+"-"+max+"-"+rgb+"-"+alpha;
				}
			}
		}
		return str;
	}
	
	private String toRgb(String color){
		// This expects "#RRGGBB", with the hex pairs at offsets 1-2, 3-4 and 5-6. For example,
		// "#1A2B3C" gives "rgb(26,43,60)". A shorter string throws
		// StringIndexOutOfBoundsException.
		int red = Integer.parseInt(color.substring(1, 3), 16);
		int green = Integer.parseInt(color.substring(3, 5), 16);
		int blue = Integer.parseInt(color.substring(5, 7), 16);
		return "rgb("+red+","+green+","+blue+")";
	}
	
	private int hexPairValue(char msb, char lsb) {
	    return hexDigitValue(msb) * 16 + hexDigitValue(lsb);
	}

	private int hexDigitValue(char c) {
	    return (c < 'A' ? c - '0' : c - 'A' + 10);
	}
	
	
	/**
	 * @param history the history to set
	 */
	public void setHistory(HashMap<Integer,String> history)
	{
		this.history = history;
	}

	/**
	 * @return the widHtmlCod
	 */
	public String getWidHtmlCod() {
		// Only the returned copy is stripped. The stored field keeps its comments and line feeds,
		// so the setter and getter do not round-trip.
		return removeNewLines(removeComments(widHtmlCod));
	}

	/**
	 * @param widHtmlCod the widHtmlCod to set
	 */
	public void setWidHtmlCod(String widHtmlCod) {
		this.widHtmlCod = widHtmlCod;
	}
	
	/**
	 * Removes the line feeds from the given html
	 */
	public String removeNewLines(String html){
		if (html!=null){
			// Only "\n" is removed, so a "\r" from Windows line endings stays in the text.
			html = html.replaceAll("\n", "");
		}
		return html;
	}
	
	/**
	 * Removes the html comments from the given html
	 */
	public String removeComments(String html){
		if (html!=null){
			int from = html.indexOf("<!--");
			while (from >=0){
				// Each pass cuts from the first "<!--" through the end of the next "-->". The +3
				// skips the closing marker. The search then restarts on the shortened text until
				// no opening marker remains, or one remains with no closing marker after it. For
				// example, "a<!--x-->b<!--y-->c" becomes "ac" after two passes.
				int to = html.indexOf("-->", from+4);
				if (to<0){
					break;
				}
				html = html.substring(0, from) + html.substring(to+3, html.length());
				from = html.indexOf("<!--");
			}
		}
		return html;
	}
	
	public String getPeriodicity() {
		return periodicity;
	}

	public void setPeriodicity(String periodicity) {
		this.periodicity = periodicity;
	}

	/**
	 * @return the seeBorder
	 */
	public boolean isSeeBorder() {
		return seeBorder;
	}

	/**
	 * @param seeBorder the seeBorder to set
	 */
	public void setSeeBorder(boolean seeBorder) {
		this.seeBorder = seeBorder;
	}

	/**
	 * @return the seeBtnChilds
	 */
	public boolean isSeeBtnChilds() {
		return seeBtnChilds;
	}

	/**
	 * @param seeBtnChilds the seeBtnChilds to set
	 */
	public void setSeeBtnChilds(boolean seeBtnChilds) {
		this.seeBtnChilds = seeBtnChilds;
	}

	/**
	 * @return the seeBtnHistory
	 */
	public boolean isSeeBtnHistory() {
		return seeBtnHistory;
	}

	/**
	 * @param seeBtnHistory the seeBtnHistory to set
	 */
	public void setSeeBtnHistory(boolean seeBtnHistory) {
		this.seeBtnHistory = seeBtnHistory;
	}

	/**
	 * @return the seeBtnRefresh
	 */
	public boolean isSeeBtnRefresh() {
		return seeBtnRefresh;
	}

	/**
	 * @param seeBtnRefresh the seeBtnRefresh to set
	 */
	public void setSeeBtnRefresh(boolean seeBtnRefresh) {
		this.seeBtnRefresh = seeBtnRefresh;
	}

	/**
	 * @return the nextExecution
	 */
	public Date getNextExecution() {
		return nextExecution;
	}

	/**
	 * @param nextExecution the nextExecution to set
	 */
	public void setNextExecution(Date nextExecution) {
		this.nextExecution = nextExecution;
	}
	
	/**
	 * Formats the hour and minute of the given date
	 * @param date
	 * @return
	 */
	public String getHourMinute(Date date){
		if (date!=null){
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			// HOUR_OF_DAY gives 24-hour time in the default time zone. Both parts are zero-padded
			// to two digits, so 9:05 gives "09", then the separator, then "05". A null date gives
			// an empty string.
			String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
			String min = String.valueOf(c.get(Calendar.MINUTE));
			if (hour.length()==1){
				hour = "0"+hour;
			}
			if (min.length()==1){
				min = "0"+min;
			}
			return hour+Parameters.TIME_SEPARATOR+min;
		}
		return "";	
	}

	/**
	 * @return the cbeViewMode
	 */
	public String getCbeViewMode() {
		return cbeViewMode;
	}

	/**
	 * @param cbeViewMode the cbeViewMode to set
	 */
	public void setCbeViewMode(String cbeViewMode) {
		this.cbeViewMode = cbeViewMode;
	}

	/**
	 * @return the seeBtnComments
	 */
	public boolean isSeeBtnComments() {
		return seeBtnComments;
	}

	/**
	 * @param seeBtnComments the seeBtnComments to set
	 */
	public void setSeeBtnComments(boolean seeBtnComments) {
		this.seeBtnComments = seeBtnComments;
	}

	/**
	 * @return the seeBtnInfo
	 */
	public boolean isSeeBtnInfo() {
		return seeBtnInfo;
	}

	/**
	 * @param seeBtnInfo the seeBtnInfo to set
	 */
	public void setSeeBtnInfo(boolean seeBtnInfo) {
		this.seeBtnInfo = seeBtnInfo;
	}

	/**
	 * @return the seeTimer
	 */
	public boolean isSeeTimer() {
		return seeTimer;
	}

	/**
	 * @param seeTimer the seeTimer to set
	 */
	public void setSeeTimer(boolean seeTimer) {
		this.seeTimer = seeTimer;
	}
	
	/**
     * Gets the flag at the indicated position in the string. The defaul is false
     * @param flagIndex The index in the string for the asked flag
     * @return The boolean value for the flag
     */
    public boolean getWidFlags(int flagIndex) {
        // Reads the inherited flag string, one character per FLAG_* position.
        return getWidFlags(getWidFlags(),flagIndex);
    }
    
    /**
     * Sets the flags at the indicated position in the string. The defaul is false
     * @param flagIndex The reference position for the flag that will be added/updated
     * @param value the boolean to set in this flag
     */
    public void setWidFlags(int flagIndex,boolean value) {
        // This reads the raw string through super, because the getWidFlags overloads here take an
        // index and return a boolean.
        String refFlags = super.getWidFlags();
        String val = value?"1":"0";
        // With no stored flags, this builds flagIndex+1 zeros so that the target position exists.
        // For example, index 2 and true gives "000", then "001".
        if (refFlags==null) {
            StringBuffer sb = new StringBuffer();
            for (int i=0;i<=flagIndex;i++) {
                sb.append("0");
            }
            refFlags = sb.toString();
        }
        else {
            // This pads only up to flagIndex characters, not flagIndex+1. The slot itself is
            // supplied by the concatenation below. Positions skipped over by the padding read as
            // false.
            while (refFlags.length()<flagIndex) {
                refFlags+="0";
            }
        }
        // The new string is the prefix, the new digit, then whatever followed the old position.
        // When flagIndex equals the padded length there is no tail, so the digit is appended. For
        // example, "10" with index 3 and true is padded to "100" and becomes "1001".
        setWidFlags(refFlags.substring(0,flagIndex)+val+(flagIndex >= refFlags.length()?"":refFlags.substring(flagIndex+1)));
    }
	
    /**
     * Gets the flag at the indicated position in the string. The defaul is false
     * @param flags The string where the flags are defined
     * @param flagIndex The index in the string for the asked flag
     * @return The boolean value for the flag
     */
    public static boolean getWidFlags(String flags,int flagIndex) {
        // A null string, or one too short to reach flagIndex, reads as false. That lets new flags
        // be added without rewriting stored values. Only the character '1' counts as true.
        if (flags==null || flags.length() < flagIndex+1) {
            return false;
        }
        return flags.charAt(flagIndex)=='1';
    }
	
	/**
	 * @return the executionNode
	 */
	public String getExecutionNode() {
		return executionNode;
	}

	/**
	 * @param executionNode the executionNode to set
	 */
	public void setExecutionNode(String executionNode) {
		this.executionNode = executionNode;
	}

	/**
	 * @return the metaColDte
	 */
	public String getMetaColDte() {
		return metaColDte;
	}

	/**
	 * @param metaColDte the metaColDte to set
	 */
	public void setMetaColDte(String metaColDte) {
		this.metaColDte = metaColDte;
	}

	/**
	 * @return the metaColValue
	 */
	public String getMetaColValue() {
		return metaColValue;
	}

	/**
	 * @param metaColValue the metaColValue to set
	 */
	public void setMetaColValue(String metaColValue) {
		this.metaColValue = metaColValue;
	}

	/**
	 * @return the metaCondition
	 */
	public String getMetaCondition() {
		return metaCondition;
	}

	/**
	 * @param metaCondition the metaCondition to set
	 */
	public void setMetaCondition(String metaCondition) {
		this.metaCondition = metaCondition;
	}

	/**
	 * @return the metaMultiplier
	 */
	public Integer getMetaMultiplier() {
		return metaMultiplier;
	}

	/**
	 * @param metaMultiplier the metaMultiplier to set
	 */
	public void setMetaMultiplier(Integer metaMultiplier) {
		this.metaMultiplier = metaMultiplier;
	}

	/**
	 * @return the metaTable
	 */
	public String getMetaTableName() {
		return metaTableName;
	}

	/**
	 * @param metaTable the metaTable to set
	 */
	public void setMetaTableName(String metaTable) {
		this.metaTableName = metaTable;
	}

	/**
	 * @return the metaByDay
	 */
	public boolean isMetaByDay() {
		return metaByDay;
	}

	/**
	 * @param metaByDay the metaByDay to set
	 */
	public void setMetaByDay(boolean metaByDay) {
		this.metaByDay = metaByDay;
	}

	/**
	 * @return the metaByMonth
	 */
	public boolean isMetaByMonth() {
		return metaByMonth;
	}

	/**
	 * @param metaByMonth the metaByMonth to set
	 */
	public void setMetaByMonth(boolean metaByMonth) {
		this.metaByMonth = metaByMonth;
	}

	/**
	 * @return the metaByYear
	 */
	public boolean isMetaByYear() {
		return metaByYear;
	}

	/**
	 * @param metaByYear the metaByYear to set
	 */
	public void setMetaByYear(boolean metaByYear) {
		this.metaByYear = metaByYear;
	}

	/**
	 * @return the sqlQuery
	 */
	public String getSqlQuery() {
		return sqlQuery;
	}

	/**
	 * @param sqlQuery the sqlQuery to set
	 */
	public void setSqlQuery(String sqlQuery) {
		this.sqlQuery = sqlQuery;
	}

	/**
	 * @return the sqlQueryDbConId
	 */
	public Integer getSqlQueryDbConId() {
		return sqlQueryDbConId;
	}

	/**
	 * @param sqlQueryDbConId the sqlQueryDbConId to set
	 */
	public void setSqlQueryDbConId(Integer sqlQueryDbConId) {
		this.sqlQueryDbConId = sqlQueryDbConId;
	}

	/**
	 * @return the widKpiZoneChanged
	 */
	public boolean isWidKpiZoneChanged() {
		return widKpiZoneChanged;
	}

	/**
	 * @param widKpiZoneChanged the widKpiZoneChanged to set
	 */
	public void setWidKpiZoneChanged(boolean widKpiZoneChanged) {
		this.widKpiZoneChanged = widKpiZoneChanged;
	}

	public String getActualUser() {
		return actualUser;
	}

	public void setActualUser(String actualUser) {
		this.actualUser = actualUser;
	}
	
	public boolean getMetaByYear(){
		return this.isMetaByYear();
	}
	
	public boolean getMetaByMonth(){
		return this.isMetaByMonth();
	}
	
	public boolean getMetaByDay(){
		return this.isMetaByDay();
	}
	
	/**
	 * User friendly toString method
	 */
	@Override
	public String toString(){
		return getWidName(); 
	}

	@Override
	public String getLblDeps() {
		return "sbtDepWidgets";
	}

	/**
	 * The chart view is read from flag position FLAG_VIEW_CHART.
	 */
	public boolean getViewCubeChart() {
		return getWidFlags(FLAG_VIEW_CHART);
	}
	
	/**
	 * The table view is read from the grid flag position, FLAG_VIEW_GRID.
	 */
	public boolean getViewCubeTable() {
		return getWidFlags(FLAG_VIEW_GRID);
	}

	/**
	 * A missing or short flag string makes this false.
	 */
	public boolean getGlobalSchedulerExecution() {
		return getWidFlags(FLAG_GLOBAL_SCH_EXECUTION);
	}

}
