package biz.lanrevik.apia.web.bean.design;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.business.querys.factory.QueryButtons;
import com.talvalor.business.querys.factory.QueryShowButtonVo;
import com.talvalor.util.DogmaUtil;
import com.talvalor.util.QueryUtil;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.QryChartVo;
import com.talvalor.vo.QryChtSerieVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryEvtBusClassVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.WsPubAttributeVo;
import com.talvalor.vo.WsPublicationVo;

import java.util.ArrayList;
import java.util.Collection;

/**
 *	Actualiza los datos de la Consulta basándose en los datos enviados por el módulo Web de Consultas.
 */
public class QueryBean extends BasicAdminBean<QueryVo> implements IPermissionBean {
	
	/** Consulta que se está procesando */
	private QueryVo query = null;
	
	/**
	 * Método invocado por los métodos de actualización de datos para construir las columnas.<br>
	 * Estas columnas son las que se consideran campos en la parte de "where" de la SQL:
	 * su contenido es un valor fijo o una función.
	 * @param requestResponse		Petición.
	 * @param userData				Datos adicionales del usuario.
	 * @return						Colección de columnas construidas.
	 */
	private Collection<QryColumnVo> buildWhereColumns(HttpServletRequestResponse requestResponse, UserData userData) {
		// Rows arrive as parallel arrays indexed by position, driven by hidWheColId; if that array
		// is absent the result is empty. Every other array must be at least as long, and
		// this.query must already be set because its id is copied into each column.
		Collection<QryColumnVo> columns = new ArrayList<QryColumnVo>();
		
		String[] arrColId				= getParameterAsArray(requestResponse, "hidWheColId");		// El ID
		String[] arrColName				= getParameterAsArray(requestResponse, "hidWheColName");	// El nombre de la columna en SQL
		String[] arrFilter				= getParameterAsArray(requestResponse, "cmbWheFilter");		// El tipo de filtro a aplicar
		String[] arrValueType			= getParameterAsArray(requestResponse, "cmbWheTip");		// Si el contenido es fijo (F) o relaciona con otro campo (T)
		String[] arrValueFixed			= getParameterAsArray(requestResponse, "txtWheVal");		// El valor fijo cuando el contenido es fijo
		String[] arrValueDataType		= getParameterAsArray(requestResponse, "hidWheDatType");    // Tipo de dato para el Value
		String[] arrAttId				= getParameterAsArray(requestResponse, "hidWheAttId"); 		// Atributo relacionado
		String[] arrAttDbType			= getParameterAsArray(requestResponse, "hidWheDbType"); 	// Tipo de dato BBDD de la columna
		String[] arrAttFrom 			= getParameterAsArray(requestResponse, "cmbWheAttFrom"); 	// Un 1 indica que el atributo proviene del control de jerarquía, 0 lo contrario
		String[] arrFunction	 		= getParameterAsArray(requestResponse, "cmbColFun"); 		// La función a aplicar
		String[] arrParIds			 	= getParameterAsArray(requestResponse, "hidWheParId"); 		// El parámetro relacionado
		String[] arrParIncludeNullVal	= getParameterAsArray(requestResponse, "cmbOperId"); 		// 1 si también se puede dejar el valor en blanco
		String[] arrParEnd				= getParameterAsArray(requestResponse, "cmbParEnd"); 		// Carácter de finalización,1 blanco,0,texto
		String[] arrParStar				= getParameterAsArray(requestResponse, "cmbParStar"); 		// Carácter de inicio, 1 blanco,0,texto
		
		// Traspasamos a los valores
		if (arrColId!=null){
			for (int i=0; i<arrColId.length;i++){	
				
				QryColumnVo newColumn = new QryColumnVo();
				newColumn.setEnvId(userData.getEnvironmentId());
				newColumn.setQryId(this.query.getQryId());
				newColumn.setQryColName(arrColName[i]);				// para mostrarlo como nombre de la columna
				newColumn.setQryColTypeFilter(arrFilter[i]); 		// filtro a aplicar
				newColumn.setQryColDataType(arrValueDataType[i]); 	// tipo de dato a mostrar
				newColumn.setQryColDbType(arrAttDbType[i]); 		// campo BBDD
				// The order is 1-based and follows the submitted row order.
				newColumn.setQryColOrder(i+1); 						// el orden de ejecución
				// The stored start value is the length of the submitted text, not the text itself.
				// For example, "" gives 0 and "%" gives 1. The end value on the next line is
				// derived the same way.
				newColumn.setQryColParStart(arrParStar[i].length());
				newColumn.setQryColParEnd(arrParEnd[i].length());
				newColumn.setFlagValue(2,"1".equals(arrAttFrom[i]));			// atributo proveniente del control de jerarquía
				newColumn.setFlagValue(9,"1".equals(arrParIncludeNullVal[i]));	// admite valor en blanco
		       
				// An empty id leaves the column id unset; a non-empty one must be numeric.
				if (!arrColId[i].equals("")){
					newColumn.setQryColId(Integer.valueOf(arrColId[i]));					
				}
				
				
				// Both "" and "-1" mean no linked attribute; the same convention applies to the
				// parameter id below.
				if (!arrAttId[i].equals("") && !arrAttId[i].equals("-1")){
					newColumn.setAttId(Integer.valueOf(arrAttId[i]));
				}
				
				// Ahora, una cosa es que, o nos llega un fijo o una función.
				// En cualquier caso, al ser una función, no puede estar enlazado con
				// un parámetro
				if (!arrParIds[i].equals("") && !arrParIds[i].equals("-1")){
					newColumn.setBusClaParId(Integer.valueOf(arrParIds[i]));
				}
				
				// Any value other than "F", including a missing one, makes the column type T, and
				// then the function entry must parse as an integer.
				if ("F".equals(arrValueType[i])) {
					newColumn.setQryColType("F");
												
					// Fixed values longer than 255 characters are cut to the first 255; a
					// 300-character value keeps characters 0 to 254.
					newColumn.setQryColValue((arrValueFixed[i].length()>255)?arrValueFixed[i].substring(0,255):arrValueFixed[i]);
				}
				else {
					newColumn.setQryColType("T"); // este es el tipo T ("T"ransactional)
					newColumn.setQryColFunction(Integer.valueOf(arrFunction[i]));
				}
					
				columns.add(newColumn);
			}
		}
		
		return columns;
	}
	
