/*
 * Loads form definitions from the database and builds each form's full tree: fields with their
 * child fields, field events, field properties, the bus classes tied to field and form events with
 * their parameters and bindings, form events and form properties. Each public lookup first selects
 * the matching form rows. It turns each row into a FormVo and records its id twice: as a
 * placeholder in a shared " (?,?) " fragment and in an id list. loadCompleteForm then reuses that
 * fragment and list in seven more queries, which fill the same FormVo objects in place. Most SQL
 * text comes from a message bundle read once when the class loads, and the paged list and count
 * build their WHERE and ORDER BY clauses from a filter object.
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
 * DAO class to manipulate database information for forms
 */

public class FormDAO_Pgr extends FormDAO {

    /**
     * Created once when the class loads, and getInstance hands out this one object. Per call, the
     * class keeps no state in fields; the only fields besides this one are the static SQL strings
     * below.
     */
    private static final FormDAO_Pgr instance = new FormDAO_Pgr();

    /**
     * Bundle holding the query texts. Each string below is read from it once, at class load, and
     * is then reused by every call.
     */
    private static I18N messages = new I18N("com.talvalor.dao.FormDAO");
    /**
     * Count query for paged listing. getPagedListCount appends the filter condition, prefixed with
     * " AND ", straight after this text.
     */
    private static String pagedListCountSql = messages.getString("SQL_PGR_PAGED_LIST_COUNT");
    /**
     * The paged list query is split in two. The filter condition and the ORDER BY clause are
     * inserted between part 1 and part 2. The joined text must hold the two placeholders that
     * getPagedList binds as page size and offset.
     */
    private static String pagedListSql1 = messages.getString("SQL_PGR_PAGED_LIST1");
    private static String pagedListSql2 = messages.getString("SQL_PGR_PAGED_LIST2");
    /**
     * Queries for the element-bound types in getCompleteForms. Besides the form columns, their
     * rows must also return the read-only flag, step id and condition columns that are read only
     * for ENT_ELE and PRO_ELE.
     */
    private static String entFormsForElementSql = messages.getString("SQL_PGR_GET_ENT_FORMS_FOR_ELEMENT");
    private static String proFormsForElementSql = messages.getString("SQL_PGR_GET_PRO_FORMS_FOR_ELEMENT");
    /**
     * Chosen for the ENT type. The hidden variant replaces this one when hierachyEle is true.
     */
    private static String entFormsSql = messages.getString("SQL_PGR_GET_ENT_FORMS");
    private static String entFormsHiddenSql = messages.getString("SQL_PGR_GET_ENT_FORMS_HIDDEN");

    /**
     * Used for the PRO and ENT_PRO types. Each must return the condition SQL column that its type
     * reads after the query.
     */
    private static String proFormsSql = messages.getString("SQL_PGR_GET_PRO_FORMS");
    private static String entProFormsSql = messages.getString("SQL_PGR_GET_ENT_PRO_FORMS");

    /**
     * The field, field event and field property queries are completed by appending the form id
     * fragment, so each text must end where a parenthesised placeholder list can follow. The field
     * query also gets an ORDER BY appended after the fragment.
     */
    private static String formFieldsSql = messages.getString("SQL_PGR_FORM_FIELDS");
    private static String formFieldEventsSql = messages.getString("SQL_PGR_FORM_FIELD_EVENTS");
    private static String formFieldPropertiesSql = messages.getString("SQL_PGR_FORM_FIELD_PROPERTIES");

    /**
     * Split query for the bus classes of field events. The id fragment sits between the two parts,
     * and the second part must return rows grouped by form, field, event and bus class, because
     * the grouping loop in loadCompleteForm depends on that order.
     */
    private static String eventsClassesForFormSql = messages.getString("SQL_PGR_EVENTS_CLASSES_FOR_FORM");
    private static String eventsClassesForForm2Sql = messages.getString("SQL_PGR_EVENTS_CLASSES_FOR_FORM2");

    /**
     * Form events and form properties take the fragment at the end. The form event class query is
     * split like the field-level one and needs rows grouped by form, event and bus class.
     */
    private static String formEventsSql = messages.getString("SQL_PGR_FORM_EVENTS");
    private static String formPropertiesSql = messages.getString("SQL_PGR_FORM_PROPERTIES");
    private static String formEventsClassesSql = messages.getString("SQL_PGR_FORM_EVENTS_CLASSES");
    private static String formEventsClasses2Sql = messages.getString("SQL_PGR_FORM_EVENTS_CLASSES2");

    /**
     * Queries for MON_BUS_ENT_FRM, MON_PRO_FRM and PNL_BUS_ENT_FRM. getCompleteForms binds envId
     * plus entId for the first and third, and envId, proId and eleId for the second.
     */
    private static String monBusEntFormsSql = messages.getString("SQL_PGR_GET_MON_BUS_ENT_FORMS");
    private static String monProFormsSql = messages.getString("SQL_PGR_GET_MON_PRO_FORMS");
    private static String pnlBusEntFormsSql = messages.getString("SQL_PGR_GET_PNL_BUS_ENT_FORMS");

    /**
     * Private constructor added to avoid instantiation from other classes
     */
    private FormDAO_Pgr() {
    }

    /**
     * Static method to get single instance of Form DAO
     *
     * @return FormDAO_Pgr
     */
    public static FormDAO getInstance() {
        // The return type is the base FormDAO, so callers only see the abstract type.
        return instance;
    }

