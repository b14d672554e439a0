/*
 * Reads translation rows for a singleton subclass of TranslationDAO: a paged listing shaped by a
 * TranslationFilter, and a full listing per environment, language and object type. Each method
 * prepares its SQL through StatementFactory on getDBConnection(con), maps each row with an
 * inherited factory method, and then patches fields from extra columns.
 */
package com.talvalor.dao;

import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.vo.TranslationVo;
import com.talvalor.vo.filter.TranslationFilter;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class TranslationDAO_Pgr extends TranslationDAO {
	
	private static final TranslationDAO_Pgr instance = new TranslationDAO_Pgr();
	private static I18N i18n = new I18N("com.talvalor.dao.TranslationDAO");
	
	public static TranslationDAO getInstance(){
		return instance;
	}

	/**
	 * Static initialisers run in textual order, so this must stay below i18n or getString would be
	 * called on null.
	 */
	protected static final String SQL_SELECT_TRANSLATIONS = 
	   	i18n.getString("SQL_PGR_SELECT_TRANSLATIONS");
	
	/**
	 * Gets a list of paged Translations.
	 *
	 * @param con	the DB connection
	 * @param startIndex	the paging start index
	 * @param endIndex	the paging end index
	 * @param condition	the TranslationFilter
	 * 
	 * @return The list of paged Translations.
	 * @throws DAOException when a database error occurs
	 */
	@Override
	public Collection<TranslationVo> getPagedList(DBConnection con,
			Integer startIndex,
			Integer endIndex,
			TranslationFilter condition)
			throws DAOException{
		Collection<TranslationVo> vos = new ArrayList<TranslationVo>();
		PreparedStatement ps = null;
		ResultSet rset = null;
		try{
			// condition must be non-null, because its filter and order text are spliced between
			// the inherited SQL_PGR_PAGED_LIST_1 and SQL_PGR_PAGED_LIST_2.
			ps = StatementFactory.getStatement(getDBConnection(con), 
					SQL_PGR_PAGED_LIST_1 +
					" " + condition.getSQLFilter() + " order by " +
					condition.getSQLOrder() + " " + SQL_PGR_PAGED_LIST_2,
					true);			
			// Indexes are one-based and inclusive. For startIndex 11 and endIndex 20, the first
			// parameter is 10, the row count, and the second is 10, the number of rows skipped.
			ps.setInt(1,endIndex.intValue() - startIndex.intValue() + 1);			
			ps.setInt(2,startIndex.intValue() - 1);			
			rset=ps.executeQuery();
			while (rset.next()){
				TranslationVo vo = createTranslationVoForFilter(con, rset);
				// OBJECT_NAME can eventually be null...
				if (rset.getString("OBJECT_NAME") != null)
					vo.setObjectName(rset.getString("OBJECT_NAME"));
				vos.add(vo);
			}
		}
		catch(SQLException e){
			throw new DAOException(e, ps.toString());
		}
		finally{
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
		return vos;
	}

	@Override
	public Collection<TranslationVo> getAllTranslations(DBConnection con,
			Integer envId, Integer langId, String objType) throws DAOException {
		Collection<TranslationVo> vos = new ArrayList<TranslationVo>();
		PreparedStatement ps = null;		
		try{
			// The replace needs the bundle text to contain exactly this fragment, trailing space
			// included. Otherwise the placeholder remains and only two of its three parameters get
			// bound. envId is unboxed for the comparison, so it must be non-null.
			String sql = SQL_SELECT_TRANSLATIONS;
			// 9999 means all environments: drop the environment condition
			if (envId == 9999) 
				sql = sql.replace("and t.env_id = ? ", "");
			
			ps = StatementFactory.getStatement(getDBConnection(con), sql, true);
			
			// Once the environment placeholder is removed, langId moves to position 1 and objType
			// to position 2.
			if (envId != 9999) { 
				ps.setInt(1, envId);
				ps.setInt(2, langId);
				ps.setString(3, objType);
			}
			else {
				ps.setInt(1, langId);
				ps.setString(2, objType);				
			}
			
			ResultSet rs = ps.executeQuery();
			while(rs.next()) {
				TranslationVo vo = createTranslationVo(con, rs);
				if (vo.getTransName() == null)
					vo.setTransName("");
				if (vo.getTransTooltip() == null)
					vo.setTransTooltip("");
				// LANG_TITLE is used when StringUtil.notEmpty accepts it; otherwise the method
				// falls back to LANG_NAME.
				String languageName =  StringUtil.notEmpty(rs.getString("LANG_TITLE"))? rs.getString("LANG_TITLE") : rs.getString("LANG_NAME") ;
				vo.setLanguageName(languageName);
				// getInt returns 0 for SQL NULL, so the string check keeps the langId set by
				// createTranslationVo when LANG_ID_AUTO is null.
				if (rs.getString("LANG_ID_AUTO") != null)
					vo.setLangId(rs.getInt("LANG_ID_AUTO"));				
				vos.add(vo);
			}			
		}
		catch(SQLException e){
			throw new DAOException(e, ps.toString());
		}
		finally{
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
		return vos;
	}


	
	
}
