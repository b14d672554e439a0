/*
 * Reads, updates and batch-writes the dependency rows between element instances of a process
 * instance, using SQL text that is loaded by key from a resource bundle when the class is
 * initialised. Each query method binds the environment key, the process instance key and, where
 * given, an element instance key in that order, then maps every row to a value object through the
 * inherited createProEleDepInstanceVo. The single shared instance keeps no per-call state. Every
 * method works on the caller's DBConnection and closes the statement it opened. synchronizeDBBatch
 * groups pending creates, updates and deletes into JDBC batches, with optional history rows whose
 * parameters are bound by the protected and private helpers at the end.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractProEleDepInstanceDAO;
import com.talvalor.vo.ProEleDepInstanceVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * DAO ProEleDepInstance
 */
public class ProEleDepInstanceDAO extends AbstractProEleDepInstanceDAO
{
	/* Static Attributes */
	public static boolean defaultLog = false;
	/**
	 * Read once at class load, with defaultLog passed as the fallback. It gates both insertLog
	 * overrides and the execution of the history batch in synchronizeDBBatch.
	 */
	public static boolean logActivity = Configuration.logDAOActivity( "ProEleDepInstanceDAO", defaultLog );		//indica si se registrará en el historico de acciones sobre la entidad
	/* Static Methods */
	private ProEleDepInstanceDAO() { }

	/**
	 * The field below is initialised during class initialisation, so this always returns the same
	 * object. The constructor is empty, which keeps that initialisation free of side effects.
	 */
	public static ProEleDepInstanceDAO getInstance() {
		return instance;
	}

	/* Instance attributes */
	private static final ProEleDepInstanceDAO instance = new ProEleDepInstanceDAO();

	/* Resource traslation */
	private static I18N i18n = new I18N( "com.talvalor.dao.ProEleDepInstanceDAO" );

	/* SQL Actualizar el estado de las dependencias */
	protected final static String SQL_UPDATE_DEPENDENCY_STATUS = i18n.getString( "SQL_UPDATE_DEPENDENCY_STATUS" );

	/* SQL Obtener las dependencias de los elementos */
	protected final static String SQL_GET_ELEMENTS_INSTANCE = i18n.getString( "SQL_GET_ELEMENTS_INSTANCE" ); 

	/**
	 * The parameter order this statement expects is fixed by tieElement: target id, process
	 * version, environment, process instance, source id, tag.
	 */
	protected final static String	SQL_TIE_ELEMENT = i18n.getString( "SQL_TIE_ELEMENT" );

	/* SQL Obtener dependencias por instancia de env*/
	protected final static String SQL_GET_ELEMENTS_INSTANCES_BY_ENV = i18n.getString( "SQL_GET_ELEMENTS_INSTANCES_BY_ENV" ); 

	/* SQL para traer las dependencias salientes de un elemento */
	protected final static String SQL_GET_OUTGOING_DEPENDENCIES = i18n.getString( "SQL_GET_OUTGOING_DEPENDENCIES" );  
	/**
	 * Takes the environment key and the process instance key, as bound by
	 * deleteProElementsInstanceLog.
	 */
	protected final static String SQL_DEL_PRO_ELEMENTS_INSTANCE_LOG = i18n.getString( "SQL_DEL_PRO_ELEMENTS_INSTANCE_LOG" );  

	/**
	 * Bound by skipChildsForRollback with two fixed strings around the two keys, so callers cannot
	 * choose those values.
	 */
	protected final static String SQL_SKIP_CHILDS_FOR_ROLLBACK = i18n.getString( "SQL_SKIP_CHILDS_FOR_ROLLBACK" );  
	
	/**
	 * The two SQL texts below are run one after the other by the three-argument
	 * getProEleDependencies. Their rows are appended to one collection.
	 */
	protected final static String SQL_GET_DEPENDENCIES_FROM_INSTANCE = i18n.getString( "SQL_GET_DEPENDENCIES_FROM_INSTANCE" );
	protected final static String SQL_GET_DEPENDENCIES_TO_INSTANCE = i18n.getString( "SQL_GET_DEPENDENCIES_TO_INSTANCE" );

