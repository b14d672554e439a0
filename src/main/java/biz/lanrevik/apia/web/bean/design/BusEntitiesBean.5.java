package biz.lanrevik.apia.web.bean.design;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicUploadBean;
import biz.lanrevik.apia.web.bean.DocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.web.bean.generic.DocTypePermittedBean;
import biz.lanrevik.apia.web.bean.generic.IDocTypePermittedBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.web.bean.generic.PermissionBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.http.upload.HttpServletRequestFile;
import biz.lanrevik.sdk.http.upload.HttpServletRequestFileException;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;
import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.business.DocumentValidatorFactory;
import com.talvalor.business.execution.EntityInstanceService;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DocTypePermittedVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.custom.ObjectPermissionVo;
import com.talvalor.vo.filter.BusEntityFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.DateFormatException;
import com.st.util.labels.LabelManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Design bean for business entities that also handles their permissions, documents, allowed
 * document types and file import.
 */
public class BusEntitiesBean extends BasicAdminBean<BusEntityVo> implements IUploadBean, IPermissionBean,IDocumentBean, IDocTypePermittedBean
{
	private String filePath = null;
	private Integer relatedCubeId = null;
	
	private BusEntityVo busEntity = null;
	private Collection<ObjAccessVo> objAccesses;
	
	private boolean creating = true;
	/**
	 * When true, upload calls are handed to documentBean; otherwise the uploaded file is imported
	 * as entity data.
	 */
	private boolean docUpload = false;
	
	private String entDefinitionXml;
	private String entStaDefinitionXml;
	private String cbeOwner = null;
	
	private UserData userData;
	
	private DocumentBean documentBean;
	private Collection<DocumentVo> documents;
	private Collection<DocTypePermittedVo> docTypePermitted;
	
	  /*Counts the status polls that reported status 2*/
	  int uploadDoneCount=0;
	  
	  boolean hasCube = false;
	
