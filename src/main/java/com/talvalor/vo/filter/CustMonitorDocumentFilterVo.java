/*
 * Builds two search filters for documents from one set of criteria: a query string for a full-text
 * index, made of required `+field:(value)` terms and `[from TO to]` ranges (`getFilter`), and an
 * SQL WHERE fragment over a view aliased `vw` (`getSQLFilter`). Both read the same state: the
 * plain criteria fields inherited from `MonitorDocumentFilterVo`, the owner filters held here, and
 * `monDocVo`, whose collections add preset restrictions on users, dates, sizes, sources,
 * registers, document types and metadata. `setFilter` fills that state from request parameters and
 * may force `docTypeId` from `monDocVo`, which selects how metadata filters are rendered. Metadata
 * criteria share the `docMetadataFilters` map: a positive metadata id keys the value or lower date
 * bound, and the negated id keys the upper date bound.
 */
package com.talvalor.vo.filter;

import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.util.SQLUtil;
import com.talvalor.vo.DocTypeMetadataVo;
import com.talvalor.vo.MonDocumentDocDateVo;
import com.talvalor.vo.MonDocumentDocMetadataVo;
import com.talvalor.vo.MonDocumentDocSizeVo;
import com.talvalor.vo.MonDocumentDocSourceVo;
import com.talvalor.vo.MonDocumentDocTypeVo;
import com.talvalor.vo.MonDocumentRegInstVo;
import com.talvalor.vo.MonDocumentUsersVo;
import com.talvalor.vo.MonDocumentVo;
import com.st.util.DateFormatException;
import com.st.util.DateUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * Subclass that overrides the parent's filter builders and request parsing. Fields such as
 * `envId`, `docId`, `docName`, `docTypeId` and `docMetadataFilters` are inherited and read
 * directly.
 */
public class CustMonitorDocumentFilterVo extends MonitorDocumentFilterVo{
	private static final long serialVersionUID = 9134051734209603903L;
	
	/**
	 * Optional preset criteria. Every builder branch tests it for null before use, except
	 * `getFilterByPermits`, which needs it set. With null, only the plain inherited fields take
	 * part.
	 */
	private MonDocumentVo monDocVo;
	
	/**
	 * Free-text owner filters, one per source code, read from the `txtOwnerFilter*` parameters.
	 * Each is used as an exact id when `monDocVo` lists sources of the matching type, and as a
	 * name search otherwise.
	 */
	private String ownerFilterTsk;
	private String ownerFilterPro;
	private String ownerFilterEnt;
	private String ownerFilterAtt; // ATTACCHMENT DI PROCEDIMENTO
	private String ownerFilterFrm;
	
	/**
	 * Stays null unless `strDocMetadata` was non-empty in the last `setFilter`. It then counts the
	 * entries with a positive id, including those whose date failed to parse, and is handed to
	 * `createSQLWhereDocMetadata`.
	 */
	private Integer docMetadataCount = null;
	/**
	 * Defaults to true. It is one of the three conditions that together drop the `env_id` clause
	 * from the SQL filter.
	 */
	private boolean noAddInfoAction = true;

