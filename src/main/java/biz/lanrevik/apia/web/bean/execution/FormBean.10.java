package biz.lanrevik.apia.web.bean.execution;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.DocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentWebDavBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmPropertyVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryRowShowVo;
import com.talvalor.vo.QueryVo;
import com.st.util.ApiaTranslator;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Form bean that keeps the form's documents by id, delegates document operations to documentBean,
 * and records collapsed and edition state.
 */
public class FormBean extends BasicBean implements EventExecuter,Comparable<FormBean>,IDocumentBean,IDocumentWebDavBean,Serializable
{

	private ExecutionBean executionBean;

	/* Documents relacionados con el formulario */
	HashMap<Integer, DocumentVo> documents = new HashMap<Integer, DocumentVo>();
	/* DocumentBean al que se delegan las operaciones sobre documentos */
	private DocumentBean documentBean;

	/* Indica si el formulario está colapsado */
	private boolean ajaxCheckedFlag = false;

	/**
	 * A document marked to sign is never locked: the user gets a message instead. Otherwise the
	 * lock goes through documentBean and its new lock state is copied into the cached DocumentVo.
	 */
	@Override
	public BaseXml lockDocument(HttpServletRequestResponse req){
    	
		Integer docId = getParameterAsInteger (req, "docId");
		
		DocumentVo actualDocumentVo = documents.get(docId);
		
		
		if (actualDocumentVo != null && actualDocumentVo.isMarkedToSign()){
			
			AjaxXml res = new AjaxXml() ;
			Xml msg = new Xml ("message") ;
			msg.addProperty ("text", (Object) LabelManager.getName (getUserData (req), "msgCantActFileMarkSign")) ;
			res.addChild ("sysMessages", msg) ;
			return res ;
			
		}else {
			
			BaseXml res = documentBean.lockDocument(req);
		
			// Only non-negative ids are re-read after locking. The lock result is returned either
			// way.
			if (docId.intValue()>=0) {
				
				try {
					DocumentVo newDocumentVo = documentBean.getDocumentVo (req);

					if ( actualDocumentVo != null ) {
						// The cached entry in documents must follow the new lock, or later reads
						// of this form would show the old lock. A document not in the map is
						// locked but not cached.
						actualDocumentVo.setDocLock(newDocumentVo.getDocLock ());
					}
				} catch (DogmaException e) {
					// A failure to re-read is added as a message and does not undo the lock or
					// change the returned result.
					this.addMessage (e);
				}
			
			}

			return res;
			
		}

		
	}

	@Override
	public void reloadMetadata ( HttpServletRequestResponse req ) {
		documentBean.reloadMetadata ( req );
	}

	@Override
	public BaseXml checkLockDocument(HttpServletRequestResponse req){
    	return documentBean.checkLockDocument(req);
	}
	
	/**
	 * Guarda si el formulario está colapsado según el parámetro "collapse".
	 */
	public BaseXml closeForm(HttpServletRequestResponse req) {
		Xml raiz = new Xml("result");
		try {
			clearMessages();
			
			Boolean collapsed = getParameterAsBoolean( req, "collapse");
			// A missing "collapse" parameter answers success=false and leaves the collapsed flag
			// as it was.
			if (collapsed == null ) {
				raiz.addProperty("success", (Object) "false");
				return raiz;
			}
			if ( collapsed.booleanValue() ) {
				ajaxCheckedFlag = true;
			} else {
				ajaxCheckedFlag = false;
			}
			raiz.addProperty("success", (Object) "true");
			
			return raiz;
		} catch (Exception e) {
			
			e.printStackTrace();
			Xml xml = new Xml("error");
			xml.addProperty("message", (Object) e.getMessage());
			raiz.addChild ("errors", xml);
			return raiz;
			
		}
	}
	
