package biz.lanrevik.apia.web.bean.execution;

import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.DocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentWebDavBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.business.DocumentService;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.DocLockVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.FrmPropertyVo;
import com.talvalor.vo.custom.BusEntInstCmbVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import nl.captcha.Captcha;

/**
 * Form state for one execution: field values by attribute id, a cache of loaded documents by
 * document id, and file operations handed to documentBean.
 */
public class FormBean extends BasicBean implements EventExecuter, Comparable<FormBean>, IDocumentBean, IDocumentWebDavBean, Serializable {

	private ExecutionBean executionBean;

	HashMap<Integer, FrmFldValueVo> attributes;

	/**
	 * Filled on demand when applyRequiredSignature or markFieldToSign has to load a document from
	 * DocumentService, so later lookups for the same id skip the service call.
	 */
	HashMap<Integer, DocumentVo> documents = new HashMap<Integer, DocumentVo>();

	private DocumentBean documentBean;

	private boolean captchaRequired = false;

	/**
	 * Check existence of the required signature property, then marks the
	 * file-like values as required and sets them as docLock
	 * 
	 * @param field
	 * @param userData
	 * @param applyToRow
	 *            if not null, only the given row index will be processed
	 */
	private void applyRequiredSignature(FrmFieldVo field, UserData userData, Integer applyToRow) {
		// Only entity or process instances whose parent bean is a TaskBean take part, and
		// read-only forms are left untouched.
		if (!mustCheckRequiredSignature())
			return;

		if (isReadonlyForm())
			return;

		FrmFldPropertyVo property;

		if (applyToRow == null) {
			property = findProperty(field, 94);
		} else {
			property = findProperty(field, 94, applyToRow.intValue());
		}

		// Property 94 set to "true" or "T" marks the file for signing and "false" or "F" unmarks
		// it. A missing property or any other value changes nothing.
		if (property != null && property.getValue() != null && ("true".equals(property.getValue()) || "T".equals(property.getValue()))) {

			FrmFldValueVo value = attributes.get(field.getAttId());
			Object valueObj;
			if (applyToRow == null)
				valueObj = value.getValue();
			else
				valueObj = value.getValue(applyToRow.intValue());

			if (valueObj != null) {
				try {
					DocumentVo document;

					if (valueObj instanceof DocumentVo) {
						document = (DocumentVo) valueObj;
						executionBean.addRequiredSignature(document.getDocId());
					} else {
						// A String value is read as a document id. A non-numeric string throws
						// NumberFormatException, which the DogmaException handler below does not
						// catch.
						int docId = Integer.parseInt((String) valueObj);
						executionBean.addRequiredSignature(docId);
						document = this.documents.get(docId);
						if (document == null) {
							document = DocumentService.getInstance().loadDocument(userData.getEnvironmentId(), Integer.valueOf(docId), userData);
							documents.put(document.getDocId(), document);
						}
					}

					// Only ids above zero are locked through the service. Negative ids belong to
					// pending documents (see getPendingDocuments), which still get the in-memory
					// lock below. If the service lock fails, the method returns before the
					// document is marked, but the required-signature entry added above stays.
					if (document.getDocId() > 0) {
						try {
							DocumentService.getInstance().setDocumentLock(userData.getEnvironmentId(), document.getDocId(), userData, true);
						} catch (DogmaException e) {
							addMessage(e);
							return;
						}
					}
					DocLockVo lock = new DocLockVo();
					lock.setDocLockDate(new Date());
					lock.setEnvId(document.getEnvId());
					lock.setUsrLogin(userData.getUserId());
					document.setDocLock(lock);

					// Marcar el documento
					document.setMarkedToSign(true);
					if (this.isEmbedSignature(field))
						value.setEmbedSignature(true);
					// With no row given, the document is stored at auxiliary index 0.
					if (applyToRow == null)
						value.putAuxDocument(0, document);
					else
						value.putAuxDocument(applyToRow, document);
					executionBean.addFrmTitleByDocSigned(document.getDocId(), getFormDefinition().getFrmTitle());
				} catch (DogmaException e) {
					addMessage(e);
				}
			}
		} else if (property != null && property.getValue() != null && ("false".equals(property.getValue()) || "F".equals(property.getValue()))) {
			/*
			 * Es necesario ajustar el estado del attachment para reflejar que
			 * no se requiere firma.
			 */
			FrmFldValueVo value = attributes.get(field.getAttId());
			Object valueObj;
			if (applyToRow == null)
				valueObj = value.getValue();
			else
				valueObj = value.getValue(applyToRow.intValue());

			if (valueObj != null) {
				try {
					DocumentVo document;

					if (valueObj instanceof DocumentVo) {
						document = (DocumentVo) valueObj;
						executionBean.removeRequiredSignature(document.getDocId());
					} else {
						int docId = Integer.parseInt((String) valueObj);
						executionBean.removeRequiredSignature(docId);
						document = this.documents.get(docId);
						if (document == null) {
							document = DocumentService.getInstance().loadDocument(userData.getEnvironmentId(), Integer.valueOf(docId), userData);
							documents.put(document.getDocId(), document);
						}
					}

					if (document.getDocId() > 0) {
						try {
							DocumentService.getInstance().setDocumentLock(userData.getEnvironmentId(), document.getDocId(), userData, false);
						} catch (DogmaException e) {
							addMessage(e);
							return;
						}
					}
					document.setDocLock(null);

					// Desmarcar el documento
					document.setMarkedToSign(false);
					if (this.isEmbedSignature(field))
						value.setEmbedSignature(true);
					if (applyToRow == null)
						value.putAuxDocument(0, document);
					else
						value.putAuxDocument(applyToRow, document);
					executionBean.removeFrmTitleByDocSigned(document.getDocId());
				} catch (DogmaException e) {
					addMessage(e);
				}
			}
		}
	}

