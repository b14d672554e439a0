/*
 * Keeps artifact rows in the database in step with ArtifactVo objects, using SQL text looked up by
 * key when the class is initialised. synchronizeDB reads the VO's sync type, routes it to one
 * insert, save, update, compare-then-update, delete or logical-delete routine, and then resets the
 * type to 0. Each routine that writes a row runs on the caller's DBConnection and then calls
 * insertLog with an operation code. insertLog appends an audit row only when Parameters.mustLog()
 * is true. getArtifactVo and the two createArtifactVo overloads read a row by environment and
 * artifact id and map its columns back onto a VO.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ArtifactVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public abstract class AbstractArtifactDAO extends ConnectionDAO
{
    /**
     * Source of the SQL texts; each constant below is looked up from it by key once, when the
     * class is initialised.
     */
    private static I18N i18n = new I18N("com.talvalor.dao.gen.ArtifactDAO");

    protected static final String SQL_CREATE            = i18n.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY  = i18n.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE            = i18n.getString("SQL_UPDATE");
    protected static final String SQL_DELETE            = i18n.getString("SQL_REMOVE");
    /**
     * Resolves the same key as SQL_UPDATE, so logicalDeleteArtifact binds its twelve parameters in
     * the same order as updateArtifact. It differs by binding status 1 in slot 3 and by not
     * writing user, status or date back to the VO.
     */
    protected static final String SQL_DELETE_LOGICAL    = i18n.getString("SQL_UPDATE");
    protected static final String SQL_UPDATE_CMP        = i18n.getString("SQL_UPDATE_CMP");
    /**
     * Text for the audit insert used by insertLog, which binds thirteen parameters.
     */
    protected static final String SQL_CREATE_LOG        = i18n.getString("SQL_CREATE_LOG");

    /**
     * Dispatches on getEntitySyncType: 1 insert, 2 save (insert or update as needed), 3 update, 4
     * update only if changed, 5 physical delete, 6 logical delete; any other value, including 0,
     * writes nothing. For example, a VO with type 6 skips the first chain, runs
     * logicalDeleteArtifact, and leaves with type 0.
     */
    public void synchronizeDB(DBConnection pdbCon, ArtifactVo pvo,String regUser) throws DAOException
    {
        if (pvo.getEntitySyncType() == 1)
        {
            insertArtifact(pdbCon, pvo, regUser);
        }
        else if (pvo.getEntitySyncType() == 2)
        {
            saveArtifact(pdbCon, pvo, regUser);
        }
        else if (pvo.getEntitySyncType() == 3)
        {
            updateArtifact(pdbCon, pvo, regUser);
        }
        else if (pvo.getEntitySyncType() == 4)
        {
            updateIfChanged(pdbCon, pvo, regUser);
        }
    
        // This second chain is separate, but since the type is a single value, at most one of the
        // six routines runs per call.
        if (pvo.getEntitySyncType() == 5)
        {
            deleteArtifact(pdbCon, pvo, regUser);
        }
        else if (pvo.getEntitySyncType() == 6)
        {
            logicalDeleteArtifact(pdbCon, pvo, regUser);
        }

        // The reset marks the VO as handled, so a repeated call writes nothing; if a routine
        // throws a DAOException this line is skipped and the type keeps its value.
        pvo.setEntitySyncType(0);
    }


    /**
    * Insere novo registro no banco de dados
    * Caso já exista será lançado uma exceção DAOException
    */
    private void insertArtifact(DBConnection dbCon, ArtifactVo vo,String regUser) throws DAOException
    {
        PreparedStatement stmt = null;

        try
        {
            stmt = StatementFactory.getStatement(getDBConnection(dbCon), SQL_CREATE, true);

            // A newly generated id always replaces whatever id the VO carried, and stays on the VO
            // so the caller and the log row see it.
            vo.setArtId(ObjectIDGenerator.getObjectId("ArtifactVo"));

            if (vo.getArtId() != null) { stmt.setInt(1, vo.getArtId()); }
            else { stmt.setNull(1, java.sql.Types.INTEGER); }

            stmt.setString(2, vo.getArtName());
            stmt.setString(3, vo.getArtType());
            stmt.setString(4, vo.getTextAnnotation());
            stmt.setString(5, vo.getGroupName());

            // dataObjId is held as a String; Integer.valueOf throws NumberFormatException on
            // non-numeric text, which is not a SQLException and so leaves the method without being
            // wrapped in a DAOException.
            if (vo.getDataObjId() != null) { stmt.setInt(6, Integer.valueOf(vo.getDataObjId())); }
            else { stmt.setNull(6, java.sql.Types.INTEGER); }
            
            stmt.setString(7, vo.getDataObjName());
            stmt.setString(8, vo.getDataObjState());

            if (vo.getEnvId() != null) { stmt.setInt(9, vo.getEnvId()); }
            else { stmt.setNull(9, java.sql.Types.INTEGER); }

            // User, status 0 and the current date are written onto the VO before binding, so after
            // the call the VO matches the stored row.
            vo.setRegUser(regUser);
            stmt.setString(10, vo.getRegUser());

            vo.setRegStatus(0);
            stmt.setInt(11, vo.getRegStatus());

            vo.setRegDate(new Date());
            stmt.setTimestamp(12, new Timestamp(vo.getRegDate().getTime()));

            stmt.execute();


            // The audit row is written on the same connection after the insert succeeds, with
            // operation code I.
            insertLog(dbCon, vo,regUser, "I");

        }
        catch (SQLException sqle)
        {
            throw new DAOException(sqle, stmt.toString());
        }
        finally
        {
            try { stmt.close(); }
            catch (SQLException sqle) { throw new DAOException(sqle); }
        }
    }


    /**
    * Insere o registro caso não exista no banco de dados
    * Caso exista e esteja diferente ou deletado logicamente, será feito um update do registro
    */
    private void saveArtifact(DBConnection dbCon, ArtifactVo vo, String regUser) throws DAOException
    {
        // The lookup uses the VO's current env and artifact ids; a null id is bound as SQL NULL.
        ArtifactVo voBD = getArtifactVo(dbCon, vo.getEnvId(), vo.getArtId());

        if (voBD == null)
        {
            // No stored row: insertArtifact assigns a fresh generated id, so an artifact id of 7
            // that was not found is stored under the generated id, not 7.
            insertArtifact(dbCon, vo, regUser);
        }
        else if (!voBD.isSame(vo) || voBD.getRegStatus().intValue() == 1)
        {
            // Reached when isSame reports a difference or the stored row has status 1, the value
            // logicalDeleteArtifact binds; updateArtifact sets status 0 again. An identical row
            // with any other status leads to no write and no log entry.
            updateArtifact(dbCon, vo, regUser);
        }
    }

    protected void insertLog(DBConnection dbCon, ArtifactVo vo, String regUser, String operation) throws DAOException
    {
        // When logging is off, the caller's write still stands and no audit row is added.
        if(!Parameters.mustLog()){
            return;
        }

        PreparedStatement stmt = null;

        try
        {
            stmt = StatementFactory.getStatement(getDBConnection(dbCon), SQL_CREATE_LOG, true);

            if (vo.getArtId() != null) { stmt.setInt(1, vo.getArtId()); }
            else { stmt.setNull(1, java.sql.Types.INTEGER); }

            stmt.setString(2, vo.getArtName());
            stmt.setString(3, vo.getArtType());
            stmt.setString(4, vo.getTextAnnotation());
            stmt.setString(5, vo.getGroupName());

            if (vo.getDataObjId() != null) { stmt.setInt(6, Integer.valueOf(vo.getDataObjId())); }
            else { stmt.setNull(6, java.sql.Types.INTEGER); }

            stmt.setString(7, vo.getDataObjName());
            stmt.setString(8, vo.getDataObjState());

            if (vo.getEnvId() != null) { stmt.setInt(9, vo.getEnvId()); }
            else { stmt.setNull(9, java.sql.Types.INTEGER); }

            // The logged user is the regUser argument, not the VO's field, though insert and
            // update set that field to the same value first.
            stmt.setString(10, regUser);

            // A null status is logged as 0 rather than SQL NULL. Logical delete does not change
            // the VO, so its log row carries the VO's previous status, not 1.
            if (vo.getRegStatus() != null) { stmt.setInt(11, vo.getRegStatus());}
            else { stmt.setInt(11, 0); }

            // The timestamp is taken afresh here, so it can differ slightly from the regDate
            // stored by the write it records.
            stmt.setTimestamp(12, new Timestamp(new Date().getTime()));

            stmt.setString(13, operation);

            stmt.execute();

        }
        catch (SQLException sqle)
        {
            throw new DAOException(sqle, stmt.toString());
        }
        finally
        {
            try { stmt.close(); }
            catch (SQLException sqle) { throw new DAOException(sqle); }
        }
    }

    /**
    * Efetua update no banco de dados atualizando usuário, data
    * e regstatus do registro
    */
    private void updateArtifact(DBConnection dbCon, ArtifactVo vo,String regUser) throws DAOException
    {
        PreparedStatement stmt = null;

        try
        {
            // The bind order (env, user, status, date, artifact id, names, data object fields)
            // must match the placeholders of the SQL_UPDATE text; logicalDeleteArtifact relies on
            // the same order.
            stmt = StatementFactory.getStatement(getDBConnection(dbCon), SQL_UPDATE, true);

            if (vo.getEnvId() != null) { stmt.setInt(1, vo.getEnvId()); }
            else { stmt.setNull(1, java.sql.Types.INTEGER); }

            vo.setRegUser(regUser);
            stmt.setString(2, vo.getRegUser());
            
            // Status 0 is the value insertArtifact also uses; saveArtifact relies on it replacing
            // a stored status of 1.
            vo.setRegStatus(0);
            stmt.setInt(3, vo.getRegStatus());

            vo.setRegDate(new Date());
            stmt.setTimestamp(4, new Timestamp(vo.getRegDate().getTime()));
            if (vo.getArtId() != null) { stmt.setInt(5, vo.getArtId()); }
            else { stmt.setNull(5, java.sql.Types.INTEGER); }

            stmt.setString(6, vo.getArtName());
            stmt.setString(7, vo.getArtType());
            stmt.setString(8, vo.getTextAnnotation());
            stmt.setString(9, vo.getGroupName());

            if (vo.getDataObjId() != null) { stmt.setInt(10, Integer.valueOf(vo.getDataObjId())); }
            else { stmt.setNull(10, java.sql.Types.INTEGER); }

            stmt.setString(11, vo.getDataObjName());
            stmt.setString(12, vo.getDataObjState());

            stmt.execute();

            // Logged with code U after the statement runs.
            insertLog(dbCon, vo,regUser, "U");
        }
        catch (SQLException sqle)
        {
            throw new DAOException(sqle, stmt.toString());
        }
        finally
        {
            try { stmt.close(); }
            catch (SQLException sqle) { throw new DAOException(sqle); }
        }
    }


    /**
    * Efetua update no banco de dados somente se não existir
    * um registro com os mesmos dados
    */
    private void updateIfChanged(DBConnection dbCon, ArtifactVo vo,String regUser) throws DAOException
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try
        {
            // SQL_UPDATE_CMP is run as a query with every field and the status; a returned row is
            // taken to mean the stored record already holds these values.
            stmt = StatementFactory.getStatement(getDBConnection(dbCon), SQL_UPDATE_CMP, true);

            if (vo.getArtId() != null) { stmt.setInt(1, vo.getArtId()); }
            else { stmt.setNull(1, java.sql.Types.INTEGER); }

            stmt.setString(2, vo.getArtName());
            stmt.setString(3, vo.getArtType());
            stmt.setString(4, vo.getTextAnnotation());
            stmt.setString(5, vo.getGroupName());

            if (vo.getDataObjId() != null) { stmt.setInt(6, Integer.valueOf(vo.getDataObjId())); }
            else { stmt.setNull(6, java.sql.Types.INTEGER); }

            stmt.setString(7, vo.getDataObjName());
            stmt.setString(8, vo.getDataObjState());

            if (vo.getEnvId() != null) { stmt.setInt(9, vo.getEnvId()); }
            else { stmt.setNull(9, java.sql.Types.INTEGER); }

            // Unlike insertLog, a null status is bound here as SQL NULL.
            if (vo.getRegStatus() != null) { stmt.setInt(10, vo.getRegStatus()); }
            else { stmt.setNull(10, java.sql.Types.INTEGER); }

            rs = stmt.executeQuery();

            // No match means updateArtifact runs, with its own statement on the same connection
            // while this result set is still open. A match means nothing is written or logged.
            if (!rs.next())
            {
                updateArtifact(dbCon, vo,regUser);
            }
        }
        catch (SQLException sqle)
        {
            throw new DAOException(sqle, stmt.toString());
        }
        finally
        {
            try { stmt.close(); }
            catch (SQLException sqle) { throw new DAOException(sqle); }
        }
    }

    private void deleteArtifact(DBConnection dbCon, ArtifactVo vo, String regUser) throws DAOException
    {
        PreparedStatement stmt = null;

        try
        {
            // Only the environment and artifact ids are bound; the other VO fields are used only
            // for the log row.
            stmt = StatementFactory.getStatement(getDBConnection(dbCon), SQL_DELETE, true);

            if (vo.getEnvId() != null) { stmt.setInt(1, vo.getEnvId()); }
            else { stmt.setNull(1, java.sql.Types.INTEGER); }

            if (vo.getArtId() != null) { stmt.setInt(2, vo.getArtId()); }
            else { stmt.setNull(2, java.sql.Types.INTEGER); }

            stmt.execute();
            // The log row is built from the VO in memory, not from the deleted row.
            insertLog(dbCon, vo,regUser, "D");
        }
        catch (SQLException sqle)
        {
            throw new DAOException(sqle, stmt.toString());
        }
        finally
        {
            try { stmt.close(); }
            catch (SQLException sqle) { throw new DAOException(sqle); }
        }
    }

    /**
     * Keeps the row and binds status 1, the current time and regUser instead of removing it;
     * saveArtifact later treats status 1 as needing an update. The VO's own user, status and date
     * are left unchanged.
     */
    private void logicalDeleteArtifact(DBConnection dbCon, ArtifactVo vo, String regUser) throws DAOException
    {
        PreparedStatement stmt = null;

        try
        {
            stmt = StatementFactory.getStatement(getDBConnection(dbCon), SQL_DELETE_LOGICAL, true);

            if (vo.getEnvId() != null) { stmt.setInt(1, vo.getEnvId()); }
            else { stmt.setNull(1, java.sql.Types.INTEGER); }

            stmt.setString(2, regUser);

            stmt.setInt(3, 1);   // setando o status como deletado logicamente

            stmt.setTimestamp(4, new Timestamp(new Date().getTime())); // data que irá mapear o deletado logicamente

            if (vo.getArtId() != null) { stmt.setInt(5, vo.getArtId()); }
            else { stmt.setNull(5, java.sql.Types.INTEGER); }

            stmt.setString(6, vo.getArtName());
            stmt.setString(7, vo.getArtType());
            stmt.setString(8, vo.getTextAnnotation());
            stmt.setString(9, vo.getGroupName());

            if (vo.getDataObjId() != null) { stmt.setInt(10, Integer.valueOf(vo.getDataObjId())); }
            else { stmt.setNull(10, java.sql.Types.INTEGER); }

            stmt.setString(11, vo.getDataObjName());
            stmt.setString(12, vo.getDataObjState());

            stmt.execute();
            // Logged with the same code D as a physical delete.
            insertLog(dbCon, vo,regUser, "D");
        }
        catch (SQLException sqle)
        {
            throw new DAOException(sqle, stmt.toString());
        }
        finally
        {
            try { stmt.close(); }
            catch (SQLException sqle) { throw new DAOException(sqle); }
        }
    }

    /**
    * Efetua busca no banco através da chave primária do registro
    */
    public ArtifactVo getArtifactVo(DBConnection dbCon, Integer PENV_ID, Integer PART_ID) throws DAOException
    {
        // Stays null when no row matches, which saveArtifact reads as meaning an insert is needed.
        ArtifactVo valueObject = null;

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try
        {
            stmt = StatementFactory.getStatement(getDBConnection(dbCon), SQL_FINDBYPRIMARYKEY, true);

            if (PENV_ID != null) { stmt.setInt(1, PENV_ID); }
            else { stmt.setNull(1, java.sql.Types.INTEGER); }

            if (PART_ID != null) { stmt.setInt(2, PART_ID); }
            else { stmt.setNull(2, java.sql.Types.INTEGER); }

            rs = stmt.executeQuery();


            // Only the first row is mapped; any further rows are ignored.
            if (rs.next())
            {
                valueObject = createArtifactVo(dbCon, rs);
            }
        }
        catch (SQLException sqle)
        {
            throw new DAOException(sqle, stmt.toString());
        }
        finally
        {
            try { stmt.close(); }
            catch (SQLException sqle) { throw new DAOException(sqle); }
        }

        return valueObject;
    }

    /**
    * Cria instância da classe de Value Object binduando os dados
    * que chegam do banco de dados.
    */
    protected ArtifactVo createArtifactVo(DBConnection dbCon, ResultSet rs) throws DAOException, SQLException
    {
        ArtifactVo vo = new ArtifactVo();

        // getString is checked first because getInt returns 0 for SQL NULL; a NULL id thus leaves
        // setArtId uncalled rather than setting 0.
        if (rs.getString("ART_ID_AUTO") != null) { vo.setArtId(rs.getInt("ART_ID_AUTO")); }

        vo.setArtName(rs.getString("ART_NAME"));
        vo.setArtType(rs.getString("ART_TYPE"));
        vo.setTextAnnotation(rs.getString("TEXT_ANNOTATION"));
        vo.setGroupName(rs.getString("GROUP_NAME"));
        // No null check here: a NULL DATA_OBJ_ID comes back from getInt as 0 and is stored as the
        // string 0.
        vo.setDataObjId(String.valueOf(rs.getInt("DATA_OBJ_ID")));
        vo.setDataObjName(rs.getString("DATA_OBJ_NAME"));
        vo.setDataObjState(rs.getString("DATA_OBJ_STATE"));
        if (rs.getString("ENV_ID") != null) {
            vo.setEnvId(rs.getInt("ENV_ID"));
        }

        vo.setRegUser(rs.getString("REG_USER"));

        // A NULL status leaves setRegStatus uncalled, unlike user and date, which are copied even
        // when NULL.
        if (rs.getString("REG_STATUS") != null) {
            vo.setRegStatus(rs.getInt("REG_STATUS"));
        }

        vo.setRegDate(rs.getTimestamp("REG_DATE"));

        return vo;
    }

    /**
    * Popula uma instância da classe de Value Object a partir de um ResultSet
    */
    protected void createArtifactVo(ResultSet rs, ArtifactVo vo) throws DAOException, SQLException
    {
        // Same mapping as the overload above, but it fills a VO the caller supplies; the id,
        // environment and status keep their prior values when their columns are NULL.
        if (rs.getString("ART_ID_AUTO") != null) { vo.setArtId(rs.getInt("ART_ID_AUTO")); }

        vo.setArtName(rs.getString("ART_NAME"));
        vo.setArtType(rs.getString("ART_TYPE"));
        vo.setTextAnnotation(rs.getString("TEXT_ANNOTATION"));
        vo.setGroupName(rs.getString("GROUP_NAME"));
        // As above, a NULL DATA_OBJ_ID is stored as the string 0.
        vo.setDataObjId(String.valueOf(rs.getInt("DATA_OBJ_ID")));
        vo.setDataObjName(rs.getString("DATA_OBJ_NAME"));
        vo.setDataObjState(rs.getString("DATA_OBJ_STATE"));
        if (rs.getString("ENV_ID") != null) {
            vo.setEnvId(rs.getInt("ENV_ID"));
        }

        vo.setRegUser(rs.getString("REG_USER"));

        if (rs.getString("REG_STATUS") != null) {
            vo.setRegStatus(rs.getInt("REG_STATUS"));
        }

        vo.setRegDate(rs.getTimestamp("REG_DATE"));
    }


}