	/**
	 * Método invocado por los métodos de actualización de datos para construir las columnas
	 * asociadas a parámetros.
	 * @param requestResponse		Petición.
	 * @param userData				Datos adicionales del usuario.
	 * @return						Colección de columnas construidas.
	 */
	private Collection<QryColumnVo> buildUserColumns(HttpServletRequestResponse requestResponse, UserData userData) {
		// Same parallel-array layout as the where columns, driven by hidUserColId; every column
		// built here gets type U.
		Collection<QryColumnVo> columns = new ArrayList<QryColumnVo>();
		
		String[] arrColId				= getParameterAsArray(requestResponse, "hidUserColId");          	// El ID
		String[] arrColName				= getParameterAsArray(requestResponse, "hidUserColName");        	// El nombre de la columna en SQL
		String[] arrHeadName			= getParameterAsArray(requestResponse, "txtUserHeadName");       	// Es como la columna lo mostrará en el título
		String[] arrValueDataType		= getParameterAsArray(requestResponse, "hidUserDatType");	 		// El tipo de dato
		String[] arrAttId				= getParameterAsArray(requestResponse, "hidUserAttId");  		 	// El ID del atributo al que está enlazado
		String[] arrAttDbType			= getParameterAsArray(requestResponse, "hidUserDbType");		 		// Tipo de dato BBDD de la columna product type
		String[] arrMandatory		 	= getParameterAsArray(requestResponse, "cmbUserReq");  			 	// Indica la cardinalidad (sería obligatorio o no) - se interpreta diferente afgún tipo de dato
		String[] arrValue			 	= getParameterAsArray(requestResponse, "txtUserVal");  			 	// Valor por defecto 
		getParameterAsArray(requestResponse, "cmbUserAttFrom"); 		 								// Un 1 indica que el atributo proviene del control de jerarquía, 0 lo contrario
		String[] arrParIds 				= getParameterAsArray(requestResponse, "hidUserParId"); 		 	// El parámetro relacionado
		String[] arrShowAs 				= getParameterAsArray(requestResponse, "cmbColType");  				// Modo de visualización del parámetro
		String[] arrExecOnCha 			= getParameterAsArray(requestResponse, "cmbExecOnCha");  		 	// Indica si se ejecutarán llamadas al servidor	
		String[] arrAllowSort 			= getParameterAsArray(requestResponse, "cmbSorted");  		 	 	// Indica si se podrá ordenar	
		String[] arrHeadTooltip 		= getParameterAsArray(requestResponse, "txtUserTool");			 	// El "tooltip" (ayuda contextual) a mostrar		
		String[] arrFilterAsInt 		= getParameterAsArray(requestResponse, "chkShowAsIntFilter");	 	// Indica que se mostrará desde un campo de tipo input type=text_input con solo enteros permitidos	
		String[] arrUseAsTime 	  		= getParameterAsArray(requestResponse, "cmbUserTime");  		 	// Indica que se mostrarán combos para horas, minutos y segundos	
		String[] arrUseInShow2	  		= getParameterAsArray(requestResponse, "cmbShow2Column");  		 	// Indica que se mostrará columna auxiliar en la Show	
		String[] arrUseUpper 	  		= getParameterAsArray(requestResponse, "cmbUseUpper");	 		 	// Indica que se mostrará todas las letras en may
		String[] arrIsReadOnly 	  		= getParameterAsArray(requestResponse, "cmbIsReadOnly");	 	 	// Indica que se sea de solo lectura
		String[] arrBusEntIdFilter 	  	= getParameterAsArray(requestResponse, "cmbBusEntIdFilter");	 	// Indica que se enlazará a un filtro
		String[] arrHidFieldFilter    	= getParameterAsArray(requestResponse, "cmbHidFilSel");	 	 		// Indica que se se cargará los datos en una select oculta
		String[] arrDontUseAutoFilter 	= getParameterAsArray(requestResponse, "cmbFilDontUseAutoFilter");	// Indica que no se filtrará el contenido de la select
		String[] arrUsuFilter 			= getParameterAsArray(requestResponse, "cmbUsuFilter");				// Indicará el usuario como se aplicará el filtro 
		String[] arrShowFilter 			= getParameterAsArray(requestResponse, "chkShowAsAddFilter");		// Indica si el filtro se mostará como un filtro de texto 
		
		// Traspasamos a los valores
		if (arrColId!=null){
			for (int i=0; i<arrColId.length;i++){	
				
				QryColumnVo newColumn = new QryColumnVo();
				newColumn.setEnvId(userData.getEnvironmentId());
				newColumn.setQryId(this.query.getQryId());
				newColumn.setQryColType("U"); //este es el tipo U ("U"sers)
				newColumn.setQryColName(arrColName[i]); //para mostrarlo como nombre de la columna
				// Header and tooltip are cut to 255 characters in the same way as fixed values.
				newColumn.setQryColHeadName((arrHeadName[i].length()>255)?arrHeadName[i].substring(0,255):arrHeadName[i]); //es como la columna aparecerá en el título
				newColumn.setQryColTooltip((arrHeadTooltip[i].length()>255)?arrHeadTooltip[i].substring(0,255):arrHeadTooltip[i]);
				newColumn.setQryColTypeFilter(arrUsuFilter[i]);// si puede o no puede filtrar
				newColumn.setQryColDataType(arrValueDataType[i]); //tipo de dato a mostrar
				newColumn.setQryColValue(arrValue[i]); //valor del parámetro
				newColumn.setQryColDbType(arrAttDbType[i]); //campo BBDD
				newColumn.setQryColOrder(i+1); //el orden de ejecución
				
				// For data type D the mandatory entry selects one of four flags: "1" sets 21, "2"
				// sets 23, "3" sets 24 and "0" sets 22, and flag 1 is always false. Any other
				// value sets none of them. For other types the entry only drives flag 1.
				if ("D".equals(arrValueDataType[i])) {
				
					newColumn.setFlagValue(1,false);
					newColumn.setFlagValue(21,"1".equals(arrMandatory[i]));
					newColumn.setFlagValue(23,"2".equals(arrMandatory[i]));
					newColumn.setFlagValue(24,"3".equals(arrMandatory[i]));
					newColumn.setFlagValue(22,"0".equals(arrMandatory[i]));			
				
				} else {				
					newColumn.setFlagValue(1,com.st.util.StringUtil.isTrue(arrMandatory[i]));
				}
				
				newColumn.setFlagValue(4,com.st.util.StringUtil.isTrue(arrExecOnCha[i]));
				// The arrays behind flags 17, 14, 19 and 16 may be absent from the request and
				// then count as false. Every other array must have an entry for each submitted id,
				// or the loop throws.
				newColumn.setFlagValue(17, arrAllowSort!=null && com.st.util.StringUtil.isTrue(arrAllowSort[i]));
				newColumn.setFlagValue(5,com.st.util.StringUtil.isTrue(arrUseAsTime[i]));
				newColumn.setFlagValue(6,com.st.util.StringUtil.isTrue(arrUseInShow2[i]));
				newColumn.setFlagValue(8,com.st.util.StringUtil.isTrue(arrUseUpper[i]));
				newColumn.setFlagValue(12,com.st.util.StringUtil.isTrue(arrIsReadOnly[i]));
				newColumn.setFlagValue(13,com.st.util.StringUtil.isTrue(arrHidFieldFilter[i]));				
				newColumn.setFlagValue(14,(arrDontUseAutoFilter==null)?false:com.st.util.StringUtil.isTrue(arrDontUseAutoFilter[i]));
				newColumn.setFlagValue(19, (arrShowFilter==null)?false:com.st.util.StringUtil.isTrue(arrShowFilter[i]));				
				
				// Flag 16 is written only for type N; other types keep the new column object's
				// default.
				if ("N".equals(arrValueDataType[i])) {
					newColumn.setFlagValue(16,(arrFilterAsInt==null)?false:com.st.util.StringUtil.isTrue(arrFilterAsInt[i]));
				}				
				
				if (!arrColId[i].equals("")){
					newColumn.setQryColId(Integer.valueOf(arrColId[i]));
				}
				
				//recuperamos info del atributo si lo hubiera
				if (!arrAttId[i].equals("") && !arrAttId[i].equals("-1")){
					newColumn.setAttId(Integer.valueOf(arrAttId[i]));
				}
				
				// Ahora, una cosa es que, o nos llega un fijo o una función.
				// En cualquier caso, al ser una función, no puede estar enlazado con
				// un parámetro
				if (!arrParIds[i].equals("") && !arrParIds[i].equals("-1")){
					newColumn.setBusClaParId(Integer.valueOf(arrParIds[i]));
				}
				
				// Para tema auto filters
				newColumn.setFlagValue(3,"1".equals(arrShowAs[i]));	//select
				newColumn.setFlagValue(10,"2".equals(arrShowAs[i]));	//input
			
				
				// Para el comportamiento de las combo ligadas a una entidad de negocio
				if (arrBusEntIdFilter[i].equals("")) {
					newColumn.setBusEntId(null);
				} else {
					newColumn.setBusEntId( Integer.valueOf(arrBusEntIdFilter[i]));
				}
							
				columns.add(newColumn);
			}
		}
		
		return columns;
	}
	
