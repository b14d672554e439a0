package com.talvalor.bean.administration;
import biz.lanrevik.sdk.util.CollectionUtil;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.XMLTags;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProEleFormVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.biSchemaDef.CubeGrantInfoVo;
import com.talvalor.vo.biSchemaDef.HierarchyGrantInfoVo;
import com.talvalor.vo.biSchemaDef.RoleInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaGrantInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.custom.BusEntAttsInfoVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.st.util.StringUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Backs the process definition screens. It builds XML rows for the process tree and edits the
 * role, cube and hierarchy grants held in schemaInfo. The lookup maps cache results for the life
 * of the bean and are reset only through their setters.
 */
public class BPMNBean extends DogmaAbstractNavigationBean {

	private ProDefinitionVo processDefinition;
	private SchemaInfoVo schemaInfo = null;
	private Collection<String> cubePrfRestricted = null;

	HashMap hashSubProcess = null;
	HashMap hashProcessTask = null;
	HashMap hashEntityForms = null;
	HashMap hashProcessForms = null;
	HashMap hashFormAtts = null;
	HashMap hashAtts = null;

	Collection redundantAttributes = new ArrayList();

	public String getSubProAndTskForTreeXML(Integer parentProId, HttpServletRequest request) throws DogmaException {
		StringBuffer reqst = new StringBuffer();
		TaskVo taskVo = null;

		reqst.append(XMLTags.XML_HEAD);
		reqst.append("<ROWSET>");

		if (hashSubProcess == null)
			hashSubProcess = new HashMap();

		Collection subProcessVos = null;
		// A stored null is treated as a miss, so a null result is fetched again on every call.
		// Empty collections stay cached.
		if (hashSubProcess.get(parentProId) != null) {
			subProcessVos = (Collection) hashSubProcess.get(parentProId);
		} else {
			subProcessVos = (Collection) CoreFacade.getInstance().getBpmnLastVerSubProcessess(getProcessVo().getEnvId(), parentProId);
			hashSubProcess.put(parentProId, subProcessVos);
		}
		if (subProcessVos != null && subProcessVos.size() > 0) {
			for (Iterator iterator2 = subProcessVos.iterator(); iterator2.hasNext();) {
				ProcessVo subProcessVo = (ProcessVo) iterator2.next();
				if (subProcessVo != null) {
					reqst.append("<ROW>");
					reqst.append("<PRO_ID>");
					reqst.append(subProcessVo.getProId().intValue());
					reqst.append("</PRO_ID>");
					reqst.append("<PRO_NAME>");
					reqst.append(subProcessVo.getProName());
					reqst.append("</PRO_NAME>");
					reqst.append("<PRO_DESC>");
					reqst.append(subProcessVo.getProDesc());
					reqst.append("</PRO_DESC>");
					reqst.append("<PRO_TITLE>");
					reqst.append(subProcessVo.getProTitle());
					reqst.append("</PRO_TITLE>");
					reqst.append("<PRO_SUBPRO>");
					// Always true here. It sets subprocess rows apart from the task rows that
					// follow in the same ROWSET.
					reqst.append(true);
					reqst.append("</PRO_SUBPRO>");
					reqst.append("</ROW>");
				}
			}
		}

		if (hashProcessTask == null)
			hashProcessTask = new HashMap();

		Collection proElementsForTaskVos = null;
		if (hashProcessTask.get(parentProId) != null) {
			proElementsForTaskVos = (Collection) hashProcessTask.get(parentProId);
		} else {
			proElementsForTaskVos = (Collection) CoreFacade.getInstance().getBpmnProcessElements(getProcessVo().getEnvId(), parentProId);
			hashProcessTask.put(parentProId, proElementsForTaskVos);
		}
		if (proElementsForTaskVos != null) {
			for (Iterator iterator3 = proElementsForTaskVos.iterator(); iterator3.hasNext();) {
				ProElementVo proElementVo = (ProElementVo) iterator3.next();
				// Only elements bound to a task produce rows. Each task is fetched on every call,
				// since only the element list is cached.
				if (proElementVo.getTskId() != null) {
					taskVo = CoreFacade.getInstance().getTask(getProcessVo().getEnvId(), proElementVo.getTskId());
					reqst.append("<ROW>");
					reqst.append("<TASK_ID>");
					reqst.append(taskVo.getTskId().intValue());
					reqst.append("</TASK_ID>");
					reqst.append("<TASK_NAME>");
					// Task fields are escaped because they are user text placed inside XML
					// elements.
					reqst.append(StringUtil.escapeXML(taskVo.getTskName()));
					reqst.append("</TASK_NAME>");
					reqst.append("<TASK_DESC>");
					reqst.append(StringUtil.escapeXML(taskVo.getTskDesc()));
					reqst.append("</TASK_DESC>");
					reqst.append("<TASK_TITLE>");
					reqst.append(StringUtil.escapeXML(taskVo.getTskTitle()));
					reqst.append("</TASK_TITLE>");
					reqst.append("<PRO_ELE_ID>");
					reqst.append(proElementVo.getProEleId().intValue());
					reqst.append("</PRO_ELE_ID>");
					reqst.append("<PRO_ID>");
					reqst.append(proElementVo.getProId().intValue());
					reqst.append("</PRO_ID>");
					reqst.append("</ROW>");
				}
			}
		}

		reqst.append("</ROWSET>");
		return reqst.toString();
	}