	/**
	 * Writes the export as text, one line per level and one "<;>"-separated column per object key,
	 * to a temporary file, and returns its path.
	 */
	private String exportDataToTempFile(HttpServletRequestResponse response){
		Integer langId = getParameterAsInteger(response, "selectedLanguage");
		StringBuffer sbBusEntDefinition = new StringBuffer();
        
		String sep= "<;>";
		int index = 1;
		int lastLevel = 0;
					
		try{
        
			Integer auxObjType[] = {-1, -1, -1}; 
    
			HashMap<Integer, HashMap<Integer, Collection<String>>> busEntitiesData = buildExportData(response, auxObjType);        
			
			// Levels are read by key 0 to size-1, so the map must hold every level in that range.
			for (int level=0; level < busEntitiesData.size(); level++) {					
				HashMap<Integer, Collection<String>> objectData = busEntitiesData.get(level);
	
				Iterator<Integer> itrObjectData = objectData.keySet().iterator();
				
				List<Integer> list=new ArrayList();				
				while (itrObjectData.hasNext()){
					list.add(itrObjectData.next());						
				}
				
				//sort list:
				Collections.sort(list);
				
				// The column counter restarts at 0 on every level, so the initial value of 1 is
				// never used for padding.
				index = 0;
				for(Iterator<Integer> it= list.iterator();it.hasNext();){
					int levelOrder = (Integer)it.next();	
										
					// Pads the row with empty columns up to the next key, so keys 0 and 3 give
					// "name<;><;><;>x<;>" and each value stays in its numbered column.
					for(;index< levelOrder;index++){
						sbBusEntDefinition.append(sep);								
					}
					
					ArrayList objectInfo = (ArrayList)objectData.get(levelOrder);
					String strName="";
					// The first line and the first column take the first value only.
					if(level==0 || levelOrder==0){
						strName=(String) objectInfo.get(0); 
					}else if(levelOrder== auxObjType[0] || levelOrder== auxObjType[1] || levelOrder== auxObjType[2]){ 
			 			for(int j=0;j< objectInfo.size();j++){
			 				strName +=(String) objectInfo.get(j); 
			 				if(j< objectInfo.size()- 1){
			 					strName +=",";
			 				}
			            }
					}else{
						// Other columns take the value at the chosen language index, or stay empty
						// when the index is past the end.
						if(langId < objectInfo.size() ){
							strName=(String) objectInfo.get(langId);
						}							
					}					
					sbBusEntDefinition.append(strName);
					sbBusEntDefinition.append(sep);
					index++;	
				} 
				
				lastLevel = level;
				sbBusEntDefinition.append("\r\n");
			}
		}catch(DogmaException e){
			processException(response, e);
			sbBusEntDefinition.append(e.getMessage());
		}
	
		// The name comes from the session id, so a later export in the same session overwrites
		// this file.
		String tmpFileName = Parameters.TMP_FILE_STORAGE + "/" + response.getSession().getId() + ".txt";
		FileWriter fw = null;
		BufferedWriter bw = null;
		PrintWriter pw = null;
		try {
			File path = new File(Parameters.TMP_FILE_STORAGE);
			if (!path.exists()) {
				path.mkdirs();// Esto para crear las subcarpetas.
			}
			File file = new File(tmpFileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			fw = new FileWriter(file);
			bw = new BufferedWriter(fw);
			pw = new PrintWriter(bw);
			pw.print(sbBusEntDefinition.toString());
		} catch (IOException e) {
			processException(response, e);
			// A null return means the file could not be written.
			tmpFileName = null;
		} finally {
			//Close open streams.
			if(pw != null) {
				pw.close();
			}
			try{
				if (bw != null) {
					bw.close();
				}
				if (fw != null) {
					fw.close();
				}				
			} catch (IOException e) {

			}
		}
		
		return tmpFileName;
	}

	@Override
	public void setPermissions(Collection<ObjAccessVo> objAccesses) {
		this.objAccesses = objAccesses;
		
	}



	@Override
	public Integer getObjectId() {
		return busEntity.getBusEntId();
	}



	@Override
	public int getObjectFlag() {
		return 5;
	}


	@Override
	public Collection<ObjAccessVo> getPermissions() {
		return this.objAccesses;
	}


	@Override
	public void setDocTypePermitted(Collection<DocTypePermittedVo> documentType) {
		this.docTypePermitted=documentType;
		
	}
	

	@Override
	public String getObjectType() {
		return "E";
	}


	@Override
	public Collection<DocTypePermittedVo> getDocTypePermited() {
		return this.docTypePermitted;
	}
	
	
	@Override
	public AjaxXml uploadStart(HttpServletRequestResponse response) 
	{
		Collection<AjaxElement> fields = new ArrayList<AjaxElement>();

		if(docUpload)
		{
			return (AjaxXml) documentBean.uploadStart(response);
		}
		else
		{
			AjaxElement languages = AjaxElementFactory.select("selectedLanguage", LabelManager.getName(getUserData(response), "lblLan"));
			// Option "0" with an empty label comes before the configured languages.
			languages.addOption(new AjaxOption("0", ""));
	
			Collection<LanguageVo> langs = Parameters.getLanguages();
			if(CollectionUtil.notEmpty(langs))
			{
				for(LanguageVo lang: langs)
				{
					languages.addOption(new AjaxOption(lang.getLangId().toString(), lang.getLangName()));	
				}
			}
			
			fields.add(languages);
			return BasicUploadBean.prepareModalForUpload(response, "/apia.design.BusinessEntitiesAction.run", "file", fields);
		}
	}

public AjaxXml unableUpload(HttpServletRequestResponse response){
		String title = LabelManager.getName(userData, "lbl_atention");
		AjaxText messageTxt = new AjaxText(LabelManager.getName(userData,"errMsgEntProc"), true);
		messageTxt.setTitle(title);
		AjaxLoad load = new AjaxLoad(messageTxt, true);
		return new AjaxXml(load);

	}

	@Override
	public void uploadFiles(HttpServletRequestResponse response) 
	{
		try 
		{
			if(docUpload)
			{
				documentBean.uploadFiles(response);
			}
			else
			{
				// The request is replaced by the upload wrapper before the upload starts, so the
				// "file" and "selectedLanguage" reads below come from the multipart data.
				HttpServletRequestFile listener = new HttpServletRequestFile(response.getRequest(), Configuration.TMP_FILE_STORAGE, "sysListener");
				response.setRequest(listener);
	
				// The size limit is narrowed to int for the listener.
				listener.setMaxSizeSupported(DocumentService.getInstance().getMaxFileSize().intValue());
				listener.setValidation(new DocumentValidatorFactory().getDocumentValidatorInstance());
				listener.startUploadOfFiles();
	
				this.filePath = getParameterAsString(response, "file");    
				// The value of the language select from the upload form is kept in relatedCubeId
				// and passed to the import as given.
				relatedCubeId = getParameterAsInteger(response,"selectedLanguage");
				
				BasicUploadBean.fileUploadEnded(response);
			}
		} 
		catch (HttpServletRequestFileException e) 
		{
			if(BasicUploadBean.processFileException(response, e)) {
				processException(response, e);
			}			
		}
	}

	@Override
	public AjaxXml uploadStatus(HttpServletRequestResponse response) 
	{	
		if(docUpload)
		{
			return (AjaxXml) documentBean.uploadStatus(response);
		}
		else
		{
			AjaxXml uploadStatus = BasicUploadBean.fileUploadStatus(response);
			UserData userData = getUserData(response);
		
			//The file is processed on the poll after the first one that reports status 2.
			if(BasicUploadBean.retrieveListenerStatus(response) == 2 && uploadDoneCount > 0){
				try{
					Thread.sleep(200);
				}catch (InterruptedException e) {
				}
		
				if(!com.st.util.StringUtil.isEmpty(filePath) && isImportableFile(filePath.toLowerCase())){
		 
					// Starts from an empty response, so a failed import returns only the error
					// messages added below.
					uploadStatus = new AjaxXml();
					try {
						EntityInstanceService.getInstance().importEntitiesFromFile(filePath, relatedCubeId, userData, busEntity.getBusEntId(), true);
						uploadStatus = generateResultGoBack(response);
					} catch (DogmaException e) {
						processException(response, e);
					} catch (DateFormatException e) {
						processException(response, e);
					}
				}
				else
				{
		 			uploadStatus = uploadStart(response);
		 			// Expects the first child under the null key of the upload form to be an
		 			// AjaxLoad with a form, and appends the file type message to it.
		 			AjaxLoad uploadForm = (AjaxLoad) ((Collection<?>) uploadStatus.getChilds().get(null)).iterator().next();
		 			uploadForm.getForm().addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "msgBusEntUplFileType")));
		 			uploadDoneCount = 0;
		 		}
				
				// The counter is reset and the listener removed on both branches, so later polls
				// do not import the same file again.
				uploadDoneCount = 0;
				BasicUploadBean.removeListener(response);			 		
			}
		
