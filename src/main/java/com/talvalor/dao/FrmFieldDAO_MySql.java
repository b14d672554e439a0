/*
 * Reads one form's fields in one environment from MySQL and turns the result rows into FrmFieldVo
 * objects, through the single instance returned by getInstance. Its query texts come once, at
 * class initialisation, from the resource bundle named after FrmFieldDAO under keys ending in
 * _MYSQL. getCompleteFrmFld merges rows that repeat a field into one entry carrying that field's
 * properties and event business classes. getFormsFieldsForForm makes one entry per row and
 * attaches child rows to parent entries read before them. Both bind environment then form as
 * parameters one and two and report a SQLException as a DAOException.
 */
package com.talvalor.dao;

import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldEvtBusClassVo;
import com.talvalor.vo.FrmFldPropertyVo;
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
import java.util.Iterator;

/**
 *
 * DAO for FrmField in MySql database
 *
 */
public class FrmFieldDAO_MySql extends FrmFieldDAO
{

    /** Singleton instance */
    private static final FrmFieldDAO_MySql instance = new FrmFieldDAO_MySql();

    /** Resource bundle */
    private static I18N i18nBundle = new I18N(FrmFieldDAO.class.getName());

    // Define the statements that will be prepared and executed.

    private static String sqlGetFormFields = i18nBundle.getString("SQL_GET_FORM_FIELDS_MYSQL");
    
    /**
     * Query used by getCompleteFrmFld when withChilds is false.
     */
    private static String sqlGetCompleteFormFields = i18nBundle.getString("SQL_GET_COMPLETE_FORM_FIELDS_MYSQL");
    
    /**
     * Query used when withChilds is true; it has to yield the same column names as the one above,
     * because one loop reads the rows of both.
     */
    private static String sqlGetCompleteFormFieldsChilds = i18nBundle.getString("SQL_GET_COMPLETE_FORM_FIELDS_CHILDS_MYSQL");
    
    /** Private constructor */
    private FrmFieldDAO_MySql()
    {
    }

    /**
     * Get the DAO instance
     *
     * @return the instance of the DAO
     */
    public static FrmFieldDAO getInstance()
    {
        // Created at class initialisation and shared by all callers; each call keeps its statement
        // and list locally, so the instance holds no per-call state.
        return instance;
    }