	public String getEntFormsForTreeXML(Integer taskId, Integer entityId, HttpServletRequest request) throws DogmaException {
		StringBuffer reqst = new StringBuffer();
		FormVo formVo = null;
		reqst.append(XMLTags.XML_HEAD);
		reqst.append("<ROWSET>");

		if (hashEntityForms == null)
			hashEntityForms = new HashMap();

		Collection entityFormsVos = null;
		// The key joins environment, task and entity ids, e.g. "1_20_7". The process-forms map
		// uses the same pattern with the process id.
		if (hashEntityForms.get(getProcessVo().getEnvId().toString() + "_" + taskId.toString() + "_" + entityId.toString()) != null) {
			entityFormsVos = (Collection) hashEntityForms.get(getProcessVo().getEnvId().toString() + "_" + taskId.toString() + "_" + entityId.toString());
		} else {
			entityFormsVos = (Collection) CoreFacade.getInstance().getAllTaskEntityForms(getProcessVo().getEnvId(), taskId, entityId);
			hashEntityForms.put(getProcessVo().getEnvId().toString() + "_" + taskId.toString() + "_" + entityId.toString(), entityFormsVos);
		}

		Collection formsTmp = new ArrayList();

		if (entityFormsVos != null && entityFormsVos.size() > 0) {
			for (Iterator iterator4 = entityFormsVos.iterator(); iterator4.hasNext();) {
				ProEleBusEntFormVo proEleBusEntFormVo = (ProEleBusEntFormVo) iterator4.next();
				if (proEleBusEntFormVo.getFrmId() != null) {
					formVo = CoreFacade.getInstance().getForm(getProcessVo().getEnvId(), proEleBusEntFormVo.getFrmId());
					// Several links can point to the same form, so each form id is written once
					// per call.
					if (!formsTmp.contains(formVo.getFrmId())) {
						formsTmp.add(formVo.getFrmId());
						reqst.append("<ROW>");
						reqst.append("<FORM_ID>");
						reqst.append(formVo.getFrmId().intValue());
						reqst.append("</FORM_ID>");
						reqst.append("<FORM_NAME>");
						reqst.append(formVo.getFrmName());
						reqst.append("</FORM_NAME>");
						reqst.append("<FORM_DESC>");
						reqst.append(formVo.getFrmDesc());
						reqst.append("</FORM_DESC>");
						reqst.append("<FORM_TITLE>");
						reqst.append(formVo.getFrmTitle());
						reqst.append("</FORM_TITLE>");
						reqst.append("</ROW>");
					}
				}
			}
		}
		reqst.append("</ROWSET>");
		return reqst.toString();
	}

