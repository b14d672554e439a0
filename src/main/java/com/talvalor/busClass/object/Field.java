/*
 * Wraps a form field value object and resolves the field's data through an owning entity, a
 * process, or both, chosen per method by the field owner code ("E" or "P") or by which reference
 * is set. Properties live on the value object as FrmFldPropertyVo items, either in a flat list or
 * grouped in a map keyed by an integer index; the setters update the first item with a matching
 * property id in place, or append a new one. A grid field treats its child fields as columns whose
 * attributes hold one value per row, so row counting, clearing and removing lines all walk those
 * children. Paging state is kept in the owner's form bean as a zero-based start row per field id,
 * with 5 rows per page unless the page-size property says otherwise.
 */
package com.talvalor.busClass.object;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.IFldType;
import com.talvalor.vo.IProperty;
import com.talvalor.vo.comparator.FieldComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Esta clase es un wrapper de FrmFieldVo
 */
public class Field extends BusClaObject implements IFldType {
    
    private static final long serialVersionUID = -3215804921921718774L;
    private FrmFieldVo fieldVo = null;
    /**
     * Either owner reference can be null, depending on the constructor used; methods pick one by
     * owner code or null checks, so the picked one must have been set.
     */
    private Entity entity = null;
    private Process process = null;

    Field(FrmFieldVo frmFieldVo, Entity entity, UserData userData) {
        super(userData);
        this.entity = entity;
        this.fieldVo = frmFieldVo;
    }

    Field(FrmFieldVo frmFieldVo, Process process, UserData userData) {
        super(userData);
        this.fieldVo = frmFieldVo;
        this.process = process;
    }
    
    /**
     * Used by getChildren so that child fields share the parent's entity, process and user data.
     */
    Field(FrmFieldVo frmFieldVo, Entity entity, Process process, UserData userData) {
        super(userData);
        this.entity = entity;
        this.process = process;
        this.fieldVo = frmFieldVo;
    }

    /**
     * Returns null when the field has no attribute name. The process is asked only when no entity
     * is set and the owner code is not "E"; every other case asks the entity.
     */
    public Attribute getAttribute() throws BusClassException{
        if(this.fieldVo.getAttName()==null){
            return null;
        }else{
            if(this.entity==null && !"E".equals(fieldVo.getFieldOwner())){
                return this.process.getAttribute(this.fieldVo.getAttName());
            }else{
                return this.entity.getAttribute(this.fieldVo.getAttName());
            }
        }
    }
    

    public Integer getFieldId() {
        return fieldVo.getFrmFldId();
    }

    /**
     * Linear scan of the flat property list; the first item whose id matches wins. Returns null
     * when the value object or its list is null, or no id matches.
     */
    public String getProperty(final int propertyId) {
        if (this.fieldVo!=null && this.fieldVo.getFormFieldsProperties()!=null) {
            FrmFldPropertyVo frmFldPropertyVo = null;
            for (Iterator i = this.fieldVo.getFormFieldsProperties().iterator(); i.hasNext();) {
                frmFldPropertyVo = (FrmFldPropertyVo) i.next();
                if (frmFldPropertyVo.getPrpId().intValue() == propertyId) {
                    return frmFldPropertyVo.getValue();
                }
            }
        }
        return null;
    }
    
    /**
     * Same scan as above, but over the list stored under the given index in the indexed map.
     * Returns null when the map or that index's list is missing.
     */
    public String getProperty(final int index, final int propertyId) {

        FrmFldPropertyVo frmFldPropertyVo = null;
        if (this.fieldVo!=null && this.fieldVo.getPropertiesByIndex()!=null) {
            final ArrayList list = ((ArrayList) this.fieldVo.getPropertiesByIndex().get(new Integer(index)));
            if(list!=null){
                for (Iterator i = list.iterator(); i.hasNext();) {
                    frmFldPropertyVo = (FrmFldPropertyVo) i.next();
                    if (frmFldPropertyVo.getPrpId().intValue() == propertyId) {
                        return frmFldPropertyVo.getValue();
                    }
                }
            }
        }
        return null;
    }

