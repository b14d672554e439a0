package com.talvalor.documentation.common.dao;

import com.talvalor.dao.AttributeDAO;
import com.talvalor.dao.BusClaParBindingDAO;
import com.talvalor.dao.BusClaParameterDAO;
import com.talvalor.documentation.common.vo.BusClaParRelationVo;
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

/**
 * 
 * @class: BusClaParRelationDAO.java
 * 
 * @description:
 * DAO para recuperar informacoes de parametros de negocio associandos a eventos nao necessariamente a processos
 *
 *
 */
public class BusClaParRelationDAO extends ConnectionDAO
{
	/**
	 * The only instance, created when the class loads. The constructor is private, so callers must
	 * go through getInstance.
	 */
	private static BusClaParRelationDAO instance = new BusClaParRelationDAO();
	
	/**
	 * SQL texts come from the resource bundle named after this class and are read once at class
	 * load. Changing a query means changing the bundle entry, and its placeholders must keep the
	 * binding order used below.
	 */
	private static I18N i18n = new I18N("com.talvalor.documentation.common.dao.BusClaParRelationDAO");
	private static String sqlGetFormEvents = i18n.getString("SQL_GET_FORM_EVENTS");
	private static String sqlGetFormFieldEvents = i18n.getString("SQL_GET_FORM_FIELD_EVENTS");
	private static String sqlGetBusEntEvents = i18n.getString("SQL_GET_BUS_ENT_EVENTS");
	private static String sqlGetProEvents = i18n.getString("SQL_GET_PRO_EVENTS");
	private static String sqlGetProTskEvents = i18n.getString("SQL_GET_PRO_TSK_EVENTS");

	
	/*
	 * construtor privado
	 */
	
	private BusClaParRelationDAO() {}
	
	/**
	 * 
	 * @methodName getInstance
	 * 
	 * @description: Retorna instancia da classe
	 * 
	 * @return BusClaParRelationDAO
	 */
	  
	public static BusClaParRelationDAO getInstance() 
	{
		return instance;
	} 
	
	
	/**
	 * 
	 * @methodName getFromEvents
	 * 
	 * @description: Recupera eventos vinculados ao formulario
	 * 
	 * @return Collection<BusClaParRelationVo>
	 */
	  
	public Collection<BusClaParRelationVo> getFromEvents
											(DBConnection pDbConnection, 
											Integer pFrmId, 
											Integer pLanguage) throws DAOException
	{
		// variaveis utilizadas
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		BusClaParRelationVo vo = null; 
		// The list is created before the query, so a form with no events returns an empty
		// collection, never null.
		Collection<BusClaParRelationVo> busClaParRelations = new ArrayList<BusClaParRelationVo>();	
		
		try {
			
			// monta declaracao
			pStmt = StatementFactory.getStatement(getDBConnection(pDbConnection),
												  sqlGetFormEvents, 
												  true); 
			
			// popula SQL
			pStmt.setInt(1, pFrmId);
			// Binding order must match the bundle SQL: form id, then language. setInt unboxes its
			// argument, so a null id or language throws NullPointerException before the query
			// runs.
			pStmt.setInt(2, pLanguage);
			
			// executa o SQL
			rs = pStmt.executeQuery ();
			
			// caso exista dados recuperados os some na lista
			while (rs.next()) {
				// Each row becomes its own entry with no merging, so repeated rows from the query
				// appear repeatedly in the result.
				busClaParRelations.add(createBusClaParRelationVo (pDbConnection, rs));
				
			}
			
		} catch (SQLException e) {
			// The statement text is attached so the failing SQL is reported with the error.
			throw new DAOException (e, pStmt.toString());
		} finally {
			// Runs on success and on failure. An exception thrown here takes the place of any
			// exception already leaving the try block.
			try {
				pStmt.close();
			} catch (SQLException e) {
				throw new DAOException (e);
			}
		}
		return busClaParRelations;
	}
	
