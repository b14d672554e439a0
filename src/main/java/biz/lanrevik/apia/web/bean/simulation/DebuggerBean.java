/*
 * Holds one simulation debugger engine per bean and renders its state as an XML string for the web
 * layer. One of the initDebugger overloads must run first: it obtains an engine from
 * SimulationService, either from environment and process ids or from a process definition, and
 * builds an initial XML with the toolbar, attributes and roles. executeAction then sends request
 * XML to the service against the stored engine and rebuilds a fuller XML with element and
 * dependency counts, threads, attributes, role pools and messages. getXmlResult returns the last
 * XML built, and DogmaException failures are recorded through addMessage instead of being thrown.
 */
package biz.lanrevik.apia.web.bean.simulation;

import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.business.simulation.SimulationService;
import com.talvalor.simulation.debugger.DebuggerButton;
import com.talvalor.simulation.debugger.DebuggerElement;
import com.talvalor.simulation.debugger.DebuggerEngine;
import com.talvalor.simulation.debugger.xml.AttributeDocument;
import com.talvalor.simulation.debugger.xml.AttributesDocument;
import com.talvalor.simulation.debugger.xml.ButtonDocument;
import com.talvalor.simulation.debugger.xml.DebuggerDocument;
import com.talvalor.simulation.debugger.xml.DebuggerDocument.Debugger;
import com.talvalor.simulation.debugger.xml.DependenciesDocument;
import com.talvalor.simulation.debugger.xml.DependencyDocument;
import com.talvalor.simulation.debugger.xml.DesignDocument;
import com.talvalor.simulation.debugger.xml.ElementDocument;
import com.talvalor.simulation.debugger.xml.ElementsDocument;
import com.talvalor.simulation.debugger.xml.MessagesDocument;
import com.talvalor.simulation.debugger.xml.PoolDocument;
import com.talvalor.simulation.debugger.xml.PoolsDocument;
import com.talvalor.simulation.debugger.xml.RoleDocument;
import com.talvalor.simulation.debugger.xml.RolesDocument;
import com.talvalor.simulation.debugger.xml.ThreadDocument;
import com.talvalor.simulation.debugger.xml.ThreadsDocument;
import com.talvalor.simulation.debugger.xml.ToolbarDocument;
import com.talvalor.simulation.flow.elements.Pool;
import com.talvalor.simulation.flow.elements.Role;
import com.talvalor.simulation.flow.elements.instance.DebuggerDependency;
import com.talvalor.simulation.flow.elements.instance.DependencyInstance;
import com.talvalor.simulation.flow.elements.instance.ElementInstance;
import com.talvalor.simulation.flow.elements.instance.RoleInstance;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.talvalor.vo.AttributeVo;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * Controller for Debugger process
 * 
 */
public class DebuggerBean extends BasicBean {

	/**
	 * Names of the request parameters read by initDebugger and executeAction.
	 */
	public static final String PARAM_ENV_ID = "envId";
	public static final String PARMA_PRO_ID = "proId";
	public static final String PARAM_XML = "xml";

	private static final long serialVersionUID = 6157325703259570109L;

	/**
	 * Engine shared by every call on this bean: the load methods set it and runAction passes it to
	 * the service, so it carries the simulation state from one action to the next.
	 */
	private DebuggerEngine debuggerEngine;
	/**
	 * XML produced by the last successful build; runAction sets it to null first, so a failed
	 * action leaves null rather than the previous output.
	 */
	private String xmlResult;


