/*
 * Reads the fields of one form in one environment from SQL Server and builds FrmFieldVo objects
 * from the result rows, all through the single instance returned by getInstance. The query texts
 * are loaded once, when the class initialises, from the resource bundle named after FrmFieldDAO.
 * getCompleteFrmFld folds a joined result, where one field may span several rows, into one entry
 * per field and attaches its properties and event business classes to it. getFormsFieldsForForm
 * builds one entry per row and links each child row to parent entries already read. Both methods
 * bind the environment and form as the first and second parameters and report any SQLException as
 * a DAOException.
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
 * DAO for FrmField for Sql Server database
 * 
 */
public class FrmFieldDAO_Msq extends FrmFieldDAO
{

    /** Singleton instance */
    private static final FrmFieldDAO_Msq instance = new FrmFieldDAO_Msq();

    /** Resource bundle */
    private static I18N i18nBundle = new I18N(FrmFieldDAO.class.getName());

    /**
     * Query text for getFormsFieldsForForm, read from the bundle under its _MSQ key.
     */
    private static String sqlGetFormFields = i18nBundle.getString("SQL_GET_FORM_FIELDS_MSQ");
    
    /**
     * Query used by getCompleteFrmFld when withChilds is false.
     */
    private static String sqlGetCompleteFormFields = i18nBundle.getString("SQL_GET_COMPLETE_FORM_FIELDS_MSQ");
    
    /**
     * Query used by getCompleteFrmFld when withChilds is true; it must return the same column
     * names as the one above, since a single row-reading loop serves both.
     */
    private static String sqlGetCompleteFormFieldsChilds = i18nBundle.getString("SQL_GET_COMPLETE_FORM_FIELDS_CHILDS_MSQ");
    
    /** Private constructor */
    private FrmFieldDAO_Msq()
    {
    }

    /**
     * Get the DAO instance
     *
     * @return the instance of the DAO
     */
    public static FrmFieldDAO getInstance()
    {
    	// The instance is created at class initialisation and shared by every caller; it keeps no
    	// per-call state, because each method holds its statement and list in local variables.
    	return instance;
    }

