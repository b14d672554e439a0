package biz.lanrevik.apia.web.bean.design;

import biz.lanrevik.apia.utils.charts.LanrevikChart;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import com.talvalor.UserData;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.QryChartVo;
import com.talvalor.vo.QryChtSerieVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QueryVo;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Design bean for queries that keeps the columns taken from the request and the chart being edited
 * between calls.
 */
public class QueryBean extends BasicAdminBean<QueryVo> implements IPermissionBean {
	
	/* Execution variables */
	private QueryVo query = null;
	private Collection<QryColumnVo> queryColumns;
	private String chartType;
	private String chartSubType;
	private QryChartVo chart;
	
	private boolean viewGrid = false;
	private boolean viewLegend = false;
	private boolean viewValues = false;
	private boolean viewYLabels = false;
	private boolean viewXLabels = false;
	

	
	/**
	 * Builds a remap row with two td cells: the column name plus hidden inputs describing its
	 * attribute, and a required combo of business entities.
	 */
	public AjaxRow addAttRemap(HttpServletRequestResponse request, QryColumnVo colVo, UserData userData)  {
		// Create the AjaxRow to hold the module cells

		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		
		AjaxXml xmlData;
		String js = "";
		AjaxCell elemCombo = null;
		
		AjaxCell c;
		
		/**
		 * Añado una celda vacia para los checkboxes
		 */
		//CHECKS
		c = new AjaxCell("<input name='checkRemapSel' value=''></input>");
		c.addProperty("type", "hidden");
		c.setContentAsXml(true);
		xmlData = new AjaxXml();
		xmlData.addChild(null, c);
		
		//IDENTIFICADOR DE SI TIENE O NO TENER CHECKBOXES
		c = new AjaxCell("<input name='hidRempColId' value='" + true + "'></input>");
		c.addProperty("type", "hidden");
		c.setContentAsXml(true);
		xmlData.addChild(null, c);
		
		
		
		
		
		//IDENTIFICADOR DEL ATRIBUTO A MAPEAR
		c = new AjaxCell("<input name='hidRempAttId' value='" + (colVo.getAttId() != null ? colVo.getAttId() : "") + "'></input>");
		c.addProperty("type", "hidden");
		c.setContentAsXml(true);
		xmlData.addChild(null, c);
		
		//NOMBRE DEL ATRBIUTO A MAPEAR
		c = new AjaxCell("<input name='hidRempAttName' value='" + escapeAttribute(colVo.getQryColName() != null ? colVo.getQryColName() : "") + "'></input>");
		c.addProperty("type", "hidden");
		c.setContentAsXml(true);
		xmlData.addChild(null, c);
		
		//TIPO DE DATO DEL ATRIBUTO A MAPEAR
		c = new AjaxCell("<input name='hidRempAttType' value='" + escapeAttribute(colVo.getQryColDataType() != null ? colVo.getQryColDataType() : "") + "'></input>");
		c.addProperty("type", "hidden");
		c.setContentAsXml(true);
		xmlData.addChild(null, c);
		
		
		//NOMBRE DE COLUMNA A MAPEAR
		c = new AjaxCell(colVo.getQryColName() != null ? colVo.getQryColName() : "");
		c.addProperty("type", "text");
		xmlData.addChild(null, c);
		
		js = cutXmlFragment(xmlData.generate(), "<data", "</data>");
		AjaxCell nameCell = new AjaxCell(js);
		nameCell.addProperty("type", "td");
		nameCell.setContentAsXml(true);
		cells.add(nameCell);
		

		
		
					
		xmlData = new AjaxXml();
		
		/**
		 * Combo para la clase de atributo a la que es pertenece el atributo a mapear
		 */
		xmlData = new AjaxXml();
		ArrayList<AjaxOption> busEntIds = new ArrayList<AjaxOption>();
		// The blank first option allows no entity to be chosen.
		busEntIds.add(new AjaxOption("", ""));
		for(BusEntityVo bus : getBusEntities()){
			busEntIds.add(new AjaxOption(String.valueOf(bus.getBusEntId()), bus.getBusEntName()));
		}

		// A null entity id becomes the text "null", which matches no option.
		xmlData.addChild(null, AjaxElementFactory.select("cmbRemapBusEntIdShow", null, String.valueOf(colVo.getBusEntId()), busEntIds));
		js = cutXmlFragment(xmlData.generate(), "<data", "</data>");
		elemCombo = new AjaxCell(js);
		elemCombo.setContentAsXml(true);
		elemCombo.addProperty("type", "combo");
		elemCombo.addProperty("width", "90%");
		elemCombo.addProperty("required", "true");
		
		xmlData = new AjaxXml();
		xmlData.addChild(null, elemCombo);
		js = cutXmlFragment(xmlData.generate(), "<data", "</data>");
		AjaxCell comboCell = new AjaxCell(js);
		comboCell.addProperty("type", "td");
		comboCell.setContentAsXml(true);
		cells.add(comboCell);	
		
		
		
		
		return new AjaxRow(cells);
	}
	
