package com.tortezo.core;

import com.tortezo.bi.BIFacade;
import com.tortezo.design.DesignFacade;
import com.tortezo.execution.ExecutionFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassFactory;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.CubeViewVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.filter.CubeFilterVo;
import com.talvalor.vo.filter.CubeViewFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import mondrian.olap.Result;

/**
 * Entry point that wraps the BI, design and execution facades. Each method opens its own
 * connections, calls exactly one delegate (or two, in insertCubeViewProfiles), and closes them in
 * finally. Methods that write commit only after the delegate returns. Read methods never commit or
 * roll back.
 */
public class CoreFacade {

	/**
	 * Read-only lookup that needs both the BI and the JPivot connection, so both are opened and
	 * released together.
	 */
	public CubeVo getCube(Integer cubeId)
		throws DogmaException
		{
		    // The connections are acquired before the try, so if acquisition fails there is
		    // nothing for finally to close.
		    DBConnection[] connections = DBManagerUtil.getBothConnection();
		    // Slot 0 of getBothConnection is the BI connection and slot 1 is the JPivot one. Every
		    // method in this class relies on that order.
		    DBConnection biConnection=connections[0];
		    DBConnection jpivotConnection=connections[1];
		    DogmaException de=null;
			try{
				return BIFacade.getInstance().getCube(biConnection, jpivotConnection, cubeId);
				}
			catch(DogmaException e1){
			    // Rethrown unchanged; finally still closes the connections.
			    de=e1;
			    throw de;}
			finally{
			    // Closes both connections of the pair, whether the call succeeded or threw.
			    DBManagerUtil.close(connections);
			}
		}
	
	/**
	 * The paging values and the filter are passed through unchanged; this class does no range
	 * checks on them.
	 */
	public NavigationVo getCubeList(Integer pageIndex,Integer pageSize, CubeFilterVo filterVo)
		throws DogmaException
		{
		    DBConnection[] connections = DBManagerUtil.getBothConnection();
		    DBConnection biConnection=connections[0];
		    DBConnection jpivotConnection=connections[1];
		    DogmaException de=null;
			try{
				return BIFacade.getInstance().getCubeList(biConnection, jpivotConnection, pageIndex, pageSize, filterVo);
				}
			catch(DogmaException e1){
			    de=e1;
			    throw de;}
			finally{
			    DBManagerUtil.close(connections);
			}
		}
	
	/**
	 * Needs only the BI connection, so the JPivot connection is never opened for this lookup.
	 */
	public Collection<CubeViewVo> getCubeViewsList(Integer cubeId)
		throws DogmaException
		{
		    DBConnection pi_connection = DBManagerUtil.getBiConnection();
		    DogmaException de=null;
			try{
				return BIFacade.getInstance().getCubeViewsList(pi_connection, cubeId);
				}
			catch(DogmaException e1){
			    de=e1;
			    throw de;}
			finally{
			    DBManagerUtil.close(pi_connection);
			}
		}
	
	public CubeViewVo getCubeView(Integer viewId)
		throws DogmaException
		{
		    DBConnection pi_connection = DBManagerUtil.getBiConnection();
		    DogmaException de=null;
			try{
				return BIFacade.getInstance().getCubeView(pi_connection, viewId);
				}
			catch(DogmaException e1){
			    de=e1;
			    throw de;}
			finally{
			    DBManagerUtil.close(pi_connection);
			}
		}
	
	public NavigationVo getCubeViewList(Integer pageIndex,Integer pageSize, CubeViewFilterVo cubeViewFilter)
		throws DogmaException
		{
		    DBConnection pi_connection = DBManagerUtil.getBiConnection();
		    DogmaException de=null;
			try{
				return BIFacade.getInstance().getCubeViewList(pi_connection, pageIndex,pageSize, cubeViewFilter);
				}
			catch(DogmaException e1){
			    de=e1;
			    throw de;}
			finally{
			    DBManagerUtil.close(pi_connection);
			}
		}
	
	/**
	 * Overloads getCubeView(Integer). A call with a bare null literal will not compile without a
	 * cast, because both overloads match.
	 */
	public CubeViewVo getCubeView(CubeViewVo cubeViewVo)
		throws DogmaException
		{
		    DBConnection pi_connection = DBManagerUtil.getBiConnection();
		    DogmaException de=null;
			try{
				return BIFacade.getInstance().getCubeView(pi_connection, cubeViewVo);
				}
			catch(DogmaException e1){de=e1;throw de;}

			finally{
			    DBManagerUtil.close(pi_connection);
			}
		}
	
