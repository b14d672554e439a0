/*
 * Reads attribute definitions and checks whether an attribute is referenced anywhere, using SQL
 * texts looked up once by key from this class's I18N messages and run as prepared statements.
 * getInstance picks the concrete subclass from Configuration.DB_IMPLEMENTATION, and that subclass
 * supplies the two abstract paging methods. Each method that runs SQL follows one pattern: get a
 * Connection from the DBConnection wrapper through AbstractAttributeDAO.getDBConnection, or take a
 * raw Connection; bind the parameters by position; map rows by column name or through
 * createAttributeVo; and close the statement in a finally block. A SQLException is rethrown as
 * DAOException carrying the statement text, and the inherited insertLog runs only while the static
 * logActivity flag is set.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractAttributeDAO;
import com.talvalor.util.SQLUtil;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.custom.ExtProEleInstAttributeVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.filter.AttributeFilterVo;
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
import java.util.Set;

/**
 *
 * Class to manage all DAO access funcionality for attributes
 *
 */
public abstract class AttributeDAO extends AbstractAttributeDAO {
    /**
     * Fallback passed to Configuration.logDAOActivity when no class-specific setting exists. It is
     * read only while logActivity is initialized, so assigning it later leaves logActivity
     * unchanged.
     */
    public static boolean defaultLog = true;
    /**
     * Determines if the log is active or not according to the specific
     * parameters configured for this class. If no parameter is found then
     * the default value at this class is applied.
     */
    public static boolean logActivity = Configuration.logDAOActivity(
            AttributeDAO.class.getSimpleName(), defaultLog);

    /**
     * Message lookup keyed by the fully qualified class name. Each SQL field below is read from it
     * once, when the class is initialized, and kept in a private static field.
     */
    private static I18N messages = new I18N(AttributeDAO.class.getName());
    /**
     * Used by getBusEntAttributes, with the entity id and then the attribute type as parameters 1
     * and 2.
     */
    private static String busEntAttrsSql = messages.getString(
            "SQL_GET_BUS_ENT_ATTRS");
    /**
     * Used by getProcessAttributes, with the process id, the occurrence id and the numeric
     * sub-process flag as parameters 1 to 3.
     */
    private static String processAttrsSql = messages.getString(
            "SQL_GET_PROCESS_ATTRS");
    /**
     * Used by getProcessGenAttributes, with the process area, the show/hide value and the
     * attribute type as parameters 1 to 3.
     */
    private static String processGenAttrsSql = messages.getString(
            "SQL_GET_PROCESS_GEN_ATTRS");
    /**
     * Shared by getEnvAttributes and getFinderAttributes. The latter appends " and ..." conditions
     * to this text, so the statement must still be valid with extra conditions at its end while
     * taking the category as its only placeholder.
     */
    private static String envAttrsSql = messages.getString(
            "SQL_GET_ENV_ATTRS");
    /**
     * Used by getFinderAttributes instead of envAttrsSql when contains is true. It takes the same
     * single category placeholder and the same appended conditions.
     */
    private static String envAttrsAndNativeSql = messages.getString(
            "SQL_GET_ENV_ATTRS_AND_NATIVE");
    /**
     * First of the usage checks run by idDataUsed. Most of these texts bind the attribute id at 1
     * and the category at 2; the entity and process checks repeat the category in further
     * positions.
     */
    private static String isAttrUsedProcInstSql = messages.getString(
            "SQL_IS_ATTR_USED_PROC_INST");
    private static String isAttrUsedEntInstSql = messages.getString(
            "SQL_IS_ATTR_USED_ENT_INST");
    /**
     * Also run on its own by idDataQueryUsed, which covers the check that idDataUsed skips when
     * forQry is true.
     */
    private static String isAttrUsedQryColumnSql = messages.getString(
            "SQL_IS_ATTR_USED_QRY_COLUMN");
    private static String isAttrUsedBusClaParBndSql = messages.getString(
            "SQL_IS_ATTR_USED_BUS_CLA_PAR_BND");
    private static String isAttrUsedWsSql = messages.getString(
            "SQL_IS_ATTR_USED_WS");
    /**
     * Used by existAttributeName with the category, the upper-cased name and an excluded attribute
     * id as parameters 1 to 3.
     */
    private static String existAttributeSql = messages.getString(
            "SQL_EXIST_ATTRIBUTE");
    /**
     * Shared by the getAttributeByName overloads, which upper-case the name and read five columns
     * by name, and by getAttributeVoByName, which binds the name as given and maps the row through
     * createAttributeVo. Its select list must therefore serve both.
     */
    private static String attrByNameSql = messages.getString(
            "SQL_GET_ATTR_BY_NAME");
    private static String attrsByNameSql = messages.getString(
            "SQL_GET_ATTRS_BY_NAME");
    /**
     * Used by getTaskAttributeByName. It takes the same two parameters as attrByNameSql, but only
     * id, label, name and type are read from its rows.
     */
    private static String tskAttrByNameSql = messages.getString(
            "SQL_GET_TSK_ATTR_BY_NAME");
    private static String attrByIdSql = messages.getString(
            "SQL_GET_ATTR_BY_ID");
    private static String entityGenAttrsSql = messages.getString(
            "SQL_GET_ENTITY_GEN_ATTRS");
    /**
     * Takes the attribute id at position 1, followed by the category in the 24 positions 2 through
     * 25, matching the bindings in idDataUsed.
     */
    private static String isAttrUsedEntitySql = messages.getString(
            "SQL_IS_ATTR_USED_ENTITY");
    /**
     * Takes the attribute id at position 1 and the category in the 11 positions 2 through 12,
     * matching the bindings in idDataUsed.
     */
    private static String isAttrUsedProcessSql = messages.getString(
            "SQL_IS_ATTR_USED_PROCESS");
    private static String isAttrUsedEnvDwSql = messages.getString(
            "SQL_IS_ATTR_USED_ENV_DW");
    /**
     * Used by getAllAttributes, with the category and then a pattern built from the upper-cased
     * name.
     */
    private static String allAttrsSql = messages.getString(
            "SQL_GET_ALL_ATTRS");
    private static String isAttrUsedFormSql = messages.getString(
            "SQL_IS_ATTR_USED_FORM");
    private static String queryAttrsSql = messages.getString(
            "SQL_GET_QUERY_ATTRS");
    private static String attrsByTypeSql = messages.getString(
            "SQL_GET_ATTRS_BY_TYPE");
    /**
     * Used by getProjDependencies, with the project id and then the category.
     */
    private static String projDepsSql = messages.getString(
            "SQL_GET_PROJ_DEPS");
    /**
     * Used by the getEntAttributes overloads. Both of its parameters may be bound as SQL NULL.
     */
    private static String entAttributesSql = messages.getString(
            "SQL_GET_ENT_ATTRIBUTES");
    /**
     * Used by the getProAttributes overloads. Both of its parameters may be bound as SQL NULL.
     */
    private static String proAttributesSql = messages.getString(
            "SQL_GET_PRO_ATTRIBUTES");
    /**
     * Used by getAllAttribtues, which executes it once for each requested name on one prepared
     * statement.
     */
    private static String attByNameSql = messages.getString(
            "SQL_GET_ATT_BY_NAME");
    private static String formAttsSql = messages.getString(
            "SQL_GET_FORM_ATTS");
    private static String allAttrsByLabelSql = messages.getString(
            "SQL_GET_ALL_ATTRS_BY_LABEL");
    private static String attrsByLabelByTypeSql = messages.getString(
            "SQL_GET_ATTRS_BY_LABEL_BY_TYPE");
    /**
     * The last of the usage checks tried by idDataUsed.
     */
    private static String isAttrUsedMonDocumentSql = messages.getString(
            "SQL_IS_ATTR_USED_MON_DOCUMENT");

