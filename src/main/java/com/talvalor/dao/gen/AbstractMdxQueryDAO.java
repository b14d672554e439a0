/*
 * Persists MdxQueryVo rows, keyed by the pair of cube view id and part number, through prepared
 * statements whose SQL text is read from a properties bundle once, when the class loads.
 * synchronizeDB reads the entity sync type, runs one insert, save, update, compare-then-update or
 * delete routine, then resets the type to 0. Insert and update both stamp the value object's
 * regDate with the current time before binding it, so the object and the stored row carry the same
 * timestamp. getMdxQueryVo and the createMdxQueryVo overloads turn a key lookup back into a value
 * object.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.MdxQueryVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Generated DAO for the MdxQueryVo class.
 */
public abstract class AbstractMdxQueryDAO extends ConnectionDAO {

	/**
	 * Lookup for properties file with <code>SQL</code> statements.
	 */
	private static I18N mdxQueryMessages = new I18N
			( "com.talvalor.dao.gen.MdxQueryDAO" );

	/**
	 * Property for <code>SQL_CREATE</code>.
	 */
	protected final static String SQL_CREATE = mdxQueryMessages.getString
			( "SQL_CREATE" );

	/**
	 * Property for <code>SQL_FINDBYPRIMARYKEY</code>.
	 */
	protected final static String SQL_FINDBYPRIMARYKEY = 
			mdxQueryMessages.getString( "SQL_FINDBYPRIMARYKEY" );


	/**
	 * Property for <code>SQL_UPDATE</code>.
	 */
	protected final static String SQL_UPDATE = mdxQueryMessages.getString
			( "SQL_UPDATE" );

	/**
	 * Property for <code>SQL_DELETE</code>.
	 */
	protected final static String SQL_DELETE = mdxQueryMessages.getString( 
			"SQL_REMOVE" );

	
	/**
	 * Property for <code>SQL_UPDATE_CMP</code>.
	 */	
	protected final static String SQL_UPDATE_CMP = mdxQueryMessages.getString
	        ( "SQL_UPDATE_CMP" );

	/**
	 * Method <code>synchronizeDB</code>.
	 *
	 * @param con a <code>DBConnection</code>.
	 * @param vo a <code>MdxQueryVo</code>.
	 * @param user a <code>String</code>.
	 * @throws DAOException
	 */
	public void synchronizeDB( DBConnection con, MdxQueryVo vo, String user)
		throws DAOException
	{
		// Sync types 1 to 5 map to insert, save, update, update-when-unmatched and delete. Type 6
		// and any other value run no statement and only reach the reset below.
		if ( vo.getEntitySyncType() == 1 )
		{
			insertMdxQuery( con, vo, user );
		}
		else if ( vo.getEntitySyncType() == 2 )
		{
			saveMdxQuery( con, vo, user );
		}
		else if ( vo.getEntitySyncType() == 3 )
		{
			updateMdxQuery( con, vo, user );
		}
		else if ( vo.getEntitySyncType() == 4 )
		{
			updateIfNotMatched( con, vo, user );
		}
		
		if ( vo.getEntitySyncType() == 5 )
		{
			deleteMdxQuery2 ( con, vo, user );
		}
		// If the chosen routine throws, this reset is skipped and the value object keeps its
		// pending sync type.
		vo.setEntitySyncType
	(0);
	}

	/**
	 * Method <code>insertMdxQuery</code>.
	 *
	 * @param con a <code>DBConnection</code>.
	 * @param vo a <code>MdxQueryVo</code>.
	 * @param user a <code>String</code>.
	 * @throws DAOException
	 */
	private void insertMdxQuery( DBConnection con, MdxQueryVo vo, String user )
		throws DAOException
	{
		PreparedStatement ps = null;
		try
		{
			// The bind order is cube view id, part number, query part text, then registration
			// time; it must match the placeholders of SQL_CREATE.
			ps = StatementFactory.getStatement( getDBConnection( con ), SQL_CREATE, true );

			if( vo.getCubeVwId() != null )
			{
				ps.setInt( 1, vo.getCubeVwId().intValue() );
			}
			else
			{
				ps.setNull( 1, java.sql.Types.INTEGER );
			}
			if( vo.getPartNum() != null )
			{
				ps.setInt( 2, vo.getPartNum().intValue() );
			}
			else
			{
				ps.setNull( 2, java.sql.Types.INTEGER );
			}
			ps.setString( 3, vo.getMdxQryPart() );					
			// The registration date is set to now on every insert, overwriting any date the caller
			// put in the value object.
			vo.setRegDate(new Date());
			ps.setTimestamp(4, new java.sql.Timestamp(vo.getRegDate().getTime()));
			ps.execute();
		}
		catch( SQLException ex )
		{
			throw( new DAOException( ex, ps.toString() ) );
		}
		finally
		{
			try
			{
				ps.close();
			}
			catch (SQLException e)
			{
				throw new DAOException( e );
			}			
		}
	}

