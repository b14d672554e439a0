package com.talvalor.bean.administration;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntFormVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.RoleVo;
import com.talvalor.vo.SimScenarioVo;
import com.talvalor.vo.WidgetVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.custom.ProAdmResultVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.custom.TskDefinitionVo;
import com.talvalor.vo.filter.ProcessFilterVo;
import com.st.util.FlashImageParser;
import com.st.util.StringUtil;
import com.st.util.XMLUtils;
import com.st.util.labels.LabelManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class BPMNBean extends DogmaAbstractNavigationBean {

	private ProcessFilterVo processFilter = new ProcessFilterVo();

	private ProDefinitionVo processDefinition;
	private ProAdmResultVo admResult;
	private int currentMode = 0;
	private Collection<ObjAccessVo> objAccesses;
	private FlashImageParser imageParser;

	public String getPoolsXML(HttpServletRequest req) {
		String result;
		try {
			result = CoreFacade.getInstance().getFlashXmlPools(getEnvId(req),
					getParStr(req, "name"));
		} catch (DogmaException e) {
			addMessage(e);
			result = null;
		}
		return result;
	}

	public String getProDefinitionXML(HttpServletRequest req) {
		return processDefinition.getProDefinitionXml();
	}

	public String getProDefinitionForPrintXML(HttpServletRequest req) {
		String result;
		try {
			processDefinition.setIsBpmn(1);
			if (processDefinition.getProId() == null) {
				StringBuffer xml = new StringBuffer();
				xml.append(XMLTags.XML_HEAD);
				xml.append("\n<PROCESS_DEFINITION>\n");
				xml.append("\t<ELEMENT");
				xml.append(" type=\"I\" ");
				xml.append(" id=\"1\">\n");
				xml.append("\t\t<INIT_MARK/>\n");
				xml.append("<DESIGN");
				xml.append(" x=\"150\" y=\"150\"/>\n");
				xml.append("\t</ELEMENT>\n");
				xml.append("\t<ELEMENT");
				xml.append(" type=\"E\" ");
				xml.append(" id=\"2\">\n");
				xml.append("\t\t<END_MARK/>\n");
				xml.append("\t\t<DESIGN");
				xml.append(" x=\"250\" y=\"150\"/>\n");
				xml.append("\t</ELEMENT>\n");
				xml.append("</PROCESS_DEFINITION>\n");
				result = xml.toString();
			} else {
				result = CoreFacade.getInstance()
						.getBpmnProcessDefinitionForPrint(
								getUserData(req).getEnvironmentId(),
								processDefinition.getProId(),
								processDefinition.getProVerId(),
								getUserData(req).getLabelSetId(),
								getUserData(req).getLangId());
			}
		} catch (DogmaException e) {
			addMessage(e);
			result = "";
		}
		return result;
	}

	public String getProcessesXML(HttpServletRequest req) {
		String result;
		try {
			result = CoreFacade.getInstance().getFlashXmlProcesses(
					getEnvId(req), getParStr(req, "name"));
		} catch (DogmaException e) {
			addMessage(e);
			result = null;
		}
		return result;
	}

	public String getRolesXML(HttpServletRequest req) {
		String result;
		try {
			result = CoreFacade.getInstance().getFlashXmlRoles(getEnvId(req),
					getParStr(req, "name"));
		} catch (DogmaException e) {
			addMessage(e);
			result = null;
		}
		return result;
	}

	public String getTasksXML(HttpServletRequest req) {
		String result;
		try {
			result = CoreFacade.getInstance().getFlashXmlTasks(getEnvId(req),
					getParStr(req, "name"));
		} catch (DogmaException e) {
			addMessage(e);
			result = null;
		}
		return result;
	}

	public String evalCondXML(HttpServletRequest req) {
		String result;
		try {
			CoreFacade.getInstance().validateBpmnCondition(getEnvId(req),
					getParStr(req, "value"));
			result = XMLTags.XML_HEAD + "<MESSAGE>" + "</MESSAGE>";
		} catch (DogmaException e) {
			addMessage(e);
			result = null;
		}

		return result;
	}

	public String getStatusXML(HttpServletRequest req) {
		StringBuffer xml = new StringBuffer();

		xml.append(XMLUtils.getXmlDeclaration(getEnvironmentId()));
		xml.append("<data>");

		if (req.getParameter("busEntId") != null) {
			Integer busEntId = Integer.valueOf(req.getParameter("busEntId"));
			try {
				Collection<CmbDataVo> status = null;
				status = CoreFacade.getInstance().getBpmnStatusXML(
						getEnvId(req), null, busEntId);

				if (status != null) {
					for (Iterator<?> i = status.iterator(); i.hasNext();) {
						CmbDataVo t = (CmbDataVo) i.next();
						xml.append("<status id=\""
								+ StringUtil.escapeXML(t.getValue())
								+ "\"  name=\""
								+ StringUtil.escapeXML(t.getText()) + "\" />");
					}
				}
			} catch (DogmaException e) {
				addMessage(e);
			}
		}
		xml.append("</data>");
		return xml.toString();
	}

	public ProDefinitionVo getProcessVo() {
		if (this.processDefinition != null) {
			this.processDefinition.setIsBpmn(1);
		}
		return this.processDefinition;
	}

	public void clearProcess(HttpServletRequest req) {
		processDefinition = new ProDefinitionVo();
		processDefinition.setIsBpmn(1);
		processDefinition.setProNotGeneric(null, getEnvironmentId());
		processDefinition.setProNotMessages(null, getEnvId(req), getUserData(req)
				.getLabelSetId(), getUserData(req).getLangId());
		processDefinition.setEntitySyncType(1);
		processDefinition.setProDefinitionXml("");
		objAccesses = new ArrayList<ObjAccessVo>();
	}

	public int getOperationType() {
		return this.currentMode;
	}

	public void setOperationType(int mode) {
		this.currentMode = mode;
	}

	public ProcessFilterVo getFilter() {
		return processFilter;
	}

	public ProAdmResultVo getResultVo() {
		return admResult;
	}

	public String exportDepsTxt(HttpServletRequest req, String labelSetId) {
		StringBuffer txt = new StringBuffer();

		Collection<?> dependencies = getProcDependencies(req);
		if (dependencies != null && dependencies.size() > 0) {
			boolean firstProc = true;
			boolean firstIns = true;
			boolean firstEnt = true;
			boolean firstWid = true;
			boolean firstSce = true;
			boolean firstCub = true;
			for (Object d : dependencies) {
				if (d instanceof ProcessVo) {
					if (firstProc) {
						txt.append("\r\n");
						txt.append(LabelManager.getName(labelSetId, "sbtDepConPro") + ":");
						firstProc = false;
						txt.append("\r\n");
					}
					txt.append(" - ").append(((ProcessVo) d).getProName()).append(" (").append(((ProcessVo) d).getProVerId()).append(")");
					txt.append("\r\n");
				} else if (d instanceof ProInstanceVo) {
					if (firstIns) {
						txt.append("\r\n");
						txt.append(LabelManager.getName(labelSetId, "sbtDepInsPro") + ":");
						firstIns = false;
						txt.append("\r\n");
					}
					txt.append(" - ").append(((ProInstanceVo) d).getIdentification()).append(" (").append(((ProInstanceVo) d).getProcess().getProName()).append(")");
					txt.append("\r\n");
				} else if (d instanceof BusEntProcessVo) {
					if (firstEnt) {
						txt.append("\r\n");
						txt.append(LabelManager.getName(labelSetId, "lblEntAso") + ":");
						firstEnt = false;
						txt.append("\r\n");
					}
					txt.append(" - ").append(((BusEntProcessVo) d).getEntName()).append(" (").append(((BusEntProcessVo) d).getBusEntId()).append(")");
					txt.append("\r\n");
				} else if (d instanceof WidgetVo) {
					if (firstWid) {
						txt.append("\r\n");
						txt.append(LabelManager.getName(labelSetId, "sbtDepWidgets") + ":");
						firstWid = false;
						txt.append("\r\n");
					}
					txt.append(" - ").append(((WidgetVo) d).getWidName());
					txt.append("\r\n");
				} else if (d instanceof SimScenarioVo) {
					if (firstSce) {
						txt.append("\r\n");
						txt.append(LabelManager.getName(labelSetId, "lblEscAso") + ":");
						firstSce = false;
						txt.append("\r\n");
					}
					txt.append(" - ").append(((SimScenarioVo) d).getSimSceName());
					txt.append("\r\n");
				} else if (d instanceof CubeVo) {
					if (firstCub) {
						txt.append("\r\n");
						txt.append(LabelManager.getName(labelSetId, "sbtDepCubes") + ":");
						firstCub = false;
						txt.append("\r\n");
					}
					txt.append(" - ").append(((CubeVo) d).getCubeName());
					txt.append("\r\n");
				}

			}
		}
		return txt.toString();
	}

	public boolean newTask(HttpServletRequest req) {
		boolean result;
		String name = req.getParameter("name").toUpperCase();
		String title = req.getParameter("title");
		if ("".equals(title))
			title = name;

		TskDefinitionVo tsk = new TskDefinitionVo();
		tsk.setEnvId(getEnvId(req));
		tsk.setTskName(name);
		tsk.setTskTitle(title);
		ArrayList noGen = new ArrayList();
		tsk.setTskNotGeneric(noGen, getEnvId(req));

		try {
			CoreFacade.getInstance().insertTask(tsk, null, null, null,
					getUserData(req));

			result = true;
		} catch (DogmaException e) {
			result = false;
		}

		return result;
	}

	public boolean newRole(HttpServletRequest req) {
		boolean result;
		String name = req.getParameter("name").toUpperCase();

		RoleVo rol = new RoleVo();
		rol.setRolName(name);

		try {
			CoreFacade.getInstance().insertRole(rol, null, getUserData(req));

			result = true;
		} catch (DogmaException e) {
			result = false;
		}

		return result;
	}

	public boolean newAttribute(HttpServletRequest req) {
		boolean result;
		String name = req.getParameter("name").toUpperCase();

		AttributeVo attr = new AttributeVo();

		attr.setAttName(name);
		attr.setAttLabel(name);
		String attType = "S";

		if ("N".equals(req
				.getParameter("attType"))) {
			attType = "N";
		}

		attr.setAttType(attType);

		try {
			CoreFacade.getInstance().insertAttribute(attr, null,
					getUserData(req));

			result = true;
		} catch (DogmaException e) {
			result = false;
		}

		return result;
	}

	public boolean newProcess(HttpServletRequest req) {
		boolean result;
		String name = req.getParameter("name").toUpperCase();
		String title = req.getParameter("title");

		ProDefinitionVo pro = new ProDefinitionVo();
		pro.setProName(name);
		pro.setIsBpmn(1);
		pro.setProTitle(title);
		pro.setEnvId(getEnvId(req));
		pro.setProTemporary(DogmaConstants.DB_FALSE_INT);
		pro
				.setProDefinitionXml("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><Package xmlns:xpdl=\"http://www.wfmc.org/2008/XPDL2.1\" ProcessType=\"Private\" xmlns=\"http://www.vendor.example/2009/APIA.XPDL2.1\"><xpdl:Pools><xpdl:Pool Process=\"4\" xmlns:apia=\"http://www.vendor.example/2009/APIA.XPDL2.1\" Orientation=\"HORIZONTAL\" BoundaryVisible=\"false\" Id=\"3\" MainPool=\"true\" apia:ProEleDesignXML=\"DESIGN y=0 x=0\"><xpdl:NodeGraphicsInfos xmlns:xpdl=\"http://www.vendor.example/2009/APIA.XPDL2.1\"><xpdl:NodeGraphicsInfo Height=\"0\" Width=\"0\"><xpdl:Coordinates XCoordinate=\"0\" YCoordinate=\"0\" /></xpdl:NodeGraphicsInfo></xpdl:NodeGraphicsInfos></xpdl:Pool></xpdl:Pools><WorkflowProcesses><WorkflowProcess Id=\"4\"><Activities><Activity Id=\"1\" apia:ProEleDesignXML=\"DESIGN y=88 x=88\" xmlns:apia=\"http://www.vendor.example/2009/APIA.XPDL2.1\"><Event><StartEvent Trigger=\"None\" /></Event><xpdl:NodeGraphicsInfos xmlns:xpdl=\"http://www.vendor.example/2009/APIA.XPDL2.1\"><xpdl:NodeGraphicsInfo Height=\"36.5\" Width=\"36.5\"><xpdl:Coordinates XCoordinate=\"88.0\" YCoordinate=\"88.0\" /></xpdl:NodeGraphicsInfo></xpdl:NodeGraphicsInfos></Activity><Activity Id=\"2\" apia:ProEleDesignXML=\"DESIGN y=88 x=220\" xmlns:apia=\"http://www.vendor.example/2009/APIA.XPDL2.1\"><Event><EndEvent /></Event><xpdl:NodeGraphicsInfos xmlns:xpdl=\"http://www.vendor.example/2009/APIA.XPDL2.1\"><xpdl:NodeGraphicsInfo Height=\"36.5\" Width=\"36.5\"><xpdl:Coordinates XCoordinate=\"220.0\" YCoordinate=\"88.0\" /></xpdl:NodeGraphicsInfo></xpdl:NodeGraphicsInfos></Activity></Activities><Transitions><Transition Id=\"5\" From=\"1\" To=\"2\"><xpdl:ConnectorGraphicsInfos><xpdl:ConnectorGraphicsInfo><Coordinates YCoordinate=\"106.25\" XCoordinate=\"106.25\" /><Coordinates YCoordinate=\"106.25\" XCoordinate=\"238.25\" /></xpdl:ConnectorGraphicsInfo></xpdl:ConnectorGraphicsInfos></Transition></Transitions></WorkflowProcess></WorkflowProcesses></Package>");
		pro.setProAction("C");
		pro.setProType("A");
		pro.setEntitySyncType(1);

		try {
			CoreFacade.getInstance().insertBpmnProcess(pro, null, null, null, false, null,
					null, null, null, null, false, false, null,
					getUserData(req), false, false);

			result = true;
		} catch (DogmaException e) {
			result = false;
		}

		return result;
	}

	public boolean newForm(HttpServletRequest req) {
		boolean result;
		String name = req.getParameter("name").toUpperCase();

		try {
			/* create form */
			FormVo frm = new FormVo();
			frm.setFrmName(name);
			frm.setFrmTitle(name);
			CoreFacade.getInstance().includeForm(frm,
					"<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><FORM_LAYOUT><EVENTS /></FORM_LAYOUT>",
					null, null, getUserData(req));

			if (req.getParameter("busEntId") != null
					&& !"null".equals(req.getParameter("busEntId"))) {
				/* create an entity form relation */
				BusEntFormVo entForm = new BusEntFormVo();
				entForm.setFrmId(frm.getFrmId());
				Integer busEntId = Integer.valueOf(req.getParameter("busEntId")
						.toString());
				entForm.setBusEntId(busEntId);
				entForm.setEnvId(getEnvId(req));
				BusEntityVo busEnt = CoreFacade.getInstance()
						.getBusEntity(getEnvId(req), busEntId, false);

				if (busEnt.getBusEntForms() == null) {
					busEnt.setBusEntForms(new ArrayList<>());
				}

				busEnt.getBusEntForms().add(entForm);

				/* obtain states */
				Collection states = CoreFacade.getInstance()
						.getBusEntityStaRelations(getEnvId(req), busEntId);

				/* obtain permissions */
				Collection permissions = CoreFacade.getInstance().getPermissions(
						getEnvId(req), busEntId, 5);

				/* update VO */
				String mXML = XMLTags.XML_HEAD + "<"
						+ "ENTITY_DEFINITION" + "><" + "EVENTS"
						+ "/></" + "ENTITY_DEFINITION" + ">";
				String monXML = XMLTags.XML_HEAD + "<"
						+ "ENTITY_DEFINITION" + "><" + "EVENTS"
						+ "/></" + "ENTITY_DEFINITION" + ">";

				CoreFacade.getInstance().updateBusEntity(
						busEnt,
						busEnt.getBusEntProcesses(),
						busEnt.getBusEntForms(),
						busEnt.getMonBusEntForms(),
						busEnt.getPanelBusEntForms(),
						new ArrayList(), states, mXML, monXML,
						null, null, null, null, null, null, false, true, null,
						permissions, getUserData(req));

			} else {
				CoreFacade
						.getInstance()
						.includeForm(
								frm,
								"<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><FORM_LAYOUT><EVENTS /></FORM_LAYOUT>",
								null, null, getUserData(req));
			}

			result = true;
		} catch (DogmaException e) {
			result = false;
		}

		return result;
	}

	public boolean newGroup(HttpServletRequest req) {
		boolean result;
		String name = req.getParameter("name").toUpperCase();

		try {
			PoolVo pol = new PoolVo();
			pol.setPoolName(name);
			pol.setPoolGenerated("0");
			pol.setPoolAllEnvs(0);
			Collection<Integer> envIds = new ArrayList<Integer>();
			envIds.add(getEnvId(req));

			CoreFacade.getInstance().insertPool(pol, envIds, getUserData(req), false, false);

			result = true;
		} catch (DogmaException e) {
			result = false;
		}

		return result;
	}

	public void handleImagePacket(HttpServletRequest req) {
		String retMsg = "";

		if ("getImageHandle".equals(req.getParameter("mode").toString())) {
			imageParser = new FlashImageParser();
			String uniqueID = req.getSession().getId();
			String fName = Parameters.APP_PATH + File.separator + "images"
					+ File.separator + "tmp" + File.separator + uniqueID
					+ ".png";

			new File(Parameters.APP_PATH + File.separator + "images"
					+ File.separator + "tmp").mkdirs();
			imageParser.init(Integer.parseInt(req.getParameter("width")
					.toString()), Integer.parseInt(req.getParameter("height")
					.toString()), fName);
			retMsg = "success=1&uniqueID=" + uniqueID;
		} else if ("default".equals(req.getParameter("mode").toString())) {
			String packet = req.getParameter("bitmapString");
			imageParser.handlePackage(packet);
			retMsg = "success=1&sentBytes=" + packet.length();
		} else if ("save".equals(req.getParameter("mode").toString())
				|| "dropImageHandle".equals(req.getParameter("mode").toString())) {
			retMsg = "success=1";
		} 

		req.setAttribute("msg", retMsg);
	}

	public int getImageHeight() {
		return imageParser.getHeight();
	}

	public int getImageWidth() {
		return imageParser.getWidth();
	}
	public String genDoc(HttpServletRequest req) {
		try {
			Integer proId = getProcessVo().getProId();
			Integer proVerId = getProcessVo().getProVerId();
			clearProcess(req);
			setRequestData(req);
			getProcessVo().setProId(proId);
			getProcessVo().setProVerId(proVerId);

			int hO = 0;
			int wO = 0;
			if (imageParser.getWidth() > 600
					&& imageParser.getWidth() > imageParser.getHeight()) {
				imageParser.rotateImage();
				hO = imageParser.getHeight();
				wO = imageParser.getWidth();
			} else {
				hO = imageParser.getWidth();
				wO = imageParser.getHeight();
			}

			if (hO > 600) {
				wO = wO * 600 / hO;
				hO = 600;
			}

			String fileUrl = req.getServerName();
			String fileUrlPort = String.valueOf(req.getServerPort());
			String sessionId = req.getSession().getId();

			String docName = CoreFacade.getInstance()
					.generateProcessDocumentation(getEnvId(req), proId, getUserData(req),
							fileUrl, fileUrlPort, sessionId, wO, hO);

			return docName;
		} catch (DogmaException e) {
			addMessage(e);
			e.printStackTrace();
			return null;
		}

	}

	public void createAttribute(HttpServletRequest req) {
		AttributeVo attribute = new AttributeVo();
		UserData userData = getUserData(req);
		String attName = getParStr(req, "name");
		attribute.setAttLabel(attName.toUpperCase());
		attribute.setAttName(attName.toUpperCase());
		attribute.setAttType("S");
		try {
			CoreFacade.getInstance().insertAttribute(attribute, null, userData);
		} catch (DogmaException e) {
			e.printStackTrace();
		}
	}

	public boolean levelSelected(String[] selectedLevels, int level) {
		if (selectedLevels == null) {
			return false;
		}
		for (int i = 0; i < selectedLevels.length; i++) {
			if (level == Integer.valueOf(selectedLevels[i]))
				return true;
		}
		return false;
	}
}
