package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.EnvDocumentVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/**
 * Componente de acesso aos dados da entidade EnvDocument (Abstract Component).
 */
public abstract class AbstractEnvDocumentDAO extends ConnectionDAO {

    /** SQL com o texto que vai ser recuperado por meio do recurso i18n. */
    private static I18N i18n = new I18N("com.talvalor.dao.gen.EnvDocumentDAO");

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
     * @param envDocumentVo
     *            VO da entidade.
     * @param user
     *            Nome do responsavel pela operação.
     * @throws DAOException
     *             Indica uma expcecao na camada de acesso aos dados.
     */
    public void synchronizeDB(final DBConnection connection, final EnvDocumentVo envDocumentVo,
            final String user) throws DAOException {
        // Sync type codes: 1 insert, 2 insert or update, 3 full update, 4 update when the stored
        // row differs, 5 physical delete, 6 logical delete. Other values do nothing.
        if (envDocumentVo.getEntitySyncType() == 1) {
            insertEnvDocument(connection, envDocumentVo, user);
        } else if (envDocumentVo.getEntitySyncType() == 2) {
            insertOrUpdateEnvDocument(connection, envDocumentVo, user);
        } else if (envDocumentVo.getEntitySyncType() == 3) {
            updateEnvDocument(connection, envDocumentVo, user);
        } else if (envDocumentVo.getEntitySyncType() == 4) {
            updateEnvDocumentIfDifferent(connection, envDocumentVo, user);
        }
        // This is a separate chain, but the codes are distinct, so at most one operation runs per
        // call.
        if (envDocumentVo.getEntitySyncType() == 5) {
            deleteEnvDocument(connection, envDocumentVo, user);
        } else if (envDocumentVo.getEntitySyncType() == 6) {
            deleteEnvDocumentLogical(connection, envDocumentVo, user);
        }
        // Reset to 0 so a repeated call does nothing. It is skipped when an operation throws, so
        // the VO keeps its code.
        envDocumentVo.setEntitySyncType(0);
    }

