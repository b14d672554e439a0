/*
 * Builds the SQL WHERE fragment and ORDER BY clause for listing social messages, using one of
 * three filtering modes chosen in getSQLFilter. When rssType is set, only a date cutoff applies.
 * Otherwise, when fromAuditList is false, the date cutoff is combined with an optional envId and
 * an OR group of the selected channel types and ids, which setShowChannel and the addToColChn
 * methods build up. When fromAuditList is true, the free-text and date-range fields filled by
 * setFilter are used instead. Each condition is passed to the inherited addToAndBuffer, and the
 * finished buffer is returned as a string.
 */
package biz.lanrevik.apia.vo.filter;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.vo.filter.BasicFilterVo;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class SocialMessageChannelFilterVo extends BasicFilterVo {

	private static final long serialVersionUID = 7486117443980386186L;

	/**
	 * Each value is a key that getSQLOrder maps to a sort column.
	 */
	public static final int ORDER_CHANNEL_TYPE  = 0;
	public static final int ORDER_CHANNEL_TITLE = 1;
	public static final int ORDER_MESSAGE 	    = 2;
	public static final int ORDER_AUTHOR  	    = 3;
	public static final int ORDER_DATE		  	= 4;
	
	/**
	 * Each value is an index that getFilterFieldValue maps to one of the fields that setFilter
	 * fills.
	 */
	public static final int FILTER_CHANNEL_TYPE  = 0;
	public static final int FILTER_CHANNEL_TITLE = 1;
	public static final int FILTER_MESSAGE 	     = 2;
	public static final int FILTER_AUTHOR  	     = 3;
	public static final int FILTER_DATE_FROM     = 4;
	public static final int FILTER_DATE_TO       = 5;	
	
	/**
	 * The lower date bound for the rss and channel modes; getSQLFilter fills it on first use when
	 * it is null, and the stored value is then reused on later calls.
	 */
	private Date after;
	private boolean chnEnvironment;
	private boolean chnProcess;
	private boolean chnTask;
	private boolean chnPool;
	private boolean chnUser;
	/**
	 * Ids that limit a selected channel type; null or empty means every object of that type
	 * matches.
	 */
	private Collection<String> colChnEnvironment;
	private Collection<String> colChnProcess;
	private Collection<String> colChnTask;
	private Collection<String> colChnPool;
	private Collection<String> colChnUser;	
	//Filtro por campos del listado de auditoria (true)
	//o por canales seleccionados (false)
	private boolean fromAuditList = false;
	private String objType;
	private String objId;
	private String msgContent;
	private String msgAuthor;
	private Date dteFrom;
	private Date dteTo;
	
	/**
	 * Read only in the audit-list branch of getSQLFilter; setFilter never sets it.
	 */
	private Integer socMesId; // id_auto del mensaje
	/**
	 * Read only in the channel branch, where it adds an exact env_id match.
	 */
	private Integer envId; // id del entorno
	
	//Solo se filtra por la fecha de los mensajes
	private boolean rssType = false;

	private boolean rssPoolUser = false;
	
	private boolean globalMode;
	
	public SocialMessageChannelFilterVo() {
	}

	@Override
	public void init(HttpServletRequest req) {
	}

	@Override
	public String getSQLOrder() {
		// Every known key maps to one column; any other value falls back to soc_mes_obj_type.
		// orderType is appended as it stands, so it must already hold the direction text.
		switch (getOrderBy()) {
			case ORDER_CHANNEL_TYPE:
				return " soc_mes_obj_type " + orderType;
			case ORDER_CHANNEL_TITLE:
				return " obj_title " + orderType;
			case ORDER_MESSAGE:
				return " soc_mes_message " + orderType;
			case ORDER_AUTHOR:
				return " reg_user " + orderType;
			case ORDER_DATE:
				return " soc_mes_date " + orderType;
			default:
				return " soc_mes_obj_type " + orderType;
		}
	}

	@Override
	public Object getFilterFieldValue(int i) {
		
		// An index outside the FILTER_* range returns an empty string, not null.
		switch(i) {
			case FILTER_CHANNEL_TYPE:
				return objType;
			case FILTER_CHANNEL_TITLE:
				return objId;
			case FILTER_MESSAGE:
				return msgContent;
			case FILTER_AUTHOR:
				return msgAuthor;
			case FILTER_DATE_FROM:
				return dteFrom;
			case FILTER_DATE_TO:
				return dteTo;
			default:
				return "";
		}
		
	}

	@Override
	public void setFilter(HttpServletRequest req) {
		// getParString and getParDate are inherited; only these six fields come from the request,
		// so the channel selections and mode flags must be set by the caller.
		this.objType = getParString(req, "txtObjType");
		this.objId = getParString(req, "txtObjid");
		this.msgContent = getParString(req, "txtMsgContent");
		this.msgAuthor = getParString(req, "txtMsgAuthor");		
		this.dteFrom = getParDate(req, "txtDteFrom");
		this.dteTo = getParDate(req, "txtDteTo");		
	}

	@Override
	public void clearFilter() {
		// Only the six request-driven fields are reset; mode flags, channel selections, after,
		// envId and socMesId keep their values.
		this.objType = null;
		this.objId = null;
		this.msgContent = null;
		this.msgAuthor = null;		
		this.dteFrom = null;
		this.dteTo = null;
	}

	@Override
	public String getSQLFilter() {
		StringBuffer query = new StringBuffer("");
		String strCondition;
		
		// rssType is checked first, so it overrides fromAuditList when both are true.
		if (rssType) {
			//Solo mensajes posteriores a la fecha indicada
			if (after==null) {
				Calendar cal = Calendar.getInstance();
				// The cutoff is the current time minus the configured number of days; for example,
				// with a value of 7 it is seven days before now.
				cal.add(Calendar.DAY_OF_MONTH, -1 * Integer.valueOf(Parameters.APIASOCIAL_DAYS));
				after = cal.getTime();
			}
			strCondition = SQLUtil.filterSQLDate("soc_mes_date", Configuration.DB_IMPLEMENTATION);
			// filterSQLDate comes from the imported com.st SQLUtil, so the other SQLUtil has to be
			// written with its full package name to avoid the name clash.
			addToAndBuffer(query, strCondition + " >= " + com.talvalor.util.SQLUtil.getInstance().getSQLDate(after));	
		} else if (!fromAuditList) {
			// Mensajes posteriores a la fecha indicada, de los canales seleccionados
			if (after==null) {
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DAY_OF_MONTH, -1 * Integer.valueOf(Parameters.APIASOCIAL_DAYS));
				after = cal.getTime();
			}
			
			strCondition = SQLUtil.filterSQLDate("soc_mes_date", Configuration.DB_IMPLEMENTATION);
			addToAndBuffer(query, strCondition + " >= " + com.talvalor.util.SQLUtil.getInstance().getSQLDate(after));		
			
			if (envId!=null) {
				addToAndBuffer(query, " env_id = " + envId);
			}
			
			// strCondition is reused here as the accumulator for the channel OR group, so it must
			// start empty for the isEmpty checks that decide whether to prefix " OR ".
			strCondition = "";
			// Each channel type has its own first-item flag, so the comma list restarts for each
			// IN clause; a shared flag would make a later list start with a comma.
			boolean isFirst = true;
			if (chnEnvironment) {
				strCondition += "(soc_mes_obj_type = 'E'";
				if (CollectionUtil.notEmpty(colChnEnvironment)) {
					strCondition += " AND soc_mes_obj_id IN (";
					for (String str: colChnEnvironment) {
						strCondition += (isFirst ? "" : ",");
						strCondition += "'"+StringUtil.escapeSQL(str)+"'";
						isFirst = false;
					}
					strCondition += ")"; 
				}
				strCondition += ")"; 
			}
			boolean isFirst2 = true;
			if (chnProcess) {
				strCondition += (strCondition.isEmpty() ? "" : " OR ");
				strCondition += "(soc_mes_obj_type = 'P'";
				if (CollectionUtil.notEmpty(colChnProcess)) {
					strCondition += " AND soc_mes_obj_id IN (";
					for (String str : colChnProcess) {
						strCondition += (isFirst2 ? "" : ",");
						strCondition += "'"+StringUtil.escapeSQL(str)+"'";
						isFirst2 = false;
					}
					strCondition += ")"; 
				}
				strCondition += ")"; 
			}
			boolean isFirst3 = true;
			if (chnTask) {
				strCondition += (strCondition.isEmpty() ? "" : " OR ");
				strCondition += "(soc_mes_obj_type = 'T'";
				if (CollectionUtil.notEmpty(colChnTask)) {
					strCondition += " AND soc_mes_obj_id IN (";
					for (String str: colChnTask) {
						strCondition += (isFirst3 ? "" : ",");
						strCondition += "'"+StringUtil.escapeSQL(str)+"'";
						isFirst3 = false;
					}
					strCondition += ")"; 
				}
				strCondition += ")"; 
			}
			boolean isFirst4 = true;
			if (chnPool) {
				strCondition += (strCondition.isEmpty() ? "" : " OR ");
				strCondition += "(soc_mes_obj_type = 'G'";
				if (CollectionUtil.notEmpty(colChnPool)) {
					strCondition += " AND soc_mes_obj_id IN (";
					for (String str: colChnPool) {
						strCondition += (isFirst4 ? "" : ",");
						strCondition += "'"+StringUtil.escapeSQL(str)+"'";
						isFirst4 = false;
					}
					strCondition += ")";
				}
				strCondition += ")";
			}
			boolean isFirst5 = true;
			if (chnUser) {
				strCondition += (strCondition.isEmpty() ? "" : " OR ");
				strCondition += "(soc_mes_obj_type = 'U'";
				if (CollectionUtil.notEmpty(colChnUser)) {
					strCondition += " AND soc_mes_obj_id IN (";
					for (String str: colChnUser) {
						strCondition += (isFirst5 ? "" : ",");
						strCondition += "'"+StringUtil.escapeSQL(str)+"'";
						isFirst5 = false;
					}
					strCondition += ")"; 
				}
				strCondition += ")"; 
			}
			// Example: with 'E' ids a and b and 'P' with no ids, this adds " ((soc_mes_obj_type =
			// 'E' AND soc_mes_obj_id IN ('a','b')) OR (soc_mes_obj_type = 'P'))". The outer
			// parentheses keep the OR group as one unit beside the date and env_id conditions.
			// When no type is selected, the group is left out and only the date and env_id
			// conditions apply.
			if (!strCondition.isEmpty()) {
				addToAndBuffer(query, " (" + strCondition + ")");
			}
		} else {
			// Se filtra por objeto, autor, contenido mensaje, rango de fechas
			// e id del mensaje
			if (objType!=null && !objType.isEmpty()) {
				// Each text field is applied only when it is non-null and non-empty; values go
				// through StringUtil.escapeSQL before they are embedded in quotes.
				addToAndBuffer(query, " soc_mes_obj_type = '" + StringUtil.escapeSQL(objType) + "'");
			}
			if (objId!=null && !objId.isEmpty()) {
				addToAndBuffer(query, " soc_mes_obj_id = '" + StringUtil.escapeSQL(objId) + "'");
			}			
			if (msgContent!=null && !msgContent.isEmpty()) {
				// The input is lowercased before escaping and compared with lower() of the column,
				// which gives a case-insensitive substring match.
				addToAndBuffer(query, " lower(soc_mes_message) like '%" + StringUtil.escapeSQL(msgContent.toLowerCase()) + "%'");
			}
			if (msgAuthor!=null && !msgAuthor.isEmpty()) {
				addToAndBuffer(query, " lower(reg_user) like '%" + StringUtil.escapeSQL(msgAuthor.toLowerCase()) + "%'");				
			}
			if (dteFrom!=null) {
				strCondition = SQLUtil.filterSQLDate("soc_mes_date", Configuration.DB_IMPLEMENTATION);
				// dteFrom and dteTo are optional and independent, so either end of the range can
				// be left open.
				addToAndBuffer(query, strCondition + " >= " + com.talvalor.util.SQLUtil.getInstance().getSQLDate(dteFrom));
			}			
			if (dteTo!=null) {
				strCondition = SQLUtil.filterSQLDate("soc_mes_date", Configuration.DB_IMPLEMENTATION);
				addToAndBuffer(query, strCondition + " <= " + com.talvalor.util.SQLUtil.getInstance().getSQLDate(dteTo));				
			}
			if (socMesId!=null) {
				addToAndBuffer(query, " soc_mes_id_auto = " + socMesId.toString());
			}
		}
		
		return query.toString();
	}
	
	/**
	 * The type codes match the ones written into the SQL. An unknown or null type changes nothing.
	 * A null objId enables the whole type without restricting ids. Repeated calls add up, so
	 * ("P","12") then ("P","15") gives chnProcess true with ids [12, 15].
	 */
	public void setShowChannel(String objType, String objId) {
		if ("E".equals(objType)) {
			this.chnEnvironment = true;
			if (objId!=null) {
				addToColChnEnvironment(objId);
			}
		} else if ("P".equals(objType)) {
			this.chnProcess = true;
			if (objId!=null) {
				addToColChnProcess(objId);
			}
		} else if ("T".equals(objType)) {
			this.chnTask = true;
			if (objId!=null) {
				addToColChnTask(objId);
			}
		} else if ("G".equals(objType)) {
			this.chnPool = true;
			if (objId!=null) {
				addToColChnPool(objId);
			}
		} else if ("U".equals(objType)) {
			this.chnUser = true;
			if (objId!=null) {
				addToColChnUser(objId);
			}
		}
	}
	
	/**
	 * The list is created on first use; duplicates are kept, so the same id can appear twice in
	 * the IN clause.
	 */
	public void addToColChnEnvironment(String value) {
		if (this.colChnEnvironment==null) {
			this.colChnEnvironment = new ArrayList<String>();
		}
		this.colChnEnvironment.add(value);
	}
	
	public void addToColChnProcess(String value) {
		if (this.colChnProcess==null) {
			this.colChnProcess = new ArrayList<String>();
		}
		this.colChnProcess.add(value);
	}
	
	public void addToColChnTask(String value) {
		if (this.colChnTask==null) {
			this.colChnTask = new ArrayList<String>();
		}
		this.colChnTask.add(value);
	}
	
	public void addToColChnPool(String value) {
		if (this.colChnPool==null) {
			this.colChnPool = new ArrayList<String>();
		}
		this.colChnPool.add(value);
	}
	
	public void addToColChnUser(String value) {
		if (this.colChnUser==null) {
			this.colChnUser = new ArrayList<String>();
		}
		this.colChnUser.add(value);
	}
	
	/**
	 * @return the after
	 */
	public Date getAfter() {
		return after;
	}

	/**
	 * @return the chnEnvironment
	 */
	public boolean isChnEnvironment() {
		return chnEnvironment;
	}

	/**
	 * @return the chnProcess
	 */
	public boolean isChnProcess() {
		return chnProcess;
	}

	/**
	 * @return the chnTask
	 */
	public boolean isChnTask() {
		return chnTask;
	}

	/**
	 * @return the chnPool
	 */
	public boolean isChnPool() {
		return chnPool;
	}

	/**
	 * @return the chnUser
	 */
	public boolean isChnUser() {
		return chnUser;
	}
	
	/**
	 * @return the colChnEnvironment
	 */
	public Collection<String> getColChnEnvironment() {
		// The live collection is returned, so changes made through it affect the next getSQLFilter
		// call.
		return colChnEnvironment;
	}

	/**
	 * @return the colChnProcess
	 */
	public Collection<String> getColChnProcess() {
		return colChnProcess;
	}

	/**
	 * @return the colChnTask
	 */
	public Collection<String> getColChnTask() {
		return colChnTask;
	}

	/**
	 * @return the colChnPool
	 */
	public Collection<String> getColChnPool() {
		return colChnPool;
	}

	/**
	 * @return the colChnUser
	 */
	public Collection<String> getColChnUser() {
		return colChnUser;
	}	

	/**
	 * @param after the after to set
	 */
	public void setAfter(Date after) {
		this.after = after;
	}

	/**
	 * @param chnEnvironment the chnEnvironment to set
	 */
	public void setChnEnvironment(boolean chnEnvironment) {
		this.chnEnvironment = chnEnvironment;
	}

	/**
	 * @param chnProcess the chnProcess to set
	 */
	public void setChnProcess(boolean chnProcess) {
		this.chnProcess = chnProcess;
	}

	/**
	 * @param chnTask the chnTask to set
	 */
	public void setChnTask(boolean chnTask) {
		this.chnTask = chnTask;
	}

	/**
	 * @param chnPool the chnPool to set
	 */
	public void setChnPool(boolean chnPool) {
		this.chnPool = chnPool;
	}

	/**
	 * @param chnUser the chnUser to set
	 */
	public void setChnUser(boolean chnUser) {
		this.chnUser = chnUser;
	}
	
	/**
	 * @param colChnEnvironment the colChnEnvironment to set
	 */
	public void setColChnEnvironment(Collection<String> colChnEnvironment) {
		// Replaces the whole list; later addToColChnEnvironment calls append to the collection
		// passed in.
		this.colChnEnvironment = colChnEnvironment;
	}

	/**
	 * @param colChnProcess the colChnProcess to set
	 */
	public void setColChnProcess(Collection<String> colChnProcess) {
		this.colChnProcess = colChnProcess;
	}

	/**
	 * @param colChnTask the colChnTask to set
	 */
	public void setColChnTask(Collection<String> colChnTask) {
		this.colChnTask = colChnTask;
	}

	/**
	 * @param colChnPool the colChnPool to set
	 */
	public void setColChnPool(Collection<String> colChnPool) {
		this.colChnPool = colChnPool;
	}

	/**
	 * @param colChnUser the colChnUser to set
	 */
	public void setColChnUser(Collection<String> colChnUser) {
		this.colChnUser = colChnUser;
	}

	/**
	 * @return the fromAuditList
	 */
	public boolean isFromAuditList() {
		return fromAuditList;
	}

	/**
	 * @param fromAuditList the fromAuditList to set
	 */
	public void setFromAuditList(boolean fromAuditList) {
		this.fromAuditList = fromAuditList;
	}

	/**
	 * @return the objType
	 */
	public String getObjType() {
		return objType;
	}

	/**
	 * @return the objId
	 */
	public String getObjId() {
		return objId;
	}

	/**
	 * @return the msgContent
	 */
	public String getMsgContent() {
		return msgContent;
	}

	/**
	 * @return the msgAuthor
	 */
	public String getMsgAuthor() {
		return msgAuthor;
	}

	/**
	 * @return the dteFrom
	 */
	public Date getDteFrom() {
		return dteFrom;
	}

	/**
	 * @return the dteTo
	 */
	public Date getDteTo() {
		return dteTo;
	}
	
	/**
	 * @param objType the objType to set
	 */
	public void setObjType(String objType) {
		this.objType = objType;
	}

	/**
	 * @param objId the objId to set
	 */
	public void setObjId(String objId) {
		this.objId = objId;
	}

	/**
	 * @param msgContent the msgContent to set
	 */
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	/**
	 * @param msgAuthor the msgAuthor to set
	 */
	public void setMsgAuthor(String msgAuthor) {
		this.msgAuthor = msgAuthor;
	}

	/**
	 * @param dteFrom the dteFrom to set
	 */
	public void setDteFrom(Date dteFrom) {
		this.dteFrom = dteFrom;
	}

	/**
	 * @param dteTo the dteTo to set
	 */
	public void setDteTo(Date dteTo) {
		this.dteTo = dteTo;
	}

	public Integer getSocMesId() {
		return socMesId;
	}

	/**
	 * Applied only when fromAuditList is true and rssType is false.
	 */
	public void setSocMesId(Integer socMesId) {
		this.socMesId = socMesId;
	}

	public Integer getEnvId() {
		return envId;
	}

	/**
	 * Applied only in the channel mode, when both rssType and fromAuditList are false.
	 */
	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	public boolean isRssType() {
		return rssType;
	}

	/**
	 * When true, getSQLFilter ignores channels, envId and every audit-list field and filters only
	 * by the date cutoff.
	 */
	public void setRssType(boolean rssType) {
		this.rssType = rssType;
	}

	public boolean isRssPoolUser() {
		return rssPoolUser;
	}

	public void setRssPoolUser(boolean rssPoolUser) {
		this.rssPoolUser = rssPoolUser;
	}

	public boolean isGlobalMode() {
		return globalMode;
	}

	public void setGlobalMode(boolean globalMode) {
		this.globalMode = globalMode;
	}
}