	/**
	 * 
	 * @methodName getFrmFldEvents
	 * 
	 * @description: Recupera eventos vinculados ao campo do formulario
	 * 
	 * @return Collection<BusClaParRelationVo>
	 */
	  
	public Collection<BusClaParRelationVo> getFrmFldEvents (DBConnection pDbConnection,
															Integer pFrmFldId, 
															Integer pLanguage) throws DAOException
	{
		// variaveis utilizadas
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		BusClaParRelationVo vo = null; 
		Collection<BusClaParRelationVo> busClaParRelations = new ArrayList<BusClaParRelationVo>();	
		
		try {
			
			// monta declaracao
			pStmt = StatementFactory.getStatement(getDBConnection(pDbConnection),
												  sqlGetFormFieldEvents, 
												  true); 
			
			// popula SQL
			pStmt.setInt(1, pFrmFldId);
			pStmt.setInt(2, pLanguage);
			
			// executa o SQL
			rs = pStmt.executeQuery ();
			
			// caso exista dados recuperados os some na lista
			while (rs.next()) {
				
				// cria o objeto
				vo = createBusClaParRelationVo (pDbConnection, rs);
				
				// seta id do campo
				vo.setId(rs.getInt("frm_fld_id"));
				
				// Only this query copies frm_fld_id into the VO id, so its SQL must return that
				// column. The other event lookups leave the id unset.
				busClaParRelations.add(vo);
				
			}
			
		} catch (SQLException e) {
			throw new DAOException (e, pStmt.toString());
		} finally {
			try {
				pStmt.close();
			} catch (SQLException e) {
				throw new DAOException (e);
			}
		}
		return busClaParRelations;
	}

	/**
	 * 
	 * @methodName getBusEntEvents
	 * 
	 * @description: Recupera eventos vinculados as entidades de negocio do formulario
	 * 
	 * @return Collection<BusClaParRelationVo>
	 */
	  
	public Collection<BusClaParRelationVo> getBusEntEvents (DBConnection pDbConnection,
															Integer pFrmId, 
															Integer pLanguage) throws DAOException
	{
		// variaveis utilizadas
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		BusClaParRelationVo vo = null; 
		Collection<BusClaParRelationVo> busClaParRelations = new ArrayList<BusClaParRelationVo>();	
		
		try {
			
			// monta declaracao
			pStmt = StatementFactory.getStatement(getDBConnection(pDbConnection),
												  sqlGetBusEntEvents, 
												  true); 
			
			// popula SQL
			pStmt.setInt(1, pFrmId);
			pStmt.setInt(2, pLanguage);
			
			// executa o SQL
			rs = pStmt.executeQuery ();
			
			// caso exista dados recuperados os some na lista
			while (rs.next()) {
				busClaParRelations.add (createBusClaParRelationVo (pDbConnection, rs));
			}
			
		} catch (SQLException e) {
			throw new DAOException (e, pStmt.toString());
		} finally {
			try {
				pStmt.close();
			} catch (SQLException e) {
				throw new DAOException (e);
			}
		}
		return busClaParRelations;
	}

	/**
	 * 
	 * @methodName getProcessEvents
	 * 
	 * @description: Recupera eventos vinculados ao processo
	 * 
	 * @return Collection<BusClaParRelationVo>
	 */
	  
	public Collection<BusClaParRelationVo> getProcessEvents (DBConnection pDbConnection,
															Integer pProId, 
															Integer pSchemaVersion,
															Integer pLanguage) throws DAOException
	{
		// variaveis utilizadas
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		BusClaParRelationVo vo = null; 
		Collection<BusClaParRelationVo> busClaParRelations = new ArrayList<BusClaParRelationVo>();	
		
		try {
			
			// monta declaracao
			pStmt = StatementFactory.getStatement(getDBConnection(pDbConnection),
												  sqlGetProEvents, 
												  true); 
			
			// popula SQL
			pStmt.setInt(1, pProId);
			// Three placeholders in this order: process id, schema version, language.
			pStmt.setInt(2, pSchemaVersion);
			pStmt.setInt(3, pLanguage);
			
			// executa o SQL
			rs = pStmt.executeQuery ();
			
			// caso exista dados recuperados os some na lista
			while (rs.next()) {
				busClaParRelations.add (createBusClaParRelationVo (pDbConnection, rs));
			}
			
		} catch (SQLException e) {
			throw new DAOException (e, pStmt.toString());
		} finally {
			try {
				pStmt.close();
			} catch (SQLException e) {
				throw new DAOException (e);
			}
		}
		return busClaParRelations;
	}