			if(BasicUploadBean.retrieveListenerStatus(response) == 2){
		    	uploadDoneCount++;
			} 
				
			generateXmlMessages(response, uploadStatus);
			return uploadStatus;
		}
	}
	
	@Override
	public boolean isForInformation()
	{
		return false;
	}
	
	@Override
	public BaseXml removeDocument(HttpServletRequestResponse response) 
	{
		AjaxFunction fncDocumentRemove = new AjaxFunction("fncDocumentRemove");
		Xml documentElem = new Xml("general");
		
		try
		{
			DocumentVo document = null;
			Integer docId = getParameterAsInteger(response, "docId");
			Collection<DocumentVo> documents = getDocuments(response);
			if(CollectionUtil.notEmpty(documents))
			{
				for(DocumentVo doc: documents)
				{
					if(doc.getDocId().equals(docId))
					{
						document = doc;
						// The loop breaks right after the removal, so the iterator is never
						// advanced on the changed collection.
						documents.remove(doc);
						break;
					}
				}
			}
			
			// Storage deletion needs a positive id, a match in the list and a document that is not
			// reused; a reused document is only dropped from the list.
			if(docId > 0 && document != null && !document.isReusingDocument())
			{
				DocumentService.getInstance().deleteDocument(this.busEntity.getEnvId(), docId, this.busEntity, getUserData(response));
			}
			
			// Echoes the requested id even when no matching document was found.
			documentElem.addProperty("docId", getParameterAsInteger(response, "docId"));
			fncDocumentRemove.addChild(null, documentElem);
		}
		catch (DogmaException e) 
		{
			documentBean.processException(response, e);
		}
		
		AjaxXml xml = new AjaxXml(new AjaxLoad(fncDocumentRemove));
		documentBean.generateXmlMessages(response, xml);
		return xml;
	}

	@Override
	public DocumentVo downloadDocument(HttpServletRequestResponse response) 
	{	
		return documentBean.downloadDocument(response);
	}

	@Override
	public BaseXml getDocumentInfo(HttpServletRequestResponse response) 
	{	
		return documentBean.getDocumentInfo(response);
	}

	@Override
	public BaseXml checkLockDocument(HttpServletRequestResponse response) 
	{
		return documentBean.checkLockDocument(response);
	}

	@Override
	public BaseXml lockDocument(HttpServletRequestResponse response) 
	{
		return documentBean.lockDocument(response);
	}
	
	@Override
	public void reloadMetadata(HttpServletRequestResponse response) 
	{
		documentBean.reloadMetadata(response);
	}

	@Override
	public BusEntityVo getEditionObject() {
		return busEntity;
	}

	@Override
	public Collection<?> getDependencies(HttpServletRequestResponse response, boolean b) 
	{
		// Reads "id" as a primitive int, unlike the Integer reads elsewhere.
		int id = getParameterAsInt(response, "id");
		UserData userData = this.getUserData(response);
		
		try 
		{
			return CoreFacade.getInstance().getBusEntityDependencies(userData.getEnvironmentId(), id);
		} 
		catch (DogmaException e) 
		{
			this.processException(response, e);
		}
		
		// Null is returned after a data error has been reported.
		return null;
	}

	@Override
	public boolean canCreate(HttpServletRequestResponse response)
	{
		// A new entity starts with admin type "F", the default icon and the user's environment.
		this.busEntity = new BusEntityVo();
		busEntity.setBusEntAdminType("F");
		busEntity.setImgPath("enticon.png");
		busEntity.setEnvId(getUserData(response).getEnvironmentId());
		clearBusinessEntityVo();
		clearCubeData();
		
		documents = new ArrayList<DocumentVo>();

		documentBean = new DocumentBean(this);
		
		this.creating = true;
		// Registered under "flashBean" so later requests in the session reach this instance.
		response.getRequest().getSession().setAttribute("flashBean", this);
		
		docUpload = true;
		
		return true;
	}
	
	@Override
	public boolean canUpdate(HttpServletRequestResponse response)
	{
		UserData userData = getUserData(response);
		
		try 
		{
			Integer idBusEntity = getParameterAsInteger(response, "id");
			clearCubeData();
			resetSelected();
			addSelected(idBusEntity);
			creating = false;

		        //marks the current thread as doing entity design
		        ThreadData.set("ENTITY_DESIGN", "true");
		
			busEntity = CoreFacade.getInstance().getBusEntity(userData.getEnvironmentId(), idBusEntity);
						
			PermissionBean.getInstance().canUpdate(response, this);
			new DocTypePermittedBean().canUpdate(response, this);
			
			// A missing entity stops the edit with a "not found" message.
			if(busEntity == null)
			{
				addMessage("msgRegNoExiNoPar");
				return false;
			}
			
			this.documents = DocumentService.getInstance().getDocumentsForEntity(this.busEntity.getEnvId(), this.busEntity, this.getUserData(response));
			this.cbeOwner = this.busEntity.getBusEntName();
			// True only when the loaded entity has a cube id.
			hasCube = this.busEntity.getCubeId() != null;
			
			if(!getBusinessEntity(response)){
				addMessage("msgRegNoExiNoPar");
				return false;
			}
			
			setDocumentBean(new DocumentBean(this));
			
			if(com.st.util.StringUtil.isEmpty(this.busEntity.getImgPath()))
			this.busEntity.setImgPath("enticon.png");

			// The old session entry is removed before this instance is stored in its place.
			response.getRequest().getSession().removeAttribute("flashBean");
			response.getRequest().getSession().setAttribute("flashBean", this);
			
			if(com.st.util.StringUtil.isEmpty(this.busEntity.getImgPath()))
				this.busEntity.setImgPath("enticon.png");
			
			docUpload = true;
		} 
		catch (DogmaException e) 
		{
			processException(response, e);
			return false;
		}
		
		return true;
	}
	
	@Override
	public boolean canClone(HttpServletRequestResponse response)
	{
		try
		{
			boolean retVal = canUpdate(response);
			
			// Cube data and definition XML are built only after canUpdate has loaded the entity.
			if(retVal && busEntity != null)
			{
				loadCubeData(response);
				
				this.entDefinitionXml = generateEntDefinitionXML();
				this.entStaDefinitionXml = generateEntStaDefinitionXML();
			}
			else
			{
				return false;
			}
		}
		catch (DogmaException e) 
		{
			this.addMessage(e);
			return false;
		}
		
		return true;
	}
	
	
	@Override
	public AjaxXml confirm(HttpServletRequestResponse response){
		UserData userData = getUserData(response);
		AjaxXml result = new AjaxXml();

		try {
			// Selection is cleared first, so only the saved entity is selected afterwards.
			resetSelected();
			if(creating){
				include(response, userData);
			} else{
				update(response, userData);
			}

			addSelected(this.busEntity.getBusEntId());
			result = generateResultGoBack(response);
		} catch (DogmaException e) {
			processException(response, e);
		}

		generateXmlMessages(response, result);
		return result;
	}


	@Override
	public DeleteResultVo processDelete(HttpServletRequestResponse response){
		UserData userData = getUserData(response);
		resetSelected();
		try {
			String[] ids=com.st.util.StringUtil.split(this.getParameterAsString(response, "id"), ";");
			Collection<BusEntityVo> busEntities=new ArrayList<BusEntityVo>();
			for (int i = 0; i < ids.length; i++) {
				Integer idBusinessEntity=Integer.valueOf(ids[i]);
				addSelected(idBusinessEntity);
				busEntities.add(CoreFacade.getInstance().getBusEntity(userData.getEnvironmentId(), idBusinessEntity));
			}
		Collection<?> dataRemove=CoreFacade.getInstance().removeBusEntity(busEntities, userData);
		DeleteResultVo result = new DeleteResultVo();
		if (CollectionUtil.notEmpty(dataRemove)){
	
			// The removal result is read as three items in this order: dependency-blocked
			// entities, permission-blocked entities, deleted count.
			Iterator itD=dataRemove.iterator();
			Collection<BusEntityVo>  cantRemoveDep= (Collection<BusEntityVo>) itD.next();
			Collection<BusEntityVo>  cantRemoveAccess= (Collection<BusEntityVo>) itD.next();
			Integer amountDelete=(Integer) itD.next();
			if (CollectionUtil.notEmpty(cantRemoveDep)){
				result.addCantDeleteDeps(cantRemoveDep);
			}
			if (CollectionUtil.notEmpty(cantRemoveAccess)){
				result.addCantDeletePerm(cantRemoveAccess);
			}
			result.setAmountDeleted(amountDelete);
		}
		// Marked done even when the removal result is empty, which leaves the counts and blocked
		// lists unset.
		result.setDoneOk(true);
		return result;

		} catch (DogmaException e) {
			processException(response, e);
			return new DeleteResultVo();
		}
	}
	
	@Override
	public NavigationVo getDataList(HttpServletRequestResponse response) 
	{
		try
		{
			// A page of zero or less is treated as the first page.
			if(this.currentPage <= 0) this.currentPage = 1; 
			
			int rowsPerPage = Parameters.ROWS_PER_PAGE;
			// Bounds are 1-based and inclusive: page 3 with 20 rows per page gives rows 41 to 60.
			Integer endRow = (this.currentPage * rowsPerPage);
			Integer startRow = (endRow - rowsPerPage) + 1;
			
			NavigationVo nav = CoreFacade.getInstance().getBusEntityList(startRow, endRow, (BusEntityFilterVo)this.filter);
			
			return nav;
		} 
		catch (DogmaException e) 
		{
			processException(response, e);
		}
		
		return new NavigationVo();
	}
	
	@Override
	public void init(HttpServletRequestResponse response){
		super.init(response);
		this.userData=this.getUserData(response);

	}

	@Override
	public void initFilter(HttpServletRequestResponse response){
		UserData userData = getUserData(response);
		BusEntityFilterVo filter = new BusEntityFilterVo();
		filter.setEnvId(userData.getEnvironmentId());
		this.filter = filter;
	}
	
	@Override
	public AjaxTable generatePermissionTable(HttpServletRequestResponse response,
			AjaxTable table, Collection<? extends BasicVo> lists, int maxResults) {
		// The list passed in must be an ArrayList, or this cast fails.
		ArrayList<BusEntityVo> entities=(ArrayList<BusEntityVo>) lists;
		Collection<AjaxRow> rows = new ArrayList<AjaxRow>();
		   PermissionBean permission=PermissionBean.getInstance();
		   Collection<ObjectPermissionVo> permissionObjects= new ArrayList<ObjectPermissionVo>();				   

		     try {
				int counter = 0;
				for (BusEntityVo businessEntity : entities) {
				   // Only the first maxResults entities get permission objects.
				   if(counter++ >= maxResults) {
			        break;
				   }
				   permissionObjects.add(new ObjectPermissionVo(businessEntity.getBusEntId(), getObjectFlag(),businessEntity.getPrjId()));
				}
				ArrayList<AjaxCell> listColumnPermission = (ArrayList<AjaxCell>) permission.generateListColumnPermission(permission.generatePermissionsList(response, permissionObjects));
				// Cell i is paired with entity i, so the permission list must hold one cell per
				// entity in the same order.
				for (Integer i = 0; i <listColumnPermission.size(); i++) {
					Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
					cells.add(listColumnPermission.get(i));
					BusEntityVo businessEntity=entities.get(i);
					cells.add(new AjaxCell(businessEntity.getBusEntName()));
					// Title and description are HTML-escaped; name and user are written as stored.
					cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(businessEntity.getBusEntTitle())));
					cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(businessEntity.getBusEntDesc())));
					cells.add(new AjaxCell(businessEntity.getRegUser()));
					cells.add(new AjaxCell(getDateAsString(response, businessEntity.getRegDate())));
					AjaxRow row = new AjaxRow(cells);
					row.addProperty("id", businessEntity.getBusEntId());
					row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(businessEntity.getBusEntId())));
					permission.generateListColumnRowPermissionProperties(row, listColumnPermission.get(i));
					rows.add(row);
				}

				// Rows reach the table only after all are built, so an exception leaves the table
				// without any new rows.
				for (AjaxRow row : rows) {
					table.addChild(null, row);
				}
				
			} catch (DogmaException e) {
				e.printStackTrace();
			}
		return table;
	}

	

}