	public String getProFormsForTreeXML(Integer taskId, Integer processId, HttpServletRequest request) throws DogmaException {
		StringBuffer reqst = new StringBuffer();
		FormVo formVo = null;
		reqst.append(XMLTags.XML_HEAD);
		reqst.append("<ROWSET>");

		if (hashProcessForms == null)
			hashProcessForms = new HashMap();

		Collection processFormsVos = null;
		if (hashProcessForms.get(getProcessVo().getEnvId().toString() + "_" + taskId.toString() + "_" + processId.toString()) != null) {
			processFormsVos = (Collection) hashProcessForms.get(getProcessVo().getEnvId().toString() + "_" + taskId.toString() + "_" + processId.toString());
		} else {
			processFormsVos = (Collection) CoreFacade.getInstance().getAllTaskProcessForms(getProcessVo().getEnvId(), taskId, processId);
			hashProcessForms.put(getProcessVo().getEnvId().toString() + "_" + taskId.toString() + "_" + processId.toString(), processFormsVos);
		}

		Collection formsTmp = new ArrayList();

		if (processFormsVos != null && processFormsVos.size() > 0) {
			for (Iterator iterator5 = processFormsVos.iterator(); iterator5.hasNext();) {
				ProEleFormVo proEleFormVo = (ProEleFormVo) iterator5.next();
				if (proEleFormVo.getFrmId() != null) {
					formVo = CoreFacade.getInstance().getForm(getProcessVo().getEnvId(), proEleFormVo.getFrmId());
					// Forms are de-duplicated by id, as in getEntFormsForTreeXML.
					if (!formsTmp.contains(formVo.getFrmId())) {
						formsTmp.add(formVo.getFrmId());
						reqst.append("<ROW>");
						reqst.append("<FORM_ID>");
						reqst.append(formVo.getFrmId().intValue());
						reqst.append("</FORM_ID>");
						reqst.append("<FORM_NAME>");
						reqst.append(formVo.getFrmName());
						reqst.append("</FORM_NAME>");
						reqst.append("<FORM_DESC>");
						reqst.append(formVo.getFrmDesc());
						reqst.append("</FORM_DESC>");
						reqst.append("<FORM_TITLE>");
						reqst.append(formVo.getFrmTitle());
						reqst.append("</FORM_TITLE>");
						reqst.append("</ROW>");
					}
				}
			}
		}
		reqst.append("</ROWSET>");
		return reqst.toString();
	}

	public String getAttsForTreeXML(Integer formId, HttpServletRequest request) throws DogmaException {
		StringBuffer reqst = new StringBuffer();
		reqst.append(XMLTags.XML_HEAD);
		reqst.append("<ROWSET>");

		if (hashFormAtts == null)
			hashFormAtts = new HashMap();

		Collection formAtts = null;
		if (hashFormAtts.get(formId) != null) {
			formAtts = (Collection) hashFormAtts.get(formId);
		} else {
			formAtts = (Collection) CoreFacade.getInstance().getFormAttsInfo(getProcessVo().getEnvId(), formId);
			hashFormAtts.put(formId, formAtts);
		}

		if (formAtts != null && formAtts.size() > 0) {
			for (Iterator iterator = formAtts.iterator(); iterator.hasNext();) {
				BusEntAttsInfoVo busEntAttributeInfoVo = (BusEntAttsInfoVo) iterator.next();
				if (hashAtts == null)
					hashAtts = new HashMap();
				// Keeps the first record seen for each attribute id across all forms, for later
				// use by getAttsInfo.
				if (hashAtts.get(busEntAttributeInfoVo.getAttId()) == null)
					hashAtts.put(busEntAttributeInfoVo.getAttId(), busEntAttributeInfoVo);
				if (busEntAttributeInfoVo != null) {
					reqst.append("<ROW>");
					reqst.append("<ATT_ID>");
					reqst.append(busEntAttributeInfoVo.getAttId().intValue());
					reqst.append("</ATT_ID>");
					reqst.append("<ATT_NAME>");
					reqst.append(StringUtil.escapeXML(busEntAttributeInfoVo.getAttName()));
					reqst.append("</ATT_NAME>");
					reqst.append("<ATT_DESC>");
					reqst.append(StringUtil.escapeXML(busEntAttributeInfoVo.getAttDesc()));
					reqst.append("</ATT_DESC>");
					reqst.append("<ATT_LABEL>");
					reqst.append(StringUtil.escapeXML(busEntAttributeInfoVo.getAttLabel()));
					reqst.append("</ATT_LABEL>");
					reqst.append("<ATT_TYPE>");
					reqst.append(StringUtil.escapeXML(busEntAttributeInfoVo.getAttType()));
					reqst.append("</ATT_TYPE>");
					reqst.append("<ATT_OBLIG>");
					reqst.append(busEntAttributeInfoVo.isObligatory());
					reqst.append("</ATT_OBLIG>");
					reqst.append("<ATT_ENTMAP>");
					reqst.append(StringUtil.escapeXML(busEntAttributeInfoVo.getMapEntity()));
					reqst.append("</ATT_ENTMAP>");
					reqst.append("</ROW>");
				}
			}
		}
		reqst.append("</ROWSET>");
		return reqst.toString();
	}

