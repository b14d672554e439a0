/*
 * Maps rows of one table to DwProCreateDateVo objects and writes VO state back through SQL
 * statements whose text is read by key from an I18N bundle once, when the class loads.
 * synchronizeDB reads the VO's sync code, dispatches to a private insert, update or delete method,
 * then resets the code to 0. Insert and update bind the same fourteen positional parameters in the
 * same order, and stamp the VO with the current time as its registration date, which is bound
 * last. Reading goes the other way: getDwProCreateDateVo runs the find query and passes the first
 * row to a row-mapping method that copies columns into a new VO; an overload fills a VO the caller
 * supplies instead. Each statement-running method takes an already opened Connection from the
 * caller, leaves it open, and closes its own statement in a finally block.
 */
package com.talvalor.automatic.export.dao.gen;

import com.talvalor.automatic.export.vo.DwProCreateDateVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/**
 * A ConnectionDAO class for the DwProCreateDate table. 
 * This class wraps all the CRUD methods such as: create,findByPrimaryKey,update,delete.
 */
public abstract class AbstractDwProCreateDateDAO extends ConnectionDAO {
	
	// Bundle
	private static I18N messages = new I18N("com.talvalor.automatic.export.dao.gen.DwProCreateDateDAO");
	// query to Create DwProCreateDateVo
	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
	// query to get vo from database
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	// query to Update DwProCreateDateVo
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
	// query to Remove DwProCreateDateVo
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	
	
	/**
	 * Empty constructor
	 */
	public AbstractDwProCreateDateDAO() {				
	}
	
	/**
	 * This method synchronize the state of DwProCreateDateVo by preparing a database query.
	 * The statement is built based on the EntitySyncType variable and executed against the database.
	 * 
	 * @param con A opened Connection
	 * @param dwproCreateDateVo  VO object to be synchronized
	 * @throws DAOException if a DAOException occurs
	 */
	public void synchronizeDB(Connection con, DwProCreateDateVo dwproCreateDateVo) throws DAOException {

		// sync types: 1 = create, 3 = update, 5 = delete, 0 = none
		if (dwproCreateDateVo.getEntitySyncType() == 1) {
			// Sync code 1 inserts and code 3 updates; code 5 is not part of this chain and is
			// handled by the separate test below, so exactly one statement runs for each of the
			// codes 1, 3 and 5.
			insertRecord(con,dwproCreateDateVo);
		} else if (dwproCreateDateVo.getEntitySyncType() == 3) {
				updateRecord(con,dwproCreateDateVo);
		}
		
		// Any other code, such as 0, runs no statement at all.
		if(dwproCreateDateVo.getEntitySyncType() == 5){
			deleteRecord(con,dwproCreateDateVo);
		}
		// Reached only when no DAOException was thrown, so a VO whose statement failed keeps its
		// code and a later call runs the same statement again.
		dwproCreateDateVo.setEntitySyncType(0);
	}

