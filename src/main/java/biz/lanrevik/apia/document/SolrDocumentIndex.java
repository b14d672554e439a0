package biz.lanrevik.apia.document;

import biz.lanrevik.apia.docperm.DocOwner;
import biz.lanrevik.apia.docperm.DocPermission;
import biz.lanrevik.apia.docperm.Document2;
import biz.lanrevik.apia.docperm.DocumentFilter;
import biz.lanrevik.apia.docperm.FreeMetadata;
import biz.lanrevik.apia.docperm.Metadata;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.filter.MonitorDocumentFilterVo;

import java.io.File;
import java.io.IOException;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.CloudSolrClient;
import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.apache.solr.client.solrj.request.schema.SchemaRequest;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.response.schema.SchemaRepresentation;
import org.apache.solr.client.solrj.response.schema.SchemaResponse;
import org.apache.solr.client.solrj.util.ClientUtils;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.SolrInputDocument;

public class SolrDocumentIndex implements DocumentManager2{
    /**
     * Compared case-insensitively with the file's extension in saveFile; for these types no text
     * is extracted, and the description is indexed as content instead.
     */
    private String[] imageExtensions = {"BMP","JPG","JPEG","GIF","PNG","TIFF"};
    private String[] archiveExtensions = {"ZIP","ARJ","JAR","TGZ"};
    private String contentType = "document";
    private String childContentType = "related";
    /**
     * Block-join child query prefix: with a parent id appended, it returns the children nested
     * under parents matching that id, with parents recognised by content_type equal to
     * contentType.
     */
    private String parentFilterPrefix = "{!child of=content_type:" + contentType + "}id:";
    /**
     * Values of Parameters.DOC_INDEX_SELECTED. Any value other than httpMode builds a
     * CloudSolrClient in the data methods, but schema creation runs only when the value equals
     * cloudMode exactly.
     */
    private Integer httpMode = 2;
    private Integer cloudMode = 3;

