package com.talvalor.bean.execution;
import com.talvalor.DogmaException;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.bean.query.MonitorProcessesBean;
import com.talvalor.business.DocumentBusiness;
import com.talvalor.business.execution.FormulaBusiness;
import com.talvalor.vo.DocVersionVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.FrmPropertyVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Managed Bean to manage Forms at the runtime.
 */
public class FormBean extends DogmaAbstractBean implements EventExecuter, Comparable<FormBean> {                  
    private Integer envId;
	private DogmaAbstractBean parentBean;
    private FormVo formDef;	

    private HashMap fieldValues;	
        private DocumentVo document;   
        /**
         * Maps attId to an inner map of row index to DocumentVo.
         */
        private HashMap documentMaps = new HashMap();
       
        public DocumentVo getDocument(Integer docId) {
            try {
                return DocumentBusiness
                        .getInstance().getDocument(
                                this.getEnvironmentId(), docId, this.getUserData());
            } catch (DogmaException e) {
               addMessage(e);
               return null;
            }
        }
       
        public DocumentVo getDocumentDownload(HttpServletRequest request) {
            if (request.getParameter("docId") != null) {

                try {
                    document = DocumentBusiness
                            .getInstance().getDocumentForDownload(
                                    envId, Integer
                                            .valueOf(request.getParameter("docId")),
                                    this.getUserData());
                } catch (DogmaException e) {
                      // Download errors are reported on the parent bean, unlike getDocument, which
                      // adds them to this bean.
                      parentBean.addMessage(e);
                    return null;
                }
                return document;
            } else if (request.getParameter("attId") != null) {
                // The attId branch also needs an index parameter. A missing or non-numeric value
                // throws NumberFormatException.
                document = this.getAttributeDocument(Integer.valueOf(request
                        .getParameter("attId")), Integer.valueOf(request
                        .getParameter("index")));
                return document;
            }
            return null;
        }

        public DocumentVo getDocumentDownloadTMP(HttpServletRequest request) {
            if (request.getParameter("attId") != null) {
                document = this.getAttributeDocument(Integer.valueOf(request
                        .getParameter("attId")), Integer.valueOf(request
                        .getParameter("index")));
                if (document == null) {
                    // This is the fallback when no document is cached for the cell: the field's
                    // own value at that row is used. It must be a DocumentVo, or the cast fails.
                    document = (DocumentVo) ((FrmFldValueVo) this
                            .getAttributes().get(
                                    Integer.valueOf(request.getParameter("attId"))))
                            .getValue(Integer.parseInt(request
                                    .getParameter("index")));
                }
                return document;
            }
            return null;
        }
        
       
        public DocumentVo getDocumentVersionDownload(HttpServletRequest request) {
            if (request.getParameter("docId") != null
                    && request.getParameter("version") != null) {

                try {
                    // This reads the versions of the document last loaded by this bean, for
                    // example by getDocumentHistory or getDocumentDownload.
                    ArrayList docVersions = (ArrayList) document.getDocVersions();

                    // The method returns null when there are no versions or when the requested
                    // version number exceeds the version count.
                    if (docVersions == null
                            || docVersions.size() < Integer.parseInt(request
                                    .getParameter("version"))) {
                        return null;
                    }
                    return DocumentBusiness.getInstance().getDocumentVersion(envId, Integer
                            .valueOf(request.getParameter("docId")),
                            (DocVersionVo) docVersions.get(Integer
                                    .parseInt(request.getParameter("version"))),
                            this.getUserData());
                } catch (DogmaException e) {
                      parentBean.addMessage(e);
                    return null;
                }
            } else if (request.getParameter("attId") != null) {
                document = this.getAttributeDocument(Integer.valueOf(request
                        .getParameter("attId")), Integer.valueOf(request
                        .getParameter("index")));
                return document;
            }
            return null;
        }
        public void refreshFile(HttpServletRequest request) {
              parentBean.setRequestData(request);
        }

