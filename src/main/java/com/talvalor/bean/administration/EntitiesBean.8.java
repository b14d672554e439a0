package com.talvalor.bean.administration;
import com.tortezo.core.CoreFacade;
import com.tortezo.erd.DataProcessor;
import com.tortezo.erd.ForeignKey;
import com.tortezo.erd.Table;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.XMLTags;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.util.UploadDataX;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.EntityDwColumnVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.biSchemaDef.CubeGrantInfoVo;
import com.talvalor.vo.biSchemaDef.HierarchyGrantInfoVo;
import com.talvalor.vo.biSchemaDef.RoleInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaGrantInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.custom.BusEntAttsInfoVo;
import com.st.util.FileUtil;
import com.st.util.labels.LabelManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class EntitiesBean extends DogmaAbstractNavigationBean {

  public static String LOAD_FROM_FILE = "File";
  public static String LOAD_FROM_DB = "Db";
  private String loadFrom = LOAD_FROM_FILE;
  private Integer dbConId = null;
  private Collection busEntities = null;

  private HashMap<String, Table> tables = null;

  private BusEntityVo busEntity = new BusEntityVo();

  private SchemaInfoVo schemaInfo = null;

  private Collection dwColumns = null;

  private HashMap<String, Object> merMap;

  HashMap hashAtts = null;

  Collection redundantAttributes = null;

  /**
   * Returns a comma-separated list of cube names, e.g. "Sales, Stock". It returns null when the
   * entity has no cube, no cube depends on it, or the lookup fails; a failure is queued via
   * addMessage.
   */
  public String getCubeDependencies() {
    String deps = null;
    try {
      if (busEntity.getCubeId() != null) {
        Collection cubes = CoreFacade.getInstance()
            .getCubesUsingEntityCube(busEntity.getBusEntId(), busEntity.getEnvId(), busEntity.getCubeId());
        if (cubes != null && cubes.size() > 0) {
          Iterator itCubes = cubes.iterator();
          while (itCubes.hasNext()) {
            CubeVo cube = (CubeVo) itCubes.next();
            if (deps == null)
              deps = cube.getCubeName();
            else
              deps += ", " + cube.getCubeName();
          }
        }
      }

    }
    catch (DogmaException de) {
      addMessage(de);
    }
    finally {
      return deps;
    }
  }

  /**
   * Builds a '-'-separated string with six tokens per checked id: id, name, label, type, map id
   * and map name. A missing label or map is written as "null", and an id not found in either
   * source becomes "skip-<id>". For example, id 7 (name A, empty label, type S, no map) followed
   * by an unknown id 9 gives "7-A-null-S-null-null-skip-9". Ids must be numeric.
   */
  public String getAttsInfo(HttpServletRequest request) {
    String[] checked = request.getParameterValues("attId");
    String med = "";

    try {
      if (checked != null) {
        for (int i = 0; i < checked.length; i++) {

          if (checked[i] != null) {
            Integer attId = null;
            String attName = "";
            String attLabel = "";
            String objType = "";
            Integer mapId = null;
            String mapName = "";

            BusEntAttsInfoVo attAux = null;

            if ( (hashAtts != null) && (hashAtts.size() > 0)) {
              // hashAtts is looked up by Integer key, so its keys must be Integers, not Strings.
              attAux = (BusEntAttsInfoVo) hashAtts.get(Integer.valueOf(checked[i]));
            }

            if (attAux != null) {
              attId = attAux.getAttId();
              attName = attAux.getAttName();
              attLabel = attAux.getAttLabel();
              objType = attAux.getAttType();

              // Resolves the mapped entity name in the current environment and writes the id back
              // onto the cached hashAtts entry.
              if (attAux.getMapEntity() != null) {
                BusEntityVo mapEntityId = CoreFacade.getInstance().getBusEntityByName(attAux.getMapEntity(), getEnvId(request));
                if (mapEntityId != null) {
                  attAux.setMapEntityId(mapEntityId.getBusEntId());
                }
              }

              mapId = attAux.getMapEntityId();
              mapName = attAux.getMapEntity();
            }
            else if ( (redundantAttributes != null) && (redundantAttributes.size() > 0)) {
              Iterator itAtts = redundantAttributes.iterator();
              while (itAtts.hasNext()) {
                AttributeVo atributo = (AttributeVo) itAtts.next();
                if (atributo.getAttId().intValue() == Integer.valueOf(checked[i]).intValue()) {
                  attId = atributo.getAttId();
                  attName = atributo.getAttName();
                  attLabel = atributo.getAttLabel();
                  objType = atributo.getAttType();
                }
              }
            }

            if (attId != null) {

              if ("".equals(med)) {
                med = attId.toString();
              }
              else {
                med += "-" + attId.toString();
              }

              med += "-" + attName;
              // A null label also fails this test, so null labels are likewise written as "null".
              if (!"".equals(attLabel)) {
                med += "-" + attLabel;
              }
              else {
                med += "-" + "null";
              }

              med += "-" + objType;
              if (mapId != null) {
                med += "-" + mapId.toString();
                med += "-" + mapName;
              }
              else {
                med += "-" + "null" + "-" + "null";
              }
            }
            else {
              if ("".equals(med)) {
                med = "skip-" + checked[i];
              }
              else {
                med += "-" + "skip-" + checked[i];
              }
            }

          }
        }
      }

    }
    catch (DogmaException de) {
      this.addMessage(de);
    }
    return med;
  }

  Collection entityForms = null;

  public Collection getEntityForms() {
    return entityForms;
  }

  public void setEntityForms(Collection entityForms) {
    this.entityForms = entityForms;
  }

  /**
   * Comma-separated attIds of columns with dwType 1, e.g. "3,8". Columns without an attId are
   * skipped, and the result is "" when there are none.
   */
  public String getDimAttIdsAsString() {

    String dims = "";
    if ( (this.dwColumns != null) && (this.dwColumns.size() > 0)) {

      Iterator itDims = this.dwColumns.iterator();

      while (itDims.hasNext()) {
        EntityDwColumnVo dim = (EntityDwColumnVo) itDims.next();
        if (dim.getDwType().intValue() == 1) {
          if (dim.getAttId() != null) {
            if ("".equals(dims)) {
              dims = dim.getAttId().toString();
            }
            else {
              dims += "," + dim.getAttId().toString();
            }
          }
        }
      }
    }

    return dims;
  }

  /**
   * Same format as getDimAttIdsAsString, but for columns with dwType 2.
   */
  public String getMsrAttIdsAsString() {

    String measures = "";
    if ( (this.dwColumns != null) && (this.dwColumns.size() > 0)) {

      Iterator itMeasures = this.dwColumns.iterator();

      while (itMeasures.hasNext()) {
        EntityDwColumnVo measure = (EntityDwColumnVo) itMeasures.next();
        if (measure.getDwType().intValue() == 2) {
          if (measure.getAttId() != null) {
            if ("".equals(measures)) {
              measures = measure.getAttId().toString();
            }
            else {
              measures += "," + measure.getAttId().toString();
            }
          }
        }
      }
    }

    return measures;
  }

  public String getCubeName(Integer cubeId) {
    String cubeName = "";
    try {
      CubeVo cube = CoreFacade.getInstance().getCubeById(cubeId);
      if (cube != null) {
        cubeName = cube.getCubeName();
      }

    }
    catch (DogmaException de) {
      // On error the caller receives the localized message text in place of a name. A cube that is
      // not found gives "".
      cubeName = LabelManager.getName("msgBIErrEntHasCube");
    }
    return cubeName;
  }

  public String getCubeTitle(Integer cubeId) {
    String cubeTitle = "";
    try {
      CubeVo cube = CoreFacade.getInstance().getCubeById(cubeId);
      if (cube != null) {
        cubeTitle = cube.getCubeTitle();
      }

    }
    catch (DogmaException de) {
      cubeTitle = LabelManager.getName("msgBIErrEntHasCube");
    }
    return cubeTitle;
  }

  public String getLoadFrom() {
    return loadFrom;
  }

  public Integer getDbConId() {
    return dbConId;
  }

  /**
   * The connection list is kept in busEntities. getDbConnections() and getDbConnection read it
   * from there.
   */
  public void getDbConnections(HttpServletRequest request) {
    try {
      busEntities = CoreFacade.getInstance().getDbConnectionList(getEnvId(request));
    }
    catch (DogmaException de) {
      addMessage(de);
    }
  }

  public Collection getDbConnections() {
    return busEntities;
  }

  /**
   * Linear search by id. Returns null when the list is not loaded, the id is null, or no
   * connection matches.
   */
  protected DbConnectionVo getDbConnection(Integer dbConId) {
    if (busEntities != null && dbConId != null) {
      Iterator it = busEntities.iterator();
      boolean find = false;
      DbConnectionVo voSel = null;
      while (it.hasNext() && find == false) {
        voSel = (DbConnectionVo) it.next();
        if (dbConId.equals(voSel.getDbConId())) {
          find = true;
        }
        else {
          voSel = null;
        }
      }
      return voSel;
    }
    else {
      return null;
    }
  }

  /**
   * With fromParameters the values come from plain request parameters; otherwise they come from
   * the multipart upload. A missing loadFrom falls back to "File". A non-numeric cmbDbConId throws
   * NumberFormatException.
   */
  public void changeDb(HttpServletRequest request, boolean fromParameters) {
    if (fromParameters) {
      loadFrom = getParStr(request, "loadFrom");
      dbConId = getParInt(request, "cmbDbConId");
    }
    else {
      UploadDataX uploadX = uploadDocument(request, request.getSession().getId());
      if (uploadX != null) {
        HashMap fields = uploadX.getFields();
        loadFrom = (String) fields.get("loadFrom");
        String dbConIdStr = (String) fields.get("cmbDbConId");
        if (dbConIdStr != null) {
          dbConId = Integer.valueOf(dbConIdStr);
        }
      }
    }
    if (loadFrom == null) {
      loadFrom = LOAD_FROM_FILE;
    }
    if (dbConId != null) {
      getDbConnection(dbConId);
    }
  }

  /**
   * Reads the multipart upload and builds the tables either from the uploaded file or from the
   * selected database connection. Returns the tables, or null after queuing a message when the
   * upload is missing, the path is rejected, loading fails, or loadFrom is neither "File" nor
   * "Db".
   */
  public Collection<Table> convertMerToEntities(HttpServletRequest request) {
    HashMap mers;
    File f;
    try {
      UploadDataX uploadX = uploadDocument(request, request.getSession().getId());
      DataProcessor dp = DataProcessor.getInstance();

      if (uploadX != null) {
        // Keeps every upload field for later use, whichever source is chosen.
        merMap = uploadX.getFields();
        if (LOAD_FROM_FILE.equals( (String) uploadX.getFields().get("loadFrom"))) {
          String name = uploadX.getFileName();
          // The stored name is prefixed with the session id, e.g. session "AB12" and file "m.csv"
          // give "AB12$$m.csv".
          String merId = request.getSession().getId() + "$$" + name;

          String path = Parameters.TMP_FILE_STORAGE + File.separator + merId;

          f = new File(path);

          // Rejects file names that would resolve outside the temporary storage folder, such as
          // ones containing "../".
          if (!isInsideFolder(new File(Parameters.TMP_FILE_STORAGE + File.separator), f)) {
            this.addMessage("ErrorConstants.UNABLE_TO_UPLOAD_FILE");
            return null;
          }

          String delim = ";";

          if (uploadX.getFields().get("txtSep") != null &&
              !"".equals(uploadX.getFields().get("txtSep"))) {
            delim = (String) uploadX.getFields().get("txtSep");
          }

          mers = dp.loadStructure(f, delim);

          // Template, task and role settings are applied only to tables loaded from a file, never
          // to those loaded from a database.
          this.applyTemplateSettings(mers, (String) uploadX.getFields().get("txtTemEnt"), (String) uploadX.getFields().get("txtTemPro"), (String) uploadX.getFields().get("txtNomTar"), (String) uploadX.getFields().get("txtNomRol"));

          this.setTables(mers);
          return this.tables.values();
        }
        else if (LOAD_FROM_DB.equals( (String) uploadX.getFields().get("loadFrom"))) {
          // Relies on dbConId set by changeDb and on the connection list loaded by
          // getDbConnections(request). If either is missing, a null connection is passed.
          mers = dp.loadStructure(getDbConnection(dbConId));
          this.setTables(mers);
          return this.tables.values();
        }
      }
      else {
        this.addMessage("ErrorConstants.UNABLE_TO_UPLOAD_FILE");
        return null;
      }

    }
    catch (DogmaException de) {
      addMessage(de);
    }
    return null;
  }

  /**
   * Canonical paths resolve ".." segments and symbolic links before comparing. A trailing
   * separator is added to the base so that a sibling such as "/tmpX" does not pass as inside
   * "/tmp". If a path cannot be resolved, this returns false.
   */
  private static boolean isInsideFolder(File base, File file) {
    try {
      String basePath = base.getCanonicalPath();
      if (!basePath.endsWith(File.separator)) {
        basePath += File.separator;
      }
      return file.getCanonicalPath().startsWith(basePath);
    }
    catch (IOException ex) {
      return false;
    }
  }

  /**
   * Templates are overwritten only by non-empty values. Task and role names are always set, even
   * to null.
   */
  private void applyTemplateSettings(HashMap<String, Table> tables, String templateEnt, String templatePro, String userTask, String rol) {
    if (tables.values() != null) {
      Iterator tablesIt = tables.values().iterator();
      while (tablesIt.hasNext()) {
         Table table = (Table) tablesIt.next();
         if(templateEnt != null && templateEnt.length()>0)
            table.setTemplateEnt(templateEnt);
         if(templatePro != null && templatePro.length()>0)
            table.setTemplatePro(templatePro);
          table.setTaskName(userTask);
          table.setRoleName(rol);
      }
    }
  }

  public HashMap<String, Table> getTables() {
    return tables;
  }

  public void setTables(HashMap<String, Table> tables) {
    this.tables = tables;
  }

  /**
   * Form choices must be copied onto the tables before the import, so getMerData runs first. The
   * operation is marked complete only when importERD succeeds.
   */
  public void impactMER(HttpServletRequest request) {

    getMerData(request);

    try {
      CoreFacade.getInstance().importERD(this.tables.values(), getUserData(request));
      this.setOperationComplete();
    }
    catch (DogmaException de) {
      this.addMessage(de);
    }
  }

  /**
   * One fixed file shared by all sessions, so the last save overwrites earlier ones.
   */
  public static final String pathFile = Parameters.DOCUMENT_STORAGE + File.separator + "MERDATA.txt";

  public void saveMERStatus(String xml) {

    try {
      FileUtil.saveFile(xml, pathFile);
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }

  }

  /**
   * Returns "" when the file cannot be read. The error is printed, not rethrown.
   */
  public String readMERStatus() {

    String xml = "";
    try {
      xml = FileUtil.readFile(pathFile);
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
    return xml;

  }

  /**
   * Form rows are indexed 0 to tables.size()-1, and each row names its table through entName<i>.
   * Rows whose name is not a key of tables are skipped. Requires tables to be set.
   */
  public void getMerData(HttpServletRequest request) {

    Table tabAux = null;

    for (int i = 0; i < this.tables.size(); i++) {
      String admType = request.getParameter("selTypeAdm" + i);
      String entName = request.getParameter("entName" + i);

      tabAux = this.tables.get(entName);

      if (tabAux != null) {
        tabAux.setAdminType(admType);
        // These two checkboxes can only switch their flags on. The flags below are set on or off
        // on every call.
        if ("on".equals( (String) request.getParameter("chkIgnoreNumPK" + i))) {
          tabAux.setIgnoreNumericPK(true);
        }

        if ("on".equals( (String) request.getParameter("chkCreateModal" + i))) {
          tabAux.setCreateModal(true);
        }

        String cmbDiscrAtt = request.getParameter("cmbFinder" + i);
        tabAux.setComboRedundantAtt(cmbDiscrAtt);

        String newName = (String) request.getParameter("entNewName" + i);
        // The entity name is replaced even when entNewName is absent, leaving it null.
        tabAux.setEntName(newName);

        String entPrefix = (String) request.getParameter("entPrefix" + i);
        tabAux.setEntPrefix(entPrefix);

        // The pool name is a single unindexed field, so every table receives the same value.
        String txtPoolName = (String) request.getParameter("txtPoolName");
        tabAux.setPoolForProcesses(txtPoolName);

        String genForm = (String) request.getParameter("chkFrm" + i);
        boolean generate = false;
        if ("on".equals(genForm)) {
          generate = true;
        }
        tabAux.setInitialform(generate);

        String genQuery = (String) request.getParameter("chkQry" + i);
        generate = false;
        if ("on".equals(genQuery)) {
          generate = true;
        }
        tabAux.setGenerateQuery(generate);

        String genCrePro = (String) request.getParameter("chkProCre" + i);
        generate = false;
        if ("on".equals(genCrePro)) {
          generate = true;
        }
        tabAux.setCreationProcess(generate);

        String genAltPro = (String) request.getParameter("chkProAlt" + i);
        generate = false;
        if ("on".equals(genAltPro)) {
          generate = true;
        }
        tabAux.setAlterProcess(generate);

        if (tabAux.getExportedKeys() != null) {
          Iterator itExKe = tabAux.getExportedKeys().iterator();

          while (itExKe.hasNext()) {
            ForeignKey fk = (ForeignKey) itExKe.next();
            // Child-side parameters are keyed by table name plus the foreign key's father. When
            // the parameter is absent, the administration settings stay unchanged.
            String admValue = request.getParameter("cmbAdmHij" + tabAux.getName() + "_" + fk.getFather());
            if (admValue != null) {
              fk.setAdministeredByFather(true);
              fk.setCardinality(admValue);

            }
            fk.setRelationName(request.getParameter("txtRelNameChild" + tabAux.getName() + "_" + fk.getFather()));
          }
        }

        if (tabAux.getForeignKeys() != null) {
          Iterator itForKe = tabAux.getForeignKeys().iterator();
          while (itForKe.hasNext()) {
            ForeignKey fk = (ForeignKey) itForKe.next();

            String admValue = request.getParameter("cmbAdmPad" + tabAux.getName() + "_" + fk.getName());
            // "N" means children do not administer the key. Any other value is stored as the child
            // admin type.
            if (!"N".equals(admValue)) {
              fk.setAdministeredByChildren(true);
              fk.setChildAdminType(admValue);

            }
            fk.setRelationName(request.getParameter("txtRelNamePad" + tabAux.getName() + "_" + fk.getName()));
          }
        }
      }
    }
  }

  private Collection<ObjAccessVo> objAccesses;

  public Collection<ObjAccessVo> getColPermissions() {
    return objAccesses;
  }

  public void setColPermissions(Collection<ObjAccessVo> objAccesses) {
    this.objAccesses = objAccesses;
  }

  public String getActualUser(HttpServletRequest request) {
    return this.getUserId(request);
  }

  /**
   * Returns false when the check throws. The error is queued via addMessage.
   */
  public boolean hasReadPermission(HttpServletRequest request, Integer busEntId,
                                   Integer rowId, String colId) {
    Integer environmentId = getUserData(request).getEnvironmentId();
    boolean hasPermission = false;
    try {
      hasPermission = CoreFacade.getInstance().checkUsrCanRead(environmentId, busEntId, rowId,
          5, colId);
    }
    catch (DogmaException de) {
      addMessage(de);
    }
    return hasPermission;
  }

  public boolean hasWritePermission(HttpServletRequest request, Integer busEntId,
                                    Integer rowId, String colId) {
    Integer environmentId = getUserData(request).getEnvironmentId();
    boolean hasPermission = false;
    try {
      hasPermission = CoreFacade.getInstance().checkUsrCanWrite(environmentId, busEntId, rowId,
          5, colId);
    }
    catch (DogmaException de) {
      addMessage(de);
    }
    return hasPermission;
  }

  /**
   * Fills cubeNames with the role names of schemaInfo, which must be non-null.
   */
  public void loadRestrictedProfiles() {
    cubeNames = new ArrayList<String>();
    Collection roles = this.schemaInfo.getRoles();
    if (roles != null) {
      Iterator itRoles = roles.iterator();
      while (itRoles.hasNext()) {
        RoleInfoVo role = (RoleInfoVo) itRoles.next();
        cubeNames.add(role.getName());
      }
    }
  }

  /**
   * Output holds two ';'-terminated tokens per dimension, e.g. "Time;true;Geo;false;". The request
   * must contain at least one txtDimName value.
   */
  public String loadDimNames(HttpServletRequest request) {
    String profileName = request.getParameter("prfName");
    String mat = "";
    String[] checked = null;
    if (request.getParameterValues("txtDimName") != null) {
      checked = request.getParameterValues("txtDimName");
    }

    for (int i = 0; i < checked.length; i++) {
      if (hasDimAccess(profileName, checked[i])) {
        mat += checked[i] + ";true;";
      }
      else {
        mat += checked[i] + ";false;";
      }
    }

    return mat;
  }

  /**
   * Defaults to true. The first hierarchy grant equal to "[dimName]" under a role named
   * profileName decides the result: "none" gives false and any other access gives true.
   * profileName must be non-null whenever roles exist.
   */
  private boolean hasDimAccess(String profileName, String dimName) {
    Collection roles = null;
    boolean access = true;
    String dimString = "[" + dimName + "]";

    if (this.schemaInfo != null) {
      roles = this.schemaInfo.getRoles();
    }
    if (roles != null) {
      Iterator itRoles = roles.iterator();
      while (itRoles.hasNext()) {
        RoleInfoVo role = (RoleInfoVo) itRoles.next();
        if (profileName.equals(role.getName())) {

          if (role.getSchemasGrant() != null) {
            Iterator itSchemas = role.getSchemasGrant().iterator();
            while (itSchemas.hasNext()) {
              SchemaGrantInfoVo schemaGrant = (SchemaGrantInfoVo) itSchemas.next();
              if (schemaGrant.getCubesGrant() != null) {
                Iterator itCubes = schemaGrant.getCubesGrant().iterator();
                while (itCubes.hasNext()) {
                  CubeGrantInfoVo cubeGrant = (CubeGrantInfoVo) itCubes.next();
                  if (cubeGrant.getHierarchiesGrant() != null) {
                    Iterator itHierarchies = cubeGrant.getHierarchiesGrant().iterator();
                    while (itHierarchies.hasNext()) {
                      HierarchyGrantInfoVo hierarchyGrant = (HierarchyGrantInfoVo) itHierarchies.next();
                      if (dimString.equals(hierarchyGrant.getHierarchy())) {
                        if ("none".equals(hierarchyGrant.getAccess())) {
                          access = false;
                        }
                        else {
                          access = true;
                        }
                        return access;
                      }
                    }
                  }

                }
              }
            }
          }
        }
      }
    }

    return access;
  }

  /**
   * Each entry in hidDims, e.g. "Time;true;Geo;false;", yields one dimension name. A checked
   * "chk_<name>" grants "all" and an unchecked one grants "none". The loop ends when no ';'
   * remains or when a name would be empty.
   */
  public void saveDimsRestrictions(HttpServletRequest request) {

    String profileName = request.getParameter("prfName");
    String dimString = request.getParameter("hidDims");
    String cubeName = request.getParameter("cbeName");

    if (dimString != null && !"".equals(dimString)) {
      String actualDimName = null;
      String restDimString = null;
      // each entry is two ';'-terminated tokens; the first one is the dimension name
      while (dimString.indexOf(";") > 0) {
        actualDimName = dimString.substring(0, dimString.indexOf(";"));
        restDimString = dimString.substring(dimString.indexOf(";") + 1, dimString.length());
        dimString = restDimString.substring(restDimString.indexOf(";") + 1, restDimString.length());

        if ("on".equals(request.getParameter("chk_" + actualDimName))) {
          restrictDimension(cubeName, profileName, actualDimName, "all");
        }
        else {
          restrictDimension(cubeName, profileName, actualDimName, "none");
        }
      }
    }

  }

  /**
   * Removes the first role whose name equals the profile name. The loop stops immediately after
   * remove, so the iterator is not advanced after the collection has changed. Requires schemaInfo
   * and prfName to be non-null.
   */
  public void removePrfRestrictions(HttpServletRequest request) {

    String profileName = request.getParameter("prfName");

    Collection roles = this.schemaInfo.getRoles();
    if (roles != null) {
      Iterator itRoles = roles.iterator();
      boolean roleFound = false;
      while (itRoles.hasNext() && !roleFound) {
        RoleInfoVo role = (RoleInfoVo) itRoles.next();
        if (profileName.equals(role.getName())) {
          roleFound = true;
          roles.remove(role);
        }
      }
    }

  }

  /**
   * Sets access for one dimension of a profile in schemaInfo. A role counts as found only if it
   * has schema grants; otherwise a new role with the same name is appended. Within a schema grant
   * only the first cube grant is examined. There an existing "[dim]" hierarchy is updated, or a
   * new one is added, and the method returns. cubeName is used only when a new cube or role grant
   * is created.
   */
  private void restrictDimension(String cubeName, String profileName, String dimName,
                                 String access) {

    Collection roles = this.schemaInfo.getRoles();

    if (roles != null) {
      if (roles.size() > 0) {

        boolean roleFound = false;

        Iterator itRoles = roles.iterator();

        while (itRoles.hasNext()) {
          RoleInfoVo role = (RoleInfoVo) itRoles.next();
          if (profileName.equals(role.getName())) {

            if (role.getSchemasGrant() != null) {
              roleFound = true;

              Iterator itSchemas = role.getSchemasGrant().iterator();
              while (itSchemas.hasNext()) {
                SchemaGrantInfoVo schemaGrant = (SchemaGrantInfoVo) itSchemas.next();
                if (schemaGrant.getCubesGrant() != null) {
                  Collection cubesGrant = schemaGrant.getCubesGrant();
                  if (cubesGrant.size() == 0) {
                    schemaGrant.getCubesGrant().add(this.createCubeGrant(cubeName, profileName, dimName, access));
                  }
                  else {
                    Iterator itCubes = cubesGrant.iterator();
                    while (itCubes.hasNext()) {
                      CubeGrantInfoVo cubeGrant = (CubeGrantInfoVo) itCubes.next();
                      if (cubeGrant.getHierarchiesGrant() != null) {
                        Collection hierarchiesGrant = cubeGrant.getHierarchiesGrant();
                        if (hierarchiesGrant.size() > 0) {
                          Iterator itHierarchies = hierarchiesGrant.iterator();
                          boolean dimExists = false;
                          while (itHierarchies.hasNext() && !dimExists) {
                            HierarchyGrantInfoVo hierarchyGrant = (HierarchyGrantInfoVo) itHierarchies.next();
                            if (("[" + dimName + "]").equals(hierarchyGrant.getHierarchy())) {
                              dimExists = true;
                              hierarchyGrant.setAccess(access);
                              return;
                            }
                          }
                          if (!dimExists) {
                            cubeGrant.getHierarchiesGrant().add(this.createHierarchyGrant(dimName, access));
                            return;
                          }
                        }
                        else {
                          hierarchiesGrant.add(this.createHierarchyGrant(dimName, access));
                          return;
                        }
                      }
                      else {
                        Collection hierarchies = new ArrayList();
                        hierarchies.add(this.createHierarchyGrant(dimName, access));
                        cubeGrant.setHierarchiesGrant(hierarchies);
                        return;
                      }
                      break;
                    }
                  }
                }
              }
            }
          }
        }

        if (!roleFound) { //es nuevo rol con esta dimension
          this.schemaInfo.getRoles().add(this.createRoleGrant(cubeName, profileName, dimName,
              access));
        }
      }
      else { //Agregamos el rol nuevo directamente
        this.schemaInfo.getRoles().add(this.createRoleGrant(cubeName, profileName, dimName, access));
      }
    }
    else {
      Collection newRoles = new ArrayList();
      newRoles.add(this.createRoleGrant(cubeName, profileName, dimName, access));
      this.schemaInfo.setRoles(newRoles);
    }
  }

  /**
   * The new role always gets schema access "all", and its cube grant carries the same access as
   * the dimension.
   */
  private RoleInfoVo createRoleGrant(String cubeName, String profileName, String dimName,
                                     String access) {

    RoleInfoVo role = new RoleInfoVo();
    role.setName(profileName);

    SchemaGrantInfoVo schemaGrant = new SchemaGrantInfoVo();
    schemaGrant.setAccess("all");

    CubeGrantInfoVo cubeGrant = this.createCubeGrant(cubeName, profileName, dimName, access);
    Collection cubesGrant = new ArrayList();
    cubesGrant.add(cubeGrant);
    schemaGrant.setCubesGrant(cubesGrant);

    Collection schemasGrant = new ArrayList();
    schemasGrant.add(schemaGrant);
    role.setSchemasGrant(schemasGrant);

    return role;
  }

  private CubeGrantInfoVo createCubeGrant(String cubeName, String profileName, String dimName,
                                          String access) {
    CubeGrantInfoVo cubeGrant = new CubeGrantInfoVo();
    cubeGrant.setAccess(access);
    cubeGrant.setCube(cubeName);
    Collection hierarchiesGrant = new ArrayList();
    hierarchiesGrant.add(this.createHierarchyGrant(dimName, access));
    cubeGrant.setHierarchiesGrant(hierarchiesGrant);

    return cubeGrant;
  }

  /**
   * Hierarchy names are stored in brackets, e.g. "Time" becomes "[Time]". hasDimAccess and
   * restrictDimension compare against this form.
   */
  private HierarchyGrantInfoVo createHierarchyGrant(String dimName, String access) {
    HierarchyGrantInfoVo hierarchyGrant = new HierarchyGrantInfoVo();
    hierarchyGrant.setAccess(access);
    hierarchyGrant.setHierarchy("[" + dimName + "]");
    return hierarchyGrant;
  }

  private Collection<String> cubeNames = null;

  public Collection<String> getCubePrfRestricted() {
    return this.cubeNames;
  }

  private String errorViews = "";

  public String getErrorViews() {
    return this.errorViews;
  }

  /**
   * An empty MESSAGE element means the condition passed validation. On error the message is queued
   * and null is returned.
   */
  public String evalCondXML( HttpServletRequest request) {
    try {
      CoreFacade.getInstance().validateBpmnCondition( getEnvId( request ), getParStr( request, "value" ) );
      return XMLTags.XML_HEAD +
          "<MESSAGE>" +  "</MESSAGE>"; 
    }
    catch( DogmaException de ) {
      addMessage( de ); 
    }
    return null; 
  }
  
  /**
   * Returns null when there is no entity or the lookup fails.
   */
  public String getStatusXML(HttpServletRequest request) {
    try {
      if( busEntity == null )
        return null; 
      
      Integer entityId = busEntity.getBusEntId();
      return CoreFacade.getInstance().getFlashXmlStatus(getEnvId( request ), entityId);
    }
    catch(DogmaException e) {
      addMessage(e);
    }
    return null;
  }

}