    /**
     * If an item with the id exists, its string value is replaced and it is flagged dirty.
     * Otherwise a new item is appended. A missing list is created first so the append below has a
     * target.
     */
    public void setProperty(final int propertyId, final String value) {
        
        FrmFldPropertyVo frmFldPropertyVo = null;
        
        if (this.fieldVo!=null && this.fieldVo.getFormFieldsProperties()!=null) {    
            for (Iterator i = this.fieldVo.getFormFieldsProperties().iterator(); i.hasNext();) {
                frmFldPropertyVo = (FrmFldPropertyVo) i.next();
                if (frmFldPropertyVo.getPrpId().intValue() == propertyId) {
                    frmFldPropertyVo.setFrmFldPrpStrValue(value); 
                    frmFldPropertyVo.setAjaxDirty(true);
                    return;
                }
            }
        }else{
            this.fieldVo.setFormFieldsProperties(new ArrayList());
        }
        // Reached only when no item matched. The new item gets the field's environment id and a
        // back reference to its value object.
        frmFldPropertyVo = new FrmFldPropertyVo();
        frmFldPropertyVo.setEnvId(this.fieldVo.getEnvId());
        frmFldPropertyVo.setFrmFieldVo(this.fieldVo);
        frmFldPropertyVo.setPrpId(propertyId);
        frmFldPropertyVo.setFrmFldPrpStrValue(value);
        frmFldPropertyVo.setAjaxDirty(true);
        this.fieldVo.getFormFieldsProperties().add(frmFldPropertyVo);
    }
    
    /**
     * The map is created only when absent. When the map exists but has no list for this index, the
     * new item is handed to addProperty with the index.
     */
    public void setProperty(final int index, final int propertyId, final String value) {
        
        FrmFldPropertyVo frmFldPropertyVo = null;
        
        if (this.fieldVo!=null && this.fieldVo.getPropertiesByIndex()!=null) {
            final ArrayList list = ((ArrayList) this.fieldVo.getPropertiesByIndex().get(index));
            if(list!=null){
                for (Iterator i = list.iterator(); i.hasNext();) {
                    frmFldPropertyVo = (FrmFldPropertyVo) i.next();
                    if (frmFldPropertyVo.getPrpId().intValue() == propertyId) {
                        frmFldPropertyVo.setFrmFldPrpStrValue(value);
                        frmFldPropertyVo.setAjaxDirty(true);
                        return;
                    }
                }
            }
        }else{
            this.fieldVo.setPropertiesByIndex(new HashMap());
        }
        frmFldPropertyVo = new FrmFldPropertyVo();
        frmFldPropertyVo.setEnvId(this.fieldVo.getEnvId());
        frmFldPropertyVo.setFrmFieldVo(this.fieldVo);
        frmFldPropertyVo.setPrpId(propertyId);
        frmFldPropertyVo.setFrmFldPrpStrValue(value);
        frmFldPropertyVo.setAjaxDirty(true);
        this.fieldVo.addProperty(index, frmFldPropertyVo);
    }
    
    /**
     * Booleans are stored as the strings "T" and "F" through the string setter, so they are also
     * flagged dirty.
     */
    public void setProperty(final int propertyId, final boolean value) {
        this.setProperty(propertyId, (value ? "T" : "F"));     
    }

    public void setProperty(final int index, final int propertyId, final boolean value) {
        this.setProperty(index, propertyId, (value ? "T" : "F"));
    }

    /**
     * Numeric counterpart of the string setter. It writes the numeric value and, unlike the string
     * versions, never sets the dirty flag on new or updated items.
     */
    public void setProperty(final int propertyId, final Long value) {
               
        FrmFldPropertyVo frmFldPropertyVo = null;
        
        if (this.fieldVo!=null && this.fieldVo.getFormFieldsProperties()!=null) {    
            for (Iterator i = this.fieldVo.getFormFieldsProperties().iterator(); i.hasNext();) {
                frmFldPropertyVo = (FrmFldPropertyVo) i.next();
                if (frmFldPropertyVo.getPrpId().intValue() == propertyId) {
                    frmFldPropertyVo.setFrmFldPrpNumValue(value);
                    return;
                }
            }
        }else{
            this.fieldVo.setFormFieldsProperties(new ArrayList());
        }
        frmFldPropertyVo = new FrmFldPropertyVo();
        frmFldPropertyVo.setEnvId(this.fieldVo.getEnvId());
        frmFldPropertyVo.setFrmFieldVo(this.fieldVo);
        frmFldPropertyVo.setPrpId(propertyId);
        frmFldPropertyVo.setFrmFldPrpNumValue(value);
        this.fieldVo.getFormFieldsProperties().add(frmFldPropertyVo);
    }

