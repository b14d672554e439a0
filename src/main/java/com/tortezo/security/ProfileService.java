/*
 * Coordinates profile administration on top of the profile, environment, functionality, dashboard,
 * campaign and substitute DAO singletons, using a database connection that the caller supplies on
 * every call. Reads are mostly direct delegations, while the XML methods turn query results into
 * ROWSET documents for lookup lists and for a functionality tree with checked entries. Writes
 * assemble a ProfileVo with its child collections (environment links, global functionalities,
 * per-environment functionalities, dashboards), tag each object with an entity sync type and pass
 * the whole graph to ProfileDAO.synchronizeDB in one call. The functionality maps used by
 * getProfileFunctionalitiesXML, insertProfile and updateProfile share one layout: the environment
 * id is the key, and 0 means global. Update and removal build the child rows that should exist,
 * compare them with the stored rows through DogmaUtil.compareCollections, and send the result.
 */
package com.tortezo.security;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.bi.BIFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.bi.BIEngine;
import com.talvalor.dao.CampaignDAO;
import com.talvalor.dao.DashboardDAO;
import com.talvalor.dao.EnvPrfDashboardDAO;
import com.talvalor.dao.EnvPrfFunctionalityDAO;
import com.talvalor.dao.EnvProfileDAO;
import com.talvalor.dao.EnvironmentDAO;
import com.talvalor.dao.FunctionalityDAO;
import com.talvalor.dao.PrfFuncionalityDAO;
import com.talvalor.dao.ProfileDAO;
import com.talvalor.dao.UsrProfileDAO;
import com.talvalor.dao.UsrSubstituteProfileDAO;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.EnvPrfDashboardVo;
import com.talvalor.vo.EnvPrfFunctionalityVo;
import com.talvalor.vo.EnvProfileVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PrfFuncionalityVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.UsrSubstituteProfileVo;
import com.talvalor.vo.filter.ProfileFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps no state apart from the shared instance. Nothing here commits or rolls back, so a failure
 * partway through a multi-call write is left to whoever owns the connection.
 */
class ProfileService
{
   /**
    * Created eagerly when the class loads. Together with the private constructor, this is the only
    * instance getInstance can return.
    */
   private static final ProfileService instance = new ProfileService();

   private ProfileService() {
   }

   public static ProfileService getInstance() {
      return instance;
   }

   /**
    * Runs the count query first and the page query only when the count reports data. An empty
    * result therefore costs one query and returns a NavigationVo whose data was never set. Both
    * queries get the same page, size and filter, so the count matches the paged list.
    */
   public NavigationVo getProfilesList(DBConnection p_con, Integer p_page_number, Integer p_qty_rows_page, ProfileFilterVo filter) throws DAOException {
      NavigationVo vo = new NavigationVo();
      vo.setMaxCount(ProfileDAO.getInstance().getPagedListCount(p_con, p_page_number, p_qty_rows_page, filter));
      if (vo.hasDataInCount()) {
         vo.setData(ProfileDAO.getInstance().getPagedList(p_con, p_page_number, p_qty_rows_page, filter));
      }
      return vo;
   }

   /**
    * Gathers what still references the profile: user assignments and campaigns as their DAOs
    * return them, then substitute entries reduced to one per user login. For example, substitutes
    * with logins u1, u1 and u2 add two entries: the first u1 row and the u2 row.
    */
   public Collection<BasicVo> getProfileDependencies(DBConnection p_con, Integer PRF_ID) throws DAOException {
      Collection<BasicVo> vos = new ArrayList<BasicVo>();

      vos.addAll(UsrProfileDAO.getInstance().getProfileDependencies(p_con, PRF_ID));
      vos.addAll(CampaignDAO.getInstance().getProfileDependencies(p_con, PRF_ID));

      Collection<UsrSubstituteProfileVo> substitutes = UsrSubstituteProfileDAO.getInstance().isProfileUsed(p_con, PRF_ID);

      Collection<String> users = new ArrayList<String>();
      for (UsrSubstituteProfileVo subProfVo : substitutes)
      {
         if (!users.contains(subProfVo.getUsrLogin())) // NO repetidos, si por ejemplo tiene 2 sustitutos que sean el mismo USR.
         {
            users.add(subProfVo.getUsrLogin());
            vos.add(subProfVo);
         }
      }

      return vos;
   }

   public Collection<EnvironmentVo> getPrfAdInformation(DBConnection p_con, Integer p_prf_id) throws DAOException {
      return EnvironmentDAO.getInstance().getProfileEnvironments(p_con, p_prf_id);
   }

   /**
    * A null id returns an empty list without touching the database, which covers a profile that
    * has not been saved yet.
    */
   public Collection<EnvProfileVo> getProfileEnvs(DBConnection conn, Integer idProfile) throws DAOException {
      if (idProfile == null)
         return new ArrayList<EnvProfileVo>();
      else
         return EnvProfileDAO.getInstance().getProfileEnvs(conn, idProfile);
   }

   public Collection<ProfileVo> getEnvAndGlobalProfiles(DBConnection conn, Integer idEnv) throws DAOException {
      return ProfileDAO.getInstance().getAllEnvAndGlobalProfiles(conn, idEnv);
   }

   public Collection<ProfileVo> getDashboardProfiles(DBConnection conn, Integer idEnv) throws DAOException {
      return ProfileDAO.getInstance().getDashboardProfiles(conn, idEnv);
   }

   public Collection<ProfileVo> getGlobalCubeIdNavigatorProfiles(DBConnection conn, Integer idEnv) throws DAOException {
      return ProfileDAO.getInstance().getGlobalCubeIdNavigatorProfiles(conn, idEnv);
   }

   public Collection<ProfileVo> getEnvCubeIdNavigatorProfiles(DBConnection conn, Integer idEnv) throws DAOException {
      return ProfileDAO.getInstance().getEnvCubeIdNavigatorProfiles(conn, idEnv);
   }

   public ProfileVo getProfile(DBConnection conn, Integer prfID) throws DAOException {
      return ProfileDAO.getInstance().getProfileVo(conn, prfID);
   }

   public Collection<DashboardVo> getProfileDashboards(DBConnection conn, Integer prfID, Integer envId) throws DAOException {
      return DashboardDAO.getInstance().getProfileDashboards(conn, prfID, envId);
   }

   /**
    * Converts DAOException into DogmaException so callers see a single error type. The DAO takes
    * the environment before the login.
    */
   public Collection<ProfileVo> getUserEnvGlobalProfiles(DBConnection conn, String USR_LOGIN, Integer envID, UserData UD) throws DogmaException {
      try {
         return ProfileDAO.getInstance().getUserEnvGlobalProfiles(conn, envID, USR_LOGIN);
      }
      catch (DAOException ex) {
         // The DAO failure is kept as the cause of the thrown DogmaException.
         throw new DogmaException(ex);
      }
   }

