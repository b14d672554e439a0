package biz.lanrevik.apia.docperm;

/**
 * Class which represent a document owner
 *
 */
public class DocOwner
{

    /**
     * Unlike the other classes here, this one has fields that are written but never read back
     * through a getter.
     */
    private String docType;
    private String ownerName;
    private String ownerNamePre;
    private String ownerNamePos;
    private String ownerNameNum;
    private Integer ownerId;
    private Integer envId;
    private Integer docId;

    /**
     * Joins the parts of buildKey. A docType that itself contains this character makes the parts
     * impossible to tell apart in the key.
     */
    public static final String KEY_SEPARATOR = "_";

    /**
     * @return the docType
     */
    public String getDocType()
    {
        return docType;
    }

    /**
     * @param docType
     *            the docType to set
     */
    public void setDocType(String docType)
    {
        this.docType = docType;
    }

    /**
     * @return the ownerName
     */
    public String getOwnerName()
    {
        return ownerName;
    }

    /**
     * @param ownerName
     *            the ownerName to set
     */
    public void setOwnerName(String ownerName)
    {
        this.ownerName = ownerName;
    }

    /**
     * @return the ownerNamePre
     */
    public String getOwnerNamePre()
    {
        return ownerNamePre;
    }

    /**
     * @param ownerNamePre
     *            the ownerNamePre to set
     */
    public void setOwnerNamePre(String ownerNamePre)
    {
        this.ownerNamePre = ownerNamePre;
    }

    /**
     * @return the ownerNamePos
     */
    public String getOwnerNamePos()
    {
        return ownerNamePos;
    }

    /**
     * @param ownerNamePos
     *            the ownerNamePos to set
     */
    public void setOwnerNamePos(String ownerNamePos)
    {
        this.ownerNamePos = ownerNamePos;
    }

    /**
     * @return the ownerId
     */
    public Integer getOwnerId()
    {
        return ownerId;
    }

    /**
     * @param ownerId
     *            the ownerId to set
     */
    public void setOwnerId(Integer ownerId)
    {
        this.ownerId = ownerId;
    }

    /**
     * @return the ownerNameNum
     */
    public String getOwnerNameNum()
    {
        return ownerNameNum;
    }

    /**
     * @param ownerNameNum
     *            the ownerNameNum to set
     */
    public void setOwnerNameNum(String ownerNameNum)
    {
        this.ownerNameNum = ownerNameNum;
    }

    /**
     * envId and docId have setters but no getters; buildKey is their only reader.
     */
    public void setEnvId(Integer envId)
    {
        this.envId = envId;
    }

    public void setDocId(Integer docId)
    {
        this.docId = docId;
    }

    /**
     * Build String key identifying this DocOwner.
     * 
     * @return envId, docId, docType and ownerId joined by KEY_SEPARATOR
     */
    public String buildKey()
    {
        // Example: envId 1, docId 20, docType "P" and ownerId 7 give "1_20_P_7". A null part does
        // not fail; it is written as the text "null".
        return envId + KEY_SEPARATOR + docId + KEY_SEPARATOR + docType + KEY_SEPARATOR + ownerId;
    }

}
