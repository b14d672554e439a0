/*
 * Filters and sorts broadcast message entries in memory instead of through SQL, so the SQL hooks
 * return null and setFilter and clearFilter do nothing. set reads the seen, block, user, date
 * range and text criteria from a request. evaluate accepts a message only when it meets every
 * criterion that is set. orderBy stores the sort key in its own orderBy2 field, separate from the
 * inherited sort index, and compare applies that key with the direction fixed at construction.
 */
package com.talvalor.vo.filter;

import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.interfaces.IFilter;

import com.talvalor.vo.custom.BroadcastMessageVo;

import java.util.Comparator;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class BroadcastMessageFilterVo extends BasicFilterVo implements IFilter<BroadcastMessageVo>,
        Comparator<BroadcastMessageVo>
{
    public static final int ORDER_BY_DATE = 0;
    public static final int ORDER_BY_USER = 1;
    public static final int ORDER_BY_MESSAG = 2;

    private static final long serialVersionUID = 7482142540907852092L;
    private Boolean seen;
    private Boolean block;
    private String byUser;
    private Date from;
    private Date to;
    private String content;
    private Integer orderBy2 = 0;
    /**
     * Fixed by the constructor; when true, compare reverses every comparison.
     */
    private boolean descending = false;

    public BroadcastMessageFilterVo()
    {
    }

    public BroadcastMessageFilterVo(final boolean descending)
    {
        super();
        this.descending = descending;
        // A descending filter also starts with seen set to FALSE, so by default only unseen
        // messages pass evaluate. An ascending filter starts with no seen criterion.
        this.seen = descending ? Boolean.FALSE : null;
    }

    @Override
    public String getSQLFilter()
    {
        return null;
    }

    @Override
    public String getSQLOrder()
    {
        return null;
    }

    @Override
    public void setFilter(final HttpServletRequest request)
    {
        // nothing to do

    }

    @Override
    public Object getFilterFieldValue(int column)
    {
        return null;
    }

    @Override
    public void clearFilter()
    {
        // nothing to do
    }

    @Override
    public void init(HttpServletRequest request)
    {
        // Clears the criteria and resets the sort key to date; the direction is kept.
        clear();
        orderBy2 = ORDER_BY_DATE;
    }

    @Override
    public boolean evaluate(BroadcastMessageVo t)
    {
        if (this.seen != null && !this.seen.equals(t.isSeen()))
        {
            return false;
        }
        if (this.block != null && !this.block.equals(t.getMessage().block))
        {
            return false;
        }
        // The user criterion is a case-insensitive substring test on the sender's clientName.
        if (this.byUser != null && !t.getMessage().user.clientName.toLowerCase().contains(
                this.byUser.toLowerCase()))
        {
            return false;
        }
        // Both bounds are exclusive, so a message dated exactly at from or to is rejected.
        if (this.from != null && !this.from.before(t.getDate()))
        {
            return false;
        }
        if (this.to != null && !this.to.after(t.getDate()))
        {
            return false;
        }
        // A message with null text passes the content criterion.
        if (this.content != null
                && (t.getMessage().message != null && !t.getMessage().message.toLowerCase()
                        .contains(this.content.toLowerCase())))
        {
            return false;
        }

        return true;
    }

    @Override
    public int compare(BroadcastMessageVo arg0, BroadcastMessageVo arg1)
    {
        // Multiplying by -1 reverses the natural order when descending. The user sort compares
        // name, while evaluate filters on clientName. Any other orderBy2 value makes every pair
        // compare as equal.
        switch (orderBy2)
        {
        case ORDER_BY_DATE:
            return (descending ? -1 : 1) * arg0.getDate().compareTo(arg1.getDate());
        case ORDER_BY_USER:
            return (descending ? -1 : 1) * arg0.getMessage().user.name.compareTo(arg1.getMessage().user.name);
        case ORDER_BY_MESSAG:
            return (descending ? -1 : 1) * compareText(arg0.getMessage().message, arg1.getMessage().message);
        default:
            break;
        }
        return 0;
    }

    /**
     * Null sorts before any text and two nulls are equal, so compareText(null, "x") returns -1.
     */
    private static int compareText(final String a, final String b)
    {
        if (a == null)
        {
            return b == null ? 0 : -1;
        }
        return b == null ? 1 : a.compareTo(b);
    }

    public void set(HttpServletRequest request)
    {
        clear();

        // Seen and block stay null, meaning no constraint, when their combo is empty; otherwise
        // BooleanUtils.isTrue decides the value.
        this.seen = this.getParString(request, "cmbSeen") == null ? null : BooleanUtils
                .isTrue(this.getParString(request, "cmbSeen"));
        this.block = this.getParString(request, "cmbBlock") == null ? null : BooleanUtils
                .isTrue(this.getParString(request, "cmbBlock"));
        this.byUser = this.getParString(request, "byUser");
        this.from = this.getParDate(request, "txtFrom");
        this.to = this.getParDate(request, "txtTo");
        this.content = this.getParString(request, "txtMsg");
    }

    public void orderBy(HttpServletRequest request)
    {
        // A missing or non-numeric orderBy falls back to sorting by date.
        orderBy2 = this.getParInt(request, "orderBy");
        if (orderBy2 == null)
        {
            orderBy2 = ORDER_BY_DATE;
        }
    }

    public void clear()
    {
        this.seen = null;
        this.block = null;
        this.byUser = null;
        this.from = null;
        this.to = null;
        this.content = null;
    }

    /**
     * @return the seen
     */
    public Boolean getSeen()
    {
        return seen;
    }

    /**
     * @return the block
     */
    public Boolean getBlock()
    {
        return block;
    }

    /**
     * @return the byUser
     */
    public String getByUser()
    {
        return byUser;
    }

    /**
     * @return the from
     */
    public Date getFrom()
    {
        return from;
    }

    /**
     * @return the to
     */
    public Date getTo()
    {
        return to;
    }

    /**
     * @return the content
     */
    public String getContent()
    {
        return content;
    }
}
