/*
 * Manages report definitions and runs reports, using one shared instance that holds no other
 * state. Each database call goes through the DBConnection the caller passes in. Creating, cloning
 * or updating a report also keeps a menu functionality row in step with it, and stores the
 * report's SQL in numbered parts that getReport and getReportByName join back together. Running a
 * report writes the definition and the output as files under the temporary storage folder, and
 * checkInsideTmpStorage must accept each path before anything is written. Business-class reports
 * are copied into the web classes folder when they are saved, and are later loaded and run by
 * class name.
 */
package com.tortezo.design;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.sdk.util.FileUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassFactory;
import com.talvalor.busClass.reports.IReportClass;
import com.talvalor.busClass.reports.ReportException;
import com.talvalor.dao.EnvPrfFunctionalityDAO;
import com.talvalor.dao.FunctionalityDAO;
import com.talvalor.dao.ObjAccessDAO;
import com.talvalor.dao.ProfileDAO;
import com.talvalor.dao.RepParameterDAO;
import com.talvalor.dao.RepQueryDAO;
import com.talvalor.dao.ReportDAO;
import com.talvalor.report.AbstractReportGenerator;
import com.talvalor.report.ReportGenerator;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.RepParameterVo;
import com.talvalor.vo.RepQueryVo;
import com.talvalor.vo.ReportVo;
import com.talvalor.vo.filter.ReportFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.labels.LabelManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.pentaho.reporting.engine.classic.core.ReportProcessingException;

public class ReportService {

  /**
   * Created when the class loads; getInstance hands out this one object, and the private
   * constructor stops any other from being made.
   */
  private static final ReportService instance = new ReportService();

  //singleton
  private ReportService() {
  }

  public static ReportService getInstance() {
    return instance;
  }

  /**
   * Counts the page first and fetches rows only if the count has data. Each row then passes
   * through three optional, case-insensitive "contains" filters in memory. maxCount keeps the
   * database count from before these filters, so it can be larger than the size of data.
   */
  public NavigationVo getReportList(DBConnection con, Integer pageStart, Integer pageEnd, ReportFilterVo filter)
    throws DogmaException {

    try {
      NavigationVo nav = new NavigationVo();
      nav.setMaxCount(ReportDAO.getInstance().getPagedListCount(con, pageStart, pageEnd, filter));
      // When the count reports no data, the NavigationVo is returned with only its count set and
      // data never assigned.
      if (nav.hasDataInCount()) {
        Collection lReports = null;
        Collection<ReportVo> lReportsFinal = null;
   
        //Search the query with the filters
        lReports = ReportDAO.getInstance().getPagedList(con, pageStart, pageEnd, filter);
        
        //Post Searching
        lReportsFinal = new ArrayList<ReportVo>();
        Iterator iReports = lReports.iterator();
        boolean hacerAdd = false;
        while (iReports.hasNext()) {
          ReportVo report = (ReportVo) iReports.next();
          // Starts as true for each report, and any filter that fails clears it, so all three
          // filters must match. For example, the name filter "sales" matches the text "Monthly
          // SALES" because both sides are upper-cased.
          hacerAdd = true;
          if (filter.getName() != null && !filter.getName().equals("")) {
            
            String lRepName = report.getRepName();
            // Reports with ids below 1000 keep a label key as their name, so the match is made
            // against the text LabelManager.getName returns for it.
            if (lRepName != null && report.getRepId() < 1000) {
              lRepName = LabelManager.getName(lRepName);
              if (lRepName == null || !lRepName.toUpperCase().contains(filter.getName().toUpperCase())) {
                hacerAdd = false;
              }
            } else if (lRepName == null || !lRepName.toUpperCase().contains(filter.getName().toUpperCase())) {
              hacerAdd = false;
            }
          }
          if (filter.getDesc() != null && !filter.getDesc().equals("")) {
            String lRepDesc = report.getRepDesc();
            // For ids below 1000 the stored description is ignored and the tooltip label of the
            // report name is searched instead, even when the stored description is null.
            if (report.getRepId() < 1000) {
              lRepDesc = LabelManager.getToolTip(report.getRepName());
              if (lRepDesc == null || !lRepDesc.toUpperCase().contains(filter.getDesc().toUpperCase())) {
                hacerAdd = false;
              }
            } else if (lRepDesc == null || !lRepDesc.toUpperCase().contains(filter.getDesc().toUpperCase())) {
              hacerAdd = false;
            }
          }
          if (filter.getTitle() != null && !filter.getTitle().equals("")) {
            String lRepTitle = report.getRepTitle();
            if (lRepTitle != null && report.getRepId() < 1000) {
              lRepTitle = LabelManager.getName(lRepTitle);
              if (lRepTitle == null || !lRepTitle.toUpperCase().contains(filter.getTitle().toUpperCase())) {
                hacerAdd = false;
              }
            } else if (lRepTitle == null || !lRepTitle.toUpperCase().contains(filter.getTitle().toUpperCase())) {
              hacerAdd = false;
            }
          }
          if (hacerAdd) {
            lReportsFinal.add(report);
          }
        }
        nav.setData(lReportsFinal);
      }
      return nav;
    } catch (Exception e) {
      // Any exception, runtime ones included, reaches the caller wrapped in a DogmaException.
      throw new DogmaException(e);
    }
  }

