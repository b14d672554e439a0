/*
 * Fetches the parameters of one published channel in one environment. Both keys are bound to the
 * query read by the SQL_GET_PARAMS_PUBLISHED_CHANNEL key, and each row is turned into a
 * PubChaInfoParameterVo by the inherited createPubChaInfoParameterVo. Rows are collected in query
 * order.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractPubChaInfoParameterDAO;
import com.talvalor.vo.PubChaInfoParameterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class PubChaInfoParameterDAO extends AbstractPubChaInfoParameterDAO {
   
	private static I18N	messages = new I18N("com.talvalor.dao.PubChaInfoParameterDAO");	

	private static String sqlGetParamsPublishedChannel = messages.getString("SQL_GET_PARAMS_PUBLISHED_CHANNEL");		
	
	/**
	 * Returns a fresh object on every call; no instance is shared.
	 */
	public static PubChaInfoParameterDAO getInstance() {
		  return new PubChaInfoParameterDAO();
	}
	
	public  Collection<PubChaInfoParameterVo>  getParameters(DBConnection dbconn, Integer envId, Integer pub_cha_id) throws DAOException {

		  PreparedStatement pstmt = null;
		  ResultSet rs = null;

		  Collection<PubChaInfoParameterVo> colrt = new ArrayList<PubChaInfoParameterVo>();
		  try {

		  pstmt = StatementFactory.getStatement(getDBConnection(dbconn), sqlGetParamsPublishedChannel, true);

		  // A null key is bound as SQL NULL of type INTEGER, so the query itself decides what a
		  // missing environment or channel id matches.
		  if (envId!=null) {
			  pstmt.setInt(1,envId);
		  } else {
			  pstmt.setNull(1,java.sql.Types.INTEGER);
		  }
		  
		  if (pub_cha_id!=null) {
			  pstmt.setInt(2,pub_cha_id);
		  } else {
			  pstmt.setNull(2,java.sql.Types.INTEGER);
		  }
		  
		  rs = pstmt.executeQuery();

		  while ( rs.next() ) { 
				PubChaInfoParameterVo pubChaInfoParameterVo = createPubChaInfoParameterVo(dbconn, rs);
				colrt.add(pubChaInfoParameterVo);			 
		  }

		}    catch (SQLException   e) { 
				  throw  new DAOException(e,pstmt.toString());

		}  finally { 
			  try { 
					pstmt.close(); 

		 }   catch  (SQLException   e) { 
			  throw  new DAOException(e); 
		} 
		} 

		// With no matching rows an empty collection is returned.
		return colrt; 
	}
}
