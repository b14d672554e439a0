/*
 * Drives a process-simulation debugger for a web request and renders its state as XML. An
 * initDebugger call asks SimulationService for a DebuggerEngine, either by environment and process
 * ids or by a process definition, then builds XML with the toolbar, attributes and roles. Each
 * later executeAction passes the request's action string and the same engine back to the service,
 * then rebuilds a fuller XML with element and dependency counters, threads, attributes, roles and
 * messages. The engine field is state shared between these calls, and the latest XML is kept for
 * getXmlResult. DogmaException failures are passed to addMessage and reported as a false result
 * instead of being thrown.
 */
package com.talvalor.bean.simulation;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.business.simulation.SimulationService;
import com.talvalor.simulation.debugger.DebuggerButton;
import com.talvalor.simulation.debugger.DebuggerElement;
import com.talvalor.simulation.debugger.DebuggerEngine;
import com.talvalor.simulation.debugger.xml.AttributeDocument;
import com.talvalor.simulation.debugger.xml.AttributesDocument;
import com.talvalor.simulation.debugger.xml.ButtonDocument;
import com.talvalor.simulation.debugger.xml.DebuggerDocument;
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
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * This class represents a bean used
 * to debug a process simulation.
 */
public class DebuggerBean extends DogmaAbstractBean {
	
	/** Parameter. */
	public static final String PARMA_PRO_ID = "proId";

    /** Parameter. */
    public static final String PARAM_XML = "xml";

    /** default serial uid. */
    private static final long serialVersionUID = 6157325703259570109L;

    /** The engine instance associated to this simulation. */
    private DebuggerEngine debuggerEngine;

    /** Result xml generated. */
    private String resultXml;

    /**
     * Adds the attributes.
     * 
     * @param debugger the debugger
     * @param originalAttributes the original attributes
     * @param from the from
     * @param user the user
     */
    private void addAttributes(DebuggerDocument.Debugger debugger, Collection<FrmFldValueVo> originalAttributes, String from, UserData user) {

    	// Add attributes section
        AttributesDocument.Attributes attr = debugger.getAttributes();
        // An existing section is reused, so the second call (process attributes after entity
        // attributes) appends to the same section instead of adding another.
        if (attr == null) {
            attr = debugger.addNewAttributes();
        }

        // For each attribute
        for (FrmFldValueVo field : originalAttributes) {

        	// Calculamos el valor como un string
        	String value = "";
        	// A null value stays as the empty string and a String is kept as is. Double, Date and
        	// any other type go through toString, so a Double 2.5 becomes "2.5".
        	Object valueObject = field.getValue();
        	if (valueObject == null) {
        		// null values stay as an empty string
        	} else if (valueObject instanceof String) {
        		value = (String) valueObject;
        	} else if (valueObject instanceof Double) {
        		value = valueObject.toString();
        	} else if (valueObject instanceof Date) {
        		value = valueObject.toString();
        	} else {
        		value = valueObject.toString();
        	}

        	// Set attribute type
        	String typeDesc = null;
        	// The type label is looked up with the user's label set and language, so user must not
        	// be null. An attribute type other than date, numeric or string leaves typeDesc null.
        	if (AttributeVo.TYPE_DATE.equals(field.getAttType())) {
        		typeDesc = LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblFec");

        	} else if (AttributeVo.TYPE_NUMERIC.equals(field.getAttType())) {
        		typeDesc = LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblNum");

        	} else if (AttributeVo.TYPE_STRING.equals(field.getAttType())) {
        		typeDesc = LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblStr");
        	} 


            // Each field adds one attribute element, tagged with the caller's source code ("E" for
            // entity attributes, "P" for process attributes).
            AttributeDocument.Attribute attribute = attr.addNewAttribute();
            attribute.setId(BigInteger.valueOf(field.getAttId()));
            attribute.setFrom(from);
            attribute.setType(field.getAttType());
            attribute.setTypeDesc(typeDesc);
            attribute.setName(field.getAttName());
            attribute.setValue(value);
        }
    }

    /**
     * Adds the toolbar.
     * 
     * @param debugger the debugger
     */
    private void addToolbar(DebuggerDocument.Debugger debugger) {
        // A new toolbar is added on every build, with one button per engine button carrying its id
        // and enabled flag.
        ToolbarDocument.Toolbar toolbar = debugger.addNewToolbar();

        // For each debugger button
        for (DebuggerButton btn : debuggerEngine.getButtons()) {
            ButtonDocument.Button xButton = toolbar.addNewButton();
            xButton.setId(btn.getId());
            xButton.setEnabled(btn.isEnabled());
        }
    }

