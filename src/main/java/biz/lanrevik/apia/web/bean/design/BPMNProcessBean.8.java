package biz.lanrevik.apia.web.bean.design;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.DocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.web.bean.generic.IDocTypePermittedBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.web.bean.generic.PermissionBean;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bi.BIEngine;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.ErrMessageVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProNotificationVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.biSchemaDef.RoleInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.custom.ObjectPermissionVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.filter.ProcessFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Admin bean for the process list and editor. It handles both BPMN definitions (isBpmn equal to 1)
 * and other processes. Row keys are split with splitKey: part 0 is the process id and part 1 is
 * the version.
 */
public class BPMNProcessBean extends BasicAdminBean<ProcessVo> implements IUploadBean, IPermissionBean, IDocumentBean, IDocTypePermittedBean  {
	
	private ProDefinitionVo proDefinition = null;
	private biz.lanrevik.apia.web.bean.DocumentBean documentBean;
	private Collection<DocumentVo> documents;
	
	private boolean firstLoad = true;
	
	//Para el filtro de la lista:
	private Collection<ProcessVo> processes = null;		
		
	private boolean readOnly = false;
	private boolean cubeChecked = false;
	private boolean canCreate = false;
	private boolean canEdit = true;
	private UserData userData;
	private Boolean bpmnCache = null;
	private boolean hasCube = false;
	private SchemaInfoVo schemaInfo = null;
	private Collection<String> roleNames = null;
	
	@Override
	public Collection<?> getDependencies(HttpServletRequestResponse request, boolean externalUse) {
		
		String id = splitKey(getParameterAsString(request, "id"))[0];
		
		UserData userData = getUserData(request);
		resetSelected();
		addSelected(getParameterAsString(request, "id"));
		try {
			if (isBpmnProcess(request, null)) {
				return CoreFacade.getInstance().getBpmnProcessDependencies(userData.getEnvironmentId(), Integer.valueOf(id));	
			} else {
				return CoreFacade.getInstance().getProcessDependencies(userData.getEnvironmentId(), Integer.valueOf(id));
			}			
		} catch (DogmaException e) {
			this.processException(request,e);
		}
		return null;
	}
	
	@Override
	public boolean canCreate(HttpServletRequestResponse request) {

		// This bean is reused between create and edit, so every per-definition flag is reset
		// before a new definition is started.
		canEdit = true;		
		firstLoad = true;
		canCreate = false;
		cubeChecked = false;
		readOnly = false;
		bpmnCache = null;
		clearProcessVo(request);	
		// A newly created definition is always BPMN and starts with the default process icon.
		proDefinition.setIsBpmn(1);
		proDefinition.setImgPath("procicon.png");
		documents = new ArrayList<DocumentVo>();
		documentBean = new DocumentBean((IDocumentBean)this);
		hasCube = false;
		clearCubeData();
		// The session holds a single "flashBean". Any previous one is removed and replaced by this
		// bean.
		if (((BasicAdminBean)request.getRequest().getSession().getAttribute("flashBean")) != null){
			request.getRequest().getSession().removeAttribute("flashBean");
		}
		request.getRequest().getSession().setAttribute("flashBean", this);
		return true;
	}	
	
	@Override
	public boolean canUpdate(HttpServletRequestResponse request) {
	  if (isBpmnProcess(request, null)) { 
		  canEdit = true;
		  return loadBpmnProcess(request);
	  } else {
		  // Non-BPMN processes load with editing turned off. BPMN ones stay editable.
		  canEdit = false;
		  return loadProcess(request);
	  }
	}
	