	/**
	 * Appends one Attribute element per value, tagging each with its origin in from ("E" or "P" at
	 * the call sites). The Attributes section is created only when absent, so the entity and
	 * process calls fill one shared section.
	 */
	private void addAttributes(Debugger debugger, Collection<FrmFldValueVo> attributes, String from, UserData ud) {
		AttributesDocument.Attributes atts = debugger.getAttributes();
		if (atts == null) {
			atts = debugger.addNewAttributes();
		}				
		for (FrmFldValueVo attribute : attributes) {
			Object val = attribute.getValue();
			// A null value becomes an empty string; any other value is written through toString,
			// so the String, Double and Date branches all give the same text as the fallback.
			String value = "";
			if (val != null) {
				if (val instanceof String) {
					value = (String) val;
				}
				else if (val instanceof Double) {
					value = val.toString();
				}
				else if (val instanceof Date) {
					value = val.toString();
				}
				else {
					value = val.toString();
				}
			}
			// The type description is a localized label for the date, numeric and string types
			// only; for any other type it stays null.
			String strType = null;
			if (AttributeVo.TYPE_DATE.equals(attribute.getAttType())) {
				strType = LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblFec");
			}
			else if (AttributeVo.TYPE_NUMERIC.equals(attribute.getAttType())) {
				strType = LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblNum");
			}
			else if (AttributeVo.TYPE_STRING.equals(attribute.getAttType())) {
				strType = LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblStr");
			}
			
			// The id is narrowed through intValue before it becomes a BigInteger, and the same is
			// done for every numeric id in this class.
			AttributeDocument.Attribute attXml = atts.addNewAttribute();
			attXml.setId(BigInteger.valueOf(attribute.getAttId().intValue()));
			attXml.setFrom(from);
			attXml.setType(attribute.getAttType());
			attXml.setTypeDesc(strType);
			attXml.setName(attribute.getAttName());
			attXml.setValue(value);
		}
	}
	
