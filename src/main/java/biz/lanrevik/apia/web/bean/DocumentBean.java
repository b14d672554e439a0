/*
 * Backs the document dialogs of a web UI. It turns multipart uploads, whether single files or
 * dropped batches, into DocumentVo objects with permissions and metadata, checks their extensions
 * and sizes, and hands them to the owning IDocumentBean or, in editor mode, saves them directly,
 * answering in Ajax XML. It also serves document details, locks, downloads, WebDAV paths, doc type
 * rules, metadata and folder trees. Fields carry state between requests: uploadFiles relies on
 * docType and createMode left by uploadStart, and uploadStatus delivers its result.
 * saveDroppedFiles, processDroppedFiles and confirmDropModal run in that order, sharing the path,
 * size and temporary-id maps.
 */
package biz.lanrevik.apia.web.bean;

import biz.lanrevik.apia.utils.AES;
import biz.lanrevik.apia.vo.comparators.CmpDocTypeVoComparator;
import biz.lanrevik.apia.web.bean.execution.EntInstanceBean;
import biz.lanrevik.apia.web.bean.execution.ExecutionBean;
import biz.lanrevik.apia.web.bean.execution.FormBean;
import biz.lanrevik.apia.web.bean.execution.ProInstanceBean;
import biz.lanrevik.apia.web.bean.monitor.MonitorDocumentBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.http.upload.HttpServletRequestFile;
import biz.lanrevik.sdk.http.upload.HttpServletRequestFileException;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.business.DocumentValidatorFactory;
import com.talvalor.controller.ThreadData;
import com.talvalor.document.DocumentException;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.DocFolderVo;
import com.talvalor.vo.DocFreeMetadataVo;
import com.talvalor.vo.DocLockVo;
import com.talvalor.vo.DocMetadataVo;
import com.talvalor.vo.DocPermissionVo;
import com.talvalor.vo.DocTypeMetadataVo;
import com.talvalor.vo.DocTypePermittedVo;
import com.talvalor.vo.DocTypeVo;
import com.talvalor.vo.DocVersionVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.TranslationVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.filter.FoldersFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.rc.retroweaver.runtime.Arrays;
import com.st.util.ApiaTranslator;
import com.st.util.DateUtil;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;
import com.st.util.translator.TranslationManager;
import com.lorvalio.WebDavInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang.ArrayUtils;

/**
 * One instance serves one owning IDocumentBean. Its instance fields keep the current document, its
 * type and the drop bookkeeping from one request to the next, so methods read values an earlier
 * call left behind rather than starting fresh.
 */
public class DocumentBean extends BasicBean implements IUploadBean {

    private static final long serialVersionUID = 2423330499056783576L;
    
    /**
     * Request parameter carrying the document id. Callers send it either as a plain integer or
     * encrypted with the user's token id. Most readers first try Integer.valueOf and fall back to
     * AES.decrypt when parsing fails, so both forms resolve to the same id.
     */
    public static final String PARAM_DOC_ID = "docId";

    private static final String PARAM_DOC_FILE = "docFile";
    private static final String PARAM_DOC_DESC = "docDesc";
    private static final String PARAM_DOC_ALLOW_ALL_TYPE = "docAllowAllType";
    private static final String PARAM_DOC_USER_ID = "docUserId";
    private static final String PARAM_DOC_USR_LOGIN = "docUsrLogin";
    private static final String PARAM_DOC_POOL_ID = "docPoolId";
    private static final String PARAM_DOC_POOL_NAME = "docPoolName";
    /**
     * Prefix of per-entry boolean parameters. The pool id or user login is appended, for example
     * docPermType12 for pool 12. A true value yields permission type M, and anything else yields
     * R.
     */
    private static final String PARAM_DOC_PERM_TYPE = "docPermType";

    private static final String PARAM_ALLOW_SIGN = "allowSign";
    private static final String PARAM_ALLOW_LOCK = "allowLock";
    private static final String PARAM_ALLOW_MULTIPLE = "allowMultiple";
    private static final String PARAM_READ_ONLY = "readOnly";

    /**
     * When true, the doc types offered are narrowed to those registered as permitted for the
     * object named by the next two parameters. If that object has no permitted entries, no
     * narrowing happens.
     */
    private static final String PARAM_USE_DOC_TYPE_PERMITTED = "useDocTypePermitted";
    private static final String PARAM_DOC_TYPE_PERMITTED_OBJ_TYPE = "docTypePermittedObjType";
    private static final String PARAM_DOC_TYPE_PERMITTED_OBJ_ID = "docTypePermittedObjId";

    // Functions
    private static final String FNC_DOCUMENT_LOAD_INFORMATION = "fncDocumentLoadInformation";
    /**
     * Names of client-side functions that the Ajax replies ask the browser to run. The remove
     * function is public so other beans can refer to it.
     */
    private static final String FNC_DOCUMENT_PROCESS_UPLOAD = "fncDocumentProcessUpload";
    private static final String FNC_DOCUMENT_LOAD_ALL = "fncDocumentLoadAll";
    public static final String AjAX_FUNCTION_REMOVE_DOCUMENT = "fncDocumentRemove";
    private static final String FNC_DOCUMENT_SHOW_MSG_NO_DOC_TYPES = "fncDocumentShowMsgNoDocTypes";

    // Attributes
    private static final String LIST_SEPARATOR = ",";

    /**
     * Element and property names for the folder tree XML built by loadFolderStructure.
     */
    private static String directoryTag = "directory";
    private static String folderTag = "folder";
    private static String nameTag = "name";
    private static String parentTag = "parent";
    private static String descTag = "desc";
    private static String userTag = "user";
    private static String usrCanModTag = "usrCanMod";
    private static String poolTag = "pool";
    private static String poolCanModTag = "poolCanMod";
    private static String allEditTag = "allEdit";
    private static String idTag = "id";
    private static String levelTag = "level";
    private static String dateTag = "date";
    private static String actionTag = "action";
    private static String createTag = "create";
    private static String editTag = "edit";
    private static String cloneTag = "clone";

    /**
     * Owning bean that supplies the existing documents and accepts processed uploads. Several
     * methods also branch on its concrete type: ExecutionBean, FormBean, EntInstanceBean,
     * ProInstanceBean or MonitorDocumentBean.
     */
    private IDocumentBean bean;
    /**
     * Value of the docFile parameter after a single-file upload, which prepareDocument uses as the
     * temporary file path. uploadStatus uses its emptiness to choose between replying for the
     * single document or for pendingDocuments. saveDroppedFiles clears it.
     */
    private String docFileName;
    /**
     * Document being created or edited. uploadStart and saveDroppedFiles load it from the owning
     * bean, and prepareDocument overwrites it with the document it builds. confirmDropModal nulls
     * it before each file when several files were dropped.
     */
    private DocumentVo document;
    /**
     * True when no existing document was found for the requested id. prepareDocument then builds a
     * new DocumentVo and skips the same-filename check.
     */
    private boolean createMode;
    /**
     * Doc type in force for the current dialog. It feeds the upload size limit, validateFile, the
     * type id stamped on prepared documents, the metadata definitions and the reply labels. Most
     * entry points that read a docTypeId or cmbDocType parameter replace it.
     */
    private DocTypeVo docType;

    /**
     * Doc type filter settings read from the request by uploadStart, processDroppedFiles and
     * getDocTypeInformation. The object type and id are nulled when filtering is off, except in
     * getDocTypeInformation, which only assigns them when filtering is on.
     */
    private boolean usingDocTypePermitted;
    private String docTypePermittedObjType;
    private Integer docTypePermittedObjId;

    /**
     * Comma-separated extension lists from preferences, set through the setters. validateFile and
     * saveDroppedFiles compare file names against them. getDocTypeInformation replaces a null list
     * with an empty string before splitting it.
     */
    private String prmtAllowedExtensions;
    private String prmtProhibitedExtensions;

    /**
     * For each element id, holds a map from temporary file path to size in bytes, so size limits
     * can be checked per element. saveDroppedFiles fills it. It is created with the bean and is
     * only added to, never reset, anywhere in this class.
     */
    private HashMap<String, HashMap<String, Long>> uploadedFilesByElem = new HashMap<>();
    /**
     * When false, buildUploadResponse does not report an oversized file as notAllowedFile.
     * associateExistingFile updates it only when the request carries an uploadDocument parameter.
     */
    private boolean uploadDocument = true;

    /**
     * Maps the temporary path to the size of each file accepted by the last saveDroppedFiles call.
     * processDroppedFiles turns it into the list shown in the drop dialog and treats an empty map
     * as nothing to show.
     */
    private HashMap<String, Long> fileSizesByPath = new HashMap<>();

    /**
     * Temporary paths that have already received a temporary id. processDroppedFiles checks it so
     * the same file does not get a second id.
     */
    private Collection<String> processedFilePaths = new ArrayList<>();
    /**
     * Documents awaiting a reply after a drop. uploadFiles sets it to null and saveDroppedFiles to
     * an empty list. uploadStatus passes it to buildUploadResponse only when docFileName is empty.
     */
    private Collection<DocumentVo> pendingDocuments = new ArrayList<>();
    private HashMap<String, Long> droppedFileSizes = new HashMap<>();
    /**
     * Maps the temporary id shown to the browser to the full temporary path. confirmDropModal
     * walks it to build one document for each file the user accepted.
     */
    private HashMap<Integer, String> tmpIdToFilePath = new HashMap<Integer, String>();
    /**
     * Set on each drop from the fromFormElem parameter. When true, existing documents are not
     * checked for duplicate names, the temporary maps are reset, and processDroppedFiles marks its
     * reply as being for a form.
     */
    private boolean fromFormElem = false;
    /**
     * Copied from a MonitorDocumentBean at construction. In editor mode, documents are saved
     * directly through DocumentService instead of being passed to the owning bean's
     * processDocument, and uploadStart loads documents from the service.
     */
    private boolean editorMode = false;
    private boolean dropModalOpen = false;
    /**
     * Set on each drop from the frmOut parameter. When true, uploadStart keeps the temporary maps
     * and counter instead of resetting them, and processDroppedFiles includes the selectable doc
     * types and their metadata fields.
     */
    private boolean formOutMode = false;
    /**
     * Next temporary id to give a dropped file. It starts at 0 and is reset together with
     * tmpIdToFilePath and processedFilePaths.
     */
    private Integer nextTmpId = 0;
    /**
     * Escaped message naming dropped files whose names match existing documents. It is cleared at
     * the start of saveDroppedFiles and added to a reply only when delayForDrop is set.
     */
    String dropLastMessage = null;

    /**
     * Documents reworked by associateExistingFile, keyed by document id, so getDocumentVo and
     * reloadMetadata can show the values the user entered instead of reloading the stored ones.
     */
    private HashMap<Integer, DocumentVo> editedDocuments = new HashMap<Integer, DocumentVo>();

    /**
     * Editor mode is copied once here, so it reflects the monitor bean's setting at construction
     * time only.
     */
    public DocumentBean(IDocumentBean bean) {
        this.bean = bean;
        if (bean instanceof MonitorDocumentBean) {
            MonitorDocumentBean monitorBean = (MonitorDocumentBean) bean;
            this.editorMode = monitorBean.isEditorMode();
        }
    }

    /**
     * Entry point for the upload dialog. Passing allTypes as false limits the types offered to the
     * enabled ones that the facade returns for that flag.
     */
    @Override
    public BaseXml uploadStart(HttpServletRequestResponse response) {
        return uploadStart(response, false);
    }

    // Upload and validate submited document.
    @Override
    public void uploadFiles(HttpServletRequestResponse response) {
        // Reads the multipart upload into a temporary file and builds the document from it through
        // prepareDocument, leaving the result in document for uploadStatus to deliver. It depends
        // on docType and createMode as set by an earlier uploadStart. Failures are recorded as
        // messages and reported to the upload listener rather than thrown.
        UserData userData = getUserData(response);
        // The limit is the doc type's own maximum when one is set, otherwise the service-wide
        // maximum. The same value is passed to processFileException, so its message matches the
        // limit that was applied.
        Integer fileMaxSize = docType != null && docType.getDocTypeMaxSize() != null ? docType.getDocTypeMaxSize() : DocumentService.getInstance().getMaxFileSize();
        // Cleared so that uploadStatus, when replying for this single upload, cannot pick up
        // documents left over from an earlier drop.
        pendingDocuments = null;

        try {
            String[] metadata = null;
            String[] freeMetadata = null;
            Integer langId = null;
            Integer langGroup = null;
            Integer folderId = null;
            Date docExpDate = null;
            boolean incompleteRequest = false;

            // Check if the metadata parameters of the form were already loaded.
            if (parameterExist(response, "txtMetadata")) {
                metadata = StringUtil.split(getParameterAsString(response, "txtMetadata"), ";");
                freeMetadata = StringUtil.split(getParameterAsString(response, "txtFreeMetadata"), ";");
                langId = getParameterAsInteger(response, "txtLangId");
                langGroup = getParameterAsInteger(response, "txtLangGroup");
                folderId = getParameterAsInteger(response, "docFolder");
                docExpDate = getParameterAsDate(response, "docExpDate");
                incompleteRequest = true;
            }

            // Wrapping the request and installing it on the response makes every later
            // getParameter call read the multipart fields. The size limit and validator must be
            // set before startUploadOfFiles, which stores the files under the temporary storage
            // directory and reports progress to the sysListener listener.
            HttpServletRequestFile request = new HttpServletRequestFile(response.getRequest(), Configuration.TMP_FILE_STORAGE, "sysListener");
            request.setCharacterEncoding(Configuration.APP_ENCODING);
            response.setRequest(request);
            request.setMaxSizeSupported(fileMaxSize.intValue());
            request.setValidation(new DocumentValidatorFactory().getDocumentValidatorInstance());
            request.startUploadOfFiles();

            if (!incompleteRequest) {
                metadata = StringUtil.split(getParameterAsString(response, "txtMetadata"), ";");
                freeMetadata = StringUtil.split(getParameterAsString(response, "txtFreeMetadata"), ";");
                langId = getParameterAsInteger(response, "txtLangId");
                langGroup = getParameterAsInteger(response, "txtLangGroup");
                folderId = getParameterAsInteger(response, "docFolder");
                docExpDate = getParameterAsDate(response, "docExpDate");
            }

            Integer docId = null;
            // Uses the same dual id format as elsewhere: a plain integer is used as is, and a
            // value that fails to parse is decrypted with the user's token id. When an id is
            // present, the stored document replaces the field, so prepareDocument edits it instead
            // of creating a new one.
            if (biz.lanrevik.sdk.util.StringUtil.notEmpty(getParameterAsString(response, PARAM_DOC_ID, false))) {
                try {
                    docId = Integer.valueOf(getParameterAsString(response, PARAM_DOC_ID, false));
                } catch (NumberFormatException e) {
                    docId = Integer.valueOf(AES.decrypt(getParameterAsString(response, PARAM_DOC_ID, false), userData.getTokenId()));
                }
                document = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), docId, userData);
            }

            // After the upload, the value of the file field's parameter becomes the temporary file
            // path, while request.getFileName supplies the name the document will carry.
            docFileName = getParameterAsString(response, PARAM_DOC_FILE);
            prepareDocument(response, userData, request.getFileName(PARAM_DOC_FILE), docFileName, metadata, freeMetadata, folderId, docExpDate, langId, langGroup);
            // The folder, expiry date and associated flag are applied again to the result, which
            // prepareDocument has already stored in document.
            document.setFolderId(folderId);
            document.setFlagValue(DocumentVo.FLAG_DOCUMENT_ASSOCIATED, true);
            document.setDocExpDate(docExpDate);