	//Carga las dependencias de salida de un elemento
	protected final static String SQL_GET_OUT_DEPENDENCIES = i18n.getString( "SQL_GET_OUT_DEPENDENCIES" );  

	//Carga las dependencias de entrada de un elemento
	protected final static String SQL_GET_IN_DEPENDENCIES = i18n.getString( "SQL_GET_IN_DEPENDENCIES" ); 

	/**
	 * Unlike the other queries, its rows are not passed to createProEleDepInstanceVo.
	 * getProEleDepCount reads four named columns itself, including the aggregate column "amount".
	 */
	protected final static String SQL_GET_FOR_SIMULATION_ACTIVATION_PROB = i18n.getString( "SQL_GET_FOR_SIMULATION_ACTIVATION_PROB" ); 

	/* Collections */
	
	/**
	* Obtiene una colección de entidades ProEleDepInstanceVo para un elemento
	* @param connection Connection a la base de datos.
	* @param ke Clave enviroment.
	* @param kpi Clave instancia del proceso.
	* @param proEleInstId Clave instancia del elemento.
	* @return Colección de entidades ProEleDepInstanceVo.
	* @throws	DAOException	Errores de acceso a datos.
	*/
	public Collection<ProEleDepInstanceVo> getOutgoindDependencies( DBConnection connection, Integer ke, Integer kpi, Integer proEleInstId ) throws DAOException {
		// A null key throws NullPointerException at intValue() before the query runs. The finally
		// block still closes the statement.
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<ProEleDepInstanceVo> collection = new ArrayList<ProEleDepInstanceVo>();
		try{
			// The third argument is passed as true in every statement this class opens.
			stmt = StatementFactory.getStatement( getDBConnection(connection), SQL_GET_OUT_DEPENDENCIES, true );
			int i = 1;
			stmt.setInt( i++, ke.intValue() );
			stmt.setInt( i++, kpi.intValue() );
			stmt.setInt( i++, proEleInstId.intValue() );

			// The ResultSet is not closed explicitly. Under JDBC, closing the statement in the
			// finally block also closes its current ResultSet.
			rs = stmt.executeQuery();

			while( rs.next() ){
				// A query with no matching rows leaves the collection empty rather than returning
				// null.
				collection.add( createProEleDepInstanceVo( connection, rs ) );
			}
		} catch( SQLException _sqle ) {
			throw new DAOException( _sqle, stmt.toString() );
		} finally {
			try {
				stmt.close();
			} catch( SQLException e ) {
				throw new DAOException( e );
			}
		}
		return collection;
	}

	/**
	* Obtiene una colección de entidades ProEleDepInstanceVo para un elemento
	* @param connection Connection a la base de datos.
	* @param ke Clave enviroment.
	* @param kpi Clave instancia del proceso.
	* @param proEleInstId Clave instancia del elemento.
	* @return Colección de entidades ProEleDepInstanceVo.
	* @throws	DAOException	Errores de acceso a datos.
	*/
	public Collection getIncomingDependencies( DBConnection connection, Integer ke, Integer kpi, Integer proEleInstId ) throws DAOException {
		// The parameters match the outgoing variant above and only the SQL differs. The raw
		// Collection is filled with ProEleDepInstanceVo objects all the same.
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection collection = new ArrayList();
		try{
			stmt = StatementFactory.getStatement( getDBConnection(connection), SQL_GET_IN_DEPENDENCIES, true );
			int i = 1;
			stmt.setInt( i++, ke.intValue() );
			stmt.setInt( i++, kpi.intValue() );
			stmt.setInt( i++, proEleInstId.intValue() );

			rs = stmt.executeQuery();

			while( rs.next() ){
				collection.add( createProEleDepInstanceVo( connection, rs ) );
			}
		} catch( SQLException _sqle ) {
			throw new DAOException( _sqle, stmt.toString() );
		} finally {
			try {
				stmt.close();
			} catch( SQLException e ) {
				throw new DAOException( e );
			}
		}
		return collection;
	}

