package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractWsPubAttributeDAO;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.WsPubAttributeVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class WsPubAttributeDAO extends AbstractWsPubAttributeDAO {

	private static I18N i18n128 = new I18N("com.talvalor.dao.WsPubAttributeDAO");
	private static final WsPubAttributeDAO instance = new WsPubAttributeDAO();
	private final static String attsSql = i18n128.getString("SQL_GET_WS_ATTS");
	private final static String attsUkSql = i18n128.getString("SQL_GET_WS_ATTS_UK");
	private final static String envAttsSql = i18n128.getString("SQL_GET_ENV_WS_ATTS");
	private static String attrDependenciesSql = i18n128.getString("SQL_GET_ATTR_DEPENDENCIES");

	public static WsPubAttributeDAO getInstance() { return instance; }


	public void deleteProPubAttWS(WsPubAttributeVo WsPubAttId) {

	}

	public void deleteProPubAttWS(Integer environmentProcessPulishedId,
			Integer attributeId) {

	}

	public WsPubAttributeVo getWsPubAttributeVoWithName(	DBConnection con
															, Integer envId
															, Integer envProPublishedId
															, Integer attId
															, String attName
														) throws DAOException {

		WsPubAttributeVo WsAtt = getWsPubAttributeVo(con, envId, envProPublishedId, attId, attName);

		if ( WsAtt != null ) {
			if ("E".equals(WsAtt.getWsAttType()) || "P".equals(WsAtt.getWsAttType())) {
				WsAtt.setAttName(AttributeDAO.getInstance().getAttributeById(con, envId, WsAtt.getAttId()).getAttName());

			} else if ("C".equals(WsAtt.getWsAttType())) {
				BusClaParameterVo busClaParameterVo =
					BusClaParameterDAO.getInstance().getBusClaParameterVo(con, envId, WsAtt.getAttId());

				WsAtt.setAttName(busClaParameterVo.getBusClaParName());

			} else if ("Q".equals(WsAtt.getWsAttType())) {
				QryColumnVo qryColumnVo = QryColumnDAO.getInstance().getQryColumnVo(con, envId, WsAtt.getAttId());

				WsAtt.setAttName(qryColumnVo.getQryColName());
			}

		}

		return WsAtt;
	}

	/**
	 * Método para obtener los atributos de un WS de una vista
	 * @param con : conexion a la BBDD
	 * @param envId : identificador de entorno
	 * @param wsId : identificador del WS
	 * @return Collection<WsPubAttributeVo> : lista de atributos
	 * @throws DAOException : Desecho
	 */
	public Collection<WsPubAttributeVo> getWsPubAttributes(DBConnection con, Integer envId, Integer wsId) throws DAOException {

		Collection<WsPubAttributeVo> attrList = null;
		WsPubAttributeVo wsPubAttributeVo ;
		PreparedStatement st = null ;
		ResultSet rs = null;

		try {
			st = StatementFactory.getStatement(getDBConnection(con), attsSql, true) ;
			st.setInt(1, envId);
			st.setInt(2, wsId);

			rs = st.executeQuery();
			while(rs.next()) {
				if ( attrList == null )
					attrList = new ArrayList<WsPubAttributeVo>();

				wsPubAttributeVo = createWsPubAttributeVo(con, rs);

				if ("E".equals(wsPubAttributeVo.getWsAttType()) || "P".equals(wsPubAttributeVo.getWsAttType())) {
					wsPubAttributeVo.setAttName(AttributeDAO.getInstance().getAttributeById(con, envId, wsPubAttributeVo.getAttId()).getAttName());

				} else if ("C".equals(wsPubAttributeVo.getWsAttType())) {
					BusClaParameterVo busClaParameterVo =
						BusClaParameterDAO.getInstance().getBusClaParameterVo(con, envId, wsPubAttributeVo.getAttId());
					if ( busClaParameterVo != null )
						wsPubAttributeVo.setAttName(busClaParameterVo.getBusClaParName());

				} else if ("Q".equals(wsPubAttributeVo.getWsAttType())) {
					QryColumnVo qryColumnVo = QryColumnDAO.getInstance().getQryColumnVo(con, envId, wsPubAttributeVo.getAttId());
					if ( qryColumnVo != null )
						wsPubAttributeVo.setAttName(qryColumnVo.getQryColName());
				}

				attrList.add(wsPubAttributeVo);

			}

		}  catch (SQLException sqle) {
			throw new DAOException(sqle, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}


		return attrList;
	}

	/**
	 * Método para obtener los atributos de clase de un WS de
	 * 	una vista
	 * @param con : conexion a la BBDD
	 * @param envId : identificador de entorno
	 * @param wsId : identificador del WS
	 * @return Collection<WsPubAttributeVo> : lista de atributos
	 * @throws DAOException : Desecho
	 */
	public Collection<WsPubAttributeVo> getWsPubBusClassAttributes(DBConnection con, Integer envId, Integer wsId)
		throws DAOException {

		Collection<WsPubAttributeVo> attrList = null;
		WsPubAttributeVo wsPubAttributeVo ;
		PreparedStatement st = null ;
		ResultSet rs = null;

		try {
			st = StatementFactory.getStatement(getDBConnection(con), attsSql, true) ;
			st.setInt(1, envId);
			st.setInt(2, wsId);

			rs = st.executeQuery();
			while(rs.next()) {
				if ( attrList == null )
					attrList = new ArrayList<WsPubAttributeVo>();

				wsPubAttributeVo = createWsPubAttributeVo(con, rs);

				attrList.add(wsPubAttributeVo);

			}

		}  catch (SQLException sqle) {
			throw new DAOException(sqle, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}


		return attrList;
	}



	/**
	 * Método para obtener los atributos de un WS de una vista, incluyendo los UK
	 * @param con : conexion a la BBDD
	 * @param envId : identificador de entorno
	 * @param wsId : identificador del WS
	 * @return Collection<WsPubAttributeVo> : lista de atributos
	 * @throws DAOException : Desecho
	 */
	public Collection<WsPubAttributeVo> getWsPubAttributesUK(DBConnection con, Integer envId, Integer wsId) throws DAOException {

		Collection<WsPubAttributeVo> attrList = null;
		WsPubAttributeVo wsPubAttributeVo ;
		PreparedStatement st = null ;
		ResultSet rs = null;

		try {
			st = StatementFactory.getStatement(getDBConnection(con), attsUkSql, true) ;
			st.setInt(1, envId);
			st.setInt(2, wsId);

			rs = st.executeQuery();
			while(rs.next()) {
				if ( attrList == null )
					attrList = new ArrayList<WsPubAttributeVo>();

				wsPubAttributeVo = createWsPubAttributeVo(con, rs);

				wsPubAttributeVo.setAttName(AttributeDAO.getInstance().getAttributeById(con, envId, wsPubAttributeVo.getAttId()).getAttName());

				attrList.add(wsPubAttributeVo);

			}

		}  catch (SQLException sqle) {
			throw new DAOException(sqle, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}


		return attrList;
	}

	/**
	 * Método para obtener los atributos de un WS de una vista,
	 * 	incluyendo los cargados de la consulta
	 * @param con : conexion a la BBDD
	 * @param envId : identificador de entorno
	 * @param wsId : identificador del WS
	 * @return Collection<WsPubAttributeVo> : lista de atributos
	 * @throws DAOException : Desecho
	 */

	public Collection<WsPubAttributeVo> getWsPubQryAttributes(DBConnection con
																, Integer envId
																, Integer wsId
																, Integer qryId
															)
	throws DAOException {

		Collection<WsPubAttributeVo> attrList = null;
		WsPubAttributeVo wsPubAttributeVo ;
		PreparedStatement st = null ;
		ResultSet rs = null;
		QryColumnVo qryColumnVo;

		try {
			st = StatementFactory.getStatement(getDBConnection(con), attsSql, true);
			st.setInt(1, envId);
			st.setInt(2, wsId);

			rs = st.executeQuery();
			while(rs.next()) {
				if ( attrList == null )
					attrList = new ArrayList<WsPubAttributeVo>();

				wsPubAttributeVo = createWsPubAttributeVo(con, rs);

				qryColumnVo = QryColumnDAO.getInstance().getQryColumnVo(con, envId, qryId, wsPubAttributeVo.getAttId());
				wsPubAttributeVo.setAttName(qryColumnVo.getQryColName());

				attrList.add(wsPubAttributeVo);

			}

		}  catch (SQLException sqle) {
			throw new DAOException(sqle, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}


		return attrList;
	}

	/**
	 * Método para obtener una colección con los atributos publicados de todos los Ws
	 * 	de un entorno determinado
	 * @param con : conexion a la BBDD
	 * @param envId : identificador de entorno
	 * @return Collection<WsPubAttributeVo> : lista de atributos
	 * @throws DAOException : Desecho
	 */
	public Collection<WsPubAttributeVo> getWsPubAttributesByEnvironment(DBConnection con, Integer envId) throws DAOException {

		Collection<WsPubAttributeVo> attrList = new ArrayList<WsPubAttributeVo>();
		WsPubAttributeVo wsPubAttributeVo ;
		PreparedStatement st = null ;
		ResultSet rs = null;

		try {
			st = StatementFactory.getStatement(getDBConnection(con), envAttsSql, true) ;
			st.setInt(1, envId);

			rs = st.executeQuery();
			while(rs.next()) {

				wsPubAttributeVo = createWsPubAttributeVo(con, rs);

				attrList.add(wsPubAttributeVo);

			}

		}  catch (SQLException sqle) {
			throw new DAOException(sqle, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}


		return attrList;
	}

	public Collection<WsPubAttributeVo> getAttrDependencies (DBConnection con, Integer envId, Integer attId) throws DAOException{
		PreparedStatement st = null ;
		ResultSet rs = null;

		//Obtenemos las dependencias
		Collection<WsPubAttributeVo> attDepCollection = new ArrayList<WsPubAttributeVo>();
		String sql = attrDependenciesSql;

		try {
			st = StatementFactory.getStatement(getDBConnection(con),sql, true);
			st.setInt(1, envId.intValue());
			st.setInt(2, attId.intValue());
			rs = st.executeQuery();
			while(rs.next())
			{
				WsPubAttributeVo wsPubAttrributeVo = createWsPubAttributeVo(con, rs);
				wsPubAttrributeVo.setWsName(rs.getString("WS_NAME"));
				attDepCollection.add(wsPubAttrributeVo);

			}
		} catch (SQLException sqle){
			throw new DAOException(sqle,st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}

		return attDepCollection;
	}
}