   public Collection<ProfileVo> getCubeIdNavigatorProfiles(DBConnection conn, Integer prfID) throws DAOException {
      return ProfileDAO.getInstance().getCubeIdNavigatorProfiles(conn, prfID);
   }

   /**
    * Starts from the collection returned by getGlobalCubeIdNavigatorProfiles and appends into it
    * each profile from getCubeIdNavigatorProfiles that it does not already contain by
    * ProfileVo.equals. Global entries therefore come first, and no second-list profile is added on
    * top of an equal one. The same argument is passed to both queries.
    */
   public Collection<ProfileVo> getCubeNavigatorAllProfiles(DBConnection conn, Integer prfID) throws DAOException {
      Collection<ProfileVo> ProfileVos = getGlobalCubeIdNavigatorProfiles(conn, prfID);
      Collection<ProfileVo> vos = getCubeIdNavigatorProfiles(conn, prfID);

      if (vos != null && vos.size() > 0)
      {
         for (ProfileVo vo : vos)
         {
            if (!ProfileVos.contains(vo))
               ProfileVos.add(vo);
         }
      }

      return ProfileVos;
   }

   /**
    * Emits one ROW per profile found for the environment, at most Parameters.MAX_RESULT_MODAL of
    * them, with the id, the XML-escaped name and the all-environments flag. Only the name is
    * escaped. The id and flag go through StringBuffer.append(Object), so a null prints as the text
    * null. A null result still yields a well-formed empty ROWSET.
    */
   public String getProfilesEnvXML(DBConnection conn, String filter, Integer idEnv) throws DAOException {
      StringBuffer sb = new StringBuffer();
      sb.append(XMLTags.XML_HEAD);
      sb.append("<ROWSET>");
      Collection<ProfileVo> finderProfiles = ProfileDAO.getInstance().getFinderProfilesEnv(conn, filter, Parameters.MAX_RESULT_MODAL, idEnv);

      if (finderProfiles != null)
      {
         for (ProfileVo vo : finderProfiles)
         {
            sb.append("<ROW>");

            sb.append("<PRF_ID>");
            sb.append(vo.getPrfId());
            sb.append("</PRF_ID>");

            sb.append("<PRF_NAME>");
            sb.append(StringUtil.escapeXML(vo.getPrfName()));
            sb.append("</PRF_NAME>");

            sb.append("<PRF_ALL_ENV>");
            sb.append(vo.getPrfAllEnv());
            sb.append("</PRF_ALL_ENV>");

            sb.append("</ROW>");
         }
      }
      sb.append("</ROWSET>");

      return sb.toString();
   }

   /**
    * With isForEnv set, the lookup is limited to idEnv. Otherwise the global finder runs with
    * false for the flag that getProfilesXML passes as isForConnectTool. Both branches cap results
    * at Parameters.MAX_RESULT_MODAL.
    */
   public Collection<ProfileVo> getProfilesForModal(DBConnection conn, String filter, String type, boolean isForEnv, Integer idEnv) throws DAOException {
      if (isForEnv)
         return ProfileDAO.getInstance().getFinderProfilesEnv(conn, filter, Parameters.MAX_RESULT_MODAL, idEnv);
      else
         return ProfileDAO.getInstance().getFinderProfiles(conn, filter, Parameters.MAX_RESULT_MODAL, false);
   }

   /**
    * Builds the same ROW layout as getProfilesEnvXML, but from the global finder, with
    * isForConnectTool forwarded to the DAO. Because the id is unboxed for the comparison with 1,
    * every returned profile needs a non-null id.
    */
   public String getProfilesXML(DBConnection conn, String filter, boolean isForConnectTool) throws DAOException {
      StringBuffer sb = new StringBuffer();
      sb.append(XMLTags.XML_HEAD);
      sb.append("<ROWSET>");
      Collection<ProfileVo> finderProfiles = ProfileDAO.getInstance().getFinderProfiles(conn, filter, Parameters.MAX_RESULT_MODAL, isForConnectTool);

      if (finderProfiles != null)
      {
         for (ProfileVo vo : finderProfiles)
         {
            if (vo.getPrfId().intValue() == 1)
               continue; // No mostrar el perfil 1.
            sb.append("<ROW>");

            sb.append("<PRF_ID>");
            sb.append(vo.getPrfId());
            sb.append("</PRF_ID>");

            sb.append("<PRF_NAME>");
            sb.append(StringUtil.escapeXML(vo.getPrfName()));
            sb.append("</PRF_NAME>");

            sb.append("<PRF_ALL_ENV>");
            sb.append(vo.getPrfAllEnv());
            sb.append("</PRF_ALL_ENV>");

            sb.append("</ROW>");
         }
      }
      sb.append("</ROWSET>");

      return sb.toString();
   }

   /**
    * Adds an environment-specific profile to idEnv. It fails with msgProExi, with the name as the
    * message parameter, when that name already exists there. When the name exists elsewhere in the
    * prf table, the stored profile is reused and only gains a link to idEnv.
    */
   public void createProfile(DBConnection con, ProfileVo vo, String login, Integer idEnv) throws DogmaException, DAOException {
      boolean exist = false;

      // Verifica si ya existe el perfil en el ambiente.
      exist = ProfileDAO.getInstance().existProfNameEnvironment(con, vo.getPrfName(), idEnv);

      if (exist == false)
      {
         // Verifica en la tabla prf, tambien, si ese perfil existe.
         ProfileVo voProfile = ProfileDAO.getInstance().getProfileVoByName(con, vo.getPrfName());
         // Replacing vo discards every value the caller set on it. From here on, the stored
         // profile, with its stored id, is the one whose fields are reset and which gets
         // synchronized.
         if (voProfile != null)
            vo = voProfile;

         // The profile and its new environment link both carry sync type 2, the same value
         // insertProfile gives to the child objects it builds.
         vo.setEntitySyncType(2);
         vo.setPrfAllEnv(0); // el perfil no es para todos los Ambientes, es particular de un Ambiente.
         vo.setRegUser(login);
         // The registering user and a status of 0 are stamped on the profile before the write.
         vo.setRegStatus(0);

         EnvProfileVo envProfVo = new EnvProfileVo();
         envProfVo.setEntitySyncType(2);
         envProfVo.setEnvId(idEnv);

         // The list is created lazily, so a vo without environments ends up with exactly the one
         // link to idEnv. A reused profile that already has a list gets the link appended to it.
         if (vo.getEnvironments() == null)
            vo.setEnvironments(new ArrayList<EnvProfileVo>());
         vo.getEnvironments().add(envProfVo);

         ProfileDAO.getInstance().synchronizeDB(con, vo, login);
      }
      else
      {
         ArrayList<String> par = new ArrayList<String>();
         par.add(vo.getPrfName());
         throw new DogmaException("msgProExi",par);
      }
   }