    /**
     * Generate xml after the initialization call.
     * 
     * @param user the user
     */
    private void generateXml(UserData user) {
        // Each call starts a fresh document holding the toolbar, entity attributes, process
        // attributes and roles, in that order.
        DebuggerDocument.Debugger debugger = DebuggerDocument.Factory.newInstance().addNewDebugger();
        addToolbar(debugger);
        addAttributes(debugger, debuggerEngine.getEntityAttributes(), "E", user);
        addAttributes(debugger, debuggerEngine.getProcessAttributes(), "P", user);
        addRoles(debugger);
        // Overwrites any earlier result. The XML is also printed to standard output.
        resultXml = debugger.toString();
        System.out.println();
        System.out.println(resultXml);
        System.out.println();
    }

    /**
     * Adds the roles.
     * 
     * @param debugger the debugger
     */
    private void addRoles(DebuggerDocument.Debugger debugger) {
        // Adds a roles section with only id, name and description, and pool id and name set to
        // null. It is the only roles section after initialization, and a second roles section
        // after a "stop" action.
        RolesDocument.Roles roles = debugger.addNewRoles();
        for (Role pRol : debuggerEngine.getRoles()) {
            RoleDocument.Role rol = roles.addNewRole();
            rol.setId(BigInteger.valueOf(pRol.getId()));
            rol.setName(pRol.getName());
            rol.setDesc(pRol.getDesc());
            rol.setPoolId(null);
            rol.setPoolName(null);
        }
    }

