/*
 * Holds one form field's definition and runtime state: its properties, kept both as a flat list
 * and grouped per row index, its event bindings, child fields and links to the owning form or form
 * beans. Property lookups scan the flat list for the first entry with a matching numeric id, while
 * the index-aware overloads read only the per-index groups filled by addProperty(int, ...). Mask
 * and regular-expression values set through the API are copied into the attached HTMLTag, and the
 * getters fall back to the tag when no API value is set. compareToPersist stamps or merges the
 * property and event lists against a persisted copy through DogmaUtil.
 */
package com.talvalor.vo;

import com.talvalor.bean.execution.FormBean;
import com.talvalor.bean.execution.formHelpers.HTMLTag;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.custom.EvtBusClassVo;
import com.talvalor.vo.gen.AbstractFrmFieldVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class FrmFieldVo extends AbstractFrmFieldVo{
	private static final long serialVersionUID = 3207447432179431582L;
    
	/**
	 * Flat list searched by getProperty, isModal, getModalQryId and hasProperty, and stamped or
	 * merged by compareToPersist.
	 */
	private Collection<FrmFldPropertyVo> formFieldsProperties = new ArrayList<FrmFldPropertyVo>();
    /**
     * Receives every event passed to addEvent and is the event list that compareToPersist stamps
     * or merges.
     */
    private Collection<FrmFldEvtBusClassVo> formFieldsEvents = new ArrayList<FrmFldEvtBusClassVo>();

    /**
     * Also receives each event from addEvent; this is the only list that clearEvents resets.
     */
    private Collection<FrmFldEvtBusClassVo> formFieldsEventsBusClasses = new  ArrayList<FrmFldEvtBusClassVo>();
    private Collection<EvtBusClassVo> eventsBusClasses = new  ArrayList<EvtBusClassVo>();
    private Collection<FrmFieldVo> formFieldChilds = new  ArrayList<FrmFieldVo>();
    private FrmFieldVo childEvtSource;
    
    /**
     * Properties grouped by index, filled by addProperty(int, ...) and read only by
     * hasProperty(int, int) and getPropertyValue; entries added here never appear in the flat
     * list.
     */
    private HashMap<Integer,Collection<FrmFldPropertyVo>> propertiesByIndex = new HashMap<Integer,Collection<FrmFldPropertyVo>>(); 
    
    private QueryVo query;
    
    private String fieldOwner;
    private String label,mask,length,attType,regExp,attDesc,attName;
    private String apiMask;
    private String apiRegularExpression;
    private boolean entityBind = false;
    private Integer entityBindEntId;

    /**
     * Null until addGridSelected or the setter supplies a collection.
     */
    private Collection<Integer> gridSelected;
    private FormVo ownerVo;
    private int fireIndex;
    /**
     * Null means no row count has been set.
     */
    private Integer rowCount = null;
    
    /**
     * Form beans of two different types; getFormName consults this one before newFormBean.
     */
    private FormBean formBean;
    private biz.lanrevik.apia.web.bean.execution.FormBean newFormBean;
    
    //FrmFieldRE
    private HTMLTag htmlTag;
    
    //AJAX
    private boolean htmlPrinted;
    
    private boolean forceSynch;
    
    public boolean isForceSynch() {
		return forceSynch;
	}


	public void setForceSynch(boolean forceSynch) {
		this.forceSynch = forceSynch;
	}


	/**
	 * Swaps in new empty collections rather than clearing the old ones, so collections handed out
	 * earlier by the getters keep their contents.
	 */
	public void clearProperties(){
        this.formFieldsProperties = new  ArrayList<FrmFldPropertyVo>();
        this.propertiesByIndex = new HashMap<Integer,Collection<FrmFldPropertyVo>>();
     }
    
    /**
     * Only the bus-class list is reset; events added earlier remain in formFieldsEvents.
     */
    public void clearEvents(){
        this.formFieldsEventsBusClasses = new  ArrayList<FrmFldEvtBusClassVo>();
     }
    
    /**
     * Recreates the list lazily in case a setter left it null.
     */
    public void addProperty(FrmFldPropertyVo property){
        if(formFieldsProperties == null)
            formFieldsProperties = new  ArrayList<FrmFldPropertyVo>();
           
        formFieldsProperties.add(property);
    }
    
    /**
     * Appends to the group for index, creating the group on first use; the put stores a newly
     * created group, so two calls with index 3 leave one group of two entries under key 3.
     */
    public void addProperty(int index, FrmFldPropertyVo property){
        Collection<FrmFldPropertyVo> oldProperties = this.propertiesByIndex.get(Integer.valueOf(index));
        if(oldProperties == null)
            oldProperties = new  ArrayList<FrmFldPropertyVo>();
        
        oldProperties.add(property);
        this.propertiesByIndex.put(index, oldProperties);
    }
    
    public void addEvent(FrmFldEvtBusClassVo event){
        if(this.formFieldsEventsBusClasses == null)
            this.formFieldsEventsBusClasses = new  ArrayList<FrmFldEvtBusClassVo>();
           
        this.formFieldsEventsBusClasses.add(event);

        if(this.formFieldsEvents == null)
            this.formFieldsEvents = new  ArrayList<FrmFldEvtBusClassVo>();
           
        this.formFieldsEvents.add(event);
    }
    
    /**
     * Linear scan returning the first entry whose numeric id equals propertyId, or null when none
     * matches or the list is null.
     */
    public FrmFldPropertyVo getProperty(int propertyId){
        
        if(formFieldsProperties!=null){
            Iterator<FrmFldPropertyVo> iter = formFieldsProperties.iterator();
            FrmFldPropertyVo prop;
            
            while(iter.hasNext()){
                prop = iter.next();
                if(prop.getPrpId().intValue() == propertyId){
                    return prop;
                }
            }
        }
        return null;
    }
    	/**
    	 * Sync type 1 or 6 stamps that same code onto every property and event through
    	 * DogmaUtil.setAllEntity without reading persistentState or locale. Any other type
    	 * replaces both lists with the result of DogmaUtil.compareCollections against the
    	 * persisted lists, using code 2 and the given locale, so persistentState must be non-null
    	 * only in that last case.
    	 */
    	public void compareToPersist(FrmFieldVo persistentState, int locale){		
    		if(getEntitySyncType() == 1){
    			DogmaUtil.setAllEntity(formFieldsProperties,1);
    			DogmaUtil.setAllEntity(formFieldsEvents,1);
            }else if(getEntitySyncType() == 6){
            	DogmaUtil.setAllEntity(formFieldsProperties,6);
    			DogmaUtil.setAllEntity(formFieldsEvents,6);
            }else{
            	formFieldsProperties = DogmaUtil.compareCollections(getFormFieldsProperties(), 
            			persistentState.getFormFieldsProperties(),2,locale);
            	
            	formFieldsEvents = DogmaUtil.compareCollections(getFormFieldsEvents(), 
            			persistentState.getFormFieldsEvents(),2,locale);
            }
        }

    public Collection<FrmFldPropertyVo> getFormFieldsProperties() {
		return formFieldsProperties;
	}


	public void setFormFieldsProperties(
			Collection<FrmFldPropertyVo> formFieldsProperties) {
		this.formFieldsProperties = formFieldsProperties;
	}


	public Collection<FrmFldEvtBusClassVo> getFormFieldsEvents() {
		return formFieldsEvents;
	}


	public void setFormFieldsEvents(Collection<FrmFldEvtBusClassVo> formFieldsEvents) {
		this.formFieldsEvents = formFieldsEvents;
	}


	public String getLabel() {
        return label;
    }


    public void setLabel(String label) {
        this.label = label;
    }


    public String getMask() {
        return mask;
    }


    public void setMask(String mask) {
        this.mask = mask;
    }


    public String getLength() {
        return length;
    }


    public void setLength(String length) {
        this.length = length;
    }


    public String getAttType() {
        return attType;
    }


    public void setAttType(String attType) {
        this.attType = attType;
    }


    public String getRegExp() {
        return regExp;
    }


    public void setRegExp(String regExp) {
        this.regExp = regExp;
    }


    public Collection<FrmFldEvtBusClassVo> getFormFieldsEventsBusClasses() {
        return formFieldsEventsBusClasses;
    }


    public void setFormFieldsEventsBusClasses(
            Collection<FrmFldEvtBusClassVo> formFieldsEventsBusClasses) {
        this.formFieldsEventsBusClasses = formFieldsEventsBusClasses;
    }


    public String getAttDesc() {
        return attDesc;
    }


    public void setAttDesc(String attDesc) {
        this.attDesc = attDesc;
    }


    public String getAttName() {
        return attName;
    }


    public void setAttName(String attName) {
        this.attName = attName;
    }


    public String getFieldOwner() {
        return fieldOwner;
    }


    public void setFieldOwner(String fieldOwner) {
        this.fieldOwner = fieldOwner;
    }


    public Collection<FrmFieldVo> getFormFieldChilds() {
        return formFieldChilds;
    }


    public void setFormFieldChilds(Collection<FrmFieldVo> formFieldChilds) {
        this.formFieldChilds = formFieldChilds;
    }


    public FormVo getOwnerVo() {
        return ownerVo;
    }


    public void setOwnerVo(FormVo ownerVo) {
        this.ownerVo = ownerVo;
    }


    public boolean isEntityBind() {
        return entityBind;
    }


    public void setEntityBind(boolean entityBind) {
        this.entityBind = entityBind;
    }


    public Integer getEntityBindEntId() {
        return entityBindEntId;
    }


    public void setEntityBindEntId(Integer entityBindEntId) {
        this.entityBindEntId = entityBindEntId;
    }


    public int getFireIndex() {
        return fireIndex;
    }


    public void setFireIndex(int fireIndex) {
        this.fireIndex = fireIndex;
    }


    public Collection<Integer> getGridSelected() {
        return gridSelected;
    }


    public void setGridSelected(Collection<Integer> gridSelected) {
        this.gridSelected = gridSelected;
    }
    
    /**
     * Creates the list on first use; repeated ids are all kept.
     */
    public void addGridSelected(Integer id) {
        if(this.gridSelected == null)
            this.gridSelected = new  ArrayList<Integer>();
        this.gridSelected.add(id);
    }


    public HashMap<Integer, Collection<FrmFldPropertyVo>> getPropertiesByIndex() {
        return propertiesByIndex;
    }


    public void setPropertiesByIndex(
            HashMap<Integer, Collection<FrmFldPropertyVo>> propertiesByIndex) {
        this.propertiesByIndex = propertiesByIndex;
    }


    public QueryVo getQuery() {
        return query;
    }


    public void setQuery(QueryVo query) {
        this.query = query;
    }
    
    /**
     * An explicitly set API mask wins; only when it is null is the tag's mask returned, and null
     * when there is no tag either.
     */
    public String getAPIMask() {
    	String mask = apiMask;
    	if(mask == null && htmlTag != null){
    		mask = htmlTag.getMask();
    	}
		return mask;
	}


	/**
	 * Keeps an already attached tag in step; a tag attached later through setHTMLTag does not
	 * receive this value.
	 */
	public void setAPIMask(String apiMask) {
		this.apiMask = apiMask;
		if(htmlTag != null){
			htmlTag.setAPIMask(apiMask);
    	}
	}


	/**
	 * Copied into the attached tag the same way setAPIMask copies the mask.
	 */
	public void setAPIRegularExpression(String apiRegularExpression) {
		this.apiRegularExpression = apiRegularExpression;
		if(htmlTag != null){
			htmlTag.setAPIRegularExpression(apiRegularExpression);
    	}
	}

	/**
	 * Same fallback as getAPIMask: the field's own value first, then the tag's regular expression.
	 */
	public String getAPIRegularExpression() {
		String regularExpression = apiRegularExpression;
		if(regularExpression == null && htmlTag != null){
			regularExpression = htmlTag.getRegularExpression();
    	}
		return regularExpression;
	}

	/**
	 * Takes the name from the first source present in the order owner form, FormBean, new
	 * FormBean; returns an empty string when none is set.
	 */
	public String getFormName(){
		String formName = "";
		if(ownerVo != null)
			formName = ownerVo.getFrmName();
		else if(getFormBean() != null)
			formName = getFormBean().getFormDef().getFrmName();
		else if(getNewFormBean() != null)
			formName = getNewFormBean().getFormDefinition().getFrmName();
		return formName;
	}
	
	/**
	 * The modal property's presence alone makes the field modal; its stored value is not
	 * inspected.
	 */
	public boolean isModal(){
		if(formFieldsProperties != null){
			Iterator<FrmFldPropertyVo> properties = formFieldsProperties.iterator();
			FrmFldPropertyVo property;
			while(properties.hasNext()){
				property = properties.next();
				if(IProperty.PROPERTY_MODAL == property.getPrpId().intValue())
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the string value of the first modal property, or null when the field has none.
	 */
	public String getModalQryId(){
		if(formFieldsProperties != null){
			Iterator<FrmFldPropertyVo> properties = formFieldsProperties.iterator();
			FrmFldPropertyVo property;
			while(properties.hasNext()){
				property = properties.next();
				if(IProperty.PROPERTY_MODAL == property.getPrpId().intValue())
					return property.getFrmFldPrpStrValue();
			}
		}
		return null;
	} 
	
	/**
	 * Consults only the definition list, never the HTML tag.
	 */
	public boolean hasProperty(int id){
		return hasProperty(id, false);
	}
	
	public boolean hasProperty(int id, boolean fromTag){
		
		// A non-null answer from the tag overrides the definition list; a null answer or a missing
		// tag falls through to the list below.
		if(fromTag && htmlTag != null){
			Boolean flag = htmlTag.hasObjectProperty(id);
			if(flag != null)
				return flag.booleanValue();
		}
		
		//From Definition
		if (getFormFieldsProperties() != null) {
			FrmFldPropertyVo property;

			for (Iterator<FrmFldPropertyVo> pIter = getFormFieldsProperties().iterator(); pIter.hasNext();) {
				property = pIter.next();
				if (id == property.getPrpId().intValue()) {
					

					// boolean properties: the stored value decides; unrecognized values keep searching
					switch (id) {
			        case 2:
			        case 3:
			        case 4:
			        case 7:
			        case 13:
			        case 14:
			        case 17:
			        case 18:
			        case 28:
			        case 29:
			        case 30:
			        case 31:
			        case 39:
			        case 42:
			        case 43:
			        case 44:
			        case 45:
			        case 47:
			        case 51:
			        case 52:
			        case 55:
			        case 59:
			        case 60:
			        case 64:
			        case 66:
			        case 67:
			        case 68:
			        case 69:
			        case 72:
			        case 73:
			        case 74:
			        case 75:
			        case 76:
			        case 77:
			        case 81:
			        case 82:
			        case 83:
			        case 84:
			        case 86:
			        case 87:
			        case 99:
			        case 1000:
			        case 1001:
			        case 1002:
			        case 1003:
			        case 1004:
						// "T" is matched exactly but "true" in any case, so "TRUE" returns true
						// while "t" goes on to the next check.
						if ("T".equals(property.getFrmFldPrpStrValue()) || "true".equalsIgnoreCase(property.getFrmFldPrpStrValue()))
							return true;
						// An empty value counts as false; a null or any other value matches
						// neither test and breaks out, so a later entry with the same id can
						// decide.
						if ("F".equals(property.getFrmFldPrpStrValue()) || "false".equalsIgnoreCase(property.getFrmFldPrpStrValue())|| "".equalsIgnoreCase(property.getFrmFldPrpStrValue()))
							return false;
						break;
					// Any id not listed above is a plain presence check: the first matching entry
					// returns true whatever its value.
					default:
						return true;
					}
				}
			}
		}
       // Reached when no entry matches, or when every matching entry for a listed id held an
       // undecided value.
       return false;
    }
    
    public FormBean getFormBean() {
		return formBean;
	}
	public void setFormBean(FormBean formBean) {
		this.formBean = formBean;
	}
	
	public biz.lanrevik.apia.web.bean.execution.FormBean getNewFormBean() {
		return newFormBean;
	}
	
	/**
	 * Overload of setFormBean that stores into newFormBean; the argument's static type decides
	 * which field is set.
	 */
	public void setFormBean(biz.lanrevik.apia.web.bean.execution.FormBean formBean) {
		this.newFormBean = formBean;
	}
	
	public void setHTMLTag(HTMLTag htmlTag){
		this.htmlTag = htmlTag;
	}
	public HTMLTag getHTMLTag() {
		return htmlTag;
	}


	/**
	 * Presence check within one index group only; stored values are ignored, unlike
	 * hasProperty(int, boolean).
	 */
	public boolean hasProperty(int id, int index){		
		if (propertiesByIndex != null) {
			Collection<FrmFldPropertyVo> properties = propertiesByIndex.get(index);
			if(properties != null){
				FrmFldPropertyVo property;
				Iterator<FrmFldPropertyVo> pIter = properties.iterator();
				while(pIter.hasNext()){
					property = pIter.next();
					if(id == property.getPrpId().intValue()){						
						return true;
					}
				}
			}
		}
		return false;
	}
	/**
	 * The first entry with the id decides: only "T" or exactly "true" give true, so "TRUE" gives
	 * false here though hasProperty accepts it; a missing index group or id also gives false.
	 */
	public boolean getPropertyValue(int id, int index){
		if (propertiesByIndex != null) {
			Collection<FrmFldPropertyVo> properties = propertiesByIndex.get(index);
			if(properties != null){
				FrmFldPropertyVo property;
				Iterator<FrmFldPropertyVo> pIter = properties.iterator();
				while(pIter.hasNext()){
					
					property = pIter.next();
					if(id == property.getPrpId().intValue()){
						if ("T".equals(property.getFrmFldPrpStrValue()) || "true".equals(property.getFrmFldPrpStrValue()))
							return true;
						else
							return false;
					}
				}
			
			}
			
		}
		return false;
	}

	public FrmFieldVo getChildEvtSource() {
		return childEvtSource;
	}

	public void setChildEvtSource(FrmFieldVo childEvtSource) {
		this.childEvtSource = childEvtSource;
	}

	public Collection<EvtBusClassVo> getEventsBusClasses() {
		return eventsBusClasses;
	}

	public void setEventsBusClasses(Collection<EvtBusClassVo> eventsBusClasses) {
		this.eventsBusClasses = eventsBusClasses;
	}

	public void setRowCount(Integer rowCount) {
		this.rowCount = rowCount;
	}

	public Integer getRowCount() {
		return rowCount;
	}

	public boolean isHtmlPrinted() {
		return htmlPrinted;
	}

	public void setHtmlPrinted(boolean htmlPrinted) {
		this.htmlPrinted = htmlPrinted;
	}
	
}
