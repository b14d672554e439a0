/*
 * Handles document work: saving documents and their links to entities, processes, tasks, forms and
 * environments, unlinking and deleting them, reading them with per-user permissions, locking,
 * download history, metadata, a search index and a folder tree. Methods without a DBConnection
 * parameter open one through DBManagerUtil and close it themselves, committing where they write;
 * overloads that take a connection leave commit, rollback and closing to the caller. Saving goes
 * through saveDocumentVersion, which refreshes the stored row with the caller's edits, writes the
 * relation, lock, file and metadata, and then updates the index through uploadAndIndexDocument.
 * Removal goes through unlinkDocument, which drops one link and touches the document itself only
 * when countRelations reports at most one relation. Folder methods work out tree depth by
 * following folderIdFather links and check access from per-folder permission rows.
 */
package com.talvalor.business;

import biz.lanrevik.apia.document.DocumentManager2;
import biz.lanrevik.apia.docperm.DocOwner;
import biz.lanrevik.apia.docperm.DocPermission;
import biz.lanrevik.apia.docperm.Document2;
import biz.lanrevik.apia.docperm.DocumentFilter;
import biz.lanrevik.apia.docperm.FreeMetadata;
import biz.lanrevik.apia.docperm.Metadata;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.FlagUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.AttributeDAO;
import com.talvalor.dao.BusEntDocumentDAO;
import com.talvalor.dao.BusEntInstDocumentDAO;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.DbDocumentDAO;
import com.talvalor.dao.DbDocumentTempDAO;
import com.talvalor.dao.DocDownloadHistoryDAO;
import com.talvalor.dao.DocFolderDAO;
import com.talvalor.dao.DocFolderPermissionDAO;
import com.talvalor.dao.DocFreeMetadataDAO;
import com.talvalor.dao.DocLockDAO;
import com.talvalor.dao.DocMetadataDAO;
import com.talvalor.dao.DocPermissionDAO;
import com.talvalor.dao.DocStatisticsDAO;
import com.talvalor.dao.DocTypeDAO;
import com.talvalor.dao.DocTypeMetadataDAO;
import com.talvalor.dao.DocVersionDAO;
import com.talvalor.dao.DocumentDAO;
import com.talvalor.dao.EnvDocumentDAO;
import com.talvalor.dao.EnvironmentDAO;
import com.talvalor.dao.FormDAO;
import com.talvalor.dao.FrmDocumentDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.ProDocumentDAO;
import com.talvalor.dao.ProInstDocumentDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.TaskDAO;
import com.talvalor.dao.TskDocumentDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.document.DocumentAccessor;
import com.talvalor.document.DocumentException;
import com.talvalor.document.DocumentManager;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntDocumentVo;
import com.talvalor.vo.BusEntInstAttributeVo;
import com.talvalor.vo.BusEntInstDocumentVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DbDocEncriptionVo;
import com.talvalor.vo.DbDocumentTempVo;
import com.talvalor.vo.DbDocumentVo;
import com.talvalor.vo.DocDownloadHistoryVo;
import com.talvalor.vo.DocFolderPermissionVo;
import com.talvalor.vo.DocFolderVo;
import com.talvalor.vo.DocFreeMetadataVo;
import com.talvalor.vo.DocLockVo;
import com.talvalor.vo.DocMetadataVo;
import com.talvalor.vo.DocPermissionVo;
import com.talvalor.vo.DocStatisticsVo;
import com.talvalor.vo.DocTypeMetadataVo;
import com.talvalor.vo.DocTypeVo;
import com.talvalor.vo.DocVersionVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EnvDocumentVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmDocumentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProDocumentVo;
import com.talvalor.vo.ProInstAttributeVo;
import com.talvalor.vo.ProInstDocumentVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.TskDocumentVo;
import com.talvalor.vo.filter.FoldersFilterVo;
import com.talvalor.vo.filter.MonitorDocumentFilterVo;
import com.talvalor.vo.gen.AbstractDocFolderVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.lorvalio.WebDavInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * Class that performs the CRUD operations of the DocumentVO
 */
public class DocumentService {
    /**
     * Monitor lock used only by loadMonitorDocumentsPage. Because it is static, all threads
     * building a monitor page wait for each other, including while the index is searched and the
     * database is read.
     */
    private static Object LOCK = new Object();

    /**
     * Eagerly created sole instance, returned by getInstance. The class keeps no per-call fields,
     * only this instance and LOCK, so every caller shares it and all state travels through
     * parameters and the DocumentVo objects passed in.
     */
    private static final DocumentService INSTANCE = new DocumentService();

    private DocumentService() {
    }

    public static DocumentService getInstance() {
        return INSTANCE;
    }

    /**
     * Opens its own connection and commits only when the whole save succeeds. A DAOException or
     * DogmaException rolls back before it propagates, the first wrapped in a DogmaException, and
     * the connection is closed in every case.
     */
    public Integer saveDocument(DocumentVo documentVo, BasicVo relationVo, UserData userData) throws DogmaException {
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {

            // The document is marked associated for any relation that is not itself a DocumentVo,
            // including null, since instanceof is false for null. unlinkDocument later checks this
            // flag and clears it when the document loses its last link without being deleted.
            documentVo.setFlagValue(DocumentVo.FLAG_DOCUMENT_ASSOCIATED, !(relationVo instanceof DocumentVo));
            // Runs the save on the same connection, so the commit below covers the document row,
            // relation, lock, file path and metadata rows together.
            Integer retVal = saveDocumentInTransaction(con, documentVo, relationVo, userData);
            DBManagerUtil.commit(con);
            return retVal;
        } catch (DAOException e) {
            DBManagerUtil.rollback(con);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(con);
            throw e;
        } finally {
            DBManagerUtil.close(con);
        }
    }

    /**
     * For callers that already hold a transaction: it neither commits nor closes con and only
     * turns a DAOException into a DogmaException. The id returned can differ from the one
     * documentVo carried before the call, because synchronizing the row may give the document a
     * new id.
     */
    public Integer saveDocumentInTransaction(DBConnection con, DocumentVo documentVo, BasicVo relationVo, UserData userData) throws DogmaException {
        try {
            return saveDocumentVersion(con, documentVo, relationVo, userData);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } catch (DogmaException e) {
            throw e;
        }
    }

    /**
     * Builds the monitor page without dropping unreadable rows; the user permission is still
     * computed for every row in the second pass of loadMonitorDocumentsPage.
     */
    public NavigationVo getMonitorDocumentsPage(Integer fromRow, Integer toRow, MonitorDocumentFilterVo filter, String usrLogin) throws DogmaException {

        return loadMonitorDocumentsPage(fromRow, toRow, filter, usrLogin, false);

    }