	/**
	 * Checks whether the required signature property should be evaluated
	 */
	public boolean mustCheckRequiredSignature() {
		// Returns true only when the parent bean is a TaskBean. Every other execution bean type
		// returns false.
		if (executionBean instanceof EntInstanceBean) {
			EntInstanceBean temp = (EntInstanceBean) executionBean;
			if (temp.getParentBean() != null && temp.getParentBean() instanceof TaskBean)
				return true;
		} else if (executionBean instanceof ProInstanceBean) {
			ProInstanceBean temp = (ProInstanceBean) executionBean;
			if (temp.getParentBean() != null && temp.getParentBean() instanceof TaskBean)
				return true;
		}
		return false;
	}

	/**
	 * Returns true if required signature should be embbeded into the file.
	 */
	private boolean isEmbedSignature(FrmFieldVo field) {
		// Property 96 equal to "1" means embed, and any other non-empty value means do not embed.
		// A missing or empty value falls back to Parameters.EMBEDDED_SIGNATURE.
		FrmFldPropertyVo embedSignatureProperty = findProperty(field, 96);
		if (embedSignatureProperty != null && embedSignatureProperty.getValue() != null && !"".equals(embedSignatureProperty.getValue()))
			if ("1".equals(embedSignatureProperty.getValue()))
				return true;
			else
				return false;
		else
			return Parameters.EMBEDDED_SIGNATURE;
	}

	/**
	 * Marks the field to sign.
	 * 
	 * @param attId
	 * @param row
	 * @param value
	 * @throws DogmaException
	 */
	public void markFieldToSign(int attId, int row, boolean value) throws DogmaException {
		// Lookup order for a row's document: the value itself if it is a DocumentVo, then the
		// auxiliary documents marked for signing, then the documents cache, then DocumentService.
		// A loaded document goes into both the auxiliary slot and the cache.
		UserData userData = ThreadData.getUserData();
		DocumentVo document = null;

		FrmFieldVo field = getFormFieldById(attId);

		// Para el caso de los campos de tipo file
		FrmFldValueVo valueFileObj = attributes.get(field.getAttId());

		if (valueFileObj.getValue(row) != null) {
			if (valueFileObj.getValue(row) instanceof DocumentVo) {
				// Es un objeto DocumentVo
				document = (DocumentVo) valueFileObj.getValue(row);
			} else {
				Integer docId = Integer.valueOf((String) valueFileObj.getValue(row));
				for (DocumentVo doc : valueFileObj.getAuxDocsForSign()) {
					if (doc != null && doc.getDocId() != null && doc.getDocId().equals(docId)) {
						document = doc;
						break;
					}
				}

				if (document == null) {
					if (documents.containsKey(docId)) {
						document = documents.get(docId);
						valueFileObj.putAuxDocument(row, document);
					}
				}

				if (document == null) {
					document = DocumentService.getInstance().loadDocument(userData.getEnvironmentId(), docId, userData);
					valueFileObj.putAuxDocument(row, document);
					documents.put(docId, document);
				}
			}

			// Unmarking is ignored while the signature is required. Here only the literal "true"
			// on property 94 counts, while applyRequiredSignature also accepts "T".
			if (document.isMarkedToSign() && !value) {
				FrmFldPropertyVo property = findProperty(field, 94);
				if (!mustCheckRequiredSignature() || property == null || property.getValue() == null || !"true".equals(property.getValue()))
					document.setMarkedToSign(false);
			} else if (!document.isMarkedToSign() && value) {
				document.setMarkedToSign(true);
				if (this.isEmbedSignature(field))
					valueFileObj.setEmbedSignature(true);
			}

			// The signed-form title list is synced from the document's final mark, so a refused
			// unmark keeps the title.
			if (document != null) {
				if (document.isMarkedToSign())
					executionBean.addFrmTitleByDocSigned(document.getDocId(), getFormDefinition().getFrmTitle());
				else
					executionBean.removeFrmTitleByDocSigned(document.getDocId());
			}
		}
	}