	/**
	 * Binds by explicit index, so the order of the setter calls does not matter. The SQL must take
	 * the new status at position 1 and the four row keys at positions 2 to 5. All four keys are
	 * unboxed, so a null key in the vo throws NullPointerException.
	 */
	public void setDependencyStatus(DBConnection connection, ProEleDepInstanceVo vo, String status) throws DAOException{
		PreparedStatement stmt = null;
		try{
			stmt = StatementFactory.getStatement( getDBConnection(connection), SQL_UPDATE_DEPENDENCY_STATUS, true );

			stmt.setInt( 2, vo.getEnvId() );
			stmt.setInt( 3, vo.getProInstId() );
			stmt.setInt( 4, vo.getProEleInstIdFrom() );
			stmt.setInt( 5, vo.getProEleInstIdTo() );
			// Bound last in code but first in the statement, so the status placeholder comes
			// before the key placeholders in the SQL.
			stmt.setString( 1, status );
			stmt.execute();

		} catch( SQLException _sqle ) {
			throw new DAOException( _sqle, stmt.toString() );
		} finally {
			try {
				stmt.close();
			} catch( SQLException e ) {
				throw new DAOException( e );
			}
		}
	}

	/**
	 * Returns every dependency of one process instance in one environment, with no element filter.
	 */
	public Collection<ProEleDepInstanceVo> getProEleDependencies(DBConnection connection, Integer ke, Integer kpi) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<ProEleDepInstanceVo> collection = new ArrayList<ProEleDepInstanceVo>();
		try{
			stmt = StatementFactory.getStatement( getDBConnection(connection), SQL_GET_ELEMENTS_INSTANCE, true );
			int i = 1;
			stmt.setInt( i++, ke.intValue() );
			stmt.setInt( i++, kpi.intValue() );

			rs = stmt.executeQuery();

			while( rs.next() ){
				collection.add( createProEleDepInstanceVo( connection, rs ) );
			}
		} catch( SQLException _sqle ) {
			throw new DAOException( _sqle, stmt.toString() );
		} finally {
			try {
				stmt.close();
			} catch( SQLException e ) {
				throw new DAOException( e );
			}
		}
		return collection;
	}

	/**
	 * Combines two queries on one connection, first those keyed as starting from the element
	 * instance, then those keyed as ending at it. Nothing is de-duplicated, so a row returned by
	 * both queries appears twice, and the "from" rows always come before the "to" rows.
	 */
	public Collection<ProEleDepInstanceVo> getProEleDependencies(DBConnection connection, Integer ke, Integer kpi,Integer proEleInstId) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<ProEleDepInstanceVo> collection = new ArrayList<ProEleDepInstanceVo>();
		try{
			Connection conn = getDBConnection(connection); 

			stmt = StatementFactory.getStatement( conn, SQL_GET_DEPENDENCIES_FROM_INSTANCE, true );
			int i = 1;
			stmt.setInt( i++, ke.intValue() );
			stmt.setInt( i++, kpi.intValue());
			stmt.setInt( i++, proEleInstId.intValue() );

			rs = stmt.executeQuery();

			while( rs.next() ){
				collection.add( createProEleDepInstanceVo( connection, rs ) );
			}
			// The first statement must be closed here because the variable is reassigned next.
			// Only the second statement is closed in the finally block.
			stmt.close();

			stmt = StatementFactory.getStatement( conn, SQL_GET_DEPENDENCIES_TO_INSTANCE, true );
			// The counter is reset because the second statement numbers its parameters from 1
			// again.
			i = 1;
			stmt.setInt( i++, ke.intValue() );
			stmt.setInt( i++, kpi.intValue() );
			stmt.setInt( i++, proEleInstId.intValue() );

			rs = stmt.executeQuery();

			while( rs.next() ){
				collection.add( createProEleDepInstanceVo( connection, rs ) );
			}
		} catch( SQLException _sqle ) {
			throw new DAOException( _sqle, stmt.toString() );
		} finally {
			try {
				stmt.close();
			} catch( SQLException e ) {
				throw new DAOException( e );
			}
		}
		return collection;
	}

	/**
	 * Issues a single statement with the environment and process instance keys. No row count is
	 * returned.
	 */
	public void deleteProElementsInstanceLog(DBConnection connection, Integer ke, Integer kpi) throws DAOException{
		PreparedStatement stmt = null;
		try{
			stmt = StatementFactory.getStatement( getDBConnection(connection), SQL_DEL_PRO_ELEMENTS_INSTANCE_LOG, true );
			int i =1;
			stmt.setInt( i++, ke.intValue() );
			stmt.setInt( i++, kpi.intValue() );
			stmt.execute();

		} catch( SQLException _sqle ) {
			throw new DAOException( _sqle, stmt.toString() );
		} finally {
			try {
				stmt.close();
			} catch( SQLException e ) {
				throw new DAOException( e );
			}
		}
	}

	/**
	* Enlaza los tags con el elemento seleccionado
	* @param connection Connection a la base de datos.
	* @param ke Clave env.
	* @param kpi Clave instancia del proceso.
	* @param fromid Clave elemento from.
	* @param toid Clave elemento to.
	* @param proVerId Clave de la versión del proceso.
	* @param tag Tag de la dependencia.
	* @throws DAOException Errores de acceso a datos.
	*/
	public void tieElement(DBConnection connection, Integer ke, Integer kpi, Integer fromid, Integer toid, Integer proVerId, Integer tag) throws DAOException {
		// proVerId is the only nullable argument here. ke, kpi, fromid, toid and tag are unboxed
		// and throw NullPointerException if null.
		PreparedStatement stmt = null;
		int i;
		try {
			stmt = StatementFactory.getStatement( getDBConnection(connection), SQL_TIE_ELEMENT, true );
			i = 1;
			// The target element id is bound first and the keys that pick the row come after it.
			stmt.setInt( i++, toid.intValue() );
			if( proVerId != null )
				stmt.setInt( i++, proVerId.intValue() );
			else
				stmt.setNull( i++, 4);
			stmt.setInt( i++, ke.intValue() );
			stmt.setInt( i++, kpi.intValue() );
			stmt.setInt( i++, fromid.intValue() );
			stmt.setInt( i++, tag.intValue() );

			stmt.execute();
		}catch( SQLException sqle ) {
			throw new DAOException( sqle, stmt.toString() );
		}finally{
			try{
				stmt.close();
			} catch( SQLException e ) {
				throw new DAOException( e );
			}
		}
	}


	/**
	 * Aggregated rows come back as partly filled value objects. Only the two element ids, the
	 * status and the count are set, and the instance keys stay unset.
	 */
	public Collection<ProEleDepInstanceVo> getProEleDepCount( DBConnection connection, Integer ke, Integer kpi ) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<ProEleDepInstanceVo> collection = new ArrayList<ProEleDepInstanceVo>();
		try{
			stmt = StatementFactory.getStatement( getDBConnection(connection), SQL_GET_FOR_SIMULATION_ACTIVATION_PROB, true );
			int i = 1;
			// ke and kpi are auto-unboxed here, so null arguments throw NullPointerException.
			stmt.setInt( i++, ke );
			stmt.setInt( i++, kpi );

			rs = stmt.executeQuery();

			while( rs.next() ){
				ProEleDepInstanceVo vo = new ProEleDepInstanceVo();
				vo.setProEleIdFrom( rs.getInt( "PRO_ELE_ID_FROM" ) );
				vo.setProEleIdTo( rs.getInt( "PRO_ELE_ID_TO" ) );
				vo.setProEleDepInstStatus( rs.getString( "PRO_ELE_DEP_INST_STATUS" ) );
				// getInt returns 0 for an SQL NULL, so a missing amount reads as a count of zero.
				vo.setCount( rs.getInt( "amount" ) );
				collection.add(vo);
			}
		} catch( SQLException _sqle ) {
			throw new DAOException( _sqle, stmt.toString() );
		} finally {
			try {
				stmt.close();
			} catch( SQLException e ) {
				throw new DAOException( e );
			}
		}
		return collection;
	}/*getProEleDepCount*/


	/**
	 * Filters on the environment key alone and returns the dependencies of all its process
	 * instances.
	 */
	public Collection<ProEleDepInstanceVo> getProEleDepInstancesByEnv(DBConnection connection, Integer ke) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<ProEleDepInstanceVo> collection = new ArrayList<ProEleDepInstanceVo>();
		try{
			stmt = StatementFactory.getStatement( getDBConnection(connection), SQL_GET_ELEMENTS_INSTANCES_BY_ENV, true );
			int i = 1;
			stmt.setInt( i++, ke.intValue() );

			rs = stmt.executeQuery();

			while( rs.next() ){
				collection.add( createProEleDepInstanceVo( connection, rs ) );
			}
		} catch( SQLException _sqle ) {
			throw new DAOException( _sqle, stmt.toString() );
		} finally {
			try {
				stmt.close();
			} catch( SQLException e ) {
				throw new DAOException( e );
			}
		}
		return collection;
	}

	/* Collections */
	/**
	* Obtiene una colección de entidades ProEleDepInstanceVo para un elemento
	* @param connection Connection a la base de datos.
	* @param ke Clave enviroment.
	* @param kpi Clave instancia del proceso.
	* @param kpei Clave instancia del elemento.
	* @return Colección de entidades ProEleDepInstanceVo.
	* @throws	DAOException	Errores de acceso a datos.
	*/
	public Collection<ProEleDepInstanceVo> getOutgoingDependencies( DBConnection connection, Integer ke, Integer kpi, Integer kpei ) throws DAOException {

		// Same binding and mapping as getOutgoindDependencies, but it runs
		// SQL_GET_OUTGOING_DEPENDENCIES instead of SQL_GET_OUT_DEPENDENCIES.
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<ProEleDepInstanceVo> collection = new ArrayList<ProEleDepInstanceVo>();
		try{
			stmt = StatementFactory.getStatement( getDBConnection(connection), SQL_GET_OUTGOING_DEPENDENCIES, true );
			int i = 1;
			stmt.setInt( i++, ke.intValue() );
			stmt.setInt( i++, kpi.intValue() );
			stmt.setInt( i++, kpei.intValue() );

			rs = stmt.executeQuery();

			while( rs.next() ){
				collection.add( createProEleDepInstanceVo( connection, rs ) );
			}
		} catch( SQLException _sqle ) {
			throw new DAOException( _sqle, stmt.toString() );
		} finally {
			try {
				stmt.close();
			} catch( SQLException e ) {
				throw new DAOException( e );
			}
		}
		return collection;
	}


	/** 
	 * Registrar log
	 */
	@Override
	protected void insertLog( DBConnection connection, ProEleDepInstanceVo vo, String user, String operation ) throws DAOException{			
		// Delegates to the parent only when activity logging is enabled. Otherwise the call does
		// nothing.
		if( logActivity ) super.insertLog( connection, vo, user, operation );
	}

	/**
	 * Salta las dependencias entrantes hacia el padre, para el rollback, que contienen como elemento "From" un elemento con status "W" ejecutandoce.
	 * @param connection Connection a la base de datos.
	 * @param ke Clave enviroment.
	 * @param kpi Clave instancia del proceso.
	 * @throws DAOException Errores de acceso a datos.
	 */
	public void skipChildsForRollback( DBConnection connection, Integer ke, Integer kpi ) throws DAOException {
		// Runs as one statement bound as "F", ke, kpi, "W". The fixed values sit at positions 1
		// and 4, so the SQL must take them in that order.
		PreparedStatement stmt = null;
		int i;
		try {
			stmt = StatementFactory.getStatement( getDBConnection(connection), SQL_SKIP_CHILDS_FOR_ROLLBACK, true );
			i = 1;
			stmt.setString( i++, "F" );
			stmt.setInt( i++, ke.intValue() );
			stmt.setInt( i++, kpi.intValue() );
			stmt.setString( i++, "W" );
			stmt.execute();
		}catch( SQLException sqle ) {
			throw new DAOException( sqle, stmt.toString() );
		}finally{
			try{
				stmt.close();
			} catch( SQLException e ) {
				throw new DAOException( e );
			}
		}
	}

	/**
	* Realiza la accion necesaria en la base de datos para cada propiedad
	* de las entidades de la colección, según su estado de sincronización.
	* @param conn Conexión a la base de datos.
	* @param proEleDepInstanceVos Colección de entidades.
	* @param userId Usuario que registra los cambios.
	* @throws DAOException Errores de acceso a datos.
	*/
	public void synchronizeDBBatch( DBConnection conn, Collection<ProEleDepInstanceVo> proEleDepInstanceVos, String userId ) throws DAOException {
		// Does nothing for a null or empty collection. Statements are created lazily, one per kind
		// of operation, so an update statement is prepared only if some vo has sync type 3. For
		// example, two vos of type 1 and one of type 5 yield a create batch of two and a delete
		// batch of one. When logging is on they also yield a history batch of three, and no update
		// statement is opened.
		if( proEleDepInstanceVos == null || proEleDepInstanceVos.size() <= 0 ) return;
		Connection connection = null;
		PreparedStatement update = null;			
		PreparedStatement delete = null;
		PreparedStatement create = null;			
		PreparedStatement log = null;
		// Itera en la colección de ProEleDepInstanceVo			
		try {
			connection = getDBConnection( conn );
			for( ProEleDepInstanceVo vo : proEleDepInstanceVos ){
				// 1 = alta, 3 = modificación, 5 = baja
				if( vo.getEntitySyncType() == 1 ){
					// The history statement is prepared whenever any create, update or delete
					// occurs, even if logging turns out to be off. In that case it is only closed
					// in the finally block.
					if( create == null )
						create = StatementFactory.getStatement( connection, SQL_CREATE, true );
					if( log == null )
						log = StatementFactory.getStatement( connection, SQL_CREATE_LOG, true );
					insert( create, vo, userId );
					create.addBatch( );
					// addBatch on the history statement is called under the same condition that
					// makes insertLog bind anything, so no empty parameter set is ever batched.
					if( logActivity && Parameters.mustLog() ) {
						insertLog( log, vo, userId, "I" );
						log.addBatch( );
					}
				} else
				if( vo.getEntitySyncType() == 3 ){
					if( update == null )
						update = StatementFactory.getStatement( connection, SQL_UPDATE, true );
					if( log == null )
						log = StatementFactory.getStatement( connection, SQL_CREATE_LOG, true );
					bindUpdateParams( update, vo, userId );
					update.addBatch( );
					if( logActivity && Parameters.mustLog() ) {
						insertLog( log, vo, userId, "U" );
						log.addBatch( );
					}
				} else
				if( vo.getEntitySyncType() == 5 ){
					if( delete == null )
						delete = StatementFactory.getStatement( connection, SQL_DELETE, true );
					if( log == null )
						log = StatementFactory.getStatement( connection, SQL_CREATE_LOG, true );
					bindDeleteParams( delete, vo, userId );
					delete.addBatch( );
					if( logActivity && Parameters.mustLog() ) {
						insertLog( log, vo, userId, "D" );
						log.addBatch( );
					}
				}
				// Each vo is reset to 0, including those with a type other than 1, 3 or 5, which
				// get no database action. The reset happens before any batch runs, so a failure
				// below leaves these objects already at 0.
				vo.setEntitySyncType( 0 );
			}
			// Batches run in a fixed order: creates, then updates, then deletes, then history.
			// Each statement is set to null after closing so the finally block does not close it
			// again.
			if( create != null ) { create.executeBatch(); create.close(); create = null; }
			if( update != null ) { update.executeBatch(); update.close(); update = null; }
			if( delete != null ) { delete.executeBatch(); delete.close(); delete = null; }
			// The history batch runs only when logActivity is true. A history statement prepared
			// while logActivity is false is closed in the finally block without executing.
			if( logActivity && log != null ) { log.executeBatch(); log.close(); log = null; }
		} catch( SQLException e ) {
			throw new DAOException( e );
		} finally {
			// This block only closes statements left open when an exception cut the normal path
			// short.
			try {
				if( create != null ) create.close( );
				if( update != null ) update.close( );
				if( delete != null ) delete.close( );
				if( log != null ) log.close( );
			} catch( SQLException e ) {
				throw new DAOException( e );
			}
		}	
	}
	/**
	 * Binds the 13 parameters of the create statement: the four instance keys, status, process id,
	 * version, the two element ids, tag, user, registry status and timestamp. It also writes the
	 * user, status 0 and the current time back into the vo, so the caller's object matches the row
	 * that was inserted.
	 */
	@SuppressWarnings("deprecation")	
	protected void insert( PreparedStatement stmt, ProEleDepInstanceVo vo, String userId ) throws DAOException {
		int i;
		try {
			i = 1;
			if( vo.getEnvId() != null )
				stmt.setInt( i++, vo.getEnvId().intValue() );
			else
				stmt.setNull( i++, 4);
			if( vo.getProInstId() != null )
				stmt.setInt( i++, vo.getProInstId().intValue() );
			else
				stmt.setNull( i++, 4);
			if( vo.getProEleInstIdFrom() != null )
				stmt.setInt( i++, vo.getProEleInstIdFrom().intValue() );
			else
				stmt.setNull( i++, 4);
			if( vo.getProEleInstIdTo() != null )
				stmt.setInt( i++, vo.getProEleInstIdTo().intValue() );
			else
				stmt.setNull( i++, 4);
			// The status is bound with setString, so a null status goes through as SQL NULL
			// without a null check.
			stmt.setString( i++, vo.getProEleDepInstStatus() );
			if( vo.getProId() != null )
				stmt.setInt( i++, vo.getProId().intValue() );
			else
				stmt.setNull( i++, 4);
			if( vo.getProVerId() != null )
				stmt.setInt( i++, vo.getProVerId().intValue() );
			else
				stmt.setNull( i++, 4);
			if( vo.getProEleIdFrom() != null )
				stmt.setInt( i++, vo.getProEleIdFrom().intValue() );
			else
				stmt.setNull( i++, 4);
			if( vo.getProEleIdTo() != null )
				stmt.setInt( i++, vo.getProEleIdTo().intValue() );
			else
				stmt.setNull( i++, 4);
			if( vo.getProEleDepInstTag() != null )
				stmt.setInt( i++, vo.getProEleDepInstTag().intValue() );
			else
				stmt.setNull( i++, 4);
			vo.setRegUser( userId );
			stmt.setString( i++, vo.getRegUser() );
			vo.setRegStatus( 0 );
			stmt.setInt( i++, vo.getRegStatus().intValue() );
			vo.setRegDate( new Date() );
			stmt.setTimestamp( i++, new Timestamp( vo.getRegDate().getTime() ) );
		} catch( SQLException _sqle ) {
			throw new DAOException( _sqle, stmt.toString() );
		}
	}

	/**
	 * Binds 14 parameters: the same first ten as insert, then user, registry status, a fresh
	 * timestamp and the operation code ("I", "U" or "D" in synchronizeDBBatch). It returns without
	 * binding anything when logging is globally off.
	 */
	@SuppressWarnings("deprecation")
	protected void insertLog( PreparedStatement stmt, ProEleDepInstanceVo vo, String user, String operation ) throws DAOException {
		if( !Parameters.mustLog() ) return;
		int i;
		try {
			i = 1;
			if( vo.getEnvId() != null )
				stmt.setInt( i++, vo.getEnvId().intValue() );
			else
				stmt.setNull( i++, 4);
			if( vo.getProInstId() != null )
				stmt.setInt( i++, vo.getProInstId().intValue() );
			else
				stmt.setNull( i++, 4);
			if( vo.getProEleInstIdFrom() != null )
				stmt.setInt( i++, vo.getProEleInstIdFrom().intValue() );
			else
				stmt.setNull( i++, 4);
			if( vo.getProEleInstIdTo() != null )
				stmt.setInt( i++, vo.getProEleInstIdTo().intValue() );
			else
				stmt.setNull( i++, 4);
			stmt.setString( i++, vo.getProEleDepInstStatus() );
			if( vo.getProId() != null )
				stmt.setInt( i++, vo.getProId().intValue() );
			else
				stmt.setNull( i++, 4);
			if( vo.getProVerId() != null )
				stmt.setInt( i++, vo.getProVerId().intValue() );
			else
				stmt.setNull( i++, 4);
			if( vo.getProEleIdFrom() != null )
				stmt.setInt( i++, vo.getProEleIdFrom().intValue() );
			else
				stmt.setNull( i++, 4);
			if( vo.getProEleIdTo() != null )
				stmt.setInt( i++, vo.getProEleIdTo().intValue() );
			else
				stmt.setNull( i++, 4);
			if( vo.getProEleDepInstTag() != null )
				stmt.setInt( i++, vo.getProEleDepInstTag().intValue() );
			else
				stmt.setNull( i++, 4);
			stmt.setString( i++, user );
			// A null registry status in the vo is recorded as 0 instead of NULL.
			if( vo.getRegStatus() != null )
				stmt.setInt( i++, vo.getRegStatus().intValue() );
			else
				stmt.setInt( i++, 0 );
			// Takes a new timestamp rather than the vo's regDate, so the history time can differ
			// slightly from the data row's own time.
			stmt.setTimestamp( i++, new Timestamp( new Date().getTime() ) );
			stmt.setString( i++, operation );
		} catch( SQLException _sqle ) {
			throw new DAOException( _sqle, stmt.toString() );
		}
	}

	/**
	 * Binds 13 parameters: the nine changeable values first, then the four instance keys, which
	 * must come last in the update SQL. Like insert, it writes the user, status 0 and current time
	 * back into the vo.
	 */
	private void bindUpdateParams( PreparedStatement stmt, ProEleDepInstanceVo vo, String userId ) throws DAOException {
		int i;
		try {
			i = 1;
			stmt.setString( i++, vo.getProEleDepInstStatus() );
			if( vo.getProId() != null )
				stmt.setInt( i++, vo.getProId().intValue() );
			else
				stmt.setNull( i++, 4);
			if( vo.getProVerId() != null )
				stmt.setInt( i++, vo.getProVerId().intValue() );
			else
				stmt.setNull( i++, 4);
			if( vo.getProEleIdFrom() != null )
				stmt.setInt( i++, vo.getProEleIdFrom().intValue() );
			else
				stmt.setNull( i++, 4);
			if( vo.getProEleIdTo() != null )
				stmt.setInt( i++, vo.getProEleIdTo().intValue() );
			else
				stmt.setNull( i++, 4);
			if( vo.getProEleDepInstTag() != null )
				stmt.setInt( i++, vo.getProEleDepInstTag().intValue() );
			else
				stmt.setNull( i++, 4);
			vo.setRegUser( userId );
			stmt.setString( i++, vo.getRegUser() );
			vo.setRegStatus( 0 );
			stmt.setInt( i++, vo.getRegStatus().intValue() );

			vo.setRegDate( new Date() );
			stmt.setTimestamp( i++, new Timestamp( vo.getRegDate().getTime() ) );		
			// The four instance keys identify the row to update and are bound after all changed
			// columns.
			if( vo.getEnvId() != null )
				stmt.setInt( i++, vo.getEnvId().intValue() );
			else
				stmt.setNull( i++, 4);		
			if( vo.getProInstId() != null )
				stmt.setInt( i++, vo.getProInstId().intValue() );
			else
				stmt.setNull( i++, 4);		
			if( vo.getProEleInstIdFrom() != null )
				stmt.setInt( i++, vo.getProEleInstIdFrom().intValue() );
			else
				stmt.setNull( i++, 4);
			if( vo.getProEleInstIdTo() != null )
				stmt.setInt( i++, vo.getProEleInstIdTo().intValue() );
			else
				stmt.setNull( i++, 4);
		} catch( SQLException _sqle ) {
			throw new DAOException( _sqle, stmt.toString() );
		}
	}

	/**
	 * Binds only the four instance keys that identify the row to delete. The vo is not changed.
	 */
	private void bindDeleteParams( PreparedStatement stmt, ProEleDepInstanceVo vo, String userId ) throws DAOException {
		int i;
		try {
			i = 1;
			if( vo.getEnvId() != null )
				stmt.setInt( i++, vo.getEnvId() );
			else
				stmt.setNull( i++, 4);
			if( vo.getProInstId() != null )
				stmt.setInt( i++, vo.getProInstId() );
			else
				stmt.setNull( i++, 4);
			if( vo.getProEleInstIdFrom() != null )
				stmt.setInt( i++, vo.getProEleInstIdFrom() );
			else
				stmt.setNull( i++, 4);
			if( vo.getProEleInstIdTo() != null )
				stmt.setInt( i++, vo.getProEleInstIdTo() );
			else
				stmt.setNull( i++, 4);
		} catch( SQLException _sqle ) {
			throw new DAOException( _sqle, stmt.toString() );
		}
	}
}
