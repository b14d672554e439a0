package biz.lanrevik.apia.web.bean.execution;

import biz.lanrevik.apia.signature.Document;
import biz.lanrevik.apia.signature.Form;
import biz.lanrevik.apia.signature.IApiaSignature;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentWebDavBean;
import biz.lanrevik.apia.web.bean.monitor.EntitiesBean;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.business.DocumentService;
import com.talvalor.business.SignServices;
import com.talvalor.vo.DocPermissionVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.FrmPropertyVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.UsrSignsVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Bean para funcionalidades de formulario.
 * 
 * Controla la ejecución de eventos asociados al formulario.
 */
public class FormBean extends BasicBean implements EventExecuter, Comparable<FormBean>, IDocumentBean, IDocumentWebDavBean, Serializable {
	
	/** El formulario */
	private FormVo formDefinition;
	
	/** El bean de ejecución al que pertenece el formulario */
	private ExecutionBean executionBean;
	/** Valores de los atributos del formulario, por identificador de atributo */
	HashMap<Integer, FrmFldValueVo> attributes;
	/**
	 * Documents already loaded by id, reused while signing and verifying so the same id is not
	 * fetched again.
	 */
	HashMap<Integer, DocumentVo> documents= new HashMap<Integer, DocumentVo>();
	
	/** Índice de inicio de la página mostrada de cada grilla, por identificador de campo */
	HashMap<Integer, Integer> gridsStartIndex;
	
	private boolean readOnly=false;
	
