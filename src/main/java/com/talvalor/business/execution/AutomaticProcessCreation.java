/*
 * Starts a process instance from a process name plus parallel collections of attribute names and
 * values. Each createProcess opens the main and BI connections, rolls both back on any exception,
 * and closes them. One overload passes a null environment id; the other resolves the environment
 * by name first. createProcessInstance looks up the process and builds the entity instance for
 * that process's business entity from the attributes. It hands both to ProcessExecutionService on
 * the same connections and returns the instance's identification.
 */
package com.talvalor.business.execution;

import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.dao.AttributeDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.EnvironmentDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.filter.EnvironmentFilterVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class AutomaticProcessCreation extends ConnectionDAO{

	public AutomaticProcessCreation(){
		
	}

	public String createProcess(String processName, Collection attributeNames, Collection attributeValues) throws Exception{
		DBConnection [] bothConn = DBManagerUtil.getBothConnection();
		DBConnection conn = bothConn[0];
		DBConnection bidwConn = bothConn[1];
		try {
			return createProcessInstance(conn, bidwConn, null, processName, attributeNames, attributeValues);
		}catch (Exception e) {
			DBManagerUtil.rollback(conn, bidwConn);
			throw e;
		}finally {
			DBManagerUtil.close(conn, bidwConn);
		}
	}
	
	public  String createProcess(String environmentName, String processName, Collection attributeNames, Collection attributeValues) throws Exception {
		DBConnection [] bothConn = DBManagerUtil.getBothConnection();
		DBConnection conn = bothConn[0];
		DBConnection bidwConn = bothConn[1];
		try {
			EnvironmentFilterVo environmentFilter = new EnvironmentFilterVo();
			environmentFilter.setName(environmentName);
			ArrayList<EnvironmentVo> environments = (ArrayList<EnvironmentVo>) EnvironmentDAO.getInstance().getPagedList(conn, Integer.valueOf(0), Integer.valueOf(10), environmentFilter);
			// Uses the first environment returned for the name filter. When none matches, get(0)
			// throws IndexOutOfBoundsException, which the catch rolls back and rethrows.
			return createProcessInstance(conn, bidwConn, environments.get(0).getEnvId(), processName, attributeNames, attributeValues);
		} catch (Exception e) {
			DBManagerUtil.rollback(conn, bidwConn);
			DBManagerUtil.close(conn, bidwConn);
			conn = null;
			throw e;
		}
		finally {
			DBManagerUtil.close(conn, bidwConn);
		}
	}
	
	private  String createProcessInstance(DBConnection connection,
			DBConnection bidwConn, Integer envId, String processName,
			Collection attributeNames, Collection attributeValues) throws Exception {
		CompleteProcessVo cpVo = buildCompleteProcess(connection, envId, processName);
		// The business entity id comes from the looked-up process, so buildCompleteProcess must
		// run first.
		CompleteEntityVo entity = buildCompleteEntity(connection, envId, cpVo.getProcess().getEntityProcessVo().getBusEntId(), attributeNames, attributeValues);
		// Execution runs under the fixed user id "busClass" in the given environment.
		UserData userData = createUserData(envId);
		try {
			ProcessExecutionService.getInstance().executeOnConnections(connection, bidwConn, envId, cpVo, entity, null, userData);	
		} catch (Exception e) {
			// On failure, the documents of both the entity and the process are passed to
			// markInsertedDocumentsNew before the exception is rethrown.
			DocumentService.getInstance().markInsertedDocumentsNew(entity.getDocuments());
			DocumentService.getInstance().markInsertedDocumentsNew(cpVo.getDocuments());
			throw e;
		}

		// Reads the identification from the process instance object after execution has run on it.
		return cpVo.getProcInstance().getIdentification(); 
	}

	private UserData createUserData(Integer envId) {
		UserData userData = new UserData();
		userData.setEnvironmentId(envId);
		userData.setUserId("busClass");
		return userData;
	}

	private  CompleteEntityVo buildCompleteEntity(
			DBConnection connection, Integer envId, Integer busEntityId,
			Collection attributeNames, Collection attributeValues) throws Exception {
		CompleteEntityVo entityVo = new CompleteEntityVo();
		entityVo.setEntInstanceVo(new BusEntInstanceVo());
		entityVo.getEntInstanceVo().setEnvId(envId);
		// The entity instance gets sync type 1 and is bound to the business entity loaded for this
		// environment.
		entityVo.getEntInstanceVo().setEntitySyncType(1);
		entityVo.setEntityVo(BusEntityDAO.getInstance().getBusEntityVo(connection, envId, busEntityId));
		entityVo.getEntInstanceVo().setBusEntId(entityVo.getEntityVo().getBusEntId());
		HashMap entityAttributes = new HashMap();
		Object atributeName = null;
		Object attributeValue = null;
		
		if(attributeNames != null){
			Iterator it1 = attributeNames.iterator();
			// Names and values are paired by iteration order. attributeValues must have at least
			// as many elements as attributeNames, or it2.next() throws NoSuchElementException; it
			// is only read when attributeNames is non-null.
			Iterator it2 = attributeValues.iterator();
			while(it1.hasNext()){
				atributeName = it1.next();
				FrmFldValueVo attr = getAttributeValue(connection, envId, (String) atributeName);
				ArrayList list = new ArrayList();
				list.add(it2.next());
				// Each value is wrapped in a one-element list, and entries are keyed by attribute
				// id. For example, names [a, b] with values [1, 2] give {id(a): [1], id(b): [2]}.
				// Two names that resolve to the same attribute keep the later value.
				attr.setValues(list);
				entityAttributes.put(attr.getAttId(), attr);
			}
		}
		
		entityVo.setEnvId(envId);
		entityVo.setAttributes(entityAttributes);
		
		return entityVo;
	}

	private  CompleteProcessVo buildCompleteProcess(
			DBConnection connection, Integer envId, String processName) throws Exception {
		CompleteProcessVo completeProcess = new CompleteProcessVo();
		completeProcess.setProcInstance(new ProInstanceVo());
		completeProcess.getProcInstance().setEnvId(envId);
		try {
			completeProcess.setProcess(ProcessDAO.getInstance().getProcessByName(connection, envId, processName));
		} catch (Exception e) {
			throw e;
		}
		return completeProcess;
	}

	private  FrmFldValueVo getAttributeValue(
			DBConnection connection, Integer envId, String name) throws Exception {
		try {
			return AttributeDAO.getInstance().getAttributeByName(connection, envId, name);
		} catch (Exception e) {
			throw e;
		}
	}
}