    /**
     * Returns an instance of AttributeDAO at the right database
     * implementation
     */
    public static AttributeDAO getInstance() {
        // The comparison is exact and case-sensitive. "ORACLE".equals(null) is false, so an unset
        // setting also falls through.
        if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
            return com.talvalor.dao.AttributeDAO_Ora.getInstance();
        } else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
            return com.talvalor.dao.AttributeDAO_Pgr.getInstance();
        } else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
            return com.talvalor.dao.AttributeDAO_Msq.getInstance();
        } else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
            return com.talvalor.dao.AttributeDAO_MySql.getInstance();
        } else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
            return com.talvalor.dao.AttributeDAO_DB2.getInstance();
        }
        // Reached when DB_IMPLEMENTATION matches none of the five names, so callers receive null
        // and no DAO.
        return null;
    }

    /**
     * Counts the attributes for pagination according to the specified
     * parameters in a filtering vo.
     */
    public abstract Integer getPagedListCount(DBConnection dbConnection,
            Integer mode, Integer category, AttributeFilterVo filter)
            throws DAOException;
        /**
         * Obtains attributes using pagination according to the specified parameters
         * in a filtering vo.
         */
        public abstract Collection<AttributeVo> getPagedList(DBConnection dbConnection,
            Integer mode, Integer category,
            AttributeFilterVo filter) throws DAOException;
        
    /**
     * Obtains an attributes by its name
     *
     * @param dbConnection
     *            Active database connection opened
     * @param categoryId
     *            Category filter identification
     * @param attName
     *            Name of the attribute
     * @return Attribute
     */
    public FrmFldValueVo getAttributeByName(DBConnection dbConnection,
            Integer categoryId, String attName) throws DAOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet res;
        FrmFldValueVo value = null;

        try {
            // The connection comes from the caller's wrapper. This method closes only the
            // statement and never the connection.
            connection = AbstractAttributeDAO.getDBConnection(dbConnection);
            statement = StatementFactory.getStatement(connection,
                    attrByNameSql, true);
            // setInt unboxes categoryId, so a null category throws NullPointerException before the
            // query runs. That exception is not a SQLException, so it is not wrapped, although
            // finally still closes the statement.
            statement.setInt(1, categoryId);
            // The name is upper-cased before binding, so "orderDate" is bound as "ORDERDATE". A
            // null name throws NullPointerException here.
            statement.setString(2, attName.toUpperCase());
            res = statement.executeQuery();

            // Only the first row is read and any further matches are ignored. With no row, value
            // stays null and null is returned.
            if (res.next()) {
                value = new FrmFldValueVo();
                // Columns are read by name, so the statement must expose ATT_ID_AUTO, ATT_LABEL,
                // ATT_NAME, ATT_TYPE and ATT_MASK. getInt yields 0 for a SQL NULL id.
                value.setAttId(new Integer(res.getInt("ATT_ID_AUTO")));
                value.setAttLabel(res.getString("ATT_LABEL"));
                value.setAttName(res.getString("ATT_NAME"));
                value.setAttType(res.getString("ATT_TYPE"));
                value.setAttMask(res.getString("ATT_MASK"));
            }
        } catch (SQLException e) {
            // Wraps the SQL error together with the statement's text, so the failing query is
            // visible to whoever handles the DAOException.
            throw new DAOException(e, statement.toString());
        } finally {
            // Closing runs on both success and failure. A failure to close is also converted to
            // DAOException and replaces any exception already propagating from the try block.
            try {
                statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        
        return value;
    }
    
    /**
     * Obtains an attributes by its name
     *
     * @param connection
     *            Active database connection opened
     * @param categoryId
     *            category filter identification
     * @param attName
     *            name of the attribute
     * @return attribute
     */
    public FrmFldValueVo getAttributeByName(Connection connection,
            Integer categoryId, String attName) throws DAOException {
        // Same lookup and mapping as the DBConnection overload, for callers that already hold a
        // raw Connection, which is left open.
        PreparedStatement statement = null;
        ResultSet res;
        FrmFldValueVo value = null;

        try {
            statement = StatementFactory.getStatement(connection,
                    attrByNameSql, true);
            statement.setInt(1, categoryId);
            statement.setString(2, attName.toUpperCase());
            res = statement.executeQuery();

            if (res.next()) {
                value = new FrmFldValueVo();
                value.setAttId(new Integer(res.getInt("ATT_ID_AUTO")));
                value.setAttLabel(res.getString("ATT_LABEL"));
                value.setAttName(res.getString("ATT_NAME"));
                value.setAttType(res.getString("ATT_TYPE"));
                value.setAttMask(res.getString("ATT_MASK"));
            }
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return value;
    }
    
    /**
     * Obtains the task attributes by its name
     *
     * @param dbConnection
     *            Active database connection opened
     * @param categoryId
     *            Category filter identification
     * @param attName
     *            Name of the attribute
     * @return Attribute
     * 
     */
    public ExtProEleInstAttributeVo getTaskAttributeByName(
            DBConnection dbConnection, Integer categoryId, String attName)
            throws DAOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet res;
        ExtProEleInstAttributeVo value = null;

        try {
            connection = AbstractAttributeDAO.getDBConnection(dbConnection);
            // Uses tskAttrByNameSql with the same category and upper-cased name bindings as
            // getAttributeByName.
            statement = StatementFactory.getStatement(connection,
                    tskAttrByNameSql, true);
            statement.setInt(1, categoryId);
            statement.setString(2, attName.toUpperCase());
            res = statement.executeQuery();
            
            // Fills only id, label, name and type. Unlike the FrmFldValueVo lookups, no ATT_MASK
            // column is read from this statement's rows.
            if (res.next()) {
                value = new ExtProEleInstAttributeVo();
                value.setAttId(new Integer(res.getInt("ATT_ID_AUTO")));
                value.setAttLabel(res.getString("ATT_LABEL"));
                value.setAttName(res.getString("ATT_NAME"));
                value.setAttType(res.getString("ATT_TYPE"));
            }
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return value;
    }
    
    /**
     * Obtains the attributes matching a name
     *
     * @param dbConnection
     *            Active database connection opened
     * @param categoryId
     *            Category filter identification
     * @param attName
     *            Name of the attribute
     * @return Attributes
     */
    public Collection<FrmFldValueVo> getAttributesByName(
            DBConnection dbConnection, Integer categoryId, String attName)
            throws DAOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet res;
        FrmFldValueVo value = null;
        // Starts empty, so a name with no matches returns an empty collection rather than null.
        Collection<FrmFldValueVo> list = new ArrayList<FrmFldValueVo>();

        try {
            connection = AbstractAttributeDAO.getDBConnection(dbConnection);
            statement = StatementFactory.getStatement(connection,
                    attrsByNameSql, true);
            statement.setInt(1, categoryId);
            statement.setString(2, attName.toUpperCase());
            res = statement.executeQuery();

            // Every row becomes a new FrmFldValueVo in result order; for example, three matching
            // rows yield a list of three.
            while (res.next()) {
                value = new FrmFldValueVo();
                value.setAttId(new Integer(res.getInt("ATT_ID_AUTO")));
                value.setAttLabel(res.getString("ATT_LABEL"));
                value.setAttName(res.getString("ATT_NAME"));
                value.setAttType(res.getString("ATT_TYPE"));
                value.setAttMask(res.getString("ATT_MASK"));
                list.add(value);
            }
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return list;
    }

    
    /**
     * Obtains a complete attributes
     *
     * @param dbConnection
     *            Active database connection opened
     * @param attributeId
     *            Identification
     * @param categoryId
     *            Category identification
     * @return one attribute
     */
    public FrmFldValueVo getAttributeById(DBConnection dbConnection,
            Integer attributeId, Integer categoryId) throws DAOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet res;
        FrmFldValueVo value = null;

        try {
            connection = AbstractAttributeDAO.getDBConnection(dbConnection);
            statement = StatementFactory.getStatement(connection,
                    attrByIdSql, true);
            // The order here is attribute id, then category. This is the reverse of
            // SQL_FINDBYPRIMARYKEY as bound in getAttributeVo and getAllAttribtuesById.
            statement.setInt(1, attributeId);
            statement.setInt(2, categoryId);
            res = statement.executeQuery();

            if (res.next()) {
                value = new FrmFldValueVo();
                value.setAttId(new Integer(res.getInt("ATT_ID_AUTO")));
                value.setAttLabel(res.getString("ATT_LABEL"));
                value.setAttName(res.getString("ATT_NAME"));
                value.setAttType(res.getString("ATT_TYPE"));
                value.setAttMask(res.getString("ATT_MASK"));
            }
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return value;
    }

    /**
     * Check if associated attribute has been used at any workflow
     *
     * @param dbConnection
     *            Active database connection opened
     * @param attributeId
     *            Identification
     * @param categoryId
     *            Category identification
     * @param forQry
     *            if true, query columns and form fields are not checked
     * @return true if used otherwise false
     */
    public boolean idDataUsed(DBConnection dbConnection, Integer attributeId,
            Integer categoryId, boolean forQry) throws DAOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet res;
        // used starts false, and each check below runs only while it is still false, so the first
        // query that returns a row ends the search. Each check is an independent query, so their
        // order changes how many queries run but not the boolean returned.
        boolean used = false;

        try {
            connection = AbstractAttributeDAO.getDBConnection(dbConnection);
            // at process instances
            statement = StatementFactory.getStatement(connection,
                    isAttrUsedProcInstSql, true);
            statement.setInt(1, attributeId);
            statement.setInt(2, categoryId);
            res = statement.executeQuery();

            // One row is enough to count as a use; its columns are never read.
            if (res.next()) {
                used = true;
            }

            // at run-time entities
            if (!used) {
                // The previous statement is closed before the variable is reassigned, because the
                // finally block closes only the statement held last.
                statement.close();
                statement = StatementFactory.getStatement(connection,
                        isAttrUsedEntInstSql, true);
                statement.setInt(1, attributeId);
                statement.setInt(2, categoryId);
                res = statement.executeQuery();
                if (res.next()) {
                    used = true;
                }
            }

            // at query subject and/or criteria
            if (!used && !forQry) {
                // Skipped when forQry is true. For example, forQry=true with no process-instance
                // or entity-instance use goes straight to the entity-definition check.
                statement.close();
                statement = StatementFactory.getStatement(connection,
                        isAttrUsedQryColumnSql, true);
                statement.setInt(1, attributeId);
                statement.setInt(2, categoryId);
                res = statement.executeQuery();

                if (res.next()) {
                    used = true;
                }
            }
            // at entity definitions
            if (!used) {
                statement.close();
                statement = StatementFactory.getStatement(connection,
                        isAttrUsedEntitySql, true);
                // Binds the attribute id once and the category into the 24 remaining positions 2
                // to 25. The placeholder count in isAttrUsedEntitySql must match these 25
                // bindings, so changing one side needs the same change on the other.
                statement.setInt(1, attributeId);
                statement.setInt(2, categoryId);
                statement.setInt(3, categoryId);
                statement.setInt(4, categoryId);
                statement.setInt(5, categoryId);
                statement.setInt(6, categoryId);
                statement.setInt(7, categoryId);
                statement.setInt(8, categoryId);
                statement.setInt(9, categoryId);
                statement.setInt(10, categoryId);
                statement.setInt(11, categoryId);
                statement.setInt(12, categoryId);
                statement.setInt(13, categoryId);
                statement.setInt(14, categoryId);
                statement.setInt(15, categoryId);
                statement.setInt(16, categoryId);
                statement.setInt(17, categoryId);
                statement.setInt(18, categoryId);
                statement.setInt(19, categoryId);
                statement.setInt(20, categoryId);
                statement.setInt(21, categoryId);
                statement.setInt(22, categoryId);
                statement.setInt(23, categoryId);
                statement.setInt(24, categoryId);
                statement.setInt(25, categoryId);
                res = statement.executeQuery();
                if (res.next()) {
                    used = true;
                }
            }

            // at process definitions
            if (!used) {
                statement.close();
                statement = StatementFactory.getStatement(connection,
                        isAttrUsedProcessSql, true);
                // Uses the same scheme with 12 placeholders: the attribute id first, then the
                // category eleven times.
                statement.setInt(1, attributeId);
                statement.setInt(2, categoryId);
                statement.setInt(3, categoryId);
                statement.setInt(4, categoryId);
                statement.setInt(5, categoryId);
                statement.setInt(6, categoryId);
                statement.setInt(7, categoryId);
                statement.setInt(8, categoryId);
                statement.setInt(9, categoryId);
                statement.setInt(10, categoryId);
                statement.setInt(11, categoryId);
                statement.setInt(12, categoryId);
                res = statement.executeQuery();
                if (res.next()) {
                    used = true;
                }
            }
            
            // used as dw_field from other dw/dm
            if (!used) {
                statement.close();
                statement = StatementFactory.getStatement(connection, 
                        isAttrUsedEnvDwSql, true);
                statement.setInt(1, attributeId);
                statement.setInt(2, categoryId);
                res = statement.executeQuery();
                if (res.next()) {
                    used = true;
                }
            }         
            
            // forms fields
            if (!used && !forQry) {
                // Form fields, like query columns, are skipped when forQry is true. These two are
                // the only checks that forQry controls.
                statement.close();
                statement = StatementFactory.getStatement(connection,
                        isAttrUsedFormSql, true);
                statement.setInt(1, attributeId);
                statement.setInt(2, categoryId);

                res = statement.executeQuery();

                if (res.next()) {
                    used = true;
                }
            }
            // business class parameter bindings
            if (!used) {
                statement.close();
                statement = StatementFactory.getStatement(connection,
                        isAttrUsedBusClaParBndSql, true);
                statement.setInt(1, attributeId);
                statement.setInt(2, categoryId);

                res = statement.executeQuery();

                if (res.next()) {
                    used = true;
                }
            }
            // WebService fields
            if (!used) {
                statement.close();
                statement = StatementFactory.getStatement(connection,
                        isAttrUsedWsSql, true);
                statement.setInt(1, attributeId);
                statement.setInt(2, categoryId);

                res = statement.executeQuery();

                if (res.next()) {
                    used = true;
                }
            }
            // monitoring document fields
            if (!used) {
                // If this final check also finds no row, used stays false and the attribute is
                // reported as unused.
                statement.close();
                statement = StatementFactory.getStatement(connection,
                        isAttrUsedMonDocumentSql, true);
                statement.setInt(1, attributeId);
                statement.setInt(2, categoryId);

                res = statement.executeQuery();

                if (res.next()) {
                    used = true;
                }
            }
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        } finally {
            try {
                // Closes whichever statement the last executed check left open; each earlier one
                // was closed as the next check began.
                statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return used;
    }

    /**
     * Check if associated attribute has been used at any query
     *
     * @param dbConnection
     *            Active database connection opened
     * @param attributeId
     *            Identification
     * @param categoryId
     *            Category identification
     * @return true if used otherwise false
     */
    public boolean idDataQueryUsed(DBConnection dbConnection,
            Integer attributeId, Integer categoryId) throws DAOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet res;
        boolean used = false;

        try {
            connection = AbstractAttributeDAO.getDBConnection(dbConnection);
            // Runs only the query-column check, with the same attribute id and category parameters
            // that idDataUsed uses for it.
            statement = StatementFactory.getStatement(connection,
                    isAttrUsedQryColumnSql, true);
            statement.setInt(1, attributeId);
            statement.setInt(2, categoryId);
           
            res = statement.executeQuery();

            if (res.next()) {
                used = true;
            }
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return used;
    }
    
    
    /**
     * Reports whether existAttributeSql returns any row for the category and the upper-cased name
     * passed in action, with idAttributeExclude bound as the third parameter. True means at least
     * one row came back.
     */
    public boolean existAttributeName(DBConnection dbConnection,
            Integer categoryId, String action, Integer idAttributeExclude)
            throws DAOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet res;
        try {
            connection = AbstractAttributeDAO.getDBConnection(dbConnection);
            statement = StatementFactory.getStatement(connection,
                    existAttributeSql, true);
            // intValue() throws NullPointerException for a null category, and toUpperCase does the
            // same for a null action.
            statement.setInt(1, categoryId.intValue());
            statement.setString(2, action.toUpperCase());
            // A null exclusion id is bound as 0, so the third placeholder is always set before
            // execution.
            if (idAttributeExclude != null) {
                statement.setInt(3, idAttributeExclude.intValue());
            } else {
                statement.setInt(3, 0);
            }

            res = statement.executeQuery();

            // Returns from inside the try block; the finally block still closes the statement
            // before the value reaches the caller.
            if (res.next()) {
                return true;
            }
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return false;
    }    
    
    /**
     * Obtains all attributes for an entity's category
     *
     * @param connection
     *            Connection
     * @param categoryId
     *            categoryId
     * @return array of attributes
     */
    public Collection<AttributeVo> getEnvAttributes(DBConnection connection,
            Integer categoryId) throws DAOException {
        PreparedStatement statement = null;
        ResultSet res;
        AttributeVo value = null;
        Collection<AttributeVo> vector = new java.util.ArrayList<AttributeVo>();

        try {
            // The connection is resolved inline and not kept in a local variable; only the
            // statement is closed later.
            statement = StatementFactory.getStatement(AbstractAttributeDAO.getDBConnection(connection),
                    envAttrsSql, true);
            statement.setInt(1, categoryId);
            res = statement.executeQuery();

            // Each row is mapped by createAttributeVo, which receives the DBConnection wrapper as
            // well as the row. No rows gives an empty list.
            while (res.next()) {
                value = createAttributeVo(connection, res);
                vector.add(value);
            }
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return vector;
    }

    /**
     * Obtains all attributes from the given names
     *
     * @param dbConnection
     *            Active database connection opened
     * @param categoryId
     *            categoryId
     * @param attributes
     * @return array of attributes
     */
    public Collection<AttributeVo> getAllAttribtues(DBConnection dbConnection,
            Integer categoryId, Set<String> attributes) throws DAOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet res;
        AttributeVo value = null;
        Collection<AttributeVo> vector = new java.util.ArrayList<AttributeVo>();

        try {
            connection = AbstractAttributeDAO.getDBConnection(dbConnection);
            // One prepared statement is reused for every name. The category is bound once, and
            // only parameter 2 changes on each iteration.
            statement = StatementFactory.getStatement(connection,
                    attByNameSql, true);
            statement.setInt(1, categoryId);
            // Iteration follows the Set's own order. With an empty set, no query runs and an empty
            // list is returned.
            for (String att : attributes) {
                // Names are bound exactly as given and not upper-cased, unlike in
                // getAttributeByName.
                statement.setString(2, att);
                res = statement.executeQuery();

                // Only the first row for each name is kept, and names without a row are skipped.
                // For example, {"A","B","C"} with no row for "B" yields two attributes.
                if (res.next()) {
                    value = createAttributeVo(dbConnection, res);
                    vector.add(value);
                }
            }
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return vector;
    }
    
    /**
     * Obtains all attributes from the given identifiers
     *
     * @param dbConnection
     *            Active database connection opened
     * @param categoryId
     *            categoryId
     * @param attributes
     * @return array of attributes
     */
    public Collection<AttributeVo> getAllAttribtuesById(
            DBConnection dbConnection, Integer categoryId,
            Set<Integer> attributes) throws DAOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet res;
        AttributeVo value = null;
        Collection<AttributeVo> vector = new java.util.ArrayList<AttributeVo>();

        try {
            connection = AbstractAttributeDAO.getDBConnection(dbConnection);
            // SQL_FINDBYPRIMARYKEY comes from AbstractAttributeDAO. As in getAttributeVo, it takes
            // the category first and the attribute id second.
            statement = StatementFactory.getStatement(connection,
                    SQL_FINDBYPRIMARYKEY, true);
            statement.setInt(1, categoryId);
            // A null element in the set makes setInt throw NullPointerException when it is
            // unboxed.
            for (Integer att : attributes) {
                statement.setInt(2, att);
                res = statement.executeQuery();

                if (res.next()) {
                    value = createAttributeVo(dbConnection, res);
                    vector.add(value);
                }
            }
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return vector;
    }    
    
    /**
     * Obtains the dependencies for a given projId
     *
     * @param connection
     *            Connection
     * @param projId
     *            project ID
     * @param categoryId
     *            categoryId
     * @return array of attributes, dependencies
     */
    public Collection<AttributeVo> getProjDependencies(DBConnection connection,
            Integer projId, Integer categoryId) throws DAOException {
        PreparedStatement statement = null;
        ResultSet res;
        AttributeVo value = null;
        Collection<AttributeVo> vector = new java.util.ArrayList<AttributeVo>();

        try {
            statement = StatementFactory.getStatement(AbstractAttributeDAO.getDBConnection(connection),
                    projDepsSql, true);
            statement.setInt(1, projId);
            statement.setInt(2, categoryId);
            res = statement.executeQuery();

            // The counter is tested after res.next() succeeds, using a post-increment that starts
            // at -1. With MAX_DEPENDENCIES_SHOWN = 2, the tests see -1, 0 and 1 and pass, then see
            // 2 and stop. That keeps up to MAX_DEPENDENCIES_SHOWN + 1 rows, and the row fetched by
            // the failing test is not mapped.
            int i = -1;
            while ((res.next())&& (i++ < Parameters.MAX_DEPENDENCIES_SHOWN)) {
                value = createAttributeVo(connection, res);
                vector.add(value);
            }
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return vector;
    }

    /**
     * Obtains all attributes for an entity's category with a
     * FINDER FILTER FOR all connectors
     *
     * @param dbConnection
     *            database connection
     * @param categoryId
     *            category id
     * @param attName
     *            attribute filter
     * @param attType
     *            attType filter
     * @param contains
     *            also includes the native attributes
     * @param maxRows
     *            maximun of lineas to return purposely
     * @return the attributes selected
     */
    public Collection<AttributeVo> getFinderAttributes(DBConnection dbConnection,
            int categoryId, String attName, String attType, boolean contains,
            Integer maxRows) throws DAOException {
        PreparedStatement statement = null;
        ResultSet res;
        AttributeVo value = null;
        Collection<AttributeVo> vector = new java.util.ArrayList<AttributeVo>();

        try {
            // Optional conditions are collected here and appended as literal text after the base
            // statement. Each fragment begins with " and ", so it extends the base statement's
            // conditions.
            StringBuffer sql = new StringBuffer();
            // A null or empty name adds no name condition. Otherwise the upper-cased name goes to
            // SQLUtil.addLike, which produces the comparison text.
            if ((attName != null) && attName.length()>0) {
                sql.append(" and att_name " +
                        SQLUtil.getInstance().addLike(attName.toUpperCase()));
            }
            // attType is ignored when it is null, empty or the literal string "null", so the text
            // form of a missing value adds no type filter.
            if ((attType != null) && attType.length()>0 
                    && !"null".equals(attType)) {
                sql.append(" and att_type = " +
                        SQLUtil.getInstance().addSQLString(attType));
            }
            // contains selects the statement that also includes native attributes. Both choices
            // take the category as their only placeholder, because the appended conditions carry
            // their values inline.
            String sqlToExec= contains?envAttrsAndNativeSql:envAttrsSql;
            sqlToExec+= sql.toString(); 
            statement = StatementFactory.getStatement(AbstractAttributeDAO.getDBConnection(dbConnection),
                            sqlToExec, true);
            statement.setInt(1, categoryId);
            
            res = statement.executeQuery();

            value = null;
            // rows is counted only when maxRows is given; with maxRows null, every row is
            // returned.
            int rows = 0;
            while (res.next()) {
                value = createAttributeVo(dbConnection, res);
                vector.add(value);
                if (maxRows != null) {
                    rows++;
                    // The row is added before the check, so the loop stops after maxRows + 1 rows.
                    // With maxRows = 2, rows reaches 3 on the third row, 2 < 3 breaks, and three
                    // attributes are returned; maxRows = 0 still returns one.
                    if (maxRows.intValue() < rows) {
                        break;
                    }
                }
            }
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return vector;
    }
    
    /**
     * Obtains all business entity attributes for an entity's category
     *
     * @param connection
     *            Connection
     * @param entityId
     *            The entity Id
     * @param attrType
     *            attribute type
     * @return array of attributes
     */
    public Collection<AttributeVo> getBusEntAttributes(DBConnection connection,
            Integer entityId, Integer attrType) throws DAOException {
        PreparedStatement statement = null;
        ResultSet res;
        AttributeVo value = null;
        Collection<AttributeVo> vector = new java.util.ArrayList<AttributeVo>();

        try {
            statement = StatementFactory.getStatement(AbstractAttributeDAO.getDBConnection(connection),
                    busEntAttrsSql, true);
            // Entity id at position 1 and attribute type at position 2. Both are unboxed, so
            // neither may be null.
            statement.setInt(1, entityId);
            statement.setInt(2, attrType);
            res = statement.executeQuery();

            while (res.next()) {
                value = createAttributeVo(connection, res);
                vector.add(value);
            }
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return vector;
    }
    

    /**
     * Obtains entity attributes
     *
     * @param connection Connection
     * @param actionId
     *            category
     * @param showHide  1 show hide 2 hide hide
     * @return array of entity attributes
     */
    public Collection<AttributeVo> getEntityAttributes(DBConnection connection,
            Integer actionId, Integer showHide) throws DAOException {
        PreparedStatement statement = null;
        ResultSet res;
        AttributeVo value = null;
        Collection<AttributeVo> vector = new java.util.ArrayList<AttributeVo>();
        
        try {
            statement = StatementFactory.getStatement(AbstractAttributeDAO.getDBConnection(connection),
                    entityGenAttrsSql, true);
            // actionId and showHide fill the two placeholders of entityGenAttrsSql in that order.
            statement.setInt(1, actionId);
            statement.setInt(2, showHide);
            res = statement.executeQuery();

            while (res.next()) {
                value = createAttributeVo(connection, res);
                vector.add(value);
            }
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return vector;
    }    
    
    /**
     * Obtains all process attributes for an entity's category
     *
     * @param connection
     *            Connection
     * @param processId
     *            the Process Id
     * @param occurrenceId
     *            The occurrence Id(parent occurrence id for sub-process)
     * @param subProcess
     *            true if is a sub-process
     * @return array of attributes
     */
    public Collection<AttributeVo> getProcessAttributes(DBConnection connection,
            Integer processId, Integer occurrenceId, Integer subProcess)
            throws DAOException {
        PreparedStatement statement = null;
        ResultSet res;
        AttributeVo value = null;
        Collection<AttributeVo> vector = new java.util.ArrayList<AttributeVo>();

        try {
            statement = StatementFactory.getStatement(AbstractAttributeDAO.getDBConnection(connection),
                    processAttrsSql, true);
            statement.setInt(1, processId);
            statement.setInt(2, occurrenceId);
            // subProcess is an Integer bound with setInt, so the caller passes the numeric flag
            // that the statement compares against.
            statement.setInt(3, subProcess);
            res = statement.executeQuery();

            while (res.next()) {
                value = createAttributeVo(connection, res);
                vector.add(value);
            }
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return vector;
    }
    
    /**
     * Obtains general process attributes 
     *
     * @param connection
     *            Connection
     * @param processAreaId
     *            the process area Id
     * @param showHide
     *            1 show hide 2 hide hide
     * @param attrType
     *            attribute type
     * @return array of process attributes
     */
    public Collection<AttributeVo> getProcessGenAttributes(DBConnection connection,
            Integer processAreaId, Integer showHide, Integer attrType)
            throws DAOException {
        PreparedStatement statement = null;
        ResultSet res;
        AttributeVo value = null;
        Collection<AttributeVo> vector = new java.util.ArrayList<AttributeVo>();

        try {
            statement = StatementFactory.getStatement(AbstractAttributeDAO.getDBConnection(connection),
                    processGenAttrsSql, true);
            // The first two values are unboxed explicitly with intValue and the third implicitly
            // by setInt, so a null in any of them throws NullPointerException.
            statement.setInt(1, processAreaId.intValue());
            statement.setInt(2, showHide.intValue());
            statement.setInt(3, attrType);
            res = statement.executeQuery();

            while (res.next()) {
                value = createAttributeVo(connection, res);
                vector.add(value);
            }
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return vector;
    }    
    
    /**
     * Override superclass; logs only when log activity is enabled.
     */
    @Override
    protected void insertLog(DBConnection dbConnection, AttributeVo bean,
            String uniqueName, String logMessage) throws DAOException {
        // logActivity is read on every call, so assigning the public static field at run time
        // switches logging on or off for all instances. When it is false, the log entry is dropped
        // without any error.
        if (logActivity) {
            super.insertLog(dbConnection, bean, uniqueName, logMessage);
        }
        return;
    }

    /**
     * Obtains the attributes for a query
     *
     * @param connection database connection
     * @param qryId
     *            query
     * @param categoryId
     *            categoryId
     * @return the attributes selected
     */
    public Collection<AttributeVo> getQueryAttributes(
            DBConnection connection, Integer qryId, Integer categoryId)
            throws DAOException {
        PreparedStatement statement = null;
        ResultSet res;
        AttributeVo value = null;
        Collection<AttributeVo> vector =
            new java.util.ArrayList<AttributeVo>();

        try {
            statement = StatementFactory.getStatement(
                    AbstractAttributeDAO.getDBConnection(connection),
                    queryAttrsSql, true);
            // Query id at position 1 and category at position 2. Both must be non-null because
            // setInt unboxes them.
            statement.setInt(1, qryId);
            statement.setInt(2, categoryId);
            res = statement.executeQuery();

            while (res.next()) {
                value = createAttributeVo(connection, res);
                vector.add(value);
            }
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return vector;
    }

    /**
     * Obtains all attributes for an entity's category whose name starts with
     * the given name
     *
     * @param connection
     *            Connection
     * @param categoryId
     *            categoryId
     * @param name
     * @return array of attributes
     */
    public Collection<AttributeVo> getAllAttributes(DBConnection connection,
            Integer categoryId, String name)
            throws DAOException {
        // Prefix search: delegates with containing false, so "ab" is bound as "AB%".
        return getAllAttributes(connection, categoryId, name, false);
    }

    /**
     * Obtains all attributes for an entity's category whose name contains
     * the given name (LIKE "%"+name+"%")
     *
     * @param connection
     *            Connection
     * @param categoryId
     *            categoryId
     * @param name
     * @return array of attributes
     */
    public Collection<AttributeVo> getAllAttributesContaining(DBConnection connection,
            Integer categoryId, String name)
            throws DAOException {
        // Substring search: delegates with containing true, so "ab" is bound as "%AB%".
        return getAllAttributes(connection, categoryId, name, true);
    }

    /**
     * Obtains all attributes for an entity's category according to name, the
     * name is upper-cased; with containing it is matched anywhere, otherwise
     * as a prefix
     *
     * @param connection
     * @param categoryId
     *            categoryId
     * @param name
     * @param containing
     * @return array of attributes
     */
    public Collection<AttributeVo> getAllAttributes(DBConnection connection,
            Integer categoryId, String name, boolean containing)
            throws DAOException {
        PreparedStatement statement = null;
        ResultSet res;
        AttributeVo value = null;
        Collection<AttributeVo> vector = new java.util.ArrayList<AttributeVo>();

        try {
            statement = StatementFactory.getStatement(AbstractAttributeDAO.getDBConnection(connection),
                    allAttrsSql, true);
            statement.setInt(1, categoryId);
            // Blankness is tested on the trimmed name, but the untrimmed name is bound. "ab" gives
            // "AB%" (or "%AB%" when containing), " ab" gives " AB%", and null or "  " gives "%".
            if ((name != null) && (name.trim().length() > 0)) {                
                statement.setString(2, (containing?"%":"") + name.toUpperCase() + "%");
            } else {
                statement.setString(2, "%");
            }

            res = statement.executeQuery();

            while (res.next()) {
                value = createAttributeVo(connection, res);
                vector.add(value);
            }
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return vector;
    }    
    
    /**
     * Obtains all attributes for an entity's category whose label contains
     * the given label
     *
     * @param connection
     * @param categoryId
     * @param label
     * @return array of attributes
     */
    public Collection<AttributeVo> getAllAttributesContainingByLabel(
            DBConnection connection, Integer categoryId, String label)
            throws DAOException {
        PreparedStatement statement = null;
        ResultSet res;
        AttributeVo value = null;
        Collection<AttributeVo> vector = new java.util.ArrayList<AttributeVo>();

        try {
            statement = StatementFactory.getStatement(AbstractAttributeDAO.getDBConnection(connection),
                    allAttrsByLabelSql, true);
            statement.setInt(1, categoryId);
            // Always builds a contains pattern: "inv" becomes "%INV%", and a null or blank label
            // binds "%".
            if ((label != null) && (label.trim().length() > 0)) {
                statement.setString(2, "%" + label.toUpperCase() + "%");
            } else {
                statement.setString(2, "%");
            }
            res = statement.executeQuery();

            while (res.next()) {
                value = createAttributeVo(connection, res);
                vector.add(value);
            }
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return vector;
    }
    
    /**
     * Get the list of attributes containing the filter label given with a 
     * concrete type
     * 
     * @param connection Connection
     * @param categoryId the category
     * @param label The label or none for all labels
     * @param type The type to filter
     * @return A list of selected attributes
     */
    public Collection<AttributeVo> getAttributesContainingLabelByType(
            DBConnection connection, Integer categoryId, String label,
            String type) throws DAOException {
        PreparedStatement statement = null;
        ResultSet res;
        AttributeVo value = null;
        Collection<AttributeVo> vector = new java.util.ArrayList<AttributeVo>();

        try {
            statement = StatementFactory.getStatement(
                    AbstractAttributeDAO.getDBConnection(connection),
                    attrsByLabelByTypeSql, true);
            statement.setInt(1, categoryId);
            // Only null counts as absent here, so an empty label produces "%%" rather than "%".
            if ((label != null)) {
                statement.setString(2, "%" + label.toUpperCase() + "%");
            } else {
                statement.setString(2, "%");
            }
            // type is bound as given, with no upper-casing.
            statement.setString(3, type);
            res = statement.executeQuery();

            while (res.next()) {
                value = createAttributeVo(connection, res);
                vector.add(value);
            }
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return vector;        
    }

    /**
     * Obtains all attributes for a form
     *
     * @param connection
     *            Connection
     * @param formId
     *            formId
     * @param categoryId
     *            categoryId
     * @return array of attributes
     */
    public Collection<AttributeVo> getFormAttributes(DBConnection connection,
            Integer formId, Integer categoryId) throws DAOException {
        PreparedStatement statement = null;
        ResultSet res;
        AttributeVo value = null;
        Collection<AttributeVo> vector = new java.util.ArrayList<AttributeVo>();

        try {
            statement = StatementFactory.getStatement(AbstractAttributeDAO.getDBConnection(connection),
                    formAttsSql, true);
            // Form id at position 1 and category at position 2.
            statement.setInt(1, formId);
            statement.setInt(2, categoryId);
            res = statement.executeQuery();

            while (res.next()) {
                value = createAttributeVo(connection, res);
                vector.add(value);
            }
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return vector;
    }
    
    /**
     * Obtains all attributes for an entity's category according to type
     * whose name starts with the given name
     *
     * @param connection
     *            Connection
     * @param categoryId
     *            categoryId
     * @param name
     *            name filter
     * @param type
     *            attribute type
     * @return array of attributes
     */
    public Collection<AttributeVo> getAttributesByType(DBConnection connection,
            Integer categoryId, String name, String type)
            throws DAOException {
        // Prefix form: delegates with contains false, so "ord" is bound as "ORD%".
        return getAttributesByType(connection, categoryId, name, type, false);
    }

    /**
     * Obtains all attributes for an entity's category according to type
     * whose name contains the given name
     *
     * @param connection
     *            Connection
     * @param categoryId
     *            categoryId
     * @param name
     *            name filter
     * @param type
     *            attribute type
     * @return array of attributes
     */
    public Collection<AttributeVo> getAttributesContainingByType(DBConnection connection,
            Integer categoryId, String name, String type)
            throws DAOException {
        // Substring form: delegates with contains true, so "ord" is bound as "%ORD%".
        return getAttributesByType(connection, categoryId, name, type, true);
    }
    
    /**
     * Obtains all attributes for an entity's category according to type
     *
     * @param connection
     *            Connection
     * @param categoryId
     *            categoryId
     * @param name
     *            name filter
     * @param type
     *            attribute type
     * @param contains
     *            LIKE "%"+name+"%" if true
     * @return array of attributes
     */
    public Collection<AttributeVo> getAttributesByType(DBConnection connection,
            Integer categoryId, String name, String type, boolean contains)
            throws DAOException {
        PreparedStatement statement = null;
        ResultSet res;
        AttributeVo value = null;
        Collection<AttributeVo> vector = new java.util.ArrayList<AttributeVo>();

        try {
            statement = StatementFactory.getStatement(
                    AbstractAttributeDAO.getDBConnection(connection),
                    attrsByTypeSql,
                    true);
            statement.setInt(1, categoryId);
            // Only null falls back to "%". An empty name gives "%" when contains is false and "%%"
            // when it is true, while "ord" gives "ORD%" or "%ORD%".
            if ((name != null)) {
                statement.setString(2, (contains?"%":"") + name.toUpperCase() + "%");
            } else {
                statement.setString(2, "%");
            }
            // The type is bound as given, after the name pattern.
            statement.setString(3, type);
            
            res = statement.executeQuery();

            while (res.next()) {
                value = createAttributeVo(connection, res);
                vector.add(value);
            }
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return vector;
    }

    /**
     * Delegates unchanged to the inherited mapping. The list-building methods here map rows
     * through this method, so a subclass that overrides it changes the mapping for all of them.
     */
    @Override
    public AttributeVo createAttributeVo(DBConnection dbConnection,
            ResultSet rs) throws DAOException, SQLException {

        return super.createAttributeVo(dbConnection, rs);
    }

    /**
     * Delegating variant that fills an existing AttributeVo from the current row instead of
     * creating a new one.
     */
    @Override
    public void createAttributeVo(ResultSet rs,
            AttributeVo attribute) throws DAOException, SQLException {

        super.createAttributeVo(rs, attribute);
    }
    
    /**
     * Obtains an attribute by its name
     *
     * @param connection
     *            Active database connection opened
     * @param categoryId
     *            Category filter identification
     * @param attName
     *            Name of the attribute
     * @return Attribute
     */
    public AttributeVo getAttributeVoByName(DBConnection connection,
            Integer categoryId, String attName) throws DAOException {
        AttributeVo value = null;
        PreparedStatement statement = null;
        ResultSet res;

        try {
            statement = StatementFactory.getStatement(
                    AbstractAttributeDAO.getDBConnection(connection),
                    attrByNameSql, true);
            // Unlike getAttributeByName, null arguments are bound as SQL NULL instead of failing,
            // and the name is not upper-cased.
            if (categoryId != null) {
                statement.setInt(1, categoryId);
            } else {
                statement.setNull(1, java.sql.Types.INTEGER);
            }
            if (attName != null) {
                statement.setString(2, attName);
            } else {
                statement.setNull(2, java.sql.Types.VARCHAR);
            }
            res = statement.executeQuery();

            if (res.next()) {
                // Maps the row through createAttributeVo, which yields a full AttributeVo rather
                // than the five fields that FrmFldValueVo carries.
                value = createAttributeVo(connection, res);
            }
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return value;
    }

    /**
     * Gets the raw Connection from the wrapper and delegates to the Connection overload.
     * DAOException and unchecked exceptions propagate unchanged, and clearing conn in finally has
     * no effect on the returned collection.
     */
    public Collection<AttributeVo> getEntAttributes(DBConnection connection, 
            Integer customerId, Integer attTypeEntId)
                throws DAOException {
        Connection conn;
        try {
            conn = AbstractAttributeDAO.getDBConnection(connection);
            return getEntAttributes(conn, customerId, attTypeEntId);
        } catch (DAOException ex) {
            throw ex;
        } catch (Exception e) {
            throw e;
        } finally {
            conn = null;
        }
    }
    
    /**
     * Obtains all attributes for an entity (attribute type) according
     *
     * @param connection
     *            Connection
     * @param customerId attribute type id (customer id)
     * @param attTypeEntId attribute type resource id 
     * @return collection of attributes, or null if none
     */
    public Collection<AttributeVo> getEntAttributes(Connection connection,
            Integer customerId, Integer attTypeEntId) throws DAOException {
        PreparedStatement statement = null;
        ResultSet res;
        AttributeVo value = null;
        // Left null until the first row arrives, so an empty result returns null rather than an
        // empty collection, and callers must check for null.
        Collection<AttributeVo> vector = null;
  
        try {
            statement = StatementFactory.getStatement(connection, 
                    entAttributesSql, true);
            // Null ids are bound as SQL NULL instead of throwing.
            if (customerId != null) {
                statement.setInt(1, customerId);
            } else {
                statement.setNull(1, java.sql.Types.INTEGER);
            }
            if (attTypeEntId != null) {
                statement.setInt(2, attTypeEntId);
            } else {
                statement.setNull(2, java.sql.Types.INTEGER);
            }
            res = statement.executeQuery();

            while (res.next()) {
                if(vector == null){
                    vector = new java.util.ArrayList<AttributeVo>();
                }
                // The row mapper receives null for its DBConnection, since only a raw Connection
                // exists on this path.
                value = createAttributeVo(null, res);
                vector.add(value);
            }
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return vector;
    }

    /**
     * Same wrapper pattern as getEntAttributes. The third argument, named attTypeEntId here,
     * reaches the overload as occurrenceId and is bound at placeholder 2.
     */
    public Collection<AttributeVo> getProAttributes(DBConnection connection, 
            Integer customerId, Integer attTypeEntId)
                throws DAOException {
        Connection conn;
        try {
            conn = AbstractAttributeDAO.getDBConnection(connection);
            return getProAttributes(conn, customerId, attTypeEntId);
        } catch (DAOException ex) {
            throw ex;
        } catch (Exception e) {
            throw e;
        } finally {
            conn = null;
        }
    }

   /**
     * Obtains all attributes for a process (attribute type) according
     *
     * @param connection
     *            Connection
     * @param customerId attribute type id (customer id)
     * @param occurrenceId attribute type resource id 
     * @return collection of attributes, or null if none
     */
    public Collection<AttributeVo> getProAttributes(Connection connection,
            Integer customerId, Integer occurrenceId) throws DAOException {
        PreparedStatement statement = null;
        ResultSet res;
        AttributeVo value = null;
        // Stays null until a row is read, so an empty result is returned as null.
        Collection<AttributeVo> vector = null;
  
        try {
            statement = StatementFactory.getStatement(connection, 
                    proAttributesSql, true);
            if (customerId != null) {
                statement.setInt(1, customerId);
            } else {
                statement.setNull(1, java.sql.Types.INTEGER);
            }
            if (occurrenceId != null) {
                statement.setInt(2, occurrenceId);
            } else {
                statement.setNull(2, java.sql.Types.INTEGER);
            }
            res = statement.executeQuery();

            while (res.next()) {
                if(vector == null){
                    vector = new java.util.ArrayList<AttributeVo>();
                }
                // No DBConnection exists here either, so the row mapper receives null.
                value = createAttributeVo(null, res);
                vector.add(value);
            }
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return vector;
    }
    

    
    
    /**
     * Obtains an attribute by its primary key
     *
     * @param connection
     *            Active database connection opened (DBConnection or
     *            Connection)
     * @param categoryId
     *            Category filter identification, or null if unknown
     * @param autoId
     *            attribute id, or null if unknown
     * @return Attribute or null if not exists
     */
    public AttributeVo getAttributeVo(Object connection, Integer categoryId, 
            Integer autoId) throws DAOException {
        // Dispatches on the runtime type. A DBConnection is first resolved to its Connection, and
        // because that argument's static type is Connection, the call binds to the Connection
        // overload rather than back to this method.
        if(connection instanceof DBConnection){
            return getAttributeVo(AbstractAttributeDAO.getDBConnection(
                    (DBConnection)connection), categoryId, autoId);
        } else if(connection instanceof Connection){
            return getAttributeVo((Connection)connection, categoryId, autoId);
        } else {
            // null or any other argument type yields null, the same value returned for a missing
            // attribute, so a caller cannot tell the two cases apart.
            return null;
        }
    }
    
    /**
     * Obtains an attribute by its primary key
     *
     * @param connection
     *            Active database connection opened
     * @param categoryId
     *            Category filter identification, or null if unknown
     * @param autoId
     *            attribute id, or null if unknown
     * @return Attribute or null if not exists
     */
    public AttributeVo getAttributeVo(Connection connection, Integer categoryId, 
            Integer autoId) throws DAOException {
        AttributeVo value = null;
        PreparedStatement statement = null;
        ResultSet res;

        try {
            // The primary-key statement takes the category first and the attribute id second.
            statement = StatementFactory.getStatement(connection,
                    com.talvalor.dao.gen.AbstractAttributeDAO.SQL_FINDBYPRIMARYKEY, true);
            // Null category or id values are bound as SQL NULL rather than throwing.
            if (categoryId != null) {
                statement.setInt(1, categoryId);
            } else {
                statement.setNull(1, java.sql.Types.INTEGER);
            }
            if (autoId != null) {
                statement.setInt(2, autoId);
            } else {
                statement.setNull(2, java.sql.Types.INTEGER);
            }
            res = statement.executeQuery();

            if (res.next()) {
                // Only the first matching row is mapped, with null passed as the DBConnection
                // because only a raw Connection is available here.
                value = createAttributeVo(null, res);
            }
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return value;
    }    
 }
