package com.tortezo.core;

import biz.lanrevik.apia.vo.DeleteResultVo;
import com.tortezo.design.DesignFacade;
import com.tortezo.query.QueryFacade;
import com.tortezo.query.extractors.ElementVo;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.MonBusinessVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.TaskSchedulerVo;
import com.talvalor.vo.TskSchWeekVo;
import com.talvalor.vo.WsPublicationVo;
import com.talvalor.vo.filter.BusClassFilterVo;
import com.talvalor.vo.filter.MonBusinessSecurityFilter;
import com.talvalor.vo.filter.MonitorBusinessFilterVo;
import com.talvalor.vo.filter.TaskSchFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.Collection;

/*
 * Facade methods that handle business classes, their connections and
 * dependencies, web service publications, monitor businesses and task
 * schedulers. Each method obtains its database connections, delegates to
 * DesignFacade or QueryFacade, and commits or rolls back where changes are made.
 */
public class CoreFacade {

    /**
     * Returns a collection with parameters from an Extractor View/Stored Procedure
     * 
     * @param busClassId Business Class Identifier
     * @param viewId Extractor View/Stored Procedure Identifier
     * @param procName Name of the View/Stored Procedure
     * @param isOracle If it's Oracle
     * @param params Parameters list
     * @param language Current language
     */
    public Collection<BusClaParameterVo> getBusClassViewProcColumns(
            Integer busClassId, Integer viewId, String procName,
            boolean isOracle, Collection<BusClaParameterVo> params,
            String language) throws DogmaException {
       // This is read only. The connection is opened for the lookup and released in finally
       // whether the call returns or throws, and nothing is committed.
       DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();
       try {
    	   return DesignFacade.getInstance().getBusClassViewProcColumns(dbApiaCon, busClassId, viewId, procName, isOracle, params, language);
       } finally {
    	   DBManagerUtil.close(dbApiaCon);
       }
    }

