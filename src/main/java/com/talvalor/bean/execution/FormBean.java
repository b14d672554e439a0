package com.talvalor.bean.execution;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.bean.execution.formHelpers.HTMLForm;
import com.talvalor.bean.execution.formHelpers.HTMLTag;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.st.util.ApiaTranslator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.st.util.StringUtil;
import com.st.util.log.Log;
import javax.servlet.http.HttpServletRequest;
import com.tortezo.core.CoreFacade;
import com.talvalor.bean.execution.formHelpers.HTMLTitle;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.custom.EvtBusClassVo;
import com.st.util.translator.TranslationManager;
import java.util.Collections;
import java.util.Comparator;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.FrmPropertyVo;
import java.util.Arrays;
import com.talvalor.Parameters;
import com.talvalor.bean.execution.formHelpers.HTMLGrid;
import com.talvalor.business.DocumentService;
import com.talvalor.business.SignServices;
import com.talvalor.vo.UsrSignsVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryRowShowVo;
import java.util.Date;
import com.talvalor.DogmaConstants;
import com.talvalor.util.DogmaUtil;
import com.talvalor.util.FileUpload;
import com.talvalor.util.UploadDataX;
import com.talvalor.vo.BusEntInstAttributeVo;
import com.talvalor.vo.DocPermissionVo;
import com.talvalor.vo.ProInstAttributeVo;
import com.talvalor.vo.gen.BasicVo;
import java.util.Map;
import com.talvalor.bean.query.MonitorProcessesBean;
import com.talvalor.vo.DocVersionVo;
import com.talvalor.vo.IFldType;
import com.talvalor.vo.IProperty;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;


