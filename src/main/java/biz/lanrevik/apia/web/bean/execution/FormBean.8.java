package biz.lanrevik.apia.web.bean.execution;

import biz.lanrevik.apia.utils.AES;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.DocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentWebDavBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.business.DocumentService;
import com.talvalor.document.DocumentException;
import com.talvalor.vo.DocLockVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.custom.EvtBusClassVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

public class FormBean extends BasicBean implements EventExecuter, Comparable<FormBean>, IDocumentBean, IDocumentWebDavBean, Serializable {

	private FormVo formDefinition;
	private ExecutionBean executionBean;	
	private boolean formLoaded = false;
	HashMap<Integer, FrmFldValueVo> attributes;
	HashMap<Integer, DocumentVo> documents = new HashMap<Integer, DocumentVo>();

    private DocumentBean documentBean;

    // Fires the java business classes bound to form event 3
    public void fireOnSubmit(boolean fireBySave, boolean fireByConfirm, boolean fireByNextStep, boolean fireByPrevStep, UserData userData) throws DogmaException{
        if (getFormDefinition()!=null){
            if (getFormDefinition().hasProperty(71)&&getFormDefinition().hasProperty(3)){
                return;
            }            
            if (fireByConfirm||fireByNextStep){
                checkRequiredFields();
            }            
            Collection<EvtBusClassVo> eventBusClasses = getFormDefinition().getFormEventsClasses();
            if(eventBusClasses!=null){
                EvtBusClassVo evtBusClass = null;
                Iterator<EvtBusClassVo> iEvtBusClass = eventBusClasses.iterator();
                while(iEvtBusClass.hasNext()){
                    evtBusClass = iEvtBusClass.next();
                    Collection<?> eventBusJavas = evtBusClass.getBusClassesJava();
                    if (eventBusJavas!=null && eventBusJavas.size()!=0){
                    	if (evtBusClass.getEvtId().intValue() == 3) {                    		
                    		EventVo event = new EventVo();
                    		event.setEvtId(3);
                    		getFormDefinition().setParentBeanDesc(getParentBeanDesc());
                            getFormDefinition().setFireByConfirm(fireByConfirm);
                            getFormDefinition().setFireBySave(fireBySave);        
                            getFormDefinition().setFireByNextStep(fireByNextStep);
                            getFormDefinition().setFireByPrevStep(fireByPrevStep);
                            getFormDefinition().setNewFormBean(this);
                            event.setEvtSource(getFormDefinition());
                            this.fireEvent(event, userData);
                	    }
                    }
                }
            }
        }
    }

    public boolean isFormLoaded() {
		return formLoaded;
	}

	public void resetFormLoaded() {
		this.formLoaded = false;
	}
	
	public static HashMap<String, Object> generateModalEventSourceHashMap(HttpServletRequest request, Integer parseInt) {
		if (request==null) return null;
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("attId", request.getParameter("attId"));
		if (parseInt==null) result.put("index", request.getParameter("index"));
		else result.put("index", String.valueOf(parseInt.intValue()-1));
		result.put("frmId", request.getParameter("frmId"));
		if (request.getParameter("parent")!=null) result.put("parent",request.getParameter("parent"));
		else result.put("parent",request.getParameter("frmParent"));
		return result;
	}

	public Integer getFormId(){
		return this.formDefinition.getFrmId();
	}


    @Override
    public BaseXml uploadStart(HttpServletRequestResponse req){
    	Integer attId = getParameterAsInteger(req,"attId");
    	this.documentBean.setPrmtAllowedExtensions("");
    	this.documentBean.setPrmtProhibitedExtensions("");

    	if (attId!=null){
    		FrmFieldVo ffv = null;
    		Collection<FrmFieldVo> c = (Collection<FrmFieldVo>)this.getFormDefinition().getFormFields();
    		Iterator<FrmFieldVo> it = c.iterator();
    		while(it.hasNext()){
    			FrmFieldVo v = it.next();
    			if (attId.equals(v.getAttId())) ffv = v;
    			if (v.getFormFieldChilds()!=null){
    				Iterator<FrmFieldVo> it2 = v.getFormFieldChilds().iterator();
    				while(it2.hasNext()){
    	    			FrmFieldVo v1 = it2.next();
    	    			if (attId.equals(v1.getAttId())){
    	    				ffv = v1;
    	    				break;
    	    			}
    				}
    			}
    			if (ffv!=null) break;
    		}
    		if (ffv!=null){
    			if (ffv.hasProperty(62)) this.documentBean.setPrmtAllowedExtensions( ffv.getProperty(62).getValue() );
    			if (ffv.hasProperty(63)) this.documentBean.setPrmtProhibitedExtensions( ffv.getProperty(63).getValue() );
    		}
    		
    	}

        return this.documentBean.uploadStart(req);
    }
    @Override
    public void uploadFiles(HttpServletRequestResponse req){
        this.documentBean.uploadFiles(req);
    }
    @Override
    public BaseXml uploadStatus(HttpServletRequestResponse req){
        return this.documentBean.uploadStatus(req);
    }

