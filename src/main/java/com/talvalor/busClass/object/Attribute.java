/*
 * Wraps one form field value record as an attribute of an entity or process, and every method
 * reads or edits that one shared fieldValue. Reads return the raw value, a formatted string, or a
 * document at position 0 or at an index. Formatting of dates and numbers follows environment
 * parameters. Writes check the value's type first, then set the sync and dirty flags and keep the
 * row id and changed-index lists in step with the values list. The same record also holds combo
 * and tree possible values, mask handling, document uploads and per-language translations. The
 * entity or process context, when present, is used to drop documents from signature lists and form
 * beans.
 */
package com.talvalor.busClass.object;

import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.ApiFacade;
import com.tortezo.design.DesignFacade;
import com.tortezo.security.SecurityFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.business.DocumentService;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.DocPermissionVo;
import com.talvalor.vo.DocTypeVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.custom.TreeDataVo;
import com.st.db.dataAccess.DBConnection;
import com.st.util.ApiaTranslator;
import com.st.util.FileUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

public class Attribute extends BusClaObject {
	
	private static final long serialVersionUID = -9049317266535922882L;
	/**
	 * The backing field record; values, row ids, changed indexes, flags, possible values and
	 * translations all live here, so every setter mutates it in place.
	 */
	private FrmFldValueVo fieldValue;
	/**
	 * Label held by the last changeAttributeLabel call so that restoreAttributeLabel can put it
	 * back.
	 */
	private String savedLabel;
	private DBConnection connection;
	/**
	 * Entity context; when set, document removals act on it first, and the process context is used
	 * only otherwise.
	 */
	private CompleteEntityVo entityVo;
	private CompleteProcessVo processVo;
	
	/**
	 * Builds an attribute with no entity or process context, so document clean-up in setValues and
	 * removeFormDocument has nothing to act on.
	 */
	Attribute(DBConnection connection, FrmFldValueVo fieldVo,Integer envId, UserData userData) {
		super(userData);
		fieldValue=fieldVo;
		setEnvId(envId);
		this.connection = connection;
	}
	
	/**
	 * Takes the environment id from the entity and keeps the entity for document and form bean
	 * clean-up.
	 */
	Attribute(DBConnection connection, FrmFldValueVo fieldVo,CompleteEntityVo entity, UserData userData) {
		super(userData);
		fieldValue=fieldVo;
		setEnvId(entity.getEnvId());
		this.connection = connection;
		this.entityVo=entity;
	}
	
	/**
	 * Takes the environment id from the process and keeps the process for document and form bean
	 * clean-up.
	 */
	Attribute(DBConnection connection, FrmFldValueVo fieldVo,CompleteProcessVo process, UserData userData) {
		super(userData);
		fieldValue=fieldVo;
		setEnvId(process.getEnvId());
		this.connection = connection;
		this.processVo=process;
	}
	
	// GET VALUE FUNCTIONS
	
	public Object getValue() {
		// Returns position 0, or null when the list is missing or empty.
		if(fieldValue.getValues()!=null && fieldValue.getValues().size()>0)
			return fieldValue.getValues().get(0);
		return null;
	}
	
	public Object getValue(int index) {
		// An index past the end returns null instead of throwing; a negative index still reaches
		// get and throws.
		if(fieldValue.getValues()!=null && fieldValue.getValues().size()>0 && index < fieldValue.getValues().size())
			return fieldValue.getValues().get(index);
		return null;
	}
	
	/**
	 * Looks only at position 0 of a document attribute. A DocumentVo is returned as it is. A
	 * String is read as a document id and loaded through DocumentService, so "12" loads document
	 * 12. Any other type gives null.
	 */
	public DocumentVo getDocument() throws BusClassException {
		if(fieldValue.getValues()!=null && fieldValue.getValues().size()>0){
			if(fieldValue.isDocument() && fieldValue.getValues().get(0)!=null) { 
				if (fieldValue.getValues().get(0) instanceof DocumentVo)
					return (DocumentVo) fieldValue.getValues().get(0);
				if (fieldValue.getValues().get(0) instanceof String){
					try {
						return DocumentService.getInstance().getDocument(connection, getEnvId(), Integer.valueOf((String)fieldValue.getValues().get(0)), getUserData());
					} catch (DogmaException e) {
						throw new BusClassException (e);
					}
				}
			}
		}
		return null;
	}
	
	public Document getDocumentValue() throws BusClassException {
		if(fieldValue.getValues()!=null && fieldValue.getValues().size()>0){
			if(fieldValue.isDocument() && fieldValue.getValues().get(0)!=null) { 
				if (fieldValue.getValues().get(0) instanceof DocumentVo)
					return BusClaObjFactory.getDocument(connection, (DocumentVo) fieldValue.getValues().get(0), null, getUserData());
				if (fieldValue.getValues().get(0) instanceof String){
					try {
						// An empty string means no document and falls through to return null; a
						// non-numeric string makes Integer.valueOf throw.
						if(!((String)fieldValue.getValues().get(0)).equals(""))
							return BusClaObjFactory.getDocument(connection, DocumentService.getInstance().getDocument(connection, getEnvId(), Integer.valueOf((String)fieldValue.getValues().get(0)), getUserData()), null, getUserData());
					} catch (DogmaException e) {
						throw new BusClassException (e);
					}
				}
			}
		}
		return null;
	}
	
	public Collection<Document> getDocumentValues() throws BusClassException {
		// Gives one entry per stored slot, so null or empty slots add null elements and the size
		// always matches the values list.
		Collection<Document> docArray = new ArrayList<Document>();
		if (fieldValue.getValues()!=null && fieldValue.getValues().size()>0){
			for (int index=0; index<fieldValue.getValues().size(); index++){
				docArray.add(getDocumentValue(index));
			}
		}
		return docArray;
	}

	/**
	 * For a String slot the text is parsed as the id. Any other non-null slot is cast to
	 * DocumentVo, and its id is used to reload the document fresh from DocumentService.
	 */
	public DocumentVo getDocument(int index) throws BusClassException {
		try{
			if(fieldValue.getValues()!=null && fieldValue.getValues().size()>0 && index < fieldValue.getValues().size() ){
				if(fieldValue.isDocument()){
					Integer docId = null;
					if(fieldValue.getValues().get(index)!=null) {
						if (fieldValue.getValues().get(index) instanceof String)
							docId = Integer.valueOf((String)fieldValue.getValues().get(index));
						else
							docId = ((DocumentVo)fieldValue.getValues().get(index)).getDocId();
						if (docId == null)
							return null;
						return DocumentService.getInstance().getDocument(connection, getEnvId(), docId, getUserData());
					}
				}
			}
			return null;
		}catch(DogmaException e){
			throw new BusClassException (e);
		}
	}
	
	public Document getDocumentValue(int index) throws BusClassException {
		try{
			if(fieldValue.getValues()!=null && fieldValue.getValues().size()>0 && index < fieldValue.getValues().size() ){
				if(fieldValue.isDocument()){
					Integer docId = null;
					if(fieldValue.getValues().get(index)!=null) {
						// A non-String slot is taken to be a DocumentVo and wrapped without a
						// reload, unlike getDocument(int), which always reloads.
						if (!(fieldValue.getValues().get(index) instanceof String))
							return BusClaObjFactory.getDocument(connection, (DocumentVo) fieldValue.getValues().get(index), null, getUserData());
						else if ("".equals((String)fieldValue.getValues().get(index)))
							return null;
						docId = Integer.valueOf((String)fieldValue.getValues().get(index));
						if (docId == null)
							return null;
						return BusClaObjFactory.getDocument(connection, DocumentService.getInstance().getDocument(connection, getEnvId(), docId, getUserData()), null, getUserData());
					}
				}
			}
			return null;
		}catch(DogmaException e){
			throw new BusClassException (e);
		}
	}
	
	// IS EMPTY FUNCTIONS
	
	public boolean isEmpty(){
		// Whitespace-only text counts as empty, so "  " is empty, while a Double 0.0 is not.
		Object value = getValue();
		return (value==null || "".equals(value.toString().trim()));
	}
	
	public boolean isEmpty(int index){
		Object value = getValue(index);
		return (value==null || "".equals(value.toString().trim()));
	}
	
