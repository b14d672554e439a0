package com.talvalor.documentation.common.dao;

import com.talvalor.documentation.common.vo.ProConditionVo;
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
 * @class: ProConditionDAO.java
 * 
 * @description:
 * classe dao para recuperar dependents logicos entre task e opes
 *
 */
public class ProConditionDAO extends ConnectionDAO
{
	/**
	 * The only instance, created when the class loads. Callers obtain it through getInstance.
	 */
	private static ProConditionDAO instance = new ProConditionDAO();
	
	private static I18N i18n = new I18N("com.talvalor.documentation.common.dao.ProConditionDAO");
	private static String sqlProConditions = i18n.getString("SQL_PRO_CONDITIONS");
	
	/*
	 * construtor privado
	 */
	
	private ProConditionDAO() {}
	
	/**
	 * 
	 * @methodName getInstance
	 * 
	 * @description: Retorna instancia da classe
	 * 
	 * @return ProConditionDAO
	 */
	  
	public static ProConditionDAO getInstance() 
	{
		return instance;
	} 
	
	
	/**
	 * 
	 * @methodName getProConditions
	 * 
	 * @description: Recupera as condicoes entre os elementos do processo
	 * 
	 * @return Collection<ProConditionVo>
	 */
	  
	public Collection<ProConditionVo> getProConditions (DBConnection pDbConnection, 
														Integer pProId, 
														Integer pSchemaId,
														Integer pLanguage) throws DAOException
	{
		// variaveis utilizadas
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		Collection<ProConditionVo> proConditions = new ArrayList<ProConditionVo>();	
		
		try {
			
			// monta declaracao
			pStmt = StatementFactory.getStatement(getDBConnection(pDbConnection),
												  sqlProConditions, 
												  true); 
			
			// popula SQL
			pStmt.setInt(1, pProId);
			pStmt.setInt(2, pSchemaId);
			// Three placeholders in this order: process id, schema id, language.
			pStmt.setInt(3, pLanguage);
			
			// executa o SQL
			rs = pStmt.executeQuery ();
			
			// caso exista dados recuperados os some na lista
			while (rs.next()) {
				// One entry per dependency row with no grouping. An empty result gives an empty
				// collection.
				proConditions.add(createProConditionVo (pDbConnection, rs));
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
		return proConditions;
	}
	
	
	/**
	 * 
	 * @methodName createProConditionVo
	 * 
	 * @description: Popula objeto VO
	 * 
	 * @return ProConditionVo
	 */
	  
	public ProConditionVo createProConditionVo (DBConnection pDbConnection, 
												  ResultSet pRs) throws DAOException, SQLException 
	{
		// instancia VO
		ProConditionVo vo = new ProConditionVo();
		
		// seta valores default
		vo.setProFromName(pRs.getString("pro_from_name"));
		vo.setTskFromName(pRs.getString("tsk_from_name"));
		vo.setOpeFromName(pRs.getString("ope_from_name"));
		vo.setProToName(pRs.getString("pro_to_name"));
		vo.setTskToName(pRs.getString("tsk_to_name"));
		vo.setOpeToName(pRs.getString("ope_to_name"));
		// NULL is tested through getString because getInt returns 0 for SQL NULL. A NULL column
		// leaves the VO value unset.
		if (pRs.getString("pro_ele_end") != null)
			vo.setProEleEnd(pRs.getInt("pro_ele_end"));
		if (pRs.getString("pro_ele_start") != null)
			vo.setProEleStart(pRs.getInt("pro_ele_start"));
		// The condition is copied as text and is not parsed or evaluated here.
		vo.setProCond(pRs.getString("pro_ele_dep_eval_cond"));
		vo.setProCondType(pRs.getString("pro_ele_dep_type"));
		vo.setProCondName(pRs.getString("pro_ele_dep_name"));
		
		return vo;
	}
}
