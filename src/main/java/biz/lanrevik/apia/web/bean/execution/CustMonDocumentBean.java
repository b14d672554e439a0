/*
 * Backs a configurable document monitor list: init loads the monitor definition named by the
 * "monDocId" parameter, adjusts its display flags for modal use, and fills in the document-type
 * prefilter, after which initFilter, getDataList and getListColumns page and render the matching
 * documents. Other request handlers build XML fragments (metadata filter inputs, document details,
 * version history) and store them in the request attribute "ajaxXml", or return a document for
 * download. Flags read with a false second argument choose list columns and detail sections, and
 * flags read with true choose filter controls. init must run first: nearly every method
 * dereferences monDocument, and getDocTypeTitle and getFilDocumentType read userData, both of
 * which only init assigns. Document ids leave this bean encrypted with the user's token and come
 * back through request parameters that are decrypted with the same token.
 */
package biz.lanrevik.apia.web.bean.execution;

import biz.lanrevik.apia.utils.AES;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.DocumentIndexerFactory;
import com.talvalor.business.DocumentService;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.DocFreeMetadataVo;
import com.talvalor.vo.DocLockVo;
import com.talvalor.vo.DocMetadataVo;
import com.talvalor.vo.DocPermissionVo;
import com.talvalor.vo.DocTypeMetadataVo;
import com.talvalor.vo.DocTypeVo;
import com.talvalor.vo.DocVersionVo;
import com.talvalor.vo.DocumentDocTypeVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.MonDocumentDocMetadataVo;
import com.talvalor.vo.MonDocumentDocSourceVo;
import com.talvalor.vo.MonDocumentDocTypeVo;
import com.talvalor.vo.MonDocumentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.filter.CustMonitorDocumentFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.ApiaTranslator;
import com.st.util.DateUtil;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * The page number currentPage and the filter field are inherited from BasicListBean; this class
 * reads and writes them in getDataList and initFilter.
 */
public class CustMonDocumentBean extends BasicListBean<DocumentVo> {
    private static final long serialVersionUID = -7995706446066527516L;
    
    /**
     * Element and attribute names written into the XML built by loadMetadata, loadDocInformation
     * and loadDocVersions; renaming one changes the XML that whatever reads "ajaxXml" receives.
     */
    private static final String ALL_METADATA_TAG        = "allMetadata";
    private static final String DOC_METADATA_TAG        = "docMetadata";
    private static final String METADATA_TAG            = "metadata";
    private static final String INFORMATION_TAG         = "information";
    private static final String GEN_DATA_TAG            = "genData";
    private static final String PERMISSIONS_TAG         = "permissions";
    private static final String PERMISSION_TAG          = "permission";
    private static final String VERSIONS_TAG            = "versions";
    private static final String VERSION_TAG             = "version";
    private static final String TITLE_ATTR              = "title";
    private static final String TYPE_ATTR               = "type";
    private static final String VALUE_ATTR              = "value";
    private static final String VALUE2_ATTR             = "value2";
    private static final String FREE_METADATA_AVAILABLE_ATTR = "docFreeMetadataAvailable";
    private static final String NAME_ATTR               = "name";
    private static final String DESCRIPTION_ATTR        = "description";
    private static final String DOC_TYPE_ATTR           = "docType";
    private static final String LOCK_ATTR               = "lock";
    private static final String IMAGE_ATTR              = "image";
    private static final String FREE_ATTR               = "free";
    private static final String DATE_ATTR               = "date";
    private static final String DOC_EXP_DATE_ATTR       = "docExpDate";
    
    /**
     * Byte thresholds for formatSize. GIGABYTE is 1,073,741,824, which still fits in an int
     * (maximum 2,147,483,647), and comparing it against a Long promotes it to long.
     */
    public static final int KILOBYTE = 1024;
    public static final int MEGABYTE = 1024 * 1024;
    public static final int GIGABYTE = 1024 * 1024 * 1024;
    
    /**
     * Monitor definition loaded in init; its flags and doc-type prefilter are changed on this
     * instance in init and loadDocumentTypes, and every later method reads them from here.
     */
    private MonDocumentVo monDocument;
    /**
     * Defaults to true and changes only through setModeMonitor; getListColumns reads it to decide
     * whether unreadable rows get the "noDown" class.
     */
    private boolean modeMonitor = true;
    /**
     * Lazily created cache from doc-type id to translated title, filled by getDocTypeTitle; a
     * failed lookup stores nothing, so the next call for that id tries again.
     */
    private HashMap<Integer,String> docTypeTitles;
    /**
     * Assigned in init; getDocTypeTitle and getFilDocumentType take label set, language and
     * environment from it rather than from the request.
     */
    private UserData userData;
    /**
     * Read from the "forCusDocMonMdl" parameter in init; it switches the flag overrides, the
     * doc-type prefilter from the request, lock lookups per row and the showForModal filter
     * setting.
     */
    private boolean forModal = false;
    private Collection<DocTypeVo> docTypes;
    /**
     * Value of the "docTypeIdSel" parameter, read only when init found a monitor; otherwise it
     * stays null.
     */
    private Integer selIndex = null;
    
    public CustMonDocumentBean(String requestId) {
        super(requestId);
    }

    /**
     * Converts a byte count into a label-suffixed string using the label set and language of the
     * request's user. dSize must not be null because toString is called on it first. Below
     * KILOBYTE the raw count is shown; from KILOBYTE up to just below GIGABYTE it shows whole
     * kilobytes; at GIGABYTE and above it shows whole megabytes. Division is integral, so
     * fractions are dropped.
     */
    private String formatSize(Long dSize, HttpServletRequestResponse rr) {
        UserData ud = getUserData(rr);
        String cadena = "";
        String dSizeStr = dSize.toString();
        // Example: 800 stays "800" followed by the lblSizByte label.
        if (dSize < KILOBYTE) {
            cadena = dSizeStr + " " + LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblSizByte");
        } else if (dSize < GIGABYTE) {
            // The long division happens before formatting, so 1536 becomes 1 and 5,000,000 becomes
            // 4882; NumberFormat then applies the default locale's digit grouping, for example
            // "4,882".
            cadena = NumberFormat.getInstance().format((dSize) / KILOBYTE) + " "+ LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblSizKb");
        } else {
            // Example: 2,147,483,648 bytes divided by MEGABYTE gives 2048, followed by the
            // lblSizMb label, with no grouping applied.
            cadena = (dSize / MEGABYTE) + " " + LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblSizMb");
        }
        return cadena;
    } // formatSize
    
