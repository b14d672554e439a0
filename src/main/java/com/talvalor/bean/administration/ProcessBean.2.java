package com.talvalor.bean.administration;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.ProEleEvtBusClassVo;
import com.talvalor.vo.ProEvtBusClassVo;
import com.talvalor.vo.ProNotificationVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.st.util.StringUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Keeps the definition shown, the operation type and the trail of processes opened from the
 * history view.
 */
public class ProcessBean extends DogmaAbstractNavigationBean {

	/** Ids of the processes viewed through the process history. */
	private java.util.ArrayList history = new ArrayList();

	/** Definition shown before entering the history view. */
	private ProDefinitionVo originalDefinition;

	/** The process definition currently shown. */
	private ProDefinitionVo proDefinition;
	
	/**
	 * The operationType saved on entering the history view (3), restored by backProcess when that
	 * view is left.
	 */
	private int previousState = 0;


	/** The operation type. */
	private int operationType = 0;

	/**
	 * Clone.
	 * 
	 * @param request
	 *            the request
	 * @return true, if successful
	 */
	public boolean clone(HttpServletRequest request) {
		try {

			Integer labelSet = getUserData(request).getLabelSetId();
			Integer langId = getUserData(request).getLangId();
			// Index 0 of the decoded selection is the process id and index 1 the version id; both
			// must parse as integers.
			String[] tempLong = StringUtil.decodeString(getParStr(request, "chkSel"));

			// get the empty definition of process to clone
			ProDefinitionVo proDefinitionClone = CoreFacade.getInstance()
					.getProcessEmptyDefinition(getEnvId(request),
							Integer.valueOf(tempLong[0]),
							Integer.valueOf(tempLong[1]),
							labelSet, langId);

			// load definition of the process to clone
			ProDefinitionVo proDefinition = CoreFacade.getInstance()
					.getProcessDefinition(getEnvId(request),
							Integer.valueOf(tempLong[0]),
							Integer.valueOf(tempLong[1]), labelSet, langId);

			// documents associated with the process
			Collection prf = CoreFacade.getInstance().getProcessDocs(
					proDefinitionClone);

			// set new process name from request txtName
			proDefinitionClone.setProName(request.getParameter("txtName").toUpperCase());

			proDefinitionClone.setProUniqueId(null);

			// Set business class parameter to null.
			Collection eleEvts = proDefinition.getEleEvents();
			// The business class parameter bindings are cleared on the loaded definition, not on
			// the clone. They must be cleared before the XML is generated below, so that the XML
			// copied into the clone carries no binding ids.
			if (eleEvts != null) {
				ProEleEvtBusClassVo vo;
				Iterator iter = eleEvts.iterator();
				while (iter.hasNext()) {
					vo = (ProEleEvtBusClassVo) iter.next();
					vo.setBusClaParBndId(null);
				}
			}
			Collection proEvts = proDefinition.getProEvents();
			if (proEvts != null) {
				ProEvtBusClassVo vo;
				Iterator iter = proEvts.iterator();
				while (iter.hasNext()) {
					vo = (ProEvtBusClassVo) iter.next();
					vo.setBusClaParBndId(null);
				}
			}
			proDefinition.generateProDefinitionXmlWithoutWs();

			// The clone's XML comes from the loaded source, not from its own empty definition.
			proDefinitionClone.setProDefinitionXml(proDefinition.getProDefinitionXml());

			proDefinitionClone.setEntitySyncType(1);

			// The entity process object is not copied. The loaded definition's instance loses its
			// process id, is marked with sync type 1, and is then handed to the clone.
			if (proDefinition.getEntityProcessVo() != null) {
				proDefinition.getEntityProcessVo().setProId(null);
				proDefinition.getEntityProcessVo().setEntitySyncType(1);
				proDefinitionClone.setEntityProcessVo(proDefinition.getEntityProcessVo());
			}

			// Empty notifications keep their sync type; only the others are marked with 1.
			Iterator it = proDefinitionClone.getProNotGeneric().values().iterator();
			while (it.hasNext()) {
				ProNotificationVo notificationVo = (ProNotificationVo) it.next();
				if (!notificationVo.isEmpty()) {
					notificationVo.setEntitySyncType(1);
				}
			}

			// whether the CBE option was checked in the clone form
			boolean recordCbeRecord = false;
			// A checked box sends "on", while an unchecked one sends no parameter at all.
			if (request.getParameter("chkCloneCbe") != null
					&& "on".equals(request.getParameter("chkCloneCbe"))
					) {
				recordCbeRecord = true;
			}

			CoreFacade.getInstance().cloneProcess(proDefinitionClone, prf,
					proDefinition.getMonProForms(), false, getUserData(request), recordCbeRecord);

			setOperationComplete();
			return true;

		} catch (DogmaException de) {
			addMessage(de);
			return false;
		}
	}


