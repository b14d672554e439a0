package com.tortezo.bi;

import com.tortezo.bi.parser.SchemaParser;
import com.tortezo.core.CoreFacade;
import com.tortezo.security.SecurityFacade;
import com.talvalor.BIParameters;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.dao.CubeDAO;
import com.talvalor.dao.DbConnectionDAO;
import com.talvalor.dao.EnvPrfFunctionalityDAO;
import com.talvalor.dao.EnvProfileDAO;
import com.talvalor.dao.EnvironmentDAO;
import com.talvalor.dao.FunctionalityDAO;
import com.talvalor.dao.ObjAccessDAO;
import com.talvalor.dao.PrfFuncionalityDAO;
import com.talvalor.dao.SchemaDAO;
import com.talvalor.dao.XmlSchemaDefDAO;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.CubeViewVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.EnvPrfFunctionalityVo;
import com.talvalor.vo.EnvProfileVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PrfFuncionalityVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.XmlSchemaDefVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.filter.SchemaFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import java.util.Collection;
import java.util.Iterator;

/**
 * Manages data warehouse schemas. */
 @SuppressWarnings({"unchecked"}) 
class SchemaService {

  // This is an eagerly created single instance, shared by all callers.
  private static SchemaService instance = new SchemaService();


 

  /**
   * Creates a cube for the given environment (or for all environments when
   * {@code forAllEnvs} is true) with three default cube views, and registers
   * the cube functionalities for the supplied profile in that environment.
   */
  private void createEnvironmentCube(DBConnection conn,
      DBConnection warehouseConn, Integer schId,
      Integer profId, Integer envId, String userId,
      boolean forAllEnvs) throws DogmaException {
        try {
          CubeVo newCube;
          CubeViewVo newVw1;
          CubeViewVo newVw2;
          CubeViewVo newVw3;
          EnvironmentVo envVo = SecurityFacade.getInstance().getEnvironment(
          conn, envId);
          String inEnv = LabelManager.getName("lblInEnvironment");
          // The environment name fills the <TOK1> slot of the localised label.
          inEnv = inEnv.replace("<TOK1>", envVo.getEnvName());
          String enVoLabel = "(" + envVo.getEnvName() + ")"; // "(<envName>)"
          String cubeName;
          String cubeDesc;
          String cubeTitle;
          if(forAllEnvs) {
            // The environment name is appended so each environment gets its own cube name, for
            // example "lblDwEnvTskPrComp_Prod".
            cubeName = "lblDwAllEnvTskPrComp_" + envVo.getEnvName();
            cubeDesc = "lblDwAllEnvTskPrComp " + inEnv;
            cubeTitle = "lblDwAllEnvTskPrComp " + inEnv;
          } else { //One environment
            cubeName = "lblDwEnvTskPrComp_" + envVo.getEnvName();
            cubeDesc = "lblDwEnvTskPrComp " + enVoLabel;
            cubeTitle = "lblDwEnvTskPrComp " + enVoLabel;
          }
          newCube = saveCube(warehouseConn, cubeName,
          cubeDesc, cubeTitle, envId, userId);
          SchemaDAO.getInstance().insertSchCube(warehouseConn, schId,
          newCube.getCubeId());
          // All three default views are saved under this one folder id.
          Integer defaultViewsId = getAutoAllEnvSchemaId(warehouseConn,
          "lblDefaultViews", newCube.getCubeId(), userId);
          newVw1 = saveCubeView(warehouseConn,
          LabelManager.getName("mnuDwVw16"), newCube.getCubeId(),
          defaultViewsId, Integer.valueOf(1),
                                    userId);
          newVw1.setSchemaId(schId);
          String sql = "select NON EMPTY Crossjoin({[Measures].[TotalTasks]}, "
          + "{[Task End.Dates].[All Dates], [Task End.Dates].[All Dates].Children}) "
          + "ON COLUMNS, NON EMPTY Crossjoin({[Process.Process].[All Process].Children}, "
          + "{[Task.Task].[All Task]}) ON ROWS from [@param0]";
          // The FROM clause names the base label key, not cubeName, which carries the environment
          // suffix.
          if(forAllEnvs) {
            sql = sql.replace("@param0", "lblDwAllEnvTskPrComp");
          } else {
            sql = sql.replace("@param0", "lblDwEnvTskPrComp");
          }
          saveMdxQuery(warehouseConn, newVw1.getVwId(), sql, userId);
          newVw2 = saveCubeView(warehouseConn,
          LabelManager.getName("mnuDwVw19"), newCube.getCubeId(),
          defaultViewsId, Integer.valueOf(0),
                                    userId);
          newVw2.setSchemaId(schId);
          sql = "select NON EMPTY Crossjoin({[Measures].[TotalTasks]}, "
          + "Crossjoin({[Task End.Dates].[All Dates], [Task End.Dates].[All Dates].Children},{[Task Delay].[All Status].Children})) "
          + "ON COLUMNS, NON EMPTY Crossjoin({[Process.Process].[All Process].Children}, {[Task.Task].[All Task]}) ON ROWS from [@param0]";
          if(forAllEnvs) {
            sql = sql.replace("@param0", "lblDwAllEnvTskPrComp");
          } else {
            sql = sql.replace("@param0", "lblDwEnvTskPrComp");
          }
          saveMdxQuery(warehouseConn, newVw2.getVwId(), sql, userId);
          newVw3 = saveCubeView(warehouseConn,
          LabelManager.getName("mnuDwVw20"), newCube.getCubeId(),
          defaultViewsId, Integer.valueOf(0),
                                    userId);
          newVw3.setSchemaId(schId);
          sql = "select NON EMPTY Crossjoin({[Measures].[TotalTasks]}, "
          + "{[Task End.Dates].[All Dates], [Task End.Dates].[All Dates].Children}) "
          + "ON COLUMNS, NON EMPTY Crossjoin({[Task Pool.Task Pool].[All Pools].Children}, {[Task Delay].[All Status].Children}) "
          + "ON ROWS from [@param0]";
          if(forAllEnvs) {
            sql = sql.replace("@param0", "lblDwAllEnvTskPrComp");
          } else {
            sql = sql.replace("@param0", "lblDwEnvTskPrComp");
          }
          saveMdxQuery(warehouseConn, newVw3.getVwId(), sql, userId);
          // The three views fill slots 1, 4 and 5, and slots 2 and 3 receive null. Per-environment
          // cubes set generatedForEnv and all-environment cubes set generatedForAllEnvs, never
          // both.
          createCubeFunctionalities(conn, schId, profId, newCube,
          newVw1, null, null, newVw2, newVw3, envId, userId, !forAllEnvs,
          forAllEnvs);
        } catch(DAOException e) {
          throw new DogmaException(e);
        }
      }

