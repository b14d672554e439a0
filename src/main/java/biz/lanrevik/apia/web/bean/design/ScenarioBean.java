/*
 * Backs the admin screens for simulation scenarios: it lists, creates, updates, clones and deletes
 * scenarios through the admin base class and the core facade, and drives per-process simulation
 * settings. The bean keeps state between requests, so the order of calls matters. canCreate,
 * canUpdate or simulate must set the scenario first. Processes and pools are then added with
 * addProcessToBean, getSubprocess and refreshScePools, and confirm parses the whole form and
 * persists it. A process map is edited in four steps: startProcessMapEdition serialises the
 * process to simulator XML, the client edits it, verifieProcessXml checks it, and setSimulatorXml
 * merges it back. Simulation runs through simulate, with optional forceSimulate, then
 * simulateResultGenerate and simulateResultGenerateBinary.
 */
package biz.lanrevik.apia.web.bean.design;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.web.bean.generic.PermissionBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.ClassUtil;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.simulation.SimulationService;
import com.talvalor.simulation.simulator.SimulatorEngine;
import com.talvalor.simulation.simulator.SimulatorResultOptions;
import com.talvalor.simulation.simulator.xml.DependenciesDocument;
import com.talvalor.simulation.simulator.xml.DependencyDocument;
import com.talvalor.simulation.simulator.xml.DesignDocument;
import com.talvalor.simulation.simulator.xml.ElementDocument;
import com.talvalor.simulation.simulator.xml.ElementsDocument;
import com.talvalor.simulation.simulator.xml.MultiplierDocument;
import com.talvalor.simulation.simulator.xml.MultipliersDocument;
import com.talvalor.simulation.simulator.xml.PoolDocument;
import com.talvalor.simulation.simulator.xml.PoolsDocument;
import com.talvalor.simulation.simulator.xml.ProbDocument;
import com.talvalor.simulation.simulator.xml.RoleDocument;
import com.talvalor.simulation.simulator.xml.SimulatorDocument;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProEleDepScenarioVo;
import com.talvalor.vo.ProElePoolScenarioVo;
import com.talvalor.vo.ProEleRolScenarioVo;
import com.talvalor.vo.ProEleSceMultVo;
import com.talvalor.vo.ProEleScenarioVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.SimScePoolVo;
import com.talvalor.vo.SimSceProcessVo;
import com.talvalor.vo.SimScenarioVo;
import com.talvalor.vo.custom.ObjectPermissionVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.filter.SimScenarioFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.xmlbeans.XmlException;

/**
 * One instance holds one scenario under edit, together with the currently selected process and
 * simulation engine. Because most methods read these fields without reloading them, a request
 * handler that runs out of order works on whatever the previous request left behind.
 */
public class ScenarioBean extends BasicAdminBean<SimScenarioVo> implements IPermissionBean {

	private static final long serialVersionUID = 1388685927321077051L;

	//Requests
	private static final String SIM_NAME_PARAM = "simName";
	private static final String SIM_DESC_PARAM = "simDesc";
	/**
	 * Name of the client-side function that forwardSimulate asks the page to call once a
	 * simulation has run.
	 */
	private static final String GO_TO_CONF_ACTION = "goToConf";
	private static final String GENERATE_PDF_ACTION = "generatePdf";
	/**
	 * Client function that receives the end-process select built by loadComboProcess.
	 */
	private static final String PROCESS_LOAD_COMBO_ACTION = "processLoadComboProcess"; 
	private static final String PROCESS_PARAM = "process";
	/**
	 * Attribute that carries each process's fathers string in buildProcessesXml.
	 */
	private static final String FATHERS_PARAM = "fathers";
	/**
	 * Child path under the result node to which buildProcessesXml attaches each process node.
	 */
	private static final String PROCESSES_PARAM = "processes";
	/**
	 * Client function that receives the pools table from getScePools.
	 */
	private static final String PROCESS_LOAD_POOL_ACTION = "processLoadPool";
	/**
	 * Request parameter that carries process ids; refreshScePools reads it as an array and
	 * prepareGenModal reads it as a single integer.
	 */
	private static final String PRO_ID_PARAM = "proId";
	/**
	 * Script attached to the confirm button of the generator modal; the client is expected to post
	 * the chosen values to confGenModal.
	 */
	private static final String CONFIRM_GEN_CALL = "confirmGen(this)";
	
	//Basic
	private boolean creating = true;
	/**
	 * Most methods dereference this without a null check, so one of canCreate, canUpdate or
	 * simulate has to run first in the session.
	 */
	private SimScenarioVo scenario = null;
	/**
	 * Permission entries passed to the facade on insert and update. canCreate starts them as an
	 * empty list, and setPermissions replaces them.
	 */
	private Collection<ObjAccessVo> objAccesses = null;
	/**
	 * Set by simulate when the engine may not run without confirmation. forceSimulate executes
	 * only while it is true and clears it first.
	 */
	private boolean mustForce;
	/**
	 * Built by simulateResultGenerate and consumed by simulateResultGenerateBinary, so the options
	 * request must come before the binary one.
	 */
	private SimulatorResultOptions resultOptions = null;
	
	/**
	 * End conditions
	 */
	private boolean endByTime = false;
	private boolean endByDate = false;
	private boolean endByAmountGlobal = false;
	private boolean endByAmountProcess = false;
	private boolean histFrec = false;
	
	private String timeControlMsg;
	private String txtSceDatEndDis;
	private String simSceEndDaysDis;
	private String simSceEndInstsDis;
	private String simSceEndProInstsDis;
	private String simSceHistFrecDis;
	private String simSceHistIniDis;
	private String simSceHistEndDis;
	/**
	 * Holds the scenario's end type, or 0 when there is no scenario, as computed by
	 * getEndTypeSelected.
	 */
	private Integer endTypeSelected;
	private String simSceStartDateTime;
	private String simSceEndDateTime;
	private String simSceHistIniTime;
	private String simSceHistEndTime;
	
	/**
	 * Created by simulate and reused by forceSimulate, the result generators and
	 * getTimeControlReachedMsg.
	 */
	private SimulatorEngine simulatorEngine;
	/**
	 * Captured in init so that getTimeControlReachedMsg, which receives no request, can still
	 * resolve labels.
	 */
	private UserData userData; 
	
	/**
	 * The scenario process under edit. addProcessToBean, prepareGenModal, startProcessMapEdition
	 * and setSimulatorXml assign it, and endProcessGenerator writes the generator settings into
	 * it.
	 */
	private SimSceProcessVo process;
	/**
	 * Process id for the current map edit. startProcessMapEdition sets it, verifieProcessXml and
	 * loadSimulatorXml read it through getActualProId, and setSimulatorXml clears it.
	 */
	private Integer actualProId;
	/**
	 * The three XML strings are produced by startProcessMapEdition and exposed through getters for
	 * the map editing page.
	 */
	private String simulatorXml;
	private String processXml;
	private String compTypesXml;

	/**
	 * Business entity id of the process being edited
	 */
	public Integer currentEntity = null;

	/**
	 * The url string identifies the admin page for the base class.
	 */
	public ScenarioBean(String url) {
		super(url);
	}
	
	/**
	 * Uses the caller's class name as the page identifier instead of an explicit url.
	 */
	public ScenarioBean(Class<?> callerClass) {
		super(ClassUtil.getClassName(callerClass));
	}
	
	/**
	 * The scenario fields are read first. Pools and the process check run only after that
	 * succeeds, and fillScenarioFromRequest returns true whenever it returns normally, so the
	 * result in practice comes from verifieProcessProperties.
	 */
	private boolean parseFormAndValidate(HttpServletRequestResponse httpRequestResponse) {
		
		boolean valid=fillScenarioFromRequest( httpRequestResponse);
		if (valid) {
			fillPoolsFromRequest(httpRequestResponse);
			valid=verifieProcessProperties(httpRequestResponse);
		}
		// Runs whether or not validation passed, and this bean is handed over as the permission
		// target.
		PermissionBean.getInstance().processHttp(httpRequestResponse, this);
		return valid;
	}
	
	/**
	 * Used by confirmClone to rename the loaded scenario before it is inserted. The name parameter
	 * must be present because it is upper-cased.
	 */
	private void setNameAndDescFromRequest(HttpServletRequestResponse httpRequestResponse){

		scenario.setSimSceName(getParameterAsString(httpRequestResponse,SIM_NAME_PARAM).toUpperCase());
		scenario.setSimSceDesc(getParameterAsString(httpRequestResponse,SIM_DESC_PARAM));
	}
	
	/**
	 * Builds the simulator XML with the elements, pools, roles, multipliers and dependencies of the process
	 */
	private String buildSimulatorXml (SimSceProcessVo sspVo) {
		// Writes one element node per process element, each with its multipliers, role
		// probabilities and pools nested inside it. Outgoing dependencies go into a single
		// design-level dependencies node. loadSimulatorXml reads the same layout back, so the two
		// must stay in step.
		String xml="";
		SimulatorDocument simDoc = SimulatorDocument.Factory.newInstance();
		SimulatorDocument.Simulator sim = simDoc.addNewSimulator();
		DesignDocument.Design design = sim.addNewDesign();
		
		// The elements container is created even when the process has no elements, which yields an
		// empty node rather than a missing one.
		ElementsDocument.Elements elementsNode = design.addNewElements();
		 
		Collection<ProEleScenarioVo> proElements = sspVo.getProElements();
		ElementDocument.Element elementNode=null;
		
		// Every element's outgoing dependencies are appended here at design level, not under the
		// element, so loadSimulatorXml finds each one by its from id.
		DependenciesDocument.Dependencies dependenciesNode = design.addNewDependencies();
		DependencyDocument.Dependency dependencyNode;
		
		PoolsDocument.Pools poolsNode;
		PoolDocument.Pool poolNode;
		
		MultipliersDocument.Multipliers multipliersNode;
		MultiplierDocument.Multiplier multiplierNode;
		
		RoleDocument.Role rolNode;
		ProbDocument.Prob probNode;
		
		// With a null element collection the result holds only empty elements and dependencies
		// nodes.
		if (proElements!=null) {
			for (ProEleScenarioVo proElement:proElements) {
				elementNode = elementsNode.addNewElement();
				elementNode.setId(BigInteger.valueOf(proElement.getProEleId()));
				
				// Optional attributes are written only when set; on load, a missing attribute
				// becomes null again.
				if ( proElement.getPesTaskCompType() != null)
					elementNode.setCompType(BigInteger.valueOf(proElement.getPesTaskCompType()));
				// Val1 maps to compValue1 and Val2 to compValue. intValue truncates, so a stored
				// 2.7 is written as 2.
				if ( proElement.getPesTaskCompVal1() != null)
					elementNode.setCompValue1(BigInteger.valueOf(proElement.getPesTaskCompVal1().intValue()));
				if ( proElement.getPesTaskCompVal2() != null)
					elementNode.setCompValue(BigInteger.valueOf(proElement.getPesTaskCompVal2().intValue()));
				
				if ( proElement.getPesQueueType() != null)
					elementNode.setQueueType(BigInteger.valueOf(proElement.getPesQueueType()));
				
				// The multipliers, role and pools nodes are added even when empty, so
				// isSetMultipliers, isSetRole and isSetPools are true for every element produced
				// here.
				multipliersNode= elementNode.addNewMultipliers();
				Collection<ProEleSceMultVo> multiplierProbs = proElement.getMultProbabilities();
				if (multiplierProbs!=null) {
					for (ProEleSceMultVo multProb:multiplierProbs) {
						multiplierNode = multipliersNode.addNewMultiplier();
						multiplierNode.setValue(BigInteger.valueOf(multProb.getPesmMultiplier()));
						multiplierNode.setProb(BigInteger.valueOf(multProb.getPesmMultProb()));
					}
				}
				
				// Each element has a single role node. Its id comes from the first probability
				// that has a non-null role id, and every probability is appended under that same
				// node.
				rolNode= elementNode.addNewRole();
				Collection<ProEleRolScenarioVo> rolProbs = proElement.getRolProbabilities();
				if (rolProbs!=null) {
					for (ProEleRolScenarioVo rolProb:rolProbs) {
						if (rolNode.getId()==null && rolProb.getRolId()!=null)
							rolNode.setId(BigInteger.valueOf(rolProb.getRolId()));
						probNode = rolNode.addNewProb();
						// The probability, pool id and pool name of each role entry are unboxed
						// into BigInteger, so they must be non-null.
						probNode.setValue(BigInteger.valueOf(rolProb.getPersProb()));
						probNode.setPoolId(BigInteger.valueOf(rolProb.getPoolId()));
						probNode.setPoolName(rolProb.getPoolName());
					}
				}
								
				poolsNode= elementNode.addNewPools();
				Collection<ProElePoolScenarioVo> pools = proElement.getPools();
				if (pools!=null) {
					for (ProElePoolScenarioVo pool:pools) {
						poolNode = poolsNode.addNewPool();
						poolNode.setId( BigInteger.valueOf(pool.getPoolId()));
						poolNode.setProb( BigInteger.valueOf(pool.getPepsProb()));
					}
				}
				
				Collection<ProEleDepScenarioVo> outDependencies = proElement.getOutDependencies();
				if ( outDependencies != null) {
					for (ProEleDepScenarioVo outDependency:outDependencies) {
						dependencyNode= dependenciesNode.addNewDependency();
						dependencyNode.setFrom(BigInteger.valueOf(outDependency.getProEleIdFrom()));
						dependencyNode.setTo(BigInteger.valueOf(outDependency.getProEleIdTo()));
						
						// A dependency without a stored probability is written as 100.
						if ( outDependency.getPedsProb() != null)
							dependencyNode.setProb(BigInteger.valueOf(outDependency.getPedsProb()));
						else
							dependencyNode.setProb(BigInteger.valueOf(100L));
						
					}
				}

			}
		}
		
		// The XMLBeans toString of the document gives its XML text, which the map page receives.
		xml = simDoc.toString();
		return xml;
	}

	
	/**
	 * Wraps an XMLBeans parse failure in DogmaException and treats a null document as an error, so
	 * callers get either the simulator root or an exception.
	 */
	private  SimulatorDocument.Simulator parseSimulator(String simulatorXml) throws DogmaException { 
		
		SimulatorDocument simDoc = null; 
		try {
			simDoc = SimulatorDocument.Factory.parse(simulatorXml);
		} catch (XmlException e) { 
			throw new DogmaException(e);
		}
		
		if (simDoc == null)
			throw new DogmaException();
		
		return simDoc.getSimulator();
	}
	
	/**
	 * Returns the element kind: 1 start, 2 end, 3 task, 4 sub process,
	 * 5 timer event, 6 message event, 7 multiple event, 8 other event
	 */
	private Integer getElementErrorType( ProElementVo proElement) throws DogmaException { 

		// The checks run in order, so the first match wins. A start flag beats an end flag; a task
		// id other than 1 means a task even if a subprocess id is present; a subprocess id is
		// checked only when the task id is null or 1. Task id 1 without a subprocess is an
		// intermediate event, refined as timer, then message, then multiple. An element that
		// matches nothing yields null.
		if (proElement.getProEleStart()!= null && proElement.getProEleStart().intValue()==1) {
			return 1;
		} else if (proElement.getProEleEnd()!= null && proElement.getProEleEnd().intValue()==1){ 
			return 2;
		} else if (proElement.getTskId()!=null && proElement.getTskId().intValue()!=1) {
			return 3;
		} else if (proElement.getProEleProId()!=null) {
			return 4;
		} else if (proElement.getTskId()!=null && proElement.getTskId().intValue()==1) {
			if (proElement.isTimerInterEvt()) {
				return 5;
			}
			if (proElement.isMsgInterEvt()) {
				return 6;
			}
			if (proElement.isMultipleInterEvt()) {
				return 7;
			}
			return 8;
		}
		
		return null;
	}
	
