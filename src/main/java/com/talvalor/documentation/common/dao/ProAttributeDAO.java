package com.talvalor.documentation.common.dao;

import com.talvalor.dao.AttributeDAO;
import com.talvalor.documentation.common.vo.ProAttributeVo;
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
 * @class: ProAttributeDAO.java
 * 
 * @description:
 * DAO para recuperar atributos do processo
 *
 *
 */
public class ProAttributeDAO extends ConnectionDAO
{
	/**
	 * The only instance, created when the class loads. Callers obtain it through getInstance.
	 */
	private static ProAttributeDAO instance = new ProAttributeDAO();
	
	private static I18N i18n = new I18N("com.talvalor.documentation.common.dao.ProAttributeDAO");
	private static String sqlGetProAttributes = i18n.getString("SQL_GET_PRO_ATTRIBUTES");

	
	/*
	 * construtor privado
	 */
	
	private ProAttributeDAO() {}
	
	/**
	 * 
	 * @methodName getInstance
	 * 
	 * @description: Retorna instancia da classe
	 * 
	 * @return ProAttributeDAO
	 */
	  
	public static ProAttributeDAO getInstance() 
	{
		return instance;
	} 
	
	
	/**
	 * 
	 * @methodName getProAttributes
	 * 
	 * @description: Recupera os atributos do processo
	 * 
	 * @return Collection<ProAttributeVo>
	 */
	  
	public Collection<ProAttributeVo> getProAttributes
											(DBConnection pDbConnection, 
											Integer pProId, 
											Integer pVersion,
											Integer pLanguage) throws DAOException
	{
		// variaveis utilizadas
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		ProAttributeVo vo = null; 
		ProAttributeVo vo1 = null; 
		Collection<ProAttributeVo> proAttributes = new ArrayList<ProAttributeVo>();	
		
		try {
			
			// monta declaracao
			pStmt = StatementFactory.getStatement(getDBConnection(pDbConnection),
												  sqlGetProAttributes, 
												  true); 
			
			// popula SQL
			pStmt.setInt(1, pProId);
			pStmt.setInt(2, pVersion);
			// Three placeholders in this order: process id, version, language.
			pStmt.setInt(3, pLanguage);
			
			// executa o SQL
			rs = pStmt.executeQuery ();
			
			// caso exista dados recuperados os some na lista
			while (rs.next()) {
				
				// cria atributo
				vo = createProAttributeVo (pDbConnection, rs);
				
				// caso seja um atributo diferente inclui na lista
				if (vo1 == null || !vo1.getAttId().equals (vo.getAttId())) {
					// Adjacent rows with the same attribute id are merged into one entry that
					// collects each row's frm_name. The query must order rows by attribute id, or
					// the same attribute shows up as separate entries. The attribute id must not
					// be null.
					proAttributes.add (vo);
					vo1 = vo;
				}
				
				// adiciona nome do formulario ao atributo
				vo1.addFrmName(rs.getString("frm_name"));
				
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
		return proAttributes;
	}
	
	
	
	/**
	 * 
	 * @methodName createProAttributeVo
	 * 
	 * @description: Popula objeto VO
	 * 
	 * @return ProAttributeVo
	 */
	  
	public ProAttributeVo createProAttributeVo (DBConnection pDbConnection, 
												  ResultSet pRs) throws DAOException, SQLException 
	{
		// instancia VO
		ProAttributeVo vo = new ProAttributeVo();
		
		// seta valores default
		AttributeDAO.getInstance().createAttributeVo(pRs, vo);
		
		// Only the common attribute columns read by AttributeDAO are filled.
		return vo;
	}
}
