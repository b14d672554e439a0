package biz.lanrevik.apia.web.bean.design;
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
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.http.upload.HttpServletRequestFile;
import biz.lanrevik.sdk.http.upload.HttpServletRequestFileException;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;
import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.business.DocumentValidatorFactory;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DocTypePermittedVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.MonProFormVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProcessDwColumnVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.custom.ProAdmResultVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Design bean for process definitions. It holds the loaded definition and its related collections
 * across requests, and adapts them to the upload, permission, document and document type beans.
 */
public class BPMNProcessBean extends BasicAdminBean<ProcessVo> implements
		IUploadBean, IPermissionBean, IDocumentBean, IDocTypePermittedBean {

	private String selectedProName = null; 
	private ProDefinitionVo proDefinition = null;

	private DocumentBean documentBean;
	private Collection<DocumentVo> documents;
	private Collection<ObjAccessVo> objAccesses;
	private Collection<MonProFormVo> monProForms;
	private boolean firstLoad = true;
	private boolean delegateToDocument = false;
	private ProAdmResultVo adminResult = null;
	private boolean importMode = false;
	private Integer importType = null;
	private Integer proEntOption = null;
	private Integer existingEntityId = null;
	private String newEntityName = null;
	private Integer projectId = null;
	private boolean copyProjectPerms = false;
	private boolean readOnly = false;
	private boolean cubeChecked = false;
	private boolean canCreate = false;
	private Boolean bpmnCache = null;
	private boolean hasCube = false;
	private SchemaInfoVo schemaInfo = null;
	private CubeVo cube = null;
	private SchemaVo schema = null;
	private Collection<ProfileVo> profiles = null;
	private Collection<ProcessDwColumnVo> dwColumns = null;
	private SchBusClaActivityVo activity = null;
	private boolean busClaActivityChanged = false;
	private boolean checkDuplicates = true;
	private Date effectiveDate = null;
	private boolean cubeReusable = true;
	private Boolean bpmnFlag = null;
	private String cubeWarning = null;
	private Collection<DocTypePermittedVo> docTypePermitted;
	/**
	 * Counts status polls that saw listener status 2. Reset to 0 once an upload is handled.
	 */
	int uploadDoneCount = 0;
	
	/**
	 * Saves the process by checking the cube name and the maximum duration before calling
	 * updateProcess. If a DogmaException is thrown, the definition held before the save is put
	 * back. A warning modal returns early and skips generateXmlMessages.
	 */
	private AjaxXml saveProcess(HttpServletRequestResponse req) {
        AjaxXml ajax = new AjaxXml();
        UserData ud = getUserData(req);
        ProDefinitionVo currentProcess = null;
        try {
        	boolean cubeInCube = getParameterAsBoolean(req, "chkCreCube");
			boolean cubeChanged = getParameterAsBoolean(req,
					"cubeChanged");
			String newCubeName = null;
			// The cube name is read only when both flags are set; otherwise it stays null and the
			// existence check is skipped.
			if ( cubeInCube && cubeChanged ) {
				newCubeName = getParameterAsString(req, "cubeName");
			}
			
			if (newCubeName != null && existsCubeName(req, newCubeName)) {
            	String text = LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "msgCubExi");
                AjaxText ajaxText = new AjaxText(text, false);
                ajaxText.setTitle(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "titMsgWarning"));
                ajaxText.setAddClass("modalWarning");
                return new AjaxXml(new AjaxLoad(ajaxText));
            }

			// Reset before every update call.
			this.cubeReusable = true;

			// Keep the definition held before loadBpmnDefinition and fillFromRequest run, so the
			// catch block can restore it if the update fails.
			currentProcess = this.proDefinition;
			loadBpmnDefinition(req);
			fillFromRequest(req, true);
			
			if (!isDurationValid()) {
				String text = LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "msgProMaxDur");
                AjaxText ajaxText = new AjaxText(text, false);
                ajaxText.setTitle(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "titMsgWarning"));
                ajaxText.setAddClass("modalWarning");
                return new AjaxXml(new AjaxLoad(ajaxText));
			}
			
			this.bpmnFlag = Boolean.valueOf(true);
			this.cubeWarning = null;
			boolean cubeAssociationChanged = false;
			// Cube presence is recorded before updateProcess. The view consistency check then runs
			// only when a cube id is set both before and after the update.
			int cubeBefore = proDefinition.getCubeId() != null ? 1 : 0;
			this.adminResult = CoreFacade.getInstance().updateProcess(this.proDefinition, this.documents, this.monProForms, this.objAccesses, this.bpmnFlag, this.schema, this.cube, this.schemaInfo, this.dwColumns, this.profiles, this.activity, this.busClaActivityChanged, cubeAssociationChanged, this.checkDuplicates, this.effectiveDate, this.cubeReusable, ud, this.docTypePermitted);
			resetSelected();
			addSelected(getProcessKey(this.proDefinition));
			// Clear all four warning keys on every save. Otherwise warnings left in ThreadData
			// from an earlier request could be shown with this result.
			ThreadData.set("BIViewMsgWarning", null);
			ThreadData.set("BIViewListMsgWarning", null);
			ThreadData.set("BIWidMsgWarning", null);
			ThreadData.set("BIWidListMsgWarning", null);
			if ((this.proDefinition.getCubeId() != null) && (cubeBefore != 0)) {
				Collection dataList = CoreFacade.getInstance().checkViewsConsistency(this.proDefinition.getCubeId(), this.schemaInfo, ud);
				if ((dataList != null) && (dataList.size() > 0)) {
					Iterator itrDataList = dataList.iterator();
					// The list is read by position. When it is non-empty it must hold at least two
					// strings: the first is the view message and the second is the widget message.
					String msgViewInTabUsed = (String)itrDataList.next();
					String msgWidInTabUsed = (String)itrDataList.next();
					// A null or empty message means no warning is set for that kind.
					if ((msgViewInTabUsed != null) && (!"".equals(msgViewInTabUsed))) {
						ThreadData.set("BIViewMsgWarning", "msgIncCbeVwDeleted");
						ThreadData.set("BIViewListMsgWarning", msgViewInTabUsed);
					}
					if ((msgWidInTabUsed != null) && (!"".equals(msgWidInTabUsed))) {
						ThreadData.set("BIWidMsgWarning", "msgWidInconsistent");
						ThreadData.set("BIWidListMsgWarning", msgWidInTabUsed);
					}
				}
			}
			ajax = generateResultGoBack(req);
		} catch (DogmaException e) {
			processException(req, e);
			if (currentProcess != null)
				this.proDefinition = currentProcess;
		}
		generateXmlMessages(req, ajax);
		return ajax;
	}
	
	/**
	 * Loads a BPMN process from the "id" parameter, which splitKey breaks into id and version.
	 * Returns false when the process does not exist or a DogmaException is handled.
	 */
	private boolean loadBpmnProcess(HttpServletRequestResponse req) {
		bpmnCache = null;
		firstLoad = false;
		UserData userData = getUserData(req);
		readOnly = getParameterAsBoolean(req, "readOnly");
		cubeChecked = getParameterAsBoolean(req, "disabled");
		canCreate = getParameterAsBoolean(req, "debug");
		try {
			String idProcess = getParameterAsString(req, "id");
			String[] idVersion = splitKey(idProcess);					
			Integer id = Integer.valueOf(idVersion[0]);
			Integer version = Integer.valueOf(idVersion[1]);						
			// The selection is reset to the requested key before the fetch, so it holds that key
			// even when the process is not found.
			clearCubeData();
			resetSelected();
			addSelected(idProcess);		
			proDefinition = CoreFacade.getInstance().getBpmnProcessDefinition(
					userData.getEnvironmentId(), id, version,
					userData.getLabelSetId(), userData.getLangId());
			if (proDefinition == null) {
				addMessage("msgRegNoExiNoPar");
				return false;
			}
			
			documents = DocumentService.getInstance().getProcessDocuments(proDefinition.getEnvId(),
					proDefinition, getUserData(req));

			monProForms = proDefinition.getMonProForms();
			Collection dataList = CoreFacade.getInstance().getScenariosProcess(proDefinition.getEnvId(), proDefinition.getProId());

			// Scenario use is false both when the list is null and when it is empty.
			if(dataList != null && dataList.size()>0) {
				proDefinition.setUsedInScenario(true);
				proDefinition.setScenarios(dataList);
			}else {
				proDefinition.setUsedInScenario(false);
			}
			PermissionBean.getInstance().canUpdate(req, this, resolveFlag(true));
			new DocTypePermittedBean().canUpdate(req, this);
			
			// An empty image path falls back to the default icon.
			if( StringUtil.isEmpty(proDefinition.getImgPath()) )
	        	proDefinition.setImgPath("procicon.png");
			
			setDocumentBean(new DocumentBean(this));
			
			// archivo XML BPMN
			ArrayList lstL = CoreFacade.getInstance().getBpmnXML(proDefinition);			
			CoreFacade.getInstance().reloadBPMNProcessMap(userData, (String) lstL.get(0), proDefinition);			
		    lstL = CoreFacade.getInstance().getBpmnXML(proDefinition);
			proDefinition.setProDefinitionXml((String) lstL.get(0));
			proDefinition.setProDefinitionXmlFull((String) lstL.get(1));
			
			// The session holds a single flashBean. Any previous one is removed and replaced with
			// this bean.
			if ((BasicAdminBean<?>)req.getRequest().getSession().getAttribute("flashBean") != null) {
				req.getRequest().getSession().removeAttribute("flashBean");
			}
			req.getRequest().getSession().setAttribute("flashBean", this);
			loadCubeData(req);
			this.hasCube = (proDefinition.getCubeId() != null);
		} catch (DogmaException e) {
			processException(req, e);
			return false;
		}
		return true;
	}
	
	/**
	 * Non-BPMN counterpart of loadBpmnProcess. Documents come from CoreFacade and the XML is
	 * generated by the definition itself. Exceptions become messages instead of going through
	 * processException.
	 */
	private boolean loadProcess(HttpServletRequestResponse req) {
		bpmnCache = null;
		firstLoad = false;
		UserData userData = getUserData(req);
		readOnly = getParameterAsBoolean(req, "readOnly");
		cubeChecked = getParameterAsBoolean(req, "disabled");
		canCreate = getParameterAsBoolean(req, "debug");
		try {
			String idProcess = getParameterAsString(req, "id");
			String[] idVersion = splitKey(idProcess);					
			Integer id = Integer.valueOf(idVersion[0]);
			Integer version = Integer.valueOf(idVersion[1]);						
			clearCubeData();
			resetSelected();
			addSelected(idProcess);		
			proDefinition = CoreFacade.getInstance()
					.getProcessDefinition(userData.getEnvironmentId(),
											id, version,								
										userData.getLabelSetId(),
										userData.getLangId(),
										true);

			if (proDefinition == null) {
				addMessage("msgRegNoExiNoPar");
				return false;
			}
			documents = CoreFacade.getInstance().getProcessDocs(proDefinition);

			monProForms = proDefinition.getMonProForms();
			Collection dataList = CoreFacade.getInstance().getScenariosProcess(proDefinition.getEnvId(), proDefinition.getProId());

			if(dataList != null && dataList.size()>0) {
				proDefinition.setUsedInScenario(true);
				proDefinition.setScenarios(dataList);
			}else {
				proDefinition.setUsedInScenario(false);
			}
			PermissionBean.getInstance().canUpdate(req, this, resolveFlag(false));
			new DocTypePermittedBean().canUpdate(req, this);
			
			if( StringUtil.isEmpty(proDefinition.getImgPath()) )
	        	proDefinition.setImgPath("procicon.png");
			
			setDocumentBean(new DocumentBean(this));
			
			// archivo XML BPMN
			proDefinition.generateProDefinitionXml();
			
			loadCubeData(req);
			this.hasCube = (proDefinition.getCubeId() != null);
			return true;
		} catch (DogmaException e) {
			addMessage(e);
			return false;
		}	
	}
	
	/**
	 * Both load paths get the same permission flag, 10.
	 */
	private int  resolveFlag(boolean isBpmnProcess) {		
		int val = 10;
		return val;
	}
	
	/**
	 * A non-empty pix replaces the "id" parameter. A process that is missing is reported through
	 * processException and yields false, the same result as a non-BPMN process. Only isBpmn equal
	 * to 1 counts as BPMN, so null yields false.
	 */
	private boolean isBpmnProcess(final HttpServletRequestResponse req, final String pix) {
		String idProcess = (StringUtil.isEmpty(pix)?getParameterAsString(req, "id"):pix);
        Integer id = null;
        Integer ver = null;
        
        try {
            String[] idVersion = splitKey(idProcess);
            id = Integer.valueOf(idVersion[0]);
            ver = Integer.valueOf(idVersion[1]);
            
            UserData ud = getUserData(req);
            //si no se encuentra un proceso con esos parametros.
            ProcessVo vo =  CoreFacade.getInstance().getProcess(ud.getEnvironmentId(), id, ver);            
            if (vo == null) {
                throw new DogmaException("msgRegNoExiNoPar");
            } 
            return Integer.valueOf(1).equals(vo.getIsBpmn());
        } catch (DogmaException ex) {
            processException(req, ex);
            return false;
        }					
	}
	
	//ADAPTER feature PermissionBean
    @Override
    public void setPermissions(Collection<ObjAccessVo> perms) {
        objAccesses = perms;
    }
    
    //ADAPTER feature PermissionBean
    @Override
    public Integer getObjectId() {
        // Needs a loaded definition.
        return proDefinition.getProId();
    }

    //ADAPTER feature PermissionBean
    @Override
    public int getObjectFlag() {
        return resolveFlag(true);
    }

    //ADAPTER feature PermissionBean
    @Override
    public Collection<ObjAccessVo> getPermissions() {
        return objAccesses;
    }
    
    
    //ADAPTER feature DocTypePermittedBean 
    @Override
    public void setDocTypePermitted(Collection<DocTypePermittedVo> permits) {
        this.docTypePermitted = permits;
    }
    
    //ADAPTER feature DocTypePermittedBean
    @Override
    public String getObjectType() {
        return "P";
    }

    //ADAPTER feature DocTypePermittedBean
    @Override
    public Collection<DocTypePermittedVo> getDocTypePermited() {
        return docTypePermitted;
    }
    
    //ADAPTER feature UploadBean
    @Override
    public AjaxXml uploadStart(HttpServletRequestResponse req) {
        AjaxElement elemImportType;
        AjaxElement proEnt;
        AjaxElement entName1;
        AjaxElement entName2;
        AjaxElement project;
        AjaxElement permsProject;
        
        Collection<AjaxElement> fields = new ArrayList<AjaxElement>();
        String jsFuncOnLoad = null;
        if (delegateToDocument)
            return (AjaxXml)documentBean.uploadStart(req);
        if (importMode) {
            UserData ud = getUserData(req);

            // importType
            Collection<AjaxOption> importTypeOpts = new ArrayList<AjaxOption>(3);
            // Only import type "1" is offered.
            importTypeOpts.add(new AjaxOption("1", LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblXpdlFacilis")));
            elemImportType = AjaxElementFactory.select("importType", LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblTipImp"), "1", importTypeOpts);
            elemImportType.addProperty("mandatory", "true");
            elemImportType.addProperty("class", "selectMidle validate['required']");
            fields.add(elemImportType);
            
            // proEnt: Tipo entidad
            Collection<AjaxOption> optEntidades = new ArrayList<AjaxOption>(3);
            // The values 1 (new entity), 2 (existing entity) and 3 (no entity) must match the
            // numbers uploadFiles and uploadStatus test.
            optEntidades.add(new AjaxOption("1", LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblProNewEnt")));
            optEntidades.add(new AjaxOption("2", LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblProExiEnt")));
            optEntidades.add(new AjaxOption("3", LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblProNoEnt")));
            proEnt = AjaxElementFactory.select("proEnt", LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblProEntRel"),
                    "1", optEntidades);
            proEnt.setOnChange("changeCmbImportXPDL(this)");
            proEnt.addProperty("mandatory", "true");
            proEnt.addProperty("class", "selectMidle validate['required']");
            fields.add(proEnt);
            
            // entName1: Definir nombre de la nueva Entidad
            entName1 = AjaxElementFactory.text("entName1", LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblProEnt"), "");
            entName1.addProperty("mandatory", "true");
            entName1.addProperty("class", "inputMidle validate['required']");
            fields.add(entName1);
            
            // entName2: Definir entidad existente
            Collection<BusEntityVo> entidades = null;
            // A failure here is reported, but the form is still built with an empty select.
            try {
                entidades = (Collection<BusEntityVo>)CoreFacade.getInstance().getBusEntityForProcess(ud.getEnvironmentId());
            } catch (DogmaException ex) {
                processException(req, ex);
            }
            Collection<AjaxOption> buss = new ArrayList<AjaxOption>();
            String selected = null;
            if (CollectionUtil.notEmpty(entidades)) {
                // The first entity is preselected. The selection stays null when there are none.
                selected = entidades.iterator().next().getBusEntId().toString();
                for (BusEntityVo ent : entidades) {
                    buss.add(new AjaxOption(ent.getBusEntId().toString(), ent.getBusEntName()));
                }
            }
            entName2 = AjaxElementFactory.select("entName2", LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblProEnt"), selected, buss);
            entName2.addProperty("mandatory", "true");
            entName2.addProperty("class", "selectMidle validate['~requiredEnt']");
            fields.add(entName2);
            
            // project: Proyecto
            Collection<ProjectVo> projects = null;
            try {
                projects = (Collection<ProjectVo>)CoreFacade.getInstance().getAllProjects(ud.getEnvironmentId());
            } catch (DogmaException ex) {
                processException(req, ex);
            }
            Collection<AjaxOption> projectsAjax = new ArrayList<AjaxOption>();
            // The blank first option lets the project stay unset.
            projectsAjax.add(new AjaxOption("", ""));
            if (CollectionUtil.notEmpty(projects)) {
                for (ProjectVo prj : projects) {
                    projectsAjax.add(new AjaxOption(prj.getPrjId().toString(), prj.getPrjName()));
                }
            }
            project = AjaxElementFactory.select("project", LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "titPrj"), "", projectsAjax);
            project.addProperty("class", "selectMidle");
            project.setOnChange("cmbProjectOnChange(this)");
            fields.add(project);
            
            // permsProject: Heredar permisos de proyecto
            permsProject = AjaxElementFactory.checkbox("permsProject", "permsProject", LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblUsePrjPerm"), "", false);
            fields.add(permsProject);
            
            jsFuncOnLoad = "onLoadImportXPDL";
        }
        return BasicUploadBean.prepareModalForUpload(req, "/apia.design.BPMNProcessAction.run", "file", fields, jsFuncOnLoad);
    }
    
    //ADAPTER feature UploadBean
    @Override
    public void uploadFiles(HttpServletRequestResponse req) {
        HttpServletRequestFile uploader = null;
        try {
        	if (this.delegateToDocument) {
        		this.documentBean.uploadFiles(req);
        	} else {
        		// The request is swapped for the upload wrapper before any parameter is read, so
        		// the parameters below come through the wrapper.
        		uploader = new HttpServletRequestFile(req.getRequest(), Configuration.TMP_FILE_STORAGE, "sysListener");
                req.setRequest(uploader);
                // The size limit from DocumentService is narrowed to int.
                uploader.setMaxSizeSupported(DocumentService.getInstance().getMaxUploadSize().intValue());
                uploader.setValidation(new DocumentValidatorFactory().getDocumentValidatorInstance());
                uploader.startUploadOfFiles();
                this.selectedProName = getParameterAsString(req, "file");
                if (this.importMode) {
                    this.importType = getParameterAsInteger(req, "importType");
                    this.proEntOption = getParameterAsInteger(req, "proEnt");
                    // proEnt must be present in import mode. Option 1 keeps only the new name,
                    // option 2 only the existing id, and any other value clears both.
                    if (this.proEntOption.intValue() == 1) {
                        this.newEntityName = getParameterAsString(req, "entName1");
                        this.existingEntityId = null;
                    } else {
                        if (this.proEntOption.intValue() == 2) {
                            this.existingEntityId = getParameterAsInteger(req, "entName2");
                            this.newEntityName = null;
                        } else {
                            this.existingEntityId = null;
                            this.newEntityName = null;
                        }
                    }
                    this.projectId = getParameterAsInteger(req, "project");
                    // Project permissions are copied only when a project was chosen.
                    this.copyProjectPerms = (this.projectId != null) && (getParameterAsBoolean(req, "permsProject"));
                }
                BasicUploadBean.fileUploadEnded(req);
                }
        } catch (HttpServletRequestFileException ex) {
        	if (BasicUploadBean.processFileException(req, ex))
                    processException(req, ex);
        }
    }

    //ADAPTER feature UploadBean
    @Override
    public AjaxXml uploadStatus(HttpServletRequestResponse req) {
    	if (this.delegateToDocument) {
            return (AjaxXml)this.documentBean.uploadStatus(req);
        }
        AjaxXml ajax;
        if (this.importMode) {
            ajax = BasicUploadBean.fileUploadStatus(req);
            // The import runs only on a poll that sees listener status 2 after an earlier poll
            // already saw it. The 200 ms sleep comes before the uploaded file is handled.
            if ((BasicUploadBean.retrieveListenerStatus(req) == 2) && (this.uploadDoneCount > 0)) {
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {}
                UserData ud = getUserData(req);

                // Only names ending in ".xpdl", in any letter case, are imported. Any other name
                // re-opens the form with the extension message.
                if ((StringUtil.isEmpty(this.selectedProName) == false) && (this.selectedProName.toLowerCase().endsWith(".xpdl"))) {
                    try {
                        // importType 3 marks a technical process and importType 1 a new entity.
                        // Any proEnt value other than 3 connects the process to an entity.
                        boolean techProcess = this.importType == 3;
                        boolean newEntity = this.importType == 1;
                        boolean connect = this.proEntOption != 3;
                        clearProcessVo(req);
                        this.proDefinition.setIsBpmn(1);
                        this.proDefinition.setImgPath("procicon.png"); //Imagen por default al importar procesos
                        this.proDefinition.setEnvId(ud.getEnvironmentId());
                        this.proDefinition.setPrjId(this.projectId);
                        // An empty list is stored under "permsProjVo" before the import runs.
                        ThreadData.set("permsProjVo", new ArrayList<Object>());
                        String importWarnings = CoreFacade.getInstance().importBpmnXPDLProcess(ud, this.selectedProName, null, techProcess, newEntity, connect, 
                                this.existingEntityId, this.newEntityName, this.proDefinition, this.copyProjectPerms);
                        // Replace null warnings with an empty string so the success text never
                        // ends in "null".
                        if (importWarnings == null)
                        	importWarnings = "";
                        String msg = LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "msgProImpOk");
                        ajax = generateResultGoBack(req, msg + " " + importWarnings, true, false);
                    } catch (DogmaException ex) {
                        processException(req, ex);
                    }
                    // The counter is reset and the listener removed even when the import throws.
                    // The next upload then starts from zero.
                    this.uploadDoneCount = 0;
                    BasicUploadBean.removeListener(req);
                } else {
                    // Depends on uploadStart returning a single AjaxLoad with a form as the first
                    // child of the null key. The extension message is appended to that form.
                    ajax = uploadStart(req);
                    ((AjaxLoad) ((Collection) ajax.getChilds().get(null)).iterator().next()).getForm().addElement(AjaxElementFactory.columnText(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "msgExtXPDL")));
                    this.uploadDoneCount = 0;
                }
            }
            // Counted after the check above. The first poll with status 2 only increments, and the
            // import waits for the next poll.
            if (BasicUploadBean.retrieveListenerStatus(req) == 2) {
                this.uploadDoneCount += 1;
            }
            generateXmlMessages(req, ajax);
            return ajax;
        }
        // Without import mode or delegation, no status is returned.
        return null;
    }
  
	
	//ADAPTER feature DocumentBean
    @Override
    public boolean isForInformation() {
        return false;
    }

    //ADAPTER feature DocumentBean
    @Override
    public BaseXml removeDocument(HttpServletRequestResponse req) {
        DocumentVo urlRemove = null;
        AjaxFunction ajaxFunction = new AjaxFunction("fncDocumentRemove");
        Xml general = new Xml("general");
        try {
            Integer docId = getParameterAsInteger(req, "docId");
            Collection<DocumentVo> data = getDocuments(req);
            // Removes the first document with a matching id from the collection returned by
            // getDocuments. The break is required, because removing inside a for-each and then
            // continuing would throw ConcurrentModificationException.
            if (CollectionUtil.notEmpty(data)) {
                for (DocumentVo item : data) {
                    if (item.getDocId().equals(docId)) {
                        urlRemove = item;
                        data.remove(urlRemove);
                        break;
                    }
                }
            }
            // Only positive ids are deleted through DocumentService, and only when a matching
            // document was found that is not reused. Other ids are only dropped from the list.
            if (docId.intValue() > 0) {
                if (urlRemove != null) {
                    if (!urlRemove.isReusingDocument()) {
                        DocumentService.getInstance().deleteProcessDocument(this.proDefinition.getEnvId(), docId, this.proDefinition, getUserData(req));
                   }
                }
            }
            // The id is sent back to fncDocumentRemove even when no document matched.
            general.addProperty("docId", docId);
            ajaxFunction.addChild(null, general);
        } catch (DogmaException ex) {
            this.documentBean.processException(req, ex);
        }
        AjaxXml ajax = new AjaxXml(new AjaxLoad(ajaxFunction));
        this.documentBean.generateXmlMessages(req, ajax);
        return ajax;
    }

    //ADAPTER feature DocumentBean
    @Override
    public ProcessVo getEditionObject() {
        return this.proDefinition;
    }
}