    /**
     * Takes rows from one of two sources. When an indexer is configured, the monitor filter
     * becomes a DocumentFilter and the indexer's hits are sliced by row numbers; otherwise
     * DocumentDAO pages and counts in the database. Either way each resulting DocumentVo then gets
     * its user permission computed. maxRow is the number of index hits on the index path and the
     * DAO count otherwise. Any exception becomes a DogmaException, and whatever connection is held
     * in con is closed at the end.
     */
    public NavigationVo loadMonitorDocumentsPage(Integer fromRow, Integer toRow, MonitorDocumentFilterVo filter, String usrLogin, boolean calculatePermissionsLoad) throws DogmaException {
        NavigationVo objMon = new NavigationVo();
        Collection rs = new ArrayList();
        Integer maxRow = 0;
        DBConnection con = null;
        // The whole page build runs inside the class-wide lock, so concurrent monitor requests are
        // served one after another.
        synchronized (LOCK) {
            try {
                if (Parameters.DOC_INDEX_SELECTED.intValue() != DocumentIndexerFactory.INDEX_NO_USE.intValue()) {
                    DocumentFilter docFilter = buildDocumentSearch(filter);

                    Collection results = DocumentIndexerFactory.getInstance().getDocumentIndexerInstance().findDocuments(docFilter);
                    if (CollectionUtil.notEmpty(results)) {
                        Object[] instances = results.toArray();
                        // fromRow and toRow are 1-based and inclusive and are turned into 0-based
                        // array indexes. Example: fromRow 11 and toRow 20 give indexes 10 through
                        // 19; a fromRow of 0 is treated like 1.
                        int StartIndex = fromRow.intValue() == 0 ? 0 : (fromRow.intValue() - 1);
                        int EndIndex = toRow.intValue() - 1;
                        // The reported total is the raw number of index hits, counted before any
                        // read filtering below.
                        maxRow = instances.length;
                        // With permission filtering the connection is opened once here and kept
                        // for all hits, so loadUserPermission can use it inside the loop.
                        if (calculatePermissionsLoad) {
                            con = DBManagerUtil.getApiaConnection();
                        }

                        // Stops at EndIndex or at the last hit, whichever comes first; EndIndex
                        // can grow inside the loop when rows are dropped.
                        for (int i = StartIndex; i <= EndIndex && i < instances.length; i++) {
                            Collection lst = new ArrayList();
                            try {
                                // In the non-filtering mode no connection is held at this point,
                                // so one is opened for each hit.
                                if (con == null) {
                                    con = DBManagerUtil.getApiaConnection();
                                }
                                // One index hit can become several DocumentVo rows, one per owner,
                                // when the filter asks for more info.
                                lst = toDocumentVos(con, (Document2) instances[i], filter);
                            } catch (Exception ex) {
                                throw ex;
                            } finally {
                                // In the non-filtering mode the connection is closed and nulled
                                // after every hit, so the next iteration opens a fresh one and no
                                // connection is held while the rows are added.
                                if (!calculatePermissionsLoad) {
                                    DBManagerUtil.close(con);
                                    con = null;
                                }

                            }

                            if (CollectionUtil.notEmpty(lst)) {
                                Iterator ite2 = lst.iterator();
                                while (ite2.hasNext()) {
                                    DocumentVo documentVo = (DocumentVo) ite2.next();
                                    if (calculatePermissionsLoad) {
                                        loadUserPermission(con, documentVo, usrLogin);
                                        if (documentVo.canRead()) {
                                            rs.add(documentVo);
                                        } else {
                                            // A row the user cannot read is left out and the
                                            // window grows by one, so later hits are consulted to
                                            // fill the page. Example: with indexes 0 to 9 and two
                                            // unreadable rows, the loop runs through index 11 if
                                            // that many hits exist.
                                            EndIndex++;
                                        }

                                    } else {
                                        rs.add(documentVo);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Without an indexer the database supplies both the page rows and the total
                    // count over one connection, which is closed right after so the permission
                    // pass below opens a new one.
                    con = DBManagerUtil.getApiaConnection();
                    try {
                        rs = DocumentDAO.getInstance().getPagedList(con, fromRow, toRow, filter);
                        maxRow = DocumentDAO.getInstance().getPagedListCount(con, fromRow, toRow, filter);
                    } finally {
                        DBManagerUtil.close(con);
                        con = null;
                    }

                }

                // Second pass over every collected row, in both modes, to set the user permission
                // shown on the page.
                if (rs != null) {
                    // Both earlier paths can leave con null, the DAO path always does, so a
                    // connection is opened here when needed.
                    if (con == null) {
                        con = DBManagerUtil.getApiaConnection();
                    }
                    DocumentVo documentVo = null;

                    Iterator itr = rs.iterator();
                    while (itr.hasNext()) {
                        documentVo = (DocumentVo) itr.next();
                        // The row's own allow-all value is kept aside and restored after the
                        // permission is computed.
                        String allow = documentVo.getDocAllowAll();

                        documentVo.setDocAllowAll("R"); //cambio para que calcule los permisos
                        // With the value temporarily "R", loadUserPermission starts the user
                        // permission at "R" and always queries the per-user permission rows, even
                        // for documents whose stored value is "M", where it would otherwise skip
                        // that lookup.
                        loadUserPermission(con, documentVo, usrLogin);
                        documentVo.setDocAllowAll(allow);
                    }
                }

                // On the index path with no hits, data is an empty list and the count 0.
                objMon.setData(rs);
                objMon.setMaxCount(maxRow);

            } catch (Exception e) {
                throw new DogmaException(e);
            } finally {
                DBManagerUtil.close(con);
            }
        }
        return objMon;
    }

    /**
     * Turns one index hit back into a DocumentVo carrying only the fields stored in the index. The
     * hit's key is split on "_" and its first two parts read as environment id and document id.
     */
    private DocumentVo toDocumentVo(DBConnection con, Document2 doc) throws
            IllegalAccessException, InvocationTargetException {


        DocumentVo documentVo = new DocumentVo();

        // Example: key "3_42" gives envId 3 and docId 42; a key without an underscore, or with
        // non-numeric parts, throws.
        documentVo.setEnvId(Integer.valueOf(doc.getKey().split("_")[0]));
        documentVo.setDocId(Integer.valueOf(doc.getKey().split("_")[1]));
        documentVo.setDocDesc(doc.getDocDesc());
        documentVo.setDocName(doc.getDocName());
        documentVo.setDocSize(doc.getDocSize());
        // Optional dates and the folder are copied only when the hit has them, leaving the new
        // DocumentVo's defaults otherwise.
        if (doc.getRegDate() != null) {
            documentVo.setRegDate(doc.getRegDate());
        }
        documentVo.setDocTypeId(doc.getDocTypeId());
        // An absent or empty allow-all value becomes the empty string rather than null.
        documentVo.setDocAllowAll(StringUtil.notEmpty(doc.getDocAllowAll()) ? doc.getDocAllowAll() : "");
        if (doc.getFolderId() != null) {
            documentVo.setFolderId(doc.getFolderId());
        }
        if (doc.getExpDate() != null) {
            documentVo.setDocExpDate(doc.getExpDate());
        }
        documentVo.setRegUser(doc.getRegUser());

        return documentVo;
    }

    /**
     * When the hit carries owner records and filter.isShowMoreInfo() is true, one DocumentVo per
     * owner is returned, each a fresh copy of the base fields plus that owner's type and name
     * parts; otherwise a single base DocumentVo is returned. isShowMoreInfo is called on filter
     * only when owners exist.
     */
    private Collection<DocumentVo> toDocumentVos(DBConnection con, Document2 doc, MonitorDocumentFilterVo filter) throws
            IllegalAccessException, InvocationTargetException {


        Collection docs = new ArrayList();
        Collection<DocOwner> owners = doc.getDocOwnersInfo();
        if (CollectionUtil.notEmpty(owners) && filter.isShowMoreInfo()) {

            for (DocOwner docOwner : owners) {
                DocumentVo documentVo = toDocumentVo(con, doc);

                documentVo.setDocType(docOwner.getDocType());
                // Owner name parts are converted with normalizeDocName(..., false), turning spaces
                // into underscores, the reverse of the display form that buildIndexEntry writes
                // into the index.
                documentVo.setOwnerName(this.normalizeDocName(docOwner.getOwnerName(), false));
                documentVo.setOwnerNamePre(this.normalizeDocName(docOwner.getOwnerNamePre(), false));
                String ownerNameNum = docOwner.getOwnerNameNum();
                // The number part is held as text in the index; an empty value leaves ownerNameNum
                // unset and non-numeric text throws NumberFormatException.
                if (StringUtil.notEmpty(ownerNameNum)) {
                    documentVo.setOwnerNameNum(Integer.valueOf(ownerNameNum));
                }
                documentVo.setOwnerNamePos(this.normalizeDocName(docOwner.getOwnerNamePos(), false));


                docs.add(documentVo);
            }

        } else {
            docs.add(toDocumentVo(con, doc));

        }

        return docs;
    }


    /**
     * Returns false when no indexer is configured, when documentVo is null or when it has no id;
     * otherwise it queries the index through findIndexedDocument and returns true.
     */
    public boolean canIndexDocument(DBConnection con, DocumentVo documentVo, BasicVo relationVo, String usrLogin) throws DogmaException {
        if (Parameters.DOC_INDEX_SELECTED.intValue() == DocumentIndexerFactory.INDEX_NO_USE.intValue()) { //Indice documentos utiliza apia core
            return false;
        }

        if (documentVo == null) {
            return false;
        }
        if (documentVo.getDocId() == null) {
            return false;
        }

        Document2 indexedDoc = this.findIndexedDocument(documentVo);
        if (indexedDoc != null) {
        }

        return true;
    }

    /**
     * Searches the indexer by environment and document id and returns the first hit whose docId
     * equals the requested one. Returns null when indexing is not in use, when documentVo or its
     * id is null, or when no hit matches.
     */
    public Document2 findIndexedDocument(DocumentVo documentVo) throws DogmaException {
        if (Parameters.DOC_INDEX_SELECTED.intValue() == DocumentIndexerFactory.INDEX_NO_USE.intValue()) { //Indice documentos utiliza apia core
            return null;
        }

        if (documentVo == null) {
            return null;
        }
        if (documentVo.getDocId() == null) {
            return null;
        }

        DocumentManager2 docService = DocumentIndexerFactory.getInstance().getDocumentIndexerInstance();
        DocumentFilter filter = new DocumentFilter();
        filter.setDocId(documentVo.getDocId());
        filter.setEnvId(documentVo.getEnvId());
        Collection results = docService.findDocuments(filter);
        if (CollectionUtil.notEmpty(results)) {
            Iterator iDoc = results.iterator();
            while (iDoc.hasNext()) {
                Document2 doc = (Document2) iDoc.next();
                // The ids are compared by value, so hits carrying another document id are skipped
                // even if the indexer returns them.
                if (doc.getDocId().intValue() == documentVo.getDocId().intValue()) {
                    return doc;
                }
            }
        }

        return null;
    }

    /**
     * Runs removeFromIndex and then uploadAndIndexDocument on the same connection; an exception in
     * the first step stops the second.
     */
    public void reindexDocument(DBConnection con, DocumentVo documentVo, BasicVo relationVo) throws DogmaException {
        this.removeFromIndex(con, documentVo, relationVo);

        this.uploadAndIndexDocument(con, documentVo, relationVo);
    }

    /**
     * Pushes the document's file and fields into the indexer synchronously, unless indexing is not
     * in use, Parameters.DOC_INDEX_BATCH is set or shouldIndexDocument says no. The file is first
     * copied to a temporary path by downloadDocument; if the index already has an entry for this
     * environment and id, that entry is updated keeping its owners, otherwise a new one is saved.
     * Any failure becomes a DogmaException.
     */
    public void uploadAndIndexDocument(DBConnection con, DocumentVo documentVo, BasicVo relationVo) throws DogmaException {
        // The user for downloadDocument is taken from ThreadData rather than passed in by the
        // caller.
        UserData user = ThreadData.getUserData();
        if (Parameters.DOC_INDEX_SELECTED.intValue() != DocumentIndexerFactory.INDEX_NO_USE.intValue()) { //Indice documentos utiliza apia core
            if (!Parameters.DOC_INDEX_BATCH) {
                try {
                    if (this.shouldIndexDocument(con, documentVo)) {

                        DocumentManager2 docService = DocumentIndexerFactory.getInstance().getDocumentIndexerInstance();
                        if (docService != null) {
                            docService.removeDocument((String) null);

                            DocumentFilter filter = new DocumentFilter();
                            filter.setEnvId(documentVo.getEnvId());
                            filter.setDocId(documentVo.getDocId());
                            filter.setIgnoreException(true);
                            Collection docs = docService.findDocuments(filter);

                            // The copy comes before the index calls because both open
                            // documentVo.getTmpFilePath() as the file to index.
                            DocumentAccessor.getInstance().getDocumentManager(con).downloadDocument(documentVo, user);

                            if (CollectionUtil.notEmpty(docs)) {
                                Document2 doc = (Document2) docs.iterator().next();

                                // The existing entry's owners are handed to buildIndexEntry, which
                                // keeps them, except those of type "NA", and appends the owner for
                                // relationVo.
                                docService.updateFile(buildIndexEntry(con, documentVo, relationVo, doc.getDocOwnersInfo()), new File(documentVo.getTmpFilePath()));
                            } else {
                                docService.saveFile(buildIndexEntry(con, documentVo, relationVo, null), new File(documentVo.getTmpFilePath()));
                            }
                        }
                    }
                } catch (Exception e) {
                    throw new DogmaException(e);
                }

            }
        }
    }

    /**
     * Used by unlinkDocument and reindexDocument. Returns quietly when the factory yields no
     * indexer. Otherwise indexDocumentEntity first registers the file for relationVo's owner, then
     * the entry is rebuilt with an empty DocumentVo as relation and no previous owners. When
     * Parameters.DOCUMENT_DELETE_LAST_OCURRENCY is false the file is copied again and the entry
     * updated with it; when it is true the entry is created without a file.
     */
    public void removeFromIndex(DBConnection con, DocumentVo documentVo, BasicVo relationVo) throws DogmaException {
        DocumentManager2 docService = DocumentIndexerFactory.getInstance().getDocumentIndexerInstance();
        if (docService == null) {
            return;
        } else {
            DocumentFilter filter = new DocumentFilter();
            filter.setEnvId(documentVo.getEnvId());
            filter.setDocId(documentVo.getDocId());
            try {

                // Only entity, process, task and form relations lead to work inside
                // indexDocumentEntity; other relation types pass through it unchanged.
                this.indexDocumentEntity(con, documentVo, relationVo);
                // The empty DocumentVo as relation makes buildIndexEntry add a single "NA" owner,
                // and passing null as previous owners leaves that owner as the only one.
                if (!Parameters.DOCUMENT_DELETE_LAST_OCURRENCY) {
                    DocumentAccessor.getInstance().getDocumentManager(con).downloadDocument(documentVo, ThreadData.getUserData());
                    docService.updateFile(buildIndexEntry(con, documentVo, new DocumentVo(), null), new File(documentVo.getTmpFilePath()));
                } else {
                    docService.createDocument(buildIndexEntry(con, documentVo, new DocumentVo(), null));
                }
            } catch (Exception e) {
                throw new DogmaException(e);
            }
        }
    }

    /**
     * Decides whether a document's file goes into the index. It returns false for a null document
     * and for a document type flagged FLAG_AVOID_INDEX, true when Parameters.DOC_INDEX_EXTENSIONS
     * is null or empty, and otherwise true only if the document name ends with one of its
     * comma-separated entries. A DAO failure while reading the type becomes a DogmaException.
     */
    public boolean shouldIndexDocument(DBConnection con, DocumentVo documentVo) throws DogmaException {
        if (documentVo == null) {
            return false;
        }

        if (documentVo.getDocTypeId() != null) {
            try {
                if (FlagUtil.getFlagValue(DocTypeDAO.getInstance().getDocTypeVo(con, documentVo.getDocTypeId()), DocTypeVo.FLAG_AVOID_INDEX)) {
                    return false;
                }
            } catch (DAOException e) {
                throw new DogmaException(e);
            }
        }

        if (Parameters.DOC_INDEX_EXTENSIONS == null) {
            return true;
        }

        if (Parameters.DOC_INDEX_EXTENSIONS.length() == 0) {
            return true;
        }

        // Entries are matched with endsWith, so they need no leading dot and the match is case
        // sensitive. Example: with "pdf,docx", "report.pdf" and "plan.docx" are indexed,
        // "notes.txt" and "REPORT.PDF" are not.
        String[] extensions = StringUtil.split(Parameters.DOC_INDEX_EXTENSIONS, ",", false);
        for (String extension : extensions) {
            if (documentVo.getDocName().endsWith(extension)) {
                return true;
            }
        }

        return false;

    }

    /**
     * Builds the Document2 sent to the indexer: core fields with display-form name and
     * description, the retained owners from docInstVos, one new owner describing relationVo, typed
     * metadata, free metadata and permissions. Attribute relations also set a parent. DAO failures
     * while reading attributes, instances or metadata types become DogmaException, except the
     * parent lookups, which fall back to no parent.
     */
    private Document2 buildIndexEntry(DBConnection con, DocumentVo documentVo, BasicVo relationVo, Collection<DocOwner> docInstVos) throws IOException, DogmaException {
        // The file checked is the temporary copy when there is one, otherwise the stored path
        // under Parameters.DOCUMENT_STORAGE.
        String sOrigPath = (documentVo.getTmpFilePath() != null) ? documentVo.getTmpFilePath() : Parameters.DOCUMENT_STORAGE + File.separator + documentVo.getDocPath();
        File fOrig = new File(sOrigPath);

        Document2 doc = new Document2();

        // && binds tighter than ||, so the fields are filled when the file is a regular existing
        // file, or when the document has an id even if no file is found; otherwise an empty
        // Document2 is returned.
        if (fOrig.exists() && !fOrig.isDirectory() || documentVo.getDocId() != null) {
            doc.setEnvId(documentVo.getEnvId());
            doc.setDocId(documentVo.getDocId());
            // Index text uses display form: underscores become spaces and the ends are trimmed, so
            // "Annual_report_" is indexed as "Annual report".
            doc.setDocDesc(StringUtil.notEmpty(documentVo.getDocDesc()) ? normalizeDocName(documentVo.getDocDesc(), true) : "");
            doc.setDocName(normalizeDocName(documentVo.getDocName(), true));
            doc.setDocSize(documentVo.getDocSize());
            doc.setDocAllowAll(documentVo.getDocAllowAll());
            doc.setRegDate(documentVo.getRegDate());
            // Entries without a registering user are attributed to "busClass".
            doc.setRegUser(documentVo.getRegUser() != null ? documentVo.getRegUser() : "busClass");
            doc.setDocTypeId(documentVo.getDocTypeId());
            doc.setFolderId(documentVo.getFolderId());
            doc.setExpDate(documentVo.getDocExpDate());
            Collection entities = new ArrayList();
            if (CollectionUtil.notEmpty(docInstVos)) {
                Iterator itr = docInstVos.iterator();
                while (itr.hasNext()) {
                    DocOwner docInstVo = (DocOwner) itr.next();
                    // Owners of type "NA" are dropped, so the placeholder owner written for a
                    // DocumentVo relation is not carried into the next rebuild.
                    if (!docInstVo.getDocType().equals("NA")) {
                        entities.add(docInstVo);
                    }
                }
            }
            doc.setDocOwnersInfo(entities);
            // Parent fields start empty and are filled only for attribute relations below.
            doc.setParentId(null);
            doc.setParentName("");

            //Asigno el owner

            DocOwner docInst = new DocOwner();
            // Name parts start empty so relations that set only a name, such as an entity or a
            // process, index empty strings rather than nulls.
            docInst.setOwnerNamePre("");
            docInst.setOwnerNameNum("");
            docInst.setOwnerNamePos("");
            docInst.setEnvId(documentVo.getEnvId());
            docInst.setDocId(documentVo.getDocId());
            // A null relation leaves the owner without type, name or id; it is still added to the
            // owner list below.
            if (relationVo == null) {

            } else if (relationVo instanceof BusEntityVo) {
                // Entity definition relation: type code "E", the entity title as owner name and
                // the entity id as owner id.
                docInst.setDocType("E");
                docInst.setOwnerName(normalizeDocName(((BusEntityVo) relationVo).getBusEntTitle(), true));
                docInst.setOwnerId(((BusEntityVo) relationVo).getBusEntId());
            } else if (relationVo instanceof BusEntInstanceVo) {
                docInst.setDocType("EI");
                // An instance without a loaded entity type indexes an empty owner name instead of
                // failing.
                docInst.setOwnerName((((BusEntInstanceVo) relationVo).getEntityType() == null) ? "" : normalizeDocName(((BusEntInstanceVo) relationVo).getEntityType().getBusEntTitle(), true));

                docInst.setOwnerNamePre(normalizeDocName((((BusEntInstanceVo) relationVo).getBusEntInstNamePre()), true));
                // The instance number is stored as text, empty when absent, so number 15 is
                // indexed as "15".
                docInst.setOwnerNameNum((((BusEntInstanceVo) relationVo).getBusEntInstNameNum() != null) ? String.valueOf(((BusEntInstanceVo) relationVo).getBusEntInstNameNum()) : "");
                docInst.setOwnerNamePos(normalizeDocName((((BusEntInstanceVo) relationVo).getBusEntInstNamePos()), true));

                // The owner id is the entity definition id from the instance, not the instance id,
                // so all instances of one entity share it.
                docInst.setOwnerId(((BusEntInstanceVo) relationVo).getBusEntId());

            } else if (relationVo instanceof ProcessVo) {
                // Process relation: type code "P", the process title as owner name and the process
                // id as owner id.
                docInst.setDocType("P");
                docInst.setOwnerName(normalizeDocName(((ProcessVo) relationVo).getProTitle(), true));
                docInst.setOwnerId(((ProcessVo) relationVo).getProId());
            } else if (relationVo instanceof ProInstanceVo) {
                // Process instances mirror entity instances: the process title when loaded, the
                // instance name parts, and the process id as owner id.
                docInst.setDocType("PI");
                docInst.setOwnerName((((ProInstanceVo) relationVo).getProcess() == null) ? "" : normalizeDocName(((ProInstanceVo) relationVo).getProcess().getProTitle(), true));
                docInst.setOwnerNamePre(normalizeDocName((((ProInstanceVo) relationVo).getProInstNamePre()), true));
                docInst.setOwnerNameNum((((ProInstanceVo) relationVo).getProInstNameNum() != null) ? String.valueOf(((ProInstanceVo) relationVo).getProInstNameNum()) : "");
                docInst.setOwnerNamePos(normalizeDocName((((ProInstanceVo) relationVo).getProInstNamePos()), true));

                docInst.setOwnerId(((ProInstanceVo) relationVo).getProId());

            } else if (relationVo instanceof TaskVo) {
                docInst.setDocType("T");
                docInst.setOwnerName(normalizeDocName(((TaskVo) relationVo).getTskTitle(), true));
                docInst.setOwnerId(((TaskVo) relationVo).getTskId());
            } else if (relationVo instanceof FormVo) {
                docInst.setDocType("F");
                docInst.setOwnerName(normalizeDocName(((FormVo) relationVo).getFrmTitle(), true));
                docInst.setOwnerId(((FormVo) relationVo).getFrmId());
            } else if (relationVo instanceof BusEntInstAttributeVo) {
                // Entity attribute relations load the attribute, for its label as owner name, and
                // the owning instance, for its name parts; a DAOException in this block aborts the
                // build.
                BusEntityVo master = null;
                try {
                    BusEntInstAttributeVo busEntInstAttributeVo = (BusEntInstAttributeVo) relationVo;
                    AttributeVo attVo = AttributeDAO.getInstance().getAttributeVo(con, busEntInstAttributeVo.getEnvId(), busEntInstAttributeVo.getAttId());
                    BusEntInstanceVo busEntInstVo = BusEntInstanceDAO.getInstance().getBusEntInstanceVo(con, busEntInstAttributeVo.getEnvId(), busEntInstAttributeVo.getBusEntInstId());

                    docInst.setDocType("EA");

                    docInst.setOwnerName(normalizeDocName(attVo.getAttLabel(), true));

                    docInst.setOwnerNamePre(normalizeDocName((busEntInstVo.getBusEntInstNamePre()), true));
                    docInst.setOwnerNameNum((busEntInstVo.getBusEntInstNameNum() != null) ? String.valueOf(busEntInstVo.getBusEntInstNameNum()) : "");
                    docInst.setOwnerNamePos(normalizeDocName((busEntInstVo.getBusEntInstNamePos()), true));

                    master = null;
                } catch (DAOException e) {
                    throw new DogmaException(e);
                }

                //Recorrer para obtener la clase padre
                try {
                    // The instance is read a second time to find its entity definition, which
                    // becomes the entry's parent; a failure here only leaves the parent empty.
                    BusEntInstanceVo busEnInstVo = BusEntInstanceDAO.getInstance().getBusEntInstanceVo(con, ((BusEntInstAttributeVo) relationVo).getEnvId(), ((BusEntInstAttributeVo) relationVo).getBusEntInstId());

                    if (busEnInstVo != null) {
                        master = BusEntityDAO.getInstance().getBusEntityVo(con, busEnInstVo.getEnvId(), busEnInstVo.getBusEntId());
                    }
                } catch (DAOException e) {
                    master = null;
                }

                doc.setParentId((master != null) ? master.getBusEntId() : null);
                doc.setParentName((master != null) ? normalizeDocName(master.getBusEntTitle(), true) : "");

                // For attribute relations the owner id is the attribute id.
                docInst.setOwnerId(((BusEntInstAttributeVo) relationVo).getAttId());
            } else if (relationVo instanceof ProInstAttributeVo) {
                ProcessVo master = null;
                try {
                    ProInstAttributeVo proInstAttributeVo = (ProInstAttributeVo) relationVo;
                    AttributeVo attVo = AttributeDAO.getInstance().getAttributeVo(con, proInstAttributeVo.getEnvId(), proInstAttributeVo.getAttId());
                    ProInstanceVo proInstVo = ProInstanceDAO.getInstance().getProInstanceVo(con, proInstAttributeVo.getEnvId(), proInstAttributeVo.getProInstId());

                    // Process attributes follow the same steps as entity attributes, with the
                    // process instance supplying the name parts.
                    docInst.setDocType("PA");

                    docInst.setOwnerName(normalizeDocName(attVo.getAttLabel(), true));

                    docInst.setOwnerNamePre(normalizeDocName((proInstVo.getProInstNamePre()), true));
                    docInst.setOwnerNameNum((proInstVo.getProInstNameNum() != null) ? String.valueOf(proInstVo.getProInstNameNum()) : "");
                    docInst.setOwnerNamePos(normalizeDocName((proInstVo.getProInstNamePos()), true));

                    master = null;
                } catch (DAOException e) {
                    throw new DogmaException(e);
                }


                //Recorrer para obtener el proceso padre
                try {
                    // Same parent lookup for process attributes; the process is read with a null
                    // third argument, and a failure leaves the parent empty.
                    ProInstanceVo proInstVo = ProInstanceDAO.getInstance().getProInstanceVo(con, ((ProInstAttributeVo) relationVo).getEnvId(), ((ProInstAttributeVo) relationVo).getProInstId());

                    if (proInstVo != null) {
                        master = ProcessDAO.getInstance().getProcessVo(con, proInstVo.getEnvId(), proInstVo.getProId(), null);
                    }
                } catch (DAOException e) {
                    master = null;
                }

                doc.setParentId((master != null) ? master.getProId() : null);
                doc.setParentName((master != null) ? normalizeDocName(master.getProTitle(), true) : "");

                docInst.setOwnerId(((ProInstAttributeVo) relationVo).getAttId());
            } else if (relationVo instanceof DocumentVo) {
                // A relation to another document yields the "NA" placeholder owner with an empty
                // name and id 0, which later rebuilds drop.
                docInst.setDocType("NA");
                docInst.setOwnerName("");
                docInst.setOwnerId(0);
            }
            // The relation's owner is added to the entry's owner list for every relation kind,
            // including a null relation.
            doc.getDocOwnersInfo().add(docInst);

            //Informacion adicional
            try {
                Collection metadatas = new ArrayList();
                Collection freeMetadatas = new ArrayList();
                if (CollectionUtil.notEmpty(documentVo.getDocMetadata())) {

                    Iterator iter = documentVo.getDocMetadata().iterator();
                    while (iter.hasNext()) {
                        Object metaValue = null;
                        DocMetadataVo metadata = (DocMetadataVo) iter.next();
                        // The metadata definition decides which typed value is indexed: type "D"
                        // takes the date value, "N" the numeric value and any other type the
                        // string value.
                        DocTypeMetadataVo docTypeMetaVo = DocTypeMetadataDAO.getInstance().getDocTypeMetadataVo(con, metadata.getDocTypeId(), metadata.getDocTypeMetadataId());
                        if ("D".equals(docTypeMetaVo.getDocTypeMetadataType())) {
                            metaValue = metadata.getDocMetadataValueDte();
                        } else if ("N".equals(docTypeMetaVo.getDocTypeMetadataType())) {
                            metaValue = metadata.getDocMetadataValueNum();
                        } else {
                            metaValue = metadata.getDocMetadataValueStr();
                        }
                        metadatas.add(new Metadata(metadata.getEnvId(), metadata.getDocTypeId(), metadata.getDocTypeMetadataId(), metaValue));
                    }

                }
                doc.setMetadatas(metadatas);

                if (CollectionUtil.notEmpty(documentVo.getDocFreeMetadata())) {
                    Iterator iter = documentVo.getDocFreeMetadata().iterator();
                    while (iter.hasNext()) {
                        DocFreeMetadataVo freeMeta = (DocFreeMetadataVo) iter.next();
                        freeMetadatas.add(new FreeMetadata(freeMeta.getEnvId(), freeMeta.getDocFreeMetadataTitle(), freeMeta.getDocFreeMetadataValue()));
                    }
                }
                doc.setFreeMetadatas(freeMetadatas);

                // Permissions are copied field by field into index DocPermission objects; when the
                // document has none, setDocPermissions is not called and the entry keeps whatever
                // value Document2 starts with.
                Collection docsPermsVo = documentVo.getDocPermissions();

                Collection docsPerms = new ArrayList();
                if (CollectionUtil.notEmpty(docsPermsVo)) {
                    Iterator itr = docsPermsVo.iterator();
                    while (itr.hasNext()) {
                        DocPermissionVo docPermVo = (DocPermissionVo) itr.next();
                        DocPermission docsPerm = new DocPermission();
                        docsPerm.setDocPerType(docPermVo.getDocPerType());
                        docsPerm.setPoolId(docPermVo.getPoolId());
                        docsPerm.setPoolName(docPermVo.getPoolName());
                        docsPerm.setUsrLogin(docPermVo.getUsrLogin());
                        docsPerm.setUsrName(docPermVo.getUsrName());
                        docsPerms.add(docsPerm);
                    }
                    doc.setDocPermissions(docsPerms);
                }


            } catch (DAOException e) {
                throw new DogmaException(e);
            }
        }


        return doc;
    }

    /**
     * This method is invoked every time the relation between document and entity changes
     * @param con DBConnection
     * @param documentVo DocumentVo
     * @param relationVo BasicVo
     * @param syncType int
     * @param usrLogin String
     * @throws DAOException
     */
    public void synchronizeRelation(DBConnection con, DocumentVo documentVo, BasicVo relationVo, int syncType, String usrLogin) throws DAOException {
        // Builds the link row matching relationVo's type and hands it to that link's DAO with the
        // caller's syncType, which the DAO acts on. Entity attribute, process attribute and
        // document relations write nothing but still mark the document recently related; a null or
        // any other relation type returns without marking it.
        if (relationVo instanceof BusEntityVo) {
            BusEntDocumentVo entityDocRel = new BusEntDocumentVo();
            entityDocRel.setEntitySyncType(syncType);
            entityDocRel.setEnvId(documentVo.getEnvId());
            entityDocRel.setDocId(documentVo.getDocId());
            entityDocRel.setBusEntId(((BusEntityVo) relationVo).getBusEntId());
            BusEntDocumentDAO.getInstance().synchronizeDB(con, entityDocRel, usrLogin);
        } else if (relationVo instanceof BusEntInstanceVo) {

            BusEntInstDocumentVo instDocRel = new BusEntInstDocumentVo();
            instDocRel.setEntitySyncType(syncType);
            instDocRel.setEnvId(documentVo.getEnvId());
            instDocRel.setDocId(documentVo.getDocId());
            // Only entity-instance links carry the document's language group.
            instDocRel.setLangGroup(documentVo.getLangGroup());
            instDocRel.setBusEntInstId(((BusEntInstanceVo) relationVo).getBusEntInstId());
            BusEntInstDocumentDAO.getInstance().synchronizeDB(con, instDocRel, usrLogin);
        } else if (relationVo instanceof ProcessVo) {


            ProDocumentVo proDocRel = new ProDocumentVo();
            proDocRel.setEntitySyncType(syncType);
            proDocRel.setEnvId(documentVo.getEnvId());
            proDocRel.setDocId(documentVo.getDocId());
            proDocRel.setProId(((ProcessVo) relationVo).getProId());
            proDocRel.setProVerId(((ProcessVo) relationVo).getProVerId());

            // removeForVersions is called for this process and document before the new link is
            // synchronized, whatever the syncType, so the process link is rewritten for the
            // version on relationVo.
            ProDocumentDAO.getInstance().removeForVersions(con, ((ProcessVo) relationVo).getEnvId(), ((ProcessVo) relationVo).getProId(), documentVo.getDocId());

            ProDocumentDAO.getInstance().synchronizeDB(con, proDocRel, usrLogin);
        } else if (relationVo instanceof ProInstanceVo) {
            ProInstDocumentVo instDocRel = new ProInstDocumentVo();
            instDocRel.setEntitySyncType(syncType);
            instDocRel.setEnvId(documentVo.getEnvId());
            instDocRel.setDocId(documentVo.getDocId());
            instDocRel.setProInstId(((ProInstanceVo) relationVo).getProInstId());
            ProInstDocumentDAO.getInstance().synchronizeDB(con, instDocRel, usrLogin);
        } else if (relationVo instanceof TaskVo) {
            TskDocumentVo tskDocRel = new TskDocumentVo();
            tskDocRel.setEntitySyncType(syncType);
            tskDocRel.setEnvId(documentVo.getEnvId());
            tskDocRel.setDocId(documentVo.getDocId());
            tskDocRel.setTskId(((TaskVo) relationVo).getTskId());
            TskDocumentDAO.getInstance().synchronizeDB(con, tskDocRel, usrLogin);
        } else if (relationVo instanceof FormVo) {
            FrmDocumentVo frmDocRel = new FrmDocumentVo();
            frmDocRel.setEntitySyncType(syncType);
            frmDocRel.setEnvId(documentVo.getEnvId());
            frmDocRel.setDocId(documentVo.getDocId());
            frmDocRel.setFrmId(((FormVo) relationVo).getFrmId());
            FrmDocumentDAO.getInstance().synchronizeDB(con, frmDocRel, usrLogin);
        } else if (relationVo instanceof BusEntInstAttributeVo) {
        } else if (relationVo instanceof ProInstAttributeVo) {
        } else if (relationVo instanceof DocumentVo) {
        } else if (relationVo instanceof EnvironmentVo) {
            EnvDocumentVo envDocRel = new EnvDocumentVo();
            envDocRel.setEntitySyncType(syncType);
            // The environment link takes its envId from the environment itself rather than from
            // the document.
            envDocRel.setEnvId(((EnvironmentVo) relationVo).getEnvId());
            envDocRel.setDocId(documentVo.getDocId());
            EnvDocumentDAO.getInstance().synchronizeDB(con, envDocRel, usrLogin);
        } else {
            return;
        }

        // Reached for every handled relation type, including the three that write no link row.
        documentVo.setRecentlyRelated(true);
        return;
    }

    /**
     * Creates sPath with any absent parents, accepting a directory that already exists, then
     * passes the path to the indexer's removeDocument when an indexer is configured. A failed
     * mkdirs raises "msgCantCreateDir" with the path as parameter.
     */
    public void createDirectory(String sPath) throws DogmaException {
        try {
            File fDir = new File(sPath);
            if (!fDir.exists()) {
                if (!fDir.mkdirs()) {
                    Collection vLstParam = new ArrayList(1);
                    vLstParam.add(sPath);
                    // This DogmaException is itself caught by the catch below and wrapped in a new
                    // DogmaException, as is any other exception.
                    throw new DogmaException("msgCantCreateDir", vLstParam);
                }
            }
            DocumentManager2 docService = DocumentIndexerFactory.getInstance().getDocumentIndexerInstance();
            if (docService != null) {
                docService.removeDocument(sPath);
            }
        } catch (Exception ex) {
            throw new DogmaException(ex);
        }

    }

    /**
     * Delegates to createDirectory with no further behaviour.
     */
    public void ensureDirectory(String sPath) throws DogmaException {
        createDirectory(sPath);
    }

    /**
     * Opens its own connection for the read, rolls back only on DogmaException and always closes
     * the connection; nothing is committed.
     */
    public Collection<DocumentVo> getDocumentsForEntity(Integer envId, BasicVo entity, UserData usrData) throws DogmaException {
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            return getDocumentsForEntity(con, envId, entity, usrData);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(con);
            throw e;
        } finally {
            DBManagerUtil.close(con);
        }
    }

    public Collection<DocumentVo> getDocumentsForEntity(DBConnection con, Integer envId, BasicVo entity, UserData usrData) throws DogmaException {
        return getDocumentsForEntity(con, envId, entity, usrData, false);
    }

    /**
     * Loads the entity's documents, including deleted ones when showDeletedDocuments is set, and
     * for each computes the user permission, reads the lock status for usrData, attaches the
     * user's permission rows and loads metadata. Each document triggers its own permission, lock
     * and metadata queries, so cost grows with the number of documents. A DAO failure becomes a
     * DogmaException.
     */
    public Collection<DocumentVo> getDocumentsForEntity(DBConnection con, Integer envId, BasicVo entity, UserData usrData, boolean showDeletedDocuments) throws DogmaException {
        try {
            Collection<DocumentVo> results = DocumentDAO.getInstance().getDocuments(con, envId, entity, showDeletedDocuments);

            if (results != null) {
                Iterator itr = results.iterator();
                DocumentVo documentVo = null;
                DocumentManager docManager = DocumentAccessor.getInstance().getDocumentManager(con);
                while (itr.hasNext()) {
                    documentVo = (DocumentVo) itr.next();
                    loadUserPermission(con, documentVo, usrData.getUserId());
                    documentVo.setDocLock(docManager.getLockStatus(documentVo, usrData));
                    // The permission list here holds only rows that apply to this user, unlike
                    // getDocumentForUser, which attaches all rows of the document.
                    documentVo.setDocPermissions(DocPermissionDAO.getInstance().getDocPermissionsForUser(con, documentVo.getEnvId(), documentVo.getDocId(), usrData.getUserId()));
                    loadDocumentMetadata(con, documentVo);
                }
            }

            return results;
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Loads the pool's documents with all their permission rows and metadata; no per-user
     * permission is computed, so canRead and canModify reflect whatever the DAO filled in.
     */
    public Collection<DocumentVo> getDocumentsForPool(DBConnection con, Integer envId, Integer poolId) throws DogmaException {
        try {
            Collection<DocumentVo> results = DocumentDAO.getInstance().getDocsForPool(con, envId, poolId, false);

            if (results != null && results.size() > 0) {
                for (DocumentVo documentVo : results) {
                    // Permissions are looked up by document id alone, without the environment id.
                    documentVo.setDocPermissions(DocPermissionDAO.getInstance().getDocPermissions(con, documentVo.getDocId()));
                    loadDocumentMetadata(con, documentVo);
                }
            }

            return results;
        } catch (DAOException e) {
            throw new DogmaException(e);
        }

    }

    /**
     * Same enrichment as getDocumentsForPool, for the documents the DAO associates with usrLogin
     * in envId.
     */
    public Collection<DocumentVo> getDocumentsForUser(DBConnection con, String usrLogin, Integer envId) throws DogmaException {
        try {
            Collection<DocumentVo> results = DocumentDAO.getInstance().getDocsForUser(con, usrLogin, envId);

            if (results != null && results.size() > 0) {
                for (DocumentVo documentVo : results) {
                    documentVo.setDocPermissions(DocPermissionDAO.getInstance().getDocPermissions(con, documentVo.getDocId()));
                    loadDocumentMetadata(con, documentVo);
                }
            }
            return results;
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Get a document, including its permissions for a particular user
     * @param envId Integer
     * @param docId Integer
     * @param usrData UserData
     * @return DocumentVo
     * @throws DogmaException
     */
    public DocumentVo getDocument(Integer envId, Integer docId, UserData usrData) throws DogmaException {
        // The connection opened here is closed by getDocumentOrRollback, so the caller receives a
        // DocumentVo detached from any transaction.
        DBConnection con = DBManagerUtil.getApiaConnection();


        return getDocumentOrRollback(envId, docId, con, usrData.getUserId());

    }

    /**
     * Closes con in every case and rolls it back only when loading fails with a DogmaException;
     * nothing is committed.
     */
    private DocumentVo getDocumentOrRollback(Integer envId, Integer docId, DBConnection con, String usrLogin) throws DogmaException {
        try {

            return getDocumentForUser(con, envId, docId, usrLogin);

        } catch (DogmaException e) {
            DBManagerUtil.rollback(con);
            throw e;
        } finally {
            DBManagerUtil.close(con);
        }
    }

    /**
     * Get a document, including its permissions for a particular user
     * @param con DBConnection
     * @param envId Integer
     * @param docId Integer
     * @param usrData UserData
     * @return DocumentVo
     * @throws DogmaException
     */
    public DocumentVo getDocument(DBConnection con, Integer envId, Integer docId, UserData usrData) throws DogmaException {

        return getDocumentForUser(con, envId, docId, usrData.getUserId());
    }

    /**
     * Get a document, including its permissions, lock status and metadata for a particular user
     * @param con DBConnection
     * @param envId Integer
     * @param docId Integer
     * @param usrLogin String
     * @return DocumentVo
     * @throws DogmaException
     */
    public DocumentVo getDocumentForUser(DBConnection con, Integer envId, Integer docId, String usrLogin) throws DogmaException, DocumentException {
        // Attaches every permission row of the document, computes the user's effective permission
        // from the per-user rows, reads the lock status with no user, and loads metadata. A
        // document that does not exist raises "msgDocNotExists" and a DAO failure becomes a
        // DogmaException; the connection is left to the caller.
        try {
            DocumentVo documentVo = DocumentDAO.getInstance().getDocumentVo(con, envId, docId);
            if (documentVo == null) {
                throw new DocumentException("msgDocNotExists");
            }
            documentVo.setDocPermissions(DocPermissionDAO.getInstance().getDocPermissions(con, documentVo.getEnvId(), documentVo.getDocId()));
            loadUserPermission(con, documentVo, usrLogin);
            documentVo.setDocLock(DocumentAccessor.getInstance().getDocumentManager(con).getLockStatus(documentVo, null));
            loadDocumentMetadata(con, documentVo);
            return documentVo;
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Loads a document checking read permission and records the download history
     * @param envId Integer
     * @param docId Integer
     * @param userData UserData
     * @return DocumentVo
     * @throws DogmaException
     */
    public DocumentVo loadDocument(Integer envId, Integer docId, UserData userData) throws DogmaException {

        // Runs the load on its own connection and commits, so the download history row written by
        // the load is kept; the connection is closed whether or not the load succeeds.
        DBConnection con = DBManagerUtil.getApiaConnection();

        DocumentVo documentVo = null;
        try {
            documentVo = loadDocument(con, envId, docId, userData);
            DBManagerUtil.commit(con);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {

            DBManagerUtil.close(con);
        }
        return documentVo;
    }

    /**
     * When download is true the history row is not written; the commit runs either way.
     */
    public DocumentVo loadDocument(Integer envId, Integer docId, UserData userData, boolean download) throws DogmaException {

        DBConnection con = DBManagerUtil.getApiaConnection();

        DocumentVo documentVo = null;
        try {
            documentVo = loadDocumentForDownload(con, envId, docId, userData, download);
            DBManagerUtil.commit(con);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {

            DBManagerUtil.close(con);
        }
        return documentVo;
    }

    /**
     * Loads a document checking read permission and records the download history
     * @param con DBConnection
     * @param envId Integer
     * @param docId Integer
     * @param userData UserData
     * @return DocumentVo
     * @throws DogmaException
     */
    public DocumentVo loadDocument(DBConnection con, Integer envId, Integer docId, UserData userData) throws DogmaException {
        // Passes download false, so this overload always records download history when
        // Parameters.DOCUMENT_GENERATE_HISTORY is set.
        return loadDocumentForDownload(con, envId, docId, userData, false);
    }

    /**
     * Loads a document checking read permission, copies its file and, unless download is set, records the download history
     * @param con DBConnection
     * @param envId Integer
     * @param docId Integer
     * @param userData UserData
     * @return DocumentVo
     * @throws DogmaException
     */
    public DocumentVo loadDocumentForDownload(DBConnection con, Integer envId, Integer docId, UserData userData, boolean download) throws DogmaException {

        // Reads the row, attaches all permission rows, computes the user permission and checks
        // read access before copying the file. A DAOException rolls back the caller's connection
        // here, so other uncommitted work on con is lost with it; a DogmaException is left to the
        // caller.
        try {
            DocumentVo documentVo = DocumentDAO.getInstance().getDocumentVo(con, envId, docId);
            if (documentVo == null) {
                throw new DogmaException("msgDocNotExists");
            }
            documentVo.setDocPermissions(DocPermissionDAO.getInstance().getDocPermissions(con, documentVo.getEnvId(), documentVo.getDocId()));
            loadUserPermission(con, documentVo, userData.getUserId());

            // Without read access nothing is copied and no history is written.
            if (!documentVo.canRead()) {
                throw new DogmaException("msgDocNoPer");
            }

            // The file is copied before metadata is loaded and history written, so a copy failure
            // leaves no history row.
            DocumentAccessor.getInstance().getDocumentManager(con).downloadDocument(documentVo, userData);

            loadDocumentMetadata(con, documentVo);

            if (!download) {
                recordDownloadHistory(con, documentVo, userData, null);
            }

            return documentVo;

        } catch (DAOException e) {
            DBManagerUtil.rollback(con);
            throw new DogmaException(e);
        }
    }


    /**
     * Loads a document checking read permission, copies its file and records the download history
     * @param con DBConnection
     * @param envId Integer
     * @param docId Integer
     * @param userData UserData
     * @return DocumentVo
     * @throws DogmaException
     */
    public DocumentVo loadDocumentChecked(DBConnection con, Integer envId, Integer docId, UserData userData) throws DogmaException {

        // Like loadDocumentForDownload with download false, except that a document that does not
        // exist or a missing read permission raises DocumentException, metadata is not loaded and
        // a DAOException is wrapped without rolling back.
        try {
            DocumentVo documentVo = DocumentDAO.getInstance().getDocumentVo(con, envId, docId);
            if (documentVo == null) {
                throw new DocumentException("msgDocNotExists");
            }
            documentVo.setDocPermissions(DocPermissionDAO.getInstance().getDocPermissions(con, documentVo.getEnvId(), documentVo.getDocId()));
            loadUserPermission(con, documentVo, userData.getUserId());

            if (!documentVo.canRead()) {
                throw new DocumentException("msgDocNoPer");
            }

            DocumentAccessor.getInstance().getDocumentManager(con).downloadDocument(documentVo, userData);
            recordDownloadHistory(con, documentVo, userData, null);

            return documentVo;

        } catch (DAOException e) {
            throw new DogmaException(e);
        }

    }

    /**
     * Loads a document without checking permissions, copies its file and records the download history
     * @param con DBConnection
     * @param envId Integer
     * @param docId Integer
     * @param userData UserData
     * @return DocumentVo
     * @throws DogmaException
     */
    public DocumentVo loadDocumentNoPermissions(DBConnection con, Integer envId, Integer docId, UserData userData) throws DogmaException {

        // No permission is loaded or checked and the returned DocumentVo carries no permission
        // data; the file is still copied and the download history recorded.
        try {
            DocumentVo documentVo = DocumentDAO.getInstance().getDocumentVo(con, envId, docId);
            if (documentVo == null) {
                throw new DocumentException("msgDocNotExists");
            }

            DocumentAccessor.getInstance().getDocumentManager(con).downloadDocument(documentVo, userData);
            recordDownloadHistory(con, documentVo, userData, null);

            return documentVo;

        } catch (DAOException e) {
            throw new DogmaException(e);

        }

    }

    /**
     * Copy a version of a document in the temp directory in order to get its file
     * @param envId Integer
     * @param docId Integer
     * @param userData UserData
     * @throws DogmaException
     */
    public DocumentVo downloadDocumentVersion2(Integer envId, Integer docId, DocVersionVo docVersionVo, UserData userData) throws DogmaException {
        // Copies the given version's file on its own connection and records history dated with
        // that version's date, then commits; a DAOException rolls back. No permission is checked;
        // downloadDocumentVersionChecked adds the read check.
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            DocumentVo documentVo = DocumentDAO.getInstance().getDocumentVo(con, envId, docId);
            if (documentVo == null) {
                throw new DocumentException("msgDocNotExists");
            }

            DocumentAccessor.getInstance().getDocumentManager(con).downloadDocumentVersion(documentVo, docVersionVo, userData);
            recordDownloadHistory(con, documentVo, userData, docVersionVo);

            DBManagerUtil.commit(con);

            return documentVo;
        } catch (DAOException e) {
            DBManagerUtil.rollback(con);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(con);
        }
    }


    /**
     * Copy a version of a document in the temp directory in order to get its file and checks permissions
     * @param envId Integer
     * @param docId Integer
     * @param userData UserData
     * @throws DogmaException
     */
    public DocumentVo downloadDocumentVersionChecked(Integer envId, Integer docId, DocVersionVo docVersionVo, UserData userData) throws DogmaException {
        // Same as downloadDocumentVersion2 plus a read check made before the copy; without read
        // access the method leaves before the commit and the connection is still closed.
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            DocumentVo documentVo = DocumentDAO.getInstance().getDocumentVo(con, envId, docId);
            if (documentVo == null) {
                throw new DocumentException("msgDocNotExists");
            }

            documentVo.setDocPermissions(DocPermissionDAO.getInstance().getDocPermissions(con, documentVo.getEnvId(), documentVo.getDocId()));
            loadUserPermission(con, documentVo, userData.getUserId());

            if (!documentVo.canRead()) {
                throw new DocumentException("msgDocNoPer");
            }

            DocumentAccessor.getInstance().getDocumentManager(con).downloadDocumentVersion(documentVo, docVersionVo, userData);
            recordDownloadHistory(con, documentVo, userData, docVersionVo);

            DBManagerUtil.commit(con);

            return documentVo;
        } catch (DAOException e) {
            DBManagerUtil.rollback(con);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(con);
        }
    }

    /**
     * Removes a document from an entity, checking the modify permission
     * @param envId Integer
     * @param docId Integer
     * @param entity Object
     * @param usrData UserData
     * @throws DogmaException
     */

    public void deleteDocument(Integer envId, Integer docId, BasicVo entity, UserData usrData) throws DogmaException {
        // Transaction wrapper: commits after a successful unlink and rolls back on either
        // exception. A DogmaException is wrapped in a new DogmaException rather than rethrown as
        // it is.
        DBConnection con = DBManagerUtil.getApiaConnection();

        try {
            this.deleteDocument(con, envId, docId, entity, usrData);
            DBManagerUtil.commit(con);
        } catch (DAOException e) {
            DBManagerUtil.rollback(con);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(con);
            throw new DogmaException(e);
        } finally {

            DBManagerUtil.close(con);
        }

    }

    /**
     * Removes a document from an entity, checking the modify permission
     * @param envId Integer
     * @param docId Integer
     * @param entity Object
     * @param usrData UserData
     * @param isSpecify if set, the document is removed even when the last occurrence is kept
     * @throws DogmaException
     */

    public void deleteDocument(Integer envId, Integer docId, BasicVo entity, UserData usrData, boolean isSpecify) throws DogmaException {
        // Same wrapper, passing isSpecify through so unlinkDocument can delete the document even
        // when Parameters.DOCUMENT_DELETE_LAST_OCURRENCY is off.
        DBConnection con = DBManagerUtil.getApiaConnection();

        try {
            this.deleteDocument(con, envId, docId, entity, usrData, isSpecify);
            DBManagerUtil.commit(con);
        } catch (DAOException e) {
            DBManagerUtil.rollback(con);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(con);
            throw new DogmaException(e);
        } finally {

            DBManagerUtil.close(con);
        }

    }


    /**
     * isSpecify false: the document is deleted only when it has at most one relation and
     * Parameters.DOCUMENT_DELETE_LAST_OCURRENCY is set.
     */
    public void deleteDocument(DBConnection con, Integer envId, Integer docId, BasicVo entity, UserData usrData) throws DogmaException {
        this.deleteDocument(con, envId, docId, entity, usrData, false);
    }

    /**
     * Requires modify permission as computed by loadUserPermission; the permission rows are
     * attached after that computation. The unlink then runs with logicalDelete false and isSpecify
     * as forceDelete.
     */
    public void deleteDocument(DBConnection con, Integer envId, Integer docId, BasicVo entity, UserData usrData, boolean isSpecify) throws DogmaException {
        try {
            DocumentVo documentVo = DocumentDAO.getInstance().getDocumentVo(con, envId, docId);

            if (documentVo == null) {
                throw new DocumentException("msgDocNotExists");
            }

            loadUserPermission(con, documentVo, usrData.getUserId());
            documentVo.setDocPermissions(DocPermissionDAO.getInstance().getDocPermissions(con, envId, docId));
            if (!documentVo.canModify()) {
                throw new DocumentException("msgDocNoPer");
            }

            unlinkDocument(con, entity, documentVo, usrData, false, isSpecify);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Unlocks through the document manager's admin path without loading or checking any
     * permission, then commits; a DAOException rolls back.
     */
    public void unlockDocumentAsAdmin(Integer envId, Integer docId, UserData usrData) throws DogmaException {
        DBConnection con = DBManagerUtil.getApiaConnection();

        try {


            DocumentVo documentVo = DocumentDAO.getInstance().getDocumentVo(con, envId, docId);
            if (documentVo == null) {
                throw new DocumentException("msgDocNotExists");
            }

            DocumentAccessor.getInstance().getDocumentManager(con).unlockAdmin(documentVo, usrData);

            DBManagerUtil.commit(con);

        } catch (DAOException e) {
            DBManagerUtil.rollback(con);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(con);
        }
    }

    /**
     * Locks or unlocks a document
     * @param envId Integer
     * @param docId Integer
     * @param usrData UserData
     * @param lock boolean
     * @throws DogmaException
     */
    public void setDocumentLock(Integer envId, Integer docId, UserData usrData, boolean lock) throws DogmaException {
        // Plain lock or unlock; the admin unlock path is never taken from here.
        setDocumentLock(envId, docId, usrData, lock, false);
    }

    /**
     * Requires modify permission for both locking and unlocking. With lock false, adminUnlock
     * selects unlockAdmin instead of unlock. Commits on success and rolls back only on
     * DAOException; the connection is always closed.
     */
    public void setDocumentLock(Integer envId, Integer docId, UserData usrData, boolean lock, boolean adminUnlock) throws DogmaException {
        DBConnection con = DBManagerUtil.getApiaConnection();

        try {


            DocumentVo documentVo = DocumentDAO.getInstance().getDocumentVo(con, envId, docId);
            if (documentVo == null) {
                throw new DocumentException("msgDocNotExists");
            }
            DocumentManager docManager = DocumentAccessor.getInstance().getDocumentManager(con);

            loadUserPermission(con, documentVo, usrData.getUserId());

            if (!documentVo.canModify()) {
                throw new DocumentException("msgDocNoPer");
            }


            if (lock) {
                docManager.lock(documentVo, usrData);
            } else {
                if (adminUnlock) {
                    docManager.unlockAdmin(documentVo, usrData);
                } else {
                    docManager.unlock(documentVo, usrData);
                }
            }
            DBManagerUtil.commit(con);

        } catch (DAOException e) {
            DBManagerUtil.rollback(con);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(con);
        }
    }

    /**
     * Gets history for a document
     * @param envId Integer
     * @param docId Integer
     * @param usrData UserData
     * @throws DogmaException
     */
    public DocumentVo getDocumentHistory2(Integer envId, Integer docId, UserData usrData) throws DogmaException {
        // Reads the version history through the document manager and adds metadata, on its own
        // connection; no permission is checked and nothing is committed.
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            DocumentVo documentVo = DocumentDAO.getInstance().getDocumentVo(con, envId, docId);
            if (documentVo == null) {
                throw new DocumentException("msgDocNotExists");
            }

            documentVo.setDocVersions(DocumentAccessor.getInstance().getDocumentManager(con).getDocumentHistory(documentVo, usrData));
            loadDocumentMetadata(con, documentVo);
            return documentVo;

        } catch (DAOException e) {
            DBManagerUtil.rollback(con);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(con);
        }
    }

    /**
     * Passes allowReadonly true, which makes the check end with "msgDocPerMusAllMod" when the user
     * cannot modify the document.
     */
    public void checkDocumentPermissions(DocumentVo documentVo, UserData userData) throws DogmaException {
        checkDocumentPermissions(documentVo, true, userData);
    }

    /**
     * Unlike loadUserPermission, works from the permission rows already on documentVo, reading
     * them from the database only when that collection is null or empty, and matches rows both by
     * the user's login and through the user's pools. Each matching row's type is passed to
     * setUserPermission in order. When the allow-all value is "M" no row is examined. With
     * allowReadonly false the method only sets the permission and never throws for lack of modify
     * rights.
     */
    public void checkDocumentPermissions(DocumentVo documentVo, boolean allowReadonly, UserData userData) throws DogmaException {
        if (!"M".equals(documentVo.getDocAllowAll())) {
            documentVo.setUserPermission(documentVo.getDocAllowAll());
            Collection docsPermsColl = documentVo.getDocPermissions();
            if (CollectionUtil.isEmpty(docsPermsColl)) {
                DBConnection con = DBManagerUtil.getApiaConnection();
                try {
                    docsPermsColl = DocPermissionDAO.getInstance().getDocPermissions(con, documentVo.getEnvId(), documentVo.getDocId());
                } catch (DAOException e) {
                    throw new DogmaException(e);
                } finally {
                    DBManagerUtil.close(con);
                }
            }
            // The user's pools are loaded on the first pool-based row and reused for the remaining
            // rows, each load on its own short-lived connection.
            Collection pools = null;

            if (CollectionUtil.notEmpty(docsPermsColl)) {
                Iterator itr = docsPermsColl.iterator();
                while (itr.hasNext()) {
                    DocPermissionVo docPermVo = (DocPermissionVo) itr.next();
                    if (docPermVo.getUsrLogin() != null && docPermVo.getUsrLogin().equals(userData.getUserId())) {
                        documentVo.setUserPermission(docPermVo.getDocPerType());
                    } else if (docPermVo.getPoolId() != null) {// Revisar los pools del usuario
                        if (pools == null) {
                            DBConnection con = DBManagerUtil.getApiaConnection();
                            try {
                                pools = PoolDAO.getInstance().getUserPools(con, userData.getUserId());
                            } catch (DAOException e) {
                                throw new DogmaException(e);
                            } finally {
                                DBManagerUtil.close(con);
                            }
                        }

                        // Membership is tested with contains on a PoolVo holding only the pool id,
                        // so it depends on PoolVo equality taking that id into account.
                        PoolVo p = new PoolVo();
                        p.setPoolId(docPermVo.getPoolId());
                        if (pools.contains(p)) {
                            documentVo.setUserPermission(docPermVo.getDocPerType());
                        }
                    }
                }
            }

        }

        // Runs even when the allow-all value is "M", checking canModify against the permission
        // already on documentVo.
        if (allowReadonly && !documentVo.canModify()) {
            throw new DocumentException("msgDocPerMusAllMod");
        }
    }

    /**
     * Saves the documents of an entity. Documents related to an environment take its envId.
     * @param con DBConnection
     * @param entity BasicVo
     * @param newDocuments Collection
     * @throws DAOException
     * @throws DogmaException
     */
    public void moveDocuments(DBConnection con, BasicVo entity, Collection<DocumentVo> newDocuments, UserData usrData) throws DAOException, DogmaException {
        // Each document is saved through saveDocumentVersion against entity on the caller's
        // connection, and its WebDavInfo entry for the caller's session is removed after the save.
        // A failure stops the loop and leaves earlier documents saved within the caller's
        // transaction.
        if (newDocuments != null) {
            DocumentVo documentVo = null;
            Iterator iter = newDocuments.iterator();
            while (iter.hasNext()) {
                documentVo = (DocumentVo) iter.next();
                // Documents that are not reused, and their permission rows, are moved into the
                // environment being saved; reused documents keep their own environment.
                if (entity instanceof EnvironmentVo && !documentVo.isReusingDocument()) {
                    documentVo.setEnvId(((EnvironmentVo) entity).getEnvId());
                    if (CollectionUtil.notEmpty(documentVo.getDocPermissions())) {
                        for (DocPermissionVo docPerm : documentVo.getDocPermissions()) {
                            docPerm.setEnvId(documentVo.getEnvId());
                        }
                    }
                }
                // A document with a temporary user is saved as that user in the caller's
                // environment, so permission checks and audit fields refer to that user.
                if (documentVo.getTmpUser() == null) {
                    this.saveDocumentVersion(con, documentVo, entity, usrData);
                } else {
                    // saved on behalf of the document's temporary user
                    UserData usrData2 = new UserData();
                    usrData2.setEnvironmentId(usrData.getEnvironmentId());
                    usrData2.setUserId(documentVo.getTmpUser());
                    this.saveDocumentVersion(con, documentVo, entity, usrData2);
                }

                // Uses the caller's session id even when the save ran as the temporary user, and
                // the document id read after saving.
                WebDavInfo.removeWebDavDocument(usrData.getSessionId(), documentVo.getDocId());

            }
        }
    }

    /**
     * For documents already inserted in the database, clears versions, marks them as a new version
     * and sets sync type 1. With newVersion set, saveDocumentVersion counts the document as
     * carrying a file to store; documents not inserted are left unchanged.
     */
    public void markInsertedDocumentsNew(Collection<DocumentVo> newDocuments) {
        if (newDocuments != null) {
            DocumentVo documentVo = null;
            Iterator iter = newDocuments.iterator();
            while (iter.hasNext()) {
                documentVo = (DocumentVo) iter.next();
                if (documentVo.isInsertedInDB()) {
                    documentVo.setDocVersions(null);
                    documentVo.setNewVersion(true);
                    documentVo.setEntitySyncType(1);
                }
            }
        }
    }

    /**
     * Throws "msgDocMusBeUnl" if any document of the entity is locked by the calling user; locks
     * held by other users pass. The documents are read through a connection of its own, not con.
     */
    public void checkNotLockedByUser(DBConnection con, BasicVo entity, UserData usrData) throws DAOException, DogmaException {
        Collection<DocumentVo> newDocuments = this.getDocumentsForEntity(usrData.getEnvironmentId(), entity, usrData);
        if (newDocuments != null) {
            DocumentVo documentVo = null;
            Iterator iter = newDocuments.iterator();
            while (iter.hasNext()) {
                documentVo = (DocumentVo) iter.next();
                if (documentVo.getDocLock() != null && documentVo.getDocLock().getUsrLogin().equals(usrData.getUserId())) {
                    throw new DocumentException("msgDocMusBeUnl");
                }
            }
        }
    }

    public void deleteDocumentsForEntity(DBConnection con, BasicVo entity, UserData usrData) throws DAOException, DogmaException {
        deleteDocumentsForEntity(con, entity, usrData, true); //Siempre será logical delete, no physical delete
    }

    /**
     * @params logicalDelete boolean It says if the entity was deleted physically or logically from the database
     */
    public void deleteDocumentsForEntity(DBConnection con, BasicVo entity, UserData usrData, boolean logicalDelete) throws DAOException, DogmaException {
        // logicalDelete doubles as showDeletedDocuments here, so a logical delete also visits
        // documents that are already marked deleted.
        Collection<DocumentVo> docColl = this.getDocumentsForEntity(con, usrData.getEnvironmentId(), entity, usrData, logicalDelete);
        if (CollectionUtil.notEmpty(docColl)) {
            for (DocumentVo docVo : docColl) {
                unlinkDocument(con, entity, docVo, usrData, logicalDelete, false);
            }
        }
    }

    public void removeDocumentsForEntity(DBConnection con, BasicVo entity, UserData usrData) throws DAOException, DogmaException {
        removeDocumentsForEntity(con, entity, usrData, true);
    }

    /**
     * @params logicalDelete boolean It says if the entity was deleted physically or logically from the database
     */
    public void removeDocumentsForEntity(DBConnection con, BasicVo entity, UserData usrData, boolean logicalDelete) throws DAOException, DogmaException {
        removeDocumentsForEntity(con, entity, usrData, logicalDelete, false);
    }

    /**
     * @param forceDelete boolean It says if the document should be removed even when the last occurrence is kept
     */
    public void removeDocumentsForEntity(DBConnection con, BasicVo entity, UserData usrData, boolean logicalDelete, boolean forceDelete) throws DAOException, DogmaException {
        // Here deleted documents are included only when logicalDelete is false, the opposite of
        // deleteDocumentsForEntity.
        Collection<DocumentVo> docColl = this.getDocumentsForEntity(con, usrData.getEnvironmentId(), entity, usrData, !logicalDelete);
        if (docColl != null) {
            for (DocumentVo docVo : docColl) {
                unlinkDocument(con, entity, docVo, usrData, logicalDelete, forceDelete);
            }
        }
    }


    public void removeDocumentsByIds(DBConnection con, Integer envId, BasicVo entity, Collection<Integer> docIds, UserData usrData, boolean logicalDelete) throws DAOException, DogmaException {
        removeDocumentsByIds(con, envId, entity, docIds, usrData, logicalDelete, false);
    }

    /**
     * Loads every id first with getDocument, which throws for an unknown id before anything is
     * unlinked, then unlinks each loaded document from entity.
     */
    public void removeDocumentsByIds(DBConnection con, Integer envId, BasicVo entity, Collection<Integer> docIds, UserData usrData, boolean logicalDelete, boolean forceDelete) throws DAOException, DogmaException {
        Collection<DocumentVo> docColl = new ArrayList<DocumentVo>();
        for (Integer docId : docIds) {
            docColl.add(this.getDocument(con, envId, docId, usrData));
        }
        if (docColl != null) {
            for (DocumentVo docVo : docColl) {
                unlinkDocument(con, entity, docVo, usrData, logicalDelete, forceDelete);
            }
        }
    }


    // Private methods


    private Integer saveDocumentVersion(DBConnection con, DocumentVo documentVo, BasicVo entity, UserData usrData) throws DAOException, DogmaException {

        // Core save path. A document already saved in this flow only gets its relation
        // synchronized. Otherwise, unless there is nothing to do, the stored row is refreshed with
        // the caller's editable fields, the row is synchronized and may get a new id, then the
        // relation and lock are written, a new file uploaded, metadata replaced and the index
        // updated. A DocumentException is wrapped in a DogmaException; DAOException reaches the
        // caller unchanged.
        try {
            if (documentVo.isDocInserted()) {
                //Este documento ya fue grabado, solo se agrega la relación
                synchronizeRelation(con, documentVo, entity, 2, usrData.getUserId());
                // This early return skips the name check, permission check, file storage and
                // indexing.
                return documentVo.getDocId();
            }

            // The caller's sync type is kept here; the database copy loaded below receives the
            // same value.
            int sync = documentVo.getEntitySyncType();
            // A true result from WebDavInfo counts as a file to store even when the document is
            // not marked as a new version.
            boolean updateSuccess = WebDavInfo.updateWithStoredTempWebDavDocument(usrData.getSessionId(), documentVo);
            boolean storeDocFile = documentVo.isNewVersion() || updateSuccess || documentVo.isReusingDocument();
            // With sync type 0 and no file to store, the current id is returned without any
            // database write.
            if (sync == 0 && !storeDocFile) {
                return documentVo.getDocId();
            }

            // Names longer than DogmaConstants.MAX_DOC_NAME_LENGTH are rejected before any write;
            // a null name passes this check.
            if (documentVo.getDocName() != null && documentVo.getDocName().length() > DogmaConstants.MAX_DOC_NAME_LENGTH) {
                throw new DocumentException("msgDocNameTooLong");
            }


            // For an existing id, the database row becomes the base and only the listed fields,
            // flags and temporary paths are copied from the caller's object; other changes on it
            // are not saved. The caller's permission list is kept. From here on documentVo is the
            // database copy, so the caller learns the saved id from the return value.
            if (documentVo != null && documentVo.getDocId() != null) {
                Collection docPerms = documentVo.getDocPermissions();
                DocumentVo docVoFromDB = DocumentDAO.getInstance().getDocumentVo(con, documentVo.getEnvId(), documentVo.getDocId());
                if (docVoFromDB != null) {
                    docVoFromDB.setTmpFilePath(documentVo.getTmpFilePath());
                    docVoFromDB.setWebDavTmpFilePath(documentVo.getWebDavTmpFilePath());
                    docVoFromDB.setNewVersion(documentVo.isNewVersion());
                    docVoFromDB.setDocSize(documentVo.getDocSize());
                    docVoFromDB.setLockedByUser(documentVo.isLockedByUser());
                    docVoFromDB.setDocAllowAll(documentVo.getDocAllowAll());
                    docVoFromDB.setUserPermission(documentVo.getUserPermission());
                    docVoFromDB.setEntitySyncType(documentVo.getEntitySyncType());
                    docVoFromDB.setDocMetadata(documentVo.getDocMetadata());
                    docVoFromDB.setDocFreeMetadata(documentVo.getDocFreeMetadata());
                    docVoFromDB.setLangGroup(documentVo.getLangGroup());
                    docVoFromDB.setFlagValue(DocumentVo.FLAG_DOCUMENT_ASSOCIATED, documentVo.getFlagValue(DocumentVo.FLAG_DOCUMENT_ASSOCIATED));
                    docVoFromDB.setFolderId(documentVo.getFolderId());
                    docVoFromDB.setDocExpDate(documentVo.getDocExpDate());
                    docVoFromDB.setDocDesc(documentVo.getDocDesc());

                    // Reused documents also take their type from the caller; description and
                    // allow-all were already copied above.
                    if (documentVo.isReusingDocument()) {
                        docVoFromDB.setReusingDocument(documentVo.isReusingDocument());
                        docVoFromDB.setDocDesc(documentVo.getDocDesc());
                        docVoFromDB.setDocAllowAll(documentVo.getDocAllowAll());
                        docVoFromDB.setDocTypeId(documentVo.getDocTypeId());
                    }

                    documentVo = docVoFromDB;
                    documentVo.setDocPermissions(docPerms);
                }
            }

            // The id before synchronizing; metadata cleanup below and the rollback event both rely
            // on it.
            Integer oldDocId = documentVo.getDocId();
            // synchronizeDB may replace the id on documentVo, which is why it is read again
            // afterwards and compared.
            DocumentDAO.getInstance().synchronizeDB(con, documentVo, usrData.getUserId());
            Integer newDocId = documentVo.getDocId();
            // A DocumentVo relation receives the saved id.
            if (entity instanceof DocumentVo) {
                ((DocumentVo) entity).setDocId(newDocId);
            }

            // When the id changed, an event is registered on con that, on rollback, restores the
            // old id on documentVo and marks it to be saved again; see DocumentIdRollbackEvent.
            if (!newDocId.equals(oldDocId)) {
                con.addEventRollback(new DocumentIdRollbackEvent(documentVo, oldDocId));
            }

            // The permission is computed after the row write; the throw happens only when
            // canModify is false and the id is -1.
            loadUserPermission(con, documentVo, usrData.getUserId());
            if (!documentVo.canModify() && (documentVo.getDocId().intValue() == -1)) {
                throw new DocumentException("msgDocPerMusAllMod");
            }
            // Relations are written only for sync types 1 and 2 and a non-null entity.
            if (entity != null && (sync == 1 || sync == 2)) {
                synchronizeRelation(con, documentVo, entity, sync, usrData.getUserId());
            }
            //Bloquear el documento
            if (documentVo.isLockedByUser()) {
                // The lock row takes the saving user and the current time and is synchronized with
                // sync type 2.
                DocLockVo docLock = new DocLockVo();
                docLock.setDocId(documentVo.getDocId());
                docLock.setDocLockDate(new Date());
                docLock.setEnvId(documentVo.getEnvId());
                docLock.setEntitySyncType(2);
                docLock.setUsrLogin(usrData.getUserId());
                DocLockDAO.getInstance().synchronizeDB(con, docLock, usrData.getUserId());
            }

            /*
             * The document has a new file to store
             */
            if (storeDocFile && !documentVo.isReusingDocument()) {

                // Reused documents never upload a file here. Otherwise the document manager stores
                // the file and returns its path, which a second synchronizeDB of the row then
                // records.
                documentVo.setDocPath(DocumentAccessor.getInstance().getDocumentManager(con).uploadDocument(documentVo, entity, usrData));
                documentVo.setEntitySyncType(3); //se actualiza con el nombre del archivo
                DocumentDAO.getInstance().synchronizeDB(con, documentVo, usrData.getUserId());


                // A DbDocumentTemp row keyed by environment and document id is then synchronized
                // with sync type 5.
                DbDocumentTempVo dbDocTmpVo = new DbDocumentTempVo();
                dbDocTmpVo.setEnvId(documentVo.getEnvId());
                dbDocTmpVo.setDocId(documentVo.getDocId());
                dbDocTmpVo.setEntitySyncType(5);
                //luego del uploadDocument
                DbDocumentTempDAO.getInstance().synchronizeDB(con, dbDocTmpVo, usrData.getUserId());
            }


            /*
             * Se eliminan todos, una vez borrados se insertan de nuevo
             */
            DocMetadataDAO.getInstance().removeAllDocMetadataForDocument(con, documentVo.getEnvId(), oldDocId, documentVo.getDocTypeId());
            // Old metadata is removed under oldDocId and new rows are written under newDocId, so
            // metadata follows the document when its id changed.
            DocFreeMetadataDAO.getInstance().removeAllDocFreeMetadataForDocument(con, documentVo.getEnvId(), oldDocId);
            Collection docMetadata = documentVo.getDocMetadata();
            if (CollectionUtil.notEmpty(docMetadata)) {
                Iterator iMetas = docMetadata.iterator();
                DocMetadataVo docMeta;
                while (iMetas.hasNext()) {
                    docMeta = (DocMetadataVo) iMetas.next();
                    // Each row is re-keyed to the saved id and inserted with sync type 1.
                    docMeta.setDocId(newDocId);
                    docMeta.setEntitySyncType(1);
                    DocMetadataDAO.getInstance().synchronizeDB(con, docMeta, usrData.getUserId());
                }
            }


            Collection freeMetadata = documentVo.getDocFreeMetadata();
            if (CollectionUtil.notEmpty(freeMetadata)) {
                Iterator iFreeMetas = freeMetadata.iterator();
                DocFreeMetadataVo docFreeMeta;

                while (iFreeMetas.hasNext()) {
                    docFreeMeta = (DocFreeMetadataVo) iFreeMetas.next();
                    docFreeMeta.setDocId(newDocId);
                    docFreeMeta.setEntitySyncType(1);
                    DocFreeMetadataDAO.getInstance().synchronizeDB(con, docFreeMeta, usrData.getUserId());
                }
            }


            // Indexing runs last because the indexer downloads the stored file, which exists only
            // after the upload above.
            uploadAndIndexDocument(con, documentVo, entity);

            // These flags make a repeated call with the same DocumentVo only resynchronize the
            // relation.
            documentVo.setNewVersion(false);
            documentVo.setDocInserted(true);

        } catch (DocumentException e) {
            throw new DogmaException(e);
        }
        // For an existing document this is the database copy's id, not necessarily the id the
        // caller's object carries.
        return documentVo.getDocId();
    }


    /**
     * Recomputes the effective permission for usrLogin: it starts from the document's allow-all
     * value and, unless that value is "M", passes each per-user permission row's type to
     * setUserPermission in order. A null row collection sets "-"; an empty one leaves the
     * allow-all value in place.
     */
    private void loadUserPermission(DBConnection con, DocumentVo documentVo, String usrLogin) throws DAOException {
        documentVo.clearUserPermission();
        //Verifico los permisos de usuario

        documentVo.setUserPermission(documentVo.getDocAllowAll());
        if (!"M".equals(documentVo.getDocAllowAll())) {
            Collection docsPermsColl = DocPermissionDAO.getInstance().getDocPermissionsForUser(con, documentVo.getEnvId(), documentVo.getDocId(), usrLogin);
            if (docsPermsColl != null) {
                Iterator itr = docsPermsColl.iterator();
                while (itr.hasNext()) {
                    DocPermissionVo docPermVo = (DocPermissionVo) itr.next();
                    documentVo.setUserPermission(docPermVo.getDocPerType());
                }
            } else {
                documentVo.setUserPermission("-");
            }
        }
    }

    /**
     * Removes the relation between a document and an entity, deleting the document when it has no other relation.
     * @param con DBConnection
     * @param entityVo BasicVo
     * @param newDoc DocumentVo
     * @throws DAOException
     * @throws DogmaException
     */
    private void unlinkDocument(DBConnection con, BasicVo entityVo, DocumentVo newDoc, UserData usr) throws DAOException, DogmaException {
        // Unlinks with neither logical delete nor forced deletion.
        unlinkDocument(con, entityVo, newDoc, usr, false, false);
    }

    /**
     * Removes the relation between a document and an entity, deleting the document physically or logically when it has no other relation.
     * @param con DBConnection
     * @param entityVo BasicVo
     * @param newDoc DocumentVo
     * @param logicalDelete boolean
     * @throws DAOException
     * @throws DogmaException
     */
    private void unlinkDocument(DBConnection con, BasicVo entityVo, DocumentVo newDoc, UserData usr, boolean logicalDelete, boolean forceDelete) throws DAOException, DogmaException {
        // The relation count is read before the link is removed. With more than one relation only
        // the link to entityVo goes and indexDocumentEntity is called for that same entity; the
        // document is untouched. Example: a document linked to a process and a task has count 2,
        // so unlinking the task keeps it; a later unlink from the process sees count 1 and goes on
        // to the removal steps.
        if (getInstance().countRelations(con, newDoc.getEnvId(), newDoc.getDocId()) > 1) {
            if (entityVo != null) {
                synchronizeRelation(con, newDoc, entityVo, 5, usr.getUserId());
                this.indexDocumentEntity(con, newDoc, entityVo);
            }
            return;
        } else {

            // A null entityVo skips the link removal but still goes through lock removal, index
            // rewrite and the deletion decision.
            if (entityVo != null) {
                synchronizeRelation(con, newDoc, entityVo, 5, usr.getUserId());
            }
            // A lock held by any user is removed once the last relation goes.
            DocLockVo docLockVo = DocLockDAO.getInstance().getDocLockVo(con, newDoc.getEnvId(), newDoc.getDocId());
            if (docLockVo != null) {
                docLockVo.setEntitySyncType(5);
                DocLockDAO.getInstance().synchronizeDB(con, docLockVo, usr.getUserId());
            }

            // The index entry is rewritten before any rows are deleted.
            this.removeFromIndex(con, newDoc, entityVo);

            // Deletion needs Parameters.DOCUMENT_DELETE_LAST_OCURRENCY or forceDelete; without
            // either the document row stays and is only unflagged below.
            if (Parameters.DOCUMENT_DELETE_LAST_OCURRENCY || forceDelete) {
                // Physical path: download history, the stored file, permission rows, metadata and
                // statistics go first; database file rows, versions and the document row itself
                // follow only when isRelated reports false.
                if (!logicalDelete) {
                    /* Eliminar la fila de la tabla */
                    DocDownloadHistoryDAO.getInstance().removeHistory(con, newDoc.getEnvId(), newDoc.getDocId());

                    DocumentAccessor.getInstance().getDocumentManager(con).removeDocument(newDoc, usr);

                    /* obtengo los permisos */
                    Collection docPermsColl = DocPermissionDAO.getInstance().getDocPermissions(con, newDoc.getDocId());
                    if (docPermsColl != null) {
                        Iterator iPermisos = docPermsColl.iterator();
                        while (iPermisos.hasNext()) {
                            DocPermissionVo docPermVo = (DocPermissionVo) iPermisos.next();
                            docPermVo.setEntitySyncType(!logicalDelete ? 5 : 6);
                            DocPermissionDAO.getInstance().synchronizeDB(con, docPermVo, usr.getUserId());
                        }
                    }

                    DocMetadataDAO.getInstance().removeAllDocMetadataForDocument(con, newDoc.getEnvId(), newDoc.getDocId(), newDoc.getDocTypeId());
                    DocFreeMetadataDAO.getInstance().removeAllDocFreeMetadataForDocument(con, newDoc.getEnvId(), newDoc.getDocId());

                    DocStatisticsDAO.getInstance().removeStatistics(con, newDoc.getEnvId(), newDoc.getDocId());

                    // Read after the link removal above; when it is true the document row, its
                    // versions and its database file rows are kept.
                    boolean docIsRelatedYet = DocumentDAO.getInstance().isRelated(con, newDoc.getEnvId(), newDoc.getDocId());

                    /* Elimino los DbDocument */
                    Collection docDBVersColl = DbDocumentDAO.getInstance().getDbDocumentsByDocId(con, newDoc.getEnvId(), newDoc.getDocId());
                    // Database file rows are removed one by one with sync type 5.
                    if (!docIsRelatedYet && docDBVersColl != null && docDBVersColl.size() > 0) {
                        Iterator iDbVers = docDBVersColl.iterator();
                        while (iDbVers.hasNext()) {
                            DbDocumentVo docDBVo = (DbDocumentVo) iDbVers.next();
                            docDBVo.setEntitySyncType(5);
                            DbDocumentDAO.getInstance().synchronizeDB(con, docDBVo, usr.getUserId());
                        }
                    }

                    /* Elimino todas las versiones del documento */

                    if (!docIsRelatedYet) {
                        Collection docVersionVoColl = DocVersionDAO.getInstance().getAllVersions(con, newDoc.getEnvId(), newDoc.getDocId(), usr.getUserId());
                        if (CollectionUtil.notEmpty(docVersionVoColl)) {
                            Iterator iVersions = docVersionVoColl.iterator();
                            DocVersionVo docVersionVo;
                            while (iVersions.hasNext()) {
                                docVersionVo = (DocVersionVo) iVersions.next();
                                docVersionVo.setEntitySyncType(5);
                                DocVersionDAO.getInstance().synchronizeDB(con, docVersionVo, usr.getUserId());
                            }
                        }

                        newDoc.setEntitySyncType(!logicalDelete ? 5 : 6);
                        DocumentDAO.getInstance().synchronizeDB(con, newDoc, usr.getUserId());
                    }
                } else {
                    // Logical delete writes only the document row with sync type 6; files,
                    // permissions and metadata stay.
                    newDoc.setEntitySyncType(6);
                    DocumentDAO.getInstance().synchronizeDB(con, newDoc, usr.getUserId());
                }
            } else {
                // Without deletion, a document flagged as associated is unflagged and written with
                // sync type 3; an unflagged one is left untouched.
                if (newDoc.getFlagValue(DocumentVo.FLAG_DOCUMENT_ASSOCIATED)) {
                    newDoc.setFlagValue(DocumentVo.FLAG_DOCUMENT_ASSOCIATED, false);
                    newDoc.setEntitySyncType(3);
                    DocumentDAO.getInstance().synchronizeDB(con, newDoc, usr.getUserId());
                }
            }
        }
    }


    /**
     * Read-only check on its own connection, closed in every case.
     */
    public boolean documentExists(Integer envId, BasicVo entity, String usrLogin) throws DogmaException {
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            return DocumentDAO.getInstance().chkDocExist(con, envId, entity, usrLogin);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(con);
        }
    }

    /**
     * Delegates to the document manager on a fresh connection that is closed afterwards; nothing
     * is committed.
     */
    public void checkoutCvs() throws DogmaException {
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            DocumentAccessor.getInstance().getDocumentManager(con).checkoutCVS();
        } finally {
            DBManagerUtil.close(con);
        }
    }


    /**
     * Inserts a new encryption record and commits; a DAOException rolls back, and the connection
     * is closed in every case.
     */
    public void saveDbDocPassword(DbDocEncriptionVo dbDocEncVo, UserData userData) throws DogmaException {
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            DocumentDAO.getInstance().insertNewDbDocPwd(con, dbDocEncVo, userData.getUserId());
            DBManagerUtil.commit(con);
        } catch (DAOException e) {
            DBManagerUtil.rollback(con);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(con);
        }
    }

    public DbDocEncriptionVo getLastDbDocEncryption(Integer envId) throws DogmaException {
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {

            return this.getLastDbDocEncryption(con, envId);
        } finally {
            DBManagerUtil.close(con);
        }
    }

    /**
     * Uses the caller's connection, which is neither committed nor closed here.
     */
    public DbDocEncriptionVo getLastDbDocEncryption(DBConnection con, Integer envId) throws DogmaException {
        try {

            return DocumentDAO.getInstance().getLastDbDocEncVo(con, envId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
        }
    }

    public DbDocEncriptionVo getDbDocEncryptionById(DBConnection con, Integer envId, Integer dbDocEncId) throws DogmaException {
        try {

            return DocumentDAO.getInstance().getDbDocEncVoById(con, envId, dbDocEncId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
        }
    }

    /**
     * Pages the blocked-document list straight from the database, without the index and without
     * LOCK; the total comes from a separate count query on the same connection.
     */
    public NavigationVo getBlockedDocumentsPage(Integer fromRow, Integer toRow, MonitorDocumentFilterVo mnDocFilter, String usrLogin) throws DogmaException {
        NavigationVo nvMon = new NavigationVo();
        Collection rs = new ArrayList();
        Integer maxRow = 0;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            rs = DocumentDAO.getInstance().getBlockedDocumentPagedList(con, fromRow, toRow, mnDocFilter);
            maxRow = DocumentDAO.getInstance().getBlockedDocumentPagedListCount(con, fromRow, toRow, mnDocFilter);
            nvMon.setData(rs);
            nvMon.setMaxCount(maxRow);
        } catch (Exception e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(con);
        }
        return nvMon;
    }

    public Integer getMaxDocTypeUploadedSize(DBConnection con, Integer docTypeId) throws DogmaException {
        try {

            return DocumentDAO.getInstance().getMaxSizeDocTypeUploaded(con, docTypeId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {

        }
    }


    public boolean isDocTypeExtensionUsed2(DBConnection con, Integer docTypeId, String extension) throws DogmaException {
        try {
            return DocumentDAO.getInstance().isDocTypeExtensionUsed(con, docTypeId, extension);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Replaces both metadata collections with what the DAO reads for the document; a null document
     * is ignored.
     */
    private void loadDocumentMetadata(DBConnection con, DocumentVo documentVo) throws DogmaException {
        if (documentVo != null) {
            try {
                documentVo.setDocMetadata(DocMetadataDAO.getInstance().getAllDocMetadataForDocument(con, documentVo));
                documentVo.setDocFreeMetadata(DocFreeMetadataDAO.getInstance().getAllDocFreeMetadataForDocument(con, documentVo));
            } catch (DAOException e) {
                throw new DogmaException(e);
            }
        }
    }


    /**
     * Writes a history row only when Parameters.DOCUMENT_GENERATE_HISTORY is set.
     */
    private void recordDownloadHistory(DBConnection con, DocumentVo documentVo, UserData usrData, DocVersionVo docVersionVo) throws DogmaException {
        if (Parameters.DOCUMENT_GENERATE_HISTORY) {
            DocDownloadHistoryVo docDownVo = new DocDownloadHistoryVo(documentVo.getDocId(), documentVo.getEnvId(), usrData.getUserId(), new Date());

            if (docVersionVo != null) {
                docDownVo.setDocDate(docVersionVo.getDocDate());
            } else {
                // A versioned download is dated with that version's date; otherwise the history
                // object reads the last version date itself through con.
                docDownVo.setLastVersionDate(con);
            }

            getInstance().saveDownloadHistory(con, docDownVo);

        }

    }

    public DocLockVo getDocLock(DBConnection con, Integer envId, Integer docId) throws DogmaException {
        try {
            return DocLockDAO.getInstance().getDocLockVo(con, envId, docId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * This method normalize document name.
     * 1 - if we send True parameter, we place a " " (white space) instead of _ in order to show the name nice.
     * 2 - if we send False parameter, we place a _ instead " " (white space) in order to modify and update the database.
     */
    private String normalizeDocName(String docName, boolean displayName) {
        String pDocName = docName;
        // Null or empty input is returned unchanged. Only the display direction trims: " a_b "
        // becomes "a b", while the storage direction turns "a b" into "a_b".
        if (StringUtil.notEmpty(docName)) {
            if (displayName) {
                pDocName = StringUtil.replaceAll(pDocName, "_", " ").trim();
            } else {
                pDocName = StringUtil.replaceAll(pDocName, " ", "_");
            }
        }
        return pDocName;
    }


    /**
     * Recupero las estadisticas de un documento
     */
    public Collection<DocStatisticsVo> getDocStatistics2(DBConnection con, Integer envi, Integer dock) throws DogmaException {
        // The DAO takes the document id before the environment id, the reverse of this method's
        // parameter order.
        try {
            return DocStatisticsDAO.getInstance().getDocStatistics(con, dock, envi);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }


    /** Methods for insert and update DocStatistics*/
    public void saveDocStatistics(DBConnection con, DocStatisticsVo docStatisVo, String usrLogin) throws DogmaException {
        // Forces sync type 1 before writing; updateDocStatistics below uses 3. The caller's object
        // keeps the value set here.
        try {
            docStatisVo.setEntitySyncType(1);
            DocStatisticsDAO.getInstance().synchronizeDB(con, docStatisVo, usrLogin);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    public void updateDocStatistics(DBConnection con, DocStatisticsVo docStatisVo, String usrLogin) throws DogmaException {
        try {
            docStatisVo.setEntitySyncType(3);
            DocStatisticsDAO.getInstance().synchronizeDB(con, docStatisVo, usrLogin);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Reads the whole temporary file into memory and stores it as the data of the DbDocumentTemp
     * row for the document, with sync type 2 and user "busClass". I/O and DAO failures become
     * DogmaException.
     */
    public void uploadTempDocument(DBConnection con, String tmpFilePath, Integer envId, Integer docId) throws DogmaException {

        try {
            File tmpFile = new File(tmpFilePath);
            // The buffer size is the file length cast to int, so lengths above Integer.MAX_VALUE
            // overflow the cast.
            byte[] bDocTmp = new byte[(int) tmpFile.length()];
            FileInputStream fis = new FileInputStream(tmpFile);
            fis.read(bDocTmp);
            fis.close();

            DbDocumentTempVo dbDocumentTmp = new DbDocumentTempVo();

            dbDocumentTmp.setEnvId(envId);
            dbDocumentTmp.setDocId(docId);
            dbDocumentTmp.setDocData(bDocTmp);
            dbDocumentTmp.setEntitySyncType(2);

            DbDocumentTempDAO.getInstance().synchronizeDB(con, dbDocumentTmp, "busClass");

        } catch (IOException ex) {
            throw new DogmaException(ex);
        } catch (DAOException daoe) {
            throw new DogmaException(daoe);
        }

    }

    /**
     * Dado el PK devuelve el documento temporal solicitado.
     */
    public DbDocumentTempVo getTempDocument(DBConnection con, Integer envId, Integer docId) throws DogmaException {
        try {
            return DbDocumentTempDAO.getInstance().getDbDocumentTempVo(con, envId, docId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Dado el PK devuelve la ultima version para el documento solicitado.
     */

    public DocVersionVo getLastVersion(DBConnection con, Integer envId, Integer docId) throws DogmaException {
        try {
            return DocVersionDAO.getInstance().getLastVersionVo(con, envId, docId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Inserts with sync type 1 and attributes the write to the download user stored on the history
     * object.
     */
    public void saveDownloadHistory(DBConnection con, DocDownloadHistoryVo docDownVo) throws DogmaException {
        try {
            docDownVo.setEntitySyncType(1);
            DocDownloadHistoryDAO.getInstance().synchronizeDB(con, docDownVo, docDownVo.getDownloadUser());
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    public Collection<DocDownloadHistoryVo> getDocDownloadVersions2(Integer envId, Integer docId) throws DogmaException {
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            return DocDownloadHistoryDAO.getInstance().getDocDownloadVersions(con, envId, docId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(con);
        }
    }

    public Collection<DocDownloadHistoryVo> getDownloadHistoryForUser(String usrLogin, Integer envId) throws DogmaException {
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            return DocDownloadHistoryDAO.getInstance().getHistoryForUser(con, usrLogin, envId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(con);
        }
    }

    /**
     * unlinkDocument uses this count to decide whether a document survives losing one relation.
     */
    public int countRelations(DBConnection con, Integer envId, Integer docId) throws DogmaException {
        try {

            return DocumentDAO.getInstance().getCantRelations(con, envId, docId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {

        }
    }

    public boolean hasDependencies(Integer envId, Integer docId) throws DogmaException {
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {

            return DocumentDAO.getInstance().documentHasDependencies(con, envId, docId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(con);
        }
    }

    /**
     * Concatenates, in a fixed order, the processes, entities, tasks, forms, process instances,
     * entity instances and environments that depend on the document; results of different kinds
     * are simply appended.
     */
    public Collection<BasicVo> getDocumentDependencies(DBConnection con, Integer envId, Integer docId) throws DogmaException {
        try {

            Collection deps = new ArrayList();
            deps.addAll(ProcessDAO.getInstance().getProcessDependsOnDocuments(con, envId, docId));
            deps.addAll(BusEntityDAO.getInstance().getEntityDependsOnDocuments(con, envId, docId));
            deps.addAll(TaskDAO.getInstance().getTaskDependsOnDocuments(con, envId, docId));
            deps.addAll(FormDAO.getInstance().getFormDependsOnDocuments(con, envId, docId));
            deps.addAll(ProInstanceDAO.getInstance().getProInstDependsOnDocuments(con, envId, docId));
            deps.addAll(BusEntInstanceDAO.getInstance().getBusEntInstDependsOnDocuments(con, envId, docId));
            deps.addAll(EnvironmentDAO.getInstance().getEnvDependsOnDocuments(con, envId, docId));

            return deps;
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    public DocPermissionVo getUserPermissionOverDocument(Integer docId, String usrLogin) throws DogmaException {
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            return DocPermissionDAO.getInstance().getUsrPermsOverDocument(con, docId, usrLogin);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(con);
        }
    }

    /**
     * Writes the folder row, validates its name and then writes its permissions, all on the
     * caller's connection. Permissions come either from docFolderVo alone, each inserted with sync
     * type 1, or, when forkedFolder is given, from comparing docFolderVo's permissions with those
     * stored for forkedFolder.
     */
    public void saveFolder(DBConnection con, DocFolderVo docFolderVo, Integer forkedFolder, UserData userData) throws DogmaException {
        try {

            // When the sync type is 3 and the parent changes, the new parent's father chain is
            // walked; finding the folder itself on it raises "msgFldFthCanBeItSlf". Example:
            // moving folder 5 under folder 8 whose father is 5 walks 8 then 5 and fails; moving it
            // under folder 2, a root, succeeds.
            if (docFolderVo.getSyncType() == 3) {
                DocFolderVo actualFolderVo = getFolderWithPermissions(con, docFolderVo.getEnvId(), docFolderVo.getFolderId());
                if (!Objects.equals(actualFolderVo.getFolderIdFather(), docFolderVo.getFolderIdFather())) {
                    if (!isFolderAncestor(con, docFolderVo.getFolderId(), docFolderVo.getFolderIdFather(), userData.getEnvironmentId())) {
                        throw new DogmaException("msgFldFthCanBeItSlf");
                    }
                }
            }

            // The name is validated after this write, so an invalid name raises "msgNomInv" with
            // the row already written on the caller's connection.
            DocFolderDAO.getInstance().synchronizeDB(con, docFolderVo, userData.getUserId());
            if (!com.st.util.StringUtil.isValidName(docFolderVo.getFolderName())) {
                throw new DogmaException("msgNomInv");
            }

            Collection colDocFolderPermsVo = new ArrayList();
            // Each permission is re-keyed to the folder id on docFolderVo after the write above.
            if (forkedFolder == null) {
                Collection permisionsVo = docFolderVo.getPermissions();
                if (CollectionUtil.notEmpty(permisionsVo)) {
                    for (Iterator<DocFolderPermissionVo> iterator = permisionsVo.iterator(); iterator.hasNext(); ) {
                        DocFolderPermissionVo docFolderPermissionVo = iterator.next();
                        docFolderPermissionVo.setEntitySyncType(1);
                        docFolderPermissionVo.setFolderId(docFolderVo.getFolderId());
                        colDocFolderPermsVo.add(docFolderPermissionVo);
                    }
                }
            } else {
                // compareCollections is given both permission collections with the codes 1 and 5,
                // and its result is written row by row below.
                colDocFolderPermsVo = DogmaUtil.compareCollections(docFolderVo.getPermissions(), DocFolderPermissionDAO.getInstance().
                        getPermissionsForFolder(con, userData.getEnvironmentId(), forkedFolder), 1, 5);
            }

            // persist the folders permissions
            Iterator<DocFolderPermissionVo> iterator = colDocFolderPermsVo.iterator();
            while (iterator.hasNext()) {
                DocFolderPermissionDAO.getInstance().synchronizeDB(con, iterator.next(), userData.getUserId());
            }
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    public boolean folderExistsInParent(Integer envId, String folderName, Integer parentId, Integer folderId) throws DogmaException {
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {

            return DocFolderDAO.getInstance().folderAreadyExistsInParent(con, envId, folderName, parentId, folderId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(con);
        }
    }

    /**
     * Returns null when the DAO finds no folder; otherwise the folder with each stored permission
     * row added through addDocPermission.
     */
    public DocFolderVo getFolderWithPermissions(DBConnection con, Integer envId, Integer folderId) throws DogmaException {
        try {
            DocFolderVo docFolderVo = DocFolderDAO.getInstance().getDocFolderVo(con, envId, folderId);
            if (docFolderVo != null) {

                Collection permsForFolderColl = DocFolderPermissionDAO.getInstance().
                        getPermissionsForFolder(con, envId, folderId);
                if (CollectionUtil.notEmpty(permsForFolderColl)) {
                    for (Iterator<DocFolderPermissionVo> iterator = permsForFolderColl.iterator(); iterator.hasNext(); ) {
                        DocFolderPermissionVo docFolderPermissionVo = iterator.next();
                        docFolderVo.addDocPermission(docFolderPermissionVo);
                    }
                }

            }
            return docFolderVo;
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }


    /**
     * Adds permission rows to every folder found by name, one permission query per folder.
     */
    public Collection<DocFolderVo> getFoldersByName2(DBConnection con, Integer envId, String folderName) throws DogmaException {
        try {
            Collection docFolderVoColl = DocFolderDAO.getInstance().getFoldersByName(con, envId, folderName);
            for (Iterator<DocFolderVo> iterator = docFolderVoColl.iterator(); iterator.hasNext(); ) {
                DocFolderVo docFolderVo = iterator.next();
                Collection foldPermsColl = DocFolderPermissionDAO.getInstance().
                        getPermissionsForFolder(con, envId, docFolderVo.getFolderId());
                if (CollectionUtil.notEmpty(foldPermsColl)) {
                    for (Iterator<DocFolderPermissionVo> iterator1 = foldPermsColl.iterator(); iterator1.hasNext(); ) {
                        DocFolderPermissionVo docFolderPermissionVo = iterator1.next();
                        docFolderVo.addDocPermission(docFolderPermissionVo);
                    }
                }
            }
            return docFolderVoColl;
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Groups the folders under parentId by their computed indent, so key 0 holds the top folder or
     * roots, key 1 their children, and so on. Returns null rather than an empty map when there are
     * no folders.
     */
    public HashMap<Integer, Collection<DocFolderVo>> getFoldersByIndent(Integer envId, String usrLogin, Integer parentId) throws DogmaException {

        Collection<DocFolderVo> colFolders = getFolders(envId, usrLogin, false, null, parentId);
        HashMap<Integer, Collection<DocFolderVo>> hmTmpColl = null;
        if (CollectionUtil.notEmpty(colFolders)) {
            hmTmpColl = new HashMap<>();
            for (Iterator<DocFolderVo> iterator = colFolders.iterator(); iterator.hasNext(); ) {
                DocFolderVo docFolderVo = iterator.next();
                if (hmTmpColl.containsKey(docFolderVo.getFolderIndent())) {
                    Collection<DocFolderVo> docsColl = hmTmpColl.get(docFolderVo.getFolderIndent());
                    docsColl.add(docFolderVo);
                } else {
                    Collection<DocFolderVo> docsColl = new ArrayList<>(1);
                    docsColl.add(docFolderVo);
                    hmTmpColl.put(docFolderVo.getFolderIndent(), docsColl);
                }
            }
        }
        return hmTmpColl;
    }

    public Collection<DocFolderVo> getFolders(Integer envId, String usrLogin, boolean addNew) throws DogmaException {
        return getFolders(envId, usrLogin, addNew, null);
    }

    /**
     * Recover the whole folders collection, with folderIndent parameter sets.
     *
     * @param envId
     * @param usrLogin
     * @param addNew
     * @return
     * @throws DogmaException
     */
    public Collection<DocFolderVo> getFolders(Integer envId, String usrLogin, boolean addNew, FoldersFilterVo foldersFilterVo) throws DogmaException {
        return getFolders(envId, usrLogin, addNew, foldersFilterVo, null);
    }

    /**
     * Recover the whole folders collection, with folderIndent parameter sets.
     *
     * @param envId
     * @param usrLogin
     * @param addNew
     * @param foldersFilterVo filter to filter folders
     * @param parentId        nullable parameter
     * @return
     * @throws DogmaException
     */
    public Collection<DocFolderVo> getFolders(Integer envId, String usrLogin, boolean addNew, FoldersFilterVo foldersFilterVo, Integer parentId) throws DogmaException {
        // Collects candidate folders into foldersTree keyed by id, then keeps only those whose
        // father chain reaches the requested top, parentId or a root when parentId is null, and
        // sets each one's depth as folderIndent. A DAO failure becomes a DogmaException and the
        // connection is always closed.
        DBConnection con = null;
        try {
            con = DBManagerUtil.getApiaConnection();
            HashMap<Integer, DocFolderVo> foldersTree = new HashMap<Integer, DocFolderVo>();
            // With a SQL filter, matching folders plus all their ancestors form the tree, so the
            // result can be shown as a connected hierarchy.
            if (foldersFilterVo != null && StringUtil.notEmpty(foldersFilterVo.getSQLFilter())) {
                Collection<DocFolderVo> filterCollection = DocFolderDAO.getInstance().getFilteredFolders(con, envId, usrLogin, foldersFilterVo);
                if (CollectionUtil.notEmpty(filterCollection)) {

                    for (DocFolderVo actualFolderVo : filterCollection) {
                        // building the resultset
                        foldersTree.put(actualFolderVo.getFolderId(), actualFolderVo);
                        Integer actualFolder = actualFolderVo.getFolderId();
                        Integer parentFolder = actualFolderVo.getFolderIdFather();
                        // along the fathers to put them into the tree
                        while (parentFolder != null) {
                            DocFolderVo parentFolderVo = DocFolderDAO.getInstance().getDocFolderVo(con, envId, parentFolder);
                            actualFolder = parentFolderVo.getFolderId();
                            parentFolder = parentFolderVo.getFolderIdFather();
                            if (!foldersTree.containsKey(actualFolder)) {
                                foldersTree.put(actualFolder, parentFolderVo);
                            }
                        }
                    }
                }
            } else {
                // Without a filter, the DAO supplies the folders visible to usrLogin.
                foldersTree = DocFolderDAO.getInstance().retrieveFoldersToUser(con, envId, usrLogin);
            }


            HashMap<Integer, DocFolderVo> orderedMap = new HashMap<>();

            // Iteration follows HashMap order, and so does the returned collection, so callers
            // that need an order must sort it.
            if (CollectionUtil.notEmpty(foldersTree)) {
                // indent folders to meet structure required
                Iterator<Map.Entry<Integer, DocFolderVo>> iterator1 = foldersTree.entrySet().iterator();
                while (iterator1.hasNext()) {
                    Map.Entry<Integer, DocFolderVo> entry = iterator1.next();
                    if (!orderedMap.containsKey(entry.getKey())) {
                        DocFolderVo rootFolderVo = foldersTree.get(entry.getKey());
                        // Indent is reset to 0 before the walk; setFolderIndent sets the real
                        // depth when the folder is kept.
                        rootFolderVo.setFolderIndent(0);
                        if (setFolderIndent(foldersTree, rootFolderVo, parentId)) { //adding entry to orderedMap
                            orderedMap.put(rootFolderVo.getFolderId(), rootFolderVo);
                        }
                    }
                }
            }
            // A view over orderedMap's values, holding only folders whose chain reached the
            // requested top.
            return orderedMap.values();
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(con);
        }
    }

    /**
     * Recursively follows folderIdFather links inside treeFolders. At the stop folder, the one
     * with id allParentFolderId or a root when that is null, it sets indent 0 and returns true; on
     * the way back each descendant gets its father's indent plus one. Example: with
     * allParentFolderId 4 and chain 9, 7, 4, folder 4 gets 0, 7 gets 1 and 9 gets 2. Ancestors on
     * the chain also get their indents set.
     */
    private boolean setFolderIndent(HashMap<Integer, DocFolderVo> treeFolders, DocFolderVo descendantFolderVo, Integer allParentFolderId) {

        // With allParentFolderId set, a root other than that folder finds no father in the map and
        // returns false.
        if (allParentFolderId != null && descendantFolderVo.getFolderId().equals(allParentFolderId)) {
            descendantFolderVo.setFolderIndent(0);
            return true;
        } else if (allParentFolderId == null && descendantFolderVo.getFolderIdFather() == null) {
            descendantFolderVo.setFolderIndent(0);
            return true;
        } else {
            // A chain that leaves the map before the stop folder returns false and sets no indent
            // on that path.
            DocFolderVo parentFolderVo = treeFolders.get(descendantFolderVo.getFolderIdFather());
            if (parentFolderVo == null) {
                return false; // this must not be added
            } else {
                boolean found = setFolderIndent(treeFolders, parentFolderVo, allParentFolderId);
                if (found) {
                    descendantFolderVo.setFolderIndent(parentFolderVo.getFolderIndent() + 1);
                }
                return found;
            }
        }
    }

    public Collection<DocFolderPermissionVo> getFolderPermissions(Integer envId, Integer folderId) throws DogmaException {
        DBConnection con = DBManagerUtil.getApiaConnection();
        Collection<DocFolderPermissionVo> permisssionsColl = null;
        try {

            permisssionsColl = DocFolderPermissionDAO.getInstance().getPermissionsForFolder(con, envId, folderId);

        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(con);
        }
        return permisssionsColl;
    }

    public DocFolderPermissionVo getUserFolderPermission(Integer envId, Integer folderId, String usrLogin) throws DogmaException {
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            return getUserFolderPermission(con, envId, folderId, usrLogin);
        } finally {
            DBManagerUtil.close(con);
        }
    }

    public DocFolderPermissionVo getUserFolderPermission(DBConnection con, Integer envId, Integer folderId, String usrLogin) throws DogmaException {
        try {
            DocFolderPermissionVo usrPermission = DocFolderPermissionDAO.getInstance().getUsrPermForFolder(con, envId, folderId, usrLogin);
            return usrPermission;

        } catch (DAOException e) {
            throw new DogmaException(e);
        }

    }


    /**
     * Returns true or false depending if the folderVo can be accessed with the ask required permissionCheckDepth for the user  depending on parentFolderCheck value.
     * If parentFolderCheck = true the evaluation is done on the parent folder
     *
     * @param envId
     * @param folderVo
     * @param usrLogin
     * @param permissionCheckDepth one of the constants in DocFolderVo: READ; EDIT
     * @return
     * @throws DogmaException
     */
    public boolean canAccessFolder(Integer envId, DocFolderVo folderVo, String usrLogin, String permissionCheckDepth, boolean parentFolderCheck) throws DogmaException {
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            return canAccessFolder(con, envId, folderVo, usrLogin, permissionCheckDepth, parentFolderCheck);
        } finally {
            DBManagerUtil.close(con);
        }
    }

    /**
     * With parentFolderCheck, a root folder passes and otherwise the father folder is checked
     * without parentFolderCheck, through the overload that opens its own connection. Without it,
     * the user's permission row for the folder decides together with the folder's allow-all value.
     * A permissionCheckDepth other than READ or EDIT yields false.
     */
    public boolean canAccessFolder(DBConnection con, Integer envId, DocFolderVo folderVo, String usrLogin, String permissionCheckDepth, boolean parentFolderCheck) throws DogmaException {

        // The login "admin" passes every check without any lookup.
        if (usrLogin.equals("admin")) {
            return true; //Always true
        } else {
            boolean canAccess = false;
            try {
                // A root folder has no father to check, so the parent check passes.
                if (parentFolderCheck && folderVo.getFolderIdFather() == null) {
                    canAccess = true;
                } else if (parentFolderCheck) {
                    DocFolderVo parentFolderVo = getInstance().getFolderWithPermissions(con, envId, folderVo.getFolderIdFather());
                    canAccess = canAccessFolder(envId, parentFolderVo, usrLogin, permissionCheckDepth, false); //parentFolderChek = false always
                } else {
                    DocFolderPermissionVo permissionVo = getInstance().getUserFolderPermission(con, envId, folderVo.getFolderId(), usrLogin);
                    // EDIT passes when the folder's allow-all value is EDIT, or when the user has
                    // a permission row of type EDIT.
                    if (permissionCheckDepth.equals(DocFolderVo.EDIT)) {
                        if ((!StringUtil.isEmpty(folderVo.getFolderAllowAll()) && folderVo.getFolderAllowAll().equals(DocFolderVo.EDIT)) || (permissionVo != null && (permissionVo == null || permissionVo.getFolderPerType().equals(DocFolderVo.EDIT)))) {
                            canAccess = true;
                        } else {
                            canAccess = false;
                        }
                    } else if (permissionCheckDepth.equals(DocFolderVo.READ)) {
                        // READ passes when the allow-all value is READ, or when it is empty and
                        // the user's permission row is of type READ.
                        if (DocFolderVo.READ.equals(folderVo.getFolderAllowAll())
                                || (permissionVo != null && (DocFolderVo.READ.equals(folderVo.getFolderAllowAll()) || "".equals(folderVo.getFolderAllowAll())) && DocFolderVo.READ.equals(permissionVo.getFolderPerType()))) {
                            canAccess = true;
                        } else {
                            canAccess = false;
                        }
                    }
                }
            } catch (DogmaException de) {
                // Errors while loading the father or the permission row count as no access rather
                // than propagating.
                canAccess = false;
            }
            return canAccess;
        }
    }

    /**
     * Returns FOLDER_CANT_BE_DELETED when the folder has document dependencies or the user lacks
     * edit access, and FOLDER_SUBFOLDER_CANT_BE_DELETED as soon as a subfolder yields one of the
     * two negative results. Otherwise it returns FOLDER_OK, after checking subfolders depth first.
     * Each access check opens its own connection.
     */
    private String checkFolderDeletion(DBConnection con, DocFolderVo folderVo, Integer envId, String usrLogin) throws DogmaException {
        String sCheckFolder = null;
        try {
            // A folder without an id returns FOLDER_OK when the user may edit it; otherwise it
            // goes on to the dependency check.
            if (folderVo.getFolderId() == null) {
                boolean canAccess = canAccessFolder(envId, folderVo, usrLogin, DocFolderVo.EDIT, false);
                if (canAccess) {
                    return DocFolderVo.FOLDER_OK;
                }
            }
            Collection<DocumentVo> fldDependencies = DocFolderDAO.getInstance().getDependencies(con, folderVo.getFolderId(), folderVo.getEnvId(), usrLogin);
            if (!CollectionUtil.notEmpty(fldDependencies)) {
                boolean canAccess = canAccessFolder(envId, folderVo, usrLogin, DocFolderVo.EDIT, false);
                if (canAccess) { //Solo si tiene acceso al folder puede borrar
                    Collection<DocFolderVo> subfoldersColl = DocFolderDAO.getInstance().getFoldersByParent(con, folderVo.getFolderId(), envId, usrLogin, true);
                    if (CollectionUtil.notEmpty(subfoldersColl)) {
                        for (Iterator<DocFolderVo> iterator = subfoldersColl.iterator(); iterator.hasNext(); ) {
                            DocFolderVo docSubFolderVo = iterator.next();
                            String checkSubFolder = checkFolderDeletion(con, docSubFolderVo, envId, usrLogin);
                            // FOLDER_OK is remembered while subfolders pass and returned after the
                            // loop.
                            if (!checkSubFolder.equals(DocFolderVo.FOLDER_CANT_BE_DELETED) && !checkSubFolder.equals(DocFolderVo.FOLDER_SUBFOLDER_CANT_BE_DELETED)) {
                                sCheckFolder = DocFolderVo.FOLDER_OK;
                            } else {
                                return DocFolderVo.FOLDER_SUBFOLDER_CANT_BE_DELETED;
                            }
                        }
                    } else {
                        return DocFolderVo.FOLDER_OK;
                    }
                } else {
                    return DocFolderVo.FOLDER_CANT_BE_DELETED;
                }
            } else {
                return DocFolderVo.FOLDER_CANT_BE_DELETED;
            }

        } catch (DAOException e) {
            throw new DogmaException(e);
        }
        return sCheckFolder;
    }

    /**
     * Loads the folder by id and runs the recursive check; the dependency and subfolder queries
     * share one connection. Nothing is deleted.
     */
    public String checkFolderDeletion(Integer folderId, Integer envId, String usrLogin) throws DogmaException {
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            DocFolderVo docFolderVo = DocFolderDAO.getInstance().getDocFolderVo(con, envId, folderId);
            return checkFolderDeletion(con, docFolderVo, envId, usrLogin);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(con);
        }
    }

    /**
     * Deletes each given folder tree through countFolderTree and returns the total number of
     * folders removed. Example: two folders with 2 and 0 descendants give 3 plus 1, that is 4.
     */
    public Integer countFoldersRecursive(DBConnection con, Collection<DocFolderVo> foldersColl, String usrLogin) throws DogmaException {
        Integer folderCounter = 0;
        if (CollectionUtil.notEmpty(foldersColl)) {
            for (Iterator<DocFolderVo> iterator = foldersColl.iterator(); iterator.hasNext(); ) {
                DocFolderVo docFolderVo = iterator.next();
                folderCounter += countFolderTree(con, docFolderVo, usrLogin);
            }
        }
        return folderCounter;
    }

    /**
     * Works bottom-up: subfolders first, recursively, then this folder's permission rows, then the
     * folder row, each written with sync type 5. Returns 1 plus the subfolders' counts; a folder
     * whose single child has two children returns 4. Documents in the folders are not touched
     * here.
     */
    public Integer countFolderTree(DBConnection con, DocFolderVo docFolderVo, String usrLogin) throws DogmaException {
        try {
            Integer folderCounter = 0;
            Collection<DocFolderVo> subfoldersColl = DocFolderDAO.getInstance().getFoldersByParent(con, docFolderVo.getFolderId(), docFolderVo.getEnvId(), usrLogin, true);
            if (CollectionUtil.notEmpty(subfoldersColl)) {
                for (Iterator<DocFolderVo> iterator = subfoldersColl.iterator(); iterator.hasNext(); ) {
                    DocFolderVo docSubFolderVo = iterator.next();
                    folderCounter += countFolderTree(con, docSubFolderVo, usrLogin);
                }
            }

            //Se eliminan todo relativo al folder -> permisos
            Collection folderPermsColl = DocFolderPermissionDAO.getInstance().getPermissionsForFolder(con, docFolderVo.getEnvId(), docFolderVo.getFolderId());
            // Each permission row is removed before the folder row so no permission is left
            // pointing at a folder that no longer exists.
            if (CollectionUtil.notEmpty(folderPermsColl)) {
                for (Iterator iterator1 = folderPermsColl.iterator(); iterator1.hasNext(); ) {
                    DocFolderPermissionVo docFolderPermissionVo = (DocFolderPermissionVo) iterator1.next();
                    docFolderPermissionVo.setEntitySyncType(5);
                    DocFolderPermissionDAO.getInstance().synchronizeDB(con, docFolderPermissionVo, usrLogin);
                }
            }
            //Finalmente el propio folder
            docFolderVo.setEntitySyncType(5);
            // The folder row itself is removed last, after all its subfolders and permission rows.
            DocFolderDAO.getInstance().synchronizeDB(con, docFolderVo, usrLogin);

            return (folderCounter + 1);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    public Collection<DocumentVo> getFolderDependencies(Integer folderId, Integer envId, String usrLogin) throws DogmaException {
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            return DocFolderDAO.getInstance().getDependencies(con, folderId, envId, usrLogin);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(con);
        }
    }

    /**
     * Inserts the folder with sync type 1, then copies every permission row of forkedFolder onto
     * the new folder id and inserts each. The permissions are read in the user's environment from
     * userData, not the folder's own.
     */
    public void saveNewFolder(DBConnection con, DocFolderVo docFolderVo, Integer forkedFolder, UserData userData) throws DogmaException {
        try {
            docFolderVo.setEntitySyncType(1);
            DocFolderDAO.getInstance().synchronizeDB(con, docFolderVo, userData.getUserId());
            //sync permissions

            Collection existingPerms = DocFolderPermissionDAO.getInstance().
                    getPermissionsForFolder(con, userData.getEnvironmentId(), forkedFolder);
            // The folder id used is the one on docFolderVo after synchronizeDB above, so the
            // copied permissions point at the new folder.
            if (CollectionUtil.notEmpty(existingPerms)) {
                for (Iterator iterator = existingPerms.iterator(); iterator.hasNext(); ) {
                    DocFolderPermissionVo docFolderPermissionVo = (DocFolderPermissionVo) iterator.next();
                    docFolderPermissionVo.setFolderId(docFolderVo.getFolderId());
                    docFolderPermissionVo.setEntitySyncType(1);
                    DocFolderPermissionDAO.getInstance().synchronizeDB(con, docFolderPermissionVo, userData.getUserId());
                }
            }
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Writes the whole document row with sync type 3; the caller's DocumentVo keeps that sync type
     * afterwards.
     */
    public void updateDocumentState(DBConnection con, DocumentVo docVo, String usrLogin) throws DogmaException {
        docVo.setEntitySyncType(3);
        try {
            DocumentDAO.getInstance().synchronizeDB(con, docVo, usrLogin);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Retorna false si la carpeta especificada por folderId es la carpeta descendantFolderVo o uno de sus ancestros
     *
     * @param folderId
     * @param descendantFolderVo
     * @param envId
     * @return
     * @throws DogmaException
     */
    private boolean isFolderAncestor(DBConnection con, Integer folderId, DocFolderVo descendantFolderVo, Integer envId) throws DogmaException {

        // Walks up one father per call, loading each father with its permissions. A null folder or
        // a root ends the walk with true; meeting folderId on the chain returns false.
        if (descendantFolderVo == null) {
            return true; //Null is the highest folder possible
        } else if (folderId.equals(descendantFolderVo.getFolderId())) {
            return false;
        } else if (descendantFolderVo.getFolderIdFather() == null) {
            return true;
        } else {
            DocFolderVo fatherDocFolder = getFolderWithPermissions(con, envId, descendantFolderVo.getFolderIdFather());
            return isFolderAncestor(con, folderId, fatherDocFolder, envId);
        }
    }

    /**
     * Loads the starting folder by id and walks from there.
     */
    private boolean isFolderAncestor(DBConnection con, Integer folderId, Integer descendantFolderId, Integer envId) throws DogmaException {
        DocFolderVo descendantFolderVo = getFolderWithPermissions(con, envId, descendantFolderId);
        return isFolderAncestor(con, folderId, descendantFolderVo, envId);
    }

    /**
     * Ordena las carpetas solicitadas
     *
     * @param envId
     * @param parentFolderId
     * @param usrLogin
     * @param recursiveSearch
     * @param sortByName
     * @param asc
     * @return
     */
    public Collection<DocFolderVo> getSortedFolders(Integer envId, Integer parentFolderId, String usrLogin, boolean recursiveSearch, boolean sortByName, boolean asc) throws DogmaException {
        // Loads the direct children without recursion and sorts them by name, case-insensitively,
        // or by registration date, ascending when asc is true and reversed otherwise. A sorted
        // result is a new ArrayList; an empty or null collection is returned as it came.
        Collection colFolders = getFoldersByParent2(envId, parentFolderId, usrLogin, false);
        if (CollectionUtil.notEmpty(colFolders)) {
            DocFolderVo[] folderVoArray = new DocFolderVo[colFolders.size()];
            folderVoArray = (DocFolderVo[]) colFolders.toArray(folderVoArray);
            if (sortByName) {
                // The name comparator ignores case, so "alpha" and "Alpha" compare equal and keep
                // their original relative order in Arrays.sort.
                Comparator docFolderComparator = Comparator.comparing(AbstractDocFolderVo::getFolderName, String.CASE_INSENSITIVE_ORDER);
                docFolderComparator = asc ? docFolderComparator : docFolderComparator.reversed();
                Arrays.sort(folderVoArray, docFolderComparator);
                return new ArrayList<>(Arrays.asList(folderVoArray));
            } else {
                // Date sorting uses the registration date's natural order.
                Comparator docFolderComparator = Comparator.comparing(AbstractDocFolderVo::getRegDate);
                docFolderComparator = asc ? docFolderComparator : docFolderComparator.reversed();
                Arrays.sort(folderVoArray, docFolderComparator);
                return new ArrayList<>(Arrays.asList(folderVoArray));
            }
        } else {
            return colFolders;
        }
    }

    public Collection<DocFolderVo> getFoldersByParent2(Integer envId, Integer parentFolderId, String usrLogin, boolean recursiveSearch) throws DogmaException {
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            return getFoldersByParent3(con, envId, parentFolderId, usrLogin, recursiveSearch);
        } finally {
            DBManagerUtil.close(con);
        }
    }

    public Collection<DocFolderVo> getFoldersByParent3(DBConnection con, Integer envId, Integer parentFolderId, String usrLogin, boolean recursiveSearch) throws DogmaException {
        try {
            return DocFolderDAO.getInstance().getFoldersByParent(con, parentFolderId, envId, usrLogin, recursiveSearch);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    public Collection<DocumentVo> getDocumentsForFolder2(Integer folderId, FoldersFilterVo filterVo) throws DogmaException {
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            return DocumentDAO.getInstance().getDocumentsForFolder(con, folderId, filterVo);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(con);
        }
    }

    public Integer countDocumentsForFolder(FoldersFilterVo filterVo) throws DogmaException {
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            return DocumentDAO.getInstance().getCountDocumentsForFolder(con, filterVo);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(con);
        }
    }

    public DocFolderVo getFolder(Integer envId, Integer folderId) throws DogmaException {

        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            return DocFolderDAO.getInstance().getDocFolderVo(con, envId, folderId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(con);
        }
    }

    /**
     * The environment's "prmtEnvMaxFileSize" value wins when it is set and greater than 0;
     * otherwise Parameters.MAX_FILE_SIZE applies. Example: an environment value of 0 falls back to
     * the global limit. The environment comes from the thread's user data.
     */
    public Integer getMaxFileSize() {
        UserData usrData = ThreadData.getUserData();
        if (EnvParameters.getEnvParameter(usrData.getEnvironmentId(), "prmtEnvMaxFileSize") != null && EnvParameters.getEnvParameterInteger(usrData.getEnvironmentId(), "prmtEnvMaxFileSize") > 0) {
            return EnvParameters.getEnvParameterInteger(usrData.getEnvironmentId(), "prmtEnvMaxFileSize");
        } else {
            return Parameters.MAX_FILE_SIZE;
        }
    }

    public boolean folderHasDocuments(Integer envId, Integer folderId, Collection<Integer> docIds) throws DogmaException {
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            return DocFolderDAO.getInstance().checkIfFldHasSomeDoc(con, envId, folderId, docIds);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(con);
        }
    }

    /**
     * Copies every monitor filter field, including both owner-name groups and both metadata maps,
     * into an index DocumentFilter, and adds the permission identities of the current thread user:
     * one DocPermission per pool plus one for the user's own login and name. A null filter yields
     * an empty DocumentFilter without permission identities.
     */
    private DocumentFilter buildDocumentSearch(MonitorDocumentFilterVo filter) throws DogmaException {


        DocumentFilter docFilter = new DocumentFilter();

        if (filter != null) {
            docFilter.setEnvId(filter.getEnvId());
            docFilter.setDocId(filter.getDocId());
            docFilter.setUsrLogin(filter.getUsrLogin());
            docFilter.setDocCreate(filter.getDocCreate());
            docFilter.setDocCreateFrom(filter.getDocCreateFrom());
            docFilter.setDocCreateTo(filter.getDocCreateTo());
            docFilter.setDocName(filter.getDocName());
            docFilter.setDocDesc(filter.getDocDesc());
            docFilter.setDocSizeFrom(filter.getDocSizeFrom());
            docFilter.setDocSizeTo(filter.getDocSizeTo());
            docFilter.setDocContent(filter.getDocContent());
            docFilter.setFromMonitor(filter.isFromMonitor());
            docFilter.setDocType(filter.getDocType());

            docFilter.setOwnerName(filter.getOwnerName());
            docFilter.setOwnerNamePre(filter.getOwnerNamePre());
            docFilter.setOwnerNameNum(filter.getOwnerNameNum());
            docFilter.setOwnerNamePos(filter.getOwnerNamePos());

            docFilter.setDocType2(filter.getDocType2());

            docFilter.setOwnerName2(filter.getOwnerName2());
            docFilter.setOwnerNamePre2(filter.getOwnerNamePre2());
            docFilter.setOwnerNameNum2(filter.getOwnerNameNum2());
            docFilter.setOwnerNamePos2(filter.getOwnerNamePos2());

            docFilter.setDocTypeId(filter.getDocTypeId());
            docFilter.setFolderId(filter.getFolderId());

            if (CollectionUtil.notEmpty(filter.getDocMetadataFilters())) {

                // The metadata maps are copied into new HashMaps, so later changes to the monitor
                // filter's maps do not reach the index filter.
                HashMap map = new HashMap(filter.getDocMetadataFilters().size());

                for (Iterator iterator = filter.getDocMetadataFilters().entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry actualMetadata = (Map.Entry) iterator.next();
                    map.put(actualMetadata.getKey(), actualMetadata.getValue());

                }

                docFilter.setDocMetadataFilters(map);
            }

            if (CollectionUtil.notEmpty(filter.getDocFreeMetadataFilters())) {
                HashMap map = new HashMap(filter.getDocFreeMetadataFilters().size());

                for (Iterator iterator = filter.getDocFreeMetadataFilters().entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry actualFreeMetadata = (Map.Entry) iterator.next();

                    map.put(actualFreeMetadata.getKey(), actualFreeMetadata.getValue());
                }

                docFilter.setDocFreeMetadataFilters(map);
            }


            // The pools come from CoreFacade for the thread's user, not from the filter's
            // usrLogin.
            Collection pools = CoreFacade.getInstance().getUserPools(ThreadData.getUserData().getUserId());

            Collection docsPerms = new ArrayList();
            if (CollectionUtil.notEmpty(pools)) {
                Iterator itr = pools.iterator();
                while (itr.hasNext()) {
                    PoolVo poolVo = (PoolVo) itr.next();
                    DocPermission docPerm = new DocPermission();
                    docPerm.setPoolId(poolVo.getPoolId());
                    docPerm.setPoolName(poolVo.getPoolName());
                    docsPerms.add(docPerm);
                }
            }
            // The user's own identity is always appended after the pools, even when the user
            // belongs to no pool.
            DocPermission docPerm = new DocPermission();
            docPerm.setUsrLogin(ThreadData.getUserData().getUserId());
            docPerm.setUsrName(ThreadData.getUserData().getUserName());
            docsPerms.add(docPerm);

            docFilter.setDocPermissions(docsPerms);
        }
        return docFilter;
    }

    /**
     * Adds the document's file to the index under an owner for an entity definition, process, task
     * or form. Any other object, including null, returns without work, as does an absent indexer.
     * Any failure becomes a DogmaException.
     */
    public void indexDocumentEntity(DBConnection con, DocumentVo documentVo, Object object) throws DogmaException {
        try {
            DocumentManager2 docService = DocumentIndexerFactory.getInstance().getDocumentIndexerInstance();
            if (docService == null) {
                return;
            } else if (object instanceof BusEntityVo || object instanceof ProcessVo || object instanceof TaskVo || object instanceof FormVo) {
                DocOwner docInst = new DocOwner();

                docInst.setDocId(documentVo.getDocId());

                if (object instanceof BusEntityVo) {
                    BusEntityVo be = (BusEntityVo) object;
                    docInst.setEnvId(be.getEnvId());
                    docInst.setDocType("E");
                    docInst.setOwnerId(be.getBusEntId());
                } else if (object instanceof ProcessVo) {
                    ProcessVo proc = (ProcessVo) object;
                    docInst.setEnvId(proc.getEnvId());
                    docInst.setDocType("P");
                    docInst.setOwnerId(proc.getProId());
                } else if (object instanceof TaskVo) {

                    TaskVo task = (TaskVo) object;
                    docInst.setEnvId(task.getEnvId());
                    docInst.setDocType("T");
                    docInst.setOwnerId(task.getTskId());
                } else if (object instanceof FormVo) {
                    FormVo form = (FormVo) object;
                    docInst.setEnvId(form.getEnvId());
                    docInst.setDocType("F");
                    docInst.setOwnerId(form.getFrmId());
                } else if (object instanceof DocumentVo) {
                }


                DocumentManager docManager = DocumentAccessor.getInstance().getDocumentManager(con);

                // The file is copied using the thread's user before it is handed to the indexer;
                // the owner's environment comes from the related object, not from the document.
                docManager.downloadDocument(documentVo, ThreadData.getUserData());

                docService.addFileForOwner(docInst, new File(documentVo.getTmpFilePath()));

            } else {
                return;
            }
        } catch (Exception e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Rollback hook registered by saveDocumentVersion when synchronizing changed a document's id.
     * It holds the DocumentVo and the id it had before that save.
     */
    private static class DocumentIdRollbackEvent implements DBConnection.IEvent {
        private DocumentVo document;
        private Integer docId;

        private DocumentIdRollbackEvent(DocumentVo document, Integer docId) {
            this.document = document;
            this.docId = docId;
        }

        /**
         * Restores the previous id, marks the document as a new version with sync type 1 so a
         * retry saves it again, and when the previous id is negative also clears docInserted.
         * Example: a save that moved the id from -1 to 57 and then rolled back returns to id -1
         * with docInserted false, so the next save inserts it again.
         */
        @Override
        public void execute() {
            this.document.setDocId(docId);
            this.document.setNewVersion(true);
            this.document.setEntitySyncType(1);
            if (docId != null && docId < 0) {
                document.setDocInserted(false);
            }
        }
    }


}
