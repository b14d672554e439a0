/*
 * Exposes a query column filter value object: its values, filter type, visibility, mask, and
 * labels, plus flags kept on the underlying query column. Before storage, setValue checks each
 * value against the column's data type. Possible values are normalized into CmbDataVo combo
 * entries, and PossibleValue inputs are converted to strings using the environment id.
 */
package com.talvalor.busClass.object;

import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.filter.IQueryFilter;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.st.util.DateUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class Filter extends BusClaObject implements IQueryFilter {

    /**
     * Every getter and setter reads or writes this value object or its QryColumnVo.
     */
    private QryColumnFilterVo filterVo = null;

    /**
     * The environment id stored here is the one addPossibleValues later uses to turn values into
     * strings.
     */
    Filter(QryColumnFilterVo qryColumnFilterVo, Integer currEnviId, UserData userData) {
        super(userData);
        this.filterVo = qryColumnFilterVo;
        this.setEnvId(currEnviId);
    }

    public boolean isUpper() {
        return this.filterVo.getQryColumnVo().getFlagValue(QryColumnVo.FLAG_USE_UPPERCASE);
    }

    public void setUpper(boolean upper) {
        this.filterVo.getQryColumnVo().setFlagValue(QryColumnVo.FLAG_USE_UPPERCASE , upper);
    }

    /**
     * Returns the first stored value, or null when there are none. The stored collection is cast
     * to ArrayList, so it must be one.
     */
    public Object getValue() {
        if (this.filterVo.getValues() != null && this.filterVo.getValues().size() > 0) {
            return (((ArrayList)this.filterVo.getValues()).get(0));
        } else {
            return null;
        }
    }

    /**
     * A filter is empty unless at least one value is non-null and has non-blank text. For example,
     * [null, "  "] counts as empty, and so does a null collection.
     */
    public boolean isEmpty() {
        final Collection values = getValues();
        if(values!=null){
            Object obj = null;
            for(Iterator i = values.iterator(); i.hasNext();){
                obj = i.next();
                if(obj!=null && !"".equals(obj.toString().trim())){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns null when there are no values or the index is past the end.
     */
    public Object getValue(final int index) {
        if (this.filterVo.getValues() != null && this.filterVo.getValues().size() > 0 && index < this.filterVo.getValues().size()) {
            return (((ArrayList)this.filterVo.getValues()).get(index));
        } else {
            return null;
        }
    }

    /**
     * Formats only the first value. Dates are formatted by DateUtil with '/' as separator, and a
     * formatting failure yields "Invalid Date". A null value gives "".
     */
    public String getValueAsString() {
        final Object obj = getValue();
        String ret = "";
        
        if(obj!=null){
            if(obj instanceof Date){
                try{
                    ret = DateUtil.dateToString((Date)obj, '/', true);
                }catch(Exception e){
                    ret = "Invalid Date";                    
                }
            }else{
                ret = obj.toString();
            }
        }
        return ret;
    }

    public Collection getValues() {
        return this.filterVo.getValues();
    }

    public void setValues(final Collection values) {
        this.filterVo.setValues(values);
    }

    public String getName() {
        return this.filterVo.getQryColumnVo().getQryColName();
    }

    public String getType() {
        return this.filterVo.getQryColumnVo().getQryColDataType();
    }

    /**
     * Visibility is the inverse of the stored hidden flag; setVisible applies the same inversion.
     */
    public boolean isVisible() {
        return !this.filterVo.isHidden();
    }

    public int getFilterType() {
        return this.filterVo.getFilterType();
    }

    public void setFilterType(final Integer filterType) {
        this.filterVo.setFilterType(filterType);
    }

    /**
     * The column flag means "hide", so this getter and its setter both negate it.
     */
    public boolean isShowFilterSelectionType() {
        return !this.filterVo.getQryColumnVo().getFlagValue(QryColumnVo.FLAG_HIDDE_FILTER_TYPE_SELECTION);
    }

    public void setShowFilterSelectionType(final boolean showFilterSelectionType) {
        this.filterVo.getQryColumnVo().setFlagValue(QryColumnVo.FLAG_HIDDE_FILTER_TYPE_SELECTION , !showFilterSelectionType);
    }

    public String getParameterMask() {
        return this.filterVo.getParameterMask();
    }

    public String getHeader() {
        return this.filterVo.getQryColumnVo().getQryColHeadName();
    }

    /**
     * Label and header read the same column head name, so setHeader changes both.
     */
    public String getLabel() {
        return this.filterVo.getQryColumnVo().getQryColHeadName();
    }

    public void setVisible(final boolean visible) {
        this.filterVo.setHidden(!visible);
    }

    public void setFilterType(final int filterType) {
        this.filterVo.setFilterType(filterType);
    }

    /**
     * The type check runs first, so a rejected value leaves the stored values unchanged.
     */
    public void setValue(final Object value) throws BusClassException {
        checkValueType(value);
        this.filterVo.setValue(value);
    }

    public void setValue(final Object value, int index) throws BusClassException {
        checkValueType(value);
        this.filterVo.setValue(index, value);
    }

    /**
     * Clears the list by setting it to null before adding, so null or empty input leaves no
     * possible values. Entries that are not CmbDataVo are cast to PossibleValue, and any other
     * type throws ClassCastException.
     */
    public void setPossibleValues(final Collection possibleValues) {
        this.filterVo.setPossibleValues(null);
        if(possibleValues!=null && possibleValues.size()>0){
            for(Iterator i = possibleValues.iterator();i.hasNext();){
                final Object val = i.next();
                
                if(val instanceof CmbDataVo){
                    this.filterVo.addPossibleValue((CmbDataVo)val);    
                }else{
                    // es un PossibleValue
                    this.addPossibleValues((PossibleValue)val);
                }
            }
        }
    }

    public Collection getPossibleValues() {
        return this.filterVo.getPossibleValues();
    }

    /**
     * Value and text are both converted to strings through DogmaUtil with this filter's
     * environment id.
     */
    public void addPossibleValues(final PossibleValue possibleValue) {
        final CmbDataVo dataVo = new CmbDataVo();
        dataVo.setValue(DogmaUtil.objectToString(getEnvId(), possibleValue.getValue()));
        dataVo.setText(DogmaUtil.objectToString(getEnvId(), possibleValue.getText()));
        this.filterVo.addPossibleValue(dataVo);
    }
    
    public void addPossibleValues(final String value, final String text) {
        final CmbDataVo dataVo = new CmbDataVo();
        dataVo.setValue(value);
        dataVo.setText(text);
        this.filterVo.addPossibleValue(dataVo);
    }

    public void setParameterMask(final String mask) {
        this.filterVo.setParameterMask(mask);
    }

    /**
     * Mask and parameter mask are one stored value under two names.
     */
    public String getMask() {
        return this.filterVo.getParameterMask();
    }

    public void setMask(final String mask) {
        this.filterVo.setParameterMask(mask);
    }

    /**
     * Null is always accepted. String columns need a String, number columns need a Double (an
     * Integer such as 5 is rejected), and date columns need a Date. Columns of any other data type
     * accept any value.
     */
    private void checkValueType(final Object value) throws BusClassException{
        if(value!=null){
            final QryColumnFilterVo filter = this.filterVo;
            if (QryColumnVo.COLUMN_DATA_STRING.equals(filter.getQryColumnVo().getQryColDataType())){
                if(!(value instanceof String)){
                    throw new BusClassException("The filter "+filter.getQryColumnVo().getQryColHeadName()+ " was expecting a String - recived a " + value.getClass().getName());
                }
            }else {
                if (QryColumnVo.COLUMN_DATA_NUMBER.equals(filter.getQryColumnVo().getQryColDataType())){
                    if(!(value instanceof Double)){
                        throw new BusClassException("The filter "+filter.getQryColumnVo().getQryColHeadName()+ " was expecting a Double - recived a " + value.getClass().getName());
                    }
                }else{
                    if (QryColumnVo.COLUMN_DATA_DATE.equals(filter.getQryColumnVo().getQryColDataType())){
                        if(!(value instanceof Date)){
                            throw new BusClassException("The filter "+filter.getQryColumnVo().getQryColHeadName()+ " was expecting a Date - recived a " + value.getClass().getName());
                        }
                    }
                }
            }
        }
    }

    /**
     * Read-only state is a flag on the query column, not on the filter value object.
     */
    public boolean getFilterIsReadOnly() {
        return this.filterVo.getQryColumnVo().getFlagValue(QryColumnVo.FLAG_USER_FILTER_IS_READONLY);
    }

    public void setFilterIsReadOnly(boolean isReadOnly) {
        this.filterVo.getQryColumnVo().setFlagValue(QryColumnVo.FLAG_USER_FILTER_IS_READONLY, isReadOnly);
    }

    public void setHeader(final String header) {
        this.filterVo.getQryColumnVo().setQryColHeadName(header);
    }
}
