/*
 * Holds the criteria of a document search and turns them into query text in two forms. setFilter
 * fills the fields from request parameters, and setters can set them too. getFilter renders them
 * as an index query of required "+field:(value)" clauses, with "[from TO to]" ranges. getSQLFilter
 * renders them as an AND-joined SQL condition, and getSQLOrder and getSQLFilterForModal add the
 * ordering and visibility clauses. The fromMonitor flag makes the builders group one or two
 * document-type/owner relations into a single OR block, and it stops setFilter and clearFilter
 * from changing the owner fields, so a relation set through setters survives both calls.
 */
package com.talvalor.vo.filter;

import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.util.SQLUtil;
import com.talvalor.vo.ProInstanceVo;
import com.st.util.DateFormatException;
import com.st.util.DateUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class MonitorDocumentFilterVo extends BasicFilterVo{

	private static final long serialVersionUID = 9134052734209603903L;

	/**
	 * Open ends of a date range in getFilter: 0 epoch milliseconds when no lower bound is given
	 * and Long.MAX_VALUE when no upper bound is given, so a range with only an upper bound t
	 * renders as "[0 TO t]".
	 */
	public static final long DATE_MIN				= Long.valueOf("0");;
	public static final long DATE_MAX				= Long.MAX_VALUE;
	/**
	 * Open ends of a size range in getFilter; with only docSizeFrom = 100 set, the clause is
	 * "+doc_size:[100 TO 2147483647]".
	 */
	public static final int SIZE_MIN				= 0;
	public static final int SIZE_MAX				= Integer.MAX_VALUE;
	
	//tipos de ordenamiento
	public static final int ORDER_NAME		= 0;
	/**
	 * Order codes read by getSQLOrder; any code without a case there sorts by doc_name.
	 */
	public static final int ORDER_DESC		= 1;
	public static final int ORDER_SIZE		= 3;	
	public static final int ORDER_TYPE		= 4;
	public static final int ORDER_USER		= 5;
	public static final int ORDER_DATE		= 6;
	public static final int ORDER_DOC_TYPE	= 7;
	public static final int ORDER_CREATE_DATE = 8;
	
	//tipos de filtro
	public static final int FILTER_NAME			= 0;
	/**
	 * Field codes read by getFilterFieldValue; the FILTER_INST codes return a value built from
	 * three owner-name parts rather than a single field.
	 */
	public static final int FILTER_DESC			= 1;
	public static final int FILTER_SIZE_FROM	= 3;
	public static final int FILTER_TYPE			= 4;
	public static final int FILTER_USER			= 5;
	public static final int FILTER_DATE			= 6;
	public static final int FILTER_DOC_TYPE		= 7;
	public static final int FILTER_SIZE_TO		= 8;
	public static final int FILTER_DATE_FROM   	= 9;
	public static final int FILTER_DATE_TO     	= 10;
	public static final int FILTER_OWNER_TITLE	= 11;
	public static final int FILTER_INST			= 12;
	public static final int FILTER_CONTENT		= 13;
	public static final int FILTER_OWNER_TITLE2	= 14;
	public static final int FILTER_INST2		= 15;
	public static final int FILTER_FOLDER		= 16;
	
	/**
	 * Environment id, normally set by init; getFilter, getSQLFilter and getSQLFilterForModal all
	 * emit an env_id clause from it, and the metadata SQL builders call intValue() on it, so it
	 * must be set before metadata maps are used.
	 */
	protected Integer envId;
	protected String docName;
	protected String docDesc;
	/**
	 * Inclusive bounds of the document size; either may be null on its own.
	 */
	protected Integer docSizeFrom;
	protected Integer docSizeTo;
	protected String docType;
	protected String docUser;
	/**
	 * Exact registration date, matched by equality; docCreateFrom and docCreateTo below form a
	 * separate range on the same reg_date column.
	 */
	protected Date docCreate;
	protected String docContent;
	protected Date docCreateFrom;
	protected Date docCreateTo;
	protected Integer docTypeId;
	/**
	 * When true, the non-modal SQL branch keeps only rows whose create_date differs from reg_date.
	 */
	protected boolean docUpdated;
	/**
	 * Language filter used only in the non-modal SQL branch; Parameters.DEFAULT_LANG matches rows
	 * with a null lang_id.
	 */
	protected Integer langId;
	
	/**
	 * Owner relation title plus the three parts of its identification (prefix, number, suffix),
	 * which ProInstanceVo.getEntityIdentification joins for FILTER_INST.
	 */
	protected String ownerName;
	protected String ownerNamePre;
	protected Integer ownerNameNum;
	protected String ownerNamePos;
	
	/**
	 * Inserted unchanged into an "owner_id in (...)" clause, so it holds the list text itself,
	 * such as "3,8".
	 */
	protected String ownerId;
	/**
	 * Matched against doc_id in the index query and against doc_id_auto in SQL.
	 */
	protected Integer docId;
	/**
	 * Typed metadata criteria keyed by metadata id; values are Date, Double or String, and for
	 * dates a positive key holds the lower bound while the same id negated holds the upper bound.
	 */
	protected HashMap<Integer,Object> docMetadataFilters;
	/**
	 * Free-metadata criteria as title to text, each matched as a prefix in the index and as a
	 * substring in SQL.
	 */
	protected HashMap<String,String> docFreeMetadataFilters;
	
	//indica si la busqueda es desde la ventana de seguimiento
	private boolean fromMonitor = false;	
	//Relación a
	private String ownerName2 = null;
	/**
	 * Parts of the second relation, used only in the monitor branches and only when docType2 is
	 * not null; ownerName2 must then be non-null because both builders lowercase it.
	 */
	private String ownerNamePre2 = null;
	private Integer ownerNameNum2 = null;
	private String ownerNamePos2 = null;
	//tipo de documento
	private String docType2 = null;
	//indica si se permite editar el documento desde el seguimiento
	private boolean editModeMon = false;	
	
	/**
	 * Folder restriction read from the txtFol parameter.
	 */
	private Integer folderId = null;
	
	// Variables para el filtro de la ventana modal
	protected boolean showForModal = false;
	/**
	 * Login compared with usr_login in getSQLFilterForModal.
	 */
	protected String usrLogin;
	
	/**
	 * Only read and written through its accessors here.
	 */
	protected boolean showMoreInfo = false;
	
	/**
	 * Obtiene el valor del campo de filtro indicado
	 * @param field
	 * @return
	 */
	@Override
	public Object getFilterFieldValue(int field) {
		
		// Unknown field codes yield an empty string rather than null.
		switch (field) 
		{
			case FILTER_NAME		:return docName;
			case FILTER_DESC		:return docDesc;
			case FILTER_SIZE_FROM	:return docSizeFrom;
			case FILTER_TYPE		:return docType;
			case FILTER_USER		:return docUser;
			case FILTER_DATE		:return docCreate;
			case FILTER_DOC_TYPE	:return docTypeId;
			case FILTER_SIZE_TO		:return docSizeTo;
			case FILTER_DATE_FROM	:return docCreateFrom;
			case FILTER_DATE_TO		:return docCreateTo;
			case FILTER_OWNER_TITLE	:return ownerName;
			// Returns the joined identification, not a stored field, so it reflects the current
			// values of the three owner-name parts.
			case FILTER_INST		:return ProInstanceVo.getEntityIdentification(ownerNamePre, ownerNameNum, ownerNamePos);
			case FILTER_CONTENT		:return docContent;
			case FILTER_OWNER_TITLE2:return ownerName2;
			case FILTER_INST2		:return ProInstanceVo.getEntityIdentification(ownerNamePre2, ownerNameNum2, ownerNamePos2);
			case FILTER_FOLDER		:return folderId;
			default:return "";
		}
	}
	
	/**
	 * Inicializa los filtros
	 * @param request
	 */
	@Override
	public void init(HttpServletRequest request) {
		
		// Only envId is taken here; the other criteria come from setFilter or setters.
		envId = getEnvId(request);
	}
	
	/**
	 * Obtiene una cadena con los filtros de la búsqueda
	 * @return
	 */
	public String getFilter(){
		
		// Every clause begins with a space and "+", which makes each one required, so the query is
		// a conjunction no matter the order of appends.
		StringBuffer sbTemp = new StringBuffer();
		
		if(envId != null)
			sbTemp.append(" +env_id:(" + envId.toString() + ")");
		
		if(docId != null)
			sbTemp.append(" +doc_id:(" + docId.toString() + ")");
		
		//filtro por el registró del usuario
		if(docUser != null){
			// Lowercased and given a trailing "*", so the stored user only has to start with the
			// given text.
			sbTemp.append(" +reg_user:(" + docUser.toLowerCase().trim() + "*)");
		}
		
		if(docCreate != null){
			try{
				// Exact match on the millisecond value of the date, including its time of day.
				sbTemp.append(" +reg_date:(" + docCreate.getTime() + ")");				
			}catch (Exception e) {}
		}
		
		// A range needs only one end; the missing end takes DATE_MIN or DATE_MAX.
		if(docCreateFrom != null || docCreateTo != null){
			Long dateFrom = null;
			Long dateTo = null;
			
			if(docCreateFrom != null){
				// These setters change the Date objects held in docCreateFrom and docCreateTo
				// themselves, so after getFilter runs, a later getSQLFilter sees the dates moved
				// to the start and end of their days.
				docCreateFrom.setHours(0);
				docCreateFrom.setMinutes(0);
				docCreateFrom.setSeconds(0);
				dateFrom = docCreateFrom.getTime();
			}
			else
				dateFrom = DATE_MIN;
			if(docCreateTo != null){
				docCreateTo.setHours(23);
				docCreateTo.setMinutes(59);
				docCreateTo.setSeconds(59);
				dateTo = docCreateTo.getTime();
			}else
				dateTo = DATE_MAX;

			sbTemp.append(" +reg_date:");
			sbTemp.append("[" + dateFrom.toString() + " TO " + dateTo.toString() + "]");				
		}	
		
		if(docName != null){
			// Lowercased, with underscores turned to spaces by replaceIndexSpecialCharacters, then
			// matched as a prefix.
			sbTemp.append(" +doc_name:(" + replaceIndexSpecialCharacters(docName.toLowerCase().trim()) + "*)");
		}
		
		if(docDesc != null){
			sbTemp.append(" +doc_desc:(" + replaceIndexSpecialCharacters(docDesc.toLowerCase().trim()) + "*)");
		}
		
		// Same open-ended scheme as the date range, using SIZE_MIN and SIZE_MAX for a missing end.
		if(docSizeFrom != null || docSizeTo != null){
			Integer sizeFrom = null;
			Integer sizeTo = null;
			
			if(docSizeFrom != null)
				sizeFrom = docSizeFrom.intValue();
			else
				sizeFrom = SIZE_MIN;
			if(docSizeTo != null)
				sizeTo = docSizeTo.intValue();
			else
				sizeTo = SIZE_MAX;
				
			sbTemp.append(" +doc_size:[" + sizeFrom.toString() + " TO " + sizeTo.toString() + "]");				
		}
		// Content text is lowercased but gets no wildcard and no underscore replacement, unlike
		// the name fields.
		if(docContent != null)
			sbTemp.append(" +contents:(" + docContent.toLowerCase().trim() + ")");
		
		// si se está realizando el filtro del seguimiento el filtro es especial
		if(!fromMonitor){

			// Outside monitor mode each owner part is an independent optional required clause.
			if(docType != null)
				sbTemp.append(" +doc_type:(" + docType + ")");
			
			if(ownerName != null) {
				sbTemp.append(" +owner_name:(" + replaceIndexSpecialCharacters(ownerName.toLowerCase().trim()) + "*)");
			}

			if(ownerNamePre != null) {
				sbTemp.append(" +owner_name_pre:(" + replaceIndexSpecialCharacters(ownerNamePre.toLowerCase().trim()) + "*)");
			}

			if(ownerNameNum != null)
				sbTemp.append(" +owner_name_num:(" + ownerNameNum.toString() + ")");

			if(ownerNamePos != null) {
				sbTemp.append(" +owner_name_pos:(" + replaceIndexSpecialCharacters(ownerNamePos.toLowerCase().trim()) + "*)");
			}		
		}
		else{
		
			// Monitor mode wraps the relations in one required group, "+(( +doc_type:(A)
			// +owner_name:(x*) ...) or (+doc_type:(B) ...))", so a document matches either
			// relation; ownerName must be non-null here because it is lowercased without a check.
			sbTemp.append(" +(");
			sbTemp.append("( +doc_type:(" + docType + ")");
			sbTemp.append(" +owner_name:(" + replaceIndexSpecialCharacters(ownerName.toLowerCase().trim()) + "*)");
			
			if(ownerNamePre != null) {
				sbTemp.append(" +owner_name_pre:(" + replaceIndexSpecialCharacters(ownerNamePre.toLowerCase().trim()) + "*)");
			}
			if(ownerNameNum != null)
				sbTemp.append(" +owner_name_num:(" + ownerNameNum.toString() + ")");
			if(ownerNamePos != null) {
				sbTemp.append(" +owner_name_pos:(" + replaceIndexSpecialCharacters(ownerNamePos.toLowerCase().trim()) + "*)");
			}			
			sbTemp.append(")");
			
			// The second alternative is added only when docType2 is set.
			if(docType2 != null){
				sbTemp.append(" or (");
				sbTemp.append("+doc_type:(" + docType2 + ")");
				sbTemp.append(" +owner_name:(" + replaceIndexSpecialCharacters(ownerName2.toLowerCase().trim()) + "*)");
				
				if(ownerNamePre2 != null) {
					sbTemp.append(" +owner_name_pre:(" + replaceIndexSpecialCharacters(ownerNamePre2.toLowerCase().trim()) + "*)");
				}
				if(ownerNameNum2 != null)
					sbTemp.append(" +owner_name_num:(" + ownerNameNum2.toString() + ")");
				if(ownerNamePos2 != null) {
					sbTemp.append(" +owner_name_pos:(" + replaceIndexSpecialCharacters(ownerNamePos2.toLowerCase().trim()) + "*)");
				}			
				sbTemp.append(")");
			}
			
			sbTemp.append(")");				
		}
		
		if(docTypeId != null)
			sbTemp.append(" +doc_type_id:(" + docTypeId.toString() + ")");
		
		if(folderId != null)
			sbTemp.append(" +folder_id:(" + folderId.toString() + ")");
		
		// Iteration order of the HashMap is not fixed, so registerDate records every id already
		// emitted, including the partner of a date pair, and a key found there is skipped.
		if(docMetadataFilters != null && docMetadataFilters.size() > 0){
			
			Collection registerDate = new ArrayList();
			Integer metaId;
			Object objTemp;
			String fieldName;
			Date dateFrom;
			Date dateTo;
			Long longFrom;
			Long longTo;
			
			for(Iterator it = docMetadataFilters.keySet().iterator();it.hasNext();){
				
				metaId = (Integer) it.next();
				if(!registerDate.contains(metaId)){
					
					registerDate.add(metaId);
					objTemp = docMetadataFilters.get(metaId);

					// For a date, whichever key of a pair is visited first builds the whole range
					// and marks its partner, so the pair yields one range clause.
					if(objTemp instanceof Date){

						dateFrom = null;
						dateTo = null;
						
						// A positive key is the lower bound and its negation the upper bound; a
						// key visited without its partner leaves the other end null.
						if(metaId.intValue() > 0){
							
							dateFrom = (Date) docMetadataFilters.get(metaId);
							Integer temp = metaId.intValue() * (-1);
							if(docMetadataFilters.containsKey(temp)){
								registerDate.add(temp);
								dateTo = (Date) docMetadataFilters.get(temp);
							}
						}
						else{	
							
							dateTo = (Date) docMetadataFilters.get(metaId);
							Integer temp = metaId.intValue() * (-1);
							if(docMetadataFilters.containsKey(temp)){
								registerDate.add(temp);
								dateFrom = (Date) docMetadataFilters.get(temp);
							}
						}

						// As with reg_date, these dates are moved to 00:00:00 and 23:59:59 in
						// place, which also changes the Date objects stored in the map.
						if(dateFrom != null){
							dateFrom.setHours(0);
							dateFrom.setMinutes(0);
							dateFrom.setSeconds(0);
							
							longFrom = dateFrom.getTime();
						}
						else
							longFrom = DATE_MIN;
						
						if(dateTo != null){
							dateTo.setHours(23);
							dateTo.setMinutes(59);
							dateTo.setSeconds(59);
							
							longTo = dateTo.getTime();
						}else
							longTo = DATE_MAX;
						
						fieldName = " +met_" + metaId.toString() + ":"; 
						sbTemp.append(fieldName);				
						sbTemp.append("[" + longFrom.toString() + " TO " + longTo.toString() + "]");
					}
					else if(objTemp instanceof Double){
						fieldName = " +met_" + metaId.toString() + ":";
						sbTemp.append(fieldName + "(" + String.valueOf(objTemp) + ")");
					}
					else if (objTemp instanceof String){
						fieldName = " +met_" + metaId.toString() + ":";
						sbTemp.append(fieldName + "(" + String.valueOf(objTemp).trim() + "*)");
					}
				}										
			}
		}
		
		//se adicionan los filtros de los metadatos libres
		if(docFreeMetadataFilters != null && docFreeMetadataFilters.size() > 0){
			
			String title;
			
			// The title becomes part of the field name as it is, while the value is trimmed and
			// matched as a prefix.
			for(Iterator it = docFreeMetadataFilters.keySet().iterator();it.hasNext();){
				title = (String) it.next();
				sbTemp.append(" +freeMet_" + title + ":(" + docFreeMetadataFilters.get(title).trim() + "*)");
			}
		}		
		
		return sbTemp.toString();
	}
	
	/**
	 * Obtiene una cadena para realizar el filtro de la búsqueda en base de datos
	 * @return
	 */
	@Override
	public String getSQLFilter(){
		
		// Clauses are joined through addToBuffer and addToAndBuffer inherited from BasicFilterVo.
		StringBuffer sbTemp = new StringBuffer();
		
		if(envId != null)
			addToBuffer(sbTemp, " env_id = " + envId.toString());
		
		//filtro por el registró del usuario
		if(docUser != null)
			addToAndBuffer(sbTemp, " reg_user " + SQLUtil.getInstance().addLike(docUser));
		
		if(docCreate != null){
			// The column is wrapped by filterSQLDate for the configured database, then compared
			// for equality with the date literal from getSQLDate.
			String dateField = com.st.util.sql.SQLUtil.filterSQLDate("reg_date", Configuration.DB_IMPLEMENTATION);
			addToAndBuffer(sbTemp, dateField + " = " + SQLUtil.getInstance().getSQLDate(docCreate));
		}
		
		if(docName != null)
			addToAndBuffer(sbTemp, " doc_name " + SQLUtil.getInstance().addLike(docName));
		
		if(docDesc != null)
			addToAndBuffer(sbTemp, " doc_desc " + SQLUtil.getInstance().addLike(docDesc));
		
		// Both size bounds are inclusive and independent.
		if(docSizeFrom != null)
			addToAndBuffer(sbTemp, " doc_size >= " + docSizeFrom.intValue());
		
		if(docSizeTo != null)
			addToAndBuffer(sbTemp, " doc_size <= " + docSizeTo.intValue());
		
		// se filtra por relaciones por tipo de documento y nombre de la instancia
		if(fromMonitor && showForModal ){
			
			// This block is appended directly with a leading AND, so it relies on an earlier
			// clause, such as env_id, already being in the buffer.
			sbTemp.append(" AND (");
			// Single quotes are doubled by quoteSQLText; ownerName must be non-null here, as in
			// getFilter.
			sbTemp.append("( doc_type = '" + quoteSQLText(docType) + "'");
			addToAndBuffer(sbTemp, " lower(owner_name) " + SQLUtil.getInstance().addLike(ownerName.toLowerCase()));
			if(ownerNamePre != null)
				addToAndBuffer(sbTemp, " lower(owner_name_pre) " + SQLUtil.getInstance().addLike(ownerNamePre.toLowerCase()));					
			if(ownerNameNum != null)
				addToAndBuffer(sbTemp, " owner_name_num = " + ownerNameNum.toString());
			if(ownerNamePos != null)
				addToAndBuffer(sbTemp, " lower(owner_name_pos) " + SQLUtil.getInstance().addLike(ownerNamePos.toLowerCase()));
			sbTemp.append(")");
			
			// The second relation is joined by OR inside the same parenthesis, so a row matches
			// either relation.
			if(docType2 != null){
				sbTemp.append(" OR (");
				sbTemp.append("doc_type = '" + quoteSQLText(docType2) + "'");
				addToAndBuffer(sbTemp, " lower(owner_name) " + SQLUtil.getInstance().addLike(ownerName2.toLowerCase()));
				
				if(ownerNamePre2 != null)
					addToAndBuffer(sbTemp, " lower(owner_name_pre) " + SQLUtil.getInstance().addLike(ownerNamePre2.toLowerCase()));
				if(ownerNameNum2 != null)
					addToAndBuffer(sbTemp, " owner_name_num = " + ownerNameNum2.toString());			
				if(ownerNamePos2 != null)
					addToAndBuffer(sbTemp, " lower(owner_name_pos) " + SQLUtil.getInstance().addLike(ownerNamePos2.toLowerCase()));
				
				sbTemp.append(")");				
			}
			
			sbTemp.append(")");		
		}
		else{
			// Only this branch applies ownerId, docUpdated and langId.
			if(docType != null)
				addToAndBuffer(sbTemp, " doc_type = '" + docType.replace("'", "''") + "'");				
			if(ownerName != null)
				addToAndBuffer(sbTemp, " lower(owner_name) " + SQLUtil.getInstance().addLike(ownerName.toLowerCase()));
			if(ownerNamePre != null)
				addToAndBuffer(sbTemp, " lower(owner_name_pre) " + SQLUtil.getInstance().addLike(ownerNamePre.toLowerCase()));					
			if(ownerNameNum != null)
				addToAndBuffer(sbTemp, " owner_name_num = " + ownerNameNum.toString());
			if(ownerNamePos != null)
				addToAndBuffer(sbTemp, " lower(owner_name_pos) " + SQLUtil.getInstance().addLike(ownerNamePos.toLowerCase()));
			
			if(ownerId != null)
				addToAndBuffer(sbTemp, " owner_id in (" + ownerId + ")");			
			//filtro por solo documentos actualizados
			if(docUpdated){
				addToAndBuffer(sbTemp, " create_date <> reg_date ");			
			}
		
			//filtro de idioma
			if(langId != null) {
				// The default language is stored as a null lang_id, so it is matched with "is
				// null" rather than by value.
				if(langId.equals(Parameters.DEFAULT_LANG)) {
					addToAndBuffer(sbTemp, " lang_id is null");
				} else {
					addToAndBuffer(sbTemp, " lang_id = " + langId.toString());					
				}
			}
		}
		
		
		if(docId != null)
			addToAndBuffer(sbTemp, " doc_id_auto = " + docId.toString());			
		
		if (folderId != null)
			addToAndBuffer(sbTemp, " folder_id = " + folderId.intValue());
		
		// Each bound compares the database-normalised reg_date with the literal from getSQLDate;
		// if getFilter ran first, these dates already sit at the start and end of their days.
		if(docCreateFrom != null){
			String dateField = com.st.util.sql.SQLUtil.filterSQLDate("reg_date", Configuration.DB_IMPLEMENTATION);
			addToAndBuffer(sbTemp, dateField + " >= " + SQLUtil.getInstance().getSQLDate(docCreateFrom));				
		}
		
		if(docCreateTo != null){
			String dateField = com.st.util.sql.SQLUtil.filterSQLDate("reg_date", Configuration.DB_IMPLEMENTATION);
			addToAndBuffer(sbTemp, dateField + " <= " + SQLUtil.getInstance().getSQLDate(docCreateTo));
		}
		
		if(docTypeId != null)
			addToAndBuffer(sbTemp, " doc_type_id = " + docTypeId.intValue());
		
		//se agregan los filtros de los metadatos
		if(docMetadataFilters != null && docMetadataFilters.size() > 0)
			addToAndBuffer(sbTemp, createSQLWhereDocMetadata(null));
		
		//se agregan los filtros de los metadatos libres
		if(docFreeMetadataFilters != null && docFreeMetadataFilters.size() > 0)
			addToAndBuffer(sbTemp, createSQLWhereDocFreeMetadata());
		
		return sbTemp.toString();
	}
	
	// metodo que devuelve filtro adicional cuando se opera desde una ventana modal
	public String getSQLFilterForModal() {
		// Builds a visibility clause: rows with doc_allow_all of 'M' or 'R' and no usr_login, or
		// rows with an empty or null doc_allow_all whose usr_login equals usrLogin, all within
		// envId.
		StringBuffer temp = new StringBuffer();
		
		//filtro para saber si el usuario puede ver el documento
		temp.append("((");
		temp.append("(doc_allow_all = 'M' or doc_allow_all = 'R') " +
				"and usr_login is null) " +
				"or ((doc_allow_all = '' or doc_allow_all is null) " +
				"and usr_login = '" + quoteSQLText(usrLogin) + "')) " );
		temp.append("and env_id = " + envId);
				
		return temp.toString();
	}
	
	/**
	 * Doubles single quotes for a SQL literal; null stays null.
	 */
	private static String quoteSQLText(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	
	/**
	 * Obtiene una cadena el orden de la consulta
	 * @return
	 */
	@Override
	public String getSQLOrder() {
		
		// orderType from the base class is appended as the direction; the default case also sorts
		// by doc_name.
		switch (this.getOrderBy()) 
		{
			case ORDER_NAME		:return "doc_name " + this.orderType;
			case ORDER_DESC		:return "doc_desc " + this.orderType;
			case ORDER_SIZE		:return "doc_size " + this.orderType;
			case ORDER_TYPE		:return "doc_type " + this.orderType;
			case ORDER_USER		:return "reg_user " + this.orderType;
			case ORDER_DATE		:return "reg_date " + this.orderType;
			case ORDER_DOC_TYPE	:return "doc_type_id " + this.orderType;
			case ORDER_CREATE_DATE: return "create_date " + this.orderType;
			default:return " doc_name " + this.orderType;
		}	
	}
	
	/**
	 * Asigna valores a los atributos de la entidad a partir de la solicitud HTTP
	 * @param request
	 */
	@Override
	public void setFilter(HttpServletRequest request){
		
		// Each call overwrites these fields from the request, so missing parameters clear earlier
		// values, as far as the base getPar methods return null for them.
		docName = getParString(request, "txtName");
		docDesc = getParString(request, "txtDesc");
		docSizeFrom = getParInt(request, "txtSizeFrom");
		docSizeTo = getParInt(request, "txtSizeTo");
		docUser = getParString(request, "txtUser");
		docCreate = getParDate(request, "txtCreate");
		docContent = getParString(request, "txtContent");
		
		folderId = getParInt(request, "txtFol");

		//si es desde monitor no se toman estos parámetros
		if(!fromMonitor){
			docType = getParString(request, "selType");

			ownerName = getParString(request, "txtRelTitle");		

			ownerNamePre = getParString(request, "txtRelNamePre");
			ownerNameNum = getParInt(request, "txtRelNameNum");
			ownerNamePos = getParString(request, "txtRelNamePos");
			// Se toma la instancia del string seleccionado
			String strPreNumPos = getParString(request, "txtInst");
			// txtInst, when parseable by parsePreNumPos, gives a three-part array of prefix,
			// number and suffix whose non-null parts override the separate txtRelName values.
			Object[] arrPreNumPos = parsePreNumPos(strPreNumPos);
			// El string que se trajo contiene una instancia
			if (arrPreNumPos != null) {
				if (arrPreNumPos[0] != null) ownerNamePre = (String)arrPreNumPos[0];
				if (arrPreNumPos[1] != null) ownerNameNum = (Integer)arrPreNumPos[1];
				if (arrPreNumPos[2] != null) ownerNamePos = (String)arrPreNumPos[2];
			}
		}
		
		docCreateFrom = getParDate(request, "txtCreateFrom");
		docCreateTo = getParDate(request, "txtCreateTo");
		docTypeId = getParInt(request, "txtDocTypeId");
		
	    String strDocMetadata = getParString(request,"strDocMetadata");
		Object value = null;
		// The map is rebuilt on every call, so earlier metadata criteria are dropped.
		docMetadataFilters = new HashMap<Integer, Object>();
		if(strDocMetadata != null && !"".equals(strDocMetadata)){
			
			// Entries are separated by ";" and each is "id·type·value"; "12·N·3.5;4·S·abc" gives
			// {12: 3.5, 4: "abc"}, where type D parses a date, N parses a Double and any other
			// type keeps the text.
			String[] metadata = StringUtil.split(strDocMetadata,";");
			String[] singleMetadata;
			for(int i=0;i<metadata.length;++i){

				singleMetadata = StringUtil.split(metadata[i], "·");
				value = null;				
				
				if("D".equals(singleMetadata[1])){
					try{
						value = DateUtil.stringToDate(singleMetadata[2],'/',':',false);
					}catch (DateFormatException e) {
						// A date that fails to parse leaves value null, so that criterion is not
						// stored.
						value = null;
					}
				}
				else if("N".equals(singleMetadata[1])){
					// A malformed number throws NumberFormatException out of setFilter.
					value = Double.valueOf(singleMetadata[2]);
				}
				else
					value = singleMetadata[2];
				
				if(value != null)
					docMetadataFilters.put(Integer.valueOf(singleMetadata[0]), value);

			}
		}
		
		//se incluyen los metadatos libres para el filtro
		String strDocFreeMetadata = getParString(request,"strDocFreeMetadata");
		
		// Free entries use the same separators as "title·value"; a repeated title keeps its last
		// value.
		docFreeMetadataFilters = new HashMap<String, String>();
		if(strDocFreeMetadata != null && !"".equals(strDocFreeMetadata)){
			
			String[] metadata = StringUtil.split(strDocFreeMetadata,";");
			String[] singleMetadata;
			for(int i=0;i<metadata.length;++i){

				singleMetadata = StringUtil.split(metadata[i], "·");

				docFreeMetadataFilters.put(singleMetadata[0],singleMetadata[1]);
			}
		}		
	}
	
	/**
	 * Reinicializa los atributos de la entidad
	 */
	@Override
	public void clearFilter() {
		
		// envId, docId, ownerId, langId, docUpdated, fromMonitor and the second relation are not
		// reset here; the builders treat the null maps as empty.
		docName = null;
		docDesc = null;
		docSizeFrom = null;
		docSizeTo = null;
		docType = null;
		docUser = null;
		docCreate = null;
		folderId = null;
		if(!fromMonitor){
			ownerName = null;
			ownerNamePre = null;
			ownerNameNum = null;
			ownerNamePos = null;
		}

		docCreateFrom = null;
		docCreateTo = null;
		docTypeId = null;
		docMetadataFilters = null;
		docFreeMetadataFilters = null;
	}
	
	/**
	 * Returns a doc_id_auto IN subquery that ORs one condition per criterion over doc_metadata
	 * rows, groups them by doc_id and keeps documents whose matching row count equals count, so a
	 * document must satisfy all criteria; {3: "abc", 9: 2.0} gives two OR'd conditions and amount
	 * 2.
	 */
	protected String createSQLWhereDocMetadata(Integer count){
		
		String dateField = "doc_metadata_value_dte";
		
		String where = " doc_id_auto IN (SELECT doc_id FROM (SELECT doc_id, count(doc_id) AS amount FROM doc_metadata WHERE env_id = " + envId.intValue() + (docTypeId != null ? " AND doc_type_id = " + docTypeId.intValue() : "") + " AND (" ;
		Object value;
		String valueTemp = "";
		Collection registerDate = new ArrayList();
		Integer metaId;
		
		// cantidad de metadatos filtrados
		int amount = 0;
		
		// Construir strings para sql		
		for(Iterator it = docMetadataFilters.keySet().iterator();it.hasNext();){
			
			metaId = (Integer) it.next();
			// A date pair counts once toward amount because its partner is marked here and skipped
			// later.
			if(!registerDate.contains(metaId)){
				
				registerDate.add(metaId);

				amount++;
				
				if(!"".equals(valueTemp))
					valueTemp += " OR ";
				// The metadata id is the absolute value of the key, so keys 5 and -5 both target
				// id 5.
				valueTemp += "(doc_type_metadata_id = " + (metaId.intValue() > 0 ? metaId.intValue() : metaId.intValue() * (-1)) + " AND ";
				
				value = docMetadataFilters.get(metaId);
				if(value instanceof Date){
					
					valueTemp += com.st.util.sql.SQLUtil.filterSQLDate(dateField, Configuration.DB_IMPLEMENTATION);
					// The sign of the key picks the operator: a positive key gives >= and a
					// negative one gives <=.
					valueTemp += (metaId.intValue() > 0 ? " >= " : " <= ") + SQLUtil.getInstance().getSQLDate((Date)value);
					
					Integer temp = metaId.intValue() * (-1);
					if(docMetadataFilters.containsKey(temp)){
						registerDate.add(temp);
						value = docMetadataFilters.get(temp);
						valueTemp += " AND " + com.st.util.sql.SQLUtil.filterSQLDate(dateField, Configuration.DB_IMPLEMENTATION);
						// The partner bound uses its own sign, so both operators are correct
						// whichever key was visited first.
						valueTemp += (temp.intValue() > 0 ? " >= " : " <= ") + SQLUtil.getInstance().getSQLDate((Date)value);						
					}
				}
				else if(value instanceof Double){
					valueTemp += "doc_metadata_value_num = " + ((Double)value).toString();
				}
				else
					valueTemp += "doc_metadata_value_str like '%" + com.st.util.StringUtil.escapeSQL((String)value) + "%'";
				
				valueTemp += ")";
			}
		}
		where += valueTemp;
		
		// si no se indica la cantidad se usa la de metadatos filtrados
		if(count==null) count = amount;
		
		where += ") GROUP BY doc_id ) AS sel_doc_metadata WHERE amount = " + (count!=null?count.intValue():0) + ")";
		
		return where;
	}
	
	protected String createSQLWhereDocFreeMetadata(){
		
		// Same counting scheme as createSQLWhereDocMetadata over doc_free_metadata: titles match
		// exactly with doubled quotes, values match as substrings, and the required count is the
		// map size.
		String where = " doc_id_auto IN (SELECT doc_id FROM (SELECT doc_id, count(doc_id) AS amount FROM doc_free_metadata WHERE env_id = " + envId.intValue() + " AND (" ;
		String valueTemp = "";
		String metadataTitle;
		
		//se arma la cadena con el filtro de los metadatos libres
		for(Iterator it = docFreeMetadataFilters.keySet().iterator();it.hasNext();){
			
			metadataTitle = (String) it.next();

			if(!"".equals(valueTemp))
				valueTemp += " OR ";

			valueTemp += "(doc_free_metadata_title = '" + metadataTitle.replace("'", "''") + "' AND doc_free_metadata_value like '%" + 
								com.st.util.StringUtil.escapeSQL(docFreeMetadataFilters.get(metadataTitle)) + "%')";
		}
		
		where += valueTemp + ") GROUP BY doc_id ) AS sel_doc_free_metadata WHERE amount = " + docFreeMetadataFilters.size() + ")";
		
		return where;
	}	
	
	//--------------------------------------------------------------------------------------
	// Métodos de Acceso
	//--------------------------------------------------------------------------------------
		
	public Date getDocCreate() {return docCreate;}
	/**
	 * Sets the same field as setDocCreate.
	 */
	public void setCreatStart(Date docCreate) {this.docCreate = docCreate;}
	public String getDocDesc() {return docDesc;}
	public void setDocDesc(String docDesc) {this.docDesc = docDesc;}
	public String getDocType() {return docType;}
	public void setDocType(String docType) {this.docType = docType;}
	public String getDocName() {return docName;}
	public void setDocName(String docName) {this.docName = docName;}
	public Integer getDocSizeTo() {return docSizeTo;}
	public void setDocSizeTo(Integer docSizeTo) {this.docSizeTo = docSizeTo;}
	public String getDocUser() { return docUser;}
	public void setDocUser(String docUser) {this.docUser = docUser;}
	public String getDocContent() {return docContent;}
	public Integer getDocSizeFrom() {return docSizeFrom;}
	public void setDocSizeFrom(Integer docSizeFrom) {this.docSizeFrom = docSizeFrom;}
	public String getOwnerName() {return ownerName;}
	public Integer getOwnerNameNum() {return ownerNameNum;}
	public String getOwnerNamePos() {return ownerNamePos;}
	public String getOwnerNamePre() {return ownerNamePre;}
	public void setDocContent(String docContent) {this.docContent = docContent;}
	public void setDocCreate(Date docCreate) {this.docCreate = docCreate;}
	public void setOwnerName(String ownerName) {this.ownerName = ownerName;}
	public void setOwnerNameNum(Integer ownerNameNum) {this.ownerNameNum = ownerNameNum;}
	public void setOwnerNamePos(String ownerNamePos) {this.ownerNamePos = ownerNamePos;}
	public void setOwnerNamePre(String ownerNamePre) {this.ownerNamePre = ownerNamePre;}
	public Integer getEnvId() {return envId;}
	public void setEnvId(Integer envId) {this.envId = envId;}
	public Integer getDocId() {return docId;}
	public void setDocId(Integer docId) {this.docId = docId;}
	public Date getDocCreateFrom() {return docCreateFrom;}
	public Date getDocCreateTo() {return docCreateTo;}
	public Integer getDocTypeId() {return docTypeId;}
	public void setDocCreateFrom(Date docCreateFrom) {this.docCreateFrom = docCreateFrom;}
	public void setDocCreateTo(Date docCreateTo) {this.docCreateTo = docCreateTo;}
	public void setDocTypeId(Integer docTypeId) {this.docTypeId = docTypeId;}	
	public HashMap<Integer, Object> getDocMetadataFilters() {return docMetadataFilters;}
	public HashMap<String, String> getDocFreeMetadataFilters() {return docFreeMetadataFilters;}
	public void setDocMetadataFilters(HashMap<Integer, Object> docMetadataFilters) {this.docMetadataFilters = docMetadataFilters;}
	public void setDocFreeMetadataFilters(HashMap<String, String> docFreeMetadataFilters) {this.docFreeMetadataFilters = docFreeMetadataFilters;}

	/**
	 * @return the fromMonitor
	 */
	public boolean isFromMonitor() {
		return fromMonitor;
	}

	/**
	 * @return the ownerName2
	 */
	public String getOwnerName2() {
		return ownerName2;
	}

	/**
	 * @return the ownerNamePre2
	 */
	public String getOwnerNamePre2() {
		return ownerNamePre2;
	}

	/**
	 * @return the ownerNameNum2
	 */
	public Integer getOwnerNameNum2() {
		return ownerNameNum2;
	}

	/**
	 * @return the ownerNamePos2
	 */
	public String getOwnerNamePos2() {
		return ownerNamePos2;
	}

	/**
	 * @param fromMonitor the fromMonitor to set
	 */
	public void setFromMonitor(boolean fromMonitor) {
		this.fromMonitor = fromMonitor;
	}

	/**
	 * @param ownerName2 the ownerName2 to set
	 */
	public void setOwnerName2(String ownerName2) {
		this.ownerName2 = ownerName2;
	}

	/**
	 * @param ownerNamePre2 the ownerNamePre2 to set
	 */
	public void setOwnerNamePre2(String ownerNamePre2) {
		this.ownerNamePre2 = ownerNamePre2;
	}

	/**
	 * @param ownerNameNum2 the ownerNameNum2 to set
	 */
	public void setOwnerNameNum2(Integer ownerNameNum2) {
		this.ownerNameNum2 = ownerNameNum2;
	}

	/**
	 * @param ownerNamePos2 the ownerNamePos2 to set
	 */
	public void setOwnerNamePos2(String ownerNamePos2) {
		this.ownerNamePos2 = ownerNamePos2;
	}
	
	/**
	 * @return the docType2
	 */
	public String getDocType2() {
		return docType2;
	}

	/**
	 * @param docType2 the docType2 to set
	 */
	public void setDocType2(String docType2) {
		this.docType2 = docType2;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	/**
	 * Se filtran solo los actualizados
	 * @param docUpdated the docUpdated to set
	 */
	public void setDocUpdated(boolean docUpdated) {
		this.docUpdated = docUpdated;
	}

	/**
	 * @return the folderId
	 */
	public Integer getFolderId() {
		return folderId;
	}

	/**
	 * @param folderId the folderId to set
	 */
	public void setFolderId(Integer folderId) {
		this.folderId = folderId;
	}

	public Integer getLangId() {
		return langId;
	}

	public void setLangId(Integer langId) {
		this.langId = langId;
	}	 
	
	/**
	 * Metodo para remplazar caracteres especiales para el index
	 * @param value
	 * @return
	 */
	protected String replaceIndexSpecialCharacters(String value) {
		
		// When StringUtil.notEmpty accepts the value, underscores become spaces and the result is
		// trimmed, so "my_doc " becomes "my doc"; otherwise the value is returned unchanged.
		String strClean = value;
		
		if(StringUtil.notEmpty(new String[]{value}))
			strClean = StringUtil.replaceAll(strClean, "_"," ").trim();
		
		return strClean;
	}

	public boolean isShowForModal() {
		return showForModal;
	}

	public void setShowForModal(boolean showForModal) {
		this.showForModal = showForModal;
	}

	public String getUsrLogin() {
		return usrLogin;
	}

	public void setUsrLogin(String usrLogin) {
		this.usrLogin = usrLogin;
	}

	/**
	 * @return the editModeMon
	 */
	public boolean isEditModeMon() {
		return editModeMon;
	}

	/**
	 * @param editModeMon the editModeMon to set
	 */
	public void setEditModeMon(boolean editModeMon) {
		this.editModeMon = editModeMon;
	}

	public boolean isShowMoreInfo() {
		return showMoreInfo;
	}

	public void setShowMoreInfo(boolean showMoreInfo) {
		this.showMoreInfo = showMoreInfo;
	}
	

	/* 
	 * Metodo para saber si contiene valor en algún atributo
	 * @return
	 */
	@Override
	public boolean someAttrHasValue(){
		// fromMonitor by itself makes this true; docContent, envId, docId and the second relation
		// are not checked.
		return docName != null ||
				docDesc != null ||
				docSizeFrom != null ||
				docSizeTo != null ||
				docType != null ||
				docUser != null ||
				docCreate != null ||
				docCreateFrom != null ||
				docCreateTo != null ||
				docTypeId != null ||
				folderId != null ||
				CollectionUtil.notEmpty(docMetadataFilters) ||
				CollectionUtil.notEmpty(docFreeMetadataFilters) ||
				fromMonitor ||
				ownerName != null ||
				ownerNamePre != null ||
				ownerNameNum != null || 
				ownerNamePos != null; 
	}
}