	/**
	 * Método invocado por los métodos de actualización de datos para construir las columnas de reasignación.
	 * @param requestResponse		Petición.
	 * @param userData				Datos adicionales del usuario.
	 * @return						Colección de columnas construidas.
	 */
	private Collection<QryColumnVo> buildRemapColumns(HttpServletRequestResponse requestResponse, UserData userData) {
		Collection<QryColumnVo> columns = new ArrayList<QryColumnVo>();
		
		String[] arrColId			= getParameterAsArray(requestResponse, "hidRempColId");        		// El ID
		String[] arrAttId			= getParameterAsArray(requestResponse, "hidRempAttId"); 			// El atributo
		String[] arrAttName			= getParameterAsArray(requestResponse, "hidRempAttName"); 			// El atributo nombre
		String[] arrBusEntIdShow	= getParameterAsArray(requestResponse, "cmbRemapBusEntIdShow"); 	// La columna
		String[] arrAttType			= getParameterAsArray(requestResponse, "hidRempAttType");			// El tipo de atributo


		// Traspasamos a los valores
		if (arrColId!=null){
			for (int i=0; i<arrColId.length;i++){	
				
				// si realmente hay remapeo
				if (!StringUtil.isEmpty(arrBusEntIdShow[i])) {
					
					QryColumnVo newColumn = new QryColumnVo();
					newColumn.setEnvId(userData.getEnvironmentId());
					newColumn.setQryId(this.query.getQryId());
					newColumn.setQryColName(arrAttName[i]); // para mostrarlo como nombre de la columna
					// The attribute id must be numeric here; "" and "-1" are not treated as absent
					// the way the other builders treat them.
					newColumn.setAttId(Integer.valueOf(arrAttId[i]));
					newColumn.setBusEntId(Integer.valueOf(arrBusEntIdShow[i]));
					newColumn.setQryColDataType(arrAttType[i]);
					newColumn.setQryColType("R"); // este es el tipo R ("R"emap)
					
					columns.add(newColumn);
				}
			}
		}
		
		return columns;
	}
	
