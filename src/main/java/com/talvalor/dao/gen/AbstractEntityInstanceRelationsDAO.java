package com.talvalor.dao.gen;

import com.talvalor.vo.EntityInstanceRelationsVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Componente de acesso aos dados da entidade EntityInstanceRelations (Abstract Component).
 */
public abstract class AbstractEntityInstanceRelationsDAO extends ConnectionDAO {

    /** SQL com o texto que vai ser recuperado por meio do recurso i18n. */
    private static I18N i18n = new I18N("com.talvalor.dao.gen.EntityInstanceRelationsDAO");

    /** Texto SQL para inserir a entidade. */
    protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");
    /** Texto SQL para recuperar a entidade pela chave primaria. */
    protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");
    /** Texto SQL para atualizar a entidade. */
    protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");
    /** Texto SQL para remover a entidade. */
    protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");
    /** Texto SQL para remover a entidade quando for do tipo delete lógico. */
    protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");
    /** Texto SQL para comparar a entidade com os dados gravados. */
    protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");
    /** Grava em tabela de log. */
    protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");

    /**
     * Sincoriza operacao com o banco de dados relacional (Modelo Relacional).
     * 
     * @param connection
     *            Conexao a ser usada no acesso ao banco de dados.
     * @param entityInstanceRelationsVo
     *            VO da entidade.
     * @param user
     *            Nome do responsavel pela operação.
     * @throws DAOException
     *             Indica uma expcecao na camada de acesso aos dados.
     */
    public void synchronizeDB(final DBConnection connection, final EntityInstanceRelationsVo entityInstanceRelationsVo,
            final String user) throws DAOException {
        // Sync type codes handled here: 1 insert, 3 full update, 4 update only when the stored
        // data differs, 5 physical delete, 6 logical delete. Any other value, 2 included, runs no
        // statement.
        if (entityInstanceRelationsVo.getEntitySyncType() == 1) {
            insertRelations(connection, entityInstanceRelationsVo, user);
        } else if (entityInstanceRelationsVo.getEntitySyncType() == 3) {
            updateRelations(connection, entityInstanceRelationsVo, user);
        } else if (entityInstanceRelationsVo.getEntitySyncType() == 4) {
            updateRelationsIfDifferent(connection, entityInstanceRelationsVo, user);
        }
        // This is a separate if chain, but the codes are distinct values, so at most one statement
        // runs per call.
        if (entityInstanceRelationsVo.getEntitySyncType() == 5) {
            deleteRelations(connection, entityInstanceRelationsVo, user);
        } else if (entityInstanceRelationsVo.getEntitySyncType() == 6) {
            deleteRelationsLogical(connection, entityInstanceRelationsVo, user);
        }
        // Reset to 0 so a repeated call on the same VO runs nothing. This line is reached only
        // when the operation above did not throw, so a VO whose write failed keeps its code.
        entityInstanceRelationsVo.setEntitySyncType(0);
    }