    /**
     * @see com.talvalor.dao.FormDAO#getCompleteForms(DBConnection , Integer ,Collection  )
     */
    @Override
    public Collection<FormVo> getCompleteForms(DBConnection connection, Integer envId,
                                               Collection<String> frmNames) throws DAOException {
        PreparedStatement stElem = null;
        ResultSet rs = null;
        // This list is returned empty on the early exits; otherwise its forms are passed on to
        // loadCompleteForm.
        Collection<FormVo> frms = new ArrayList<FormVo>();
        try {
            // A null or empty name list returns the empty list before any connection or statement
            // is touched, so the finally block has nothing to close.
            if (frmNames == null || frmNames.size() == 0)
                return (ArrayList<FormVo>) frms;

            // Building the placeholders for the form names like (?,?)
            String frmIds = "(";
            // Adds one placeholder per name, duplicates included: names [A, B] give "(?,?)". The
            // names are bound below and never pasted into the SQL text.
            Iterator<String> it = frmNames.iterator();
            while (it.hasNext()) {
                it.next();
                if (frmIds.length() == 1)
                    frmIds += "?";
                else
                    frmIds += ",?";
            }
            frmIds += ")";
            // getDBConnection resolves the caller's DBConnection into a JDBC connection. The code
            // here never closes it, so the connection's lifetime stays with the caller.
            Connection conn = getDBConnection(connection);
            stElem = StatementFactory.getStatement(conn, "SELECT * FROM form WHERE env_id = ? and frm_name IN " + frmIds, true);
            // Index 1 is the environment. The names follow from index 2 in the iteration order of
            // frmNames, the same order used to build the placeholders.
            stElem.setInt(1, envId.intValue());
            int paramIndex = 2;
            for (String frmName : frmNames) {
                stElem.setString(paramIndex++, frmName);
            }
            rs = stElem.executeQuery();
            // frmWhere and pFrmIds are built together so that each "?" matches one id in the same
            // position. loadCompleteForm binds the list against the fragment in every phase.
            StringBuffer frmWhere = new StringBuffer();
            Collection<Integer> pFrmIds = new ArrayList<Integer>();
            // Each form row adds one "?" and its FRM_ID_AUTO. Two rows give " (?,?) " once the
            // closing bracket is added, with the ids [id1, id2].
            while (rs.next()) {
                if (frmWhere.length() == 0) {
                    frmWhere.append(" (");
                    frmWhere.append("?");
                    // The id is read as text and parsed, so a NULL FRM_ID_AUTO would throw a
                    // NumberFormatException here.
                    pFrmIds.add(Integer.valueOf(rs.getString("FRM_ID_AUTO")));
                } else {
                    frmWhere.append(",");
                    frmWhere.append("?");
                    pFrmIds.add(Integer.valueOf(rs.getString("FRM_ID_AUTO")));
                }
                // The FormVo built here is the same object that loadCompleteForm later finds by
                // env and form id and fills in place.
                frms.add(createFormVo(connection, rs));
            }
            if (frmWhere.length() != 0) {
                frmWhere.append(") ");
            }
            // If no names match a form in this environment, frmWhere stays empty and there are no
            // ids to bind, so loadCompleteForm is skipped.
            if (frms.size() == 0)
                return (ArrayList<FormVo>) frms;
            // The same JDBC connection carries every follow-up query. The first statement stays
            // open until the finally block.
            return loadCompleteForm(conn, envId, frms, frmWhere.toString(), pFrmIds);
        } catch (SQLException ex) {
            // The SQL error is wrapped in a DAOException together with the statement's string
            // form.
            throw new DAOException(ex, stElem.toString());
        } finally {
            // Closing the statement also closes its ResultSet under JDBC rules; the result set is
            // never closed on its own here.
            try {
                if (stElem != null)
                    stElem.close();
            } catch (SQLException ex1) {
                throw new DAOException(ex1);
            }
        }
    }

