/*
 * Abstract data-access base that picks a database-specific subclass from configuration and runs
 * SQL text, looked up by key from an I18N instance, for id counters, parameter and label loading,
 * user menu trees and the reserving, blocking and freeing of entity or process instance numbers.
 * Most methods take a caller's DBConnection, get the JDBC Connection through
 * ConnectionDAO.getDBConnection, prepare through StatementFactory and close the statement in
 * finally, leaving commit to the caller. The exceptions are freeNumber(envId, ...) and
 * freeAllNumbers, which open, commit and close their own connection. An SQLException becomes a
 * DAOException that carries the failing statement's text when one exists. Number reservation is
 * split between reserveNumber and the block-record methods here and the abstract reserveNewNumber
 * and correctInstanceNumbers in subclasses.
 */
package com.talvalor.dao.gen;

import com.talvalor.BIParameters;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.FunctionalityVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.StringUtil;
import com.st.util.i18n.I18N;
import com.st.util.labels.HashLabels;
import com.st.util.labels.Label;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

public abstract class GenericDAO
    extends ConnectionDAO
{


    /**
     * Type codes passed as tmpObjType. "E" selects the entity statements in reserveNumber and the
     * free methods, and any other value selects the process ones. insertBlockRecord and
     * existBlockRecord instead test for "Z" to pick block_ent and send every other value to
     * block_pro.
     */
    public static final String
            TMP_OBJ_TYPE_ENTITY      ="E",
            TMP_OBJ_TYPE_PROCESS     ="P",
            TMP_OBJ_TYPE_MAX_PROCESS ="Y",
            TMP_OBJ_TYPE_MAX_ENTITY  ="Z";

    /**
     * Bundle keyed by this class name. All SQL strings below are read from it once, when the class
     * initializes.
     */
    private static I18N i18n = new I18N( "com.talvalor.dao.gen.GenericDAO" );

    /**
     * The global and custom tree queries are run one after the other by getUserTreeView and merged
     * into one list.
     */
    private static final String userTreeViewGlobalSql  = i18n.getString("GET_USER_TREE_VIEW_GLOBAL");
    private static final String userTreeViewCustomSql  = i18n.getString("GET_USER_TREE_VIEW_CUSTOM");
    private static final String labelsSql             = i18n.getString("GET_LABELS");
    private static final String parametersSql         = i18n.getString("GET_PARAMETERS");
    private static final String envParametersSql      = i18n.getString("GET_ENV_PARAMETERS");
    /**
     * Used with lockSql and one of the two SET statements below by both getNextId overloads. They
     * read the counter after it has been advanced.
     */
    private static final String currentIdSql          = i18n.getString("GET_CURRENT_ID");
    private static final String setCurrentIdSql       = i18n.getString("SET_CURRENT_ID");
    private static final String setCurrentIdAmountSql = i18n.getString("SET_CURRENT_ID_AMOUNT");

    /**
     * Each reserve statement is paired with the update statement of the same kind in
     * reserveNumber. Entity or process is chosen by tmpObjType.
     */
    private static final String reserveEntityNumberSql = i18n.getString("RESERVE_NUMBER_ENT");
    private static final String updateEntityNumberSql = i18n.getString("UPDATE_NUMBER_ENT");
    private static final String reserveProcessNumberSql = i18n.getString("RESERVE_NUMBER_PRO");
    private static final String updateProcessNumberSql = i18n.getString("UPDATE_NUMBER_PRO");

    /**
     * Single-number and all-numbers variants, used by the freeNumber overloads and freeAllNumbers.
     */
    private static final String freeEntityNumberSql = i18n.getString("FREE_NUMBER_ENT");
    private static final String freeAllEntityNumbersSql = i18n.getString("FREE_ALL_NUMBERS_ENT");
    private static final String freeProcessNumberSql = i18n.getString("FREE_NUMBER_PRO");
    private static final String freeAllProcessNumbersSql = i18n.getString("FREE_ALL_NUMBERS_PRO");
    /**
     * Bound with the object type and run before the counter update in getNextId.
     */
    private static final String lockSql             = i18n.getString("LOCK");
    /**
     * A single statement for both entity and process instances. The type is bound as a parameter
     * instead of choosing between two statements.
     */
    private static final String blockInstanceForUpdateSql             = i18n.getString("BLOCK_INSTANCE_FOR_UPDATE");
    private static final String lastParametersUpdateSql      = i18n.getString("GET_LAST_PARAMETERS_UPDATE");
    private static final String lastEnvParametersUpdateSql      = i18n.getString("GET_LAST_ENV_PARAMETERS_UPDATE");
    private static final String lastEnvCustomParametersUpdateSql      = i18n.getString("GET_LAST_ENV_CUSTOM_PARAMETERS_UPDATE");


    public
    static
    GenericDAO getInstance()
    {
        // The match is exact and case-sensitive. Any other value, including null, falls through to
        // null, so callers must check the result before use.
        if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)){
            return GenericDAO_Ora.getInstance();
        }else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)){
            return GenericDAO_Pgr.getInstance();
        }else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)){
            return GenericDAO_Msq.getInstance();
        }else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)){
            return GenericDAO_MySql.getInstance();
        }else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)){
            return GenericDAO_DB2.getInstance();
        }else{
            return null;
        }
    }

    /**
     * Same mapping as getInstance, but keyed on the BI database setting. When both settings name
     * the same database, both methods return the same subclass singleton.
     */
    public
    static
    GenericDAO getBIInstance()
    {
        if ("ORACLE".equals(BIParameters.BIDB_IMPLEMENTATION)){
            return GenericDAO_Ora.getInstance();
        }else if ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)){
            return GenericDAO_Pgr.getInstance();
        }else if ("SQLSERVER".equals(BIParameters.BIDB_IMPLEMENTATION)){
            return GenericDAO_Msq.getInstance();
        }else if ("MYSQL".equals(BIParameters.BIDB_IMPLEMENTATION)){
            return GenericDAO_MySql.getInstance();
        }else if ("DB2".equals(BIParameters.BIDB_IMPLEMENTATION)){
            return GenericDAO_DB2.getInstance();
        }else{
            return null;
        }
    }


    /**
     * All three statements run on the caller's connection. The object type's lock runs first, then
     * the counter for objType is advanced, then the current value is read back and returned. If no
     * counter row exists, 0 is returned.
     */
    public
    Integer
    getNextId( DBConnection connMgr, String objType )
            throws DAOException
    {
        Connection conn  = null;
        PreparedStatement pStmt = null;
        int id=0;
        try {
            conn = ConnectionDAO.getDBConnection(connMgr);
            pStmt = StatementFactory.getStatement( conn, lockSql, true );
            pStmt.setString( 1, objType);
            pStmt.execute();
            // Each intermediate statement is closed before pStmt is reassigned, because the
            // finally block only closes the last one.
            pStmt.close();
            pStmt = StatementFactory.getStatement( conn, setCurrentIdSql, true );
            pStmt.setString( 1, objType);
            pStmt.execute();
            pStmt.close();
            pStmt = StatementFactory.getStatement( conn, currentIdSql, true );
            pStmt.setString( 1, objType);
            ResultSet rs = pStmt.executeQuery();
            if( rs.next() ){
                id = rs.getInt(1);

            }
        } catch( SQLException sqlEx ){
            // Whichever statement failed, lock, update or select, has its text attached, since
            // pStmt always holds the one in use.
            throw pStmt != null ? new DAOException( sqlEx, pStmt.toString() ) : new DAOException( sqlEx );
        }finally{
            try {
                if (pStmt != null) {
                    pStmt.close();
                }
            }catch( SQLException sqlExFinally ){
                throw new DAOException( sqlExFinally );
            }
        }
        return id;
    }

      /**
       * Advances the counter by cantRequired in one update and treats the value read back as the
       * last id of the block. For example, a read of 103 with cantRequired 3 gives 101, 102, 103.
       * If cantRequired is zero or negative, the list is empty.
       */
      public Collection<Integer> getNextId(DBConnection connMgr, String objType, int cantRequired) throws DAOException {

        ArrayList<Integer> ids = new ArrayList();
        Connection conn  = null;
        PreparedStatement pStmt = null;
        int id=0;
        try {
            conn = ConnectionDAO.getDBConnection(connMgr);
            pStmt = StatementFactory.getStatement( conn, lockSql, true );
            pStmt.setString( 1, objType);
            pStmt.execute();
            pStmt.close();
            pStmt = StatementFactory.getStatement( conn, setCurrentIdAmountSql, true );
            // The amount is bound first and the object type second, the reverse of
            // setCurrentIdSql, which binds only the type.
            pStmt.setInt( 1, cantRequired);
            pStmt.setString( 2, objType);
            pStmt.execute();
            pStmt.close();
            pStmt = StatementFactory.getStatement( conn, currentIdSql, true );
            pStmt.setString( 1, objType);
            ResultSet rs = pStmt.executeQuery();
            if( rs.next() ){
                id = rs.getInt(1);
            }
            // nextId starts one below the first id of the block, because the loop increments
            // before adding. With id 103 and cantRequired 3 it starts at 100.
            int nextId = id - cantRequired;
            while(cantRequired>0){
              nextId++;
              ids.add(nextId);
              cantRequired--;
            }
        } catch( SQLException sqlEx ){
            throw pStmt != null ? new DAOException( sqlEx, pStmt.toString() ) : new DAOException( sqlEx );
        }finally{
            try {
                if (pStmt != null) {
                    pStmt.close();
                }
            }catch( SQLException sqlExFinally ){
                throw new DAOException( sqlExFinally );
            }
        }
        return ids;
    }


    /**
     * Builds a map from column 1 to column 2. A non-null value is trimmed and a null value is
     * stored as null. If keys repeat, the later row wins.
     */
    public
    HashMap<String,String>
    getParameters(DBConnection connMgr)
            throws DAOException
    {
        Connection conn  = null;
        HashMap<String, String> parameters = new HashMap<String, String>();

        PreparedStatement pStmt = null;

        try {

            conn = ConnectionDAO.getDBConnection(connMgr);
            pStmt = StatementFactory.getStatement( conn, parametersSql, true );

            ResultSet rs = pStmt.executeQuery();

            while( rs.next() ){
                if (rs.getString(2) != null) {
                    parameters.put(rs.getString(1), rs.getString(2).trim());
                } else {
                    parameters.put(rs.getString(1), rs.getString(2));
                }

            }
        } catch( SQLException sqlEx ){
            throw pStmt != null ? new DAOException( sqlEx, pStmt.toString() ) : new DAOException( sqlEx );
        }finally{
            try {
                if (pStmt != null) {
                    pStmt.close();
                }
            }catch( SQLException sqlExFinally ){
                throw new DAOException( sqlExFinally );
            }
        }
        return parameters;
    }

    /**
     * Keys every value as "envId-name" from columns 1 and 2, with column 3 trimmed and null turned
     * into "". It also adds two derived regular expressions per environment, one for the date
     * format and one for the numeric format.
     */
    public
    HashMap<String,String>
    getEnvParameters(DBConnection connMgr )
            throws DAOException{
        Connection conn  = null;
        HashMap<String, String> parameters = new HashMap<String, String>();
        PreparedStatement pStmt = null;

        try {
            conn = ConnectionDAO.getDBConnection(connMgr);
            pStmt = StatementFactory.getStatement( conn, envParametersSql, true );

            ResultSet rs = pStmt.executeQuery();
            // These three carry values across rows. null means the row has not been seen yet, and
            // "" means it was seen with a null value. The numeric regex is built only once all
            // three are non-null.
            String prmtEnvFmtNumeric = null;
            String prmtEnvFmtDeimalSep = null;
            String prmtEnvFmtThousSep =null;
            while( rs.next() ){
                String data = rs.getString(3);
                if (data == null){
                    data = "";
                }
                parameters.put(rs.getString(1)+"-"+rs.getString(2),data.trim());
                String val = new String();
                // The date regex is built from the raw column value and stored under
                // "envId-DAT_REG_EXP" next to the plain entry.
                if ("prmtEnvFmtDate".equals(rs.getString(2))) {
                    val = StringUtil.calcDateRegExp(rs.getString(3));
                    parameters.put(rs.getString(1)+"-"+"DAT_REG_EXP",val);
                }

                if ("prmtEnvFmtNumeric".equals(rs.getString(2))) {
                  prmtEnvFmtNumeric = rs.getString(3);
                  if (prmtEnvFmtNumeric == null){
                    prmtEnvFmtNumeric = "";
                  }
                }
                if ("prmtEnvFmtDeimalSep".equals(rs.getString(2))) {
                  prmtEnvFmtDeimalSep = rs.getString(3);
                  if (prmtEnvFmtDeimalSep == null){
                    prmtEnvFmtDeimalSep = "";
                  }
                }
                if ("prmtEnvFmtThousSep".equals(rs.getString(2))) {
                  prmtEnvFmtThousSep = rs.getString(3);
                  if (prmtEnvFmtThousSep == null){
                    prmtEnvFmtThousSep = "";
                  }
                }
                // The regex is stored under the env id of the row that completes the triple. This
                // assumes an environment's three format rows arrive before another environment's
                // rows start, or values from two environments would be mixed.
                if (prmtEnvFmtNumeric!=null && prmtEnvFmtDeimalSep!=null &&prmtEnvFmtThousSep!=null){
                    // The thousand-separator flag is read through EnvParameters, not from the map
                    // being built. Only the exact string "true" turns separators on.
                    String useThousandSeparator = EnvParameters.getEnvParameter(Integer.valueOf(rs.getInt(1)),
                                                                                "prmtEnvSeparateThou");
                    val = StringUtil.calcNumericRegExp(prmtEnvFmtNumeric, prmtEnvFmtDeimalSep, prmtEnvFmtThousSep,"true".equals(useThousandSeparator));
                    // The triple is reset, so the next environment starts collecting from scratch.
                    prmtEnvFmtNumeric = null;
                    prmtEnvFmtDeimalSep = null;
                    prmtEnvFmtThousSep =null;
                    parameters.put(rs.getString(1)+"-"+"NUM_REG_EXP",val);
                }

            }
        } catch( SQLException sqlEx ){
            throw pStmt != null ? new DAOException( sqlEx, pStmt.toString() ) : new DAOException( sqlEx );
        }finally{
            try {
                if (pStmt != null) {
                    pStmt.close();
                }
            }catch( SQLException sqlExFinally ){
                throw new DAOException( sqlExFinally );
            }
        }
        return parameters;
    }

    /**
     * Unlike getEnvParameters, the keys are the bare parameter names from column 2, with no env
     * prefix, and no regexes are derived. Column 3 is trimmed, and a null value is stored as "".
     */
    public
    HashMap<String,String>
    getParametersForEnvironment(DBConnection connMgr, Integer envId)
            throws DAOException{
        Connection conn  = null;
        HashMap<String, String> parameters = new HashMap<String, String>();
        PreparedStatement pStmt = null;

        try {
            conn = ConnectionDAO.getDBConnection(connMgr);
            // The query is select *, so columns 2 and 3 are read by position and depend on the
            // table's column order.
            pStmt = StatementFactory.getStatement( conn, "select * from env_parameter where env_id=?", true );
            // envId is unboxed here, so a null envId raises NullPointerException before the query
            // runs.
            pStmt.setInt(1, envId);
            ResultSet rs = pStmt.executeQuery();
            while( rs.next() ){
                String data = rs.getString(3);
                if (data == null){
                    data = "";
                }
                parameters.put(rs.getString(2),data.trim());
              }
        } catch( SQLException sqlEx ){
            throw pStmt != null ? new DAOException( sqlEx, pStmt.toString() ) : new DAOException( sqlEx );
        }finally{
            try {
                if (pStmt != null) {
                    pStmt.close();
                }
            }catch( SQLException sqlExFinally ){
                throw new DAOException( sqlExFinally );
            }
        }
        return parameters;
    }



    /**
     * Turns each label row into a Label, read by column name, and adds it to a HashLabels that is
     * initialized before any label is set.
     */
    public
    HashLabels
    getLabels(DBConnection connMgr)
            throws DAOException
    {
        Connection conn  = null;
        HashLabels labels = new HashLabels();
        labels.init();
        PreparedStatement pStmt = null;

        try {
            conn = ConnectionDAO.getDBConnection(connMgr);
            pStmt = StatementFactory.getStatement( conn, labelsSql, true );

            ResultSet rs = pStmt.executeQuery();

            while( rs.next() ){
              Label label = new Label();
              label.setLabelSetId(rs.getInt("LBL_SET_ID"));
              label.setLangId(rs.getInt("LANG_ID"));
              label.setId(rs.getString("LBL_ID"));
              label.setName(rs.getString("LBL_NAME"));
              label.setToolTip(rs.getString("LBL_TOOL_TIP"));
              label.setAccessKey(rs.getString("LBL_ACCESS_KEY"));
              labels.setLabel(label);
            }
        } catch( SQLException sqlEx ){
            throw pStmt != null ? new DAOException( sqlEx, pStmt.toString() ) : new DAOException( sqlEx );
        }finally{
            try {

                if (pStmt != null) {
                    pStmt.close();
                }

            }catch( SQLException sqlExFinally ){
                throw new DAOException( sqlExFinally );
            }
        }
        return labels;
    }


    /**
     * Merges two result sets into one list. The first holds the user's global functionalities,
     * which have no env id set. The second holds the user's custom functionalities for envId,
     * which carry ENV_ID.
     */
    public
    Collection<FunctionalityVo>
    getUserTreeView(DBConnection connMgr, String userId, Integer envId)
            throws DAOException
    {
        Connection conn  = null;
        PreparedStatement pStmt = null;
        Collection<FunctionalityVo> list = new ArrayList<FunctionalityVo>();

        try {
            conn = ConnectionDAO.getDBConnection(connMgr);
            pStmt = StatementFactory.getStatement( conn, userTreeViewGlobalSql, true );
            pStmt.setString(1,userId);
            ResultSet rs = pStmt.executeQuery();
            while( rs.next() ){
                FunctionalityVo functVo =new FunctionalityVo();
                functVo.setFncId(rs.getInt("FNC_ID_AUTO"));
                functVo.setFncName(rs.getString("FNC_NAME"));
                functVo.setFncTitle(rs.getString("FNC_TITLE"));
                if (rs.getString("FNC_ID_FATHER")!=null){
                    functVo.setFncIdFather(Integer.valueOf(rs.getString("FNC_ID_FATHER")));
                }
                // FNC_ORDER must hold numeric text. A null or non-numeric value makes
                // Integer.valueOf throw, and that exception is not caught as SQLException.
                functVo.setFncOrder(Integer.valueOf(rs.getString("FNC_ORDER")));
                if (rs.getString("FNC_URL")!=null){
                    functVo.setFncUrl(rs.getString("FNC_URL"));
                }
                if (rs.getString("FNC_TOOL_TIP")!=null){
                    functVo.setFncToolTip(rs.getString("FNC_TOOL_TIP"));
                }
                functVo.setFncType(rs.getString("FNC_TYPE"));
                functVo.setFncFlags(rs.getString("FNC_FLAGS"));
                functVo.setImgPath(rs.getString("IMG_PATH"));
                functVo.setFncHlpId(rs.getString("FNC_HLP_ID"));
                list.add(functVo);
              }
            // The global statement is closed before pStmt is reused for the custom query.
            // Otherwise only the second would be closed in finally.
            pStmt.close();
            pStmt = StatementFactory.getStatement( conn, userTreeViewCustomSql, true );
            pStmt.setString(1,userId);
            pStmt.setInt(2,envId);
            rs = pStmt.executeQuery();
            while( rs.next() ){
                FunctionalityVo functVo =new FunctionalityVo();
                functVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
                functVo.setFncId(rs.getInt("FNC_ID_AUTO"));
                functVo.setFncName(rs.getString("FNC_NAME"));
                functVo.setFncTitle(rs.getString("FNC_TITLE"));
                if (rs.getString("FNC_ID_FATHER")!=null){
                    functVo.setFncIdFather(Integer.valueOf(rs.getString("FNC_ID_FATHER")));
                }
                functVo.setFncOrder(Integer.valueOf(rs.getString("FNC_ORDER")));
                if (rs.getString("FNC_URL")!=null){
                    functVo.setFncUrl(rs.getString("FNC_URL"));
                }
                if (rs.getString("FNC_TOOL_TIP")!=null){
                    functVo.setFncToolTip(rs.getString("FNC_TOOL_TIP"));
                }
                functVo.setFncType(rs.getString("FNC_TYPE"));
                functVo.setFncFlags(rs.getString("FNC_FLAGS"));
                functVo.setImgPath(rs.getString("IMG_PATH"));
                functVo.setFncHlpId(rs.getString("FNC_HLP_ID"));
                // A custom entry is skipped when list.contains finds an equal entry already added,
                // so duplicate detection depends on FunctionalityVo.equals.
                if (!list.contains(functVo)){
                    list.add(functVo);
                }
              }
        } catch( SQLException sqlEx ){
            throw pStmt != null ? new DAOException( sqlEx, pStmt.toString() ) : new DAOException( sqlEx );
        }finally{
            try {

                if (pStmt != null) {
                    pStmt.close();
                }

            }catch( SQLException sqlExFinally ){
                throw new DAOException( sqlExFinally );
            }
        }
        return list;
    }


    /**
     * Runs the caller-supplied SQL and reports whether it returns at least one row. The statement
     * is closed in finally after the boolean has been computed.
     */
    public boolean executeConditon( DBConnection connMgr, String sql )
            throws DAOException{
        Connection conn  = null;
        PreparedStatement pStmt = null;

        try {
            conn = ConnectionDAO.getDBConnection(connMgr);
            pStmt = StatementFactory.getStatement( conn, sql, true );
            ResultSet rs = pStmt.executeQuery();
            return rs.next();
        } catch( SQLException sqlEx ){
            throw pStmt != null ? new DAOException( sqlEx, pStmt.toString() ) : new DAOException( sqlEx );
        }finally{
            try {
                if (pStmt != null) {
                    pStmt.close();
                }
            }catch( SQLException sqlExFinally ){
                throw new DAOException( sqlExFinally );
            }
        }
    }

    /**
     * Records a block row for the environment and type id. The stored value is number minus
     * Configuration.RESERV_NUMBER_LOOKBACK, so number 50 with a lookback of 10 stores 40. Runs on
     * the caller's connection without committing.
     */
    public void insertBlockRecord(DBConnection connMgr,  Integer envId, String tmpObjType, Integer tmpObjTypeId, Integer number) throws DAOException {
        Connection conn  = null;
        PreparedStatement pStmt = null;
        try {
            conn = ConnectionDAO.getDBConnection(connMgr);

            // This method tests for TMP_OBJ_TYPE_MAX_ENTITY ("Z"), not "E" as reserveNumber does.
            // Callers must pass the matching code to reach block_ent.
            if (TMP_OBJ_TYPE_MAX_ENTITY.equals(tmpObjType)) {
                pStmt = StatementFactory.getStatement(conn, "insert into block_ent (ENV_ID,TMP_OBJ_TYPE_ID,TMP_OBJ_NUMBER) values (?,?,?)", true);
            } else {
                pStmt = StatementFactory.getStatement(conn, "insert into block_pro (ENV_ID,TMP_OBJ_TYPE_ID,TMP_OBJ_NUMBER) values (?,?,?)", true);
            }
            pStmt.setInt(1, envId);
            pStmt.setInt(2, tmpObjTypeId);
            pStmt.setInt(3, number - Configuration.RESERV_NUMBER_LOOKBACK);
            pStmt.execute();
            pStmt.close();
        } catch (SQLException sqlEx) {
            throw pStmt != null ? new DAOException(sqlEx, pStmt.toString()) : new DAOException(sqlEx);
        } finally {
            try {
                if (pStmt != null) {
                    pStmt.close();
                }
            } catch (SQLException sqlExFinally) {
                throw new DAOException(sqlExFinally);
            }
        }
    }

    /**
     * Returns true when any block row exists for the env id and type id, in the table chosen the
     * same way as insertBlockRecord.
     */
    public boolean existBlockRecord(DBConnection connMgr,  Integer envId, String tmpObjType, Integer tmpObjTypeId, Integer number) throws DAOException {
        Connection conn  = null;
        PreparedStatement pStmt = null;
        try {
              conn = ConnectionDAO.getDBConnection(connMgr);
            if (TMP_OBJ_TYPE_MAX_ENTITY.equals(tmpObjType)) {
                pStmt = StatementFactory.getStatement(conn, "select * from block_ent where ENV_ID = ? and TMP_OBJ_TYPE_ID = ? ", true);
            } else {
                pStmt = StatementFactory.getStatement(conn, "select * from block_pro where ENV_ID = ? and TMP_OBJ_TYPE_ID = ? ", true);
            }
            pStmt.setInt(1, envId);
            pStmt.setInt(2, tmpObjTypeId);
            ResultSet rs = pStmt.executeQuery();
            if (rs.next()) {
                  return true;
            }

            return false;
        } catch (SQLException sqlEx) {
            throw pStmt != null ? new DAOException(sqlEx, pStmt.toString()) : new DAOException(sqlEx);
        } finally {
            try {
                if (pStmt != null) {
                    pStmt.close();
                }
            } catch (SQLException sqlExFinally) {
                throw new DAOException(sqlExFinally);
            }
        }
    }

     /**
      * Inserts a reservation row with env id, type, type id, number and the current time, then
      * updates the stored number for the env id and type id. Both steps run on the caller's
      * connection with no commit here, so they stand or fall with the caller's transaction.
      */
     public void reserveNumber(DBConnection connMgr,  Integer envId, String tmpObjType, Integer tmpObjTypeId, Integer number) throws DAOException {
        Connection conn  = null;
        PreparedStatement pStmt = null;
        try {
            conn = ConnectionDAO.getDBConnection(connMgr);
            if (TMP_OBJ_TYPE_ENTITY.equals(tmpObjType)) {
                pStmt = StatementFactory.getStatement( conn,reserveEntityNumberSql, true );
            } else {
                pStmt = StatementFactory.getStatement( conn, reserveProcessNumberSql, true );
            }

             pStmt.setInt( 1, envId);
            pStmt.setString( 2, tmpObjType);
            pStmt.setInt( 3, tmpObjTypeId);
            pStmt.setInt( 4, number );
            // The timestamp comes from the application clock at call time, not from the database.
            pStmt.setTimestamp(5,new Timestamp(new Date().getTime()));
            pStmt.execute();
            // The insert statement is closed before pStmt is reassigned to the update, because
            // finally closes only the update.
            pStmt.close();

            if (TMP_OBJ_TYPE_ENTITY.equals(tmpObjType)) {
                pStmt = StatementFactory.getStatement( conn,updateEntityNumberSql, true );
            } else {
                pStmt = StatementFactory.getStatement( conn, updateProcessNumberSql, true );
            }
            // The update stores number minus RESERV_NUMBER_LOOKBACK, matching insertBlockRecord.
            // Number 120 with a lookback of 20 writes 100.
            pStmt.setInt( 1,number - Configuration.RESERV_NUMBER_LOOKBACK);
            pStmt.setInt( 2, envId);
            pStmt.setInt( 3, tmpObjTypeId);
            pStmt.execute();
        } catch( SQLException sqlEx ){
            throw pStmt != null ? new DAOException( sqlEx, pStmt.toString() ) : new DAOException( sqlEx );
        }finally{
            try {
                if (pStmt!=null){
                    pStmt.close();
                }
            }catch( SQLException sqlExFinally ){
                throw new DAOException( sqlExFinally );
            }
        }
    }


    /**
     * Implemented per database. The tryLookBack flag is passed through to the subclass.
     */
    public abstract void reserveNewNumber(DBConnection connMgr,  Integer envId, String tmpObjType, Integer tmpObjTypeId, boolean tryLookBack) throws DAOException;


    /**
     * Gets its own connection from DBManagerUtil rather than taking one from the caller. It binds
     * env id, type, type id and number, commits, and always closes that connection in the nested
     * finally.
     */
    public void freeNumber(Integer envId, String tmpObjType, Integer tmpObjTypeId, Integer number ) throws DAOException, DogmaException {
        PreparedStatement pStmt = null;
        DBConnection dbConn = null;
        Connection conn  = null;
         try {
           dbConn = DBManagerUtil.getApiaConnection();
           conn = ConnectionDAO.getDBConnection(dbConn);
            if (TMP_OBJ_TYPE_ENTITY.equals(tmpObjType)){
                pStmt = StatementFactory.getStatement( conn,freeEntityNumberSql, true );
            }else{
                pStmt = StatementFactory.getStatement( conn,freeProcessNumberSql, true );
            }
            pStmt.setInt(1,envId);
            pStmt.setString(2,tmpObjType);
            pStmt.setInt(3,tmpObjTypeId);
            pStmt.setInt(4,number);
            pStmt.execute();
            // Commit happens only after the statement succeeds. On an SQLException nothing is
            // committed here before the connection is closed.
            DBManagerUtil.commit(dbConn);
        } catch( SQLException sqlEx ){
            // The stack trace is printed to standard error before the wrapped exception is thrown.
            sqlEx.printStackTrace();
            throw pStmt != null ? new DAOException( sqlEx, pStmt.toString() ) : new DAOException( sqlEx );
        }finally{
            try {
                if (pStmt != null) {
                    pStmt.close();
                }
            }catch( SQLException sqlExFinally ){
                throw new DAOException( sqlExFinally );
            }finally{
                // Runs after the statement close in finally, even if closing the statement throws.
                DBManagerUtil.close(dbConn);
            }
        }
    }

    /**
     * Same pattern as the self-managed freeNumber, but applies the all-numbers statement for the
     * env id, type and type id, with no number bound.
     */
    public void freeAllNumbers(Integer envId, String tmpObjType, Integer tmpObjTypeId ) throws DAOException, DogmaException {
        PreparedStatement pStmt = null;
        DBConnection dbConn = null;
        Connection conn  = null;
         try {
           dbConn = DBManagerUtil.getApiaConnection();
           conn = ConnectionDAO.getDBConnection(dbConn);
            if (TMP_OBJ_TYPE_ENTITY.equals(tmpObjType)){
                pStmt = StatementFactory.getStatement( conn,freeAllEntityNumbersSql, true );
            }else{
                pStmt = StatementFactory.getStatement( conn,freeAllProcessNumbersSql, true );
            }
            pStmt.setInt(1,envId);
            pStmt.setString(2,tmpObjType);
            pStmt.setInt(3,tmpObjTypeId);
            pStmt.execute();
            DBManagerUtil.commit(dbConn);
        } catch( SQLException sqlEx ){
            sqlEx.printStackTrace();
            throw pStmt != null ? new DAOException( sqlEx, pStmt.toString() ) : new DAOException( sqlEx );
        }finally{
            try {
                if (pStmt != null) {
                    pStmt.close();
                }
            }catch( SQLException sqlExFinally ){
                throw new DAOException( sqlExFinally );
            }finally{
                // Closes the connection even when closing the statement throws, just as the nested
                // finally in freeNumber does.
                DBManagerUtil.close(dbConn);
            }
        }
    }

    /**
     * Binds the same parameters as the self-managed freeNumber, but runs on the caller's
     * connection and never commits or closes it.
     */
    public void freeNumber(DBConnection connMgr, Integer envId, String tmpObjType, Integer tmpObjTypeId, Integer number ) throws DAOException, DogmaException {
        PreparedStatement pStmt = null;
        Connection conn  = null;
        try {
           conn = ConnectionDAO.getDBConnection(connMgr);
            if (TMP_OBJ_TYPE_ENTITY.equals(tmpObjType)){
                pStmt = StatementFactory.getStatement( conn,freeEntityNumberSql, true );
            }else{
                pStmt = StatementFactory.getStatement( conn,freeProcessNumberSql, true );
            }
            pStmt.setInt(1,envId);
            pStmt.setString(2,tmpObjType);
            pStmt.setInt(3,tmpObjTypeId);
            pStmt.setInt(4,number);
            pStmt.execute();
        } catch( SQLException sqlEx ){
            sqlEx.printStackTrace();
            throw pStmt != null ? new DAOException( sqlEx, pStmt.toString() ) : new DAOException( sqlEx );
        }finally{
            try {
                if (pStmt != null) {
                    pStmt.close();
                }
            }catch( SQLException sqlExFinally ){
                throw new DAOException( sqlExFinally );
            }
        }
    }

    /**
     * Binds env id, type, type id and number to the single block statement and runs it with
     * executeUpdate on the caller's connection. The affected row count is ignored.
     */
    public void blockEntityOrProcessInstance(DBConnection connMgr, Integer envId, String tmpObjType, Integer tmpObjTypeId, Integer number) throws DAOException {
        Connection conn  = null;
        PreparedStatement pStmt = null;
        try {
            conn = ConnectionDAO.getDBConnection(connMgr);
            pStmt = StatementFactory.getStatement( conn, blockInstanceForUpdateSql, true );
            pStmt.setInt(1,envId);
            pStmt.setString(2,tmpObjType);
            pStmt.setInt(3,tmpObjTypeId);
            pStmt.setInt(4, number);
            pStmt.executeUpdate();
        } catch( SQLException sqlEx ){
            sqlEx.printStackTrace();
            throw pStmt != null ? new DAOException( sqlEx, pStmt.toString() ) : new DAOException( sqlEx );
        }finally{
            try {
                if (pStmt != null) {
                    pStmt.close();
                }
            }catch( SQLException sqlExFinally ){
                throw new DAOException( sqlExFinally );
            }
        }

    }

    /**
     * Implemented per database and run on the caller's connection.
     */
    public abstract void correctInstanceNumbers(DBConnection connMgr) throws DAOException;

    /**
     * Returns parameter_value from the first row found for the key
     * Parameters.LAST_PARAMETERS_UPDATE, or null when no row matches.
     */
    public
    String getLastParametersUpdate(DBConnection connMgr)
            throws DAOException
    {
        Connection conn  = null;

        PreparedStatement pStmt = null;
        String rtn  = null;
        try {

            conn = ConnectionDAO.getDBConnection(connMgr);
            pStmt = StatementFactory.getStatement( conn, lastParametersUpdateSql, true );
            pStmt.setString(1,Parameters.LAST_PARAMETERS_UPDATE);
            ResultSet rs = pStmt.executeQuery();

            if( rs.next() ){
                rtn = rs.getString("parameter_value");
            }
        } catch( SQLException sqlEx ){
            sqlEx.printStackTrace();
            throw pStmt != null ? new DAOException( sqlEx, pStmt.toString() ) : new DAOException( sqlEx );
        }finally{
            try {
                if (pStmt != null) {
                    pStmt.close();
                }
            }catch( SQLException sqlExFinally ){
                throw new DAOException( sqlExFinally );
            }
        }
        return rtn;
    }


    /**
     * Looks up the row for envId and the name "lastEnvParsUpdate" and returns env_par_value from
     * the first row, or null when none is found.
     */
    public
    String getLastEnvParametersUpdate(DBConnection connMgr, Integer envId)
            throws DAOException
    {
        Connection conn  = null;

        PreparedStatement pStmt = null;
        String rtn  = null;
        try {

            conn = ConnectionDAO.getDBConnection(connMgr);
            pStmt = StatementFactory.getStatement( conn, lastEnvParametersUpdateSql, true );
            pStmt.setInt(1,envId);
            pStmt.setString(2,"lastEnvParsUpdate");

            ResultSet rs = pStmt.executeQuery();

            if( rs.next() ){
                rtn = rs.getString("env_par_value");
            }
        } catch( SQLException sqlEx ){
            sqlEx.printStackTrace();
            throw pStmt != null ? new DAOException( sqlEx, pStmt.toString() ) : new DAOException( sqlEx );
        }finally{
            try {
                if (pStmt != null) {
                    pStmt.close();
                }
            }catch( SQLException sqlExFinally ){
                throw new DAOException( sqlExFinally );
            }
        }
        return rtn;
    }

    public
    String getLastEnvCustomParametersUpdate(DBConnection connMgr, Integer envId)
            throws DAOException
    {
        Connection conn  = null;

        PreparedStatement pStmt = null;
        String rtn  = null;
        try {

            conn = ConnectionDAO.getDBConnection(connMgr);
            pStmt = StatementFactory.getStatement( conn, lastEnvCustomParametersUpdateSql, true );
            pStmt.setInt(1,envId);
            // The second bind is always the constant 1, whatever the caller passes.
            pStmt.setInt(2, 1);

            ResultSet rs = pStmt.executeQuery();

            if( rs.next() ){
                // Returns par_val_str from the first row only, or null when the query returns no
                // rows.
                rtn = rs.getString("par_val_str");
            }
        } catch( SQLException sqlEx ){
            sqlEx.printStackTrace();
            throw pStmt != null ? new DAOException( sqlEx, pStmt.toString() ) : new DAOException( sqlEx );
        }finally{
            try {
                if (pStmt != null) {
                    pStmt.close();
                }
            }catch( SQLException sqlExFinally ){
                throw new DAOException( sqlExFinally );
            }
        }
        return rtn;
    }
    

}
