/*
 * Serves environment attributes through a single instance created when the class loads.
 * getEnvAttributes binds the environment id into the bundled query and builds a value object for
 * each row with createEnvDwAttributeVo. It then sets each object's attribute name from the
 * att_name column.
 */
package com.talvalor.dao;

import com.talvalor.vo.EnvDwAttributeVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class EnvDwAttributeDAO_DB2 extends EnvDwAttributeDAO {
	
	private static final EnvDwAttributeDAO instance= new EnvDwAttributeDAO_DB2();
	
	private static I18N i18n = new I18N("com.talvalor.dao.EnvDwAttributeDAO");
	
	/**
	 * Read from the shared bundle under the key shown, once at class initialization.
	 */
	protected static final String SQL_GET_ENV_ATTRIBUTES = i18n.getString("SQL_PGR_GET_ENV_ATTRIBUTES");
	
	public static EnvDwAttributeDAO getInstance() {
		return instance;
	}
	
	@Override
	public Collection<EnvDwAttributeVo> getEnvAttributes(Connection conn, Integer envId) throws DAOException {
		Collection<EnvDwAttributeVo> result = new ArrayList<EnvDwAttributeVo>();		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = StatementFactory.getStatement(conn, SQL_GET_ENV_ATTRIBUTES, true);
			
			pstmt.setInt(1, envId);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				// No DBConnection is passed here, unlike getAttrDependencies in the base class.
				EnvDwAttributeVo attributeVo = createEnvDwAttributeVo(null, rs);
				// att_name is read after the generic mapping and overrides any name that mapping
				// set.
				attributeVo.setAttName(rs.getString("att_name"));
				result.add(attributeVo);
			}

		} catch (SQLException e) {
			throw new DAOException(e, pstmt.toString());
		} finally {
	        try {
	            // Closing the statement also releases the ResultSet it produced.
	            pstmt.close();
	        } catch (SQLException e) {
	            throw new DAOException(e);
	        }
		}
		return result;
	}

}
