/*
 * Backs the administration screens for forms: it lists forms a page at a time, loads one for
 * editing, saves it back, clones, removes, and reports dependencies and extra information. Each
 * call goes through CoreFacade, and each DogmaException becomes a bean message rather than a
 * thrown error. The bean keeps the edited form, its layout XML and its permission rows between
 * requests, so a screen normally calls getForm or clearFormVo first and then confirm. confirm
 * sends a form that has no id to include and one that has an id to update. Both of those first
 * read the posted fields through getFormRequestData and check the field events for duplicates.
 * List actions find their rows by posted chkSel, hidEnvId and hidFrmId parameters that carry the
 * row index as a suffix.
 */
package com.talvalor.bean.administration;

import biz.lanrevik.apia.web.bean.BasicBeanStatic;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntFormVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmDocEventsVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.custom.ProEleFormDepVo;
import com.talvalor.vo.filter.FormFilterVo;
import com.talvalor.vo.IEvent;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class FormBean extends DogmaAbstractNavigationBean {

    /**
     * Paging and sorting filter for the form list, set up in initEnv and passed to every
     * getFormsList call.
     */
    private FormFilterVo filter = new FormFilterVo();

    /**
     * Form being edited; clearFormVo and getForm replace it, and include, update and clone read
     * from it.
     */
    private FormVo form = new FormVo();

    /**
     * Results of the last calculateDependencies call; exportDepsTxt groups these by type to build
     * its text.
     */
    private Collection dependencies = null;
    /**
     * Results of the last calculateAdInformation call, also settable from outside.
     */
    private Collection adInformation = null;

    /**
     * Layout XML for the edited form; it persists across requests and is replaced only when the
     * posted layout editor reports it was loaded.
     */
    private String generatedXml;

    /**
     * Permission rows for the edited form; getFormRequestData rebuilds them from the request
     * before each save.
     */
    private Collection<ObjAccessVo> colPermissions;

    /**
     * Runs the parent setup before the filter reads its initial state from the same request.
     */
    public void initEnv(HttpServletRequest request) {
        super.initEnv(request);
        filter.init(request);
    }

    public void setFilter(HttpServletRequest request) {
        filter.setFilter(request);
    }

    public void setOrderBy(HttpServletRequest request) {
        filter.setOrderBy(request);
    }

    // Navegación
    public Collection gotoPage(int targetPage, HttpServletRequest request) {
        // The row range is 1-based and inclusive; with a page size of 10, page 3 gives rowTo 30
        // and rowFrom 21. totalRecords is taken from the same navigation result, so the pager and
        // the rows stay in step.
        try {
            rowsPerPage = Parameters.ROWS_PER_PAGE;

            Integer rowTo = (targetPage * rowsPerPage);
            Integer rowFrom = rowTo - rowsPerPage + 1;

            Collection data = null;
            NavigationVo navigationVo = CoreFacade.getInstance().getFormsList(rowFrom, rowTo, filter);
            totalRecords = navigationVo.getMaxCount();

            fakedPage = false;
            return navigationVo.getData();
        } catch (DogmaException de) {
            addMessage(de);
            return new ArrayList();
        }
    }

    // Obtención de las dependencias
    public void calculateDependencies(HttpServletRequest request) {
        // Walks every row index on the page, so when several rows are checked, each match
        // overwrites the previous result and only the last checked form's dependencies and id
        // remain.
        try {
            for (int i = 0; i < rowsPerPage; i++) {
                String selected = request.getParameter("chkSel" + i);
                if (selected != null && selected.equals("on")) {
                    dependencies = CoreFacade.getInstance().getFormDependencies(Integer.valueOf(request.getParameter("hidEnvId" + i)), Integer.valueOf(request.getParameter("hidFrmId" + i)));
                    setId(request.getParameter("hidFrmId" + i));
                }
            }
        } catch (DogmaException de) {
            addMessage(de);
        }
    }
    /**
     * Same row scan as calculateDependencies, but it fills adInformation; with several checked
     * rows, the last one wins.
     */
    public void calculateAdInformation(HttpServletRequest request) {
        try {
            for (int i = 0; i < rowsPerPage; i++) {
                String selected = request.getParameter("chkSel" + i);
                if (selected != null && selected.equals("on")) {
                    adInformation = CoreFacade.getInstance().getFormAdInformation(Integer.valueOf(request.getParameter("hidEnvId" + i)), Integer.valueOf(request.getParameter("hidFrmId" + i)));
                    setId(request.getParameter("hidFrmId" + i));
                }
            }
        } catch (DogmaException de) {
            addMessage(de);
        }
    }

    public Collection getDependencies() {
        return dependencies;
    }

    public FormVo getFormVo() {
        return form;
    }

    /**
     * Starts a new form with an empty layout document and no permissions, so that confirm will
     * route the next save to include.
     */
    public void clearFormVo() {
        form = new FormVo();

        form.setGeneratedXML(XMLTags.XML_HEAD + "<FORM_LAYOUT/>");

        // A fresh empty list replaces any permissions left from a form edited earlier.
        colPermissions = new ArrayList();
        this.generatedXml = form.getGeneratedXML();
    }

    /**
     * The choice rests only on whether the current form has an id: no form or a null id means
     * insert, anything else means update.
     */
    public boolean confirm(HttpServletRequest request) {
        if (form == null || form.getFrmId() == null) {
            return include(request);
        } else {
            return update(request);
        }
    }

    public boolean include(HttpServletRequest request) {
        try {
            getFormRequestData(request);

            // getDocumentBean is called twice; when it is null, an empty list is sent as the
            // document set.
            Collection documents = getDocumentBean(request) != null ? getDocumentBean(request).getDocuments() : new ArrayList();
            // The field-event duplicate check runs after the request data is read, because that
            // step rebuilds fldDocEvents.
            checkDuplicatedFldDocEvts();

            CoreFacade.getInstance().includeForm(form, generatedXml, documents, colPermissions, getUserData(request));
            setOperationComplete();
            return true;
        } catch (DogmaException de) {
            // Clearing the id after a failure keeps confirm routing the retry to include instead
            // of update.
            form.setFrmId(null);
            addMessage(de);
        }
        return false;
    }

    /**
     * Reloads the stored form by the current env and form ids and then lays the request data over
     * it, so properties the request does not carry come from storage. The generated XML must be
     * set again because the reload replaces the form object.
     */
    public boolean update(HttpServletRequest request) {
        try {
            form = CoreFacade.getInstance().getForm(form.getEnvId(), form.getFrmId());
            form.setGeneratedXML(generatedXml);
            getFormRequestData(request);
            checkDuplicatedFldDocEvts();
            CoreFacade.getInstance().updateForm(form, generatedXml, colPermissions, getUserData(request));
            setOperationComplete();
            return true;
        } catch (DogmaException de) {
            addMessage(de);
        }
        return false;
    }

    /**
     * Throws msgForDupFldDoc when two field events share the same event, object, environment and
     * form ids; an empty or null list passes.
     */
    public void checkDuplicatedFldDocEvts() throws DogmaException {
        Collection fldDocEvents = form.getFldDocEvents();
        if (fldDocEvents != null && !fldDocEvents.isEmpty()) {
            Collection objectsList = new ArrayList();
            for (Iterator it = fldDocEvents.iterator(); it.hasNext();) {
                FrmDocEventsVo frmDocEventsVO = (FrmDocEventsVo) it.next();
                // Each copy carries only the four identifying ids, so contains() compares entries
                // through FrmDocEventsVo.equals on these copies and not on the documentation text.
                FrmDocEventsVo auxDocEvt = new FrmDocEventsVo();
                auxDocEvt.setEvtId(frmDocEventsVO.getEvtId());
                auxDocEvt.setObjId(frmDocEventsVO.getObjId());
                auxDocEvt.setEnvId(frmDocEventsVO.getEnvId());
                auxDocEvt.setFrmId(frmDocEventsVO.getFrmId());
                if (objectsList.contains(auxDocEvt)) {
                    throw new DogmaException("msgForDupFldDoc");
                } else {
                    objectsList.add(auxDocEvt);
                }
            }
        }
    }

    /**
     * Copies the posted editor fields into the form and rebuilds colPermissions. Field-event rows
     * must come as parallel arrays, cmbFldEvt, txtEvtFldDoc and txtEvtObj, and form-event rows as
     * cmbFrmEvt and txtEvtFrmDoc, with txtFrmObjId optional. It throws msgForDocRepeated when a
     * field event and object pair repeats.
     */
    public void getFormRequestData(HttpServletRequest request) throws DogmaException {
        form.setFrmName(request.getParameter("txtName").toUpperCase());
        form.setFrmDesc(request.getParameter("txtDesc"));
        form.setFrmTitle(request.getParameter("txtTitle"));
        // The layout is replaced only when the editor reports it loaded; otherwise generatedXml
        // keeps its earlier value.
        if ("true".equals(request.getParameter("hidFlashLoaded"))) {
            generatedXml = request.getParameter("txtMap");
        }
        // Checkbox values become integer flags: "on" gives 1, while any other value or a missing
        // parameter gives 0.
        form.setFrmFiresAjax("on".equals(request.getParameter("txtFireAjax")) ? Integer.valueOf(1) : Integer.valueOf(0));
        form.setFrmUpdatedByAjax("on".equals(request.getParameter("txtUpdateAjax")) ? Integer.valueOf(1) : Integer.valueOf(0));
        form.setFrmAjaxReadonly("on".equals(request.getParameter("txtROAjax")) ? Integer.valueOf(1) : Integer.valueOf(0));

        // cmbSign "0" clears both signing flags, "1" makes the form signable but not required, and
        // "2" sets both; any other value leaves the flags as they were.
        if ("0".equals(request.getParameter("cmbSign"))) {
            form.setFlagValue(FormVo.FLAG_SIGNABLE, false);
            form.setFlagValue(FormVo.FLAG_SIGNABLE_REQ, false);
        } else if ("1".equals(request.getParameter("cmbSign"))) {
            form.setFlagValue(FormVo.FLAG_SIGNABLE, true);
            form.setFlagValue(FormVo.FLAG_SIGNABLE_REQ, false);
        } else if ("2".equals(request.getParameter("cmbSign"))) {
            form.setFlagValue(FormVo.FLAG_SIGNABLE, true);
            form.setFlagValue(FormVo.FLAG_SIGNABLE_REQ, true);
        }

        // A missing project selection or the value "0" both clear the project.
        if (request.getParameter("selPrj") != null && !request.getParameter("selPrj").equals("0")) {
            form.setPrjIdCmp(Integer.valueOf(request.getParameter("selPrj")));
        } else {
            form.setPrjIdCmp(null);
        }

        // An empty document id is stored as null, and a missing parameter also yields null.
        form.setFrmUniqueId("".equals(request.getParameter("txtDocID")) ? null : request.getParameter("txtDocID"));

        String[] evtsForm = request.getParameterValues("cmbFrmEvt");
        String[] docForm = request.getParameterValues("txtEvtFrmDoc");
        String[] docOrgForm = request.getParameterValues("txtFrmObjId");
        // Form events are replaced as a whole only when cmbFrmEvt is posted; without it, the
        // existing list stays.
        if (evtsForm != null) {
            form.setFrmDocEvents(new ArrayList());
            for (int i = 0; i < evtsForm.length; i++) {
                FrmDocEventsVo eventTmp = new FrmDocEventsVo();
                eventTmp.setEvtId(Integer.valueOf(evtsForm[i]));
                eventTmp.setEvtDoc(docForm[i]);
                // With no posted object ids, the row index is used, so three rows get "0", "1" and
                // "2".
                eventTmp.setObjId(docOrgForm != null ? docOrgForm[i] : String.valueOf(i));
                eventTmp.setEnvId(getEnvironmentId());
                eventTmp.setFrmId(form.getFrmId());
                if (form.getFrmDocEvents() == null) {
                    form.setFrmDocEvents(new ArrayList());
                }
                form.getFrmDocEvents().add(eventTmp);
            }
        }

        // Collects keys of the form eventId-objectId, for example event "4" on object "TXT" gives
        // "4-TXT", to spot a field event repeated on one object.
        Collection tmpEvts = new ArrayList();
        String[] docOrgFld = request.getParameterValues("txtEvtObj");
        String[] evtFld = request.getParameterValues("cmbFldEvt");
        String[] docFld = request.getParameterValues("txtEvtFldDoc");
        // As with form events, fldDocEvents is rebuilt only when cmbFldEvt is posted.
        if (evtFld != null) {
            form.setFldDocEvents(new ArrayList());
            for (int i = 0; i < evtFld.length; i++) {
                FrmDocEventsVo eventTmp = new FrmDocEventsVo();
                eventTmp.setEvtId(Integer.valueOf(evtFld[i]));
                eventTmp.setEvtDoc(docFld[i]);
                eventTmp.setObjId(docOrgFld[i]);
                eventTmp.setEnvId(getEnvironmentId());
                eventTmp.setFrmId(form.getFrmId());
                if (form.getFldDocEvents() == null) {
                    form.setFldDocEvents(new ArrayList());
                }
                form.getFldDocEvents().add(eventTmp);
                // The event is already added to fldDocEvents before this check, so when the
                // exception fires, the form holds the list up to and including the repeated row.
                String tmpChaveEvts = evtFld[i] + "-" + docOrgFld[i];
                if (tmpEvts.contains(tmpChaveEvts)) {
                    throw new DogmaException("msgForDocRepeated");
                } else {
                    tmpEvts.add(tmpChaveEvts);
                }
            }
        }

        // Project-level permissions replace per-pool rows: when the box is checked, one marker row
        // is stored and any posted pool rows are ignored.
        boolean usePrjPerms = "on".equals(request.getParameter("usePrjPerms"));
        colPermissions = new ArrayList();

        // Per-pool rows need hidPoolId, hidRead and hidMod as parallel arrays of equal length.
        // An absent hidPoolId stores no permission.
        if (!usePrjPerms) {
            String[] pools = null;
            String[] reads = null;
            String[] mods = null;
            pools = request.getParameterValues("hidPoolId");
            reads = request.getParameterValues("hidRead");
            mods = request.getParameterValues("hidMod");
            // The null check sits in the loop condition, so a missing hidPoolId array yields no
            // rows.
            for (int i = 0; pools != null && i < pools.length; i++) {
                ObjAccessVo objAccessVo = new ObjAccessVo();
                objAccessVo.setEnvId(this.getEnvId(request));
                objAccessVo.setObjAccId(form.getFrmId());
                objAccessVo.setFlagValue(ObjAccessVo.FLAG_FORM, true);
                // Every permission row built here is flagged as a form permission, linked to the
                // current form id and marked with usePrj 0.
                objAccessVo.setEntitySyncType(2);

                objAccessVo.setPoolId(Integer.valueOf(pools[i]));
                objAccessVo.setObjAccUsePrj(0);
                objAccessVo.setObjAccReadOnly(Integer.valueOf(reads[i]));
                objAccessVo.setObjAccReadWrite(Integer.valueOf(mods[i]));
                colPermissions.add(objAccessVo);
            }
        } else {
            // The single project row uses pool -1 and usePrj 1 and carries no read or write
            // values.
            ObjAccessVo objAccessVo = new ObjAccessVo();
            objAccessVo.setEnvId(this.getEnvId(request));
            objAccessVo.setObjAccId(form.getFrmId());
            objAccessVo.setFlagValue(ObjAccessVo.FLAG_FORM, true);
            objAccessVo.setEntitySyncType(2);

            objAccessVo.setPoolId(Integer.valueOf(-1));
            objAccessVo.setObjAccUsePrj(1);
            colPermissions.add(objAccessVo);
        }
    }

    /**
     * Builds one FormVo per checked row, sends them to removeForms in one call, and turns the
     * returned messages into success or failure notices.
     */
    public void remove(HttpServletRequest request) {
        try {
            Collection forms = new ArrayList();
            for (int i = 0; i < rowsPerPage; i++) {
                String selected = request.getParameter("chkSel" + i);
                if (selected != null && selected.equals("on")) {
                    FormVo objVo = new FormVo();
                    objVo.setEnvId(Integer.valueOf(request.getParameter("hidEnvId" + i)));
                    objVo.setFrmId(Integer.valueOf(request.getParameter("hidFrmId" + i)));
                    // Prefers the full FormVo from the current list page when its env and form ids
                    // match, so removeForms gets the listed data and not just the two ids.
                    Collection listado = getList();
                    if (listado != null) {
                        Iterator itListado = listado.iterator();
                        while (itListado.hasNext()) {
                            FormVo objVoTmp = (FormVo) itListado.next();
                            if (objVoTmp.getEnvId().equals(objVo.getEnvId()) && objVoTmp.getFrmId().equals(objVo.getFrmId())) {
                                objVo = objVoTmp;
                            }
                        }
                    }
                    forms.add(objVo);
                }
            }

            Collection messages = null;

            messages = CoreFacade.getInstance().removeForms(forms, getUserData(request));

            // The four label keys map the outcome of removeForms to the message the user sees.
            processMessages(messages, "msgOpOk", "msgForListCantDeleted", "msgForLisUsa", "msgForListNoBorNoPerms");

        } catch (DogmaException de) {
            addMessage(de);
        }
    }

    /**
     * A form with a father form is refused with msgForCanCloView; throwing and catching here only
     * records the message before returning false.
     */
    public boolean canCreateClone() {
        try {
            FormVo formTMP = getFormVo();
            if (formTMP.getFrmFather() != null) {
                throw new DogmaException("msgForCanCloView");
            } else {
                return true;
            }
        } catch (DogmaException de) {
            addMessage(de);
        }
        return false;
    }

    /**
     * Same test as canCreateClone, but it records msgForCanMakView.
     */
    public boolean canCreateView() {
        try {
            FormVo formTMP = getFormVo();
            if (formTMP.getFrmFather() != null) {
                throw new DogmaException("msgForCanMakView");
            } else {
                return true;
            }
        } catch (DogmaException de) {
            addMessage(de);
        }
        return false;
    }

    /**
     * Loads the form of the last checked row into the bean, with its layout XML, its event
     * documentation split into field and form events, and its permissions. It returns false and
     * records the operation as not allowed when no form is found.
     */
    public boolean getForm(HttpServletRequest request) {
        try {
            FormVo objVo = new FormVo();
            // When no row is checked, both ids stay null and are passed to the lookup as null.
            for (int i = 0; i < rowsPerPage; i++) {
                String selected = request.getParameter("chkSel" + i);
                if (selected != null && selected.equals("on")) {
                    objVo.setEnvId(Integer.valueOf(request.getParameter("hidEnvId" + i)));
                    objVo.setFrmId(Integer.valueOf(request.getParameter("hidFrmId" + i)));
                    setId(request.getParameter("hidFrmId" + i));
                }
            }
            form = CoreFacade.getInstance().getForm(objVo.getEnvId(), objVo.getFrmId());
            if (form != null) {
                // generatedXml is cleared before getFormXML runs so that its first branch fetches
                // the stored layout, not XML left from an earlier edit.
                generatedXml = null;
                generatedXml = getFormXML(request);
                form.setGeneratedXML(generatedXml);

                // fld doc & frm doc events
                Collection col = CoreFacade.getInstance().getFormDocumentation(objVo.getEnvId(), objVo.getFrmId());

                // Both event lists start empty, so a form with no documentation still has non-null
                // lists for the editor.
                form.setFldDocEvents(new ArrayList());
                form.setFrmDocEvents(new ArrayList());
                if (col != null) {
                    for (Iterator itTmp = col.iterator(); itTmp.hasNext();) {
                        FrmDocEventsVo tmp = (FrmDocEventsVo) itTmp.next();
                        // Events in the listed field-event set go to fldDocEvents, and every other
                        // event id is treated as a form event.
                        if (tmp.getEvtId().intValue() == IEvent.EVENT_FLD_ONCHANGE
                                || tmp.getEvtId().intValue() == IEvent.EVENT_FLD_ONCLICK
                                || tmp.getEvtId().intValue() == IEvent.EVENT_FLD_POPULATE
                                // modal stuff
                                || tmp.getEvtId().intValue() == IEvent.EVENT_FLD_ONMODALRETURN
                                // datagrid stuff
                                || tmp.getEvtId().intValue() == IEvent.EVENT_FLD_GRID_ADD
                                || tmp.getEvtId().intValue() == IEvent.EVENT_FLD_GRID_DEL
                                || tmp.getEvtId().intValue() == IEvent.EVENT_FLD_GRID_SORT) {
                            form.getFldDocEvents().add(tmp);
                        } else {
                            form.getFrmDocEvents().add(tmp);
                        }
                    }
                }
            }

            if (form != null) {
                // The permissions are first read for the form itself with access type 3.
                colPermissions = CoreFacade.getInstance().getPermissions(getUserData(request).getEnvironmentId(), form.getFrmId(), 3);
                // When the form belongs to a project, only the first permission row is checked: a
                // null or 1 usePrj flag means the project's own permissions, read with type 19,
                // are shown instead.
                if (form.getPrjId() != null && colPermissions.iterator().hasNext()) {
                    ObjAccessVo objAccessVo = colPermissions.iterator().next();
                    if (objAccessVo.getObjAccUsePrj() == null || objAccessVo.getObjAccUsePrj().intValue() == 1) {
                        colPermissions = CoreFacade.getInstance().getPermissions(getUserData(request).getEnvironmentId(), form.getPrjId(), 19);
                    }
                }
            } else {
                setOperationNotAllow();
            }

            return form != null;
        } catch (DogmaException de) {
            addMessage(de);
        }
        return false;
    }

    //////////////////////////
    // Obtención de XMLs    //
    //////////////////////////
    public static FormVo getFormInfo(HttpServletRequest request) {
        // Any failure, such as a missing or non-numeric objId, gives an empty FormVo and not an
        // error.
        try {
            Integer envId = BasicBeanStatic.getUserDataStatic(request).getEnvironmentId();
            Integer idObject = Integer.valueOf(request.getParameter("objId"));
            return CoreFacade.getInstance().getForm(envId, idObject);
        } catch (Exception ex) {
            return new FormVo();
        }
    }

    /**
     * Clones the current form under the posted name, which is upper-cased. A view parameter that
     * is present and not the literal "null" is used as a prefix and sets tabsWithDots; for example
     * view "V_" and name "orders" give "V_ORDERS".
     */
    public boolean clone(HttpServletRequest request) {
        try {
            boolean tabsWithDots = false;
            if (request.getParameter("view") != null && !request.getParameter("view").equals("null")) {
                form.setFrmName(request.getParameter("view") + request.getParameter("txtName").toUpperCase());
                tabsWithDots = true;
            } else {
                form.setFrmName(request.getParameter("txtName").toUpperCase());
            }
            CoreFacade.getInstance().cloneForm(form, getUserData(request), tabsWithDots);
            setOperationComplete();
            return true;
        } catch (DogmaException de) {
            addMessage(de);
        }
        return false;
    }

    /**
     * The isView flag is true only for the exact string "true".
     */
    public String getPropertiesXML(HttpServletRequest request) {
        try {
            return CoreFacade.getInstance().getFlashXmlProperties(getUserData(request), "true".equals(request.getParameter("isView")));
        } catch (DogmaException de) {
            addMessage(de);
        }
        return null;
    }

    /**
     * Attributes are looked up by the posted name, using the current user's label set and
     * language.
     */
    public String getAttributesXML(HttpServletRequest request) {
        try {
            UserData user = getUserData(request);
            return CoreFacade.getInstance().getFlashXmlAttributes(this.getEnvId(request), getParStr(request, "name"), user.getLabelSetId(), user.getLangId(), null);
        } catch (DogmaException de) {
            addMessage(de);
        }
        return null;
    }

    /**
     * Picks the layout in this order: the stored one when the form has an id but no cached XML,
     * then a non-empty cached XML, and otherwise an empty FORM_LAYOUT document. The result is null
     * only when the store lookup fails.
     */
    public String getFormXML(HttpServletRequest request) {
        try {
            if ((form != null) && (form.getFrmId() != null) && (generatedXml == null)) {
                return CoreFacade.getInstance().getFlashXmlForm(getEnvId(request), form.getFrmId());
            } else if ((form != null) && (generatedXml != null) && generatedXml.length() != 0) {
                return generatedXml;
            } else {
                return XMLTags.XML_HEAD + "<FORM_LAYOUT/>";
            }
        } catch (DogmaException de) {
            addMessage(de);
        }
        return null;
    }


    /**
     * Requests events of kind "F" for the posted name; getFieldEventsXML uses kind "I".
     */
    public String getFormEventsXML(HttpServletRequest request) {
        try {
            return CoreFacade.getInstance().getFlashXmlEventsXML("F", getParStr(request, "name"));
        } catch (DogmaException de) {
            addMessage(de);
        }
        return null;
    }

    /**
     * A missing or non-numeric entId becomes a plain text message through the second catch, and
     * the method returns null.
     */
    public String getEntityAttsXML(HttpServletRequest request) {
        try {
            return CoreFacade.getInstance().getFlashXmlEntityAtts(this.getEnvId(request), Integer.valueOf(request.getParameter("entId")));
        } catch (DogmaException de) {
            addMessage(de);
        } catch (Exception ex) {
            addMessage(ex.getMessage());
        }
        return null;
    }

    /**
     * Returns the entities of the request's environment as XML, or null after recording the error.
     */
    public String getEntitiesXML(HttpServletRequest request) {
        try {
            return CoreFacade.getInstance().getFlashXmlEntities(this.getEnvId(request));
        } catch (DogmaException de) {
            addMessage(de);
        }
        return null;
    }

    /**
     * Passes both the posted name and the posted type along with event kind "I".
     */
    public String getFieldEventsXML(HttpServletRequest request) {
        try {
            return CoreFacade.getInstance().getFlashXmlEvents("I", getParStr(request, "name"), getParStr(request, "type"));
        } catch (DogmaException de) {
            addMessage(de);
        }
        return null;
    }

    /**
     * Looks up the business class by posted name in the request's environment.
     */
    public String getBusClassXML(HttpServletRequest request) {
        try {
            return CoreFacade.getInstance().getFlashXmlBusClass(this.getEnvId(request), getParStr(request, "name"), true);
        } catch (DogmaException de) {
            addMessage(de);
        }
        return null;
    }

    /**
     * The class id is read as an integer parameter, and labels come from the user's label set
     * string.
     */
    public String getBindingsXML(HttpServletRequest request) {
        try {
            UserData user = getUserData(request);
            return CoreFacade.getInstance().getFlashXmlBindingsXML(this.getEnvId(request), getParInt(request, "claId"), user.getStrLabelSetId());
        } catch (DogmaException de) {
            addMessage(de);
        }
        return null;
    }

    /**
     * Gets the modal query XML for the posted name in the request's environment.
     */
    public String getModalQueryXML(HttpServletRequest request) {
        try {
            return CoreFacade.getInstance().getFlashXmlModalQuery(this.getEnvId(request), getParStr(request, "name"));
        } catch (DogmaException de) {
            addMessage(de);
        }
        return null;
    }

    /**
     * Name and type are trimmed before the lookup.
     */
    public String getModalDataXML(HttpServletRequest request) {
        try {
            return CoreFacade.getInstance().getFlashXmlModalData(
                    this.getEnvId(request),
                    getParStr(request, "name").trim(),
                    getParStr(request, "type").trim());
        } catch (DogmaException de) {
            addMessage(de);
        }
        return null;
    }


    ///////////////////////
    // Obtención de info //
    ///////////////////////
    public Collection<ProjectVo> getProjects(HttpServletRequest request) {
        // Returns every project of the user's environment, or null after recording the error.
        try {
            UserData userData = getUserData(request);
            return CoreFacade.getInstance().getAllProjects(userData.getEnvironmentId());
        } catch (DogmaException de) {
            addMessage(de);
        }
        return null;
    }

    public FormFilterVo getFilter() {
        return filter;
    }

    /**
     * Builds a plain-text report of the stored dependencies, split into process, business entity
     * and view sections. Each section heading is written once, when the first item of that type
     * appears. Each line ends in CRLF, and items of other types are skipped. Without dependencies,
     * the result is an empty string.
     */
    public String exportDepsTxt(HttpServletRequest request, String lansetid) {
        StringBuffer msg = new StringBuffer();
        Collection listado = getDependencies();
        if (listado != null && listado.size() > 0) {
            Iterator itListado = listado.iterator();
            // One flag per section, so headings are not repeated; items are not sorted, so the
            // output follows the order of the collection.
            boolean first1 = true;
            boolean first2 = true;
            boolean first3 = true;
            while (itListado.hasNext()) {
                Object objeto = itListado.next();
                if (objeto instanceof ProEleFormDepVo) {
                    if (first1) {
                        msg.append("\r\n");
                        msg.append(LabelManager.getName(lansetid, "sbtDepProEleFor") + ":");
                        first1 = false;
                        msg.append("\r\n");
                    }
                    ProEleFormDepVo pro = (ProEleFormDepVo) objeto;
                    msg.append(" - " + pro.getProcessName() + " (" + pro.getProVerId() + ") - "
                            + LabelManager.getName(lansetid, "lblEjeTar") + ": " + pro.getTaskName());
                    msg.append("\r\n");
                } else if (objeto instanceof BusEntFormVo) {
                    if (first2) {
                        msg.append("\r\n");
                        msg.append(LabelManager.getName(lansetid, "sbtDepBusEntFor") + ":");
                        first2 = false;
                        msg.append("\r\n");
                    }
                    BusEntFormVo dep = (BusEntFormVo) objeto;
                    msg.append(" - " + dep.getBusEntName() + " (" + dep.getBusEntId().toString() + ")");
                    msg.append("\r\n");
                } else if (objeto instanceof FormVo) {
                    if (first3) {
                        msg.append("\r\n");
                        msg.append(LabelManager.getName(lansetid, "sbtDepForView") + ":");
                        first3 = false;
                        msg.append("\r\n");
                    }
                    FormVo dep = (FormVo) objeto;
                    msg.append(" - " + dep.getFrmName());
                    msg.append("\r\n");
                }
            }
        }
        return msg.toString();
    }

    public Collection getAdInformation() {
        return adInformation;
    }

    public void setAdInformation(Collection aAdInformation) {
        adInformation = aAdInformation;
    }

    /**
     * Creates a string attribute whose name and label are both the upper-cased posted name, so
     * "amount" is stored as "AMOUNT".
     */
    public void createNewAttribute(HttpServletRequest request) {
        String name = request.getParameter("name");
        AttributeVo attribute = new AttributeVo();
        UserData user = getUserData(request);
        attribute.setAttName(name.toUpperCase());
        attribute.setAttLabel(name.toUpperCase());
        attribute.setAttType(AttributeVo.TYPE_STRING);

        try {
            CoreFacade.getInstance().insertAttribute(attribute, null, getUserData(request));
        } catch (DogmaException de) {
            addMessage(de);
        }
    }

    /**
     * The select is named cmbFldEvt, the parameter that getFormRequestData reads for field events.
     */
    public String getFieldsEvtCmbHTML(HttpServletRequest request) {
        StringBuffer cmbHTML = new StringBuffer();
        cmbHTML.append("<select name='cmbFldEvt'>");
        cmbHTML.append("<option value='1'>");
        cmbHTML.append("ONCHANGE");
        cmbHTML.append("</option>");
        cmbHTML.append("<option value='4'>");
        cmbHTML.append("ONCLICK");
        cmbHTML.append("</option>");
        cmbHTML.append("<option value='5'>");
        cmbHTML.append("ONPOPULATE");
        cmbHTML.append("</option>");

        // modal stuff
        cmbHTML.append("<option value='37'>");
        cmbHTML.append("ONMODALRETURN");
        cmbHTML.append("</option>");

        // datagrid stuff
        cmbHTML.append("<option value='60'>");
        cmbHTML.append("ONGRIDADD");
        cmbHTML.append("</option>");
        cmbHTML.append("<option value='61'>");
        cmbHTML.append("ONGRIDDEL");
        cmbHTML.append("</option>");
        cmbHTML.append("<option value='62'>");
        cmbHTML.append("ONGRIDSORT");
        cmbHTML.append("</option>");
        cmbHTML.append("</select>");
        return cmbHTML.toString();
    }

    /**
     * The select is named cmbFrmEvt, matching the form-event parameter read by getFormRequestData.
     */
    public String getFormEvtCmbHTML(HttpServletRequest request) {
        StringBuffer cmbHTML = new StringBuffer();
        cmbHTML.append("<select name='cmbFrmEvt'>");
        cmbHTML.append("<option value='2'>");
        cmbHTML.append("ONLOAD");
        cmbHTML.append("</option>");
        cmbHTML.append("<option value='19'>");
        cmbHTML.append("ONRELOAD");
        cmbHTML.append("</option>");
        cmbHTML.append("<option value='3'>");
        cmbHTML.append("ONSUBMIT");
        cmbHTML.append("</option>");
        cmbHTML.append("<option value='63'>");
        cmbHTML.append("ONBEFOREPRINT");
        cmbHTML.append("</option>");
        cmbHTML.append("<option value='64'>");
        cmbHTML.append("ONGAFTERPRINT");
        cmbHTML.append("</option>");
        cmbHTML.append("</select>");
        return cmbHTML.toString();
    }

    public Collection<ObjAccessVo> getColPermissions() {
        return colPermissions;
    }

    public void setColPermissions(Collection<ObjAccessVo> colPermissions) {
        this.colPermissions = colPermissions;
    }

    /**
     * Returns the id of the user tied to the request.
     */
    public String getActualUser(HttpServletRequest request) {
        return getUserId(request);
    }

    /**
     * Checks read access with a fixed access argument of 3 against the user's own environment; on
     * failure it records the message and denies access.
     */
    public boolean hasReadPermission(HttpServletRequest request, Integer envId, Integer objAccType, String idx) {
        Integer idEnv = getUserData(request).getEnvironmentId();
        try {
            return CoreFacade.getInstance().checkUsrCanRead(idEnv, envId, objAccType, 3, idx);
        } catch (DogmaException de) {
            addMessage(de);
        }
        return false;
    }

    /**
     * Mirrors hasReadPermission, but checks write access.
     */
    public boolean hasWritePermission(HttpServletRequest request, Integer envId, Integer objAccType, String idx) {
        Integer idEnv = getUserData(request).getEnvironmentId();
        try {
            return CoreFacade.getInstance().checkUsrCanWrite(idEnv, envId, objAccType, 3, idx);
        } catch (DogmaException de) {
            addMessage(de);
        }
        return false;
    }

    /**
     * Valida la condición con el evaluador y devuelve un mensaje XML vacío si es válida.
     */
    public String evalCondXML(HttpServletRequest request) {
        // Any validation failure records the message and returns null, so callers can tell null
        // from the empty MESSAGE document.
        try {
            CoreFacade.getInstance().validateBpmnCondition(this.getEnvId(request), getParStr(request, "value"));
            return XMLTags.XML_HEAD
                    + "<MESSAGE>"
                    + ""
                    + "</MESSAGE>";
        } catch (DogmaException de) {
            addMessage(de);
        }
        return null;
    }
}
