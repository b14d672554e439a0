package biz.lanrevik.apia.web.bean.design;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.web.bean.generic.IDocTypePermittedBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.bi.parser.SchemaParser;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.ExternalGenerator;
import com.talvalor.bi.BIEngine;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DocTypePermittedVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.MonProFormVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProEleFormVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProcessDwColumnVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.custom.BusEntAttsInfoVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Admin bean behind the BPMN process designer. It holds the definition being edited, its cube and
 * warehouse data, and the lock, start and rebuild actions over a ";" separated selection of
 * process keys.
 */
public class BPMNProcessBean extends BasicAdminBean<ProcessVo> implements IUploadBean, IPermissionBean, IDocumentBean,IDocTypePermittedBean {

	private ProDefinitionVo proDefinition = null;
	private Collection<DocumentVo> documents;
	private Collection<ObjAccessVo> objAccesses;
	private Collection<MonProFormVo> monProForms;

	// cube support
	private boolean hasCube = false;
	private SchemaInfoVo schemaInfo = null;
	private CubeVo cube = null;
	private SchemaVo schema = null;
	private Collection<ProfileVo> profiles = null;
	private Collection<String> cubeNames = null;
	private Collection<ProcessDwColumnVo> dwColumns = null;

	// Entities data
	private SchBusClaActivityVo activity = null;
	private HashMap<Integer, BusEntityVo> busEntities = new HashMap<Integer, BusEntityVo>();
	private HashMap<Integer, AttributeVo> attributesById = new HashMap<Integer, AttributeVo>();
	private HashMap<Integer, Collection<ProElementVo>> proElementsByEntity = null;
	private HashMap<Integer, Collection<ProcessVo>> processesByEntity = null;
	private HashMap<Integer, Collection<BusEntAttsInfoVo>> attsInfoByFormId = null;
	private HashMap<Integer, BusEntAttsInfoVo> attsInfoById = null;
	private Collection<AttributeVo> attributes = null;
	private Collection<ProEleBusEntFormVo> entityForms = null;
	private Collection<ProEleFormVo> proEleForms = null;
	private String generatedProcessUrl = "";

	private Collection<DocTypePermittedVo> docTypePermitted;

