/*
 * Maps dashboard panel value objects to database rows through prepared statements whose SQL text
 * is read once from a resource bundle when the class loads. synchronizeDB is the entry point: it
 * reads the object's sync type, dispatches to one private insert, upsert, update,
 * compare-then-update, delete or logical-delete routine, then resets the type to 0. Each routine
 * gets a statement from StatementFactory, binds Integer fields as INTEGER or SQL NULL in the
 * positional order its SQL expects, executes it and closes it in a finally block, wrapping any
 * SQLException in DAOException. getDshPanelVo and the two createDshPanelVo methods read rows back,
 * turning NULL columns into unset fields.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.DshPanelVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class AbstractDshPanelDAO extends ConnectionDAO {
	/**
	 * Holds the SQL text for the statements below; the constants are resolved from it once, during
	 * class initialization, so the bundle must contain each key read here.
	 */
	private static I18N bundle = new I18N("com.talvalor.dao.gen.DshPanelDAO");

     // PreparedStatement Strings
    protected static final String SQL_CREATE = bundle.getString("SQL_CREATE")
;
    protected static final String SQL_FINDBYPRIMARYKEY = bundle.getString("SQL_FINDBYPRIMARYKEY");

    protected static final String SQL_UPDATE = bundle.getString("SQL_UPDATE");
    /**
     * The physical delete reads the bundle key SQL_REMOVE, not SQL_DELETE.
     */
    protected static final String SQL_DELETE = bundle.getString("SQL_REMOVE");
    protected static final String SQL_DELETE_LOGICAL = bundle.getString("SQL_UPDATE");
    /**
     * Run by updateIfChanged as a query that compares all eight stored values rather than as a
     * write.
     */
    protected static final String SQL_UPDATE_CMP = bundle.getString("SQL_UPDATE_CMP");
    protected static final String SQL_CREATE_LOG = bundle.getString("SQL_CREATE_LOG");






	/**
	 * Synchronizes an instance in the database with the supplied value object {@link DshPanelVo}
	 * with synchronization strategy set by the entity's synchronization type:
	 * 1 inserts, 2 inserts or updates, 3 updates, 4 updates only if the stored row differs,
	 * 5 deletes and 6 deletes logically. Afterwards the synchronization type is reset to 0.
	 *
	 * @param aConn the database connection
	 * @param aData the value object to synchronize
	 * @param tableAlias the table alias
	 * @throws DAOException if an error occurs during synchronization
	 * @see com.talvalor.vo.DshPanelVo
	 *
	 */
	public void synchronizeDB(DBConnection aConn, DshPanelVo aData, String tableAlias) throws DAOException {

		// The chain for values 1 to 4 and the chain for 5 or 6 cover different values, so at most
		// one routine runs; any other value, such as 0, runs nothing but still reaches the reset.
		if ( aData.getEntitySyncType() == 1 ) {
			insert(aConn, aData, tableAlias);
		} else if ( aData.getEntitySyncType() == 2 ) {
			upsert(aConn, aData, tableAlias);
		} else if ( aData.getEntitySyncType() == 3 ) {
			update(aConn, aData, tableAlias);
		} else if ( aData.getEntitySyncType() == 4 ) {
			updateIfChanged(aConn, aData, tableAlias);
		}

		if ( aData.getEntitySyncType() == 5 ) {
			delete(aConn, aData, tableAlias);
		} else if ( aData.getEntitySyncType() == 6 ) {
			deleteLogical(aConn, aData, tableAlias);
		}

		// Reached only when the chosen routine returned normally, so a DAOException leaves the
		// sync type as it was.
		aData.setEntitySyncType(0);
	}





	/**
	 * Binds the eight insert parameters in this order: environment, dashboard and panel ids, the
	 * generated row id, section, position, flags and result position.
	 */
	private void insert(DBConnection dbConnection, DshPanelVo aData, String tableAlias) throws DAOException {
        PreparedStatement ps = null;
		try{
		    ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection), SQL_CREATE, true);

    		if(aData.getEnvId() != null){
    			ps.setInt(1, aData.getEnvId().intValue());
    		} else {
    			ps.setNull(1, java.sql.Types.INTEGER);
    		}

    		if(aData.getDshId() != null){
    			ps.setInt(2, aData.getDshId().intValue());
    		} else {
    			ps.setNull(2, java.sql.Types.INTEGER);
    		}

    		if(aData.getPnlId() != null){
    			ps.setInt(3, aData.getPnlId().intValue());
    		} else {
    			ps.setNull(3, java.sql.Types.INTEGER);
    		}

    		// A new id is taken from ObjectIDGenerator and stored on aData before binding,
    		// overwriting any id the caller set, so after the insert the caller's object carries
    		// the id that was written.
    		aData.setDshPnlId( ObjectIDGenerator.getObjectId("DshPanelVo"));
    		if(aData.getDshPnlId() != null){
    			ps.setInt(4, aData.getDshPnlId().intValue());
    		} else {
    			ps.setNull(4, java.sql.Types.INTEGER);
    		}

    		if(aData.getDshPnlSection() != null){
    			ps.setInt(5, aData.getDshPnlSection().intValue());
    		} else {
    			ps.setNull(5, java.sql.Types.INTEGER);
    		}

    		if(aData.getDshPnlPosition() != null){
    			ps.setInt(6, aData.getDshPnlPosition().intValue());
    		} else {
    			ps.setNull(6, java.sql.Types.INTEGER);
    		}

    		// setString accepts null directly, so flags need no null branch, unlike the Integer
    		// fields.
    		ps.setString(7, aData.getDshPnlFlags());

    		if(aData.getDshPnlResPosition() != null){
    			ps.setInt(8, aData.getDshPnlResPosition().intValue());
    		} else {
    			ps.setNull(8, java.sql.Types.INTEGER);
    		}


            ps.execute();

		}catch(SQLException e){
			throw new DAOException(e, ps.toString());
		}finally{
			try{
				// Runs after success or failure; if close fails, the DAOException thrown here
				// replaces any exception from the try block.
				ps.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}

	}


	/**
	 * Looks the row up by its four key values and inserts when none is found, or updates only when
	 * isSame reports a difference, so an identical stored row causes no write. Because insert
	 * generates a fresh DshPnlId, a not-found object is stored under a new id rather than the one
	 * used in the lookup.
	 */
	private void upsert(DBConnection dbConnection, DshPanelVo aData, String tableAlias) throws DAOException {
		DshPanelVo anInstance = this.getDshPanelVo(dbConnection, aData.getEnvId(), aData.getDshPnlId(), aData.getDshId(), aData.getPnlId());

		if (anInstance == null) {
			insert(dbConnection, aData, tableAlias);
		} else {
				if (!anInstance.isSame(aData)) {
					update(dbConnection, aData, tableAlias);
				}
		}
	}


	/**
	 * SET values take positions 1 to 4 and key values 5 to 8 in the order environment, row id,
	 * dashboard, panel, the same key order as getDshPanelVo and delete; SQL_UPDATE in the bundle
	 * must keep this order.
	 */
	private void update(DBConnection dbConnection, DshPanelVo aData, String tableAlias) throws DAOException {
        PreparedStatement ps = null;
		try{
		    ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection), SQL_UPDATE, true);

    		if(aData.getDshPnlSection() != null){
    			ps.setInt(1, aData.getDshPnlSection().intValue());
    		} else {
    			ps.setNull(1, java.sql.Types.INTEGER);
    		}

    		if(aData.getDshPnlPosition() != null){
    			ps.setInt(2, aData.getDshPnlPosition().intValue());
    		} else {
    			ps.setNull(2, java.sql.Types.INTEGER);
    		}

    		ps.setString(3, aData.getDshPnlFlags());

    		if(aData.getDshPnlResPosition() != null){
    			ps.setInt(4, aData.getDshPnlResPosition().intValue());
    		} else {
    			ps.setNull(4, java.sql.Types.INTEGER);
    		}


			if(aData.getEnvId() != null){
				ps.setInt(5, aData.getEnvId().intValue());
			} else {
				ps.setNull(5, java.sql.Types.INTEGER);
			}



			if(aData.getDshPnlId() != null){
				ps.setInt(6, aData.getDshPnlId().intValue());
			} else {
				ps.setNull(6, java.sql.Types.INTEGER);
			}



			if(aData.getDshId() != null){
				ps.setInt(7, aData.getDshId().intValue());
			} else {
				ps.setNull(7, java.sql.Types.INTEGER);
			}



			if(aData.getPnlId() != null){
				ps.setInt(8, aData.getPnlId().intValue());
			} else {
				ps.setNull(8, java.sql.Types.INTEGER);
			}


            // The boolean from execute is ignored, so an update that matches no row raises no
            // error.
            ps.execute();

		}catch(SQLException e){
			throw new DAOException(e, ps.toString());
		}finally{
			try{
				ps.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}

	}


	/*
	 * Updates the row only when no stored row matches all current values.
	 */
	private void updateIfChanged(DBConnection dbConnection, DshPanelVo aData, String tableAlias) throws DAOException {
        PreparedStatement ps = null;
		try{
		    // All eight values are bound in the same order as insert, so a returned row means a
		    // stored row already holds exactly these values.
		    ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection), SQL_UPDATE_CMP, true);

			if(aData.getEnvId() != null){
				ps.setInt(1, aData.getEnvId().intValue());
			} else {
				ps.setNull(1, java.sql.Types.INTEGER);
			}

			if(aData.getDshId() != null){
				ps.setInt(2, aData.getDshId().intValue());
			} else {
				ps.setNull(2, java.sql.Types.INTEGER);
			}

			if(aData.getPnlId() != null){
				ps.setInt(3, aData.getPnlId().intValue());
			} else {
				ps.setNull(3, java.sql.Types.INTEGER);
			}

			if(aData.getDshPnlId() != null){
				ps.setInt(4, aData.getDshPnlId().intValue());
			} else {
				ps.setNull(4, java.sql.Types.INTEGER);
			}

			if(aData.getDshPnlSection() != null){
				ps.setInt(5, aData.getDshPnlSection().intValue());
			} else {
				ps.setNull(5, java.sql.Types.INTEGER);
			}

			if(aData.getDshPnlPosition() != null){
				ps.setInt(6, aData.getDshPnlPosition().intValue());
			} else {
				ps.setNull(6, java.sql.Types.INTEGER);
			}

			ps.setString(7, aData.getDshPnlFlags());

			if(aData.getDshPnlResPosition() != null){
				ps.setInt(8, aData.getDshPnlResPosition().intValue());
			} else {
				ps.setNull(8, java.sql.Types.INTEGER);
			}

			ResultSet rs = ps.executeQuery();
			// With no match, update runs with its own statement while this one is still open; this
			// statement is closed afterwards in finally.
			if(!rs.next()){
				update(dbConnection, aData, tableAlias);
			}
		}catch(SQLException e){
			throw new DAOException(e, ps.toString());
		}finally{
			try{
				ps.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}

	}


	/**
	 * Binds only the four key values, in the same order as update's key positions 5 to 8.
	 */
	private void delete(DBConnection dbConnection, DshPanelVo aData, String tableAlias) throws DAOException {

        PreparedStatement ps = null;
		try{
		    ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection), SQL_DELETE, true);

			if(aData.getEnvId() != null){
				ps.setInt(1, aData.getEnvId().intValue());
			} else {
				ps.setNull(1, java.sql.Types.INTEGER);
			}



			if(aData.getDshPnlId() != null){
				ps.setInt(2, aData.getDshPnlId().intValue());
			} else {
				ps.setNull(2, java.sql.Types.INTEGER);
			}



			if(aData.getDshId() != null){
				ps.setInt(3, aData.getDshId().intValue());
			} else {
				ps.setNull(3, java.sql.Types.INTEGER);
			}



			if(aData.getPnlId() != null){
				ps.setInt(4, aData.getPnlId().intValue());
			} else {
				ps.setNull(4, java.sql.Types.INTEGER);
			}


            ps.execute();
		}catch(SQLException e){
			throw new DAOException(e, ps.toString());
		}finally{
			try{
				ps.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}

	}


	/**
	 * Binds the same eight values in the same order as update: the four data fields, then the four
	 * key fields.
	 */
	private void deleteLogical(DBConnection dbConnection, DshPanelVo aData, String tableAlias) throws DAOException {

        PreparedStatement ps = null;
		try{
		    ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection), SQL_DELETE_LOGICAL, true);

    		if(aData.getDshPnlSection() != null){
    			ps.setInt(1, aData.getDshPnlSection().intValue());
    		} else {
    			ps.setNull(1, java.sql.Types.INTEGER);
    		}

    		if(aData.getDshPnlPosition() != null){
    			ps.setInt(2, aData.getDshPnlPosition().intValue());
    		} else {
    			ps.setNull(2, java.sql.Types.INTEGER);
    		}

    		ps.setString(3, aData.getDshPnlFlags());

    		if(aData.getDshPnlResPosition() != null){
    			ps.setInt(4, aData.getDshPnlResPosition().intValue());
    		} else {
    			ps.setNull(4, java.sql.Types.INTEGER);
    		}


			if(aData.getEnvId() != null){
				ps.setInt(5, aData.getEnvId().intValue());
			} else {
				ps.setNull(5, java.sql.Types.INTEGER);
			}



			if(aData.getDshPnlId() != null){
				ps.setInt(6, aData.getDshPnlId().intValue());
			} else {
				ps.setNull(6, java.sql.Types.INTEGER);
			}



			if(aData.getDshId() != null){
				ps.setInt(7, aData.getDshId().intValue());
			} else {
				ps.setNull(7, java.sql.Types.INTEGER);
			}



			if(aData.getPnlId() != null){
				ps.setInt(8, aData.getPnlId().intValue());
			} else {
				ps.setNull(8, java.sql.Types.INTEGER);
			}


            ps.execute();
		}catch(SQLException e){
			throw new DAOException(e, ps.toString());
		}finally{
			try{
				ps.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}

	}


	/**
	 * Binds the key in the order environment, row id, dashboard, panel, with a null argument bound
	 * as SQL NULL. Returns an object built from the first row only, or null when the query returns
	 * no row.
	 */
	public DshPanelVo getDshPanelVo(DBConnection dbConnection, Integer envId, Integer  dshPnlId, Integer  dshId, Integer  pnlId) throws DAOException{
		DshPanelVo result = null;

        PreparedStatement ps = null;
		try{
		    ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection), SQL_FINDBYPRIMARYKEY, true);

			if(envId != null){
				ps.setInt(1, envId.intValue());
			} else {
				ps.setNull(1, java.sql.Types.INTEGER);
			}
			if(dshPnlId != null){
				ps.setInt(2, dshPnlId.intValue());
			} else {
				ps.setNull(2, java.sql.Types.INTEGER);
			}
			if(dshId != null){
				ps.setInt(3, dshId.intValue());
			} else {
				ps.setNull(3, java.sql.Types.INTEGER);
			}
			if(pnlId != null){
				ps.setInt(4, pnlId.intValue());
			} else {
				ps.setNull(4, java.sql.Types.INTEGER);
			}
			ResultSet rs = ps.executeQuery();
			if(rs.next()){
				result = createDshPanelVo(dbConnection, rs);
			}
		}catch(SQLException e){
			throw new DAOException(e, ps.toString());
		}finally{
			try{
				ps.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
		return result;
	}













	/**
	 * Builds a new object from the row the cursor is on, without moving the cursor; the connection
	 * argument is not read here.
	 */
	protected DshPanelVo createDshPanelVo(DBConnection dbConnection, ResultSet rs) throws SQLException, DAOException  {
	    DshPanelVo newInstance = new DshPanelVo();
		// getInt returns 0 for SQL NULL, so getString is checked first: a NULL ENV_ID leaves the
		// field at the new object's default instead of setting it to 0.
		if( rs.getString("ENV_ID") != null ){
			newInstance.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if( rs.getString("DSH_ID") != null ){
			newInstance.setDshId(new Integer(rs.getInt("DSH_ID")));
		}
		if( rs.getString("PNL_ID") != null ){
			newInstance.setPnlId(new Integer(rs.getInt("PNL_ID")));
		}
		// The column DSH_PNL_ID_AUTO fills the DshPnlId field.
		if( rs.getString("DSH_PNL_ID_AUTO") != null ){
			newInstance.setDshPnlId(new Integer(rs.getInt("DSH_PNL_ID_AUTO")));
		}
		if( rs.getString("DSH_PNL_SECTION") != null ){
			newInstance.setDshPnlSection(new Integer(rs.getInt("DSH_PNL_SECTION")));
		}
		if( rs.getString("DSH_PNL_POSITION") != null ){
			newInstance.setDshPnlPosition(new Integer(rs.getInt("DSH_PNL_POSITION")));
		}
		// Flags are copied as they are, so a NULL column yields a null string.
		newInstance.setDshPnlFlags(rs.getString("DSH_PNL_FLAGS"));
		if( rs.getString("DSH_PNL_RES_POSITION") != null ){
			newInstance.setDshPnlResPosition(new Integer(rs.getInt("DSH_PNL_RES_POSITION")));
		}

		return newInstance;
	}



















	 /**
	  * Fills an existing object from the current row. A NULL integer column leaves that field as
	  * it was instead of clearing it, so earlier values survive, while flags are always
	  * overwritten, with null for a NULL column.
	  */
	 protected void createDshPanelVo(ResultSet rs, DshPanelVo instance) throws SQLException, DAOException  {
		if( rs.getString("ENV_ID") != null ){
			instance.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if( rs.getString("DSH_ID") != null ){
			instance.setDshId(new Integer(rs.getInt("DSH_ID")));
		}
		if( rs.getString("PNL_ID") != null ){
			instance.setPnlId(new Integer(rs.getInt("PNL_ID")));
		}
		if( rs.getString("DSH_PNL_ID_AUTO") != null ){
			instance.setDshPnlId(new Integer(rs.getInt("DSH_PNL_ID_AUTO")));
		}
		if( rs.getString("DSH_PNL_SECTION") != null ){
			instance.setDshPnlSection(new Integer(rs.getInt("DSH_PNL_SECTION")));
		}
		if( rs.getString("DSH_PNL_POSITION") != null ){
			instance.setDshPnlPosition(new Integer(rs.getInt("DSH_PNL_POSITION")));
		}
		instance.setDshPnlFlags(rs.getString("DSH_PNL_FLAGS"));
		if( rs.getString("DSH_PNL_RES_POSITION") != null ){
			instance.setDshPnlResPosition(new Integer(rs.getInt("DSH_PNL_RES_POSITION")));
		}

	 }

























}
