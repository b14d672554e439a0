/*
 * Persists a link row between an environment, a business entity and a form, using SQL text read
 * once from the com.talvalor.dao.gen.BusEntFormDAO message bundle. A caller sets a sync type on
 * the value object and calls synchronizeDB, which dispatches to one private writer (insert,
 * upsert, update, compare-then-update, physical delete or logical delete) and then clears the
 * type. Writers that execute a change call insertLog afterwards, which adds an audit row with a
 * one-letter mode when Parameters.mustLog() allows it. getBusEntFormVo and the two
 * createBusEntFormVo mappers turn query rows into value objects, and upsertRow uses that lookup to
 * choose between inserting and updating.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.BusEntFormVo;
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
 * Contiene metodos CRUD sin agregaciones de DB, excepciones ok y manejo de cierre
 * de Statement
 */
@SuppressWarnings("unused")
public abstract class AbstractBusEntFormDAO extends ConnectionDAO {
    /**
     * variable de archivo de mensajes
     */
    private static I18N messages = new I18N("com.talvalor.dao.gen.BusEntFormDAO");

    /**
     * lee el recurso SQL_CREATE
     */
    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");

    /**
     * lee el recurso SQL_FINDBYPRIMARYKEY
     */
    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");

    /**
     * lee el recurso SQL_UPDATE
     */
    protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");

    /**
     * lee el recurso SQL_REMOVE
     */
    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");

    /**
     * lee el recurso SQL_UPDATE
     */
    protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");

    /**
     * lee el recurso SQL_UPDATE_CMP
     */
    protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");

    /**
     * lee el recurso SQL_CREATE_LOG
     */
    protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

    /**
     * Sincroniza la entidad con la DB segun su tipo de sincronizacion
     *
     * @param dbConn
     * @param busEntFrmVo
     * @param user
     * @throws DAOException
     */
    public void synchronizeDB(DBConnection dbConn, BusEntFormVo busEntFrmVo, String user)
            throws DAOException {
        // Types 1 to 4 select a write here and types 5 and 6 a delete in the second chain below;
        // both chains test the same value, so at most one writer runs per call. For example type 2
        // goes to upsertRow and then matches neither 5 nor 6, while 0 or any value above 6 writes
        // nothing.
        if (busEntFrmVo.getEntitySyncType() == 1) {
            insertRow(dbConn, busEntFrmVo, user);
        } else {
            if (busEntFrmVo.getEntitySyncType() == 2) {
                upsertRow(dbConn, busEntFrmVo, user);
            } else {
                if (busEntFrmVo.getEntitySyncType() == 3) {
                    updateRow(dbConn, busEntFrmVo, user);
                } else {
                    if (busEntFrmVo.getEntitySyncType() == 4) {
                        updateIfChanged(dbConn, busEntFrmVo, user);
                    }
                }
            }
        }

        if (busEntFrmVo.getEntitySyncType() == 5) {
            deleteRow(dbConn, busEntFrmVo, user);
        } else {
            if (busEntFrmVo.getEntitySyncType() == 6) {
                deleteLogically(dbConn, busEntFrmVo, user);
            }
        }

        // Clearing the type means a second call on the same object writes nothing until the caller
        // sets a new type. If a writer throws, this line is not reached and the type is kept.
        busEntFrmVo.setEntitySyncType(0);
    }