    /**
     * Gets the business class connections vo, given the business class identifier
     *
     * @param busClassId The identifier of the business class
     *
     * @return the business classes connections vo
     */
    public Collection<DbConnectionVo> getBusinessClassesConnections(Integer busClassId) throws DogmaException {
        // This is read only; the connection is always closed in finally and no commit is made.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getBusinessClassesConnections(dbApiaCon, busClassId);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }
    
    /**
     * Test the business class connection, given the business class identifier
     *
     * @param busClassId The identifier of the business class
     * @param userData Current user data
     * @return True or false depends if the connection is correct
     */
    public boolean testBusinessClassesConnection(Integer busClassId, UserData userData) throws DogmaException {
        // The test result is returned directly. No commit or rollback is made, and the connection
        // is closed in finally.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().testBusinessClassesConnection(dbApiaCon, busClassId, userData);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }

    /**
     * Gets the business class list navigation vo, given some filter criteria
     *
     * @param currentPage The current page of the navigation
     * @param measureSize The measure size
     * @param filter The filter vo
     *
     * @return the business classes list navigation vo
     */
    public NavigationVo getBusinessClassesList(
            Integer currentPage, Integer measureSize, BusClassFilterVo filter)
        throws DogmaException {

        // The page number, page size and filter are passed through unchecked; this method adds no
        // paging rules of its own.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getBusinessClassesList(dbApiaCon, currentPage, measureSize, filter);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }

    /**
     * Inserts a business class, its user account and change description and checks anything related to it
     *
     * @param busClassVo The business class vo
     * @param changeDesc The business class change description
     * @param objAccesses The business class object accesses vo
     * @param userData The user account data
     */
    public void insertBusinessClass(
            BusClassVo busClassVo, String changeDesc, Collection<ObjAccessVo> objAccesses,
            UserData userData) throws DogmaException{
        // The short form fixes the defaults: dependencies are checked and force is off. The
        // Boolean constants are unboxed into the boolean parameters of the full overload.
        insertBusinessClass(busClassVo, changeDesc, objAccesses, userData, Boolean.TRUE, Boolean.FALSE);
    }

    /**
     * Inserts a business class, its user account and change description
     *
     * @param busClassVo The business class vo
     * @param changeDesc The business class change description
     * @param objAccesses The business class object accesses vo
     * @param userData The user account data
     * @param checkDependencies True if checking dependencies
     * @param force True if forcing the operation when the object is referenced by another one
     */
    public void insertBusinessClass(
            BusClassVo busClassVo, String changeDesc, Collection<ObjAccessVo> objAccesses,
            UserData userData, boolean checkDependencies, boolean force)
        throws DogmaException {

        // The connection is taken before the try block. If getting it throws, there is nothing to
        // roll back or close, and the finally block is never entered.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();
        
        try {
            // Facade call
            DesignFacade.getInstance().insertBusinessClass(dbApiaCon, busClassVo, changeDesc, objAccesses, userData, checkDependencies, force);
    
            // Commit
            DBManagerUtil.commit(dbApiaCon);
        } catch (DAOException daoEx) {
            // Rollback runs before the rethrow, and the finally block closes the connection after
            // it. On a caught failure, the connection is closed only after its pending changes are
            // undone.
            DBManagerUtil.rollback(dbApiaCon);
            // A DAOException is wrapped so that callers only see DogmaException for the failures
            // caught here. Runtime exceptions are not caught, so no rollback call is made for
            // them, though the connection is still closed in finally.
            throw new DogmaException(daoEx);
        } catch (DogmaException dogmaEx) {
            DBManagerUtil.rollback(dbApiaCon);
            // The incoming DogmaException is not rethrown as it is. A new DogmaException is built
            // from it, which adds one level to what the caller has to unwrap.
            throw new DogmaException(dogmaEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }

    /**
     * Updates a business class, its user account and change description and checks anything related to it
     *
     * @param busClassVo The business class vo
     * @param changeDesc The business class change description
     * @param objAccesses The business class object accesses vo
     * @param userData The user account data
     */
    public void updateBusinessClass(
            BusClassVo busClassVo, String changeDesc, Collection<ObjAccessVo> objAccesses,
            UserData userData) throws DogmaException {
        // This uses the same defaults as the short insert: dependencies are checked and force is
        // off.
        updateBusinessClass(busClassVo, changeDesc, objAccesses, userData, Boolean.TRUE, Boolean.FALSE);
    }

    /**
     * Updates a business class, its user account and change description
     *
     * @param busClassVo The business class vo
     * @param changeDesc The business class change description
     * @param objAccesses The business class object accesses vo
     * @param userData The user account data
     * @param checkDependencies True if checking dependencies
     * @param force True if forcing the operation when the object is referenced by another one
     */
    public void updateBusinessClass(
            BusClassVo busClassVo, String changeDesc, Collection<ObjAccessVo> objAccesses,
            UserData userData, boolean checkDependencies, boolean force)
        throws DogmaException {

        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();

        try {
            // Facade call
            DesignFacade.getInstance().updateBusinessClass(dbApiaCon, busClassVo, changeDesc, objAccesses, userData, checkDependencies, force);

            // Commit
            DBManagerUtil.commit(dbApiaCon);
        } catch (DAOException daoEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(daoEx);
        } catch (DogmaException dogmaEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(dogmaEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }

    /**
     * Clones a business class
     *
     * @param busClassId The business class identifier
     * @param newBusClassVo The new business class vo
     * @param userData The user account data
     */
    public void cloneBusinessClass(
            Integer busClassId, BusClassVo newBusClassVo, UserData userData)
        throws DogmaException {

        // The clone is written through one connection and committed once after the facade call
        // returns. A caught failure rolls back whatever the call left uncommitted on it.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();

        try {
            // Facade call
            DesignFacade.getInstance().cloneBusinessClass(dbApiaCon, busClassId, newBusClassVo, userData);
    
            // Commit
            DBManagerUtil.commit(dbApiaCon);
        } catch (DAOException daoEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(daoEx);
        } catch (DogmaException dogmaEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(dogmaEx);
        } finally {
           // Close connection
           DBManagerUtil.close(dbApiaCon);
        }
    }

    /**
     * Enables/Disables business classes
     *
     * @param busClassVos The business classes' vo
     * @param userData The user account data
     */
    public void enableDisableBusClasses(
            Collection<BusClassVo> busClassVos, UserData userData)
        throws DogmaException {

        // The whole collection is handled by one facade call and one commit. A caught failure
        // rolls back whatever that call left uncommitted on this connection.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();

        try {
            // Facade call
            DesignFacade.getInstance().enableDisableBusClasses(dbApiaCon, busClassVos, userData);
    
            // Commit
            DBManagerUtil.commit(dbApiaCon);
        } catch (DAOException daoEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(daoEx);
        } catch (DogmaException dogmaEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(dogmaEx);
        } finally {
           // Close connection
           DBManagerUtil.close(dbApiaCon);
        }
    }

    /**
     * Enables/Disables business classes
     *
     * @param busClaId The business class identifier
     * @param busClaIds The business classes' identifiers
     * @param userData The user account data
     */
    public void enableDisableBusClasses(
            Integer busClaId, Collection<Integer> busClaIds, UserData userData)
        throws DogmaException {

        // This overload takes one identifier plus a collection of identifiers instead of value
        // objects. Its transaction handling matches the collection form: commit on success,
        // rollback on a caught failure.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();

        try {
            // Facade call
            DesignFacade.getInstance().enableDisableBusClasses(dbApiaCon, busClaId, busClaIds, userData);
    
            // Commit
            DBManagerUtil.commit(dbApiaCon);
        } catch (DAOException daoEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(daoEx);
        } catch (DogmaException dogmaEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(dogmaEx);
        } finally {
           // Close connection
           DBManagerUtil.close(dbApiaCon);
        }
    }

    /**
     * Removes a business classes collection
     *
     * @param busClassVos Business classes vos
     * @param userData The user account data
     */
    public DeleteResultVo removeBusinessClasses(
            Collection<BusClassVo> busClassVos, UserData userData)
        throws DogmaException {

        // Business class removal runs on two connections taken together. Slot 0 goes to the facade
        // as the first connection argument and slot 1 as the run connection, so swapping them
        // would send each part of the removal through the wrong connection.
        DBConnection[] dbCons = DBManagerUtil.getBothConnection();
        DBConnection dbApiaCon = dbCons[0];
        DBConnection dbRunCon = dbCons[1];

        try {
            // Facade call
	    	DeleteResultVo res = DesignFacade.getInstance().removeBusinessClasses(dbApiaCon, dbRunCon, busClassVos, userData);
	
	        // Commit
	        DBManagerUtil.commit(dbCons);
	
	        // Return
	        return res;
        } catch (DAOException daoEx) {
            DBManagerUtil.rollback(dbCons);
            throw new DogmaException(daoEx);
        } catch (DogmaException dogmaEx) {
            DBManagerUtil.rollback(dbCons);
            throw new DogmaException(dogmaEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbCons);
        }
    }

    /**
     * Gets a business class vo, given a business class identifier and version
     *
     * @param busClassId The business class identifier
     * @param version The business class version
     *
     * @return A business class vo
     */
    public BusClassVo getBusinessClass(Integer busClassId, Integer version) throws DogmaException {
        // Reading a business class uses both connections, so both are taken here. Nothing is
        // committed, and close(dbCons) releases both in finally whether the read returns or
        // throws.
        DBConnection dbCons[] = DBManagerUtil.getBothConnection();
        DBConnection dbDesCon = dbCons[0];
        DBConnection dbRunCon = dbCons[1];
        try {
            return DesignFacade.getInstance().getBusinessClass(dbDesCon, dbRunCon, busClassId, version);
        } finally {
            // Close connection
            DBManagerUtil.close(dbCons);
        }
    }

    /**
     * Gets a list with objects that reference the given business class
     *
     * @param busClassId The business class identifier
     * @param version The business class version
     * @return List with dependencies vo
     */
    public Collection<? extends BasicVo> getBusClaDependencies(Integer busClassId, Integer version) throws DogmaException {
        // Dependencies are looked up through both connections. This is read only: nothing is
        // committed, and both connections are closed together.
        DBConnection dbCons[] = DBManagerUtil.getBothConnection();
        DBConnection dbDesCon = dbCons[0];
        DBConnection dbRunCon = dbCons[1];
        try {
            return DesignFacade.getInstance().getBusClaDependencies(dbDesCon, dbRunCon, busClassId, version);
        } finally {
            // Close connection
            DBManagerUtil.close(dbCons);
        }
    }

    /**
     * Determine if a bus_cla is already published as ws
     *
     * @param busClassId The business class identifier
     * @param version The business class version
     * @return True if it is published
     */
    public boolean isBusClassWSPublished(Integer busClassId, Integer version) throws DogmaException {
        // The facade's answer is returned directly, with no transaction handling beyond closing
        // the connection.
        DBConnection dbCon = DBManagerUtil.getApiaConnection();
        
        try
        {
        	return DesignFacade.getInstance().isBusClassWSPublished(dbCon, busClassId, version);
        }
        finally
        {
        	DBManagerUtil.close(dbCon);
        }
    }

    /**
     * Unpublishs a web service
     *
     * @param vo WsPublicationVo
     * @param user User
     * @param passw Password
     */
    public void unPublishWs(WsPublicationVo vo,String user,int passw) throws DogmaException {
        // This method opens no connection and performs no commit or rollback. The user and the
        // numeric password are passed to the facade unchanged.
        DesignFacade.getInstance().unPublishWs(vo, user, passw);
    }


    /**
     * Unpublishs a deleted web service
     *
     * @param wsName Web service name
     * @param typeWs Web service type
     * @param wsId Web service identifier
     */
    public void unPublishDeletedWs(String wsName, String typeWs, int wsId) throws DogmaException {
        // Like unPublishWs, this method handles no connection or transaction; the name, type and
        // identifier go straight to the facade.
        DesignFacade.getInstance().unPublishDeletedWs(wsName, typeWs, wsId);
    }


    /**
     * Check if the web service publication already exists
     *
     * @param publicationName String
     */
    public boolean existWsPublication(String publicationName) throws DogmaException {
        // This lookup is by publication name only; the connection is closed whether the call
        // returns or throws.
        DBConnection dbCon = DBManagerUtil.getApiaConnection();
        try
        {
        	return DesignFacade.getInstance().existWsPublication(dbCon, publicationName);
        }
        finally
        {
        	DBManagerUtil.close(dbCon);
        }
    }

   /**
     * Get the ws info of a query topic
     *
     * @param queryId Query identifier
     * @param version Query version
     * @return WsPublicationVo
     */
    public WsPublicationVo getWsQuery(Integer queryId,Integer version) throws DogmaException {
        // The query identifier and version are passed through as given, and nothing is committed.
        DBConnection dbCon = DBManagerUtil.getApiaConnection();
        try
        {
        	return DesignFacade.getInstance().getWsQuery(dbCon, queryId, version);
        }
        finally
        {
        	DBManagerUtil.close(dbCon);
        }
    }

    /**
     * Get the ws info of a bus class
     *
     * @param busClaId Business classs identifier
     * @param version Business class version
     * @return WsPublicationVo
     */
    public WsPublicationVo getWsBusClass(Integer busClaId,Integer version) throws DogmaException {
        // The business class identifier and version are passed through as given, and nothing is
        // committed.
        DBConnection dbCon = DBManagerUtil.getApiaConnection();
        try
        {
        	return DesignFacade.getInstance().getWsBusClass(dbCon, busClaId, version);
        }
        finally
        {
        	DBManagerUtil.close(dbCon);
        }
    }

    /**
     * Get the web services wich a user can administrate (Query topic)
     * @return Collection of WsPublicationVo
     */
    public Collection<WsPublicationVo> getWsProToAdministrate() throws DogmaException {
    	// Only the connection is supplied to the facade. No user is passed from here, and nothing
    	// is committed.
    	DBConnection dbCon = DBManagerUtil.getApiaConnection();
        try
        {
        	return DesignFacade.getInstance().getWsProToAdministrate(dbCon);
        }
        finally
        {
        	DBManagerUtil.close(dbCon);
        }
    }

    /**
     * Get the web services wich a user can administrate (Bus cla)
     * @return Collection of WsPublicationVo
     */
    public Collection<WsPublicationVo> getWsBusClassToAdministrate() throws DogmaException {
    	// This follows the same pattern as the query topic listing: the connection is supplied,
    	// nothing is committed, and the connection is closed in finally.
    	DBConnection dbCon = DBManagerUtil.getApiaConnection();
        try
        {
        	return DesignFacade.getInstance().getWsBusClassToAdministrate(dbCon);
        }
        finally
        {
        	DBManagerUtil.close(dbCon);
        }
    }

    /**
     * Get the web services wich a user can administrate (Query)
     * @return Collection of WsPublicationVo
     */
    public Collection<WsPublicationVo> getWsQueryToAdministrate() throws DogmaException {
    	// This follows the same pattern as the other administration listings: read only, with the
    	// connection closed in finally.
    	DBConnection dbCon = DBManagerUtil.getApiaConnection();
        try
        {
        	return DesignFacade.getInstance().getWsQueryToAdministrate(dbCon);
        }
        finally
        {
        	DBManagerUtil.close(dbCon);
        }
    }

    /**
     * Get the web services that don't exist --> Obsolete web services (Query, Bus cla, Query topic)
     * @return Collection of String
     */
    public Collection<String> getWsObsolete() throws DogmaException {
    	// This is read only; the connection is closed in finally and no commit is made.
    	DBConnection dbCon = DBManagerUtil.getApiaConnection();
        try
        {
        	return DesignFacade.getInstance().getWsObsolete(dbCon);
        }
        finally
        {
        	DBManagerUtil.close(dbCon);
        }
    }
    
    /**
     * Gets a WebService Publication Vo, given a web service identifier and version
     *
     * @param wsId The web service identifier
     * @param wsVersion The web service version
     *
     * @return A web service publication vo
     */
    public WsPublicationVo getWsPublicationVo(Integer wsId, Integer wsVersion) throws DogmaException {
    	// The identifier and version are passed through as given; there is no transaction handling
    	// beyond the close.
    	DBConnection dbCon = DBManagerUtil.getApiaConnection();
        try
        {
        	return DesignFacade.getInstance().getWsPublicationVo(dbCon, wsId, wsVersion);
        }
        finally
        {
        	DBManagerUtil.close(dbCon);
        }
    }
    
    public String getWsWSDL(String urlService,String wsName,int wsVersion) throws DogmaException {
    	// The WSDL text comes back from the facade through this connection. Nothing is committed,
    	// and the connection is closed in finally.
    	DBConnection dbCon = DBManagerUtil.getApiaConnection();
        try
        {
        	return DesignFacade.getInstance().getWsWSDL(dbCon, urlService, wsName, wsVersion);
        }
        finally
        {
        	DBManagerUtil.close(dbCon);
        }
    	
    }

    public void publishWs(WsPublicationVo vo,String user, int passw, String httpUrl) throws DogmaException {
    	
    	DBConnection dbCon = DBManagerUtil.getApiaConnection();
    	try
    	{
    		// The publication is committed only if the facade call returns normally. Either caught
    		// exception rolls back first and is then rethrown wrapped.
    		DesignFacade.getInstance().publishWs(dbCon, vo, user, passw, httpUrl);
    		// Commit
            DBManagerUtil.commit(dbCon);
    	}
    	catch (DAOException daoEx)
    	{
    		DBManagerUtil.rollback(dbCon);
            throw new DogmaException(daoEx);
    	}
    	catch (DogmaException dogmaEx)
    	{
    		DBManagerUtil.rollback(dbCon);
            throw new DogmaException(dogmaEx);
    	}
    	finally
        {
           // Close connection
           DBManagerUtil.close(dbCon);
        }
    }
   
    public String monitorBusinessExtractXml(Integer monBusinessId, String monBusinessName, Integer monBusinessVersion, MonBusinessSecurityFilter filter, UserData userData) throws DogmaException{
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();
        
        try {
    		return QueryFacade.getInstance().monitorBusinessExtractXml(dbApiaCon, monBusinessId, monBusinessName, monBusinessVersion, filter, userData);
        } catch (DogmaException daoEx) {
            throw new DogmaException(daoEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }

    public ElementVo monitorBusinessFilterElementInstances(ElementVo query, Integer monBusinessId, MonBusinessSecurityFilter sFilter, String path, String keyValues, String language) throws DogmaException{
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();
        
        try {
    		// The facade takes the monitor business identifier before the query element, the
    		// reverse of this method's own parameter order.
    		return QueryFacade.getInstance().monitorBusinessFilterElementInstances(dbApiaCon, monBusinessId, query, sFilter, path, keyValues, language);
        } catch (DogmaException daoEx) {
            throw new DogmaException(daoEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }
    
    /**
     * Applies Monitor Business to result query
     * @param monBusinessId Monitor Business identifier
     * @param monBusinessName Monitor Business name
     * @param monBusinessVersion Monitor business version
     * @param sFilter Security filter
     * @return ElementVo
     * @throws DogmaException
     */
    public ElementVo monitorBusinessExtractCenterElement(Integer monBusinessId, String monBusinessName, Integer monBusinessVersion, MonBusinessSecurityFilter sFilter, UserData userData) throws DogmaException{
        // This follows the same handling as monitorBusinessExtractXml: no commit, no rollback, and
        // any DogmaException is rewrapped before the connection is closed.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();
        
        try {
        	return QueryFacade.getInstance().monitorBusinessExtractCenter(dbApiaCon, monBusinessId, monBusinessName, monBusinessVersion, sFilter, userData);
        } catch (DogmaException daoEx) {
            throw new DogmaException(daoEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }        
    }

    public String export(String format, ElementVo query, Collection<ElementVo> result, UserData userData) throws DogmaException {
        // No connection is opened here. The facade call receives only the format, the query
        // element, the result rows and the user data.
        return QueryFacade.getInstance().export(format, query, result, userData);
    }
 
    /**
     * Find the element that have monitor business and in each data who is matches with userFilter
     * @param monBusinessId Monitor Business identifier
     * @param monBusinessName Monitor Business name
     * @param filter Where clause
     * @param sFilter Security filter
     * @throws DogmaException
     */
    public Collection<ElementVo> monitorBusinessFind(Integer monBusinessId, String monBusinessName,String filter, MonBusinessSecurityFilter sFilter, UserData userData) throws DogmaException {
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();
        
        try {
        	// The filter string is passed on unchanged. As in the other monitor business reads,
        	// failures are only rewrapped, never rolled back.
        	return QueryFacade.getInstance().monitorBusinessFind(dbApiaCon, monBusinessId, monBusinessName, filter, sFilter, userData); 
        } catch (DogmaException daoEx) {
            throw new DogmaException(daoEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }
    
    /**
     * Gets a list with objects that reference the given monitor business
     *
     * @param monitorBusId The monitor business identifier
     * @param version The monitor business version
     * @return List with dependencies vo
     */
    public Collection<BasicVo> getMonitorBusinessDependencies(Integer monitorBusId, Integer version) throws DogmaException {
    	// This is read only; the connection is closed whether the call returns or throws.
    	DBConnection dbCon = DBManagerUtil.getApiaConnection();
    	try
        {
        	return DesignFacade.getInstance().getMonitorBusinessDependencies(dbCon, monitorBusId, version);
        }
        finally
        {
        	DBManagerUtil.close(dbCon);
        }
   }

    /**
     * Gets a monitor business vo, given a monitor business identifier and version
     *
     * @param monitorBusId The monitor business identifier
     * @param version The monitor business version
     *
     * @return A Monitor business vo
     */
    public MonBusinessVo getMonitorBusiness(Integer monitorBusId, Integer version, boolean expanded) throws DogmaException {
    	// The expanded flag is passed through unchanged, and nothing is committed.
    	DBConnection dbCon = DBManagerUtil.getApiaConnection();
        try
        {
        	return DesignFacade.getInstance().getMonitorBusiness(dbCon, monitorBusId, version, expanded);
        }
        finally
        {
        	DBManagerUtil.close(dbCon);
        }
   }

    /**
     * Gets the monitor business list navigation vo, given some filter criteria
     *
     * @param currentPage The current page of the navigation
     * @param measureSize The measure size
     * @param filter The filter vo
     *
     * @return the monitor business list navigation vo
     */
    public NavigationVo getMonitorBusinessList(
            Integer currentPage, Integer measureSize, MonitorBusinessFilterVo filter)
        throws DogmaException {

        // The page number, page size and filter are passed through unchecked, and the connection
        // is closed in finally.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getMonitorBusinessList(dbApiaCon, currentPage, measureSize, filter);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }

    /**
     * Inserts a monitor business, its user account and change description
     *
     * @param monitorBusinessVo The monitor business vo
     * @param objAccesses The business class object accesses vo
     * @param userData The user account data
     */
    public void insertMonitorBusiness(MonBusinessVo monitorBusinessVo, 
    									Collection<ObjAccessVo> objAccesses,
                                        UserData userData)
    throws DogmaException {
        
        // The monitor business and its object accesses are inserted through one connection and
        // committed once.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();
        
        try {
            // Facade call
            DesignFacade.getInstance().insertMonBusiness(dbApiaCon, monitorBusinessVo, objAccesses, userData);
    
            // Commit
            DBManagerUtil.commit(dbApiaCon);
        } catch (DAOException daoEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(daoEx);
        } catch (DogmaException dogmaEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(dogmaEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }    

    /**
     * Updates a monitor business, its user account and change description
     *
     * @param monitorBusinessVo The monitor business vo
     * @param objAccesses The business class object accesses vo
     * @param userData The user account data
     */
    public void updateMonitorBusiness(MonBusinessVo monitorBusinessVo, 
    									Collection<ObjAccessVo> objAccesses,
                                        UserData userData)
    throws DogmaException {
        
        // The update follows the same rule as the insert: a single commit on success, and a
        // rollback before rethrowing on a caught failure.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();
        
        try {
            // Facade call
            DesignFacade.getInstance().updateMonBusiness(dbApiaCon, monitorBusinessVo, objAccesses, userData);
    
            // Commit
            DBManagerUtil.commit(dbApiaCon);
        } catch (DAOException daoEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(daoEx);
        } catch (DogmaException dogmaEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(dogmaEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }    


    /**
     * Removes a monitor business collection
     *
     * @param monitorBusinessVos The monitor businesses vo
     */
    public DeleteResultVo removeMonitorBusiness(
            Collection<MonBusinessVo> monitorBusinessVos, String apPath)
        throws DogmaException {

        // Monitor business removal uses a single connection, unlike business class removal, which
        // spans two. apPath is passed through as given.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();

        try {
            // Facade call
    	DeleteResultVo res = DesignFacade.getInstance().removeMonBusiness(dbApiaCon, monitorBusinessVos, apPath);

        // Commit
        DBManagerUtil.commit(dbApiaCon);

        // Return
        return res;
        } catch (DAOException daoEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(daoEx);
        } catch (DogmaException dogmaEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(dogmaEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }

    /**
     * Gets the task scheduler list navigation vo, given some filter criteria
     *
     * @param currentPage The current page of the navigation
     * @param measureSize The measure size
     * @param filter The filter vo
     *
     * @return the task scheduler list navigation vo
     */
    public NavigationVo getTaskSchedulerList(Integer currentPage,
            Integer measureSize,
            TaskSchFilterVo filter) throws DogmaException {

        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();

        try {
        	NavigationVo nav = DesignFacade.getInstance().getTaskSchedulerList(dbApiaCon, currentPage, measureSize, filter);
            // Unlike the other list reads in this class, this one commits on the connection after
            // reading. A caught failure of either the read or the commit rolls back before
            // rethrowing.
            DBManagerUtil.commit(dbApiaCon);

            // Return
            return nav;
        } catch (DAOException daoEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(daoEx);
        } catch (DogmaException dogmaEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(dogmaEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }


    /**
     * Inserts a task scheduler, its user account and change description
     *
     * @param taskSheduler The task scheduler vo
     * @param userData The user account data
     */
   public void insertTskScheduler(TaskSchedulerVo taskSheduler, UserData userData)
        throws DogmaException {

        // The insert is committed only after the facade call returns normally. On a caught failure
        // it is rolled back and rethrown wrapped.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();

        try {
            // Facade call
            DesignFacade.getInstance().insertTskScheduler(dbApiaCon, taskSheduler, userData);

            // Commit
            DBManagerUtil.commit(dbApiaCon);
        } catch (DAOException daoEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(daoEx);
        } catch (DogmaException dogmaEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(dogmaEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }

    /**
     * Updates the task scheduler, its date, active status, annual period its user account and change description
     *
     * @param taskSheduler The task scheduler vo
     * @param weekVos Weeks vo collection
     * @param userData The user account data
     */
    public void updateTskScheduler(TaskSchedulerVo taskSheduler, Collection<TskSchWeekVo> weekVos, String pattern, UserData userData)
        throws DogmaException {

        // The scheduler, its weeks and the pattern are all saved through this one connection and
        // committed together after the facade call.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();

        try {
            // Facade call
            DesignFacade.getInstance().updateTskScheduler(dbApiaCon, taskSheduler, weekVos, pattern, userData);

            // Commit
            DBManagerUtil.commit(dbApiaCon);
        } catch (DAOException daoEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(daoEx);
        } catch (DogmaException dogmaEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(dogmaEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }

    /**
     * Updates the task scheduler, its annual period its user account and change description
     *
     * @param taskSheduler The task scheduler vo
     * @param userData The user account data
     */
    public void updateTskScheduler(TaskSchedulerVo taskSheduler, UserData userData)
        throws DogmaException {

        // This overload passes no weeks and no pattern. Only the scheduler value object and the
        // user data reach the facade.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();

        try {
            // Facade call
            DesignFacade.getInstance().updateTskScheduler(dbApiaCon, taskSheduler, userData);

            // Commit
            DBManagerUtil.commit(dbApiaCon);
        } catch (DAOException daoEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(daoEx);
        } catch (DogmaException dogmaEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(dogmaEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }

    /**
     * Inserts/updates the task schedulers' weeks in a Task Scheduler
     *
     * @param taskSchedulerId Task schedulers identifier
     * @param weekVos Weeks to add/update
     * @param userData The user account data
     */
    public void saveActualWeek(
            Integer taskSchedulerId, Collection<TskSchWeekVo> weekVos, String pattern, UserData userData)
        throws DogmaException {

        // The weeks are saved and then committed once. A caught failure rolls back every week the
        // call left uncommitted.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();

        try {
            // Facade call
            DesignFacade.getInstance().saveActualWeek(dbApiaCon, taskSchedulerId, weekVos, pattern, userData);

            // Commit
            DBManagerUtil.commit(dbApiaCon);
        } catch (DAOException daoEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(daoEx);
        } catch (DogmaException dogmaEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(dogmaEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }

    /**
     * Remove the Task Schedulers
     *
     * @param taskSchedulersIds Task Schedulers vos
     * @param orgPath Organizational path
     * @return Result of the removal
     */
    public Collection<Object> removeTaskSchedulers(Collection<TaskSchedulerVo> taskSchedulersIds, String orgPath)
        throws DogmaException {

        // Every scheduler in the collection goes through the same connection and the same commit.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();

        try {
            // Facade call
        	Collection result =DesignFacade.getInstance().removeTaskSchedulers(dbApiaCon, taskSchedulersIds, orgPath);

            // Commit
            DBManagerUtil.commit(dbApiaCon);
            // The result is returned only after the commit succeeds. A caller therefore never
            // receives it for a removal that ended in a rollback.
            return result;
        } catch (DAOException daoEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(daoEx);
        } catch (DogmaException dogmaEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(dogmaEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }

    /**
     * Remove a Task Scheduler
     *
     * @param taskSchedulersIds Task Schedulers vos
     * @param orgPath Organizational path
     * @return Delete result vo
     */
   
    public DeleteResultVo removeTaskScheduler(Collection<TaskSchedulerVo> taskSchedulersIds, String orgPath)
        throws DogmaException {

        // This variant returns a single DeleteResultVo for the whole collection, while
        // removeTaskSchedulers returns a collection of results.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();

        try {
            // Facade call
            DeleteResultVo res = DesignFacade.getInstance().removeTaskScheduler(dbApiaCon, taskSchedulersIds, orgPath);

            // Commit
            DBManagerUtil.commit(dbApiaCon);
            // As in removeTaskSchedulers, the delete result is returned only once the commit has
            // gone through.
            return res;
        } catch (DAOException daoEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(daoEx);
        } catch (DogmaException dogmaEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(dogmaEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }

}