	// VALUE AS STRING 
	
	public String getValueAsString(){
		// Applies formatValue to position 0, giving "" for a null value.
		return formatValue(getValue());
	}
	
	/**
	 * Dates use the environment date format, and any failure there gives the text "Invalid Date".
	 * Doubles go through toString unless the environment flag prmtEnvFrmNumOnApi is "true". Every
	 * other type uses toString, and null gives "".
	 */
	private String formatValue(Object value){
		if (value!=null){
			if (value instanceof Date){
				try {
					String dateFormat = EnvParameters.getEnvParameter(getEnvId(), "prmtEnvFmtDate");
					return ApiaTranslator.getDate((Date)value, dateFormat);
				} catch (Exception e) {
					return "Invalid Date";
				}
			}
			if (value instanceof Double){
				if (!"true".equalsIgnoreCase(EnvParameters.getEnvParameter(getEnvId(), "prmtEnvFrmNumOnApi", "false"))){
					return value.toString();
				}else{
					String numericFormat = EnvParameters.getEnvParameter(getEnvId(), "prmtEnvFmtNumeric");
					// A missing separator parameter becomes the '\0' character; the thousands
					// separator also needs a non-empty value.
					char decimalSeparator =(EnvParameters.getEnvParameter(getEnvId(), "prmtEnvFmtDeimalSep")!=null)?EnvParameters.getEnvParameter(getEnvId(), "prmtEnvFmtDeimalSep").charAt(0):'\0';
					char thousSeparator = (EnvParameters.getEnvParameter(getEnvId(), "prmtEnvFmtThousSep")!=null && 0!=EnvParameters.getEnvParameter(getEnvId(), "prmtEnvFmtThousSep").length())?EnvParameters.getEnvParameter(getEnvId(), "prmtEnvFmtThousSep").charAt(0):'\0';
					// With a mask, DecimalFormat reads the pattern and the environment separators
					// replace its symbols. For example, mask "#,##0.00" with decimal ',' and
					// thousands '.' turns 1234.5 into "1.234,50".
					if (value!=null && getMask()!=null && getMask().length()>0){
						DecimalFormatSymbols decSymb=new DecimalFormatSymbols();
						decSymb.setDecimalSeparator(decimalSeparator);
						decSymb.setGroupingSeparator(thousSeparator);
						DecimalFormat format = new DecimalFormat(getMask(), decSymb);
						return format.format(((Double)value).doubleValue());
					}else{
						if (value!=null)
							return ApiaTranslator.getDouble((Double)value, numericFormat, decimalSeparator, thousSeparator);
					}
				}
			}
			return value.toString();
		}
		return "";
	}
	
	public String getValueAsString(int index){
		// Applies the same date and number rules as formatValue to the value at the given index.
		Object value = getValue(index);
		if (value!=null){
			if (value instanceof Date){
				try {
					String dateFormat = EnvParameters.getEnvParameter(getEnvId(), "prmtEnvFmtDate");
					return ApiaTranslator.getDate((Date)value, dateFormat);
				} catch (Exception e) {
					return "Invalid Date";
				}
			}
			if (value instanceof Double){
				if (!"true".equalsIgnoreCase(EnvParameters.getEnvParameter(getEnvId(), "prmtEnvFrmNumOnApi", "false"))){
					return value.toString();
				}else{
					String numericFormat = EnvParameters.getEnvParameter(getEnvId(), "prmtEnvFmtNumeric");
					char decimalSeparator =(EnvParameters.getEnvParameter(getEnvId(), "prmtEnvFmtDeimalSep")!=null)?EnvParameters.getEnvParameter(getEnvId(), "prmtEnvFmtDeimalSep").charAt(0):'\0';
					char thousSeparator = (EnvParameters.getEnvParameter(getEnvId(), "prmtEnvFmtThousSep")!=null && 0!=EnvParameters.getEnvParameter(getEnvId(), "prmtEnvFmtThousSep").length())?EnvParameters.getEnvParameter(getEnvId(), "prmtEnvFmtThousSep").charAt(0):'\0';
					if (value!=null && getMask()!=null && getMask().length()>0){
						DecimalFormatSymbols decSymb=new DecimalFormatSymbols();
						decSymb.setDecimalSeparator(decimalSeparator);
						decSymb.setGroupingSeparator(thousSeparator);
						DecimalFormat format = new DecimalFormat(getMask(), decSymb);
						return format.format(((Double)value).doubleValue());
					}else{
						if (value!=null)
							return ApiaTranslator.getDouble((Double)value, numericFormat, decimalSeparator, thousSeparator);
					}
				}
			}
			return value.toString();
		}
		return "";
	}
	
	// VALUES
	
	public Collection<Object> getValues() {
		// A field with no values list gets a new empty list, which is not attached to the field.
		if(fieldValue.getValues()==null)
			return new ArrayList<Object>();
		return fieldValue.getValues();
	}
	
	public String getValuesAsString() {
		if(fieldValue.getValues()!=null){
			StringBuilder sbf= new StringBuilder();
			// Formatted values are joined with no separator and null entries are skipped, so
			// ["ab", null, "cd"] gives "abcd", with the ends trimmed.
			for (Object value : fieldValue.getValues()){
				if (value!=null){
					sbf.append(formatValue(value));
				}
			}
			return sbf.toString().trim();
		}else{
			return "";
		}
	}
	
	public void setValues(Collection<Object> values) throws BusClassException {
		// set the new values of the attribute
		Collection<Object> newValues = null;
		// The input is copied into a new list, so the caller's collection is never stored, and a
		// null input stays null.
		if (values!=null){
			newValues = new ArrayList<Object>();
			for (Object value : values){
				newValues.add(value);
			}
		}
		// validation
		validateValues(newValues);
		// set the values
		fieldValue.setValues(newValues);
		// set the field flags
		fieldValue.setMustSync(true);
		// Validation runs before any state changes, so a bad element throws with the field left as
		// it was.
		fieldValue.setInitializedCollection(true);
		fieldValue.setDirty(true);
		if(fieldValue.getChangedIndexes()==null)
			fieldValue.setChangedIndexes(new ArrayList<Integer>());
		// Every existing row id is marked as changed, because the whole list is being replaced.
		if(fieldValue.getRowIds()!=null)
			fieldValue.getChangedIndexes().addAll(fieldValue.getRowIds());
		
		// Row ids are padded with null until they are at least as long as the values; for example,
		// 3 values with 1 row id gives row ids [id, null, null].
		if(fieldValue.getValues()!=null){
			if(fieldValue.getRowIds()==null)
				fieldValue.setRowIds(new ArrayList<Integer>());
			while(fieldValue.getValues().size()>fieldValue.getRowIds().size()){
				fieldValue.getRowIds().add(null);
			}
		}
		// Clearing to null or empty also removes this attribute's document entry from every form
		// bean of the entity and of the process.
		if(values==null || values.size()==0){
			if(entityVo!=null && entityVo.getEntityForms()!=null){
				for(FormVo form:entityVo.getEntityFormsVo()){
					if(form.getFormBean()!=null)
						form.getFormBean().getDocuments().put(fieldValue.getAttId(), null);
				}
			}
			if(processVo!=null && processVo.getProcessForms()!=null){
				for(FormVo form:processVo.getProcessForms()){
					if(form.getFormBean()!=null)
						form.getFormBean().getDocuments().put(fieldValue.getAttId(), null);
				}
			}
		}
	}
	
	// ATTRIBUTE NAME
	
	public String getName() {
		return fieldValue.getAttName();
	}
	
	// GET ATTRIBUTE TYPE
	
	public String getType() {
		return fieldValue.getAttType();
	}
	
	// GET ATTRIBUTE MASK
	
	public String getMask() {
		return fieldValue.getAttMask();
	}
	
	// GET ATTRIBUTE LABEL
	
	public String getLabel() {
		return fieldValue.getAttLabel();
	}
	
	// SET ONE VALUE OF THE ATTRIBUTE 
	