    // ----------------------------------------------------------------------------------------------------  
    @Override
    public Collection<FrmFieldVo> getCompleteFrmFld(DBConnection conn, Integer Enviroment, Integer Form,boolean withChilds)
            throws DAOException
    {
        PreparedStatement ps = null;
        Connection jdbcConn = null;
        // Entries keep the order in which each field's first row arrives and are never removed.
        ArrayList<FrmFieldVo> arrayFormFields = new ArrayList<FrmFieldVo>();
        try
        {
            
            // The connection is obtained through the inherited getDBConnection and left open; only
            // the statement is closed below.
            jdbcConn = getDBConnection(conn);

            // The flag only chooses the query; row handling is the same either way.
            if (!withChilds) {
                ps = StatementFactory.getStatement(jdbcConn,
                        sqlGetCompleteFormFields, true);
            } else {
                ps = StatementFactory.getStatement(jdbcConn,
                        sqlGetCompleteFormFieldsChilds, true);

            }
            // Unboxing here means a null environment or form raises NullPointerException, outside
            // the SQLException handler.
            ps.setInt(1, Enviroment);
            ps.setInt(2, Form);
            
            ResultSet rs = ps.executeQuery();

            // A single field can span several rows, each supplying at most one property and one
            // event in the columns below.
            while (rs.next())
            {                
                FrmFieldVo formField = new FrmFieldVo();
                formField.setEnvId(rs.getInt("ENV_ID"));
                formField.setFrmId(rs.getInt("FRM_ID"));
                formField.setFrmFldId(rs.getInt("FRM_FLD_ID"));
                formField.setFldTypId(rs.getInt("FLD_TYP_ID"));
                formField.setAttId(rs.getInt("ATT_ID"));
                formField.setAttName(rs.getString("ATT_NAME"));
                formField.setFrmFldPosX(rs.getInt("FRM_FLD_POS_X"));
                formField.setFrmFldPosY(rs.getInt("FRM_FLD_POS_Y"));
                formField.setLabel(rs.getString("ATT_LABEL"));

                // Tested with getString because getInt turns SQL NULL into 0; a NULL father
                // therefore stays unset, while non-numeric text would throw an unwrapped
                // NumberFormatException.
                if (rs.getString("FRM_FLD_ID_FATHER") != null) {
                    formField.setFrmFldIdFather(Integer.valueOf(
                            rs.getString("FRM_FLD_ID_FATHER")));
                }
                // Whether two rows count as the same field is decided by FrmFieldVo.equals,
                // through contains.
                if(!arrayFormFields.contains(formField)) {
                    arrayFormFields.add(formField);
                }
                // This row's property and event are added to whatever object DogmaUtil.getObject
                // returns, so that call decides which list entry receives them.
                formField = DogmaUtil.getObject(arrayFormFields,formField);
                
                // A NULL PRP_ID means no property on this row; the property's environment, form
                // and field ids are copied from the field entry.
                if(rs.getString("PRP_ID") != null){                    
                    FrmFldPropertyVo formFieldProperty = new FrmFldPropertyVo();
                    formFieldProperty.setEnvId(formField.getEnvId());
                    formFieldProperty.setFrmId(formField.getFrmId());
                    formFieldProperty.setFrmFldId(formField.getFrmFldId());                    
                    formFieldProperty.setPrpId(rs.getInt("PRP_ID"));
                    formFieldProperty.setPrpType(rs.getString("PRP_TYPE"));
                    // getLong would report NULL as 0, so each value column is checked as text
                    // first; a row with only a date value, for instance, sets only the date.
                    if(rs.getString("FRM_FLD_PRP_NUM_VALUE") != null)
                       formFieldProperty.setFrmFldPrpNumValue(new Long(rs.getLong("FRM_FLD_PRP_NUM_VALUE")));                    
                    if(rs.getString("FRM_FLD_PRP_STR_VALUE") != null)
                       formFieldProperty.setFrmFldPrpStrValue(rs.getString("FRM_FLD_PRP_STR_VALUE"));
                    if(rs.getString("FRM_FLD_PRP_DTE_VALUE") != null)
                       formFieldProperty.setFrmFldPrpDteValue(rs.getDate("FRM_FLD_PRP_DTE_VALUE"));
                    formFieldProperty.setPrpName(rs.getString("PRP_NAME"));
                    // The same contains test keeps a property repeated on later rows from being
                    // stored twice.
                    if (!formField.getFormFieldsProperties().contains(formFieldProperty))
                        formField.getFormFieldsProperties().add(formFieldProperty);
                }
                
                // A NULL EVT_ID means no event on this row; only the environment id is taken from
                // the field entry.
                if(rs.getString("EVT_ID") != null){                    
                    FrmFldEvtBusClassVo formFieldEvtBusClass = new FrmFldEvtBusClassVo();
                    formFieldEvtBusClass.setEnvId(formField.getEnvId());
                    formFieldEvtBusClass.setEvtId(rs.getInt("EVT_ID"));                    
                    formFieldEvtBusClass.setBusClaId(rs.getInt("BUS_CLA_ID"));
                    formFieldEvtBusClass.setFrmFldEvtBusClaExecOrder(rs.getInt("FRM_FLD_EVT_BUS_CLA_EXEC_ORDER"));                    
                    formFieldEvtBusClass.setEvtName(rs.getString("EVT_NAME"));                    
                    formFieldEvtBusClass.setBusClaName(rs.getString("BUS_CLA_NAME"));
                    // Read as text so that a NULL binding id stays unset rather than 0.
                    if (rs.getString("BUS_CLA_PAR_BND_ID") != null)
                       formFieldEvtBusClass.setBusClaParBndId(Integer.valueOf(rs.getString("BUS_CLA_PAR_BND_ID")));
                    if (rs.getString("FRM_FLD_EVT_BC_SKIP_COND") != null)
                       formFieldEvtBusClass.setFrmFldEvtBcSkipCond(rs.getString("FRM_FLD_EVT_BC_SKIP_COND"));                  
                    if (rs.getString("FRM_FLD_EVT_BUS_CLASS_FLAGS") != null)
                        formFieldEvtBusClass.setFrmFldEvtBusClassFlags(rs.getString("FRM_FLD_EVT_BUS_CLASS_FLAGS"));
                    
                    // Events, like properties, pass through contains, so a repeated event on a
                    // later row is not added again.
                    Collection<FrmFldEvtBusClassVo> temp = formField.getFormFieldsEventsBusClasses();
                    if(!temp.contains(formFieldEvtBusClass)) {
                        temp.add(formFieldEvtBusClass);
                    }
                }
            }
        }
        catch (SQLException e)
        {
            // The statement text is carried into the DAOException for context.
            throw new DAOException(e, ps.toString());
        }
        finally
        {
            try
            {
                // Runs after success or failure alike; a DAOException raised on close takes the
                // place of any exception already leaving the catch block.
                ps.close();
            }
            catch (SQLException se)
            {
                // This wrapper carries no statement text, unlike the query failure above.
                throw new DAOException(se);
            }
        }
        // With no rows the caller gets an empty list, never null.
        return arrayFormFields;
    }
      
