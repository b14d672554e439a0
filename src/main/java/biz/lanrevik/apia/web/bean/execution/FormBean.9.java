package biz.lanrevik.apia.web.bean.execution;

import biz.lanrevik.apia.utils.AES;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentWebDavBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.business.DocumentService;
import com.talvalor.business.SignServices;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmPropertyVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.st.util.StringUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Bean for one form instance. It holds the form's field values keyed by attribute id, and a cache
 * of loaded documents keyed by document id that several methods below share.
 */
public class FormBean  extends BasicBean implements EventExecuter, Comparable<FormBean>, IDocumentBean, IDocumentWebDavBean, Serializable {

    private FormVo formDefinition;
    private ExecutionBean executionBean;

    HashMap<Integer, FrmFldValueVo> attributes;
	/**
	 * Filled lazily by the file-property and signing methods, so repeated renders of the same
	 * field skip DocumentService. Entries are never evicted here.
	 */
	HashMap<Integer, DocumentVo> documents = new HashMap<Integer, DocumentVo>();

    private boolean markedToSign = false;   
    private boolean dirty = false;
   	
	
	
	/**
	 * Returns "" when there is no expression, so callers can concatenate the result without
	 * checking. The value is escaped with escapeXML3 first and then escapeXML. The spaces around
	 * it let it sit between other attributes.
	 */
	private String buildRegExpAttribute(FrmFieldVo frmfldvo) {
		if (frmfldvo.getRegExp() == null || "".equals(frmfldvo.getRegExp()))
			return "";		
		return " regExp='" + StringUtil.escapeXML(StringUtil.escapeXML3(frmfldvo.getRegExp())) + "' ";
	}
	
	/**
     * Returns the file properties of a field in textual form
     *
     * @param frmfldvo          The field
     * @param seq               Index of the value in the field
     * @param data              Information about the logged user
     *
     * @return                  Textual file properties of the field 
     */
	