	/**
	 * Binds parameters 1 to 13 from the VO getters, then binds the registration date as 14, so the
	 * placeholders in the bundle's SQL_CREATE text must follow exactly this order. Null Integer
	 * and Date values become setNull with a JDBC type, and String values are handed to setString
	 * as they are.
	 */
	private void insertRecord(Connection con, DwProCreateDateVo dwproCreateDateVo)throws DAOException{
		PreparedStatement stmt = null;

		try {

			stmt = StatementFactory.getStatement(con, SQL_CREATE,true);
			
            if (dwproCreateDateVo.getProId() != null) {
			    // intValue is called only after the null test, because unboxing a null Integer
			    // would throw NullPointerException before anything is bound.
			    stmt.setInt(1, dwproCreateDateVo.getProId().intValue());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }                
            if (dwproCreateDateVo.getProInstId() != null) {
			    stmt.setInt(2, dwproCreateDateVo.getProInstId().intValue());
            } else {
                stmt.setNull(2, Types.INTEGER);
            }                
            if (dwproCreateDateVo.getProCreateDate() != null) {
			    // Converting through getTime keeps the time of day. For example, a Date at
			    // 14:30:05 is bound as 14:30:05 rather than being cut to midnight, as a
			    // java.sql.Date would be.
			    stmt.setTimestamp(3, new Timestamp(dwproCreateDateVo.getProCreateDate().getTime()));
            } else {
                stmt.setNull(3, Types.DATE);
            }                
            if (dwproCreateDateVo.getProCreateYear() != null) {
			    stmt.setInt(4, dwproCreateDateVo.getProCreateYear().intValue());
            } else {
                stmt.setNull(4, Types.INTEGER);
            }                
            if (dwproCreateDateVo.getProCreateSem() != null) {
			    stmt.setString(5, dwproCreateDateVo.getProCreateSem());
            } else {
                stmt.setString(5, null);
            }                
            if (dwproCreateDateVo.getProCreateTrim() != null) {
			    stmt.setString(6, dwproCreateDateVo.getProCreateTrim());
            } else {
                stmt.setString(6, null);
            }                
            if (dwproCreateDateVo.getProCreateMonthNum() != null) {
			    stmt.setInt(7, dwproCreateDateVo.getProCreateMonthNum().intValue());
            } else {
                stmt.setNull(7, Types.INTEGER);
            }                
            if (dwproCreateDateVo.getProCreateMonth() != null) {
			    stmt.setString(8, dwproCreateDateVo.getProCreateMonth());
            } else {
                stmt.setString(8, null);
            }                
            if (dwproCreateDateVo.getProCreateWeekDay() != null) {
			    stmt.setString(9, dwproCreateDateVo.getProCreateWeekDay());
            } else {
                stmt.setString(9, null);
            }                
            if (dwproCreateDateVo.getProCreateDay() != null) {
			    stmt.setInt(10, dwproCreateDateVo.getProCreateDay().intValue());
            } else {
                stmt.setNull(10, Types.INTEGER);
            }                
            if (dwproCreateDateVo.getProCreateHour() != null) {
			    stmt.setInt(11, dwproCreateDateVo.getProCreateHour().intValue());
            } else {
                stmt.setNull(11, Types.INTEGER);
            }                
            if (dwproCreateDateVo.getProCreateMin() != null) {
			    stmt.setInt(12, dwproCreateDateVo.getProCreateMin().intValue());
            } else {
                stmt.setNull(12, Types.INTEGER);
            }                
            if (dwproCreateDateVo.getProCreateSec() != null) {
			    stmt.setInt(13, dwproCreateDateVo.getProCreateSec().intValue());
            } else {
                stmt.setNull(13, Types.INTEGER);
            }

            // The registration date is always overwritten with the current time, so any value the
            // caller set is discarded. After the insert, the VO holds exactly the value that was
            // written as parameter 14.
            dwproCreateDateVo.setRegDate(new Date());
            stmt.setTimestamp(14, new Timestamp(dwproCreateDateVo.getRegDate().getTime()));

            // Executes the insert with all fourteen parameters bound.
            stmt.execute();

		} catch (SQLException e) {
			// Wraps the SQLException in a DAOException and passes the statement's text along with
			// it.
			throw new DAOException(e,stmt.toString());
		} finally {

			// The close runs whether execute succeeded or failed. By Java finally semantics, a
			// DAOException thrown here replaces any exception already leaving the try block.
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}			
	}

