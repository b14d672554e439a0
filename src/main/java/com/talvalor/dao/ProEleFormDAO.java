/*
 * Reads the forms attached to process elements, and the processes and tasks that depend on a form,
 * turning each row into a ProEleFormVo or ProEleFormDepVo. Each query takes its SQL from a
 * resource bundle and binds ids positionally. It maps rows through the parent's
 * createProEleFormVo, sometimes adding the form name, and closes the statement in a finally block.
 * SQL failures are wrapped in DAOException. Some lookups return null when nothing matches and
 * others return an empty list, so callers must handle both. The parent's activity logging is
 * skipped when the configured flag is false.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractProEleFormDAO;
import com.talvalor.vo.ProEleFormVo;
import com.talvalor.vo.custom.ProEleFormDepVo;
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

/**
 * Adds form lookups to the generated base DAO; a shared instance is handed out by getInstance.
 */
public class ProEleFormDAO extends AbstractProEleFormDAO {

	public static boolean defaultLog = true;
	/**
	 * logActivity is read once at class load from Configuration, with defaultLog as its default,
	 * so later changes to defaultLog do not affect it.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("ProEleFormDAO", defaultLog);

	
	/**
	 * All SQL strings below are looked up once, when the class is loaded.
	 */
	private static I18N resources = new I18N("com.talvalor.dao.ProEleFormDAO");
	protected static final String SQL_GET_PROCESS_FORMS = resources.getString("SQL_GET_PROCESS_FORMS");
	protected static final String SQL_GET_PROCESS_ELEMENT_FORMS = resources.getString("SQL_GET_PROCESS_ELEMENT_FORMS");
	protected static final String SQL_GET_FORM_DEPENDENCIES = resources.getString("SQL_GET_FORM_DEPENDENCIES");
	protected static final String SQL_GET_ALL_PROCESS_ELEMENT_FORMS = resources.getString("SQL_GET_ALL_PROCESS_ELEMENT_FORMS");
	protected static final String SQL_GET_PRO_ELE_FORM_BY_ENV = resources.getString("SQL_GET_PRO_ELE_FORM_BY_ENV");
	protected static final String SQL_GET_ELEMENT_FORM_STEPS = resources.getString("SQL_GET_ELEMENT_FORM_STEPS");
	protected static final String SQL_GET_PROCESS_ELEMENT_FORM = resources.getString("SQL_GET_PROCESS_ELEMENT_FORM");
	
	
	private static final ProEleFormDAO instance = new ProEleFormDAO();
	
	public static ProEleFormDAO getInstance() {
		return instance;
	}
	
	/**
	 * Null ids are bound as SQL NULL, and the method returns null rather than an empty collection
	 * when no row matches. Each row also gets its form name through createProEleFormVoWithName.
	 */
	public Collection<ProEleFormVo> getProcessForms(DBConnection conn, Integer psesSrcEnvId, Integer psesSrcProId, Integer psesSrcProVerId) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<ProEleFormVo> result = null;
		
		try {
			ps = StatementFactory.getStatement(
					getDBConnection(conn), SQL_GET_PROCESS_FORMS, true);
			
			if (psesSrcEnvId != null)
				ps.setInt(1, psesSrcEnvId);
			else
				ps.setNull(1, Types.INTEGER);
			if (psesSrcProId != null)
				ps.setInt(2, psesSrcProId);
			else
				ps.setNull(2, Types.INTEGER);
			if (psesSrcProVerId != null)
				ps.setInt(3, psesSrcProVerId);
			else
				ps.setNull(3, Types.INTEGER);
			
			rs = ps.executeQuery();
			while(rs.next()){
				if(result==null)
					result = new ArrayList<ProEleFormVo>();
				result.add(createProEleFormVoWithName(conn,rs));
			}
						
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return result;
	}
	
	/**
	 * Same contract as getProcessForms, with the process element id as a fourth filter.
	 */
	public Collection<ProEleFormVo> getProcessElementForms(DBConnection conn, Integer psesSrcEnvId, Integer psesSrcProId, Integer psesSrcProVerId, Integer psesSrcProEleId) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<ProEleFormVo> result = null;
		