	public String getAttsInfo(HttpServletRequest request) {
		String result = "";
		try {
			String[] attIds = request.getParameterValues("attId");
			if (attIds != null) {
				for (int i = 0; i < attIds.length; i++) {
					if (attIds[i] != null) {
						Integer attId = null;
						String attName = "";
						String attLabel = "";
						String attType = "";
						Integer attEnt = null;
						String attEntName = "";

						BusEntAttsInfoVo busEntAttributeInfoVo = null;

						// hashAtts is filled only by getAttsForTreeXML, so ids not loaded through
						// the tree fall through to redundantAttributes.
						if (hashAtts != null && hashAtts.size() > 0)
							busEntAttributeInfoVo = (BusEntAttsInfoVo) hashAtts.get(Integer.valueOf(attIds[i]));
						if (busEntAttributeInfoVo != null) {
							attId = busEntAttributeInfoVo.getAttId();
							attName = busEntAttributeInfoVo.getAttName();
							attLabel = busEntAttributeInfoVo.getAttLabel();
							attType = busEntAttributeInfoVo.getAttType();

							if (busEntAttributeInfoVo.getMapEntity() != null) {
								BusEntityVo busEntityVo = CoreFacade.getInstance().getBusEntityByName(busEntAttributeInfoVo.getMapEntity(), getProcessVo().getEnvId());
								if (busEntityVo != null) {
									// This writes the entity id into the cached object held in
									// hashAtts, so later calls see it too.
									busEntAttributeInfoVo.setMapEntityId(busEntityVo.getBusEntId());
								}
							}

							attEnt = busEntAttributeInfoVo.getMapEntityId();
							attEntName = busEntAttributeInfoVo.getMapEntity();
						} else {
							if (this.redundantAttributes != null && this.redundantAttributes.size() > 0) {
								// The loop does not stop on a match, so the last entry with this
								// id wins. The entity fields stay null for these entries.
								for (Iterator iterator = this.redundantAttributes.iterator(); iterator.hasNext();) {
									AttributeVo attributeInfoVo = (AttributeVo) iterator.next();
									if (attributeInfoVo.getAttId().intValue() == Integer.valueOf(attIds[i]).intValue()) {
										attId = attributeInfoVo.getAttId();
										attName = attributeInfoVo.getAttName();
										attLabel = attributeInfoVo.getAttLabel();
										attType = attributeInfoVo.getAttType();

									}
								}
							}
						}
						// Each found attribute adds six dash-joined fields: id, name, label, type,
						// entity id, entity name. An unknown id adds "skip" and the id instead.
						// For ids 5 and 9, with 5 found having an empty label and no entity, the
						// result is "5-Name-null-Text-null-null-skip-9".
						if (attId != null) {
							if ("".equals(result))
								result = attId.toString();
							else
								result = result + "-" + attId.toString();
							result = result + "-" + attName;
							// An empty label is sent as the literal "null".
							if (!"".equals(attLabel))
								result = result + "-" + attLabel;
							else
								result = result + "-" + "null";
							result = result + "-" + attType;
							if (attEnt != null) {
								result = result + "-" + attEnt.toString();
								result = result + "-" + attEntName;
							} else {
								result = result + "-" + "null" + "-" + "null";
							}
						} else {
							if ("".equals(result))
								result = "skip" + "-" + attIds[i];
							else
								result = result + "-" + "skip" + "-" + attIds[i];
						}
					}
				}
			}
		} catch (DogmaException e) {
			this.addMessage(e);
		}
		return result;
	}
	
