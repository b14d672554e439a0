/*
 * Holds a form together with flat collections of its fields, field properties, field events,
 * field-to-entity bindings, form events and form properties, plus settings used at execution time.
 * compareToPersist and compareToPersistVW replace each collection with the result of
 * DogmaUtil.compareCollections against another form and reconcile the event parameter bindings.
 * Both finish with attachChildren, which hangs the flat field properties and events onto their
 * fields by field id, so fields carry their children only after one of these methods has run.
 * avoidDeleteFormParentProperties and checkViewUpd set sync type 0 on field properties chosen by
 * field type. Flags live in one string of '0' and '1' characters, shared by the IFlags accessors
 * and getFlagValue/setFlagValue.
 */
package com.talvalor.vo;

import biz.lanrevik.sdk.util.interfaces.IFlags;

import com.talvalor.bean.execution.FormBean;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.custom.EvtBusClassVo;
import com.talvalor.vo.gen.AbstractFormVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class FormVo extends AbstractFormVo implements IFlags {

	private static final long serialVersionUID = 6885512149414657696L;
	/**
	 * The child collections start as empty lists, so the getters and the loops below see an empty
	 * collection rather than null until a setter or a compare method replaces them.
	 * formFieldsProperties and formFieldsEvents are kept flat here and are attached to their
	 * fields only by attachChildren.
	 */
	private Collection<FrmFieldVo> formFields = new ArrayList<FrmFieldVo>();
	private Collection<FrmFldPropertyVo> formFieldsProperties = new ArrayList<FrmFldPropertyVo>();
	private Collection<FrmFldEvtBusClassVo> formFieldsEvents = new ArrayList<FrmFldEvtBusClassVo>();
	private Collection<FrmFldEntBindingVo> formFieldBinds = new ArrayList<FrmFldEntBindingVo>();
	
	private Collection<FrmEvtBusClassVo> formEvents = new ArrayList<FrmEvtBusClassVo>();
	private Collection<EvtBusClassVo> formEventsClasses = new ArrayList<EvtBusClassVo>();
	
	private Collection<FrmPropertyVo> formProperties = new ArrayList<FrmPropertyVo>();
	private Collection<BusClaParBindingVo> eventsBnd = new ArrayList<BusClaParBindingVo>();
	
	private Integer proEleBusEntFrmReadonly;
	private Integer proEleFrmReadonly;
	/**
	 * Step defaults to 1; existsInSameStep compares this value between equal forms.
	 */
	private Integer frmStepId = 1;
	private Integer frmOrder;
	private String frmCond;
	private String frmCondSql;
	
	private boolean userAdded ;
	private String parentBeanDesc;
	private boolean readOnly;
	private boolean fireBySave;
	private boolean fireByConfirm;
	private boolean fireByNextStep;
	private boolean fireByPrevStep;
	
	private String generatedXML;
	private FormBean formBean;
	private biz.lanrevik.apia.web.bean.execution.FormBean newFormBean;
	

	private String attName;

	/**
	 * Both binding checks start true and change only through their setters.
	 */
	private boolean dateBindsOk = true;
	private boolean numBindsOk = true;
	private int fireIndex;
	private boolean multiplied;


	public static final String GET_ENT_ELE_FORM = "ENT_ELE";
	
	public static final String GET_PRO_ELE_FORM = "PRO_ELE";

	public static final String GET_ENT_FORM = "ENT";
	
	public static final String GET_PRO_FORM = "PRO";
	
	public static final String GET_ENT_PRO_FORM = "ENT_PRO";
	
	public static final String GET_SINGLE_FORM = "SGL_FRM";
	
	public static final String GET_MON_PRO_FORM = "MON_PRO_FRM";
	
	public static final String GET_MON_BUS_ENT_FORM = "MON_BUS_ENT_FRM";
	
	public static final String GET_PNL_BUS_ENT_FORM = "PNL_BUS_ENT_FRM";
	

	public static final String USRCREATION_FORM_ID = "1";
	
	public static final String USRCREATION_FORM_NAME = "USERCREATION";
	
	public static final Integer TSK_SCH_TAB_FORM_ID = 3; 

	public static final Integer TSK_SCH_FORM_ID = 4; 
	
	private Integer language;
	
	//Form document events
	private Collection<FrmDocEventsVo> frmDocEvents;
	
	/**
	 * Like frmDocEvents above, this starts as null, unlike the child collections, so callers of
	 * the getter must allow for null.
	 */
	private Collection<FrmDocEventsVo> fldDocEvents;
	
	public boolean isUserAdded() {
		return userAdded;
	}


	public void setUserAdded(boolean userAdded) {
		this.userAdded = userAdded;
	}
	
	public biz.lanrevik.apia.web.bean.execution.FormBean getNewFormBean() {
		return newFormBean;
	}


	public void setNewFormBean(biz.lanrevik.apia.web.bean.execution.FormBean newFormBean) {
		this.newFormBean = newFormBean;
	}
	
	public boolean isNumBindsOk() {
		return numBindsOk;
	}


	public void setNumBindsOk(boolean numBindsOk) {
		this.numBindsOk = numBindsOk;
	}
	
	/** Flag definitions **/
	//0 - Signable
	//1 - Signable required
	//2 - New form type Ok
	//3 - Allows translation
	public final static int FLAG_SIGNABLE = 0;
	/**
	 * Each constant is a character position in the frmFlags string, passed as the index argument
	 * of getFlagValue and setFlagValue.
	 */
	public final static int FLAG_SIGNABLE_REQ = 1;
	public final static int FLAG_NEW_TYPE = 2;
	public final static int FLAG_ALLOWS_TRANSLATION = 3;
	
	/**
	 * Returns false when frmFlags is null or shorter than index+1, otherwise whether that
	 * character is '1'; e.g. flags "101" give true for index 0, false for index 1 and false for
	 * index 5.
	 */
	public boolean getFlagValue(int index) {
		return readFlag(getFrmFlags(), index);
	}
	
	/**
	 * Rewrites frmFlags through writeFlag, so setting a high index on a short or null string pads
	 * it with '0' first.
	 */
	public void setFlagValue(int index, boolean value) {
		setFrmFlags(writeFlag(getFrmFlags(), index, value));		
	}
	
	private boolean readFlag(String flags, int index) {
		if (flags==null || flags.length() < index+1) return false;
		return flags.charAt(index)=='1';		
	}
	
	/**
	 * A null string becomes index+1 zeros before the swap, e.g. index 2 with true gives "001". A
	 * non-null string is padded only up to length index, so the suffix test on the return line
	 * appends the new character instead of replacing one: "1" with index 3 and true becomes "100"
	 * and then "1001". Inside the string a single character is swapped: "10110" with index 1 and
	 * true gives "11110".
	 */
	private String writeFlag(String incomingFlags, int index, boolean value) {
		String flagValue = value ? "1" : "0";
		String flags = incomingFlags;
		if (flags==null) {
			StringBuffer buf = new StringBuffer();
			for (int i=0; i<=index; i++) {
				buf.append("0");
			}
			flags = buf.toString();
		} else {
			while (flags.length() < index) {
				flags+="0";
			}	
		}
		return flags.substring(0, index) + flagValue + ((index >= flags.length()) ? "" : flags.substring(index+1));
	}

	/*Attaches the appropriate properties and events to each form field*/
	private void attachChildren() {
		
		// Empties each field's properties and events before re-adding them, so calling this again
		// after a compare does not duplicate children. Fields are indexed by frmFldId; with
		// duplicate ids the later field takes the map slot and the earlier one gets no children,
		// and a property or event whose field id matches no field is dropped.
		if (formFields!=null && formFields.size() > 0) {
			Iterator<?> fldIterator = formFields.iterator();
			HashMap<Integer, FrmFieldVo> fieldMap = new HashMap<Integer, FrmFieldVo>();
			while(fldIterator.hasNext()){
				FrmFieldVo fld = (FrmFieldVo) fldIterator.next();
				
				fld.setOwnerVo(this);  //Remember that an owner reference is set in the VO
				fld.clearProperties();
				fld.clearEvents();
				fieldMap.put(fld.getFrmFldId(), fld);
			}
			
			if (formFieldsProperties!=null && formFieldsProperties.size() > 0) {
				Iterator<?> propIterator = formFieldsProperties.iterator();
				
				while(propIterator.hasNext()){
					FrmFldPropertyVo property = (FrmFldPropertyVo) propIterator.next();
					FrmFieldVo field = fieldMap.get(property.getFrmFldId());
					if (field != null) {
						field.addProperty(property);
					}
				}
			}
			
			if (formFieldsEvents!=null && formFieldsEvents.size() > 0) {
				Iterator<?> evtIterator = formFieldsEvents.iterator();
				
				while(evtIterator.hasNext()){
					FrmFldEvtBusClassVo event = (FrmFldEvtBusClassVo) evtIterator.next();
					FrmFieldVo field = fieldMap.get(event.getFrmFldId());
					if (field != null) {
						field.addEvent(event);
					}
				}
			}
		}
		
	}
	
	/**
	 * Merges this form, the first argument to every compareCollections call, against form, the
	 * second, passing the constant 2 and the caller's type unchanged. formEventsClasses, eventsBnd
	 * and the document events are not compared. attachChildren runs last because the field,
	 * property and event collections have just been replaced.
	 */
	public void compareToPersist(FormVo form, int type) {

		this.formFields = DogmaUtil.compareCollections(this.getFormFields(), form.getFormFields(),  2, type);
		this.formEvents = DogmaUtil.compareCollections(this.getFormEvents(), form.getFormEvents(),  2, type);
		this.formProperties = DogmaUtil.compareCollections(this.getFormProperties(), form.getFormProperties(),  2, type);
		
		this.formFieldsEvents = DogmaUtil.compareCollections(this.getFormFieldsEvents(), form.getFormFieldsEvents(),  2, type);
		this.formFieldsProperties = DogmaUtil.compareCollections(this.formFieldsProperties, form.getFormFieldsProperties(),  2, type);
		this.formFieldBinds = DogmaUtil.compareCollections(this.getFormFieldBinds(), form.getFormFieldBinds(),  2, type);
		
		//Synchronize the entity attribute Ids for the bindings which are newly created
		for (FrmFldEntBindingVo bind : formFieldBinds ){
			// A binding with attIdEnt -1 takes the attIdEnt of each binding in form with the same
			// attIdBnd, so with several matches the last one wins, and each match also stamps the
			// caller's type as the sync type.
			if (bind.getAttIdEnt()==-1){
				for (FrmFldEntBindingVo controlBind : form.getFormFieldBinds()){
					if (bind.getAttIdBnd().equals(controlBind.getAttIdBnd())){
						bind.setAttIdEnt(controlBind.getAttIdEnt());
						bind.setEntitySyncType(type);
					}
				}
			}
		}
		
		// Each field event's bindings are compared against those of the matching event in form,
		// found by DogmaUtil.getObject; with no match the source is an empty list, so the event's
		// own bindings are compared against nothing.
		if (formFieldsEvents != null) {
			for (FrmFldEvtBusClassVo evt : formFieldsEvents) {
				
				FrmFldEvtBusClassVo evtVo = null;
				
				if (form != null) {
					Collection<FrmFldEvtBusClassVo> evList = form.getFormFieldsEvents();
					if (evList!=null) {
						evtVo = DogmaUtil.getObject(evList, evt);
					}
				}
				
				Collection<BusClaParBindingVo> collSource = null;
				if (evtVo != null) {
					collSource = evtVo.getBindings();
				} else {
					collSource = new ArrayList<BusClaParBindingVo>();
				}
				
				evt.setBindings(DogmaUtil. compareCollections(evt.getBindings(), collSource, 2, type));
			}
		}
		
		if (formEvents != null) {
			for (FrmEvtBusClassVo evt : formEvents) {
				
				FrmEvtBusClassVo evtVo = null;
				
				if (form != null) {
					Collection<FrmEvtBusClassVo> evList = form.getFormEvents();
					if (evList!=null) {
						evtVo = DogmaUtil.getObject(evList, evt);
					}
				}
				
				Collection<BusClaParBindingVo> collSource = null;
				if (evtVo != null) {
					collSource = evtVo.getBindings();
				} else {
					collSource = new ArrayList<BusClaParBindingVo>();
				}
				
				// When the matching form event has sync type 5, its bindings are only stamped with
				// 5 and this event's bindings are left as they were; otherwise they are compared
				// as for field events.
				if (evtVo!=null && evtVo.getEntitySyncType()==5) {
					if (collSource!=null) {
						for (BusClaParBindingVo clasBinding : collSource) {
							clasBinding.setEntitySyncType(5);
						}
					}
				} else {	
					evt.setBindings(DogmaUtil. compareCollections(evt.getBindings(), collSource, 2, type));
				}
			}
		}
		this.attachChildren();
	}
	
	/**
	 * Same flow as compareToPersist, but every compareCollections call takes form's collection
	 * first and this form's second. formProperties and formFieldsProperties are not compared here;
	 * field properties only inherit sync type 5 from their field, and attachChildren again runs
	 * last.
	 */
	public void compareToPersistVW(FormVo form, int type) {
		//VW forms as a source copies the created members to the destiation form values
		
		this.formFields = DogmaUtil.compareCollections(form.getFormFields(), this.getFormFields(), 2, type);
		this.formEvents = DogmaUtil.compareCollections(form.getFormEvents(), this.getFormEvents(), 2, type);
		
		this.formFieldsEvents = DogmaUtil.compareCollections(form.getFormFieldsEvents(), this.getFormFieldsEvents(), 2, type);
		this.formFieldBinds = DogmaUtil.compareCollections(form.getFormFieldBinds(), this.getFormFieldBinds(), 2, type);
		
		// For each property, any field with the same frmFldId and sync type 5 marks it 5; the ids
		// are compared by intValue, so equal values held in distinct Integer objects still match.
		if (formFieldsProperties != null) {
			for (FrmFldPropertyVo property : formFieldsProperties) {
				for (FrmFieldVo field : formFields) {
					if (property.getFrmFldId().intValue()==field.getFrmFldId().intValue() && field.getEntitySyncType() == 5) {
						property.setEntitySyncType(5);	
					}
				}
			}
		}
		
		if (formFieldsEvents != null) {
			for (FrmFldEvtBusClassVo evt : formFieldsEvents) {
				
				FrmFldEvtBusClassVo evtVo = null;
				if (form != null) {
					Collection<FrmFldEvtBusClassVo> evList = form.getFormFieldsEvents();
					if (evList!=null) {
						evtVo = DogmaUtil.getObject(evList, evt);
					}
				}
				
				Collection<BusClaParBindingVo> collSource = null;
				if (evtVo != null) {
					collSource = evtVo.getBindings();
				} else {
					collSource = new ArrayList<BusClaParBindingVo>();
				}
				
				// Reversed order: form's bindings, or an empty list, come first and this event's
				// bindings second.
				evt.setBindings(DogmaUtil. compareCollections(collSource, evt.getBindings(), 2, type));
			}
		}
		
		if (formEvents != null) {
			for (FrmEvtBusClassVo evt : formEvents) {
				
				FrmEvtBusClassVo evtVo = null;
				if (form != null) {
					Collection<FrmEvtBusClassVo> evList = form.getFormEvents();
					if (evList!=null) {
						evtVo = DogmaUtil.getObject(evList, evt);
					}
				}
				
				Collection<BusClaParBindingVo> collSource = null;
				if (evtVo != null) {
					collSource = evtVo.getBindings();
				} else {
					collSource = new ArrayList<BusClaParBindingVo>();
				}
				
				if (evtVo!=null && evtVo.getEntitySyncType()==5) {
					if (collSource!=null) {
						for (BusClaParBindingVo clasBinding : collSource) {
							clasBinding.setEntitySyncType(5);
						}
					}
				} else {	
					evt.setBindings(DogmaUtil. compareCollections(collSource, evt.getBindings(), 2, type));
				}
			}
		}
		this.attachChildren();
	}
	
	/*For forms with a parent form, resets the sync type of the listed field properties
	so that they are kept*/
	public void avoidDeleteFormParentProperties() {	
		
		// Without a parent form nothing changes. For each field property, the owning field is
		// found by passing DogmaUtil.getObject a probe FrmFieldVo built from the property's env,
		// form and field ids.
		if (this.getFrmFather()==null) {
			return;
		}
		
		FrmFieldVo formField;
		
		if (formFieldsProperties!=null && formFieldsProperties.size() > 0) {
			Iterator<?> propIterator = formFieldsProperties.iterator();
			while (propIterator.hasNext()) {
				
				FrmFldPropertyVo frmFldProperty = (FrmFldPropertyVo) propIterator.next(); 
				
				formField = new FrmFieldVo();
				formField.setEnvId(frmFldProperty.getEnvId());
				formField.setFrmId(frmFldProperty.getFrmId());
				formField.setFrmFldId(frmFldProperty.getFrmFldId());
				FrmFieldVo fieldVo = DogmaUtil.getObject(formFields, formField);
				// Per field type, the listed properties get sync type 0: name and modal for input;
				// name and entity for multiple, select and radio; name and value for label, button
				// and title; name and query for grid; name alone for the six simpler types. Field
				// types outside these groups are left untouched.
				if (fieldVo.getFldTypId() == IFldType.TYPE_INPUT ) {
					if (frmFldProperty.getPrpId() == IProperty.PROPERTY_NAME || frmFldProperty.getPrpId() == IProperty.PROPERTY_MODAL) {
						frmFldProperty.setEntitySyncType(0);
					} 
				} else if (fieldVo.getFldTypId() == IFldType.TYPE_MULIPLE || fieldVo.getFldTypId() == IFldType.TYPE_SELECT ||  fieldVo.getFldTypId() == IFldType.TYPE_RADIO) {
					if (frmFldProperty.getPrpId() == IProperty.PROPERTY_NAME || frmFldProperty.getPrpId() == IProperty.PROPERTY_ENTITY) {
						frmFldProperty.setEntitySyncType(0);
					}
				} else if (fieldVo.getFldTypId() == IFldType.TYPE_LABEL || fieldVo.getFldTypId() == IFldType.TYPE_BUTTON ||  fieldVo.getFldTypId() == IFldType.TYPE_TITLE) {
					if (frmFldProperty.getPrpId() == IProperty.PROPERTY_NAME || frmFldProperty.getPrpId() == IProperty.PROPERTY_VALUE) {
						frmFldProperty.setEntitySyncType(0);
					}
				} else if (fieldVo.getFldTypId() == IFldType.TYPE_GRID) {
					if (frmFldProperty.getPrpId() ==  IProperty.PROPERTY_NAME || frmFldProperty.getPrpId() == IProperty.PROPERTY_QUERY) {
						frmFldProperty.setEntitySyncType(0);
					}
				} else if (fieldVo.getFldTypId() == IFldType.TYPE_CHECK ||fieldVo.getFldTypId() == IFldType.TYPE_PASSWORD ||  fieldVo.getFldTypId() == IFldType.TYPE_AREA
						|| fieldVo.getFldTypId() == IFldType.TYPE_FILE ||	fieldVo.getFldTypId() == IFldType.TYPE_HIDDEN	|| fieldVo.getFldTypId() == IFldType.TYPE_IMAGE) {
					if (frmFldProperty.getPrpId() == IProperty.PROPERTY_NAME) {
						frmFldProperty.setEntitySyncType(0);
					}
				}
			} 
		
		}
		
	}
	

	/*Resets the sync type of the field properties that are not listed for their field type*/
	public void checkViewUpd() {	
		// Covers the same field-type groups as avoidDeleteFormParentProperties but the other way
		// round: every property outside a type's listed set gets sync type 0, and the listed ones
		// keep their value. It runs whether or not the form has a parent, and field types outside
		// the groups are left untouched.
		FrmFieldVo formField;
		
		if (formFieldsProperties!=null && formFieldsProperties.size() > 0) {
			Iterator<?> propIterator = formFieldsProperties.iterator();
			while (propIterator.hasNext()) {
				
				FrmFldPropertyVo frmFldProperty = (FrmFldPropertyVo) propIterator.next(); 
				
				formField = new FrmFieldVo();
				formField.setEnvId(frmFldProperty.getEnvId());
				formField.setFrmId(frmFldProperty.getFrmId());
				formField.setFrmFldId(frmFldProperty.getFrmFldId());
				FrmFieldVo fieldVo = DogmaUtil.getObject(formFields, formField);
				if (fieldVo.getFldTypId() == IFldType.TYPE_INPUT ) {
					if  ((frmFldProperty.getPrpId() != IProperty.PROPERTY_NAME) && (frmFldProperty.getPrpId() != IProperty.PROPERTY_MODAL)) {
						frmFldProperty.setEntitySyncType(0);
					}  
				} else if (fieldVo.getFldTypId() == IFldType.TYPE_MULIPLE || fieldVo.getFldTypId() == IFldType.TYPE_SELECT ||  fieldVo.getFldTypId() == IFldType.TYPE_RADIO) {
					if  ((frmFldProperty.getPrpId() != IProperty.PROPERTY_NAME) && (frmFldProperty.getPrpId() != IProperty.PROPERTY_ENTITY)) {
						frmFldProperty.setEntitySyncType(0);
					}
				} else if (fieldVo.getFldTypId() == IFldType.TYPE_LABEL || fieldVo.getFldTypId() == IFldType.TYPE_BUTTON ||  fieldVo.getFldTypId() == IFldType.TYPE_TITLE) {
					if  ((frmFldProperty.getPrpId() != IProperty.PROPERTY_NAME) && (frmFldProperty.getPrpId() != IProperty.PROPERTY_VALUE)) {
						frmFldProperty.setEntitySyncType(0);
					}
				} else if (fieldVo.getFldTypId() == IFldType.TYPE_GRID) {
					// The empty branch leaves a grid's name and query properties unchanged; only
					// the else side writes.
					if  ((frmFldProperty.getPrpId() ==  IProperty.PROPERTY_NAME)  || (frmFldProperty.getPrpId() == IProperty.PROPERTY_QUERY)) {
						
					} else {
						frmFldProperty.setEntitySyncType(0);
					}
				} else if (fieldVo.getFldTypId() == IFldType.TYPE_CHECK ||fieldVo.getFldTypId() == IFldType.TYPE_PASSWORD ||  fieldVo.getFldTypId() == IFldType.TYPE_AREA
						|| fieldVo.getFldTypId() == IFldType.TYPE_FILE ||	fieldVo.getFldTypId() == IFldType.TYPE_HIDDEN	|| fieldVo.getFldTypId() == IFldType.TYPE_IMAGE) {
					if  ((frmFldProperty.getPrpId() == IProperty.PROPERTY_NAME)) {
						
					} else {
						frmFldProperty.setEntitySyncType(0);
					}
				} 
			} 
		
		}
		
	}
	
	/*Assigns the given form Id to the form and all of its children*/
	public void swapFrmId(int frmId) {
		// Sets the form id on this form and on every element of the six child collections,
		// skipping null ones; formEventsClasses, eventsBnd and the document-event collections keep
		// their old ids.
		this.setFrmId(frmId);
        
        if (formFields!=null && formFields.size() > 0) {
        	for (FrmFieldVo frmField : formFields) {
        		frmField.setFrmId(frmId);
        	}
        }
        
        if (formFieldsProperties!=null && formFieldsProperties.size() > 0) {
        	for (FrmFldPropertyVo frmFldProperty : formFieldsProperties) {
        		frmFldProperty.setFrmId(frmId);
        	}
        }
        
        if (formFieldsEvents!=null && formFieldsEvents.size() > 0) {
        	for (FrmFldEvtBusClassVo frmFldEventCla : formFieldsEvents) {
        		frmFldEventCla.setFrmId(frmId);
        	}
        }
        
        if (formEvents != null) {
			for (FrmEvtBusClassVo evt : formEvents) {
				evt.setFrmId(frmId);
			}
        }
        
        if (formProperties != null) {
			for (FrmPropertyVo frmProp : formProperties) {
				frmProp.setFrmId(frmId);
			}
		}
        
        if (formFieldBinds!=null ) {
        	for (FrmFldEntBindingVo bind : formFieldBinds) {
        		bind.setFrmId(frmId);
        	}
        }
	}
	
	public Collection<FrmEvtBusClassVo> getFormEvents() {
		return formEvents;
	}

	public Collection<FrmFieldVo> getFormFields() {
		return formFields;
	}

	public Collection<FrmPropertyVo> getFormProperties() {
		return formProperties;
	}

	public void setFormEvents(Collection<FrmEvtBusClassVo> formEvents) {
		this.formEvents = formEvents;
	}

	public void setFormFields(Collection<FrmFieldVo> formFields) {
		this.formFields = formFields;
	}

	public void setFormProperties(Collection<FrmPropertyVo> formProperties) {
		this.formProperties = formProperties;
	}
	
	public String getGeneratedXML() {
		return generatedXML;
	}
	
	public void setGeneratedXML(String generatedXML) {
		this.generatedXML = generatedXML;
	}
	
	public Collection<FrmFldEvtBusClassVo> getFormFieldsEvents() {
		return formFieldsEvents;
	}

	public Collection<FrmFldPropertyVo> getFormFieldsProperties() {
		return formFieldsProperties;
	}

	public void setFormFieldsEvents(Collection<FrmFldEvtBusClassVo> formFieldsEvents) {
		this.formFieldsEvents = formFieldsEvents;
	}

	public void setFormFieldsProperties(
			Collection<FrmFldPropertyVo> formFieldsProperties) {
		this.formFieldsProperties = formFieldsProperties;
	}


	public Integer getProEleBusEntFrmReadonly() {
		return proEleBusEntFrmReadonly;
	}


	public void setProEleBusEntFrmReadonly(Integer proEleBusEntFrmReadonly) {
		this.proEleBusEntFrmReadonly = proEleBusEntFrmReadonly;
	}

	@Override
	public String toString(){
		return getFrmName();
	}


	public Integer getProEleFrmReadonly() {
		return proEleFrmReadonly;
	}


	public void setProEleFrmReadonly(Integer proEleFrmReadonly) {
		this.proEleFrmReadonly = proEleFrmReadonly;
	}


	public Collection<EvtBusClassVo> getFormEventsClasses() {
		return formEventsClasses;
	}


	public void setFormEventsClasses(Collection<EvtBusClassVo> formEventsClasses) {
		this.formEventsClasses = formEventsClasses;
	}


	public String getAttName() {
		return attName;
	}


	public void setAttName(String attName) {
		this.attName = attName;
	}


	public boolean isReadOnly() {
		return readOnly;
	}


	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}


	public Collection<FrmFldEntBindingVo> getFormFieldBinds() {
		return formFieldBinds;
	}


	public void setFormFieldBinds(Collection<FrmFldEntBindingVo> formFieldBinds) {
		this.formFieldBinds = formFieldBinds;
	}


	public Integer getFrmStepId() {
		return frmStepId;
	}


	public void setFrmStepId(Integer frmStepId) {
		this.frmStepId = frmStepId;
	}



	public Collection<BusClaParBindingVo> getEventsBnd() {
		return eventsBnd;
	}


	public void setEventsBnd(Collection<BusClaParBindingVo> eventsBnd) {
		this.eventsBnd = eventsBnd;
	}


	public String getFrmCond() {
		return frmCond;
	}


	public void setFrmCond(String frmCond) {
		this.frmCond = frmCond;
	}


	public boolean isDateBindsOk() {
		return dateBindsOk;
	}


	public void setDateBindsOk(boolean dateBindsOk) {
		this.dateBindsOk = dateBindsOk;
	}


	public int getFireIndex() {
		return fireIndex;
	}


	public void setFireIndex(int fireIndex) {
		this.fireIndex = fireIndex;
	}


	public String getParentBeanDesc() {
		return parentBeanDesc;
	}


	public void setParentBeanDesc(String parentBeanDesc) {
		this.parentBeanDesc = parentBeanDesc;
	}


	public boolean isMultiplied() {
		return multiplied;
	}


	public void setMultiplied(boolean multiplied) {
		this.multiplied = multiplied;
	}


	public boolean isFireByConfirm() {
		return fireByConfirm;
	}


	public void setFireByConfirm(boolean fireByConfirm) {
		this.fireByConfirm = fireByConfirm;
	}


	public boolean isFireBySave() {
		return fireBySave;
	}


	public void setFireBySave(boolean fireBySave) {
		this.fireBySave = fireBySave;
	}


	public FormBean getFormBean() {
		return formBean;
	}


	public void setFormBean(FormBean formBean) {
		this.formBean = formBean;
	}


	public Integer getLanguage() {
		return language;
	}


	public void setLanguage(Integer language) {
		this.language = language;
	}


	public boolean isFireByNextStep() {
		return fireByNextStep;
	}


	public void setFireByNextStep(boolean fireByNextStep) {
		this.fireByNextStep = fireByNextStep;
	}


	public boolean isFireByPrevStep() {
		return fireByPrevStep;
	}


	public void setFireByPrevStep(boolean fireByPrevStep) {
		this.fireByPrevStep = fireByPrevStep;
	}


	public Collection<FrmDocEventsVo> getFrmDocEvents() {
		return frmDocEvents;
	}


	public void setFrmDocEvents(Collection<FrmDocEventsVo> frmDocEvents) {
		this.frmDocEvents = frmDocEvents;
	}


	public Collection<FrmDocEventsVo> getFldDocEvents() {
		return fldDocEvents;
	}


	public void setFldDocEvents(Collection<FrmDocEventsVo> fldDocEvents) {
		this.fldDocEvents = fldDocEvents;
	}


	public void setFrmCondSql(String frmCondSql) {
		this.frmCondSql = frmCondSql;
	}


	public String getFrmCondSql() {
		return frmCondSql;
	}


	public Integer getFrmOrder() {
		return frmOrder;
	}


	public void setFrmOrder(Integer frmOrder) {
		this.frmOrder = frmOrder;
	}
	
	
	/**
	 * True only when a form property with this id has exactly the string value "T" or "true";
	 * "TRUE", any other value, or a null formProperties gives false.
	 */
	public boolean hasProperty(int propId) {
		if (formProperties != null) {
			Iterator<?> it = formProperties.iterator();
			FrmPropertyVo propVo = null;
			while (it.hasNext()) {
				propVo = (FrmPropertyVo)it.next();
				if (propVo.getPrpId().intValue() == propId &&
					("T".equals(propVo.getFrmPrpStrValue()) || "true".equals(propVo.getFrmPrpStrValue()))) {
					return true;
				}
			}
		}
		return false;
	}


	@Override
	public String getLblDeps() {
		return "sbtDepFrm";
	}


	/**
	 * The IFlags accessors read and write the same frmFlags string as getFlagValue and
	 * setFlagValue, so a change made through either path is seen by the other.
	 */
	@Override
	public String getFlags() {
		return this.getFrmFlags();
	}


	@Override
	public void setFlags(String flags) {
		this.setFrmFlags(flags);		
	}
	
	
	/**
	 * Returns false for null input or when no element equals this form. Otherwise only the first
	 * equal element decides, and step ids match when they are the same reference or are equal, so
	 * two null steps also match. E.g. this form in step 2, checked against a list holding an equal
	 * form in step 1 followed by one in step 2, gives false.
	 */
	public boolean existsInSameStep(Collection<FormVo> frms) {
		if (frms == null) {
			return false;
		}
		if (frms.contains(this)) {
			for (FormVo frm : frms ) {
				if (this.equals(frm)) {
					// == alone would compare Integer references, so equals covers equal values
					// held in distinct objects.
					if (this.getFrmStepId() == frm.getFrmStepId() ||
							(this.getFrmStepId() != null && this.getFrmStepId().equals(frm.getFrmStepId()))) {
						return true;
					} else {
						return false;
					}
				}
			}
		}
		return false;
	}
		
	
}