  /**
   * Creates navigator and viewer functionalities for a cube and its initial views,
   * and registers them for a given environment and profile.
   */
  private void createCubeFunctionalities(DBConnection conn, Integer schId,
      Integer profId, CubeVo cube,
      CubeViewVo view1, CubeViewVo view2,
      CubeViewVo view3, CubeViewVo view4, CubeViewVo view5, Integer envId,
      String userId, boolean generatedForEnv,
      boolean generatedForAllEnvs) throws DogmaException {
        try {
          String fncTitle = cube.getCubeDesc();
          // Only a "(" after position 0 triggers the rewrite. The character just before "(" is
          // dropped as the separator, and the label key before it is replaced by its tooltip. For
          // example, "lblDwEnvTskPrComp (Prod)" has "(" at 18, so the key is substring(0, 17) and
          // "(Prod)" is appended after a space.
          if(fncTitle.indexOf("(") > 0) {
            fncTitle = LabelManager.getToolTip(fncTitle.substring(0,
            fncTitle.indexOf("(") - 1)) + " "
            + fncTitle.substring(fncTitle.indexOf("("), fncTitle.length());
          }
          Integer cubeNFncId = CubeViewService.getInstance().createNewCubeFunctionality(
          conn, fncTitle, schId, cube.getCubeId(), userId, envId,
          false, false, generatedForEnv, generatedForAllEnvs, "L", Parameters.DW_QRY_NAV_FATHER_ID);
          // Links are created only when this functionality, profile and environment are not
          // already linked. The environment profile is synchronised first, with type 2, and then
          // the functionality link with type 1.
          if(!EnvPrfFunctionalityDAO.getInstance().existEnvPrfFnc(conn,
          cubeNFncId, profId, envId)) {
            EnvProfileVo envProf = new EnvProfileVo();
            envProf.setEnvId(envId);
            envProf.setPrfId(profId);
            envProf.setEntitySyncType(2);
            EnvProfileDAO.getInstance().synchronizeDB(conn, envProf, userId);
            EnvPrfFunctionalityVo envPrfFnc = new EnvPrfFunctionalityVo();
            envPrfFnc.setEnvId(envId);
            envPrfFnc.setEntitySyncType(1);
            envPrfFnc.setPrfId(profId);
            envPrfFnc.setFncId(cubeNFncId);
            EnvPrfFunctionalityDAO.getInstance().synchronizeDB(conn,
            envPrfFnc, userId);
          }
          Integer cubeVFncId = CubeViewService.getInstance().createNewMenuCubeForViews(conn, fncTitle, cube,
          Parameters.DW_QRY_VIEWER_FATHER_ID, userId, envId);
          CubeViewService.getInstance().createNewViewFunctionality(conn, view1, cubeVFncId, userId, envId,
          false, false, generatedForEnv, generatedForAllEnvs);
          CubeViewService.getInstance().createNewViewFunctionality(conn, view2, cubeVFncId, userId, envId,
          false, false, generatedForEnv, generatedForAllEnvs);
          CubeViewService.getInstance().createNewViewFunctionality(conn, view3, cubeVFncId, userId, envId,
          false, false, generatedForEnv, generatedForAllEnvs);
          CubeViewService.getInstance().createNewViewFunctionality(conn, view4, cubeVFncId, userId, envId,
          false, false, generatedForEnv, generatedForAllEnvs);
          CubeViewService.getInstance().createNewViewFunctionality(conn, view5, cubeVFncId, userId, envId,
          false, false, generatedForEnv, generatedForAllEnvs);
        } catch(DAOException daoEx) {
          throw new DogmaException(daoEx);
        }
      }