	public String getCubeViewMdxQuery(Integer viewId) 
		throws DogmaException
		{
		    DBConnection pi_connection = DBManagerUtil.getBiConnection();
		    DogmaException de=null;
			try{
				return BIFacade.getInstance().getCubeViewMdxQuery(pi_connection, viewId);
				}
			catch(DogmaException e1){
			    de=e1;
			    throw de;}
			finally{
			    DBManagerUtil.close(pi_connection);
			}
		}
	
	/**
	 * Unlike the single-argument variant, this one needs both connections and the caller's
	 * UserData.
	 */
	public String getCubeViewMdxQuery(CubeViewVo cubeViewVo, UserData userData) 
		throws DogmaException
		{
		    DBConnection[] connections = DBManagerUtil.getBothConnection();
		    DBConnection biConnection=connections[0];
		    DBConnection jpivotConnection=connections[1];
		    DogmaException de=null;
			try{
				return BIFacade.getInstance().getCubeViewMdxQuery(biConnection, jpivotConnection,cubeViewVo, userData);
				}
			catch(DogmaException e1){
			    de=e1;
			    throw de;}
			finally{
			    DBManagerUtil.close(connections);
			}
		}
	
	public CubeViewVo getCubeViewSch(Integer viewId, CubeViewVo cubeViewVo) 
		throws DogmaException
		{
		    DBConnection pi_connection = DBManagerUtil.getBiConnection();
		    DogmaException de=null;
			try{
				return BIFacade.getInstance().getCubeViewSch(pi_connection, viewId,cubeViewVo);
				}
			catch(DogmaException e1){
			    de=e1;
			    throw de;}
			finally{
			    DBManagerUtil.close(pi_connection);
			}
		}
	
	/**
	 * Returns the Mondrian Result built while the BI connection is still open; the connection is
	 * closed before the caller reads the result.
	 */
	public Result executeCubeViewMdxQuery(SchemaInfoVo schVo, Integer tableIndex, Integer viewId)
		throws DogmaException
		{
		    DBConnection pi_connection = DBManagerUtil.getBiConnection();
		    DogmaException de=null;
			try{
				return BIFacade.getInstance().executeCubeViewMdxQuery(pi_connection, schVo,tableIndex, viewId);
				}
			catch(DogmaException e1){
			    de=e1;
			    throw de;}
			finally{
			    DBManagerUtil.close(pi_connection);
			}
		}
	
	/**
	 * Overload resolution picks this over the CubeViewFilterVo version by the static type of the
	 * filter. It delegates to the same BIFacade.getCubeList call as getCubeList.
	 */
	public NavigationVo getCubeViewList(Integer pageIndex,Integer pageSize, CubeFilterVo filterVo)
	throws DogmaException
	{
	    DBConnection[] connections = DBManagerUtil.getBothConnection();
	    DBConnection biConnection=connections[0];
	    DBConnection jpivotConnection=connections[1];
	    DogmaException de=null;
		try{
			return BIFacade.getInstance().getCubeList(biConnection, jpivotConnection, pageIndex, pageSize, filterVo);
			}
		catch(DogmaException e1){
		    de=e1;
		    throw de;}
		finally{
		    DBManagerUtil.close(connections);
		}
	}
	
	/**
	 * Both connections are opened and closed here, but only the JPivot one is handed to the
	 * delegate.
	 */
	public Collection<Collection<CubeViewVo>> getCubeViewsOkList(SchemaInfoVo schInfoVo, Integer profileId,UserData userData)
		throws DogmaException
		{
		    DBConnection[] connections = DBManagerUtil.getBothConnection();
		    DBConnection biConnection=connections[0];
		    DBConnection jpivotConnection=connections[1];
		    DogmaException de=null;
			try{
				return BIFacade.getInstance().getCubeViewsOkList(jpivotConnection, schInfoVo, profileId,userData);
				}
			catch(DogmaException e1){
			    de=e1;
			    throw de;}
			finally{
			    DBManagerUtil.close(connections);
			}
		}
	
