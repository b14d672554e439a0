package com.talvalor.vo;

import com.talvalor.Parameters;
import com.talvalor.vo.gen.AbstractBusEntInstanceVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Adds state the base does not hold: status and type objects, related collections, per-attribute
 * value overrides and a log-required flag.
 */
@SuppressWarnings("serial")
public class BusEntInstanceVo extends AbstractBusEntInstanceVo{
	
    private static final long serialVersionUID = 8932372730732600320L;
	
    private BusEntStatusVo entityStatus;
    private BusEntityVo entityType;
    
    /**
     * Set to true by the Cmp setters when a field actually changes; nothing in this class sets it
     * back to false.
     */
    private boolean logRequired;
    
    /**
     * Null until setAttValueMapping is first called; getAttValueMapping treats null as no
     * overrides at all.
     */
    private String[] attValueMapping;
    
    private String title;
    
    private String description;
    
    /**
     * These collections stay null until a setter or add method supplies one, so their getters may
     * return null.
     */
    private Collection<BusEntInstCategoryVo> busEntInstCategories = null;
    private Collection<BusEntInstCommentVo> busEntInstComments = null;
    private Collection<BusEntInstVisibilityVo> busEntInstVisibilities = null;
    
    private Collection<BusEntInstAsociationVo> busEntInstAssociations = null;
    
    private String attName;
    
    private String busEntName;
    
    public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public BusEntStatusVo getEntityStatus() {
        return entityStatus;
    }

    public BusEntityVo getEntityType() {
        return entityType;
    }

    /**
     * Independent of entStaId: setting this object does not update the id, and setting the id does
     * not update this object.
     */
    public void setEntityStatus(BusEntStatusVo value) {
        entityStatus = value;
    }

    /**
     * Independent of busEntId in the same way; neither setter updates the other.
     */
    public void setEntityType(BusEntityVo value) {
        entityType = value;
    }
    
    /**
     * See the static overload for how the parts are joined.
     */
    public String getEntityIdentification(){
        return getEntityIdentification(getBusEntInstNamePre(), getBusEntInstNameNum(), getBusEntInstNamePos());
    }

    /**
     * Builds the identifier of a BusEntInst; null or empty parts are
     * left out.
     * @param pre prefix of the BusEntInst identifer.
     * @param num number of the BusEntInst identifer.
     * @param pos posfix of the BusEntInst identifer.
     * @return a String with the entity identifier ready to show
     * in a list.
     */
    public static String getEntityIdentification(String pre, Integer num, String pos){
        // Example with separator sep: pre "INV", num 42, pos "A" gives "INV" + sep + "42" + sep +
        // "A". With num null it is "INV" + sep + sep + "A"; all parts null or empty give "".
        String ret = "";
        if(pre != null && pre.length() > 0){
            ret += pre + Parameters.IDENTIFIER_SEPARATOR;
        }
        ret += num!= null ? num.toString(): "";
        if(pos != null && pos.length() > 0){
            ret += Parameters.IDENTIFIER_SEPARATOR + pos;
        }
        return ret;
    }

	public String getAttName() {
		return attName;
	}

	public void setAttName(String attName) {
		this.attName = attName;
	}