	public void setValue(Object value) throws BusClassException {
		// validation
		validateValueType(value);
		
		// set the field values
		fieldValue.setMustSync(true);
		// Replaces only position 0 after the type check. The row id at position 0 is marked as
		// changed, and a single null row id is added when the list was empty, so row ids and
		// values stay in step.
		if(fieldValue.getRowIds()==null)
			fieldValue.setRowIds(new ArrayList<Integer>());
		if(fieldValue.getChangedIndexes()==null)
			fieldValue.setChangedIndexes(new ArrayList<Integer>());
		if(fieldValue.getRowIds().size()>0){
			fieldValue.getChangedIndexes().add(fieldValue.getRowIds().get(0));
		}
		// An empty or missing values list is replaced by a new list holding just this value.
		if(fieldValue.getValues()!=null && fieldValue.getValues().size()>0)
			fieldValue.getValues().set(0, value);
		else{
			fieldValue.setValues(new ArrayList<Object>());
			fieldValue.getValues().add(value);
		}
		if(fieldValue.getRowIds().size()==0)
			fieldValue.getRowIds().add(null);
		fieldValue.setDirty(true);
	}
	
	public void setTransient() {
		fieldValue.setAttTransient(true);
	}
	
	public void removeTransient() {
		fieldValue.setAttTransient(false);
	}
	
	//VALIDATE VALUE TYPE
	
	private void validateValueType(Object value) throws BusClassException{
		// Only string, numeric and date attributes check the Java type (String, Double, Date).
		// Null passes for every type, and attributes of other types accept any object.
		if (value!=null){
			if (AttributeVo.TYPE_STRING.equals(fieldValue.getAttType())){
				if (!(value instanceof String)){
					throw new BusClassException("The attribute "+fieldValue.getAttName()+" was expecting a String - recived a "+value.getClass().getName());
				}
			}else if (AttributeVo.TYPE_NUMERIC.equals(fieldValue.getAttType())){
				if (!(value instanceof Double)){
					throw new BusClassException("The attribute "+fieldValue.getAttName()+" was expecting a Double - recived a "+value.getClass().getName());
				}
			}else if (AttributeVo.TYPE_DATE.equals(fieldValue.getAttType())){
				if (!(value instanceof Date)){
					throw new BusClassException("The attribute "+fieldValue.getAttName()+" was expecting a Date - recived a "+value.getClass().getName());
				}
			}
		}
	}
	
	/**
	 * Stops at the first bad element, and a null collection passes.
	 */
	private void validateValues(Collection<Object> values) throws BusClassException{
		if (values!=null){
			for (Object value : values){
				validateValueType(value);
			}
		}
	}
	
	// REMOVE ONE VALUE OF THE ATTRIBUTE
	
	public void removeValue(int index) throws BusClassException {
		// The row id is recorded as changed before it is removed, so the removed row can still be
		// synced.
		if(fieldValue.getRowIds()!=null && fieldValue.getRowIds().size()>index){
			if(fieldValue.getChangedIndexes()==null)
				fieldValue.setChangedIndexes(new ArrayList<Integer>());
			fieldValue.getChangedIndexes().add(fieldValue.getRowIds().get(index));
			fieldValue.getRowIds().remove(index);
		}
		if(fieldValue.getValues()!=null && fieldValue.getValues().size()>index){
			
			// For document attributes the document id is taken from a DocumentVo or parsed from a
			// String and removed from the signature-required collection. The entity's collection
			// is used when there is an entity, and otherwise the process's.
			if(fieldValue.isDocument() && fieldValue.getValues()!=null && fieldValue.getValues().size()>0) { 
				Object value = fieldValue.getValue(index);
				Integer  docId = null;
				if (value instanceof DocumentVo){
					DocumentVo docVo=((DocumentVo)value);
					docId = ((DocumentVo)value).getDocId();
				}else if (value instanceof String){
					docId =  Integer.valueOf((String)value);
				}
				
				if (entityVo!=null){
					if(entityVo.getDocumentsWithRequiredSignature()!=null){
						entityVo.getDocumentsWithRequiredSignature().remove(docId);
					}
				}else{
					if(processVo.getDocumentsWithRequiredSignature()!=null){
						processVo.getDocumentsWithRequiredSignature().remove(docId);
					}
				}
			}
			// The value is removed after the document handling, which read it at the same index.
			fieldValue.getValues().remove(index);
		}
		fieldValue.setDirty(true);
		// Any indexed edit switches the field into grid mode.
		fieldValue.setGridMode(true);
	}
	
	// SET ONE VALUE OF THE ATTRIBUTE IN A SPECIFIED POSITION
	
	public void setValue(Object value, int index) throws BusClassException {
		// validation
		validateValueType(value);
		
		// set the field values
		fieldValue.setMustSync(true);
		// Writes the value at the given index after the type check, growing the values and row id
		// lists with nulls when needed, and marks the old row id at that index as changed.
		if(fieldValue.getRowIds()==null)
			fieldValue.setRowIds(new ArrayList<Integer>());
		if(fieldValue.getChangedIndexes()==null)
			fieldValue.setChangedIndexes(new ArrayList<Integer>());
		if(fieldValue.getRowIds().size()>index){
			fieldValue.getChangedIndexes().add(fieldValue.getRowIds().get(index));
		}
		if(fieldValue.getValues()!=null && fieldValue.getValues().size()>0 && 
				fieldValue.getValues().size()>index)
			fieldValue.getValues().set(index, value);
		else{
			// Growing an existing list pads it to index+1. For example, with 2 values and index 4,
			// three nulls are added, giving size 5, and the row ids are padded the same way before
			// the value is set.
			if(fieldValue.getValues()!=null && fieldValue.getValues().size()<=index){
				int size = (index-fieldValue.getValues().size());
				for(int i=0;i<size+1;i++){
					fieldValue.getValues().add(null);
				}
				size = (index-fieldValue.getRowIds().size());
				for(int i=0;i<size+1;i++){
					fieldValue.getRowIds().add(null);
				}
				fieldValue.getValues().set(index, value);
			}else{
				// With no values list, a new list of index+1 nulls is made and row ids are padded
				// to the same length, so index 2 gives [null, null, value].
				if(fieldValue.getValues()==null){
					fieldValue.setValues(new ArrayList<Object>());
					for(int i=0;i<=index;i++){
						fieldValue.getValues().add(i,null);
						if(i>=fieldValue.getRowIds().size()){
							fieldValue.getRowIds().add(i,null);
						}
					}
					fieldValue.getValues().set(index, value);
				}else{
					for(int i=0;i<=index;i++){
						fieldValue.getValues().add(i,null);
						if(i>=fieldValue.getRowIds().size()){
							fieldValue.getRowIds().add(i,null);
						}
					}
					fieldValue.getValues().set(index, value);
					if(fieldValue.getRowIds().size()!=fieldValue.getValues().size())
						fieldValue.getRowIds().add(null);
				}
			}
		}
		fieldValue.setDirty(true);
		fieldValue.setGridMode(true);
	}
	
	public void setValueLargeStr(String value) throws BusClassException {
		// Splits long text into 255-character chunks at indexes 0, 1 and so on. For example, 600
		// characters gives ceil(2.35) = 3 chunks of 255, 255 and 90. Slots beyond the last chunk
		// keep their earlier content, and value must not be null because its length is read first.
		int maxSize = 255;
		if(value.length()>maxSize){
			String strTmp = value;
			float lengthS = (float)strTmp.length();
			double factor=lengthS/maxSize;
			Double factorToUse = Math.ceil(factor);
		
			for (int i=0;i < factorToUse; i++){
				String tmp= "";
				if(strTmp.length()>maxSize){
					tmp=strTmp.substring(0,maxSize);
					strTmp=strTmp.substring(maxSize,strTmp.length());
				}else{
					tmp=strTmp;
				}
				this.setValue(tmp,i);
			}
		}else{
			// Short text nulls every slot from index 1 upward and then writes index 0, so chunks
			// from an earlier long value are blanked.
			Collection<Object> collection = getValues();
			if(collection != null)
				for(int i=1; i < collection.size(); i++ )
					this.setValue(null, i);
			this.setValue(value,0);
		}
	}
	
