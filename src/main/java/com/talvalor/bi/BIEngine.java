/*
 * Connects the main application database to a separate BI database. At class load it checks the BI
 * connection settings and keeps the result in shared static flags in BIConstants. It then offers
 * static helpers that create, clone, update and remove schemas, cubes, views, menu functionalities
 * and profile grants. Entity and process cubes are filled by building three aligned lists (column
 * names, values and type codes) that the schema DAO writes into a table per entity or per process.
 * Methods handed a BI connection leave commit to their caller; those that open their own close it,
 * and the ones that write commit on success or roll back on a DAO error. A separate warehouse
 * refresh reloads one environment's dimension tables and then copies its process instances, tasks
 * and history rows, logging each step to a daily file.
 */
package com.talvalor.bi;

import com.tortezo.bi.BIFacade;
import com.tortezo.bi.parser.SchemaParser;
import com.tortezo.core.CoreFacade;
import com.tortezo.design.DesignFacade;
import com.tortezo.security.SecurityFacade;
import com.talvalor.BIParameters;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.automatic.export.Codiguera;
import com.talvalor.automatic.export.dao.CodPoolDAO;
import com.talvalor.automatic.export.dao.CodProcessDAO;
import com.talvalor.automatic.export.dao.CodTaskDAO;
import com.talvalor.automatic.export.dao.CodUserDAO;
import com.talvalor.automatic.export.dao.DatawareInfoDAO;
import com.talvalor.automatic.export.dao.DatawareUpdateDAO;
import com.talvalor.automatic.export.dao.DwProTaskDAO;
import com.talvalor.automatic.export.dao.DwProTskHistoryDAO;
import com.talvalor.automatic.export.dao.DwProcessDAO;
import com.talvalor.automatic.export.vo.DatawareUpdateVo;
import com.talvalor.automatic.export.vo.DwProcessVo;
import com.talvalor.bi.biObjects.BIActionObject;
import com.talvalor.busClass.BusClassException;
import com.talvalor.business.envparams.ParameterService;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.CubeDAO;
import com.talvalor.dao.CubeViewDAO;
import com.talvalor.dao.DataBaseDAO;
import com.talvalor.dao.EntityDwColumnDAO;
import com.talvalor.dao.EnvDwAttributeDAO;
import com.talvalor.dao.EnvPrfFunctionalityDAO;
import com.talvalor.dao.EnvProfileDAO;
import com.talvalor.dao.EnvironmentDAO;
import com.talvalor.dao.FunctionalityDAO;
import com.talvalor.dao.MdxQueryDAO;
import com.talvalor.dao.ParametersDAO;
import com.talvalor.dao.PrfFuncionalityDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.ProcessDwColumnDAO;
import com.talvalor.dao.SchBusClaActivityDAO;
import com.talvalor.dao.SchemaDAO;
import com.talvalor.dao.VwDirectoryDAO;
import com.talvalor.dao.VwPropertiesDAO;
import com.talvalor.dao.WidgetDAO;
import com.talvalor.dao.XmlSchemaDefDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CubeViewVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.EntityDwColumnVo;
import com.talvalor.vo.EnvPrfFunctionalityVo;
import com.talvalor.vo.EnvProfileVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.MdxQueryVo;
import com.talvalor.vo.ParametersVo;
import com.talvalor.vo.PrfFuncionalityVo;
import com.talvalor.vo.ProcessDwColumnVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.XmlSchemaDefVo;
import com.talvalor.vo.biSchemaDef.CubeInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.biSchemaDef.SqlInfoVo;
import com.talvalor.vo.biSchemaDef.TableInfoVo;
import com.talvalor.vo.biSchemaDef.ViewInfoVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.DateUtil;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;
import com.st.util.logger.FileLogger;
import com.st.util.logger.Logger;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Class with bi functionality called from other parts of the application.
 */
public class BIEngine {

