/*
 * Holds the artifact grid's search criteria and turns them into SQL fragments. setFilter copies
 * the name and type text boxes from a request, and init fixes the environment from the current
 * user's data. getSQLFilter then emits a WHERE fragment, while getSQLOrder picks the sort column
 * from the inherited orderBy index. clearFilter drops only the text criteria, so the environment
 * constraint stays in force.
 */
package com.talvalor.vo.filter;

import com.st.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

public class ArtifactFilterVo extends BasicFilterVo
{

    private static final long serialVersionUID = -2482745065036151791L;
    private String name;
    private String type;
    private Integer envId;



    public static final int ORDER_NAME = 0;
    public static final int ORDER_TYPE = 1;
    public static final int ORDER_USER = 2;
    public static final int ORDER_DATE = 3;

    public ArtifactFilterVo()
    {
        super();
    }

    public Object getFilterFieldValue(int column)
    {
        switch (column)
        {
        case 0:
            return name;
        case 1:
            return type;
        default:
            return name;
        }

    }

    public String getSQLFilter()
    {

        // The environment test goes in with addToBuffer because it always comes first. Later terms
        // use addToAndBuffer, which adds AND only when the buffer already holds text. With envId 3
        // and name "AB" the result is " env_id = 3 AND art_name like '%AB%'"; with nothing set it
        // is "".
        StringBuffer f = new StringBuffer();

        if (envId != null)
        {
            addToBuffer(f, " env_id = " + envId.toString());
        }

        if (name != null && !name.equals(""))
        {
            addToAndBuffer(f, " art_name like '%" + StringUtil.escapeSQL(name) + "%'");
        }

        if (type != null && !type.equals(""))
        {
            addToAndBuffer(f, " art_type like '%" + StringUtil.escapeSQL(type) + "%'");
        }

        return f.toString();
    }

    public String getSQLOrder()
    {

        switch (this.getOrderBy())
        {
        case ORDER_NAME:
            return " art_name";
        case ORDER_TYPE:
            return " art_type";
        case ORDER_USER:
            return " reg_user";
        case ORDER_DATE:
            return " reg_date";
        default:
            return " art_name";
        }
    }

    public void setFilter(HttpServletRequest request)
    {

        // The name is stored uppercased, while the type is kept as entered.
        name = getParString(request, "txtName") != null ? getParString(request, "txtName")
                .toUpperCase() : null;
        type = getParString(request, "txtType");

    }

    public void init(HttpServletRequest request)
    {
        envId = this.getEnvId(request);
    }

    @Override
    public void clearFilter()
    {
        name = null;
        type = null;

    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Integer getEnvId()
    {
        return envId;
    }

    public void setEnvId(Integer envId)
    {
        this.envId = envId;
    }


}
