/*
 * Builds a process instance and its entity instance for one process version, then executes them on
 * the caller's two connections through ProcessExecutionService. The process definition's action
 * picks how the entity instance is prepared: a new one for creation, an existing one found by
 * designation for alteration, and a new one plus the target process instance for cancel. Nothing
 * is committed or rolled back here, so the transaction stays with whoever passed in the
 * connections.
 */
package com.talvalor.automatic.bpmn;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.business.execution.ProcessExecutionService;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.Date;

/**
 * Creates and executes a process instance, preparing the entity instance
 * according to the process action (create, assign or cancel).
 */
public class CreateInstance {

	public void createProcess(DBConnection domainConn, DBConnection techConn, Integer envId, Integer proId,
			Integer proVerId, String proPrefix, Integer proNumber, String proPosfix, String proDesigPre,
			Integer proDesigNum, String proDesigPos, String proName, UserData userData)
			throws DogmaException, DAOException {

		CompleteProcessVo completeProcess = new CompleteProcessVo();
		// The process version loaded here drives everything after it: its ids go into the new
		// instance, its entity id selects the entity definition, and its action selects the branch
		// below.
		completeProcess.setProcess(ProcessDAO.getInstance().getProcessVo(domainConn, envId, proId, proVerId));

		ProInstanceVo procInsVo = new ProInstanceVo();
		procInsVo.setEnvId(envId);
		procInsVo.setProInstCreateUser(userData.getUserId());
		procInsVo.setProInstNameNum(proNumber);
		procInsVo.setProInstNamePos(proPosfix);
		procInsVo.setProInstNamePre(proPrefix);
		procInsVo.setProInstCreateDate(new Date());
		completeProcess.setProcInstance(procInsVo);
		completeProcess.getProcInstance().setProId(completeProcess.getProcess().getProId());
		completeProcess.getProcInstance().setProVerId(completeProcess.getProcess().getProVerId());
		// The process instance always gets sync type 1; the entity instance gets 1 on creation and
		// 3 on alteration or cancel.
		completeProcess.getProcInstance().setEntitySyncType(1);

		CompleteEntityVo completeEntity = new CompleteEntityVo();
		completeEntity.setEntityVo(BusEntityDAO.getInstance().getBusEntityVo(domainConn, envId,
				completeProcess.getProcess().getEntityProcessVo().getBusEntId()));

		// If the action matches none of the three constants, no entity instance is set before
		// execution.
		if (ProcessVo.PROCESS_ACTION_CREATION.equals(completeProcess.getProcess().getProAction())) {
			BusEntInstanceVo busEntInsVo = new BusEntInstanceVo();
			busEntInsVo.setEnvId(envId);
			busEntInsVo.setBusEntInstCreateUser(userData.getUserId());
			busEntInsVo.setBusEntInstCreateData(new Date());
			completeEntity.setEntInstanceVo(busEntInsVo);
			completeEntity.getEntInstanceVo().setBusEntId(completeEntity.getEntityVo().getBusEntId());
			completeEntity.getEntInstanceVo().setEntitySyncType(1);
		} else if (ProcessVo.PROCESS_ACTION_ALTERATION.equals(completeProcess.getProcess().getProAction())) {
			// The entity name found for this process version is used both to look up the existing
			// entity instance and in the error message.
			String entity = BusEntityDAO.getInstance().getBusEntityByProcess(domainConn, envId, proId,
					proVerId).getBusEntName();
			BusEntInstanceVo busEntInsVo = BusEntInstanceDAO.getInstance().getBusEntByDesig(domainConn, envId,
					entity, proDesigPre, proDesigNum, proDesigPos);

			// A result that is null or has no entity id counts as not found, e.g. designation
			// number 42 of entity "Order" gives "ENT_INS_NOT_EXISTS Order 42".
			if (busEntInsVo == null || busEntInsVo.getBusEntId() == null) {
				throw new DogmaException("ENT_INS_NOT_EXISTS " + entity + " " + proDesigNum);
			} else {
				completeEntity.setEntInstanceVo(busEntInsVo);
				// The loaded instance's entity id is overwritten with the id of the entity
				// definition loaded above.
				completeEntity.getEntInstanceVo().setBusEntId(completeEntity.getEntityVo().getBusEntId());
				completeEntity.getEntInstanceVo().setEntitySyncType(3);
			}
		} else if (ProcessVo.PROCESS_ACTION_CANCEL.equals(completeProcess.getProcess().getProAction())) {
			BusEntInstanceVo busEntInsVo = new BusEntInstanceVo();
			busEntInsVo.setEnvId(envId);
			busEntInsVo.setBusEntInstCreateUser(userData.getUserId());
			busEntInsVo.setBusEntInstCreateData(new Date());
			completeEntity.setEntInstanceVo(busEntInsVo);
			completeEntity.getEntInstanceVo().setBusEntId(completeEntity.getEntityVo().getBusEntId());
			completeEntity.getEntInstanceVo().setEntitySyncType(3);

			// The process instance to cancel is looked up by process name and the same designation
			// parts; if none is found, nothing is executed and a DogmaException is thrown.
			ProInstanceVo proInsVo = ProInstanceDAO.getInstance().getProByDesig(domainConn, envId, proName,
					proDesigPre, proDesigNum, proDesigPos);

			if (proInsVo == null || proInsVo.getProInstId() == null) {
				throw new DogmaException("PRO_INS_NOT_EXISTS : " + proName + " " + proDesigNum);
			} else {
				completeProcess.setProToCancel(proInsVo);
			}
		}

		// Runs on the caller's connections without committing, so a failure leaves rollback to the
		// caller.
		ProcessExecutionService.getInstance().executeOnConnections(domainConn, techConn, envId, completeProcess,
				completeEntity, null, userData);

	}

}
