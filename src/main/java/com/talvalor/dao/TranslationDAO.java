/*
 * Reads, counts, copies and deletes rows of a translation table, with the SQL text for every query
 * loaded from a resource bundle when the class is first used. getInstance picks a
 * database-specific subclass from Configuration.DB_IMPLEMENTATION, and that subclass supplies the
 * two abstract queries. Each concrete method takes a statement from StatementFactory on the
 * connection returned by getDBConnection(dbc), binds parameters by position, turns rows into
 * TranslationVo objects through the inherited createTranslationVo, and closes the statement in a
 * finally block. A SQLException is rethrown as a DAOException carrying the statement text, except
 * in cloneTranslation, which prints it.
 */
package com.talvalor.dao;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractTranslationDAO;
import com.talvalor.vo.TranslationVo;
import com.talvalor.vo.filter.TranslationFilter;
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
import java.util.HashMap;
import java.util.Map;

abstract public class TranslationDAO extends AbstractTranslationDAO {
	/**
	 * Bundle named after this class; every SQL constant below is looked up in it by key when the
	 * class initializes, so a missing key shows up as soon as the class is loaded.
	 */
	private static I18N sqlResources = new I18N("com.talvalor.dao.TranslationDAO");

	/**
	 * Base selects; each SQL_SELECT_*_TRANSLATION text is joined to one kind of named object, and
	 * getAllTranslations appends " and ..." to it, so each text must end inside a WHERE clause.
	 */
	protected static final String SQL_SELECT = sqlResources.getString("SQL_SELECT");
	protected static final String SQL_SELECT_PROCESS = sqlResources.getString("SQL_SELECT_PROCESS");
	protected static final String SQL_SELECT_FORM = sqlResources.getString("SQL_SELECT_FORM");
	protected static final String SQL_SELECT_ATTRIBUTE = sqlResources.getString("SQL_SELECT_ATTRIBUTE");
	protected static final String SQL_SELECT_BUS_ENTITY = sqlResources.getString("SQL_SELECT_BUS_ENTITY");
	protected static final String SQL_SELECT_TASK = sqlResources.getString("SQL_SELECT_TASK");
	protected static final String SQL_SELECT_PROCESS_TRANSLATION = sqlResources.getString("SQL_SELECT_PROCESS_TRANSLATION");
	protected static final String SQL_SELECT_FORM_TRANSLATION = sqlResources.getString("SQL_SELECT_FORM_TRANSLATION");
	protected static final String SQL_SELECT_ATTRIBUTE_TRANSLATION = sqlResources.getString("SQL_SELECT_ATTRIBUTE_TRANSLATION");
	protected static final String SQL_SELECT_BUS_ENTITY_TRANSLATION = sqlResources.getString("SQL_SELECT_BUS_ENTITY_TRANSLATION");
	protected static final String SQL_SELECT_TASK_TRANSLATION = sqlResources.getString("SQL_SELECT_TASK_TRANSLATION");
	protected static final String SQL_SELECT_QUERY_TRANSLATION = sqlResources.getString("SQL_SELECT_QUERY_TRANSLATION");
	protected static final String SQL_SELECT_CLA_TRANSLATION = sqlResources.getString("SQL_SELECT_CLA_TRANSLATION");
	protected static final String SQL_SELECT_STATUS_TRANSLATION = sqlResources.getString("SQL_SELECT_STATUS_TRANSLATION");
	protected static final String SQL_SELECT_BY_ID = sqlResources.getString("SQL_SELECT_BY_ID");

