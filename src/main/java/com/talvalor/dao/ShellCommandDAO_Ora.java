/*
 * Counts and pages shell commands for Oracle the same way as the other limit/offset dialects. It
 * inlines the filter and order fragments between a bundle prefix and suffix and binds the row
 * count, then the zero-based offset. It also overrides updateCmp to skip the write when a row
 * already holds exactly the value object's values. The command column is compared through
 * dbms_lob.compare. One instance is created eagerly and returned by getInstance.
 */
package com.talvalor.dao;

import com.talvalor.vo.ShellCommandVo;
import com.talvalor.vo.filter.ShellCommandFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class ShellCommandDAO_Ora extends ShellCommandDAO {

    /**
     * Created once at class load and shared by every caller, since the constructor is private.
     */
    private final static ShellCommandDAO_Ora oraInstance = new ShellCommandDAO_Ora();

    private static I18N   messages154 =  new I18N("com.talvalor.dao.ShellCommandDAO");

    /**
     * Both bound placeholders, row count then offset, must come from the prefix or suffix, because
     * the inlined filter and order text adds none.
     */
    private static String pagedListCountSql =     messages154.getString("SQL_ORA_PAGED_LIST_COUNT");
    private static String pagedListPrefixSql =    messages154.getString("SQL_ORA_PAGED_LIST1");
    private static String pagedListSuffixSql =    messages154.getString("SQL_ORA_PAGED_LIST2");

	private ShellCommandDAO_Ora() {
	}

    public static ShellCommandDAO getInstance(){
        return oraInstance;
    }

    /**
     * Counts all rows matching the filter and ignores ini and fin. An empty filter adds no WHERE
     * clause, and 0 is returned when no row comes back.
     */
    @Override
    public Integer getPagedListCount(DBConnection dbCon, Integer ini, Integer fin, ShellCommandFilterVo filter) throws DAOException {
        PreparedStatement st = null;
        ResultSet rs = null;
        int num_elementos = 0;

        try {
            StringBuffer where = new StringBuffer(filter.getSQLFilter());
            if (where.length()>0) where.insert(0, " WHERE ");

            String countSQL = pagedListCountSql + where.toString();
            Connection con = getDBConnection(dbCon);
            st = StatementFactory.getStatement(con, countSQL, true);

            rs = st.executeQuery();
            if(rs.next()) num_elementos = rs.getInt(1);
            return num_elementos;

        } catch (SQLException sqlex) {
            throw new DAOException(sqlex, st.toString());
        } finally {
            try {
                st.close();
            } catch (SQLException sqlex) {
                throw new DAOException(sqlex);
            }
        }

    } // getPagedListCount


    /**
     * Returns rows ini through fin inclusive, mapped through the inherited createShellCommandVo,
     * with each clause keyword left out when its fragment is empty.
     */
    @Override
    public Collection<ShellCommandVo> getPagedList(DBConnection dbCon, Integer ini, Integer fin, ShellCommandFilterVo filter) throws DAOException {

        PreparedStatement st = null;
        ResultSet rs = null;
        Collection<ShellCommandVo> collection = new ArrayList<ShellCommandVo>();

        try {
            StringBuffer where = new StringBuffer(filter.getSQLFilter());
            if (where.length()>0) where.insert(0, " WHERE ");

            StringBuffer order = new StringBuffer(filter.getSQLOrder());
            if (order.length()>0) order.insert(0, " ORDER BY ");

            String sql = pagedListPrefixSql + where.toString() +" "+ order.toString()+" "
                                          + pagedListSuffixSql;

            Connection con = getDBConnection(dbCon);
            st = StatementFactory.getStatement(con, sql, true);

            // For example, ini 21 and fin 30 bind a size of 10 and an offset of 20.
            int numRegistros = (fin.intValue()-ini.intValue())+1;
            int primerRegistro = ini.intValue();

            st.setInt(1, numRegistros);
            st.setInt(2, primerRegistro-1);

            rs = st.executeQuery();

            while (rs.next()) {
                collection.add(createShellCommandVo(dbCon, rs));
            }
            return (ArrayList<ShellCommandVo>) collection;
        } catch (SQLException sqlex) {
            throw new DAOException(sqlex, st.toString());
        } finally {
            try {
                st.close();
            } catch (SQLException sqlex) {
                throw new DAOException(sqlex);
            }
        }


    } // getPagedList

    /**
     * Searches for a row equal in all seven listed columns and calls the inherited update only
     * when none is found, so an unchanged value object causes no write. In SQL, equality never
     * matches NULL, so a null id, name, description, flags, command or status finds no row and the
     * update runs.
     */
    @Override
    protected void updateCmp(DBConnection dbCon, ShellCommandVo vo, String SQLUpdate) throws DAOException {
        PreparedStatement st = null;
        ResultSet rs = null;

        try {
            Connection con = getDBConnection(dbCon);

            // The query text is written here instead of read from the bundle, and it names the
            // table and columns directly, so schema changes must be repeated here.
            st = StatementFactory.getStatement(con, "SELECT * FROM shell_command WHERE shell_comm_id_auto=? AND env_id=? AND shell_comm_name=? AND shell_comm_desc=? AND shell_comm_flags=? AND dbms_lob.compare(shell_comm_command, ?)=0 AND reg_status=?", true);
            // A null id, environment or status is bound as an INTEGER-typed SQL NULL. The string
            // columns pass through setString unchanged.
            if (vo.getShellCommId() != null) st.setInt(1, vo.getShellCommId().intValue());
            else st.setNull(1, java.sql.Types.INTEGER);
            if (vo.getEnvId() != null) st.setInt(2, vo.getEnvId().intValue());
            else st.setNull(2, java.sql.Types.INTEGER);
            st.setString(3, vo.getShellCommName());
            st.setString(4, vo.getShellCommDesc());
            st.setString(5, vo.getShellCommFlags());
            // Bound as a string for comparison against the command column. dbms_lob.compare
            // returns 0 only when the contents are equal.
            st.setString(6, vo.getShellCommCommand());
            if (vo.getRegStatus() != null) st.setInt(7, vo.getRegStatus().intValue());
            else st.setNull(7, java.sql.Types.INTEGER);
            rs = st.executeQuery();
            // an identical row already exists, so there is nothing to update
            if (rs.next()) {
                return;
            }
            // Reached only when no identical row exists. The caller's SQLUpdate is passed to
            // update unchanged.
            update(dbCon, vo, SQLUpdate);
        } catch (SQLException sqlex) {
            throw new DAOException(sqlex, st.toString());
        } finally {
            try {
                st.close();
            } catch (SQLException sqlex) {
                throw new DAOException(sqlex);
            }
        }


    } // updateCmp

} // ShellCommandDAO_Ora
