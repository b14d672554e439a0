/*
 * Keeps rows of a property table in step with PropertyVo objects through JDBC, with every SQL text
 * read from a resource bundle when the class loads. Callers go through synchronizeDB, which reads
 * the VO's sync code and sends it to one private action: insert, insert when absent, update,
 * update when changed, delete, or the logical-delete statement. Each action opens its own prepared
 * statement on the given connection and binds the VO fields by position. It closes the statement
 * in a finally block and wraps any SQLException in a DAOException. getPropertyVo and the two
 * createPropertyVo overloads turn a result row back into a VO.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.PropertyVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public abstract class AbstractPropertyDAO extends ConnectionDAO {

	/**
	 * Bundle of SQL texts, looked up by key. The constants below are read once when the class is
	 * first loaded, so a changed bundle needs a reload of the class.
	 */
	private static I18N messages =  new I18N("com.talvalor.dao.gen.PropertyDAO");

	//SQLs

	//CREATE
	protected static final String SQL_CREATE =
		messages.getString("SQL_CREATE");

	//FINDBYPRIMARYKEY
	protected static final String SQL_FINDBYPRIMARYKEY =
		messages.getString("SQL_FINDBYPRIMARYKEY");

	//UPDATE
	protected static final String SQL_UPDATE =
		messages.getString("SQL_UPDATE");

	//DELETE
	protected static final String SQL_DELETE =
		messages.getString("SQL_REMOVE");

	//DELETE_LOGICAL
	protected static final String SQL_DELETE_LOGICAL =
		messages.getString("SQL_UPDATE");
                
	//UPDATE COMPARE
	protected static final String SQL_UPDATE_CMP =
		messages.getString("SQL_UPDATE_CMP");

	//CREATE IN LOG
	protected static final String SQL_CREATE_LOG =
	    messages.getString("SQL_CREATE_LOG");


	/**
	 * Runs the action named by the VO's sync code, then sets the code to 0. Because 0 matches no
	 * branch, a second call with the same VO does nothing. For example, code 4 runs
	 * updateIfDifferent and leaves the code at 0. Any code other than 1 to 6 only resets it to 0.
	 */
	public void synchronizeDB(DBConnection connection, PropertyVo vo, String userName) throws DAOException{
		
		if(vo.getEntitySyncType() == 1){
			insertProperty(connection, vo, userName);
		}
		else if(vo.getEntitySyncType() == 2){
			insertIfMissing(connection, vo, userName);
		}
		else if(vo.getEntitySyncType() == 3){
			updateProperty(connection, vo, userName);
		}
		else if(vo.getEntitySyncType() == 4){
			updateIfDifferent(connection, vo, userName);
		}

		// This is a separate if chain from codes 1 to 4, but a VO holds a single code, so at most
		// one action runs per call.
		if(vo.getEntitySyncType() == 5){
			deleteProperty(connection, vo, userName);
		}
		else if(vo.getEntitySyncType() == 6){
			markPropertyDeleted(connection, vo, userName);
		}
		vo.setEntitySyncType(0);
	}

	private void insertProperty(DBConnection connection, PropertyVo vo, String userName) throws DAOException{



        PreparedStatement stmt = null;

        try{
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_CREATE, true);


        	// The generated id replaces whatever id the VO held before binding. The caller
        	// therefore sees the new key in the VO after the insert.
        	vo.setPrpId( ObjectIDGenerator.getObjectId(connection, "PropertyVo"));
        	if(vo.getPrpId() != null)
	            stmt.setInt(1, vo.getPrpId());
	        else{
	        	stmt.setNull(1, Types.INTEGER);
	        }


            // Insert parameters are positional in the order id, name, scope, type, length, regexp,
            // description, and they must match the column order of SQL_CREATE.
            stmt.setString(2, vo.getPrpName());


            stmt.setString(3, vo.getPrpScope());


            stmt.setString(4, vo.getPrpType());


        	// A null length is bound as SQL NULL of type INTEGER. Unboxing a null Integer into
        	// setInt would throw instead.
        	if(vo.getPrpLength() != null)
	            stmt.setInt(5, vo.getPrpLength());
	        else{
	        	stmt.setNull(5, Types.INTEGER);
	        }


            stmt.setString(6, vo.getPrpRegExp());


            stmt.setString(7, vo.getPrpDesc());



            stmt.execute();


        }
        catch(SQLException sqlEx){
        	throw new DAOException(sqlEx, stmt.toString());
        }
        finally{
            try {
                stmt.close();
            } catch (SQLException ex) {
               throw new DAOException(ex);
            }
        }

	}

	/**
	 * Looks up a row by the VO's current id and inserts only when none is found. insertProperty
	 * then assigns a newly generated id, so the inserted row carries that id rather than the one
	 * used for the lookup.
	 */
	private void insertIfMissing(DBConnection connection, PropertyVo vo, String userName) throws DAOException{
		// Check if it exists in database
		PropertyVo copy = this.getPropertyVo(connection, vo.getPrpId());
		if(copy == null){ //Then add
			insertProperty(connection, vo, userName);
		}
	}

	private void updateProperty(DBConnection connection, PropertyVo vo, String userName) throws DAOException{



        PreparedStatement stmt = null;

        try{
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE, true);


            // Here the id is bound last, at position 7, after the six value columns, so it must be
            // the final placeholder in SQL_UPDATE.
            stmt.setString(1, vo.getPrpName());


            stmt.setString(2, vo.getPrpScope());


            stmt.setString(3, vo.getPrpType());


        	if(vo.getPrpLength() != null)
	            stmt.setInt(4, vo.getPrpLength());
	        else{
	        	stmt.setNull(4, Types.INTEGER);
	        }


            stmt.setString(5, vo.getPrpRegExp());


            stmt.setString(6, vo.getPrpDesc());


         	if(vo.getPrpId() != null)
	            stmt.setInt(7, vo.getPrpId());
	        else{
	        	stmt.setNull(7, Types.INTEGER);
	        }



            stmt.execute();

        }
        catch(SQLException sqlEx){
        	throw new DAOException(sqlEx, stmt.toString());
        }
        finally{
            try {
                stmt.close();
            } catch (SQLException ex) {
               throw new DAOException(ex);
            }
        }

	}

	/**
	 * Runs the comparison query with the id first and then the six values. A returned row skips
	 * the update, and only an empty result leads to updateProperty.
	 */
	private void updateIfDifferent(DBConnection connection, PropertyVo vo, String userName) throws DAOException{



        PreparedStatement stmt = null;
        ResultSet rs = null;


        try{
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE_CMP, true);


        	if(vo.getPrpId() != null)
	            stmt.setInt(1, vo.getPrpId());
	        else{
	        	stmt.setNull(1, Types.INTEGER);
	        }


            stmt.setString(2, vo.getPrpName());


            stmt.setString(3, vo.getPrpScope());


            stmt.setString(4, vo.getPrpType());


        	if(vo.getPrpLength() != null)
	            stmt.setInt(5, vo.getPrpLength());
	        else{
	        	stmt.setNull(5, Types.INTEGER);
	        }


            stmt.setString(6, vo.getPrpRegExp());


            stmt.setString(7, vo.getPrpDesc());



            rs = stmt.executeQuery();
            if(rs.next()) return; // Nothing modified. We're done...


		 	//Then update it
					updateProperty(connection, vo, userName);


        }
        catch(SQLException sqlEx){
        	throw new DAOException(sqlEx, stmt.toString());
        }
        finally{
            try {
                stmt.close();
            } catch (SQLException ex) {
               throw new DAOException(ex);
            }
        }

	}

	/**
	 * Binds only the id, so SQL_DELETE is expected to have exactly one placeholder.
	 */
	private void deleteProperty(DBConnection connection, PropertyVo vo, String userName) throws DAOException{



        PreparedStatement stmt = null;

        try{
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE, true);


        	if(vo.getPrpId() != null)
	            stmt.setInt(1, vo.getPrpId());
	        else{
	        	stmt.setNull(1, Types.INTEGER);
	        }



            stmt.execute();

        }
        catch(SQLException sqlEx){
        	throw new DAOException(sqlEx, stmt.toString());
        }
        finally{
            try {
                stmt.close();
            } catch (SQLException ex) {
               throw new DAOException(ex);
            }
        }

	}

	/**
	 * Binds the same seven positions in the same order as updateProperty, so the statement text
	 * must follow that layout.
	 */
	private void markPropertyDeleted(DBConnection connection, PropertyVo vo, String userName) throws DAOException{


        PreparedStatement stmt = null;

        try{
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE_LOGICAL, true);


            stmt.setString(1, vo.getPrpName());


            stmt.setString(2, vo.getPrpScope());


            stmt.setString(3, vo.getPrpType());


        	if(vo.getPrpLength() != null)
	            stmt.setInt(4, vo.getPrpLength());
	        else{
	        	stmt.setNull(4, Types.INTEGER);
	        }


            stmt.setString(5, vo.getPrpRegExp());


            stmt.setString(6, vo.getPrpDesc());


         	if(vo.getPrpId() != null)
	            stmt.setInt(7, vo.getPrpId());
	        else{
	        	stmt.setNull(7, Types.INTEGER);
	        }



            stmt.execute();

        }
        catch(SQLException sqlEx){
        	throw new DAOException(sqlEx, stmt.toString());
        }
        finally{
            try {
                stmt.close();
            } catch (SQLException ex) {
               throw new DAOException(ex);
            }
        }

	}

	/**
	 * Returns null when no row matches. When several rows match, only the first becomes the VO.
	 */
	public  PropertyVo getPropertyVo(DBConnection connection, Integer prpId)
		throws DAOException {

        PreparedStatement stmt = null;
        ResultSet rs = null;
        PropertyVo result = null;

        try{
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);
        	if(prpId != null)
	            stmt.setInt(1, prpId);
	        else{
	        	stmt.setNull(1, Types.INTEGER);
	        }
            rs = stmt.executeQuery();
            if (rs.next()) {
	            result = createPropertyVo(connection, rs);
            }
        }
        catch(SQLException sqlEx){
        	throw new DAOException(sqlEx, stmt.toString());
        }
        finally{
            try {
                stmt.close();
            } catch (SQLException ex) {
               throw new DAOException(ex);
            }
        }


        return result;

	}


	/**
	 * The column is tested with getString first because getInt returns 0 for SQL NULL. A NULL id
	 * or length therefore leaves the VO field at its default instead of 0.
	 */
	protected PropertyVo createPropertyVo(DBConnection connection, ResultSet rs) throws DAOException, SQLException {

        PropertyVo vo = new PropertyVo();


        if(rs.getString("PRP_ID_AUTO") != null)
            vo.setPrpId(rs.getInt("PRP_ID_AUTO"));
		vo.setPrpName(rs.getString("PRP_NAME"));
		vo.setPrpScope(rs.getString("PRP_SCOPE"));
		vo.setPrpType(rs.getString("PRP_TYPE"));
        if(rs.getString("PRP_LENGTH") != null)
            vo.setPrpLength(rs.getInt("PRP_LENGTH"));
		vo.setPrpRegExp(rs.getString("PRP_REG_EXP"));
		vo.setPrpDesc(rs.getString("PRP_DESC"));

		return vo;

	}


    /**
     * Fills an existing VO in place, using the same column mapping and NULL checks as the overload
     * that builds a new VO. A NULL id or length leaves the VO's previous value untouched.
     */
    protected void createPropertyVo(ResultSet rs, PropertyVo vo) throws DAOException, SQLException {



        if(rs.getString("PRP_ID_AUTO") != null)
            vo.setPrpId(rs.getInt("PRP_ID_AUTO"));
		vo.setPrpName(rs.getString("PRP_NAME"));
		vo.setPrpScope(rs.getString("PRP_SCOPE"));
		vo.setPrpType(rs.getString("PRP_TYPE"));
        if(rs.getString("PRP_LENGTH") != null)
            vo.setPrpLength(rs.getInt("PRP_LENGTH"));
		vo.setPrpRegExp(rs.getString("PRP_REG_EXP"));
		vo.setPrpDesc(rs.getString("PRP_DESC"));


	}

}