	/**
	 * Returns the index query. Each clause starts with a space, and a leading `+` makes it
	 * required, so all top-level clauses must match. Groups written as `+( a b )` hold unprefixed
	 * terms, so any one of them satisfies the group. The result is an empty string when no
	 * criterion is set.
	 */
	@Override
	public String getFilter(){
		StringBuffer sbFilter = new StringBuffer();
		
		if (envId != null){
			sbFilter.append(" +env_id:(" + envId.toString() + ")");
		}
		
		if (docId != null){
			sbFilter.append(" +doc_id:(" + docId.toString() + ")");
		}
		
		//REGISTRANTE DEL DOCUMENTO
		if (monDocVo != null && CollectionUtil.notEmpty(monDocVo.getFiltersUsers())){
			// OR group over the preset user logins. For example, logins `a` and `b` give ` +(
			// reg_user:(a) reg_user:(b))`. Logins are used as given, while `docUser` below is
			// lowercased.
			String sOr = "";
			for (MonDocumentUsersVo monUsrVo : monDocVo.getFiltersUsers()){
				sOr += " reg_user:(" + monUsrVo.getUsrLogin() + ")";
			}
			sbFilter.append(" +(" + sOr + ")");
		}
		// Prefix match. For example, `" Ab "` becomes `reg_user:(ab*)`. It is required alongside
		// the preset user group when both are present.
		if (docUser != null){
			sbFilter.append(" +reg_user:(" + docUser.toLowerCase().trim() + "*)");
		}
		
		if (docCreate != null){
			// Exact millisecond match on the registration instant. Any exception while appending
			// is swallowed and the clause is dropped.
			try{
				sbFilter.append(" +reg_date:(" + docCreate.getTime() + ")");
			} catch(Exception e){}
		}
		
		//FILTERS DATE
		if (monDocVo != null && CollectionUtil.notEmpty(monDocVo.getFiltersDate())){
			// Each preset date range adds its own required range, so several ranges narrow the
			// result to their intersection.
			for (MonDocumentDocDateVo monDocDateVo : monDocVo.getFiltersDate()){
				Date dFrom = monDocDateVo.getDocDateFrom();
				Date dTo = monDocDateVo.getDocDateTo();
				
				Long lFrom = null;
				Long lTo = null;
			    // Moves the lower bound to the start of its day in the JVM default time zone.
			    // Milliseconds are untouched, so 10:15:30.250 becomes 00:00:00.250. A missing
			    // bound falls back to `DATE_MIN`.
			    if (dFrom != null){
					// IMPOSTO I SECONDI A ZERO
					dFrom.setHours(0);
					dFrom.setMinutes(0);
					dFrom.setSeconds(0);
					lFrom = new Long(dFrom.getTime());
				} else {
					lFrom = MonitorDocumentFilterVo.DATE_MIN;
				}
				// Moves the upper bound to 23:59:59 of the same day. A missing bound becomes
				// `Long.MAX_VALUE`, which leaves the range open-ended.
				if (dTo != null){
					// IMPOSTO I SECONDI A 23:59:59
					dTo.setHours(23);
					dTo.setMinutes(59);
					dTo.setSeconds(59);
					lTo = new Long(dTo.getTime());
				} else {
					lTo = Long.MAX_VALUE;
				}
			    // For example, from set and to missing gives ` +reg_date:[<fromMillis> TO
			    // 9223372036854775807]`.
			    sbFilter.append(" +reg_date:");
			    sbFilter.append("[" + lFrom.toString() + " TO " + lTo.toString() + "]");
			}
		}
		//CAMPO FLAT DATE
		if (docCreateFrom != null || docCreateTo != null){
			Long lDateFrom = null;
			Long lDateTo = null;
		    if (docCreateFrom != null){
				// IMPOSTO I SECONDI A ZERO
		    	docCreateFrom.setHours(0);
		    	docCreateFrom.setMinutes(0);
		    	docCreateFrom.setSeconds(0);
				lDateFrom = new Long(docCreateFrom.getTime());
			} else {
				lDateFrom = MonitorDocumentFilterVo.DATE_MIN;
			}
			if (docCreateTo != null){
				// IMPOSTO I SECONDI A 23:59:59
				docCreateTo.setHours(23);
				docCreateTo.setMinutes(59);
				docCreateTo.setSeconds(59);
				lDateTo = new Long(docCreateTo.getTime());
			} else {
				lDateTo = Long.MAX_VALUE;
			}
		    sbFilter.append(" +reg_date:");
		    sbFilter.append("[" + lDateFrom.toString() + " TO " + lDateTo.toString() + "]");
		}
		
		//NOME DEL DOCUMENTO
		if (docName != null) {
			// Prefix match on the lowercased, trimmed name. Unlike the description below, it does
			// not go through `replaceIndexSpecialCharacters`.
			sbFilter.append(" +doc_name:(" + docName.toLowerCase().trim() + "*)");
		}
		
		if (docDesc != null) {
			// The description is lowercased and trimmed, passed through the inherited
			// `replaceIndexSpecialCharacters`, then matched as a prefix.
			String referenceDocWithCharacters = replaceIndexSpecialCharacters(docDesc.toLowerCase().trim());
			sbFilter.append(" +doc_desc:(" + referenceDocWithCharacters + "*)");
		}
		
		// Each preset size band becomes a separate required range. A missing minimum becomes 0 and
		// a missing maximum becomes `Integer.MAX_VALUE`, so min 10 alone gives `[10 TO
		// 2147483647]`.
		if (monDocVo != null && CollectionUtil.notEmpty(monDocVo.getFiltersSize())){
			for (MonDocumentDocSizeVo monDocSizeVo : monDocVo.getFiltersSize()){
				Integer iFrom = monDocSizeVo.getDocSizeMin() != null ? monDocSizeVo.getDocSizeMin().intValue() : 0;
				Integer iTo = monDocSizeVo.getDocSizeMax() != null ? monDocSizeVo.getDocSizeMax().intValue() : Integer.MAX_VALUE;
				
				sbFilter.append(" +doc_size:[" + iFrom.toString() + " TO " + iTo.toString() + "]");
			}
		}
		// The single size range from the plain fields, using the same defaults and required
		// together with the preset bands.
		if (docSizeFrom != null || docSizeTo != null){
			Integer iSizeFrom = docSizeFrom != null ? docSizeFrom.intValue() : 0;
			Integer iSizeTo = docSizeTo != null ? docSizeTo.intValue() : Integer.MAX_VALUE;

			sbFilter.append(" +doc_size:[" + iSizeFrom.toString() + " TO " + iSizeTo.toString() + "]");
		}
		
		// An explicit `docType` wins. Otherwise the preset source code itself is used as the
		// `doc_type` value, and the same code then selects the owner branch below.
		if (docType != null) {
			sbFilter.append(" +doc_type:(" + docType + ")");			
		}
		else if (monDocVo != null && StringUtil.notEmpty(monDocVo.getDocSrc()) ){
			sbFilter.append(" +doc_type:(" + monDocVo.getDocSrc() + ")");
		}
		
		//ORIGINE DEL DOCUMENTO
		if (monDocVo != null && StringUtil.notEmpty(monDocVo.getDocSrc()) ){
			if ( "T".equals(monDocVo.getDocSrc()) ){
				Collection colDocSrcTsk = monDocVo.getFiltersDocSourceByType(1);
				if (CollectionUtil.notEmpty(colDocSrcTsk)){
					// The typed text is used verbatim as the id, and it replaces the preset id
					// list rather than adding to it.
					if (StringUtil.notEmpty(ownerFilterTsk)){
						sbFilter.append(" +owner_id:(" + ownerFilterTsk + ")");
					}
					else {
						String sOr = "";
						for (Object objDocSrc : colDocSrcTsk){
							MonDocumentDocSourceVo monDocSrcTskVo = (MonDocumentDocSourceVo)objDocSrc;
							// For example, tasks 3 and 4 give ` +( owner_id:(3) owner_id:(4))`.
							sOr += " owner_id:(" + monDocSrcTskVo.getTskId().toString() + ")";
						}
						sbFilter.append(" +(" + sOr + ")");
					}
				}
				else if (StringUtil.notEmpty(ownerFilterTsk)){
					// Case is kept here, unlike the `ownerName` path, which lowercases. Special
					// characters are replaced and `*` makes the term a prefix.
					sbFilter.append(" +owner_name:(" + replaceIndexSpecialCharacters(ownerFilterTsk.trim()) + "*)");
				}
			}
			else if ( "P".equals(monDocVo.getDocSrc()) ){
				Collection colDocSrcPro = monDocVo.getFiltersDocSourceByType(2);
				if (CollectionUtil.notEmpty(colDocSrcPro)){
					if (StringUtil.notEmpty(ownerFilterPro)){
						sbFilter.append(" +owner_id:(" + ownerFilterPro + ")");
					}
					else {
						String sOr = "";
						for (Object objDocSrc : colDocSrcPro){
							MonDocumentDocSourceVo monDocSrcProVo = (MonDocumentDocSourceVo)objDocSrc;
							sOr += " owner_id:(" + monDocSrcProVo.getProId().toString() + ")";
						}
						sbFilter.append(" +(" + sOr + ")");
					}
				}
				else if (StringUtil.notEmpty(ownerFilterPro)){
					sbFilter.append(" +owner_name:(" + replaceIndexSpecialCharacters(ownerFilterPro.trim()) + "*)");
				}
			}
			else if ( "E".equals(monDocVo.getDocSrc()) ){
				Collection colDocSrcEnt = monDocVo.getFiltersDocSourceByType(3);
				if (CollectionUtil.notEmpty(colDocSrcEnt)){
					if (StringUtil.notEmpty(ownerFilterEnt)){
						sbFilter.append(" +owner_id:(" + ownerFilterEnt + ")");
					}
					else{
						String sOr = "";
						for (Object objDocSrc : colDocSrcEnt){
							MonDocumentDocSourceVo monDocSrcEntVo = (MonDocumentDocSourceVo)objDocSrc;
							sOr += " owner_id:(" + monDocSrcEntVo.getBusEntId().toString() + ")";
						}
						sbFilter.append(" +(" + sOr + ")");
					}
				}
				else if (StringUtil.notEmpty(ownerFilterEnt)){
					sbFilter.append(" +owner_name:(" + replaceIndexSpecialCharacters(ownerFilterEnt.trim()) + "*)");
				}
			}
			else if ( "PI".equals(monDocVo.getDocSrc()) ){
				Collection colDocSrcPro = monDocVo.getFiltersDocSourceByType(2);
				if (CollectionUtil.notEmpty(colDocSrcPro)){
					if (StringUtil.notEmpty(ownerFilterPro)){
						sbFilter.append(" +owner_id:(" + ownerFilterPro + ")");
					}
					else {
						String sOr = "";
						for (Object objDocSrc : colDocSrcPro){
							MonDocumentDocSourceVo monDocSrcProVo = (MonDocumentDocSourceVo)objDocSrc;
							sOr += " owner_id:(" + monDocSrcProVo.getProId().toString() + ")";
						}
						sbFilter.append(" +(" + sOr + ")");
					}
				}
				else if (StringUtil.notEmpty(ownerFilterPro)){
					sbFilter.append(" +owner_name:(" + replaceIndexSpecialCharacters(ownerFilterPro.trim()) + "*)");
				}
			}
			else if ( "EI".equals(monDocVo.getDocSrc()) ){
				Collection colDocSrcEnt = monDocVo.getFiltersDocSourceByType(3);
				if (CollectionUtil.notEmpty(colDocSrcEnt)){
					if (StringUtil.notEmpty(ownerFilterEnt)){
						sbFilter.append(" +owner_id:(" + ownerFilterEnt + ")");
					}
					else {
						String sOr = "";
						for (Object objDocSrc : colDocSrcEnt){
							MonDocumentDocSourceVo monDocSrcEntVo = (MonDocumentDocSourceVo)objDocSrc;
							sOr += " owner_id:(" + monDocSrcEntVo.getBusEntId().toString() + ")";
						}
						sbFilter.append(" +(" + sOr + ")");
					}
				}
				else if (StringUtil.notEmpty(ownerFilterEnt)){
					sbFilter.append(" +owner_name:(" + replaceIndexSpecialCharacters(ownerFilterEnt.trim()) + "*)");
				}
			}
			else if ( "PA".equals(monDocVo.getDocSrc()) ){
				Collection colDocSrcPro = monDocVo.getFiltersDocSourceByType(2);
				if (CollectionUtil.notEmpty(colDocSrcPro)){
					if (StringUtil.notEmpty(ownerFilterPro)){
						sbFilter.append(" +parent_id:(" + ownerFilterPro + ")");
					}
					else {
						String sOr = "";
						for (Object objDocSrc : colDocSrcPro){
							MonDocumentDocSourceVo monDocSrcProVo = (MonDocumentDocSourceVo)objDocSrc;
							sOr += " parent_id:(" + monDocSrcProVo.getProId().toString() + ")";
						}
						sbFilter.append(" +(" + sOr + ")");
					}
				}
				else if (StringUtil.notEmpty(ownerFilterPro)){
					sbFilter.append(" +parent_name:(" + replaceIndexSpecialCharacters(ownerFilterPro.trim()) + "*)");
				}
				
				// Attachment ids come from `getAttId`. With no type-4 sources listed,
				// `ownerFilterAtt` becomes an owner-name prefix search.
				Collection colDocSrcAtt = monDocVo.getFiltersDocSourceByType(4);
				if (CollectionUtil.notEmpty(colDocSrcAtt)){
					if (StringUtil.notEmpty(ownerFilterAtt)){
						sbFilter.append(" +owner_id:(" + ownerFilterAtt + ")");
					}
					else{
						String sOr = "";
						for (Object objDocSrc : colDocSrcAtt){
							MonDocumentDocSourceVo monDocSrcAttVo = (MonDocumentDocSourceVo)objDocSrc;
							sOr += " owner_id:(" + monDocSrcAttVo.getAttId().toString() + ")";
						}
						sbFilter.append(" +(" + sOr + ")");
					}
				}
				else if (StringUtil.notEmpty(ownerFilterAtt)){
					sbFilter.append(" +owner_name:(" + replaceIndexSpecialCharacters(ownerFilterAtt.trim()) + "*)");
				}
			}
			else if ( "EA".equals(monDocVo.getDocSrc()) ){
				Collection colDocSrcEnt = monDocVo.getFiltersDocSourceByType(3);
				if (CollectionUtil.notEmpty(colDocSrcEnt)){
					if (StringUtil.notEmpty(ownerFilterEnt)){
						sbFilter.append(" +parent_id:(" + ownerFilterEnt + ")");
					}
					else {
						String sOr = "";
						for (Object objDocSrc : colDocSrcEnt){
							MonDocumentDocSourceVo monDocSrcEntVo = (MonDocumentDocSourceVo)objDocSrc;
							sOr += " parent_id:(" + monDocSrcEntVo.getBusEntId().toString() + ")";
						}
						sbFilter.append(" +(" + sOr + ")");
					}
				}
				else if (StringUtil.notEmpty(ownerFilterEnt)){
					sbFilter.append(" +parent_name:(" + replaceIndexSpecialCharacters(ownerFilterEnt.trim()) + "*)");
				}
				
				Collection colDocSrcAtt = monDocVo.getFiltersDocSourceByType(4);
				if (CollectionUtil.notEmpty(colDocSrcAtt)){
					if (StringUtil.notEmpty(ownerFilterAtt)){
						sbFilter.append(" +owner_id:(" + ownerFilterAtt + ")");
					}
					else{
						String sOr = "";
						for (Object objDocSrc : colDocSrcAtt){
							MonDocumentDocSourceVo monDocSrcAttVo = (MonDocumentDocSourceVo)objDocSrc;
							sOr += " owner_id:(" + monDocSrcAttVo.getAttId().toString() + ")";
						}
						sbFilter.append(" +(" + sOr + ")");
					}
				}
				else if (StringUtil.notEmpty(ownerFilterAtt)){
					sbFilter.append(" +owner_name:(" + replaceIndexSpecialCharacters(ownerFilterAtt.trim()) + "*)");
				}
			}
			else if ( "F".equals(monDocVo.getDocSrc()) ){
				Collection colDocSrcFrm = monDocVo.getFiltersDocSourceByType(5);
				if (CollectionUtil.notEmpty(colDocSrcFrm)){
					if (StringUtil.notEmpty(ownerFilterFrm)){
						sbFilter.append(" +owner_id:(" + ownerFilterFrm + ")");
					}
					else {
						String sOr = "";
						for (Object objDocSrc : colDocSrcFrm){
							MonDocumentDocSourceVo monDocSrcFrmVo = (MonDocumentDocSourceVo)objDocSrc;
							sOr += " owner_id:(" + monDocSrcFrmVo.getFrmId().toString() + ")";
						}
						sbFilter.append(" +(" + sOr + ")");
					}
				}
				else if (StringUtil.notEmpty(ownerFilterFrm)){
					sbFilter.append(" +owner_name:(" + replaceIndexSpecialCharacters(ownerFilterFrm.trim()) + "*)");
				}
			}
			else if ( "V".equals(monDocVo.getDocSrc()) ){
								
			}
		}
		else if (ownerName != null){
			sbFilter.append(" +owner_name:(" + replaceIndexSpecialCharacters(ownerName.toLowerCase().trim()) + "*)");
		}
		
		//contenuto del documento
		if (docContent != null) {
			// Lowercased but not trimmed. There is no wildcard and no special-character
			// replacement, so the text is matched as written.
			sbFilter.append(" +contents:(" + docContent.toLowerCase() + ")");
		}
		
		//REGISTRO
		if (monDocVo != null && CollectionUtil.notEmpty(monDocVo.getFiltersRegInst()) ){
			String sOr = "";
			String sAnd = "";
			for (MonDocumentRegInstVo monDocRegInstVo : monDocVo.getFiltersRegInst()){
				sAnd = " (";
				if (StringUtil.notEmpty(monDocRegInstVo.getRegInstPre())){
					sAnd += " +owner_name_pre:(" + replaceIndexSpecialCharacters(monDocRegInstVo.getRegInstPre()) + ")";
				}
				if (monDocRegInstVo.getRegInstNum() != null){
					sAnd += " +owner_name_num:(" + monDocRegInstVo.getRegInstNum().toString() + ")";
				}
				if (StringUtil.notEmpty(monDocRegInstVo.getRegInstPos())){
					sAnd += " +owner_name_pos:(" + replaceIndexSpecialCharacters(monDocRegInstVo.getRegInstPos()) + ")";
				}
				sAnd += ")";
				sOr += sAnd;
			}
			sbFilter.append(" +(" + sOr + ")");
		}
		// The plain register parts are required on top of any preset register group. Prefix and
		// suffix are lowercased and prefix-matched, while the number must match exactly.
		if(ownerNamePre != null) {
			String referenceForWithCharacters = replaceIndexSpecialCharacters(ownerNamePre.toLowerCase());
			sbFilter.append(" +owner_name_pre:(" + referenceForWithCharacters + "*)");
		}

		if(ownerNameNum != null) {
			sbFilter.append(" +owner_name_num:(" + ownerNameNum.toString().trim() + ")");
		}

		if(ownerNamePos != null) {
			String referenceForWithCharacters = replaceIndexSpecialCharacters(ownerNamePos.toLowerCase());
			sbFilter.append(" +owner_name_pos:(" + referenceForWithCharacters + "*)");
		}
		
		
		//CLASSE DOCUMENTALE
		if (docTypeId != null){
			sbFilter.append(" +doc_type_id:(" + docTypeId.toString() + ")");
		}
		else if (monDocVo != null && CollectionUtil.notEmpty(monDocVo.getFiltersDocType())){
			String sOr = "";
			for (MonDocumentDocTypeVo monDocTypeVo : monDocVo.getFiltersDocType()){
				sOr += " doc_type_id:(" + monDocTypeVo.getDocTypeId().toString() + ")";
			}
			sbFilter.append(" +(" + sOr + ")");
		}
		
		//FILTERS METADATI
		if (monDocVo != null && CollectionUtil.notEmpty(monDocVo.getFiltersDocMetadata()) ){
			if (docTypeId == null){
				// Entries sharing a key form one required group whose terms are ORed. A document
				// therefore matches a group through any of its metadata ids, and every group must
				// match.
				HashMap fltMetadatas = monDocVo.getFiltersDocMetadataHashTypeAndName();
				if (CollectionUtil.notEmpty(fltMetadatas)){
					for (Object objKey : fltMetadatas.keySet()){
						String sKey = (String)objKey;
						
						// Leggere la lista di metadati dalla HashMap, 
						// e appiccicare il metadato al filtro con gli altri 
						// se ha lo stesso tipo e la stessa etichetta, altrimenti in AND:
						Collection colDocMetadata = (Collection)fltMetadatas.get(sKey);
						
						String sQuery = "";
						if (CollectionUtil.notEmpty(colDocMetadata)){
							sQuery = "+(";
							for (Object objMetadata : colDocMetadata){
								MonDocumentDocMetadataVo monDocMetaVo = (MonDocumentDocMetadataVo)objMetadata;
								// Date metadata becomes a range on `met_<id>` with the same day
								// normalisation used for `reg_date`.
								if ("D".equals(monDocMetaVo.getDocMetadataType())){
									Date dFrom = monDocMetaVo.getDocMetadataValueDteFrom();
									Date dTo = monDocMetaVo.getDocMetadataValueDteTo();
									
									Long lFrom = null;
									Long lTo = null;
								    if (dFrom != null){
										// IMPOSTO I SECONDI A ZERO
										dFrom.setHours(0);
										dFrom.setMinutes(0);
										dFrom.setSeconds(0);
										lFrom = dFrom.getTime();
									} else {
										lFrom = MonitorDocumentFilterVo.DATE_MIN;
									}
									if (dTo != null){
										// IMPOSTO I SECONDI A 23:59:59
										dTo.setHours(23);
										dTo.setMinutes(59);
										dTo.setSeconds(59);
										lTo = dTo.getTime();
									} else {
										lTo = Long.MAX_VALUE;
									}
									
									// For example, metadata id 12 gives ` met_12:[<fromMillis> TO
									// <toMillis>]` inside the group.
									StringBuffer sbMetadatiStartDate = new StringBuffer(" met_").append(monDocMetaVo.getDocTypeMetadataId().toString());
						    		sbMetadatiStartDate.append(":[");
						    		sbMetadatiStartDate.append(lFrom.toString());
						    		sbMetadatiStartDate.append(" TO ");
						    		sbMetadatiStartDate.append(lTo);
						    		sbMetadatiStartDate.append("]");
									sQuery += sbMetadatiStartDate.toString();						    	
								}
								else if ("N".equals(monDocMetaVo.getDocMetadataType())){
									// Numbers match exactly. Strings below are trimmed and
									// prefix-matched, without lowercasing or special-character
									// replacement.
									sQuery += " met_" + monDocMetaVo.getDocTypeMetadataId().toString() + ":(" 
											+ monDocMetaVo.getDocMetadataValueNum().toString() + ")";
								}
								else if ("S".equals(monDocMetaVo.getDocMetadataType())){
									sQuery += " met_" + monDocMetaVo.getDocTypeMetadataId().toString() + ":(" 
											+ monDocMetaVo.getDocMetadataValueStr().trim() + "*)";
								}
							}
							sQuery += ")";
						}
						// An empty group leaves `sQuery` as `""`, so nothing is appended for that
						// key.
						sbFilter.append(sQuery);
					}
				}
			}
			else {
				// Fills the shared map, creating it if needed. For id 7 with both dates, key 7
				// holds the from date and key -7 the to date. Repeated ids overwrite, and
				// `getSQLFilter` fills the map the same way.
				if (docMetadataFilters == null){
					docMetadataFilters = new HashMap();
				}
				Collection colMonitorDocMetadata = monDocVo.getFiltersDocMetadataByDocTypeId(docTypeId);
				for (Object objMetadata : colMonitorDocMetadata){
					MonDocumentDocMetadataVo monDocMetadataVo = (MonDocumentDocMetadataVo)objMetadata;
					if ("D".equals(monDocMetadataVo.getDocMetadataType())){
						if (monDocMetadataVo.getDocMetadataValueDteFrom() != null){
							docMetadataFilters.put(monDocMetadataVo.getDocTypeMetadataId(), monDocMetadataVo.getDocMetadataValueDteFrom());
						}
						if (monDocMetadataVo.getDocMetadataValueDteTo() != null){
							Integer iIndex = -1 * monDocMetadataVo.getDocTypeMetadataId().intValue();
							docMetadataFilters.put(iIndex, monDocMetadataVo.getDocMetadataValueDteTo());
						}								
					}
					else if ("N".equals(monDocMetadataVo.getDocMetadataType())){
						docMetadataFilters.put(monDocMetadataVo.getDocTypeMetadataId(), monDocMetadataVo.getDocMetadataValueNum());
					}
					else {
						docMetadataFilters.put(monDocMetadataVo.getDocTypeMetadataId(), monDocMetadataVo.getDocMetadataValueStr());
					}
				}
			}
		}
		
		// Renders `docMetadataFilters`, whether they came from the request in `setFilter` or from
		// `monDocVo` just above. `colMetadata` records keys already handled, so a pair such as
		// 7/-7 yields one range. Either key of the pair may be visited first, because `HashMap`
		// order is unspecified.
		if (docMetadataFilters != null && docMetadataFilters.size() > 0){
			Collection colMetadata = new ArrayList();
			for (Integer iKey : docMetadataFilters.keySet()){
				if (!colMetadata.contains(iKey)){
					colMetadata.add(iKey);
					// With a known document type, each id becomes its own required term on
					// `met_<id>`.
					if (docTypeId != null){
						Object oValueMetadata = docMetadataFilters.get(iKey);
						if (oValueMetadata instanceof Date){
							Date dFrom = null;
							Date dTo = null;
							// A positive key supplies the lower bound and looks up its negated
							// partner for the upper bound. A negative key works the other way
							// round. A missing partner leaves that side open.
							if ((iKey).intValue() > 0){
								dFrom = (Date)docMetadataFilters.get(iKey);
								Integer iIndex = (iKey).intValue() * -1;
								if (docMetadataFilters.containsKey(iIndex)){
									colMetadata.add(iIndex);
									dTo = (Date)docMetadataFilters.get(iIndex);								
								}
							}
							else{
								dTo = (Date)docMetadataFilters.get(iKey);
								Integer iIndex = (iKey).intValue() * -1;
								if (docMetadataFilters.containsKey(iIndex)){
									colMetadata.add(iIndex);
									dFrom = (Date)docMetadataFilters.get(iIndex);
								}
							}
							
							Long lFrom = null;
							Long lTo = null;
						    if (dFrom != null){
								// IMPOSTO I SECONDI A ZERO
								dFrom.setHours(0);
								dFrom.setMinutes(0);
								dFrom.setSeconds(0);
								lFrom = dFrom.getTime();
							} else {
								lFrom = MonitorDocumentFilterVo.DATE_MIN;
							}
							if (dTo != null){
								// IMPOSTO I SECONDI A 23:59:59
								dTo.setHours(23);
								dTo.setMinutes(59);
								dTo.setSeconds(59);
								lTo = dTo.getTime();
							} else {
								lTo = Long.MAX_VALUE;
							}
							
							// The field name uses the absolute id, so key -7 writes `+met_7`.
							StringBuffer sbMetadatiStartDate = new StringBuffer(" +met_").append((iKey).intValue() > 0 ? iKey.toString() : Integer.valueOf(-1 * iKey.intValue()).toString());
				    		sbMetadatiStartDate.append(":[");
				    		sbMetadatiStartDate.append(lFrom.toString());
				    		sbMetadatiStartDate.append(" TO ");
				    		sbMetadatiStartDate.append(lTo);
				    		sbMetadatiStartDate.append("]");							
							sbFilter.append(sbMetadatiStartDate.toString());
						}
						else if (oValueMetadata instanceof Double){
							sbFilter.append(" +met_" + iKey.toString() + ":(" + String.valueOf(oValueMetadata) + ")");							
						}
						else if (oValueMetadata instanceof String){
							sbFilter.append(" +met_" + iKey.toString() + ":(" + ((String)oValueMetadata).trim() + "*)");
						}
					}
					else{
						String sQuery = " +(";
						
						Object oValueMetadata = docMetadataFilters.get(iKey);
						if (oValueMetadata instanceof Date){
							Date dFrom = null;
							Date dTo = null;
							if ((iKey).intValue() > 0){
								dFrom = (Date)docMetadataFilters.get(iKey);
								Integer iIndex = (iKey).intValue() * -1;
								if (docMetadataFilters.containsKey(iIndex)){
									colMetadata.add(iIndex);
									dTo = (Date)docMetadataFilters.get(iIndex);								
								}
							}
							else{
								dTo = (Date)docMetadataFilters.get(iKey);
								Integer iIndex = (iKey).intValue() * -1;
								if (docMetadataFilters.containsKey(iIndex)){
									colMetadata.add(iIndex);
									dFrom = (Date)docMetadataFilters.get(iIndex);
								}
							}
							
							Long lFrom = null;
							Long lTo = null;
						    if (dFrom != null){
								// IMPOSTO I SECONDI A ZERO
								dFrom.setHours(0);
								dFrom.setMinutes(0);
								dFrom.setSeconds(0);
								lFrom = dFrom.getTime();
							} else {
								lFrom = MonitorDocumentFilterVo.DATE_MIN;
							}
							if (dTo != null){
								// IMPOSTO I SECONDI A 23:59:59
								dTo.setHours(23);
								dTo.setMinutes(59);
								dTo.setSeconds(59);
								lTo = dTo.getTime();
							} else {
								lTo = Long.MAX_VALUE;
							}
							
							StringBuffer sbMetadatiStartDate = new StringBuffer(" met_").append((iKey).intValue() > 0 ? iKey.toString() : Integer.valueOf(-1 * iKey.intValue()).toString());
				    		sbMetadatiStartDate.append(":[");
				    		sbMetadatiStartDate.append(lFrom.toString());
				    		sbMetadatiStartDate.append(" TO ");
				    		sbMetadatiStartDate.append(lTo);
				    		sbMetadatiStartDate.append("]");							
				    		sQuery += sbMetadatiStartDate.toString();
						}
						else if (oValueMetadata instanceof Double){
							sQuery += " met_" + iKey.toString() + ":(" + String.valueOf(oValueMetadata) + ")";	
						}
						else if (oValueMetadata instanceof String){
							sQuery += " met_" + iKey.toString() + ":(" + ((String)oValueMetadata).trim() + "*)";
						}
						
						Collection colMetadataConfiguration = null;
						// Related metadata is looked up by the absolute id, so a lone upper-bound
						// key -7 still finds the entries for 7.
						Integer iMetadataId = (iKey).intValue() < 0 ? -1 * iKey.intValue() : iKey.intValue();
						if (monDocVo != null){
							colMetadataConfiguration = monDocVo.getFiltersDocMetadataByDocMetIdIntersect(iMetadataId, false);
						}
						if (CollectionUtil.notEmpty(colMetadataConfiguration)){
							for (Object objMetadataConfiguration : colMetadataConfiguration){
								DocTypeMetadataVo docTypeMetadataVo = (DocTypeMetadataVo)objMetadataConfiguration;

								// The range is recomputed for each related id. Re-adding the
								// partner key to `colMetadata` is harmless because membership is
								// checked with `contains`.
								if (oValueMetadata instanceof Date){
									Date dFrom = null;
									Date dTo = null;
									if ((iKey).intValue() > 0){
										dFrom = (Date)docMetadataFilters.get(iKey);
										Integer iIndex = (iKey).intValue() * -1;
										if (docMetadataFilters.containsKey(iIndex)){
											colMetadata.add(iIndex);
											dTo = (Date)docMetadataFilters.get(iIndex);								
										}
									}
									else{
										dTo = (Date)docMetadataFilters.get(iKey);
										Integer iIndex = (iKey).intValue() * -1;
										if (docMetadataFilters.containsKey(iIndex)){
											colMetadata.add(iIndex);
											dFrom = (Date)docMetadataFilters.get(iIndex);
										}
									}
									
									Long lFrom = null;
									Long lTo = null;
								    if (dFrom != null){
										// IMPOSTO I SECONDI A ZERO
										dFrom.setHours(0);
										dFrom.setMinutes(0);
										dFrom.setSeconds(0);
										lFrom = dFrom.getTime();
									} else {
										lFrom = MonitorDocumentFilterVo.DATE_MIN;
									}
									if (dTo != null){
										// IMPOSTO I SECONDI A 23:59:59
										dTo.setHours(23);
										dTo.setMinutes(59);
										dTo.setSeconds(59);
										lTo = dTo.getTime();
									} else {
										lTo = Long.MAX_VALUE;
									}
									
									// The related metadata id names the field here, not `iKey`.
									StringBuffer sbMetadatiStartDate = new StringBuffer(" met_").append(docTypeMetadataVo.getDocTypeMetadataId().toString());
						    		sbMetadatiStartDate.append(":[");
						    		sbMetadatiStartDate.append(lFrom.toString());
						    		sbMetadatiStartDate.append(" TO ");
						    		sbMetadatiStartDate.append(lTo);
						    		sbMetadatiStartDate.append("]");
						    		sQuery += sbMetadatiStartDate.toString();
								}
								else if (oValueMetadata instanceof Double){
									sQuery += " met_" + docTypeMetadataVo.getDocTypeMetadataId().toString() + ":(" + String.valueOf(oValueMetadata) + ")";	
								}
								else if (oValueMetadata instanceof String){
									sQuery += " met_" + docTypeMetadataVo.getDocTypeMetadataId().toString() + ":(" + ((String)oValueMetadata).trim() + "*)";
								}
							}							
						}					
						sQuery += ")";
						sbFilter.append(sQuery);
					}
				}
			}
		}
		
		//FILTERS DA UI
		if (docFreeMetadataFilters != null && docFreeMetadataFilters.size() > 0){
			for (String sKey : docFreeMetadataFilters.keySet()){
				sbFilter.append(" +freeMet_" + sKey + ":(" + docFreeMetadataFilters.get(sKey).trim() + "*)");
			}
		}
		
		return sbFilter.toString();
	}

