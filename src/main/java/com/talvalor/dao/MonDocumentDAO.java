package com.talvalor.dao;

import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractMonDocumentDAO;
import com.talvalor.vo.MonDocumentVo;
import com.talvalor.vo.filter.MonDocumentFilterVo;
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

public abstract class MonDocumentDAO extends AbstractMonDocumentDAO {
	private static I18N i18n = new I18N("com.talvalor.dao.MonDocumentDAO");
	private static String functionalityDepsSql = i18n.getString("SQL_GET_FUNCTIONALITY_DEPS");
	private static String projDepsSql = i18n.getString("SQL_GET_PROJECT_DEPS");
	private static String docTypeDepsSql = i18n.getString("SQL_GET_DOC_TYPE_DEPS");
	private static String userDepsSql = i18n.getString("SQL_GET_USER_DEPS");
	private static String userGlobalDepsSql = i18n.getString("SQL_GET_USER_GLOBAL_DEPS");
	private static String taskDepsSql = i18n.getString("SQL_GET_TASKS_DEPS");
	private static String busEntDepsSql = i18n.getString("SQL_GET_BUS_ENT_DEPS");
	private static String procDepsSql = i18n.getString("SQL_GET_PROC_DEPS");
	private static String attributeDepsSql = i18n.getString("SQL_GET_ATT_DEPS");
	private static String formsDepsSql = i18n.getString("SQL_GET_FRM_DEPS");

    private static String existMonDocumentSql = i18n.getString("SQL_EXIST_MON_DOCUMENT");
    private static String allMonDocEnvSql = i18n.getString("SQL_GET_ALL_MON_DOC_ENV");
    private static String allMonDocSql = i18n.getString("SQL_GET_ALL_MON_DOC");
    private static String monDocByNameSql = i18n.getString("SQL_GET_MON_DOC_BY_NAME");
    private static String cloneDefaultCusMonSql = i18n.getString("SQL_CLONE_DEFAULT_CUS_MON");