	/**
	 * Actualiza las posiciones indicadas de consultas de tipo mantenimiento.
	 * @param requestResponse						Petición.
	 * @throws DogmaException						Excepción en caso de posiciones inválidas.
	 */
	private void updateColIdModifiers(HttpServletRequestResponse requestResponse) throws DogmaException {
		// Si la consulta es de tipo mantenimiento, se podrán indicar estos valores
		if (("M".equals(query.getQryType())) || ("A".equals(query.getQryType()))) {
			// las posiciones de valor y texto son obligatorias; las de los
			// parámetros, si no están, quedan en -1
			if (getParameterAsInteger(requestResponse, "selQryColIdModValue")==null) {
				throw new DogmaException("msgQryColsMissing"); 
			} else {
				query.setPosColIdModValue(getParameterAsInteger(requestResponse, "selQryColIdModValue"));
			}
			// The value position is checked and written before the text position. If only the text
			// position is missing, the exception leaves the value position already updated on the
			// query.
			if (getParameterAsInteger(requestResponse, "selQryColIdModText")==null) {
				throw new DogmaException("msgQryColsMissing"); 
			} else {
				query.setPosColIdModText(getParameterAsInteger(requestResponse, "selQryColIdModText"));
			}
			// The parameter positions are optional and fall back to -1.
			if (getParameterAsInteger(requestResponse, "selQryColIdModValueParam")!=null) {
				query.setPosColIdModValueParam(getParameterAsInteger(requestResponse, "selQryColIdModValueParam"));
			} else {
				query.setPosColIdModValueParam(-1);
			}
			if (getParameterAsInteger(requestResponse, "selQryColIdModTextParam")!=null) {
				query.setPosColIdModTextParam(getParameterAsInteger(requestResponse, "selQryColIdModTextParam"));
			} else {
				query.setPosColIdModTextParam(-1);
			}
		}
		// de otro modo, al no ser consulta de mantenimiento, seteamos todo esto a -1
		else { 
			// Query types other than M and A always have all four positions reset to -1, whatever
			// was submitted.
			query.setPosColIdModValue(-1);
			query.setPosColIdModText(-1);
			query.setPosColIdModValueParam(-1);
			query.setPosColIdModTextParam(-1);
		}
		
	}
	
