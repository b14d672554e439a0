package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.FrmPropertyVo;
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
 * Base DAO for FRM_PROPERTY rows, keyed by ENV_ID, FRM_ID and PRP_ID. All SQL text comes from the
 * com.talvalor.dao.gen.FrmPropertyDAO bundle, so every parameter index bound below must match the
 * placeholder order of those statements.
 */
public abstract class AbstractFrmPropertyDAO extends ConnectionDAO {

    private static I18N messages = new I18N(
            "com.talvalor.dao.gen.FrmPropertyDAO");

    /** Query para crear un registro FRM_PROPERTY. */
    protected final static String SQL_CREATE = messages
            .getString("SQL_CREATE");

    /** Query para obtener un registro FRM_PROPERTY en base a sus campos primary key. */
    protected final static String SQL_FINDBYPRIMARYKEY = messages
            .getString("SQL_FINDBYPRIMARYKEY");

    /** Query para actualizar un registro FRM_PROPERTY. */
    protected final static String SQL_UPDATE = messages
            .getString("SQL_UPDATE");

    /** Query para eliminar un registro FRM_PROPERTY. */
    protected final static String SQL_DELETE = messages
            .getString("SQL_REMOVE");

    /** Query para eliminar logicamente un registro FRM_PROPERTY. */
    protected final static String SQL_DELETE_LOGICAL = messages
            .getString("SQL_UPDATE");

    /** Query para actualizar un registro FRM_PROPERTY SOLO si ha cambiado. */
    protected final static String SQL_UPDATE_CMP = messages
            .getString("SQL_UPDATE_CMP");

    /**
     * Query para crear un registro LOG de FRM_PROPERTY.
     */
    protected final static String SQL_CREATE_LOG = messages
            .getString("SQL_CREATE_LOG");

    /**
     * Dispatches on the VO's sync type: 1 create, 2 save, 3 update, 4 update if changed, 5
     * physical delete, 6 logical delete. Any other value writes nothing, and the type is still
     * reset to 0.
     */
    public void synchronizeDB(DBConnection con, FrmPropertyVo vo, String username)
            throws DAOException {
        if (vo.getEntitySyncType() == 1) {
            createFrmProperty(con, vo, username);
        } else if (vo.getEntitySyncType() == 2) {
            saveFrmProperty(con, vo, username);
       } else if (vo.getEntitySyncType() == 3) {
            updateFrmProperty(con, vo, username);
       }  else if (vo.getEntitySyncType() == 4) {
            updateFrmPropertyIfChanged(con, vo, username);
        } 
        if (vo.getEntitySyncType() == 5) {
            deleteFrmProperty(con, vo, username);
        } else if (vo.getEntitySyncType() == 6) {
            deleteFrmPropertyLogically(con, vo, username);
        }        
        // This is reached only if no DAOException escapes. A VO whose write failed keeps its
        // pending sync type.
        vo.setEntitySyncType(0);
    }
        
