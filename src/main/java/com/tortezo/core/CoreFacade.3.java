package com.tortezo.core;

import biz.lanrevik.apia.vo.DeleteResultVo;
import com.tortezo.execution.ExecutionFacade;
import com.tortezo.security.SecurityFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.security.client.SecurityClient;
import com.talvalor.security.exception.SecurityServerException;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.LblSetVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.UsrStylesVo;
import com.talvalor.vo.filter.EnvironmentFilterVo;
import com.talvalor.vo.filter.UserFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.translator.TranslationManager;
import java.util.ArrayList;
import java.util.Collection;
import javax.servlet.http.HttpSession;

// Methods that manage environments, users, user styles and pools by delegating to
// SecurityFacade inside a database transaction.
public class CoreFacade {
    /**
     * Read-only lookups like this one never commit or roll back and close the connection in
     * finally on every path. A DAOException is converted to DogmaException.
     */
    public NavigationVo getEnvironmentsList(Integer pageNumber, Integer pageSize, EnvironmentFilterVo envFilterVO) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();

        try {
            return SecurityFacade.getInstance().getEnvironmentsList(connection, pageNumber, pageSize, envFilterVO);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public Collection<LblSetVo> getLabelSets() throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();

        try {
            return SecurityFacade.getInstance().getLabelSets(connection);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public void insertEnvironment(EnvironmentVo environment, Collection<DocumentVo> documents, UserData userData) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();

        try {
            SecurityFacade.getInstance().insertEnvironment(connection, environment, documents, userData);
            // The commit comes before the reloads, so parameters and translations are reloaded
            // only once the insert is persisted. An insert that fails never triggers a reload.
            DBManagerUtil.commit(connection);
            EnvParameters.reloadParameters();
            TranslationManager.reloadStructure();
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public void updateEnvironment(EnvironmentVo environment, String login) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();

        // The update is committed on success and rolled back on either exception type before the
        // connection is closed.
        try {
            SecurityFacade.getInstance().updateEnvironment(connection, environment, login);
            DBManagerUtil.commit(connection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public EnvironmentVo getEnvironment(Integer envID) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        EnvironmentVo environment = null;
        try {
            // Only DogmaException is caught here, and it is rewrapped, which adds one level of
            // nesting around the original.
            environment = SecurityFacade.getInstance().getEnvironment(connection, envID);
        } catch (DogmaException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
        return environment;
    }

    public EnvironmentVo getEnvironment(String envCode) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        EnvironmentVo environment = null;

        try {
            environment = SecurityFacade.getInstance().getEnvironment(connection, envCode);
        } catch (DogmaException e) {
            // As in the overload above, a DogmaException is rewrapped rather than rethrown.
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }

        return environment;
    }

    public void initEnvironmentData(Integer envID, String login) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();

        try {
            // Only DAOException triggers a rollback here. A DogmaException from initialisation
            // propagates without an explicit rollback, though the connection is still closed.
            SecurityFacade.getInstance().initEnvironmentData(connection, envID, login);
            DBManagerUtil.commit(connection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public void initEnvironmentData(Integer envID) throws DogmaException {
        // This overload records the initialisation under the fixed login "admin".
        initEnvironmentData(envID, "admin");
    }

    public String getAllEnvsXML() throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();

        try {
            return SecurityFacade.getInstance().getAllEnvsXML(connection);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public void cloneEnvironment(Integer envID, EnvironmentVo environment, boolean[] copyMask, UserData userData) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();

        try {
            SecurityFacade.getInstance().cloneEnvironment(connection, envID, environment, copyMask, userData);
            DBManagerUtil.commit(connection);
            // The translation structure is reloaded only after the clone is committed. Unlike
            // insertEnvironment, parameters are not reloaded here.
            TranslationManager.reloadStructure();
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw e;
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public Collection<String> removeEnvironments(Collection<EnvironmentVo> environmentsToDelete, String login) throws DogmaException {
        // Schedulers are initialised before any connection is taken. This therefore runs even when
        // the removal below fails and is rolled back.
        ExecutionFacade.getInstance().initSchedulers();

        // Index 0 is the Apia connection and index 1 the bpm_dogma one. Both are committed
        // together, rolled back together on either exception type, and always closed in finally.
        DBConnection[] connections = DBManagerUtil.getBothConnection();
        DBConnection apiaConn = connections[0];
        DBConnection bpm_dogmaConn = connections[1];
        
        Collection<String> removeResult = new ArrayList<String>();
        try {
            removeResult = SecurityFacade.getInstance().removeEnvironments(apiaConn, bpm_dogmaConn, environmentsToDelete, login);
            DBManagerUtil.commit(apiaConn, bpm_dogmaConn);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connections);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connections);

            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connections);
        }
        
        return removeResult;
    }

    public String getEnvironmentsXML(String linkForm) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();

        try {
            return SecurityFacade.getInstance().getEnvironmentsXML(connection, linkForm);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public Collection<UserVo> getLockedUsers(String[] envCodes, UserData userData) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        Collection<UserVo> users = null;
        try {
            users = SecurityFacade.getInstance().getLockedUsers(connection, envCodes);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
        return users;
    }

    public void lockUser(String login, String causeDesc, UserData userData) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            // The lock is committed immediately, in its own transaction.
            SecurityFacade.getInstance().lockUser(connection, login, causeDesc, userData);
            DBManagerUtil.commit(connection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public void unlockUser(String login, UserData userData) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            // The unlock is committed immediately, in its own transaction.
            SecurityFacade.getInstance().unlockUser(connection, login, userData);
            DBManagerUtil.commit(connection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public NavigationVo getUsersList(Integer pageNumber, Integer pageSize, UserFilterVo usrFilterVO) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        NavigationVo navigation = null;
        try {
            navigation = SecurityFacade.getInstance().getUsersList(connection, pageNumber, pageSize, usrFilterVO);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
        return navigation;
    }

    public Collection<BasicVo> getUserDependencies(String login, Integer idEnv) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        Collection<BasicVo> users = null;
        try {
            users = SecurityFacade.getInstance().getUserDependencies(connection, login, idEnv);
        } catch (Exception e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
        return users;
    }

    public Collection<BasicVo> getUsrAdInformation(String login) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        Collection<BasicVo> information = null;
        try {
            information = SecurityFacade.getInstance().getUsrAdInformation(connection, login);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
        return information;
    }

    public void updateUserFlag(UserVo user, int flag, boolean check) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            // The flag change is committed on its own; either exception type rolls it back and is
            // wrapped.
            SecurityFacade.getInstance().updateUserFlag(connection, user, flag, check);
            DBManagerUtil.commit(connection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public UserVo getUser(String login) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        UserVo usr = null;
        try {
            // There is no catch here, so any exception from the lookup propagates unchanged. The
            // connection is still closed by finally. getUserByAlternativeLogin behaves the same
            // way.
            usr = SecurityFacade.getInstance().getUser(connection, login);
        } finally {
            DBManagerUtil.close(connection);
        }
        return usr;
    }

    public UserVo getUserByAlternativeLogin(String altLogin) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        UserVo usr = null;
        try {
            usr = SecurityFacade.getInstance().getUserByAlternativeLogin(connection, altLogin);
        } finally {
            DBManagerUtil.close(connection);
        }
        return usr;
    }

    public boolean isUserInHierarchy(String login) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        boolean hasSubordinates = false;
        try {
            hasSubordinates = SecurityFacade.getInstance().isUserInHierarchy(connection, login);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
        return hasSubordinates;
    }

    public void setUserLastLogin(UserVo user) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();

        try {
            SecurityFacade.getInstance().setUserLastLogin(connection, user);
            DBManagerUtil.commit(connection);
        } catch (Exception e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public Collection<UserVo> getWSUsers() throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        Collection<UserVo> users = null;
        try {
            users = SecurityFacade.getInstance().getWSUsers(connection);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            if (connection != null)
                DBManagerUtil.close(connection);
        }
        return users;
    }

    public int getUserCount() throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        int userCount = 0;
        try {
            userCount = SecurityFacade.getInstance().getUserCount(connection);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
        return userCount;
    }

    public int getMaxNominatedUsers(HttpSession session) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            SecurityClient securityClient = DogmaUtil.getSecurityClient(connection, session);
            // The maximum is requested for "APIA". Only SecurityServerException is converted to
            // DogmaException, and intValue() assumes the returned Integer is non-null.
            Integer max = securityClient.getMaxNominatedUsers("APIA");
            securityClient.cleanConnection();
            return max.intValue();
        } catch (SecurityServerException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public boolean getPoolsForUser(Collection<Integer> poolIDs, String userLogin) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return SecurityFacade.getInstance().getPoolsForUser(connection, poolIDs, userLogin);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            if (connection != null)
                DBManagerUtil.close(connection);
        }
    }

    public Collection<UserVo> getUsersFromProfile(Integer profId) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return SecurityFacade.getInstance().getUsersFromProfile(connection, profId);

        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public int cloneUser(String user, UserVo newUser, UserData userData, boolean applyToAllEnvs) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        int newID = 0;
        try {
            newID = SecurityFacade.getInstance().cloneUser(connection, user, newUser, userData, applyToAllEnvs);
            DBManagerUtil.commit(connection);
            // The new id is returned only after the commit succeeds. On failure the exception
            // propagates, and the initial 0 is never returned.
            return newID;
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public void validateAutogeneratedPool(String poolName, UserData userData) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            // The validation result is committed, so whatever SecurityFacade writes while
            // validating the pool is persisted on success.
            SecurityFacade.getInstance().validateAutogeneratedPool(connection, poolName, userData);
            DBManagerUtil.commit(connection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    /**
     * This runs on the caller's connection and neither commits, rolls back nor closes it. The
     * caller owns that transaction and its cleanup.
     */
    public int existUser(DBConnection connection, String login) throws DogmaException {
        return SecurityFacade.getInstance().existUser(connection, login);
    }

    /**
     * Unlike the overload above, this one opens and closes its own connection.
     */
    public int existUser(String login) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        int userExists = 0;
        try {
            userExists = SecurityFacade.getInstance().existUser(connection, login);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
        return userExists;
    }

    public boolean includeUserWithGroupAndProfName(UserVo usrVo, String[] groupNames, String[] profileNames, String[] roleNames,
            ArrayList<UsrStylesVo> styles, UserData userData, boolean applyToAllEnvs) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        boolean userCreated = false;
        try {
            // Everything SecurityFacade writes for this user goes through one connection, so a
            // failure undoes all of it. The created flag is returned only after the commit
            // succeeds.
            userCreated = SecurityFacade.getInstance().includeUserWithGroupAndProfName(connection, usrVo, groupNames, profileNames, roleNames,
                    styles, userData, applyToAllEnvs);
            DBManagerUtil.commit(connection);
            return userCreated;
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw e;
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public void includeUsersFromExcel(ArrayList<UserVo> usrVo, ArrayList<String[]> groupNames, ArrayList<String[]> profileNames,
            ArrayList<String[]> styleNames, UserData userData, boolean applyToAllEnvs) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            // The lists are parallel: entry i of groupNames, profileNames and styleNames belongs
            // to user i, so each needs at least usrVo.size() entries. The styleNames entry goes in
            // the role-names position, and styles is null for every user.
            for (int i = 0; i < usrVo.size(); i++) {
                UserVo currUser = usrVo.get(i);
                String[] currUserGroups = groupNames.get(i);
                String[] currUserProfiles = profileNames.get(i);
                String[] currUserRoles = styleNames.get(i);

                SecurityFacade.getInstance().includeUserWithGroupAndProfName(connection, currUser, currUserGroups, currUserProfiles, currUserRoles,
                        null, userData, applyToAllEnvs);
            }
            // A single commit covers the whole batch, so a failure on any user rolls back every
            // user written before it. An empty usrVo list commits without writing anything.
            DBManagerUtil.commit(connection);

        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw e;
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public boolean includeUser(UserVo usrVo, String[] groups, String[] profiles, String[] styleNames, ArrayList<UsrStylesVo> styles,
            String[] roleNames, UserData userData, boolean applyToAllEnvs) throws DogmaException {
        // This overload passes null for jdbcRoleNames and otherwise delegates unchanged.
        return includeUser(usrVo, groups, profiles, styleNames, styles, roleNames, null, userData, applyToAllEnvs);
    }

    public boolean includeUser(UserVo usrVo, String[] groups, String[] profiles, String[] styleNames, ArrayList<UsrStylesVo> styles, String[] roleNames,
            String[] jdbcRoleNames, UserData userData, boolean applyToAllEnvs) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        boolean userCreated = false;

        try {
            userCreated = SecurityFacade.getInstance().includeUser(connection, usrVo, groups, profiles, styleNames, styles, roleNames, jdbcRoleNames,
                    userData, applyToAllEnvs);
            DBManagerUtil.commit(connection);
            return userCreated;
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw e;
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public DeleteResultVo removeUsers(Collection<UserVo> userObj, UserData userData) throws DogmaException {
        // This uses the same two-connection pairing as removeEnvironments, so a failure against
        // either database rolls back both.
        DBConnection[] connections = DBManagerUtil.getBothConnection();
        DBConnection apiaConn = connections[0];
        DBConnection bpm_dogmaConn = connections[1];

        DeleteResultVo deleteResult = null;
        try {
            deleteResult = SecurityFacade.getInstance().removeUsers(apiaConn, bpm_dogmaConn, userObj, userData);
            DBManagerUtil.commit(connections);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connections);
            throw e;
        } catch (DAOException e) {
            DBManagerUtil.rollback(connections);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connections);
        }

        return deleteResult;
    }
    
    
    public void updateUsrStyle(String usrLogin,UserData userData) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();

        try {
            // The style update commits on success. A DogmaException is rethrown as it is, while a
            // DAOException is wrapped.
            SecurityFacade.getInstance().updateUsrStyle(connection, usrLogin, userData);
            DBManagerUtil.commit(connection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw e;
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public void updateUser(UserVo user, UserData userData, boolean applyToAllEnvs, String[] groups, String[] profiles, 
                                    String[] styleNames, ArrayList<UsrStylesVo> styles, 
                                    String comment) throws DogmaException{
        DBConnection connection = DBManagerUtil.getApiaConnection();

        try {
            SecurityFacade.getInstance().updateUser(connection, user, userData, applyToAllEnvs, groups, profiles, 
                                                    styleNames, styles, comment, false);
            DBManagerUtil.commit(connection);
        } catch(DAOException e){
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public void updateUserEmail(String userLogin, String mail) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();

        try {
            // The email change is committed on its own and rolled back on either exception type.
            SecurityFacade.getInstance().updateUserEmail(connection, userLogin, mail);
            
            DBManagerUtil.commit(connection);
        } catch(DAOException e){
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public void updateUserEnv(Integer envId, UserVo user, UserData userData, boolean applyToAllEnvs, String[] groups, String[] profiles, 
                                    String[] styleNames, ArrayList<UsrStylesVo> styles, 
                                    String[] relatedUsers, String comment) throws DogmaException{
        // This overload passes null for userRoles and otherwise delegates unchanged.
        updateUserEnv(envId, user, userData, applyToAllEnvs, groups, profiles, 
                           styleNames, styles, relatedUsers, null, comment);    
    }
    public void updateUserEnv(Integer envId, UserVo user, UserData userData, boolean applyToAllEnvs, String[] groups, String[] profiles, 
                                    String[] styleNames, ArrayList<UsrStylesVo> styles, 
                                    String[] relatedUsers, String[] userRoles ,String comment) throws DogmaException{
        DBConnection connection = DBManagerUtil.getApiaConnection();

        try {
            // The userRoles may be null when reached through the shorter overload. A
            // DogmaException here is rethrown as it is, not wrapped.
            SecurityFacade.getInstance().updateUserEnv(connection, envId, user, userData, applyToAllEnvs, groups,
                                                   styleNames, styles, relatedUsers, userRoles, comment);
            DBManagerUtil.commit(connection);
        } catch(DAOException e){
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw e;            
        } finally {
            DBManagerUtil.close(connection);
        }
    }
}
