/*
 * Loads and deletes the free metadata rows of one document, keyed by environment and document id,
 * with SQL taken from a resource bundle. The inherited createDocFreeMetadataVo turns each row into
 * a value object. Each method closes its statement in finally and wraps SQL failures in
 * DAOException together with the statement text. The shared instance is created eagerly and
 * returned by getInstance.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractDocFreeMetadataDAO;
import com.talvalor.vo.DocFreeMetadataVo;
import com.talvalor.vo.DocumentVo;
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

public class DocFreeMetadataDAO extends AbstractDocFreeMetadataDAO {

    private final static DocFreeMetadataDAO instance = new DocFreeMetadataDAO();

    private static I18N messages = new I18N("com.talvalor.dao.DocFreeMetadataDAO");

    private static String sqlAllDocFreeMetadataForDoc = messages.getString("SQL_ALL_DOC_FREE_METADATA_FOR_DOC");

    private static String sqlRemoveAllDocFreeMetadataForDoc = messages.getString("SQL_REMOVE_ALL_DOC_FREE_METADATA_FOR_DOC");
    
    public static DocFreeMetadataDAO getInstance() {
        return (instance);
    }

    /**
     * Returns null, not an empty list, when the document has no id. Otherwise the list is empty
     * when nothing matches. The environment id is unboxed, so it must be set.
     */
    public Collection<DocFreeMetadataVo> getAllDocFreeMetadataForDocument(DBConnection connection, DocumentVo document) throws DAOException {

        if (document.getDocId() == null) {
            return (null);
        }

        Connection con = getDBConnection(connection);

        PreparedStatement statement = null;
        ResultSet rs;
        Collection<DocFreeMetadataVo> dfms = new ArrayList<DocFreeMetadataVo>();

        try {
            statement = StatementFactory.getStatement(con, sqlAllDocFreeMetadataForDoc, true);

            statement.setInt(1, document.getEnvId());
            statement.setInt(2, document.getDocId());

            rs = statement.executeQuery();

            while (rs.next()) {
                DocFreeMetadataVo dm = createDocFreeMetadataVo(connection, rs);
                dfms.add(dm);
            }
        }
        catch (SQLException t) {
            // The statement text travels with the exception, so the failing query can be
            // identified.
            throw new DAOException(t, statement.toString());
        }
        finally {
        	try {
        		// This runs after success and after failure alike; a close error surfaces as a new
        		// DAOException in place of the result or the earlier exception.
        		statement.close();
        	} catch(SQLException e) {
        		throw new DAOException(e);
        	}
        }

        return (dfms);
    }
    
	/**
	 * A null docId returns at once without reaching the database. Otherwise the environment id and
	 * document id fill positions 1 and 2 of the bundle's delete statement.
	 */
	public void removeAllDocFreeMetadataForDocument(DBConnection connection,
			Integer envId, Integer docId) throws DAOException {

		if (docId == null) {
			return;
		}
		
		Connection con = getDBConnection(connection);

		PreparedStatement statement = null;

		try {
			statement = StatementFactory.getStatement(con, sqlRemoveAllDocFreeMetadataForDoc, true);

			statement.setInt(1, envId);
			statement.setInt(2, docId);

			statement.execute();
		}
		catch (SQLException t) {
			throw new DAOException(t, statement.toString());
		}
		finally {
        	try {
        		statement.close();
        	} catch(SQLException e) {
        		throw new DAOException(e);
        	}
        }

		return;

	}

}