    /**
     * Crea un registro en la tabla FRM_PROPERTY con los valores pasados por parametro.
     *
     * @param vo Contiene los datos que formaran el nuevo registro.
     * @throws DAOException
     */
    private void createFrmProperty(DBConnection con, FrmPropertyVo vo, String username)
            throws DAOException {
        PreparedStatement pst = null;

        try {
            pst = StatementFactory.getStatement(getDBConnection(con),
                    SQL_CREATE, true);

            if (vo.getEnvId() != null) {
                pst.setInt(1, vo.getEnvId().intValue());
            } else {
                pst.setNull(1, Types.INTEGER);
            }
            if (vo.getFrmId() != null) {
                pst.setInt(2, vo.getFrmId().intValue());
            } else {
                pst.setNull(2, Types.INTEGER);
            }
            if (vo.getPrpId() != null) {
                pst.setInt(3, vo.getPrpId().intValue());
            } else {
                pst.setNull(3, Types.INTEGER);
            }
            if (vo.getFrmPrpNumValue() != null) {
                pst.setLong(4, vo.getFrmPrpNumValue().longValue());
            } else {
                pst.setNull(4, Types.INTEGER);
            }
            pst.setString(5, vo.getFrmPrpStrValue());
            if (vo.getFrmPrpDteValue() != null) {
                pst.setTimestamp(6, new java.sql.Timestamp(vo.getFrmPrpDteValue()
                        .getTime()));
            } else {
                pst.setNull(6, Types.DATE);
            }
            // Create stamps the caller's VO with the user, status 0 and the current time before
            // binding. The VO then matches what was stored, and insertLog logs the same status.
            vo.setRegUser(username);
            pst.setString(7, vo.getRegUser());
            vo.setRegStatus(0);
            pst.setInt(8, vo.getRegStatus().intValue());
            vo.setRegDate(new java.util.Date());
            pst.setTimestamp(9, new java.sql.Timestamp(vo.getRegDate()
                    .getTime()));

            pst.execute();
            // The log row is written through the same connection after the insert has executed. If
            // logging fails, the DAOException propagates even though the insert already ran.
            insertLog(con, vo, username, "I");
        } catch (SQLException e) {
            throw new DAOException(e, pst.toString());
        } finally {
            try {
                // The statement is closed even when execute fails. If close throws, its
                // DAOException replaces any exception raised in the try block.
                pst.close();
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
    }

    /**
     * Salva un registro en la tabla FRM_PROPERTY con los valores pasados por parametro.
     * Si el registro ya existe se le actualizan los valores solo si su REG_STATUS es 1.
     * Si el registro no existe se lo crea.
     *
     * @param vo Contiene los datos que formaran el nuevo registro.
     * @throws DAOException
     */
    private void saveFrmProperty(DBConnection con, FrmPropertyVo vo, String username)
            throws DAOException {
        // If no row exists, one is created. An existing row is overwritten only when its
        // REG_STATUS is 1, the logically deleted state, and the update sets it back to 0. A row
        // with any other status is left untouched and no log row is written.
        FrmPropertyVo oldVo = getFrmPropertyVo(con, vo.getEnvId(), vo.getFrmId(), vo.getPrpId());

        if (oldVo == null) {
            createFrmProperty(con, vo, username);
        } else {
            if (oldVo.getRegStatus().intValue() == 1) {
                updateFrmProperty(con, vo, username);
            }
        }
    }

    /**
     * Writes a history row only when Parameters.mustLog() is true. Otherwise it returns before
     * touching the connection. The message is the operation code: "I" for create, "U" for update,
     * "D" for either delete.
     */
    protected void insertLog(DBConnection con, FrmPropertyVo vo, String username, String message)
            throws DAOException {
        if (!Parameters.mustLog()) {
            return;
        }
        PreparedStatement pst = null;

        try {
            pst = StatementFactory.getStatement(getDBConnection(con),
                    SQL_CREATE_LOG, true);

            if (vo.getEnvId() != null) {
                pst.setInt(1, vo.getEnvId().intValue());
            } else {
                pst.setNull(1, Types.INTEGER);
            }
            if (vo.getFrmId() != null) {
                pst.setInt(2, vo.getFrmId().intValue());
            } else {
                pst.setNull(2, Types.INTEGER);
            }
            if (vo.getPrpId() != null) {
                pst.setInt(3, vo.getPrpId().intValue());
            } else {
                pst.setNull(3, Types.INTEGER);
            }
            if (vo.getFrmPrpNumValue() != null) {
                pst.setLong(4, vo.getFrmPrpNumValue().longValue());
            } else {
                pst.setNull(4, Types.INTEGER);
            }
            pst.setString(5, vo.getFrmPrpStrValue());
            if (vo.getFrmPrpDteValue() != null) {
                pst.setTimestamp(6, new java.sql.Timestamp(vo.getFrmPrpDteValue()
                        .getTime()));
            } else {
                pst.setNull(6, Types.DATE);
            }
            // The acting user is taken from the parameter, not from the VO. Logical delete never
            // sets the VO's REG_USER, so this is the only place that user is recorded for it.
            pst.setString(7, username);
            if (vo.getRegStatus() != null) {
                pst.setInt(8, vo.getRegStatus()
                        .intValue());
            } else {
                // A null status is logged as 0, whereas updateFrmPropertyIfChanged binds a null
                // status as SQL NULL.
                pst.setInt(8, 0);
            }
            // The log time is taken here, separately from the VO's REG_DATE, so the two can differ
            // slightly.
            pst.setTimestamp(9, new java.sql.Timestamp((new java.util.Date())
                    .getTime()));
            pst.setString(10, message);

            pst.execute();
        } catch (SQLException e) {
            throw new DAOException(e, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
    }

    /**
     * Actualiza un registro en la tabla FRM_PROPERTY con los valores pasados por parametro.
     *
     * @param vo Contiene los datos que se utilizan para actualizar un registro.
     * @throws DAOException
     */
    private void updateFrmProperty(DBConnection con, FrmPropertyVo vo, String username)
            throws DAOException {
        PreparedStatement pst = null;
        
        try {
            pst = StatementFactory.getStatement(getDBConnection(con),
                    SQL_UPDATE, true);
            // Update binds the value columns first (1 to 6) and the key columns last (7 to 9).
            // Create binds the keys first, so the two orders cannot be swapped.
            if (vo.getFrmPrpNumValue() != null) {
                pst.setLong(1, vo.getFrmPrpNumValue().longValue());
            } else {
                pst.setNull(1, Types.INTEGER);
            }
            pst.setString(2, vo.getFrmPrpStrValue());
            if (vo.getFrmPrpDteValue() != null) {
                pst.setTimestamp(3, new java.sql.Timestamp(vo.getFrmPrpDteValue()
                        .getTime()));
            } else {
                pst.setNull(3, Types.DATE);
            }
            // Like create, update overwrites the VO's user, status and date. Any update therefore
            // resets REG_STATUS to 0.
            vo.setRegUser(username);
            pst.setString(4, vo.getRegUser());
            vo.setRegStatus(0);
            pst.setInt(5, vo.getRegStatus().intValue());
            vo.setRegDate(new java.util.Date());
            pst.setTimestamp(6, new java.sql.Timestamp(vo.getRegDate()
                    .getTime()));

            if (vo.getEnvId() != null) {
                pst.setInt(7, vo.getEnvId().intValue());
            } else {
                pst.setNull(7, Types.INTEGER);
            }
            if (vo.getFrmId() != null) {
                pst.setInt(8, vo.getFrmId().intValue());
            } else {
                pst.setNull(8, Types.INTEGER);
            }
            if (vo.getPrpId() != null) {
                pst.setInt(9, vo.getPrpId().intValue());
            } else {
                pst.setNull(9, Types.INTEGER);
            }

            pst.execute();
            insertLog(con, vo, username, "U");
        } catch (SQLException e) {
            throw new DAOException(e, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
    }

    /**
     * Actualiza un registro en la tabla FRM_PROPERTY con los valores pasados por parametro SOLO si
     * algun dato ha cambiado.
     *
     * @param vo Contiene los datos que se utilizan para actualizar un registro si ha cambiado.
     * @throws DAOException
     */
    private void updateFrmPropertyIfChanged(DBConnection con, FrmPropertyVo vo, String username)
            throws DAOException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = StatementFactory.getStatement(getDBConnection(con),
            SQL_UPDATE_CMP, true);
            if (vo.getEnvId() != null) {
                pst.setInt(1, vo.getEnvId().intValue());
            } else {
                pst.setNull(1, Types.INTEGER);
            }
            if (vo.getFrmId() != null) {
                pst.setInt(2, vo.getFrmId().intValue());
            } else {
                pst.setNull(2, Types.INTEGER);
            }
            if (vo.getPrpId() != null) {
                pst.setInt(3, vo.getPrpId().intValue());
            } else {
                pst.setNull(3, Types.INTEGER);
            }
            if (vo.getFrmPrpNumValue() != null) {
                pst.setLong(4, vo.getFrmPrpNumValue().longValue());
            } else {
                pst.setNull(4, Types.INTEGER);
            }
            pst.setString(5, vo.getFrmPrpStrValue());
            if (vo.getFrmPrpDteValue() != null) {
                pst.setTimestamp(6, new java.sql.Timestamp(vo.getFrmPrpDteValue()
                        .getTime()));
            } else {
                pst.setNull(6, Types.DATE);
            }
            // The comparison binds seven fields: the three keys, the three values and the status.
            // User and date are not compared.
            if (vo.getRegStatus() != null) {
                pst.setInt(7, vo.getRegStatus()
                        .intValue());
            } else {
                pst.setNull(7, Types.INTEGER);
            }
            // A returned row means a stored record already holds exactly these values. In that
            // case nothing is written or logged. With no row, a full update runs, which also
            // restamps user, status 0 and date.
            rs = pst.executeQuery();
            if (!rs.next()) {
                updateFrmProperty(con, vo, username);
            }
        } catch (SQLException e) {
            throw new DAOException(e, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
    }

    /**
     * Elimina un registro en la tabla FRM_PROPERTY con los valores pasados por parametro.
     *
     * @param vo Contiene los datos que se utilizan para actualizar un registro.
     * @throws DAOException
     */
    private void deleteFrmProperty(DBConnection con, FrmPropertyVo vo, String username)
            throws DAOException {
        PreparedStatement pst = null;
        try {
            pst = StatementFactory.getStatement(getDBConnection(con),
                    SQL_DELETE, true);
            if (vo.getEnvId() != null) {
                pst.setInt(1, vo.getEnvId().intValue());
            } else {
                pst.setNull(1, Types.INTEGER);
            }
            if (vo.getFrmId() != null) {
                pst.setInt(2, vo.getFrmId().intValue());
            } else {
                pst.setNull(2, Types.INTEGER);
            }
            if (vo.getPrpId() != null) {
                pst.setInt(3, vo.getPrpId().intValue());
            } else {
                pst.setNull(3, Types.INTEGER);
            }
            pst.execute();
            // A physical delete logs the VO's values as they were passed in, under code "D".
            insertLog(con, vo, username, "D");
        } catch (SQLException e) {
            throw new DAOException(e, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
    }

    /**
     * Elimina logicamente un registro en la tabla FRM_PROPERTY con los valores pasados por parametro.
     * Es decir, setea el registro en estado Cancelado.
     *
     * field REG_STATUS = '1'
     *
     * @param vo Contiene los datos que se utilizan para actualizar un registro.
     * @throws DAOException
     */
    private void deleteFrmPropertyLogically(DBConnection con, FrmPropertyVo vo, String username)
            throws DAOException {
        PreparedStatement pst = null;
        try {
            pst = StatementFactory.getStatement(getDBConnection(con),
                    SQL_DELETE_LOGICAL, true);
            if (vo.getFrmPrpNumValue() != null) {
                pst.setLong(1, vo.getFrmPrpNumValue().longValue());
            } else {
                pst.setNull(1, Types.INTEGER);
            }
            pst.setString(2, vo.getFrmPrpStrValue());
            if (vo.getFrmPrpDteValue() != null) {
                pst.setTimestamp(3, new java.sql.Timestamp(vo.getFrmPrpDteValue()
                        .getTime()));
            } else {
                pst.setNull(3, Types.DATE);
            }
            pst.setString(4, username);
            // Status 1 is bound only into the statement. The VO itself is not changed, so the
            // following log row carries the VO's current status, not 1.
            pst.setInt(5, 1);
            pst.setTimestamp(6, new java.sql.Timestamp((new java.util.Date())
                    .getTime()));

            if (vo.getEnvId() != null) {
                pst.setInt(7, vo.getEnvId().intValue());
            } else {
                pst.setNull(7, Types.INTEGER);
            }
            if (vo.getFrmId() != null) {
                pst.setInt(8, vo.getFrmId().intValue());
            } else {
                pst.setNull(8, Types.INTEGER);
            }
            if (vo.getPrpId() != null) {
                pst.setInt(9, vo.getPrpId().intValue());
            } else {
                pst.setNull(9, Types.INTEGER);
            }

            pst.execute();
            // A logical delete logs under the same code "D" as a physical delete.
            insertLog(con, vo, username, "D");
        } catch (SQLException e) {
            throw new DAOException(e, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
    }

    /**
     * Recupera un registro FRM_PROPERTY en base a sus campos <i>primary key</i>.
     *
     * @param envId env_id
     * @param frmId frm_id
     * @param prpId prp_id
     * @throws DAOException
     */
    public FrmPropertyVo getFrmPropertyVo(DBConnection con, Integer envId, Integer frmId,
            Integer prpId) throws DAOException {
        // Returns null when no row matches the key. Only the first returned row is read.
        FrmPropertyVo vo = null;
        PreparedStatement pst = null;
        ResultSet rs = null;

        try {
            pst = StatementFactory.getStatement(getDBConnection(con),
                    SQL_FINDBYPRIMARYKEY, true);
            if (envId != null) {
                pst.setInt(1, envId.intValue());
            } else {
                pst.setNull(1, Types.INTEGER);
            }
            if (frmId != null) {
                pst.setInt(2, frmId.intValue());
            } else {
                pst.setNull(2, Types.INTEGER);
            }
            if (prpId != null) {
                pst.setInt(3, prpId.intValue());
            } else {
                pst.setNull(3, Types.INTEGER);
            }
            rs = pst.executeQuery();

            if (rs.next()) {
                vo=createFrmPropertyVo(con, rs);
            }

        } catch (SQLException e) {
            throw new DAOException(e,pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return vo;
    }

    /**
     * Crea un FrmPropertyVo con los datos contenidos en un ResultSet.
     * @param rs es un result set con un registro de la tabla FRM_PROPERTY
     * @return un FrmPropertyVo
     */
    protected FrmPropertyVo createFrmPropertyVo(DBConnection con, ResultSet rs)
            throws DAOException, SQLException {
        // Each column is first read as a string to detect SQL NULL, because getInt returns 0 for
        // NULL. A null column leaves the VO field null.
        FrmPropertyVo vo = new FrmPropertyVo();

        if (rs.getString("ENV_ID") != null) {
            vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
        }
        if (rs.getString("FRM_ID") != null) {
            vo.setFrmId(new Integer(rs.getInt("FRM_ID")));
        }
        if (rs.getString("PRP_ID") != null) {
            vo.setPrpId(new Integer(rs.getInt("PRP_ID")));
        }
        if (rs.getString("FRM_PRP_NUM_VALUE") != null) {
            vo.setFrmPrpNumValue(new Long(rs.getLong("FRM_PRP_NUM_VALUE")));
        }
        // String and timestamp getters already return null for SQL NULL, so these columns need no
        // check.
        vo.setFrmPrpStrValue(rs.getString("FRM_PRP_STR_VALUE"));
        vo.setFrmPrpDteValue(rs.getTimestamp("FRM_PRP_DTE_VALUE"));
        vo.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("REG_STATUS") != null) {
            vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        }
        vo.setRegDate(rs.getTimestamp("REG_DATE"));

        return vo;
    }
    
    /**
     * Carga en un FrmPropertyVo existente los datos contenidos en un ResultSet.
     * @param rs es un result set con un registro de la tabla FRM_PROPERTY
     * @param vo el FrmPropertyVo a completar
     */
    protected void createFrmPropertyVo(ResultSet rs,FrmPropertyVo vo) throws DAOException, SQLException {

        // Fills a caller-supplied VO instead of a new one. A null column skips its setter, so that
        // field keeps whatever value the VO already had.
        if (rs.getString("ENV_ID") != null) {
            vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
        }
        if (rs.getString("FRM_ID") != null) {
            vo.setFrmId(new Integer(rs.getInt("FRM_ID")));
        }
        if (rs.getString("PRP_ID") != null) {
            vo.setPrpId(new Integer(rs.getInt("PRP_ID")));
        }
        if (rs.getString("FRM_PRP_NUM_VALUE") != null) {
            vo.setFrmPrpNumValue(new Long(rs.getLong("FRM_PRP_NUM_VALUE")));
        }
        vo.setFrmPrpStrValue(rs.getString("FRM_PRP_STR_VALUE"));
        vo.setFrmPrpDteValue(rs.getTimestamp("FRM_PRP_DTE_VALUE"));
        vo.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("REG_STATUS") != null) {
            vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        }
        vo.setRegDate(rs.getTimestamp("REG_DATE"));
    }
}
