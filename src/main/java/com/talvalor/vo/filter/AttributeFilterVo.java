/*
 * Collects the attribute grid's criteria: name, label, description, type, project, registering
 * user and date, plus an optional id list. It renders them as a WHERE fragment and an ORDER BY
 * expression over an attribute table aliased a and a project table aliased p. setFilter fills the
 * criteria from request parameters, init fixes the environment, and addFilterNoDeps gathers ids
 * that getSQLFilter uses when the noDeps box is set. clearFilter resets the request-driven
 * criteria but leaves envId and the collected ids untouched. getFilterFieldValue exposes each
 * criterion by its FILTER_ index.
 */
package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class AttributeFilterVo extends BasicFilterVo
{

    private static final long serialVersionUID = -1096761285833370674L;
    private String name;
    private String label;
    private String desc;
    private String type;
    private Integer envId;
    private String chkNoDeps;
    /**
     * Holds the ids added by addFilterNoDeps in call order, duplicates included. The list is
     * created lazily, so null means no id has been added.
     */
    private Collection<Integer> attIds;
    private Integer prjId;
    private String prjName;

    private String regUser;
    private Date regDate;

    public static final int FILTER_NAME = 0;
    public static final int FILTER_LABEL = 1;
    public static final int FILTER_DESC = 2;
    public static final int FILTER_TYPE = 3;
    public static final int FILTER_ENV = 4;
    public static final int FILTER_PRJ = 5;
    public static final int FILTER_USER = 6;
    public static final int FILTER_DATE = 7;
    public static final int FILTER_PROJECT = 8;

    public static final int ORDER_NAME = 0;
    public static final int ORDER_LABEL = 1;
    public static final int ORDER_DESC = 2;
    public static final int ORDER_TYPE = 3;
    public static final int ORDER_USER = 4;
    public static final int ORDER_DATE = 5;
    public static final int ORDER_PROJECT = 6;
    public static final int ORDER_LENGTH = 7;

    public AttributeFilterVo()
    {
        super();
    }

    public Object getFilterFieldValue(int column)
    {

        switch (column)
        {
        case FILTER_NAME:
            return name;
        case FILTER_LABEL:
            return label;
        case FILTER_DESC:
            return desc;
        case FILTER_TYPE:
            return type;
        case FILTER_ENV:
            return envId.intValue();
        case FILTER_PRJ:
            return prjId != null ? prjId : null;
        case FILTER_USER:
            return regUser;
        case FILTER_DATE:
            return regDate;
        case FILTER_PROJECT:
            return prjName;
        default:
            return name;
        }
    }

    public String getSQLFilter()
    {

        // Each criterion that is set adds one term. Only the environment term goes in without a
        // connector, and addToAndBuffer inserts AND only after existing text, so the fragment
        // never starts with AND, even when envId is null.
        StringBuffer f = new StringBuffer();

        if (envId != null)
        {
            addToBuffer(f, " a.env_id = " + envId.toString());
        }

        if (name != null && !name.equals(""))
        {
            addToAndBuffer(f, " a.att_name like '%" + StringUtil.escapeSQL(name) + "%'");
        }

        // Label and description match case-insensitively because both the column and the value are
        // uppercased. The name is matched against the column as stored, using the value setFilter
        // already uppercased. The type must match exactly.
        if (label != null && !label.equals(""))
        {
            addToAndBuffer(f,
                    " upper(a.att_label) like '%" + StringUtil.escapeSQL(label.toUpperCase()) + "%'");
        }

        if (desc != null && !desc.equals(""))
        {
            addToAndBuffer(f,
                    " upper(a.att_desc) like '%" + StringUtil.escapeSQL(desc.toUpperCase()) + "%'");
        }

        if (type != null && !type.equals(""))
        {
            addToAndBuffer(f, " a.att_type = '" + StringUtil.escapeSQL(type) + "'");
        }

        // With ids 4 and 9 collected, this emits " a.att_id_auto in (4,9)". When the box is "on"
        // but no ids were collected, the else branch limits the query to id 0.
        if (chkNoDeps != null && attIds != null)
        {
            Iterator<Integer> idsIter = attIds.iterator();
            String ids = idsIter.next().toString();

            while (idsIter.hasNext())
            {
                String retId = idsIter.next().toString();
                ids = ids + ',' + retId;
            }

            addToAndBuffer(f, " a.att_id_auto in (" + ids + ")");
        }
        else if (chkNoDeps != null && chkNoDeps.equals("on") && attIds == null)
        {
            addToAndBuffer(f, " a.att_id_auto in (" + 0 + ")");
        }

        // A project id of 0 counts as no project selected.
        if (prjId != null && prjId != 0)
        {
            addToAndBuffer(f, " a.prj_id = " + prjId.toString());
        }

        if (prjName != null && !prjName.equals(""))
        {

            addToAndBuffer(f, " p.prj_name like '%" + StringUtil.escapeSQL(prjName) + "%'");
        }

        // The user is lowercased before the substring match.
        if (regUser != null)
        {
            addToAndBuffer(f, " a.reg_user like '%" + StringUtil.escapeSQL(regUser.toLowerCase())
                    + "%'");
        }

        if (regDate != null)
        {
            // SQLUtil.filterSQLDate wraps the column for the configured database implementation,
            // and the result is tested for equality with the literal from getSQLDate.
            String dateField = SQLUtil.filterSQLDate("a.reg_date", Configuration.DB_IMPLEMENTATION);
            addToAndBuffer(f, dateField + " = "
                    + com.talvalor.util.SQLUtil.getInstance().getSQLDate(regDate));

        }

        return f.toString();
    }

    public String getSQLOrder()
    {
        // Each column is followed by orderType, which is "" or " desc", so a descending label sort
        // yields " a.att_label  desc". The project sort needs the p alias to be joined in the
        // surrounding query.
        switch (this.getOrderBy())
        {
        case ORDER_NAME:
            return " a.att_name" + " " + orderType;
        case ORDER_LABEL:
            return " a.att_label" + " " + orderType;
        case ORDER_DESC:
            return " a.att_desc" + " " + orderType;
        case ORDER_TYPE:
            return " a.att_type" + " " + orderType;
        case ORDER_USER:
            return " a.reg_user" + " " + orderType;
        case ORDER_DATE:
            return " a.reg_date" + " " + orderType;
        case ORDER_PROJECT:
            return " p.prj_name" + " " + orderType;
        case ORDER_LENGTH:
            return " a.att_length" + " " + orderType;
        default:
            return " a.att_name" + " " + orderType;
        }
    }

    public void setFilter(HttpServletRequest request)
    {
        // The name is uppercased here so it has the form getSQLFilter expects. Each value is null
        // when its parameter is absent or empty, and a selPrj that does not parse gives a null
        // project id.
        name = getParString(request, "txtName") != null ? getParString(request, "txtName")
                .toUpperCase() : null;
        label = getParString(request, "txtLabel");
        desc = getParString(request, "txtDesc");
        type = getParString(request, "cmbType");
        chkNoDeps = getParString(request, "noDeps");

        prjId = getParInt(request, "selPrj");
        prjName = getParString(request, "prjName");

        regUser = getParString(request, "txtRegUser");
        regDate = getParDate(request, "txtRegDate");

    }

    /**
     * Adds one id to the list that getSQLFilter reads when the noDeps box is set.
     */
    public void addFilterNoDeps(Integer attId)
    {
        if (attIds == null)
        {
            attIds = new ArrayList<Integer>();
        }
        attIds.add(attId);
    }

    public void init(HttpServletRequest request)
    {
        envId = this.getEnvId(request);
    }

    /**
     * Sets the environment directly, for callers that have no request.
     */
    public void init(Integer envId)
    {
        this.envId = envId;
    }

    public void clearFilter()
    {
        name = null;
        label = null;
        desc = null;
        type = null;
        chkNoDeps = null;
        prjId = null;
        prjName = null;

        regUser = null;
        regDate = null;

    }

    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public Integer getEnvId()
    {
        return envId;
    }

    public void setEnvId(Integer envId)
    {
        this.envId = envId;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getChkNoDeps()
    {
        return chkNoDeps;
    }

    public void setChkNoDeps(String chkNoDeps)
    {
        this.chkNoDeps = chkNoDeps;
    }

    public Collection<Integer> getAttIds()
    {
        return attIds;
    }

    public void setAttIds(Collection<Integer> attIds)
    {
        this.attIds = attIds;
    }

    public Integer getPrjId()
    {
        return prjId;
    }

    public void setPrjId(Integer prjId)
    {
        this.prjId = prjId;
    }

    public String getPrjName()
    {
        return prjName;
    }

    public void setPrjName(String prjName)
    {
        this.prjName = prjName;
    }

}
