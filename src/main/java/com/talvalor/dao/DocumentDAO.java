/*
 * Reads and writes document records and their links to business entities, processes, tasks, forms
 * and environments, plus per-environment encryption key rows. getInstance chooses a
 * database-specific subclass from Configuration.DB_IMPLEMENTATION, and the SQL used here is looked
 * up by key from an I18N bundle into static fields once, at class initialization. The query
 * methods get the JDBC Connection through getDBConnection, prepare a statement with
 * StatementFactory, map rows into DocumentVo or DbDocEncriptionVo objects, and wrap any
 * SQLException in a DAOException. synchronizeDB extends the inherited sync so that a document's
 * lock and permission rows are written through DocLockDAO and DocPermissionDAO in a fixed order
 * around the document row itself.
 */
package com.talvalor.dao;

import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractDocumentDAO;
import com.talvalor.dao.gen.ObjectIDGenerator;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DbDocEncriptionVo;
import com.talvalor.vo.DocLockVo;
import com.talvalor.vo.DocPermissionVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.filter.FoldersFilterVo;
import com.talvalor.vo.filter.MonitorDocumentFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Abstract because the paged and folder queries are left to the database-specific subclasses
 * returned by getInstance; the methods below use only the shared SQL from the static fields or SQL
 * written inline.
 */
public abstract class DocumentDAO extends AbstractDocumentDAO{
	/**
	* Flag para control de monitoreo de actividad de este objeto.
	*/
	public static boolean defaultLog = true; 
	/**
	 * Computed once, at class initialization, by Configuration.logDAOActivity from the name
	 * "DocumentDAO" and defaultLog, so assigning defaultLog later has no effect on it; insertLog
	 * reads this flag on every call.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("DocumentDAO",defaultLog);

	/**
	 * Every SQL text below is fetched once by key when the class loads. getDocuments,
	 * getDocsForPool, getDocsForUser, getUserDependencies and getCountDocumentsForFolder append
	 * more SQL at call time, so the stored texts must end at a point where that appended text is
	 * still valid.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.DocumentDAO");
	private static String proDocsSql = i18n.getString("SQL_GET_PRO_DOCS");
	private static String proInstDocsSql = i18n.getString("SQL_GET_PRO_INS_DOCS");
	private static String taskDocsSql = i18n.getString("SQL_GET_TSK_DOCS");
	private static String busEntDocsSql = i18n.getString("SQL_GET_ENT_DOCS");
	private static String busEntInstDocsSql = i18n.getString("SQL_GET_ENT_INS_DOCS");
	private static String formDocsSql = i18n.getString("SQL_GET_FOR_DOCS");
	private static String envDocsSql = i18n.getString("SQL_GET_ENV_DOCS");
  private static String userDepLockSql = i18n.getString("SQL_GET_USER_DEP_LOCK");
  private static String docsForPoolSql = i18n.getString("SQL_GET_DOCS_FOR_POOL");
  private static String docsForUserSql = i18n.getString("SQL_GET_DOCS_FOR_USER");
  private static String allDocsSql = i18n.getString("SQL_GET_DOCS");
  private static String userUsageSql = i18n.getString("SQL_GET_USER_USAGE");
  private static String projDepsSql = i18n.getString("SQL_GET_PROJ_DEPS");
	
	/**
	 * chkDocExist joins these three pieces around a table name and an owner condition, in the
	 * order prefix, table aliased as x, middle, owner condition, suffix. The owner id is bound as
	 * parameter 3, so the prefix and middle must hold exactly the environment and base-name
	 * placeholders, in that order, and the suffix must hold none.
	 */
	private static String docExistPrefixSql = i18n.getString("SQL_CHK_DOC_EXIST1");
	private static String docExistMiddleSql = i18n.getString("SQL_CHK_DOC_EXIST2");
  private static String docExistSuffixSql = i18n.getString("SQL_CHK_DOC_EXIST3");
  
  //Consultas para el manejo de claves de encriptacion BD>UC
  private static String lastDbDocPwdSql = i18n.getString("SQL_GET_LAST_DB_DOC_PWD");
  private static String insertDbDocPwdSql = i18n.getString("SQL_INSERT_NEW_DB_DOC_PWD");
  private static String findDbDocEncSql = i18n.getString("SQL_FIND_DB_DOC_ENC_BY_PRIMARYKEY");
  
  //Query para obtener el maximo de tamanho parametrizado para un tipo de documento
  private static String maxSizeDocTypeSql = i18n.getString("SQL_MAX_SIZE_UPLOADED_DOC_TYPE");
  
  //Valida si ya existe una dependencia o parametrizacion del tipo de comprimido indicado para otro tipo de documento en el mismo environment
  private static String docTypeExtUsedSql = i18n.getString("SQL_IS_USED_DOC_TYPE_EXT");
  
  //Obtiene cuantas dependencias tiene un docType
  private static String docTypeDepsCountSql = i18n.getString("SQL_GET_DOC_TYPE_DEPENDENCIES_COUNT");
  
  private static String docsForFoldersSql = i18n.getString("SQL_GET_DOCUMENTS_FOR_FOLDERS");
  
  //para saber si hay documentos asignados
  private static String docAssociationSql = i18n.getString("SQL_CHECK_DOCUMENT_ASSOCIATION");
  
  //para obtener la cantidad de documentos en el monitor de documentos
  private static String pagedListSql = i18n.getString("SQL_PGR_PAGED_LIST1_MDL_02");
  