	/**
	 * Returns an SQL condition over a view aliased `vw`. Each clause goes through the inherited
	 * `addToBuffer`/`addToAndBuffer` helpers, which build `sbSQL` from the separate conditions.
	 * String values from fields are passed through `escapeSQL` or `SQLUtil.addLike` before
	 * insertion.
	 */
	@Override
	public String getSQLFilter() {
		StringBuffer sbSQL = new StringBuffer();
		
		if (envId != null){
			// The `env_id` clause is dropped only when `showForModal`, `noAddInfoAction` and
			// `getFilterByPermits()` are all true. Short-circuiting means `monDocVo` is read for
			// the permit flag only when the first two hold.
			if (!(showForModal && noAddInfoAction && getFilterByPermits())) {
				addToBuffer(sbSQL, " env_id = " + envId.toString());	
			}
		}
		// Case-insensitive equality on the preset logins. For example, logins `A` and `B` with
		// `docUser` `x` give ` (lower(reg_user) = 'a' OR lower(reg_user) = 'b') AND
		// lower(reg_user) like '%x%'`.
		if (monDocVo != null && CollectionUtil.notEmpty(monDocVo.getFiltersUsers())){
			String sOr = "";
			for (MonDocumentUsersVo monUsrVo : monDocVo.getFiltersUsers()){
				if (!"".equals(sOr))
					sOr += " OR ";
				
				sOr += "lower(reg_user) = '" + monUsrVo.getUsrLogin().toLowerCase() + "'";
			}
			sOr = " (" + sOr + ")";
			if (docUser != null && !"".equals(docUser)){
				sOr += " AND lower(reg_user) like '%" + com.st.util.StringUtil.escapeSQL(docUser.toLowerCase()) + "%'";
			}
			addToAndBuffer(sbSQL, sOr);
		}
		else if (docUser != null && !"".equals(docUser)){
			addToAndBuffer(sbSQL, " lower(reg_user) " + SQLUtil.getInstance().addLike(docUser.toLowerCase()));
		}
		
		if (docCreate != null) {
			// `filterSQLDate` wraps the column for the configured database so it can be compared
			// with the value from `getSQLDate`.
			String strDate = com.st.util.sql.SQLUtil.filterSQLDate("reg_date", com.talvalor.Configuration.DB_IMPLEMENTATION);
			addToAndBuffer(sbSQL, strDate + " = " + SQLUtil.getInstance().getSQLDate(docCreate));
		}
		
		if (docName != null){
			addToAndBuffer(sbSQL, " doc_name " + SQLUtil.getInstance().addLike(docName));
		}
		if (docDesc != null){
			addToAndBuffer(sbSQL, " doc_desc " + SQLUtil.getInstance().addLike(docDesc));
		}
		// Each preset size band becomes a parenthesised range, and bands are joined with AND. The
		// single size range is added inside the same group, so min 10, max 20 and `docSizeFrom` 5
		// give ` ((doc_size >= 10 AND doc_size <= 20) AND (doc_size >= 5)) `.
		if (monDocVo != null && CollectionUtil.notEmpty(monDocVo.getFiltersSize())){
			String sOr = "";
			for (MonDocumentDocSizeVo monDocSizeVo : monDocVo.getFiltersSize()){
				if (!"".equals(sOr)){
					sOr += " AND ";
				}
				sOr += "(";
				if (monDocSizeVo.getDocSizeMin() != null && monDocSizeVo.getDocSizeMax() != null){
					sOr += "doc_size >= " + monDocSizeVo.getDocSizeMin().intValue() + " AND doc_size <= " + monDocSizeVo.getDocSizeMax().intValue();
				}
				else if (monDocSizeVo.getDocSizeMin() != null){
					sOr += "doc_size >= " + monDocSizeVo.getDocSizeMin().intValue();
				}
				else {
					sOr += "doc_size <= " + monDocSizeVo.getDocSizeMax().intValue();
				}
				sOr += ")";
			}
			
			if (docSizeFrom != null && docSizeTo != null){
				sOr += " AND (";
				sOr += "doc_size >= " + docSizeFrom.intValue() + " AND doc_size <= " + docSizeTo.intValue();
				sOr += ")";
			}
			else if (docSizeFrom != null) {
				sOr += " AND (";
				sOr += "doc_size >= " + docSizeFrom.intValue();
				sOr += ")";
			}
			else if (docSizeTo != null) {
				sOr += " AND (";
				sOr += "doc_size <= " + docSizeTo.intValue();
				sOr += ")";
			}
			
			addToAndBuffer(sbSQL, " (" + sOr + ") ");			
		}
		else{
			// Without preset bands, the single size bounds become separate conditions.
			if (docSizeFrom != null){
				addToAndBuffer(sbSQL, " doc_size >= " + docSizeFrom.intValue());
			}
			if (docSizeTo != null){
				addToAndBuffer(sbSQL, " doc_size <= " + docSizeTo.intValue());
			}
		}
		
		// Same choice as the index query: an explicit `docType`, otherwise the preset source code.
		if (docType != null){
			addToAndBuffer(sbSQL, " doc_type = '" + com.st.util.StringUtil.escapeSQL(docType) + "'");
		}
		else if (monDocVo != null && StringUtil.notEmpty(monDocVo.getDocSrc()) ){
			addToAndBuffer(sbSQL, " doc_type = '" + com.st.util.StringUtil.escapeSQL(monDocVo.getDocSrc()) + "'");			
		}

		//ORIGINE DEL DOCUMENTO
		if (monDocVo != null && StringUtil.notEmpty(monDocVo.getDocSrc()) ){		
			if ( "T".equals(monDocVo.getDocSrc()) ){
				Collection colDocSrcTsk = monDocVo.getFiltersDocSourceByType(1);
				if (CollectionUtil.notEmpty(colDocSrcTsk)){
					if (StringUtil.notEmpty(ownerFilterTsk)){
						addToAndBuffer(sbSQL, " owner_id = '" + com.st.util.StringUtil.escapeSQL(ownerFilterTsk) + "'");	
					}
					else{
						String sOr = "";
						for (Object objDocSrc : colDocSrcTsk){
							MonDocumentDocSourceVo monDocSrcTskVo = (MonDocumentDocSourceVo)objDocSrc;
							if (!"".equals(sOr))
								sOr += ",";
							sOr += monDocSrcTskVo.getTskId().toString();
						}
						// For example, tasks 3 and 4 give ` owner_id IN (3,4)`.
						addToAndBuffer(sbSQL, " owner_id IN (" + sOr + ")");
					}
				}
				else if (StringUtil.notEmpty(ownerFilterTsk)){
					addToAndBuffer(sbSQL, " lower(owner_name) like '%" + com.st.util.StringUtil.escapeSQL(ownerFilterTsk.toLowerCase()) + "%'");
				}
			}
			else if ( "P".equals(monDocVo.getDocSrc()) ){
				Collection colDocSrcPro = monDocVo.getFiltersDocSourceByType(2);
				if (CollectionUtil.notEmpty(colDocSrcPro)){
					if (StringUtil.notEmpty(ownerFilterPro)){
						addToAndBuffer(sbSQL, " owner_id = '" + com.st.util.StringUtil.escapeSQL(ownerFilterPro) + "'");	
					}
					else{
						String sOr = "";
						for (Object objDocSrc : colDocSrcPro){
							MonDocumentDocSourceVo monDocSrcProVo = (MonDocumentDocSourceVo)objDocSrc;
							if (!"".equals(sOr))
								sOr += ",";
							sOr += monDocSrcProVo.getProId().toString();
						}
						addToAndBuffer(sbSQL, " owner_id IN (" + sOr + ")");
					}
				}
				else if (StringUtil.notEmpty(ownerFilterPro)){
					addToAndBuffer(sbSQL, " lower(owner_name) like '%" + com.st.util.StringUtil.escapeSQL(ownerFilterPro.toLowerCase()) + "%'");
				}
			}
			else if ( "E".equals(monDocVo.getDocSrc()) ){
				Collection colDocSrcEnt = monDocVo.getFiltersDocSourceByType(3);
				if (CollectionUtil.notEmpty(colDocSrcEnt)){
					if (StringUtil.notEmpty(ownerFilterEnt)){
						addToAndBuffer(sbSQL, " owner_id = '" + com.st.util.StringUtil.escapeSQL(ownerFilterEnt) + "'");
					}
					else{
						String sOr = "";
						for (Object objDocSrc : colDocSrcEnt){
							MonDocumentDocSourceVo monDocSrcEntVo = (MonDocumentDocSourceVo)objDocSrc;
							if (!"".equals(sOr))
								sOr += ",";
							sOr += monDocSrcEntVo.getBusEntId().toString();
						}
						addToAndBuffer(sbSQL, " owner_id IN (" + sOr + ")");						
					}
				}
				else if (StringUtil.notEmpty(ownerFilterEnt)){
					addToAndBuffer(sbSQL, " lower(owner_name) like '%" + com.st.util.StringUtil.escapeSQL(ownerFilterEnt.toLowerCase()) + "%'");
				}
			}
			else if ( "PI".equals(monDocVo.getDocSrc()) ){
				Collection colDocSrcPro = monDocVo.getFiltersDocSourceByType(2);
				if (CollectionUtil.notEmpty(colDocSrcPro)){
					if (StringUtil.notEmpty(ownerFilterPro)){
						addToAndBuffer(sbSQL, " owner_id = '" + com.st.util.StringUtil.escapeSQL(ownerFilterPro) + "'");	
					}
					else{
						String sOr = "";
						for (Object objDocSrc : colDocSrcPro){
							MonDocumentDocSourceVo monDocSrcProVo = (MonDocumentDocSourceVo)objDocSrc;
							if (!"".equals(sOr))
								sOr += ",";
							sOr += monDocSrcProVo.getProId().toString();
						}
						addToAndBuffer(sbSQL, " owner_id IN (" + sOr + ")");
					}
				}
				else if (StringUtil.notEmpty(ownerFilterPro)){
					addToAndBuffer(sbSQL, " lower(owner_name) like '%" + com.st.util.StringUtil.escapeSQL(ownerFilterPro.toLowerCase()) + "%'");
				}
			}
			else if ( "EI".equals(monDocVo.getDocSrc()) ){
				Collection colDocSrcEnt = monDocVo.getFiltersDocSourceByType(3);
				if (CollectionUtil.notEmpty(colDocSrcEnt)){
					if (StringUtil.notEmpty(ownerFilterEnt)){
						addToAndBuffer(sbSQL, " owner_id = '" + com.st.util.StringUtil.escapeSQL(ownerFilterEnt) + "'");
					}
					else{
						String sOr = "";
						for (Object objDocSrc : colDocSrcEnt){
							MonDocumentDocSourceVo monDocSrcEntVo = (MonDocumentDocSourceVo)objDocSrc;
							if (!"".equals(sOr))
								sOr += ",";
							sOr += monDocSrcEntVo.getBusEntId().toString();
						}
						addToAndBuffer(sbSQL, " owner_id IN (" + sOr + ")");						
					}
				}
				else if (StringUtil.notEmpty(ownerFilterEnt)){
					addToAndBuffer(sbSQL, " lower(owner_name) like '%" + com.st.util.StringUtil.escapeSQL(ownerFilterEnt.toLowerCase()) + "%'");
				}
			}
			else if ( "PA".equals(monDocVo.getDocSrc()) ){
				// As in the index query, the type-2 selection applies to the parent columns. The
				// type-4 selection below restricts `owner_id`, and both are ANDed.
				Collection colDocSrcPro = monDocVo.getFiltersDocSourceByType(2);
				if (CollectionUtil.notEmpty(colDocSrcPro)){
					if (StringUtil.notEmpty(ownerFilterPro)){
						addToAndBuffer(sbSQL, " parent_id = '" + com.st.util.StringUtil.escapeSQL(ownerFilterPro) + "'");	
					}
					else{
						String sOr = "";
						for (Object objDocSrc : colDocSrcPro){
							MonDocumentDocSourceVo monDocSrcProVo = (MonDocumentDocSourceVo)objDocSrc;
							if (!"".equals(sOr))
								sOr += ",";
							sOr += monDocSrcProVo.getProId().toString();
						}
						addToAndBuffer(sbSQL, " parent_id IN (" + sOr + ")");
					}
				}
				else if (StringUtil.notEmpty(ownerFilterPro)){
					addToAndBuffer(sbSQL, " lower(parent_name) like '%" + com.st.util.StringUtil.escapeSQL(ownerFilterPro.toLowerCase()) + "%'");
				}
				
				Collection colDocSrcAtt = monDocVo.getFiltersDocSourceByType(4);
				if (CollectionUtil.notEmpty(colDocSrcAtt)){
					if (StringUtil.notEmpty(ownerFilterAtt)){
						addToAndBuffer(sbSQL, " owner_id = '" + com.st.util.StringUtil.escapeSQL(ownerFilterAtt) + "'");
					}
					else{
						String sOr = "";
						for (Object objDocSrc : colDocSrcAtt){
							MonDocumentDocSourceVo monDocSrcAttVo = (MonDocumentDocSourceVo)objDocSrc;
							if (!"".equals(sOr))
								sOr += ",";
							sOr += monDocSrcAttVo.getAttId().toString();
						}
						addToAndBuffer(sbSQL, " owner_id IN (" + sOr + ")");
					}
				}
				else if (StringUtil.notEmpty(ownerFilterAtt)){
					addToAndBuffer(sbSQL, " lower(owner_name) like '%" + com.st.util.StringUtil.escapeSQL(ownerFilterAtt.toLowerCase()) + "%'");
				}
			}
			else if ( "EA".equals(monDocVo.getDocSrc()) ){
				Collection colDocSrcEnt = monDocVo.getFiltersDocSourceByType(3);
				if (CollectionUtil.notEmpty(colDocSrcEnt)){
					if (StringUtil.notEmpty(ownerFilterEnt)){
						addToAndBuffer(sbSQL, " parent_id = '" + com.st.util.StringUtil.escapeSQL(ownerFilterEnt) + "'");
					}
					else{
						String sOr = "";
						for (Object objDocSrc : colDocSrcEnt){
							MonDocumentDocSourceVo monDocSrcEntVo = (MonDocumentDocSourceVo)objDocSrc;
							if (!"".equals(sOr))
								sOr += ",";
							sOr += monDocSrcEntVo.getBusEntId().toString();
						}
						addToAndBuffer(sbSQL, " parent_id IN (" + sOr + ")");
					}
				}
				else if (StringUtil.notEmpty(ownerFilterEnt)){
					addToAndBuffer(sbSQL, " lower(parent_name) like '%" + com.st.util.StringUtil.escapeSQL(ownerFilterEnt.toLowerCase()) + "%'");
				}
				
				Collection colDocSrcAtt = monDocVo.getFiltersDocSourceByType(4);
				if (CollectionUtil.notEmpty(colDocSrcAtt)){
					if (StringUtil.notEmpty(ownerFilterAtt)){
						addToAndBuffer(sbSQL, " owner_id = '" + com.st.util.StringUtil.escapeSQL(ownerFilterAtt) + "'");
					}
					else{
						String sOr = "";
						for (Object objDocSrc : colDocSrcAtt){
							MonDocumentDocSourceVo monDocSrcAttVo = (MonDocumentDocSourceVo)objDocSrc;
							if (!"".equals(sOr))
								sOr += ",";
							sOr += monDocSrcAttVo.getAttId().toString();
						}
						addToAndBuffer(sbSQL, " owner_id IN (" + sOr + ")");
					}
				}
				else if (StringUtil.notEmpty(ownerFilterAtt)){
					addToAndBuffer(sbSQL, " lower(owner_name) like '%" + com.st.util.StringUtil.escapeSQL(ownerFilterAtt.toLowerCase()) + "%'");
				}
			}
			else if ( "F".equals(monDocVo.getDocSrc()) ){
				Collection colDocSrcFrm = monDocVo.getFiltersDocSourceByType(5);
				if (CollectionUtil.notEmpty(colDocSrcFrm)){
					if (StringUtil.notEmpty(ownerFilterFrm)){
						addToAndBuffer(sbSQL, " owner_id = '" + com.st.util.StringUtil.escapeSQL(ownerFilterFrm) + "'");
					}
					else{
						String sOr = "";
						for (Object objDocSrc : colDocSrcFrm){
							MonDocumentDocSourceVo monDocSrcFrmVo = (MonDocumentDocSourceVo)objDocSrc;
							if (!"".equals(sOr))
								sOr += ",";
							sOr += monDocSrcFrmVo.getFrmId().toString();
						}
						addToAndBuffer(sbSQL, " owner_id IN (" + sOr + ")");
					}
				}
				else if (StringUtil.notEmpty(ownerFilterFrm)){
					addToAndBuffer(sbSQL, " lower(owner_name) like '%" + com.st.util.StringUtil.escapeSQL(ownerFilterFrm.toLowerCase()) + "%'");
				}
			}
			else if ( "V".equals(monDocVo.getDocSrc()) ){
				// Source code `V` restricts the owner to the environment id itself, so `envId`
				// must be non-null here.
				addToAndBuffer(sbSQL, " owner_id = " + envId.toString());
			}
		}
		else if (ownerName != null){
			// Only used when there is no preset source code. The lowercased name is passed to
			// `addLike`.
			addToAndBuffer(sbSQL, " lower(owner_name) " + SQLUtil.getInstance().addLike(ownerName.toLowerCase()));
		}
		
		
		//REGISTRO
		if (monDocVo != null && CollectionUtil.notEmpty(monDocVo.getFiltersRegInst()) ){
			String sOr = "";
			String sAnd = "";
			for (MonDocumentRegInstVo monDocRegInstVo : monDocVo.getFiltersRegInst()){
				if (!"".equals(sOr))
					sOr += " OR ";
				
				sAnd = "";
				if (monDocRegInstVo.getRegInstPre() != null && !"".equals(monDocRegInstVo.getRegInstPre())){
					sAnd += " lower(owner_name_pre) like '%" + com.st.util.StringUtil.escapeSQL(monDocRegInstVo.getRegInstPre().toLowerCase()) + "%'";
				}
				if (monDocRegInstVo.getRegInstNum() != null){
					if (!"".equals(sAnd))
						sAnd += " AND ";
					sAnd += " owner_name_num = " + monDocRegInstVo.getRegInstNum().toString();
				}
				if (monDocRegInstVo.getRegInstPos() != null && !"".equals(monDocRegInstVo.getRegInstPos())){
					if (!"".equals(sAnd))
						sAnd += " AND ";
					sAnd += " lower(owner_name_pos) like '%" + com.st.util.StringUtil.escapeSQL(monDocRegInstVo.getRegInstPos().toLowerCase()) + "%'";
				}				
				sAnd = " (" + sAnd + ")";
				sOr += sAnd;
			}			
			sOr = " (" + sOr + ")";

			// The plain register parts are ANDed as one parenthesised block and attached to the
			// same clause, giving `(entries...) AND (plain parts)`.
			String sMainOwners = "";
			if (ownerNamePre != null && !"".equals(ownerNamePre)){
				sMainOwners += " lower(owner_name_pre) like '%" + com.st.util.StringUtil.escapeSQL(ownerNamePre.toLowerCase()) + "%'";
			}
			if (ownerNameNum != null){
				if (!"".equals(sMainOwners))
					sMainOwners += " AND ";
				sMainOwners += " owner_name_num = " + ownerNameNum.toString();
			}
			if (ownerNamePos != null && !"".equals(ownerNamePos)){
				if (!"".equals(sMainOwners))
					sMainOwners += " AND ";
				sMainOwners += " lower(owner_name_pos) like '%" + com.st.util.StringUtil.escapeSQL(ownerNamePos.toLowerCase()) + "%'";
			}
			
			if (!"".equals(sMainOwners)){
				sMainOwners = " AND (" + sMainOwners + ")";
			}
			
			addToAndBuffer(sbSQL, sOr + sMainOwners);
		}
		else{
			// Without preset entries, each plain register part is its own condition.
			if (ownerNamePre != null){
				addToAndBuffer(sbSQL, " lower(owner_name_pre) " + SQLUtil.getInstance().addLike(ownerNamePre.toLowerCase()));
			}
			if (ownerNameNum != null){
				addToAndBuffer(sbSQL, " owner_name_num = " + ownerNameNum.toString());
			}
			if (ownerNamePos != null){
				addToAndBuffer(sbSQL, " lower(owner_name_pos) " + SQLUtil.getInstance().addLike(ownerNamePos.toLowerCase()));
			}
		}
				
		if (docId != null){
			// The SQL side matches the document id against `doc_id_auto`, while the index uses
			// `doc_id`.
			addToAndBuffer(sbSQL, " doc_id_auto = " + docId.toString());
		}
		
		// Preset date ranges become parenthesised comparisons joined with AND, and the single
		// creation range is appended inside the same group. The bounds are whatever times the
		// `Date` objects hold when this runs.
		if (monDocVo != null && CollectionUtil.notEmpty(monDocVo.getFiltersDate())){
			String sOr = "";
			String strDate = com.st.util.sql.SQLUtil.filterSQLDate("reg_date", com.talvalor.Configuration.DB_IMPLEMENTATION);
			for (MonDocumentDocDateVo monDocDateVo : monDocVo.getFiltersDate()){
				if (!"".equals(sOr)){
					sOr += " AND ";
				}
				sOr += "("; 
				if (monDocDateVo.getDocDateFrom() != null && monDocDateVo.getDocDateTo() != null){
					sOr += strDate + " >= " + SQLUtil.getInstance().getSQLDate(monDocDateVo.getDocDateFrom())
					+  " AND " + strDate + " <= " + SQLUtil.getInstance().getSQLDate(monDocDateVo.getDocDateTo());
				}
				else if (monDocDateVo.getDocDateFrom() != null){
					sOr += strDate + " >= " + SQLUtil.getInstance().getSQLDate(monDocDateVo.getDocDateFrom());
				}
				else{
					sOr += strDate + " <= " + SQLUtil.getInstance().getSQLDate(monDocDateVo.getDocDateTo());
				}
				sOr += ")";
			}
			
			if (docCreateFrom != null && docCreateTo != null){
				sOr += " AND (" ;
				sOr += strDate + " >= " + SQLUtil.getInstance().getSQLDate(docCreateFrom)
				+  " AND " + strDate + " <= " + SQLUtil.getInstance().getSQLDate(docCreateTo);
				sOr += ")";
			}
			else if (docCreateFrom != null){
				sOr += " AND (" ;
				sOr += strDate + " >= " + SQLUtil.getInstance().getSQLDate(docCreateFrom);
				sOr += ")";				
			}
			else if (docCreateTo != null){
				sOr += " AND (" ;
				sOr += strDate + " <= " + SQLUtil.getInstance().getSQLDate(docCreateTo);
				sOr += ")";
			}
			
			addToAndBuffer(sbSQL, " (" + sOr + ") " );
		}
		else{
			// Without preset ranges, each bound of the single creation range is its own condition.
			if (docCreateFrom != null){
				String strDate = com.st.util.sql.SQLUtil.filterSQLDate("reg_date", com.talvalor.Configuration.DB_IMPLEMENTATION);
				addToAndBuffer(sbSQL, strDate + " >= " + SQLUtil.getInstance().getSQLDate(docCreateFrom));
			}
			if (docCreateTo != null){
				String strDate = com.st.util.sql.SQLUtil.filterSQLDate("reg_date", com.talvalor.Configuration.DB_IMPLEMENTATION);
				addToAndBuffer(sbSQL, strDate + " <= " + SQLUtil.getInstance().getSQLDate(docCreateTo));
			}
		}
		
		if (docTypeId != null){
			addToAndBuffer(sbSQL, " doc_type_id = " + docTypeId.intValue());
		}
		else if (monDocVo != null && CollectionUtil.notEmpty(monDocVo.getFiltersDocType())){
			String sOr = "";
			for (MonDocumentDocTypeVo monDocTypeVo : monDocVo.getFiltersDocType()){
				if (!"".equals(sOr))
					sOr += ",";
				
				sOr += monDocTypeVo.getDocTypeId();
			}
			addToAndBuffer(sbSQL, " doc_type_id IN (" + sOr + ")");
		}
		
		// Without a document type, each metadata group becomes one `EXISTS` subquery on
		// `doc_metadata` for the same environment, document and document type. The value test
		// comes from the group's first entry, and the metadata-id alternatives from all its
		// entries. With a type, the preset entries go into `docMetadataFilters` for
		// `createSQLWhereDocMetadata`.
		if (monDocVo != null && CollectionUtil.notEmpty(monDocVo.getFiltersDocMetadata())){
			if (docTypeId == null){
				HashMap fltMetadatas = monDocVo.getFiltersDocMetadataHashTypeAndName();
				if (CollectionUtil.notEmpty(fltMetadatas)){
					for (Object objKey : fltMetadatas.keySet()){
						String sKey = (String)objKey;
						
						Collection colDocMetadata = (Collection)fltMetadatas.get(objKey);
						if (CollectionUtil.notEmpty(colDocMetadata)){
							StringBuffer sqlAnd = new StringBuffer("");
							sqlAnd.append(" EXISTS (SELECT * FROM doc_metadata dm WHERE dm.reg_status = 0 AND dm.env_id = ");
							// The subquery embeds `envId`, so it must be non-null whenever preset
							// metadata is present without a type.
							sqlAnd.append(envId.toString());
							sqlAnd.append(" AND dm.doc_id = vw.doc_id_auto AND ");
							// The group collection must be an `ArrayList` for this cast.
							MonDocumentDocMetadataVo monDocMetaVo = (MonDocumentDocMetadataVo)((ArrayList)colDocMetadata).get(0);
							
							// The first letter of the group key picks the test: `D` compares the
							// date column with the available bounds, `N` compares the number for
							// equality, and any other letter runs a case-insensitive substring
							// match.
							if (sKey.startsWith("D")){
								String strDate = com.st.util.sql.SQLUtil.filterSQLDate("doc_metadata_value_dte", com.talvalor.Configuration.DB_IMPLEMENTATION);
								if (monDocMetaVo.getDocMetadataValueDteFrom() != null){
									sqlAnd.append(strDate + " >= " + SQLUtil.getInstance().getSQLDate(monDocMetaVo.getDocMetadataValueDteFrom()));
								}
								if (monDocMetaVo.getDocMetadataValueDteTo() != null){
									sqlAnd.append(monDocMetaVo.getDocMetadataValueDteFrom() != null ? " AND " : "");
									sqlAnd.append(strDate + " <= " + SQLUtil.getInstance().getSQLDate(monDocMetaVo.getDocMetadataValueDteTo()));
								}
							}
							else if (sKey.startsWith("N")){
								sqlAnd.append("doc_metadata_value_num = " + monDocMetaVo.getDocMetadataValueNum().toString());
							}
							else{
								sqlAnd.append("lower(doc_metadata_value_str) like '%" + com.st.util.StringUtil.escapeSQL(monDocMetaVo.getDocMetadataValueStr().toLowerCase()) + "%' ");	
							}
							
							// Ties the metadata row to the outer view's document type and closes
							// both the id OR list and the `EXISTS` subquery.
							sqlAnd.append(" AND dm.doc_type_id = vw.doc_type_id AND (");
							String sOr = "";
							for (Object objDocMetadata : colDocMetadata){
								MonDocumentDocMetadataVo monitorDocMetadataVo = (MonDocumentDocMetadataVo)objDocMetadata;
								if (!"".equals(sOr)){
									sOr += " OR ";
								}
								sOr += "dm.doc_type_metadata_id = " + monitorDocMetadataVo.getDocTypeMetadataId(); 
							}
							sqlAnd.append(sOr);
							sqlAnd.append(")");
							sqlAnd.append(")");
							addToAndBuffer(sbSQL, sqlAnd.toString());
						}
					}
				}				
			}
			else {
				// Uses the same key scheme as in `getFilter`: a positive id holds the value or
				// lower date, and the negated id holds the upper date.
				Collection colMonitorDocMetadata = monDocVo.getFiltersDocMetadataByDocTypeId(docTypeId);
				if (CollectionUtil.notEmpty(colMonitorDocMetadata)){
					if (docMetadataFilters == null){
						docMetadataFilters = new HashMap();
					}
					
					for (Object objMetadata : colMonitorDocMetadata){
						MonDocumentDocMetadataVo monDocMetadataVo = (MonDocumentDocMetadataVo)objMetadata;
						if ("D".equals(monDocMetadataVo.getDocMetadataType())){
							if (monDocMetadataVo.getDocMetadataValueDteFrom() != null){
								docMetadataFilters.put(monDocMetadataVo.getDocTypeMetadataId(), monDocMetadataVo.getDocMetadataValueDteFrom());
							}
							if (monDocMetadataVo.getDocMetadataValueDteTo() != null){
								Integer iIndex = -1 * monDocMetadataVo.getDocTypeMetadataId().intValue();
								docMetadataFilters.put(iIndex, monDocMetadataVo.getDocMetadataValueDteTo());
							}								
						}
						else if ("N".equals(monDocMetadataVo.getDocMetadataType())){
							docMetadataFilters.put(monDocMetadataVo.getDocTypeMetadataId(), monDocMetadataVo.getDocMetadataValueNum());
						}
						else {
							docMetadataFilters.put(monDocMetadataVo.getDocTypeMetadataId(), monDocMetadataVo.getDocMetadataValueStr());
						}
					}
				}				
			}
		}
		
		if (docMetadataFilters != null && docMetadataFilters.size() > 0){
			// The parent renders the shared map. `docMetadataCount` is null unless request
			// metadata was parsed.
			addToAndBuffer(sbSQL,createSQLWhereDocMetadata(docMetadataCount));
		}

		if (docFreeMetadataFilters != null && docFreeMetadataFilters.size() > 0){
			addToAndBuffer(sbSQL,createSQLWhereDocFreeMetadata());
		}
		
		// When flag 12 is off and a user login is known, a document is visible if its
		// `doc_allow_all` is `R` or `M`, or if `doc_permission` has a row for it naming the user
		// or one of the user's pools with `reg_status` 0 in `usr_pool`.
		if (monDocVo != null && !monDocVo.getFlagValue(12, false) && StringUtil.notEmpty(usrLogin)){
			String sQuery = " (vw.doc_allow_all in ('R','M') or exists (select doc_id from doc_permission dp where vw.env_id = dp.env_id and vw.doc_id_auto = dp.doc_id and (usr_login = '";
			sQuery += com.st.util.StringUtil.escapeSQL(usrLogin) + "' or pool_id in (select pool_id from usr_pool up where up.reg_status = 0 and up.usr_login = '" + com.st.util.StringUtil.escapeSQL(usrLogin) + "'))))";			
			addToAndBuffer(sbSQL, sQuery);
		}
		
		return sbSQL.toString();
	}

