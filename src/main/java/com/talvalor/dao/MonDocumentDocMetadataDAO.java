/*
 * Reads and removes MonDocumentDocMetadataVo rows for one document and also lists dependency rows
 * for a document-type metadata entry. All three statements are loaded once from the
 * com.talvalor.dao.MonDocumentDocMetadataDAO bundle. Each method binds Integer ids positionally
 * and wraps any SQLException in a DAOException with the statement text. Both read methods map rows
 * through the inherited createMonDocumentDocMetadataVo. Only getAllMonDocumentDocMetadataForMonDoc
 * adds the metadata type and name from extra columns.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractMonDocumentDocMetadataDAO;
import com.talvalor.vo.MonDocumentDocMetadataVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class MonDocumentDocMetadataDAO extends AbstractMonDocumentDocMetadataDAO {
	/**
	 * Single shared instance created at class load. getInstance returns it.
	 */
	private static final MonDocumentDocMetadataDAO instance = new MonDocumentDocMetadataDAO();
	
	private static I18N i18n = new I18N("com.talvalor.dao.MonDocumentDocMetadataDAO");
	
	private static String getAllDocMetadataMonDocSql = i18n.getString("SQL_GET_ALL_DOC_METADATA_MON_DOC");
	private static String removeAllDocMetadataMonDocSql = i18n.getString("SQL_REMOVE_ALL_DOC_METADATA_MON_DOC");
	private static String getDocTypeMetadataDepsSql = i18n.getString("SQL_GET_DEPS_DOC_TYPE_METADATA");
	
	private MonDocumentDocMetadataDAO() {
	}
	
	public static MonDocumentDocMetadataDAO getInstance() {
		return instance;
	}
	
	/**
	 * Binds monDocId as parameter 1 and docId as parameter 2. It returns one VO per row, or an
	 * empty list when nothing matches.
	 */
	public Collection<MonDocumentDocMetadataVo> getAllMonDocumentDocMetadataForMonDoc(DBConnection conn, Integer monDocId, Integer docId) throws DAOException {
		PreparedStatement stmt = null; // Preset to null
		Collection<MonDocumentDocMetadataVo> ret = new ArrayList<MonDocumentDocMetadataVo>();
		ResultSet rs = null;
		try {
			String sql_text = MonDocumentDocMetadataDAO.getAllDocMetadataMonDocSql;
			stmt = StatementFactory.getStatement(AbstractMonDocumentDocMetadataDAO.getDBConnection(conn), sql_text, true);
			stmt.setInt(1, monDocId);
			stmt.setInt(2, docId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				MonDocumentDocMetadataVo mdoc_vo = this.createMonDocumentDocMetadataVo(conn, rs);
				// These two extra columns must be present in SQL_GET_ALL_DOC_METADATA_MON_DOC's
				// result. If either is missing, getString throws SQLException, which surfaces as a
				// DAOException.
				mdoc_vo.setDocMetadataType(rs.getString("DOC_TYPE_METADATA_TYPE"));
				mdoc_vo.setDocMetadataName(rs.getString("DOC_TYPE_METADATA_NAME"));
				ret.add(mdoc_vo);
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmt.toString());
		} finally {	
			try {
				stmt.close(); // Clean up resources
			} catch (SQLException sqle1) {
				throw new DAOException(sqle1);
			}
		}
		return ret;
	}
	
	/**
	 * The second key is named monDocDocNumber here but fills the same second parameter position as
	 * docId in the read method. The statement is run with execute() and any result is ignored.
	 */
	public void removeAllMonDocumentDocMetadataForMonDoc(DBConnection conn, Integer monDocId, Integer monDocDocNumber) throws DAOException {
		PreparedStatement stmt = null; // Preset to null
		try {
			String sql_text = MonDocumentDocMetadataDAO.removeAllDocMetadataMonDocSql;
			stmt = StatementFactory.getStatement(AbstractMonDocumentDocMetadataDAO.getDBConnection(conn), sql_text, true);
			// A null id throws NullPointerException when unboxed for setInt.
			stmt.setInt(1, monDocId);
			stmt.setInt(2, monDocDocNumber);
			stmt.execute();
		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmt.toString());
		} finally {	
			try {
				stmt.close(); // Clean up resources
			} catch (SQLException sqle1) {
				throw new DAOException(sqle1);
			}
		}
	}
	
	/**
	 * Binds monDocId, docTypeId and docMetadataId as parameters 1 to 3, in that order. The
	 * statement's placeholders must follow the same order.
	 */
	public Collection<MonDocumentDocMetadataVo> getDocTypeMetadataDependencies(DBConnection conn, Integer monDocId, Integer docTypeId, Integer docMetadataId) throws DAOException {
		PreparedStatement stmt = null; // Preset to null
		Collection<MonDocumentDocMetadataVo> ret = new ArrayList<MonDocumentDocMetadataVo>();
		ResultSet rs = null;
		try {
			String sql_text = MonDocumentDocMetadataDAO.getDocTypeMetadataDepsSql;
			stmt = StatementFactory.getStatement(AbstractMonDocumentDocMetadataDAO.getDBConnection(conn), sql_text, true);
			stmt.setInt(1, monDocId);
			stmt.setInt(2, docTypeId);
			stmt.setInt(3, docMetadataId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Unlike the per-document read, rows here get only the base mapping, so the
				// metadata type and name are left as the mapper sets them.
				ret.add(this.createMonDocumentDocMetadataVo(conn, rs));
			}
		} catch (SQLException sqle) {
			// The statement text is attached so the failing query can be identified.
			throw new DAOException(sqle, stmt.toString());
		} finally {	
			try {
				stmt.close(); // Clean up resources
			} catch (SQLException sqle1) {
				throw new DAOException(sqle1);
			}
		}
		return ret;
	}
}