	@Override
	public boolean canClone(HttpServletRequestResponse request) {
		
		canEdit = true;
		
		UserData userData = getUserData(request);
				
		// The key must carry both an id and a version that parse as integers. Otherwise
		// Integer.valueOf throws.
		String[] key = splitKey(getParameterAsString(request, "id"));				
		Integer id = Integer.valueOf(key[0]);
		Integer version = Integer.valueOf(key[1]);
		
		try {
			
			proDefinition = CoreFacade.getInstance().getBpmnEmptyProcessDefinition(userData.getEnvironmentId(),id,version,userData.getLabelSetId(),userData.getLangId());
			
			boolean canWriteProcess = CoreFacade.getInstance().checkProcessUsrCanWriteProcess(userData.getEnvironmentId(), id, userData.getUserId());
			
			// Cloning is allowed only when the user can write the source process. It is refused
			// when the lookup fails.
			return canWriteProcess;
		} catch (DogmaException e) {
			this.processException(request,e);
		}
		
		return false;
		
	}		
	
	@Override
	public AjaxXml confirm(HttpServletRequestResponse request) {
		
		// On first load, or for BPMN definitions, the confirmation modal is shown. Only a non-BPMN
		// definition past its first load is saved directly.
		if (firstLoad || Integer.valueOf(1).equals(proDefinition.getIsBpmn())) {
			return generaModalConf(request);
		} else {
			return saveProcess(request);
		}
		
	}

