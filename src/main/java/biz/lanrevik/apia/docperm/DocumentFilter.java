/*
 * Carries search criteria for documents: name, description and content text, size and
 * creation-date ranges, owner name parts, metadata and free-metadata value maps, permissions, and
 * several display and mode flags. Every field is a plain slot with a getter and setter. Nothing
 * here checks ranges or the way fields combine. Object fields start null and the boolean flags
 * start false. getKey mirrors Document2.getKey so that a filter and a document with the same ids
 * give the same key.
 */
package biz.lanrevik.apia.docperm;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 *
 * Filters documents
 *
 */
public class DocumentFilter {

    /**
     * This field is protected rather than private, so subclasses and classes in this package can
     * read or set it without the accessors; getKey reads the field directly.
     */
    protected Integer envId;
    private String docName;
    private String docDesc;
    /**
     * These bounds are Integers, while Document2.docSize is a Long; nothing keeps From at or below
     * To, and either one may be null.
     */
    private Integer docSizeFrom;
    private Integer docSizeTo;
    private String docType;
    private String docUser;
    /**
     * A single creation date, held apart from the docCreateFrom and docCreateTo range below; all
     * three may be set at once, since nothing here makes them exclusive.
     */
    private Date docCreate;
    private String docContent;
    private Date docCreateFrom;
    private Date docCreateTo;
    /**
     * Numeric type id, kept alongside the String docType and docType2 fields.
     */
    private Integer docTypeId;
    private boolean docUpdated;
    private Integer langId;
    /**
     * The owner name is held whole and also as Pre, Num and Pos parts; setting one form does not
     * update the others.
     */
    private String ownerName;
    private String ownerNamePre;
    private Integer ownerNameNum;
    private String ownerNamePos;
    private String ownerId;
    private Integer docId;
    /**
     * The setters store both maps by reference, so a caller that keeps filling its map after
     * passing it in also changes this filter. The Integer-to-Object shape matches Metadata's
     * metaId and metaValue, and the String-to-String map below matches FreeMetadata's title and
     * value.
     */
    private HashMap<Integer, Object> docMetadataFilters;
    private HashMap<String, String> docFreeMetadataFilters;
    /**
     * Same element type as Document2's permissions collection, and also stored by reference.
     */
    private Collection<DocPermission> docPermissions;

    /**
     * The fields from here on have explicit initial values equal to Java's defaults. The second
     * owner-name group and docType2 mirror the first group and docType but are set independently
     * of them.
     */
    private boolean fromMonitor = false;
    private String ownerName2 = null;
    private String ownerNamePre2 = null;
    private Integer ownerNameNum2 = null;
    private String ownerNamePos2 = null;
    private String docType2 = null;
    private boolean editModeMon = false;
    private Integer folderId = null;
    private boolean showForModal = false;
    private String usrLogin;
    private boolean showMoreInfo = false;

    private boolean ignoreException = false;

    public Integer getEnvId() {
        return envId;
    }