        public void removeDocument(HttpServletRequest request) {
            
            // Removal is refused only when usrLock is present but not "[true]" and docId names a
            // stored document. If docId is absent or the literal "null", no lock is required.
            if (request.getParameter("usrLock")!=null && !request.getParameter("usrLock").equals("[true]") &&
                    request.getParameter("docId") != null&& 
                    !"null".equals(request.getParameter("docId"))) {
                addMessage("msgDocMusBeLocForUpd");
               return; 
            }
            Integer parInt = getParInt(request, "attId");
            Integer parInt1 = getParInt(request, "index");
            FrmFldValueVo vo = (FrmFldValueVo) fieldValues.get(parInt);
            // The row id is recorded as changed before the cell is cleared. parInt1 must be a
            // valid index into rowIds.
            vo.getChangedIndexes().add(vo.getRowIds().get(parInt1));
            vo.setNullValue(parInt1);
            // The blank string is written only when values already reaches that row.
            if(parInt1<vo.getValues().size())
                vo.getValues().set(parInt1, "");
            vo.setDirty(true);
            setAttributeDocument(parInt,parInt1,null);
            fieldValues.put(Integer.valueOf(request
                    .getParameter("attId")), vo);
        // The event fires only after the value and the cached document have both been cleared.
        fireFileEvent(parInt,
                parInt1, this.getUserData());
        }
        
        public boolean checkLockforUpdate(HttpServletRequest request) {
        	boolean canCheckLock = false;
            // A missing usrLock parameter counts as permitted. Only an explicit value other than
            // "[true]" denies the update.
            if (request.getParameter("usrLock")!=null && !request.getParameter("usrLock").equals("[true]")) {
                addMessage("msgDocMusBeLocForUpd");
               canCheckLock = false; 
            } else {
            	canCheckLock = true;
            }
            return canCheckLock;
        }

        
        public DocumentVo getAttributeDocument(Integer attId, int index) {
            HashMap map = (HashMap) documentMaps.get(attId);
            if (map != null) {
                // The int index autoboxes to Integer, which matches the keys stored by
                // setAttributeDocument.
                return (DocumentVo) map.get(index);
            } else {
                return null;
            }
        }

        public void setAttributeDocument(Integer attId, int index,
                DocumentVo vo) {
            HashMap map = (HashMap) documentMaps.get(attId);
            if (map == null) {
                map = new HashMap();
            }
            map.put(index, vo);
            documentMaps.put(attId, map);
        }

        /**
         * This drops the cached document for one row under every attribute. Higher row indexes are
         * not renumbered.
         */
        public void removeDocsByIndex(int index) {
            Iterator it = documentMaps.keySet().iterator();
            while (it.hasNext()) {
                Integer attId = (Integer) it.next();
                HashMap curDocument = (HashMap) documentMaps.get(attId);
                if (curDocument == null) {
                    curDocument = new HashMap();
                }
                curDocument.remove(Integer.valueOf(index));
                // Calling put with a key that already exists is not a structural change, so the
                // keySet iterator does not throw ConcurrentModificationException.
                documentMaps.put(attId, curDocument);
            }
        }     
        
        public Collection getDocumentHistory(HttpServletRequest request) {
            try {
                if (request.getParameter("docId") != null) {
                    document = DocumentBusiness
                            .getInstance().getDocumentWithHistory(
                                    envId, Integer
                                            .valueOf(request.getParameter("docId")),
                                    this.getUserData());

                    // The loaded document also becomes the selected document, which later version
                    // downloads read from.
                    return document.getDocVersions();
                } else {
                    // When there is no docId, the result is an empty list. A business error yields
                    // null after a message is added.
                    return new ArrayList();
                }
            } catch (DogmaException e) {
                addMessage(e);
                return null;
            }
        }
	        
        public static HashMap<String, Object> generateModalEventSourceHashMap(HttpServletRequest request, Integer index){
            if(request != null){
                HashMap<String, Object> eventSource = new HashMap<String, Object>();
                eventSource.put("attId",request.getParameter("attId"));
                if(index == null)
                    eventSource.put("index",request.getParameter("index"));
                else
                    eventSource.put("index", String.valueOf(index - 1));
                eventSource.put("frmId",request.getParameter("frmId"));
                // When parent is absent, the value falls back to frmParent.
                eventSource.put("parent",request.getParameter("parent")!=null?request.getParameter("parent"):request.getParameter("frmParent"));
                return eventSource;
            }else{
                return null;
            }
        }
    	
    	public DocumentVo getSelectedDocument() {
            return document;
        }
    	public void setSelectedDocument(DocumentVo selectedDocument) {
            this.document = selectedDocument;
        }
    	
    
    private boolean closed2 = false; 
    
    public boolean isClosed() {
        return closed2;
    }

    public void setClosed(boolean closed2) {
        this.closed2 = closed2;
    }
    