	public boolean existCbeName(String cubeName) {
		try {
			Integer presentCubeId = null;
			// The current cube id is passed along, and is null when the definition has no cube
			// yet.
			if (processDefinition != null && processDefinition.getCubeId() != null) {
				presentCubeId = processDefinition.getCubeId();
			}
			return CoreFacade.getInstance().existCubeName(cubeName,presentCubeId,processDefinition.getEnvId());
		} catch (DogmaException e) {
			this.addMessage(e);
			// On failure the message is recorded and the name is reported as not existing.
			return false;
		}
	}

	public Collection getRedundantAttributes() {
		return redundantAttributes;
	}

	public void setRedundantAttributes(Collection redundantAttributes) {
		this.redundantAttributes = redundantAttributes;
	}

	public HashMap getHashSubProcess() {
		return hashSubProcess;
	}

	public void setHashSubProcess(HashMap hashSubProcess) {
		this.hashSubProcess = hashSubProcess;
	}

	public HashMap getHashProcessTask() {
		return hashProcessTask;
	}

	public void setHashProcessTask(HashMap hashProcessTask) {
		this.hashProcessTask = hashProcessTask;
	}

	public HashMap getHashEntityForms() {
		return hashEntityForms;
	}

	public void setHashEntityForms(HashMap hashEntityForms) {
		this.hashEntityForms = hashEntityForms;
	}

	public HashMap getHashProcessForms() {
		return hashProcessForms;
	}

	public void setHashProcessForms(HashMap hashProcessForms) {
		this.hashProcessForms = hashProcessForms;
	}

	public HashMap getHashFormAtts() {
		return hashFormAtts;
	}

	public void setHashFormAtts(HashMap hashFormAtts) {
		this.hashFormAtts = hashFormAtts;
	}
	
	/**
	 * Replaces the list on every call. schemaInfo must be set beforehand.
	 */
	public void loadRestrictedProfiles(){
		this.cubePrfRestricted = new ArrayList<String>();
		Collection roles = schemaInfo.getRoles();
		if(roles != null){
			for (Iterator iterator = roles.iterator(); iterator.hasNext();) {
				RoleInfoVo role = (RoleInfoVo) iterator.next();
				cubePrfRestricted.add(role.getName());
			}
		}
	}
	
	public String loadDimNames(HttpServletRequest request) {
		String prfName = request.getParameter("prfName");
		String retorn = "";

		String[] txtDimName = null;
		if (request.getParameterValues("txtDimName") != null) {
			txtDimName = request.getParameterValues("txtDimName");
		}
		for(int i=0;i<txtDimName.length;i++){
			if(isDimAllowed(prfName,txtDimName[i])){
				// The output is "name;true|false;" per dimension, the same pair format that
				// saveDimsRestrictions parses from hidDims.
				retorn +="" + txtDimName[i] + ";" + "true" + ";";
			}else{
				retorn +="" + txtDimName[i] + ";" + "false" + ";";
			}
		}
		return retorn;
	}
	