	/**
	 * Binds the same fourteen values, in the same order, as insertRecord, so the placeholders in
	 * SQL_UPDATE must follow that order too. Which rows are changed depends only on how that SQL
	 * text uses these values.
	 */
	private void updateRecord(Connection con, DwProCreateDateVo dwproCreateDateVo)throws DAOException{
		PreparedStatement stmt = null;

		try {

			// Loads the update text into a statement through the same factory call that
			// insertRecord uses.
			stmt = StatementFactory.getStatement(con, SQL_UPDATE,true);
			
            if (dwproCreateDateVo.getProId() != null) {
            	stmt.setInt(1, dwproCreateDateVo.getProId().intValue());
            } else {
            	stmt.setNull(1, Types.INTEGER);
            }
            if (dwproCreateDateVo.getProInstId() != null) {
            	stmt.setInt(2, dwproCreateDateVo.getProInstId().intValue());
            } else {
            	stmt.setNull(2, Types.INTEGER);
            }
            if (dwproCreateDateVo.getProCreateDate() != null) {
            	stmt.setTimestamp(3, new Timestamp(dwproCreateDateVo.getProCreateDate().getTime()));
            } else {
            	stmt.setNull(3, Types.DATE);
            }
            if (dwproCreateDateVo.getProCreateYear() != null) {
            	stmt.setInt(4, dwproCreateDateVo.getProCreateYear().intValue());
            } else {
            	stmt.setNull(4, Types.INTEGER);
            }
            if (dwproCreateDateVo.getProCreateSem() != null) {
            	stmt.setString(5, dwproCreateDateVo.getProCreateSem());
            } else {
            	stmt.setString(5, null);
            }
            if (dwproCreateDateVo.getProCreateTrim() != null) {
            	stmt.setString(6, dwproCreateDateVo.getProCreateTrim());
            } else {
            	stmt.setString(6, null);
            }
            if (dwproCreateDateVo.getProCreateMonthNum() != null) {
            	stmt.setInt(7, dwproCreateDateVo.getProCreateMonthNum().intValue());
            } else {
            	// Here a null month number is passed to setString, whereas the other Integer
            	// columns are bound with setNull and Types.INTEGER.
            	stmt.setString(7, null);
            }
            if (dwproCreateDateVo.getProCreateMonth() != null) {
            	stmt.setString(8, dwproCreateDateVo.getProCreateMonth());
            } else {
            	stmt.setString(8, null);
            }
            if (dwproCreateDateVo.getProCreateWeekDay() != null) {
            	stmt.setString(9, dwproCreateDateVo.getProCreateWeekDay());
            } else {
            	stmt.setString(9, null);
            }
            if (dwproCreateDateVo.getProCreateDay() != null) {
            	stmt.setInt(10, dwproCreateDateVo.getProCreateDay().intValue());
            } else {
            	stmt.setNull(10, Types.INTEGER);
            }
            if (dwproCreateDateVo.getProCreateHour() != null) {
            	stmt.setInt(11, dwproCreateDateVo.getProCreateHour().intValue());
            } else {
            	stmt.setNull(11, Types.INTEGER);
            }
            if (dwproCreateDateVo.getProCreateMin() != null) {
            	stmt.setInt(12, dwproCreateDateVo.getProCreateMin().intValue());
            } else {
            	stmt.setNull(12, Types.INTEGER);
            }
            if (dwproCreateDateVo.getProCreateSec() != null) {
            	stmt.setInt(13, dwproCreateDateVo.getProCreateSec().intValue());
            } else {
            	stmt.setNull(13, Types.INTEGER);
            }
            
            // Each update also restamps the registration date with the current time, and the VO is
            // changed to match before the statement runs.
            dwproCreateDateVo.setRegDate(new Date());
            stmt.setTimestamp(14, new Timestamp(dwproCreateDateVo.getRegDate().getTime()));
            
            stmt.execute();

		} catch (SQLException e) {
			throw new DAOException(e,stmt.toString());
		} finally {

			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}			
	}

	/**
	 * Executes SQL_DELETE without binding any parameter and without reading the VO, so which rows
	 * it removes is fixed entirely by the bundle's SQL text.
	 */
	private void deleteRecord(Connection con, DwProCreateDateVo dwproCreateDateVo)throws DAOException{
		PreparedStatement stmt = null;

		try {
			stmt = StatementFactory.getStatement(con, SQL_DELETE,true);
            
            // Runs the delete statement exactly as it was loaded from the bundle.
            stmt.execute();

		} catch (SQLException e) {
			throw new DAOException(e,stmt.toString());
		} finally {

			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}			
	}	
	


