package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractCategoryDAO;
import com.talvalor.vo.CategoryVo;
import com.talvalor.vo.filter.CategoryFilterVo;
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

/**
 * Class <code>CategoryDAO</code> is responsible for the communication with the database.<BR>
 * Data Access Object (DAO) pattern offers the solution to the problem of accessing
 * database resources in a client-independent way.
 * 
 * The concrete implementation is selected according to the configured database.
 * 
 */
public abstract class CategoryDAO extends AbstractCategoryDAO {
	/**
	 * Logging activity flag.
	 */
	public static boolean defaultLog = true;
	public static boolean logActivity = Configuration.logDAOActivity("CategoryDAO", defaultLog);

	/**
	 * Message resources for this class.
	 */
	private final static I18N messages = new I18N("com.talvalor.dao.CategoryDAO");

	/**
	 * SQL queries.
	 */

	private final static String allCategoriesByNameSql = 
		messages.getString("SQL_GET_ALL_CAT_BY_NAME");

	private final static String existCategoryNameSql =
		messages.getString("SQL_EXIST_CAT_BY_NAME");

	private final static String envCategoriesSql =
		messages.getString("SQL_GET_ENV_CAT");

	private final static String categoryDependenciesSql =
		messages.getString("SQL_GET_CAT_DEPENDENCIES");

	private final static String categoryByNameSql =
		messages.getString("SQL_GET_CAT_BY_NAME");

	private final static String busEntInstCategoriesSql =
		messages.getString("SQL_GET_BUS_ENT_INST_CAT");

	private final static String envCategoryByNameSql =
		messages.getString("SQL_GET_ENV_CAT_BY_NAME");

