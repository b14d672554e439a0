/*
 * Holds a schemaId and partNum pair, the xmlSchemaPart text for that pair, and a regDate. Plain
 * setters assign directly; Cmp setters assign only on a real change and then request UPDATE
 * through BasicVo, which leaves an INSERT state unchanged. equals matches on the two keys, and
 * isSame also compares xmlSchemaPart but not regDate, so a part that differs only in its date
 * counts as the same.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractXmlSchemaDefVo extends BasicVo
{

    private Integer schemaId;
    private Integer partNum;
    private String xmlSchemaPart;
    private Date regDate;

    public AbstractXmlSchemaDefVo()
    {
    }

    public Integer getSchemaId()
    {
        return schemaId;
    }

    public void setSchemaId(Integer schemaId)
    {
        this.schemaId = schemaId;
    }

    /**
     * Null-safe change detection as in the other Cmp setters: schemaId 4 to 4 does nothing, while
     * 4 to 5 or 4 to null stores the argument and requests UPDATE.
     */
    public void setSchemaIdCmp(Integer Schemaid)
    {
        if (this.schemaId != null)
        {
            if (!this.schemaId.equals(Schemaid))
            {
                this.schemaId = Schemaid;
                setEntitySyncType(UPDATE);
            }
        }
        else
        {
            if (Schemaid != null)
            {
                this.schemaId = Schemaid;
                setEntitySyncType(UPDATE);
            }
        }
    }

    public Integer getPartNum()
    {
        return partNum;
    }

    public void setPartNum(Integer partNum)
    {
        this.partNum = partNum;
    }

    public void setPartNumCmp(Integer PartNum)
    {
        if (this.partNum != null)
        {
            if (!this.partNum.equals(PartNum))
            {
                this.partNum = PartNum;
                setEntitySyncType(UPDATE);
            }
        }
        else
        {
            if (PartNum != null)
            {
                this.partNum = PartNum;
                setEntitySyncType(UPDATE);
            }
        }
    }

    public String getXmlSchemaPart()
    {
        return xmlSchemaPart;
    }

    public void setXmlSchemaPart(String xmlSchemaPart)
    {
        this.xmlSchemaPart = xmlSchemaPart;
    }

    /**
     * The full text is compared with String.equals, so any single differing character marks the
     * part for update.
     */
    public void setXmlSchemaPartCmp(String XmlSchemaPart)
    {
        if (this.xmlSchemaPart != null)
        {
            if (!this.xmlSchemaPart.equals(XmlSchemaPart))
            {
                this.xmlSchemaPart = XmlSchemaPart;
                setEntitySyncType(UPDATE);
            }
        }
        else
        {
            if (XmlSchemaPart != null)
            {
                this.xmlSchemaPart = XmlSchemaPart;
                setEntitySyncType(UPDATE);
            }
        }
    }

    public Date getRegDate()
    {
        return regDate;
    }

    public void setRegDate(Date regDate)
    {
        this.regDate = regDate;
    }

    /**
     * Date.equals compares millisecond instants, so a new Date object for the same instant is not
     * a change, while one that differs by a single millisecond is.
     */
    public void setRegDateCmp(Date RegDate)
    {
        if (this.regDate != null)
        {
            if (!this.regDate.equals(RegDate))
            {
                this.regDate = RegDate;
                setEntitySyncType(UPDATE);
            }
        }
        else
        {
            if (RegDate != null)
            {
                this.regDate = RegDate;
                setEntitySyncType(UPDATE);
            }
        }
    }

    /**
     * Identity by schemaId and partNum, so two parts of the same schema with different partNum are
     * not equal. Each pair passes when both references match, including when both are null, or
     * when this side equals the other.
     */
    @Override
    public boolean equals(Object other)
    {
        if (!(other instanceof AbstractXmlSchemaDefVo))
        {
            return false;
        }
        AbstractXmlSchemaDefVo otherVo = (AbstractXmlSchemaDefVo)other;
        if (this.getSchemaId() != otherVo.getSchemaId() &&
            (this.getSchemaId() == null || (this.getSchemaId() != null &&
                                            !this.getSchemaId().equals(otherVo.getSchemaId()))))
        {
            return false;
        }
        if (this.getPartNum() != otherVo.getPartNum() &&
            (this.getPartNum() == null || (this.getPartNum() != null &&
                                           !this.getPartNum().equals(otherVo.getPartNum()))))
        {
            return false;
        }
        return true;
    }

    /**
     * Adds the xmlSchemaPart text to the key comparison; regDate is not compared, so the same text
     * registered under a new date still reports as the same.
     */
    @Override
    public boolean isSame(Object other)
    {
        if (!(other instanceof AbstractXmlSchemaDefVo))
        {
            return false;
        }
        AbstractXmlSchemaDefVo otherVo = (AbstractXmlSchemaDefVo)other;
        if (this.getSchemaId() != otherVo.getSchemaId() &&
            (this.getSchemaId() == null || (this.getSchemaId() != null &&
                                            !this.getSchemaId().equals(otherVo.getSchemaId()))))
        {
            return false;
        }
        if (this.getPartNum() != otherVo.getPartNum() &&
            (this.getPartNum() == null || (this.getPartNum() != null &&
                                           !this.getPartNum().equals(otherVo.getPartNum()))))
        {
            return false;
        }
        if (this.getXmlSchemaPart() != otherVo.getXmlSchemaPart() &&
            (this.getXmlSchemaPart() == null || (this.getXmlSchemaPart() != null &&
                                                 !this.getXmlSchemaPart().equals(otherVo.getXmlSchemaPart()))))
        {
            return false;
        }
        return true;
    }
}
