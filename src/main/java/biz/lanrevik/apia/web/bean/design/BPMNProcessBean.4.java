package biz.lanrevik.apia.web.bean.design;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.web.bean.generic.IDocTypePermittedBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.biSchemaDef.CubeGrantInfoVo;
import com.talvalor.vo.biSchemaDef.HierarchyGrantInfoVo;
import com.talvalor.vo.biSchemaDef.RoleInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaGrantInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Serves the lists shown while designing a process's cube: process and entity columns, redundant
 * attributes, subprocesses, tasks and their forms. Each list is returned as XML.
 */
public class BPMNProcessBean extends BasicAdminBean<ProcessVo>
		implements IUploadBean, IPermissionBean, IDocumentBean, IDocTypePermittedBean {

	private ProDefinitionVo proDefinition = null;
	private SchemaInfoVo parser = null;
	private HashMap<Integer,BusEntityVo> busEntities = new HashMap<Integer, BusEntityVo>();
	private HashMap<Integer,Collection<ProElementVo>> proElementsByEntity = null;
	private HashMap<Integer,Collection<ProcessVo>> subProcByEntity = null;
	private HashMap<String,Collection<ProEleBusEntFormVo>> entityFormsByName = null;
	private Collection<AttributeVo> attributes = null;
	private Collection<ProEleBusEntFormVo> entityForms = null;
	/**
	 * Ids already chosen. The render methods mark matching items as selected and call contains on
	 * it, so it must be set before they run.
	 */
	private Collection<Integer> usedData = null;
	
	//Comprobamos si el rol tiene acceso a la jerarquia indicada
	private boolean checkHierarchyAccess(String role, String hierarchy){
		Collection<RoleInfoVo> roleInfoVos = null;
		// The hierarchy name is wrapped in brackets before comparing, so "Time" only matches a
		// grant stored as "[Time]".
		String checkHierarchy = "[" + hierarchy + "]";
		
		if (parser != null) {
			roleInfoVos = parser.getRoles();
		}
		
		if (roleInfoVos != null) {
			for (RoleInfoVo roleInfoVo : roleInfoVos) {
				// role must not be null, since equals is called on it.
				if (role.equals(roleInfoVo.getName())) {
					if (roleInfoVo.getSchemasGrant() != null) {
						for (SchemaGrantInfoVo schemaGrantInfoVo : roleInfoVo.getSchemasGrant()) {
							if (schemaGrantInfoVo.getCubesGrant() != null) {
								for (CubeGrantInfoVo cubeGrantInfoVo : schemaGrantInfoVo.getCubesGrant()) {
									if (cubeGrantInfoVo.getHierarchiesGrant() != null) {
										for (HierarchyGrantInfoVo hieraGrantVo : cubeGrantInfoVo.getHierarchiesGrant()) {
											// The first grant naming this hierarchy decides:
											// access "none" denies and any other value allows.
											// Nothing after that match is consulted.
											if (checkHierarchy.equals(hieraGrantVo.getHierarchy())) {
												if ("none".equals(hieraGrantVo.getAccess()) ) {
													return false;
												}else {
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
			}
		}
		// Access is allowed when there is no parser, no role of that name, or no grant for the
		// hierarchy.
		return true;
	}
	
	//Generamos la información para una dimension
	private Xml buildDimensionXml(Integer dimProDwColId, Integer attFrom, Integer attId, String attType,
			String dwName, String allMemberName, String date, Integer mapEntId, String attName) {
		Xml dimensionXml = new Xml("dimension");
		// A missing column id is written as 0 here, while buildMeasureXml writes it as an empty
		// string.
		dimensionXml.addProperty("dimProDwColId", dimProDwColId != null?dimProDwColId:0);
		dimensionXml.addProperty("attFrom", attFrom);
		dimensionXml.addProperty("attId", attId);
		dimensionXml.addProperty("attType", attType);
		AttributeVo attributeVo = getCubeAttribute(attId);
		// An explicit attName wins. Otherwise the name comes from the cube attribute for attId, or
		// an empty string if none is found.
		dimensionXml.addProperty("attName", attName!=null?attName:(attributeVo!=null?attributeVo.getAttName():""));
		dimensionXml.addProperty("dwName", dwName);
		dimensionXml.addProperty("allMemberName", allMemberName);
		// Type "D" dimensions carry only the date property; all other types carry the mapped
		// entity id instead.
		if("D".equals(attType)) {
			dimensionXml.addProperty("date", date);
		} else {
			dimensionXml.addProperty("mapEntityId", mapEntId!=null?mapEntId:"");
			// Only attribute ids of 1000 or more get an entity name, looked up in busEntities by
			// mapEntId. An absent entity gives an empty name.
			if(attId!=null && attId.intValue()>=1000){
				BusEntityVo busEnt = busEntities.get(mapEntId);
				dimensionXml.addProperty("mapEntityName", busEnt != null ? busEnt.getBusEntName():"");
			}
		}
		
		return dimensionXml;
	}
	
	//Generamos la información para una medida
	private Xml buildMeasureXml(Integer attId, Integer attFrom, Integer dimProDwColId, String dwName, String attType,
			String agregator, String format, String formula, Integer visibility, String attName) {
		Xml measureXml = new Xml("measure");
		// A measure with an attribute id is written as type "MS" with its attribute name and
		// origin. Without one it is type "MC" and those fields are blank.
		if(attId!=null){
			measureXml.addProperty("type", "MS");
			AttributeVo attributeVo = getCubeAttribute(attId);
			measureXml.addProperty("attName", attName!=null?attName:(attributeVo!=null?attributeVo.getAttName():""));
			measureXml.addProperty("attFrom", attFrom!=null?attFrom:"");
		} else {
			measureXml.addProperty("type", "MC");
			measureXml.addProperty("attName", "");
			measureXml.addProperty("attFrom", "");
		}
		measureXml.addProperty("dimProDwColId", dimProDwColId!=null?dimProDwColId:"");
		measureXml.addProperty("dwName", dwName);
		measureXml.addProperty("attId", attId!=null?attId:"");
		measureXml.addProperty("attType", attType);
		measureXml.addProperty("agregator", agregator!=null?agregator:"");
		measureXml.addProperty("format", format!=null?format:"");
		measureXml.addProperty("formula", formula!=null?formula:"");
		measureXml.addProperty("visibility", visibility);
		
		return measureXml;
	}
	
	//Cargar campos del proceso en el padre
	private void renderProcessFields(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		
		// Each render method builds a "result" root whose attFrom tells the client which list it
		// fills, and hands the XML back through the "ajaxXml" request attribute.
		Xml xmlResult = new Xml("result");
		xmlResult.addProperty("attFrom", "processData");
		xmlResult.setMainTag(true);
		Xml xmlItem = new Xml("li");
		xmlResult.addChild(xmlItem);
		String name = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEjeIdePro");
		xmlItem.addProperty("label", name.toUpperCase());
		// The built-in process columns use the fixed ids -1 to -7. "selected" compares these
		// against usedData, so usedData must hold the same ids for used columns.
		xmlItem.addProperty("id", -1);
		xmlItem.addProperty("name", "PRO_IDENT");
		xmlItem.addProperty("selected", usedData.contains(-1) );
		xmlItem.addProperty("isTitle", "false");

		xmlItem = new Xml("li");
		xmlResult.addChild(xmlItem);
		name = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEjeStaPro");
		xmlItem.addProperty("label", name.toUpperCase());
		xmlItem.addProperty("id", -2);
		xmlItem.addProperty("name", "PRO_STATUS");
		xmlItem.addProperty("selected", usedData.contains(-2) );
		xmlItem.addProperty("isTitle", "false");
		
		xmlItem = new Xml("li");
		xmlResult.addChild(xmlItem);
		name = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEjeUsuCrePro");
		xmlItem.addProperty("label", name.toUpperCase());
		xmlItem.addProperty("id", -3);
		xmlItem.addProperty("name", "PRO_CREATE_USER");
		xmlItem.addProperty("selected", usedData.contains(-3) );
		xmlItem.addProperty("isTitle", "false");
		
		xmlItem = new Xml("li");
		xmlResult.addChild(xmlItem);
		name = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEjeFecCrePro");
		xmlItem.addProperty("label", name.toUpperCase());
		xmlItem.addProperty("id", -4);
		xmlItem.addProperty("name", "PRO_CREATE_DATE");
		xmlItem.addProperty("selected", usedData.contains(-4) );
		xmlItem.addProperty("isTitle", "false");
		
		xmlItem = new Xml("li");
		xmlResult.addChild(xmlItem);
		name = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblAccPro");
		xmlItem.addProperty("label", name.toUpperCase());
		xmlItem.addProperty("id", -5);
		xmlItem.addProperty("name", "PRO_TYPE_ID");
		xmlItem.addProperty("selected", usedData.contains(-5) );
		xmlItem.addProperty("isTitle", "false");
		
		xmlItem = new Xml("li");
		xmlResult.addChild(xmlItem);
		name = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblProPriority");
		xmlItem.addProperty("label", name.toUpperCase());
		xmlItem.addProperty("id", -6);
		xmlItem.addProperty("name", "PRO_PRIORITY");
		xmlItem.addProperty("selected", usedData.contains(-6) );
		xmlItem.addProperty("isTitle", "false");
		
		xmlItem = new Xml("li");
		xmlResult.addChild(xmlItem);
		name = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEjeFecEndPro");
		xmlItem.addProperty("label", name.toUpperCase());
		xmlItem.addProperty("id", -7);
		xmlItem.addProperty("name", "PRO_END_DATE");
		xmlItem.addProperty("selected", usedData.contains(-7) );
		xmlItem.addProperty("isTitle", "false");
		
		response.getRequest().setAttribute("ajaxXml", xmlResult.generate());
	}

	//Cargamos la entidad de las tareas en el padre
	private void renderEntityFields(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		
		Xml xmlResult = new Xml("result");
		xmlResult.addProperty("attFrom", "entityProAtts");
		xmlResult.setMainTag(true);
		Xml xmlItem = new Xml("li");
		xmlResult.addChild(xmlItem);
		String name = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEjeIdeEnt");
		xmlItem.addProperty("label", name.toUpperCase());
		// Entity columns use -11 to -14, apart from the process range -1 to -7, so both can be
		// checked in the same usedData.
		xmlItem.addProperty("id", -11);
		xmlItem.addProperty("name", "BUS_ENT_IDENT");
		xmlItem.addProperty("selected", usedData.contains(-11) );
		xmlItem.addProperty("isTitle", "false");
	
		xmlItem = new Xml("li");
		xmlResult.addChild(xmlItem);
		name = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEjeStaEnt");
		xmlItem.addProperty("label", name.toUpperCase());
		xmlItem.addProperty("id", -12);
		xmlItem.addProperty("name", "BUS_ENT_STATUS");
		xmlItem.addProperty("selected", usedData.contains(-12) );
		xmlItem.addProperty("isTitle", "false");
	
		xmlItem = new Xml("li");
		xmlResult.addChild(xmlItem);
		name = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEjeUsuCreEnt");
		xmlItem.addProperty("label", name.toUpperCase());
		xmlItem.addProperty("id", -13);
		xmlItem.addProperty("name", "BUS_ENT_CREATE_USER");
		xmlItem.addProperty("selected", usedData.contains(-13) );
		xmlItem.addProperty("isTitle", "false");
	
		xmlItem = new Xml("li");
		xmlResult.addChild(xmlItem);
		name = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEjeFecCreEnt");
		xmlItem.addProperty("label", name.toUpperCase());
		xmlItem.addProperty("id", -14);
		xmlItem.addProperty("name", "BUS_ENT_CREATE_DATE");
		xmlItem.addProperty("selected", usedData.contains(-14) );
		xmlItem.addProperty("isTitle", "false");
	
	
		response.getRequest().setAttribute("ajaxXml", xmlResult.generate());
	}

	//Cargamos atributos replicados del proceso en el padre
	private void renderRedundantAttributes(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		
		Xml xmlResult = new Xml("result");
		xmlResult.addProperty("attFrom", "proRedAtts");
		xmlResult.setMainTag(true);

		// Attributes are kept on the bean and fetched only while the collection is empty. A
		// failure leaves it null, so the next call fetches again.
		if (CollectionUtil.isEmpty(attributes)){
			try {
				attributes = CoreFacade.getInstance().getBpmnRedundantAttributes(proDefinition.getEnvId(), proDefinition.getProId());
			} catch (DogmaException e) {
				this.processException(response, e);
				attributes = null;
			}
		}
		
		if (CollectionUtil.notEmpty(attributes)){
			Xml xmlItem;
			String name = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblAtt");
			for (AttributeVo attribute : attributes){
				xmlItem = new Xml("li");
				xmlResult.addChild(xmlItem);
				// Attribute name, label and description are XML-escaped before going into the
				// label, which reads "prefix: NAME (Label - Description)". The description part is
				// dropped when empty.
				String label = name + ": " + StringUtil.escapeXML(attribute.getAttName()) + " (" + StringUtil.escapeXML(attribute.getAttLabel());
				if (!StringUtil.isEmpty(attribute.getAttDesc()))
					label += " - " + StringUtil.escapeXML(attribute.getAttDesc()); 
				xmlItem.addProperty("label", label + ")");				
				xmlItem.addProperty("id", attribute.getAttId());
				xmlItem.addProperty("name", StringUtil.escapeXML(attribute.getAttName()));
				xmlItem.addProperty("description", StringUtil.escapeXML(attribute.getAttDesc()));
				xmlItem.addProperty("type", attribute.getAttType());
				xmlItem.addProperty("selected", usedData.contains(attribute.getAttId()) );
				xmlItem.addProperty("isTitle", "false");
			}
		}
		
		response.getRequest().setAttribute("ajaxXml", xmlResult.generate());
	}
	
	//Cargamos las tareas de los procesos en el padre
	private void renderProcessTasks(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		// objId picks the entity whose subprocesses and elements are listed, and both results are
		// cached per objId.
		Integer objId = this.getParameterAsInteger(response, "objId");
		
		Xml xmlResult = new Xml("result");
		xmlResult.addProperty("attFrom", "processTasks");
		xmlResult.setMainTag(true);

		if (subProcByEntity == null){
			subProcByEntity = new HashMap<Integer, Collection<ProcessVo>>();
		}
		Collection<ProcessVo> proceses = subProcByEntity.get(objId); 
		// An empty cached list counts as missing, so an entity with no subprocesses is queried
		// again on every call.
		if (CollectionUtil.isEmpty(proceses)){
			try {
				proceses = CoreFacade.getInstance().getBpmnLastVerSubProcessess(proDefinition.getEnvId(), objId);
				subProcByEntity.put(objId, proceses);
			} catch (DogmaException e) {
				this.processException(response, e);
				proceses = null;
			}
		}
		
		String name = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSubPro") + ": ";
		if (CollectionUtil.notEmpty(proceses)){
			Xml xmlItem;
			for (ProcessVo subproceso : proceses){
				xmlItem = new Xml("li");
				xmlResult.addChild(xmlItem);
				String label = name + subproceso.getProName() + " (" + subproceso.getProTitle();
				if (!StringUtil.isEmpty(subproceso.getProDesc()))
					label += " - " + subproceso.getProDesc(); 
				xmlItem.addProperty("label", label + ")");				
				xmlItem.addProperty("id", subproceso.getProId());
				xmlItem.addProperty("name", subproceso.getProName());
				xmlItem.addProperty("description", subproceso.getProDesc());
				// Subprocesses are title items with action "processTasks", so opening one asks for
				// this same list again with its id.
				xmlItem.addProperty("isTitle", "true");
				xmlItem.addProperty("action", "processTasks");
			}
		}
		
		if (proElementsByEntity==null){
			proElementsByEntity = new HashMap<Integer, Collection<ProElementVo>>();
		}
		
		Collection<ProElementVo> elementos = proElementsByEntity.get(objId);
		if (CollectionUtil.isEmpty(elementos)){
			try {
				
				elementos = CoreFacade.getInstance().getBpmnProcessElements(getProcessVo().getEnvId(), objId);
				proElementsByEntity.put(objId, elementos);
			} catch (DogmaException e) {
				this.processException(response, e);
				elementos = null;
			}
		}

		name = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTask") + ": ";
		if (CollectionUtil.notEmpty(elementos)){
			Xml xmlItem = null;
			TaskVo taskVo = null;
			for (ProElementVo proElemento : elementos){
				try {
					// Each element's task is fetched separately. A failed fetch is reported, and
					// only that element is left out.
					taskVo = CoreFacade.getInstance().getTask(proDefinition.getEnvId(), proElemento.getTskId());
				} catch (DogmaException e) {
					this.processException(response, e);
					taskVo = null;
				}
				if (taskVo!=null){
					xmlItem = new Xml("li");
					xmlResult.addChild(xmlItem);
					String label = name + StringUtil.escapeXML(taskVo.getTskName()) + " (" + StringUtil.escapeXML(taskVo.getTskTitle());
					if (!StringUtil.isEmpty(taskVo.getTskDesc()))
						label += " - " + StringUtil.escapeXML(taskVo.getTskDesc()); 
					xmlItem.addProperty("label", label + ")");				
					xmlItem.addProperty("id", taskVo.getTskId());
					xmlItem.addProperty("name", StringUtil.escapeXML(taskVo.getTskName()));
					xmlItem.addProperty("description", StringUtil.escapeXML(taskVo.getTskDesc()));
					xmlItem.addProperty("isTitle", "true");
					// The task item carries proId and proEleId, which renderTaskDetails reads back
					// as request parameters.
					xmlItem.addProperty("proId",proElemento.getProId());
					xmlItem.addProperty("proEleId",proElemento.getProEleId());
					xmlItem.addProperty("action", "tasks");
				}
			}
		}
		
		

		response.getRequest().setAttribute("ajaxXml", xmlResult.generate());
	}
	
	//Opciones de formularios de entidad y de proceso de la tarea
	private void renderTaskDetails(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		Integer objId = getParameterAsInteger(response, "objId");
		Integer proId = getParameterAsInteger(response, "proId");
		Integer proEleId = getParameterAsInteger(response, "proEleId");
		
		Xml xmlResult = new Xml("result");
		xmlResult.addProperty("attFrom", "tasks");
		// The from* properties echo the request so the client knows which task the options belong
		// to.
		xmlResult.addProperty("fromObjId", objId);
		xmlResult.addProperty("fromProId", proId);
		xmlResult.addProperty("fromProEleId", proEleId);
		xmlResult.setMainTag(true);

		Xml xmlItem = new Xml("li");
		xmlResult.addChild(xmlItem);
		xmlItem.addProperty("label", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblProEntFor"));
		// Both options carry objId, proId and proEleId, so the follow-up "entityForms" or
		// "processForms" request keeps the same task context.
		xmlItem.addProperty("id", objId);
		xmlItem.addProperty("proId", proId);
		xmlItem.addProperty("proEleId", proEleId);
		xmlItem.addProperty("isTitle", "true");
		xmlItem.addProperty("action", "entityForms");
		
		xmlItem = new Xml("li");
		xmlResult.addChild(xmlItem);
		xmlItem.addProperty("label", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblProProFor"));
		xmlItem.addProperty("id", objId);
		xmlItem.addProperty("proId", proId);
		xmlItem.addProperty("proEleId", proEleId);
		xmlItem.addProperty("isTitle", "true");
		xmlItem.addProperty("action", "processForms");

		response.getRequest().setAttribute("ajaxXml", xmlResult.generate());
	}
	
	//Cargamos los formularios de entidad de la tarea, sin repetidos
	private void renderEntityForms(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		Integer objId = this.getParameterAsInteger(response, "objId");
		Integer proId = this.getParameterAsInteger(response, "proId");
		Integer proEleId = this.getParameterAsInteger(response, "proEleId");

		Xml xmlResult = new Xml("result");
		xmlResult.addProperty("attFrom", "entityForms");
		xmlResult.addProperty("fromObjId", objId);
		xmlResult.addProperty("fromProId", proId);
		xmlResult.addProperty("fromProEleId", proEleId);
		xmlResult.setMainTag(true);

		if (entityFormsByName == null) {
			entityFormsByName = new HashMap<String, Collection<ProEleBusEntFormVo>>();
		}

		// Forms are cached per environment, process and element; env 1, process 20, element 3 give
		// the key "1_20_3". proId and proEleId must not be null, since toString is called on them.
		entityForms = entityFormsByName.get(proDefinition.getEnvId().toString() + "_" + proId.toString() + "_"
				+ proEleId.toString());
		// As with the other caches, an empty list is treated as not cached and fetched again.
		if (CollectionUtil.isEmpty(entityForms)) {
			try {
				entityForms = CoreFacade.getInstance().getAllTaskEntityForms(getProcessVo().getEnvId(), proId,
						proEleId);
				entityFormsByName.put(proDefinition.getEnvId().toString() + "_" + proId.toString() + "_"
						+ proEleId.toString(), entityForms);
			} catch (DogmaException e) {
				processException(response, e);
				entityForms = null;
			}
		}

		if (CollectionUtil.notEmpty(entityForms)) {
			FormVo formVo;
			// Several entries can point at the same form. procesedForms keeps only the first
			// occurrence of each form id.
			ArrayList<Integer> procesedForms = new ArrayList<Integer>();
			String prefix = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblForm") + ": ";
			for (ProEleBusEntFormVo entityFormVo : this.entityForms) {
				// Entries without a form id are skipped.
				if (entityFormVo.getFrmId() != null) {
					try {
						formVo = CoreFacade.getInstance().getForm(proDefinition.getEnvId(), entityFormVo.getFrmId());
					} catch (DogmaException e) {
						formVo = null;
						processException(response, e);
					}
					if (formVo != null && procesedForms.contains(formVo.getFrmId()) == false) {
						procesedForms.add(formVo.getFrmId());
						String label = prefix + formVo.getFrmName() + " (" + formVo.getFrmTitle();
						if (!StringUtil.isEmpty(formVo.getFrmDesc())) {
							label += " - " + formVo.getFrmDesc();
						}
						
						label+=")";
						Xml xmlItem = new Xml("li");
						xmlResult.addChild(xmlItem);
						xmlItem.addProperty("label", label);
						xmlItem.addProperty("id", formVo.getFrmId());
						xmlItem.addProperty("name", formVo.getFrmName());
						xmlItem.addProperty("description", formVo.getFrmDesc());
						xmlItem.addProperty("isTitle", "true");
						xmlItem.addProperty("action", "entityForm");
					}
				}
			}
		}
		response.getRequest().setAttribute("ajaxXml", xmlResult.generate());
	}
	
}