	/**
	 * Returns true if the captcha is not required or the given answer is
	 * correct.
	 * 
	 * @param request
	 * @param userData
	 */
	public boolean isCaptchaValid(HttpServletRequest request, UserData userData) {
		if (isReadonlyForm())
			// Read only forms don't have captcha.
			return true;

		// Si esta presente la propiedad para anular la validación
		if (getFormDefinition().getFormProperties() != null)
			for (FrmPropertyVo prop : getFormDefinition().getFormProperties())
				if ((prop.getPrpId().equals(28) || prop.getPrpId().equals(3)))
					if ("T".equals(prop.getFrmPrpStrValue()) || "true".equals(prop.getFrmPrpStrValue()))
						return true;

		if (captchaRequired) {
			// The same key names both the request parameter holding the answer and the session
			// attribute holding the Captcha. For example, tab "t1", parent "Task" and form 5 give
			// "t1Task_5".
			String randomString = ThreadData.get("tabId") + getParentBeanDesc() + "_" + getFormId();
			String captcha_string = request.getParameter(randomString);
			Captcha captcha = (Captcha) userData.getSession().getAttribute(randomString);
			return captcha.isCorrect(captcha_string);
		} else {
			return true;
		}
	}

	/**
	 * Returns the document values whose id is negative.
	 */
	public Collection<DocumentVo> getPendingDocuments() {
		// Only DocumentVo values with a negative id are returned. Values stored as String ids are
		// never included.
		Collection<DocumentVo> result = new ArrayList<DocumentVo>();
		Collection<FrmFldValueVo> coll = attributes.values();
		if (CollectionUtil.notEmpty(coll)) {
			for (FrmFldValueVo vo : coll) {
				Collection<Object> coll2 = vo.getValues();
				if (CollectionUtil.notEmpty(coll2)) {
					for (Object obj : coll2) {
						if (obj instanceof DocumentVo) {
							if (((DocumentVo) obj).getDocId() < 0)
								result.add((DocumentVo) obj);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns the first lock on any translated document that is held by a different user, tagged
	 * with that translation's language id. Returns null when every translation is unlocked or
	 * locked by userId.
	 */
	private DocLockVo findForeignDocLock(FrmFldValueVo vo, String userId) throws DogmaException {
		if (vo.getDocumentTranslations() != null) {
			Collection<Collection<DocumentVo>> coll = vo.getDocumentTranslations().values();
			if (CollectionUtil.notEmpty(coll))
				for (Collection<DocumentVo> coll2 : coll)
					if (CollectionUtil.notEmpty(coll2))
						for (DocumentVo transDoc : coll2)
							if (transDoc != null) {
								CoreFacade cf = CoreFacade.getInstance();
								DocLockVo lockInfo = cf.getDocLockVo(transDoc.getEnvId(), transDoc.getDocId());
								if (lockInfo == null)
									continue;
								if (lockInfo.getUsrLogin().equals(userId))
									continue;
								lockInfo.setDocLangId(transDoc.getLangId());
								return lockInfo;
							}
		}
		return null;
	}

	/**
	 * Null ids and ids of 1000 or less are skipped. A "msgDocNotExists" error is swallowed so an
	 * already deleted translation does not stop the loop. Any other DogmaException propagates and
	 * leaves the remaining translations undeleted.
	 */
	private void deleteTranslatedDocuments(FrmFldValueVo vo, UserData userData) throws DogmaException {
		if (vo.getTranslations() != null) {
			Collection<Collection<String>> coll = vo.getTranslations().values();
			if (CollectionUtil.notEmpty(coll))
				for (Collection<String> coll2 : coll)
					if (CollectionUtil.notEmpty(coll2))
						for (String docId : coll2) {
							if (docId == null)
								continue;
							Integer idDoc = Integer.valueOf(docId);
							if (idDoc > 1000){
								try{
									DocumentService.getInstance().deleteDocument(userData.getEnvironmentId(),idDoc, getFormDefinition(), userData);
								} catch (DogmaException de){
									if (!"msgDocNotExists".equals(de.getMessage()))
										throw de;
								}
							}
						}
		}
	}

	public AjaxXml getDocumentInformation(HttpServletRequestResponse request) {
		return null;
	}

	@Override
	public void saveDroppedFiles(HttpServletRequestResponse request) {
		Integer attId = this.getParameterAsInteger(request, "attId");

		// Extension limits are cleared first so limits from a previously handled field do not
		// carry over when attId is absent or matches no field.
		documentBean.setPrmtAllowedExtensions("");
		documentBean.setPrmtProhibitedExtensions("");

		if (attId != null) {
			// Buscar el campo;
			FrmFieldVo field = null; 
			
			// Top-level fields and one level of child fields are searched. A child match replaces
			// a parent match from the same iteration, and the loop stops at the first field that
			// yields a match.
			Iterator<FrmFieldVo> flds = this.getFormDefinition().getFormFields().iterator();
			
			while (flds.hasNext()) {
				FrmFieldVo tmp = flds.next();
				if(attId.equals(tmp.getAttId()))
					field = tmp;
				if (tmp.getFormFieldChilds() != null) {
					for (FrmFieldVo tmpChild : tmp.getFormFieldChilds()) {
						if (attId.equals(tmpChild.getAttId())) {
							field = tmpChild;
							break;
						}
					}
				}
				if (field != null)
					break;
			}

			if (field != null) {
				// 62: allowed extensions, 63: prohibited extensions
				if (field.hasProperty(62))
					documentBean.setPrmtAllowedExtensions(field.getProperty(62).getValue());
				if (field.hasProperty(63))
					documentBean.setPrmtProhibitedExtensions(field.getProperty(63).getValue());
			}
		}

		documentBean.saveDroppedFiles(request);
	}

	@Override
	public BaseXml processDroppedFiles(HttpServletRequestResponse request) {
		return documentBean.processDroppedFiles(request);
	}

	@Override
	public BaseXml confirmDropModal(HttpServletRequestResponse request) {
		return documentBean.confirmDropModal(request);
	}

	@Override
	public BaseXml getDocTypeInformation(HttpServletRequestResponse request) {
		Integer attId = this.getParameterAsInteger(request, "attId");

		// Same reset and field search as saveDroppedFiles, applied before the document type
		// information is built.
		documentBean.setPrmtAllowedExtensions("");
		documentBean.setPrmtProhibitedExtensions("");

		if (attId != null) {
			// Buscar el campo;
			FrmFieldVo field = null;
			
			Iterator<FrmFieldVo> flds = this.getFormDefinition().getFormFields().iterator();
			
			while (flds.hasNext()) {
				FrmFieldVo tmp = flds.next();
				if(attId.equals(tmp.getAttId()))
					field = tmp;
				if (tmp.getFormFieldChilds() != null) {
					for (FrmFieldVo tmpChild : tmp.getFormFieldChilds()) {
						if (attId.equals(tmpChild.getAttId())) {
							field = tmpChild;
							break;
						}
					}
				}
				if (field != null)
					break;
			}

			if (field != null) {
				// 62: allowed extensions, 63: prohibited extensions
				if (field.hasProperty(62))
					documentBean.setPrmtAllowedExtensions(field.getProperty(62).getValue());
				if (field.hasProperty(63))
					documentBean.setPrmtProhibitedExtensions(field.getProperty(63).getValue());
			}
		}

		return documentBean.getDocTypeInformation(request);
	}

	@Override
	public BaseXml associateExistingFile(HttpServletRequestResponse request) {
		return documentBean.associateExistingFile(request);
	}

	@Override
	public BaseXml loadFolderStructure(HttpServletRequestResponse request) {
		return documentBean.loadFolderStructure(request);
	}

	/**
	 * Orders combo entries by compareToSortByNum.
	 */
	class BusEntInstCmbVoNumComparator implements Comparator<BusEntInstCmbVo> {
		@Override
		public int compare(BusEntInstCmbVo arg0, BusEntInstCmbVo arg1) {
			return arg0.compareToSortByNum(arg1);
		}
	}

	/**
	 * Orders combo entries by compareToSort for the language id fixed when the comparator is
	 * built.
	 */
	class BusEntInstCmbVoLangComparator implements Comparator<BusEntInstCmbVo> {
		private int langId;

		public BusEntInstCmbVoLangComparator(int langId) {
			this.langId = langId;
		}

		@Override
		public int compare(BusEntInstCmbVo arg0, BusEntInstCmbVo arg1) {
			return arg0.compareToSort(arg1, Integer.valueOf(langId));
		}
	}
}
