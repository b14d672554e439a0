/*
 * Represents one document, joining the generated fields with in-memory state for permissions,
 * versions, lock, owner, metadata, temporary file paths and sync bookkeeping. The allow-all value
 * drives the derived userPermission, which canRead, canModify and getReqString then read. Because
 * of this, a later setDocAllowAll call overrides an earlier setUserPermission. Flags are a string
 * of '0'/'1' characters, written by setFlagValue and read by getFlagValue. Download links encrypt
 * user, document and environment ids into a token, and the document id is read back by splitting
 * the decrypted text.
 */
package com.talvalor.vo;

import biz.lanrevik.apia.utils.AES;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.gen.AbstractDocumentVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class DocumentVo extends AbstractDocumentVo {

    private static final long serialVersionUID = -8314853762467449731L;
    
    /**
     * Document status codes held in docStatus.
     */
    public static final String DOC_STATUS_TEMP  = "T";
    public static final String DOC_STATUS_LOCKED = "L";
    public static final String DOC_STATUS_UNLOCKED = "U";
    
    /**
     * Codes for the kind of object a document belongs to; processDocType turns each into a label
     * key.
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
    public static final String DOC_TYPE_NOT_ASSIGNED = "NA";

    /**
     * Flag position for use with getFlagValue and setFlagValue.
     */
    public static final Integer FLAG_DOCUMENT_ASSOCIATED = 0;

    /**
     * webTmpFilePath caches the path relative to temporary storage, derived from tmpFilePath by
     * getWebTmpFilePath; webDavTmpFilePath is only set and read.
     */
    private String webTmpFilePath;
    private String webDavTmpFilePath;
    private String tmpFilePath;
    private String docStatus;
    /**
     * Permission code such as "R", "M" or "-". It is derived from allow-all in setDocAllowAll
     * unless set directly afterwards.
     */
    private String userPermission;
    private java.util.Collection<DocPermissionVo> docPermissions;
    
    private java.util.Collection<DocVersionVo> docVersions;
    private DocLockVo docLock;
    
    private boolean newVersion;
    private String docType;
    private String ownerName;
    private String ownerNamePre;
    private Integer ownerNameNum;
    private Integer ownerId;
    private String ownerNamePos;
    private boolean lockedByUser;    
    private String envName;
    private Collection<DocMetadataVo> docMetadata = null;
    private Collection<DocFreeMetadataVo> docFreeMetadata;
    private BasicVo ownerObject;
    
    private boolean recentlyRelated;
    private Integer langGroup;
    private boolean reusingDocument = false;

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	/**
     *  Used to know if this document has been inserted directly to DB, or viceversa
     */
    private boolean insertedInDB;
    private Integer tmpDocId;
    private String tmpUser;
    private boolean docInserted;
    private String hashData;
    private boolean markedToSign;
    private Date createDate;
    private boolean transDirty;

	
    public DocumentVo() {
        System.out.println();
    }

    public DocumentVo(Integer docId) {
        setDocId(docId);
    }

    
    public void setNewVersion(boolean newV) {
        this.newVersion = newV;
    }
    
    public boolean isNewVersion() {
        return newVersion;
    }
    
    public String getReqString(){
    	// Builds a query fragment: document 5, readable, gives "docId=5&canRead=true". A null id
    	// yields "docId=null".
    	return "docId=" + this.getDocId() + "&canRead=" + (canRead() ? "true" : "false");
    }
    
    @Override
    public void setEntitySyncType(int entitySyncType) {
        // Type 1 marks the document as loaded and sets insertedInDB; any other type leaves that
        // field as it was rather than clearing it.
        super.setEntitySyncType(entitySyncType);
        // 1: loaded from the database
        if (1 == entitySyncType) {
            insertedInDB = true;
        }
    }
    
    public String getTmpFilePath() {
        return tmpFilePath;
    }

    public void setTmpFilePath(String tmpFilePath) {
        this.tmpFilePath = tmpFilePath;
    }
    
    public String getDocStatus() {
        return docStatus;
    }
    
    public void setDocStatus(String docStatus) {
        this.docStatus = docStatus;
    }
    
    public java.util.Collection<DocPermissionVo> getDocPermissions() {
        return docPermissions;
    }
    
    public void setDocPermissions(Collection<DocPermissionVo> docPermissions) {
        this.docPermissions = docPermissions;
    }
    
    public String getUserPermission() {
        return userPermission;
    }

    public boolean canRead() {
        // Readable when the derived permission is non-empty and not "-", or when allow-all is "R".
        // An allow-all of "M" grants read through the "M" that setDocAllowAll copies into
        // userPermission.
        return (StringUtil.notEmpty(userPermission) && !DocPermissionVo.DOC_PER_TYPE_NONE.equals(userPermission))
        		|| DocPermissionVo.DOC_PER_TYPE_READ.equals(getDocAllowAll());
    }
    
    public boolean canModify() {
        // Only "M" grants modify, from either userPermission or allow-all; "R" never does.
        return (StringUtil.notEmpty(userPermission) && DocPermissionVo.DOC_PER_TYPE_MODIFY.equals(userPermission))
				|| DocPermissionVo.DOC_PER_TYPE_MODIFY.equals(getDocAllowAll());
    }
    
    @Override
    public void setDocAllowAllCmp(String docAllowAll) {
    	// Sync type 3 is marked only on a real change. "R" to "R" leaves it alone, while "R" to
    	// "M" or "R" to null marks it. Null to null does nothing, not even the set.
    	if (this.getDocAllowAll() != null) {
    		String oldAllowAll = this.getDocAllowAll();
    		this.setDocAllowAll(docAllowAll);
    		if (!oldAllowAll.equals(docAllowAll)) {
    			// 3: changed from the GUI
    			setEntitySyncType(3);
    		}	
    	} else if (docAllowAll != null) {
    		this.setDocAllowAll(docAllowAll);
    		setEntitySyncType(3);
    	}
    }
    
    public void add(DocPermissionVo perm){
    	// The list is created lazily, so getDocPermissions stays null until the first add.
    	if (docPermissions == null){
    		docPermissions = new ArrayList<DocPermissionVo>(1);
    	}
    	docPermissions.add(perm);
    }
    
    @Override
    public void setDocAllowAll(String docAllowAll) {
    	// Derives userPermission from the allow-all code. "M" and "R" are copied over; any other
    	// non-null code gives an empty string, which canRead treats as no access; null gives null.
    	// This replaces whatever setUserPermission stored earlier.
    	if (docAllowAll != null) {
    		if (DocPermissionVo.DOC_PER_TYPE_MODIFY.equals(docAllowAll)) {
    			userPermission = DocPermissionVo.DOC_PER_TYPE_MODIFY;
    		} else if (DocPermissionVo.DOC_PER_TYPE_READ.equals(docAllowAll)) {
    			userPermission = DocPermissionVo.DOC_PER_TYPE_READ;
    		} else {
    			userPermission = "";
    		}	
    	} else {
    		userPermission = null;
    	}
    	super.setDocAllowAll(docAllowAll);
    }
    
    public void setUserPermission(String userPermission) {
        this.userPermission = userPermission;
    }
    
    public void clearUserPermission() {
        // Back to null, so canRead and canModify then depend only on allow-all.
        this.userPermission = null;
    }

    public DocLockVo getDocLock() {
        return docLock;
    }
    
    public void setDocLock(DocLockVo docLock) {
        this.docLock = docLock;
    }
    
    public java.util.Collection<DocVersionVo> getDocVersions() {
        return docVersions;
    }
    
    
    public void setDocVersions(Collection<DocVersionVo> docVersions) {
        this.docVersions = docVersions;
    }
    
    public String getEnvName() {
        return envName;
    }
    
    public void setEnvName(String envName) {
        this.envName = envName;
    }
    
    public String getDocType() {
        return docType;
    }
    
    public void setDocType(String docType) {
        this.docType = docType;
    }
    
    public String getOwnerNamePos() {
        return ownerNamePos;
    }
    
    public void setOwnerNamePos(String ownerNamePos) {
        this.ownerNamePos = ownerNamePos;        
    }
    
    public String getOwnerName() {
        return ownerName;
    }
    
    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }
    
    public Integer getOwnerNameNum() {
        return ownerNameNum;
    }
    
    public void setOwnerNameNum(Integer ownerNameNum) {
        this.ownerNameNum = ownerNameNum;
    }
    
    public Integer getOwnerId() {
        return ownerId;
    }
    
    public void setOwnerId(Integer ownerId) {
        this.ownerId = ownerId;
    }
    
    public String getOwnerNamePre() {
        return ownerNamePre;
    }
    
    public void setOwnerNamePre(String ownerNamePre) {
        this.ownerNamePre = ownerNamePre;        
    }
    
    public BasicVo getOwnerObject() {
        return ownerObject;
    }
    
    public void setOwnerObject(BasicVo ownerObject) {
        this.ownerObject = ownerObject;
    }
   
    public boolean isInsertedInDB() {
        return insertedInDB;
    }

    public void setInsertedInDB(boolean insertedInDB) {
        this.insertedInDB = insertedInDB;
    }

    public boolean isLockedByUser() {
        return lockedByUser;
    }
    
    public void setLockedByUser(boolean locked) {
        this.lockedByUser = locked;
    }    
    
    @Override
    public String toString() {
        // A missing part prints as null, for example "null - report".
        return getEnvName() + " - " + getDocName();
    }

    public Integer getTmpDocId() {
        return tmpDocId;
    }

    public void setTmpDocId(Integer tmpDocId) {
        this.tmpDocId = tmpDocId;
    }

    public String getTmpUser() {
        return tmpUser;
    }

    public void setTmpUser(String tmpUsr) {
        this.tmpUser = tmpUsr;
    }

    public boolean isDocInserted() {
        return docInserted;
    }

    public void setDocInserted(boolean docInserted) {
        this.docInserted = docInserted;
    }
    
    public String getHashData() {
        return hashData;
    }

    public void setHashData(String hashData) {
        this.hashData = hashData;
    }

    public boolean isMarkedToSign() {
        return markedToSign;
    }

    public void setMarkedToSign(boolean signed) {
        this.markedToSign = signed;
    }

    @Override
	public String getLblDeps() {
        return "sbtDepDoc";
    }
    
    public static String processDocType(String dType) {
        // Unknown or null codes keep the empty key. Attribute and attribute-lock codes share one
        // label. The label is looked up for the user data bound to the current thread.
        String labelName = "";
        if (DOC_TYPE_TASK.equals(dType)) {
            labelName = "lblTask";
        } else if (DOC_TYPE_PROCESS.equals(dType)) {
            labelName = "lblPro";
        } else if (DOC_TYPE_PROCESS_INST.equals(dType)) {
            labelName = "lblProInst";
        } else if (DOC_TYPE_BUS_ENT.equals(dType)) {
            labelName = "lblBusEnt";
        } else if (DOC_TYPE_BUS_ENT_INST.equals(dType)) {
            labelName = "lblBusEntInst";
        } else if (DOC_TYPE_FORM.equals(dType)) {
            labelName = "lblForm";
        } else if (DOC_TYPE_BUS_ENT_INST_ATTRIBUTE.equals(dType) || DOC_TYPE_BUS_ENT_INST_ATTRIBUTE_LOCK.equals(dType)) {
            labelName = "lblBusEntInstAtt";
        } else if (DOC_TYPE_ENVIRONMENT.equals(dType)) {
            labelName = "lblAmb";
		} else if (DOC_TYPE_PRO_INST_ATTRIBUTE.equals(dType) || DOC_TYPE_PRO_INST_ATTRIBUTE_LOCK.equals(dType)) {
			labelName = "lblProInstAtt";
		} else if (DOC_TYPE_NOT_ASSIGNED.equals(dType)) {
			labelName = "lblNoAssgn";
		}
        
        return LabelManager.getName(ThreadData.getUserData(), labelName);
    }
    
    public Collection<DocMetadataVo> getDocMetadata(){
    	return docMetadata;
    }
    
	public Collection<DocFreeMetadataVo> getDocFreeMetadata() {
		return docFreeMetadata;
	}

    public void setDocMetadata(Collection<DocMetadataVo> docMetadata){
    	this.docMetadata = docMetadata;
    }
    
    public void addDocMetadata(DocMetadataVo dmMetadata) {
    	// A null or empty collection is replaced by a new list, so an empty collection passed to
    	// setDocMetadata is no longer shared. An item already contained, judged by its equals, is
    	// skipped.
    	if (CollectionUtil.isEmpty(docMetadata)) {
    		docMetadata = new ArrayList<DocMetadataVo>();
    	}
    	if (!this.docMetadata.contains(dmMetadata)) {
    		docMetadata.add(dmMetadata);
    	}
    	
    }

    public void setDocFreeMetadata(Collection<DocFreeMetadataVo> docFreeMetadata) {
    	this.docFreeMetadata = docFreeMetadata;
    }
    
    public String getWebTmpFilePath(UserData ud) throws DogmaException {
        // Computed once and cached. When no temporary path is known, the document is loaded
        // through DocumentService for the user's environment and its path is copied here. The
        // storage root plus one separator is then stripped, which assumes the path starts with
        // Configuration.TMP_FILE_STORAGE. For example, root "/data/tmp" and path
        // "/data/tmp/a/b.pdf" give "a/b.pdf".
        if (webTmpFilePath == null || "".equals(webTmpFilePath)) {
            if (tmpFilePath == null || "".equals(tmpFilePath)) {
                tmpFilePath = DocumentService.getInstance().loadDocument(ud.getEnvironmentId(), getDocId(), ud).getTmpFilePath();
            }
            // path relative to the temporary file storage
            webTmpFilePath = tmpFilePath.substring(Configuration.TMP_FILE_STORAGE.length() + 1);
        }
        return webTmpFilePath;
    }

    public Integer getLangGroup() {
        return langGroup;
    }

    public void setLangGroup(Integer langGroup) {
        this.langGroup = langGroup;
    }

	public boolean isTransDirty() {
		return transDirty;
	}

	public void setTransDirty(boolean transDirty) {
		this.transDirty = transDirty;
	}

    public String getWebDavTmpFilePath() {
        return webDavTmpFilePath;
    }

    public void setWebDavTmpFilePath(String webDavTmpFilePath) {
        this.webDavTmpFilePath = webDavTmpFilePath;
    }
    
    public DocVersionVo getCurrentDocVersion(){
    	// Treats the last element of docVersions as the current version; returns null when the
    	// collection is null or empty.
    	if(CollectionUtil.notEmpty(docVersions)){
    		int i = docVersions.size() - 1;
    		return ((ArrayList<DocVersionVo>)docVersions).get(i);
    	}else{
        	return null;
    	}
    }
    
	public boolean isReusingDocument() {
		return reusingDocument;
	}

	public void setReusingDocument(boolean reusingDocument) {
		this.reusingDocument = reusingDocument;
	}
	
	public boolean getFlagValue(int idx) {
		return readFlagBit(getDocFlags(), idx);
	}
	
	/**
	 * Set flag 
	 * @param idx Must be starting to 0 and increase every new flag. Please keep integrity.
	 */
	public void setFlagValue(int idx, boolean value){
		// Rewrites the whole flag string, padding with zeros when idx lies past its end.
		setDocFlags(writeFlagBit(getDocFlags(), idx, value));
	}
	
    private boolean readFlagBit(String flags, int idx) {
    	// A null string, and any position past its end, reads as false; only the character '1'
    	// reads as true.
    	if ((flags == null) || (flags.length() < idx + 1)) return false;
    	
    	return flags.charAt(idx) == '1';
    }
    
    private String writeFlagBit(String flags, int idx, boolean value) {
    	String newValue = (value) ? "1" : "0";
    	
    	// A null string becomes idx+1 zeros: idx 2 gives "000", which becomes "001" when set true.
    	if (flags == null) {
    		StringBuffer zeros = new StringBuffer();
    		for(int i=0; i<=idx; i++){
    			zeros.append("0");
    		}
    		flags = zeros.toString();
    	}else{
        	// Pads only to length idx, so the new character is appended: "1" with idx 3 set true
        	// becomes "100" and then "1001".
        	for(;flags.length() < idx;)
        		flags = flags+"0";
    	}
    		
    	// Splices the new character in at idx and keeps the tail after it when one exists: "10110"
    	// with idx 1 set true gives "11110".
    	flags = flags.substring(0, idx) + newValue + 
        		((idx >= flags.length()) ? "" : 
        				flags.substring(idx+1));
    	
    	return flags;
    }

    
    /**
     * Returns a link to download this document.
     * 
     * @return Url to download current document
     */
    public String getURLForDownload(){
    	return getURLForDownload(getEnvId(), getDocId());
    }
    
    public static String getURLForDownload(Integer envId, Integer docId){
        // The token always names user id 0 and user "guest". Its plain form for document 42 in
        // environment 3 is "0-guest-42-3".
        int userId = 0;
        String usr = "guest";
        String value = userId + "-" + usr + "-" + docId + "-" + envId;
        String encUrl = AES.encrypt(value, "APIA", "<AES_SECRET>", "<AES_SECRET>");
    	// A slash is appended to the external base URL only if missing; "shortUrl/doc/", the
    	// environment id and the encrypted token then follow.
    	String apiaUrl = Parameters.EXTERNAL_URL + (Parameters.EXTERNAL_URL.endsWith("/") ? "" : "/") + "shortUrl/";
        apiaUrl += "doc/";
        apiaUrl += envId + "/";
        apiaUrl += encUrl;
        
        return apiaUrl;
    }
    
    public static Integer getDocIdByURLForDownload(String encUrl) {
        // Decrypts the token taken from the link and reads the third dash-separated field:
        // "0-guest-42-3" gives 42. A non-numeric field makes Integer.valueOf throw
        // NumberFormatException.
        String data  = AES.decrypt(com.st.util.StringUtil.getEncriptedDocIdFromUrl(encUrl), "APIA", "<AES_SECRET>", "<AES_SECRET>");
        return Integer.valueOf(data.split("-")[2]);
    }
    
	public boolean isRecentlyRelated() {
		return recentlyRelated;
	}

	public void setRecentlyRelated(boolean recentlyRelated) {
		this.recentlyRelated = recentlyRelated;
	}

    
}
