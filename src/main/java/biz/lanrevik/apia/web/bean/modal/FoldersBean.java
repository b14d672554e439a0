/*
 * Feeds a modal folder browser through two Ajax calls instead of the paged list methods, which
 * here return null. loadFileSystemStructureTree writes the user's folder tree as XML, and
 * loadFilesForFolder writes one folder's documents plus a count of those not yet loaded. Both
 * store their output in the ajaxXml request attribute. Each can narrow document types to a forced
 * type or to the enabled types permitted for a given object. loadFilesForFolder relies on the
 * filter created by initFilter, which it refreshes from the request before querying.
 */
package biz.lanrevik.apia.web.bean.modal;

import biz.lanrevik.apia.utils.AES;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.vo.DocFolderVo;
import com.talvalor.vo.DocLockVo;
import com.talvalor.vo.DocTypePermittedVo;
import com.talvalor.vo.DocTypeVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.FoldersFilterVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Collection;

public class FoldersBean extends BasicListBean<DocFolderVo> {

	private static final long foldersSerialVersionUID = 6936653553366408748L;

	public FoldersBean(String context) {
		super(context);
	}

	/**
	 * Always null; folders and documents are served by loadFileSystemStructureTree and
	 * loadFilesForFolder instead.
	 */
	public NavigationVo getDataList(HttpServletRequestResponse prr) {
		return null;
	}

