/*
 * Reads bindings between form fields and business entity attributes, with each method running one
 * SQL text fetched through I18N on a single shared instance. getMapping reduces its rows to a map
 * from entity attribute to form attributes, plus the entity and binding attribute taken from the
 * first row. The other readers turn each row into a binding object through the inherited
 * createFrmFldEntBindingVo, returning it either as a flat list or grouped by form field.
 * getBusEntDependencies lists the forms bound to an entity, with a cap on the rows it reads, and
 * insertLog writes audit rows only when configuration enables it.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractFrmFldEntBindingDAO;
import com.talvalor.vo.FrmFldEntBindingVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class FrmFldEntBindingDAO extends AbstractFrmFldEntBindingDAO {

	public static boolean defaultLog = false;
	/**
	 * This is evaluated once at class load, using the key "FrmFldEvtBusClassDAO" with defaultLog
	 * as the fallback. Changing defaultLog afterwards does not change this value.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("FrmFldEvtBusClassDAO", defaultLog);

	@Override
	protected void insertLog(DBConnection dbConnection, FrmFldEntBindingVo frmFldEntBindingVo, String oprType, String usrId) throws DAOException {
		// When logging is off, the insert is skipped silently and no error is raised; otherwise
		// the parent's insertLog does the work.
		if (!logActivity) {
			return;
		}
		super.insertLog(dbConnection, frmFldEntBindingVo, oprType, usrId);
	}

	private static final FrmFldEntBindingDAO instance = new FrmFldEntBindingDAO();

	private static I18N i18n73 = new I18N(FrmFldEntBindingDAO.class.getName());
	private static final String mappingQuery = i18n73.getString("SQL_GET_MAPPING");
	private static final String fieldEntityBindQuery = i18n73.getString("SQL_GET_FIELD_ENT_BIND");
	private static final String frmFldBindQuery = i18n73.getString("SQL_GET_FRM_FLD_BIND");
	private static final String frmFldEntBindingByEnvQuery = i18n73.getString("SQL_GET_FRMFLDBND_BY_ENV");
	private static String busEntDependenciesQuery = i18n73.getString("SQL_GET_BUS_ENT_DEP");

	private FrmFldEntBindingDAO() {
	}

	public static FrmFldEntBindingDAO getInstance() {
		return instance;
	}

	/*
	 * regresa (o null si no hay filas):
	 * [0] <ArrayList> con BUS_ENT_ID y ATT_ID_BND,
	 * [1] <HashMap> del mapeo,  KEYS: ID ENTIDAD, VALUE: ArrayList de IDs de atributos en la forma
	 */
	public ArrayList<Object> getMapping(DBConnection dbConn, Integer envId, Integer busEntId, Integer frmId) throws DAOException {
		PreparedStatement ps = null;
		Connection conn = null;
		HashMap<Integer,Collection<Integer>> map = null;
		ArrayList<Object> toReturn = null;
		Integer parentEntId = null,compAttId = null;
		ArrayList<Integer> compositeKey = null;

		try {
			conn = FrmFldEntBindingDAO.getDBConnection(dbConn);
			ps = StatementFactory.getStatement(conn, FrmFldEntBindingDAO.mappingQuery, true);

			// The parameters are bound in the order environment, entity, form, and the query text
			// must expect them in that order.
			ps.setInt(1, envId.intValue());
			ps.setInt(2, busEntId.intValue());
			ps.setInt(3, frmId.intValue());
			ResultSet rs = ps.executeQuery();
			Collection<Integer> col = null;
			// parentEntId and compAttId come from the first row only, and later rows feed only the
			// map. For example, rows (ATT_ID_ENT 5, ATT_ID_FRM 10), (5, 11), (6, 12) give {5=[10,
			// 11], 6=[12]}; repeated pairs are kept, and each list follows row order.
			while (rs.next()) {
				if (map == null) {
					map = new HashMap<Integer,Collection<Integer>>();
					parentEntId = rs.getInt("BUS_ENT_ID");
					compAttId = rs.getInt("ATT_ID_BND");
				}
				col = map.get(rs.getInt("ATT_ID_ENT"));
				if (col == null)
					col = new ArrayList<Integer>();
				col.add(rs.getInt("ATT_ID_FRM"));
				map.put(rs.getInt("ATT_ID_ENT"), col);
			}
			if (map != null) {
				toReturn = new ArrayList<Object>();
				compositeKey = new ArrayList<Integer>(); // ArrayList => parentEntId,compAttId
				compositeKey.add(parentEntId);
				compositeKey.add(compAttId);
				// The Integer index unboxes, so these calls resolve to add(int, Object), placing
				// the pair list at index 0 and the map at index 1.
				toReturn.add(Integer.valueOf(0), compositeKey);
				toReturn.add(Integer.valueOf(1), map);
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return toReturn;
	}

	// regresa los mappings para todos las forms_fields de una forma dada
	public Collection<FrmFldEntBindingVo> getFrmFieldsEntityBindForForm(DBConnection dbConn, Integer envId, Integer frmId) throws DAOException {
		PreparedStatement ps = null;
		Connection conn = null;
		Collection<FrmFldEntBindingVo> frmFldEntBindingVos = new ArrayList<FrmFldEntBindingVo>();
		try {
			conn = FrmFldEntBindingDAO.getDBConnection(dbConn);
			ps = StatementFactory.getStatement(conn, FrmFldEntBindingDAO.fieldEntityBindQuery, true);

			ps.setInt(1, envId.intValue());
			ps.setInt(2, frmId.intValue());
			ResultSet rs = ps.executeQuery();

			// Each row yields one binding object in row order, with no grouping or duplicate
			// check.
			while (rs.next()) {
				frmFldEntBindingVos.add(createFrmFldEntBindingVo(dbConn, rs));
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return frmFldEntBindingVos;
	}


	// agrupa los bindings de la forma por FRM_FLD_ID
	public HashMap<Integer, Collection<FrmFldEntBindingVo>> getFrmFldBind(DBConnection dbConn, Integer envId, Integer frmId) throws DAOException {

		PreparedStatement ps = null;
		Connection conn = null;
		HashMap<Integer, Collection<FrmFldEntBindingVo>> hmFrmFldBind = new HashMap<Integer, Collection<FrmFldEntBindingVo>>();
		try {
			conn = FrmFldEntBindingDAO.getDBConnection(dbConn);
			ps = StatementFactory.getStatement(conn, FrmFldEntBindingDAO.frmFldBindQuery, true);

			ps.setInt(1, envId.intValue());
			ps.setInt(2, frmId.intValue());
			ResultSet rs = ps.executeQuery();
			Collection<FrmFldEntBindingVo> tmpCol = null;
			// Rows with the same FRM_FLD_ID are gathered into one list even when they are not
			// adjacent, and the map keeps the list created on the first such row. Each object's
			// attName is then set from the row's ATT_NAME.
			while (rs.next()) {
				tmpCol = hmFrmFldBind.get(rs.getInt("FRM_FLD_ID"));
				if (tmpCol == null) {
					tmpCol = new ArrayList<FrmFldEntBindingVo>();
					hmFrmFldBind.put(rs.getInt("FRM_FLD_ID"), tmpCol);
				}
				FrmFldEntBindingVo frmFldEntBindingVo = createFrmFldEntBindingVo(dbConn, rs);
				frmFldEntBindingVo.setAttName(rs.getString("ATT_NAME"));
				tmpCol.add(frmFldEntBindingVo);
			}

		} catch (SQLException sqle) {
			throw new DAOException(sqle, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return hmFrmFldBind;
	}

	/**
	 * Uses the same row-to-object mapping as the form readers, but over every binding in one
	 * environment, with the environment id as the only parameter.
	 */
	public Collection<FrmFldEntBindingVo> getFrmFldEntBindingByEnv(DBConnection dbConn, Integer envId) throws DAOException {
		PreparedStatement ps = null;
		Connection conn = null;
		Collection<FrmFldEntBindingVo> frmFldEntBindingVos = new ArrayList<FrmFldEntBindingVo>();
		try {
			conn = FrmFldEntBindingDAO.getDBConnection(dbConn);
			ps = StatementFactory.getStatement(conn, FrmFldEntBindingDAO.frmFldEntBindingByEnvQuery, true);

			ps.setInt(1, envId.intValue());
			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				frmFldEntBindingVos.add(super.createFrmFldEntBindingVo(dbConn, rs));
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return frmFldEntBindingVos;
	}

	/*
	 * Devuelve una coleccion de FrmFldEntBindingVo con el nombre de la forma en attName;
	 * las filas consecutivas con el mismo frm_name se omiten y se leen a lo sumo
	 * MAX_DEPENDENCIES_SHOWN + 1 filas.
	 */
	public Collection<FrmFldEntBindingVo> getBusEntDependencies(DBConnection dbConn, Integer envId, Integer busEntId) throws DAOException {
		PreparedStatement ps = null;
		Connection conn = null;
		String lastFormName = null;
		ResultSet rs = null;
		Collection<FrmFldEntBindingVo> frmFldEntBindingVos = new ArrayList<FrmFldEntBindingVo>();
		try {
			conn = FrmFldEntBindingDAO.getDBConnection(dbConn);
			ps = StatementFactory.getStatement(conn, FrmFldEntBindingDAO.busEntDependenciesQuery, true);

			ps.setInt(1, envId.intValue());
			ps.setInt(2, busEntId.intValue());
			rs = ps.executeQuery();

			// numRsScanned is compared before it is incremented, so the first row tests -1. If
			// MAX_DEPENDENCIES_SHOWN were 3, rows one to four would pass (testing -1, 0, 1, 2),
			// and the fifth row would test 3 and end the loop.
			int numRsScanned = -1;	// filas leidas del resultset
			while (rs.next()) {
				if (numRsScanned++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
					// lastFormName starts null, so the first row is always kept, and only adjacent
					// repeats are dropped; form names A, A, B, A give A, B, A. Here attName
					// carries the form name rather than an attribute name.
					if (!rs.getString("frm_name").equals(lastFormName)) {
						FrmFldEntBindingVo frmFldEntBindingVo = createFrmFldEntBindingVo(dbConn, rs);
						frmFldEntBindingVo.setAttName(rs.getString("frm_name"));
						frmFldEntBindingVos.add(frmFldEntBindingVo);
					}

					lastFormName = rs.getString("frm_name");
				} else
					break; //no leemos mas filas
			}

		} catch (SQLException sqle) {
			throw new DAOException(sqle, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return frmFldEntBindingVos;
	}


}
