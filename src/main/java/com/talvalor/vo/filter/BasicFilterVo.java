/*
 * Base class for the session-held filters behind sortable grids. It tracks the sort column index
 * and direction, flipping the direction when the same column is requested twice. It also declares
 * the hooks each subclass implements to read criteria from a request and render SQL. Its protected
 * helpers build AND-joined WHERE fragments and read typed request parameters, turning empty values
 * into null and parsing dates and numbers with the formats set for the current user's environment.
 * parsePreNumPos splits an identifier around its last numeric part.
 */
package com.talvalor.vo.filter;

import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.ApiaTranslator;

import java.io.Serializable;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>
 * Title: Filter Vo
 * </p>
 * <p>
 * Description: View object sessionizable per manipulare il filtro della grid
 * </p>
 */
public abstract class BasicFilterVo extends BasicVo implements Serializable
{

    public static String FILTER_TEXT = "TXT";
    public static String FILTER_DATE = "DTE";
    public static String FILTER_COMBO = "CMB";

    private static final long serialVersionUID = 5708532157862208226L;
    private int orderBy = 0;
    /**
     * Holds "" for ascending or " desc" for descending; subclasses append it straight to their
     * ORDER BY column.
     */
    protected String orderType = "";

    public String getOrderType()
    {
        return this.orderType;
    }

    /**
     * L'ordinamento può essere ascendete o discendete Questo metodo ne
     * definisce il criterio
     */
    public void invertOrder()
    {
        if (orderType == null || "".equals(orderType))
        {
            orderType = " desc";
        }
        else
        {
            orderType = "";
        }
    }

    /**
     * Setto, nello stesso parametro, l'ordinamento
     * 
     * @param request HttpServletRequest
     */
    public void setOrderBy(HttpServletRequest request)
    {
        try
        {

            // Requesting the column already sorted flips the direction, and any other column
            // starts ascending. With orderBy 2 and orderType "", a request for 2 gives " desc", a
            // second request for 2 gives "", and a request for 3 gives "" with index 3.
            if (orderBy == Integer.parseInt(request.getParameter("orderBy")))
            {
                invertOrder();
            }
            else
            {
                orderType = "";
            }
            this.orderBy = Integer.parseInt(request.getParameter("orderBy"));
        }
        catch (Exception e)
        {
            // A missing or non-numeric parameter makes parseInt throw, which resets the index to 0
            // and leaves the direction as it was.
            this.orderBy = 0;
        }
    }

    public int getSortByField()
    {
        return orderBy;
    }

    public boolean isSortByColumnDesc()
    {
        return (!"".equals(orderType));
    }

    public abstract Object getFilterFieldValue(int column);

    public abstract String getSQLFilter();

    public abstract String getSQLOrder();

    public abstract void setFilter(HttpServletRequest request);

    public abstract void clearFilter();

    public abstract void init(HttpServletRequest request);

    protected void addAnd(StringBuffer sqlBuff)
    {
        // The connector is added only after existing text, so the first term of a fragment has no
        // leading AND.
        if (sqlBuff != null && sqlBuff.length() > 0)
        {
            sqlBuff.append(" AND");
        }
    }

    protected void addToBuffer(StringBuffer sqlBuff, String token)
    {
        if (sqlBuff != null)
        {
            sqlBuff.append(token);
        }
    }

    protected void addToAndBuffer(StringBuffer sqlBuff, String token)
    {
        if (sqlBuff != null)
        {
            addAnd(sqlBuff);
            addToBuffer(sqlBuff, token);
        }
    }

    /**
     * Reads the environment from the user data that BasicBeanStatic returns for this request.
     */
    protected Integer getEnvId(HttpServletRequest request)
    {
        return BasicBeanStatic.getUserDataStatic(request).getEnvironmentId();
    }

    public String getUserId(HttpServletRequest request)
    {
        return BasicBeanStatic.getUserDataStatic(request).getUserId();
    }

    protected String getParString(HttpServletRequest request, String param)
    {
        // Absent and empty parameters both become null, so subclasses only need a null check.
        // Other values are converted with the configured Java encoding.
        if (request.getParameter(param) != null && !request.getParameter(param).equals(""))
        {
            String encode = Parameters.JAVA_ENCODING;
            return ApiaTranslator.strToString(request.getParameter(param), encode);
        }
        else
        {
            return null;
        }
    }

