/*
 * Describes one chart and renders it as a single chart XML element. The chart has a type, id,
 * refresh value, titles, panel and chart sizes, flags, data rows, series, two axes, solid colors
 * and strokes. toXml writes the scalar fields as attributes, then appends child elements from
 * dataProviderToXml, seriesToXml, the two axis VOs, solidColorsToXml and strokesToXml, in that
 * order. The constructor creates both axis VOs, and the four collections start empty. Setters
 * store references as given, so any of them may become null, and the rendering methods test for
 * that.
 */
package com.talvalor.vo.custom.charts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * <U>VO que representa un objeto de tipo XML para cargar datos en un gráfico. </U>
 */
public class ChartDataVo implements Serializable {

	private static final long serialVersionUID = -3915498324652287046L;

	/**
	 * Values for type; toXml copies the type string into the type attribute unchanged.
	 */
	public static final String GRAPH_TYPE_V_COLUMN_2D = "VColumns2D";
	public static final String GRAPH_TYPE_H_COLUMN_2D = "HColumns2D";
	public static final String GRAPH_TYPE_V_COLUMN_3D = "VColumns3D";
	public static final String GRAPH_TYPE_H_COLUMN_3D = "HColumns3D";
	public static final String GRAPH_TYPE_LINES = "Lines";

	/**
	 * Values for selectionMode; a null selectionMode drops the attribute rather than writing none.
	 */
	public static final String SEL_MODE_MULTIPLE = "multiple";
	public static final String SEL_MODE_SINGLE = "single";
	public static final String SEL_MODE_NONE = "none";
	
	/**
	 * Line form names; note that the reverse step value contains a space.
	 */
	public static final String LINE_FORM_CURVE = "curve";
	public static final String LINE_FORM_SEGMENT = "segment";
	public static final String LINE_FORM_STEP = "step";
	public static final String LINE_FORM_VERTICAL = "vertical";
	public static final String LINE_FORM_HORIZONTAL = "horizontal";
	public static final String LINE_FORM_REVERSE_STEP = "reverse step";
	
	public static final String ITEM_RENDER_BOX = "box";
	public static final String ITEM_RENDER_CIRCLE = "circle";
	public static final String ITEM_RENDER_DIAMOND = "diamond";

	public static final String EFFECT_TYPE_SLIDE = "seriesSlide";
	public static final String EFFECT_TYPE_ZOOM = "seriesZoom";
	public static final String EFFECT_TYPE_INTERPOLATE = "seriesInterpolate";
	
	public static final String EFFECT_AT_SHOW_DATA = "showDataEffect";
	public static final String EFFECT_AT_HIDE_DATA = "hideDataEffect";
	
	public static final String EFFECT_DIRECTION_UP = "up";
	public static final String EFFECT_DIRECTION_DOWN = "down";
	public static final String EFFECT_DIRECTION_LEFT = "left";
	public static final String EFFECT_DIRECTION_RIGHT = "right";
	
	public static final String EFFECT_VERTICAL_FOCUS_TOP = "top";
	/**
	 * This is the same string as EFFECT_DIRECTION_LEFT, so a stored value cannot show which of the
	 * two constants was used.
	 */
	public static final String EFFECT_HORIZONTAL_FOCUS_LEFT = "left";
	
	public static final String DEF_LBL_OP_CONCAT = "concat";
	
	public static final String DEF_LBL_PLACE_AFTER = "after";
	public static final String DEF_LBL_PLACE_BEFORE = "before";
	
	
	/**
	 * Id of chart
	 */
	private Integer id;
	/**
	 * Optional refresh value; toXml writes it as a plain integer and omits it when null.
	 */
	private Integer refresh;
	
	private String type;
	private String chartTitle;
	private String chartInnerTitle;
	
	/**
	 * Each size and position field is omitted from the XML when null, but zero is still written,
	 * for example panelX="0".
	 */
	private Integer panelWidth;
	private Integer panelHeight;
	private Integer chartWidth;
	private Integer chartHeight;
	