	//inizializza il filtro andando a prendere la stringa da cercare dal form
	public void initFilter(HttpServletRequestResponse prr) {
		FoldersFilterVo filter = new FoldersFilterVo();
		filter.init(prr.getRequest());
		filter.setModalMode(true);
		this.filter = filter;
	}

	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse prr) {
		return null;
	}

	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse prr) {
		return null;
	}

	public void loadFileSystemStructureTree(HttpServletRequestResponse prr) {
		UserData currentUser = getUserData(prr);
		
		// docTypeEnabledIds is built only when useDocTypePermitted is set. It stays null when the
		// flag is off, when no permitted type matches an enabled one, or when either lookup
		// throws, in which case only the stack trace is printed.
		boolean useDocTypePermitted = getParameterAsBoolean(prr, "useDocTypePermitted");
		Collection<Integer> docTypeEnabledIds = null;
		
		if(useDocTypePermitted){
			Integer docTypePermittedObjId = getParameterAsInteger(prr, "docTypePermittedObjId");
			String docTypePermittedObjType = getParameterAsString(prr, "docTypePermittedObjType", false);
			
			Integer docTypeForcedId = getParameterAsInteger(prr, "docTypeForcedId");

			try {
				// A forced type wins outright: the list holds just that id and both permission
				// lookups are skipped.
				if(docTypeForcedId != null){
					docTypeEnabledIds = new ArrayList<Integer>(1);
					docTypeEnabledIds.add(docTypeForcedId);
				}
				else{
					Collection<DocTypeVo> allDocTypeEnabled = CoreFacade.getInstance().getAllDocTypeEnabled(false);
					Collection<DocTypePermittedVo> docTypePermittedList = CoreFacade.getInstance().getDocTypePermitted(currentUser.getEnvironmentId(), docTypePermittedObjId, docTypePermittedObjType);
					
					if (CollectionUtil.notEmpty(docTypePermittedList)) {
						for(DocTypeVo dnVo : allDocTypeEnabled){
							for(DocTypePermittedVo dnPVo : docTypePermittedList){
								// Keeps an enabled type only if its id appears in the permitted
								// list, comparing int values. For example, enabled 1,2,3 and
								// permitted 2,3,5 give 2,3. A type listed twice as permitted is
								// added twice.
								if(dnVo.getDocTypeId().intValue() == dnPVo.getDocTypeId().intValue()){
									// The list is created on the first match, so it is null rather
									// than empty when nothing matches.
									if(CollectionUtil.isEmpty(docTypeEnabledIds))
										docTypeEnabledIds = new ArrayList<Integer>();
									
									docTypeEnabledIds.add(dnVo.getDocTypeId());
								}
							}
						}
					}
				}				
			} catch (DogmaException e) {
				e.printStackTrace();
			}
		}
		
		Xml outXml = new Xml("documentsStructure");
		
		Integer rootFld = getParameterAsInteger(prr, "rootFld");
		try {
			Collection<DocFolderVo> folders = DocumentService.getInstance().getFolders(currentUser.getEnvironmentId(), currentUser.getUserId(), false, null, rootFld);
			
			if (CollectionUtil.notEmpty(folders)) {
				Xml foldersOutXml = new Xml("folders");
				Xml currentFolderXml = null;
				for (DocFolderVo folder : folders) {
					currentFolderXml = new Xml("folder");
					currentFolderXml.addProperty("id", folder.getFolderId());
					currentFolderXml.addProperty("name", (Object) folder.getFolderName());
					currentFolderXml.addProperty("parent", folder.getFolderIdFather());
					currentFolderXml.addProperty("level", folder.getFolderIndent());
					currentFolderXml.addProperty("edit", true);
					// One service call per folder decides addToggler, checking for documents
					// within docTypeEnabledIds, which is null when no type list was built.
					currentFolderXml.addProperty("addToggler", DocumentService.getInstance().folderHasDocuments(currentUser.getEnvironmentId(), folder.getFolderId(), docTypeEnabledIds));
					
					foldersOutXml.addChild(currentFolderXml);
				}
				
				outXml.addChild(foldersOutXml);
			}
		} catch (DogmaException e) {
			processException(prr, e);
		}
		
		// The XML is stored even when the folder query failed; in that case it is just the empty
		// documentsStructure root.
		prr.getRequest().setAttribute("ajaxXml", outXml.generate());
	}

	public void loadFilesForFolder(HttpServletRequestResponse prr) {
		Xml documentsXml = new Xml("documents");
		
		UserData currentUser = getUserData(prr);

		boolean useDocTypePermitted = getParameterAsBoolean(prr, "useDocTypePermitted");
		Collection<Integer> docTypeEnabledIds = null;
		
		if(useDocTypePermitted){
			Integer docTypePermittedObjId = getParameterAsInteger(prr, "docTypePermittedObjId");
			String docTypePermittedObjType = getParameterAsString(prr, "docTypePermittedObjType", false);
			
			Integer docTypeForcedId = getParameterAsInteger(prr, "docTypeForcedId");

			try {
				if(docTypeForcedId != null){
					docTypeEnabledIds = new ArrayList<Integer>(1);
					docTypeEnabledIds.add(docTypeForcedId);
				}
				else{
					Collection<DocTypeVo> allDocTypeEnabled = CoreFacade.getInstance().getAllDocTypeEnabled(false);
					Collection<DocTypePermittedVo> docTypePermittedList = CoreFacade.getInstance().getDocTypePermitted(currentUser.getEnvironmentId(), docTypePermittedObjId, docTypePermittedObjType);
					
					if (CollectionUtil.notEmpty(docTypePermittedList)) {
						for(DocTypeVo dnVo : allDocTypeEnabled){
							for(DocTypePermittedVo dnPVo : docTypePermittedList){
								if(dnVo.getDocTypeId().intValue() == dnPVo.getDocTypeId().intValue()){
									if(CollectionUtil.isEmpty(docTypeEnabledIds))
										docTypeEnabledIds = new ArrayList<Integer>();
									
									docTypeEnabledIds.add(dnVo.getDocTypeId());
								}
							}
						}
					}
				}				
			} catch (DogmaException e) {
				e.printStackTrace();
			}
		}
		
		// Refreshes the filter that initFilter created with this request's values, so initFilter
		// must already have run on this bean.
		filter.setFilter(prr.getRequest());
		
		// A null or empty id list clears any doc type restriction left on the reused filter by an
		// earlier call.
		if (CollectionUtil.notEmpty(docTypeEnabledIds)) {
			((FoldersFilterVo)filter).setDocTypesFilter(docTypeEnabledIds);
		}
		else{
			((FoldersFilterVo)filter).setDocTypesFilter(null);
		}
	
		try {
			// Fetches at most MAX_RESULT_MODAL documents, then separately counts every document
			// matching the same filter.
			Collection<DocumentVo> documents = DocumentService.getInstance().getDocumentsForFolder2(Parameters.MAX_RESULT_MODAL, (FoldersFilterVo)filter);
			Integer maxDocs = DocumentService.getInstance().countDocumentsForFolder((FoldersFilterVo)filter);
			
			if (CollectionUtil.notEmpty(documents)) {
				Xml currentDocumentXml = null;
				DocLockVo dLckVo = null;
				
				for (DocumentVo document : documents) {
					currentDocumentXml = new Xml("document");
					// The document id leaves only in AES-encrypted form, keyed by the current
					// user's token id.
					currentDocumentXml.addProperty("id", (Object) AES.encrypt(document.getDocId().toString(), currentUser.getTokenId()));
					currentDocumentXml.addProperty("name", (Object) document.getDocName());
					currentDocumentXml.addProperty("folder", document.getFolderId());
					
					dLckVo = CoreFacade.getInstance().getDocLockVo(currentUser.getEnvironmentId(), document.getDocId());
					currentDocumentXml.addProperty("docLock", dLckVo != null);				
					// A lock counts as the current user's only when the lock's login equals the
					// user's id; with no lock, both flags are false.
					currentDocumentXml.addProperty("dLckByCurrUsr", dLckVo != null && currentUser.getUserId().equals(dLckVo.getUsrLogin()));
					
					documentsXml.addChild(currentDocumentXml);
				}
			}
			
			Xml documentInfoXml = new Xml("documentInfo");
			// moreDocs is the total minus what the client already has. With 50 matching, 20
			// returned now and 10 loaded before, it is 20.
			documentInfoXml.addProperty("moreDocs", maxDocs - (documents.size() + ((FoldersFilterVo)filter).getLoadedDocs()));
			documentInfoXml.addProperty("folder", ((FoldersFilterVo)filter).getFolderId());
			
			documentsXml.addChild(documentInfoXml);
		} catch (DogmaException e) {
			processException(prr, e);
		}
		
		prr.getRequest().setAttribute("ajaxXml", documentsXml.generate());
	}
}
