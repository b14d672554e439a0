package com.talvalor.bean.execution;

import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.bean.execution.formHelpers.HTMLForm;
import com.talvalor.bean.execution.formHelpers.HTMLTag;
import com.talvalor.business.execution.EntityFormService;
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
							if (prop.getPrpId().intValue() == 33) {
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
										if (prop.getPrpId().intValue() == 33) {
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
							inputIds.add(field.getInputId());
						}
					}										
				}			
			}
		}
	}

}