	/**
	 * Actualiza los botones a visualizar en la consulta. Si la consulta no tiene botones
	 * configurables, se marcan todos como no visibles.
	 * @param requestResponse						Petición.
	 * @throws DogmaException						Propagación de errores
	 */
	private void updateButtons(HttpServletRequestResponse requestResponse) throws DogmaException {
		Collection<QueryShowButtonVo> queryVos = QueryButtons.getQueryButtons(query);
		//de ser colección vacia, seteamos todo a 0, que es la nomenclatura interna para indicar que no aparezcan
		//En el resto de casos, realizamos una carga de datos al estilo clásico
		if (queryVos==null || queryVos.size()==0) {
			String buttonCfg = query.getQryButtons();
			// A null or empty configuration is treated as "0", so only position 0 is cleared.
			// Otherwise one position is cleared per character of the stored string, so "10110"
			// clears positions 0 to 4.
			if (buttonCfg == null || buttonCfg.length() == 0)
				buttonCfg = "0";
			for (int j=0;j<buttonCfg.length();j++) { //lo ponemos todo a 0, es decir, a no
				query.setButtonValue(j,false);	
			}
		} else {
			for (QueryShowButtonVo vo:queryVos) {
				// Buttons with code -1 are left untouched.
				if (vo.getButtonCode()!=-1) {
					boolean value = false;
					//si viene como 1 o como on significa que lo que toca es actualizarlo a true
					if (this.getParameterAsString(requestResponse, "chkBut" + vo.getButtonCode()).equals("1")) {
						value = true;
					} else if (this.getParameterAsString(requestResponse, "chkBut" + vo.getButtonCode()).equals("on")) {
						value = true;
					} else if (!this.getParameterAsString(requestResponse, "chkBut" + vo.getButtonCode()).equals("0")) {
						value = true; //cualquier otro valor distinto de 0 también cuenta como true
					} 
					
					query.setButtonValue(vo.getButtonCode(), value);						
				}				
			}	
		}
	}
	