    /**
     * Selects the forms attached to one element, choosing the query by the eleType code, then
     * completes them. Each returned form carries a 1-based order taken from query row order. Some
     * types also carry read-only flags, a step id and evaluation conditions.
     */
    @Override
    public Collection<FormVo> getCompleteForms(DBConnection connection, Integer envId,
                                                Integer entId, Integer proId,
                                                Integer eleId, Integer paramId,
                                                String eleType, boolean hierachyEle) throws DAOException {
        PreparedStatement stElem = null;
        ResultSet rs = null;
        Collection<FormVo> frms = new ArrayList<FormVo>();

        try {
            Collection<Integer> pFrmIds = new ArrayList<Integer>();
            StringBuffer frmWhere = new StringBuffer();
            Connection conn = getDBConnection(connection);
            // Callers must pass one of the eight type codes handled in this chain, because the
            // query below runs on the statement it picks. Every id bound for a type is unboxed, so
            // it must not be null. ENT_ELE binds env, ent, pro, ele and param. PRO_ELE binds env,
            // pro, ele and param. ENT, MON_BUS_ENT_FRM and PNL_BUS_ENT_FRM bind env and ent. PRO,
            // ENT_PRO and MON_PRO_FRM bind env, pro and ele.
            if ("ENT_ELE".equals(eleType)) {
                stElem = StatementFactory.getStatement(conn, entFormsForElementSql, true);
                stElem.setInt(1, envId.intValue());
                stElem.setInt(2, entId.intValue());
                stElem.setInt(3, proId.intValue());
                stElem.setInt(4, eleId.intValue());
                stElem.setInt(5, paramId.intValue());
            } else if ("PRO_ELE".equals(eleType)) {
                stElem = StatementFactory.getStatement(conn, proFormsForElementSql, true);
                stElem.setInt(1, envId.intValue());
                stElem.setInt(2, proId.intValue());
                stElem.setInt(3, eleId.intValue());
                stElem.setInt(4, paramId.intValue());
            } else if ("ENT".equals(eleType)) {
                // hierachyEle only matters here: true selects the hidden variant of the entity
                // form query.
                stElem = StatementFactory.getStatement(conn, hierachyEle ? entFormsHiddenSql : entFormsSql, true);
                stElem.setInt(1, envId.intValue());
                stElem.setInt(2, entId.intValue());
            } else if ("PRO".equals(eleType)) {
            		stElem = StatementFactory.getStatement(conn, proFormsSql, true);
            		stElem.setInt(1, envId.intValue());
            		stElem.setInt(2, proId.intValue());
            		stElem.setInt(3, eleId.intValue());
            } else if ("ENT_PRO".equals(eleType)) {
            		// ENT_PRO binds proId and eleId like PRO, not entId, even though its rows are
            		// read for the bus entity condition column.
            		stElem = StatementFactory.getStatement(conn, entProFormsSql, true);
            		stElem.setInt(1, envId.intValue());
            		stElem.setInt(2, proId.intValue());
            		stElem.setInt(3, eleId.intValue());
            } else if ("MON_PRO_FRM".equals(eleType)) {
                stElem = StatementFactory.getStatement(conn, monProFormsSql, true);
                stElem.setInt(1, envId.intValue());
                stElem.setInt(2, proId.intValue());
                stElem.setInt(3, eleId.intValue());
            } else if ("MON_BUS_ENT_FRM".equals(eleType)) {
            	stElem = StatementFactory.getStatement(conn, monBusEntFormsSql, true);
            	stElem.setInt(1, envId.intValue());
            	stElem.setInt(2, entId.intValue());
            } else if ("PNL_BUS_ENT_FRM".equals(eleType)) {
            	stElem = StatementFactory.getStatement(conn, pnlBusEntFormsSql, true);
            	stElem.setInt(1, envId.intValue());
            	stElem.setInt(2, entId.intValue());            	
            }

            // The counter starts at 1 and follows the row order of the chosen query, so the third
            // row returned gets frmOrder 3.
            int order = 1;
            rs = stElem.executeQuery();
            while (rs.next()) {
                // Builds the placeholder fragment and id list in step, as in the name-based
                // lookup.
                if (frmWhere.length() == 0) {
                    frmWhere.append(" (");
                    frmWhere.append("?");
                    pFrmIds.add(Integer.valueOf(rs.getString("FRM_ID_AUTO")));
                } else {
                    frmWhere.append(",");
                    frmWhere.append("?");
                    pFrmIds.add(Integer.valueOf(rs.getString("FRM_ID_AUTO")));
                }
                FormVo frm = createFormVo(connection, rs);
                frm.setFrmOrder(order++);
                // Only ENT_ELE and PRO_ELE read the read-only flag, the step id and both
                // conditions. ENT_PRO and PRO read just the condition SQL, and the other types set
                // none of these. The flag and the step id are parsed from text, so a NULL in
                // either column throws a NumberFormatException.
                if ("ENT_ELE".equals(eleType)) {
                    frm.setProEleBusEntFrmReadonly(Integer.valueOf(rs.getString("PRO_ELE_BUS_ENT_FRM_READONLY")));
                    frm.setFrmStepId(Integer.valueOf(rs.getString("PRO_ELE_BUS_ENT_FRM_STEP_ID")));
                    frm.setFrmCond(rs.getString("PRO_ELE_BUS_ENT_FRM_EVAL_COND"));
                    frm.setFrmCondSql(rs.getString("pro_ele_bus_ent_frm_eval_sql"));
                } else if ("PRO_ELE".equals(eleType)) {
                    frm.setProEleFrmReadonly(Integer.valueOf(rs.getString("PRO_ELE_FRM_READONLY")));
                    frm.setFrmStepId(Integer.valueOf(rs.getString("PRO_ELE_FRM_STEP_ID")));
                    frm.setFrmCond(rs.getString("PRO_ELE_FRM_EVAL_COND"));
                    frm.setFrmCondSql(rs.getString("pro_ele_frm_eval_sql"));
                } else if ("ENT_PRO".equals(eleType)) {
                    frm.setFrmCondSql(rs.getString("pro_ele_bus_ent_frm_eval_sql"));
                } else if ("PRO".equals(eleType)) {
                    frm.setFrmCondSql(rs.getString("pro_ele_frm_eval_sql"));
                } 
                // Every query must return a MULTIPLY column. Only the exact value "Y" marks the
                // form as multiplied; NULL or any other value leaves it false.
                String multiply = rs.getString("MULTIPLY");
                frm.setMultiplied("Y".equals(multiply));
                	
                frms.add(frm);
            }
            if (frmWhere.length() != 0) {
                frmWhere.append(") ");
            }
            // If no forms are attached, the empty list returns without the seven follow-up
            // queries.
            if (frms.size() == 0)
                return (ArrayList<FormVo>) frms;
            return loadCompleteForm(conn, envId, frms, frmWhere.toString(), pFrmIds);
        } catch (SQLException ex) {
            throw new DAOException(ex, stElem.toString());
        } finally {
            try {
                if (stElem != null)
                    stElem.close();
            } catch (SQLException ex1) {
                throw new DAOException(ex1);
            }
        }
    }

    /**
     * Completes one form by id by reusing loadCompleteForm with a one-placeholder fragment. Unlike
     * the lookups above, the form row is fetched through getFormVo rather than by a query built
     * here.
     */
    @Override
    public FormVo getCompleteFormForBusClassAdd(DBConnection connection, Integer envId,
                                                 Integer frmId) throws DAOException {
        try {
            Collection<FormVo> frms = new ArrayList<FormVo>();
            // The shared instance is this same object. The FormVo it returns is the one that
            // loadCompleteForm fills.
            frms.add(FormDAO_Pgr.getInstance().getFormVo(connection, envId, frmId));
            // The single "(?)" matches the one-element id list, which keeps the placeholder count
            // equal to the id count.
            String frmWhere = "(?)";
            Collection<Integer> pFrmIds = new ArrayList<Integer>();
            pFrmIds.add(frmId);

            Connection conn = getDBConnection(connection);
            // Takes element 0 of the returned collection, the only form passed in. The cast
            // expects an ArrayList back from loadCompleteForm.
            return ((ArrayList<FormVo>) loadCompleteForm(conn, envId, frms, frmWhere, pFrmIds)).get(0);
        } catch (SQLException ex) {
            // The error is wrapped without statement text, since this method holds no statement of
            // its own.
            throw new DAOException(ex);
        }

    }

