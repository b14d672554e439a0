package biz.lanrevik.apia.web.bean.design;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.web.bean.generic.IDocTypePermittedBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntFormVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.RoleVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.custom.TskDefinitionVo;
import com.st.util.StringUtil;
import com.st.util.XMLUtils;
import com.st.util.labels.LabelManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BPMNProcessBean extends BasicAdminBean<ProcessVo>
		implements IUploadBean, IPermissionBean, IDocumentBean, IDocTypePermittedBean {
	// -------------------------------------------------------------------------
	// Variables
	// -------------------------------------------------------------------------
	private Collection<ObjAccessVo> objAccesses;
	public Integer currentEntity = null;
	private ProDefinitionVo proDefinition = null;
	
	// -------------------------------------------------------------------------
	// AJAX
	// -------------------------------------------------------------------------
	public AjaxXml getCubeDependenciesOnRemove(HttpServletRequestResponse response) {
		AjaxXml ajaxXml = new AjaxXml();
		UserData uData = this.getUserData(response);

		try {
			String strCases = null;
			String strDep = null;

			strCases = getWidgetDependencies(response);
			if (!StringUtil.isEmpty(strCases)) {
				strDep = LabelManager.getName(uData.getLabelSetId(), uData.getLangId(),
						"msgCbeInUseByWidget");
			} else {
				strCases = getCubeNamesUsingProcess();
				if (!StringUtil.isEmpty(strCases)) {
					strDep = LabelManager.getName(uData.getLabelSetId(), uData.getLangId(),
							"msgCbeInUseByCube");
				}
			}

			boolean noHayDependencias = true;
			if (!StringUtil.isEmpty(strCases) && strDep != null) {
				noHayDependencias = false;
				strDep = strDep.replaceAll("<TOK1>", strCases);
			}
			AjaxFunction ajaxFn = new AjaxFunction(
					"processRetXmlCheckDepsCubeOnRemove(" + noHayDependencias + "," + "'" + strDep + "'" + ")");
			ajaxXml = new AjaxXml(new AjaxLoad(ajaxFn));

		} catch (DogmaException e) {
			this.processException(response, e);
		}
		this.generateXmlMessages(response, ajaxXml);
		return ajaxXml;
	}
	
	public String getImgPath() {
		return "images/uploaded/";
	}

	public String getImgFullPath() {
		if (!StringUtil.isEmpty(proDefinition.getImgPath()))
			return "images/uploaded/" + proDefinition.getImgPath();
		return "";
	}

	public String getHasPermissions() {
		if (CollectionUtil.isEmpty(objAccesses))
			return "false";
		return "true";
	}
	
	public void addElement(HttpServletRequest request) {
		if (request.getParameter("name") != null && "".equals(request.getParameter("name"))) {
			return;
		}
		String type = request.getParameter("type");
		if ("form".equals(type)) {
			newForm(request);
		} else if ("group".equals(type)) {
			newGroup(request);
		} else if ("roles".equals(type)) {
			newRole(request);
		} else if ("attributes".equals(type)) {
			newAttribute(request);
		} else if ("subProcess".equals(type)) {
			newProcess(request);
		} else if ("task".equals(type)) {
			newTask(request);
		}
	}
	
	public boolean newForm(HttpServletRequest request) {
		String name = request.getParameter("name").toUpperCase();

		boolean n = false;

		try {
			FormVo f = new FormVo();
			f.setFrmName(name);
			f.setFrmTitle(name);

			UserData uData = getUserData(request);

			CoreFacade.getInstance().includeForm(f,
					"<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><FORM_LAYOUT><EVENTS /></FORM_LAYOUT>", null, null,
					uData);

			// Añadimos el formulario a la entidad
			if (request.getParameter("busEntId") != null && !"null".equals(request.getParameter("busEntId"))) {
				BusEntFormVo vo = new BusEntFormVo();
				vo.setFrmId(f.getFrmId());
				Integer busEntId = Integer.valueOf(request.getParameter("busEntId").toString());
				vo.setBusEntId(busEntId);
				vo.setEnvId(uData.getEnvironmentId());

				BusEntityVo busEnt = CoreFacade.getInstance().getBusEntity(uData.getEnvironmentId(), busEntId, false);
				// TIPOS DE DOCUMENTOS RESTRINGIDOS
				Collection coll = CoreFacade.getInstance().getDocTypePermitted(uData.getEnvironmentId(), busEntId, "E");
				
				if (busEnt.getBusEntForms() == null) {
					busEnt.setBusEntForms(new ArrayList<BusEntFormVo>());
				}
				busEnt.getBusEntForms().add(vo);
				Collection busEntityStaRelations = CoreFacade.getInstance()
						.getBusEntityStaRelations(uData.getEnvironmentId(), busEntId);
				Collection<ObjAccessVo> objAccesses = CoreFacade.getInstance().getPermissions(uData.getEnvironmentId(),
						busEntId, 5);

				String xmlDesing = XMLTags.XML_HEAD + "<" + "ENTITY_DEFINITION" + "><"
						+ "EVENTS" + "/></" + "ENTITY_DEFINITION" + ">";

				String xmlDesingAlt = XMLTags.XML_HEAD + "<" + "ENTITY_DEFINITION" + "><"
						+ "EVENTS" + "/></" + "ENTITY_DEFINITION" + ">";

				CoreFacade.getInstance().updateBusEntity(busEnt, busEnt.getBusEntProcesses(), busEnt.getBusEntForms(),
						busEnt.getMonBusEntForms(), busEnt.getPanelBusEntForms(), new ArrayList(),
						busEntityStaRelations, xmlDesing, xmlDesingAlt, null, null, null, null, null, null, false, true,
						null, objAccesses, coll, null, uData);

			} else {
				CoreFacade.getInstance().includeForm(f,
						"<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><FORM_LAYOUT><EVENTS /></FORM_LAYOUT>", null,
						null, uData);
			}
			n = true;

		} catch (DogmaException e) {
			n = false;
		}
		return n;
	}
	
	public boolean newGroup(HttpServletRequest request) {
		String name = request.getParameter("name").toUpperCase();

		boolean n = false;

		UserData uData = getUserData(request);
		try {
			PoolVo p = new PoolVo();
			p.setPoolName(name);
			p.setPoolGenerated("0");
			p.setPoolAllEnvs(0);
			Collection envIds = new ArrayList();
			envIds.add(uData.getEnvironmentId());
			CoreFacade.getInstance().insertPool(p, envIds, uData, false, false);
			n = true;
		} catch (DogmaException e) {
			n = false;
		}
		return n;
	}
	
	public boolean newRole(HttpServletRequest request) {
		String name = request.getParameter("name").toUpperCase();
		RoleVo r = new RoleVo();
		r.setRolName(name);
		boolean n = false;
		try {
			CoreFacade.getInstance().insertRole(r, null, getUserData(request));
			n = true;
		} catch (DogmaException e) {
			n = false;
		}
		return n;
	}
	
	public boolean newAttribute(HttpServletRequest request) {
		String name = request.getParameter("name").toUpperCase();
		AttributeVo a = new AttributeVo();
		a.setAttName(name);
		a.setAttLabel(name);
		String attType = "S";
		if ("N".equals(request.getParameter("attType"))) {
			attType = "N";
		}
		a.setAttType(attType);
		boolean n = false;
		try {
			CoreFacade.getInstance().insertAttribute(a, null, getUserData(request));
			n = true;
		} catch (DogmaException e) {
			n = false;
		}
		return n;
	}
	
	public boolean newProcess(HttpServletRequest request) {
		UserData uData = getUserData(request);
		String name = request.getParameter("name").toUpperCase();
		String title = request.getParameter("title");
		ProDefinitionVo p = new ProDefinitionVo();
		p.setProName(name);
		p.setIsBpmn(1);
		p.setProTitle(title);
		p.setEnvId(uData.getEnvironmentId());
		p.setProTemporary(DogmaConstants.DB_FALSE_INT);
		p.setProDefinitionXml(
				"<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><Package xmlns:xpdl=\"http://www.wfmc.org/2008/XPDL2.1\" ProcessType=\"Private\" xmlns=\"http://www.vendor.example/2009/APIA.XPDL2.1\"><xpdl:Pools><xpdl:Pool Process=\"4\" xmlns:apia=\"http://www.vendor.example/2009/APIA.XPDL2.1\" Orientation=\"HORIZONTAL\" BoundaryVisible=\"false\" Id=\"3\" MainPool=\"true\" apia:ProEleDesignXML=\"DESIGN y=0 x=0\"><xpdl:NodeGraphicsInfos xmlns:xpdl=\"http://www.vendor.example/2009/APIA.XPDL2.1\"><xpdl:NodeGraphicsInfo Height=\"0\" Width=\"0\"><xpdl:Coordinates XCoordinate=\"0\" YCoordinate=\"0\" /></xpdl:NodeGraphicsInfo></xpdl:NodeGraphicsInfos></xpdl:Pool></xpdl:Pools><WorkflowProcesses><WorkflowProcess Id=\"4\"><Activities><Activity Id=\"1\" apia:ProEleDesignXML=\"DESIGN y=88 x=88\" xmlns:apia=\"http://www.vendor.example/2009/APIA.XPDL2.1\"><Event><StartEvent Trigger=\"None\" /></Event><xpdl:NodeGraphicsInfos xmlns:xpdl=\"http://www.vendor.example/2009/APIA.XPDL2.1\"><xpdl:NodeGraphicsInfo Height=\"36.5\" Width=\"36.5\"><xpdl:Coordinates XCoordinate=\"88.0\" YCoordinate=\"88.0\" /></xpdl:NodeGraphicsInfo></xpdl:NodeGraphicsInfos></Activity><Activity Id=\"2\" apia:ProEleDesignXML=\"DESIGN y=88 x=220\" xmlns:apia=\"http://www.vendor.example/2009/APIA.XPDL2.1\"><Event><EndEvent /></Event><xpdl:NodeGraphicsInfos xmlns:xpdl=\"http://www.vendor.example/2009/APIA.XPDL2.1\"><xpdl:NodeGraphicsInfo Height=\"36.5\" Width=\"36.5\"><xpdl:Coordinates XCoordinate=\"220.0\" YCoordinate=\"88.0\" /></xpdl:NodeGraphicsInfo></xpdl:NodeGraphicsInfos></Activity></Activities><Transitions><Transition Id=\"5\" From=\"1\" To=\"2\"><xpdl:ConnectorGraphicsInfos><xpdl:ConnectorGraphicsInfo><Coordinates YCoordinate=\"106.25\" XCoordinate=\"106.25\" /><Coordinates YCoordinate=\"106.25\" XCoordinate=\"238.25\" /></xpdl:ConnectorGraphicsInfo></xpdl:ConnectorGraphicsInfos></Transition></Transitions></WorkflowProcess></WorkflowProcesses></Package>");
		p.setProAction("C");
		p.setProType("A");
		p.setEntitySyncType(1);
		Collection objAccesses = new ArrayList();
		ObjAccessVo vo = new ObjAccessVo();
		vo.setEnvId(uData.getEnvironmentId());
		vo.setObjAccId(p.getProId());
		vo.setFlagValue(10, true);
		vo.setEntitySyncType(2);
		vo.setPoolId(-1);
		vo.setObjAccUsePrj(0);
		vo.setObjAccReadOnly(0);
		vo.setObjAccReadWrite(1);
		objAccesses.add(vo);
		boolean n = false;
		try {
			CoreFacade.getInstance().insertBpmnProcess(p, null, null, objAccesses, false, null, null, null, null, null,
					false, false, null, uData, false, false);
			n = true;
		} catch (DogmaException e) {
			n = false;
		}
		return n;
	}

	public boolean newTask(HttpServletRequest request) {
		UserData uData = getUserData(request);
		String name = request.getParameter("name").toUpperCase();
		String title = request.getParameter("title");
		if ("".equals(title))
			title = name;
		TskDefinitionVo t = new TskDefinitionVo();
		t.setEnvId(uData.getEnvironmentId());
		t.setTskName(name);
		t.setTskTitle(title);
		t.setTskNotGeneric(new ArrayList(), uData.getEnvironmentId());
		boolean n = false;
		try {
			CoreFacade.getInstance().insertTask(t, null, null, null, uData);
			n = true;
		} catch (DogmaException e) {
			n = false;
		}
		return n;
	}
	
	public void setEntity(Integer entityId) {
		currentEntity = entityId;
	}

	public String generateCompTypesXml(HttpServletRequest request) {
		String xml = "";
		return xml;
	}
	
	public String getHeader(HttpServletRequest request) {
		StringBuffer xml = new StringBuffer();

		UserData uData = getUserData(request);
		xml.append(XMLUtils.getXmlDeclaration(getUserData(request).getEnvironmentId()));
		xml.append("<grid>");
		xml.append("<data>");
		// ID
		xml.append("<level width=\"0\" name=\"id\" label=\"id\" type=\"label\"  />");
		// NAME
		xml.append("<level width=\""
				+ (("attributes".equals(request.getParameter("type")) || "task".equals(request.getParameter("type"))) ? "36%" : "100%")
				+ "\" name=\"name\" label=\""
				+ LabelManager.getName(uData.getLabelSetId(), uData.getLangId(), "flaNom")
				+ "\" type=\"label\" />");
		if ("attributes".equals(request.getParameter("type"))) {
			// ETIQUETA
			xml.append("<level width=\"36%\" name=\"label\" label=\""
					+ LabelManager.getName(uData.getLabelSetId(), uData.getLangId(), "flaEti")
					+ "\" type=\"label\" />");
			// TYPE
			xml.append("<level width=\"15%\" name=\"type\" label=\""
					+ LabelManager.getName(uData.getLabelSetId(), uData.getLangId(), "flaTip")
					+ "\" type=\"label\" />");
			// MAX
			xml.append("<level width=\"13%\" name=\"max\" label=\""
					+ LabelManager.getName(uData.getLabelSetId(), uData.getLangId(), "lblTam")
					+ "\" type=\"label\" />");
		}
		if ("compensate".equals(request.getParameter("type"))) {
			// TIPO
			xml.append(
					"<level width=\"0\" name=\"label\" label=\"type\" type=\"label\" value=\""
							+ StringUtil.escapeXML(String.valueOf(request.getParameter("filter"))) + "\" />");
		}
		if ("task".equals(request.getParameter("type"))) {
			// TITLE
			xml.append("<level width=\"64%\" name=\"label\" label=\""
					+ LabelManager.getName(uData.getLabelSetId(), uData.getLangId(), "lblTit")
					+ "\" type=\"label\" />");
		}
		xml.append("</data>");
		xml.append("</grid>");
		return xml.toString();
	}
	
	public String getData(HttpServletRequest request, HttpServletResponse response) {
		UserData uData = this.getUserData(request, response);
		Integer envId = uData.getEnvironmentId();
		Integer labelSetId = uData.getLabelSetId();
		Integer langId = uData.getLangId();

		StringBuffer xml = new StringBuffer();

		String type = request.getParameter("type");
		String filter = request.getParameter("name");

		xml.append(XMLUtils.getXmlDeclaration(envId));
		xml.append("<grid>");

		xml.append("<values>");
		try {
			Collection<CmbDataVo> collection = null;
			Collection<AttributeVo> collAtt = null;
			Collection<TaskVo> tasks = null;
			if ("form".equals(type)) {
				Integer busEntId = null;
				if (request.getParameter("busEntId") != null) {
					busEntId = Integer.valueOf(request.getParameter("busEntId"));
				}
				collection = CoreFacade.getInstance().getBpmnFormsXML(envId, filter.toUpperCase(), busEntId);
			} else if ("group".equals(type)) {
				collection = CoreFacade.getInstance().getBpmnGroupsXML(envId, filter);
			} else if ("roles".equals(type)) {
				collection = CoreFacade.getInstance().getBpmnRolesXML(envId, filter.toUpperCase());
			} else if ("subProcess".equals(type)) {
				collection = CoreFacade.getInstance().getBpmnProcessesXML(envId, filter.toUpperCase());
			} else if ("task".equals(type)) {
				tasks = CoreFacade.getInstance().getBpmnCompleteTasksXML(envId, filter.toUpperCase());
			} else if ("activities".equals(type)) {
				collection = CoreFacade.getInstance().getBpmnActivitiesXML(envId, filter);
			} else if ("status".equals(type)) {
				Integer busEntId = null;
				if (request.getParameter("busEntId") != null) {
					busEntId = Integer.valueOf(request.getParameter("busEntId"));
				}
				collection = CoreFacade.getInstance().getBpmnStatusXML(envId, filter, busEntId);
			} else if ("entities".equals(type)) {
				collection = CoreFacade.getInstance().getBpmnEntitiesXML(envId, filter);
			} else if ("attributes".equals(type)) {
				String attType = request.getParameter("attType");
				if (attType != null && attType.indexOf("-") > 0) {
					String[] attTypes = attType.split("-");
					collAtt = CoreFacade.getInstance().getBpmnAttributesXML(envId, filter.toUpperCase(), labelSetId,
							langId, attTypes[0]);
					for (int i = 1; i < attTypes.length; i++) {
						collAtt.addAll(CoreFacade.getInstance().getBpmnAttributesXML(envId, filter.toUpperCase(),
								labelSetId, langId, attTypes[i]));
					}
				} else {
					collAtt = CoreFacade.getInstance().getBpmnAttributesXML(envId, filter.toUpperCase(), labelSetId,
							langId, attType);
				}
			} else if ("compensate".equals(type)) {
				if ("subProcess".equals(request.getParameter("filter"))) {
					collection = CoreFacade.getInstance().getBpmnProcessesXML(envId, filter.toUpperCase());
				} else {
					collection = CoreFacade.getInstance().getBpmnTasksXML(envId, filter.toUpperCase());
				}
			}

			if (collection != null && !"attributes".equals(type)) {
				CmbDataVo s = null;
				for (Iterator<CmbDataVo> iter = collection.iterator(); iter.hasNext();) {
					s = (CmbDataVo) iter.next();
					xml.append("<value>");
					xml.append("<level name=\"id\" value=\"" + StringUtil.escapeXML(s.getValue()) + "\"/>");
					xml.append("<level name=\"name\" value=\"" + StringUtil.escapeXML(s.getText()) + "\"/>");
					xml.append("</value>");
				}
			} else if ("attributes".equals(type)) {
				AttributeVo v = null;
				for (Iterator<AttributeVo> iter = collAtt.iterator(); iter.hasNext();) {
					v = (AttributeVo) iter.next();
					xml.append("<value>");
					xml.append("<level name=\"id\" value=\"" + v.getAttId() + "\"/>");
					xml.append("<level name=\"name\" value=\"" + StringUtil.escapeXML(v.getAttName()) + "\"/>");
					xml.append("<level name=\"label\" value=\"" + StringUtil.escapeXML(v.getAttLabel()) + "\" />");
					String type2 = "";
					if ("N".equals(v.getAttType())) {
						type2 = StringUtil.escapeXML(LabelManager.getName(labelSetId, langId, "lblNum"));
					}
					if ("S".equals(v.getAttType())) {
						type2 = StringUtil.escapeXML(LabelManager.getName(labelSetId, langId, "lblStr"));
					}
					if ("D".equals(v.getAttType())) {
						type2 = StringUtil.escapeXML(LabelManager.getName(labelSetId, langId, "lblFec"));
					}
					xml.append("<level name=\"type\" value=\"" + type2 + "\" />");
					xml.append("<level name=\"max\" value=\"" + (v.getAttLength() != null ? v.getAttLength() : "")
							+ "\" />");
					xml.append("</value>");
				}
			} else if ("compensate".equals(type)) {
				String t = request.getParameter("filter");
				for (Iterator<AttributeVo> iter = collAtt.iterator(); iter.hasNext();) {
					AttributeVo v = (AttributeVo) iter.next();
					xml.append("<value>");
					xml.append("<level name=\"id\" value=\"" + v.getAttId() + "\"/>");
					xml.append("<level name=\"name\" value=\"" + StringUtil.escapeXML(v.getAttName()) + "\"/>");
					xml.append("<level name=\"type\" value=\"" + StringUtil.escapeXML(String.valueOf(t)) + "\" />");
					xml.append("</value>");
				}
			} else if ("task".equals(type)) {
				for (Iterator<TaskVo> iter = tasks.iterator(); iter.hasNext();) {
					TaskVo v = (TaskVo) iter.next();
					xml.append("<value>");
					xml.append("<level name=\"id\" value=\"" + v.getTskId() + "\"/>");
					xml.append("<level name=\"name\" value=\"" + StringUtil.escapeXML(v.getTskName()) + "\"/>");
					xml.append("<level name=\"label\" value=\"" + StringUtil.escapeXML(v.getTskTitle()) + "\" />");
					xml.append("</value>");
				}
			}
		} catch (DogmaException e) {
			addMessage(e);
		}
		xml.append("</values>");
		xml.append("</grid>");
		return xml.toString();
	}
	
	/**
	 * Obtiene documento XML de los atributos.
	 *
	 * @param request
	 * @param response
	 * @return
	 */
	public String getAttributesXML(HttpServletRequest request, HttpServletResponse response) {
		String xml = null;
		try {
			UserData uData = this.getUserData(request, response);

			xml = CoreFacade.getInstance().getFlashXmlAttributes(uData.getEnvironmentId(), this.getParStr(request, "name"),
					uData.getLabelSetId(), uData.getLangId(), this.getParStr(request, "attType"));

		} catch (DogmaException e) {
			this.addMessage(e);
		}
		return xml;
	}
}