  /**
   * Removes the scheduler matching the given key for the supplied owner, if any.
   */
  private void removeSchedulerByKey(DBConnection conn,
      String schKey, Integer own,
      String userId) throws DogmaException {
        SchBusClaActivityVo schVo = SecurityFacade.getInstance().getScheduler(
        conn, own, schKey);
        // When no scheduler matches the key and owner, nothing is removed and no error is raised.
        if (schVo != null) {
          SecurityFacade.getInstance().removeScheduler(conn, schVo, userId);
        }
      }

  private Collection<XmlSchemaDefVo> loadXmlSchemaDefVos(DBConnection conn,
          Integer schId) throws DogmaException {
    Collection<XmlSchemaDefVo> ret = null;
    try {
      ret = XmlSchemaDefDAO.getInstance().getXmlSchemaDefVOs(conn, schId);
    } catch(DAOException e) {
      throw new DogmaException(e);
    }
    return ret;
  }

  private Collection<String> loadAllSchemaDefs(DBConnection conn) throws
          DogmaException {
    Collection<String> ret = null;
    try {
      ret = XmlSchemaDefDAO.getInstance().getAllSchDef(conn);
    } catch(DAOException e) {
      throw new DogmaException(e);
    }
    return ret;
  }

  private String getDbImplementation(DBConnection dwConn, Integer dbConId,
          Integer envId) throws
          DogmaException {
    String dbImplementation = null;
    try {
      // A null id uses the BI default and a positive id uses that connection's type. Zero or
      // negative falls back to the main database setting. A missing connection or an unknown type
      // code returns null.
      if(dbConId == null) {
        dbImplementation = BIParameters.BIDB_IMPLEMENTATION;
      } else if(dbConId != null && dbConId > 0) {
        DbConnectionVo sqlVo = DbConnectionDAO.getInstance().getBIDbConnVo(
        dwConn, dbConId, envId);
        if(sqlVo != null) {
          if(sqlVo.getDbConType().equals("O")) {
            dbImplementation = "ORACLE";
          } else if(sqlVo.getDbConType().equals("P")) {
            dbImplementation = "POSTGRES";
          } else if(sqlVo.getDbConType().equals("S")) {
            dbImplementation = "SQLSERVER";
          }
        }
      } else {
        dbImplementation = Configuration.DB_IMPLEMENTATION;
      }
    } catch(DAOException e) {
      throw new DogmaException(e);
    }
    return dbImplementation;
  }