	/**
	 * Actualiza los indicadores y valores relacionados con la publicación de esta 
	 * consulta como web service.
	 * @param requestResponse						Petición.
	 */
	private void updateWsPublication(HttpServletRequestResponse requestResponse) {
		if (query.getWsPublicationVo()==null) {
			WsPublicationVo vo = null; 
			// A new publication is created only when chkPubWs is exactly "on"; otherwise the query
			// keeps a null publication.
			if (this.getParameterAsString(requestResponse, "chkPubWs")!=null && "on".equals(this.getParameterAsString(requestResponse, "chkPubWs"))) {
				vo = new WsPublicationVo();
				vo.setEnvId(query.getEnvId());
				vo.setRefId(query.getQryId());
				
				vo.setWsName(this.getParameterAsString(requestResponse, "txtWsName"));				
				vo.setWsPubType("Q");
				// Sync types used by this method: 1 when the publication is created, 3 when an
				// existing one is republished, 5 when publishing is unchecked.
				vo.setEntitySyncType(1);
				
				Collection<WsPubAttributeVo> colAtt = new ArrayList<WsPubAttributeVo>();
				
				
				// Reads the query's current columns, so the columns must be attached to the query
				// before this runs. Only U columns become attributes, and each uses the column id
				// as its attribute id.
				for (QryColumnVo qCol:query.getColumns()) {
					if (qCol.getQryColType().equals("U")) {
						WsPubAttributeVo wsVo = new WsPubAttributeVo();
						wsVo.setAttId(qCol.getQryColId());
						wsVo.setAttName(qCol.getQryColName());
						wsVo.setEnvId(query.getEnvId());
						wsVo.setMultivaluated("N");
						wsVo.setWsAttType("Q");
						wsVo.setWsAttUk("F"); //Todas las consultas no son clave primaria
						wsVo.setWsPubId(vo.getWsPubId());
						wsVo.setEntitySyncType(1);
						colAtt.add(wsVo);	
					}
						
				}
				vo.setWsPublicationAttributes(colAtt);					
			} 
			query.setWsPublicationVo(vo);
		} else {
			//toca volver a procesar todos los cambios...
			
			
			//Si se ha de publicar...
			if (this.getParameterAsString(requestResponse, "chkPubWs")!=null && "on".equals(this.getParameterAsString(requestResponse, "chkPubWs"))) {
								
				query.getWsPublicationVo().setWsName(this.getParameterAsString(requestResponse, "txtWsName"));
				query.getWsPublicationVo().setEntitySyncType(3);
				
				Collection<WsPubAttributeVo> colAtt = new ArrayList<WsPubAttributeVo>();		
								
				for (QryColumnVo qCol:query.getColumns()) {
					if (qCol.getQryColType().equals("U")) {
						WsPubAttributeVo wsVo = new WsPubAttributeVo();
						wsVo.setAttId(qCol.getQryColId());
						wsVo.setAttName(qCol.getQryColName());
						wsVo.setEnvId(query.getEnvId());
						wsVo.setMultivaluated("N");
						wsVo.setWsAttType("Q");
						wsVo.setWsAttUk("F"); //Todas las consultas no son clave primaria
						wsVo.setWsPubId(query.getWsPublicationVo().getWsPubId());
						colAtt.add(wsVo);	
					}						
				}
				
							
				// The rebuilt list and the stored attributes are passed to
				// DogmaUtil.compareCollections, and its result becomes the publication's attribute
				// list.
				query.getWsPublicationVo().setWsPublicationAttributes(DogmaUtil.compareCollections(colAtt, query.getWsPublicationVo().getWsPublicationAttributes()));
				
				
			} else {
				// An unchecked box keeps the existing publication object and only changes its sync
				// type to 5.
				query.getWsPublicationVo().setEntitySyncType(5);
			}
		}
								

	}
	
