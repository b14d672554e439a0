/*
 * Holds one user's substitution setup for the page that edits it: substitute users and profiles
 * grouped by pool id inside userVo, plus flags on how the page was opened. A loader (getUser,
 * getSelectedUser, setCurrentUsrLogin or clearUser) must set userVo first; addSubstitute,
 * addProfile, remove and removeProfile then edit its pool collections in memory, marking entries
 * with sync type 2 when added or kept and 5 when removed instead of deleting them. getValuesToShow
 * and the XML getters render that state, and confirm sends the whole userVo to the core and resets
 * it.
 */
package com.talvalor.bean.security;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.EnvProfileVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.UsersSubstitutesVo;
import com.talvalor.vo.filter.UserSubstituteFilterVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class UserSubstituteBean extends DogmaAbstractNavigationBean{
    /**
     * Null until a loader runs; most edit and render methods dereference it without a check, so it
     * must be loaded before they are called.
     */
    private UsersSubstitutesVo userVo = null;
    /**
     * Set only by setCurrentUsrLogin and never cleared in this class.
     */
    private boolean currentUser=false;
    private boolean fromList = false;
    private boolean fromHierarchy = false;
    /**
     * Filled from the request by setFilter and setOrderBy; gotoPage adds the environment id before
     * each query.
     */
    private UserSubstituteFilterVo filter = new UserSubstituteFilterVo();

    public UserSubstituteBean() {
    }
    
    public boolean isFromHierarchy() {
        return fromHierarchy;
    }

    public void setFromHierarchy(boolean fromHierarchy) {
        this.fromHierarchy = fromHierarchy;
    }
    
    public void setFilter(HttpServletRequest req){
        this.filter.setFilter(req);
    }
    
    public void setOrderBy(HttpServletRequest req){
        this.filter.setOrderBy(req);
    }
    
    public UserSubstituteFilterVo getFilter() {
        return filter;
    }
    
    public UsersSubstitutesVo getUserVo() {
        return userVo;
    }
    
    public void clearUser(){
        userVo = new UsersSubstitutesVo();
    }
    
    /**
     * Devuelve un pagina de la lista de usuarios cononsultada
     * 
     * @param nroPage
     */
    @Override
    public Collection gotoPage(int nroPage,HttpServletRequest req) {
            // Bounds are 1-based and inclusive: with 20 rows per page, page 2 asks for rows 21 to
            // 40.
            try {
                this.rowsPerPage = Parameters.ROWS_PER_PAGE;
                int upper = nroPage * rowsPerPage;
                int lower = upper - rowsPerPage + 1;

                filter.setEnvId(getEnvId(req));

                NavigationVo navigationVo = CoreFacade.getInstance().getSubstituteList(lower, upper, filter);
                this.totalRecords = navigationVo.getMaxCount();

                fakedPage = false;

                return navigationVo.getData();
            } catch (DogmaException e) {
                addMessage(e);
            }
            return new ArrayList();
        }
 
    /**
     * Scans the checkbox rows chkSel0 to chkSel(rowsPerPage-1) and reads the hidden login and date
     * fields of each checked row, so if several are checked the last one wins. The chosen login is
     * also stored as the bean id, and the substitution is then reloaded from the core by login and
     * period.
     */
    public void getSelectedUser(HttpServletRequest req) {
        try {
            UsersSubstitutesVo vo = new UsersSubstitutesVo();
            for (int i = 0; i < rowsPerPage; i++) {
                String chk = req.getParameter("chkSel" + String.valueOf(i));
                if (chk != null && chk.equals("on")) {
                    vo.setUsrLogin(req.getParameter("hidUserId" + String.valueOf(i)));
                    vo.setStartDate(getParDate(req,"hidDteFrom" + String.valueOf(i)));
                    vo.setEndDate(getParDate(req,"hidDteTo" + String.valueOf(i)));
                    setId(req.getParameter("hidUserId" + String.valueOf(i)));
                }
            }
            userVo = CoreFacade.getInstance().getSubstituteUser(vo.getUsrLogin(),vo.getStartDate(),vo.getEndDate(),getEnvId(req));
        } catch (DogmaException e) {
        addMessage(e);
        }
    } 
    
    /**
     * Does nothing when no substitution is loaded; on success the operation is flagged complete,
     * but userVo keeps its value.
     */
    public void removeSup(HttpServletRequest req) {
        try {
            if (userVo != null) {
                CoreFacade.getInstance().removeSup(userVo,getEnvId(req),getUserId(req));
                setOperationComplete();
            }
        } catch (DogmaException e) {
            addMessage(e);
        }
    }

    /**
     * Reuses an existing userVo and only overwrites its login with the logged-in user's id.
     */
    public void setCurrentUsrLogin(HttpServletRequest req){
        if (userVo ==null)
        userVo = new UsersSubstitutesVo();
        userVo.setUsrLogin(getUserId(req));
        this.currentUser =true;
     }
     
    public void getUser(HttpServletRequest req){
        try {
            // The login is lowercased before lookup; a missing usrLogin parameter throws
            // NullPointerException.
            String usrLogin = req.getParameter("usrLogin").toLowerCase();
            Date from = this.getParDate(req,"txtDteFrom");
            Date to = this.getParDate(req,"txtDteTo");
            userVo = CoreFacade.getInstance().getSubstituteUser(usrLogin,from,to,getEnvId(req));
            // The duplicate warning is only a message: userVo still holds the returned record.
            if (userVo.isUpdate())
                addMessage("msgSubtAlreadyExist");
                
        } catch (DogmaException e) {
            addMessage(e);
        }
    }
    
    /**
     * Joins the entries of one pool whose sync type is not 5 into a " ; "-separated string. The vo
     * argument only selects whether elements are read as users by login or as profiles by name.
     * For profiles the check is a text search, so a name contained in the text built so far counts
     * as present. Example: logins u1 and u2 give " ; u1 ; u2", and dropping the first two
     * characters leaves " u1 ; u2".
     */
    public String getValuesToShow(Integer type,HashMap map, BasicVo vo){
        String rtn = "";
        
        if (map.containsKey(type)){
            Collection coll = (Collection)map.get(type);
            if (coll != null && coll.size()>0){
                for (Iterator it = coll.iterator(); it.hasNext();){
                    if (vo instanceof UserVo){
                        UserVo user = (UserVo)it.next();
                        if (user.getEntitySyncType()!=5)
                            rtn+=" ; " + user.getUsrLogin();
                    }
                    else if (vo instanceof ProfileVo){
                        ProfileVo prf = (ProfileVo)it.next();
                        if (prf.getEntitySyncType()!=5 && rtn.indexOf(prf.getPrfName()) < 0)
                            rtn+=" ; " + prf.getPrfName();
                    }
                }
            }
        }
        // Strips the leading " ;" of the first separator; an empty result stays empty.
        if (rtn.length()>1)
            rtn = rtn.substring(2);
     
        return rtn;
    }
    
    /**
     * The substitutes parameter is a comma-separated login list. A login already in the pool is
     * re-marked with sync type 2, which also undoes an earlier removal mark, and a new login is
     * appended as a fresh UserVo. Nothing happens if the pool id is not a key of the map.
     */
    public void addSubstitute(HttpServletRequest req) {
        
        String toInclude = req.getParameter("substitutes");
        String[] included = toInclude.split(",");       
        
        Integer type = Integer.valueOf(req.getParameter("poolId"));
        
        if (this.userVo.getGroupsSubstitutes().containsKey(type)){
            Collection coll = (Collection)userVo.getGroupsSubstitutes().get(type);
            //Recorro todos los que se quieren incluir           
            for (int i =0; i < included.length;i++){
                //Y me fijo si ya fue agregado
                boolean wasIncluded = false;
                // Stops at the first matching login, so later duplicates in the pool are left
                // unchanged.
                for (Iterator it = coll.iterator(); it.hasNext() && !wasIncluded;){
                    UserVo user=  (UserVo)it.next();
                    if (user.getUsrLogin().equals(included[i])){
                        wasIncluded = true;
                        user.setEntitySyncType(2);                            
                    }                    
                }   
                //Si no fue agregado lo agrego
                if (!wasIncluded){
                    UserVo newUser = new UserVo();
                    newUser.setUsrLogin(included[i]);
                    newUser.setEntitySyncType(2);
                    coll.add(newUser);
                }
            }
        }
        
    }
    
    /**
     * profiles and prfNames are parallel comma-separated lists, so the i-th name belongs to the
     * i-th id; a names list shorter than the ids list throws ArrayIndexOutOfBoundsException.
     * Existing profiles are matched by id compared as text.
     */
    public void addProfile(HttpServletRequest req) {

        String toInclude0 = req.getParameter("profiles");
        String toInclude1 = req.getParameter("prfNames");
        String[] included0 = toInclude0.split(",");
        String[] included1 = toInclude1.split(",");
        
        Integer type = Integer.valueOf(req.getParameter("poolId"));

        if (this.userVo.getGroupProfiles().containsKey(type)) {
            Collection coll = (Collection)userVo.getGroupProfiles().get(type);
            //Recorro todos los que se quieren incluir
            for (int i =0; i < included0.length;i++){
                String toInclude = included0[i];
                String toInclude2 = included1[i];            
            //Y me fijo si ya fue agregado
                boolean wasIncluded = false;
                for (Iterator it = coll.iterator(); it.hasNext() && !wasIncluded;){
                    ProfileVo prf =  (ProfileVo)it.next();
                    if (prf.getPrfId().toString().equals(toInclude)){
                        wasIncluded = true;
                        prf.setEntitySyncType(2);                            
                    }                    
                }   
                //Si no fue agregado lo agrego
                if (!wasIncluded){
                    ProfileVo newProf = new ProfileVo();
                    newProf.setPrfId(Integer.valueOf(toInclude));
                    newProf.setPrfName(toInclude2);
                    newProf.setEntitySyncType(2);
                    coll.add(newProf);
                }
            }
        }
        
    }    

    /**
     * Returns an empty string for an unknown pool, and also when the core call fails, after
     * queuing the message.
     */
    public String getSubstitutesXML(Integer type) {
        String rtn = "";
        
        try {
            if (!this.userVo.getGroupsSubstitutes().containsKey(type))
                return "";
        
            rtn = CoreFacade.getInstance().getSubstitutesXML((Collection)this.userVo.getGroupsSubstitutes().get(type));
               
        } catch (DogmaException e) {
            addMessage(e);
        }
        
            return rtn;    
    }
    
    public String getProfilesXML(Integer type) {
        String rtn = "";
    
         try {   
            if (!this.userVo.getGroupProfiles().containsKey(type))
                return "";
            
            // Copies the pool's profiles in order, dropping any equal to one already copied, so
            // the XML gets each profile once; a null pool collection yields an empty list.
            Collection coll1 = new ArrayList();
            if (this.userVo.getGroupProfiles().get(type)!=null){
                for (Iterator it = ((Collection)this.userVo.getGroupProfiles().get(type)).iterator(); it.hasNext();){
                    ProfileVo prf =(ProfileVo)it.next();  
                    if (!coll1.contains(prf)){
                        coll1.add(prf);
                    }
                }
            }
          
            rtn = CoreFacade.getInstance().getSubstitutionProfilesXML(coll1);
        } catch (DogmaException e) {
            addMessage(e);
        }
 
        return rtn;        
    }
    
    /**
     * Marks the first substitute with each listed login with sync type 5 instead of deleting it,
     * so confirm can send the removal and getValuesToShow hides it.
     */
    public void remove(HttpServletRequest req){

        Integer type = Integer.valueOf(req.getParameter("poolId"));
        String toRemove = req.getParameter("substitutesToRemove");
        String[] remove = toRemove.split(",");
        
        if (this.userVo.getGroupsSubstitutes().containsKey(type)){
            Collection coll = (Collection)this.userVo.getGroupsSubstitutes().get(type);
            //Recorro todos los que se quieren borrar
            for (int i =0; i < remove.length;i++){
                for (Iterator it = coll.iterator(); it.hasNext();){
                    UserVo user = (UserVo)it.next();
                    if (user.getUsrLogin().equals(remove[i])){
                        user.setEntitySyncType(5);
                        break;
                    }                    
                }                
            }
        }
        
    }
    
    /**
     * Unlike remove there is no break: every profile in the pool whose id matches is marked with
     * sync type 5.
     */
    public void removeProfile(HttpServletRequest req){

        Integer type = Integer.valueOf(req.getParameter("poolId"));
        String toRemove = req.getParameter("profilesToRemove");
        String[] prfs = toRemove.split(",");
        
        if (this.userVo.getGroupProfiles().containsKey(type)){
            Collection coll = (Collection)this.userVo.getGroupProfiles().get(type);
            //Recorro todos los que se quieren borrar
            for (int i =0; i < prfs.length;i++){
                for (Iterator it = coll.iterator(); it.hasNext();){
                    ProfileVo prf = (ProfileVo)it.next();
                    if (prf.getPrfId().toString().equals(prfs[i])){
                        prf.setEntitySyncType(5);
                    }                    
                }                
            }
        }               
    }
    
    /**
     * Returns 0 on success and 1 when the core reports an error; only success clears userVo, so a
     * failed save keeps the edits for another try.
     */
    public int confirm(HttpServletRequest req){
        try {
           CoreFacade.getInstance().updateUserSubstitutesEnv(getEnvId(req), userVo, getUserId(req));
           setOperationComplete();
           userVo = new UsersSubstitutesVo();
           return 0;
        } catch (DogmaException e) {
         addMessage(e);
         return 1;
        }
    }    
    
    public boolean isCurrentUser() {
        return currentUser;
    }
    
    public boolean isFromList() {
        return fromList;
    }
    
   /**
    * Builds the functionality tree XML for one profile. Label set and language come from the
    * session user when present, otherwise from the defaults. The map passed to the core holds the
    * profile's functionalities under key 0 and, for each environment linked to the profile, that
    * environment's functionalities under its id.
    */
   public String getProfileFunctionalitiesXML(Integer selectedProfileId, HttpServletRequest req) {

        try {

            UserData data = this.getUserData(req);
            Integer lblSetId = Parameters.DEFAULT_LABEL_SET;
            Integer langId = Parameters.DEFAULT_LANG;
            if (data != null) {
                lblSetId = data.getLabelSetId();
                langId = data.getLangId();
            }

                        
            Integer envId = getEnvId(req);
            ProfileVo currProfile = CoreFacade.getInstance().getProfile(selectedProfileId);
            Collection envProfileVoColl = null;
            HashMap profileFunctions = new HashMap();
            Collection currUserFunctions = new ArrayList();
            envProfileVoColl = CoreFacade.getInstance().getProfileEnvs(currProfile.getPrfId());

                // Key 0 holds the result of the lookup made without an environment.
                profileFunctions.put(Integer.valueOf(0),
                        CoreFacade.getInstance().getProfileFuncts(currProfile.getPrfId()));
                
            if (envProfileVoColl != null){
                for (Iterator it = envProfileVoColl.iterator(); it.hasNext();) {
                    EnvProfileVo ep = (EnvProfileVo)it.next();

                        profileFunctions.put(ep.getEnvId(), 
                            CoreFacade.getInstance().getProfileFuncts(currProfile.getPrfId(),
                                                                      ep.getEnvId()));
                }
            }

            if (currUserFunctions != null) {          
                // currUserFunctions is the empty list created above, passed with the last two
                // flags false and true.
                return CoreFacade.getInstance().getProfileFunctionalitiesXML(selectedProfileId,
                                                                             lblSetId, langId,
                                                                             envId,
                                                                             profileFunctions,
                                                                             getEnvId(req),
                                                                             currUserFunctions,
                                                                             false, true);
            } else {
                Collection fncColl = new ArrayList();
                return CoreFacade.getInstance().getProfileFunctionalitiesXML(selectedProfileId,
                                                                             lblSetId, langId,
                                                                             envId,
                                                                             profileFunctions,
                                                                             getEnvId(req),
                                                                             fncColl,
                                                                             false, false);
            }

        } catch (DogmaException e) {
            addMessage(e);
        }

        return "";
    }    
   
    public void setFromList(boolean fromList) {
        this.fromList = fromList;
    }
    
    /**
     * Looks up the history by the loaded login; on a core error it queues the message and returns
     * null rather than an empty collection.
     */
    public Collection getUserHistory(){
        try {
            return CoreFacade.getInstance().getSubstituteUserHistory(this.userVo.getUsrLogin());
        } catch (DogmaException e) {
            addMessage(e);
        }
        return null;            
    }    
    
}