  public void removeAllEntCubeData(DBConnection dwConn, Integer entId,
          Integer envId) throws DogmaException {
    try {
      //DW data (data warehouse for an instance of the entity) is erased only
      //when the DW structure has been created.
      String entTblName = "DW_ENTITY_" + entId + "_" + envId;
      // The table name combines entity and environment, for example entity 7 in environment 3
      // gives "DW_ENTITY_7_3". A result of 1 means the table exists.
      if(checkTableExists(dwConn, entTblName) == 1) {
        removeAllEntityData(dwConn, envId, entId);
      }
    } catch(DogmaException dEx) {
      throw dEx;
    }
  }

  public NavigationVo getSchemaList(DBConnection connection,
          DBConnection dwConnection,
          Integer profId,
          Integer envId, SchemaFilterVo schemaFilterVo) throws DogmaException {

    try {
      NavigationVo ret = new NavigationVo();
      //Calculate current number of elements in the list
      int mCount = SchemaDAO.getInstance().getPagedListCount(dwConnection,
              profId, envId,
              schemaFilterVo);
      ret.setMaxCount(mCount);
      // The page is fetched only when the count reports data. Otherwise the result carries just
      // the count.
      if(ret.hasDataInCount()) {
        Collection<SchemaVo> data = SchemaDAO.getInstance().getPagedList(
        dwConnection,
        profId, envId, schemaFilterVo);
        for(SchemaVo vo : data) {
          // Schemas without an environment keep an empty environment name.
          if(vo.getEnvId() != null) {
            vo.setEnvName(EnvironmentDAO.getInstance().getEnvNameById(connection, vo.getEnvId()));
          }
        }

        ret.setData(data);
      }
      return ret;
    } catch(Exception dgmaException) {
      throw new DogmaException(dgmaException);
    }
  }

  public Collection<CubeVo> getCubeList(DBConnection conn,
          Integer envId) throws
          DogmaException {
    try {
      return CubeDAO.getInstance().getAllCubes(conn, envId);
    } catch(DAOException e) {
      throw new DogmaException(e);
    }
  }

  public String getXmlSchemaDef(DBConnection conn,
          Integer schId) throws DogmaException {
    String ret = null;
    try {
      Collection<String> coll = loadXmlSchemaDefParts(conn, schId);
      StringBuffer buff = new StringBuffer();
      // A null part list yields an empty string.
      if(coll != null) {
        for(String elem : coll) {
          buff.append(elem);
        }
      }
      ret = buff.toString();
    } catch(DAOException e) {
      throw new DogmaException(e);
    }
    return ret;
  }

  public String getXmlSchemaDef(DBConnection conn,
                                Integer schId,
                                boolean justSchema) throws DogmaException {
    SchemaParser parser = new SchemaParser();
    SchemaInfoVo infoVo = parser.parseSchemaLayout(getXmlSchemaDef(conn, schId));
    return infoVo.toXml(false);
  }