		try {
			ps = StatementFactory.getStatement(
					getDBConnection(conn), SQL_GET_PROCESS_ELEMENT_FORMS, true);
			
			if (psesSrcEnvId != null)
				ps.setInt(1, psesSrcEnvId);
			else
				ps.setNull(1, Types.INTEGER);
			if (psesSrcProId != null)
				ps.setInt(2, psesSrcProId);
			else
				ps.setNull(2, Types.INTEGER);
			if (psesSrcProVerId != null)
				ps.setInt(3, psesSrcProVerId);
			else
				ps.setNull(3, Types.INTEGER);
			if (psesSrcProEleId != null)
				ps.setInt(4, psesSrcProEleId);
			else
				ps.setNull(4, Types.INTEGER);
			
			rs = ps.executeQuery();
			while(rs.next()){
				if(result==null)
					result = new ArrayList<ProEleFormVo>();
				result.add(createProEleFormVoWithName(conn,rs));
			}
						
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return result;
	}
	
	/**
	 * Only the first row is mapped, and any further matches are ignored. The method returns null
	 * when no row matches.
	 */
	public ProEleFormVo getProcessElementForm(DBConnection conn, Integer psesSrcEnvId, Integer psesSrcProId, Integer psesSrcProVerId, Integer psesSrcProEleId, Integer psesSrcFrmId) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		ProEleFormVo result = null;
		
		try {
			ps = StatementFactory.getStatement(
					getDBConnection(conn), SQL_GET_PROCESS_ELEMENT_FORM, true);
			
			if (psesSrcEnvId != null)
				ps.setInt(1, psesSrcEnvId);
			else
				ps.setNull(1, Types.INTEGER);
			if (psesSrcProId != null)
				ps.setInt(2, psesSrcProId);
			else
				ps.setNull(2, Types.INTEGER);
			if (psesSrcProVerId != null)
				ps.setInt(3, psesSrcProVerId);
			else
				ps.setNull(3, Types.INTEGER);
			if (psesSrcProEleId != null)
				ps.setInt(4, psesSrcProEleId);
			else
				ps.setNull(4, Types.INTEGER);
			if (psesSrcFrmId != null)
				ps.setInt(5, psesSrcFrmId);
			else
				ps.setNull(5, Types.INTEGER);
			rs = ps.executeQuery();
			if(rs.next()){
				result = createProEleFormVoWithName(conn,rs);
			}
						
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return result;
	}
	
	/**
	 * The parent builds the base vo and this method adds FRM_NAME. Every query routed through here
	 * must select that column, or getString throws SQLException.
	 */
	protected ProEleFormVo createProEleFormVoWithName(DBConnection conn, ResultSet rs) throws DAOException, SQLException {
		ProEleFormVo result = super.createProEleFormVo(conn,rs);
		result.setFrmName(rs.getString("FRM_NAME"));
		return result;
	}
	
	/**
	 * When logActivity is false, the parent's log insert is skipped entirely; otherwise the call
	 * passes through unchanged.
	 */
	@Override
	protected void insertLog(DBConnection conn, ProEleFormVo tbu, String regOpr, String xmlUpload) throws DAOException {
		if(!logActivity) return;
		super.insertLog(conn, tbu, regOpr, xmlUpload);
	}

	public Collection<ProEleFormDepVo> getFormDependencies(DBConnection conn, Integer psesSrcEnvId, Integer psesSrcFrmId, boolean activeOnly) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		int count=-1;
		Collection<ProEleFormDepVo> result = new ArrayList<ProEleFormDepVo>();
		
		try {
			// When activeOnly is set, the text " and pro_reg_status = 0" is appended to the bundle
			// SQL, so that SQL must end where an extra AND condition is valid.
			ps = StatementFactory.getStatement(
					getDBConnection(conn), SQL_GET_FORM_DEPENDENCIES + (activeOnly ? " and pro_reg_status = 0" : ""), true);
			
			// setInt unboxes both ids, so neither may be null.
			ps.setInt(1, psesSrcEnvId);
			ps.setInt(2, psesSrcFrmId);
			rs = ps.executeQuery();
			// The count starts at -1 and is post-incremented, so a row is added while the value
			// before the increment is below MAX_DEPENDENCIES_SHOWN. With a limit of 2 the tests
			// are -1<2, 0<2, 1<2, then 2<2 fails, giving up to 3 rows. Because rs.next() runs
			// first, the loop fetches one more row than it adds before stopping.
			while(rs.next() && count++<Parameters.MAX_DEPENDENCIES_SHOWN){
				
				result.add(createProEleFormDepVo(conn,rs));
			}
						
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return result;
	}
	
