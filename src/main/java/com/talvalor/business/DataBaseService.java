package com.talvalor.business;

import com.talvalor.DogmaException;
import com.talvalor.dao.DataBaseDAO;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryRowShowVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;

/**
 * Servicios para manejo de Tablas, Vistas, Procedures y funcions en la Base de Datos a apuntar
 */
public class DataBaseService {

	/**
	 * Display names of the generic views offered when defining a query.
	 */
	public static final String VIEW_NAME_GEN_BUSINESS = "GENERIC BUSINESS VIEW";
	public static final String VIEW_NAME_GEN_PROCESS = "GENERIC PROCESS VIEW";
	public static final String VIEW_NAME_GEN_TASK = "GENERIC TASK LIST VIEW";
	public static final String VIEW_NAME_GEN_ENTITY = "GENERIC ENTITY VIEW";
	public static final String VIEW_NAME_GEN_TSK_READY = "GENERIC READY TASK LIST VIEW";
	public static final String VIEW_NAME_GEN_TSK_ACQ = "GENERIC ACQUIRED TASK LIST VIEW";
	public static final String VIEW_NAME_GEN_TSK_MON = "GENERIC TASK MONITOR VIEW";
	public static final String VIEW_NAME_GEN_PRO_MON = "GENERIC PROCESS MONITOR VIEW";
	/**
	 * Marks a query given as a free SQL sentence rather than a named view.
	 */
	public static final String VIEW_FREE_SQL = "<FREE SQL SENTENCE>";

	/**
	 * Prefixes of database objects generated for queries; the generic view names below all start
	 * with QRY_VIEW_NAME.
	 */
	public static final String QRY_VIEW_NAME = "VW_QRY_";
	public static final String QRY_PROCEDURE_NAME = "SP_QRY_";
	public static final String QRY_SYNONYM_NAME = "SY_QRY_";
	
	public static final String VIEW_GEN_BUSINESS = "VW_QRY_GENERIC_BUSINESS";
	public static final String VIEW_GEN_PROCESS = "VW_QRY_GENERIC_PROCESS";
	public static final String VIEW_GEN_TASK_LIST = "VW_QRY_GENERIC_TASK_LIST";
	public static final String VIEW_GEN_ENTITY = "VW_QRY_GENERIC_ENTITY";
	public static final String VIEW_GEN_TSK_MON = "VW_QRY_GEN_MON_TASK";
	public static final String VIEW_GEN_PRO_MON = "VW_QRY_GEN_MON_PROCESSES";
	/**
	 * Suffixes for the task-list views, e.g. "VW_QRY_GEN_TSK_LIST" + VIEW_END_QRY_TSK_LIST_READY
	 * gives VIEW_GEN_TSK_LIST_R.
	 */
	public static final String VIEW_END_QRY_TSK_LIST_READY = "_READY";
	public static final String VIEW_END_QRY_TSK_LIST_ACQUIRED = "_ACQUIRED";
	public static final String VIEW_GEN_TSK_LIST_R = "VW_QRY_GEN_TSK_LIST_READY";
	public static final String VIEW_GEN_TSK_LIST_A = "VW_QRY_GEN_TSK_LIST_ACQUIRED";
	
	/**
	 * Re-exported from DataBaseDAO so callers can use these values without referring to the DAO.
	 */
	public static final String GET_FROM_TABLE = DataBaseDAO.GET_FROM_TABLE;
	public static final String GET_FROM_VIEW = DataBaseDAO.GET_FROM_VIEW;
	public static final String GET_FROM_PROCEDURE = DataBaseDAO.GET_FROM_PROCEDURE;
	
	
	/**
	 * Stateless singleton. Every method below picks the DAO for dataBaseType and wraps
	 * DAOException in DogmaException. dbc belongs to the caller and is never closed here.
	 */
	private DataBaseService() {
	}

	private static final DataBaseService instance = new DataBaseService();

	public static DataBaseService getInstance() {
		return instance;
	}

