/*
 * Loads the fields of one form in one environment from Oracle and maps the result rows to
 * FrmFieldVo objects, reached through the single instance from getInstance. Query texts are read
 * once, during class initialisation, from the resource bundle named after FrmFieldDAO under keys
 * ending in _ORA. getCompleteFrmFld gathers all rows of a field into one entry and hangs that
 * field's properties and event business classes on it. getFormsFieldsForForm keeps one entry per
 * row and links each child row to the parent entries that came before it. Both set the environment
 * and form as parameters one and two and raise a DAOException for any SQLException.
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
 * DAO for FrmField in Oracle database
 *
 */
public class FrmFieldDAO_Ora extends FrmFieldDAO
{

    /** Singleton instance */
    private static final FrmFieldDAO_Ora instance = new FrmFieldDAO_Ora();

    /** Resource bundle */
    private static I18N i18nBundle = new I18N(FrmFieldDAO.class.getName());

    // Define the statements that will be prepared and executed.

    private static String sqlGetFormFields = i18nBundle.getString("SQL_GET_FORM_FIELDS_ORA");
    
    /**
     * Query run by getCompleteFrmFld when withChilds is false.
     */
    private static String sqlGetCompleteFormFields = i18nBundle.getString("SQL_GET_COMPLETE_FORM_FIELDS_ORA");
    
    /**
     * Query run when withChilds is true; its columns must carry the same names as the one above,
     * since the same loop reads both.
     */
    private static String sqlGetCompleteFormFieldsChilds = i18nBundle.getString("SQL_GET_COMPLETE_FORM_FIELDS_CHILDS_ORA");
    
    /** Private constructor */
    private FrmFieldDAO_Ora()
    {
    }

    /**
     * Get the DAO instance
     *
     * @return the instance of the DAO
     */
    public static FrmFieldDAO getInstance()
    {
        // Built during class initialisation and shared by every caller; statements and lists live
        // in locals, so no state is kept between calls.
        return instance;
    }

