/*
 * Adds obj_access rows for objects that lack one. For each object type it selects every
 * environment and id pair in the type's table that has no obj_access row with that type's access
 * flag in the same environment, then inserts one row per pair. Both SQL statements are built by
 * filling placeholder tokens in string templates: ObjTypeSpec.buildSelectSql fills the select and
 * buildInsertSql fills the insert. Types are processed one at a time on the inherited conn.
 */
package biz.lanrevik.apia.customUpdates.fixes;

import biz.lanrevik.apia.customUpdates.CustomFix;

import com.talvalor.vo.ObjAccessVo;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.log.Log;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Adds an obj_access row for every object of each type that has no row with the type's access flag yet.
 */
public class FIX_PERMISOS extends CustomFix {
	
	/**
	 * In this template, tok1 is the id column, tok2 is the table (objType) and tok3 is the flag
	 * string. The NOT IN subquery is correlated on ENV_ID, so only the missing pairs come back,
	 * and a rerun does not re-add objects already covered.
	 */
	private String SQL_GET_ROWS 	= "SELECT DISTINCT b.ENV_ID, b.<tok1> FROM <tok2> b " +
											  "WHERE b.<tok1> not IN ( " +
											  "SELECT o.OBJ_ACC_ID FROM obj_access o where o.OBJ_ACC_FLAGS = '<tok3>' AND o.ENV_ID = b.ENV_ID)";
	
	/**
	 * The values are positional, with the environment first, then the object id, then the flag.
	 * The remaining columns are fixed literals, so this depends on the column order of obj_access.
	 */
	private String SQL_INSERT_ROWS  = "insert into obj_access values (<tok1>, <tok2>, '<tok3>', -1, 1, 1, 0, 'admin', 0, CURRENT_TIMESTAMP)";
	
	@Override
	public FixResult executeFix() {
		
		ArrayList<ObjTypeSpec> objects = new ArrayList<ObjTypeSpec>();
		  
		// Each spec gives the id column, the environment column, the access flag index and the
		// table name. The environment column is never read when building SQL, because the template
		// names ENV_ID directly.
		objects.add(new ObjTypeSpec("frm_id_auto", "ENV_ID", 3, "FORM" ));
		objects.add(new ObjTypeSpec("att_id_auto", "ENV_ID", 0, "ATTRIBUTE" ));
		objects.add(new ObjTypeSpec("db_con_id_auto", "ENV_ID", 1, "DB_CONNECTION" ));
		objects.add(new ObjTypeSpec("bus_cla_id_auto", "ENV_ID", 2, "BUS_CLASS" ));
		objects.add(new ObjTypeSpec("ent_sta_id_auto", "ENV_ID", 4, "BUS_ENT_STATUS" ));
		objects.add(new ObjTypeSpec("bus_ent_id_auto", "ENV_ID", 5, "BUS_ENTITY" ));
		objects.add(new ObjTypeSpec("rol_id_auto", "ENV_ID", 6, "ROLE" ));
		objects.add(new ObjTypeSpec("tsk_id_auto", "ENV_ID", 7, "TASK" ));
		objects.add(new ObjTypeSpec("cla_tre_id_auto", "ENV_ID", 8, "CLA_TREE" ));
		objects.add(new ObjTypeSpec("pro_id_auto", "ENV_ID", 10, "PROCESS" ));
		objects.add(new ObjTypeSpec("qry_id_auto", "ENV_ID", 11, "QUERY" ));
		objects.add(new ObjTypeSpec("wid_id_auto", "ENV_ID", 13, "WIDGET" ));
		objects.add(new ObjTypeSpec("dashboard_id_auto", "ENV_ID", 14, "DASHBOARD" ));
		objects.add(new ObjTypeSpec("sim_sce_id_auto", "ENV_ID", 15, "SIM_SCENARIO" ));
		objects.add(new ObjTypeSpec("rep_id_auto", "ENV_ID", 16, "REPORT" ));
		objects.add(new ObjTypeSpec("tsk_sch_id_auto", "ENV_ID", 17, "TASK_SCHEDULER" ));
		objects.add(new ObjTypeSpec("mon_bus_id_auto", "ENV_ID", 18, "MON_BUSINESS" ));
		objects.add(new ObjTypeSpec("prj_id_auto", "ENV_ID", 19, "PROJECT" ));
		objects.add(new ObjTypeSpec("mon_doc_id_auto", "ENV_ID", 20, "MON_DOCUMENT" ));
		objects.add(new ObjTypeSpec("mes_tem_id_auto", "ENV_ID", 21, "MESSAGES_TEMPLATES" ));
		objects.add(new ObjTypeSpec("shell_comm_id_auto", "ENV_ID", 22, "SHELL_COMMAND" ));
		objects.add(new ObjTypeSpec("pnl_id_auto", "ENV_ID", 23, "PANEL" ));
		
		
		PreparedStatement ps = null;
		PreparedStatement ps2 = null;

		// ps and ps2 outlive each iteration; the finally block closes them after every type.
		for (ObjTypeSpec obj : objects) {
			ResultSet rs = null;

			try {
				ps = StatementFactory.getStatement(conn, obj.buildSelectSql(), true);

				rs = ps.executeQuery();
				while (rs.next()) {
					// The id is read by the spec's column label and the environment by env_id,
					// both as strings, and they are spliced into the insert text.
					String sql = buildInsertSql(rs.getString(obj.getIdColumn()), rs.getString("env_id"), obj.getAccessFlag());

					ps2 = StatementFactory.getStatement(conn, sql, true);
					ps2.execute();

					ps2.close();
				}
			} catch (Exception e) {
				// Any exception ends the whole run at once, so the types after the failing one are
				// not processed.
				e.printStackTrace();
				Log.debug(e.getMessage());

				return new FixResult("EXEC_NO_OK");
			} finally {
				try { if (rs != null) rs.close(); } catch (SQLException e) {}
				try { if (ps2 != null) ps2.close(); } catch (SQLException e) {}
				try { if (ps != null) ps.close(); } catch (SQLException e) {}
			}
		}
		return new FixResult("EXEC_OK");
	}
	
	
	@Override
	public boolean reexecuteOnError() {
		return true;
	}

