package com.talvalor.dao;

import com.talvalor.vo.MonitorTaskVo;
import com.talvalor.vo.filter.MonitorTaskFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Implementacion del DAO para MySql de tareas monitorizadas
 */
public class MonitorTaskDAO_MySql extends MonitorTaskDAO {

	private static final MonitorTaskDAO_MySql instance = new MonitorTaskDAO_MySql();
    
	private static I18N messages = new I18N("com.talvalor.dao.MonitorTaskDAO");

	private static String pagedListCountSql = messages.getString("SQL_MYSQL_PAGEDLISTCOUNT");

	private static String processesList1Sql = messages.getString("SQL_MYSQL_PROCESSES_LIST1");

	private static String processesList2Sql = messages.getString("SQL_MYSQL_PROCESSES_LIST2");

	private static String pagedListCountProEleDatesSql  = messages.getString("SQL_MYSQL_PAGEDLISTCOUNT_PRO_ELE_DATES");
	
	private static String processesList1ProEleDatesSql  = messages.getString("SQL_MYSQL_PROCESSES_LIST1_PRO_ELE_DATES");
	
	private static String processesList2ProEleDatesSql  = messages.getString("SQL_MYSQL_PROCESSES_LIST2_PRO_ELE_DATES");

	private static String selectElementsSql  = messages.getString("SQL_MYSQL_SELECT_ELEMENTS");

	private static String countSelectElementsSql  = messages.getString("SQL_MYSQL_COUNT_SELECT_ELEMENTS");

	private static String conditionsSql  = messages.getString("SQL_MYSQL_CONDITIONS");	
	
	/**
	 * Constructor por defecto
	 *
	 */
	private MonitorTaskDAO_MySql() {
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
		String SQL = null;

		try {

			PreparedStatement pStatement = null;
			
			// Se obtiene el "where" en funcion del filtro
			if (filterVo.isFromChangeDates()){
				StringBuffer sql = new StringBuffer(filterVo.getSQLFilterCount3());
				filterVo.setHtyEvent(null);
				if (sql.length() > 0)
					sql.insert(0, " WHERE ");
				sql.append(" and pei.pro_ele_inst_status is not null ");
				SQL = countSelectElementsSql+" "+sql.toString()+" "+conditionsSql;
			}else{
				StringBuffer sql = new StringBuffer(filterVo.getSQLFilter());
				filterVo.setHtyEvent(null);
				if (sql.length() > 0)
					sql.insert(0, " WHERE ");
				sql.append(sql.length() > 0 ? " and pro_ele_inst_status is not null " : " WHERE pro_ele_inst_status is not null ");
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
	public Collection<MonitorTaskVo> getPagedList(DBConnection connection, Integer startIndex, Integer endIndex, MonitorTaskFilterVo filterVo)
		throws DAOException {

		PreparedStatement ps = null;
		Collection<MonitorTaskVo> tasksList = new ArrayList<MonitorTaskVo>();

		try{
			Integer startRecord = startIndex;
			String SQL = null;

			// Se obtienen el where y el order en funcion de los filtros
			if (filterVo.isFromChangeDates()){
				StringBuffer sql = new StringBuffer(filterVo.getSQLFilterCount3());
				if(sql != null && sql.length() > 0)
					sql.insert(0, " WHERE ");
				sql.append(" AND pei.pro_ele_inst_status IS NOT NULL ");
				String order = filterVo.getSQLOrder();
				if (order.length() > 0)
					order = " ORDER BY " + order;	
				SQL = selectElementsSql+" "+sql.toString()+" "+conditionsSql+" "+order+" "
						+" LIMIT ? OFFSET ? ";
			}else{
				StringBuffer sql = new StringBuffer(filterVo.getSQLFilter());
				if(sql != null && sql.length() > 0)
					sql.insert(0, " WHERE ");
				sql.append(sql.length() > 0 ? " AND pro_ele_inst_status IS NOT NULL " : " WHERE pro_ele_inst_status IS NOT NULL ");
				String order = filterVo.getSQLOrder();
				if (order.length() > 0)
					order = " ORDER BY " + order;
				SQL = processesList1Sql+sql.toString()+" "+order+" "+processesList2Sql;
				
			}

			PreparedStatement pStatement = null;
			
			ps = StatementFactory.getStatement(MonitorTaskDAO.getDBConnection(connection), SQL, true);
			ps.setInt(1, endIndex - startRecord + 1);
			ps.setInt(2,startRecord - 1);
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