    /**
     * @see com.talvalor.dao.FormDAO#loadCompleteForm(Connection, Integer, Collection, String, Collection)
     */
    @Override
    Collection<FormVo> loadCompleteForm(Connection conn, Integer envId, Collection<FormVo> frms,
                                         String frmWhere,
                                         Collection<Integer> pFrmIds) throws SQLException,
            DAOException {
        // Fills the given forms in place with seven queries. Each binds envId at index 1 and
        // pFrmIds from index 2 against the placeholders in frmWhere. Every row is routed to its
        // form by env and form id, so each form a row names must be in frms. The phases run in a
        // fixed order: fields come first, because the event, property and bus class phases look
        // fields up in the lists the first phase built. The list then goes through setStepForms,
        // whose result is returned.
        PreparedStatement stElem = null;
        ResultSet rs = null;

        try {
            //loading the form fields for the forms
            stElem = StatementFactory.getStatement(conn,
                    formFieldsSql + frmWhere +
                    " order by f.frm_id,f.frm_fld_id_father desc, frm_fld_pos_x  ", true);

            // The id collection is bound starting at index 2, right after envId, to fill the
            // placeholders of frmWhere.
            StatementUtil.set(stElem, 1, envId);
            StatementUtil.set(stElem, 2, pFrmIds);
            rs = stElem.executeQuery();
            // Rows are sorted by form, then father id descending, then x position. A child is
            // attached only to a parent already in the form's top-level list, so fields without a
            // father must come before their children. A child whose father is not yet there, or
            // whose father is itself a child, ends up in no list.
            while (rs.next()) {
                //Adding field to the Form
                FormVo frmAux = new FormVo();
                // A probe FormVo holding just the env and form id finds the loaded form in frms.
                // Every later phase uses the same probe pattern.
                frmAux.setEnvId(envId);
                frmAux.setFrmId(Integer.valueOf(rs.getString("FRM_ID")));
                FormVo f = DogmaUtil.getObject(frms, frmAux);
                // The first field row of a form creates the form's list; later rows append to it.
                if (f.getFormFields() == null)
                f.setFormFields(new ArrayList<FrmFieldVo>());

                FrmFieldVo frmFld = new FrmFieldVo();
                frmFld.setEnvId(envId);
                frmFld.setFrmId(frmAux.getFrmId());
                frmFld.setFrmFldId(Integer.valueOf(rs.getString("FRM_FLD_ID")));

                // A non-null BUS_ENT_ID marks the field as bound to that entity. Otherwise the
                // binding flag and entity id are not set here.
                String entId = rs.getString("BUS_ENT_ID");
                if (entId != null) {
                    frmFld.setEntityBind(true);
                    frmFld.setEntityBindEntId(Integer.valueOf(entId));
                }
                frmFld.setFldTypId(rs.getInt("FLD_TYP_ID"));
                frmFld.setRegUser(rs.getString("REG_USER"));
                frmFld.setRegStatus(rs.getInt("REG_STATUS"));
                frmFld.setRegDate(rs.getTimestamp("REG_DATE"));
                // ATT_ID and FRM_FLD_ID_FATHER are tested through getString because getInt returns
                // 0 for SQL NULL. The check leaves these ids null instead of 0, and below, the
                // father id decides between top level and child.
                if (rs.getString("ATT_ID") != null) {
                    frmFld.setAttId(rs.getInt("ATT_ID"));
                }
                if (rs.getString("FRM_FLD_ID_FATHER") != null) {
                    frmFld.setFrmFldIdFather(rs.getInt("FRM_FLD_ID_FATHER"));
                }
                frmFld.setFrmFldPosX(rs.getInt("FRM_FLD_POS_X"));
                frmFld.setFrmFldPosY(rs.getInt("FRM_FLD_POS_Y"));
                frmFld.setLabel(rs.getString("ATT_LABEL"));
                frmFld.setMask(rs.getString("ATT_MASK"));
                frmFld.setLength(rs.getString("ATT_LENGTH"));
                frmFld.setAttType(rs.getString("ATT_TYPE"));
                frmFld.setRegExp(rs.getString("ATT_REG_EXP"));
                frmFld.setAttDesc(rs.getString("ATT_DESC"));
                frmFld.setAttName(rs.getString("ATT_NAME"));


                // A field with a father is added to the child list of each top-level field whose
                // id equals that father id. With field ids unique within a form, that is one
                // parent.
                if (frmFld.getFrmFldIdFather() != null) {
                    Iterator<FrmFieldVo> it = f.getFormFields().iterator();
                    while (it.hasNext()) {
                        FrmFieldVo frmFldAux = it.next();
                        if (frmFldAux.getFrmFldId().equals(frmFld.getFrmFldIdFather())) {
                            frmFldAux.getFormFieldChilds().add(frmFld);
                        }
                    }
                } else {
                    // Only fields without a father enter the top-level list. Later lookups search
                    // this list and then one level of children.
                    f.getFormFields().add(frmFld);
                }
            }
            // Each phase closes its statement, and with it the result set, before the next
            // statement is prepared. The finally block closes only the last one.
            stElem.close();

            //Loading form fields events
            stElem = StatementFactory.getStatement(conn, formFieldEventsSql + frmWhere, true);
            StatementUtil.set(stElem, 1, envId);
            StatementUtil.set(stElem, 2, pFrmIds);
            rs = stElem.executeQuery();
            while (rs.next()) {
                FormVo frmAux = new FormVo();
                frmAux.setEnvId(envId);
                frmAux.setFrmId(Integer.valueOf(rs.getString("FRM_ID")));
                FormVo f = DogmaUtil.getObject(frms, frmAux);
                if (f.getFormFields() == null)
                    f.setFormFields(new ArrayList<FrmFieldVo>());


                FrmFieldVo frmFldAux = new FrmFieldVo();
                frmFldAux.setEnvId(envId);
                frmFldAux.setFrmId(frmAux.getFrmId());
                frmFldAux.setFrmFldId(Integer.valueOf(rs.getString("FRM_FLD_ID")));

                // Searches the top-level fields first, then the children of each top-level field,
                // and stops at the first match. Deeper levels are never searched.
                FrmFieldVo frmFld = DogmaUtil.getObject(f.getFormFields(), frmFldAux);
                if (frmFld == null) {
                    // Look for the field among the children of the top level fields
                    Iterator<FrmFieldVo> it = f.getFormFields().iterator();
                    while (it.hasNext()) {
                        FrmFieldVo frmFldParent = it.next();
                        frmFld = DogmaUtil.getObject(frmFldParent.getFormFieldChilds(), frmFldAux);
                        if (frmFld != null)
                            break;
                    }
                }
                // The field is used without a null check, so every event row must name a field
                // loaded by the first phase.
                if (frmFld.getFormFieldsEvents() == null)
                    frmFld.setFormFieldsEvents(new ArrayList<FrmFldEvtBusClassVo>());

                // Each row becomes one event record, appended in row order. The event, bus class
                // and exec order ids are copied as stored, and getInt turns a NULL into 0.
                FrmFldEvtBusClassVo evt = new FrmFldEvtBusClassVo();
                evt.setEnvId(rs.getInt("ENV_ID"));
                evt.setFrmId(rs.getInt("FRM_ID"));
                evt.setEvtId(rs.getInt("EVT_ID"));
                evt.setBusClaId(rs.getInt("BUS_CLA_ID"));
                evt.setFrmFldEvtBusClaExecOrder(rs.getInt("FRM_FLD_EVT_BUS_CLA_EXEC_ORDER"));
                evt.setRegUser(rs.getString("REG_USER"));
                evt.setRegStatus(rs.getInt("REG_STATUS"));
                evt.setRegDate(rs.getTimestamp("REG_DATE"));

                evt.setFrmFldId(rs.getInt("FRM_FLD_ID"));
                evt.setFrmFldEvtBcSkipCond(rs.getString("FRM_FLD_EVT_BC_SKIP_COND"));
                evt.setFrmFldEvtBcSkipCondSql(rs.getString("FRM_FLD_EVT_BC_SKIP_COND_SQL"));
                evt.setFrmFldEvtBusClassFlags(rs.getString("FRM_FLD_EVT_BUS_CLASS_FLAGS"));
                frmFld.getFormFieldsEvents().add(evt);
            }
            stElem.close();

            // Loading Properties For Form Fields
            stElem = StatementFactory.getStatement(conn, formFieldPropertiesSql + frmWhere, true);
            StatementUtil.set(stElem, 1, envId);
            StatementUtil.set(stElem, 2, pFrmIds);
            rs = stElem.executeQuery();
            while (rs.next()) {
                FormVo frmAux = new FormVo();
                frmAux.setEnvId(envId);
                frmAux.setFrmId(Integer.valueOf(rs.getString("FRM_ID")));
                FormVo f = DogmaUtil.getObject(frms, frmAux);
                if (f.getFormFields() == null)
                    f.setFormFields(new ArrayList<FrmFieldVo>());


                FrmFieldVo frmFldAux = new FrmFieldVo();
                frmFldAux.setEnvId(envId);
                frmFldAux.setFrmId(frmAux.getFrmId());
                frmFldAux.setFrmFldId(Integer.valueOf(rs.getString("FRM_FLD_ID")));

                // Uses the same two-level field lookup as the event phase.
                FrmFieldVo frmFld = DogmaUtil.getObject(f.getFormFields(), frmFldAux);
                if (frmFld == null) {
                    // Look for the field among the children of the top level fields
                    Iterator<FrmFieldVo> it = f.getFormFields().iterator();
                    while (it.hasNext()) {
                        FrmFieldVo frmFldParent = it.next();
                        frmFld = DogmaUtil.getObject(frmFldParent.getFormFieldChilds(), frmFldAux);
                        if (frmFld != null)
                            break;
                    }
                }
                if (frmFld.getFormFieldsProperties() == null)
                    frmFld.setFormFieldsProperties(new ArrayList<FrmFldPropertyVo>());

                FrmFldPropertyVo prp = new FrmFldPropertyVo();
                prp.setEnvId(rs.getInt("ENV_ID"));
                prp.setFrmId(rs.getInt("FRM_ID"));
                prp.setPrpId(rs.getInt("PRP_ID"));
                // The numeric value is set only when the column is not NULL, because getLong would
                // turn NULL into 0. String and date values are copied as they are and stay null
                // when NULL.
                if (rs.getString("FRM_FLD_PRP_NUM_VALUE") != null) {
                    prp.setFrmFldPrpNumValue(Long.valueOf(rs.getLong("FRM_FLD_PRP_NUM_VALUE")));
                }
                prp.setFrmFldPrpStrValue(rs.getString("FRM_FLD_PRP_STR_VALUE"));
                prp.setFrmFldPrpDteValue(rs.getTimestamp("FRM_FLD_PRP_DTE_VALUE"));
                prp.setRegUser(rs.getString("REG_USER"));
                prp.setRegStatus(rs.getInt("REG_STATUS"));
                prp.setRegDate(rs.getTimestamp("REG_DATE"));
                prp.setFrmFldId(rs.getInt("FRM_FLD_ID"));
                frmFld.getFormFieldsProperties().add(prp);
            }
            stElem.close();


            //Loading events for bus classes and parameters
            stElem = StatementFactory.getStatement(conn,
                    eventsClassesForFormSql + frmWhere +
                    eventsClassesForForm2Sql, true);
            StatementUtil.set(stElem, 1, envId);
            StatementUtil.set(stElem, 2, pFrmIds);
            rs = stElem.executeQuery();
            // These trackers hold the previous row's form, field, event and bus class ids as text.
            // The loop builds a new object only when a key differs from the previous row, so rows
            // must arrive grouped by form, then field, then event, then bus class.
            String frmId = null, frmFldId = null, evtId = null, busClaId = null;
            FormVo f = null;
            EvtBusClassVo evt = null;
            BusClassVo busCla = null;
            FrmFieldVo frmFld = null;
            while (rs.next()) {
                // A new form clears every lower tracker, so the same field, event or bus class id
                // under another form starts fresh objects. On the first row frmId is null and
                // equals(null) is false, so the form is always looked up then.
                if (!rs.getString("FRM_ID").equals(frmId)) {
                    frmId = rs.getString("FRM_ID");
                    //Adding field to the Form
                    FormVo frmAux = new FormVo();
                    frmAux.setEnvId(envId);
                    frmAux.setFrmId(Integer.valueOf(frmId));
                    f = DogmaUtil.getObject(frms, frmAux);
                    if (f.getFormFields() == null)
                        f.setFormFields(new ArrayList<FrmFieldVo>());

                    //Reset the form field id
                    frmFldId = null;
                    evtId = null;
                    busClaId = null;
                }
                // A new field clears the event and bus class trackers. For example, event 2 on
                // field 3 and event 2 on field 4 become two separate event objects.
                if (!rs.getString("FRM_FLD_ID").equals(frmFldId)) {
                    frmFldId = rs.getString("FRM_FLD_ID");

                    FrmFieldVo frmFldAux = new FrmFieldVo();
                    frmFldAux.setEnvId(envId);
                    frmFldAux.setFrmId(f.getFrmId());
                    frmFldAux.setFrmFldId(Integer.valueOf(frmFldId));

                    frmFld = new FrmFieldVo();
                    frmFld = DogmaUtil.getObject(f.getFormFields(), frmFldAux);

                    // Uses the same two-level search as the earlier phases. The found field must
                    // exist, since its event list is used right after.
                    if (frmFld == null) {
                        // Look for the field among the children of the top level fields
                        Iterator<FrmFieldVo> it = f.getFormFields().iterator();
                        while (it.hasNext()) {
                            FrmFieldVo frmFldParent = it.next();
                            frmFld = DogmaUtil.getObject(frmFldParent.getFormFieldChilds(), frmFldAux);
                            if (frmFld != null)
                                break;
                        }
                    }

                    if (frmFld.getEventsBusClasses() == null)
                    frmFld.setEventsBusClasses(new ArrayList<EvtBusClassVo>());

                    //Reset the event id
                    evtId = null;
                    busClaId = null;
                }
                // Each new event id adds an EvtBusClassVo to the current field and clears the bus
                // class tracker. A bus class repeated under the next event therefore becomes a new
                // object attached to that event.
                if (!rs.getString("EVT_ID").equals(evtId)) {
                    evtId = rs.getString("EVT_ID");
                    Integer evtIdAux = Integer.valueOf(evtId);

                    evt = new EvtBusClassVo();
                    evt.setEvtId(evtIdAux);
                    evt.setFrmFldId(rs.getInt("FRM_FLD_ID"));

                    frmFld.getEventsBusClasses().add(evt);
                    busClaId = null;
                }
                // A bus class of type "T" goes to the event's JS list; any other type, or NULL,
                // goes to the Java list. Example rows (field 3, event 2, class 7, param 1), (3, 2,
                // 7, param 2) and (3, 5, 7, no param) give event 2 with class 7 holding two
                // params, then event 5 with its own class 7 and no params.
                if (!rs.getString("BUS_CLA_ID_AUTO").equals(busClaId)) {
                    busClaId = rs.getString("BUS_CLA_ID_AUTO");

                    busCla = new BusClassVo();
                    busCla.setEnvId(rs.getInt("ENV_ID"));
                    busCla.setBusClaId(rs.getInt("BUS_CLA_ID_AUTO"));
                    busCla.setBusClaExecutable(rs.getString("BUS_CLA_EXECUTABLE"));
                    busCla.setBusClaName(rs.getString("BUS_CLA_NAME"));
                    busCla.setBusClaFlags(rs.getString("BUS_CLA_FLAGS"));
                    if ("T".equals(rs.getString(
                            "BUS_CLA_TYPE"))) {
                        evt.addBusClaJS(busCla);
                    } else {
                        evt.addBusClaJava(busCla);
                    }
                }
                // A NULL parameter id means the row carries no parameter. Otherwise each row adds
                // one parameter to the current bus class in row order, so a parameter repeated
                // over several rows would be added once per row.
                if (rs.getString("BUS_CLA_PAR_ID_AUTO") != null) {
                    BusClaParameterVo param = new BusClaParameterVo();
                    param.setBusClaParId(Integer.valueOf(rs.getString("BUS_CLA_PAR_ID_AUTO")));
                    param.setBusClaParName(rs.getString("BUS_CLA_PAR_NAME"));
                    param.setBusClaParType(rs.getString("BUS_CLA_PAR_TYPE"));
                    param.setBusClaParInOut(rs.getString("BUS_CLA_PAR_IN_OUT"));
                    if (busCla.getBusClaParams() == null)
                        busCla.setBusClaParams(new ArrayList<BusClaParameterVo>());
                    busCla.getBusClaParams().add(param);

                    // A binding is attached only when BUS_CLA_PAR_BND_ID is not NULL, and its
                    // ATT_ID only when that column is not NULL, so a NULL is never parsed.
                    if (rs.getString("BUS_CLA_PAR_BND_ID") != null) {
                        BusClaParBindingVo bind = new BusClaParBindingVo();
                        bind.setBusClaParBndId(Integer.valueOf(rs.getString("BUS_CLA_PAR_BND_ID")));
                        bind.setBusClaParBndType(rs.getString("BUS_CLA_PAR_BND_TYPE"));
                        bind.setBusClaParBndValue(rs.getString("BUS_CLA_PAR_BND_VALUE"));
                        if (rs.getString("ATT_ID") != null) {
                            bind.setAttId(Integer.valueOf(rs.getString("ATT_ID")));
                        }
                        param.setBusClaParBinding(bind);
                    }
                }
            }
            stElem.close();

            //Loading Events for the Forms
            stElem = StatementFactory.getStatement(conn, formEventsSql + frmWhere, true);
            StatementUtil.set(stElem, 1, envId);
            StatementUtil.set(stElem, 2, pFrmIds);
            rs = stElem.executeQuery();
            // Form-level event records are appended to the form's list, one per row in row order.
            // Each form a row names must be in frms.
            while (rs.next()) {
                FormVo frmAux = new FormVo();
                frmAux.setEnvId(envId);
                frmAux.setFrmId(Integer.valueOf(rs.getString("FRM_ID")));
                FormVo f1 = DogmaUtil.getObject(frms, frmAux);
                if (f1.getFormEvents() == null)
                    f1.setFormEvents(new ArrayList<FrmEvtBusClassVo>());

                FrmEvtBusClassVo evt1 = new FrmEvtBusClassVo();
                evt1.setEnvId(rs.getInt("ENV_ID"));
                evt1.setFrmId(rs.getInt("FRM_ID"));
                evt1.setEvtId(rs.getInt("EVT_ID"));
                evt1.setBusClaId(rs.getInt("BUS_CLA_ID"));
                evt1.setFrmEvtBusClaExecOrder(rs.getInt("FRM_EVT_BUS_CLA_EXEC_ORDER"));
                evt1.setRegUser(rs.getString("REG_USER"));
                evt1.setRegStatus(rs.getInt("REG_STATUS"));
                evt1.setRegDate(rs.getTimestamp("REG_DATE"));
                evt1.setFrmEvtBusClaSkipCond(rs.getString("FRM_EVT_BUS_CLA_SKIP_COND"));
                evt1.setFrmEvtBusClaSkipCondSql(rs.getString("FRM_EVT_BUS_CLA_SKIP_COND_SQL"));

                f1.getFormEvents().add(evt1);
            }
            // The trackers are cleared so the next grouping loop starts as if fresh; with frmId
            // null, the first row always opens its form.
            frmId = null;
            frmFldId = null;
            evtId = null;
            busClaId = null;
            stElem.close();

            //Loading events for bus classes and parameters
            stElem = StatementFactory.getStatement(conn, formEventsClassesSql + frmWhere + formEventsClasses2Sql, true);
            StatementUtil.set(stElem, 1, envId);
            StatementUtil.set(stElem, 2, pFrmIds);
            rs = stElem.executeQuery();
            // f is cleared too. It is set again on the first row, since frmId no longer matches.
            f = null;
            while (rs.next()) {
                if (!rs.getString("FRM_ID").equals(frmId)) {
                    frmId = rs.getString("FRM_ID");
                    //Adding field to the Form
                    FormVo frmAux = new FormVo();
                    frmAux.setEnvId(envId);
                    frmAux.setFrmId(Integer.valueOf(frmId));
                    f = DogmaUtil.getObject(frms, frmAux);
                    // Form-level bus class events go in their own list, separate from the field
                    // events.
                    if (f.getFormEventsClasses() == null)
                        f.setFormEventsClasses(new ArrayList<EvtBusClassVo>());

                    //Reset the event id
                    evtId = null;
                    busClaId = null;
                }
                if (!rs.getString("EVT_ID").equals(evtId)) {
                    evtId = rs.getString("EVT_ID");
                    Integer evtIdAux = Integer.valueOf(evtId);

                    evt = new EvtBusClassVo();
                    evt.setEvtId(evtIdAux);
                    // Field id 0 marks these events as belonging to the form itself rather than to
                    // a field.
                    evt.setFrmFldId(0);

                    f.getFormEventsClasses().add(evt);
                    busClaId = null;
                }
                // Bus class and parameter handling mirrors the field-level phase, with the same
                // "T" rule, the same NULL checks and the same need for grouped rows.
                if (!rs.getString("BUS_CLA_ID_AUTO").equals(busClaId)) {
                    busClaId = rs.getString("BUS_CLA_ID_AUTO");

                    busCla = new BusClassVo();
                    busCla.setEnvId(rs.getInt("ENV_ID"));
                    busCla.setBusClaId(rs.getInt("BUS_CLA_ID_AUTO"));
                    busCla.setBusClaExecutable(rs.getString("BUS_CLA_EXECUTABLE"));
                    busCla.setBusClaName(rs.getString("BUS_CLA_NAME"));
                    busCla.setBusClaFlags(rs.getString("BUS_CLA_FLAGS"));
                    if ("T".equals(rs.getString(
                            "BUS_CLA_TYPE"))) {
                        evt.addBusClaJS(busCla);
                    } else {
                        evt.addBusClaJava(busCla);
                    }
                }
                if (rs.getString("BUS_CLA_PAR_ID_AUTO") != null) {
                    BusClaParameterVo param1 = new BusClaParameterVo();
                    param1.setBusClaParId(Integer.valueOf(rs.getString("BUS_CLA_PAR_ID_AUTO")));
                    param1.setBusClaParName(rs.getString("BUS_CLA_PAR_NAME"));
                    param1.setBusClaParType(rs.getString("BUS_CLA_PAR_TYPE"));
                    param1.setBusClaParInOut(rs.getString("BUS_CLA_PAR_IN_OUT"));
                    if (busCla.getBusClaParams() == null)
                        busCla.setBusClaParams(new ArrayList<BusClaParameterVo>());
                    busCla.getBusClaParams().add(param1);

                    if (rs.getString("BUS_CLA_PAR_BND_ID") != null) {
                        BusClaParBindingVo bind1 = new BusClaParBindingVo();
                        bind1.setBusClaParBndId(Integer.valueOf(rs.getString("BUS_CLA_PAR_BND_ID")));
                        bind1.setBusClaParBndType(rs.getString("BUS_CLA_PAR_BND_TYPE"));
                        bind1.setBusClaParBndValue(rs.getString("BUS_CLA_PAR_BND_VALUE"));
                        if (rs.getString("ATT_ID") != null) {
                            bind1.setAttId(Integer.valueOf(rs.getString("ATT_ID")));
                        }
                        param1.setBusClaParBinding(bind1);
                    }
                }

            }
            stElem.close();

            // Last phase: the form property query ends with the id fragment, and no ordering is
            // appended here.
            stElem = StatementFactory.getStatement(conn, formPropertiesSql + frmWhere, true);
            StatementUtil.set(stElem, 1, envId);
            StatementUtil.set(stElem, 2, pFrmIds);
            rs = stElem.executeQuery();
            while (rs.next()) {
                FormVo frmAux = new FormVo();
                frmAux.setEnvId(envId);
                frmAux.setFrmId(Integer.valueOf(rs.getString("FRM_ID")));
                FormVo f1 = DogmaUtil.getObject(frms, frmAux);
                if (f1.getFormFields() == null)
                    f1.setFormFields(new ArrayList<FrmFieldVo>());


                FrmPropertyVo prp1 = new FrmPropertyVo();
                prp1.setEnvId(rs.getInt("ENV_ID"));
                prp1.setFrmId(rs.getInt("FRM_ID"));
                prp1.setPrpId(rs.getInt("PRP_ID"));
                // Uses the same NULL guard as the field properties, so an absent numeric value
                // stays null, not 0.
                if (rs.getString("FRM_PRP_NUM_VALUE") != null) {
                    prp1.setFrmPrpNumValue(Long.valueOf(rs.getLong("FRM_PRP_NUM_VALUE")));
                }
                prp1.setFrmPrpStrValue(rs.getString("FRM_PRP_STR_VALUE"));
                prp1.setFrmPrpDteValue(rs.getTimestamp("FRM_PRP_DTE_VALUE"));
                prp1.setRegUser(rs.getString("REG_USER"));
                prp1.setRegStatus(rs.getInt("REG_STATUS"));
                prp1.setRegDate(rs.getTimestamp("REG_DATE"));
                prp1.setPrpType(rs.getString("PRP_TYPE"));
                f1.getFormProperties().add(prp1);
            }
            // setStepForms receives the filled list and its result is returned. The statement
            // still open from this phase is closed in finally.
            return setStepForms(frms);
        } catch (SQLException ex) {
            // The SQLException passes through unwrapped. The public lookups in this class catch it
            // and wrap it with their own statement text.
            throw ex;
        } finally {
            try {
                if (stElem != null)
                    stElem.close();
            } catch (SQLException ex1) {
                throw new DAOException(ex1);
            }
        }
    }