    // ----------------------------------------------------------------------------------------------------    
    @Override
    public Collection<FrmFieldVo> getCompleteFrmFld(DBConnection conn, Integer Enviroment, Integer Form,boolean withChilds)
            throws DAOException
    {
        PreparedStatement ps = null;
        Connection jdbcConn = null;
        // Holds fields in the order their first row is read; nothing is ever removed.
        ArrayList<FrmFieldVo> arrayFormFields = new ArrayList<FrmFieldVo>();
        try
        {
            // The connection comes from the inherited getDBConnection and stays open; only the
            // statement is closed here.
            jdbcConn = getDBConnection(conn);

            // The flag decides only which query runs; rows from either are processed alike.
            if (!withChilds) {
                ps = StatementFactory.getStatement(jdbcConn,
                        sqlGetCompleteFormFields, true);
            } else {
                ps = StatementFactory.getStatement(jdbcConn,
                        sqlGetCompleteFormFieldsChilds, true);

            }
            // The Integer arguments are unboxed, so a null environment or form throws
            // NullPointerException, which the SQLException handler lets through.
            ps.setInt(1, Enviroment);
            ps.setInt(2, Form);

            ResultSet rs = ps.executeQuery();

            // Several rows may describe the same field, each holding at most one property and one
            // event in the columns read below.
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

                // getString is used as the test because getInt maps SQL NULL to 0; a NULL father
                // is left unset, and non-numeric text throws an unwrapped NumberFormatException.
                if (rs.getString("FRM_FLD_ID_FATHER") != null) {
                    formField.setFrmFldIdFather(Integer.valueOf(
                            rs.getString("FRM_FLD_ID_FATHER")));
                }
                // contains compares through FrmFieldVo.equals, which therefore decides when a row
                // repeats a field.
                if(!arrayFormFields.contains(formField)) {
                    arrayFormFields.add(formField);
                }
                // The property and event from this row go to the object returned here, so
                // DogmaUtil.getObject decides which list entry receives them.
                formField = DogmaUtil.getObject(arrayFormFields,formField);
                
                // A NULL PRP_ID means the row has no property; environment, form and field ids of
                // the property are copied from the field entry.
                if(rs.getString("PRP_ID") != null){                    
                    FrmFldPropertyVo formFieldProperty = new FrmFldPropertyVo();
                    formFieldProperty.setEnvId(formField.getEnvId());
                    formFieldProperty.setFrmId(formField.getFrmId());
                    formFieldProperty.setFrmFldId(formField.getFrmFldId());                    
                    formFieldProperty.setPrpId(rs.getInt("PRP_ID"));
                    formFieldProperty.setPrpType(rs.getString("PRP_TYPE"));
                    // Each value column is tested as text because getLong gives 0 for NULL; a row
                    // with only a numeric value sets only the numeric value.
                    if(rs.getString("FRM_FLD_PRP_NUM_VALUE") != null)
                       formFieldProperty.setFrmFldPrpNumValue(new Long(rs.getLong("FRM_FLD_PRP_NUM_VALUE")));                    
                    if(rs.getString("FRM_FLD_PRP_STR_VALUE") != null)
                       formFieldProperty.setFrmFldPrpStrValue(rs.getString("FRM_FLD_PRP_STR_VALUE"));
                    if(rs.getString("FRM_FLD_PRP_DTE_VALUE") != null)
                       formFieldProperty.setFrmFldPrpDteValue(rs.getDate("FRM_FLD_PRP_DTE_VALUE"));
                    formFieldProperty.setPrpName(rs.getString("PRP_NAME"));
                    // A property seen again on a later row is kept once, through the same contains
                    // test.
                    if (!formField.getFormFieldsProperties().contains(formFieldProperty))
                        formField.getFormFieldsProperties().add(formFieldProperty);
                }
                
                // A NULL EVT_ID means no event on this row; of the field's values only the
                // environment id is copied.
                if(rs.getString("EVT_ID") != null){                    
                    FrmFldEvtBusClassVo formFieldEvtBusClass = new FrmFldEvtBusClassVo();
                    formFieldEvtBusClass.setEnvId(formField.getEnvId());
                    formFieldEvtBusClass.setEvtId(rs.getInt("EVT_ID"));                    
                    formFieldEvtBusClass.setBusClaId(rs.getInt("BUS_CLA_ID"));
                    formFieldEvtBusClass.setFrmFldEvtBusClaExecOrder(rs.getInt("FRM_FLD_EVT_BUS_CLA_EXEC_ORDER"));                    
                    formFieldEvtBusClass.setEvtName(rs.getString("EVT_NAME"));                    
                    formFieldEvtBusClass.setBusClaName(rs.getString("BUS_CLA_NAME"));
                    // Read as text so that NULL leaves the binding id unset instead of 0.
                    if (rs.getString("BUS_CLA_PAR_BND_ID") != null)
                       formFieldEvtBusClass.setBusClaParBndId(Integer.valueOf(rs.getString("BUS_CLA_PAR_BND_ID")));
                    if (rs.getString("FRM_FLD_EVT_BC_SKIP_COND") != null)
                       formFieldEvtBusClass.setFrmFldEvtBcSkipCond(rs.getString("FRM_FLD_EVT_BC_SKIP_COND"));                  
                    if (rs.getString("FRM_FLD_EVT_BUS_CLASS_FLAGS") != null)
                        formFieldEvtBusClass.setFrmFldEvtBusClassFlags(rs.getString("FRM_FLD_EVT_BUS_CLASS_FLAGS"));
                    
                    // Events, like properties, are filtered with contains, so an event repeated
                    // on another row is added once.
                    Collection<FrmFldEvtBusClassVo> temp = formField.getFormFieldsEventsBusClasses();
                    if(!temp.contains(formFieldEvtBusClass)) {
                        temp.add(formFieldEvtBusClass);
                    }
                }
            }
        }
        catch (SQLException e)
        {
            // The DAOException carries the statement text alongside the SQLException.
            throw new DAOException(e, ps.toString());
        }
        finally
        {
            try
            {
                // Executes after success and failure; a DAOException thrown while closing replaces
                // any exception already propagating from the catch block.
                ps.close();
            }
            catch (SQLException se)
            {
                // No statement text is attached here, unlike the query failure above.
                throw new DAOException(se);
            }
        }
        // No rows means an empty list is returned, not null.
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
            // This method runs a single query with no withChilds choice.
            ps = StatementFactory.getStatement(jdbcConn, sqlGetFormFields, true);
            ps.setInt(1, Enviroment);
            ps.setInt(2, Form);

            ResultSet rs = ps.executeQuery();
            FrmFieldVo formField;

            while (rs.next())
            {
                // A new entry from the inherited getCompleteFrmFieldVo is added for every row,
                // with no repeat check, so the list has one entry per row.
                arrayFormFields.add(getCompleteFrmFieldVo(conn, rs));
                // A row with a father is also attached as a child to every entry so far, the new
                // one included, whose id matches the father id. Rows id 10 then id 12 with father
                // 10 leave both entries in the list and 12 among the children of 10; a parent that
                // comes after its child is not linked.
                if (rs.getString("FRM_FLD_ID_FATHER") != null) {
                    Iterator<FrmFieldVo> i = arrayFormFields.iterator();
                    while (i.hasNext()) {
                        formField = null;
                        FrmFieldVo formFieldOld = i.next();
                        // getCompleteFrmFieldVo is invoked again per entry scanned, and that
                        // result, not the entry added above, is placed among the parent's
                        // children.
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
        // An empty result gives an empty list.
        return arrayFormFields;
    }
    // ---------------------------------------------------------------------------------------------------- 

}
