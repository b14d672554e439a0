/*
 * Builds the SQL for a knowledge-base search over business entity instances. setFilter reads the
 * query text, entity type, category and two enum choices from the request. init(Integer, Integer)
 * fixes the environment and decides whether translated columns are used, and getSQLSelect,
 * getSQLFilter and getSQLOrder then produce the select list, condition and ordering. The langId
 * chosen in init is shared by all of them: when set, tit_tran_N and descr_tran_N replace tit and
 * descr.
 */
package com.talvalor.vo.filter;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.util.SQLUtil;
import com.st.util.StringUtil;

import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;

public class BusEntInstanceKBFilterVo extends BasicFilterVo {

	private static final long serialVersionUID = -1096761285833370674L;
	
	public final static int FILTER_QUERY = 0;
	public final static int FILTER_TYPE = 1;
	public final static int FILTER_SEARCH_IN = 2;
	public final static int FILTER_SEARCH_FOR = 3;
	public final static int FILTER_ENV_ID = 4;
	public final static int FILTER_LANG_ID = 5;
	
	/**
	 * ORDER_DATE is the only order index; getSQLOrder returns null for any other.
	 */
	public final static int ORDER_DATE = 0;

	/**
	 * Picks which column the query text is matched against; ALL adds no text condition in
	 * getSQLFilter.
	 */
	public enum SEARCH_IN {
		ALL, IDENTIFIER, TITLE, DESCRIPTION
	};

	/**
	 * Age limit on reg_date; ANYTIME adds none.
	 */
	public enum SEARCH_FOR {
		ANYTIME, DAY, WEEK, MONTH, YEAR
	};

	// Filter fields
	private String query;
	private String type;
	private SEARCH_IN searchIn;
	private SEARCH_FOR searchFor;
	// envId
	private Integer envId;
	// translation language id, null when the environment's own language is used
	private Integer langId;
	private Integer category;

	
	@Override
	public Object getFilterFieldValue(int field) {
		
		switch (field) {
			case FILTER_QUERY:
				// The query comes back wrapped in % wildcards, ready for a like comparison.
				return "%" + this.query + "%";
			case FILTER_TYPE:
				return this.type;
			case FILTER_SEARCH_IN:
				return this.searchIn;
			case FILTER_SEARCH_FOR:
				return this.searchFor;				
				
			case FILTER_ENV_ID:
				return this.envId;
				
			case FILTER_LANG_ID:
				return this.langId;
		}
		return this.query;
	}
	 
	@Override
	public String getSQLFilter() {

		StringBuffer sb = new StringBuffer();
		
		if (null != envId) {
			// Every later condition is written with its own leading " and ", so this env id
			// condition is the one that opens the string.
			addToBuffer(sb, " env_id = " + StringUtil.escapeSQL(envId.toString()));
		}
		// type is used unquoted, so only whole numbers are accepted
		if (null != type && type.matches("-?\\d+")) {
			addToBuffer(sb, " and bus_ent_id_auto = " + StringUtil.escapeSQL(type.toString()));
		}
		if (null != category) {
			addToBuffer(sb, " and cat_id = " + StringUtil.escapeSQL(category.toString()));
		}
		
		if (langId != null) {
			// Requiring both translated columns to be non-null hides instances that have no
			// translation in language langId.
			addToBuffer(sb, " and tit_tran_"+langId+" is not null ");
			addToBuffer(sb, " and descr_tran_"+langId+" is not null ");
		}
		
		if ((this.query != null) ) {
			if (SEARCH_IN.IDENTIFIER == searchIn) {
				
				//Search from preffix, num, postfix...
				Object value[] = parsePreNumPos(this.query);
				
				if (value != null) {
					if (value[0] != null) {						
						addToBuffer(sb, " and bus_ent_inst_name_pre" + SQLUtil.getInstance().addLike(value[0].toString().toUpperCase()));
					}
					if (value[1] != null) {
						// On Postgres the numeric column is cast to text so a like pattern can be
						// applied to it.
						if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
							addToBuffer(sb, " and cast(bus_ent_inst_name_num as TEXT)" + SQLUtil.getInstance().addLike(value[1].toString()));
						} else {
							addToBuffer(sb, " and bus_ent_inst_name_num" + SQLUtil.getInstance().addLike(value[1].toString()));
						}
					}
					if (value[2] != null) {
						addToBuffer(sb, " and bus_ent_inst_name_pos" + SQLUtil.getInstance().addLike(value[2].toString().toUpperCase()));
					}
				}
				
			} else if (SEARCH_IN.TITLE == searchIn) {
				
				
				if (langId == null) {
					addToBuffer(sb, " and upper(tit)" + SQLUtil.getInstance().addLike(this.query.toUpperCase()));
				} else {
					addToBuffer(sb, " and upper(tit_tran_"+langId + ")" + SQLUtil.getInstance().addLike(this.query.toUpperCase()));
				}
				
			} else if (SEARCH_IN.DESCRIPTION == searchIn) {	
				
				if (langId == null) {
					addToBuffer(sb, " and upper(descr)" + SQLUtil.getInstance().addLike(this.query.toUpperCase()));
				} else {
					addToBuffer(sb, " and upper(descr_tran_"+langId +")" + SQLUtil.getInstance().addLike(this.query.toUpperCase()));
				}
			} 		
		}
		if (searchFor != null && SEARCH_FOR.ANYTIME != searchFor) {
			// The cutoff is counted back from the current time: WEEK subtracts 7 days, so a search
			// on the 10th keeps rows registered from the 3rd on.
			Calendar cal = Calendar.getInstance();
			if (SEARCH_FOR.DAY == searchFor) {
				cal.add(Calendar.DAY_OF_MONTH, -1);
			} else if (SEARCH_FOR.WEEK == searchFor) {
				cal.add(Calendar.DAY_OF_MONTH, -7);
			} else if (SEARCH_FOR.MONTH == searchFor) {
				cal.add(Calendar.MONTH, -1);
			}  
			if (SEARCH_FOR.YEAR == searchFor) {
				cal.add(Calendar.YEAR, -1);
			} 

			addToBuffer(sb, " and reg_date >= " + SQLUtil.getInstance().getSQLDate(cal.getTime(), false));
		}
		
