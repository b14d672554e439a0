/*
 * Holds one titled free-form metadata value for an environment; its fields are set only in the
 * constructor.
 */
package biz.lanrevik.apia.docperm;

public class FreeMetadata {

    private String metaTitle;
    private String metaValue;
    private Integer envId;
    public static String FREE_META_KEY_PRE = "freeMeta";

    public FreeMetadata(final Integer p_envId, final String p_metaTitle, final String p_metaValue) {
        this.envId = p_envId;
        this.metaTitle = p_metaTitle;
        this.metaValue = p_metaValue;
    }

    public String getMetaTitle() {
        return metaTitle;
    }

    public String getMetaValue() {
        return metaValue;
    }

    /**
     * Example: envId 3 and title "Author" give "freeMeta_3_Author"; the value is not part of the
     * key.
     */
    public String getKey() {
        return FREE_META_KEY_PRE + "_" + envId + "_" + metaTitle;
    }

}