	/**
	* Obtiene la instancia del objeto DAO según la base de datos configurada
	*/
	public static MonDocumentDAO getInstance() {
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) return MonDocumentDAO_Ora.getInstance();
		if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) return MonDocumentDAO_Pgr.getInstance();
		if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) return MonDocumentDAO_Msq.getInstance();
		if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) return MonDocumentDAO_MySql.getInstance();
		if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) return MonDocumentDAO_DB2.getInstance();
		return null;
	}

	/**
	 * Cuenta los registros de la tabla MON_DOCUMENT que cumplen el filtro especificado. Puede ser utilizado junto al
	 * metodo getPagedList para obtener la información resultante mediante paginado.
	 */
	public abstract Integer getPagedListCount(DBConnection conx, Integer recordsPerPage, Integer recordPage, MonDocumentFilterVo filter) throws DAOException;

	/**
	 * Recupera de la tabla MON_DOCUMENT los registros del rango indicado que cumplen los parámetros de filtrado
	 * introducidos a traves de MonDocumentFilterVo.
	 */
	public abstract Collection<MonDocumentVo> getPagedList(DBConnection conx, Integer recordsPerPage, Integer recordPage, MonDocumentFilterVo filter) throws DAOException;

	/**
	* Recupera las dependencias de un documento de seguimiento respecto a una Funcionalidad(proyecto funcional) según
	* el identificador de esta Funcionalidad.
	*/
	public Collection<MonDocumentVo> getFunctionalityDependencies (DBConnection conx, Integer functionality) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<MonDocumentVo> monsDoc = new ArrayList<MonDocumentVo>();
    	try {
			ps = StatementFactory.getStatement(getDBConnection(conx), functionalityDepsSql, true);
			ps.setInt(1, functionality);
			rs = ps.executeQuery();
			while (rs.next()) {
				monsDoc.add(createMonDocumentVo(conx, rs));
			}
    	} catch (SQLException sqle) {
			throw new DAOException (sqle, String.valueOf(ps));
    	} finally {
    		try {if (ps != null) ps.close();} catch (SQLException e) {throw new DAOException(e);}
    	}
    	return monsDoc;
	}

	/**
	* Recupera las dependencias de un documento de seguimiento con respecto a un proyecto, según el identificador
	* del proyecto y el del propietario de la dependencia.
	*/
	public Collection<MonDocumentVo> getProjDependencies (DBConnection conx, Integer projectId, Integer owner) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<MonDocumentVo> monsDoc = new ArrayList<MonDocumentVo>();
    	try {
			ps = StatementFactory.getStatement(getDBConnection(conx), projDepsSql, true);
			ps.setInt(1, projectId);
			ps.setInt(2, owner);
			rs = ps.executeQuery();
			while (rs.next()) {
				monsDoc.add(createMonDocumentVo(conx, rs));
			}
    	} catch (SQLException sqle) {
			throw new DAOException (sqle, String.valueOf(ps));
    	} finally {
    		try {if (ps != null) ps.close();} catch (SQLException e) {throw new DAOException(e);}
    	}
    	return monsDoc;
	}

	/**
	* Recupera las dependencias de un documento de seguimiento con respecto a un Tipo definido en la configuración de documentos.
	* El identificador del tipo de documento es el parámetro utilizado para localizar las dependencias del documento.
	*/
	public Collection<MonDocumentVo> getDocumentTypeDependencies (DBConnection conx, Integer docType) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<MonDocumentVo> monsDoc = new ArrayList<MonDocumentVo>();
    	try {
			ps = StatementFactory.getStatement(getDBConnection(conx), docTypeDepsSql, true);
			ps.setInt(1, docType);
			rs = ps.executeQuery();
			while (rs.next()) {
				monsDoc.add(createMonDocumentVo(conx, rs));
			}
    	} catch (SQLException sqle) {
			throw new DAOException (sqle, String.valueOf(ps));
    	} finally {
    		try {if (ps != null) ps.close();} catch (SQLException e) {throw new DAOException(e);}
    	}
    	return monsDoc;
	}

	/**
	* Recupera las dependencias de un documento de seguimiento con respecto a un usuario específico en el proyecto.
	* Si no se indica proyecto, se recuperan las dependencias que aplican al usuario en todos los proyectos.
	*/
	public Collection<MonDocumentVo> getUserDependencies (DBConnection conx, Integer project, String userId) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<MonDocumentVo> monsDoc = new ArrayList<MonDocumentVo>();
    	try {
			Connection connx = getDBConnection(conx);
			if (project!=null) {
        		ps = StatementFactory.getStatement(connx, userDepsSql, true);
        		ps.setInt(1, project);
        		ps.setString(2, userId);
			} else {
        		ps = StatementFactory.getStatement(connx, userGlobalDepsSql, true);
        		ps.setString(1, userId);
			}
			rs = ps.executeQuery();
			while (rs.next()) {
				monsDoc.add(createMonDocumentVo(conx, rs));
			}
    	} catch (SQLException sqle) {
			throw new DAOException (sqle, String.valueOf(ps));
    	} finally {
    		try {if (ps != null) ps.close();} catch (SQLException e) {throw new DAOException(e);}
    	}
    	return monsDoc;
	}


	/**
	* Recupera las dependencias de un documento de seguimiento respecto a una tarea según el identificador del proyecto (el proyecto al que pertenece la tarea) y
	* el identificador de tarea del documento dentro del proyecto. Genera una colección vacía si no existen dependencias asociadas.
	*/
	public Collection<MonDocumentVo> getTaskDependencies (DBConnection conx, Integer projectId, Integer task) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<MonDocumentVo> monsDoc = new ArrayList<MonDocumentVo>();
    	try {
			ps = StatementFactory.getStatement(getDBConnection(conx), taskDepsSql, true);
			ps.setInt(1, projectId);
			ps.setInt(2, task);
			rs = ps.executeQuery();
			while (rs.next()) {
				monsDoc.add(createMonDocumentVo(conx, rs));
			}
    	} catch (SQLException sqle) {
			throw new DAOException (sqle, String.valueOf(ps));
    	} finally {
    		try {if (ps != null) ps.close();} catch (SQLException e) {throw new DAOException(e);}
    	}
    	return monsDoc;
	}

	/**
	* Recupera las dependencias de un documento respecto a una entidad de dominio
	* según ésta y la versión de la entidad de dominio.
	*/
	public Collection<MonDocumentVo> getBusEntDependencies (DBConnection conx, Integer busEnt, Integer busEntVer) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<MonDocumentVo> monsDoc = new ArrayList<MonDocumentVo>();
    	try {
			ps = StatementFactory.getStatement(getDBConnection(conx), busEntDepsSql, true);
			ps.setInt(1, busEnt);
			ps.setInt(2, busEntVer);
			rs = ps.executeQuery();
			while (rs.next()) {
				monsDoc.add(createMonDocumentVo(conx, rs));
			}
    	} catch (SQLException sqle) {
			throw new DAOException (sqle, String.valueOf(ps));
    	} finally {
    		try {if (ps != null) ps.close();} catch (SQLException e) {throw new DAOException(e);}
    	}
    	return monsDoc;
	}


	/**
	* Recupera las dependencias de un documento respecto a un proceso
	* según éste y la versión del proceso.
	*/
	public Collection<MonDocumentVo> getProcDependencies (DBConnection conx, Integer proc, Integer procVer) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<MonDocumentVo> monsDoc = new ArrayList<MonDocumentVo>();
    	try {
			ps = StatementFactory.getStatement(getDBConnection(conx), procDepsSql, true);
			ps.setInt(1, proc);
			ps.setInt(2, procVer);
			rs = ps.executeQuery();
			while (rs.next()) {
				monsDoc.add(createMonDocumentVo(conx, rs));
			}
    	} catch (SQLException sqle) {
			throw new DAOException (sqle, String.valueOf(ps));
    	} finally {
    		try {if (ps != null) ps.close();} catch (SQLException e) {throw new DAOException(e);}
    	}
    	return monsDoc;
	}

	/**
	* Recupera las dependencias de un documento de seguimiento respecto a
	* un atributo según el identificador del atributo y su versión.
	*/
	public Collection<MonDocumentVo> getAttributeDependencies (DBConnection conx, Integer att, Integer attVer) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<MonDocumentVo> monsDoc = new ArrayList<MonDocumentVo>();
    	try {
			ps = StatementFactory.getStatement(getDBConnection(conx), attributeDepsSql, true);
			ps.setInt(1, att);
			ps.setInt(2, attVer);
			rs = ps.executeQuery();
			while (rs.next()) {
				monsDoc.add(createMonDocumentVo(conx, rs));
			}
    	} catch (SQLException sqle) {
			throw new DAOException (sqle, String.valueOf(ps));
    	} finally {
    		try {if (ps != null) ps.close();} catch (SQLException e) {throw new DAOException(e);}
    	}
    	return monsDoc;
	}


	/**
	* Recupera las dependencias que existen en el documento de seguimiento
	* respecto a un formulario según el id del formulario y su versión.
	*/
	public Collection<MonDocumentVo> getFormsDependencies (DBConnection conx, Integer form, Integer formVer) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<MonDocumentVo> monsDoc = new ArrayList<MonDocumentVo>();
    	try {
			ps = StatementFactory.getStatement(getDBConnection(conx), formsDepsSql, true);
			ps.setInt(1, form);
			ps.setInt(2, formVer);
			rs = ps.executeQuery();
			while (rs.next()) {
				monsDoc.add(createMonDocumentVo(conx, rs));
			}
    	} catch (SQLException sqle) {
			throw new DAOException (sqle, String.valueOf(ps));
    	} finally {
    		try {if (ps != null) ps.close();} catch (SQLException e) {throw new DAOException(e);}
    	}
    	return monsDoc;
	}

	/**
	* Comprueba si existe el nombre de un documento entre el listado de documentos existente.
	* La búsqueda se realiza por proyecto y por el nombre del documento en mayúsculas.
	* Si el propietario está informado lo utilizará. Si no lo está coloca 0 explícitamente
	* en la sentencia de comparación.
	*/
	public boolean existMonDocumentName (DBConnection conx, Integer projectId, Integer docOwnerId, String docName) throws DAOException {
		PreparedStatement ps = null;
        ResultSet rs = null;
        try {
			Connection connx = getDBConnection(conx);
    		ps = StatementFactory.getStatement(connx, existMonDocumentSql, true);
        	ps.setInt(1, projectId);
        	ps.setString(2, docName.toUpperCase());
        	if (docOwnerId != null) ps.setInt(3, docOwnerId);
        	else ps.setInt(3, 0);
        	rs = ps.executeQuery();
        	if (rs.next()) return true;
    	} catch (SQLException sqle) {
    		throw new DAOException(sqle, String.valueOf(ps));
		} finally {
    		try {if (ps != null) ps.close();} catch (SQLException e) {throw new DAOException(e);}
		}
    	return false;
	}

	public Collection<MonDocumentVo> getAllMonDocumentVoFiltered(DBConnection conx, Integer projectId, MonDocumentFilterVo filter) throws DAOException {
		PreparedStatement ps = null;
        ResultSet rs = null;
        Collection<MonDocumentVo> monsDoc = new ArrayList<MonDocumentVo>();
        try {
			Connection connx = getDBConnection(conx);
			StringBuffer whereSql = new StringBuffer();
			if (filter!=null) {
				String sqlFilter = filter.getSQLFilter();
        		if (StringUtil.notEmpty(sqlFilter)) {
        			whereSql.append(" AND ");
        			whereSql.append(sqlFilter);
        		}
	    		ps = StatementFactory.getStatement(connx, allMonDocSql + whereSql.toString(), true);
	    	} else {
	    		ps = StatementFactory.getStatement(connx, allMonDocEnvSql + whereSql.toString(), true);
	    		ps.setInt(1, projectId);
	    	}
        	rs = ps.executeQuery();
            while (rs.next()) {
            	monsDoc.add(createMonDocumentVo(conx, rs));
            }
    	} catch (SQLException sqle) {
    		throw new DAOException(sqle, String.valueOf(ps));
		} finally {
    		try {if (ps != null) ps.close();} catch (SQLException e) {throw new DAOException(e);}
		}
        return monsDoc;
	}

	public Collection<MonDocumentVo> getAllMonDocumentVo(DBConnection conx, Integer projectId) throws DAOException {
		return getAllMonDocumentVoFiltered(conx, projectId, null);
	}

	public MonDocumentVo getMonDocVoByName(DBConnection conx, String monitorName) throws DAOException {
		MonDocumentVo monDocVo = null;
		Connection connx = getDBConnection(conx);
    	try (PreparedStatement ps = StatementFactory.getStatement(connx, monDocByNameSql, true);) {
        	ps.setString(1, monitorName);
        	ResultSet rs = ps.executeQuery();
        	if (rs.next()) monDocVo = createMonDocumentVo(conx, rs);
    	} catch (SQLException sqle) {
    		throw new DAOException(sqle);
		}
        return monDocVo;
	}

	/**
	 * Clona los monitores personalizados por defecto para el proyecto indicado.
	 * No ejecuta nada si no se indica proyecto.
	 */
	public void cloneDefaultCustomMonitor(DBConnection conx, Integer projectId) throws DAOException {
		Connection connx = getDBConnection(conx);
    	try (PreparedStatement ps = StatementFactory.getStatement(connx, cloneDefaultCusMonSql, true);) {
    		if (projectId!=null) {
    			ps.setInt(1, projectId);
    			ps.execute();
    		}
    	} catch (SQLException sqle) {
    		throw new DAOException(sqle);
		}
	}

}