	private boolean isDimAllowed(String roleName, String dimName) {
		Collection roles = null;
		// Same bracketed form that createHierarchyGrant stores.
		String hierarchy="["+dimName+"]";
		if (this.schemaInfo != null){
			roles = this.schemaInfo.getRoles();		
		}	
		if(CollectionUtil.notEmpty(roles)){
			for (Iterator iterator = roles.iterator(); iterator.hasNext();) {
				RoleInfoVo role = (RoleInfoVo) iterator.next();
				if (roleName.equals(role.getName()) && role.getSchemasGrant()!=null) {						
					for(Iterator iterator2 = role.getSchemasGrant().iterator(); iterator2.hasNext(); ) {
						SchemaGrantInfoVo schema = (SchemaGrantInfoVo)iterator2.next();
						if (schema.getCubesGrant()!= null){
							for(Iterator iterator3 = schema.getCubesGrant().iterator(); iterator3.hasNext(); ) {
								CubeGrantInfoVo cube = (CubeGrantInfoVo)iterator3.next();
								if(cube.getHierarchiesGrant()!=null){
									for(Iterator iterator4 = cube.getHierarchiesGrant().iterator(); iterator4.hasNext(); ) {
										HierarchyGrantInfoVo dims = (HierarchyGrantInfoVo)iterator4.next();
										// The first matching hierarchy decides. Any access other
										// than "none" counts as allowed.
										if (hierarchy.equals(dims.getHierarchy())){
											if("none".equals(dims.getAccess()))
												return false;
											else
												return true;
										}
									}
								}							
							}
						}
					}				
				}
		}
			
		}
		// A dimension with no grant for this role is allowed by default.
		return true;
	}

	public void saveDimsRestrictions(HttpServletRequest request){
		String prfName = request.getParameter("prfName");
		String hidDims = request.getParameter("hidDims");
		String cubeName = request.getParameter("cbeName");
		
		if(hidDims!=null && !"".equals(hidDims)){
			// hidDims holds pairs "name;value;"; only the name of each pair is used
			while(hidDims.indexOf(";")>0){
				// Each pass takes the name up to the first ';' and then drops two ';'-terminated
				// fields, so "Region;true;Time;false;" yields Region, then Time. The loop stops
				// when no ';' is left, or when one sits at index 0, so an empty name ends the
				// parsing.
				String dimName = hidDims.substring(0,hidDims.indexOf(";"));
				hidDims = hidDims.substring(hidDims.indexOf(";")+1,hidDims.length());
				hidDims = hidDims.substring(hidDims.indexOf(";")+1,hidDims.length());
			
				// An unchecked checkbox is not submitted, so anything but "on" becomes "none".
				if("on".equals(request.getParameter("chk_"+dimName))){
					grantHierarchyAccess(cubeName,prfName,dimName,"all");						
				}else{
					grantHierarchyAccess(cubeName,prfName,dimName,"none");
				}			
			}
		}
	}

	public void removePrfRestrictions(HttpServletRequest request){
		String prfName = request.getParameter("prfName");
		
		Collection roles = this.schemaInfo.getRoles();
		if(roles!=null){
			for (Iterator iterator = roles.iterator(); iterator.hasNext();) {
				RoleInfoVo role = (RoleInfoVo) iterator.next();
				if(prfName.equals(role.getName())){
					// Returning right after the removal keeps the iterator from being advanced
					// over a modified collection.
					roles.remove(role);
					return;
				}
			}
		}		
	}
	
