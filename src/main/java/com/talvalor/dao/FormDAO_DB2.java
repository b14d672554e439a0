/*
 * Reads form definitions through JDBC and builds FormVo trees holding their fields, field events,
 * business classes with parameters and bindings, form events and properties. All SQL text comes
 * from the I18N resource bundle, and only a few clauses are assembled in code. Each
 * getCompleteForms variant first selects the matching form rows and builds a " (?,?,...) "
 * placeholder list of their ids. It then passes the forms, the placeholder text and the ids to
 * loadCompleteForm, which runs six more queries over the same ids and fills the same FormVo
 * objects in place. The paged methods combine the bundle SQL with the filter's WHERE and ORDER BY
 * text.
 */
package com.talvalor.dao;

import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmEvtBusClassVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldEvtBusClassVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.FrmPropertyVo;
import com.talvalor.vo.custom.EvtBusClassVo;
import com.talvalor.vo.filter.FormFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.StatementUtil;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Singleton subclass of FormDAO. Callers reach it only through getInstance, and every statement
 * string it uses is read once, when the class loads.
 */
public class FormDAO_DB2 extends FormDAO
{
    /**
     * Built eagerly when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final FormDAO_DB2 instance = new FormDAO_DB2();
    /**
     * Every SQL string below is looked up by key in this bundle at class load, so changing the
     * bundle needs a restart to take effect.
     */
    private static I18N i18n = new I18N("com.talvalor.dao.FormDAO");
    /**
     * Count query for the paged listing; getPagedListCount appends the filter's WHERE text to it.
     */
    private static String pagedListCountSql = i18n.getString("SQL_DB2_PAGED_LIST_COUNT");
    /**
     * Opening and closing halves of the paged query; getPagedList puts the filter and ORDER BY
     * text between them.
     */
    private static String pagedListSqlStart = i18n.getString("SQL_DB2_PAGED_LIST1");
    private static String pagedListSqlEnd = i18n.getString("SQL_DB2_PAGED_LIST2");
	/**
	 * Used for the ENT_ELE and PRO_ELE form types, whose queries also take an element and a
	 * monitor id.
	 */
	private static String entFormsForElementSql = i18n.getString("SQL_PGR_GET_ENT_FORMS_FOR_ELEMENT");
	private static String proFormsForElementSql = i18n.getString("SQL_PGR_GET_PRO_FORMS_FOR_ELEMENT");	
	private static String entFormsSql = i18n.getString("SQL_PGR_GET_ENT_FORMS");
	/**
	 * Chosen instead of entFormsSql when getCompleteForms is called with type ENT and isHidden
	 * set.
	 */
	private static String hiddenEntFormsSql = i18n.getString("SQL_PGR_GET_ENT_FORMS_HIDDEN");	
	private static String proFormsSql = i18n.getString("SQL_PGR_GET_PRO_FORMS");
	private static String entProFormsSql= i18n.getString("SQL_PGR_GET_ENT_PRO_FORMS");
	/**
	 * Base text for the queries in loadCompleteForm; each one ends where the id placeholder list
	 * is appended.
	 */
	private static String formFieldsSql = i18n.getString("SQL_PGR_FORM_FIELDS");
	private static String formFieldEventsSql = i18n.getString("SQL_PGR_FORM_FIELD_EVENTS");
	private static String formFieldPropertiesSql = i18n.getString("SQL_PGR_FORM_FIELD_PROPERTIES");
	private static String eventsClassesForFormSql = i18n.getString("SQL_PGR_EVENTS_CLASSES_FOR_FORM");
	/**
	 * Second halves of the two queries into which the id placeholder list is inserted in the
	 * middle rather than appended.
	 */
	private static String eventsClassesForFormSql2 = i18n.getString("SQL_PGR_EVENTS_CLASSES_FOR_FORM2");
	private static String formEventsSql = i18n.getString("SQL_PGR_FORM_EVENTS");
	private static String formPropertiesSql = i18n.getString("SQL_PGR_FORM_PROPERTIES");
	private static String formEventsClassesSql = i18n.getString("SQL_PGR_FORM_EVENTS_CLASSES");
	private static String formEventsClassesSql2 = i18n.getString("SQL_PGR_FORM_EVENTS_CLASSES2");	
	private static String monBusEntFormsSql = i18n.getString("SQL_PGR_GET_MON_BUS_ENT_FORMS");
	private static String monProFormsSql = i18n.getString("SQL_PGR_GET_MON_PRO_FORMS");	
	private static String pnlBusEntFormsSql = i18n.getString("SQL_PGR_GET_PNL_BUS_ENT_FORMS");	
    
	/**
	 * Private so that the only instance is the static one.
	 */
	private FormDAO_DB2() {}
	
	/**
	 * Returns the shared instance, typed as the FormDAO base class.
	 */
	public static FormDAO getInstance() {
		return instance;
	}