    @Override
    public DocumentVo getDocumentDownloadForWebDav(HttpServletRequestResponse req){
    	UserData userData = getUserData(req);
        Integer docId = this.getParameterAsInteger(req, "docId");
        Integer attId, index;

        if (docId != null) {
            try {
                attId = this.getParameterAsInteger(req, "attId");
                index = this.getParameterAsInteger(req, "index");
                FrmFldValueVo frmFldValueVo = this.attributes.get(attId);
            	DocumentVo doc =null;
            	if(frmFldValueVo!=null && frmFldValueVo.getValue(index.intValue()) instanceof DocumentVo){
            		doc = (DocumentVo) frmFldValueVo.getValue(index.intValue());
            		if ( doc.getDocId().intValue() < 0){
            			return doc;
            		}
            	}
            	doc = this.documents.get(docId);
            	if (doc != null && doc.getWebDavTmpFilePath()!=null) {
            		return doc;
            	}
                return DocumentService.getInstance().loadDocument(userData.getEnvironmentId(), docId, userData, true);

            } catch (DogmaException ex) {
                this.addMessage(ex);
                this.executionBean.processException(req, ex);
            }

        }
        return null;
    }

    
    public DocumentVo getDocumentDownload(HttpServletRequestResponse req){
    	UserData userData = getUserData(req);
        Integer docId = Integer.valueOf(AES.decrypt(getParameterAsString(req, "docId", false), userData.getTokenId()));
        Integer attId, index;

        if (docId != null) {
            try {
                attId = this.getParameterAsInteger(req, "attId");
                index = this.getParameterAsInteger(req, "index");
                FrmFldValueVo frmFldValueVo = this.attributes.get(attId);
            	DocumentVo doc =null;
            	if(frmFldValueVo!=null && frmFldValueVo.getValue(index.intValue()) instanceof DocumentVo){
            		doc = (DocumentVo) frmFldValueVo.getValue(index.intValue());
            		if ( doc.getDocId().intValue() < 0){
            			return doc;
            		}
            	}
            	doc = this.documents.get(docId);
            	if (doc != null && doc.getWebDavTmpFilePath()!=null) {
            		return doc;
            	}
                return DocumentService.getInstance().downloadDocument(userData.getEnvironmentId(), docId, userData);

            } catch (DogmaException ex) {
                this.addMessage(ex);
                this.executionBean.processException(req, ex);
            }

        }
        return null;
    }