  /**
  * Returns an instance of this class.
  */
  public static DocumentDAO getInstance() 
  {
    // Each comparison puts the constant first, so a null DB_IMPLEMENTATION falls through to the
    // final branch instead of throwing. Any value not listed returns null, and callers must be
    // ready for that.
    if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION))
      return DocumentDAO_Ora.getInstance();
    else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))
      return DocumentDAO_Pgr.getInstance();
		else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION))
     return DocumentDAO_Msq.getInstance();
		else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION))
         return DocumentDAO_MySql.getInstance();
    else if ("DB2".equals(Configuration.DB_IMPLEMENTATION))
         return DocumentDAO_DB2.getInstance();
    else
      return null;
  }
  		
  /**
   * Counting and listing for the document monitor, taking the same filter object, are implemented
   * per database by the subclasses.
   */
  public abstract Integer getPagedListCount(DBConnection dbConn, Integer envId, Integer actUserId, MonitorDocumentFilterVo doc) throws DAOException;
  
  public abstract Collection<DocumentVo> getPagedList(DBConnection dbConn, Integer envId, Integer actUserId, MonitorDocumentFilterVo doc) throws DAOException;
  
  public abstract Collection<DocumentVo>  getBlockedDocumentPagedList(DBConnection dbConn, Integer envId, Integer actUserId, MonitorDocumentFilterVo doc) throws DAOException;
  
  public abstract Integer getBlockedDocumentPagedListCount(DBConnection dbConn, Integer envId, Integer actUserId, MonitorDocumentFilterVo doc) throws DAOException;
  
  public abstract Collection<DocumentVo> getDocumentsForFolder(DBConnection dbConn, Integer docId, FoldersFilterVo doc) throws DAOException;
  
  /**
  * Returns documents from the given metadata Vo.
  */
  public Collection<DocumentVo> getDocuments(DBConnection dbConn, Integer envId, BasicVo objectIdentityVo, boolean labelIsNeeded) throws DAOException {
    // Picks the link query from the runtime type of objectIdentityVo, binds the environment as
    // parameter 1 and the owner id as parameter 2, then maps each row. It returns null both for an
    // unsupported type and when no row matches.
    PreparedStatement stmt = null;
		Object results = null;
    Collection<DocumentVo> docs = null;
    // With labelIsNeeded true, only the ordering by lang_id descending is appended. With false,
    // the x.reg_status = 0 condition comes first, so each base query must end inside a WHERE
    // clause and alias its link table as x.
    String sqlExt=labelIsNeeded?"  order by d.lang_id desc":" AND x.reg_status = 0 order by d.lang_id desc"; 
    try
    {
      Connection conn = getDBConnection(dbConn);
      
      if (objectIdentityVo instanceof com.talvalor.vo.BusEntityVo) 
      {
        String sql=busEntDocsSql+sqlExt;
        stmt = StatementFactory.getStatement(conn, sql, true);
        stmt.setInt(1, envId.intValue());
        // A null owner id binds the literal 4 instead of failing; every branch here and in
        // chkDocExist uses the same fallback.
        if (((BusEntityVo)objectIdentityVo).getBusEntId() != null)
          stmt.setInt(2, ((BusEntityVo)objectIdentityVo).getBusEntId().intValue());
        else
          stmt.setInt(2, 4);
      } 
      else if (objectIdentityVo instanceof com.talvalor.vo.BusEntInstanceVo) 
      {
        String sql=busEntInstDocsSql+sqlExt;
        stmt = StatementFactory.getStatement(conn, sql, true);
        stmt.setInt(1, envId.intValue());
        if (((BusEntInstanceVo)objectIdentityVo).getBusEntInstId() != null)
          stmt.setInt(2, ((BusEntInstanceVo)objectIdentityVo).getBusEntInstId().intValue());
        else
          stmt.setInt(2, 4);
      } 
      else if (objectIdentityVo instanceof com.talvalor.vo.ProcessVo) 
      {
        String sql=proDocsSql+sqlExt;
        stmt = StatementFactory.getStatement(conn, sql, true);
        stmt.setInt(1, envId.intValue());
        if (((ProcessVo)objectIdentityVo).getProId() != null)
          stmt.setInt(2, ((ProcessVo)objectIdentityVo).getProId().intValue());
        else
          stmt.setInt(2, 4);
      } 
      else if (objectIdentityVo instanceof com.talvalor.vo.ProInstanceVo) 
      {
        String sql=proInstDocsSql+sqlExt;
        stmt = StatementFactory.getStatement(conn, sql, true);
        stmt.setInt(1, envId.intValue());
        if (((ProInstanceVo)objectIdentityVo).getProInstId() != null)
          stmt.setInt(2, ((ProInstanceVo)objectIdentityVo).getProInstId().intValue());
        else
          stmt.setInt(2, 4);    
      } 
      else if (objectIdentityVo instanceof com.talvalor.vo.TaskVo) 
      {
        String sql=taskDocsSql+sqlExt;
        stmt = StatementFactory.getStatement(conn, sql, true);
        stmt.setInt(1, envId.intValue());
        if (((TaskVo)objectIdentityVo).getTskId() != null)
          stmt.setInt(2, ((TaskVo)objectIdentityVo).getTskId().intValue());
        else
          stmt.setInt(2, 4);    
      }
      else if (objectIdentityVo instanceof com.talvalor.vo.FormVo) 
      {
        String sql=formDocsSql+sqlExt;
        stmt = StatementFactory.getStatement(conn, sql, true);
        stmt.setInt(1, envId.intValue());
        if (((FormVo)objectIdentityVo).getFrmId() != null)
          stmt.setInt(2, ((FormVo)objectIdentityVo).getFrmId().intValue());
        else
          stmt.setInt(2, 4);    
      }
      else if (objectIdentityVo instanceof EnvironmentVo) 
      {
        // The environment branch binds only the environment id, so envDocsSql must contain a
        // single placeholder.
        String sql=envDocsSql+sqlExt;
        stmt = StatementFactory.getStatement(conn, sql, true);
        stmt.setInt(1, envId.intValue());
      }

			// stmt stays null when objectIdentityVo is null or of any type not matched above; no
			// query runs and null is returned.
			if (stmt != null) {
				ResultSet rs = stmt.executeQuery();		
				DocumentVo docVo = null;
				while (rs.next()){
					// The list is created lazily, so callers receive null rather than an empty
					// collection when no row matches.
					if (docs == null)
						docs = new ArrayList<DocumentVo>();
					docVo = createDocumentVo(dbConn, rs);
          // LANG_GROUP is checked with getString first because getInt returns 0 for SQL NULL. Only
          // bus entity instance results read this column.
          if (objectIdentityVo instanceof BusEntInstanceVo && rs.getString("LANG_GROUP") != null)
						docVo.setLangGroup(rs.getInt("LANG_GROUP"));
					docs.add(docVo);
				}
			}           
		} catch (SQLException se) {
			throw new DAOException(se, stmt.toString());
		} finally {
			try
			{
				// The null check is needed because stmt is never created for an unsupported owner
				// type.
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
    
    return docs;
  }
  
  /**
  * Retorna todos los documentos cargados en el sistema con todos sus datos excepto binarios
  */
  public Collection<DocumentVo> getAllDocuments(DBConnection dbConn) throws DAOException
  {
    PreparedStatement stmt = null;
		Object results = null;
    
    Collection<DocumentVo> docs = null;
    try
		{
      // Each row is mapped with createCompleteDocumentVo, so the document type and owner name
      // columns must be present in allDocsSql.
      stmt = StatementFactory.getStatement(getDBConnection(dbConn), allDocsSql, true);
			ResultSet rs = stmt.executeQuery();		
			while (rs.next())
      {
        // Lazy creation means an empty table yields null, not an empty collection.
        if (docs == null) docs = new ArrayList<DocumentVo>();
        DocumentVo doc = createCompleteDocumentVo(dbConn, rs);      
        docs.add(doc);
      }   
		} catch (SQLException se) {
			throw new DAOException(se, stmt.toString());
		} finally {
			try {
        stmt.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
    return docs;
  }
  
  /**
	* Crea una vo de documento a partir de lo recibido en un resultset
	*/
  public DocumentVo createDocumentVo(ResultSet rs) throws DAOException, SQLException
  {
    // Delegates to the base mapper without a DBConnection, for callers that hold only a ResultSet.
    return super.createDocumentVo(null,rs);
  }
  
    /**
	* Crea una vo de documento a partir de lo recibido en un resultset
	*/
  protected DocumentVo createCompleteDocumentVo(DBConnection dbConn,ResultSet rs) throws DAOException, SQLException
  {
    // Extends the base mapping with doc_type and owner_name, which only queries selecting those
    // columns can supply.
    DocumentVo d = super.createDocumentVo(dbConn, rs);
		d.setDocType(rs.getString("doc_type"));
		d.setOwnerName(rs.getString("owner_name"));
    
		// The split owner name (prefix, number, suffix) is read only for types EI, PI, EA and PA;
		// for any other type those fields keep whatever the base mapper set.
		if ("EI".equals(d.getDocType()) || "PI".equals(d.getDocType()) || "EA".equals(d.getDocType()) || "PA".equals(d.getDocType())) {
			d.setOwnerNamePre(rs.getString("owner_name_pre"));
			// The string check keeps a SQL NULL number as null instead of letting getInt turn it
			// into 0.
			if (rs.getString("owner_name_num")!= null)
                d.setOwnerNameNum(new Integer(rs.getInt("owner_name_num")));
			d.setOwnerNamePos(rs.getString("owner_name_pos"));
		}
    return d;
  }
  
  /**
  * Synchronize a Document into the db.
  * @param dbConn from where to get the underline db connection.
  * @param doc document to synchronize
  * @param user to use as log parameter 
  */
  @Override
  public void synchronizeDB(DBConnection dbConn, DocumentVo doc, String user) throws DAOException 
  {
    // Sync type 1 is the only case that also writes the document lock; type 5 reverses the usual
    // order so that the document row is synced last.
    boolean sync = false; 
    Integer docId=doc.getDocId();

		if (doc.getEntitySyncType() == 1) {
			sync = true;
    }
    // For every type except 5, the base sync runs first, and docId is read again afterwards so the
    // lock and permission rows use whatever id the document carries after that call.
    if (doc.getEntitySyncType() != 5) {
			super.synchronizeDB(dbConn, doc, user);      
      docId=doc.getDocId();
    }
		
		if (sync) {
      // The lock receives the document's id and is always synced with type 1, whatever type it
      // carried before.
      if(doc.getDocLock()!=null){
        DocLockVo docLock=doc.getDocLock();
        docLock.setDocId(doc.getDocId());
        docLock.setEntitySyncType(1);
        DocLockDAO.getInstance().synchronizeDB(dbConn, docLock, user);
      }
    }
        
    //se verifica si hay cambios en los permisos del documento
    
    Collection<DocPermissionVo> oldDocPermissions = DocPermissionDAO.getInstance().getDocPermissions(dbConn,docId);    
    // The permissions now on the document are compared with those loaded from the database for
    // docId; DogmaUtil.compareCollections produces the items that need syncing.
    Collection<DocPermissionVo> newDocPermissions = doc.getDocPermissions();
    
    Collection<DocPermissionVo> docPermissionsToSync = DogmaUtil.compareCollections(newDocPermissions, oldDocPermissions, 2, 5);
    // With type 5 the comparison result is discarded and no permission row is written.
    if(docPermissionsToSync!=null && doc.getEntitySyncType()!=5){
      for(DocPermissionVo auxDocPermission:docPermissionsToSync){
          auxDocPermission.setDocId(docId);
          // A document sync type of 0 leaves each permission's own sync type as returned by the
          // comparison; any other type is copied onto every permission.
          if(0!=doc.getEntitySyncType()){
            auxDocPermission.setEntitySyncType(doc.getEntitySyncType());
          }
            
          DocPermissionDAO.getInstance().synchronizeDB(dbConn, auxDocPermission, user);
        }
      }
            
    // For type 5 the base sync runs only here, after permissions were loaded using the docId held
    // before this call.
    if(doc.getEntitySyncType()==5){
      super.synchronizeDB(dbConn, doc, user);
    }
  }
  
  /**
	* Returns documents related to a project.
	*/
  public Collection<DocumentVo> getProjDependencies(DBConnection dbConn, Integer busEntInstId, Integer envId) throws DAOException
  {
    PreparedStatement stmt = null;
		Object results = null;
    // Starts with an empty list, so this method returns an empty collection rather than null when
    // nothing matches.
    Collection<DocumentVo> docs = new ArrayList<DocumentVo>();
    try{ 
      stmt = StatementFactory.getStatement(getDBConnection(dbConn), projDepsSql, true);
      stmt.setInt(1, busEntInstId.intValue());
      stmt.setInt(2, envId.intValue());
      ResultSet rs = stmt.executeQuery(); 
      
      int cont= -1;
			// rs.next() runs before the limit test, and cont is compared before it is incremented.
			// With MAX_DEPENDENCIES_SHOWN of 2, cont is tested at -1, 0 and 1, adding three rows,
			// and the fourth test (2 < 2) stops the loop, so at most MAX_DEPENDENCIES_SHOWN + 1
			// rows are returned.
			while (rs.next() && cont++ < Parameters.MAX_DEPENDENCIES_SHOWN )
        docs.add(createDocumentVo(dbConn,rs));      
    } catch (SQLException se) {
			throw new DAOException(se, stmt.toString());
		} finally {
			try{
				stmt.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
    return docs;
  }
      
  /**
	* Retrieves all Docs associated to the specified Pool.
  */
  public Collection<DocumentVo> getDocsForPool(DBConnection dbConn, Integer poolId, Integer envId, boolean isCount) throws DAOException
	{
		PreparedStatement stmt = null;
		Object results = null;
    Collection<DocumentVo> docs = null;
    try
    {
      Connection conn = getDBConnection(dbConn); 
      StringBuilder sql = new StringBuilder("");
      sql.append(docsForPoolSql);  
      // The environment filter is optional; when envId is null no second placeholder is added or
      // bound, and documents from every environment match.
      if (envId != null)
        sql.append(" and d.env_id = ? ");
      
      stmt = StatementFactory.getStatement(conn, sql.toString(), true);
      stmt.setInt(1, poolId.intValue());        
      if (envId != null)
        stmt.setInt(2, envId.intValue());
      
      ResultSet rs = stmt.executeQuery();      
			DocumentVo docVo = null;
			// With isCount true the loop body never runs, so the method returns null whatever the
			// query finds.
			while (rs.next() && !isCount){
				if (docs == null)
					docs = new ArrayList<DocumentVo>();
					
        docVo = createDocumentVo(dbConn, rs);
        docs.add(docVo);
			}                  
		} catch (SQLException se) {
			throw new DAOException(se, stmt.toString());
		} finally {
			try
			{
				stmt.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
    return docs;
  }
  
  /**
  * Retrieves document according to the userName provided.
  */
  public Collection<DocumentVo> getDocsForUser(DBConnection dbConn, String userName, Integer envId) throws DAOException
  {
    PreparedStatement stmt = null;
		Object results = null;
    Collection<DocumentVo> docs = null;
    try
    {
      Connection conn = getDBConnection(dbConn); 
      StringBuilder sql = new StringBuilder("");
      sql.append(docsForUserSql);
      
      // Optional environment filter, bound as parameter 2 only when present; with no matching row
      // the result is null.
      if (envId != null)
        sql.append(" and d.env_id = ? ");          
      stmt = StatementFactory.getStatement(conn, sql.toString(), true);
      stmt.setString(1, userName);      
      if (envId != null)
        stmt.setInt(2, envId.intValue());
        
      ResultSet rs = stmt.executeQuery(); 
       
			while (rs.next()){
				if (docs == null)
					docs = new ArrayList<DocumentVo>();

				DocumentVo docVo;
				docVo = createDocumentVo(dbConn, rs);
				docs.add(docVo);
			}                
		} catch (SQLException se) {
			throw new DAOException(se, stmt.toString());
		} finally {
			try{
				stmt.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
    return docs;
  }
  
  /**
	* Returns documents that depend on the given user.
	*/
  public Collection<DocumentVo> getUserDependencies(DBConnection dbConn, String userName, Integer envId) throws DAOException
  {
    PreparedStatement stmt = null;
		Object results = null;
    // Returns an empty list, not null, when nothing matches.
    Collection<DocumentVo> docs = new ArrayList<DocumentVo>();
    try{  
      StringBuilder sql = new StringBuilder("");    
      sql.append(userDepLockSql);
        
      // Without envId, matches from all environments are returned, each carrying its environment
      // name.
      if (envId != null)
        sql.append(" and d.env_id = ?");      
      stmt = StatementFactory.getStatement(getDBConnection(dbConn), sql.toString(), true);
      stmt.setString(1, userName);      
      if (envId != null)
        stmt.setInt(2, envId.intValue());
      ResultSet rs = stmt.executeQuery(); 
		  DocumentVo doc = null;
			while (rs.next()) {				
        doc = createDocumentVo(dbConn,rs);
        // env_name is read on top of the standard mapping, so userDepLockSql must select it.
        doc.setEnvName(rs.getString("env_name"));
        docs.add(doc);				
			}
       
    } catch (SQLException se) {
			throw new DAOException(se, stmt.toString());
		} finally {
			try{
				stmt.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
    return docs;
  }
  
  /** 
  * Returns true if the username provided has some document or parametrization associated.
  */
  public boolean getUserUsage(DBConnection dbConn, String userName) throws DAOException
  {
    PreparedStatement stmt = null;
		Object results = null;
    boolean ret = false;
    try{
      stmt = StatementFactory.getStatement(getDBConnection(dbConn), userUsageSql, true);
      stmt.setString(1, userName); 
      ResultSet rs = stmt.executeQuery(); 
			// Any row at all counts as usage; the column values are not read.
			if (rs.next()) 
        ret = true;
       
    } catch (SQLException se) {
			throw new DAOException(se, stmt.toString());
		} finally {
			try{
				stmt.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
    return ret;
  }  
  
	@Override
	protected void insertLog(DBConnection dbConn, DocumentVo doc, String user, String action) throws DAOException {
		// The audit row is written only when logActivity is true; otherwise the call does nothing.
		if (logActivity){
			super.insertLog(dbConn, doc, user, action);
    }
		return;
	}    
  
  
  /**
  * Check if a document with the specified name already exists for the given element.
  * @param envId business Entry envId
  * @param baseName document baseName
  * return boolean true id the document exists for the businessEntry,false otherwise
  */
  public boolean chkDocExist(DBConnection dbConn,Integer envId, BasicVo basicVole ,String baseName) throws DAOException {
    PreparedStatement stmt = null;
		Object results = null;
    try
    {
      Connection conn = getDBConnection(dbConn);
      StringBuilder sql = new StringBuilder("");      
      
      // Each branch names the link table and owner column for its owner type and binds the
      // environment, base name and owner id as parameters 1 to 3.
      if (basicVole instanceof com.talvalor.vo.BusEntityVo){  
        sql.append(docExistPrefixSql);
        sql.append("bus_ent_document x ");
        sql.append(docExistMiddleSql);
        sql.append(" and x.bus_ent_id = ? ");
        sql.append(docExistSuffixSql);
        stmt = StatementFactory.getStatement(conn,sql.toString() , true);
        stmt.setInt(1, envId.intValue());	
        stmt.setString(2, baseName);
        if (((BusEntityVo)basicVole).getBusEntId() != null)
          stmt.setInt(3, ((BusEntityVo)basicVole).getBusEntId().intValue());
        else
          stmt.setInt(3, 4);
      } else if (basicVole instanceof com.talvalor.vo.BusEntInstanceVo) {
      
        sql.append(docExistPrefixSql);
        sql.append("bus_ent_inst_document x ");
        sql.append(docExistMiddleSql);
        sql.append(" and x.bus_ent_inst_id = ? ");
        sql.append(docExistSuffixSql);
        stmt = StatementFactory.getStatement(conn, sql.toString(), true);
        stmt.setInt(1, envId.intValue());	
        stmt.setString(2, baseName);
        if (((BusEntInstanceVo)basicVole).getBusEntInstId() != null)
          stmt.setInt(3, ((BusEntInstanceVo)basicVole).getBusEntInstId().intValue());
        else
          stmt.setInt(3, 4);      
      } else if (basicVole instanceof com.talvalor.vo.ProcessVo) {
        sql.append(docExistPrefixSql);
        sql.append("pro_document x ");
        sql.append(docExistMiddleSql);
        sql.append(" and x.pro_id = ? ");
        sql.append(docExistSuffixSql);
        stmt = StatementFactory.getStatement(conn, sql.toString(), true);
        stmt.setInt(1, envId.intValue());	
        stmt.setString(2, baseName);
        if (((ProcessVo)basicVole).getProId() != null)
          stmt.setInt(3, ((ProcessVo)basicVole).getProId().intValue());
        else
          stmt.setInt(3, 4);      
      } else if (basicVole instanceof com.talvalor.vo.ProInstanceVo) {      
        sql.append(docExistPrefixSql);
        sql.append("pro_inst_document x ");
        sql.append(docExistMiddleSql);
        sql.append(" and x.pro_inst_id = ? ");
        sql.append(docExistSuffixSql);
        stmt = StatementFactory.getStatement(conn, sql.toString(), true);      
        stmt.setInt(1, envId.intValue());	
        stmt.setString(2, baseName);
        if (((ProInstanceVo)basicVole).getProInstId() != null)
          stmt.setInt(3, ((ProInstanceVo)basicVole).getProInstId().intValue());
        else
          stmt.setInt(3, 4);      
      } else if (basicVole instanceof com.talvalor.vo.TaskVo) {
        sql.append(docExistPrefixSql);
        sql.append("tsk_document x ");
        sql.append(docExistMiddleSql);
        sql.append(" and x.tsk_id = ? ");
        sql.append(docExistSuffixSql);
        stmt = StatementFactory.getStatement(conn, sql.toString(), true);      
        stmt.setInt(1, envId.intValue());	
        stmt.setString(2, baseName);
        if (((TaskVo)basicVole).getTskId() != null)
          stmt.setInt(3, ((TaskVo)basicVole).getTskId().intValue());
        else
          stmt.setInt(3, 4);    
      } else if (basicVole instanceof com.talvalor.vo.FormVo) {
        sql.append(docExistPrefixSql); 
        sql.append("frm_document x ");
        sql.append(docExistMiddleSql);
        sql.append(" and x.frm_id = ? ");
        sql.append(docExistSuffixSql);
        stmt = StatementFactory.getStatement(conn, sql.toString(), true);
        stmt.setInt(1, envId.intValue());	
        stmt.setString(2, baseName);
        if (((FormVo)basicVole).getFrmId()!= null)
          stmt.setInt(3, ((FormVo)basicVole).getFrmId().intValue());
        else
          stmt.setInt(3, 4);

      }
      
      // An unsupported owner type leaves stmt null and returns false without touching the
      // database.
      if (stmt != null) {
        ResultSet rs = stmt.executeQuery();
        // Any matching row means the name exists. The finally block still closes the statement
        // when this return is taken.
        if (rs.next()) 
          return true;
      } else {
        return false;
      }
      
    }catch(SQLException e){
      throw new DAOException(e,stmt.toString());
    } finally {
      try{
        if (stmt != null)
          stmt.close();
      } catch (SQLException se) {
        throw new DAOException(se);
      }
    }
    return false;  
  }
  
  /**
  * Returns the key string of the last DbDocEncriptionVo stored in the database.
  * @param dbConn open session.
  * @param envId identifier to locate the environment.
  * return the plain text used to be encrypted/decrypted, or null if none exists.
  */
  public String getLastDbDocPwd(DBConnection dbConn,Integer envId) throws DAOException {

    PreparedStatement stmt = null;
    Object results = null;
    String keyStr = null;
    try{
      stmt = StatementFactory.getStatement(getDBConnection(dbConn), lastDbDocPwdSql, true);
      // A null envId binds the literal 4 instead of failing; the other key methods below use the
      // same fallback.
      if(envId!=null){
        stmt.setInt(1, envId.intValue());
      }else{
          stmt.setInt(1, 4);
      }


      ResultSet rs = stmt.executeQuery();
      // Only the first row is used, so which key counts as the last one depends on the ordering in
      // lastDbDocPwdSql.
      if (rs.next()){
            keyStr = rs.getString("KEYSTR");
      }else{
        keyStr = null;
      }
    } catch (SQLException se) {
      throw new DAOException(se, stmt.toString());
    } finally {
      try{
        stmt.close();
      }catch (SQLException se) {
        throw new DAOException(se);
      }
    }
    return keyStr;
  }

  public void insertNewDbDocPwd(DBConnection dbConn,DbDocEncriptionVo encriptionVo, String regUser)  throws DAOException {
    PreparedStatement stmt = null;
    try{
      stmt = StatementFactory.getStatement(getDBConnection(dbConn), insertDbDocPwdSql, true);
      // A new id is always taken from ObjectIDGenerator under the key "DbDocEncriptionVo",
      // replacing any id already in the Vo.
      encriptionVo.setEncIdAuto(ObjectIDGenerator.getObjectId("DbDocEncriptionVo"));
      if(encriptionVo.getEncIdAuto() != null){
      stmt.setInt(1, encriptionVo.getEncIdAuto().intValue());
      }else{
        stmt.setNull(1, Types.INTEGER);
      }
      if(encriptionVo.getEnvId() !=null){
        stmt.setInt(2, encriptionVo.getEnvId().intValue());
      }else{
        stmt.setNull(2, Types.INTEGER);
      }

        stmt.setString(3, encriptionVo.getKeyStr());

        // The caller's Vo is updated with the user, status 0 and the current time as they are
        // bound, so after a successful call it matches the inserted row.
        encriptionVo.setRegUser(regUser);
                stmt.setString (4,encriptionVo.getRegUser());
       encriptionVo.setRegStatus(0);
       stmt.setInt(5, encriptionVo.getRegStatus().intValue());


      encriptionVo.setRegDate(new Date());
              stmt.setTimestamp(6, new Timestamp(encriptionVo.getRegDate().getTime()));

    stmt.execute();
    } catch (SQLException se) {
      throw new DAOException(se, stmt.toString());
    } finally {
      try{
        stmt.close();
      } catch (SQLException se) {
        throw new DAOException(se);
      }
    }
  }

  /**
  * Returns the last DbDocEncriptionVo object obtained from the database.
  * @param dbConn open session.
  * @param envId identifier to locate the environment.
  * return DbDocEncriptionVo object having the plain text used to be encrypted/decrypted.
  */
  public DbDocEncriptionVo getLastDbDocEncVo(DBConnection dbConn,Integer envId) throws DAOException {

    PreparedStatement stmt = null;
    Object results = null;
    DbDocEncriptionVo encVo = null;
    try{
      // Runs the same query as getLastDbDocPwd but maps the whole row instead of only KEYSTR.
      stmt = StatementFactory.getStatement(getDBConnection(dbConn), lastDbDocPwdSql, true);
      if(envId!=null){
        stmt.setInt(1, envId.intValue());
      }else{
          stmt.setInt(1, 4);
      }


      ResultSet rs = stmt.executeQuery();
      if (rs.next()){
           encVo = createDbDocEncriptionVo(dbConn,rs);
      }else{
        encVo = null;
      }
    } catch (SQLException se) {
      throw new DAOException(se, stmt.toString());
    } finally {
      try{
        stmt.close();
      }catch (SQLException se) {
        throw new DAOException(se);
      }
    }
    return encVo;
  }

  public DbDocEncriptionVo getDbDocEncVoById(DBConnection dbConn,Integer envId,Integer encId) throws DAOException {
    DbDocEncriptionVo encVo = null;
    PreparedStatement stmt = null;
    Object results = null;
    try{
      stmt = StatementFactory.getStatement(getDBConnection(dbConn), findDbDocEncSql, true);
      if(envId!=null){
        stmt.setInt(1, envId.intValue());
      }else{
          stmt.setInt(1, 4);
      }
      
      // encId has no fallback: it must not be null, because intValue is called on it directly.
      stmt.setInt(2, encId.intValue());

      ResultSet rs = stmt.executeQuery();
      
      if (rs.next()){
           encVo = createDbDocEncriptionVo(dbConn,rs);
      }
    } catch (SQLException se) {
      throw new DAOException(se, stmt.toString());
    } finally {
      try{
        stmt.close();
      }catch (SQLException se) {
        throw new DAOException(se);
      }
    }
    return encVo;
  }
  
  protected DbDocEncriptionVo createDbDocEncriptionVo(DBConnection dbConn,ResultSet rs) throws DAOException, SQLException
  {
    DbDocEncriptionVo dbDocEncriptionVo = new DbDocEncriptionVo();

    // Each numeric column is checked with getString first so that a SQL NULL stays null in the Vo
    // instead of becoming 0.
    if (rs.getString("ENC_ID_AUTO") != null)
      dbDocEncriptionVo.setEncIdAuto(new Integer(rs.getInt("ENC_ID_AUTO")));

    if (rs.getString("ENV_ID") != null)
      dbDocEncriptionVo.setEnvId(new Integer(rs.getInt("ENV_ID")));

      dbDocEncriptionVo.setKeystr(rs.getString("KEYSTR"));

      dbDocEncriptionVo.setRegUser(rs.getString("REG_USER"));

    if (rs.getString("REG_STATUS") != null)
      dbDocEncriptionVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));

      dbDocEncriptionVo.setRegDate(rs.getTimestamp("REG_DATE"));
    return dbDocEncriptionVo;
  }
 

 /**
  * Returns true as soon as any of the listed link or attribute tables has a row for the document
  * in the environment; a null envId binds 4.
  */
 public boolean isRelated(DBConnection dbConn, Integer envId, Integer docId)throws DAOException{
    boolean ret = false;
    PreparedStatement stmt = null;
    Collection<String> sqls = new ArrayList<String>(10);

    sqls.add("select env_id,doc_id from bus_ent_document where env_id = ? and doc_id = ? ");//existe dependencia
    sqls.add("select env_id,doc_id from bus_ent_inst_document where env_id = ? and doc_id = ? ");//existe dependencia
    sqls.add("select env_id,doc_id from frm_document where env_id = ? and doc_id = ? ");//existe dependencia
    sqls.add("select env_id,doc_id from pro_document where env_id = ? and doc_id = ?  ");//existe dependencia
    sqls.add("select env_id,doc_id from bus_ent_inst_document where env_id = ? and doc_id = ? ");//existe dependencia
    sqls.add("select env_id,doc_id from pro_inst_document where env_id = ? and doc_id = ? ");//existe dependencia
    sqls.add("select env_id,doc_id from tsk_document where env_id = ? and doc_id = ? ");//existe dependencia
    sqls.add("select env_id,doc_id from env_document where env_id = ? and doc_id = ? ");//existe dependencia

    //validate if document is in process attribute value.
    sqls.add("select env_id,pro_inst_att_doc_id from pro_inst_attribute where env_id = ? and pro_inst_att_doc_id = ? ");
    //validate if document is in bus_ent_inst_attribute value.
    sqls.add("select env_id,ent_inst_att_doc_id from bus_ent_inst_attribute where env_id = ? and ent_inst_att_doc_id = ? ");

  try{
       Connection conn = getDBConnection(dbConn);

      // The queries run in list order, one statement at a time, on the same connection.
      for(String sql:sqls){
      stmt = StatementFactory.getStatement(conn, sql, true);
      if(envId!=null){
        stmt.setInt(1, envId.intValue());
      }else{
          stmt.setInt(1, 4);
      }
      stmt.setInt(2, docId.intValue());
      ResultSet rs = stmt.executeQuery();
      if(rs.next()){
        ret = true;
        // Breaking out leaves the current statement open; the finally block closes it.
        break;
      }
      // Closing and nulling here keeps the finally block from closing a statement that is already
      // closed.
      stmt.close();
      stmt = null;
      }
      
     
    }catch(SQLException e){
      throw new DAOException(e,stmt.toString());
    }finally{
      try{
        if(stmt != null)stmt.close();
      }catch(SQLException se){
        throw new DAOException(se);
      }
    }
    return ret;
  }
 
 
  /**
   * Adds up the row counts from each listed table. For example, 2 rows in frm_document and 1 in
   * tsk_document give 3.
   */
  public int getCantRelations(DBConnection dbConn, Integer envId, Integer docId)throws DAOException{
    int retValue = 0;
    PreparedStatement stmt = null;
    
    Collection<String> sqls = new ArrayList<String>(10);

    sqls.add("select count(env_id) as cant from bus_ent_document where env_id = ? and doc_id = ? ");//existe dependencia
    sqls.add("select count(env_id) as cant from bus_ent_inst_document where env_id = ? and doc_id = ? ");//existe dependencia
    sqls.add("select count(env_id) as cant from frm_document where env_id = ? and doc_id = ? ");//existe dependencia
    sqls.add("select count(env_id) as cant from pro_document where env_id = ? and doc_id = ?  ");//existe dependencia
    sqls.add("select count(env_id) as cant from pro_inst_document where env_id = ? and doc_id = ? ");//existe dependencia
    sqls.add("select count(env_id) as cant from tsk_document where env_id = ? and doc_id = ? ");//existe dependencia
    sqls.add("select count(env_id) as cant from env_document where env_id = ? and doc_id = ? ");//existe dependencia

    //validate if document is in process attribute value.
    sqls.add("select count(env_id) as cant from pro_inst_attribute where env_id = ? and pro_inst_att_doc_id = ? ");
    //validate if document is in bus_ent_inst_attribute value.
    sqls.add("select count(env_id) as cant from bus_ent_inst_attribute where env_id = ? and ent_inst_att_doc_id = ? ");

    

  try{
      Connection conn = getDBConnection(dbConn);
      

      for(String sql:sqls){
      stmt = StatementFactory.getStatement(conn, sql, true);
      
      if(envId!=null){
        stmt.setInt(1, envId.intValue());
      }else{
          stmt.setInt(1, 4);
      }
      stmt.setInt(2, docId.intValue());
      ResultSet rs = stmt.executeQuery();
      if(rs.next()){
        // A count query always yields one row, so the if guards only against an empty result.
        retValue+=rs.getInt("cant");
      }
      stmt.close();
      stmt = null;
      }
      
     
    }catch(SQLException e){
      throw new DAOException(e,stmt.toString());
    }finally{
      try{
        if(stmt != null)stmt.close();
      }catch(SQLException se){
        throw new DAOException(se);
      }
    }
    return retValue;
    
    
  }
 
 
 /**
	* Obtiene el tamaño maximo de archivo cargable para un tipo de documento
	*
	*/
	public Integer getMaxSizeDocTypeUploaded(DBConnection dbConn,
			Integer docTypeId) throws DAOException {
		PreparedStatement stmt = null;
		Object results = null;
		Integer maxSizeKb = null;

		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbConn),
					maxSizeDocTypeSql, true);
			// docTypeId is auto-unboxed, so a null argument throws before the query runs.
			stmt.setInt(1, docTypeId);

			ResultSet rs = stmt.executeQuery();
			// Stays null when no row matches or the first column is NULL; the string check stops a
			// NULL from being read as 0.
			if (rs.next() && rs.getString(1) != null)
				maxSizeKb = rs.getInt(1);
		} catch (SQLException se) {
			throw new DAOException(se, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}

		return maxSizeKb;
	}

	/**
	 * Checks whether the given extension is already used in the environment.
	 * @param dbConn
	 * @param envId
	 *            - environment to compare in related tables.
	 * @param docTypeExt 
	 * @throws DAOException
	 */
	public boolean isDocTypeExtensionUsed(DBConnection dbConn, Integer envId,
			String docTypeExt) throws DAOException {

		PreparedStatement stmt = null;
		Object results = null;
		boolean isUsed = false;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbConn),
					docTypeExtUsedSql, true);
			stmt.setInt(1, envId);
			// The extension is bound with "%." in front, so "zip" becomes "%.zip".
			stmt.setString(2, "%." + docTypeExt);
			ResultSet rs = stmt.executeQuery();
			if (rs.next())
				isUsed = true;

		} catch (SQLException se) {
			throw new DAOException(se, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
		return isUsed;
	}
	
	public Integer getDocTypeDependenciesCount(DBConnection dbConn, Integer envId) throws DAOException {
		PreparedStatement stmt = null;
		Object results = null;
		Integer cantDependencies = 0;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbConn),
					docTypeDepsCountSql, true);
			// envId is auto-unboxed and must not be null.
			stmt.setInt(1, envId);

			ResultSet rs = stmt.executeQuery();
			// The count is read from the first column; with no row the method returns 0.
			if (rs.next())
				cantDependencies = rs.getInt(1);

		} catch (SQLException se) {
			throw new DAOException(se, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}

		return cantDependencies;
	}
	
	public boolean documentHasDependencies(DBConnection dbConn, Integer envId, Integer docId) throws DAOException 
	{
		Connection conn = getDBConnection(dbConn);
		
		boolean result = false;
		// try-with-resources closes the statement on every path, and closing a JDBC statement also
		// closes its ResultSet.
		try (PreparedStatement statement = StatementFactory.getStatement(conn, docAssociationSql, true))
		{
			statement.setInt(1, envId);
			statement.setInt(2, docId);
			
			ResultSet rs = statement.executeQuery();
			// true if the association query returns any row.
			result = rs.next();
		}
		catch (SQLException sqle)
		{
			throw new DAOException(sqle);
		}
		
		return result;
	}
	
	public Integer getCountDocumentsForFolder(DBConnection dbConn, FoldersFilterVo folderFilterVo) throws DAOException 
	{
		Connection conn = getDBConnection(dbConn);
		
		// -1 is returned only if the count query yields no row.
		Integer result = -1;
		// Wraps the paged list query in a count. With a filter of "x = 1" the text becomes SELECT
		// COUNT(*) AS NUM FROM (pagedListSql AND x = 1 ) t, and an empty filter adds nothing. The
		// filter text is added as given, so pagedListSql must end inside a WHERE clause.
		String querySql = "SELECT COUNT(*) AS NUM FROM (" + pagedListSql + (StringUtil.notEmpty(folderFilterVo.getSQLFilter()) ? " AND " + folderFilterVo.getSQLFilter() : "") + " ) t"; 
		
		// No parameters are bound, so neither pagedListSql nor the filter text may contain
		// placeholders.
		try (PreparedStatement statement = StatementFactory.getStatement(conn, querySql, true))
		{
			ResultSet rs = statement.executeQuery();
			if (rs.next()) result = rs.getInt("NUM");
		}
		catch (SQLException sqle)
		{
			throw new DAOException(sqle);
		}
		
		return result;
	}
}