    /**
     * Builds the design xml after a debugger action.
     * 
     * @param user the user
     * @param addRoles whether the roles section is added again
     */
    private void buildDesignXml(UserData user, boolean addRoles) {
        // Builds a fresh document on each call, so nothing carries over from the previous action's
        // XML except through the engine.
        DebuggerDocument.Debugger debugger = DebuggerDocument.Factory.newInstance().addNewDebugger();
        addToolbar(debugger);
        DesignDocument.Design design = debugger.addNewDesign();

        // Elements
        ElementsDocument.Elements ElIn = design.addNewElements();
        for (DebuggerElement element : debuggerEngine.getElements()) {

            ElementDocument.Element elOut = ElIn.addNewElement();
            elOut.setId(BigInteger.valueOf(element.getId()));
            // The counters are read from the element by index: index 1 feeds ready, 3 feeds
            // completed and 4 feeds skipped.
            elOut.setReady(BigInteger.valueOf(element.getCount(1)));
            elOut.setCompleted(BigInteger.valueOf(element.getCount(3)));
            elOut.setSkipped(BigInteger.valueOf(element.getCount(4)));
            elOut.setState(element.getCurrentStatus());

            // Each element lists the pools it holds, by id and name.
            PoolsDocument.Pools pools = elOut.addNewPools();
            for (Pool p : element.getPools()) {
            	PoolDocument.Pool pool = pools.addNewPool();
            	pool.setId(BigInteger.valueOf(p.getId()));
            	pool.setName(p.getName());
            }
        }

        // Dependencies
        DependenciesDocument.Dependencies DeIn = design.addNewDependencies();
        for (DebuggerDependency dependency : debuggerEngine.getDependencies()) {

            // A dependency whose from and to are the same id is left out. For example, from 7 to 7
            // is skipped, while 7 to 8 is written.
            if (BigInteger.valueOf(dependency.getFrom()).equals(BigInteger.valueOf(dependency.getTo()))) {
                continue;
            }

            DependencyDocument.Dependency DeOut = DeIn.addNewDependency();
            DeOut.setFrom(BigInteger.valueOf(dependency.getFrom()));
            DeOut.setTo(BigInteger.valueOf(dependency.getTo()));

            // Dependency counters are read by index: 1 feeds true, 2 false, 0 waiting and 3
            // skipped.
            DeOut.setTrue(BigInteger.valueOf(dependency.getCount(1)));
            DeOut.setFalse(BigInteger.valueOf(dependency.getCount(2)));
            DeOut.setWaiting(BigInteger.valueOf(dependency.getCount(0)));
            DeOut.setSkipped(BigInteger.valueOf(dependency.getCount(3)));
            DeOut.setState(dependency.getCurrentStatus());
        }


        // Threads
        ThreadsDocument.Threads threads = debugger.addNewThreads();
        // Each thread is one principal element instance. Its id is the instance id, and its state
        // is mapped from the instance status by the static DebuggerElement.getCurrentStatus.
        for (ElementInstance principalInstance : debuggerEngine.retieveThreads()) {

        	ThreadDocument.Thread xmlThread = threads.addNewThread();
        	xmlThread.setId(BigInteger.valueOf(principalInstance.getId()));
        	xmlThread.setName(principalInstance.getElement().getName());
        	xmlThread.setState(DebuggerElement.getCurrentStatus(principalInstance.getStatus()));

        	// Collect this instance and its previous ones
        	Collection<ElementInstance> previous = new ArrayList<ElementInstance>();
        	// The list starts with the principal instance, followed by its previous instances in
        	// the order getPrevious returns them.
        	previous.add(principalInstance);
        	previous.addAll(principalInstance.getPrevious());

        	// Add elements
        	int order = previous.size();
        	ElementsDocument.Elements xmlElements = xmlThread.addNewElements();
        	for (ElementInstance wElement : previous) {
        		ElementDocument.Element xmlElement = xmlElements.addNewElement();
        		// Thread elements are identified by the element's process element id, not by the
        		// instance id used for the thread itself.
        		xmlElement.setId(BigInteger.valueOf(wElement.getElement().getProEleId()));
        		xmlElement.setOrder(BigInteger.valueOf(order--));
        	}

        	// Add dependencies
        	DependenciesDocument.Dependencies xmlDependencies = xmlThread.addNewDependencies();
        	// The thread's previous path is written as from/to pairs of process element ids.
        	for (DependencyInstance dependency : principalInstance.getPreviousPath()) {
        		DependencyDocument.Dependency xmlDependency = xmlDependencies.addNewDependency();
        		xmlDependency.setFrom(BigInteger.valueOf(dependency.getFrom().getProEleId()));   
        		xmlDependency.setTo(BigInteger.valueOf(dependency.getTo().getProEleId()));   
        	}

        }

        addAttributes(debugger, debuggerEngine.getEntityAttributes(), "E", user);
        addAttributes(debugger, debuggerEngine.getProcessAttributes(), "P", user);


        // Roles
        RolesDocument.Roles roles = debugger.addNewRoles();
        // Role instances are looked up by role id. A role with no instance, or with an instance
        // that has no pool, is written without pool id and name.
        HashMap<Integer, RoleInstance> rolesInstance = debuggerEngine.getRolesInstance();
        for (Role pRole : debuggerEngine.getRoles()) {

            RoleDocument.Role xmlRole = roles.addNewRole();
            xmlRole.setId(BigInteger.valueOf(pRole.getId()));
            xmlRole.setName(pRole.getName());

            if (rolesInstance.containsKey(pRole.getId())) {
                RoleInstance roleInstance = rolesInstance.get(pRole.getId());
                if (roleInstance.getPool() != null) {
                    xmlRole.setPoolId(BigInteger.valueOf(roleInstance.getPool().getId()));
                    xmlRole.setPoolName(roleInstance.getPool().getName());
                }
            }
        }

        // Fill roles
        if (addRoles) {
            // The caller passes true only when the action result is "stop". This appends a second,
            // pool-less roles section after the one above.
            addRoles(debugger);
        }


        // Messages (business messages)
        MessagesDocument.Messages messages = debugger.addNewMessages();
        // The engine's additional info is the single argument filled into every message template
        // below.
        Collection<Object> args = new ArrayList<Object>();
        args.add(debuggerEngine.getAdditionalInfo());

        // Each error flag set on the engine adds its own localized message, so several messages
        // can appear in one result.
        if (debuggerEngine.isErrProInvDep()) {
        	messages.addMessage(StringUtil.parseMessage(LabelManager.getName(user.getLabelSetId(), user.getLangId(), "msgSimProInvDep"), args));
        }

        if (debuggerEngine.isErrProInvPool()) {
        	messages.addMessage(StringUtil.parseMessage(LabelManager.getName(user.getLabelSetId(), user.getLangId(), "msgSimProInvPool"), args));
        }

        if (debuggerEngine.isErrProInvRole()) {
        	messages.addMessage(StringUtil.parseMessage(LabelManager.getName(user.getLabelSetId(), user.getLangId(), "msgSimProInvRole"), args));
        }

        if (debuggerEngine.isErrProInfLoop()) {
        	messages.addMessage(StringUtil.parseMessage(LabelManager.getName(user.getLabelSetId(), user.getLangId(), "msgSimProInfLoop"), args));
        }

        // The forced manual operator flag is cleared right after this check, so its message
        // appears only in the XML built just after the engine sets it.
        if (debuggerEngine.isBreakpointOperatorManualForced()) {
        	messages.addMessage(StringUtil.parseMessage(LabelManager.getName(user.getLabelSetId(), user.getLangId(), "msgSimBreakForceManOpe"), args));
        }

        // Clear the forced manual operator breakpoint flag
        debuggerEngine.clearBreakpointOperatorManualForced();


        // Replaces the stored XML and echoes it to standard output.
        resultXml = debugger.toString();
        System.out.println();
        System.out.println(resultXml);
        System.out.println();

    }