	/**
	 * Resolves every label up front, then picks a template by error code (1 to 17) and a 'see ...'
	 * fragment by element kind. The fragment's TOK1 placeholder receives the task or subprocess
	 * name, and the result then fills the template's TOK1. For example, code 7 on a task named A
	 * fills msgSeeTaskPools with A and puts that into msgProbMustSum100. Any code and kind pair
	 * not listed returns the fixed unknown text.
	 */
	private String getElementErrorMessage(ProElementVo proElement, Integer erroCode, Integer labelId, Integer langId) throws DogmaException {
	
		String msg="Unknown error";

		String msgWrngFrec=LabelManager.getName(labelId, langId, "msgWrngFrec"); 
		String msgWrngQueue=LabelManager.getName(labelId, langId, "msgWrngQueue");
		String msgProbMustSum100=LabelManager.getName(labelId, langId, "msgProbMustSum100");
		String msgProbMay0Men100=LabelManager.getName(labelId, langId, "msgProbMay0Men100");
		String msgWrngTskMultiplicity=LabelManager.getName(labelId, langId, "msgWrngTskMultiplicity");
		String msgMissVal1OfFrec=LabelManager.getName(labelId, langId, "msgMissVal1OfFrec");
		String msgMissVal2OfFrec=LabelManager.getName(labelId, langId, "msgMissVal2OfFrec");
		
		String msgSeeTask=LabelManager.getName(labelId, langId, "msgSeeTask");
		String msgSeeTaskPools=LabelManager.getName(labelId, langId, "msgSeeTaskPools");
		String msgSeeTaskRolPools=LabelManager.getName(labelId, langId, "msgSeeTaskRolPools");
		String msgSeeIntEvent=LabelManager.getName(labelId, langId, "msgSeeIntEvent");
		String msgSeeIntEvtTimer=LabelManager.getName(labelId, langId, "msgSeeIntEvtTimer");
		
		String msgSeeOutDepsStaNode=LabelManager.getName(labelId, langId, "msgSeeOutDepsStaNode");
		String msgSeeOutDepsTask=LabelManager.getName(labelId, langId, "msgSeeOutDepsTask");
		String msgSeeOutDepsSubPro=LabelManager.getName(labelId, langId, "msgSeeOutDepsSubPro");
		String msgSeeOutDepsIntEvtMsg=LabelManager.getName(labelId, langId, "msgSeeOutDepsIntEvtMsg");
		String msgSeeOutDepsIntEvtTimer=LabelManager.getName(labelId, langId, "msgSeeOutDepsIntEvtTimer");
		String msgSeeOutDepsIntEvtMult=LabelManager.getName(labelId, langId, "msgSeeOutDepsIntEvtMult");
		String msgSeeOutDepsIntEvents=LabelManager.getName(labelId, langId, "msgSeeOutDepsIntEvents");
		
		
		String msgSeeSubPro=LabelManager.getName(labelId, langId, "msgSeeSubPro"); 
		
		String msgSeeTskMult=LabelManager.getName(labelId, langId, "msgSeeTskMult"); 
		String msgSeeSubProMult=LabelManager.getName(labelId, langId, "msgSeeSubProMult"); 
		
		String msgSeeTskMultProb=LabelManager.getName(labelId, langId, "msgSeeTskMultProb");
		String msgSeeSubProMultProb=LabelManager.getName(labelId, langId, "msgSeeSubProMultProb"); 
		
		String tok1=""; 
		
		// The element kind decides which fragment describes where the problem is: a task, a
		// subprocess, an event, or the outgoing dependencies of the element.
		Integer elementErrorType = getElementErrorType(proElement);
		
		switch (erroCode) {
		case 1: // frequency type
			// Only tasks, subprocesses, timer events and generic events have a frequency message.
			// Other kinds fall through with the default text.
			switch (elementErrorType) {
			case 3:
				tok1=msgSeeTask.replace("<TOK1>", CoreFacade.getInstance().getProcessTaskName(proElement));
				msg=msgWrngFrec.replace("<TOK1>",tok1);
				break;
			case 4:
				tok1=msgSeeSubPro.replace("<TOK1>", CoreFacade.getInstance().getProcessSubProName(proElement));
				msg=msgWrngFrec.replace("<TOK1>",tok1);
				break;
			case 5:
				tok1=msgSeeIntEvtTimer;
				msg=msgWrngFrec.replace("<TOK1>",tok1);
				break;
			case 8:
				tok1=msgSeeIntEvtTimer;
				msg=msgWrngFrec.replace("<TOK1>",tok1);
				break;
			}
			break;
		case 2: // first frequency value
			switch (elementErrorType) {
			case 3:
				tok1=msgSeeTask.replace("<TOK1>", CoreFacade.getInstance().getProcessTaskName(proElement));
				msg=msgMissVal1OfFrec.replace("<TOK1>",tok1);
				break;
			case 4:
				tok1=msgSeeSubPro.replace("<TOK1>", CoreFacade.getInstance().getProcessSubProName(proElement));
				msg=msgMissVal1OfFrec.replace("<TOK1>",tok1);
				break;
			case 5:
				tok1=msgSeeIntEvtTimer;
				msg=msgMissVal1OfFrec.replace("<TOK1>",tok1);
				break;
			case 8:
				tok1=msgSeeIntEvent;
				msg=msgMissVal1OfFrec.replace("<TOK1>",msgSeeIntEvtTimer);
				break;
			}
			break;
		case 3: // second frequency value
			switch (elementErrorType) {
			case 3:
				tok1=msgSeeTask.replace("<TOK1>", CoreFacade.getInstance().getProcessTaskName(proElement));
				msg=msgMissVal2OfFrec.replace("<TOK1>",tok1);
				break;
			case 4:
				tok1=msgSeeSubPro.replace("<TOK1>", CoreFacade.getInstance().getProcessSubProName(proElement));
				msg=msgMissVal2OfFrec.replace("<TOK1>",tok1);
				break;
			case 5:
				tok1=msgSeeIntEvtTimer;
				msg=msgMissVal2OfFrec.replace("<TOK1>",tok1);
				break;
			case 8:
				tok1=msgSeeIntEvent;
				msg=msgMissVal2OfFrec.replace("<TOK1>",msgSeeIntEvtTimer);
				break;
			}
			break;
		case 4: // queue type
			// Queue-type messages exist only for tasks and subprocesses.
			switch (elementErrorType) {
			case 3:
				tok1=msgSeeTask.replace("<TOK1>", CoreFacade.getInstance().getProcessTaskName(proElement));
				msg=msgWrngQueue.replace("<TOK1>",tok1);
				break;
			case 4:
				tok1=msgSeeSubPro.replace("<TOK1>", CoreFacade.getInstance().getProcessSubProName(proElement));
				msg=msgWrngQueue.replace("<TOK1>",tok1);
				break;
			}
			break;
		case 5: // pool probability lower than 0
			// Codes 5 and 6, and likewise 8/9 and 12/13, share the out-of-range template. The
			// lower-bound and upper-bound violations differ only in which code is passed.
			switch (elementErrorType) {
			case 3:
				tok1=msgSeeTaskPools.replace("<TOK1>", CoreFacade.getInstance().getProcessTaskName(proElement));
				msg=msgProbMay0Men100.replace("<TOK1>",tok1);
				break;
			case 4:
				tok1=msgSeeSubPro.replace("<TOK1>", CoreFacade.getInstance().getProcessSubProName(proElement));
				msg=msgProbMay0Men100.replace("<TOK1>",tok1);
				break;
			}
			break;
		case 6: // pool probability higher than 100
			switch (elementErrorType) {
			case 3:
				tok1=msgSeeTaskPools.replace("<TOK1>", CoreFacade.getInstance().getProcessTaskName(proElement));
				msg=msgProbMay0Men100.replace("<TOK1>",tok1);
				break;
			case 4:
				tok1=msgSeeSubPro.replace("<TOK1>", CoreFacade.getInstance().getProcessSubProName(proElement));
				msg=msgProbMay0Men100.replace("<TOK1>",tok1);
				break;
			}
			break;
		case 7: // pool probabilities do not sum 100
			// Codes 7, 10 and 14 use the must-sum-to-100 template for pools, roles and multipliers
			// respectively.
			switch (elementErrorType) {
			case 3:
				tok1=msgSeeTaskPools.replace("<TOK1>", CoreFacade.getInstance().getProcessTaskName(proElement));
				msg=msgProbMustSum100.replace("<TOK1>",tok1);
				break;
			case 4:
				tok1=msgSeeSubPro.replace("<TOK1>", CoreFacade.getInstance().getProcessSubProName(proElement));
				msg=msgProbMustSum100.replace("<TOK1>",tok1);
				break;
			}
			break;
		case 8: // role probability lower than 0
			switch (elementErrorType) {
			case 3:
				tok1=msgSeeTaskRolPools.replace("<TOK1>", CoreFacade.getInstance().getProcessTaskName(proElement));
				msg=msgProbMay0Men100.replace("<TOK1>",tok1);
				break;
			case 4:
				tok1=msgSeeSubPro.replace("<TOK1>", CoreFacade.getInstance().getProcessSubProName(proElement));
				msg=msgProbMay0Men100.replace("<TOK1>",tok1);
				break;
			}
			break;
		case 9: // role probability higher than 100
			switch (elementErrorType) {
			case 3:
				tok1=msgSeeTaskRolPools.replace("<TOK1>", CoreFacade.getInstance().getProcessTaskName(proElement));
				msg=msgProbMay0Men100.replace("<TOK1>",tok1);
				break;
			case 4:
				tok1=msgSeeSubPro.replace("<TOK1>", CoreFacade.getInstance().getProcessSubProName(proElement));
				msg=msgProbMay0Men100.replace("<TOK1>",tok1);
				break;
			}
			break;
		case 10: // role probabilities do not sum 100
			switch (elementErrorType) {
			case 3:
				tok1=msgSeeTaskRolPools.replace("<TOK1>", CoreFacade.getInstance().getProcessTaskName(proElement));
				msg=msgProbMustSum100.replace("<TOK1>",tok1);
				break;
			case 4:
				tok1=msgSeeSubPro.replace("<TOK1>", CoreFacade.getInstance().getProcessSubProName(proElement));
				msg=msgProbMustSum100.replace("<TOK1>",tok1);
				break;
			}
			break;
		case 11: // multiplicity
			switch (elementErrorType) {
			case 3:
				tok1=msgSeeTskMult.replace("<TOK1>", CoreFacade.getInstance().getProcessTaskName(proElement));
				msg=msgWrngTskMultiplicity.replace("<TOK1>",tok1);
				break;
			case 4:
				tok1=msgSeeSubProMult.replace("<TOK1>", CoreFacade.getInstance().getProcessSubProName(proElement));
				msg=msgWrngTskMultiplicity.replace("<TOK1>",tok1);
				break;
			}
			break;
		case 12: // multiplier probability lower than 0
			switch (elementErrorType) {
			case 3:
				tok1=msgSeeTskMultProb.replace("<TOK1>", CoreFacade.getInstance().getProcessTaskName(proElement));
				msg=msgProbMay0Men100.replace("<TOK1>",tok1);
				break;
			case 4:
				tok1=msgSeeSubProMultProb.replace("<TOK1>", CoreFacade.getInstance().getProcessSubProName(proElement));
				msg=msgProbMay0Men100.replace("<TOK1>",tok1);
				break;
			}
			break;
		case 13: // multiplier probability higher than 100
			switch (elementErrorType) {
			case 3:
				tok1=msgSeeTskMultProb.replace("<TOK1>", CoreFacade.getInstance().getProcessTaskName(proElement));
				msg=msgProbMay0Men100.replace("<TOK1>",tok1);
				break;
			case 4:
				tok1=msgSeeTskMultProb.replace("<TOK1>", CoreFacade.getInstance().getProcessSubProName(proElement));
				msg=msgProbMay0Men100.replace("<TOK1>",tok1);
				break;
			}
			break;
		case 14: // multiplier probabilities do not sum 100
			switch (elementErrorType) {
			case 3:
				tok1=msgSeeTskMultProb.replace("<TOK1>", CoreFacade.getInstance().getProcessTaskName(proElement));
				msg=msgProbMustSum100.replace("<TOK1>",tok1);
				break;
			case 4:
				tok1=msgSeeTskMultProb.replace("<TOK1>", CoreFacade.getInstance().getProcessSubProName(proElement));
				msg=msgProbMustSum100.replace("<TOK1>",tok1);
				break;
			}
			break;
		case 15: // dependency probability lower than 0
			// Dependency codes also cover the start node and every event kind, because those
			// elements can have outgoing flows. Kind 2 has no entry here.
			switch (elementErrorType) {
			case 1:
				tok1=msgSeeOutDepsStaNode;
				msg=msgProbMay0Men100.replace("<TOK1>",tok1);
				break;
			case 3:
				tok1=msgSeeOutDepsTask.replace("<TOK1>", CoreFacade.getInstance().getProcessTaskName(proElement));
				msg=msgProbMay0Men100.replace("<TOK1>",tok1);
				break;
			case 4:
				tok1=msgSeeOutDepsSubPro.replace("<TOK1>", CoreFacade.getInstance().getProcessSubProName(proElement));
				msg=msgProbMay0Men100.replace("<TOK1>",tok1);
				break;
			case 6:
				tok1=msgSeeOutDepsIntEvtMsg;
				msg=msgProbMay0Men100.replace("<TOK1>",tok1);
				break;
			case 5:
				tok1=msgSeeOutDepsIntEvtTimer;
				msg=msgProbMay0Men100.replace("<TOK1>",tok1);
				break;
			case 7:
				tok1=msgSeeOutDepsIntEvtMult;
				msg=msgProbMay0Men100.replace("<TOK1>",tok1);
				break;
			case 8:
				tok1=msgSeeOutDepsIntEvents;
				msg=msgProbMay0Men100.replace("<TOK1>",tok1);
				break;
			}
			break;
		case 16: // dependency probability higher than 100
			switch (elementErrorType) {
			case 1:
				tok1=msgSeeOutDepsStaNode;
				msg=msgProbMay0Men100.replace("<TOK1>",tok1);
				break;
			case 3:
				tok1=msgSeeOutDepsTask.replace("<TOK1>", CoreFacade.getInstance().getProcessTaskName(proElement));
				msg=msgProbMay0Men100.replace("<TOK1>",tok1);
				break;
			case 4:
				tok1=msgSeeOutDepsSubPro.replace("<TOK1>", CoreFacade.getInstance().getProcessSubProName(proElement));
				msg=msgProbMay0Men100.replace("<TOK1>",tok1);
				break;
			case 6:
				tok1=msgSeeOutDepsIntEvtMsg;
				msg=msgProbMay0Men100.replace("<TOK1>",tok1);
				break;
			case 5:
				tok1=msgSeeOutDepsIntEvtTimer;
				msg=msgProbMay0Men100.replace("<TOK1>",tok1);
				break;
			case 7:
				tok1=msgSeeOutDepsIntEvtMult;
				msg=msgProbMay0Men100.replace("<TOK1>",tok1);
				break;
			case 8:
				tok1=msgSeeOutDepsIntEvents;
				msg=msgProbMay0Men100.replace("<TOK1>",tok1);
				break;
			}
			break;
		case 17: // dependency probabilities total
			// Code 17 uses the same out-of-range template as 15 and 16 and has no start-node
			// entry.
			switch (elementErrorType) {
			case 3:
				tok1=msgSeeOutDepsTask.replace("<TOK1>", CoreFacade.getInstance().getProcessTaskName(proElement));
				msg=msgProbMay0Men100.replace("<TOK1>",tok1);
				break;
			case 4:
				tok1=msgSeeOutDepsSubPro.replace("<TOK1>", CoreFacade.getInstance().getProcessSubProName(proElement));
				msg=msgProbMay0Men100.replace("<TOK1>",tok1);
				break;
			case 6:
				tok1=msgSeeOutDepsIntEvtMsg;
				msg=msgProbMay0Men100.replace("<TOK1>",tok1);
				break;
			case 5:
				tok1=msgSeeOutDepsIntEvtTimer;
				msg=msgProbMay0Men100.replace("<TOK1>",tok1);
				break;
			case 7:
				tok1=msgSeeOutDepsIntEvtMult;
				msg=msgProbMay0Men100.replace("<TOK1>",tok1);
				break;
			case 8:
				tok1=msgSeeOutDepsIntEvents;
				msg=msgProbMay0Men100.replace("<TOK1>",tok1);
				break;
			}
			break;
		
		}
		
		return msg;
		
	}
	
