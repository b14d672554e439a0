/*
 * Holds one document's record: ids, size, name and description, registration and expiry dates,
 * file content as a String, and collections of metadata, free metadata, owners and permissions. It
 * is a plain mutable bean. Every field starts null and is set only through its setter, with no
 * validation. getKey joins envId and docId into a string that DocumentFilter.getKey builds the
 * same way, so a document and a filter for it give matching keys. envId has a setter but no
 * getter, so within this class it is read only by getKey.
 */
package biz.lanrevik.apia.docperm;

import java.util.Collection;
import java.util.Date;

public class Document2 {

    /**
     * Short type codes, one per named kind. Several codes share a first letter ("E", "EI", "EA",
     * "EIA" and "P", "PI", "PA", "PIA"), so a startsWith test on "E" or "P" would match four
     * codes; compare whole values instead.
     */
    public static final String DOC_TYPE_TASK = "T";
    public static final String DOC_TYPE_PROCESS = "P";
    public static final String DOC_TYPE_PROCESS_INST = "PI";
    public static final String DOC_TYPE_BUS_ENT = "E";
    public static final String DOC_TYPE_BUS_ENT_INST = "EI";
    public static final String DOC_TYPE_FORM = "F";
    public static final String DOC_TYPE_BUS_ENT_INST_ATTRIBUTE = "EA";
    public static final String DOC_TYPE_BUS_ENT_INST_ATTRIBUTE_LOCK = "EIA";
    public static final String DOC_TYPE_PRO_INST_ATTRIBUTE = "PA";
    public static final String DOC_TYPE_PRO_INST_ATTRIBUTE_LOCK = "PIA";
    public static final String DOC_TYPE_ENVIRONMENT = "V";
    public static final String DOC_TYPE_NO_RELATED = "NA";

    /**
     * Joins the two parts of getKey here and in DocumentFilter.getKey, so changing it changes
     * every key built by both classes.
     */
    public static final String KEY_SEPARATOR = "_";

    private Integer envId;
    private Integer docId;
    /**
     * Numeric type id, held apart from the String DOC_TYPE_* codes above.
     */
    private Integer docTypeId;
    private Integer folderId;
    private Integer parentId;
    /**
     * Size is a Long here, while DocumentFilter's size bounds are Integers.
     */
    private Long docSize;
    private String docName;
    private String docDesc;
    private String docAllowAll;
    private String regUser;
    private String parentName;
    /**
     * Content is kept as a String rather than as bytes or a File.
     */
    private String fileContent;
    private Date regDate;
    private Date expDate;
    /**
     * The getters and setters pass these collections by reference, so changes a caller makes to
     * them show up here too; each stays null, not empty, until it is set.
     */
    private Collection<Metadata> metadatas;
    private Collection<FreeMetadata> freeMetadatas;
    private Collection<DocOwner> docOwnersInfo;
    private Collection<DocPermission> docPermissions;

    public void setEnvId(final Integer p_envId) {
        this.envId = p_envId;
    }

    public Integer getDocId() {
        return docId;
    }

    public void setDocId(final Integer p_docId) {
        this.docId = p_docId;
    }

    public Long getDocSize() {
        return docSize;
    }

    public void setDocSize(final Long p_docSize) {
        this.docSize = p_docSize;
    }

    public Integer getDocTypeId() {
        return docTypeId;
    }

    public void setDocTypeId(final Integer p_docTypeId) {
        this.docTypeId = p_docTypeId;
    }

    public Integer getFolderId() {
        return folderId;
    }

    public void setFolderId(final Integer p_folderId) {
        this.folderId = p_folderId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(final String p_docName) {
        this.docName = p_docName;
    }

    public String getDocDesc() {
        return docDesc;
    }

    public void setDocDesc(final String p_docDesc) {
        this.docDesc = p_docDesc;
    }

    public String getDocAllowAll() {
        return docAllowAll;
    }

    public void setDocAllowAll(final String p_docAllowAll) {
        this.docAllowAll = p_docAllowAll;
    }

    public String getRegUser() {
        return regUser;
    }

    public void setRegUser(final String p_regUser) {
        this.regUser = p_regUser;
    }

    public Date getRegDate() {
        return regDate;
    }

    public void setRegDate(final Date p_regDate) {
        this.regDate = p_regDate;
    }

    public Date getExpDate() {
        return expDate;
    }

    public void setExpDate(final Date p_expDate) {
        this.expDate = p_expDate;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(final Integer p_parentId) {
        this.parentId = p_parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(final String p_parentName) {
        this.parentName = p_parentName;
    }

    public Collection<Metadata> getMetadatas() {
        return metadatas;
    }

    public void setMetadatas(final Collection<Metadata> p_metadatas) {
        this.metadatas = p_metadatas;
    }

    public Collection<FreeMetadata> getFreeMetadatas() {
        return freeMetadatas;
    }

    public void setFreeMetadatas(final Collection<FreeMetadata> p_freeMetadatas) {
        this.freeMetadatas = p_freeMetadatas;
    }

    public String getFileContent() {
        return fileContent;
    }

    public void setFileContent(final String p_fileContent) {
        this.fileContent = p_fileContent;
    }

    public Collection<DocOwner> getDocOwnersInfo() {
        return docOwnersInfo;
    }

    public void setDocOwnersInfo(final Collection<DocOwner> p_docOwnersInfo) {
        this.docOwnersInfo = p_docOwnersInfo;
    }

    public Collection<DocPermission> getDocPermissions() {
        return docPermissions;
    }

    public void setDocPermissions(final Collection<DocPermission> p_docPermissions) {
        this.docPermissions = p_docPermissions;
    }

    public String getKey() {
        // String concatenation turns a null part into the text "null": envId 3 and docId 42 give
        // "3_42", while an unset envId gives "null_42".
        return envId + KEY_SEPARATOR + docId;
    }

}
