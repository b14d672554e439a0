/*
 * Holds the search fields for natural-language entries and builds the WHERE and ORDER BY text for
 * a query that uses table alias "a". init takes the environment id from the session, setFilter
 * reads the other fields from request parameters, and getSQLFilter adds one AND condition for each
 * field that is set. Text fields are escaped with StringUtil.escapeSQL before being placed inside
 * quoted literals. The date comparison mixes two SQLUtil classes, one imported and one written in
 * full.
 */
package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class NaturalLanguageFilterVo extends BasicFilterVo {
    private static final long serialVersionUID = 4449133474694965245L;
    /**
     * Fields for filter
     */
    private String name;
    /**
     * Name, title and description are stored uppercased by setFilter, but the SQL lowercases both
     * sides, so matching ignores case.
     */
    private String title;
    private String description;
    private Integer envId;
    private String regUser;
    private Date regDate;
    private Integer langId;
    private String type;
    /**
     * Constants with fields order
     */
    public static final int ORDER_NAME = 0;
    /**
     * These codes serve both as sort codes in getSQLOrder and as field selectors in
     * getFilterFieldValue.
     */
    public static final int ORDER_TITLE = 1;
    public static final int ORDER_DESC = 2;
    public static final int ORDER_USER = 3;
    public static final int ORDER_DATE = 4;
    public static final int ORDER_LANG = 5;
    public static final int ORDER_TYPE = 6;

    /**
     * Returns the value for filter field
     *
     * @param campFilter - Filds's constant
     * @return Object - Field's value
     */
    @Override
    public Object getFilterFieldValue(int campFilter) {
        // Unknown codes fall back to the name field.
        switch (campFilter) {
            case ORDER_NAME:
                return name;
            case ORDER_TITLE:
                return title;
            case ORDER_DESC:
                return description;
            case ORDER_USER:
                return regUser;
            case ORDER_DATE:
                return regDate;
            case ORDER_LANG:
                return langId;
            case ORDER_TYPE:
                return type;
            default:
                return name;
        }
    }


    /**
     * Creates the where for SQL queery
     *
     * @return String - Where element
     */
    @Override
    public String getSQLFilter() {
        StringBuffer retFilter = new StringBuffer();
        //Filter by selected Environment
        if (envId != null)
            addToBuffer(retFilter, " a.env_id = " + envId.toString());

        // Empty strings are skipped like nulls for name, description and title, so a blank box
        // adds no condition; each match is a substring search wrapped in percent signs.
        if (name != null && name.length() > 0)
            addToAndBuffer(retFilter, " lower(a.nat_lang_name) like '%" + StringUtil.escapeSQL(name).toLowerCase() + "%'");

        if (description != null && description.length() > 0)
            addToAndBuffer(retFilter, " lower(a.nat_lang_desc) like '%" + StringUtil.escapeSQL(description).toLowerCase() + "%'");

        if (title != null && title.length() > 0)
            addToAndBuffer(retFilter, " lower(a.nat_lang_title) like '%" + StringUtil.escapeSQL(title.toLowerCase()) + "%'");

        // The user text is lowercased but the column is compared as stored, with no lower() around
        // it.
        if (regUser != null)
            addToAndBuffer(retFilter,
                    " a.reg_user like '%" + StringUtil.escapeSQL(regUser.toLowerCase()) + "%'");

        if (regDate != null) {
            // The imported SQLUtil is the com.st one, so the com.talvalor one must be written fully
            // qualified. The match is equality on a single date.
            String dateField = SQLUtil.filterSQLDate("a.reg_date", Configuration.DB_IMPLEMENTATION);
            addToAndBuffer(retFilter,
                    dateField + " = " + com.talvalor.util.SQLUtil.getInstance().getSQLDate(regDate));
        }




        // Language id is matched exactly as a number; type is uppercased and matched exactly as
        // text.
        if (langId != null)
            addToAndBuffer(retFilter, " a.lang_id = " + langId.toString());

        if (type != null)
            addToAndBuffer(retFilter, " a.nat_lang_type = '" + StringUtil.escapeSQL(type.toUpperCase()) + "'");

        return retFilter.toString();
    }

    /**
     * Creates order fragment for SQL queery
     *
     * @return String - Order element
     */
    @Override
    public String getSQLOrder() {
        //Orden por el campo de la tabla para ordenar
        switch (getOrderBy()) {
            // orderType is appended right after the column name with no space added between them.
            case ORDER_NAME:
                return "nat_lang_name" + orderType;
            case ORDER_TITLE:
                return "nat_lang_title" + orderType;
            case ORDER_DESC:
                return "nat_lang_desc" + orderType;
            case ORDER_USER:
                return "reg_user" + orderType;
            case ORDER_DATE:
                return "reg_date" + orderType;
            case ORDER_LANG:
                return "lang_id" + orderType;
            case ORDER_TYPE:
                return "nat_lang_type" + orderType;
            default:
                return "nat_lang_name" + orderType;
        }
    }

    /**
     * Set filter fields from request
     *
     * @param request -Http Request
     */
    @Override
    public void setFilter(HttpServletRequest request) {
        // getParString is called twice per field, once to test for null and once to read; a
        // missing parameter leaves the field null.
        this.name = getParString(request, "txtName") != null ? getParString(request, "txtName").toUpperCase() : null;
        this.title = getParString(request, "txtTitle") != null ? getParString(request, "txtTitle").toUpperCase() : null;
        this.description = getParString(request, "txtDesc") != null ? getParString(request, "txtDesc").toUpperCase() : null;
        this.regUser = getParString(request, "txtRegUser");
        this.regDate = getParDate(request, "txtRegDate");
        this.langId = getParInt(request, "txtLangId");
        this.type = getParString(request, "txtType");
    }

    /**
     * Set all filter fields to null
     */
    @Override
    public void clearFilter() {
        this.name = null;
        this.title = null;
        this.description = null;
        // Unlike the other fields, envId comes from the session, so after a clear the environment
        // restriction is gone until init runs again.
        this.envId = null;
        this.regUser = null;
        this.regDate = null;
        this.langId = null;
        this.type = null;
    }

    /**
     * Fill initial values in filter form from session
     *
     * @param request - Http Request
     */
    @Override
    public void init(HttpServletRequest request) {
        envId = getEnvId(request);
    }

    /* ****************************************************************************
     *          setters and getters
     * ****************************************************************************/

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getEnvId() {
        return envId;
    }

    public void setEnvId(Integer envId) {
        this.envId = envId;
    }

    public String getRegUser() {
        return regUser;
    }

    public void setRegUser(String regUser) {
        this.regUser = regUser;
    }

    public Date getRegDate() {
        return regDate;
    }

    public void setRegDate(Date regDate) {
        this.regDate = regDate;
    }



    public Integer getLangId() {
        return langId;
    }

    public void setLangId(Integer langId) {
        this.langId = langId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