	public String getFileProperties(FrmFieldVo frmfldvo, int seq, UserData data) { 
		// The output is a single-quoted file_prp attribute. Key 0 holds the original document and
		// each other key is a translation's language id. It returns "" when attributes is null,
		// the field has no value, or the value is not a document.
		StringBuilder sbProp = new StringBuilder();
		StringBuilder sbDocs = new StringBuilder();
		
		if (attributes != null) {
			FrmFldValueVo fldValue = attributes.get(frmfldvo.getAttId());
			if (fldValue != null && fldValue.isDocument()) { 
				// Entries live inside a single-quoted attribute, so their own quotes are written
				// as &quot;.
				sbDocs.append("file_prp='{ ");
				
				// The value at seq is either a loaded DocumentVo or a String holding a document
				// id.
				Object oContent = fldValue.getValue(seq);
				if (oContent != null) {
					if (oContent instanceof DocumentVo) {
						sbProp.append("0: {");					

						DocumentVo vo = (DocumentVo)oContent;
						sbProp.append("docId: &quot;" + vo.getDocId() + "&quot;, ");
						// The id used for downloads is encrypted with the token of the user bound
						// to the current thread, not with the data argument.
						sbProp.append("downloadDocId: &quot;"+ AES.encrypt(String.valueOf(vo.getDocId()), ThreadData.getUserData().getTokenId()) + "&quot;, ");

						if (canReadDocument(vo, data))
		       				sbProp.append("canRead: true, ");

		     			if (canEditDocument(vo, data))
		       				sbProp.append("canEdit: true, ");

						sbProp.append("lock: &quot;" + getDocLock(vo, data) + "&quot;, ");      				
						if (vo.getDocLock() != null)
		       				sbProp.append("lockedBy: &quot;" + vo.getDocLock().getUsrLogin() + "&quot;, ");

		        		sbProp.append("name: &quot;" + StringUtil.escapeXML3(vo.getDocName().replaceAll("\"", "\'")) + "&quot;, ");
		        		sbProp.append("size: &quot;" + vo.getDocSize() + "&quot;, ");

		        		if (vo.isMarkedToSign())
		        			sbProp.append("sign:&quot;true&quot;, ");

						if (frmfldvo.hasProperty(108) && vo.getDocDesc() != null)
							sbProp.append("description: &quot;" + StringUtil.escapeXML3(vo.getDocDesc()) + " &quot;, ");

		        		// If the preview path fails, the error is recorded and an empty preview is
		        		// written, so the entry is still closed.
		        		try {
		        			if (frmfldvo.hasProperty(84)) {
		        				sbProp.append("preview:&quot;page/execution/previewImage.jsp?tmpPath=" + StringUtil.escapeXML3(vo.getWebTmpFilePath(data).replace("\\", "\\\\")) + "&quot;");
		        			}
		        		} catch (DogmaException e) {
		        			this.addMessage(e);
		        			sbProp.append("preview:&quot;&quot;");
		        		}
		        		sbProp.append("} ");
					}
					else if (oContent instanceof String) {
						try{
							// A non-numeric string, including "", throws NumberFormatException,
							// and the original entry is silently left out.
							int docId = Integer.parseInt((String)oContent);
							DocumentVo vo = null;

		       				// On a cache hit the document is reused and its translations are not
		       				// reloaded here.
		       				if (documents != null && documents.containsKey(docId))
		       					vo = documents.get(docId);
		       				else {
		       					if (documents == null)
		       						documents = new HashMap<Integer, DocumentVo>();
		       					vo = DocumentService.getInstance().getDocument(data.getEnvironmentId(), docId, data);
							  									
		       					documents.put(docId, vo);
		 						
		 						// On first load, the translation at the same seq for each language
		 						// is fetched and stored back into fldValue, so the loop below
		 						// finds them with names already set.
		 						if (fldValue.getDocumentTranslations() != null) {
		       						for(Map.Entry<Integer, Collection<DocumentVo>> entry : fldValue.getDocumentTranslations().entrySet()){
		       							Integer key = entry.getKey();
		       							Collection<DocumentVo> c = entry.getValue();
		       							if(c != null && seq < c.size()){
		       								// The translation collections are assumed to be
		       								// ArrayLists indexed by value position.
		       								DocumentVo v = ((ArrayList<DocumentVo>)c).get(seq);
		       								if(v != null){
		       									DocumentVo trans = DocumentService.getInstance().getDocument(data.getEnvironmentId(), v.getDocId(), data);
		       									documents.put(trans.getDocId(), trans);
		       									fldValue.addDocumentTranslation(seq, key, trans, false);	       									
		       								}		       								
		       							}
		       						}
		 						}	
		       				}

       						if (vo != null) {
       							sbProp.append("0: {");
								sbProp.append("docId: &quot;" + vo.getDocId() + "&quot;, ");
								sbProp.append("downloadDocId: &quot;"+ AES.encrypt(String.valueOf(vo.getDocId()), ThreadData.getUserData().getTokenId()) + "&quot;, ");


								if (canReadDocument(vo, data))
		       						sbProp.append("canRead: true, ");

		     					if (canEditDocument(vo, data))
		       						sbProp.append("canEdit: true, ");

								sbProp.append("lock: &quot;" + getDocLock(vo, data) + "&quot;, ");      				
								if (vo.getDocLock() != null)
		       						sbProp.append("lockedBy: &quot;" + vo.getDocLock().getUsrLogin() + "&quot;, ");

		        				sbProp.append("name:&quot;" + StringUtil.escapeXML3(vo.getDocName().replaceAll("\"", "\'")) + "&quot;, ");	
								sbProp.append("size:&quot;" + vo.getDocSize() + "&quot;, ");

		        				if (vo.isMarkedToSign())
		        					sbProp.append("sign:&quot;true&quot;, ");

		        				if (frmfldvo.hasProperty(108) && vo.getDocDesc() != null)
		        					sbProp.append("description: &quot;" + StringUtil.escapeXML3(vo.getDocDesc()) + " &quot;, ");
		        				
		        				if (frmfldvo.hasProperty(84)) {
		        					sbProp.append("preview:&quot;page/execution/previewImage.jsp?tmpPath=" + vo.getWebTmpFilePath(data).replace("\\", "\\\\") + "&quot;");
		        				}
		        				sbProp.append("} ");
       						}
		       			} catch (NumberFormatException e) {
		       				// Ignore! the property is simply empty
		       			}
		       			catch (DogmaException e) {
		       				// A load failure drops the whole attribute, translations included, not
		       				// just this entry.
		       				this.addMessage(e);
		       				return "";
		        		}
					}
				}

				// Translations are appended after the original, each keyed by its language id.
				HashMap<Integer, Collection<DocumentVo>> docsTrans = fldValue.getDocumentTranslations();
				if(docsTrans != null){
					for(Map.Entry<Integer, Collection<DocumentVo>> entry : docsTrans.entrySet()){
						Collection<DocumentVo> c = entry.getValue();
						if(c != null && seq < c.size()){
							DocumentVo v = ((ArrayList<DocumentVo>)c).get(seq);
							if(v != null){
								// A translation without a name holds only an id. The full document
								// comes from the cache, then the service. If loading fails, v
								// stays null and the entry is skipped.
								if(v.getDocName() == null){
									Integer dId = v.getDocId();
									v = documents.get(dId);
		       						if (v == null) {
		       							try {
		       								v = DocumentService.getInstance().getDocument(data.getEnvironmentId(), dId, data);
		       								documents.put(v.getDocId(), v);
		       							} catch(DogmaException de) {
		       								de.printStackTrace();
		       							}
		       						}
								}
								if(v != null){
									// A comma is written only when an earlier entry exists. This
									// covers the case where the original was missing.
									if(sbProp.length() > 0)
										sbProp.append(", ");
									sbProp.append(entry.getKey() + ": {");

									sbProp.append("docId: &quot;" + v.getDocId() + "&quot;, ");
									sbProp.append("downloadDocId: &quot;"+ AES.encrypt(String.valueOf(v.getDocId()), ThreadData.getUserData().getTokenId()) + "&quot;, ");
									if (canReadDocument(v, data))
		       							sbProp.append("canRead: true, ");
		     						if (canEditDocument(v, data))
		       							sbProp.append("canEdit: true, ");

									sbProp.append("lock: &quot;" + getDocLock(v, data) + "&quot;, ");      				
									if (v.getDocLock() != null)
		       							sbProp.append("lockedBy: &quot;" + v.getDocLock().getUsrLogin() + "&quot;, ");

		        					sbProp.append("name:&quot;" + StringUtil.escapeXML3(v.getDocName()) + "&quot;, ");
         							sbProp.append("size:&quot;" + v.getDocSize() + "&quot;, ");
		        					if (v.isMarkedToSign())
		        						sbProp.append("sign:&quot;true&quot;, ");
		        					if (frmfldvo.hasProperty(108) && v.getDocDesc() != null)
		        						sbProp.append("description: &quot;" + StringUtil.escapeXML3(v.getDocDesc()) + " &quot;, ");
		        					try {
		        						if (frmfldvo.hasProperty(84)) {
		        							sbProp.append("preview:&quot;page/execution/previewImage.jsp?tmpPath=" + StringUtil.escapeXML3(v.getWebTmpFilePath(data).replace("\\", "\\\\")) + "&quot;");
		        						}
		        					} catch (DogmaException e) {
		        						this.addMessage(e);
		        						sbProp.append("preview:&quot;&quot;");
		        					}
	        						sbProp.append("} ");									
								}
							}
						}
					}
				}
				sbDocs.append(sbProp);
				sbDocs.append("}' ");
			}
		}
		return sbDocs.toString();
	}
	