   /**
    * Turns the functionality selections in hmFuncEnv and the dashboards in vo into child objects
    * and writes the profile with one synchronizeDB call. It then grants the profile roles on every
    * cube referenced by a viewer functionality. The duplicate check depends on scope: a nonzero
    * PrfAllEnv checks the name only in idEnv, and zero checks it across all profiles. A duplicate
    * throws msgProExi before anything is written.
    */
   public void insertProfile(DBConnection con, DBConnection confBIDBCon, ProfileVo vo, HashMap<Integer, Collection<FunctionalityVo>> hmFuncEnv, String login, Integer idEnv)
      throws DAOException, DogmaException {
      boolean exist = false;

      if (vo.getPrfAllEnv().intValue() != 0)
         exist = ProfileDAO.getInstance().existProfNameEnvironment(con, vo.getPrfName(), idEnv);
      else
         exist = (ProfileDAO.getInstance().existProfName(con, vo.getPrfName(), null, null)).intValue() != 0;

      if (exist == false)
      {
         // 2 caminos, hijo PRF en tabla en EnvProf  o en PrfFun.
         Integer vo_env;
         // Each key is an environment id, with 0 meaning global. Every key must map to a non-null
         // collection, since its iterator is taken directly.
         Iterator<Integer> it = hmFuncEnv.keySet().iterator();
         Iterator<FunctionalityVo> itVO;
         FunctionalityVo voFun;
         PrfFuncionalityVo pPP = null;
         EnvProfileVo pPE = null;
         EnvPrfFunctionalityVo pPF = null;
         Collection<PrfFuncionalityVo> pPPs = null;
         Collection<EnvPrfFunctionalityVo> pPFs = null;
         Collection<Integer> cubeIds = new ArrayList<Integer>();

         while (it.hasNext())
         {
            vo_env = it.next();
            itVO = hmFuncEnv.get(vo_env).iterator();
            // New lists for each key keep each environment's functionalities apart, so one
            // EnvProfileVo never receives another environment's entries.
            pPPs = new ArrayList<PrfFuncionalityVo>();
            pPFs = new ArrayList<EnvPrfFunctionalityVo>();

            while (itVO.hasNext())
            {
               voFun = itVO.next();

               // Key 0 produces profile-wide rows without an environment. Any other key produces
               // rows tied to that environment id.
               if (vo_env.intValue() == 0)
               {
                  pPP = new PrfFuncionalityVo();
                  pPP.setEntitySyncType(2);
                  pPP.setFncId(voFun.getFncId());
                  pPPs.add(pPP);
               }
               else
               {
                  pPF = new EnvPrfFunctionalityVo();
                  pPF.setEntitySyncType(2);
                  pPF.setFncId(voFun.getFncId());
                  pPF.setEnvId(vo_env);
                  pPFs.add(pPF);
               }

               // Cubos de las funcionalidades de tipo visor.
               if (voFun.getFncUrl() != null)
               {
                  // Only URLs containing action=viewer contribute cube ids, and only when they
                  // also contain cubeId=.
                  if (voFun.getFncUrl().contains("action=viewer"))
                  {
                     Integer cubeId = null;

                     // Reads the number after "cubeId=" up to the next '&'. For example,
                     // "...action=viewer&cubeId=12&x=1" gives "cubeId=12&x=1", and then 12. With
                     // no later '&', the value runs to the end of the URL. A non-numeric value
                     // throws NumberFormatException.
                     if (voFun.getFncUrl().indexOf("cubeId=") > 0)
                     {
                        String str = voFun.getFncUrl().substring(voFun.getFncUrl().indexOf("cubeId="), voFun.getFncUrl().length());
                        int end = str.indexOf("&");
                        cubeId = Integer.valueOf(str.substring(7, end < 0 ? str.length() : end));
   
                        if (cubeId != null)
                           cubeIds.add(cubeId);
                     }
                  }
               }
            }

            // The global list on vo is replaced rather than extended; a map key occurs once, so
            // key 0 sets it at most once. Every other key yields one EnvProfileVo, even when its
            // collection is empty, so the profile is linked to that environment with no
            // functionalities.
            if (vo_env.intValue() == 0)
            {
               vo.setGlobalFunctionalities(pPPs);
            }
            else
            {
               pPE = new EnvProfileVo();
               pPE.setEntitySyncType(2);
               pPE.setEnvId(vo_env);
               pPE.setFunctionalities(pPFs);

               if (vo.getEnvironments() == null)
                  vo.setEnvironments(new ArrayList<EnvProfileVo>());
               vo.getEnvironments().add(pPE);
            }
         }

         // Dashboards are grouped by environment id. The casts through the raw Collection let the
         // map values be read as DashboardVo.
         if (vo.getDashboards() != null)
         {
            for (Integer envId : vo.getDashboards().keySet())
            {
               for (DashboardVo dashboardVo : (Collection<DashboardVo>) (Collection) vo.getDashboards().get(envId))
               {
                  EnvPrfDashboardVo envPrfDashVo = new EnvPrfDashboardVo();
                  envPrfDashVo.setEntitySyncType(2);
                  envPrfDashVo.setEnvId(envId);
                  envPrfDashVo.setDshId(dashboardVo.getDashboardId());

                  if (vo.getAllDashboards() == null)
                     vo.setAllDashboards(new ArrayList<EnvPrfDashboardVo>());
                  vo.getAllDashboards().add(envPrfDashVo);

                  // One environment link without functionalities is appended for each dashboard.
                  // An environment that only has dashboards is therefore still linked to the
                  // profile.
                  pPE = new EnvProfileVo();
                  pPE.setEntitySyncType(2);
                  pPE.setEnvId(envId);
                  pPE.setFunctionalities(null);

                  if (vo.getEnvironments() == null)
                     vo.setEnvironments(new ArrayList<EnvProfileVo>());
                  vo.getEnvironments().add(pPE);
               }
            }
         }

         // Verifica en la tabla prf, tambien, si ese perfil existe.
         Integer idProfile = ProfileDAO.getInstance().existProfName(con, vo.getPrfName(), null, null);

         // existProfName returns 0 for an unknown name and otherwise the id it found. Example: a
         // profile with PrfAllEnv 1, named Sales, absent from idEnv 3 but stored as id 42, passes
         // the scoped check above. It reaches here with 42 and is synchronized with sync type 4 on
         // profile 42, carrying the children built for it.
         if (idProfile.intValue() == 0)
            vo.setEntitySyncType(1);
         else
         {
            // El perfil ya existe: se actualiza.
            vo.setPrfId(idProfile);
            vo.setEntitySyncType(4);
         }

         // The children built above travel inside vo, so this single call writes the profile and
         // all its links.
         ProfileDAO.getInstance().synchronizeDB(con, vo, login);

         // The id is read after synchronizeDB, so roles are granted only when the profile carries
         // an id at that point. A missing BI configuration connection aborts with the
         // configuration label after the profile has already been written.
         if (vo.getPrfId() != null && cubeIds.size() > 0)
         {
            if (confBIDBCon == null)
               throw new DogmaException(BIEngine.getBIConfErrorLbl());

            for (Integer cubeId : cubeIds)
            {
               // cubeIds is a list, so a cube referenced by two viewer functionalities is passed
               // here twice.
               BIFacade.getInstance().insertCubeRoles(con, confBIDBCon, cubeId, vo.getPrfId(), login);
            }
         }
      }
      else
      {
         ArrayList<String> par = new ArrayList<String>();
         par.add(vo.getPrfName());
         throw new DogmaException("msgProExi",par);
      }
   }