    /**
     * Indexed numeric setter. Like the flat one, it leaves the dirty flag untouched.
     */
    public void setProperty(final int index, final int propertyId, final Long value) {
               
        FrmFldPropertyVo frmFldPropertyVo = null;
        
        if (this.fieldVo!=null && this.fieldVo.getPropertiesByIndex()!=null) {
            final ArrayList list = ((ArrayList) this.fieldVo.getPropertiesByIndex().get(index));
            if(list!=null){
                for (Iterator i = list.iterator(); i.hasNext();) {
                    frmFldPropertyVo = (FrmFldPropertyVo) i.next();
                    if (frmFldPropertyVo.getPrpId().intValue() == propertyId) {
                        frmFldPropertyVo.setFrmFldPrpNumValue(value); 
                        return;
                    }
                }
            }
        }else{
            this.fieldVo.setPropertiesByIndex(new HashMap());
        }
        frmFldPropertyVo = new FrmFldPropertyVo();
        frmFldPropertyVo.setEnvId(this.fieldVo.getEnvId());
        frmFldPropertyVo.setFrmFieldVo(this.fieldVo);
        frmFldPropertyVo.setPrpId(propertyId);
        frmFldPropertyVo.setFrmFldPrpNumValue(value);
        this.fieldVo.addProperty(index, frmFldPropertyVo);
    }

    public int getFireIndex() {
        
        return this.fieldVo.getFireIndex();
    }

    /**
     * A field counts as a table column when it has a father field id.
     */
    public boolean isTableColumn() {
        return this.fieldVo.getFrmFldIdFather() !=null;
    }

    public boolean isGrid() {
        return this.getType().intValue()==IFldType.TYPE_GRID;
    }

    /**
     * Row count of a grid: the largest value count among the child columns that are bound to an
     * attribute. For example, columns holding 3 and 5 values give 5. Non-grid fields, and grids
     * without children, give 0.
     */
    public int getGridSize() throws BusClassException{
        int ret = 0;
        if(isGrid()){
            if(this.fieldVo.getFormFieldChilds()!=null){
                for(Iterator i = this.fieldVo.getFormFieldChilds().iterator();i.hasNext();){
                    FrmFieldVo child = (FrmFieldVo)i.next();
                    // Owner "E" reads column attributes from the entity; any other owner code
                    // reads them from the process.
                    if("E".equals(this.fieldVo.getFieldOwner())){
                        if(child.getAttId() != null && entity.getAttribute(child.getAttName())!=null && entity.getAttribute(child.getAttName()).getValues()!=null && entity.getAttribute(child.getAttName()).getValues().size() > ret){
                            ret = entity.getAttribute(child.getAttName()).getValues().size();
                        }
                    }else{
                        if(child.getAttId() != null && this.process.getAttribute(child.getAttName())!=null && this.process.getAttribute(child.getAttName()).getValues()!=null && this.process.getAttribute(child.getAttName()).getValues().size() > ret){
                            ret = process.getAttribute(child.getAttName()).getValues().size();
                        }
                    }
                }
            }
        }
        return ret;
    }

    public Integer getType() {
        return this.fieldVo.getFldTypId();
    }