	/**
     * Returns the file properties of a field in textual form, preferring the
     * translated document for the user's language
     *
     * @param frmfldvo          The field
     * @param seq               Index of the value in the field
     * @param data              Information about the logged user
     *
     * @return                  Textual file properties of the field 
     */
	
	public String getTranslationFileProperties(FrmFieldVo frmfldvo, int seq, UserData data) { 
		StringBuilder sbProp = new StringBuilder();
		StringBuilder sbDocs = new StringBuilder();
		
		// This method writes at most one entry, always keyed 0. The translation in the user's
		// language at seq is preferred.
		if (this.attributes != null) {
			FrmFldValueVo fldValue = this.attributes.get(frmfldvo.getAttId());
			if (fldValue != null && fldValue.isDocument()) { 
				sbDocs.append("file_prp='{ ");
				HashMap<Integer, Collection<DocumentVo>> docsTrans = fldValue.getDocumentTranslations();
				if(docsTrans != null){
					Collection<DocumentVo> c = docsTrans.get(data.getLangId());
					if(c != null && c.size() > 0 && c.size() > seq){
						DocumentVo v = ((ArrayList<DocumentVo>)c).get(seq);
						if(v != null){
							if(v.getDocName() == null){
								Integer dId = v.getDocId();
								v = this.documents.get(dId);
		       					if (v == null) {
		       						try {
		       							v = DocumentService.getInstance().getDocument(data.getEnvironmentId(), dId, data);
			       						documents.put(v.getDocId(), v);
		       						} catch(DogmaException de) {
		       							de.printStackTrace();
		       						}
		       					}
							}
			
							sbProp.append("0: {");
							sbProp.append("docId: &quot;" + v.getDocId() + "&quot;, ");
							sbProp.append("downloadDocId: &quot;"+ AES.encrypt(String.valueOf(v.getDocId()), ThreadData.getUserData().getTokenId()) + "&quot;, ");
							if (canReadDocument(v, data))
		       					sbProp.append("canRead: true, ");
		     				if (canEditDocument(v, data))
		       					sbProp.append("canEdit: true, ");

							sbProp.append("lock: &quot;" + getDocLock(v, data) + "&quot;, ");      				
							if (v.getDocLock() != null)
		       					sbProp.append("lockedBy: &quot;" + v.getDocLock().getUsrLogin() + "&quot;, ");

		        			sbProp.append("name:&quot;" + StringUtil.escapeXML3(v.getDocName()) + "&quot;, ");
         					sbProp.append("size:&quot;" + v.getDocSize() + "&quot;, ");
		        			if (v.isMarkedToSign())
		        				sbProp.append("sign:&quot;true&quot;, ");
     						if (frmfldvo.hasProperty(108) && v.getDocDesc() != null)
								sbProp.append("description: &quot;" + StringUtil.escapeXML3(v.getDocDesc()) + " &quot;, ");
		        			try {
		        				if (frmfldvo.hasProperty(84)) {
		        					sbProp.append("preview:&quot;page/execution/previewImage.jsp?tmpPath=" + StringUtil.escapeXML3(v.getWebTmpFilePath(data).replace("\\", "\\\\")) + "&quot;");
		        				}
		        			} catch (DogmaException e) {
		        				this.addMessage(e);
		        				sbProp.append("preview:&quot;&quot;");
		        			}
	        				sbProp.append("} ");		
						}
					}
				}
				// Falls back to the original value only when no translation entry was written.
				// Unlike getFileProperties, translations are not preloaded on this path.
				if(sbProp.length() == 0){
					/*Si no se pudo agregar un documento con la traducción anterior se agrega el documento original cmo se hace normaĺmente.*/
					Object oContent = fldValue.getValue(seq);
					if (oContent != null) {
						if (oContent instanceof DocumentVo) {
							sbProp.append("0: {");					

							DocumentVo vo = (DocumentVo)oContent;
							sbProp.append("docId: &quot;" + vo.getDocId() + "&quot;, ");
							sbProp.append("downloadDocId: &quot;"+ AES.encrypt(String.valueOf(vo.getDocId()), ThreadData.getUserData().getTokenId()) + "&quot;, ");
        		
							if (canReadDocument(vo, data))
		        				sbProp.append("canRead: true, ");

		     				if (canEditDocument(vo, data))
		        				sbProp.append("canEdit: true, ");

							sbProp.append("lock: &quot;" + getDocLock(vo, data) + "&quot;, ");      				
							if (vo.getDocLock() != null)
		        				sbProp.append("lockedBy: &quot;" + vo.getDocLock().getUsrLogin() + "&quot;, ");

		        			sbProp.append("name: &quot;" + StringUtil.escapeXML3(vo.getDocName()) + "&quot;, ");
		        			sbProp.append("size: &quot;" + vo.getDocSize() + "&quot;, ");
            	
		        			if (vo.isMarkedToSign())
		        				sbProp.append("sign:&quot;true&quot;, ");


		        			try {
		        				if (frmfldvo.hasProperty(84)) {
		        					sbProp.append("preview:&quot;page/execution/previewImage.jsp?tmpPath=" + StringUtil.escapeXML3(vo.getWebTmpFilePath(data).replace("\\", "\\\\")) + "&quot;");
		        				}
		        			} catch (DogmaException e) {
		        				this.addMessage(e);
		        				sbProp.append("preview:&quot;&quot;");
		        			}
		        			sbProp.append("} ");
						}
						else if (oContent instanceof String) {
							try{
								int docId = Integer.parseInt((String)oContent);
								DocumentVo vo = null;

		       					if (documents != null && documents.containsKey(docId))
		       						vo = documents.get(docId);
		       					else {
		       						if (documents == null)
		       							documents = new HashMap<Integer, DocumentVo>();
		       						vo = DocumentService.getInstance().getDocument(data.getEnvironmentId(), docId, data);
							  									
		       						documents.put(docId, vo);
		       					}

       							if (vo != null) {
       								sbProp.append("0: {");
									sbProp.append("docId: &quot;" + vo.getDocId() + "&quot;, ");
									sbProp.append("downloadDocId: &quot;"+ AES.encrypt(String.valueOf(vo.getDocId()), ThreadData.getUserData().getTokenId()) + "&quot;, ");

									if (canReadDocument(vo, data))
		       							sbProp.append("canRead: true, ");

		     						if (canEditDocument(vo, data))
		       							sbProp.append("canEdit: true, ");

									sbProp.append("lock: &quot;" + getDocLock(vo, data) + "&quot;, ");      				
									if (vo.getDocLock() != null)
		       							sbProp.append("lockedBy: &quot;" + vo.getDocLock().getUsrLogin() + "&quot;, ");

		        					sbProp.append("name:&quot;" + StringUtil.escapeXML3(vo.getDocName()) + "&quot;, ");	
									sbProp.append("size:&quot;" + vo.getDocSize() + "&quot;, ");

		        					if (frmfldvo.hasProperty(84)) {
		        						sbProp.append("preview:&quot;page/execution/previewImage.jsp?tmpPath=" + vo.getWebTmpFilePath(data).replace("\\", "\\\\") + "&quot;");
		        					}
		        					sbProp.append("} ");
       							}
		       				} catch (NumberFormatException e) {
		       					// Ignore! the property is simply empty
		       				}
		       				catch (DogmaException e) {
		       					// A load failure returns "" for the whole attribute.
		       					this.addMessage(e);
		       					return "";
		        			}
						}
					}
				}
				sbDocs.append(sbProp);
				sbDocs.append("}' ");
			}
		}
		return sbDocs.toString();
	}	
	