   /**
    * Copies a profile. vo arrives with the source profile's id and the new name and gets a new
    * row. The source's child rows are then read by the old id, given the new id and written one by
    * one. Global functionalities are always copied. With ifAllEnv, every environment link,
    * environment functionality and dashboard is copied; otherwise only those of the user's current
    * environment. Any DAOException is rethrown as DogmaException.
    */
   public void cloneProfile(DBConnection con, ProfileVo vo, boolean ifAllEnv , UserData UD) throws DogmaException {
      boolean exist = false;

      try {
         if (vo.getPrfAllEnv().intValue() != 0)
            exist = ProfileDAO.getInstance().existProfNameEnvironment(con, vo.getPrfName(), UD.getEnvironmentId());
         else
            exist = (ProfileDAO.getInstance().existProfName(con, vo.getPrfName(), null, null)).intValue() != 0;

         if (exist == false)
         {
            // The source id has to be saved before it is cleared, because every child query below
            // uses it.
            Integer prevIdProfile = vo.getPrfId();
            vo.setPrfId(null);
            // Clearing the id and using sync type 1 makes this a new profile row. The loops below
            // depend on vo.getPrfId() holding the new id once synchronizeDB returns.
            vo.setEntitySyncType(1);

            ProfileDAO.getInstance().synchronizeDB(con, vo, UD.getUserId());

            Collection<PrfFuncionalityVo> prfFufs = PrfFuncionalityDAO.getInstance().getProfileFunctionalities(con, prevIdProfile);
            if (CollectionUtil.notEmpty(prfFufs))
            {
               // The loaded rows are reused as the new rows; only their profile id and sync type
               // change before each is written.
               for (PrfFuncionalityVo pf : prfFufs) {
                  pf.setPrfId(vo.getPrfId());
                  pf.setEntitySyncType(1);
                  PrfFuncionalityDAO.getInstance().synchronizeDB(con, pf, UD.getUserId());
               }
            }

            if (ifAllEnv) {
               // Links and environment functionalities are read for every environment of the
               // source profile, and dashboards for all of them.
               Collection<EnvProfileVo> envProfs = EnvProfileDAO.getInstance().getProfileEnvs(con, prevIdProfile);
               if (CollectionUtil.notEmpty(envProfs))
               {
                  for (EnvProfileVo ep : envProfs) {
                     ep.setPrfId(vo.getPrfId());
                     ep.setEntitySyncType(1);
                     EnvProfileDAO.getInstance().synchronizeDB(con, ep, UD.getUserId());
                  }
               }

               Collection<EnvPrfFunctionalityVo> evnPrfFuns = EnvPrfFunctionalityDAO.getInstance().getProfileEnvsFunctionalities(con, prevIdProfile);
               if (CollectionUtil.notEmpty(evnPrfFuns))
               {
                  for (EnvPrfFunctionalityVo epf : evnPrfFuns) {
                     epf.setPrfId(vo.getPrfId());
                     epf.setEntitySyncType(1);
                     EnvPrfFunctionalityDAO.getInstance().synchronizeDB(con, epf, UD.getUserId());
                  }
               }

               Collection<EnvPrfDashboardVo> envPrfDashVos = EnvPrfDashboardDAO.getInstance().getProfileDashboards(con, prevIdProfile);
               if (CollectionUtil.notEmpty(envPrfDashVos))
               {
                  for (EnvPrfDashboardVo epd : envPrfDashVos) {
                     epd.setPrfId(vo.getPrfId());
                     epd.setEntitySyncType(1);
                     EnvPrfDashboardDAO.getInstance().synchronizeDB(con, epd, UD.getUserId());
                  }
               }

            } else {
               // Only the source's link to the user's current environment is copied here, followed
               // by that environment's functionalities and dashboards.
               EnvProfileVo envProfVo = EnvProfileDAO.getInstance().getEnvProfileVo(con, UD.getEnvironmentId(), prevIdProfile);
               envProfVo.setPrfId(vo.getPrfId());
               envProfVo.setEntitySyncType(1);

               EnvProfileDAO.getInstance().synchronizeDB(con, envProfVo, UD.getUserId());

               Collection<EnvPrfFunctionalityVo> envPrfFuns  = EnvPrfFunctionalityDAO.getInstance().getAllEnvPrfFunctionalityByEnvPrf(con, UD.getEnvironmentId(), prevIdProfile);
               if (CollectionUtil.notEmpty(envPrfFuns))
               {
                  for (EnvPrfFunctionalityVo envPrfFunsVo : envPrfFuns) {
                     envPrfFunsVo.setPrfId(vo.getPrfId());
                     envPrfFunsVo.setEntitySyncType(1);
                     EnvPrfFunctionalityDAO.getInstance().synchronizeDB(con, envPrfFunsVo, UD.getUserId());
                  }
               }

               Collection<EnvPrfDashboardVo> envPrfDashVos = EnvPrfDashboardDAO.getInstance().getEnvProfileDashboards(con, UD.getEnvironmentId(), prevIdProfile);
               if (CollectionUtil.notEmpty(envPrfDashVos)) {

                  for (EnvPrfDashboardVo epd : envPrfDashVos) {
                     epd.setPrfId(vo.getPrfId());
                     epd.setEntitySyncType(1);
                     EnvPrfDashboardDAO.getInstance().synchronizeDB(con, epd, UD.getUserId());
                  }
               }
            }
         }
         else
         {
            ArrayList<String> par = new ArrayList<String>();
            par.add(vo.getPrfName());
            throw new DogmaException("msgProExi",par);
         }

      } catch(DAOException e) {
         throw new DogmaException(e);
      }
   }