	private String buildInsertSql(String id, String envId, String flag) {
		
		// When env_id is SQL NULL, the row is filed under environment 1.
		if (envId == null) {
			envId = "1";
		}
			   
		// With id "42", envId "3" and flag f, this yields values (3, 42, 'f', -1, 1, 1, 0,
		// 'admin', 0, CURRENT_TIMESTAMP).
		return SQL_INSERT_ROWS.replaceAll("<tok1>", envId)
							  .replaceAll("<tok2>", id)
							  .replaceAll("<tok3>", flag);
	}
	
	private class ObjTypeSpec {

		private String idColumn     = null;
		private String envColumn    = null;
		private String accessFlag   = null;
		private String objType      = null;
		
		
		
		public ObjTypeSpec(String idColumn, String envColumn, Integer accessFlag, String objType) {
			super();
			this.idColumn = idColumn;
			this.envColumn = envColumn;
			// The index is turned into its flag string once. That same string filters the select
			// and is stored by the insert, so the two stay consistent.
			this.accessFlag = ObjAccessVo.createFlag(accessFlag, true);
			this.objType = objType;
		}
		
		
		
		public String getIdColumn() {
			return idColumn;
		}
		public String getEnvColumn() {
			return envColumn;
		}
		public String getAccessFlag() {
			return accessFlag;
		}
		public String getObjType() {
			return objType;
		}
		
		
		public void setIdColumn(String idColumn) {
			this.idColumn = idColumn;
		}
		public void setEnvColumn(String envColumn) {
			this.envColumn = envColumn;
		}
		public void setAccessFlag(String accessFlag) {
			this.accessFlag = accessFlag;
		}
		public void setObjType(String objType) {
			this.objType = objType;
		}
		
		
		/**
		 * For the FORM spec, the select reads frm_id_auto from table FORM, filtered by that spec's
		 * flag.
		 */
		private String  buildSelectSql(){
			       
			return SQL_GET_ROWS.replaceAll("<tok1>", idColumn)
						  	   .replaceAll("<tok2>", objType)
					  		   .replaceAll("<tok3>", accessFlag);
		}
		
	}



}
