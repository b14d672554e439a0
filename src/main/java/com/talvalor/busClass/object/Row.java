package com.talvalor.busClass.object;

import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.util.QueryUtil;
import com.talvalor.vo.QryRowShowVo;
import com.talvalor.vo.QueryVo;
import com.st.util.DateUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * <p><B>Description: </B>This class represents a row of a data Result Object.</p>
 *
 */
public class Row extends BusClaObject{

    /** The Real Row Object that contains the table's row */
    private QryRowShowVo qryRowShowVo = null;
    /** The query*/
    private QueryVo queryVo = null;
    
    /**
     * Class Constructor 
     */
    Row(QryRowShowVo qryRowShowVo,QueryVo queryVo,Integer envId, UserData userData) {
    	super(userData);
        this.qryRowShowVo = qryRowShowVo;
        this.queryVo = queryVo;
        this.setEnvId(envId);
    }
    
    /**
     * This method allows the caller to set a value into a specific row column
     * @param columnNumber Column number that the caller wants to set.Begins with 0
     * @param o Value that will be inserted
     * @throws BusClassException
     */
    public void setValue(int columnNumber, Object o) throws BusClassException{
        try{
        	// ArrayList.set cannot grow the row, so the column count stays fixed. Any index
        	// outside 0..size-1 becomes a BusClassException.
        	qryRowShowVo.getColumnas().set(columnNumber, o);
        }catch(IndexOutOfBoundsException ind){
            throw new BusClassException(ind);
        }
               
    }
    
    /**
     * This method allows the caller to set a value into a specific row column
     * @param columnName Column name that the caller wants to set
     * @param o Value that will be inserted
     * @throws BusClassException
     */
    public void setValue(String columnName, Object o) throws BusClassException{
    	// The name is turned into an index and goes through the numeric setter, so the same bounds
    	// rule applies.
    	setValue(QueryUtil.getIndexShowColumn(queryVo,columnName),o);
    }
    
    /**
     * This method sets values into the row
     * @param values Receive a collection of values and sets them into this 
     * row from the first column up to the last. If tha collection of values
     * is greater than the number of columns the other values are ignored. 
     * If the number of values is less than the numbers of columns , the rest 
     * of columns keep their values.
     * Finally if the parameter Collection is null. Every value in the columns is null.
     */
    public void setValues(Collection values){
        
    	// Works on the vo's own list, so changes show through getValues() as well.
    	ArrayList aList = qryRowShowVo.getColumnas();

    	if (values == null) {
            // A null collection nulls every column but keeps the column count.
            for(int i = 0; i<aList.size(); i++) {                
            	aList.set(i, null);
            }
        }
        else {
            Iterator iteratorValues = values.iterator();
            // Stops when either side runs out. Five values into three columns set three. Two
            // values leave the third column unchanged.
            for (int i = 0; iteratorValues.hasNext() && i < aList.size(); i++) {
                aList.set(i, iteratorValues.next()); 
            }
        }
 
    }
    
    /**
     * This method gets the value of a specific column of the row
     * @param columnNumber Column number that will be get. Begins with 0
     * @return Unknown object that represents the value of the column.
     */
    public Object getValue(int columnNumber){
    	ArrayList aList = qryRowShowVo.getColumnas();
        // Too large an index or a missing list returns null instead of throwing. A negative index
        // passes this check and throws from get.
        if(aList != null && aList.size() > columnNumber){
        	return aList.get(columnNumber);
        }
        else {
            return null;
        }
                
    }

    /**
     * This method gets the value of a specific column of the Row
     * @param columnName Column name that will be get
     * @return Object that represents the value of the column.
     */
    public Object getValue(String columnName){
    	return getValue(QueryUtil.getIndexShowColumn(queryVo,columnName));
    }
    
    /**
     * This method gets the value of a specific column of the row
     * @param columnNumber Column number that will be get. Begins with 0
     * @return String representation of the value of the column
     */
    public String getValueAsString(int columnNumber){
    	
    	ArrayList aList = qryRowShowVo.getColumnas();
    		
        // Three outcomes: null when out of range, "" for a null value, otherwise text.
        if(aList != null && aList.size() > columnNumber) {
        	Object o = getValue(columnNumber);
        	if (o != null) {
	        	if (o instanceof Date) {
	        		try {
	        		// Dates are formatted by DateUtil with '/' as separator. Any failure there
	        		// yields "Invalid Date".
	        		return DateUtil.dateToString((Date)o,'/',true);
	        		}catch (Exception e) {
	        			return "Invalid Date";
	        		}
	        	}        	        	
	        	return o.toString();
        	}
        	else {
        		return "";
        	}
        }
        else {
            return null;
        }   
        
    }
    
    /**
     * This method gets the value of a specific column of the row
     * @param columnName Column name that will be get
     * @return String representation of the value of the column
     */
    public String getValueAsString(String columnName){
    	
    	return getValueAsString(QueryUtil.getIndexShowColumn(queryVo,columnName));
        
    }
    
    /**
     * This method returns a collection containing the values of the row
     * @return Collection with the values of the row from first to last column
     */
    public Collection<Object> getValues(){
    	// Returns the live list, not a copy.
    	return qryRowShowVo.getColumnas();
    }
    
    /**
     * This method returns the number of columns of the row
     * @return The number of columns of the row.
     */
    public int getColumnCount() {
        return qryRowShowVo.getColumnas().size();
    }

}
