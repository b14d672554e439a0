/*
 * Loads the property definitions of one scope. getScopeProperties binds the scope to the query
 * read by the sql_get_scope_property key. It then turns each result row into a PropertyVo through
 * createPropertyVo, so callers get the rows in the order the query returns them. One shared
 * instance is created when the class loads.
 */
package com.talvalor.dao;

import com.talvalor.vo.PropertyVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class PropertyDAO extends ConnectionDAO { 
 
	private static final 	PropertyDAO			instance = new PropertyDAO();

	private static I18N					messages = new I18N("com.talvalor.dao.PropertyDAO");

	private static String sqlGetScopeProperty = messages.getString("sql_get_scope_property"); 

	private PropertyDAO() {
		super();
	}
	
	public static PropertyDAO getInstance(){
		return instance;
	}

	/**
	 * Reads the named PRP_ columns of the current row without moving the cursor, so the caller
	 * must have positioned it with next().
	 */
	public PropertyVo createPropertyVo(DBConnection dbconn, ResultSet rs) throws DAOException, SQLException {

		PropertyVo rt =  new PropertyVo();

		// getInt returns 0 for SQL NULL, so the text value is checked first; a NULL id is then not
		// copied at all and does not become 0.
		if ( rs.getString("PRP_ID_AUTO")!=null)
			rt.setPrpId(rs.getInt("PRP_ID_AUTO")); 
		
		rt.setPrpName(rs.getString("PRP_NAME"));		
		rt.setPrpScope(rs.getString("PRP_SCOPE")); 
		rt.setPrpType(rs.getString("PRP_TYPE")); 

		// Same NULL check as for the id, so a missing length is not stored as 0.
		if ( rs.getString("PRP_LENGTH")!=null)
			rt.setPrpLength(rs.getInt("PRP_LENGTH"));
		rt.setPrpRegExp(rs.getString("PRP_REG_EXP"));
		rt.setPrpDesc(rs.getString("PRP_DESC"));
		 
		return rt;
	}
	
	public Collection<PropertyVo> getScopeProperties(DBConnection dbconn, String scope) throws DAOException {

		PreparedStatement pstmt = null;
		 ResultSet rs = null;

		try {

			pstmt = StatementFactory.getStatement(getDBConnection(dbconn), sqlGetScopeProperty, true);
			pstmt.setString(1, scope); 
						
			rs = pstmt.executeQuery();

			Collection<PropertyVo>colRt = new ArrayList<PropertyVo>();
			while ( rs.next() ) {
				PropertyVo propertyVo = createPropertyVo(dbconn,rs);	
				colRt.add(propertyVo);
			}
			// An empty result gives an empty collection rather than null; the finally block still
			// closes the statement after this return.
			return colRt;
		} catch (SQLException sqle) {
			throw new DAOException(sqle);
		} finally {
			try {
				if (pstmt!=null) { 
					pstmt.close();
				}
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}

	}
}