   /**
    * Writes vo with sync type 4 after confirming that oldName exists in idEnv. The msgProNotExi
    * error is built with the name from vo, not with oldName.
    */
   public void updateProfile(DBConnection con, String oldName, ProfileVo vo, String login, Integer idEnv) throws DAOException, DogmaException {
      boolean exist = false;

      exist = ProfileDAO.getInstance().existProfNameEnvironment(con, oldName, idEnv);

      if (exist == true)
      {
         vo.setEntitySyncType(4);
         vo.setRegUser(login);

         ProfileDAO.getInstance().synchronizeDB(con, vo, login);
      }
      else
      {
         ArrayList<String> par = new ArrayList<String>();
         par.add(vo.getPrfName());
         throw new DogmaException("msgProNotExi",par);
      }
   }

   /**
    * Brings a profile's children in line with hmFuncEnv and vo's dashboards. It builds the desired
    * rows, reads the stored rows, compares each kind and rebuilds vo from the comparisons, then
    * synchronizes the profile with sync type 4. The name check also receives the profile's own id.
    * A name held by another profile throws msgProExi before anything is read or written.
    */
   public void updateProfile(DBConnection con, ProfileVo vo, HashMap<Integer, Collection<FunctionalityVo>> hmFuncEnv, String login) throws DAOException, DogmaException {
      // No se puede cambiar el nombre de un perfil por el de otro que ya exista.
      boolean exist = false;

      exist = ProfileDAO.getInstance().existProfName(con, vo.getPrfName(), vo.getPrfId(), null) != 0;

      if (exist == false)
      {
         // 2 caminos, hijo PRF en tabla en EnvProf, PrfFun o EnvPrfDash
         Collection<EnvProfileVo> pPEs = new ArrayList<EnvProfileVo>();
         Collection<PrfFuncionalityVo> pPPs = new ArrayList<PrfFuncionalityVo>();
         Collection<EnvPrfFunctionalityVo> pPFs = new ArrayList<EnvPrfFunctionalityVo>();
         Collection<EnvPrfDashboardVo> envPrfDashVos = new ArrayList<EnvPrfDashboardVo>();

         // Dashboard
         if (vo.getDashboards() != null && vo.getDashboards().keySet() != null && vo.getDashboards().keySet().size() != 0)
         {
            for (Integer envId : vo.getDashboards().keySet())
            {
               if (!CollectionUtil.isEmpty((Collection) vo.getDashboards().get(envId)))
               {
                  for (DashboardVo dashVo : (Collection<DashboardVo>) (Collection) vo.getDashboards().get(envId))
                  {
                     EnvPrfDashboardVo envPrfDashVo = new EnvPrfDashboardVo();
                     envPrfDashVo.setEnvId(envId);
                     // These desired rows carry no sync type; the comparison further down supplies
                     // one.
                     envPrfDashVo.setPrfId(vo.getPrfId());
                     envPrfDashVo.setDshId(dashVo.getDashboardId());

                     envPrfDashVos.add(envPrfDashVo);
                  }

                  EnvProfileVo pPE = new EnvProfileVo();
                  pPE.setEntitySyncType(2);
                  pPE.setEnvId(envId);
                  pPE.setPrfId(vo.getPrfId());
                  pPE.setFunctionalities(null);

                  if (vo.getEnvironments() == null)
                     vo.setEnvironments(new ArrayList<EnvProfileVo>());
                  vo.getEnvironments().add(pPE);
               }
            }
         }

         // Profile-Funcionalities
         if (vo.getEnvironments() != null)
         {
            // pPEs becomes the same list object as vo.getEnvironments(), so links added below also
            // land in vo's list until that list is replaced after the comparisons.
            pPEs = vo.getEnvironments();
         }
         if (hmFuncEnv.keySet() != null && hmFuncEnv.keySet().size() != 0)
         {
            for (Integer keyFunc : hmFuncEnv.keySet())
            {
               if (!CollectionUtil.isEmpty(hmFuncEnv.get(keyFunc)))
               {
                  for (FunctionalityVo funcVo : hmFuncEnv.get(keyFunc))
                  {
                     // keyFunc is unboxed for the comparison with 0, which marks the global
                     // functionalities.
                     if (keyFunc == 0)
                     {
                        PrfFuncionalityVo prfFuncVo = new PrfFuncionalityVo();
                        prfFuncVo.setFncId(funcVo.getFncId());
                        prfFuncVo.setPrfId(vo.getPrfId());

                        pPPs.add(prfFuncVo);
                     }
                     else
                     {
                        EnvPrfFunctionalityVo envPrfFuncVo = new EnvPrfFunctionalityVo();
                        envPrfFuncVo.setEnvId(keyFunc);
                        envPrfFuncVo.setFncId(funcVo.getFncId());
                        envPrfFuncVo.setPrfId(vo.getPrfId());

                        pPFs.add(envPrfFuncVo);
                     }
                  }

                  // Every non-global key with functionalities needs an environment link. contains
                  // relies on EnvProfileVo.equals to avoid a second link for an environment
                  // already linked by its dashboards or by the caller.
                  if (keyFunc != 0)
                  {
                     EnvProfileVo pPE = new EnvProfileVo();
                     pPE.setEnvId(keyFunc);
                     pPE.setPrfId(vo.getPrfId());

                     if (!pPEs.contains(pPE))
                        pPEs.add(pPE);
                  }
               }
            }
         }

         // Stored rows are read by profile id only after the desired rows are complete. They
         // become the second argument of each comparison below.
         Collection<EnvProfileVo> baseEnvProfiles = EnvProfileDAO.getInstance().getProfileEnvs(con, vo.getPrfId());
         Collection<PrfFuncionalityVo> baseFunctionalities = PrfFuncionalityDAO.getInstance().getProfileFunctionalities(con, vo.getPrfId());
         Collection<EnvPrfFunctionalityVo> baseEnvFunctionalities = EnvPrfFunctionalityDAO.getInstance().getProfileEnvsFunctionalities(con, vo.getPrfId());
         Collection<EnvPrfDashboardVo> baseEnvPrfDashboards = EnvPrfDashboardDAO.getInstance().getProfileDashboards(con, vo.getPrfId());

         // Each comparison passes the desired rows first, the stored rows second, and the insert
         // and delete codes 1 and 5.
         Collection<EnvProfileVo> diffEnvProfile = DogmaUtil.compareCollections(pPEs, baseEnvProfiles, 1, 5); //entitySynctype Insert = 1, Delete = 5, Update = 4
         Collection<PrfFuncionalityVo> diffFunctionalities = DogmaUtil.compareCollections(pPPs, baseFunctionalities, 1, 5);
         Collection<EnvPrfFunctionalityVo> diffEnvFunctionalities = DogmaUtil.compareCollections(pPFs, baseEnvFunctionalities, 1, 5);
         Collection<EnvPrfDashboardVo> diffEnvPrfDashboards = DogmaUtil.compareCollections(envPrfDashVos, baseEnvPrfDashboards, 1, 5);

         // Profile - Environment handle
         Map<Integer, EnvProfileVo> prfEnvHolder = new HashMap<Integer, EnvProfileVo>();
         // vo's environments are replaced by the compared links. Each gets an empty functionality
         // list and is indexed by environment id so functionality rows can be nested under it.
         vo.setEnvironments(new ArrayList<EnvProfileVo>());
         for (EnvProfileVo profVo : diffEnvProfile)
         {
            profVo.setPrfId(vo.getPrfId());
            profVo.setFunctionalities(new ArrayList<EnvPrfFunctionalityVo>());
            prfEnvHolder.put(profVo.getEnvId(), profVo);

            vo.getEnvironments().add(profVo);
         }

         // Profile - Environment - Functionality handle
         for (EnvPrfFunctionalityVo func : diffEnvFunctionalities)
         {
            // A functionality row is attached to the compared link of its environment. When that
            // environment has no entry in prfEnvHolder, the row is not added to vo.
            EnvProfileVo parentEnv = prfEnvHolder.get(func.getEnvId());

            if (parentEnv != null)
            {
               func.setPrfId(parentEnv.getPrfId());
               parentEnv.getFunctionalities().add(func);
            }
         }

         // Profile - Functionality handle
         vo.setGlobalFunctionalities(new ArrayList<PrfFuncionalityVo>());
         for (PrfFuncionalityVo func : diffFunctionalities)
         {
            func.setPrfId(vo.getPrfId());
            vo.getGlobalFunctionalities().add(func);
         }

         // Profile - Dashboards handle
         for (EnvPrfDashboardVo envPrfDashVo : diffEnvPrfDashboards)
         {
            envPrfDashVo.setPrfId(vo.getPrfId());

            if (vo.getAllDashboards() == null)
               vo.setAllDashboards(new ArrayList<EnvPrfDashboardVo>());
            vo.getAllDashboards().add(envPrfDashVo);
         }

         // The profile itself is always sent with sync type 4, whatever changed among its
         // children.
         vo.setEntitySyncType(4);

         // Insercion en Profile, EnvProfile, PrfFuncionality, EnvPrfFunctionality y EnvPrfDashboard
         ProfileDAO.getInstance().synchronizeDB(con, vo, login);
      }
      else
      {
         ArrayList<String> par = new ArrayList<String>();
         par.add(vo.getPrfName());
         throw new DogmaException("msgProExi",par);
      }
   }