    private int count = 0;
    
    public int getMaxY() {
        return count;
    }
    private boolean populateGrid = false;
    
    public boolean isPopulateGrid() {
        return populateGrid;
    }
    public void setPopulateGrid(boolean populateGrid) {
        this.populateGrid = populateGrid;
    }
    
    /**
     * The instance ids and attribute sets passed to the formula depend on the parent bean. An
     * entity parent supplies no process instance id or process attributes.
     */
    public Double executeFormula(String formulaName) throws DogmaException {
        if(parentBean instanceof EntInstanceBean){
        	EntInstanceBean tmpBean = (EntInstanceBean) parentBean; 
		     return FormulaBusiness.getInstance().executeFormula(
                    envId, formulaName, null, tmpBean.getCompleteEntity().getBusEntInstId(), tmpBean.getEntityAttributes(), null);
        }else if(parentBean instanceof ProInstanceBean){
            ProInstanceBean proBean = (ProInstanceBean) parentBean;
            if(proBean.getParentBean() instanceof TaskBean){
                TaskBean tmpBean = (TaskBean) proBean.getParentBean();
                CompleteEntityVo entityVo = tmpBean.executionVo.getEntityVo();
                CompleteProcessVo processVo = tmpBean.executionVo.getProcessVo();
                return FormulaBusiness.getInstance().executeFormula(
                        envId, formulaName, processVo.getProInstId(), entityVo.getBusEntInstId(), entityVo.getAttributes(), processVo.getAttributes());
            }else if(proBean.getParentBean() instanceof MonitorProcessesBean){
                MonitorProcessesBean tmpBean = (MonitorProcessesBean) proBean.getParentBean();
                CompleteEntityVo entityVo = tmpBean.getEntInstanceBean().getCompEntityVo();
                CompleteProcessVo processVo = tmpBean.getProInstanceBean().getCompleteProcess();
                return FormulaBusiness.getInstance().executeFormula(
                        envId, formulaName, processVo.getProInstId(), entityVo.getBusEntInstId(), entityVo.getAttributes(), processVo.getAttributes());
            }
        }
        // Parents other than the recognised combinations yield 0.0 instead of an error.
        return 0.0;
    }
    
    private boolean preview = false;
    
    public boolean isPreview() {
        return preview;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }
    
    public String checkModalValue(HttpServletRequest request) {
	    return this.checkedModalField(request);
    }
           	
    public void clearGridDocuments(HttpServletRequest request) {
    	this.parentBean.setRequestData(request);
    	String toClear = getParameter(request, "toClear");
    	String[] indexesToClear = StringUtil.split(toClear, "-");
	    Collection gridFields = null;
	    gridFields = getFormFieldById(Integer.valueOf(request.getParameter("fldId"))).getFormFieldChilds();
    	if(gridFields != null){
    		Iterator it = gridFields.iterator();
            while(it.hasNext()){
            	FrmFieldVo fld = (FrmFieldVo)it.next();
            	if(fld.getAttId() != null){         		
                    FrmFldValueVo fldVal = (FrmFldValueVo) fieldValues.get(fld.getAttId());
                    HashMap historyMap = (HashMap) documentMaps.get(fld.getAttId());
                    if(fldVal != null){
                    	// Indexes are processed from last to first so that removing a row does not
                    	// shift the rows still waiting to be removed. With toClear "2-4" the
                    	// 0-based rows 3 then 1 are removed. This holds only if toClear lists rows
                    	// in ascending order.
                    	for(int i = indexesToClear.length -1; i >= 0; i--){
                    		// The toClear entries are 1-based row numbers. A non-numeric entry
                    		// throws NumberFormatException.
                    		int toRemove = Integer.parseInt(indexesToClear[i]) - 1;
			                if(fldVal.getValues() != null && fldVal.getValues().size() > toRemove && toRemove >= 0){
			                	if(fldVal.isDocument()){
			                		// This runs before the value is removed, so it receives the
			                		// row count that still includes the row being cleared.
			                		collapseDocuments(historyMap,Integer.valueOf(toRemove),fldVal.getValues().size());
			                	}
			                	fldVal.getValues().remove(toRemove);
			                	// rowIds may be shorter than values, so it is trimmed only when it
			                	// holds that row.
			                	if(fldVal.getRowIds().size() > toRemove)
			                		fldVal.getRowIds().remove(toRemove);
			                }
                    	}
                    }
            	}
            }	
    	}
    	String isPaged = request.getParameter("isPaged");
	    // The request must carry isPaged; this line dereferences it without a null check.
	    if(isPaged.toUpperCase().equals("TRUE")){
	    	// The grid page key is "formId-fldId", e.g. "12-5". It must already exist in
	    	// getGridPages(), or the unboxing below throws.
	    	String key = this.getFormId().toString() + "-" + request.getParameter("fldId");
			     int objPg  = ((Integer)this.getGridPages().get(key)).intValue();
			     // The page counter goes back one page after rows are cleared but never below page
			     // 1.
			     if (objPg!=1) {
			    	this.getGridPages().remove(key);
				    this.getGridPages().put(key, objPg-1);
			     }
	    }
    } 
    
