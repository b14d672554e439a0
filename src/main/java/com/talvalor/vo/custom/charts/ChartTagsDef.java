/*
 * Defines the element and attribute names of the chart XML that the chart VOs build, with
 * indentation showing the intended nesting. A charts_container holds chart elements, and each
 * chart holds dataProvider, series, horizontalAxis, verticalAxis, solidColors and strokes
 * sections. These are compile-time String constants, so Java copies their values into every class
 * that uses them, and changing one requires recompiling those classes.
 */
package com.talvalor.vo.custom.charts;

/**
 * 
 * Tags for The XML structure which represents a chart.
 * 
 */
public class ChartTagsDef {
	
	/**
	 * Attributes of the outer container; ChartsDataVo writes each only when its width or height is
	 * non-null.
	 */
	public static final String TAG_CHARTS_CONTAINER = "charts_container";
		public static final String TAG_CHARTS_CONTAINER_WIDTH = "width";
		public static final String TAG_CHARTS_CONTAINER_HEIGHT = "height";

	/**
	 * The attribute names below are the ones ChartDataVo.toXml writes on this element.
	 */
	public static final String TAG_CHART = "chart";
		public static final String TAG_CHART_TYPE = "type";
		public static final String TAG_CHART_ID = "id";
		public static final String TAG_CHART_REFRESH = "refresh";
		
		/**
		 * These match the ChartDataVo property names, so the XML keys follow the Java field names.
		 */
		public static final String TAG_CHART_TITLE = "chartTitle";
		public static final String TAG_CHART_PANEL_HEIGHT = "panelHeight";
		public static final String TAG_CHART_PANEL_WIDTH = "panelWidth";
		public static final String TAG_CHART_PANEL_X = "panelX";
		public static final String TAG_CHART_PANEL_Y = "panelY";
		public static final String TAG_CHART_SHOW_DATA_TIPS = "showDataTips";
		public static final String TAG_CHART_SELECTION_MODE = "selectionMode";
		public static final String TAG_CHART_DROP_ENABLED = "dropEnabled";
		public static final String TAG_CHART_DRAG_ENABLED = "dragEnabled";
		public static final String TAG_CHART_HEIGHT = "chartHeight";
		public static final String TAG_CHART_WIDTH = "chartWidth";
		
		public static final String TAG_CHART_DATA_PROVIDER = "dataProvider";
			/**
			 * dataValue children are written by DataValueVo with escaped name and value
			 * attributes.
			 */
			public static final String TAG_CHART_DATA = "data";
				public static final String TAG_CHART_DATA_VALUE = "dataValue";
				public static final String TAG_CHART_DATA_VALUE_NAME = "name";
				public static final String TAG_CHART_DATA_VALUE_VALUE = "value";
				
		public static final String TAG_CHART_SERIES = "series";
			public static final String TAG_CHART_SERIE = "serie";
				public static final String TAG_CHART_SERIE_XFIELD = "xField";
				public static final String TAG_CHART_SERIE_YFIELD = "yField";
				public static final String TAG_CHART_SERIE_DISP_NAME = "displayName";
				public static final String TAG_CHART_SERIE_FORM = "form";
				public static final String TAG_CHART_SERIE_FILL = "fill"; // Solid Color Style Name
				public static final String TAG_CHART_SERIE_STROKE = "stroke"; // Stroke Style Name
				public static final String TAG_CHART_SERIE_COLOR = "color"; // Hex val. E.g. "0xff0000"
				public static final String TAG_CHART_SERIE_ALPHA = "alpha"; // Alpha between 0 and 1 as Float
				public static final String TAG_CHART_SERIE_WEIGHT = "weight"; // Weight for Line thickness
				
				public static final String TAG_CHART_SERIE_ITEM_RENDERER = "itemRenderer";
			