    /**
     * Adiciona EntityInstanceRelations (Logica do Negocio).
     * 
     * @param connection
     *            Conexao a ser usada no acesso ao banco de dados.
     * @param entityInstanceRelationsVo
     *            VO da entidade.
     * @param user
     *            Nome do responsavel pela operação.
     * @throws DAOException
     *             Indica uma expcecao na camada de acesso aos dados.
     */
    private void insertRelations(final DBConnection connection, final EntityInstanceRelationsVo entityInstanceRelationsVo,
            final String user) throws DAOException {
        PreparedStatement ps = null;
        try {
            // Positions 1 to 3 are envId, busEntInsIdA and busEntInsIdB. They must follow the
            // placeholder order of the SQL text read from the resource bundle.
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), AbstractEntityInstanceRelationsDAO.SQL_CREATE, true);
            if (entityInstanceRelationsVo.getEnvId() != null) {
                // A null Integer is bound as a typed SQL NULL. Passing it to setInt would unbox it
                // and throw NullPointerException.
                ps.setInt(1, entityInstanceRelationsVo.getEnvId());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (entityInstanceRelationsVo.getBusEntInsIdA() != null) {
                ps.setInt(2, entityInstanceRelationsVo.getBusEntInsIdA());
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            if (entityInstanceRelationsVo.getBusEntInsIdB() != null) {
                ps.setInt(3, entityInstanceRelationsVo.getBusEntInsIdB());
            } else {
                ps.setNull(3, Types.INTEGER);
            }

            ps.execute();
        } catch (SQLException sqlEx) {
            // The statement's toString is attached, so the DAOException carries the statement as
            // the driver renders it.
            throw new DAOException(sqlEx, ps.toString());
        } finally {
            try {
                // This runs on success and on failure alike. A failing close is also reported as a
                // DAOException.
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Update all the fields of the EntityInstanceRelations.
     * 
     * @param connection
     *            Conexao a ser usada no acesso ao banco de dados.
     * @param entityInstanceRelationsVo
     *            VO da entidade.
     * @param user
     *            Nome do responsavel pela operação.
     * @throws DAOException
     *             Indica uma expcecao na camada de acesso aos dados.
     */
    private void updateRelations(final DBConnection connection, final EntityInstanceRelationsVo entityInstanceRelationsVo,
            final String user) throws DAOException {
        PreparedStatement ps = null;
        try {
            // This binds the same three keys in the same positions as insert, so the SQL_UPDATE
            // text must expect envId, busEntInsIdA and busEntInsIdB in that order.
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), AbstractEntityInstanceRelationsDAO.SQL_UPDATE, true);
            if (entityInstanceRelationsVo.getEnvId() != null) {
                ps.setInt(1, entityInstanceRelationsVo.getEnvId());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (entityInstanceRelationsVo.getBusEntInsIdA() != null) {
                ps.setInt(2, entityInstanceRelationsVo.getBusEntInsIdA());
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            if (entityInstanceRelationsVo.getBusEntInsIdB() != null) {
                ps.setInt(3, entityInstanceRelationsVo.getBusEntInsIdB());
            } else {
                ps.setNull(3, Types.INTEGER);
            }

            ps.execute();
        } catch (SQLException sqlEx) {
            throw new DAOException(sqlEx, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Update the EntityInstanceRelations if new fields are diferent of the existent fields in
     * database.
     * 
     * @param connection
     *            Conexao a ser usada no acesso ao banco de dados.
     * @param entityInstanceRelationsVo
     *            VO da entidade.
     * @param user
     *            Nome do responsavel pela operação.
     * @throws DAOException
     *             Indica uma expcecao na camada de acesso aos dados.
     */
    private void updateRelationsIfDifferent(final DBConnection connection, final EntityInstanceRelationsVo entityInstanceRelationsVo,
            final String user) throws DAOException {
        PreparedStatement ps = null;
        try {
            // SQL_UPDATE_CMP is run as a query. Here a returned row means the stored data already
            // matches these values.
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), AbstractEntityInstanceRelationsDAO.SQL_UPDATE_CMP, true);
            if (entityInstanceRelationsVo.getEnvId() != null) {
                ps.setInt(1, entityInstanceRelationsVo.getEnvId());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (entityInstanceRelationsVo.getBusEntInsIdA() != null) {
                ps.setInt(2, entityInstanceRelationsVo.getBusEntInsIdA());
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            if (entityInstanceRelationsVo.getBusEntInsIdB() != null) {
                ps.setInt(3, entityInstanceRelationsVo.getBusEntInsIdB());
            } else {
                ps.setNull(3, Types.INTEGER);
            }

            final ResultSet rs = ps.executeQuery();
            // With no row, the full update runs on the same connection while this statement is
            // still open. With a row, nothing is written.
            if (!rs.next()) {
                updateRelations(connection, entityInstanceRelationsVo, user);
            }
        } catch (SQLException sqlEx) {
            throw new DAOException(sqlEx, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Remove EntityInstanceRelations (Logica do Negocio).
     * 
     * @param connection
     *            Conexao a ser usada no acesso ao banco de dados.
     * @param entityInstanceRelationsVo
     *            VO da entidade.
     * @param user
     *            Nome do responsavel pela operação.
     * @throws DAOException
     *             Indica uma expcecao na camada de acesso aos dados.
     */
    private void deleteRelations(final DBConnection connection, final EntityInstanceRelationsVo entityInstanceRelationsVo,
            final String user) throws DAOException {
        PreparedStatement ps = null;
        try {
            // This is a physical delete keyed by the same three values in the same positions.
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), AbstractEntityInstanceRelationsDAO.SQL_DELETE, true);
            if (entityInstanceRelationsVo.getEnvId() != null) {
                ps.setInt(1, entityInstanceRelationsVo.getEnvId());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (entityInstanceRelationsVo.getBusEntInsIdA() != null) {
                ps.setInt(2, entityInstanceRelationsVo.getBusEntInsIdA());
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            if (entityInstanceRelationsVo.getBusEntInsIdB() != null) {
                ps.setInt(3, entityInstanceRelationsVo.getBusEntInsIdB());
            } else {
                ps.setNull(3, Types.INTEGER);
            }

            ps.execute();
        } catch (SQLException sqlEx) {
            throw new DAOException(sqlEx, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Remove EntityInstanceRelations Logival (Logica do Negocio).
     * 
     * @param connection
     *            Conexao a ser usada no acesso ao banco de dados.
     * @param entityInstanceRelationsVo
     *            VO da entidade.
     * @param user
     *            Nome do responsavel pela operação.
     * @throws DAOException
     *             Indica uma expcecao na camada de acesso aos dados.
     */
    private void deleteRelationsLogical(final DBConnection connection, final EntityInstanceRelationsVo entityInstanceRelationsVo,
            final String user) throws DAOException {
        PreparedStatement ps = null;
        try {
            // This uses the same three-key binding as the other writes, so the SQL_DELETE_LOGICAL
            // text must take its parameters in this order.
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), AbstractEntityInstanceRelationsDAO.SQL_DELETE_LOGICAL, true);
            if (entityInstanceRelationsVo.getEnvId() != null) {
                ps.setInt(1, entityInstanceRelationsVo.getEnvId());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (entityInstanceRelationsVo.getBusEntInsIdA() != null) {
                ps.setInt(2, entityInstanceRelationsVo.getBusEntInsIdA());
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            if (entityInstanceRelationsVo.getBusEntInsIdB() != null) {
                ps.setInt(3, entityInstanceRelationsVo.getBusEntInsIdB());
            } else {
                ps.setNull(3, Types.INTEGER);
            }

            ps.execute();
        } catch (SQLException sqlEx) {
            throw new DAOException(sqlEx, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Recupera EntityInstanceRelations.
     * 
     * @param connection
     *            Conexao a ser usada no acesso ao banco de dados.
     * @param envId
     *            Valor da chave primaria da entidade VO.
     * @param busEntInsIdA
     *            Valor da chave primaria da entidade VO.
     * @param busEntInsIdB
     *            Valor da chave primaria da entidade VO.
     * @return retorno do metodo.
     * @throws DAOException
     *             Indica uma expcecao na camada de acesso aos dados.
     */
    public EntityInstanceRelationsVo getEntityInstanceRelationsVo(final DBConnection connection, final Integer envId,
            final Integer busEntInsIdA, final Integer busEntInsIdB) throws DAOException {
        PreparedStatement ps = null;
        EntityInstanceRelationsVo entityInstanceRelationsVo = null;
        try {
            // The lookup uses the same positional key binding as the writes. A null key is bound
            // as SQL NULL.
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), AbstractEntityInstanceRelationsDAO.SQL_FINDBYPRIMARYKEY, true);
            if (envId != null) {
                ps.setInt(1, envId);
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (busEntInsIdA != null) {
                ps.setInt(2, busEntInsIdA);
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            if (busEntInsIdB != null) {
                ps.setInt(3, busEntInsIdB);
            } else {
                ps.setNull(3, Types.INTEGER);
            }

            final ResultSet rs = ps.executeQuery();
            // Only the first row is read. With no row, the method returns null rather than an
            // empty VO.
            if (rs.next()) {
                entityInstanceRelationsVo = createEntityInstanceRelationsVo(connection, rs);
            }
        } catch (SQLException sqlEx) {
            throw new DAOException(sqlEx, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return entityInstanceRelationsVo;
    }

    /**
     * Cria VO da entidade.
     * 
     * @param connection
     *            Conexao a ser usada no acesso ao banco de dados.
     * @param rs
     *            ResultSet com resultado da operação.
     * @return retorno do metodo.
     * @throws DAOException
     *             Indica uma expcecao na camada de acesso aos dados.
     * @throws SQLException
     *             Indica uma expcecao relacionada com a recuperação de dados.
     */
    protected EntityInstanceRelationsVo createEntityInstanceRelationsVo(final DBConnection connection, final ResultSet rs)
            throws DAOException, SQLException {
        final EntityInstanceRelationsVo entityInstanceRelationsVo = new EntityInstanceRelationsVo();
        // getInt returns 0 for SQL NULL, so the column is tested with getString first. A NULL
        // ENV_ID leaves envId null in the VO instead of setting it to 0.
        if (rs.getString("ENV_ID") != null) {
            entityInstanceRelationsVo.setEnvId(rs.getInt("ENV_ID"));
        }
        // The same NULL guard applies, so a missing key stays null and is not read as 0.
        if (rs.getString("BUS_ENT_INS_ID_A") != null) {
            entityInstanceRelationsVo.setBusEntInsIdA(rs.getInt("BUS_ENT_INS_ID_A"));
        }
        if (rs.getString("BUS_ENT_INS_ID_B") != null) {
            entityInstanceRelationsVo.setBusEntInsIdB(rs.getInt("BUS_ENT_INS_ID_B"));
        }
        return entityInstanceRelationsVo;
    }
}