    /**
     * Inserta a la entidad
     *
     * @param dbConn
     * @param busEntFrmVo
     * @param user
     * @throws DAOException
     */
    private void insertRow(DBConnection dbConn, BusEntFormVo busEntFrmVo, String user)
            throws DAOException {
        // Declared outside the try so the catch can report the statement text and the finally
        // block can close it.
        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(this.getDBConnection(dbConn), SQL_CREATE, true);

            // Placeholders 1 to 3 take the key columns in the order environment, business entity,
            // form; a null id is bound as SQL NULL instead of being unboxed.
            if (busEntFrmVo.getEnvId() != null) {
                stmt.setInt(1, busEntFrmVo.getEnvId().intValue());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }

            if (busEntFrmVo.getBusEntId() != null) {
                stmt.setInt(2, busEntFrmVo.getBusEntId().intValue());
            } else {
                stmt.setNull(2, Types.INTEGER);
            }

            if (busEntFrmVo.getFrmId() != null) {
                stmt.setInt(3, busEntFrmVo.getFrmId().intValue());
            } else {
                stmt.setNull(3, Types.INTEGER);
            }

            // The audit fields are set on the value object first and then bound from it, so after
            // the call the caller's object holds the same user, status 0 and creation time as the
            // stored row.
            busEntFrmVo.setRegUser(user);
            stmt.setString(4, busEntFrmVo.getRegUser());
            busEntFrmVo.setRegStatus(0);
            stmt.setInt(5, busEntFrmVo.getRegStatus());
            busEntFrmVo.setRegDate(new Date());
            // The Timestamp is built from the Date just stored on the object, so both carry the
            // same millisecond value.
            stmt.setTimestamp(6, new Timestamp(busEntFrmVo.getRegDate().getTime()));

            if (busEntFrmVo.getBusEntFrmOrder() != null) {
                stmt.setInt(7, busEntFrmVo.getBusEntFrmOrder().intValue());
            } else {
                stmt.setNull(7, Types.INTEGER);
            }

            stmt.execute();

            // The log row is written only after the insert executes without error, with mode "I".
            insertLog(dbConn, busEntFrmVo, user, "I");
        } catch (SQLException sqle) {
            // The SQLException is wrapped together with the statement's toString() so the caller
            // sees which SQL failed.
            throw new DAOException(sqle, stmt.toString());
        } finally {
            try {
                // Closing in finally releases the statement on success and on failure; a
                // DAOException thrown from this block replaces any exception already leaving the
                // try.
                stmt.close();
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
    }

    /**
     * Inserta o actualiza a la entidad
     *
     * @param dbConn
     * @param busEntFrmVo
     * @param user
     * @throws DAOException
     */
    private void upsertRow(DBConnection dbConn, BusEntFormVo busEntFrmVo, String user)
            throws DAOException {
        // Looks up the stored row with the same three key values that the insert and update bind.
        BusEntFormVo tempVo = getBusEntFormVo(dbConn, busEntFrmVo.getEnvId(), busEntFrmVo.getBusEntId(), busEntFrmVo.getFrmId());

        // No stored row with these keys means a fresh insert.
        if (tempVo == null) {
            insertRow(dbConn, busEntFrmVo, user);
        } else {
            // Status 1 is the value deleteLogically writes, so such a row is revived through
            // updateRow, which sets status back to 0 and logs "U". A found row with any other
            // status is left unchanged and nothing is logged. For example keys (1, 5, 9) stored
            // with status 1 lead to an update; stored with status 0 they lead to no write at all.
            if (tempVo.getRegStatus().intValue() == 1) {
                updateRow(dbConn, busEntFrmVo, user);
            }
        }
    }

    /**
     * Inserta un registro en la tabla log del Bus Ent Form
     *
     * @param dbConn
     * @param busEntFrmVo
     * @param user
     * @param modeType
     * @throws DAOException
     */
    protected void insertLog(DBConnection dbConn, BusEntFormVo busEntFrmVo, String user, String modeType)
            throws DAOException {
        // When logging is off no statement is prepared, so every writer's call here returns at
        // once.
        if (!Parameters.mustLog()) {
            return;
        }

        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(this.getDBConnection(dbConn), SQL_CREATE_LOG, true);

            if (busEntFrmVo.getEnvId() != null) {
                stmt.setInt(1, busEntFrmVo.getEnvId().intValue());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }

            if (busEntFrmVo.getBusEntId() != null) {
                stmt.setInt(2, busEntFrmVo.getBusEntId().intValue());
            } else {
                stmt.setNull(2, Types.INTEGER);
            }

            if (busEntFrmVo.getFrmId() != null) {
                stmt.setInt(3, busEntFrmVo.getFrmId().intValue());
            } else {
                stmt.setNull(3, Types.INTEGER);
            }

            // The user comes from the argument, not the value object, so the delete paths, which
            // never set the object's user, still log who acted.
            stmt.setString(4, user);

            // A null status is logged as 0 rather than NULL. deleteLogically does not change the
            // object's status, so its log row carries the status the object held before the
            // delete.
            if (busEntFrmVo.getRegStatus() != null) {
                stmt.setInt(5, busEntFrmVo.getRegStatus().intValue());
            } else {
                stmt.setInt(5, 0);
            }

            // The log time is taken now, independently of any registration date on the object.
            stmt.setTimestamp(6, new Timestamp(new Date().getTime()));

            if (busEntFrmVo.getBusEntFrmOrder() != null) {
                stmt.setInt(7, busEntFrmVo.getBusEntFrmOrder().intValue());
            } else {
                stmt.setNull(7, Types.INTEGER);
            }

            // Placeholder 8 is the operation code: callers pass "I" for insert, "U" for update and
            // "D" for both kinds of delete.
            stmt.setString(8, modeType);

            stmt.execute();
        } catch (SQLException sqle) {
            throw new DAOException(sqle, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
    }

    /**
     * Actualiza a la entidad
     *
     * @param dbConn
     * @param busEntFrmVo
     * @param user
     * @throws DAOException
     */
    private void updateRow(DBConnection dbConn, BusEntFormVo busEntFrmVo, String user)
            throws DAOException {
        PreparedStatement stmt = null;

        try {
            // Unlike the insert, placeholders 1 to 4 are the values to set (user, status, date,
            // order) and 5 to 7 are the keys, so the SQL_UPDATE text must list its parameters in
            // that order.
            stmt = StatementFactory.getStatement(this.getDBConnection(dbConn), SQL_UPDATE, true);
            busEntFrmVo.setRegUser(user);
            stmt.setString(1, busEntFrmVo.getRegUser());
            // Every update forces status 0, which is how upsertRow restores a logically deleted
            // row.
            busEntFrmVo.setRegStatus(0);
            stmt.setInt(2, busEntFrmVo.getRegStatus());
            busEntFrmVo.setRegDate(new Date());
            stmt.setTimestamp(3, new Timestamp(busEntFrmVo.getRegDate().getTime()));

            if (busEntFrmVo.getBusEntFrmOrder() != null) {
                stmt.setInt(4, busEntFrmVo.getBusEntFrmOrder().intValue());
            } else {
                stmt.setNull(4, Types.INTEGER);
            }

            if (busEntFrmVo.getEnvId() != null) {
                stmt.setInt(5, busEntFrmVo.getEnvId().intValue());
            } else {
                stmt.setNull(5, Types.INTEGER);
            }

            if (busEntFrmVo.getBusEntId() != null) {
                stmt.setInt(6, busEntFrmVo.getBusEntId().intValue());
            } else {
                stmt.setNull(6, Types.INTEGER);
            }

            if (busEntFrmVo.getFrmId() != null) {
                stmt.setInt(7, busEntFrmVo.getFrmId().intValue());
            } else {
                stmt.setNull(7, Types.INTEGER);
            }

            // The affected row count is not read, so an update matching no row still proceeds to
            // write a "U" log row.
            stmt.execute();

            insertLog(dbConn, busEntFrmVo, user, "U");
        } catch (SQLException sqle) {
            throw new DAOException(sqle, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
    }

    /**
     * Actualiza la entidad si los campos son diferentes
     *
     * @param dbConn
     * @param busEntFrmVo
     * @param user
     * @throws DAOException
     */
    private void updateIfChanged(DBConnection dbConn, BusEntFormVo busEntFrmVo, String user)
            throws DAOException {
        PreparedStatement stmt = null;

        try {
            // The comparison query is bound with the three keys plus the object's status and
            // order, so it returns a row only when the stored values already equal the object's.
            stmt = StatementFactory.getStatement(this.getDBConnection(dbConn), SQL_UPDATE_CMP, true);

            if (busEntFrmVo.getEnvId() != null) {
                stmt.setInt(1, busEntFrmVo.getEnvId().intValue());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }

            if (busEntFrmVo.getBusEntId() != null) {
                stmt.setInt(2, busEntFrmVo.getBusEntId().intValue());
            } else {
                stmt.setNull(2, Types.INTEGER);
            }

            if (busEntFrmVo.getFrmId() != null) {
                stmt.setInt(3, busEntFrmVo.getFrmId().intValue());
            } else {
                stmt.setNull(3, Types.INTEGER);
            }

            // Null status or order is bound as SQL NULL; whether that can match a stored NULL
            // depends on how the SQL_UPDATE_CMP text compares it.
            if (busEntFrmVo.getRegStatus() != null) {
                stmt.setInt(4, busEntFrmVo.getRegStatus().intValue());
            } else {
                stmt.setNull(4, Types.INTEGER);
            }

            if (busEntFrmVo.getBusEntFrmOrder() != null) {
                stmt.setInt(5, busEntFrmVo.getBusEntFrmOrder().intValue());
            } else {
                stmt.setNull(5, Types.INTEGER);
            }

            ResultSet rs = stmt.executeQuery();

            // Any returned row means nothing differs, so no update and no log row follow. With no
            // match updateRow runs, which also resets status to 0 and stamps the user and current
            // time.
            if (rs.next()) { // Registro encontrado sin cambios
            } else {
                updateRow(dbConn, busEntFrmVo, user); // No se encontro un registro igual
            }
        } catch (SQLException sqle) {
            throw new DAOException(sqle, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
    }

    /**
     * Elimina la entidad de acuerdo con la tabla del dominio
     *
     * @param dbConn
     * @param busEntFrmVo
     * @param user
     * @throws DAOException
     */
    private void deleteRow(DBConnection dbConn, BusEntFormVo busEntFrmVo, String user)
            throws DAOException {
        PreparedStatement stmt = null;

        try {
            // Binds only the three keys; the row is removed and then logged with mode "D" from the
            // object's current values.
            stmt = StatementFactory.getStatement(this.getDBConnection(dbConn), SQL_DELETE, true);

            if (busEntFrmVo.getEnvId() != null) {
                stmt.setInt(1, busEntFrmVo.getEnvId().intValue());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }

            if (busEntFrmVo.getBusEntId() != null) {
                stmt.setInt(2, busEntFrmVo.getBusEntId().intValue());
            } else {
                stmt.setNull(2, Types.INTEGER);
            }

            if (busEntFrmVo.getFrmId() != null) {
                stmt.setInt(3, busEntFrmVo.getFrmId().intValue());
            } else {
                stmt.setNull(3, Types.INTEGER);
            }

            stmt.execute();
            insertLog(dbConn, busEntFrmVo, user, "D");
        } catch (SQLException sqle) {
            throw new DAOException(sqle, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
    }

    /**
     * Elimina logicamente la entidad de acuerdo con la tabla del dominio
     *
     * @param dbConn
     * @param busEntFrmVo
     * @param user
     * @throws DAOException
     */
    private void deleteLogically(DBConnection dbConn, BusEntFormVo busEntFrmVo, String user)
            throws DAOException {
        PreparedStatement stmt = null;

        try {
            // SQL_DELETE_LOGICAL reads the same SQL_UPDATE resource as updateRow, so its seven
            // placeholders keep that order: user, status, date, order, then the three keys.
            stmt = StatementFactory.getStatement(this.getDBConnection(dbConn), SQL_DELETE_LOGICAL,
                    true);
            // Unlike updateRow, the user, status and date are bound directly and not copied onto
            // the value object.
            stmt.setString(1, user);
            // Status 1 marks the row as logically deleted; upsertRow looks for exactly this value
            // to decide to restore the row.
            stmt.setInt(2, 1);
            stmt.setTimestamp(3, new Timestamp(new Date().getTime()));

            if (busEntFrmVo.getBusEntFrmOrder() != null) {
                stmt.setInt(4, busEntFrmVo.getBusEntFrmOrder().intValue());
            } else {
                stmt.setNull(4, Types.INTEGER);
            }

            if (busEntFrmVo.getEnvId() != null) {
                stmt.setInt(5, busEntFrmVo.getEnvId().intValue());
            } else {
                stmt.setNull(5, Types.INTEGER);
            }

            if (busEntFrmVo.getBusEntId() != null) {
                stmt.setInt(6, busEntFrmVo.getBusEntId().intValue());
            } else {
                stmt.setNull(6, Types.INTEGER);
            }

            if (busEntFrmVo.getFrmId() != null) {
                stmt.setInt(7, busEntFrmVo.getFrmId().intValue());
            } else {
                stmt.setNull(7, Types.INTEGER);
            }

            stmt.execute();
            insertLog(dbConn, busEntFrmVo, user, "D");
        } catch (SQLException sqle) {
            throw new DAOException(sqle, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
    }

    /**
     * Consulta la entidad de acuerdo con la llave primaria
     *
     * @param dbConn
     * @param envId
     * @param busEntId
     * @param frmId
     * @return
     * @throws DAOException
     */
    public BusEntFormVo getBusEntFormVo(DBConnection dbConn, Integer envId, Integer busEntId, Integer frmId)
            throws DAOException {
        // Stays null when no row matches, which upsertRow reads as a signal to insert.
        BusEntFormVo busEntFrmVo = null;
        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(this.getDBConnection(dbConn), SQL_FINDBYPRIMARYKEY,
                    true);

            // After the null check the Integer is auto-unboxed for setInt.
            if (envId != null) {
                stmt.setInt(1, envId);
            } else {
                stmt.setNull(1, Types.INTEGER);
            }

            if (busEntId != null) {
                stmt.setInt(2, busEntId);
            } else {
                stmt.setNull(2, Types.INTEGER);
            }

            if (frmId != null) {
                stmt.setInt(3, frmId);
            } else {
                stmt.setNull(3, Types.INTEGER);
            }

            ResultSet rs = stmt.executeQuery();

            // Only the first row is mapped; further rows with the same keys are ignored.
            if (rs.next()) {
                busEntFrmVo = createBusEntFormVo(dbConn, rs);
            }

            // Returning from inside the try still runs the finally block, so the statement is
            // closed before the caller receives the object.
            return busEntFrmVo;
        } catch (SQLException sqle) {
            throw new DAOException(sqle, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
    }

    /**
     * Crea un objeto del tipo BusEntFormVo a partir del ResultSet
     *
     * @param dbConn
     * @param rs
     * @return
     * @throws DAOException
     * @throws SQLException
     */
    protected BusEntFormVo createBusEntFormVo(DBConnection dbConn, ResultSet rs)
            throws DAOException, SQLException {
        BusEntFormVo busEntFrmVo = new BusEntFormVo();

        // getString is tested first because getInt returns 0 for SQL NULL; a NULL column therefore
        // leaves the field unset instead of setting it to 0.
        if (rs.getString("ENV_ID") != null) {
            busEntFrmVo.setEnvId(rs.getInt("ENV_ID"));
        }

        if (rs.getString("BUS_ENT_ID") != null) {
            busEntFrmVo.setBusEntId(rs.getInt("BUS_ENT_ID"));
        }

        if (rs.getString("FRM_ID") != null) {
            busEntFrmVo.setFrmId(rs.getInt("FRM_ID"));
        }

        // String and timestamp columns are copied as read, since JDBC already returns null for SQL
        // NULL in those getters.
        busEntFrmVo.setRegUser(rs.getString("REG_USER"));

        if (rs.getString("REG_STATUS") != null) {
            busEntFrmVo.setRegStatus(rs.getInt("REG_STATUS"));
        }

        busEntFrmVo.setRegDate(rs.getTimestamp("REG_DATE"));

        if (rs.getString("BUS_ENT_FRM_ORDER") != null) {
            busEntFrmVo.setBusEntFrmOrder(rs.getInt("BUS_ENT_FRM_ORDER"));
        }

        return busEntFrmVo;
    }

    /**
     * Carga el objeto del tipo BusEntFormVo de acuerdo a los resultados obtenidos
     * de la DB
     *
     * @param rs
     * @param busEntFrmVo
     * @throws DAOException
     * @throws SQLException
     */
    protected void createBusEntFormVo(ResultSet rs, BusEntFormVo busEntFrmVo)
            throws DAOException, SQLException {
        // Unlike the overload above, this fills a caller-supplied object, so a NULL integer column
        // keeps whatever value the object already held for that field.
        if (rs.getString("ENV_ID") != null) {
            busEntFrmVo.setEnvId(rs.getInt("ENV_ID"));
        }

        if (rs.getString("BUS_ENT_ID") != null) {
            busEntFrmVo.setBusEntId(rs.getInt("BUS_ENT_ID"));
        }

        if (rs.getString("FRM_ID") != null) {
            busEntFrmVo.setFrmId(rs.getInt("FRM_ID"));
        }

        // REG_USER and REG_DATE are overwritten even when the column is NULL, unlike the integer
        // columns that are skipped on NULL.
        busEntFrmVo.setRegUser(rs.getString("REG_USER"));

        if (rs.getString("REG_STATUS") != null) {
            busEntFrmVo.setRegStatus(rs.getInt("REG_STATUS"));
        }

        busEntFrmVo.setRegDate(rs.getTimestamp("REG_DATE"));

        if (rs.getString("BUS_ENT_FRM_ORDER") != null) {
            busEntFrmVo.setBusEntFrmOrder(rs.getInt("BUS_ENT_FRM_ORDER"));
        }
    }
}