	/**
	 * Writes through both connections as one unit: commit both on success, roll back both on
	 * DAOException or DogmaException. Any other exception skips the rollback and goes straight to
	 * close.
	 */
	public void insertCubeViewFromJPivot(HttpServletRequest request,CubeViewVo cubeViewVo,String folderId,Collection<Object> profiles,String folder, boolean selectCube, boolean changeCube)
		throws DogmaException
		{
		    DBConnection[] connections = DBManagerUtil.getBothConnection();
		    DBConnection biConnection=connections[0];
		    DBConnection jpivotConnection=connections[1];
		    DogmaException de=null;
			try{
				BIFacade.getInstance().insertCubeViewFromJPivot(biConnection, jpivotConnection, request, cubeViewVo,folderId,profiles,folder, selectCube, changeCube);
		        // Reached only when the delegate returned normally. A DAOException is rolled back
		        // and rewrapped as DogmaException, so callers see a single checked type.
		        DBManagerUtil.commit(connections);
				}
			catch(DAOException e){DBManagerUtil.rollback(connections);throw new DogmaException(e);}
			catch(DogmaException e1){de=e1;
		    // A DogmaException is rolled back and rethrown as is, not wrapped.
		    DBManagerUtil.rollback(connections);
		    throw de;}
			finally{
			    DBManagerUtil.close(connections);
			}
		}
	
	/**
	 * Same commit and rollback rule as insertCubeViewFromJPivot. The profile role name and the MDX
	 * text are passed through untouched.
	 */
	public void updateCubeView(HttpServletRequest request,CubeViewVo cubeViewVo,Integer profileId,String profileRoleName,String cubeViewMDX)
		throws DogmaException
		{
		    DBConnection[] connections = DBManagerUtil.getBothConnection();
		    DBConnection biConnection=connections[0];
		    DBConnection jpivotConnection=connections[1];
		    DogmaException de=null;
			try{
				BIFacade.getInstance().updateCubeView(biConnection, jpivotConnection, request, cubeViewVo,profileId,profileRoleName,cubeViewMDX);
				DBManagerUtil.commit(connections);
				}
			catch(DAOException e){
			    DBManagerUtil.rollback(connections);
		    	throw new DogmaException(e);}
			catch(DogmaException e1){
		    	de=e1;
			    DBManagerUtil.rollback(connections);
				throw de;}
			finally{
			    DBManagerUtil.close(connections);
			}
		}
	
	/**
	 * Here pi_connection is slot 0 of the pair, the BI connection that other methods call
	 * biConnection.
	 */
	public void removeCubeView(Integer viewId,String profileRoleName)
		throws DogmaException
		{
		    DBConnection[] connections = DBManagerUtil.getBothConnection();
		    DBConnection pi_connection=connections[0];
		    DBConnection jpivotConnection=connections[1];
		    DogmaException de=null;
			try{
				BIFacade.getInstance().removeCubeView(pi_connection, jpivotConnection, viewId, profileRoleName);
		    	DBManagerUtil.commit(connections);
				}
			catch(DAOException e){
			    DBManagerUtil.rollback(connections);
		    	throw new DogmaException(e);
				}
			catch(DogmaException e1){
			    de=e1;
			    DBManagerUtil.rollback(connections);
		    	throw de;}
			finally{
			    DBManagerUtil.close(connections);
			}
		}
	
	public void insertCubeViewProfiles(Integer cubeId,Integer viewId,Collection<Object> profiles,String profileRoleName)
		throws DogmaException
		{
		    DBConnection[] connections = DBManagerUtil.getBothConnection();
		    DBConnection pi_connection=connections[0];
		    DBConnection jpivotConnection=connections[1];
		    DogmaException de=null;
			try{
				// Profiles are inserted before the cube roles are checked. Both run on the same
				// uncommitted connections, so a failure in the role check also rolls back the
				// inserted profiles.
				BIFacade.getInstance().insertCubeViewProfiles(pi_connection, jpivotConnection,cubeId, viewId, profiles,profileRoleName);
				BIFacade.getInstance().checkCubeRoles(pi_connection, jpivotConnection,cubeId, profiles,profileRoleName);
		    	// Committed once, after both steps; a partial result is never committed.
		    	DBManagerUtil.commit(connections);
				}
			catch(DAOException e){
			    DBManagerUtil.rollback(connections);
		    	throw new DogmaException(e);
				}
			catch(DogmaException e1){
			    de=e1;
			    DBManagerUtil.rollback(connections);
		    	throw de;}
			finally{
			    DBManagerUtil.close(connections);
			}
		}