    /**
     * Returns "" for a null id and otherwise the cached translated title, loading it on first
     * request. Default doc types keep a label key as their title, which is resolved through
     * LabelManager; other types are passed to TranslationManager with their id, stored title,
     * environment and language. When the lookup throws, the error is reported through
     * processException and the method returns null, because the map still lacks the key.
     */
    private String getDocTypeTitle(HttpServletRequestResponse rr, Integer docTypeId) {
        if (docTypeId == null) return "";
        if (docTypeTitles == null) docTypeTitles = new HashMap<>();
        if(!docTypeTitles.containsKey(docTypeId)){
            try{
                DocTypeVo docTypeVo = CoreFacade.getInstance().getDocTypeVo(docTypeId);
                if(docTypeVo.isApiaDefaultDocType()){
                    docTypeVo.setDocTypeTitle(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), docTypeVo.getDocTypeTitle()));
                } else {
                    docTypeVo.setDocTypeTitle(TranslationManager.getDocTypeTitleByDocTypeId(docTypeVo.getDocTypeId(), docTypeVo.getDocTypeTitle(), userData.getEnvironmentId(), userData.getLangId()));
                }
                docTypeTitles.put(docTypeId, docTypeVo.getDocTypeTitle());
            } catch(DogmaException e) {
                super.processException(rr, e);
            }
        }
        return docTypeTitles.get(docTypeId);
    } // getDocTypeTitle
    
    /**
     * Fetches the lock of the document using the document's own environment id. After a
     * DogmaException is reported it returns null, which callers treat the same as an unlocked
     * document.
     */
    private DocLockVo getDocLock(HttpServletRequestResponse rr, DocumentVo doc){
        DocLockVo lockVo;
        try{
            lockVo = CoreFacade.getInstance().getDocLockVo(doc.getEnvId(), doc.getDocId());
        } catch (DogmaException e){
            super.processException(rr, e);
           lockVo = null;
        }
        return lockVo;
    } // getDocLock
    
    /**
     * True when any metadata filter fixed in the monitor definition has the same doc-type metadata
     * id as docMet. loadMetadata uses this to leave out inputs for metadata the monitor already
     * filters on.
     */
    private boolean isMetadataFiltered(DocTypeMetadataVo docMet) {
        Collection<MonDocumentDocMetadataVo> docMetadataFilters = monDocument.getFiltersDocMetadata();
        if (monDocument != null && CollectionUtil.notEmpty(docMetadataFilters)) {
            for (MonDocumentDocMetadataVo docMetadataFilter: docMetadataFilters) {
                if (docMetadataFilter.getDocTypeMetadataId().equals(docMet.getDocTypeMetadataId())) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Finds the value the user entered for a metadata filter. The key into the intersect map is
     * the metadata type, a middle dot and the metadata name, so "D" with name "created" becomes
     * "D·created". Each metadata definition in that group is then tried against the filter map,
     * and the first one with a stored value wins. Example: from=true and metadata id 42 look up
     * key -42. Returns null when there is no filter, no group, or no stored value.
     */
    private Object getMetadataFilterValue(String docTypeMetadataType, String docMetNam, boolean from) {
        if (getFilter() != null) {
            CustMonitorDocumentFilterVo filterVo = (CustMonitorDocumentFilterVo) getFilter();
            HashMap<String, Collection<DocTypeMetadataVo>> hashDocTypeMetadata = monDocument.getFiltersDocMetadataHashTypeAndNameIntersect();
            if (hashDocTypeMetadata != null && hashDocTypeMetadata.containsKey(docTypeMetadataType+"·"+docMetNam)) {
                Collection<DocTypeMetadataVo> colDocMet = hashDocTypeMetadata.get(docTypeMetadataType+"·"+docMetNam);
                HashMap<Integer, Object> filters = filterVo.getDocMetadataFilters();
                if (CollectionUtil.notEmpty(colDocMet) && filters != null) {
                    for (DocTypeMetadataVo docMet: colDocMet) {             
                        // "from" values are stored under the negated metadata id
                        Integer metId = (from)?-1*docMet.getDocTypeMetadataId().intValue():docMet.getDocTypeMetadataId().intValue();
                        if ( filters != null && filters.containsKey(metId) ) {
                            return filters.get(metId);
                        }
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * The monitor flags are changed before loadDocumentTypes and before super.init. A
     * DogmaException is reported and super.init still runs, with monDocument possibly null; in
     * that case flag changes, type loading and selIndex are all skipped.
     */
    @Override
    public void init(HttpServletRequestResponse arg0) {
        try {
            userData = getUserData(arg0);
            forModal = getParameterAsBoolean(arg0, "forCusDocMonMdl");
            Integer monDocumentId = getParameterAsInteger(arg0, "monDocId");
            monDocument = CoreFacade.getInstance().getMonDocumentVo(getUserData(arg0).getEnvironmentId(), monDocumentId,true);
            if (monDocument!=null){
                monDocument.setFlagValue(14, false, false); // Always false in CustomMonitorDocuments
                if (forModal) {
                    // In modal mode, list flags 3 and 4 (registering user and registration date
                    // cells in getListColumns) and filter flag 3 are turned off, and flag 15
                    // (download cell) is turned on.
                    monDocument.setFlagValue(3, false, false);
                    monDocument.setFlagValue(4, false, false);
                    monDocument.setFlagValue(3, false, true);
                    monDocument.setFlagValue(15, true, false); // siempre se muestra la columna de descarga
                    // This must stay after the unconditional reset of flag 14 above, otherwise the
                    // reset would undo the modal override.
                    monDocument.setFlagValue(14, true, false);
                }
                loadDocumentTypes(arg0);
                // Only reached when monDocument was found, after the doc-type prefilter is in
                // place.
                selIndex = getParameterAsInteger(arg0, "docTypeIdSel");
            }
        } catch (DogmaException e) {
            processException(arg0, e);
        }
        super.init(arg0);
    } // init
    
    /**
     * Only in modal mode, and only when the monitor defines no doc-type prefilter, builds one from
     * the "docTypeId" request values, one MonDocumentDocTypeVo per id and in request order.
     * loadMetadata, getFilDocumentType, isOnlyOneDocTypePreFilterAndNoFilter and
     * getFirstDocTypeIdPreFilter then see these ids as the prefilter. A definition that already
     * has types keeps them, and the request values are ignored.
     */
    public void loadDocumentTypes(HttpServletRequestResponse rr) {
        UserData ud = getUserData(rr);
        if(forModal){                                    
            if(CollectionUtil.isEmpty(monDocument.getFiltersDocType())) {
               Integer[] ids = getParameterAsArrayInt(rr, "docTypeId");
               Collection<MonDocumentDocTypeVo> docs = new ArrayList<>();
               for(Integer docTypeId:ids) {
                   MonDocumentDocTypeVo type = new MonDocumentDocTypeVo();
                   type.setDocTypeId(docTypeId);
                   docs.add(type);
               }
               monDocument.setFiltersDocType(docs);
            }
        }
    }
    
    /**
     * Turns the 1-based page number into an inclusive record range. Example: with ROWS_PER_PAGE
     * 20, page 3 gives hasta 60 and desde 41. A page of 0 or less is reset to 1 first. The filter
     * must be the CustMonitorDocumentFilterVo set by initFilter. A failure is reported and an
     * empty NavigationVo is returned.
     */
    @Override
    public NavigationVo getDataList(HttpServletRequestResponse arg0) {
        NavigationVo outList;
        try{
            if (currentPage <= 0){
                currentPage = 1;
            }
            int maxRecords = Parameters.ROWS_PER_PAGE;
            Integer hasta = currentPage * maxRecords;
            Integer desde = hasta - maxRecords + 1;
            UserData ud = getUserData(arg0);
            // Flag 12 (list set) is passed to the service inverted; getListColumns checks
            // permissions per row under the same flag.
            boolean usrRead = !monDocument.getFlagValue(12, false);
            outList = DocumentService.getInstance().loadMonitorDocumentsPage(desde, hasta,(CustMonitorDocumentFilterVo)filter, ud.getUserId(), usrRead);
        } catch (DogmaException e){
            processException(arg0, e);
            outList = new NavigationVo();
        }
        return outList;
    } // getDataList

    /**
     * The local variable shadows the inherited filter field, so the assignment at the end needs
     * "this." to store the new filter.
     */
    @Override
    public void initFilter(HttpServletRequestResponse arg0) {
        UserData ud = getUserData(arg0);
        CustMonitorDocumentFilterVo filter = new CustMonitorDocumentFilterVo();
        filter.setEnvId(ud.getEnvironmentId());
        filter.setMonDocVo(monDocument);
        filter.setUsrLogin(ud.getUserId());
        // showForModal is only set when modal mode is on; otherwise it keeps whatever default the
        // filter object has.
        if(forModal) filter.setShowForModal(forModal); 
        this.filter = filter;
    } // initFilter
    
    /**
     * Builds one list row. Cells are added in a fixed order (doc type, name, size, registering
     * user, registration date, download), each gated by the flag that getCol1 through getCol6
     * expose in the same order, so the number of cells changes with the flags. Row properties
     * carry the encrypted id, selection, expiry, lock state and the no-download marker.
     */
    @Override
    public AjaxRow getListColumns(BasicVo arg0, HttpServletRequestResponse arg1) {
        UserData ud = getUserData(arg1);
        String dateFormat = EnvParameters.getEnvParameter(ud.getEnvironmentId(), "prmtEnvFmtDate") + " " + EnvParameters.getEnvParameter(ud.getEnvironmentId(), "prmtEnvFmtTime");
        DocumentVo doc = (DocumentVo)arg0;
        DocLockVo docLock = null;
        Collection<AjaxCell> cells = new ArrayList<>();
        // The permission check is done only under flag 12, the same condition under which
        // doc.canRead() is read at the end of this method.
        if ( monDocument.getFlagValue(12, false) == true ) {
            try{
                DocumentService.getInstance().checkDocumentPermissions(doc, false, ud);
            } catch (DogmaException e){
                processException(arg1, e);
            }
        } 
        if (forModal) {
            // In modal mode the lock is looked up with the user's environment id, while the bold
            // marking further down uses getDocLock with the document's own environment id.
            try {
                docLock = CoreFacade.getInstance().getDocLockVo(ud.getEnvironmentId(), doc.getDocId());
            } catch (DogmaException e) {
                processException(arg1, e);
            }
        }
        if (monDocument.getFlagValue(0, false)) {
            cells.add(new AjaxCell(getDocTypeTitle(arg1, doc.getDocTypeId())));
        }
        if(monDocument.getFlagValue(1, false)) {
            cells.add(new AjaxCell(doc.getDocName()));
        }
        if (monDocument.getFlagValue(2, false)) {
            // formatSize requires a non-null size, so this column needs documents that carry a
            // size.
            cells.add((new AjaxCell(formatSize(doc.getDocSize(), arg1))).addAProperty("align", "right"));
        }
        if (monDocument.getFlagValue(3, false)) {
            cells.add(new AjaxCell(doc.getRegUser()));
        }
        if (monDocument.getFlagValue(4, false)) {
            cells.add(new AjaxCell(ApiaTranslator.getDate(doc.getRegDate(), dateFormat)));
        }
        if (monDocument.getFlagValue(15, false)) {
            cells.add(new AjaxCell().addAProperty("forDownload", "true").addAProperty("elemType", "document"));
        }

        AjaxRow ajaxRow = new AjaxRow(cells);
        // Both properties carry the document id encrypted with the user's token;
        // getAdditionalInfoColumns and docDownload read it back from the "id" parameter and
        // decrypt it with the same token.
        ajaxRow.addProperty("id", (Object) AES.encrypt(String.valueOf(doc.getDocId()), ud.getTokenId()));
        ajaxRow.addProperty("data-downloadDocId", (Object) AES.encrypt(String.valueOf(doc.getDocId()), ud.getTokenId()));
        ajaxRow.addProperty("selected", (Object) BooleanUtils.toString(isSelected(doc.getDocId())));
        if (doc.getDocExpDate() != null) {
            // True once the current time is past the expiry date; rows without an expiry date get
            // no such property.
            ajaxRow.addProperty("expired-doc", new Date().compareTo(doc.getDocExpDate()) > 0);
        }
        // getDocLock is only called when flag 11 is on, because the && stops evaluation first.
        if (monDocument.getFlagValue(11, false) && getDocLock(arg1, doc) != null) {
            ajaxRow.addProperty("boldType", true);
        }
        if(forModal) {
            // Modal rows always state whether a lock exists, and state the owner test only when
            // one does, comparing the current user id with the lock's login.
            ajaxRow.addProperty("docLock", docLock != null);
            if(docLock != null) {
                ajaxRow.addProperty("dLckByCurrUsr", ud.getUserId().equals(docLock.getUsrLogin())); 
            }
        }
        // Requires all three conditions; with flag 12 off, canRead is never consulted.
        if (modeMonitor && monDocument.getFlagValue(12, false) && !doc.canRead()) {
            ajaxRow.addProperty("classToAdd", (Object) "noDown");
        }
        return ajaxRow;
    } // getListColumns
    
    /**
     * Builds the expandable detail row for the document whose encrypted id arrives in "id". If the
     * monitor has no additional info, it returns a row with no cells. Otherwise it queries up to
     * MAX_DEPENDENCIES_SHOWN records for that single document and emits, for each record, the
     * source type, owner name and instance number cells allowed by flags 6, 7 and 8. The
     * description cell (flag 5) is added only for the first record. It returns an empty AjaxRow
     * when nothing matches and null after a reported error.
     */
    @Override
    public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse arg0) {
        UserData ud = getUserData(arg0);
        Collection<AjaxCell> addInfoCells = new ArrayList<>();
        if (monDocument.hasAdtInfo()) {
            NavigationVo navigationVo;
            try {
                String encryptedDocId = getParameterAsString(arg0, "id", false);
                CustMonitorDocumentFilterVo filter = new CustMonitorDocumentFilterVo();
                filter.setEnvId(ud.getEnvironmentId());
                filter.setDocId(Integer.valueOf(AES.decrypt(encryptedDocId, ud.getTokenId())));
                filter.setNoAddInfoAction(false);
                filter.setShowMoreInfo(true);
                navigationVo = DocumentService.getInstance().getMonitorDocumentsPage(new Integer(1), new Integer(Parameters.MAX_DEPENDENCIES_SHOWN), filter, ud.getUserId());
                Collection<DocumentVo> projections = new ArrayList<>();
                // The raw cast lets the untyped page data be iterated as DocumentVo; every element
                // must in fact be one.
                for(DocumentVo docProVo:(Collection<DocumentVo>) (Collection) navigationVo.getData()){
                    projections.add(docProVo);
                }
                if(CollectionUtil.isEmpty(projections)){
                    return new AjaxRow();
                }
                Integer index = 1;
                for (DocumentVo doc : projections) {
                    if (monDocument.getFlagValue(5, false) && index == 1) {
                        addInfoCells.add((new AjaxCell(doc.getDocDesc())).addAProperty("name", LabelManager.getName(ud.getStrLabelSetId(), "lblDesc")));
                    }
                    if (monDocument.getFlagValue(6, false)) {
                        addInfoCells.add((new AjaxCell(DocumentVo.processDocType(doc.getDocType()))).addAProperty("name",LabelManager.getName(ud.getStrLabelSetId(), "lblSrc")));
                    }
                    if (monDocument.getFlagValue(7, false)) {
                        addInfoCells.add((new AjaxCell(doc.getOwnerName())).addAProperty("name", LabelManager.getName(ud.getStrLabelSetId(), "lblSrcTit")));
                    }
                    // The instance number applies only to the source types PI, EI, EA and PA;
                    // other types never get this cell, even with flag 8 on.
                    if ( monDocument.getFlagValue(8, false) && ( "PI".equals(doc.getDocType()) || "EI".equals(doc.getDocType()) || "EA".equals(doc.getDocType()) || "PA".equals(doc.getDocType()) )) {
                        addInfoCells.add((new AjaxCell(ProInstanceVo.getEntityIdentification(doc.getOwnerNamePre(), doc.getOwnerNameNum(), doc.getOwnerNamePos()))).addAProperty("name", LabelManager.getName(ud.getStrLabelSetId(), "lblMonInstProNroReg")));
                    }
                    // Separators go between records only. Example: 3 records give 2 blank
                    // "newline" cells, after the first and second.
                    if (index != projections.size()) {
                        addInfoCells.add((new AjaxCell("")).addAProperty("newline", String.valueOf(true)).addAProperty("name", ""));
                    }
                    index++;
                }
            } catch (DogmaException e) {
                processException(arg0, e);
                return null;
            }
        }
        return new AjaxRow(addInfoCells);
    } //getAdditionalInfoColumns
    
    /**
     * Returns the document to stream, or null on error or when a version is requested but the
     * document has none. Without a "version" parameter it loads the current document. With one,
     * the value is used as a zero-based position in the list from getDocVersions, so 0 selects its
     * first element; that list must be an ArrayList for the cast. A DogmaException is reported and
     * leaves doc null.
     */
    public DocumentVo docDownload(HttpServletRequestResponse arg0) {
        UserData ud = getUserData(arg0);
        String encryptedDocId = getParameterAsString(arg0, "id", true);
        Integer docId = Integer.valueOf(AES.decrypt(encryptedDocId, ud.getTokenId()));
        DocumentVo doc = null;
        Integer version = getParameterAsInteger(arg0, "version");
        try{
            if(version != null){
                DocumentVo docVer = DocumentService.getInstance().getDocument(ud.getEnvironmentId(), docId, ud);
                ArrayList<DocVersionVo> versions = (ArrayList<DocVersionVo>)docVer.getDocVersions();
                if(!CollectionUtil.notEmpty(versions)) return null;
                DocVersionVo docVersion = versions.get(version);
                doc = DocumentService.getInstance().downloadDocumentVersionChecked(ud.getEnvironmentId(), docId, docVersion, ud);
            }
            else{
                doc = DocumentService.getInstance().loadDocument(ud.getEnvironmentId(), docId, ud);
            }
        } catch (DogmaException e) {
            super.processException(arg0, e);
        }
        return doc;
    } // docDownload
    
    /**
     * Writes into "ajaxXml" the metadata filter inputs for the chosen doc type, or, when none is
     * chosen, for the types common to the monitor's prefilter. Metadata already fixed by the
     * monitor is skipped. Each input carries id, title, type and the current filter value, and
     * date inputs also carry value2 from the "from" entry. When flag 10 (filter set) is off, only
     * the empty docMetadata element is produced. The XML is written even after a reported error.
     */
    public void loadMetadata(HttpServletRequestResponse rr) {
        Integer dTypeId = getParameterAsInteger(rr, "docTypeId");
        
        Xml metaRoot = new Xml(ALL_METADATA_TAG);
        metaRoot.setMainTag(true);
        Xml docMetatada = new Xml(DOC_METADATA_TAG);
        metaRoot.addChild(docMetatada);
        
        if (monDocument.getFlagValue(10, true)) { // Atributos del documento activos
            Collection<DocTypeMetadataVo> docMetadata;
            DocTypeVo docTypeVo;
            if (dTypeId != null) { // Se ha seleccionado un tipo de documento
                try {
                    docMetadata = CoreFacade.getInstance().getDocTypeMetadataForDocType(dTypeId);
                    // Both branches below build identical metadata elements, so a change to their
                    // attributes or value formatting has to be made in both.
                    if(CollectionUtil.notEmpty(docMetadata)) {
                        Xml docMeta;
                        for(DocTypeMetadataVo dmvo:docMetadata) {
                            if ( ! isMetadataFiltered(dmvo) ) { // Si no esta siendo filtrado se muestra el filtro
                                docMeta = new Xml(METADATA_TAG);
                                docMeta.addProperty("id", dmvo.getDocTypeMetadataId());
                                docMeta.addProperty(TITLE_ATTR, (Object) dmvo.getDocTypeMetadataTitle());
                                docMeta.addProperty(TYPE_ATTR, (Object) dmvo.getDocTypeMetadataType());
                                
                                Object value = getMetadataFilterValue(dmvo.getDocTypeMetadataType(), dmvo.getDocTypeMetadataName(), false);
                                if ( "D".equals(dmvo.getDocTypeMetadataType()) ) {
                                    // A date filter value must be a Date, and a number value must
                                    // be an Integer, or the casts on these lines throw.
                                    docMeta.addProperty(VALUE_ATTR, ( value != null )?(Object) getDateAsString(rr, (Date)value):"" );
                                } else if ( "N".equals(dmvo.getDocTypeMetadataType()) ) {                            
                                    docMeta.addProperty(VALUE_ATTR, ( value != null )?(Object) (Integer)value:"" );
                                } else {
                                    docMeta.addProperty(VALUE_ATTR, ( value != null )?(Object) value.toString():"" );
                                }
                                if ( "D".equals(dmvo.getDocTypeMetadataType()) ) {
                                    value = getMetadataFilterValue(dmvo.getDocTypeMetadataType(), dmvo.getDocTypeMetadataName(), true);
                                    docMeta.addProperty(VALUE2_ATTR, ( value != null ) ? (Object) getDateAsString(rr, (Date)value) : "" );
                                }
                                docMetatada.addChild(docMeta);
                            }
                        }
                    }
                    //Free metadata
                    docTypeVo  = CoreFacade.getInstance().getDocTypeVo(dTypeId);
                    boolean freeMetadata = false;
                    if(docTypeVo != null){
                        freeMetadata = DocTypeVo.FREE_METADATA_TRUE.equals(docTypeVo.getDocTypeFreeMetadata());
                    }
                    metaRoot.addProperty(FREE_METADATA_AVAILABLE_ATTR, freeMetadata);                      
                } catch(DogmaException e) {
                    super.processException(rr, e);
                }             
            } else {    //No se ha seleccionado ningun tipo de documento
                try {
                    if(CollectionUtil.notEmpty(this.monDocument.getFiltersDocType())) { // Solo puede hacer busqueda si a sido previamente seleccionado un tipo de documento
                        Collection<Integer> docTypeIds = new ArrayList<>();
                        for(MonDocumentDocTypeVo mdt: this.monDocument.getFiltersDocType()) {
                            docTypeIds.add(mdt.getDocTypeId());
                        }
                        // The common metadata may contain several definitions with the same name;
                        // docMetNames keeps the first of each name and drops the rest.
                        docMetadata = CoreFacade.getInstance().getCommonDocTypeMetadata(docTypeIds);
                        if(CollectionUtil.notEmpty(docMetadata)) {
                            Xml docMeta;
                            Collection<String> docMetNames = new ArrayList<>();
                            for(DocTypeMetadataVo dmvo:docMetadata) {
                                if (!docMetNames.contains(dmvo.getDocTypeMetadataName()) && !isMetadataFiltered(dmvo)) { // Si no esta siendo filtrado se muestra el filtro
                                    docMetNames.add(dmvo.getDocTypeMetadataName());
                                    docMeta = new Xml(METADATA_TAG);
                                    docMeta.addProperty("id", dmvo.getDocTypeMetadataId());
                                    docMeta.addProperty(TITLE_ATTR, (Object) dmvo.getDocTypeMetadataTitle());
                                    docMeta.addProperty(TYPE_ATTR, (Object) dmvo.getDocTypeMetadataType());
                                    
                                    Object value = getMetadataFilterValue(dmvo.getDocTypeMetadataType(), dmvo.getDocTypeMetadataName(), false);
                                    if ( "D".equals(dmvo.getDocTypeMetadataType()) ) {
                                        docMeta.addProperty(VALUE_ATTR, ( value != null )?(Object) getDateAsString(rr, (Date)value):"" );
                                    } else if ( "N".equals(dmvo.getDocTypeMetadataType()) ) {                            
                                        docMeta.addProperty(VALUE_ATTR, ( value != null )?(Object) (Integer)value:"" );
                                    } else {
                                        docMeta.addProperty(VALUE_ATTR, ( value != null )?(Object) value.toString():"" );
                                    }
                                    if ( "D".equals(dmvo.getDocTypeMetadataType()) ) {
                                        // Date From and To values with the same metadata name
                                        value = getMetadataFilterValue(dmvo.getDocTypeMetadataType(), dmvo.getDocTypeMetadataName(), true);
                                        docMeta.addProperty(VALUE2_ATTR, ( value != null ) ? (Object) getDateAsString(rr, (Date)value) : "" );
                                    }
                                    docMetatada.addChild(docMeta);
                                }
                            }
                        }
                        // Set only when the prefilter has types; with no prefilter types the
                        // docFreeMetadataAvailable attribute is absent rather than false.
                        metaRoot.addProperty(FREE_METADATA_AVAILABLE_ATTR, false);
                    }                    
                } catch(DogmaException e) {
                    super.processException(rr, e);
                }
            }
        }
        rr.getRequest().setAttribute("ajaxXml", metaRoot.generate());
    } // loadMetadata
    
    /**
     * Decrypts the "docId" parameter (not "id") with the user's token and writes into "ajaxXml" a
     * genData element with name, type title, description, expiry and lock state. Flag 9 (list set)
     * adds a permissions section and flag 10 adds typed and free metadata. A DogmaException is
     * reported, and whatever XML was built so far is still stored.
     */
    public void loadDocInformation(HttpServletRequestResponse rr) {
        UserData ud = getUserData(rr);
        Integer docId = Integer.valueOf(AES.decrypt(getParameterAsString(rr, "docId", false), ud.getTokenId()));
        String dateFormat = EnvParameters.getEnvParameter(ud.getEnvironmentId(), "prmtEnvFmtDate") + " " + EnvParameters.getEnvParameter(ud.getEnvironmentId(), "prmtEnvFmtTime");
        
        Xml layerRoot = new Xml(INFORMATION_TAG);
        layerRoot.setMainTag(true);
        
        try {
            DocumentVo doc = DocumentService.getInstance().getDocument(ud.getEnvironmentId(), docId, ud);
            Xml informationXml = new Xml(GEN_DATA_TAG);
            layerRoot.addChild(informationXml);
            informationXml.addProperty(NAME_ATTR, (Object) StringUtil.escapeHTML(doc.getDocName()));
            informationXml.addProperty(DOC_TYPE_ATTR, (Object) getDocTypeTitle(rr, doc.getDocTypeId()));
            informationXml.addProperty(DESCRIPTION_ATTR, (doc.getDocDesc()!=null)?(Object) doc.getDocDesc():"");
            // The format is the date pattern, a space, then the time pattern, so the first
            // space-separated token is the date part, as long as the date pattern itself contains
            // no space.
            String strExpDate = (doc.getDocExpDate()!=null)?ApiaTranslator.getDate(doc.getDocExpDate(), dateFormat).split(" ")[0]:"";
            informationXml.addProperty(DOC_EXP_DATE_ATTR, (Object) strExpDate);
            String auxStr = null;
            if(doc.getDocLock() != null){
               // A locked document shows the lblSi label followed by "[login - lock time]"; an
               // unlocked one shows the lblNo label alone.
               auxStr = " [" + doc.getDocLock().getUsrLogin() + " - " + ApiaTranslator.getDate(doc.getDocLock().getDocLockDate(), dateFormat) + "]";
            }
            if(auxStr == null){
               auxStr = LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblNo");
            }
            else{
               auxStr = LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblSi") + auxStr;
            }
            informationXml.addProperty(LOCK_ATTR, (Object) auxStr);
            if ( monDocument.getFlagValue(9, false) ) { // Si el tipo de datos Permisos está activo
                Xml permissionsRoot = new Xml(PERMISSIONS_TAG);
                layerRoot.addChild(permissionsRoot);
                Xml permission = new Xml(PERMISSION_TAG);
                permissionsRoot.addChild(permission);
                // The first permission entry covers everyone: the read label, extended with the
                // lblAnd and modify labels when docAllowAll is "M", or replaced by the
                // access-denied label when it is empty. Any other value keeps only the read label.
                permission.addProperty(NAME_ATTR, (Object) LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblTod"));
                String valueStr = LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblPerVer");
                if ("M".equals(doc.getDocAllowAll())) {
                    valueStr += (" "+LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblAnd")+" ");
                    valueStr += LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblPerMod");
                } else if (biz.lanrevik.sdk.util.StringUtil.isEmpty(doc.getDocAllowAll())) {
                    valueStr = LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblAccessDenied");;
                }
                permission.addProperty(VALUE_ATTR, (Object) valueStr);
                permission.addProperty(IMAGE_ATTR, (Object) "");
                Collection<DocPermissionVo> permissions = doc.getDocPermissions();
                if (CollectionUtil.notEmpty(permissions)) {
                    for (DocPermissionVo permVo : permissions) {
                        permission = new Xml(PERMISSION_TAG);
                        permissionsRoot.addChild(permission);
                        String image = "";
                        // A login takes precedence over a pool; an entry with neither gets no name
                        // and an empty image, and a type other than "R" or "M" gets no value
                        // attribute.
                        if (permVo.getUsrLogin() != null) {
                            image += "user";
                            permission.addProperty(NAME_ATTR, (Object) permVo.getUsrName());
                        } else if (permVo.getPoolId() != null) {
                            image += "pool";
                            permission.addProperty(NAME_ATTR, (Object) permVo.getPoolName());
                        }
                        permission.addProperty(IMAGE_ATTR, (Object) image);
                        if ("R".equals(permVo.getDocPerType())) {
                            permission.addProperty(VALUE_ATTR, (Object) LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblPerVer"));
                        } else if ("M".equals(permVo.getDocPerType())) {
                            permission.addProperty(VALUE_ATTR, (Object) LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblPerMod"));
                        }
                    }
                }
            }
            if ( monDocument.getFlagValue(10, false) ) { // Si el tipo de datos Metadatos está activo
                Xml docMetadataRoot = new Xml(DOC_METADATA_TAG);
                layerRoot.addChild(docMetadataRoot);
                Collection<DocMetadataVo> docMetadataColl = CoreFacade.getInstance().getDocMetadataForDocument(doc);
                if(CollectionUtil.notEmpty(docMetadataColl)) {
                    // Typed metadata are marked with the lblNo label in the free attribute, and
                    // free metadata below with lblSi, which is how the two kinds are told apart in
                    // the XML.
                    String valueCad = LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblNo");
                    for(DocMetadataVo dmvo:docMetadataColl) {
                        Xml docMetadata = new Xml(METADATA_TAG);
                        docMetadataRoot.addChild(docMetadata);
                        // The title comes from the type's metadata definition and not from the
                        // stored value; one lookup is made per metadata entry.
                        DocTypeMetadataVo dtm =  CoreFacade.getInstance().getDocTypeMetadatVo(dmvo.getDocTypeId(), dmvo.getDocTypeMetadataId());
                        docMetadata.addProperty(NAME_ATTR, (Object) dtm.getDocTypeMetadataTitle()); //Mostramos el titulo - no el nombre
                        // The first non-null typed value is used, checked in the order date,
                        // number, text; numbers are truncated to int.
                        if(dmvo.getDocMetadataValueDte() != null) { // Date value metadata
                            docMetadata.addProperty(VALUE_ATTR, (Object) DateUtil.dateToString(dmvo.getDocMetadataValueDte()));
                        } else if(dmvo.getDocMetadataValueNum() != null) { // Number value metadata
                            docMetadata.addProperty(VALUE_ATTR, Integer.valueOf(dmvo.getDocMetadataValueNum().intValue()));
                        } else { // Text value metadata
                            docMetadata.addProperty(VALUE_ATTR, (Object) dmvo.getDocMetadataValueStr());
                        }        
                        docMetadata.addProperty(FREE_ATTR, (Object) valueCad);
                    }
                }
                //Free Metadata
                Collection<DocFreeMetadataVo> docFreeMetadataColl = CoreFacade.getInstance().getDocFreeMetadataForDocument(doc);
                if(CollectionUtil.notEmpty(docFreeMetadataColl)) {
                    String valueCad = LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblSi") ;
                    
                    for(DocFreeMetadataVo dmvo:docFreeMetadataColl) {
                        Xml docMetadata = new Xml(METADATA_TAG);
                        docMetadataRoot.addChild(docMetadata);
                        docMetadata.addProperty(NAME_ATTR, (Object) dmvo.getDocFreeMetadataTitle());
                        docMetadata.addProperty(VALUE_ATTR, (Object) dmvo.getDocFreeMetadataValue());
                        docMetadata.addProperty(FREE_ATTR, (Object) valueCad);
                    }
                }
            }
        } catch (DogmaException e) {
            super.processException(rr, e);
        }
        
        rr.getRequest().setAttribute("ajaxXml", layerRoot.generate());
    } // loadDocInformation
    
    /**
     * Writes the same genData element as loadDocInformation and adds a versions element built from
     * getDocumentHistory2. Each version carries a number, the login plus the user's full name when
     * the user is found, and the formatted date. Errors are reported and the partial XML is still
     * stored.
     */
    public void loadDocVersions(HttpServletRequestResponse rr){
        UserData ud = getUserData(rr);
        Integer docId = Integer.valueOf(AES.decrypt(getParameterAsString(rr, "docId", false), ud.getTokenId()));
        String dateFormat = EnvParameters.getEnvParameter(ud.getEnvironmentId(), "prmtEnvFmtDate") + " " + EnvParameters.getEnvParameter(ud.getEnvironmentId(), "prmtEnvFmtTime");
        Xml layerRoot = new Xml(INFORMATION_TAG);
        layerRoot.setMainTag(true);
        
        try {
            DocumentVo doc = DocumentService.getInstance().getDocument(ud.getEnvironmentId(), docId, ud);
            Xml informationXml = new Xml(GEN_DATA_TAG);
            layerRoot.addChild(informationXml);
            informationXml.addProperty(NAME_ATTR, (Object) StringUtil.escapeHTML(doc.getDocName()));
            informationXml.addProperty(DOC_TYPE_ATTR, (Object) getDocTypeTitle(rr, doc.getDocTypeId()));
            informationXml.addProperty(DESCRIPTION_ATTR, (doc.getDocDesc()!=null)?(Object) doc.getDocDesc():"");
            String strExpDate = (doc.getDocExpDate()!=null)?ApiaTranslator.getDate(doc.getDocExpDate(), dateFormat).split(" ")[0]:"";
            informationXml.addProperty(DOC_EXP_DATE_ATTR, (Object) strExpDate);
            //LOCK
            String auxStr = null;
            if(doc.getDocLock() != null){
               auxStr = " [" + doc.getDocLock().getUsrLogin() + " - " + ApiaTranslator.getDate(doc.getDocLock().getDocLockDate(), dateFormat) + "]";
            }
            if(auxStr == null){
               auxStr = LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblNo");
            }
            else{
               auxStr = LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblSi") + auxStr;
            }
            informationXml.addProperty(LOCK_ATTR, (Object) auxStr);           
            //VERSIONS
            Xml versionsXml = new Xml(VERSIONS_TAG);
            layerRoot.addChild(versionsXml);
            //Tengo que obtener la lista de versiones hasta la actual
            DocumentVo docVersions = DocumentService.getInstance().getDocumentHistory2(ud.getEnvironmentId(), docId, ud);
            Collection<DocVersionVo> versions = docVersions.getDocVersions();
 
            if(CollectionUtil.notEmpty(versions)){
               // Versions are numbered downward in iteration order. Example: 3 versions are
               // labelled 3, 2, 1, so the first one listed gets the highest number; these numbers
               // are not the positions docDownload expects.
               int value = versions.size();
               for(DocVersionVo version: versions){
                    Xml versionXml = new Xml(VERSION_TAG);
                    versionsXml.addChild(versionXml);
                    versionXml.addProperty(VALUE_ATTR, value);
                    UserVo userVo = CoreFacade.getInstance().getUser(version.getUsrLogin());
                    String usrName = version.getUsrLogin();
                    if (userVo != null) usrName+=" - "+userVo.getUsrName();
                    versionXml.addProperty(NAME_ATTR, (Object) usrName);
                    versionXml.addProperty(DATE_ATTR, (Object) DogmaUtil.datetimeToString(ud.getEnvironmentId(), version.getDocDate()));
                    value--;
               }
            }
        } catch (DogmaException e) {
            super.processException(rr, e);
        } 
        
        rr.getRequest().setAttribute("ajaxXml", layerRoot.generate());
    } //loadDocVersions
    
    /**
     * True whenever the configured indexer differs from INDEX_NO_USE.
     */
    public boolean isDocIndexActive() {
        return Parameters.DOC_INDEX_SELECTED.intValue() != DocumentIndexerFactory.INDEX_NO_USE.intValue();
    }
    
    /**
     * Same test as isDocIndexActive, returning "text" when indexing is active and "hidden"
     * otherwise.
     */
    public String getDocIndexActiveType() {
        if ( Parameters.DOC_INDEX_SELECTED.intValue() != DocumentIndexerFactory.INDEX_NO_USE.intValue() ) {
            return "text";
        } else {
            return "hidden";
        }
    }
    
    /**
     * Same flag 9 that decides whether loadDocInformation adds the permissions section.
     */
    public boolean getShowMdlInfoPerm() {
        return monDocument.getFlagValue(9, false);
    }
    
    /**
     * Same flag 10 that decides whether loadDocInformation adds the metadata section.
     */
    public boolean getShowMdlInfoMet() {
        return monDocument.getFlagValue(10, false);
    }
    
    public String getMonDocTitle() {
        return monDocument.getMonDocTitle();
    }
    
    public String getMonDocDescription() {
        return monDocument.getMonDocDesc();
    }
    
    public boolean getAdtInfo() {
        return monDocument.hasAdtInfo(); 
    }
    
    /**
     * True when the monitor has additional filters, or when any of the first four list columns is
     * hidden while its filter is on, because such a filter then has no column to sit under.
     */
    public boolean getAdtFilters() {
        return monDocument.hasAdtFilters() || getAdtFilCol1() || getAdtFilCol2() || getAdtFilCol3() || getAdtFilCol4();  
    }
    
    /**
     * Same flag loadMetadata checks before producing any metadata inputs.
     */
    public boolean getFiltersMetadata() {
        return monDocument.getFlagValue(10, true);
    }
    
    /**
     * getCol1 through getCol6 expose, in order, the flags getListColumns uses for its cells,
     * including flag 15 for the download cell.
     */
    public boolean getCol1() {
        return monDocument.getFlagValue(0, false);
    }
    
    public boolean getCol2() {
        return monDocument.getFlagValue(1, false);
    }
    
    public boolean getCol3() {
        return monDocument.getFlagValue(2, false);
    }
    
    public boolean getCol4() {
        return monDocument.getFlagValue(3, false);
    }
    
    public boolean getCol5() {
        return monDocument.getFlagValue(4, false);
    }
    
    public boolean getCol6() {
        return monDocument.getFlagValue(15, false);
    }
    
    /**
     * getFil1 through getFil4 read flags 0 to 3 from the filter set; getAdtFilCol1 through
     * getAdtFilCol4 compare them with the matching column flags.
     */
    public boolean getFil1() {
        return monDocument.getFlagValue(0, true);
    }
    
    public boolean getFil2() {
        return monDocument.getFlagValue(1, true);
    }
    
    public boolean getFil3() {
        return monDocument.getFlagValue(2, true);
    }
    
    public boolean getFil4() {
        return monDocument.getFlagValue(3, true);
    }
    
    public boolean getAdtFil1() {
        return monDocument.getFlagValue(4, true);
    }
    
    public boolean getAdtFil2() {
        return monDocument.getFlagValue(5, true);
    }
    
    /**
     * The source filter is offered only when the monitor does not already fix a document source.
     */
    public boolean getAdtFil3() {
        return monDocument.getFlagValue(6, true) && biz.lanrevik.sdk.util.StringUtil.isEmpty(monDocument.getDocSrc());
    }
    
    public boolean getAdtFil4() {
        return monDocument.getFlagValue(7, true);
    }
    
    public boolean getAdtFil5() {
        return monDocument.getFlagValue(8, true);
    }
    
    public boolean getAdtFil6() {
        return monDocument.getFlagValue(9, true);
    }
    
    /**
     * True when the monitor fixes a document source; the getFilSrcTit methods below require it.
     */
    public boolean getSrcTitPreFilter() {
        return biz.lanrevik.sdk.util.StringUtil.notEmpty(monDocument.getDocSrc());
    }
    
    public boolean getFilSrcTitTsk() {
        return getSrcTitPreFilter() && "T".equals(monDocument.getDocSrc());
    }
    
    public boolean getFilSrcTitPro() {
        return getSrcTitPreFilter() && ("P".equals(monDocument.getDocSrc()) || 
               "PI".equals(monDocument.getDocSrc()) || "PA".equals(monDocument.getDocSrc()));
    }
    
    public boolean getFilSrcTitEnt() {
        return getSrcTitPreFilter() && ("E".equals(monDocument.getDocSrc()) || 
                "EI".equals(monDocument.getDocSrc()) || "EA".equals(monDocument.getDocSrc()));
    }
    
    /**
     * EA and PA also count as entity and process sources above, so such a source enables two of
     * these filters at once.
     */
    public boolean getFilSrcTitAtt() {
        return getSrcTitPreFilter() && ("EA".equals(monDocument.getDocSrc()) || "PA".equals(monDocument.getDocSrc()));
    }
    
    public boolean getFilSrcTitFrm() {
        return getSrcTitPreFilter() && "F".equals(monDocument.getDocSrc());
    }
    
    /**
     * Source filter type numbers 1 to 5 are task, process, entity, attribute and form, matching
     * the lookups in the getFilDocumentSource methods below; each WithValue check also needs at
     * least one configured value of its type.
     */
    public boolean getSrcTitTskWithValue() {
        return "T".equals(monDocument.getDocSrc()) && CollectionUtil.notEmpty(monDocument.getFiltersDocSourceByType(1));
    }
    
    public boolean getSrcTitProWithValue() {
        return ("P".equals(monDocument.getDocSrc()) || "PI".equals(monDocument.getDocSrc()) || "PA".equals(monDocument.getDocSrc())) && CollectionUtil.notEmpty(monDocument.getFiltersDocSourceByType(2));
    }
    
    public boolean getSrcTitEntWithValue() {
        return ("E".equals(monDocument.getDocSrc()) || "EI".equals(monDocument.getDocSrc()) || "EA".equals(monDocument.getDocSrc())) && CollectionUtil.notEmpty(monDocument.getFiltersDocSourceByType(3));
    }
   
    public boolean getSrcTitAttWithValue() {
        return ("EA".equals(monDocument.getDocSrc()) || "PA".equals(monDocument.getDocSrc())) && CollectionUtil.notEmpty(monDocument.getFiltersDocSourceByType(4));
    }
    
    public boolean getSrcTitFrmWithValue() {
        return "F".equals(monDocument.getDocSrc()) && CollectionUtil.notEmpty(monDocument.getFiltersDocSourceByType(5));
    }
    
    /**
     * True when the doc-type filter is enabled but its column is hidden; the next three apply the
     * same rule to flags 1 to 3.
     */
    public boolean getAdtFilCol1() {
        return !monDocument.getFlagValue(0, false) && monDocument.getFlagValue(0, true);
    }
    
    public boolean getAdtFilCol2() {
        return !monDocument.getFlagValue(1, false) && monDocument.getFlagValue(1, true);
    }
    
    public boolean getAdtFilCol3() {
        return !monDocument.getFlagValue(2, false) && monDocument.getFlagValue(2, true);
    }
    
    public boolean getAdtFilCol4() {
        return !monDocument.getFlagValue(3, false) && monDocument.getFlagValue(3, true);
    }
    
    /**
     * Returns the monitor's prefilter types, or every doc type when there is no prefilter, with
     * titles translated in place using the same rule as getDocTypeTitle. Default types also get
     * their description resolved as a label. A DogmaException is added as a message and null is
     * returned.
     */
    public Collection<DocTypeVo> getFilDocumentType() {
        try {
            Collection<DocTypeVo>docType = new ArrayList<DocTypeVo>();
            if ( CollectionUtil.notEmpty(monDocument.getFiltersDocType()) ) {
                Collection<Integer> docTypeIds = new ArrayList<Integer>();
                for (MonDocumentDocTypeVo monDocTypeVo: monDocument.getFiltersDocType()) {
                   docTypeIds.add(monDocTypeVo.getDocTypeId());
                }
                docType = CoreFacade.getInstance().getDocTypeInIdsList(docTypeIds); 
            } else {
                docType = CoreFacade.getInstance().getAllDocType();
            }
            if ( CollectionUtil.notEmpty(docType) ) {
                for ( DocTypeVo dTypeFor : docType ) {
                    if (dTypeFor.isApiaDefaultDocType()) {
                        dTypeFor.setDocTypeTitle(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), dTypeFor.getDocTypeTitle()));
                        String descr = dTypeFor.getDocTypeDesc();
                        if(biz.lanrevik.sdk.util.StringUtil.notEmpty(descr)){
                            dTypeFor.setDocTypeDesc(LabelManager.getName(descr));
                        }
                    }else{
                        dTypeFor.setDocTypeTitle(TranslationManager.getDocTypeTitleByDocTypeId(dTypeFor.getDocTypeId(), dTypeFor.getDocTypeTitle(), userData.getEnvironmentId(), userData.getLangId()));
                    }
                }
            }
            return docType;
        } catch(DogmaException e) {
            super.addMessage(e);
            return null;
        }
    } // getFilDocumentType
    
    /**
     * A fixed monitor source yields just that one entry; otherwise the full list of ten source
     * codes is offered, in this order, each paired with its processed display form.
     */
    public Collection<DocumentDocTypeVo> getFilDocumentSource() {
        Collection<DocumentDocTypeVo> results = new ArrayList<>();
        if(biz.lanrevik.sdk.util.StringUtil.notEmpty(monDocument.getDocSrc())) {
            results.add(new DocumentDocTypeVo(monDocument.getDocSrc(), DocumentVo.processDocType(monDocument.getDocSrc())));
        }
        else {
            results.add(new DocumentDocTypeVo("T", DocumentVo.processDocType("T")));
            results.add(new DocumentDocTypeVo("P", DocumentVo.processDocType("P")));
            results.add(new DocumentDocTypeVo("PI", DocumentVo.processDocType("PI")));
            results.add(new DocumentDocTypeVo("E", DocumentVo.processDocType("E")));  
            results.add(new DocumentDocTypeVo("EI", DocumentVo.processDocType("EI")));
            results.add(new DocumentDocTypeVo("F", DocumentVo.processDocType("F")));
            results.add(new DocumentDocTypeVo("EA", DocumentVo.processDocType("EA")));
            results.add(new DocumentDocTypeVo("V", DocumentVo.processDocType("V")));
            results.add(new DocumentDocTypeVo("PA", DocumentVo.processDocType("PA")));
            results.add(new DocumentDocTypeVo("NA", DocumentVo.processDocType("NA"))); 
        }
        return results;
    } // getFilDocumentSource
    
    /**
     * Sets each task source filter's display title to the task title in place and returns the same
     * collection, which may be null or empty. A failed lookup adds a message and returns null; the
     * four methods below follow the same pattern for processes, entities, attributes and forms.
     */
    public Collection<MonDocumentDocSourceVo> getFilDocumentSourceTsk() {
        try {
            Collection<MonDocumentDocSourceVo> filters = monDocument.getFiltersDocSourceByType(1);
            if ( CollectionUtil.notEmpty(filters) ) {
                for ( MonDocumentDocSourceVo monDocSrcVo : filters ) {
                    monDocSrcVo.setDocSourceTitle(CoreFacade.getInstance().getTask(monDocument.getEnvId(), monDocSrcVo.getTskId()).getTskTitle());
                }
            }
            return filters;
        } catch(DogmaException e) {
            super.addMessage(e);
            return null;
        }
    } // getFilDocumentSourceTsk
    
    public Collection<MonDocumentDocSourceVo> getFilDocumentSourcePro() {
        try {
            Collection<MonDocumentDocSourceVo> filters = monDocument.getFiltersDocSourceByType(2);
            if ( CollectionUtil.notEmpty(filters) ) {
                for ( MonDocumentDocSourceVo monDocSrcVo : filters ) {
                    monDocSrcVo.setDocSourceTitle(CoreFacade.getInstance().getProcess(monDocument.getEnvId(), monDocSrcVo.getProId(), null).getProTitle());
                }
            }
            return filters;
        } catch(DogmaException e) {
            super.addMessage(e);
            return null;
        }
    } // getFilDocumentSourcePro
    
    public Collection<MonDocumentDocSourceVo> getFilDocumentSourceEnt() {
        try {
            Collection<MonDocumentDocSourceVo> filters = monDocument.getFiltersDocSourceByType(3);
            if ( CollectionUtil.notEmpty(filters) ) {
                for ( MonDocumentDocSourceVo monDocSrcVo : filters ) {
                    monDocSrcVo.setDocSourceTitle(CoreFacade.getInstance().getBusEntity(monDocument.getEnvId(), monDocSrcVo.getBusEntId()).getBusEntTitle());
                }
            }
            return filters;
        } catch(DogmaException e) {
            super.addMessage(e);
            return null;
        }
    } // getFilDocumentSourceEnt
    
    public Collection<MonDocumentDocSourceVo> getFilDocumentSourceAtt() {
        try {
            Collection<MonDocumentDocSourceVo> filters = monDocument.getFiltersDocSourceByType(4);
            if ( CollectionUtil.notEmpty(filters) ) {
                for ( MonDocumentDocSourceVo monDocSrcVo : filters ) {
                    monDocSrcVo.setDocSourceTitle(CoreFacade.getInstance().getAttributeByIdForBI(monDocument.getEnvId(), monDocSrcVo.getAttId()).getAttLabel());
                }
            }
            return filters;
        } catch(DogmaException e) {
            super.addMessage(e);
            return null;
        }
    } // getFilDocumentSourceAtt
    
    public Collection<MonDocumentDocSourceVo> getFilDocumentSourceFrm() {
        try {
            Collection<MonDocumentDocSourceVo> filters = monDocument.getFiltersDocSourceByType(5);
            if ( CollectionUtil.notEmpty(filters) ) {
                for ( MonDocumentDocSourceVo monDocSrcVo : filters ) {
                    monDocSrcVo.setDocSourceTitle(CoreFacade.getInstance().getForm(monDocument.getEnvId(), monDocSrcVo.getFrmId()).getFrmTitle());
                }
            }
            return filters;
        } catch(DogmaException e) {
            super.addMessage(e);
            return null;
        }
    } // getFilDocumentSourceFrm
    
    /**
     * Used with getFirstDocTypeIdPreFilter: when the doc-type filter is off and exactly one type
     * is prefiltered, that type can be chosen without asking the user.
     */
    public boolean isOnlyOneDocTypePreFilterAndNoFilter() {
        return !monDocument.getFlagValue(0, true) && ( CollectionUtil.notEmpty(monDocument.getFiltersDocType()) && monDocument.getFiltersDocType().size() == 1 ); // No tiene filtros y hay solo un Document Type
    }
    
    /**
     * Takes the first type in list order; the prefilter collection must be an ArrayList for the
     * cast to succeed.
     */
    public Integer getFirstDocTypeIdPreFilter() {
        if ( CollectionUtil.notEmpty(monDocument.getFiltersDocType()) ) {
            return ((ArrayList<MonDocumentDocTypeVo>)monDocument.getFiltersDocType()).get(0).getDocTypeId();
        }
        return null;
    }

    public boolean isModeMonitor() {
        return modeMonitor;
    }

    /**
     * Turning this off stops getListColumns from adding the "noDown" class even when flag 12 is on
     * and the document cannot be read.
     */
    public void setModeMonitor(boolean modeMonitor) {
        this.modeMonitor = modeMonitor;
    }
    
    /**
     * The "docTypeIdSel" value captured in init, or null when it was absent or no monitor was
     * loaded.
     */
    public Integer getSelIndex(){
        return selIndex;
    }
}
