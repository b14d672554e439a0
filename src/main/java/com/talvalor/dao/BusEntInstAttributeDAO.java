/*
 * Reads and writes the per-instance attribute values of business entity instances, using SQL texts
 * loaded from an I18N bundle, and turns result rows into FrmFldValueVo maps keyed by attribute id,
 * BusEntInstAttributeVo collections, combo VOs or flat row maps for a data cube. Most methods
 * follow one pattern: take a prepared statement from StatementFactory over the JDBC connection
 * unwrapped by the parent DAO, bind ids by position, walk the ResultSet, and close the statement
 * in finally, turning SQLException into DAOException or DogmaException. Writes are batched by
 * synchronizeDBBatch, which sorts each VO by its sync type into insert, update or delete batches
 * plus a log batch. The static logActivity flag decides whether log rows are written, both there
 * and in the insertLog override. getValuesForLoadEntityCubeData walks rows ordered by instance and
 * builds one map per instance, keyed by attribute id plus "_D" or "_M" according to each column's
 * dw type.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.dao.gen.AbstractBusEntInstAttributeDAO;
import com.talvalor.dao.gen.ObjectIDGenerator;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntInstAttributeVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EntityDwColumnVo;
import com.talvalor.vo.custom.BusEntInstCmbVo;
import com.talvalor.vo.custom.BusEntInstDepVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.DateUtil;
import com.st.util.i18n.I18N;
import com.st.util.labels.LabelManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class BusEntInstAttributeDAO extends AbstractBusEntInstAttributeDAO {

	/**
	 * Default passed to Configuration.logDAOActivity; logActivity is computed from it once when
	 * the class initializes, so changing this field later has no effect on logActivity.
	 */
	public static boolean defaultLog = true;
	/**
	 * Read once at class load; gates the insertLog override below and the log batch in
	 * synchronizeDBBatch.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("BusEntInstAttributeDAO", defaultLog);

	/**
	 * Static fields initialize in textual order, so this singleton is built before messages and
	 * the SQL strings below have been assigned.
	 */
	private static final BusEntInstAttributeDAO instance = new BusEntInstAttributeDAO();
	/**
	 * Every SQL text in this class comes from this bundle, so the positional parameters that each
	 * method binds must match the placeholder order of the corresponding bundle entry.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.BusEntInstAttributeDAO");

	private static String SQL_GET_ATTR_DEPENDENCIES = messages.getString("SQL_GET_ATTR_DEPENDENCIES");

	private static String SQL_GET_ATTR_BY_PROC_INST = messages.getString("SQL_GET_ATTR_BY_PROC_INST");
	private static String SQL_GET_ATTR_VALUES = messages.getString("SQL_GET_ATTR_VALUES");
	private static String SQL_GET_ELE_ATTR_VALUES = messages.getString("SQL_GET_ELE_ATTR_VALUES");
	private static String SQL_GET_ATTR_VALUES_DATE = messages.getString("SQL_GET_ATTR_VALUES_DATE");
	private static String SQL_GET_ATTR_FIRST_VALUE = messages.getString("SQL_GET_ATTR_FIRST_VALUE");
	private static String SQL_GET_ATTR_LOG_VALUES = messages.getString("SQL_GET_ATTR_LOG_VALUES");
	private static String SQL_GET_ATTR_LOG_HISTORY_VALUES = messages
			.getString("SQL_GET_ATTR_LOG_HISTORY_VALUES");
	private static String SQL_GET_ATTR_USAGE = messages.getString("SQL_GET_ATTR_USAGE");
	private static String SQL_GET_BUS_ENT_INST_ATTR_BY_ENV = messages
			.getString("SQL_GET_BUS_ENT_INST_ATTR_BY_ENV");
	private static String SQL_FINDBYPRIMARYKEY_INDEX = messages.getString("SQL_FINDBYPRIMARYKEY_INDEX");

	private static String SQL_GET_ATTR_VALUES_BY_ID = messages.getString("SQL_GET_ATTR_VALUES_BY_ID");
	private static String SQL_CLONE_ATTRIBUTES = messages.getString("SQL_CLONE_ATTRIBUTES");
	private static String SQL_GET_ATTRIBUTES = messages.getString("SQL_GET_ATTRIBUTES");
	private static String SQL_REMOVE_BUS_ENT_INST_ATT = messages.getString("SQL_REMOVE_BUS_ENT_INST_ATT");
	private static String SQL_GET_VALUES_FOR_LOAD_ENTITY_CUBE_DATA = messages
			.getString("SQL_GET_VALUES_FOR_LOAD_ENTITY_CUBE_DATA");
	private static String SQL_GET_VALUES_FOR_LOAD_ENTITY_BASIC_CUBE_DATA = messages
			.getString("SQL_GET_VALUES_FOR_LOAD_ENTITY_BASIC_CUBE_DATA");
	private static String SQL_GET_COUNT_VALUES_FOR_LOAD_ENTITY_CUBE_DATA = messages
			.getString("SQL_GET_COUNT_VALUES_FOR_LOAD_ENTITY_CUBE_DATA");
	private static String SQL_GET_TRANS_ATTRIBUTE = messages.getString("SQL_GET_TRANS_ATTRIBUTE");

	/**
	 * These three texts carry textual placeholders (<DESTINATION_IDX>, <SOURCE_IDX>, <COLUMN_IDX>)
	 * that are replaced with column numbers before the statement is prepared, not bound as
	 * parameters.
	 */
	private static String SQL_UPDATE_ATT_TRANS_COLUMN = messages.getString("SQL_UPDATE_ATT_TRANS_COLUMN");
	private static String SQL_CLEAR_ATT_TRANS_COLUMN = messages.getString("SQL_CLEAR_ATT_TRANS_COLUMN");
	private static String SQL_GET_ATT_TRANS_COLUMN_COUNT = messages.getString("SQL_GET_ATT_TRANS_COLUMN_COUNT");

	/**
	 * Obtiene la <I>instancia</I> de la Factory.
	 * 
	 * @return la <I>instancia</I> de la Factory.
	 */
	public static BusEntInstAttributeDAO getInstance() {
		return (instance);
	}

	/**
	 * Lists the dependencies of one entity instance, mapping each row through createBusEntInstDep.
	 * The loop counter starts at -1 and is post-incremented after rs.next() succeeds, so at most
	 * MAX_DEPENDENCIES_SHOWN + 1 rows are kept: with a limit of 2 the first three rows see i = -1,
	 * 0, 1 (all below 2) and the fourth sees 2 < 2, which ends the loop.
	 */
	@SuppressWarnings("unchecked")
	public Collection<BusEntInstDepVo> getAttrDependencies(DBConnection con, Integer envId, Integer entInsId)
			throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<BusEntInstDepVo> res = new ArrayList<BusEntInstDepVo>();
		try {
			st = StatementFactory.getStatement(AbstractBusEntInstAttributeDAO.getDBConnection(con),
					SQL_GET_ATTR_DEPENDENCIES, true);
			st.setInt(1, envId);
			st.setInt(2, entInsId);

			rs = st.executeQuery();
			int i = -1;
			while (rs.next() && i++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
				res.add(this.createBusEntInstDep(con, rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
				st = null;
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}

		return res;
	}

	/**
	 * Returns true when the usage query yields at least one row; only the first rs.next() is
	 * checked, so the row count and contents do not matter.
	 */
	public boolean getAttUsage(DBConnection con, Integer envId, Integer entInsId) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		boolean res;
		try {
			st = StatementFactory.getStatement(AbstractBusEntInstAttributeDAO.getDBConnection(con),
					SQL_GET_ATTR_USAGE, true);
			st.setInt(1, envId);
			st.setInt(2, entInsId);

			rs = st.executeQuery();
			res = rs.next();
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
				st = null;
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}

		return res;
	}

	/**
	 * Mapping of a dependency row is delegated to BusEntityDAO; rs must already be positioned on a
	 * row by the caller.
	 */
	public BusEntInstDepVo createBusEntInstDep(DBConnection con, ResultSet rs) throws DAOException, SQLException {
		BusEntInstDepVo instanceDepEntVo = BusEntityDAO.getInstance().createBusEntInstDep(con, rs);
		return instanceDepEntVo;
	}

	/**
	 * Binding order differs from the parameter order: attId goes to position 2, indexId to 3 and
	 * entInsId to 4. Only the first row is mapped; the result is null when nothing matches.
	 */
	public BusEntInstAttributeVo getAttribute(DBConnection con, Integer envId, Integer entInsId, Integer attId,
			Integer indexId) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		BusEntInstAttributeVo res = null;
		try {
			st = StatementFactory.getStatement(AbstractBusEntInstAttributeDAO.getDBConnection(con),
					SQL_GET_ATTR_BY_PROC_INST, true);
			st.setInt(1, envId);
			st.setInt(2, attId);
			st.setInt(3, indexId);
			st.setInt(4, entInsId);

			rs = st.executeQuery();
			if (rs.next()) {
				res = this.createBusEntInstAttributeVo(con, rs);
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
				st = null;
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}

		return res;
	}

	/**
	 * Groups every value row of an instance by ATT_ID into one FrmFldValueVo per attribute; envId
	 * is bound twice, at positions 1 and 3, as the bundle text requires. Each row lands in slot
	 * ATT_INDEX_ID - 1, so a row with index "2" fills slot 1.
	 */
	public HashMap<Integer, FrmFldValueVo> getAttributesValues(DBConnection con, Integer envId, Integer entInsVoId)
			throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		HashMap<Integer, FrmFldValueVo> res = new HashMap<Integer, FrmFldValueVo>();
		try {
			st = StatementFactory.getStatement(AbstractBusEntInstAttributeDAO.getDBConnection(con),
					SQL_GET_ATTR_VALUES, true);
			st.setInt(1, envId);
			st.setInt(2, entInsVoId);
			st.setInt(3, envId);
			rs = st.executeQuery();
			FrmFldValueVo todsVo = null;
			while (rs.next()) {
				// The holder for an attribute is created the first time its ATT_ID appears; later
				// rows for the same id reuse it.
				if (res.get(Integer.valueOf(rs.getString("ATT_ID"))) == null) {
					FrmFldValueVo newAttVo = new FrmFldValueVo();
					newAttVo.setAttId(Integer.valueOf(rs.getString("ATT_ID")));
					res.put(Integer.valueOf(rs.getString("ATT_ID")), newAttVo);
				}
				todsVo = res.get(Integer.valueOf(rs.getString("ATT_ID")));
				String type = rs.getString("ATT_TYPE");
				// Tracks whether any value column was non-null, so that string attributes without
				// a value still get an empty slot below.
				boolean value = false;
				// Value columns are tested in the order string, number, date, document id, and
				// only the first non-null one is used for the row.
				if (rs.getString("ENT_INST_ATT_STR_VALUE") != null) {
					value = true;
					// Each value is stored twice, through addValue and addDbValue, at the same
					// slot.
					todsVo.addValue(rs.getString("ENT_INST_ATT_STR_VALUE"),
							Integer.parseInt(rs.getString("ATT_INDEX_ID")) - 1);
					todsVo.addDbValue(rs.getString("ENT_INST_ATT_STR_VALUE"),
							Integer.parseInt(rs.getString("ATT_INDEX_ID")) - 1);
				} else if (rs.getString("ENT_INST_ATT_NUM_VALUE") != null) {
					value = true;
					// The number arrives as text and is parsed by Double.valueOf; text that is not
					// numeric throws NumberFormatException, which the SQLException handler does
					// not catch.
					todsVo.addValue(Double.valueOf(rs.getString("ENT_INST_ATT_NUM_VALUE")),
							Integer.parseInt(rs.getString("ATT_INDEX_ID")) - 1);
					todsVo.addDbValue(Double.valueOf(rs.getString("ENT_INST_ATT_NUM_VALUE")),
							Integer.parseInt(rs.getString("ATT_INDEX_ID")) - 1);
				} else if (rs.getTimestamp("ENT_INST_ATT_DTE_VALUE") != null) {
					value = true;
					todsVo.addValue(rs.getTimestamp("ENT_INST_ATT_DTE_VALUE"),
							Integer.parseInt(rs.getString("ATT_INDEX_ID")) - 1);
					todsVo.addDbValue(rs.getTimestamp("ENT_INST_ATT_DTE_VALUE"),
							Integer.parseInt(rs.getString("ATT_INDEX_ID")) - 1);
				} else if (rs.getString("ENT_INST_ATT_DOC_ID") != null) {
					value = true;
					// Document attributes are flagged, and the document id is kept as a String
					// value, not as an Integer.
					todsVo.setDocument(true);
					todsVo.addValue(rs.getString("ENT_INST_ATT_DOC_ID"),
							Integer.parseInt(rs.getString("ATT_INDEX_ID")) - 1);
					todsVo.addDbValue(rs.getString("ENT_INST_ATT_DOC_ID"),
							Integer.parseInt(rs.getString("ATT_INDEX_ID")) - 1);
					DocumentVo documentVo = null;
					// Walks translation slots 1 to 30; EntityFormService's backward map turns a
					// slot number into a language id, and slots with no mapping are skipped. For
					// document rows each translation column holds another document id, wrapped in
					// a DocumentVo.
					for (int i = 1; i <= 30; i++) {
						Integer currentIdiom = EntityFormService.getInstance().getBackwardIdMap().get(i);
						if (currentIdiom != null) {
							if (rs.getString("ENT_INST_ATT_TRAN_" + i) != null) {
								documentVo = new DocumentVo();
								documentVo.setDocId(Integer.valueOf(rs.getString("ENT_INST_ATT_TRAN_" + i)));
								todsVo.addDocumentTranslation(Integer.parseInt(rs.getString("ATT_INDEX_ID")) - 1,
										currentIdiom, documentVo, false);
							}
						}
					}
				}
				// For type "S", an empty string fills the slot when the row had no value, so the
				// slot exists in the holder; translation columns are then added as plain text per
				// mapped language.
				if ("S".equals(type)) {
					if (!value) {
						todsVo.addValue("", Integer.parseInt(rs.getString("ATT_INDEX_ID")) - 1);
						todsVo.addDbValue("", Integer.parseInt(rs.getString("ATT_INDEX_ID")) - 1);
					}
					for (int i = 1; i <= 30; i++) {
						Integer currentIdiom = EntityFormService.getInstance().getBackwardIdMap().get(i);
						if (currentIdiom != null) {
							if (rs.getString("ENT_INST_ATT_TRAN_" + i) != null) {
								todsVo.addTranslation(Integer.parseInt(rs.getString("ATT_INDEX_ID")) - 1,
										currentIdiom, rs.getString("ENT_INST_ATT_TRAN_" + i), false);
							}
						}
					}
				}
				// getInt returns 0 when ATT_ROW_ID_AUTO is SQL NULL. Label, name, mask and type
				// are overwritten by every row of the same attribute, so the last row's metadata
				// wins.
				todsVo.addRowId(rs.getInt("ATT_ROW_ID_AUTO"), Integer.parseInt(rs.getString("ATT_INDEX_ID")) - 1);
				todsVo.setAttLabel(rs.getString("ATT_LABEL"));
				todsVo.setAttName(rs.getString("ATT_NAME"));
				todsVo.setAttMask(rs.getString("ATT_MASK"));
				todsVo.setAttType(type);
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();

				st = null;
			} catch (SQLException ex1) {
				throw new DAOException(ex1);
			}
		}

		return res;
	}

	/**
	 * Rebuilds the instance's values as of toDate, which must be non-null because its getTime() is
	 * called. Rows marked with OP_ID "D" put null into their slot instead of a value.
	 */
	public HashMap<Integer, FrmFldValueVo> getAttributeValuesByDate(DBConnection con, Integer envId,
			Integer entInsVoId, Date toDate) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		HashMap<Integer, FrmFldValueVo> res = new HashMap<Integer, FrmFldValueVo>();
		try {
			st = StatementFactory.getStatement(AbstractBusEntInstAttributeDAO.getDBConnection(con),
					SQL_GET_ATTR_VALUES_DATE, true);
			st.setInt(1, envId);
			st.setInt(2, entInsVoId);
			st.setTimestamp(3, new Timestamp(toDate.getTime()));

			rs = st.executeQuery();
			FrmFldValueVo todsVo = null;
			String type;
			// Sentinels for the previous (attribute, index) pair; the first row is skipped only if
			// its ids are themselves -3.
			Integer lastAttId = -3;
			Integer lastAttIndex = -3;
			while (rs.next()) {
				if (res.get(Integer.valueOf(rs.getString("ATT_ID"))) == null) {
					FrmFldValueVo newAttVo = new FrmFldValueVo();
					newAttVo.setAttId(Integer.valueOf(rs.getString("ATT_ID")));
					res.put(Integer.valueOf(rs.getString("ATT_ID")), newAttVo);
				}
				todsVo = res.get(Integer.valueOf(rs.getString("ATT_ID")));
				// Only the first row of each run of adjacent rows that share attribute and index
				// is used, so the query order decides which event counts. For example, rows (att
				// 5, idx 1, U) then (att 5, idx 1, I) keep only the U row.
				if (lastAttId.equals(todsVo.getAttId()) && lastAttIndex.intValue() == rs.getInt("ATT_INDEX_ID")) {
					continue;
				}
				type = rs.getString("ATT_TYPE");

				// Value columns are tested as string, number, date, then document id; unlike
				// getAttributesValues, no db values, row ids or translations are recorded.
				if (rs.getString("ENT_INST_ATT_STR_VALUE") != null) {
					if (!"D".equals(rs.getString("OP_ID"))) {
						todsVo.addValue(rs.getString("ENT_INST_ATT_STR_VALUE"),
								Integer.parseInt(rs.getString("ATT_INDEX_ID")) - 1);
					} else {
						todsVo.addValue(null, Integer.parseInt(rs.getString("ATT_INDEX_ID")) - 1);
					}
				} else if (rs.getString("ENT_INST_ATT_NUM_VALUE") != null) {
					if (!"D".equals(rs.getString("OP_ID"))) {
						todsVo.addValue(Double.valueOf(rs.getString("ENT_INST_ATT_NUM_VALUE")),
								Integer.parseInt(rs.getString("ATT_INDEX_ID")) - 1);
					} else {
						todsVo.addValue(null, Integer.parseInt(rs.getString("ATT_INDEX_ID")) - 1);
					}
				} else if (rs.getTimestamp("ENT_INST_ATT_DTE_VALUE") != null) {
					if (!"D".equals(rs.getString("OP_ID"))) {
						todsVo.addValue(rs.getTimestamp("ENT_INST_ATT_DTE_VALUE"),
								Integer.parseInt(rs.getString("ATT_INDEX_ID")) - 1);
					} else {
						todsVo.addValue(null, Integer.parseInt(rs.getString("ATT_INDEX_ID")) - 1);
					}
				} else if (rs.getString("ENT_INST_ATT_DOC_ID") != null) {
					if (!"D".equals(rs.getString("OP_ID"))) {
						todsVo.addValue(rs.getString("ENT_INST_ATT_DOC_ID"),
								Integer.parseInt(rs.getString("ATT_INDEX_ID")) - 1);
					} else {
						todsVo.addValue(null, Integer.parseInt(rs.getString("ATT_INDEX_ID")) - 1);
					}
					// The document flag is set even when the row is a deletion and null was
					// stored.
					todsVo.setDocument(true);
				}
				todsVo.setAttLabel(rs.getString("ATT_LABEL"));
				todsVo.setAttName(rs.getString("ATT_NAME"));
				todsVo.setAttMask(rs.getString("ATT_MASK"));
				todsVo.setAttType(type);
				// Remembered only after a row is processed, so the skip test compares against the
				// last row actually used.
				lastAttId = todsVo.getAttId();
				lastAttIndex = Integer.valueOf(rs.getString("ATT_INDEX_ID"));
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();

				st = null;
			} catch (SQLException ex1) {
				throw new DAOException(ex1);
			}
		}

		return res;
	}

	/**
	 * Reads the values that belong to one element instance within an attribute slot of the entity
	 * instance. Eight parameters are bound: env, instance, attribute, index, element instance,
	 * then envId three more times to match the bundle text.
	 */
	public HashMap<Integer, FrmFldValueVo> getElementAttributeValues(DBConnection con, Integer envId,
			Integer entInsVoId, Integer attId, Integer indexId, Integer eleInsId) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		HashMap<Integer, FrmFldValueVo> res = new HashMap<Integer, FrmFldValueVo>();
		try {
			st = StatementFactory.getStatement(AbstractBusEntInstAttributeDAO.getDBConnection(con),
					SQL_GET_ELE_ATTR_VALUES, true);
			st.setInt(1, envId);
			st.setInt(2, entInsVoId);
			st.setInt(3, attId);
			st.setInt(4, indexId);
			st.setInt(5, eleInsId);
			st.setInt(6, envId);
			st.setInt(7, envId);
			st.setInt(8, envId);

			rs = st.executeQuery();
			FrmFldValueVo todsVo = null;
			String type;
			while (rs.next()) {
				if (res.get(Integer.valueOf(rs.getString("ATT_ID"))) == null) {
					FrmFldValueVo newAttVo = new FrmFldValueVo();
					newAttVo.setAttId(Integer.valueOf(rs.getString("ATT_ID")));
					res.put(Integer.valueOf(rs.getString("ATT_ID")), newAttVo);
				}
				todsVo = res.get(Integer.valueOf(rs.getString("ATT_ID")));
				type = rs.getString("ATT_TYPE");

				// Same value precedence as the other readers (string, number, date, document id),
				// without translations or row ids; rows sharing an attribute and index all reach
				// addValue for the same slot.
				if (rs.getString("ENT_INST_ATT_STR_VALUE") != null) {
					todsVo.addValue(rs.getString("ENT_INST_ATT_STR_VALUE"),
							Integer.parseInt(rs.getString("ATT_INDEX_ID")) - 1);
				} else if (rs.getString("ENT_INST_ATT_NUM_VALUE") != null) {
					todsVo.addValue(Double.valueOf(rs.getString("ENT_INST_ATT_NUM_VALUE")),
							Integer.parseInt(rs.getString("ATT_INDEX_ID")) - 1);
				} else if (rs.getTimestamp("ENT_INST_ATT_DTE_VALUE") != null) {
					todsVo.addValue(rs.getTimestamp("ENT_INST_ATT_DTE_VALUE"),
							Integer.parseInt(rs.getString("ATT_INDEX_ID")) - 1);
				} else if (rs.getString("ENT_INST_ATT_DOC_ID") != null) {
					todsVo.addValue(rs.getString("ENT_INST_ATT_DOC_ID"),
							Integer.parseInt(rs.getString("ATT_INDEX_ID")) - 1);
					todsVo.setDocument(true);
				}
				todsVo.setAttLabel(rs.getString("ATT_LABEL"));
				todsVo.setAttName(rs.getString("ATT_NAME"));
				todsVo.setAttMask(rs.getString("ATT_MASK"));
				todsVo.setAttType(type);
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();

				st = null;
			} catch (SQLException ex1) {
				throw new DAOException(ex1);
			}
		}

		return res;
	}

	/**
	 * Returns the logged history of an instance's attribute values between two dates, one VO per
	 * log row, ordered by registration date. fromDate is always bound; toDate adds an upper bound
	 * only when given.
	 */
	public Collection<BusEntInstAttributeVo> getEntityAttributesValuesHistory(DBConnection con, Integer envId,
			Integer entInsId, Date fromDate, Date toDate) throws DAOException {
		Collection<BusEntInstAttributeVo> res = new ArrayList<BusEntInstAttributeVo>();
		PreparedStatement st = null;
		ResultSet rs = null;
		String sql = SQL_GET_ATTR_LOG_HISTORY_VALUES;
		if (toDate != null) {
			// Appended directly after the bundle text, so that text must end with whitespace and
			// accept a trailing "and" condition.
			sql += "and beial.reg_date < ? ";
		}
		sql += " ORDER BY beial.reg_date";
		try {
			HashMap<Integer, AttributeVo> attVos = new HashMap<Integer, AttributeVo>();
			st = StatementFactory.getStatement(AbstractBusEntInstAttributeDAO.getDBConnection(con), sql, true);
			int i = 1;
			st.setInt(i++, envId);
			st.setInt(i++, entInsId);
			// fromDate is cut to the start of its day, so the whole first day is included.
			st.setTimestamp(i++, new Timestamp(DateUtil.removeTime(fromDate).getTime()));
			if (toDate != null) {
				// toDate is cut to midnight and moved one day forward, and the condition is strict
				// "<", so the whole toDate day is included: a toDate of 10 March 15:30 binds 11
				// March 00:00.
				st.setTimestamp(i++, new Timestamp(DateUtil.addDay(DateUtil.removeTime(toDate), 1).getTime()));
			}
			rs = st.executeQuery();
			while (rs.next()) {
				BusEntInstAttributeVo entInstAtt = createBusEntInstAttributeVo(con, rs);
				entInstAtt.setOpId(rs.getString("op_id"));
				if (entInstAtt.getEntInstAttDocId() != null) {
					// Each row that references a document triggers a separate DocumentDAO query on
					// the same connection.
					entInstAtt.setDocumentVo(DocumentDAO.getInstance().getDocumentVo(con, envId,
							entInstAtt.getEntInstAttDocId()));
				}
				// AttributeVo objects are cached per att_id in attVos, so every row of one
				// attribute shares a single instance built from the first such row; getInt yields
				// 0 for a NULL att_id.
				Integer attId = rs.getInt("att_id");
				if (!attVos.containsKey(attId)) {
					attVos.put(attId, AttributeDAO.getInstance().createAttributeVo(con, rs));
				}
				entInstAtt.setAttributeVo(attVos.get(attId));
				res.add(entInstAtt);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			try {
				if (st != null) {
					st.close();
				}
				st = null;
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return res;
	}

	/**
	 * Reconstructs each slot's value from log rows up to toDate, where the first usable row for a
	 * slot wins. A "D" row seen before any value for that slot records the slot in delAttsIndex,
	 * and later rows for it are then ignored, so the slot stays empty. Example for attribute 7,
	 * index 1: rows D then U "x" leave the slot empty, while rows U "y" then D keep "y".
	 */
	public HashMap<Integer, FrmFldValueVo> getAttributesLogValues(DBConnection con, Integer envId,
			Integer entInsVoId, Date toDate) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		HashMap<Integer, FrmFldValueVo> res = new HashMap<Integer, FrmFldValueVo>();
		// Maps attribute id to the indexes already closed by a deletion row.
		HashMap<Integer, Collection<Integer>> delAttsIndex = new HashMap<Integer, Collection<Integer>>();
		String type;
		Integer attId;
		Integer attIndex;
		try {
			st = StatementFactory.getStatement(AbstractBusEntInstAttributeDAO.getDBConnection(con),
					SQL_GET_ATTR_LOG_VALUES, true);
			st.setInt(1, envId);
			st.setInt(2, entInsVoId);
			st.setTimestamp(3, new Timestamp(toDate.getTime()));
			rs = st.executeQuery();
			FrmFldValueVo todsVo = null;

			while (rs.next()) {
				attId = Integer.valueOf(rs.getString("ATT_ID"));
				attIndex = Integer.parseInt(rs.getString("ATT_INDEX_ID"));
				if (!"D".equals(rs.getString("OP_ID"))) {
					// Holders are created only for non-deletion rows and are not given an
					// attribute id, so an attribute whose rows are all deletions never appears in
					// the result.
					if (res.get(attId) == null) {
						FrmFldValueVo newAttVo = new FrmFldValueVo();
						res.put(attId, newAttVo);
					}
					todsVo = res.get(attId);
					type = rs.getString("ATT_TYPE");

					// Skips slots closed by an earlier deletion; each column check below also
					// requires the slot to still be empty according to getValue, so a value
					// already set is never replaced.
					if (delAttsIndex.get(attId) == null || !delAttsIndex.get(attId).contains(attIndex)) {
						if (rs.getString("ENT_INST_ATT_STR_VALUE") != null
								&& todsVo.getValue(attIndex - 1) == null) {
							todsVo.addValue(rs.getString("ENT_INST_ATT_STR_VALUE"), attIndex - 1);
						}
						if (rs.getString("ENT_INST_ATT_NUM_VALUE") != null
								&& todsVo.getValue(attIndex - 1) == null) {
							todsVo.addValue(Double.valueOf(rs.getString("ENT_INST_ATT_NUM_VALUE")),
									attIndex - 1);
						}
						if (rs.getTimestamp("ENT_INST_ATT_DTE_VALUE") != null
								&& todsVo.getValue(attIndex - 1) == null) {
							todsVo.addValue(rs.getTimestamp("ENT_INST_ATT_DTE_VALUE"), attIndex - 1);
						}
						if (rs.getString("ENT_INST_ATT_DOC_ID") != null && todsVo.getValue(attIndex - 1) == null) {
							todsVo.addValue(rs.getString("ENT_INST_ATT_DOC_ID"), attIndex - 1);
							todsVo.setDocument(true);
						}
					}
					todsVo.setAttLabel(rs.getString("ATT_LABEL"));
					todsVo.setAttName(rs.getString("ATT_NAME"));
					todsVo.setAttMask(rs.getString("ATT_MASK"));
					todsVo.setAttType(type);
				} else {
					// A deletion closes a slot only when no value has been taken for it yet; a
					// deletion that comes after a kept value has no effect.
					if (res.get(attId) == null) {
						if (delAttsIndex.get(attId) == null) {
							delAttsIndex.put(attId, new ArrayList<Integer>());
						}
						delAttsIndex.get(attId).add(attIndex);
					} else if (res.get(attId).getValue(attIndex - 1) == null) {
						if (delAttsIndex.get(attId) == null) {
							delAttsIndex.put(attId, new ArrayList<Integer>());
						}
						delAttsIndex.get(attId).add(attIndex);
					}
				}
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();

				st = null;
			} catch (SQLException ex1) {
				throw new DAOException(ex1);
			}
		}
		return res;
	}

	/**
	 * Runs the same query as getAttributesValues, but returns one VO per row instead of grouping
	 * rows by attribute.
	 */
	public Collection<BusEntInstAttributeVo> getAttributesCollection(DBConnection con, Integer envId,
			Integer entInsVoId) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<BusEntInstAttributeVo> res = new ArrayList<BusEntInstAttributeVo>();
		try {
			st = StatementFactory.getStatement(AbstractBusEntInstAttributeDAO.getDBConnection(con),
					SQL_GET_ATTR_VALUES, true);
			st.setInt(1, envId);
			st.setInt(2, entInsVoId);
			st.setInt(3, envId);
			rs = st.executeQuery();
			while (rs.next()) {
				res.add(this.createBusEntInstAttributeVo(con, rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
				st = null;
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
		return res;
	}

	/**
	 * Reads only the first row for the named attribute; envId is bound at positions 1 and 2. The
	 * three value columns are checked independently, so a row with several non-null columns adds
	 * each in the order string, number, date; document ids are not read.
	 */
	public FrmFldValueVo getAttrValueByName(DBConnection con, Integer envId, Integer entInstId, String attName)
			throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		FrmFldValueVo res = null;
		try {
			st = StatementFactory.getStatement(AbstractBusEntInstAttributeDAO.getDBConnection(con),
					SQL_GET_ATTR_FIRST_VALUE, true);
			st.setInt(1, envId);
			st.setInt(2, envId);
			st.setInt(3, entInstId);
			st.setString(4, attName);
			rs = st.executeQuery();
			if (rs.next()) {
				res = new FrmFldValueVo();
				String type = rs.getString("ATT_TYPE");
				if (rs.getString("ENT_INST_ATT_STR_VALUE") != null) {
					res.addValue(rs.getString("ENT_INST_ATT_STR_VALUE"));
				}
				if (rs.getString("ENT_INST_ATT_NUM_VALUE") != null) {
					res.addValue(Double.valueOf(rs.getString("ENT_INST_ATT_NUM_VALUE")));
				}
				if (rs.getString("ENT_INST_ATT_DTE_VALUE") != null) {
					res.addValue(rs.getTimestamp("ENT_INST_ATT_DTE_VALUE"));
				}
				res.setAttLabel(rs.getString("ATT_LABEL"));
				res.setAttName(rs.getString("ATT_NAME"));
				res.setAttMask(rs.getString("ATT_MASK"));
				res.setAttType(type);
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();

				st = null;
			} catch (SQLException ex1) {
				throw new DAOException(ex1);
			}
		}

		return res;
	}

	/**
	 * Collects the attribute's values from every row, appended in row order with addValue, so
	 * three string rows "a", "b", "c" give values a, b, c. Metadata comes from the first row only;
	 * the result is null when there are no rows, and document ids are ignored.
	 */
	public FrmFldValueVo getAttrValueById(DBConnection con, Integer envId, Integer entInstId, Integer attId)
			throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		FrmFldValueVo res = null;
		try {
			st = StatementFactory.getStatement(AbstractBusEntInstAttributeDAO.getDBConnection(con),
					SQL_GET_ATTR_VALUES_BY_ID, true);
			st.setInt(1, envId);
			st.setInt(2, entInstId);
			st.setInt(3, attId);
			rs = st.executeQuery();
			if (rs.next()) {
				res = new FrmFldValueVo();
				String type = rs.getString("ATT_TYPE");
				res.setAttLabel(rs.getString("ATT_LABEL"));
				res.setAttName(rs.getString("ATT_NAME"));
				res.setAttMask(rs.getString("ATT_MASK"));
				res.setAttType(type);
				if (rs.getString("ENT_INST_ATT_STR_VALUE") != null) {
					res.addValue(rs.getString("ENT_INST_ATT_STR_VALUE"));
				}
				if (rs.getString("ENT_INST_ATT_NUM_VALUE") != null) {
					res.addValue(Double.valueOf(rs.getString("ENT_INST_ATT_NUM_VALUE")));
				}
				if (rs.getString("ENT_INST_ATT_DTE_VALUE") != null) {
					res.addValue(rs.getTimestamp("ENT_INST_ATT_DTE_VALUE"));
				}
				// Continues from the second row, since the first was consumed by the if above.
				while (rs.next()) {
					if (rs.getString("ENT_INST_ATT_STR_VALUE") != null) {
						res.addValue(rs.getString("ENT_INST_ATT_STR_VALUE"));
					}
					if (rs.getString("ENT_INST_ATT_NUM_VALUE") != null) {
						res.addValue(Double.valueOf(rs.getString("ENT_INST_ATT_NUM_VALUE")));
					}
					if (rs.getString("ENT_INST_ATT_DTE_VALUE") != null) {
						res.addValue(rs.getTimestamp("ENT_INST_ATT_DTE_VALUE"));
					}
				}
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();

				st = null;
			} catch (SQLException ex1) {
				throw new DAOException(ex1);
			}
		}

		return res;
	}

	/**
	 * Only delegates to the parent when logActivity is set; otherwise single-row writes and the
	 * cloneAttributes loop write no log rows.
	 */
	@Override
	protected void insertLog(DBConnection con, BusEntInstAttributeVo busEntInstAttribute, String userName,
			String op) throws DAOException {
		if (logActivity) {
			super.insertLog(con, busEntInstAttribute, userName, op);
		}
	}

	/**
	 * Lets other callers map a row of their own ResultSet, turning SQLException into DAOException.
	 */
	public BusEntInstAttributeVo createVo(DBConnection con, ResultSet rs) throws DAOException {
		try {
			return this.createBusEntInstAttributeVo(con, rs);
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}

	/**
	 * Loads every attribute value row of one environment, one VO per row.
	 */
	@SuppressWarnings("unchecked")
	public Collection<BusEntInstAttributeVo> getBusEntInstAttributesByEnv(DBConnection con, Integer envId)
			throws DAOException {
		Collection<BusEntInstAttributeVo> res = new ArrayList<BusEntInstAttributeVo>();
		PreparedStatement st = null;
		ResultSet rs = null;

		try {
			st = StatementFactory.getStatement(AbstractBusEntInstAttributeDAO.getDBConnection(con),
					SQL_GET_BUS_ENT_INST_ATTR_BY_ENV, true);
			st.setInt(1, envId);
			rs = st.executeQuery();
			while (rs.next()) {
				res.add(createBusEntInstAttributeVo(con, rs));
			}

		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
				st = null;
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}

		return res;
	}

	/**
	 * Carga los datos de la entidad en una estructura generica.
	 */
	protected void insert(DBConnection con, PreparedStatement st, BusEntInstAttributeVo itemVo, Integer id,
			String user) throws DAOException {
		// Binds 42 positional parameters in the column order of the parent's create statement;
		// null numeric, date and id fields become SQL NULL, and string fields are passed as-is.
		try {
			if (itemVo.getEnvId() != null) {
				st.setInt(1, itemVo.getEnvId());
			} else {
				st.setNull(1, Types.INTEGER);
			}
			if (itemVo.getBusEntInstId() != null) {
				st.setInt(2, itemVo.getBusEntInstId());
			} else {
				st.setNull(2, Types.INTEGER);
			}
			// The generated id becomes the VO's row id before binding, so the caller's VO carries
			// the key that was persisted.
			itemVo.setAttRowId(id);
			if (itemVo.getAttRowId() != null) {
				st.setInt(3, itemVo.getAttRowId());
			} else {
				st.setNull(3, Types.INTEGER);
			}
			if (itemVo.getAttId() != null) {
				st.setInt(4, itemVo.getAttId());
			} else {
				st.setNull(4, Types.INTEGER);
			}
			if (itemVo.getAttIndexId() != null) {
				st.setInt(5, itemVo.getAttIndexId());
			} else {
				st.setNull(5, Types.INTEGER);
			}
			if (itemVo.getEntInstAttNumValue() != null) {
				st.setDouble(6, itemVo.getEntInstAttNumValue());
			} else {
				st.setNull(6, Types.DOUBLE);
			}
			st.setString(7, itemVo.getEntInstAttStrValue());
			if (itemVo.getEntInstAttDteValue() != null) {
				st.setTimestamp(8, new Timestamp(itemVo.getEntInstAttDteValue().getTime()));
			} else {
				st.setNull(8, Types.DATE);
			}
			if (itemVo.getEntInstAttDocId() != null) {
				st.setInt(9, itemVo.getEntInstAttDocId());
			} else {
				st.setNull(9, Types.INTEGER);
			}
			// Translation texts 1 to 30 fill positions 10 to 39.
			st.setString(10, itemVo.getEntInstAttTran1());
			st.setString(11, itemVo.getEntInstAttTran2());
			st.setString(12, itemVo.getEntInstAttTran3());
			st.setString(13, itemVo.getEntInstAttTran4());
			st.setString(14, itemVo.getEntInstAttTran5());
			st.setString(15, itemVo.getEntInstAttTran6());
			st.setString(16, itemVo.getEntInstAttTran7());
			st.setString(17, itemVo.getEntInstAttTran8());
			st.setString(18, itemVo.getEntInstAttTran9());
			st.setString(19, itemVo.getEntInstAttTran10());
			st.setString(20, itemVo.getEntInstAttTran11());
			st.setString(21, itemVo.getEntInstAttTran12());
			st.setString(22, itemVo.getEntInstAttTran13());
			st.setString(23, itemVo.getEntInstAttTran14());
			st.setString(24, itemVo.getEntInstAttTran15());
			st.setString(25, itemVo.getEntInstAttTran16());
			st.setString(26, itemVo.getEntInstAttTran17());
			st.setString(27, itemVo.getEntInstAttTran18());
			st.setString(28, itemVo.getEntInstAttTran19());
			st.setString(29, itemVo.getEntInstAttTran20());
			st.setString(30, itemVo.getEntInstAttTran21());
			st.setString(31, itemVo.getEntInstAttTran22());
			st.setString(32, itemVo.getEntInstAttTran23());
			st.setString(33, itemVo.getEntInstAttTran24());
			st.setString(34, itemVo.getEntInstAttTran25());
			st.setString(35, itemVo.getEntInstAttTran26());
			st.setString(36, itemVo.getEntInstAttTran27());
			st.setString(37, itemVo.getEntInstAttTran28());
			st.setString(38, itemVo.getEntInstAttTran29());
			st.setString(39, itemVo.getEntInstAttTran30());
			// Registration user, status 0 and the current time are written into the VO as well as
			// bound, so after the call the VO reflects what was stored.
			itemVo.setRegUser(user);
			st.setString(40, itemVo.getRegUser());

			itemVo.setRegStatus(new Integer(0));
			st.setInt(41, itemVo.getRegStatus());
			itemVo.setRegDate(new Date());
			st.setTimestamp(42, new Timestamp(itemVo.getRegDate().getTime()));

		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		}
	}

	/**
	 * Applies the pending changes of a collection of VOs in batches; a null or empty collection
	 * does nothing.
	 */
	public void synchronizeDBBatch(DBConnection con, Collection<BusEntInstAttributeVo> itemVos, String userName)
			throws DAOException {
		if (itemVos != null && itemVos.size() > 0) {
			PreparedStatement stInsert = null;
			PreparedStatement stDelete = null;
			PreparedStatement stUpdate = null;
			PreparedStatement stLog = null;
			Iterator<Integer> it = null;
			try {
				Connection conn = AbstractBusEntInstAttributeDAO.getDBConnection(con);
				// Reserves one id per VO up front, although only inserts take one, in the order
				// the inserts are met.
				it = ObjectIDGenerator.getObjectId(con, BusEntInstAttributeVo.class.getSimpleName(),
						itemVos.size()).iterator();
				for (BusEntInstAttributeVo itemVo : itemVos) {
					// sync types: 1 insert, 3 update, 5 delete, 0 synchronized
					if (itemVo.getEntitySyncType() == 1) {
						// Each statement kind is prepared lazily on first need and reused for the
						// rest of the loop; the log statement is prepared even when logActivity is
						// off, but is only filled and run when it is on.
						if (stInsert == null) {
							stInsert = StatementFactory.getStatement(conn, SQL_CREATE, true);
						}
						if (stLog == null) {
							stLog = StatementFactory.getStatement(conn, SQL_CREATE_LOG, true);
						}
						insert(con, stInsert, itemVo, it.next(), userName);
						stInsert.addBatch();
						if (logActivity) {
							insertLog(stLog, itemVo, userName, "I");
							stLog.addBatch();
						}
					} else if (itemVo.getEntitySyncType() == 3) {
						if (stUpdate == null) {
							stUpdate = StatementFactory.getStatement(conn, SQL_UPDATE, true);
						}
						if (stLog == null) {
							stLog = StatementFactory.getStatement(conn, SQL_CREATE_LOG, true);
						}
						update(stUpdate, itemVo, userName);
						stUpdate.addBatch();
						if (logActivity) {
							insertLog(stLog, itemVo, userName, "U");
							stLog.addBatch();
						}
					} else if (itemVo.getEntitySyncType() == 5) {
						if (stDelete == null) {
							stDelete = StatementFactory.getStatement(conn, SQL_DELETE, true);
						}
						if (stLog == null) {
							stLog = StatementFactory.getStatement(conn, SQL_CREATE_LOG, true);
						}
						delete(stDelete, itemVo, userName);
						stDelete.addBatch();
						if (logActivity) {
							insertLog(stLog, itemVo, userName, "D");
							stLog.addBatch();
						}
					}
					// Every VO is reset to 0 while batching, before any batch runs, so a later
					// SQLException leaves these VOs already marked as synchronized.
					itemVo.setEntitySyncType(0);
				}
				// Batches run in a fixed order, inserts, then updates, then deletes, then log
				// rows, regardless of item order: a list of [delete A, insert B] inserts B before
				// deleting A.
				if (stInsert != null) {
					stInsert.executeBatch();
					stInsert.close();
					stInsert = null;
				}
				if (stUpdate != null) {
					stUpdate.executeBatch();
					stUpdate.close();
					stUpdate = null;
				}
				if (stDelete != null) {
					stDelete.executeBatch();
					stDelete.close();
					stDelete = null;
				}
				if (logActivity && stLog != null) {
					stLog.executeBatch();
					stLog.close();
					stLog = null;
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				try {
					// Statements already executed were set to null above, so only those left open
					// by an exception are closed here.
					if (stInsert != null) {
						stInsert.close();
					}
					if (stUpdate != null) {
						stUpdate.close();
					}
					if (stDelete != null) {
						stDelete.close();
					}
					if (logActivity) {
						if (stLog != null) {
							stLog.close();
						}
					}
				} catch (SQLException ex1) {
					throw new DAOException(ex1);
				}
			}
		}
	}

	/**
	 * Looks up one attribute value by environment, instance, attribute and index; null arguments
	 * are bound as SQL NULL. Returns the first matching row or null.
	 */
	public BusEntInstAttributeVo getBusEntInstAttributeVoByIndex(DBConnection con, Integer envId,
			Integer busEntInstId, Integer attId, Integer indexId) throws DAOException {
		BusEntInstAttributeVo busEntInstAttVo = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			st = StatementFactory.getStatement(AbstractBusEntInstAttributeDAO.getDBConnection(con),
					SQL_FINDBYPRIMARYKEY_INDEX, true);
			if (envId != null) {
				st.setInt(1, envId);
			} else {
				st.setNull(1, Types.INTEGER);
			}
			if (busEntInstId != null) {
				st.setInt(2, busEntInstId);
			} else {
				st.setNull(2, Types.INTEGER);
			}
			if (attId != null) {
				st.setInt(3, attId);
			} else {
				st.setNull(3, Types.INTEGER);
			}
			if (indexId != null) {
				st.setInt(4, indexId);
			} else {
				st.setNull(4, Types.INTEGER);
			}
			rs = st.executeQuery();
			if (rs.next()) {
				busEntInstAttVo = createBusEntInstAttributeVo(con, rs);
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();

				st = null;
			} catch (SQLException ex1) {
				throw new DAOException(ex1);
			}
		}

		return busEntInstAttVo;
	}

	/**
	 * Loads all attribute rows of one instance; cloneAttributes uses it to write log rows after
	 * copying.
	 */
	@SuppressWarnings("unchecked")
	public Collection<BusEntInstAttributeVo> getBusEntInstAttributes(DBConnection con, Integer envId,
			Integer busEntInstId) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<BusEntInstAttributeVo> res = new ArrayList<BusEntInstAttributeVo>();
		try {
			st = StatementFactory.getStatement(AbstractBusEntInstAttributeDAO.getDBConnection(con),
					SQL_GET_ATTRIBUTES, true);
			if (envId != null) {
				st.setInt(1, envId);
			} else {
				st.setNull(1, Types.INTEGER);
			}
			if (busEntInstId != null) {
				st.setInt(2, busEntInstId);
			} else {
				st.setNull(2, Types.INTEGER);
			}
			rs = st.executeQuery();
			while (rs.next()) {
				res.add(this.createBusEntInstAttributeVo(con, rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
				st = null;
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}

		return res;
	}

	/**
	 * Copies attribute rows from one instance to another with a single statement, then logs every
	 * attribute the target now holds as an insert by user "busClass". The log loop reads all of
	 * the target's rows, including any it already had before the copy.
	 */
	public void cloneAttributes(DBConnection con, Integer envId, Integer entInsIdFrom, Integer entInsIdTo)
			throws DAOException {
		PreparedStatement st = null;
		try {
			Connection conn = AbstractBusEntInstAttributeDAO.getDBConnection(con);
			String sql = SQL_CLONE_ATTRIBUTES;
			String cols = "";

			// Builds "ent_inst_att_tran_1,...,ent_inst_att_tran_30" with no spaces to replace
			// <ENT_INST_ATT_TRAN_LIST> wherever it appears in the bundle text.
			for (int i = 1; i <= 30; i++) {
				cols += "ent_inst_att_tran_" + i;
				if (i < 30) {
					cols += ",";
				}
			}
			sql = sql.replaceAll("<ENT_INST_ATT_TRAN_LIST>", cols);
			st = StatementFactory.getStatement(conn, sql, true);
			// Target environment and instance are bound first (positions 1 and 2), then the source
			// pair (3 and 4).
			st.setInt(1, envId);
			st.setInt(2, entInsIdTo);
			st.setInt(3, envId);
			st.setInt(4, entInsIdFrom);
			st.execute();
			for (BusEntInstAttributeVo itemVo : getBusEntInstAttributes(con, envId, entInsIdTo)) {
				insertLog(con, itemVo, "busClass", "I");
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
				st = null;
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}

	}

	/**
	 * Deletes attribute rows matching environment, busClassId and attribute in one statement; no
	 * log rows are written here.
	 */
	public void removeBusEntInstAttribute(DBConnection con, Integer envId, Integer busClassId, Integer attId)
			throws DAOException {
		PreparedStatement st = null;
		try {
			st = StatementFactory.getStatement(AbstractBusEntInstAttributeDAO.getDBConnection(con),
					SQL_REMOVE_BUS_ENT_INST_ATT, true);
			st.setInt(1, envId);
			st.setInt(2, busClassId);
			st.setInt(3, attId);
			st.execute();
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
				st = null;
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
	}

	/**
	 * Flattens the attribute values of an entity's instances into one map per instance id for
	 * loading cube data, keyed as attribute id plus "_D" for dimension columns (dw type 1) or "_M"
	 * otherwise. An attribute with both kinds of columns gets both keys, for example "42_D" and
	 * "42_M".
	 */
	public HashMap<Integer, HashMap<String, Object>> getValuesForLoadEntityCubeData(DBConnection con,
			Integer envId, Integer entityId, Collection<EntityDwColumnVo> dwColumns) throws DogmaException {
		PreparedStatement st = null;
		ResultSet rs = null;
		HashMap<Integer, HashMap<String, Object>> entityAttIns = new HashMap<Integer, HashMap<String, Object>>();
		BusEntInstAttributeVo busEntInstProVo = null;
		HashMap<String, Object> row = null;
		Integer entityInstanceId = null;
		boolean onlyBasicAttributes = false;
		try {
			Connection conn = AbstractBusEntInstAttributeDAO.getDBConnection(con);
			// Builds a comma-separated list of distinct positive attribute ids from columns not
			// marked with sync type 5; negative ids are basic instance columns filled by
			// putEntityInstanceColumns. The ", " framing avoids partial matches: checking 7
			// against "17, 70" searches ", 17, 70, " for ", 7, ", finds none and adds 7.
			String attRequired = "";
			for (EntityDwColumnVo dwColumn : dwColumns) {
				if (dwColumn.getAttId() != null && dwColumn.getEntitySyncType() != 5
						&& dwColumn.getAttId().intValue() > 0) {
					if ("".equals(attRequired)) {
						attRequired = dwColumn.getAttId().toString();
					} else if (!(", " + attRequired + ", ").contains(", " + dwColumn.getAttId().toString() + ", ")) {
						attRequired += ", " + dwColumn.getAttId().toString();
					}
				}
			}
			String sql;
			if (!"".equals(attRequired)) {
				// Attribute ids are written into the SQL as literals rather than bound, so only
				// positions 1 and 2 are parameters. An empty list switches to the basic query and
				// to onlyBasicAttributes mode.
				sql = SQL_GET_VALUES_FOR_LOAD_ENTITY_CUBE_DATA + " and beia.att_id in (" + attRequired + ")";
			} else {
				onlyBasicAttributes = true;
				sql = SQL_GET_VALUES_FOR_LOAD_ENTITY_BASIC_CUBE_DATA;
			}
			// Ordering by instance id keeps each instance's rows together, which the loop below
			// needs: it closes a row map as soon as the id changes.
			st = StatementFactory.getStatement(conn, sql + " order by bus_ent_inst_id", true);
			st.setInt(1, envId);
			st.setInt(2, entityId);
			rs = st.executeQuery();
			row = new HashMap<String, Object>();
			// The first row is handled apart because it both opens the first row map and supplies
			// the first value.
			if (rs.next()) {
				if (!onlyBasicAttributes) {
					busEntInstProVo = createBusEntInstAttributeVo(con, rs);
				}
				entityInstanceId = putEntityInstanceColumns(row, dwColumns, rs);
			}
			if (!onlyBasicAttributes && busEntInstProVo != null) {
				entityInstanceId = busEntInstProVo.getBusEntInstId();
				// Values are tested as date, then number, then string. Dates are stored unchanged
				// under every matching column.
				if (busEntInstProVo.getEntInstAttDteValue() != null) {
					Collection<EntityDwColumnVo> entDwColVoToUpdate = getColumnsForAttId(dwColumns,
							busEntInstProVo.getAttId());
					for (EntityDwColumnVo edcVo : entDwColVoToUpdate) {
						// dw type 1 is a dimension ("_D"), anything else a measure ("_M")
						if (1 == edcVo.getDwType().intValue()) {
							row.put(busEntInstProVo.getAttId() + "_D", busEntInstProVo.getEntInstAttDteValue());
						} else {
							row.put(busEntInstProVo.getAttId() + "_M", busEntInstProVo.getEntInstAttDteValue());
						}
					}
				} else if (busEntInstProVo.getEntInstAttNumValue() != null) {
					Collection<EntityDwColumnVo> entDwColVoToUpdate = getColumnsForAttId(dwColumns,
							busEntInstProVo.getAttId());
					for (EntityDwColumnVo edcVo : entDwColVoToUpdate) {
						if (1 == edcVo.getDwType().intValue()) {
							// A dimension with an entity map resolves the value to a mapped
							// instance and stores that instance's combo text; the number is
							// truncated by intValue, so 12.9 looks up 12. When the lookup returns
							// null no key is written.
							Integer entMapId = edcVo.getEntMapId();
							if (entMapId != null) {
								try {
									Double entInstAttNumValue = busEntInstProVo.getEntInstAttNumValue();
									BusEntInstanceVo busEntInstVo = BusEntInstanceDAO.getInstance().getBusEntInstanceVoForBI(
											con, envId, entMapId, entInstAttNumValue.intValue());
									if (busEntInstVo != null) {
										row.put(busEntInstProVo.getAttId() + "_D", busEntInstVo.getAttValueCmb());
									}
								} catch (Exception e) {
									AttributeVo attVo = AttributeDAO.getInstance().getAttributeVo(con, envId,
											busEntInstProVo.getAttId());
									ArrayList<String> args = new ArrayList<String>();
									args.add(LabelManager.getName("msgInMapAttribute") + attVo.getAttName());
									throw new DogmaException("msgCbeDefInconsistence", args);
								}
							} else {
								row.put(busEntInstProVo.getAttId() + "_D",
										busEntInstProVo.getEntInstAttNumValue());
							}
						} else {
							row.put(busEntInstProVo.getAttId() + "_M", busEntInstProVo.getEntInstAttNumValue());
						}
					}
				} else if (busEntInstProVo.getEntInstAttStrValue() != null) {
					Collection<EntityDwColumnVo> entDwColVoToUpdate = getColumnsForAttId(dwColumns,
							busEntInstProVo.getAttId());
					for (EntityDwColumnVo edcVo : entDwColVoToUpdate) {
						if (1 == edcVo.getDwType().intValue()) {
							Integer entMapId = edcVo.getEntMapId();
							if (entMapId != null) {
								try {
									// String values of mapped dimensions must parse as numbers; a
									// non-numeric string raises NumberFormatException here, which
									// is then reported as the same inconsistence.
									Double entInstAttNumValue = Double.valueOf(busEntInstProVo
											.getEntInstAttStrValue());
									BusEntInstanceVo busEntInstVo = BusEntInstanceDAO.getInstance().getBusEntInstanceVoForBI(
											con, envId, entMapId, entInstAttNumValue.intValue());
									if (busEntInstVo != null) {
										row.put(busEntInstProVo.getAttId() + "_D", busEntInstVo.getAttValueCmb());
									}
								} catch (Exception e) {
									ArrayList<String> args = new ArrayList<String>();
									AttributeVo attVo = AttributeDAO.getInstance().getAttributeVo(con, envId,
											busEntInstProVo.getAttId());
									args.add(LabelManager.getName("msgInMapAttribute") + attVo.getAttName());
									throw new DogmaException("msgCbeDefInconsistence", args);
								}
							} else {
								row.put(busEntInstProVo.getAttId() + "_D",
										busEntInstProVo.getEntInstAttStrValue());
							}
						} else {
							row.put(busEntInstProVo.getAttId() + "_M", busEntInstProVo.getEntInstAttStrValue());
						}
					}
				}
			}
			// Later rows either add to the current instance's map or, when the instance id
			// changes, store that map and open a new one. In basic mode the id test is never made,
			// so every row opens a new map. Example: rows (5, att 1), (5, att 2), (9, att 1) give
			// {5: {1_x, 2_x}, 9: {1_x}}.
			while (rs.next()) {
				if (!onlyBasicAttributes) {
					busEntInstProVo = createBusEntInstAttributeVo(con, rs);
				}
				if (!onlyBasicAttributes
						&& entityInstanceId.intValue() == busEntInstProVo.getBusEntInstId().intValue()) {
					if (busEntInstProVo.getEntInstAttDteValue() != null) {
						Collection<EntityDwColumnVo> entDwColVoToUpdate = getColumnsForAttId(dwColumns,
								busEntInstProVo.getAttId());
						for (EntityDwColumnVo edcVo : entDwColVoToUpdate) {
							if (1 == edcVo.getDwType().intValue()) {
								row.put(busEntInstProVo.getAttId() + "_D", busEntInstProVo.getEntInstAttDteValue());
							} else {
								row.put(busEntInstProVo.getAttId() + "_M", busEntInstProVo.getEntInstAttDteValue());
							}
						}
					} else if (busEntInstProVo.getEntInstAttNumValue() != null) {
						Collection<EntityDwColumnVo> entDwColVoToUpdate = getColumnsForAttId(dwColumns,
								busEntInstProVo.getAttId());
						for (EntityDwColumnVo edcVo : entDwColVoToUpdate) {
							if (1 == edcVo.getDwType().intValue()) {
								Integer entMapId = edcVo.getEntMapId();
								if (entMapId != null) {
									try {
										Double entInstAttNumValue = busEntInstProVo.getEntInstAttNumValue();
										BusEntInstanceVo busEntInstVo = BusEntInstanceDAO.getInstance().getBusEntInstanceVoForBI(
												con, envId, entMapId, entInstAttNumValue.intValue());
										if (busEntInstVo != null) {
											row.put(busEntInstProVo.getAttId() + "_D", busEntInstVo.getAttValueCmb());
										}
									} catch (Exception e) {
										AttributeVo attVo = AttributeDAO.getInstance().getAttributeVo(con,
												envId, busEntInstProVo.getAttId());
										ArrayList<String> args = new ArrayList<String>();
										args.add(LabelManager.getName("msgInMapAttribute") + attVo.getAttName());
										throw new DogmaException("msgCbeDefInconsistence", args);
									}
								} else {
									row.put(busEntInstProVo.getAttId() + "_D",
											busEntInstProVo.getEntInstAttNumValue());
								}
							} else {
								row.put(busEntInstProVo.getAttId() + "_M", busEntInstProVo.getEntInstAttNumValue());
							}
						}
					} else if (busEntInstProVo.getEntInstAttStrValue() != null) {
						Collection<EntityDwColumnVo> entDwColVoToUpdate = getColumnsForAttId(dwColumns,
								busEntInstProVo.getAttId());
						for (EntityDwColumnVo edcVo : entDwColVoToUpdate) {
							if (1 == edcVo.getDwType().intValue()) {
								Integer entMapId = edcVo.getEntMapId();
								if (entMapId != null) {
									try {
										Double entInstAttNumValue = Double.valueOf(busEntInstProVo
												.getEntInstAttStrValue());
										BusEntInstanceVo busEntInstVo = BusEntInstanceDAO.getInstance().getBusEntInstanceVoForBI(
												con, envId, entMapId, entInstAttNumValue.intValue());
										if (busEntInstVo != null) {
											row.put(busEntInstProVo.getAttId() + "_D", busEntInstVo.getAttValueCmb());
										}
									} catch (Exception e) {
										ArrayList<String> args = new ArrayList<String>();
										AttributeVo attVo = AttributeDAO.getInstance().getAttributeVo(con,
												envId, busEntInstProVo.getAttId());
										args.add(LabelManager.getName("msgInMapAttribute") + attVo.getAttName());
										throw new DogmaException("msgCbeDefInconsistence", args);
									}
								} else {
									row.put(busEntInstProVo.getAttId() + "_D",
											busEntInstProVo.getEntInstAttStrValue());
								}
							} else {
								row.put(busEntInstProVo.getAttId() + "_M", busEntInstProVo.getEntInstAttStrValue());
							}
						}
					}
				} else {
					// The finished map is stored before the new row's basic columns and value go
					// into a fresh map.
					entityAttIns.put(entityInstanceId, row);
					row = new HashMap<String, Object>();
					entityInstanceId = putEntityInstanceColumns(row, dwColumns, rs);
					if (!onlyBasicAttributes) {
						if (busEntInstProVo.getEntInstAttDteValue() != null) {
							Collection<EntityDwColumnVo> entDwColVoToUpdate = getColumnsForAttId(dwColumns,
									busEntInstProVo.getAttId());
							for (EntityDwColumnVo edcVo : entDwColVoToUpdate) {
								if (1 == edcVo.getDwType().intValue()) {
									row.put(busEntInstProVo.getAttId() + "_D",
											busEntInstProVo.getEntInstAttDteValue());
								} else {
									row.put(busEntInstProVo.getAttId() + "_M",
											busEntInstProVo.getEntInstAttDteValue());
								}
							}
						} else if (busEntInstProVo.getEntInstAttNumValue() != null) {
							Collection<EntityDwColumnVo> entDwColVoToUpdate = getColumnsForAttId(dwColumns,
									busEntInstProVo.getAttId());
							for (EntityDwColumnVo edcVo : entDwColVoToUpdate) {
								if (1 == edcVo.getDwType().intValue()) {
									Integer entMapId = edcVo.getEntMapId();
									if (entMapId != null) {
										try {
											Double entInstAttNumValue = busEntInstProVo.getEntInstAttNumValue();
											BusEntInstanceVo busEntInstVo = BusEntInstanceDAO.getInstance().getBusEntInstanceVoForBI(
													con, envId, entMapId, entInstAttNumValue.intValue());
											if (busEntInstVo != null) {
												row.put(busEntInstProVo.getAttId() + "_D", busEntInstVo.getAttValueCmb());
											}
										} catch (Exception e) {
											AttributeVo attVo = AttributeDAO.getInstance().getAttributeVo(con,
													envId, busEntInstProVo.getAttId());
											ArrayList<String> args = new ArrayList<String>();
											args.add(LabelManager.getName("msgInMapAttribute") + attVo.getAttName());
											throw new DogmaException("msgCbeDefInconsistence", args);
										}
									} else {
										row.put(busEntInstProVo.getAttId() + "_D",
												busEntInstProVo.getEntInstAttNumValue());
									}
								} else {
									row.put(busEntInstProVo.getAttId() + "_M", busEntInstProVo.getEntInstAttNumValue());
								}
							}
						} else if (busEntInstProVo.getEntInstAttStrValue() != null) {
							Collection<EntityDwColumnVo> entDwColVoToUpdate = getColumnsForAttId(dwColumns,
									busEntInstProVo.getAttId());
							for (EntityDwColumnVo edcVo : entDwColVoToUpdate) {
								if (1 == edcVo.getDwType().intValue()) {
									Integer entMapId = edcVo.getEntMapId();
									if (entMapId != null) {
										try {
											Double d = Double.valueOf(busEntInstProVo.getEntInstAttStrValue());
											BusEntInstanceVo busEntInstVo = BusEntInstanceDAO.getInstance().getBusEntInstanceVoForBI(
													con, envId, entMapId, d.intValue());
											if (busEntInstVo != null) {
												row.put(busEntInstProVo.getAttId() + "_D", busEntInstVo.getAttValueCmb());
											}
										} catch (Exception e) {
											ArrayList<String> args = new ArrayList<String>();
											AttributeVo attVo = AttributeDAO.getInstance().getAttributeVo(con,
													envId, busEntInstProVo.getAttId());
											args.add(LabelManager.getName("msgInMapAttribute") + attVo.getAttName());
											throw new DogmaException("msgCbeDefInconsistence", args);
										}
									} else {
										row.put(busEntInstProVo.getAttId() + "_D",
												busEntInstProVo.getEntInstAttStrValue());
									}
								} else {
									row.put(busEntInstProVo.getAttId() + "_M", busEntInstProVo.getEntInstAttStrValue());
								}
							}
						}
					}
				}
			}
			// Stores the last open map; with no rows at all entityInstanceId stays null and an
			// empty result is returned.
			if (entityInstanceId != null) {
				entityAttIns.put(entityInstanceId, row);
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		} catch (SQLException e) {
			throw new DogmaException(e, st.toString());
		} finally {
			try {
				st.close();
				st = null;
			} catch (SQLException ex) {
				throw new DogmaException(ex);
			}
		}
		return entityAttIns;

	}

	/**
	 * Puts the instance's basic columns into the row; negative attribute ids stand for the
	 * instance id (-1), state (-2), creator (-3) and creation date (-4).
	 */
	private Integer putEntityInstanceColumns(HashMap<String, Object> attValues,
			Collection<EntityDwColumnVo> dwColVos, ResultSet rs) throws DogmaException {
		// Returns the row's instance id, or null when BUS_ENT_INST_ID is NULL.
		Integer entityInstanceId = null;
		try {
			Collection<EntityDwColumnVo> entDwColVoToUpdate;

			// Checked through getString first because getInt would turn a NULL into 0.
			if (rs.getString("BUS_ENT_INST_ID") != null) {
				entityInstanceId = rs.getInt("BUS_ENT_INST_ID");
				// A basic value is written only when some dw column asks for its negative id; for
				// a column with id -2 and dw type 1 the key is "-2_D" and the value is the state
				// name.
				entDwColVoToUpdate = getColumnsForAttId(dwColVos, Integer.valueOf(-1));
				for (EntityDwColumnVo edcVo : entDwColVoToUpdate) {
					if (1 == edcVo.getDwType().intValue()) {
						attValues.put(Integer.valueOf(-1) + "_D", entityInstanceId.intValue());
					} else {
						attValues.put(Integer.valueOf(-1) + "_M", entityInstanceId.intValue());
					}
				}
			}
			if (rs.getString("ENT_STA_NAME") != null) {
				String entityInstanceState = rs.getString("ENT_STA_NAME");
				entDwColVoToUpdate = getColumnsForAttId(dwColVos, Integer.valueOf(-2));
				for (EntityDwColumnVo edcVo : entDwColVoToUpdate) {
					if (1 == edcVo.getDwType().intValue()) {
						attValues.put(Integer.valueOf(-2) + "_D", entityInstanceState);
					} else {
						attValues.put(Integer.valueOf(-2) + "_M", entityInstanceState);
					}
				}
			}
			if (rs.getString("BUS_ENT_INST_CREATE_USER") != null) {
				String entityInstanceUser = rs.getString("BUS_ENT_INST_CREATE_USER");
				entDwColVoToUpdate = getColumnsForAttId(dwColVos, Integer.valueOf(-3));
				for (EntityDwColumnVo edcVo : entDwColVoToUpdate) {
					if (1 == edcVo.getDwType().intValue()) {
						attValues.put(Integer.valueOf(-3) + "_D", entityInstanceUser);
					} else {
						attValues.put(Integer.valueOf(-3) + "_M", entityInstanceUser);
					}
				}
			}
			// The creation timestamp is read from the column BUS_ENT_INST_CREATE_DATA and stored
			// as a Timestamp.
			if (rs.getTimestamp("BUS_ENT_INST_CREATE_DATA") != null) {
				Timestamp entityInstanceDate = rs.getTimestamp("BUS_ENT_INST_CREATE_DATA");
				entDwColVoToUpdate = getColumnsForAttId(dwColVos, Integer.valueOf(-4));
				for (EntityDwColumnVo edcVo : entDwColVoToUpdate) {
					if (1 == edcVo.getDwType().intValue()) {
						attValues.put(Integer.valueOf(-4) + "_D", entityInstanceDate);
					} else {
						attValues.put(Integer.valueOf(-4) + "_M", entityInstanceDate);
					}
				}
			}
		} catch (SQLException e) {
			throw new DogmaException(e);
		}
		return entityInstanceId;
	}

	/**
	 * Counts rows for an entity restricted to the given attribute ids; returns the parsed rowsCant
	 * of the first row, or -1 when there is no row or the count is NULL.
	 */
	public int getCantInstances(DBConnection con, Integer envId, Integer busEntityId, String[] attIds)
			throws DogmaException {
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			Connection conn = AbstractBusEntInstAttributeDAO.getDBConnection(con);
			String sql = SQL_GET_COUNT_VALUES_FOR_LOAD_ENTITY_CUBE_DATA + " and beia.att_id in (";
			String attRequired = "";
			ArrayList<Integer> attIdValues = new ArrayList<Integer>();
			// Null entries are skipped and ids are deduplicated by their trimmed integer value, so
			// " 9" and "9" count once; non-numeric text throws NumberFormatException, which is
			// rethrown as DogmaException.
			for (int i = 0; i < attIds.length; i++) {
				String id = attIds[i];
				if (id != null) {
					if ("".equals(attRequired)) {
						attRequired = id;
						attIdValues.add(Integer.valueOf(id.trim()));
					} else if (!attIdValues.contains(Integer.valueOf(id.trim()))) {
						attRequired += ", " + id;
						attIdValues.add(Integer.valueOf(id.trim()));
					}
				}
			}
			// One "?" per distinct id, bound from position 3 on: {"4", " 9", "4", null} gives "in
			// (?, ?)" with 4 at position 3 and 9 at position 4.
			StringBuilder marks = new StringBuilder();
			for (int i = 0; i < attIdValues.size(); i++) {
				if (i > 0) {
					marks.append(", ");
				}
				marks.append("?");
			}
			st = StatementFactory.getStatement(conn, sql + marks.toString() + ")", true);
			st.setInt(1, envId);
			st.setInt(2, busEntityId);
			int idx = 3;
			for (Integer attIdValue : attIdValues) {
				st.setInt(idx++, attIdValue.intValue());
			}

			rs = st.executeQuery();
			if (rs.next()) {
				if (rs.getString("rowsCant") != null) {
					return Integer.valueOf(rs.getString("rowsCant"));
				}
			}
		} catch (NumberFormatException e) {
			throw new DogmaException(e);
		} catch (SQLException e) {
			throw new DogmaException(e, st.toString());
		} finally {
			try {
				if (st != null) {
					st.close();
				}
				st = null;
			} catch (SQLException ex) {
				throw new DogmaException(ex);
			}
		}
		return -1;
	}

	/**
	 * Linear scan returning a new list, possibly empty, of the columns whose attribute id equals
	 * attId; columns with a null id are skipped and attId must be non-null. Called once per value,
	 * so the cube load costs columns times rows.
	 */
	private Collection<EntityDwColumnVo> getColumnsForAttId(Collection<EntityDwColumnVo> dwColumns,
			Integer attId) {
		Collection<EntityDwColumnVo> entDwColVoToUpdate = new ArrayList<EntityDwColumnVo>();
		for (EntityDwColumnVo auxEntDCVo : dwColumns) {
			if (auxEntDCVo.getAttId() != null && auxEntDCVo.getAttId().intValue() == attId.intValue()) {
				entDwColVoToUpdate.add(auxEntDCVo);
			}
		}
		return entDwColVoToUpdate;
	}

	/**
	 * Lists the combo entries of one attribute of an instance, with their 30 translations. Returns
	 * an empty list, never null, when the query succeeds without rows.
	 */
	@SuppressWarnings("unchecked")
	public Collection<BusEntInstCmbVo> getBusEntInstAttributesByEntity(DBConnection con, Integer envId,
			Integer busEntInstId, Integer attId) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<BusEntInstCmbVo> res = null;
		try {
			String sql = SQL_GET_TRANS_ATTRIBUTE;
			String cols = "";
			// Expands <ENT_INST_ATT_TRAN_LIST> to the 30 upper-case translation column names, the
			// same list cloneAttributes builds in lower case.
			for (int i = 1; i <= 30; i++) {
				cols += "ENT_INST_ATT_TRAN_" + i;
				if (i < 30) {
					cols += ",";
				}
			}
			sql = sql.replaceAll("<ENT_INST_ATT_TRAN_LIST>", cols);
			st = StatementFactory.getStatement(AbstractBusEntInstAttributeDAO.getDBConnection(con), sql, true);
			if (envId != null) {
				st.setInt(1, envId);
			} else {
				st.setNull(1, Types.INTEGER);
			}
			if (busEntInstId != null) {
				st.setInt(2, busEntInstId);
			} else {
				st.setNull(2, Types.INTEGER);
			}
			if (attId != null) {
				st.setInt(3, attId);
			} else {
				st.setNull(3, Types.INTEGER);
			}
			// The fourth parameter is always bound to the fixed value 1, whatever the arguments.
			st.setInt(4, 1);
			rs = st.executeQuery();
			res = new ArrayList<BusEntInstCmbVo>();
			while (rs.next()) {
				BusEntInstCmbVo busEntInstCmbVo = new BusEntInstCmbVo();
				busEntInstCmbVo.setPrefix(rs.getString("BUS_ENT_INST_NAME_PRE"));
				// getInt turns a NULL name number or instance id into 0.
				busEntInstCmbVo.setNumber(rs.getInt("BUS_ENT_INST_NAME_NUM"));
				busEntInstCmbVo.setPostfix(rs.getString("BUS_ENT_INST_NAME_POS"));
				busEntInstCmbVo.setText(rs.getString("ATT_VALUE_CMB"));
				busEntInstCmbVo.setTreeValue(rs.getString("ATT_VALUE_2"));
				busEntInstCmbVo.setBusEntInstId(rs.getInt("BUS_ENT_INST_ID_AUTO"));
				// Translation slots are numbered 1 to 30, matching the column suffixes.
				for (int i = 1; i <= 30; i++) {
					busEntInstCmbVo.setTextTranslation(i, rs.getString("ENT_INST_ATT_TRAN_" + i));
				}
				res.add(busEntInstCmbVo);
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
				st = null;
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
		return res;
	}

	/**
	 * Copies the contents of one numbered translation column into another in a single statement
	 * with no bound parameters; either index null returns before any SQL runs, though the
	 * connection has already been unwrapped.
	 */
	public void copyBusEntInstAttributeTranslationColumn(DBConnection con, Integer srcColumn, Integer dstColumn)
			throws DAOException {
		PreparedStatement st = null;

		try {
			Connection conn = AbstractBusEntInstAttributeDAO.getDBConnection(con);

			if (srcColumn == null || dstColumn == null) {
				return;
			}

			// String.replace substitutes literally, so source 3 and destination 7 put "3" and "7"
			// in place of the placeholders; no log rows are written.
			String sql = SQL_UPDATE_ATT_TRANS_COLUMN.replace("<DESTINATION_IDX>", dstColumn.toString())
					.replace("<SOURCE_IDX>", srcColumn.toString());
			st = StatementFactory.getStatement(conn, sql, true);

			st.execute();
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				if (st != null) {
					st.close();
				}
				st = null;
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
	}

	/**
	 * Empties a numbered translation column with one statement; a null index returns without
	 * running SQL.
	 */
	public void clearBusEntInstAttributeTranslationColumn(DBConnection con, Integer column) throws DAOException {
		PreparedStatement st = null;

		try {
			Connection conn = AbstractBusEntInstAttributeDAO.getDBConnection(con);

			if (column == null) {
				return;
			}

			String sql = SQL_CLEAR_ATT_TRANS_COLUMN.replace("<COLUMN_IDX>", column.toString());
			st = StatementFactory.getStatement(conn, sql, true);

			st.execute();
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				if (st != null) {
					st.close();
				}
				st = null;
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
	}

	/**
	 * Returns the first column of the first row of the count query, or 0 when the index is null or
	 * the query returns no row.
	 */
	public int getBusEntInstAttributeTranslationColumnCount(DBConnection con, Integer column) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;

		try {
			Connection conn = AbstractBusEntInstAttributeDAO.getDBConnection(con);

			if (column == null) {
				return 0;
			}

			String sql = SQL_GET_ATT_TRANS_COLUMN_COUNT.replace("<COLUMN_IDX>", column.toString());
			st = StatementFactory.getStatement(conn, sql, true);
			rs = st.executeQuery();
			// The loop body returns on the first row, so it acts as a single if.
			while (rs.next()) {
				return rs.getInt(1);
			}

		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				if (st != null) {
					st.close();
				}
				st = null;
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}

		return 0;
	}
}