    /**
     * This works like clearGridDocuments but leaves the grid page counter untouched.
     */
    public void clearGridData(HttpServletRequest request){
    	this.parentBean.setRequestData(request);
    
    //Request parameters
    String toClear = getParameter(request, "toClear");
    String[] indexesToClear = StringUtil.split(toClear, "-");
    Integer fldId = Integer.valueOf(request.getParameter("fldId"));
    int toRemove = -1;
    
    Collection gridFields = null;
    gridFields = getFormFieldById(fldId).getFormFieldChilds();
    if(gridFields != null){
    		Iterator it = gridFields.iterator();
            while(it.hasNext()){
            	FrmFieldVo fld = (FrmFieldVo)it.next();
            	if(fld.getAttId() != null){         		
                    FrmFldValueVo fldVal = (FrmFldValueVo) fieldValues.get(fld.getAttId());
                    if(fldVal != null && toRemove == -1) {
                    	if( fldVal.getValues() != null ){
	                    	toRemove = fldVal.getValues().size();
	                    	break;
                    	}
                    }
            	}
            }
            it = gridFields.iterator();
            while(it.hasNext()){
            	FrmFieldVo fld = (FrmFieldVo)it.next();
            	if(fld.getAttId() != null){         		
                    FrmFldValueVo fldVal = (FrmFldValueVo) fieldValues.get(fld.getAttId());
                    HashMap historyMap = (HashMap) documentMaps.get(fld.getAttId());
                    if(fldVal != null){
                    	for(int i = indexesToClear.length -1; i >= 0; i--){
                    		// This reuses toRemove, so the count taken in the first loop is
                    		// replaced here.
                    		toRemove = Integer.parseInt(indexesToClear[i]) - 1;
                            if(fldVal.getValues() != null && fldVal.getValues().size() > toRemove && toRemove >= 0){
			                	if(fldVal.isDocument()){
			                		collapseDocuments(historyMap,Integer.valueOf(toRemove),fldVal.getValues().size());
			                	}
				                
                            	fldVal.getValues().remove(toRemove);
	                            fldVal.getRowIds().remove(toRemove);
		                    }
                    	}
            		}
            	}
            }
    	}
    }
    
    private boolean ajaxSubmit    =   false;
    
    public boolean isAjaxSubmit() {
        return ajaxSubmit;
    }
    public void setAjaxSubmit(boolean ajaxSubmit) {
        this.ajaxSubmit = ajaxSubmit;
    }
    
    private boolean ajaxRefresh    =   false;
    
    public boolean isAjaxRefresh() {
        return ajaxRefresh;
    }
    public void setAjaxRefresh(boolean ajaxRefresh) {
        this.ajaxRefresh = ajaxRefresh;
    }
    public void formHasBeenDrawed(boolean b) {
        // This is stored on entity or process parents only. For other parents the setter does
        // nothing and the getter reports false.
        if(this.getParentBean() instanceof EntInstanceBean){
            ((EntInstanceBean)this.getParentBean()).setFormHasBeenDrawed(b);
        }else if(this.getParentBean() instanceof ProInstanceBean){
            ((ProInstanceBean)this.getParentBean()).setFormHasBeenDrawed(b);
        }
    }
    
    public boolean formHasBeenDrawed() {
        if(this.getParentBean() instanceof EntInstanceBean){
        	return ((EntInstanceBean)this.getParentBean()).isFormHasBeenDrawed();
        }else if(this.getParentBean() instanceof ProInstanceBean){
        	return ((ProInstanceBean)this.getParentBean()).isFormHasBeenDrawed();
        } else 
        return false;
    }
    