	private void grantHierarchyAccess(String cubeName, String roleName, String hierarchyName, String access){
		Collection roles = this.schemaInfo.getRoles();
		if (roles != null){
			if(roles.size()>0){
				boolean profileWithSchema = false;
				for (Iterator iterator = roles.iterator(); iterator.hasNext();) {
					RoleInfoVo role = (RoleInfoVo) iterator.next();
					if (roleName.equals(role.getName())) {
						// A matching role counts as having a schema only when its schema grant
						// list is non-null.
						if (role.getSchemasGrant()!= null){
							profileWithSchema = true;
							for(Iterator iterator2 = role.getSchemasGrant().iterator(); iterator2.hasNext(); ) {
								SchemaGrantInfoVo schema = (SchemaGrantInfoVo)iterator2.next();
								if (schema.getCubesGrant()!= null){
									// only the first cube of the schema is updated
									for(Iterator iterator3 = schema.getCubesGrant().iterator(); iterator3.hasNext(); ) {
										CubeGrantInfoVo cube = (CubeGrantInfoVo)iterator3.next();
										if(cube.getHierarchiesGrant()!= null){
											Collection restrictions = (Collection)cube.getHierarchiesGrant();
											if(restrictions.size()>0){
												for (Iterator iterator5 = restrictions.iterator(); iterator5.hasNext();) {
													HierarchyGrantInfoVo hierarchy = (HierarchyGrantInfoVo) iterator5.next();
													// Hierarchies are stored in brackets, so "Region" is
													// compared as "[Region]".
													if(("["+hierarchyName+"]").equals(hierarchy.getHierarchy())){
														hierarchy.setAccess(access);
														return;
													}
												}
												// No grant for this hierarchy exists yet on the
												// first cube, so one is appended.
												cube.getHierarchiesGrant().add(createHierarchyGrant(hierarchyName,access));
												return;
											}else{
												restrictions.add(createHierarchyGrant(hierarchyName,access));
												return;				
											}	
										}else{
											// A cube with no hierarchy list gets a new one holding
											// just this grant.
											Collection hierarchyGrant = new ArrayList();
											hierarchyGrant.add(createHierarchyGrant(hierarchyName,access));
											cube.setHierarchiesGrant(hierarchyGrant);
											return;
										}										
									}									
									
								}
							}
						}
					}
				}
				// Reached when no role of this name has schema grants. A new role entry is added
				// rather than changing the existing one.
				if(!profileWithSchema){
					this.schemaInfo.getRoles().add(createRoleGrant(cubeName,roleName,hierarchyName,access));
					return;
				}
			}else{
				// An empty role list gets a complete new role built around the given cube.
				this.schemaInfo.getRoles().add(createRoleGrant(cubeName,roleName,hierarchyName,access));
				return;
			}			
		}else{
			// With no role list at all, a new list is created holding only this role.
			Collection newRoles = new ArrayList();
			newRoles.add(createRoleGrant(cubeName,roleName,hierarchyName,access));
			this.schemaInfo.setRoles(newRoles);
		}
	}
	
	/**
	 * Builds a role with one schema grant ("all"), holding one cube grant ("all", named cubeName),
	 * holding one hierarchy grant with the given access.
	 */
	private RoleInfoVo createRoleGrant(String cubeName, String roleName, String hierarchyName, String access){
		RoleInfoVo role = new RoleInfoVo();			
		role.setName(roleName);
		SchemaGrantInfoVo schema = new SchemaGrantInfoVo();
		schema.setAccess("all");
		CubeGrantInfoVo cube = new CubeGrantInfoVo();
		cube.setAccess("all");
		cube.setCube(cubeName);
		HierarchyGrantInfoVo hierarchy = createHierarchyGrant(hierarchyName,access);
		Collection hierarchies = new ArrayList();
		hierarchies.add(hierarchy);
		cube.setHierarchiesGrant(hierarchies);
		Collection cubes = new ArrayList();
		cubes.add(cube);
		schema.setCubesGrant(cubes);
		Collection schemas = new ArrayList();		
		schemas.add(schema);
		role.setSchemasGrant(schemas);
		
		return role;
	}
	
	/**
	 * The name is wrapped in brackets, the form that isDimAllowed and grantHierarchyAccess compare
	 * against.
	 */
	private HierarchyGrantInfoVo createHierarchyGrant(String hierarchyName, String access){
		HierarchyGrantInfoVo hierarchy = new HierarchyGrantInfoVo();	
		hierarchy.setAccess(access);
		hierarchy.setHierarchy("["+hierarchyName+"]");
		return hierarchy;
	}
}