	/**
	 * Paged-list fragments grouped by the same database prefixes as the subclasses returned by
	 * getInstance: two parts each for three of them, one part for the MSQ path.
	 */
	protected static final String SQL_ORA_PAGED_LIST_1 = sqlResources.getString("SQL_ORA_PAGED_LIST_1");
	protected static final String SQL_ORA_PAGED_LIST_2 = sqlResources.getString("SQL_ORA_PAGED_LIST_2");
	protected static final String SQL_PGR_PAGED_LIST_1 = sqlResources.getString("SQL_PGR_PAGED_LIST_1");
	protected static final String SQL_PGR_PAGED_LIST_2 = sqlResources.getString("SQL_PGR_PAGED_LIST_2");
	protected static final String SQL_DB2_PAGED_LIST_1 = sqlResources.getString("SQL_DB2_PAGED_LIST_1");
	protected static final String SQL_DB2_PAGED_LIST_2 = sqlResources.getString("SQL_DB2_PAGED_LIST_2");
	protected static final String SQL_MSQ_PAGED_LIST = sqlResources.getString("SQL_MSQ_PAGED_LIST");

	/**
	 * Count text for paging; getPagedListCount appends the filter's SQL fragment to it.
	 */
	protected static final String SQL_PAGED_LIST_COUNT = sqlResources.getString("SQL_PAGED_LIST_COUNT");

	/**
	 * Looked up under the key "REMOVE_TRANSLATIONS", without the SQL_ prefix the other keys use.
	 */
	protected static final String SQL_REMOVE_TRANSLATIONS = sqlResources.getString("REMOVE_TRANSLATIONS");

	/**
	 * The four export texts are joined with UNION in getTranslationsForExport, so their select
	 * lists must agree in column count and type.
	 */
	protected final static String SQL_EXPORT_ENV = sqlResources.getString("SQL_EXPORT_ENV");
	protected final static String SQL_EXPORT_GLOBAL_NO_TRANSLATION = sqlResources.getString("SQL_EXPORT_GLOBAL_NO_TRANSLATION");
	protected final static String SQL_EXPORT_GLOBAL_WITH_TRANSLATION = sqlResources.getString("SQL_EXPORT_GLOBAL_WITH_TRANSLATION");
	protected final static String SQL_EXPORT_UNIQUE_GLOBAL = sqlResources.getString("SQL_EXPORT_UNIQUE_GLOBAL");

	protected final static String SQL_SELECT_PANEL_TRANSLATION = sqlResources.getString("SQL_SELECT_PANEL_TRANSLATION");

	protected final static String SQL_SELECT_CATEGORY_TRANSLATION = sqlResources.getString("SQL_SELECT_CATEGORY_TRANSLATION");
	
	protected final static String SQL_SELECT_DASHBOARD_TRANSLATION = sqlResources.getString("SQL_SELECT_DASHBOARD_TRANSLATION");
	protected final static String SQL_SELECT_PROJECT_TRANSLATION = sqlResources.getString("SQL_SELECT_PROJECT_TRANSLATION");
	protected final static String SQL_SELECT_DOC_TYPE_TRANSLATION = sqlResources.getString("SQL_SELECT_DOC_TYPE_TRANSLATION");
	protected final static String SQL_SELECT_ENV_TRANSLATION = sqlResources.getString("SQL_SELECT_ENV_TRANSLATION");
	protected final static String SQL_SELECT_FOLDER_TRANSLATION = sqlResources.getString("SQL_SELECT_FOLDER_TRANSLATION");
	/**
	 * Rewrites the object id of functionality translations; parameters are new object id, env id
	 * and old object id, in that order.
	 */
	protected final static String SQL_UPDATE_FUNC_TRANSLATION_OBJ_ID = sqlResources.getString("SQL_UPDATE_FUNC_TRANSLATION_OBJ_ID");
	/**
	 * This select and the insert below form a pair used by cloneTranslation to copy one object's
	 * translations row by row.
	 */
	protected final static String SQL_SELECT_OBJECT_TRANSLATION = sqlResources.getString("SQL_SELECT_OBJECT_TRANSLATION");
	protected final static String SQL_INSERT_OBJECT_TRANSLATION = sqlResources.getString("SQL_INSERT_OBJECT_TRANSLATION");
	protected final static String SQL_GET_TRANSLATION_INFO_COUNT = sqlResources.getString("SQL_GET_TRANSLATION_INFO_COUNT");
	protected final static String SQL_DEL_ENV_TRANSLATIONS = sqlResources.getString("SQL_DEL_ENV_TRANSLATIONS");
	protected final static String SQL_REMOVE_TRANSLATIONS_BY_LANG = sqlResources.getString("SQL_REMOVE_TRANSLATIONS_BY_LANG");
	protected final static String SQL_GET_TRANSLATIONS_COUNT_BY_LANG = sqlResources.getString("SQL_GET_TRANSLATIONS_COUNT_BY_LANG");