	/**
     * Gets-up the data to be digitally signed
     * 
     * @param data  Information about the logged user
     * 
     * @return The string with the parameters necessary to sign the form
     */
	@Deprecated
	public String prepareFormDataToSign(UserData data) {
 
    	try {
    		// Only the form's own attribute ids are sent to signing. An id with no stored value
    		// maps to null.
    		HashMap<Integer, FrmFldValueVo> mAtt;
		    mAtt = new HashMap<Integer, FrmFldValueVo>();
        	Collection<Integer> ids = EntityFormService.getInstance().getFormAttributeIds(formDefinition.getEnvId(), getFormId());
    		
    		if(ids != null){
    			Iterator<Integer> iter = ids.iterator();
    			while(iter.hasNext()){
    				Integer attId = iter.next();
					mAtt.put(attId, attributes.get(attId));
    			}
    		}
    		return SignServices.prepareFormData(mAtt, data);
    	} catch (DogmaException e) {
    		// A service failure is recorded and "" is returned.
    		this.addMessage(e);
    		return "";
    	}
	} 
	
	/**
     * Gets-up the data to be digitally signed
     * 
     * @param requestResponse   Information about a WEB request and the respective response
     * 
     * @return The string with the parameters necessary to sign the field
     */
	@Deprecated
	public String prepareFieldDataToSign(HttpServletRequestResponse requestResponse) {
		UserData data = this.getUserData(requestResponse);
		
		try {
			// Reads the request parameters fldId and index, plus an optional langId. Without
			// langId the original value at index is signed; with it, the translation in that
			// language at the same index.
			FrmFieldVo frmfldvo = getFormFieldById(getParameterAsInteger(requestResponse, "fldId"));
			DocumentVo vo = null;
			FrmFldValueVo fldValue = attributes.get(frmfldvo.getAttId());
			int seq = getParameterAsInt(requestResponse, "index");
			Integer langId = getParameterAsInteger(requestResponse, "langId");
			if(langId == null){ //If languageId is null, then try to get docId from original document otherwise try to get it from translating document.
				if (fldValue.getValue(seq) instanceof DocumentVo)
		   			vo = (DocumentVo)fldValue.getValue(seq);
		   		else {
		   			Integer docId = Integer.valueOf((String)fldValue.getValue(seq));
		   			vo = documents.get(docId);
		   			if (vo == null) {
		   				vo = DocumentService.getInstance().getDocument(data.getEnvironmentId(), docId, data);
		   				documents.put(docId, vo);
		   			}
		   		}
			}
			else{
				// A translation element may be a DocumentVo or a String document id.
				Object trans = ((Collection<DocumentVo>)fldValue.getDocumentTranslations().get(langId)).toArray()[seq];
				if(trans instanceof DocumentVo){
					vo = (DocumentVo)trans;
					if(vo.getDocName() == null){ // Only the id is known: load the full document
						Integer docId = vo.getDocId();
						vo = documents.get(docId);
		   				if (vo == null) {
		   					vo = DocumentService.getInstance().getDocument(data.getEnvironmentId(), docId, data);
		   					documents.put(docId, vo);
		   				}
					}
				}
				else{
					Integer docId = Integer.valueOf((String)trans);
					vo = documents.get(docId);
		   			if (vo == null) {
		   				vo = DocumentService.getInstance().getDocument(data.getEnvironmentId(), docId, data);
		   				documents.put(docId, vo);
		   			}
				}
			}
   			return SignServices.prepareDocumentData(vo, data);
		} catch (DogmaException e) {
			this.addMessage(e);
			// Besides recording the message, the exception is handed to the execution bean to
			// process for this request.
			this.executionBean.processException(requestResponse, e);
			return "";
		}
	} 
	