	/**
	 * Method <code>saveMdxQuery</code>.
	 *
	 * @param con a <code>DBConnection</code>.
	 * @param vo a <code>MdxQueryVo</code>.
	 * @param user a <code>String</code>.
	 * @throws DAOException
	 */
	private void saveMdxQuery( DBConnection con, MdxQueryVo vo, String user )
		throws DAOException
	{
		// Upsert on the composite key: insert when no row exists for the pair, update when isSame
		// reports a difference, and otherwise write nothing. A null part of the key is bound as
		// SQL NULL in the lookup.
		MdxQueryVo myVo = getMdxQueryVo( con, vo.getCubeVwId(), vo.getPartNum() );
		if( myVo == null )
		{
			insertMdxQuery( con, vo, user );
		}
		else if( !myVo.isSame( vo ) )
		{
			updateMdxQuery( con, vo, user );
		}
	}

	/**
	 * Method <code>updateMdxQuery</code>.
	 *
	 * @param con a <code>DBConnection</code>.
	 * @param vo a <code>MdxQueryVo</code>.
	 * @param user a <code>String</code>.
	 * @throws DAOException
	 */
	private void updateMdxQuery ( DBConnection con, MdxQueryVo vo, String user )
		throws DAOException
	{
		PreparedStatement ps = null;
		
		try
		{
			ps = StatementFactory.getStatement( getDBConnection( con ), SQL_UPDATE, true );

			// Only the query part text and a fresh registration time are written. Cube view id and
			// part number are bound at positions 3 and 4 for the condition.
			ps.setString( 1, vo.getMdxQryPart() );					
			vo.setRegDate(new Date());
			ps.setTimestamp(2, new java.sql.Timestamp(vo.getRegDate().getTime()));
			// Set the Keys.
			if( vo.getCubeVwId() != null )
			{
				ps.setInt( 3, vo.getCubeVwId().intValue() );
			}
			else
			{
				ps.setNull( 3, java.sql.Types.INTEGER );
			}
			if( vo.getPartNum() != null )
			{
				ps.setInt( 4, vo.getPartNum().intValue() );
			}
			else
			{
				ps.setNull( 4, java.sql.Types.INTEGER );
			}
			ps.execute();
		}
		catch( SQLException ex )
		{
			throw new DAOException( ex, ps.toString() );
		}
		finally
		{
			try
			{
				ps.close();
			}
			catch (SQLException e)
			{
				throw new DAOException( e );
			}			
		}		
	}

	/**
	 * Method <code>updateIfNotMatched</code>.
	 *
	 * @param con a <code>DBConnection</code>.
	 * @param vo a <code>MdxQueryVo</code>.
	 * @param user a <code>String</code>.
	 * @throws DAOException
	 */
	private void updateIfNotMatched( DBConnection con, MdxQueryVo vo, String user )
	    throws DAOException
	{
		PreparedStatement ps = null;
		boolean inDatabase = false;
		
		try 
		{			
			ps = StatementFactory.getStatement( getDBConnection( con ), SQL_UPDATE_CMP, true );

			// Binds the two key parts and the query text; regDate is not among the values bound
			// here.
			if( vo.getCubeVwId() != null )
			{
				ps.setInt( 1, vo.getCubeVwId().intValue() );				
			}
			else
			{
				ps.setNull( 1, java.sql.Types.INTEGER );				
			}
			if( vo.getPartNum() != null )
			{
				ps.setInt( 2, vo.getPartNum().intValue() );				
			}
			else
			{
				ps.setNull( 2, java.sql.Types.INTEGER );				
			}

			ps.setString( 3, vo.getMdxQryPart() );					

			ResultSet rs = ps.executeQuery();
			if (rs.next())
			{
				inDatabase = true;
			}
			
			// With no matching row, the update runs and also stamps a new regDate on vo. With a
			// match, nothing is written and regDate keeps its previous value.
			if (!inDatabase)
			{
			    updateMdxQuery( con, vo, user );
			}
		}
		catch( SQLException ex )
		{
			throw new DAOException( ex, ps.toString() );
		}
		finally
		{
			try
			{
				ps.close();
			}
			catch (SQLException e)
			{
				throw new DAOException( e );
			}			
		}		
	}
	