   // forceEnvRemoval: para perfiles globales, indica si se debe borrar globalmente o borrar solo la dependencia al ambiente "envId".
   public DogmaException removeProfile(DBConnection con, String login, Integer envId, boolean forceEnvRemoval, ProfileVo voProfile) throws DAOException {
      ArrayList<String> par = new ArrayList<String>();

      par.add(voProfile.getPrfName());

      if (ProfileDAO.getInstance().getProfileVo(con, voProfile.getPrfId()) == null) // No existe mas.
      {
         return null;
      }

      if (ProfileDAO.getInstance().isProfileUsed(con, voProfile.getPrfId()))
         return new DogmaException("msgProLisUsa", par);

      Collection<?> cDeps = CampaignDAO.getInstance().getProfileDependencies(con, voProfile.getPrfId());
      if (CollectionUtil.notEmpty(cDeps))
         return new DogmaException("msgProLisUsaByCmp", par);

      // Suplantador.
      if (UsrSubstituteProfileDAO.getInstance().isProfileUsed(con, voProfile.getPrfId()).size() > 0)
         return new DogmaException("msgProLisUsaSup", par);

      Collection<EnvProfileVo> baseEnvProfiles = EnvProfileDAO.getInstance().getProfileEnvs(con, voProfile.getPrfId());
      Collection<PrfFuncionalityVo> baseFunctionalities = PrfFuncionalityDAO.getInstance().getProfileFunctionalities(con, voProfile.getPrfId());
      Collection<EnvPrfFunctionalityVo> baseEnvFunctionalities = EnvPrfFunctionalityDAO.getInstance().getProfileEnvsFunctionalities(con, voProfile.getPrfId());
      Collection<EnvPrfDashboardVo> baseEnvPrfDashboards = EnvPrfDashboardDAO.getInstance().getEnvProfileDashboards(con, voProfile.getPrfId());
      // Example: a profile linked to environments 2 and 5 and removed from 5 without force has two
      // links. It stays, and only environment 5's rows are dropped. If it is linked to 5 alone,
      // the count of one turns this into a global deletion.
      boolean deleteGlobally = forceEnvRemoval;

      if (!forceEnvRemoval && baseEnvProfiles != null && baseEnvProfiles.size() <= 1)
         deleteGlobally = true;

      Collection<EnvProfileVo> remainEnvProfiles = new ArrayList<EnvProfileVo>();
      Collection<PrfFuncionalityVo> remainFunctionalities = new ArrayList<PrfFuncionalityVo>();
      Collection<EnvPrfFunctionalityVo> remainEnvFunctionalities = new ArrayList<EnvPrfFunctionalityVo>();
      Collection<EnvPrfDashboardVo> remainDashboards = new ArrayList<EnvPrfDashboardVo>();

      // Keeps every stored link, environment functionality and dashboard row that belongs to
      // another environment. envId must be non-null on this path, because equals is called on it.
      if (!deleteGlobally)
      {
         // Mantiene el perfil para los ambientes restantes.
         for (EnvProfileVo profVo : baseEnvProfiles)
         {
            if (!envId.equals(profVo.getEnvId()))
            {
               remainEnvProfiles.add(profVo);
            }
         }

         for (EnvPrfFunctionalityVo envPrfFuncVo : baseEnvFunctionalities)
         {
            if (!envId.equals(envPrfFuncVo.getEnvId()))
            {
               remainEnvFunctionalities.add(envPrfFuncVo);
            }
         }

         if (CollectionUtil.notEmpty(baseEnvPrfDashboards))
         {
            for (EnvPrfDashboardVo envPrfDashVo : baseEnvPrfDashboards)
            {
               if (!envId.equals(envPrfDashVo.getEnvId()))
                  remainDashboards.add(envPrfDashVo);
            }
         }

         // With no environment left, the profile keeps only those global functionalities whose
         // definition is flagged FLAG_SHOW_ALL_ENV. funMap maps each global functionality id to
         // its definition for this lookup.
         if (remainEnvProfiles.size() == 0) // No queda ningun ambiente para el perfil
         {
            Collection<FunctionalityVo> baseGlobalFunctionalities = FunctionalityDAO.getInstance().getGlobalFunctionalities(con);
            HashMap<Integer, FunctionalityVo> funMap = new HashMap<Integer, FunctionalityVo>();

            for (FunctionalityVo funVo : baseGlobalFunctionalities)
            {
               funMap.put(funVo.getFncId(), funVo);
            }

            for (PrfFuncionalityVo funVo : baseFunctionalities)
            {
               FunctionalityVo fncVo = funMap.get(funVo.getFncId());

               if (fncVo.getFlagValue(FunctionalityVo.FLAG_SHOW_ALL_ENV))
               {
                  remainFunctionalities.add(funVo);
               }
            }

            // When no such functionality is left, every remain collection is empty, while the
            // profile row itself is still sent with sync type 4.
            if (remainFunctionalities.size() == 0)
            {
               remainEnvProfiles = new ArrayList<EnvProfileVo>();
               remainFunctionalities = new ArrayList<PrfFuncionalityVo>();
               remainEnvFunctionalities = new ArrayList<EnvPrfFunctionalityVo>();
               remainDashboards = new ArrayList<EnvPrfDashboardVo>();
            }
         }
      }

      // The remain collections take the place of the desired rows in the same comparison
      // updateProfile uses, with codes 1 and 5.
      Collection<EnvProfileVo> diffEnvProfile = DogmaUtil.compareCollections(remainEnvProfiles, baseEnvProfiles, 1, 5); //entitySynctype Insert = 1, Delete = 5, Update = 4
      Collection<PrfFuncionalityVo> diffFunctionalities = DogmaUtil.compareCollections(remainFunctionalities, baseFunctionalities, 1, 5);
      Collection<EnvPrfFunctionalityVo> diffEnvFunctionalities = DogmaUtil.compareCollections(remainEnvFunctionalities, baseEnvFunctionalities, 1, 5);
      Collection<EnvPrfDashboardVo> diffEnvPrfDashboards = DogmaUtil.compareCollections(remainDashboards, baseEnvPrfDashboards, 1, 5);


      // Profile - Environment handle
      Map<Integer, EnvProfileVo> prfEnvHolder = new HashMap<Integer, EnvProfileVo>();
      voProfile.setEnvironments(new ArrayList<EnvProfileVo>());
      for (EnvProfileVo profVo : diffEnvProfile)
      {
         profVo.setPrfId(voProfile.getPrfId());
         profVo.setFunctionalities(new ArrayList<EnvPrfFunctionalityVo>());
         prfEnvHolder.put(profVo.getEnvId(), profVo);
         voProfile.getEnvironments().add(profVo);
      }

      // Profile - Environment - Functionality handle
      for (EnvPrfFunctionalityVo func : diffEnvFunctionalities)
      {
         EnvProfileVo parentEnv = prfEnvHolder.get(func.getEnvId());
         func.setPrfId(parentEnv.getPrfId());
         parentEnv.getFunctionalities().add(func);
      }


      // Profile - Functionality handle
      voProfile.setGlobalFunctionalities(new ArrayList<PrfFuncionalityVo>());
      for (PrfFuncionalityVo func : diffFunctionalities)
      {
         func.setPrfId(voProfile.getPrfId());
         voProfile.getGlobalFunctionalities().add(func);
      }

      // Profile - Dashboards handle
      voProfile.setAllDashboards(diffEnvPrfDashboards);

      // Baja global (DELETE) o actualizacion del perfil (UPDATE).
      voProfile.setEntitySyncType(deleteGlobally ? 5 : 4);

      // One synchronizeDB call writes the profile and all the compared children set on voProfile
      // above.
      ProfileDAO.getInstance().synchronizeDB(con, voProfile, login);

      return null;
   }

