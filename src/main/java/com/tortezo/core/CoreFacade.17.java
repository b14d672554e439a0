package com.tortezo.core;
import com.tortezo.design.DesignFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DocTypePermittedVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.MonProFormVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProcessDwColumnVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.custom.BusEntAttsInfoVo;
import com.talvalor.vo.custom.ProAdmResultVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.custom.WsParameterVo;
import com.talvalor.vo.filter.BusClassFilterVo;
import com.talvalor.vo.filter.ProcessFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Thin facade over the DesignFacade singleton. Each method opens its own connection, passes it to
 * the delegate and closes it in a finally block, so no connection outlives a call and none is
 * shared between calls. Read methods never commit. Write methods commit only after the delegate
 * returns, and roll back when it throws a DAOException or a DogmaException.
 */
public class CoreFacade {

	/**
	 * Returns PoolVos for Process identified by its processId.
	 * 
	 * @param processId
	 *            pool's process ID.
	 * @param version
	 *            pool's process version.
	 * @return PoolVos Collection which belongs to the process identified by its
	 *         id and version.
	 * @throws DogmaException
	 *             Throws a {@link DogmaException} if the data connection is
	 *             closed, an exception is returned by DAO delegator or some
	 *             other internal error occurs
	 */
	public Collection<PoolVo> getProcessPools(Integer processId, Integer version) throws DogmaException {
		// The connection is taken before the try block. If getting it throws, nothing is open, and
		// the finally block is not reached with an unassigned variable.
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getProcessPools(con, processId, version);
		} finally {
			// Runs whether the delegate returns or throws, so a failing lookup still releases its
			// connection.
			DBManagerUtil.close(con);
		}

	}

	/**
	 * Gets an element by its ID, process ID and version.
	 * 
	 * @param processId
	 *            processID in which the element belongs to.
	 * @param version
	 *            process' version in which the element belongs to.
	 * @param elementId
	 *            element's instanceId to be catched
	 * @return a <code>ProElementVo</code> element identified by processId,
	 *         version and elementId.
	 * @throws DogmaException
	 *             Throws a {@link DogmaException} if the data connection is
	 *             closed, an exception is returned by DAO delegator or some
	 *             other internal error occurs
	 */
	public ProElementVo getProcessElement(Integer processId, Integer version, Integer elementId)
			throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getProcessElement(con, processId, version, elementId);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	/**
	 * Returns the taskName of the element.
	 * 
	 * @param elVo
	 *            element identified by its elementId, ProcessId and version in
	 *            which the element belongs to.
	 * @return String - element's taskName
	 * @throws DogmaException
	 *             Throws a {@link DogmaException} if the data connection is
	 *             closed, an exception is returned by DAO delegator or some
	 *             other internal error occurs
	 */
	public String getProcessTaskName(ProElementVo elVo) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getProcessTaskName(con, elVo);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	/**
	 * Returns the Process Name for a SubProURI ProElementVo element.
	 * 
	 * @param elVo
	 *            <code>ProElementVo</code> element identified by ProcessId,
	 *            version and its elementId, from which the <code>ProcessName
	 *            </code> will be returned.
	 * @return <code>String</code> process' name.
	 * @throws DogmaException
	 *             Throws a {@link DogmaException} if the data connection is
	 *             closed, an exception is returned by DAO delegator or some
	 *             other internal error occurs
	 */
	public String getProcessSubProName(ProElementVo elVo) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getProcessSubProName(con, elVo);
		} finally {
			DBManagerUtil.close(con);
		} 
	}

	/**
	 * Returns the ProElements that belongs to a Process identified by its ID
	 * and version.
	 * 
	 * @param processId
	 *            process' id for which the process Elements will be returned
	 * @param version
	 *            process' version which is necessary for identifing the element
	 *            inside the process by its id.
	 * @return <code>ProElementVo</code> - Collection of all the elements which
	 *         belongs to the process identified by its id and version.
	 * @throws DogmaException
	 *             Throws a {@link DogmaException} if the data connection is
	 *             closed, an exception is returned by DAO delegator or some
	 *             other internal error occurs
	 */
	public Collection<ProElementVo> getProcessElements(Integer processId, Integer version)
			throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getProcessElements(con, processId, version);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	/**
	 * Gets a process that matches the processId and processCode parameters.
	 * 
	 * @param processId
	 *            process' DB ID to look for
	 * @param processCode
	 *            process' code to look for
	 * @return <code>ProcessVo</code> instance which matches the given parameters
	 * @throws DogmaException
	 * 
	 */
	public ProcessVo getProcess(Integer processId, String processCode) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getProcess(con, processId, processCode);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	/**
	 * Uses a fresh Apia connection with no commit or rollback. The only way to report a failed
	 * validation is a DogmaException, which propagates after the connection is closed.
	 */
	public void validateProcess(ProDefinitionVo proDefinition, UserData userData) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			DesignFacade.getInstance().validateProcess(con, proDefinition, userData);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Returns the delegate's flag unchanged. Like the other reads, it issues no commit.
	 */
	public boolean warnProcessUserNotInPools(ProDefinitionVo proDefinition, UserData userData) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().warnProcessUserNotInPools(con, proDefinition, userData);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	/**
	 * Generates an EmptyProDefinition for the given process Specified by its
	 * ID, version and selected element, if any.
	 * 
	 * @param processId
	 *            process ID
	 * @param version
	 *            process version
	 * @param selectedId
	 *            selected process element ID
	 * @param weekNumber
	 *            week number for requested the graph
	 * @param year
	 *            year for requested graph
	 * @return ProDefinitionVo filled depending on parameters passed
	 * @throws DogmaException
	 */
	public ProDefinitionVo getProcessEmptyDefinition(Integer processId, Integer version, Integer selectedId,
			Integer weekNumber, Integer year) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getProcessEmptyDefinition(con, processId, version, selectedId,
					weekNumber, year);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	/**
	 * Retrieves all the process documents
	 * 
	 * @param proDefinition
	 *            ProDefinition that contains Process data
	 * @return <code>Collection</code> with DocumentVo instances
	 * @throws DogmaException
	 */
	public Collection<DocumentVo> getProcessDocs(ProDefinitionVo proDefinition) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getProcessDocs(con, proDefinition);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	/**
	 * Gets the list of processes resulting after applying proProcessFilterVo as filter.
	 * 
	 * @param pageNumber
	 *            Which record, in terms of paging of resultset, does the user
	 *            wants.
	 * @param pageSize
	 *            Number of records per page.
	 * @param proProcessFilterVo
	 *            Instance of ProcessFilterVo that contains search criteria of the
	 *            records to be retured.
	 * @return <code>NavigationVo</code> instance which contains all the paging
	 *         data and the results of the query.
	 * @throws DogmaException
	 *             Throws a {@link DogmaException} if the data connection is
	 *             closed, an exception is returned by DAO delegator or some
	 *             other internal error occurs
	 */
	public NavigationVo getProcessList(Integer pageNumber, Integer pageSize, ProcessFilterVo proProcessFilterVo) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getProcessList(con, pageNumber, pageSize, proProcessFilterVo);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	/**
	 * Gets a Collection of ProcessVo objects which belongs to a Process.
	 * 
	 * @param processID
	 *            process' ID
	 * @param imaWorkflowID
	 *            workflow ID
	 * @param userData
	 *            current user's data
	 * @return <code>Collection</code> with ProcessVo objects
	 * @throws DogmaException
	 */
	public Collection<ProcessVo> getProcessVersions(Integer processID, Integer imaWorkflowID, UserData userData) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getProcessVersions(con, processID, imaWorkflowID, userData);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	/**
	 * Gets a definition of the requested process for printing.
	 * 
	 * @param id
	 *            process ID
	 * @param version
	 *            process version
	 * @param userId
	 *            user ID
	 * @param week
	 *            week number
	 * @param year
	 *            year
	 * @return an String containing a string definition of the process to be
	 *         printed
	 * @throws DogmaException
	 */
	public String getProcessDefinitionForPrint(Integer id, Integer version, Integer userId, Integer week,
			Integer year) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getProcessDefinitionForPrint(con, id, version, userId, week, year);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Has no return value, so an invalid condition can only surface as a DogmaException from the
	 * delegate.
	 */
	public void validateProcessCondition(Integer processID, String xpath) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			DesignFacade.getInstance().validateProcessCondition(con, processID, xpath);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * lockUnlockProcess commits its change before returning. A later call here, on a new
	 * connection, therefore reads the committed lock state.
	 */
	public String getProcessLockUser(Integer processId, Integer version) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getProcessLockUser(con, processId, version);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Read and write permission are separate delegate calls. Checking both opens and closes two
	 * connections one after the other.
	 */
	public boolean checkProcessUsrCanReadProcess(Integer processId, Integer version, String userName) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().checkProcessUsrCanRead(con, processId, version,
					userName);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	public boolean checkProcessUsrCanWriteProcess(Integer processId, Integer version, String userName) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().checkProcessUsrCanWrite(con, processId,
					version, userName);
		} finally {
			DBManagerUtil.close(con);
		}		
	}
	
	/**
	 * The lines array and the periods count go to the delegate unchecked. Only the Apia connection
	 * is used, although the name refers to a cube.
	 */
	public String estimateProcessCubeLoadTime(ProDefinitionVo definition, String[] lines, int periods) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().estimateProcessCubeLoadTime(con, definition, lines, periods);
		} finally {
			DBManagerUtil.close(con);
		}	
	}

	public Collection<BusEntAttsInfoVo> getProcessAttsInfo(Integer procid, Integer procver, Integer busentid) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getProcessAttsInfo(con, procid, procver, busentid);
		} finally {
			DBManagerUtil.close(con);
		}	
	}
	
	public Collection<AttributeVo> getProcessRedundantAttributes(Integer processId, Integer version) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getProcessRedundantAttributes(con, processId, version);
		} finally {
			DBManagerUtil.close(con);
		}	
	}
	
	public Collection<ProcessDwColumnVo> getProcessDwColumns(Integer processId, Integer version) throws DogmaException {
		// Unlike the other single-connection reads, this query runs on the BI connection.
		// Switching it to getApiaConnection would send it to the other database.
		DBConnection con = DBManagerUtil.getBiConnection();
		try {
			return DesignFacade.getInstance().getProcessDwColumns(con, processId, version);
		} finally {
			DBManagerUtil.close(con);
		}	
	}
	
	/**
	 * Needs both databases but only reads. The pair is closed without a commit or rollback.
	 */
	public Collection<? extends BasicVo> getProcessDependencies(Integer procid, Integer procver) throws DogmaException {
		DBConnection biCon, apiaCon;
		DBConnection[] connections = DBManagerUtil.getBothConnection();
		// getBothConnection returns the BI connection at index 0 and the Apia connection at index
		// 1. The delegate takes them in that same order, so swapping the indices would send each
		// query to the wrong database.
		biCon = connections[0];
		apiaCon = connections[1];
		try {
			return DesignFacade.getInstance().getProcessDependencies(biCon, apiaCon, procid, procver);
		} finally {
			// Closes every connection in the array with one call, including when the delegate
			// throws.
			DBManagerUtil.close(connections);
		}	
	}

	/**
	 * Removes the given processes from both databases inside one facade call. Both connections are
	 * committed together, or rolled back together on a handled failure.
	 */
	public Collection<Object> removeProcess(Collection<ProcessVo> procs, UserData uData) throws DogmaException {
		DBConnection biCon, apiaCon;
		DBConnection[] connections = DBManagerUtil.getBothConnection();
		biCon = connections[0];
		apiaCon = connections[1];
		try {
			Collection<Object> result = DesignFacade.getInstance().removeProcess(biCon, apiaCon, procs, uData);
			// Commit comes only after the delegate returns, so the result is never handed back for
			// a removal that was not committed.
			DBManagerUtil.commit(connections);
			return result;
		} catch (DAOException ex) {
			DBManagerUtil.rollback(connections);
			throw new DogmaException(ex);
		} catch (DogmaException ex) {
			DBManagerUtil.rollback(connections);
			throw ex;
		} finally {
			DBManagerUtil.close(connections);
		}	
	}	

	/**
	 * Same commit and rollback pattern, on the Apia connection alone. procCreationVer and
	 * verToRecover are separate arguments and reach the delegate in this order.
	 */
	public void recoverProcessVersion(Integer procId, Integer procCreationVer, Integer verToRecover, UserData uData) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			DesignFacade.getInstance().recoverProcessVersion(con, procId, procCreationVer, verToRecover, uData);
			DBManagerUtil.commit(con);
		} catch (DAOException ex) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(ex);
		} catch (DogmaException ex) {
			DBManagerUtil.rollback(con);
			throw ex;
		} finally {
			DBManagerUtil.close(con);
		}		
	}
	
	/**
	 * The lock change is committed before the method returns, so other sessions reading through
	 * getProcessLockUser see it. LockProcsess is passed through unchanged.
	 */
	public void lockUnlockProcess(Integer procId, Integer procImaVer, UserData uData, boolean LockProcsess) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			DesignFacade.getInstance().lockUnlockProcess(con, procId, procImaVer, uData, LockProcsess);
			DBManagerUtil.commit(con);
		} catch (DAOException ex) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(ex);
		} catch (DogmaException ex) {
			DBManagerUtil.rollback(con);
			throw ex;
		} finally {
			DBManagerUtil.close(con);
		}		
	}
	
	public void initProcess(Collection<ProcessVo> procs, UserData uData) throws DogmaException {		
		// Passes false for addWorkflowVersion. It is autoboxed to Boolean.FALSE.
		initProcess(procs,uData,false);
	}	
	
	/**
	 * addWorkflowVersion is a Boolean and reaches the delegate without a null check. Both
	 * connections are committed only if the delegate returns normally.
	 */
	public void initProcess(Collection<ProcessVo> procs, UserData uData,Boolean addWorkflowVersion) throws DogmaException {
		DBConnection biCon, apiaCon;
		DBConnection[] connections = DBManagerUtil.getBothConnection();
		biCon = connections[0];
		apiaCon = connections[1];
		try {
			DesignFacade.getInstance().initProcess(biCon, apiaCon, procs, uData,addWorkflowVersion);
			DBManagerUtil.commit(connections);
		} catch (DAOException ex) {
			DBManagerUtil.rollback(connections);
			throw new DogmaException(ex);
		} catch (DogmaException ex) {
			DBManagerUtil.rollback(connections);
			throw ex;
		} finally {
			DBManagerUtil.close(connections);
		}	
	}

	/**
	 * Same two-connection transaction as initProcess, without the addWorkflowVersion flag.
	 */
	public void initBpmnProcess(Collection<ProcessVo> procs, UserData uData) throws DogmaException {
		DBConnection biCon, apiaCon;
		DBConnection[] connections = DBManagerUtil.getBothConnection();
		biCon = connections[0];
		apiaCon = connections[1];
		try {
			DesignFacade.getInstance().initBpmnProcess(biCon, apiaCon, procs, uData);
			DBManagerUtil.commit(connections);
		} catch (DAOException ex) {
			DBManagerUtil.rollback(connections);
			throw new DogmaException(ex);
		} catch (DogmaException ex) {
			DBManagerUtil.rollback(connections);
			throw ex;
		} finally {
			DBManagerUtil.close(connections);
		}	
	}
	
	/**
	 * Regenerates conditions for the given processes across both databases. A handled failure
	 * rolls back both connections.
	 */
	public void regenerateConditionProcess(Collection<ProcessVo> procs, UserData uData) throws DogmaException {
		DBConnection biCon, apiaCon;
		DBConnection[] connections = DBManagerUtil.getBothConnection();
		biCon = connections[0];
		apiaCon = connections[1];
		try {
			DesignFacade.getInstance().regenerateConditionProcess(biCon, apiaCon, procs, uData);
			DBManagerUtil.commit(connections);
		} catch (DAOException ex) {
			DBManagerUtil.rollback(connections);
			throw new DogmaException(ex);
		} catch (DogmaException ex) {
			DBManagerUtil.rollback(connections);
			throw ex;
		} finally {
			DBManagerUtil.close(connections);
		}	
	}
	
	/**
	 * Every part of the update goes to one delegate call. If that call throws a DAOException or
	 * DogmaException, both connections are rolled back and nothing from this update is committed
	 * here.
	 */
	public ProAdmResultVo updateProcess(ProDefinitionVo proDefinitionVo, Collection<DocumentVo> documentVoS, Collection<MonProFormVo> theMonProFormVos, Collection<ObjAccessVo> hierarchyVos, Boolean isNewPro, SchemaVo schemaVo, CubeVo cubeVo, SchemaInfoVo aMeasuresSchemaVo, Collection<ProcessDwColumnVo> aProcessDwColumns, Collection<ProfileVo> aProcessProfiles, SchBusClaActivityVo aActivityVo, boolean aJBoss, boolean aWindows, boolean isLastStep, Date semaphoreDate, boolean wasDocUpdated, UserData currentUserData, Collection<DocTypePermittedVo> docTypePermittedVos) throws DogmaException {
		DBConnection biCon, apiaCon;
		DBConnection[] connections = DBManagerUtil.getBothConnection();
		biCon = connections[0];
		apiaCon = connections[1];
		try {
			ProAdmResultVo result = DesignFacade.getInstance().updateProcess(
				biCon, 
				apiaCon, 
				proDefinitionVo, 
				documentVoS, 
				theMonProFormVos, 
				hierarchyVos, 
				isNewPro, 
				schemaVo, 
				cubeVo, 
				aMeasuresSchemaVo, 
				aProcessDwColumns, 
				aProcessProfiles, 
				aActivityVo, 
				aJBoss, 
				aWindows,
				isLastStep,
				semaphoreDate,
				wasDocUpdated,
				currentUserData, 
				docTypePermittedVos);
			// The result is returned only after the commit of both connections has been requested.
			DBManagerUtil.commit(connections);
			return result;
		} catch (DAOException ex) {
			DBManagerUtil.rollback(connections);
			throw new DogmaException(ex);
		} catch (DogmaException ex) {
			DBManagerUtil.rollback(connections);
			throw ex;
		} finally {
			DBManagerUtil.close(connections);
		}	
	}
	
	/**
	 * Like updateProcess, but with no return value. The cube and biSchema flags are passed to the
	 * delegate alongside the schema and cube objects.
	 */
	public void saveProcess(ProDefinitionVo proDefinitionVo, Collection<DocumentVo> documentVoS, boolean isNewProc, SchemaVo schemaVo, CubeVo cubeVo, SchemaInfoVo aMeasuresSchemaVo, Collection<ProcessDwColumnVo> aProcessDwColumns, Collection<ProfileVo> theProcessProfiles, SchBusClaActivityVo aActivityVo, boolean cube, boolean biSchema, Date semaphoreDate, UserData userData) throws DogmaException {
		DBConnection biCon, apiaCon;
		DBConnection[] connections = DBManagerUtil.getBothConnection();
		biCon = connections[0];
		apiaCon = connections[1];
		try {
			DesignFacade.getInstance().saveProcess(
				biCon, 
				apiaCon, 
				proDefinitionVo, 
				documentVoS, 
				isNewProc, 
				schemaVo, 
				cubeVo, 
				aMeasuresSchemaVo, 
				aProcessDwColumns, 
				theProcessProfiles,
				aActivityVo, 
				cube, 
				biSchema,
				semaphoreDate,
				userData);
			DBManagerUtil.commit(connections);
		} catch (DAOException ex) {
			DBManagerUtil.rollback(connections);
			throw new DogmaException(ex);
		} catch (DogmaException ex) {
			DBManagerUtil.rollback(connections);
			throw ex;
		} finally {
			DBManagerUtil.close(connections);
		}	
	}
	
	/**
	 * Both connections stay uncommitted until the delegate has finished every part of the insert.
	 */
	public void insertProcess(ProDefinitionVo proDefinitionVo, Collection<DocumentVo> documentVoS, Collection<MonProFormVo> monProFormVos, Collection<ObjAccessVo> theObjAccessVos, boolean isClone, SchemaVo aSchemaVo, CubeVo aCubeVo, SchemaInfoVo aMeasuresSchemaVo, Collection<ProcessDwColumnVo> aProcessDwColumns, Collection<ProfileVo> theProcessProfiles, boolean cube, boolean biSchema, Date semaphoreDate, UserData userData) throws DogmaException {
		DBConnection biCon, apiaCon;
		DBConnection[] connections = DBManagerUtil.getBothConnection();
		biCon = connections[0];
		apiaCon = connections[1];
		try {
			DesignFacade.getInstance().insertProcess(
				biCon, 
				apiaCon, 
				proDefinitionVo, 
				documentVoS, 
				monProFormVos, 
				theObjAccessVos, 
				isClone, 
				aSchemaVo, 
				aCubeVo, 
				aMeasuresSchemaVo, 
				aProcessDwColumns, 
				theProcessProfiles,
				cube,
				biSchema,
				semaphoreDate,
				userData);
			DBManagerUtil.commit(connections);
		} catch (DAOException ex) {
			DBManagerUtil.rollback(connections);
			throw new DogmaException(ex);
		} catch (DogmaException ex) {
			DBManagerUtil.rollback(connections);
			throw ex;
		} finally {
			DBManagerUtil.close(connections);
		}	
	}
	
	/**
	 * Cloning writes to both databases. A failure in the delegate rolls back both, so the clone is
	 * not committed in part through this method.
	 */
	public void cloneProcess(ProDefinitionVo sourceProcess, Collection<DocumentVo> cloneDocList, Collection<MonProFormVo> cloneViewList, boolean cloneDocs, UserData thiUserData, boolean copyCascadeDocs) throws DogmaException {
		DBConnection biCon, apiaCon;
		DBConnection[] connections = DBManagerUtil.getBothConnection();
		biCon = connections[0];
		apiaCon = connections[1];
		try {
			DesignFacade.getInstance().cloneProcess(
				biCon, 
				apiaCon, 
				sourceProcess, 
				cloneDocList, 
				cloneViewList, 
				cloneDocs, 
				thiUserData,
				copyCascadeDocs);
			DBManagerUtil.commit(connections);
		} catch (DAOException ex) {
			DBManagerUtil.rollback(connections);
			throw new DogmaException(ex);
		} catch (DogmaException ex) {
			DBManagerUtil.rollback(connections);
			throw ex;
		} finally {
			DBManagerUtil.close(connections);
		}	
	}
	
	/**
	 * Uses only the Apia connection and issues no commit, like the other reads.
	 */
	public String generateProcessDocumentation(Integer processId, Integer version, UserData userData, String cssFileName, String domainName, String cssFilePath, int weekNro, int yearNro) throws DogmaException{
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().generateProcessDocumentation(con, processId, version, userData, cssFileName, domainName, cssFilePath, weekNro, yearNro);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Opens no connection. The delegate works only on the given class and style sheet.
	 */
	public void testBusinessClass(BusClassVo busClaVo, String styleSheet)throws DogmaException{
		DesignFacade.getInstance().testBusinessClass(busClaVo, styleSheet);
	}

	/**
	 * Opens no connection. The class name, test flag, WSDL and IP go straight to the delegate.
	 */
	public Collection<String> getBusClassWsMethods(String busClaClassName, boolean is4TestBusClass, String wsdl, String ip) throws DogmaException{
		return DesignFacade.getInstance().getBusClassWsMethods(busClaClassName, is4TestBusClass, wsdl, ip);
	}
	
	/**
	 * Opens no connection, the same as getBusClassWsMethods.
	 */
	public Collection<WsParameterVo> getBusClassWsParams(String method, String busClaClassName, boolean is4TestBusClass, String wsdl, String ip) throws DogmaException{
		return DesignFacade.getInstance().getBusClassWsParams(method, busClaClassName, is4TestBusClass, wsdl, ip);
	}
	
	public Collection<BusClassVo> getBusinessClasses(BusClassFilterVo aBusClassFilter)throws DogmaException{
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusinessClasses(con, aBusClassFilter);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public Collection<BusClassVo> getBusinessClassesScheduler(BusClassFilterVo aBusClassFilter)throws DogmaException{
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusinessClassesScheduler(con, aBusClassFilter);
		} finally {
			DBManagerUtil.close(con);
		}
	}


	/**
	 * The list is passed by reference. Any change the delegate makes to it is visible to the
	 * caller after this returns.
	 */
	public Collection<BusClassVo> getBusClassesForProcess(Integer processID, ArrayList<Integer> iErrorIds)throws DogmaException{
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusClassesForProcess(con, processID, iErrorIds);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public String getBusClassXML(String busClassName, Integer intxhPositionIndex)throws DogmaException{
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusClassXML(con, busClassName, intxhPositionIndex);
		} finally {
			DBManagerUtil.close(con);
		}
	}	

	public String getBusClaParametersXML(Integer id, Integer version, String scope, String scopeId)throws DogmaException{
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusClaParametersXML(con, id, version, scope, scopeId);
		} finally {
			DBManagerUtil.close(con);
		}
	}	

	public Collection<BusClaParameterVo> getBusClaParameters(Integer id, Integer version, String scope, String scopeId)throws DogmaException{
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusClaParameters(con, id, version, scope, scopeId);
		} finally {
			DBManagerUtil.close(con);
		}
	}	

	public BusClassVo getBusinessClassByType(Integer pProcessId, String pName) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusinessClassByType(con, pProcessId, pName);
		} finally {
			DBManagerUtil.close(con);
		}
	}	

	public BusClassVo getBusinessClassByName(Integer id, String busClassName) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusinessClassByName(con, id, busClassName);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	/**
	 * The return type is a collection of DogmaExceptions. A DogmaException thrown by the delegate
	 * itself still propagates after the connection is closed.
	 */
	public Collection<DogmaException> testListBusinessClass(Integer id, UserData userData, Collection<Integer> schPlantisVosids)
			throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().testListBusinessClass(con, id, userData, schPlantisVosids);
		} finally {
			DBManagerUtil.close(con);
		}	
	}	

}