	public void loadCubeData(HttpServletRequestResponse response) throws DogmaException {
		try {
			// Needs proDefinition already loaded. With no cube id, nothing is loaded and no
			// message is added.
			if (proDefinition.getCubeId() != null) {
				if (Parameters.BI_INSTALLED) {
					if (BIEngine.biCorrectlyInstalled()) {
						schema = CoreFacade.getInstance().getSchemaByCubeId(proDefinition.getCubeId());
						cube = CoreFacade.getInstance().getCubeById(proDefinition.getCubeId());
						if (cube != null) {
							loadDwColumns();
							profiles = CoreFacade.getInstance().getCubeNavigatorAllProfiles(proDefinition.getCubeId());
							// The schema layout must be parsed before the loop, because each
							// column reads its all-member name from it.
							schemaInfo = new SchemaParser().parseSchemaLayout(CoreFacade.getInstance().getSchemaXmlDef(schema.getSchemaId()));
							// Relies on loadDwColumns having filled dwColumns for this cube.
							for (ProcessDwColumnVo dwc : dwColumns) {
								if (dwc.getEntMapId() != null) {
									BusEntityVo be = CoreFacade.getInstance().getBusEntity(proDefinition.getEnvId(), dwc.getEntMapId());
									if (be != null) {
										busEntities.put(be.getBusEntId(), be);
									}
								}
								// Ids above 1000 are looked up as real attributes. Every other id,
								// including 0 and 1 to 1000, goes to the built-in switch below,
								// and only the listed negatives produce an entry there.
								if (dwc.getAttId() != null && dwc.getAttId() > 1000) {
									AttributeVo a = CoreFacade.getInstance().getAttributeByIdForBI(proDefinition.getEnvId(), dwc.getAttId());
									if (a != null) {
										attributesById.put(a.getAttId(), a);
									}
								} else if (dwc.getAttId() != null) {
									// non-positive ids stand for the built-in process and entity columns
									AttributeVo a = null;
									switch (dwc.getAttId()) {
									case -1:
										a = new AttributeVo();
										a.setAttId(-1);
										a.setAttName("PRO_IDENT");
										break;
									case -2:
										a = new AttributeVo();
										a.setAttId(-2);
										a.setAttName("PRO_STATUS");
										break;
									case -3:
										a = new AttributeVo();
										a.setAttId(-3);
										a.setAttName("PRO_CREATE_USER");
										break;
									case -4:
										a = new AttributeVo();
										a.setAttId(-4);
										a.setAttName("PRO_CREATE_DATE");
										break;
									case -5:
										a = new AttributeVo();
										a.setAttId(-5);
										a.setAttName("PRO_TYPE_ID");
										break;
									case -6:
										a = new AttributeVo();
										a.setAttId(-6);
										a.setAttName("PRO_PRIORITY");
										break;
									case -7:
										a = new AttributeVo();
										a.setAttId(-7);
										a.setAttName("PRO_END_DATE");
										break;
									case -11:
										a = new AttributeVo();
										a.setAttId(-11);
										a.setAttName("BUS_ENT_IDENT");
										break;
									case -12:
										a = new AttributeVo();
										a.setAttId(-12);
										a.setAttName("BUS_ENT_STATUS");
										break;
									case -13:
										a = new AttributeVo();
										a.setAttId(-13);
										a.setAttName("BUS_ENT_CREATE_USER");
										break;
									case -14:
										a = new AttributeVo();
										a.setAttId(-14);
										a.setAttName("BUS_ENT_CREATE_DATE");
										break;
									}
									// Ids that match no case leave a null here, so the column gets
									// no entry in attributesById.
									if (a != null) {
										attributesById.put(a.getAttId(), a);
									}
								}
								// Looked up by the column's DW name in the parsed layout of this
								// schema.
								dwc.setAllMemberName(schemaInfo.getAllMembersName(dwc.getDwName()));
							}
							// Set only after every column has been resolved against the layout.
							schemaInfo.setActualCube(cube.getCubeName());
							loadRoleNames();
							checkViewErrors(response);
						} else {
							// The three messages tell apart a missing cube, a BI setup that fails
							// its check, and BI not being installed.
							addMessage("msgProCbeNotFound");
						}
					} else {
						addMessage("msgProCbeConfWrong");
					}
				} else {
					addMessage("msgProCbeNotInstalled");
				}
			}
		} catch (DogmaException ex) {
			// Facade failures become user messages here instead of reaching the caller.
			addMessage(ex);
		}
	}