	/**
	 * Implementation.
	 * 
	 * Returns the CategoryDAO instance to use properly configured to handle
	 * the underlying database.
	 * 
	 * @return the CategoryDAO instance to use.
	 */
	public static CategoryDAO getInstance() {
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
			return CategoryDAO_Ora.getInstance();
		} else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
			return CategoryDAO_Pgr.getInstance();
		} else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
			return CategoryDAO_Msq.getInstance();
		} else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
			return CategoryDAO_MySql.getInstance();
		} else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
			return CategoryDAO_DB2.getInstance();
		} else {
			return null;
		}
	}

	/**
	 * Returns the number of categorys complying to the filter.
	 * 
	 * @param conn the database connection to be used.
	 * @param from the searching interval start index.
	 * @param to the searching interval end index.
	 * @param filter the filter restrictions for the results.
	 * @return the number of categorys complying to the filter.
	 * @throws DAOException if there was any JDBC problem
	 */
	public abstract Integer getPagedListCount(DBConnection conn, Integer from, Integer to,
			CategoryFilterVo filter) throws DAOException;

	/**
	 * Returns the list of the categorys, or a contiguous subset of them, complying to the filter.
	 * 
	 * @param conn the database connection to be used.
	 * @param from the searching interval start index.
	 * @param to the searching interval end index.
	 * @param filter the filter restrictions for the results.
	 * @return a list of categorys.
	 * @throws DAOException if there was any JDBC problem
	 */
	public abstract Collection<CategoryVo> getPagedList(DBConnection conn, Integer from,
			Integer to, CategoryFilterVo filter) throws DAOException;

	/**
	 * Builds the <code>CategoryVo</code> using the parent implementation.
	 * 
	 */
	@Override
	public CategoryVo createCategoryVo(DBConnection conn, ResultSet rs) throws DAOException,
			SQLException {
		CategoryVo cat = super.createCategoryVo(conn, rs);
		return cat;
	}

	/**
	 * Gets the list of categories of the environment whose name starts with the given text.
	 *  
	 * @param conn the database connection to be used.
	 * @param envId the environment identifier.
	 * @param catName the category name.
	 * @return the collection of CategoryVo objects.
	 * @throws DAOException if there is any JDBC problem.
	 */
	public Collection<CategoryVo> getAllCategories(DBConnection conn, Integer envId, String catName)
	throws DAOException {
		return getAllCategories(conn, envId, catName, false);
	}


	/**
	 * Gets the list of categories of the environment matching the given name.
	 * 
	 * @param conn the database connection to be used.
	 * @param envId the environment identifier.
	 * @param catName the category name.
	 * @param categoryNameContains a boolean that indicates 
	 * if the given catName is a prefix of or is contained in the cat name
	 * @return the collection of CategoryVo objects.
	 * @throws DAOException if there is any JDBC problem.
	 */
	public Collection<CategoryVo> getAllCategories(DBConnection conn, Integer envId, String catName, boolean categoryNameContains)
	throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;

		Collection<CategoryVo> categories = new ArrayList<CategoryVo>();
		try {
			stmt = StatementFactory.getStatement(getDBConnection(conn),
					allCategoriesByNameSql, true);
			stmt.setInt(1, envId.intValue());

			// Building filtering condition for categoryName
			if (catName != null && catName.trim().length() > 0) {
				// If categoryNameContains is true then we must
				// use an approach "contains" with the LIKE clause
				stmt.setString(2, (categoryNameContains ? "%" : "")
						+ catName.toUpperCase() + "%");
			} else {
				stmt.setString(2, "%");
			}

			CategoryVo categoryVo = null;

			rs = stmt.executeQuery();
			while (rs.next()) {
				categoryVo = createCategoryVo(conn, rs);
				categories.add(categoryVo);
			}

		} catch (SQLException sqle) {
			throw new DAOException(sqle,stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}

		}
		return categories;
	}


	/**
	 * Checks if the case insensitive category name exists in another category.
	 *
	 * @param conn the database connection to be used.
	 * @param catName the category name.
	 * @return a <code>boolean</code> indicating if the category name is duplicated.
	 * @throws DAOException if there was any JDBC problem
	 */
	public boolean existCategoryName(DBConnection conn, Integer envId, String catName, Integer catId)
	throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(conn),
					existCategoryNameSql, true);
			stmt.setInt(1, envId.intValue());
			stmt.setString(2, catName.toUpperCase());
			if (catId != null) {
				stmt.setInt(3,catId.intValue());
			} else {
				stmt.setInt(3,0);
			}

			rs = stmt.executeQuery();
			return rs.next();
		} catch (SQLException sqle) {
			throw new DAOException(sqle,stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}

		}
	}

	/**
	 * Returns the list of categories associated to an environment.
	 *
	 * @param conn the database connection to be used.
	 * @param envId the environment id.
	 * @return the colecction of CategoryVo objects.
	 * @throws DAOException if there is any JDBC problem.
	 */
	public Collection<CategoryVo> getEnvCategories(DBConnection conn, Integer envId)
	throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;

		Collection<CategoryVo> cats = new ArrayList<CategoryVo>();
		CategoryVo cat = null;
		try {

			// Execution of the statement
			stmt = StatementFactory.getStatement(getDBConnection(conn),
					envCategoriesSql, true);
			stmt.setInt(1, envId.intValue());

			rs = stmt.executeQuery();
			while (rs.next()) {
				cat = createCategoryVo(conn, rs);
				if (cat.getCatIdFather() != null) {
					cat.setCatFatherName(getCategoryVo(conn,envId,cat.getCatIdFather()).getCatName());
				}

				cats.add(cat);
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}

		}
		return cats;

	}

	/**
	 * Returns a list of categories depending on the input one.
	 *    
	 * @param conn the database connection to be used.
	 * @param envId the environment identifier.
	 * @param catId the category identifier.
	 * @return the list of dependent categories
	 * @throws DAOException if there is any JDBC problem.
	 */	
	public Collection<CategoryVo> getCategoryDependencies(DBConnection conn, Integer envId,
			Integer catId) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;

		Collection<CategoryVo> cats = new ArrayList<CategoryVo>();
		try {
			// Execution of the statement
			stmt = StatementFactory.getStatement(getDBConnection(conn),
					categoryDependenciesSql, true);
			stmt.setInt(1, envId.intValue());
			stmt.setInt(2, catId.intValue());

			rs = stmt.executeQuery();
			int rowCount = -1;
			while (rs.next() && rowCount++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
				cats.add(createCategoryVo(conn, rs));
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}

		}
		return cats;
	}
	
	
	/**
	 * Returns the category that corresponds to the given name.
	 *
	 * @param conn the database connection to be used.
	 * @param envId the environment identifier of the category.
	 * @param catName the name of the category.
	 * @return the CategoryVo object.
	 * @throws DAOException if there is any JDBC problem.
	 */
	public CategoryVo getCategoryVo(DBConnection conn, Integer envId,
			String catName) throws DAOException {

		Connection c = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		CategoryVo categoryVo = null;
		try {
			c = getDBConnection(conn);

			// Execution of the statement
			if (envId != null) {
				stmt = StatementFactory.getStatement(c, envCategoryByNameSql, true);
			} else {
				stmt = StatementFactory.getStatement(c, categoryByNameSql, true);
			}

			int j = 1;
			if (envId != null) {
				stmt.setInt(j++, envId.intValue());
			}
			if (catName != null) {
				stmt.setString(j, catName.toUpperCase());
			}

			rs = stmt.executeQuery();
			if (rs.next()) {
				categoryVo = createCategoryVo(conn, rs);
			}
		} catch (SQLException e) {
			throw new DAOException(e,stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return categoryVo;
	}

	/**
	 * Returns the list of categories associated to a business entity instance.
	 *
	 * @param conn the database connection to be used.
	 * @param envId the environment id.
	 * @param busEntInstId the business entity instance id.
	 * @return the colecction of CategoryVo objects.
	 * @throws DAOException if there is any JDBC problem.
	 */
	public Collection<CategoryVo> getBusEntInstCategories(DBConnection conn, Integer envId,
			Integer busEntInstId) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;

		Collection<CategoryVo> cats = new ArrayList<CategoryVo>();
		try {
			// Execution of the statement
			stmt = StatementFactory.getStatement(getDBConnection(conn),
					busEntInstCategoriesSql, true);
			stmt.setInt(1, envId.intValue());
			stmt.setInt(2, busEntInstId.intValue());

			rs = stmt.executeQuery();
			while (rs.next()) {
				cats.add(createCategoryVo(conn, rs));
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return cats;
	}


	/**
	 * Returns a list of children categories having the given 
	 * category as father.
	 * 
	 * @param conn the database connection to be used.
	 * @param envId the environment identifier. 
	 * @param catId the category identifier.
	 * @return a list of categories.
	 * @throws DAOException if there is any JDBC problem.
	 */	
	public Collection<CategoryVo> getCategoryChildren(DBConnection conn, Integer envId,
			Integer catId) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;

		Collection<CategoryVo> categories = new ArrayList<CategoryVo>();
		CategoryVo categoryVo = null;
		try {
			// Execution of the statement
			stmt = StatementFactory.getStatement(getDBConnection(conn),
					categoryDependenciesSql, true);
			stmt.setInt(1, envId.intValue());
			stmt.setInt(2, catId.intValue());

			rs = stmt.executeQuery();
			while (rs.next()) {
				categoryVo = createCategoryVo(conn, rs);
				// recursion
				categoryVo.setChildren(getCategoryChildren(
						conn, categoryVo.getEnvId(), categoryVo.getCatId()));
				categories.add(categoryVo);
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle,stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}

		}
		return categories;
	}
}