	/**
	 * Unlike the other lookups, all five ids are bound with setInt, so none may be null. Rows are
	 * mapped without FRM_NAME, and an empty list means no match.
	 */
	public Collection<ProEleFormVo> getProcessElementFormSteps(DBConnection conn, Integer psesSrcEnvId, Integer psesSrcProId, Integer psesSrcProVerId, Integer psesSrcProEleId, Integer psesSrcFrmId) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<ProEleFormVo> result = new ArrayList<ProEleFormVo>();
		
		try {
			ps = StatementFactory.getStatement(
					getDBConnection(conn), SQL_GET_ELEMENT_FORM_STEPS, true);
			
			ps.setInt(1, psesSrcEnvId);
			ps.setInt(2, psesSrcProId);
			ps.setInt(3, psesSrcProVerId);
			ps.setInt(4, psesSrcProEleId);
			ps.setInt(5, psesSrcFrmId);
			rs = ps.executeQuery();
			while(rs.next()){
				
				result.add(createProEleFormVo(conn,rs));
			}
						
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return result;
	}

	
	/**
	 * Same shape as getProcessForms, using the all-element-forms query. Its result is null when
	 * there are no rows.
	 */
	public Collection<ProEleFormVo> getAllProcessElementForms(DBConnection conn, Integer psesSrcEnvId, Integer psesSrcProId, Integer psesSrcProVerId) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<ProEleFormVo> result = null;
		
		try {
			ps = StatementFactory.getStatement(
					getDBConnection(conn), SQL_GET_ALL_PROCESS_ELEMENT_FORMS, true);
			
			if (psesSrcEnvId != null)
				ps.setInt(1, psesSrcEnvId);
			else
				ps.setNull(1, Types.INTEGER);
			if (psesSrcProId != null)
				ps.setInt(2, psesSrcProId);
			else
				ps.setNull(2, Types.INTEGER);
			if (psesSrcProVerId != null)
				ps.setInt(3, psesSrcProVerId);
			else
				ps.setNull(3, Types.INTEGER);
			
			rs = ps.executeQuery();
			while(rs.next()){
				if(result==null)
					result = new ArrayList<ProEleFormVo>();
				result.add(createProEleFormVoWithName(conn,rs));
			}
						
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return result;
	}
	
	/**
	 * Returns every form row for one environment, mapped without the form name. The environment id
	 * must be non-null, and an empty list means no rows.
	 */
	public Collection<ProEleFormVo> getProEleFormVoByEnv(DBConnection conn, Integer psesSrcEnvId) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<ProEleFormVo> result = new ArrayList<ProEleFormVo>();
		
		try {
			ps = StatementFactory.getStatement(
					getDBConnection(conn), SQL_GET_PRO_ELE_FORM_BY_ENV, true);
			
			ps.setInt(1, psesSrcEnvId);
			rs = ps.executeQuery();
			while(rs.next()){
				
				result.add(super.createProEleFormVo(conn,rs));
			}
						
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return result;
	}
	
	/**
	 * Builds the full form vo first, then copies its key, order, readonly and registration fields
	 * into a dependency vo and adds the process and task names. The dependency query must
	 * therefore return the form columns as well as PRO_NAME and TSK_NAME.
	 */
	private ProEleFormDepVo createProEleFormDepVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException{
		ProEleFormVo formVo = createProEleFormVo(conn,rs);
		ProEleFormDepVo depVo = new ProEleFormDepVo();
		depVo.setEnvId(formVo.getEnvId());
		depVo.setFrmId(formVo.getFrmId());
		depVo.setProEleFrmOrder(formVo.getProEleFrmOrder());
		depVo.setProEleFrmReadonly(formVo.getProEleFrmReadonly());
		depVo.setProEleId(formVo.getProEleId());
		depVo.setProId(formVo.getProId());
		depVo.setProVerId(formVo.getProVerId());
		depVo.setRegUser(formVo.getRegUser());
		depVo.setRegStatus(formVo.getRegStatus());
		depVo.setRegDate(formVo.getRegDate());
		depVo.setProcessName(rs.getString("PRO_NAME"));
		depVo.setTaskName(rs.getString("TSK_NAME"));
		return depVo;
	}
}