	/**
	 * The id parameter is a key whose first part is the process id and second the version. It
	 * writes an "infoUpdate" document with mode 0 (not locked), 1 (locked by another user) or 2
	 * (locked by this user), plus a message and the process name.
	 */
	public void checkLockProcess(HttpServletRequestResponse response) {
		// Check the process and if is locked and by who
		UserData userData = getUserData(response);
		String arrayId = getParameterAsString(response, "id");
		String[] ids = splitKey(arrayId);
		Integer fId = Integer.valueOf(ids[0]);
		Integer fVersion = Integer.valueOf(ids[1]);
		Xml xmlElement = new Xml("infoUpdate");
		xmlElement.setMainTag(true);
		try {
			proDefinition = CoreFacade.getInstance().getBpmnProcessDefinition(userData.getEnvironmentId(), fId, fVersion, userData.getLabelSetId(), userData.getLangId());
			int mode;
			String userId = userData.getUserId();
			String message = "";
			// A process counts as locked only when both the lock date and the lock user are set.
			if (proDefinition.getProLockDate() != null && proDefinition.getProLockUser() != null) {
				if (!proDefinition.getProLockUser().equals(userId)) {
					mode = 1;
					message = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "msgProLockedCont");
				} else {
					mode = 2;
				}
			} else {
				mode = 0;
				message = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "msgMustLockProcess");
			}
			Xml xmlResult = new Xml("result");
			xmlElement.addChild(xmlResult);
			xmlResult.addProperty("mode", Integer.valueOf(mode));
			xmlResult.addProperty("message", (Object) message);
			xmlResult.addProperty("name", (Object) proDefinition.getProName());

		} catch (DogmaException ex) {
			processException(response, ex);
		}
		// Written even after an exception, in which case the document has no result child.
		response.getRequest().setAttribute("ajaxXml", xmlElement.generate());
	}

	/**
	 * Starts every selected process that is not locked by someone else. It reports the started
	 * names and the skipped names as two sections of one form.
	 */
	public AjaxXml initProcess(HttpServletRequestResponse response) {
		AjaxXml xml = new AjaxXml();
		try {
			UserData userData = getUserData(response);
			AjaxForm form = null;

			// Several keys arrive separated by ";", and only the first part of each key is used as
			// the process id.
			String[] ids = biz.lanrevik.sdk.util.StringUtil.split(getParameterAsString(response, "id"), ";");

			ProcessVo s;
			Collection<ProcessVo> processes = new ArrayList<ProcessVo>();
			Collection<String> processesInit = new ArrayList<String>();
			Collection<String> processesLock = new ArrayList<String>();
			String procLockedUsername = null;

			resetSelected();
			for (String id : ids) {
				Integer fId = Integer.valueOf(splitKey(id)[0]);
				addSelected(id);
				// Also marks version 1 of the same process as selected.
				addSelected(formatProcessKey(fId, 1));
				s = findProcessById(fId);
				procLockedUsername = CoreFacade.getInstance().getBpmnProLockUser(userData.getEnvironmentId(), fId);
				// The user id "admin" ignores another user's lock. Processes locked by others are
				// only listed, never started.
				if (!StringUtil.isEmpty(procLockedUsername) && !(userData.getUserId().equals(procLockedUsername)) && !(userData.getUserId().equals("admin"))) {
					processesLock.add(s.getProName());
				} else {
					processes.add(s);
					processesInit.add(s.getProName());
				}
			}

			// Set once a section is written, so the next section gets a blank separator and the
			// first one never does.
			boolean firstSection = false;
			form = new AjaxForm(LabelManager.getName(userData.getLabelSetId(),userData.getLangId(), "btnIni"));
			if (CollectionUtil.notEmpty(processes)) {
				Boolean optional = getParameterAsBoolean(response, "optional");
				CoreFacade.getInstance().initProcess(processes, userData, optional);
				StringBuffer nameBuffer = new StringBuffer();
				for (String r : processesInit) {
					if (nameBuffer.length() > 0) {
						nameBuffer.append(", ");
					}
					nameBuffer.append(r);
				}
				if (firstSection) {
					form.addElement(AjaxElementFactory.empty());
				}
				firstSection = true;
				form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData.getLabelSetId(),
						userData.getLangId(), "lblInitPro") + ": " + nameBuffer.toString()));
			}

			if (CollectionUtil.notEmpty(processesLock)) {
				StringBuffer nameBuffer = new StringBuffer();
				for (String excl : processesLock) {
					if (nameBuffer.length() > 0) {
						nameBuffer.append(", ");
					}
					nameBuffer.append(excl);
				}
				if (firstSection) {
					form.addElement(AjaxElementFactory.empty());
				}
				firstSection = true;
				form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData.getLabelSetId(),
						userData.getLangId(), "lblLockOtherUsr") + ": " + nameBuffer.toString()));
			}

			// Replaces the empty result only if no exception came earlier.
			xml = new AjaxXml(new AjaxLoad(form, true));

			if (CollectionUtil.notEmpty(processes)) {
				// Refreshes the list after 1000 ms, but only when at least one process was
				// started.
				AjaxAction action = new AjaxAction("functionTimedCall");
				action.addParam(new AjaxParam("1000"));
				action.addParam(new AjaxParam("callNavigateRefresh"));
				xml.addAction(action);
			}

		} catch (DogmaException ex) {
			processException(response, ex);
		}
		generateXmlMessages(response, xml);
		return xml;
	}

	public AjaxXml regenCond(HttpServletRequestResponse response) {
		AjaxXml xml = new AjaxXml();
		try {
			String[] ids = biz.lanrevik.sdk.util.StringUtil.split(getParameterAsString(response, "id"), ";");

			ProcessVo v;
			Collection<ProcessVo> vos = new ArrayList<ProcessVo>();
			resetSelected();
			for (String id : ids) {
				Integer fId = Integer.valueOf(splitKey(id)[0]);
				addSelected(id);
				v = findProcessById(fId);
				vos.add(v);
			}

			CoreFacade.getInstance().regenerateConditionProcess(vos, getUserData(response));
			xml = generateResultGoBack(response);

		} catch (DogmaException ex) {
			processException(response, ex);
		}
		generateXmlMessages(response, xml);
		return xml;
	}

	public AjaxXml rebuildCubeTables(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		AjaxXml xml = new AjaxXml();
		try {
			String[] ids = biz.lanrevik.sdk.util.StringUtil.split(getParameterAsString(response, "id"), ";");

			ProcessVo v;
			Collection<ProcessVo> vos = new ArrayList<ProcessVo>();
			resetSelected();
			for (String id : ids) {
				Integer fId = Integer.valueOf(splitKey(id)[0]);
				addSelected(id);
				v = findProcessById(fId);
				vos.add(v);
			}
			// The map is keyed 0 to 5, and each value holds process names. The keys are ok, no
			// cube, error, no rebuild needed, data not found and a second error kind, each with
			// its own message. A non-empty map is expected to hold all six keys.
			HashMap ok = CoreFacade.getInstance().processCubeRebuild(vos, userData.getEnvironmentId(), userData);
			if (ok != null && ok.size() > 0) {
				Collection okVec = (Collection) ok.get(0);
				if (okVec.size() > 0) {
					String names = "";
					// Joins the names with ", ", so ["A", "B"] becomes "A, B".
					for (Object object : okVec) {
						if ("".equals(names)) {
							names = (String) object;
						} else {
							names += ", " + (String) object;
						}
					}
					Collection aux = new ArrayList();
					aux.add(names);
					addMessage(new DogmaException("msgEntNegCbeRegOk", aux));
				}

				okVec = (Collection) ok.get(1);
				if (okVec.size() > 0) {
					String names = "";
					for (Object object : okVec) {
						if ("".equals(names)) {
							names = (String) object;
						} else {
							names += ", " + (String) object;
						}
					}
					Collection aux = new ArrayList();
					aux.add(names);
					addMessage(new DogmaException("msgEntNegCbeRegNoCbe", aux));
				}

				okVec = (Collection) ok.get(2);
				if (okVec.size() > 0) {
					String names = "";
					for (Object object : okVec) {
						if ("".equals(names)) {
							names = (String) object;
						} else {
							names += ", " + (String) object;
						}
					}
					Collection aux = new ArrayList();
					aux.add(names);
					addMessage(new DogmaException("msgEntNegCbeRegErr", aux));
				}

				okVec = (Collection) ok.get(3);
				if (okVec.size() > 0) {
					String names = "";
					for (Object object : okVec) {
						if ("".equals(names)) {
							names = (String) object;
						} else {
							names += ", " + (String) object;
						}
					}
					Collection aux = new ArrayList();
					aux.add(names);
					addMessage(new DogmaException("msgEntNegCbeRegNoNeed", aux));
				}

				okVec = (Collection) ok.get(4);
				if (okVec.size() > 0) {
					String names = "";
					for (Object object : okVec) {
						if ("".equals(names)) {
							names = (String) object;
						} else {
							names += ", " + (String) object;
						}
					}
					Collection aux = new ArrayList();
					aux.add(names);
					addMessage(new DogmaException("msgEntNegCbeRegDatNoFound", aux));
				}

				okVec = (Collection) ok.get(5);
				if (okVec.size() > 0) {
					String names = "";
					for (Object object : okVec) {
						if ("".equals(names)) {
							names = (String) object;
						} else {
							names += ", " + (String) object;
						}
					}
					Collection aux = new ArrayList();
					aux.add(names);
					addMessage(new DogmaException("msgEntNegCbeRegErr2", aux));
				}
			} else {
				xml = generateResultGoBack(response);
			}

		} catch (DogmaException ex) {
			processException(response, ex);
		}
		generateXmlMessages(response, xml);
		return xml;
	}

	/**
	 * Toggles the lock of each selected process. An unlocked process is locked. A process locked
	 * by this user or by "admin" is unlocked. One locked by anyone else is listed unchanged.
	 */
	public AjaxXml lockUnlockProc(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		AjaxXml xml = new AjaxXml();

		Collection<String> lockPro = new ArrayList<String>();
		Collection<String> unLockPro = new ArrayList<String>();
		Collection<String> unLockProUser = new ArrayList<String>();
		String procLockedUsername;

		String[] ids = biz.lanrevik.sdk.util.StringUtil.split(getParameterAsString(response, "id"), ";");
		
		resetSelected();
		ProcessVo s = null;
		for (String id : ids) {
			// Each id has its own try, so one failure does not stop the rest of the selection.
			try {
				Integer idObjeto = Integer.valueOf(splitKey(id)[0]);
				addSelected(id);
				s = findProcessById(idObjeto);

				if (CoreFacade.getInstance().checkProcessUsrCanWriteProcess(userData.getEnvironmentId(), idObjeto, userData.getUserId())) {
					// BPMN processes keep their lock apart from classic processes, so each kind is
					// read and changed through its own facade calls.
					if(isBpmnProcess(response, id)){
						procLockedUsername = CoreFacade.getInstance().getBpmnProLockUser(userData.getEnvironmentId(), idObjeto);
						if (StringUtil.isEmpty(procLockedUsername)) {
							CoreFacade.getInstance().lockBpmnUnlockProcess(userData.getEnvironmentId(), idObjeto, userData, true);
							lockPro.add(s.getProName());

						} else if (userData.getUserId().equals(procLockedUsername) || userData.getUserId().equals("admin")) {
							CoreFacade.getInstance().lockBpmnUnlockProcess(userData.getEnvironmentId(), idObjeto, userData, false);
							unLockPro.add(s.getProName());
							
						} else {
							unLockProUser.add(s.getProName());
						}
					}else{
						procLockedUsername = CoreFacade.getInstance().getProcessLockUser(userData.getEnvironmentId(), idObjeto);
						if (StringUtil.isEmpty(procLockedUsername)) {
							CoreFacade.getInstance().lockUnlockProcess(userData.getEnvironmentId(), idObjeto, userData, true);
							lockPro.add(s.getProName());
	
						} else if (userData.getUserId().equals(procLockedUsername) || userData.getUserId().equals("admin")) {
							CoreFacade.getInstance().lockUnlockProcess(userData.getEnvironmentId(), idObjeto, userData, false);
							unLockPro.add(s.getProName());
	
						} else {
							unLockProUser.add(s.getProName());
						}
					}
				} else {
					// Caught just below. The process name then also lands in the list shown as
					// locked by another user.
					throw new DogmaException("lblAccessDenied");
				}
			} catch (DogmaException ex) {
				processException(response, ex);
				unLockProUser.add(s.getProName());
			}
		}

		boolean firstSection = false;
		AjaxForm form = new AjaxForm(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "btnLocProc"));
		if (CollectionUtil.notEmpty(lockPro)) {
			StringBuffer nameBuffer = new StringBuffer();
			for (String l : lockPro) {
				if (nameBuffer.length() > 0) {
					nameBuffer.append(", ");
				}
				nameBuffer.append(l);
			}
			form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData.getLabelSetId(),
					userData.getLangId(), "lblLockPro") + ": " + nameBuffer.toString()));
			firstSection = true;
		}

		if (CollectionUtil.notEmpty(unLockPro)) {
			StringBuffer nameBuffer = new StringBuffer();
			for (String l : unLockPro) {
				if (nameBuffer.length() > 0) {
					nameBuffer.append(", ");
				}
				nameBuffer.append(l);
			}
			if (firstSection) {
				form.addElement(AjaxElementFactory.empty());
			}
			firstSection = true;
			form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData.getLabelSetId(),
					userData.getLangId(), "lblUnlockPro") + ": " + nameBuffer.toString()));
		}

		if (CollectionUtil.notEmpty(unLockProUser)) {
			StringBuffer nameBuffer = new StringBuffer();
			for (String l : unLockProUser) {
				if (nameBuffer.length() > 0) {
					nameBuffer.append(", ");
				}
				nameBuffer.append(l);
			}
			if (firstSection) {
				form.addElement(AjaxElementFactory.empty());
			}
			firstSection = true;
			form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData.getLabelSetId(),
					userData.getLangId(), "lblLockOtherUsr") + ": " + nameBuffer.toString()));
		}

		xml = new AjaxXml(new AjaxLoad(form, true));
		// Refreshes only when at least one lock actually changed.
		if (CollectionUtil.notEmpty(lockPro) || CollectionUtil.notEmpty(unLockPro)) {
			AjaxAction action = new AjaxAction("functionTimedCall");
			action.addParam(new AjaxParam("1000"));
			action.addParam(new AjaxParam("callNavigateRefresh"));
			xml.addAction(action);
		}

		generateXmlMessages(response, xml);
		return xml;
	}

	/**
	 * Built from the process id and the business entity of the entity process. The result is kept
	 * in generatedProcessUrl. Returns "" when no definition is loaded.
	 */
	public String getGenerateProcessUrl(HttpServletRequestResponse response) {
		if (proDefinition != null) {
			generatedProcessUrl =  ExternalGenerator.generateProcessUrl(response.getRequest(), proDefinition.getProId(), proDefinition.getEntityProcessVo().getBusEntId());
			return generatedProcessUrl;
		} else {
			return "";
		}
	}
	
	/**
	 * Starts a new blank BPMN definition with empty notification, document, access and form lists.
	 * It needs user data for the environment and labels.
	 */
	public void clearProcessVo(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);		
		proDefinition = new ProDefinitionVo();
		proDefinition.setProNotMessages(new ArrayList<>(), userData.getEnvironmentId(), userData.getLabelSetId(),userData.getLangId());
		proDefinition.setProNotPools(new ArrayList<>());
		proDefinition.setProNotGeneric(new ArrayList<>(), userData.getEnvironmentId());
		proDefinition.setEntitySyncType(1);
		
		proDefinition.setProDefinitionXml("");
		objAccesses = new ArrayList<ObjAccessVo>();
		documents = new ArrayList<DocumentVo>();
		monProForms = new ArrayList<MonProFormVo>();
		proDefinition.setImgPath("procicon.png");
		proDefinition.setIsBpmn(1);
		this.docTypePermitted = new ArrayList<DocTypePermittedVo>();
	}

	/**
	 * Drops all cube state. schemaInfo, attributes and the form lists become empty objects instead
	 * of null, and the cube id is cleared, so a later loadCubeData loads nothing.
	 */
	public void clearCubeData() {
		schemaInfo = new SchemaInfoVo();
		cube = null;
		schema = null;
		profiles = null;
		cubeNames = null;
		dwColumns = null;
		activity = null;
		proElementsByEntity = null;
		processesByEntity = null;
		attsInfoByFormId = null;
		attsInfoById = null;
		attributes = new ArrayList<AttributeVo>();
		entityForms = new ArrayList<>();
		proEleForms = new ArrayList<>();
		hasCube = false;
		if (this.proDefinition != null) {
			this.proDefinition.setCubeId(null);
		}
	}


}
