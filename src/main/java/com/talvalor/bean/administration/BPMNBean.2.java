package com.talvalor.bean.administration;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.st.util.StringUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class BPMNBean extends DogmaAbstractNavigationBean {
	private ArrayList processHistory = new ArrayList();

    private ProDefinitionVo processDefinition;

    private ProDefinitionVo entryProcess;

    private int currentMode = 0;

    private int previousMode = 0;

	public void rebuildCubeTables(HttpServletRequest request) {
		try {
			Collection selectedItems = new ArrayList();
			for (int i = 0; i < rowsPerPage; i++) {
				String selected = request.getParameter("chkSel" + i);
				Integer envId = getEnvId(request);
				if (selected != null && selected.equals("on")) {
					ProcessVo processVo = new ProcessVo();
					// Each hidden field decodes to the process id at index 0 and the version at
					// index 1.
					String[] ids = StringUtil.decodeString(request.getParameter("hidProId" + i));
					processVo.setProId(Integer.valueOf(ids[0]));
					processVo.setProVerId(Integer.valueOf(ids[1]));
					processVo.setEnvId(envId);
					Collection processList = (Collection) getList();
					if (processList != null) {
						Iterator procIter = processList.iterator();
						while (procIter.hasNext()) {
							ProcessVo currentProcess = (ProcessVo) procIter.next();
							// Matching uses environment and process id but not version. If several
							// listed entries match, the last one wins.
							if (currentProcess.getEnvId().equals(processVo.getEnvId())
									&& currentProcess.getProId().equals(processVo.getProId()))
								processVo = currentProcess;
						}
					}
					selectedItems.add(processVo);
				}
			}
			HashMap cubeRecord = CoreFacade.getInstance().processCubeRebuild(selectedItems, getEnvId(request),getUserData(request));
			// A null or empty result counts as complete. Otherwise only the per-group messages
			// below are shown.
			if (cubeRecord != null && cubeRecord.size() > 0) {
				//Procesos con cubo correctamente reconstruido.
				Collection c0 = (Collection)cubeRecord.get(0);
				if (c0.size() > 0) {
					String cd0 = "";
					// The codes are joined with ", ", so ["A","B"] gives "A, B".
					for (String code : (Collection<String>)c0) {
						if ("".equals(cd0))
							cd0 = code;
						else
							cd0 = cd0 + ", " + code;
					}
					Collection cols0 = new ArrayList();
					cols0.add(cd0);
					this.addMessage(new DogmaException("msgProCbeRegOk", cols0));
				}
				//Procesos que habían sido registrados en registro de cambios pero su cubo ya no existe.
				Collection c1 = (Collection)cubeRecord.get(1);
				if (c1.size() > 0) {
					String cd1 = "";
					for (String code : (Collection<String>)c1) {
						if ("".equals(cd1))
							cd1 = code;
						else
							cd1 = cd1 + ", " + code;
					}
					Collection cols1 = new ArrayList();
					cols1.add(cd1);
					this.addMessage(new DogmaException("msgProCbeRegNoCbe", cols1));
				}
				//Procesos con error al construir el cubo.				
				Collection c2 = (Collection)cubeRecord.get(2);
				if (c2.size() > 0) {
					String cd2 = "";
					for (String code : (Collection<String>)c2) {
						if ("".equals(cd2))
							cd2 = code;
						else
							cd2 = cd2 + ", " + code;
					}
					Collection cols2 = new ArrayList();
					cols2.add(cd2);
					this.addMessage(new DogmaException("msgProCbeRegErr", cols2));
				}				
				//Proceso cuyos datos no permiten crear cubo.				
				Collection c3 = (Collection)cubeRecord.get(3);
				if (c3.size() > 0) {
					String cd3 = "";
					for (String code : (Collection<String>)c3) {
						if ("".equals(cd3))
							cd3 = code;
						else
							cd3 = cd3 + ", " + code;
					}
					Collection cols3 = new ArrayList();
					cols3.add(cd3);
					this.addMessage(new DogmaException("msgProCbeRegNoNeed", cols3));
				}
				
				//Procesos cuyos datos no se encontraron.				
				Collection c4 = (Collection)cubeRecord.get(4);
				if (c4.size() > 0) {
					String cd4 = "";
					for (String code : (Collection<String>)c4) {
						if ("".equals(cd4))
							cd4 = code;
						else
							cd4 = cd4 + ", " + code;
					}
					Collection cols4 = new ArrayList();
					cols4.add(cd4);
					this.addMessage(new DogmaException("msgProCbeRegDatNoFound", cols4));
				}				
				//Proceso con error al iniciar la reconstrucción del cubo.			
				Collection c5 = (Collection)cubeRecord.get(5);
				if (c5.size() > 0) {
					String cd5 = "";
					for (String code : (Collection<String>)c5) {
						if ("".equals(cd5))
							cd5 = code;
						else
							cd5 = cd5 + ", " + code;
					}
					Collection cols5 = new ArrayList();
					cols5.add(cd5);
					this.addMessage(new DogmaException("msgProCbeRegErr2", cols5));
				}				
			} else {
				this.setOperationComplete();
			}
		} catch (DogmaException e) {
			this.addMessage(e);
		}
	}	
	public void viewProcess(HttpServletRequest request) {		
		Integer proId = this.getParInt(request,"proId");
		//si no estamos ya en modo vista de proceso (3)
		if (3 != this.currentMode) {
			//entramos por primera vez en modo vista de proceso
			if (this.processHistory == null) {
				this.processHistory = new ArrayList();
			}			
			this.previousMode = this.currentMode;
			if (0 == this.currentMode) {
				this.clearProcess(request);
			} else
				if (1 == this.currentMode) {
					this.restoreProcessState(request);
				}
			this.currentMode = 3;
			this.setRequestData(request);
			// This is taken after the clear or restore and the request data, so it is the
			// definition that back restores on leaving.
			this.entryProcess = this.processDefinition;
		}	
		// The first process viewed is also pushed, so a history of size one means only the entry
		// process is open.
		this.processHistory.add(proId);
		Integer labelSetId = this.getUserData(request).getLabelSetId();
		Integer langId = this.getUserData(request).getLangId();		
		try {
			this.processDefinition =
				CoreFacade.getInstance().getBpmnEmptyProcessDefinition(
					this.getUserData(request).getEnvironmentId(),
					proId,
					null, labelSetId, langId);
			this.processDefinition.generateProDefinitionXml();
		} catch (DogmaException de) {
			this.addMessage(de);
		}
	}
	
	public void backProcess (HttpServletRequest request) {
		if (this.processHistory != null && this.processHistory.size() > 1) {
			// The entry before the last is the process shown before the current one, since
			// viewProcess appends every process it opens.
			Integer proId = (Integer)(this.processHistory.get(this.processHistory.size() - 2));
			Integer labelSetId = this.getUserData(request).getLabelSetId();
			Integer langId = this.getUserData(request).getLangId();		
			try {
				this.processDefinition =
					CoreFacade.getInstance().getBpmnEmptyProcessDefinition(
						this.getUserData(request).getEnvironmentId(),
						proId,
						null, labelSetId, langId);
				this.processDefinition.generateProDefinitionXml();
				// The last entry is dropped only after the earlier process loads, so a failed load
				// leaves the history and the view unchanged.
				this.processHistory.remove(this.processHistory.size() - 1);
			} catch (DogmaException de) {
				this.addMessage(de);
			}
		} else {
			// With one entry or none, back leaves process view: the mode and definition saved on
			// entry come back and the history starts over.
			this.currentMode = this.previousMode;
			this.processDefinition = this.entryProcess;
			this.processHistory.clear();
		}
	}
		
	public void recoverVersion(HttpServletRequest request) {
		String[] process = null;
		try {
			// If several rows are checked, the last one decides the version to recover.
			for (int i = 0; i < this.rowsPerPage; i++) {
				String selected = request.getParameter("chkSel" + i);
				if (selected != null && selected.equals("on")) {
					ProcessVo processVo = new ProcessVo();
					process = StringUtil.decodeString(request.getParameter("hidProId" + i));
				}
			}
			
			//Recuperamos la versión del BPMN.
			CoreFacade.getInstance().recoverBpmnVersion(
					this.processDefinition.getEnvId(), 
					this.processDefinition.getProId(), 
					Integer.valueOf(process[1]), 
					this.getUserData(request));

			// The id points at the next version, so process 12 at version 3 gives "12·4".
			this.setId(this.processDefinition.getProId()+"\u00b7"+(this.processDefinition.getProVerId().intValue()+1));

		} catch (DogmaException e) {
			this.addMessage(e);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

	}
	
	public void viewVersion(HttpServletRequest request) {
		this.loadProcess(request, false);
		// The mode is set after loading, so it is recorded as 2 even if the load adds a message.
		this.currentMode = 2;
	}	
	
}