	/**
	 * Rebuild process cube tables.
	 * 
	 * @param request
	 *            the http request.
	 */
	public void rebuildCubeTables(HttpServletRequest request) {
		try {
			String str = null;
			Collection proSelected = new ArrayList();

			// Only rows 0 to rowsPerPage - 1 are read. Each checked row's hidProId value decodes
			// to a process id and a version id.
			for (int i = 0; i < rowsPerPage; i++) {
				str = request.getParameter("chkSel" + i);
				Integer envId = getEnvId(request);
				if (str != null && str.equals("on")) {
					ProcessVo processVo = new ProcessVo();
					String[] str2 = StringUtil.decodeString(request
							.getParameter("hidProId" + i));
					processVo.setProId(Integer.valueOf(str2[0]));
					processVo.setProVerId(Integer.valueOf(str2[1]));

					// Pass the envid to processVo
					processVo.setEnvId(envId);

					Collection proVo = getList();

					// use the listed process with the same environment and id, if any
					if (proVo != null) {
						Iterator prVo = proVo.iterator();
						while (prVo.hasNext()) {
							ProcessVo buttonVo = (ProcessVo) prVo.next();
							// Matching uses environment and process id only, so a listed entry
							// replaces the decoded one whatever its version. If several match, the
							// last one wins.
							if (buttonVo.getEnvId().equals(processVo.getEnvId())
									&& buttonVo.getProId().equals(processVo.getProId())) {
								processVo = buttonVo;
							}
						}
					}
					proSelected.add(processVo);
				}
			}

			// The int key is boxed to an Integer for each lookup. When the map is non-empty, each
			// key from 0 to 5 is expected to hold a collection, possibly empty. Operation complete
			// is set only when the map is null or empty.
			int rebuilded = 0;
			HashMap hash = CoreFacade.getInstance().processCubeRebuild(
					proSelected, getEnvId(request), getUserData(request));

			// the result maps each outcome to the labels of its processes
			if (hash != null && hash.size() > 0) {
				Collection procI2d = (Collection) hash.get(rebuilded);
				if (procI2d.size() > 0) {

					// Labels are joined with ", ", so "A", "B", "C" gives "A, B, C".
					String proIdLabel = "";
					Iterator it = procI2d.iterator();
					while (it.hasNext()) {
						String proId = (String) it.next();
						if ("".equals(proIdLabel)) {
							proIdLabel = proId;
						} else {
							proIdLabel += ", " + proId;
						}
					}
					Collection proId = new ArrayList();
					proId.add(proIdLabel);
					addMessage(new DogmaException("msgProCbeRegOk",
							proId));
				}

				rebuilded = 1;
				Collection proI2d = (Collection) hash.get(rebuilded);
				if (proI2d.size() > 0) {

					String proIdLabel = "";
					Iterator it = proI2d.iterator();
					while (it.hasNext()) {
						String proId = (String) it.next();
						if ("".equals(proIdLabel)) {
							proIdLabel = proId;
						} else {
							proIdLabel += ", " + proId;
						}
					}
					Collection proId = new ArrayList();
					proId.add(proIdLabel);
					addMessage(new DogmaException(
							"msgProCbeRegNoCbe", proId));
				}

				rebuilded = 2;
				Collection proI2de = (Collection) hash.get(rebuilded);
				if (proI2de.size() > 0) {

					String proIdLabel = "";
					Iterator it = proI2de.iterator();
					while (it.hasNext()) {
						String proId = (String) it.next();
						if ("".equals(proIdLabel)) {
							proIdLabel = proId;
						} else {
							proIdLabel += ", " + proId;
						}
					}
					Collection proId = new ArrayList();
					proId.add(proIdLabel);
					addMessage(new DogmaException(
							"msgProCbeRegErr", proId));
				}

				rebuilded = 3;
				Collection proI2dn = (Collection) hash.get(rebuilded);
				if (proI2dn.size() > 0) {

					String proIdLabel = "";
					Iterator it = proI2dn.iterator();
					while (it.hasNext()) {
						String proId = (String) it.next();
						if ("".equals(proIdLabel)) {
							proIdLabel = proId;
						} else {
							proIdLabel += ", " + proId;
						}
					}
					Collection proId = new ArrayList();
					proId.add(proIdLabel);
					addMessage(new DogmaException(
							"msgProCbeRegNoNeed", proId));
				}

				rebuilded = 4;
				Collection proI2ddnf = (Collection) hash.get(rebuilded);
				if (proI2ddnf.size() > 0) {

					String proIdLabel = "";
					Iterator it = proI2ddnf.iterator();
					while (it.hasNext()) {
						String proId = (String) it.next();
						if ("".equals(proIdLabel)) {
							proIdLabel = proId;
						} else {
							proIdLabel += ", " + proId;
						}
					}
					Collection proId = new ArrayList();
					proId.add(proIdLabel);
					addMessage(new DogmaException(
							"msgProCbeRegDatNoFound", proId));
				}

				rebuilded = 5;
				Collection proI2de2 = (Collection) hash.get(rebuilded);
				if (proI2de2.size() > 0) {

					String proIdLabel = "";
					Iterator it = proI2de2.iterator();
					while (it.hasNext()) {
						String proId = (String) it.next();
						if ("".equals(proIdLabel)) {
							proIdLabel = proId;
						} else {
							proIdLabel += ", " + proId;
						}
					}
					Collection proId = new ArrayList();
					proId.add(proIdLabel);
					addMessage(new DogmaException(
							"msgProCbeRegErr2", proId));
				}
			} else {
				// If no problem display usual message "Operation Successful"
				setOperationComplete();
			}
		} catch (DogmaException de) {
			addMessage(de);
		}

	}


