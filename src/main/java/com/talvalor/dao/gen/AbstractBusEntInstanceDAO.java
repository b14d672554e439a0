/*
 * Persists BusEntInstanceVo rows through JDBC prepared statements whose SQL text is read once from
 * a resource bundle into static constants. synchronizeDB is the public entry point: it reads the
 * vo's sync type and routes it to insert, compare-and-write, unconditional update,
 * compare-by-query update, physical delete or logical delete. Each write that succeeds then calls
 * insertLog, which appends a row tagged "I", "U" or "D" when Parameters.mustLog() allows it. Reads
 * go through getBusEntInstanceVo, which maps one result row into a new vo with
 * createBusEntInstanceVo. Configuration.DB_IMPLEMENTATION decides, in every writer, whether image
 * bytes are streamed or bound directly. Insert and update also change the vo they are given: they
 * set its registration fields, and insert sets its id.
 */
package com.talvalor.dao.gen;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.vo.BusEntInstanceVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Every method opens its statement on getDBConnection(dbCon), which this class does not define, so
 * it comes from the ConnectionDAO hierarchy. Subclasses can reach insert, insertLog and both row
 * mappers, but not the other write paths.
 */
public abstract class AbstractBusEntInstanceDAO extends ConnectionDAO {
	/**
	 * The bundle is looked up once when the class loads, and each constant below takes its SQL
	 * from it at the same time, so changing the bundle has no effect until the class is loaded
	 * again.
	 */
	private static com.st.util.i18n.I18N i18n = new com.st.util.i18n.I18N ("com.talvalor.dao.gen.BusEntInstanceDAO");

	/**
	 * The insert text must accept 38 parameters in the order insert binds them: key and first
	 * attribute group at 1–21, then registration data at 22–24, the second attribute group at
	 * 25–37 and the image at 38.
	 */
	protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");
	/**
	 * Takes two parameters, environment id then instance id, and must return columns with the
	 * names that createBusEntInstanceVo reads.
	 */
	protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");
	/**
	 * The Java constant is SQL_DELETE, but its bundle key is SQL_REMOVE. It takes the same two key
	 * parameters as the primary-key lookup.
	 */
	protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");
	/**
	 * Reads the same bundle key as SQL_UPDATE, so a logical delete runs the update text with the
	 * same 38 parameter positions. Only the bound registration values tell the two apart.
	 */
	protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");
	/**
	 * Run as a query with 36 parameters. updateIfNotFound treats any returned row as proof that
	 * the stored copy already matches the vo.
	 */
	protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");
	/**
	 * The log insert takes the same first 38 parameters as SQL_CREATE, plus the operation code at
	 * position 39.
	 */
	protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG"); 


    // Dispatches on the entity sync type; the type is reset to 0 afterwards
    public void synchronizeDB (DBConnection dbCon, BusEntInstanceVo vo, String regUser)
												throws DAOException {		
		// Type 1 inserts without first checking for an existing row, and insert always generates a
		// new id.
		if (vo.getEntitySyncType() == 1) {
			insert (dbCon, vo, regUser);
		} 
		else if (vo.getEntitySyncType() == 2) {
			// Type 2 loads the stored row and writes only when it is missing, differs from the vo,
			// or has status 1.
			syncChanged (dbCon, vo, regUser);
		}
		else if (vo.getEntitySyncType() == 3) {
			// Type 3 overwrites the stored row unconditionally, keyed by environment id and
			// instance id.
			updateBusEntInstance (dbCon, vo, regUser);
		}
		else if (vo.getEntitySyncType() == 4) {
			// Type 4 lets the database decide, through a comparison query, whether an update is
			// needed.
			updateIfNotFound (dbCon, vo, regUser);
		}
		
		// This second chain is separate from the first, so types 5 and 6 reach the delete paths
		// here. A vo with any other type falls through both chains and only has its type reset.
		if (vo.getEntitySyncType() == 5) {
			deleteBusEntInstance (dbCon, vo, regUser);
		}
		else if (vo.getEntitySyncType() == 6) {
			logicalDeleteBusEntInstance (dbCon, vo, regUser);
		}
		// Runs only if no DAOException was thrown above, so after a failed write the vo still
		// carries its original sync type.
		vo.setEntitySyncType (0);
	}
	
