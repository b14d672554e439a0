/*
 * Profile business object that keeps a profile's record together with an in-memory map of its
 * functionalities per environment. Either constructor fills the record, given directly or fetched
 * by name through ApiFacade, and then loads the map from CoreFacade. The map uses key 0 for
 * functionalities granted regardless of environment and each environment id for the rest. The add
 * and remove methods only edit that map and the record; nothing reaches storage until persist
 * sends both to ApiFacade.updateProfile along with the current user id. Lookups use dbConnection,
 * while dataConnection is only handed on when building User objects.
 */
package com.talvalor.busClass.object;

import com.tortezo.core.ApiFacade;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.dao.UsrProfileDAO;
import com.talvalor.vo.EnvProfileVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.UsrProfileVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class Profile
    extends BusClaObject
{

    private static final long serialVersionUID = 1241313061665588084L;

    private DBConnection dbConnection;
    private DBConnection dataConnection;
    private ProfileVo profileVo;
    private String profileName;
    /**
     * Key 0 holds the profile-wide list and other keys are environment ids; it is rebuilt from
     * scratch by loadFunctionalities, so it reflects storage as of construction plus any unsaved
     * edits.
     */
    private HashMap<Integer, Collection<FunctionalityVo>> functionalitiesByEnv;


    /**
     * Takes an already fetched record; the connections must be assigned before loadFunctionalities
     * runs because it queries through dbConnection.
     */
    Profile( DBConnection dbConnection, DBConnection dataConnection, ProfileVo profileVo, UserData userData )
        throws BusClassException
    {
        super( userData );
        this.dbConnection = dbConnection;
        this.dataConnection = dataConnection;
        this.profileVo = profileVo;
        profileName = profileVo.getPrfName();
        loadFunctionalities();
    }


    Profile( DBConnection dbConnection, DBConnection dataConnection, String profileName, UserData userData )
        throws BusClassException
    {
        super( userData );
        this.dbConnection = dbConnection;
        this.dataConnection = dataConnection;
        this.profileName = profileName;
        try
        {
            // A missing profile comes back as null rather than as an exception, so it is turned
            // into error 51 carrying the requested name; DAO failures are wrapped separately.
            profileVo = ApiFacade.getInstance().getProfile( dbConnection, profileName );
            if( profileVo == null )
            {
                Collection<String> arrayParameters = new ArrayList<String>();
                arrayParameters.add( this.profileName );
                throw new BusClassException( 51, arrayParameters );
            }
        }
        catch( DAOException e )
        {
            throw new BusClassException( e );
        }
        // Reached only when the profile was found, so loadFunctionalities sees a non-null record
        // here.
        loadFunctionalities();
    }


    /**
     * Replaces the whole map with one query for the profile-wide list under key 0 and then one
     * query per environment linked to the profile; with three linked environments that is five
     * CoreFacade calls, counting the environment list itself. If profileVo is null the map stays
     * empty.
     */
    private void loadFunctionalities()
        throws BusClassException
    {
        functionalitiesByEnv = new HashMap<Integer, Collection<FunctionalityVo>>();
        try
        {
            if( profileVo != null )
            {
                Collection<EnvProfileVo> envsVos = CoreFacade.getInstance().getProfileEnvs( dbConnection,
                                                                                            profileVo.getPrfId() );
                // Stored even if the call returns null; later readers check each list for null
                // before using it.
                functionalitiesByEnv.put(
                                          0,
                                          CoreFacade.getInstance().getProfileFuncts( dbConnection, profileVo.getPrfId() ) );
                if( envsVos != null )
                {
                    for( EnvProfileVo vo : envsVos )
                    {
                        functionalitiesByEnv.put( vo.getEnvId(), CoreFacade.getInstance()
                                                                           .getProfileFuncts( dbConnection,
                                                                                              profileVo.getPrfId(),
                                                                                              vo.getEnvId() ) );
                    }
                }
            }
        }
        catch( DogmaException e )
        {
            throw new BusClassException( e );
        }
    }


    /**
     * Keeps the cached profileName and the record's name in step, since getName reads only the
     * record.
     */
    public void setName( String name )
        throws BusClassException
    {
        profileName = name;
        profileVo.setPrfName( name );
    }


    public String getName()
        throws BusClassException
    {
        return profileVo.getPrfName();
    }


    public void setDescription( String description )
        throws BusClassException
    {
        profileVo.setPrfDesc( description );
    }


    public String getDescription()
        throws BusClassException
    {
        return profileVo.getPrfDesc();
    }


    /**
     * True only when the record's all-environments value is exactly 1; any other number counts as
     * false.
     */
    public boolean isForAllEnvironments()
    {
        return profileVo.getPrfAllEnv().intValue() == 1;
    }


    /**
     * Stages a functionality without touching storage. An id that is null, or that ApiFacade
     * cannot resolve to an environment, falls back to the profile-wide key 0: envId 7 when found
     * goes under 7, while an unknown 99 goes under 0. A missing list is created, and no duplicate
     * check is made, so adding the same id twice stores it twice.
     */
    public void functionalityAdd( Integer envId, Integer functionalityId )
        throws BusClassException
    {
        try
        {
            FunctionalityVo functVo = new FunctionalityVo();
            functVo.setFncId( functionalityId );
            Integer envIdAux = null;
            if( envId != null )
            {
                EnvironmentVo envVo = ApiFacade.getInstance().getEnvironment( dbConnection, envId );
                if( envVo != null )
                {
                    envIdAux = envVo.getEnvId();
                }
            }
            if( envIdAux == null )
            {
                Collection<FunctionalityVo> list = functionalitiesByEnv.get( 0 );
                if( list == null )
                {
                    list = new ArrayList<FunctionalityVo>();
                    functionalitiesByEnv.put( 0, list );
                }
                list.add( functVo );
            }
            else
            {
                Collection<FunctionalityVo> list = functionalitiesByEnv.get( envIdAux );
                if( list == null )
                {
                    list = new ArrayList<FunctionalityVo>();
                    functionalitiesByEnv.put( envIdAux, list );
                }
                list.add( functVo );
            }
        }
        catch( Exception e )
        {
            // Any failure, including runtime exceptions from the environment lookup, is reported
            // as BusClassException.
            throw new BusClassException( e );
        }
    }


    /**
     * Resolves the environment the same way as functionalityAdd, so an unresolvable id targets key
     * 0. The match is made against a fresh FunctionalityVo holding only the id, so removal depends
     * on how FunctionalityVo equality treats that id; a missing list is simply ignored.
     */
    public void functionalityRemove( Integer envId, Integer functionalityId )
        throws BusClassException
    {
        try
        {
            FunctionalityVo functVo = new FunctionalityVo();
            functVo.setFncId( functionalityId );
            Integer envIdAux = null;
            if( envId != null )
            {
                EnvironmentVo envVo = ApiFacade.getInstance().getEnvironment( dbConnection, envId );
                if( envVo != null )
                {
                    envIdAux = envVo.getEnvId();
                }
            }
            if( envIdAux == null )
            {
                Collection<FunctionalityVo> list = functionalitiesByEnv.get( 0 );
                if( list != null )
                {
                    list.remove( functVo );
                }
            }
            else
            {
                Collection<FunctionalityVo> list = functionalitiesByEnv.get( envIdAux );
                if( list != null )
                {
                    list.remove( functVo );
                }
            }
        }
        catch( Exception e )
        {
            throw new BusClassException( e );
        }
    }


    /**
     * Wraps stored functionalities as Functionality objects, building new wrappers on every call.
     * A null or unknown environment name returns the lists of every key, profile-wide ones
     * included, in HashMap order, and an id listed under several keys appears once per key; a
     * known name returns only that environment's list, not key 0's.
     */
    public Collection<Functionality> getAllFunctionalities( String envName )
        throws BusClassException
    {
        try
        {
            Collection<Functionality> deployables = new ArrayList<Functionality>();
            Integer envId = null;
            if( envName != null )
            {
                EnvironmentVo envVo = ApiFacade.getInstance().getEnvironment( dbConnection, envName );
                if( envVo != null )
                {
                    envId = envVo.getEnvId();
                }
            }
            if( envId == null )
            {
                for( Integer envIdAux : functionalitiesByEnv.keySet() )
                {
                    Collection<FunctionalityVo> list = functionalitiesByEnv.get( envIdAux );
                    if( list != null )
                    {
                        for( FunctionalityVo fProVo : list )
                        {
                            Functionality fp = BusClaObjFactory.getFunctionality( dbConnection,
                                                                                  fProVo,
                                                                                  getUserData() );
                            deployables.add( fp );
                        }
                    }
                }
            }
            else
            {
                Collection<FunctionalityVo> list = functionalitiesByEnv.get( envId );
                if( list != null )
                {
                    for( FunctionalityVo fProVo : list )
                    {
                        Functionality fp = BusClaObjFactory.getFunctionality( dbConnection, fProVo, getUserData() );
                        deployables.add( fp );
                    }
                }
            }
            return deployables;
        }
        catch( Exception e )
        {
            throw new BusClassException( e );
        }
    }


    /**
     * Package-level access to the live record, so changes made through it are included in persist.
     */
    ProfileVo getInternalProfile()
    {
        return profileVo;
    }


    /**
     * Reads the profile's user links straight from storage via UsrProfileDAO rather than from the
     * in-memory map, and builds each User for this object's environment id inherited from
     * BusClaObject.
     */
    public Collection<User> getUsers()
        throws BusClassException
    {
        try
        {
            Collection<UsrProfileVo> list = UsrProfileDAO.getInstance().getProfileUsers( dbConnection,
                                                                                         profileVo.getPrfId() );
            Collection<User> users = new ArrayList<User>();
            for( UsrProfileVo element : list )
            {
                User user = BusClaObjFactory.getUser( dbConnection,
                                                      dataConnection,
                                                      element.getUsrLogin(),
                                                      getEnvId() );
                users.add( user );
            }
            return users;
        }
        catch( DAOException e )
        {
            throw new BusClassException( e );
        }
    }


    /**
     * Sends the record and the whole functionality map in one call; edits made through the add and
     * remove methods stay in memory only until this runs.
     */
    public void persist()
        throws BusClassException
    {
        try
        {
            ApiFacade.getInstance()
                     .updateProfile( dbConnection, profileVo, functionalitiesByEnv, getUserData().getUserId() );
        }
        catch( Exception e )
        {
            throw new BusClassException( e );
        }
    }


    /**
     * Works on the list keyed by the session's environment id from UserData rather than on an
     * argument; nothing happens when that environment has no list.
     */
    public void remove( Functionality deployable )
    {
        Collection<FunctionalityVo> list = functionalitiesByEnv.get( getUserData().getEnvironmentId() );
        if( list != null )
        {
            list.remove( deployable.getInternalFunctionality() );
        }
    }


    /**
     * Unlike functionalityAdd, this never creates a list: if the session's environment has none
     * loaded, the call does nothing. An entry the list already contains, by FunctionalityVo
     * equality, is not added again.
     */
    public void add( Functionality deployable )
    {
        Collection<FunctionalityVo> list = functionalitiesByEnv.get( getUserData().getEnvironmentId() );
        if( list == null )
        {
            return;
        }
        if( list.contains( deployable.getInternalFunctionality() ) )
        {
            return;
        }
        list.add( deployable.getInternalFunctionality() );
    }


    /**
     * Two profiles are equal when their names match ignoring case, so ADMIN equals admin; a
     * failure while reading either name counts as not equal.
     */
    @Override
    public boolean equals( Object obj )
    {
        if( obj instanceof Profile )
        {
            Profile profile = (Profile) obj;
            try
            {
                if( !profile.getName().equalsIgnoreCase( getName() ) )
                {
                    return false;
                }
            }
            catch( BusClassException e )
            {
                e.printStackTrace();
                return false;
            }
        }
        else
        {
            return false;
        }
        return true;
    }
}