	/**
	 * Standalone role check. It commits on its own, outside any profile insert.
	 */
	public void checkCubeRoles(Integer cubeId,Collection<Object> profiles,String profileRoleName)
		throws DogmaException
    	{
		    DBConnection[] connections = DBManagerUtil.getBothConnection();
		    DBConnection pi_connection=connections[0];
		    DBConnection jpivotConnection=connections[1];
		    DogmaException de=null;
			try{
				BIFacade.getInstance().checkCubeRoles(pi_connection, jpivotConnection,cubeId, profiles,profileRoleName);
		    	DBManagerUtil.commit(connections);
				}
			catch(DAOException e){
			    DBManagerUtil.rollback(connections);
		    	throw new DogmaException(e);
				}
			catch(DogmaException e1){
			    de=e1;
			    DBManagerUtil.rollback(connections);
		    	throw de;}
			finally{
			    DBManagerUtil.close(connections);
			}
    	}
	
	/**
	 * Single-connection write: commit on the BI connection after the delegate returns, roll back
	 * on DAOException or DogmaException.
	 */
	public void insertVwFilterClass(Integer cubeViewId, String filterClass, String filterClassName, String caption, String propPrefix)
		throws DogmaException
		{
		    DBConnection pi_connection = DBManagerUtil.getBiConnection();
		    DogmaException de=null;
			try{
				BIFacade.getInstance().insertVwFilterClass(pi_connection, cubeViewId, filterClass, filterClassName, caption, propPrefix);
				DBManagerUtil.commit(pi_connection);
				}
			catch(DAOException e){
			    DBManagerUtil.rollback(pi_connection);
		    	throw new DogmaException(e);
				}
			catch(DogmaException e1){
			    de=e1;
			    DBManagerUtil.rollback(pi_connection);
			    throw de;}

			finally{
			    DBManagerUtil.close(pi_connection);
			}
		}
	
	/**
	 * Reports whether the named class can be loaded and instantiated. It opens no connection and
	 * never throws a DogmaException itself.
	 */
	public boolean testBiFilterClassView(String classPath)
		throws DogmaException
		{
			try {
				// The new instance is discarded, but its no-argument constructor still runs, with
				// any side effects it has.
				BusClassFactory.loadClass(classPath).newInstance();
			} catch (Exception e) {
				// Any Exception, from loading or from construction, yields false. Errors such as a
				// missing dependency are not caught and propagate.
				return false;
			}
			
			return true;
		}

	/**
	 * The ids array is passed to the delegate as given. Commit and rollback follow the same
	 * single-connection rule as the other BI writes.
	 */
	public void insertVwButtonProperties(Integer vwid, String[] ids, String prefix)
		throws DogmaException
		{
		    DBConnection pi_connection = DBManagerUtil.getBiConnection();
		    DogmaException de=null;
			try{
				BIFacade.getInstance().insertVwButtonProperties(pi_connection, vwid, ids, prefix);
				DBManagerUtil.commit(pi_connection);
				}
			catch(DAOException e){
			    DBManagerUtil.rollback(pi_connection);
		    	throw new DogmaException(e);
				}
			catch(DogmaException e1){
			    de=e1;
			    DBManagerUtil.rollback(pi_connection);
			    throw de;}
			finally{
			    DBManagerUtil.close(pi_connection);
			}
		}
	
	/**
	 * Unlike the other cube-view writes, this runs on the Apia connection alone. It commits and
	 * rolls back separately from the BI and JPivot connections.
	 */
	public void removeCubeViewProfiles(Integer cubeId,Integer viewId, Integer accesibility,Collection<Object> profiles,String profileRoleName)
		throws DogmaException
		{
		    DBConnection apia = DBManagerUtil.getApiaConnection();
		    DogmaException de=null;
			try{
				BIFacade.getInstance().removeCubeViewProfiles(apia, cubeId,viewId,accesibility, profiles,profileRoleName);
				DBManagerUtil.commit(apia);
				}
			catch(DAOException e){
				DBManagerUtil.rollback(apia);
				throw new DogmaException(e);
				}
			catch(DogmaException e1){
			    de=e1;
			    DBManagerUtil.rollback(apia);
			    throw de;}
			finally{
			    DBManagerUtil.close(apia);
			}
		}
	
	/**
	 * Commits on the BI connection alone; unSetCubeViewAsInitialView below follows the same rule.
	 */
	public void setCubeViewAsInitialView(Integer cubeId,Integer viewId)
		throws DogmaException
		{
		    DBConnection pi_connection = DBManagerUtil.getBiConnection();
		    DogmaException de=null;
			try{
				BIFacade.getInstance().setCubeViewAsInitialView(pi_connection, cubeId,viewId);
				DBManagerUtil.commit(pi_connection);
				}
			catch(DAOException e){
			    DBManagerUtil.rollback(pi_connection);
		    	throw new DogmaException(e);
				}
			catch(DogmaException e1){
			    de=e1;
			    DBManagerUtil.rollback(pi_connection);
		    	throw de;}
			finally{
			    DBManagerUtil.close(pi_connection);
			}
		}
	
