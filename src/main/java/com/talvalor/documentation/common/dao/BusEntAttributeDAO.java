package com.talvalor.documentation.common.dao;

import com.talvalor.dao.AttributeDAO;
import com.talvalor.documentation.common.vo.BusEntAttributeVo;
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
 * @class: BusEntAttributeDAO.java
 * 
 * @description:
 * DAO para recuperar atributos da entidade de negocio do formulario
 *
 *
 */
public class BusEntAttributeDAO extends ConnectionDAO
{
	/**
	 * The only instance, created when the class loads. Callers obtain it through getInstance.
	 */
	private static BusEntAttributeDAO instance = new BusEntAttributeDAO();
	
	private static I18N i18n = new I18N("com.talvalor.documentation.common.dao.BusEntAttributeDAO");
	private static String sqlGetBusEntAttributes = i18n.getString("SQL_GET_BUS_ENT_ATTRIBUTES");

	
	/*
	 * construtor privado
	 */
	
	private BusEntAttributeDAO() {}
	
	/**
	 * 
	 * @methodName getInstance
	 * 
	 * @description: Retorna instancia da classe
	 * 
	 * @return BusEntAttributeDAO
	 */
	  
	public static BusEntAttributeDAO getInstance() 
	{
		return instance;
	} 
	
	
	/**
	 * 
	 * @methodName getBusEntAttributes
	 * 
	 * @description: Recupera os atributos da entidade de negocio do formulario
	 * 
	 * @return Collection<BusEntAttributeVo>
	 */
	  
	public Collection<BusEntAttributeVo> getBusEntAttributes
											(DBConnection pDbConnection, 
											Integer pFrmId, 
											Integer pLanguage) throws DAOException
	{
		// variaveis utilizadas
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		BusEntAttributeVo vo = null; 
		BusEntAttributeVo vo1 = null; 
		Collection<BusEntAttributeVo> busEntAttributes = new ArrayList<BusEntAttributeVo>();	
		
		try {
			
			// monta declaracao
			pStmt = StatementFactory.getStatement(getDBConnection(pDbConnection),
												  sqlGetBusEntAttributes, 
												  true); 
			
			// popula SQL
			pStmt.setInt(1, pFrmId);
			// Binding order: form id, then language.
			pStmt.setInt(2, pLanguage);
			
			// executa o SQL
			rs = pStmt.executeQuery ();
			
			// caso exista dados recuperados os some na lista
			while (rs.next()) {
				
				// cria atributo
				vo = createBusEntAttributeVo (pDbConnection, rs);
				
				// caso seja um atributo diferente inclui na lista
				if (vo1 == null || !vo1.getAttId().equals (vo.getAttId())) {
					// Adjacent rows with the same attribute id are merged. Only the first row adds
					// an entry, and every row adds its frm_name to that entry. This relies on the
					// SQL returning rows ordered by attribute id. For example, ids 5, 5, 7 give
					// two entries, the first with two form names. The attribute id must not be
					// null.
					busEntAttributes.add (vo);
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
		return busEntAttributes;
	}
	
	
	/**
	 * 
	 * @methodName createBusEntAttributeVo
	 * 
	 * @description: Popula objeto VO
	 * 
	 * @return BusEntAttributeVo
	 */
	  
	public BusEntAttributeVo createBusEntAttributeVo (DBConnection pDbConnection, 
												  ResultSet pRs) throws DAOException, SQLException 
	{
		// instancia VO
		BusEntAttributeVo vo = new BusEntAttributeVo();
		
		// seta valores default
		AttributeDAO.getInstance().createAttributeVo(pRs, vo);
		
		// Only the common attribute columns read by AttributeDAO are filled.
		return vo;
	}
}