	/**
	 * Rescata el valor de un parámetro y lo actualiza en el objeto de enlace con clase de negocios.
	 * @param requestResponse						Petición.
	 * @param buzClaVo								Objeto de negocio asociado.
	 * @param htmlId								Id del HTML.
	 */
	private void updateBusClaParameter(HttpServletRequestResponse requestResponse, SchBusClaActivityVo buzClaVo, String htmlId) {
		BusClaParBindingVo busClaParBindingVo = buzClaVo.getParameter(htmlId); 
		
		String value = this.getParameterAsString(requestResponse, htmlId);
		// A missing parameter is stored as an empty string. If the activity has no binding for
		// htmlId, nothing changes.
		if (value==null) value = "";
		
		if (busClaParBindingVo!=null) {
			busClaParBindingVo.setBusClaParBndValue(value);
			busClaParBindingVo.setBusClaParBndId(buzClaVo.getBusClaParBndId());
			busClaParBindingVo.setEntitySyncType(2);
		}
	}
	
	/**
	 * Actualiza las clases de negocios a ejecutar por esta consulta para los distintos eventos.
	 * @param requestResponse						Petición.
	 */
	private void updateBusClassEvents(HttpServletRequestResponse requestResponse){
		//CAMBIO DE UI
		Integer busClaIdLoad = this.getParameterAsInteger(requestResponse, "cmbBusClaIdLoad");
		// Each combo controls one event id: an empty selection removes the event, and a value adds
		// a binding with execution order 1. The same pattern repeats below for events 27, 29, 39
		// and 40.
		if (busClaIdLoad==null) {
			query.removeEvent(26); //quitamos data
		} else {
			QryEvtBusClassVo vo = null;
			vo = new QryEvtBusClassVo();
			vo.setEnvId(query.getEnvId());
			vo.setQryId(query.getQryId());
			vo.setEvtId(26);
			vo.setBusClaId(busClaIdLoad);
			vo.setQryEvtBusClaExecOrder(1); 
			query.addEvent(vo);
		}
		
		//AUTOFILTER
		Integer busClaIdFilter = this.getParameterAsInteger(requestResponse, "cmbBusClaIdFilter");
		if (busClaIdFilter==null) {
			query.removeEvent(27); //quitamos data
		} else {
			QryEvtBusClassVo vo = null;
			vo = new QryEvtBusClassVo();
			vo.setEnvId(query.getEnvId());
			vo.setQryId(query.getQryId());
			vo.setEvtId(27);
			vo.setBusClaId(busClaIdFilter);
			vo.setQryEvtBusClaExecOrder(1); 
			query.addEvent(vo);
		}
		
		//AUTOFILTER cuando cambia un fitro
		Integer busClaIdFilterChange = this.getParameterAsInteger(requestResponse, "cmbBusClaIdFilterCha");
		if (busClaIdFilterChange==null) {
			query.removeEvent(29); //quitamos data
		} else {
			QryEvtBusClassVo vo = null;
			vo = new QryEvtBusClassVo();
			vo.setEnvId(query.getEnvId());
			vo.setQryId(query.getQryId());
			vo.setEvtId(29);
			vo.setBusClaId(busClaIdFilterChange);
			vo.setQryEvtBusClaExecOrder(1); 
			query.addEvent(vo);
		}
		
		//ANTES DE EJECUTAR SQL
		Integer busClaIdBeforeSql = this.getParameterAsInteger(requestResponse, "cmbBusClaIdBeforeGetSQL");
		if (busClaIdBeforeSql==null) {
			query.removeEvent(39); //quitamos data
		} else {
			QryEvtBusClassVo vo = null;
			vo = new QryEvtBusClassVo();
			vo.setEnvId(query.getEnvId());
			vo.setQryId(query.getQryId());
			vo.setEvtId(39);
			vo.setBusClaId(busClaIdBeforeSql);
			vo.setQryEvtBusClaExecOrder(1); 
			query.addEvent(vo);
		}
		
		//ANTES DE MOSTRAR UI
		Integer busClaIdBeforeShow = this.getParameterAsInteger(requestResponse, "cmbBusClaIdBeforShow");
		if (busClaIdBeforeShow==null) {
			query.removeEvent(40); //quitamos data
		} else {
			QryEvtBusClassVo vo = null;
			vo = new QryEvtBusClassVo();
			vo.setEnvId(query.getEnvId());
			vo.setQryId(query.getQryId());
			vo.setEvtId(40);
			vo.setBusClaId(busClaIdBeforeShow);
			vo.setQryEvtBusClaExecOrder(1); 
			query.addEvent(vo);
		}
		
	}
	