  /**
   * The name must be free both among the environment's reports (the null id excludes no report)
   * and among the translated names of native reports. The functionality is created first so its id
   * can be stored on the report. The URL update waits until the report has been saved, because the
   * URL needs the report id.
   */
  public void insertReport(DBConnection con, ReportVo report, Collection<ObjAccessVo> permissions, UserData userData)
    throws DogmaException {

    try {

      boolean hasSameName = ReportDAO.getInstance().existReportName(con, userData.getEnvironmentId(), report.getRepName(), null);

      if (hasSameName || existNativeReportName(con, report.getRepName(), userData)) {
        ArrayList<String> arguments = new ArrayList<String>(1);
        arguments.add(report.getRepName());
        // Thrown outside the DAOException catch, so the caller receives the msgRepExi key with the
        // name as its argument.
        throw new DogmaException("msgRepExi", arguments);
      }
      
      Integer fncID = createNewReportFunctionality(con, report, userData.getUserId());
      report.setFncId(fncID);

      //creo el reporte
      report.setEntitySyncType(1);
      ReportDAO.getInstance().synchronizeDB(con, report, userData.getUserId());

      // Native reports and business-class reports keep no SQL, so query parts are written only for
      // other connection types.
      if (report.getDbConId() != ReportVo.DB_CON_TYPE_NAT_REPORT && report.getDbConId() != ReportVo.DB_CON_TYPE_REP_BUS_CLA) {
        //guardo la query
        insertRepQuery(con, report.getRepQuery(), report.getRepId(), report.getEnvId());
      }

      updateReportFunctionality(con, report, userData.getUserId());

      //inserto los parametros
      if (report.getRepParams() != null) {
        Iterator iParams = report.getRepParams().iterator();
        while (iParams.hasNext()) {
          RepParameterVo param = (RepParameterVo) iParams.next();
          param.setEnvId(report.getEnvId());
          // Each parameter takes the environment and the new report id from the saved report
          // before it is inserted.
          param.setRepId(report.getRepId());
          param.setEntitySyncType(1);
          RepParameterDAO.getInstance().synchronizeDB(con, param, userData.getUserId());
        }
      }

      //grabo permisos de acceso
      if (permissions != null && permissions.size() > 0) {
        Iterator it = permissions.iterator();
        while (it.hasNext()) {
          ObjAccessVo objAccessVo = (ObjAccessVo) it.next();
          objAccessVo.setEntitySyncType(1);
          objAccessVo.setObjAccId(report.getRepId());
          ObjAccessDAO.getInstance().synchronizeDB(con, objAccessVo, userData.getUserId());
        }
      }

      // Deployment runs last and only when a temporary class file path was given, so a report
      // saved without a new upload keeps its current class file.
      if (report.isReportBusClass() && StringUtil.notEmpty(report.getTempBusClaPath())) {
        deployBusClass(report);
      }

    } catch (DAOException e) {
      throw new DogmaException(e);
    }
  }

