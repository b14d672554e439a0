/*
 * Persists user signature rows through SQL text looked up by key when the class initializes.
 * synchronizeDB reads a sync code from the value object and dispatches to one private routine that
 * inserts, compares and updates, updates, deletes or logically deletes the row, then clears the
 * code. Each routine that runs SQL gets a prepared statement from StatementFactory for the
 * caller's connection, binds the value object's fields by position, runs it and closes it,
 * wrapping any SQLException in a DAOException. getUsrSignsVo loads one row by environment id and
 * signature id. The two createUsrSignsVo variants map the current result-set row into either a new
 * or an existing value object.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.UsrSignsVo;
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

/**
 * Holds no per-instance fields, only static ones, so one instance can serve any connection passed
 * into its methods.
 */
public abstract class AbstractUsrSignsDAO extends ConnectionDAO
{
    /**
     * Must stay declared above the SQL constants: static initializers run in textual order, and
     * the constants below call messages.getString while initializing, so they would find this
     * field still null if it came later.
     */
    private static  I18N      messages = new I18N("com.talvalor.dao.gen.UsrSignsDAO");

    /**
     * Each constant is resolved once, at class load, from the bundle. The statement text decides
     * which column each positional parameter fills, so the setXxx indexes in the methods below
     * must match the placeholders of the corresponding key.
     */
    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
    /**
     * Reads the same key as SQL_UPDATE, so logicalDeleteUsrSign runs the same statement text as
     * updateUsrSign and binds the same fourteen parameters in the same order.
     */
    protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
    protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
    protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

    /**
     * Codes 1 to 4 and codes 5 to 6 sit in two separate if chains, but a single code can match
     * only one branch, so at most one routine runs; any other code, including 0, writes nothing.
     * For example, code 2 reads the stored row and then inserts or updates it, while code 4 asks
     * the database whether the row already matches before updating.
     */
    public void synchronizeDB(DBConnection con, UsrSignsVo vo, String user) throws DAOException
    {
        if (vo.getEntitySyncType() == 1)
        {
            insertUsrSign(con, vo, user);
        } else if (vo.getEntitySyncType() == 2)
        {
            syncUsrSign(con, vo, user);
        } else if (vo.getEntitySyncType() == 3)
        {
            updateUsrSign(con, vo, user);
        } else if (vo.getEntitySyncType() == 4)
        {
            updateUsrSignIfChanged(con, vo, user);
        }
        if (vo.getEntitySyncType() == 5)
        {
            deleteUsrSign(con, vo, user);
        } else if (vo.getEntitySyncType() == 6)
        {
            logicalDeleteUsrSign(con, vo, user);
        }

        // Reached only after the chosen routine returns. If that routine throws a DAOException,
        // the code stays set and a later call repeats the same action. After success, a repeated
        // call does nothing.
        vo.setEntitySyncType(0);
    }

