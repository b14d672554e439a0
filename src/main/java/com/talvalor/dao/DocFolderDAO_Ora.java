/*
 * Answers whether a folder holds at least one document, optionally only documents of given types,
 * using SQL read from a resource bundle under the SQL_ORA_ key. Each call rewrites the query
 * template: its empty " in () " list is either expanded to one placeholder per type or removed
 * along with its condition. Parameters are then bound in the same order. A single eager instance
 * is returned by getInstance.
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

public class DocFolderDAO_Ora extends DocFolderDAO {

	private static I18N messages = new I18N("com.talvalor.dao.DocFolderDAO");
    /**
     * Read once at class load. The template must contain the literal " and doc_type_id in () ",
     * spaces included, for the rewrites below to match; text without it passes through unchanged.
     */
    private static String sqlCheckIfFolderHasSomeDoc = messages.getString("SQL_ORA_CHECK_IF_FOLDER_HAS_SOME_DOC");

    private static DocFolderDAO_Ora instance = new DocFolderDAO_Ora();

    private DocFolderDAO_Ora() {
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

		String query = sqlCheckIfFolderHasSomeDoc;
		// Example: types {4, 9} build "?,?", giving " in (?,?) ". A null or empty collection drops
		// the whole type condition, so only environment and folder filter.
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
			// Environment and folder take positions 1 and 2 and are unboxed, so they must be
			// non-null. Type ids follow from 3 in iteration order, one per placeholder built
			// above.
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
				// Existence check only: any returned row yields true, and no column is read.
				ret = resultSet.next();
			}
		}
		catch (SQLException t) {
			throw new DAOException(t);
		}

		return ret;
	}
}
