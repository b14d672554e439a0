/*
 * Checks whether a folder contains any document, with an optional filter on document types, using
 * SQL read from the resource bundle key SQL_MYSQL_CHECK_IF_FOLDER_HAS_SOME_DOC. The template's
 * empty " in () " list is filled with one placeholder per type, or the type condition is cut out
 * when no types are given. Values are then bound to match. One shared instance is created at class
 * load and handed out by getInstance.
 */
package com.talvalor.dao;

import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

public class DocFolderDAO_Pgr extends DocFolderDAO {

	private static I18N messages = new I18N("com.talvalor.dao.DocFolderDAO");
    /**
     * Loaded once. The text must include " and doc_type_id in () " exactly, spaces included, or
     * neither replacement below changes it.
     */
    private static String sqlCheckIfFolderHasSomeDocMySql = messages.getString("SQL_MYSQL_CHECK_IF_FOLDER_HAS_SOME_DOC");

    private static DocFolderDAO_Pgr instance = new DocFolderDAO_Pgr();

    private DocFolderDAO_Pgr() {
    }

    public static DocFolderDAO getInstance() {
    	return(instance);
    }

	@Override
	public boolean checkIfFldHasSomeDoc(
			DBConnection connection,
			Integer envId,
			Integer folderId,
			Collection<Integer> docTypes) throws DAOException {

		Connection con = getDBConnection(connection);

		ResultSet resultSet;
		boolean ret = false;

		String query = sqlCheckIfFolderHasSomeDocMySql;
		// Example: for types {2, 5, 8} the loop yields "?,?,?". With null or empty types, the
		// condition is replaced by a single space.
		if (docTypes != null && docTypes.size() > 0) {
			StringBuilder typesSb = new StringBuilder();
			boolean isFirst = true;
            for (Integer nextDocType : docTypes) {
                if (isFirst) {
                    isFirst = false;
                    typesSb.append("?");
                }
                else {
                    typesSb.append(",?");
                }
            }
			query = query.replace(" in () ", " in (" + typesSb.toString() + ") ");
		}
		else {
			query = query.replace(" and doc_type_id in () ", " ");
		}

		try (PreparedStatement statement = StatementFactory.getStatement(con, query, true)) {
			// Positions 1 and 2 are environment and folder; both are unboxed, so null fails. Type
			// ids are bound from position 3 in the collection's iteration order.
			statement.setInt(1, envId);
			statement.setInt(2, folderId);
			int counter = 3;
			if (docTypes != null && docTypes.size() > 0) {
			    for (Integer nextDocType : docTypes) {
					statement.setInt(counter++, nextDocType);
				}
			}

			resultSet = statement.executeQuery();

			if (resultSet != null) {
				// The result is true as soon as one row exists; its contents are never inspected.
				ret = resultSet.next();
			}
		}
		catch (SQLException t) {
			throw new DAOException(t);
		}

		return ret;
	}
}
