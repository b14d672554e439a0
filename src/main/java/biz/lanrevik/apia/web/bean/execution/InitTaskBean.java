/*
 * Prepares and completes the first task of a process instance for a web user, for creating,
 * altering or cancelling an entity. Each start method builds fresh EntInstanceBean and
 * ProInstanceBean helpers from the request. It then resolves the entity/process link and its
 * optional start status, loads the task instance and its forms, and fires a task-work event; the
 * int result tells the caller what stopped it. initTaskFromUrl pre-fills attributes and needs
 * those helpers already built. closeTask submits forms and, when validating, applies client
 * signatures and executes the process once, rolling values and instance ids back on failure.
 */
package biz.lanrevik.apia.web.bean.execution;

import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.tortezo.design.ShellCommandService;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.execution.ProcessExecutionService;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.UsrSignsVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.custom.KeyAndSign;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.ApiaTranslator;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class InitTaskBean extends TaskBean {

	private static final long serialVersionUID = -413290731048347530L;
	
	/**
	 * Link between the entity type and the process version, looked up by every start method; it
	 * stays null when none is configured.
	 */
	private BusEntProcessVo busEntProcess;
	
	/**
	 * Set only after executeWithBiQueue returns in closeTask; once true, every later closeTask
	 * call throws msgExeProTraCom before doing any work.
	 */
	private boolean processExecuted = false;
	
	/**
	 * Status the entity enters at process start; it is left null when busEntProcess or its
	 * begin-status id is missing.
	 */
	private BusEntStatusVo startStatus;

	/**
	 * Starts a creation process. Returns 1 on success and 0 after a DogmaException, whose message
	 * is queued with addMessage. Returns -1 when no entity type was resolved, -2 when no process
	 * was resolved and -3 when there is no pool; the pool and process checks run before the
	 * entity-type check, so their codes win.
	 */
	public int startCreationProcess(HttpServletRequestResponse params) {
		getUserData(params);
		
		try {
			entInstanceBean = new EntInstanceBean(this);
			entInstanceBean.initBeanProcessCreation(params);
			
			proInstanceBean = new ProInstanceBean(this);
			proInstanceBean.initBean(params);
			
			if (!proInstanceBean.getHasPool()) {
				return -3;
			}
			if (proInstanceBean.getProcess() == null) {
				return -2;
			}
			
			// Only the literal string true turns this flag on; any other value or a missing
			// parameter leaves it unchanged.
			if ("true".equals(params.getRequest().getParameter("closeOnReturn"))) {
				setCloseOnReturn(true);
			}
			
			BusEntityVo entityType = entInstanceBean.getEntityType();
			if (entityType == null) {
				return -1;
			}
			
			busEntProcess = ProcessExecutionService.getInstance().getBusEntProcess(getUserData(params).getEnvironmentId(), entityType.getBusEntId(), proInstanceBean.getProcess().getProId(), proInstanceBean.getProcess().getProVerId());
			if (busEntProcess != null && busEntProcess.getBusEntProBeginEntStaId() != null) {
				startStatus = CoreFacade.getInstance().getStatus(getUserData(params).getEnvironmentId(), busEntProcess.getBusEntProBeginEntStaId());
			}
			
			// The loaded task instance becomes currentElement, which supplies the env and task ids
			// for the task lookups below and is the source of the event fired at the end.
			currentElement = ProcessExecutionService.getInstance().loadTaskInstance(getUserData(params).getEnvironmentId(), proInstanceBean.getProId(), proInstanceBean.getProVerId(), getUserData(params));
			taskVo = CoreFacade.getInstance().getTask(currentElement.getEnvId(), currentElement.getTskId());
			taskVo.setCustomCSSPath(getUserData(params).getUserStyle());
			onCloseTaskMsg = CoreFacade.getInstance().getTaskDefinition(currentElement.getEnvId(), currentElement.getTskId(), getUserData(params)).getCustomOnCloseMessage();
			
			// Both form loaders report a step, and the smaller one becomes currentStep, e.g. 2 and
			// 0 give 0.
			int current1 = setEntityForms(getUserData(params));
			int current2 = setProcessForms(getUserData(params));
			currentStep = current1 > current2 ? current2 : current1;
			
			//Load some values from url parameters
			Set<Entry<String, String[]>> keySet = params.getRequest().getParameterMap().entrySet();
			// Each request parameter named E_<attribute> or P_<attribute> pre-fills an entity or
			// process attribute. For example, E_AMOUNT=10 strips the two-character prefix, looks
			// up AMOUNT and, for a numeric attribute, adds 10.0. Only the first value of a
			// repeated parameter is used, and unknown names are logged and skipped.
			for (Entry<String, String []> e: keySet) {
				if (e.getKey().startsWith("E_") || e.getKey().startsWith("P_")) {
					String values[] = e.getValue();
					String value = values[0];
					
					String name = e.getKey().substring(2);
					
					AttributeVo attVo = CoreFacade.getInstance().getAttribute(getUserData(params).getEnvironmentId(), name);
					if (attVo == null) {
						Log.debug("StartProcess: Attribute " + name + " does not exists");
						continue;
					}
					if (e.getKey().startsWith("E_")) {
						// A missing attribute map or field is created on demand; new fields copy
						// label, mask, type and name from the attribute definition and are marked
						// dirty.
						HashMap<Integer, FrmFldValueVo> atts = entInstanceBean.getCompEntity().getAttributes();
						if (atts == null) {
							atts = new HashMap<Integer, FrmFldValueVo>();
							entInstanceBean.getCompEntity().setAttributes(atts);
						}
						FrmFldValueVo fldVo = atts.get(attVo.getAttId());
						if (fldVo == null) {
							fldVo = new FrmFldValueVo();
							fldVo.setAttLabel(attVo.getAttLabel());
							fldVo.setAttMask(attVo.getAttMask());
							fldVo.setAttType(attVo.getAttType());
							fldVo.setAttName(attVo.getAttName());
							fldVo.setDirty(true);
							atts.put(attVo.getAttId(), fldVo);
						}
						// Values are appended, so a field that already held a value gains another
						// one. Types other than string, numeric and date add nothing. Non-numeric
						// text for a numeric attribute raises NumberFormatException, which
						// propagates out of this method.
						if (AttributeVo.TYPE_STRING.equals(attVo.getAttType())) {
							fldVo.addValue(value);
						} else if (AttributeVo.TYPE_NUMERIC.equals(attVo.getAttType())) {
							fldVo.addValue(Double.valueOf(value));
						} else if (AttributeVo.TYPE_DATE.equals(attVo.getAttType())) {
							fldVo.addValue(new java.util.Date(value));
						}
					}
					// Same handling as the E_ branch, applied to the process instance's attribute
					// map.
					if (e.getKey().startsWith("P_")) {
						HashMap<Integer, FrmFldValueVo> atts = proInstanceBean.getCompProcess().getAttributes();
						if (atts == null) {
							atts = new HashMap<Integer, FrmFldValueVo>();
							proInstanceBean.getCompProcess().setAttributes(atts);
						}						
						FrmFldValueVo fldVo = atts.get(attVo.getAttId());
						if (fldVo == null) {
							fldVo = new FrmFldValueVo();
							fldVo.setAttLabel(attVo.getAttLabel());
							fldVo.setAttMask(attVo.getAttMask());
							fldVo.setAttType(attVo.getAttType());
							fldVo.setAttName(attVo.getAttName());
							fldVo.setDirty(true);
							atts.put(attVo.getAttId(), fldVo);						
						}
						if (AttributeVo.TYPE_STRING.equals(attVo.getAttType())) {
							fldVo.addValue(value);
						} else if (AttributeVo.TYPE_NUMERIC.equals(attVo.getAttType())) {
							fldVo.addValue(Double.valueOf(value));
						} else if (AttributeVo.TYPE_DATE.equals(attVo.getAttType())) {
							fldVo.addValue(new java.util.Date(value));
						}
					}
				}
			}
			
			
			// Resets the message type and announces that work on the task began, with the loaded
			// task instance as the event source.
			messageType = 0;
			EventVo evt = new EventVo();
			evt.setEvtId(EventVo.EVENT_TSK_WORK);
			evt.setEvtSource(currentElement);
			fireEvent(evt, getUserData(params));		
			return 1;
		}
		catch (DogmaException e) {
			addMessage(e);
			return 0;
		}
	}
	
	
	/**
	 * Pre-fills attributes from attParams, a semicolon-separated list of entries shaped
	 * prefix_TYP_NAME=value. It uses entInstanceBean and proInstanceBean, so a start method must
	 * have run first. An empty or absent parameter, or the text null, skips everything.
	 */
	public void initTaskFromUrl(HttpServletRequest request) {
		UserData userData = getUserData(request);
		
		if (request.getParameter("attParams") != null && request.getParameter("attParams").length() > 0 && !"null".equals(request.getParameter("attParams"))) {
			String [] atts = request.getParameter("attParams").split(";");
			for (int i = 0;i < atts.length;i ++) {
				String att = atts[i];
				// Any entry containing eatt anywhere targets the entity; all others are treated as
				// patt_. Trace for eatt_str_amount=12: tipo is substring(5,8), giving STR; name
				// runs from index 9 to the = at index 15, giving AMOUNT; value is 12. An entry
				// without = makes substring throw.
				String pre = att.indexOf("eatt") != -1 ? "eatt_" : "patt_";
				String tipo = att.substring(pre.length(), pre.length() + 3).toUpperCase();
				String name = att.substring(pre.length() + 4, att.indexOf("=")).toUpperCase();
				String value = att.substring(att.indexOf("=") + 1, att.length());
				
				if ((name != null) && (value != null)) {
					
					Integer attId = null;
					// A lookup failure is queued as a message rather than thrown, and the entry is
					// then skipped because attId stays null.
					try {
						AttributeVo attVo = CoreFacade.getInstance().getAttribute(userData.getEnvironmentId(), name);
						if (attVo != null) {
							attId = attVo.getAttId();
						}
					} catch (DogmaException e1) {
						addMessage(e1);
					}
					if (attId == null) {
						continue;
					}
					
					HashMap<Integer, FrmFldValueVo> temp = pre.equals("eatt_") ? this.entInstanceBean.getCompEntity().getAttributes() :  this.proInstanceBean.getCompProcess().getAttributes(); 
					if (temp == null) {
						temp = new HashMap<Integer, FrmFldValueVo>();
						if (pre.equals("eatt_")) {
							this.entInstanceBean.getCompEntity().setAttributes(temp);
						}
						else {
							this.proInstanceBean.getCompProcess().setAttributes(temp);
						}
					}
					
					// Fields created here get only a type and a value, unlike the E_/P_ path,
					// which copies the attribute definition. An unrecognised type code leaves a
					// new empty field in the map.
					FrmFldValueVo fieldVo = temp.get(attId);
					if (fieldVo == null) {
						fieldVo = new FrmFldValueVo();
						temp.put(attId, fieldVo);
					}
					
					if (tipo.equals("STR")) {
						fieldVo.addValue(value);
						fieldVo.setDirty(true);
						fieldVo.setAttType(AttributeVo.TYPE_STRING);
					}
					else if (tipo.equals("NUM")) {
						fieldVo.addValue(Double.valueOf(value));
						fieldVo.setDirty(true);
						fieldVo.setAttType(AttributeVo.TYPE_NUMERIC);
					}
					else if (tipo.equals("DTE")) {
						// Dates are parsed with the environment's prmtEnvFmtDate pattern, whose
						// environment id comes from the user data bound to the current thread
						// rather than from the request's user data.
						String dtePattern = EnvParameters.getEnvParameter(ThreadData.getUserData().getEnvironmentId(), "prmtEnvFmtDate");
						Date date = ApiaTranslator.strToDate(value, dtePattern);
						fieldVo.addValue(date);
						fieldVo.setDirty(true);
						fieldVo.setAttType(AttributeVo.TYPE_DATE);
					}
				}
			}
		}
		
		
		
	}
	
	
	
	
	/**
	 * Starts an alteration process for an existing entity. It sets the alter flag, stores the list
	 * URL to return to and exposes fromProAlter and alterOp as request attributes. Codes match
	 * startCreationProcess except that there is no pool check, so -3 never occurs, and no E_/P_
	 * pre-filling is done.
	 */
	public int startAlterationProcess(HttpServletRequestResponse params) {
		UserData userData = getUserData(params);
		
		try {
			setAlterProcess(true);
			setAlterBackURL("apia.execution.EntInstanceListAction.run?action=listAlt&busEntId=" + this.getParameterAsString(params, "txtBusEntId") + "&proId=" + this.getParameterAsString(params, "txtProId"));
			params.getRequest().setAttribute("fromProAlter", this.getParameterAsString(params, "fromProAlter"));
			params.getRequest().setAttribute("alterOp", this.getParameterAsString(params, "alterOp"));
			
			entInstanceBean = new EntInstanceBean(this);
			entInstanceBean.initAlter(params);
			
			proInstanceBean = new ProInstanceBean(this);
			proInstanceBean.initBean(params);
			
			if (proInstanceBean.getProcess() == null) {
				return -2;
			}
			
			if ("true".equals(params.getRequest().getParameter("closeOnReturn"))) {
				setCloseOnReturn(true);
			}
			
			BusEntityVo entityType = entInstanceBean.getEntityType();
			if (entityType == null) {
				return -1;
			}
			
			busEntProcess = ProcessExecutionService.getInstance().getBusEntProcess(getUserData(params).getEnvironmentId(), entityType.getBusEntId(), proInstanceBean.getProcess().getProId(), proInstanceBean.getProcess().getProVerId());
			if (busEntProcess != null && busEntProcess.getBusEntProBeginEntStaId() != null) {
				startStatus = CoreFacade.getInstance().getStatus(getUserData(params).getEnvironmentId(), busEntProcess.getBusEntProBeginEntStaId());								
			}
			
			currentElement = ProcessExecutionService.getInstance().loadTaskInstance(getUserData(params).getEnvironmentId(), proInstanceBean.getProId(), proInstanceBean.getProVerId(), getUserData(params));
			taskVo = CoreFacade.getInstance().getTask(currentElement.getEnvId(), currentElement.getTskId());
			taskVo.setCustomCSSPath(userData.getUserStyle());
			onCloseTaskMsg = CoreFacade.getInstance().getTaskDefinition(currentElement.getEnvId(), currentElement.getTskId(), getUserData(params)).getCustomOnCloseMessage();
			
			int current1 = setEntityForms(getUserData(params));
			int current2 = setProcessForms(getUserData(params));
			currentStep = current1 > current2 ? current2 : current1;
			
			messageType = 0;
			EventVo evt = new EventVo();
			evt.setEvtId(EventVo.EVENT_TSK_WORK);
			evt.setEvtSource(currentElement);
			fireEvent(evt, getUserData(params));		
			return 1;
		}
		catch (DogmaException e) {
			addMessage(e);
			return 0;
		}
	}

	/**
	 * Cancellation counterpart of startAlterationProcess with the same codes and flow. It uses the
	 * cancel flag, the cancel back URL and the fromProCancel/cancelOp attributes, and
	 * closeOnReturn is not read here.
	 */
	public int startCancelationProcess(HttpServletRequestResponse params){
		UserData userData = getUserData(params);
		
		try {
			setCancelProcess(true);		
			setCancelBackURL("apia.execution.ProCancelAction.run?action=listCancel&busEntId=" + this.getParameterAsString(params, "txtBusEntId") + "&proId=" + this.getParameterAsString(params, "txtProId"));			
			params.getRequest().setAttribute("fromProCancel", this.getParameterAsString(params, "fromProCancel"));
			params.getRequest().setAttribute("cancelOp", this.getParameterAsString(params, "cancelOp"));
			
			entInstanceBean = new EntInstanceBean(this);
			entInstanceBean.initAlter(params);
			
			proInstanceBean = new ProInstanceBean(this);
			proInstanceBean.initBean(params);
			
			if (proInstanceBean.getProcess() == null) {
				return -2;
			}
			
			BusEntityVo entityType = entInstanceBean.getEntityType();
			if (entityType == null) {
				return -1;
			}
			
			busEntProcess = ProcessExecutionService.getInstance().getBusEntProcess(getUserData(params).getEnvironmentId(), entityType.getBusEntId(), proInstanceBean.getProcess().getProId(), proInstanceBean.getProcess().getProVerId());			
			if (busEntProcess != null && busEntProcess.getBusEntProBeginEntStaId() != null) {
				startStatus = CoreFacade.getInstance().getStatus(getUserData(params).getEnvironmentId(), busEntProcess.getBusEntProBeginEntStaId());								
			}
			
			currentElement = ProcessExecutionService.getInstance().loadTaskInstance(getUserData(params).getEnvironmentId(), proInstanceBean.getProId(), proInstanceBean.getProVerId(), getUserData(params));
			taskVo = CoreFacade.getInstance().getTask(currentElement.getEnvId(), currentElement.getTskId());
			taskVo.setCustomCSSPath(userData.getUserStyle());			
			onCloseTaskMsg = CoreFacade.getInstance().getTaskDefinition(currentElement.getEnvId(), currentElement.getTskId(), getUserData(params)).getCustomOnCloseMessage();			
			
			int current1 = setEntityForms(getUserData(params));
			int current2 = setProcessForms(getUserData(params));
			currentStep = current1 > current2 ? current2 : current1;
			
			messageType = 0;
			EventVo evt = new EventVo();
			evt.setEvtId(EventVo.EVENT_TSK_WORK);
			evt.setEvtSource(currentElement);
			
			fireEvent(evt, getUserData(params));		
			return 1;
		}
		catch (DogmaException e) {
			addMessage(e);
			return 0;
		}
	}

	/**
	 * Finishes the task. Without validate it only submits the current step's forms. With validate
	 * it records client signatures, checks required ones, executes the process and logs a shell
	 * command. Any DogmaException restores attribute values and instance ids before it is
	 * rethrown.
	 */
	@Override
	protected void closeTask(HttpServletRequestResponse params, boolean validate, boolean logNewStatus) throws DogmaException {
		if (processExecuted) {
			throw new DogmaException("msgExeProTraCom");
		}
		
		UserData userData = getUserData(params);
		
		// logNewStatus discards messages already queued for the user.
		if (logNewStatus) {
			userData.setUserMessages(null);
		}
		
		userData.getSession();
		HashMap<Integer, FrmFldValueVo> attsIni = null;
		HashMap<Integer, FrmFldValueVo> attsProc = null;
		CompleteProcessVo proc = null;
		CompleteEntityVo entity = null;
		try {
			
			proc = proInstanceBean.getCompProcess();
			entity = entInstanceBean.getCompEntity();
			
			// The snapshots are taken before attributes are written back to the complete VOs, so
			// the catch block can copy their values and row ids back over the live maps.
			attsIni = entInstanceBean.getEntityAttributes(); //copia de los valores
			attsProc = proInstanceBean.getProcessAttributes(); //copia de los valores
			
			proc.setAttributes(proInstanceBean.getProcessAttributes());
			entity.setAttributes(entInstanceBean.getEntityAttributes());
			if (!validate) {
				submitForms(params.getRequest(), getCurrentStep(), false, true, false, false, userData);
			}
			else {	
				
				if (Parameters.DIGITAL_SIGN_IN_CLIENT) {
					String appletToken = this.getParameterAsString(params, "appletToken");
					// Signed data is kept in the session under the applet token. Each key has the
					// form KIND_TARGET_ID: FRM_P_12 is a form signature on process object 12, and
					// ATTDOC_E_7 a document signature on entity object 7. A target other than P or
					// E records nothing.
					HashMap<String, KeyAndSign> data = (HashMap<String, KeyAndSign>)params.getSession().getAttribute("SIGNED_DATA" + appletToken);
					if (data != null && data.keySet() != null) {
						for (String key: data.keySet()) {
							String [] vec = key.split("_");
							KeyAndSign ks = data.get(key);
							UsrSignsVo usrSignsVo = new UsrSignsVo();
							usrSignsVo.setEnvId(userData.getEnvironmentId());
							usrSignsVo.setUsrCertId(-1);
							usrSignsVo.setUsrSignLogin(userData.getUserId());
							usrSignsVo.setUsrSignDate(new java.util.Date());
							usrSignsVo.setUsrSignSignature(ks.getSign());
							usrSignsVo.setUsrSignPublicKey(ks.getPublicKey());
							usrSignsVo.setUsrSignInstanceType(vec[1]);
							usrSignsVo.setUsrSignObjId(Integer.valueOf(vec[2]));
							usrSignsVo.setUsrSignSerialNumber(ks.getSerialNumber());
							usrSignsVo.setUsrSignPkcs7(ks.getPkcs7());
							
							if ("FRM".equals(vec[0])) {
								usrSignsVo.setUsrSignIsForm("1");
							}
							else {
								usrSignsVo.setUsrSignIsForm("0");
							}
							
							if ("P".equals(vec[1])) {
								proInstanceBean.addUserSignature(usrSignsVo);
								// When the client rewrote the signed file, the stored document is
								// pointed at ks.getPathOut(); ATTDOC keys use the form-document
								// variant.
								if (ks.isRewriteFile()) {
									if (vec[0].equals("ATTDOC")) {
										proInstanceBean.updateFormDocumentForSignature(Integer.valueOf(vec[2]), ks.getPathOut());
									}
									else {
										proInstanceBean.updateDocumentForSignature(Integer.valueOf(vec[2]), ks.getPathOut());
									}
								}
							}
							else if ("E".equals(vec[1])) {
								entInstanceBean.addUserSignature(usrSignsVo);
								if (ks.isRewriteFile()) {
									if (vec[0].equals("ATTDOC")) {
										entInstanceBean.updateFormDocumentForSignature(Integer.valueOf(vec[2]), ks.getPathOut());
									}
									else {
										entInstanceBean.updateDocumentForSignature(Integer.valueOf(vec[2]), ks.getPathOut());
									}
								}
							}
						}
					}
					// The entry is removed even when it was absent, so a later close with the same
					// token finds no data to apply again.
					params.getSession().removeAttribute("SIGNED_DATA" + appletToken);
				}
				// Both helpers must report their required signatures present; otherwise the
				// localized msgReqSignaturesMissing error goes through the rollback below.
				if (!entInstanceBean.verifyRequiredSignature() || !proInstanceBean.verifyRequiredSignature()) {
					throw new DogmaException(LabelManager.getName(userData, "msgReqSignaturesMissing"));
				}
				
				ProcessExecutionService.getInstance().executeWithBiQueue(userData.getEnvironmentId(), proInstanceBean.getCompProcess(), entInstanceBean.getCompEntity(), evalPath, userData);
				// Set only after execution returned, so a failed execution leaves closeTask
				// callable again.
				processExecuted = true;
				
				//Generate Shell
				ShellCommandService.getInstance().logStartProcessCommand(userData.getEnvironmentId(), proInstanceBean, entInstanceBean);
			}
		} catch (DogmaException e) {
			// Copies values and row ids from each snapshot entry into the field with the same key
			// in the map the helper returns now.
			if (attsIni != null) {
				Iterator<Entry<Integer, FrmFldValueVo>> iter = attsIni.entrySet().iterator();
				HashMap<Integer, FrmFldValueVo> oriAtts = entInstanceBean.getEntityAttributes();
				while (iter.hasNext()) {
					Entry<Integer, FrmFldValueVo> entry = iter.next();
					FrmFldValueVo vo = oriAtts.get(entry.getKey());
					vo.setValues(entry.getValue().getValues());
					vo.setRowIds(entry.getValue().getRowIds());
				}
			}
			if (attsProc != null) {
				Iterator<Entry<Integer, FrmFldValueVo>> iter = attsProc.entrySet().iterator();
				HashMap<Integer, FrmFldValueVo> oriAtts = proInstanceBean.getProcessAttributes();
				while (iter.hasNext()) {
					Entry<Integer, FrmFldValueVo> entry = iter.next();
					FrmFldValueVo vo = oriAtts.get(entry.getKey());
					vo.setValues(entry.getValue().getValues());
					vo.setRowIds(entry.getValue().getRowIds());
				}
			}
			//restaura estado
			if (ProcessVo.PROCESS_ACTION_CREATION.equals(proc.getProcess().getProAction())) {
				entity.getEntInstanceVo().setBusEntInstNameNum(null);
				entity.getEntInstanceVo().setBusEntInstId(null);
				entity.getEntInstanceVo().setEntitySyncType(BasicVo.INSERT);
				entity.setBusEntInstId(null);
				entity.setNumSetAuto(false);
				
				proc.getProcInstance().setProInstNameNum(null);
				proc.getProcInstance().setProInstId(null);
				proc.getProcInstance().setBusEntInstId(null);
				proc.setProInstId(null);
				proc.setNumSetAuto(false);
			}
			if (ProcessVo.PROCESS_ACTION_ALTERATION.equals(proc.getProcess().getProAction())) {
				proc.getProcInstance().setProInstNameNum(null);
				proc.getProcInstance().setProInstId(null);
				proc.getProcInstance().setBusEntInstId(null);
				proc.setProInstId(null);
				proc.setNumSetAuto(false);	
			}
			// The original exception is rethrown after the rollback, so the caller still sees the
			// failure.
			throw e;
		}
	}	

	/**
	 * Null until a start method has built proInstanceBean.
	 */
	@Override
	public Integer getProId() {
		return proInstanceBean != null ? proInstanceBean.getProId() : null;
	}

	/**
	 * Null until a start method has loaded taskVo.
	 */
	@Override
	public Integer getTskId() {
		return taskVo != null ? taskVo.getTskId() : null;
	}

	@Override
	public Integer getModuleId() {
		return 0;
	}


	public BusEntStatusVo getStartStatus() {
		return startStatus;
	}

}
