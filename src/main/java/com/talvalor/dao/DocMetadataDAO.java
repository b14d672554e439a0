/*
 * Reads, deletes and counts a document's metadata rows, keyed by environment, document id and
 * document type id, with SQL from a resource bundle. Each query binds those three values at
 * positions 1 to 3, and the inherited createDocMetadataVo maps result rows. Statements are closed
 * in finally. SQL errors are rethrown as DAOException carrying the statement text. The single
 * instance is built eagerly and returned by getInstance.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractDocMetadataDAO;
import com.talvalor.vo.DocMetadataVo;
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

public class DocMetadataDAO extends AbstractDocMetadataDAO {

    private static final DocMetadataDAO instance = new DocMetadataDAO();

    private static I18N messages = new I18N("com.talvalor.dao.DocMetadataDAO");

    private static String sqlGetAllDocMetadataForDoc = messages.getString("SQL_GET_ALL_DOC_METADATA_FOR_DOC");

    private static String sqlRemoveAllDocMetadataForDoc = messages.getString("SQL_REMOVE_ALL_DOC_METADATA_FOR_DOC");

    private static String sqlIsUsedDocMetadata = messages.getString("SQL_IS_USED_DOC_METADATA");

    public static DocMetadataDAO getInstance() {
        return (instance);
    }



	/**
	 * Returns null when the document lacks an id or a type id, since both are query keys.
	 * Otherwise it returns a possibly empty list. The environment id is unboxed and must be
	 * non-null.
	 */
	public Collection<DocMetadataVo> getAllDocMetadataForDocument(DBConnection connection, DocumentVo document) throws DAOException {

        if (document.getDocId() == null || document.getDocTypeId() == null) {
            return (null);
        }

        Connection con = getDBConnection(connection);

        PreparedStatement statement = null;
        ResultSet rs;
        Collection<DocMetadataVo> dms = new ArrayList<DocMetadataVo>();

        try {
            statement = StatementFactory.getStatement(con, sqlGetAllDocMetadataForDoc, true);

            statement.setInt(1, document.getEnvId());
            statement.setInt(2, document.getDocId());
            statement.setInt(3, document.getDocTypeId());

            rs = statement.executeQuery();

            while (rs.next()) {
                DocMetadataVo dm = createDocMetadataVo(connection, rs);
                dms.add(dm);
            }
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

        return (dms);
    }

	public void removeAllDocMetadataForDocument(DBConnection connection,
			Integer envId, Integer docId, Integer docTypeId) throws DAOException {

		// Same guard as the reader: unless both ids are present, nothing is deleted and the
		// database is not contacted.
		if (docId == null || docTypeId == null) {
			return;
		}

		Connection con = getDBConnection(connection);

		PreparedStatement statement = null;

		try {
			statement = StatementFactory.getStatement(con, sqlRemoveAllDocMetadataForDoc, true);

			statement.setInt(1, envId);
			statement.setInt(2, docId);
			statement.setInt(3, docTypeId);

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

	/**
	 * Unlike the other two methods there is no null guard here, and all three ids are unboxed to
	 * int.
	 */
	public boolean isUsedDocMetadata(DBConnection connection, Integer envId, Integer docId,
			Integer docTypeId) throws DAOException {
		Connection con = getDBConnection(connection);

        PreparedStatement statement = null;
        ResultSet rs;
        // Starting at 0 means an empty result counts as unused.
        Integer conteggio = 0;
        boolean resp = false;

        try {
            statement = StatementFactory.getStatement(con, sqlIsUsedDocMetadata, true);

            statement.setInt(1, envId);
            statement.setInt(2, docId);
            statement.setInt(3, docTypeId);

            rs = statement.executeQuery();

            // Reads the first column of the first row as a count: 3 gives true, while 0 or no row
            // gives false.
            if (rs.next()) {
                conteggio = rs.getInt(1);
            }
            
            resp = conteggio > 0;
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
		
		return resp;
	}
}
