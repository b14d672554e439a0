/*
 * Manages the documents attached to a web form for a parent bean. The documents live either in a
 * local list, when relObject is null, or in storage reached through DocumentService against
 * relObject. startDocCreation or startDocUpdate fixes selectedDocument and insertMode;
 * synchronizeDocument then applies the posted multipart form to it, checks names and permissions,
 * and either saves it through the service or appends it to the local list with the next local id.
 * getDocuments merges pending documents held by an EntInstanceBean or ProInstanceBean parent. The
 * signing methods hash a document through SignServices and either sign it on the server or mark it
 * for signing in the client.
 */
package com.talvalor.bean;

import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.bean.execution.EntInstanceBean;
import com.talvalor.bean.execution.ProInstanceBean;
import com.talvalor.business.DocumentService;
import com.talvalor.business.SignServices;
import com.talvalor.document.DocumentException;
import com.talvalor.util.DogmaUtil;
import com.talvalor.util.FileUpload;
import com.talvalor.util.UploadDataX;
import com.talvalor.vo.DocPermissionVo;
import com.talvalor.vo.DocVersionVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.UsrSignsVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class DocumentBean extends DogmaAbstractBean
{
	private static final long serialVersionUID = 5985935295329195523L;

	/**
	 * Receives most error messages; its concrete type decides which pending-document list is
	 * merged and whether signatures are made with kind "P" or "E".
	 */
	private DogmaAbstractBean	parentBean	= null;
	private com.talvalor.UserData	userData	= null;
	/**
	 * When null, documents exist only in the local documents list. Otherwise each read and write
	 * goes through DocumentService for this object, and an EnvironmentVo supplies its own
	 * environment id instead of envId.
	 */
	private BasicVo				relObject	= null;
	private Integer 			envId		= null;

	/**
	 * Id given to the next document inserted in local mode; it is incremented after each use, so
	 * the first two inserts get ids 1 and 2.
	 */
	private int nextDocId = 1;


	/**
	 * Local document list, created lazily; it stays null until the first local insert or a
	 * getDocuments call with an instance parent.
	 */
	private Collection<DocumentVo> 	documents		= null;
	private DocumentVo selectedDocument = null;
	/**
	 * Set true by prepareNewDocument and false by loadDocument; synchronizeDocument uses it to
	 * decide between creating and updating.
	 */
	private boolean insertMode;

	/**
	 * The three size constants are 2^10, 2^20 and 2^30 and serve as the unit divisors and
	 * thresholds in fmtFileSize.
	 */
	public static final int KILOBYTE = 1024;
	public static final int MEGABYTE = 1048576;
	public static final int GIGABYTE = 1073741824;
	/**
	 * Outcome of the last signDocument call: "OK", or the localized label named by the error
	 * message.
	 */
	public String message;
	/**
	 * Filled by downloadPKCS7 and read through getPcks7; a failed download leaves the previous
	 * value in place.
	 */
	private byte[] pkcs7Data;

	public DocumentBean(DogmaAbstractBean parentBean, HttpServletRequest req, BasicVo relObject) {
		this.parentBean = parentBean;
		this.userData = getUserData (req);
		this.envId = getEnvId(req);
		this.relObject = relObject;
		initEnv(req);
		nextDocId = 1;
	}

	/**
	 * The request is not used; the call only resets selectedDocument to a fresh document in insert
	 * mode.
	 */
	public void startDocCreation (HttpServletRequest req){
		prepareNewDocument();
	}

	/**
	 * The docId parameter must be present and numeric, because Integer.valueOf is not guarded
	 * here.
	 */
	public boolean startDocUpdate (HttpServletRequest req){
		return loadDocument(Integer.valueOf(req.getParameter("docId")));
	}


	public void getDocumentInformation(HttpServletRequest req) {
		try {
			Integer docId = getParInt(req, "docId");
			// Cleared first so that a failing service call leaves no earlier selection behind.
			selectedDocument = null;

			selectedDocument = DocumentService.getInstance().getDocument(
					getEnvId(req), docId, getUserData(req));

		} catch (DogmaException e) {
			this.parentBean.addMessage(e);
		}
	}


	public void synchronizeDocument(HttpServletRequest req) {
		if (insertMode){
			prepareNewDocument();
		}
		else{
			// On failure loadDocument has already reported the error and left a placeholder
			// document with id -1, so nothing is applied.
			boolean ok = loadDocument(selectedDocument.getDocId());
			if (!ok)
				return;
			// Old per-user permissions are cleared because the form below rebuilds the full
			// permission set.
			selectedDocument.clearUserPermission();
		}

		try {
			UploadDataX fileUpload = FileUpload.upload(req, "fileName",
					Parameters.TMP_FILE_STORAGE);
			Map fields = fileUpload.getFields();

			// newDoc is the same object as selectedDocument, so each setter below changes the
			// selection and, in local update mode, the list element itself.
			DocumentVo newDoc = selectedDocument;
			newDoc.setEnvId(envId);
			newDoc.setDocDescCmp(getParStr((String) fileUpload.getFields().get("txtDesc")));

			// Only an uploaded file creates a new version; without one, just the description and
			// permissions change.
			if (fileUpload.getFileName() != null
					&& fileUpload.getFileName().length() > 0) {
				if (fileUpload.getFileName().length() > DogmaConstants.MAX_DOC_NAME_LENGTH)
					throw new DocumentException("msgDocNameTooLong");
				newDoc.setNewVersion(true);
				newDoc.setDocNameCmp(getParStr(fileUpload.getFileName()));
				newDoc.setDocPath("PATH");
				newDoc.setTmpFilePath(fileUpload.getUploadedFilePath());
				newDoc.setDocSizeCmp(fileUpload.getFileSize());
				newDoc.setRegDate(new Date());
			}

			// Modify takes precedence over read when both boxes are posted; with neither box the
			// document allows nothing to everyone.
			if (fields.get("chkAllowModify") != null)
				newDoc.setDocAllowAllCmp(DocPermissionVo.DOC_PER_TYPE_MODIFY);
			else if (fields.get("chkAllowRead") != null)
				newDoc.setDocAllowAllCmp(DocPermissionVo.DOC_PER_TYPE_READ);
			else
				newDoc.setDocAllowAllCmp(DocPermissionVo.DOC_PER_TYPE_NONE);

			if (documents != null) {
				for (DocumentVo doc : documents) {
					// the document being edited is already in the list and must not clash with itself
					if (doc != newDoc && doc.getDocName().equals(newDoc.getDocName())) {
						throw new DogmaException("msgDocNamAlrExists");
					}
				}
			}

			Collection<DocPermissionVo> permissions = null;

			// Fields starting with "usu" or "grp" each carry one permission: the first character
			// of the value is the permission type, and the rest decodes into two parts, login and
			// name for a user or pool id and name for a group.
			for (Iterator iterator = fields.keySet().iterator(); iterator
					.hasNext();) {
				String object = (String) iterator.next();
				if ((object.indexOf("usu") == 0) || object.indexOf("grp") == 0) {
					String tmp = (String) fields.get(object);
					DocPermissionVo permVo = new DocPermissionVo();
					permVo.setEnvId(envId);
					permVo.setDocId(selectedDocument.getDocId());
					permVo.setDocPerType(tmp.substring(0, 1));
					if (object.indexOf("usu") == 0) {
						// User parameter
						String[] decode = StringUtil.decodeString(tmp
								.substring(1));
						permVo.setUsrLogin(decode[0]);
						permVo.setUsrName(decode[1]);
					} else {
						String[] decode = StringUtil.decodeString(tmp
								.substring(1));
						// A non-numeric pool id throws NumberFormatException, which the generic
						// catch below wraps and reports.
						permVo.setPoolId(Integer.valueOf(decode[0]));
						permVo.setPoolName(decode[1]);
					}
					// permissions stays null when the form posts no user or group fields.
					if (permissions == null)
						permissions = new ArrayList<DocPermissionVo>();
					permissions.add(permVo);
				}
			}

			// Only new documents with a file are checked against stored names; a clash is reported
			// and the method returns without saving anything.
			if (insertMode && fileUpload.getFileName() != null
					&& fileUpload.getFileName().length() > 0) {
				boolean exists = DocumentService.getInstance().documentExists(
						envId, relObject, newDoc.getDocName());
				if (exists) {
					this.parentBean.addMessage(new DogmaException(
							"msgDocNamAlrExists"));
					return;
				}
			}

			Collection oldPermissions = selectedDocument.getDocPermissions();

			// The merged result of the new and previous permission collections replaces the
			// document's permissions before the save or check.
			selectedDocument
					.setDocPermissions(DogmaUtil.compareCollections(permissions,
							oldPermissions));

		    // In persisted mode the document is saved at once; an EnvironmentVo relation replaces
		    // the environment id first.
		    if (relObject != null) {
		        if (relObject != null && relObject instanceof EnvironmentVo) {
		          newDoc.setEnvId(((EnvironmentVo) relObject).getEnvId());
		        	}

				DocumentService.getInstance().saveDocument(newDoc,relObject,getUserData());

		} else {
			// In local mode only permissions are checked; updates are already applied in place
			// through the alias, so only inserts need to be added.
			DocumentService.getInstance().checkDocumentPermissions(newDoc,
					getUserData());

			if (insertMode)
			{
				if (documents == null)
					documents = new ArrayList<DocumentVo>();

				// Example: after two local inserts the list holds ids 1 and 2 and nextDocId is 3.
				newDoc.setDocId(nextDocId++);
				documents.add(newDoc);
			}
		}

		} catch (DogmaException e) {
			this.parentBean.addMessage(e);
		} catch (Exception e) {
			// Any other failure, such as an upload error, is wrapped so that the parent still gets
			// a message.
			this.parentBean.addMessage(new DogmaException(e));
		}
	}

	/**
	 * Each posted docId value is removed in turn; the first failure stops the loop, and ids
	 * already handled stay removed.
	 */
	public void removeDocument(HttpServletRequest req) {
		if (req.getParameter("docId") != null) {
			try {
				String[] docValues = req.getParameterValues("docId");
				for (int i = 0; i < docValues.length; i++) {

					if (relObject == null) {
						// A probe carrying only envId and docId locates the matching element
						// through DogmaUtil.getObject.
						DocumentVo docVo = new DocumentVo();
						docVo.setEnvId(envId);
						docVo.setDocId(Integer.valueOf(docValues[i]));
						documents.remove(DogmaUtil.getObject(documents, docVo));

						// Removal from the parent's pending list is needed too, because
						// getDocuments re-adds any pending document missing from the local list.
						if (this.parentBean instanceof EntInstanceBean) {
							Collection<DocumentVo> documentsPending = null;
							if (((EntInstanceBean) this.parentBean)
									.getCompEntityVo() != null)
								documentsPending = ((EntInstanceBean) this.parentBean)
										.getCompEntityVo().getPendingDocuments();
							if (documentsPending != null)
								documentsPending.remove(DogmaUtil.getObject(
										documentsPending, docVo));
						}
						if (this.parentBean instanceof ProInstanceBean) {
							Collection<DocumentVo> documentsPending = null;
							if (((ProInstanceBean) this.parentBean)
									.getCompleteProcess() != null)
								documentsPending = ((ProInstanceBean) this.parentBean)
										.getCompleteProcess().getPendingDocuments();
							if (documentsPending != null)
								documentsPending.remove(DogmaUtil.getObject(
										documentsPending, docVo));
						}

					} else {
						// Persisted deletion; an EnvironmentVo relation supplies its own
						// environment id.
						if (relObject instanceof EnvironmentVo){
							EnvironmentVo env=	((EnvironmentVo)relObject);
							DocumentService.getInstance().deleteDocument(
									env.getEnvId(), Integer.valueOf(docValues[i]),relObject,
									getUserData());

						}else{
							DocumentService.getInstance().deleteDocument(
									envId, Integer.valueOf(docValues[i]),
									relObject, getUserData());

						}
						
					}
				}
			} catch (DogmaException e) {
				// Errors here go to this bean, not to parentBean.
				addMessage(e);
			}
		}
	}
	
	/**
	 * docId and lock values are paired by position, so they must be posted in the same order and
	 * count; "1" locks and any other value unlocks.
	 */
	public void lockDocument(HttpServletRequest req) {
		if (req.getParameterValues("docId") != null) {
			try {
				String[] docValues = req.getParameterValues("docId");
				String[] locks =  req.getParameterValues("lock");
				for (int i = 0; i < docValues.length; i++) {
					// Covers both a null relObject and a non-environment relation, which use the
					// bean's envId.
					if (!(relObject instanceof EnvironmentVo)){
						DocumentService.getInstance().setDocumentLock(
								envId, Integer.valueOf(docValues[i]),
								getUserData(),"1".equals(locks[i]));
					}else{
						EnvironmentVo env=	((EnvironmentVo)relObject);
						DocumentService.getInstance().setDocumentLock(
								env.getEnvId(), Integer.valueOf(docValues[i]),
								getUserData(),"1".equals(locks[i]));	
					}
				}
			} catch (DogmaException e) {
				addMessage(e);
			}
		}
	}

	/**
	 * In persisted mode the history document becomes selectedDocument, which
	 * getDocumentVersionDownload later indexes. In local mode the document is only selected and
	 * null is returned.
	 */
	public Collection<DocVersionVo> getDocumentHistory (HttpServletRequest req){
		if (req.getParameter("docId") != null) {
			if (relObject != null) {
				try {
					selectedDocument = DocumentService.getInstance().getDocumentHistory2(envId , Integer.valueOf(req.getParameter("docId")), getUserData());
					return selectedDocument.getDocVersions();
				} catch (DogmaException e) {
					this.parentBean.addMessage(e);
				}
			}
			else
				loadDocument(Integer.valueOf(req.getParameter("docId")));
		}
		return null;
	}


	/**
	 * In local mode the returned document is the list element picked by loadDocument, or the
	 * earlier selection when no id matches.
	 */
	public DocumentVo getDocumentDownload(HttpServletRequest req) {
		if (req.getParameter("docId") != null) {
			if (relObject == null) {
				loadDocument(Integer.valueOf(req.getParameter("docId")));
				return selectedDocument;
			} else {
				try {
					
					selectedDocument =DocumentService.getInstance().loadDocument(envId ,Integer.valueOf(req.getParameter("docId")), getUserData());
					return selectedDocument;
				} catch (DogmaException e) {
					this.parentBean.addMessage(e);
				}
			}
		}
		return null;
	}

	/**
	 * Always reads through the service, whether or not relObject is set.
	 */
	public DocumentVo getDocumentDownloadConf(HttpServletRequest req) {
		if (req.getParameter("docId") != null) {
			try {
				selectedDocument = DocumentService.getInstance().loadDocument(
						envId, Integer.valueOf(req.getParameter("docId")),
						getUserData());
				return selectedDocument;
			} catch (DogmaException e) {
				this.parentBean.addMessage(e);
			}
		}
		return null;
	}

	/**
	 * version is an index into the versions of the current selectedDocument, so a history call
	 * must come first; with three versions, index 3 or more returns null.
	 */
	public DocumentVo getDocumentVersionDownload(HttpServletRequest req) {
		if (req.getParameter("docId") != null
				&& req.getParameter("version") != null) {
			try {
				ArrayList<DocVersionVo> versions = (ArrayList<DocVersionVo>) selectedDocument
						.getDocVersions();
				if (versions == null
						|| versions.size() <= Integer.parseInt(req
								.getParameter("version"))) {
					return null;
				}

				return DocumentService.getInstance()
						.downloadDocumentVersionChecked(
								envId,
								Integer.valueOf(req.getParameter("docId")),
								versions.get(Integer.parseInt(req
										.getParameter("version"))),
								getUserData());
			} catch (DogmaException e) {
				this.parentBean.addMessage(e);
			}
		}
		return null;
	}

	/**
	 * For instance parents, pending documents not yet in the local list, compared with contains,
	 * are appended. A set flagDeleteDocuments then empties the list and clears the flag, so
	 * anything merged in the same call is dropped too.
	 */
	public Collection<DocumentVo> getDocuments() {

		if (this.parentBean instanceof EntInstanceBean) {
			if (documents == null)
				documents = new ArrayList<DocumentVo>();
			Collection<DocumentVo> documentsPending = null;
			if (((EntInstanceBean) this.parentBean).getCompEntityVo() != null)
				documentsPending = ((EntInstanceBean) this.parentBean)
						.getCompEntityVo().getPendingDocuments();
			if (documentsPending != null){
				for (DocumentVo documentVo : documentsPending) {
					if (!documents.contains(documentVo))
						documents.add(documentVo);
				}
			}
			
		}

		if (this.parentBean instanceof EntInstanceBean && this.parentBean != null &&  ((EntInstanceBean) this.parentBean)
						.getCompEntityVo() != null && ((EntInstanceBean) this.parentBean).getCompEntityVo().flagDeleteDocuments){
			documents = new ArrayList<DocumentVo>();
			((EntInstanceBean) this.parentBean).getCompEntityVo().flagDeleteDocuments = false;
		}

		if (this.parentBean instanceof ProInstanceBean) {
			if (documents == null)
				documents = new ArrayList<DocumentVo>();
			Collection<DocumentVo> documentsPending = null;
			if (((ProInstanceBean) this.parentBean).getCompProcess() != null)
				documentsPending = ((ProInstanceBean) this.parentBean)
						.getCompProcess().getPendingDocuments();
			if (documentsPending != null){
				for (DocumentVo documentVo : documentsPending) {
					if (!documents.contains(documentVo))
						documents.add(documentVo);
				}
			}
			
		}

		if (this.parentBean instanceof ProInstanceBean && this.parentBean != null &&  ((ProInstanceBean) this.parentBean)
						.getCompProcess() != null && ((ProInstanceBean) this.parentBean).getCompProcess().flagDeleteDocuments){
			documents = new ArrayList<DocumentVo>();
			((ProInstanceBean) this.parentBean).getCompProcess().flagDeleteDocuments = false;
		}





		// Local mode returns the merged list; persisted mode returns a fresh service list, and on
		// error null after reporting.
		if (relObject == null) {
			return this.documents;
		} else {
			try {
				if (relObject instanceof EnvironmentVo){
					EnvironmentVo env=	((EnvironmentVo)relObject);
					return DocumentService.getInstance().getDocumentsForEntity(
							env.getEnvId(), env, getUserData());
				}else{
					return DocumentService.getInstance().getDocumentsForEntity(
							envId, relObject, getUserData());
				}
				
			} catch (DogmaException e) {
				this.parentBean.addMessage(e);
			}
		}
		return null;
	}


	/**
	 * New documents start with allow-all set to modify; synchronizeDocument later sets the
	 * allow-all value from the checkboxes.
	 */
	private void prepareNewDocument(){
		this.insertMode = true;
		selectedDocument=new DocumentVo();
		selectedDocument.setEntitySyncType(1);
		selectedDocument.setEnvId (envId);
		selectedDocument.setDocAllowAll(DocPermissionVo.DOC_PER_TYPE_MODIFY);
	}

	/**
	 * Persisted mode fetches the document and rejects it unless the user can modify it. Local mode
	 * searches the list by id and leaves selectedDocument unchanged when nothing matches, yet
	 * still returns true. On error it reports the message, selects a placeholder with id -1 and
	 * returns false.
	 */
	private boolean loadDocument (Integer docId){
		insertMode = false;
		try {
			if (relObject != null){
				selectedDocument=DocumentService.getInstance().getDocument(envId, docId, userData);
				if (!selectedDocument.canModify())
				{
					selectedDocument=null;
					throw new DocumentException("msgDocPerMusAllMod");
				}
			}
			else if (documents != null){
    			for (Iterator iterator = documents.iterator(); iterator
						.hasNext();) {
    				DocumentVo tmp = ((DocumentVo) iterator.next());
    				if (tmp.getDocId().equals(docId)){
						selectedDocument=tmp;
						break;
					}
				}
			}
			return true;
		} catch (DogmaException e) {
			this.parentBean.addMessage(e);
			selectedDocument=new DocumentVo();
			selectedDocument.setDocId(-1);
			return false;
		}


	}

	/**
	 * Uses integer division, so the values are truncated. Examples: 500 gives "500" bytes; 1536
	 * gives "1" KB; 2,000,000 gives 1953 KB, formatted for the default locale; 2^30 gives "1024"
	 * MB.
	 */
	public String fmtFileSize(int size) {
		if (size < KILOBYTE)
			return new Integer(size).toString() + " "
					+ LabelManager.getName(getUserData().getLabelSetId(),
							getUserData().getLangId(), "lblSizByte");
		else if (size < GIGABYTE)
			return NumberFormat.getInstance().format(size / KILOBYTE) + " "
					+ LabelManager.getName(getUserData().getLabelSetId(),
							getUserData().getLangId(), "lblSizKb");
		else
			return Integer.valueOf(size / MEGABYTE).toString() + " "
					+ LabelManager.getName(getUserData().getLabelSetId(),
							getUserData().getLangId(), "lblSizMb");

	}

	public com.talvalor.UserData getUserData() {
		return userData;
	}

	public Integer getEnvId() {
		return envId;
	}

	public void setDocuments(Collection<DocumentVo> documents) {
		this.documents = documents;
	}

	public DocumentVo getSelectedDocument()	{
		return selectedDocument;
	}

	public void setSelectedDocument(DocumentVo selectedDocument) {
		this.selectedDocument = selectedDocument;
	}

	public BasicVo getRelObject() {
		return relObject;
	}

	public void setRelObject(BasicVo vo) {
		relObject = vo;
	}

	/**
	 * Depends only on relObject being null, that is on local mode, not on insertMode.
	 */
	public boolean isInsert() {
		return this.relObject == null;
	}

	public void signDocument(HttpServletRequest request) {
		message = "OK";
		if (request.getParameter("docId") != null) {
			try {
				String userPhrase = request.getParameter("usrPhrase");
				DocumentVo doc = null;
				// Ids below 1000 are looked up in the local list and others through the service; a
				// local miss leaves doc null.
				if (Integer.valueOf(request.getParameter("docId")) < 1000) {
					for (DocumentVo document: documents) {
						if (document.getDocId().intValue() == Integer.valueOf(request.getParameter("docId")).intValue()) {
							doc = document;
							break;
						}
					}
				} else {
					doc = DocumentService.getInstance().getDocument(envId, Integer.valueOf(request.getParameter("docId")), getUserData());
				}
				String hash = SignServices.prepareDocumentData(doc, getUserData());

				// In server mode only process or entity parents get a signature, with kind "P" or
				// "E"; for other parents the hash is computed and unused.
				if (!Parameters.DIGITAL_SIGN_IN_CLIENT) { // Firma en el servidor
					if (parentBean instanceof ProInstanceBean) {
						UsrSignsVo sign = SignServices.getInstance().signData(getEnvId(request), getUserId(request), userPhrase, hash, "P", doc.getDocId(), false, getUserId(request));
						((ProInstanceBean) parentBean).addUserSignature(sign);
					} else if (parentBean instanceof EntInstanceBean) {
						UsrSignsVo sign = SignServices.getInstance().signData(getEnvId(request), getUserId(request), userPhrase, hash, "E", doc.getDocId(), false, getUserId(request));
						((EntInstanceBean) parentBean).addUserSignature(sign);
					}
				} else { // Marcar el objeto para ser firmado en el cliente.
					// In client mode the hash is stored on the document and the document is marked
					// for the client to sign.
					doc.setHashData(hash);
					doc.setMarkedToSign(true);
				}
			} catch (DogmaException e) {
				// The exception message is used as a label key for the localized text.
				message = LabelManager.getName(getUserData().getLabelSetId(), getUserData().getLangId(), e.getMessage());
			}
		}
	}

	/**
	 * Re-hashes the current stored document and checks it against the signature given by signId; a
	 * DogmaException yields 2 instead of the service result.
	 */
	public int verifySignature(HttpServletRequest request) {
		try {
			DocumentVo doc = DocumentService.getInstance().getDocument(envId, Integer.valueOf(request.getParameter("docId")), getUserData());
			String hash = SignServices.prepareDocumentData(doc, getUserData());
			return SignServices.getInstance().verifySignature(getEnvId(request), Integer.valueOf(request.getParameter("signId")), hash);
		} catch (DogmaException e) {
			return 2;
		}
	}

	public byte[] getPcks7() {
		return pkcs7Data;
	}

	public void downloadPKCS7(HttpServletRequest request) {
		try {
			pkcs7Data = SignServices.getInstance().downloadPKCS7(getEnvId(request), Integer.valueOf(request.getParameter("signId")));
		} catch (DogmaException e) {
			// A failure is only logged, so callers cannot tell it apart from the previous
			// download.
			Log.error(e.getMessage());
		}
	}

	/**
	 * Signatures are looked up by the parent's instance id with kind "P" or "E"; an empty list
	 * comes back when the parent has no instance id, is of another type, or an error occurs.
	 */
	public Collection<UsrSignsVo> getDocumentSignatures(HttpServletRequest req) {
		try {
			DocumentVo doc = DocumentService.getInstance().getDocument(
					envId, Integer.valueOf(req.getParameter("docId")), getUserData());
			if (this.parentBean instanceof ProInstanceBean) {
				ProInstanceBean bean = (ProInstanceBean) parentBean;
				if (bean.getProInstId() != null) {
					return SignServices.getInstance().getDocumentSignatures(
							getEnvId(req), bean.getProInstId(), doc.getDocId(), "P");
				}
			} else if (this.parentBean instanceof EntInstanceBean) {
				EntInstanceBean bean = (EntInstanceBean) parentBean;
				if (bean.getBusEntInstId() != null) {
					return SignServices.getInstance().getDocumentSignatures(
							getEnvId(req), bean.getBusEntInstId(), doc.getDocId(), "E");
				}
			}
			return new ArrayList<UsrSignsVo>();
		} catch (DogmaException e) {
			this.addMessage(e);
			return new ArrayList<UsrSignsVo>();
		}
	}

	/**
	 * True exactly for the two parent types that signDocument can attach signatures to.
	 */
	public boolean signableBean() {
		return ((this.parentBean instanceof ProInstanceBean) ||
				(this.parentBean instanceof EntInstanceBean));
	}

	public DogmaAbstractBean getParentBean() {
		return parentBean;
	}
}
