/*
 * Wraps a UsersSubstitutesVo for one user. It turns the VO's group list and its per-group
 * substitute and profile VOs into Group, User and Profile objects, and lets callers add or remove
 * substitutes and profiles per group in memory. The constructor builds all three structures
 * eagerly, and the two maps use the Group instances from the groups collection as keys. persist
 * looks up each in-memory user and profile again by login or name and rewrites the VO's per-group
 * maps. It then chooses insert, update or delete from flags set beforehand with setInsert,
 * setUpdate and setDelete, and hands the VO to SubstituteService.
 */
package com.talvalor.busClass.object;

import com.tortezo.core.ApiFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.business.labels.SubstituteService;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.UsersSubstitutesVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class represents the substitutes assigned to user referenced by
 * instance of this class.
 */
public class UserSubstitutes extends BusClaObject {

    /**
     * Atribute to store internal current connection.
     */
    private DBConnection connection;

    /**
     * Atribute to store internal current env ID.
     */
    private Integer envId;

    /**
     * Atribute to store internal collection with the groups to which user is assigned to.
     */
    private Collection<Group> groups;

    /**
     * Atribute to store internal collection with substitutes which user has in each groups.
     * The key is the group and value is the collection of substitutes in this specific group.
     */
    private HashMap<Group,Collection<User>> groupsSubstitutes = new HashMap<Group,Collection<User>>();

    /**
     * Atribute to store internal collection with profiles which user has in each groups.
     * The key is the group and value is the collection of profiles in this specific group.
     */
    private HashMap<Group,Collection<Profile>> groupProfiles = new HashMap<Group,Collection<Profile>>();

    /**
     * Operation flags read only by persist. insert is checked first, so it wins when several are
     * set; update and delete run only if the VO also reports isUpdate.
     */
    private boolean insert;
    private boolean delete;
    private boolean update;

    /**
     * Attribute to store internal flag indicating if instance of this class is persisted or not.
     */
    private boolean existing;

    /**
     * Atribute to store internal VO representing substitutes for user in group.
     */
    private UsersSubstitutesVo usrSubstitutesVo;

    /**
     *
     * @param connection The connection
     * @param envId The environment ID
     * @param usrSubstitutesVo The substitutes VO
     * @param userData The user data
     * @throws BusClassException
     */
    UserSubstitutes(DBConnection connection,
                    Integer envId,
                    UsersSubstitutesVo usrSubstitutesVo,
                    UserData userData) throws BusClassException {
        super(userData);
        
        this.connection = connection;
        this.envId = envId;
        
        this.usrSubstitutesVo = usrSubstitutesVo;
        
        // Builds the wrapper objects here because the add and remove methods read the map fields
        // directly rather than through the getters, so they need the maps already filled.
        getGroups();
        getGroupsSubstitutes();
        getGroupProfiles();

        // existing reflects the VO's isUpdate only at construction; replacing the VO later through
        // setUsrSubstitutesVo does not change it.
        if (this.usrSubstitutesVo.isUpdate()) {
            this.existing = true;
        }
        else {
            this.existing = false;
        }
    }

    /**
     * @return The login of the user.
     */
    public String getUserLogin() {
        return this.usrSubstitutesVo.getUsrLogin();
    }

    /**
     * Setter for userLogin attribute.
     * @param userLogin
     */
    public void setUserLogin(String userLogin) {
        this.usrSubstitutesVo.setUsrLogin(userLogin);
    }

    /**
     * 
     * @return The start date
     */
    public Date getStartDate() {
        return this.usrSubstitutesVo.getStartDate();
    }

    public void setStartDate(Date startDate) {
        this.usrSubstitutesVo.setStartDate(startDate);
    }

    /**
     * 
     * @return The end date
     */
    public Date getEndDate() {
        return this.usrSubstitutesVo.getEndDate();
    }

