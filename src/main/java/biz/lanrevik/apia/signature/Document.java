package biz.lanrevik.apia.signature;

/**
 * 
 * A representation of a document of an entity or process
 * 
 * */
public class Document {
	private Integer docId;
	private String path;
	private DocumentOrigin origin;
	private boolean embeddedSignature;
	
	/**
	 * A document's origin makes exactly one of the isFrom tests true. A null origin makes all four
	 * of them false.
	 */
	public enum DocumentOrigin{
		ENTITY, PROCESS, ENTITY_ATTRIBUTE, PROCESS_ATTRIBUTE;
		
		
	}
	/**
	 * Creates a new document instance
	 * @param id - the document Id
	 * @param path - the file path
	 * @param origin - Indicates whether the document comes from an entity, a process or one of their attributes
	 * @param embeddedSignature - Indicates if the document has embedded signatures
	 * */	
	public Document(Integer id, String path, DocumentOrigin origin, boolean embeddedSignature){
		// Unboxing id means a null id throws NullPointerException here.
		this.docId = new Integer(id);
		this.path = path;
		this.origin = origin;
		this.embeddedSignature = embeddedSignature;
	}
	
	/**
	 * Gets the document Id
	 * */
	public int getDocId() {
		// The stored Integer is unboxed, so the id is never returned as null.
		return this.docId;
	}
	
	/**
	 * Gets the file path
	 * */
	public String getPath() {
		return this.path;
	}
	
	/**
	 * Tests if the document is from an entity
	 * */
	public boolean isFromEntity(){
		return this.origin == DocumentOrigin.ENTITY;
	}
	/**
	 * Tests if the document is from a process
	 * */
    public boolean isFromProcess(){
    	return this.origin == DocumentOrigin.PROCESS;
    }
    
    public boolean isFromEntityAttribute() {
		return this.origin == DocumentOrigin.ENTITY_ATTRIBUTE;
	}
    
    public boolean isFromProcessAttribute() {
		return this.origin == DocumentOrigin.PROCESS_ATTRIBUTE;
	}
	/**
	 * Tests if the document has embedded signatures
	 * */	
	public boolean hasEmbeddedSignature(){
    	return this.embeddedSignature;
    }
	/**
	 * This is the only field that can change after construction.
	 */
	public void setEmbeddedSignature(boolean sig){
		this.embeddedSignature = sig;
	}

}