    /**
     * @see com.talvalor.dao.FormDAO#getPagedListCount(DBConnection , Integer, Integer, FormFilterVo )
     */
    @Override
    public Integer getPagedListCount(DBConnection connection, Integer envId, Integer userId,
                                     FormFilterVo filter) throws DAOException {
        // Counts the forms that match the filter. The filter's SQL condition is appended to the
        // count query, and the first column of the first row is returned, or 0 when the query
        // gives no row.
        PreparedStatement stFrm = null;
        ResultSet rsFrm = null;
        int elementCount = 0;
        try {
            // Envolver el Where con el and
            StringBuffer whereStr = new StringBuffer(filter.getSQLFilter());
            // An empty filter adds nothing; a condition c becomes " AND c".
            if (whereStr.length() > 0) {
                whereStr.insert(0, " AND ");
            }
            String sql = pagedListCountSql + whereStr.toString();
            Connection conn = getDBConnection(connection);
            // No parameters are bound, so the filter text must be complete SQL with its values
            // already in place.
            stFrm = StatementFactory.getStatement(conn, sql, true);
            rsFrm = stFrm.executeQuery();

            if (rsFrm.next()) {
                elementCount = rsFrm.getInt(1);
            }

            return elementCount;
        } catch (SQLException ex) {
            throw new DAOException(ex, stFrm.toString());
        } finally {
            try {
                if (stFrm != null)
                    stFrm.close();
            } catch (SQLException ex1) {
                throw new DAOException(ex1);
            }
        }
    }

