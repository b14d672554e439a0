/*
 * Manages the substitutes named for a user's absence period. Each of the user's pools (groups)
 * gets its own list of substitute users and profiles. The read methods delegate to the DAO
 * singletons and return NavigationVo or UsersSubstitutesVo objects. The build methods fill a
 * UsersSubstitutesVo's per-pool maps, and synchronizeSubstitutes writes those maps back as
 * substitute, substitute-pool and substitute-profile rows; once the period's start or end is past,
 * it also writes the substitutes' real pool and profile memberships, flagged FLAG_SUBSTITUTION.
 * assignGroupSubstitutes validates names and then calls synchronizeSubstitutes, while
 * deleteSubstitutes2 removes flagged memberships and rows and then calls LeaveUpdate. Every
 * database method works on the caller's DBConnection, and the service keeps no state besides its
 * singleton instance.
 */
package com.talvalor.business.labels;

import com.talvalor.DogmaException;
import com.talvalor.XMLTags;
import com.talvalor.automatic.leave.LeaveUpdate;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Group;
import com.talvalor.busClass.object.Profile;
import com.talvalor.busClass.object.User;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.ProfileDAO;
import com.talvalor.dao.UserDAO;
import com.talvalor.dao.UsersSubstitutesDAO;
import com.talvalor.dao.UsrPoolDAO;
import com.talvalor.dao.UsrProfileDAO;
import com.talvalor.dao.UsrSubstitutePoolDAO;
import com.talvalor.dao.UsrSubstituteProfileDAO;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.UsersSubstitutesVo;
import com.talvalor.vo.UsrPoolVo;
import com.talvalor.vo.UsrProfileVo;
import com.talvalor.vo.UsrSubstitutePoolVo;
import com.talvalor.vo.UsrSubstituteProfileVo;
import com.talvalor.vo.filter.UserSubstituteFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.DateUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SubstituteService {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always hands out
     * this one object, which the class also uses for its own internal calls.
     */
    private static final SubstituteService instance = new SubstituteService();

    private SubstituteService() {
    }

    public static SubstituteService getInstance() {
        return instance;
    }

    /**
     * Returneaza o pagina din lista de substitutes
     *
     * @param dbConnection
     * @param pageNr
     * @param pageLen
     * @param filter
     * @return
     * @throws DogmaException
     */
    public NavigationVo getPagedSubstitutes(DBConnection dbConnection, Integer pageNr, Integer pageLen, UserSubstituteFilterVo filter) throws DogmaException {
        // The count query runs first and the page query only when hasDataInCount reports elements,
        // so an empty result skips the second query and returns a NavigationVo with only its count
        // set. Any exception, checked or unchecked, is wrapped in a DogmaException.
        try {
            NavigationVo pagedSubstitutors = new NavigationVo();
            // Returneaza numarul de elemente
            pagedSubstitutors.setMaxCount(UsersSubstitutesDAO.getInstance().getPagedListCount(dbConnection, pageNr, pageLen, filter));
            // Daca sunt elemente, le returneaza
            if (pagedSubstitutors.hasDataInCount()) {
                pagedSubstitutors.setData(UsersSubstitutesDAO.getInstance().getPagedList(dbConnection, pageNr, pageLen, filter));
            }
            return pagedSubstitutors;
        } catch (Exception e) {
            throw new DogmaException(e);
        }
    }

    public Collection<UsersSubstitutesVo> getSubstitutesHistory(DBConnection dbConnection, String usrLogin) throws DogmaException {
        try {
            // The DAO's history for the login is returned as it comes, and any exception becomes a
            // DogmaException.
            return UsersSubstitutesDAO.getInstance().getUsersSubstitutesHistory(dbConnection, usrLogin);

        } catch (Exception e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Compara substituentii din substitutesVo cu substituentii existenti in baza de date
     * si sincronizeaza substituentii, grupurile si profilele acestora.
     * Un user care este deja substituent in perioada data nu poate fi in concediu.
     *
     * @param dbConnection
     * @param reportId
     * @param substitutesVo
     * @param busClassSign
     */

    public void synchronizeSubstitutes(DBConnection dbConnection, Integer reportId, UsersSubstitutesVo substitutesVo, String busClassSign) throws DogmaException {
        try {
			// subst turns true at the first substitute user seen in any pool. If the maps hold no
			// users at all, the method ends with msgUserMustHaveSust, and by then nothing has been
			// written.
			boolean subst = false;
			// If the absent user is already a substitute for these start and end dates, nothing is
			// written and the error is raised. The DogmaException clause at the end catches it and
			// wraps it again.
			if (UsersSubstitutesDAO.getInstance().isSubstitute(dbConnection, substitutesVo.getUsrLogin(), substitutesVo.getStartDate(), substitutesVo.getEndDate())) {
				throw new DogmaException("msgUserSubsCantLeave");
			}
			// With a null substitutes map the method returns without writing anything. It also
			// skips the msgUserMustHaveSust check, because that check sits inside this block.
			if (substitutesVo.getGroupsSubstitutes() != null) {
                for (Integer poolId : substitutesVo.getGroupsSubstitutes().keySet()) {
                    Collection<UserVo> userVoList = substitutesVo.getGroupsSubstitutes().get(poolId);
                    // The profile collection for the same pool is iterated further down without a
                    // null check, so groupProfiles must hold an entry for every pool key of
                    // groupsSubstitutes.
                    Collection<ProfileVo> profileVoList = substitutesVo.getGroupProfiles().get(poolId);
                    for (Iterator<UserVo> userVoIt = userVoList.iterator(); userVoIt.hasNext(); ) {
						subst = true;
						UserVo userVo = userVoIt.next();
                        // Loads the stored row for this absent user, substitute and period.
                        // compareObjToSync compares it with the freshly built values to choose the
                        // sync type that synchronizeDB receives.
                        UsersSubstitutesVo substValues = UsersSubstitutesDAO.getInstance().getUserVo(dbConnection, substitutesVo.getUsrLogin(), userVo.getUsrLogin(), substitutesVo.getStartDate(), substitutesVo.getEndDate());
                        UsersSubstitutesVo newSubstValues = new UsersSubstitutesVo();
                        newSubstValues.setUsrSubstituteLogin(userVo.getUsrLogin());
                        newSubstValues.setUsrLogin(substitutesVo.getUsrLogin());
                        newSubstValues.setStartDate(substitutesVo.getStartDate());
                        newSubstValues.setEndDate(substitutesVo.getEndDate());
                        // For sync type 5 the comparison is skipped. The user row gets 5 only when
                        // isNotAlreadySubstitute finds the same login nowhere else in the request
                        // with a type other than 5. Example: login "a" sent as 5 in pool 1 and as
                        // 2 in pool 2 is left without an explicit sync type during the pool 1
                        // pass.
                        if (userVo.getEntitySyncType()!=5){
                            newSubstValues.setEntitySyncType(DogmaUtil.compareObjToSync(substValues, newSubstValues));
                        } else {
                            //mark the substitute as deleted only if the user is not still an active substitute in another group
                            if (userVo.getEntitySyncType()==5 && isNotAlreadySubstitute(userVo, substitutesVo)) {
                                newSubstValues.setEntitySyncType(5);
                            }
                        }
                        UsersSubstitutesDAO.getInstance().synchronizeDB(dbConnection, newSubstValues, busClassSign);

                        // The pool-level row is handled per pool. Unlike the user row it takes
                        // type 5 unconditionally, so removing a substitute from one pool drops
                        // only that pool's link.
                        UsrSubstitutePoolVo substPoolVo = UsrSubstitutePoolDAO.getInstance().getUsrSubstitutePoolVo(dbConnection, substitutesVo.getUsrLogin(), userVo.getUsrLogin(), poolId, substitutesVo.getStartDate(), substitutesVo.getEndDate());
                        UsrSubstitutePoolVo newSubstPoolValues = new UsrSubstitutePoolVo();
                        newSubstPoolValues.setPoolId(poolId);
                        newSubstPoolValues.setStartDate(substitutesVo.getStartDate());
                        newSubstPoolValues.setEndDate(substitutesVo.getEndDate());
                        newSubstPoolValues.setUsrSubstituteLogin(userVo.getUsrLogin());
                        newSubstPoolValues.setUsrLogin(substitutesVo.getUsrLogin());
                        if (userVo.getEntitySyncType()!=5) {
                            newSubstPoolValues.setEntitySyncType(DogmaUtil.compareObjToSync(substPoolVo, newSubstPoolValues));
                        } else {
                            newSubstPoolValues.setEntitySyncType(5);
                        }
                        UsrSubstitutePoolDAO.getInstance().synchronizeDB(dbConnection, newSubstPoolValues, busClassSign);

                        // Real memberships change only when the period's start or end lies before
                        // the current moment. Example: start yesterday with end next week
                        // qualifies through the start date, while start and end both tomorrow skip
                        // this block and the profile block below.
                        if (substitutesVo.getStartDate().before(new Date()) || substitutesVo.getEndDate().before(new Date())) {
							UsrPoolVo userPool = UsrPoolDAO.getInstance().getUsrPoolVo(dbConnection, userVo.getUsrLogin(), poolId);
                            UsrPoolVo newUserPool = new UsrPoolVo();
                            newUserPool.setPoolId(newSubstPoolValues.getPoolId());
                            newUserPool.setUsrLogin(newSubstPoolValues.getUsrSubstituteLogin());
                            // A substitute who is kept gets the pool membership flagged
                            // FLAG_SUBSTITUTION. For type 5, the membership is set to 5 only if
                            // the stored one carries that flag, so a membership the substitute
                            // held on their own is left alone.
                            if (userVo.getEntitySyncType()!=5) {
								newUserPool.setEntitySyncType(DogmaUtil.compareObjToSync(userPool, newUserPool));
								newUserPool.setFlagValue(UsrPoolVo.FLAG_SUBSTITUTION, true);
							} else if (userPool.getFlagValue(UsrPoolVo.FLAG_SUBSTITUTION)) {
							newUserPool.setEntitySyncType(5);
						}
                            updateUsrPool(dbConnection, newUserPool);
                        }

                        // Each profile of the pool is synchronized for this substitute. Here the
                        // profile's own sync type, not the user's, decides between comparison and
                        // 5.
                        for (Iterator<ProfileVo> profileVoIt = profileVoList.iterator(); profileVoIt.hasNext(); ) {
                            ProfileVo profileVo = profileVoIt.next();
                            UsrSubstituteProfileVo usrDbProfileVo = UsrSubstituteProfileDAO.getInstance().getUsrSubstituteProfileVo(dbConnection, substitutesVo.getUsrLogin(), userVo.getUsrLogin(), poolId, profileVo.getPrfId(), substitutesVo.getStartDate(), substitutesVo.getEndDate());
                            UsrSubstituteProfileVo usrProfileVo = new UsrSubstituteProfileVo();
                            usrProfileVo.setUsrLogin(substitutesVo.getUsrLogin());
                            usrProfileVo.setSubstituteLogin(userVo.getUsrLogin());
                            usrProfileVo.setPoolId(poolId);
                            usrProfileVo.setPrfId(profileVo.getPrfId());
                            usrProfileVo.setStartDate(substitutesVo.getStartDate());
                            usrProfileVo.setEndDate(substitutesVo.getEndDate());
                            if (profileVo.getEntitySyncType()!=5) {
                                usrProfileVo.setEntitySyncType(DogmaUtil.compareObjToSync(usrDbProfileVo, usrProfileVo));
                            } else {
                                usrProfileVo.setEntitySyncType(5);
                            }
                            UsrSubstituteProfileDAO.getInstance().synchronizeDB(dbConnection, usrProfileVo, busClassSign);

                            // Same date rule as for the pool membership, evaluated again for each
                            // profile.
                            if (substitutesVo.getStartDate().before(new Date()) || substitutesVo.getEndDate().before(new Date())) {
								UsrProfileVo userProfile = UsrProfileDAO.getInstance().getUsrProfileVo(dbConnection, userVo.getUsrLogin(), profileVo.getPrfId());
                                UsrProfileVo newUserProfile = new UsrProfileVo();
                                newUserProfile.setPrfId(profileVo.getPrfId());
                                newUserProfile.setUsrLogin(userVo.getUsrLogin());
                                // Seeded with the profile's sync type. When neither the user nor
                                // the profile is 5, the seed is replaced by the comparison result
                                // and flagged; when the stored membership exists and is flagged,
                                // it becomes 5; otherwise updateFromLeave receives the seed.
                                // Example: user type 5, profile type 2, stored membership
                                // unflagged gives 2.
                                newUserProfile.setEntitySyncType(profileVo.getEntitySyncType());
                                if (userVo.getEntitySyncType()!=5 && profileVo.getEntitySyncType()!=5) {
									newUserProfile.setEntitySyncType(DogmaUtil.compareObjToSync(userProfile, newUserProfile));
									newUserProfile.setFlagValue(UsrProfileVo.FLAG_SUBSTITUTION, true);
								} else if (userProfile != null && userProfile.getFlagValue(UsrProfileVo.FLAG_SUBSTITUTION)) {
								newUserProfile.setEntitySyncType(5);
							}
                                // The fixed sign "busClass" is used here and in updateUsrPool. The
                                // substitute tables above receive the busClassSign parameter
                                // instead.
                                UsrProfileDAO.getInstance().updateFromLeave(dbConnection, newUserProfile, "busClass");
                            }
                        }
                    }
                }
				if (!subst) {
					throw new DogmaException("msgUserMustHaveSust");
				}
			}
        } catch (DAOException e) {
            throw new DogmaException(e);
        } catch (DogmaException e) {
            throw new DogmaException(e);
        }
    }

	/**
	 * verific daca userul este inca substituent pentru entitate.
	 * returneaza:
	 * - daca lista cu userii substitute nu e nula si userul transmis este deja substitute atunci false.
	 * - daca userul nu este substitute atunci true.
	 * @param entity
	 * @param substitutesVo
	 *
	 * @return
	 */
	private boolean isNotAlreadySubstitute(BasicVo entity, UsersSubstitutesVo substitutesVo) {
		// Searches every pool of the request for the entity. A UserVo is matched by login against
		// groupsSubstitutes, a ProfileVo by prfId against groupProfiles, and only entries whose
		// sync type is not 5 count; the loops stop at the first match. A null substitutes map or
		// any other entity type yields true. Example: profile 7 listed as 5 in pool 1 and as 3 in
		// pool 2 yields false.
		boolean isSubstitute = false;
		if (substitutesVo.getGroupsSubstitutes() != null) {
			for (Iterator<Integer> poolsIds = substitutesVo.getGroupsSubstitutes().keySet().iterator();poolsIds.hasNext() && !isSubstitute;) {
				Integer poolId = poolsIds.next();
				if (entity instanceof UserVo) {
					Collection<UserVo> substituteUsersVoList = substitutesVo.getGroupsSubstitutes().get(poolId);
					for (Iterator<UserVo> substituteUserVoIt = substituteUsersVoList.iterator();substituteUserVoIt.hasNext() && !isSubstitute;) {
						UserVo subsituteUserVo = substituteUserVoIt.next();
						UserVo userVo = (UserVo)entity;
						if (subsituteUserVo.getUsrLogin().equals(userVo.getUsrLogin()) && subsituteUserVo.getEntitySyncType()!=5){
							isSubstitute = true;
						}
					}
				} else if (entity instanceof ProfileVo){
					// Pool ids come from the groupsSubstitutes keys even for profiles, so
					// groupProfiles must have an entry for each of those keys. Profiles of pools
					// missing from groupsSubstitutes are never searched.
					Collection<ProfileVo> substituteProfileVoList = substitutesVo.getGroupProfiles().get(poolId);
					for (Iterator<ProfileVo> substituteProfileVoIt = substituteProfileVoList.iterator();substituteProfileVoIt.hasNext() && !isSubstitute;) {
						ProfileVo subsituteProfileVo = substituteProfileVoIt.next();
						ProfileVo profileVo = (ProfileVo)entity;
						if (subsituteProfileVo.getPrfId().equals(profileVo.getPrfId()) && subsituteProfileVo.getEntitySyncType()!=5){
							isSubstitute = true;
						}
					}
				}
			}
		}
		return !isSubstitute;
	}


    public void deleteSubstitutes2(DBConnection dbConnection, UsersSubstitutesVo usersSubstitutesVo, Integer reportId, String busClassSign) throws DogmaException {
        // First pass: for each substitute listed under each of the user's groups, every pool and
        // profile membership of that substitute carrying FLAG_SUBSTITUTION is set to 5 and
        // synchronized. Second pass: the substitute-pool, substitute-profile and main substitute
        // rows for the absent user, substitute login and period are deleted, in that order.
        // LeaveUpdate.activateUsersSubstitutes then runs for reportId once the rows are gone.
        try {
            if (usersSubstitutesVo.getGroups() != null) {
                for (PoolVo poolVo : usersSubstitutesVo.getGroups()) {
                    // The loop is driven by groups, so groupsSubstitutes must be non-null whenever
                    // groups is. A pool with no entry in the map is skipped.
                    Collection<UserVo> substituteList = usersSubstitutesVo.getGroupsSubstitutes().get(poolVo.getPoolId());
                    if (substituteList != null) {
                        for (UserVo substituteVo : substituteList) {
                            Collection<UsrPoolVo> userPools = UsrPoolDAO.getInstance().getUserPools(dbConnection, substituteVo.getUsrLogin());
                            if (userPools != null) {
                                for (UsrPoolVo usrPoolVo : userPools) {
                                    // The flag alone selects what is removed, so flagged
                                    // memberships in pools outside this request are set to 5 as
                                    // well.
                                    if (usrPoolVo.getFlagValue(UsrPoolVo.FLAG_SUBSTITUTION)) {
                                        usrPoolVo.setEntitySyncType(5);
                                        UsrPoolDAO.getInstance().synchronizeDB(dbConnection, usrPoolVo, busClassSign);
                                    }
                                }
                            }
                            Collection<UsrProfileVo> userProfiles = UsrProfileDAO.getInstance().getUserProfiles(dbConnection, substituteVo.getUsrLogin());
                            if (userProfiles != null) {
                                for (UsrProfileVo usrProfileVo : userProfiles) {
                                    if (usrProfileVo.getFlagValue(UsrProfileVo.FLAG_SUBSTITUTION)) {
                                        usrProfileVo.setEntitySyncType(5);
                                        UsrProfileDAO.getInstance().synchronizeDB(dbConnection, usrProfileVo, busClassSign);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The deletes use the VO's single usrSubstituteLogin field, not the per-pool
            // substitute lists walked above.
            UsrSubstitutePoolDAO.getInstance().deleteSubstitutes(dbConnection, usersSubstitutesVo.getUsrLogin(), usersSubstitutesVo.getUsrSubstituteLogin(), usersSubstitutesVo.getStartDate(), usersSubstitutesVo.getEndDate());
            UsrSubstituteProfileDAO.getInstance().deleteSubstitutes(dbConnection, usersSubstitutesVo.getUsrLogin(), usersSubstitutesVo.getUsrSubstituteLogin(), usersSubstitutesVo.getStartDate(), usersSubstitutesVo.getEndDate());
            UsersSubstitutesDAO.getInstance().deleteSubstitutes(dbConnection, usersSubstitutesVo.getUsrLogin(), usersSubstitutesVo.getUsrSubstituteLogin(), usersSubstitutesVo.getStartDate(), usersSubstitutesVo.getEndDate());
            LeaveUpdate leaveUpdate = new LeaveUpdate();
            //              activare substitute - daca este cazul
            leaveUpdate.activateUsersSubstitutes(dbConnection, reportId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    public void updateUsrPool(DBConnection dbConnection, UsrPoolVo usrPoolVo) throws DogmaException {
        try {
            // grupul generat automat al utilizatorului nu se actualizeaza
            if (!PoolDAO.getInstance().getAutoGenerated(dbConnection, usrPoolVo.getUsrLogin()).getPoolId().equals(usrPoolVo.getPoolId())) {
                UsrPoolDAO.getInstance().updateFromLeave(dbConnection, usrPoolVo, "busClass");
            }

        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Populeaza un obiect UsersSubstitutesVo cu grupuri, substituenti si profile ale utilizatorului
     *
     * @param dbConnection
     * @param usrLogin
     * @param startDate
     * @param endDate
     * @param reportId
     * @param activeFlagValue flag transmis la citirea grupurilor utilizatorului
     * @return
     * @throws DogmaException
     */


    public UsersSubstitutesVo buildSubstitutesVoWithFlag(DBConnection dbConnection, String usrLogin, Date startDate, Date endDate, Integer reportId, boolean activeFlagValue) throws DogmaException {
        try {
            // The caller treats a null result as no stored record and builds a fresh VO with
            // update false. When a stored record is reused, its dates, not the arguments, drive
            // the per-pool reads below.
            UsersSubstitutesVo tmpVo = findSubstitutesVo(dbConnection, usrLogin, startDate, endDate);
            if (tmpVo == null) {
                tmpVo = new UsersSubstitutesVo();
                tmpVo.setUpdate(false);
                tmpVo.setUsrLogin(usrLogin);
                tmpVo.setStartDate(startDate);
                tmpVo.setEndDate(endDate);
            }
            // activeFlagValue only filters which of the user's pools are read; reportId is passed
            // on to the per-pool substitute and profile reads. Each pool id is mapped to its
            // substitute users and its profiles, replacing any existing entry. A null group
            // collection leaves the VO's groups and maps as they were loaded.
            Collection<PoolVo> groups = getUserGroups(dbConnection, reportId, usrLogin, activeFlagValue);
            if (groups != null) {
                tmpVo.setGroups(groups);
                for (PoolVo poolVo : groups) {
                    Collection<UserVo> userVoList = SubstituteService.getInstance().getSubstitutesForPool2(dbConnection, usrLogin, poolVo.getPoolId(), tmpVo.getStartDate(), tmpVo.getEndDate(), reportId);
                    tmpVo.getGroupsSubstitutes().put(poolVo.getPoolId(), userVoList);
                    Collection<ProfileVo> profileVoList = SubstituteService.getInstance().getProfilesForPool(dbConnection, usrLogin, poolVo.getPoolId(), tmpVo.getStartDate(), tmpVo.getEndDate(), reportId);
                    tmpVo.getGroupProfiles().put(poolVo.getPoolId(), profileVoList);
                }
            }
            return tmpVo;
        } catch (DogmaException e) {
            throw new DogmaException(e);
        }
    }

    public UsersSubstitutesVo buildSubstitutesVoForGroups(DBConnection dbConnection, String usrLogin, Date startDate, Date endDate, Integer envId) throws DogmaException {
        try {
            // Same assembly as buildSubstitutesVoWithFlag, with three differences: the stored
            // record comes from getUserVoForApi, pools are always read with the active flag set,
            // and envId takes the place of reportId in every call.
            UsersSubstitutesVo tmpVo = getSubstitutesForApi(dbConnection, usrLogin, startDate, endDate);
            if (tmpVo == null) {
                tmpVo = new UsersSubstitutesVo();
                tmpVo.setUpdate(false);
                tmpVo.setUsrLogin(usrLogin);
                tmpVo.setStartDate(startDate);
                tmpVo.setEndDate(endDate);
            }
            Collection<PoolVo> groups = getUserGroups(dbConnection, envId, usrLogin, Boolean.TRUE);
            if (groups != null) {
                tmpVo.setGroups(groups);
                for (PoolVo poolVo : groups) {
                    Collection<UserVo> userVoList = SubstituteService.getInstance().getSubstitutesForPool2(dbConnection, usrLogin, poolVo.getPoolId(), tmpVo.getStartDate(), tmpVo.getEndDate(), envId);
                    tmpVo.getGroupsSubstitutes().put(poolVo.getPoolId(), userVoList);
                    Collection<ProfileVo> profileVoList = SubstituteService.getInstance().getProfilesForPool(dbConnection, usrLogin, poolVo.getPoolId(), tmpVo.getStartDate(), tmpVo.getEndDate(), envId);
                    tmpVo.getGroupProfiles().put(poolVo.getPoolId(), profileVoList);
                }
            }
            return tmpVo;
        } catch (DogmaException e) {
            throw new DogmaException(e);
        }
    }


    //    returneaza lista de substitutes - 1 sau toate
    public Collection<UsersSubstitutesVo> loadSubstitutesVos(DBConnection dbConnection, String usrLogin, Date startDate, Date endDate, Integer reportId) throws DogmaException {
        Collection<UsersSubstitutesVo> subList = new ArrayList<>();
        try {
            // If any of login, start or end is missing, the DAO's list of records is read with the
            // flag true and whatever arguments were given. Each record is then expanded through
            // buildSubstitutesVoWithFlag with active pools; otherwise a single VO is built from
            // the given values. Example: login "a" with a null end date takes the list path.
            if (usrLogin == null || startDate == null || endDate == null) {
                //                fara parametrii - lista cu substitutii-activi
                for (UsersSubstitutesVo usersSubstitutesVo : UsersSubstitutesDAO.getInstance().getUserSubstitutesVo(dbConnection, usrLogin, startDate, endDate, true)) {
                    subList.add(buildSubstitutesVoWithFlag(dbConnection, usersSubstitutesVo.getUsrLogin(), usersSubstitutesVo.getStartDate(), usersSubstitutesVo.getEndDate(), reportId, true));
                }
            } else {
                subList.add(buildSubstitutesVoWithFlag(dbConnection, usrLogin, startDate, endDate, reportId, true));
            }
        } catch (DAOException e) {
            throw new DogmaException(e);
        } catch (DogmaException e) {
            throw new DogmaException(e);
        }
        return subList;
    }

    public UsersSubstitutesVo findSubstitutesVo(DBConnection dbConnection, String usrLogin, Date startDate, Date endDate) throws DogmaException {
        try {
            // Returns whatever the DAO finds for the login and dates; buildSubstitutesVoWithFlag
            // relies on a null result meaning there is no stored record.
            return UsersSubstitutesDAO.getInstance().getUserVo(dbConnection, usrLogin, startDate, endDate);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    public UsersSubstitutesVo getSubstitutesForApi(DBConnection dbConnection, String usrLogin, Date startDate, Date endDate) throws DogmaException {
        try {
            // API variant of findSubstitutesVo; buildSubstitutesVoForGroups uses it in the same
            // way, creating a fresh VO on null.
            return UsersSubstitutesDAO.getInstance().getUserVoForApi(dbConnection, usrLogin, startDate, endDate);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    public boolean hasLeave2(DBConnection dbConnection, String usrLogin, Date startDate, Date endDate, Integer reportId) throws DogmaException {
        try {
            // reportId is accepted but not passed to the DAO, so the answer depends only on login
            // and dates.
            return UsersSubstitutesDAO.getInstance().hasLeave(dbConnection, usrLogin, startDate, endDate);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Returneaza userii deja adaugati ca substituients - pt un grup
     *
     * @param dbConnection
     * @param usrLogin
     * @param poolId
     * @param startDate
     * @param endDate
     * @param reportId
     * @return
     * @throws DogmaException
     */
    public Collection getSubstitutesForPool2(DBConnection dbConnection, String usrLogin, Integer poolId, Date startDate, Date endDate, Integer reportId) throws DogmaException {
        try {
            // Returns a raw Collection, which the build methods assign directly to
            // Collection<UserVo>.
            return UsersSubstitutesDAO.getInstance().getSubstitutesForPool(dbConnection, usrLogin, poolId, startDate, endDate, reportId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    public Collection getProfilesForPool(DBConnection dbConnection, String usrLogin, Integer poolId, Date startDate, Date endDate, Integer reportId) throws DogmaException {
        try {
            // Raw Collection as well, which the build methods store as the pool's ProfileVo list.
            return UsrSubstituteProfileDAO.getInstance().getUsrProfileByPool(dbConnection, usrLogin, poolId, startDate, endDate, reportId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    public Collection<PoolVo> getUserGroups(DBConnection dbConnection, Integer reportId, String usrLogin, Boolean activeFlagValue) throws DogmaException {
        try {
            // reportId is not used. The DAO receives false as its first flag and activeFlagValue
            // as its second.
            return PoolDAO.getInstance().getUserPools(dbConnection, usrLogin, false, activeFlagValue);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    public String toUsersXml(Collection<UserVo> userList) throws DogmaException {
        // Writes XML_HEAD, then a ROWSET with one ROW for each user whose sync type is not 5, each
        // row holding CHECKED false and ID_NODE set to the login. A null or empty list gives the
        // header followed by "<ROWSET></ROWSET>".
        StringBuffer usersXml = new StringBuffer();
        usersXml.append(XMLTags.XML_HEAD);
        usersXml.append("<ROWSET>");
        if (userList != null) {
            for (Iterator<UserVo> usrIt = userList.iterator(); usrIt.hasNext(); ) {
                UserVo usrVo = usrIt.next();
                if (usrVo.getEntitySyncType()!=5) {
                    usersXml.append("<ROW>");
                    usersXml.append("<CHECKED>");
                    usersXml.append(false);
                    usersXml.append("</CHECKED>");
                    usersXml.append("<ID_NODE>");
                    usersXml.append(usrVo.getUsrLogin());
                    usersXml.append("</ID_NODE>");
                    usersXml.append("</ROW>");
                }
            }
        }
        usersXml.append("</ROWSET>");
        return usersXml.toString();
    }

    public String toProfilesXml(Collection<ProfileVo> profileList) throws DogmaException {
        // Same layout as toUsersXml, skipping profiles of sync type 5. Each row holds ID_NODE with
        // prfId, NAME and CHECKED false, in that order.
        StringBuffer profilesXml = new StringBuffer();
        profilesXml.append(XMLTags.XML_HEAD);
        profilesXml.append("<ROWSET>");
        if (profileList != null) {
            for (Iterator<ProfileVo> prfIt = profileList.iterator(); prfIt.hasNext(); ) {
                ProfileVo prfVo = prfIt.next();
                if (prfVo.getEntitySyncType()!=5) {
                    profilesXml.append("<ROW>");
                    profilesXml.append("<ID_NODE>");
                    profilesXml.append(prfVo.getPrfId());
                    profilesXml.append("</ID_NODE>");
                    profilesXml.append("<NAME>");
                    profilesXml.append(prfVo.getPrfName());
                    profilesXml.append("</NAME>");
                    profilesXml.append("<CHECKED>");
                    profilesXml.append(false);
                    profilesXml.append("</CHECKED>");
                    profilesXml.append("</ROW>");
                }
            }
        }
        profilesXml.append("</ROWSET>");
        return profilesXml.toString();
    }

    /**
     * Asigneaza substituentii si profilele pentru un grup al utilizatorului aflat in concediu
     *
     * @param dbConnection
     * @param usrLogin
     * @param startDate
     * @param endDate
     * @param group
     * @param substituteList
     * @param profiles
     * @param busClassId
     * @throws DogmaException
     */


    //    TODO valideaza parametrii si intoarce exceptie in caz de lipsa - grupul, userul etc
    public void assignGroupSubstitutes(DBConnection dbConnection, String usrLogin, Date startDate, Date endDate, Group group, Collection<User> substituteList, Collection<Profile> profiles, Integer busClassId) throws DogmaException {
        Integer poolId = null;
        String groupName = null;
        try {
            // The group name is read before the lookup so the error messages below can quote it.
            // The pool id is resolved by name within busClassId.
            groupName = group.getName();
            poolId = PoolDAO.getInstance().getPoolIdByName(dbConnection, busClassId, group.getName());

            if (poolId == null) {
                throw new DogmaException("Group not found:" + groupName);
            }

            // check if user belongs to group
            Collection<PoolVo> groups = PoolDAO.getInstance().getUserEnvPools(dbConnection, busClassId, usrLogin);
            boolean checked = false;
            for (PoolVo vo : groups) {
                if (vo.getName().equals(groupName)) {
                    checked = true;
                    break;
                }
            }
            if (!checked) {
                throw new DogmaException("Invalid group for user:" + usrLogin);
            }

            // check if user belongs to profiles
            if (profiles != null) {
                for (Profile profile : profiles) {
                    checked = false;
                    String prfName = profile.getName();
                    // The user's profiles are read again for each requested profile. Every
                    // requested name must be found, otherwise the whole call fails before anything
                    // is written.
                    Collection<ProfileVo> userProfiles = ProfileDAO.getInstance().getUserEnvProfiles(dbConnection, busClassId, usrLogin);
                    for (ProfileVo profileVo : userProfiles) {
                        if (profileVo.getPrfName().equals(prfName)) {
                            checked = true;
                            break;
                        }
                    }
                    if (!checked) {
                        throw new DogmaException("Invalid profile (" + prfName + ") for user:" + usrLogin);
                    }
                }
            }

            UsersSubstitutesVo substitutesVo = new UsersSubstitutesVo();
            // The request VO is built fresh with sync type 2. Removing the time part of both dates
            // makes two calls for the same days at different hours produce the same period.
            substitutesVo.setEntitySyncType(2);
            substitutesVo.setUsrLogin(usrLogin);
            substitutesVo.setStartDate(DateUtil.removeTime(startDate));
            substitutesVo.setEndDate(DateUtil.removeTime(endDate));

            Map<Integer, Collection<UserVo>> substitutesMap = new HashMap<Integer, Collection<UserVo>>();
            Map<Integer, Collection<ProfileVo>> substitutesProfileMap = new HashMap<Integer, Collection<ProfileVo>>();

            Collection<UserVo> substituteListVo = new ArrayList<UserVo>();
            Collection<ProfileVo> profileListVo = new ArrayList<ProfileVo>();

            // Substitute logins that do not resolve are dropped silently. If none resolve, the
            // pool gets an empty list and synchronizeSubstitutes fails with msgUserMustHaveSust.
            for (User xmlVo : substituteList) {
                UserVo userVo = UserDAO.getInstance().getUserEnvVo(dbConnection, busClassId, xmlVo.getLogin());
                if (userVo != null) {
                    substituteListVo.add(userVo);
                }
            }
            substitutesMap.put(poolId, substituteListVo);
            if (profiles != null) {
                for (Profile xmlVo : profiles) {
                    // Profiles are looked up by name alone, not within busClassId. Names that do
                    // not resolve are dropped, even though the validation above required each name
                    // among the user's profiles.
                    ProfileVo prfVo = ProfileDAO.getInstance().getProfileVoByName(dbConnection, xmlVo.getName());
                    if (prfVo != null) {
                        profileListVo.add(prfVo);
                    }
                }
            }
            // Both maps hold only this one pool, so the synchronization touches just this group.
            // groupProfiles gets an entry even when no profiles were given, and
            // synchronizeSubstitutes iterates that entry.
            substitutesProfileMap.put(poolId, profileListVo);

            substitutesVo.getGroupsSubstitutes().putAll(substitutesMap);
            substitutesVo.getGroupProfiles().putAll(substitutesProfileMap);

            // busClassId fills the reportId parameter, which synchronizeSubstitutes does not read.
            SubstituteService.getInstance().synchronizeSubstitutes(dbConnection, busClassId, substitutesVo, "busClass");

        } catch (BusClassException e) {
            // Only BusClassException and DAOException are wrapped here; DogmaExceptions from
            // validation or synchronization pass through unchanged.
            throw new DogmaException(e);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }

    }
}