    protected Date getParDate(HttpServletRequest request, String param)
    {
        if (request.getParameter(param) != null && !request.getParameter(param).equals(""))
        {

            // The date pattern comes from the prmtEnvFmtDate parameter of the current user's
            // environment.
            String fmt = EnvParameters.getEnvParameter(this.getEnvId(request),
                    "prmtEnvFmtDate");
            return ApiaTranslator.strToDate(request.getParameter(param), fmt);
        }
        else
        {
            return null;
        }

    }

    protected Date getParDateTime(HttpServletRequest request, String param)
    {
        if (request.getParameter(param) != null && !request.getParameter(param).equals(""))
        {
            String fmtD = EnvParameters.getEnvParameter(this.getEnvId(request),
                    "prmtEnvFmtDate");
            String fmtT = EnvParameters.getEnvParameter(this.getEnvId(request),
                    "prmtEnvFmtTime");

            // The pattern is the environment's date format and time format joined by a single
            // space.
            return ApiaTranslator.strToDate(request.getParameter(param), fmtD + " " + fmtT);
        }
        else
        {
            return null;
        }

    }

    protected Double getParDouble(HttpServletRequest request, String param)
    {

        if (request.getParameter(param) != null && !request.getParameter(param).equals(""))
        {

            String fmt = EnvParameters.getEnvParameter(this.getEnvId(request),
                    "prmtEnvFmtNumeric");
            // Each separator is the first character of its environment parameter, or char 0 when
            // that parameter is not set.
            char decimalSep = EnvParameters.getEnvParameter(this.getEnvId(request),
                    "prmtEnvFmtDeimalSep") != null ? EnvParameters
                    .getEnvParameter(this.getEnvId(request), "prmtEnvFmtDeimalSep")
                    .charAt(0) : 0;
            char thousSep = EnvParameters.getEnvParameter(this.getEnvId(request),
                    "prmtEnvFmtThousSep") != null ? EnvParameters.getEnvParameter(
                    this.getEnvId(request), "prmtEnvFmtThousSep").charAt(0) : 0;

            return ApiaTranslator.strToDouble(request.getParameter(param), fmt, decimalSep,
                    thousSep);
        }
        else
        {
            return null;
        }

    }

    protected Integer getParInt(HttpServletRequest request, String param)
    {
        if (request.getParameter(param) != null && !request.getParameter(param).equals(""))
        {
            Integer ret;

            // A value that is not a valid int, including one outside the int range, yields null
            // instead of an exception.
            try
            {
                ret = Integer.valueOf(request.getParameter(param));
            }
            catch (NumberFormatException nfe)
            {
                ret = null;
            }
            return ret;
        }
        else
        {
            return null;
        }
    }

    public int getOrderBy()
    {
        return orderBy;
    }

    public void setOrderBy(int orderBy)
    {
        this.orderBy = orderBy;
    }

    /**
     * Returns null for null or empty input, otherwise a three-slot array of prefix, number and
     * suffix. Splitting on the identifier separator into tokens a, 7, b gives {"a", 7, "b"}, and
     * tokens 5, z give {null, 5, "z"}. Tokens x, y, with no numeric token, give {attName, null,
     * null}. The prefix and suffix are rejoined with the same separator.
     */
    public Object[] parsePreNumPos(String attName)
    {
        if (attName == null || attName.isEmpty())
        {
            return null;
        }

        Object[] ret = new Object[3];
        ret[2] = null;
        ret[1] = null;
        ret[0] = null;

        String[] tt = StringUtil.split(attName, Parameters.IDENTIFIER_SEPARATOR);
        int i = tt.length - 1;
        boolean firstNum = false;

        // find the last numeric part, scanning from the end
        while (i >= 0 && !firstNum)
        {
            try
            {
                Integer.valueOf(tt[i]);
                firstNum = true;
            }
            catch (NumberFormatException nfe)
            {
                i--;
            }
        }

        // An index below zero means no token parsed as an integer.
        if (i < 0)
        {
            ret[0] = attName;
        }
        else
        {
            if (i != 0)
            {
                String[] preTks = new String[i];
                for (int j = 0; j < i; j++)
                {
                    preTks[j] = tt[j];
                }
                ret[0] = StringUtil.join(Parameters.IDENTIFIER_SEPARATOR, preTks);
            }
            ret[1] = Integer.valueOf(tt[i]);
            if (i != tt.length - 1)
            {
                String[] postTks = new String[tt.length - i - 1];
                for (int j = i + 1; j < tt.length; j++)
                {
                    postTks[j - i - 1] = tt[j];
                }
                ret[2] = StringUtil.join(Parameters.IDENTIFIER_SEPARATOR, postTks);
            }
        }

        return ret;
    }

    protected boolean someAttrHasValue()
    {
        return true;
    }

}
