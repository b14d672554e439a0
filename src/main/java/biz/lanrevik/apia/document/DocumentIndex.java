/*
 * Keeps a Lucene full-text index of document records in a file-system directory, turning each
 * Document2 with its owners, metadata, free metadata and permissions into one Lucene document of
 * stored text fields. On search, those fields are read back into Document2 objects. Each write
 * opens and closes its own IndexWriter and each search its own reader, so every change is
 * committed when its writer closes. An update first deletes the entry whose id term matches the
 * record key (createDocument) and then appends the new version (saveFile). findDocuments turns a
 * DocumentFilter into classic QueryParser syntax through buildQuery, which adds a permission
 * clause for any user other than admin.
 */
package biz.lanrevik.apia.document;

import biz.lanrevik.apia.docperm.Document2;
import biz.lanrevik.apia.docperm.DocOwner;
import biz.lanrevik.apia.docperm.DocPermission;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FieldType;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.TopDocsCollector;
import org.apache.lucene.search.TopFieldDocs;
import org.apache.lucene.search.TopScoreDocCollector;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

public class DocumentIndex implements DocumentManager2 {
	
	/**
	 * lock shared by index writes and searches
	 */
	private static Object lock = new Object();
	/**
	 * Matched without regard to case by containsIgnoreCase; files with these extensions get no
	 * text extraction, and their description is indexed as contents instead.
	 */
	private String[] imageExtensions = {"BMP", "JPG", "JPEG", "GIF", "PNG", "TIFF"};
	private String[] archiveExtensions = {"ZIP", "ARJ", "JAR", "TGZ"};
	
	/**
	 * creates an empty index at the given path (or the default one) if none exists yet
	 */
	@Override
	public void removeDocument(String indexPath) throws DogmaException {
		// Stays null when an index already exists, so the finally block has nothing to close.
		IndexWriter writer = null;
		// A null or empty path falls back to the configured default index directory.
		indexPath = StringUtil.isEmpty(indexPath) ? Parameters.DOC_INDEX_PATH: indexPath;
		
		try(Analyzer analyzer = new StandardAnalyzer()) {
         	if(!DirectoryReader.indexExists(FSDirectory.open(java.nio.file.Paths.get(indexPath)))) 	{
           		IndexWriterConfig iwc = new IndexWriterConfig(analyzer);
           		// CREATE is only reached after indexExists reported no index, so it never
           		// overwrites existing segments.
           		iwc.setOpenMode(IndexWriterConfig.OpenMode.CREATE);
           		writer = new IndexWriter(FSDirectory.open(java.nio.file.Paths.get(indexPath)), iwc);
         	}
        } catch(Exception e) {throw new DogmaException(e);
        } finally {
        	try {
        		// Closing the writer commits the empty index, so later readers and indexExists
        		// calls find it.
        		if(writer != null) writer.close();
        	} catch (Exception e) {throw new DogmaException(e);}
        } 
	}