    public void setEndDate(Date endDate) {
        this.usrSubstitutesVo.setEndDate(endDate);
    }

    
    /**
     * Lazily creates one Group per PoolVo and caches the collection, so later calls return the
     * same Group instances that the two maps use as keys.
     */
    public Collection<Group> getGroups () throws BusClassException {
        if (this.groups == null) {
            Collection<PoolVo> poolsVo = this.usrSubstitutesVo.getGroups();

            Collection<Group> groupsLocal = new ArrayList<Group>();
            for (PoolVo groupVo : poolsVo) {
                Group group = new Group(this.connection, null, groupVo,
                                        this.getUserData());
                groupsLocal.add(group);
            }
            this.groups = groupsLocal;
        }
        return this.groups;
    }

    public HashMap<Group,Collection<User>> getGroupsSubstitutes () throws
        BusClassException {
        // The field starts as an empty map, so an empty map means not yet built; for a user with
        // no groups it stays empty and is rebuilt on every call.
        if ((this.groupsSubstitutes == null) ||
            (this.groupsSubstitutes.size() == 0)) {
            Collection<Group> groupsLocal = getGroups();
            HashMap<Integer,Collection<UserVo>> grpSubtsVos =
                this.usrSubstitutesVo.getGroupsSubstitutes();

            HashMap<Group,Collection<User>> groupsSubtsLocal =
                new HashMap<Group,Collection<User>>();

            if (groupsLocal != null) {
                Iterator groupsLocalIter = groupsLocal.iterator();
                while (groupsLocalIter.hasNext()) {
                    Group localGroup = (Group) groupsLocalIter.next();
                    // Substitute VOs are looked up by group ID. A group with no entry still gets
                    // an empty ArrayList, so every group has a mutable collection that the add
                    // methods can append to.
                    Collection<UserVo> subtsForGrp =
                        grpSubtsVos.get(localGroup.getId());

                    Collection<User> usersForGrp = new ArrayList<User>();
                    if (subtsForGrp != null) {
                        Iterator subtsForGrpIter = subtsForGrp.iterator();

                        while (subtsForGrpIter.hasNext()) {
                            UserVo usrVo = (UserVo) subtsForGrpIter.next();
                            User user = new User(this.connection, null, usrVo,
                                                 this.getUserData());
                            usersForGrp.add(user);
                        }
                    }
                    groupsSubtsLocal.put(localGroup, usersForGrp);
                }
            }
            this.groupsSubstitutes = groupsSubtsLocal;
        }

        return this.groupsSubstitutes;
    }

    public HashMap<Group,Collection<Profile>> getGroupProfiles () throws
        BusClassException {
        // Same build rule as getGroupsSubstitutes: an empty map triggers a rebuild from the VO's
        // profile map, keyed by group ID.
        if ((this.groupProfiles == null) ||
            (this.groupProfiles.size() == 0)) {
            Collection<Group> groupsLocal = getGroups();
            HashMap<Integer,Collection<ProfileVo>> grpProfsVos =
                this.usrSubstitutesVo.getGroupProfiles();

            HashMap<Group,Collection<Profile>> groupProfsLocal =
                new HashMap<Group,Collection<Profile>>();

            if (groupsLocal != null) {
                Iterator groupsLocalIter = groupsLocal.iterator();
                while (groupsLocalIter.hasNext()) {
                    Group localGroup = (Group) groupsLocalIter.next();
                    Collection<ProfileVo> profsForGrp =
                        grpProfsVos.get(localGroup.getId());

                    // Groups without stored profiles get an empty list, which gives
                    // addProfileToGroupProfiles a collection to add to.
                    Collection<Profile> profilesForGrp = new ArrayList<Profile>();
                    if (profsForGrp != null) {
                        Iterator profsForGrpIter = profsForGrp.iterator();

                        while (profsForGrpIter.hasNext()) {
                            ProfileVo profVo = (ProfileVo) profsForGrpIter.next();
                            Profile profile = new Profile(connection, null, profVo, this.getUserData());
                            profilesForGrp.add(profile);
                        }
                    }
                    groupProfsLocal.put(localGroup, profilesForGrp);
                }
            }
            this.groupProfiles = groupProfsLocal;
        }

        return this.groupProfiles;
    }

