/*
 * Holds a single name criterion and renders it as a substring filter on b.bus_cla_par_name. The
 * sort is always on that column, in the chosen direction. Both init overloads do nothing, so no
 * environment constraint applies.
 */
package com.talvalor.vo.filter;

import com.st.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

public class BusClaParFilterVo extends BasicFilterVo
{

    private static final long serialVersionUID = 1382522323031135L;
    private String name;
    public static final int FILTER_NAME = 0;
    public static final int ORDER_NAME = 0;

    public BusClaParFilterVo()
    {
        super();
    }

    public Object getFilterFieldValue(int column)
    {
        switch (column)
        {
        case FILTER_NAME:
            return name;
        default:
            return name;
        }
    }

    public String getSQLFilter()
    {

        // With no name the fragment is "". With name "X" it is " b.bus_cla_par_name like '%X%'"
        // with no leading AND, since the buffer starts empty.
        StringBuffer f = new StringBuffer();

        if (name != null && !name.equals(""))
        {
            addToAndBuffer(f, " b.bus_cla_par_name like '%" + StringUtil.escapeSQL(name) + "%'");
        }

        return f.toString();
    }

    public String getSQLOrder()
    {
        switch (this.getOrderBy())
        {
        case ORDER_NAME:
            return " b.bus_cla_par_name " + orderType;
        default:
            return " b.bus_cla_par_name " + orderType;
        }
    }

    public void setFilter(HttpServletRequest request)
    {
        // The name is uppercased before it is stored.
        name = getParString(request, "parName") != null ? getParString(request, "parName")
                .toUpperCase() : null;
    }

    public void init(HttpServletRequest request)
    {

    }

    public void init(Integer id)
    {
    }

    public void clearFilter()
    {
        name = null;

    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
