package biz.lanrevik.apia.signature;

import java.util.Collection;

/**
 * 
 * A representation of a process form
 * 
 * */
public class Form {
	private Integer frmId;
	private String frmParentDesc;
	private Collection<Field> fields;
	
	/**
	 * Creates a new instance to represent a process form
	 * @param frmId - the form id
	 * @param frmParentDesc - the entity or process discriminator ("E" or "P"; null means entity)
	 * @param fields - the list of fields in the form
     * */
	public Form(Integer frmId, String frmParentDesc, Collection<Field> fields){
		// A null frmId throws NullPointerException when it is unboxed.
		this.frmId = new Integer(frmId);
		// A null discriminator defaults to entity, so frmParentDesc is never null and the equals
		// calls below cannot throw. Any value other than "E" or "P" makes both tests false.
		if(frmParentDesc == null) this.frmParentDesc = "E";
		else this.frmParentDesc = frmParentDesc;
		this.fields = fields;
	}
	
	/**
	 * Gets the form id
     * */
	public int getFrmId(){
		return this.frmId;
	}
	/**
	 * Tests if the form is from the entity
	 * */
	public boolean isFromEntity(){
		return this.frmParentDesc.equals("E");
 	}
	/**
	 * Tests if the form is from the process
	 * */
	public boolean isFormProcess(){
		return this.frmParentDesc.equals("P");
 	}
	/**
	 * Gets the list of form fields
	 * */
	public Collection<Field> getFields(){
		return this.fields;
	}
}