  public void updateReport(DBConnection con, ReportVo report, Collection<ObjAccessVo> permissions, UserData userData)
    throws DogmaException {

    try {

      // Passing the report's own id leaves the report itself out of the duplicate-name check, so
      // keeping the same name is allowed.
      boolean hasSameName = ReportDAO.getInstance().existReportName(con, userData.getEnvironmentId(), report.getRepName(),
        report.getRepId());

      if (hasSameName || existNativeReportName(con, report.getRepName(), userData)) {
        ArrayList<String> arguments = new ArrayList<String>(1);
        arguments.add(report.getRepName());
        throw new DogmaException("msgRepExi", arguments);
      }

      // Read before the report row is overwritten, so the old title, image and connection type can
      // be compared with the new ones.
      ReportVo oldReport = getReport(con, report.getEnvId(), report.getRepId());

      //hay cambios? si hay una sola!!
      boolean changeTitle = !report.getRepTitle().equals(oldReport.getRepTitle());
      boolean changeImg = !(report.getFullImgPath().equals(oldReport.getFullImgPath()));

      //update reporte
      report.setEntitySyncType(3);
      ReportDAO.getInstance().synchronizeDB(con, report, userData.getUserId());

      // There are four cases. From no-query to query, the parts are inserted. From query to query,
      // the old parts are deleted and then the new ones inserted. From query to no-query, the
      // parts are deleted. From no-query to no-query, nothing is done. Here no-query means native
      // or business class.
      if (report.getDbConId() != ReportVo.DB_CON_TYPE_NAT_REPORT && report.getDbConId() != ReportVo.DB_CON_TYPE_REP_BUS_CLA) {

        if ((oldReport.getDbConId() == ReportVo.DB_CON_TYPE_NAT_REPORT || oldReport.getDbConId() == ReportVo.DB_CON_TYPE_REP_BUS_CLA)) {
          //SI LA CONEXIÓN DEL REPORTE ERA ANTES 0 o -2 y AHORA HAY UNA CONEXIÓN ACTIVA, INSERTO LA QUERY

        } else {
          //SE CAMBIO LA CONEXIÓN DE LA QUERY DEL REPORTE, BORRO LAS QUERYS ANTERIORES
          report.setQueryName(null);
          RepQueryDAO.getInstance().deleteRepQuery(con, report.getRepId(), report.getEnvId());
        }
        insertRepQuery(con, report.getRepQuery(), report.getRepId(), report.getEnvId());
      } else {
        if ((oldReport.getDbConId() == ReportVo.DB_CON_TYPE_NAT_REPORT || oldReport.getDbConId() == ReportVo.DB_CON_TYPE_REP_BUS_CLA)) {
          //SI LA CONEXION DE ANTES ERA 0 (ESO SIGNIFICA Q NO HABIA QUERY PREVIAMENTE) ENTONCES NO TENGO QUERY QUE TRAER
          
        } else {
          //SI LA CONEXIÓN ESTABA VIGENTE (ACTIVA) Y AHORA ES 0, BORRO LAS QUERYS
          report.setQueryName(null);
          RepQueryDAO.getInstance().deleteRepQuery(con, report.getRepId(), report.getEnvId());
        }
      }

      // The functionality row carries a copy of the title and image, so it is rewritten only when
      // one of them changed.
      if (changeTitle || changeImg) {
        FunctionalityVo fncUpd = FunctionalityDAO.getInstance().getFunctionalityVo(con, report.getFncId());
        fncUpd.setEntitySyncType(3);
        fncUpd.setFncTitle(report.getRepTitle());
        fncUpd.setImgPath(report.getRepImgPath());
        FunctionalityDAO.getInstance().synchronizeDB(con, fncUpd, userData.getUserId());
      }

      //actualizo los parametros
      if (report.getRepParams() != null) {
        Iterator iParams = report.getRepParams().iterator();
        while (iParams.hasNext()) {
          RepParameterVo param = (RepParameterVo) iParams.next();
          // Parameters are synchronized with whatever sync type each one already carries; this
          // method does not set it.
          RepParameterDAO.getInstance().synchronizeDB(con, param, userData.getUserId());
        }
      }

      //actualizo los permisos de acceso
      Collection pActualDB = ObjAccessDAO.getInstance().getPermissions(con, report.getEnvId(), report.getRepId(), 
        Integer.valueOf(16));
      // The permissions asked for are compared with those stored in the database, and each object
      // in the result is synchronized as returned.
      Collection pUpdate = DogmaUtil.compareCollections(permissions, pActualDB, 2, 5);
      if (pUpdate != null) {
        Iterator iUpdatePermisos = pUpdate.iterator();
        while (iUpdatePermisos.hasNext()) {
          ObjAccessVo objAccVo = (ObjAccessVo) iUpdatePermisos.next();
          ObjAccessDAO.getInstance().synchronizeDB(con, objAccVo, userData.getUserId());
        }
      }
      if (report.isReportBusClass() && StringUtil.notEmpty(report.getTempBusClaPath())) {
        deployBusClass(report);
      }

    } catch (DAOException e) {
      throw new DogmaException(e);
    }
  }