	/**
	 * Merges edited simulator XML into the process VO. An element is taken only if the process
	 * definition knows it, found through getActualProId, so actualProId must still be set when
	 * this runs. Each accepted element reuses the VO's entry or adds one. Completion values are
	 * read with conversion failures turned into null. Multipliers, roles and pools are cleared and
	 * rebuilt with probabilities clamped to 0 to 100. Dependencies are cleared for the whole
	 * process and rebuilt. A parse failure propagates as DogmaException; otherwise the method
	 * returns true.
	 */
	private boolean loadSimulatorXml(SimSceProcessVo sspVo, String simulatorXml) throws DogmaException {
		
		SimulatorDocument.Simulator sim = parseSimulator(simulatorXml);
		
		ProEleScenarioVo proElement;
		
		ProEleDepScenarioVo outDependency;
		
		ProElePoolScenarioVo proElementPool;
		Integer poolId;
		Integer proElementId;
		Integer value;
		
		if (sim.isSetDesign()) {
			if (sim.getDesign().isSetElements())
				for (ElementDocument.Element dataProElement : sim.getDesign().getElements().getElementArray()) { 

					// Uses the bean's current process id rather than the VO's, so the XML must
					// belong to the process that startProcessMapEdition opened.
					if (CoreFacade.getInstance().getProcessElement(sspVo.getEnvId(), getActualProId(), dataProElement.getId().intValue()) != null) {
						
						proElement= sspVo.getProElement(dataProElement.getId().intValue());
						
						if (proElement==null) {
							proElement = new ProEleScenarioVo();
							proElement.setProEleId(dataProElement.getId().intValue());
							sspVo.addProElement(proElement);
						}
						
						// These stay null when an attribute is absent or cannot be converted,
						// which setCompleteType receives as no value.
						Integer compType = null; 
						Double compValue1 = null;
						Double compValue = null;
						
						try {
							compType=dataProElement.getCompType() == null ? null : dataProElement.getCompType().intValue();
							
							// Each value has its own try block, so a failure on compValue1 does
							// not stop compValue from being read.
							try {compValue1 =dataProElement.getCompValue1()== null ? null : Double.valueOf(dataProElement.getCompValue1().intValue());} catch (Exception e) { }
							try {compValue = dataProElement.getCompValue() == null ? null : Double.valueOf(dataProElement.getCompValue().intValue());} catch (Exception e) { }
						} catch (Exception e) {	}
						
						proElement.setCompleteType(compType, compValue1, compValue);
						
						proElement.setPesQueueType(dataProElement.getQueueType() == null ? null : dataProElement.getQueueType().intValue());

						/* Multipliers */
						proElement.clearMultipliersProbabilities();
						
						if (dataProElement.isSetMultipliers()) {							
							for (MultiplierDocument.Multiplier dataMultiplierProbs: dataProElement.getMultipliers().getMultiplierArray()) {
								ProEleSceMultVo proEleMultProb;
								
								// Multiplier probabilities are clamped: -5 becomes 0 and 130
								// becomes 100.
								value=dataMultiplierProbs.getProb().intValue();
								
								if (value< 0)
									value = 0;
								else if(value>100)
									value=100;
								
								proEleMultProb = new ProEleSceMultVo(Integer.valueOf(dataProElement.getId().intValue()), Integer.valueOf(dataMultiplierProbs.getValue().intValue()), value);						
																
								// Entries equal, by the VO's equals, to one already added are
								// skipped, so repeated XML entries collapse into one.
								if ( proEleMultProb!= null && !proElement.getMultProbabilities().contains(proEleMultProb))
									proElement.getMultProbabilities().add(proEleMultProb);
							}
						}
						
						/* Roles */
						proElement.clearRolProbabilities();
						
						if (dataProElement.isSetRole()) { 
							
							for (ProbDocument.Prob dataRoleProbs: dataProElement.getRole().getProbArray()) {
								ProEleRolScenarioVo proEleRolProb;
								
								value=dataRoleProbs.getValue().intValue();
								
								if (value< 0)
									value = 0;
								else if(value>100)
									value=100;
								
								proEleRolProb = new ProEleRolScenarioVo(Integer.valueOf(dataProElement.getId().intValue()), Integer.valueOf(dataRoleProbs.getPoolId().intValue()), dataRoleProbs.getPoolName(), value);						
								
								// Role probabilities are kept only when the role node carries an
								// id; without one, the element ends up with no role probabilities.
								if (proEleRolProb!=null && dataProElement.getRole().getId()!=null) {
									proEleRolProb.setRolId(dataProElement.getRole().getId().intValue());
									if ( !proElement.getRolProbabilities().contains(proEleRolProb))
										proElement.getRolProbabilities().add(proEleRolProb);
								}
							}
						}
						
						/* Pools */
						proElement.clearPoolProbabilities();
						
						if (dataProElement.isSetPools())
							for (PoolDocument.Pool dataPoolProbs: dataProElement.getPools().getPoolArray()) {
								poolId=dataPoolProbs.getId().intValue();
								value=dataPoolProbs.getProb().intValue();
								
								// A non-positive probability becomes 100 when it is the element's
								// only pool and 0 otherwise. For example, a single pool at 0 is
								// stored as 100, while two pools at -10 and 110 become 0 and 100.
								if (value<= 0) {
									if(dataProElement.getPools().sizeOfPoolArray()==1)
										value=100;
									else
										value=0;
								} else if (value> 100)
									value=100;
								
								// Works whether or not clearing the pool probabilities also
								// removed the pool entries: an existing entry is reused and a
								// missing one is added, and both receive the clamped value.
								proElementPool = proElement.getPool(poolId);
								
								if (proElementPool==null) {
									proElementPool = new ProElePoolScenarioVo( Integer.valueOf(dataProElement.getId().intValue()), poolId, value);						
									proElement.addPool( proElementPool);
								}
								proElementPool.setPepsProb(value);
							}
					}
				}
					
			// Runs whenever the design exists, even with no elements node, so a design without
			// dependencies leaves the process with none.
			sspVo.clearDependencies();
			
			if (sim.getDesign().isSetDependencies())
				for (DependencyDocument.Dependency dataDependency: sim.getDesign().getDependencies().getDependencyArray()) {
					proElementId=dataDependency.getFrom().intValue();
					
					proElement= sspVo.getProElement(proElementId);
					
					// A dependency is kept only when its source element is in the VO; elements
					// rejected above are not.
					if (proElement!=null) {
						proElementId=dataDependency.getTo().intValue();
						
						outDependency = proElement.getOutDependency(proElementId);
						
						if (outDependency==null) {
							outDependency = new ProEleDepScenarioVo();
							outDependency.setProEleIdFrom(dataDependency.getFrom().intValue());
							outDependency.setProEleIdTo(dataDependency.getTo().intValue());
							proElement.addOutDependency(outDependency);
						}
						
						// Probabilities above 100 are capped, so 150 is stored as 100.
						outDependency.setPedsProb(dataDependency.getProb().intValue()>100?100:dataDependency.getProb().intValue());
					}
				}
		}

		return true;
		
	}

	
	/**
	 * Builds a values list of completion types 1 to 10 with labels localised for the requesting
	 * user. The codes match the frequency options in prepareGenModal and the parameter groups in
	 * endProcessGenerator and verifieProcessXml. startProcessMapEdition stores the result for the
	 * map page.
	 */
	public String generateCompTypesXml(HttpServletRequest httpRequest) {
		UserData userData = getUserData(httpRequest);
		 
		String compTypeXml = "<values>";
		compTypeXml += "<value value=\"" + 1 +
				"\" label=\"" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSceFrecDistCteEntera") +
				"\" />";
		compTypeXml += "<value value=\"" + 2 +
				"\" label=\"" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSceFrecDistEmpEntera") +
				"\" />";
		compTypeXml += "<value value=\"" + 3 +
				"\" label=\"" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSceFrecDistPoisson") +
				"\" />";
		compTypeXml += "<value value=\"" + 4 +
				"\" label=\"" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSceFrecDistUnifEntera") +
				"\" />";
		compTypeXml += "<value value=\"" + 5 +
				"\" label=\"" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSceFrecDistCteReal") +
				"\" />";
		compTypeXml += "<value value=\"" + 6 +
				"\" label=\"" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSceFrecDistEmpReal") +
				"\" />";
		compTypeXml += "<value value=\"" + 7 +
				"\" label=\"" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSceFrecDistErlang") +
				"\" />";
		compTypeXml += "<value value=\"" + 8 +
				"\" label=\"" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSceFrecDistExpo") +
				"\" />";
		compTypeXml += "<value value=\"" + 9 +
				"\" label=\"" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSceFrecDistNormal") +
				"\" />";
		compTypeXml += "<value value=\"" + 10 +
				"\" label=\"" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSceFrecDistUnifReal") +
				"\" />";
		compTypeXml += "</values>";
		
		return compTypeXml;
	}

	
	@Override
	public void setPermissions(Collection<ObjAccessVo> objAccesses) {
		// Stores the collection that confirm and confirmClone pass to the facade.
		this.objAccesses = objAccesses;
		
	}

	@Override
	public Integer getObjectId() {
		// Requires a loaded scenario. It returns null for a new scenario until insertion assigns
		// an id.
		return scenario.getSimSceId();
	}

	@Override
	public int getObjectFlag() {
		// The same flag is paired with each scenario id when permission lists are built in
		// generatePermissionTable and getListColumns.
		return 15;
	}

	@Override
	public Collection<ObjAccessVo> getPermissions() {
		return objAccesses;
	}

	@Override
	public void init(HttpServletRequestResponse httpRequestResponse) {
		// Caches the user data for methods that are called without a request.
		super.init(httpRequestResponse);
		
		userData=getUserData(httpRequestResponse);
	}
	
	@Override
	public SimScenarioVo getEditionObject() {
		return scenario;
	}
	
	@Override
	public Collection<?> getDependencies(HttpServletRequestResponse httpRequestResponse, boolean deleting) {
		Integer id;
		try {
			id = getParameterAsInteger(httpRequestResponse, "id");

			UserData userData = getUserData(httpRequestResponse);
			return CoreFacade.getInstance().getStatusDependencies(userData.getEnvironmentId(), id);
		} catch (DogmaException e) {
			processException(httpRequestResponse, e);
		}
		return null;

	}

	@Override
	public boolean canCreate(HttpServletRequestResponse httpRequestResponse) {
		scenario = new SimScenarioVo();
		objAccesses = new ArrayList<ObjAccessVo>();
		creating = true;
		return true;
	}
	
	@Override
	public boolean canUpdate(HttpServletRequestResponse httpRequestResponse) {
		UserData userData = getUserData(httpRequestResponse);
		try {
			Integer id = getParameterAsInteger(httpRequestResponse, "id");
			resetSelected();
			addSelected(id);
			creating = false;
			
			scenario = CoreFacade.getInstance().getSimScenario(id, userData.getEnvironmentId(), userData);
			
			PermissionBean.getInstance().canUpdate(httpRequestResponse,this);			

			if(scenario != null)
				return true;
			addMessage("msgRegNoExiNoPar");
			return false;
		} catch (DogmaException e) {
			processException(httpRequestResponse, e);
			return false;
		}
	}
	
	/**
	 * Cloning is allowed under the same conditions as updating
	 */
	@Override
	public boolean canClone(HttpServletRequestResponse httpRequestResponse) {
		
		// Loads the scenario exactly as for an update, so prepareCloneModal and confirmClone work
		// on that loaded object.
		return canUpdate(httpRequestResponse);
	}
	
	@Override
	public AjaxXml confirm(HttpServletRequestResponse httpRequestResponse) {
		AjaxXml result = new AjaxXml();
		try {
			UserData userData = getUserData(httpRequestResponse);
			
			if(!parseFormAndValidate(httpRequestResponse)){
				generateXmlMessages(httpRequestResponse, result);
				return result;
			}
			
			if(creating){
				// The sync type tells the facade whether this is an insert or an update.
				scenario.setEntitySyncType(BasicVo.INSERT);
				CoreFacade.getInstance().insertSimScenario(scenario, objAccesses, userData);
				resetSelected();
				// Reads the id from the scenario after the insert, so the list can highlight the
				// new row.
				addSelected(scenario.getSimSceId());
			}else{
				scenario.setEntitySyncType(BasicVo.UPDATE);
				CoreFacade.getInstance().updateSimScenario(scenario, objAccesses, userData);
			}
			
			if (getMessages().size() == 0) {
				result = generateResultGoBack(httpRequestResponse);
			}
				
		} catch (DogmaException e) {
			processException(httpRequestResponse, e);
			result = new AjaxXml();
		}
		generateXmlMessages(httpRequestResponse, result);
		return result;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public DeleteResultVo processDelete(HttpServletRequestResponse httpRequestResponse) {
		UserData userData = getUserData(httpRequestResponse);
		resetSelected();
		try {
			String[] idsStr = StringUtil.split(getParameterAsString(httpRequestResponse, "id"), ";");
			Integer id = null;
			Collection<SimScenarioVo> scenarios = new ArrayList<SimScenarioVo>();
			for (int i = 0; i < idsStr.length; i++) {
				id = Integer.valueOf(idsStr[i]);
				addSelected(id);
				scenarios.add(CoreFacade.getInstance().getSimScenario(id, userData.getEnvironmentId(), userData));
			}
			Collection<?> er = CoreFacade.getInstance().removeSimScenario(scenarios, userData);
			DeleteResultVo drv = new DeleteResultVo();
			// The positional layout must match what removeSimScenario returns: collection,
			// collection, Integer.
			if (CollectionUtil.notEmpty(er)) {
				Iterator<?> it = er.iterator();
				drv.addCantDeleteDeps((Collection) it.next());
				drv.addCantDeleteDeps((Collection) it.next());
				drv.incAmountDeleted((Integer) it.next());
			}
			drv.setDoneOk(true);
			return drv;
		} catch (DogmaException e) {
			processException(httpRequestResponse, e);
		}
		return new DeleteResultVo();
	}
	
	@Override
	public NavigationVo getDataList(HttpServletRequestResponse httpRequestResponse) {
		try {
			if (currentPage <= 0) {
				currentPage = 1;
			}
			int rowsPerPage = Parameters.ROWS_PER_PAGE;
			Integer last = currentPage * rowsPerPage;
			Integer first = last - rowsPerPage + 1;
			
			return CoreFacade.getInstance().getSimScenarioList(first, last, (SimScenarioFilterVo) filter);
		} catch (DogmaException e) {
			processException(httpRequestResponse, e);
		}
		return new NavigationVo();
	}
	
	@Override
	public void initFilter(HttpServletRequestResponse httpRequestResponse) {
		UserData userData = getUserData(httpRequestResponse);
		SimScenarioFilterVo _filter = new SimScenarioFilterVo();
		if(userData.getEnvironmentId()!=null){
			_filter.setEnvId(userData.getEnvironmentId());
		}else{
			_filter.setEnvId(null);
		}
		filter = _filter;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public AjaxTable generatePermissionTable(HttpServletRequestResponse httpRequestResponse, AjaxTable table,
											 Collection<? extends BasicVo> objects, int lastPage) {
		
		ArrayList<SimScenarioVo> scenarios = (ArrayList<SimScenarioVo>) objects;
		
		Collection<AjaxRow> rows = new ArrayList<AjaxRow>();
		PermissionBean permissionBean = PermissionBean.getInstance();
		
		try{
			Collection<ObjectPermissionVo> objectPer = new ArrayList<ObjectPermissionVo>();
			int count=0;

			for (SimScenarioVo scenario : scenarios) {
				// The post-increment counts before comparing, so lastPage 2 includes scenarios 0
				// and 1 and stops at the third.
				if (count++ >= lastPage) {
					break;
				}
				objectPer.add(new ObjectPermissionVo(scenario.getSimSceId(), getObjectFlag()));
			}
			
			Collection<AjaxCell> permissionCells = permissionBean.generateListColumnPermission(	
					permissionBean.generatePermissionsList(httpRequestResponse, objectPer));
			
			for (int i=0;i < permissionCells.size();i++){
				Collection<AjaxCell> attCell = new ArrayList<AjaxCell>();
				attCell.add(((ArrayList<AjaxCell>)permissionCells).get(i));
														
				SimScenarioVo scenario = scenarios.get(i);
				
				// Name and description are HTML-escaped; the user and date cells are not.
				attCell.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(scenario.getSimSceName())));
				attCell.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(scenario.getSimSceDesc())));
				attCell.add(new AjaxCell(scenario.getRegUser()));
				attCell.add(new AjaxCell(getDateAsString(httpRequestResponse, scenario.getRegDate())));
				
				AjaxRow row = new AjaxRow(attCell);
				row.addProperty("id", scenario.getSimSceId());
				row.addProperty("selected", (Object) BooleanUtils.toString(isSelected( scenario.getSimSceId())));
					
				// Copies the row's permission properties from the same cell that was placed first
				// in the row.
				permissionBean.generateListColumnRowPermissionProperties(row,(AjaxCell)permissionCells.toArray()[i]);
				rows.add(row);
			}
			