				/**
				 * Effects nest inside a serie. The effect type attribute reuses the string "type",
				 * also used for the chart type, so attribute names are unique only within their
				 * element.
				 */
				public static final String TAG_CHART_EFFECTS = "effects";
					public static final String TAG_CHART_EFFECT = "effect";
						public static final String TAG_CHART_EFFECT_TYPE = "type";
						public static final String TAG_CHART_EFFECT_AT = "at";
						public static final String TAG_CHART_EFFECT_ENABLED = "enabled";
						public static final String TAG_CHART_EFFECT_DURATION = "duration";
						public static final String TAG_CHART_EFFECT_DIRECTION = "direction";
						public static final String TAG_CHART_EFFECT_MINIMUM_ELEMENT_DURATION = "minimumElementDuration";
						public static final String TAG_CHART_EFFECT_ELEMENT_OFFSET = "elementOffset";
						public static final String TAG_CHART_EFFECT_VERTICAL_FOCUS = "verticalFocus";
						public static final String TAG_CHART_EFFECT_HORIZONTAL_FOCUS = "horizontalFocus";
						public static final String TAG_CHART_EFFECT_RELATIVE_TO = "relativeTo";
						
		public static final String TAG_CHART_HORIZONTAL_AXIS = "horizontalAxis";
			public static final String TAG_CHART_CATEGORY_AXIS = "categoryAxis";
				public static final String TAG_CHART_CATEGORY_AXIS_TITLE = "title";
				public static final String TAG_CHART_CATEGORY_AXIS_CAT_FIELD = "categoryField";
				/**
				 * The string "id" is reused as an attribute name by the chart, category axis,
				 * solid color and stroke elements.
				 */
				public static final String TAG_CHART_CATEGORY_AXIS_ID = "id";
				public static final String TAG_CHART_DEFINE_LABEL = "defineLabel";
					public static final String TAG_CHART_DEFINE_LABEL_OPERATION = "operation";
					public static final String TAG_CHART_DEFINE_LABEL_TOKEN = "token";
					public static final String TAG_CHART_DEFINE_LABEL_PLACE = "place";
					public static final String TAG_CHART_DEFINE_LABEL_ENABLED = "enabled";
					public static final String TAG_CHART_DEFINE_LABEL_ROTATION = "rotation";
					
		public static final String TAG_CHART_VERTICAL_AXIS = "verticalAxis";
			public static final String TAG_CHART_LINEAR_AXIS = "linearAxis";
				public static final String TAG_CHART_LINEAR_AXIS_TITLE = "title";
				public static final String TAG_CHART_LINEAR_AXIS_MINIMUM = "minimum";
				public static final String TAG_CHART_LINEAR_AXIS_MAXIMUM = "maximum";
				public static final String TAG_CHART_LINEAR_AXIS_INTERVAL = "interval";
				
		public static final String TAG_CHART_SOLID_COLORS = "solidColors";
			public static final String TAG_CHART_SOLID_COLOR = "solidColor";
				public static final String TAG_CHART_SOLID_COLOR_ID = "id"; // Name for the Color.
				/**
				 * Aliases of the serie color and alpha names; renaming TAG_CHART_SERIE_COLOR or
				 * TAG_CHART_SERIE_ALPHA renames these attributes too.
				 */
				public static final String TAG_CHART_SOLID_COLOR_COLOR = TAG_CHART_SERIE_COLOR;
				public static final String TAG_CHART_SOLID_COLOR_ALPHA = TAG_CHART_SERIE_ALPHA;
				
		public static final String TAG_CHART_STROKES = "strokes";
			/**
			 * This element name is the same string as TAG_CHART_SERIE_STROKE, so the word "stroke"
			 * is an element name here and an attribute name on serie.
			 */
			public static final String TAG_CHART_STROKE = "stroke";
				public static final String TAG_CHART_STROKE_ID = "id"; // Name for the Stroke.
				/**
				 * Stroke weight aliases the serie weight name, as color does above.
				 */
				public static final String TAG_CHART_STROKE_COLOR = TAG_CHART_SERIE_COLOR;
				public static final String TAG_CHART_STROKE_WEIGHT = TAG_CHART_SERIE_WEIGHT;

}