	/**
	 * The string comparison is exact and case-sensitive; any value other than the five listed
	 * returns null, so callers get no DAO for an unknown database setting.
	 */
	public static TranslationDAO getInstance() {
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
			return TranslationDAO_Ora.getInstance();
		} else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
			return TranslationDAO_Pgr.getInstance();
		} else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
			return TranslationDAO_Msq.getInstance();
		} else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
			return TranslationDAO_MySql.getInstance();
		} else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
			return TranslationDAO_DB2.getInstance();
		}
		return null;
	}

	/**
	 * Implemented per database; returns translations of one object in one environment, filtered by
	 * type code, which uploadFunctionalityTranslationsCloned uses as an existence check.
	 */
	public abstract Collection<TranslationVo> getAllTranslations(DBConnection dbc, Integer envId, Integer objectId, String objectType) throws DAOException;

	/**
	 * Implemented per database with the matching paged-list fragments; first and last bound the
	 * page window.
	 */
	abstract public Collection<TranslationVo> getPagedList(DBConnection dbc, Integer first, Integer last, TranslationFilter filter) throws DAOException ;

	/**
	 * Runs the four export selects as one UNION statement, so rows repeated across the parts are
	 * returned only once, and each row's OBJECT_NAME becomes the object name.
	 */
	public Collection<TranslationVo> getTranslationsForExport(DBConnection dbc, Integer envId, Integer langId) throws DAOException {
		Collection<TranslationVo> vos = new ArrayList<TranslationVo>();

		PreparedStatement stmt = null;
		ResultSet rs = null;
		int i;
		try {
			// The concatenated text has nine placeholders, filled strictly by position; reordering
			// the parts means reordering the binds below.
			stmt = StatementFactory.getStatement(getDBConnection(dbc), SQL_EXPORT_ENV + " UNION " + SQL_EXPORT_GLOBAL_NO_TRANSLATION + " UNION " + SQL_EXPORT_GLOBAL_WITH_TRANSLATION + " UNION " + SQL_EXPORT_UNIQUE_GLOBAL, true);
			// Binding goes env id then language id for each of the four parts, plus one trailing
			// language id; with env 3 and language 2 the values are 3,2,3,2,3,2,3,2,2.
			i = 1;
			stmt.setInt(i++, envId);
			stmt.setInt(i++, langId);

			stmt.setInt(i++, envId);
			stmt.setInt(i++, langId);

			stmt.setInt(i++, envId);
			stmt.setInt(i++, langId);

			stmt.setInt(i++, envId);
			stmt.setInt(i++, langId);
			
			// Ninth and last placeholder takes the language id only.
			stmt.setInt(i++, langId);

			rs = stmt.executeQuery();
			while (rs.next()) {
				TranslationVo vo = createTranslationVo(dbc, rs);
				// OBJECT_NAME must be in every part's select list or getString throws and the
				// whole export fails.
				vo.setObjectName(rs.getString("OBJECT_NAME"));
				vos.add(vo);
			}
		} catch (SQLException ex) {
			throw new DAOException(ex, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
		return vos;
	}


	/**
	 * Builds a partial TranslationVo holding only env, object and type, for rows that carry no
	 * translated text.
	 */
	protected TranslationVo createTranslationVoForFilter(DBConnection dbc, ResultSet rs) throws DAOException, SQLException {
		TranslationVo result = new TranslationVo();
		// getInt returns 0 for SQL NULL, so the value is tested with getString first; a NULL env
		// or object id leaves the field unset instead of storing 0.
		if (rs.getString("ENV_ID") != null) {
			result.setEnvId(rs.getInt("ENV_ID"));
		}
		if (rs.getString("OBJECT_ID") != null) {
			result.setObjectId(rs.getInt("OBJECT_ID"));
		}
		result.setTypeId(rs.getString("TYPE_ID"));
		return result;
	}
	/**
	 * Retorna uma colleção de linhas para o resultado da consulta SQL
	 * 
	 * @param dbc
	 *            Conexão com o banco
	 * @param id
	 *            translation_id para minimização do resultado
	 * @return Uma colleção de TranslationVo
	 * @throws DAOException
	 */
	public Collection<TranslationVo> getTranslationsVoById(DBConnection dbc, Integer id) throws DAOException {
		// The id is unboxed by setInt, so a null id fails with NullPointerException before any
		// query runs.
		Collection<TranslationVo> vos = new ArrayList<TranslationVo>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbc), SQL_SELECT_BY_ID, true);
			stmt.setInt(1, id);
			rs = stmt.executeQuery();
			while (rs.next()) {
				vos.add(createTranslationVo(dbc, rs));
			}
		} catch (SQLException ex) {
			throw new DAOException(ex, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
		return vos;
	}

	/**
	 * A null env id means no environment condition is appended, so translations of every
	 * environment are returned.
	 */
	public Collection<TranslationVo> getAllTranslations(DBConnection dbc) throws DAOException {
		return getAllTranslations(dbc, null);
	}

	/**
	 * Gathers translations of every object kind by running one query per kind in a fixed order,
	 * appending all rows to one list, attribute rows first and folder rows last.
	 */
	public Collection<TranslationVo> getAllTranslations(DBConnection dbc, Integer envId) throws DAOException {
		Collection<TranslationVo> vos = new ArrayList<TranslationVo>();
		
		ResultSet rs = null;
		PreparedStatement stmt = null;

		// Empty when envId is null; otherwise, for env 5, the text " and trans.env_id=5" is
		// appended to each per-kind query, which therefore must alias the translation table as
		// trans.
		String strEnv = "";
		
		if(envId!=null) {
			strEnv = " and trans.env_id=" + envId;
		}
		
		try {
			// One connection is reused for all the queries; each result set is read fully before
			// the next statement is taken.
			Connection conn = getDBConnection(dbc);
			stmt = StatementFactory.getStatement(conn, SQL_SELECT_ATTRIBUTE_TRANSLATION + strEnv, true);
			rs = stmt.executeQuery();
			while (rs.next()) {
				TranslationVo vo = createTranslationVo(dbc, rs);
				// Only a non-null name column overwrites the object name, so rows whose joined
				// object has no name keep whatever createTranslationVo set.
				if (rs.getString("ATT_NAME") != null) {
					vo.setObjectName(rs.getString("ATT_NAME"));
				}
				vos.add(vo);
			}
			if (stmt != null) {
                stmt.close();
            }

            stmt = StatementFactory.getStatement(conn, SQL_SELECT_TASK_TRANSLATION + strEnv, true);
            rs = stmt.executeQuery();
            while (rs.next()) {
                TranslationVo vo = createTranslationVo(dbc, rs);
                if (rs.getString("TSK_NAME") != null) {
                    vo.setObjectName(rs.getString("TSK_NAME"));
                }
                vos.add(vo);
            }

            // Process rows come after task rows; the order of these blocks decides the order of
            // the returned list.
            stmt = StatementFactory.getStatement(conn, SQL_SELECT_PROCESS_TRANSLATION + strEnv, true);
            rs = stmt.executeQuery();
            while (rs.next()) {
                TranslationVo vo = createTranslationVo(dbc, rs);
                if (rs.getString("PRO_NAME") != null) {
                    vo.setObjectName(rs.getString("PRO_NAME"));
                }
                vos.add(vo);
            }
            if (stmt != null) {
                stmt.close();
            }

            stmt = StatementFactory.getStatement(conn, SQL_SELECT_FORM_TRANSLATION + strEnv, true);
            rs = stmt.executeQuery();
            while (rs.next()) {
                TranslationVo vo = createTranslationVo(dbc, rs);
                if (rs.getString("FRM_NAME") != null) {
                    vo.setObjectName(rs.getString("FRM_NAME"));
                }
                vos.add(vo);
            }
            if (stmt != null) {
                stmt.close();
            }

            stmt = StatementFactory.getStatement(conn, SQL_SELECT_BUS_ENTITY_TRANSLATION + strEnv, true);
            rs = stmt.executeQuery();
            while (rs.next()) {
                TranslationVo vo = createTranslationVo(dbc, rs);
                if (rs.getString("BUS_ENT_NAME") != null) {
                    vo.setObjectName(rs.getString("BUS_ENT_NAME"));
                }
                vos.add(vo);
            }
            if (stmt != null) {
                stmt.close();
            }

            stmt = StatementFactory.getStatement(conn, SQL_SELECT_QUERY_TRANSLATION + strEnv, true);
            rs = stmt.executeQuery();
            while (rs.next()) {
                TranslationVo vo = createTranslationVo(dbc, rs);
                if (rs.getString("QRY_NAME") != null) {
                    vo.setObjectName(rs.getString("QRY_NAME"));
                }
                vos.add(vo);
            }
            if (stmt != null) {
                stmt.close();
            }

            stmt = StatementFactory.getStatement(conn, SQL_SELECT_CLA_TRANSLATION + strEnv, true);
            rs = stmt.executeQuery();
            while (rs.next()) {
                TranslationVo vo = createTranslationVo(dbc, rs);
                if (rs.getString("CLA_TRE_NAME") != null) {
                    vo.setObjectName(rs.getString("CLA_TRE_NAME"));
                }
                vos.add(vo);
            }
            if (stmt != null) {
                stmt.close();
            }

            stmt = StatementFactory.getStatement(conn, SQL_SELECT_STATUS_TRANSLATION + strEnv, true);
            rs = stmt.executeQuery();
            while (rs.next()) {
                TranslationVo vo = createTranslationVo(dbc, rs);
                if (rs.getString("ENT_STA_NAME") != null) {
                    vo.setObjectName(rs.getString("ENT_STA_NAME"));
                }
                vos.add(vo);
            }
            if (stmt != null) {
                stmt.close();
            }

            // Functionality titles for type 'U': the first branch joins functionality rows of the
            // same environment, the second those whose env_id is null; UNION ALL keeps a row that
            // matches both branches twice.
            stmt = StatementFactory.getStatement(conn, "SELECT trans.*, f.fnc_title FROM functionality f, translation trans where reg_status = 0 and f.env_id = trans.env_id and f.fnc_id_auto = trans.object_id and trans.type_id = 'U'" + strEnv + " " +
                                                       "union all " +
                                                       "SELECT trans.*, f.fnc_title FROM functionality f, translation trans where reg_status = 0 and f.env_id is null and f.fnc_id_auto = trans.object_id and trans.type_id = 'U'" + strEnv, true);
            rs = stmt.executeQuery();
            while (rs.next()) {
                TranslationVo vo = createTranslationVo(dbc, rs);
                if (rs.getString("FNC_TITLE") != null) {
                    vo.setObjectName(rs.getString("FNC_TITLE"));
                }
                vos.add(vo);
            }
            if (stmt != null) {
                stmt.close();
            }

            // Type 'O' rows joined to query columns by column id within the same environment,
            // named by the column heading.
            stmt = StatementFactory.getStatement(conn, "SELECT trans.*, q.qry_col_head_name FROM qry_column q, translation trans where reg_status = 0 and q.env_id = trans.env_id and q.qry_col_id_auto = trans.object_id and trans.type_id = 'O'" + strEnv, true);
            rs = stmt.executeQuery();
            while (rs.next()) {
                TranslationVo vo = createTranslationVo(dbc, rs);
                if (rs.getString("QRY_COL_HEAD_NAME") != null) {
                    vo.setObjectName(rs.getString("QRY_COL_HEAD_NAME"));
                }
                vos.add(vo);
            }
            if (stmt != null) {
                stmt.close();
            }

            // Same join as the previous query but for type 'I' rows, so both kinds take their name
            // from qry_col_head_name.
            stmt = StatementFactory.getStatement(conn, "SELECT trans.*, q.qry_col_head_name FROM qry_column q, translation trans where reg_status = 0 and q.env_id = trans.env_id and q.qry_col_id_auto = trans.object_id and trans.type_id = 'I'" + strEnv, true);
            rs = stmt.executeQuery();
            while (rs.next()) {
                TranslationVo vo = createTranslationVo(dbc, rs);
                if (rs.getString("QRY_COL_HEAD_NAME") != null) {
                    vo.setObjectName(rs.getString("QRY_COL_HEAD_NAME"));
                }
                vos.add(vo);
            }

            if (stmt != null) {
                stmt.close();
            }

            stmt = StatementFactory.getStatement(conn, SQL_SELECT_PANEL_TRANSLATION + strEnv, true);
            rs = stmt.executeQuery();
            while (rs.next()) {
                TranslationVo vo = createTranslationVo(dbc, rs);
                if (rs.getString("PNL_NAME") != null) {
                    vo.setObjectName(rs.getString("PNL_NAME"));
                }
                vos.add(vo);
            }
            if (stmt != null) {
                stmt.close();
            }

            stmt = StatementFactory.getStatement(conn, SQL_SELECT_CATEGORY_TRANSLATION + strEnv, true);
            rs = stmt.executeQuery();
            while (rs.next()) {
                TranslationVo vo = createTranslationVo(dbc, rs);
                if (rs.getString("CAT_NAME") != null) {
                    vo.setObjectName(rs.getString("CAT_NAME"));
                }
                vos.add(vo);
            }
            if (stmt != null) {
                stmt.close();
            }

            stmt = StatementFactory.getStatement(conn, SQL_SELECT_DASHBOARD_TRANSLATION + strEnv, true);
            rs = stmt.executeQuery();
            while (rs.next()) {
                TranslationVo vo = createTranslationVo(dbc, rs);
                if (rs.getString("DASHBOARD_NAME") != null) {
                    vo.setObjectName(rs.getString("DASHBOARD_NAME"));
                }
                vos.add(vo);
            }
            if (stmt != null) {
                stmt.close();
            }

            stmt = StatementFactory.getStatement(conn, SQL_SELECT_PROJECT_TRANSLATION + strEnv, true);
            rs = stmt.executeQuery();
            while (rs.next()) {
                TranslationVo vo = createTranslationVo(dbc, rs);
                if (rs.getString("PRJ_NAME") != null) {
                    vo.setObjectName(rs.getString("PRJ_NAME"));
                }
                vos.add(vo);
            }
            if (stmt != null) {
                stmt.close();
            }

            stmt = StatementFactory.getStatement(conn, SQL_SELECT_DOC_TYPE_TRANSLATION + strEnv, true);
            rs = stmt.executeQuery();
            while (rs.next()) {
                TranslationVo vo = createTranslationVo(dbc, rs);
                if (rs.getString("DOC_TYPE_NAME") != null) {
                    vo.setObjectName(rs.getString("DOC_TYPE_NAME"));
                }
                vos.add(vo);
            }
            if (stmt != null) {
                stmt.close();
            }

            stmt = StatementFactory.getStatement(conn, SQL_SELECT_ENV_TRANSLATION + strEnv, true);
            rs = stmt.executeQuery();
            while (rs.next()) {
                TranslationVo vo = createTranslationVo(dbc, rs);
                if (rs.getString("ENV_NAME") != null) {
                    vo.setObjectName(rs.getString("ENV_NAME"));
                }
                vos.add(vo);
            }
            if (stmt != null) {
                stmt.close();
            }

            // The folder query aliases the translation table as t, so it builds its own env
            // condition rather than reusing strEnv.
            stmt = StatementFactory.getStatement(conn, SQL_SELECT_FOLDER_TRANSLATION + (envId != null ? " and t.env_id=" + envId : ""), true);
            rs = stmt.executeQuery();
            while (rs.next()) {
                TranslationVo vo = createTranslationVo(dbc, rs);
                if (rs.getString("FOLDER_NAME") != null) {
                    vo.setObjectName(rs.getString("FOLDER_NAME"));
                }
                vos.add(vo);
            }
            if (stmt != null) {
                stmt.close();
            }
		} catch (SQLException ex) {
			// The message uses the statement current when the exception occurred, which identifies
			// the query that failed.
			throw new DAOException(ex, stmt.toString());
		} finally {
			try {
				// Only the statement assigned last is closed here; earlier ones are closed inside
				// the try as each block finishes.
				stmt.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}

		return vos;
	}

	/**
	 * Returns the number of rows matching the filter; first and last do not affect the count, and
	 * filter must be non-null because its SQL fragment is read directly.
	 */
	public  Integer getPagedListCount(DBConnection dbc, Integer first, Integer last, TranslationFilter filter) throws DAOException {
		int i = 0;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			// The filter's fragment is appended as raw text, so it must start with a clause that
			// can follow SQL_PAGED_LIST_COUNT.
			String sql = SQL_PAGED_LIST_COUNT + filter.getSQLFilter();
			stmt = StatementFactory.getStatement(getDBConnection(dbc), sql, true);
			rs = stmt.executeQuery();

			// An empty result leaves the count at 0.
			if (rs.next()) {
				i = rs.getInt(1);
			}
			return i;
		} catch (SQLException ex) {
			throw new DAOException(ex, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
	}

	/**
	 * Deletes translations for one environment; envId is unboxed by setInt and must not be null.
	 */
	public void removeTranslations(DBConnection dbc, Integer envId) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbc), SQL_REMOVE_TRANSLATIONS, true);
			stmt.setInt(1, envId);
			stmt.execute();
		} catch (SQLException ex) {
			throw new DAOException(ex, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
	}
	
    /**
     * Moves functionality translations onto cloned functionality ids: each key of functionalityMap
     * is an old id and its value the new id.
     */
    public void uploadFunctionalityTranslationsCloned(DBConnection dbc, Integer envId, HashMap<Integer, Integer> functionalityMap, String typeId) throws DAOException {
        PreparedStatement stmt = null;

        try {
            // A null map leaves the method with nothing done.
            if (functionalityMap != null && functionalityMap.keySet() != null) {
                Connection conn = getDBConnection(dbc);
                Collection<TranslationVo> translations = null;
                for (Integer functionalityId : functionalityMap.keySet()) {
                    // Type "U" is fixed here, matching the functionality translations read in
                    // getAllTranslations; the typeId argument does not enter the query.
                    translations = getAllTranslations(dbc, envId, functionalityId, "U");
                    
                    // The update runs only for functionalities that already have translations; for
                    // map {10=25} in env 3 with rows for object 10, it binds 25, 3, 10 and
                    // repoints those rows to object 25.
                    if (!CollectionUtil.isEmpty(translations)) {
                        stmt = StatementFactory.getStatement(conn, SQL_UPDATE_FUNC_TRANSLATION_OBJ_ID, true);
                        // get cannot return null here because the key comes from the map's own key
                        // set, unless the map stores a null value, which setInt would reject.
                        stmt.setInt(1, functionalityMap.get(functionalityId));
                        stmt.setInt(2, envId);
                        stmt.setInt(3, functionalityId);
                        stmt.execute();
                    }
                }
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }



    /**
     * Copies every translation of oldObjId to newObjId within the same environment and type; SQL
     * errors are printed and the method returns normally, so it declares no exception.
     */
    public void cloneTranslation(DBConnection dbc, Integer envId, Integer oldObjId, Integer newObjId, String typeId) {
        PreparedStatement selectStmt = null;
        PreparedStatement insertStmt = null;
        ResultSet rs = null;

        try {
            Connection conn = getDBConnection(dbc);
            selectStmt = StatementFactory.getStatement(conn, SQL_SELECT_OBJECT_TRANSLATION, true);
            // The insert is prepared once and reused for every selected row, with only the
            // per-language parameters changing between executions.
            insertStmt = StatementFactory.getStatement(conn, SQL_INSERT_OBJECT_TRANSLATION, true);

            selectStmt.setInt(1, envId);
            selectStmt.setInt(2, oldObjId);
            selectStmt.setString(3, typeId);
            rs = selectStmt.executeQuery();

            // Parameters 1 to 3 stay fixed for all inserts; with env 3, new object 25 and type
            // "F", every copied row gets those three values.
            insertStmt.setInt(1, envId);
            if (newObjId == null) {
                // A null new id is inserted as SQL NULL, giving copies that belong to no object.
                insertStmt.setNull(2, Types.NULL);
            } else {
                insertStmt.setInt(2, newObjId);
            }
            insertStmt.setString(3, typeId);

            // One insert per language row: an object translated into two languages yields two
            // inserted rows with the same language ids, names and tooltips.
            while (rs.next()) {
                insertStmt.setInt(4, rs.getInt("lang_id"));
                insertStmt.setString(5, rs.getString("trans_name"));
                insertStmt.setString(6, rs.getString("trans_tooltip"));
                insertStmt.execute();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                if (selectStmt != null) {
                    selectStmt.close();
                }
                if (insertStmt != null) {
                    insertStmt.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps each env-object-type combination to its translation count, keyed as "env-object-type",
     * so a row with env 3, object 42, type U and count 2 gives "3-42-U" mapped to 2.
     */
    public Map<String, Integer> getTranslationsInfoCount(DBConnection dbc, Integer envId) throws DAOException {
        Map<String, Integer> result = new HashMap<String, Integer>();

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbc), SQL_GET_TRANSLATION_INFO_COUNT, true);
            // A null envId is bound as SQL NULL; what that selects is decided by
            // SQL_GET_TRANSLATION_INFO_COUNT.
            if (envId != null) {
                stmt.setInt(1, envId);
            } else {
                stmt.setNull(1, Types.INTEGER);
            }
            
            rs = stmt.executeQuery();

            while(rs.next()) {
                // getString returns null for SQL NULL and string concatenation writes it as
                // "null", so a row without env id gives a key like "null-42-U"; a repeated key
                // keeps the last row's count.
                result.put(rs.getString("ENV_ID") + "-" + rs.getString("OBJECT_ID") + "-" + rs.getString("TYPE_ID"), rs.getInt("TRANS_COUNT"));
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }

        return result;
    }
    
    /**
     * Deletes through SQL_DEL_ENV_TRANSLATIONS with the env id as its only parameter; envId must
     * not be null because setInt unboxes it.
     */
    public void removeEnvTranslations(DBConnection dbc, Integer envId) throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbc), SQL_DEL_ENV_TRANSLATIONS, true);
            stmt.setInt(1, envId);
            stmt.execute();
        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }
    
    /**
     * Removes every translation in one language; langId is unboxed and must not be null.
     */
    public void removeTranslationsByLanguage(DBConnection dbc, Integer langId) throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbc), SQL_REMOVE_TRANSLATIONS_BY_LANG, true);
            stmt.setInt(1, langId);
            stmt.execute();
        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * Returns the first column of the first row, or 0 when the query returns no row.
     */
    public int getTranslationsCountByLanguage(DBConnection dbc, Integer langId) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbc), SQL_GET_TRANSLATIONS_COUNT_BY_LANG, true);
            stmt.setInt(1, langId);
            rs = stmt.executeQuery();

            if (rs.next()) {
                return rs.getInt(1);
            }

            return 0;
        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }
}