	/**
	 * Sets the string value of form property prpId. An existing property is updated; otherwise a
	 * new FrmPropertyVo for this form is added to the collection from getFormProperties(). A
	 * missing or non-numeric prpId answers success=false.
	 */
	public BaseXml setFormProperty(HttpServletRequestResponse req) {
		Xml raiz = new Xml("result");
		try {
			clearMessages();
			
			String id = getParameterAsString( req, "prpId");
			if (id == null ) {
				raiz.addProperty("success", (Object) "false");
				return raiz;
			}
			
			try {
				Integer prpId = new Integer(id);
				
				String value = getParameterAsString( req, "prpValue");
				
				FrmPropertyVo setPropetyForm = null;
				Collection <FrmPropertyVo> formProperties = this.getFormDefinition().getFormProperties();
				
				Iterator <FrmPropertyVo> formPropertiesIterator = formProperties.iterator();
				// The candidate is reset to null on a mismatch, so after the loop it is the first
				// property with that id, or null if none has it.
				while ( formPropertiesIterator.hasNext() && setPropetyForm==null ) {
					setPropetyForm = formPropertiesIterator.next();
					if (setPropetyForm.getPrpId().intValue() != prpId.intValue()) {
						setPropetyForm = null;
					}
				}
				if (setPropetyForm == null) {
					FrmPropertyVo vo = new FrmPropertyVo();
					vo.setFrmId(this.getFormDefinition().getFrmId());
					vo.setPrpId(prpId);
					vo.setFrmPrpStrValue(value);
					formProperties.add(vo);
				} else {
					setPropetyForm.setFrmPrpStrValue(value);
				}
				raiz.addProperty("success", (Object) "true");
				return raiz;
			} catch (NumberFormatException nfe) {
				raiz.addProperty("success", (Object) "false");
				return raiz;
			}
		} catch (Exception e) {
			
			e.printStackTrace();
			Xml xml = new Xml("error");
			xml.addProperty("message", (Object) e.getMessage());
			raiz.addChild ("errors", xml);
			return raiz;
			
		}
	}
	
	private boolean editionForm = false;
	/**
	 * Si se esta usando el formulario para editar o no.
	 */
	public void setEditionForm(boolean editionForm) {
		this.editionForm = editionForm;
	}
	
	/**
	 * Si se esta usando el formulario para editar o no.
	 */
	public boolean isEditionForm() {
		return editionForm;
	}


	/**
	 * Returns null when the query cannot be loaded; the error is added as a message.
	 */
	private QueryVo loadQuery(String query_id,UserData userData)	{

		QueryVo qry = null;
		try {
			qry = CoreFacade.getInstance().getQueryFor(2, executionBean, null,userData.getEnvironmentId(), query_id, userData);
		} catch (DogmaException e) {
			this.addMessage(e);
		}
		return qry;

	}