    /**
     * Runs only in cloud mode. It makes sure each fixed field, plus the dynamic patterns used for
     * permissions and free metadata, exists in the collection's schema before any document is
     * written. HTTP mode does no schema work here.
     */
    public SolrDocumentIndex(){
        if (Parameters.DOC_INDEX_SELECTED.intValue() == cloudMode.intValue()) {
            // Parallel arrays matched by index, 19 entries each; fields[i] is created with
            // fieldTypes[i], so both must change together.
            String[] fields = {"doc_content", "content_type", "doc_name", "doc_size", "doc_allow_all",
                    "reg_date", "reg_user", "doc_type_id", "doc_desc", "parent_name", "folder_id",
                    "doc_exp_date", "parent_id", "pool", "usr", "owner_name", "owner_name_pre",
                    "owner_name_num", "owner_name_pos"};
            // Index pairs match field and type, for example doc_size with plong, reg_date with
            // pdate and folder_id with plong.
            String[] fieldTypes = {"text_general", "text_general", "text_general", "plong", "text_general",
                    "pdate", "text_general", "plong", "text_general", "text_general", "plong",
                    "pdate", "plong", "plong", "text_general", "text_general", "text_general",
                    "text_general", "text_general"};
            List<String> urlList = new ArrayList<>(1);
            urlList.add(Parameters.DOC_INDEX_PATH);
            // One client serves every check below, but each hasSchemaField call downloads the
            // whole schema again.
            try(CloudSolrClient client = new CloudSolrClient.Builder(urlList).build()){
                for(int i = 0; i < fields.length; i++){
                    // Of the fixed fields, only pool and usr are created multi-valued, since
                    // saveFile adds one value to them for each permission entry. All fixed fields
                    // are created stored and indexed.
                    if(!hasSchemaField(fields[i], client, false))
                        addSchemaField(client, fields[i], fieldTypes[i], true, true, false,
                                (fields[i].equals("pool") || fields[i].equals("usr")));
                }

                // Dynamic patterns for the per-pool and per-user marker fields that saveFile
                // writes as "pool_<id>" or "usr_<login>" when the permission type is "M".
                if(!hasSchemaField("pool_*", client, true))
                    addSchemaField(client, "pool_*", "text_general", true, true, true, true);

                if(!hasSchemaField("usr_*", client, true))
                    addSchemaField(client, "usr_*", "text_general", true, true, true, true);

                // Dynamic pattern for free metadata keys; unlike the permission patterns, it is
                // created single-valued.
                if(!hasSchemaField(FreeMetadata.FREE_META_KEY_PRE + "_*", client, true))
                    addSchemaField(client, FreeMetadata.FREE_META_KEY_PRE + "_*", "text_general", true,
                            true, true, false);

            }catch(Exception ex){
                // Schema errors are only printed, so construction always completes even when the
                // schema could not be prepared.
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void removeDocument(String key) throws DogmaException {
        //Sin acción en el índice Solr
    }

    @Override
    public void saveFile(Document2 doc, File file) throws DogmaException {
        // Built in memory first; nothing is sent until the add near the end, which lets schema
        // fields be created before the document arrives.
        SolrInputDocument solrDocument = new SolrInputDocument();

        // Content is extracted only when a file is given, and then only if it exists or the
        // document already has an id. Without a file the doc_content field is left out.
        if(((file != null && file.exists()) || doc.getDocId() != null) && file != null) {
            // The extension is the text after the last dot, uppercased: "scan.Jpg" gives "JPG". A
            // name with no dot yields the whole name, since lastIndexOf returns -1 and the
            // substring starts at 0.
            String fileExtension = (file != null ? file.getName().substring(file.getName().lastIndexOf(".") + 1,
                    file.getName().length()).toUpperCase() :
                    doc.getDocName().substring(doc.getDocName().lastIndexOf(".")));
            // Images and archives index the description, or an empty string when it is missing.
            // Other files index the extracted text with underscores replaced by spaces and trimmed
            // by cleanText.
            if (containsIgnoreCase(imageExtensions, fileExtension) || containsIgnoreCase(archiveExtensions, fileExtension))
                solrDocument.addField("doc_content", StringUtil.isEmpty(doc.getDocDesc()) ? "" : doc.getDocDesc());
            else
                solrDocument.addField("doc_content", cleanText(extractDocumentText(doc, file)));
        }

        java.util.List<String> urlList = new ArrayList<>(1);
        urlList.add(Parameters.DOC_INDEX_PATH);

        // HTTP mode connects to the node URL from getSolrUrl; any other mode builds a cloud client
        // from DOC_INDEX_PATH.
        try(SolrClient solrClient = (Parameters.DOC_INDEX_SELECTED.intValue() == httpMode.intValue() ? new HttpSolrClient.
                Builder(getSolrUrl()).build() : new CloudSolrClient.Builder(urlList).build())){

            //Data del documento
            solrDocument.addField("id", doc.getKey());
            // Marks the record as a parent block; findDocuments filters on it, and
            // parentFilterPrefix uses it to tell parents from owner children.
            solrDocument.addField("content_type", contentType);
            solrDocument.addField("doc_name", doc.getDocName());
            // Base fields are added even when null. The optional ones below are added only when
            // present.
            solrDocument.addField("doc_size", doc.getDocSize());
            solrDocument.addField("doc_allow_all", doc.getDocAllowAll());
            solrDocument.addField("reg_date", doc.getRegDate());
            solrDocument.addField("reg_user", doc.getRegUser());
            solrDocument.addField("doc_type_id", doc.getDocTypeId());

            if(StringUtil.notEmpty(doc.getDocDesc()))
                solrDocument.addField("doc_desc", doc.getDocDesc());
            if(StringUtil.notEmpty(doc.getParentName()))
                solrDocument.addField("parent_name", doc.getParentName());
            if(doc.getFolderId() != null)
                solrDocument.addField("folder_id", doc.getFolderId());
            if(doc.getExpDate() != null)
                solrDocument.addField("doc_exp_date", doc.getExpDate());
            if(doc.getParentId() != null)
                solrDocument.addField("parent_id", doc.getParentId());

            // Each metadata value is taken as a string if non-empty, otherwise as a date,
            // otherwise as a double, and the schema type picked below follows the same order:
            // text_general, pdate, plong.
            if(CollectionUtil.notEmpty(doc.getMetadatas())) {
                for (Metadata meta : doc.getMetadatas()) {
                    solrDocument.addField(meta.getKey(), (StringUtil.notEmpty(meta.getStringMetaValue()) ?
                            meta.getStringMetaValue() : (meta.getDateMetaValue() != null ?
                            meta.getDateMetaValue() : meta.getDoubleMetaValue())));

                    // The cast holds because a mode equal to cloudMode is never httpMode, so the
                    // client built above is a CloudSolrClient. Missing metadata fields are created
                    // single-valued before the document is sent.
                    if(Parameters.DOC_INDEX_SELECTED.intValue() == cloudMode.intValue() &&
                            !hasSchemaField(meta.getKey(), (CloudSolrClient) solrClient, false))
                        addSchemaField((CloudSolrClient) solrClient, meta.getKey(),
                                (StringUtil.notEmpty(meta.getStringMetaValue()) ? "text_general" :
                                        (meta.getDateMetaValue() != null ? "pdate" : "plong")), true, true, false,
                                false);
                }
            }
            // Free metadata is copied key by value as given, and no schema field is created for
            // these keys.
            if(CollectionUtil.notEmpty(doc.getFreeMetadatas())){
                for(FreeMetadata meta : doc.getFreeMetadatas()){
                    solrDocument.addField(meta.getKey(), meta.getMetaValue());
                }
            }

            // A permission with a pool id counts only as a pool entry even if it also has a login;
            // one with neither is skipped. buildQuery matches these pool and usr values against
            // the caller's permissions.
            if(CollectionUtil.notEmpty(doc.getDocPermissions())){
                for(DocPermission dp : doc.getDocPermissions()){
                    if(dp.getPoolId() != null){
                        solrDocument.addField("pool", dp.getPoolId().toString());

                        // Type "M" also adds a marker field named after the pool, so pool 7 gives
                        // pool_7 with value "M".
                        if(dp.getDocPerType().equals("M"))
                            solrDocument.addField("pool_" + dp.getPoolId().toString(), "M");
                    }else if(StringUtil.notEmpty(dp.getUsrLogin())){
                        solrDocument.addField("usr", dp.getUsrLogin());

                        if(dp.getDocPerType().equals("M"))
                            solrDocument.addField("usr_" + dp.getUsrLogin(), "M");
                    }
                }
            }

            //Data del owner
            Collection<DocOwner> docOwners = doc.getDocOwnersInfo();
            // Owners become nested child documents of this parent, so findDocuments can reach them
            // through the block-join filter.
            if(CollectionUtil.notEmpty(docOwners)){
                SolrInputDocument childDocument = null;
                for(DocOwner o : docOwners){
                    childDocument = new SolrInputDocument();
                    // The child id comes from buildKey; toOwner later splits it on underscores
                    // into environment, document, owner type and owner id, so that layout must
                    // hold.
                    childDocument.setField("id", o.buildKey());
                    childDocument.addField("content_type",  childContentType);

                    if(StringUtil.notEmpty(o.getOwnerName()))
                        childDocument.setField("owner_name", o.getOwnerName());
                    if(StringUtil.notEmpty(o.getOwnerNamePre()))
                        childDocument.setField("owner_name_pre", o.getOwnerNamePre());
                    if(StringUtil.notEmpty(o.getOwnerNameNum()))
                        childDocument.setField("owner_name_num", o.getOwnerNameNum());
                    if(StringUtil.notEmpty(o.getOwnerNamePos()))
                        childDocument.setField("owner_name_pos", o.getOwnerNamePos());

                    solrDocument.addChildDocument(childDocument);
                }
            }

            // The HTTP client already points at a node URL and needs no collection name, while the
            // cloud client must be given DOC_SOLR_COLLECTION. Committing right after the add makes
            // the document searchable before the method returns.
            if(Parameters.DOC_INDEX_SELECTED.intValue() == httpMode.intValue()) {
                solrClient.add(solrDocument);
                solrClient.commit();
            }else{
                solrClient.add(Parameters.DOC_SOLR_COLLECTION, solrDocument);
                solrClient.commit(Parameters.DOC_SOLR_COLLECTION);
            }
        }catch(Exception e){
            // Any failure, including text extraction, schema creation or the add itself, is
            // wrapped in DogmaException.
            throw new DogmaException(e);
        }
    }

    @Override
    public void updateFile(Document2 doc, File file) throws DogmaException {
        // Update is a full re-save: the whole document and its owner children are rebuilt and sent
        // again under the same id.
        saveFile(doc, file);
    }

    @Override
    public void createDocument(Document2 doc) throws DogmaException {
        // Indexes nothing itself: it deletes whatever entry has id equal to the document key and
        // commits. The key goes into the query unescaped.
        java.util.List<String> urlList = new ArrayList<>(1);
        urlList.add(Parameters.DOC_INDEX_PATH);

        try(SolrClient solrClient = (Parameters.DOC_INDEX_SELECTED.intValue() == httpMode.intValue() ? new HttpSolrClient.
                Builder(getSolrUrl()).build() : new CloudSolrClient.Builder(urlList).build())){

            if(Parameters.DOC_INDEX_SELECTED.intValue() == httpMode.intValue()) {
                solrClient.deleteByQuery(new StringBuilder().
                        append("id:").append(doc.getKey()).toString());
                solrClient.commit();
            }else {
                solrClient.deleteByQuery(Parameters.DOC_SOLR_COLLECTION, new StringBuilder().
                        append("id:").append(doc.getKey()).toString());
                solrClient.commit(Parameters.DOC_SOLR_COLLECTION);
            }
        }catch(Exception e){
            throw new DogmaException(e);
        }
    }

    @Override
    public void addFileForOwner(DocOwner docOwner, File file) throws DogmaException {
        // Deletes the indexed entry whose id equals the owner's key and commits; the file argument
        // is not read and nothing is added.
        java.util.List<String> urlList = new ArrayList<>(1);
        urlList.add(Parameters.DOC_INDEX_PATH);

        try(SolrClient solrClient = (Parameters.DOC_INDEX_SELECTED.intValue() == httpMode.intValue() ? new HttpSolrClient.
                Builder(getSolrUrl()).build() : new CloudSolrClient.Builder(urlList).build())){

            if(Parameters.DOC_INDEX_SELECTED.intValue() == httpMode.intValue()) {
                solrClient.deleteByQuery(new StringBuilder().
                        append("id:").append(docOwner.buildKey()).toString());
                solrClient.commit();
            }else {
                solrClient.deleteByQuery(Parameters.DOC_SOLR_COLLECTION, new StringBuilder().
                        append("id:").append(docOwner.buildKey()).toString());
                solrClient.commit(Parameters.DOC_SOLR_COLLECTION);
            }
        }catch(Exception e){
            throw new DogmaException(e);
        }
    }

    @Override
    public Collection<Document2> findDocuments(DocumentFilter filter) throws DogmaException {
        // Collects results in hit order; the list is empty when nothing matches.
        Collection<Document2> documents = new ArrayList<>();
        java.util.List<String> urlList = new ArrayList<>(1);
        urlList.add(Parameters.DOC_INDEX_PATH);

        try (SolrClient solrClient = (Parameters.DOC_INDEX_SELECTED.intValue() == httpMode.intValue() ? new HttpSolrClient.
                Builder(getSolrUrl()).build() : new CloudSolrClient.Builder(urlList).build())) {
            SolrDocumentList results;

            // Everything is matched by "*:*" and narrowed by filter queries. No row count is set,
            // so the number of hits returned is the server's default.
            SolrQuery query = new SolrQuery("*:*");
            query.addFilterQuery(buildQuery(filter));
            // Keeps only parent records, because owner children live in the same collection and
            // would also match prefix id clauses such as "5_*".
            query.addFilterQuery("+content_type:" + contentType);

            QueryResponse rsp = (Parameters.DOC_INDEX_SELECTED.intValue() == httpMode.intValue() ?
                    solrClient.query(query) :
                    solrClient.query(Parameters.DOC_SOLR_COLLECTION, query));

            results = rsp.getResults();
            // Each hit costs one more query to fetch its owners, so total requests grow with the
            // number of hits.
            if(results != null && results.size() > 0){
                Document2 doc;
                for(SolrDocument sd : results){
                    doc = toDocument(sd);

                    Collection<DocOwner> docOwners = null;
                    SolrQuery queryDocOw = new SolrQuery("*:*");
                    // For key "5_120" the filter is the child-of prefix followed by "5_120",
                    // returning the owner children nested under that document.
                    queryDocOw.addFilterQuery(parentFilterPrefix + doc.getKey());

                    QueryResponse rspdo = (Parameters.DOC_INDEX_SELECTED.intValue() == httpMode.intValue() ?
                            solrClient.query(queryDocOw) :
                            solrClient.query(Parameters.DOC_SOLR_COLLECTION, queryDocOw));
                    SolrDocumentList resultsDocOw = rspdo.getResults();
                    if(resultsDocOw != null && resultsDocOw.size() > 0){
                        DocOwner docOw = null;
                        for(SolrDocument sdo : resultsDocOw){
                            docOw = toOwner(sdo);
                            // Owners whose type part is "NA" are dropped. The owner list stays
                            // unset on the document when no other owner remains.
                            if(!docOw.getDocType().equals("NA")){
                                if(CollectionUtil.isEmpty(docOwners))
                                    docOwners = new ArrayList<>();
                                docOwners.add(docOw);
                            }
                        }
                    }

                    if(CollectionUtil.notEmpty(docOwners))
                        doc.setDocOwnersInfo(docOwners);

                    documents.add(doc);
                }
            }
        }catch(Exception e){
            // With isIgnoreException set, errors are swallowed and the documents mapped before the
            // failure are returned, so a result can be partial.
            if(!filter.isIgnoreException())
                throw new DogmaException(e);
        }

        return documents;
    }

    /**
     * Returns false for a null array or when no element matches ignoring case.
     */
    private boolean containsIgnoreCase(String[] array, String s){
        if(array != null){
            for(int i = 0; i < array.length; i++){
                if(array[i].equalsIgnoreCase(s)){
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Null or empty input is returned unchanged; otherwise underscores become spaces and the
     * result is trimmed, so "my_file_name.pdf" becomes "my file name.pdf".
     */
    private String cleanText(String text) {
        String clean = text;
        if (StringUtil.notEmpty(text)) {
            clean = StringUtil.replaceAll(clean, "_", " ").trim();
        }

        return clean;
    }

    /**
     * Rebuilds an owner from a child record; null input gives null.
     */
    public DocOwner toOwner(SolrDocument sd){
        DocOwner docOwner = null;

        if(sd != null){
            docOwner = new DocOwner();

            String key = (String)sd.get("id");
            // The id must hold at least four underscore-separated parts with numbers in the first,
            // second and fourth, for example "3_120_C_45" gives environment 3, document 120, type
            // "C" and owner 45. Fewer parts throw ArrayIndexOutOfBoundsException and a non-numeric
            // part throws NumberFormatException.
            String[] splitKey = key.split("_");

            docOwner.setEnvId(Integer.valueOf(splitKey[0]));
            docOwner.setDocId(Integer.valueOf(splitKey[1]));
            docOwner.setDocType(splitKey[2]);
            docOwner.setOwnerId(Integer.valueOf(splitKey[3]));

            // In HTTP mode each stored value is read as a list and only its first element is kept;
            // in cloud mode the constructor created these fields single-valued, so the value is
            // cast directly. Changing either schema means changing the matching branch.
            if(Parameters.DOC_INDEX_SELECTED.intValue() == httpMode.intValue()) {
                if(sd.get("owner_name") != null)
                    docOwner.setOwnerName((String)((ArrayList)sd.get("owner_name")).get(0));
                if(sd.get("owner_name_pre") != null)
                    docOwner.setOwnerNamePre((String)((ArrayList)sd.get("owner_name_pre")).get(0));
                if(sd.get("owner_name_num") != null)
                    docOwner.setOwnerNameNum((String)((ArrayList)sd.get("owner_name_num")).get(0));
                if(sd.get("owner_name_pos") != null)
                    docOwner.setOwnerNamePos((String)((ArrayList)sd.get("owner_name_pos")).get(0));
            }else{
                if(sd.get("owner_name") != null)
                    docOwner.setOwnerName((String)sd.get("owner_name"));
                if(sd.get("owner_name_pre") != null)
                    docOwner.setOwnerNamePre((String)sd.get("owner_name_pre"));
                if(sd.get("owner_name_num") != null)
                    docOwner.setOwnerNameNum((String)sd.get("owner_name_num"));
                if(sd.get("owner_name_pos") != null)
                    docOwner.setOwnerNamePos((String)sd.get("owner_name_pos"));
            }
        }

        return docOwner;
    }

    /**
     * Rebuilds a document from a parent record, reading environment and document ids from the
     * first two underscore parts of the id, so "5_120" gives 5 and 120.
     */
    public Document2 toDocument(SolrDocument sd){
        Document2 document = null;

        if(sd != null){
            document = new Document2();

            String key = (String)sd.get("id");
            String[] splitKey = key.split("_");
            document.setEnvId(Integer.valueOf(splitKey[0]));
            document.setDocId(Integer.valueOf(splitKey[1]));

            // Name, user, registration date, size and type id are read without null checks, so a
            // record lacking any of them throws NullPointerException. Description, allow-all flag,
            // folder and expiry are optional. Long values narrow to int with intValue.
            if(Parameters.DOC_INDEX_SELECTED.intValue() == httpMode.intValue()) {
                document.setDocName((String) ((ArrayList)sd.get("doc_name")).get(0));
                document.setRegUser((String) ((ArrayList)sd.get("reg_user")).get(0));
                document.setRegDate((Date) ((ArrayList)sd.get("reg_date")).get(0));
                document.setDocSize((Long)((ArrayList)sd.get("doc_size")).get(0));
                document.setDocTypeId(((Long)((ArrayList)sd.get("doc_type_id")).get(0)).intValue());

                if(sd.get("doc_desc") != null)
                    document.setDocDesc((String) ((ArrayList)sd.get("doc_desc")).get(0));
                if(sd.get("doc_allow_all") != null)
                    document.setDocAllowAll((String) ((ArrayList)sd.get("doc_allow_all")).get(0));
                if(sd.get("folder_id") != null)
                    document.setFolderId(((Long)((ArrayList)sd.get("folder_id")).get(0)).intValue());
                if(sd.get("doc_exp_date") != null)
                    document.setExpDate((Date) ((ArrayList)sd.get("doc_exp_date")).get(0));
            }else {
                document.setDocName((String) sd.get("doc_name"));
                document.setRegUser((String) sd.get("reg_user"));
                document.setRegDate((Date) sd.get("reg_date"));
                document.setDocSize((Long) sd.get("doc_size"));
                document.setDocTypeId(((Long) sd.get("doc_type_id")).intValue());

                if(sd.get("doc_desc") != null)
                    document.setDocDesc((String) sd.get("doc_desc"));
                if(sd.get("doc_allow_all") != null)
                    document.setDocAllowAll((String) sd.get("doc_allow_all"));
                if(sd.get("folder_id") != null)
                    document.setFolderId(((Long) sd.get("folder_id")).intValue());
                if(sd.get("doc_exp_date") != null)
                    document.setExpDate((Date) sd.get("doc_exp_date"));
            }
        }

        return document;
    }

    /**
     * Builds one filter query string of space-separated clauses. Clauses prefixed with "+" are
     * required; those without it (reg_user, typed and free metadata) are optional under the
     * standard parser unless the server's default operator is AND. A null filter yields an empty
     * string.
     */
    private String buildQuery(DocumentFilter filter){
        StringBuilder query = new StringBuilder();

        if(filter != null){
            // Both ids give an exact escaped key match; an environment alone gives a prefix such
            // as "5_*", matching every document id in environment 5.
            if(filter.getEnvId() != null && filter.getDocId() != null)
                query.append(" +id:" + ClientUtils.escapeQueryChars(String.valueOf(filter.getKey())));
            else if(filter.getEnvId() != null)
                query.append(" +id:" + filter.getEnvId() + "_*");

            if(filter.getUsrLogin() != null)
                query.append(" reg_user:" + ClientUtils.escapeQueryChars(String.valueOf(filter.getUsrLogin())) + "*");

            if(filter.getDocCreate() != null)
                query.append(" +reg_date:" + ClientUtils.escapeQueryChars(String.valueOf(filter.getDocCreate())));

            // The name is lowercased, underscores become spaces, and it is trimmed and escaped
            // with no wildcard, so it must match a whole term. Description and content below get a
            // trailing "*" for prefix matching.
            if(filter.getDocName() != null)
                query.append(" +doc_name:" + ClientUtils.escapeQueryChars(cleanText(filter.getDocName().toLowerCase().trim())));

            if(StringUtil.notEmpty(filter.getDocDesc()))
                query.append(" +doc_desc:" + ClientUtils.escapeQueryChars(cleanText(filter.getDocDesc().toLowerCase().trim())) + "*");

            if(filter.getDocContent() != null)
                query.append(" +doc_content:" + ClientUtils.escapeQueryChars(filter.getDocContent().toLowerCase().trim()) + "*");

            /*Filtros por  metadata*/
            //Fecha de creación de documento -> reg_date
            //Tamaño del documento -> doc_size
            Date startDate;
            Date endDate;
            // An open end defaults to DATE_MIN or Long.MAX_VALUE. The from date moves to 00:00:00
            // and the to date to 23:59:59 in the JVM's default time zone, and both are then
            // written as UTC instants, so the range covers whole local days.
            if(filter.getDocCreateFrom() != null || filter.getDocCreateTo() != null){
                startDate = null;
                endDate = null;
                Calendar cal = Calendar.getInstance();
                if(filter.getDocCreateFrom() != null){
                    cal.setTime(filter.getDocCreateFrom());
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    startDate = cal.getTime();
                }else{
                    startDate = new Date(MonitorDocumentFilterVo.DATE_MIN);
                }
                if(filter.getDocCreateTo() != null){
                    cal.setTime(filter.getDocCreateTo());
                    cal.set(Calendar.HOUR_OF_DAY, 23);
                    cal.set(Calendar.MINUTE, 59);
                    cal.set(Calendar.SECOND, 59);
                    endDate = cal.getTime();
                }else{
                    endDate = new Date(Long.MAX_VALUE);
                }
                query.append(" +reg_date:[" + DateTimeFormatter.ISO_INSTANT.format(startDate.toInstant()) + " TO " +
                        DateTimeFormatter.ISO_INSTANT.format(endDate.toInstant()) + "] ");
            }
            // Open ends default to 0 and Integer.MAX_VALUE, so only a lower bound of 100 gives
            // [100 TO 2147483647].
            if(filter.getDocSizeFrom() != null || filter.getDocSizeTo() != null){
                Integer docSizeFrom = (filter.getDocSizeFrom() != null ? filter.getDocSizeFrom() : 0);
                Integer docSizeTo = (filter.getDocSizeTo() != null ? filter.getDocSizeTo() : Integer.MAX_VALUE);
                query.append(" +doc_size:[" + docSizeFrom.toString() + " TO " + docSizeTo.toString() + "] ");
            }

            // Outside the monitor, each owner field present adds its own required prefix clause.
            if(!filter.isFromMonitor()){
                if(filter.getDocType() != null)
                    query.append(" +doc_type:" + ClientUtils.escapeQueryChars(cleanText(filter.getDocType().toLowerCase().trim())));

                if(filter.getOwnerName() != null)
                    query.append(" +owner_name:" + ClientUtils.escapeQueryChars(cleanText(filter.getOwnerName().toLowerCase().trim())) + "*");

                if(filter.getOwnerNamePre() != null)
                    query.append(" +owner_name_pre:" + ClientUtils.escapeQueryChars(cleanText(filter.getOwnerNamePre().toLowerCase().trim())) + "*");

                if(filter.getOwnerNameNum() != null)
                    query.append(" +owner_name_num:" + ClientUtils.escapeQueryChars(String.valueOf(filter.getOwnerNameNum())) + "*");

                if(filter.getOwnerNamePos() != null)
                    query.append(" +owner_name_pos:" + ClientUtils.escapeQueryChars(cleanText(filter.getOwnerNamePos().toLowerCase().trim())) + "*");
            }else{
                //CUANDO SE BUSCA DESDE EL MONITOR
                query.append(" +(( ");

                query.append(" +doc_type:" + ClientUtils.escapeQueryChars(String.valueOf(filter.getDocType())));

                query.append(" +owner_name:" + ClientUtils.escapeQueryChars(cleanText(filter.getOwnerName().toLowerCase().trim())) + "*");

                if(filter.getOwnerNamePre() != null)
                    query.append(" +owner_name_pre:" + ClientUtils.escapeQueryChars(cleanText(filter.getOwnerNamePre().toLowerCase().trim())) + "*");

                if(filter.getOwnerNameNum() != null)
                    query.append(" +owner_name_num:" + ClientUtils.escapeQueryChars(filter.getOwnerNameNum().toString()) + "*");

                if(filter.getOwnerNamePos() != null)
                    query.append(" +owner_name_pos:" + ClientUtils.escapeQueryChars(cleanText(filter.getOwnerNamePos().toLowerCase().trim())) + "*");

                if(filter.getDocType2() != null){
                    query.append(" ) OR ( ");

                    query.append(" +doc_type:" + ClientUtils.escapeQueryChars(String.valueOf(filter.getDocType2())));

                    query.append(" +owner_name:" + ClientUtils.escapeQueryChars(cleanText(filter.getOwnerName2().toLowerCase().trim())));

                    if(filter.getOwnerNamePre2() != null)
                        query.append(" +owner_name_pre:" + ClientUtils.escapeQueryChars(cleanText(filter.getOwnerNamePre2().toLowerCase().trim())));

                    if(filter.getOwnerNameNum2() != null)
                        query.append(" +owner_name_num:" + ClientUtils.escapeQueryChars(filter.getOwnerNameNum2().toString()));

                    if(filter.getOwnerNamePos2() != null)
                        query.append(" +owner_name_pos:" + ClientUtils.escapeQueryChars(cleanText(filter.getOwnerNamePos2().toLowerCase().trim())));
                }
                query.append(" )) ");
            }

            // Numeric ids are appended as plain text without escaping.
            if(filter.getOwnerId() != null)
                query.append(" +owner_id:" + filter.getOwnerId().toString());

            if(filter.getDocTypeId() != null)
                query.append(" +doc_type_id:" + filter.getDocTypeId().toString());

            if(filter.getFolderId() != null)
                query.append(" +folder_id:" + filter.getFolderId().toString());

            if(CollectionUtil.notEmpty(filter.getDocMetadataFilters())){
                // Keys already used are recorded so a date pair produces one range clause rather
                // than two.
                Collection<Integer> metasCollected = new ArrayList<>();

                for(Map.Entry<Integer, Object> entry: filter.getDocMetadataFilters().entrySet()) {
                    if(!metasCollected.contains(entry.getKey())) {
                        metasCollected.add(entry.getKey());
                        Object value = entry.getValue();

                        // Field name is METADATA_PRE, environment id, doc type id and the entry
                        // key, joined with underscores, so the filter's environment and doc type
                        // decide which fields are searched.
                        String metaKey = Metadata.METADATA_PRE + "_" + filter.getEnvId() + "_" + filter.getDocTypeId() + "_" + entry.getKey();
                        if(value instanceof Date) {
                            //Clave positiva: fecha desde; negativa: fecha hasta
                            Integer auxKey;
                            Date dateFrom = null;
                            Date dateTo = null;

                            // Key 7 with a date looks for key -7 as its upper bound, and key -7
                            // looks for key 7 as its lower bound; when both exist they form one
                            // range and the partner is marked used.
                            if(entry.getKey() > 0){
                                dateFrom = (Date)value;
                                auxKey = (entry.getKey() * -1);
                                if(filter.getDocMetadataFilters().containsKey(auxKey)){
                                    metasCollected.add(auxKey);
                                    dateTo = (Date)filter.getDocMetadataFilters().get(auxKey);
                                }
                            }else{
                                dateTo = (Date)value;
                                auxKey = (entry.getKey() * -1);
                                if(filter.getDocMetadataFilters().containsKey(auxKey)){
                                    metasCollected.add(auxKey);
                                    dateFrom = (Date)filter.getDocMetadataFilters().get(auxKey);
                                }
                            }

                            // Day bounds are set as for reg_date above, and a missing end defaults
                            // to DATE_MIN or Long.MAX_VALUE.
                            Calendar cal = Calendar.getInstance();
                            if(dateFrom != null){
                                cal.setTime(dateFrom);
                                cal.set(Calendar.HOUR_OF_DAY, 0);
                                cal.set(Calendar.MINUTE, 0);
                                cal.set(Calendar.SECOND, 0);
                                dateFrom = cal.getTime();
                            }
                            if(dateTo != null){
                                cal.setTime(dateTo);
                                cal.set(Calendar.HOUR_OF_DAY, 23);
                                cal.set(Calendar.MINUTE, 59);
                                cal.set(Calendar.SECOND, 59);
                                dateTo = cal.getTime();
                            }

                            query.append(" " + metaKey + ":[" + DateTimeFormatter.ISO_INSTANT.format((dateFrom != null ? dateFrom : new Date(MonitorDocumentFilterVo.DATE_MIN)).toInstant()) +
                                    " TO " + DateTimeFormatter.ISO_INSTANT.format((dateTo != null ? dateTo : new Date(Long.MAX_VALUE)).toInstant()) + "]");
                        }else if(value instanceof Double){
                            query.append(" " + metaKey + ":" + (Double)value);
                        }else if(value instanceof String) {
                            query.append(" " + metaKey + ":" + ClientUtils.escapeQueryChars(((String)value).trim()) + "*");
                        }
                    }
                }
            }

            //Filtrando por metadatas libres
            if(CollectionUtil.notEmpty(filter.getDocFreeMetadataFilters())){
                // Key and value are both escaped, and the value gets a trailing "*" for prefix
                // matching.
                for(Map.Entry<String, String> entry: filter.getDocFreeMetadataFilters().entrySet()){
                    query.append(" " + ClientUtils.escapeQueryChars(entry.getKey().toString()) + ":" +
                            ClientUtils.escapeQueryChars(entry.getValue().trim()) + "*");
                }
            }

            //Filtrando por permisos
            if(ThreadData.getUserData().getUserId().equals("admin") == false) {
                query.append(" +((doc_allow_all:M OR doc_allow_all:R) ");

                if(CollectionUtil.notEmpty(filter.getDocPermissions())){
                    for(DocPermission dp : filter.getDocPermissions()){
                        query.append(" OR ");
                        if(dp.getPoolId() != null){
                            query.append(" pool:" + dp.getPoolId().toString());
                        }else if(StringUtil.notEmpty(dp.getUsrLogin())){
                            query.append(" usr:" + ClientUtils.escapeQueryChars(dp.getUsrLogin()));
                        }
                    }
                }

                query.append(")");
            }
        }

        return query.toString();
    }

    //Arma la URL completa para conectarse al nodo del indice del Solr
    private String getSolrUrl(){
        // Joins with exactly one slash: path "base" and node "core" give "base/core", and "base/"
        // gives the same.
        return Parameters.DOC_INDEX_PATH + (Parameters.DOC_INDEX_PATH.endsWith("/") ? "" : "/") + Parameters.DOC_SOLR_NODE;
    }

    /**
     * Downloads the collection's full schema on every call and looks in the static or the dynamic
     * field list. The name must match exactly, so a dynamic pattern is found only by asking for
     * the pattern itself, such as "pool_*".
     */
    private boolean hasSchemaField(String fieldName, CloudSolrClient client, boolean isDynamic) throws IOException, SolrServerException {
        SchemaRequest schemaRequest = new SchemaRequest();
        SchemaResponse response = schemaRequest.process(client, Parameters.DOC_SOLR_COLLECTION);
        SchemaRepresentation schemaRepresentation = response.getSchemaRepresentation();

        // Each field definition is reduced to its "name" entry when that entry equals fieldName
        // and to an empty map otherwise; the empty maps are dropped, so a non-empty list means the
        // field exists.
        List<Map<String, Object>> list = (isDynamic ? schemaRepresentation.getDynamicFields() : schemaRepresentation.getFields())
                .stream()
                .map(map -> map.entrySet()
                        .stream()
                        .filter(entry -> entry.getKey().equals("name") && entry.getValue().equals(fieldName))
                        .collect(Collectors.toMap(
                                entry -> entry.getKey(),
                                entry -> entry.getValue())))
                .filter(map -> map.size() != 0)
                .collect(Collectors.toList());

        return CollectionUtil.notEmpty(list);
    }

    private void addSchemaField(CloudSolrClient client, String name, String type, boolean indexed, boolean stored,
                            boolean isDynamic, boolean multiValued) throws SolrServerException, IOException {

        // Only flags that are true are sent; false ones are left out, so the field type's defaults
        // apply to them rather than an explicit false.
        Map<String, Object> fieldAttributes = new HashMap<>();
        fieldAttributes.put("name", name);
        fieldAttributes.put("type", type);
        if(stored)
            fieldAttributes.put("stored", true);
        if(indexed)
            fieldAttributes.put("indexed", true);
        if(multiValued)
            fieldAttributes.put("multiValued", true);

        // Dynamic patterns and fixed fields use different schema requests, both sent to
        // DOC_SOLR_COLLECTION.
        if(isDynamic) {
            SchemaRequest.AddDynamicField addDynamicField = new SchemaRequest.AddDynamicField(fieldAttributes);
            addDynamicField.process(client, Parameters.DOC_SOLR_COLLECTION);
        }else{
            SchemaRequest.AddField addField = new SchemaRequest.AddField(fieldAttributes);
            addField.process(client, Parameters.DOC_SOLR_COLLECTION);
        }
    }
}