    /**
     * Copies the child value objects, sorts the copy with FieldComparator, and wraps each one in a
     * new Field. The wrappers are rebuilt on every call. Returns null when there is no child list
     * and an empty collection when it is empty.
     */
    public Collection<Field> getChildren() {
        if(this.fieldVo.getFormFieldChilds()!=null){
            final ArrayList sortedFields = new ArrayList();
            sortedFields.addAll(this.fieldVo.getFormFieldChilds());
            if(sortedFields.size()> 0){
                Collections.sort(sortedFields, FieldComparator.getInstance());
            }
            final Collection fields = new ArrayList();
            for(Iterator i = sortedFields.iterator();i.hasNext();){
                final FrmFieldVo fieldVo = (FrmFieldVo) i.next();
                fields.add(new Field(fieldVo, this.entity, this.process, this.getUserData()));
            }
            return fields;
        }else{
            return null;
        }
    }

    /**
     * The mask is written both to the value object and to its HTML tag.
     */
    public void setMask(String mask) {
        this.fieldVo.setAPIMask(mask);
        this.fieldVo.getHTMLTag().setAPIMask(mask);
    }

    public void setRegularExpression(String regularExpression) {
        this.fieldVo.setAPIRegularExpression(regularExpression);
    }

    /**
     * The flag is stored inverted under the given index: true writes "F" and false writes "T".
     */
    public void setCanDeleteLine(final int maskId , final boolean value) {
        this.setProperty( maskId, IProperty._CAN_DELETE_LINE, (value ? "F" : "T"));
    }

    /**
     * This and the next two setters write plain "T" or "F" to the flat property list without
     * inverting.
     */
    public void setCanAddLine(final boolean value) {
        this.setProperty( IProperty._CAN_ADD_LINE, value);
    }

    public void setCanAlterOrder(final boolean value) {
        this.setProperty( IProperty._CAN_ALTER_ORDER, value);
    }

    public void setCanDeleteLines(final boolean value) {
        this.setProperty( IProperty._CAN_DELETE_LINES, value);
    }

    /**
     * Nulls the value at the given row in every attribute-bound column while leaving other rows in
     * place. Owner "P" uses the process; any other owner code uses the entity.
     */
    public void cleanLine(final int row) throws BusClassException{
        
        if(this.fieldVo.getFormFieldChilds()!=null){
            
            FrmFieldVo frmFieldVo = null;
            
            for(Iterator i = this.fieldVo.getFormFieldChilds().iterator(); i.hasNext();){
                frmFieldVo = (FrmFieldVo) i.next();
                if(frmFieldVo.getAttId()!=null){
                    if("P".equals(this.fieldVo.getFieldOwner())){
                        this.process.getAttribute(frmFieldVo.getAttName()).setValue(null, row);
                    }else{
                        this.entity.getAttribute(frmFieldVo.getAttName()).setValue(null, row);
                    }
                }
            }
        }
    }

    /**
     * Calls removeValue for the row on each attribute-bound column instead of nulling it. Owner
     * dispatch is the same as in cleanLine.
     */
    public void removeLine(final int row)  throws BusClassException{

        if(this.fieldVo.getFormFieldChilds()!=null){
            
            FrmFieldVo frmFieldVo = null;
            
            for(Iterator i = this.fieldVo.getFormFieldChilds().iterator(); i.hasNext();){
                frmFieldVo = (FrmFieldVo) i.next();
                if(frmFieldVo.getAttId()!=null){
                    if("P".equals(this.fieldVo.getFieldOwner())){
                        this.process.getAttribute(frmFieldVo.getAttName()).removeValue(row);
                    }else{
                        this.entity.getAttribute(frmFieldVo.getAttName()).removeValue(row);
                    }
                }
            }
        }
    }

    public String getFormName() {
        return this.fieldVo.getFormName();
    }

    /**
     * Returns -1 unless the field is a grid with any non-null paged-grid property and the owner
     * has a form bean. In that case the form bean supplies the page for this field.
     */
    public int getCurrentPage() {

        int ret = -1;
        if(isGrid() && this.getProperty(IProperty.PROPERTY_PAGED_GRID)!=null){
            if("P".equals(this.fieldVo.getFieldOwner())){
                if(this.process.getFormBean()!=null){
                    ret = this.process.getFormBean().getGridPage(fieldVo);
                }
            }else{
                if(this.entity.getFormBean()!=null){
                    ret = this.entity.getFormBean().getGridPage(fieldVo);
                }
            }
        }
        return ret;
    }

