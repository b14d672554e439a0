/*
 * Holds one metadata value for an environment, document type and metadata id; the value is stored
 * as an Object and read back through type-checked getters.
 */
package biz.lanrevik.apia.docperm;

import java.util.Date;

public class Metadata {

    private Integer metaId;
    /**
     * The overloaded setters accept only a String, Date or Double, but the constructor takes any
     * Object; a value of another type, such as an Integer, makes all three typed getters return
     * null.
     */
    private Object metaValue;
    private Integer envId;
    private Integer docTypeId;
    public static String METADATA_PRE = "meta";

    public Metadata(final Integer p_envId, final Integer p_docTypeId, final Integer p_metaId, final Object p_metaValue) {
        this.envId = p_envId;
        this.docTypeId = p_docTypeId;
        this.metaId = p_metaId;
        this.metaValue = p_metaValue;
    }

    /**
     * Returns null both when the value is null and when it holds another type, so a null result
     * alone does not tell which case applies.
     */
    public String getStringMetaValue() {
        if (this.metaValue instanceof String) {
            return (String) this.metaValue;
        }
        return null;
    }

    public Date getDateMetaValue() {
        if (this.metaValue instanceof Date) {
            return (Date) this.metaValue;
        }
        return null;
    }

    public Double getDoubleMetaValue() {
        if (this.metaValue instanceof Double) {
            return (Double) this.metaValue;
        }
        return null;
    }

    /**
     * sets a String meta data value
     *
     * @param p_metaValue
     */
    public void setMetaValue(final String p_metaValue) {
        this.metaValue = p_metaValue;
    }

    /**
     * sets a Date meta data value
     *
     * @param p_metaValue
     */
    public void setMetaValue(final Date p_metaValue) {
        this.metaValue = p_metaValue;
    }

    /**
     * sets a Double meta data value
     *
     * @param p_metaValue
     */
    public void setMetaValue(final Double p_metaValue) {
        this.metaValue = p_metaValue;
    }

    public void setDocTypeId(Integer docTypeId) {
        this.docTypeId = docTypeId;
    }

    /**
     * prefix + envId + docTypeId + metaId
     *
     * @return
     */
    public String getKey() {
        // Example: envId 3, docTypeId 7 and metaId 12 give "meta_3_7_12"; calling setDocTypeId
        // changes the key of an existing object.
        return METADATA_PRE + "_" + envId + "_" + docTypeId + "_" + metaId;

    }
}