	/**
	 * Method <code>deleteMdxQuery2</code>.
	 *
	 * @param con a <code>DBConnection</code>.
	 * @param vo a <code>MdxQueryVo</code>.
	 * @param user a <code>String</code>.
	 * @throws DAOException
	 */
	private void deleteMdxQuery2( DBConnection con, MdxQueryVo vo, String user )
		throws DAOException
	{
		PreparedStatement ps = null;
		try
		{
			// Both key parts are bound, so SQL_DELETE, read from the bundle key SQL_REMOVE,
			// targets a single cube view id and part number pair.
			ps = StatementFactory.getStatement( getDBConnection( con ), SQL_DELETE, true );
			if( vo.getCubeVwId() != null )
			{
				ps.setInt( 1, vo.getCubeVwId().intValue() );
			}
			else
			{
				ps.setNull( 1, java.sql.Types.INTEGER );
			}
			if( vo.getPartNum() != null )
			{
				ps.setInt( 2, vo.getPartNum().intValue() );
			}
			else
			{
				ps.setNull( 2, java.sql.Types.INTEGER );
			}
			ps.execute();
		}
		catch( SQLException ex )
		{
			throw( new DAOException( ex, ps.toString() ) );
		}
		finally
		{
			try
			{
				ps.close();
			}
			catch (SQLException e)
			{
				throw new DAOException( e );
			}			
		}

	}

	/**
	 * Method <code>getMdxQueryVo</code>.
	 *
	 * @param con a <code>DBConnection</code>.
	 * @param cubeVwId a <code>Integer</code>.
	 * @param partNum a <code>Integer</code>.
	 * @throws DAOException
	 */
	public MdxQueryVo getMdxQueryVo( DBConnection con, Integer cubeVwId, Integer partNum)
		throws DAOException
	{
		// Stays null when no row matches the pair; saveMdxQuery relies on this null to choose
		// insert.
		MdxQueryVo vo = null;

		PreparedStatement ps = null;
		try
		{
			ps = StatementFactory.getStatement( 
				getDBConnection( con ), SQL_FINDBYPRIMARYKEY, true );		
			if( cubeVwId != null )
			{
				ps.setInt( 1, cubeVwId.intValue() );
			}
			else
			{
				ps.setNull( 1, java.sql.Types.INTEGER );
			}
			if( partNum != null )
			{
				ps.setInt( 2, partNum.intValue() );
			}
			else
			{
				ps.setNull( 2, java.sql.Types.INTEGER );
			}
			ResultSet rs = ps.executeQuery();

			// Only the first row is mapped; any further rows are ignored.
			if( rs.next() )
			{
				vo = createMdxQueryVo( con, rs );
			}
		}
		catch( SQLException ex )
		{
			throw( new DAOException( ex, ps.toString() ) );
		}
		finally
		{
			try
			{
				ps.close();
			}
			catch (SQLException e)
			{
				throw new DAOException( e );
			}
		}
		return vo;
	}

	/**
	 * Method <code>createMdxQueryVo</code>.
	 *
	 * @param con a <code>DBConnection</code>.
	 * @param rs a <code>ResultSet</code>.
	 * @throws DAOException
	 * @throws SQLException
	 */
	protected MdxQueryVo createMdxQueryVo ( DBConnection con, ResultSet rs )
		throws DAOException, SQLException
	{
		MdxQueryVo vo = new MdxQueryVo();	

		// getInt returns 0 for SQL NULL, so getString is tested first. A NULL CUBE_VW_ID leaves
		// the field unset instead of setting it to 0.
		if ( rs.getString( "CUBE_VW_ID" ) != null )
		{
			vo.setCubeVwId( rs.getInt( "CUBE_VW_ID" ));
		}
		if ( rs.getString( "PART_NUM" ) != null )
		{
			vo.setPartNum( rs.getInt( "PART_NUM" ));
		}

		vo.setMdxQryPart( rs.getString( "MDX_QRY_PART" ));

		// REG_DATE keeps the time of day, the same value that insert or update stamped.
		vo.setRegDate( rs.getTimestamp( "REG_DATE" ));

		return( vo );
	}

	/**
	 * Method <code>createMdxQueryVo</code>.
	 *
	 * @param rs a <code>ResultSet</code>.
	 * @param vo a <code>MdxQueryVo</code>.
	 * @throws DAOException
	 * @throws SQLException
	 */
	protected void createMdxQueryVo( ResultSet rs, MdxQueryVo vo)
			throws DAOException, SQLException
	{
		// Fills a value object supplied by the caller instead of creating one. When CUBE_VW_ID or
		// PART_NUM is NULL, that field is not touched, so any value already in vo stays.
		if ( rs.getString( "CUBE_VW_ID" ) != null )
		{
			vo.setCubeVwId( rs.getInt( "CUBE_VW_ID" ));
		}
		if ( rs.getString( "PART_NUM" ) != null )
		{
			vo.setPartNum( rs.getInt( "PART_NUM" ));
		}

		vo.setMdxQryPart( rs.getString( "MDX_QRY_PART" ));

		vo.setRegDate( rs.getTimestamp( "REG_DATE" ));

	}
}
