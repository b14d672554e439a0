package biz.lanrevik.apia.docperm;

/**
 * Plain value holder for one document permission entry. Every field starts null, and no setter
 * checks its argument, so any value, null included, is kept as given.
 */
public class DocPermission
{


    private Integer envId;
    private Integer docId;
    private Integer docPerId;
    private Integer poolId;
    private String usrLogin;
    /**
     * Not checked against the DOC_PER_TYPE constants below; setDocPerType stores any string.
     */
    private String docPerType;
    private String poolName;
    private String usrName;

    /**
     * Codes for docPerType. Compare with equals rather than ==, because the stored string may come
     * from elsewhere and not be the same instance.
     */
    public static final String DOC_PER_TYPE_READ   = "R";
    public static final String DOC_PER_TYPE_MODIFY = "M";
    public static final String DOC_PER_TYPE_NONE   = "";

    /**
     * @return the envId
     */
    public Integer getEnvId()
    {
        return envId;
    }

    /**
     * @param envId
     *            the envId to set
     */
    public void setEnvId(Integer envId)
    {
        this.envId = envId;
    }

    /**
     * @return the docId
     */
    public Integer getDocId()
    {
        return docId;
    }

    /**
     * @param docId
     *            the docId to set
     */
    public void setDocId(Integer docId)
    {
        this.docId = docId;
    }

    /**
     * @return the docPerId
     */
    public Integer getDocPerId()
    {
        return docPerId;
    }

    /**
     * @param docPerId
     *            the docPerId to set
     */
    public void setDocPerId(Integer docPerId)
    {
        this.docPerId = docPerId;
    }

    /**
     * @return the poolId
     */
    public Integer getPoolId()
    {
        return poolId;
    }

    /**
     * @param poolId
     *            the poolId to set
     */
    public void setPoolId(Integer poolId)
    {
        this.poolId = poolId;
    }

    /**
     * @return the usrLogin
     */
    public String getUsrLogin()
    {
        return usrLogin;
    }

    /**
     * @param usrLogin
     *            the usrLogin to set
     */
    public void setUsrLogin(String usrLogin)
    {
        this.usrLogin = usrLogin;
    }

    /**
     * @return the docPerType
     */
    public String getDocPerType()
    {
        return docPerType;
    }

    /**
     * @param docPerType
     *            the docPerType to set
     */
    public void setDocPerType(String docPerType)
    {
        this.docPerType = docPerType;
    }

    /**
     * @return the poolName
     */
    public String getPoolName()
    {
        return poolName;
    }

    /**
     * @param poolName
     *            the poolName to set
     */
    public void setPoolName(String poolName)
    {
        this.poolName = poolName;
    }

    /**
     * @return the usrName
     */
    public String getUsrName()
    {
        return usrName;
    }

    /**
     * @param usrName
     *            the usrName to set
     */
    public void setUsrName(String usrName)
    {
        this.usrName = usrName;
    }

}