  /**
   * Returns a three-element collection in a fixed order: names blocked by dependencies, names
   * blocked by permissions, and the count of reports deleted.
   */
  public Collection<Object> removeReport(DBConnection con, Collection<ReportVo> reports, String usrId) throws DogmaException {
    Collection<Object> resultado = new ArrayList<Object>();
    int done = 0;
    Collection cantDeleteDeps = new ArrayList<String>();
    Collection cantDeletePerm = new ArrayList<String>();
    try {
      Iterator i = reports.iterator();
      while (i.hasNext()) {
        ReportVo report = (ReportVo) i.next();
        // The write check runs before each deletion, and a report that fails it is only listed by
        // name and never touched.
        if (DesignFacade.getInstance().checkUsrCanWrite(con, report.getEnvId(), report.getRepId(), null,
          16, usrId)) {
          boolean borrado = deleteReportIfPossible(con, report, usrId);
          if (!borrado)
            cantDeleteDeps.add(report.getRepName());
          else
            done++;
        } else {
          cantDeletePerm.add(report.getRepName());
        }
      }
      resultado.add(cantDeleteDeps);
      resultado.add(cantDeletePerm);
      resultado.add(done);
    } catch (DogmaException e) {
      throw e;
    }
    return resultado;
  }

  /**
   * Same loop as removeReport, but the result goes into a DeleteResultVo. doneOk is set only after
   * every report has been handled, because an exception leaves the loop before that line.
   */
  public DeleteResultVo removeReports(DBConnection con, Collection<ReportVo> reports, String usrId) throws DogmaException {
    DeleteResultVo resultado = new DeleteResultVo();
    try {
      Iterator iRep = reports.iterator();
      while (iRep.hasNext()) {
        ReportVo report = (ReportVo) iRep.next();
        if (DesignFacade.getInstance().checkUsrCanWrite(con, report.getEnvId(), report.getRepId(), null, 16,
          usrId)) {
          boolean borrado = deleteReportIfPossible(con, report, usrId);
          if (!borrado)
            resultado.addCantDeleteDeps(report.getRepName());
          else
            resultado.incDeleted();
        } else {
          resultado.addCantDeletePerm(report.getRepName());
        }
      }
      resultado.setDoneOk(true);
    }
    catch (DogmaException e) {
      throw e;
    }
    return resultado;
  }

  /**
   * Returns false for ids below 1000, so callers list native reports under dependency failures.
   * Returns true when the report row cannot be read, so callers count it as deleted although
   * nothing was removed.
   */
  private boolean deleteReportIfPossible(DBConnection con, ReportVo report, String usrId) throws DogmaException {

    boolean couldBeDeleted = false;

    try {

      //No borro los reportes propios.
      if (report.getRepId() < 1000) {
        return false;
      }

      ReportVo repActual = ReportDAO.getInstance().getReportVo(con, report.getRepId(), report.getEnvId());

      //Si no puedo obtenerlo
      if (repActual == null) {
        return true;
      }

      //Si lo puedo obtener, chequeo y elimino todo

      //Perfiles que usan la funcionalidad del reporte
      Collection prfDep = (Collection) EnvPrfFunctionalityDAO.getInstance().
        getAllEnvFnctionalityProfiles(con, report.getEnvId(), report.getFncId());

      // Si no tiene dependencias y ELIMINO

      if (prfDep == null || prfDep.size() <= 0) {
        //ELIMINO LOS PARAMETROS DEL REPORTE
        RepParameterDAO.getInstance().removeAll(con, report.getEnvId(), report.getRepId(), usrId);
        //ELIMINO LAS QUERYS DEL REPORTE
        if (report.getDbConId() != ReportVo.DB_CON_TYPE_NAT_REPORT) {
          RepQueryDAO.getInstance().deleteRepQuery(con, report.getRepId(), report.getEnvId());
        }
        //ELIMINO EL REPORTE.
        report.setEntitySyncType(5);
        ReportDAO.getInstance().synchronizeDB(con, report, usrId);
        //ELIMINO La FUNCIONALIDAD DEL REPORTE
        FunctionalityVo fncUpd = FunctionalityDAO.getInstance().getFunctionalityVo(con, report.getFncId());
        fncUpd.setEntitySyncType(5);
        FunctionalityDAO.getInstance().synchronizeDB(con, fncUpd, usrId);
        couldBeDeleted = true;
      }
    } catch (DAOException e) {
      throw new DogmaException(e);
    }

    return couldBeDeleted;

  }