	private Integer panelX;
	private Integer panelY;
	
	/**
	 * The three booleans default to false and, unlike the Integer fields, are always written as
	 * true or false.
	 */
	private boolean showDataTips;
	/**
	 * Not written to the XML when null
	 */
	private String selectionMode;
	
	private boolean dropEnabled;
	private boolean dragEnabled;
	
	/**
	 * All four collections start empty, not null. Rendering treats a null list and an empty list
	 * the same, except for dataProvider (see toXml).
	 */
	private Collection<DataVo> dataProvider = new ArrayList<DataVo>();
	private Collection<SerieVo> series = new ArrayList<SerieVo>();
	private HorizontalAxisVo horizontalAxisVo;
	private VerticalAxisVo verticalAxisVo;
	
	private Collection<SolidColorVo> solidColors = new ArrayList<SolidColorVo>();
	private Collection<StrokeVo> strokes = new ArrayList<StrokeVo>();
	
	/**
	 * Both axes exist from construction, so toXml emits the horizontal and vertical axis elements
	 * unless a setter replaces one with null.
	 */
	public ChartDataVo() {
		horizontalAxisVo = new HorizontalAxisVo();
		verticalAxisVo = new VerticalAxisVo();
	}
	
	public Integer getChartHeight() {
		return chartHeight;
	}

	public void setChartHeight(Integer chartHeight) {
		this.chartHeight = chartHeight;
	}

	public String getChartInnerTitle() {
		return chartInnerTitle;
	}

	public void setChartInnerTitle(String chartInnerTitle) {
		this.chartInnerTitle = chartInnerTitle;
	}

	public String getChartTitle() {
		return chartTitle;
	}

	public void setChartTitle(String chartTitle) {
		this.chartTitle = chartTitle;
	}

	public Integer getChartWidth() {
		return chartWidth;
	}

	public void setChartWidth(Integer chartWidth) {
		this.chartWidth = chartWidth;
	}

	/**
	 * dataProvider
	 */
	public Collection<DataVo> getDataProvider() {
		// Returns the live list, so rows added through it appear in the next rendering.
		return dataProvider;
	}
	
	public void setDataProvider(Collection<DataVo> dataProvider) {
		this.dataProvider = dataProvider;
	}
	
	public boolean isDragEnabled() {
		return dragEnabled;
	}
	
	public void setDragEnabled(boolean dragEnabled) {
		this.dragEnabled = dragEnabled;
	}
	
	public boolean isDropEnabled() {
		return dropEnabled;
	}
	
	public void setDropEnabled(boolean dropEnabled) {
		this.dropEnabled = dropEnabled;
	}
	
	public HorizontalAxisVo getHorizontalAxisVo() {
		return horizontalAxisVo;
	}

	public void setHorizontalAxisVo(HorizontalAxisVo horizontalAxis) {
		this.horizontalAxisVo = horizontalAxis;
	}

	public Integer getPanelHeight() {
		return panelHeight;
	}
	
	public void setPanelHeight(Integer panelHeight) {
		this.panelHeight = panelHeight;
	}
	
	public Integer getPanelWidth() {
		return panelWidth;
	}
	
	public void setPanelWidth(Integer panelWidth) {
		this.panelWidth = panelWidth;
	}
	
	public Integer getPanelX() {
		return panelX;
	}
	
	public void setPanelX(Integer panelX) {
		this.panelX = panelX;
	}
	
	public Integer getPanelY() {
		return panelY;
	}
	
	public void setPanelY(Integer panelY) {
		this.panelY = panelY;
	}
	
	public Collection<SerieVo> getSeries() {
		return series;
	}
	
	public void setSeries(Collection<SerieVo> series) {
		this.series = series;
	}
	
	public boolean isShowDataTips() {
		return showDataTips;
	}
	