    /**
     * Adiciona EnvDocument (Logica do Negocio).
     * 
     * @param connection
     *            Conexao a ser usada no acesso ao banco de dados.
     * @param envDocumentVo
     *            VO da entidade.
     * @param user
     *            Nome do responsavel pela operação.
     * @throws DAOException
     *             Indica uma expcecao na camada de acesso aos dados.
     */
    private void insertEnvDocument(final DBConnection connection, final EnvDocumentVo envDocumentVo,
            final String user) throws DAOException {
        PreparedStatement ps = null;
        try {
            // Positions: 1 envId, 2 docId, 3 user, 4 status, 5 timestamp. They must match the
            // placeholders in SQL_CREATE.
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), AbstractEnvDocumentDAO.SQL_CREATE, true);
            if (envDocumentVo.getEnvId() != null) {
                ps.setInt(1, envDocumentVo.getEnvId());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (envDocumentVo.getDocId() != null) {
                ps.setInt(2, envDocumentVo.getDocId());
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            // The audit fields are written into the VO before binding, so after the call the VO
            // holds the user, status 0 and timestamp that were stored.
            envDocumentVo.setRegUser(user);
            ps.setString(3, envDocumentVo.getRegUser());
            // Status 0 is what insert and full update store. The logical delete stores 1 instead.
            final Integer regStatus = new Integer(0);
            envDocumentVo.setRegStatus(regStatus);
            ps.setInt(4, envDocumentVo.getRegStatus());
            final Date regDate = new Date();
            envDocumentVo.setRegDate(regDate);
            // The value is bound as a Timestamp, so the time of day is stored along with the date.
            ps.setTimestamp(5, new Timestamp(envDocumentVo.getRegDate().getTime()));

            ps.execute();

			// The log entry is written only after the insert succeeded. A failing log write
			// propagates as a DAOException, and ps is still closed in finally.
			insertLog(connection, envDocumentVo, user, "I");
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
     * Adiciona ou atualiza envDocument (Logica do Negocio).
     * 
     * @param connection
     *            Conexao a ser usada no acesso ao banco de dados.
     * @param envDocumentVo
     *            VO da entidade.
     * @param user
     *            Nome do responsavel pela operação.
     * @throws DAOException
     *             Indica uma expcecao na camada de acesso aos dados.
     */
    private void insertOrUpdateEnvDocument(final DBConnection connection, final EnvDocumentVo envDocumentVo,
            final String user) throws DAOException {
        // The stored row is read by its two keys. A missing row leads to an insert.
        final EnvDocumentVo envDocument = getEnvDocumentVo(connection, envDocumentVo.getEnvId(), envDocumentVo.getDocId());
        if (envDocument == null) {
            insertEnvDocument(connection, envDocumentVo, user);
        } else {
            // An existing row is rewritten when its content differs or its stored status is 1.
            // That reactivates a logically deleted row with status 0 even if nothing else changed.
            // An equal row with status 0 is not written and not logged.
            if (!envDocument.isSame(envDocumentVo)
				|| envDocument.getRegStatus().intValue() == 1) {
					updateEnvDocument(connection, envDocumentVo, user);
			}
        }
    }

    /**
     * Inseri na tabela de log.
     * 
     * @param connection
     *            Conexao a ser usada no acesso ao banco de dados.
     * @param envDocumentVo
     *            VO da entidade.
     * @param user
     *            Nome do responsavel pela operação.
     * @param action
     *            Tipo de ação I=insert,U=update,D=delete.
     * @throws DAOException
     *             Indica uma expcecao na camada de acesso aos dados.
     */
    protected void insertLog(final DBConnection connection, final EnvDocumentVo envDocumentVo,
            final String user, final String action) throws DAOException {
		// With logging disabled, no statement is prepared at all.
		if (!Parameters.mustLog()) {
			return;
		}
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), AbstractEnvDocumentDAO.SQL_CREATE_LOG, true);
            if (envDocumentVo.getEnvId() != null) {
                ps.setInt(1, envDocumentVo.getEnvId());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (envDocumentVo.getDocId() != null) {
                ps.setInt(2, envDocumentVo.getDocId());
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            ps.setString(3, user);
            if (envDocumentVo.getRegStatus() != null) {
                ps.setInt(4, envDocumentVo.getRegStatus());
            } else {
                // A null status is logged as 0, not as SQL NULL as the key columns are.
                ps.setInt(4, 0);
            }
            // The log time is taken here, separately from REG_DATE, so the two can differ by the
            // time the write took.
            java.util.Date date = new java.util.Date();
            ps.setTimestamp(5, new java.sql.Timestamp(date.getTime()));
            ps.setString(6, action);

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
     * Update all the fields of the EnvDocument.
     * 
     * @param connection
     *            Conexao a ser usada no acesso ao banco de dados.
     * @param envDocumentVo
     *            VO da entidade.
     * @param user
     *            Nome do responsavel pela operação.
     * @throws DAOException
     *             Indica uma expcecao na camada de acesso aos dados.
     */
    private void updateEnvDocument(final DBConnection connection, final EnvDocumentVo envDocumentVo,
            final String user) throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), AbstractEnvDocumentDAO.SQL_UPDATE, true);
            // Audit columns are bound first (1 to 3) and keys last (4 and 5), the reverse of
            // insert, so the keys follow the updated values in the SQL text.
            envDocumentVo.setRegUser(user);
            ps.setString(1, envDocumentVo.getRegUser());
            // Every full update sets status to 0, which also undoes a logical delete.
            final Integer regStatus = new Integer(0);
            envDocumentVo.setRegStatus(regStatus);
            ps.setInt(2, envDocumentVo.getRegStatus());
            final Date regDate = new Date();
            envDocumentVo.setRegDate(regDate);
            ps.setTimestamp(3, new Timestamp(envDocumentVo.getRegDate().getTime()));
            if (envDocumentVo.getEnvId() != null) {
                ps.setInt(4, envDocumentVo.getEnvId());
            } else {
                ps.setNull(4, Types.INTEGER);
            }
            if (envDocumentVo.getDocId() != null) {
                ps.setInt(5, envDocumentVo.getDocId());
            } else {
                ps.setNull(5, Types.INTEGER);
            }

            ps.execute();

			insertLog(connection, envDocumentVo, user, "U");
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
     * Update the EnvDocument if new fields are diferent of the existent fields in
     * database.
     * 
     * @param connection
     *            Conexao a ser usada no acesso ao banco de dados.
     * @param envDocumentVo
     *            VO da entidade.
     * @param user
     *            Nome do responsavel pela operação.
     * @throws DAOException
     *             Indica uma expcecao na camada de acesso aos dados.
     */
    private void updateEnvDocumentIfDifferent(final DBConnection connection, final EnvDocumentVo envDocumentVo,
            final String user) throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), AbstractEnvDocumentDAO.SQL_UPDATE_CMP, true);
            if (envDocumentVo.getEnvId() != null) {
                ps.setInt(1, envDocumentVo.getEnvId());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (envDocumentVo.getDocId() != null) {
                ps.setInt(2, envDocumentVo.getDocId());
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            // Only the keys and regStatus are sent for the comparison. A null status is bound as
            // SQL NULL.
            if (envDocumentVo.getRegStatus() != null) {
                ps.setInt(3, envDocumentVo.getRegStatus());
            } else {
                ps.setNull(3, Types.INTEGER);
            }

            final ResultSet rs = ps.executeQuery();
            // With no row, the full update runs and logs U. With a row, nothing is written and
            // nothing is logged.
            if (!rs.next()) {
                updateEnvDocument(connection, envDocumentVo, user);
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
     * Remove EnvDocument (Logica do Negocio).
     * 
     * @param connection
     *            Conexao a ser usada no acesso ao banco de dados.
     * @param envDocumentVo
     *            VO da entidade.
     * @param user
     *            Nome do responsavel pela operação.
     * @throws DAOException
     *             Indica uma expcecao na camada de acesso aos dados.
     */
    private void deleteEnvDocument(final DBConnection connection, final EnvDocumentVo envDocumentVo,
            final String user) throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), AbstractEnvDocumentDAO.SQL_DELETE, true);
            if (envDocumentVo.getEnvId() != null) {
                ps.setInt(1, envDocumentVo.getEnvId());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (envDocumentVo.getDocId() != null) {
                ps.setInt(2, envDocumentVo.getDocId());
            } else {
                ps.setNull(2, Types.INTEGER);
            }

            ps.execute();
			// The log entry is written after the row is removed, using the keys still held in the
			// VO.
			insertLog(connection, envDocumentVo, user, "D");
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
     * Remove logical.
     * 
     * @param connection
     *            Conexao a ser usada no acesso ao banco de dados.
     * @param envDocumentVo
     *            VO da entidade.
     * @param user
     *            Nome do responsavel pela operação.
     * @throws DAOException
     *             Indica uma expcecao na camada de acesso aos dados.
     */
    private void deleteEnvDocumentLogical(final DBConnection connection, final EnvDocumentVo envDocumentVo,
            final String user) throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), AbstractEnvDocumentDAO.SQL_DELETE_LOGICAL, true);
            // Positions 1 to 5 (user, status, timestamp, envId, docId) mirror updateEnvDocument.
            // SQL_DELETE_LOGICAL is read from the same SQL_UPDATE resource key, so both must keep
            // this order.
            ps.setString(1, user);
            // Status 1 marks the row as logically deleted. insertOrUpdateEnvDocument treats this
            // value as a reason to rewrite the row.
            ps.setInt(2, 1);
            // Unlike updateEnvDocument, this does not change the VO, so it keeps its previous
            // user, status and date.
            ps.setTimestamp(3, new Timestamp(new Date().getTime()));
            if (envDocumentVo.getEnvId() != null) {
                ps.setInt(4, envDocumentVo.getEnvId());
            } else {
                ps.setNull(4, Types.INTEGER);
            }
            if (envDocumentVo.getDocId() != null) {
                ps.setInt(5, envDocumentVo.getDocId());
            } else {
                ps.setNull(5, Types.INTEGER);
            }

            ps.execute();
			insertLog(connection, envDocumentVo, user, "D");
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
     * Recupera EnvDocument.
     * 
     * @param connection
     *            Conexao a ser usada no acesso ao banco de dados.
     * @param envId
     *            Valor da chave primaria da entidade VO.
     * @param docId
     *            Valor da chave primaria da entidade VO.
     * @return retorno do metodo.
     * @throws DAOException
     *             Indica uma expcecao na camada de acesso aos dados.
     */
    public EnvDocumentVo getEnvDocumentVo(final DBConnection connection, final Integer envId, final Integer docId)
            throws DAOException {
        PreparedStatement ps = null;
        EnvDocumentVo envDocumentVo = null;
        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), AbstractEnvDocumentDAO.SQL_FINDBYPRIMARYKEY, true);
            if (envId != null) {
                ps.setInt(1, envId);
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (docId != null) {
                ps.setInt(2, docId);
            } else {
                ps.setNull(2, Types.INTEGER);
            }

            final ResultSet rs = ps.executeQuery();
            // Only the first row is read. With no row, the method returns null.
            if (rs.next()) {
                envDocumentVo = createEnvDocumentVo(connection, rs);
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
        return envDocumentVo;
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
    protected EnvDocumentVo createEnvDocumentVo(final DBConnection connection, final ResultSet rs)
            throws DAOException, SQLException {
        final EnvDocumentVo envDocumentVo = new EnvDocumentVo();
        // getInt returns 0 for SQL NULL, so integer columns are tested with getString first and
        // stay null in the VO when NULL.
        if (rs.getString("ENV_ID") != null) {
            envDocumentVo.setEnvId(rs.getInt("ENV_ID"));
        }
        if (rs.getString("DOC_ID") != null) {
            envDocumentVo.setDocId(rs.getInt("DOC_ID"));
        }
        // REG_USER and REG_DATE are copied directly, since getString and getTimestamp already
        // return null for SQL NULL.
        envDocumentVo.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("REG_STATUS") != null) {
            envDocumentVo.setRegStatus(rs.getInt("REG_STATUS"));
        }
        envDocumentVo.setRegDate(rs.getTimestamp("REG_DATE"));
        return envDocumentVo;
    }

    /**
     * Cria VO da entidade.
     * 
     * @param rs
     *            ResultSet com resultado da operação.
     * @param envDocumentVo
     *            VO da entidade.
     * @throws DAOException
     *             Indica uma expcecao na camada de acesso aos dados.
     * @throws SQLException
     *             Indica uma expcecao relacionada com a recuperação de dados.
     */
    protected void createEnvDocumentVo(final ResultSet rs, final EnvDocumentVo envDocumentVo)
            throws DAOException, SQLException {
        // This fills an existing VO. A NULL in ENV_ID, DOC_ID or REG_STATUS leaves the VO's
        // earlier value in place, while REG_USER and REG_DATE are always overwritten, with null
        // when the column is NULL.
        if (rs.getString("ENV_ID") != null) {
            envDocumentVo.setEnvId(rs.getInt("ENV_ID"));
        }
        if (rs.getString("DOC_ID") != null) {
            envDocumentVo.setDocId(rs.getInt("DOC_ID"));
        }
        envDocumentVo.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("REG_STATUS") != null) {
            envDocumentVo.setRegStatus(rs.getInt("REG_STATUS"));
        }
        envDocumentVo.setRegDate(rs.getTimestamp("REG_DATE"));
    }
}