	public void setValue(Document value) throws BusClassException {
		// For a null document the cast picks the setValue(Object) overload instead of calling this
		// method again. The cast type follows the attribute type, and null passes validation for
		// all of them.
		if (value==null){
			if (AttributeVo.TYPE_DATE.equals(fieldValue.getAttType())){
				setValue((Date)null);
			}else if (AttributeVo.TYPE_NUMERIC.equals(fieldValue.getAttType())){
				setValue((Double)null);
			}else{
				setValue((String)null);
			}
		}else{	
			// set the field values
			fieldValue.setMustSync(true);
			if(fieldValue.getRowIds()==null)
				fieldValue.setRowIds(new ArrayList<Integer>());
			if(fieldValue.getChangedIndexes()==null)
				fieldValue.setChangedIndexes(new ArrayList<Integer>());
			if(fieldValue.getRowIds().size()>0){
				fieldValue.getChangedIndexes().add(fieldValue.getRowIds().get(0));
			}
			// The document's DocumentVo, not the Document wrapper, is stored at position 0.
			if(fieldValue.getValues()!=null && fieldValue.getValues().size()>0)
				fieldValue.getValues().set(0, value.getDocumentVo());
			else{
				fieldValue.setValues(new ArrayList<Object>());
				fieldValue.getValues().add(value.getDocumentVo());
			}
			// Unlike setValue(Object), the row id at position 0 is reset to null after its old
			// value was marked as changed.
			if(fieldValue.getRowIds()!=null && fieldValue.getRowIds().size()>0)
				fieldValue.getRowIds().set(0,null);
			else{
				fieldValue.getRowIds().add(null);
			}
			fieldValue.setDirty(true);
			fieldValue.setGridMode(true);
			// Marks the field as holding documents, which getDocument and removeValue check.
			fieldValue.setDocument(true);
		}
		
	}
	
	public void setValue(Document value, int index) throws BusClassException {
		
		// Null delegates to the indexed setValue(Object, int) through the same typed-null casts.
		if (value==null){
			if (AttributeVo.TYPE_DATE.equals(fieldValue.getAttType())){
				setValue((Date)null,index);
			}else if (AttributeVo.TYPE_NUMERIC.equals(fieldValue.getAttType())){
				setValue((Double)null,index);
			}else{
				setValue((String)null,index);
			}
		}else{	
			
			// set the field values
			fieldValue.setMustSync(true);
			if(fieldValue.getRowIds()==null)
				fieldValue.setRowIds(new ArrayList<Integer>());
			if(fieldValue.getChangedIndexes()==null)
				fieldValue.setChangedIndexes(new ArrayList<Integer>());
			if(fieldValue.getRowIds().size()>index){
				fieldValue.getChangedIndexes().add(fieldValue.getRowIds().get(index));
			}
			if(fieldValue.getValues()!=null && fieldValue.getValues().size()>0 && 
					fieldValue.getValues().size()>index)
				fieldValue.getValues().set(index, value.getDocumentVo());
			else{
				// An existing list that is too short is padded with nulls up to index+1, in the
				// same way as setValue(Object, int).
				if(fieldValue.getValues()!=null && fieldValue.getValues().size()>0 && 
						fieldValue.getValues().size()<=index){
					int size = (index-fieldValue.getValues().size());
					for(int i=0;i<size+1;i++){
						fieldValue.getValues().add(null);
					}
					size = (index-fieldValue.getRowIds().size());
					for(int i=0;i<size+1;i++){
						fieldValue.getRowIds().add(null);
					}
					fieldValue.getValues().set(index, value.getDocumentVo());
				}else{
					if(fieldValue.getValues()==null){
						fieldValue.setValues(new ArrayList<Object>());
						for(int i=0;i<=index;i++){
							fieldValue.getValues().add(i,null);
							if(i>=fieldValue.getRowIds().size()){
								// For a new list, each added row id is the negative of its
								// position (i-i-i is -i), so positions 0, 1 and 2 get 0, -1 and
								// -2.
								fieldValue.getRowIds().add(i,i-i-i);
							}
						}
						fieldValue.getValues().set(index, value.getDocumentVo());
					}else{
						
						// With a non-null but empty list, the DocumentVo is appended and so lands
						// at position 0 whatever the index. A row id of -index is added only if
						// the two list lengths differ.
						fieldValue.getValues().add(value.getDocumentVo());
						if(fieldValue.getRowIds().size()!=fieldValue.getValues().size())
							fieldValue.getRowIds().add(index-index-index);
					}
				}
			}
			fieldValue.setDirty(true);
			fieldValue.setGridMode(true);
			fieldValue.setDocument(true);
		}
		
	}

	
	// POSSIBLE VALUES
	
	public void setPossibleValues(Collection<? extends Object> possibleValues) {
		// clear the list of values
		fieldValue.setPossibleValues(null);
		// The old list is cleared first. CmbDataVo items go straight in, and every other item is
		// cast to PossibleValue, so any other type throws ClassCastException.
		if (possibleValues!=null && possibleValues.size()>0){
			for (Object value : possibleValues){
				if (value instanceof CmbDataVo){
					fieldValue.addPossibleValue((CmbDataVo)value);
				}else{
					addPossibleValues((PossibleValue)value);
				}
			}
		}
	}
	
	/**
	 * Same as setPossibleValues, but on the grid list for one row index.
	 */
	public void setPossibleValues(int index, Collection<? extends Object> possibleValues) {
		// clear the list of values of the position specified
		fieldValue.setPossibleValues(index,null);
		if (possibleValues!=null && possibleValues.size()>0){
			for (Object value : possibleValues){
				if (value instanceof CmbDataVo){
					fieldValue.addGridPossibleValue(index, (CmbDataVo)value);
				}else{
					addPossibleValues(index, (PossibleValue)value);
				}
			}
		}
	}
	
	/**
	 * Returns the non-grid possible values as held by the field record.
	 */
	public Collection<CmbDataVo> getPossibleValues() {
		return fieldValue.getPossibleValues();
	}
	
	public Collection<CmbDataVo> getPossibleValues(int index) {
		return fieldValue.getPossibleValuesGrid(index);
	}
	
	// CLEAR VALUES
	
	public void clear() throws BusClassException{
		// Before emptying, each document id held is removed from the entity's or process's
		// signature-required collection, in the same way as in removeValue.
		if(fieldValue.isDocument() && fieldValue.getValues()!=null && fieldValue.getValues().size()>0) {
			for (Object value : fieldValue.getValues()){
				Integer  docId = null;
				if (value instanceof DocumentVo){
					DocumentVo docVo=((DocumentVo)value);
					docId = ((DocumentVo)value).getDocId();
				}else if (value instanceof String){
					docId =  Integer.valueOf((String)value);
				}
				
				if (entityVo!=null){

					if(entityVo.getDocumentsWithRequiredSignature()!=null){
						entityVo.getDocumentsWithRequiredSignature().remove(docId);
					}
				}else{
					if(processVo.getDocumentsWithRequiredSignature()!=null){
						processVo.getDocumentsWithRequiredSignature().remove(docId);
					}
				}
			}
		}
		// setValues with an empty list marks all rows as changed and clears form bean document
		// entries; the translations are cleared after that.
		setValues(new ArrayList<Object>());
		clearTranslations();
	}
	
	/**
	 * Clearing one index is the same as removing it, so later values shift down.
	 */
	public void clear(int index) throws BusClassException{
		removeValue(index);
	}
	
	/**
	 * Clears both the non-grid and the grid possible-value lists.
	 */
	public void clearPossibleValues(){
		fieldValue.setPossibleValues(null);
		fieldValue.setPossibleValuesGrid(null);
	}
	
	public void clearGridPossibleValues(){
		// Grid mode is turned on before clearing, so later additions go through the grid path.
		setGridMode(true);
		clearPossibleValues();
	}
	
	/**
	 * Clears the possible values and the grid possible values for one row index only.
	 */
	public void clearPossibleValues(int index){
		// clear the list of values
		fieldValue.setPossibleValues(index,null);
		fieldValue.setGridPossibleValue(index,null);
	}
	
	/**
	 * Picks the target index from grid mode (Integer.MAX_VALUE in grid mode, otherwise 0) and
	 * passes it to addPossibleValues(int, PossibleValue).
	 */
	public void addPossibleValues(PossibleValue possibleValue) {
		CmbDataVo combVO = new CmbDataVo();
		combVO.setValue(DogmaUtil.objectToString(getEnvId(), possibleValue.getValue()));
		combVO.setText(DogmaUtil.objectToString(getEnvId(), possibleValue.getText()));
		if(fieldValue.isGridMode()){ //if is gridMode is true, add the possible value to the last index.
			addPossibleValues(Integer.MAX_VALUE, possibleValue);
		}else{
			addPossibleValues(0, possibleValue);
		}
	}
	