public class FormBean extends DogmaAbstractBean implements EventExecuter,
		Comparable<FormBean> {
	
	public boolean processed = false;
		
	private UserData userData;
	private Integer envId;

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}
	
	@Override
	public int compareTo(FormBean other) {
		// Forms sort by their definition's frmOrder, so both beans need a form definition with a
		// non-null order.
		return this.getFormDef().getFrmOrder().compareTo(other.getFormDef().getFrmOrder());
	}
	
	private HTMLForm htmlForm;
	
	/** Entity used by this Bean to store the form being used.	 */
	private Integer formId;
	private FormVo formDef;
	private DogmaAbstractBean parentBean;	
	/**
	 * This HashMap contains all the field values for the form.
	 * Every value is associated to a FrmFldValueVo instance containing the field,
	 * it's name and value.
	 */
	private HashMap fieldValues;
	/**
	 * Says if the form is Closed (readonly)
	 */
	private boolean closed = false;
	private Collection <String> inputNames = new ArrayList<String>();
	private Collection <String> inputIds = new ArrayList<String>();
	
	private boolean formFlag = false;

	/**
	 * The document assigned to this form(If any.)
	 */
	private DocumentVo document;
	private HashMap documentMaps = new HashMap();
	private boolean closed2 = false;
	public boolean formExecuted = false;
	
	public boolean inModal = false;
	
	private int count = 0;
		
	/**
	 * Flags used to detect if onEvents were called.
	 */
	public boolean hasOnload = false;
	public boolean hasOnReload = false;
	public boolean hasOnSubmit = false;
	public boolean hasOnBeforePrint = false;
	public boolean hasOnAfterPrint = false;
	
	public boolean firstLoad = true;		
	
	private boolean populateGrid = false;
	
	/**
	 * Current row index used when the form is multiplied.
	 */
	private int gridIndex = 0;
	
	private boolean multiplied = false;
	public Integer populatePagedGrid = null;
	private boolean forPrint = false;;
		
	private boolean fromMonitor = false;
	
	public static final String FORM_REQ_NAME="frm";	
	
	private HTMLTag[][] tagGrid;
	private boolean tagsLoaded = false;
	private boolean refreshed = false;
	private boolean validated = false;
	private boolean submitted = false;
	private boolean printed = false;
	private HashMap extraValues = new HashMap();
	HashMap gridPages = new HashMap();
	private byte[] rawData;
	private int lastIndex = -1;
		
	/**
	 * Loads the complete form definition for the parent bean's environment and builds the bean
	 * from it.
	 */
	public FormBean(final DogmaAbstractBean parentBean,
			final Integer formId, HashMap fieldValues, boolean readonly, UserData userData)
		throws DogmaException {
		this.setEnvironmentId(userData.getEnvironmentId());
		// The definition is fetched with the parent's environment id, not the one taken from
		// userData above.
		this.createFormBean(parentBean, EntityFormService.getInstance().getCompleteForm2(parentBean.getEnvironmentId(), formId), fieldValues, readonly, userData);
	}
	
	public FormBean(final DogmaAbstractBean parentBean,
			final FormVo form, HashMap fieldValues, boolean readonly, UserData userData)
		throws DogmaException {
		this.setEnvironmentId(userData.getEnvironmentId());		
		this.createFormBean(parentBean, form, fieldValues, readonly, userData);
	}
	
	public FormBean(final DogmaAbstractBean parentBean,
			final FormVo form, HashMap fieldValues, boolean readonly, UserData userData, boolean populateGrid)
		throws DogmaException {
		this.setEnvironmentId(userData.getEnvironmentId());
		this.setPopulateGrid(populateGrid);
		this.createFormBean(parentBean, form, fieldValues, readonly, userData);
	}
	
	/**
	 * Shared setup for all constructors. The given FormVo is marked read-only in place and is
	 * linked back to this bean at the end.
	 */
	public void createFormBean(final DogmaAbstractBean parentBean,
			final FormVo form, HashMap fieldValues, boolean readonly, UserData userData)
		throws DogmaException {	
		
		this.parentBean = parentBean;
		// The environment id comes from the parent bean and replaces any value set earlier from
		// userData.
		this.envId = this.parentBean.getEnvironmentId();
		this.formId = form.getFrmId();
		this.closed = readonly;
		this.formDef = form;
		this.formDef.setReadOnly(readonly);
		if (fieldValues != null) {
			// The caller's map is kept as it is, so transient entries added below also appear in
			// the caller's map.
			this.fieldValues = fieldValues;
		} else {
			this.fieldValues = new HashMap();
		}		
		this.userData = userData;
		
		/**
		 * Add the transient values.
		 */
		this.addTransientFieldValues(this.fieldValues, this.formDef);
		
		if (formDef != null && formDef.getFrmId() != null) {
			htmlForm = new HTMLForm(this);
			htmlForm.init();
		}
		form.setFormBean(this);
	}

	private void addDocumentValue(FrmFldValueVo value, DocumentVo document)
    {
    	if (!this.hasBeenMultiplied()) {
    		value.addValue(document);
        } else {
        	// In a multiplied form the value goes at position gridIndex-1; for example, gridIndex
        	// 3 writes position 2.
        	value.addValue(document, gridIndex-1);
        }
    	value.setDirty(true);
    }
	
	private void addDocumentValueAt(FrmFldValueVo value, int line, DocumentVo document)
    {
    	value.addValue(document, line);
    	value.setDirty(true);
    	value.setDocument(true);
    }
	
	/**
	 * Makes sure every transient field (property 33) has a value entry.
	 */
	private void addTransientFieldValues(HashMap fvs,
			FormVo formDef) {
		Collection fields = formDef.getFormFields();
		if (fields != null) {
			Iterator iFds = fields.iterator();
			while (iFds.hasNext()) {
				FrmFieldVo field = (FrmFieldVo) iFds.next();
				if (field.getAttId() != null) {
					Collection properties = field.getFormFieldsProperties();
					if (properties != null) {
						Iterator iProps = properties.iterator();
						while (iProps.hasNext()) {
							FrmFldPropertyVo prop = (FrmFldPropertyVo) iProps.next();
							// A repeated property 33 on the same field finds the entry made the
							// first time, so no duplicate is created.
							if (prop.getPrpId().intValue() == IProperty.PROPERTY_TRANSIENT) {
								/**
								 * We are a transient attribute.
								 * Let's check if we have values. If not, create a new
								 * one.
								 */
								FrmFldValueVo value = (FrmFldValueVo) fvs.get(field.getAttId());
								if (value == null) {
									value = new FrmFldValueVo();
									FrmFieldVo f = this.getFormFieldByAttribute(field.getAttId());
									if (f != null) {
										value.setAttLabel(f.getLabel());
										value.setAttMask(f.getMask());
										value.setAttType(f.getAttType());
										value.setAttName(f.getAttName());
									}
							    	value.setAttId(field.getAttId());
									value.setValues(new ArrayList());
									fieldValues.put(field.getAttId(), value);
								}
								value.setAttTransient(true);
							}
						}
					}
				} else {
					/**
					 * This can be a block. We must check the childs.
					 */
					if (field.getFormFieldChilds() != null &&
							field.getFormFieldChilds().size() > 0) {
						Collection chalds = field.getFormFieldChilds();
						if (chalds != null) {
							Iterator childIterator = chalds.iterator();
							while (childIterator.hasNext()) {
								FrmFieldVo childField = (FrmFieldVo) childIterator.next();
								Collection properties = childField.getFormFieldsProperties();
								if (properties != null) {
									Iterator iProps = properties.iterator();
									while (iProps.hasNext()) {
										FrmFldPropertyVo prop = (FrmFldPropertyVo) iProps.next();
										if (prop.getPrpId().intValue() == IProperty.PROPERTY_TRANSIENT) {
											/**
											 * We are a transient attribute.
											 * Let's check if we have values. If not, create a new
											 * one.
											 */
											FrmFldValueVo value = (FrmFldValueVo) fvs.get(childField.getAttId());
											if (value == null) {
												value = new FrmFldValueVo();
												FrmFieldVo f = this.getFormFieldByAttribute(childField.getAttId());
												if (f != null) {
													value.setAttLabel(f.getLabel());
													value.setAttMask(f.getMask());
													value.setAttType(f.getAttType());
													value.setAttName(f.getAttName());
												}
										    	value.setAttId(childField.getAttId());
												value.setValues(new ArrayList());
												fieldValues.put(childField.getAttId(), value);
											}
											value.setAttTransient(true);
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

	/**
	 * Parses v by type code ("N", "S", "D") and stores it at gridIndex-1 when multiplied. Unknown
	 * types add nothing, but the value is still marked dirty.
	 */
	private void addFieldValue(FrmFldValueVo value, String type, String v, boolean addEmpty)
    {
		if (this.hasBeenMultiplied()) {
			// Also records the current row on the value itself, while the stored position uses
			// gridIndex-1.
			value.setIndex(this.gridIndex);
		}
    	if ("N".equals(type)) {
    		if (v != null && v.length() > 0) {
    			char groupSeparator = 0;
    			char decimalSeparator = 0;
    			String mask = EnvParameters.getEnvParameter(envId, "prmtEnvFmtNumeric");
    			if (value.getAttMask() != null && value.getAttMask().length() != 0) {
    				// A field's own mask overrides the environment's numeric mask.
    				mask = value.getAttMask();
    			}
    			if (EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep") != null) {
        			decimalSeparator = EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep").charAt(0);
    			} 
    			if (EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep") != null && EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep").length() != 0) {
    				// With no thousands separator configured, the group separator stays at char 0.
    				groupSeparator = EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep").charAt(0);
    			}
	        	if (!this.hasBeenMultiplied()) {
	        		value.addValue(ApiaTranslator.strToDouble(v, mask, decimalSeparator, groupSeparator));
	            } else {
	            	value.addValue(ApiaTranslator.strToDouble(v, mask, decimalSeparator, groupSeparator), gridIndex-1);
	            }
    		} else if (v != null && v.length() == 0) {
	        	if (!this.hasBeenMultiplied()) {
	        		value.addValue(null);
	            } else {
	            	value.addValue(null, gridIndex-1);
	            }
    		}
        }
    	if ("S".equals(type)) {
        	if (!this.hasBeenMultiplied()) {
        		// Non-empty text is stored as given, and empty text only when addEmpty is set.
        		// Null or empty text stores null.
        		if (v != null && v.length() > 0 || (v != null && addEmpty)) {
        			value.addValue(v);
        		} else {
        			value.addValue(null);
        		}
            } else {
            	if (v != null && v.length() > 0 || (v != null && addEmpty)) {
        			value.addValue(v, gridIndex-1);
        		} else {
        			value.addValue(null, gridIndex-1);
        		}
            }
        }
    	if ("D".equals(type)) {
	    	String mask = EnvParameters.getEnvParameter(envId, "prmtEnvFmtDate");
	    	if (!this.hasBeenMultiplied()) {
	    		// A date is always stored, parsed with the environment date mask, even when v is
	    		// null.
	    		value.addValue(ApiaTranslator.strToDate(v, mask));
	        } else {
	        	value.addValue(ApiaTranslator.strToDate(v, mask), gridIndex-1);
	        }
    	}
    	value.setDirty(true);
    }
	
	/**
	 * Collects the names and ids of all form inputs into the bean's input lists.
	 */
	public void reloadFormInputs() {
		Collection fields = formDef.getFormFields();
		if (fields != null) {
			inputNames = new ArrayList<String>();
			inputIds = new ArrayList<String>();
			HTMLTag field = null;
			Iterator iFields = fields.iterator();
			FrmFieldVo auxFidld = null;
			while (iFields.hasNext()) {
				auxFidld = (FrmFieldVo) iFields.next();
				field = this.createHtmlTag(auxFidld);
				if (!isFormReadonly()) {
					inputNames.add(field.getInputName());
					inputIds.add(field.getInputId());
					Collection childFields = field.getChildFields();
					if (childFields!=null) {
						Iterator cFieldsIt = null;
						HTMLTag childField = null;
						cFieldsIt = childFields.iterator();
						while (cFieldsIt.hasNext()){
							childField = (HTMLTag) cFieldsIt.next();
							inputNames.add(childField.getInputName());
							// One id is added for each name, so the two lists stay the same size.
							inputIds.add(childField.getInputId());
						}
					}										
				}			
			}
		}
	}

	/**
	 * @see com.talvalor.bean.execution.EventExecuter#setRequestData(javax.servlet.http.HttpServletRequest)
	 */
	@Override
	public void setRequestData(HttpServletRequest request) {
		// When the parent task's form condition is false the request is ignored entirely: inputs
		// are not reloaded and the closed and hidden flags stay as they were.
		if (parentBean != null) {
			TaskBean parentTask = null;
			if (this.parentBean instanceof EntInstanceBean) {
				EntInstanceBean entBean = (EntInstanceBean)this.parentBean;
				if (entBean != null && entBean.getParentBean() instanceof TaskBean) {
					parentTask = (TaskBean)entBean.getParentBean();
				}
			} else if (this.parentBean instanceof ProInstanceBean) {
				ProInstanceBean procInstBean = (ProInstanceBean)this.parentBean;
				if (procInstBean != null  && procInstBean.getParentBean() instanceof TaskBean) {
					parentTask = (TaskBean)procInstBean.getParentBean();
				}
			} else if (this.parentBean instanceof TaskBean) {
				parentTask = (TaskBean)this.parentBean;
			}
			if (parentTask != null) {
				boolean showForm = parentTask.evaluateFormCondition(formDef, request);
				if (!showForm) {
					return;
				}
			}
		}
		reloadFormInputs();
		userData = getUserData(request);

		//Close or open form
		String closableFormVar = null;
		// Only the exact texts "true" and "false" change the closed state; for form 12 the input
		// is "hidFrm12Closed", and an absent input leaves the state unchanged.
		closableFormVar = getParStr(request, "hidFrm" + getFormId().toString() + "Closed");
		if (closableFormVar != null && "true".equals(closableFormVar)) {
			setClosed(true);
		} else if (closableFormVar != null && "false".equals(closableFormVar)) {
			setClosed(false);
		}
		//set the form into mark to sign mode
		String signFormVar = null;
		signFormVar = getParStr(request, "hid_" + getParentBeanDesc() + "_" + getFormId().toString() + "_DigitalSign");
		if (signFormVar != null && "true".equals(signFormVar)) {
			setMarkedToSign (true);
		}

		//Hide or show form
		String hidableFormVar = null;
		hidableFormVar = getParStr(request, "hidFrm" + getFormId().toString() + "Hidden");
		if (hidableFormVar != null && "true".equals(hidableFormVar)) {
			htmlForm.setProperty(IProperty.PROPERTY_FORM_HIDDEN, "true");
		} else if (hidableFormVar != null && "false".equals(hidableFormVar)) {
			htmlForm.setProperty(IProperty.PROPERTY_FORM_HIDDEN, "false");
		}
		// The close, sign and hide flags above are applied even when no field values are read
		// below.
		if (htmlForm.hasProperty(IProperty.PROPERTY_FORM_INVISIBLE)) {
			return;
		}
		if (closed || isHTMLFormReadOnly()) {
			return;
		}

		if (inputNames != null){
			FrmFldValueVo fieldValue = null;
			String[] currentInput = null;
			for (String inputName : inputNames) {
				//avoid to execute the button inputs
				if (inputName.indexOf("btn") != -1 || inputName.indexOf("tit") != -1 || inputName.indexOf("img") != -1 || inputName.indexOf("lbl") != -1) {
					continue;
				}
				// The input name splits on "_": part 3 is the attribute id, 4 the key, 5 the field
				// type and 6 the grid flag "T"; "a_b_c_42_V_1_T" gives attribute 42, key "V", type
				// 1, grid field.
				currentInput = StringUtil.decodeString(inputName, "_");
				// These are skipped before part 3 is parsed as an attribute id, so a type 14 input
				// whose attribute part is the text "null" never reaches the parse.
				if ((IFldType.TYPE_GRID == Integer.parseInt(currentInput[5]) && "null".equals(currentInput[3])) || Integer.parseInt(currentInput[5]) == IFldType.TYPE_FILE) {
					continue;
				}
				Integer attId = Integer.valueOf(currentInput[3]);
				String key = currentInput[4];
				int fieldType = Integer.parseInt(currentInput[5]);
				//Check properties of the parent field
				int fatherHidden = 0;
				int lockedByFather = 0;
				FrmFieldVo fieldDef = getFormFieldByAttribute(attId);
				// The field definition for the attribute must exist, since it is dereferenced here
				// without a check.
				FrmFieldVo fatherFieldDef = getFormFieldById(fieldDef.getFrmFldIdFather());

				if (fatherFieldDef != null && fatherFieldDef.hasProperty(IProperty.PROPERTY_PAGED_GRID)) {
					fatherHidden = 1;
				}
				if (fatherFieldDef != null && fatherFieldDef.hasProperty(IProperty.PROPERTY_GRID_FORM)) {
					lockedByFather = 1;
				}
				//Avoid to execute fields that has been already executed in a rule - beanRandomName - form
				if (request.getParameter("frmId") != null && request.getParameter("fldId") != null) {
					// The field named by frmId and fldId is skipped when the request targets this
					// form; frmId must parse as an integer.
					if (getFormId().equals(Integer.valueOf(request.getParameter("frmId"))) && fieldDef.getFrmFldId().toString().equals(request.getParameter("fldId"))) {
						continue;
					}
				}

				boolean isGridField = false;
				if ("T".equals(currentInput[6])) {
					isGridField = true;
				}

				//Avoid to execute fields that doesn't exist on the request, not if is from a grid
				if (request.getParameter(inputName) == null && (fieldType != IFldType.TYPE_MULIPLE || !"-1".equals(request.getParameter(inputName + "_aux"))) && fatherHidden == 0 && !isGridField) {
					continue;
				}

				fieldValue = (FrmFldValueVo)this.fieldValues.get(attId);

				// Grid fields, or any field while a paged grid is being populated
				if ("T".equals(currentInput[6]) || populatePagedGrid != null) {
					isGridField = true;

					//Grid fields missing from the request are not updated in these cases
					if ((fatherHidden != 0 && request.getParameterValues(inputName) == null && lockedByFather != 0) || (isGridField && request.getParameterValues(inputName) == null && getFormFieldByAttribute(attId).hasProperty(IProperty.PROPERTY_DISABLED))) {
						continue;
					}
					//If the grid information does not exists in form field values, create the instance of the field value
					if (fieldValue == null) {
						fieldValue = new FrmFldValueVo();
						FrmFieldVo fieldVo = getFormFieldByAttribute(attId);
						if (fieldVo != null) {
							fieldValue.setAttLabel(fieldVo.getLabel());
							fieldValue.setAttMask(fieldVo.getMask());
							fieldValue.setAttType(fieldVo.getAttType());
							fieldValue.setAttName(fieldVo.getAttName());
						}
						fieldValue.setAttId(attId);
						fieldValue.setValues(new ArrayList<Object>());
						this.fieldValues.put(attId,fieldValue);
					}

					//reload the grid - removes all rows values and saves row id's
					fieldValue.setGridMode(true);
					//If the grid has hidden or read only property, avoid to send it
					FrmFieldVo fdef = getFormFieldByAttribute(attId);
					if (fdef.hasProperty(IProperty.PROPERTY_INPUT_AS_TEXT)) {
						continue;
					}
					FrmFieldVo fatherFdef = getFormFieldById(fdef.getFrmFldIdFather());
					if ((fatherHidden != 0 && fatherFdef != null && fatherFdef.hasProperty(IProperty.PROPERTY_GRID_FORM)) || (fatherFdef != null && fatherFdef.hasProperty(IProperty.PROPERTY_READONLY, true))) {
						continue;
					}

					if (fatherFdef != null && fatherFdef.hasProperty(IProperty.PROPERTY_PAGED_GRID)) {
						updateGridRows(request, inputName, attId, fatherFdef.getFrmFldId());
						continue;
					} else if (populatePagedGrid != null) {
						updateGridRow(request, inputName, attId, populatePagedGrid);
						continue;
					} else if (fieldValue != null) {
						// Row ids known before this request are recorded as changed before the
						// list is reset, so rows that are not resubmitted are still reported.
						if (fieldValue.getRowIds() != null) {
							fieldValue.getChangedIndexes().addAll(fieldValue.getRowIds());
						}
						fieldValue.setRowIds(new ArrayList<Integer>());
					}
				}
				if (fieldValue != null) {
					// In populate-grid mode the existing values are kept and the new ones are
					// appended; otherwise they are cleared first.
					if (!isPopulateGrid()) {
						fieldValue.setValues(new ArrayList<Object>());
						fieldValue.setDirty(true);
					}
				} else {
					fieldValue = new FrmFldValueVo();
					FrmFieldVo fieldVo = getFormFieldByAttribute(attId);
					if (fieldVo != null) {
						fieldValue.setAttLabel(fieldVo.getLabel());
						fieldValue.setAttMask(fieldVo.getMask());
						fieldValue.setAttType(fieldVo.getAttType());
						fieldValue.setAttName(fieldVo.getAttName());
					}
					fieldValue.setAttId(attId);
					fieldValue.setValues(new ArrayList<Object>());
					this.fieldValues.put(attId, fieldValue);
				}

				// A type 10 field missing from the request keeps its cleared value list and gets
				// no new value.
				if (request.getParameter(inputName) == null && fieldType == IFldType.TYPE_MULIPLE) {
					this.fieldValues.put(attId, fieldValue);
					continue;
				}
				String[] valuesArray = request.getParameterValues(inputName);

				//if is a checkbox continue - the text field will be updated and the checkbox append the request will only update non-checked fields
				if (request.getParameter(inputName) == null && fieldType == IFldType.TYPE_CHECK) {
					continue;
				}

				//Checks if the field is related with a diagram or a modal
				boolean isEntityRelated = false;
				FrmFieldVo fld = getFormFieldByAttribute(attId);
				if (fld != null && fld.getFormFieldsProperties() != null) {
					for (FrmFldPropertyVo prop : fld.getFormFieldsProperties()) {
						if (IProperty.PROPERTY_MODAL == prop.getPrpId().intValue()) {
							isEntityRelated = true;
							try {
								// The four leading characters are cut off to get the entity name,
								// so "MDL_Client" looks up "Client"; a failed lookup only skips
								// this property.
								if (prop.getFrmFldPrpStrValue() != null && prop.getFrmFldPrpStrValue().indexOf("MDL_") > -1) {
									fieldValue.setEntityRelated(EntityFormService.getInstance().getBusEntityIdByName(this.envId, prop.getFrmFldPrpStrValue().substring(4, prop.getFrmFldPrpStrValue().length())));
									if (!isGridField) {
										fieldValue.setEntityRelatedOnlyIndexZero(true);
									} else {
										fieldValue.setEntityRelatedOnlyIndexZero(false);
									}
								}
							} catch (DogmaException e) {
								continue;
							}
						} else if (IProperty.PROPERTY_DEFAULT == prop.getPrpId().intValue() && prop.getFrmFldPrpStrValue() != null && prop.getFrmFldPrpStrValue().equals("<CURRENT_ENTITY_IDENTIFIER>")) {
							fieldValue.isEntityIdentifier(true);
						}
					}
				}
				// only the first position of valuesArray holds the value; a second one comes from the extra hidden input used to identify the field in the request

				if (isEntityRelated && (!isEntityRelated || !isGridField)) {
					if (!isPopulateGrid()) {
						this.addFieldValue(fieldValue, key, valuesArray[0], isGridField);
						this.addFieldValue(fieldValue, "S", valuesArray[1], isGridField);
					} else {
						this.addFieldValue(fieldValue, key, valuesArray[0], isGridField);
					}
				} else if (!this.hasBeenMultiplied()) {
					if (valuesArray != null) {
						for (int valueIndex=0; valueIndex< valuesArray.length; valueIndex++) {
							if (fieldType != IFldType.TYPE_AREA && fieldType != IFldType.TYPE_EDITOR) {
								//Form field removal
								if (fieldType != IFldType.TYPE_FILE) {
									Integer fldId = Integer.valueOf("-1");
									if(request.getParameter("fldId") != null) {
										fldId = Integer.valueOf(request.getParameter("fldId"));
									}
									if ("removeIndexes".equals(request.getParameter("action")) && fldId.intValue() != -1 && fatherFieldDef != null && fldId.equals(fatherFieldDef.getFrmFldId())) {
										// Indexes arrive dash separated, such as "2-5"; any value
										// whose 1-based position is listed is left out, which
										// removes that row from the field.
										String[] indexes = StringUtil.split(request.getParameter("indexes"), "-");
										//Remove just one row to persist flow
										boolean removeField = true;
										if ("true".equals(request.getParameter("pagedGrid"))) {
											FrmFldPropertyVo pageProp = getFormFieldById(fldId).getProperty(IProperty.PROPERTY_PAGED_GRID_SIZE);
											// Page size falls back to 5 without property 56 and
											// the page to 1 when none is stored under the
											// "formId-fldId" key, such as "12-7".
											int maxRows =5;
											if (pageProp != null && pageProp.getFrmFldPrpNumValue() != null) {
												maxRows = pageProp.getFrmFldPrpNumValue().intValue();
											}
											Integer page = (Integer)getGridPages().get(getFormId().toString() + "-" + fldId.toString());
											int currentPage = 1;
											if (page != null) {
												currentPage = page;
											}
											// Row positions in a paged grid are absolute and the
											// removal indexes are 1-based: on page 3 with 5 rows
											// per page the start is 10, so valueIndex 1 is row 11
											// and is dropped when "12" is among the indexes.
											int startValue= currentPage *  maxRows - maxRows;
											int rowIndex = startValue + valueIndex;
											for (int i=0; i< indexes.length; i++) {
												if (rowIndex+1 == Integer.parseInt(indexes[i])) {
													removeField =false;
												}
											}
										} else {
											for (int i=0; i< indexes.length; i++) {
												if (valueIndex+1 == Integer.parseInt(indexes[i])) {
													removeField =false;
												}
											}
										}
										if (removeField) {
											this.addFieldValue(fieldValue,key,valuesArray[valueIndex],isGridField);
										}
									} else if ("removeIndexes".equals(request.getParameter("action")) && "true".equals(request.getParameter("hasFiles"))) {
										String[] indexes = StringUtil.split(request.getParameter("indexes"), "-");
										//Remove just one row to persist flow
										if (fldId.equals(getFormFieldByAttribute(attId).getFrmFldIdFather()) && indexes != null) {
											boolean removeField = true;
											for (String indexe : indexes) {
												if (indexe.equals(String.valueOf(valueIndex + 1))) {
													removeField = false;
													break;
												}
											}
											if (removeField) {
												this.addFieldValue(fieldValue, key, valuesArray[valueIndex], isGridField);
											}
										} else {
											this.addFieldValue(fieldValue, key, valuesArray[valueIndex], isGridField);
										}
									} else {
										this.addFieldValue(fieldValue, key, valuesArray[valueIndex], isGridField);
									}
								}
							} else {
								fieldValue.setValues(new ArrayList<Object>());
								// Values of types 6 and 16 are stored in chunks of at most 255
								// characters; a 600-character value gives ceil(600/255) = 3 chunks
								// of 255, 255 and 90.
								int maxSize = 255;
								if (valuesArray[valueIndex].length() > maxSize) {
									double times = (float)valuesArray[valueIndex].length() / (float)maxSize;
									times = Math.ceil(times);
									String longStr = valuesArray[valueIndex];
									for (int x = 0; x< times; x++) {
										String add = null;
										if (longStr.length() > maxSize) {
											add = longStr.substring(0, maxSize);
											longStr = longStr.substring(maxSize, longStr.length());
										} else {
											add = longStr;
										}
										this.addFieldValue(fieldValue, key, add, isGridField);
									}
								} else {
									this.addFieldValue(fieldValue, key, valuesArray[valueIndex], isGridField);
								}
								// Each pass either drops a trailing null row id or pads one empty
								// value, so the loop ends with the row ids no longer outnumbering
								// the values and the lists staying aligned by index.
								int x = 0;
								while (fieldValue.getRowIds() != null && (fieldValue.getRowIds().size() - x) > fieldValue.getValues().size()) {
									if (fieldValue.getRowIds().get(fieldValue.getRowIds().size() - 1) == null) {
										fieldValue.getRowIds().remove(fieldValue.getRowIds().size() - 1);
									} else {
										fieldValue.getValues().add("");
									}
								}
							}
							if (isGridField) {
								//Update the row id in the collection
								String[] rowIdsValues = request.getParameterValues(currentInput[0] + "_" + currentInput[1] + "_" + currentInput[2] + "_" + currentInput[3] + "_ROWID");
								if (rowIdsValues != null) {
									for (int v=0; v < rowIdsValues.length; v++) {
										String rowIdValue = rowIdsValues[v];
										// Empty, "0", "undefined" or non-numeric row ids leave a
										// null at that position; numeric ones are stored and also
										// marked as changed.
										if (rowIdValue != null && rowIdValue.length() > 0 && !"".equals(rowIdValue) && !"0".equals(rowIdValue) && !"undefined".equals(rowIdValue)) {
											try {
												fieldValue.addRowId(Integer.valueOf(rowIdValue), v);
												fieldValue.getChangedIndexes().add(Integer.valueOf(rowIdValue));
											} catch (NumberFormatException e) {
												fieldValue.addRowId(null, v);
											}
										} else {
											fieldValue.addRowId(null, v);
										}
									}
								}
							}
						}
					}
				} else {
					this.addFieldValue(fieldValue, key, valuesArray[0], isGridField);
				}
				// Both "true" and "True" are accepted.
				if ("true".equals(request.getParameter("inModal")) || "True".equals(request.getParameter("inModal"))) {
					fieldValue.removeModeIndex();
				}

				//Tells rules post processors that the field has been updated in the request and need to have priority against rule values
				fieldValue.setDirty(true);
				this.fieldValues.put(attId, fieldValue);
			}
		}
	}

	/**
	 * Gets the form rendered HTML and script
	 * @param request Request object
	 * @return The form HTML and script
	 */
	public String getForm(HttpServletRequest request) {
		Log.debug("<--EXECUTE FORM : " + getFormDef().getFrmName() + "---->");
		String perfProbeId = Log.startTimer(301005, getFormDef().getFrmName(), getFormDef().getFrmName());
		try {
			final long before = System.currentTimeMillis();
			formExecuted = true;
			StringBuffer strbuf = new StringBuffer();
			this.setAjaxRefresh("true".equals(request.getParameter("ajax")));
			strbuf.append(this.htmlForm.getForm());
			// Scripts accumulate in the request across forms, so they come out in the order the
			// forms are rendered.
			String scripts = (String)request.getAttribute("FORM_SCRIPTS");
			if (scripts == null) {
				scripts = "";
			}
			request.setAttribute("FORM_SCRIPTS", scripts + htmlForm.getScript());
			final long after = System.currentTimeMillis();
			Log.perfDebug(after - before, "FRM," + getFormDef().getFrmName());
			Log.debug("<--END EXECUTE FORM : " + getFormDef().getFrmName() + "---->");
			return strbuf.toString();
		} finally {
			Log.stopTimer(301005, perfProbeId);
		}
	}

	/**
	 * Gets the form rendered HTML and script
	 * @param request Request object
	 * @return The form HTML and script
	 */
	public String getFormPortlet(HttpServletRequest request) {
		Log.debug("<--EXECUTE FORM PORTLET : " + getFormDef().getFrmName() + "---->");
		String perfProbeId = Log.startTimer(301005, getFormDef().getFrmName(), getFormDef().getFrmName());
		try {
			final long before = System.currentTimeMillis();
			formExecuted = true;
			StringBuffer strbuf = new StringBuffer();
			this.setAjaxRefresh("true".equals(request.getParameter("ajax")));
			// The session id is passed to the renderer; getSession() creates a session when none
			// exists.
			strbuf.append(this.htmlForm.getFormPortlet(request.getSession().getId()));
			String scripts = (String) request.getAttribute("FORM_SCRIPTS");
			if (scripts == null) {
				scripts = "";
			}
			request.setAttribute("FORM_SCRIPTS", scripts + htmlForm.getScript());
			final long after = System.currentTimeMillis();
			Log.perfDebug(after - before, "FRM," + getFormDef().getFrmName());
			Log.debug("<--END EXECUTE FORM PORTLET : " + getFormDef().getFrmName() + "---->");
			return strbuf.toString();
		} finally {
			Log.stopTimer(301005, perfProbeId);
		}
	}

	/**
	 * Gets the rendered form for documentation
	 * @return Rendered form
	 */
	public String getFormForDocumentation() {
		// Print mode stays set on this bean after the call.
		this.setForPrint(true);
		return this.htmlForm.getForm();
	}

	/**
	 * Gets the rendered form for printing
	 * @param document Base document for the form
	 * @throws DocumentException Detailed messages for document assembling exceptions
	 */
	public void getFormForPrint(Document document) throws DocumentException {
		this.htmlForm.getFormForPrint(document);
	}

	/**
	 * Stores the value of one row of a paged grid field, inserting it when the
	 * row has no row id yet and updating it otherwise
	 * @param request Request object
	 * @param param Name of the HTML input
	 * @param attId Attribute identifier of the field
	 * @param fldId Identifier of the parent field
	 */
	private void updateGridRow(HttpServletRequest request, String param, Integer attId, Integer fldId) {
		Integer rowIndex = null;
		String fldValue = null;
		String rowId = null;
		FrmFldValueVo fieldValue = null;
		String rowIndexStr = request.getParameter("rowIndex");
		// A leading "-" is dropped, so "-3" and "3" address the same row; the rowIndex parameter
		// must be present.
		if (rowIndexStr.startsWith("-")) {
			rowIndexStr = rowIndexStr.substring(1);
		}
		rowIndex = Integer.valueOf(rowIndexStr);
		fldValue = request.getParameter(param);
		String[] currentInput = StringUtil.decodeString(param, "_");
		rowId = request.getParameter(currentInput[0] + "_" + currentInput[1] + "_" + currentInput[2] + "_" + currentInput[3] + "_ROWID");

		fieldValue = (FrmFldValueVo)this.fieldValues.get(attId);
		FrmFieldVo fieldVo = this.getFormFieldByAttribute(attId);
		this.getFormFieldById(fldId);
		if (fieldValue == null) {
			fieldValue = new FrmFldValueVo();
			if (fieldVo != null) {
				fieldValue.setAttLabel(fieldVo.getLabel());
				fieldValue.setAttMask(fieldVo.getMask());
				fieldValue.setAttType(fieldVo.getAttType());
				fieldValue.setAttName(fieldVo.getAttName());
			}
			fieldValue.setAttId(attId);
			fieldValue.setValues(new ArrayList<Object>());
			fieldValue.setRowIds(new ArrayList<Integer>());
			this.fieldValues.put(attId,fieldValue);
		}

		String key = currentInput[4];

		// A missing, empty or "0" row id means the row is new and its value is inserted rather
		// than updated.
		if (rowId == null || "".equals(rowId) || "0".equals(rowId)) {
			this.insertFormattedValue(fieldValue,key,fldValue, rowIndex);
			return;
		}
		this.updateFormattedValue(fieldValue, key, fldValue, rowIndex);
	}
    /** grilla de tags del formulario por fila y columna */
    private HTMLTag[][] fieldGrid;
    private HashMap attributeMap = new HashMap();

    private void updateGridRows(HttpServletRequest request, String currentParam, Integer attId, Integer frmFldId) {
        String[] currentValues = request.getParameterValues(currentParam);
        String[] cDensions = StringUtil.decodeString(currentParam, "_");
        String[] lastRowIds = request.getParameterValues(cDensions[0] + "_" + cDensions[1] + "_" + cDensions[2] + "_" + cDensions[3] + "_ROWID");
        FrmFldValueVo value = (FrmFldValueVo) fieldValues.get(attId);
        FrmFieldVo f = getFormFieldByAttribute(attId);
        FrmFieldVo gf = getFormFieldById(frmFldId);
        if (gf.hasProperty(IProperty.PROPERTY_GRID_FORM)) return;
        if (f.hasProperty(IProperty.PROPERTY_INPUT_AS_TEXT, true)) return;

        if (value == null) {
            value = new FrmFldValueVo();
            if (f != null) {
                value.setAttLabel(f.getLabel());
                value.setAttMask(f.getMask());
                value.setAttType(f.getAttType());
                value.setAttName(f.getAttName());
            }
            value.setAttId(attId);
            value.setValues(new ArrayList());
            value.setRowIds(new ArrayList());
            fieldValues.put(attId, value);
        }
        FrmFldPropertyVo rSize = gf.getProperty(IProperty.PROPERTY_PAGED_GRID_SIZE);
        int rowSize = 5;
        if (rSize != null && rSize.getFrmFldPrpNumValue() != null) {
            rowSize = rSize.getFrmFldPrpNumValue().intValue();
        }
        Integer lPage = (Integer) getGridPages().get(getFormId().toString() + "-" + gf.getFrmFldId().toString());
        int cPage = 1;
        if (lPage != null) {
            cPage = lPage.intValue();
        }
        int startRowIndex = cPage * rowSize - rowSize;

        String type = cDensions[4];

        //agrega el valor ingresado
        if (currentValues == null) {
            //fue eliminado, lo removemos de la Collection
            for (int i = startRowIndex + rowSize - 1; i >= startRowIndex; i--) {
                if (value.getValues() != null && value.getValues().size() > i) {
                    value.getValues().remove(i);
                    value.getRowIds().remove(i);
                    value.setDirty(true);
                }
            }
            return;
        } else {
            //va dentro de la Collection en la posicion indicada
            for (int i = 0; i < currentValues.length; i++) {
                int index = startRowIndex + i;
                if (lastRowIds[i] == null || "0".equals(lastRowIds[i])) {    //viene null, lo agregamos normal
                    //buscarlo en el servidor
                    int finalIndex = findRowIdIndexInPage(index, rowSize, value, lastRowIds[i]);
                    if (finalIndex == -1) {
                        finalIndex = index;
                    }

                    insertFormattedValue(value, type, currentValues[i], finalIndex);
                    lastRowIds[i] = String.valueOf(value.getRowIds().get(index));
                }
            }
            //actualizo los valores de la propia instancia
            for (int i = 0; i < currentValues.length; i++) {
                int index = startRowIndex + i;
                if (lastRowIds[i] != null && !"".equals(lastRowIds[i]) && !"0".equals(lastRowIds[i])) {
                    int finalIndex = findRowIdIndexInPage(startRowIndex, rowSize, value, lastRowIds[i]);
                    if (finalIndex == -1) {
                        finalIndex = index;
                    }
                    updateFormattedValue(value, type, currentValues[i], finalIndex);
                }
            }
            //verifico si fue eliminada alguna columna
            Collection toDelete = new ArrayList();
            Object[] rowIds = value.getRowIds().toArray();
            for (int i = startRowIndex; i < startRowIndex + rowSize; i++) {
                if (i < rowIds.length) {
                    boolean exist = false;
                    for (int j = 0; j < currentValues.length; j++) {
                        if (!"".equals(lastRowIds[j]) && !"0".equals(lastRowIds[j]) && rowIds[i] != null && rowIds[i].equals(Integer.valueOf(lastRowIds[j]))) {
                            exist = true;
                        }
                    }
                    if (!exist) {
                        toDelete.add(i);
                    }
                }
            }
            Object[] td = toDelete.toArray();
            for (int i = (td.length - 1); i >= 0; i--) {
                int remIndex = ((Integer) td[i]).intValue();
                if (remIndex < value.getValues().size()) {
                    value.getValues().remove(remIndex);
                }
                value.getRowIds().remove(((Integer) td[i]).intValue());
            }
            //verifica si se movieron las columnas 
            for (int i = startRowIndex; i < startRowIndex + rowSize; i++) {
                if (value.getRowIds().size() > i) {
                    Integer rowId = value.getRowIds().get(i);
                    int nIndex = startRowIndex + findRowIdIndex(lastRowIds, rowId);
                    if (findRowIdIndex(lastRowIds, rowId) != -1 && nIndex > 0 && nIndex != i && nIndex < value.getRowIds().size() && nIndex < value.getValues().size()) {
                        Collections.swap(value.getValues(), i, nIndex);
                        Collections.swap(value.getRowIds(), i, nIndex);
                    }

                }
            }
        }
    }

    private int findRowIdIndex(String[] rowIds, Integer rowId) {
        for (int i = 0; i < rowIds.length; i++) {
            if (rowIds[i].equals(String.valueOf(rowId))) {
                return i;
            }
        }
        return -1;
    }

    private int findRowIdIndexInPage(int cPage, int rowSize, FrmFldValueVo value, String rowId) {
        if ("".equals(rowId) || "0".equals(rowId) || value.getRowIds() == null) {
            return -1;
        }
        Object[] rowIds = value.getRowIds().toArray();
        for (int i = cPage; i < cPage + rowSize; i++) {
            if (i < rowIds.length && rowIds[i] != null && rowIds[i].equals(Integer.valueOf(rowId))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * utilizado por updateGridRows()
     * 
     * @param value
     * @param type
     * @param nVal
     * @param index
     */
    private void insertFormattedValue(FrmFldValueVo value, String type, String nVal, int index) {
        if ("N".equals(type)) {
            if (nVal != null && nVal.length() > 0) {
                String  mask = EnvParameters.getEnvParameter(
                        envId, "prmtEnvFmtNumeric");
                if (value.getAttMask()!=null && value.getAttMask().length() != 0) {
                    mask = value.getAttMask();
                }
                char dsep = EnvParameters.getEnvParameter(envId,"prmtEnvFmtDeimalSep")!=null ? EnvParameters.getEnvParameter(envId,"prmtEnvFmtDeimalSep").charAt(0):'\u0000';
                char tsep = EnvParameters.getEnvParameter(envId,"prmtEnvFmtThousSep")!=null&&EnvParameters.getEnvParameter(envId,"prmtEnvFmtThousSep").length()!= 0 ? EnvParameters.getEnvParameter(envId,"prmtEnvFmtThousSep").charAt(0): '\u0000';
                value.insertValue(ApiaTranslator.strToDouble(nVal, mask, dsep , tsep), index);
            }else if (nVal!= null && nVal.length() == 0){
                value.insertValue(null,index);
            }
        }
        if ("S".equals(type)) {
            if ((nVal != null && nVal.length() > 0) || nVal!= null) {
                value.insertValue(nVal, index);
            } else {
                value.insertValue(null, index);
            }
        }
        if ("D".equals(type)) {
            value.insertValue(ApiaTranslator.strToDate(nVal, EnvParameters.getEnvParameter(envId,"prmtEnvFmtDate")), index);
        }
        value.setDirty(true);
    }

    /**
     * utilizado por updateGridRows()
     * 
     * @param value
     * @param type
     * @param nVal
     * @param index
     */
    private void updateFormattedValue(FrmFldValueVo value, String type, String nVal, int index) {
        if ("N".equals(type)) {
            if (nVal != null && nVal.length() > 0) {
                String  mask = EnvParameters.getEnvParameter(
                        envId, "prmtEnvFmtNumeric");
                if (value.getAttMask()!=null && value.getAttMask().length() != 0) {
                    mask = value.getAttMask();
                }
                char dsep = EnvParameters.getEnvParameter(envId,"prmtEnvFmtDeimalSep")!=null ? EnvParameters.getEnvParameter(envId,"prmtEnvFmtDeimalSep").charAt(0):'\u0000';
                char tsep = EnvParameters.getEnvParameter(envId,"prmtEnvFmtThousSep")!=null&&EnvParameters.getEnvParameter(envId,"prmtEnvFmtThousSep").length()!= 0 ? EnvParameters.getEnvParameter(envId,"prmtEnvFmtThousSep").charAt(0): '\u0000';
                value.updateValue(ApiaTranslator.strToDouble(nVal, mask, dsep , tsep), index);
            }else if (nVal!= null && nVal.length() == 0){
                value.updateValue(null,index);
            }
        }
        if ("S".equals(type)) {
            if ( (nVal != null && nVal.length() > 0) || nVal!= null) {
                value.updateValue(nVal, index);
            } else {
                value.updateValue(null, index);
            }
        }
        if ("D".equals(type)) {
            value.updateValue(ApiaTranslator.strToDate(nVal, EnvParameters.getEnvParameter(envId,"prmtEnvFmtDate")), index);
        }

        ArrayList rowIds = value.getRowIds();
        if (rowIds != null && rowIds.size() > index && rowIds.get(index) == null) {
            rowIds.set(index, (index - index - index - 10));//un identificador negativo para evitar que se pierda un dato por no ser null
        }
        value.setDirty(true);
    }

    public FrmFieldVo getFormFieldByAttribute(Integer atribId) {
        Collection listFlds = formDef.getFormFields();
        if (listFlds != null) {
            for (FrmFieldVo fldVo : (Collection<FrmFieldVo>) listFlds) {
                if (fldVo.getAttId() != null && fldVo.getAttId().equals(atribId)) {
                    return fldVo;
                }
                if (fldVo.getFormFieldChilds() != null) {
                    for (FrmFieldVo cf : fldVo.getFormFieldChilds()) {
                        if (cf.getAttId() != null && cf.getAttId().equals(atribId)) {
                            return cf;
                        }
                    }
                }
            }
        }
        return null;
    }

    public FrmFieldVo getFormFieldById(Integer fldId) {
        Collection listFlds = formDef.getFormFields();
        FrmFieldVo sGrd = null;
        if (listFlds != null) {
            for (FrmFieldVo fldVo : (Collection<FrmFieldVo>) listFlds) {
                if (fldVo.getFrmFldId().equals(fldId)) {
                    sGrd = fldVo;
                }
                Collection childs = fldVo.getFormFieldChilds();
                if (childs != null) {
                    for (FrmFieldVo cf : (Collection<FrmFieldVo>) childs) {
                        if (cf.getFrmFldId().equals(fldId)) {
                            sGrd = cf;
                        }
                    }
                }
            }
        }
        if (sGrd != null) {
            HTMLTag ht = (HTMLTag) attributeMap.get(fldId);
            if (sGrd.getHTMLTag() == null && ht != null || sGrd.getHTMLTag() != ht) {
                sGrd.setHTMLTag(ht);
            }
        }
        return sGrd;
    }

    public void loadFormFields() {
        Collection listFlds = formDef.getFormFields();
        if (listFlds != null) {
            inputNames = new ArrayList<String>();
            inputIds = new ArrayList<String>();
            count = countFormRows(listFlds);
            fieldGrid = new HTMLTag[count][8];
            HTMLTag tag = null;
            for (FrmFieldVo fldVo : (Collection<FrmFieldVo>) listFlds) {
                fldVo.setFieldOwner(getParentBeanDesc());
                tag = createHtmlTag(fldVo);
                if (!isFormReadonly()) {
                    inputNames.add(tag.getInputName());
                    inputIds.add(tag.getInputId());
                    if (tag.getChildFields() != null) {
                        for (HTMLTag ctag : (Collection<HTMLTag>) tag.getChildFields()) {
                            inputNames.add(ctag.getInputName());
                            inputIds.add(ctag.getInputId());
                        }
                    }
                }
                attributeMap.put(fldVo.getFrmFldId(), tag);
                fieldGrid[fldVo.getFrmFldPosY().intValue()][fldVo.getFrmFldPosX().intValue()] = tag;
            }
        }
    }

    /**
     * Este metodo recarga solo las properties de los campos
     * a partir del formulario (formDef).
     * 
     */
    public void reloadFormFieldsProperties() {
        Collection listFlds = formDef.getFormFields();
        if (listFlds != null) {
            HTMLTag tag = null;
            int count = countFormRows(listFlds);
            if (this.fieldGrid != null) {
                for (int i = 0; i < count; i++) {
                    for (int j = 0; j < 8; j++) {
                        tag = fieldGrid[i][j];
                        if (tag != null) {
                            FrmFieldVo fldVo = getFormFieldById(tag.getFldId());
                            tag.setProperties(fldVo.getFormFieldsProperties());
                            tag.setPropertiesByIndex(fldVo.getPropertiesByIndex());
                            if (tag.getChildFields() != null) {
                                for (HTMLTag ctag : (Collection<HTMLTag>) tag.getChildFields()) {
                                    fldVo = getFormFieldById(ctag.getFldId());
                                    ctag.setProperties(fldVo.getFormFieldsProperties());
                                    ctag.setPropertiesByIndex(fldVo.getPropertiesByIndex());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void applyFieldProperties(FrmFieldVo fld, HTMLTag tag) {
        /* estilos y apariencia */
        Collection props = fld.getFormFieldsProperties();
        if (props != null) {
            for (FrmFldPropertyVo p : (Collection<FrmFldPropertyVo>) props) {
                tag.addProperty(p);
                if (p.getPrpId().intValue() == IProperty.PROPERTY_COLSPAN && !(tag instanceof HTMLTitle)) {
                    tag.cols = p.getFrmFldPrpNumValue().intValue();
                }
                if (p.getPrpId().intValue() == IProperty.PROPERTY_ROWSPAN && !(tag instanceof HTMLTitle)) {
                    tag.rows = p.getFrmFldPrpNumValue().intValue();
                }
            }
        }
        /* clases que responden los eventos */
        Collection evts = fld.getEventsBusClasses();
        if (evts != null) {
            for (EvtBusClassVo cEv : (Collection<EvtBusClassVo>) evts) {
                tag.addEvent(cEv);
            }
        }
        if (fld.isEntityBind()) {
            tag.setHasEntityBind(true);
            tag.setEntityBindEntId(fld.getEntityBindEntId());
        }
    }

    private HTMLTag createHtmlTag(FrmFieldVo field) {
        HTMLTag htmlTag = HTMLTag.getInstance(field.getFldTypId());
        htmlTag.setParentBean(getParentBean());

        /* Translations */
        TranslationManager.setFormFieldTranslations(field, userData.getLangId(), field.getEnvId());
        
        htmlTag.setEnvId(envId);
        htmlTag.setFrmId(field.getFrmId());
        htmlTag.setFldId(field.getFrmFldId());
        htmlTag.setAttId(field.getAttId());
        htmlTag.setLabel(field.getLabel());
        htmlTag.setMask(field.getMask());
        htmlTag.setAPIMask(field.getAPIMask());
        htmlTag.setRegExp(field.getRegExp());
        htmlTag.setAPIRegularExpression(field.getAPIRegularExpression());
        htmlTag.setLength(field.getLength());
        htmlTag.setDesc(field.getAttDesc());
        htmlTag.setValueType(field.getAttType());
        htmlTag.setName(field.getAttName());
        htmlTag.setFrmName(formDef.getFrmName());
        htmlTag.setAttRef(fieldValues);
        htmlTag.setFBean(this);
        htmlTag.setFormReadOnly(this.closed);
        htmlTag.setUserData(userData);
        field.setHTMLTag(htmlTag);
        this.applyFieldProperties(field, htmlTag);
        createChildTags(htmlTag, field);
        if (htmlTag.getProperties() == null) {
            htmlTag.setProperties(new ArrayList());
        }
        htmlTag.getProperties().addAll(field.getFormFieldsProperties());
        htmlTag.setPropertiesByIndex(field.getPropertiesByIndex());
        return htmlTag;
    }

    private void createChildTags(HTMLTag htmlTag, FrmFieldVo formFld) {
        if (formFld.getFormFieldChilds() != null) {
            HTMLTag cTag = null;
            for (FrmFieldVo cf : formFld.getFormFieldChilds()) {
                //crea el tag de cada campo hijo de la grilla
                cTag = HTMLTag.getInstance(cf.getFldTypId());
                cTag.setParentBean(getParentBean());
                cTag.setEnvId(envId);
                cTag.setFrmId(cf.getFrmId());
                cTag.setFldId(cf.getFrmFldId());
                cTag.setAttId(cf.getAttId());
                cTag.setLabel(cf.getLabel());
                cTag.setMask(cf.getMask());
                cTag.setAPIMask(cf.getAPIMask());
                cTag.setRegExp(cf.getRegExp());
                cTag.setAPIRegularExpression(cf.getAPIRegularExpression());
                cTag.setLength(cf.getLength());
                cTag.setDesc(cf.getAttDesc());
                cTag.setValueType(cf.getAttType());
                cTag.setName(cf.getAttName());
                cTag.setFrmName(formDef.getFrmName());
                cTag.setAttRef(fieldValues);
                cTag.setFBean(this);
                cTag.setFormReadOnly(this.closed);
                cTag.setUserData(userData);
                cTag.setForGrid(true);
                this.applyFieldProperties(cf, cTag);
                if (cTag.getProperties() == null) {
                    cTag.setProperties(new ArrayList());
                }
                cTag.getProperties().addAll(cf.getFormFieldsProperties());
                cTag.setPropertiesByIndex(cf.getPropertiesByIndex());
                if (htmlTag.getChildFields() == null) {
                    htmlTag.setChildFields(new ArrayList());
                }
                htmlTag.getChildFields().add(cTag);
            }
        }
    }

    // cantidad de filas que ocupa el formulario, segun la posicion y altura de cada campo
    private int countFormRows(Collection listFlds) {
        int newCount = 0;
        for (FrmFieldVo fldVo : (Collection<FrmFieldVo>) listFlds) {
            int h = 0;
            if (fldVo.getFldTypId().intValue() == IFldType.TYPE_AREA || fldVo.getFldTypId().intValue() == IFldType.TYPE_MULIPLE || fldVo.getFldTypId().intValue() == IFldType.TYPE_IMAGE) {
                h = 2;
            } else if (fldVo.getFldTypId().intValue() == IFldType.TYPE_EDITOR) {
                h = 5;
            }
            Collection props = fldVo.getFormFieldsProperties();
            if (props != null) {
                for (FrmFldPropertyVo p : (Collection<FrmFldPropertyVo>) props) {
                    if (IProperty.PROPERTY_ROWSPAN == p.getPrpId().intValue()) {
                        h = p.getFrmFldPrpNumValue().intValue();
                    }
                }
            }
            if (fldVo.getFrmFldPosY().intValue() + h > newCount) {
                newCount = fldVo.getFrmFldPosY().intValue() + h;
            }
        }
        newCount++;
        return newCount;
    }

    /**
     * Return the set of strings representing the combo instances for the given
     * entity.
     * 
     * @param entityName Name of the entity that fills the combo
     * @return The list of instances values
     */
    public Collection getEntityInstances(String entityName) {
        try {
            return EntityFormService.getInstance().getEntityInstanceCombos(envId, entityName);
        } catch (DogmaException e) {
            this.addMessage(e);
        }
        return null;
    }

    public String getEntityModalId(Integer entId) {
        try {
            return EntityFormService.getInstance().getOneEntityQueryId(envId, entId);
        } catch (DogmaException e) {
            this.addMessage(e);
        }
        return null;
    }

    public String getEntityModalReturnType(Integer entId) {
        try {
            return EntityFormService.getInstance().getQueryColumnDataType(envId, entId);
        } catch (DogmaException e) {
            this.addMessage(e);
        }
        return null;
    }

    /**
     * Return the set of strings representing the combo instances for the given
     * entity.
     * 
     * @param entId Id of the entity that fills the combo
     * @return The list of instances values
     */
    public Collection getEntityInstances(Integer entId) {
        try {
            return EntityFormService.getInstance().getEntityInstanceCombosById(envId, entId);
        } catch (DogmaException e) {
            this.addMessage(e);
        }
        return null;
    }

    public QueryVo getQueryByName(DogmaAbstractBean bean, HashMap params, String queryName) {
        try {
            return CoreFacade.getInstance().getQueryFor(2,
                    null, params, this.envId, queryName, this.userData);
        } catch (DogmaException e) {
            this.addMessage(e);
        }
        return null;
    }

    public void getQueryData(DogmaAbstractBean bean, QueryVo query, Collection params) {
    }

    public FormVo getFormDef() {
        return formDef;
    }

    public Integer getFormId() {
        return formId;
    }

    public HTMLTag[][] getFormFields() {
        return fieldGrid;
    }

    @Override
    public void addMessage(DogmaException e) {
        if (this.parentBean != null) {
            parentBean.addMessage(e);
        }
    }
	
	
	/**
	 * Calling any of these getters sets the matching has... flag, so a caller that only renders
	 * the name also marks the handler as present. For form 12 this returns "form_12_OnLoad()".
	 */
	public String getOnLoadName() {
		hasOnload = true;
		return "form_" + formId + "_OnLoad()";
	}
	
	public String getOnReloadName() {
		hasOnReload = true;
		return "form_" + formId + "_OnReload()";
	}
	
	public String getOnSubmitName() {
		hasOnSubmit = true;
		return "form_" + formId + "_OnSubmit()";
	}
	
	public String getOnBeforePrintName() {
		hasOnBeforePrint = true;
		return "form_" + formId + "_OnBeforePrint()";
	}
	
	public String getOnAfterPrintName() {
		hasOnAfterPrint = true;
		return "form_" + formId + "_OnAfterPrint()";
	}
	
	public void fireOnSubmit(boolean fireBySave, boolean fireByConfirm, boolean fireByNextStep, boolean fireByPrevStep) throws DogmaException {
		if (getFormDef() != null) {
			// A form with both properties 71 and 3 fires no submit handling at all, including the
			// required check.
			if (getFormDef().hasProperty(IProperty.PROPERTY_DONT_FIRE_EVENTS_WHEN_INVISIBLE) && getFormDef().hasProperty(IProperty.PROPERTY_FORM_INVISIBLE)) {
				return;
			}
			
			// Required fields are checked only on confirm or next step, never on save or previous
			// step.
			if (fireByConfirm || fireByNextStep)
				checkRequiredFields();
			
			Collection formEventsClasses = getFormDef().getFormEventsClasses();
			if (formEventsClasses != null) {
				EventVo eventVo = null;
				Collection classesJava = null;
				EvtBusClassVo evtClass = null;
				for (Iterator iterator = formEventsClasses.iterator(); iterator.hasNext();) {
					evtClass = (EvtBusClassVo) iterator.next();
					classesJava = evtClass.getBusClassesJava();
					// Only event classes for event 3 that have Java classes attached are fired.
					// The form definition carries the trigger flags and this bean as the event
					// source.
					if (classesJava != null && classesJava.size() != 0 && evtClass.getEvtId().intValue() == EventVo.EVENT_FRM_ONSUBMIT) {
						 eventVo = new EventVo();
						 eventVo.setEvtId(EventVo.EVENT_FRM_ONSUBMIT);
						 formDef.setParentBeanDesc(getParentBeanDesc());
						 formDef.setFireByConfirm(fireByConfirm);
						 formDef.setFireBySave(fireBySave);
						 formDef.setFireByNextStep(fireByNextStep);
						 formDef.setFireByPrevStep(fireByPrevStep);
						 formDef.setFormBean(this);
						 eventVo.setEvtSource(formDef);
						 fireEvent(eventVo, getUserData());
					}
				}
			}
		}
	}
	
	private void checkRequiredFields() throws DogmaException {
		if (formDef.getFormProperties() != null) {
			FrmPropertyVo property = null;
			for (Iterator iterator = formDef.getFormProperties().iterator(); iterator.hasNext();) {
				property = (FrmPropertyVo) iterator.next();
				// Property 28 or property 3 set to "T" or "true" skips the whole required check.
				// The first such property ends the scan.
				if (property.getPrpId().intValue() == IProperty.PROPERTY_FORM_HIDDEN && ("T".equals(property.getFrmPrpStrValue()) || "true".equals(property.getFrmPrpStrValue()))) {
					return;
				}
				
				if (property.getPrpId().intValue() == IProperty.PROPERTY_FORM_INVISIBLE && ("T".equals(property.getFrmPrpStrValue()) || "true".equals(property.getFrmPrpStrValue()))) {
					return;
				}
			}
		}
		Collection formFields = formDef.getFormFields();
		if (formFields != null) {
			FrmFieldVo field = null;
			FrmFieldVo childField = null;
			int row = 0;
			for (Iterator iterator = formFields.iterator(); iterator.hasNext();) {
				field = (FrmFieldVo) iterator.next();
				// Only grids (type 14) with property 55 true and property 58 not true are checked.
				if (field.getFldTypId().intValue() == IFldType.TYPE_GRID &&  field.getFormFieldChilds() != null 
						&& field.hasProperty(IProperty.PROPERTY_PAGED_GRID, true) && !field.hasProperty(IProperty.PROPERTY_GRID_NOT_VERIFY_REQ_SERVER, true)) {
					int rowsCount = getMaxChildRowCount(field);
					if (rowsCount > 0) {
						for (Iterator iterator1 = field.getFormFieldChilds().iterator(); iterator1.hasNext();) {
							childField = (FrmFieldVo) iterator1.next();
							if (childField.hasProperty(IProperty.PROPERTY_REQUIRED, true) && childField.getAttId() != null) {
								// Only children with property 7 and an attribute are checked. The
								// first empty one aborts the check with an exception.
								row = findFirstEmptyIndex(childField, rowsCount);
								if (row != -1) {
									// show the grid page that holds the first empty row
									FrmFldPropertyVo prop1 = field.getProperty(IProperty.PROPERTY_PAGED_GRID_SIZE);
									int iCol = prop1 == null || prop1.getFrmFldPrpNumValue() == null ? 5 : prop1.getFrmFldPrpNumValue().intValue();
									int page = 1;
									// Turns the zero-based empty index into a one-based row and
									// rounds up to its page. With index 11 and 5 rows per page,
									// row 12 gives 12 / 5 = 2, and the remainder 2 adds one, so
									// page 3. Rows up to iCol stay on page 1.
									if (++row > iCol) {
										page = (row) / iCol;
										if ((row) % iCol > 0)
											page++;
									}
									getGrid(field.getFrmFldId()).setCurrentPage(page);
									Collection params = new ArrayList();
									// The message parameter is "form title.attribute description".
									params.add(getFormDef().getFrmTitle() + "." + childField.getAttDesc());
									throw new DogmaException("msgReq", params);
								}
							}
						}
					}
				}
				
			}
		}
	}
	
	/**
	 * Returns the longest values list among the grid's child fields. Children without an attribute
	 * or without stored values count as 0.
	 */
	private int getMaxChildRowCount(FrmFieldVo field) {
		int rowCount = 0;
		FrmFieldVo childField = null;
		FrmFldValueVo fieldValue = null;
		if (field.getFormFieldChilds() != null) {
			for (Iterator iterator = field.getFormFieldChilds().iterator(); iterator.hasNext();) {
				childField = (FrmFieldVo) iterator.next();
				if (childField.getAttId() != null) {
					fieldValue = (FrmFldValueVo) fieldValues.get(childField.getAttId());
					if (fieldValue != null && fieldValue.getValues() != null && 
								fieldValue.getValues().size() > rowCount) {
						rowCount = fieldValue.getValues().size();
					}
				}
			}
		}
		return rowCount;
	}
	
	/**
	 * Returns the first row whose value is null or empty, unless the row's own property 7 is
	 * false. If every stored row is filled but fewer than maxRows exist, the next missing index
	 * counts as empty. Returns -1 when all maxRows are filled. Returns 0 when no values are
	 * stored.
	 */
	private int findFirstEmptyIndex(FrmFieldVo field, int maxRows) {
		Integer attId = field.getAttId();
		int i = 0;
		FrmFldValueVo fieldValue = (FrmFldValueVo) fieldValues.get(attId);
		if (fieldValue.getValues() != null && fieldValue.getValues().size() > 0) {
			boolean bool;
			for (Iterator iterator2 = fieldValue.getValues().iterator(); iterator2
					.hasNext(); i++) {
				Object obj = iterator2.next();
				bool = true;
				// Without a per-row value for property 7 the row is treated as required.
				if (field.hasProperty(IProperty.PROPERTY_REQUIRED, i)) {
					bool = field.getPropertyValue(IProperty.PROPERTY_REQUIRED, i);
				}
				if (obj == null || obj.toString().length() == 0) {
					if (bool)
						return i;
				}
			}

			// i now equals the stored row count.
			if (i < maxRows) {
				return i;
			}
			return -1;
		}
		return 0;
	}
	
	public void removeIndexes(HttpServletRequest request) {
		// "indexes" holds one-based on-page row numbers separated by "-". Entries of 0 are
		// ignored.
		if ("true".equals(request.getParameter("pagedGrid"))) {
			String[] tmpIndexes = StringUtil.split(request.getParameter("indexes"), "-");
			Arrays.sort(tmpIndexes, new Comparator<String>() {
				public int compare(String a, String b) {
					return Integer.valueOf(b).compareTo(Integer.valueOf(a));
				}
			});
			Integer fldId = Integer.valueOf(request.getParameter("fldId"));
			FrmFieldVo field = getFormFieldById(fldId);
			FrmFldPropertyVo property = field.getProperty(IProperty.PROPERTY_PAGED_GRID_SIZE);
			// Rows per page come from property 56 and default to 5.
			int iCol = 5;
			if (property != null && 	property.getFrmFldPrpNumValue() != null) {
				iCol = property.getFrmFldPrpNumValue().intValue();
			}
			// The current page is stored under "formId-fldId" and defaults to 1.
			Integer page = (Integer) getGridPages().get(getFormId().toString() + "-" + fldId.toString());
			int iPage = 1;
			if (page != null) {
				iPage = page.intValue();
			}
			// Equals (iPage - 1) * iCol, the number of rows on earlier pages. With page 3 and 5
			// rows per page the offset is 10, so on-page index 2 maps to row 11.
			int offset = (iPage) * iCol - iCol;
			FrmFldValueVo fieldValue = null;
			Collection gridFields = field.getFormFieldChilds();
			if (gridFields != null) {
				FrmFieldVo gridField = null;
				HashMap docs = null;
				boolean deleted = false;
				int rowNumber = 0;
				for (Iterator iterator = gridFields.iterator(); iterator.hasNext();) {
					gridField = (FrmFieldVo) iterator.next();
					if (gridField.getAttId() != null) {
						deleted = false;
						fieldValue = (FrmFldValueVo) fieldValues.get(gridField.getAttId());
						docs = (HashMap) documentMaps.get(gridField.getAttId());
						if (fieldValue != null) {
							fieldValue.setDirty(true);
							for (int i = 0; i < tmpIndexes.length; i++) {
								// The row's id is recorded as changed before the row is removed.
								// The bounds check for values is separate, so an out-of-range id
								// is still recorded when rowIds is long enough.
								if (Integer.parseInt(tmpIndexes[i]) != 0) {
									rowNumber = (Integer.parseInt(tmpIndexes[i]) - 1) + offset;
									if (fieldValue.getRowIds().size() > rowNumber) {
										fieldValue.getChangedIndexes().add(fieldValue.getRowIds().get(rowNumber));
									}
									if (fieldValue.getValues() != null && 
											fieldValue.getValues().size() > rowNumber && rowNumber >= 0) {
										if (fieldValue.isDocument()) {
											collapseDocuments(docs, Integer.valueOf(rowNumber), fieldValue.getValues().size());
											fireFileEvent(fieldValue.getAttId(), rowNumber, getUserData());
										}
										fieldValue.getValues().remove(rowNumber);
										if (fieldValue.getRowIds().size() > rowNumber) {
											fieldValue.getChangedIndexes().add(fieldValue.getRowIds().get(rowNumber));
											fieldValue.getRowIds().remove(rowNumber);
										}
										deleted = true;
									}
								}
							}
							if (deleted) {
								// After any deletion, every remaining row id is marked changed
								// because their positions have shifted. This is added to the ids
								// of the removed rows recorded above.
								fieldValue.getChangedIndexes().addAll(fieldValue.getRowIds());
							}
						}
					}
				}
			}
		}
		else {
			String[] tmpIndexes = StringUtil.split(request.getParameter("indexes"), "-");
			FrmFieldVo field = getFormFieldById(Integer.valueOf(request.getParameter("fldId")));
			FrmFldValueVo fieldValue = null;
			Collection gridFields = field.getFormFieldChilds();
			if (gridFields != null) {
				FrmFieldVo gridField = null;
				HashMap docs = null;
				boolean deleted = false;
				int rowNumber = 0;
				for (Iterator iterator = gridFields.iterator(); iterator.hasNext();) {
					gridField = (FrmFieldVo) iterator.next();
					if (gridField.getAttId() != null) {
						deleted = false;
						fieldValue = (FrmFldValueVo) fieldValues.get(gridField.getAttId());
						docs = (HashMap) documentMaps.get(gridField.getAttId());
						if (fieldValue != null) {
							fieldValue.setDirty(true);
							for (int i = tmpIndexes.length - 1; i >= 0; i--) {
								if (Integer.parseInt(tmpIndexes[i]) != 0) {
									// Here the number is used as a direct one-based row without a
									// page offset.
									rowNumber = Integer.parseInt(tmpIndexes[i]) - 1;
									if (fieldValue.getRowIds().size() > rowNumber) {
										fieldValue.getChangedIndexes().add(fieldValue.getRowIds().get(rowNumber));
									}
									if (fieldValue.getValues() != null && 
											fieldValue.getValues().size() > rowNumber && rowNumber >= 0) {
										if (fieldValue.isDocument()) {
											Integer docId = null;
											// The document id is read from the map before
											// collapseDocuments runs on this row.
											if ((HashMap) documentMaps.get(gridField.getAttId()) != null
													&& ((HashMap) documentMaps.get(gridField.getAttId())).get(rowNumber) != null) {
												docId = ((DocumentVo) ((HashMap) documentMaps.get(gridField.getAttId())).get(rowNumber)).getDocId();
											}
											fireFileEvent(fieldValue.getAttId(), rowNumber, getUserData());
											collapseDocuments(docs, Integer.valueOf(rowNumber), fieldValue.getValues().size());
											// A failed attribute removal is reported through
											// addMessage and does not stop the loop. The row is
											// still removed from values and rowIds below.
											if (getParentBean() instanceof EntInstanceBean&&docId!=null) {
												try {
													EntityFormService.getInstance().removeAttributeValue(envId, ((EntInstanceBean) getParentBean()).getBusEntInstId(), docId);
												}
												catch (DogmaException e) {
													addMessage(e);
												}
											}
										}
										fieldValue.getValues().remove(rowNumber);
										if (fieldValue.getRowIds().size() > rowNumber) {
											fieldValue.getRowIds().remove(rowNumber);
										}
										deleted = true;
									}
								}
							}
							if (deleted) {
								fieldValue.getChangedIndexes().addAll(fieldValue.getRowIds());
							}
						}
					}
				}
			}
		}
	}
	
	public void removeIndexesOnlyDocs(HttpServletRequest request) {
		if ("true".equals(request.getParameter("pagedGrid"))) {
			String[] tmpIndexes = StringUtil.split(request.getParameter("indexes"), "-");
			Arrays.sort(tmpIndexes, new Comparator<String>() {
				public int compare(String a, String b) {
					return Integer.valueOf(b).compareTo(Integer.valueOf(a));
				}
			});
			Integer fldId = Integer.valueOf(request.getParameter("fldId"));
			FrmFieldVo field = getFormFieldById(fldId);
			FrmFldPropertyVo property = field.getProperty(IProperty.PROPERTY_PAGED_GRID_SIZE);
			int iCol = 5;
			if (property != null && 	property.getFrmFldPrpNumValue() != null) {
				iCol = property.getFrmFldPrpNumValue().intValue();
			}
			Integer page = (Integer) getGridPages().get(getFormId().toString() + "-" + fldId.toString());
			int iPage = 1;
			if (page != null) {
				iPage = page.intValue();
			}
			int offset = (iPage) * iCol - iCol;
			FrmFldValueVo fieldValue = null;
			Collection gridFields = field.getFormFieldChilds();
			if (gridFields != null) {
				FrmFieldVo gridField = null;
				HashMap docs = null;
				boolean deleted = false;
				int rowNumber = 0;
				for (Iterator iterator = gridFields.iterator(); iterator.hasNext();) {
					gridField = (FrmFieldVo) iterator.next();
					if (gridField.getAttId() != null) {
						deleted = false;
						fieldValue = (FrmFldValueVo) fieldValues.get(gridField.getAttId());
						docs = (HashMap) documentMaps.get(gridField.getAttId());
						if (fieldValue != null) {
							fieldValue.setDirty(true);
							for (int i = 0; i < tmpIndexes.length; i++) {
								if (Integer.parseInt(tmpIndexes[i]) != 0) {
									rowNumber = (Integer.parseInt(tmpIndexes[i]) - 1) + offset;
									if (fieldValue.getRowIds().size() > rowNumber) {
										fieldValue.getChangedIndexes().add(fieldValue.getRowIds().get(rowNumber));
									}
									if (fieldValue.getValues() != null && 
											fieldValue.getValues().size() > rowNumber && rowNumber >= 0) {
										if (fieldValue.isDocument()) {
											collapseDocuments(docs, Integer.valueOf(rowNumber), fieldValue.getValues().size());
											fireFileEvent(fieldValue.getAttId(), rowNumber, getUserData());
										}
										fieldValue.getValues().remove(rowNumber);
										if (fieldValue.getRowIds().size() > rowNumber) {
											fieldValue.getChangedIndexes().add(fieldValue.getRowIds().get(rowNumber));
											fieldValue.getRowIds().remove(rowNumber);
										}
										deleted = true;
									}
								}
							}
							if (deleted) {
								fieldValue.getChangedIndexes().addAll(fieldValue.getRowIds());
							}
						}
					}
				}
			}
		}
		else {
			String[] tmpIndexes = StringUtil.split(request.getParameter("indexes"), "-");
			FrmFieldVo field = getFormFieldById(Integer.valueOf(request.getParameter("fldId")));
			FrmFldValueVo fieldValue = null;
			Collection gridFields = field.getFormFieldChilds();
			if (gridFields != null) {
				FrmFieldVo gridField = null;
				HashMap docs = null;
				boolean deleted = false;
				int rowNumber = 0;
				for (Iterator iterator = gridFields.iterator(); iterator.hasNext();) {
					gridField = (FrmFieldVo) iterator.next();
					if (gridField.getAttId() != null) {
						deleted = false;
						fieldValue = (FrmFldValueVo) fieldValues.get(gridField.getAttId());
						docs = (HashMap) documentMaps.get(gridField.getAttId());
						if (fieldValue != null) {
							fieldValue.setDirty(true);
							for (int i = tmpIndexes.length - 1; i >= 0; i--) {
								if (Integer.parseInt(tmpIndexes[i]) != 0) {
									rowNumber = Integer.parseInt(tmpIndexes[i]) - 1;
									if (fieldValue.getRowIds().size() > rowNumber) {
										fieldValue.getChangedIndexes().add(fieldValue.getRowIds().get(rowNumber));
									}
									if (fieldValue.getValues() != null && 
											fieldValue.getValues().size() > rowNumber && rowNumber >= 0 && fieldValue.isDocument()) {
										Integer docId = null;
										if ((HashMap) documentMaps.get(gridField.getAttId()) != null
												&& ((HashMap) documentMaps.get(gridField.getAttId())).get(rowNumber) != null) {
											docId = ((DocumentVo) ((HashMap) documentMaps.get(gridField.getAttId())).get(rowNumber)).getDocId();
										}
										fireFileEvent(fieldValue.getAttId(), rowNumber, getUserData());
										collapseDocuments(docs, Integer.valueOf(rowNumber), fieldValue.getValues().size());
										if (getParentBean() instanceof EntInstanceBean&&docId!=null) {
											try {
												EntityFormService.getInstance().removeAttributeValue(envId, ((EntInstanceBean) getParentBean()).getBusEntInstId(), docId);
											}
											catch (DogmaException e) {
												addMessage(e);
											}
										}
										fieldValue.getValues().remove(rowNumber);
										if (fieldValue.getRowIds().size() > rowNumber) {
											fieldValue.getRowIds().remove(rowNumber);
										}
										deleted = true;
									}
								}
							}
							if (deleted) {
								fieldValue.getChangedIndexes().addAll(fieldValue.getRowIds());
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Fires event 1 for the field bound to attId at row index, with its query cleared and ajax
	 * submit turned off. A DogmaException is reported through addMessage, not thrown.
	 */
	public void fireFileEvent(Integer attId, int index, UserData data) {
		try {
			FrmFieldVo field = null;
			field = getFormFieldByAttribute(attId);
			field.setFireIndex(index);
			field.setQuery(null);
			EventVo eventVo = new EventVo();
			eventVo.setEvtId(EventVo.EVENT_FLD_ONCHANGE);
			eventVo.setEvtSource(field);
			field.setFormBean(this);
			field.setOwnerVo(getFormDef());
			field.setFieldOwner(getParentBeanDesc());
			eventVo.setEvtFrmOwner(getParentBeanDesc());
			setAjaxSubmit(false);
			fireEvent(eventVo, data, getAttributes());
		}
		catch (DogmaException e) {
			addMessage(e);
		}
	}
	
	@SuppressWarnings("unchecked")
	public void addNewIndex(HttpServletRequest request)
	{
		// Only the exact string "true" selects the paged handling; any other value, or none, uses
		// the whole list.
		if ("true".equals(request.getParameter("pagedGrid"))) {
			Integer fldId = Integer.valueOf(request.getParameter("fldId"));
			
			FrmFieldVo frmField = getFormFieldById(fldId);
			FrmFldPropertyVo fp = frmField.getProperty(Integer.valueOf(IProperty.PROPERTY_PAGED_GRID_SIZE));
			// Rows per page default to 5 unless the field's property 56 has a numeric value.
			int gridPageRows = 5;
			if (fp != null && fp.getFrmFldPrpNumValue() != null) {
				gridPageRows = fp.getFrmFldPrpNumValue().intValue();
			}
			
//			PAGED GRID. currentGridPage - the array of all pages to store its last acessed page by each grid, formId - fldId (formId, fieldId) - each grid has its field id, but it could be several on a form, so need to reference also formId
			
			HashMap<String, Integer> gridPagesMap = getGridPages();
			
			// Current page per grid, keyed "formId-fldId" because one form may hold several grids.
			// It defaults to page 1 when absent.
			Integer gridCurrentPage = gridPagesMap.get(this.getFormId().toString() + "-" + fldId.toString());
			int currentGridPage = 1;
			if (gridCurrentPage != null) {
				currentGridPage = gridCurrentPage.intValue();
			}
			
			// Index of the last row on the current page. Example: page 2 with 5 rows per page
			// gives 9, so the new row goes in at index 10, right after that page's last row.
			int currentGridIdx = currentGridPage * gridPageRows - 1;
			
			Collection frmFieldChilds = frmField.getFormFieldChilds();
			
			if (frmFieldChilds != null) { 
				Iterator it = frmFieldChilds.iterator();
				while (it.hasNext()) {
					FrmFieldVo v = (FrmFieldVo) it
					.next();
					
					// Child fields without an attribute hold no values and are skipped.
					if (v.getAttId() == null) continue;
					

					FrmFldValueVo valInMap = (FrmFldValueVo) fieldValues.get(v.getAttId());

					if (valInMap == null) {

						FrmFldValueVo ffldValue =  new FrmFldValueVo();
						
						
						FrmFieldVo formField = this.getFormFieldByAttribute(v.getAttId());
						if (formField != null) {
							ffldValue.setAttLabel(formField.getLabel());
							ffldValue.setAttMask(formField.getMask());
							ffldValue.setAttType(formField.getAttType());
							ffldValue.setAttName(formField.getAttName());
						}
						
						
						ffldValue.setAttId(v.getAttId());
						ffldValue.setValues(new ArrayList());			
						ffldValue.setRowIds(new ArrayList());
						
						fieldValues.put(v.getAttId(), ffldValue);

						// Fields of type 9 are treated as document lists. Their empty value is ""
						// instead of null, and their document map is replaced with an empty one.
						if (formField.getFldTypId().intValue() == IFldType.TYPE_FILE){
							//DOCUMENT LIST
							ffldValue.setDocument(true);
							//add a HashMap for it
							HashMap docInGrid = (HashMap) documentMaps.get(v.getAttId());
							if (docInGrid == null){
								HashMap newMapForGrid = new HashMap();
								newMapForGrid.put(0, null);
							}
							documentMaps.put(v.getAttId(), new HashMap());//always reset to an empty map
						}
						//Set the init value
						if(ffldValue.getValues() == null)
							ffldValue.setValues(new ArrayList());
						if(ffldValue.getRowIds() == null)
							ffldValue.setRowIds(new ArrayList());
						if(ffldValue.getDbValues() == null)
							ffldValue.setDbValues(new ArrayList());
						
						if (ffldValue.isDocument()) {
							//DOCUMENT LIST
							ffldValue.addValue("");
						}
						else {
							ffldValue.addValue(null);
						}
						
						// The temporary row id is the negated tail of the current millisecond
						// time. For a 13-digit time, substring(7) keeps the last six digits and
						// the result fits in an int. Example: "-" + "004321" parses to -4321. Rows
						// added in the same millisecond get the same id.
						ffldValue.getRowIds().add(Integer.valueOf("-" + String.valueOf(System.currentTimeMillis()).substring(7)));
						} else {
							FrmFldValueVo frmFldValue = valInMap;
							
							HashMap ffMaps = (HashMap) documentMaps.get(v.getAttId());
							
							FrmFieldVo f3 = this.getFormFieldByAttribute(v.getAttId());
							
							// Marks the column as changed so the new row is carried forward.
							frmFldValue.setDirty(true);
							
							if (f3.getFldTypId().intValue() == IFldType.TYPE_FILE){
							//DOCUMENT LIST
								frmFldValue.setDocument(true);
								//add a HashMap for it
								HashMap docInGrid = (HashMap) documentMaps.get(v.getAttId());
								if (docInGrid == null){
									HashMap newMapForGrid = new HashMap();
									newMapForGrid.put(0, null);
								}
								if (docInGrid == null)
									documentMaps.put(v.getAttId(), new HashMap());//empty map only when none exists
							}
							
							
							if (frmFldValue.getValues() != null) {	
								if (frmFldValue.isDocument()) {
									
									//DOCUMENT LIST							
									if(frmFldValue.getValues().size() > currentGridIdx) {
										// Opens a document slot to match the value inserted after
										// the current page.
										shiftDocuments(ffMaps, currentGridIdx + 1, frmFldValue.getValues().size());
									}
									else {
										//set it on the END
										shiftDocuments(ffMaps, null, frmFldValue.getValues().size());
									}
								}
								
								// Insert after the current page's last row when the list reaches
								// past it, otherwise append.
								if (frmFldValue.getValues().size() > currentGridIdx) {
									frmFldValue.getValues().add(
														(currentGridIdx + 1), null);								
								} else {

									if (frmFldValue.isDocument()) {
										//DOCUMENT LIST
										frmFldValue.addValue("");
									}
									else {
										frmFldValue.addValue(null);
									}
								}
								if (frmFldValue.getRowIds() == null){
									frmFldValue.setRowIds(new ArrayList<Integer>());
								}
								
								if (frmFldValue.getRowIds().size() > currentGridIdx) {
									frmFldValue.getRowIds().add((currentGridIdx + 1), Integer.valueOf("-" + String.valueOf(System.currentTimeMillis()).substring(7)));
								}else{
									frmFldValue.getRowIds().add(Integer.valueOf("-" + String.valueOf(System.currentTimeMillis()).substring(7)));									
								}
							} else {

								//!NEW ROW HERE
								//Set the init value
								if(frmFldValue.getValues() == null)
									frmFldValue.setValues(new ArrayList());
								if(frmFldValue.getRowIds() == null)
									frmFldValue.setRowIds(new ArrayList());
								if(frmFldValue.getDbValues() == null)
									frmFldValue.setDbValues(new ArrayList());
								
								if (frmFldValue.isDocument()) {
									//DOCUMENT LIST
									frmFldValue.addValue("");
								}
								else {
									frmFldValue.addValue(null);
								}
								
								frmFldValue.getRowIds().add(new Integer("-" + String.valueOf(System.currentTimeMillis()).substring(7)));

							}
						}
					}
				}
			
		} else {
			// The parsed result is not kept; only the fldId parameter drives this branch.
			StringUtil.split(request.getParameter("indexes"), "-");

			Collection frmFieldChilds = getFormFieldById(Integer.valueOf(request
			.getParameter("fldId"))).getFormFieldChilds();

			if (frmFieldChilds != null) {
				Iterator it = frmFieldChilds.iterator();
				while (it.hasNext()) {
					FrmFieldVo v = (FrmFieldVo) it
					.next();
					
					if (v.getAttId() == null) continue;
							
					FrmFldValueVo valInMap = (FrmFldValueVo) fieldValues.get(v.getAttId());
					HashMap ffMaps = (HashMap) documentMaps.get(v.getAttId()); 
					

					if (valInMap == null) {

						FrmFldValueVo ffldValue =  new FrmFldValueVo();
						
						
						FrmFieldVo formField = this.getFormFieldByAttribute(v.getAttId());
						if (formField != null) {
							ffldValue.setAttLabel(formField.getLabel());
							ffldValue.setAttMask(formField.getMask());
							ffldValue.setAttType(formField.getAttType());
							ffldValue.setAttName(formField.getAttName());
						}
						
						
						ffldValue.setAttId(v.getAttId());
						ffldValue.setValues(new ArrayList());	
						
						if (formField.getFldTypId().intValue() == IFldType.TYPE_FILE){
							//DOCUMENT LIST
							ffldValue.setDocument(true);
							//add a HashMap for it
							HashMap docInGrid = (HashMap) documentMaps.get(v.getAttId());
							if (docInGrid == null){
								HashMap newMapForGrid = new HashMap();
								newMapForGrid.put(0, null);
							}
							documentMaps.put(v.getAttId(), new HashMap());//always reset to an empty map
						}
						
						fieldValues.put(v.getAttId(), ffldValue);
						//Set the init value
						if(ffldValue.getValues() == null)
							ffldValue.setValues(new ArrayList());
						if(ffldValue.getRowIds() == null)
							ffldValue.setRowIds(new ArrayList());
						if(ffldValue.getDbValues() == null)
							ffldValue.setDbValues(new ArrayList());
						
						if (ffldValue.isDocument()) {
							//DOCUMENT LIST
							ffldValue.addValue("");
						}
						else {
							ffldValue.addValue(null);
						}
					} else {
						FrmFldValueVo frmFldValue = valInMap;
						
						frmFldValue.setDirty(true);
						
						FrmFieldVo f3 = this.getFormFieldByAttribute(v.getAttId());
						
						if (f3.getFldTypId().intValue() == IFldType.TYPE_FILE){
						//DOCUMENT LIST
							frmFldValue.setDocument(true);
						}
						
						//!NEW ROW HERE
						//Set the init value
						if(frmFldValue.getValues() == null)
							frmFldValue.setValues(new ArrayList());
						if(frmFldValue.getRowIds() == null)
							frmFldValue.setRowIds(new ArrayList());
						
						if (frmFldValue.isDocument()) {
							//DOCUMENT LIST
							//set it on the END
							shiftDocuments(ffMaps, null, frmFldValue.getValues().size());
							frmFldValue.getValues().add("");
						}
						else {
							frmFldValue.getValues().add(null);
						}
						
						// Unlike the paged branch, this appends a null row id instead of a
						// temporary negative one.
						frmFldValue.getRowIds().add(null);
					}
				}
			}

		}
	}

	/**
	 * Moves document entries one index up to open a slot after changedIdx. The loop runs from the
	 * highest key down, so each entry is moved before its new key is written. Example: changedIdx
	 * 10 and endIdx 12 move keys 12 and 11 to 13 and 12, then key 11 is set to null. With
	 * changedIdx null, only endIdx is set to a null entry.
	 */
	private void shiftDocuments(HashMap ffMaps, Integer changedIdx, int endIdx)
	{	//set it on the END - if changedIdx is null
		if (ffMaps == null)
			return;

		if (changedIdx != null) {
			DocumentVo docIn = null;
			for (int i = endIdx; i > changedIdx.intValue(); i--) {
				docIn = null;
				docIn = (DocumentVo) ffMaps.get(i);
				ffMaps.remove(i);
				ffMaps.put((i + 1), docIn);
			}
			ffMaps.put((changedIdx + 1), null);
		} else {
			ffMaps.put(endIdx, null);
		}
	}
	
	/**
	 * Removes the entry at changedIdx and moves each later key below endIdx down by one. Example:
	 * changedIdx 3 and endIdx 6 remove 3, then move 4, 5 to 3, 4. changedIdx must be non-null
	 * because it is unboxed for the loop start.
	 */
	private void collapseDocuments(HashMap ffMaps, Integer changedIdx, int endIdx)
	{	//removes the entry at changedIdx and moves the following ones one index down
		if (ffMaps == null)
			return;

		ffMaps.remove(changedIdx);
		
		DocumentVo docIn = null;
		for (int i = changedIdx+1; i < endIdx; i++) {
			docIn = null;
			docIn = (DocumentVo) ffMaps.get(i);
			ffMaps.remove(i);
			ffMaps.put((i - 1), docIn);
		}
	}

	@SuppressWarnings("unchecked")
	public void addIndex(HttpServletRequest request) {
		if ("true".equals(request.getParameter("pagedGrid"))) {
			Integer fldId = Integer.valueOf(request.getParameter("fldId"));
			
			FrmFieldVo frmField = getFormFieldById(fldId);
			FrmFldPropertyVo fp = frmField.getProperty(Integer.valueOf(IProperty.PROPERTY_PAGED_GRID_SIZE));
			int gridPageRows = 5;
			if (fp != null && fp.getFrmFldPrpNumValue() != null) {
				gridPageRows = fp.getFrmFldPrpNumValue().intValue();
			}
			
			HashMap<String, Integer> gridPagesMap = getGridPages();
			
			Integer gridCurrentPage = gridPagesMap.get(this.getFormId().toString() + "-" + fldId.toString());
			int currentGridPage = 1;
			if (gridCurrentPage != null) {
				currentGridPage = gridCurrentPage.intValue();
			}
			
			// Insert position at the end of the current page. Example: page 2 with 5 rows gives
			// 10. It is clamped to the list size below so add(idx, ...) stays in range.
			int currentGridIdx = currentGridPage * gridPageRows;	
			
			
			Collection frmFieldChilds = frmField.getFormFieldChilds();
			
			if (frmFieldChilds != null) {	
				Iterator it = frmFieldChilds.iterator();
				while (it.hasNext()) {
					FrmFieldVo v = (FrmFieldVo) it.next();
					
					if (v.getAttId() == null) continue;


					FrmFldValueVo valInMap = (FrmFldValueVo) fieldValues.get(v.getAttId());

					if (valInMap == null) {
						FrmFldValueVo ffldValue =  new FrmFldValueVo();

						FrmFieldVo formField = this.getFormFieldByAttribute(v.getAttId());
						if (formField != null) {
							ffldValue.setAttLabel(formField.getLabel());
							ffldValue.setAttMask(formField.getMask());
							ffldValue.setAttType(formField.getAttType());
							ffldValue.setAttName(formField.getAttName());

						}

						ffldValue.setAttId(v.getAttId());
						ffldValue.setValues(new ArrayList());			
						ffldValue.setRowIds(new ArrayList());
						
						fieldValues.put(v.getAttId(), ffldValue);
						
						ffldValue.setGridMode(true);
						ffldValue.setDirty(true);
					} else {
						valInMap.setGridMode(true);
						valInMap.setDirty(true);
					}
					
					FrmFldValueVo frmFldValue = (FrmFldValueVo) fieldValues.get(v.getAttId());
					int idx = currentGridIdx;
					// Clamp so a page beyond the stored rows appends rather than throwing
					// IndexOutOfBoundsException.
					if (idx > frmFldValue.getValues().size()) {
						idx = frmFldValue.getValues().size();
					}
					
					if (valInMap == null) {	
						//Set the init value
						if(frmFldValue.getValues() == null)
							frmFldValue.setValues(new ArrayList());
						if(frmFldValue.getDbValues() == null)
							frmFldValue.setDbValues(new ArrayList());
						
						frmFldValue.addValue(null);
						
						// For a new entry the values list starts empty, so idx is 0. Dividing the
						// time by idx + 1 makes the id depend on the position.
						frmFldValue.getRowIds().add(idx, Integer.valueOf("-" + String.valueOf(System.currentTimeMillis()/(idx + 1)).substring(7)));
					} else {

						if (frmFldValue.getValues() == null) {
							frmFldValue.setValues(new ArrayList());
						}
						if (frmFldValue.getRowIds() == null) {
							frmFldValue.setRowIds(new ArrayList());
						}
						
						// Inserting a value and a null row id at the same index keeps the two
						// lists aligned row by row.
						frmFldValue.getValues().add(idx, null);
						frmFldValue.getRowIds().add(idx, null);
					}
				}
			}
		} else {
			Collection frmFieldChilds = getFormFieldById(Integer.valueOf(request
				.getParameter("fldId"))).getFormFieldChilds();

			if (frmFieldChilds != null) {
				Iterator it = frmFieldChilds.iterator();
				while (it.hasNext()) {
					FrmFieldVo v = (FrmFieldVo) it.next();
					
					if (v.getAttId() == null) continue;

						FrmFldValueVo valInMap = (FrmFldValueVo) fieldValues.get(v.getAttId());
						FrmFldValueVo frmFldValue = valInMap;
						if (valInMap == null) {

							frmFldValue =  new FrmFldValueVo();
							
							
							FrmFieldVo formField = this.getFormFieldByAttribute(v.getAttId());
							if (formField != null) {
								frmFldValue.setAttLabel(formField.getLabel());
								frmFldValue.setAttMask(formField.getMask());
								frmFldValue.setAttType(formField.getAttType());
								frmFldValue.setAttName(formField.getAttName());
							}
							
							frmFldValue.setAttId(v.getAttId());
							frmFldValue.setValues(new ArrayList());			
							frmFldValue.setRowIds(new ArrayList());
	
							if (formField.getFldTypId().intValue() == IFldType.TYPE_FILE){
								//DOCUMENT LIST
								frmFldValue.setDocument(true);
								//add a HashMap for it
								HashMap docInGrid = (HashMap) documentMaps.get(v.getAttId());
								if (docInGrid == null){
									HashMap newMapForGrid = new HashMap();
									newMapForGrid.put(0, null);
								}
								documentMaps.put(v.getAttId(), new HashMap());//always reset to an empty map
							}
							
							fieldValues.put(v.getAttId(), frmFldValue);
						}
	
						FrmFieldVo f3 = this.getFormFieldByAttribute(v.getAttId());
						if (f3.getFldTypId().intValue() == IFldType.TYPE_FILE){
							//DOCUMENT LIST
							frmFldValue.setDocument(true);
						}
						
						frmFldValue.setGridMode(true);
						frmFldValue.setDirty(true);
						
						if (valInMap == null) {
							//Set the init value
							if(frmFldValue.getValues() == null)
								frmFldValue.setValues(new ArrayList());
							if(frmFldValue.getDbValues() == null)
								frmFldValue.setDbValues(new ArrayList());
							
							frmFldValue.addValue(null);
						} else {
							if (frmFldValue.getValues() == null) {
								frmFldValue.setValues(new ArrayList());
							}
							if (frmFldValue.getRowIds() == null) {
								frmFldValue.setRowIds(new ArrayList());
							}
							
							if (frmFldValue.isDocument()) {
								//DOCUMENT LIST
								frmFldValue.getValues().add(frmFldValue.getValues().size(), "");
							}
							else {
								frmFldValue.getValues().add(frmFldValue.getValues().size(), null);
							}
							
							// The id is derived from the time divided by the row count plus one.
							// Example: with 4 existing ids the divisor is 5.
							frmFldValue.getRowIds().add(frmFldValue.getRowIds().size(), Integer.valueOf("-" + String.valueOf(System.currentTimeMillis()/(frmFldValue.getRowIds().size() + 1)).substring(7)));
						}
			}
		}
		}
	}
	
	@SuppressWarnings("unchecked")
	public void upRowOrder(HttpServletRequest request) {
		if ("true".equals(request.getParameter("pagedGrid"))) {
			String indexText = request.getParameter("index");
			
			Integer fldId = Integer.valueOf(request.getParameter("fldId"));
			
			FrmFieldVo frmField = getFormFieldById(fldId);
			FrmFldPropertyVo fp = frmField.getProperty(Integer.valueOf(IProperty.PROPERTY_PAGED_GRID_SIZE));
			int gridPageRows = 5;
			if (fp != null && fp.getFrmFldPrpNumValue() != null) {
				gridPageRows = fp.getFrmFldPrpNumValue().intValue();
			}
			
//			PAGED GRID. currentGridPage - the array of all pages to store its last acessed page by each grid, formId - fldId (formId, fieldId) - each grid has its field id, but it could be several on a form, so need to reference also formId
			
			HashMap<String, Integer> gridPagesMap = getGridPages();
			
			Integer gridCurrentPage = gridPagesMap.get(this.getFormId().toString() + "-" + fldId.toString());
			int currentGridPage = 1;
			if (gridCurrentPage != null) {
				currentGridPage = gridCurrentPage.intValue();
			}
			
			
			// Offset of the first row on the current page, (page - 1) * rows. Example: page 2 with
			// 5 rows gives 5.
			int currentGridIdx = currentGridPage * gridPageRows - gridPageRows;	
			
			
			Collection frmFieldChilds = frmField.getFormFieldChilds();
			
			if (frmFieldChilds != null) { 
					Iterator it = frmFieldChilds.iterator();
					while (it.hasNext()){
						FrmFieldVo v = (FrmFieldVo) it.next();
						if (v.getAttId() == null) continue;
					
						FrmFldValueVo valInMap = (FrmFldValueVo) fieldValues.get(v.getAttId());
						
						//DOCUMENT LIST
						HashMap ffMaps = (HashMap) documentMaps.get(v.getAttId());
		
						if (valInMap != null){
							FrmFldValueVo frmFldValue  = valInMap;
							
							frmFldValue.setDirty(true);
												
							// The request index is 1-based within the page. Example: index 3 on
							// page 2 with 5 rows gives absolute index 7, which is swapped with 6.
							int changedIdx = Integer.parseInt(indexText) - 1 + currentGridIdx;
							
					        // Index 0 has no row above it, so moving the first row up does
					        // nothing.
					        if (changedIdx > 0){
								if (frmFldValue.isDocument() && ffMaps != null){
									swapDocuments(ffMaps, changedIdx - 1, changedIdx);
								}
								
								// If the values list is shorter than the row being moved, an empty
								// value and a fresh row id are appended so both swap indexes
								// exist.
								if (!(frmFldValue.getValues().size() > changedIdx)){
									frmFldValue.getValues().add("");
									
									frmFldValue.getRowIds().add(Integer.valueOf("-" + String.valueOf(System.currentTimeMillis()/(changedIdx + 1)).substring(7)));
								}
								
								Collections.swap(frmFldValue.getValues(), changedIdx - 1, changedIdx);
								
								// Row ids are swapped only when the list reaches changedIdx. The
								// ids of both rows are recorded in changedIndexes, the same pair
								// either before or after the swap.
								if (frmFldValue.getRowIds().size() > changedIdx){
									frmFldValue.getChangedIndexes().add(frmFldValue.getRowIds().get(changedIdx - 1));
									frmFldValue.getChangedIndexes().add(frmFldValue.getRowIds().get(changedIdx));
									Collections.swap(frmFldValue.getRowIds(), changedIdx - 1, changedIdx);
								}
					        }
						}
					 }
				}
			} else {
			String indexText = request.getParameter("index");
				
				Collection frmFieldChilds = getFormFieldById(Integer.valueOf(request
				.getParameter("fldId"))).getFormFieldChilds();	
				
				if (frmFieldChilds != null) { 
						Iterator it = frmFieldChilds.iterator();
						while (it.hasNext()){
							FrmFieldVo v = (FrmFieldVo) it.next();
							if (v.getAttId() == null) continue;
							
							FrmFldValueVo valInMap = (FrmFldValueVo) fieldValues.get(v.getAttId());
							
							//DOCUMENT LIST
							HashMap ffMaps = (HashMap) documentMaps.get(v.getAttId());
							
							if (valInMap != null){
								FrmFldValueVo frmFldValue  = valInMap;
								
								frmFldValue.setDirty(true);
												
								int changedIdx = Integer.parseInt(indexText) - 1;
								
								if (changedIdx > 0){
									if (frmFldValue.isDocument() && ffMaps != null){
										swapDocuments(ffMaps, changedIdx - 1, changedIdx);
									}
									
									if (!(frmFldValue.getValues().size() > changedIdx)){
										frmFldValue.getValues().add("");
									}
									
									Collections.swap(frmFldValue.getValues(), changedIdx - 1, changedIdx);
									// Same as the paged branch, but no row id is appended when the
									// lists are short, so only values may be swapped.
									if (changedIdx < frmFldValue.getRowIds().size()) {
										Collections.swap(frmFldValue.getRowIds(), changedIdx - 1, changedIdx);
										frmFldValue.getChangedIndexes().add(frmFldValue.getRowIds().get(changedIdx - 1));
										frmFldValue.getChangedIndexes().add(frmFldValue.getRowIds().get(changedIdx));
									} 
		
								}
							}
						}
					}
				}
	}

	/**
	 * Exchanges the documents at two row indexes. Both keys are removed first and only non-null
	 * documents are put back, so an empty row ends up with no key rather than a null value.
	 */
	@SuppressWarnings("unchecked")
	private void swapDocuments(HashMap ffMaps, int fromIdx, int toIdx)
	{
		if (ffMaps == null)
			return;
		
		DocumentVo docFrom = null;
		DocumentVo docTo = null;

		docFrom = (DocumentVo) ffMaps.get(fromIdx);
		docTo = (DocumentVo) ffMaps.get(toIdx);
		
		ffMaps.remove(fromIdx);
		ffMaps.remove(toIdx);

		if (docTo != null)
			ffMaps.put(fromIdx, docTo);

		if (docFrom != null)
			ffMaps.put(toIdx, docFrom);
	}

	private byte[] binaryData;

	public void downRowOrder(HttpServletRequest request) {
		parentBean.setRequestData(request);
		String pagedGrid = request.getParameter("pagedGrid");
		if ("true".equals(pagedGrid)) {
			String index = request.getParameter("index");
			Integer fldId = Integer.valueOf(request.getParameter("fldId"));

			FrmFieldVo field = getFormFieldById(fldId);

			FrmFldPropertyVo prop = field.getProperty(IProperty.PROPERTY_PAGED_GRID_SIZE);
			int pageSize = 5;
			if (prop != null && prop.getFrmFldPrpNumValue() != null)
				pageSize = prop.getFrmFldPrpNumValue().intValue();

			Integer page = (Integer) getGridPages().get(
					getFormId().toString() + "-" + fldId.toString());
			int pageNum = 1;
			if (page != null)
				pageNum = page.intValue();

			int pageOffset = (pageNum * pageSize) - pageSize;

			Collection children = field.getFormFieldChilds();

			if (children != null) {
				Iterator it = children.iterator();
				while (it.hasNext()) {
					FrmFieldVo fld = (FrmFieldVo) it.next();
					if (fld.getAttId() != null) {
						FrmFldValueVo value = (FrmFldValueVo) fieldValues.get(fld.getAttId());
						HashMap valueMap = (HashMap) documentMaps.get(fld.getAttId());

						if (value != null) {
							value.setDirty(true);
							int idx = Integer.parseInt(index) - 1 + pageOffset;

							if (value.isDocument() && valueMap != null) {
								swapDocuments(valueMap, idx, idx + 1);
							}

							Collections.swap(value.getValues(), idx, idx + 1);

							if (value.getRowIds() != null && value.getRowIds().size() - 1 > idx && idx >= 0) {
								value.getChangedIndexes().add(value.getRowIds().get(idx));
								value.getChangedIndexes().add(value.getRowIds().get(idx + 1));
								Collections.swap(value.getRowIds(), idx, idx + 1);
							}

						}
					}
				}
			}
		} else {

			String index = request.getParameter("index");
			Integer fldId = Integer.valueOf(request.getParameter("fldId"));

			FrmFieldVo field = getFormFieldById(fldId);
			Collection children = field.getFormFieldChilds();

			if (children != null) {
				Iterator it = children.iterator();
				while (it.hasNext()) {
					FrmFieldVo fld = (FrmFieldVo) it.next();
					if (fld.getAttId() != null) {
						FrmFldValueVo value = (FrmFldValueVo) fieldValues.get(fld.getAttId());
						HashMap valueMap = (HashMap) documentMaps.get(fld.getAttId());
						if (value != null) {
							value.setDirty(true);
							int idx = Integer.parseInt(index) - 1;
							if (value.getValues() != null && value.getValues().size() > idx && idx >= 0) {

								if (value.isDocument() && valueMap != null) {
									swapDocuments(valueMap, idx, idx + 1);
								}
								Collections.swap(value.getValues(), idx, idx + 1);

								if (value.getRowIds() != null && value.getRowIds().size() - 1 > idx
										&& idx >= 0) {
									value.getChangedIndexes().add(value.getRowIds().get(idx));
									value.getChangedIndexes().add(value.getRowIds().get(idx + 1));
									Collections.swap(value.getRowIds(), idx, idx + 1);
								}

							}
						}
					}
				}
			}

		}

	}

	public void upPageOrder(HttpServletRequest request) {
		parentBean.setRequestData(request);
		String pagedGrid = request.getParameter("pagedGrid");
		if ("true".equals(pagedGrid)) {

			String index = request.getParameter("index");
			Integer fldId = Integer.valueOf(request.getParameter("fldId"));

			FrmFieldVo field = getFormFieldById(fldId);
			FrmFldPropertyVo prop = field.getProperty(IProperty.PROPERTY_PAGED_GRID_SIZE);
			int pageSize = 5;
			if (prop != null && prop.getFrmFldPrpNumValue() != null)
				pageSize = prop.getFrmFldPrpNumValue().intValue();

			Integer page = (Integer) getGridPages().get(
					getFormId().toString() + "-" + fldId.toString());
			int pageNum = 1;
			if (page != null)
				pageNum = page.intValue();

			int pageOffset = (pageNum * pageSize) - pageSize;

			Collection children = field.getFormFieldChilds();
			int maxRows = 0;

			if (children != null) {
				Iterator it = children.iterator();
				while (it.hasNext()) {
					FrmFieldVo fld = (FrmFieldVo) it.next();
					if (fld.getAttId() != null) {
						FrmFldValueVo value = (FrmFldValueVo) fieldValues.get(fld.getAttId());

						if (value != null) {
							if (value.getValues() != null && maxRows < value.getValues().size())
								maxRows = value.getValues().size();

							value.setDirty(true);
							int idx = Integer.parseInt(index) - 1 + pageOffset;

							if (idx > 0 && !value.isDocument()) {

								if (value.getValues().size() <= idx) {
									value.getValues().add("");
								}
								Object obj = value.getValue(idx);
								value.getValues().remove(idx);

								if (idx - pageSize > 0) {
									value.getValues().add(idx - pageSize, obj);
								} else {
									value.getValues().add(0, obj);
								}

								if (value.getRowIds().size() > idx) {
									Object obj2 = value.getRowIds().get(idx);
									value.getChangedIndexes().add((Integer) obj2);
									value.getRowIds().remove(obj2);
									if (idx - pageSize > 0
											&& value.getRowIds().size() > idx - pageSize)
										value.getRowIds().add(idx
												- pageSize, (Integer) obj2);
									else
										value.getRowIds().add(0,
												(Integer) obj2);
								}
							}
						}
					}
				}

				Iterator it2 = children.iterator();
				while (it2.hasNext()) {
					FrmFieldVo fld = (FrmFieldVo) it2.next();

					if (fld.getAttId() != null) {
						FrmFldValueVo value = (FrmFldValueVo) fieldValues.get(fld.getAttId());
						HashMap valueMap = (HashMap) documentMaps.get(fld.getAttId());
						if (value != null && value.isDocument()) {

							int idx = Integer.parseInt(index) - 1 + pageOffset;

							Object obj = value.getValue(idx);
							value.getValues().remove(idx);

							if (idx - pageSize > 0) {
								moveDocumentUp(valueMap, idx, pageSize);
								value.getValues().add(idx - pageSize, obj);
							} else {
								moveDocumentUp(valueMap, idx, pageSize);
								value.getValues().add(0, obj);
							}

							if (value.getRowIds().size() > idx) {
								Object obj2 = value.getRowIds().get(idx);
								value.getChangedIndexes().add((Integer) obj2);
								value.getRowIds().remove(obj2);
								if (idx - pageSize > 0
										&& value.getRowIds().size() > idx - pageSize)
									value.getRowIds().add(idx - pageSize,
											(Integer) obj2);
								else
									value.getRowIds().add(0,
											(Integer) obj2);
							}
						}
					}
				}
			}
		}
	}

	// Moves the document at idx forward by pageSize positions, shifting the ones in between back
	private void moveDocumentDown(HashMap documentMap, int idx, int pageSize) {
		if (documentMap == null)
			return;

		DocumentVo doc = (DocumentVo) documentMap.get(idx);
		documentMap.remove(idx);

		for (int i = idx + 1; i <= idx + pageSize; i++) {
			DocumentVo doc2 = (DocumentVo) documentMap.get(i);
			documentMap.remove(i);

			if (doc2 != null)
				documentMap.put(i - 1, doc2);
		}

		if (doc != null)
			documentMap.put(idx + pageSize, doc);

	}

	public void downPageOrder(HttpServletRequest request) {
		parentBean.setRequestData(request);
		String pagedGrid = request.getParameter("pagedGrid");
		if ("true".equals(pagedGrid)) {

			String index = request.getParameter("index");
			Integer fldId = Integer.valueOf(request.getParameter("fldId"));

			FrmFieldVo field = getFormFieldById(fldId);
			FrmFldPropertyVo prop = field.getProperty(IProperty.PROPERTY_PAGED_GRID_SIZE);
			int pageSize = 5;
			if (prop != null && prop.getFrmFldPrpNumValue() != null)
				pageSize = prop.getFrmFldPrpNumValue().intValue();

			Integer page = (Integer) getGridPages().get(
					getFormId().toString() + "-" + fldId.toString());
			int pageNum = 1;
			if (page != null)
				pageNum = page.intValue();

			int pageOffset = (pageNum * pageSize) - pageSize;

			Collection children = field.getFormFieldChilds();
			int maxRows = 0;

			if (children != null) {
				Iterator it = children.iterator();

				while (it.hasNext()) {
					FrmFieldVo fld = (FrmFieldVo) it.next();
					if (fld.getAttId() != null) {
						FrmFldValueVo value = (FrmFldValueVo) fieldValues.get(fld.getAttId());

						if (value != null) {
							if (value.getValues() != null && maxRows < value.getValues().size())
								maxRows = value.getValues().size();

							value.setDirty(true);
							int idx = Integer.parseInt(index) - 1 + pageOffset;

							if (!value.isDocument()) {

								Object obj = value.getValue(idx);
								value.getValues().remove(idx);

								if (value.getValues().size() > idx + pageSize) {
									value.getValues().add(idx + pageSize, obj);
								} else {
									value.getValues().add(obj);
								}

								if (value.getRowIds() != null && value.getRowIds().size() - 1 > idx
										&& idx >= 0) {
									Object obj2 = value.getRowIds().get(idx);
									value.getRowIds().remove(obj2);
									value.getChangedIndexes().add((Integer) obj2);

									if (value.getRowIds().size() > idx + pageSize)
										value.getRowIds().add(idx
												+ pageSize, (Integer) obj2);
									else
										value.getRowIds().add(
												(Integer) obj2);
								}
							}
						}
					}
				}

				Iterator it2 = children.iterator();
				while (it2.hasNext()) {
					FrmFieldVo fld = (FrmFieldVo) it2.next();

					if (fld.getAttId() != null) {
						FrmFldValueVo value = (FrmFldValueVo) fieldValues.get(fld.getAttId());
						HashMap valueMap = (HashMap) documentMaps.get(fld.getAttId());
						if (value != null && value.isDocument()) {

							int idx = Integer.parseInt(index) - 1 + pageOffset;

							Object obj = value.getValue(idx);
							value.getValues().remove(idx);

							if (value.getValues().size() > idx + pageSize) {
								moveDocumentDown(valueMap, idx, pageSize);
								value.getValues().add(idx + pageSize, obj);
							} else {
								moveDocumentDown(valueMap, idx, maxRows - idx - 1);

								int size = value.getValues().size();
								for (int i = size; i < maxRows - 1; i++) {
									value.getValues().add(null);
								}

								value.getValues().add(obj);
							}

							if (value.getRowIds() != null && value.getRowIds().size() - 1 > idx
									&& idx >= 0) {
								Object obj2 = value.getRowIds().get(idx);
								value.getChangedIndexes().add((Integer) obj2);
								value.getRowIds().remove(idx);

								if (value.getRowIds().size() > maxRows)
									value.getRowIds().add(maxRows,
											(Integer) obj2);
								else {

									int size = value.getRowIds().size();
									for (int i = size; i < maxRows - 1; i++) {
										value.getRowIds().add(null);
									}
									value.getRowIds().add((Integer) obj2);
								}
							}
						}
					}
				}
			}
		}
	}

	// Moves the document at idx back by pageSize positions (not below 0), shifting the ones in between forward
	private void moveDocumentUp(HashMap documentMap, int idx, int pageSize) {
		if (documentMap == null)
			return;

		DocumentVo doc = (DocumentVo) documentMap.get(idx);
		documentMap.remove(idx);

		for (int i = idx - 1; i >= idx - pageSize && i >= 0; i--) {
			DocumentVo doc2 = (DocumentVo) documentMap.get(i);
			documentMap.remove(i);
			if (doc2 != null)
				documentMap.put(i + 1, doc2);
		}

		if (doc != null) {
			if (idx - pageSize > 0)
				documentMap.put(idx - pageSize, doc);
			else
				documentMap.put(0, doc);
		}
	}

	public void navFirst(HttpServletRequest request) {
		Integer fldId = Integer.valueOf(request.getParameter("fldId"));
		parentBean.setRequestData(request);
		HTMLGrid grid = getGrid(fldId);
		grid.navFirst();
	}

	public void navPrev(HttpServletRequest request) {
		Integer fldId = Integer.valueOf(request.getParameter("fldId"));
		parentBean.setRequestData(request);
		HTMLGrid grid = getGrid(fldId);
		grid.navPrev();
	}

	public void navNext(HttpServletRequest request) {
		Integer fldId = Integer.valueOf(request.getParameter("fldId"));
		parentBean.setRequestData(request);
		HTMLGrid grid = getGrid(fldId);
		grid.navNext();
	}

	public void navLast(HttpServletRequest request) {
		Integer fldId = Integer.valueOf(request.getParameter("fldId"));
		parentBean.setRequestData(request);
		HTMLGrid grid = getGrid(fldId);
		grid.navLast();
	}

	public void gotoPage(HttpServletRequest request) {
		Integer fldId = Integer.valueOf(request.getParameter("fldId"));
		parentBean.setRequestData(request);
		try {
			int page = Integer.parseInt(request.getParameter("pageNum"));
			HTMLGrid grid = getGrid(fldId);

			grid.setCurrentPage(page);
		} catch (NumberFormatException nfe) {

		}
	}

	public HashMap getGridPages() {
		return gridPages;
	}

	public void setGridPages(HashMap gridPages) {
		this.gridPages = gridPages;
	}

	public HTMLGrid getGrid(Integer fldId) {
		HTMLGrid grid = null;
		if (fieldGrid != null) {
			int rowCount = countFormRows(formDef.getFormFields());
			// cols is constant

			for (int i = 0; i < rowCount; i++) {
				for (int j = 0; j < 8; j++) {
					HTMLTag tag = fieldGrid[i][j];
					if (tag != null && tag.getFldId().intValue() == fldId.intValue()) {
						return (HTMLGrid) tag;
					}
				}
			}
		}
		return grid;
	}

	public void signForm(HttpServletRequest request) {
		try {
			String userPhrase = request.getParameter("usrPhrase");

			String data = buildFormDataToSign();
			if (getParentBean() instanceof ProInstanceBean) {
				UsrSignsVo sign = SignServices.getInstance().signData(getEnvId(request),
						getUserId(request), userPhrase, data,
						"P", getFormId(), true,
						getUserId(request));
				ProInstanceBean bean = (ProInstanceBean) getParentBean();
				bean.addUserSignature(sign);
			} else {
				UsrSignsVo sign = SignServices.getInstance().signData(getEnvId(request),
						getUserId(request), userPhrase, data,
						"E", getFormId(), true,
						getUserId(request));
				EntInstanceBean bean = (EntInstanceBean) getParentBean();
				bean.addUserSignature(sign);
			}
			setSigned(true);
			this.setOperationComplete();
		} catch (DogmaException e) {
			addMessage(e);
		}
	}

	public void signField(HttpServletRequest request) {
		try {
			String userPhrase = request.getParameter("usrPhrase");

			String data = prepareFieldDataToSign(request);
			FrmFieldVo fld = getFormFieldById(Integer.valueOf(request.getParameter("fldId")));
			FrmFldValueVo value = (FrmFldValueVo) fieldValues.get(fld.getAttId());
			int index = Integer.parseInt(request.getParameter("index"));

			DocumentVo doc = null;
			if (value.getValue(index) instanceof DocumentVo) {
				doc = (DocumentVo) value.getValue(index);
			} else {
				doc = DocumentService.getInstance().getDocument(envId,
						Integer.valueOf((String) value.getValue(index)), getUserData());
			}

			Integer id = null;
			if (doc.getDocId() != null && doc.getDocId().intValue() >= 1000) {
				id = doc.getDocId();
			} else {
				// tmp doc
				id = doc.getTmpDocId();
			}

			if (!Parameters.DIGITAL_SIGN_IN_CLIENT) {
				if (getParentBean() instanceof ProInstanceBean) {
					UsrSignsVo sign = SignServices.getInstance().signData(getEnvId(request),
							getUserId(request), userPhrase, data,
							"P", id, false,
							getUserId(request));
					ProInstanceBean bean = (ProInstanceBean) getParentBean();
					bean.addUserSignature(sign);
				} else {
					UsrSignsVo sign = SignServices.getInstance().signData(getEnvId(request),
							getUserId(request), userPhrase, data,
							"E", id, false,
							getUserId(request));

					EntInstanceBean bean = (EntInstanceBean) getParentBean();
					bean.addUserSignature(sign);
				}
			} else {
				doc.setHashData(data);
				doc.setMarkedToSign(true);
			}
		} catch (DogmaException e) {
			addMessage(e);
		}
	}

	public String prepareFormDataToSign() {
		try {
			return buildFormDataToSign();
		} catch (DogmaException e) {
			addMessage(e);
			return "";
		}
	}

	private String buildFormDataToSign() throws DogmaException {
		HashMap data = new HashMap();
		Collection fieldIds = EntityFormService.getInstance().getFormAttIds(
				getEnvironmentId(), getFormId());
		if (fieldIds != null) {
			Iterator it = fieldIds.iterator();
			while (it.hasNext()) {
				Integer id = (Integer) it.next();
				data.put(id, this.fieldValues.get(id));
			}
		}
		return SignServices.prepareFormData(data, userData);
	}

	public String prepareFieldDataToSign(HttpServletRequest request) {
		try {
			DocumentVo doc = null;
			FrmFieldVo fld = getFormFieldById(Integer.valueOf(request.getParameter("fldId")));
			FrmFldValueVo value = (FrmFldValueVo) fieldValues.get(fld.getAttId());
			int index = Integer.parseInt(request.getParameter("index"));
			if (value.getValue(index) instanceof DocumentVo) {
				doc = (DocumentVo) value.getValue(index);
			} else {
				doc = DocumentService.getInstance().getDocument(envId,
						Integer.valueOf((String) value.getValue(index)), getUserData());
			}
			return SignServices.prepareDocumentData(doc, getUserData());
		} catch (DogmaException e) {
			addMessage(e);
			return "";
		}
	}

	public byte[] getPcks7() {
		return binaryData;
	}

	public void downloadPKCS7(HttpServletRequest request) {
		try {
			binaryData = SignServices.getInstance().downloadPKCS7(getEnvId(request),
					Integer.valueOf(request.getParameter("signId")));
		} catch (DogmaException de) {
			Log.error(de.getMessage());
		}
	}

	public int verifySignature(HttpServletRequest request) {
		try {
			String data = prepareFormDataToSign();
			int status = SignServices.getInstance().verifySignature(getEnvId(request),
					Integer.valueOf(request.getParameter("signId")), data);
			return status;

		} catch (DogmaException e) {
			return 2;
		}
	}

	public int verifyFieldSignature(HttpServletRequest request) {
		try {
			String data = prepareFieldDataToSign(request);
			int status = SignServices.getInstance().verifySignature(getEnvId(request),
					Integer.valueOf(request.getParameter("signId")), data);
			return status;

		} catch (DogmaException e) {
			return 2;
		}
	}

	public Collection getFormSignatures(HttpServletRequest request) {
		return getFormSignatures();
	}

	public Collection getFormSignatures() {
		try {
			if (getParentBean() instanceof ProInstanceBean) {
				ProInstanceBean bean = (ProInstanceBean) getParentBean();
				if (bean.getProInstId() != null) {
					return SignServices.getInstance().getFormSignatures(envId,
							bean.getProInstId(), getFormId(),
							"P");
				}
			} else {
				EntInstanceBean bean = (EntInstanceBean) getParentBean();
				if (bean.getBusEntInstId() != null) {
					return SignServices.getInstance().getFormSignatures(envId,
							bean.getBusEntInstId(), getFormId(),
							"E");
				}
			}
			return new ArrayList();
		} catch (DogmaException e) {
			addMessage(e);
			return new ArrayList();
		}
	}



   /**
    * The posted slot holds either a loaded DocumentVo or a document id as a string. Signatures
    * come from the parent process instance ("P") or entity instance ("E"). The result is an empty
    * list when there is no such parent id, or when a DogmaException is caught.
    */
   public Collection getDocumentSignatures(HttpServletRequest httprequest) {
      Object value = null;

      try {
         FrmFieldVo frmFld = getFormFieldById(Integer.valueOf(httprequest
               .getParameter("fldId")));
         FrmFldValueVo fldValue = (FrmFldValueVo) fieldValues.get(frmFld.getAttId());
         int index = Integer.parseInt(httprequest.getParameter("index"));

         DocumentVo doc;
         if (fldValue.getValue(index) instanceof DocumentVo)
            doc = (DocumentVo) fldValue.getValue(index);
         else
            doc = DocumentService.getInstance().getDocument(envId,
                  Integer.valueOf((String) fldValue.getValue(index)), getUserData());
         if (doc.getDocId() != null) {
            if (parentBean instanceof ProInstanceBean) {
               ProInstanceBean bean = (ProInstanceBean) parentBean;
               if (bean.getProInstId() != null)
                  return SignServices.getInstance().getDocumentSignatures(
                        getEnvId(httprequest), bean.getProInstId(), doc.getDocId(), "P");
            }
            else if (parentBean instanceof EntInstanceBean) {
               EntInstanceBean bean = (EntInstanceBean) parentBean;
               if (bean.getBusEntInstId() != null)
                  return SignServices.getInstance().getDocumentSignatures(
                        getEnvId(httprequest), bean.getBusEntInstId(), doc.getDocId(),
                        "E");
            }
         }
      }
      catch (DogmaException dogmaexception) {
         addMessage(dogmaexception);
      }
      return new ArrayList();
   }



   public Collection getFormSignaturesId() {
      Collection collection = getFormSignatures();
      Collection itAux = new ArrayList();
      if (collection != null) {
         UsrSignsVo usrSign;
         // Each id is added in the loop update, after next() has assigned usrSign.
         for (Iterator it = collection.iterator(); it.hasNext(); itAux
               .add(usrSign.getUsrSignId()))
            usrSign = (UsrSignsVo) it.next();
      }
      // Empty when there are no form signatures.
      return itAux;
   }

   // ----------- EVENTTOS OF BEAN


   public void fireModal(HttpServletRequest request) {
      // Without manualFire="true" this is an ordinary field event.
      if (!"true".equals(request.getParameter("manualFire"))) {
         fireFieldEvent(request);
         return;
      }

      parentBean.setRequestData(request);

      Object o = null;
      Integer attId = null;

      String qryId = null;
      int gridIndex = 0;

      // attId stays null when the parameter is missing, empty or the literal "null".
      if (request.getParameter("attId") != null && request.getParameter("attId").length() > 0
            && !"null".equals(request.getParameter("attId"))) {
         attId = Integer.valueOf(request.getParameter("attId"));
      }

      if (request.getParameter("qryId") != null && request.getParameter("qryId").length() > 0
            && !"null".equals(request.getParameter("attId")))
         qryId = request.getParameter("qryId");

      String frmId = request.getParameter("frmId");
      String frmParent = request.getParameter("frmParent");

      // "null" and "undefined" from the client leave the index at 0.
      if (request.getParameter("index") != null && !"null".equals(request.getParameter("index")) && !"undefined".equals(request.getParameter("index")))
         gridIndex = Integer.parseInt(request.getParameter("index"));

      FrmFldValueVo fldValues = (FrmFldValueVo) this.fieldValues.get(attId);

      FrmFieldVo fld = getFormFieldByAttribute(attId);

      FrmFieldVo father = getFormFieldById(fld.getFrmFldIdFather());

      boolean isInGrid = fld.getFrmFldIdFather() != null;

      // The client sends grid rows 1-based; this makes them 0-based, so index 3 becomes row 2.
      if (isInGrid) {
         gridIndex--;
      }

      int evIndex = gridIndex;

      // When a grid is being populated, the bean's own row replaces the request row. evIndex keeps
      // the request-derived value.
      if (isPopulateGrid())
         gridIndex = this.gridIndex;

      String originType = "F"; //Originados por eventos de modal F=FORM - T=Grid

      if (isInGrid)
         originType = "T";

      // The first event for an attribute creates its value holder with the field metadata and
      // registers it, so later events find it.
      if (fldValues == null) {
         fldValues = new FrmFldValueVo();
         
         if (fld != null) {
            fldValues.setAttLabel(fld.getLabel());
            fldValues.setAttMask(fld.getMask());            
            fldValues.setAttType(fld.getAttType());
            fldValues.setAttName(fld.getAttName());
         }
         
         fldValues.setAttId(attId);
         fldValues.setValues(new ArrayList());
         this.fieldValues.put(attId, fldValues);
      }
      else {
         // A form-origin event clears every value, because the result is appended below as two
         // entries: shown text first, hidden value second.
         if (fldValues.getValues() == null)
            fldValues.setValues(new ArrayList());
         else if ("F".equals(originType) && !isPopulateGrid())
            fldValues.getValues().removeAll(fldValues.getValues());
         else if (fldValues.getValues().size() <= gridIndex - 1) {
         }
         else {
            // Defaults of 5 rows per page and 1 page apply when the grid has no row-count property
            // or no stored page count.
            int gridRows = 5;
            int numPags = 1;
            if (father != null) { //Estamos disparando desde Grid
               FrmFldPropertyVo prop = father
                     .getProperty(IProperty.PROPERTY_PAGED_GRID_SIZE);
               if (prop != null && prop.getFrmFldPrpNumValue() != null)
                  gridRows = prop.getFrmFldPrpNumValue().intValue();

               // Page counts are stored under the key "formId-fatherFldId", so they are kept
               // separately for each grid on each form.
               Integer numPgsValue = (Integer) getGridPages().get(
                     getFormId().toString() + "-" + father.getFrmFldId().toString());

               //NumPags
               if (numPgsValue != null)
                  numPags = numPgsValue.intValue();

            }
            else {
               gridIndex--;
            }

            // Absolute row in the field's value list: row within the page plus the rows of earlier
            // pages. With 5 rows per page, page 3 and row 1 this gives 1 + 2 * 5 = 11.
            evIndex = gridIndex + (numPags - 1) * gridRows;// si estem a la page 1 sera amb 0 ja va bé
            if (evIndex < 0)
               evIndex = 0;
            if (evIndex < fldValues.getValues().size())
               fldValues.getValues().set(evIndex, null);
         }
      }

      // This name has to match the input name the client posts for the field, or the values array
      // is null.
      String postParam = "frm_" + frmParent + "_" + frmId + "_" + attId + "_"
            + fldValues.getAttType() + "_" + fld.getFldTypId() + "_" + originType;
      String[] values = request.getParameterValues(postParam);

      String hiddenValue = "";
      // Form fields post the hidden value second, while grid cells post a single value per row.
      if ("F".equals(originType) && !isPopulateGrid())
         hiddenValue = values[1];
      else
         hiddenValue = values[0];

      try {
         Integer qryIdInt = null;
         QueryVo query = null;

         DogmaAbstractBean bean = (DogmaAbstractBean) request.getSession().getAttribute(
               isPopulateGrid() ? "xBean" : "dBean");

         // A qryId that is not numeric, including null, throws NumberFormatException, so the query
         // is looked up by its string id instead.
         try {
            qryIdInt = Integer.valueOf(qryId);
            query = CoreFacade.getInstance().getQueryFor(
                  3, null,
                  generateModalEventSourceHashMap(request, Integer.valueOf(gridIndex)),
                  getEnvId(request), qryIdInt, userData);
         } catch (NumberFormatException e) {
            query = CoreFacade.getInstance().getQueryFor(
                  3, null,
                  generateModalEventSourceHashMap(request, Integer.valueOf(gridIndex)),
                  getEnvId(request), qryId, userData);
         }

         // Obtenemos el valor de la columna que hay que poner en el campo oculto

         String colId = null;
         // The column id is the first segment of the modal text id, split on the middle dot.
         if (isInGrid)
            colId = query.getQryColIdModText().split("\u00b7")[0];
         else
            colId = query.getQryColIdModText().split("\u00b7")[0];

         String colVal = "";
         // Obtenemos el tipo de la columna que hay que devolver o poner
         // Obtenemos la columna
         Iterator it = query.getShowColumns().iterator();
         QryColumnVo colT = null;
         while (it.hasNext()) {
            colT = (QryColumnVo) it.next();
            if (colT.getQryColId().toString().equals(colId)) {
               colVal = colT.getQryColDataType();
               break;
            }
         }

         Collection rows = null;

         boolean setKey = false;

         // The lookup runs only when the column and field types match, or when one is "N" and the
         // other "S". Any other pair leaves rows null.
         if (!colVal.equals(fld.getAttType())) {
            if (colVal.equals(QryColumnVo.COLUMN_DATA_NUMBER) && fld.getAttType().equals(AttributeVo.TYPE_STRING))
               setKey = true;
            else if (colVal.equals(QryColumnVo.COLUMN_DATA_STRING) && fld.getAttType().equals(AttributeVo.TYPE_NUMERIC)) {
               setKey = true;
            }
         }
         else {
            setKey = true;
         }

         if (setKey) {
            Object evlVal = null;
            // Form events read the second posted value. Grid events read the row's value, and fall
            // back to the first value when the row is out of range or negative.
            int indexGrid = 1;

            if (isPopulateGrid())
               indexGrid = gridIndex;
            else if (!"F".equals(originType)) {
               indexGrid = gridIndex;
            }

            if (values.length <= gridIndex)
               indexGrid = 0;

            if (indexGrid < 0)
               indexGrid = 0;

            if (QryColumnVo.COLUMN_DATA_DATE.equals(colVal)) {
               String dateFmt = EnvParameters.getEnvParameter(getEnvId(request),
                     "prmtEnvFmtDate");
               evlVal = ApiaTranslator.strToDate(values[indexGrid], dateFmt);
            }
            else if (QryColumnVo.COLUMN_DATA_NUMBER.equals(colVal)) {
               //Number cast
               if (fld.getAttType().equals(AttributeVo.TYPE_STRING))
                  evlVal = values[indexGrid];
               else
                  evlVal = Double.valueOf(values[indexGrid]);
            }
            else {
               evlVal = values[indexGrid];
            }

            // A null or empty lookup value skips the query entirely.
            if ((evlVal == null)
                  || ((evlVal instanceof String) && (((String) evlVal).length() == 0))) {
               ;
            }
            else
               rows = CoreFacade.getInstance().getQueryExecutionDataModal(evlVal, null,
                     query, isInGrid, getUserData(request));
         }

         // Only the first returned row is used. Its column 0 holds the value for the field.
         if (rows != null && rows.size() != 0) {
            ArrayList values2 = ((QryRowShowVo) ((ArrayList) rows).get(0)).getColumnas();

            if (fldValues.getValues().size() > gridIndex - 1 && gridIndex >= 0) {
               if (AttributeVo.TYPE_DATE.equals(fld.getAttType())) {
                  // A type mismatch only adds msgQryModConvertError and leaves the stored value as
                  // it is.
                  if (values2.get(0) instanceof Date) {
                     if ("F".equals(originType) && !isPopulateGrid())
                        fldValues.addValue(values2.get(0));
                     else {
                        if (evIndex < 0)
                           evIndex = 0;
                        if (evIndex < fldValues.getValues().size())
                           fldValues.getValues().set(evIndex, values2.get(0));
                     }
                  }
                  else
                     this.addMessage("msgQryModConvertError");
               }
               else if (AttributeVo.TYPE_NUMERIC.equals(fld.getAttType())) {
                  if (values2.get(0) instanceof Double) {
                     if ("F".equals(originType) && !isPopulateGrid())
                        fldValues.addValue(values2.get(0));
                     else {
                        if (evIndex < 0)
                           evIndex = 0;
                        if (evIndex < fldValues.getValues().size())
                           fldValues.getValues().set(evIndex, values2.get(0));
                     }
                  }
                  else
                     this.addMessage("msgQryModConvertError");
               }
               else { //Others String, Boolean as String
                  if ("F".equals(originType) && !isPopulateGrid()) {

                     // A Double is stored as its integer text, which truncates: 12.7 becomes "12".
                     if (values2.get(0) instanceof Double)
                        fldValues.addValue(String.valueOf(((Double) values2.get(0))
                              .intValue()));
                     else
                        fldValues.addValue(values2.get(0).toString());
                  }
                  else {
                     if (evIndex < 0)
                        evIndex = 0;
                     if (evIndex < fldValues.getValues().size()) {
                        if (fld.getAttType().equals(AttributeVo.TYPE_STRING)) {
                           if (values2.get(0) instanceof Double) {
                              fldValues.getValues().set(evIndex,
                                    String.valueOf(((Double) values2.get(0)).intValue()));
                           }
                           else
                              fldValues.getValues().set(evIndex,
                                    values2.get(0).toString());
                        }
                        else
                           fldValues.getValues().set(evIndex, values2.get(0).toString());
                     }
                  }

               }

               // Se registra la fila modificada
               if (fldValues.getRowIds() != null && evIndex >= 0 && evIndex < fldValues.getRowIds().size())
                  fldValues.getChangedIndexes().add(fldValues.getRowIds().get(evIndex));

               // The second entry for a form field is the hidden value. It comes from column 1 of
               // the row, or from the posted hidden value when that column is null.
               if ("F".equals(originType) && !isPopulateGrid()) {
                  if (values2.get(1) != null) {
                     if (values2.get(1) instanceof Double)
                        fldValues.addValue(String.valueOf(((Double) values2.get(1))
                              .intValue()));
                     else
                        fldValues.addValue(values2.get(1).toString());
                  }
                  else
                     fldValues.addValue(hiddenValue);
               }
            }
         }
         else if ("F".equals(originType) && !isPopulateGrid()) {
            // Two nulls keep the text/hidden two-entry layout when the lookup returns no rows.
            fldValues.addValue(null);
            fldValues.addValue(null);
         }

         if (fld.getFrmFldIdFather() != null) // Hemos disparado lo evento desde una columna de un grid
            ;

         // Multiplied forms report a 0-based fire index taken from the multiplied index.
         if (multiplied)
            fld.setFireIndex(getMultipliedIndex() - 1);
         else
            fld.setFireIndex(gridIndex);
      }
      catch (DogmaException e) {
         addMessage(e);
      }

      // The event is fired even when the query step above failed; a missing or non-numeric evtId
      // stops it.
      try {
         Integer evtId = Integer.valueOf(request.getParameter("evtId"));
         EventVo evt = new EventVo();
         evt.setEvtId(evtId);
         evt.setEvtSource(fld);
         fld.setOwnerVo(getFormDef());
         fld.setFieldOwner(getParentBeanDesc());
         evt.setEvtFrmOwner(getParentBeanDesc());
         fld.setFormBean(this);

         fireEvent(evt, getUserData(request));
      }
      catch (DogmaException e) {
         addMessage(e);
      }

   }

   /**
    * Returns <node hiddenValue="...">OK</node> when the posted value matches a query row,
    * otherwise <node >NOOK</node>.
    */
   public String checkedModalField(HttpServletRequest request) {
      Integer attId = null;
      String qryId = null;
      String value = request.getParameter("value");      

      if (request.getParameter("attId") != null && request.getParameter("attId").length() > 0
            && !"null".equals(request.getParameter("attId")))
         attId = Integer.valueOf(request.getParameter("attId"));

      if (request.getParameter("qryId") != null && request.getParameter("qryId").length() > 0
            && !"null".equals(request.getParameter("attId")))
         qryId = request.getParameter("qryId");
      
      String storeValue = request.getParameter("storeValue");      
      

      int gridIndex = 0;

      if (request.getParameter("index") != null && !"null".equals(request.getParameter("index")) && !"undefined".equals(request.getParameter("index")))
         gridIndex = Integer.parseInt(request.getParameter("index"));

      FrmFldValueVo fldValues = (FrmFldValueVo) this.fieldValues.get(attId);

      FrmFieldVo fld = getFormFieldByAttribute(attId);

      FrmFieldVo father = getFormFieldById(fld.getFrmFldIdFather());

      boolean isInGrid = fld.getFrmFldIdFather() != null;

      if (isInGrid) {
         gridIndex--;
      }

      QueryVo query = null;

      try {
         Integer qryIdInt = null;

         DogmaAbstractBean bean = (DogmaAbstractBean) request.getSession().getAttribute(
               isPopulateGrid() ? "xBean" : "dBean");

         try {
            qryIdInt = Integer.valueOf(qryId);
            query = CoreFacade.getInstance().getQueryFor(
                  3, null,
                  generateModalEventSourceHashMap(request, Integer.valueOf(gridIndex)),
                  getEnvId(request), qryIdInt, userData);
         } catch (NumberFormatException e) {
            query = CoreFacade.getInstance().getQueryFor(
                  3, null,
                  generateModalEventSourceHashMap(request, Integer.valueOf(gridIndex)),
                  getEnvId(request), qryId, userData);
         }
      } catch (DogmaException e) {
         addMessage(e);
      }
      // Obtenemos el valor de la columna que hay que poner en el campo oculto
      String colId = null;
      // Grid cells are checked against the modal value column, form fields against the modal text
      // column.
      if (isInGrid)
         colId = query.getQryColIdModValue().split("\u00b7")[0];
      else
         colId = query.getQryColIdModText().split("\u00b7")[0];

      // Obtenemos el tipo de la columna que hay que devolver o poner
      // Obtenemos la columna
      Iterator it = query.getShowColumns().iterator();
      QryColumnVo colT = null;
      String colVal = "";
      while (it.hasNext()) {
         colT = (QryColumnVo) it.next();
         if (colT.getQryColId().toString().equals(colId)) {
            colVal = colT.getQryColDataType();
            break;
         }
      }

      Collection rows = null;
      // Hay que comprobar que el tipo del campo y la columna
      // corresponden
      Object cons = null;
      boolean setKey = false;
      // Outside a grid, the raw posted value is queried whatever its type. A DogmaException leaves
      // rows null, which yields NOOK.
      if (!isInGrid) {
         cons = value;
         try {
            rows = CoreFacade.getInstance().getQueryExecutionDataModal(value, null,
                  query, isInGrid, getUserData(request));
         } catch (DogmaException e) {
         }

      } else if (colVal.equals(fld.getAttType())) {
         setKey = true;
      } else if (colVal.equals(QryColumnVo.COLUMN_DATA_NUMBER) && fld.getAttType().equals(AttributeVo.TYPE_STRING)) {
         setKey = true;
      }
      if (setKey) {
         //Conversion del valor segun el tipo de la columna

         if (QryColumnVo.COLUMN_DATA_DATE.equals(colVal)) {
            String dateFmt = EnvParameters.getEnvParameter(getEnvId(request),
                  "prmtEnvFmtDate");
            cons = ApiaTranslator.strToDate(value, dateFmt);
         }
         else if (QryColumnVo.COLUMN_DATA_NUMBER.equals(colVal)) {
            //Number cast
            if (fld.getAttType().equals(AttributeVo.TYPE_STRING))
               cons = value;
            else
               cons = Double.valueOf(value);
         }
         else {
            cons = value;
         }

         if ((cons instanceof String) && (((String) cons).length() == 0)) {
            ;
         }
         else
            try {
               rows = CoreFacade.getInstance().getQueryExecutionDataModal(cons, null,
                     query, isInGrid, getUserData(request));
            } catch (DogmaException e) {
            }
      }
      //Decimal vals
      String fmtNum = EnvParameters.getEnvParameter(envId,
            "prmtEnvFmtNumeric");
      // Separators are the first character of the environment parameter, and 0 when it is absent.
      char decSep = EnvParameters.getEnvParameter(envId,
            "prmtEnvFmtDeimalSep") != null ? EnvParameters
            .getEnvParameter(envId, "prmtEnvFmtDeimalSep").charAt(0) : 0;
      char thousSep = 0;
      if (EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep") != null
            && EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep")
                  .length() != 0)
         thousSep = EnvParameters.getEnvParameter(envId,
               "prmtEnvFmtThousSep").charAt(0);

      String resultValue = "<node ";
      ArrayList fullObjectColumns = new ArrayList();

      if (rows != null)
         fullObjectColumns.addAll(rows);
      ArrayList values = null;
      
      //Stored Search
      for (int i = 0; storeValue != null && (fullObjectColumns != null) && (fullObjectColumns.size() > i); i++) {
         // Stored search: the row whose column 0 equals storeValue. A Double is compared after
         // storeValue is parsed with the environment number format.
         boolean isFound = false;         
         ArrayList colVals = ((QryRowShowVo) fullObjectColumns.get(i)).getColumnas();         
         Object mdValue = colVals.get(0);
         
         if (mdValue instanceof Double && mdValue.equals(ApiaTranslator.strToDouble(storeValue, fmtNum, decSep, thousSep)))
            isFound = true;
         else if (storeValue.equals(mdValue)) 
            isFound = true;         
         
         if (isFound) {
            values = colVals;
            break;
         }
      }
      
      //Approximate search
      for (int i = 0; values == null && (fullObjectColumns != null) && (fullObjectColumns.size() > i); i++) {

         // Approximate search: the last column is matched as text against the converted value.
         // With no match, the first row is used.
         ArrayList localcolvalues = ((QryRowShowVo) fullObjectColumns.get(i))
               .getColumnas();

         Object o = localcolvalues.get(localcolvalues.size() - 1);
         //check type

         if (o instanceof String && o.toString().equals(cons.toString())) {
            values = localcolvalues;
            break;
         }
         else if ((fullObjectColumns.size() - 1) == i)// last one
            values = ((QryRowShowVo) fullObjectColumns.get(0)).getColumnas();
      }

      if (values != null) {
         int index = 0;

         // Grid rows are compared on column 0, form rows on column 1. Column 0 supplies the hidden
         // value.
         if (isInGrid)
            index = 0;
         else
            index = 1;

         // A numeric column is compared with the value parsed as a Double. A parse failure answers
         // NOOK.
         if (values.get(index) instanceof Double) {
            try {
               if (values.get(index).equals(new Double(cons.toString()))) {
                  if (values.size() > 1) {
                     resultValue += "hiddenValue=\""
                           + ApiaTranslator.getDouble((Double) values.get(0), fmtNum,
                                 decSep, thousSep) + "\"";
                  }

                  resultValue += ">OK</node>";
               }
               else
                  resultValue += ">NOOK</node>";
            } catch (Exception e) {
               resultValue += ">NOOK</node>";
            }
         }
         else {
            if (values.get(index).toString().equals(cons.toString())) {
               if (values.size() > 1) {
                  if (values.get(0) instanceof Double)
                     resultValue += "hiddenValue=\""
                           + ApiaTranslator.getDouble((Double) values.get(0), fmtNum,
                                 decSep, thousSep) + "\"";
                  else
                     resultValue += "hiddenValue=\"" + (values.get(0).toString()) + "\"";
               }
               resultValue += ">OK</node>";
            }
            else
               resultValue += ">NOOK</node>";
         }
      }
      else {
         resultValue += ">NOOK</node>";
      }
      return resultValue;

   }

   /**
    * Returns column 1 of the last row whose column 0 equals value. It returns null when nothing
    * matches or value is an empty string. attId is passed as the query id.
    */
   public Object getModalValue(Integer attId, Object value) {
      QueryVo query = null;
      DogmaAbstractBean bean = getParentBean();

      try {
         Integer qryIdInt = null;

         try {
            qryIdInt = attId.intValue();
            query = CoreFacade.getInstance().getQueryFor(
                  3, null,
                  generateModalEventSourceHashMap(null, Integer.valueOf(0)), envId,
                  qryIdInt, userData);
         } catch (NumberFormatException e) {
            query = CoreFacade.getInstance().getQueryFor(
                  3, null,
                  generateModalEventSourceHashMap(null, Integer.valueOf(0)), envId,
                  attId, userData);
         }
      } catch (DogmaException e) {
         addMessage(e);
      }
      Collection rows = null;

      if ((value instanceof String) && (((String) value).length() == 0)) {
         ;
      } else
         try {
            rows = CoreFacade.getInstance().getQueryExecutionDataModal(null, null,
                  query, false, getUserData());
         } catch (DogmaException e) {
         }

      Object retObject = null;

      if (rows != null) {
         Iterator it = rows.iterator();

         while (it.hasNext()) {
            QryRowShowVo mvo = (QryRowShowVo) it.next();
            ArrayList values = mvo.getColumnas();

            if (values.get(0).equals(value))
               //Object asigned
               retObject = values.get(1);
         }
      }

      return retObject;
   }
   
   /**
    * Passes the raw attId and index strings on unparsed.
    */
   public FrmFieldVo getSourceForModal(HttpServletRequest request) {
      String attId = request.getParameter("attId");
      String index = request.getParameter("index");
      
      return getSourceForModal(attId, index);      
   }
	private boolean preview = false;
	public FrmFieldVo getSourceForModal (String strAttId, String strFireIndex)
	{
		Integer intFieldAtributeId = null;
		if (strAttId != null && strAttId.length()>0 && !"null".equals(strAttId))
			intFieldAtributeId = Integer.valueOf(strAttId);
		int intFireIndex = 0;
		if (strFireIndex != null && !"null".equals(strFireIndex) && !"undefined".equals(strFireIndex))
			intFireIndex = Integer.parseInt(strFireIndex);
		FrmFieldVo fAux = getFormFieldByAttribute(intFieldAtributeId);
		fAux.setFireIndex(intFireIndex);
		fAux.setFieldOwner(getParentBeanDesc());
		return fAux;
	}

	public void fireFieldEvent(HttpServletRequest request) {
		clearUserMessages(request);
		try {
            parentBean.setRequestData(request);
			if ("onAddRow".equals(request.getParameter("action"))) {
				addNewIndex(request);
			}
			Integer evtId = Integer.valueOf(request.getParameter("evtId"));
			Integer fldId = Integer.valueOf(request.getParameter("fldId"));
			int fireIndex = 0;
			if (request.getParameter("index") != null && !"null".equals(request.getParameter("index")) && !"undefined".equals(request.getParameter("index")))
				fireIndex = Integer.parseInt(request
						.getParameter("index"));
			FrmFieldVo fAux;
			Integer intAttId = null;
			if (request.getParameter("attId") != null && request.getParameter("attId").length() > 0 && !"null".equals(request.getParameter("attId")))
				intAttId = Integer.valueOf(request.getParameter("attId"));
			if (intAttId != null) {
				fAux = getFormFieldByAttribute(intAttId);
			} else {
				fAux = getFormFieldById(fldId);
			}
			if (fAux.getFrmFldIdFather() != null) {
				fireIndex--;
			}
			if (multiplied) {
				fAux.setFireIndex(getMultipliedIndex() - 1);
			} else if (fAux.getFrmFldIdFather() != null) {
				FrmFieldVo fGrid = getFormFieldById(fAux.getFrmFldIdFather());
				// 55: paged grid property
				if (fGrid.hasProperty(IProperty.PROPERTY_PAGED_GRID)) {
					// Valor por defecto de 5
					int rowsPerPage = 5;
					// 56: rows per page property
					FrmFldPropertyVo prp = fGrid
							.getProperty(IProperty.PROPERTY_PAGED_GRID_SIZE);
					if (prp != null && prp.getFrmFldPrpNumValue()!=null) {
						rowsPerPage = prp.getFrmFldPrpNumValue().intValue();
					}
					Integer gridPage = (Integer) getGridPages().get(
							this.getFormId().toString() + "-"
									+ fGrid.getFrmFldId().toString());
					int page = 1;
					if (gridPage != null)
						page = gridPage;
					fAux.setFireIndex(rowsPerPage * page - rowsPerPage
							+ fireIndex);
				} else {
					fAux.setFireIndex(fireIndex);
				}
			} else {
				fAux.setFireIndex(fireIndex);
			}

			fAux.setQuery(null);
			EventVo evt = new EventVo();
			evt.setEvtId(evtId);
			// 65: child grid changed event
			if (EventVo.EVENT_FLD_GRID_COLUMN_SELECT == evtId.intValue()) {
				Integer fldSrcId = Integer.valueOf(request
						.getParameter("firingField"));
				FrmFieldVo firingField = getFormFieldById(fldSrcId);
				firingField.setFireIndex(Integer.valueOf("-1"));
				fAux.setChildEvtSource(firingField);
			}
			evt.setEvtSource(fAux);
			fAux.setFormBean(this);
			fAux.setOwnerVo(getFormDef());
            fAux.setFieldOwner(getParentBeanDesc());
            evt.setEvtFrmOwner(getParentBeanDesc());
			this.setAjaxSubmit("true".equals(request.getParameter("ajax")));
			fireEvent(evt, getUserData(request), getAttributes());
		} catch (DogmaException e) {
            addMessage(e);
		}
	}

	public void fireFormEvent(HttpServletRequest request) {
		clearUserMessages(request);
		try {
            parentBean.setRequestData(request);
			Integer evtId = Integer.valueOf(request.getParameter("evtId"));
			EventVo evt = new EventVo();
			evt.setEvtId(evtId);
            formDef.setParentBeanDesc(getParentBeanDesc());
			evt.setEvtSource(formDef);
            
			fireEvent(evt, getUserData(request));
		} catch (DogmaException e) {
			addMessage(e);
		}
	}

	@Override
	public void fireEvent(EventVo evtVo, UserData ud) throws DogmaException {
		formHasBeenDrawed(false);
		evtVo.setPreview(this.preview);
		if (parentBean != null)
			((EventExecuter) parentBean).fireEvent(evtVo, ud);

	}

	@Override
	public void fireEvent(EventVo evtVo, UserData ud, HashMap values)
			throws DogmaException {
		formHasBeenDrawed(false);
		evtVo.setPreview(this.preview);		
		if (parentBean != null)
			((EventExecuter) parentBean).fireEvent(evtVo, ud, values);

	}

	@Override
	public BasicVo getEventData() {
		return null;
	}

	@Override
	public void setEventData(BasicVo evtData) {

	}

	public String getParentBeanDesc () {
		if (parentBean instanceof ProInstanceBean) 
			return "P";
		else 
			return "E";
	}
	
	public DogmaAbstractBean getParentBean () {
		return parentBean;
	}
	
	public String getAttValsForGridModal() {
		StringBuffer sb = new StringBuffer();
		sb.append("var arrRet = new Array();\n");
		sb.append("var arrAux = new Array();\n");
		if (inputNames != null) {
			Iterator it = inputNames.iterator();
			Iterator it2 = inputIds.iterator();
			String inputName = null;
			String inputId = null;
			String[] arr = null;
			FrmFieldVo fieldVo = null;
			FrmFldPropertyVo frmFldProVo = null;
			boolean populateByDefault = false;
			boolean hasReaderOnlyProperty = false;
			while (it.hasNext() && it2.hasNext()) {
				inputName = (String) it.next();
				inputId = (String) it2.next();
				if (inputName.indexOf("btn") == -1
						&& inputName.indexOf("tit") == -1
						&& inputName.indexOf("img") == -1
						&& inputName.indexOf("lbl") == -1) {
					populateByDefault = false;
					hasReaderOnlyProperty = false;
					arr = StringUtil.decodeString(inputName, "_");
					fieldVo = getFormFieldByAttribute(Integer.valueOf(arr[3]));
					if (fieldVo != null
							&& fieldVo.getFormFieldsProperties() != null) {
						frmFldProVo = null;
						for (Iterator props = fieldVo
								.getFormFieldsProperties().iterator(); props
								.hasNext();) {
							frmFldProVo = (FrmFldPropertyVo) props.next();
							// 10: default value property
							if (IProperty.PROPERTY_MODAL == frmFldProVo.getPrpId().intValue()
									&& "T".equals(frmFldProVo.getFrmFldPrpStrValue())) {
								populateByDefault = true;
							}
							// propiedad=solo lectura
							if (IProperty.PROPERTY_READONLY == frmFldProVo.getPrpId().intValue()
									&& "T".equals(frmFldProVo.getFrmFldPrpStrValue())) {
								hasReaderOnlyProperty = true;
							}
						}
					}
					sb.append("arrAux.push(\"" + arr[3] + "\");");
					int fieldType = Integer.parseInt(arr[5]);
					// 2: list field type
					if (hasReaderOnlyProperty && IFldType.TYPE_SELECT == fieldType) {
						FrmFldValueVo attVals = (FrmFldValueVo) getAttributes()
								.get(fieldVo.getAttId());
						if (attVals == null) {
							sb.append("arrAux.push(\"\");\n");
						} else 
						{
							if (this.getMultipliedIndex() > 0) {
								String value = attVals.getValue(this
										.getMultipliedIndex() - 1) != null ? attVals
										.getValue(this.getMultipliedIndex() - 1)
										.toString()
										: "";
								sb.append("arrAux.push(\"" + escapeJsString(value) + "\");\n");
							} else {
								String value = attVals.getValue() != null ? attVals
										.getValue().toString()
										: "";
								sb.append("arrAux.push(\"" + escapeJsString(value) + "\");\n");
							}
						}
						sb.append("arrRet.push(arrAux);\n");
					} else if (populateByDefault && !isPopulateGrid()) {
						sb.append("arrAux.push(document.getElementById(\""
								+ inputId + "\").value);\n");
						sb.append("arrRet.push(arrAux);\n");
					} else {
						sb.append("arrAux.push(document.getElementById(\""
								+ inputId + "\").value);\n");
						sb.append("arrRet.push(arrAux);\n");
					}
					sb.append("arrAux = new Array();");
				}
			}
		}
		return sb.toString();
	}

	private static String escapeJsString(String s) {
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<'
					|| c == '>' || c == '&' || c == '/' || c == '\u2028'
					|| c == '\u2029') {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	public boolean isFormReadonly() {
		return closed;
	}

	public void setFormReadonly(boolean b) {
		closed = b;
	}

	public boolean isHTMLFormReadOnly() {
		if (getFormDef().getFormProperties() != null) {
			FrmPropertyVo frmProp = null;
			for (Iterator it = getFormDef().getFormProperties().iterator(); it
					.hasNext();) {
				frmProp = (FrmPropertyVo) it.next();
				// 2: read-only form property
				if (frmProp.getPrpId().intValue() == IProperty.PROPERTY_READONLY
						&& ("T".equals(frmProp.getFrmPrpStrValue()) || "true".equals(frmProp
								.getFrmPrpStrValue()))) {
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * @return the attributes
	 */
	public HashMap getAttributes() {
		return fieldValues;
	}

	/**
	 * @return the documents
	 */
	public HashMap getDocuments() {
		return documentMaps;

	}

	/**
	 * @param docMap
	 *            the document map to set
	 */
	public void setDocuments(HashMap docMap) {
		this.documentMaps = docMap;
	}

	/**
	 * @return the userData
	 */
	public UserData getUserData() {
		return userData;
	}

	/**
	 * @param userData
	 *            the userData to set
	 */
	public void setUserData(UserData userData) {
		this.userData = userData;
	}

	public Integer getFormStepId() {
		return formDef.getFrmStepId();
	}

	public int getMultipliedIndex() {
		return gridIndex;
	}

	public void setMultipliedIndex(int value) {
		gridIndex = value;
	}

	public boolean hasBeenMultiplied() {
		return multiplied;
	}

	public void setHasBeenMultiplied(boolean b) {
		multiplied = b;
	}

	public void setPopulatePagedGrid(Integer page) {
		populatePagedGrid = page;
	}

	public void insertIndexForPopulate(Integer intIndex) {
		Collection fields = formDef.getFormFields();
		if (fields != null) {
			for (Iterator it = fields.iterator(); it.hasNext();) {
				FrmFieldVo field = (FrmFieldVo) it.next();
				FrmFldValueVo conVals = null;
				if (field.getAttId() != null) {
					conVals = (FrmFldValueVo) fieldValues.get(field.getAttId());
					if (conVals != null) {
						conVals.setDirty(true);
						if (conVals.getValues() == null) {
							conVals.setValues(new ArrayList());
						}
						int diff = intIndex.intValue()
								- conVals.getValues().size();
						for (int i = 0; i < diff; i++) {
							conVals.getValues().add(null);
						}
						if (conVals.getRowIds() == null)
							conVals.setRowIds(new ArrayList());
						diff = intIndex.intValue() - conVals.getRowIds().size();
						for (int i = 0; i < diff; i++) {
							conVals.getRowIds().add(null);
						}
						conVals.getValues().add(intIndex.intValue(), null);
						// New rows get a temporary negative id
						conVals
								.getRowIds()
								.add(
										intIndex.intValue(),
										Integer
												.valueOf("-"
														+ String
																.valueOf(
																		System
																				.currentTimeMillis())
																.substring(7)));
					}
				}
			}
		}
	}

	private boolean docInsertMode = false;
	private int rowIndex =-1;

	public void initializeForInsertDoc() {
		docInsertMode = true;
		this.document = new DocumentVo();
		this.document.setEntitySyncType(1);
		this.document.setEnvId(envId);
		this.document.setDocAllowAll(DocPermissionVo.DOC_PER_TYPE_MODIFY);
		this.document.setTmpDocId(rowIndex--);
	}

	public void initializeForUpdateDoc(HttpServletRequest request) {
		docInsertMode = false;
		if (request.getParameter("docId") != null) {
			try {
				this.document = DocumentService.getInstance().getDocument(
						envId, getParInt(request, "docId"), getUserData());
			} catch (DogmaException e) {
				addMessage(e);
			}
		}
	}

	public void lockFile(HttpServletRequest request) {
		if (request.getParameter("docId") != null) {
			try {
				DocumentService.getInstance().setDocumentLock(envId,
						Integer.valueOf(request.getParameter("docId")),
						getUserData(),
						request.getParameter("lock").compareTo("false") != 0);
			} catch (DogmaException e) {
				addMessage(e);
			}
		}
	}

	private void checkDocNameLength(String docName)
			throws com.talvalor.document.DocumentException {
		if (docName.length() > DogmaConstants.MAX_DOC_NAME_LENGTH) {
			throw new com.talvalor.document.DocumentException("msgDocNameTooLong");
		}
	}

	public void synchronizeDocument(HttpServletRequest request) {

		if (docInsertMode == true) {
			initializeForInsertDoc();
		} else {
			initializeForUpdateDoc(request);
		}
		try {
			Integer fireIndex = Integer.valueOf(request.getParameter("index"));
			Integer intAttId = Integer.valueOf(request.getParameter("attId"));
			UploadDataX up = FileUpload.upload(request, "fileName",
					Parameters.TMP_FILE_STORAGE);
			Map fields = up.getFields();
			if (checkExtensions(request, up.getFileName())) {
				DocumentVo document = this.document;

				document.setEnvId(envId);
				document.setDocDescCmp(getParStr(((String)up.getFields().get("txtDesc"))));

				if (up.getFileName() != null) {
					checkDocNameLength(up.getFileName());
					document.setNewVersion(true);
					document.setDocNameCmp(getParStr(up
							.getFileName()));
					document.setDocPath("PATH");

					document.setTmpFilePath(up.getUploadedFilePath());
					document.setDocSizeCmp(up.getFileSize());
				}
				if (fields.get("chkAllowModify") != null) {
					document.setDocAllowAllCmp(DocPermissionVo.DOC_PER_TYPE_MODIFY);
				} else if (fields.get("chkAllowRead") != null) {
					document.setDocAllowAllCmp(DocPermissionVo.DOC_PER_TYPE_READ);
				} else {
					document.setDocAllowAllCmp(DocPermissionVo.DOC_PER_TYPE_NONE);
				}

				Collection perms = null;
				String att = null;
				Iterator keys = fields.keySet().iterator();
				String[] arrAux = null;
				DocPermissionVo docPer = null;
				while (keys.hasNext()) {
					att = (String) keys.next();
					if ((att.indexOf("usu") == 0) || (att.indexOf("grp") == 0)) {
						String perm = (String) fields.get(att);

						docPer = new DocPermissionVo();
						docPer.setEnvId(envId);
						docPer.setDocId(this.document.getDocId());
						docPer.setDocPerType(perm.substring(0, 1));

						if (att.indexOf("usu") == 0) {
							arrAux = StringUtil.decodeString(perm.substring(1));
							docPer.setUsrLogin(arrAux[0]);
							docPer.setUsrName(arrAux[1]);
						}
						else {
							arrAux = StringUtil.decodeString(perm.substring(1));
							docPer.setPoolId(Integer.valueOf(arrAux[0]));
							docPer.setPoolName(arrAux[1]);
						}
						if (perms == null)
							perms = new ArrayList();
						perms.add(docPer);
					}

				}
				this.document.setDocPermissions(
						DogmaUtil.compareCollections(perms, this.document.getDocPermissions()));
				HashMap docMap = (HashMap) this.documentMaps.get(Integer.valueOf(request.getParameter("attId")));
				if (docMap == null) {
					docMap = new HashMap();
				}
				docMap.put(fireIndex, document);
				documentMaps.put(Integer.valueOf(request.getParameter("attId")), docMap);
				FrmFldValueVo conVals = (FrmFldValueVo) fieldValues.get(
						Integer.valueOf(request.getParameter("attId")));
				if (conVals == null) {
					conVals = new FrmFldValueVo();
					FrmFieldVo field = getFormFieldByAttribute(Integer.valueOf(request.getParameter("attId")));
					if (field != null) {
						conVals.setAttLabel(field.getLabel());
						conVals.setAttMask(field.getMask());
						conVals.setAttType(field.getAttType());
						conVals.setAttName(field.getAttName());
					}
					conVals.setAttId(Integer.valueOf(request.getParameter("attId")));
					conVals.setValues(new ArrayList());
					fieldValues.put(Integer.valueOf(request.getParameter("attId")), conVals);
				}
				conVals.setDirty(true);
				addDocumentValueAt (conVals, fireIndex.intValue(), document);
				fieldValues.put(Integer.valueOf(request.getParameter("attId")),
						conVals);
				boolean fireRemoteValidations = true;
				if (!docInsertMode) {
					try {
						if (getParentBeanDesc().equals("P")) {
							ProInstAttributeVo pia = new ProInstAttributeVo();
							pia.setEnvId(getEnvironmentId());
							pia.setAttId(intAttId);
							pia.setProInstId(((ProInstanceBean) getParentBean()).getProInstId());
							Integer docId = DocumentService.getInstance().saveDocument(document, pia, getUserData());
							document.setDocId(docId);
							document.setNewVersion(false);
							document.setDocInserted(true);
							
						} else {
							BusEntInstAttributeVo bia = new BusEntInstAttributeVo();
							bia.setEnvId(getEnvironmentId());
							bia.setAttId(intAttId);
							bia.setBusEntInstId(((EntInstanceBean) getParentBean()).getBusEntInstId());
							Integer docId = DocumentService.getInstance().saveDocument(document, bia, getUserData());
							document.setDocId(docId);
							document.setNewVersion(false);
							document.setDocInserted(true);
						}
						
					} catch (DogmaException e) {
						fireRemoteValidations = false;
						addMessage(e);
					}
				}
			
				if (fireRemoteValidations) {
					EventVo evt = null;
					FrmFieldVo field = getFormFieldByAttribute(intAttId);
					if (multiplied) {
						field.setFireIndex(getMultipliedIndex() - 1);
					} else if (field.getFrmFldIdFather() != null) {
						FrmFieldVo fatherField = getFormFieldById(field.getFrmFldIdFather());
						// 55: paged grid property
						if (fatherField.hasProperty(IProperty.PROPERTY_PAGED_GRID)) {
							int rowsPerPage = 5;
							// 56: rows per page property
							FrmFldPropertyVo rowsYaVo = fatherField.getProperty(IProperty.PROPERTY_PAGED_GRID_SIZE);
							if (rowsYaVo!=null && rowsYaVo.getFrmFldPrpNumValue()!=null) {
								rowsPerPage = rowsYaVo.getFrmFldPrpNumValue().intValue();
							}

							Integer page = (Integer) getGridPages().get(this.getFormId().toString() + "-" + fatherField.getFrmFldId().toString());
							int iPage = 1;
							if (page != null)
								iPage = page;
							field.setFireIndex(rowsPerPage * iPage
									- rowsPerPage + fireIndex.intValue());

						} else {
							field.setFireIndex(fireIndex);
						}
					} else {
						field.setFireIndex(fireIndex);
					}

					field.setQuery(null);
					evt = new EventVo();
					// 1: value changed event
					evt.setEvtId(EventVo.EVENT_FLD_ONCHANGE);
					evt.setEvtSource(field);
					field.setFormBean(this);
					field.setOwnerVo(getFormDef());
		            field.setFieldOwner(getParentBeanDesc());
		            evt.setEvtFrmOwner(getParentBeanDesc());
					this.setAjaxSubmit("true".equals(request.getParameter("ajax")));
					fireEvent(evt, getUserData(request), getAttributes());
				}

			} else {
				parentBean.addMessage("msgBadFileFormat");
			}
		} catch (com.talvalor.document.DocumentException de) {
			parentBean.addMessage(de);
		} catch (DogmaException de) {
			parentBean.addMessage(de);
		} catch (Exception e) {
			parentBean.addMessage(new DogmaException(e));
		}
	}
       
        public DocumentVo getDocument(Integer docId) {
            try {
                return DocumentService
                        .getInstance().getDocument(
                                this.getEnvironmentId(), docId, this.getUserData());
            } catch (DogmaException e) {
               addMessage(e);
               return null;
            }
        }
       
        public DocumentVo getDocumentDownload(HttpServletRequest request) {
            if (request.getParameter("docId") != null) {

                try {
                    document = DocumentService
                            .getInstance().loadDocument(
                                    envId, Integer
                                            .valueOf(request.getParameter("docId")),
                                    this.getUserData());
                } catch (DogmaException e) {
                      // Download errors are reported on the parent bean, unlike getDocument, which
                      // adds them to this bean.
                      parentBean.addMessage(e);
                    return null;
                }
                return document;
            } else if (request.getParameter("attId") != null) {
                // The attId branch also needs an index parameter. A missing or non-numeric value
                // throws NumberFormatException.
                document = this.getAttributeDocument(Integer.valueOf(request
                        .getParameter("attId")), Integer.valueOf(request
                        .getParameter("index")));
                return document;
            }
            return null;
        }

        public DocumentVo getDocumentDownloadTMP(HttpServletRequest request) {
            if (request.getParameter("attId") != null) {
                document = this.getAttributeDocument(Integer.valueOf(request
                        .getParameter("attId")), Integer.valueOf(request
                        .getParameter("index")));
                if (document == null) {
                    // This is the fallback when no document is cached for the cell: the field's
                    // own value at that row is used. It must be a DocumentVo, or the cast fails.
                    document = (DocumentVo) ((FrmFldValueVo) this
                            .getAttributes().get(
                                    Integer.valueOf(request.getParameter("attId"))))
                            .getValue(Integer.parseInt(request
                                    .getParameter("index")));
                }
                return document;
            }
            return null;
        }
        
       
        public DocumentVo getDocumentVersionDownload(HttpServletRequest request) {
            if (request.getParameter("docId") != null
                    && request.getParameter("version") != null) {

                try {
                    // This reads the versions of the document last loaded by this bean, for
                    // example by getDocumentHistory or getDocumentDownload.
                    ArrayList docVersions = (ArrayList) document.getDocVersions();

                    // The method returns null when there are no versions or when the requested
                    // version number reaches or exceeds the version count.
                    if (docVersions == null
                            || docVersions.size() <= Integer.parseInt(request
                                    .getParameter("version"))) {
                        return null;
                    }
                    return DocumentService.getInstance().downloadDocumentVersion2(envId, Integer
                            .valueOf(request.getParameter("docId")),
                            (DocVersionVo) docVersions.get(Integer
                                    .parseInt(request.getParameter("version"))),
                            this.getUserData());
                } catch (DogmaException e) {
                      parentBean.addMessage(e);
                    return null;
                }
            } else if (request.getParameter("attId") != null) {
                document = this.getAttributeDocument(Integer.valueOf(request
                        .getParameter("attId")), Integer.valueOf(request
                        .getParameter("index")));
                return document;
            }
            return null;
        }
        public void refreshFile(HttpServletRequest request) {
              parentBean.setRequestData(request);
        }

        public void removeDocument(HttpServletRequest request) {
            
            // Removal is refused only when usrLock is present but not "[true]" and docId names a
            // stored document. If docId is absent or the literal "null", no lock is required.
            if (request.getParameter("usrLock")!=null && !request.getParameter("usrLock").equals("[true]") &&
                    request.getParameter("docId") != null&& 
                    !"null".equals(request.getParameter("docId"))) {
                addMessage("msgDocMusBeLocForUpd");
               return; 
            }
            Integer parInt = getParInt(request, "attId");
            Integer parInt1 = getParInt(request, "index");
            FrmFldValueVo vo = (FrmFldValueVo) fieldValues.get(parInt);
            // The row id is recorded as changed before the cell is cleared. parInt1 must be a
            // valid index into rowIds.
            vo.getChangedIndexes().add(vo.getRowIds().get(parInt1));
            vo.setNullValue(parInt1);
            // The blank string is written only when values already reaches that row.
            if(parInt1<vo.getValues().size())
                vo.getValues().set(parInt1, "");
            vo.setDirty(true);
            setAttributeDocument(parInt,parInt1,null);
            fieldValues.put(Integer.valueOf(request
                    .getParameter("attId")), vo);
        // The event fires only after the value and the cached document have both been cleared.
        fireFileEvent(parInt,
                parInt1, this.getUserData());
        }
        
        public boolean checkLockforUpdate(HttpServletRequest request) {
        	boolean canCheckLock = false;
            // A missing usrLock parameter counts as permitted. Only an explicit value other than
            // "[true]" denies the update.
            if (request.getParameter("usrLock")!=null && !request.getParameter("usrLock").equals("[true]")) {
                addMessage("msgDocMusBeLocForUpd");
               canCheckLock = false; 
            } else {
            	canCheckLock = true;
            }
            return canCheckLock;
        }

        
        public DocumentVo getAttributeDocument(Integer attId, int index) {
            HashMap map = (HashMap) documentMaps.get(attId);
            if (map != null) {
                // The int index autoboxes to Integer, which matches the keys stored by
                // setAttributeDocument.
                return (DocumentVo) map.get(index);
            } else {
                return null;
            }
        }

        public void setAttributeDocument(Integer attId, int index,
                DocumentVo vo) {
            HashMap map = (HashMap) documentMaps.get(attId);
            if (map == null) {
                map = new HashMap();
            }
            map.put(index, vo);
            documentMaps.put(attId, map);
        }

        /**
         * This drops the cached document for one row under every attribute. Higher row indexes are
         * not renumbered.
         */
        public void removeDocsByIndex(int index) {
            Iterator it = documentMaps.keySet().iterator();
            while (it.hasNext()) {
                Integer attId = (Integer) it.next();
                HashMap curDocument = (HashMap) documentMaps.get(attId);
                if (curDocument == null) {
                    curDocument = new HashMap();
                }
                curDocument.remove(Integer.valueOf(index));
                // Calling put with a key that already exists is not a structural change, so the
                // keySet iterator does not throw ConcurrentModificationException.
                documentMaps.put(attId, curDocument);
            }
        }     
        
        public Collection getDocumentHistory(HttpServletRequest request) {
            try {
                if (request.getParameter("docId") != null) {
                    document = DocumentService
                            .getInstance().getDocumentHistory2(
                                    envId, Integer
                                            .valueOf(request.getParameter("docId")),
                                    this.getUserData());

                    // The loaded document also becomes the selected document, which later version
                    // downloads read from.
                    return document.getDocVersions();
                } else {
                    // When there is no docId, the result is an empty list. A business error yields
                    // null after a message is added.
                    return new ArrayList();
                }
            } catch (DogmaException e) {
                addMessage(e);
                return null;
            }
        }
	        
        public static HashMap<String, Object> generateModalEventSourceHashMap(HttpServletRequest request, Integer index){
            if(request != null){
                HashMap<String, Object> eventSource = new HashMap<String, Object>();
                eventSource.put("attId",request.getParameter("attId"));
                if(index == null)
                    eventSource.put("index",request.getParameter("index"));
                else
                    eventSource.put("index", String.valueOf(index - 1));
                eventSource.put("frmId",request.getParameter("frmId"));
                // When parent is absent, the value falls back to frmParent.
                eventSource.put("parent",request.getParameter("parent")!=null?request.getParameter("parent"):request.getParameter("frmParent"));
                return eventSource;
            }else{
                return null;
            }
        }
    	
    	public DocumentVo getSelectedDocument() {
            return document;
        }
    	public void setSelectedDocument(DocumentVo selectedDocument) {
            this.document = selectedDocument;
        } 
    
    public boolean isClosed() {
        return closed2;
    }

    public void setClosed(boolean closed2) {
        this.closed2 = closed2;
    }
    
    public int getMaxY() {
        return count;
    }
    
    public boolean isPopulateGrid() {
        return populateGrid;
    }
    public void setPopulateGrid(boolean populateGrid) {
        this.populateGrid = populateGrid;
    }
    
    /**
     * The instance ids and attribute sets passed to the formula depend on the parent bean. An
     * entity parent supplies no process instance id or process attributes.
     */
    public Double executeFormula(String formulaName) throws DogmaException {
        if(parentBean instanceof EntInstanceBean){
        	EntInstanceBean tmpBean = (EntInstanceBean) parentBean; 
		     return EntityFormService.getInstance().computeFormResult(
                    envId, formulaName, null, tmpBean.getCompleteEntity().getBusEntInstId(), tmpBean.getEntityAttributes(), null);
        }else if(parentBean instanceof ProInstanceBean){
            ProInstanceBean proBean = (ProInstanceBean) parentBean;
            if(proBean.getParentBean() instanceof TaskBean){
                TaskBean tmpBean = (TaskBean) proBean.getParentBean();
                CompleteEntityVo entityVo = tmpBean.executionVo.getEntityVo();
                CompleteProcessVo processVo = tmpBean.executionVo.getProcessVo();
                return EntityFormService.getInstance().computeFormResult(
                        envId, formulaName, processVo.getProInstId(), entityVo.getBusEntInstId(), entityVo.getAttributes(), processVo.getAttributes());
            }else if(proBean.getParentBean() instanceof MonitorProcessesBean){
                MonitorProcessesBean tmpBean = (MonitorProcessesBean) proBean.getParentBean();
                CompleteEntityVo entityVo = tmpBean.getEntInstanceBean().getCompEntityVo();
                CompleteProcessVo processVo = tmpBean.getProInstanceBean().getCompleteProcess();
                return EntityFormService.getInstance().computeFormResult(
                        envId, formulaName, processVo.getProInstId(), entityVo.getBusEntInstId(), entityVo.getAttributes(), processVo.getAttributes());
            }
        }
        // Parents other than the recognised combinations yield no result, so the stored value stays.
        return null;
    }
    
    public boolean isPreview() {
        return preview;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }
    
    public String checkModalValue(HttpServletRequest request) {
	    return this.checkedModalField(request);
    }
           	
    public void clearGridDocuments(HttpServletRequest request) {
    	this.parentBean.setRequestData(request);
    	String toClear = getParameter(request, "toClear");
    	String[] indexesToClear = StringUtil.split(toClear, "-");
	    Collection gridFields = null;
	    gridFields = getFormFieldById(Integer.valueOf(request.getParameter("fldId"))).getFormFieldChilds();
    	if(gridFields != null){
    		Iterator it = gridFields.iterator();
            while(it.hasNext()){
            	FrmFieldVo fld = (FrmFieldVo)it.next();
            	if(fld.getAttId() != null){         		
                    FrmFldValueVo fldVal = (FrmFldValueVo) fieldValues.get(fld.getAttId());
                    HashMap historyMap = (HashMap) documentMaps.get(fld.getAttId());
                    if(fldVal != null){
                    	// Indexes are processed from last to first so that removing a row does not
                    	// shift the rows still waiting to be removed. With toClear "2-4" the
                    	// 0-based rows 3 then 1 are removed. This holds only if toClear lists rows
                    	// in ascending order.
                    	for(int i = indexesToClear.length -1; i >= 0; i--){
                    		// The toClear entries are 1-based row numbers. A non-numeric entry
                    		// throws NumberFormatException.
                    		int toRemove = Integer.parseInt(indexesToClear[i]) - 1;
			                if(fldVal.getValues() != null && fldVal.getValues().size() > toRemove && toRemove >= 0){
			                	if(fldVal.isDocument()){
			                		// This runs before the value is removed, so it receives the
			                		// row count that still includes the row being cleared.
			                		collapseDocuments(historyMap,Integer.valueOf(toRemove),fldVal.getValues().size());
			                	}
			                	fldVal.getValues().remove(toRemove);
			                	// rowIds may be shorter than values, so it is trimmed only when it
			                	// holds that row.
			                	if(fldVal.getRowIds().size() > toRemove)
			                		fldVal.getRowIds().remove(toRemove);
			                }
                    	}
                    }
            	}
            }	
    	}
    	String isPaged = request.getParameter("isPaged");
	    // The request must carry isPaged; this line dereferences it without a null check.
	    if(isPaged.toUpperCase().equals("TRUE")){
	    	// The grid page key is "formId-fldId", e.g. "12-5". It must already exist in
	    	// getGridPages(), or the unboxing below throws.
	    	String key = this.getFormId().toString() + "-" + request.getParameter("fldId");
			     int objPg  = ((Integer)this.getGridPages().get(key)).intValue();
			     // The page counter goes back one page after rows are cleared but never below page
			     // 1.
			     if (objPg!=1) {
			    	this.getGridPages().remove(key);
				    this.getGridPages().put(key, objPg-1);
			     }
	    }
    } 
    
    /**
     * This works like clearGridDocuments but leaves the grid page counter untouched.
     */
    public void clearGridData(HttpServletRequest request){
    	this.parentBean.setRequestData(request);
    
    //Request parameters
    String toClear = getParameter(request, "toClear");
    String[] indexesToClear = StringUtil.split(toClear, "-");
    Integer fldId = Integer.valueOf(request.getParameter("fldId"));
    int toRemove = -1;
    
    Collection gridFields = null;
    gridFields = getFormFieldById(fldId).getFormFieldChilds();
    if(gridFields != null){
    		Iterator it = gridFields.iterator();
            while(it.hasNext()){
            	FrmFieldVo fld = (FrmFieldVo)it.next();
            	if(fld.getAttId() != null){         		
                    FrmFldValueVo fldVal = (FrmFldValueVo) fieldValues.get(fld.getAttId());
                    if(fldVal != null && toRemove == -1) {
                    	if( fldVal.getValues() != null ){
	                    	toRemove = fldVal.getValues().size();
	                    	break;
                    	}
                    }
            	}
            }
            it = gridFields.iterator();
            while(it.hasNext()){
            	FrmFieldVo fld = (FrmFieldVo)it.next();
            	if(fld.getAttId() != null){         		
                    FrmFldValueVo fldVal = (FrmFldValueVo) fieldValues.get(fld.getAttId());
                    HashMap historyMap = (HashMap) documentMaps.get(fld.getAttId());
                    if(fldVal != null){
                    	for(int i = indexesToClear.length -1; i >= 0; i--){
                    		// This reuses toRemove, so the count taken in the first loop is
                    		// replaced here.
                    		toRemove = Integer.parseInt(indexesToClear[i]) - 1;
                            if(fldVal.getValues() != null && fldVal.getValues().size() > toRemove && toRemove >= 0){
			                	if(fldVal.isDocument()){
			                		collapseDocuments(historyMap,Integer.valueOf(toRemove),fldVal.getValues().size());
			                	}
				                
                            	fldVal.getValues().remove(toRemove);
	                            fldVal.getRowIds().remove(toRemove);
		                    }
                    	}
            		}
            	}
            }
    	}
    }
    
    private boolean ajaxSubmit    =   false;
    
    public boolean isAjaxSubmit() {
        return ajaxSubmit;
    }
    public void setAjaxSubmit(boolean ajaxSubmit) {
        this.ajaxSubmit = ajaxSubmit;
    }
    
    private boolean ajaxRefresh    =   false;
    
    public boolean isAjaxRefresh() {
        return ajaxRefresh;
    }
    public void setAjaxRefresh(boolean ajaxRefresh) {
        this.ajaxRefresh = ajaxRefresh;
    }
    public void formHasBeenDrawed(boolean b) {
        // This is stored on entity or process parents only. For other parents the setter does
        // nothing and the getter reports false.
        if(this.getParentBean() instanceof EntInstanceBean){
            ((EntInstanceBean)this.getParentBean()).setFormHasBeenDrawed(b);
        }else if(this.getParentBean() instanceof ProInstanceBean){
            ((ProInstanceBean)this.getParentBean()).setFormHasBeenDrawed(b);
        }
    }
    
    public boolean formHasBeenDrawed() {
        if(this.getParentBean() instanceof EntInstanceBean){
        	return ((EntInstanceBean)this.getParentBean()).isFormHasBeenDrawed();
        }else if(this.getParentBean() instanceof ProInstanceBean){
        	return ((ProInstanceBean)this.getParentBean()).isFormHasBeenDrawed();
        } else 
        return false;
    }
    
    public boolean checkExtensions(HttpServletRequest request, String name) {
    	// property 62: accepted extensions, property 63: excluded extensions
    	FrmFldPropertyVo exclisive = getFormFieldByAttribute(Integer.valueOf(request
                .getParameter("attId"))).getProperty(IProperty.PROPERTY_PERMITED_FILE_TYPES);
    	FrmFldPropertyVo exclusive = getFormFieldByAttribute(Integer.valueOf(request
                .getParameter("attId"))).getProperty(IProperty.PROPERTY_FORBIDDEN_FILE_TYPES);
    	// The accepted list makes a file allowed only if it matches one entry. The excluded list
    	// is applied afterwards and wins.
    	boolean canAdd = true;
    	if (exclisive!=null &&exclisive.getFrmFldPrpStrValue()!=null && !exclisive.getFrmFldPrpStrValue().equals("")) {
    		// Entries are split on commas without trimming. In "pdf, doc" the second entry is "
    		// doc", which requires the leading space.
    		String[] extensions = exclisive.getFrmFldPrpStrValue().split(",");
    		canAdd = false;
    		for (int i = 0; i < extensions.length; i++) {
    			// This is a plain case-sensitive suffix test, so "doc" matches both "a.doc" and
    			// "mydoc" but not "A.DOC".
    			if (name.endsWith(extensions[i]))
    				canAdd = true;
    		}
    		
    	}
    	if (exclusive!=null &&exclusive.getFrmFldPrpStrValue()!=null && !exclusive.getFrmFldPrpStrValue().equals("")) {
    		String[] extensions = exclusive.getFrmFldPrpStrValue().split(",");
    		for (int i = 0; i < extensions.length; i++) {
    			if (name.toLowerCase().endsWith(extensions[i].toLowerCase()))
    				canAdd = false;
    		}
    		
    	}
    	return canAdd;
    }
    
    public boolean isForPrint() {
        return forPrint;
    }
    public void setForPrint(boolean forPrint) {
        this.forPrint = forPrint;
    }
    private boolean markedToSign = false;
    
    
    public boolean isMarkedToSign() {
        return markedToSign ;
    }
    public void setMarkedToSign (boolean markedToSign) {
        this.markedToSign = markedToSign;
    }
    
    public boolean hasHTMLEditor() {
        Collection fields = getFormDef().getFormFields();
        boolean hasHTMLEditor = false;
        if(fields != null){
            Iterator it = fields.iterator();
            while(it.hasNext()){
                FrmFieldVo fld = (FrmFieldVo)it.next();
                // field type 16 is the HTML editor
                if(fld.getFldTypId().intValue() == IFldType.TYPE_EDITOR) {
                    hasHTMLEditor = true;
                    break;
                }
            }
        }
        return hasHTMLEditor;
    }
    
    public boolean isFromMonitor() {
		return fromMonitor;
	}
	public void setFromMonitor(boolean fromMonitor) {
		this.fromMonitor = fromMonitor;
		// Setting fromMonitor to true makes the form definition read-only. Setting it back to
		// false does not undo that.
		if(fromMonitor)
            this.getFormDef().setReadOnly(true);
		
	}
	
	private boolean outputEnabled = false;
	/**
	 * The signed flag is stored in outputEnabled.
	 */
	public boolean isSigned() {
		return outputEnabled;
	}
	public void setSigned(boolean outputEnabled) {
		this.outputEnabled = outputEnabled;
	}
	
	public boolean onlyVerifySignature(){
		if((formDef.getFormProperties() != null) && (formDef.getFormProperties().size() > 0)){
			for(FrmPropertyVo property : formDef.getFormProperties()){
				// Form property 67 counts as set only for the exact values "T" or "true".
				if(property.getPrpId().intValue() == IProperty.PROPERTY_VERIFY_SIGNATURE_ONLY){
					if("T".equals(property.getFrmPrpStrValue()) || "true".equals(property.getFrmPrpStrValue()))
						return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Forms compare equal by form name alone. This form's definition and name must be non-null.
	 */
	@Override
	public boolean equals(Object form){
		if(form instanceof FormBean){
			FormBean other = (FormBean) form;
			 if(this.getFormDef().getFrmName().equals(other.getFormDef().getFrmName())){
				 return true;
			 }else{
				 return false;
			 }
		}else{
			return false;
		}
	}
	
	@Override
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("Frm Id = " + this.getFormDef().getFrmId());
		buffer.append(" name = " + this.getFormDef().getFrmName());
		buffer.append(" order = " + this.getFormDef().getFrmOrder());
		
		
		return buffer.toString();
	}
}