    /**
     * Initializes the simulation.
     * 
     * @param entId the environment id
     * @param proId the process id
     * @param user the user
     */
    private void initEngineByIds(Integer entId, Integer proId, UserData user) {
        try {
            // The engine is cleared first, so a failing service call leaves it null, which
            // initDebugger reports as false.
            debuggerEngine = null;
            debuggerEngine = SimulationService.getInstance().getDebuggerEngine(entId, proId, user);
            generateXml(user);
        } catch (DogmaException de) {
            addMessage(de);
        }
    }

    /**
     * Initializes the simulation.
     * 
     * @param definition the definition
     * @param user the user
     */
    private void initEngineByDefinition(ProDefinitionVo definition, UserData user) {
        try {
            // Clearing the engine first has the same purpose as in initEngineByIds: a
            // DogmaException leaves the engine null.
            debuggerEngine = null;
            debuggerEngine = SimulationService.getInstance().getDebuggerEngine(definition, user);
            generateXml(user);
        } catch (DogmaException de) {
            addMessage(de);
        }
    }

    /**
     * Runs a Simulation step.
     * 
     * @param action the action
     * @param user the user
     * @return true, if successful
     */
    private boolean runDebuggerAction(String action, UserData user) {

        try {
            // The old XML is dropped first, so after a failed action getXmlResult returns null
            // instead of stale XML.
            resultXml = null;
        	String result = SimulationService.getInstance().executeDebuggerAction(action, debuggerEngine, user);
            // The service prepares the engine's result state after the action and before the XML
            // reads it.
            SimulationService.getInstance().prepareDebuggerResult(debuggerEngine, user);
            // The service's result string decides whether the extra roles section is added.
            buildDesignXml(user, "stop".equals(result));
            return true;

        } catch (DogmaException de) {
            addMessage(de);
            return false;
        }
    }

    /**
     * Inits the debugger using proId config.
     * 
     * @param request	the request
     * @return true, if successful
     */  
    public boolean initDebugger(HttpServletRequest request) {
        // The environment id, the "proId" parameter and the user all come from the request.
        // Success means an engine was obtained.
        initEngineByIds(getEnvId(request), getParInt(request, PARMA_PRO_ID), getUserData(request));
        return debuggerEngine != null;
    }

    /**
     * Inits the debugger with the definicion provided.
     * 
     * @param request	the request
     * @param definition the definition
     * @return true, if successful
     */
    public boolean initDebugger(HttpServletRequest request, ProDefinitionVo definition) {
        // Same as the id-based variant, but the engine is built from a process definition already
        // in hand.
        initEngineByDefinition(definition, getUserData(request));
        return debuggerEngine != null;
    }

    /**
     * Executes a debugger action.
     * 
     * @param request the request
     * @return true, if successful
     */
    public boolean executeAction(HttpServletRequest request) {
        // The raw value of the "xml" request parameter is passed through as the action. The call
        // returns false if the service or the XML build throws a DogmaException.
        return runDebuggerAction(getParameter(request, PARAM_XML), getUserData(request));
    }

    /**
     * Main method to debug test.
     * 
     * @param args the args
     */
    public static void main(String[] args) {
        // Test entry point: it builds a user with label set and language 1, initializes with fixed
        // ids, prints the XML, runs one action read from standard input and prints the new XML.
        UserData user = new UserData();
        user.setLangId(1);
        user.setLabelSetId(1);
        DebuggerBean bean = new DebuggerBean();
        bean.initEngineByIds(1461, 2501, user);
        System.out.println(bean.getXmlResult());
        bean.runDebuggerAction(readLine("flash xml"), user);
        System.out.println(bean.getXmlResult());
    }

    /**
     * Simulate reading from the standard read line method.
     * 
     * @param msg the msg
     * @return the string
     */
    public static String readLine(String msg) {
        try {
            // A single read of at most 30000 bytes is taken. Each byte becomes one char with no
            // charset decoding.
            byte str[] = new byte[30000];
            int rsize = System.in.read(str);
            StringBuffer sb = new StringBuffer();
            // The last two bytes read are dropped. For example, "abc\r\n" gives rsize 5 and
            // returns "abc". End of stream (rsize -1) gives an empty string.
            for (int i = 0; i < rsize - 2; i++) {
                sb.append((char)str[i]);
            }
            return sb.toString();
        } catch (Exception ioe) {
            // Any read failure prints the stack trace and ends the process with status -1.
            ioe.printStackTrace();
            System.exit(-1);
        }
        return null;
    }

    /**
     * Gets the xml result.
     * 
     * @return the xml result
     */
    public String getXmlResult() {
        // Returns null before any XML is built and after a failed action.
        return resultXml;
    }

}