	/**
	 * Turns on grid mode first, so the value is added with index Integer.MAX_VALUE.
	 */
	public void addGridPossibleValues(PossibleValue possibleValue) {
		this.setGridMode(true);
		this.addPossibleValues(possibleValue);
	}
	
	/**
	 * Turns on grid mode and then replaces the possible values through setPossibleValues.
	 */
	public void setGridPossibleValues(Collection<Object> possibleValues) {
		this.setGridMode(true);
		setPossibleValues(possibleValues);
	}
	
	/**
	 * Sets the grid flag on the field record.
	 */
	public void setGridMode(boolean isGrid) {
		fieldValue.setGridMode(isGrid);
	}
	
	public boolean isGridMode() {
		return fieldValue.isGridMode();
	}
	
	/**
	 * Value and text are turned into strings for the environment before being stored as a
	 * CmbDataVo; a null possible value is ignored.
	 */
	public void addPossibleValues(int index, PossibleValue possibleValue) {
		if (possibleValue!=null){
			CmbDataVo combVO = new CmbDataVo();
			combVO.setValue(DogmaUtil.objectToString(getEnvId(), possibleValue.getValue()));
			combVO.setText(DogmaUtil.objectToString(getEnvId(), possibleValue.getText()));
			fieldValue.addGridPossibleValue(index, combVO);
		}
	}	
	
	// VALUES USING MASK
	
	public void setValueWithMask(String value) throws BusClassException{
		// Applies the mask to the value at position 0.
		setValueWithMask(value,0);
	}
	
	/**
	 * Walks the mask one character at a time. A quote opens or closes a literal constant,
	 * characters inside quotes build that constant, 'a' or 'n' copies the next value character,
	 * and any other character throws "INVALID MASK FORMAT". For example, mask "'('nnn')'nnn" with
	 * value "555123" gives "(555)123".
	 */
	public void setValueWithMask(String value, int index) throws BusClassException{
		String mask  = getMask();
		if (mask!=null && !mask.equals("")){ // has mask... validate it and set value
			StringBuilder sbfFinalValue = new StringBuilder(); 
			StringBuilder sbfConstant = new StringBuilder();
			String fillAllWithChar = null;
			boolean insideQuote = false;
			int mastLenght = mask.length();
			int valueLenght = value.length();
			int valuePosCounter = 0;
			for (int counter=0; counter<mastLenght;counter++){
				if (mask.charAt(counter)=='\''){//quote found
					insideQuote = (insideQuote)?false:true;
					// When a quote closes, the constant is always written out, and it is skipped
					// in the input only if the input already has it there. So "(555)123" and
					// "555123" both give "(555)123".
					if (!insideQuote){
						String temp = sbfConstant.toString();
						sbfFinalValue.append(temp);
						sbfConstant = new StringBuilder();
						// skip the mask constant if the value already contains it
						if (valueLenght>=valuePosCounter+temp.length() 
								&& value.subSequence(valuePosCounter, valuePosCounter+temp.length()).equals(temp)){
							valuePosCounter+=temp.length();
						}
						
					}
				}else if (insideQuote){ // is this char part of a mark constant?
					sbfConstant.append(mask.charAt(counter));
				}else{
					if (mask.charAt(counter)=='a'|| mask.charAt(counter)=='n'){//char is part of the value
						// When the value runs out, mask positions are left empty, and extra value
						// characters after the mask are dropped. No check is made that 'n' gets a
						// digit.
						if (valueLenght>valuePosCounter){
							sbfFinalValue.append(value.charAt(valuePosCounter));
							valuePosCounter++;
						}
					}else{
						throw new BusClassException("INVALID MASK FORMAT");
					}
				}
			}
			// The value is stored with the mask constants applied.
			setValue(sbfFinalValue.toString(),index);	
		}else{ // no mask.. set attribute with value passed.
			setValue(value,index);
		}
	}
	
	public String getValueWithOutMask() throws BusClassException{
		// Removes the mask from the value at position 0.
		return getValueWithOutMask(0);
	}
	
	/**
	 * Reverses setValueWithMask on the formatted value. Each character between quotes skips one
	 * value character, and each 'a' or 'n' keeps one value character unless it is '_'. For
	 * example, mask "'('nnn')'nnn" with "(555)12_" gives "55512".
	 */
	public String getValueWithOutMask(int index) throws BusClassException{
		String mask  = getMask();
		if (mask!=null && !mask.equals("")){ // has mask... validate it and get value
			String value = getValueAsString(index);
			StringBuilder sbfFinalValue = new StringBuilder(); 
			boolean insideQuote = false;
			int mastLenght = mask.length();
			int valueLenght = value.length();
			int valuePosCounter = 0;
			for (int counter=0; counter<mastLenght;counter++){
				if (mask.charAt(counter)=='\''){//quote found
					insideQuote = (insideQuote)?false:true;
				}else if (insideQuote){ // is this char part of a mark constant?
					valuePosCounter++;
				}else{
					if (mask.charAt(counter)=='a'|| mask.charAt(counter)=='n'){//char is part of the value
						if (valueLenght>valuePosCounter){
							if (('_'!=value.charAt(valuePosCounter))){
								sbfFinalValue.append(value.charAt(valuePosCounter));
							}
							valuePosCounter++;
						}
					}else{
						throw new BusClassException("INVALID MASK FORMAT");
					}
				}
			}
			return sbfFinalValue.toString();	
		}else{ // no mask.. get attribute value 
			return getValueAsString(index);
		}
	}
		
	// SET NEW LABEL TO THE ATTRIBUTE
	public void changeAttributeLabel(String newLabel) {
		// Each call overwrites savedLabel, so after two changes a restore goes back only to the
		// label set by the first change.
		savedLabel = fieldValue.getAttLabel();
		fieldValue.setAttLabel(newLabel);
		fieldValue.setChangedLabel(true);
	}
	
	// SET THE ORIGINAL LABEL
	public void restoreAttributeLabel() {
		// Does nothing if the label was never changed.
		if(savedLabel!=null){
			fieldValue.setAttLabel(savedLabel);
			fieldValue.setChangedLabel(false);
		}
	}
	