    public boolean checkExtensions(HttpServletRequest request, String name) {
    	// property 62: accepted extensions, property 63: excluded extensions
    	FrmFldPropertyVo exclisive = getFormFieldByAttribute(Integer.valueOf(request
                .getParameter("attId"))).getProperty(62);
    	FrmFldPropertyVo exclusive = getFormFieldByAttribute(Integer.valueOf(request
                .getParameter("attId"))).getProperty(63);
    	// The accepted list makes a file allowed only if it matches one entry. The excluded list
    	// is applied afterwards and wins.
    	boolean canAdd = true;
    	if (exclisive!=null &&exclisive.getFrmFldPrpStrValue()!=null && !exclisive.getFrmFldPrpStrValue().equals("")) {
    		// Entries are split on commas without trimming. In "pdf, doc" the second entry is "
    		// doc", which requires the leading space.
    		String[] extensions = exclisive.getFrmFldPrpStrValue().split(",");
    		canAdd = false;
    		for (int i = 0; i < extensions.length; i++) {
    			// This is a plain case-sensitive suffix test, so "doc" matches both "a.doc" and
    			// "mydoc" but not "A.DOC".
    			if (name.endsWith(extensions[i]))
    				canAdd = true;
    		}
    		
    	}
    	if (exclusive!=null &&exclusive.getFrmFldPrpStrValue()!=null && !exclusive.getFrmFldPrpStrValue().equals("")) {
    		String[] extensions = exclusive.getFrmFldPrpStrValue().split(",");
    		for (int i = 0; i < extensions.length; i++) {
    			if (name.endsWith(extensions[i]))
    				canAdd = false;
    		}
    		
    	}
    	return canAdd;
    }
    
    
    private boolean forPrint = false;
    
    public boolean isForPrint() {
        return forPrint;
    }
    public void setForPrint(boolean forPrint) {
        this.forPrint = forPrint;
    }
    private boolean markedToSign = false;
    
    
    public boolean isMarkedToSign() {
        return markedToSign ;
    }
    public void setMarkedToSign (boolean markedToSign) {
        this.markedToSign = markedToSign;
    }
    
    public boolean hasHTMLEditor() {
        Collection fields = getFormDef().getFormFields();
        boolean hasHTMLEditor = false;
        if(fields != null){
            Iterator it = fields.iterator();
            while(it.hasNext()){
                FrmFieldVo fld = (FrmFieldVo)it.next();
                // field type 16 is the HTML editor
                if(fld.getFldTypId().intValue() == 16) {
                    hasHTMLEditor = true;
                    break;
                }
            }
        }
        return hasHTMLEditor;
    }
    
    private boolean fromMonitor = false;
    
    public boolean isFromMonitor() {
		return fromMonitor;
	}
	public void setFromMonitor(boolean fromMonitor) {
		this.fromMonitor = fromMonitor;
		// Setting fromMonitor to true makes the form definition read-only. Setting it back to
		// false does not undo that.
		if(fromMonitor)
            this.getFormDef().setReadOnly(true);
		
	}
	
	private boolean outputEnabled = false;
	/**
	 * The signed flag is stored in outputEnabled.
	 */
	public boolean isSigned() {
		return outputEnabled;
	}
	public void setSigned(boolean outputEnabled) {
		this.outputEnabled = outputEnabled;
	}
	
	public boolean onlyVerifySignature(){
		if((formDef.getFormProperties() != null) && (formDef.getFormProperties().size() > 0)){
			for(FrmPropertyVo property : formDef.getFormProperties()){
				// Form property 67 counts as set only for the exact values "T" or "true".
				if(property.getPrpId().intValue() == 67){
					if("T".equals(property.getFrmPrpStrValue()) || "true".equals(property.getFrmPrpStrValue()))
						return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Forms compare equal by form name alone. This form's definition and name must be non-null.
	 */
	@Override
	public boolean equals(Object form){
		if(form instanceof FormBean){
			FormBean other = (FormBean) form;
			 if(this.getFormDef().getFrmName().equals(((FormBean)other).getFormDef().getFrmName())){
				 return true;
			 }else{
				 return false;
			 }
		}else{
			return false;
		}
	}
	
	@Override
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("Frm Id = " + this.getFormDef().getFrmId());
		buffer.append(" name = " + this.getFormDef().getFrmName());
		buffer.append(" order = " + this.getFormDef().getFrmOrder());
		
		
		return buffer.toString();
	}
}