	@Override
	public void saveFile(Document2 docInfo, File file) throws DogmaException {
		try(Directory dir = FSDirectory.open(java.nio.file.Paths.get(Parameters.DOC_INDEX_PATH))) {
			try(Analyzer analyzer = new StandardAnalyzer()) {
				Document doc = new Document();
				FieldType fieldType = new FieldType();
				FieldType fieldTypeTermVectors = new FieldType();
				fieldType.setStored(true);
				fieldTypeTermVectors.setStoreTermVectors(true);
				
				// Holds only when a File object is given and it either exists or the record
				// already has a doc id; without a file the entry gets no contents field at all.
				if((file != null && file.exists() || docInfo.getDocId() != null) && file != null) {
					// The extension is the text after the last dot, upper-cased: "scan.Jpeg" gives
					// "JPEG"; a name with no dot yields the whole name, since lastIndexOf returns
					// -1.
					String ext = file != null ? file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()).toUpperCase() : docInfo.getDocName().substring(docInfo.getDocName().lastIndexOf(".")); 
					if(containsIgnoreCase(imageExtensions, ext) || containsIgnoreCase(archiveExtensions, ext)){
						// Store.NO makes the description searchable under contents but not
						// returned with the stored fields.
						doc.add(new TextField("contents", StringUtil.isEmpty(docInfo.getDocDesc())? "": docInfo.getDocDesc(), TextField.Store.NO));
					}else{
						// Extracted text has underscores turned into spaces, matching how
						// buildQuery prepares the contents search terms.
						doc.add(createTextField("contents", escapeTerm(extractDocumentText(docInfo, file))));
					}
				}
				
				doc.add(createTextField("id", docInfo.getKey()));
				doc.add(createTextField("doc_name", docInfo.getDocName()));
				doc.add(createTextField("doc_size", docInfo.getDocSize().toString()));
				doc.add(createTextField("doc_allow_all", docInfo.getDocAllowAll()));
				doc.add(createTextField("doc_desc", StringUtil.notEmpty(docInfo.getDocDesc())? docInfo.getDocDesc(): "")); 
				try{
					doc.add(createTextField("reg_date", String.valueOf(docInfo.getRegDate().getTime())));
				}catch (Exception e1) {
					doc.add(createTextField("reg_date", ""));
				}
				doc.add(createTextField("reg_user", docInfo.getRegUser()));
				doc.add(createTextField("doc_type_id", docInfo.getDocTypeId().toString()));
				doc.add(createTextField("folder_id", docInfo.getFolderId() != null ? String.valueOf(docInfo.getFolderId()): ""));
				doc.add(createTextField("doc_exp_date", docInfo.getExpDate() != null ? String.valueOf(docInfo.getExpDate().getTime()): ""));
				doc.add(createTextField("parent_id", docInfo.getParentId() != null ? String.valueOf(docInfo.getParentId()): ""));
				doc.add(createTextField("parent_name", StringUtil.notEmpty(docInfo.getParentName()) ? docInfo.getParentName() : ""));
				
				Collection<DocOwner> docOwners = docInfo.getDocOwnersInfo();
				if(CollectionUtil.notEmpty(docOwners)){
					for (DocOwner docOwner : docOwners) {
						doc.add(createTextField("doc_type",StringUtil.notEmpty(docOwner.getDocType()) ? docOwner.getDocType() : ""));
						doc.add(createTextField("owner_name", StringUtil.notEmpty(docOwner.getOwnerName()) ? docOwner.getOwnerName() : ""));
						doc.add(createTextField("owner_name_pre", StringUtil.notEmpty(docOwner.getOwnerNamePre()) ? docOwner.getOwnerNamePre() : ""));
						doc.add(createTextField("owner_name_num", docOwner.getOwnerNameNum() != null ? String.valueOf(docOwner.getOwnerNameNum()) : ""));
						doc.add(createTextField("owner_name_pos", StringUtil.notEmpty(docOwner.getOwnerNamePos()) ? docOwner.getOwnerNamePos() : ""));
						doc.add(createTextField("owner_id", docOwner.getOwnerId() != null? String.valueOf(docOwner.getOwnerId()): ""));
					}
				}
				
				//metadatas
				if(CollectionUtil.notEmpty(docInfo.getMetadatas())) {
					for(Metadata elem : docInfo.getMetadatas()){
						// The field is named by the metadata key, and the value is the first
						// non-null of string, date as epoch milliseconds, or double, else empty.
						doc.add(createTextField(elem.getKey(),
								(elem.getStringMetaValue() != null)? elem.getStringMetaValue(): (elem.getDateMetaValue() != null) ? String.valueOf(elem.getDateMetaValue().getTime()): (elem.getDoubleMetaValue() != null) ? String.valueOf(elem.getDoubleMetaValue()): ""));
					}
				}
				
				//free metadatas
				if(CollectionUtil.notEmpty(docInfo.getFreeMetadatas())){
					for(FreeMetadata elem : docInfo.getFreeMetadatas()) doc.add(createTextField(elem.getKey(), elem.getMetaValue()));
				}
				
				//document permissions
				if(CollectionUtil.notEmpty(docInfo.getDocPermissions())){
					for(DocPermission elem: docInfo.getDocPermissions()){
						// A pool id takes precedence over a user login, and a permission with
						// neither adds nothing. Type "M" also adds a marker field named pool_<id>
						// or usr_<login> with value M.
						if(elem.getPoolId() != null){
							doc.add(createTextField("pool", elem.getPoolId().toString()));
							if(elem.getDocPerType().equals("M")) doc.add(createTextField("pool_" + elem.getPoolId().toString(), "M"));
						}else if(StringUtil.notEmpty(elem.getUsrLogin())){
							doc.add(createTextField("usr", elem.getUsrLogin()));
							if(elem.getDocPerType().equals("M")) doc.add(createTextField("usr_" + elem.getUsrLogin(), "M"));
						}
					}
				}
				
				//index the document
				synchronized (lock) {
					IndexWriterConfig iwc = new IndexWriterConfig(analyzer);
					// CREATE_OR_APPEND lets the first save create the index when none exists.
					iwc.setOpenMode(IndexWriterConfig.OpenMode.CREATE_OR_APPEND);
					try(IndexWriter writer = new IndexWriter(dir, iwc)) {
						writer.addDocument(doc);
					}catch (Exception e) { throw new DogmaException(e);}
						
				}
			}
		}catch(Exception e){ throw new DogmaException(e);}	
	}

	@Override
	public void updateFile(Document2 doc, File file) throws DogmaException {
		// A null record is ignored without error.
		if(doc != null){
			try(Directory dir = FSDirectory.open(java.nio.file.Paths.get(Parameters.DOC_INDEX_PATH))) {
				try(Analyzer analyzer = new StandardAnalyzer()) {
					// The delete must run before the append; in the other order the freshly added
					// entry would also match the id term and be removed. The two calls take the
					// lock separately, so a search running between them can see the record
					// missing.
					createDocument(doc);
					saveFile(doc, file);
				}
			}catch(Exception e){throw new DogmaException(e);}
		}
	}

	@Override
	public Collection<Document2> findDocuments(DocumentFilter docInfoFiler) throws DogmaException {
		Collection<Document2> ret = new ArrayList<Document2>();
		
		// The whole search runs under the shared lock, so it never overlaps a delete or an
		// addDocument.
		synchronized (lock) {
			try(IndexReader indexReader = DirectoryReader.open(FSDirectory.open(java.nio.file.Paths.get(Parameters.DOC_INDEX_PATH)))) {
				try(Analyzer analyzer = new StandardAnalyzer()) {
					if(DirectoryReader.indexExists(FSDirectory.open(java.nio.file.Paths.get(Parameters.DOC_INDEX_PATH)))) {
						// Terms written without a field prefix search the contents field.
						Query query = new QueryParser("contents", analyzer).parse(buildQuery(docInfoFiler));
		            	IndexSearcher searcher = new IndexSearcher(indexReader);
		            	// This first search is used only to learn the total hit count.
		            	TopFieldDocs docs = searcher.search(query, Integer.MAX_VALUE, Sort.RELEVANCE);
		            	
		            	if(docs != null  && docs.totalHits.value > 0) {
		              		// Using the hit count as both collector size and counting threshold
		              		// gathers every match: with 12 hits the collector keeps and counts all
		              		// 12.
		              		TopScoreDocCollector collector = TopScoreDocCollector.create(Long.valueOf(docs.totalHits.value).intValue(), Long.valueOf(docs.totalHits.value).intValue());
		              		searcher.search(query, collector);
		              		TopDocs topDocs = ((TopDocsCollector<?>) collector).topDocs();
		              		
		              		for(int i=0;i<Long.valueOf(topDocs.totalHits.value).intValue();++i) {
		                		Document doc = searcher.doc(topDocs.scoreDocs[i].doc);
		                		if(doc != null) ret.add(toDocumentInfo(doc));
		              		}
		            	}
					}
				}
			}catch(Exception e){throw new DogmaException(e);}
		}
		
		return ret;
	}

	@Override
	public void createDocument(Document2 docInfo) throws DogmaException {
		// Deletes the entry whose id term equals the record key, under the lock; closing the
		// writer commits the deletion. A null record only opens and closes a writer.
		synchronized (lock) {
			try(Directory dir = FSDirectory.open(java.nio.file.Paths.get(Parameters.DOC_INDEX_PATH))) {
				try(Analyzer analyzer = new StandardAnalyzer()) {
					try(IndexWriter writer = new IndexWriter(dir, new IndexWriterConfig(analyzer))) {
						if(DirectoryReader.indexExists(FSDirectory.open(java.nio.file.Paths.get(Parameters.DOC_INDEX_PATH)))
								&& docInfo != null){
							writer.deleteDocuments(new Term("id", docInfo.getKey()));
						}
					}
				}
			}catch (Exception e1) {throw new DogmaException(e1);}
		}
	}

	@Override
	public void addFileForOwner(DocOwner docOwner, File file) throws DogmaException {
		if(docOwner != null){
			//get documents for this owner
			String[] parts = docOwner.buildKey().split("_");
			DocumentFilter docFiler = new DocumentFilter();
			docFiler.setEnvId(Integer.valueOf(parts[0]));
			docFiler.setDocId(Integer.valueOf(parts[1]));
			docFiler.setDocType(parts[2]);
			docFiler.setOwnerId(parts[3]);
			
			// The lookup goes through the permission filter in buildQuery, so only records the
			// current user may see are found.
			Collection<Document2> docs = findDocuments(docFiler);
			if(CollectionUtil.notEmpty(docs)){
				Document2 doc = docs.iterator().next();
				Collection<DocOwner> docOwners = doc.getDocOwnersInfo();
				
				if(CollectionUtil.notEmpty(docOwners)){
					Collection<DocOwner> newDocOwners = new ArrayList<>();
					// Keeps every owner whose key differs from the given one, dropping each owner
					// with an equal key.
					for(DocOwner docOwner2: docOwners){
						if(!docOwner2.buildKey().equals(docOwner.buildKey())){
							newDocOwners.add(docOwner2);
						}
					}
					
					doc.setDocOwnersInfo(newDocOwners);
					// Reindexes the record through delete-then-append with the reduced owner list
					// and the given file. A record with no owners is left unchanged.
					updateFile(doc, file);
				}
			}
		}
	}
	
	/**
	 * A null value becomes an empty string, so the Field constructor is never given null; the
	 * value is always stored.
	 */
	private Field createTextField(String name, String value){ return new TextField(name, value != null? value: "", TextField.Store.YES);	}	
	
	/**
	 * Returns false for a null array or a null value, since equalsIgnoreCase(null) is false.
	 */
	private boolean containsIgnoreCase(String[] array, String value) {
		boolean ret = false;
		if(array != null) {
    		for(int i=0;i<array.length;++i) {
    			if(array[i].equalsIgnoreCase(value)) {
    				ret = true;
    				break;
    			}
    		}
    	}
		return ret;
	}
	
	private String buildQuery(DocumentFilter docFilter) {
		// Each clause starts with a space; "+" marks it required, while clauses without "+"
		// (reg_user) are optional and only affect scoring when required clauses exist.
		StringBuilder query = new StringBuilder();
		
		if(docFilter != null) {
			
			// Only added when both the environment id and doc id are set, since the key combines
			// the two.
			if(docFilter.getEnvId() != null && docFilter.getDocId() != null) query.append(" +id:" + escapeQuery(String.valueOf(docFilter.getKey())));
			
			// The wildcard is appended after escaping, so it still acts as a prefix match.
			if(docFilter.getUsrLogin() != null) query.append(" reg_user:" + escapeQuery(String.valueOf(docFilter.getUsrLogin())) + "*");
			
			if(docFilter.getDocCreate() != null) query.append(" +reg_date:" + String.valueOf(docFilter.getDocCreate().getTime()));
			
			// Every word is required: "Annual_Report final" becomes "annual report final" and then
			// +doc_name:(+annual +report +final).
			if(docFilter.getDocName() != null) query.append(" +doc_name:(+" + escapeQuery(escapeTerm(docFilter.getDocName().toLowerCase().trim())).replaceAll("\\s+", " +") + ")");
			
			// The trailing "*" turns only the last word into a prefix match.
			if(StringUtil.notEmpty(docFilter.getDocDesc())) query.append(" +doc_desc:(+" + escapeQuery(escapeTerm(docFilter.getDocDesc().toLowerCase().trim())).replaceAll("\\s+", " +") + "*)");
			
			if(docFilter.getDocContent() != null) query.append(" +contents:(+" + escapeQuery(escapeTerm(docFilter.getDocContent().toLowerCase().trim())).replaceAll("\\s+", " +") + "*)");
			
			// The from day is widened to 00:00:00 and the to day to 23:59:59 in the default time
			// zone; a missing bound becomes DATE_MIN or Long.MAX_VALUE. Square brackets make both
			// ends inclusive.
			if(docFilter.getDocCreateFrom() != null || docFilter.getDocCreateTo() != null){
				Long dateFrom = null, dateTo = null;
				Calendar cal = Calendar.getInstance();
				if(docFilter.getDocCreateFrom() != null) {
					cal.setTime(docFilter.getDocCreateFrom());
					cal.set(Calendar.HOUR_OF_DAY, 00);
					cal.set(Calendar.MINUTE, 00);
					cal.set(Calendar.SECOND, 00);
					dateFrom = cal.getTimeInMillis();
				}else dateFrom = MonitorDocumentFilterVo.DATE_MIN;
				if(docFilter.getDocCreateTo() != null) {
					cal.setTime(docFilter.getDocCreateTo());
					cal.set(Calendar.HOUR_OF_DAY, 23);
					cal.set(Calendar.MINUTE, 59);
					cal.set(Calendar.SECOND, 59);
					dateTo = cal.getTimeInMillis();
				}else dateTo = Long.MAX_VALUE;
				
				query.append(" +reg_date:[" + dateFrom.toString() + " TO " + dateTo.toString() + "] ");
			}
			
			if(docFilter.getDocSizeFrom() != null || docFilter.getDocSizeTo() != null){
				// These variables hold sizes despite their names; a missing bound becomes 0 or
				// Integer.MAX_VALUE.
				Integer dateFrom = null, dateTo = null;
				dateFrom = docFilter.getDocSizeFrom() != null? docFilter.getDocSizeFrom().intValue(): 0; 
				dateTo = docFilter.getDocSizeTo() != null? docFilter.getDocSizeTo().intValue(): Integer.MAX_VALUE;
				query.append(" +doc_size:[" + dateFrom.toString() + " TO " + dateTo.toString() + "] ");	
			}
			
			//doc owners
			//is for monitorig service?
			if(!docFilter.isFromMonitor()){
				// Outside monitoring, each owner condition is added only when set, lower-cased
				// with underscores turned into spaces, and all but doc_type as prefix matches.
				if(docFilter.getDocType2() != null) query.append(" +doc_type:" + escapeQuery(escapeTerm(docFilter.getDocType2().toLowerCase().trim())));
				if(docFilter.getOwnerName() != null) query.append(" +owner_name:" + escapeQuery(escapeTerm(docFilter.getOwnerName().toLowerCase().trim())) + "*");
				if(docFilter.getOwnerNamePre() != null) query.append(" +owner_name_pre:" + escapeQuery(escapeTerm(docFilter.getOwnerNamePre().toLowerCase().trim())) + "*");
				if(docFilter.getOwnerNameNum() != null) query.append(" +owner_name_num:" + escapeQuery(String.valueOf(docFilter.getOwnerNameNum())) + "*");
				if(docFilter.getOwnerNamePos() != null) query.append(" +owner_name_pos:" + escapeQuery(escapeTerm(docFilter.getOwnerNamePos().toLowerCase().trim())) + "*");
			}else{
			    //use complex search
				query.append(" +(( ");
				query.append(" +doc_type:" + escapeQuery(String.valueOf(docFilter.getDocType2())));
				query.append(" +owner_name:" + escapeQuery(escapeTerm(docFilter.getOwnerName().toLowerCase().trim())) + "*");
				if(docFilter.getOwnerNamePre() != null) query.append(" +owner_name_pre:" + escapeQuery(escapeTerm(docFilter.getOwnerNamePre().toLowerCase().trim()))+ "*");
				if(docFilter.getOwnerNameNum() != null) query.append(" +owner_name_num:" + escapeQuery(docFilter.getOwnerNameNum().toString()) + "*");
				if(docFilter.getOwnerNamePos() != null) query.append(" +owner_name_pos:" + escapeQuery(escapeTerm(docFilter.getOwnerNamePos().toLowerCase().trim())) + "*");
				
				if(docFilter.getDocType() != null){
					// The second alternative matches the second owner's fields exactly, without
					// wildcards.
					query.append(" ) OR ( ");
					query.append(" +doc_type:" + escapeQuery(String.valueOf(docFilter.getDocType())));
					query.append(" +owner_name:" + escapeQuery(escapeTerm(docFilter.getOwnerName2().toLowerCase().trim())));
					if(docFilter.getOwnerNamePre2() != null) query.append(" +owner_name_pre:" + escapeQuery(escapeTerm(docFilter.getOwnerNamePre2().toLowerCase().trim())));
					if(docFilter.getOwnerNameNum2() != null) query.append(" +owner_name_num:" + escapeQuery(docFilter.getOwnerNameNum2().toString()));
					if(docFilter.getOwnerNamePos2() != null) query.append(" +owner_name_pos:" + escapeQuery(escapeTerm(docFilter.getOwnerNamePos2().toLowerCase().trim())));
				}
				query.append(" )) ");
			}
			
			if(docFilter.getOwnerId() != null) query.append(" +owner_id:" + escapeQuery(docFilter.getOwnerId().toString()));
			
			//document type
			if(docFilter.getDocTypeId() != null) query.append(" +doc_type_id:" + escapeQuery(docFilter.getDocTypeId().toString()));
			
			//folder
			if(docFilter.getFolderId() != null) query.append(" +folder_id:" + escapeQuery(docFilter.getFolderId().toString()));
		
			//insert metadata for complex search
			if(CollectionUtil.notEmpty(docFilter.getDocMetadataFilters())){
				// Records map keys already handled, so a paired from/to entry produces only one
				// clause.
				Collection<Integer> filledFields = new ArrayList<>();
				for(Map.Entry<Integer, Object> elem: docFilter.getDocMetadataFilters().entrySet()){
					if(!filledFields.contains(elem.getKey())){
						filledFields.add(elem.getKey());
						Object value = elem.getValue();
					
						// Positive and negative keys of the same metadata share one field name
						// through Math.abs.
						String key = Metadata.METADATA_PRE + "_" + docFilter.getEnvId() + "_" + docFilter.getDocTypeId() + "_" + Math.abs(elem.getKey());
						if(value instanceof Date){
							Date dateFrom = null;
							Date dateTo = null;
							Integer backKey = null;
							//is date from?
							if(elem.getKey() > 0){
								dateFrom = (Date)value;
								//check if there is a date to
								backKey = elem.getKey() * (-1);
								if(docFilter.getDocMetadataFilters().containsKey(backKey)){//there is date to
									filledFields.add(backKey);
									dateTo = (Date)docFilter.getDocMetadataFilters().get(backKey);
								}
							}else{//is date to
								dateTo = (Date)value;
								//check if there is a date from
								backKey = elem.getKey() * (-1);
								if(docFilter.getDocMetadataFilters().containsKey(backKey)){//there is date from
									filledFields.add(backKey);
									dateFrom = (Date)docFilter.getDocMetadataFilters().get(backKey);
								}
							}
							
							Calendar cal = Calendar.getInstance();
							if(dateFrom != null) {
								cal.setTime(dateFrom);
								cal.set(Calendar.HOUR_OF_DAY, 00);
								cal.set(Calendar.MINUTE, 00);
								cal.set(Calendar.SECOND, 00);
								dateFrom = cal.getTime();
							}
							if(dateTo != null) {
								cal.setTime(dateTo);
								cal.set(Calendar.HOUR_OF_DAY, 23);
								cal.set(Calendar.MINUTE, 59);
								cal.set(Calendar.SECOND, 59);
								dateTo = cal.getTime();
							}
							query.append(" +" + key + ":[" + String.valueOf(dateFrom != null? dateFrom.getTime(): MonitorDocumentFilterVo.DATE_MIN) + " TO " + String.valueOf(dateTo != null? dateTo.getTime(): Long.MAX_VALUE) + "]");
						}else if(value instanceof Double) query.append(" +" + key + ":" + String.valueOf((Double)value) + "*");
						  else if(value instanceof String) query.append(" +" + key + ":" + escapeQuery(((String)value).trim()) + "*");
					}
				}
			}
			//insert free metadata
			if(CollectionUtil.notEmpty(docFilter.getDocFreeMetadataFilters())){
			    for(Map.Entry<String, String> elem: docFilter.getDocFreeMetadataFilters().entrySet()){
			    	// Keys and values are escaped and values trimmed, so every value must be
			    	// non-null.
			    	query.append(" +" + escapeQuery(elem.getKey()) + ":" + escapeQuery(elem.getValue().trim()) + "*");
			    }
			}
			
			//user pool filter
			if(!ThreadData.getUserData().getUserId().equals("admin")){
				query.append(" +((doc_allow_all:M OR doc_allow_all:R) ");
				if(CollectionUtil.notEmpty(docFilter.getDocPermissions())){
					for(DocPermission docPermission: docFilter.getDocPermissions()){
						query.append(" OR "); 
						if(docPermission.getPoolId() != null){
							query.append(" pool:" + docPermission.getPoolId().toString());
						}else if(StringUtil.notEmpty(docPermission.getUsrLogin())){
							query.append(" usr:" + escapeQuery(docPermission.getUsrLogin()));
						}
					}
				}
				query.append(")");
			}
		}
		return query.toString();
	}
	
	/**
	 * Turns underscores into spaces and trims, so "a_b_" becomes "a b"; null or empty input is
	 * returned as it came.
	 */
	private String escapeTerm(String text){
		String ret = text;
		if(StringUtil.notEmpty(text)){
			ret = StringUtil.replaceAll(ret, "_", " ").trim();
		}
		
		return ret;
	}
	
	private String escapeQuery(String text){
		// Backslash-escapes QueryParser syntax characters such as + - : * so user text is read
		// literally; null passes through.
		return text != null ? QueryParser.escape(text) : null;
	}
	
	/**
	 * lucene document to Document2
	 */
	private Document2 toDocumentInfo(Document doc){
		Document2 docInfo = null;
		if(doc != null){
			// The id must hold numeric environment and doc ids separated by "_", and doc_type_id
			// must be numeric, or Integer.valueOf throws.
			Integer envId = Integer.valueOf(doc.get("id").split("_")[0]);
			Integer docId = Integer.valueOf(doc.get("id").split("_")[1]);
			Integer docTypeId = Integer.valueOf(doc.get("doc_type_id"));
			
			docInfo = new Document2();
			docInfo.setEnvId(envId);
			docInfo.setDocId(docId);
			docInfo.setDocDesc(doc.get("doc_desc"));
			docInfo.setDocName(doc.get("doc_name"));
			// Empty strings stored for absent values map back to null here, mirroring saveFile.
			docInfo.setDocSize(StringUtil.notEmpty(doc.get("doc_size")) ? Long.valueOf(doc.get("doc_size")) : null);
			docInfo.setRegDate(StringUtil.notEmpty(doc.get("reg_date")) ? new Date(Long.valueOf(doc.get("reg_date"))) : null);
			docInfo.setRegUser(doc.get("reg_user"));
			docInfo.setDocTypeId(docTypeId);
			docInfo.setDocAllowAll(doc.get("doc_allow_all"));
			docInfo.setFolderId(StringUtil.notEmpty(doc.get("folder_id")) ? Integer.valueOf(doc.get("folder_id")) : null);
			docInfo.setExpDate(StringUtil.notEmpty(doc.get("doc_exp_date")) ? new Date(Long.valueOf(doc.get("doc_exp_date"))) : null);
			
			//owners
			IndexableField[] docType = doc.getFields("doc_type");
			IndexableField[] ownerId = doc.getFields("owner_id");
			IndexableField[] ownerName = doc.getFields("owner_name");
			IndexableField[] ownerNamePre = doc.getFields("owner_name_pre");
			IndexableField[] ownerNameNum = doc.getFields("owner_name_num");
			IndexableField[] ownerNamePos = doc.getFields("owner_name_pos");
			
			// Owners are rebuilt only when five of the six owner fields hold values; owner_id is
			// not part of this check.
			if(hasValues(docType) && hasValues(ownerName) &&
				hasValues(ownerNamePre) && hasValues(ownerNameNum) &&
				hasValues(ownerNamePos)){
				Collection<DocOwner> docOwners = new ArrayList<DocOwner>();
				DocOwner ownerInfo = null;
				
				// Fields read from the index come back as StoredField, and the i-th value of each
				// field is zipped into the i-th owner, relying on the order saveFile wrote them
				// in.
				for(int i=0; i < docType.length; i++){
					ownerInfo = new DocOwner();
					ownerInfo.setDocType(((StoredField)docType[i]).stringValue());
					ownerInfo.setOwnerId(StringUtil.notEmpty(((StoredField)ownerId[i]).stringValue()) ? Integer.valueOf(((StoredField)ownerId[i]).stringValue()) : null);
					ownerInfo.setOwnerName(((StoredField)ownerName[i]).stringValue());
					ownerInfo.setOwnerNamePre(((StoredField)ownerNamePre[i]).stringValue());
					ownerInfo.setOwnerNameNum(((StoredField)ownerNameNum[i]).stringValue());
					ownerInfo.setOwnerNamePos(((StoredField)ownerNamePos[i]).stringValue());
					docOwners.add(ownerInfo);
				}
				
				docInfo.setDocOwnersInfo(docOwners);
			}
			
			//metadatas
			HashMap<Collection<Metadata>, Collection<FreeMetadata>> metas = extractMetadata(envId, docId, docTypeId, doc);
			// The map always has exactly one entry, so both setters run once.
			for (Map.Entry<Collection<Metadata>, Collection<FreeMetadata>> meta : metas.entrySet()) {
				docInfo.setMetadatas(meta.getKey());
				docInfo.setFreeMetadatas(meta.getValue());
			}
		}
		
		return docInfo;
	}

	private HashMap<Collection<Metadata>, Collection<FreeMetadata>> extractMetadata(Integer envId, Integer docId, Integer docTypeId, Document doc){
		// Pairs the metadata list with the free metadata list as a single map entry.
		HashMap<Collection<Metadata>, Collection<FreeMetadata>> ret = new HashMap<>();
		Collection<Metadata> metas = new ArrayList<>();
		Collection<FreeMetadata> freeMetas = new ArrayList<FreeMetadata>();
		
		Collection<IndexableField> allDocFields = doc.getFields();
		if(CollectionUtil.notEmpty(allDocFields)){
			//read metadata
			for(IndexableField field: allDocFields){
				String fieldName = ((StoredField)field).name();
				// The text after "met_" must be an integer metadata id.
				if(fieldName.startsWith("met_")){
					String metaId = fieldName.substring(4);
					Object value = null;
					// The value is tried first as epoch milliseconds for a Date, then as a Double,
					// and otherwise kept as a string.
					try{//date
						value = new Date(Long.valueOf(doc.getField(fieldName).stringValue()));
					}catch(Exception e){
						try{//number
							value = Double.valueOf(doc.getField(fieldName).stringValue());
						}catch (Exception e1) {
							value = doc.getField(fieldName).stringValue();//string
						}
					}
					
					metas.add(new Metadata(envId, docTypeId, Integer.valueOf(metaId), value));
				}
				
				if(fieldName.startsWith("freeMet_")){
					// The key skips the "freeMet_" prefix plus one further character, so it starts
					// at the tenth character of the field name.
					String key = fieldName.substring("freeMet_".length() + 1);
					freeMetas.add(new FreeMetadata(envId, key, doc.getField(fieldName).stringValue()));
				}
			}
		}
		
		ret.put(metas, freeMetas);
		return ret;
	}
	
	/**
	 * True only for a non-null array with at least one element.
	 */
	private boolean hasValues(Object[] obj){ return obj != null && obj.length > 0; }
}