    /**
     * Binds fourteen parameters in this order: environment id, a newly generated signature id,
     * certificate id, login, date, signature, instance id, instance type, object id, form flag,
     * public key, serial number, PKCS7 and algorithm.
     */
    private void insertUsrSign(DBConnection con, UsrSignsVo vo, String user) throws DAOException
    {
        PreparedStatement stmt = null;
        try
        {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_CREATE, true);
            //set the primary key     
            if (vo.getEnvId() != null)
            {
                stmt.setInt(1, (vo.getEnvId()).intValue());
            } else
            {
                stmt.setNull(1, Types.INTEGER);
            }
            // A fresh id is always drawn and written into the value object before binding. It
            // replaces whatever id the caller set, so after the insert the caller's object carries
            // the key of the new row. The null check below matters only if the generator returns
            // null.
            Integer usrSignId = ObjectIDGenerator.getObjectId("UsrSignsVo");
            vo.setUsrSignId(usrSignId);        
            if (vo.getUsrSignId() != null)
            {
                stmt.setInt(2, (vo.getUsrSignId()).intValue());
            } else
            {
                stmt.setNull(2, Types.INTEGER);
            }
            if (vo.getUsrCertId() != null)
            {
                stmt.setInt(3, (vo.getUsrCertId()).intValue());
            } else
            {
                stmt.setNull(3, Types.INTEGER);
            }

            stmt.setString(4, vo.getUsrSignLogin());
            // The date is converted through its millisecond value into a java.sql.Timestamp, which
            // keeps the time of day. When the date is absent, the parameter is set to SQL NULL
            // typed as DATE.
            if (vo.getUsrSignDate() != null)
            {
                stmt.setTimestamp(5, new Timestamp(vo.getUsrSignDate().getTime()));
            } else
            {
                stmt.setNull(5, Types.DATE);
            }

            stmt.setString(6, vo.getUsrSignSignature());
            if (vo.getUsrSignInstanceId() != null)
            {
                stmt.setInt(7, (vo.getUsrSignInstanceId()).intValue());
            } else
            {
                stmt.setNull(7, Types.INTEGER);
            }

            stmt.setString(8, vo.getUsrSignInstanceType());

            if (vo.getUsrSignObjId() != null)
            {
                stmt.setInt(9, (vo.getUsrSignObjId()).intValue());
            } else
            {
                stmt.setNull(9, Types.INTEGER);
            }

            stmt.setString(10, vo.getUsrSignIsForm());
            stmt.setString(11, vo.getUsrSignPublicKey());
            stmt.setString(12, vo.getUsrSignSerialNumber());
            stmt.setString(13, vo.getUsrSignPkcs7());
            stmt.setString(14, vo.getUsrSignAlg());

            // execute is used and its result is ignored, so no affected-row count is checked here;
            // a failure shows up only as an SQLException.
            stmt.execute();
        } catch (SQLException ex)
        {
            // The statement's string form goes into the exception, so the message carries whatever
            // the driver reports for the failing statement.
            throw new DAOException(ex, stmt.toString());
        } finally
        {
            try
            {
                // Closing sits in finally so the statement is released on both success and
                // failure; an error while closing is itself reported as a DAOException.
                stmt.close();
            } catch (SQLException ex)
            {
                throw new DAOException(ex);
            }
        }

    }

    /**
     * Chooses insert or update by reading first. The stored row is looked up by the object's
     * environment id and signature id and compared through the value object's isSame.
     */
    private void syncUsrSign(DBConnection con, UsrSignsVo vo, String user) throws DAOException
    {
        //Read the stored entity
        UsrSignsVo originalVo = getUsrSignsVo(con, vo.getEnvId(), vo.getUsrSignId());
        // When no row exists, the insert path runs and assigns a newly generated signature id, so
        // the object's key changes from the one just looked up. When isSame reports the stored row
        // equal to the object, nothing is written.
        if (originalVo == null)
        {
            insertUsrSign(con, vo, user);
        } else if (!originalVo.isSame(vo))
        {
            updateUsrSign(con, vo, user);
        }
    }

    /**
     * Binds the twelve data columns at positions 1 to 12. The key is bound last, environment id at
     * 13 and signature id at 14, and these positions must line up with the placeholders of the
     * SQL_UPDATE text.
     */
    private void updateUsrSign(DBConnection con, UsrSignsVo vo, String user) throws DAOException
    {
        PreparedStatement stmt = null;
        try
        {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_UPDATE, true);
            if (vo.getUsrCertId() != null)
            {
                stmt.setInt(1, (vo.getUsrCertId()).intValue());
            } else
            {
                stmt.setNull(1, Types.INTEGER);
            }

            stmt.setString(2, vo.getUsrSignLogin());
            if (vo.getUsrSignDate() != null)
            {
                stmt.setTimestamp(3, new Timestamp(vo.getUsrSignDate().getTime()));
            } else
            {
                stmt.setNull(3, Types.DATE);
            }

            stmt.setString(4, vo.getUsrSignSignature());
            if (vo.getUsrSignInstanceId() != null)
            {
                stmt.setInt(5, (vo.getUsrSignInstanceId()).intValue());
            } else
            {
                stmt.setNull(5, Types.INTEGER);
            }

            stmt.setString(6, vo.getUsrSignInstanceType());

            if (vo.getUsrSignObjId() != null)
            {
                stmt.setInt(7, (vo.getUsrSignObjId()).intValue());
            } else
            {
                stmt.setNull(7, Types.INTEGER);
            }

            stmt.setString(8, vo.getUsrSignIsForm());

            stmt.setString(9, vo.getUsrSignPublicKey());
            stmt.setString(10, vo.getUsrSignSerialNumber());
            stmt.setString(11, vo.getUsrSignPkcs7());
            stmt.setString(12, vo.getUsrSignAlg());
            //setting the key 
            if (vo.getEnvId() != null)
            {
                stmt.setInt(13, (vo.getEnvId()).intValue());
            } else
            {
                stmt.setNull(13, Types.INTEGER);
            }
            if (vo.getUsrSignId() != null)
            {
                stmt.setInt(14, (vo.getUsrSignId()).intValue());
            } else
            {
                stmt.setNull(14, Types.INTEGER);
            }

            stmt.execute();
        } catch (SQLException ex)
        {
            throw new DAOException(ex, stmt.toString());
        } finally
        {
            try
            {
                stmt.close();
            } catch (SQLException ex)
            {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * Asks the database whether a row with exactly these fourteen values exists before writing,
     * which avoids an update when nothing changed. Unlike updateUsrSign, the key comes first here,
     * at positions 1 and 2, followed by the data columns in the same order as the insert.
     */
    private void updateUsrSignIfChanged(DBConnection con, UsrSignsVo vo, String user) throws DAOException
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_UPDATE_CMP, true);
            //set the primary key     
            if (vo.getEnvId() != null)
            {
                stmt.setInt(1, (vo.getEnvId()).intValue());
            } else
            {
                stmt.setNull(1, Types.INTEGER);
            }
            if (vo.getUsrSignId() != null)
            {
                stmt.setInt(2, (vo.getUsrSignId()).intValue());
            } else
            {
                stmt.setNull(2, Types.INTEGER);
            }
            if (vo.getUsrCertId() != null)
            {
                stmt.setInt(3, (vo.getUsrCertId()).intValue());
            } else
            {
                stmt.setNull(3, Types.INTEGER);
            }

            stmt.setString(4, vo.getUsrSignLogin());
            if (vo.getUsrSignDate() != null)
            {
                stmt.setTimestamp(5, new Timestamp(vo.getUsrSignDate().getTime()));
            } else
            {
                stmt.setNull(5, Types.DATE);
            }

            stmt.setString(6, vo.getUsrSignSignature());
            if (vo.getUsrSignInstanceId() != null)
            {
                stmt.setInt(7, (vo.getUsrSignInstanceId()).intValue());
            } else
            {
                stmt.setNull(7, Types.INTEGER);
            }

            stmt.setString(8, vo.getUsrSignInstanceType());

            if (vo.getUsrSignObjId() != null)
            {
                stmt.setInt(9, (vo.getUsrSignObjId()).intValue());
            } else
            {
                stmt.setNull(9, Types.INTEGER);
            }

            stmt.setString(10, vo.getUsrSignIsForm());
            stmt.setString(11, vo.getUsrSignPublicKey());
            stmt.setString(12, vo.getUsrSignSerialNumber());
            stmt.setString(13, vo.getUsrSignPkcs7());
            stmt.setString(14, vo.getUsrSignAlg());

            // Runs as a query, so SQL_UPDATE_CMP must return rows. The code uses only whether a
            // first row exists, never its contents.
            rs = stmt.executeQuery();
            // no matching row means the stored values differ
            if (!rs.next())
            {
                // A stored row that does not exist at all also yields no result, so that case too
                // leads to updateUsrSign and not to an insert.
                updateUsrSign(con, vo, user);
            }
        } catch (SQLException ex)
        {
            throw new DAOException(ex, stmt.toString());
        } finally
        {
            try
            {
                stmt.close();
            } catch (SQLException ex)
            {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * Binds only the composite key, environment id at 1 and signature id at 2; a null part is
     * bound as SQL NULL rather than rejected.
     */
    private void deleteUsrSign(DBConnection con, UsrSignsVo vo, String user) throws DAOException
    {
        PreparedStatement stmt = null;
        try
        {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_DELETE, true);
            //Set the primary key
            if (vo.getEnvId() != null)
            {
                stmt.setInt(1, (vo.getEnvId()).intValue());
            } else
            {
                stmt.setNull(1, Types.INTEGER);
            }
            if (vo.getUsrSignId() != null)
            {
                stmt.setInt(2, (vo.getUsrSignId()).intValue());
            } else
            {
                stmt.setNull(2, Types.INTEGER);
            }

            stmt.execute();
        } catch (SQLException ex)
        {
            throw new DAOException(ex, stmt.toString());
        } finally
        {
            try
            {
                stmt.close();
            } catch (SQLException ex)
            {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * Uses the same parameter layout as updateUsrSign: the twelve data columns at 1 to 12, then
     * environment id at 13 and signature id at 14.
     */
    private void logicalDeleteUsrSign(DBConnection con, UsrSignsVo vo, String user) throws DAOException
    {
        PreparedStatement stmt = null;
        try
        {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_DELETE_LOGICAL, true);
            if (vo.getUsrCertId() != null)
            {
                stmt.setInt(1, (vo.getUsrCertId()).intValue());
            } else
            {
                stmt.setNull(1, Types.INTEGER);
            }

            stmt.setString(2, vo.getUsrSignLogin());
            if (vo.getUsrSignDate() != null)
            {
                stmt.setTimestamp(3, new Timestamp(vo.getUsrSignDate().getTime()));
            } else
            {
                stmt.setNull(3, Types.DATE);
            }

            stmt.setString(4, vo.getUsrSignSignature());
            if (vo.getUsrSignInstanceId() != null)
            {
                stmt.setInt(5, (vo.getUsrSignInstanceId()).intValue());
            } else
            {
                stmt.setNull(5, Types.INTEGER);
            }

            stmt.setString(6, vo.getUsrSignInstanceType());

            if (vo.getUsrSignObjId() != null)
            {
                stmt.setInt(7, (vo.getUsrSignObjId()).intValue());
            } else
            {
                stmt.setNull(7, Types.INTEGER);
            }

            stmt.setString(8, vo.getUsrSignIsForm());

            stmt.setString(9, vo.getUsrSignPublicKey());
            stmt.setString(10, vo.getUsrSignSerialNumber());
            stmt.setString(11, vo.getUsrSignPkcs7());
            stmt.setString(12, vo.getUsrSignAlg());

            if (vo.getEnvId() != null)
            {
                stmt.setInt(13, (vo.getEnvId()).intValue());
            } else
            {
                stmt.setNull(13, Types.INTEGER);
            }
            if (vo.getUsrSignId() != null)
            {
                stmt.setInt(14, (vo.getUsrSignId()).intValue());
            } else
            {
                stmt.setNull(14, Types.INTEGER);
            }

            stmt.execute();
        } catch (SQLException ex)
        {
            throw new DAOException(ex, stmt.toString());
        } finally
        {
            try
            {
                stmt.close();
            } catch (SQLException ex)
            {
                throw new DAOException(ex);
            }
        }

    }

    /**
     * Returns the first matching row mapped into a new value object, or null when no row matches;
     * syncUsrSign relies on that null to choose between insert and update.
     */
    public UsrSignsVo getUsrSignsVo(DBConnection con, Integer envId, Integer usrSignId) throws DAOException
    {
        UsrSignsVo vo = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_FINDBYPRIMARYKEY, true);
            if (envId != null)
            {
                stmt.setInt(1, envId.intValue());
            } else
            {
                stmt.setNull(1, Types.INTEGER);
            }
            if (usrSignId != null)
            {
                stmt.setInt(2, usrSignId.intValue());
            } else
            {
                stmt.setNull(2, Types.INTEGER);
            }
            rs = stmt.executeQuery();
            // Only the first row is read; any further rows with the same id pair are ignored.
            if (rs.next())
            {
                vo = createUsrSignsVo(con, rs);
            }
        } catch (SQLException ex)
        {
            throw new DAOException(ex, stmt.toString());
        } finally
        {
            try
            {
                stmt.close();
            } catch (SQLException ex)
            {
                throw new DAOException(ex);
            }
        }
        return vo;
    }

    /**
     * Builds a new object from the row the cursor is on, so the caller must already have advanced
     * the cursor with next.
     */
    protected UsrSignsVo createUsrSignsVo(DBConnection con, ResultSet rs) throws DAOException, SQLException
    {
        UsrSignsVo vo = new UsrSignsVo();

        // Each numeric column is tested with getString first because getInt returns 0 for SQL
        // NULL. For example, a NULL USR_CERT_ID leaves usrCertId null instead of setting it to 0.
        // The signature id is read from the USR_SIGN_ID_AUTO column.
        if (rs.getString("ENV_ID") != null)
        {
            vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
        }
        if (rs.getString("USR_SIGN_ID_AUTO") != null)
        {
            vo.setUsrSignId(new Integer(rs.getInt("USR_SIGN_ID_AUTO")));
        }
        if (rs.getString("USR_CERT_ID") != null)
        {
            vo.setUsrCertId(new Integer(rs.getInt("USR_CERT_ID")));
        }
        vo.setUsrSignLogin(rs.getString("USR_SIGN_LOGIN"));
        // getTimestamp returns null for SQL NULL, so the date needs no separate check, and the
        // value stored keeps the time of day.
        vo.setUsrSignDate(rs.getTimestamp("USR_SIGN_DATE"));
        vo.setUsrSignSignature(rs.getString("USR_SIGN_SIGNATURE"));
        if (rs.getString("USR_SIGN_INSTANCE_ID") != null)
        {
            vo.setUsrSignInstanceId(new Integer(rs.getInt("USR_SIGN_INSTANCE_ID")));
        }
        vo.setUsrSignInstanceType(rs.getString("USR_SIGN_INSTANCE_TYPE"));
        if (rs.getString("USR_SIGN_OBJ_ID") != null)
        {
            vo.setUsrSignObjId(new Integer(rs.getInt("USR_SIGN_OBJ_ID")));
        }
        vo.setUsrSignIsForm(rs.getString("USR_SIGN_IS_FORM"));
        vo.setUsrSignPublicKey(rs.getString("USR_SIGN_PUBLIC_KEY"));
        vo.setUsrSignSerialNumber(rs.getString("USR_SIGN_SERIAL_NUMBER"));
        vo.setUsrSignPkcs7(rs.getString("USR_SIGN_PKCS7"));
        vo.setUsrSignAlg(rs.getString("USR_SIGN_ALG"));
        return vo;
    }

    /**
     * Fills an existing object from the current row instead of creating one. Numeric setters run
     * only for non-NULL columns, so a NULL column leaves the object's earlier value in place.
     * String and date columns are always overwritten, and become null when the column is NULL.
     */
    protected void createUsrSignsVo(ResultSet rs, UsrSignsVo vo) throws DAOException, SQLException
    {
        if (rs.getString("ENV_ID") != null)
        {
            vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
        }
        if (rs.getString("USR_SIGN_ID_AUTO") != null)
        {
            vo.setUsrSignId(new Integer(rs.getInt("USR_SIGN_ID_AUTO")));
        }
        if (rs.getString("USR_CERT_ID") != null)
        {
            vo.setUsrCertId(new Integer(rs.getInt("USR_CERT_ID")));
        }
        vo.setUsrSignLogin(rs.getString("USR_SIGN_LOGIN"));
        vo.setUsrSignDate(rs.getTimestamp("USR_SIGN_DATE"));
        vo.setUsrSignSignature(rs.getString("USR_SIGN_SIGNATURE"));
        if (rs.getString("USR_SIGN_INSTANCE_ID") != null)
        {
            vo.setUsrSignInstanceId(new Integer(rs.getInt("USR_SIGN_INSTANCE_ID")));
        }
        vo.setUsrSignInstanceType(rs.getString("USR_SIGN_INSTANCE_TYPE"));
        if (rs.getString("USR_SIGN_OBJ_ID") != null)
        {
            vo.setUsrSignObjId(new Integer(rs.getInt("USR_SIGN_OBJ_ID")));
        }
        vo.setUsrSignIsForm(rs.getString("USR_SIGN_IS_FORM"));
        vo.setUsrSignPublicKey(rs.getString("USR_SIGN_PUBLIC_KEY"));
        vo.setUsrSignSerialNumber(rs.getString("USR_SIGN_SERIAL_NUMBER"));
        vo.setUsrSignPkcs7(rs.getString("USR_SIGN_PKCS7"));
        vo.setUsrSignAlg(rs.getString("USR_SIGN_ALG"));
    }
}