	/**
	 * Loads complete forms by name within one environment. It selects the form rows, records their
	 * ids, and has loadCompleteForm attach fields, events and properties. Returns an empty list at
	 * once for a null or empty name collection, and also when no names match.
	 */
	@Override
	public Collection<FormVo> getCompleteForms(DBConnection dbConn, 
			Integer envId, Collection<String> frmNames) throws DAOException 
	{
        ArrayList<FormVo> result = new ArrayList<FormVo>();

        PreparedStatement ps = null;
        ResultSet rs = null;
        
        try {
        	// Returning here keeps "IN ()", which is invalid SQL, from ever being sent.
        	if (frmNames == null || frmNames.size() == 0) 
        		return result;
        	// One placeholder per name, with no comma before the first: three names give
        	// "(?,?,?)". Only the count matters, so each name is read and thrown away.
        	String inClause = "(";
        	for (Iterator<String> i = frmNames.iterator(); i.hasNext(); ) {
        		i.next();
        		if (inClause.length() == 1)
        			inClause += "?";
        		else
        			inClause += ",?";
        	}
        	inClause += ")";
            // The JDBC connection is taken from dbConn once and reused for loadCompleteForm, so
            // every follow-up query runs on the same connection.
            Connection con = getDBConnection(dbConn);
            // Placeholder 1 is env_id and placeholders 2 onward are the names, so the binding
            // order below must follow the names' iteration order.
            ps = StatementFactory.getStatement(con, "SELECT * FROM form WHERE env_id = ? and frm_name IN " + inClause, true);
            ps.setInt(1, envId);
            // form names are bound after env_id
            int paramIdx = 2;
            for (String frmName : frmNames)
                ps.setString(paramIdx++, frmName);
            rs = ps.executeQuery();
            
            // Builds the id placeholder text and the matching id list in step, one "?" per form
            // row. Two rows give " (?,?" here, closed to " (?,?) " after the loop.
            StringBuffer frmIdsInClause = new StringBuffer();
            Collection<Integer> frmIds = new ArrayList<Integer>();
            // The comma is added only after the first row. Both branches record the FRM_ID_AUTO
            // value in the same order as the placeholders.
            while (rs.next()) {
             	if (frmIdsInClause.length() ==0) {
            		frmIdsInClause.append(" (");
            		frmIdsInClause.append("?");
					frmIds.add(Integer.valueOf(rs.getString("FRM_ID_AUTO")));
            	}
                else
                {
                	frmIdsInClause.append(",");
                	frmIdsInClause.append("?");
					frmIds.add(Integer.valueOf(rs.getString("FRM_ID_AUTO")));
                }
                // The FormVo is built from the current row. Its id must match the FRM_ID that the
                // later queries return, because loadCompleteForm finds forms by environment and
                // id.
                FormVo form = (createFormVo(dbConn,rs));  
                result.add(form);
            }

            // The parenthesis is closed only when at least one row was read. No rows leaves the
            // text empty and the method returns before it is used.
            if (frmIdsInClause.length() !=0) {
				frmIdsInClause.append(") ");
			}
           // No matching forms, so the six follow-up queries are skipped.
           if (result.size() == 0) 
                return result;

            // The returned collection is whatever loadCompleteForm produces from these forms after
            // it has filled them in place.
            return loadCompleteForm(con,envId,result,frmIdsInClause.toString(),frmIds);
        } catch (SQLException se) {
            // The SQL error is wrapped in a DAOException together with the statement text, to help
            // diagnosis.
            throw new DAOException(se, ps.toString());
        }
        finally {
            // Only the statement is closed here; the result set is left to the driver's handling
            // of statement close.
            try {
                if (ps != null)
                    ps.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
	}
	
    /**
     * Loads complete forms through one of eight named queries chosen by formType. Each form gets a
     * 1-based order number from its position in the query result, plus extra columns that depend
     * on the type. The filled forms then go through loadCompleteForm as in the name-based variant.
     */
    @Override
    public Collection<FormVo> getCompleteForms(DBConnection dbConn, 
			Integer envId, Integer entId, Integer proId, Integer eleId, 
			Integer monId, String formType, boolean isHidden) throws DAOException 
    {
        Collection<FormVo> result;
        ArrayList<FormVo> aux = new ArrayList<FormVo>(); 
        
        PreparedStatement ps = null;
        ResultSet rs = null;
        
        try {
        	StringBuffer frmIdsInClause = new StringBuffer();
        	Collection<Integer> frmIds = new ArrayList<Integer>();
            Connection con = getDBConnection(dbConn);
            // Each type binds a different set of ids in a fixed order; envId always comes first.
            // ENT_ELE binds env, entity, process, element and monitor. PRO_ELE binds env, process,
            // element and monitor. The ENT, MON_BUS_ENT_FRM and PNL_BUS_ENT_FRM types bind env and
            // entity. PRO, ENT_PRO and MON_PRO_FRM bind env, process and element.
            if ("ENT_ELE".equals(formType)) {
                ps = StatementFactory.getStatement(con, entFormsForElementSql, true);
                ps.setInt(1, envId);
                ps.setInt(2, entId);
                ps.setInt(3, proId);
                ps.setInt(4, eleId);
                ps.setInt(5, monId);   
            }
            else if ("PRO_ELE".equals(formType)) {
                ps = StatementFactory.getStatement(con, proFormsForElementSql, true);
                ps.setInt(1, envId);
                ps.setInt(2, proId);
                ps.setInt(3, eleId);
                ps.setInt(4, monId);   
            }
            else if ("ENT".equals(formType)) {
                // isHidden only matters for the ENT type; every other type ignores it.
                String sql = isHidden ? hiddenEntFormsSql : entFormsSql;
                ps = StatementFactory.getStatement(con, sql, true);
                ps.setInt(1, envId);
                ps.setInt(2, entId);
            }
            else if ("PRO".equals(formType)) {
                ps = StatementFactory.getStatement(con, proFormsSql, true);
                ps.setInt(1, envId);
                ps.setInt(2, proId);
                ps.setInt(3, eleId);
            } else if ("ENT_PRO".equals(formType)) {
            	ps = StatementFactory.getStatement(con, entProFormsSql, true);
                ps.setInt(1, envId);
                ps.setInt(2, proId);
                ps.setInt(3, eleId);
            }
            else if ("MON_PRO_FRM".equals(formType)) {
                ps = StatementFactory.getStatement(con, monProFormsSql, true);
                ps.setInt(1, envId);
                ps.setInt(2, proId);
                ps.setInt(3, eleId);
            }
            else if ("MON_BUS_ENT_FRM".equals(formType)) {
                ps = StatementFactory.getStatement(con, monBusEntFormsSql, true);
                ps.setInt(1, envId);
                ps.setInt(2, entId);
            }
            else if ("PNL_BUS_ENT_FRM".equals(formType)) {
                ps = StatementFactory.getStatement(con, pnlBusEntFormsSql, true);
                ps.setInt(1, envId);
                ps.setInt(2, entId);
            }

            // Starts at 1 and goes up with each row, so the order follows the sort order of the
            // chosen query.
            int frmOrder =1;
            
            rs = ps.executeQuery();
            
            // Same placeholder and id bookkeeping as in the name-based getCompleteForms: the first
            // row opens " (?" and each later row adds ",?".
            while (rs.next()) {
            	if (frmIdsInClause.length() ==0) {
            		frmIdsInClause.append(" (");
            		frmIdsInClause.append("?");
					frmIds.add(Integer.valueOf(rs.getString("FRM_ID_AUTO")));
            	}
                else
                {
                	frmIdsInClause.append(",");
                	frmIdsInClause.append("?");
					frmIds.add(Integer.valueOf(rs.getString("FRM_ID_AUTO")));
                }
                
                FormVo form = (createFormVo(dbConn,rs));
                form.setFrmOrder(frmOrder++);
                
                // Only the element types read read-only flag, step id and condition columns.
                // ENT_PRO and PRO read just the condition SQL column, and the other types set none
                // of these. Each read-only and step value goes through Integer.valueOf on the
                // column's string, so those columns are expected to hold numbers.
                if ("ENT_ELE".equals(formType)) {
                	form.setProEleBusEntFrmReadonly(Integer.valueOf(rs.getString("PRO_ELE_BUS_ENT_FRM_READONLY")));
                    form.setFrmStepId(Integer.valueOf(rs.getString("PRO_ELE_BUS_ENT_FRM_STEP_ID")));
                    form.setFrmCond(rs.getString("PRO_ELE_BUS_ENT_FRM_EVAL_COND"));	    
                    form.setFrmCondSql(rs.getString("pro_ele_bus_ent_frm_eval_sql"));	    	
                } else if ("PRO_ELE".equals(formType)) {
                	form.setProEleFrmReadonly(Integer.valueOf(rs.getString("PRO_ELE_FRM_READONLY")));
                    form.setFrmStepId(Integer.valueOf(rs.getString("PRO_ELE_FRM_STEP_ID")));
                    form.setFrmCond(rs.getString("PRO_ELE_FRM_EVAL_COND"));	    
                    form.setFrmCondSql(rs.getString("pro_ele_frm_eval_sql"));	    	
		        }  else if ("ENT_PRO".equals(formType)) {
		        	form.setFrmCondSql(rs.getString("pro_ele_bus_ent_frm_eval_sql"));	    	
		        }  else if ("PRO".equals(formType)) {
		        	form.setFrmCondSql(rs.getString("pro_ele_frm_eval_sql"));	    	
		        }
                
                // Multiplied is true only for the exact value "Y"; null or any other value gives
                // false.
                form.setMultiplied("Y".equals(rs.getString("MULTIPLY")));
            	aux.add(form);
            }
            
            if (frmIdsInClause.length() !=0) 
				frmIdsInClause.append(") ");

            // No forms matched, so the empty list is returned without the follow-up queries.
            if (aux.size() == 0) 
                return aux;

            // result is only assigned here. Every other path through the try either returns early
            // or throws.
            result = loadCompleteForm(con,envId,aux,frmIdsInClause.toString(),frmIds);
        } catch (SQLException se) {
            throw new DAOException(se, ps.toString());
        }
        finally {
            try {
                ps.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }

        return result;
    }

    /**
     * Loads one form by id with its fields, events and properties by running loadCompleteForm on a
     * single-element list. The id list needs just one placeholder, so the clause is the fixed
     * "(?)".
     */
    @Override
    public FormVo getCompleteFormForBusClassAdd(DBConnection dbConn,Integer envId,Integer frmId) throws DAOException {
        ArrayList<FormVo> result ;

        try {
            Collection<FormVo> aux = new ArrayList<FormVo>();
            // The form row itself comes from getFormVo; only the details below are loaded here.
            aux.add(getFormVo(dbConn,envId,frmId));

        	String frmIdsInClause = "(?)";
        	Collection<Integer> frmIds = new ArrayList<Integer>();
        	frmIds.add(frmId);

            Connection con = getDBConnection(dbConn);
            // The cast requires loadCompleteForm to return an ArrayList for this single-form list.
            result = (ArrayList<FormVo>) loadCompleteForm(con,envId,aux,frmIdsInClause,frmIds);
        } catch (SQLException se) {
            throw new DAOException(se);
        }

        // The single form passed in is the first, and here the only, element of the result.
        return result.get(0);
    }

    /**
     * Fills the given forms in place from six queries, all filtered by envId at placeholder 1 and
     * the form ids from placeholder 2 onward. The order is fields, then field events, field
     * properties and field event classes, because all four of those find their field among the
     * fields loaded first. Form events, form event classes and form properties follow. Each row
     * finds its form by environment and FRM_ID, so every FRM_ID returned must belong to a form in
     * frms.
     */
    @Override
    Collection<FormVo> loadCompleteForm( Connection con,
                    						Integer envId,
                    						Collection<FormVo> frms,
                    						String frmIdsInClause,
                    						Collection<Integer> frmIds) 
    throws SQLException,DAOException 
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        
        try {
            // In DB2, NULL sorts above all values, so father descending returns top-level fields
            // (no father) of a form before their children. Each child can then find its father
            // already in the list. Within the same father, rows come in order of X position.
            ps = StatementFactory.getStatement(con,formFieldsSql+frmIdsInClause+" order by f.frm_id,f.frm_fld_id_father desc, frm_fld_pos_x  ", true);
            // The id collection is bound from placeholder 2 on, matching the "?" marks that the
            // caller put in frmIdsInClause in the same order.
            StatementUtil.set(ps, 1, envId);
            StatementUtil.set(ps, 2, frmIds);
            rs = ps.executeQuery();
            while (rs.next()) {
                        // A probe FormVo with only envId and frmId set is used to find the real
                        // form in frms; the code relies on getObject returning the matching
                        // element.
                        FormVo frIdx = new FormVo();
                        frIdx.setEnvId(envId);
                        frIdx.setFrmId(Integer.valueOf(rs.getString("FRM_ID")));
                        frIdx = DogmaUtil.getObject(frms,frIdx);
                        // The field list is created lazily, so a form with no field rows keeps
                        // whatever list it had before.
                        if (frIdx.getFormFields()==null)
                            frIdx.setFormFields(new ArrayList<FrmFieldVo>());
                        FrmFieldVo aux = new FrmFieldVo();
                        aux.setEnvId(envId);
                        aux.setFrmId(frIdx.getFrmId());
                        aux.setFrmFldId(Integer.valueOf(rs.getString("FRM_FLD_ID")));
                        
                        // A non-null BUS_ENT_ID marks the field as bound to an entity and records
                        // which one.
                        if (rs.getString("BUS_ENT_ID")!=null) {
                            aux.setEntityBind(true);
                            aux.setEntityBindEntId(Integer.valueOf(rs.getString("BUS_ENT_ID")));
                        }
                       
                        aux.setFldTypId(rs.getInt("FLD_TYP_ID")) ;
                        aux.setRegUser(rs.getString("REG_USER"));
                        aux.setRegStatus(rs.getInt("REG_STATUS")) ;
                        aux.setRegDate(rs.getTimestamp("REG_DATE"));
                        
                        // The null test is done on the string value because getInt returns 0 for
                        // SQL NULL. Checking first leaves the attribute id and the father id
                        // unset, rather than 0, when the column is empty.
                        if (rs.getString("ATT_ID")!=null)
                            aux.setAttId(rs.getInt("ATT_ID"));
                        
                        if (rs.getString("FRM_FLD_ID_FATHER")!=null)
        	                    aux.setFrmFldIdFather(rs.getInt("FRM_FLD_ID_FATHER"));
                        
                        aux.setFrmFldPosX(rs.getInt("FRM_FLD_POS_X"));
                        
                        aux.setFrmFldPosY(rs.getInt("FRM_FLD_POS_Y"));
                        
        	                // Label, mask, length, type, regular expression, description and name
        	                // come from the attribute columns of the same row.
        	                aux.setLabel(rs.getString("ATT_LABEL"));
        	                aux.setMask(rs.getString("ATT_MASK"));
        	                aux.setLength(rs.getString("ATT_LENGTH"));
        	                aux.setAttType(rs.getString("ATT_TYPE"));
        	                aux.setRegExp(rs.getString("ATT_REG_EXP"));
        	                aux.setAttDesc(rs.getString("ATT_DESC"));
        	                aux.setAttName(rs.getString("ATT_NAME"));
            
                        // child fields are attached to their father, the others to the form
                        if (aux.getFrmFldIdFather()!=null) {
        	                    // The search covers only top-level fields, so a field can hang
        	                    // only one level below the form's root list. A row whose father is
        	                    // not among those fields is not attached anywhere.
        	                    for (FrmFieldVo f : frIdx.getFormFields())
                            		if (f.getFrmFldId().equals(aux.getFrmFldIdFather()))
                            		    f.getFormFieldChilds().add(aux);
                        } else {
                        	frIdx.getFormFields().add(aux);
                        }    
            }
                
            // Each query reuses the same ps variable, so the previous statement is closed before
            // it is replaced.
            ps.close();
                
            // Field events: each row adds one event-to-business-class link to its field, in the
            // order the rows arrive.
            ps = StatementFactory.getStatement(con,formFieldEventsSql+frmIdsInClause,true);
            StatementUtil.set(ps, 1, envId);
            StatementUtil.set(ps, 2, frmIds);
            rs = ps.executeQuery();
            while (rs.next()) {
        	                FormVo frIdx = new FormVo();
        	                frIdx.setEnvId(envId);
        	                frIdx.setFrmId(Integer.valueOf(rs.getString("FRM_ID")));
        	                frIdx = DogmaUtil.getObject(frms,frIdx);
        	                if (frIdx.getFormFields()==null)
        	                    frIdx.setFormFields(new ArrayList<FrmFieldVo>());
        	                FrmFieldVo aux =new FrmFieldVo();
        	                aux.setEnvId(envId);
        	                aux.setFrmId(frIdx.getFrmId());
        	                aux.setFrmFldId(Integer.valueOf(rs.getString("FRM_FLD_ID")));
        	                
        	                // The field is looked for among the top-level fields first, then one
        	                // level down among each field's children, stopping at the first match.
        	                FrmFieldVo afld = DogmaUtil.getObject(frIdx.getFormFields(),aux);
        	                if (afld==null)
        	                    for (FrmFieldVo f : frIdx.getFormFields()) {
        	                        afld = DogmaUtil.getObject(f.getFormFieldChilds(),aux);
        	                        if (afld!=null)
        	                            break;
        	                    }
        	                // Every event row must name a field loaded by the first query; the
        	                // list of events is then created on first use.
        	                if (afld.getFormFieldsEvents()==null)
        	                    afld.setFormFieldsEvents(new ArrayList<FrmFldEvtBusClassVo>());
        	                FrmFldEvtBusClassVo aux2 = new FrmFldEvtBusClassVo();
        	                aux2.setEnvId(rs.getInt("ENV_ID"));
        	                aux2.setFrmId(rs.getInt("FRM_ID"));
        	                aux2.setEvtId(rs.getInt("EVT_ID"));
        	                aux2.setBusClaId(rs.getInt("BUS_CLA_ID"));
        	                aux2.setFrmFldEvtBusClaExecOrder(rs.getInt("FRM_FLD_EVT_BUS_CLA_EXEC_ORDER"));
        	                aux2.setRegUser(rs.getString("REG_USER"));
        	                aux2.setRegStatus(rs.getInt("REG_STATUS"));
        	                aux2.setRegDate(rs.getTimestamp("REG_DATE"));
        	                aux2.setFrmFldId(rs.getInt("FRM_FLD_ID"));
        	                aux2.setFrmFldEvtBcSkipCond(rs.getString("FRM_FLD_EVT_BC_SKIP_COND"));
						    aux2.setFrmFldEvtBcSkipCondSql(rs.getString("FRM_FLD_EVT_BC_SKIP_COND_SQL"));	    	
        	                aux2.setFrmFldEvtBusClassFlags(rs.getString("FRM_FLD_EVT_BUS_CLASS_FLAGS"));	
        	                
        	                // Rows are appended as read, so the order within a field's events is
        	                // the query's order.
        	                afld.getFormFieldsEvents().add(aux2);
            
            }
                
            ps.close();
                
            // Field properties are attached with the same top-level-then-children lookup as the
            // field events.
            ps = StatementFactory.getStatement(con,formFieldPropertiesSql + frmIdsInClause,true);
            StatementUtil.set(ps, 1, envId);
            StatementUtil.set(ps, 2, frmIds);

            rs = ps.executeQuery();
            while (rs.next()) {
        	                FormVo frIdx = new FormVo();
        	                frIdx.setEnvId(envId);
        	                frIdx.setFrmId(Integer.valueOf(rs.getString("FRM_ID")));
        	                frIdx = DogmaUtil.getObject(frms,frIdx);
        	                if (frIdx.getFormFields()==null)
        	                    frIdx.setFormFields(new ArrayList<FrmFieldVo>());
        	                FrmFieldVo aux = new FrmFieldVo();
                    aux.setEnvId(envId);
        	                aux.setFrmId(frIdx.getFrmId());
        	                aux.setFrmFldId(Integer.valueOf(rs.getString("FRM_FLD_ID")));
        	                FrmFieldVo afld = DogmaUtil.getObject(frIdx.getFormFields(),aux);
        	                if (afld==null)
        	                    for (FrmFieldVo f : frIdx.getFormFields()) {
        	                        afld = DogmaUtil.getObject(f.getFormFieldChilds(),aux);
        	                        if (afld!=null)
        	                            break;
        	                    }
                        
        	                if (afld.getFormFieldsProperties()==null) {
        	                    afld.setFormFieldsProperties(new ArrayList<FrmFldPropertyVo>());
        	                }
        	                
        	                FrmFldPropertyVo auxp = new FrmFldPropertyVo();

                        auxp.setEnvId(rs.getInt("ENV_ID"));
        	                auxp.setFrmId(rs.getInt("FRM_ID"));
        	                auxp.setPrpId(rs.getInt("PRP_ID"));
        	                // Checking the string first keeps SQL NULL as a null Long rather than
        	                // 0; the string and date values are copied as they are, nulls
        	                // included.
        	                if (rs.getString("FRM_FLD_PRP_NUM_VALUE")!=null)
        	                    auxp.setFrmFldPrpNumValue(new Long(rs.getLong("FRM_FLD_PRP_NUM_VALUE")));

        	                auxp.setFrmFldPrpStrValue(rs.getString("FRM_FLD_PRP_STR_VALUE"));
        	                auxp.setFrmFldPrpDteValue(rs.getTimestamp("FRM_FLD_PRP_DTE_VALUE"));
        	                auxp.setRegUser(rs.getString("REG_USER"));
        	                auxp.setRegStatus(rs.getInt("REG_STATUS"));
        	                auxp.setRegDate(rs.getTimestamp("REG_DATE"));
        	                auxp.setFrmFldId(rs.getInt("FRM_FLD_ID"));

        	                afld.getFormFieldsProperties().add(auxp);
            }
                
            ps.close();
                
            // The id placeholder list sits between the two halves of this query. It returns one
            // row per form, field, event, business class and parameter, which the control-break
            // loop below folds into nested objects.
            ps = StatementFactory.getStatement(con,eventsClassesForFormSql + frmIdsInClause + eventsClassesForFormSql2,true);
            StatementUtil.set(ps, 1, envId);
            StatementUtil.set(ps, 2, frmIds);

            rs = ps.executeQuery();

            // These hold the objects currently being filled. They carry over from one row to the
            // next, so each row can add to whatever the preceding rows opened.
            FrmFieldVo afld = null;
            BusClassVo aux2 = null;
            EvtBusClassVo aux3 = null;
            FormVo frIdx = null;
            
            // The ...Ant strings keep the previous row's key values and are compared as strings. A
            // change at one level resets all lower levels, so an equal event id under a new field
            // still starts a new group.
            String formAnt = null;
            String frmFldAnt = null;
            String frmFldEvtAnt = null;
            String evtBcAnt = null;
            
            // rows come ordered by form, field, event and business class
            while (rs.next()) {
                // New form: look it up in frms and clear the field, event and class keys.
                if (!rs.getString("FRM_ID").equals(formAnt)) {
                    formAnt = rs.getString("FRM_ID");
        	                    frIdx = new FormVo();
        	                    frIdx.setEnvId(envId);
        	                    frIdx.setFrmId(Integer.valueOf(formAnt));
        	                    frIdx = DogmaUtil.getObject(frms,frIdx);
        	                    if (frIdx.getFormFields()==null) {
        	                        frIdx.setFormFields(new ArrayList<FrmFieldVo>());
        	                    }
        	                    
        	                    frmFldAnt = null;
        	                    frmFldEvtAnt = null;
        	                    evtBcAnt = null;
        	                }
        	                
                        // New field within the form: it is found by the same
                        // top-level-then-children lookup, gets an empty business-class list if it
                        // has none, and the event and class keys are cleared.
                        if (!rs.getString("FRM_FLD_ID").equals(frmFldAnt))
                        {
        	                    frmFldAnt = rs.getString("FRM_FLD_ID");
        	                    FrmFieldVo aux = new FrmFieldVo();
        	                    aux.setEnvId(envId);
                                   aux.setFrmId(frIdx.getFrmId());
        	                    aux.setFrmFldId(Integer.valueOf(frmFldAnt));
        	                    afld = new FrmFieldVo();
        	                    afld = DogmaUtil.getObject(frIdx.getFormFields(),aux);
        	                    if (afld==null)
        	                        for (FrmFieldVo f : frIdx.getFormFields()) {
        	                            afld = DogmaUtil.getObject(f.getFormFieldChilds(),aux);
        	                            if (afld!=null)
        	                                break;
        	                        }
        	                    if (afld.getEventsBusClasses()==null) {
        	                        afld.setEventsBusClasses(new ArrayList<EvtBusClassVo>());
        	                    }
        	                    
        	                    frmFldEvtAnt = null;
        	                    evtBcAnt = null;
        	                }
        	                
                        // New event on the current field: an EvtBusClassVo is added to the field
                        // and becomes the holder for the business classes that follow.
                        if (!rs.getString("EVT_ID").equals(frmFldEvtAnt)) {
                            frmFldEvtAnt = rs.getString("EVT_ID");
        	                    Integer evtId = Integer.valueOf(frmFldEvtAnt);
        	                    aux3 = new EvtBusClassVo();
        	                    aux3.setEvtId(evtId);
        	                    aux3.setFrmFldId(rs.getInt("FRM_FLD_ID")) ;
        	                    afld.getEventsBusClasses().add(aux3);
        	                    
        	                    evtBcAnt = null;
        	                }
        	                // New business class under the current event. It goes to the
        	                // JavaScript list when BUS_CLA_TYPE equals TYPE_JSCPT_PROGRAMMING, and
        	                // to the Java list for any other value, null included.
        	                if (!rs.getString("BUS_CLA_ID_AUTO").equals(evtBcAnt)) {
                            evtBcAnt = rs.getString("BUS_CLA_ID_AUTO");
        	                    aux2 = new BusClassVo();
        	                    aux2.setEnvId(rs.getInt("ENV_ID"));
        	                    aux2.setBusClaId(rs.getInt("BUS_CLA_ID_AUTO"));
        	                    aux2.setBusClaExecutable(rs.getString("BUS_CLA_EXECUTABLE"));
        	                    aux2.setBusClaName(rs.getString("BUS_CLA_NAME"));
        	                    aux2.setBusClaFlags(rs.getString("BUS_CLA_FLAGS"));

        	                    if (BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(rs.getString("BUS_CLA_TYPE")))
        	                        aux3.addBusClaJS(aux2);
        	                    else
        	                        aux3.addBusClaJava(aux2);
        	                }
                    
        	    	                
        	                // Any row with a parameter adds it to the most recently started
        	                // business class. For example, three rows for the same class with
        	                // parameters A, B and C give that class three parameters.
        	                if (rs.getString("BUS_CLA_PAR_ID_AUTO")!=null){
        	                    BusClaParameterVo aux4 = new BusClaParameterVo();
        	                    aux4.setBusClaParId(Integer.valueOf(rs.getString("BUS_CLA_PAR_ID_AUTO")));
        	                    aux4.setBusClaParName(rs.getString("BUS_CLA_PAR_NAME"));
        	                    aux4.setBusClaParType(rs.getString("BUS_CLA_PAR_TYPE"));
        	                    aux4.setBusClaParInOut(rs.getString("BUS_CLA_PAR_IN_OUT"));
        	                    
        	                    if (aux2.getBusClaParams()==null) {
        	                        aux2.setBusClaParams(new ArrayList<BusClaParameterVo>());
        	                    }    
        	                    aux2.getBusClaParams().add(aux4);
        	                    
        	                    // A binding is attached only when the row has one. Its attribute
        	                    // id is set only when ATT_ID is not null.
        	                    if (rs.getString("BUS_CLA_PAR_BND_ID")!=null) {
        	                        BusClaParBindingVo aux5 = new BusClaParBindingVo();

        	                        aux5.setBusClaParBndId(Integer.valueOf(rs.getString("BUS_CLA_PAR_BND_ID")));
        	                        aux5.setBusClaParBndType(rs.getString("BUS_CLA_PAR_BND_TYPE"));
        	                        aux5.setBusClaParBndValue(rs.getString("BUS_CLA_PAR_BND_VALUE"));
        	            
        	                       	if (rs.getString("ATT_ID")!=null){
        	            	                aux5.setAttId(Integer.valueOf(rs.getString("ATT_ID")));
        	                        	}
        	                        	
        	                        aux4.setBusClaParBinding(aux5);
        	                    }    
        	                }    
            }
                
            ps.close();

            // Form-level events: each row adds one event-to-business-class link to its form's
            // event list, created on first use.
            ps = StatementFactory.getStatement(con,formEventsSql+frmIdsInClause,true);
            StatementUtil.set(ps, 1, envId);
            StatementUtil.set(ps, 2, frmIds);

            rs = ps.executeQuery();
            while (rs.next()) {
        	                FormVo form = new FormVo();
        	                form.setEnvId(envId);
        	                form.setFrmId(Integer.valueOf(rs.getString("FRM_ID")));
        	                form = DogmaUtil.getObject(frms,form);
        	                if (form.getFormEvents()==null)
        	                    form.setFormEvents(new ArrayList<FrmEvtBusClassVo>());
        	                FrmEvtBusClassVo aux1 = new FrmEvtBusClassVo();
                        aux1.setEnvId(rs.getInt("ENV_ID"));
        	                aux1.setFrmId(rs.getInt("FRM_ID"));
        	                aux1.setEvtId(rs.getInt("EVT_ID"));
        	                aux1.setBusClaId(rs.getInt("BUS_CLA_ID"));
        	                aux1.setFrmEvtBusClaExecOrder(rs.getInt("FRM_EVT_BUS_CLA_EXEC_ORDER"));
        	                aux1.setRegUser(rs.getString("REG_USER"));
        	                aux1.setRegStatus(rs.getInt("REG_STATUS"));
        	                aux1.setRegDate(rs.getTimestamp("REG_DATE"));
        	                aux1.setFrmEvtBusClaSkipCond(rs.getString("FRM_EVT_BUS_CLA_SKIP_COND"));
	        	            aux1.setFrmEvtBusClaSkipCondSql(rs.getString("FRM_EVT_BUS_CLA_SKIP_COND_SQL"));	    	
        	                form.getFormEvents().add(aux1);
            }

            // Clears the control-break state so the next grouped query starts without keys from
            // the field query.
            formAnt =  null;
            frmFldAnt =  null;
            frmFldEvtAnt =   null;
            evtBcAnt =  null;
            frIdx =  null;

            ps.close();

            // Same grouping as the field event classes but with no field level. Events hang
            // directly off the form, grouped by form, event and business class.
            ps = StatementFactory.getStatement(con,formEventsClassesSql+frmIdsInClause+formEventsClassesSql2,true);
            StatementUtil.set(ps, 1, envId);
            StatementUtil.set(ps, 2, frmIds);
            
            rs = ps.executeQuery();
            while (rs.next()) {
                if (!rs.getString("FRM_ID").equals(formAnt)) {
                    formAnt = rs.getString("FRM_ID");
        	                    frIdx = new FormVo();
        	                    frIdx.setEnvId(envId);
        	                    frIdx.setFrmId(Integer.valueOf(formAnt));
        	                    frIdx = DogmaUtil.getObject(frms,frIdx);
        	                    if (frIdx.getFormEventsClasses()==null) {
        	                        frIdx.setFormEventsClasses(new ArrayList<EvtBusClassVo>());
        	                    }
        	                    
        	                    frmFldAnt = null;
        	                    frmFldEvtAnt = null;
        	                    evtBcAnt = null;
        	                }
        	                
                        // New event for the current form; it is added to the form's event-class
                        // list.
                        if (!rs.getString("EVT_ID").equals(frmFldEvtAnt)) {
                            frmFldEvtAnt = rs.getString("EVT_ID");
        	                    Integer evtId = Integer.valueOf(frmFldEvtAnt);
        	                    aux3 = new EvtBusClassVo();
        	                    aux3.setEvtId(evtId);
        	                    aux3.setFrmFldId(0) ;//WARNING: este valor eh q eh considerado como evento
        	                    //                         do formulário
        	                    frIdx.getFormEventsClasses().add(aux3);
        	                    
        	                    evtBcAnt = null;
        	                }
        	                // Business class and parameter handling here is identical to the
        	                // field-level loop above, including the JavaScript/Java split and the
        	                // optional binding.
        	                if (!rs.getString("BUS_CLA_ID_AUTO").equals(evtBcAnt)) {
                            evtBcAnt = rs.getString("BUS_CLA_ID_AUTO");
        	                    aux2 = new BusClassVo();
        	                    aux2.setEnvId(rs.getInt("ENV_ID"));
        	                    aux2.setBusClaId(rs.getInt("BUS_CLA_ID_AUTO"));
        	                    aux2.setBusClaExecutable(rs.getString("BUS_CLA_EXECUTABLE"));
        	                    aux2.setBusClaName(rs.getString("BUS_CLA_NAME"));
        	                    aux2.setBusClaFlags(rs.getString("BUS_CLA_FLAGS"));
        	                    
        	                    if (BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(rs.getString("BUS_CLA_TYPE")))
        	                        aux3.addBusClaJS(aux2);
        	                    else
        	                        aux3.addBusClaJava(aux2);
        	                }

        	                if (rs.getString("BUS_CLA_PAR_ID_AUTO")!=null){
        	                	BusClaParameterVo aux4 = new BusClaParameterVo();
        	                	aux4.setBusClaParId(Integer.valueOf(rs.getString("BUS_CLA_PAR_ID_AUTO")));
        	                	aux4.setBusClaParName(rs.getString("BUS_CLA_PAR_NAME"));
        	                	aux4.setBusClaParType(rs.getString("BUS_CLA_PAR_TYPE"));
        	                	aux4.setBusClaParInOut(rs.getString("BUS_CLA_PAR_IN_OUT"));
        	                    
        	                    if (aux2.getBusClaParams()==null) {
        	                        aux2.setBusClaParams(new ArrayList<BusClaParameterVo>());
        	                    }    
        	                    aux2.getBusClaParams().add(aux4);
        	                    
        	                    if (rs.getString("BUS_CLA_PAR_BND_ID")!=null) {
        	                        BusClaParBindingVo aux5 = new BusClaParBindingVo();

        	                        aux5.setBusClaParBndId(Integer.valueOf(rs.getString("BUS_CLA_PAR_BND_ID")));
        	                        aux5.setBusClaParBndType(rs.getString("BUS_CLA_PAR_BND_TYPE"));
        	                        aux5.setBusClaParBndValue(rs.getString("BUS_CLA_PAR_BND_VALUE"));
        	            
        	                       	if (rs.getString("ATT_ID")!=null){
        	            	                aux5.setAttId(Integer.valueOf(rs.getString("ATT_ID")));
        	                        	}
        	                        	
        	                        aux4.setBusClaParBinding(aux5);
        	                    }    
        	                }    
            }
             
            ps.close();

            // Form properties: one FrmPropertyVo per row, appended to its form's property list,
            // with the numeric value left null when the column is NULL.
            ps = StatementFactory.getStatement(con,formPropertiesSql + frmIdsInClause,true);
            StatementUtil.set(ps, 1, envId);
            StatementUtil.set(ps, 2, frmIds);

            rs = ps.executeQuery();
            while (rs.next()) {
                FormVo form = new FormVo();
                form.setEnvId(envId);
                form.setFrmId(Integer.valueOf(rs.getString("FRM_ID")));
                form = DogmaUtil.getObject(frms,form);
                if (form.getFormFields()==null)
                    form.setFormFields(new ArrayList<FrmFieldVo>());
                FrmPropertyVo auxp = new FrmPropertyVo();

                auxp.setEnvId(rs.getInt("ENV_ID"));
                auxp.setFrmId(rs.getInt("FRM_ID"));
                auxp.setPrpId(rs.getInt("PRP_ID"));

                if (rs.getString("FRM_PRP_NUM_VALUE")!=null)
                    auxp.setFrmPrpNumValue(new Long(rs.getLong("FRM_PRP_NUM_VALUE")));

                auxp.setFrmPrpStrValue(rs.getString("FRM_PRP_STR_VALUE"));
                auxp.setFrmPrpDteValue(rs.getTimestamp("FRM_PRP_DTE_VALUE"));
                auxp.setRegUser(rs.getString("REG_USER"));
                auxp.setRegStatus(rs.getInt("REG_STATUS"));
                auxp.setRegDate(rs.getTimestamp("REG_DATE"));
                auxp.setPrpType(rs.getString("PRP_TYPE"));

                // Appends to the list returned by getFormProperties.
                form.getFormProperties().add(auxp);
            }
        } catch (SQLException se) {
            // SQL errors are passed on unchanged; the public callers wrap them in DAOException.
            throw se;
        }   
        finally {
            try {
                // Closes the last statement, the form properties query, on every path out of the
                // try.
                ps.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }        
       
        // The filled forms are passed to the inherited setStepForms, and its result is what
        // callers receive.
        return setStepForms(frms);
    }
    
    /**
     * Counts the forms matching the filter for the paged listing. Returns 0 when the query yields
     * no row.
     */
    @Override
    public Integer getPagedListCount(DBConnection dbConn,Integer start, Integer end, FormFilterVo filtro) 
    	throws DAOException 
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        int result = 0;

        try {
            // The filter's SQL text is prefixed with " AND " only when it is not empty, so the
            // bundle query can end in its own WHERE condition. An empty filter leaves the base
            // query unchanged.
            StringBuffer where = new StringBuffer(filtro.getSQLFilter());
            if (where.length()>0)
                where.insert(0," AND ");

            String finalSql = pagedListCountSql+where.toString();

            // No parameters are bound, so the filter text must carry its values inline.
            ps = StatementFactory.getStatement(getDBConnection(dbConn),finalSql, true);
            
            rs = ps.executeQuery();
            // Only the first column of the first row is read.
            if (rs.next()) {
                result = rs.getInt(1);
            }
        } catch (SQLException se) {
            throw new DAOException(se, ps.toString());
        }
        finally {
            try {                
                ps.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
        return result;
    }
    
    /**
     * Returns one page of forms matching the filter, built as plain form rows with the project
     * name added; fields and events are not loaded.
     */
    @Override
    public Collection<FormVo> getPagedList(DBConnection dbConn,Integer start, Integer end, FormFilterVo filtro) 
    												throws DAOException 
    {    
        PreparedStatement ps = null;
        ResultSet rs = null;
        Collection<FormVo> result = new ArrayList<FormVo>();
        
       
        try {
            StringBuffer where = new StringBuffer(filtro.getSQLFilter());
            if (where.length()>0)
                where.insert(0," AND ");

            // The ORDER BY keyword is added only when the filter supplies a sort order; otherwise
            // no ordering text goes into the query.
            String orderBy = filtro.getSQLOrder();
            if (orderBy.length()>0)
                orderBy = " ORDER BY "+orderBy;

            // The filter and the order go between the two bundle halves, with spaces around the
            // order text so the pieces do not run together.
            String finalSql = pagedListSqlStart+where.toString()+" "+orderBy+" "+pagedListSqlEnd;

            ps = StatementFactory.getStatement(getDBConnection(dbConn),finalSql,true);
            // Placeholder 1 gets the size of the inclusive range and placeholder 2 gets start - 1.
            // For example, start=21 and end=30 bind 10 and 20.
            ps.setInt(1,end - start + 1);
            ps.setInt(2,start-1);
            rs = ps.executeQuery();
            FormVo aux = null;

            while (rs.next()) {
                aux=createFormVo(dbConn,rs);
                // The project name is copied only when the column is not null.
                if (rs.getString("PRJ_NAME")!=null){
                    aux.setPrjName(rs.getString("PRJ_NAME"));
                }    
                result.add(aux);
            }

            return result;

        } catch (SQLException se) {
            // The SQL error is wrapped together with the statement text, as in the other public
            // methods.
            throw new DAOException(se, ps.toString());
        }
        finally {
            try {                
                ps.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
    }
}
