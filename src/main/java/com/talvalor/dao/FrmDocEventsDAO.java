/*
 * Loads the event rows of a form document, chosen by environment id and document id, through one
 * SQL text read from the I18N bundle. The single shared instance runs the query, converts each row
 * with the inherited createFrmDocEventsVo and returns them all in a list, empty when nothing
 * matches.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractFrmDocEventsDAO;
import com.talvalor.vo.FrmDocEventsVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

public class FrmDocEventsDAO extends AbstractFrmDocEventsDAO
{
    /**
     * logActivity is taken from Configuration under the name FrmDocEventsDAO, with defaultLog as
     * the fallback; both are set once at class load, so later changes to defaultLog do not alter
     * logActivity.
     */
    public static boolean defaultLog=true;
    public static boolean logActivity =
        Configuration.logDAOActivity("FrmDocEventsDAO",
                                     defaultLog);

    /**
     * Esta es la unica instancia de la clase, es parte del patron
     * Singleton.<br>
     */
    private static final FrmDocEventsDAO instance =
        new FrmDocEventsDAO();

    private static I18N messages = new I18N("com.talvalor.dao.FrmDocEventsDAO");

    protected final static String SQL_GET_FRM_DOC_EVENTS =
        messages.getString("SQL_GET_FRM_DOC_EVENTS");
	/**
	 * Constructor privado de la clase, es parte del patron Singleton.<br>
	 */
	private FrmDocEventsDAO()
    {
	}
	/**
	 * Retorna la forma como el patron Singleton obtiene la unica instancia
	 * de la clase.<br>
     * @return instance es la referencia de la clase
	 */
	public static FrmDocEventsDAO getInstance()
    {
		return instance;
	}

    public Collection<FrmDocEventsVo> getFrmDocEvents(DBConnection db, Integer supEnvId, Integer supDocId) throws DAOException {
        Collection<FrmDocEventsVo> res = new ArrayList<FrmDocEventsVo>();
        PreparedStatement ps = null;

        try

        {

            ps = StatementFactory.getStatement(getDBConnection(db),
                                               SQL_GET_FRM_DOC_EVENTS, true);

            // A null id is bound as SQL NULL of integer type rather than skipped, so both
            // placeholders are always filled; which rows then match depends on the SQL text.
            if(supEnvId != null)
                ps.setInt(1,supEnvId.intValue());
            else
                ps.setNull(1, Types.INTEGER);
            if(supDocId != null)
                ps.setInt(2,supDocId.intValue());
            else
                ps.setNull(2, Types.INTEGER);


            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                res.add(createFrmDocEventsVo(db, rs));
            }

        } catch (SQLException e) {
            // If getStatement itself failed, ps is still null, so the raw SQL text goes into the
            // exception instead.
            throw new DAOException(e,
                                   ps != null ? ps.toString() : SQL_GET_FRM_DOC_EVENTS);
        } finally {
            try

            {
                // The same null guard covers that early failure when closing.
                if (ps != null)
                    ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }

        }

        return res;

    }
    

	
}
