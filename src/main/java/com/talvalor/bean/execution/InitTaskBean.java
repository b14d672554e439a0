/*
 * Starts the first task of a process for a business entity, then closes it by either only
 * submitting its forms or running the whole process execution. initTask must run first: it builds
 * the entity and process instance beans, loads the task instance, task and forms, and fires the
 * task-work event. initTaskFromUrl relies on those beans to preload attribute values from the
 * request, and closeTask sends everything on. Attribute maps are backed up before closing so that
 * a failed close puts the user's values back, and processCompleted blocks a second completion.
 */
package com.talvalor.bean.execution;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.execution.ProcessExecutionService;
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
import com.talvalor.vo.custom.UrlDataVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class InitTaskBean extends TaskBean {

	/**
	 * Link between the entity type and the process version, loaded in initTask; when its
	 * begin-status id is set, it selects startStatus.
	 */
	private BusEntProcessVo entProcess;
	private BusEntStatusVo startStatus;
	/**
	 * Set once the process execution succeeds; after that closeTask refuses every call with
	 * "msgExeProTraCom".
	 */
	private boolean processCompleted = false;
	private UrlDataVo urlData;

	public void initTaskFromUrl(HttpServletRequest request) {
		/*"patt_{Tipo de dato}_{Cod att}={Valor}"
		 patt_STR_{att} [texto]
		 patt_NUM_{att} [numero]
		 patt_DTE_{att} [fecha] */

		String[] buff;
		String prefix;
		Integer attId;

		// The parameter is a ";"-separated list of tags. A missing, empty or literal "null" value
		// means there is nothing to preload.
		if (request.getParameter("attParams") != null && request.getParameter("attParams").length() > 0 && !"null".equals(request.getParameter("attParams"))) {
			buff = request.getParameter("attParams").split(";");
			String tag, code, value;
			for (int i = 0; i < buff.length; i++) {
				tag = buff[i];
				//Se comprueba si es un atributo de proceso o de entidad
				if (tag.indexOf("eatt") != -1)
					prefix = "eatt_";
				else
					prefix = "patt_";

				// Fixed offsets after the five-character prefix. For "patt_STR_NAME=abc" the type
				// is "STR", the code is "NAME" and the value is "ABC", because all three are
				// uppercased. A tag counts as an entity attribute when "eatt" appears anywhere in
				// it.
				String type = tag.substring(prefix.length(), prefix.length() + 3).toUpperCase();
				code = tag.substring(prefix.length() + 4, tag.indexOf("=")).toUpperCase();
				value = tag.substring(tag.indexOf("=") + 1, tag.length()).toUpperCase();

				//se comprueba que existen los datos
				if (code != null && value != null) {
					// Reset for each tag so an earlier tag's id is never reused. It stays null
					// when the lookup returns null or throws, and the tag is then skipped.
					attId = null;

					if ("eatt_".equals(prefix))
						try {
							attId = checkAttEntExist(code, getTaskVo().getTskName(), getCurrentElement().getProId());
						} catch (DogmaException e1) {
							addMessage(e1);
						}
					else
						try {
							attId = checkAttProcExist(code, getTaskVo().getTskName(), getCurrentElement().getProId());
						} catch (DogmaException e1) {
							addMessage(e1);
						}

					if (attId != null) {
						// The value goes into the entity or process instance's attribute map. The
						// map and the per-attribute FrmFldValueVo are created on first use, so
						// repeated tags for one attribute add several values.
						HashMap attributes = "eatt_".equals(prefix) ? entInstanceBean.getCompleteEntity()
								.getAttributes() : proInstanceBean.getCompleteProcess().getAttributes();

						if (attributes == null) {
							attributes = new HashMap();
							if ("eatt_".equals(prefix))
								entInstanceBean.getCompleteEntity().setAttributes(attributes);
							else
								proInstanceBean.getCompleteProcess().setAttributes(attributes);
						}

						FrmFldValueVo frmFldValue = (FrmFldValueVo) attributes.get(attId);
						if (frmFldValue == null) {
							frmFldValue = new FrmFldValueVo();
							attributes.put(attId, frmFldValue);
						}

						// A type other than STR, NUM or DTE creates the entry but adds no value;
						// NUM is parsed as a Double.
						if ("STR".equals(type))
							frmFldValue.addValue(value);
						else if ("NUM".equals(type))
							frmFldValue.addValue(Double.valueOf(value));
						else if ("DTE".equals(type))
							frmFldValue.addValue(new Date(value));
					}
				}

			}
		}

	}

	@Override
	public int initTask(HttpServletRequest request) {
		try {
			entInstanceBean = new EntInstanceBean(this);
			entInstanceBean.initBean(request, false);

			proInstanceBean = new ProInstanceBean(this);
			proInstanceBean.initBean(request);

			// Return codes: -2 means no process, -1 means no entity type, 0 means a DogmaException
			// recorded through addMessage, and 1 means success.
			if (proInstanceBean.getProcess() == null)
				return -2;

			BusEntityVo entVo = entInstanceBean.getEntityType();

			if (entVo == null)
				return -1;

			entProcess = ProcessExecutionService.getInstance().getBusEntProcess(this.getEnvironmentId(), entVo.getBusEntId(),
					proInstanceBean.getProcess().getProId(), proInstanceBean.getProcess().getProVerId());

			if (entProcess != null) {
				if (entProcess.getBusEntProBeginEntStaId() != null)
					startStatus = CoreFacade.getInstance().getStatus(this.getEnvironmentId(), entProcess.getBusEntProBeginEntStaId());
			}

			currentElement = ProcessExecutionService.getInstance().loadTaskInstance(this.getEnvironmentId(), proInstanceBean.getProId(),
					proInstanceBean.getProVerId(), this.getUserData(request));

			taskVo = CoreFacade.getInstance().getTask(currentElement.getEnvId(), currentElement.getTskId());

			int pag1 = setEntityForms(this.getUserData(request));
			int pag2 = setProcessForms(this.getUserData(request));

			// The first step is the smaller of the values returned by setEntityForms and
			// setProcessForms; for example, 2 and 1 give step 1.
			this.currentStep = pag1 > pag2 ? Integer.valueOf(pag2) : Integer.valueOf(pag1);

			this.messageType = 0;

			//Disparar el evento de inicio de tarea
			EventVo evtInitTask = new EventVo();
			evtInitTask.setEvtId(EventVo.EVENT_TSK_WORK);
			evtInitTask.setEvtSource(currentElement);
			this.fireEvent(evtInitTask, getUserData(request));

		} catch (DogmaException e) {
			addMessage(e);
			return 0;
		}

		return 1;
	}

	/** 
	 * Cierra una tarea avanzando en el proceso
	 * @param next true si se completa el proceso, false si solo se envian los formularios
	 * @param returnTask true si se deben borrar los mensajes del usuario
	 * @throws DogmaException si el proceso ya fue completado o falla el cierre; en ese caso
	 * se restauran los atributos
	 */
	@Override
	protected void closeTask(HttpServletRequest request, boolean next, boolean returnTask) throws DogmaException {
		if (processCompleted)
			throw new DogmaException("msgExeProTraCom");

		CompleteProcessVo cProcess = null;
		CompleteEntityVo cEntity = null;

		HashMap backupEntAttributes = null, backupProAttributes = null;

		UserData userData = getUserData(request);

		if (returnTask) {
			userData.setUserMessages(null);
		}

		userData.getSession();

		try {
			cProcess = proInstanceBean.getCompleteProcess();
			cEntity = entInstanceBean.getCompleteEntity();

			// Copies are taken before anything is sent, so the catch block can restore values and
			// row ids if submitting or executing fails.
			backupEntAttributes = copyAttributes(entInstanceBean.getAttributes());
			backupProAttributes = copyAttributes(proInstanceBean.getAttributes());

			// The complete VOs are pointed at the instance beans' live attribute maps, so what is
			// sent is what the forms currently hold.
			cProcess.setAttributes(proInstanceBean.getAttributes());
			cEntity.setAttributes(entInstanceBean.getAttributes());

			if (!next) {
				// Without next, only the current step's forms are submitted and the task stays
				// open.
				submitForms(this.getCurrentStep(), false, true, false, false);
			} else {
				if (Parameters.DIGITAL_SIGN_IN_CLIENT) {
					HashMap signData = (HashMap) request.getSession().getAttribute("SIGNED_DATA");
					if (signData != null && signData.keySet() != null) {
						//Preparamos los objetos para guardar la firma
						String[] aux;
						KeyAndSign sign;
						UsrSignsVo signVo;
						// Each key is split on "_": a first part of "FRM" marks a form signature,
						// the second part is the instance type ("P" for process, "E" for entity)
						// and the third is the object id. For example, "FRM_P_12" adds a form
						// signature for process object 12. A key with any other second part builds
						// a UsrSignsVo that is attached to neither bean.
						for (String key : (Set<String>) signData.keySet()) {
							aux = key.split("_");
							sign = (KeyAndSign) signData.get(key);

							signVo = new UsrSignsVo();

							signVo.setEnvId(this.getEnvironmentId());
							signVo.setUsrCertId(Integer.valueOf(-1));
							signVo.setUsrSignLogin(this.getUserId(request));
							signVo.setUsrSignDate(new Date());
							signVo.setUsrSignSignature(sign.getSign());
							signVo.setUsrSignPublicKey(sign.getPublicKey());
							signVo.setUsrSignInstanceType(aux[1]);
							signVo.setUsrSignObjId(Integer.valueOf(aux[2]));
							signVo.setUsrSignSerialNumber(sign.getSerialNumber());
							signVo.setUsrSignPkcs7(sign.getPkcs7());

							if ("FRM".equals(aux[0]))
								signVo.setUsrSignIsForm("1");
							else
								signVo.setUsrSignIsForm("0");

							if ("P".equals(aux[1]))
								proInstanceBean.addUserSignature(signVo);
							else if ("E".equals(aux[1]))
								entInstanceBean.addUserSignature(signVo);
						}
					}

					request.getSession().removeAttribute("SIGNED_DATA");
				}

				// On success the process is marked completed and the method returns at once.
				ProcessExecutionService.getInstance().executeWithBiQueue(this.getEnvironmentId(), cProcess, cEntity, evalPath, this.getUserData(request));

				processCompleted = true;

				return;
			}
		} catch (DogmaException d) {
			// Values and row ids are written back into the FrmFldValueVo objects already held in
			// the live maps, rather than replacing the maps.
			if (backupEntAttributes != null) {
				Map.Entry e;
				Iterator it = backupEntAttributes.entrySet().iterator();
				HashMap atts = entInstanceBean.getAttributes();
				while (it.hasNext()) {
					e = (Map.Entry) it.next();
					((FrmFldValueVo) atts.get(e.getKey())).setValues(((FrmFldValueVo) e.getValue()).getValues());
					((FrmFldValueVo) atts.get(e.getKey())).setRowIds(((FrmFldValueVo) e.getValue()).getRowIds());
				}
			}

			if (backupProAttributes != null) {
				Map.Entry e;
				Iterator it = backupProAttributes.entrySet().iterator();
				HashMap atts = proInstanceBean.getAttributes();
				while (it.hasNext()) {
					e = (Map.Entry) it.next();
					((FrmFldValueVo) atts.get(e.getKey())).setValues(((FrmFldValueVo) e.getValue()).getValues());
					((FrmFldValueVo) atts.get(e.getKey())).setRowIds(((FrmFldValueVo) e.getValue()).getRowIds());
				}
			}

			// For a creation process, instance numbers and ids are cleared on both the entity and
			// the process, and automatic numbering is marked as not set, so a retry does not carry
			// them over.
			if (ProcessVo.PROCESS_ACTION_CREATION.equals(cProcess.getProcess().getProAction())) {
				cEntity.getEntInstanceVo().setBusEntInstNameNum(null);
				cEntity.getEntInstanceVo().setBusEntInstId(null);
				cEntity.getEntInstanceVo().setEntitySyncType(1);
				cEntity.setBusEntInstId(null);
				cEntity.setNumSetAuto(false);
			}

			if (ProcessVo.PROCESS_ACTION_CREATION.equals(cProcess.getProcess().getProAction())) {
				cProcess.getProcInstance().setProInstNameNum(null);
				cProcess.getProcInstance().setProInstId(null);
				cProcess.getProcInstance().setBusEntInstId(null);
				cProcess.setProInstId(null);
				cProcess.setNumSetAuto(false);
			}

			throw d;
		}
	}

	@Override
	public void setUrlData(HttpServletRequest request) throws DogmaException {
		// A new UrlDataVo replaces any earlier one on each call. cmbEnv, hidLangId and onFinish
		// are always parsed, so a missing or non-numeric value throws NumberFormatException. The
		// optional parameters are skipped when absent or equal to the text "null".
		this.urlData = new UrlDataVo();
		this.urlData.setUser(request.getParameter("txtUser"));
		this.urlData.setPass(request.getParameter("txtPwd"));
		this.urlData.setEnv(Integer.valueOf(request.getParameter("cmbEnv")));
		this.urlData.setLang(Integer.valueOf(request.getParameter("hidLangId")));

		if (request.getParameter("txtBusEntAdm") != null && !request.getParameter("txtBusEntAdm").equals("null")) {
			this.urlData.setType(request.getParameter("txtBusEntAdm"));
		}

		if (request.getParameter("txtBusEntId") != null && !request.getParameter("txtBusEntId").equals("null")) {
			this.urlData.setEntCode(Integer.valueOf(request.getParameter("txtBusEntId")));
		}

		if (request.getParameter("txtProId") != null && !request.getParameter("txtProId").equals("null")) {
			this.urlData.setProCode(Integer.valueOf(request.getParameter("txtProId")));
		}

		if (request.getParameter("proInstCancelId") != null && !request.getParameter("proInstCancelId").equals("null")) {
			this.urlData.setProCancelCode(Integer.valueOf(request.getParameter("proInstCancelId")));
		}

		this.urlData.setOnFinish(Integer.valueOf(request.getParameter("onFinish")));
	}

	/**
	 * Each FrmFldValueVo gets new value and row-id lists, so later changes to the live lists do
	 * not reach the backup. A null map returns null, and null entries stay null.
	 */
	private static HashMap copyAttributes(HashMap attributes) {
		if (attributes == null)
			return null;
		HashMap copy = new HashMap();
		Iterator it = attributes.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry) it.next();
			FrmFldValueVo value = (FrmFldValueVo) e.getValue();
			FrmFldValueVo valueCopy = null;
			if (value != null) {
				valueCopy = new FrmFldValueVo();
				valueCopy.setValues(value.getValues() == null ? null : new ArrayList(value.getValues()));
				valueCopy.setRowIds(value.getRowIds() == null ? null : new ArrayList(value.getRowIds()));
			}
			copy.put(e.getKey(), valueCopy);
		}
		return copy;
	}

	//Getters & Setters
	public BusEntStatusVo getStartStatus() {
		return startStatus;
	}

	@Override
	public UrlDataVo getUrlDataVo() {
		return this.urlData;
	}

}