   // p_force_deletion_from_environment: para perfiles globales, indica si se debe borrar globalmente o borrar solo la dependencia al ambiente "p_env_id".
   public DeleteResultVo removeProfile(DBConnection con, final Collection<ProfileVo> profiles, String login, Integer p_env_id, boolean p_force_deletion_from_environment) throws DAOException {
      DeleteResultVo vo = new DeleteResultVo();
      DogmaException ogFail = null;

      for (ProfileVo Vo : profiles)
      {
         ogFail = removeProfile(con, login, p_env_id, p_force_deletion_from_environment, Vo);

         if (ogFail != null)
            vo.addCantDeleteDeps(Vo.getPrfName());
         else
            vo.incDeleted();
      }
      vo.setDoneOk(true);

      return vo;
   }

   public ProfileVo getProfile(DBConnection con, String profName) throws DAOException {
      return ProfileDAO.getInstance().getProfileVoByName(con, profName);
   }

   public Collection<FunctionalityVo> getProfileFuncts(DBConnection conn, Integer PRF_ID) throws DAOException {
      return FunctionalityDAO.getInstance().getProfileFunctionalities(conn, PRF_ID);
   }

   /**
    * The DAO takes the environment id before the profile id.
    */
   public Collection<FunctionalityVo> getProfileFuncts(DBConnection conn, Integer PRF_ID, Integer ENV_ID) throws DAOException {
      return FunctionalityDAO.getInstance().getPrfEnvFunctionalities(conn, ENV_ID, PRF_ID);
   }

   // sets the active state of non-module nodes from their status flags and links each node to its father:
   private void initFunctionalities(Collection<FunctionalityVo> funcs, boolean eliminateAtHead)
   {
      // A null collection is left untouched.
      if (funcs != null)
      {
         HashMap<Integer, FunctionalityVo> fVos = new HashMap<Integer, FunctionalityVo>();
         FunctionalityVo appFucVo = null;

         for (FunctionalityVo fVo : funcs)
         {
            // The map indexes every node, folders included, so father links can point to folders.
            fVos.put(fVo.getFncId(), fVo);
            // Folder nodes keep their current active state. Other nodes take it from
            // FLAG_SHOW_ALL_ENV when eliminateAtHead is true and from FLAG_SHOW_ON_ENV otherwise.
            if (!FunctionalityVo.FNC_TYPE_FOLDER.equals(fVo.getFncType()))
            {
               if (eliminateAtHead)
                  fVo.setActive(fVo.getFlagValue(FunctionalityVo.FLAG_SHOW_ALL_ENV));
               else
                  fVo.setActive(fVo.getFlagValue(FunctionalityVo.FLAG_SHOW_ON_ENV));
            }
         }

         for (Integer i : fVos.keySet())
         {
            appFucVo = fVos.get(i);
            if (appFucVo.getFncIdFather() != null)
            {
               // The father is looked up only within the same collection, so a father outside it
               // leaves a null father reference.
               appFucVo.setFatherVo(fVos.get(appFucVo.getFncIdFather()));
            }
         }
      }
   }