	// VALIDATE THE DOCUMENT CONSTRAINTS
	public boolean documentMeetsConstraints(String docType, String docName, Long docSize) throws BusClassException{
		// Passes when no docType is given or when the type lists no extensions. Otherwise the
		// name's last extension must match one of the ';'-separated extensions exactly, case
		// included, and the size must not exceed the type's maximum. An unknown type throws code
		// 68, and a name with no dot throws code 69.
		String[] extenctions = null;
		boolean isWithoutExtension = docType == null || docType.length() == 0;
		boolean isValidExtension = false;
		List<String> extensionsList;
		try {
			extensionsList = new ArrayList<String>();
			extensionsList.add(docName);
			if(!isWithoutExtension){
				DocTypeVo docTypeVo = SecurityFacade.getInstance().getDocTypeVoByName(connection, docType.toUpperCase());
				//If its null, the document type doesn't exist
				if (docTypeVo == null){
					Collection<Object> params = new ArrayList<Object>();
					params.add(docType);
					throw (new BusClassException(68, params));
				}
				if(!StringUtil.isEmpty(new String[] {docTypeVo.getDocTypeExtensions()}))
					extenctions = docTypeVo.getDocTypeExtensions().split(";");
				
				String fileExt = "";
				if (docName.contains(".")){
					fileExt = docName.substring(docName.lastIndexOf(".") + 1);
				} else{
					throw (new BusClassException(69));
				}
				// When the type has no maximum size, the size is compared with itself, so only the
				// extension decides. For example, type extensions "pdf;doc" and name
				// "report.v2.pdf" give "pdf", which matches.
				isValidExtension = ArrayUtils.contains(extenctions, fileExt) && 
						docSize.intValue()<=((docTypeVo.getDocTypeMaxSize()!=null)?docTypeVo.getDocTypeMaxSize().intValue():docSize.intValue());
			}
		} catch (NullPointerException e) {
			throw new BusClassException(e);
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
		//We only check if the extension is valid when document constraints aren't null and extensions size is bigger than 0
		return isWithoutExtension||isValidExtension||extenctions==null;
	}
	
	// ADD DOCUMENT TO THE ATTRIBUTE
	public Document addDocument(String tmpFilePath, String docName, String docDesc, boolean userLock) throws BusClassException {
		// Adds a document at position 0 with no document type and no expiry date.
		return addDocument(tmpFilePath, docName, docDesc, null, userLock);
	}
	
	/**
	 * Adds a document at the given index with no document type and no expiry date.
	 */
	public Document addDocument(int position, String tmpFilePath, String docName, String docDesc, boolean userLock) throws BusClassException {
		return addDocument(position, tmpFilePath, docName, docDesc, null, userLock);
	}

	/**
	 * Adds a document at position 0 with no expiry date.
	 */
	public Document addDocument(String tmpFilePath, String docName, String docDesc, String docType, boolean userLock) throws BusClassException {
		return addDocument(tmpFilePath, docName, docDesc, docType, userLock, null);
	}
	
	/**
	 * Adds a document at the given index with no expiry date.
	 */
	public Document addDocument(int position, String tmpFilePath, String docName, String docDesc, String docType, boolean userLock) throws BusClassException {
		return addDocument(position , tmpFilePath, docName, docDesc, docType, userLock, null);
	}
		
	/**
	 * Checks the extension and the constraints, copies the temp file into TMP_FILE_STORAGE under a
	 * millisecond-prefixed name, and builds a new DocumentVo that replaces position 0. Every
	 * exception, including the BusClassException codes 89 and 70 thrown here, is wrapped in a new
	 * BusClassException.
	 */
	public Document addDocument(String tmpFilePath, String docName, String docDesc, String docType, boolean userLock, Date expDate) throws BusClassException {
		String tmpFileStore;
		try{
			Collection<Object> fparams = new ArrayList<Object>(1);
			fparams.add(docName);

			File documentFile= new File(tmpFilePath);
			// The temp file's extension includes the dot, for example ".pdf"; a temp file name
			// with no dot makes substring(-1) throw.
			String fileDoc= documentFile.getName().substring(documentFile.getName().lastIndexOf("."));
			String docExt=null;
			//If document hasn't extension or the extension is null, we throw exception
			if(StringUtil.notEmpty(new String[] { docName})){
				if(docName.contains("."))
					docExt= docName.substring(docName.lastIndexOf("."));
				else
					throw(new BusClassException (89, fparams));
			}
			
			//If document extension id null we throw a BusClassException
			if (StringUtil.isEmpty(new String[] { docExt})) {
				throw (new BusClassException (89, fparams));
			}
			//If extension is different that document, we throw exception
			else if(!fileDoc.equalsIgnoreCase(docExt) && docType!=null && !"".equals(docType)){
				throw (new BusClassException (70, fparams));
			}
			
			//If document attribute restrictions aren't achieved, throw exception
			if(!documentMeetsConstraints(docType, docName, documentFile.length())){
				throw (new BusClassException (70, fparams));
			}
			
			String fileName=FileUtil.getFileNameFromPath(tmpFilePath);
			tmpFileStore= Parameters.TMP_FILE_STORAGE+File.separator+ System.currentTimeMillis() + fileName;
			FileUtil.copyFile(documentFile, new File(tmpFileStore));
			DocumentVo documentVo = new DocumentVo();
			documentVo.setEntitySyncType(1);
			documentVo.setEnvId(this.getEnvId());
			// The type is looked up by the name exactly as given, without the upper-casing the
			// indexed overload uses, and an unknown type falls back to type id 1.
			DocTypeVo docTypeVo=SecurityFacade.getInstance().getDocTypeVoByName(connection,docType);
			if (docTypeVo!=null){
				documentVo.setDocTypeId(docTypeVo.getDocTypeId());
			}else{
				documentVo.setDocTypeId(1);
			}
			// A negative id is made from the millisecond clock with its first four digits dropped.
			// A 13-digit timestamp leaves 9 digits, which fits an int, and the minus sign keeps it
			// apart from stored documents' ids.
			documentVo.setDocId(Integer.parseInt("-"+((new Date().getTime()+"").substring(4))));
			documentVo.setDocAllowAll(DocPermissionVo.DOC_PER_TYPE_MODIFY);
			documentVo.setDocDesc(docDesc);
			documentVo.setDocName(docName);
			documentVo.setDocPath("PATH");
			documentVo.setDocSize(new Long(documentFile.length()));
			documentVo.setDocStatus("U");
			documentVo.setTmpFilePath(tmpFileStore);
			documentVo.setNewVersion(true);
			documentVo.setLockedByUser(userLock);
			documentVo.setFlagValue(DocumentVo.FLAG_DOCUMENT_ASSOCIATED, true);
			// The expiry date is kept only when it lies in the future.
			if (expDate!=null && new Date().compareTo(expDate)<0){
				documentVo.setDocExpDate(expDate);
			}

			fieldValue.setMustSync(true);
			if(fieldValue.getRowIds()==null)
				fieldValue.setRowIds(new ArrayList<Integer>());
			if(fieldValue.getChangedIndexes()==null)
				fieldValue.setChangedIndexes(new ArrayList<Integer>());
			if(fieldValue.getValues()!=null && fieldValue.getValues().size()>0)
				fieldValue.getValues().set(0, documentVo);
			else{
				fieldValue.setValues(new ArrayList<Object>());
				fieldValue.getValues().add(documentVo);
			}
			// Adds a null row id when the list is empty, so get(0) below has an entry to mark as
			// changed.
			if(fieldValue.getRowIds()==null || fieldValue.getRowIds().size()<=0){
				fieldValue.getRowIds().add(null);
			}
			fieldValue.setDirty(true);
			fieldValue.setGridMode(true);
			fieldValue.getChangedIndexes().add(fieldValue.getRowIds().get(0));
			fieldValue.setDocument(true);
			return BusClaObjFactory.getDocument(connection,documentVo,null,getUserData());
		}catch(Exception e){
			throw new BusClassException (e);
		}
	}
	
	/**
	 * Does the same checks, file copy and DocumentVo build as the position-0 overload, but writes
	 * at the given index, growing the lists the way setValue(Document, int) does.
	 */
	public Document addDocument(int index, String tmpFilePath, String docName, String docDesc, String docType, boolean userLock, Date expDate) throws BusClassException {
		String tmpFileStore;
		try{
		
			File documentFile= new File(tmpFilePath);
			Collection<Object> fparams = new ArrayList<Object>(1);
			fparams.add(docName);
			
			String fileDoc= documentFile.getName().substring(documentFile.getName().lastIndexOf("."));
			String docExt=null;
			//If document hasn't extension or the extension is null, we throw exception
			if(StringUtil.notEmpty(new String[] { docName}))
				if(docName.contains("."))
					docExt= docName.substring(docName.lastIndexOf("."));
				else
					throw(new BusClassException (89, fparams));
			
			//If document extension id null we throw a BusClassException
			if (StringUtil.isEmpty(new String[] { docExt })) {
				throw (new BusClassException(89, fparams));
			}
			
			//If extension is different that document, we throw exception
			else if(!fileDoc.equalsIgnoreCase(docExt) && docType!=null && !"".equals(docType)){
				throw (new BusClassException (70, fparams));
			}

			//If document attribute restrictions aren't achieved, throw exception
			if(!documentMeetsConstraints(docType, docName, documentFile.length())){
				throw (new BusClassException (70, fparams));
			}
			
			String fileName=FileUtil.getFileNameFromPath(tmpFilePath);
			tmpFileStore= Parameters.TMP_FILE_STORAGE+File.separator+ System.currentTimeMillis() + fileName;
			FileUtil.copyFile(documentFile, new File(tmpFileStore));
			DocumentVo documentVo = new DocumentVo();
			documentVo.setEntitySyncType(1);
			documentVo.setEnvId(this.getEnvId());
			documentVo.setDocId(Integer.parseInt("-"+((new Date().getTime()+"").substring(4))));
			documentVo.setDocAllowAll(DocPermissionVo.DOC_PER_TYPE_MODIFY);
			documentVo.setDocDesc(docDesc);
			documentVo.setDocName(docName);
			documentVo.setDocPath("PATH");
			documentVo.setDocSize(new Long(documentFile.length()));
			documentVo.setDocStatus("U");
			documentVo.setTmpFilePath(tmpFileStore);
			documentVo.setNewVersion(true);
			documentVo.setLockedByUser(userLock);
			// Type id 1 is the default, and it is replaced below when the upper-cased docType name
			// is found.
			documentVo.setDocTypeId(1);
			documentVo.setFlagValue(DocumentVo.FLAG_DOCUMENT_ASSOCIATED, true);
			if (expDate!=null && new Date().compareTo(expDate)<0){
				documentVo.setDocExpDate(expDate);
			}
			if(fieldValue.getChangedIndexes()==null)
				fieldValue.setChangedIndexes(new ArrayList<Integer>());
			// we search the doctype by the given document type name
			DocTypeVo docTypeVo=null;
			if (docType!=null){
				docTypeVo=SecurityFacade.getInstance().getDocTypeVoByName(connection,docType.toUpperCase());
				if (docTypeVo!=null){
					documentVo.setDocTypeId(docTypeVo.getDocTypeId());
				}
			}
			fieldValue.setMustSync(true);
			if(fieldValue.getRowIds()==null)
				fieldValue.setRowIds(new ArrayList<Integer>());
			if(fieldValue.getValues()!=null && fieldValue.getValues().size()>0 && 
					fieldValue.getValues().size()>index)
				fieldValue.getValues().set(index, documentVo);
			else{
				// A list that is too short is padded with nulls in both values and row ids up to
				// index+1 before the document is set.
				if(fieldValue.getValues()!=null && fieldValue.getValues().size()>0 && 
					fieldValue.getValues().size()<=index){
					int size = (index-fieldValue.getValues().size());
					for(int i=0;i<size+1;i++){
						fieldValue.getValues().add(null);
					}
					size = (index-fieldValue.getRowIds().size());
					for(int i=0;i<size+1;i++){
						fieldValue.getRowIds().add(null);
					}
					fieldValue.getValues().set(index, documentVo);
					}else{
						// A new values list gets index+1 nulls, and any row ids it lacks get the
						// negative of their position, as in setValue(Document, int).
						if(fieldValue.getValues()==null){
							fieldValue.setValues(new ArrayList<Object>());
							for(int i=0;i<=index;i++){
								fieldValue.getValues().add(i,null);
								if(i>=fieldValue.getRowIds().size()){
									fieldValue.getRowIds().add(i,i-i-i);
								}
							}
							fieldValue.getValues().set(index, documentVo);
						}else{
							// A non-null but empty list is swapped for a new list of index+1
							// nulls, so the document really lands at the index, unlike
							// setValue(Document, int).
							fieldValue.setValues(new ArrayList<Object>());
							for(int i=0;i<=index;i++){
								fieldValue.getValues().add(i,null);
								if(i>=fieldValue.getRowIds().size()){
									fieldValue.getRowIds().add(i,i-i-i);
								}
							}
							fieldValue.getValues().set(index, documentVo);
						}
				}
			}
			fieldValue.setDirty(true);
			fieldValue.setGridMode(true);
			// The row id at the index is marked as changed after the lists were grown.
			fieldValue.getChangedIndexes().add(fieldValue.getRowIds().get(index));
			fieldValue.setDocument(true);
			return BusClaObjFactory.getDocument(connection,documentVo,null,getUserData());
		}catch(Exception e){
			throw new BusClassException (e);
		}
	}
	
	/**
	 * Remove from the attribute every document whose file name matches the given name.
	 * @param docName
	 * @throws BusClassException
	 */
	public void removeDocument(String docName) throws BusClassException {
		// Matching slots are set to null rather than removed, so positions and row ids stay
		// aligned. String slots are loaded through DocumentService to compare names, and the match
		// ignores case.
		if(fieldValue.getValues()!=null && fieldValue.getValues().size()>0 && fieldValue.isDocument()){
			for(int index=0;index<fieldValue.getValues().size();index++){
				if(fieldValue.getValues().get(index)!=null) {
					if (fieldValue.getValues().get(index) instanceof DocumentVo){
						if(docName.equalsIgnoreCase(((DocumentVo)fieldValue.getValues().get(index)).getDocName())){
							Integer docId=((DocumentVo)fieldValue.getValues().get(index)).getDocId();
							fieldValue.getValues().set(index,null);
							removeFormDocument(docId);
							fieldValue.setDirty(true);
						}
					}
					else if (fieldValue.getValues().get(index) instanceof String){
						DocumentVo doc;
						try {
							doc = DocumentService.getInstance().getDocument(connection, getEnvId(), Integer.valueOf((String)fieldValue.getValues().get(index)), getUserData());
							if(docName.equalsIgnoreCase(doc.getDocName())){
								fieldValue.getValues().set(index,null);
								removeFormDocument(doc.getDocId());
								fieldValue.setDirty(true);
							}
						} catch (DogmaException e) {
							throw new BusClassException (e);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Remove document to the attribute specifying the document's name with the match name's index. 
	 * This function delete only one document, if there's more that has the same name, only it's deleted the first document 
	 * with the match name's index
	 * @param doc
	 * @throws BusClassException
	 */
	public void removeDocument(Document doc) throws BusClassException {
		// Stops after the first slot whose name matches, ignoring case. The slot is nulled, the
		// document is dropped from the current form bean, and that slot's row id is recorded as
		// changed.
		if(fieldValue.getValues()!=null && fieldValue.getValues().size()>0 && fieldValue.isDocument()){
			for(int index=0;index<fieldValue.getValues().size();index++){
				if(fieldValue.getValues().get(index)!=null) {
					if (fieldValue.getValues().get(index) instanceof DocumentVo){
						if(doc.getName().equalsIgnoreCase(((DocumentVo)fieldValue.getValues().get(index)).getDocName())){
							Integer docId=((DocumentVo)fieldValue.getValues().get(index)).getDocId();
							fieldValue.getValues().set(index,null);
							removeFormDocument(docId);
							if(fieldValue.getRowIds().size()>0){
								fieldValue.getChangedIndexes().add(fieldValue.getRowIds().get(index));
							}
							fieldValue.setDirty(true);
							return;
						}
					}
					else if (fieldValue.getValues().get(index) instanceof String){
						DocumentVo docVo;
						try {
							docVo = DocumentService.getInstance().getDocument(connection, getEnvId(), Integer.valueOf((String)fieldValue.getValues().get(index)), getUserData());
							if(doc.getName().equalsIgnoreCase(docVo.getDocName())){
								fieldValue.getValues().set(index,null);
								removeFormDocument(docVo.getDocId());
								if(fieldValue.getRowIds().size()>0){
									fieldValue.getChangedIndexes().add(fieldValue.getRowIds().get(index));
								}
								fieldValue.setDirty(true);
								return;
							}
						} catch (DogmaException e) {
							throw new BusClassException (e);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Removes the document id from the current form bean's documents map, using the entity when
	 * there is one and otherwise the process; with neither, nothing happens.
	 */
	private void removeFormDocument(Integer docId) {
		if(entityVo!=null){
			if(entityVo.getCurrentFormBean()!=null && entityVo.getCurrentFormBean().getDocuments()!=null){
				entityVo.getCurrentFormBean().getDocuments().remove(Integer.valueOf(docId.intValue()));
			}
		}else if (processVo != null){
			if(processVo.getCurrentFormBean()!=null && processVo.getCurrentFormBean().getDocuments()!=null){
				processVo.getCurrentFormBean().getDocuments().remove(Integer.valueOf(docId.intValue()));
			}
		}
	}
	
	/**
	 * Returns the attribute id of the field record, which is also the key setValues uses in form
	 * bean document maps.
	 */
	public Integer getAttId() {
		return fieldValue.getAttId();
	}
	
	public void setAdmEntityName(String admEntityName) {
		fieldValue.setAdmEntityName(admEntityName);
	}
	
	/**
	 * Sets the entity id for one row index on the field record.
	 */
	public void setAdmEntityId(int index,Integer entityId) {
		fieldValue.setAdmEntityId(index, entityId);
	}

	/**
	 * When no tree list exists, clearTreeNodeValues installs an empty one before the node is
	 * added.
	 */
	public void addTreeNodeValue(TreePossibleValue treeValue){
			TreeDataVo treeDataVo = new TreeDataVo(treeValue);
			Collection<TreeDataVo> possibleValues = fieldValue.getTreePossibleValues(); 
			if (possibleValues==null){
				clearTreeNodeValues();
				fieldValue.getTreePossibleValues().add(treeDataVo);
			}else{
				possibleValues.add(treeDataVo);
			}
			//This flag set to dirty all the ajax possible values
			fieldValue.setPossibleValueAjaxDirty();
	}

	public void clearTreeNodeValues() {
		// Replaces the tree list with a new empty list rather than setting it to null.
		fieldValue.setTreePossibleValues(new ArrayList<TreeDataVo>());
	}
	
	public Collection<TreePossibleValue> getTreeNodeValues(){
		// Converts each stored TreeDataVo back into a TreePossibleValue; with no tree list the
		// result is an empty list.
		Collection<TreeDataVo> datas = fieldValue.getTreePossibleValues(); 
		Collection<TreePossibleValue> possibleValues = new ArrayList<TreePossibleValue>();
		if(datas!=null){
			for (TreeDataVo treeDataVo : datas){
				possibleValues.add(treeDataVo.toTreePossibleValue());
			}
		}
		
		return possibleValues;
	}
	
	@Deprecated
	public String getTranslationValue(Integer langId){
		// Reads chunk 0 for a numeric language id.
		return getTranslationValue(0, langId);
	}

	/**
	 * Looks up the language by code and returns chunk 0, or null when the code is unknown.
	 */
	public String getTranslationValue(String langCode) throws BusClassException{
			LanguageVo vo=null;
			String value=null;
			try {
				vo = ApiFacade.getInstance()
						.getLanguageByCode(connection, langCode);
				if(vo!=null)
					value = getTranslationValue(0,vo.getLangId());
			} catch (DogmaException e) {
				throw new BusClassException(e);
			}
			return value;
	}
		
	/**
	 * Joins every stored chunk for the language with no separator, which rebuilds text split by
	 * setTranslationValueLargeStr. An unknown code or no translations gives "".
	 */
	public String getTranslationValuesAsString(String langCode) throws BusClassException{
			LanguageVo vo=null;
			StringBuilder sbf = new StringBuilder();
			try {
				vo = ApiFacade.getInstance()
						.getLanguageByCode(connection, langCode);
				if(vo!=null && fieldValue!=null){
					HashMap<Integer, Collection<String>> translations = fieldValue.getTranslations();
					if (translations!=null){
						ArrayList<String> arrayValues = (ArrayList<String>) translations.get(vo.getLangId());
						if(arrayValues!=null){
							for (String text : arrayValues){
								sbf.append(text);
							}
						}
					}
				}
			} catch (DogmaException e) {
				throw new BusClassException(e);
			}
			return sbf.toString();
	}
	
	/**
	 * An unknown language code gives "" here, while the index-free overload gives null.
	 */
	public String getTranslationValue(int index, String langCode) throws BusClassException{
			LanguageVo vo=null;
			try {
				vo = ApiFacade.getInstance()
						.getLanguageByCode(connection, langCode);
				if(vo==null)
					return "";
			} catch (DogmaException e) {
				throw new BusClassException(e);
			}
			return getTranslationValue(index,vo.getLangId());
	}
		
	/**
	 * Translations are stored per language id as a list of chunks by index. A missing language or
	 * an index past the end gives null.
	 */
	public String getTranslationValue(int index, Integer langId){
		String value = null;
		if (fieldValue!=null){
			HashMap<Integer, Collection<String>> translations = fieldValue.getTranslations();
			if (translations!=null){
				ArrayList<String> arrayValues = (ArrayList<String>) translations.get(langId);
				if(arrayValues!=null){
					if(index<arrayValues.size())
						value = arrayValues.get(index);
				}
			}
		}
		return value;
	}

	
	/**
	 * Writes chunk 0 for a numeric language id.
	 */
	public void setTranslationValue(Integer langId, String value) {
		setTranslationValue(0, langId, value);
	}
		
	/**
	 * Does nothing when the language code is unknown.
	 */
	public void setTranslationValue(String langCode, String value) throws BusClassException{
		LanguageVo vo=null;
		try {
			vo = ApiFacade.getInstance()
					.getLanguageByCode(connection, langCode);
			if(vo!=null)
				setTranslationValue(0,vo.getLangId(),value);
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * Resolves the language code and splits the text through the language-id overload; an unknown
	 * code does nothing.
	 */
	public void setTranslationValueLargeStr(String langCode, String text) throws BusClassException{
		LanguageVo vo=null;
		try {
			vo = ApiFacade.getInstance().getLanguageByCode(connection, langCode);
			if(vo!=null)
				setTranslationValueLargeStr(vo.getLangId(), text);
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * The language's chunks are cleared before splitting into 255-character pieces, so no old
	 * chunk is left behind. For example, 300 characters gives chunks 0 and 1 of 255 and 45.
	 */
	public void setTranslationValueLargeStr(Integer langId, String text){
		clearTranslationByLanguage(langId);
		int maxSize= 255;
		if(text.length()>maxSize){
			String strTmp = text;
			float lengthS = (float)strTmp.length();
			double factor=lengthS/maxSize;
			Double factorToUse = Math.ceil(factor);
		
			for (int i=0;i < factorToUse; i++){
				String tmp= "";
				if(strTmp.length()>maxSize){
					tmp=strTmp.substring(0,maxSize);
					strTmp=strTmp.substring(maxSize,strTmp.length());
				}else{
					tmp=strTmp;
				}
				setTranslationValue(i,langId,tmp);
			}
		}else{
			setTranslationValue(0,langId,text);
		}
	}
		
	/**
	 * Does nothing when the language code is unknown.
	 */
	public void setTranslationValue(int index, String langCode, String value) throws BusClassException{
		LanguageVo vo = null;
		try {
			vo = ApiFacade.getInstance().getLanguageByCode(connection, langCode);
			if(vo!=null)
				setTranslationValue(index,vo.getLangId(),value);
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}

	/**
	 * Writes one chunk through the field record, passing true as the final argument.
	 */
	public void setTranslationValue(int index, Integer langId, String value) {
		fieldValue.addTranslation(index, langId, value,true);
	}
	
	/**
	 * Resolves the code to a language id, and does nothing when the code is unknown.
	 */
	public void clearTranslationByLanguage(String langCode) throws BusClassException{
			LanguageVo vo=null;
			try {
				vo = ApiFacade.getInstance()
						.getLanguageByCode(connection, langCode);
				if(vo!=null)
					clearTranslationByLanguage(vo.getLangId());
			} catch (DogmaException e) {
				throw new BusClassException(e);
			}
	}
	
	/**
	 * Removes every chunk stored for the language id.
	 */
	public void clearTranslationByLanguage(int langId) {
		fieldValue.clearTranslationByLanguage(langId);
	}

	/**
	 * Removes the translations held at one chunk index.
	 */
	public void clearTranslationsByIndex(int index) {
		fieldValue.clearTranslations(index);
	}
	
	/**
	 * Removes all translations of the field; clear() calls this after emptying the values.
	 */
	public void clearTranslations() {
		fieldValue.clearTranslations();
	}

	/**
	 * Passes type code "A" with the attribute name and its current label to getTitle.
	 */
	public String getLabel(String langCode) throws BusClassException{
		return getTitle(langCode, "A",fieldValue.getAttName(),fieldValue.getAttLabel());
	}

	
	
	/**
	 * The stored attribute description is read by name through DesignFacade and passed with type
	 * code "A" to getDescription, and a lookup failure is wrapped as BusClassException.
	 */
	public String getDescription(String langCode) throws BusClassException{
		AttributeVo attVo;
		try {
			attVo = DesignFacade.getInstance()
					.getAttribute(connection, getEnvId(), fieldValue.getAttName());
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
		return getDescription(langCode, "A", fieldValue.getAttName(),attVo.getAttDesc());
	}

}
