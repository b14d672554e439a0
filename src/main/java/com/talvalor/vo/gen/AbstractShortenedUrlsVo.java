/*
 * Holds one shortened-URL record, a short code paired with a full URL plus registration fields,
 * for subclasses of BasicVo. Plain setters only assign, and Cmp setters assign only when the value
 * really changes and then call setEntitySyncType(3). equals rests on shortUrlId alone, while
 * isSame also compares the code and the full URL, so a caller can spot an edited mapping under the
 * same id.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractShortenedUrlsVo extends BasicVo
{

    /**
     * Only key that equals compares.
     */
    private Integer shortUrlId;
    private String shortUrlCode;
    private String shortUrlFullUrl;
    private String regUser;
    private Integer regStatus;
    private Date regDate;

    public Integer getShortUrlId()
    {
        return shortUrlId;
    }

    public void setShortUrlId(Integer value)
    {
        this.shortUrlId = value;
    }

    /**
     * Stored 10 and value 10: nothing happens. Stored 10 and value 11: assigns and sets the sync
     * type. Stored null and value null: nothing happens. Stored 10 and value null: null is
     * assigned and the sync type set.
     */
    public void setShortUrlIdCmp(Integer value)
    {
        if (this.shortUrlId != null)
        {
            if (!this.shortUrlId.equals(value))
            {
                this.shortUrlId = value;
                setEntitySyncType(3);
            }
        } else if (value != null)
        {
            this.shortUrlId = value;
            setEntitySyncType(3);
        }
    }

    public String getShortUrlCode()
    {
        return shortUrlCode;
    }

    public void setShortUrlCode(String value)
    {
        this.shortUrlCode = value;
    }

    public void setShortUrlCodeCmp(String value)
    {
        if (this.shortUrlCode != null)
        {
            if (!this.shortUrlCode.equals(value))
            {
                this.shortUrlCode = value;
                setEntitySyncType(3);
            }
        } else if (value != null)
        {
            this.shortUrlCode = value;
            setEntitySyncType(3);
        }
    }

    public String getShortUrlFullUrl()
    {
        return shortUrlFullUrl;
    }

    public void setShortUrlFullUrl(String value)
    {
        this.shortUrlFullUrl = value;
    }

    /**
     * Exact String.equals, so a URL differing only in letter case or a trailing slash counts as a
     * change.
     */
    public void setShortUrlFullUrlCmp(String value)
    {
        if (this.shortUrlFullUrl != null)
        {
            if (!this.shortUrlFullUrl.equals(value))
            {
                this.shortUrlFullUrl = value;
                setEntitySyncType(3);
            }
        } else if (value != null)
        {
            this.shortUrlFullUrl = value;
            setEntitySyncType(3);
        }
    }

    public String getRegUser()
    {
        return regUser;
    }

    public void setRegUser(String value)
    {
        this.regUser = value;
    }

    public void setRegUserCmp(String value)
    {
        if (this.regUser != null)
        {
            if (!this.regUser.equals(value))
            {
                this.regUser = value;
                setEntitySyncType(3);
            }
        } else if (value != null)
        {
            this.regUser = value;
            setEntitySyncType(3);
        }
    }

    /**
     * Overrides BasicVo's getter so base-type code sees this regStatus.
     */
    @Override
    public Integer getRegStatus()
    {
        return regStatus;
    }

    public void setRegStatus(Integer value)
    {
        this.regStatus = value;
    }

    public void setRegStatusCmp(Integer value)
    {
        if (this.regStatus != null)
        {
            if (!this.regStatus.equals(value))
            {
                this.regStatus = value;
                setEntitySyncType(3);
            }
        } else if (value != null)
        {
            this.regStatus = value;
            setEntitySyncType(3);
        }
    }

    public Date getRegDate()
    {
        return regDate;
    }

    public void setRegDate(Date value)
    {
        this.regDate = value;
    }

    /**
     * Date.equals compares milliseconds, so a new Date object for the same instant leaves the sync
     * type alone.
     */
    public void setRegDateCmp(Date value)
    {
        if (this.regDate != null)
        {
            if (!this.regDate.equals(value))
            {
                this.regDate = value;
                setEntitySyncType(3);
            }
        } else if (value != null)
        {
            this.regDate = value;
            setEntitySyncType(3);
        }
    }

    @Override
    public boolean equals(Object object)
    {
        // Null and other types return false. Two objects with a null shortUrlId compare equal,
        // while a null on only one side compares unequal.
        if (object instanceof AbstractShortenedUrlsVo)
        {
            AbstractShortenedUrlsVo vo = (AbstractShortenedUrlsVo) object;
            // Reference != only short-cuts the same box or both null; ids such as 300 boxed
            // separately go on to equals.
            if (this.getShortUrlId() != vo.getShortUrlId())
                if (this.getShortUrlId() == null || (this.getShortUrlId() != null && !this.getShortUrlId().equals(vo.getShortUrlId())))
                    return false;
        } else
            return false;
        return true;
    }

    @Override
    public boolean isSame(Object object)
    {
        // Checks id, code and full URL, returning false at the first mismatch. Registration fields
        // are ignored, so equal mappings with different regDate values still count as the same.
        if (object instanceof AbstractShortenedUrlsVo)
        {
            AbstractShortenedUrlsVo vo = (AbstractShortenedUrlsVo) object;
            if (this.getShortUrlId() != vo.getShortUrlId())
                if (this.getShortUrlId() == null || (this.getShortUrlId() != null && !this.getShortUrlId().equals(vo.getShortUrlId())))
                    return false;

            if (this.getShortUrlCode() != vo.getShortUrlCode())
                if (this.getShortUrlCode() == null || (this.getShortUrlCode() != null && !this.getShortUrlCode().equals(vo.getShortUrlCode())))
                    return false;

            if (this.getShortUrlFullUrl() != vo.getShortUrlFullUrl())
                if (this.getShortUrlFullUrl() == null || (this.getShortUrlFullUrl() != null && !this.getShortUrlFullUrl().equals(vo.getShortUrlFullUrl())))
                    return false;
        } else
            return false;
        return true;
    }

}