	/**
	 * The parent parses its fields first, so `docTypeId` as set there is available to the checks
	 * below.
	 */
	@Override
	public void setFilter(HttpServletRequest request){
		super.setFilter(request);
		
		this.ownerFilterTsk = getParString(request, "txtOwnerFilterTsk");
		this.ownerFilterPro = getParString(request, "txtOwnerFilterPro");
		this.ownerFilterEnt = getParString(request, "txtOwnerFilterEnt");
		this.ownerFilterAtt = getParString(request, "txtOwnerFilterAtt");
		this.ownerFilterFrm = getParString(request, "txtOwnerFilterFrm");
		
		//SETTO L'EVENTUALE classeTipo SE E' UNA SOLA
		if (monDocVo != null && !monDocVo.getFlagValue(0, true) && CollectionUtil.notEmpty(monDocVo.getFiltersDocType())
				&& monDocVo.getFiltersDocType().size() == 1){
			this.docTypeId = (((ArrayList<MonDocumentDocTypeVo>)(ArrayList)monDocVo.getFiltersDocType()).get(0)).getDocTypeId();
		}
		
		this.docMetadataCount = null;
		// preleva il filtro sui metadati 
		if(docTypeId == null) {
			String metaFilter = getParString(request, "strDocMetadata");
			String[] aMetaData = null;
			String[] aMetaDocData = null;
			Object oValue;
			
			// A new map replaces earlier metadata filters even when the parameter is absent.
			docMetadataFilters = new HashMap();
			
			if ((metaFilter != null) && (!"".equals(metaFilter))) {
				this.docMetadataCount = 0;
				// Entries are split on `;` and fields on the middle dot U+00B7, giving id, type
				// and value. Each entry needs all three fields. For example, `12·N·3.5;4·S·abc`
				// stores 12→3.5 and 4→"abc" and counts 2.
				aMetaData = StringUtil.split(metaFilter, ";");
				for (int i = 0; i < aMetaData.length; i++) {
					aMetaDocData = StringUtil.split(aMetaData[i], "\u00b7");
					oValue = null;
					if ("D".equals(aMetaDocData[1])) {
						try {
							// A date that fails to parse is dropped. A non-numeric `N` value or id
							// throws `NumberFormatException`, which is not caught here.
							oValue = DateUtil.stringToDate(aMetaDocData[2], '/', ':', false);
						} catch (DateFormatException dfe) {
							oValue = null;
						}
					}
					else if ("N".equals(aMetaDocData[1])) {
						oValue = Double.valueOf(aMetaDocData[2]);
					}
					else {
						oValue = aMetaDocData[2];
					}
					if (oValue != null) {
						docMetadataFilters.put(Integer.valueOf(aMetaDocData[0]), oValue);
					}
					// contatore per filtrare sui metadati con position > 0 !!!
					if((Integer.valueOf(aMetaDocData[0])).intValue() > 0) {
						// Ids of zero or less are stored but not counted.
						this.docMetadataCount++;
					}
				}
			}
		}
	}
	
