/*
 * Reads published channels with the SQL under three SQL_ keys: those of one environment, those of
 * every environment, or a single channel by environment and id. Each channel row is turned into a
 * PublishedChannelVo by the inherited createPublishedChannelVo. Each channel then has its
 * parameter list filled by a separate PubChaInfoParameterDAO query on the same connection. That
 * query runs while the outer result set is still being read, so one lookup costs one extra query
 * per channel.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractPublishedChannelDAO;
import com.talvalor.vo.PublishedChannelVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class PublishedChannelDAO extends AbstractPublishedChannelDAO {
	
	private static I18N	messages = new I18N("com.talvalor.dao.PublishedChannelDAO");	
        
        private static String sqlGetPublishedChannelByEnvIdAndId = messages.getString("SQL_GET_PUBLISHED_CHANNEL_BY_ENV_ID_AND_ID");	
	private static String sqlGetPublishedChannelsByEnv = messages.getString("SQL_GET_PUBLISHED_CHANNELS_BY_ENV");
	private static String sqlGetPublishedChannelsAllEnvs = messages.getString("SQL_GET_PUBLISHED_CHANNELS_ALL_ENVS");	
        
	/**
	 * Creates a new object on each call.
	 */
	public static PublishedChannelDAO getInstance() {
		  return new PublishedChannelDAO();
	}
	
	public  Collection<PublishedChannelVo>  getPublishedChannels(DBConnection dbconn, Integer envId ) throws DAOException {

		  PreparedStatement pstmt = null;
		  ResultSet rs = null;
		  
		  Collection<PublishedChannelVo> colrt = new ArrayList<PublishedChannelVo>();
		  try {

		  pstmt = StatementFactory.getStatement(getDBConnection(dbconn), sqlGetPublishedChannelsByEnv, true);
		  // A null envId is bound as SQL NULL of type INTEGER.
		  if (envId !=null) {
			  pstmt.setInt(1,envId);
		  } else {
			  pstmt.setNull(1,java.sql.Types.INTEGER);
		  }
			  
		  
		  rs = pstmt.executeQuery();
		  while ( rs.next() ) { 
				PublishedChannelVo publishedChannelVo = createPublishedChannelVo(dbconn, rs);
				// The parameters are looked up with the envId argument, not an environment read
				// from the row, so with a null envId they are queried with NULL too.
				publishedChannelVo.setColParamsConnection(PubChaInfoParameterDAO.getInstance().getParameters(dbconn, envId, publishedChannelVo.getPubChaId()));
				colrt.add(publishedChannelVo);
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

		return colrt; 
	}		
  
	public  Collection<PublishedChannelVo>  getPublishedChannelsOfAllEnvs(DBConnection dbconn ) throws DAOException {

		  PreparedStatement pstmt = null;
		  ResultSet rs = null;
		  
		  Collection<PublishedChannelVo> colrt = new ArrayList<PublishedChannelVo>();
		  try {

		  pstmt = StatementFactory.getStatement(getDBConnection(dbconn), sqlGetPublishedChannelsAllEnvs, true);
		  
		  rs = pstmt.executeQuery();
		  while ( rs.next() ) { 
				PublishedChannelVo publishedChannelVo = createPublishedChannelVo(dbconn, rs);
				// Here the environment comes from each row, since channels from different
				// environments are mixed in one result.
				publishedChannelVo.setColParamsConnection(PubChaInfoParameterDAO.getInstance().getParameters(dbconn, publishedChannelVo.getEnvId(), publishedChannelVo.getPubChaId()));
				colrt.add(publishedChannelVo);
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

		return colrt; 
	}        

        /**
         * Returns null when no channel matches. Only the first row is used if several match, and
         * its parameters are looked up with the envId argument.
         */
        public PublishedChannelVo getPublishedChannel(DBConnection dbconn, Integer envId, Integer pubChaId) throws DAOException {

            PublishedChannelVo publishedChannelVo = null;

            PreparedStatement pstmt = null;
            ResultSet rs = null;

            try {

                pstmt = StatementFactory.getStatement(getDBConnection(dbconn), sqlGetPublishedChannelByEnvIdAndId, true);

                if (envId != null) {
                    pstmt.setInt(1, envId);
                } else {
                    pstmt.setNull(1, java.sql.Types.INTEGER);
                }

                if (pubChaId != null) {
                    pstmt.setInt(2, pubChaId);
                } else {
                    pstmt.setNull(2, java.sql.Types.INTEGER);
                } 

                rs = pstmt.executeQuery();
                if (rs.next()) {
                    publishedChannelVo = createPublishedChannelVo(dbconn, rs);
                    publishedChannelVo.setColParamsConnection(PubChaInfoParameterDAO.getInstance().getParameters(dbconn, envId, publishedChannelVo.getPubChaId()));
                }

            } catch (SQLException e) {
                throw new DAOException(e, pstmt.toString());

            } finally {
                try {
                    pstmt.close();

                } catch (SQLException e) {
                    throw new DAOException(e);
                }
            }

            return publishedChannelVo;
        }
}