	/**
	 * 
	 * @methodName getProTaskEvents
	 * 
	 * @description: Recupera eventos vinculados a atividade de um processo
	 * 
	 * @return Collection<BusClaParRelationVo>
	 */
	  
	public Collection<BusClaParRelationVo> getProTaskEvents(DBConnection pDbConnection, 
															Integer pProId, 
															Integer pTaskId,
															Integer pOpeId,
															Integer pLanguage) throws DAOException
	{
		// variaveis utilizadas
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		BusClaParRelationVo vo = null; 
		Collection<BusClaParRelationVo> busClaParRelations = new ArrayList<BusClaParRelationVo>();	
		
		try {
			
			// monta declaracao
			pStmt = StatementFactory.getStatement(getDBConnection(pDbConnection),
												  sqlGetProTskEvents, 
												  true); 
			
			// popula SQL
			pStmt.setInt(1, pProId);
			// Four placeholders in this order: process id, task id, ope id, language. Reordering
			// the setInt calls silently binds the wrong ids.
			pStmt.setInt(2, pTaskId);
			pStmt.setInt(3, pOpeId);			
			pStmt.setInt(4, pLanguage);
			
			// executa o SQL
			rs = pStmt.executeQuery ();
			
			// caso exista dados recuperados os some na lista
			while (rs.next()) {
				busClaParRelations.add (createBusClaParRelationVo (pDbConnection, rs));
			}
			
		} catch (SQLException e) {
			throw new DAOException (e, pStmt.toString());
		} finally {
			try {
				pStmt.close();
			} catch (SQLException e) {
				throw new DAOException (e);
			}
		}
		return busClaParRelations;
	}
	
	/**
	 * 
	 * @methodName createBusClaParRelationVo
	 * 
	 * @description: Popula objeto VO
	 * 
	 * @return BusClaParRelationVo
	 */
	  
	public BusClaParRelationVo createBusClaParRelationVo (DBConnection pDbConnection, 
														  ResultSet pRs) throws DAOException, SQLException 
	{
		// instancia DAOs
		if (false)
		{
			BusClaParBindingDAO.getInstance().createBusClaParBindingVo (pDbConnection, pRs);
			AttributeDAO.getInstance().createAttributeVo (pDbConnection, pRs);
			BusClaParameterDAO.getInstance().createBusClaParameterVo (pDbConnection, pRs);
		}
		
		// instancia VO
		BusClaParRelationVo vo = new BusClaParRelationVo();
		
		// seta valores
		vo.setEvtName (pRs.getString("EVT_NAME"));
		// All five event queries share this mapper, so each must return these nine columns under
		// exactly these names. A missing column raises SQLException, which the callers wrap in
		// DAOException.
		vo.setBusClaName (pRs.getString("BUS_CLA_NAME"));
		vo.setBusClaType (pRs.getString("BUS_CLA_TYPE"));
		vo.setParName (pRs.getString("BUS_CLA_PAR_NAME"));
		vo.setParType (pRs.getString("BUS_CLA_PAR_TYPE"));
		vo.setParInOut (pRs.getString("BUS_CLA_PAR_IN_OUT"));
		vo.setAttName (pRs.getString("ATT_NAME"));
		vo.setBndType (pRs.getString("BUS_CLA_PAR_BND_TYPE"));
		vo.setBndValue (pRs.getString("BUS_CLA_PAR_BND_VALUE"));
		
		// Values are copied as strings without conversion, and NULL columns stay null in the VO.
		return vo;
	}
}