  public String updateSchemaAndCube(DBConnection conn, DBConnection dwConn, SchemaInfoVo schInfoVo,
      SchemaVo schVo,
      CubeVo cubeVo, UserData userVo, Collection<ProfileVo> profs,
      Integer envId,SchBusClaActivityVo schActVo,boolean profsModified,Collection<ObjAccessVo> c) throws
          DogmaException {
    String errure = null;
    String schemaName = schVo.getSchemaName();
    String cubeName = cubeVo.getCubeName();

    int count = 0;


    Object tblName = null;
    try {
      CubeVo oldVo = CubeService.getInstance().getCube(conn, dwConn,
          cubeVo.getCubeId());
      boolean changedTitle =
              !oldVo.getCubeTitle().equals(cubeVo.getCubeTitle());

      //Checking of the view: executing the sql
      if (schInfoVo.getCube(cubeVo.getCubeName()).getView() != null) {
        String userSql = schInfoVo.getCube(cubeVo.getCubeName()).getView().
            getSql().getValue();
        // A cube that already has an id is tested against the schema's environment. Otherwise the
        // environment argument is used.
        Integer cubeEnvId = envId;
        if (cubeVo != null && cubeVo.getCubeId() != null) {
          cubeEnvId = schVo.getEnvId();
        }
        // The raw, unescaped SQL is tested first. Any result other than "OK" returns the message
        // key before anything has been written.
        if (!"OK".equals(CoreFacade.getInstance().testCubeSql(schVo.getDbConId(),
            userSql, cubeEnvId))) {
          return "msgErrFacTabView";
        }

        // The SQL is escaped only after the test, so it is stored XML-safe but never executed in
        // escaped form.
        String escapedSql = StringUtil.escapeXML(userSql);
        schInfoVo.getCube(cubeVo.getCubeName()).getView().getSql().setValue(
            escapedSql);
      }


      //Creación del Schema
      if (!schemaName.equals(cubeName)) {
        schVo.setSchemaName(cubeName);
        checkAndCreateSchema(dwConn, schVo, userVo.getUserId());
      }
      SchemaVo oldSchVo = SchemaService.getInstance().getSchema(conn,
          dwConn,
          schVo.getSchemaId());
      // This is a null-safe comparison of the connection ids. The schema is re-synchronised with
      // type 4 only when the connection changed, including a change to or from null.
      if (oldSchVo != null && !(oldSchVo.getDbConId() == null
          ? schVo.getDbConId() == null
          : oldSchVo.getDbConId().equals(schVo.getDbConId()))) {
        schVo.setEntitySyncType(4);
        SchemaDAO.getInstance().synchronizeDB(dwConn, schVo, userVo.getUserId());
      }

      //Creación del NFnc

      FunctionalityVo navFncVo = getCubeNavFunctionality(conn,
          cubeVo.getNFncId(), cubeVo.getCubeId(), envId);

      // The navigator functionality is created when missing. An existing one is re-titled only
      // when the cube title changed.
      if (navFncVo == null) {//Creation
      Integer fncId = CubeViewService.getInstance().createNewCubeFunctionality(conn, cubeVo.getCubeTitle(),
            schVo.getSchemaId(), cubeVo.getCubeId(), userVo.getUserId(), envId,
            false, false, false, false, "L", Parameters.DW_QRY_NAV_FATHER_ID);
        navFncVo = FunctionalityDAO.getInstance().getFunctionalityVo(conn,
            fncId);
      } else if (changedTitle == true) { //Modification of title
          navFncVo.setFncTitle(cubeVo.getCubeTitle());
          navFncVo.setEntitySyncType(3);
          FunctionalityDAO.getInstance().synchronizeDB(conn, navFncVo,
              userVo.getUserId());
      }
      cubeVo.setNFncId(navFncVo.getFncId());

      //Creación del VFnc
      FunctionalityVo viewFncVo = getCubeVwFunctionality(conn,
          cubeVo.getVFncId(), cubeVo.getCubeId(), envId);

      if (viewFncVo == null) { //Creation
      Integer fncId = CubeViewService.getInstance().createNewMenuCubeForViews(conn,
            cubeVo.getCubeTitle(), cubeVo,
            Parameters.DW_QRY_VIEWER_FATHER_ID, userVo.getUserId(), envId);
        viewFncVo = FunctionalityDAO.getInstance().getFunctionalityVo(conn,
            fncId);
      } else if (changedTitle == true) { //Modification of title
          viewFncVo.setFncTitle(cubeVo.getCubeTitle());
          viewFncVo.setEntitySyncType(3);
          FunctionalityDAO.getInstance().synchronizeDB(conn, viewFncVo,
              userVo.getUserId());
      }
      cubeVo.setVFncId(viewFncVo.getFncId());
      // The cube is saved only after both functionality ids have been set on it, so the stored row
      // points at them.
      CubeService.getInstance().updateCube(dwConn, cubeVo,
          schVo.getSchemaId(), userVo.getUserId());

      //Definition of the schema
      String oldSchema = "";
      Iterator<String> it = XmlSchemaDefDAO.getInstance().getXmlSchemaDef(dwConn,
          schVo.getSchemaId()).iterator();
      while (it.hasNext()) {
        oldSchema += it.next();
      }
      // The joined definition must contain "<SCHEMA"; anything before it is dropped so the text
      // can be compared with toXml output. If the marker is absent, indexOf returns -1 and
      // substring throws StringIndexOutOfBoundsException.
      oldSchema = oldSchema.substring(oldSchema.indexOf("<SCHEMA"));
      String dbImplementation = getDbImplementation(conn, schVo.getDbConId(),schVo.getEnvId());
      // The stored definition is rewritten, by a delete followed by an insert, only when its text
      // differs from the newly generated XML.
      if (!oldSchema.equals(schInfoVo.toXml(dbImplementation))) {
        XmlSchemaDefDAO.getInstance().deleteSchema(dwConn, schVo.getSchemaId());
        XmlSchemaDefDAO.getInstance().insertXmlSchemaDef(dwConn, schVo.getSchemaId(),
            schInfoVo.
            toXml(dbImplementation), true);
      }

      //Creation of the new profiles -> new NFcs

      tblName = null;

      Integer prfId = null;
      EnvPrfFunctionalityVo envPrfFnc = null;
      for(ProfileVo profVo : profs) {
        prfId = profVo.getPrfId();
        // Profiles with prfAllEnv 0 are linked per environment. Other profiles get a global link,
        // created only when none exists yet.
        if (profVo.getPrfAllEnv().intValue()==0) {
          envPrfFnc = new EnvPrfFunctionalityVo();
          envPrfFnc = new EnvPrfFunctionalityVo();
          envPrfFnc.setEntitySyncType(2);
          envPrfFnc.setEnvId(envId);
          envPrfFnc.setPrfId(prfId);
          envPrfFnc.setFncId(navFncVo.getFncId());
          EnvPrfFunctionalityDAO.getInstance().synchronizeDB(conn, envPrfFnc, userVo.getUserId());
        } else {
          if (!PrfFuncionalityDAO.getInstance().existPrfFnc(conn,
          navFncVo.getFncId(), prfId)) {
          PrfFuncionalityVo prfFuncionalityVo = new PrfFuncionalityVo();
          prfFuncionalityVo.setFncId(navFncVo.getFncId());
          prfFuncionalityVo.setPrfId(prfId);
          prfFuncionalityVo.setEntitySyncType(2);
          PrfFuncionalityDAO.getInstance().synchronizeDB(conn, prfFuncionalityVo, userVo.getUserId());
        }
        }
      }

      // Global profiles that are no longer selected lose the navigator functionality
      Collection<ProfileVo> profilesToRemove = SecurityFacade.getInstance().
            getGlobalCubeIdNavigatorProfiles(conn, cubeVo.getCubeId());
      PrfFuncionalityVo prfFuncionalityVo = null;
      for (ProfileVo profileVo : profilesToRemove) {
        // contains relies on ProfileVo equality. A profile passed in profs therefore keeps its
        // link only if it compares equal to the loaded one.
        if (!profs.contains(profileVo)) {
          prfFuncionalityVo = new PrfFuncionalityVo();
          prfFuncionalityVo.setFncId(navFncVo.getFncId());
          prfFuncionalityVo.setPrfId(profileVo.getPrfId());
          prfFuncionalityVo.setEntitySyncType(5);
          PrfFuncionalityDAO.getInstance().synchronizeDB(conn, prfFuncionalityVo,userVo.getUserId());
        }
      }


      //Deletion of the old profiles -> Deletion of the NFcs
      Collection<ProfileVo> envProfilesToRemove =
          SecurityFacade.getInstance().getEnvCubeIdNavigatorProfiles(conn,
          cubeVo.getCubeId());
      for(ProfileVo profVo : envProfilesToRemove) {
       if (!profs.contains(profVo)) {
         EnvPrfFunctionalityDAO.getInstance().deleteAllByFncIdPrfId(conn,profVo.getPrfId(), navFncVo.getFncId());
       }
      }

      //Set the permissions per user or group
      Collection<ObjAccessVo> oldObjAccess = null;
      oldObjAccess = ObjAccessDAO.getInstance().getPermissions(conn,
          schVo.getEnvId(),cubeVo.getCubeId(),Integer.valueOf(12));
      // The new and old permission lists are compared. Each returned entry is applied through
      // synchronizeDB, and a null result applies nothing. Codes 2 and 5 are the same ones used
      // above for adding and removing profile links.
      Collection<ObjAccessVo> coll = DogmaUtil.compareCollections(c,oldObjAccess,2,5);
      if (coll!=null){
        for(ObjAccessVo objVo:coll){
          ObjAccessDAO.getInstance().synchronizeDB(conn, objVo, userVo.getUserId());
        }
      }


    } catch(DAOException daoex) {
      throw new DogmaException(daoex);
    } catch(DogmaException dogmaex) {
      throw dogmaex;
    }
    // Returns null on success. The only non-null result is the view-SQL error key returned
    // earlier.
    return errure;

  }

}