    public void persist() throws BusClassException {
        boolean usrHasSubts = false;
        try {
            // Without a VO there is nothing to send, so the method returns without error.
            if (this.usrSubstitutesVo == null) {
                return;
            }

            // Reads the field directly; the constructor has already filled it through getGroups.
            if ((this.groups == null) ||
                (this.groups.size() <= 0)) {
                throw new BusClassException("No groups found to persist!");
            }

            // Synchronize groups.
            Iterator groupsIter = this.groups.iterator();
            while (groupsIter.hasNext()) {
                Group group = (Group) groupsIter.next();
                
                Collection<User> substitutesForGroup =
                    this.getGroupsSubstitutes().get(group);
                
                Collection<UserVo> substituteVosForGroup = new ArrayList<UserVo>();
            
                Iterator substitutesIter = substitutesForGroup.iterator();
                while (substitutesIter.hasNext()) {
                    User envEntity = (User) substitutesIter.next();
                    
                    // Each substitute is looked up again by login, so the VO receives the stored
                    // user record; a login that resolves to null is skipped without error.
                    UserVo userVo = ApiFacade.getInstance().getUser(this.connection, envEntity.getLogin());
                        
                    if (userVo != null) {
                        substituteVosForGroup.add(userVo);
                    }
                }
                
                // The flag depends on the size of the in-memory User collection, not on the
                // resolved list. For example, users u1 and u2 where only u1 resolves store a list
                // holding u1's VO and set the flag. A group with no users leaves its VO entry as
                // loaded.
                if ((substituteVosForGroup != null) &&
                    (substitutesForGroup.size() > 0)) {
                    usrHasSubts = true;
                    this.usrSubstitutesVo.getGroupsSubstitutes().put(group.getId(), substituteVosForGroup);
                }

                Collection<Profile> profilesForGroup = getGroupProfiles().get(group);
                // Read before the entry is overwritten below, so this holds the profiles the VO
                // was loaded with.
                Collection<ProfileVo> profilesVosFromDB =
                    usrSubstitutesVo.getGroupProfiles().get(group.getId());
                Collection<ProfileVo> profileVosForGroup = new ArrayList<ProfileVo>();

                Iterator profileIter = profilesForGroup.iterator();
                while (profileIter.hasNext()) {
                    Profile envProfile = (Profile) profileIter.next();

                    com.talvalor.vo.ProfileVo profileVo = null;
                    profileVo = ApiFacade.getInstance().getProfile(this.connection, envProfile.getName());

                    if (profileVo != null) {
                        profileVosForGroup.add(profileVo);
                    }
                }

                // Profiles stored but no longer assigned are marked for deletion.
                for(ProfileVo profileVoDB: (profilesVosFromDB != null) ? profilesVosFromDB : new ArrayList<ProfileVo>()){
                    // Membership uses ProfileVo equality. For example, stored [A, B] with assigned
                    // [A] gives [A, B] with B's sync type set to 5, so the service receives the
                    // removal in the same list.
                    if(!profileVosForGroup.contains(profileVoDB)){
                        profileVoDB.setEntitySyncType(5);
                        profileVosForGroup.add(profileVoDB);
                    }
                }
                
                if ((profileVosForGroup != null) &&
                    (profileVosForGroup.size() > 0)) {
                    this.usrSubstitutesVo.getGroupProfiles().put(group.getId(), profileVosForGroup);
                }
            }
            // At least one group must end up with substitutes unless deleting. This
            // BusClassException is not caught by the handlers below and goes straight to the
            // caller.
            if (!usrHasSubts && !this.delete) {
                throw new BusClassException(new DogmaException("msgUserMustHaveSust"));
            }

            // Sync type 2 goes with insert and 3 with update; delete uses 5, the same value given
            // to stale profiles. If no branch applies, the VO has been rewritten but no service
            // call is made.
            if(this.insert){
                this.usrSubstitutesVo.setEntitySyncType(2);
                SubstituteService.getInstance().synchronizeSubstitutes(this.connection,
                                                                       this.envId,
                                                                       this.usrSubstitutesVo,
                                                                       "busClass");
            }
            else if (this.update && this.usrSubstitutesVo.isUpdate()) {
                this.usrSubstitutesVo.setEntitySyncType(3);
                SubstituteService.getInstance().synchronizeSubstitutes(this.connection,
                                                                       this.envId,
                                                                       this.usrSubstitutesVo,
                                                                       "busClass");

            }
            else if(this.delete && this.usrSubstitutesVo.isUpdate()){
                this.usrSubstitutesVo.setEntitySyncType(5);
                SubstituteService.getInstance().deleteSubstitutes2(this.connection,
                                                                  this.usrSubstitutesVo,
                                                                  this.envId,
                                                                  "busClass");
            }
        }
        catch (DAOException ex) {
            // DB and domain errors are both rethrown with code 0, with the original exception as
            // the cause.
            throw new BusClassException(0, ex);
        }
        catch (DogmaException ex) {
            throw new BusClassException(0, ex);
        }
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public void setInsert(boolean insert) {
        this.insert = insert;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public void setUsrSubstitutesVo(UsersSubstitutesVo usrSubstitutesVo) {
        // Only the VO is replaced; the groups, maps and existing flag built from the previous VO
        // stay as they were.
        this.usrSubstitutesVo = usrSubstitutesVo;
    }

    /**
     *
     * @return A boolean indicating if this object exist or not.
     */
    public boolean exist() {
        return existing;
    }


    /**
     * Find collection for group.
     *
     * @param groupsMap Map with a collection for each group.
     * @param group Group to find collection.
     * @return If found collection for group, return this, else return null.
     */
    private <T> Collection<T> findCollectionForGroup(HashMap<Group,Collection<T>> groupsMap, Group group) throws BusClassException {
        // Keys are matched by group name, not by instance, so a Group built elsewhere with the
        // same name finds this user's entry. The first matching key wins, and the live map value
        // is returned, so adding to or removing from it changes the map.
        Collection<T> result = null;

        if ((groupsMap == null) || (group == null)) {
            return null;
        }

        Iterator<Group> grpIter = groupsMap.keySet().iterator();
        while(grpIter.hasNext()){
            Group currGroup = grpIter.next();
            if(currGroup.getName().equals(group.getName())){
                result = groupsMap.get(currGroup);
                break;
            }
        }
        return result;
    }

    /**
     * Method to add substitute.
     * @param user User
     * @param group Group
     */
    public void addUserToGroupsSubstitutes(User user, Group group) throws BusClassException {
        // Changes stay in memory until persist. Duplicates are detected through contains, so they
        // depend on User equality.
        if (user == null || group == null) {
            throw new BusClassException(LabelManager.getName("ApiaWS14"));
        }

        // Get collection of users for this group.
        Collection<User> users = this.findCollectionForGroup(this.groupsSubstitutes, group);

        // Group don't exists.
        if (users == null) {
            Collection<String> params = new ArrayList<String>();
            params.add(getUserLogin());
            params.add(group.getName());

            throw new BusClassException("msgUsrSubtNotValidUsrGro", params);
        }

        // Test if the substitute user already present.
        if (users.contains(user)) {
            Collection<String> params = new ArrayList<String>();
            params.add(user.getLogin());
            params.add(group.getName());

            throw new BusClassException("msgSubtUsrGroExist", params);
        }

        // Add user to users.
        users.add(user);
    }

    /**
     * Method to add substitute to all groups.
     * @param user User
     */
    public void addUserToAllGroupsSubstitutes(User user) throws BusClassException {
        if (user == null) {
            throw new BusClassException(LabelManager.getName("ApiaWS14"));
        }

        // Groups are processed in order and processing stops at the first failure. For example,
        // with G1 and G2 where the user is already in G2, the user is added to G1 and then the
        // exception is thrown for G2.
        Iterator<Group> iter = getGroups().iterator();
        while(iter.hasNext()){
            Group group = iter.next();
            addUserToGroupsSubstitutes(user, group);
        }
    }

    /**
     * Profile counterpart of addUserToGroupsSubstitutes: the same name-based group lookup, a
     * duplicate check through Profile equality, and an in-memory change only.
     */
    public void addProfileToGroupProfiles(Profile profile, Group group) throws BusClassException {
        if (profile == null || group == null) {
            throw new BusClassException(LabelManager.getName("ApiaWS14"));
        }

        // Get collection of profiles for this group.
        Collection<Profile> profiles = this.findCollectionForGroup(this.groupProfiles, group);

        // Group don't exists.
        if (profiles == null) {
            Collection<String> params = new ArrayList<String>();
            params.add(getUserLogin());
            params.add(group.getName());

            throw new BusClassException("msgUsrSubtNotValidUsrGro", params);
        }

        // Test if the profile already present.
        if (profiles.contains(profile)) {
            Collection<String> params = new ArrayList<String>();
            params.add(profile.getName());
            params.add(group.getName());

            throw new BusClassException("msgSubtPrfGroExist", params);
        }

        // Add profile to profiles.
        profiles.add(profile);
    }

    public void addProfileToAllGroupProfiles(Profile profile) throws BusClassException {
        if (profile == null) {
            throw new BusClassException(LabelManager.getName("ApiaWS14"));
        }

        // Stops at the first group that rejects the profile; groups processed earlier keep it.
        Iterator<Group> iter = getGroups().iterator();
        while(iter.hasNext()){
            Group group = iter.next();
            addProfileToGroupProfiles(profile, group);
        }
    }

    /**
     * Removal needs the group to be found by name and the user to be present by equality; each
     * failure throws under its own message key.
     */
    public void removeUserFromGroupsSubstitutes(User user, Group group) throws BusClassException {
        if (user == null || group == null) {
            throw new BusClassException(LabelManager.getName("ApiaWS14"));
        }

        // Get collection of users for this group.
        Collection<User> users = this.findCollectionForGroup(this.groupsSubstitutes, group);

        // Group don't exists.
        if (users == null) {
            Collection<String> params = new ArrayList<String>();
            params.add(this.getUserLogin());
            params.add(group.getName());

            throw new BusClassException("msgUsrSubtNotValidUsrGro", params);
        }

        // Test if the substitute is not present.
        if (!users.contains(user)) {
            Collection<String> params = new ArrayList<String>();
            params.add(user.getLogin());
            params.add(group.getName());

            throw new BusClassException("msgSubtUsrGroNotExist", params);
        }

        // Remove user from users.
        users.remove(user);
    }

    /**
     * Profile counterpart of removeUserFromGroupsSubstitutes, with the same checks and message
     * parameters.
     */
    public void removeProfileFromGroupProfiles(Profile profile, Group group) throws BusClassException {
        if (profile == null || group == null) {
            throw new BusClassException(LabelManager.getName("ApiaWS14"));
        }

        // Get collection of profiles for this group.
        Collection<Profile> profiles = this.findCollectionForGroup(this.groupProfiles, group);

        // Group don't exists.
        if (profiles == null) {
            Collection<String> params = new ArrayList<String>();
            params.add(this.getUserLogin());
            params.add(group.getName());

            throw new BusClassException("msgUsrSubtNotValidUsrGro", params);
        }

        // Test if the profile is not present.
        if (!profiles.contains(profile)) {
            Collection<String> params = new ArrayList<String>();
            params.add(profile.getName());
            params.add(group.getName());

            throw new BusClassException("msgSubtPrfGroNotExist", params);
        }

        // Remove profile from profiles.
        profiles.remove(profile);
    }
}