	/**
	 * Get the status of the signature for this form
	 * 
	 * @return True if this form has been already signed
	 */
	public boolean isSigned()
	{
		// The signed state is stored in the dirty field, which setSigned also writes.
		return dirty;
	}
	
	/**
	 * Change the status of the signature for the form
	 * 
	 * @param dirty True if this form has been already signed
	 */
	public void setSigned(boolean dirty)
	{
		this.dirty = dirty;
	}
	
	/**
	 * Get the status of the the marking of the form
	 * 
	 * @return True if this form has been marked
	 */
	public boolean isMarkedToSign()
	{
		return markedToSign;
	}
	
	/**
	 * Change the status of the the marking of the form
	 * 
	 * @param markedToSign True if this form is marked
	 */
	public void setMarkedToSign(boolean markedToSign)
	{
		this.markedToSign = markedToSign;
	}
		
	/**
	 * Get the status for a form
	 * 
	 * @return True if the form property 67 is set to "T" or "true"
	 */
	public boolean onlyVerifySignature() {

		// Obtain the form properties
		if(this.formDefinition.getFormProperties() != null && this.formDefinition.getFormProperties().size() > 0) {
			
			// Returns true at the first property 67 whose string value is exactly "T" or "true". A
			// null or empty property list gives false.
			for(FrmPropertyVo fPropVo : this.formDefinition.getFormProperties()) {
				
				if(fPropVo.getPrpId() == 67 && ("T".equals(fPropVo.getFrmPrpStrValue()) || "true".equals(fPropVo.getFrmPrpStrValue())))
					return true;
			}
		}
		return false;
	}

