package com.talvalor.dao;

import com.talvalor.vo.MonitorTaskVo;
import com.talvalor.vo.filter.MonitorTaskFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Implementacion del DAO para Sql Server de tareas monitorizadas
 */
public class MonitorTaskDAO_Msq extends MonitorTaskDAO {

	private static final MonitorTaskDAO_Msq instance = new MonitorTaskDAO_Msq();
    
	private static I18N messages = new I18N("com.talvalor.dao.MonitorTaskDAO");

	private static String pagedListCountSql = messages.getString("SQL_MSQ_PAGEDLISTCOUNT");

	private static String pagedListSql = messages.getString("SQL_MSQ_PAGED_LIST");

	private static String pagedListCountProEleDatesSql = messages.getString("SQL_MSQ_PAGEDLISTCOUNT_PRO_ELE_DATES");
	
	private static String pagedListProEleDatesSql = messages.getString("SQL_MSQ_PAGED_LIST_PRO_ELE_DATES");

	private static String selectElementsSql = messages.getString("SQL_SELECT_ELEMENTS");
	
	private static String conditionsSql = messages.getString("SQL_CONDITIONS");

	private static String getReadyTasksSql = messages.getString("SQL_MSQ_GET_READY_TASKS");

	/**
	 * Constructor por defecto
	 *
	 */
	private MonitorTaskDAO_Msq() {
	}

	/**
	 * Retorna la instancia del DAO
	 * @return Instancia del DAO
	 */
	public static MonitorTaskDAO getInstance() {
		return instance;
	}

	/**
	 * Recupera el número total de tareas monitorizadas que existen en la base de datos con los filtros especifiados
	 * @param connection Conexion para acceder a la base de datos
	 * @param startIndex Indice del primer registro a recuperar, empezando en 1
	 * @param endIndex Indice del último registro a recuperar, empezando en 1
	 * @param filterVo Filtros que definen los criterios de busqueda de tareas
	 * @throws DAOException
	 */	
	@Override
	public Integer getPagedListCount(DBConnection connection, Integer startIndex, Integer endIndex, MonitorTaskFilterVo filterVo) throws DAOException {
		
		PreparedStatement ps = null;
		Integer count = null;
		int cont = 0;

		try {

			// Se obtiene el "where" en funcion del filtro
			filterVo.setHtyEvent(null);
			StringBuffer sql = new StringBuffer(filterVo.getSQLFilter());
			
			if (sql.length() > 0)
				sql.insert(0, " WHERE ");
			filterVo.setHtyEvent(null);
			
			sql.append(sql.length() > 0 ? " and pro_ele_inst_status is not null " : " WHERE pro_ele_inst_status is not null ");
			
			PreparedStatement pStatement = null;
			String SQL;
			
			if (filterVo.isFromChangeDates()){
				SQL = pagedListCountProEleDatesSql+sql;
			}else{
				SQL = pagedListCountSql+sql;
			}
			
			ps = StatementFactory.getStatement(MonitorTaskDAO.getDBConnection(connection), SQL, true);
			ResultSet rs = ps.executeQuery();

			if (rs.next()) {
				cont = rs.getInt(1);
			}
			count = cont;

		} catch (SQLException e) {
			throw new DAOException(e,ps.toString());
		}finally{
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return count;

	}

	/**
	 * Recupera un conjunto de tareas monitorizadas aplicando el criterio de ordenación
	 * @param connection Conexion para acceder a la base de datos
	 * @param startIndex Indice del primer registro a recuperar, empezando en 1
	 * @param endIndex Indice del último registro a recuperar, empezando en 1
	 * @param filterVo Filtros que definen los criterios de busqueda de tareas
	 * @throws DAOException
	 */	
	@Override
	public Collection<MonitorTaskVo> getPagedList(DBConnection connection, Integer startIndex, Integer endIndex, MonitorTaskFilterVo filterVo) throws DAOException {

		PreparedStatement ps = null;
		Collection<MonitorTaskVo> tasksList = new ArrayList<MonitorTaskVo>();

		try{

			Connection conn = MonitorTaskDAO.getDBConnection(connection);
			StringBuffer sql;
			// El filtro y el orden se pasan como parametros del procedimiento
			if (filterVo.isFromChangeDates()) {
				sql = new StringBuffer(filterVo.getSQLFilterCount3());
				sql.append(" AND pei.pro_ele_inst_status IS NOT NULL ");
				ps = StatementFactory.getCallableStatement(conn, getReadyTasksSql, true);
			} else {
				sql = new StringBuffer(filterVo.getSQLFilter());
				sql.append(" AND pro_ele_inst_status IS NOT NULL ");
				ps = StatementFactory.getCallableStatement(conn, pagedListSql, true);
			}
			
			if(sql != null && sql.length() != 0)
			    ps.setString(1, sql.toString());
			else
			    ps.setNull(1, Types.VARCHAR);
			
			String order = filterVo.getSQLOrder();
			if (order.length() > 0)
			    ps.setString(2, order);
			else
			    ps.setNull(2, Types.VARCHAR);

	        ps.setInt(3, startIndex);
	        ps.setInt(4,(endIndex.intValue() - startIndex.intValue() + 1));
			ResultSet rs = ps.executeQuery();

			while (rs.next()) {

				MonitorTaskVo vo = createListMonitorTaskVo(connection, rs);

				if (rs.getString("PRO_ELE_INST_WARN_DATE")!=null){
					vo.setTaskWarnEnd(rs.getTimestamp("PRO_ELE_INST_WARN_DATE"));
				}else{
					vo.setTaskWarnEnd(null);
				}
				if (rs.getString("PRO_ELE_INST_OVERDUE_DATE")!=null){
					vo.setTaskOverEnd(rs.getTimestamp("PRO_ELE_INST_OVERDUE_DATE"));
				}else{
					vo.setTaskOverEnd(null);
				}
			
				tasksList.add(vo);

			}

		}catch (SQLException e) {

			throw new DAOException(e,ps.toString());

		}finally{
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return tasksList;

	}

}