  public ReportVo getReport(DBConnection con, Integer idEnv, Integer idReport) throws DogmaException {

    try {

      ReportVo report = null;

      // True when idReport is below 1000. Those reports are looked up by id alone, without the
      // environment; the rest are looked up by id and environment.
      if (Integer.valueOf(1000).compareTo(idReport) > 0) {
        report = ReportDAO.getInstance().getReportByRepId(con, idReport);
      } else {
        report = ReportDAO.getInstance().getReportVo(con, idReport, idEnv);
      }

      report.setRepParams(RepParameterDAO.getInstance().getParams(con, idEnv, idReport));

      if (report.getDbConId() != ReportVo.DB_CON_TYPE_NAT_REPORT) {
        // Parts are joined in the order the DAO returns them; with no parts the query is the empty
        // string. For example, parts of 999 and 502 characters give a 1501-character query.
        Collection queryParts = RepQueryDAO.getInstance().getRepQuery(con, idReport, idEnv);
        String query = "";
        if (queryParts != null) {
          for (Object queryPart : queryParts) {
            if ("".equals(query)) {
              query = ((RepQueryVo) queryPart).getQryPart();
            } else {
              query = query + ((RepQueryVo) queryPart).getQryPart();
            }
          }
        }

        report.setRepQuery(query);
      }

      return report;
    } catch (DAOException e) {
      throw new DogmaException(e);
    }
  }
  
  /**
   * Like getReport, but found by name, and the definition bytes are also written to a temporary
   * file whose path is stored on the report.
   */
  public ReportVo getReportByName(DBConnection con, Integer idEnv, String reportName) throws DogmaException {

    try {

      ReportVo report = ReportDAO.getInstance().getReportByRepName(con, idEnv, reportName);

      //Si no existe en DB lanzo una excepción
      if (report == null) {
        ArrayList<String> arguments = new ArrayList<String>(1);
        arguments.add(reportName);
        throw new DogmaException("msgNoExiReport", arguments);
      }
      
      report.setRepParams(RepParameterDAO.getInstance().getParams(con, idEnv, report.getRepId()));

      if (report.getDbConId() != ReportVo.DB_CON_TYPE_NAT_REPORT) {
        Collection queryParts = RepQueryDAO.getInstance().getRepQuery(con, report.getRepId(), idEnv);
        String query = "";
        if (queryParts != null) {
          for (Object queryPart : queryParts) {
            if ("".equals(query)) {
              query = ((RepQueryVo) queryPart).getQryPart();
            } else {
              query = query + ((RepQueryVo) queryPart).getQryPart();
            }
          }
        }
        report.setRepQuery(query);
      }
      
      createReportDefinitionFile(report);
      
      return report;
    } catch (DAOException e) {
      throw new DogmaException(e);
    }
  }

  // Crea una funcionalidad nueva para acceder al reporte.
  public Integer createNewReportFunctionality(DBConnection con, ReportVo report, String usrId) throws DogmaException {

    try {
      FunctionalityVo fncReport = new FunctionalityVo();
      fncReport.setEntitySyncType(1);
      fncReport.setFncAllEnv(0);
      fncReport.setEnvId(report.getEnvId());
      fncReport.setFncName("REP_" + System.currentTimeMillis());
      fncReport.setFncTitle(report.getRepTitle());
      fncReport.setFncUrl(null);
      fncReport.setFlagValue(FunctionalityVo.FLAG_IS_REPORT, true);
      fncReport.setFncIdFather(Parameters.DW_REPORT_FATHER_ID);
      fncReport.setFncOrder(FunctionalityDAO.getInstance().getFunctionalityNextOrder(con, report.getEnvId(),
        fncReport.getFncIdFather()));
      fncReport.setFncToolTip(report.getRepDesc());
      fncReport.setFncType(FunctionalityVo.FNC_TYPE_LEAVE);
      fncReport.setFncAllEnv(0);
      fncReport.setFncDesc(".:- AUTO GENERATED -:.");
      fncReport.setFncGroup(3);
      fncReport.setFlagValue(FunctionalityVo.FLAG_SHOW_ON_ENV, true);
      // Without an image of its own, the functionality falls back to fncReportes.gif.
      if (StringUtil.isEmpty(report.getRepImgPath())) {
        fncReport.setImgPath("fncReportes.gif");
      } else {
        fncReport.setImgPath(report.getRepImgPath());
      }
      FunctionalityDAO.getInstance().synchronizeDB(con, fncReport, usrId);
      return fncReport.getFncId();

    } catch (DAOException e) {
      throw new DogmaException(e);
    }

  }