    @Override
    public DocumentVo getDocument(HttpServletRequestResponse req, Integer docId){
    	if (docId == null){
    		return null;    		
    	}

    	if (CollectionUtil.isEmpty(attributes)) {
    		return null;
    	}
    	UserData userData =getUserData(req);
    	Integer attId, index;
        attId = this.getParameterAsInteger(req, "attId");
        index = this.getParameterAsInteger(req, "index");

        FrmFldValueVo frmFldValueVo = this.attributes.get(attId);
        if (frmFldValueVo == null) {
			return null;
		}
        Object value = frmFldValueVo.getValue(index.intValue());
	    if (value instanceof DocumentVo){
	    	return (DocumentVo) value;
	    }
	    else if (value instanceof String){
	    	try {
				if (this.documents!=null && this.documents.containsKey(docId)){
					return this.documents.get(docId);
				}else{
					if (documents==null) {
						this.documents = new HashMap<Integer, DocumentVo>();
					}
					DocumentVo doc = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), docId, userData);
					this.documents.put(docId, doc);
					if (frmFldValueVo.getDocumentTranslations()!=null){

        				Iterator<Map.Entry<Integer, Collection<DocumentVo>>> it = frmFldValueVo.getDocumentTranslations().entrySet().iterator();
        				while (it.hasNext()) {
        					Map.Entry<Integer, Collection<DocumentVo>> pair = it.next();
        			        Collection<DocumentVo> docs = (Collection<DocumentVo>) pair.getValue();

        			        if (docs== null || index >= docs.size() ){
        			        	continue;
        			        }

        					DocumentVo doc2 =( (ArrayList<DocumentVo>) docs).get(index);

        					if (doc2!=null) {
        						doc2 = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), doc2.getDocId(), userData);
        		    			this.documents.put(doc2.getDocId(), doc2);
        					}

        			    }
        			}
					return doc;
				}
			} catch (NumberFormatException | DogmaException e) {
				return null;
			}
	    }
	    return null;

    }

    @Override
    public boolean processDocument(DocumentVo document, HttpServletRequestResponse req) {
        if(document.getDocId()==null){
            document.setDocId(this.executionBean.currentDocId);
            document.setTmpDocId(this.executionBean.currentDocId);
            this.executionBean.currentDocId--;
        }else{
        	document.setWebDavTmpFilePath(null);
        }

        Integer attId, index;
        attId = this.getParameterAsInteger(req, "attId");
        index = this.getParameterAsInteger(req, "index");

        FrmFldValueVo frmFldValueVo = this.attributes.get(attId);
        if (frmFldValueVo == null) {
            frmFldValueVo = new FrmFldValueVo();
            FrmFieldVo frmField = this.getFormFieldByAttribute(attId);
            if (frmField != null) {
                frmFldValueVo.setAttLabel(frmField.getLabel());
                frmFldValueVo.setAttMask(frmField.getMask());
                frmFldValueVo.setAttType(frmField.getAttType());
                frmFldValueVo.setAttName(frmField.getAttName());
            }
            frmFldValueVo.setAttTransient(this.isAttributeTransient(frmField, 33));
            frmFldValueVo.setAttId(attId);
            frmFldValueVo.setValues(new ArrayList<Serializable>());
            this.attributes.put(attId, frmFldValueVo);
        }
        if(document.getLangId()!=null){
        	DocumentVo actualDocument = null;
        	try {
        		Object docAttId = frmFldValueVo.getValue();
        		if (docAttId instanceof DocumentVo ){
        			actualDocument = (DocumentVo) docAttId;
        		}else if (docAttId instanceof String ){
        			actualDocument = this.documents.get(Integer.valueOf((String) frmFldValueVo.getValue()));
        		}

			} catch (Exception e) {
				e.printStackTrace();
			}

            if (actualDocument != null) {
                if (actualDocument.getDocName().equals(document.getDocName())) {
                	this.documentBean.addMessage("msgDocNamAlrExists");
                    return false;
                }

                if (frmFldValueVo.getDocumentTranslations() != null && frmFldValueVo.getDocumentTranslations().values() != null) {

    				Iterator<Collection<DocumentVo>> it = frmFldValueVo.getDocumentTranslations().values().iterator();

    	            while (it.hasNext()) {
    	            	Collection<DocumentVo> docs =it.next();

    	            	if (docs == null) continue;

    	            	for (DocumentVo doc: docs) {
    	            		if (doc != null && (!Objects.equals(doc.getDocId(), document.getDocId())) &&(doc.getDocName().equals(document.getDocName())) ){
    	            			this.documentBean.addMessage("msgDocNamAlrExists");
    	            			return false;
    	            		}
    	            	}
    	            }

    			}
            }
            frmFldValueVo.addDocumentTranslation(index, document.getLangId(), document,true);
            this.documents.put(document.getDocId(), document);
        } else {
            frmFldValueVo.addValue(document, index.intValue());
            frmFldValueVo.setDirty(true);
        }

        frmFldValueVo.setDocument(true);

        //Agrego el docId a la lista de docs que tienen que firmarse
        if (this.mustCheckRequiredSignature()) {
        	FrmFieldVo field = this.getFormFieldByAttribute(attId);
        	FrmFldPropertyVo signProperty = this.findFieldProperty(field, 94, index.intValue());
        	if (signProperty!=null && signProperty.getValue()!=null && Boolean.TRUE.toString().equals(signProperty.getValue())) {
        		document.setMarkedToSign(true);
            	frmFldValueVo.putAuxDocument(index,document);
            	boolean embedSignature = false;
            	embedSignature = isEmbedSignature(field);
            	if (embedSignature){
            		frmFldValueVo.setEmbedSignature(true);
            	}
            	this.executionBean.addRequiredSignature(document.getDocId());
            	this.executionBean.addFrmTitleByDocSigned(document.getDocId(),this.getFormDefinition().getFrmTitle());
        	}
        }
    	return true;


    }

    @Override
    public Collection<DocumentVo> getDocuments(HttpServletRequestResponse req){
    	Collection<DocumentVo> c = new ArrayList<>();
    	Integer attId = getParameterAsInteger(req, "attId");
    	Integer index = getParameterAsInteger(req, "index");
    	Integer langId = getParameterAsInteger(req, "langId");
    	FrmFldValueVo vo = attributes.get(attId);
		    if (langId!=null) c.addAll((Collection<DocumentVo>) vo.getDocumentTranslations().get(langId));
		    else c.add((DocumentVo) vo.getValue(index.intValue()));
    	return c;
    }

    @Override
    public BaseXml loadCurrent(HttpServletRequestResponse req){
        return this.documentBean.loadAll(req);
    }

    @Override
    public BaseXml removeDocument(HttpServletRequestResponse req) {
        UserData userData = getUserData(req);
        Xml xml = new Xml("general");
        try {
            Integer docId = this.getParameterAsInteger(req, "docId");
            Integer attId = this.getParameterAsInteger(req, "attId");
            Integer index = this.getParameterAsInteger(req, "index");
            Integer langId = getParameterAsInteger(req, "langId");

            FrmFldValueVo frmFldValueVo = this.attributes.get(attId);

            this.clearMessages();
            if (langId != null) {
            	DocumentVo translation = (DocumentVo) ((Collection<?>)frmFldValueVo.getDocumentTranslations().get(langId.intValue())).toArray()[index.intValue()];
            	if (docId > 0) {
            		try {
            			translation = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), docId, userData);
					} catch (DocumentException e) {
						if ("msgDocNotExists".equals(e.getMessage())){
							frmFldValueVo.addDocumentTranslation(index, langId, null, true);
			                frmFldValueVo.addTranslation(index, langId, null, false);
			                if (this.documents != null) {
			                    this.documents.remove(docId);
			                }
			                xml.addProperty("success", (Object) "true");
			                return xml;
						}
						else throw e;
					}
            	}
                if (translation != null) {
                    DocLockVo lock;
                    if ((lock = translation.getDocLock()) != null && !lock.getUsrLogin().equals(userData.getUserId())) {
                        xml.addProperty("success", (Object) "false");
                        xml.addProperty("locked", (Object) "true");
                        xml.addProperty("usr", (Object) lock.getUsrLogin());
                        Collection<String> parameters = new ArrayList<String>();
                        parameters.add(lock.getUsrLogin());
                        xml.addProperty("lockedBy", (Object) biz.lanrevik.sdk.util.StringUtil.parseMessage(LabelManager.getName(userData, "msgProLockBy2"), parameters));
                        return xml;
                    }

                    frmFldValueVo.addDocumentTranslation(index, langId, null, true);
                    frmFldValueVo.addTranslation(index, langId, null, false);
                    if (this.documents != null && docId > 0) {
                        this.documents.remove(docId);
                        DocumentService.getInstance().deleteDocument(userData.getEnvironmentId(), docId, this.getFormDefinition(), userData);
                    }

                    xml.addProperty("success", (Object) "true");
                }
                return xml;
            }

            DocumentVo doc;
            if (frmFldValueVo.getValue(index.intValue()) instanceof DocumentVo){
    			doc = (DocumentVo) frmFldValueVo.getValue(index.intValue());
    		}else {
    			doc = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), docId, userData);
    		}
            
            if (doc != null) {
                DocLockVo lock;
                if ((lock = doc.getDocLock()) != null && !lock.getUsrLogin().equals(userData.getUserId())) {
                    xml.addProperty("success", (Object) "false");
                    xml.addProperty("locked", (Object) "true");
                    xml.addProperty("usr", (Object) lock.getUsrLogin());
                    Collection<String> parameters = new ArrayList<String>();
                    parameters.add(lock.getUsrLogin());
                    xml.addProperty("lockedBy", (Object) biz.lanrevik.sdk.util.StringUtil.parseMessage(LabelManager.getName(userData, "msgProLockBy2"), parameters));
                    return xml;
                }

                DocLockVo docLock = this.findForeignDocLock(frmFldValueVo, userData.getUserId());
                if (docLock != null) {
                    xml.addProperty("success", (Object) "false");
                    xml.addProperty("locked", (Object) "true");
                    xml.addProperty("docLangId", docLock.getDocLangId());
                    xml.addProperty("usr", (Object) docLock.getUsrLogin());
                    Collection<String> parameters = new ArrayList<String>();
                    parameters.add(docLock.getUsrLogin());
                    xml.addProperty("lockedBy", (Object) biz.lanrevik.sdk.util.StringUtil.parseMessage(LabelManager.getName(userData, "msgDocTraLocOthUsr"), parameters));
                    return xml;
                }

                this.setFieldValueFromSubmit(null, index, frmFldValueVo, userData, false);
                this.deleteTranslatedDocuments(frmFldValueVo, userData);
                frmFldValueVo.clearTranslations(index.intValue());
                frmFldValueVo.setDirty(true);


                if (this.documents != null && docId > 1000) {
                    this.documents.remove(docId);
                    DocumentService.getInstance().deleteDocument(userData.getEnvironmentId(), docId, this.getFormDefinition(), userData);
                }

                if (Parameters.DIGITAL_SIGN_IN_CLIENT) {
	                doc.setMarkedToSign(false);
                    for (DocumentVo auxDoc:frmFldValueVo.getAuxDocsForSign()) {
                    	if (auxDoc==null || auxDoc.getDocId()==null) continue;
                    	if (auxDoc.getDocId().equals(docId)) {
                    		auxDoc.setMarkedToSign(false);
                    		break;
                    	}
                    }
                }
                this.executionBean.removeRequiredSignature(doc.getDocId());
                xml.addProperty("success", (Object) "true");
            }

        } catch (Exception ex) {
        	ex.printStackTrace();
            Xml error = new Xml("error");
            error.addProperty("message", (Object) ex.getMessage());
            xml.addChild("errors", error);
        }
        return xml;
    }

    @Override
    public boolean isForInformation() {
        return false;
    }

    private String buildMaskAttributes(FrmFieldVo object) {
    	Integer envId = object.getEnvId();
		String mask = "";
		if ("N".equals(object.getAttType()) && object.getAPIMask()!=null && !"".equals(object.getAPIMask())){
			mask = StringUtil.calcNumericRegExp(object.getAPIMask(), EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep"), EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep"), "true".equals(EnvParameters.getEnvParameter(envId, "prmtEnvSeparateThou")));
			mask = mask.substring(1,mask.length()).substring(0, mask.length()-2);
			int decZeroes = StringUtils.countMatches(object.getAPIMask(), "0");
			int cantDec = object.getAPIMask().substring(object.getAPIMask().lastIndexOf('.')+1).length();
			mask = ((" mask='"+StringUtil.escapeXML3(mask)+"' decimalZeroes='"+decZeroes+"' cantDecimals='"+String.valueOf(cantDec))+"' ");
		}else if ("N".equals(object.getAttType()) && object.getMask()!=null && !"".equals(object.getMask())){
			mask = StringUtil.calcNumericRegExp(object.getMask(), EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep"), EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep"), "true".equals(EnvParameters.getEnvParameter(envId, "prmtEnvSeparateThou")));
			mask = mask.substring(1,mask.length()).substring(0, mask.length()-2);
			int decZeroes = StringUtils.countMatches(object.getMask(), "0");
			int cantDec = object.getMask().substring(object.getMask().lastIndexOf('.')+1).length();
			mask = ((" mask='"+StringUtil.escapeXML3(mask)+"' decimalZeroes='"+decZeroes+"' cantDecimals='"+String.valueOf(cantDec))+"' ");
		}else if (object.getMask()!=null && !"".equals(object.getMask())){
			mask = (" mask='"+StringUtil.escapeXML3(object.getMask())+"' ");
		}
		return mask;
	}

}
