/*
 * Manages an environment's custom parameters through CustomParametersDAO and turns each
 * DAOException into a DogmaException. Every write sets an entity sync type on the value object and
 * passes it to synchronizeDB with the caller's user id. Inserts, updates, removals and bulk value
 * saves then record the current time in the environment's lastEnvCustomParsUpdate parameter. That
 * timestamp is written by reusing a value object, so an object handed in by the caller is
 * overwritten once its own write is done. Listing counts the matching rows first and fetches a
 * page only when there is data.
 */
package com.tortezo.security;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dao.CustomParametersDAO;
import com.talvalor.vo.CustomParametersVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.CustomParametersFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;

class CustomParametersService {

    /**
     * Eagerly created single instance; the constructor is private, so getInstance is the only way
     * to obtain the service.
     */
    private static CustomParametersService instance = new CustomParametersService();

    private CustomParametersService() {

    }

    public static CustomParametersService getInstance() {
        return instance;
    }

    public CustomParametersVo getCustomParameterVo(DBConnection conn, Integer envId, Integer prjId)
            throws DogmaException {
    	try {
            return CustomParametersDAO.getInstance().getCustomParametersVo(conn, envId, prjId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Overwrites every field of vo except its environment with the timestamp parameter and syncs
     * it with sync type 2. The timestamp parameter has id 1, name and label
     * lastEnvCustomParsUpdate, string type, no project, and System.currentTimeMillis() as its
     * string value. vo.getEnvId() is unboxed, so a null envId throws NullPointerException before
     * anything is written.
     */
    private void updateLastEnvCustomParsUpdate(DBConnection conn, CustomParametersVo vo, UserData userData)
            throws DAOException {
        // we set the lastEnvCustomParsUpdate parameter of the environment to the current time

        vo.setEntitySyncType(2);
        vo.setEnvId(vo.getEnvId().intValue());
        vo.setParId(1);
        vo.setParLabel("lastEnvCustomParsUpdate");
        vo.setParName("lastEnvCustomParsUpdate");
        vo.setParType("S");
        vo.setPrjId(null);
        vo.setParValStr(String.valueOf(System.currentTimeMillis()));
        vo.setParValNum(null);
        vo.setParValDte(null);

        CustomParametersDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
    }

    /**
     * This method create a new custom parameter into the environment.
     *
     * @param vo
     *            custom parameter
     */
    public void insertCustomParameter(DBConnection conn, CustomParametersVo vo, UserData userData)
            throws DogmaException {
        try {
            // The existence check uses name, id, environment and project together. On a match, the
            // DogmaException carries message key msgCustParExi with the parameter name as its only
            // argument. Only DAOException is caught, so this exception reaches the caller
            // unchanged.
            if (CustomParametersDAO.getInstance().existCustomParameter(conn, vo.getParName(), vo.getParId(),
                    vo.getEnvId(), vo.getPrjId())) {
                Collection params = new ArrayList(1);
                params.add(vo.getParName());

                throw new DogmaException("msgCustParExi", params);
            }
            vo.setEntitySyncType(1);
            CustomParametersDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
            // Must come after the insert, because it rewrites vo into the timestamp parameter;
            // afterwards the caller's object no longer describes the inserted parameter.
            updateLastEnvCustomParsUpdate(conn, vo, userData);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * This method modify an existing custom parameter into an environment.
     *
     * @param vo
     *            custom parameter
     */
    public void updateCustomParameter(DBConnection conn, CustomParametersVo vo, UserData userData)
            throws DogmaException {
        try {
            // Uses the same existence test as insertCustomParameter, so an update is refused
            // whenever existCustomParameter reports a match for this name, id, environment and
            // project.
            if (CustomParametersDAO.getInstance().existCustomParameter(conn, vo.getParName(), vo.getParId(),
                    vo.getEnvId(), vo.getPrjId())) {
                Collection params = new ArrayList(1);
                params.add(vo.getParName());

                throw new DogmaException("msgCustParExi", params);
            }
            vo.setEntitySyncType(3);
            CustomParametersDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
            updateLastEnvCustomParsUpdate(conn, vo, userData);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * This method remove all custom parameters from a collection into an environment.
     */
    public DeleteResultVo removeCustomParameters(DBConnection conn, Collection<CustomParametersVo> customParametersList,
            UserData userData) throws DogmaException {
        DeleteResultVo deleteResultVo = new DeleteResultVo();
        try {
            // When notEmpty is false nothing is deleted and no timestamp is written, but doneOk is
            // still set with a deleted count of zero.
            if (CollectionUtil.notEmpty(customParametersList)) {
                for (CustomParametersVo customParametersVo : customParametersList) {
                    customParametersVo.setEntitySyncType(5);
                    CustomParametersDAO.getInstance().synchronizeDB(conn, customParametersVo, userData.getUserId());
                    deleteResultVo.incDeleted();
                    // Each item gets its timestamp right after its own deletion, so the timestamp
                    // is written once per removed parameter and each item object is overwritten
                    // with the timestamp values.
                    updateLastEnvCustomParsUpdate(conn, customParametersVo, userData);
                }
            }
            deleteResultVo.setDoneOk(true);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
        return deleteResultVo;
    }

    public NavigationVo getCustomParametersList(DBConnection conn, Integer start, Integer end, CustomParametersFilterVo filterVo)
    throws DogmaException{
        try {
        	NavigationVo navigationVo = new NavigationVo();
            int maxCount = CustomParametersDAO.getInstance().getPagedListCount( conn,start, end, filterVo );
            navigationVo.setMaxCount(maxCount);
            // The page query runs only when hasDataInCount is true, so an empty result costs a
            // single count query.
            if(navigationVo.hasDataInCount()){
            	Collection<CustomParametersVo> pagedList = CustomParametersDAO.getInstance().getPagedList(conn, start, end, filterVo);
                navigationVo.setData(pagedList);
            }
            return navigationVo;
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * This method return a Collection<CustomParametersVo>
     *
     * @param envId
     * @return All Custom parameters for an environment.
     * @throws DogmaException
     */
    public Collection<CustomParametersVo> getAllCustomParameters(DBConnection conn, Integer envId) throws DogmaException {
        try {
            return CustomParametersDAO.getInstance().getAllCustomParameters(conn, envId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    public void saveCustomParametersValues(DBConnection conn,
            Collection<CustomParametersVo> customParametersList, UserData userData)throws DogmaException {
        try {
            if (CollectionUtil.notEmpty(customParametersList)) {
                for (CustomParametersVo customParametersVo : customParametersList) {
                    customParametersVo.setEntitySyncType(3);
                    CustomParametersDAO.getInstance().synchronizeDB(conn, customParametersVo, userData.getUserId());
                }
            }
            // The timestamp is written once even when the list is empty or null, using a fresh
            // object whose environment comes from the session user rather than from the saved
            // parameters.
            CustomParametersVo customParametersVo = new CustomParametersVo();
            customParametersVo.setEnvId(userData.getEnvironmentId());
            customParametersVo.setParType("S");

            updateLastEnvCustomParsUpdate(conn, customParametersVo, userData);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }
}