            // Traduccion
            document.setLangId(langId);
            // Without a language group, a random group between 0 and 9,999,999 is assigned so the
            // document is never left without one.
            if (langGroup != null) {
                document.setLangGroup(langGroup);
            } else {
                Random rand = new Random();
                document.setLangGroup(rand.nextInt(10000000) + 0);
            }
            // Marks the listener's upload as finished, which is the state uploadStatus waits for
            // before building the reply.
            BasicUploadBean.fileUploadEnded(response);
        } catch (HttpServletRequestFileException e) {
            // processFileException handles upload failures such as an oversized file. Only when it
            // returns true is the exception also recorded as a message.
            if (BasicUploadBean.processFileException(response, e, fileMaxSize)) {
                processException(response, e);
            }
        } catch (Exception e) {
            // Any other failure is recorded as a message and the listener is marked as failed.
            processException(response, e);
            BasicUploadBean.fileUploadError(response);
        }
    }

    /**
     * Turns request fields into a DocumentVo ready to save. It reuses the document field when that
     * has a saved id. Otherwise, in create mode or without a document, it creates a new one when a
     * file is given, or reloads the stored document from the encrypted id when both names are
     * empty. It then sets dates, description, doc type, permissions and metadata, stores the
     * result in document and returns it. It throws msgDocDiffFilename when editing and the
     * uploaded name differs.
     */
    private DocumentVo prepareDocument(HttpServletRequestResponse response, UserData userData, String docName, String docFileName, String[] metadata, String[] freeMetadata, Integer folderId, Date docExpDate, Integer langId, Integer langGroup) throws DogmaException {
        String description = getParameterAsString(response, PARAM_DOC_DESC);
        String allowAll = getParameterAsString(response, PARAM_DOC_ALLOW_ALL_TYPE);

        Integer[] permPoolIds = getParameterAsArrayInt(response, PARAM_DOC_POOL_ID);
        String[] permPoolNames = getParameterAsArray(response, PARAM_DOC_POOL_NAME);

        String[] permUserIds = getParameterAsArray(response, PARAM_DOC_USER_ID);
        String[] permUserLogins = getParameterAsArray(response, PARAM_DOC_USR_LOGIN);

        DocumentVo doc = null;

        // Only a document that already has an id counts as existing; the empty DocumentVo that
        // uploadStart creates in create mode does not.
        if (document != null && document.getDocId() != null) {
            doc = document;
        }
        // Both names are empty when an existing file is being reassociated, as
        // associateExistingFile does by passing nulls. In that case no file data is touched and
        // the stored document is reloaded instead.
        boolean isEmptyFile = biz.lanrevik.sdk.util.StringUtil.isEmpty(docName) && biz.lanrevik.sdk.util.StringUtil.isEmpty(docFileName);
        // When editing an existing document outside create mode, this block is skipped. The reused
        // document then keeps its id and name, and its other values are overwritten below.
        if (createMode || doc == null) {
            if (!isEmptyFile) {
                if (doc == null) {
                    doc = new DocumentVo();
                }
                doc.setEntitySyncType(BasicVo.INSERT);
                // Traduccion
                doc.setLangId(langId);
                if (langGroup != null) {
                    doc.setLangGroup(langGroup);
                } else {
                    Random rand = new Random();
                    doc.setLangGroup(rand.nextInt(10000000) + 0);
                }
                doc.setDocName(docName);
            } else {
                // In this branch the id parameter is taken as encrypted, with no plain-integer
                // attempt. Metadata is dropped from the reloaded copy because it is rebuilt from
                // the request further down.
                Integer docId = Integer.valueOf(AES.decrypt(getParameterAsString(response, PARAM_DOC_ID, false), userData.getTokenId()));
                doc = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), docId, userData);
                doc.setDocFreeMetadata(null);
                doc.setDocMetadata(null);
                doc.setEntitySyncType(2);
                // Traduccion
                doc.setLangId(langId);
                if (langGroup != null) {
                    doc.setLangGroup(langGroup);
                } else {
                    Random rand = new Random();
                    doc.setLangGroup(rand.nextInt(10000000) + 0);
                }
            }
        }

        if (!isEmptyFile) {
            doc.setDocPath("PATH");
            doc.setTmpFilePath(docFileName);
            if (biz.lanrevik.sdk.util.StringUtil.notEmpty(docFileName)) {
                // File.length returns 0 for a missing file, so an unreadable path yields size 0
                // rather than an exception.
                doc.setDocSize(new File(docFileName).length());
            }
            doc.setNewVersion(true);
            // Existing permissions are cleared here and replaced further down by those sent in the
            // request.
            doc.clearUserPermission();
            doc.setDocPermissions(null);
            doc.setEnvId(userData.getEnvironmentId());
            doc.setNewVersion(true);

            // Editing keeps the original file name. For example, replacing report.pdf with
            // report2.pdf raises msgDocDiffFilename, while create mode accepts any name.
            if (!createMode && !doc.getDocName().equals(docName))
                throw new DogmaException("msgDocDiffFilename");
        }

        // The registration date is reset to now on every call, including edits, and the folder and
        // expiry come from the request.
        doc.setRegDate(new Date());
        doc.setFolderId(folderId);
        doc.setDocExpDate(docExpDate);

        // Descriptions are capped at 255 characters, so a 300-character description keeps its
        // first 255. A null description passes through unchanged.
        if (description != null && description.length() > 255) {
            description = description.substring(0, 255);
        }
        doc.setDocDesc(description);

        doc.setDocAllowAll(allowAll);
        // The type comes from the docType field, so it is null when no doc type has been chosen.
        doc.setDocTypeId(getDocTypeId());

        Collection<DocPermissionVo> permissions = new ArrayList<DocPermissionVo>();
        if (permPoolIds != null) {
            DocPermissionVo permission = null;
            // Pool ids and names are parallel arrays: index i of one pairs with index i of the
            // other. The names array must therefore be at least as long as the ids array.
            for (int i = 0; i < permPoolIds.length; i++) {
                Integer poolId = permPoolIds[i];
                String poolName = permPoolNames[i];

                permission = new DocPermissionVo();
                permission.setEnvId(doc.getEnvId());
                permission.setDocId(doc.getDocId());
                permission.setEntitySyncType(BasicVo.INSERT);
                // For pool 12 the flag read is docPermType12; true gives M, and anything else
                // gives R.
                permission.setDocPerType(getParameterAsBoolean(response, PARAM_DOC_PERM_TYPE + poolId.toString()) ? "M" : "R");
                permission.setPoolId(poolId);
                permission.setPoolName(poolName);

                permissions.add(permission);
            }
        }

        if (permUserIds != null) {
            DocPermissionVo permission = null;
            for (int i = 0; i < permUserIds.length; i++) {
                // The docUserId values become the logins and the docUsrLogin values become the
                // display names, paired by index in the same way as the pools.
                String usrLogin = permUserIds[i];
                String usrName = permUserLogins[i];

                permission = new DocPermissionVo();
                permission.setEnvId(doc.getEnvId());
                permission.setDocId(doc.getDocId());
                permission.setEntitySyncType(BasicVo.INSERT);
                permission.setDocPerType(getParameterAsBoolean(response, PARAM_DOC_PERM_TYPE + usrLogin.toString()) ? "M" : "R");
                permission.setUsrLogin(usrLogin);
                permission.setUsrName(usrName);

                permissions.add(permission);
            }
        }

        // Permissions must be in place before checkDocumentPermissions examines the document with
        // the current user's data.
        doc.clearUserPermission();
        doc.setDocPermissions(permissions);
        DocumentService.getInstance().checkDocumentPermissions(doc, userData);

        Collection<DocMetadataVo> docMetadata = new ArrayList<DocMetadataVo>();
        Collection<DocFreeMetadataVo> docFreeMetadata = new ArrayList<DocFreeMetadataVo>();
        // Metadata entries are separated by semicolons, and each entry is split on ~ into id, type
        // and value. For example, 5~N~3.5 gives definition 5 with numeric value 3.5. A type D
        // value is parsed as a date in the environment's format, and any other type is stored as
        // text. Every entry needs all three fields.
        if (metadata != null && metadata.length > 0) {
            DocMetadataVo vo = null;

            String[] fields = null;
            for (String field : metadata) {
                fields = StringUtil.split(field, "~");

                vo = new DocMetadataVo();
                vo.setEnvId(doc.getEnvId());
                vo.setDocId(doc.getDocId());
                vo.setDocTypeId(doc.getDocTypeId());
                vo.setDocTypeMetadataId(Integer.valueOf(fields[0]));

                if ("D".equals(fields[1])) {
                    vo.setDocMetadataValueDte(DogmaUtil.stringToDate(doc.getEnvId(), fields[2]));
                } else if ("N".equals(fields[1])) {
                    vo.setDocMetadataValueNum(Double.valueOf(fields[2]));
                } else {
                    vo.setDocMetadataValueStr(fields[2]);
                }
                docMetadata.add(vo);
            }
        }

        // Free metadata entries are title~value pairs, such as Topic~Budget, and both fields must
        // be present.
        if (freeMetadata != null && freeMetadata.length > 0) {
            DocFreeMetadataVo freeVo = null;
            String[] fields = null;
            for (String field : freeMetadata) {
                fields = StringUtil.split(field, "~");
                freeVo = new DocFreeMetadataVo();
                freeVo.setEnvId(doc.getEnvId());
                freeVo.setDocId(doc.getDocId());
                freeVo.setDocFreeMetadataTitle(fields[0]);
                freeVo.setDocFreeMetadataValue(fields[1]);
                docFreeMetadata.add(freeVo);
            }
        }
        // Both collections are replaced even when empty, so a document prepared without metadata
        // in the request loses any metadata it had.
        doc.setDocMetadata(docMetadata);
        doc.setDocFreeMetadata(docFreeMetadata);
        // Storing the result in the field lets uploadStatus and the reply builders find it. In
        // confirmDropModal, each file overwrites the document left by the previous one.
        document = doc;
        return doc;
    }

    /**
     * Validates each document, passes valid ones to the owning bean's processDocument or, in
     * editor mode, saves them directly, and builds the client call describing the results. A
     * single document replaces the given list. The reply is flagged as successful only when every
     * document was both valid and processed. A DogmaException turns the reply into one carrying
     * only messages.
     */
    private AjaxXml buildUploadResponse(HttpServletRequestResponse response, UserData userData, DocumentVo document, Collection<DocumentVo> pendingDocuments) {
        getParameterAsString(response, "elemType");
        boolean delayForDrop = getParameterAsBoolean(response, "delayForDrop");
        UserData usrData = getUserData(response);
        AjaxFunction fncUploadProcess;
        // A single document selects the upload function and becomes the only pending entry;
        // without one, the dropped-files function is used. delayForDrop overrides both choices.
        if (document != null) {
            fncUploadProcess = new AjaxFunction(FNC_DOCUMENT_PROCESS_UPLOAD);
            pendingDocuments = new ArrayList<DocumentVo>();
            pendingDocuments.add(document);
        } else {
            fncUploadProcess = new AjaxFunction("fncDocumentsDroppedProcess");
        }
        if (delayForDrop) {
            fncUploadProcess = new AjaxFunction("fncProceedDocumentProcessing");
        }
        AjaxXml xml = null;
        boolean isFileUploaded = true;
        try {
            if (CollectionUtil.notEmpty(pendingDocuments)) {
                for (DocumentVo savedDoc : pendingDocuments) {
                    boolean isFileValid = validateFile(response, savedDoc);
                    boolean success = false;
                    if (isFileValid) {
                        if (!editorMode) {
                            success = this.bean.processDocument(savedDoc, response);
                        } else {
                            success = true;
                        }

                    }

                    boolean docUploaded = isFileValid && success;
                    // One failed document makes the whole reply unsuccessful. With three documents
                    // where the second fails, isFileUploaded ends false even though the other two
                    // were processed.
                    isFileUploaded = isFileUploaded && docUploaded;

                    if (docUploaded) {
                        if (!editorMode) {
                            Xml x = new Xml("general");
                            fncUploadProcess.addChild(null, x);
                            x.addProperty("docId", biz.lanrevik.sdk.util.StringUtil.toString(savedDoc.getDocId()));
                            // The client receives the plain id plus a copy encrypted with the
                            // thread user's token id, used for download links.
                            x.addProperty("downloadDocId", AES.encrypt(biz.lanrevik.sdk.util.StringUtil.toString(savedDoc.getDocId()), ThreadData.getUserData().getTokenId()));
                            x.addProperty("docName", savedDoc.getDocName());
                            if (savedDoc.getDocSize() != null) {
                                // Size is sent in whole kilobytes using integer division, so 5000
                                // bytes becomes 4.
                                x.addProperty("docSize", biz.lanrevik.sdk.util.StringUtil.toString(savedDoc.getDocSize().intValue() / 1024));
                            }
                            x.addProperty("docTypeId", getDocTypeId());
                            // Default doc types translate their title as a label key, and other
                            // types use the translation table. Without a docType, the label is
                            // empty.
                            x.addProperty("docTypeLabel", docType != null ? docType.isApiaDefaultDocType() ? LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), docType.getDocTypeTitle()) : TranslationManager.getDocTypeTitle(docType.getDocTypeName(), docType.getDocTypeTitle(), userData.getEnvironmentId(), userData.getLangId()) : "");
                            x.addProperty("docTypeFreeMetadata", docType != null ? (Object) Boolean.valueOf(DocTypeVo.FREE_METADATA_TRUE.equals(docType.getDocTypeFreeMetadata())) : "N");
                            if (savedDoc.getLangId() != null) {
                                x.addProperty("docLang", savedDoc.getLangId());
                            }
                            if (savedDoc.getLangGroup() != null) {
                                x.addProperty("docLangGroup", savedDoc.getLangGroup());
                            }
                            if (biz.lanrevik.sdk.util.StringUtil.notEmpty(savedDoc.getDocDesc())) {
                                x.addProperty("docDescription", savedDoc.getDocDesc());
                            }
                        } else {
                            // In editor mode the document is saved immediately, with the
                            // associated flag cleared, and the reply switches to
                            // fncABMUploadReturn. When delayForDrop is set, nothing is saved here.
                            if (!delayForDrop) {
                                savedDoc.setFlagValue(DocumentVo.FLAG_DOCUMENT_ASSOCIATED, false);
                                DocumentService.getInstance().saveDocument(savedDoc, new DocumentVo(), usrData);
                                fncUploadProcess = new AjaxFunction("fncABMUploadReturn");
                            }
                        }
                    }

                    if (!isFileValid) {
                        // An invalid file is reported as not allowed only when its type has a size
                        // limit that the file exceeds and uploadDocument is true. Extension
                        // failures were already recorded as messages by validateFile.
                        if (docType.getDocTypeMaxSize() != null && savedDoc.getDocSize() > docType.getDocTypeMaxSize().intValue() && uploadDocument) {
                            Xml notAllowed = new Xml("notAllowedFile");
                            notAllowed.addProperty("docName", savedDoc.getDocName());
                            fncUploadProcess.addChild(notAllowed);
                        }
                    }

                    // The fromForm marker is added once per document, under the same tag each
                    // time.
                    if (getParameterAsBoolean(response, "fromForm")) {
                        Xml fromForm = new Xml("fromForm");
                        fromForm.addProperty("fromForm", Boolean.valueOf(true));
                        fncUploadProcess.addChild("fromForm", fromForm);
                    }

                }
            }
            // A delayed drop carries the pending messages and the duplicate-name message back with
            // the reply.
            if (delayForDrop) {
                fncUploadProcess.addChild(getMessages());
                if (dropLastMessage != null) {
                    Xml dropMsg = new Xml("dropLastMessage");
                    dropMsg.addChild(dropLastMessage);
                    fncUploadProcess.addChild(dropMsg);
                }
            }

            xml = new AjaxXml(new AjaxLoad(fncUploadProcess, isFileUploaded));
        } catch (DogmaException e) {
            xml = new AjaxXml();
            processException(response, e);
            generateXmlMessages(response, xml);
        }
        return xml;
    }

    @Override
    public BaseXml uploadStatus(HttpServletRequestResponse response) {
        AjaxXml xml = BasicUploadBean.fileUploadStatus(response);

        // 2: upload completed
        if (BasicUploadBean.retrieveListenerStatus(response) == 2) {
            try {
                // A 200 ms pause precedes the reply. An interruption is ignored and the reply is
                // built anyway.
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
            // An empty single-file name means the files came through a drop, so the pending
            // documents are processed. Otherwise only document is processed, with no list.
            if (biz.lanrevik.sdk.util.StringUtil.isEmpty(docFileName)) {
                xml = buildUploadResponse(response, getUserData(response), document, pendingDocuments);
                generateXmlMessages(response, xml);
            } else {
                xml = buildUploadResponse(response, getUserData(response), document, null);
                generateXmlMessages(response, xml);
            }

            BasicUploadBean.removeListener(response);
        }
        return xml;
    }

    /**
     * Opens the upload dialog. It resolves the document from the id parameter, decides create
     * mode, picks the doc type, and returns that type's metadata plus the list of selectable
     * types. When no type can be offered, it returns only the no-doc-types call. Lookup errors are
     * recorded as messages while whatever was built is still returned.
     */
    public BaseXml uploadStart(HttpServletRequestResponse response, boolean allTypes) {
        UserData userData = getUserData(response);
        // Outside form-out mode, the drop bookkeeping is reset so temporary ids restart at 0. In
        // form-out mode, earlier dropped files stay registered.
        if (!formOutMode) {
            tmpIdToFilePath = new HashMap<Integer, String>();
            fileSizesByPath = new HashMap<String, Long>();
            processedFilePaths = new ArrayList<String>();
            nextTmpId = 0;
        }
        String docIdStr = getParameterAsString(response, PARAM_DOC_ID, false);
        Integer documentId = null;
        if (biz.lanrevik.sdk.util.StringUtil.notEmpty(docIdStr)) {
            try {
                documentId = Integer.valueOf(docIdStr);
            } catch (NumberFormatException e) {
                documentId = Integer.valueOf(AES.decrypt(docIdStr, userData.getTokenId()));
            }
        }

        Integer currentDocTypeId = null;
        DocumentVo doc = null;
        try {
            // Editor mode loads straight from the service. Otherwise the owning bean resolves the
            // id, even when the id is null.
            if (editorMode && documentId != null) {
                doc = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), documentId, userData);
            } else {
                doc = bean.getDocument(response, documentId);
            }
        } catch (Exception e) {
            processException(response, e);
        }
        document = doc;

        // Create mode is decided before a null document is replaced by an empty one, so the empty
        // DocumentVo created below still yields create mode.
        createMode = (document == null);
        if (document == null) {
            document = new DocumentVo();
        } else {
            currentDocTypeId = document.getDocTypeId();
        }

        usingDocTypePermitted = getParameterAsBoolean(response, PARAM_USE_DOC_TYPE_PERMITTED);
        if (usingDocTypePermitted) {
            docTypePermittedObjType = getParameterAsString(response, PARAM_DOC_TYPE_PERMITTED_OBJ_TYPE);
            docTypePermittedObjId = getParameterAsInteger(response, PARAM_DOC_TYPE_PERMITTED_OBJ_ID);
        } else {
            docTypePermittedObjType = null;
            docTypePermittedObjId = null;
        }

        AjaxFunction fncLoadDoc = new AjaxFunction(FNC_DOCUMENT_LOAD_INFORMATION);
        Xml information = new Xml("general");
        information.addProperty("createMode", BooleanUtils.toString(createMode));
        information.addProperty("allowAllType", biz.lanrevik.sdk.util.StringUtil.noNull(document.getDocAllowAll()));
        // Indica si el tipo de documento del documento en edicion esta deshabilitado
        boolean isDocTypeDisabled = false;
        if (!createMode) {
            try {

                // Only an existing document's type is checked for being disabled. A type that
                // cannot be found counts as enabled.
                DocTypeVo actualVo = CoreFacade.getInstance().getDocTypeVo(document.getDocTypeId());
                isDocTypeDisabled = actualVo == null ? false : actualVo.isDocTypeDisabled();
            } catch (DogmaException e) {
                processException(response, e);
                isDocTypeDisabled = false;
            }
        }
        information.addProperty("isDocTypeDisabled", Boolean.valueOf(isDocTypeDisabled));
        fncLoadDoc.addChild(null, information);

        // A forced type id above 0 restricts the dialog to that single type; 0 or a negative value
        // is ignored.
        Integer forcedDocTypeId = getParameterAsInteger(response, "forceDocTypeId");
        boolean onlySingleDocType = forcedDocTypeId != null && forcedDocTypeId > 0;

        try {
            Xml docTypeXml = null;
            Collection<DocTypeVo> docTypesVo = null;

            if (onlySingleDocType) {
                docType = CoreFacade.getInstance().getDocTypeVo(forcedDocTypeId);
            } else {
                // Type id precedence is: the docTypeId parameter, then the edited document's type,
                // then type 1 when type 1 is disabled. Otherwise the id stays null and the first
                // type is taken from the list built below, after any permitted-type filtering.
                Integer forcedDocType = getParameterAsInteger(response, "docTypeId");
                Integer docTypeId = null;
                if (forcedDocType != null) {
                    docTypeId = forcedDocType;
                } else if (currentDocTypeId != null) {
                    docTypeId = currentDocTypeId;
                } else {
                    DocTypeVo docTypeVo = CoreFacade.getInstance().getDocTypeVo(1);
                    if (docTypeVo.isDocTypeDisabled()) {
                        docTypeId = 1;
                    } else {
                        docTypeId = null;
                    }
                }
                if (docTypeId == null) {
                    docTypesVo = CoreFacade.getInstance().getAllDocTypeEnabled(allTypes);
                    // Si es un elemento nuevo y se requiere filtrar tipos segun los que estan habilitados a un
                    // elemento.
                    if (createMode && usingDocTypePermitted) {
                        Collection<DocTypePermittedVo> allDocTypePermitted = CoreFacade.getInstance().getDocTypePermitted(userData.getEnvironmentId(), docTypePermittedObjId, docTypePermittedObjType);

                        if (CollectionUtil.notEmpty(allDocTypePermitted)) {
                            Collection<DocTypeVo> filtered = new ArrayList<DocTypeVo>();
                            for (DocTypeVo t : docTypesVo) {
                                if (isDocTypePermitted(allDocTypePermitted, t.getDocTypeId())) {
                                    filtered.add(t);
                                }
                            }
                            docTypesVo = filtered;
                        }
                    }

                    // An empty list ends the dialog with the no-doc-types call, and
                    // generateXmlMessages is not run on this path.
                    if (CollectionUtil.isEmpty(docTypesVo)) {
                        // No hay doc types para el procedimiento actual, mostrar un mensaje y fin.
                        return new AjaxXml(new AjaxLoad(new AjaxFunction(FNC_DOCUMENT_SHOW_MSG_NO_DOC_TYPES)));
                    }

                    // The first element of the list as the facade returned it, before any sorting,
                    // becomes the type. The cast assumes the facade returns an ArrayList.
                    docTypeId = ((ArrayList<DocTypeVo>) docTypesVo).get(0).getDocTypeId();
                }

                docType = CoreFacade.getInstance().getDocTypeVo(docTypeId);
            }

            // For a new element, the metadata comes from the type's definitions with empty values;
            // otherwise the document's stored values are shown. The allowAllType property was
            // already written from the earlier value, so setting M afterwards does not change what
            // this reply sends.
            boolean newElem = getParameterAsBoolean(response, "newDoc");
            Collection<Xml> metadataXmls = null;
            if (newElem) {
                metadataXmls = buildNewMetadataXmls(response, null);
            } else {
                metadataXmls = buildMetadataXmls(response, document);
                document.setDocAllowAll("M");
            }
            if (CollectionUtil.notEmpty(metadataXmls)) {
                for (Xml xml : metadataXmls) {
                    fncLoadDoc.addChild("metadatas", xml);
                }
            }

            // In single-type mode, the title is translated, written back onto the docType object,
            // and sent as the only entry.
            if (onlySingleDocType) {
                String docTypeTitle = null;

                if (docType.isApiaDefaultDocType()) {
                    docTypeTitle = LabelManager.getName(userData, docType.getDocTypeTitle());
                } else {
                    docTypeTitle = TranslationManager.getDocTypeTitleByDocTypeId(docType.getDocTypeId(), docType.getDocTypeTitle(), userData.getEnvironmentId(), userData.getLangId());
                }

                docType.setDocTypeTitle(docTypeTitle);

                docTypeXml = new Xml("docType");
                docTypeXml.addProperty("title", docType.getDocTypeTitle());
                docTypeXml.addProperty("id", docType.getDocTypeId());
                docTypeXml.addProperty("free", Boolean.valueOf(DocTypeVo.FREE_METADATA_TRUE.equals(docType.getDocTypeFreeMetadata())));
                docTypeXml.addProperty("selected", Boolean.valueOf(docType.getDocTypeId().equals(docType.getDocTypeId())));
                docTypeXml.addProperty("docExts", docType.getDocTypeExtensions());
                docTypeXml.addProperty("maxSize", docType.getDocTypeMaxSize() != null ? docType.getDocTypeMaxSize() : DocumentService.getInstance().getMaxFileSize());
                fncLoadDoc.addChild("docTypes", docTypeXml);
            } else {
                // When the type came from a parameter, the document or type 1, the list has not
                // been fetched yet. It is built and filtered here the same way as above.
                if (docTypesVo == null) {
                    docTypesVo = CoreFacade.getInstance().getAllDocTypeEnabled(allTypes);

                    if (createMode && usingDocTypePermitted) {
                        Collection<DocTypePermittedVo> allDocTypePermitted = CoreFacade.getInstance().getDocTypePermitted(userData.getEnvironmentId(), docTypePermittedObjId, docTypePermittedObjType);

                        if (CollectionUtil.notEmpty(allDocTypePermitted)) {
                            Collection<DocTypeVo> filtered = new ArrayList<DocTypeVo>();
                            for (DocTypeVo t : docTypesVo) {
                                if (isDocTypePermitted(allDocTypePermitted, t.getDocTypeId())) {
                                    filtered.add(t);
                                }
                            }
                            docTypesVo = filtered;
                        }
                    }
                }
                if (CollectionUtil.notEmpty(docTypesVo)) {
                    // The list is sorted with CmpDocTypeVoComparator before output; the cast
                    // assumes a List implementation.
                    Collections.sort((List<DocTypeVo>) docTypesVo, new CmpDocTypeVoComparator());
                    for (DocTypeVo t : docTypesVo) {

                        String docTypeTitle = null;
                        if (t.isApiaDefaultDocType()) {
                            docTypeTitle = LabelManager.getName(userData, t.getDocTypeTitle());
                        } else {
                            docTypeTitle = TranslationManager.getDocTypeTitleByDocTypeId(t.getDocTypeId(), t.getDocTypeTitle(), userData.getEnvironmentId(), userData.getLangId());
                        }

                        docTypeXml = new Xml("docType");
                        docTypeXml.addProperty("title", docTypeTitle);
                        docTypeXml.addProperty("id", t.getDocTypeId());
                        docTypeXml.addProperty("free", Boolean.valueOf(DocTypeVo.FREE_METADATA_TRUE.equals(t.getDocTypeFreeMetadata())));
                        // An entry is marked selected when it is the chosen type or when it is the
                        // only type offered.
                        docTypeXml.addProperty("selected", Boolean.valueOf(docType.getDocTypeId().equals(t.getDocTypeId()) || docTypesVo.size() == 1));
                        docTypeXml.addProperty("docExts", t.getDocTypeExtensions());
                        // Types without their own size limit advertise the service-wide maximum.
                        docTypeXml.addProperty("maxSize", t.getDocTypeMaxSize() != null ? t.getDocTypeMaxSize() : DocumentService.getInstance().getMaxFileSize());

                        fncLoadDoc.addChild("docTypes", docTypeXml);
                    }
                } else {

                    return new AjaxXml(new AjaxLoad(new AjaxFunction(FNC_DOCUMENT_SHOW_MSG_NO_DOC_TYPES)));
                }
            }
        } catch (DogmaException e) {
            // A lookup failure is recorded. The reply still carries the general information and
            // whatever parts were added before the failure.
            processException(response, e);
        }

        AjaxXml xml = new AjaxXml(new AjaxLoad(fncLoadDoc));
        generateXmlMessages(response, xml);
        return xml;
    }

    /**
     * Marks the document as a new version that is not yet inserted, then hands it to
     * DocumentService together with the given value object for saving.
     */
    public void insertDocument(HttpServletRequestResponse response, DocumentVo document, BasicVo vo) throws DogmaException {
        UserData userData = getUserData(response);
        document.setEntitySyncType(2);
        document.setDocInserted(false);
        document.setNewVersion(true);
        DocumentService.getInstance().saveDocument(document, vo, userData);
    }

    /**
     * Lists the owning bean's documents for display and echoes the sign, lock, multiple and
     * read-only flags back as messages. Each listed document carries its ids, name, size,
     * language, doc type and lock state. With allowMultiple false, only the first document that
     * passes the permission check is sent.
     */
    public BaseXml loadAll(HttpServletRequestResponse response) {
        boolean allowSign = getParameterAsBoolean(response, PARAM_ALLOW_SIGN);
        boolean allowLock = getParameterAsBoolean(response, PARAM_ALLOW_LOCK);
        boolean allowMultiple = getParameterAsBoolean(response, PARAM_ALLOW_MULTIPLE);
        boolean onlyView = getParameterAsBoolean(response, PARAM_READ_ONLY);

        AjaxFunction fnc = new AjaxFunction(FNC_DOCUMENT_LOAD_ALL);
        fnc.addMessage(new AjaxFunction.Message("allowSign", BooleanUtils.toString(allowSign)));
        fnc.addMessage(new AjaxFunction.Message("allowLock", BooleanUtils.toString(allowLock)));
        fnc.addMessage(new AjaxFunction.Message("allowMultiple", BooleanUtils.toString(allowMultiple)));
        fnc.addMessage(new AjaxFunction.Message("readOnly", BooleanUtils.toString(onlyView)));

        Collection<DocumentVo> documents = this.bean.getDocuments(response);
        if (CollectionUtil.notEmpty(documents)) {
            // The list is sized for all documents, or for one when only a single document will be
            // sent.
            Collection<Xml> filesXml = new ArrayList<Xml>(allowMultiple ? CollectionUtil.size(documents) : 1);
            boolean onlyForInformation = this.bean.isForInformation();
            for (DocumentVo vo : documents) {
            	// Se omiten los documentos sin permisos (AllowAll ni permiso del usuario)
            	if ((!"-".equals(vo.getDocAllowAll()) && !"".equals(vo.getDocAllowAll())) || (!"-".equals(vo.getUserPermission()) && !"".equals(vo.getUserPermission()))) {
                    Xml fileXml = new Xml("general");
                    fileXml.addProperty("docId", biz.lanrevik.sdk.util.StringUtil.toString(vo.getDocId()));
                    fileXml.addProperty("downloadDocId", AES.encrypt(biz.lanrevik.sdk.util.StringUtil.toString(vo.getDocId()), ThreadData.getUserData().getTokenId()));
                    fileXml.addProperty("docName", vo.getDocName());
                    fileXml.addProperty("docSize", biz.lanrevik.sdk.util.StringUtil.toString(vo.getDocSize().intValue() / 1024));
                    fileXml.addProperty("onlyInformation", Boolean.valueOf(onlyForInformation));

                    if (vo.getLangId() != null) {
                        fileXml.addProperty("docLang", vo.getLangId());
                    }
                    if (vo.getLangGroup() != null) {
                        fileXml.addProperty("docLangGroup", vo.getLangGroup());
                    }
                    // Documents without a type are shown as type 1.
                    Integer docTypeId = (vo.getDocTypeId() != null) ? vo.getDocTypeId() : 1;
                    DocTypeVo docTypeVo = null;
                    try {
                        docTypeVo = CoreFacade.getInstance().getDocTypeVo(docTypeId);
                        // Only default doc types have their title translated through labels; other
                        // titles are sent as stored.
                        if (docTypeVo.isApiaDefaultDocType()) {
                            UserData userData = getUserData(response);
                            docTypeVo.setDocTypeTitle(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), docTypeVo.getDocTypeTitle()));
                        }
                    } catch (DogmaException e) {
                        processException(response, e);
                    }
                    fileXml.addProperty("docTypeId", docTypeVo.getDocTypeId());
                    fileXml.addProperty("docTypeTitle", docTypeVo != null ? docTypeVo.getDocTypeTitle() : "");
                    fileXml.addProperty("docTypeFreeMetadata", docTypeVo != null ? (Object) Boolean.valueOf(DocTypeVo.FREE_METADATA_TRUE.equals(docTypeVo.getDocTypeFreeMetadata())) : "N");

                    String locked = "false";
                    String userLocking = "";
                    // Any lock sets locked to true. The user reported is the lock's login in both
                    // branches, because the else branch runs only when that login equals the
                    // current user's id.
                    if (vo.getDocLock() != null) {
                        boolean locked2 = (vo.getDocLock() != null && !vo.getDocLock().getUsrLogin().equals(getUserData(response).getUserId()));
                        locked = "true";
                        if (locked2) {
                            userLocking = vo.getDocLock().getUsrLogin();
                        } else {
                            userLocking = getUserData(response).getUserId();
                        }
                    }

                    fileXml.addProperty("locked", locked);
                    fileXml.addProperty("userLocking", userLocking);
                    if (getParameterAsString(response, "prefix") != null) {
                        fileXml.addProperty("prefix", getParameterAsString(response, "prefix"));
                    }

                    // The signing mark is sent only for entity and process instance beans.
                    if (this.bean instanceof EntInstanceBean || this.bean instanceof ProInstanceBean) {
                        if (vo.isMarkedToSign()) {
                            fileXml.addProperty("markedToSign", "true");
                        }
                    }
                    filesXml.add(fileXml);
                   
                    if (!allowMultiple) {
                        break;
                    }
                }
            }
            // Documents are attached as one collection, which is empty when none pass the
            // permission check.
            fnc.addChild(null, filesXml);
        }
        return new AjaxXml(new AjaxLoad(fnc));
    }

    /**
     * Variant for regular requests, in which the id parameter arrives encrypted.
     */
    public DocumentVo downloadDocument(HttpServletRequestResponse response) {
        return downloadDocument(response, false);
    }

    /**
     * Resolves the document the user asked to download, stores it in the session attribute
     * docToDownload and returns it. Without a version parameter, the newest state is used,
     * preferring an in-memory copy or a WebDAV temp file over a fresh load. With a version
     * parameter, that entry of the document history is downloaded. Any exception is recorded and
     * null is returned.
     */
    public DocumentVo downloadDocument(HttpServletRequestResponse response, boolean isJSAPI) {
        try {
            // Removing the previous attribute first means a failed lookup leaves no earlier
            // document in the session.
            response.getSession().removeAttribute("docToDownload");

            UserData userData = getUserData(response);
            Integer envId = userData.getEnvironmentId();
            // An EDIT_ENV value in the thread data overrides the user's environment, as it does in
            // the other lookups of this class.
            if (ThreadData.get("EDIT_ENV") != null) {
                envId = (Integer) ThreadData.get("EDIT_ENV");
            }
            String version = getParameterAsString(response, "version");

            DocumentVo document = null;
            if (version == null) {
                // Script API calls send the plain id. Other callers send it encrypted with the
                // token id, without the plain-integer fallback used elsewhere.
                Integer documentId = isJSAPI ? Integer.valueOf(getParameterAsString(response, PARAM_DOC_ID, false)) : Integer.valueOf(AES.decrypt(getParameterAsString(response, PARAM_DOC_ID, false), userData.getTokenId()));
                if (documentId >= 0) {
                    DocumentVo docAux = null;

                    // An in-memory document still flagged as a new version is preferred over the
                    // stored copy.
                    Collection<DocumentVo> documents = this.bean.getDocuments(response);
                    for (DocumentVo documentVo : documents) {
                        if (documentVo.getDocId().equals(documentId) && (documentVo.isNewVersion())) {
                            docAux = documentVo;
                            break;
                        }
                    }

                    DocumentVo documentAux2 = null;
                    if (this.bean instanceof EntInstanceBean) {
                        documentAux2 = ((EntInstanceBean) this.bean).getDocument(null, documentId);
                    } else if (this.bean instanceof ProInstanceBean) {
                        documentAux2 = ((ProInstanceBean) this.bean).getDocument(null, documentId);
                    }
                    // For instance beans, a copy that has a WebDAV temp path wins. If it has none
                    // but the current user holds its lock, the stored WebDAV temp copy for this
                    // session is looked up and used when found.
                    if (documentAux2 != null) {
                        if (documentAux2.getWebDavTmpFilePath() != null) {
                            docAux = documentAux2;
                        } else {
                            if (documentAux2.getDocLock() != null && documentAux2.getDocLock().getUsrLogin().equals(userData.getUserId())) {
                                WebDavInfo.updateWithStoredTempWebDavDocument(userData.getSessionId(), documentAux2);
                                if (documentAux2.getWebDavTmpFilePath() != null) {
                                    docAux = documentAux2;
                                }
                            }
                        }
                    }

                    // The document is loaded from the service only when no in-memory copy applies.
                    if (docAux == null) {
                        docAux = DocumentService.getInstance().loadDocument(envId, documentId, userData, isJSAPI);
                    }

                    document = docAux;
                } else {
                    document = getDocumentVo(response, isJSAPI);
                    if (document == null) {
                        throw new DocumentException("msgDocNotExists");
                    }
                }
                response.getSession().setAttribute("docToDownload", document);
            } else {
                // The version branch decrypts the id with no plain-integer attempt. Versions are
                // numbered from 1, as in getDocumentInfo, so version=3 downloads list index 2. The
                // cast assumes the history comes back as an ArrayList.
                Integer documentId = Integer.valueOf(AES.decrypt(getParameterAsString(response, PARAM_DOC_ID, false), userData.getTokenId()));
                DocumentVo aux = DocumentService.getInstance().getDocumentHistory2(envId, documentId, userData);
                Collection<DocVersionVo> versions = aux.getDocVersions();
                ArrayList<DocVersionVo> listVersions = (ArrayList<DocVersionVo>) versions;
                document = DocumentService.getInstance().downloadDocumentVersionChecked(envId, documentId, listVersions.get(getParameterAsInteger(response, "version") - 1), userData);
                response.getSession().setAttribute("docToDownload", document);

            }

            return document;
        } catch (Exception e) {
            processException(response, e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the temporary path of a document addressed by a plain integer id. A missing id, a
     * missing document or a service error all yield an empty Xml.
     */
    public Xml getDocumentDownloadForJSAPI(HttpServletRequestResponse response) {
        if (getParameterAsInteger(response, PARAM_DOC_ID) != null) {
            try {
                DocumentVo docAux = DocumentService.getInstance().loadDocument(getUserData(response).getEnvironmentId(), getParameterAsInteger(response, PARAM_DOC_ID), getUserData(response));
                if (docAux != null) {
                    Xml xml = new Xml("general");
                    xml.addProperty("path", docAux.getTmpFilePath());
                    return xml;
                }
            } catch (DogmaException e) {
                e.printStackTrace();
                return new Xml();
            }

        }
        return new Xml();

    }

    /**
     * Builds the details panel for one document: its properties, external link, permissions,
     * version history, metadata and whether the current user may modify it. The document is
     * resolved by getDocumentVo, so values just edited through associateExistingFile are shown.
     * Lookup errors turn the reply into messages.
     */
    public BaseXml getDocumentInfo(HttpServletRequestResponse response) {
        UserData userData = getUserData(response);
        try {
            AjaxXml xml = new AjaxXml();
            AjaxFunction fnc = getParameterAsBoolean(response, "customDocInfoUpdate") ? new AjaxFunction("customUpdateDocInfo") : new AjaxFunction("populateDocInfo");

            DocumentVo tempDoc = getDocumentVo(response);

            if (tempDoc != null) {

                // The document field is filled only when it holds no saved document, so opening
                // the details does not replace a document that is already being edited.
                if (document == null || document.getDocId() == null) {
                    document = tempDoc;
                }
            }

            // From here on, the local variable shadows the field, and later reassignments do not
            // touch the field.
            DocumentVo document = tempDoc;

            if (document == null) {
                throw new DocumentException("msgDocNotExists");
            } else if (document.getRegDate() == null) {
                // A missing registration date is set to now so that the date can be formatted.
                document.setRegDate(new Date());
            }

            // Untyped documents are treated as type 1, and docType is replaced as a side effect.
            Integer docTypeId = (document.getDocTypeId() != null) ? document.getDocTypeId() : 1;
            docType = CoreFacade.getInstance().getDocTypeVo(docTypeId);

            Xml documentXml = new Xml("general");
            // The docId property holds the encrypted id, unlike loadAll and the upload reply,
            // which send it plain.
            documentXml.addProperty("docId", AES.encrypt(String.valueOf(document.getDocId()), userData.getTokenId()));
            documentXml.addProperty("downloadDocId", AES.encrypt(biz.lanrevik.sdk.util.StringUtil.toString(document.getDocId()), ThreadData.getUserData().getTokenId()));
            documentXml.addProperty("docName", StringUtil.escapeHTML(document.getDocName()));
            // Size in whole kilobytes, truncated by integer division.
            documentXml.addProperty("docSize", biz.lanrevik.sdk.util.StringUtil.toString(document.getDocSize().intValue() / 1024));
            documentXml.addProperty("locked", BooleanUtils.toString(document.isLockedByUser()));
            documentXml.addProperty("docDate", DateUtil.dateToString(document.getRegDate()));
            documentXml.addProperty("docUsu", document.getRegUser());
            documentXml.addProperty("docDesc", StringUtil.escapeHTML(document.getDocDesc()));
            documentXml.addProperty("docFolder", document.getFolderId());

            // Caducidad
            if (document.getDocExpDate() != null) {
                documentXml.addProperty("docExpDate", ApiaTranslator.getDate(document.getDocExpDate(), EnvParameters.getEnvParameter(document.getEnvId(), "prmtEnvFmtDate")));
            }

            // Traduccion
            if (document.getLangId() != null) {
                documentXml.addProperty("docLang", document.getLangId());
            }
            if (document.getLangGroup() != null) {
                documentXml.addProperty("docLangGroup", document.getLangGroup());
            }
            if (getParameterAsString(response, "prefix") != null) {
                documentXml.addProperty("prefix", getParameterAsString(response, "prefix"));
            }
            String docTypeTitle = null;

            if (docType.isApiaDefaultDocType()) {
                docTypeTitle = LabelManager.getName(userData, docType.getDocTypeTitle());
            } else {
                docTypeTitle = TranslationManager.getDocTypeTitleByDocTypeId(docType.getDocTypeId(), docType.getDocTypeTitle(), userData.getEnvironmentId(), userData.getLangId());
            }

            documentXml.addProperty("docTypeLabel", StringUtil.escapeHTML(docTypeTitle));
            documentXml.addProperty("docTypeId", docType.getDocTypeId());
            documentXml.addProperty("docAllPoolPerm", biz.lanrevik.sdk.util.StringUtil.toString(document.getDocAllowAll()));
            if(document.getDocExpDate() != null){
    			String envFmtDate= EnvParameters.getEnvParameter(document.getEnvId(), "prmtEnvFmtDate");
    			documentXml.addProperty("docExpDate", ApiaTranslator.getDate(document.getDocExpDate(),envFmtDate));
            }

            // The external reference is built by encrypting 0-guest- followed by the id, using
            // fixed arguments rather than the user's token, so it does not depend on the session.
            // The link joins EXTERNAL_URL, a slash when the base lacks a trailing one,
            // shortUrl/doc, the environment id and the reference.
            String encryptedRef = AES.encrypt("0-guest-" + document.getDocId().toString(), "APIA", "<AES_KEY>", "<AES_KEY>");
            documentXml.addProperty("docDwnExternal", Parameters.EXTERNAL_URL + ((!Parameters.EXTERNAL_URL.endsWith("/")) ? "/" : "") + "shortUrl/doc/" + document.getEnvId() + "/" + encryptedRef);

            xml.addChild(null, documentXml);

            if (CollectionUtil.notEmpty(document.getDocPermissions())) {
                Xml permission = null;
                for (DocPermissionVo permissionVo : document.getDocPermissions()) {
                    String docPerType = permissionVo.getDocPerType();
                    // An entry with a login is a user permission, and its login also serves as its
                    // name. Otherwise it is a pool permission, identified by pool id and pool
                    // name.
                    boolean isUsr = (permissionVo.getUsrLogin() != null);
                    String idVo = isUsr ? permissionVo.getUsrLogin() : biz.lanrevik.sdk.util.StringUtil.toString(permissionVo.getPoolId());
                    String nameVo = isUsr ? permissionVo.getUsrLogin() : permissionVo.getPoolName();

                    permission = new Xml(isUsr ? "user" : "pool");
                    permission.addProperty("permType", docPerType);
                    permission.addProperty("id", idVo);
                    permission.addProperty("name", nameVo);
                    xml.addChild("permissions", permission);
                }
            }
            // Only stored documents with positive ids have history. Pending documents with
            // negative ids get no versions element.
            if(document.getDocId() > 0) {
                Integer envId = getUserData(response).getEnvironmentId();
                if (ThreadData.get("EDIT_ENV") != null) {
                    envId = (Integer) ThreadData.get("EDIT_ENV");
                }
                DocumentVo aux = document;
                // The history load replaces the local document. Metadata, free metadata and type
                // are copied back from the earlier copy so the metadata section keeps any edited
                // values.
                document = DocumentService.getInstance().getDocumentHistory2(envId, document.getDocId(), getUserData(response));
                document.setDocMetadata(aux.getDocMetadata());
                document.setDocFreeMetadata(aux.getDocFreeMetadata());
                document.setDocTypeId(aux.getDocTypeId());
                

                Xml versions = new Xml("versions");
                // Versions are numbered 1, 2, 3 in the order the history returns them.
                // downloadDocument maps the same number back by subtracting 1.
                int verCounter = 1;
                if (CollectionUtil.notEmpty(document.getDocVersions())) {
                    Xml version = null;
                    String formatoFecha = EnvParameters.getEnvParameter(getUserData(response).getEnvironmentId(), "prmtEnvFmtDate");
                    String formatoHora = EnvParameters.getEnvParameter(getUserData(response).getEnvironmentId(), "prmtEnvFmtTime");
                    // Version dates use the environment's date format and time format, joined by a
                    // space.
                    String formato = formatoFecha + " " + formatoHora;
                    for (DocVersionVo docVersion : document.getDocVersions()) {
                        version = new Xml("version");
                        version.addProperty("verNumber", Integer.valueOf(verCounter++));
                        version.addProperty("verDate", ApiaTranslator.getDate(docVersion.getDocDate(),formato ));
                        // Each version shows the login, followed by - and the user's name when the
                        // user is found.
                        UserVo userVersion = CoreFacade.getInstance().getUser(docVersion.getUsrLogin());
                        String userInDatabase = docVersion.getUsrLogin();

                        if (userVersion != null) {
                            userInDatabase += " - " + userVersion.getUsrName();
                        }
                        version.addProperty("verUser", userInDatabase);
                        versions.addChild(version);
                    }
                }
                xml.addChild(null, versions);
            }
            fnc.addChild(xml);

            Collection<Xml> metadataXmls = buildDocumentMetadataXmls(response, document);
            if (CollectionUtil.notEmpty(metadataXmls)) {
                for (Xml xmlObj : metadataXmls) {
                    fnc.addChild("metadatas", xmlObj);
                }
            }

            // Propiedades que indican si los permisos del usuario actual permiten o no modificar.
            Xml currentPem = new Xml("currentUsrPems");

            // Modification is allowed unless the user has an explicit entry and the document
            // itself does not allow modification. For example, type R on a document whose
            // canModify is false gives false, type M gives true, and no entry at all gives true.
            DocPermissionVo pemVo = DocumentService.getInstance().getUserPermissionOverDocument(document.getDocId(), userData.getUserId());
            boolean userCanModify = false;
            if (pemVo != null && biz.lanrevik.sdk.util.StringUtil.notEmpty(pemVo.getDocPerType()) && pemVo.getDocPerType().equals("M")) {
                // Si hay una asignacion explicita y el valor es modificar entonces el usuario puede modificar (1).
                userCanModify = true;
            } else if (pemVo != null && biz.lanrevik.sdk.util.StringUtil.notEmpty(pemVo.getDocPerType()) && !pemVo.getDocPerType().equals("M") && document.canModify()) {
                // Si hay una asignacion explicita, el valor es distinto de modificar pero el documento permite
                // modificar entonces el usuario puede modificar (2).
                userCanModify = true;
            } else if (pemVo == null) {
                // Si no hay ninguna asignación entonces el usuario puede modificar (3).
                userCanModify = true;
            } else if (pemVo != null && biz.lanrevik.sdk.util.StringUtil.isEmpty(pemVo.getDocPerType()) && document.canModify()) {
                // Si la asignación es vacia y el documento permite modificar, el usuario puede modificar (4).
                userCanModify = true;
            }
            currentPem.addProperty("usrCanModify", Boolean.valueOf(userCanModify));
            fnc.addChild(currentPem);

            AjaxLoad load = new AjaxLoad(fnc);
            return new AjaxXml(load);
        } catch (DogmaException e) {
            processException(response, e);

            AjaxXml xml = new AjaxXml();
            generateXmlMessages(response, xml);
            return xml;
        }

    }

    /**
     * Reports the lock state as unlocked, as ok when the current user holds the lock, or as locked
     * together with the holder's login. Page messages are cleared first. Errors, including a
     * missing document, are sent as an error element carrying the exception message rather than as
     * page messages.
     */
    public BaseXml checkLockDocument(HttpServletRequestResponse response) {
        UserData userData = getUserData(response);
        Xml xml = new Xml("result");
        try {
            clearMessages();
            DocumentVo tempDoc = getDocumentVo(response);
            if (tempDoc == null) {
                throw new DocumentException("msgDocNotExists");
            } else {
                DocLockVo lockVo = tempDoc.getDocLock();
                if (lockVo == null) {
                    xml.addProperty("success", "unlocked");
                } else {
                    if (userData.getUserId().equals(lockVo.getUsrLogin())) {
                        // Locked by me
                        xml.addProperty("success", "ok");
                    } else {
                        // Locked by otherone
                        xml.addProperty("success", "locked");
                        xml.addProperty("usr", lockVo.getUsrLogin());
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Xml messageXml = new Xml("error");
            messageXml.addProperty("message", e.getMessage());
            xml.addChild("errors", messageXml);
        }
        return xml;
    }

    /**
     * Sets or releases a lock and returns the resulting lock state. Stored documents pass the
     * negated lock parameter to setDocumentLock and are then reloaded. For unsaved documents, with
     * an id of 0 or below, a true lock parameter clears the lock in memory and false creates one
     * for the current user.
     */
    public BaseXml lockDocument(HttpServletRequestResponse response) {
        UserData userData = getUserData(response);
        try {
            AjaxFunction fnc = new AjaxFunction("lockDocument");

            AjaxXml xml = new AjaxXml();
            DocumentVo tempDoc = getDocumentVo(response);
            if (tempDoc == null) {
                throw new DocumentException("msgDocNotExists");
            }
            String locked = "false";
            String userLocking = "";

            if (tempDoc.getDocId() > 0) {
                Integer envId = userData.getEnvironmentId();
                if (ThreadData.get("EDIT_ENV") != null) {
                    envId = (Integer) ThreadData.get("EDIT_ENV");
                }
                DocumentService.getInstance().setDocumentLock(envId, tempDoc.getDocId(), userData, !getParameterAsBoolean(response, "lock"));
                tempDoc = DocumentService.getInstance().getDocument(envId, tempDoc.getDocId(), userData);
            } else {
                // An unsaved document changes only in memory, and the reply's locked flag follows
                // the new in-memory lock.
                if (getParameterAsBoolean(response, "lock")) {
                    locked = "false";
                    tempDoc.setDocLock(null);
                } else {
                    locked = "true";
                    userLocking = getUserData(response).getUserId();
                    DocLockVo usrLock = new DocLockVo();
                    usrLock.setDocLockDate(new Date());
                    usrLock.setEnvId(tempDoc.getEnvId());
                    usrLock.setUsrLogin(userLocking);

                    tempDoc.setDocLock(usrLock);
                }
            }

            Xml informationXml = new Xml("general");
            informationXml.addProperty("docId", biz.lanrevik.sdk.util.StringUtil.toString(tempDoc.getDocId()));
            if (getParameterAsString(response, "prefix") != null) {
                informationXml.addProperty("prefix", getParameterAsString(response, "prefix"));
            }

            // Same rule as in loadAll: any lock reports locked, and the user reported is always
            // the lock's login.
            if (tempDoc.getDocLock() != null) {
                boolean locked2 = (tempDoc.getDocLock() != null && !tempDoc.getDocLock().getUsrLogin().equals(userData.getUserId()));
                locked = "true";
                if (locked2) {
                    userLocking = tempDoc.getDocLock().getUsrLogin();
                } else {
                    userLocking = userData.getUserId();
                }
            }

            informationXml.addProperty("locked", locked);
            informationXml.addProperty("userLocking", userLocking);
            xml.addChild(null, informationXml);

            fnc.addChild(xml);
            AjaxLoad load = new AjaxLoad(fnc);
            return new AjaxXml(load);
        } catch (DogmaException e) {
            processException(response, e);

            AjaxXml xml = new AjaxXml();
            generateXmlMessages(response, xml);
            return xml;
        }
    }

    /**
     * Publishes a document for WebDAV editing in the user's session store. When a path comes back,
     * it records that path on the owning form, entity or process bean against the attribute id and
     * index. Other bean types yield msgDocNotExists. The session id is returned as folderId.
     */
    public BaseXml updateWebDavDocument(HttpServletRequestResponse response) {
        UserData userData = getUserData(response);
        try {
            Xml xml = new Xml("result");
            DocumentVo webDavdoc = null;
            // Only form, entity and process beans can supply a WebDAV copy; they are cast to
            // IDocumentWebDavBean for this.
            if (bean instanceof FormBean || bean instanceof EntInstanceBean || bean instanceof ProInstanceBean) {
                webDavdoc = ((IDocumentWebDavBean) bean).getDocumentDownloadForWebDav(response);
            }
            if (webDavdoc == null) {
                throw new DocumentException("msgDocNotExists");
            } else {
                Integer attId = getParameterAsInteger(response, "attId");
                Integer index = getParameterAsInteger(response, "index");
                String sessionId = userData.getSessionId();
                // A null path means nothing was registered, and the owning bean is then left
                // unchanged.
                String path = WebDavInfo.addWebDavDocument(sessionId, webDavdoc);

                if (path != null) {
                    Log.debug(String.format("WEBDAV: resource added/updated - docId: %s, sessionId: %s", webDavdoc.getDocId(), sessionId));

                    // this updates the property of the document in a FORM/ENT/PRO
                    ((IDocumentWebDavBean) bean).updateDocumentWebDavTmpPath(webDavdoc.getDocId(), attId, index, path);
                }
                xml.addProperty("folderId", sessionId);
            }
            return xml;
        } catch (DogmaException e) {
            processException(response, e);

            AjaxXml xml = new AjaxXml();
            generateXmlMessages(response, xml);
            return xml;
        }
    }

    /**
     * Rebuilds the metadata fields after the user switches doc type, writing the XML to the
     * ajaxXml request attribute instead of returning it. Without a document id, it starts from the
     * type's definitions and the values sent in the metadata parameter. With an id, it uses the
     * edited or stored document and reloads its metadata for the new type when newElem is set.
     */
    public void reloadMetadata(HttpServletRequestResponse response) {
        try {

            Integer docTypeId = getParameterAsInteger(response, "docTypeId");
            UserData userData = getUserData(response);
            boolean newElem = getParameterAsBoolean(response, "newElem");

            docType = CoreFacade.getInstance().getDocTypeVo(docTypeId);
            Integer docId = null;

            // A plain id is tried first. An empty parameter leaves docId null instead of being
            // decrypted.
            try {
                docId = Integer.valueOf(getParameterAsString(response, PARAM_DOC_ID, false));
            } catch (NumberFormatException e) {
                if (getParameterAsString(response, PARAM_DOC_ID, false) != null && getParameterAsString(response, PARAM_DOC_ID, false).length() > 0) {
                    docId = Integer.valueOf(AES.decrypt(getParameterAsString(response, PARAM_DOC_ID, false), userData.getTokenId()));
                }

            }

            if (docId == null) {
                HashMap<String, String> metadataStored = new HashMap<String, String>();
                Xml xmlAux = new Xml("metadatas");
                xmlAux.setMainTag(true);

                // Values arrive as entries separated by semicolons, with fields split on ~. Each
                // value is stored under its first two fields joined by ~, and a missing third
                // field stores an empty value, so 3~S gives key 3~S with an empty value.
                if (getParameterAsString(response, "metadata").length() > 0) {
                    String[] metadata = StringUtil.split(getParameterAsString(response, "metadata"), ";");
                    if (biz.lanrevik.sdk.util.StringUtil.notEmpty(metadata)) {
                        for (String field : metadata) {
                            String[] values = StringUtil.split(field, "~");
                            metadataStored.put(values[0] + "~" + values[1], values.length > 2 ? values[2] : "");
                        }
                    }
                }
                Collection<Xml> metadataXmls = buildNewMetadataXmls(response, metadataStored);
                if (CollectionUtil.notEmpty(metadataXmls)) {
                    for (Xml xml : metadataXmls) {
                        xmlAux.addChild(xml);
                    }
                }

                response.getRequest().setAttribute("ajaxXml", xmlAux.generate());

            } else {

                DocumentVo document = null;

                // A document edited in this dialog is preferred over the stored one, so changes
                // that have not been saved yet survive a reload.
                if (editedDocuments.containsKey(docId)) {
                    document = editedDocuments.get(docId);
                } else {
                    document = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), docId, userData);
                }

                // For a new element, the type is switched on the document itself and its metadata
                // is reloaded for that type. An edited copy is then refreshed in the map below.
                if (newElem) {
                    document.setDocTypeId(docTypeId);
                    document.setDocMetadata(CoreFacade.getInstance().getDocMetadataForDocument(document));
                    document.setDocFreeMetadata(CoreFacade.getInstance().getDocFreeMetadataForDocument(document));
                }

                Collection<Xml> metadataXmls = buildDocumentMetadataXmls(response, document);
                Xml xmlAux = new Xml("metadatas");
                xmlAux.setMainTag(true);
                if (CollectionUtil.notEmpty(metadataXmls)) {
                    for (Xml xml : metadataXmls) {
                        xmlAux.addChild(xml);
                    }
                }

                response.getRequest().setAttribute("ajaxXml", xmlAux.generate());

                if (editedDocuments.containsKey(docId)) {
                    editedDocuments.remove(docId);
                    editedDocuments.put(docId, document);
                }
            }

        } catch (DogmaException e) {
            processException(response, e);

            AjaxXml xml = new AjaxXml();
            generateXmlMessages(response, xml);
            response.getRequest().setAttribute("ajaxXml", xml.generate());
        }

    }

    /**
     * Within this class, this form serves getDocumentInfo, checkLockDocument and lockDocument.
     */
    public DocumentVo getDocumentVo(HttpServletRequestResponse response) throws DogmaException {
        return getDocumentVo(response, true);
    }

    /**
     * Resolves the document addressed by the id parameter. It returns an edited copy from
     * editedDocuments unless newElem or fromABM is set, a pending document for a negative id, or
     * otherwise the stored document. With newDoc set and no edited copy, the document's metadata
     * is reloaded for its type. Returns null when nothing matches.
     */
    public DocumentVo getDocumentVo(HttpServletRequestResponse response, boolean isJSAPI) throws DogmaException {

        UserData userData = getUserData(response.getRequest());
        Integer docId = null;
        try {
            docId = Integer.valueOf(getParameterAsString(response, PARAM_DOC_ID, false));
        } catch (NumberFormatException e) {
            docId = Integer.valueOf(AES.decrypt(getParameterAsString(response, PARAM_DOC_ID, false), userData.getTokenId()));
        }

        DocumentVo tempDoc = null;
        if (CollectionUtil.notEmpty(editedDocuments) && editedDocuments.containsKey(docId) && !getParameterAsBoolean(response, "newElem") && !getParameterAsBoolean(response, "fromABM")) {
            tempDoc = editedDocuments.get(docId);
        } else {

            DocumentVo documentAux = null;
            if (docId != null) {
                // Negative ids are looked up only in memory: first in the owning bean's list, and
                // for an execution bean also in each form's pending documents. The break only ends
                // the inner loop, so a match in a later form replaces one found earlier.
                if (docId < 0) {
                    Collection<DocumentVo> documents = this.bean.getDocuments(response);
                    for (DocumentVo documentVo : documents) {
                        if (documentVo.getDocId().equals(docId)) {
                            documentAux = documentVo;
                            break;
                        }
                    }

                    if (bean instanceof ExecutionBean) {
                        ExecutionBean executionBean = (ExecutionBean) bean;
                        if (CollectionUtil.notEmpty(executionBean.getForms())) {
                            for (Iterator<FormBean> iterator = executionBean.getForms().iterator(); iterator.hasNext();) {

                                FormBean formBean = iterator.next();
                                documents = formBean.getPendingDocuments();
                                for (DocumentVo documentVo : documents) {
                                    if (documentVo.getDocId().equals(docId)) {
                                        documentAux = documentVo;
                                        break;
                                    }
                                }
                            }
                        }

                    }

                } else {
                    Integer envId = getUserData(response).getEnvironmentId();
                    // Ids of 0 or above are loaded from the service, in the EDIT_ENV environment
                    // when one is set for the thread.
                    if (ThreadData.get("EDIT_ENV") != null) {
                        envId = (Integer) ThreadData.get("EDIT_ENV");
                    }

                    documentAux = DocumentService.getInstance().getDocument(envId, docId, getUserData(response));
                }
            }

            tempDoc = documentAux;
            if (tempDoc != null && getParameterAsBoolean(response, "newDoc") && !editedDocuments.containsKey(tempDoc.getDocId())) {
                // Metadata y free metadata
                Collection<DocMetadataVo> docMetadata = CoreFacade.getInstance().getDocMetadataForDocument(tempDoc);
                Collection<DocFreeMetadataVo> docFreeMetadata = CoreFacade.getInstance().getDocFreeMetadataForDocument(tempDoc);

                // Reloaded metadata replaces the document's metadata only when it is not empty, so
                // a type without definitions keeps the existing values.
                if (CollectionUtil.notEmpty(docMetadata)) {
                    tempDoc.setDocMetadata(docMetadata);
                }

                if (CollectionUtil.notEmpty(docFreeMetadata)) {
                    tempDoc.setDocFreeMetadata(docFreeMetadata);
                }

            }

        }
        return tempDoc;
    }

    /**
     * Reports whether the session's WebDAV store holds a lock on the document. Any failure while
     * parsing the plain id, not only a number format error, falls back to decryption.
     */
    public BaseXml isWebDavDocumentLocked(HttpServletRequestResponse response) {
        AjaxXml xml = new AjaxXml();
        UserData userData = getUserData(response);
        Integer docId = null;
        try {
            docId = Integer.valueOf(getParameterAsString(response, PARAM_DOC_ID, false));
        } catch (Exception e) {
            docId = Integer.valueOf(AES.decrypt(getParameterAsString(response, PARAM_DOC_ID, false), userData.getTokenId()));
        }
        xml.addProperty("locked", String.valueOf(WebDavInfo.isWebDavDocumentLocked(userData.getSessionId(), docId)));
        return xml;
    }

    /**
     * Lists the current docType's metadata definitions as editable fields, prefilled from
     * storedMetadata where a key matches. Keys are the definition name and type joined by a middle
     * dot. A null map means all values are empty. A lookup error is recorded and the fields built
     * so far are returned. docType must be set before calling.
     */
    private Collection<Xml> buildNewMetadataXmls(HttpServletRequestResponse response, HashMap<String, String> storedMetadata) {
        if (storedMetadata == null) {
            storedMetadata = new HashMap<String, String>();
        }
        Collection<Xml> xmls = new ArrayList<Xml>();
        try {
            Collection<DocTypeMetadataVo> allMetadata = CoreFacade.getInstance().getDocTypeMetadataForDocType(docType.getDocTypeId());

            if (CollectionUtil.notEmpty(allMetadata)) {
                Xml xml = null;
                for (DocTypeMetadataVo vo : allMetadata) {
                    Integer id = vo.getDocTypeMetadataId();
                    String name = vo.getDocTypeMetadataName();
                    String required = vo.getDocTypeMetadataRequired();
                    String type = vo.getDocTypeMetadataType();
                    String title = vo.getDocTypeMetadataTitle();
                    String key = vo.getDocTypeMetadataName() + "\u00b7" + vo.getDocTypeMetadataType();
                    String free = "N";
                    String value = "";

                    if (storedMetadata.containsKey(key)) {
                        value = storedMetadata.get(key);
                    }

                    xml = createMetadataXml(id, name, required, type, title, value, free);
                    xmls.add(xml);
                }
            }
        } catch (DogmaException e) {
            processException(response, e);
        }

        return xmls;
    }

    /**
     * Lists every definition of the document's type with the document's stored value, matched by
     * definition id, followed by the document's free metadata. Both parts are produced only when
     * the type defines metadata, so a type without definitions yields an empty list even when free
     * metadata exists.
     */
    private Collection<Xml> buildMetadataXmls(HttpServletRequestResponse response, DocumentVo document) {
        Collection<Xml> xmls = new ArrayList<Xml>();
        try {
            if (document != null) {
                Integer docTypeId = document.getDocTypeId();

                Collection<DocTypeMetadataVo> allMetadata = CoreFacade.getInstance().getDocTypeMetadataForDocType(docTypeId);

                if (CollectionUtil.notEmpty(allMetadata)) {

                    HashMap<Integer, DocMetadataVo> metadataStored = new HashMap<Integer, DocMetadataVo>();

                    Collection<DocMetadataVo> metadata = document.getDocMetadata();
                    if (CollectionUtil.notEmpty(metadata)) {
                        for (DocMetadataVo vo : metadata) {
                            metadataStored.put(vo.getDocTypeMetadataId(), vo);
                        }
                    }

                    Xml xml = null;
                    for (DocTypeMetadataVo vo : allMetadata) {
                        Integer id = vo.getDocTypeMetadataId();
                        String name = vo.getDocTypeMetadataName();
                        String required = vo.getDocTypeMetadataRequired();
                        String type = vo.getDocTypeMetadataType();
                        String title = vo.getDocTypeMetadataTitle();
                        String free = "N";
                        String value = "";

                        if (metadataStored.containsKey(id)) {
                            DocMetadataVo temp = metadataStored.get(id);

                            // Dates are formatted by getDateAsString, and numbers go through
                            // String.valueOf on the stored double, so 3 comes out as 3.0. Any
                            // other type shows the stored text.
                            if ("D".equals(type)) {
                                value = getDateAsString(response, temp.getDocMetadataValueDte());
                            } else if ("N".equals(type)) {
                                value = temp.getDocMetadataValueNum() == null ? "" : String.valueOf(temp.getDocMetadataValueNum());
                            } else {
                                value = temp.getDocMetadataValueStr();
                            }
                        }

                        xml = createMetadataXml(id, name, required, type, title, value, free);
                        xmls.add(xml);
                    }

                    Collection<DocFreeMetadataVo> freeMetadata = document.getDocFreeMetadata();
                    if (CollectionUtil.notEmpty(freeMetadata)) {
                        for (DocFreeMetadataVo vo : freeMetadata) {
                            // Free metadata entries have no id, text type S and free Y, which sets
                            // them apart from the type-defined fields.
                            xml = createMetadataXml(null, "", "N", "S", vo.getDocFreeMetadataTitle(), vo.getDocFreeMetadataValue(), "Y");
                            xmls.add(xml);
                        }
                    }
                }
            }
        } catch (DogmaException e) {
            processException(response, e);
        }
        return xmls;
    }

    /**
     * Lists the document's own metadata values, looking up each definition by id for its required
     * flag, type and title, then adds its free metadata. A value whose definition is not found
     * defaults to optional text with no title. Names are sent empty. Name, title and value are
     * HTML-escaped, while free metadata is sent unescaped.
     */
    private Collection<Xml> buildDocumentMetadataXmls(HttpServletRequestResponse response, DocumentVo document) {
        Collection<Xml> xmls = new ArrayList<Xml>();
        try {
            if (document != null) {
                Integer docTypeId = document.getDocTypeId();
                HashMap<Integer, DocTypeMetadataVo> docTypeMetadataVo = new HashMap<Integer, DocTypeMetadataVo>();
                Collection<DocTypeMetadataVo> AllMetadataByDocType = CoreFacade.getInstance().getDocTypeMetadataForDocType(docTypeId);
                if (CollectionUtil.notEmpty(AllMetadataByDocType)) {
                    for (DocTypeMetadataVo vo : AllMetadataByDocType) {
                        docTypeMetadataVo.put(vo.getDocTypeMetadataId(), vo);
                    }
                }

                Collection<DocMetadataVo> metadata = document.getDocMetadata();

                if (CollectionUtil.notEmpty(metadata)) {
                    Xml xml = null;
                    for (DocMetadataVo vo : metadata) {
                        DocTypeMetadataVo tmpMetadVo = docTypeMetadataVo.get(vo.getDocTypeMetadataId());
                        Integer id = vo.getDocTypeMetadataId();
                        String name = "";
                        String required = tmpMetadVo != null ? tmpMetadVo.getDocTypeMetadataRequired() : "N";
                        String type = tmpMetadVo != null ? tmpMetadVo.getDocTypeMetadataType() : "S";
                        String title = tmpMetadVo != null ? tmpMetadVo.getDocTypeMetadataTitle() : "";
                        String value = "";

                        if ("D".equals(type)) {
                            value = getDateAsString(response, vo.getDocMetadataValueDte());
                        } else if ("N".equals(type)) {
                            value = vo.getDocMetadataValueNum() == null ? "" : String.valueOf(vo.getDocMetadataValueNum());
                        } else {
                            value = vo.getDocMetadataValueStr();
                        }

                        xml = createMetadataXml(id, StringUtil.escapeHTML(name), required, type, StringUtil.escapeHTML(title), StringUtil.escapeHTML(value), "N");
                        xmls.add(xml);
                    }
                } else {
                    // Sin valores cargados: se listan los metadatos del tipo de documento vacios.
                    Xml xml = null;
                    // Without stored values, each definition of the type is listed with an empty
                    // value, in the order the facade returned them.
                    for (DocTypeMetadataVo metadataVo : AllMetadataByDocType) {
                        Integer id = metadataVo.getDocTypeMetadataId();
                        String name = "";

                        String required = (metadataVo != null) ? metadataVo.getDocTypeMetadataRequired() : "N";
                        String type = (metadataVo != null) ? metadataVo.getDocTypeMetadataType() : "S";
                        String title = (metadataVo != null) ? metadataVo.getDocTypeMetadataTitle() : "";
                        String value = "";

                        xml = createMetadataXml(id, StringUtil.escapeHTML(name), required, type, StringUtil.escapeHTML(title), StringUtil.escapeHTML(value), "N");
                        xmls.add(xml);
                    }
                }

                Collection<DocFreeMetadataVo> freeMetadata = document.getDocFreeMetadata();
                if (CollectionUtil.notEmpty(freeMetadata)) {
                    Xml xml = null;
                    for (DocFreeMetadataVo vo : freeMetadata) {
                        xml = createMetadataXml(null, "", "N", "S", vo.getDocFreeMetadataTitle(), vo.getDocFreeMetadataValue(), "Y");
                        xmls.add(xml);
                    }
                }
                // Documento nuevo sin metadatos cargados: se agregan los metadatos del tipo de documento.
                boolean newElem = getParameterAsBoolean(response, "newElem");

                // Runs only for a new element that has neither kind of metadata. The definitions
                // are listed again from the id map, this time with their names and in the map's
                // order. The else branch above has already emitted the same definitions with empty
                // names.
                if (newElem) {
                    if (CollectionUtil.isEmpty(metadata) && CollectionUtil.isEmpty(freeMetadata) && (CollectionUtil.notEmpty(docTypeMetadataVo))) {
                        Xml xml = null;
                        for (Iterator<Map.Entry<Integer, DocTypeMetadataVo>> it = docTypeMetadataVo.entrySet().iterator(); it.hasNext();) {
                            Map.Entry<Integer, DocTypeMetadataVo> entry = it.next();
                            Integer id = entry.getKey();
                            String name = entry.getValue() != null ? entry.getValue().getDocTypeMetadataName() : "";
                            String required = (entry.getValue() != null) ? entry.getValue().getDocTypeMetadataRequired() : "N";
                            String type = (entry.getValue() != null) ? entry.getValue().getDocTypeMetadataType() : "S";
                            String title = (entry.getValue() != null) ? entry.getValue().getDocTypeMetadataTitle() : "";
                            String value = "";

                            xml = createMetadataXml(id, StringUtil.escapeHTML(name), required, type, StringUtil.escapeHTML(title), StringUtil.escapeHTML(value), "N");
                            xmls.add(xml);
                        }
                    }
                }
            }
        } catch (DogmaException e) {
            processException(response, e);
        }

        return xmls;
    }

    /**
     * Builds one metadata element; free is Y for free metadata and N for type-defined fields.
     */
    private Xml createMetadataXml(Integer id, String name, String required, String type, String title, String value, String free) {
        Xml xml = new Xml("metadata");
        xml.addProperty("id", id);
        xml.addProperty("name", name);
        xml.addProperty("required", required);
        xml.addProperty("type", type);
        xml.addProperty("title", title);
        xml.addProperty("value", value);
        xml.addProperty("free", free);

        return xml;
    }

    /**
     * Checks a document's extension against the preference lists and the doc type, then its size
     * against the type's limit. Prohibited extensions are rejected first, and allowed preferences
     * are merged with the type's extensions. With no allowed preferences and no type extensions,
     * the file is accepted without a size check. Extension failures record lblBadFileExt, while a
     * size failure returns false without a message.
     */
    private boolean validateFile(HttpServletRequestResponse response, DocumentVo doc) {
        // The temporary path is checked when present; otherwise the document name is checked, as
        // for reused documents that come without a new file.
        String docPath = biz.lanrevik.sdk.util.StringUtil.notEmpty(doc.getTmpFilePath()) ? doc.getTmpFilePath() : doc.getDocName();
        String[] extensions = null;
        String[] prohibitedExt = null;
        String[] allowedExt = null;
        String[] aux = null;
        if (prmtProhibitedExtensions != null && prmtProhibitedExtensions.length() > 0) {
            aux = StringUtil.split(prmtProhibitedExtensions, LIST_SEPARATOR);

            for (int i = 0; i < aux.length; i++) {
                // The suffix comparison ignores case: with exe prohibited, setup.EXE is rejected.
                if (docPath.toLowerCase().endsWith("." + aux[i].toLowerCase())) {
                    processException(response, new DogmaException("lblBadFileExt"));
                    return false;
                }
            }
        }

        if (prmtAllowedExtensions != null && prmtAllowedExtensions.length() > 0) {
            // Preference extensions are separated by commas, while doc type extensions are
            // separated by semicolons. The two lists are combined, so with pdf,doc in preferences
            // and png;jpg on the type, scan.JPG passes.
            prohibitedExt = StringUtil.split(prmtAllowedExtensions, LIST_SEPARATOR);

            if (docType != null && docType.getDocTypeExtensions() != null && docType.getDocTypeExtensions().length() > 0) {
                String[] aux2 = StringUtil.split(docType.getDocTypeExtensions(), ";");
                extensions = (String[]) ArrayUtils.addAll(prohibitedExt, aux2);
            } else {
                extensions = prohibitedExt;
            }
        } else {
            if (docType != null) {
                String docTypeExtensions = docType.getDocTypeExtensions();
                if (biz.lanrevik.sdk.util.StringUtil.isEmpty(docTypeExtensions)) {
                    // no hay restricciones de extensiones para el tipo de documentos.
                    return true;
                }
                allowedExt = StringUtil.split(docTypeExtensions, ";");
                extensions = allowedExt;
            } else {
                // no hay restricciones de extensiones en preferencias ni en tipo de documentos.
                return true;
            }
        }

        boolean isFileValid = false;
        if (extensions != null && extensions.length > 0) {
            // The loop stops at the first extension that matches.
            short i = 0;
            while (i < extensions.length && !isFileValid) {
                isFileValid = isFileValid || docPath.toLowerCase().endsWith("." + extensions[i].toLowerCase());
                i++;
            }
        }

        if (!isFileValid) {
            processException(response, new DogmaException("lblBadFileExt"));
        }

        // The size check is skipped for reused documents and for types without a limit. A
        // 6,000,000-byte file against a 5,000,000 limit fails.
        return isFileValid && (docType.getDocTypeMaxSize() == null || doc.isReusingDocument() || (docType.getDocTypeMaxSize() != null && doc.getDocSize() <= docType.getDocTypeMaxSize()));
    }

    /**
     * Linear search of the permitted entries by type id. An empty or null collection permits
     * nothing.
     */
    private boolean isDocTypePermitted(Collection<DocTypePermittedVo> permissions, Integer docTypeId) {
        if (CollectionUtil.notEmpty(permissions)) {
            for (DocTypePermittedVo p : permissions) {
                if (p.getDocTypeId().equals(docTypeId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Null when no doc type has been chosen.
     */
    public Integer getDocTypeId() {
        return docType != null ? docType.getDocTypeId() : null;
    }

    protected DocumentVo getDocumentVo() {
        return document;
    }

    public boolean isCreateMode() {
        return createMode;
    }

    /**
     * Comma-separated list, read by validateFile, saveDroppedFiles and getDocTypeInformation.
     */
    public void setPrmtAllowedExtensions(String allowedExt) {
        this.prmtAllowedExtensions = allowedExt;
    }

    public void setPrmtProhibitedExtensions(String prohibitedExt) {
        this.prmtProhibitedExtensions = prohibitedExt;

    }

    // Drop modal methods
    @Override
    public void saveDroppedFiles(HttpServletRequestResponse response) {
        // Receives a drag-and-drop upload of one or more files, records their paths and sizes for
        // processDroppedFiles, and decides the doc type for the batch. Files whose extensions are
        // prohibited or not allowed by preferences are deleted from temporary storage. Names that
        // clash with existing documents produce a message, and editing with a different name ends
        // the upload with an error.
        UserData userData = getUserData(response);
        String docIdStr = getParameterAsString(response, "docId", false);
        Integer documentId = null;
        dropLastMessage = null;
        if (biz.lanrevik.sdk.util.StringUtil.notEmpty(docIdStr)) {
            try {
                documentId = Integer.valueOf(docIdStr);
            } catch (NumberFormatException e) {
                documentId = Integer.valueOf(AES.decrypt(docIdStr, userData.getTokenId()));
            }
        }

        // Outside editor mode, the document comes from the owning bean for the id, which may be
        // null. In editor mode, the field keeps whatever an earlier call left.
        if (!editorMode) {
            document = bean.getDocument(response, documentId);
        }
        createMode = (document == null);
        fromFormElem = getParameterAsBoolean(response, "fromFormElem");
        formOutMode = getParameterAsBoolean(response, "frmOut");
        fileSizesByPath = new HashMap<String, Long>();
        pendingDocuments = new ArrayList<DocumentVo>();
        docFileName = null;

        // Form elements and form-out drops start a fresh sequence of temporary ids.
        if (fromFormElem || formOutMode) {
            tmpIdToFilePath = new HashMap<Integer, String>();
            processedFilePaths = new ArrayList<String>();
            nextTmpId = 0;
        }

        String elemId = getParameterAsString(response, "elemId");
        Integer docTypeId = getParameterAsInteger(response, "docTypeId");

        try {
            if (CollectionUtil.isEmpty(droppedFileSizes)) {
                droppedFileSizes = new HashMap<String, Long>();
            }

            // Type precedence is: the docTypeId parameter, then the current document's type, then
            // the stored document for a positive id. With neither id nor type, or with a
            // non-positive id and no document, the type is left unset.
            if (docTypeId == null && documentId == null) {
                docType = null;
            } else if (docTypeId != null) {
                docType = CoreFacade.getInstance().getDocTypeVo(docTypeId);
            } else if (document != null) {
                docType = CoreFacade.getInstance().getDocTypeVo(document.getDocTypeId());
            } else if (documentId > 0) {
                DocumentVo auxDoc = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), documentId, userData);
                docType = CoreFacade.getInstance().getDocTypeVo(auxDoc.getDocTypeId());
            } else {
                docType = null;
            }

            Collection<DocumentVo> actualDocuments = null;
            if (!fromFormElem) {
                actualDocuments = bean.getDocuments(response);
            } else {
                actualDocuments = new ArrayList<DocumentVo>();
            }

            // As in uploadFiles, the wrapped request replaces the original so later parameter
            // reads see the multipart fields.
            HttpServletRequestFile request = new HttpServletRequestFile(response.getRequest(), Configuration.TMP_FILE_STORAGE, "sysListener");
            request.setCharacterEncoding(Configuration.APP_ENCODING);
            response.setRequest(request);
            // Drops use the service-wide size limit even when a doc type with its own limit is
            // chosen. Type limits are applied later by validateFile.
            request.setMaxSizeSupported(DocumentService.getInstance().getMaxFileSize().intValue());

            request.setValidation(new DocumentValidatorFactory().getDocumentValidatorInstance());
            request.startUploadOfFiles();

            HashMap<String, Object> paremeters = (HashMap<String, Object>) request.getParameterMap();
            if (CollectionUtil.notEmpty(paremeters)) {
                Collection<File> tmpFiles = null;

                // The files arrive under fileRepository or fileRepository[], either as one File or
                // as a list. A single file is wrapped in a list so both cases go through the same
                // loop.
                if (paremeters.get("fileRepository") instanceof File || paremeters.get("fileRepository[]") instanceof File) {
                    tmpFiles = new ArrayList<File>();
                    if (paremeters.get("fileRepository") instanceof File) {
                        tmpFiles.add((File) paremeters.get("fileRepository"));
                    } else if (paremeters.get("fileRepository[]") instanceof File) {
                        tmpFiles.add((File) paremeters.get("fileRepository[]"));
                    }
                } else {

                    tmpFiles = (ArrayList<File>) paremeters.get("fileRepository");
                    if (CollectionUtil.isEmpty(tmpFiles)) {
                        tmpFiles = (ArrayList<File>) paremeters.get("fileRepository[]");
                    }

                }

                Collection<String> existingDocuments = new ArrayList<String>(1);
                String existingDocsName = "";

                for (File infoFile : tmpFiles) {
                    // verifico que las extensiones del tipo de doc sean correctas si existen
                    if (biz.lanrevik.sdk.util.StringUtil.notEmpty(prmtAllowedExtensions) || biz.lanrevik.sdk.util.StringUtil.notEmpty(prmtProhibitedExtensions)) {
                        String pathToCheck = infoFile.getName();
                        // The extension is the text after the last dot and is compared
                        // case-sensitively, unlike in validateFile. When both lists are set, only
                        // the prohibited list is checked.
                        String extPath = pathToCheck.substring(pathToCheck.lastIndexOf(".") + 1);

                        if (biz.lanrevik.sdk.util.StringUtil.notEmpty(prmtProhibitedExtensions) && prmtProhibitedExtensions.length() > 0) {
                            String[] extensions = StringUtil.split(prmtProhibitedExtensions, LIST_SEPARATOR);
                            for (String string : extensions) {
                                if (string != null && string.length() > 0 && extPath != null && extPath.length() > 0 && string.equals(extPath)) {
                                    if (infoFile.exists()) {
                                        infoFile.delete();
                                    }
                                }

                            }
                        } else if (biz.lanrevik.sdk.util.StringUtil.notEmpty(prmtAllowedExtensions) && prmtAllowedExtensions.length() > 0) {
                            String[] extensions = StringUtil.split(prmtAllowedExtensions, LIST_SEPARATOR);
                            boolean extAllowed = false;

                            for (String string : extensions) {
                                if (string != null && string.length() > 0 && extPath != null && extPath.length() > 0 && string.equals(extPath)) {
                                    extAllowed = true;
                                }
                            }
                            if (!extAllowed && infoFile.exists()) {
                                infoFile.delete();
                            }
                        }
                    }

                    // FIN VALIDACION

                    // agrego los tamaños de los archivos dropeados a un map de elemento para que el BeanValidatorBean
                    // pueda validar archivos por elemento

                    String idElem = elemId;
                    // Sizes are grouped by element id so that per-element limits can be checked.
                    // The continue branch skips the remaining bookkeeping and name checks for that
                    // file.
                    if (uploadedFilesByElem.containsKey(idElem)) {
                        HashMap<String, Long> tempAux = uploadedFilesByElem.get(idElem);
                        if (!uploadedFilesByElem.containsKey(infoFile.getPath())) {
                            tempAux.put(infoFile.getPath(), infoFile.length());
                        } else {
                            continue; // ya existe en el hashmap su size, es un archivo repetido
                        }
                    } else {
                        HashMap<String, Long> tempAux = new HashMap<String, Long>();
                        tempAux.put(infoFile.getPath(), infoFile.length());

                        uploadedFilesByElem.put(idElem, tempAux);
                        tempAux = null;
                    }

                    // agrego los tamaños de los archivos a un map de docpath -> docsize

                    fileSizesByPath.put(infoFile.getPath(), infoFile.length());

                    // The stored name starts with the request prefix and one separator character,
                    // which are stripped to recover the original name. With prefix abc,
                    // abc_report.pdf becomes report.pdf.
                    String tmpName = infoFile.getName().substring(request.getPrefix().length() + 1);

                    // When adding, each dropped name that matches an existing document is
                    // collected for a single message. When editing, a different name raises
                    // msgDocDiffFilename.
                    if (CollectionUtil.notEmpty(actualDocuments) && document == null) {

                        // este caso es cuando estoy agregando un documento en Captura o en un formulario.

                        for (DocumentVo vo : actualDocuments) {
                            if (vo != null && vo.getDocName().equals(tmpName)) {
                                if (!existingDocsName.equals("")) {
                                    existingDocsName += ", ";
                                }
                                existingDocsName += tmpName;
                            }
                        }

                    } else if (document != null && biz.lanrevik.sdk.util.StringUtil.notEmpty(document.getDocName())) {

                        // es cuando se esta editando un documento: el nombre debe coincidir con el del anterior.

                        if (!document.getDocName().equals(tmpName)) {

                            throw new DogmaException("msgDocDiffFilename");
                        }
                    }
                }

                if (!existingDocsName.equals("")) {
                    existingDocuments.add(existingDocsName);
                    // The label is filled with the joined names, escaped and kept for the delayed
                    // reply, and it is also added as a regular message.
                    dropLastMessage = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "msgDocOfNamAlrExists");
                    dropLastMessage = biz.lanrevik.sdk.util.StringUtil.parseMessage(dropLastMessage, existingDocuments);
                    dropLastMessage = StringUtil.escapeHTML(dropLastMessage);
                    addMessage("msgDocOfNamAlrExists", existingDocuments);
                }
            }

            BasicUploadBean.fileUploadEnded(response);

        } catch (HttpServletRequestFileException e) {
            if (BasicUploadBean.processFileException(response, e, DocumentService.getInstance().getMaxFileSize())) {
                processException(response, e);
            }
        } catch (Exception e) {
            processException(response, e);
            BasicUploadBean.fileUploadError(response);
        }
    }

    @Override
    public BaseXml processDroppedFiles(HttpServletRequestResponse response) {
        try {

            AjaxFunction fnc = new AjaxFunction("fncProcessCmbMetaDocs");
            Xml xml = new Xml("principal");

            if (!CollectionUtil.isEmpty(fileSizesByPath)) {
                UserData userData = getUserData(response);
                try {
                    if (formOutMode) {
                        usingDocTypePermitted = getParameterAsBoolean(response, PARAM_USE_DOC_TYPE_PERMITTED);
                        if (usingDocTypePermitted) {
                            docTypePermittedObjType = getParameterAsString(response, PARAM_DOC_TYPE_PERMITTED_OBJ_TYPE);
                            docTypePermittedObjId = getParameterAsInteger(response, PARAM_DOC_TYPE_PERMITTED_OBJ_ID);
                        } else {
                            docTypePermittedObjType = null;
                            docTypePermittedObjId = null;
                        }

                        Collection<DocTypeVo> docTypesVo = null;
                        docTypesVo = CoreFacade.getInstance().getAllDocTypeEnabled(false);
                        // Se filtran los tipos segun los que estan habilitados al elemento.

                        if (usingDocTypePermitted) {
                            Collection<DocTypePermittedVo> allDocTypePermitted = CoreFacade.getInstance().getDocTypePermitted(userData.getEnvironmentId(), docTypePermittedObjId, docTypePermittedObjType);

                            if (CollectionUtil.notEmpty(allDocTypePermitted)) {
                                Collection<DocTypeVo> filtered = new ArrayList<DocTypeVo>();
                                for (DocTypeVo t : docTypesVo) {
                                    if (isDocTypePermitted(allDocTypePermitted, t.getDocTypeId())) {
                                        filtered.add(t);
                                    }
                                }
                                docTypesVo = filtered;
                            }
                        }

                        // With no type yet, the first enabled or permitted type becomes the
                        // current one. An existing type is offered alone.
                        if (docType == null) {
                            docType = docTypesVo.iterator().next();
                        } else {
                            docTypesVo = new ArrayList<DocTypeVo>();
                            docTypesVo.add(docType);
                        }

                        if (CollectionUtil.notEmpty(docTypesVo)) {
                            for (DocTypeVo t : docTypesVo) {
                                Xml docTypeXml = new Xml("docTypes");
                                docTypeXml.addProperty("docTypeId", t.getDocTypeId());
                                docTypeXml.addProperty("docTypeMaxSize", t.getDocTypeMaxSize());
                                docTypeXml.addProperty("docTypeExtensions", t.getDocTypeExtensions());
                                docTypeXml.addProperty("data-free", Boolean.valueOf(t.isFreeMetadata()));
                                // Type 1 is sent selected, with its raw name; other types get
                                // translated titles.
                                if (t.getDocTypeId() == 1) {
                                    docTypeXml.addProperty("selected", t.getDocTypeId());
                                    docTypeXml.addProperty("docTypeName", t.getDocTypeName());

                                } else {
                                    docTypeXml.addProperty("docTypeName", TranslationManager.getDocTypeTitle(t.getDocTypeName(), t.getDocTypeTitle(), userData.getEnvironmentId(), userData.getLangId()));

                                }
                                xml.addChild(docTypeXml);
                            }
                        }

                        if (CollectionUtil.notEmpty(buildNewMetadataXmls(response, null))) {
                            for (Xml xmlObj : buildNewMetadataXmls(response, null)) {
                                xml.addChild("metadatas", xmlObj);
                            }
                        }
                    }

                    String[] droppedFiles = getParameterAsArray(response, "dropped");
                    String[] existingFiles = getParameterAsArray(response, "shown");

                    HttpServletRequestFile request = new HttpServletRequestFile(response.getRequest(), Configuration.TMP_FILE_STORAGE, "sysListener");
                    String prefix = request.getPrefix();

                    for (Map.Entry<String, Long> entry : fileSizesByPath.entrySet()) {
                        // The name shown is the part after the prefix and one separator character,
                        // which is the form compared against the dropped and shown lists.
                        String filePath = entry.getKey().substring(entry.getKey().indexOf(prefix) + prefix.length() + 1);
                        if (!processedFilePaths.contains(entry.getKey())) {

                            Xml auxXml = new Xml("docInfo");
                            // For example, two new files a.pdf and b.pdf starting from 0 get ids 0
                            // and 1 and leave the counter at 2. Which file gets 0 depends on the
                            // map's iteration order.
                            if (Arrays.asList(droppedFiles).contains(filePath)) {
                                auxXml.addProperty("docInfoType", filePath.substring(filePath.lastIndexOf(".") + 1)); // Extension
                                auxXml.addProperty("docInfoSize", entry.getValue()); // Size en bytes
                                auxXml.addProperty("docInfoName", filePath);// nombre doc
                                auxXml.addProperty("docInfoTmpId", nextTmpId);

                                if (CollectionUtil.isEmpty(tmpIdToFilePath)) {
                                    tmpIdToFilePath = new HashMap<Integer, String>();
                                }
                                tmpIdToFilePath.put(nextTmpId, entry.getKey());
                                processedFilePaths.add(entry.getKey());

                                xml.addChild(auxXml);
                                nextTmpId++;

                            }
                        } else {
                            // A file already processed is listed again only when the client does
                            // not report it as shown. It then carries the current counter value,
                            // which is neither mapped nor advanced.
                            if (!ArrayUtils.isEmpty(existingFiles) && Arrays.asList(existingFiles).contains(filePath)) {

                            } else {
                                Xml auxXml = new Xml("docInfo");
                                auxXml.addProperty("docInfoType", filePath.substring(filePath.lastIndexOf(".") + 1)); // Extension
                                auxXml.addProperty("docInfoSize", entry.getValue()); // Size en bytes
                                auxXml.addProperty("docInfoName", filePath);// nombre doc
                                auxXml.addProperty("docInfoTmpId", nextTmpId);

                                xml.addChild(auxXml);

                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                fnc.addChild(xml);
                if (fromFormElem) {
                    Xml fromForm = new Xml("processForForm");
                    fromForm.addProperty("forForm", Boolean.valueOf(true));
                    fnc.addChild(fromForm);
                }
            } else {

                Xml nothingToShow = new Xml("nothingToShow");
                fnc.addChild(nothingToShow);
            }

            Xml elemInfo = new Xml("elemInfo");
            elemInfo.addProperty("elemType", getParameterAsString(response, "elemType"));
            if (docType != null) {
                elemInfo.addProperty("elemId", docType.getDocTypeId());

            }

            xml.addChild(elemInfo);
            AjaxLoad load = new AjaxLoad(fnc);

            return new AjaxXml(load);
        } catch (Exception e) {

            AjaxXml xml = new AjaxXml();
            processException(response, e);
            generateXmlMessages(response, xml);
            return xml;
        }
    }

    @Override
    public BaseXml confirmDropModal(HttpServletRequestResponse response) {
        UserData userData = getUserData(response);
        AjaxXml xml = null;
        try {
            docType = CoreFacade.getInstance().getDocTypeVo(getParameterAsInteger(response, "cmbDocType"));
            String[] acceptedFiles = getParameterAsArray(response, "dropped");

            Collection<DocumentVo> documents = new ArrayList<DocumentVo>();
            if (CollectionUtil.notEmpty(tmpIdToFilePath)) {
                for (Map.Entry<Integer, String> entry : tmpIdToFilePath.entrySet()) {

                    // With more than one file, the document field is cleared before each one, so
                    // prepareDocument builds a new document instead of reusing the one left by the
                    // previous file. A single file may reuse the document being edited.
                    if (tmpIdToFilePath.size() > 1) {
                        document = null;
                    }
                    String filePath = entry.getValue();
                    HttpServletRequestFile request = new HttpServletRequestFile(response.getRequest(), Configuration.TMP_FILE_STORAGE, "sysListener");
                    String prefix = request.getPrefix();
                    // The display name is recovered from the full path by cutting everything up to
                    // the prefix and one separator character. Only names listed in dropped are
                    // turned into documents.
                    filePath = filePath.substring(filePath.indexOf(prefix) + prefix.length() + 1);
                    if (Arrays.asList(acceptedFiles).contains(filePath)) {

                        Integer folderId = getParameterAsInteger(response, "docFolder");

                        Date docExpDate = getParameterAsDate(response, "docExpDate");
                        String[] metadata = StringUtil.split(getParameterAsString(response, "txtMetadata"), ";");
                        String[] freeMetadata = StringUtil.split(getParameterAsString(response, "txtFreeMetadata"), ";");

                        // Traduccion
                        Integer langId = getParameterAsInteger(response, "txtLangId");
                        Integer langGroup = getParameterAsInteger(response, "txtLangGroup");

                        DocumentVo doc = prepareDocument(response, userData, filePath, entry.getValue(), metadata, freeMetadata, folderId, docExpDate, langId, langGroup);

                        documents.add(doc);
                    }
                }
            }
            // Passing no single document makes the reply use the dropped-files function for the
            // whole batch.
            xml = buildUploadResponse(response, userData, null, documents);
            // Messages are cleared only after buildUploadResponse, which may have included them in
            // a delayed reply.
            clearMessages();
        } catch (Exception e) {

            xml = new AjaxXml();
            processException(response, e);
            generateXmlMessages(response, xml);
        }
        dropModalOpen = false;
        return xml;
    }

    /**
     * Formats a byte count for display as a number and a unit. Counts above 1024*1024 bytes use MB
     * with two decimals, counts above 1024 bytes use KB, and anything else uses bytes. So 1572864
     * gives 1.50 MB, 2048 gives 2.00 KB, and exactly 1024 gives 1024 bytes. The decimal separator
     * follows the default locale.
     */
    private String[] formatFileSize(Integer docSize) {
        String[] formatted = new String[2];
        double sizeKbytes = (docSize / 1024D);
        double sizeMbytes = (docSize / 1024D / 1024D);
        DecimalFormat df = new DecimalFormat("0.00");
        if (sizeMbytes > 1) {
            formatted[0] = String.valueOf(df.format(sizeMbytes)); // 2 decimales para el tamaño del documento
            formatted[1] = "MB";
        } else if (sizeKbytes > 1) {
            formatted[0] = String.valueOf(df.format(sizeKbytes));
            formatted[1] = "KB";
        } else {
            formatted[0] = String.valueOf(docSize);
            formatted[1] = "bytes";
        }

        return formatted;
    }

    @Override
    public BaseXml getDocTypeInformation(HttpServletRequestResponse response) {
        UserData userData = getUserData(response);
        if (prmtAllowedExtensions == null) {
            prmtAllowedExtensions = "";
        }
        if (prmtProhibitedExtensions == null) {
            prmtProhibitedExtensions = "";
        }
        usingDocTypePermitted = getParameterAsBoolean(response, PARAM_USE_DOC_TYPE_PERMITTED);
        if (usingDocTypePermitted) {
            docTypePermittedObjType = getParameterAsString(response, PARAM_DOC_TYPE_PERMITTED_OBJ_TYPE);
            docTypePermittedObjId = getParameterAsInteger(response, PARAM_DOC_TYPE_PERMITTED_OBJ_ID);
        }

        Integer docTypeId = getParameterAsInteger(response, "docTypeId");
        Xml docTypeXml = new Xml("docTypeInfo");
        try {
            DocTypeVo vo = CoreFacade.getInstance().getDocTypeVo(docTypeId);
            Collection<String> allowedFiles = new ArrayList<String>();

            String[] prmtAllowed = StringUtil.split(prmtAllowedExtensions.toLowerCase(), LIST_SEPARATOR);
            String[] prmtProhibited = StringUtil.split(prmtProhibitedExtensions.toLowerCase(), LIST_SEPARATOR);

            if (prmtAllowed != null && prmtAllowed.length > 0) {

                // A preference extension is skipped when the type's extension string contains it
                // as a substring. With pdf,txt in preferences and pdf;png on the type, the result
                // is txt, pdf, png.
                for (int aux = 0; aux < prmtAllowed.length; aux++) {
                    if (vo != null && vo.getDocTypeExtensions() != null && vo.getDocTypeExtensions().length() > 0) {
                        if (!vo.getDocTypeExtensions().contains(prmtAllowed[aux])) {
                            allowedFiles.add(prmtAllowed[aux]);
                        }
                    } else {
                        allowedFiles.add(prmtAllowed[aux]);
                    }

                }
            }

            if (vo != null && vo.getDocTypeExtensions() != null && vo.getDocTypeExtensions().length() > 0) {
                for (String extensionType : vo.getDocTypeExtensions().split(";")) {
                    if (!allowedFiles.contains(extensionType)) {
                        allowedFiles.add(extensionType);
                    }
                }
            }

            if (usingDocTypePermitted) {
                Collection<DocTypeVo> actualDocTypesVo = CoreFacade.getInstance().getAllDocTypeEnabled(false);
                Collection<DocTypePermittedVo> allDocTypePermitted = CoreFacade.getInstance().getDocTypePermitted(userData.getEnvironmentId(), docTypePermittedObjId, docTypePermittedObjType);
                if (CollectionUtil.notEmpty(allDocTypePermitted)) {
                    Collection<DocTypeVo> filtered = new ArrayList<DocTypeVo>();
                    for (DocTypeVo t : actualDocTypesVo) {
                        if (isDocTypePermitted(allDocTypePermitted, t.getDocTypeId())) {
                            filtered.add(t);
                        }
                    }

                    Collections.sort((List<DocTypeVo>) filtered, new CmpDocTypeVoComparator());
                    // The first permitted type after sorting sets the allowed extensions and size.
                    // If it has no extensions, all file types are allowed.
                    DocTypeVo tempDoc = filtered.isEmpty() ? null : ((ArrayList<DocTypeVo>) filtered).get(0);
                    String extensionsAllowed = tempDoc != null ? tempDoc.getDocTypeExtensions() : null;

                    if (biz.lanrevik.sdk.util.StringUtil.notEmpty(extensionsAllowed)) {
                        Xml docTypeAllowedXml = null;
                        Integer realSize;
                        realSize = (tempDoc.getDocTypeMaxSize() != null) ? tempDoc.getDocTypeMaxSize() : DocumentService.getInstance().getMaxFileSize();
                        for (String element : biz.lanrevik.sdk.util.StringUtil.split(tempDoc.getDocTypeExtensions(), ";")) {
                            docTypeAllowedXml = new Xml("typeAllowed");
                            docTypeAllowedXml.addProperty("docType", element);
                            docTypeAllowedXml.addProperty("realSize", realSize);
                            docTypeXml.addChild(docTypeAllowedXml);
                        }

                    } else {
                        Xml docTypeAllowedXml = new Xml("typeAllowed");

                        docTypeAllowedXml.addProperty("docType", "all");
                        Object realSize;
                        // Drop elements get the raw byte limit; other callers get only the number
                        // from formatFileSize, without its unit.
                        if (getParameterAsBoolean(response, "forDropElem")) {
                            realSize = DocumentService.getInstance().getMaxFileSize();
                        } else {
                            String[] docTypeMaxSize = formatFileSize(DocumentService.getInstance().getMaxFileSize());
                            realSize = docTypeMaxSize[0];
                        }
                        docTypeAllowedXml.addProperty("realSize", realSize);
                        docTypeXml.addChild(docTypeAllowedXml);
                    }
                } else { // si entra acá no existe ningún docTypePermitted asociado al objeto, por ende se considera que
                         // el elemento puede ser ocupado con cualquier tipo de documento.
                    Xml docTypeAllowedXml = new Xml("typeAllowed");
                    docTypeAllowedXml.addProperty("docType", "all");
                    docTypeAllowedXml.addProperty("realSize", DocumentService.getInstance().getMaxFileSize());
                    docTypeXml.addChild(docTypeAllowedXml);
                }

            } else {
                if (CollectionUtil.isEmpty(allowedFiles)) {
                    Xml docTypeAllowedXml = new Xml("typeAllowed");

                    docTypeAllowedXml.addProperty("docType", "all");
                    Object realSize;
                    if (getParameterAsBoolean(response, "forDropElem")) {
                        realSize = DocumentService.getInstance().getMaxFileSize();
                    } else {
                        String[] docTypeMaxSize = formatFileSize(DocumentService.getInstance().getMaxFileSize());
                        realSize = docTypeMaxSize[0];
                    }
                    docTypeAllowedXml.addProperty("realSize", realSize);
                    docTypeXml.addChild(docTypeAllowedXml);
                } else {
                    Xml docTypeAllowedXml = null;
                    for (String element : allowedFiles) {
                        docTypeAllowedXml = new Xml("typeAllowed");
                        docTypeAllowedXml.addProperty("docType", element);

                        Integer realSize;
                        realSize = DocumentService.getInstance().getMaxFileSize();
                        // An extension that belongs to the type uses the type's limit when that
                        // limit is positive. Extensions that come only from preferences keep the
                        // service-wide maximum.
                        if (vo != null && vo.getDocTypeExtensions() != null && vo.getDocTypeExtensions().contains(element)) {
                            realSize = (vo.getDocTypeMaxSize() != null && vo.getDocTypeMaxSize() > 0) ? vo.getDocTypeMaxSize() : realSize;
                        }
                        docTypeAllowedXml.addProperty("realSize", realSize);
                        String[] docTypeMaxSize = null;
                        docTypeMaxSize = formatFileSize(realSize);

                        docTypeAllowedXml.addProperty("docMaxSize", docTypeMaxSize[0]);
                        docTypeAllowedXml.addProperty("docMaxSizeType", docTypeMaxSize[1]);
                        docTypeXml.addChild(docTypeAllowedXml);
                    }
                }
            }

            /* FORBIDEN */
            if (prmtProhibited == null || prmtProhibited.length == 0) {
                // Forbidden entries come only from preferences; a single none entry is sent when
                // that list is empty.
                Xml docTypeForbidden = new Xml("typeForbidden");
                docTypeForbidden.addProperty("docType", "none");
                docTypeForbidden.addProperty("realSize", Integer.valueOf(-1));
                docTypeXml.addChild(docTypeForbidden);
            } else {
                Xml docTypeForbidden = null;
                for (String element : prmtProhibited) {
                    docTypeForbidden = new Xml("typeForbidden");
                    docTypeForbidden.addProperty("docType", element);
                    docTypeForbidden.addProperty("realSize", Integer.valueOf(-1));
                    docTypeXml.addChild(docTypeForbidden);
                }
            }
        } catch (DogmaException e) {
            processException(response, e);
        }

        return docTypeXml;
    }

    @Override
    public BaseXml associateExistingFile(HttpServletRequestResponse response) {

        Integer docTypeId = getParameterAsInteger(response, "cmbDocType");
        UserData userData = getUserData(response);
        AjaxXml xml = null;
        if (parameterExist(response, "uploadDocument")) {
            uploadDocument = getParameterAsBoolean(response, "uploadDocument");
        }

        try {

            docType = CoreFacade.getInstance().getDocTypeVo(docTypeId);
            // The id is taken as encrypted here, with no plain-integer attempt.
            Integer docId = Integer.valueOf(AES.decrypt(getParameterAsString(response, PARAM_DOC_ID, false), userData.getTokenId()));
            DocLockVo docLock = CoreFacade.getInstance().getDocLockVo(userData.getEnvironmentId(), docId);
            // A lock held by the current user does not block the association; a lock held by
            // another user raises msgDocLocOthUsr.
            if (docLock != null) {

                if (!userData.getUserId().equals(docLock.getUsrLogin())) {
                    throw new DogmaException("msgDocLocOthUsr");
                }

            }
            Integer folderId = getParameterAsInteger(response, "docFolder");
            Date docExpDate = getParameterAsDate(response, "docExpDate");

            // Null names make prepareDocument treat this as a reassociation and, in create mode,
            // reload the stored document from the encrypted id.
            DocumentVo doc = prepareDocument(response, userData, null, null, StringUtil.split(getParameterAsString(response, "txtMetadata"), ";"), StringUtil.split(getParameterAsString(response, "txtFreeMetadata"), ";"), folderId, docExpDate, getParameterAsInteger(response, "txtLangId"), getParameterAsInteger(response, "txtLangGroup"));
            // Marking the document as reused makes validateFile skip the size check. Editor mode
            // leaves the mark unset, so the size is checked there.
            if (!editorMode) {
                doc.setReusingDocument(true);
            }
            doc.setFlagValue(DocumentVo.FLAG_DOCUMENT_ASSOCIATED, true);
            Collection<DocumentVo> docs = new ArrayList<DocumentVo>(1);
            docs.add(doc);

            if (!editorMode) {
                xml = buildUploadResponse(response, userData, null, docs);
            } else {

                if (validateFile(response, doc)) {
                    // In editor mode, the link target is a new DocumentVo that carries only the id
                    // and the environment.
                    DocumentVo linked = new DocumentVo(doc.getDocId());
                    linked.setEnvId(userData.getEnvironmentId());
                    doc.setEntitySyncType(BasicVo.UPDATE);
                    DocumentService.getInstance().saveDocument(doc, linked, userData);
                    AjaxFunction fncABMUploadReturn = new AjaxFunction("fncABMUploadReturn");
                    xml = new AjaxXml(new AjaxLoad(fncABMUploadReturn));
                } else {
                    xml = new AjaxXml();
                    generateXmlMessages(response, xml);
                }
            }

            // Se guardan los documentos editados/cargados para rearmar luego su ventana de metadatos con los
            // valores que se cargaron.

            editedDocuments.put(doc.getDocId(), doc);

            // Any message, even one from a successful save, replaces the built reply with one
            // carrying only the messages.
            if (CollectionUtil.notEmpty(getMessages())) {
                xml = new AjaxXml();
            }
            generateXmlMessages(response, xml);
        } catch (DogmaException e) {
            xml = new AjaxXml();
            processException(response, e);
            generateXmlMessages(response, xml);
        }

        return xml;

    }

    @Override
    public BaseXml loadFolderStructure(HttpServletRequestResponse response) {

        // Primero levanto todos los directorios
        UserData userData = getUserData(response);
        Xml xml = new Xml(directoryTag);

        boolean isList = getParameterAsBoolean(response, "forList");
        Integer folderId = getParameterAsInteger(response, "until");
        Collection<DocFolderVo> folders = null;
        Xml folder = null;
        TranslationVo transVo = null;

        try {
            folders = DocumentService.getInstance().getFolders(userData.getEnvironmentId(), userData.getUserId(), isList, new FoldersFilterVo(), folderId);

            if (CollectionUtil.notEmpty(folders)) {
                for (DocFolderVo vo : folders) {

                    // Folder names are translated by folder id with translation type L. The stored
                    // name is used when no non-empty translation exists.
                    transVo = TranslationManager.getTranslation(true, userData.getEnvironmentId(), "L", vo.getFolderId().toString(), userData.getLangId());
                    folder = new Xml(folderTag);
                    folder.addProperty(idTag, vo.getFolderId());
                    folder.addProperty(nameTag, (transVo != null && biz.lanrevik.sdk.util.StringUtil.notEmpty(transVo.getTransName())) ? transVo.getTransName() : vo.getFolderName());
                    folder.addProperty(parentTag, vo.getFolderIdFather());
                    folder.addProperty(allEditTag, vo.getFolderAllowAll());
                    folder.addProperty(levelTag, vo.getFolderIndent());
                    folder.addProperty(descTag, vo.getFolderDesc());
                    folder.addProperty(dateTag, vo.getRegDate());

                    boolean canEdit = DocumentService.getInstance().canAccessFolder(userData.getEnvironmentId(), vo, userData.getUserId(), DocFolderVo.EDIT, false);
                    folder.addProperty(editTag, Boolean.valueOf(canEdit));

                    xml.addChild(folder);
                }
            }

        } catch (DogmaException e) {
            processException(response, e);
        }

        return xml;

    }
}