	/**
	 * Mark/Unmark the form to sign 
	 * Unmarking a form whose signature is required returns an error
	 * @param requestResponse   Information about a WEB request and the respective response
	 * 
	 * @return The result of the operation
	 */
	public BaseXml markToSign(HttpServletRequestResponse requestResponse) {
		
		Xml result = new Xml("result");

		try{
			// Messages are cleared first, so messages from earlier calls do not carry over into
			// this one.
			this.clearMessages();
			Boolean sign = getParameterAsBoolean(requestResponse, "sign");
			// A missing sign parameter answers success=false with no errors child, and the marking
			// is unchanged.
			if(sign == null) {
				result.addProperty("success", (Object) "false");
				return result;
			}
			else if(sign) {
				this.setMarkedToSign(true);
			} else {
				
				// When flag 1 of the form definition is set, unmarking is refused. The marking
				// stays as it was and the result carries an errors child and no success property.
				if(this.formDefinition.getFlagValue(1)) {
					Xml errorXml = new Xml("error");					
					errorXml.addProperty("message", (Object) "Se intenta desmarcar la firma para un formulario con firma requerida");
					result.addChild("errors", errorXml);
					return result;
				}
				this.setMarkedToSign(false);
			}

			result.addProperty("success", (Object) "true");

		} catch(Exception e){
			e.printStackTrace();
			Xml errorXml = new Xml("error");					
			errorXml.addProperty("message", (Object) e.getMessage());
			result.addChild("errors", errorXml);
		}

		return result;
	}
	
	@Override
	public DocumentVo downloadDocument(HttpServletRequestResponse requestResponse) {
		return null;
	}

	@Override
	public BaseXml getDocumentInfo(HttpServletRequestResponse requestResponse) {
		return null;
	}
}