	/**
	 * The parent clears its criteria first. The single-type rule is then reapplied, so a forced
	 * `docTypeId` survives a clear.
	 */
	@Override
	public void clearFilter(){
		super.clearFilter();
		
		this.ownerFilterTsk = null;
		this.ownerFilterPro = null;
		this.ownerFilterEnt = null;
		this.ownerFilterAtt = null;
		this.ownerFilterFrm = null;
		
		//SETTO L'EVENTUALE classeTipo SE E' UNA SOLA
		if (monDocVo != null && !monDocVo.getFlagValue(0, true) && CollectionUtil.notEmpty(monDocVo.getFiltersDocType())
				&& monDocVo.getFiltersDocType().size() == 1){
			this.docTypeId = (((ArrayList<MonDocumentDocTypeVo>)(ArrayList)monDocVo.getFiltersDocType()).get(0)).getDocTypeId();
		}
	}
	
	@Override
	public void init(HttpServletRequest request) {
		super.init(request);
	}

	/**
	 * @return the monDocVo
	 */
	public MonDocumentVo getMonDocVo() {
		return monDocVo;
	}


	/**
	 * @param monDocVo the monDocVo to set
	 */
	public void setMonDocVo(MonDocumentVo monDocVo) {
		// Both builders read this reference on every call. Setting null removes every
		// preset-driven clause, but `getFilterByPermits` then cannot be used.
		this.monDocVo = monDocVo;
	}


