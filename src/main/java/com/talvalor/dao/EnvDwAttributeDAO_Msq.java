/*
 * Serves environment attributes from one eagerly built instance that only getInstance hands out,
 * because the constructor is private. getEnvAttributes binds the environment id and maps each row
 * with createEnvDwAttributeVo. It then copies the att_name column into the attribute name.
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

public class EnvDwAttributeDAO_Msq extends EnvDwAttributeDAO {
	
	private static final EnvDwAttributeDAO instance= new EnvDwAttributeDAO_Msq();
	
	private static I18N i18n = new I18N("com.talvalor.dao.EnvDwAttributeDAO");
	
	/**
	 * Read from the shared bundle under this dialect's key when the class initializes.
	 */
	protected static final String SQL_GET_ENV_ATTRIBUTES = i18n.getString("SQL_MSQ_GET_ENV_ATTRIBUTES");
	
	private EnvDwAttributeDAO_Msq() { }
	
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
				// null is passed in place of a DBConnection, so only the result set feeds the
				// mapping call.
				EnvDwAttributeVo attributeVo = createEnvDwAttributeVo(null, rs);
				// The name set here is applied after the generic mapping has run.
				attributeVo.setAttName(rs.getString("att_name"));
				result.add(attributeVo);
			}

		} catch (SQLException e) {
			throw new DAOException(e, pstmt.toString());
		} finally {
	        try {
	            // The statement is closed whether or not the query succeeded, which also closes
	            // its results.
	            pstmt.close();
	        } catch (SQLException e) {
	            throw new DAOException(e);
	        }
		}
		return result;
	}

}