	@Override
	public DeleteResultVo processDelete(HttpServletRequestResponse request) {
		
		UserData userData = getUserData(request);
		this.resetSelected();
		try {

			Integer procId = null;
			
			String selected = getParameterAsString(request, "id");
			String selectedArr [] = StringUtil.split(selected, ";");
			Collection<ProcessVo> procesesToDelete = new ArrayList<ProcessVo>();
			Collection<String> lockOtherName = new ArrayList<String>();
			ProcessVo act = null;					
			for (int i = 0; i< selectedArr.length; i++) {
				procId = Integer.valueOf(splitKey(selectedArr[i])[0]);
				this.addSelected(selectedArr[i]);
				
				act = this.findProcessById(procId);
				//Verificar el bloqueo de este proceso y que no este bloqueado por otro usuario:
				String proLockUser = CoreFacade.getInstance().getBpmnProLockUser(userData.getEnvironmentId(), procId);
				// A process locked by another user is skipped and its name reported, unless the
				// current user id is "admin". Processes with no lock, or locked by the current
				// user, are deleted.
				if (!StringUtil.isEmpty(proLockUser) && !userData.getUserId().equals(proLockUser) && !userData.getUserId().equals("admin")) {
					//Lo añado para informar después
					lockOtherName.add(act.getProName());
					continue;
				}
				procesesToDelete.add(act);
			}					
			
			DeleteResultVo deleteResultVo = new DeleteResultVo();
			
			// removeProcess returns its result by position: two collections of names that could
			// not be deleted because of dependencies, then the deleted count as an Integer.
			// Reading them in any other order breaks the casts. An empty result adds nothing.
			Collection<Object> colDep = CoreFacade.getInstance().removeProcess(procesesToDelete, userData);
			if (CollectionUtil.notEmpty(colDep)) {
				Iterator<Object> itArr = colDep.iterator();
				deleteResultVo.addCantDeleteDeps((Collection<String>)itArr.next());
				deleteResultVo.addCantDeleteDeps((Collection<String>)itArr.next());
				deleteResultVo.incAmountDeleted((Integer)itArr.next());
			}
			//Si hay procesos bloqueados por otro usuario informo:
			if (CollectionUtil.notEmpty(lockOtherName)) {
				StringBuffer cantDeleteMsgException = new StringBuffer();
				Iterator<String> it = lockOtherName.iterator();
				String name = "";
				while (it.hasNext()) {
					name = it.next();
					if (cantDeleteMsgException.length()>0)
						cantDeleteMsgException.append(", ");
					cantDeleteMsgException.append(name);
				}
				deleteResultVo.addCantDeleteOtherMsgException(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblLockOtherUsr")+": "+cantDeleteMsgException.toString());
			}			
			// Marked done even when some processes were skipped for locks or dependencies. Those
			// appear in the result's messages instead.
			deleteResultVo.setDoneOk(true);
			return deleteResultVo;
		} catch (DogmaException e) {
			this.processException(request,e);
		}
		
		return new DeleteResultVo();
	}	
	
	@Override
	public NavigationVo getDataList(HttpServletRequestResponse request) {
		try{
			// Pages are 1-based with inclusive bounds. Page 3 with 10 rows per page asks for rows
			// 21 to 30. A page of zero or less is reset to 1.
			if (currentPage.intValue()<=0) 
				currentPage= Integer.valueOf(1);
			int rowsPerPage = Parameters.ROWS_PER_PAGE;
			Integer endIndex = currentPage.intValue()*rowsPerPage;
			Integer start = endIndex - rowsPerPage + 1;
			NavigationVo nav = CoreFacade.getInstance().getBpmnProcessList(start,endIndex, (ProcessFilterVo)filter);
			// The current page is kept so later actions on selected rows can look processes up in
			// it.
			this.processes = (Collection<ProcessVo>)nav.getData();
			return nav;
		} catch (DogmaException e) {
			this.processException(request,e);
		}
		return new NavigationVo();
	}	
	
	@Override
	public void init(HttpServletRequestResponse request) {
		super.init(request);
		userData = getUserData(request);
	}	
	
	@Override
	public void initFilter(HttpServletRequestResponse request) {
		UserData userData = getUserData(request);
		ProcessFilterVo flrPro = new ProcessFilterVo();		
		flrPro.setEnvId(userData.getEnvironmentId());
		flrPro.setCurrentUsr(userData.getUserId());
		filter = flrPro;			
	}	
	
	@Override
	public AjaxTable generatePermissionTable(HttpServletRequestResponse request, AjaxTable ajaxDummie, Collection<? extends BasicVo> listData, int rowsPerPage) {
		
		ArrayList<ProcessVo> listProcess = (ArrayList<ProcessVo>)listData;
		UserData userData = this.getUserData(request);		
		
		Collection<AjaxRow> listRow = new ArrayList<AjaxRow>(); 
		AjaxRow rowAux = null;
		Collection<AjaxCell> cells = null;
		PermissionBean permissionBean = PermissionBean.getInstance();
		
		try {
			// 1. Generate Permission List Map	
			Collection<ObjectPermissionVo> list = new ArrayList<ObjectPermissionVo>();
			// Only the first rowsPerPage processes get permission entries, matching the rows built
			// below.
			int j = 0;
			for(ProcessVo vo : listProcess) {
				if (j++ >= rowsPerPage) break;
				
				list.add(new ObjectPermissionVo(vo.getProId(), this.getObjectFlag(), vo.getPrjId()));				
			}
			
			// 2. Generate Permission List Column
			ArrayList<?> listColumnPermissionType = (ArrayList<?>)permissionBean.generateListColumnPermission(permissionBean.generatePermissionsList(request, list));
			
			// 3. Generate Main Fields Info
			for(int i = 0; i < listColumnPermissionType.size(); i++) {
				
				cells = new ArrayList<AjaxCell>();
				
				ProcessVo vo = listProcess.get(i);
				
				//--1. Display proLock column:
				boolean proLck = vo.getProLockUser() != null;
				// The lock icon is colored when the current user holds the lock and gray when
				// someone else does. The tooltip naming the lock holder and date is shown only in
				// the gray case.
				boolean thisUsrProLck = proLck && vo.getProLockUser().equals(this.getUserData(request).getUserId());
				AjaxCell proLckColumn = new AjaxCell(!proLck?"":"<img style=\"position:static;\" src=\""+Parameters.ROOT_PATH+"/css/base/img/"+
						                             "lock"+(!thisUsrProLck?"_gray":"")+".png\">");
				
				String title = "";
				if (vo.getProLockUser()!=null) {
					title = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(),"msgProLockBy");
					title = title.replaceAll("<TOK1>", vo.getProLockUser());
					title = title.replaceAll("<TOK2>", vo.getProLockDate().toString());
				}
				
				proLckColumn.addAProperty("title", proLck && !thisUsrProLck?title:"");
				proLckColumn.addAProperty("withoutTitiled","true");		
				proLckColumn.addProperty("isHTML","true");
				cells.add(proLckColumn);			
				
				//--2. Generate permission column:
				AjaxCell permissionColumn = permissionBean.generateListColumnCellPermission(request, vo.getProId(), vo.getPrjId(), this.resolveFlag(Integer.valueOf(1).equals(vo.getIsBpmn())));
				cells.add(permissionColumn);
				
				//--3.	Add Info (Fields)
				cells.add(new AjaxCell(vo.getProName()));				
				cells.add(new AjaxCell(StringUtil.escapeHTML(vo.getProTitle())));
				cells.add(new AjaxCell(StringUtil.escapeHTML(vo.getProDesc())));
				cells.add(new AjaxCell(vo.getRegUser()));
				cells.add(new AjaxCell(getDateAsString(request,vo.getRegDate())));
				
				rowAux = new AjaxRow(cells);
				
				String key = getProcessKey(vo);
				rowAux.addProperty("id",key);	
				rowAux.addProperty("selected",BooleanUtils.toString(isSelected(key)));
				// BPMN rows get the "isBpmn" CSS class so they can be told apart in the list.
				rowAux.addProperty("classToAdd", Integer.valueOf(1).equals(vo.getIsBpmn())?"isBpmn":"");
				
				permissionBean.generateListColumnRowPermissionProperties(rowAux, permissionColumn);
				
				//4. Add new Row Info:
				listRow.add(rowAux);
			}
			
			// Rows are attached only after all are built. If a DogmaException occurs, the table
			// comes back with none of the new rows.
			for(AjaxRow row : listRow) {
				ajaxDummie.addChild((AjaxRow)null, row);
			}
		} catch (DogmaException e) {
			e.printStackTrace();
		}
		return ajaxDummie;
	}
	