	public void unSetCubeViewAsInitialView(Integer cubeId,Integer viewId)
		throws DogmaException
		{
		    DBConnection pi_connection = DBManagerUtil.getBiConnection();
		    DogmaException de=null;
			try{
				BIFacade.getInstance().unSetCubeViewAsInitialView(pi_connection, cubeId,viewId);
				DBManagerUtil.commit(pi_connection);
				}
			catch(DAOException e){
			    DBManagerUtil.rollback(pi_connection);
		    	throw new DogmaException(e);
				}
			catch(DogmaException e1){
			    de=e1;
			    DBManagerUtil.rollback(pi_connection);
		    	throw de;}
			finally{
			    DBManagerUtil.close(pi_connection);
			}
		}
	
	/**
	 * Only the view's properties are updated here, on the BI connection. The JPivot side is not
	 * touched.
	 */
	public void updateCubeViewProperties(CubeViewVo cubeViewVo,Integer profileId,String profileRoleName)
		throws DogmaException
		{
		    DBConnection pi_connection = DBManagerUtil.getBiConnection();
		    DogmaException de=null;
			try{
				BIFacade.getInstance().updateCubeViewProperties(pi_connection, cubeViewVo,profileId,profileRoleName);
				DBManagerUtil.commit(pi_connection);
				}
			catch(DAOException e){
			    DBManagerUtil.rollback(pi_connection);
		    	throw new DogmaException(e);
				}
			catch(DogmaException e1){
			    de=e1;
			    DBManagerUtil.rollback(pi_connection);
		    	throw de;}
			finally{
			    DBManagerUtil.close(pi_connection);
			}
		}

