package biz.lanrevik.apia.signature;

import java.util.Collection;

/**
 * 
 * A representation of a form field
 * 
 * */
public class Field {
	
	private Integer attId;
    private Collection<Object> values;
    private boolean isDocument;
    
    /**
	 * Creates a new field instance
     * @param attId field id
	 * @param isDocument - boolean to indicate if this field is a document
	 * @param values - the field values  
	 * */	
    public Field(Integer attId, boolean isDocument, Collection<Object> values){
    	// A null attId throws NullPointerException when it is unboxed here.
    	this.attId = new Integer(attId);
    	this.isDocument = isDocument;
    	// The collection is stored by reference, and getValues returns that same collection, so
    	// changes made through either are shared.
    	this.values = values;
    }
    
    /**
	 * Gets the attribute Id
	 * */	
    public int getAttId() {
		return this.attId;
	}
    /**
	 * Gets the field values
	 * */	
	public Collection<Object> getValues(){
		return this.values;
	}
	/**
	 * Tests if the field is a Document
	 * */	
	public boolean isDocument() {
		return this.isDocument;
	}
	

}