	public void setShowDataTips(boolean showDataTips) {
		this.showDataTips = showDataTips;
	}
	
	public Collection<SolidColorVo> getSolidColors() {
		return solidColors;
	}
	
	public void setSolidColors(Collection<SolidColorVo> solidColors) {
		this.solidColors = solidColors;
	}
	
	public Collection<StrokeVo> getStrokes() {
		return strokes;
	}
	
	public void setStrokes(Collection<StrokeVo> strokes) {
		this.strokes = strokes;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Get vertical axis
	 */
	public VerticalAxisVo getVerticalAxisVo() {
		return verticalAxisVo;
	}

	/**
	 * Set vertical axis
	 * @param verticalAxisVo vertical axis VO
	 */
	public void setVerticalAxisVo(VerticalAxisVo verticalAxisVo) {
		this.verticalAxisVo = verticalAxisVo;
	}
	
	/**
	 * 
	 * @return Strokes to Xml struct.<br>
	 * Including tag reserved for collections; empty when there are no strokes.
	 */
	public String strokesToXml(){
		String xml = "";
		// A null or empty list yields an empty string, so the strokes wrapper is written only when
		// there is at least one stroke.
		if (getStrokes() != null && getStrokes().size() > 0) {
			xml = "<" + ChartTagsDef.TAG_CHART_STROKES + ">";
			for (StrokeVo stroke : getStrokes()) {
				xml += stroke.toXml();
			}
			xml += "</" + ChartTagsDef.TAG_CHART_STROKES + ">";
		}
		return xml;
	}
	
	/**
	 * 
	 * @return Solid colors to Xml struct.<br>
	 * Including tag reserved for collections; empty when there are no solid colors.
	 */
	public String solidColorsToXml(){
		String xml = "";
		if (getSolidColors() != null && getSolidColors().size() > 0) {
			xml = "<" + ChartTagsDef.TAG_CHART_SOLID_COLORS + ">";
			for (SolidColorVo solidColor : getSolidColors()) {
				xml += solidColor.toXml();
			}
			xml += "</" + ChartTagsDef.TAG_CHART_SOLID_COLORS + ">";
		}
		return xml;
	}
	
	/**
	 * 
	 * @return Series to Xml struct.<br>
	 * Including tag reserved for collections.
	 */
	public String seriesToXml(){
		// The series wrapper is written even for a null or empty list, giving <series></series>;
		// toXml avoids that by calling this only when a series exists.
		String xml = "<" + ChartTagsDef.TAG_CHART_SERIES + ">";
		if (getSeries() != null && getSeries().size() > 0) {
			for (SerieVo serie : getSeries()) {
				xml += serie.toXml();
			}
		}
		xml += "</" + ChartTagsDef.TAG_CHART_SERIES + ">";
		return xml;
	}
	
	/**
	 * 
	 * @return Data provider to Xml struct.<br>
	 * Including tag reserved for collections.
	 */
	public String dataProviderToXml(){
		// Like seriesToXml, this always writes the wrapper, so an empty list renders as
		// <dataProvider></dataProvider>.
		String xml = "<" + ChartTagsDef.TAG_CHART_DATA_PROVIDER + ">";
		if (getDataProvider() != null && getDataProvider().size() > 0) {
			for (DataVo data : getDataProvider()) {
				xml += data.toXml();
			}
		}
		xml += "</" + ChartTagsDef.TAG_CHART_DATA_PROVIDER + ">";
		return xml;
	}
	
	/**
	 * puede ser utilizado para generar XML de manera manual.
	 */
	public String toXml(){
		// Attributes are written in this order: type, id, refresh, chartTitle, panelHeight,
		// panelWidth, panelX, panelY, showDataTips, selectionMode, dropEnabled, dragEnabled,
		// chartHeight, chartWidth. For example, type "Lines", id 3 and every other field at its
		// default give <chart type="Lines" id="3" showDataTips="false" dropEnabled="false"
		// dragEnabled="false"><dataProvider></dataProvider>, then both axis elements, then
		// </chart>.
		String xml = "<" + ChartTagsDef.TAG_CHART;
		
		if (getType() != null) {
			xml += " " + ChartTagsDef.TAG_CHART_TYPE + "=\"" + getType() + "\"";
		}
		
		if(getId() != null) {
			xml += " " + ChartTagsDef.TAG_CHART_ID + "=\"" + getId() + "\"";
		}

		if(getRefresh() != null) {
			xml += " " + ChartTagsDef.TAG_CHART_REFRESH + "=\"" + getRefresh().intValue() + "\"";
		}
		
		if (getChartTitle() != null) {
			xml += " " + ChartTagsDef.TAG_CHART_TITLE + "=\"" + getChartTitle() + "\"";
		}
		
		if (getPanelHeight() != null) {
			xml += " " + ChartTagsDef.TAG_CHART_PANEL_HEIGHT + "=\"" + getPanelHeight() + "\"";
		}
		
		if (getPanelWidth() != null) {
			xml += " " + ChartTagsDef.TAG_CHART_PANEL_WIDTH + "=\"" + getPanelWidth() + "\"";
		}
		
		if (getPanelX() != null) {
			xml += " " + ChartTagsDef.TAG_CHART_PANEL_X + "=\"" + getPanelX() + "\"";
		}
		
		if (getPanelY() != null) {
			xml += " " + ChartTagsDef.TAG_CHART_PANEL_Y + "=\"" + getPanelY() + "\"";
		}
		
		// Written unconditionally, so every chart element carries showDataTips, dropEnabled and
		// dragEnabled.
		xml += " " + ChartTagsDef.TAG_CHART_SHOW_DATA_TIPS + "=\"" + isShowDataTips() + "\"";
		
		if (getSelectionMode() != null) {
			xml += " " + ChartTagsDef.TAG_CHART_SELECTION_MODE + "=\"" + getSelectionMode() + "\"";
		}
		
		xml += " " + ChartTagsDef.TAG_CHART_DROP_ENABLED + "=\"" + isDropEnabled() + "\"";
		xml += " " + ChartTagsDef.TAG_CHART_DRAG_ENABLED + "=\"" + isDragEnabled() + "\"";

		if (getChartHeight() != null) {
			xml += " " + ChartTagsDef.TAG_CHART_HEIGHT + "=\"" + getChartHeight() + "\"";
		}
		
		if (getChartWidth() != null) {
			xml += " " + ChartTagsDef.TAG_CHART_WIDTH + "=\"" + getChartWidth() + "\"";
		}
		
		xml += ">";
		
		// This tests the field rather than getDataProvider(). An empty list still produces an
		// empty dataProvider element, while empty series, solid colors and strokes are left out.
		if (dataProvider != null) {
			xml += dataProviderToXml();
		}
		
		if (getSeries() != null && getSeries().size() > 0) {
			xml += seriesToXml();
		}
		
		// The axis elements come after the series and before solid colors and strokes; each axis
		// VO appends its own XML.
		if (getHorizontalAxisVo() != null) {
			xml += getHorizontalAxisVo().toXml();
		}
		
		if (getVerticalAxisVo() != null) {
			xml += getVerticalAxisVo().toXml();
		}
		
		if (getSolidColors() != null && getSolidColors().size() > 0) {
			xml += solidColorsToXml();
		}
		
		if (getStrokes() != null && getStrokes().size() > 0) {
			xml += strokesToXml();
		}
		
		xml += "</" + ChartTagsDef.TAG_CHART + ">";

		return xml;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getSelectionMode() {
		return selectionMode;
	}

	public void setSelectionMode(String selectionMode) {
		this.selectionMode = selectionMode;
	}

	public Integer getRefresh() {
		return refresh;
	}

	public void setRefresh(Integer refresh) {
		this.refresh = refresh;
	}
}