	/**
	 * Writes one button per engine button with its id and enabled flag; both builders call this
	 * first, so the toolbar is the first section of the XML.
	 */
	private void addToolbar(Debugger debugger) {
		ToolbarDocument.Toolbar toolbarXml = debugger.addNewToolbar();
		for (DebuggerButton button : debuggerEngine.getButtons()) {
			ButtonDocument.Button buttonXml = toolbarXml.addNewButton();
			buttonXml.setId(button.getId());
			buttonXml.setEnabled(button.isEnabled());
		}
	}

	
	/**
	 * Builds the initial view after an engine is loaded: toolbar, entity attributes, then process
	 * attributes, then roles with empty pool data. The string comes from the Debugger element, not
	 * the enclosing document, and is also printed to standard output.
	 */
	private void buildXmlResult(UserData ud) {

		DebuggerDocument document = DebuggerDocument.Factory.newInstance();
		Debugger debugger = document.addNewDebugger();

		addToolbar(debugger);
		addAttributes(debugger, debuggerEngine.getEntityAttributes(), "E", ud);
		addAttributes(debugger, debuggerEngine.getProcessAttributes(), "P", ud);
		addRoles(debugger);
		
		xmlResult = debugger.toString();
		System.out.println();
		System.out.println(xmlResult);
		System.out.println();
	}

	
	/**
	 * Lists every engine role with its id, name and description, and sets the pool id and name
	 * explicitly to null.
	 */
	private void addRoles(Debugger debugger) {
		
		RolesDocument.Roles rolesXml = debugger.addNewRoles();
		for (Role role : debuggerEngine.getRoles()) {
			RoleDocument.Role roleXml = rolesXml.addNewRole();
			roleXml.setId(BigInteger.valueOf(role.getId().intValue()));
			roleXml.setName(role.getName());
			roleXml.setDesc(role.getDesc());
			roleXml.setPoolId(null);
			roleXml.setPoolName(null);
		}
	}

	
	/**
	 * Builds the view after an action. Sections are added in this order: toolbar, design, threads,
	 * attributes, roles with their pools, a second roles list when stop is true, then messages.
	 */
	private void buildDebuggerResult(UserData ud, boolean stop) {

		DebuggerDocument document = DebuggerDocument.Factory.newInstance();
		Debugger debugger = document.addNewDebugger();

		addToolbar(debugger);
		DesignDocument.Design designXml = debugger.addNewDesign();
		ElementsDocument.Elements elementsXml = designXml.addNewElements();
		for (DebuggerElement el : debuggerEngine.getElements()) {
			ElementDocument.Element elementXml = elementsXml.addNewElement();
			elementXml.setId(BigInteger.valueOf(el.getId().intValue()));
			// Count slots as this code reads them: slot 1 is written as ready, 3 as completed and
			// 4 as skipped.
			elementXml.setReady(BigInteger.valueOf(el.getCount(1).intValue()));
			elementXml.setCompleted(BigInteger.valueOf(el.getCount(3).intValue()));
			elementXml.setSkipped(BigInteger.valueOf(el.getCount(4).intValue()));
			elementXml.setState(el.getCurrentStatus());
			PoolsDocument.Pools poolsXml = elementXml.addNewPools();
			for (Pool pool : el.getPools()) {
				PoolDocument.Pool poolXml = poolsXml.addNewPool();
				poolXml.setId(BigInteger.valueOf(pool.getId().intValue()));
				poolXml.setName(pool.getName());
			}
		}
		DependenciesDocument.Dependencies depenxcsXml = designXml.addNewDependencies();
		for (DebuggerDependency dependencyRef : debuggerEngine.getDependencies()) {
			// A dependency whose from and to ids are equal is left out of the design.
			if (BigInteger.valueOf(dependencyRef.getFrom().intValue()).equals(BigInteger.valueOf(dependencyRef.getTo().intValue()))) {
				continue;
			}
			DependencyDocument.Dependency dependencyXml = depenxcsXml.addNewDependency();
			dependencyXml.setFrom(BigInteger.valueOf(dependencyRef.getFrom().intValue()));
			dependencyXml.setTo(BigInteger.valueOf(dependencyRef.getTo().intValue()));
			// For dependencies the slots map differently: 1 is true, 2 is false, 0 is waiting and
			// 3 is skipped.
			dependencyXml.setTrue(BigInteger.valueOf(dependencyRef.getCount(1).intValue()));
			dependencyXml.setFalse(BigInteger.valueOf(dependencyRef.getCount(2).intValue()));
			dependencyXml.setWaiting(BigInteger.valueOf(dependencyRef.getCount(0).intValue()));
			dependencyXml.setSkipped(BigInteger.valueOf(dependencyRef.getCount(3).intValue()));
			dependencyXml.setState(dependencyRef.getCurrentStatus());
		}
		ThreadsDocument.Threads threadsXml = debugger.addNewThreads();
		for (ElementInstance thread : debuggerEngine.retieveThreads()) {
			ThreadDocument.Thread threadXml = threadsXml.addNewThread();
			threadXml.setId(BigInteger.valueOf(thread.getId().intValue()));
			threadXml.setName(thread.getElement().getName());
			// The thread id is the instance id, while the elements listed under the thread use the
			// process element id from getProEleId.
			threadXml.setState(DebuggerElement.getCurrentStatus(thread.getStatus()));
			// The path lists the thread's current element first, followed by its previous
			// elements. Order counts down from the list size, so with two previous elements the
			// current one gets order 3 and the others get 2 and 1 in the order getPrevious returns
			// them.
			Collection<ElementInstance> elements = new ArrayList<ElementInstance>();
			elements.add(thread);
			elements.addAll(thread.getPrevious());
			int order = elements.size();
			ElementsDocument.Elements elementsXml2 = threadXml.addNewElements();
			for (ElementInstance element : elements) {
				ElementDocument.Element elementXml3 = elementsXml2.addNewElement();
				elementXml3.setId(BigInteger.valueOf(element.getElement().getProEleId().intValue()));
				elementXml3.setOrder(BigInteger.valueOf(order--));
			}
			DependenciesDocument.Dependencies dependenciesXml2 = threadXml.addNewDependencies();
			for (DependencyInstance dependency : thread.getPreviousPath()) {
				DependencyDocument.Dependency dependencyXml3 = dependenciesXml2.addNewDependency();
				dependencyXml3.setFrom(BigInteger.valueOf(dependency.getFrom().getProEleId().intValue()));
				dependencyXml3.setTo(BigInteger.valueOf(dependency.getTo().getProEleId().intValue()));
			}
		}
		addAttributes(debugger, debuggerEngine.getEntityAttributes(), "E", ud);
		addAttributes(debugger, debuggerEngine.getProcessAttributes(), "P", ud);

		RolesDocument.Roles rolesXml = debugger.addNewRoles();
		// Pool data comes from the engine's role instance map, keyed by role id; a role with no
		// instance, or whose instance has no pool, is written without pool fields.
		HashMap<Integer, RoleInstance> rolesInstances = debuggerEngine.getRolesInstance();
		for (Role role : debuggerEngine.getRoles()) {
			RoleDocument.Role roleXml = rolesXml.addNewRole();
			roleXml.setId(BigInteger.valueOf(role.getId().intValue()));
			roleXml.setName(role.getName());
			if (rolesInstances.containsKey(role.getId())) {
				RoleInstance ri = rolesInstances.get(role.getId());
				if (ri.getPool() != null) {
					roleXml.setPoolId(BigInteger.valueOf(ri.getPool().getId().intValue()));
					roleXml.setPoolName(ri.getPool().getName());
				}
			}
		}
		// When the action returned "stop", addRoles appends a further Roles section whose pool
		// fields are null, after the section above.
		if (stop) {
			addRoles(debugger);
		}
		MessagesDocument.Messages messagesXml = debugger.addNewMessages();
		// Every message is formatted with the same single parameter, the engine's additional info.
		Collection<String> params = new ArrayList<String>();
		params.add(debuggerEngine.getAdditionalInfo());
		if (debuggerEngine.isErrProInvDep()) {
			messagesXml.addMessage(StringUtil.parseMessage(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "msgSimProInvDep"), params));
		}
		if (debuggerEngine.isErrProInvPool()) {
			messagesXml.addMessage(StringUtil.parseMessage(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "msgSimProInvPool"), params));
		}
		if (debuggerEngine.isErrProInvRole()) {
			messagesXml.addMessage(StringUtil.parseMessage(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "msgSimProInvRole"), params));
		}
		if (debuggerEngine.isErrProInfLoop()) {
			messagesXml.addMessage(StringUtil.parseMessage(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "msgSimProInfLoop"), params));
		}
		if (debuggerEngine.isBreakpointOperatorManualForced()) {
			messagesXml.addMessage(StringUtil.parseMessage(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "msgSimBreakForceManOpe"), params));
		}
		// The forced-breakpoint flag is cleared after it is read, so the next result shows that
		// message only if the engine sets the flag again.
		debuggerEngine.clearBreakpointOperatorManualForced();
		
		xmlResult = debugger.toString();
		System.out.println();
		System.out.println(xmlResult);
		System.out.println();
	}

	
	/**
	 * The engine is nulled before the service call, so when getDebuggerEngine throws it stays null
	 * and initDebugger returns false.
	 */
	private void loadEngineByIds(Integer envId, Integer proId, UserData ud) {

		try {
			debuggerEngine = null;
			debuggerEngine = SimulationService.getInstance().getDebuggerEngine(envId, proId, ud);
			buildXmlResult(ud);
		}
		catch(DogmaException e) {
			addMessage(e);
		}
	}


	/**
	 * Same flow as loadEngineByIds, but the engine is built from a process definition.
	 */
	private void loadEngineByDefinition(ProDefinitionVo pro, UserData ud) {
		try {
			debuggerEngine = null;
			debuggerEngine = SimulationService.getInstance().getDebuggerEngine(pro, ud);
			buildXmlResult(ud);
		}
		catch(DogmaException e) {
			addMessage(e);
		}
		
	}

	
	/**
	 * The service runs the request XML against the current engine, then prepares the engine's
	 * result before the XML is rebuilt. An action result equal to "stop" selects stop mode.
	 * Returns true only when no DogmaException occurred.
	 */
	private boolean runAction(String xml, UserData ud) {
		try {
			xmlResult = null;
			String actionResult = SimulationService.getInstance().executeDebuggerAction(xml, debuggerEngine, ud);
			SimulationService.getInstance().prepareDebuggerResult(debuggerEngine, ud);
			buildDebuggerResult(ud, "stop".equals(actionResult));
			return true;
		}
		catch(DogmaException e) {
			addMessage(e);
		}
		return false;
	}

	
	/**
	 * Reads the environment and process ids from the request; returns true only when an engine was
	 * obtained.
	 */
	public boolean initDebugger(HttpServletRequestResponse req) {
		loadEngineByIds(getParameterAsInteger(req, PARAM_ENV_ID), getParameterAsInteger(req, PARMA_PRO_ID), getUserData(req));
		return debuggerEngine != null;
	}
	
	
	public boolean initDebugger(HttpServletRequestResponse req, ProDefinitionVo pro) {
		loadEngineByDefinition(pro, getUserData(req));
		return debuggerEngine != null;
	}
	
	
	/**
	 * Runs the action described by the xml request parameter; the caller then reads the output
	 * through getXmlResult.
	 */
	public boolean executeAction(HttpServletRequestResponse req) {
		return runAction(getParameterAsString(req, PARAM_XML), getUserData(req));
	}
	
	
	/**
	 * Returns null after a failed action or before any build, otherwise the XML from the last
	 * build.
	 */
	public String getXmlResult() {
		return xmlResult;
	}

}