    /**
     * @see com.talvalor.dao.FormDAO#getPagedList(DBConnection , Integer, Integer, FormFilterVo)
     */
    @Override
    public Collection<FormVo> getPagedList(DBConnection connection, Integer from, Integer to,
                                            FormFilterVo filter) throws DAOException {
        // Returns one page of forms, with from and to as 1-based, inclusive row positions within
        // the filtered and sorted list.
        PreparedStatement stFrm = null;
        ResultSet rsFrm = null;
        Collection<FormVo> formsList = new ArrayList<FormVo>();

        try {
            // Envolver el Where con el and
            StringBuffer whereStr = new StringBuffer(filter.getSQLFilter());
            if (whereStr.length() > 0) {
                whereStr.insert(0, " AND ");
            }

            // An empty order string adds no ORDER BY, which leaves the row order to the query
            // text.
            String orderByStr = filter.getSQLOrder();
            if (orderByStr.length() > 0) {
                orderByStr = " ORDER BY " + orderByStr;
            }

            // The condition and the ORDER BY sit between the two halves of the list query,
            // separated by single spaces.
            String sql = pagedListSql1 +
                    whereStr.toString() + " " + orderByStr +
                    " " + pagedListSql2;
            Connection conn = getDBConnection(connection);
            stFrm = StatementFactory.getStatement(conn, sql, true);
            // Index 1 takes the page size and index 2 the number of rows to skip. From 11 to 20
            // gives 10 rows after skipping 10; from 1 to 1 gives 1 row after skipping 0. A to
            // below from gives a size of 0 or less.
            stFrm.setInt(1, to.intValue() - from.intValue() + 1);
            stFrm.setInt(2, from.intValue() - 1);
            rsFrm = stFrm.executeQuery();

            FormVo f = null;
            while (rsFrm.next()) {
                f = createFormVo(connection, rsFrm);
                // PRJ_NAME is copied only when it is not NULL; otherwise the project name is not
                // set here.
                if (rsFrm.getString("PRJ_NAME") != null)
                    f.setPrjName(rsFrm.getString("PRJ_NAME"));
                formsList.add(f);
            }
            return (ArrayList<FormVo>) formsList;
        } catch (SQLException ex) {
            // The SQL error is wrapped in a DAOException together with the statement's string
            // form.
            throw new DAOException(ex, stFrm.toString());
        } finally {
            try {
                if (stFrm != null)
                    stFrm.close();
            } catch (SQLException ex1) {
                throw new DAOException(ex1);
            }
        }
    }
}
