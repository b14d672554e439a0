package biz.lanrevik.apia.web.bean.execution;

import biz.lanrevik.apia.signature.Field;
import biz.lanrevik.apia.signature.FieldValueMap;
import biz.lanrevik.apia.signature.Form;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.DocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentWebDavBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.business.DocumentService;
import com.talvalor.business.SignServices;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.st.util.ApiaTranslator;
import com.st.util.StringUtil;
import com.lorvalio.WebDavInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Holds a form definition with its field values and documents. Builds the XML sent for ajax
 * updates, file reloads and translations, and prepares data for signing.
 */
public class FormBean extends BasicBean implements EventExecuter, Comparable<FormBean>, IDocumentBean, IDocumentWebDavBean, Serializable {
	
	/**
	 * Builds one "<b>" node per field whose value, properties or possible values changed. Every
	 * ajax dirty flag it reads is cleared, so a change reported once is not reported again by a
	 * later call.
	 */
	public Collection<String> getAjaxUpdatedValues( HttpServletRequestResponse req, Integer envId)
	{
		UserData userData = getUserData(req);
		Collection<String> nodes = new ArrayList<String>();
		String type = EnvParameters.getEnvParameter(envId, "prmtEnvFmtNumeric");
		char decimalMark = EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep")!= null ? EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep").charAt(0) : 0 ;
		// An absent or empty thousands separator becomes char 0.
		char thousandSeparator = EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep")!= null  &&  EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep").length()!=0
											? EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep").charAt(0) :0;
		
		for(FrmFieldVo vo : getFormDefinition().getFormFields())
		{
			FrmFldValueVo value = attributes.get(vo.getAttId());
			int startIndex =0;
			if(hasBeenMultiplied())
			{
				startIndex = getMultipliedIndex()-1;
			}
			else if(vo.getFldTypId().intValue() == 14 &&  gridsStartIndex.containsKey(vo.getFrmFldId()))
			{
				startIndex = gridsStartIndex.get(vo.getFrmFldId()).intValue();
				int maxValue = getGridMaxStartIndex(vo);
				// A stored start index past the last page is clamped and written back, so later
				// page calculations see the clamped value.
				if(startIndex > maxValue)
				{
					startIndex = maxValue;
					gridsStartIndex.put(vo.getFrmFldId(), maxValue);
				}
			}
			String translatedFieldsXml = getTranslationsAttribute(vo, startIndex, userData);
			String xml = "<b i=\"" + vo.getFrmFldId() + "\"   " + translatedFieldsXml;
			boolean newXmlNeeded = false;
			
			// Grids get only an r="g" marker and no children. The node is emitted only if a
			// property, a child value or a per-row property was dirty.
			if(14 == vo.getFldTypId().intValue()){
				//Grid
				for(FrmFldPropertyVo property: vo.getFormFieldsProperties()){
					if(property.isAjaxDirty()){
						property.setAjaxDirty(false);
						newXmlNeeded = true;
					}
				}
				
				for(FrmFieldVo fw : vo.getFormFieldChilds()){
					FrmFldValueVo v = attributes.get(fw.getAttId());
					if(v != null && v.isAjaxDirty()){
						v.unsetAjaxDirty();
						newXmlNeeded = true;
					}
					if(v != null && v.isPossibleValueAjaxDirty()){
						v.unsetPossibleValueAjaxDirty();
						newXmlNeeded = true;
					}
					
					for(FrmFldPropertyVo property: fw.getFormFieldsProperties()){
						if(property.isAjaxDirty()){
							property.setAjaxDirty(false);
							newXmlNeeded = true;
						}
					}
					
					HashMap<Integer, Collection<FrmFldPropertyVo>> map = fw.getPropertiesByIndex();
					if(map.size() > 0){
						Iterator it = map.entrySet().iterator();
						while (it.hasNext())
						{
							Map.Entry pairs = (Map.Entry)it.next();
							Collection<FrmFldPropertyVo> collProps = (Collection<FrmFldPropertyVo>) pairs.getValue();
							for (FrmFldPropertyVo property: collProps){
								if(property.isAjaxDirty()){
									property.setAjaxDirty(false);
									newXmlNeeded = true;
								}
							}
						}
					}
				
				}
				if(newXmlNeeded){
					xml+=" r=\"g\">";
				}
			}else{
				if((null == value) && ((9 == vo.getFldTypId().intValue()) || (17 == vo.getFldTypId().intValue())) ){
					for(FrmFldPropertyVo property: vo.getFormFieldsProperties()){
						if(property.isAjaxDirty()){
							property.setAjaxDirty(false);
							newXmlNeeded = true;
						}
					}
					
					if(newXmlNeeded){
						xml+=" r=\"f\">";
						xml+= buildFieldXml( req, vo, false, 0,hasBeenMultiplied()?getMultipliedIndex()-1:0,
								false, userData );
						
					}

				}
				if(value != null && value.isAjaxDirty() )	{
					//rescribir el value completo solo si no es documento o link
					if((9 == vo.getFldTypId().intValue()) || (17 == vo.getFldTypId().intValue()) ){
						xml+=" r=\"f\">";
						xml+= buildFieldXml( req, vo, false, hasBeenMultiplied()?getMultipliedIndex()-1:0,0, false, userData );
					}
					else{
						xml+= ">";
						String valStr="<c>";
						if(value.getValues() != null){
							for(Object val : (Collection)value.getValues()){
								valStr+="<d ";
								if(val == null){
									valStr+="v=\"\" />";
								}else{
									if(val instanceof Date){
										// Dates are sent as epoch milliseconds.
										valStr+="v=\"" + ((Date)val).getTime() + "\" />";
									}else if(val instanceof Double){
										// Doubles are formatted with the environment's numeric
										// format and separators. A missing separator parameter is
										// passed as char 0.
										valStr+="v=\"" + ApiaTranslator.getDouble((Double)val, type, decimalMark, thousandSeparator) + "\" />";
									}else{
										valStr+="v=\"" + StringUtil.escapeXML2(val.toString()) +"\" />";
									}
								}
							}
						}
						xml+=valStr;
						xml+="</c>";
					}
					newXmlNeeded = true;
					value.unsetAjaxDirty();
				}else if (value != null && ( (9 == vo.getFldTypId().intValue()) || (17 == vo.getFldTypId().intValue())) )	{
					for(FrmFldPropertyVo property: vo.getFormFieldsProperties())
					{
						if(property.isAjaxDirty())
						{
							property.setAjaxDirty(false);
							newXmlNeeded = true;
						}
					}
				
					// In a non-edition form, a type 9 or 17 field is rebuilt even when no property
					// is dirty, and its possible-value flag is cleared.
					if(!newXmlNeeded && !isEditionForm())
					{
						value.isPossibleValueAjaxDirty();
						newXmlNeeded = true;
						value.unsetPossibleValueAjaxDirty();
					}
					
					if(newXmlNeeded)
					{
						xml+=" r=\"f\">";
						xml+= buildFieldXml( req, vo, false, 0,hasBeenMultiplied()?getMultipliedIndex()-1:0,
								false, userData );
						
					}
					
				} else {//agregar empty
				// Closes the opening tag with an empty value marker so property and possible-value
				// children can follow. The node is still dropped unless something below sets
				// newXmlNeeded.
				xml += "><c k=\"t\"/>";
				}
				
				if(9 != vo.getFldTypId().intValue() && 17 != vo.getFldTypId().intValue())
				{
					String tempXml = "<e>";
					Collection<FrmFldPropertyVo> propertiesVo;
					
					// Edition forms read the properties of the current row, since multipliedIndex
					// is 1-based. Other forms use row 0, or the field-level properties when row 0
					// has none.
					if(isEditionForm() && vo.getPropertiesByIndex().containsKey(multipliedIndex-1))
					{
						propertiesVo = (Collection<FrmFldPropertyVo>) vo.getPropertiesByIndex().get(multipliedIndex-1);

					}else
					{
						propertiesVo = (Collection<FrmFldPropertyVo>) vo.getPropertiesByIndex().get(0);
						if(propertiesVo == null || propertiesVo.size()==0)
						{
							propertiesVo = vo.getFormFieldsProperties();
						}
					}

					for(FrmFldPropertyVo property: propertiesVo)
					{
						if(property.isAjaxDirty())
						{
							String propertiesStr="<f ";
							propertiesStr+="i=\"" + getPropertyKey(property.getPrpId().intValue()) +"\" ";
							propertiesStr+="v=\"" + StringUtil.escapeXML2(property.getValue()) +"\"";
							propertiesStr+="/>";
							newXmlNeeded = true;
							tempXml += propertiesStr;
							property.setAjaxDirty(false);
						}
					}
					xml+= tempXml+"</e>";
				}

				if((10 == vo.getFldTypId().intValue() || 2 == vo.getFldTypId().intValue() || 4 == vo.getFldTypId().intValue()) && value != null && value.isPossibleValueAjaxDirty()  )
				{
					String posxml="<g>";
					// Possible values are looked up for the value's own index, then under
					// Integer.MAX_VALUE, then as the default set. If all are null, an empty "<g>"
					// list is still sent.
					Collection<CmbDataVo> values = value.getPossibleValues(value.getIndex());
					if(values == null)
					{
						values = value.getPossibleValues(Integer.MAX_VALUE);
						if(values ==  null){
							values = value.getPossibleValues();
						}
					}
					
					if(values != null )
					{
						for(CmbDataVo cmb : values)
						{
							posxml +="<h v=\"" + StringUtil.escapeXML2(String.valueOf(cmb.getValue())) + "\" ";
							posxml +="t=\"" + StringUtil.escapeXML2(cmb.getText())+ "\" ";
							posxml += "/>";
						}
					}
					xml+=posxml+"</g>";
					newXmlNeeded = true;
					value.unsetPossibleValueAjaxDirty();
				}
			}	
			
			
			
			if(newXmlNeeded)
			{
				
				// Only fields with at least one change are sent; otherwise the built string is
				// discarded.
				xml +="</b>";
				nodes.add(xml);
			}
		}
		return nodes;
	}
	
	//Particular Unicamente para los archivos
	public String getFileXmlAjaxReload(HttpServletRequestResponse req)
	{
		// Rebuilds the one field whose attribute id matches the request's "attId". In a multiplied
		// form the current row is used.
		int attId = getParameterAsInt(req, "attId");
		String ret = "";
		int index =0;
		if(hasBeenMultiplied())
		{
			index = getMultipliedIndex()-1;
		}
		for (FrmFieldVo vo: getFormDefinition().getFormFields())
		{
			if(vo.getAttId()!= null && vo.getAttId().equals(attId)){
				ret = buildFieldXml(req, vo, false, 0, index, false, getUserData(req));
				break;
			}
		}
		// If no field matches, the result element is empty.
		return "<?xml version=\"1.0\" encoding=\"iso-8859-1\"?><result success=\"ok\">" + ret + "</" + "result" +  ">";
	}
	
	
	
	private FormVo formDefinition;
	/**
	 * 1-based; callers subtract 1 to get the row.
	 */
	private int multipliedIndex = 0;

	/**
	 * Field values keyed by attribute id; a field may have no entry.
	 */
	HashMap<Integer, FrmFldValueVo> attributes;
	/*
	 * key: id del documento
	 * value: documento
	 */
	HashMap<Integer, DocumentVo> documents = new HashMap<Integer, DocumentVo>();
	private DocumentBean documentBean = null;

	
	/**
	 * For each grid, keyed by form field id, the index of the first row shown.
	 */
	HashMap<Integer,Integer> gridsStartIndex;
	
	public void clearDocuments()
	{
		// Replaces the map rather than clearing it, so a map returned earlier by getDocuments
		// keeps its entries.
		documents = new HashMap<Integer, DocumentVo>();
	}
	
	public HashMap<Integer, DocumentVo> getDocuments()
	{
		return documents;
	}
	
	public HashMap<Integer, Integer> getGridsStartIndex()
	{
		return gridsStartIndex;
	}

	
	/**
	 * Returns the 1-based page holding the stored start index: start 20 with page size 10 gives
	 * page 3. Requires a stored start index for the field and a positive page size in property 56;
	 * with a size of 0 the division throws ArithmeticException.
	 */
	public int getGridPage(FrmFieldVo field)
	{
		int pageSize = 0; 
		FrmFldPropertyVo sizeProperty =  getFieldProperty(field, 56);
		
		if(sizeProperty  != null){
			try{
				pageSize = Integer.parseInt(sizeProperty.getValue());
			} catch (NumberFormatException e){}
		}
		
		int rowCount = computeRowCount(field);
			
	
		int lastPageCount = 1;
		if (pageSize > 0)
		{
			lastPageCount = rowCount / pageSize;
			if (rowCount % pageSize > 0 || lastPageCount == 0)
				lastPageCount++;
		}
		int startIndex = gridsStartIndex.get(field.getFrmFldId()).intValue();
		return startIndex / pageSize + 1;
	}
	
	/**
	 * Start index of the last page, rounded down to a multiple of the page size: 25 rows with size
	 * 10 give 20. A missing, non-numeric or non-positive page size gives 0.
	 */
	public int getGridMaxStartIndex(FrmFieldVo field){
		
		int pageSize = 0; 
		FrmFldPropertyVo sizeProperty =  getFieldProperty(field, 56);
		
		if(sizeProperty  != null){
			try{
				pageSize = Integer.parseInt(sizeProperty.getValue());
			} catch (NumberFormatException e){}
		}
		
		int rowCount = computeRowCount(field);
		int maxStartIndex;
		
		if (pageSize > 0)
		{
			maxStartIndex = rowCount - rowCount % pageSize;
		}
		else
		{
			maxStartIndex = 0;
		}
		return maxStartIndex;
	}
		
	/**
	 * Returns the field's translations for the requested language. Without "index" the whole list
	 * is returned; with it, the entry at that index, or "" past the end.
	 */
	public AjaxXml getFieldTranslations(HttpServletRequestResponse req){
		AjaxXml ajaxRequest = new AjaxXml();

		try{
			FrmFieldVo field = getFormFieldById(getParameterAsInteger(req, "fldId"));
			
			FrmFldValueVo value = attributes.get(field.getAttId());
			Integer index = getParameterAsInteger(req, "index");
			int langId = getParameterAsInt(req, "langId");
			// A field without a value gets an empty one stored in attributes, so later lookups
			// find it.
			if(value == null) {
				
				value = new FrmFldValueVo();
				
				if (field != null)
				{
					value.setAttLabel(field.getLabel());
					value.setAttMask (field.getMask());
					value.setAttType (field.getAttType());
					value.setAttName(field.getAttName());
				}
				
				value.setAttTransient(getBooleanProperty(field,33));
				value.setAttId(field.getAttId());
				value.setValues(new ArrayList<Object>());
				attributes.put(field.getAttId(),value);
			}
			if(value.getTranslations() != null && value.getTranslations().get(langId) != null){
				Collection values = (Collection) value.getTranslations().get(langId);
				if(index != null){
					Xml valuesXml = new Xml("value");
					Object[] valuesForIndex = values.toArray(); 
					if(valuesForIndex.length > index){
						valuesXml.addChild(valuesForIndex[index]);
					}else{
						valuesXml.addChild("");
					}
					ajaxRequest.addChild("values", valuesXml);
				}else {
					Xml valuesXml = new Xml("value");
					valuesXml.addChild(values);
					ajaxRequest.addChild("values", valuesXml);
				}
					
			}else{
				Xml valuesXml = new Xml("value");
				valuesXml.addChild("");
				ajaxRequest.addChild("values", valuesXml);
			}
			
			ajaxRequest.addProperty("success", "true");
		}catch (Exception e) {
			e.printStackTrace();
			processException(req, e);
			// On failure the response is replaced by an empty one without the success property.
			ajaxRequest = new AjaxXml();
		}

		return ajaxRequest;
	}

	@Override
	public BaseXml updateWebDavDocument(HttpServletRequestResponse req) {
		return documentBean.updateWebDavDocument(req);
	}
	
	@Override
	public BaseXml isWebDavDocumentLocked(HttpServletRequestResponse req) {
		return documentBean.isWebDavDocumentLocked(req);
	}
	
	/**
	 * Only documents already held in documents are updated. The attribute value then takes the
	 * document at index and is marked dirty and as a document.
	 */
	@Override
	public void updateDocumentWebDavTmpPath(Integer docId, Integer attId,Integer index, String tmpPath) {
		DocumentVo documentVo = documents.get(docId);
		
		if (documentVo != null){
			documentVo.setWebDavTmpFilePath(tmpPath); 
			if(attId != null)
			{
				FrmFldValueVo value = attributes.get(attId);
				if(value != null){
					value.addValue(documentVo, index);
					value.setDirty(true);
					value.setDocument(true);
					
				}
			}
		}
	}

	/*
	 * Segun la session del usuario construye una Collection con los documentos bloqueados.
	 */
	public Collection<DocumentVo> getWebDavDocumentsLocked(HttpServletRequestResponse req) {
		
		// Lock state is checked per document against this user's session id.
		UserData userData = getUserData(req);
		String userSession = userData.getSessionId();
		Collection<DocumentVo> documentsLocked = new ArrayList<DocumentVo>();
		for (Integer docId : documents.keySet()){
			if (WebDavInfo.isWebDavDocumentLocked(userSession, docId)){
				documentsLocked.add(documents.get(docId));
			}
		}
			
		return documentsLocked;
	}

	
	/**
	 * For languages 1 and 3 with a non-empty translation at index, this builds " trad='{1: true ,
	 * 3: true}'". Languages whose list is shorter than index are skipped. Returns "" when the
	 * field has no value or no translations.
	 */
	private String getTranslationsAttribute(FrmFieldVo field, int index, UserData userData){
		StringBuilder str = new StringBuilder();
		FrmFldValueVo value = attributes.get(field.getAttId());
		boolean firstTime = true;
		if (value != null )
		{
			HashMap <Integer, Collection> translations =  value.getTranslations();
			if (translations != null){
				str.append(" trad='{");
				for (Integer lang: translations.keySet())
				{

					Collection attrtranslations =  translations.get(lang);
					if(attrtranslations != null && attrtranslations.size() > index){
						Object[] array = attrtranslations.toArray();
						String val =  (String) array[index]; 
						if (val != null  && ! "".equals(val))
						{
							if(!firstTime){
								str.append(" , ");
							}
							//solo se indica que el idioma tiene traduccion
							str.append(lang.toString() +": true");
							firstTime = false;
						}
					}
					
				}
				str.append("}'");
			}
			
		}
	
		return str.toString();
	}
	
	/**
	 * Builds the signing form from the form's attribute ids. Document fields carry temporary file
	 * paths and other fields their raw values. Fields without a value become empty non-document
	 * fields.
	 */
	public Form getSignForm(String token, UserData userData) throws DogmaException{
		
		FieldValueMap fieldValueMap = new FieldValueMap();
		Collection<Integer> fieldIds = EntityFormService.getInstance().getFormAttributeIds(formDefinition.getEnvId(), getFormId());
		if (fieldIds != null){
			for (Integer attrId: fieldIds){
				fieldValueMap.put(attrId, attributes.get(attrId));
			}
		}
		
		Collection<Field> fields = new ArrayList<Field>();
		if (fieldValueMap != null){
			for (Integer attrId: (Set<Integer>) fieldValueMap.keySet()){
				FrmFldValueVo fldValueVo = attributes.get(attrId);
				Field field = null;
				if (fldValueVo != null){
					Collection values = fldValueVo.getValues();
					if (values != null && values.size() > 0){
						
						// Si contiene al menos un documento, por ahora se asume que todos son adjuntos, sino estarian vacios.
						if (fldValueVo.isDocument()){
							Collection<String> paths = new ArrayList<String>();
							
							for(Object v: values){
								if(v == null){
									continue;
								}
								DocumentVo docVo;
								
								if (v instanceof DocumentVo){
									docVo = (DocumentVo) v;
								}else{
									// A value that is not a DocumentVo is taken as a document id
									// string and loaded.
									docVo = DocumentService.getInstance().loadDocument(userData.getEnvironmentId(), Integer.valueOf((String) v),userData);
								}
								
								String tmpPath = docVo.getTmpFilePath();
								// Documents without a temporary file are reloaded to obtain one.
								if(tmpPath == null || tmpPath.length() == 0){
									docVo =DocumentService.getInstance().loadDocument(docVo.getEnvId(), docVo.getDocId(), userData);
									tmpPath = docVo.getTmpFilePath();	
								}
								paths.add(tmpPath);
							}
							field = new Field(attrId, true, paths);
						}else{
							field = new Field(attrId, false, values);
						}
						
						fields.add(field);
					}else{
						field = new Field(attrId, fldValueVo.isDocument(), new ArrayList());
						fields.add(field);
					}
				}else {
					field = new Field(attrId, false, new ArrayList());
					fields.add(field);
				}
			}
		}
		
		
		return new Form(formDefinition.getFrmId(), token, fields);
	}
	
	public HashMap<String, String> getDataToSignForm(String token, UserData userData) throws DogmaException{
	
		Form form = getSignForm(token, userData);
		
		return SignServices.getInstance().getDataToSignForm(form);
	}
	
	/**
	 * Looks for the document with id key among document values, then among document translations.
	 * The first match gets the signed file and true is returned; false if none matches.
	 */
	public boolean updateDocumentForSignature(Integer key, String pathFileSigned){
		
		if (attributes != null){
			Collection<FrmFldValueVo> fldValues = attributes.values();
			if (fldValues != null){
				for (FrmFldValueVo fldValue: fldValues){
					if (fldValue.isDocument()){
						Collection values = fldValue.getValues();//obtengo los archivos de este campo
						if (values != null){
							for (int index=0 ; index < values.size(); index++){
								Object obj = fldValue.getValue(index);
								if (obj != null){
									DocumentVo doc = null;
									if (obj instanceof DocumentVo){
										doc = (DocumentVo) obj;
									}else if (obj instanceof String){
										// String entries are resolved through documents and
										// replaced in the value by the DocumentVo.
										doc = documents.get(Integer.valueOf((String) obj));
										if (doc != null){
											fldValue.addValue(doc, index);
										}
									}
									
									if (doc != null && doc.getDocId().equals(key)){
										// A negative id updates only the file path and size. A
										// non-negative id also marks a new version and sets the
										// value dirty.
										if (key < 0){
											doc.setTmpFilePath(pathFileSigned);
											doc.setDocSize(new File(pathFileSigned).length());
										}else {
											doc.setDocPath("PATH");
											doc.setTmpFilePath(pathFileSigned);
											doc.setDocSize(new File(pathFileSigned).length());
											doc.setRegDate(new Date());
											doc.setNewVersion(true);
											fldValue.setDirty(true);
										}
										
										return true;
									}
								}
							}
						}
						
						HashMap<Integer, Collection<DocumentVo>> translations = fldValue.getDocumentTranslations();
						if(translations != null){
							Collection<Collection<DocumentVo>> lstTransDoc = translations.values();
							if(lstTransDoc != null){
								for (Collection<DocumentVo> lstDoc : lstTransDoc){
									if (lstDoc != null){
										Iterator<DocumentVo> itDoc = lstDoc.iterator();
										while (itDoc.hasNext()){
											DocumentVo doc = itDoc.next();
											if (doc != null && doc.getDocId().equals(key)){
												if (key < 0){
													doc.setTmpFilePath(pathFileSigned);
													doc.setDocSize(new File(pathFileSigned).length());
												}else {
													doc.setDocPath("PATH");
													doc.setTmpFilePath(pathFileSigned);
													doc.setDocSize(new File(pathFileSigned).length());
													doc.setRegDate(new Date());
													doc.setNewVersion(true);
													fldValue.setDirty(true);
													fldValue.setTransDirty(true);
													doc.setTransDirty(true);
												}
												
												return true;
											
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return false;
	}
	
}