		return sb.toString();
	}

	@Override
	public String getSQLOrder() {
		
			
		// order by
		switch (this.getOrderBy()) {
			case ORDER_DATE:
				return " reg_date " + orderType;
		}

		// Any index other than ORDER_DATE returns null, not a default column.
		return null;
	}
	
	
	public String getSQLSelect() {
		
		StringBuffer sb = new StringBuffer();
		// Only the select list is built, with no FROM clause; title and description are aliased
		// kb_title and kb_desc, so the result names stay the same whichever language columns are
		// chosen.
		sb.append("SELECT env_id, bus_ent_id_auto, dsh_id, bus_ent_inst_id_auto, bus_ent_inst_name_pre, bus_ent_inst_name_num, bus_ent_inst_name_pos, reg_date, ");
		
		if (langId == null) {
			sb.append("tit as kb_title, ");
			sb.append("descr as kb_desc ");
		} else {
			sb.append("tit_tran_"+ langId         + " as kb_title, ");
			sb.append("descr_tran_"+ langId    + " as kb_desc ");
		}
		
		return sb.toString();
	}
	

	@Override
	public void setFilter(HttpServletRequest request) {

		// Get the request parameters to set the filter fields
		this.query = getParString(request, "qry");		
		this.type = getParString(request, "type");	
		this.category = getParInt(request, "category");
		// Type "0" becomes null, so it adds no bus_ent_id_auto condition.
		if ("0".equals(this.type)) {
			type = null;
		}

		String searchStr = getParString(request, "searchIn");
		if (searchStr == null) {
			this.searchIn = SEARCH_IN.ALL;
		} else {
			try {
				// A missing or unrecognised name falls back to ALL, since valueOf throws on
				// anything that is not an exact constant name.
				this.searchIn = SEARCH_IN.valueOf(searchStr);
			} catch (Exception e) {
				this.searchIn = SEARCH_IN.ALL;
			}
		}

		searchStr = getParString(request, "searchFor");
		if (searchStr == null) {
			this.searchFor = SEARCH_FOR.ANYTIME;
		} else {
			try {
				this.searchFor = SEARCH_FOR.valueOf(searchStr);
			} catch (Exception e) {
				this.searchFor = SEARCH_FOR.ANYTIME;
			}
		}
	}
	
	@Override
	public void init(HttpServletRequest request) {
	}
	
	public void init(Integer envId, Integer langId) {
		this.envId = envId;
		Integer envLangId = null;
		try {
			// If the lookup throws, the exception is printed and envLangId stays null, which
			// forces langId to null below.
			envLangId = CoreFacade.getInstance().getEnvironment(envId).getLangId();
		} catch (DogmaException e) {
			e.printStackTrace();
		}
		// A translation language is kept only when it differs from the environment's own: with
		// environment language 1, langId 2 selects the _2 columns, while langId 1 or null uses tit
		// and descr.
		if (envLangId != null && !envLangId.equals(langId)) {
			this.langId = langId;
		} else {
			this.langId = null;
		}
	}

	@Override
	public void clearFilter() {

		// Filter fields
		this.query = null;
		this.type = null;
		this.searchIn = null;
		this.searchFor = null;
	}
	
	public void setSearchIn(SEARCH_IN searchIn) {
		this.searchIn = searchIn;
	}
	
	public Integer getCategory() {
		return category;
	}


	public void setCategory(Integer category) {
		this.category = category;
	}
	
	
	
	

}