    // ----------------------------------------------------------------------------------------------------      
    /**
     * @see com.talvalor.dao.FrmFieldDAO#getFormsFieldsForForm(com.st.db.dataAccess.DBConnection,
     *      java.lang.Integer,
     *      java.lang.Integer)
     */
    @Override
    public Collection<FrmFieldVo> getFormsFieldsForForm(DBConnection conn, Integer Enviroment, Integer Form)
            throws DAOException
    {
        PreparedStatement ps = null;
        Connection jdbcConn = null;
        ArrayList<FrmFieldVo> arrayFormFields = new ArrayList<FrmFieldVo>();
        try
        {
            jdbcConn = getDBConnection(conn);
            // A single query serves this method; there is no withChilds choice.
            ps = StatementFactory.getStatement(jdbcConn, sqlGetFormFields, true);
            ps.setInt(1, Enviroment);
            ps.setInt(2, Form);

            ResultSet rs = ps.executeQuery();
            FrmFieldVo formField;

            while (rs.next())
            {
                // Every row adds a fresh entry from the inherited getCompleteFrmFieldVo without
                // any repeat check, so there is one entry per row.
                arrayFormFields.add(getCompleteFrmFieldVo(conn, rs));
                // Rows with a father are also attached as children: all entries so far, including
                // the one just added, are scanned for an id equal to the father id. Rows id 3 then
                // id 4 with father 3 leave both in the list and 4 among the children of 3; a
                // parent read after its child is never linked.
                if (rs.getString("FRM_FLD_ID_FATHER") != null) {
                    Iterator<FrmFieldVo> i = arrayFormFields.iterator();
                    while (i.hasNext()) {
                        formField = null;
                        FrmFieldVo formFieldOld = i.next();
                        // getCompleteFrmFieldVo runs again for each entry scanned, and that
                        // result, not the entry added above, is what the parent receives as a
                        // child.
                        FrmFieldVo formFieldNew = getCompleteFrmFieldVo(conn, rs);
                        if (formFieldOld.getFrmFldId().equals(
                                formFieldNew.getFrmFldIdFather())) {
                           
                            formFieldOld.getFormFieldChilds().add(formFieldNew);                             
                        }
                    }
                }
            }
        }
        catch (SQLException e)
        {
            throw new DAOException(e, ps.toString());
        }
        finally
        {
            try
            {
                ps.close();
            }
            catch (SQLException se)
            {
                throw new DAOException(se);
            }
        }
        // An empty result yields an empty list.
        return arrayFormFields;
    }
    // ----------------------------------------------------------------------------------------------------    
}