  // Modifica la funcionalidad de un reporte, asignándole la URL de ejecución.
  public void updateReportFunctionality(DBConnection con, ReportVo report, String usrId) throws DogmaException {

    try {

      FunctionalityVo fncUpd = FunctionalityDAO.getInstance().getFunctionalityVo(con, report.getFncId());
      fncUpd.setFncUrl("apia.execution.GenerateReportAction.run?action=init&repId="
        + report.getRepId().intValue());
      fncUpd.setEntitySyncType(3);
      FunctionalityDAO.getInstance().synchronizeDB(con, fncUpd, usrId);
      return;

    } catch (DAOException e) {
      throw new DogmaException(e);
    }
  }

  // Clona el reporte.
  public void cloneReport(DBConnection con, Integer reportId, ReportVo report, UserData userData) throws DogmaException {

    try {

      boolean hasSameName = ReportDAO.getInstance().existReportName(con, userData.getEnvironmentId(), report.getRepName(), null);

      if (hasSameName || existNativeReportName(con, report.getRepName(), userData)) {
        ArrayList<String> arguments = new ArrayList<String>(1);
        arguments.add(report.getRepName());
        throw new DogmaException("msgRepExi", arguments);
      }

      report.setRepId(null);
      Integer fncID = createNewReportFunctionality(con, report, userData.getUserId());
      report.setFncId(fncID);

      //creo el reporte
      report.setEntitySyncType(1);
      ReportDAO.getInstance().synchronizeDB(con, report, userData.getUserId());

      // Only native connections skip copying. Each source part keeps its partNum, so the joined
      // query is the same as the source's.
      if (report.getDbConId() != ReportVo.DB_CON_TYPE_NAT_REPORT) {
        //clono la query
        Collection repQuerys = RepQueryDAO.getInstance().getRepQuery(con, reportId, report.getEnvId());
        if (repQuerys != null) {
          for (Object repQuery : repQuerys) {
            RepQueryVo tmp = (RepQueryVo) repQuery;
            tmp.setRepId(report.getRepId());
            tmp.setEntitySyncType(1);
            RepQueryDAO.getInstance().synchronizeDB(con, tmp, userData.getUserId());
          }
        }
      }

      updateReportFunctionality(con, report, userData.getUserId());

      //clono los permisos de acceso
      Collection permisos = DesignFacade.getInstance().getPermissions(con, report.getEnvId(), reportId, 16);
      if (permisos != null) {
        Iterator it = permisos.iterator();
        while (it.hasNext()) {
          ObjAccessVo objAccessVo = (ObjAccessVo) it.next();
          objAccessVo.setEntitySyncType(1);
          // Copied permissions are pointed at the new report through setObjIdCmp.
          objAccessVo.setObjIdCmp(report.getRepId());
          ObjAccessDAO.getInstance().synchronizeDB(con, objAccessVo, userData.getUserId());
        }
      }

      //clono los parametros
      Collection params = RepParameterDAO.getInstance().getParams(con, report.getEnvId(), reportId);
      if (params != null) {
        Iterator iParams = params.iterator();
        while (iParams.hasNext()) {
          RepParameterVo param = (RepParameterVo) iParams.next();
          param.setEntitySyncType(1);
          param.setRepId(report.getRepId());
          RepParameterDAO.getInstance().synchronizeDB(con, param, userData.getUserId());
        }
      }

    } catch (DAOException e) {
      throw new DogmaException(e);
    }

    return;
  }