	/**
	 * Builds a grid header followed by one <field> per shown column. Each field holds that
	 * column's value for every row, so the output is column-major.
	 */
	private String buildGridXml( QueryVo query,UserData userData) {

		StringBuilder headerXml = new StringBuilder("<gridHeader>");

		// These rows are read before the query is executed below. The header fallback uses them,
		// while the data loop re-reads query.getData() after execution.
		Collection <QryRowShowVo> pageGridRows = query.getData();
		boolean []showColumnsArray = null;
		boolean []integerColumnsArray = null;

		// Titles come from the column definitions unless there are none or flag 4 is set. In that
		// case the values of the first row serve as titles.
		if ((query.getAllShowColumns().size() > 0) &&  (!query.getFlagValue(4))){
			int i =0;
			Iterator <QryColumnVo> showColumnsDefinition = query.getAllShowColumns().iterator();
			showColumnsArray = new boolean[query.getAllShowColumns().size()];
			integerColumnsArray = new boolean[query.getAllShowColumns().size()];
			while (showColumnsDefinition.hasNext()) {
				QryColumnVo col = showColumnsDefinition.next();
				if (col.getFlagValue( 0 )){
					showColumnsArray[i] = false;
				}
				else{
					headerXml.append ("<col  colTitle='"+StringUtil.escapeXML3(col.getQryColHeadName()) + "'/>");
					showColumnsArray[i] = true;
				}
				// Flag 16 marks an integer column. Its Double values are truncated with intValue,
				// so 12.9 shows as "12".
				if (col.getFlagValue( 16 ))
					integerColumnsArray[i] = true;
				else
					integerColumnsArray[i] = false;
				i++;
			}
		}
		else {
			//Obtengo las cabeceras
			Iterator <QryRowShowVo> pagedRowsIterator = pageGridRows.iterator();
			if (pagedRowsIterator.hasNext()) {
				Iterator <Object> rowIterator = pagedRowsIterator.next().getColumnas().iterator();
				while (rowIterator.hasNext()) {
					Object obj  = rowIterator.next();
					if(obj instanceof String)
						headerXml.append ("<col colTitle='"+StringUtil.escapeXML3((String)obj) + "'/>");
					else if (obj instanceof Double )
						headerXml.append ("<col colTitle='"+StringUtil.escapeXML3(((Double)obj).toString()) + "'/>");
					else if (obj instanceof Date )
						headerXml.append ("<col colTitle='"+StringUtil.escapeXML3(((Date)obj).toString()) + "'/>");
				}
			}

		}

		headerXml.append("</gridHeader>");

		try {
			CoreFacade.getInstance().getQueryExecutionData(query.getFilters(),executionBean,query,userData.getEnvironmentId(),userData);
		} catch (DogmaException e) {
			e.printStackTrace();
			this.addMessage(e);
			// On a failed execution the whole grid, header included, is dropped and "" is
			// returned.
			return "";
		}

		/**
		 * Formato numérico y separadores del entorno
		 */
		String numeric_format = EnvParameters.getEnvParameter(query.getEnvId(),"prmtEnvFmtNumeric");
		// A missing separator parameter yields char 0. For the thousands separator, an empty value
		// also yields char 0.
		char decimal_sep = (EnvParameters.getEnvParameter(query.getEnvId(),"prmtEnvFmtDeimalSep") != null ? EnvParameters.getEnvParameter(query.getEnvId(),"prmtEnvFmtDeimalSep").charAt(0) : 0);
		char thousand_sep ;
		if (EnvParameters.getEnvParameter(query.getEnvId(),"prmtEnvFmtThousSep") != null && EnvParameters.getEnvParameter(query.getEnvId(),"prmtEnvFmtThousSep").length()!=0)
			thousand_sep = EnvParameters.getEnvParameter(query.getEnvId(),"prmtEnvFmtThousSep").charAt(0) ;
		else
			thousand_sep = 0;

		/**
		 * Formato de fecha
		 */
		String date_format = EnvParameters.getEnvParameter(query.getEnvId(),"prmtEnvFmtDate");

		Iterator <QryRowShowVo> pagedRowsIterator = query.getData().iterator();

		// Si la lista de showColumns está vacía se salta la primera iteración
		boolean first;
		first = query.getShowColumns().size() == 0;

		// Esta lista contiene el xml de cada columna, accesible mediante get(index)
		ArrayList <StringBuilder> cols = new ArrayList <StringBuilder>();

		/**
		 * Para cada línea iteramos todos los valores en las línea, en 
		 * la misma iteración vamos creando el código XML de esa celda
		 */
		while (pagedRowsIterator.hasNext()) {

			if (first) {
				first = false;
				continue;
			}

			Iterator <Object> rowIterator = pagedRowsIterator.next().getColumnas().iterator();

			int i = 0;
			while (rowIterator.hasNext()) {

				Object columna = rowIterator.next();

				// Comprobamos si debemos mostrar la columna
				if (showColumnsArray != null && !showColumnsArray[i]) {
					continue;
				}

				// Se crea un <field> por cada columna mostrada
				if (cols.size() == i) {
					// Each column's field is created the first time that column index is reached.
					// Ids start at 1000, so column 0 gets 1000 and column 2 gets 1002.
					cols.add(new StringBuilder("<field fieldType='label' id='" + (1000 + i) + "'>"));
				}

				// xml de fieldValue =======================================================================
				StringBuilder xmlField = cols.get(i);
				xmlField.append("<fieldValue ");
				// Value of field
				Object fieldValue  = columna;
				// Null values and blank strings show as "&nbsp;".
				String field_show_value = "&nbsp;";
				
				if (fieldValue != null) {
					if(fieldValue instanceof String) {
						if(((String)fieldValue).trim().length() > 0)
							field_show_value = StringUtil.escapeXML3 ((String)fieldValue);
					} else if (fieldValue instanceof Double ) {
						if (integerColumnsArray != null && integerColumnsArray[i] )
							field_show_value = StringUtil.escapeXML3 (String.valueOf (((Double)fieldValue).intValue()));
						else
							field_show_value = StringUtil.escapeXML3 (ApiaTranslator.getDouble (((Double)fieldValue), numeric_format, decimal_sep, thousand_sep));
					} else if (fieldValue instanceof Date ) {
						field_show_value = StringUtil.escapeXML3 (ApiaTranslator.getDate (((Date)fieldValue), date_format));
					} else {
						// Types other than String, Double and Date show the literal text "UNKNOWN
						// TYPE".
						field_show_value = "UNKNOWN TYPE";
					}
				}
				xmlField.append("value='"+field_show_value+"'/>");
				// fin del fieldValue ======================================================================

				i++;

			}
		}
		// se cierran los <field> =======================================================================
		for (StringBuilder sb : cols) {
			// Fields are closed only after all rows, since every row appends a fieldValue to each
			// open field.
			sb.append("</field>");
			headerXml.append(sb.toString());
		}

		return headerXml.toString();
	}
	/**
	 * Returns an attribute fragment with surrounding spaces, " qry_show_value='...' ", for
	 * insertion into an element tag. A null or empty value returns "" so no attribute is written.
	 */
	private String buildShowValue(HttpServletRequestResponse req, FrmFieldVo formField, String queryId, int envId, String value) {
		
		if ( value == null || "".equals ( value ) ) {
			return "";
		}
		
		UserData userData = getUserData (req);
		
		Integer query_id = Integer.parseInt(queryId);
		int userEnvId = userData.getEnvironmentId();
		QueryVo qry = null;
		try {
			qry = CoreFacade.getInstance().getQueryFor(3, executionBean, null, userEnvId, query_id, userData);
		}
		  catch (NumberFormatException e){
			  try {
				qry = CoreFacade.getInstance().getQueryFor(3, executionBean, null, userEnvId, query_id, userData);
			} catch (DogmaException e1) {
				executionBean.processException (req, e1);
				this.addMessage(e1);
			}
		}
		catch (DogmaException e) {
			executionBean.processException (req, e);
			this.addMessage(e);
		}
		
		String qryColIdModValue = qry.getQryColIdModValue();
		// The column id is the part before the first "·". For "12·3" it is "12".
		String colId = qryColIdModValue.split("·")[0]; 
		Iterator <QryColumnVo> showColumnsDefinition = qry.getShowColumns().iterator();
		QryColumnVo col = null;
		
		String dataType = "";
		
		// If no shown column matches, dataType stays "" and the value is sent to the query as the
		// raw string.
		while (showColumnsDefinition.hasNext()) {
			col = showColumnsDefinition.next();
			if (col.getQryColId().toString().equals(colId)) {
				dataType = col.getQryColDataType();
				break;
			}
		}
		
		/**
		 * Formato de fecha
		 */
		String date_format = EnvParameters.getEnvParameter(userEnvId,"prmtEnvFmtDate");
		/**
		 * Formato numérico y separadores del entorno
		 */
		String numeric_format = EnvParameters.getEnvParameter(userEnvId,"prmtEnvFmtNumeric");
		char decimal_sep = (EnvParameters.getEnvParameter(userEnvId,"prmtEnvFmtDeimalSep") != null ? EnvParameters.getEnvParameter(userEnvId,"prmtEnvFmtDeimalSep").charAt(0) : 0);
		char thousand_sep ;
		if (EnvParameters.getEnvParameter(userEnvId,"prmtEnvFmtThousSep") != null && EnvParameters.getEnvParameter(userEnvId,"prmtEnvFmtThousSep").length()!=0)
			thousand_sep = EnvParameters.getEnvParameter(userEnvId,"prmtEnvFmtThousSep").charAt(0) ;
		else
			thousand_sep = 0;
		
		// Valor convertido al tipo de la columna para ejecutar la consulta
		Object queryValue = value;
		
		if("N".equals(dataType)) {
			try{
				queryValue = ApiaTranslator.strToDouble(value, numeric_format, decimal_sep, thousand_sep);
				if (queryValue == null) {
					// A number that converts to null is sent as Double.MAX_VALUE.
					queryValue = Double.MAX_VALUE;
				}
			} catch (NumberFormatException nfe){
				nfe.printStackTrace();
			}
		} else if ("D".equals(dataType)) {
			queryValue = ApiaTranslator.strToDate(value, date_format);
		} else if ("S".equals(dataType) ) {
			
			if (Configuration.DB_IMPLEMENTATION.equals("POSTGRES") || Configuration.DB_IMPLEMENTATION.equals("MYSQL")){
				
				// In this Java source the search string is one backslash and the replacement is
				// four.
				value = StringUtil.replaceAll(value, "\\", "\\\\\\\\");
			}
			queryValue = value;
		}

		Collection <QryRowShowVo> lookUpData = null;
		try {
			lookUpData = CoreFacade.getInstance().getQueryExecutionDataModal(queryValue, executionBean, qry, true, userData);
		} catch (DogmaException e) {
			executionBean.processException (req, e);
			this.addMessage(e);
		}

		String field_show_value = "";

		ArrayList <QryRowShowVo> a = new ArrayList<QryRowShowVo>();
		if (lookUpData != null) {
			a.addAll(lookUpData);
		}

		// El texto mostrado es la segunda columna de la fila cuyo primer valor coincide con el buscado,
		// o de la última fila si ninguna coincide
		for (int index = 0; (a != null) && (a.size() > index); index++) {
			ArrayList <Object> lookUpRow = a.get(index).getColumnas();
			Object rowValue = lookUpRow.get(0);

			if (lookUpRow.size() > 1) {
				if (lookUpRow.get(1) == null) {
					field_show_value = "";
				} else if (lookUpRow.get(1) instanceof Double) {
					field_show_value = ApiaTranslator.getDouble (((Double)lookUpRow.get(1)), numeric_format, decimal_sep, thousand_sep);
				}
				else if (lookUpRow.get(1) instanceof Date ) {
					field_show_value = ApiaTranslator.getDate((Date)lookUpRow.get(1), date_format);
				}
				else {
					field_show_value = StringUtil.escapeXML3(lookUpRow.get(1).toString());
				}
			}

			// Matching stops the search and keeps that row's second column. Strings must be equal,
			// Doubles are compared after parsing value with the environment format, and Dates are
			// compared by formatting them with date_format.
			if(rowValue instanceof String && rowValue.toString().equals(value)) {
				break;
			}
			if(rowValue instanceof Double) {
				
				try {
					if  (rowValue.equals(ApiaTranslator.strToDouble(value, numeric_format, decimal_sep, thousand_sep))) { 
						break;
					}
				} catch (NumberFormatException e) {}
			}
			else if (rowValue instanceof Date && (new SimpleDateFormat(date_format).format((Date)rowValue)).equals(value)) {
				break;
			}
		}

		// The show value goes between single quotes. String values were escaped with escapeXML3
		// above.
		return " qry_show_value='" + field_show_value + "' ";
	}
	