	/**
	 * @return the ownerFilterTsk
	 */
	public String getOwnerFilterTsk() {
		return ownerFilterTsk;
	}

	/**
	 * @return the ownerFilterPro
	 */
	public String getOwnerFilterPro() {
		return ownerFilterPro;
	}

	/**
	 * @return the ownerFilterEnt
	 */
	public String getOwnerFilterEnt() {
		return ownerFilterEnt;
	}

	/**
	 * @return the ownerFilterAtt
	 */
	public String getOwnerFilterAtt() {
		return ownerFilterAtt;
	}

	/**
	 * @return the ownerFilterFrm
	 */
	public String getOwnerFilterFrm() {
		return ownerFilterFrm;
	}

	/**
	 * @param ownerFilterTsk the ownerFilterTsk to set
	 */
	public void setOwnerFilterTsk(String ownerFilterTsk) {
		this.ownerFilterTsk = ownerFilterTsk;
	}

	/**
	 * @param ownerFilterPro the ownerFilterPro to set
	 */
	public void setOwnerFilterPro(String ownerFilterPro) {
		this.ownerFilterPro = ownerFilterPro;
	}

	/**
	 * @param ownerFilterEnt the ownerFilterEnt to set
	 */
	public void setOwnerFilterEnt(String ownerFilterEnt) {
		this.ownerFilterEnt = ownerFilterEnt;
	}

	/**
	 * @param ownerFilterAtt the ownerFilterAtt to set
	 */
	public void setOwnerFilterAtt(String ownerFilterAtt) {
		this.ownerFilterAtt = ownerFilterAtt;
	}

	/**
	 * @param ownerFilterFrm the ownerFilterFrm to set
	 */
	public void setOwnerFilterFrm(String ownerFilterFrm) {
		this.ownerFilterFrm = ownerFilterFrm;
	}
	
	/**
	 * Reads flag 14 of `monDocVo`, with false as the supplied default. `monDocVo` must be set.
	 */
	public boolean getFilterByPermits(){
		return monDocVo.getFlagValue(14, false);
	}

	/**
	 * Only consulted by the `env_id` condition in `getSQLFilter`.
	 */
	public void setNoAddInfoAction(boolean noAddInfoAction) {
		this.noAddInfoAction = noAddInfoAction;
	}

	public boolean getNoAddInfoAction() {
		return noAddInfoAction;
	}
}