  // Indica si el nombre del reporte coincide con un nombre de reportes propios (dataWarehouse).
  public boolean existNativeReportName(DBConnection con, String repName, UserData userData) throws DogmaException {

    try {

      Collection natives = ReportDAO.getInstance().getNativeReports(con);
      if (natives != null) {
        Iterator iRep = natives.iterator();
        while (iRep.hasNext()) {
          ReportVo tmp = (ReportVo) iRep.next();
          if (tmp != null) {
            String name = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), tmp.getRepName());
            if (repName.equals(name)) {
              return true;
            }
          }
        }
      }
    } catch (DAOException e) {
      throw new DogmaException(e);
    }
    return false;
  }

  /**
   * Returns the profiles that use the report's functionality, or an empty list when no report has
   * that id.
   */
  public Collection<ProfileVo> getReportDependencies(DBConnection con, Integer repId) throws DogmaException {
    try {
      Collection<ProfileVo> dependencies = new ArrayList<ProfileVo>();
      ReportVo report = ReportDAO.getInstance().getReportByRepId(con, repId);
      if (report != null) {
        dependencies.addAll(ProfileDAO.getInstance().getReportFunctionalityDep(con, report.getEnvId(), report.getFncId()));
      }
      return dependencies;
    } catch (DAOException e) {
      throw new DogmaException(e);
    }
  }

  // Ejecutar el reporte.
  public void processReport(DBConnection con, ReportVo reportVo) throws DogmaException {

    try {

      String reportName = reportVo.getRepName();

      // Reports with ids below 1000 read their definition from the application's default reports
      // folder and show their translated name. Other reports first write their stored bytes to a
      // temporary definition file.
      if (reportVo.getRepId() < 1000) {//Para los reportes que vienen con el APP
        reportVo.setReportDefinitionPath(Parameters.APP_PATH + ReportVo.DEFAULTS_REPORTS_LOCATION +
          File.separator + reportVo.getFileName());
        reportName = LabelManager.getName(reportName);
      } else { //Para los reportes creados por el usuario e incorporados en la DB.
        createReportDefinitionFile(reportVo);
      }

      if (!new File(reportVo.getReportDefinitionPath()).exists()) {
        throw new DogmaException("Definition file not found!");
      }

      // The output name is the temporary folder, the milliseconds, a dash, the report name and the
      // file type. For example, "Sales" with ".pdf" becomes <tmp>/<millis>-Sales.pdf, and the
      // storage check rejects a name such as "../x" that would escape the folder.
      String plainFilePath = Parameters.TMP_FILE_STORAGE + File.separator + System.currentTimeMillis() + "-" + reportName;

      String reportPath = plainFilePath + reportVo.getFileType();
      File reportFile = new File(reportPath);
      checkInsideTmpStorage(reportFile);

      ReportGenerator generator = new ReportGenerator();
      generator.setReportPath(reportVo.getReportDefinitionPath());
      generator.setReportParameters(reportVo.getParamValues());

      // Only ".pdf", ".html" and ".xls" start generation; for any other type no file is produced,
      // yet the output path is still set.
      if (".pdf".equals(reportVo.getFileType())) {
        generator.generateReport(con, reportVo, AbstractReportGenerator.OutputType.PDF, reportFile);
      } else if (".html".equals(reportVo.getFileType())) {
        generator.generateReport(con, reportVo, AbstractReportGenerator.OutputType.HTML, reportFile);
      } else if (".xls".equals(reportVo.getFileType())) {
        generator.generateReport(con, reportVo, AbstractReportGenerator.OutputType.EXCEL, reportFile);
      }

      reportVo.setReportOutputPath(reportPath);

    } catch (IOException e) {
      throw new DogmaException(e);
    } catch (ReportProcessingException e) {
      e.printStackTrace();
      // Processing failures reach the caller only as the msgErrProReport message key; the stack
      // trace is printed to standard error.
      throw new DogmaException("msgErrProReport");
    }
  }

  /**
   * The class named by repExecutable must implement IReportClass and have an accessible
   * no-argument constructor. The string its execute method returns becomes the output path.
   */
  public void processReportBusClass(DBConnection con, ReportVo reportVo) throws DogmaException {
    //Cargo el Reporte
    try {
      IReportClass repClass = (IReportClass) BusClassFactory.loadClass(reportVo.getRepExecutable()).newInstance();
      reportVo.setReportOutputPath(repClass.execute());
    } catch (InstantiationException e) {
      throw new DogmaException(e);
    } catch (IllegalAccessException e) {
      throw new DogmaException(e);
    } catch (ClassNotFoundException e) {
      throw new DogmaException(e);
    } catch (ReportException e) {
      throw new DogmaException(e);
    }
  }

  /**
   * Recibe un reporte y crea el archivo de definición para ejecutar.
   *
   * @param reportVo
   * @throws com.talvalor.DogmaException
   */
  public void createReportDefinitionFile(ReportVo reportVo) throws DogmaException {
    try {
      //Recupero la definicion del reporte;
      byte[] repDef = reportVo.getRepData();

      // The name is the milliseconds, a dash, the report name and ".prpt", so calls made in
      // different milliseconds write separate files instead of overwriting one.
      String repDefPath = Parameters.TMP_FILE_STORAGE + File.separator + System.currentTimeMillis() + "-" + reportVo.getRepName() + ".prpt";

      File repDefFile = new File(repDefPath);
      checkInsideTmpStorage(repDefFile);

      FileOutputStream fw = new FileOutputStream(repDefFile);

      // A null or empty definition is written as a zero-length file, so the file still exists for
      // the check in processReport.
      if (repDef == null || repDef.length == 0) {
        repDef = new String("").getBytes();
      }
      fw.write(repDef, 0, repDef != null ? repDef.length : 0);
      fw.close();

      reportVo.setReportDefinitionPath(repDefPath);
    } catch (IOException e) {
      throw new DogmaException(e);
    }
  }

  private static void checkInsideTmpStorage(File file) throws IOException, DogmaException {
    // Both paths are made canonical, so ".." parts and links are resolved before the comparison.
    // The trailing separator stops a sibling folder from passing: with base /data/tmp/, the path
    // /data/tmp2/x fails and /data/tmp/../etc/x (canonically /data/etc/x) fails too.
    String base = new File(Parameters.TMP_FILE_STORAGE + File.separator).getCanonicalPath();
    if (!base.endsWith(File.separator)) {
      base = base + File.separator;
    }
    if (!file.getCanonicalPath().startsWith(base)) {
      throw new DogmaException("Invalid report file name");
    }
  }

  public void insertRepQuery(DBConnection con, String queryString, Integer repId, Integer envId) throws DogmaException {

    try {

      int i = 1;
      // Guarda la query en partes de 999 caracteres
      while (queryString.length() > 1000) {
        RepQueryVo query = new RepQueryVo();
        query.setEntitySyncType(1);
        query.setRepId(repId);
        query.setEnvId(envId);
        query.setQryPart(queryString.substring(0, 999));
        query.setPartNum(i);

        RepQueryDAO.getInstance().synchronizeDB(con, query, null);

        queryString = queryString.substring(999, queryString.length());
        i++;
      }

      RepQueryVo query = new RepQueryVo();
      query.setEntitySyncType(1);
      // Line breaks written as CRLF become spaces only in this final part; the earlier chunks are
      // stored unchanged.
      String query_Batch = queryString.replace("\r\n", " ");
      query.setRepId(repId);
      query.setEnvId(envId);
      query.setQryPart(query_Batch);
      query.setPartNum(i);

      RepQueryDAO.getInstance().synchronizeDB(con, query, null);

    } catch (DAOException e) {
      throw new DogmaException(e);
    }
  }

  /**
   * Passes the SQL straight to ReportDAO and returns its result unchanged.
   */
  public String testSql(DBConnection con, String queryString) throws DogmaException {
    return ReportDAO.getInstance().testSql(con, queryString);
  }

  private void deployBusClass(ReportVo reportVo) throws DogmaException {
    // Every dotted segment but the last becomes a folder under WEB-INF/classes, and the last
    // becomes the file name. For example, "org.sample.SalesReport" goes to
    // WEB-INF/classes/org/sample/SalesReport.class, and a name without dots goes straight into
    // classes.
    String[] packageClassName = reportVo.getRepExecutable().split("\\.");
    String path = Parameters.APP_PATH + File.separator + "WEB-INF" + File.separator + "classes" + File.separator;

    if (packageClassName != null && packageClassName.length > 0) {
      for (int i = 0; i < packageClassName.length - 1; i++) {
        path += packageClassName[i] + File.separator;
      }
      try {
        // The package folders are created first. Any existing class file is deleted, the uploaded
        // temporary file is copied in its place, and the temporary file is then removed.
        FileUtil.createPath(new File(path));
        String classPath = path + packageClassName[packageClassName.length - 1] + ".class";
        com.st.util.FileUtil.deleteFile(classPath);
        com.st.util.FileUtil.copyFile(reportVo.getTempBusClaPath(), classPath, true);
        com.st.util.FileUtil.deleteFile(reportVo.getTempBusClaPath());
      } catch (IOException e) {
        throw new DogmaException(e);
      }
    }
  }
}