	/**
	 * Builds the same cells, in the same order, as one row of generatePermissionTable. Both must
	 * change together.
	 */
	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse request) {
		
		UserData userData = this.getUserData(request);
		
		ProcessVo obj = (ProcessVo)vo;
		
		boolean proLck = obj.getProLockUser() != null;
		boolean thisUsrProLck = proLck && obj.getProLockUser().equals(this.getUserData(request).getUserId());	
		
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();		
		PermissionBean permissionBean = PermissionBean.getInstance();
		
		//1. Display proLock column:
		AjaxCell proLckColumn = new AjaxCell(!proLck?"":"<img style=\"position:static;\" src=\""+Parameters.ROOT_PATH+"/css/base/img/"+
                                          "lock"+(!thisUsrProLck?"_gray":"")+".png\">");
		
		String title = "";
		if (obj.getProLockUser()!=null) {
			title = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(),"msgProLockBy");
			title = title.replaceAll("<TOK1>", obj.getProLockUser());
			title = title.replaceAll("<TOK2>", obj.getProLockDate().toString());
		}
		
		proLckColumn.addAProperty("title", proLck && !thisUsrProLck?title:"");
		proLckColumn.addAProperty("withoutTitiled","true");		
		proLckColumn.addProperty("isHTML","true");
		cells.add(proLckColumn);			
		
		//2. Generate permission column:
		AjaxCell permissionColumn = permissionBean.generateListColumnCellPermission(request, obj.getProId(), obj.getPrjId(), this.resolveFlag(Integer.valueOf(1).equals(obj.getIsBpmn())));
		cells.add(permissionColumn);
		
		//3.	Add Info (Fields)
		cells.add(new AjaxCell((obj.getProName())));				
		cells.add(new AjaxCell((StringUtil.escapeHTML(obj.getProTitle()))));
		cells.add(new AjaxCell((StringUtil.escapeHTML(obj.getProDesc()))));
		cells.add(new AjaxCell((obj.getRegUser())));
		cells.add(new AjaxCell((getDateAsString(request,obj.getRegDate()))));
		
		AjaxRow  rowAux = new AjaxRow(cells);
		
		String key = getProcessKey(obj);
		rowAux.addProperty("id",key);	
		rowAux.addProperty("selected",BooleanUtils.toString(isSelected(key)));
		rowAux.addProperty("classToAdd", Integer.valueOf(1).equals(obj.getIsBpmn())?"isBpmn":"");
		
		permissionBean.generateListColumnRowPermissionProperties(rowAux, permissionColumn);
		
		return rowAux;
	}
	
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse request) {
		UserData userData = this.getUserData(request);
		
		String[] key = splitKey(getParameterAsString(request, "id"));				
		Integer id = Integer.valueOf(key[0]);
		Integer version = Integer.valueOf(key[1]);
		
		try {
			Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
			AjaxCell c;
			
			ProcessVo processVo = CoreFacade.getInstance().getProcess(userData.getEnvironmentId(),id,version);
			// A process without a project still gets a project cell, left empty, so the column
			// count stays fixed.
			ProjectVo projectVo = CoreFacade.getInstance().getProject(processVo.getPrjId(),processVo.getEnvId());
			
			if(projectVo!=null){
				cells.add(new AjaxCell(projectVo.getPrjName()).addAProperty("name", LabelManager.getName(userData, "titPrj")));
			}else{
				cells.add(new AjaxCell("").addAProperty("name", LabelManager.getName(userData, "titPrj")));
			}			
			c = new AjaxCell( proActionLabel(processVo, userData) );
			c.addAProperty("name", LabelManager.getName(userData, "lblAccPro"));
			cells.add(c);
			c = new AjaxCell( this.cubeLabel(processVo, userData) );
			c.addAProperty("name", LabelManager.getName(userData, "lblCube"));
			cells.add(c);
			return new AjaxRow(cells);
		} catch (DogmaException e) {
			this.processException(request,e);
		}		
		return null;
	}
	
	@Override
	public AjaxXml prepareCloneModal(HttpServletRequestResponse request) {
		UserData userData = getUserData(request);
		AjaxForm form = new AjaxForm(LabelManager.getName(userData.getStrLabelSetId(), "titCloProBPMN")
				, "/"+BasicAction.getLastUrlCalled(request)+".run?tabId="+getTabId(request)+"&action=confirmClone&isAjax=true");
		form.setAjaxSumbit(true);
		
		AjaxElement element = AjaxElementFactory.text("proName", LabelManager.getName(userData.getStrLabelSetId(), "lblNom"));
		element.addProperty("mandatory", "true");
		element.addProperty("class","validate['required','~validName']");
		element.addProperty("maxlength", "50"); // Do not retrieve bigger names.
		form.addElement(element);
		
		// The cube option appears when the process has a cube or BI is installed. It is disabled
		// when BI is misconfigured or there is no cube to clone.
		if (proDefinition.getCubeId() != null || Parameters.BI_INSTALLED) {
			// SI TIENE CUBO O LA EMPRESA DISPONE OPCIONES BI
			element = AjaxElementFactory.checkbox("chkCloneCbe", LabelManager.getName(userData.getStrLabelSetId(), "lblCloneCube"), null, false);
			if (!BIEngine.biCorrectlyInstalled()) {
				// BI not available: show why and disable the option
				element.addProperty("title", BIEngine.getBIConfErrorMsg(userData.getStrLabelSetId()));
				element.addProperty("disabled", "true");
			} else if (proDefinition.getCubeId() == null) {
				// No cube to clone: "Clone Cube" disabled
				element.addProperty("disabled", "true");
			} 
			form.addElement(element);
		}
		
		if (!this.getMessages().isEmpty()) {
			for (ErrMessageVo err : this.getMessages()) {
				form.addElement(AjaxElementFactory.columnText(LabelManager.getName(err.getMsg())));
			}
		}
		
		AjaxButton cloneBtn = new AjaxButton(LabelManager.getName(userData.getStrLabelSetId(),"btnClo"));
		form.addButton(cloneBtn);
		
		AjaxXml xmlOut = new AjaxXml(new AjaxLoad(form));
		
		return xmlOut;
	}
	
	@Override
	public AjaxXml confirmClone(HttpServletRequestResponse request) {
		UserData userData = getUserData(request);
		AjaxXml xmlOut = new AjaxXml();
		
		try {
			// CLONE
			Integer proIdToClone = proDefinition.getProId();
			Integer proVerIdToClone = proDefinition.getProVerId();
			
			//Aquí siempre interesa el proceso BPMN:
			ProDefinitionVo newProDefinition = CoreFacade.getInstance().getBpmnEmptyProcessDefinition(userData.getEnvironmentId(),proIdToClone, proVerIdToClone,userData.getLabelSetId(),userData.getLangId());
			newProDefinition.setIsBpmn(1);
					
			ProDefinitionVo cloneProDefinition = CoreFacade.getInstance().getBpmnEmptyProcessDefinition(userData.getEnvironmentId(),proIdToClone, proVerIdToClone,userData.getLabelSetId(),userData.getLangId());
			
			documents = CoreFacade.getInstance().getBpmnProcessDocs(newProDefinition);
			
			// Process names are stored in upper case, for example "order" becomes "ORDER".
			newProDefinition.setProName(getParameterAsString(request, "proName").toUpperCase());
			newProDefinition.setProUniqueId(null);
			
			cloneProDefinition.generateProDefinitionXmlWithoutWs();
			newProDefinition.setProDefinitionXml((String)CoreFacade.getInstance().getBpmnXML(cloneProDefinition).get(0));
			
			// Todo lo que sale de un proceso clonado se marca como nuevo:
			newProDefinition.setEntitySyncType(1);
			if (cloneProDefinition.getEntityProcessVo() != null) {
				// The entity process id is cleared so it is saved as a new entity attached to the
				// clone.
				cloneProDefinition.getEntityProcessVo().setProId(null);
				cloneProDefinition.getEntityProcessVo().setEntitySyncType(1);
				newProDefinition.setEntityProcessVo(cloneProDefinition.getEntityProcessVo());
			}
			for (ProNotificationVo processNotificationVo : newProDefinition.getProNotGeneric().values())
				if (!processNotificationVo.isEmpty())
					processNotificationVo.setEntitySyncType(1);
			
			// BI clonado
			boolean cloneCube = getParameterAsBoolean(request,"chkCloneCbe");
			
			CoreFacade.getInstance().cloneBpmnProcess(newProDefinition,documents,cloneProDefinition.getMonProForms(),false,userData, cloneCube);
			
			// The new clone becomes the only selected row.
			this.resetSelected();
			this.addSelected(getProcessKey(newProDefinition));						
			xmlOut = this.generateResultGoBack(request);
		} catch (DogmaException e) {
			this.processException(request,e);
			xmlOut = this.generateAdminErrorConfirm(request);
		}
		
		// Messages are appended to the response on both success and error.
		generateXmlMessages(request, xmlOut);
		
		return xmlOut;
	}
	
	/**
	 * Verifica si el cubo está disponible y devuelve su título
	 * 
	 * @param cubeId Integer
	 * @return String
	 */
	public String getCubeTitle(Integer cubeId) {
		String cubeTitle = "";
		try {
			CubeVo cube = CoreFacade.getInstance().getCubeById(cubeId);

			if (cube != null) {			
				cubeTitle = cube.getCubeTitle();
			}
		}
		catch (DogmaException ex) {
			cubeTitle =	LabelManager.getName("msgBIErrEntHasCube");
			addMessage(ex);
		}
		return cubeTitle;
	}

	// Collects the names of the roles defined in the BI schema
	private void loadSchemaRoleNames() {
		roleNames = new ArrayList<String>();
		// A schema without roles leaves roleNames empty rather than null. schemaInfo must already
		// be set when this is called.
		Collection roles = schemaInfo.getRoles();
		if (roles != null) {
			for (RoleInfoVo role : (Collection<RoleInfoVo>) roles) {
				roleNames.add(role.getName());
			}
		}
	}
	
}