    static{
        // Runs the configuration and connection check as soon as the class is loaded, so
        // BIConstants holds a result before any caller asks biCorrectlyInstalled. Any Throwable is
        // only printed. The class still loads, and both flags keep whatever values BIConstants
        // gave them before the check.
        try {
            biConfigVerifier();
        }catch(Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes the process-wide flag that biCorrectlyInstalled reads back. While it is false,
     * processBIActions skips every queued action, so changing it here affects all callers at once.
     */
    public static void setBIParamCorrectlyInstalled(boolean valBiCorrectlyInstalled) {
        BIConstants.BI_CORRECTLY_INSTALLED = valBiCorrectlyInstalled;
    }


    /**
     * Stores the label key of the last configuration problem, or an empty string after a passing
     * check, next to the installed flag in BIConstants.
     */
    public static void setBIParamStatus(String valBIStatus) {
        BIConstants.BI_STATUS_ERROR = valBIStatus;
    }


    /**
     * Sets both shared flags from getBIConfErrorLbl. A non-null label marks BI as not installed
     * and becomes the status. Null marks it installed with an empty status. Calling it again
     * repeats the whole check, which can open a test connection, and overwrites the earlier
     * result.
     */
    public static void biConfigVerifier() {
        String errorLbl = getBIConfErrorLbl();
        if(errorLbl != null) {
            setBIParamCorrectlyInstalled(false);
            setBIParamStatus(errorLbl);
        } else {
            setBIParamCorrectlyInstalled(true);
            setBIParamStatus("");
        }
    }

    public static boolean biCorrectlyInstalled() {
        return BIConstants.BI_CORRECTLY_INSTALLED;
    }


    /**
     * Maps a numeric BI error code to a LabelManager key. Codes 1 to 18 and 50 have their own
     * keys. Any other value falls through to the generic key below, for example the 19 that
     * getBIConfErrorNumber returns when its test connection fails, or 0.
     */
    public static String getErrorMsg(int valBIError) {
        switch(valBIError) {
            case 1:
                return "msgBIImplNotFound";
            case 2:
                return "msgBIWrngImpl";
            case 3:
                return "msgBIUrlNotFound";
            case 4:
                return "msgBIPwdNotFound";
            case 5:
                return "msgBIUsrNotFound";
            case 6:
                return "msgBISchOrCbeIdNotFound";
            case 7:
                return "msgBIErrEmptyFactTables";
            case 8:
                return "msgBIErrEnvIdNotFound";
            case 9:
                return "msgNoExiEntTable";
            case 10:
                return "msgEmptyEntTable";
            case 11:
                return "msgNoExiProTable";
            case 12:
                return "msgEmptyProTable";
            case 13:
                return "msgBIErrLoadingSchema";
            case 14:
                return "msgErrSchOrView";
            case 15:
                return "msgBIUrlNotCorWithImpl";
            case 16:
                return "msgErrSchNotExist";
            case 17:
                return "msgErrCbeNotExist";
            case 18:
                return "msgErrVwNotExist";
            case 50:
                return "msgErrDshNotExist";
        }

        return "msgDwNoSpecError";
    }


    /**
     * Always returns a label key or null, never display text. It gives the configuration key from
     * checkBIConfiguration when there is one. Otherwise it gives the fixed connection-failure key
     * when checkBIConnection reports a message, and null when both pass. The connection message
     * text is dropped here; getBIConfErrorMsg returns it instead.
     */
    public static String getBIConfErrorLbl() {
        String errorMsgs = null;
        errorMsgs = checkBIConfiguration();
        if (errorMsgs != null) {
            return errorMsgs;
        } else if (checkBIConnection() != null) {
            return "msgBiErrConBiDb";
        }
        return errorMsgs;
    }


    /**
     * Turns a label key into text. It uses the LabelManager overload that takes the user id when
     * one is given, and the plain lookup when the id is null.
     */
    public static String getBILblName(String errorMsgs, String valUserId) {
        String errorMsj = "";
        if (valUserId != null) {
            errorMsj = LabelManager.getName(valUserId, errorMsgs);
        } else {
            errorMsj = LabelManager.getName(errorMsgs);
        }

        return errorMsj;
    }


    /**
     * Unlike getBIConfErrorLbl, returns text ready to show. A configuration problem is translated
     * through LabelManager, while a connection failure comes back as the raw exception text from
     * checkBIConnection. When both checks pass the result is null, not the empty string the
     * variable starts with, because the connection branch copies checkBIConnection's null.
     */
    public static String getBIConfErrorMsg(String valUserId) {
        String errorMsj = "";
        String errorMsgs = null;
        errorMsgs = checkBIConfiguration();
        if (errorMsgs != null) {
            if (valUserId != null) {
                errorMsj = LabelManager.getName(valUserId, errorMsgs);
            } else {
                errorMsj = LabelManager.getName(errorMsgs);
            }
        } else {
            errorMsgs = checkBIConnection();
            if (errorMsgs != null) {
                errorMsj = errorMsgs;
            } else {
                errorMsj = errorMsgs;
            }
        }

        return errorMsj;
    }


    /**
     * Same result as getBIConfErrorMsg, except that the configuration label is resolved through
     * the UserData overload of LabelManager. A null UserData falls back to the plain lookup.
     */
    public static String getBIConfErrorMsgByUserData(UserData valUserData) {
        String errorMsj = "";
        String errorMsgs = null;
        errorMsgs = checkBIConfiguration();
        if (errorMsgs != null) {
            if (valUserData != null) {
                errorMsj = LabelManager.getName(valUserData, errorMsgs);
            } else {
                errorMsj = LabelManager.getName(errorMsgs);
            }
        } else {
            errorMsgs = checkBIConnection();
            if (errorMsgs != null) {
                errorMsj = errorMsgs;
            } else {
                errorMsj = errorMsgs;
            }
        }

        return errorMsj;
    }


    /**
     * DW specific method. Checks the BI configuration parameters.
     */
    public static int getBIConfErrorNumber() {
        // Runs the same ordered checks as checkBIConfiguration but returns the numeric codes that
        // getErrorMsg understands, stopping at the first failure. When all settings are present
        // and the URL names the implementation, it loads the JDBC driver by class name. It then
        // opens a DriverManager connection with the configured URL, user and password and closes
        // it at once. Any exception there gives 19, and 0 means the test connection succeeded.
        int errorId = 0;
        String className = null;
        
        // A value equal to the property's own key name counts as not configured; the URL, password
        // and user checks below use the same convention. The implementation test right after is an
        // exact, case-sensitive match, so only the five upper-case names get past it.
        if ("BIDb.implementation".equals(BIParameters.BIDB_IMPLEMENTATION)) {
            errorId = 1;
        } else if (! "ORACLE".equals(BIParameters.BIDB_IMPLEMENTATION) &&
                  ! "SQLSERVER".equals(BIParameters.BIDB_IMPLEMENTATION) && 
                  ! "POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION) &&
                  ! "MYSQL".equals(BIParameters.BIDB_IMPLEMENTATION) &&
                  ! "DB2".equals(BIParameters.BIDB_IMPLEMENTATION)) {
            errorId = 2;
        } else if ("BIDb.url".equals(BIParameters.BIDB_URL)) {
            errorId = 3;
        } else if ("BIDb.pwd".equals(BIParameters.BIDB_PWD)) {
            errorId = 4;
        } else if ("BIDb.usr".equals(BIParameters.BIDB_USR)) {
            errorId = 5;
        } else if(! BIParameters.BIDB_URL.toLowerCase().contains(BIParameters.BIDB_IMPLEMENTATION.toLowerCase())) {
        	errorId = 15;
        } else {
            // The driver class is chosen here ignoring case and loaded by reflection, so a driver
            // needs to be present only at run time, not when this class is compiled.
            if ("postgresql".equalsIgnoreCase(BIParameters.BIDB_IMPLEMENTATION) || "postgres".equalsIgnoreCase(BIParameters.BIDB_IMPLEMENTATION)) {
                className = "org.postgresql.Driver";
            } else if ("sqlserver".equalsIgnoreCase(BIParameters.BIDB_IMPLEMENTATION)) {
                className = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
            } else if ("oracle".equalsIgnoreCase(BIParameters.BIDB_IMPLEMENTATION)) {
                className = "oracle.jdbc.driver.OracleDriver";
            } else if ("mysql".equalsIgnoreCase(BIParameters.BIDB_IMPLEMENTATION)) {
                className = "com.mysql.jdbc.Driver";
            } else if ("db2".equalsIgnoreCase(BIParameters.BIDB_IMPLEMENTATION)) {
                className = "com.ibm.db2.jcc.DB2Driver";
            }

            try {
                // Loading and instantiating the class throws when the driver jar is absent, and
                // the catch below reports that as 19, the same code as a refused connection.
                Driver driver = (Driver) Class.forName(className).newInstance();
                DriverManager.getConnection(BIParameters.BIDB_URL, BIParameters.BIDB_USR, BIParameters.BIDB_PWD).close();
                errorId = 0;
            } catch (Exception e) {
                errorId = 19;
            }
        }
        return errorId;
    }


    /**
     * Validates the BI settings without touching the database and returns the first matching label
     * key, or null when everything looks usable. The order is fixed. First the implementation must
     * be present and be one of ORACLE, SQLSERVER, POSTGRES, MYSQL or DB2 in upper case. Then URL,
     * password and user must be present, and last the URL must match the implementation.
     */
    public static String checkBIConfiguration() {
        if ("BIDb.implementation".equals(BIParameters.BIDB_IMPLEMENTATION)) {
            return "msgBIImplNotFound";
        } else if (! "ORACLE".equals(BIParameters.BIDB_IMPLEMENTATION) &&
                  ! "SQLSERVER".equals(BIParameters.BIDB_IMPLEMENTATION) && 
                  ! "POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION) &&
                  ! "MYSQL".equals(BIParameters.BIDB_IMPLEMENTATION) &&
                  ! "DB2".equals(BIParameters.BIDB_IMPLEMENTATION)) {
            return "msgBIWrngImpl";
        } else if ("BIDb.url".equals(BIParameters.BIDB_URL)) {
            return "msgBIUrlNotFound";
        } else if ("BIDb.pwd".equals(BIParameters.BIDB_PWD)) {
            return "msgBIPwdNotFound";
        } else if ("BIDb.usr".equals(BIParameters.BIDB_USR)) {
            return "msgBIUsrNotFound";
        } else if (BIParameters.BIDB_URL != null && BIParameters.BIDB_IMPLEMENTATION != null && 
        		(("DB2".equalsIgnoreCase(BIParameters.BIDB_IMPLEMENTATION) && !BIParameters.BIDB_URL.toLowerCase().contains(BIParameters.BIDB_IMPLEMENTATION.toLowerCase()) && !BIParameters.BIDB_URL.toLowerCase().contains("as400")) || 
        		  (!"DB2".equalsIgnoreCase(BIParameters.BIDB_IMPLEMENTATION) && !BIParameters.BIDB_URL.toLowerCase().contains(BIParameters.BIDB_IMPLEMENTATION.toLowerCase())))){
        	return "msgBIUrlNotCorWithImpl";
        } else {
        	return null;
        }
    }


    /**
     * Checks only that a BI connection can be opened, returning null on success or the exception
     * text on failure. The class name chosen below is never loaded here; it only decides whether
     * the attempt is made. An implementation outside the five known names therefore returns null
     * without connecting. The connection itself comes from DBManagerUtil.getBiConnection and is
     * closed at once.
     */
    public static String checkBIConnection() {
        String className = null;
        if("POSTGRES".equalsIgnoreCase(BIParameters.BIDB_IMPLEMENTATION)) {
            className = "org.postgresql.Driver";
        } else if("SQLSERVER".equalsIgnoreCase(BIParameters.BIDB_IMPLEMENTATION)) {
            className = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
        } else if("ORACLE".equalsIgnoreCase(BIParameters.BIDB_IMPLEMENTATION)) {
            className = "oracle.jdbc.driver.OracleDriver";
        } else if("MYSQL".equalsIgnoreCase(BIParameters.BIDB_IMPLEMENTATION)) {
            className = "com.mysql.jdbc.Driver";
        } else if ("DB2".equalsIgnoreCase(BIParameters.BIDB_IMPLEMENTATION)) {
            // For DB2 the Configuration.DB_DBforI setting picks between two driver names. Either
            // choice only makes className non-null, so both lead to the same connection attempt.
            if(Configuration.DB_DBforI) {
                className = "com.ibm.as400.access.AS400JDBCDriver";
            } else {
                className = "com.ibm.db2.jcc.DB2Driver";
            }
        }

        try {
            if (className != null) {
                DBConnection biCon = DBManagerUtil.getBiConnection();
                DBManagerUtil.close(biCon);
            }

        } catch (Throwable e) {
            // Double quotes in the message are replaced by hyphens, so the returned text never
            // contains one. A message such as Login "bi" failed comes back as Login -bi- failed.
            // Catching Throwable means linkage errors such as a missing class are reported the
            // same way as SQL failures.
            return e.getMessage().replace('\"', '-');
        }

        return null;
    }


    // DW Specific Methods:   BIActions

    public static boolean processBIActions(DBConnection con, Collection<BIActionObject> biActions)
                                           throws DogmaException {
        // Runs the queued BI side effects of an application transaction on a BI connection of its
        // own, with one commit after the loop. Nothing runs unless the collection is non-empty and
        // biCorrectlyInstalled is true. Each action is marked executed after it runs, so passing
        // the same collection again skips it. A clone that returns false rolls back and returns
        // false at once, leaving later actions unexecuted. DogmaException and DAOException roll
        // back and propagate, and the connection is closed in every case.
        DBConnection conBi = null;
        boolean writeBIDB = true;

        try {

            if ((biActions != null) && (biActions.size() > 0) && BIEngine.biCorrectlyInstalled()) {
                conBi = DBManagerUtil.getBiConnection();
                for (BIActionObject biAction : biActions) {
                    if ("actionBiCloneEnv".equals(biAction.getBiAction()) &&
                        !biAction.isFlagExecuted()) {
                        // Both clone flags are passed as false. cloneAllEnvSchemas reads that as a
                        // request to gather the cubes of every entity and every process in the
                        // origin environment.
                        writeBIDB =
                                cloneAllEnvSchemas(con, conBi, biAction.getOriEnvId(), biAction.getDestEnvId(), false,
                                                   false, biAction.getUserData());
                        if (!writeBIDB) {
                            DBManagerUtil.rollback(conBi);
                            return writeBIDB;
                        }
                        biAction.setFlagExecuted(true);
                    } else if("actionBiNewEntInstance".equals(biAction.getBiAction()) && !biAction.isFlagExecuted()) {
                        // The action records whether the instance was just created. A new instance
                        // is inserted as a full row, with defaults for absent attributes. An
                        // edited instance only has the columns whose values are present updated.
                        if(biAction.isDoEventCreate()){
                            loadNewInstanceInEntityCube(conBi, con, biAction.getBusEntInstId(), biAction.getAttributes(), biAction.getBusEntId(), biAction.getEnvId(), biAction.getUserData());
                        } else {
                            updateInstanceInEntityCube(conBi, con, biAction.getBusEntInstId(), biAction.getAttributes(), biAction.getBusEntId(), biAction.getEnvId(), biAction.getUserData());
                        }
                        biAction.setFlagExecuted(true);
                    }

                }
            }
            // The commit runs after the loop whether or not any action matched. A failed clone
            // never reaches it, because it returns after its rollback.
            DBManagerUtil.commit(conBi);

        } catch (DogmaException dogmaEx) {
            DBManagerUtil.rollback(conBi);
            throw dogmaEx;
        } catch (DAOException daoEx) {
            DBManagerUtil.rollback(conBi);
            throw new DogmaException(daoEx);
        } finally {
            DBManagerUtil.close(conBi);
        }

        return writeBIDB;

    }


    /**
     * Copies every BI object of one environment into another, in dependency order. Schemas and
     * cubes come first and fill old-to-new id maps. Then come the schema-cube links, view
     * directories, views, their MDX queries and schema XML definitions, then cube functionalities
     * and environment-profile grants on the main connection, and last the BI parameters. Later
     * steps look up new ids in maps filled by earlier ones, so reordering would leave those
     * lookups empty. A false result returns false at once without undoing earlier inserts, and the
     * caller decides on rollback.
     */
    public static boolean cloneAllEnvSchemas(DBConnection con, DBConnection conBi, Integer envIdOrig,
                                             Integer envIdDest, boolean cloneEntities, boolean cloneProcess,
                                             UserData userData) throws DogmaException {

        HashMap<Integer, Integer> hmIdsSchemas = new HashMap<Integer, Integer>();
        HashMap<Integer, Integer> hmIdsCubes = new HashMap<Integer, Integer>();
        Collection<Integer> colSchemas = new ArrayList<Integer>();
        Collection<Integer> colCubes = new ArrayList<Integer>();

        try {

            // The flags work in reverse: a false cloneEntities gathers the entity cubes, and a
            // false cloneProcess gathers the process cubes. With both true, no cubes or schemas
            // are gathered before the clone calls below run.
            if (!cloneEntities) {
                //Entities.
                colCubes.addAll(BusEntityDAO.getInstance().getAllBusEntityCubes(con, envIdOrig));
            }
            if (!cloneProcess) {
                //Process.
                colCubes.addAll(ProcessDAO.getInstance().getAllProcessCubes(con, envIdOrig));
            }

            // Schemas are looked up from the gathered cube ids, so the schema list stays empty
            // when no cubes were gathered.
            if (!cloneEntities || !cloneProcess) {
                colSchemas.addAll(BIFacade.getInstance().getSchemaAllCubes(conBi, colCubes));
            }

            //Clone the schemas.
            BIFacade.getInstance().cloneSchemas(conBi, envIdOrig, envIdDest, colSchemas, hmIdsSchemas, userData);
            //Clone the cubes.
            BIFacade.getInstance().cloneCubes(conBi, envIdOrig, envIdDest, colCubes, hmIdsCubes, userData);
            //Clone the relations schema-cube.
            boolean writeBIDB = BIFacade.getInstance().cloneSchemaCube(conBi, hmIdsSchemas, hmIdsCubes, envIdOrig);

            if (!writeBIDB) {
                return writeBIDB;
            }

            writeBIDB = BIFacade.getInstance().cloneVwDirectory(conBi, hmIdsCubes, envIdOrig, userData);

            if (!writeBIDB) {
                return writeBIDB;
            }

            //Clone the views.
            HashMap<Integer, Integer> hmIdsViews = BIFacade.getInstance().cloneCubeViews(conBi, hmIdsCubes, envIdOrig, userData);
            //Clone the CubeView-MdxQuery relations.
            writeBIDB = BIFacade.getInstance().cloneSchemaXmlQuery(conBi, hmIdsViews, envIdOrig, userData);

            // cloneSchemaXmlQuery works from the view id map returned by cloneCubeViews just
            // above. That is why the views are cloned before their queries.
            if (!writeBIDB) {
                return writeBIDB;
            }

            //Clone the Schema XML definitions.
            writeBIDB = BIFacade.getInstance().cloneSchemaXmlDef(conBi, hmIdsSchemas, envIdOrig, userData);

            if (!writeBIDB) {
                return writeBIDB;
            }

            //Clone the cube functionalities.
            HashMap<Integer, Integer> hmIdsFuncs =
                    SecurityFacade.getInstance().cloneCubeFunctionalities(con, conBi, hmIdsSchemas, hmIdsCubes, envIdOrig,
                                                                          envIdDest, userData);
            //Clone the env-prf-functionalities.
            writeBIDB = BIFacade.getInstance().cloneSchemaEnvPrfFunctionality(con, conBi, hmIdsFuncs, hmIdsCubes, envIdOrig,
                                                                              envIdDest, userData);

            if (!writeBIDB) {
                return writeBIDB;
            }

            // The parameter copy goes through the main connection, and its outcome does not change
            // the returned value. Reaching this line means every checked step returned true.
            BIFacade.getInstance().cloneSchemaBIParams(con, envIdOrig, envIdDest, userData);


        } catch (DAOException daoEx) {
            DogmaException qEx = new DogmaException(daoEx);
            throw qEx;
        }

        return true;

    }


    // DW Specific Methods:   CODIGUERAS

    public static Collection<SchemaVo> getAllSchemas(DBConnection conBi, Integer envId) throws DogmaException {
        // Reads the schemas of one environment on the caller's BI connection and turns a
        // DAOException into a DogmaException. The connection stays open for the caller.
        Collection<SchemaVo> colSchemas;
        try {
            colSchemas = SchemaDAO.getInstance().getAllSchemas(conBi, envId);
        } catch (DAOException daoEx) {
            DogmaException qEx = new DogmaException(daoEx);
            throw qEx;
        }
        return colSchemas;
    }


    /**
     * Takes no connection or environment; the full cube list comes from CoreFacade.getCubesAll.
     */
    public static Collection<CubeVo> getAllCubes() throws DogmaException {
        Collection<CubeVo> colCubes;
        colCubes = CoreFacade.getInstance().getCubesAll();
        return colCubes;
    }


    /**
     * Opens a BI connection only for this read and closes it in finally, so a failure inside the
     * facade still releases it.
     */
    public static Collection<CubeViewVo> getAllCubeViews(Integer valCubeId) throws DogmaException {
        Collection<CubeViewVo> colCuViAll;
        DBConnection conBi = DBManagerUtil.getBiConnection();
        try {
            colCuViAll = BIFacade.getInstance().getCubeViewsList(conBi, valCubeId);
        } finally {
            DBManagerUtil.close(conBi);
        }
        return colCuViAll;
    }


    /**
     * Returns the id of the cube's default view, or null when the facade finds no default. The BI
     * connection opened here is closed in finally.
     */
    public static Integer getCubeDefaultViewId(Integer valCubeId) throws DogmaException {
        Integer cubeDefVwId = null;
        CubeViewVo cubeVwVo = null;
        DBConnection conBi = DBManagerUtil.getBiConnection();
        try {
            cubeVwVo = BIFacade.getInstance().getCubeViewDefault(conBi, valCubeId);
            if (cubeVwVo == null) {
                cubeDefVwId = null;
            } else {
                cubeDefVwId = cubeVwVo.getVwId();
            }
        } finally {
            DBManagerUtil.close(conBi);
        }
        return cubeDefVwId;
    }


    /**
     * Synchronizes the view selected to default for each cube.
     * @param con
     * @param syncCubeViewDefs
     * @param regUser
     * @throws DogmaException
     */
    public static Integer syncDefaultViews(DBConnection con, String syncCubeViewDefs, String regUser) throws DogmaException {
        // Applies a default-view choice encoded in a string. It returns 0 when the string was
        // applied and 1 when it is missing or malformed. Hyphens separate segments, and each
        // segment splits on underscores into an ignored first part, the cube id and the view id.
        // For example x_12_34-x_5_7 makes view 34 the default of cube 12 and view 7 the default of
        // cube 5.
        try {
            if (syncCubeViewDefs != null && !"".equals(syncCubeViewDefs)) {
                String[] idCubesWithDefView = syncCubeViewDefs.split("-");

                // A string made only of separators, such as a single hyphen, splits into an empty
                // array and counts as malformed.
                if (idCubesWithDefView.length == 0) {
                    return 1;
                }

                for (int i = 0; i < idCubesWithDefView.length; i++) {
                    String[] idCubeXidView = idCubesWithDefView[i].split("_");

                    // An empty id part, as in x__34, returns 1. Segments handled before it keep
                    // their changes, because nothing is rolled back here.
                    if (idCubeXidView[1] == null || "".equals(idCubeXidView[1])) {
                        return 1;
                    }
                    if (idCubeXidView[2] == null || "".equals(idCubeXidView[2])) {
                        return 1;
                    }
                    Integer cubeId = Integer.valueOf(idCubeXidView[1]);
                    Integer vwId = Integer.valueOf(idCubeXidView[2]);

                    CubeViewVo newCbVwDefOld = BIFacade.getInstance().getCubeView(con, vwId);
                    // Only a view that is not already initial is switched. The cube's current
                    // default is cleared first and then the chosen view is marked, both written as
                    // updates with sync type 3. A view already marked 1, or a view id that finds
                    // nothing, leaves the cube unchanged.
                    if (newCbVwDefOld != null && newCbVwDefOld.getInitialView() == 0) {
                        CubeViewVo actCbVwDefWw = BIFacade.getInstance().getCubeViewDefault(con, cubeId);
                        actCbVwDefWw.setInitialView(0);
                        actCbVwDefWw.setEntitySyncType(3);
                        CubeViewDAO.getInstance().synchronizeDB(con, actCbVwDefWw, regUser);
                        newCbVwDefOld.setInitialView(1);
                        newCbVwDefOld.setEntitySyncType(3);
                        CubeViewDAO.getInstance().synchronizeDB(con, newCbVwDefOld, regUser);
                    }
                }
            } else {
                return 1;
            }
        } catch(DAOException e) {
            throw new DogmaException(e);
        } catch(DogmaException e) {
            throw e;
        }
        
        return 0;
    }    


    /**
     * Reads the cubes of one environment through CubeDAO on the caller's BI connection, converting
     * only DAOException.
     */
    public static Collection<CubeVo> getCubeList(DBConnection conBi, Integer envId) throws DogmaException {
        Collection<CubeVo> colCubes;
        try {
            try {
                colCubes = CubeDAO.getInstance().getAllCubes(conBi, envId);
            } catch (DAOException e) {
                throw new DogmaException(e);
            }
        } finally {
        }
        return colCubes;
    }


    public static boolean cloneXmlQuery(DBConnection conBi, HashMap<Integer, Integer> hmIdsVies, Integer envId,
                                        UserData userData) throws DogmaException {

        // Re-inserts the MDX queries of every cube in the environment with sync type 1, pointing
        // each at the new view id from hmIdsVies. A query whose old view is absent from the map
        // gets a null view id, as HashMap.get returns null. The result is true whenever no
        // exception escapes, whether or not any query was found.
        int flagAddMdx = 0;

        try {
            Collection<CubeVo> colCubes = BIFacade.getInstance().getCubeAllEnv(conBi, envId);

            if (colCubes != null && colCubes.size() > 0) {
                for (CubeVo cubeVo : colCubes) {
                    Collection<MdxQueryVo> colIdMdxQuery =
                        BIFacade.getInstance().getCubeViewMdxQueryVoCol(conBi, cubeVo.getCubeId());

                    if (colIdMdxQuery != null && colIdMdxQuery.size() > 0) {
                        for (MdxQueryVo mdxQueryVo : colIdMdxQuery) {
                            flagAddMdx = 1;
                            mdxQueryVo.setCubeVwId(hmIdsVies.get(mdxQueryVo.getCubeVwId()));
                            mdxQueryVo.setEntitySyncType(1);
                            MdxQueryDAO.getInstance().synchronizeDB(conBi, mdxQueryVo, userData.getUserId());
                        }
                    }
                }
            }
        } catch (DAOException daoEx) {
            flagAddMdx = 0;
            DogmaException qEx = new DogmaException(daoEx);
            throw qEx;
        } finally {
        }

        return true;
    }


    public static Collection<XmlSchemaDefVo> getXmlSchemaList(DBConnection con, Integer idEnv) throws DogmaException {
        // Opens its own BI connection for the read and closes it in finally.
        DBConnection conBi = DBManagerUtil.getBiConnection();
        try {
            Collection<XmlSchemaDefVo> colXmlSchema = null;
            colXmlSchema = XmlSchemaDefDAO.getInstance().getXmlSchemaDefVOs(conBi, idEnv);
            return colXmlSchema;
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conBi);
        }
    }


    public boolean cloneEnvPrfFunctionality(DBConnection con, DBConnection conBi, HashMap<Integer, Integer> hmIdsFunc,
                                            HashMap<Integer, Integer> hmIdsCubes, Integer envIdOrig, Integer envIdDest,
                                            UserData userData) throws DogmaException {
        // Copies the environment-profile grants of each cube functionality from the origin
        // environment to the destination, only for cubes listed in hmIdsCubes. Each grant keeps
        // its profile, takes envIdDest and the mapped functionality id, and is written with sync
        // type 2. This is an instance method, unlike the rest of the class. It returns true when
        // the origin environment has at least one cube, even if no grant was copied, and false
        // when it has none.
        boolean flagAddEnvPrfFunc = false;
        try {
            Collection<CubeVo> colCubes = BIFacade.getInstance().getCubeAllEnv(conBi, envIdOrig);
            if (colCubes != null && colCubes.size() > 0) {
                for (CubeVo cubeVo : colCubes) {
                    if (hmIdsCubes.get(cubeVo.getCubeId()) != null) {
                        Collection<FunctionalityVo> colFunctionalities =
                            SecurityFacade.getInstance().getCubeFunctionalities(con, cubeVo.getCubeId(), envIdOrig);

                        if (colFunctionalities != null && colFunctionalities.size() > 0) {
                            for (FunctionalityVo funcVo : colFunctionalities) {
                                Integer idFunc = funcVo.getFncId();
                                Collection<EnvPrfFunctionalityVo> colEnvPrfFunc =
                                    EnvPrfFunctionalityDAO.getInstance().getAllCbeEnvFunctionalities(con, idFunc);

                                if (colEnvPrfFunc != null && colEnvPrfFunc.size() > 0) {
                                    for (EnvPrfFunctionalityVo prfFunc : colEnvPrfFunc) {
                                        prfFunc.setEnvId(envIdDest);
                                        prfFunc.setFncId(hmIdsFunc.get(prfFunc.getFncId()));
                                        prfFunc.setEntitySyncType(2);
                                        EnvPrfFunctionalityDAO.getInstance().synchronizeDB(con, prfFunc,
                                                                                           userData.getUserId());
                                    }
                                }
                            }
                        }
                    }
                }
                flagAddEnvPrfFunc = true;
            }
        } catch (DAOException daoEx) {
            DogmaException qEx = new DogmaException(daoEx);
            throw qEx;
        } finally {

        }
        return flagAddEnvPrfFunc;
    }

    /**
     * Clones the BI parameters of an environment into another environment.
     * @param con
     * @param envIdOrig
     * @param envIdDest
     * @param userData
     * @throws DogmaException
     */
    public static void cloneBIParams(DBConnection con, Integer envIdOrig, Integer envIdDest,
                                     UserData userData) throws DogmaException {
        // Copies every environment parameter of the origin into the destination by rewriting its
        // parameter id and inserting it with sync type 1. Every copied row receives the same id;
        // for destination 7, each becomes prmtBIEnv_7.
        try {
            Collection<ParametersVo> paramsVo =
                ParameterService.getInstance().getEnvParameters(con, envIdOrig);

            if (paramsVo != null && paramsVo.size() > 0) {
                for(Iterator<ParametersVo> iter = paramsVo.iterator();iter.hasNext();) {
                    ParametersVo param = iter.next();
                    param.setParameterId("prmtBIEnv_" + envIdDest.intValue());
                    param.setEntitySyncType(1);
                    ParametersDAO.getInstance().synchronizeDB(con, param, userData.getUserId());
                }
            }

        } catch (DAOException daoEx) {
            DogmaException qEx = new DogmaException(daoEx);
            throw qEx;
        } finally {

        }
    }



    public static void loadNewInstanceInEntityCube(DBConnection conBi, DBConnection con, Integer busEntInstId, HashMap<Integer, FrmFldValueVo> entityAttributes, Integer busEntId, Integer envId, UserData userData) throws DogmaException {
        // The column list is read before the try, so its errors already arrive as DogmaException
        // from getDwColumns.
        Collection<EntityDwColumnVo> colDwColumns = getDwColumns(conBi, busEntId, envId);

        try {

            Collection<String> colDatos = new ArrayList<String>();
            Collection<Object> colValues = new ArrayList<Object>();
            Collection<String> colDatosType = new ArrayList<String>();
            String columnName = "";
            String columnType = null;
            // The basic data of the instance is fetched once for all negative-id columns.
            // addBasicEntityColumnValues reads its first four entries in the order id, name,
            // creation date, owner.
            Collection<Object> basicColValues = BusEntInstanceDAO.getInstance().getBusEntInstBasicData(con, envId, busEntInstId);

            colDatos.add("BUS_ENT_INST_ID");
            colValues.add(busEntInstId);
            colDatosType.add("I");

            for(EntityDwColumnVo dwColumnVo : colDwColumns) {
                // Attribute-backed columns need a non-null form map and a positive attribute id.
                // When the map is null, every column falls into the basic-data branch, which
                // writes only negative ids.
                if(entityAttributes != null && dwColumnVo.getAttId()!= null && dwColumnVo.getAttId().intValue()>0) {
                    FrmFldValueVo musFFVV = entityAttributes.get(dwColumnVo.getAttId());
                    // Only the first value of the field is stored. A field with an empty value
                    // list is treated as missing and gets the default from the else branch below.
                    if (musFFVV != null && musFFVV.getValues().size() > 0) {
                        // The attribute type picks the column type code and the Java class of the
                        // value picks the branch. A value of any other class is only logged, and
                        // its column is left out of the row.
                        if ("S".equals(dwColumnVo.getAttType())) {
                            if (musFFVV.getValues().get(0) instanceof String) {
                                String strItemsColumn = (String) musFFVV.getValues().get(0);
                                //If combo, search the combo item for obtain the values.
                                if (1 == dwColumnVo.getDwType().intValue()) {
                                    Integer entConAttId = dwColumnVo.getEntMapId();
                                    if (entConAttId != null) {
                                        Double valDou = Double.valueOf(strItemsColumn);
                                        BusEntInstanceVo busEntInstVo =
                                            BusEntInstanceDAO.getInstance().getBusEntInstanceVoForBI(con, envId,
                                                                                                     entConAttId,
                                                                                                     valDou.intValue());
                                        if (busEntInstVo != null) {
                                            strItemsColumn = busEntInstVo.getAttValueCmb();
                                        } else {
                                            strItemsColumn = null;
                                        }
                                    }
                                }

                                // The base column name comes from CoreFacade for this attribute.
                                // Dimension columns get the suffix _DIM and every other dwType
                                // gets _MSR, so a base name NAME becomes NAME_DIM or NAME_MSR.
                                String columnDatosNameOrig =
                                    CoreFacade.getInstance().getValidNameForEntityColumn(envId, dwColumnVo.getAttId());


                                if (1 == dwColumnVo.getDwType().intValue()) {
                                    columnName = columnDatosNameOrig + "_DIM";
                                } else {
                                    columnName = columnDatosNameOrig + "_MSR";
                                }

                                // A string that resolved to null leaves the column out of the row,
                                // while the Integer and Double branches below add their column
                                // whatever the lookup produced. The contains check keeps the first
                                // value when two dw columns map to the same name.
                                if (strItemsColumn != null && !colDatos.contains(columnName)) {
                                    colDatos.add(columnName);
                                    colValues.add(strItemsColumn);
                                    colDatosType.add("S");
                                }

                            } else if (musFFVV.getValues().get(0) instanceof Integer) {
                                // An Integer in a string attribute is stored as text in an S
                                // column, after the same combo lookup as strings.
                                String strAttId = musFFVV.getValues().get(0).toString();
                                //If combo, search the combo item for obtain the values.
                                if (1 == dwColumnVo.getDwType().intValue()) {
                                    Integer entConAttId = dwColumnVo.getEntMapId();
                                    if (entConAttId != null) {
                                        Integer intOriginVal = Integer.valueOf(strAttId);
                                        BusEntInstanceVo busEntInstVo =
                                            BusEntInstanceDAO.getInstance().getBusEntInstanceVoForBI(con, envId,
                                                                                                     entConAttId,
                                                                                                     intOriginVal);
                                        if (busEntInstVo != null) {
                                            strAttId = busEntInstVo.getAttValueCmb();
                                        } else {
                                            strAttId = null;
                                        }
                                    }
                                }
                                String columnDatosNameOrig =
                                    CoreFacade.getInstance().getValidNameForEntityColumn(envId, dwColumnVo.getAttId());
                                if (1 == dwColumnVo.getDwType().intValue()) {
                                    columnName = columnDatosNameOrig + "_DIM";
                                } else {
                                    columnName = columnDatosNameOrig + "_MSR";
                                }

                                if (!colDatos.contains(columnName)) {
                                    colDatos.add(columnName);
                                    colValues.add(strAttId);
                                    colDatosType.add("S");
                                }
                            } else if (musFFVV.getValues().get(0) instanceof Double) {
                                String strItemsColumn = musFFVV.getValues().get(0).toString();
                                //If combo, search the combo item for obtain the values.
                                if (1 == dwColumnVo.getDwType().intValue()) {
                                    Integer entConAttId = dwColumnVo.getEntMapId();
                                    if (entConAttId != null) {
                                        Double valDou = Double.valueOf(strItemsColumn);
                                        BusEntInstanceVo busEntInstVo =
                                            BusEntInstanceDAO.getInstance().getBusEntInstanceVoForBI(con, envId,
                                                                                                     entConAttId,
                                                                                                     valDou.intValue());
                                        if (busEntInstVo != null) {
                                            strItemsColumn = busEntInstVo.getAttValueCmb();
                                        } else {
                                            strItemsColumn = null;
                                        }
                                    }
                                }
                                String columnDatosNameOrig =
                                    CoreFacade.getInstance().getValidNameForEntityColumn(envId, dwColumnVo.getAttId());
                                if (1 == dwColumnVo.getDwType().intValue()) {
                                    columnName = columnDatosNameOrig + "_DIM";
                                } else {
                                    columnName = columnDatosNameOrig + "_MSR";
                                }

                                if (!colDatos.contains(columnName)) {
                                    colDatos.add(columnName);
                                    colValues.add(strItemsColumn);
                                    colDatosType.add("S");
                                }
                            } else {
                                Log.error("[ERROR BI] -> Error al insertar el valor (S)" +
                                          musFFVV.getValues().get(0) + " en cubo de entidad.");
                            }
                        } else if ("N".equals(dwColumnVo.getAttType())) {
                            if (musFFVV.getValues().get(0) instanceof Integer) {
                                String strAttId = musFFVV.getValues().get(0).toString();
                                String columnDatosNameOrig =
                                    CoreFacade.getInstance().getValidNameForEntityColumn(envId, dwColumnVo.getAttId());
                                if (1 == dwColumnVo.getDwType().intValue()) {
                                    columnName = columnDatosNameOrig + "_DIM";
                                } else {
                                    columnName = columnDatosNameOrig + "_MSR";
                                }

                                if (!colDatos.contains(columnName)) {
                                    colDatos.add(columnName);
                                    colValues.add(Integer.valueOf(strAttId));
                                    colDatosType.add("I");
                                }

                            } else if (musFFVV.getValues().get(0) instanceof Double) {
                                String strItemsColumn = musFFVV.getValues().get(0).toString();
                                String columnDatosNameOrig =
                                    CoreFacade.getInstance().getValidNameForEntityColumn(envId, dwColumnVo.getAttId());
                                if (1 == dwColumnVo.getDwType().intValue()) {
                                    columnName = columnDatosNameOrig + "_DIM";
                                } else {
                                    columnName = columnDatosNameOrig + "_MSR";
                                }

                                if (!colDatos.contains(columnName)) {
                                    colDatos.add(columnName);
                                    colValues.add(Double.valueOf(strItemsColumn));
                                    colDatosType.add("D");
                                }
                            } else {
                                Log.error("[ERROR BI] -> Error al insertar el valor (N)" +
                                          musFFVV.getValues().get(0) + " en cubo de entidad.");
                            }
                        } else if ("D".equals(dwColumnVo.getAttType())) {
                            // A date attribute writes a base column holding the date at midnight,
                            // plus one derived column for each level flag set on the dw column.
                            // The time fields are reset before any level is read.
                            if (musFFVV.getValues().get(0) instanceof Date) {
                                Date dteDate = (Date) musFFVV.getValues().get(0);
                                String columnDatosNameOrig =
                                    CoreFacade.getInstance().getValidNameForEntityColumn(envId, dwColumnVo.getAttId());
                                String strTempColumn = "";
                                Calendar c = Calendar.getInstance();
                                c.setTime(dteDate);
                                DwProcessVo prDwProcessVo = new DwProcessVo();

                                // Setting AM and zero hour, minute, second and millisecond moves
                                // the value to the start of its day: 14:35:10 becomes 00:00:00 of
                                // the same date. The hour, minute and second levels further down
                                // therefore read 0.
                                c.set((Calendar.AM_PM), (Calendar.AM));
                                c.set((Calendar.HOUR), (0));
                                c.set((Calendar.MINUTE), (0));
                                c.set((Calendar.SECOND), (0));
                                c.set((Calendar.MILLISECOND), (0));

                                if (!colDatos.contains(columnDatosNameOrig)) {
                                    colDatos.add(columnDatosNameOrig);
                                    colValues.add(c.getTime());
                                    colDatosType.add("T");
                                }

                                // Each level column is named base plus a suffix and added only
                                // once. The year level stores the calendar year as an integer.
                                if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_YEAR)) {
                                    columnName = columnDatosNameOrig + "_YEAR";
                                    if (!colDatos.contains(columnName)) {
                                        colDatos.add(columnName);
                                        colValues.add(c.get(Calendar.YEAR));
                                        colDatosType.add("I");
                                    }
                                }

                                // Semester and quarter labels come from a DwProcessVo created only
                                // for these helpers and are stored as text.
                                if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_SEMESTER)) {
                                    columnName = columnDatosNameOrig + "_SEM";
                                    if (!colDatos.contains(columnName)) {
                                        colDatos.add(columnName);
                                        colValues.add(prDwProcessVo.getSemester(c));
                                        colDatosType.add("S");
                                    }
                                }

                                if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_TRIMESTER)) {
                                    columnName = columnDatosNameOrig + "_TRIM";
                                    if (!colDatos.contains(columnName)) {
                                        colDatos.add(columnName);
                                        colValues.add(prDwProcessVo.getQuarter(c));
                                        colDatosType.add("S");
                                    }
                                }

                                // The month level writes two columns: the month name from DateUtil
                                // as text, and the month number from DateUtil.getDateMonth as an
                                // integer.
                                if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_MONTH)) {
                                    columnName = columnDatosNameOrig + "_MONTH";
                                    if (!colDatos.contains(columnName)) {
                                        colDatos.add(columnName);
                                        colValues.add(DateUtil.getMonthAsString(c));
                                        colDatosType.add("S");
                                    }

                                    columnName = columnDatosNameOrig + "_MONTH_NUM";
                                    if (!colDatos.contains(columnName)) {
                                        colDatos.add(columnName);
                                        colValues.add(DateUtil.getDateMonth(c.getTime()));
                                        colDatosType.add("I");
                                    }
                                }

