/*
 * Reads and saves associations between business entity instances, seen from either end, through
 * one shared instance. The outgoing lookups query by the A-side instance id and the incoming one
 * by the B-side id. For each row they fetch the other instance through BusEntInstanceDAO and its
 * entity through BusEntityDAO on the same connection, then store the instance's text as the
 * display name. syncAsociations stamps each given association with the owning instance id and
 * passes it to synchronizeDB. Audit logging after inserts runs only when logActivity is set.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractBusEntInstAsociationDAO;
import com.talvalor.vo.BusEntInstAsociationVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntityVo;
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

public class BusEntInstAsociationDAO extends AbstractBusEntInstAsociationDAO {

	public static boolean defaultLog = true;
	/**
	 * defaultLog is declared above, so it already holds true when this runs; insertLog reads the
	 * resulting flag.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("BusEntInstAsociationDAO", defaultLog);

	private static final BusEntInstAsociationDAO instance = new BusEntInstAsociationDAO();
	private static I18N i18n = new I18N("com.talvalor.dao.BusEntInstAsociationDAO");
	/**
	 * Both query texts are read once at class load and take the environment id first, then an
	 * instance id, which is the B-side id for the second text.
	 */
	private static String sqlGetBusEntInstAsocByEntInst = i18n.getString("SQL_GET_BUS_ENT_INST_ASOC_BY_ENT_INST");	
	private static String sqlGetBusEntInstAsocByEntInstB = i18n.getString("SQL_GET_BUS_ENT_INST_ASOC_BY_ENT_INST_B");	
	/**
	 * constructor 
	 **/
	private BusEntInstAsociationDAO() {
	}

	/**
	 * <B> Gets instance </B>
	 * 
	 **/
	public static BusEntInstAsociationDAO getInstance() {
		return instance;
	}
        
         /**
		* Logs the insertion into the audit log table.
		* @param vo was inserted into the database.
		* @param username of the person who performed the insertion.
		* @param insertDate values were inserted into the DB.
		* @return void
		* @exception DAOException - if insertion can't be made.
		**/
	@Override
	protected void insertLog(DBConnection conn, BusEntInstAsociationVo vo, String username, String insertDate) throws DAOException {
			// With logActivity false the audit row is skipped.
			if (this.logActivity) super.insertLog(conn, vo,username,insertDate);
	}
	

        /** Returns a Collection of BusEntInstAsociation Vo objects, filtered by EnvId and EntInstId.
	 **/
	public Collection<BusEntInstAsociationVo> getBusEntInstAsociationsByBusEntInstId(DBConnection conn, Integer envId, Integer BusEntInstIdA) throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Collection<BusEntInstAsociationVo> assocVos = new ArrayList<BusEntInstAsociationVo> ();
                 BusEntInstAsociationVo vo = null;
                BusEntInstanceVo beiVo = null;
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(conn),sqlGetBusEntInstAsocByEntInst, true);
			int i = 1;
			pstmt.setInt(i++, envId);
			pstmt.setInt(i++, BusEntInstIdA);
			rs = pstmt.executeQuery();
			while (rs.next()) {
                             vo = createBusEntInstAsociationVo(conn,rs);
                            // Each row costs two more lookups on the same connection, one for the
                            // associated instance and one for its entity; when the instance is not
                            // found, the association is still returned, only without a name.
                            beiVo = BusEntInstanceDAO.getInstance().getBusEntInstanceVo(conn, envId, vo.getBusEntInstIdB());
                            if (beiVo != null){
                            // A fresh BusEntityVo is attached to hold just the entity name before
                            // the instance's toString text becomes the label.
                            beiVo.setEntityType(new BusEntityVo());
                            beiVo.getEntityType().setBusEntName(BusEntityDAO.getInstance().getBusEntityVo(conn, envId,beiVo.getBusEntId()).getBusEntName());
                             vo.setEntInstBName(beiVo.toString()); 
                            }
				assocVos.add(vo);
			}
		} catch (SQLException se) {
			throw new DAOException(se, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(SQLException se) {
				throw new DAOException(se);
			}
		}
		// Returns an empty list, not null, when nothing matches.
		return assocVos;
	}
        
         public void syncAsociations(DBConnection conn, Collection<BusEntInstAsociationVo> entInstAsociations,
			Integer busEntInstId, String regUser) throws DAOException {
		// A null collection is ignored; each element is changed in place to point at busEntInstId
		// before synchronizeDB receives it, so callers see the new id on their own objects.
		if (entInstAsociations != null) {
			for (BusEntInstAsociationVo asociation : entInstAsociations) {
				asociation.setBusEntInstIdA(busEntInstId);
				synchronizeDB(conn, asociation, regUser);
			}
		}
	}
        
     public Collection<BusEntInstAsociationVo> getBusEntInstAsociationsByBusEntInstIdFiltered(DBConnection conn, Integer envId, Integer BusEntInstIdA, Integer maxNumRecords) throws DAOException {
         PreparedStatement pstmt = null;
         ResultSet rs = null;
         Collection<BusEntInstAsociationVo> assocVos = new ArrayList<BusEntInstAsociationVo> ();
         BusEntInstAsociationVo vo = null;
         BusEntInstanceVo beiVo = null;
         try {
             Connection dbConnection = getDBConnection(conn);
             // The ordering is appended to the loaded text, so that text must end where an ORDER
             // BY may follow and must use the alias beia; rows come newest reg_date first.
             String query = sqlGetBusEntInstAsocByEntInst + " ORDER BY beia.reg_date DESC";         
             pstmt = StatementFactory.getStatement(dbConnection,query, true);
             pstmt.close();
             pstmt = StatementFactory.getStatement(dbConnection,query, true);
             int i = 1;
             pstmt.setInt(i++, envId);
             pstmt.setInt(i++, BusEntInstIdA);           
             rs = pstmt.executeQuery();
             
             int count = 0;
             // maxNumRecords is unboxed on each check and must be non-null; with 5, the five
             // latest rows by reg_date are returned and later rows are never turned into objects.
             while (rs.next() && count < maxNumRecords) {
                 vo = createBusEntInstAsociationVo(conn,rs);
                 beiVo = BusEntInstanceDAO.getInstance().getBusEntInstanceVo(conn, envId, vo.getBusEntInstIdB());
                 if (beiVo != null){
                     beiVo.setEntityType(new BusEntityVo());
                     beiVo.getEntityType().setBusEntName(BusEntityDAO.getInstance().getBusEntityVo(conn, envId,beiVo.getBusEntId()).getBusEntName());
                     vo.setEntInstBName(beiVo.toString()); 
                 }
                 assocVos.add(vo);
                 count++;
             }
         } catch (SQLException se) {
             throw new DAOException(se, pstmt.toString());
         } finally {
             try {
                 pstmt.close();
             } catch(SQLException se) {
                 throw new DAOException(se);
             }
         }
         return assocVos;
     }

  public Collection<BusEntInstAsociationVo> getBusEntInstIncomingAsociationsByBusEntInstId(DBConnection conn, Integer envId, Integer BusEntInstIdB) throws DAOException {
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      Collection<BusEntInstAsociationVo> assocVos = new ArrayList<BusEntInstAsociationVo> ();
      BusEntInstAsociationVo vo = null;
      BusEntInstanceVo beiVo = null;
      try {
          pstmt = StatementFactory.getStatement(getDBConnection(conn),sqlGetBusEntInstAsocByEntInstB, true);
          int i = 1;
          pstmt.setInt(i++, envId);
          pstmt.setInt(i++, BusEntInstIdB);
          rs = pstmt.executeQuery();
          while (rs.next()) {
              vo = createBusEntInstAsociationVo(conn,rs);
              // Here the other end is the A-side instance, and its label still goes into the
              // EntInstBName field that the outgoing lookups fill.
              beiVo = BusEntInstanceDAO.getInstance().getBusEntInstanceVo(conn, envId, vo.getBusEntInstIdA());
              if (beiVo != null){
                  beiVo.setEntityType(new BusEntityVo());
                  beiVo.getEntityType().setBusEntName(BusEntityDAO.getInstance().getBusEntityVo(conn, envId,beiVo.getBusEntId()).getBusEntName());
                  vo.setEntInstBName(beiVo.toString()); 
              }
              assocVos.add(vo);
          }
      } catch (SQLException se) {
          throw new DAOException(se, pstmt.toString());
      } finally {
          try {
              pstmt.close();
          } catch(SQLException se) {
              throw new DAOException(se);
          }
      }
      return assocVos;
  }

}