    public void setEnvId(final Integer p_envId) {
        this.envId = p_envId;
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

    public Integer getDocSizeFrom() {
        return docSizeFrom;
    }

    public void setDocSizeFrom(final Integer p_docSizeFrom) {
        this.docSizeFrom = p_docSizeFrom;
    }

    public Integer getDocSizeTo() {
        return docSizeTo;
    }

    public void setDocSizeTo(final Integer p_docSizeTo) {
        this.docSizeTo = p_docSizeTo;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(final String p_docType) {
        this.docType = p_docType;
    }

    public String getDocUser() {
        return docUser;
    }

    public void setDocUser(final String p_docUser) {
        this.docUser = p_docUser;
    }

    public Date getDocCreate() {
        return docCreate;
    }

    public void setDocCreate(final Date p_docCreate) {
        this.docCreate = p_docCreate;
    }

    public String getDocContent() {
        return docContent;
    }

    public void setDocContent(final String p_docContent) {
        this.docContent = p_docContent;
    }

    public Date getDocCreateFrom() {
        return docCreateFrom;
    }

    public void setDocCreateFrom(final Date p_docCreateFrom) {
        this.docCreateFrom = p_docCreateFrom;
    }

    public Date getDocCreateTo() {
        return docCreateTo;
    }

    public void setDocCreateTo(final Date p_docCreateTo) {
        this.docCreateTo = p_docCreateTo;
    }

    public Integer getDocTypeId() {
        return docTypeId;
    }

    public void setDocTypeId(final Integer p_docTypeId) {
        this.docTypeId = p_docTypeId;
    }

    public boolean isDocUpdated() {
        return docUpdated;
    }

    public void setDocUpdated(final boolean p_docUpdated) {
        this.docUpdated = p_docUpdated;
    }

    public Integer getLangId() {
        return langId;
    }

    public void setLangId(final Integer p_langId) {
        this.langId = p_langId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(final String p_ownerName) {
        this.ownerName = p_ownerName;
    }

    public String getOwnerNamePre() {
        return ownerNamePre;
    }

    public void setOwnerNamePre(final String p_ownerNamePre) {
        this.ownerNamePre = p_ownerNamePre;
    }

    public Integer getOwnerNameNum() {
        return ownerNameNum;
    }

    public void setOwnerNameNum(final Integer p_ownerNameNum) {
        this.ownerNameNum = p_ownerNameNum;
    }

    public String getOwnerNamePos() {
        return ownerNamePos;
    }

    public void setOwnerNamePos(final String p_ownernamePos) {
        this.ownerNamePos = p_ownernamePos;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(final String p_ownerId) {
        this.ownerId = p_ownerId;
    }

    public Integer getDocId() {
        return docId;
    }

    public void setDocId(final Integer p_docId) {
        this.docId = p_docId;
    }

    public HashMap<Integer, Object> getDocMetadataFilters() {
        return docMetadataFilters;
    }

    public void setDocMetadataFilters(final HashMap<Integer, Object> p_docMetadataFilters) {
        this.docMetadataFilters = p_docMetadataFilters;
    }

    public HashMap<String, String> getDocFreeMetadataFilters() {
        return docFreeMetadataFilters;
    }

    public void setDocFreeMetadataFilters(final HashMap<String, String> p_docFreeMetadataFilters) {
        this.docFreeMetadataFilters = p_docFreeMetadataFilters;
    }

    public boolean isFromMonitor() {
        return fromMonitor;
    }

    public void setFromMonitor(boolean fromMonitor) {
        this.fromMonitor = fromMonitor;
    }

    public String getOwnerName2() {
        return ownerName2;
    }

    public void setOwnerName2(String ownerName2) {
        this.ownerName2 = ownerName2;
    }

    public String getOwnerNamePre2() {
        return ownerNamePre2;
    }

    public void setOwnerNamePre2(String ownerNamePre2) {
        this.ownerNamePre2 = ownerNamePre2;
    }

    public Integer getOwnerNameNum2() {
        return ownerNameNum2;
    }

    public void setOwnerNameNum2(Integer ownerNameNum2) {
        this.ownerNameNum2 = ownerNameNum2;
    }

    public String getOwnerNamePos2() {
        return ownerNamePos2;
    }

    public void setOwnerNamePos2(String ownerNamePos2) {
        this.ownerNamePos2 = ownerNamePos2;
    }

    public String getDocType2() {
        return docType2;
    }

    public void setDocType2(String docType2) {
        this.docType2 = docType2;
    }

    public boolean isEditModeMon() {
        return editModeMon;
    }

    public void setEditModeMon(boolean editModeMon) {
        this.editModeMon = editModeMon;
    }

    public Integer getFolderId() {
        return folderId;
    }

    public void setFolderId(Integer folderId) {
        this.folderId = folderId;
    }

    public boolean isShowForModal() {
        return showForModal;
    }

    public void setShowForModal(boolean showForModal) {
        this.showForModal = showForModal;
    }

    public String getUsrLogin() {
        return usrLogin;
    }

    public void setUsrLogin(String usrLogin) {
        this.usrLogin = usrLogin;
    }

    public boolean isShowMoreInfo() {
        return showMoreInfo;
    }

    public void setShowMoreInfo(boolean showMoreInfo) {
        this.showMoreInfo = showMoreInfo;
    }

    public Collection<DocPermission> getDocPermissions() {
        return docPermissions;
    }

    public void setDocPermissions(Collection<DocPermission> docPermissions) {
        this.docPermissions = docPermissions;
    }

    public String getKey() {
        // Built exactly like Document2.getKey with the shared separator: envId 3 and docId 42 give
        // "3_42" in both, and a null id prints as "null".
        return envId + Document2.KEY_SEPARATOR + docId;
    }

    public boolean isIgnoreException() {
        return ignoreException;
    }

    public void setIgnoreException(boolean ignoreException) {
        this.ignoreException = ignoreException;
    }

}