                                // The weekday level also writes two columns. The number is
                                // Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7.
                                if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_WEEKDAY)) {
                                    columnName = columnDatosNameOrig + "_WEEKDAY";
                                    if (!colDatos.contains(columnName)) {
                                        colDatos.add(columnName);
                                        colValues.add(DateUtil.getDayAsString(c));
                                        colDatosType.add("S");
                                    }

                                    columnName = columnDatosNameOrig + "_WEEKDAY_NUM";
                                    if (!colDatos.contains(columnName)) {
                                        colDatos.add(columnName);
                                        colValues.add(c.get(Calendar.DAY_OF_WEEK));
                                        colDatosType.add("I");
                                    }
                                }

                                // Calendar.DATE is the day of the month, from 1 to 31.
                                if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_DAY)) {
                                    columnName = columnDatosNameOrig + "_DAY";
                                    if (!colDatos.contains(columnName)) {
                                        colDatos.add(columnName);
                                        colValues.add(c.get(Calendar.DATE));
                                        colDatosType.add("I");
                                    }
                                }

                                if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_HOUR)) {
                                    columnName = columnDatosNameOrig + "_HOUR";
                                    if (!colDatos.contains(columnName)) {
                                        colDatos.add(columnName);
                                        colValues.add(c.get(Calendar.HOUR_OF_DAY));
                                        colDatosType.add("I");
                                    }
                                }

                                if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_MIN)) {
                                    columnName = columnDatosNameOrig + "_MIN";
                                    if (!colDatos.contains(columnName)) {
                                        colDatos.add(columnName);
                                        colValues.add(c.get(Calendar.MINUTE));
                                        colDatosType.add("I");
                                    }
                                }

                                if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_SEC)) {
                                    columnName = columnDatosNameOrig + "_SEC";
                                    if (!colDatos.contains(columnName)) {
                                        colDatos.add(columnName);
                                        colValues.add(c.get(Calendar.SECOND));
                                        colDatosType.add("I");
                                    }
                                }
                            } else {
                                Log.error("[ERROR BI] -> Error al insertar el valor (D)" +
                                          musFFVV.getValues().get(0) + " en cubo de entidad.");
                            }
                        }
                    }
                    //If no data, set default values in the database.
                    else {

                        if ("S".equals(dwColumnVo.getAttType())) {
                            String columnDatosNameOrig =
                                CoreFacade.getInstance().getValidNameForEntityColumn(envId, dwColumnVo.getAttId());
                            if (1 == dwColumnVo.getDwType().intValue()) {
                                columnName = columnDatosNameOrig + "_DIM";
                            } else {
                                columnName = columnDatosNameOrig + "_MSR";
                            }

                            if (!colDatos.contains(columnName)) {
                                colDatos.add(columnName);
                                colValues.add("null");
                                colDatosType.add("S");
                            }
                        } else if ("N".equals(dwColumnVo.getAttType())) {
                            String columnDatosNameOrig =
                                CoreFacade.getInstance().getValidNameForEntityColumn(envId, dwColumnVo.getAttId());
                            if (1 == dwColumnVo.getDwType().intValue()) {
                                columnName = columnDatosNameOrig + "_DIM";
                            } else {
                                columnName = columnDatosNameOrig + "_MSR";
                            }

                            if (!colDatos.contains(columnName)) {
                                colDatos.add(columnName);
                                colValues.add(0);
                                colDatosType.add("I");
                            }
                        } else if ("D".equals(dwColumnVo.getAttType())) {


                            String columnDatosNameOrig =
                                CoreFacade.getInstance().getValidNameForEntityColumn(envId, dwColumnVo.getAttId());
                            String strTempColumn = "";
                            Calendar c = Calendar.getInstance();
                            // The default date is 1 January 1900, parsed in local time by the
                            // Date(String) constructor and moved to midnight. Its level columns
                            // get 0 or the text null instead of values derived from that date.
                            c.setTime(new Date("1900/01/01"));

                            c.set((Calendar.AM_PM), (Calendar.AM));
                            c.set((Calendar.HOUR), (0));
                            c.set((Calendar.MINUTE), (0));
                            c.set((Calendar.SECOND), (0));
                            c.set((Calendar.MILLISECOND), (0));

                            if (!colDatos.contains(columnDatosNameOrig)) {
                                colDatos.add(columnDatosNameOrig);
                                colValues.add(c.getTime());
                                colDatosType.add("T");
                            }

                            if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_YEAR)) {
                                columnName = columnDatosNameOrig + "_YEAR";
                                if (!colDatos.contains(columnName)) {
                                    colDatos.add(columnName);
                                    colValues.add(0);
                                    colDatosType.add("I");
                                }
                            }

                            if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_SEMESTER)) {
                                columnName = columnDatosNameOrig + "_SEM";
                                if (!colDatos.contains(columnName)) {
                                    colDatos.add(columnName);
                                    colValues.add("null");
                                    colDatosType.add("S");
                                }
                            }

                            if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_TRIMESTER)) {
                                columnName = columnDatosNameOrig + "_TRIM";
                                if (!colDatos.contains(columnName)) {
                                    colDatos.add(columnName);
                                    colValues.add("null");
                                    colDatosType.add("S");
                                }
                            }

                            if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_MONTH)) {
                                columnName = columnDatosNameOrig + "_MONTH";
                                if (!colDatos.contains(columnName)) {
                                    colDatos.add(columnName);
                                    colValues.add("null");
                                    colDatosType.add("S");
                                }

                                columnName = columnDatosNameOrig + "_MONTH_NUM";
                                if (!colDatos.contains(columnName)) {
                                    colDatos.add(columnName);
                                    colValues.add(0);
                                    colDatosType.add("I");
                                }
                            }

                            if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_WEEKDAY)) {
                                columnName = columnDatosNameOrig + "_WEEKDAY";
                                if (!colDatos.contains(columnName)) {
                                    colDatos.add(columnName);
                                    colValues.add("null");
                                    colDatosType.add("S");
                                }

                                columnName = columnDatosNameOrig + "_WEEKDAY_NUM";
                                if (!colDatos.contains(columnName)) {
                                    colDatos.add(columnName);
                                    colValues.add(0);
                                    colDatosType.add("I");
                                }
                            }

                            if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_DAY)) {
                                columnName = columnDatosNameOrig + "_DAY";
                                if (!colDatos.contains(columnName)) {
                                    colDatos.add(columnName);
                                    colValues.add(0);
                                    colDatosType.add("I");
                                }
                            }

                            if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_HOUR)) {
                                columnName = columnDatosNameOrig + "_HOUR";
                                if (!colDatos.contains(columnName)) {
                                    colDatos.add(columnName);
                                    colValues.add(0);
                                    colDatosType.add("I");
                                }
                            }

                            if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_MIN)) {
                                columnName = columnDatosNameOrig + "_MIN";
                                if (!colDatos.contains(columnName)) {
                                    colDatos.add(columnName);
                                    colValues.add(0);
                                    colDatosType.add("I");
                                }
                            }

                            if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_SEC)) {
                                columnName = columnDatosNameOrig + "_SEC";
                                if (!colDatos.contains(columnName)) {
                                    colDatos.add(columnName);
                                    colValues.add(0);
                                    colDatosType.add("I");
                                }
                            }
                        }

                    }
                    //Basic entity columns (negative attribute ids).
                } else {
                    // Negative attribute ids select the instance's basic data: -1 the id, -2 the
                    // owner, -3 the name and -4 the creation date. The helper is only called when
                    // more than three basic values exist, because it reads the first four without
                    // checking.
                    if (dwColumnVo.getAttId()!= null && dwColumnVo.getAttId().intValue() < 0) {
                        if(basicColValues.size()>3) {
                            addBasicEntityColumnValues(basicColValues, dwColumnVo, colDatos, colValues, colDatosType);
                        }
                    }
                }
            }

            // The three aligned lists become one inserted row in the table of busEntId in envId.
            SchemaDAO.getInstance().insertEntityCubeData(conBi, busEntId, envId, colDatos, colValues, colDatosType);

        } catch (DAOException daoEx) {
            DogmaException qEx = new DogmaException(daoEx);
            throw qEx;
        } finally {

        }
    }

    
    /**
     * Adds the basic-data columns for one negative-id dw column. The first four values are read by
     * position as the instance id, a name, the creation date and the owner; a different order or
     * type throws ClassCastException. Ids -1 to -4 choose which value is written, and any other
     * negative id adds nothing.
     */
    private static void addBasicEntityColumnValues (Collection<Object> basicColValues, EntityDwColumnVo dwColumnVo, 
              Collection<String> colDatos, Collection<Object> colValues, Collection<String> colDatosType) throws DogmaException {
        String columnName = "";
        String strTempColumn = "";
        Iterator<Object> iterBV = basicColValues.iterator();
        Integer attId = (Integer) iterBV.next();
        String strSBIName = (String) iterBV.next();
        Date dteCreationDate = (Date) iterBV.next();
        String strOwner = (String) iterBV.next();
        if(dwColumnVo.getAttId().intValue() == -1) {
            // The id is turned into a string and parsed back, so the stored value is the same id
            // typed I.
            String strOriginalName = attId.toString();
            // Basic columns take their base name from the dw column itself rather than from
            // CoreFacade, and then follow the same _DIM or _MSR rule.
            String columnBasicEntInstNameOrig = dwColumnVo.getBasicEntDataColName(dwColumnVo.getAttId());
            if (1 == dwColumnVo.getDwType().intValue()) {
                columnName = columnBasicEntInstNameOrig + "_DIM";
            } else {
                columnName = columnBasicEntInstNameOrig + "_MSR";
            }
            
            if (!colDatos.contains(columnName)) {
                colDatos.add(columnName);
                colValues.add(Integer.valueOf(strOriginalName));
                colDatosType.add("I");
            }
            
        } else if(dwColumnVo.getAttId().intValue() == -2) {
                    String strOriginalName = strOwner;
                    String columnBasicEntInstNameOrig = dwColumnVo.getBasicEntDataColName(dwColumnVo.getAttId());
                    if (1 == dwColumnVo.getDwType().intValue()) {
                        columnName = columnBasicEntInstNameOrig + "_DIM";
                    } else {
                        columnName = columnBasicEntInstNameOrig + "_MSR";
                    }
                    
                    if (!colDatos.contains(columnName)) {
                        colDatos.add(columnName);
                        colValues.add(strOriginalName);
                        colDatosType.add("S");
                    }
                } else if(dwColumnVo.getAttId().intValue() == -3) {
                    String strOriginalName = strSBIName;
                    String columnBasicEntInstNameOrig = dwColumnVo.getBasicEntDataColName(dwColumnVo.getAttId());
                    if (1 == dwColumnVo.getDwType().intValue()) {
                        columnName = columnBasicEntInstNameOrig + "_DIM";
                    } else {
                        columnName = columnBasicEntInstNameOrig + "_MSR";
                    }
                    
                    if (!colDatos.contains(columnName)) {
                        colDatos.add(columnName);
                        colValues.add(strOriginalName);
                        colDatosType.add("S");
                    }
                } else if(dwColumnVo.getAttId().intValue() == -4) {
                    // The creation date is broken down exactly like a date attribute: a base
                    // column at midnight, then one column for each level flag set.
                    Date dteOriginalDate = dteCreationDate;
                    String columnBasicEntInstNameOrig = dwColumnVo.getBasicEntDataColName(dwColumnVo.getAttId());
                    strTempColumn = "";
                    Calendar c = Calendar.getInstance();
                    c.setTime(dteOriginalDate);
                    DwProcessVo prDwProcessVo = new DwProcessVo();
                    
                    c.set((Calendar.AM_PM), (Calendar.AM));
                    c.set((Calendar.HOUR), (0));
                    c.set((Calendar.MINUTE), (0));
                    c.set((Calendar.SECOND), (0));
                    c.set((Calendar.MILLISECOND), (0));
                    
                    if (!colDatos.contains(columnBasicEntInstNameOrig)) {
                        colDatos.add(columnBasicEntInstNameOrig);
                        colValues.add(c.getTime());
                        colDatosType.add("T");
                    }
                    
                    if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_YEAR)) {
                        columnName = columnBasicEntInstNameOrig + "_YEAR";
                        if (!colDatos.contains(columnName)) {
                            colDatos.add(columnName);
                            colValues.add(c.get(Calendar.YEAR));
                            colDatosType.add("I");
                        }
                    }
                    
                    if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_SEMESTER)) {
                        columnName = columnBasicEntInstNameOrig + "_SEM";
                        if (!colDatos.contains(columnName)) {
                            colDatos.add(columnName);
                            colValues.add(prDwProcessVo.getSemester(c));
                            colDatosType.add("S");
                        }
                    }
                    
                    if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_TRIMESTER)) {
                        columnName = columnBasicEntInstNameOrig + "_TRIM";
                        if (!colDatos.contains(columnName)) {
                            colDatos.add(columnName);
                            colValues.add(prDwProcessVo.getQuarter(c));
                            colDatosType.add("S");
                        }
                    }
                    
                    if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_MONTH)) {
                        columnName = columnBasicEntInstNameOrig + "_MONTH";
                        if (!colDatos.contains(columnName)) {
                            colDatos.add(columnName);
                            colValues.add(DateUtil.getMonthAsString(c));
                            colDatosType.add("S");
                        }
                        
                        columnName = columnBasicEntInstNameOrig + "_MONTH_NUM";
                        if (!colDatos.contains(columnName)) {
                            colDatos.add(columnName);
                            colValues.add(DateUtil.getDateMonth(c.getTime()));
                            colDatosType.add("I");
                        }
                    }
                    
                    if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_WEEKDAY)) {
                        columnName = columnBasicEntInstNameOrig + "_WEEKDAY";
                        if (!colDatos.contains(columnName)) {
                            colDatos.add(columnName);
                            colValues.add(DateUtil.getDayAsString(c));
                            colDatosType.add("S");
                        }
                        
                        columnName = columnBasicEntInstNameOrig + "_WEEKDAY_NUM";
                        if (!colDatos.contains(columnName)) {
                            colDatos.add(columnName);
                            colValues.add(c.get(Calendar.DAY_OF_WEEK));
                            colDatosType.add("I");
                        }
                    }
                    
                    if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_DAY)) {
                        columnName = columnBasicEntInstNameOrig + "_DAY";
                        if (!colDatos.contains(columnName)) {
                            colDatos.add(columnName);
                            colValues.add(c.get(Calendar.DATE));
                            colDatosType.add("I");
                        }
                    }
                    
                    if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_HOUR)) {
                        columnName = columnBasicEntInstNameOrig + "_HOUR";
                        if (!colDatos.contains(columnName)) {
                            colDatos.add(columnName);
                            colValues.add(c.get(Calendar.HOUR_OF_DAY));
                            colDatosType.add("I");
                        }
                    }
                    
                    if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_MIN)) {
                        columnName = columnBasicEntInstNameOrig + "_MIN";
                        if (!colDatos.contains(columnName)) {
                            colDatos.add(columnName);
                            colValues.add(c.get(Calendar.MINUTE));
                            colDatosType.add("I");
                        }
                    }
                    
                    if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_SEC)) {
                        columnName = columnBasicEntInstNameOrig + "_SEC";
                        if (!colDatos.contains(columnName)) {
                            colDatos.add(columnName);
                            colValues.add(c.get(Calendar.SECOND));
                            colDatosType.add("I");
                        }
                    }
                }
            }


    /**
     * Updates the existing fact row of an instance with only the attributes present in the map, so
     * other columns keep their stored values. Unlike the insert path, there are no defaults for
     * absent values, no basic-data columns and no BUS_ENT_INST_ID column in the lists. Values of
     * unexpected types are skipped without logging. When nothing was collected, no update is sent.
     */
    public static void updateInstanceInEntityCube(DBConnection conBi, DBConnection con, Integer busEntInstId, HashMap<Integer, FrmFldValueVo> entityAttributes, Integer busEntId, Integer envId, UserData userData) throws DogmaException {

        Collection<EntityDwColumnVo> colDwColumns = getDwColumns(conBi, busEntId, envId);

        try {

            // A null map or a null column list ends the method with no write and no error.
            if(entityAttributes == null || colDwColumns == null) {
                return;
            }

            Collection<String> colDatos = new ArrayList<String>();
            Collection<Object> colValues = new ArrayList<Object>();
            Collection<String> colDatosType = new ArrayList<String>();
            String columnName = "";
            String columnType = null;

            for(EntityDwColumnVo dwColumnVo : colDwColumns) {
                // Columns are matched to the form map by attribute id alone. A null id is skipped,
                // and an id with no map entry leaves its column untouched.
                if(dwColumnVo.getAttId()!= null) {
                    FrmFldValueVo musFFVV = entityAttributes.get(dwColumnVo.getAttId());
                    if (musFFVV != null) {
                        if ("S".equals(dwColumnVo.getAttType())) {
                            ArrayList values =  musFFVV.getValues();
                            // Each branch tests the value list for null and emptiness itself,
                            // because a field can be present in the map without values.
                            if (values != null && values.size() > 0 && values.get(0) instanceof String) {
                                String strItemsColumn = (String) musFFVV.getValues().get(0);
                                //If combo, search the combo item for obtain the values.
                                if (1 == dwColumnVo.getDwType().intValue()) {
                                    Integer entConAttId = dwColumnVo.getEntMapId();
                                    if (entConAttId != null) {
                                        Double valDou = Double.valueOf(strItemsColumn);
                                        BusEntInstanceVo busEntInstVo =
                                            BusEntInstanceDAO.getInstance().getBusEntInstanceVoForBI(con, envId,
                                                                                                     entConAttId,
                                                                                                     valDou.intValue());
                                        if (busEntInstVo != null) {
                                            strItemsColumn = busEntInstVo.getAttValueCmb();
                                        } else {
                                            strItemsColumn = null;
                                        }
                                    }
                                }

                                String columnDatosNameOrig =
                                    CoreFacade.getInstance().getValidNameForEntityColumn(envId,
                                                                                         dwColumnVo.getAttId());
                                if (1 == dwColumnVo.getDwType().intValue()) {
                                    columnName = columnDatosNameOrig + "_DIM";
                                } else {
                                    columnName = columnDatosNameOrig + "_MSR";
                                }

                                if (strItemsColumn != null && !colDatos.contains(columnName)) {
                                    colDatos.add(columnName);
                                    colValues.add(strItemsColumn);
                                    colDatosType.add("S");
                                }
                            } else if (values != null && values.size() > 0 && values.get(0) instanceof Integer) {
                                String strAttId = musFFVV.getValues().get(0).toString();
                                //If combo, search the combo item for obtain the values.
                                if (1 == dwColumnVo.getDwType().intValue()) {
                                    Integer entConAttId = dwColumnVo.getEntMapId();
                                    if (entConAttId != null) {
                                        Integer intOriginVal = Integer.valueOf(strAttId);
                                        BusEntInstanceVo busEntInstVo =
                                            BusEntInstanceDAO.getInstance().getBusEntInstanceVoForBI(con, envId,
                                                                                                     entConAttId,
                                                                                                     intOriginVal);
                                        if (busEntInstVo != null) {
                                            strAttId = busEntInstVo.getAttValueCmb();
                                        } else {
                                            strAttId = null;
                                        }
                                    }
                                }
                                String columnDatosNameOrig =
                                    CoreFacade.getInstance().getValidNameForEntityColumn(envId, dwColumnVo.getAttId());
                                if (1 == dwColumnVo.getDwType().intValue()) {
                                    columnName = columnDatosNameOrig + "_DIM";
                                } else {
                                    columnName = columnDatosNameOrig + "_MSR";
                                }

                                if (!colDatos.contains(columnName)) {
                                    colDatos.add(columnName);
                                    colValues.add(strAttId);
                                    colDatosType.add("S");
                                }
                            } else if (values != null && values.size() > 0 && values.get(0) instanceof Double) {
                                String strItemsColumn = musFFVV.getValues().get(0).toString();
                                //If combo, search the combo item for obtain the values.
                                if (1 == dwColumnVo.getDwType().intValue()) {
                                    Integer entConAttId = dwColumnVo.getEntMapId();
                                    if (entConAttId != null) {
                                        Double valDou = Double.valueOf(strItemsColumn);
                                        BusEntInstanceVo busEntInstVo =
                                            BusEntInstanceDAO.getInstance().getBusEntInstanceVoForBI(con, envId,
                                                                                                     entConAttId,
                                                                                                     valDou.intValue());
                                        if (busEntInstVo != null) {
                                            strItemsColumn = busEntInstVo.getAttValueCmb();
                                        } else {
                                            strItemsColumn = null;
                                        }
                                    }
                                }
                                String columnDatosNameOrig =
                                    CoreFacade.getInstance().getValidNameForEntityColumn(envId, dwColumnVo.getAttId());
                                if (1 == dwColumnVo.getDwType().intValue()) {
                                    columnName = columnDatosNameOrig + "_DIM";
                                } else {
                                    columnName = columnDatosNameOrig + "_MSR";
                                }

                                if (!colDatos.contains(columnName)) {
                                    colDatos.add(columnName);
                                    colValues.add(strItemsColumn);
                                    colDatosType.add("S");
                                }
                            } 
                        } else if ("N".equals(dwColumnVo.getAttType())) {
                            ArrayList values =  musFFVV.getValues();
                            if (values != null && values.size() > 0 && values.get(0) instanceof Integer) {
                                String strAttId = musFFVV.getValues().get(0).toString();
                                String columnDatosNameOrig =
                                    CoreFacade.getInstance().getValidNameForEntityColumn(envId, dwColumnVo.getAttId());
                                if (1 == dwColumnVo.getDwType().intValue()) {
                                    columnName = columnDatosNameOrig + "_DIM";
                                } else {
                                    columnName = columnDatosNameOrig + "_MSR";
                                }

                                if (!colDatos.contains(columnName)) {
                                    colDatos.add(columnName);
                                    colValues.add(Integer.valueOf(strAttId));
                                    colDatosType.add("I");
                                }

                            } else if (values != null && values.size() > 0 && values.get(0) instanceof Double) {
                                String strItemsColumn = musFFVV.getValues().get(0).toString();
                                String columnDatosNameOrig =
                                    CoreFacade.getInstance().getValidNameForEntityColumn(envId, dwColumnVo.getAttId());
                                if (1 == dwColumnVo.getDwType().intValue()) {
                                    columnName = columnDatosNameOrig + "_DIM";
                                } else {
                                    columnName = columnDatosNameOrig + "_MSR";
                                }

                                if (!colDatos.contains(columnName)) {
                                    colDatos.add(columnName);
                                    colValues.add(Double.valueOf(strItemsColumn));
                                    colDatosType.add("D");
                                }
                            } 
                        } else if ("D".equals(dwColumnVo.getAttType())) {
                            ArrayList values =  musFFVV.getValues();
                            if (values != null && values.size() > 0 && values.get(0) instanceof Date) {
                                Date dteDate = (Date) musFFVV.getValues().get(0);
                                String columnDatosNameOrig =
                                    CoreFacade.getInstance().getValidNameForEntityColumn(envId, dwColumnVo.getAttId());
                                String strTempColumn = "";
                                Calendar c = Calendar.getInstance();
                                c.setTime(dteDate);
                                DwProcessVo prDwProcessVo = new DwProcessVo();

                                c.set((Calendar.AM_PM), (Calendar.AM));
                                c.set((Calendar.HOUR), (0));
                                c.set((Calendar.MINUTE), (0));
                                c.set((Calendar.SECOND), (0));
                                c.set((Calendar.MILLISECOND), (0));

                                if (!colDatos.contains(columnDatosNameOrig)) {
                                    colDatos.add(columnDatosNameOrig);
                                    colValues.add(c.getTime());
                                    colDatosType.add("T");
                                }

                                if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_YEAR)) {
                                    columnName = columnDatosNameOrig + "_YEAR";
                                    if (!colDatos.contains(columnName)) {
                                        colDatos.add(columnName);
                                        colValues.add(c.get(Calendar.YEAR));
                                        colDatosType.add("I");
                                    }
                                }

                                if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_SEMESTER)) {
                                    columnName = columnDatosNameOrig + "_SEM";
                                    if (!colDatos.contains(columnName)) {
                                        colDatos.add(columnName);
                                        colValues.add(prDwProcessVo.getSemester(c));
                                        colDatosType.add("S");
                                    }
                                }

                                if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_TRIMESTER)) {
                                    columnName = columnDatosNameOrig + "_TRIM";
                                    if (!colDatos.contains(columnName)) {
                                        colDatos.add(columnName);
                                        colValues.add(prDwProcessVo.getQuarter(c));
                                        colDatosType.add("S");
                                    }
                                }

                                if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_MONTH)) {
                                    columnName = columnDatosNameOrig + "_MONTH";
                                    if (!colDatos.contains(columnName)) {
                                        colDatos.add(columnName);
                                        colValues.add(DateUtil.getMonthAsString(c));
                                        colDatosType.add("S");
                                    }

                                    columnName = columnDatosNameOrig + "_MONTH_NUM";
                                    if (!colDatos.contains(columnName)) {
                                        colDatos.add(columnName);
                                        colValues.add(DateUtil.getDateMonth(c.getTime()));
                                        colDatosType.add("I");
                                    }
                                }

                                if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_WEEKDAY)) {
                                    columnName = columnDatosNameOrig + "_WEEKDAY";
                                    if (!colDatos.contains(columnName)) {
                                        colDatos.add(columnName);
                                        colValues.add(DateUtil.getDayAsString(c));
                                        colDatosType.add("S");
                                    }

                                    columnName = columnDatosNameOrig + "_WEEKDAY_NUM";
                                    if (!colDatos.contains(columnName)) {
                                        colDatos.add(columnName);
                                        colValues.add(c.get(Calendar.DAY_OF_WEEK));
                                        colDatosType.add("I");
                                    }
                                }

                                if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_DAY)) {
                                    columnName = columnDatosNameOrig + "_DAY";
                                    if (!colDatos.contains(columnName)) {
                                        colDatos.add(columnName);
                                        colValues.add(c.get(Calendar.DATE));
                                        colDatosType.add("I");
                                    }
                                }

                                if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_HOUR)) {
                                    columnName = columnDatosNameOrig + "_HOUR";
                                    if (!colDatos.contains(columnName)) {
                                        colDatos.add(columnName);
                                        colValues.add(c.get(Calendar.HOUR_OF_DAY));
                                        colDatosType.add("I");
                                    }
                                }

                                if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_MIN)) {
                                    columnName = columnDatosNameOrig + "_MIN";
                                    if (!colDatos.contains(columnName)) {
                                        colDatos.add(columnName);
                                        colValues.add(c.get(Calendar.MINUTE));
                                        colDatosType.add("I");
                                    }
                                }

                                if (dwColumnVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_SEC)) {
                                    columnName = columnDatosNameOrig + "_SEC";
                                    if (!colDatos.contains(columnName)) {
                                        colDatos.add(columnName);
                                        colValues.add(c.get(Calendar.SECOND));
                                        colDatosType.add("I");
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if(colDatos.size()>0) {
                SchemaDAO.getInstance().updateEntityCubeData(conBi, busEntInstId, busEntId, envId, colDatos, colValues, colDatosType);
            }

        } catch (DAOException daoEx) {
            // A DAOException is wrapped and thrown, so the caller rolls back instead of committing.
            throw new DogmaException(daoEx);
        }
    }


    /**
     * Removes the BI cube of an entity, process or process definition together with its schema,
     * views, queries, menu functionalities, dw columns and data table. The class of the argument
     * selects the owner. Any other object, or an owner without a cube id, returns true with no
     * change. BI changes are committed on the connection opened here, while the functionality rows
     * and the owner's cube id are written on con for the caller to commit.
     */
    public static boolean removeSchemaFromEntityOrProcess(DBConnection con, Object valClassEntity, SchemaVo valSchemaVo,
                                                          String regUser) throws DogmaException {
        BusEntityVo busEntityVo = null;
        ProcessVo processVo = null;
        ProDefinitionVo porDefVo = null;
        Integer idCube = null;
        Integer envIdp = null;
        if (valClassEntity instanceof BusEntityVo) {
            busEntityVo = (BusEntityVo) valClassEntity;
            idCube = busEntityVo.getCubeId();
            envIdp = busEntityVo.getEnvId();
        } else if (valClassEntity instanceof ProcessVo) {
            processVo = (ProcessVo) valClassEntity;
            idCube = processVo.getCubeId();
            envIdp = processVo.getEnvId();
        } else if (valClassEntity instanceof ProDefinitionVo) {
            porDefVo = (ProDefinitionVo) valClassEntity;
            idCube = porDefVo.getCubeId();
            envIdp = porDefVo.getEnvId();
        }
        
        if(busEntityVo != null) {
            if (busEntityVo.getCubeId() == null) {
                return true;
            }
        } else if(processVo != null) {
            if (processVo.getCubeId() == null) {
                return true;
            }
        } else if(porDefVo != null) {
            if (porDefVo.getCubeId() == null) {
                return true;
            }
        } else {
            return true;
        }

        CubeVo cubeVo = null;
        DBConnection conBi = DBManagerUtil.getBiConnection();

        try {
            //Look up the schema by the cube id when it is not given.
            if (valSchemaVo == null) {
                // Without a schema argument the schema is found from the cube id. When none exists
                // nothing is removed, and the commit below still runs.
                valSchemaVo = SchemaDAO.getInstance().getSchemaVoByCubeId(conBi, idCube);
            }

            if (valSchemaVo != null) {
                Collection<CubeVo> colCubeList = SchemaDAO.getInstance().getAllCubes(conBi, valSchemaVo.getSchemaId());
                // The schema must own at least one cube; only the first one returned is checked
                // and removed.
                cubeVo = colCubeList.iterator().next();
                boolean canBeCleaned = checkDeleteFromEntOrProc(con, cubeVo);
                // When widgets depend on the cube the method returns false here. That skips the
                // commit, though finally still closes the BI connection.
                if (!canBeCleaned) {
                    return canBeCleaned;
                }
                if (SchemaDAO.getInstance().getSchemaVo(conBi, valSchemaVo.getSchemaId()) != null) {

                    // Each menu functionality of the cube has its environment-profile grants
                    // deleted before the functionality itself is removed with sync type 5. No
                    // grant is left pointing at a removed functionality.
                    Collection<FunctionalityVo> colFuncVo =
                        FunctionalityDAO.getInstance().getAllFuncByCubeIdInUrl(con, cubeVo.getCubeId(),
                                                                               valSchemaVo.getEnvId(), null, true,
                                                                               false, false);

                    for(FunctionalityVo funcToRemVo : colFuncVo) {
                        funcToRemVo.setEntitySyncType(5);
                        EnvPrfFunctionalityDAO.getInstance().deleteAllFncId(con, funcToRemVo.getFncId());
                        FunctionalityDAO.getInstance().synchronizeDB(con, funcToRemVo, regUser);
                    }

                    // Rows that reference the cube or schema (views, queries, the XML definition
                    // and the schema-cube links) go before the cube and schema rows themselves.
                    removeCubeViewDefs(conBi, cubeVo.getCubeId(), regUser);
                    XmlSchemaDefDAO.getInstance().deleteSchema(conBi, valSchemaVo.getSchemaId());
                    SchemaDAO.getInstance().deleteAllSchCube(conBi, valSchemaVo.getSchemaId());
                    //Remove the cube.
                    cubeVo.setEntitySyncType(5);
                    CubeDAO.getInstance().synchronizeDB(conBi, cubeVo, regUser);
                    //Remove the schema.
                    valSchemaVo.setEntitySyncType(5);
                    SchemaDAO.getInstance().synchronizeDB(conBi, valSchemaVo, regUser);
                    //finally ...
                    if(busEntityVo != null) {
                        // The owner record on the main connection loses its cube id. A process and
                        // a process definition both use ProcessDAO, keyed by their process id.
                        BusEntityDAO.getInstance().removeCubeId(con, busEntityVo.getBusEntId(), envIdp, regUser);
                    } else if(processVo != null) {
                        ProcessDAO.getInstance().removeCubeId(con, processVo.getProId(), envIdp, regUser);
                    } else if(porDefVo != null) {
                        ProcessDAO.getInstance().removeCubeId(con, porDefVo.getProId(), envIdp, regUser);
                    }

                    //Remove the dwColumns.
                    if(busEntityVo != null) {
                        removeEntityDwColumns(conBi, busEntityVo.getBusEntId(), envIdp, regUser);
                    } else if(processVo != null) {
                        removeProcessDwColumns(conBi, processVo.getProId(), envIdp, regUser);
                    } else if(porDefVo != null) {
                        removeProcessDwColumns(conBi, porDefVo.getProId(), envIdp, regUser);
                    }

                    if(busEntityVo != null) {
                        // Table names combine owner id and environment id. Entity 12 in
                        // environment 3 uses DW_ENTITY_12_3, and process 45 there uses
                        // DW_PROCESS_ATTS_45_3. The table is dropped only when getTables finds it,
                        // so a missing table is not an error.
                        String dwTableName = "DW_ENTITY_" + busEntityVo.getBusEntId() + "_" + envIdp.toString();
                        Collection<String> tableList = DataBaseDAO.getBIInstance().getTables(conBi, dwTableName);
                        if(tableList!= null && tableList.size()>0) {
                            DataBaseDAO.getBIInstance().dropTable(conBi, dwTableName);
                        }
                    } else if(processVo != null) {
                        String dwTableName = "DW_PROCESS_ATTS_" + processVo.getProId() + "_" + envIdp.toString();
                        Collection<String> tableList = DataBaseDAO.getBIInstance().getTables(conBi, dwTableName);
                        if(tableList!= null && tableList.size()>0) {
                            DataBaseDAO.getBIInstance().dropTable(conBi, dwTableName);
                        }
                    } else if(porDefVo != null) {
                        String dwTableName = "DW_PROCESS_ATTS_" + porDefVo.getProId() + "_" + envIdp.toString();
                        Collection<String> tableList = DataBaseDAO.getBIInstance().getTables(conBi, dwTableName);
                        if(tableList!= null && tableList.size()>0) {
                            DataBaseDAO.getBIInstance().dropTable(conBi, dwTableName);
                        }
                    }

                }
            }
            DBManagerUtil.commit(conBi);
        } catch (DAOException daoEx) {
            if (conBi != null) {
                DBManagerUtil.rollback(conBi);
            }
            DogmaException qEx = new DogmaException(daoEx);
            throw qEx;
        } finally {
            if (conBi != null) {
                DBManagerUtil.close(conBi);
            }
        }

        return true;
    }


    /**
     * Returns false when any widget still depends on the cube, which blocks removal. An empty or
     * null dependency list returns true.
     */
    public static boolean checkDeleteFromEntOrProc(DBConnection con, CubeVo valCubeVo) throws DogmaException {
        Collection colCubeWig;
        try {
            colCubeWig = WidgetDAO.getInstance().getCubesDependencies(con, valCubeVo.getCubeId());
            if (colCubeWig != null && colCubeWig.size() > 0) {
                return false;
            }
        } catch (DAOException daoEx) {
            DogmaException qEx = new DogmaException(daoEx);
            throw qEx;
        } finally {

        }

        return true;
    }


    /**
     * Deletes every view of a cube on the given BI connection. For each view, its MDX queries and
     * view properties go first, then the view row. The cube's view directories are deleted after
     * the loop.
     */
    public static void removeCubeViewDefs(DBConnection con, Integer valCubeId, String regUser) throws DogmaException {

        Collection<CubeViewVo> colCbVi;
        Collection<MdxQueryVo> colMdQiV;

        try {

            colCbVi = CubeViewDAO.getInstance().getCubeViewsList(con, valCubeId);

            for(CubeViewVo cubeViewVo : colCbVi) {
                colMdQiV = MdxQueryDAO.getInstance().getMdxQueryVOs(con, cubeViewVo.getVwId());
                for(MdxQueryVo mdqVi: colMdQiV) {
                    mdqVi.setEntitySyncType(5);
                    MdxQueryDAO.getInstance().synchronizeDB(con, mdqVi, regUser);
                }
                VwPropertiesDAO.getInstance().deleteVwProperties(con, cubeViewVo.getVwId());
                cubeViewVo.setEntitySyncType(5);
                CubeViewDAO.getInstance().synchronizeDB(con, cubeViewVo, regUser);
            }

            VwDirectoryDAO.getInstance().deleteVwDirectories(con, valCubeId);

        } catch (DAOException daoEx) {
            DogmaException qEx = new DogmaException(daoEx);
            throw qEx;
        } finally {

        }
    }


    /**
     * Deletes the stored dw column definitions of an entity in one environment on the caller's BI
     * connection.
     */
    public static void removeEntityDwColumns(DBConnection con, Integer valBusEntityId, Integer valEntEnvId, String regUser) throws DogmaException {
        try {
            EntityDwColumnDAO.getInstance().removeDwColumns(con, valBusEntityId, valEntEnvId, regUser);
        } catch (DAOException daoEx) {
            DogmaException qEx = new DogmaException(daoEx);
            throw qEx;
        } finally {

        }
    }


    /**
     * Deletes the stored dw column definitions of a process in one environment on the caller's BI
     * connection.
     */
    public static void removeProcessDwColumns(DBConnection con, Integer valProId, Integer valProEnvId, String regUser) throws DogmaException {
        try {
            ProcessDwColumnDAO.getInstance().removeDwColumns(con, valProId, valProEnvId, regUser);
        } catch (DAOException daoEx) {
            DogmaException qEx = new DogmaException(daoEx);
            throw qEx;
        } finally {

        }
    }


    /**
     * Removes the scheduler found by environment and name. A name that finds nothing is ignored.
     */
    public static void eliminateScheduler(DBConnection con, String schName, Integer envId, String regUser) throws DogmaException {
        SchBusClaActivityVo schAct = SecurityFacade.getInstance().getScheduler(con, envId, schName);
        if(schAct != null) {
              SecurityFacade.getInstance().removeScheduler(con, schAct, regUser);
        }
    }


    /**
     * Create a Cube using entity dw columns.
     * @param con
     * @param conBi
     * @param busEntityVo
     * @param schemaVo
     * @param cubeVo
     * @param schemaBIVo
     * @param colPrfsVo
     * @param colDwColVo
     * @param isFirstCube
     * @param initialViewDefinition
     * @param dteForLoad
     * @param skipDataLoad
     * @param userData
     * @throws DogmaException
     */
    public static void createBusEntityCube(DBConnection con, DBConnection conBi, BusEntityVo busEntityVo,
                                           SchemaVo schemaVo, CubeVo cubeVo, SchemaInfoVo schemaBIVo,
                                           Collection<ProfileVo> colPrfsVo, Collection<EntityDwColumnVo> colDwColVo,
                                           boolean isFirstCube, boolean initialViewDefinition, Date dteForLoad,
                                           boolean skipDataLoad,
                                           UserData userData) throws DogmaException {

        // Creation follows a fixed order. Schema, cube and default view come first, because the
        // cube id they produce is written onto the entity at the end. Then come the XML
        // definition, the dw column rows and the BI table, and finally an immediate load or a
        // scheduled one. Both connections belong to the caller and nothing is committed here.
        try {

            Integer insertedCubeId = null;
            // The positional flags give insertCubeWithDefaultView createXmlSchDef equal to
            // skipDataLoad, isFirstCube true and initialViewDefinition false, whatever this
            // method's own isFirstCube is.
            insertedCubeId = insertCubeWithDefaultView(con, conBi, schemaVo, cubeVo, schemaBIVo, colPrfsVo, userData.getUserId(), 
                                                        skipDataLoad, true, false);

            //Insert schema xml definition.
            if(!skipDataLoad) {
                // When loading is not skipped, the XML is stored here after its table names are
                // patched. Each null in a table name is replaced by the entity id, so a name like
                // DW_ENTITY_null_3 becomes DW_ENTITY_12_3 for entity 12. When loading is skipped,
                // insertCubeWithDefaultView already stored the XML as given.
                for(CubeInfoVo cubeVVo : schemaBIVo.getCubes()) {
                    TableInfoVo tblVvo = cubeVVo.getTable();
                    String strNameTbl = tblVvo.getName().replace("null", busEntityVo.getBusEntId().toString());
                    tblVvo.setName(strNameTbl);
                }
                BIFacade.getInstance().insertSchemaXmlDef(conBi, schemaVo.getSchemaId(), schemaBIVo.toXml(), true);
            }

            // Each dw column is inserted with sync type 1 and tied to the entity before
            // createSchemaDwEntityTable builds the table from the same list.
            if (colDwColVo != null) {
                for(EntityDwColumnVo dwColVo : colDwColVo) {
                    dwColVo.setEntitySyncType(1);
                    dwColVo.setEntityId(busEntityVo.getBusEntId());
                    EntityDwColumnDAO.getInstance().synchronizeDB(conBi, dwColVo, userData.getUserId());
                }
            }

            BIFacade.getInstance().createSchemaDwEntityTable(con, conBi, busEntityVo.getBusEntId(), colDwColVo, cubeVo.getEnvId(), userData.getUserId());

            // With isFirstCube the existing instances are loaded now. Otherwise a scheduler named
            // after the cube is created to load them at dteForLoad.
            if (isFirstCube) {
                //Load now the entity Data.
                BIFacade.getInstance().loadSchemaEntityCubeDataByFirstTime(con, conBi, busEntityVo.getBusEntId(),
                                                                           colDwColVo, cubeVo.getEnvId(),
                                                                           userData);
            } else {
                //Create the schedule for load the cube entity.
                SecurityFacade.getInstance().createSchedForLoadEntityCube(con, busEntityVo, dteForLoad,
                                                                          cubeVo.getCubeName(), userData);
            }

            // The new cube id is written to the entity row and to the passed BusEntityVo, so the
            // caller's object reflects it without a reload.
            BusEntityDAO.getInstance().setBusEntCubeId(con, busEntityVo.getBusEntId(), busEntityVo.getEnvId(), insertedCubeId);
            busEntityVo.setCubeId(insertedCubeId);

        } catch (DAOException daoEx) {
            throw new DogmaException(daoEx);
        }

    }


    /**
     * Update a Cube using entity dw columns.
     * @param con
     * @param conBi
     * @param busEntityVo
     * @param cubeVo
     * @param colDwColVo
     * @param colPrfsVo
     * @param schemaVo
     * @param schemaBIVo
     * @param schBusClaActivityVo
     * @param initialViewDefinition
     * @param initDataLoadIsPendingWizard
     * @param initialDateForLoad
     * @param userData
     * @throws DogmaException
     */
    public static void updateBusEntityCube(DBConnection con, DBConnection conBi, BusEntityVo busEntityVo,
                                           CubeVo cubeVo, Collection<EntityDwColumnVo> colDwColVo,
                                           Collection<ProfileVo> colPrfsVo, SchemaVo schemaVo,
                                           SchemaInfoVo schemaBIVo, SchBusClaActivityVo schBusClaActivityVo,
                                           boolean initialViewDefinition,
                                           boolean initDataLoadIsPendingWizard, Date initialDateForLoad,
                                           UserData userData) throws DogmaException {

        // Applies edits to an existing entity cube. syncEntityCubeFunctionalities brings
        // functionalities, XML, columns, table and profile grants in line, and then the loader
        // scheduler is recreated or renamed. The scheduler is found under a name built from the
        // cube name stored before this edit, which is why the old cube row is read first.
        try {

            CubeVo oldCubeVo = BIFacade.getInstance().getCubeById(conBi, cubeVo.getCubeId());
            boolean flagNameChanged = !cubeVo.getCubeName().equals(oldCubeVo.getCubeName());
            // Scheduler names are capped at 50 characters. The 17-character prefix leaves 33
            // characters for the upper-cased cube name, so longer names are cut.
            String schedName = "BI ENTITY LOADER " + oldCubeVo.getCubeName().toUpperCase();
            String schedNameTrimmed;
            if(schedName.length() > 50) {
                schedNameTrimmed = schedName.substring(0,50);
            } else {
                schedNameTrimmed = schedName;
            }

            SchBusClaActivityVo schExist = SecurityFacade.getInstance().getScheduler(con, busEntityVo.getEnvId(), schedNameTrimmed);
            int iResponse = 0;

            // The wizard flag goes into the initialViewDefinition position, so a pending initial
            // load makes the sync reload data if it rebuilds the table.
            syncEntityCubeFunctionalities(conBi, con, busEntityVo, colDwColVo, colPrfsVo, schemaVo, schemaBIVo, cubeVo, initDataLoadIsPendingWizard, 
                                        initialDateForLoad, userData);

            // When no initial load is pending, any existing scheduler is deleted with sync type 5
            // and a new one is created for initialDateForLoad.
            if(!initDataLoadIsPendingWizard){
                if (schExist!= null) {
                       schExist.setEntitySyncType(5);
                       SchBusClaActivityDAO.getInstance().synchronizeDB(con, schExist, userData.getUserId());
                }
                SecurityFacade.getInstance().createSchedForLoadEntityCube(con, busEntityVo,
                                                                                  initialDateForLoad,
                                                                                  cubeVo.getCubeName(), userData);
            }

            // A renamed cube renames the scheduler found under the old name, cut to 50 characters
            // by the same rule, and writes it with sync type 3.
            if (schExist!= null && flagNameChanged) {
                String newSchedName = "BI ENTITY LOADER " + cubeVo.getCubeName().toUpperCase();
                if(newSchedName.length() > 50) {
                    newSchedName = newSchedName.substring(0,50);
                }
                schExist.setSchName(newSchedName);
                schExist.setEntitySyncType(3);
                SchBusClaActivityDAO.getInstance().synchronizeDB(con, schExist, userData.getUserId());
            }


        } catch (DAOException daoEx) {
            DogmaException qEx = new DogmaException(daoEx);
            throw qEx;
        }

    }


    /**
     * Inserts the schema, the cube and its default view.
     * @param con
     * @param conBi
     * @param schemaVo
     * @param cubeVo
     * @param schemaBIVo
     * @param colPrfsVo
     * @param regUser
     * @param createXmlSchDef
     * @param isFirstCube
     * @param initialViewDefinition
     * @throws DogmaException
     */
    private static Integer insertCubeWithDefaultView(DBConnection con, DBConnection conBi, SchemaVo schemaVo,
                                                     CubeVo cubeVo, SchemaInfoVo schemaBIVo,
                                                     Collection<ProfileVo> colPrfsVo, String regUser,
                                                     boolean createXmlSchDef, boolean isFirstCube,
                                                     boolean initialViewDefinition) throws DogmaException {

        // Inserts the schema, the cube, an optional XML definition and a default view, and returns
        // the id that cubeVo carries after BIFacade.insertCube. The schema is written first so its
        // id can link the cube and the view. colPrfsVo must not be null, because its profile ids
        // are iterated and passed with the view.
        try {

            //Insert the schema and the xmlDefinition.
            schemaVo.setEntitySyncType(1);
            SchemaDAO.getInstance().synchronizeDB(conBi, schemaVo, regUser);

            //Insert the cube.
            cubeVo.setEntitySyncType(1);
            BIFacade.getInstance().insertCube(conBi, cubeVo, schemaVo.getSchemaId(), regUser);

            if(createXmlSchDef) {
                // With createXmlSchDef the XML is stored exactly as given. The two cube creators
                // pass their skipDataLoad here and store a patched XML themselves when it is
                // false.
                XmlSchemaDefDAO.getInstance().insertXmlSchemaDef(conBi, schemaVo.getSchemaId(), schemaBIVo.toXml(), true);
            }

            // The default view is marked initial (1) and gets the default MDX query of the parsed
            // schema.
            CubeViewVo cbViVo = new CubeViewVo();
            cbViVo.setVwName("Default view");
            cbViVo.setVwDesc("Default generated view");
            cbViVo.setSchemaId(schemaVo.getSchemaId());
            cbViVo.setCubeId(cubeVo.getCubeId());
            cbViVo.setInitialView(1);
            cbViVo.setRegUser(regUser);
            cbViVo.setEntitySyncType(1);

            String mdxQry = schemaBIVo.getDefaultMdxQry();
            Collection<Integer> profIds = new ArrayList<Integer>();
            for (Iterator<ProfileVo> iterProf = colPrfsVo.iterator(); iterProf.hasNext(); ) {
                ProfileVo prfVo = iterProf.next();
                profIds.add(prfVo.getPrfId());
            }

            // The flags after regUser are passed through from this method's isFirstCube and
            // initialViewDefinition, followed by two false values.
            BIFacade.getInstance().insertCubeViewFirst(con, conBi, schemaVo.getEnvId(),
                                                       cbViVo, cubeVo, mdxQry, profIds, regUser, isFirstCube,
                                                       initialViewDefinition, false, false);

            return cubeVo.getCubeId();

        } catch (DAOException daoEx) {
            DogmaException qEx = new DogmaException(daoEx);
            throw qEx;
        }

    }


    /**
     * Adds a new view to a cube on its own BI connection and returns its id. The name is the first
     * free "Autogen view N"; with 1 and 2 taken, the loop settles on 3. With setInitial, the other
     * views lose their initial mark first. The MDX comes from parsing the schema's stored XML.
     * Commit happens only after both the view and its query are written, and a DAOException rolls
     * back both.
     */
    public static Integer generateView(Integer valSchemaId, Integer valCubeId, boolean setInitial,  String regUser) throws DogmaException {
        DBConnection conBi = DBManagerUtil.getBiConnection();
        Integer vwId = null;
        try {
            Date now = new Date();
            CubeViewVo newViewVo = new CubeViewVo();
            int counter = 1;
            newViewVo.setVwName("Autogen view "+counter);
            while (BIFacade.getInstance().existCubeViewName(conBi, valCubeId, null, newViewVo.getVwName())) {
                counter++;
                newViewVo.setVwName("Autogen view "+counter);
            }
            newViewVo.setVwDesc("Generated on "+now.toString());
            newViewVo.setSchemaId(valSchemaId);
            newViewVo.setCubeId(valCubeId);
            if (setInitial) {
                BIFacade.getInstance().deselectCubeViewOthersInitial(conBi, valCubeId);
                newViewVo.setInitialView(1);
            } else {
                newViewVo.setInitialView(0);
            }
            newViewVo.setRegUser(regUser);
            newViewVo.setEntitySyncType(1);
            CubeViewDAO.getInstance().synchronizeDB(conBi, newViewVo, regUser);

            // The new view's query is regenerated from the default MDX in the schema XML instead
            // of being copied from an existing view.
            String colSchXmlDef = BIFacade.getInstance().getSchemaXmlDef(conBi, valSchemaId);
            // PARSE THE MDX QUERY FROM THE XML DEFINITION OF THE SCHEMA
            SchemaParser parser = new SchemaParser();
            SchemaInfoVo xmlDefSch = parser.parseSchemaLayout(colSchXmlDef);
            String mdxQ = xmlDefSch.getDefaultMdxQry();

            //INSERT THE MDX QUERY ASSOCIATED WITH THE CUBE VIEW
            BIFacade.getInstance().insertCubeViewQryMdx(conBi, mdxQ, newViewVo.getVwId());
            vwId = newViewVo.getVwId();

            DBManagerUtil.commit(conBi);
        } catch (DAOException daoEx) {
            if (conBi != null) {
                DBManagerUtil.rollback(conBi);
            }
            DogmaException qEx = new DogmaException(daoEx);
            throw qEx;
        } finally {
            DBManagerUtil.close(conBi);
        }
        return vwId;
    }


    //Entity
    private static boolean syncEntityCubeFunctionalities(DBConnection conBi, DBConnection con, BusEntityVo valBusEntityVo,
                                              Collection<EntityDwColumnVo> colDwColVo, Collection<ProfileVo> colPrfsVo,
                                              SchemaVo valSchemaVo, SchemaInfoVo schInfoVo, CubeVo cubeVo, 
                                              boolean initialViewDefinition, Date initialDateForLoad, UserData userData) throws DogmaException {

        // Brings an edited entity cube's related rows in line with the new definition. It returns
        // true only when the BI table was dropped and rebuilt, code 2 from
        // updateSchemaDwEntityTable. Functionalities come first so the cube row can store their
        // ids. Then come the schema XML, the dw columns and table, and last the profile grants on
        // the navigator functionality.
        int responseLoadData = 0;

        Integer vwEnvId = cubeVo.getEnvId();

        FunctionalityVo funcNavExist = null;
        Integer newFncNavId = null;
        FunctionalityVo funcVwExist = null;
        Integer newFncVwId = null;
        Collection<FunctionalityVo> colFuncToClear = new ArrayList<FunctionalityVo>();

        Collection<EntityDwColumnVo> colDwColVoOld;

        try {

            //First Synchronize Functionality
            funcNavExist = BIFacade.getInstance().getCubeNavFunctionality(con, cubeVo.getNFncId(), cubeVo.getCubeId(), vwEnvId);
            // A missing navigator functionality is created and read back. An existing one is
            // queued so its title can follow the cube title.
            if(funcNavExist == null) {
                //Create the functionality for cube-navigator.
                newFncNavId = BIFacade.getInstance().createNewCubeFunctionality(con, cubeVo.getCubeTitle(), valSchemaVo.getSchemaId(), cubeVo.getCubeId(), userData.getUserId(), vwEnvId, false, false, false, false, FunctionalityVo.FNC_TYPE_LEAVE, Parameters.DW_QRY_NAV_FATHER_ID);
                funcNavExist = FunctionalityDAO.getInstance().getFunctionalityVo(con, newFncNavId);
            } else {
                colFuncToClear.add(funcNavExist);
            }

            // Both functionality ids are set on cubeVo even when the functionalities already
            // existed, so the cube row points at the ones in use.
            cubeVo.setNFncId(funcNavExist.getFncId());

            funcVwExist = BIFacade.getInstance().getCubeVwFunctionality(con, cubeVo.getVFncId(), cubeVo.getCubeId(), vwEnvId);
            if(funcVwExist == null) {
                //Create the functionality for the cube views.
                newFncVwId = BIFacade.getInstance().createNewMenuCubeForViews(con, cubeVo.getCubeTitle(), cubeVo, Parameters.DW_QRY_VIEWER_FATHER_ID, userData.getUserId(), vwEnvId);
                funcVwExist = FunctionalityDAO.getInstance().getFunctionalityVo(con, newFncVwId);
            } else {
                colFuncToClear.add(funcVwExist);
            }

            cubeVo.setVFncId(funcVwExist.getFncId());
            cubeVo.setEntitySyncType(3);
            // The cube row is updated once, with sync type 3, after both functionality ids are
            // known.
            CubeDAO.getInstance().synchronizeDB(conBi, cubeVo, userData.getUserId());

            // Only functionalities that already existed get their title refreshed; newly created
            // ones received the cube title when they were created.
            for(FunctionalityVo funcVo : colFuncToClear) {
                funcVo.setEntitySyncType(3);
                funcVo.setFncTitle(cubeVo.getCubeTitle());
                FunctionalityDAO.getInstance().synchronizeDB(con, funcVo, userData.getUserId());
            }

            //Then Synchronize schema, dwCols, table, profiles.
            XmlSchemaDefDAO.getInstance().insertXmlSchemaDef(conBi, valSchemaVo.getSchemaId(), schInfoVo.toXml(), true);

            // The edited column list is compared with the stored one, and compareCollections tags
            // its result with sync type 2 or 5. A null result leaves the table and the stored
            // columns untouched.
            colDwColVoOld = EntityDwColumnDAO.getInstance().getEntityDwColumns(conBi, valBusEntityVo.getBusEntId(), valBusEntityVo.getEnvId());
            Collection<EntityDwColumnVo> colDiff = DogmaUtil.compareCollections(colDwColVo, colDwColVoOld, 2, 5);

            if(colDiff != null) {
                responseLoadData = BIFacade.getInstance().updateSchemaDwEntityTable(con, conBi, cubeVo.getEnvId(), valBusEntityVo.getBusEntId(), colDiff, colDwColVoOld, userData.getUserId());
		        // On result 2 the table is dropped and recreated from the full new column list.
		        // Data is reloaded only when the flag is set, and that load receives colDiff
		        // rather than the full list.
		        if (responseLoadData == 2) {
		            DataBaseDAO.getBIInstance().dropTable(conBi, "DW_ENTITY_"+valBusEntityVo.getBusEntId()+"_"+vwEnvId.toString());
		            BIFacade.getInstance().createSchemaDwEntityTable(con, conBi, valBusEntityVo.getBusEntId(), colDwColVo, cubeVo.getEnvId(), userData.getUserId());
                    
		            //Load now the entity Data.
                    if(initialViewDefinition) {
                        BIFacade.getInstance().loadSchemaEntityCubeDataByFirstTime(con, conBi, valBusEntityVo.getBusEntId(), colDiff, cubeVo.getEnvId(), userData);
                    }
                }
		        // Only diff entries with a dw name are written back, each with the sync type the
		        // comparison gave it.
		        for(EntityDwColumnVo edwCol : colDiff) {
                    if(edwCol.getDwName() != null) {
                        EntityDwColumnDAO.getInstance().synchronizeDB(conBi, edwCol, userData.getUserId());
                    }
		        }
            }

            // Profiles follow the same diff: type 2 profiles gain access to the navigator
            // functionality, and type 5 profiles lose it.
            Collection<ProfileVo> colPrfOlds = SecurityFacade.getInstance().getCubeNavigatorAllProfiles(con, cubeVo.getCubeId());
            Collection<ProfileVo> colDiffPrf = DogmaUtil.compareCollections(colPrfsVo,colPrfOlds,2,5);

            if(colDiffPrf != null) {
                EnvPrfFunctionalityVo envPrfFncVo = null;
                EnvProfileVo envProfile = null;
                //Sync the profile permissions of the navigator functionality.
                for (Iterator<ProfileVo> iterPrfDif = colDiffPrf.iterator(); iterPrfDif.hasNext(); ) {
                    ProfileVo prfVox = iterPrfDif.next();

                    /*Assign permissions to the new menu */
                    if (prfVox.getEntitySyncType() == 2) {
                        // A cube without an environment (null or -1) grants through the global
                        // profile table, and only when the grant is missing. The environment id is
                        // then kept null for the rest of the loop.
                        if (vwEnvId == null || vwEnvId.intValue() == -1) {
                            if (!PrfFuncionalityDAO.getInstance().existPrfFnc(con, funcNavExist.getFncId(), prfVox.getPrfId())) {
                                PrfFuncionalityVo pfv = new PrfFuncionalityVo();
                                pfv.setEntitySyncType(1);
                                pfv.setPrfId(prfVox.getPrfId());
                                pfv.setFncId(funcNavExist.getFncId());
                                PrfFuncionalityDAO.getInstance().synchronizeDB(con, pfv, userData.getUserId());
                                vwEnvId = null;
                            } else {
                                vwEnvId = null;
                            }
                        } else { //Cube in Environment:
                            // Inside an environment the grant is added only when absent, by
                            // writing an environment-profile row with sync type 2 and an
                            // environment grant with sync type 1.
                            if (!EnvPrfFunctionalityDAO.getInstance()
                                                       .existEnvPrfFnc(con, funcNavExist.getFncId(), prfVox.getPrfId(), vwEnvId)) {
                                envProfile = new EnvProfileVo();
                                envProfile.setEnvId(vwEnvId);
                                envProfile.setPrfId(prfVox.getPrfId());
                                envProfile.setEntitySyncType(2);
                                EnvProfileDAO.getInstance().synchronizeDB(con, envProfile, userData.getUserId());
                                envPrfFncVo = new EnvPrfFunctionalityVo();
                                envPrfFncVo.setEnvId(vwEnvId);
                                envPrfFncVo.setEntitySyncType(1);
                                envPrfFncVo.setPrfId(prfVox.getPrfId());
                                envPrfFncVo.setFncId(funcNavExist.getFncId());

                                EnvPrfFunctionalityDAO.getInstance().synchronizeDB(con, envPrfFncVo, userData.getUserId());
                            }
                        }
                    } else if (prfVox.getEntitySyncType() == 5) {
                        // Removal deletes both the global grant and the environment grant. The
                        // environment grant uses the schema's environment id.
                        PrfFuncionalityVo pfv = new PrfFuncionalityVo();
                        pfv.setEntitySyncType(5);
                        pfv.setPrfId(prfVox.getPrfId());
                        pfv.setFncId(funcNavExist.getFncId());
                        PrfFuncionalityDAO.getInstance().synchronizeDB(con, pfv, userData.getUserId());
                        envPrfFncVo = new EnvPrfFunctionalityVo();
                        envPrfFncVo.setEnvId(valSchemaVo.getEnvId());
                        envPrfFncVo.setEntitySyncType(5);
                        envPrfFncVo.setPrfId(prfVox.getPrfId());
                        envPrfFncVo.setFncId(funcNavExist.getFncId());

                        EnvPrfFunctionalityDAO.getInstance().synchronizeDB(con, envPrfFncVo, userData.getUserId());
                    }
                }
            }

        } catch(DAOException daoEx) {
                DogmaException qEx = new DogmaException(daoEx);
                throw qEx;
        }

        return responseLoadData==2;
    }


    /**
     * Overload that opens and closes its own BI connection around the read.
     */
    public static Collection<EntityDwColumnVo> getDwColumns(Integer busEntId, Integer envId) throws DogmaException{
            DBConnection conBi = DBManagerUtil.getBiConnection();
            Collection<EntityDwColumnVo> colDwColVo;
            try {
                colDwColVo = getDwColumns(conBi, busEntId, envId);
            } catch (DogmaException daoEx) {
                throw daoEx;
            } finally {
                DBManagerUtil.close(conBi);
            }
            return colDwColVo;
    }


    /**
     * Reads the stored dw column definitions of an entity in one environment and converts
     * DAOException to DogmaException; the caller's connection stays open.
     */
    public static Collection<EntityDwColumnVo> getDwColumns(DBConnection conBi, Integer busEntId, Integer envId) throws DogmaException{
            Collection<EntityDwColumnVo> colDwColVo = null;
            try {
                colDwColVo = EntityDwColumnDAO.getInstance().getEntityDwColumns(conBi, busEntId, envId);
                return colDwColVo;
            } catch (DAOException daoEx) {
                DogmaException qEx = new DogmaException(daoEx);
                throw qEx;
            }
    }


    /**
     * Recreates only the entity table in BI Db.
     * @param con
     * @param conBI
     * @param envId
     * @param busEntId
     * @param userId
     * @return
     * @throws DogmaException
     */
    public static int entityCubeRebuild(DBConnection con, DBConnection conBI, Integer envId, Integer busEntId, String userId) throws DogmaException {
        // Returns -1 when no columns are configured, though the table creation still runs. Returns
        // -2 on a DAOException or any other Throwable.
        Collection<EntityDwColumnVo> colDwColVo;
        int result = 0;
        try {
            // Columns are read back from the BI database, so the rebuilt table follows the stored
            // definitions rather than anything the caller holds.
            colDwColVo = EntityDwColumnDAO.getInstance().getEntityDwColumns(conBI, busEntId, envId);
            if(colDwColVo == null || colDwColVo.size() == 0) {
                result = -1;
            }
            BIFacade.getInstance().createSchemaDwEntityTable(con, conBI, busEntId, colDwColVo, envId, userId);
            return result;
        } catch (DAOException daoEx) {
            Log.error(daoEx.getMessage());
            daoEx.printStackTrace();
            return -2;
        } catch (Throwable e) {
            Log.error(e.getMessage());
            e.printStackTrace();
            return -2;
        }
    }


    /**
     * Recreates only the process table in BI Db.
     * @param con
     * @param conBI
     * @param proId
     * @param envId
     * @param userId
     * @return
     * @throws DogmaException
     */
    public static int processCubeRebuild(DBConnection con, DBConnection conBI, Integer proId, Integer envId, String userId) throws DogmaException {
        // Mirrors entityCubeRebuild for process tables. It returns 0 on success and -1 when no
        // columns are stored, in which case the table build still runs. Any caught exception is
        // logged and returns -2.
        Collection<ProcessDwColumnVo> colPrcesDwColVo;
        int result = 0;
        try {
            colPrcesDwColVo = ProcessDwColumnDAO.getInstance().getProcessDwColumns(conBI, envId, proId);
            if(colPrcesDwColVo == null || colPrcesDwColVo.size() == 0) {
                result = -1;
            }
            // The only caller, SchemaService.processCubeRebuild, passes the environment id first,
            // so proId holds the environment and envId the process, as both calls here expect.
            BIFacade.getInstance().createSchemaDwProcessTable(con, conBI, envId, colPrcesDwColVo, proId, userId);
            return result;
        } catch (DAOException daoEx) {
            Log.error(daoEx.getMessage());
            daoEx.printStackTrace();
            return -2;
        } catch (Throwable e) {
            Log.error(e.getMessage());
            e.printStackTrace();
            return -2;
        }
    }


    /**
     * Copies the BI cube of an entity or process definition to a newly created one, on its own BI
     * connection. It creates new schema and cube rows and links them, then a default view with the
     * old view's MDX. It stores the schema XML with ids and names rewritten, copies the dw columns
     * and builds a new table, and finally sets the new owner's cube id. The BI connection commits
     * at the end or rolls back on a DAOException; writes on con are left to the caller.
     */
    public static void cloneEntOrProcCube(DBConnection con, Object entOrProOld, Object entOrProNew, String regUser) throws DogmaException {

        Integer idCubeOld = null;
        BusEntityVo entVo = null;
        BusEntityVo entNewVo = null;
        ProDefinitionVo proVo = null;
        ProDefinitionVo proNewVo = null;
        String oldName = null;
        String newName = null;
        String schemaNewName = null;
        String schemaNewDesc = null;
        Integer entId = null;
        Integer entIdNew = null;
        String replaceXmlPattern = null;
        int flagEntityOp = 0;
        int flagProcesOp = 0;
        Integer envIdlocal = null;

        //Copy-Check.
        if(entOrProOld instanceof BusEntityVo) {
            // The class of the old object selects entity or process naming. The new schema is
            // named SCHEMA_ENTITY_ or SCHEMA_PROCESS_ plus the new name, and the XML pattern is
            // the table prefix used to locate the id to replace.
            entVo = (BusEntityVo) entOrProOld;
            entNewVo = (BusEntityVo) entOrProNew;
            idCubeOld = entVo.getCubeId();
            oldName = entVo.getBusEntName();
            newName = entNewVo.getBusEntName();
            schemaNewName = "SCHEMA_ENTITY_"+newName;
            schemaNewDesc = "Autogenerated schema for entity '"+newName+"'";
            entId = entVo.getBusEntId();
            entIdNew = entNewVo.getBusEntId();
            replaceXmlPattern = "<Table name=\""+BIConstants.getDwEntTablePrefixName();
            flagEntityOp = 1;
            envIdlocal = entVo.getEnvId();
        } else if(entOrProOld instanceof ProDefinitionVo) {
               proVo = (ProDefinitionVo) entOrProOld;
               proNewVo = (ProDefinitionVo) entOrProNew;
               idCubeOld = proVo.getCubeId();
               oldName = proVo.getProName();
               newName = proNewVo.getProName();
               schemaNewName = "SCHEMA_PROCESS_"+newName;
               schemaNewDesc = "Autogenerated schema for process '"+newName+"'";
               entId = proVo.getProId();
               entIdNew = proNewVo.getProId();
               replaceXmlPattern = "<Table name=\"DW_PROCESS_ATTS_";
               flagProcesOp = 1;
               envIdlocal = proVo.getEnvId();
        }

        DBConnection conBi = DBManagerUtil.getBiConnection();


        try {
            SchemaVo mdcOldVo = getSchemaByCubeId(conBi, idCubeOld);
            Integer schemaId = mdcOldVo.getSchemaId();
            // Clearing the id and using sync type 1 turns the loaded old schema into a new row.
            // Later steps read the new id from mdcOldVo, while schemaId keeps the old one for
            // reading the XML.
            mdcOldVo.setEntitySyncType(1);
            mdcOldVo.setSchemaId(null);
            mdcOldVo.setSchemaName(schemaNewName);
            mdcOldVo.setSchemaDesc(schemaNewDesc);
            SchemaDAO.getInstance().synchronizeDB(conBi, mdcOldVo, regUser);

            // The cube is copied the same way and named after the new owner; a new entity INVOICES
            // gets the cube INVOICES_CUBE.
            CubeVo cubeMdcOldVo = getCubeById(conBi, idCubeOld);
            String oldCubeName = cubeMdcOldVo.getCubeName();
            cubeMdcOldVo.setEntitySyncType(1);
            cubeMdcOldVo.setCubeId(null);
            cubeMdcOldVo.setCubeName(newName+"_CUBE");
            cubeMdcOldVo.setCubeDesc("Autogenerated cube by cloning entity " + newName);
            CubeDAO.getInstance().synchronizeDB(conBi, cubeMdcOldVo, regUser);

            // The new schema and cube are linked explicitly, because each was inserted on its own.
            SchemaDAO.getInstance().insertSchCube(conBi, mdcOldVo.getSchemaId(), cubeMdcOldVo.getCubeId());

            //Copy the default view.
            CubeViewVo cbViVo = new CubeViewVo();
            cbViVo.setVwName("Default view");
            cbViVo.setVwDesc("Default generated view");
            cbViVo.setSchemaId(mdcOldVo.getSchemaId());
            cbViVo.setCubeId(cubeMdcOldVo.getCubeId());
            cbViVo.setInitialView(1);
            cbViVo.setRegUser(regUser);
            cbViVo.setEntitySyncType(1);

            CubeViewVo cubeViViVo = new CubeViewVo();
            cubeViViVo.setCubeId(idCubeOld);
            // The old view is found by cube id alone. Its MDX is stored in chunks that are joined
            // in order below.
            cubeViViVo = CubeViewDAO.getInstance().getCubeView(conBi, cubeViViVo);
            Collection<String> colQryS = MdxQueryDAO.getInstance().getMdxQuery(conBi, cubeViViVo.getVwId());
            Iterator<String> itStr = colQryS.iterator();
            String mdxQry = "";
            while(itStr.hasNext()) {
                mdxQry += itStr.next();
            }

            // The profile ids of the old cube's navigator are passed with the new default view, so
            // it reaches the same profiles.
            Collection<ProfileVo> colPrfsVo = SecurityFacade.getInstance().getCubeIdNavigatorProfiles(con, idCubeOld);
            Iterator<ProfileVo> iterPrf = colPrfsVo.iterator();
            Collection<Integer> profIds = new ArrayList<Integer>();
            while(iterPrf.hasNext()) {
                profIds.add(iterPrf.next().getPrfId());
            }

            // Cube references in the MDX are renamed in their bracketed upper-case form, so
            // [ORDERS_CUBE] becomes [INVOICES_CUBE].
            mdxQry=mdxQry.replace("["+oldCubeName.toUpperCase()+"]", "["+cubeMdcOldVo.getCubeName().toUpperCase()+"]");

            BIFacade.getInstance().insertCubeViewFirst(con, conBi, mdcOldVo.getEnvId(),
                                                       cbViVo, cubeMdcOldVo, mdxQry, profIds, regUser, true, false, false, false);

            //Get the xmlDef of the SchemaVo and replace all the appearances for create the new one.

            String xmlSchDef = getXmlSchemaDef(conBi, schemaId);

             // Only the first table reference is rewritten. The characters between the prefix and
             // the next underscore are replaced by the new id, so a table DW_PROCESS_ATTS_45_3
             // becomes DW_PROCESS_ATTS_78_3 for new process 78.
             int position = xmlSchDef.indexOf(replaceXmlPattern)+replaceXmlPattern.length();
             int position2 = xmlSchDef.substring(position, xmlSchDef.length()).indexOf("_");
             String newXmlSchDef = xmlSchDef.substring(0,position)+entIdNew.toString()+xmlSchDef.substring((position+position2), xmlSchDef.length());

            // Schema and cube names inside the XML are replaced in upper case. The stored XML must
            // use upper-case names for these replacements to take effect.
            if(flagEntityOp!=0) {
                newXmlSchDef=newXmlSchDef.replace("SCHEMA_ENTITY_"+oldName.toUpperCase(),"SCHEMA_ENTITY_"+newName.toUpperCase());
                //Replace the cube name.
                newXmlSchDef=newXmlSchDef.replace("<Cube name=\""+oldCubeName.toUpperCase(), "<Cube name=\""+cubeMdcOldVo.getCubeName().toUpperCase());
            } else if(flagProcesOp!=0){
                newXmlSchDef=newXmlSchDef.replace("SCHEMA_PROCESS_"+oldName.toUpperCase(),"SCHEMA_PROCESS_"+newName.toUpperCase());
                //Replace the cube name.
                newXmlSchDef=newXmlSchDef.replace("<Cube name=\""+oldCubeName.toUpperCase(), "<Cube name=\""+cubeMdcOldVo.getCubeName().toUpperCase());
            }

            XmlSchemaDefDAO.getInstance().insertXmlSchemaDef(conBi, mdcOldVo.getSchemaId(), newXmlSchDef, false);

            // The copied dw columns lose their ids and are inserted for the new owner, and the
            // same list then builds the new BI table.
            if(flagEntityOp!=0) {
                Collection<EntityDwColumnVo> colEnCoVo = EntityDwColumnDAO.getInstance().getEntityDwColumns(conBi, entId, envIdlocal);
                for(EntityDwColumnVo enDwVo : colEnCoVo) {
                    enDwVo.setEntityDwColumnId(null);
                    enDwVo.setEntitySyncType(1);
                    enDwVo.setEntityId(entIdNew);

                    EntityDwColumnDAO.getInstance().synchronizeDB(conBi, enDwVo, regUser);
                }
                BIFacade.getInstance().createSchemaDwEntityTable(con, conBi, entNewVo.getBusEntId(), colEnCoVo, entNewVo.getEnvId(), regUser);
            } else if(flagProcesOp!=0){
                Collection<ProcessDwColumnVo> colProCoVo = ProcessDwColumnDAO.getInstance().getProcessDwColumns(conBi, envIdlocal, entId);
                for(ProcessDwColumnVo prDwVo : colProCoVo) {
                    prDwVo.setProcessDwColumnId(null);
                    prDwVo.setEntitySyncType(1);
                    prDwVo.setProcessId(entIdNew);

                    ProcessDwColumnDAO.getInstance().synchronizeDB(conBi, prDwVo, regUser);
                }
                BIFacade.getInstance().createSchemaDwProcessTable(con, conBi, proNewVo.getProId(), colProCoVo, proNewVo.getEnvId(), regUser);
            }

            if(flagEntityOp!=0) {
                // The new owner points at the copied cube only after all of its BI rows have been
                // written.
                BusEntityDAO.getInstance().setBusEntCubeId(con, entNewVo.getBusEntId(), entNewVo.getEnvId(), cubeMdcOldVo.getCubeId());
            } else if(flagProcesOp!=0) {
                ProcessDAO.getInstance().setProcessCubeId(con, proNewVo.getProId(), proNewVo.getEnvId(), cubeMdcOldVo.getCubeId());
            }

            DBManagerUtil.commit(conBi);

        } catch (DAOException daoEx) {
            DBManagerUtil.rollback(conBi);
            DogmaException qEx = new DogmaException(daoEx);
            throw qEx;
        } finally {
            DBManagerUtil.close(conBi);
        }
    }


    /**
     * Opens and closes its own BI connection around the lookup.
     */
    public static SchemaVo getSchemaByCubeId(Integer cubeId) throws DogmaException {
        DBConnection conBi = DBManagerUtil.getBiConnection();
        try {
            return getSchemaByCubeId(conBi, cubeId);
        } catch(DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(conBi);
        }
    }


    /**
     * Returns whatever schema SchemaDAO finds for the cube and converts DAOException to
     * DogmaException.
     */
    public static SchemaVo getSchemaByCubeId(DBConnection conBi, Integer cubeId) throws DogmaException {
        SchemaVo schemaVo = null;
        try {
            return SchemaDAO.getInstance().getSchemaVoByCubeId(conBi, cubeId);
        } catch (DAOException daoEx) {
            DogmaException qEx = new DogmaException(daoEx);
            throw qEx;
        } finally {

        }
    }


    /**
     * Opens its own BI connection. Any exception, even a DogmaException from the inner overload,
     * is wrapped in a new DogmaException.
     */
    public static CubeVo getCubeById(Integer cubeId) throws DogmaException {
        DBConnection conBi = DBManagerUtil.getBiConnection();
        try {
            return getCubeById(conBi, cubeId);
        } catch (Exception e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conBi);
        }

    }


    /**
     * Wraps any exception from CubeDAO in a DogmaException, not only DAOException.
     */
    public static CubeVo getCubeById(DBConnection conBi, Integer cubeId) throws DogmaException {
        try {
            try {
                return CubeDAO.getInstance().getCubeById(conBi, cubeId);
            } catch (Exception e) {
                throw new DogmaException(e);
            }
        } finally {
        }
    }


    /**
     * Joins a schema's stored XML chunks in order into one string. No chunks, or a null
     * collection, give an empty string.
     */
    public static String getXmlSchemaDef(DBConnection conBi, Integer idSchema) throws DogmaException {
        try {
            Collection<String> colStr = getXmlSchemaDefCol(conBi, idSchema);
            String schXml = "";
            if (colStr != null) {
                for (Iterator<String> iterStr = colStr.iterator(); iterStr.hasNext(); ) {
                    schXml += iterStr.next();
                }
            }

            return schXml;
        } catch (DAOException daoEx) {
            DogmaException dogEx = new DogmaException(daoEx);
            throw dogEx;
        } finally {

        }
    }


    /**
     * Returns the raw chunks without joining and leaves DAOException to the caller.
     */
    public static Collection<String> getXmlSchemaDefCol(DBConnection conBi, Integer idSchema) throws DAOException {
        return XmlSchemaDefDAO.getInstance().getXmlSchemaDef(conBi, idSchema);
    }


    /**
     * Create a Cube using process dw columns.
     * @param con
     * @param proDefinitionVo
     * @param schemaVo
     * @param cubeVo
     * @param schemaBIVo
     * @param colPrfsVo
     * @param colDwColVo
     * @param isFirstCube
     * @param initialViewDefinition
     * @param dteForLoad
     * @param skipDataLoad
     * @param userData
     * @throws DogmaException
     */
    public static void createProcessCube(DBConnection con, ProDefinitionVo proDefinitionVo,
                                         SchemaVo schemaVo, CubeVo cubeVo, SchemaInfoVo schemaBIVo,
                                         Collection<ProfileVo> colPrfsVo, Collection<ProcessDwColumnVo> colDwColVo,
                                         boolean isFirstCube, boolean initialViewDefinition, Date dteForLoad,
                                         boolean skipDataLoad,
                                         UserData userData) throws DogmaException {

        // Unlike createBusEntityCube, this method opens, commits and closes its own BI connection.
        // The positional flags make insertCubeWithDefaultView store the XML only when skipDataLoad
        // is set, with isFirstCube false and initialViewDefinition true.
        DBConnection conBi = DBManagerUtil.getBiConnection();

        try {

            Integer insertedCubeId = null;

            insertedCubeId = insertCubeWithDefaultView(con, conBi, schemaVo, cubeVo, schemaBIVo, colPrfsVo, userData.getUserId(),
                                                        skipDataLoad, false, true);

            //Insert schema xml definition.

            if (schemaVo != null) {
                //Modify the sql data processer. (replace symbols for data)
                for(CubeInfoVo cubeVVo : schemaBIVo.getCubes()) {
                    ViewInfoVo view = cubeVVo.getView();
                    SqlInfoVo sqlVal = view.getSql();
                    // The view SQL holds ?1 and ?2 placeholders that are replaced as text. For
                    // process 45 in environment 3, ?1 becomes 45 and ?2 becomes 3. They are string
                    // replacements, not JDBC parameters.
                    String valueSql = sqlVal.getValue().replace("?1", proDefinitionVo.getProId().toString()).replace("?2", proDefinitionVo.getEnvId().toString());
                    sqlVal.setValue(valueSql);
                    view.setSql(sqlVal);
                }
    
                BIFacade.getInstance().insertSchemaXmlDef(conBi, schemaVo.getSchemaId(), schemaBIVo.toXml(), true);
            }

            if (colDwColVo != null) {
                for(ProcessDwColumnVo proColVo : colDwColVo) {
                    proColVo.setEntitySyncType(1);
                    proColVo.setProcessId(proDefinitionVo.getProId());
                    ProcessDwColumnDAO.getInstance().synchronizeDB(conBi, proColVo, userData.getUserId());
                }
            }

            // Table creation, like the XML step, depends on schemaVo being non-null, while the dw
            // column rows are inserted in any case.
            if(schemaVo!= null) {
                BIFacade.getInstance().createSchemaDwProcessTable(con, conBi, proDefinitionVo.getProId(), colDwColVo, cubeVo.getEnvId(), userData.getUserId());
            }

            // With isFirstCube existing process data is loaded now. Otherwise a scheduler is
            // created to load it at dteForLoad.
            if (isFirstCube) {
                //Load now the process Data.
                BIFacade.getInstance().loadSchemaProcessCubeDataByFirstTime(con, conBi, proDefinitionVo.getProId(), colDwColVo,
                                                                            cubeVo.getEnvId(), userData);

            } else {
                //Create the schedule for load the cube process.
                SecurityFacade.getInstance().createSchedForLoadProcessCube(con, proDefinitionVo, dteForLoad, cubeVo.getCubeName(), userData);
            }

            // The process row gets the new cube id before the BI commit. On a later DAOException
            // the BI side rolls back, but this main-connection write is left to the caller.
            ProcessDAO.getInstance().setProcessCubeId(con, proDefinitionVo.getProId(), proDefinitionVo.getEnvId(), insertedCubeId);

            DBManagerUtil.commit(conBi);

        } catch(DAOException daoEx) {
            DBManagerUtil.rollback(conBi);
            DogmaException qEx = new DogmaException(daoEx);
            throw qEx;
        }finally {
            DBManagerUtil.close(conBi);
        }

    }


    public static Collection<ProcessDwColumnVo> getProcessDwColumns(Integer valEnvId, Integer valProId) throws DogmaException {
        // Opens and closes its own BI connection, passing the environment id before the process id
        // to the DAO.
        DBConnection conBi = DBManagerUtil.getBiConnection();
        try {
            Collection<ProcessDwColumnVo> colProcessDwCol = ProcessDwColumnDAO.getInstance().getProcessDwColumns(conBi, valEnvId, valProId);
            return colProcessDwCol;
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conBi);
        }
    }
    
    
    /**
     * Extracts process information and copies it to the data warehouse database.
     * 
     * @param connection
     * @param connectionBi
     * @param envFilterId
     * @param reloadData
     * @param processIdFilter 
     * @throws BusClassException
     */
    public static void updateDwProcessForProcess (DBConnection connection, DBConnection connectionBi,
            Integer envFilterId, boolean reloadData, Integer processIdFilter, UserData userData)
            throws BusClassException {
        // Refreshes the warehouse copy of one environment's process data. It marks the
        // synchronization row and reloads four dimension tables. It then walks the source process
        // rows, turning each into a DwProcessVo with its tasks and history, numbering it from
        // running counters, inserting it and refreshing its process cube when one exists. Errors
        // are logged and rethrown as BusClassException, open statements are closed in finally, and
        // nothing is committed here.
        EnvironmentVo environment;
        DatawareUpdateVo datawareUpdate;
        DwProcessVo dwProcess;

        // One execution time stamps every dimension update record and is passed to
        // procesInformation for each process.
        Date execDate = new Date(System.currentTimeMillis());
        Date lastApiaDataDate = null;

        int insertCounter = 1;
        int processedTasks = 1;
        int processedActions = 1;

        int processedProcessesCounter = insertCounter;
        int processedTasksCounter = processedTasks;
        int processedActionsCounter = processedTasks;

        HashMap<Integer, Collection<? extends Object>> attributes = new HashMap<Integer, Collection<? extends Object>>();

        // Log output goes to daily files in Parameters.LOG_DIRECTORY, with a fixed prefix and a
        // .log suffix.
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("directory", Parameters.LOG_DIRECTORY);
        parameters.put("displayTime", Parameters.LOG_SHOW_TIME);
        parameters.put("prefix", "LOG_APIA_DATAWARE");
        parameters.put("suffix", ".log");
        parameters.put("periodicity", "Daily");

        FileLogger logger = new FileLogger(true, parameters);
        PreparedStatement dataPsm = null, attPsm = null;
        ResultSet rsData = null;
        
        Collection allTasks = null;

        try {
            logMessage(logger, "Processing beforeProcess()");
            logMessage(logger, "End processing beforeProcess()");

            markSynchronizationObject(logger, connectionBi);

            logMessage(logger, "Loading the environment");
            environment = EnvironmentDAO.getInstance().getEnvironmentVo(connection, envFilterId);
            // An unknown environment id stops the run; by then only the synchronization row has
            // been written.
            if (environment == null) {
                logMessage(logger, "Error: can't find environment");
                throw new BusClassException("[Dataware ERROR] Can't find environment: " + envFilterId);
            }

            int totalCompletedProcesses = 0;
            int totalRunningProcesses = 0;

            logMessage(logger, "Get last dataware update date");
            // The last DataWarehouse Update record of the environment is handed to the source
            // query below together with the optional process filter.
            datawareUpdate = DatawareUpdateDAO.getInstance().getLastUpdate(connectionBi, environment.getEnvId(),
                    "DataWarehouse Update");

            logMessage(logger, "Find new dataware Id");
            // Ids are allocated here rather than by the database. The next free process, task and
            // history ids are read once and then advanced in memory. The start values are kept for
            // the counts logged at the end.
            insertCounter = DwProcessDAO.getInstance().getNextId(connectionBi);
            processedTasks = DwProTaskDAO.getInstance().getNextId(connectionBi);
            processedActions = DwProTskHistoryDAO.getInstance().getNextId(connectionBi);

            int dwProInitId = insertCounter;
            int dwProTaskInitId = processedTasks;
            int dwProTaskHissInitId = processedActions;

            // Update all the clasifiers
            loadDimensionForEnvironments(connectionBi, connection, environment, null, CodPoolDAO
                    .getInstance(), reloadData, execDate, logger);
            // Like the pool load above, each dimension call passes the BI connection first, which
            // becomes con inside loadDimensionForEnvironments, and a null environment map.
            loadDimensionForEnvironments(connectionBi, connection, environment, null, CodProcessDAO
                    .getInstance(), reloadData, execDate, logger);
            loadDimensionForEnvironments(connectionBi, connection, environment, null, CodTaskDAO
                    .getInstance(), reloadData, execDate, logger);
            loadDimensionForEnvironments(connectionBi, connection, environment, null, CodUserDAO
                    .getInstance(), reloadData, execDate, logger);

            logMessage(logger, "Getting generic attributes");
            // Generic attributes are loaded once per environment and cached in the attributes map.
            getEnvGenericAttributes(attributes, connection, environment, logger);

            Object dataOpen[];

            logMessage(logger, "Loading Apia process information");
            // The DAO returns an array holding the prepared statement first and the open result
            // set second. The statement is kept so finally can close it.
            dataOpen = DatawareInfoDAO.getInstance().getApiaProcessInformation(connection,
                	environment.getEnvId(), processIdFilter, datawareUpdate);
            dataPsm = (PreparedStatement) dataOpen[0];
            rsData = (ResultSet) dataOpen[1];

            logMessage(logger, "Start Apia information convertion");
            while (rsData.next()) {
                dwProcess = DwProcessDAO.getInstance().createVo(rsData);

                if (lastApiaDataDate == null || lastApiaDataDate.before(dwProcess.getRegDate())) {
                    lastApiaDataDate = dwProcess.getRegDate();
                }

                // Without reloadData, an instance already in the warehouse has its old task,
                // process and attribute rows deleted first, so the insert below replaces rather
                // than duplicates it. With reloadData these deletes are skipped.
                if (!reloadData) {
                    DatawareInfoDAO.getInstance().deleteOldProTaskData(connectionBi, dwProcess);
                    DatawareInfoDAO.getInstance().deleteOldProcessData(connectionBi, dwProcess);
                    DatawareInfoDAO.getInstance().deleteOldProAttsData(connectionBi, dwProcess);
                }
                // The process takes the next process id, and the task and history counters are
                // handed to it so its tasks continue the numbering.
                dwProcess.setDwProId(insertCounter++);
                dwProcess.setNextDwProTskId(processedTasks);
                dwProcess.setNextDwProTskHisId(processedActions);

                // The tasks of the instance, with their history, are read from the source
                // connection and attached before procesInformation runs with execDate.
                allTasks = DatawareInfoDAO.getInstance().getAllProTasksWithHistory(connection, dwProcess.getProInstId());
                dwProcess.addTasks(allTasks);

                dwProcess.procesInformation(execDate);

                // A process without an end date counts as running and any other as completed;
                // these totals feed only the summary log.
                if (dwProcess.getProEndDate() == null) {
                    totalRunningProcesses++;
                } else {
                    totalCompletedProcesses++;
                }

                // After the insert the VO reports the next free task and history ids, which carry
                // over to the next process. shouldInsertProcess returns true, so this runs for
                // every row.
                if ( shouldInsertProcess(dwProcess) ) {
                    dwProcess.prepareForInsert();
                    DwProcessDAO.getInstance().synchronizeDB(connectionBi, dwProcess);

                    processedTasks = dwProcess.getNextDwProTskId();
                    processedActions = dwProcess.getNextDwProTskHisId();
                }

                ProcessVo processVo = DesignFacade.getInstance().getProcessLastVersion(connection,
                        dwProcess.getEnvId(), dwProcess.getProId(), null);

                // Cube refresh failures are logged and skipped, so one process whose cube fails
                // does not stop the rest of the run. getProcessLastVersion must return a process,
                // because its cube id is read directly.
                if (processVo.getCubeId()!=null) {
                	try{
                		BIFacade.getInstance().loadSchemaProcessCubeData(connection, connectionBi, processVo, dwProcess, userData);
                	}catch(DogmaException e){
                		logMessage(logger, "Exception - Cannot update data for cube of process "+processVo.getProName());
                	}
                }
                
            }
            
            // After the loop, updateNullAcqUsers runs once on the BI connection over the task
            // rows.
            DwProTaskDAO.getInstance().updateNullAcqUsers(connectionBi);
            logMessage(logger, "End Apia information convertion");

            // Counts come from the counters; process ids starting at 100 and ending at 105 report
            // five processes.
            logMessage(logger, "Updated process (" + (insertCounter - dwProInitId) + "), tasks ("
                    + (processedTasks - dwProTaskInitId) + ") and history ("
                    + (processedActions - dwProTaskHissInitId) + ")");
            logMessage(logger, "Completed processes (" + totalCompletedProcesses
                    + ") and running processes (" + totalRunningProcesses + ") updated");

            logMessage(logger, "Processing afterProcess()");
            logMessage(logger, "End processing afterProcess()");

        } catch (SQLException sqle) {
            logMessage(logger, "[ERROR] SQL error: " + sqle.toString());
            throw new BusClassException(sqle);
        } catch (DAOException daoe) {
            logMessage(logger, "[ERROR] DAO error: " + daoe.toString());
            throw new BusClassException(daoe);
        } catch (BusClassException bce) {
            logMessage(logger, "[ERROR] Error: " + bce.toString());
            throw bce;
        } catch (Exception e) {
            logMessage(logger, "[ERROR] General error: " + e.toString());
            throw new BusClassException(e);
        } finally {
            // Statements are closed even when an error was rethrown, and a failure to close is
            // only logged.
            if (dataPsm != null) {
                logMessage(logger, "Closing data open statement");
                try {
                    dataPsm.close();
                } catch (SQLException e) {
                    logMessage(logger, "Error closing statement: " + e.toString());
                }
            }

            if (attPsm != null) {
                logMessage(logger, "Closing attribute open statement");
                try {
                    attPsm.close();
                } catch (SQLException e) {
                    logMessage(logger, "Error closing statement: " + e.toString());
                }
            }

            logMessage(logger, "DataWarehouse Update end");
        }
    }
    
    
    /**
     * Lets every call site log without first checking for a missing logger.
     */
    private static void logMessage (Logger logger, String message) {
        if (logger != null) {
            logger.log(message);
        }
    }

    
    /**
     * Loads one dimension for an environment and then records the execution time under the
     * dimension's class name, which later getLastUpdate calls read back. Callers pass the BI
     * connection as con and the source connection as conBi. In loadDimensionData, rows are
     * therefore read from conBi and written to con.
     */
    private static void loadDimensionForEnvironments(DBConnection con, DBConnection conBi,
            EnvironmentVo evn, HashMap<?, EnvironmentVo> envMap, Codiguera codObj, boolean reloadData,
            Date execTime, Logger logger) throws BusClassException {
        logMessage(logger, "Loading dimension: " + codObj.getClassName() + ", for environment: "
                + evn.getEnvName());
        // Only an id of -1 takes the else branch. With envMap null, as every call here passes,
        // that branch loads nothing, but the update record below is still inserted.
        if (evn.getEnvId().intValue() != -1) {
            loadDimensionData(con, conBi, evn, codObj, reloadData, logger);
        } else if (envMap != null) {
            for (EnvironmentVo newEvn : envMap.values()) {
                loadDimensionData(con, conBi, newEvn, codObj, reloadData, logger);
            }
        }

        // The update record is written whether or not the dimension was reloaded.
        insertDatawareUpdate(con, execTime, evn, codObj.getClassName(), logger);
    }

    
    /**
     * Reloads one dimension when forced or when the source has newer data than the last recorded
     * update. A last update on the 10th with newest source data on the 12th triggers a reload,
     * while newest source data on the 9th skips it. A missing update record or a missing source
     * date also forces a reload. On reload, all warehouse rows of the dimension for the
     * environment are deleted and the fetched rows are inserted.
     */
    @SuppressWarnings("unchecked")
    private static void loadDimensionData(DBConnection con, DBConnection conBi,
            EnvironmentVo evn, Codiguera codClass, boolean reloadData, Logger logger)
            throws BusClassException {
        try {
            Date lastApiaDataDate, datawareUpdateDate = null;

            Collection  apiaData = null;

            DatawareUpdateVo lastUpdate = DatawareUpdateDAO.getInstance().getLastUpdate(con,
                evn.getEnvId(), codClass.getClassName());

            lastApiaDataDate = codClass.getLastApiaDataUpdate(conBi, evn
                .getEnvId());

            if (reloadData || lastUpdate == null || lastApiaDataDate == null
                    || lastUpdate.getDatawareUpdateDate().before(lastApiaDataDate)) {
                if (lastUpdate != null) {
                    datawareUpdateDate = lastUpdate.getDatawareUpdateDate();
                }

                // The fetch is given the date of the last recorded update, or null when there is
                // none.
                apiaData = codClass.getFromApia(conBi, evn.getEnvId(), datawareUpdateDate);

                codClass.deleteAllDataware(con, evn.getEnvId());
                if (apiaData != null) {
                    for (BasicVo basic : (Collection<BasicVo>) apiaData) {
                        codClass.insertDataware(con, basic);
                    }
                }
            }

        } catch(Exception e) {
            // Any exception becomes a BusClassException, which stops the whole refresh in the
            // caller.
            throw new BusClassException(e);
        }
    }

    
    /**
     * Inserts the record that loadDimensionData compares against on the next run. It stores the
     * run's execution time, not the time the dimension data changed.
     */
    private static void insertDatawareUpdate(DBConnection con, Date datawareUpdate, EnvironmentVo evn
            , String className, Logger logger) throws BusClassException {
        try {
            DatawareUpdateVo du = new DatawareUpdateVo();
            du.setEnvId(evn.getEnvId());
            du.setDatawareUpdateDate(datawareUpdate);
            du.setDatawareObject(className);

            DatawareUpdateDAO.getInstance().insertDataware(con, du);
        } catch (DAOException daoe) {

            throw new BusClassException(daoe);
        }
    }
    
    
    /**
     * Returns the attributes of an environment, loading them once and caching them in
     * attributesMap by environment id. A null result from the DAO is cached as an empty list, so
     * an environment without attributes is not queried again.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static Collection<? extends Object> getEnvGenericAttributes (
            HashMap<Integer, Collection<? extends Object>> attributesMap, 
            DBConnection con, EnvironmentVo env, Logger logger) throws DAOException {
        Collection  atts;
        
        atts = attributesMap.get(env.getEnvId());
        if (atts == null) {
            logMessage(logger, "Loading generic attributes for environment: " + env.getEnvName());
            atts = EnvDwAttributeDAO.getInstance().getEnvAttributes(con, env.getEnvId());
            if (atts == null) {
                atts = new ArrayList();
                logMessage(logger, "No attributes found for environment");
            } else {
                logMessage(logger, "Generic attributes loaded: " + atts.size());
            }
            attributesMap.put(env.getEnvId(), atts);
        }
        
        return atts;
    }
    
    
    /**
     * Tells whether the dw process should be inserted.
     * 
     * @param dwProcess 
     * @return true
     * @throws Exception
     */
    private static boolean shouldInsertProcess (DwProcessVo dwProcess) throws Exception {
        return true;
    }

    
    /**
     * Marks the synchronization object of the dataware updates.
     * @param logger
     * @param con
     * @throws DogmaException 
     */
    private static void markSynchronizationObject(Logger logger, DBConnection con) throws DogmaException {
        // Makes sure a synchronization row exists and touches it. When no dataware update row is
        // found, one named Synchronization Object is inserted for environment 1 with the current
        // time. The found or new row is then written back with sync type 3. It runs first in the
        // refresh, before the environment is loaded.
        DatawareUpdateVo datawareUpdate;
        try {
            datawareUpdate = DatawareUpdateDAO.getInstance().getAnyDatawareUpdateVo(con);

            if (datawareUpdate == null) {
                datawareUpdate = new DatawareUpdateVo();
                datawareUpdate.setDatawareObject("Synchronization Object");
                datawareUpdate.setDatawareUpdateDate(new Date());
                datawareUpdate.setEnvId(1);
                datawareUpdate.setEntitySyncType(1);
                DatawareUpdateDAO.getInstance().synchronizeDB(con, datawareUpdate, null);
            }

            datawareUpdate.setEntitySyncType(3);
            DatawareUpdateDAO.getInstance().synchronizeDB(con, datawareUpdate, null);
        } catch (DAOException daoe) {
            logMessage(logger, "Rollback error: " + daoe.toString());
            throw new DogmaException(daoe);
        }
    }

}
