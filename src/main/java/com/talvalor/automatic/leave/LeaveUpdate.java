/*
 * Applies and withdraws the pool and profile grants that follow from user substitutions.
 * executeClass opens one connection, runs the activation pass and then the deactivation pass, and
 * commits only after both return. Each pass clears the shared filter, sets the current date in it,
 * and delegates to syncUsersSubstitutes with type 1 or 5. That method walks each matching
 * substitution, its pools and each pool's profiles, granting or removing them for the substitute
 * login and flagging grants that came from a substitution.
 */
package com.talvalor.automatic.leave;

import com.talvalor.DogmaException;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.business.labels.SubstituteService;
import com.talvalor.dao.UsersSubstitutesDAO;
import com.talvalor.dao.UsrPoolDAO;
import com.talvalor.dao.UsrProfileDAO;
import com.talvalor.dao.UsrSubstitutePoolDAO;
import com.talvalor.dao.UsrSubstituteProfileDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.UsersSubstitutesVo;
import com.talvalor.vo.UsrPoolVo;
import com.talvalor.vo.UsrProfileVo;
import com.talvalor.vo.UsrSubstitutePoolVo;
import com.talvalor.vo.UsrSubstituteProfileVo;
import com.talvalor.vo.filter.UserSubstituteFilterVo;
import com.st.automatic.dispatcher.LogDispatcher;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class LeaveUpdate extends ApiaAbstractClass {
    
    /**
     * Per-instance state shared by both passes; syncUsersSubstitutes reads it for the substitution
     * query and for the profile date range, so each pass must reset it first.
     */
    UserSubstituteFilterVo filter = new UserSubstituteFilterVo();
    
    protected void executeClass() throws BusClassException {
                
        DBConnection conn = null; 
        // envId only narrows the profile query inside syncUsersSubstitutes.
        Integer envId = this.getEnvId();
        try {

            conn = DBManagerUtil.getApiaConnection();
            
            // Both passes share one uncommitted connection, so deactivation sees grants made
            // moments earlier, and a failure in either rolls back both.
            this.activateUsersSubstitutes( conn, envId );
            this.deactivateUsersSubstitutes( conn, envId );
            
            DBManagerUtil.commit( conn );

        } catch( DAOException e ) {
            // Loguear la excepcion, hacer un rollback y morir
            LogDispatcher.log( e.getCompleteStackTrace(), LogDispatcher.LOG_TYPE_FILE );
            // Errors are logged and rolled back but not rethrown, so the caller sees the run as
            // finished.
            try {
                conn.rollback();
            } catch (DAOException e1) {
                LogDispatcher.log( e.getCompleteStackTrace(), LogDispatcher.LOG_TYPE_FILE );
            }

        } catch( DogmaException e ) {
            // Loguear la excepcion, hacer un rollback y morir
            LogDispatcher.log( e.getCompleteStackTrace(), LogDispatcher.LOG_TYPE_FILE );
            try {
                conn.rollback();
            } catch (DAOException e1) {
                LogDispatcher.log( e.getCompleteStackTrace(), LogDispatcher.LOG_TYPE_FILE );
            }

        } finally {
            DBManagerUtil.close( conn );
        }
    }
    
    /**
     * Activar usuarios substitutos.
     */
    public void activateUsersSubstitutes( DBConnection conn, Integer envId ) throws DogmaException{
        // The current date goes in the second filter slot, and type 1 makes syncUsersSubstitutes
        // add missing grants.
        try {            
            // Clear previous filter.
            this.filter.clearFilter();
            
            // Setting new filter.
            this.filter.setFilter( null, new Date(), null );
            
            // Synchronize profiles and pools.
            this.syncUsersSubstitutes( conn, 1, envId );
            
        } catch(Exception e) {
            // Wrapping lets executeClass handle any failure in its DogmaException branch.
            throw new DogmaException(e);
        }
    }
    
    /**
     * Desactivar usuarios substitutos.
     */
    private void deactivateUsersSubstitutes( DBConnection conn, Integer envId ) throws DogmaException{
        // Mirrors activation: the current date goes in the third filter slot, and type 5 selects
        // removal.
        try {
        	
            // Clear previous filter.
            this.filter.clearFilter();
            
            // Setting new filter.
            this.filter.setFilter( null, null, new Date() );
            
            // Synchronize profiles and pools.
            this.syncUsersSubstitutes( conn, 5, envId );
            
        } catch (Exception e) {
            throw new DogmaException(e);
        }
    }
    
    /**
     * Sincronizar substitutos y sus sustituciones de perfiles y pools.
     *  
     * @param conn
     * @param type
     * @throws DogmaException
     */ 
    private void syncUsersSubstitutes(DBConnection conn, int type, Integer envId) 
    throws DogmaException {
        try {
            // Search user substitutes.
            Collection users = UsersSubstitutesDAO.getInstance().getUsersSubstitutesList( conn, this.filter );
            // Pools are looked up by the substitution's login pair, profiles later by its usrLogin
            // and the pool.
            for( Iterator i = users.iterator(); i.hasNext(); ) {
                UsersSubstitutesVo vo = (UsersSubstitutesVo) i.next();

                // Search user pools in user substitute pools.
                Collection pools = UsrSubstitutePoolDAO.getInstance().getUserPools( conn, vo.getUsrLogin(), vo.getUsrSubstituteLogin() );
                for( Iterator it = pools.iterator(); it.hasNext(); ) {
                    UsrSubstitutePoolVo tmp = (UsrSubstitutePoolVo) it.next();
                    
                    // Set up the pool.
                    UsrPoolVo poolVo = new UsrPoolVo();
                    // The pool row targets the substitute login and carries the pass type, 1 or 5,
                    // as its sync type.
                    poolVo.setPoolId( tmp.getPoolId() );
                    poolVo.setUsrLogin( tmp.getUsrSubstituteLogin() );
                    poolVo.setEntitySyncType( type );
                    
                    // Active substitutions.
                    if( 1 == type ) {
                        // Discard expired substitutions.
                        if( vo.getEndDate() != null && vo.getEndDate().before( new Date() ) )
                            continue;
                        // Active user substitutions.
                        UsrPoolVo usrPoolVo = UsrPoolDAO.getInstance().getUsrPoolVo( conn, tmp.getUsrSubstituteLogin(), tmp.getPoolId() );
                        // Expired substitutions are skipped just above via continue, which also
                        // skips that pool's profiles. A grant is added only when the substitute
                        // holds no row for the pool, and the flag marks it as
                        // substitution-derived; a substitute already directly in pool 7 gets
                        // nothing new.
                        if( usrPoolVo == null ) {
                            poolVo.setFlagValue( UsrPoolVo.FLAG_SUBSTITUTION, true );
                            SubstituteService.getInstance().updateUsrPool( conn, poolVo );
                        }
                    }
                    
                    // Deactivate substitutions.
                    else if( 5 == type ) {
                        // Only pools granted by a substitution are removed.
                        UsrPoolVo usrPoolVo = UsrPoolDAO.getInstance().getUsrPoolVo( conn, tmp.getUsrSubstituteLogin(), tmp.getPoolId() );
                        // Removal proceeds when no row exists or the row carries the substitution
                        // flag, so a pool held directly keeps its unflagged row.
                        if( usrPoolVo == null || usrPoolVo.getFlagValue(UsrPoolVo.FLAG_SUBSTITUTION) ) {
                            // Deactivate user substitutions.
                            SubstituteService.getInstance().updateUsrPool( conn, poolVo );
                        }
                    }
                    
                    // Search user profiles by user pool.
                    Collection profiles = UsrSubstituteProfileDAO.getInstance().getUsrSubstitutesProfileByPool( conn, vo.getUsrLogin(), tmp.getPoolId(), filter.getDteFrom(), filter.getDteTo(),envId );
                    // The dates come from the filter set by the current pass, so the same state
                    // drives this query.
                    for( Iterator it2 = profiles.iterator(); it2.hasNext(); ) {
                        UsrSubstituteProfileVo prfSustitutionVo = (UsrSubstituteProfileVo) it2.next();
                        
                        // Set up the profile.
                        UsrProfileVo prfVo = new UsrProfileVo();
                        // The target login comes from the profile substitution record, not from
                        // vo.
                        prfVo.setUsrLogin( prfSustitutionVo.getSubstituteLogin() );
                        prfVo.setPrfId( prfSustitutionVo.getPrfId() );
                        prfVo.setEntitySyncType( type );
                        
                        // Active substitutions.
                        if( 1 == type ) {
                            // Active user substitutions.
                            UsrProfileVo usrPrfVo = UsrProfileDAO.getInstance().getUsrProfileVo( conn, prfSustitutionVo.getSubstituteLogin(), prfSustitutionVo.getPrfId() );
                            // Same rule as pools: grant only a missing profile, flagged as
                            // substitution-derived.
                            if( usrPrfVo == null ) {
                                prfVo.setFlagValue( UsrProfileVo.FLAG_SUBSTITUTION, true );
                                UsrProfileDAO.getInstance().updateFromLeave( conn, prfVo, "busClass" );
                            }
                        }
                        
                        // Deactivate substitutions.
                        else if( 5 == type ) {
                            // Only profiles granted by a substitution are removed.
                            UsrProfileVo usrPrfVo = UsrProfileDAO.getInstance().getUsrProfileVo( conn, prfSustitutionVo.getSubstituteLogin(), prfSustitutionVo.getPrfId() );
                            // Directly assigned profiles, whose rows lack the flag, are preserved.
                            if( usrPrfVo == null || usrPrfVo.getFlagValue(UsrProfileVo.FLAG_SUBSTITUTION) )
                                UsrProfileDAO.getInstance().updateFromLeave( conn, prfVo, "busClass" );
                        }
                    }
                }
                
                // Set deactivate substitution.
                if( 5 == type ) {
                    // Only the deactivation pass synchronizes the substitution record itself, with
                    // sync type 6, after its pools and profiles.
                    vo.setEntitySyncType( 6 );
                    UsersSubstitutesDAO.getInstance().synchronizeDB( conn, vo, "busClass" );
                }
            }
        } catch(Exception e) {
            // executeClass also logs the wrapped exception after it propagates.
            e.printStackTrace();
            throw new DogmaException( e );
        }
    }
}