   /**
    * Builds the functionality tree for one environment, with 0 meaning global, and marks the
    * entries the profile has with CHECKED. The profile's selection comes from hmFuncEnv when
    * present. Otherwise, for a saved profile, it is loaded from the database and stored in
    * hmFuncEnv, so later calls and insertProfile or updateProfile read the same map. Every loaded
    * functionality is also appended to the caller's flatFuncsToHide, which must not be null.
    */
   public String getProfileFunctionalitiesXML(DBConnection con, Integer PRF_ID, Integer LAN_ID, Integer APP_ID, Integer ENV_ID, final HashMap<Integer, Collection<FunctionalityVo>> hmFuncEnv, Integer ID_E4C, Collection<FunctionalityVo> flatFuncsToHide, boolean hideDogmaSysMods, boolean isNewProfile)
      throws DAOException {
      // Image base path: for example, ROOT_PATH /app with environment style blue gives
      // /app/styles/blue/images. Every row points to folder_open.gif under it.
      String _strImg = Parameters.ROOT_PATH + "/styles/"
         + EnvParameters.getEnvParameter(ID_E4C,
            "prmtEnvStyle") + "/images";
      StringBuffer sb = new StringBuffer();
      sb.append(XMLTags.XML_HEAD);
      sb.append("<ROWSET>");
      Collection<FunctionalityVo> vos = new ArrayList<FunctionalityVo>();

      if (ENV_ID.intValue() == 0)
         vos.addAll(FunctionalityDAO.getInstance().getGlobalFunctionalities(con));
      else
         vos.addAll(FunctionalityDAO.getInstance().getEnvFunctionalities(con, ENV_ID, true));

      // Global trees use FLAG_SHOW_ALL_ENV and environment trees use FLAG_SHOW_ON_ENV to decide
      // which nodes are active.
      initFunctionalities(vos, ENV_ID.intValue() == 0);

      Collection<FunctionalityVo> plrFVos = hmFuncEnv.get(ENV_ID);
      Collection<FunctionalityVo> funcs = new ArrayList<FunctionalityVo>();

      // An entry already in hmFuncEnv takes precedence over the stored rows. Nothing is loaded for
      // a new profile or a null id, so the tree then has nothing checked.
      if (PRF_ID != null && plrFVos == null && !isNewProfile)
      {
         if (ENV_ID.intValue() == 0) // Globales
         {
            plrFVos = FunctionalityDAO.getInstance().getProfileFunctionalities(con, PRF_ID);
         }
         else // Del ambiente.
         {
            plrFVos = FunctionalityDAO.getInstance().getPrfEnvFunctionalities(con, ENV_ID, PRF_ID);
         }

         hmFuncEnv.put(ENV_ID, plrFVos);
      }

      if (plrFVos != null)
         funcs.addAll(plrFVos);

      if (vos != null)
      {
         for (FunctionalityVo vo : vos) {
            // Inactive nodes, as set by initFunctionalities, are left out of the XML but still
            // reach flatFuncsToHide.
            if (!vo.isActive())
               continue;

            // With hideDogmaSysMods set, four fixed functionality ids are skipped as well.
            if (hideDogmaSysMods && (
               (74 == vo.getFncId().intValue()) ||
                  (60 == vo.getFncId().intValue()) ||
                  (59 == vo.getFncId().intValue()) ||
                  (137 == vo.getFncId().intValue())
            ))
               continue;

            sb.append("<ROW>");

            if (funcs != null)
            {
               // funcs is always a list here, so every row carries CHECKED. Membership is decided
               // by FunctionalityVo.equals.
               if (funcs.contains(vo))
                  sb.append("<CHECKED>Y</CHECKED>");
               else
                  sb.append("<CHECKED>N</CHECKED>");
            }

            sb.append("<ID_NODE>" + vo.getFncId() + "</ID_NODE>");

            // Titles starting with mnu are passed to LabelManager with LAN_ID and APP_ID, for both
            // the name and the tooltip. Other titles are escaped and used as they are.
            if (vo.getFncTitle().startsWith("mnu"))
               sb.append("<NAME>"
                  + StringUtil.escapeXML(LabelManager.getName(LAN_ID, APP_ID, vo.getFncTitle()))
                  + "</NAME>");
            else
               sb.append("<NAME>" + StringUtil.escapeXML(vo.getFncTitle()) + "</NAME>");

            // Root nodes are given father 0.
            if (vo.getFncIdFather() != null)
               sb.append("<ID_FATHER_NODE>" + vo.getFncIdFather() + "</ID_FATHER_NODE>");
            else
               sb.append("<ID_FATHER_NODE>" + "0" + "</ID_FATHER_NODE>");

            // The node's order value goes out as ID_SIBLING.
            sb.append("<ID_SIBLING>" + vo.getFncOrder() + "</ID_SIBLING>");

            if (vo.getFncUrl() != null)
               sb.append("<URL>" + StringUtil.escapeXML(vo.getFncUrl()) + "</URL>");
            else
               sb.append("<URL></URL>");

            if (vo.getFncTitle().startsWith("mnu"))
               sb.append("<TOOL_TIP>"
                  + StringUtil.escapeXML(LabelManager.getToolTip(LAN_ID, APP_ID, vo.getFncTitle()))
                  + "</TOOL_TIP>");
            else {
               if (vo.getFncToolTip() != null)
                  sb.append("<TOOL_TIP>" + StringUtil.escapeXML(vo.getFncToolTip()) + "</TOOL_TIP>");
               else
                  sb.append("<TOOL_TIP></TOOL_TIP>");
            }

            sb.append("<TYPE>" + vo.getFncType() + "</TYPE>");
            sb.append("<IMG_SRC>" + _strImg + "/folder_open.gif" + "</IMG_SRC>");
            sb.append("</ROW>");
         }
      }
      sb.append("</ROWSET>");

      // flatFuncsToHide receives every loaded node, including those skipped above.
      flatFuncsToHide.addAll(vos);

      return sb.toString();
   }

   /**
    * Lists every profile with its id and escaped name only, without PRF_ALL_ENV and without
    * skipping profile 1.
    */
   public String getAllProfilesXML(DBConnection conn) throws DAOException {
      StringBuffer sb = new StringBuffer();
      sb.append(XMLTags.XML_HEAD);
      sb.append("<ROWSET>");
      Collection<ProfileVo> finderProfiles = ProfileDAO.getInstance().getAllProfiles(conn);

      if (finderProfiles != null)
      {
         for (ProfileVo vo : finderProfiles)
         {
            sb.append("<ROW>");

            sb.append("<PRF_ID>");
            sb.append(vo.getPrfId());
            sb.append("</PRF_ID>");

            sb.append("<PRF_NAME>");
            sb.append(StringUtil.escapeXML(vo.getPrfName()));
            sb.append("</PRF_NAME>");

            sb.append("</ROW>");
         }
      }
      sb.append("</ROWSET>");

      return sb.toString();
   }

   public Collection<ProfileVo> getAllProfiles(DBConnection con) throws DAOException {
      return ProfileDAO.getInstance().getAllProfiles(con);
   }
}