    /**
     * This method loads the DwProCreateDateVo 
     * from the database using java.sql.Connection.
     *
     * @param con A opened Connection
     * @return the loaded VO, or null if the query returns no row
     * @throws DAOException if a DAO exception occurs
     */
    public DwProCreateDateVo getDwProCreateDateVo(Connection con) throws DAOException {
        // Starts as null, so the method returns null when the query yields no row.
        PreparedStatement stmt = null;
        DwProCreateDateVo dwproCreateDateVo = null;
    
        ResultSet rs = null;
        
        try {

            // No parameter is bound before the query runs, so the rows that come back depend only
            // on the SQL_FINDBYPRIMARYKEY text.
            stmt = StatementFactory.getStatement(con, SQL_FINDBYPRIMARYKEY,true);
            rs = stmt.executeQuery();

            // Only the first row is mapped; any further rows are ignored.
            if (rs.next()) {
                // Delegates to the protected mapper, so a subclass that overrides it changes how
                // every loaded VO is built.
                dwproCreateDateVo = createDwProCreateDateVo(con,rs);
            }
         } catch (SQLException e) {
            // Wraps a failure in a DAOException, including the statement's text, just as the write
            // methods do.
            throw new DAOException(e,stmt.toString());
        } finally {

            try {
                // Closes the statement in finally whether or not a row was found.
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
            
        return dwproCreateDateVo;
    }

    /**
      * This method creates the DwProCreateDateVo and fills it with data row.
      *
      * @param con A opened Connection
      * @param rset
      * @return VO object 
      * @throws DAOException if a DAO exception occurs
      */
    protected DwProCreateDateVo createDwProCreateDateVo(Connection con,ResultSet rset) throws DAOException, SQLException {
	    // Builds a fresh VO from the row the cursor currently points at. The connection argument
	    // is not read here.
	    DwProCreateDateVo dwproCreateDateVo = new DwProCreateDateVo();

        // Each numeric column is tested with getString before getInt, because JDBC getInt returns
        // 0 for SQL NULL. For example, a NULL PRO_CREATE_HOUR leaves the field null, while a
        // stored 7 sets it to 7.
        if (rset.getString("PRO_ID") != null) {
            dwproCreateDateVo.setProId(rset.getInt("PRO_ID"));
        }            
        
        if (rset.getString("PRO_INST_ID") != null) {
            dwproCreateDateVo.setProInstId(rset.getInt("PRO_INST_ID"));
        }            
        
        // Assigned without a test because getTimestamp already returns null for SQL NULL, so a
        // NULL column simply yields a null date.
        dwproCreateDateVo.setProCreateDate(rset.getTimestamp("PRO_CREATE_DATE"));
        
        if (rset.getString("PRO_CREATE_YEAR") != null) {
            dwproCreateDateVo.setProCreateYear(rset.getInt("PRO_CREATE_YEAR"));
        }            
        
        // For string columns, the getString test means a NULL column never calls the setter, so
        // the field keeps the fresh VO's initial value.
        if (rset.getString("PRO_CREATE_SEM") != null) {
            dwproCreateDateVo.setProCreateSem(rset.getString("PRO_CREATE_SEM"));
        }            
        
        if (rset.getString("PRO_CREATE_TRIM") != null) {
            dwproCreateDateVo.setProCreateTrim(rset.getString("PRO_CREATE_TRIM"));
        }            
        
        if (rset.getString("PRO_CREATE_MONTH_NUM") != null) {
            dwproCreateDateVo.setProCreateMonthNum(rset.getInt("PRO_CREATE_MONTH_NUM"));
        }            
        
        if (rset.getString("PRO_CREATE_MONTH") != null) {
            dwproCreateDateVo.setProCreateMonth(rset.getString("PRO_CREATE_MONTH"));
        }            
        
        if (rset.getString("PRO_CREATE_WEEK_DAY") != null) {
            dwproCreateDateVo.setProCreateWeekDay(rset.getString("PRO_CREATE_WEEK_DAY"));
        }            
        
        if (rset.getString("PRO_CREATE_DAY") != null) {
            dwproCreateDateVo.setProCreateDay(rset.getInt("PRO_CREATE_DAY"));
        }            
        
        if (rset.getString("PRO_CREATE_HOUR") != null) {
            dwproCreateDateVo.setProCreateHour(rset.getInt("PRO_CREATE_HOUR"));
        }            
        
        if (rset.getString("PRO_CREATE_MIN") != null) {
            dwproCreateDateVo.setProCreateMin(rset.getInt("PRO_CREATE_MIN"));
        }            
        
        if (rset.getString("PRO_CREATE_SEC") != null) {
            dwproCreateDateVo.setProCreateSec(rset.getInt("PRO_CREATE_SEC"));
        }            
        
        // REG_DATE is mapped the same way as PRO_CREATE_DATE.
        dwproCreateDateVo.setRegDate(rset.getTimestamp("REG_DATE"));
        
        return dwproCreateDateVo;
      }

    /**
      * This method fills the DwProCreateDateVo with data row.
      *
      * @param rset
      * @param vo VO object to fill
      * @throws DAOException if a DAO exception occurs
      */
    protected void createDwProCreateDateVo(ResultSet rset,DwProCreateDateVo vo) throws DAOException, SQLException {

        // Same column mapping, but into a caller-supplied VO. For tested columns that are NULL,
        // the setter is skipped, so values left over from an earlier fill survive.
        if (rset.getString("PRO_ID") != null) {
            vo.setProId(rset.getInt("PRO_ID"));
        }            
        
        if (rset.getString("PRO_INST_ID") != null) {
            vo.setProInstId(rset.getInt("PRO_INST_ID"));
        }            
        
        // PRO_CREATE_DATE and REG_DATE are assigned on every call, so a NULL in either column
        // clears any earlier value in the VO.
        vo.setProCreateDate(rset.getTimestamp("PRO_CREATE_DATE"));
        
        if (rset.getString("PRO_CREATE_YEAR") != null) {
            vo.setProCreateYear(rset.getInt("PRO_CREATE_YEAR"));
        }            
        
        if (rset.getString("PRO_CREATE_SEM") != null) {
            vo.setProCreateSem(rset.getString("PRO_CREATE_SEM"));
        }            
        
        if (rset.getString("PRO_CREATE_TRIM") != null) {
            vo.setProCreateTrim(rset.getString("PRO_CREATE_TRIM"));
        }            
        
        // As in the other mapper, the getString test keeps a NULL month number from being stored
        // as 0.
        if (rset.getString("PRO_CREATE_MONTH_NUM") != null) {
            vo.setProCreateMonthNum(rset.getInt("PRO_CREATE_MONTH_NUM"));
        }            
        
        if (rset.getString("PRO_CREATE_MONTH") != null) {
            vo.setProCreateMonth(rset.getString("PRO_CREATE_MONTH"));
        }            
        
        if (rset.getString("PRO_CREATE_WEEK_DAY") != null) {
            vo.setProCreateWeekDay(rset.getString("PRO_CREATE_WEEK_DAY"));
        }            
        
        if (rset.getString("PRO_CREATE_DAY") != null) {
            vo.setProCreateDay(rset.getInt("PRO_CREATE_DAY"));
        }            
        
        if (rset.getString("PRO_CREATE_HOUR") != null) {
            vo.setProCreateHour(rset.getInt("PRO_CREATE_HOUR"));
        }            
        
        if (rset.getString("PRO_CREATE_MIN") != null) {
            vo.setProCreateMin(rset.getInt("PRO_CREATE_MIN"));
        }            
        
        if (rset.getString("PRO_CREATE_SEC") != null) {
            vo.setProCreateSec(rset.getInt("PRO_CREATE_SEC"));
        }            
        
        // Ends the fill with the registration date. This overload returns nothing, because the
        // caller already holds the VO that was filled.
        vo.setRegDate(rset.getTimestamp("REG_DATE"));
        
      }

}