	/**
	 * Resolves a modal field value against its query. The result holds the stored value and the
	 * text to show. If no row matches, the result has neither success nor ret_value.
	 */
	public BaseXml checkedModalField(HttpServletRequestResponse req){
		Xml raiz = new Xml("result");

		UserData userData = this.getUserData(req);
		Integer envId = userData.getEnvironmentId();
		
		String value = getParameterAsString (req, "value");
		Integer fId = getParameterAsInteger ( req, "fldId" );
		Integer qryId =  getParameterAsInteger(req, "qryId");
		Integer finder = getParameterAsInteger(req, "index");
		Boolean forGrid = getParameterAsBoolean(req, "forGrid");
		
		// An empty value is answered as found, with empty value and show_value, without running
		// the query.
		if ( value.equals ("")) {
			raiz.addProperty("success", (Object) "true");
			Xml ret_value = new Xml("ret_value");
			ret_value.addProperty("value", (Object) "");
			ret_value.addProperty("show_value", (Object) "");
			raiz.addChild (ret_value);

			return raiz;
		}
		
		FrmFieldVo returning = this.getFormFieldById(fId);
		
		// Grid mode needs both the forGrid parameter and field flag 82.
		Boolean isForGrid = forGrid && hasFieldFlag(returning, 82);
		
		QueryVo qry = null;
		try {
			qry = CoreFacade.getInstance().getQueryFor(3, executionBean, generateModalEventSourceHashMap ( req.getRequest() , finder), envId, qryId, userData);
		}
		  catch (NumberFormatException e){
			  try {
				qry = CoreFacade.getInstance().getQueryFor(3, executionBean, generateModalEventSourceHashMap ( req.getRequest() , finder), envId, qryId, userData);
			} catch (DogmaException e1) {
				this.addMessage(e1);
			}
		}
		catch (DogmaException e) {
			this.addMessage(e);		
		}
		
		// Grid mode searches the mod-value column; otherwise the mod-text column is searched.
		// Integer formatting is always taken from the mod-value column.
		String qryColIdModValue = "";
		if (isForGrid != null && isForGrid.booleanValue())
			qryColIdModValue = qry.getQryColIdModValue();
		else 
			qryColIdModValue = qry.getQryColIdModText();

		String colId = qryColIdModValue.split("·")[0]; 
		Iterator <QryColumnVo> showColumnsDefinition = qry.getShowColumns().iterator();
		QryColumnVo col = null;
		
		String qryColIsModValue = qry.getQryColIdModValue();
		String valueColId = qryColIsModValue.split("·")[0];
		boolean intValues = false;
		String dataType = "";
		
		while (showColumnsDefinition.hasNext()) {
			col = showColumnsDefinition.next();
			if (col.getQryColId().toString().equals(colId)) {
				dataType = col.getQryColDataType();
			}
			
			if (col.getQryColId().toString().equals(valueColId)) {
				intValues = col.getFlagValue(16);
			}
		}
		
		Collection <QryRowShowVo> lookUpData = null;
		
		Object oldValue = null;
		
		// Outside grid mode the raw string is sent to the query.
		if (!isForGrid) {
			try {
				oldValue = value;
				lookUpData = CoreFacade.getInstance().getQueryExecutionDataModal(value, executionBean, qry, isForGrid, userData);
			} catch (DogmaException e1) {
			}
		}
		else if (dataType.equals(returning.getAttType( )) || 
				(dataType.equals("N") &&  returning.getAttType( ).equals("S"))) {
			
			if ("D".equals(dataType)) {
				oldValue = ApiaTranslator.strToDate(value, EnvParameters.getEnvParameter(envId,"prmtEnvFmtDate"));
			} else if ("N".equals(dataType)){
				if ( returning.getAttType( ).equals("S") ) {
					oldValue = value;
				} else {
					// A numeric field is parsed with new Double, not the environment format, so
					// "1.5" gives 1.5.
					oldValue = new Double(value);
				}
			}
			else
				oldValue = value;
			
			if( !(oldValue instanceof String) || (oldValue != null && ((String)oldValue).length()!=0))
			try {
				lookUpData = CoreFacade.getInstance().getQueryExecutionDataModal(oldValue, executionBean, qry, isForGrid, userData);
			} catch (DogmaException e1) {
			}
		}

		/**
		 * Formato numérico y separadores del entorno
		 */
		String numeric_format = EnvParameters.getEnvParameter(envId,"prmtEnvFmtNumeric");
		char decimal_sep = (EnvParameters.getEnvParameter(envId,"prmtEnvFmtDeimalSep") != null ? EnvParameters.getEnvParameter(envId,"prmtEnvFmtDeimalSep").charAt(0) : 0);
		char thousand_sep ;
		if (EnvParameters.getEnvParameter(envId,"prmtEnvFmtThousSep") != null && EnvParameters.getEnvParameter(envId,"prmtEnvFmtThousSep").length()!=0)
			thousand_sep = EnvParameters.getEnvParameter(envId,"prmtEnvFmtThousSep").charAt(0) ;
		else
			thousand_sep = 0;
		
		ArrayList <QryRowShowVo> a = new ArrayList<QryRowShowVo>();
		if (lookUpData != null) {
			a.addAll(lookUpData);
		}

		// Se busca la fila cuyo último valor coincide con el buscado; si ninguna coincide se toma la primera
		ArrayList <Object> lookUpRow = null;
		for (int index = 0; lookUpRow == null && (a != null) && (a.size() > index); index++) {
			ArrayList <Object> row = a.get(index).getColumnas();
			Object airValue = row.get(row.size() - 1);
			
			if (airValue instanceof String && airValue.toString().equals(oldValue.toString())) {
				lookUpRow = row;
				break;
			}
			// On the last row without a match, the first row is taken instead.
			if (a.size() - 1 == index) {
				lookUpRow = a.get(0).getColumnas();
			}
		}
		
		String value2 = "";
		String show_value = "";
		boolean foundIt = true;

		if (lookUpRow != null) {
			// Grid mode compares column 0 with the searched value; otherwise column 1 is compared.
			// The stored value always comes from column 0 and the shown text from column 1.
			int valueIndex = isForGrid.booleanValue() ? 0 : 1;
			if (lookUpRow.get(valueIndex) instanceof Double) {
				try {
					// A searched value that is not a valid Double, or any other failure here,
					// counts as not found.
					if (lookUpRow.get(valueIndex).equals(new Double(oldValue.toString())) && lookUpRow.size() > 1) {
						if (intValues) {
							value2 = String.valueOf(((Double)lookUpRow.get(0)).intValue());
							show_value = lookUpRow.get(1).toString();
						} else {
							value2 = ApiaTranslator.getDouble ((Double)lookUpRow.get(0), numeric_format, decimal_sep, thousand_sep);
							show_value = lookUpRow.get(1).toString();
						}
					}
				} catch (Exception e) {
					foundIt = false;
				}
			} else if (lookUpRow.get(valueIndex).toString().equals(oldValue.toString())) {
				// A matching row with a single column is found but leaves value and show_value
				// empty.
				if (lookUpRow.size() > 1) {
					if (lookUpRow.get(0) instanceof Double) {
						if (intValues) {
							value2 = String.valueOf(((Double)lookUpRow.get(0)).intValue());
						} else {
							value2 = ApiaTranslator.getDouble ((Double)lookUpRow.get(0), numeric_format, decimal_sep, thousand_sep);
						}
					} else {
						value2 = lookUpRow.get(0).toString();
					}
					show_value = lookUpRow.get(1).toString();
				}
			} else {
				foundIt = false;
			}
		} else {
			foundIt = false;
		}
		
		if (foundIt) {
			raiz.addProperty("success", (Object) "true");
			Xml ret_value = new Xml("ret_value");
			ret_value.addProperty("value", (Object) value2);
			ret_value.addProperty("show_value", (Object) show_value);
			raiz.addChild (ret_value);
		}

		return raiz;
	}
}
