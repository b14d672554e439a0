/*
 * Builds the WHERE conditions and ORDER BY column for notification listings from request
 * parameters. init fixes the environment and, unless told to reset, pins the filter to the current
 * user's login and marks it user-restricted. setFilter then reloads the search fields, skipping
 * the login field while restricted. getSQLFilter and getSQLOrder turn the stored values into SQL
 * text, and clearFilter empties the search fields but leaves envId and the restriction flag as
 * they are.
 */
package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.talvalor.util.SQLUtil;
import com.st.util.StringUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class NotificationFilterVo extends BasicFilterVo {

	private static final long serialVersionUID = 9204948443254596272L;
		
	private Integer envId;
	private Date date;
	private Date dateFrom;
	private Date dateTo;
	private String message;
	private String from;
	private String event;
	private String usrLogin; 
	private String user;
	/**
	 * Set only by init. When true, setFilter keeps the login chosen by init instead of reading
	 * txtUserLogin.
	 */
	private boolean userRestricted;
	
	public static final int ORDER_DATE    = 0;
	public static final int ORDER_MESSAGE = 1;
	public static final int ORDER_FROM 	  = 2;
	public static final int ORDER_EVENT   = 3;
	public static final int ORDER_HAS_READ= 4;
	public static final int ORDER_USER	  = 5;

	
	public NotificationFilterVo() { super(); }

	/**
	 * Returns null for every field number, so this filter exposes its values only through the
	 * getters.
	 */
	public Object getFilterFieldValue(int field) {
		return null;
	}
	
	/**
	 * Each non-null field adds one condition through addToAndBuffer, and a filter with every field
	 * null returns an empty string. For example envId 3 and user "Bob" give " env_id = 3" followed
	 * by a reg_user like condition on "%bob%".
	 */
	public String getSQLFilter() {
		StringBuffer sb = new StringBuffer();
		if (envId != null)
			addToAndBuffer(sb, " env_id = " + envId.toString());
		if (usrLogin != null)
			addToAndBuffer(sb, " usr_login = '" + StringUtil.escapeSQL(usrLogin) + "'");
		if(dateFrom != null) {
			addToAndBuffer(sb, " " + SQLUtil.getInstance().timeStampToDate("not_date")
					+" >= " + SQLUtil.getInstance().getSQLDate(dateFrom,true));
		}
		if(dateTo != null) {
			addToAndBuffer(sb, " " + SQLUtil.getInstance().timeStampToDate("not_date")
					+" <= " + SQLUtil.getInstance().getSQLDate(dateTo,true));
		}
		// Both the column and the typed text are upper-cased, so the message match ignores letter
		// case.
		if (message != null) {
			addToAndBuffer(sb, " upper(not_message) "
					+ SQLUtil.getInstance().addLike(message.toUpperCase()));
		}
		if (from != null) {
			addToAndBuffer(sb, " not_from = '" + StringUtil.escapeSQL(from) + "'");
		}
		if (event != null) {
			addToAndBuffer(sb, " not_event = '" + StringUtil.escapeSQL(event) + "'");
		}
		if(date != null) {
			String filterSQLDate = com.st.util.sql.SQLUtil.filterSQLDate("not_date", Configuration.DB_IMPLEMENTATION);
			addToAndBuffer(sb, filterSQLDate+" = " + SQLUtil.getInstance().getSQLDate(date));
		}
		if(user != null) {
			// The typed user name is lower-cased before escaping and wrapped in % on both sides,
			// so it matches anywhere within reg_user.
			addToAndBuffer(sb, " reg_user like '%" + StringUtil.escapeSQL(user.toLowerCase()) + "%'");
		}
				
		return sb.toString(); 
	}

	public String getSQLOrder() {
		// Any orderBy value outside 0 to 5 falls back to not_date. For instance, 4 gives "
		// been_read " followed by orderType.
		switch (getOrderBy()) {
		case ORDER_DATE:
			return " not_date " + orderType;
		case ORDER_MESSAGE:
			return " not_message " + orderType;
		case ORDER_FROM:
			return " not_from " + orderType;
		case ORDER_EVENT:
			return " not_event " + orderType;
		case ORDER_HAS_READ:
			return " been_read " + orderType;
		case ORDER_USER:
			return " reg_user " + orderType;
		}
		return " not_date " + orderType;
	}

	/**
	 * Overwrites every field except envId. usrLogin is taken from the request only when init did
	 * not restrict the filter to the current user.
	 */
	public void setFilter(HttpServletRequest request) {
		dateFrom = getParDate(request,"dteFrom"); 
		dateTo = getParDate(request,"dteTo"); 
		message = getParString(request,"txtMessage");
		from = getParString(request,"cmbFrom");
		event = getParString(request,"cmbEvent");
		user = getParString(request,"txtUser");
		date = getParDate(request,"dte");
		if (!userRestricted)
			usrLogin = getParString(request,"txtUserLogin"); 
	}

	public void clearFilter() {
		dateFrom = null;
		dateTo = null;
		message = null;
		from = null;
		event = null;
		user = null;
		date = null;
		// usrLogin is nulled even for a user-restricted filter, so the usr_login condition is
		// dropped until init sets it again.
		usrLogin = null;
	}

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}
	
	/**
	 * Initializes this bean from the request (environment, user).
	 * 
	 * @param request
	 * @param resetUsrLogin true, if the username is to be reset back to null
	 */
	public void init(HttpServletRequest request, boolean resetUsrLogin) {
        envId = getEnvId(request);
        // The flag is the inverse of resetUsrLogin, so the single-argument init behaves like
        // calling this one with false.
        userRestricted = !resetUsrLogin;
        if (resetUsrLogin) {
            usrLogin = null;
        } else {
            usrLogin = getUserId(request);
        }
    }
	
	public void init(HttpServletRequest request) {
        envId = getEnvId(request);
        userRestricted = true;
        usrLogin = getUserId(request);
    }

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUsrLogin() {
		return usrLogin;
	}

	public void setUsrLogin(String usrLogin) {
		this.usrLogin = usrLogin;
	}
	
	public Date getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(Date dateFrom) {
		this.dateFrom = dateFrom;
	}

	public Date getDateTo() {
		return dateTo;
	}

	public void setDateTo(Date dateTo) {
		this.dateTo = dateTo;
	}

	/**
	 * @return the user
	 */
	public String getUser() {
		return user;
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(String user) {
		this.user = user;
	}
	
	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
	
	
}
