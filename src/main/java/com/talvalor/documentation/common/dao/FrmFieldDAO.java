package com.talvalor.documentation.common.dao;

import com.talvalor.dao.AttributeDAO;
import com.talvalor.documentation.common.vo.FrmFieldVo;
import com.talvalor.vo.PropertyVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;
import com.st.util.labels.LabelManager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * 
 * @class: FrmFieldDAO.java
 * 
 * @description:
 * DAO para recuperar campos do formulario
 *
 *
 */
public class FrmFieldDAO extends ConnectionDAO
{
	/**
	 * The only instance, created when the class loads. Callers obtain it through getInstance.
	 */
	private static FrmFieldDAO instance = new FrmFieldDAO();
	
	private static I18N i18n = new I18N("com.talvalor.documentation.common.dao.FrmFieldDAO");
	private static String sqlFrmField = i18n.getString("SQL_FRM_FIELD");

	
	/*
	 * construtor privado
	 */
	
	private FrmFieldDAO() {}
	
	/**
	 * 
	 * @methodName getInstance
	 * 
	 * @description: Retorna instancia da classe
	 * 
	 * @return FrmFieldDAO
	 */
	  
	public static FrmFieldDAO getInstance() 
	{
		return instance;
	} 
	
	
	/**
	 * 
	 * @methodName getFromFields
	 * 
	 * @description: Recupera os campos do formulario
	 * 
	 * @return Collection<FrmFieldVo>
	 */
	  
	public Collection<FrmFieldVo> getFromFields
											(DBConnection pDbConnection, 
											Integer pFrmId, 
											Integer pLanguage) throws DAOException
	{
		// variaveis utilizadas
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		FrmFieldVo vo = null; 
		FrmFieldVo vo1 = null; 
		Collection<FrmFieldVo> frmFields = new ArrayList<FrmFieldVo>();	
		
		try {
			
			// monta declaracao
			pStmt = StatementFactory.getStatement(getDBConnection(pDbConnection),
												  sqlFrmField, 
												  true); 
			
			// popula SQL
			pStmt.setInt(1, pFrmId);
			// Binding order: form id, then language.
			pStmt.setInt(2, pLanguage);
			
			// executa o SQL
			rs = pStmt.executeQuery ();
			
			// caso exista dados recuperados os some na lista
			while (rs.next()) {
				
				// cria frame field
				vo = createFrmFieldVo (pDbConnection, rs);
				
				// caso seja um campo diferente inclui na lista
				if (vo1 == null || !vo1.getFrmFldId().equals (vo.getFrmFldId())) {
					// Each row carries at most one property of a field. Adjacent rows with the
					// same field id collapse into one entry, and every row, the first included,
					// adds its property text. Rows must come ordered by field id. A row without a
					// property contributes the null returned by getFldProperty.
					frmFields.add (vo);
					vo1 = vo;
				}
				
				// adiciona propriedade do campo
				vo1.addFrmFldProperties(getFldProperty (pDbConnection, rs));
				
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
		return frmFields;
	}
	
	/**
	 * 
	 * @methodName getFldProperty
	 * 
	 * @description: Monta o texto "nome = valor" da propriedade do campo
	 * 
	 * @return String
	 */
	  
	public String getFldProperty (DBConnection pDbConnection, 
												  ResultSet pRs) throws DAOException, SQLException 
	{
		// adiciona somente se encontrar propriedade cadastrada
		if (pRs.getString("prp_name") != null) {
			// The property name is a label key, shown through LabelManager.
			String propDescription = LabelManager.getName(pRs.getString("prp_name"));
			String propType = pRs.getString("prp_type");
			// A prp_type other than D, N or S leaves the value empty. Dates and numbers are read
			// as strings, so a NULL value column becomes the text "null" in the result.
			String propValue = "";
			
			// verifica conteudo
			if ("D".equals(propType))
				propValue = pRs.getString("frm_fld_prp_dte_value");
			else if ("N".equals(propType))
				propValue = pRs.getString("frm_fld_prp_num_value");
			else if ("S".equals(propType)) {
				// Only for property ids in PROPERTIES_YESNO, "T" or "true" is replaced by the
				// lblYes label. Any other stored value is shown unchanged.
				propValue = pRs.getString("frm_fld_prp_str_value");
				// muda valor "T" ou "true" caso seja uma pergunta sim/nao
				if (PropertyVo.PROPERTIES_YESNO.contains(pRs.getInt("prp_id_auto")) && propValue != null)
					if (propValue.equals("T") || propValue.equals("true"))
						propValue = LabelManager.getName("lblYes");
			}
			
			// For example, a numeric property whose label is Size and whose value is 10 gives
			// "Size = 10".
			return (propDescription + " = " + propValue);
			
		} else 
			return null;
	}
	
	
	/**
	 * 
	 * @methodName createFrmFieldVo
	 * 
	 * @description: Popula objeto VO
	 * 
	 * @return FrmFieldVo
	 */
	  
	public FrmFieldVo createFrmFieldVo (DBConnection pDbConnection, 
												  ResultSet pRs) throws DAOException, SQLException 
	{
		// instancia VO
		FrmFieldVo vo = new FrmFieldVo();
		
		// seta valores default
		AttributeDAO.getInstance().createAttributeVo(pRs, vo);
		
		// seta propriedades especificas do frm_field
		if (pRs.getString("frm_fld_id") != null) 
			vo.setFrmFldId (pRs.getInt("frm_fld_id"));
		
		vo.setFldTypName (pRs.getString("fld_typ_name"));
		
		return vo;
	}
}