    /**
     * Returns 0 for a grid that is not paged. Otherwise it returns 5, or the page-size property
     * parsed as an int; a non-numeric size makes Integer.parseInt throw NumberFormatException.
     */
    public int getRowsPerPage() {
        
        int ret = 0;
        if(isGrid() && this.getProperty(IProperty.PROPERTY_PAGED_GRID)!=null){
            ret = 5;
            if(this.getProperty(IProperty.PROPERTY_PAGED_GRID_SIZE)!=null){
                ret = Integer.parseInt(this.getProperty(IProperty.PROPERTY_PAGED_GRID_SIZE));
            }
        }
        return ret;
    }

    /**
     * Stores the zero-based start row of the page, not the page number. For example, page 3 with
     * 10 rows per page gives 20. Any page of 1 or less gives 0. The offset is keyed by field id,
     * and nothing is stored when there is no form bean or paging is off.
     */
    public void setCurrentPage(final int currentPage) {
        
        if(isGrid() && this.getProperty(IProperty.PROPERTY_PAGED_GRID)!=null){
            
            // The per-field offset map comes from the owner's form bean. Owner "P" uses the
            // process and any other owner code uses the entity.
            HashMap startIndexes = null;
            
            if("P".equals(fieldVo.getFieldOwner())){
                if(this.process.getFormBean()!=null){
                    startIndexes = this.process.getFormBean().getGridsStartIndex();
                }
            }else{
                if(this.entity.getFormBean()!=null){
                    startIndexes = this.entity.getFormBean().getGridsStartIndex();
                }
            }
            if(startIndexes!=null){
                int startIndex = 0;
                if(currentPage>1){
                    // Same 5-row default and page-size property as getRowsPerPage.
                    int rowsByPage = 5;
                    if(this.getProperty(IProperty.PROPERTY_PAGED_GRID_SIZE)!=null){
                        rowsByPage = Integer.parseInt(this.getProperty(IProperty.PROPERTY_PAGED_GRID_SIZE));
                    }
                    startIndex = (currentPage-1)*rowsByPage;
                }
                // Overwrites any offset stored earlier for this field id.
                startIndexes.put(this.fieldVo.getFrmFldId(),startIndex);
            }
        }        
    }

    public void gotoPage(int page) throws BusClassException{
        setCurrentPage(page);
    }


    /**
     * Moves to the page that holds the last row. For example, 12 rows at 5 per page give 3 pages,
     * so the stored offset is 10. An empty grid gives 0 pages, which stores offset 0.
     */
    public void gotoLastPage() throws BusClassException{
        setCurrentPage(getPageCount());
    }
    
    /**
     * Ceiling division of the grid size by the page size. For example, 10 rows at 5 per page give
     * 2, and 11 rows give 3.
     */
    private int getPageCount() throws BusClassException{
        final int size = getGridSize();
        int rowsByPage = 5;
        if(this.getProperty(IProperty.PROPERTY_PAGED_GRID_SIZE)!=null){
            rowsByPage = Integer.parseInt(this.getProperty(IProperty.PROPERTY_PAGED_GRID_SIZE));
        }
        int pageCount = size / rowsByPage;
        if ((size % rowsByPage) != 0) {
        	pageCount = pageCount + 1;
        }
        return pageCount;
    }
    
	/**
	 * Asks the process (owner "P") or the entity to mark this field for signing, passing the form
	 * id and field id. A DogmaException is printed and rethrown wrapped in a BusClassException.
	 */
	public void setMarkedToSign(final int attributeOwner, final boolean signed) throws BusClassException{

        try{
            if("P".equals(fieldVo.getFieldOwner())){
                this.process.markFieldToSign(fieldVo.getFrmId(), getFieldId(), attributeOwner, signed);
            }else{
                this.entity.markFieldToSign(fieldVo.getFrmId(), getFieldId(), attributeOwner, signed);
            }
        } catch (DogmaException e) {
            e.printStackTrace();
            throw new BusClassException(e);
        }
	}
}
