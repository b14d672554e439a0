package com.talvalor.documentation.common.dao;

import com.talvalor.dao.AttributeDAO;
import com.talvalor.documentation.common.vo.FrmAttributeVo;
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
 * @class: FrmAttributeDAO.java
 * 
 * @description:
 * DAO para recuperar atributos do formulario
 *
 *
 */
public class FrmAttributeDAO extends ConnectionDAO
{
	/**
	 * The only instance, created when the class loads. Callers obtain it through getInstance.
	 */
	private static FrmAttributeDAO instance = new FrmAttributeDAO();
	
	private static I18N i18n = new I18N("com.talvalor.documentation.common.dao.FrmAttributeDAO");
	private static String sqlFrmAttributes = i18n.getString("SQL_FRM_ATTRIBUTES");

	
	/*
	 * construtor privado
	 */
	
	private FrmAttributeDAO() {}
	
	/**
	 * 
	 * @methodName getInstance
	 * 
	 * @description: Retorna instancia da classe
	 * 
	 * @return FrmAttributeDAO
	 */
	  
	public static FrmAttributeDAO getInstance() 
	{
		return instance;
	} 
	
	
	/**
	 * 
	 * @methodName getFromAtributes
	 * 
	 * @description: Recupera os atributos do formulario
	 * 
	 * @return Collection<FrmAttributeVo>
	 */
	  
	public Collection<FrmAttributeVo> getFromAtributes
											(DBConnection pDbConnection, 
											Integer pFrmId, 
											Integer pLanguage) throws DAOException
	{
		// variaveis utilizadas
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		FrmAttributeVo vo = null; 
		Collection<FrmAttributeVo> frmAttributes = new ArrayList<FrmAttributeVo>();	
		
		try {
			
			// monta declaracao
			pStmt = StatementFactory.getStatement(getDBConnection(pDbConnection),
												  sqlFrmAttributes, 
												  true); 
			
			// popula SQL
			pStmt.setInt(1, pFrmId);
			// Binding order: form id, then language.
			pStmt.setInt(2, pLanguage);
			
			// executa o SQL
			rs = pStmt.executeQuery ();
			
			// caso exista dados recuperados os some na lista
			while (rs.next()) {
				// One entry per row with no merging, unlike the field and attribute lookups that
				// group by id.
				frmAttributes.add(createFrmAttributeVo (pDbConnection, rs));
				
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
		return frmAttributes;
	}
	

	/**
	 * 
	 * @methodName createFrmAttributeVo
	 * 
	 * @description: Popula objeto VO
	 * 
	 * @return FrmAttributeVo
	 */
	  
	public FrmAttributeVo createFrmAttributeVo (DBConnection pDbConnection, 
												  ResultSet pRs) throws DAOException, SQLException 
	{
		// instancia VO
		FrmAttributeVo vo = new FrmAttributeVo();
		
		// seta valores default
		AttributeDAO.getInstance().createAttributeVo(pRs, vo);
		
		// seta propriedades especificas do frm_attribute
		vo.setFrmFldType (pRs.getString("fld_typ_name"));
		// Positions are kept as the strings the query returns.
		vo.setFrmAttPosX (pRs.getString("frm_fld_pos_x"));
		vo.setFrmAttPosY (pRs.getString("frm_fld_pos_y"));
		// NULL is tested through getString because getInt returns 0 for SQL NULL. A field without
		// a parent therefore leaves the father id unset instead of storing 0.
		if (pRs.getString("frm_fld_id_father") != null)
			vo.setFrmFldIdFather (pRs.getInt("frm_fld_id_father"));
		vo.setBusEntName (pRs.getString("bus_ent_name"));
		vo.setBusAttName (pRs.getString("bus_att_name"));
		
		return vo;
	}
}