	/**
	 * Actualiza los datos de los gráficos asociados a la consulta.
	 * @param requestResponse						Petición.
	 */
	private void updateCharts(HttpServletRequestResponse requestResponse) {
		UserData userData = getUserData(requestResponse);
		
		Collection<QryChartVo> charts = new ArrayList<QryChartVo>();

		//Vamos con el gráfico principal...
		this.getParameterAsInteger(requestResponse, "chtPrincipal");
		this.setPrincipalChart(this.getParameterAsInteger(requestResponse, "chtPrincipal"),userData.getEnvironmentId());
		
		//y ahora la capa auxiliar, que guadará los ids con su indicador inDb
		String[] arrChtId = getParameterAsArray(requestResponse, "hidChtId");     // el id
		String[] arrChtRelInDb = getParameterAsArray(requestResponse, "hidChtInDb");     // documenta si es un id de base de datos o real
		
		int j=0;
		if (arrChtId!=null) {

			for (int i=0; i<arrChtId.length;i++){
				
				// Every submitted chart id must be numeric, or the whole update throws before the
				// charts are replaced.
				Integer chtId = Integer.valueOf(arrChtId[i]);
						
				// Only the exact text "true" marks the id as a database id; arrChtRelInDb must
				// have an entry for every submitted id.
				boolean inDb = "true".equals(arrChtRelInDb[i]);
						
				QryChartVo cht = query.getQryChart(chtId, inDb);
				

				//el gráfico puede no encontrarse en la consulta
				if (cht!=null) {
					
					cht.setEnvId(query.getEnvId());
					cht.setQryId(query.getQryId());
					// j counts only the charts that were found, starting at 0, so orders stay
					// contiguous. Submitted ids 5, 7, 9 with 7 missing give 5 order 0 and 9 order
					// 1.
					cht.setQryChtOrder(j++);
					
					//movemos la info a coleción definitiva
					charts.add(cht);
					
					//recuperamos las series asociadas
					if (cht.getSeries()!=null) {
						for (QryChtSerieVo serie:cht.getSeries()) {
							//fijamos la col asociada por el nombre
							QryColumnVo sCol = QueryUtil.findShowColumn(query,serie.getColName(),serie.getAttId(),serie.getBusClaParId());
							serie.setColumnVo(sCol);
							serie.setConfirmed((sCol!=null)); //si no está la columna considerará que está sin confirmar
						}
					}
				
					//Mapeamos la serie del eje X
					String[] colXdata	= StringUtil.split(cht.getQryColIdXCompose(), "·", true);
					
					String colNameX = null;
					Integer colAttId = null;
					Integer colBusClaParId = null;
					if (colXdata.length>0) {
						colNameX = colXdata[0];
						if (colXdata.length>1) {
							if (colXdata[1]==null || "".equals(colXdata[1])) {
								colAttId = null;
							} else {
								colAttId = Integer.valueOf(colXdata[1]);
							}
							
							if (colXdata.length>2) {
								if (colXdata[2]==null || "".equals(colXdata[2])) {
									colBusClaParId = null;
								} else {
									colBusClaParId = Integer.valueOf(colXdata[2]);
								}
							}
						}
					}
					cht.setQryColXVo(QueryUtil.findShowColumn(query,colNameX,colAttId,colBusClaParId));
					
					// Must run after the series loop above has set the confirmed flag on every
					// series; series whose column was not found are discarded here.
					cht.keepConfirmedSeries();	//descartaremos las series que no se han encontrado
						
					cht.setChildIds();
				}
			}
		}
		
		
		// This collection replaces the query's charts, so any chart whose id was not submitted in
		// hidChtId, or was not found, is dropped.
		query.setCharts(charts);
			
	}
	
	/**
	 * Actualiza el nombre de la consulta.
	 * @param requestResponse						Petición.
	 */
	private void updateName(HttpServletRequestResponse requestResponse){
		// The name is upper-cased with the server's default locale, so the stored result can
		// depend on that locale.
		query.setQryName( StringUtil.noNull(getParameterAsString(requestResponse, "txtName")).toUpperCase() );
	}
	
}