	/**
	 * Opens and closes its own Apia connection around the overload that takes a connection. No
	 * commit, since it only reads.
	 */
	public ProDefinitionVo getProcessDefinition(Integer procId, Integer version, Integer instId, Integer subProcId, Integer processRol)
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return getProcessDefinition(pi_connection, procId,version,instId,subProcId,processRol);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}
	
	/**
	 * The caller owns pi_connection; this overload neither closes nor commits it. That lets it run
	 * inside a larger unit of work.
	 */
	public ProDefinitionVo getProcessDefinition(DBConnection pi_connection,Integer procId, Integer version, Integer instId, Integer subProcId, Integer processRol)
    	throws DogmaException
    	{
    	    DesignFacade designFacade = DesignFacade.getInstance();
    	    return designFacade.getProcessDefinition(pi_connection, procId, version, instId, subProcId, processRol);
	}
	
	/**
	 * Same as the five-argument form, with the isScenario flag passed to the design facade.
	 */
	public ProDefinitionVo getProcessDefinition(Integer procId, Integer version, Integer instId, Integer subProcId, Integer processRol,boolean isScenario)
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return getProcessDefinition(pi_connection, procId,version,instId,subProcId,processRol,isScenario);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}
	/**
	 * Caller-owned connection, as in the overload without isScenario.
	 */
	public ProDefinitionVo getProcessDefinition(DBConnection pi_connection,Integer procId, Integer version, Integer instId, Integer subProcId, Integer processRol,boolean isScenario)
    	throws DogmaException
    	{
    	    DesignFacade designFacade = DesignFacade.getInstance();
    	    return designFacade.getProcessDefinition(pi_connection, procId, version, instId, subProcId, processRol, isScenario);
	}

	/**
	 * Read-only; the Apia connection is closed in finally and never committed.
	 */
	public String getProcessXML (String procId, Integer version, boolean isScenario)
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getProcessXML(pi_connection,procId,version,isScenario);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}

	public String getProcessScenarioXML (String procId, Integer version, boolean isScenario)
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getProcessScenarioXML(pi_connection,procId,version,isScenario);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}
	
	public ProcessVo getProcess(Integer procId, Integer version, Integer instId)  
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getProcess(pi_connection,procId,version,instId);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}

	/**
	 * Only the instance ids reach the execution facade.
	 */
	public ProInstanceVo getProInstance(Integer proInstId, Integer instId, UserData userData) 
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return ExecutionFacade.getInstance().getProInstanceVo(pi_connection,proInstId,instId);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}

	public ProInstanceVo getProInstVoByDesig(Integer usrId, String prcId, String creUsuario, Integer ver, String instId) 
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return ExecutionFacade.getInstance().getProInstVoByDesig(pi_connection, usrId, prcId, creUsuario, ver, instId);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}

	/**
	 * The key string and the boolean are passed through as received; no checks are made on them
	 * here.
	 */
	public ProInstanceVo getProInstanceForTask(Integer userId, String nodeId,String keyOrHexa, boolean i) 
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return ExecutionFacade.getInstance().getProInstanceForTask(pi_connection,userId,nodeId,keyOrHexa,i);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}
	
	public boolean hasProcessInstanced(Integer userId,Integer processNod, Integer revision) 
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().hasProcessInstanced(pi_connection, userId, processNod, revision);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}

	/**
	 * Opens no connection; the execution facade call receives only the ids. The same holds for the
	 * other business-entity lookups below.
	 */
	public BusEntInstanceVo getBusEntInstance(Integer usrId, Integer busEntInstId, UserData userData)
	throws DogmaException
	{
		return ExecutionFacade.getInstance().getBusEntInstance(usrId,busEntInstId);
	}

	/**
	 * The String and Integer overloads of getBusEntInstanceByEntNum differ only in the type of
	 * busEntId passed to the execution facade.
	 */
	public BusEntInstanceVo getBusEntInstanceByEntNum (Integer usrId, String busEntId, Integer busEntInstId) 
	throws DogmaException
	{
		return ExecutionFacade.getInstance().getBusEntInstanceByNum(usrId,busEntId,busEntInstId);
	}

	public BusEntInstanceVo getBusEntInstanceByEntNum (Integer usrId, Integer busEntId, Integer busEntInstId) 
	throws DogmaException
	{
		return ExecutionFacade.getInstance().getBusEntInstanceByNum(usrId,busEntId,busEntInstId);
	}

	public Collection<BasicVo> getBusEntInstDependencies (Integer usrId, Integer busEntInstId) 
	throws DogmaException
	{
		return ExecutionFacade.getInstance().getBusEntInstDependencies(usrId, busEntInstId);
	}

	public BusEntInstanceVo getBusEntInstanceVo (Integer usrId, Integer busEntId, Integer busEntInstId)
	throws DogmaException
	{
		return ExecutionFacade.getInstance().getBusEntInstanceVo(usrId,busEntId,busEntInstId);
	}

	public Collection<ProcessVo> getProcessAll(Integer usrId) 
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getProcessAll(pi_connection,usrId);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}

	public Collection<ProcessVo> getProcessSubProcesses (Integer usrId, Integer procId, Integer usrRol) 
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getProcessSubProcesses(pi_connection,usrId,procId, usrRol);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}
	
	public Integer getProcessFirstTaskId (Integer usrId, Integer procId, Integer usrRol) 
		throws DogmaException
		{
		    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
			try{
				return DesignFacade.getInstance().getProcessFirstTaskId(pi_connection,usrId,procId, usrRol);
				}
			finally{
			    DBManagerUtil.close(pi_connection);
			}
		}
	
	public Integer getProcessAfterFirstTask(Integer userId, Integer processKey, Integer usRol) 
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getProcessAfterFirstTask(pi_connection,userId, processKey, usRol);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}

	public Collection<Integer> getProcessPoolCollection (Integer userId, Integer processKey, Integer usrRol) 
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getProcessPoolCollection(pi_connection, userId, processKey, usrRol);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}
	
	public Integer getProcessId(Integer usrId, Integer procKey)
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getProcessId(pi_connection, usrId, procKey);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}
	
	public Integer getProcessLastVersion (Integer usrId, Integer procKey) 
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getProcessLastVersion(pi_connection, usrId, procKey);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}
	
	public Collection<ProcessVo> getProcessLastVerSubProcessess (Integer usrId, Integer procKey) 
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getProcessLastVerSubProcessess(pi_connection, usrId, procKey);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}

	/**
	 * Delegates to getProcessStrProFathers and returns its String as is, while getProcessFathers
	 * below returns a collection of ids.
	 */
	public String getPRocessStrFathers (Integer usrId, Integer procKey) 
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getProcessStrProFathers(pi_connection, usrId, procKey);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}

	public Collection<Integer> getProcessFathers (Integer usrId, Integer procKey) 
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getProcessFathers(pi_connection, usrId, procKey);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}
	

}