	/**
	 * View process.
	 * 
	 * @param request
	 *            the request
	 */
	public void viewProcess(HttpServletRequest request) {

		Integer proId = getParInt(request, "proId");
		// on entering the history view, remember the state to return to
		if (operationType != 3) {
			if (history == null) {
				history = new ArrayList();
			}
			previousState = operationType;

			if (0 == operationType) {
				clearProcess(request);
			} else if (1 == operationType) {
				loadEmptyDefinition(request);
			}

			// In version view (2), the definition loaded by viewVersion is kept without applying
			// request data.
			if (operationType != 2) {
				setRequestData(request);
			}

			originalDefinition = proDefinition;
			operationType = 3;
		}

		history.add(proId);

		Integer labelSetId = getUserData(request).getLabelSetId();
		Integer langId = getUserData(request).getLangId();
		try {
			proDefinition = CoreFacade.getInstance().getProcessDefinition(
					getUserData(request).getEnvironmentId(), proId, null, labelSetId, langId);
			proDefinition.generateProDefinitionXml();
		} catch (DogmaException de) {
			addMessage(de);
		}
	}


	/**
	 * Back process.
	 * 
	 * @param request
	 *            the request
	 */
	public void backProcess(HttpServletRequest request) {

		// The last history entry is the process shown now, so the one before it is reloaded. The
		// last entry is dropped only if that load succeeds. With one entry or none, the history
		// view is left and the saved state and definition come back.
		if (history != null && history.size() > 1) {
			Integer proId = (Integer) history.get(history.size() - 2);
			
			Integer labelSetId = getUserData(request).getLabelSetId();
			Integer langId = getUserData(request).getLangId();
			try {
				proDefinition = CoreFacade.getInstance().getProcessDefinition(
						getUserData(request).getEnvironmentId(), proId, null, labelSetId, langId);
				proDefinition.generateProDefinitionXml();
				history.remove(history.size() - 1);
			} catch (DogmaException de) {
				addMessage(de);
			}

		} else {
			operationType = previousState;
			proDefinition = originalDefinition;
			history.clear();
		}
	}


	/**
	 * Recover version for one version selected to the current version with
	 * increment.
	 * 
	 * @param request
	 */
	public void recoverVersion(HttpServletRequest request) {
		try {
			String str = null;
			String[] str2 = null;

			for (int i = 0; i < rowsPerPage; i++) {
				ProcessVo processVo = null;
				str = request.getParameter("chkSel" + i);
				if (str != null && str.equals("on")) {
					processVo = new ProcessVo();
					str2 = StringUtil.decodeString(request.getParameter("hidProId" + i));
				}
			}
			// str2 holds the decoded value of the last checked row, and its index 1 is the version
			// to recover.
			CoreFacade.getInstance().recoverProcessVersion(  proDefinition.getEnvId(),
					proDefinition.getProId(), Integer.valueOf(str2[1]),getUserData(request));
			// update the id so the new version is told apart from the restored one
			setId(proDefinition.getProId() + "·" + (proDefinition.getProVerId() + 1));

		} catch (DogmaException de) {
			addMessage(de);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}


	/**
	 * View version for one version selected.
	 * 
	 * @param request
	 *            the request
	 */
	public void viewVersion(HttpServletRequest request) {
		loadProcess(request);
		// Marks version view, so that a following viewProcess keeps this definition instead of
		// applying request data.
		operationType = 2;
	}

}