	/**
	 * Obtiene los parametros de un procedimiento.
	 * 
	 * @param dataBaseType
	 *            tipo de Base de Datos en que estan los parametros
	 * @param dbc
	 * @param dbSchema
	 *            schema en que se encuentran los parametros
	 * @param procedureName
	 * @return una Recoleccion de QryColumnVo con los parametros.
	 * @throws DogmaException
	 */
	public Collection<QryColumnVo> getProcedureParams(String dataBaseType, DBConnection dbc, String dbSchema, String procedureName) throws DogmaException {
		try {
			// A new DAO is looked up per call from dataBaseType, so one service instance serves
			// every database type.
			return (DataBaseDAO.getInstance(dataBaseType)).getProcedureParams(dbc,  dbSchema, procedureName);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	
	/**
	 * Obtiene las columnas de un procedimiento.
	 * 
	 * @param dataBaseType
	 *            tipo de Base de Datos en que estan los parametros
	 * @param dbc
	 * @param dbSchema
	 *            schema en que se encuentran los parametros
	 * @param procedureName
	 * @param procedureColumn
	 * @param inQuotes
	 * @return una Recoleccion de QryColumnVo con las columnas del procedimiento.
	 * @throws DogmaException
	 */
	public Collection<QryColumnVo> getProcedureColumns(String dataBaseType, DBConnection dbc, String dbSchema, String procedureName, Collection<QryColumnVo> procedureColumn, String inQuotes) throws DogmaException {
		try {
			// procedureColumn and inQuotes are passed through unchanged to the DAO.
			return (DataBaseDAO.getInstance(dataBaseType)).getProcedureColumns(dbc,  dbSchema, procedureName, procedureColumn, inQuotes);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Obtiene las columnas de una vista
	 * @param dataBaseType
	 * @param dbc
	 * @param dbSchema
	 * @param qryName
	 * @return
	 * @throws DogmaException
	 */
	public Collection<QryColumnVo> getViewColumns(String dataBaseType, DBConnection dbc, String dbSchema, String qryName) throws DogmaException{
		try {
			return (DataBaseDAO.getInstance(dataBaseType)).getViewColumns(dbc,dbSchema,qryName);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Obtiene todos los "Procedure disponibles en la Base de datos dada por el parametro tipo de base de datos
	 * 
	 * @param dataBaseType
	 * @return una Recoleccion de String con todos los Procedures disponibles.
	 * @throws DogmaException
	 */
	public Collection<String> getProcedures(String dataBaseType, DBConnection dbc, String dbSchema)  throws DogmaException{
		try {
			return (DataBaseDAO.getInstance(dataBaseType)).getProcedures(dbc, dbSchema);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}	

	/**
	 * Obtiene todos las Vistas disponibles en la Base de datos dada por el parametro tipo de base de datos
	 * 
	 * @param dataBaseType
	 * @param qryFilterPrefix
	 * @return una Recoleccion de Strings con todos los views definidos en la base de datos dada por el parametro dataBaseType
	 * @throws DogmaException
	 */
	public Collection<String> getViews(String dataBaseType, DBConnection dbc, String dbSchema, String qryFilterPrefix) throws DogmaException{
		try {
			// qryFilterPrefix is passed to the DAO to narrow which views are listed.
			return (DataBaseDAO.getInstance(dataBaseType)).getViews(dbc, dbSchema, qryFilterPrefix);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Obtiene todas las Tablas disponibles en la Base de datos dada por el parametro tipo de base de datos
	 * 
	 * @param dataBaseType
	 * @param dbSchema
	 * @return una Recoleccion de Strings con todas las tablas definidas en la base de datos dada por el parametro dataBaseType
	 * @throws DogmaException
	 */
	public Collection<String> getTables(String dataBaseType, DBConnection dbc, String dbSchema) throws DogmaException{
		try {
			return (DataBaseDAO.getInstance(dataBaseType)).getTables(dbc, dbSchema);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Obtiene el resultado de una vista.
	 * 
	 * @param dataBaseType
	 * @param dbc
	 * @param vwView
	 * @param filterVal
	 *            es el filtro a aplicar a la vista
	 * @return Recoleccion de QryRowShowVO (Row show value object)
	 * @throws DogmaException
	 */
	public Collection<QryRowShowVo>getDataView( String dataBaseType, DBConnection dbc, QueryVo vwView, Collection<Object> filterVal, boolean getDirection, Integer lightAmount, 
			Integer skipRows) throws DogmaException{
		try {
			// lightAmount and skipRows are handed to the DAO unchanged; getDirection is passed as
			// given.
			return (DataBaseDAO.getInstance(dataBaseType)).getDataView(dbc, vwView, filterVal, getDirection, lightAmount, skipRows);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Obtiene el resultado de un query dado
	 *  
	 * @param dataBaseType tipo de db
	 * @param dbc connection a la database
	 * @param qryDataset query a ejecutar
	 * @param filter filtro
	 * @param isForView
	 * @param maxRows cantidad de registros a obtener
	 * @return  Recoleccion de QryRowShowVO (Row show value object)
	 * @throws DogmaException
	 */
	public Collection<QryRowShowVo>getData( String dataBaseType, DBConnection dbc,QueryVo qryDataset,Collection<QryColumnFilterVo> filter,boolean isForView,Integer maxRows)
		throws DogmaException{
		try {
			// Takes structured QryColumnFilterVo filters, unlike the overload below, which takes
			// raw filter values.
			return (DataBaseDAO.getInstance(dataBaseType)).getData(dbc, qryDataset, filter, isForView, maxRows);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Obtiene el resultado de un query con limite de lectura con pivote
	 * @param dataBaseType
	 * @param dbc
	 * @param qryDataset
	 * @param filter
	 * @param isForView
	 * @param pivotLastRow
	 * @param pivotSkipRows
	 * @param maxRows
	 * @return
	 * @throws DogmaException
	 */
	public Collection<QryRowShowVo>getData( String dataBaseType, DBConnection dbc,QueryVo qryDataset,Collection<Object> filter,boolean isForView, Integer pivotLastRow,Integer pivotSkipRows, Integer maxRows)
		throws DogmaException{
		try {
			// Pivot values are passed through; this overload is for reading in bounded pages.
			return (DataBaseDAO.getInstance(dataBaseType)).getData(dbc, qryDataset, filter,isForView, pivotLastRow, pivotSkipRows, maxRows);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Counts the rows the query would return with the given filter values.
	 */
	public Integer getCountData( String dataBaseType, DBConnection dbc, QueryVo qryDataset, Collection<Object> filterParm ) throws DogmaException {
		try {
			return (DataBaseDAO.getInstance(dataBaseType)).getCountData(dbc, qryDataset, filterParm);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}	
	
	/**
	 * Obtiene las columnas de una table pero como una coleccion de atributosVO
	 * @param dataBaseType
	 * @param dbc
	 * @param dbSchema 
	 * @param tableName
	 * @return
	 * @throws DogmaException
	 */
	public Collection<AttributeVo>getTableColumnsAsAttriubte(String dataBaseType, DBConnection dbc, String dbSchema, String tableName ) throws DogmaException{
		try {
			// Same table columns as the DAO returns them, but as AttributeVo.
			return (DataBaseDAO.getInstance(dataBaseType)).getTableColumnsAsAttribute(dbc,dbSchema,tableName );
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Obtiene las columnas de una vista pero como una coleccion de atributosVO
	 * @param dataBaseType
	 * @param dbc
	 * @param dbSchema
	 * @param vwView
	 * @return
	 * @throws DogmaException
	 */
	public Collection<AttributeVo>getViewColumnsAsAttriubte(String dataBaseType, DBConnection dbc, String dbSchema, String vwView ) throws DogmaException{
		try {
			return (DataBaseDAO.getInstance(dataBaseType)).getViewColumnsAsAttribute(dbc,dbSchema,vwView );
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	

}
