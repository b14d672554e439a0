package biz.lanrevik.apia.web.bean.design;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import com.talvalor.UserData;
import com.talvalor.business.querys.factory.QueryColumns;
import com.talvalor.util.QueryUtil;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QueryVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;

public class QueryBean extends BasicAdminBean<QueryVo> implements IPermissionBean {

	private QueryVo query = null;

	private boolean pendingEntityColumn = false;

	/**
	 * Generar el tr de una columna que esta marcada como where
	 *
	 * @param reqRes
	 *            request y response actuales
	 * @param qryCol
	 *            columna con los datos
	 * @param userData
	 *            datos del usuario
	 * @param pos
	 *            indice de la fila
	 */
	private AjaxRow buildWhereRow(HttpServletRequestResponse reqRes, QryColumnVo qryCol, UserData userData, int pos) {
		// Listado de tds
		Collection cells = new ArrayList();
		AjaxCell tmpCell = null;
		AjaxCell tmpAjaxCell = null;
		String cellVal = "";

		// radioWhere
		AjaxXml col1Xml = new AjaxXml();

		// Campo oculto de seleccion
		tmpCell = new AjaxCell("<input name='chkWhereSel' value='' style='width: 95%;'></input>");
		tmpCell.addProperty("type", "hidden");
		tmpCell.setContentAsXml(true);
		col1Xml.addChild(null, tmpCell);

		// Mostrar el valor del id de la columna
		tmpCell = new AjaxCell(
				"<input name='hidWheColId' value='" + (qryCol.getQryColId() != null ? qryCol.getQryColId() : "") + "'></input>");
		tmpCell.addProperty("type", "hidden");
		tmpCell.setContentAsXml(true);
		col1Xml.addChild(null, tmpCell);

		// Mostrar el valor del id del atributo
		tmpCell = new AjaxCell(
				"<input name='hidWheAttId' value='" + (qryCol.getAttId() != null ? qryCol.getAttId() : "") + "'></input>");
		tmpCell.addProperty("type", "hidden");
		tmpCell.setContentAsXml(true);
		col1Xml.addChild(null, tmpCell);

		// Mostrar el valor del tipo de dato
		tmpCell = new AjaxCell(
				"<input name='hidWheDatType' value='" + (qryCol.getQryColDataType() != null ? qryCol.getQryColDataType() : "")
						+ "'></input>");
		tmpCell.addProperty("type", "hidden");
		tmpCell.setContentAsXml(true);
		col1Xml.addChild(null, tmpCell);

		// Mostrar el valor del nonbre de la columna
		tmpCell = new AjaxCell(
				"<input name='hidWheColName' value='" + (qryCol.getQryColName() != null ? qryCol.getQryColName() : "") + "'></input>");
		tmpCell.addProperty("type", "hidden");
		tmpCell.setContentAsXml(true);
		col1Xml.addChild(null, tmpCell);

		// Mostrar el valor del tipo de db
		tmpCell = new AjaxCell(
				"<input name='hidWheDbType' value='" + (qryCol.getQryColDbType() != null ? qryCol.getQryColDbType() : "")
						+ "'></input>");
		tmpCell.addProperty("type", "hidden");
		tmpCell.setContentAsXml(true);
		col1Xml.addChild(null, tmpCell);

		// Mostrar el valor del id del parametro de la clase de negocio
		tmpCell = new AjaxCell(
				"<input name='hidWheParId' value='" + (qryCol.getBusClaParId() != null ? qryCol.getBusClaParId() : "")
						+ "'></input>");
		tmpCell.addProperty("type", "hidden");
		tmpCell.setContentAsXml(true);
		col1Xml.addChild(null, tmpCell);

		if (this.pendingEntityColumn && QueryColumns.COLUMN_BUS_ENT_ID.equals(qryCol.getQryColName().toUpperCase())) {
			// Combinacion de entidades sin plantilla
			this.pendingEntityColumn = false;

			// Mostrar el combo de operadores
			String operatorvalue = "";
			AjaxXml operatorXml = new AjaxXml();

			ArrayList<AjaxOption> options = new ArrayList<AjaxOption>();
			options.add(new AjaxOption("0", "AND"));
			AjaxElement cmbOperator = AjaxElementFactory.select("cmbOperId", null, operatorvalue, options);
			operatorXml.addChild(null, cmbOperator);

			cellVal = cutXmlFragment(operatorXml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.setContentAsXml(true);
			tmpCell.addProperty("type", "combo");
			tmpCell.addProperty("display", "none");
			col1Xml.addChild(null, tmpCell);

			// Las columnas que se comparan en el where por primera vez no se les muestra al
			// combo de operadores
			cellVal = cutXmlFragment(col1Xml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);

			// Parentesis de comienzo
			AjaxXml starXml = new AjaxXml();

			tmpCell = new AjaxCell("<input name='cmbParStar' value=''" + " onkeypress='return validkey(true,event);'" + "></input>");
			tmpCell.addProperty("type", "input");
			tmpCell.addProperty("display", "none");
			tmpCell.setContentAsXml(true);
			starXml.addChild(null, tmpCell);
			cellVal = cutXmlFragment(starXml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);

			// nombre de la columna
			AjaxXml col3Xml = new AjaxXml();
			tmpCell = new AjaxCell(qryCol.getQryColName());
			tmpCell.addProperty("type", "text");
			col3Xml.addChild(null, tmpCell);
			cellVal = cutXmlFragment(col3Xml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);

			// Solo mostrar si es consulta tradicional se dibuja para guardar el valor de la
			// propiedad qryColTypeFilter
			AjaxXml col4Xml = new AjaxXml();
			tmpCell = new AjaxCell("<input name='cmbWheFilter' value='E'></input>");
			tmpCell.addProperty("type", "hidden");
			tmpCell.setContentAsXml(true);
			col4Xml.addChild(null, tmpCell);

			tmpCell = new AjaxCell(LabelManager.getName(userData, "lblQryFilEqual"));
			tmpCell.addProperty("type", "text");
			col4Xml.addChild(null, tmpCell);

			cellVal = cutXmlFragment(col4Xml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);

			// columna de valor o funcion
			AjaxXml col5Xml = new AjaxXml();
			String tipValue = "";
			AjaxXml tipXml = new AjaxXml();

			ArrayList<AjaxOption> fileValues = new ArrayList<AjaxOption>();
			if (!"Y".equals(query.getQryType())) {
				if (qryCol.getQryColValue() == null || qryCol.getQryColValue().length() == 0) {
					fileValues.add(new AjaxOption("", ""));
				}
				if (this.getEntities() != null) {
					for (BusEntityVo ent : (this.getEntities())) {
						fileValues.add(new AjaxOption(String.valueOf(ent.getBusEntId()), ent.getBusEntName()));
					}
				}
				tipValue = qryCol.getQryColValue();
			} else {
				fileValues.add(new AjaxOption(String.valueOf(this.getEntityId().intValue()), this.getEntityName()));
			}

			AjaxElement fileValueCmb = AjaxElementFactory.select("txtWheVal", null, tipValue, fileValues);
			tipXml.addChild(null, fileValueCmb);

			cellVal = cutXmlFragment(tipXml.generate(), "<data", "</data>");
			AjaxCell tmpValue = new AjaxCell(cellVal);
			tmpValue.setContentAsXml(true);
			tmpValue.addProperty("type", "combo");
			tmpValue.addProperty("required", "true");
			tmpValue.addProperty("width", "90%");

			col5Xml.addChild(null, tmpValue);

			tmpCell = new AjaxCell("<input name='cmbWheTip' value='F'></input>");
			tmpCell.addProperty("type", "hidden");
			tmpCell.setContentAsXml(true);
			col5Xml.addChild(null, tmpCell);

			// La fun debe estar con valor vacio
			tmpCell = new AjaxCell("<input name='cmbColFun' value=''></input>");
			tmpCell.addProperty("type", "hidden");
			tmpCell.setContentAsXml(true);
			col5Xml.addChild(null, tmpCell);

			cellVal = cutXmlFragment(col5Xml.generate(), "<data", "</data>");
			tmpAjaxCell = new AjaxCell(cellVal);
			tmpAjaxCell.addProperty("type", "td");
			tmpAjaxCell.setContentAsXml(true);
			cells.add(tmpAjaxCell);

			// columa de seleccionar el from
			AjaxXml col6Xml = new AjaxXml();

			tmpCell = new AjaxCell("<input name='cmbWheAttFrom' value='-1'></input>");
			tmpCell.addProperty("type", "hidden");
			tmpCell.setContentAsXml(true);
			col6Xml.addChild(null, tmpCell);
			cellVal = cutXmlFragment(col6Xml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);

			// Parentesis de cierre
			AjaxXml parEndtXml = new AjaxXml();
			tmpCell = new AjaxCell("<input name='cmbParEnd' value=''" + " onkeypress='return validkey(false,event);'" + "></input>");
			tmpCell.addProperty("type", "input");
			tmpCell.addProperty("display", "none");
			tmpCell.setContentAsXml(true);
			parEndtXml.addChild(null, tmpCell);
			cellVal = cutXmlFragment(parEndtXml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);
		} else if ("A".equals(query.getQryType())
				&& QueryColumns.COLUMN_BUS_ENT_ID.equals(qryCol.getQryColName().toUpperCase())) {
			// Combinacion de entidades con plantilla

			// Mostrar el combo de operadores
			String operatorvalue = qryCol.getFlagValue(9) ? "1" : "0";
			AjaxXml operatorXml = new AjaxXml();
			ArrayList<AjaxOption> options = new ArrayList<AjaxOption>();
			options.add(new AjaxOption("0", "AND"));
			options.add(new AjaxOption("1", "OR"));
			AjaxElement cmbOperator = AjaxElementFactory.select("cmbOperId", null, operatorvalue, options);
			operatorXml.addChild(null, cmbOperator);

			cellVal = cutXmlFragment(operatorXml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.setContentAsXml(true);
			tmpCell.addProperty("type", "combo");
			tmpCell.addProperty("display", "none");
			col1Xml.addChild(null, tmpCell);

			// Las columnas que se comparan en el where por primera vez no se les muestra al
			// combo de operadores
			cellVal = cutXmlFragment(col1Xml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);

			// Parentesis de comienzo
			AjaxXml starXml = new AjaxXml();
			tmpCell = new AjaxCell("<input name='cmbParStar' id='cmbParStar' value='"
					+ QueryUtil.getParentesis(qryCol.getQryColParStart(), true)
					+ "'" + " onkeypress='return validkey(true,event);'" + "></input>");
			tmpCell.addProperty("type", "input");
			tmpCell.addProperty("display", "none");
			tmpCell.setContentAsXml(true);
			starXml.addChild(null, tmpCell);
			cellVal = cutXmlFragment(starXml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);

			// nombre de la columna
			AjaxXml col3Xml = new AjaxXml();
			tmpCell = new AjaxCell(qryCol.getQryColName());
			tmpCell.addProperty("type", "text");

			col3Xml.addChild(null, tmpCell);
			cellVal = cutXmlFragment(col3Xml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);

			// Solo mostrar si es consulta tradicional se dibuja para guardar el valor de la
			// propiedad qryColTypeFilter
			AjaxXml col4Xml = new AjaxXml();

			tmpCell = new AjaxCell("<input name='cmbWheFilter' id='cmbWheFilter' value='E'></input>");
			tmpCell.addProperty("type", "hidden");
			tmpCell.setContentAsXml(true);
			col4Xml.addChild(null, tmpCell);

			tmpCell = new AjaxCell(LabelManager.getName(userData, "lblQryFilEqual"));
			tmpCell.addProperty("type", "text");

			col4Xml.addChild(null, tmpCell);

			cellVal = cutXmlFragment(col4Xml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);

			AjaxXml col6Xml = new AjaxXml();

			// columna de valor o funcion
			BusEntityVo entFile = getEntityVo(userData, new Integer(qryCol.getQryColValue()));

			tmpCell = new AjaxCell(
					"<input name='txtWheVal' id='txtWheVal' maxlength='100' value='"
							+ (qryCol.getQryColValue() != null ? qryCol.getQryColValue() : "") + "'></input>");
			tmpCell.addProperty("type", "hidden");
			tmpCell.setContentAsXml(true);
			col6Xml.addChild(null, tmpCell);
			if (entFile != null) {
				tmpCell = new AjaxCell(entFile.getBusEntName());
				tmpCell.addProperty("type", "text");
				col6Xml.addChild(null, tmpCell);
			}

			tmpCell = new AjaxCell("<input name='cmbWheTip' id='cmbWheTip' value='F'></input>");
			tmpCell.addProperty("type", "hidden");
			tmpCell.setContentAsXml(true);
			col6Xml.addChild(null, tmpCell);

			tmpCell = new AjaxCell("<input name='cmbColFun' id='cmbColFun' value=''></input>");
			tmpCell.addProperty("type", "hidden");
			tmpCell.setContentAsXml(true);
			col6Xml.addChild(null, tmpCell);

			cellVal = cutXmlFragment(col6Xml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);
			// columa de seleccionar el from
			AjaxXml col7Xml = new AjaxXml();
			String tipOptionValue = qryCol.getFlagValue(9) ? "1" : "0";
			AjaxXml tipOptionsXml = new AjaxXml();
			ArrayList<AjaxOption> tipOptions = new ArrayList<AjaxOption>();
			if (entFile.getFlagValue(0)) {
				tipOptions.add(new AjaxOption("1", LabelManager.getName(userData, "lblYes")));
			}
			if (entFile.getFlagValue(1)) {
				tipOptions.add(new AjaxOption("0", LabelManager.getName(userData, "lblNo")));
			}
			// Si no hay select se manda el - 1
			if (!entFile.getFlagValue(0) && !entFile.getFlagValue(1)) {
				tipOptions.add(new AjaxOption("-1", ""));
			}
			AjaxElement fileselectOption = AjaxElementFactory.select("cmbWheAttFrom", null, tipOptionValue, tipOptions);
			tipOptionsXml.addChild(null, fileselectOption);
			cellVal = cutXmlFragment(tipOptionsXml.generate(), "<data", "</data>");
			AjaxCell tmpFromAtt = new AjaxCell(cellVal);
			tmpFromAtt.setContentAsXml(true);
			tmpFromAtt.addProperty("type", "combo");
			// Si la columna fue insertada en un objeto a nivel de entidad no esta el
			// atributo id
			// No se muestra el combo el from que dice si es a nivel de proyecto o entidad
			tmpFromAtt.addProperty("display", qryCol.getAttId() == null ? "none" : "");
			col7Xml.addChild(null, tmpFromAtt);
			// Cuando no puede ser entity en el from se ocultan todas las columnas que hacen refencia
			cellVal = cutXmlFragment(col7Xml.generate(), "<data", "</data>");
			tmpFromAtt = new AjaxCell(cellVal);
			tmpFromAtt.addProperty("type", "td");
			tmpFromAtt
					.addProperty("display", entFile.getFlagValue(0)
							&& entFile.getFlagValue(1) ? "" : "none");
			tmpFromAtt.setContentAsXml(true);
			cells.add(tmpFromAtt);

			// Parentesis de cierre
			AjaxXml parEndtXml = new AjaxXml();

			tmpCell = new AjaxCell(
					"<input name='cmbParEnd' id='cmbParEnd' value='" + QueryUtil.getParentesis(qryCol.getQryColParEnd(), false) + "'"
							+ " onkeypress='return validkey(false,event);'" + "></input>");
			tmpCell.addProperty("type", "input");
			tmpCell.addProperty("display", "none");
			tmpCell.setContentAsXml(true);
			parEndtXml.addChild(null, tmpCell);
			cellVal = cutXmlFragment(parEndtXml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);
		} else {
			// Consulta tradicional
			// Mostrar el combo de operadores
			String operatorvalue = qryCol.getFlagValue(9) ? "1" : "0";
			AjaxXml operatorXml = new AjaxXml();
			ArrayList<AjaxOption> options = new ArrayList<AjaxOption>();
			options.add(new AjaxOption("0", "AND"));
			options.add(new AjaxOption("1", "OR"));
			AjaxElement cmbOperator = AjaxElementFactory.select("cmbOperId", null, operatorvalue, options);
			operatorXml.addChild(null, cmbOperator);
			cellVal = cutXmlFragment(operatorXml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.setContentAsXml(true);
			tmpCell.addProperty("type", "combo");
			col1Xml.addChild(null, tmpCell);

			cellVal = cutXmlFragment(col1Xml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);

			// Parentesis de comienzo
			AjaxXml starXml = new AjaxXml();
			tmpCell = new AjaxCell("<input name='cmbParStar' id='cmbParStar' value='"
					+ QueryUtil.getParentesis(qryCol.getQryColParStart(), true)
					+ "'" + " onkeypress='return validkey(true,event);'" + "></input>");
			tmpCell.addProperty("type", "input");
			tmpCell.setContentAsXml(true);
			starXml.addChild(null, tmpCell);
			cellVal = cutXmlFragment(starXml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);

			AjaxXml col1xml = new AjaxXml();
			tmpCell = new AjaxCell(qryCol.getQryColName());
			tmpCell.addProperty("type", "text");

			col1xml.addChild(null, tmpCell);
			cellVal = cutXmlFragment(col1xml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);

			// Solo mostrar si es consulta tradicional se dibuja para guardar el valor de la propiedad
			// qryColTypeFilter
			AjaxXml filterColXml = new AjaxXml();
			if (!query.getFlagValue(3)) {
				// Mostrar el combo para el filtro
				String filterValue = qryCol.getQryColTypeFilter();

				AjaxXml filterXml = new AjaxXml();

				ArrayList<AjaxOption> filterOptions = new ArrayList<AjaxOption>();
				if (!qryCol.getQryColDataType().equals("S")) {
					filterOptions.add(new AjaxOption("L", LabelManager.getName(userData, "lblQryFilLess")));
				}
				if (!qryCol.getQryColDataType().equals("S")) {
					filterOptions.add(new AjaxOption("M", LabelManager.getName(userData, "lblQryFilMore")));
				}
				filterOptions.add(new AjaxOption("E", LabelManager.getName(userData, "lblQryFilEqual")));
				filterOptions.add(new AjaxOption("D", LabelManager.getName(userData, "lblQryFilDis")));
				if (!qryCol.getQryColDataType().equals("S")) {
					filterOptions.add(new AjaxOption("S", LabelManager.getName(userData,
							"lblQryFilLessE")));
				}
				if (!qryCol.getQryColDataType().equals("S")) {
					filterOptions.add(new AjaxOption("O", LabelManager.getName(userData,
							"lblQryFilMoreE")));
				}
				if (qryCol.getQryColDataType().equals("S")) {
					filterOptions.add(new AjaxOption("I", LabelManager.getName(userData, "lblQryFilLike")));
					filterOptions.add(new AjaxOption("K", LabelManager.getName(userData,
							"lblQryFilNotLike")));
				}
				filterOptions.add(new AjaxOption("N", LabelManager.getName(userData, "lblQryFilNull")));
				filterOptions.add(new AjaxOption("T", LabelManager.getName(userData,
						"lblQryFilNotNull")));

				// Agregar el evento de cambiar el value de la caja
				AjaxElement allFilterValues = AjaxElementFactory.select("cmbWheFilter", null, filterValue, filterOptions);
				allFilterValues.setOnChange("cmbWheFil_change(this)");

				filterXml.addChild(null, allFilterValues);
				cellVal = cutXmlFragment(filterXml.generate(), "<data", "</data>");
				tmpCell = new AjaxCell(cellVal);
				tmpCell.setContentAsXml(true);
				tmpCell.addProperty("type", "combo");
				filterColXml.addChild(null, tmpCell);
			} else {
				// Solo mostrar si es consulta tradicional se dibuja para guardar el value de la
				// propiedad qryColTypeFilter
				tmpCell = new AjaxCell("<input name='cmbWheFilter' id='cmbWheFilter' value='E'></input>");
				tmpCell.addProperty("type", "hidden");
				tmpCell.setContentAsXml(true);
				filterColXml.addChild(null, tmpCell);
			}

			cellVal = cutXmlFragment(filterColXml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.addProperty("display", query.getFlagValue(3) ? "none" : "");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);

			// columa de saber que tipo de informacion se va a selecionar
			AjaxXml valueXml = new AjaxXml();
			cellVal = cutXmlFragment(valueXml.generate(), "<data", "</data>");
			String tipValue = qryCol.getQryColType();

			AjaxXml tipXml = new AjaxXml();
			ArrayList<AjaxOption> values = new ArrayList<AjaxOption>();
			values.add(new AjaxOption("F", LabelManager.getName(userData, "lblQryValue")));
			values.add(new AjaxOption("T", LabelManager.getName(userData, "lblQryFunc")));

			// Agregar el evento de cambiar el value de la caja
			AjaxElement tipValues = AjaxElementFactory.select("cmbWheTip", null, tipValue, values);
			tipValues.setOnChange("cmbWheTip_change(this)");

			tipXml.addChild(null, tipValues);
			cellVal = cutXmlFragment(tipXml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.setContentAsXml(true);
			tmpCell.addProperty("type", "combo");
			valueXml.addChild(null, tmpCell);

			// Dependiendo de la columna se va a mostrar el combo de funciones
			// Puede no tener funcion en que caso se mostrara vacia
			String funValue = String.valueOf(qryCol.getQryColFunction());

			AjaxXml funXml = new AjaxXml();
			ArrayList<AjaxOption> funValues = new ArrayList<AjaxOption>();

			// Se agrega fecha con y sin hora
			if ("D".equals(qryCol.getQryColDataType())) {
				funValues.add(new AjaxOption(String.valueOf(QryColumnVo.FUNCTION_CURRENT_DATE), LabelManager.getName(userData,
						"lblQryFunDteEqu")));

				funValues.add(new AjaxOption(String.valueOf(QryColumnVo.FUNCTION_CURRENT_DATE_WITHOUT_HOUR), LabelManager.getName(
						userData, "lblQryFunDteWH")));
			}
			if ("N".equals(qryCol.getQryColDataType())) {
				funValues.add(new AjaxOption(String.valueOf(QryColumnVo.FUNCTION_ENV_ID), LabelManager.getName(userData,
						"lblQryFunEnvId")));
			}
			if ("S".equals(qryCol.getQryColDataType())) {
				funValues.add(new AjaxOption(String.valueOf(QryColumnVo.FUNCTION_ENV_NAME), LabelManager.getName(userData,
						"lblQryFunEnvName")));
			}
			if ("S".equals(qryCol.getQryColDataType())) {
				funValues.add(new AjaxOption(String.valueOf(QryColumnVo.FUNCTION_USER), LabelManager.getName(userData,
						"lblQryFunUser")));
			}

			AjaxElement funValuesCmb = AjaxElementFactory.select("cmbColFun", null, funValue, funValues);
			funXml.addChild(null, funValuesCmb);

			cellVal = cutXmlFragment(funXml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.setContentAsXml(true);
			tmpCell.addProperty("type", "combo");

			tmpCell.addProperty("display", "F".equals(qryCol.getQryColType()) ? "none" : "");
			valueXml.addChild(null, tmpCell);

			// columna de valor o funcion
			String tipValueValue = "";
			if (qryCol.getQryColValue() != null) {
				tipValueValue = com.st.util.StringUtil.escapeXML(qryCol.getQryColValue());
			}

			AjaxCell tmpValue = new AjaxCell("<input name='txtWheVal' id='txtWheVal' value='" + tipValueValue + "'"
					+ " onkeypress='return validkey(false,event);'" + ">" + "</input>");
			tmpValue.addProperty("type", "input");
			tmpValue.setContentAsXml(true);

			// validacion campo requerido
			if (!"F".equals(qryCol.getQryColType()) || "N".equals(qryCol.getQryColTypeFilter())
					|| "T".equals(qryCol.getQryColTypeFilter())) {
				tmpValue.addProperty("display", "none");
			}
			String pRequired = BooleanUtils.toString("F".equals(qryCol.getQryColType()));
			if ("N".equals(qryCol.getQryColTypeFilter())
					|| "T".equals(qryCol.getQryColTypeFilter())) {
				pRequired = "false";
			}
			tmpValue.addProperty("required", pRequired);

			// Las fechas usan datePicker y los numeros validacion numerica
			if ("D".equals(qryCol.getQryColDataType())) {
				tmpValue.addProperty("class", "datePicker");
			} else if ("N".equals(qryCol.getQryColDataType())) {
				tmpValue.addProperty("validation", "number");
			}
			valueXml.addChild(null, tmpValue);

			cellVal = cutXmlFragment(valueXml.generate(), "<data", "</data>");

			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td-div");
			tmpCell.addProperty("dispFirstDiv",
					"N".equals(qryCol.getQryColTypeFilter())
							|| "T".equals(qryCol.getQryColTypeFilter()) ? "none" : "");
			tmpCell.addProperty("dispSecondDiv", "T".equals(qryCol.getQryColType()) ? "none" : "");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);

			// columa de seleccionar el from
			AjaxXml topFromAtt = new AjaxXml();

			String tipOptionValueValue = query.getFlagValue(0) ? "1" : "0";
			AjaxXml tipOptionsXml2 = new AjaxXml();
			ArrayList<AjaxOption> tipOptions2 = new ArrayList<AjaxOption>();
			if (query.getFlagValue(0)) {
				tipOptions2.add(new AjaxOption("1", LabelManager.getName(userData, "lblQryAttFromEnt")));
			}
			if (query.getFlagValue(1)) {
				tipOptions2.add(new AjaxOption("0", LabelManager.getName(userData, "lblQryAttFromPro")));
			}
			// Si no hay select se manda el - 1
			if (!query.getFlagValue(0) && !query.getFlagValue(1)) {
				tipOptions2.add(new AjaxOption("-1", ""));
			}
			tipOptions2.add(new AjaxOption("T", LabelManager.getName(userData, "lblQryFunc")));

			AjaxElement fileselectOption2 = AjaxElementFactory.select("cmbWheAttFrom", null, tipOptionValueValue, tipOptions2);
			tipOptionsXml2.addChild(null, fileselectOption2);
			cellVal = cutXmlFragment(tipOptionsXml2.generate(), "<data", "</data>");
			AjaxCell tmpFromAtt = new AjaxCell(cellVal);
			tmpFromAtt.setContentAsXml(true);
			tmpFromAtt.addProperty("type", "combo");
			// Si la columna fue insertada en un objeto a nivel de entidad no esta el
			// atributo id
			// No se muestra el combo el from que dice si es a nivel de proyecto o entidad
			tmpFromAtt.addProperty("display", qryCol.getAttId() == null ? "none" : "");
			topFromAtt.addChild(null, tmpFromAtt);
			// Cuando no puede ser entity en el from se ocultan todas las columnas que hacen
			// refencia
			cellVal = cutXmlFragment(topFromAtt.generate(), "<data", "</data>");
			tmpFromAtt = new AjaxCell(cellVal);
			tmpFromAtt.addProperty("type", "td");
			tmpFromAtt.addProperty("display", query.getFlagValue(0)
					&& query.getFlagValue(1) ? "" : "none");
			tmpFromAtt.setContentAsXml(true);
			cells.add(tmpFromAtt);

			// Parentesis de cierre
			AjaxXml endXml = new AjaxXml();
			tmpCell = new AjaxCell("<input name='cmbParEnd' id='cmbParEnd' value='"
					+ QueryUtil.getParentesis(qryCol.getQryColParEnd(), false)
					+ "'" + " onkeypress='return validkey(false,event);'" + "></input>");
			tmpCell.addProperty("type", "input");
			tmpCell.setContentAsXml(true);
			endXml.addChild(null, tmpCell);
			cellVal = cutXmlFragment(endXml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);
		}

		return new AjaxRow(cells);
	}

}