    // ----------------------------------------------------------------------------------------------------      
    @Override
    public Collection<FrmFieldVo> getCompleteFrmFld(DBConnection conn, Integer Enviroment, Integer Form,boolean withChilds)
            throws DAOException
    {
        PreparedStatement ps = null;
        Connection jdbcConn = null;
        // Fields are added in the order their first row arrives and are never removed.
        ArrayList<FrmFieldVo> arrayFormFields = new ArrayList<FrmFieldVo>();
        try
        {
           
            // The JDBC connection comes from the inherited getDBConnection and is not closed here;
            // only the statement is.
            jdbcConn = getDBConnection(conn);

            // withChilds only picks which query runs; the rows of either query are handled the
            // same way.
            if (!withChilds) {
                ps = StatementFactory.getStatement(jdbcConn,
                        sqlGetCompleteFormFields, true);
            } else {
                ps = StatementFactory.getStatement(jdbcConn,
                        sqlGetCompleteFormFieldsChilds, true);

            }
            // Both Integer arguments are unboxed here, so a null environment or form throws
            // NullPointerException, which the SQLException handler does not catch.
            ps.setInt(1, Enviroment);
            ps.setInt(2, Form);

            ResultSet rs = ps.executeQuery();

            // A field may appear on several rows, each row carrying at most one property and one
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

                // getString is checked first because getInt reports SQL NULL as 0, so a NULL
                // father column leaves the father unset rather than 0; non-numeric text would
                // throw NumberFormatException, which is not wrapped.
                if (rs.getString("FRM_FLD_ID_FATHER") != null) {
                    formField.setFrmFldIdFather(Integer.valueOf(
                            rs.getString("FRM_FLD_ID_FATHER")));
                }
                // contains relies on FrmFieldVo.equals, so which rows count as the same field
                // depends on that method.
                if(!arrayFormFields.contains(formField)) {
                    arrayFormFields.add(formField);
                }
                // The property and event of this row are attached to the object returned here, so
                // which list entry gains them rests on what DogmaUtil.getObject returns.
                formField = DogmaUtil.getObject(arrayFormFields,formField);
                
                // A NULL PRP_ID marks a row without a property; the property takes its
                // environment, form and field ids from the field entry, not from the row.
                if(rs.getString("PRP_ID") != null){                    
                    FrmFldPropertyVo formFieldProperty = new FrmFldPropertyVo();
                    formFieldProperty.setEnvId(formField.getEnvId());
                    formFieldProperty.setFrmId(formField.getFrmId());
                    formFieldProperty.setFrmFldId(formField.getFrmFldId());                    
                    formFieldProperty.setPrpId(rs.getInt("PRP_ID"));
                    formFieldProperty.setPrpType(rs.getString("PRP_TYPE"));
                    // Each value column is tested with getString because getLong would give 0 for
                    // NULL; a row holding only a string value, for example, sets just the string
                    // value.
                    if(rs.getString("FRM_FLD_PRP_NUM_VALUE") != null)
                       formFieldProperty.setFrmFldPrpNumValue(new Long(rs.getLong("FRM_FLD_PRP_NUM_VALUE")));                    
                    if(rs.getString("FRM_FLD_PRP_STR_VALUE") != null)
                       formFieldProperty.setFrmFldPrpStrValue(rs.getString("FRM_FLD_PRP_STR_VALUE"));
                    if(rs.getString("FRM_FLD_PRP_DTE_VALUE") != null)
                       formFieldProperty.setFrmFldPrpDteValue(rs.getDate("FRM_FLD_PRP_DTE_VALUE"));
                    formFieldProperty.setPrpName(rs.getString("PRP_NAME"));
                    // A property repeated on a later row is stored once, by the same contains
                    // test.
                    if (!formField.getFormFieldsProperties().contains(formFieldProperty))
                        formField.getFormFieldsProperties().add(formFieldProperty);
                }
                
                // A NULL EVT_ID means the row carries no event; only the environment id is copied
                // from the field entry.
                if(rs.getString("EVT_ID") != null){                    
                    FrmFldEvtBusClassVo formFieldEvtBusClass = new FrmFldEvtBusClassVo();
                    formFieldEvtBusClass.setEnvId(formField.getEnvId());
                    formFieldEvtBusClass.setEvtId(rs.getInt("EVT_ID"));                    
                    formFieldEvtBusClass.setBusClaId(rs.getInt("BUS_CLA_ID"));
                    formFieldEvtBusClass.setFrmFldEvtBusClaExecOrder(rs.getInt("FRM_FLD_EVT_BUS_CLA_EXEC_ORDER"));                    
                    formFieldEvtBusClass.setEvtName(rs.getString("EVT_NAME"));                    
                    formFieldEvtBusClass.setBusClaName(rs.getString("BUS_CLA_NAME"));
                    // Read as text so that NULL leaves the id unset instead of 0.
                    if (rs.getString("BUS_CLA_PAR_BND_ID") != null)
                       formFieldEvtBusClass.setBusClaParBndId(Integer.valueOf(rs.getString("BUS_CLA_PAR_BND_ID")));
                    if (rs.getString("FRM_FLD_EVT_BC_SKIP_COND") != null)
                       formFieldEvtBusClass.setFrmFldEvtBcSkipCond(rs.getString("FRM_FLD_EVT_BC_SKIP_COND"));                  
                    if (rs.getString("FRM_FLD_EVT_BUS_CLASS_FLAGS") != null)
                        formFieldEvtBusClass.setFrmFldEvtBusClassFlags(rs.getString("FRM_FLD_EVT_BUS_CLASS_FLAGS"));
                    
                    // Events, like properties, are checked with contains, so a row repeating an
                    // event already held adds nothing.
                    Collection<FrmFldEvtBusClassVo> temp = formField.getFormFieldsEventsBusClasses();
                    if(!temp.contains(formFieldEvtBusClass)) {
                        temp.add(formFieldEvtBusClass);
                    }
                }
            }
        }
        catch (SQLException e)
        {
            // The statement text travels with the SQLException to give the DAOException context.
            throw new DAOException(e, ps.toString());
        }
        finally
        {
            try
            {
                // Runs whether the query succeeded or failed; a DAOException thrown on close
                // replaces any exception already leaving the catch block.
                ps.close();
            }
            catch (SQLException se)
            {
                // Wrapped without the statement text, unlike the query failure above.
                throw new DAOException(se);
            }
        }
        // An empty result gives an empty list, not null.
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
            // Only one query here; withChilds plays no part in this method.
            ps = StatementFactory.getStatement(jdbcConn, sqlGetFormFields, true);
            ps.setInt(1, Enviroment);
            ps.setInt(2, Form);

            ResultSet rs = ps.executeQuery();
             
            FrmFieldVo formField;

            while (rs.next())
            {
                 
                // Each row adds a new entry from the inherited getCompleteFrmFieldVo with no test
                // for repeats, so the list holds one entry per row.
                arrayFormFields.add(getCompleteFrmFieldVo(conn, rs));
                // A row with a father is also linked as a child: every entry so far, the new one
                // included, is visited, and those whose id equals the father id gain a child. For
                // rows id 5 then id 7 with father 5, the list holds both, and entry 5 also holds 7
                // among its children; a parent arriving after its child is not linked.
                if (rs.getString("FRM_FLD_ID_FATHER") != null) {
                    Iterator<FrmFieldVo> i = arrayFormFields.iterator();
                    while (i.hasNext()) {
                        formField = null;
                        FrmFieldVo formFieldOld = i.next();
                        // getCompleteFrmFieldVo is called again for each entry visited, and it is
                        // this result, not the entry added above, that goes into the parent's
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
        // As in getCompleteFrmFld, no rows give an empty list.
        return arrayFormFields;
    }
    // ----------------------------------------------------------------------------------------------------      
    
    
}