	/** 
	 * Verifica que los campos requeridos de las grillas no estén vacíos y produce una excepción si lo están.
	 * @throws DogmaException si algún campo requerido de una grilla está vacío.
	 */
	private void checkRequiredFields() throws DogmaException {
		
		//properties del form que omiten la verificación
		if(formDefinition.getFormProperties() != null) {
			// Property 28 or property 3 set to "T" or "true" skips the whole check, so no grid
			// page is repositioned.
			for(FrmPropertyVo prop : formDefinition.getFormProperties()){
				if(prop.getPrpId() == 28) {
					if("T".equals(prop.getFrmPrpStrValue()) || "true".equals(prop.getFrmPrpStrValue())) {
						return;
					}
				} else
				if(prop.getPrpId() == 3) {
					if("T".equals(prop.getFrmPrpStrValue()) || "true".equals(prop.getFrmPrpStrValue())) {
						return;
					}					
				}
			} 
		}
		
		//verifica required fields
		Collection<FrmFieldVo> fields = formDefinition.getFormFields();
		if(fields != null) {			
			for(FrmFieldVo fld :  fields){
				// Only grids (type 14) with child fields are checked. The check runs only when
				// property 55 is set and property 58 is not, and only when the grid has at least
				// one row.
				if(fld.getFldTypId() == 14 && fld.getFormFieldChilds() != null) { //grilla
					if(fld.hasProperty(55, true) && !fld.hasProperty(58, true)) {
						int rowCount = computeRowCount(fld);
						if(rowCount>0) {
							
							for(FrmFieldVo child :  fld.getFormFieldChilds()){								
								if(child.hasProperty(7, true) && child.getAttId() != null) {
									int index = findEmptyValueIndex(child, rowCount);
									if(index != -1) {
										int maxFldByPage = 5; 
										FrmFldPropertyVo pag = fld.getProperty(56);
																				
										if(pag != null && pag.getFrmFldPrpNumValue()!= null) {
											maxFldByPage = pag.getFrmFldPrpNumValue().intValue();
										}
										
										// The empty index is zero-based, so it is turned into a
										// one-based row position before the page is worked out.
										// For example, with 5 rows per page and an empty value at
										// index 11, the position is 12; 12 / 5 = 2, and the
										// remainder 2 adds a page, giving page 3 and a start index
										// of 10. A position of 5 or less stays on page 1, which
										// starts at 0.
										index++;
										
										int page=1;
										if(index> maxFldByPage) {
											page= index / maxFldByPage;
											if((index % maxFldByPage)>0) {
												page++;
											}
										}
																				
										//se posiciona la grilla en la página del valor vacío
										gridsStartIndex.put(fld.getFrmFldId(), ((page -1) * maxFldByPage));
										Collection <String> params= new ArrayList<String>();
										String msg = formDefinition.getFrmTitle() + " - " + child.getLabel();
										params.add(msg);
										// Only the first empty required value is reported. The
										// message parameter is "form title - field label".
										throw new DogmaException("msgReq", params);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/** Busca el primer valor vacío para los fields que son repetibles
	 * @param fld el field del cual se quiere verificar el atributo.
	 * @param rowCount la cantidad de filas de la grilla
	 * @return el primer índice con un valor vacío (-1 si tienen datos los rowCount que vinieron)
	 */
	private int findEmptyValueIndex(FrmFieldVo fld, int rowCount) {
		Integer attId = fld.getAttId();
		// The attribute value for the field's attId must be present in attributes.
		FrmFldValueVo vo = attributes.get(attId);
		if(vo.getValues() != null && vo.getValues().size() > 0){
			int index=0;
			for(Object ob: vo.getValues()) {
				boolean nullValid=true;
				// A null or zero-length value counts as empty only while property 7 for that row
				// allows it; a row without that property counts as empty.
				if(fld.hasProperty(7, index)) {
					nullValid= fld.getPropertyValue(7, index);
				}
				if(		(ob== null || ob.toString().length()==0) &&
						nullValid) {
					return index;
				}
				index++;
			}
			// Rows past the stored values count as empty. With 3 stored values and a row count of
			// 5, the result is 3.
			if(index<rowCount) {
				return index;
			}
			return -1;
		} else {
			// When the attribute has no values, the first row is the empty one.
			return 0;
		}
	}

	// ################################################### GESTIÓN DE FIRMAS #################################################
		
	/**
	 * Devuelve las firmas del formulario actual 
	 * @param request
	 * @return la lista de firmas del formulario
	 */
	public Collection<UsrSignsVo> getFormSignatures(HttpServletRequest request) {
		UserData userData = getUserData(request);	
		
		try {
			
			if(executionBean instanceof ProInstanceBean){
	    		ProInstanceBean objeto = (ProInstanceBean)executionBean;
	    	    if(objeto.getProInstId() != null) {
	    	    	return SignServices.getInstance().getFormSignatures(userData.getEnvironmentId(), objeto.getProInstId(), getFormId(), "P"); 
	    	    }
	        }else if(executionBean instanceof EntitiesBean){

	    		EntitiesBean objeto = (EntitiesBean)executionBean;
	    	    if(objeto.busEntInstVo.getBusEntInstId() != null) {
	    	    	return SignServices.getInstance().getFormSignatures(userData.getEnvironmentId(), objeto.busEntInstVo.getBusEntInstId(), getFormId(), "E"); 
	    	    }
	    	    
			} else {

				// Any execution bean that is neither a ProInstanceBean nor an EntitiesBean is cast
				// here, so it must be an EntInstanceBean.
				EntInstanceBean objeto = (EntInstanceBean)executionBean;
	    	    if(objeto.getBusEntInstId() != null) {
	    	    	return SignServices.getInstance().getFormSignatures(userData.getEnvironmentId(), objeto.getBusEntInstId(), getFormId(), "E"); 
	    	    }
			}
			

		} catch (DogmaException e) {
			addMessage(e);
		}
		
		// An empty list is returned when the instance has no id yet or when the lookup fails;
		// failures are recorded with addMessage.
		return new ArrayList<UsrSignsVo>();
	}


	/** 
	 * Deja el PKCS7 de la firma en la sesión, para descargarlo con la servlet que se suele usar para las bajadas
	 * @param httpServletRequestResponse
	 */
	public void downloadPKCS7(HttpServletRequestResponse httpServletRequestResponse) {
		try {
			byte[] bs = SignServices.getInstance().downloadPKCS7(getUserData(httpServletRequestResponse).getEnvironmentId(), getParameterAsInteger(httpServletRequestResponse, "signId"));
			// The bytes and form name are left in the session under these keys for the download
			// servlet to pick up. On failure the error is only logged, and any earlier session
			// values remain.
			httpServletRequestResponse.getSession().setAttribute("PKCS7", bs);
			httpServletRequestResponse.getSession().setAttribute("PKCS7_FORM_NAME", getFormDefinition().getFrmName());
		} catch (DogmaException e) {
			Log.error(e.getMessage());
		}
	}
	
	/**
	 * Devuelve las firmas del field actual
	 * @param fieldAttId
	 * @param index 
	 * @param langId
	 * @param userData
	 * @return las firmas de los documento del field y del index indicados
	 */
	public Collection<UsrSignsVo> getFieldSignatures(Integer fieldAttId, Integer index, Integer langId, UserData userData) {
		
		try {
					
			FrmFldValueVo fieldVal = attributes.get(fieldAttId);

			DocumentVo document =null;
			//obtiene el documento
			if(langId == null) {
				// Without a language, the stored value is either a loaded DocumentVo or the
				// document id as a String. With a language, the entry at index in that language's
				// translation collection is used.
				Object object = fieldVal.getValue(index.intValue());
				if(object instanceof DocumentVo) {
					document = (DocumentVo)object;
				} else {
					Integer id = Integer.valueOf((String)fieldVal.getValue(index.intValue()));
					document = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), id, userData);					
				}
				
			} else {
				Collection<?> docs = (Collection<?>)fieldVal.getDocumentTranslations().get(langId.intValue());
				
				Object vo = docs.toArray()[index.intValue()];				
				
				document = (DocumentVo)vo;				
			}
				
			if(document.getDocId() != null) {
				// Only process and entity instance beans are handled here; any other execution
				// bean gets the empty list.
				if(executionBean instanceof ProInstanceBean){
		    		ProInstanceBean objeto = (ProInstanceBean)executionBean;
		    	    if(objeto.getProInstId() != null) {
		    					    		
		    	    	return SignServices.getInstance().getDocumentSignatures(userData.getEnvironmentId(), objeto.getProInstId(), document.getDocId(), "P"); 
		    	    }
		         }else if(executionBean instanceof EntInstanceBean){

		    		EntInstanceBean objeto = (EntInstanceBean)executionBean;
		    	    if(objeto.getBusEntInstId() != null) {
		    	    	return SignServices.getInstance().getDocumentSignatures(userData.getEnvironmentId(), objeto.getBusEntInstId(), document.getDocId(), "E"); 		    	    	
		    	    }
		    	    
				}
			}

		} catch (DogmaException e) {
			addMessage(e);
		}
		
		return new ArrayList<UsrSignsVo>();
	}
	
	/**
	 * Verifica la firma de un documento de un field
	 * @param httpServletRequestResponse
	 * @return formulario con el resultado de la verificación
	 */
	@SuppressWarnings("unchecked")
	public AjaxXml verifyFieldSignature(HttpServletRequestResponse httpServletRequestResponse) {
		UserData userData = getUserData(httpServletRequestResponse);
		List<IApiaSignature.VerificationResult> results= null;
		
		try {
			FrmFieldVo fld = getFormFieldById(getParameterAsInteger(httpServletRequestResponse, "fldId"));			
			FrmFldValueVo fieldVal = attributes.get(fld.getAttId());
			int index = getParameterAsInt(httpServletRequestResponse, "index"); 
			Integer langId = getParameterAsInteger(httpServletRequestResponse, "langId"); 
			
			DocumentVo document =null;
			//obtiene el documento
			if(langId == null) {
				Object object = fieldVal.getValue(index);
				if(object instanceof DocumentVo) {
					document = (DocumentVo)object;
				} else {
					Integer id = Integer.valueOf((String)fieldVal.getValue(index));
					//verifica si ya se leyó el documento
					document = documents.get(id);
					if(document==null) {
						document = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), id, userData);
						documents.put(id, document);
					}
				}
			} else {
				
				Object vo1 = ((Collection<?>)fieldVal.getDocumentTranslations().get(langId)).toArray()[index];
				
				if(vo1 instanceof DocumentVo) {
					document = (DocumentVo)vo1;
					// A translated DocumentVo with no name is treated as not yet loaded, and the
					// full document is fetched by its id.
					if(document.getDocName()==null) {
						Integer id= document.getDocId();
						//verifica si ya se leyó el documento
						document=documents.get(id);
						if(document==null) {
							document = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), id,userData);
							documents.put(id, document);
						}
					}
				} else {
					Integer id = Integer.valueOf((String)vo1);
					//verifica si ya se leyó el documento
					document=documents.get(id);
					if(document==null) {
						document = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), id,userData);
						documents.put(id, document);
					}
				}
			}
				    
		    // The document origin passed to verification depends on whether the parent bean is
		    // "P".
		    if("P".equals(getParentBeanDesc())){
		    	results = SignServices.getInstance().verifiySignature(document, Document.DocumentOrigin.PROCESS_ATTRIBUTE, getParameterAsInteger(httpServletRequestResponse, "signId"),userData);
		    }else{
		    	results = SignServices.getInstance().verifiySignature(document, Document.DocumentOrigin.ENTITY_ATTRIBUTE, getParameterAsInteger(httpServletRequestResponse, "signId"),userData);
		    }
		    

		} catch (DogmaException e) {
			addMessage(e);
			// On failure the result still holds SIGNATURE_NOT_VERIFIED, so a response is always
			// built.
			results = new ArrayList<IApiaSignature.VerificationResult>();
			results.add(IApiaSignature.VerificationResult.SIGNATURE_NOT_VERIFIED);
		}
		
		
				
		AjaxText ajaxText = processSignatureVerificationResult(results, userData);
		AjaxXml ajaxXml = new AjaxXml(new AjaxLoad(ajaxText, true));

		return ajaxXml;
	}
	

	/**  
	 * Verifica la firma del formulario actual
	 * @param httpServletRequestResponse
	 * @return formulario con el resultado de la verificación
	 */
	@SuppressWarnings("unchecked")
	public AjaxXml verifySignature(HttpServletRequestResponse httpServletRequestResponse) {
		UserData userData = getUserData(httpServletRequestResponse);
		List<IApiaSignature.VerificationResult> results= null;
		
		try {
			
			Form form = getSignForm(getFormDefinition().getParentBeanDesc(), userData);			    
			
		    
		    results = SignServices.getInstance().verifiySignature(form, getParameterAsInteger(httpServletRequestResponse, "signId"),userData);

		} catch (DogmaException e) {
			addMessage(e);
			results = new ArrayList<IApiaSignature.VerificationResult>();
			results.add(IApiaSignature.VerificationResult.SIGNATURE_NOT_VERIFIED);
		}
		
				
		AjaxText ajaxText = processSignatureVerificationResult(results, userData);
		AjaxXml ajaxXml = new AjaxXml(new AjaxLoad(ajaxText, true));

		return ajaxXml;
	}
	
	// ################################################### GESTIÓN DE DOCUMENTOS #################################################
	
	/**El usuario puede ver el doucmento 
	 * @param docVo
	 * @param user
	 * @return true si el usuario tiene permiso de lectura
	 */
	public boolean canReadDocument(DocumentVo docVo,UserData user){
		// A document open to all with "R" is readable by anyone. Otherwise an "R" permission must
		// match one of the user's pools or the user's login.
		if (docVo != null && docVo.getDocAllowAll() !=null && docVo.getDocAllowAll().equals("R")){
			return true;
		}
		
		if (docVo != null && docVo.getDocPermissions() !=null){
			for (DocPermissionVo dopervoc:docVo.getDocPermissions()){
				if(dopervoc.getDocPerType().equals("R")){
					
					Collection<PoolVo> usrPools;
					try {
						// The pools are fetched again for each matching permission. If the fetch
						// fails, access is denied.
						usrPools = CoreFacade.getInstance().getUserPools(user.getUserId());
					} catch (DogmaException e) {
						e.printStackTrace();
						addMessage(e);
						return false;
					}  
					
					for (PoolVo poolVo: usrPools){
						if (dopervoc.getPoolId()!= null && dopervoc.getPoolId().equals(poolVo.getPoolId())){
							return true;
						}
					}
					if (dopervoc.getUsrLogin()!= null && dopervoc.getUsrLogin().equals(user.getUserId())){
						return true;
					}
					
				}
			}
		}
		
		return false;
		
	}
	
	public boolean canEditDocument(DocumentVo docVo,UserData user){
		
		// The same rule as for reading, but with "M" for both the open-to-all flag and the
		// permission type.
		if (docVo != null && docVo.getDocAllowAll() !=null && docVo.getDocAllowAll().equals("M")){
			return true;
		}
		
		if (docVo != null && docVo.getDocPermissions() !=null){
			for (DocPermissionVo dopervoc:docVo.getDocPermissions()){
				if(dopervoc.getDocPerType().equals("M")){
					
					Collection<PoolVo> usrPools = null;
					try {
						usrPools = CoreFacade.getInstance().getUserPools(user.getUserId());
					} catch (DogmaException e) {
						e.printStackTrace();
						addMessage(e);
						return false;
					}  
					
					for (PoolVo poolVo: usrPools){
						if (dopervoc.getPoolId()!= null && dopervoc.getPoolId().equals(poolVo.getPoolId())){
							return true;
						}
					}
					if (dopervoc.getUsrLogin()!= null && dopervoc.getUsrLogin().equals(user.getUserId())){
						return true;
					}
				}
			}
			
			
		}
		
		return false;
		
	}
	
	public String getDocLock(DocumentVo docVo,UserData user){
		
		// Returns "me" when the current user holds the lock, "true" when another user holds it,
		// and "false" when the document is unlocked. docVo must not be null.
		if (docVo.getDocLock()!= null){
			if (user.getUserId().equals(docVo.getDocLock().getUsrLogin())){
				return "me";
			}
			return "true";
		}else{
			return "false";
		}
	}
	
	/** Marca o desmarca el documento de un campo para ser firmado
	 * @return la respuesta ajax a la activación o desactivación
	 */
	@SuppressWarnings("unchecked")
	public AjaxXml signField(HttpServletRequestResponse httpServletRequestResponse) {
		AjaxXml xml = new AjaxXml();		
		UserData userData = getUserData(httpServletRequestResponse);
			
		DocumentVo docVo = null;
		
		try{
			getParameterAsString(httpServletRequestResponse, "usrPhrase");
			FrmFieldVo fld = getFormFieldById(getParameterAsInteger(httpServletRequestResponse, "fldId"));
			FrmFldValueVo fieldVal = attributes.get(fld.getAttId());
			int index = getParameterAsInt(httpServletRequestResponse, "index"); 
			Integer langId = getParameterAsInteger(httpServletRequestResponse, "langId"); 
			boolean isValid=true;
						
			if(langId == null) {
				if(!(fieldVal.getValue(index) instanceof DocumentVo)){
					Integer id = Integer.valueOf((String)fieldVal.getValue(index));					
					//buscar el docvo en el auxiliar de documentos para firma
					for(DocumentVo doc: fieldVal.getAuxDocsForSign()){
						if(doc != null && doc.getDocId() != null && doc.getDocId().equals(id)){
							docVo = doc;
							break;
						}
					}
					if(docVo==null && documents.containsKey(id)) {
						docVo = documents.get(id);
						// The document is registered in the field's signing list at this index, so
						// later calls find the same instance, whose mark is then toggled.
						fieldVal.putAuxDocument(index, docVo);
					}
					
					if(docVo == null){
						docVo = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), id, userData);
						fieldVal.putAuxDocument(index, docVo);
						documents.put(id, docVo);
					}					
		
				} else {
					docVo = (DocumentVo)fieldVal.getValue(index);
				}
			} else {
				Object vo1 = ((Collection<?>)fieldVal.getDocumentTranslations().get(langId)).toArray()[index];
								
				if(vo1 instanceof DocumentVo) {
					docVo = (DocumentVo)vo1;
					if(docVo.getDocName() == null){	
						DocumentVo docVo1=documents.get(docVo.getDocId());
						if(docVo1!=null) {
							docVo = docVo1;
						}  else {
							docVo = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), docVo.getDocId(),userData);
						}
						// The loaded document replaces the unloaded translation entry.
						fieldVal.addDocumentTranslation(index, langId, docVo, false);
					}
					
					fieldVal.putAuxDocumentTrad(langId, index, docVo);
					
				} else {
					Integer id = Integer.valueOf((String)vo1);
					List<DocumentVo> docList = (List<DocumentVo>)fieldVal.getAuxDocsForSignTrad().get(langId);
					if(docList != null) {
						docVo = (DocumentVo)docList.toArray()[index];
					}
					if(docVo == null){
						docVo = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), id, userData);
						fieldVal.putAuxDocumentTrad(langId, index, docVo);
					}					
				}
			}
			
			// Each call toggles the document's mark to be signed.
			if(docVo.isMarkedToSign()){
				//desmarca
				if(!Parameters.DIGITAL_SIGN_IN_CLIENT){
					// Signing on the server is rejected. The exception is caught below and the
					// reply becomes an empty response.
					throw new UnsupportedOperationException("Firma digital en el servidor no soportada en 3.0");
				}
				FrmFldPropertyVo vo = getFieldProperty(fld, 94);
				// Unmarking is refused while required signatures are checked and property 94 is
				// "true". The reply keeps markedToSign as "true" so the client does not change its
				// state.
				if(mustCheckRequiredSignature() && vo!=null && vo.getValue()!=null && "true".equals(vo.getValue())) {
					AjaxText ajaxText = new AjaxText(LabelManager.getName(userData, "msgCantActFileReqSign"), true);
					ajaxText.setAddClass("modalWarning");
					AjaxXml ajaxXml = new AjaxXml(new AjaxLoad(ajaxText));
					ajaxXml.addProperty("markedToSign", "true");
					return ajaxXml;
				}
				docVo.setMarkedToSign(false);
				AjaxAction ajaxATemp2 = new AjaxAction("ajaxHiddeAll");
				ajaxATemp2.addParam(new AjaxParam("5"));
				xml.addAction(ajaxATemp2);
			} else {
				//marca
				if(!Parameters.DIGITAL_SIGN_IN_CLIENT){
					throw new UnsupportedOperationException("Firma digital en el servidor no soportada en 3.0");
				}
				docVo.setMarkedToSign(true);
				
				if(isEmbedSignature(fld)) {
					fieldVal.setEmbedSignature(true);
				}
				
				
				if(!isValid){
					AjaxText ajaxText = new AjaxText(LabelManager.getName(userData, "msgFormMarkedSign"), true);
					ajaxText.setAddClass("modalWarning");
					xml = new AjaxXml(new AjaxLoad(ajaxText));
				} else {
					AjaxAction ajaxATemp2 = new AjaxAction("ajaxHiddeAll");
					ajaxATemp2.addParam(new AjaxParam("5"));
					xml.addAction(ajaxATemp2);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			processException(httpServletRequestResponse, e);
			xml = new AjaxXml();
		}
		
		
		// The reply always reports the document's final mark, and the execution bean's record of
		// form titles by signed document is kept in step with it. This also happens when an error
		// occurred after the document was found.
		if(docVo != null) {
			if (docVo.isMarkedToSign()){
				xml.addProperty("markedToSign", "true");
				this.executionBean.addFrmTitleByDocSigned(docVo.getDocId(), this.getFormDefinition().getFrmTitle());
			}else{
				xml.addProperty("markedToSign", "false");
				this.executionBean.removeFrmTitleByDocSigned(docVo.getDocId());
			}
		}
		
		return xml;
	}
	
	public String getImageWebTempPath(HttpServletRequestResponse httpServletRequestResponse){
		Integer docId = getParameterAsInt(httpServletRequestResponse, "docId");
		DocumentVo docVo = null;
		if(docId != null) { 
			try {
				//un docId negativo se toma del valor del atributo del formulario
				if(docId <0) {
					Integer attId = getParameterAsInteger(httpServletRequestResponse, "attId");
					Integer index = getParameterAsInteger(httpServletRequestResponse, "index");
					Integer languageId = getParameterAsInteger(httpServletRequestResponse, "langId");				
					FrmFldValueVo value =  attributes.get(attId);
		    		if(languageId == null){
		    			docVo = (DocumentVo)value.getValue(index.intValue());				
		    		} else {
		    			Collection<?> translatedDocs = (Collection<?>)value.getDocumentTranslations().get(languageId.intValue());
		    			Object object = translatedDocs.toArray()[index.intValue()];				
		    			docVo = (DocumentVo)object;		    			
		    		}
				} else{	
					docVo = DocumentService.getInstance().getDocument(getUserData(httpServletRequestResponse).getEnvironmentId(), docId, getUserData(httpServletRequestResponse));					
				}
				
				// Each backslash is doubled, so "a\b" becomes "a\\b".
				return docVo.getWebTmpFilePath(getUserData(httpServletRequestResponse)).replace("\\", "\\\\");
				
			} catch (DogmaException e) {
				addMessage(e);
				e.printStackTrace();
			}
		}
		// An empty string is returned when no docId is given or the lookup fails.
		return "";
	}
		

	
	public FrmFieldVo getSourceForModal(HttpServletRequest request) {
		return getSourceForModal(request.getParameter("attId"), request.getParameter("index"));
	}

	
	public FrmFieldVo getSourceForModal(String attId, String index) {
		Integer att = null;
		// The strings "null" and "undefined" sent by the client count as missing. A missing index
		// defaults to 0.
		if(attId != null && attId.length() > 0 && !"null".equals(attId)) {
			att = Integer.valueOf(attId);
		
		}
		int indexParsed = 0;
		if(index != null && !"null".equals(index) && !"undefined".equals(index)) {
			indexParsed = Integer.parseInt(index);
		}
		
		FrmFieldVo fld = getFormFieldByAttribute(att);
		// The fire index and owner are set on the form's own field object, not on a copy.
		fld.setFireIndex(indexParsed);
		
		fld.setFieldOwner(getParentBeanDesc());
		return fld;
	}

	private boolean requiresSynch(FrmFieldVo fld) {
		// Synchronisation is needed when the field forces it, when its type is 3 or 2, or when its
		// type is 1 and it has property 16.
		return fld.isForceSynch() ||
				3==fld.getFldTypId() || 
				2== fld.getFldTypId() || 
				(1==fld.getFldTypId() && fld.hasProperty(16));
	}

	public boolean isReadonlyForm() {
		return readOnly;
	}

	public void setReadonlyForm(boolean b) {
		this.readOnly=b;
	}
}