	/**
	 * The value must not be null; callers pass "" instead. Escapes the five markup characters so
	 * the text fits in a single- or double-quoted attribute; "a'b" becomes "a&#39;b".
	 */
	private static String escapeAttribute(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			switch (ch) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(ch);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Requires query to be set. An unknown chart id creates an empty chart under that id and adds
	 * it to the query, so later calls find it.
	 */
	public void loadChart(HttpServletRequestResponse request, boolean simple) {
		Integer qryChartId = getParameterAsInteger(request, "chartId");
		boolean inDataBase = "true".equals(getParameterAsString(request, "chtInDb"));
		chart = null;
		chart = query.getQryChart(qryChartId, inDataBase);		
		if (chart == null) {
			// Chart doesn't exist yet
			chart = new QryChartVo();
			chart.setQryChtId(qryChartId);
			chart.setInDataBase(inDataBase);
			query.addChart(chart);
		}
		// Mark all series as "not valid" by default; the ones matching a column are validated below
		if (chart.getSeries() != null) {
			for (QryChtSerieVo serie : chart.getSeries()) {
				serie.setValid(false);
			}
		}
		if (simple && queryColumns != null) {
			QryChtSerieVo serie = null;
			for (QryColumnVo column : queryColumns) {
				serie = chart.getSerie(column.getQryColName(), column.getAttId(), column.getBusClaParId());
				// A column with no matching serie gets a new one named after the column.
				if (serie == null) {
					serie = new QryChtSerieVo();
					serie.setColName(column.getQryColName());
					chart.addSerie(serie);
				}
				else serie.setValid(true);
				serie.setColumnVo(column);				
			}
			chart.removeNotValid();
		}
	}
	
	/**
	 * Every array is indexed by the position in hidShoColId, so each must be at least that long.
	 * Column name, header, data type, DB type, attribute, parent and entity arrays are read
	 * without a null check, as is the hidden array for the query types listed below. With
	 * dataChart false, tooltip, sort, width and flags 2, 4, 5, 7, 11 and 14 are left untouched.
	 */
	private Collection<QryColumnVo> parseColumns(HttpServletRequestResponse request, boolean dataChart, UserData userData) {
		Collection<QryColumnVo> columns = new ArrayList<QryColumnVo>();
		String[] shoColId = getParameterAsArray(request, "hidShoColId");
		String[] shoColName = getParameterAsArray(request, "hidShoColName");
		String[] shoHeadName = getParameterAsArray(request, "txtShoHeadName");
		String[] shoSort = getParameterAsArray(request, "cmbShoSort");
		String[] shoDataType = getParameterAsArray(request, "hidShoDatType");
		String[] shoAttrId = getParameterAsArray(request, "hidShoAttId");
		String[] shoDbType = getParameterAsArray(request, "hidShoDbType");
		String[] shoHeadWidth = getParameterAsArray(request, "txtShowHeadWidth");
		String[] shoHidden = getParameterAsArray(request, "cmbShoHid");
		String[] attFrom = getParameterAsArray(request, "cmbShoAttFrom");
		String[] classAtt_ParId = getParameterAsArray(request, "hidShoParId");
		String[] shoTooltip = getParameterAsArray(request, "txtShoTool");
		String[] shoColTime = getParameterAsArray(request, "cmbShoTime");
		String[] shoColIsHTML = getParameterAsArray(request, "cmbIsHTML");
		String[] shoJoinAttVal = getParameterAsArray(request, "cmbJoinAttValues");
		String[] shoDontExport = getParameterAsArray(request, "cmbDontExport");
		String[] shoBusEntId = getParameterAsArray(request, "cmbBusEntIdShow");
		String[] shoDontUseAutoFilter = getParameterAsArray(request, "cmbDontUseAutoFilter");
		String[] shoShowAsMoreInfo = getParameterAsArray(request, "chkShowAsMoreInfo");
		String[] shoShowAsInt = getParameterAsArray(request, "chkShowAsInt");
		String[] isDocument = getParameterAsArray(request, "chkIsDocument");
		String[] dontShowInPanel = getParameterAsArray(request, "chkDontShowInPanel");
		String[] shoAutoFitWidthTitle = getParameterAsArray(request, "chkAutoFitWidthTitle");
		String[] shoIsEntState = getParameterAsArray(request, "chkIsEntState");
		QryColumnVo column;
		
		if (shoColId != null) {
			for (int i = 0; i < shoColId.length; i++) {
				column = new QryColumnVo();
				column.setEnvId(userData.getEnvironmentId());
				column.setQryId(query.getQryId());
				column.setQryColType("S"); // Mark the column as Selected.
				column.setQryColName(shoColName[i]);
				// Headers over 255 characters are cut to the first 255; a 300-character header
				// keeps characters 0 to 254.
				column.setQryColHeadName(shoHeadName[i].length() > 255 ? shoHeadName[i].substring(0, 255) : shoHeadName[i]);
				
				if (dataChart) {
					column.setQryColTooltip(shoTooltip[i].length() > 255 ? shoTooltip[i].substring(0, 255) : shoTooltip[i]);
				}
				
				if (dataChart) {
					column.setQryColSort(shoSort[i].equals("") ? null : shoSort[i]);
				}
				
				column.setQryColDataType(shoDataType[i]);
				// Order is 1-based and follows the submitted order, so the third submitted column
				// gets order 3.
				column.setQryColOrder(i + 1);
				column.setQryColDbType(shoDbType[i]);
				if (dataChart) {
					column.setQryColWidth(Integer.valueOf(shoHeadWidth[i]));
				}
				if (dataChart) {
					column.setFlagValue(2, "1".equals(attFrom[i]));
				}
				
				if (dataChart) {
					column.setFlagValue(5, com.st.util.StringUtil.isTrue(shoColTime[i]));
				}

				if (dataChart) {
					column.setFlagValue(11, com.st.util.StringUtil.isTrue(shoColIsHTML[i]));
				}
				
				if (dataChart && shoJoinAttVal != null) {
					column.setFlagValue(4, com.st.util.StringUtil.isTrue(shoJoinAttVal[i]));
				}
				
				if (dataChart) {
					column.setFlagValue(14, shoDontUseAutoFilter == null ? false : com.st.util.StringUtil.isTrue(shoDontUseAutoFilter[i]));
				}
				
				if (!"M".equals(query.getQryType()) && !"O".equals(query.getQryType()) && dataChart) {
					boolean dontExp = false; 
					if (shoDontExport != null) {
						dontExp = com.st.util.StringUtil.isTrue(shoDontExport[i]);
					}
					column.setFlagValue(7, dontExp);
				}
				
				// Non-empty ids must be numeric, or Integer.valueOf throws NumberFormatException
				// and the whole parse fails.
				if (!shoColId[i].equals("")) {
					// Column pre existe en BBDD
					column.setQryColId(Integer.valueOf(shoColId[i]));
				}
				// Both "" and "-1" mean no attribute, and the id is left unset.
				if (!shoAttrId[i].equals("") && !shoAttrId[i].equals("-1")) {
					// Tiene atributo asignado
					column.setAttId(Integer.valueOf(shoAttrId[i]));
				}
				if (!classAtt_ParId[i].equals("") && !classAtt_ParId[i].equals("-1")) {
					column.setBusClaParId(Integer.valueOf(classAtt_ParId[i]));
				}
				
				// The hidden flag is read only for these query types; for any other type it is
				// always false.
				if ("Q".equals(query.getQryType()) || "M".equals(query.getQryType()) || "A".equals(query.getQryType()) || "T".equals(query.getQryType()) || "5".equals(query.getQryType()) || "P".equals(query.getQryType()) || "N".equals(query.getQryType())) {
					column.setFlagValue(0, com.st.util.StringUtil.isTrue(shoHidden[i])); 
				} else {
					column.setFlagValue(0, false);
				}
				// String.valueOf on a null business entity id gives the text "null", so that value
				// is treated the same as an empty one and leaves the column with no entity.
				if (!shoBusEntId[i].equals("") && !"null".equals(shoBusEntId[i])) {
					column.setBusEntId(Integer.valueOf(shoBusEntId[i]));	
				} else {
					column.setBusEntId(null);
				}
				
				column.setFlagValue(15, shoShowAsMoreInfo == null ? false : com.st.util.StringUtil.isTrue(shoShowAsMoreInfo[i]));
				column.setFlagValue(16, shoShowAsInt == null ? false : com.st.util.StringUtil.isTrue(shoShowAsInt[i]));
				column.setFlagValue(18, isDocument == null ? false : com.st.util.StringUtil.isTrue(isDocument[i]));
				column.setFlagValue(20, dontShowInPanel == null ? false : com.st.util.StringUtil.isTrue(dontShowInPanel[i]));
				column.setFlagValue(19, shoAutoFitWidthTitle == null ? false : com.st.util.StringUtil.isTrue(shoAutoFitWidthTitle[i]));
				column.setFlagValue(21, shoIsEntState == null ? false : com.st.util.StringUtil.isTrue(shoIsEntState[i]));
				columns.add(column);
			}
		}

		return columns;
	}

	/**
	 * Refreshes the cached field from the current chart on each call; returns null when no chart
	 * is loaded.
	 */
	public String getQryChartType() {
		chartType = chart != null ? chart.getQryChtType() : null;
		return chartType;
	}

	public String getQryChartSubType() {
		chartSubType = chart != null ? chart.getQryChtSubtype() : null;
		return chartSubType;
	}
	
	/**
	 * Parses with dataChart false, so only the base fields and flags 0, 15, 16, 18, 19, 20 and 21
	 * are set on these columns.
	 */
	public void saveColumnsForChartOpen(HttpServletRequestResponse request) {
		queryColumns = new ArrayList<QryColumnVo>();
		queryColumns.addAll(parseColumns(request, false, getUserData(request)));
	}
	
	public QryChartVo getQryChartVo() {
		return chart;
	}

	public Collection<QryColumnVo> getActualQueryColumns() {
		return queryColumns;
	}
	
	public Xml getChartData(HttpServletRequestResponse request) {
		Xml xml = new Xml("result");

		// With no chart loaded, the result is an empty result element without columns, series or
		// schemas.
		if (chart == null) {
			return xml;
		}
		
		Xml eChart = new Xml("chart");
		eChart.addProperty("type", (Object) chart.getQryChtType());
		eChart.addProperty("subtype", (Object) chart.getQryChtSubtype());
		eChart.addProperty("title", (Object) chart.getQryChtTitle());
		eChart.addProperty("titleX", (Object) chart.getQryChtTitleX());
		eChart.addProperty("titleY", (Object) chart.getQryChtTitleY());
		// Only a positive id uses the stored color schema and view flags; any other id gets the
		// turquoise schema with everything visible. An id of exactly 0 takes these defaults but
		// not the first-serie rule below.
		if (chart.getQryChtId() > 0) {
			eChart.addProperty("colorSchema", (Object) chart.getQryChtColSchema());
			eChart.addProperty("viewGrid", viewGrid);
			eChart.addProperty("viewLegend", viewLegend);
			eChart.addProperty("viewValues", viewValues);
			eChart.addProperty("viewYLabels", viewYLabels);
			eChart.addProperty("viewXLabels", viewXLabels);	
		}
		else {
			eChart.addProperty("colorSchema", (Object) "turquoise");
			eChart.addProperty("viewGrid", true);
			eChart.addProperty("viewLegend", true);
			eChart.addProperty("viewValues", true);
			eChart.addProperty("viewYLabels", true);
			eChart.addProperty("viewXLabels", true);			
		}
		xml.addChild(eChart);
		
		Xml eColumns = new Xml("columns");
		Collection<QryColumnVo> columns = getActualQueryColumns();
		Xml eColumn;
		if (columns != null) {
			for (QryColumnVo column : columns) {
				eColumn = new Xml("column");
				eColumn.addProperty("name", (Object) column.getQryColName());
				if (column.getAttId() != null) {
					eColumn.addProperty("attId", column.getAttId());
				}
				if (column.getBusClaParId() != null) {
					eColumn.addProperty("busClaParid", column.getBusClaParId());
				}
				// Column is marked as selected if it's set as X axis
				if (chart.isQryColumnX(column)) {
					eColumn.addProperty("selected", true);
				}
				eColumns.addChild(eColumn);
			}			
		}
		xml.addChild(eColumns);

		Xml eSeries = new Xml("series");
		boolean first = true;
		if (chart.getSeries() != null) {
			Xml serie;
			for (QryChtSerieVo chartSerie : chart.getSeries()) {
				// Each serie must carry a column with a data type, as both are dereferenced here.
				if (chartSerie.getColumnVo().getQryColDataType().equals("N")) {
					// Solo las columnas numéricas pueden ser series. 
					serie = new Xml("serie");
					serie.addProperty("id", chartSerie.getQryColId());
					serie.addProperty("name", (Object) chartSerie.getColName());
					if (chartSerie.getAttId() != null) {
						serie.addProperty("attId", chartSerie.getAttId());
					}
					if (chartSerie.getBusClaParId() != null) {
						serie.addProperty("busClaParid", chartSerie.getBusClaParId());
					}				
					// A chart not yet saved always shows its first numeric serie
					if (chart.getQryChtId() < 0 && first) {
						serie.addProperty("show", true);
					} 
					else {
						serie.addProperty("show", chartSerie.isConfirmed() ? true : false);
					}
					if (chartSerie.getQryChtSerColor() != null) {
						serie.addProperty("color", (Object) chartSerie.getQryChtSerColor());
					}
					eSeries.addChild(serie);
					// first changes only after a numeric serie, so non-numeric series never use up
					// the "show first" slot.
					first = false;
				}
			}			
		}
		xml.addChild(eSeries);

		// Lists every color schema by id with its display name.
		Collection<String> schemas = LanrevikChart.getColorSchemas().keySet();
		if (schemas != null) {
			Xml eSchemas = new Xml("schemas");
			Xml eSchema;
			for (String schema : schemas) {
				eSchema = new Xml("schema");
				eSchema.addProperty("id", (Object) schema);
				eSchema.addProperty("name", (Object) LanrevikChart.getColorName(schema));
				eSchemas.addChild(eSchema);
			}
			xml.addChild(eSchemas);
		}

		return xml;
	}
}