			for (AjaxRow row : rows) {
				table.addChild(null, row);
			}
			
			return table;
		} catch (DogmaException e) {
			e.printStackTrace();
		}
		return table;
	}

		
	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse httpRequestResponse) {
		SimScenarioVo scenario = (SimScenarioVo) vo;
		
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		PermissionBean permissionBean = PermissionBean.getInstance();
		
		AjaxCell permission = permissionBean.generateListColumnCellPermission(httpRequestResponse, scenario.getSimSceId(), null, getObjectFlag());
		cells.add(permission);
		
		cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(scenario.getSimSceName())));
		cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(scenario.getSimSceDesc())));
		cells.add(new AjaxCell(scenario.getRegUser()));
		cells.add(new AjaxCell(getDateAsString(httpRequestResponse, scenario.getRegDate())));
		
		AjaxRow row = new AjaxRow(cells);
		row.addProperty("id", scenario.getSimSceId());
		row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(scenario.getSimSceId())));
		
		permissionBean.generateListColumnRowPermissionProperties(row, permission);
		
		return row;
	}
	
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse httpRequestResponse) {
		
		// This list has no extra info columns.
		return null;
	}
	
	@Override
	public AjaxXml prepareCloneModal(HttpServletRequestResponse httpRequestResponse) {
		UserData userData = getUserData(httpRequestResponse);
		
		AjaxForm modal = new AjaxForm(LabelManager.getName(userData, "titScenarios") + ": " + scenario.getSimSceName(), "/" + BasicAction.getLastUrlCalled(httpRequestResponse) + ".run?tabId=" + getTabId(httpRequestResponse) + "&action=confirmClone&isAjax=true");
		modal.setAjaxSumbit(true);
		
		AjaxElement nameElement = AjaxElementFactory.text(SIM_NAME_PARAM, LabelManager.getName(userData,"lblNom"));
		nameElement.addProperty("mandatory", "true");
		nameElement.addProperty("maxlength", "50");
		nameElement.addProperty("class", "validate['required','~validName']");
		modal.addElement(nameElement);
		
		modal.addElement(AjaxElementFactory.text(SIM_DESC_PARAM, LabelManager.getName(userData,"lblDesc")));
		
		modal.addButton(new AjaxButton(LabelManager.getName(userData,"btnClo")));
		
		return new AjaxXml(new AjaxLoad(modal));
	}
	
	@Override
	public AjaxXml confirmClone(HttpServletRequestResponse httpRequestResponse) {
		UserData userData = getUserData(httpRequestResponse);
		
		try {
			setNameAndDescFromRequest(httpRequestResponse);
			
			CoreFacade.getInstance().insertSimScenario(scenario, objAccesses, userData);
			resetSelected();
			addSelected(scenario.getSimSceId());
			
			return generateResultGoBack(httpRequestResponse);
			
		} catch (DogmaException e) {
			processException(httpRequestResponse, e);
			AjaxXml response = generateAdminErrorConfirm(httpRequestResponse);
			generateXmlMessages(httpRequestResponse, response);		
			return response;
		}	
	}

	/**
	 * Loads the scenario named by id and builds an engine for it. The engine runs only if the
	 * service allows it without confirmation. A false return with mustForce set means the page
	 * should ask for confirmation; a false return with mustForce clear means the scenario was
	 * missing or an error was recorded.
	 */
	public boolean simulate(HttpServletRequestResponse httpRequestResponse) {
		try {
			UserData userData = getUserData(httpRequestResponse);
			Integer id = getParameterAsInteger(httpRequestResponse, "id");

			// The flag and scenario are reset before loading, so a failed lookup does not leave an
			// earlier run's state in place.
			mustForce = false;
			scenario = null;
			scenario = CoreFacade.getInstance().getSimScenario(id, userData.getEnvironmentId(), userData);
			if (scenario == null) {
				addMessage("No se encuentra el escenario");
				return false;
			}
			simulatorEngine = null;
			simulatorEngine = SimulationService.getInstance().getSimulatorEngine(scenario, userData);
			// When confirmation is needed, the engine is kept so that forceSimulate can run the
			// same instance later.
			if (!SimulationService.getInstance().canExecuteSimulatorEngine(simulatorEngine, userData)) {
				mustForce = true;
				return false;
			}

			SimulationService.getInstance().executeSimulatorEngine(simulatorEngine, userData);
			
			return true;
		} catch (DogmaException e) {
			processException(httpRequestResponse, e);
		}

		return false;
	}

	public boolean isSimulatorEngineMustForce() {
		return mustForce;
	}
	
	public AjaxXml getWarningMessage(HttpServletRequestResponse httpRequestResponse) {
		// Builds the confirmation modal shown after simulate sets mustForce. It shows the scenario
		// loaded by simulate and a hidden id, and posts to forceSimulate.
		UserData userData = getUserData(httpRequestResponse);
		AjaxXml response = null;

		Integer id = getParameterAsInteger(httpRequestResponse, "id");

		AjaxForm modal = new AjaxForm(LabelManager.getName(userData, "sbtDatScenario"), "/" + BasicAction.getLastUrlCalled(httpRequestResponse) + ".run?tabId=" + getTabId(httpRequestResponse) + "&action=forceSimulate&isAjax=true");
		modal.setAjaxSumbit(true);
		modal.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "lblNom") + ":" + com.st.util.StringUtil.escapeHTML(scenario.getSimSceName())));
		modal.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData,"lblDesc") + ":" + com.st.util.StringUtil.escapeHTML(scenario.getSimSceDesc())));
		modal.addElement(AjaxElementFactory.hidden("id",String.valueOf(id)));
		
		Collection<String> params = new ArrayList<String>();
		// The maximum wait time is the single parameter substituted into the middle part of the
		// warning text.
		params.add(Parameters.SIM_MAX_WAIT_TIME.toString());
		modal.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "msgSimLoopWarn1") + StringUtil.parseMessage(LabelManager.getName(userData, "msgSimLoopWarn2"), params) + LabelManager.getName(userData, "msgSimLoopWarn3")));
		
		modal.addButton(new AjaxButton(LabelManager.getName(userData, "btnCon")));
		response = new AjaxXml(new AjaxLoad(modal, true));

		return response;
	}

	public String getTimeControlReachedMsg() {
		// Requires an engine from simulate. The text is resolved with the user data cached in
		// init, because no request is available here.
		timeControlMsg = "";
		if (getSimulator().wasTimeControlReached()) {
			Collection<String> params = new ArrayList<String>();
			params.add(Parameters.SIM_MAX_WAIT_TIME.toString());

			timeControlMsg = StringUtil.parseMessage(LabelManager.getName(userData, "msgSimStopByTime"), params);
		}
		return timeControlMsg;
	}

	public SimulatorEngine getSimulator() {
		return simulatorEngine;
	}
	
	public AjaxXml forwardSimulate(HttpServletRequestResponse httpRequestResponse) {
		// Tells the client to call the configuration function once the simulation is done.
		return new AjaxXml(new AjaxLoad(new AjaxFunction(GO_TO_CONF_ACTION)));
	}

	public AjaxXml forwardMessageError(HttpServletRequestResponse httpRequestResponse) {
		// Replies with nothing but the queued messages, for a simulation request that failed.
		AjaxXml response = new AjaxXml();
		generateXmlMessages(httpRequestResponse, response);
		return response;
	}
	
	public void simulateResultGenerate(HttpServletRequestResponse httpRequestResponse) {
		// Must follow a successful simulate, because the options wrap the current engine. Each
		// flag is read from a request parameter of the same name.
		resultOptions = new SimulatorResultOptions(simulatorEngine);
		resultOptions.showGeneralInformation = getParameterAsBoolean(httpRequestResponse, "showGeneralInformation");
		resultOptions.showEscenarioInformation = getParameterAsBoolean(httpRequestResponse, "showEscenarioInformation");
		resultOptions.showEscenarioInformationPool = getParameterAsBoolean(httpRequestResponse, "showEscenarioInformationPool");
		resultOptions.showEscenarioInformationProcess = getParameterAsBoolean(httpRequestResponse, "showEscenarioInformationProcess");
		resultOptions.showEscenarioInformationTareas = getParameterAsBoolean(httpRequestResponse, "showEscenarioInformationTareas");
		resultOptions.showSimulationResult = getParameterAsBoolean(httpRequestResponse, "showSimulationResult");
		resultOptions.showSimulationResultProcess = getParameterAsBoolean(httpRequestResponse, "showSimulationResultProcess");
		resultOptions.showSimulationResultProcessTimes = getParameterAsBoolean(httpRequestResponse, "showSimulationResultProcessTimes");
		resultOptions.showSimulationResultProcessTimesTable = getParameterAsBoolean(httpRequestResponse, "showSimulationResultProcessTimesTable");
		resultOptions.showSimulationResultProcessTimesChart1 = getParameterAsBoolean(httpRequestResponse, "showSimulationResultProcessTimesChart1");
		resultOptions.showSimulationResultProcessTimesChart2 = getParameterAsBoolean(httpRequestResponse, "showSimulationResultProcessTimesChart2");
		resultOptions.showSimulationResultProcessCostos = getParameterAsBoolean(httpRequestResponse, "showSimulationResultProcessCostos");
		resultOptions.showSimulationResultProcessCostosTable = getParameterAsBoolean(httpRequestResponse, "showSimulationResultProcessCostosTable");
		resultOptions.showSimulationResultProcessCostosChart = getParameterAsBoolean(httpRequestResponse, "showSimulationResultProcessCostosChart");
		resultOptions.showSimulationResultPool = getParameterAsBoolean(httpRequestResponse, "showSimulationResultPool");
		resultOptions.showSimulationResultPoolQueue = getParameterAsBoolean(httpRequestResponse, "showSimulationResultPoolQueue");
		resultOptions.showSimulationResultPoolQueueTable = getParameterAsBoolean(httpRequestResponse, "showSimulationResultPoolQueueTable");
		resultOptions.showSimulationResultPoolQueueChart1 = getParameterAsBoolean(httpRequestResponse, "showSimulationResultPoolQueueChart1");
		resultOptions.showSimulationResultPoolQueueChart2 = getParameterAsBoolean(httpRequestResponse, "showSimulationResultPoolQueueChart2");
		resultOptions.showSimulationResultPoolWork = getParameterAsBoolean(httpRequestResponse, "showSimulationResultPoolWork");
		resultOptions.showSimulationResultPoolWorkTable = getParameterAsBoolean(httpRequestResponse, "showSimulationResultPoolWorkTable");
		resultOptions.showSimulationResultPoolWorkChart1 = getParameterAsBoolean(httpRequestResponse, "showSimulationResultPoolWorkChart1");
		resultOptions.showSimulationResultPoolWorkChart2 = getParameterAsBoolean(httpRequestResponse, "showSimulationResultPoolWorkChart2");
		resultOptions.showSimulationResultPoolCost = getParameterAsBoolean(httpRequestResponse, "showSimulationResultPoolCost");
		resultOptions.showSimulationResultPoolCostTable = getParameterAsBoolean(httpRequestResponse, "showSimulationResultPoolCostTable");
		resultOptions.showSimulationResultPoolCostChart = getParameterAsBoolean(httpRequestResponse, "showSimulationResultPoolCostChart");
		resultOptions.showSimulationResultTask = getParameterAsBoolean(httpRequestResponse, "showSimulationResultTask");
		resultOptions.showSimulationResultTaskQueue = getParameterAsBoolean(httpRequestResponse, "showSimulationResultTaskQueue");
		resultOptions.showSimulationResultTaskQueueTable1 = getParameterAsBoolean(httpRequestResponse, "showSimulationResultTaskQueueTable1");
		resultOptions.showSimulationResultTaskQueueChart1 = getParameterAsBoolean(httpRequestResponse, "showSimulationResultTaskQueueChart1");
		resultOptions.showSimulationResultTaskQueueChart2 = getParameterAsBoolean(httpRequestResponse, "showSimulationResultTaskQueueChart2");
		resultOptions.showSimulationResultTaskQueueTable2 = getParameterAsBoolean(httpRequestResponse, "showSimulationResultTaskQueueTable2");
		resultOptions.showSimulationResultTaskQueueChart3 = getParameterAsBoolean(httpRequestResponse, "showSimulationResultTaskQueueChart3");
		resultOptions.showSimulationResultTaskWork = getParameterAsBoolean(httpRequestResponse, "showSimulationResultTaskWork");
		resultOptions.showSimulationResultTaskWorkTable1 = getParameterAsBoolean(httpRequestResponse, "showSimulationResultTaskWorkTable1");
		resultOptions.showSimulationResultTaskWorkChart1 = getParameterAsBoolean(httpRequestResponse, "showSimulationResultTaskWorkChart1");
		resultOptions.showSimulationResultTaskWorkTable2 = getParameterAsBoolean(httpRequestResponse, "showSimulationResultTaskWorkTable2");
		resultOptions.showSimulationResultTaskWorkChart2 = getParameterAsBoolean(httpRequestResponse, "showSimulationResultTaskWorkChart2");
		resultOptions.showSimulationResultTaskWorkTable3 = getParameterAsBoolean(httpRequestResponse, "showSimulationResultTaskWorkTable3");
		resultOptions.showSimulationResultTaskWorkChart3 = getParameterAsBoolean(httpRequestResponse, "showSimulationResultTaskWorkChart3");
		resultOptions.showSimulationResultTaskCost = getParameterAsBoolean(httpRequestResponse, "showSimulationResultTaskCost");
		resultOptions.showSimulationResultTaskCostTable = getParameterAsBoolean(httpRequestResponse, "showSimulationResultTaskCostTable");
		resultOptions.showSimulationResultTaskCostChart = getParameterAsBoolean(httpRequestResponse, "showSimulationResultTaskCostChart");
	}

	public ByteArrayOutputStream simulateResultGenerateBinary(HttpServletRequestResponse httpRequestResponse) {
		// Uses the options from simulateResultGenerate; on DogmaException it queues the message
		// and returns null.
		UserData userData = getUserData(httpRequestResponse);

		try {
			return SimulationService.getInstance().generateResultSimulatorEngineBinary(simulatorEngine, resultOptions, userData);
		} catch (DogmaException exception) {
			addMessage(exception);
		}

		return null;
	}

	public boolean forceSimulate(HttpServletRequestResponse httpRequestResponse) {
		// Runs the engine kept by simulate, but only while mustForce is set. The flag is cleared
		// before execution, so a repeated call returns false instead of running twice.
		UserData userData = getUserData(httpRequestResponse);
		if(mustForce){
			try {
				mustForce = false;
				SimulationService.getInstance().executeSimulatorEngine(simulatorEngine, userData);
				return true;
			} catch (DogmaException e) {
				addMessage(e);
				return false;
			}
		}
		return false;
	}

			
	public AjaxXml forwardPdf(HttpServletRequestResponse httpRequestResponse)   {
		// Tells the client to call its PDF generation function.
		return new AjaxXml(new AjaxLoad(new AjaxFunction(GENERATE_PDF_ACTION)));
	}
	
	public boolean isEndByTime() {
		// True for no scenario, for an unsaved scenario, or for the not-set and by-time end types,
		// so new scenarios start with the time option selected.
		endByTime=scenario==null || scenario.getSimSceId()==null || ( scenario!= null && ( scenario.getSimType()==SimScenarioVo.SIMULATION_END_NA || scenario.getSimType()==SimScenarioVo.SIMULATION_END_BY_TIME ) );
		return endByTime;
	}
	
	public String getTxtSceDatEndDis() {
		// The end-date fields are disabled only when a scenario has another end type; with no
		// scenario they stay enabled.
		txtSceDatEndDis = ""; 
		if( scenario!= null && ( scenario.getSimType()!=SimScenarioVo.SIMULATION_END_NA && scenario.getSimType()!=SimScenarioVo.SIMULATION_END_BY_TIME ) )
			txtSceDatEndDis = "disabled";
		
		return txtSceDatEndDis;
	}
	
	public boolean isEndByDate() {
		// This and the following end-type getters return true, or an empty disabled string, only
		// when a scenario exists and has the matching type; with no scenario they report false and
		// "disabled".
		endByDate=scenario!= null && scenario.getSimType()==SimScenarioVo.SIMULATION_END_BY_DATE;
		return endByDate;
	}
	
	public String getSimSceEndDaysDis() {
		simSceEndDaysDis = scenario!= null && scenario.getSimType()==SimScenarioVo.SIMULATION_END_BY_DATE?"":"disabled";
		return simSceEndDaysDis;
	}
	
	public boolean isEndByAmountGlobal() {
		endByAmountGlobal=scenario!= null && scenario.getSimType()==SimScenarioVo.SIMULATION_END_BY_AMOUNT_GLOBAL;
		return endByAmountGlobal;
	}

	public String getSimSceEndInstsDis() {
		simSceEndInstsDis = scenario!= null && scenario.getSimType()==SimScenarioVo.SIMULATION_END_BY_AMOUNT_GLOBAL?"":"disabled";
		return simSceEndInstsDis;
	}
	
	public boolean isEndByAmountProcess() {
		endByAmountProcess=scenario!= null && scenario.getSimType()==SimScenarioVo.SIMULATION_END_BY_AMOUNT_PROCESS;
		return endByAmountProcess;
	}

	public String getSimSceEndProInstsDis() {
		simSceEndProInstsDis = scenario!=null && scenario.getSimType()==SimScenarioVo.SIMULATION_END_BY_AMOUNT_PROCESS?"":"disabled";
		return simSceEndProInstsDis;
	}
	
	public AjaxXml loadComboProcess(HttpServletRequestResponse httpRequestResponse) {
		// Builds the end-process select with the scenario's end process preselected. A blank
		// option with value 0 comes first, followed by one option per process using its id and
		// name, or an empty label when it has no definition. When the scenario has no process
		// collection, the select has no options at all.
		String selectedValue="";
		String onChange=null; 
		
		AjaxXml ajax = new AjaxXml();
		
		Collection<SimSceProcessVo> processes = null;
		AjaxOption ajaxOption = null;
		SimSceProcessVo sspVo;
		
		String selName="selEndProcess";
		
		// A null end process id becomes the text "null", which matches none of the options.
		String value = String.valueOf(scenario.getSimSceEndProId());

		ArrayList<AjaxOption> cAjaxOpt= new ArrayList<AjaxOption>();
		processes = scenario.getProcesses();
		if (processes!=null) {
			Iterator<SimSceProcessVo> it = processes.iterator();
			ajaxOption = null;			
			ajaxOption = new AjaxOption("0","");
			cAjaxOpt.add(ajaxOption);
			while (it.hasNext()) {
				sspVo = it.next();
				ajaxOption = new AjaxOption(String.valueOf(sspVo.getProId()),sspVo.getProDefinitionVo()!=null?sspVo.getProDefinitionVo().getProName():"");
				cAjaxOpt.add(ajaxOption);
			}
		}
			
		AjaxElement select = AjaxElementFactory.select(selName, null, value, cAjaxOpt);

		ajax.addChild(null, select);
		
		AjaxFunction function = new AjaxFunction(PROCESS_LOAD_COMBO_ACTION);
		function.addChild(null, ajax);
		

		return new AjaxXml(	new AjaxLoad(function));
	}

	public boolean isHistFrec() {
		// The history toggles depend only on whether a history frequency is stored; the three
		// disabled strings below follow the same test.
		histFrec = scenario!= null && scenario.getSimSceHistFrec()!=null;
		return histFrec;
	}

	public String getSimSceHistFrecDis() {
		simSceHistFrecDis = scenario!= null && scenario.getSimSceHistFrec()!=null?"":"disabled";
		return simSceHistFrecDis;
	}
	
	public String getSimSceHistIniDis() {
		simSceHistIniDis = scenario!= null && scenario.getSimSceHistFrec()!=null?"":"disabled";
		return simSceHistIniDis;
	}
	
	public String getSimSceHistEndDis() {
		simSceHistEndDis = scenario!= null && scenario.getSimSceHistFrec()!=null?"":"disabled";
		return simSceHistEndDis;
	}
	
	public Integer getEndTypeSelected() {
		// Reports 0 when no scenario is loaded.
		endTypeSelected = scenario == null ?0:scenario.getSimType();
		return endTypeSelected;
	}
	
	public Xml loadProcess(HttpServletRequestResponse httpRequestResponse) {
		return  buildProcessesXml(httpRequestResponse);		
	}
	
	// Processes of the scenario with their names and fathers
	private Xml buildProcessesXml(HttpServletRequestResponse httpRequestResponse) {
		// Each scenario process becomes a process node with text, id and fathers attributes under
		// the result node; with no processes the bare result node is returned. Each process must
		// have a non-null id.
		Xml processes = new Xml("result");
		
		Xml process ;
		String lastChild = PROCESSES_PARAM;
		
		Collection<SimSceProcessVo> processesVo= scenario.getProcesses();
		
		if ( CollectionUtil.notEmpty(processesVo)) {
			for (SimSceProcessVo processVo:processesVo) {
				process = new Xml("process");
				process.addProperty("text", processVo.getProDefinitionVo()!=null?(Object)processVo.getProDefinitionVo().getProName():"");
				process.addProperty("id", (Object) String.valueOf(processVo.getProId().intValue()));
				process.addProperty(FATHERS_PARAM, (Object) processVo.getStrProFathers());
				processes.addChild(lastChild, process);
			}
		} 
		
		return processes;
	}
	
	public AjaxXml addProcessToBean(HttpServletRequestResponse httpRequestResponse) {
		// Loads a process into the scenario only if it is not already there; new ones come from
		// the facade with generation disabled. The reply closes the open panels, and on
		// DogmaException it becomes the admin error reply.
		UserData userData = getUserData(httpRequestResponse);
		Integer proId = getParameterAsInteger(httpRequestResponse, "id");
		AjaxXml xmlResult = new AjaxXml();
		
		try {
			
			process = scenario.getProcess(proId);
			
			if (process==null) {
				// Load all data 
				process=CoreFacade.getInstance().getSimScenarioFullProcessVo(userData.getEnvironmentId(), scenario.getSimSceId(), proId, userData);
				process.setSsproGenType(SimSceProcessVo.GEN_DISABLED);
				
				scenario.addProcess(process);
			}
			
			AjaxFunction functionOPReport = new AjaxFunction("SYS_PANELS.closeAll()");
			xmlResult = new AjaxXml(new AjaxLoad(functionOPReport));

		} catch (DogmaException e) {		
			processException(httpRequestResponse, e);
			xmlResult = generateAdminErrorConfirm(httpRequestResponse);
		}
		
		generateXmlMessages(httpRequestResponse, xmlResult);
		return xmlResult;
	} 
	
	public AjaxXml refreshScePools(HttpServletRequestResponse httpRequestResponse) {
		// Rebuilds the scenario's pools from the posted process ids. The old pools are handed to
		// loadProPools so that a pool still in use keeps its earlier settings. When no ids are
		// posted the pools stay null, and getScePools then only closes the panels.
		String[] proIds = getParameterAsArray(httpRequestResponse, PRO_ID_PARAM);
		UserData userData = getUserData(httpRequestResponse);
		Integer environId= userData.getEnvironmentId();
		Collection<SimScePoolVo> pools=scenario.getPools();
		
		// Remove all pools to regenerate
		scenario.setPools(null);
		
		if (proIds!=null) {
			for ( int i=0;i<proIds.length;i++) {
				loadProPools(environId, Integer.valueOf(proIds[i]), pools);
			}
		} 
		
		return getScePools( httpRequestResponse, true );

	}
	 
	public AjaxXml getScePools(HttpServletRequestResponse httpRequestResponse, boolean isCalledBeforeLogin) {
		// Sends one row per scenario pool to the pools function, or just closes the panels when
		// there are none. isCalledBeforeLogin is passed on to addPool, where it enables the
		// resource-count input.
		UserData userData = getUserData(httpRequestResponse);

		AjaxTable ajaxTable = new AjaxTable();
		
		Collection<SimScePoolVo> pools=scenario.getPools();
		if ( CollectionUtil.notEmpty(pools)) {
			AjaxRow row=null;
			for ( SimScePoolVo pool:pools) {
				row=addPool(httpRequestResponse, pool, pool.getPoolVo(), userData, isCalledBeforeLogin);
				ajaxTable.addChild(row);				
			}
		}
		else
			return new AjaxXml(new AjaxLoad(new AjaxFunction("SYS_PANELS.closeAll()")));
		
		AjaxFunction functionOPReport = new AjaxFunction(PROCESS_LOAD_POOL_ACTION);
		functionOPReport.addChild(null, ajaxTable);

		return new AjaxXml(new AjaxLoad(functionOPReport));
	}
	
	public AjaxRow addPool(HttpServletRequestResponse httpRequestResponse, SimScePoolVo scePool, PoolVo allPool, UserData userData, boolean isCalledBeforeLogin ) {
		// Builds one table row of three cells. The first holds hidden chkPoolSel, chkPool and
		// chkProcs inputs plus the pool name; the second holds the resource-type select with the
		// count inputs; the third holds the queue select. fillPoolsFromRequest reads chkPool,
		// selCantResType, hidTxtCantRes and selQueueType back by index, so each row must emit all
		// of them.
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		
		AjaxXml ajaxXml;
		AjaxXml cellXml;
		AjaxElement select;
		ArrayList<AjaxOption > acOptions;
		AjaxOption acOption;
		
		String value="";
		
		AjaxCell cell;
		

		// Sel Pool
		value=null;
		ajaxXml = new AjaxXml();
		cell = new AjaxCell("<input name='chkPoolSel' value='"+(value!=null?value:"")+"'></input>");
		cell.addProperty("type", "hidden");
		cell.setContentAsXml(true);
		ajaxXml.addChild(null, cell);

		// Chek Pool
		cell = new AjaxCell("<input name='chkPool' value='"+(allPool.getPoolId()!=null?allPool.getPoolId():"")+"'></input>");
		cell.addProperty("type", "hidden");
		cell.setContentAsXml(true);
		ajaxXml.addChild(null, cell);
		
		// Procesos que lo contienen
		cell = new AjaxCell("<input name='chkProcs' value='"+(scePool.getStrProcess()!=null?scePool.getStrProcess():"")+"'></input>");
		cell.addProperty("type", "hidden");
		cell.setContentAsXml(true);
		ajaxXml.addChild(null, cell);
		
		cell = new AjaxCell( allPool.getPoolName() !=null?allPool.getPoolName():("") );
		cell.addProperty("type", "text");
		ajaxXml.addChild(null, cell);
		// generate wraps its output in a data element; stripping it leaves the inner markup, which
		// is embedded as the td content.
		String str = stripDataTags(ajaxXml.generate(), "<data",	"</data>");
		
		cell = new AjaxCell( str );
		cell.addProperty("type", "td");
		cell.setContentAsXml(true);
		cells.add(cell);
		
		// Resources amount
		value=null;
		cellXml = new AjaxXml();
		ajaxXml = new AjaxXml();
		acOptions = new ArrayList<AjaxOption>();
		// Resource options: 0 means a fixed count, while the negative codes stand for unlimited,
		// minimum, maximum and average. SspResCant holds either the count when it is 0 or more, or
		// the negative code.
		acOption = new AjaxOption(String.valueOf(0),LabelManager.getName(userData,"lblFij"));
		acOptions.add(acOption);
		acOption = new AjaxOption(String.valueOf(-1),LabelManager.getName(userData,"lblSimUnlimited"));
		acOptions.add(acOption);
		acOption = new AjaxOption(String.valueOf(-2),LabelManager.getName(userData,"lblMin"));
		acOptions.add(acOption);
		acOption = new AjaxOption(String.valueOf(-3),LabelManager.getName(userData,"lblMax"));
		acOptions.add(acOption);
		acOption = new AjaxOption(String.valueOf(-4),LabelManager.getName(userData,"txtAvg"));
		acOptions.add(acOption);
		
		select = AjaxElementFactory.select("selCantResType", null, String.valueOf(scePool.getSspResCant()), acOptions);
		select.setOnChange("resTypeChanged(this)");
		ajaxXml.addChild(null, select);
		String str10=stripDataTags(ajaxXml.generate(), "<data",	"</data>");
		
		cell = new AjaxCell(str10);
		cell.setContentAsXml(true);
		cell.addProperty("type", "combo");
		cell.addProperty("width", "50%");
		cellXml.addChild( null, cell);		


		// The count input shows the stored count and is enabled, with its change handler, only
		// when that count is 0 or more or when isCalledBeforeLogin is true. For example, a stored
		// -1 shows an empty, disabled field unless the flag is set.
		cell = new AjaxCell("<input name='txtCantRes' value='"+(scePool.getSspResCant()!=null && scePool.getSspResCant().intValue()>=0?scePool.getSspResCant():"")+"' "+((scePool.getSspResCant()!=null && scePool.getSspResCant().intValue()>=0) || isCalledBeforeLogin?"onchange='txtCantResChanged(this)'":"")+"></input>");
		cell.addProperty("type", "input");
		cell.addProperty("validation", "numeric");
		cell.addProperty("disabled", (scePool.getSspResCant()!=null && scePool.getSspResCant().intValue()>=0) || isCalledBeforeLogin?"false":"true");				
		cell.setContentAsXml(true);
		cellXml.addChild( null, cell);
		
		
		// This hidden copy, not the visible input, is what fillPoolsFromRequest reads as the
		// count.
		cell = new AjaxCell("<input name='hidTxtCantRes' value='"+(scePool.getSspResCant()!=null && scePool.getSspResCant().intValue()>=0?scePool.getSspResCant():"")+"'></input>");
		cell.addProperty("type", "hidden");
		cell.setContentAsXml(true);
		cellXml.addChild( null, cell);
		
		String str11=stripDataTags(cellXml.generate(), "<data",	"</data>");
		cell = new AjaxCell(str11);
		cell.addProperty("type", "td");
		cell.setContentAsXml(true);
		cells.add(cell);
		
		
		// Queue type
		value=null;
		cellXml = new AjaxXml();
		ajaxXml = new AjaxXml();
		acOptions = new ArrayList<AjaxOption>();
		// Queue options are 0 for FIFO and 1 for LIFO, stored in SspResQueueType.
		acOption = new AjaxOption("0",LabelManager.getName(userData,"lblQueFifo"));
		acOptions.add(acOption);
		acOption = new AjaxOption("1",LabelManager.getName(userData,"lblQueLifo"));
		acOptions.add(acOption);
		
		select = AjaxElementFactory.select("selQueueType", null, String.valueOf(scePool.getSspResQueueType()), acOptions);
		ajaxXml.addChild(null, select);
		String str12=stripDataTags(ajaxXml.generate(), "<data",	"</data>");
		
		cell = new AjaxCell(str12);
		cell.setContentAsXml(true);
		cell.addProperty("type", "combo");
		cell.addProperty("width", "50%");
		cellXml.addChild( null, cell);	
		
		String str13=stripDataTags(cellXml.generate(), "<data",	"</data>");
		cell = new AjaxCell(str13);
		cell.addProperty("type", "td");
		cell.setContentAsXml(true);
		cells.add(cell);
			
		AjaxRow row = new AjaxRow( cells);

		return row;
	}
	
	/**
	 * Returns the text that follows the opening start tag, with the end tag removed
	 */
	private String stripDataTags(String xml, String startTag, String endTag) {
		// When the start tag is missing, "<empty></empty>" is returned. Otherwise the method skips
		// to the first '>' after the start tag and removes every occurrence of the end tag from
		// the rest. For example, "<data a='1'><x/></data>" becomes "<x/>".
		String stripped = "<empty></empty>";
		if (xml.indexOf(startTag) == -1) {
			return stripped;
		}
		stripped = xml;
		int startPos = stripped.indexOf(startTag);
		if (startPos != -1) {
			boolean finished = false;
			char[] charArray = stripped.toCharArray();
			int nEndPos = startPos;
			while (startPos < stripped.length() && !finished) {
				if (charArray[nEndPos] == '>') {
					finished = true;
				}
				nEndPos++;
			}
			if (finished) {
				stripped = stripped.substring(nEndPos).replace(endTag, "");
			}
		}
		return stripped;
	}
	
	public void loadProPools( Integer environId, Integer proId, Collection<SimScePoolVo> oldPools) {
		// Merges the pools of one process into the scenario. A pool already in the scenario gets
		// this process added to its process list when missing. A pool not in the scenario is taken
		// from oldPools when one matches, or else created with the pool and environment id; its
		// process list is reset to just this process and it is appended. A DogmaException is
		// queued as a message and ends the merge.
		Collection<PoolVo>pools  = null;
		try {
			pools = CoreFacade.getInstance().getProcessPools( environId, proId);
			if ( pools!= null && pools.size()>0) {
				
				Collection<SimScePoolVo> prePools = scenario.getPools();
				
				Iterator<PoolVo> it = pools.iterator();
				PoolVo pool;
				SimScePoolVo sPool, oldPool;
				
				boolean found,processFound;
				
				while( it.hasNext()) {
					pool = it.next();
					
					found=false;
					// Revisar pools
					if ( prePools!= null && prePools.size()>0) {
						Iterator<SimScePoolVo> itPools = prePools.iterator();
						// The search stops at the first scenario pool with the same id.
						while( itPools.hasNext() && !found) {
							sPool = itPools.next();
							// Si existe el pool 
							if ( sPool.getPoolId().intValue()==pool.getPoolId().intValue()) {
								found=true;
								// Actualizo el listado de procesos
								if (  sPool.getProcess()!=null && sPool.getProcess().size()>0) {
									Iterator<Integer> itProcs = sPool.getProcess().iterator();
									processFound=false;
									while( !processFound&& itProcs.hasNext()) {
										if ( itProcs.next().intValue()==proId.intValue())
											processFound=true;
									}
									if (!processFound) {
										sPool.getProcess().add(proId);
									}
								}
							}
						}
					}
					
					// Si no hubiese encontrado el pool dentro del escenario
					if (!found) {
						oldPool = null;
						// Busco en pools cargados 
						if ( oldPools!=null) {
							// No break, so the last matching old pool wins.
							for (SimScePoolVo oPool:oldPools) {
								if ( oPool.getPoolId().intValue()==pool.getPoolId().intValue()) {
									oldPool = oPool;
								}
							}
						}
						if ( oldPool==null) {
							oldPool = new SimScePoolVo();
							oldPool.setPoolId(pool.getPoolId());
							oldPool.setEnvId(environId);
						}
						
						// The list is replaced even on a reused old pool. For example, an old pool
						// that listed processes 4 and 9 now lists only the current process.
						Collection<Integer> poolProcesses = new ArrayList<Integer>();
						poolProcesses.add(proId);
						oldPool.setProcess(poolProcesses);
						
						oldPool.setPoolVo(pool);
												
						if ( scenario.getPools()== null)
							scenario.setPools(new ArrayList<SimScePoolVo>());
						scenario.getPools().add(oldPool);
					}
				}
			}
			
		} catch (DogmaException e) {
			addMessage(e);
		}
	}
	
	public AjaxXml getSubprocess(HttpServletRequestResponse httpRequestResponse) {
		// Loads the pools of the given process, adds its latest-version subprocesses that are
		// missing from the scenario, loads each subprocess's pools, and replies with
		// "id,name,fathers" entries joined by ';', such as "12,A,3;15,B,3". An empty string is
		// sent when there are none. No old pools are passed, so pools first seen here start
		// without earlier settings.
		UserData userData=getUserData(httpRequestResponse);
		Integer envId = userData.getEnvironmentId();
		Integer proId = getParameterAsInteger(httpRequestResponse, "proId");
		String result = "";
		AjaxXml xmlResult = new AjaxXml();

		try {
			
			loadProPools(envId, proId, null);
			
			Collection<ProcessVo> processes =  CoreFacade.getInstance().getProcessLastVerSubProcessess(envId, proId);
			// Agrego al escenario los subprocesos que aún no estaban cargados
			addFullProcesses(processes, getUserData(httpRequestResponse) );
			
			// Cargo los pools de cada subproceso y armo el resultado
			if ( processes!=null && processes.size()>0) {
				String strFathers;
				for (ProcessVo p:processes) {
					
					loadProPools(envId, p.getProId(), null);
					
					strFathers = CoreFacade.getInstance().getPRocessStrFathers(envId,p.getProId());
					if ( "".equals(result))
						result = p.getProId()+","+p.getProName()+","+strFathers;
					else
						result= result + ";"+p.getProId()+","+p.getProName()+","+strFathers;
				}
				xmlResult.addChild(null, result);
			}
			else
				xmlResult.addChild(null, "");
			
		} catch (DogmaException e) {
			processException(httpRequestResponse, e);
			xmlResult = generateAdminErrorConfirm(httpRequestResponse);
		}
		
		generateXmlMessages(httpRequestResponse, xmlResult);
		return xmlResult;
		
	} 

	public void addFullProcesses(Collection<ProcessVo> processes, UserData ud) {
		// Matches processes to scenario processes by id. Missing ones are loaded from the facade
		// using the process's own environment, given the id explicitly, set to generation disabled
		// and added. A DogmaException is queued and skips the remaining processes.
		try{
			boolean found;
			SimSceProcessVo newProcess, sceProcessVo;
			for ( ProcessVo process:processes) {
				found=false;
								
				// Existe el proceso en el escenario
				if ( scenario.getProcesses()!= null) {
					Iterator <SimSceProcessVo> it = scenario.getProcesses().iterator();
					 
					while ( it.hasNext() && !found) {					
						sceProcessVo = it.next();
						if ( process.getProId().equals(sceProcessVo.getProId()))
							found=true; 
					}
				}
				 
				if (!found ) {
					newProcess= CoreFacade.getInstance().getSimScenarioFullProcessVo(process.getEnvId(), scenario.getSimSceId(), process.getProId(), ud);
					newProcess.setProId(process.getProId());
					newProcess.setSsproGenType(SimSceProcessVo.GEN_DISABLED);
					
					scenario.addProcess(newProcess);					
				}
				
			}
		} catch (DogmaException e) {
			addMessage(e);
		}
		 
	}
	
	public AjaxXml prepareGenModal(HttpServletRequestResponse httpRequestResponse) {
		// Makes sure the process is in the scenario, as addProcessToBean does, and keeps it in the
		// field for endProcessGenerator. It then builds the generator form as raw HTML with one
		// radio button per generation type; the current type decides which is checked and which
		// inputs are enabled and required. On DogmaException the message is queued and an empty
		// reply is returned.
		Integer proId = getParameterAsInteger(httpRequestResponse, PRO_ID_PARAM);
		UserData userData = getUserData(httpRequestResponse);
		AjaxXml xmlResult= new AjaxXml();
		try {
			process = scenario.getProcess(proId);
			if (process==null) {
				// Load all data 
				process=CoreFacade.getInstance().getSimScenarioFullProcessVo(userData.getEnvironmentId(), scenario.getSimSceId(), proId, userData);
				process.setSsproGenType(SimSceProcessVo.GEN_DISABLED);
				
				scenario.addProcess(process);
			}
				
			AjaxForm form = new AjaxForm(LabelManager.getName(userData,"titSceGenerator"), "/" + BasicAction.getLastUrlCalled(httpRequestResponse) + ".run?tabId=" + getTabId(httpRequestResponse) + "&action=confGenModal&isAjax=true");
			form.setAjaxSumbit(true);
			
			String txt="";
			

			String classNoReq = "validate['numeric'] scenarioInput";
			// Enabled inputs get the required rule as well, so the client blocks confirmation
			// until they are filled.
			String classRec = "validate['numeric','required'] scenarioInput";
					
			txt+="<tr>";
			txt+="    <td colspan='4' class='highlited' id='genTitle'>"+LabelManager.getName(userData,"sbtSceGenType");
			txt+="</td>";
			txt+="</tr>";
			
			txt+="<tr>";
			txt+="    <td width='50%'><input type='radio' name='genType' id='dontStart' onclick='changeGenType(-1)' " +(SimSceProcessVo.GEN_DISABLED==process.getSsproGenType().intValue()?"checked":"")+" class='scenarioInput'>"; 
			txt+="<label for='dontStart' title='"+ LabelManager.getName(userData, "lblSceDontStart") + "'>" + LabelManager.getName(userData, "lblSceDontStart") + "</label></td>";
			txt+="    <td colspan='3'>&nbsp;</td>";
			txt+="</tr>"; 
			
			txt+="<tr>";
			txt+="    <td><input type='radio' name='genType' id='onDemand' onclick='changeGenType(1)' " +(SimSceProcessVo.GEN_ON_DEMAND==process.getSsproGenType().intValue()?"checked":"")+" class='scenarioInput'>"; 
			txt+="<label for='onDemand' title='"+ LabelManager.getName(userData, "lblSceOnDemand") + "'>" + LabelManager.getName(userData, "lblSceOnDemand") + "</label></td>";
			txt+="    <td colspan='3'>&nbsp;</td>";
			txt+="</tr>";
			
			txt+="<tr>";
			txt+="    <td colspan='2'><input type='radio' name='genType' id='cantTrans' onclick='changeGenType(2)' " +(SimSceProcessVo.GEN_CANT_TRANS==process.getSsproGenType().intValue()?"checked":"")+" class='scenarioInput'>"; 
			txt+="<label for='cantTrans' title='"+ LabelManager.getName(userData, "lblSceCantTrans") + "'>" + LabelManager.getName(userData, "lblSceCantTrans") + "</label></td>";
			// The quantity input is enabled, required and filled with Val1 only for the
			// fixed-quantity type.
			txt+="    <td id='tdTxtCantTran' "+ (SimSceProcessVo.GEN_CANT_TRANS==process.getSsproGenType().intValue()?"class='required'":"") +"><input type='text' name='txtCantTran' id='txtCantTran' "+(SimSceProcessVo.GEN_CANT_TRANS!=process.getSsproGenType().intValue()?"disabled":"")+" class=\""+(SimSceProcessVo.GEN_CANT_TRANS==process.getSsproGenType().intValue()?classRec:"scenarioInput")+"\" value='"+(SimSceProcessVo.GEN_CANT_TRANS==process.getSsproGenType().intValue() && process.getSsproGenVal1()!=null?process.getSsproGenVal1().toString():"")+"' ></td>";
			txt+="    <td>&nbsp;</td>";
			txt+="</tr>";

			// Under the frequency type, Val1 holds the distribution code 1 to 10, and the option
			// with that code is preselected; the blank option is selected whenever Val1 is null.
			boolean enb_list=SimSceProcessVo.GEN_FRECUENCY==process.getSsproGenType().intValue();
			
			txt+="<tr>";
			txt+="    <td width='50%'><input type='radio' name='genType' id='distGen' onclick='changeGenType(0)' " +(enb_list?"checked":"")+" class='scenarioInput'>"; 
			txt+="<label for='distGen' title='"+ LabelManager.getName(userData, "lblSceDistGen") + "'>" + LabelManager.getName(userData, "lblSceDistGen") + "</label></td>";
			txt+="    <td width='30%' colspan='2' id='tdSelGenFrec' "+ (SimSceProcessVo.GEN_FRECUENCY==process.getSsproGenType().intValue()?"class='required'":"") +">";
			txt+="        <select name='selGenFrec' id='selGenFrec' onchange='changeGenTypeFrec(this)' "+(SimSceProcessVo.GEN_FRECUENCY!=process.getSsproGenType().intValue()?"disabled":"")+" class=\""+(SimSceProcessVo.GEN_FRECUENCY==process.getSsproGenType().intValue()?"validate['required']":"")+"\" >";
			txt+="        \t<option value='' " + (process.getSsproGenVal1()==null?"selected":"") + "></option>";
			txt+="        \t<option value='1' " + (enb_list && process.getSsproGenVal1()!=null && process.getSsproGenVal1().intValue()==1?"selected":"") + ">" + LabelManager.getName(userData, "lblSceFrecDistCteEntera") + "</option>";
			txt+="        \t<option value='2' " + (enb_list && process.getSsproGenVal1()!=null && process.getSsproGenVal1().intValue()==2?"selected":"") + ">" + LabelManager.getName(userData, "lblSceFrecDistEmpEntera") + "</option>";
			txt+="        \t<option value='3' " + (enb_list && process.getSsproGenVal1()!=null && process.getSsproGenVal1().intValue()==3?"selected":"") + ">" + LabelManager.getName(userData, "lblSceFrecDistPoisson") + "</option>";
			txt+="        \t<option value='4' " + (enb_list && process.getSsproGenVal1()!=null && process.getSsproGenVal1().intValue()==4?"selected":"") + ">" + LabelManager.getName(userData, "lblSceFrecDistUnifEntera") + "</option>";
			txt+="        \t<option value='5' " + (enb_list && process.getSsproGenVal1()!=null && process.getSsproGenVal1().intValue()==5?"selected":"") + ">" + LabelManager.getName(userData, "lblSceFrecDistCteReal") + "</option>";
			txt+="        \t<option value='6' " + (enb_list && process.getSsproGenVal1()!=null && process.getSsproGenVal1().intValue()==6?"selected":"") + ">" + LabelManager.getName(userData, "lblSceFrecDistEmpReal") + "</option>";
			txt+="        \t<option value='7' " + (enb_list && process.getSsproGenVal1()!=null && process.getSsproGenVal1().intValue()==7?"selected":"") + ">" + LabelManager.getName(userData, "lblSceFrecDistErlang") + "</option>";
			txt+="        \t<option value='8' " + (enb_list && process.getSsproGenVal1()!=null && process.getSsproGenVal1().intValue()==8?"selected":"") + ">" + LabelManager.getName(userData, "lblSceFrecDistExpo") + "</option>";
			txt+="        \t<option value='9' " + (enb_list && process.getSsproGenVal1()!=null && process.getSsproGenVal1().intValue()==9?"selected":"") + ">" + LabelManager.getName(userData, "lblSceFrecDistNormal") + "</option>";
			txt+="        \t<option value='10' " + (enb_list && process.getSsproGenVal1()!=null && process.getSsproGenVal1().intValue()==10?"selected":"") + ">" + LabelManager.getName(userData, "lblSceFrecDistUnifReal") + "</option>";
			txt+="    </td>";
			txt+="    <td id='tdTxtPar2' width='10%'>";
			// The two parameter inputs show Val2 and Val3. Each is enabled only under the
			// frequency type when the process reports that parameter as required.
			txt+="        <input type='text' name='txtPar1' id='txtPar1'  " +(SimSceProcessVo.GEN_FRECUENCY==process.getSsproGenType().intValue() && process.isParam1Required()?"":"disabled") +" class=\""+(SimSceProcessVo.GEN_FRECUENCY==process.getSsproGenType().intValue() && process.isParam1Required()?classRec:"scenarioInput")+"\"  value='"+(process.getSsproGenVal2()!=null?process.getSsproGenVal2():"")+"' >";
			txt+="        <input type='text' name='txtPar1' id='txtPar2' style='margin-left: 10px;' " +(enb_list && process.isParam2Required()?"":"disabled") +" class=\""+(SimSceProcessVo.GEN_FRECUENCY==process.getSsproGenType().intValue() && process.isParam2Required()?classRec:"scenarioInput")+"\"  value='"+(process.getSsproGenVal3()!=null?process.getSsproGenVal3():"")+"' >";
			txt+="    </td>";
			txt+="</tr>";
			
			txt+="<tr>";
			txt+="    <td><input type='radio' name='genType' id='historic' onclick='changeGenType(3)' " +(SimSceProcessVo.GEN_HISTORY==process.getSsproGenType().intValue()?"checked":"")+" class='scenarioInput'>"; 
			txt+="<label for='historic' title='"+ LabelManager.getName(userData, "lblHistoric") + "'>" + LabelManager.getName(userData, "lblHistoric") + "</label></td>";
			// Carries the current type code so the client knows the starting selection.
			txt+="    <td colspan='3'><input type='hidden' name='genTypeSelected' id='genTypeSelected' value='"+process.getSsproGenType().intValue()+"'/></td>";
			txt+="</tr>";

			form.addElement(AjaxElementFactory.columnText(txt,true));		
			
			form.addButton(new AjaxButton("button",LabelManager.getName(userData, "btnCon"),CONFIRM_GEN_CALL));
			form.addButton(new AjaxButton("button",LabelManager.getName(userData, "btnClose"),"beforeCloseGenModal()","closeGenModal"));

			xmlResult = new AjaxXml(new AjaxLoad(form, false));
			
			generateXmlMessages(httpRequestResponse, xmlResult);
			 
		} catch (DogmaException e) {
			addMessage(e);
		}
		return xmlResult;

	}

	
	private boolean fillScenarioFromRequest(HttpServletRequestResponse httpRequestResponse) {
		// Copies the main form into the scenario. It reads the environment, the upper-cased name
		// and the description, the calendar, the start date and time, and the chosen end condition
		// with all other end fields cleared. It then reads the history window when enabled and
		// finally drops processes that are no longer checked. It returns true when it completes;
		// unparseable numbers raise runtime exceptions.
		UserData userData = getUserData(httpRequestResponse);

		scenario.setEnvId(userData.getEnvironmentId());

		// The name and calendar parameters must be present, because they are upper-cased and
		// parsed without checks.
		scenario.setSimSceNameCmp(getParameterAsString(httpRequestResponse,"sceName").toUpperCase());
		scenario.setSimSceDescCmp(getParameterAsString(httpRequestResponse, "sceDesc"));

		// CalId
		scenario.setCalId(Integer.valueOf(getParameterAsString(httpRequestResponse,"selCal")));
		
		// Start date
		String sceStartDat = getParameterAsString(httpRequestResponse,"txtSceFchIni") ;
		String sceStarTime = getParameterAsString(httpRequestResponse,"txtSceHorIni") ;
		String []sceStartTime;
		Date sceDate;
		int year ;
		int month ;
		int day ; 
		int hour;
		int minute;
		GregorianCalendar calendar;
		
		// The date is parsed by the environment's format and the time is split on the configured
		// separator. A time containing '_' counts as unset and gives midnight; for example,
		// "14:30" with ':' as separator gives 14:30:00. The start date is left untouched when
		// either part is missing.
		if (sceStartDat!=null && sceStarTime !=null) {
			sceStartTime=sceStarTime.split(String.valueOf(Parameters.TIME_SEPARATOR));
			sceDate = DogmaUtil.stringToDate(userData.getEnvironmentId(), sceStartDat);
			if (sceDate!=null) {
				calendar = new GregorianCalendar();
				calendar.setTime(sceDate);
				
				year= calendar.get(Calendar.YEAR);
				month= calendar.get(Calendar.MONTH);
				day= calendar.get(Calendar.DAY_OF_MONTH);
				hour=0 ;
				minute=0 ;
				
				if (sceStarTime.indexOf("_")==-1) {
					// Reviso si había un tiempo definido
					hour=Integer.parseInt(sceStartTime[0]);
					minute=Integer.parseInt(sceStartTime[1]);
				}
				
				// A fresh calendar receives only the date parts and the parsed time, so any time
				// of day carried by the parsed date is dropped.
				calendar= new GregorianCalendar();
				calendar.set( year, month, day, hour, minute, 0);
				scenario.setSimSceStartDate(calendar.getTime());
				
			} else
				scenario.setSimSceStartDate(null);
		}
		
		// End type codes: 0 is an end date, 1 a total instance count, 2 an instance count for one
		// process, and 3 a number of days. Every end field is cleared first, so switching from
		// days to a date does not keep the old day count.
		Integer typeEnd = getParameterAsInteger(httpRequestResponse, "endTypeSelected").intValue();
		scenario.setSimSceEndDate(null); 
		scenario.setSimSceEndDays(null);
		scenario.setSimSceEndInsts(null);
		scenario.setSimSceEndProInsts(null);
		scenario.setSimSceEndProId(null);
		
		if (typeEnd.intValue()==0) {
			// Fecha final 
			sceStartDat = getParameterAsString(httpRequestResponse,"txtSceDatEnd") ;
			sceStarTime = getParameterAsString(httpRequestResponse,"txtSceHorEnd") ;
						
			if (sceStartDat!=null && sceStarTime !=null) {
				sceStartTime=sceStarTime.split(String.valueOf(Parameters.TIME_SEPARATOR));
				sceDate = DogmaUtil.stringToDate(userData.getEnvironmentId(), sceStartDat);
				
				if (sceDate!=null) {
					calendar = new GregorianCalendar();
					calendar.setTime(sceDate);
					
					year= calendar.get(Calendar.YEAR);
					month= calendar.get(Calendar.MONTH);
					day= calendar.get(Calendar.DAY_OF_MONTH);
					hour=0 ;
					minute=0 ;
					
					if (sceStarTime.indexOf("_")==-1) {
						// Reviso si había un tiempo definido
						hour=Integer.parseInt(sceStartTime[0]);
						minute=Integer.parseInt(sceStartTime[1]);
					}
					
					calendar= new GregorianCalendar();
					calendar.set( year, month, day, hour, minute, 0);
					scenario.setSimSceEndDate(calendar.getTime());
					
				} else
					scenario.setSimSceEndDate(null);
			}
		} else if (typeEnd.intValue()==3) {
			scenario.setSimSceEndDays(Integer.valueOf(getParameterAsString(httpRequestResponse,"sceEndDays")));
		} else if (typeEnd.intValue()==1) {
			scenario.setSimSceEndInsts(Integer.valueOf(getParameterAsString(httpRequestResponse,"sceEndTrans")));
		} else if (typeEnd.intValue()==2) {
			scenario.setSimSceEndProInsts(Integer.valueOf(getParameterAsString(httpRequestResponse,"sceEndProTrans")));
			scenario.setSimSceEndProId(Integer.valueOf(getParameterAsString(httpRequestResponse,"selEndProcess")));			
		}
		
		// History fields are cleared and refilled only when the checkbox posts "on", so unchecking
		// it removes the history window.
		scenario.setSimSceHistFrec(null);
		scenario.setSimSceHistIni(null);
		scenario.setSimSceHistEnd(null);
		
		// Frecuencia 
		if ( "on".equals(getParameterAsString(httpRequestResponse,"useHistChk"))) {
			// The sample frequency is parsed as an integer and must be present when history is on.
			String check = getParameterAsString(httpRequestResponse,"lblSampFrecuency");
			scenario.setSimSceHistFrec(Integer.valueOf(check));
			
			sceStartDat = getParameterAsString(httpRequestResponse,"txtHistFrecDatIni") ;
			sceStarTime = getParameterAsString(httpRequestResponse,"txtHistFrecHorIni") ;
			
			if (sceStartDat!=null && sceStarTime !=null) {
				sceStartTime=sceStarTime.split(String.valueOf(Parameters.TIME_SEPARATOR));
				sceDate = DogmaUtil.stringToDate(userData.getEnvironmentId(), sceStartDat);
			
				if (sceDate!=null) {
					calendar = new GregorianCalendar();
					calendar.setTime(sceDate);
					
					year= calendar.get(Calendar.YEAR);
					month= calendar.get(Calendar.MONTH);
					day= calendar.get(Calendar.DAY_OF_MONTH);
					hour=0 ;
					minute=0 ;
					
					if (sceStarTime.indexOf("_")==-1) {
						// Reviso si había un tiempo definido
						hour=Integer.parseInt(sceStartTime[0]);
						minute=Integer.parseInt(sceStartTime[1]);
					}
					
					calendar= new GregorianCalendar();
					calendar.set( year, month, day, hour, minute, 0);
					scenario.setSimSceHistIni(calendar.getTime());
				} else
					scenario.setSimSceHistIni(null);
			}
			
			sceStartDat = getParameterAsString(httpRequestResponse,"txtHistFrecDatEnd") ;
			sceStarTime = getParameterAsString(httpRequestResponse,"txtHistFrecHorEnd") ;
			
			if (sceStartDat!=null && sceStarTime !=null) {
				sceStartTime=sceStarTime.split(String.valueOf(Parameters.TIME_SEPARATOR));
				sceDate = DogmaUtil.stringToDate(userData.getEnvironmentId(), sceStartDat);

				if (sceDate!=null) {
					calendar = new GregorianCalendar();
					calendar.setTime(sceDate);
					
					year= calendar.get(Calendar.YEAR);
					month= calendar.get(Calendar.MONTH);
					day= calendar.get(Calendar.DAY_OF_MONTH);
					hour=0 ;
					minute=0 ;
					
					if (sceStarTime.indexOf("_")==-1) {
						// Reviso si había un tiempo definido
						hour=Integer.parseInt(sceStartTime[0]);
						minute=Integer.parseInt(sceStartTime[1]);
					}
					
					calendar= new GregorianCalendar();
					calendar.set( year, month, day, hour, minute, 0);
					scenario.setSimSceHistEnd(calendar.getTime());
				} else
					scenario.setSimSceHistEnd(null);
			} 		
		} 
		
		// Keeps only the checked processes, in the order of the posted ids; ids without a match
		// are skipped. Pruning happens only when fewer ids are posted than processes exist. With
		// three processes and ids 5 and 9, the list becomes 5 then 9. No ids at all empties a
		// non-empty list.
		String []procreq=getParameterAsArray(httpRequestResponse, "chkProc");
		if (procreq==null)
			procreq=new String[0];
		
		// Recorre para eliminar los que no posee
		Collection<SimSceProcessVo> processes;
		
		if ( procreq.length<scenario.getProcesses().size()) {
			processes= new ArrayList<SimSceProcessVo>();
			 
			for (int i=0; i<procreq.length;i++) {
				for (SimSceProcessVo process: scenario.getProcesses() ) {
					if ( procreq[i].equals(process.getProId().toString())) {
						processes.add(process);
						break;
					}
				}
			}

			scenario.setProcesses(processes);
		}
		
		return true;
	}

	

	private void fillPoolsFromRequest(HttpServletRequestResponse httpRequestResponse) {
		// Reads the pool rows emitted by addPool as parallel arrays by index. A row is used only
		// when its pool id, hidden count and queue type are non-null. The first scenario pool with
		// that id is updated, or a new pool with the user's environment is appended.
		UserData userData = getUserData(httpRequestResponse);
		String []poolsId;
		String []canPoolRessource ;
		String []canPoolRessourceHid ;
		String []queueType;
		int found ;
		
		Collection<SimScePoolVo> pools ;
		
		poolsId=getParameterAsArray(httpRequestResponse, "chkPool");
		canPoolRessource = getParameterAsArray(httpRequestResponse, "selCantResType");
		canPoolRessourceHid = getParameterAsArray(httpRequestResponse, "hidTxtCantRes");
		queueType= getParameterAsArray(httpRequestResponse, "selQueueType");
		
		if ( poolsId != null )
			for ( int p=0;p<poolsId.length;p++) {
				found=0;
				Integer pooId=null;
				Integer cantResType=null;
				Integer canRes=null;
				Integer queType=null;
				
				if (poolsId[p]!=null && canPoolRessourceHid[p]!=null && queueType[p]!=null) {
					if (poolsId[p]!=null)
						pooId=Integer.valueOf(poolsId[p]);
					// An empty hidden count becomes a null count.
					if (canPoolRessourceHid[p]!=null && !"".equals(canPoolRessourceHid[p]))
						canRes=Integer.valueOf(canPoolRessourceHid[p]);
					if (queueType[p]!=null)
						queType=Integer.valueOf(queueType[p]);
					if (canPoolRessource[p]!=null)
						cantResType=Integer.valueOf(canPoolRessource[p]);
					
					pools=scenario.getPools();
					
					if ( pools!=null && pools.size()>0) {
						Iterator<SimScePoolVo> it = pools.iterator();
						SimScePoolVo pool;
						 
						while ( it.hasNext() && found==0 ) {
							pool= it.next();
							if ( pool.getPoolId().intValue()==pooId.intValue() ) {
								
								// Type 0 stores the typed count and any other type stores its
								// code, so type 0 with count 7 stores 7, while the unlimited type
								// stores -1.
								if ( cantResType.intValue()==0) 
									pool.setSspResCant(canRes); 
								else
									pool.setSspResCant(cantResType);
								
								pool.setSspResQueueType(queType);
								found=1;
							}
						}
					}
						
					if ( found==0) {
						SimScePoolVo pool = new SimScePoolVo();
						pool.setEnvId(userData.getEnvironmentId());
						pool.setPoolId(pooId.intValue());
						
						if ( cantResType.intValue()==0)
							pool.setSspResCant(canRes); 
						else
							pool.setSspResCant(cantResType);
						
						pool.setSspResQueueType(queType);
						if ( scenario.getPools()== null)
							 scenario.setPools( new ArrayList<SimScePoolVo>());
						scenario.getPools().add(pool);
					}
				}
			}
	}

	public boolean verifieProcessProperties(HttpServletRequestResponse httpRequestResponse) {
		// Fails on the first process whose element collection is null, queuing a message that
		// names the process.
		for(SimSceProcessVo process:scenario.getProcesses()) {
			if (process.getProElements()==null) {
				Collection<String> cad = new ArrayList<String>();
				cad.add(process.getProDefinitionVo().getProName());
				
				DogmaException de = new DogmaException("msgSceMustEntProProps", cad);
				addMessage(de);
				return false;
			}
		}
		return true;
		
	}
	
	public AjaxXml confGenModal(HttpServletRequestResponse httpRequestResponse) {
		// The generator modal posts here; the work is done by endProcessGenerator.
		return endProcessGenerator(httpRequestResponse);
	}
	
	public AjaxXml endProcessGenerator(HttpServletRequestResponse httpRequestResponse) {
		// values is a comma list of type, then Val1, Val2 and Val3. Old values are cleared before
		// the new ones are set. Under the frequency type, codes 1, 3, 5 and 8 take one parameter,
		// codes 4, 7, 9 and 10 take two, and codes 2 and 6 take none; for example "t,4,2.5,7"
		// stores 4, 2.5 and 7. The process field must have been set by prepareGenModal.
		String values = getParameterAsString(httpRequestResponse, "values") ;
		String []vals=null;
		
		if ( values!=null && !"".equals(values)) {
			vals=values.split(",");
			int value=Integer.valueOf(vals[0]);
			process.setSsproGenType(value);
			process.cleanValues();
			
			if (value==SimSceProcessVo.GEN_CANT_TRANS) {  
				
				process.setSsproGenVal1(Integer.valueOf(vals[1]));
				
			} else if (value==SimSceProcessVo.GEN_FRECUENCY) {
				
				process.setSsproGenVal1(Integer.valueOf(vals[1]));
				
				switch(Integer.valueOf(vals[1])) {
				case 1:
					process.setSsproGenVal2(Double.valueOf(vals[2]));
					break;
				case 3:
					process.setSsproGenVal2(Double.valueOf(vals[2]));
					break;
				case 4:
					process.setSsproGenVal2(Double.valueOf(vals[2]));
					process.setSsproGenVal3(Double.valueOf(vals[3]));
					break;
				case 5:
					process.setSsproGenVal2(Double.valueOf(vals[2]));
					break;
				case 7:
					process.setSsproGenVal2(Double.valueOf(vals[2]));
					process.setSsproGenVal3(Double.valueOf(vals[3]));
					break;
				case 8:
					process.setSsproGenVal2(Double.valueOf(vals[2]));
					break;
				case 9:
					process.setSsproGenVal2(Double.valueOf(vals[2]));
					process.setSsproGenVal3(Double.valueOf(vals[3]));
					break;
				case 10:
					process.setSsproGenVal2(Double.valueOf(vals[2]));
					process.setSsproGenVal3(Double.valueOf(vals[3]));
					break;
				} 
				
				
			}
		} 
		
		AjaxXml xmlResult;

		// The same success text and timed panel close are sent even when no values were posted.
		String txt = LabelManager.getName(getUserData(httpRequestResponse),	"msgOpOk");
		xmlResult = new AjaxXml(new AjaxLoad(new AjaxText( txt), false));

		AjaxAction modalClose = new AjaxAction("functionTimedCall");
		modalClose.addParam(new AjaxParam("1000"));
		modalClose.addParam(new AjaxParam("SYS_PANELS.closeAll()"));
		xmlResult.addAction(modalClose);
		return xmlResult;
	}
	
	public String getSimSceStartDateTime() {
		// These four getters need a loaded scenario and return "" when the date is unset;
		// otherwise they return the scenario's hour and minute text.
		simSceStartDateTime="";
		if ( scenario.getSimSceStartDate()!=null) { 
			simSceStartDateTime=scenario.getHourMinute(scenario.getSimSceStartDate());
		}
		return simSceStartDateTime;
	}
	
	public String getSimSceEndDateTime() {
		simSceEndDateTime="";
		if ( scenario.getSimSceEndDate()!=null) { 
			simSceEndDateTime=scenario.getHourMinute(scenario.getSimSceEndDate());
		}
		return simSceEndDateTime;
	}

	public String getSimSceHistIniTime() {
		simSceHistIniTime="";
		if ( scenario.getSimSceHistIni()!=null) { 
			simSceHistIniTime=scenario.getHourMinute(scenario.getSimSceHistIni());
		}
		return simSceHistIniTime;
	}
	
	public String getSimSceHistEndTime() {
		simSceHistEndTime="";
		if ( scenario.getSimSceHistEnd()!=null) { 
			simSceHistEndTime=scenario.getHourMinute(scenario.getSimSceHistEnd());
		}
		return simSceHistEndTime;
	}

	public AjaxXml startProcessMapEdition(HttpServletRequestResponse httpRequestResponse ) {
		// Opens the map editor for a process. It records the process id for the later verify and
		// save calls, makes sure the process is in the scenario, picks up the definition's entity,
		// serialises the process to simulator XML, loads the BPMN XML if missing, and prepares the
		// completion types. The modal opens only when process XML is available; otherwise the
		// panels are just closed.
		AjaxXml xmlResult = new AjaxXml();
		
		try { 
		
			UserData userData = getUserData( httpRequestResponse);
			Integer proId = getParameterAsInteger(httpRequestResponse, "proId");
			actualProId= proId;
			Integer  environId= userData.getEnvironmentId();
			
			process = scenario.getProcess(proId);
			if (process==null) {
				// Load all data 
				process=CoreFacade.getInstance().getSimScenarioFullProcessVo(environId, scenario.getSimSceId(), proId, userData);
				process.setSsproGenType(SimSceProcessVo.GEN_DISABLED);
				scenario.addProcess(process);
			}
			
			ProDefinitionVo processVo = CoreFacade.getInstance().getProcessDefinition(userData.getEnvironmentId(), proId, process.getProVerId(), userData.getLabelSetId(), userData.getLangId() );
			
			if (processVo!=null && processVo.getEntityProcessVo()!=null) {
				currentEntity=processVo.getEntityProcessVo().getBusEntId();
			}
			
			simulatorXml=buildSimulatorXml(process);
			
			// Graphical process
			if (process.getProDefinitionVo().getProDefinitionXml()==null) {
				// Cargar XML 
				ArrayList<String> proXmls =CoreFacade.getInstance().getBpmnXML(process.getProDefinitionVo());
				
				// The first BPMN XML is stored on the definition, so later openings skip the
				// facade call.
				if (proXmls!=null && proXmls.size()>0)
					process.getProDefinitionVo().setProDefinitionXml(proXmls.get(0));
			}
			
			processXml = process!=null?process.getProDefinitionVo().getProDefinitionXml():null;
			
			compTypesXml = generateCompTypesXml(httpRequestResponse.getRequest());
			
			// After a DogmaException, xmlResult is still the empty reply, and it carries only the
			// messages.
			if ( process!= null && processXml!=null )
				xmlResult = new AjaxXml(new AjaxLoad(new AjaxFunction("openModalProMap")));
			else
				xmlResult = AjaxXml.getJustCloseAllAjaxXml();

		} catch (DogmaException e) {
			processException(httpRequestResponse, e);
		}
		
		generateXmlMessages(httpRequestResponse, xmlResult);

		return xmlResult;
	}
	
	/**
	 * Get SimulatorXml and verifies its format, values on tasks, pools, sub process.
	 */
	public AjaxXml verifieProcessXml (HttpServletRequestResponse httpRequestResponse) {
		// Checks the posted simulator XML without storing it. It looks at every element the
		// process knows: completion type range and required values, queue type 0 or 1, multiplier
		// values above 0, and pool, role and multiplier probabilities each within 0 to 100 and
		// summing to 100. Each dependency must lie within 0 to 100. result keeps only the last
		// failure found, because later checks overwrite it.
		AjaxXml xmlResult = new AjaxXml();
		String result=null;

		UserData userData = getUserData( httpRequestResponse);
		Integer labelId = userData.getLabelSetId();
		Integer langId = userData.getLangId();
		
		try {
			// The exact prolog and root text is rewritten to a root with the namespace declaration
			// so that the generated parser accepts the document; other forms are parsed unchanged.
			SimulatorDocument.Simulator sim = parseSimulator(getParameterAsString(httpRequestResponse, "txtSimulation").replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?><simulator>", "<simulator xmlns=\"http://www.talvalor.com/simulation/simulator/xml\">"));
			
			ProElementVo proElement;
			
			int i;
			int val; 
			
			Integer compType;
			Double compValue1; 
			Double compValue2;
			
			if (sim.isSetDesign()) {
				if (sim.getDesign().isSetElements()) {
					// Verifico los Pool para actividades
					for (ElementDocument.Element element1: sim.getDesign().getElements().getElementArray()) {
						proElement=CoreFacade.getInstance().getProcessElement(userData.getEnvironmentId(), getActualProId(), element1.getId().intValue());
						
						if (proElement!=null) {
							compType=null;
							compValue1=null; 
							compValue2=null;
														
							// Verifico la frecuencia con sus valores 
							try {
								compType=element1.getCompType() == null ? null : element1.getCompType().intValue();
								
								compValue1 =element1.getCompValue1()== null ? null : Double.valueOf(element1.getCompValue1().intValue());
								compValue2 = element1.getCompValue() == null ? null : Double.valueOf(element1.getCompValue().intValue());
							} catch (Exception e) {
								// invalid value
								
							}
							
							if ( compType != null ) {
								// Types outside 0 to 13 get code 1. Type 4 with only the first
								// value set gets code 3.
								if ( compType.intValue() < 0 || compType.intValue() > 13 )
									result =  getElementErrorMessage( proElement, 1, labelId, langId);
								else
									switch ( compType) {
										case 1:
										case 3:
										case 5:
										case 8:
											if ( compValue1 == null)
												result =  getElementErrorMessage( proElement, 2, labelId, langId);
											break;
										case 4:
										case 7:
										case 9:
										case 10:
											if ( compValue1 == null)
												result =  getElementErrorMessage( proElement, 2, labelId, langId);
												
											if ( compValue2 == null)
												result =  getElementErrorMessage( proElement, 3, labelId, langId);
											break;
									}
							}
							
							// Verifico el tipo de Cola
							if ( element1.getQueueType()!=null && element1.getQueueType().intValue()!=0 && element1.getQueueType().intValue()!=1) {
								result = getElementErrorMessage( proElement, 4, labelId, langId);
							} 
							
							// Verifico pools
							if ( element1.isSetPools()) {
									
								// Pools at 60 and 50 sum to 110 and give code 7. A single pool at
								// 120 first gives code 6 and then code 7, and code 7 is the one
								// reported.
								int acumulado =0;
								PoolDocument.Pool[] allPools = element1.getPools().getPoolArray();
								
								for ( PoolDocument.Pool pool: allPools) {
									val= pool.getProb().intValue();
									acumulado+=val;
									if( val<0)
										result = getElementErrorMessage( proElement, 5, labelId, langId);
									if ( val>100)
										result  = getElementErrorMessage( proElement, 6, labelId, langId);									
								}
								
								if ( acumulado != 100)
									result = getElementErrorMessage( proElement, 7, labelId, langId);
							}
							 
							// Verifico Roles
							if ( element1.isSetRole()) {
									
								int acumulado =0;
								ProbDocument.Prob[] allProbs = element1.getRole().getProbArray();
								
								for ( ProbDocument.Prob prob: allProbs) {
									val= prob.getValue().intValue();
									acumulado+=val;
									if( val<0)
										result = getElementErrorMessage( proElement, 8, labelId, langId);
									if ( val>100)
										result  = getElementErrorMessage( proElement, 9, labelId, langId);
								}
							
								if ( acumulado != 100)
									result = getElementErrorMessage( proElement, 10, labelId, langId);									
							}
							
							// Verifico los Multiples
							if ( element1.isSetMultipliers()) {
								int acumulado =0;
								for ( MultiplierDocument.Multiplier multiplier: element1.getMultipliers().getMultiplierArray()) {
									val= multiplier.getProb().intValue();
									i=multiplier.getValue().intValue();
									acumulado+=val;
									// A multiplier value of 0 or below is reported as a
									// multiplicity error.
									if ( i<=0)
										result = getElementErrorMessage( proElement, 11, labelId, langId);
									if (val<0)
										result = getElementErrorMessage( proElement, 12, labelId, langId);
									if ( val>100)
										result  = getElementErrorMessage( proElement, 13, labelId, langId);									
								}
								
								if ( acumulado != 100)
									result = getElementErrorMessage( proElement, 14, labelId, langId);
							}
						}
					}
				}
				
				// Verifico dependencias de salida
				if ( sim.getDesign().isSetDependencies()) {
					int val2=0;
					for ( DependencyDocument.Dependency dependency: sim.getDesign().getDependencies().getDependencyArray()) {
						// Dependencies are checked one at a time against the 0 to 100 range, with
						// the message built from their source element.
						proElement=CoreFacade.getInstance().getProcessElement(userData.getEnvironmentId(), getActualProId(), dependency.getFrom().intValue());
						val=dependency.getProb().intValue();
						val2+=val;
						
						if( val<0)
							result = getElementErrorMessage( proElement, 15, labelId, langId);
						if ( val>100)
							result  = getElementErrorMessage( proElement, 16, labelId, langId);									
					}
				}
			}
			
			AjaxFunction functionOPReport;
			// A null result means every check passed.
			if ( result == null)
				functionOPReport = new AjaxFunction("validScenario");
			else
				functionOPReport = new AjaxFunction("invalidScenario('"+result.replace("\\", "\\\\").replace("'", "\\'")+"')");
			
			xmlResult = new AjaxXml(new AjaxLoad(functionOPReport));
		} catch (DogmaException e) {		
			processException(httpRequestResponse, e);
		} 
				
		generateXmlMessages(httpRequestResponse, xmlResult);
		return xmlResult;
	}
	
	public AjaxXml setSimulatorXml(HttpServletRequestResponse httpRequestResponse) {
		// Stores the edited XML and merges it into the process being edited, when one was posted.
		// actualProId is cleared afterwards even when no XML arrives, which ends the edit session;
		// after a DogmaException it stays set and only the messages are returned.
		AjaxXml xmlResult = new AjaxXml();
	 
		try {
			if (StringUtil.notEmpty( new String[]{ getParameterAsString(httpRequestResponse, "xmlSimulator") })) {
				// The root is rewritten in the same way as in verifieProcessXml, so the stored
				// text parses the same way.
				simulatorXml=getParameterAsString(httpRequestResponse, "xmlSimulator").replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?><simulator>", "<simulator xmlns=\"http://www.talvalor.com/simulation/simulator/xml\">");
				process = scenario.getProcess(actualProId);
				loadSimulatorXml(process, simulatorXml);
			}
			
			// loadSimulatorXml has already used the id through getActualProId, so clearing it here
			// is safe for the merge just done.
			actualProId=null;
			xmlResult = new AjaxXml(new AjaxLoad(new AjaxFunction("updateSimulatorXmlOK")));

		} catch (DogmaException e) {		
			processException(httpRequestResponse, e);
		}
		
		generateXmlMessages(httpRequestResponse, xmlResult);
		return xmlResult;
	}
	 
	public String getSimulatorXml() {
		// Filled by startProcessMapEdition and replaced when setSimulatorXml receives edited XML.
		return simulatorXml;
	}

	public String getProcessXml() {
		return processXml;
	}

	public String getCompTypesXml() {
		return compTypesXml;
	}

	public void setSimulatorXml(String simulatorXml) {
		// Assigns the field directly, without the parsing and merging that the request overload
		// performs.
		this.simulatorXml = simulatorXml;
	}

	public void setProcessXml(String processXml) {
		this.processXml = processXml;
	}

	public void setCompTypesXml(String compTypesXml) {
		this.compTypesXml = compTypesXml;
	}
	public Integer getActualProId() {
		// Null outside a map edit session, that is before startProcessMapEdition or after
		// setSimulatorXml.
		return actualProId;
	}

	@Override
	public Integer getObjectId(BasicVo basicVo) {
		// Both per-object overrides cast their argument, so they must only be given SimScenarioVo
		// instances.
		return ((SimScenarioVo)basicVo).getSimSceId();
	}

	@Override
	public String getObjectName(BasicVo basicVo) {
		return ((SimScenarioVo)basicVo).getSimSceName();
	}
}