	@Override
    public void setEnvIdCmp(Integer value) {
        // Writes the value only when it differs by equals from the current one, then marks log
        // required and sets sync type 3. Null current and null value change nothing; a non-null
        // current with a null value clears the field and counts as a change. The other Cmp setters
        // below follow this rule.
        if (this.getEnvId()!= null){
            if (!this.getEnvId().equals(value)){
                this.setEnvId(value);
                logRequired = true;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.setEnvId(value);
            logRequired = true;
            this.setEntitySyncType(3);
        }        
    }
    
    /**
     * Determina si se necesita o no actualizar el objeto en la base de datos
     * comparándolo con lo que ya existe.
     * @param value se utilicie para determinar si necesita actualizar o no.   
     */
    @Override
    public void setBusEntInstIdCmp(Integer value){
        // Same comparison rule, but a changed instance id only sets sync type 3 and leaves
        // logRequired as it was.
        if (this.getBusEntInstId()!= null){
            if (!this.getBusEntInstId().equals(value)){
                this.setBusEntInstId(value);
                this.setEntitySyncType(3);
            } 
        }   else if (value != null){
            this.setBusEntInstId(value);
            this.setEntitySyncType(3);
        }    
    }
    
    /**
     * Determina si se necesita o no actualizar el objeto en la base de datos
     * comparándolo con lo que ya existe.
     * @param value se utilicie para determinar si necesita actualizar o no.   
     */
    @Override
    public void setBusEntIdCmp(Integer value){
        if (this.getBusEntId()!= null){
            if (!this.getBusEntId().equals(value)){
                this.setBusEntId(value);
                logRequired = true;
                this.setEntitySyncType(3);
            } 
        }   else if (value != null){
            this.setBusEntId(value);
            logRequired = true;
            this.setEntitySyncType(3);
        }    
    }
    
    /**
     * Determina si se necesita o no actualizar el objeto en la base de datos
     * comparándolo con lo que ya existe.
     * @param value se utilicie para determinar si necesita actualizar o no.   
     */
    @Override
    public void setBusEntInstCreateUserCmp(java.lang.String value){
        if (this.getBusEntInstCreateUser()!= null){
            if (!this.getBusEntInstCreateUser().equals(value)){
                this.setBusEntInstCreateUser(value);
                logRequired = true;
                this.setEntitySyncType(3);
            } 
        }   else if (value != null){
            this.setBusEntInstCreateUser(value);
            logRequired = true;
            this.setEntitySyncType(3);
        }    
    }
    
    /**
     * Determina si se necesita o no actualizar el objeto en la base de datos
     * comparándolo con lo que ya existe.
     * @param value se utilicie para determinar si necesita actualizar o no.   
     */
    @Override
    public void setBusEntInstCreateDataCmp(Date value){
        if (this.getBusEntInstCreateData()!= null){
            if (!this.getBusEntInstCreateData().equals(value)){
                this.setBusEntInstCreateData(value);
                logRequired = true;
                this.setEntitySyncType(3);
            } 
        }   else if (value != null){
            logRequired = true;
            this.setBusEntInstCreateData(value);
            this.setEntitySyncType(3);
        }    
    }
    
    /**
     * Determina si se necesita o no actualizar el objeto en la base de datos
     * comparándolo con lo que ya existe.
     * @param value se utilicie para determinar si necesita actualizar o no.   
     */
    @Override
    public void setEntStaIdCmp(Integer value){
        if (this.getEntStaId()!= null){
            if (!this.getEntStaId().equals(value)){
                this.setEntStaId(value);
                logRequired = true;
                this.setEntitySyncType(3);
            } 
        }   else if (value != null){
            this.setEntStaId(value);
            logRequired = true;
            this.setEntitySyncType(3);
        }    
    }
    
    /**
     * Determina si se necesita o no actualizar el objeto en la base de datos
     * comparándolo con lo que ya existe.
     * @param value se utilicie para determinar si necesita actualizar o no.   
     */
    @Override
    public void setRegUserCmp(String value){
        if (this.getRegUser()!= null){
            if (!this.getRegUser().equals(value)){
                this.setRegUser(value);
                logRequired = true;
                this.setEntitySyncType(3);
            } 
        }   else if (value != null){
            this.setRegUser(value);
            logRequired = true;
            this.setEntitySyncType(3);
        }    
    }
    
    /**
     * Determina si se necesita o no actualizar el objeto en la base de datos
     * comparándolo con lo que ya existe.
     * @param value se utilicie para determinar si necesita actualizar o no.   
     */
    @Override
    public void setRegStatusCmp(Integer value){
        if (this.getRegStatus()!= null){
            if (!this.getRegStatus().equals(value)){
                this.setRegStatus(value);
                this.setEntitySyncType(3);
                logRequired = true;
            } 
        }   else if (value != null){
            this.setRegStatus(value);
            this.setEntitySyncType(3);
            logRequired = true;
        }    
    }
    
    /**
     * Determina si se necesita o no actualizar el objeto en la base de datos
     * comparándolo con lo que ya existe.
     * @param value se utilicie para determinar si necesita actualizar o no.   
     */
    @Override
    public void setRegDateCmp(Date value){
        if (this.getRegDate()!= null){
            if (!this.getRegDate().equals(value)){
                this.setRegDate(value);
                this.setEntitySyncType(3);
                logRequired = true;
            } 
        }   else if (value != null){
            this.setRegDate(value);
            this.setEntitySyncType(3);
            logRequired = true;
        }    
    }
    
    /**
     * Determina si se necesita o no actualizar el objeto en la base de datos
     * comparándolo con lo que ya existe.
     * @param value se utilicie para determinar si necesita actualizar o no.   
     */
    @Override
    public void setBusEntInstNamePosCmp(String value){
        if (this.getBusEntInstNamePos()!= null){
            if (!this.getBusEntInstNamePos().equals(value)){
                this.setBusEntInstNamePos(value);
                this.setEntitySyncType(3);
                logRequired = true;
            } 
        }   else if (value != null){
            this.setBusEntInstNamePos(value);
            this.setEntitySyncType(3);
            logRequired = true;
        }    
    }
    
    /**
     * Determina si se necesita o no actualizar el objeto en la base de datos
     * comparándolo con lo que ya existe.
     * @param value se utilicie para determinar si necesita actualizar o no.   
     */
    @Override
    public void setBusEntInstNameNumCmp(Integer value){
        if (this.getBusEntInstNameNum()!= null){
            if (!this.getBusEntInstNameNum().equals(value)){
                this.setBusEntInstNameNum(value);
                this.setEntitySyncType(3);
                logRequired = true;
            } 
        }   else if (value != null){
            this.setBusEntInstNameNum(value);
            this.setEntitySyncType(3);
            logRequired = true;
        }    
    }
    
    /**
     * Determina si se necesita o no actualizar el objeto en la base de datos
     * comparándolo con lo que ya existe.
     * @param value se utilicie para determinar si necesita actualizar o no.   
     */
    @Override
    public void setBusEntInstNamePreCmp(String value){
        if (this.getBusEntInstNamePre()!= null){
            if (!this.getBusEntInstNamePre().equals(value)){
                this.setBusEntInstNamePre(value);
                this.setEntitySyncType(3);
                logRequired = true;
            } 
        }   else if (value != null){
            this.setBusEntInstNamePre(value);
            this.setEntitySyncType(3);
            logRequired = true;
        }    
    }

    @Override
    public void setAttValue1(String value) {
        // Overlong text is cut to Parameters.MAX_STRING_LENGTH characters; with a limit of 10,
        // "abcdefghijkl" becomes "abcdefghij". Null passes through. Only attribute values 1 to 5
        // and Cmb are truncated in this class.
        if(value != null && value.length() > Parameters.MAX_STRING_LENGTH){
            value = value.substring(0, Parameters.MAX_STRING_LENGTH);
        }
        super.setAttValue1(value);
    }

    @Override
    public void setAttValue1Cmp(String value){
        // Truncated before the base Cmp setter sees it, so that setter handles the same value the
        // plain setter would store.
        if(value != null && value.length() > Parameters.MAX_STRING_LENGTH){
            value = value.substring(0, Parameters.MAX_STRING_LENGTH);
        }
        super.setAttValue1Cmp(value);
    }

    @Override
    public void setAttValue2(String value) {
        if(value != null && value.length() > Parameters.MAX_STRING_LENGTH){
            value = value.substring(0, Parameters.MAX_STRING_LENGTH);
        }
        super.setAttValue2(value);
    }

    @Override
    public void setAttValue2Cmp(String value){
        if(value != null && value.length() > Parameters.MAX_STRING_LENGTH){
            value = value.substring(0, Parameters.MAX_STRING_LENGTH);
        }
        super.setAttValue2Cmp(value);
    }

    @Override
    public void setAttValue3(String value) {
        if(value != null && value.length() > Parameters.MAX_STRING_LENGTH){
            value = value.substring(0, Parameters.MAX_STRING_LENGTH);
        }
        super.setAttValue3(value);
    }

    @Override
    public void setAttValue3Cmp(String value){
        if(value != null && value.length() > Parameters.MAX_STRING_LENGTH){
            value = value.substring(0, Parameters.MAX_STRING_LENGTH);
        }
        super.setAttValue3Cmp(value);
    }

    @Override
    public void setAttValue4(String value) {
        if(value != null && value.length() > Parameters.MAX_STRING_LENGTH){
            value = value.substring(0, Parameters.MAX_STRING_LENGTH);
        }
        super.setAttValue4(value);
    }

    @Override
    public void setAttValue4Cmp(String value){
        if(value != null && value.length() > Parameters.MAX_STRING_LENGTH){
            value = value.substring(0, Parameters.MAX_STRING_LENGTH);
        }
        super.setAttValue4Cmp(value);
    }

    @Override
    public void setAttValue5(String value) {
        if(value != null && value.length() > Parameters.MAX_STRING_LENGTH){
            value = value.substring(0, Parameters.MAX_STRING_LENGTH);
        }
        super.setAttValue5(value);
    }

    @Override
    public void setAttValue5Cmp(String value){
        if(value != null && value.length() > Parameters.MAX_STRING_LENGTH){
            value = value.substring(0, Parameters.MAX_STRING_LENGTH);
        }
        super.setAttValue5Cmp(value);
    }

    @Override
    public void setAttValueCmb(String value) {
        if(value != null && value.length() > Parameters.MAX_STRING_LENGTH){
            value = value.substring(0, Parameters.MAX_STRING_LENGTH);
        }
        super.setAttValueCmb(value);
    }

    @Override
    public void setAttValueCmbCmp(String value){
        if(value != null && value.length() > Parameters.MAX_STRING_LENGTH){
            value = value.substring(0, Parameters.MAX_STRING_LENGTH);
        }
        super.setAttValueCmbCmp(value);
    }    
    
    /**
     * Defines a value that replaces the one of the attribute at the given
     * position when calling {@link #getAttValue(int)}.
     * @param attName attribute number (used as array position).
     * @param valueMapping value to return for that attribute.
     */
    public void setAttValueMapping(int attName, String valueMapping){
        // Created on first use with 24 slots, one per position 0 to 23 of getAttValue. attName
        // must lie in 0 to 23 or the array access fails.
        if(attValueMapping == null){
            attValueMapping = new String[24];
        }
        // Storing null removes the override, since getAttValue only uses non-null mappings.
        attValueMapping[attName] = valueMapping;
    }
    
    /**
     * Obtains the value that replaces the one of the attribute at the given
     * position, if any.
     * @param attName attribute number (used as array position).
     * @return mapped value, or null if there is none.
     */
    public String getAttValueMapping(int attName){
        if(attValueMapping == null){
            return null;
        }
        // Positions 24 and up have no slot, so they report no mapping instead of indexing past the
        // array.
        if(attName >= 24){
            return null;
        }
        return attValueMapping[attName];
    }
    
    /**
     * Method to get the value in a certain attribute for a bus ent inst.
     * If this attribute has a mapped value this value is returned, if not
     * the bus ent inst attribute is returned.
     * @param attName attribute number.
     * @return attribute value in the entity instance.
     */
    public Object getAttValue(int attName){
        // A non-null mapping wins over the stored attribute, whatever type that attribute has.
        String mapping = getAttValueMapping(attName);
        if(mapping != null){
            return mapping;
        }
        // Positions: 0-9 are text values 1-10, 10-17 numeric values 1-8, 18-23 date values 1-6;
        // any other position returns null.
        switch (attName) {
            case 0:
                return getAttValue1();
            case 1:
                return getAttValue2();
            case 2:
                return getAttValue3();
            case 3:
                return getAttValue4();
            case 4:
                return getAttValue5();
            case 5:
                return getAttValue6();
            case 6:
                return getAttValue7();
            case 7:
                return getAttValue8();
            case 8:
                return getAttValue9();
            case 9:
                return getAttValue10();
            case 10:
                return getAttValueNum1();
            case 11:
                return getAttValueNum2();
            case 12:
                return getAttValueNum3();
            case 13:
                return getAttValueNum4();
            case 14:
                return getAttValueNum5();
            case 15:
                return getAttValueNum6();
            case 16:
                return getAttValueNum7();
            case 17:
                return getAttValueNum8();
            case 18:
                return getAttValueDte1();
            case 19:
                return getAttValueDte2();
            case 20:
                return getAttValueDte3();
            case 21:
                return getAttValueDte4();
            case 22:
                return getAttValueDte5();
            case 23:
                return getAttValueDte6();
            default:
                break;
        }
        return null;
    }
    
    /**
     * Method used to determine if logs should be generated or not.
     * @return true if log generation is required.
     */
    public boolean mustGenerateLog(){
        // True once any Cmp setter that marks logging has recorded a change on this object.
        return this.logRequired;
    }    

	/**
	 * M&eacute;todo de acceso para obtener el nombre de la
	 * entidad.
	 * @return nombre la entidad
	 */
	public String getBusEntName() {
		return busEntName;
	}

	/**
	 * M&eacute;todo de definici&oacute;n para almacenar el
	 * nombre de la entidad.
	 * @param busEntName el nombre de la entidad
	 */
	public void setBusEntName(String busEntName) {
		this.busEntName = busEntName;
	}

	/**
	 * M&eacute;todo de acceso para obtener las categor&iacute;as
	 * a las que pertenece esta instancia.
	 * @return colecci&oacute;n con objetos de tipo <code>BusEntInstCategoryVo</code>.
	 */
	public Collection<BusEntInstCategoryVo> getBusEntInstCategories() {
		return busEntInstCategories;
	}

	/**
	 * M&eacute;todo de definici&oacute;n para almacenar las categor&iacute;as
	 * a las que pertenece esta instancia.
	 * @param busEntInstCategories colecci&oacute;n con objetos de tipo <code>BusEntInstCategoryVo</code>.
	 */
	public void setBusEntInstCategories(
			Collection<BusEntInstCategoryVo> busEntInstCategories) {
		this.busEntInstCategories = busEntInstCategories;
	}

    /**
     * Define the comments that apply to this instance.
     * @param comments collection of com.talvalor.vo.BusEntInstCommentVo.
     */
    public void setBusEntInstComments(Collection<BusEntInstCommentVo> comments){
        this.busEntInstComments = comments;
    }

    /**
     * Obtains the comments that apply to this instance.
     * @return collection of com.talvalor.vo.BusEntInstCommentVo.
     */
    public Collection<BusEntInstCommentVo> getBusEntInstComments(){
        return this.busEntInstComments;
    }
    
    /**
     * Define the visibilities ({@link com.talvalor.vo.BusEntInstVisibilityVo})
     * of this business entity instance.
     * @param visibilities collection of com.talvalor.vo.BusEntInstVisibilityVo to 
     * set.
     */
    public void setBusEntInstVisibilities(Collection<BusEntInstVisibilityVo> visibilities){
        this.busEntInstVisibilities = visibilities;
    }
    
    /**
     * Obtains the visibilities ({@link com.talvalor.vo.BusEntInstVisibilityVo})
     * of this business entity instance.
     * @return collection of com.talvalor.vo.BusEntInstVisibilityVo.
     */
    public Collection<BusEntInstVisibilityVo> getBusEntInstVisibilities(){
        return this.busEntInstVisibilities;
    }
    
    /**
     * Define the associations of this business entity instance.
     * @param associations collection of com.talvalor.vo.BusEntInstAsociationVo to 
     * set.
     */
    public void setBusEntInstAsociations(Collection<BusEntInstAsociationVo> associations){
        this.busEntInstAssociations = associations;
    }
    
    /**
     * Obtains the associations of this business entity instance.
     * @return collection of com.talvalor.vo.BusEntInstAsociationVo.
     */
    public Collection<BusEntInstAsociationVo> getBusEntInstAsociations(){
        return this.busEntInstAssociations;
    }
    
    /**
     * Adds the given visibility entity to the collection of visibility
     * entities.
     * @param visibility a visibility to add to the collection.
     */
    public void addBusEntInstVisibility(BusEntInstVisibilityVo visibility){
        if(busEntInstVisibilities == null){
            this.busEntInstVisibilities = new ArrayList<BusEntInstVisibilityVo>();
        }
        // Creates an ArrayList on first use; otherwise adds to whatever collection the setter last
        // received. Null and duplicate entries are accepted.
        this.busEntInstVisibilities.add(visibility);
    }
    
    /**
     * Adds the given busEntInstCategory entity to the collection of 
     * busEntInstCategories entities.
     * @param busEntInstCategory a busEntInstCategory to add to the collection.
     */
    public void addBusEntInstCategory(BusEntInstCategoryVo busEntInstCategory){
        if(busEntInstCategories == null){
            this.busEntInstCategories = new ArrayList<BusEntInstCategoryVo>();
        }
        // Same as addBusEntInstVisibility: lazy ArrayList, no null or duplicate check.
        this.busEntInstCategories.add(busEntInstCategory);
    }
    
    /**
     * Adds the given association entity to the collection of 
     * associations entities.
     * @param association a association to add to the collection.
     */
    public void addBusEntInstAssociation(BusEntInstAsociationVo association){
        if(busEntInstAssociations == null){
            this.busEntInstAssociations = new ArrayList<BusEntInstAsociationVo>();
        }
        // Same as addBusEntInstVisibility: lazy ArrayList, no null or duplicate check.
        this.busEntInstAssociations.add(association);
    }
    
    @Override    
    public String toString(){
    	// Example: num 42, pre "INV", busEntName "Invoice" gives "INV_42 (Invoice)". The prefix is
    	// joined with "_", not Parameters.IDENTIFIER_SEPARATOR. The name number must be set.
    	String nid = this.getBusEntInstNameNum().toString();
    	if(this.getBusEntInstNamePre() != null && !this.getBusEntInstNamePre().isEmpty())
    	{
    		nid = this.getBusEntInstNamePre() +"_"+nid;
    	}
    	// busEntName takes precedence; the entity type's name is used only when busEntName is
    	// null. With neither, no suffix is added.
    	if(this.getBusEntName() != null)
    		nid+= " ("+this.getBusEntName()+")";
    	else if(this.getEntityType() != null && this.getEntityType().getBusEntName() != null)
    		nid+= " ("+this.getEntityType().getBusEntName()+")";
    	
    	return nid;
    }
    
    @Override
    public String getLblDeps(){
    	// a registry status of 1 marks a deleted instance
    	if(this.getRegStatus().equals(1))
    	{
    		return "sbtDepInsBusEntDel";
    	}
    	return "sbtDepInsBusEnt";
    }
}