	/**
	 * Binds all 38 columns, stamps the registration fields, executes the insert and then logs it
	 * as "I". On return, the vo holds the new id, the registering user, status 0 and the
	 * registration date.
	 */
	protected void insert (DBConnection dbCon, BusEntInstanceVo vo, String regUser)
												throws DAOException {
		// Declared outside the try so the finally block can close it.
		PreparedStatement stmt = null;
		
		try {
			// Gets a prepared statement for the fixed insert text on the connection that
			// getDBConnection resolves from dbCon.
			stmt = StatementFactory.getStatement(getDBConnection(dbCon), SQL_CREATE, true);

            // Each nullable wrapper is bound either by value or with setNull and an explicit JDBC
            // type. This pattern repeats for every numeric and date column in every writer here.
            if (vo.getEnvId() != null) {
			    stmt.setInt(1, vo.getEnvId().intValue());
            } else {
                stmt.setNull(1, java.sql.Types.INTEGER);
            }

            // Any id the caller set is replaced by one from ObjectIDGenerator under the name
            // "BusEntInstanceVo". The vo keeps this new id even if execute fails later.
            vo.setBusEntInstId(ObjectIDGenerator.getObjectId(dbCon, "BusEntInstanceVo"));
            // Checked in case the generator yields null; the column is then bound as SQL NULL.
            if (vo.getBusEntInstId() != null) {
			    stmt.setInt(2, vo.getBusEntInstId().intValue());
            } else {
                stmt.setNull(2, java.sql.Types.INTEGER);
            }

            if (vo.getBusEntId() != null) {
			    stmt.setInt(3, vo.getBusEntId().intValue());
            } else {
                stmt.setNull(3, java.sql.Types.INTEGER);
            }

            stmt.setString(4, vo.getBusEntInstNamePos());

            if (vo.getBusEntInstNameNum() != null) {
			    // Bound as a double here. The log, update and comparison statements bind the same
			    // field as an int.
			    stmt.setDouble(5, vo.getBusEntInstNameNum().doubleValue());
            } else {
                stmt.setNull(5, java.sql.Types.DOUBLE);
            }

            stmt.setString(6, vo.getBusEntInstNamePre());
            stmt.setString(7, vo.getBusEntInstCreateUser());

            if (vo.getBusEntInstCreateData() != null) {
			    // Converts through epoch milliseconds, so a Date of 1500 ms is stored as a
			    // Timestamp of the same instant, with millisecond precision kept.
			    stmt.setTimestamp(8, new java.sql.Timestamp(vo.getBusEntInstCreateData().getTime()));
            } else {
                stmt.setNull(8, java.sql.Types.TIMESTAMP);
            }

            if (vo.getEntStaId() != null) {
			    stmt.setInt(9, vo.getEntStaId().intValue());
            } else {
                stmt.setNull(9, java.sql.Types.INTEGER);
            }

            stmt.setString(10, vo.getAttValue1());
            stmt.setString(11, vo.getAttValue2());
            stmt.setString(12, vo.getAttValue3());
            stmt.setString(13, vo.getAttValue4());
            stmt.setString(14, vo.getAttValue5());

            if (vo.getAttValueNum1() != null) {
			    stmt.setDouble(15, vo.getAttValueNum1().doubleValue());
            } else {
                stmt.setNull(15, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueNum2() != null) {
			    stmt.setDouble(16, vo.getAttValueNum2().doubleValue());
            } else {
                stmt.setNull(16, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueNum3() != null) {
			    stmt.setDouble(17, vo.getAttValueNum3().doubleValue());
            } else {
                stmt.setNull(17, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueDte1() != null) {
			    stmt.setTimestamp(18, new java.sql.Timestamp(vo.getAttValueDte1().getTime()));
            } else {
                stmt.setNull(18, java.sql.Types.TIMESTAMP);
            }

            if (vo.getAttValueDte2() != null) {
			    stmt.setTimestamp(19, new java.sql.Timestamp(vo.getAttValueDte2().getTime()));
            } else {
                stmt.setNull(19, java.sql.Types.TIMESTAMP);
            }

            if (vo.getAttValueDte3() != null) {
			    stmt.setTimestamp(20, new java.sql.Timestamp(vo.getAttValueDte3().getTime()));
            } else {
                stmt.setNull(20, java.sql.Types.TIMESTAMP);
            }

            stmt.setString(21, vo.getAttValueCmb());

            // reg
            vo.setRegUser (regUser);
            // regUser is written into the vo before it is read back, so the bound value and the vo
            // agree after the call.
            stmt.setString(22, vo.getRegUser());
            // A new row always starts with status 0, whatever status the vo carried in.
            vo.setRegStatus (0);
            stmt.setInt(23, vo.getRegStatus().intValue());
            // The registration date is the JVM's current time at bind, so it comes slightly before
            // execute actually runs.
            vo.setRegDate (new Date());
            stmt.setTimestamp(24, new java.sql.Timestamp(vo.getRegDate().getTime()));

            // The second attribute group sits after the registration columns. These positions must
            // stay aligned with the placeholders in SQL_CREATE.
            stmt.setString(25, vo.getAttValue6());
            stmt.setString(26, vo.getAttValue7());
            stmt.setString(27, vo.getAttValue8());
            stmt.setString(28, vo.getAttValue9());
            stmt.setString(29, vo.getAttValue10());

            if (vo.getAttValueNum4() != null) {
			    stmt.setDouble(30, vo.getAttValueNum4().doubleValue());
            } else {
                stmt.setNull(30, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueNum5() != null) {
			    stmt.setDouble(31, vo.getAttValueNum5().doubleValue());
            } else {
                stmt.setNull(31, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueNum6() != null) {
			    stmt.setDouble(32, vo.getAttValueNum6().doubleValue());
            } else {
                stmt.setNull(32, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueNum7() != null) {
			    stmt.setDouble(33, vo.getAttValueNum7().doubleValue());
            } else {
                stmt.setNull(33, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueNum8() != null) {
			    stmt.setDouble(34, vo.getAttValueNum8().doubleValue());
            } else {
                stmt.setNull(34, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueDte4() != null) {
			    stmt.setTimestamp(35, new java.sql.Timestamp(vo.getAttValueDte4().getTime()));
            } else {
                stmt.setNull(35, java.sql.Types.TIMESTAMP);
            }

            if (vo.getAttValueDte5() != null) {
			    stmt.setTimestamp(36, new java.sql.Timestamp(vo.getAttValueDte5().getTime()));
            } else {
                stmt.setNull(36, java.sql.Types.TIMESTAMP);
            }

            if (vo.getAttValueDte6() != null) {
			    stmt.setTimestamp(37, new java.sql.Timestamp(vo.getAttValueDte6().getTime()));
            } else {
                stmt.setNull(37, java.sql.Types.TIMESTAMP);
            }

			// On Oracle, the image is streamed with its exact length (a 2048-byte image streams
			// 2048 bytes), and a null image is bound as a BLOB null. Other databases receive the
			// raw array through setBytes.
			if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
				if (vo.getBusEntInstImage() != null) {
				    InputStream imageStream = new ByteArrayInputStream(vo.getBusEntInstImage());
				    stmt.setBinaryStream(38, imageStream, vo.getBusEntInstImage().length);
				} else {
				    stmt.setNull(38, java.sql.Types.BLOB);
				}
			} else {
				stmt.setBytes(38, vo.getBusEntInstImage());
			}

			// Execute comes before insertLog, so a log row is written only after the insert itself
			// has succeeded.
			stmt.execute();

			// Both statements run on the connection from dbCon, so the row and its log share
			// whatever transaction that connection holds.
			insertLog (dbCon, vo, regUser, "I");

		} catch (SQLException e) {
			// The statement's string form goes into the exception to give context for the failed
			// SQL.
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				// An exception thrown from this finally block replaces any exception already
				// leaving the try block.
				stmt.close();
				} catch (SQLException e) {
					throw new DAOException (e);
				}
		}

	}
    
    /**
     * Compare-and-write for sync type 2. It loads the stored copy by key and decides between
     * insert, update and doing nothing.
     */
    private void syncChanged (DBConnection dbCon, BusEntInstanceVo vo, String regUser)
												throws DAOException {
        // load
        BusEntInstanceVo existingVo = getBusEntInstanceVo (dbCon, vo.getEnvId(), 
                vo.getBusEntInstId());
        // No stored row means an insert. Because insert generates a new id, the row is stored
        // under that generated id rather than the id just looked up.
        if (existingVo == null) {
            insert(dbCon, vo, regUser);
        } else if (!existingVo.isSame(vo) || existingVo.getRegStatus().intValue()==1) {
            // Updates when the data differs, or when the stored row has status 1, even if the data
            // is identical. The status test runs only when isSame is true, so a matching stored
            // row must have a non-null REG_STATUS. For example, stored status 1 with identical
            // data still causes an update.
            updateBusEntInstance (dbCon, vo, regUser);
        }
    }

	/**
	 * Appends one log row describing the vo after a write, tagged with logOperation. It uses the
	 * same 38 column positions as the insert plus the code at 39.
	 */
	protected void insertLog (DBConnection dbCon, BusEntInstanceVo vo, String regUser, String logOperation)
												throws DAOException {
		// When logging is off, the method returns before any statement is prepared, so callers
		// never fail on the log table.
		if (!Parameters.mustLog()) {return;}
													
		PreparedStatement stmt = null;
		
		try {
			// Uses the same connection as the data write, so the log row joins that connection's
			// transaction.
			stmt = StatementFactory.getStatement(getDBConnection(dbCon), SQL_CREATE_LOG, true);

            if (vo.getEnvId() != null) {
			    stmt.setInt(1, vo.getEnvId().intValue());
            } else {
                stmt.setNull( 1, java.sql.Types.INTEGER);
            }

            if (vo.getBusEntInstId() != null) {
			    stmt.setInt(2, vo.getBusEntInstId().intValue());
            } else {
                stmt.setNull( 2, java.sql.Types.INTEGER);
            }

            if (vo.getBusEntId() != null) {
			    stmt.setInt(3, vo.getBusEntId().intValue());
            } else {
                stmt.setNull( 3, java.sql.Types.INTEGER);
            }

            stmt.setString(4, vo.getBusEntInstNamePos());

            if (vo.getBusEntInstNameNum() != null) {
			    stmt.setInt(5, vo.getBusEntInstNameNum().intValue());
            } else {
                stmt.setNull( 5, java.sql.Types.INTEGER);
            }

            stmt.setString(6, vo.getBusEntInstNamePre());
            stmt.setString(7, vo.getBusEntInstCreateUser());

            if (vo.getBusEntInstCreateData() != null) {
			    stmt.setTimestamp(8, new java.sql.Timestamp(vo.getBusEntInstCreateData().getTime()));
            } else {
			    stmt.setNull( 8, java.sql.Types.TIMESTAMP);
            }

            if (vo.getEntStaId() != null) {
			    stmt.setInt(9, vo.getEntStaId().intValue());
            } else {
                stmt.setNull( 9, java.sql.Types.INTEGER);
            }

            stmt.setString(10, vo.getAttValue1());
            stmt.setString(11, vo.getAttValue2());
            stmt.setString(12, vo.getAttValue3());
            stmt.setString(13, vo.getAttValue4());
            stmt.setString(14, vo.getAttValue5());

            if (vo.getAttValueNum1() != null) {
			    stmt.setDouble(15, vo.getAttValueNum1().doubleValue());
            } else {
			    stmt.setNull(15, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueNum2() != null) {
			    stmt.setDouble(16, vo.getAttValueNum2().doubleValue());
            } else {
			    stmt.setNull(16, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueNum3() != null) {
			    stmt.setDouble(17, vo.getAttValueNum3().doubleValue());
            } else {
			    stmt.setNull(17, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueDte1() != null) {
			    stmt.setTimestamp(18, new java.sql.Timestamp(vo.getAttValueDte1().getTime()));
            } else {
			    stmt.setNull( 18, java.sql.Types.TIMESTAMP);
            }

            if (vo.getAttValueDte2() != null) {
			    stmt.setTimestamp(19, new java.sql.Timestamp(vo.getAttValueDte2().getTime()));
            } else {
			    stmt.setNull( 19, java.sql.Types.TIMESTAMP);
            }

            if (vo.getAttValueDte3() != null) {
			    stmt.setTimestamp(20, new java.sql.Timestamp(vo.getAttValueDte3().getTime()));
            } else {
			    stmt.setNull( 20, java.sql.Types.TIMESTAMP);
            }

            stmt.setString(21, vo.getAttValueCmb());

            // reg
            stmt.setString(22, regUser);
            // A null status is logged as 0, whereas updateBusEntInstance requires the status to be
            // non-null.
            if (vo.getRegStatus() == null) {stmt.setInt(23, 0);}
            else {stmt.setInt(23, vo.getRegStatus().intValue());}
            // The log takes its own current time rather than vo.getRegDate(), so it can differ by
            // a few milliseconds from the date written to the data row.
            stmt.setTimestamp(24, new java.sql.Timestamp((new Date()).getTime()));

            stmt.setString(25, vo.getAttValue6());
            stmt.setString(26, vo.getAttValue7());
            stmt.setString(27, vo.getAttValue8());
            stmt.setString(28, vo.getAttValue9());
            stmt.setString(29, vo.getAttValue10());

            if (vo.getAttValueNum4() != null) {
			    stmt.setDouble(30, vo.getAttValueNum4().doubleValue());
            } else {
			    stmt.setNull(30, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueNum5() != null) {
			    stmt.setDouble(31, vo.getAttValueNum5().doubleValue());
            } else {
			    stmt.setNull(31, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueNum6() != null) {
			    stmt.setDouble(32, vo.getAttValueNum6().doubleValue());
            } else {
			    stmt.setNull(32, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueNum7() != null) {
			    stmt.setDouble(33, vo.getAttValueNum7().doubleValue());
            } else {
			    stmt.setNull(33, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueNum8() != null) {
			    stmt.setDouble(34, vo.getAttValueNum8().doubleValue());
            } else {
			    stmt.setNull(34, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueDte4() != null) {
			    stmt.setTimestamp(35, new java.sql.Timestamp(vo.getAttValueDte4().getTime()));
            } else {
			    stmt.setNull( 35, java.sql.Types.TIMESTAMP);
            }

            if (vo.getAttValueDte5() != null) {
			    stmt.setTimestamp(36, new java.sql.Timestamp(vo.getAttValueDte5().getTime()));
            } else {
			    stmt.setNull( 36, java.sql.Types.TIMESTAMP);
            }

            if (vo.getAttValueDte6() != null) {
			    stmt.setTimestamp(37, new java.sql.Timestamp(vo.getAttValueDte6().getTime()));
            } else {
			    stmt.setNull( 37, java.sql.Types.TIMESTAMP);
            }

			if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
				if (vo.getBusEntInstImage() != null) {
				    InputStream imageStream = new ByteArrayInputStream(vo.getBusEntInstImage());
				    stmt.setBinaryStream(38, imageStream, vo.getBusEntInstImage().length);
				} else {
				    stmt.setNull( 38, java.sql.Types.BLOB);
				}
			} else {
				stmt.setBytes(38, vo.getBusEntInstImage());
			}

			// The operation code from the callers here is "I" for insert, "U" for update and "D"
			// for both deletes.
			stmt.setString(39, logOperation);

			stmt.execute();

		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException (e);
			}
		}

	}

    /**
     * Overwrites every non-key column of the row identified by environment id and instance id,
     * then logs "U". The parameter order differs from insert: the second attribute group comes
     * first (1–13), the first group follows (14–32), then registration (33–35), the image (36) and
     * the key (37–38).
     */
    private void updateBusEntInstance (DBConnection dbCon, BusEntInstanceVo vo, String regUser)
												throws DAOException {
		PreparedStatement stmt = null;
		
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbCon), SQL_UPDATE, true);

            // Positions 1–13 carry the second attribute group, in the order SQL_UPDATE expects,
            // which is not the insert order.
            stmt.setString(1, vo.getAttValue6());
            stmt.setString(2, vo.getAttValue7());
            stmt.setString(3, vo.getAttValue8());
            stmt.setString(4, vo.getAttValue9());
            stmt.setString(5, vo.getAttValue10());

            if (vo.getAttValueNum4() != null) {
			    stmt.setDouble(6, vo.getAttValueNum4().doubleValue());
            } else {
                stmt.setNull(6, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueNum5() != null) {
			    stmt.setDouble(7, vo.getAttValueNum5().doubleValue());
            } else {
                stmt.setNull(7, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueNum6() != null) {
			    stmt.setDouble(8, vo.getAttValueNum6().doubleValue());
            } else {
                stmt.setNull(8, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueNum7() != null) {
			    stmt.setDouble(9, vo.getAttValueNum7().doubleValue());
            } else {
                stmt.setNull(9, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueNum8() != null) {
			    stmt.setDouble(10, vo.getAttValueNum8().doubleValue());
            } else {
                stmt.setNull(10, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueDte4() != null) {
			    stmt.setTimestamp(11, new java.sql.Timestamp(vo.getAttValueDte4().getTime()));
            } else {
                stmt.setNull(11, java.sql.Types.TIMESTAMP);
            }

            if (vo.getAttValueDte5() != null) {
			    stmt.setTimestamp(12, new java.sql.Timestamp(vo.getAttValueDte5().getTime()));
            } else {
                stmt.setNull(12, java.sql.Types.TIMESTAMP);
            }

            if (vo.getAttValueDte6() != null) {
			    stmt.setTimestamp(13, new java.sql.Timestamp(vo.getAttValueDte6().getTime()));
            } else {
                stmt.setNull(13, java.sql.Types.TIMESTAMP);
            }

            // Business entity id and the first attribute group fill positions 14–32.
            if (vo.getBusEntId() != null) {
			    stmt.setInt(14, vo.getBusEntId().intValue());
            } else {
                stmt.setNull(14, java.sql.Types.INTEGER);
            }

            stmt.setString(15, vo.getBusEntInstNamePos());

            if (vo.getBusEntInstNameNum() != null) {
			    stmt.setInt(16, vo.getBusEntInstNameNum().intValue());
            } else {
                stmt.setNull(16, java.sql.Types.INTEGER);
            }

            stmt.setString(17, vo.getBusEntInstNamePre());
            stmt.setString(18, vo.getBusEntInstCreateUser());

            if (vo.getBusEntInstCreateData() != null) {
			    stmt.setTimestamp(19, new java.sql.Timestamp(vo.getBusEntInstCreateData().getTime()));
            } else {
                stmt.setNull(19, java.sql.Types.TIMESTAMP);
            }

            if (vo.getEntStaId() != null) {
			    stmt.setInt(20, vo.getEntStaId().intValue());
            } else {
                stmt.setNull(20, java.sql.Types.INTEGER);
            }

            stmt.setString(21, vo.getAttValue1());
            stmt.setString(22, vo.getAttValue2());
            stmt.setString(23, vo.getAttValue3());
            stmt.setString(24, vo.getAttValue4());
            stmt.setString(25, vo.getAttValue5());

            if (vo.getAttValueNum1() != null) {
			    stmt.setDouble(26, vo.getAttValueNum1().doubleValue());
            } else {
                stmt.setNull(26, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueNum2() != null) {
			    stmt.setDouble(27, vo.getAttValueNum2().doubleValue());
            } else {
                stmt.setNull(27, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueNum3() != null) {
			    stmt.setDouble(28, vo.getAttValueNum3().doubleValue());
            } else {
                stmt.setNull(28, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueDte1() != null) {
			    stmt.setTimestamp(29, new java.sql.Timestamp(vo.getAttValueDte1().getTime()));
            } else {
                stmt.setNull(29, java.sql.Types.TIMESTAMP);
            }

            if (vo.getAttValueDte2() != null) {
			    stmt.setTimestamp(30, new java.sql.Timestamp(vo.getAttValueDte2().getTime()));
            } else {
                stmt.setNull(30, java.sql.Types.TIMESTAMP);
            }

            if (vo.getAttValueDte3() != null) {
			    stmt.setTimestamp(31, new java.sql.Timestamp(vo.getAttValueDte3().getTime()));
            } else {
                stmt.setNull(31, java.sql.Types.TIMESTAMP);
            }

            stmt.setString(32, vo.getAttValueCmb());

            // reg
            vo.setRegUser (regUser);
            // The vo is updated before binding, so afterwards it reports the user that wrote the
            // row.
            stmt.setString(33, vo.getRegUser());
            // The status is taken unchanged from the vo and must be non-null at this point. This
            // is how an update can leave a stored status of 1 in place or replace it with the vo's
            // value.
            stmt.setInt(34, vo.getRegStatus().intValue());
            // The registration date is refreshed on every update, and the vo sees the new date
            // after the call.
            vo.setRegDate (new Date());
            stmt.setTimestamp(35, new java.sql.Timestamp(vo.getRegDate().getTime()));

			// Image binding follows the same Oracle-or-not rule as insert, at position 36.
			if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
				if (vo.getBusEntInstImage() != null) {
				    InputStream imageStream = new ByteArrayInputStream(vo.getBusEntInstImage());
				    stmt.setBinaryStream(36, imageStream, vo.getBusEntInstImage().length);
				} else {
				    stmt.setNull(36, java.sql.Types.BLOB);
				}
			} else {
				stmt.setBytes(36, vo.getBusEntInstImage());
			}

			// The key is bound last, at positions 37 and 38, so it must match the trailing
			// placeholders of SQL_UPDATE.
			if (vo.getEnvId() != null) {
		        stmt.setInt(37, vo.getEnvId().intValue());
            } else {
                stmt.setNull(37, java.sql.Types.INTEGER);
            }

			if (vo.getBusEntInstId() != null) {
		        stmt.setInt(38, vo.getBusEntInstId().intValue());
            } else {
                stmt.setNull(38, java.sql.Types.INTEGER);
            }


			stmt.execute();

			// Logged only after the update statement has executed without an exception.
			insertLog (dbCon, vo, regUser, "U");
						
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
				} catch (SQLException e) {
					throw new DAOException (e);
				}
		}

	}

	// Updates the row only when no row with the same values is found
	private void updateIfNotFound (DBConnection dbCon, BusEntInstanceVo vo, String regUser)
												throws DAOException {
		// rs is declared outside the try so it survives until the finally block runs.
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			// The comparison query binds positions 1–21 in insert order, status at 22, the second
			// attribute group at 23–35 and the image at 36. The registration user and date are not
			// compared.
			stmt = StatementFactory.getStatement(getDBConnection(dbCon), SQL_UPDATE_CMP, true);

	        if (vo.getEnvId() != null) {
			    stmt.setInt(1, vo.getEnvId().intValue());
	        } else {
	            stmt.setNull(1, java.sql.Types.INTEGER);
	        }

            if (vo.getBusEntInstId() != null) {
			    stmt.setInt(2, vo.getBusEntInstId().intValue());
            } else {
                stmt.setNull(2, java.sql.Types.INTEGER);
            }

            if (vo.getBusEntId() != null) {
			    stmt.setInt(3, vo.getBusEntId().intValue());
            } else {
                stmt.setNull(3, java.sql.Types.INTEGER);
            }

            stmt.setString(4, vo.getBusEntInstNamePos());

            if (vo.getBusEntInstNameNum() != null) {
			    stmt.setInt(5, vo.getBusEntInstNameNum().intValue());
            } else {
                stmt.setNull(5, java.sql.Types.INTEGER);
            }

            stmt.setString(6, vo.getBusEntInstNamePre());
            stmt.setString(7, vo.getBusEntInstCreateUser());

            if (vo.getBusEntInstCreateData() != null) {
			    stmt.setTimestamp(8, new java.sql.Timestamp(vo.getBusEntInstCreateData().getTime()));
            } else {
                stmt.setNull(8, java.sql.Types.TIMESTAMP);
            }

            if (vo.getEntStaId() != null) {
			    stmt.setInt(9, vo.getEntStaId().intValue());
            } else {
                stmt.setNull(9, java.sql.Types.INTEGER);
            }

            stmt.setString(10, vo.getAttValue1());
            stmt.setString(11, vo.getAttValue2());
            stmt.setString(12, vo.getAttValue3());
            stmt.setString(13, vo.getAttValue4());
            stmt.setString(14, vo.getAttValue5());

            if (vo.getAttValueNum1() != null) {
			    stmt.setDouble(15, vo.getAttValueNum1().doubleValue());
            } else {
                stmt.setNull(15, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueNum2() != null) {
			    stmt.setDouble(16, vo.getAttValueNum2().doubleValue());
            } else {
                stmt.setNull(16, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueNum3() != null) {
			    stmt.setDouble(17, vo.getAttValueNum3().doubleValue());
            } else {
                stmt.setNull(17, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueDte1() != null) {
			    stmt.setTimestamp(18, new java.sql.Timestamp(vo.getAttValueDte1().getTime()));
            } else {
                stmt.setNull(18, java.sql.Types.TIMESTAMP);
            }

            if (vo.getAttValueDte2() != null) {
			    stmt.setTimestamp(19, new java.sql.Timestamp(vo.getAttValueDte2().getTime()));
            } else {
                stmt.setNull(19, java.sql.Types.TIMESTAMP);
            }

            if (vo.getAttValueDte3() != null) {
			    stmt.setTimestamp(20, new java.sql.Timestamp(vo.getAttValueDte3().getTime()));
            } else {
                stmt.setNull(20, java.sql.Types.TIMESTAMP);
            }

            stmt.setString(21, vo.getAttValueCmb());

            // Status is nullable here and is bound as SQL NULL when absent, unlike the
            // unconditional update.
            if (vo.getRegStatus() != null) {
			    stmt.setInt(22, vo.getRegStatus().intValue());
            } else {
                stmt.setNull(22, java.sql.Types.INTEGER);
            }

            stmt.setString(23, vo.getAttValue6());
            stmt.setString(24, vo.getAttValue7());
            stmt.setString(25, vo.getAttValue8());
            stmt.setString(26, vo.getAttValue9());
            stmt.setString(27, vo.getAttValue10());

            if (vo.getAttValueNum4() != null) {
			    stmt.setDouble(28, vo.getAttValueNum4().doubleValue());
            } else {
                stmt.setNull(28, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueNum5() != null) {
			    stmt.setDouble(29, vo.getAttValueNum5().doubleValue());
            } else {
                stmt.setNull(29, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueNum6() != null) {
			    stmt.setDouble(30, vo.getAttValueNum6().doubleValue());
            } else {
                stmt.setNull(30, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueNum7() != null) {
			    stmt.setDouble(31, vo.getAttValueNum7().doubleValue());
            } else {
                stmt.setNull(31, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueNum8() != null) {
			    stmt.setDouble(32, vo.getAttValueNum8().doubleValue());
            } else {
                stmt.setNull(32, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueDte4() != null) {
			    stmt.setTimestamp(33, new java.sql.Timestamp(vo.getAttValueDte4().getTime()));
            } else {
                stmt.setNull(33, java.sql.Types.TIMESTAMP);
            }

            if (vo.getAttValueDte5() != null) {
			    stmt.setTimestamp(34, new java.sql.Timestamp(vo.getAttValueDte5().getTime()));
            } else {
                stmt.setNull(34, java.sql.Types.TIMESTAMP);
            }

            if (vo.getAttValueDte6() != null) {
			    stmt.setTimestamp(35, new java.sql.Timestamp(vo.getAttValueDte6().getTime()));
            } else {
                stmt.setNull(35, java.sql.Types.TIMESTAMP);
            }

			// The image takes part in the comparison, so a changed image alone produces no match
			// and triggers the update.
			if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
				if (vo.getBusEntInstImage() != null) {
				    InputStream imageStream = new ByteArrayInputStream(vo.getBusEntInstImage());
                    stmt.setBinaryStream(36, imageStream,
                            vo.getBusEntInstImage().length);
				} else {
				    stmt.setNull(36, java.sql.Types.BLOB);
				}
			} else {
				stmt.setBytes(36, vo.getBusEntInstImage());
			}

			// Run as a query: a returned row means a stored row already has these values.
			rs = stmt.executeQuery();

			// With no match, the full update runs and logs "U". With any match, nothing is written
			// or logged. For example, a vo differing only in ATT_VALUE_3 returns no row, so the
			// update runs.
			if (!rs.next()){
				updateBusEntInstance (dbCon, vo, regUser);
			}
						
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
				} catch (SQLException e) {
					throw new DAOException (e);
				}
		}

	}

    /**
     * Physically removes the row keyed by environment id and instance id, then logs "D". The vo is
     * left unchanged.
     */
    private void deleteBusEntInstance (DBConnection dbCon, BusEntInstanceVo vo, String regUser)
                                                throws DAOException {
        PreparedStatement stmt = null;
        
        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbCon), SQL_DELETE, true);

            if (vo.getEnvId() != null) {
                stmt.setInt(1, vo.getEnvId().intValue());
            } else {
                stmt.setNull(1, java.sql.Types.INTEGER);
            }

            if (vo.getBusEntInstId() != null) {
                stmt.setInt(2, vo.getBusEntInstId().intValue());
            } else {
                stmt.setNull(2, java.sql.Types.INTEGER);
            }

            // Execute does not report how many rows were removed, so a missing row does not raise
            // an error and is still logged.
            stmt.execute();
            // The log describes the vo as passed in, not the contents of the removed row.
            insertLog (dbCon, vo, regUser, "D");

        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
                } catch (SQLException e) {
                    throw new DAOException (e);
                }
        }

    }
    
    /**
     * Soft delete: it runs the update text with the same 38 positions, but writes status 1, the
     * given user and the current time. Unlike updateBusEntInstance, it does not copy these values
     * into the vo.
     */
    private void logicalDeleteBusEntInstance (DBConnection dbCon, BusEntInstanceVo vo, String regUser)
                                                throws DAOException {
        PreparedStatement stmt = null;
        
        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbCon), SQL_DELETE_LOGICAL, true);

            // All data columns are rewritten from the vo along with the status, so the
            // soft-deleted row ends up holding the vo's current data.
            stmt.setString(1, vo.getAttValue6());
            stmt.setString(2, vo.getAttValue7());
            stmt.setString(3, vo.getAttValue8());
            stmt.setString(4, vo.getAttValue9());
            stmt.setString(5, vo.getAttValue10());

            if (vo.getAttValueNum4() != null) {
                stmt.setDouble(6, vo.getAttValueNum4().doubleValue());
            } else {
                stmt.setNull(6, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueNum5() != null) {
                stmt.setDouble(7, vo.getAttValueNum5().doubleValue());
            } else {
                stmt.setNull(7, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueNum6() != null) {
                stmt.setDouble(8, vo.getAttValueNum6().doubleValue());
            } else {
                stmt.setNull(8, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueNum7() != null) {
                stmt.setDouble(9, vo.getAttValueNum7().doubleValue());
            } else {
                stmt.setNull(9, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueNum8() != null) {
                stmt.setDouble(10, vo.getAttValueNum8().doubleValue());
            } else {
                stmt.setNull(10, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueDte4() != null) {
                stmt.setTimestamp(11, new java.sql.Timestamp(vo.getAttValueDte4().getTime()));
            } else {
                stmt.setNull(11, java.sql.Types.TIMESTAMP);
            }

            if (vo.getAttValueDte5() != null) {
                stmt.setTimestamp(12, new java.sql.Timestamp(vo.getAttValueDte5().getTime()));
            } else {
                stmt.setNull(12, java.sql.Types.TIMESTAMP);
            }

            if (vo.getAttValueDte6() != null) {
                stmt.setTimestamp(13, new java.sql.Timestamp(vo.getAttValueDte6().getTime()));
            } else {
                stmt.setNull(13, java.sql.Types.TIMESTAMP);
            }

            if (vo.getBusEntId() != null) {
                stmt.setInt(14, vo.getBusEntId().intValue());
            } else {
                stmt.setNull(14, java.sql.Types.INTEGER);
            }

            stmt.setString(15, vo.getBusEntInstNamePos());

            if (vo.getBusEntInstNameNum() != null) {
                stmt.setInt(16, vo.getBusEntInstNameNum().intValue());
            } else {
                stmt.setNull(16, java.sql.Types.INTEGER);
            }

            stmt.setString(17, vo.getBusEntInstNamePre());
            stmt.setString(18, vo.getBusEntInstCreateUser());

            if (vo.getBusEntInstCreateData() != null) {
                stmt.setTimestamp(19, new java.sql.Timestamp(vo.getBusEntInstCreateData().getTime()));
            } else {
                stmt.setNull(19, java.sql.Types.TIMESTAMP);
            }

            if (vo.getEntStaId() != null) {
                stmt.setInt(20, vo.getEntStaId().intValue());
            } else {
                stmt.setNull(20, java.sql.Types.INTEGER);
            }

            stmt.setString(21, vo.getAttValue1());
            stmt.setString(22, vo.getAttValue2());
            stmt.setString(23, vo.getAttValue3());
            stmt.setString(24, vo.getAttValue4());
            stmt.setString(25, vo.getAttValue5());

            if (vo.getAttValueNum1() != null) {
                stmt.setDouble(26, vo.getAttValueNum1().doubleValue());
            } else {
                stmt.setNull(26, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueNum2() != null) {
                stmt.setDouble(27, vo.getAttValueNum2().doubleValue());
            } else {
                stmt.setNull(27, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueNum3() != null) {
                stmt.setDouble(28, vo.getAttValueNum3().doubleValue());
            } else {
                stmt.setNull(28, java.sql.Types.DOUBLE);
            }

            if (vo.getAttValueDte1() != null) {
                stmt.setTimestamp(29, new java.sql.Timestamp(vo.getAttValueDte1().getTime()));
            } else {
                stmt.setNull(29, java.sql.Types.TIMESTAMP);
            }

            if (vo.getAttValueDte2() != null) {
                stmt.setTimestamp(30, new java.sql.Timestamp(vo.getAttValueDte2().getTime()));
            } else {
                stmt.setNull(30, java.sql.Types.TIMESTAMP);
            }

            if (vo.getAttValueDte3() != null) {
                stmt.setTimestamp(31, new java.sql.Timestamp(vo.getAttValueDte3().getTime()));
            } else {
                stmt.setNull(31, java.sql.Types.TIMESTAMP);
            }

            stmt.setString(32, vo.getAttValueCmb());

            // reg: status 1 marks the row as removed
            stmt.setString(33, regUser);
            stmt.setInt(34, 1);
            // Uses its own current time, because the vo's registration date is not touched here.
            stmt.setTimestamp(35, new java.sql.Timestamp((new Date()).getTime()));

            if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
                if (vo.getBusEntInstImage() != null) {
                    InputStream imageStream = new ByteArrayInputStream(vo.getBusEntInstImage());
                    stmt.setBinaryStream(36, imageStream,
                            vo.getBusEntInstImage().length);
                } else {
                    stmt.setNull(36, java.sql.Types.BLOB);
                }
            } else {
                stmt.setBytes(36, vo.getBusEntInstImage());
            }

            if (vo.getEnvId() != null) {
                stmt.setInt(37, vo.getEnvId().intValue());
            } else {
                stmt.setNull(37, java.sql.Types.INTEGER);
            }

            // The key is bound last, at 37 and 38, matching the update text's trailing
            // placeholders.
            if (vo.getBusEntInstId() != null) {
                stmt.setInt(38, vo.getBusEntInstId().intValue());
            } else {
                stmt.setNull(38, java.sql.Types.INTEGER);
            }


            stmt.execute();

            // insertLog takes its status from the vo, which this method leaves unchanged, so the
            // log row records the vo's status rather than the 1 written above.
            insertLog (dbCon, vo, regUser, "D");
						
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException (e);
			}
		}

	}
    

	/**
	 * Returns a new vo for the row keyed by environment id and instance id, or null when the query
	 * returns no row. Sync type 2 uses this to get the stored copy.
	 */
	public BusEntInstanceVo getBusEntInstanceVo(DBConnection dbCon, Integer envId, Integer busEntInstId)
												throws DAOException {

		BusEntInstanceVo instBusEntInstanceVo = null;
		
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbCon), SQL_FINDBYPRIMARYKEY, true);

			// A null key part is bound as SQL NULL, not skipped, so both placeholders are always
			// filled.
			if (envId != null) {
			    stmt.setInt(1, envId.intValue());
            } else {
                stmt.setNull(1, java.sql.Types.INTEGER);
            }

            if (busEntInstId != null) {
			    stmt.setInt(2, busEntInstId.intValue());
            } else {
                stmt.setNull(2, java.sql.Types.INTEGER);
            }

			rs = stmt.executeQuery();

			// Only the first row is read. Any further rows from the lookup are ignored.
			if (rs.next()) {
				instBusEntInstanceVo = createBusEntInstanceVo (dbCon, rs);
			}

		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException (e);
			}
		}

		return instBusEntInstanceVo;
	}

	/**
	 * Builds a fresh vo from the cursor's current row without advancing the cursor. This version
	 * also reads the image, which the overload below does not.
	 */
	protected BusEntInstanceVo createBusEntInstanceVo (DBConnection dbCon, ResultSet rs)
													throws DAOException, SQLException {
		BusEntInstanceVo instBusEntInstanceVo = new BusEntInstanceVo ();

        // Each numeric column is tested through getString first because getInt and getDouble
        // return 0 for SQL NULL. A NULL ENV_ID therefore leaves envId null instead of 0.
        if (rs.getString("ENV_ID") != null)
		    instBusEntInstanceVo.setEnvId (Integer.valueOf (rs.getInt("ENV_ID")));

        // The instance id is read from BUS_ENT_INST_ID_AUTO, so the lookup query must return a
        // column with that name.
        if (rs.getString("BUS_ENT_INST_ID_AUTO") != null)
		    instBusEntInstanceVo.setBusEntInstId (Integer.valueOf (rs.getInt("BUS_ENT_INST_ID_AUTO")));

        if (rs.getString("BUS_ENT_ID") != null)
		    instBusEntInstanceVo.setBusEntId (Integer.valueOf (rs.getInt("BUS_ENT_ID")));

        instBusEntInstanceVo.setBusEntInstNamePos (rs.getString("BUS_ENT_INST_NAME_POS"));

        if (rs.getString("BUS_ENT_INST_NAME_NUM") != null)
		    instBusEntInstanceVo.setBusEntInstNameNum (Integer.valueOf (rs.getInt("BUS_ENT_INST_NAME_NUM")));

        instBusEntInstanceVo.setBusEntInstNamePre (rs.getString("BUS_ENT_INST_NAME_PRE"));
        instBusEntInstanceVo.setBusEntInstCreateUser (rs.getString("BUS_ENT_INST_CREATE_USER"));
        // getTimestamp returns a java.sql.Timestamp, which is a Date, so it goes straight into the
        // Date setter; a NULL column sets null.
        instBusEntInstanceVo.setBusEntInstCreateData (rs.getTimestamp("BUS_ENT_INST_CREATE_DATA"));
        // The raw bytes are read without any special case for Oracle. Writes are the only place
        // where the database type matters.
        instBusEntInstanceVo.setBusEntInstImage (rs.getBytes("BUS_ENT_INST_IMAGE"));

        if (rs.getString("ENT_STA_ID") != null)
		    instBusEntInstanceVo.setEntStaId (Integer.valueOf (rs.getInt("ENT_STA_ID")));

        instBusEntInstanceVo.setAttValue1 (rs.getString("ATT_VALUE_1"));
        instBusEntInstanceVo.setAttValue2 (rs.getString("ATT_VALUE_2"));
        instBusEntInstanceVo.setAttValue3 (rs.getString("ATT_VALUE_3"));
        instBusEntInstanceVo.setAttValue4 (rs.getString("ATT_VALUE_4"));
        instBusEntInstanceVo.setAttValue5 (rs.getString("ATT_VALUE_5"));

        if (rs.getString("ATT_VALUE_NUM_1") != null)
		    instBusEntInstanceVo.setAttValueNum1 (Double.valueOf (rs.getDouble("ATT_VALUE_NUM_1")));

        if (rs.getString("ATT_VALUE_NUM_2") != null)
		    instBusEntInstanceVo.setAttValueNum2 (Double.valueOf (rs.getDouble("ATT_VALUE_NUM_2")));

        if (rs.getString("ATT_VALUE_NUM_3") != null)
		    instBusEntInstanceVo.setAttValueNum3 (Double.valueOf (rs.getDouble("ATT_VALUE_NUM_3")));

        instBusEntInstanceVo.setAttValueDte1 (rs.getTimestamp("ATT_VALUE_DTE_1"));
        instBusEntInstanceVo.setAttValueDte2 (rs.getTimestamp("ATT_VALUE_DTE_2"));
        instBusEntInstanceVo.setAttValueDte3 (rs.getTimestamp("ATT_VALUE_DTE_3"));
        instBusEntInstanceVo.setAttValueCmb (rs.getString("ATT_VALUE_CMB"));
        instBusEntInstanceVo.setRegUser (rs.getString("REG_USER"));

        // A NULL REG_STATUS leaves the status null. syncChanged then calls intValue on it whenever
        // isSame returns true.
        if (rs.getString("REG_STATUS") != null)
		    instBusEntInstanceVo.setRegStatus (Integer.valueOf (rs.getInt("REG_STATUS")));

        instBusEntInstanceVo.setRegDate (rs.getTimestamp("REG_DATE"));
        instBusEntInstanceVo.setAttValue6 (rs.getString("ATT_VALUE_6"));
        instBusEntInstanceVo.setAttValue7 (rs.getString("ATT_VALUE_7"));
        instBusEntInstanceVo.setAttValue8 (rs.getString("ATT_VALUE_8"));
        instBusEntInstanceVo.setAttValue9 (rs.getString("ATT_VALUE_9"));
        instBusEntInstanceVo.setAttValue10 (rs.getString("ATT_VALUE_10"));

        if (rs.getString("ATT_VALUE_NUM_4") != null)
		    instBusEntInstanceVo.setAttValueNum4 (Double.valueOf (rs.getDouble("ATT_VALUE_NUM_4")));

        if (rs.getString("ATT_VALUE_NUM_5") != null)
		    instBusEntInstanceVo.setAttValueNum5 (Double.valueOf (rs.getDouble("ATT_VALUE_NUM_5")));

        if (rs.getString("ATT_VALUE_NUM_6") != null)
		    instBusEntInstanceVo.setAttValueNum6 (Double.valueOf (rs.getDouble("ATT_VALUE_NUM_6")));

        if (rs.getString("ATT_VALUE_NUM_7") != null)
		    instBusEntInstanceVo.setAttValueNum7 (Double.valueOf (rs.getDouble("ATT_VALUE_NUM_7")));

        if (rs.getString("ATT_VALUE_NUM_8") != null)
		    instBusEntInstanceVo.setAttValueNum8 (Double.valueOf (rs.getDouble("ATT_VALUE_NUM_8")));

        instBusEntInstanceVo.setAttValueDte4 (rs.getTimestamp("ATT_VALUE_DTE_4"));
        instBusEntInstanceVo.setAttValueDte5 (rs.getTimestamp("ATT_VALUE_DTE_5"));
        instBusEntInstanceVo.setAttValueDte6 (rs.getTimestamp("ATT_VALUE_DTE_6"));

		return instBusEntInstanceVo;

	}
	
	/**
	 * Fills a vo the caller supplies instead of creating one. Null numeric columns leave that
	 * field's prior value in place, while string and date columns are always overwritten, with
	 * null when the column is NULL.
	 */
	protected void createBusEntInstanceVo (ResultSet rs, BusEntInstanceVo instBusEntInstanceVo)
													throws DAOException, SQLException {
        if (rs.getString("ENV_ID") != null)
		    instBusEntInstanceVo.setEnvId (Integer.valueOf (rs.getInt("ENV_ID")));

        // Same column name as in the other mapper; both must agree with whatever query supplies
        // the result set.
        if (rs.getString("BUS_ENT_INST_ID_AUTO") != null)
        instBusEntInstanceVo.setBusEntInstId (Integer.valueOf (rs.getInt("BUS_ENT_INST_ID_AUTO")));

        if (rs.getString("BUS_ENT_ID") != null)
		    instBusEntInstanceVo.setBusEntId (Integer.valueOf (rs.getInt("BUS_ENT_ID")));

        instBusEntInstanceVo.setBusEntInstNamePos (rs.getString("BUS_ENT_INST_NAME_POS"));

        if (rs.getString("BUS_ENT_INST_NAME_NUM") != null)
		    instBusEntInstanceVo.setBusEntInstNameNum (Integer.valueOf (rs.getInt("BUS_ENT_INST_NAME_NUM")));

        instBusEntInstanceVo.setBusEntInstNamePre (rs.getString("BUS_ENT_INST_NAME_PRE"));
        instBusEntInstanceVo.setBusEntInstCreateUser (rs.getString("BUS_ENT_INST_CREATE_USER"));
        // No image is read in this overload, so the vo keeps whatever image it already held.
        instBusEntInstanceVo.setBusEntInstCreateData (rs.getTimestamp("BUS_ENT_INST_CREATE_DATA"));

        if (rs.getString("ENT_STA_ID") != null)
		    instBusEntInstanceVo.setEntStaId (Integer.valueOf (rs.getInt("ENT_STA_ID")));

        instBusEntInstanceVo.setAttValue1 (rs.getString("ATT_VALUE_1"));
        instBusEntInstanceVo.setAttValue2 (rs.getString("ATT_VALUE_2"));
        instBusEntInstanceVo.setAttValue3 (rs.getString("ATT_VALUE_3"));
        instBusEntInstanceVo.setAttValue4 (rs.getString("ATT_VALUE_4"));
        instBusEntInstanceVo.setAttValue5 (rs.getString("ATT_VALUE_5"));

        if (rs.getString("ATT_VALUE_NUM_1") != null)
		    instBusEntInstanceVo.setAttValueNum1 (Double.valueOf (rs.getDouble("ATT_VALUE_NUM_1")));

        if (rs.getString("ATT_VALUE_NUM_2") != null)
		    instBusEntInstanceVo.setAttValueNum2 (Double.valueOf (rs.getDouble("ATT_VALUE_NUM_2")));

        if (rs.getString("ATT_VALUE_NUM_3") != null)
		    instBusEntInstanceVo.setAttValueNum3 (Double.valueOf (rs.getDouble("ATT_VALUE_NUM_3")));

        instBusEntInstanceVo.setAttValueDte1 (rs.getTimestamp("ATT_VALUE_DTE_1"));
        instBusEntInstanceVo.setAttValueDte2 (rs.getTimestamp("ATT_VALUE_DTE_2"));
        instBusEntInstanceVo.setAttValueDte3 (rs.getTimestamp("ATT_VALUE_DTE_3"));
        instBusEntInstanceVo.setAttValueCmb (rs.getString("ATT_VALUE_CMB"));
        instBusEntInstanceVo.setRegUser (rs.getString("REG_USER"));

        // As in the other mapper, a NULL status leaves the field as it was, so a reused vo can
        // keep a status from an earlier row.
        if (rs.getString("REG_STATUS") != null)
		    instBusEntInstanceVo.setRegStatus (Integer.valueOf (rs.getInt("REG_STATUS")));

        instBusEntInstanceVo.setRegDate (rs.getTimestamp("REG_DATE"));
        instBusEntInstanceVo.setAttValue6 (rs.getString("ATT_VALUE_6"));
        instBusEntInstanceVo.setAttValue7 (rs.getString("ATT_VALUE_7"));
        instBusEntInstanceVo.setAttValue8 (rs.getString("ATT_VALUE_8"));
        instBusEntInstanceVo.setAttValue9 (rs.getString("ATT_VALUE_9"));
        instBusEntInstanceVo.setAttValue10 (rs.getString("ATT_VALUE_10"));

        if (rs.getString("ATT_VALUE_NUM_4") != null)
		    instBusEntInstanceVo.setAttValueNum4 (Double.valueOf (rs.getDouble("ATT_VALUE_NUM_4")));

        if (rs.getString("ATT_VALUE_NUM_5") != null)
		    instBusEntInstanceVo.setAttValueNum5 (Double.valueOf (rs.getDouble("ATT_VALUE_NUM_5")));

        if (rs.getString("ATT_VALUE_NUM_6") != null)
		    instBusEntInstanceVo.setAttValueNum6 (Double.valueOf (rs.getDouble("ATT_VALUE_NUM_6")));

        if (rs.getString("ATT_VALUE_NUM_7") != null)
		    instBusEntInstanceVo.setAttValueNum7 (Double.valueOf (rs.getDouble("ATT_VALUE_NUM_7")));

        if (rs.getString("ATT_VALUE_NUM_8") != null)
		    instBusEntInstanceVo.setAttValueNum8 (Double.valueOf (rs.getDouble("ATT_VALUE_NUM_8")));

        // The last three date columns are always set, so a NULL column clears any value the vo
        // held before.
        instBusEntInstanceVo.setAttValueDte4 (rs.getTimestamp("ATT_VALUE_DTE_4"));
        instBusEntInstanceVo.setAttValueDte5 (rs.getTimestamp("ATT_VALUE_DTE_5"));
        instBusEntInstanceVo.setAttValueDte6 (rs.getTimestamp("ATT_VALUE_DTE_6"));

	}

}
