/*
 * Administers classification trees through a web admin screen. It binds request parameters into a
 * ClaTreeVo held as the edition object, then creates, updates, clones or deletes classifications
 * through CoreFacade and answers with Ajax XML. It also builds paged list rows that carry a
 * permission cell for each classification. The editionObject, the creating flag, the permissions
 * collection and the inherited selection are shared across requests, so canCreate, canUpdate or
 * canClone must run before confirm, prepareCloneModal or confirmClone, which all dereference
 * editionObject.
 */
package biz.lanrevik.apia.web.bean.design;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.action.design.ClassificationsAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.web.bean.generic.PermissionBean;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.ClaTreeVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.custom.ObjectPermissionVo;
import com.talvalor.vo.filter.ClaTreeFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Administration tool for Classifications
 */
public class ClassificationsBean extends BasicAdminBean<ClaTreeVo> implements IPermissionBean
{
    private static final long serialVersionUID = -3565536536684373092L;
    
    /**
     * These names are the request fields read by bindParameters. CLA_TRE_NAME_PARAM also names the
     * text field in the clone form, so renaming it changes both the edit and clone screens.
     */
    private static final String CLA_TRE_NAME_PARAM = "claTreName"; 
    private static final String CLA_TRE_TITLE_PARAM = "claTreTitle"; 
    private static final String CLA_TRE_DESC_PARAM = "claTreDesc"; 
    private static final String CLA_PROJECT_PARAM = "claProject"; 
    private static final String CLA_FATHER_PARAM = "claFather"; 
    /**
     * Stays null until canCreate, canUpdate or canClone assigns it. Any method that reads it
     * earlier throws NullPointerException.
     */
    private ClaTreeVo editionObject = null;
    /**
     * Only assigned through setPermissions and passed unchanged to the facade's insert and update
     * calls.
     */
    private Collection<ObjAccessVo> permissions; 
    /**
     * Makes confirm insert when true and update when false. canCreate sets it true and canUpdate
     * sets it false; confirmClone ignores it and always inserts.
     */
    private boolean creating = true;
    // Fin de la declaración de las variables
    
    /**
     * Constructor taking the class name
     * @param className 
     */
    public ClassificationsBean(String className)
    {
        super(className);
    }
    
    /**
     * Constructor taking the action class
     * @param act 
     */
    public ClassificationsBean(Class<ClassificationsAction> act)
    {
        super(act);
    }
    
    /**
     * Validates the data in the editionObject
     * @return
     */
    private boolean isValid()
    {
        // Always returns true, so the validation branch in confirm never has any effect.
        return true;
    }
    
    /**
     * Bind data from the UI to the editionObject
     * @param hsrr
     */
    private void bindParameters(HttpServletRequestResponse hsrr)
    {
        // The name is passed through StringUtil.noNull before toUpperCase, so names are stored
        // upper-cased: a typed "sales" is saved as "SALES".
        editionObject.setClaTreName(
                StringUtil.noNull(this.getParameterAsString(hsrr, CLA_TRE_NAME_PARAM))
                .toUpperCase()
                );
        editionObject.setClaTreTitle(this.getParameterAsString(hsrr, CLA_TRE_TITLE_PARAM));
        editionObject.setClaTreDesc(this.getParameterAsString(hsrr, CLA_TRE_DESC_PARAM));
        // The project and parent are read as Integer ids rather than primitives.
        editionObject.setPrjId(this.getParameterAsInteger(hsrr, CLA_PROJECT_PARAM));
        editionObject.setClaTreIdFather(this.getParameterAsInteger(hsrr, CLA_FATHER_PARAM));
        
        // Bind Permissions
        PermissionBean.getInstance().processHttp(hsrr, this);
    }
    
    /**
     * bind only name from the UI
     * @param hsrr
     */
    private void bindName(HttpServletRequestResponse hsrr)
    {
        // Only the name changes here. Title, description, project and parent stay as canClone
        // loaded them, so a clone copies those fields from its source classification.
        editionObject.setClaTreName(
                StringUtil.noNull(this.getParameterAsString(hsrr, CLA_TRE_NAME_PARAM))
                .toUpperCase()
                );
    }
    
    
    /**
     * Load the selected project
     * @param projectId
     * @param envId
     */
    private ProjectVo loadProject(int projectId, int envId)
    {
        // When the facade throws, the error is queued with addMessage rather than processException
        // and null is returned. The caller then shows an empty project name.
        ProjectVo vo = null;
        
        try
        {
            vo = CoreFacade.getInstance().getProject(projectId, envId);
        }
        catch(DogmaException de)
        {
            this.addMessage(de);
        }
        
        return vo;
    }    

    @Override
    public void setPermissions(Collection<ObjAccessVo> perm)
    {
        this.permissions = perm;
    }

    @Override
    public Integer getObjectId()
    {
        // Reads the id of the current edition object, so it fails if no create, update or clone
        // step has run yet.
        return this.editionObject.getClaTreId();        
    }

    @Override
    public int getObjectFlag()
    {
        // This constant is the object-type flag handed to ObjectPermissionVo and
        // generateListColumnCellPermission in both list builders. Changing it changes which
        // permissions those helpers look up.
        return 8;
    }

    @Override
    public Collection<ObjAccessVo> getPermissions()
    {
        return this.permissions;
    }

    @Override
    public ClaTreeVo getEditionObject()
    {
        return this.editionObject;
    }

    @Override
    public Collection<?> getDependencies(HttpServletRequestResponse hsrr, boolean canClone)
    {
        // The id is read as a primitive int. On a DogmaException the error is processed and null
        // is returned instead of a collection.
        int id = this.getParameterAsInt(hsrr, "id");
        UserData ud = this.getUserData(hsrr);
        Collection<?> dependences = null;
        
        try
        {
            dependences = CoreFacade.getInstance().getClasificationDependencies(ud.getEnvironmentId(), id);
        }
        catch(DogmaException de)
        {
            this.processException(hsrr, de);
            dependences = null;
        }
        
        return dependences;
    }

    @Override
    public boolean canCreate(HttpServletRequestResponse hsrr)
    {
        // Always succeeds. It replaces any earlier edition state with a fresh empty ClaTreeVo.
        this.editionObject = new ClaTreeVo();
        this.creating = true;
                
        return true;
    }

    @Override
    public boolean canUpdate(HttpServletRequestResponse hsrr)
    {
        UserData ud = this.getUserData(hsrr);
        try
        {
            // The selection is reset to this single id before the record is loaded, so the id
            // stays selected even when the record turns out not to exist.
            Integer id = this.getParameterAsInteger(hsrr, "id");
            this.resetSelected();
            this.addSelected(id);
            this.creating = false;
            this.editionObject = CoreFacade.getInstance().getClasification(ud.getEnvironmentId(), id);
            PermissionBean.getInstance().canUpdate(hsrr, this);
            // When the environment has no record with this id, the user gets the
            // "msgRegNoExiNoPar" message and the edit screen is refused.
            if(this.editionObject == null)
            {
                this.addMessage("msgRegNoExiNoPar");
                return false;
            }
            
            return true;
        }
        catch(DogmaException de)
        {
            this.processException(hsrr, de);
            return false;
        }
    }

    @Override
    public boolean canClone(HttpServletRequestResponse hsrr)
    {
        // Cloning loads the source exactly as an update does, leaving creating false. confirmClone
        // still inserts because it never consults that flag.
        return this.canUpdate(hsrr);
    }
    

    @Override
    public AjaxXml confirm(HttpServletRequestResponse hsrr)
    {
        @SuppressWarnings("unused")
        ProjectVo vo = null;
        AjaxXml res = null;
        
        try
        {
            UserData ud = this.getUserData(hsrr);

            // Se obtienen los datos desde la pantalla                
            bindParameters(hsrr);
            // Se validan los datos
            if(!isValid())
            {
                // Hay un error en la validación de los datos
            }


            // After an insert, the selection is rebuilt from editionObject's id, read back from
            // the same object that was handed to insertClasification.
            if(this.creating)
            {
                // Ingreso
                CoreFacade.getInstance().insertClasification(editionObject, this.permissions, ud);
                this.resetSelected();
                this.addSelected(editionObject.getClaTreId());
            }
            else
            {
                // Actualizar
                CoreFacade.getInstance().updateClasification(editionObject, this.permissions, ud);
            }
            
            // On success the go-back result is returned. On failure an empty AjaxXml is returned
            // instead, and messages are attached to whichever result exists.
            res = this.generateResultGoBack(hsrr);
        }
        catch(DogmaException de)
        {
            this.processException(hsrr, de);
            res = new AjaxXml();
        }
        
        this.generateXmlMessages(hsrr, res);
        return res;
    }

    @SuppressWarnings(
    {"unchecked","rawtypes"}
    )
    @Override
    public DeleteResultVo processDelete(HttpServletRequestResponse hsrr)
    {
        DeleteResultVo res = null;
        UserData ud = this.getUserData(hsrr);
        // The selection is cleared before the try, so if a later id fails, the ids added before it
        // stay selected.
        this.resetSelected();
        
        try
        {
            String idsStr = this.getParameterAsString(hsrr, "id");
            // The id parameter may hold several ids separated by ";". For "12;15", both are
            // selected, each is loaded, and both are removed in a single call made with the user's
            // id. A non-numeric part makes Integer.valueOf throw NumberFormatException, which is
            // not caught here.
            String[] ids = StringUtil.split(idsStr, ";");
            Collection objs = new ArrayList();
            // Obtain the objects so they can be removed
            for(int i = 0; i< ids.length; i++)
            {
                Integer id = Integer.valueOf(ids[i]);
                this.addSelected(id);
                ClaTreeVo claVo = CoreFacade.getInstance().getClasification(ud.getEnvironmentId(), id);
                objs.add(claVo);
            }
            
            res = CoreFacade.getInstance().removeClasification(objs, ud.getUserId());
        }
        catch(DogmaException de)
        {
            this.processException(hsrr, de);
            res = new DeleteResultVo();
        }
        
        return res;
    }

    @Override
    public NavigationVo getDataList(HttpServletRequestResponse hsrr)
    {
        NavigationVo navVo = null;
        try
        {
            // A page of zero or below is treated as page 1.
            if(this.currentPage <= 0)
            {
                this.currentPage = 1;
            }
            
            int rpp = Parameters.ROWS_PER_PAGE;
            
            // The row bounds are 1-based and inclusive. With 20 rows per page, page 3 gives rowEnd
            // 60 and rowInit 60 - 20 + 1 = 41.
            Integer rowEnd = this.currentPage * rpp;//page * filas por pagina
            Integer rowInit = rowEnd - rpp+1;//fin - filas por pagina +1

            
            // The cast assumes initFilter has already stored a ClaTreeFilterVo in the filter.
            navVo = CoreFacade.getInstance().getClasificationsList(rowInit, rowEnd, (ClaTreeFilterVo)this.filter);

            return navVo;
        }
        catch(DogmaException de)
        {
            this.processException(hsrr, de);
            return new NavigationVo();
        }
    }


    @Override
    public void initFilter(HttpServletRequestResponse hsrr)
    {
        UserData ud = this.getUserData(hsrr);
        ClaTreeFilterVo vo = new ClaTreeFilterVo();
        // The list filter starts scoped to the user's current environment.
        vo.setEnvId(ud.getEnvironmentId());
        this.filter = vo;
    }

    @SuppressWarnings("unchecked")
    @Override
    public AjaxTable generatePermissionTable(HttpServletRequestResponse hsrr, AjaxTable ajaxTable, Collection<? extends BasicVo> datos, int maxRows)
    {
        int count = 0;
        // The data must actually be an ArrayList of ClaTreeVo, or this cast throws
        // ClassCastException.
        ArrayList<ClaTreeVo> claTreeVos = (ArrayList<ClaTreeVo>) datos;
        Collection<AjaxRow> rows = new ArrayList<AjaxRow>();
        PermissionBean pBean = PermissionBean.getInstance();
        Collection<ObjectPermissionVo> oPrmVos = new ArrayList<ObjectPermissionVo>();
        
        try
        {
            // First, prepare the list of objects on which I wish to establish permissions
            for(Iterator<ClaTreeVo> iter = claTreeVos.iterator(); iter.hasNext(); )
            {
                // The check uses post-increment. With maxRows 2, the first two items pass with
                // counts 0 and 1, and the third breaks, so at most maxRows objects are prepared.
                if(count++ >= maxRows)
                {
                    // We only show up to maxRows
                    break;
                }
                ClaTreeVo claTreeVo = iter.next();
                ObjectPermissionVo oPrmVo = new ObjectPermissionVo(claTreeVo.getClaTreId(),this.getObjectFlag(),claTreeVo.getPrjId());
                oPrmVos.add(oPrmVo);
            }
            
            // Obtener la representación Visual de los permisos
            ArrayList<AjaxCell> permissions = (ArrayList<AjaxCell>) pBean.generateListColumnPermission(pBean.generatePermissionsList(hsrr, oPrmVos));
            
            
            // Each row will belong to a classification 
            for(int a = 0; a< permissions.size(); a++)
            {
                // Each permission cell is paired by position with claTreeVos.get(a), so the
                // permission helper's result must keep the order of the objects prepared above.
                Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
                // The first column will be for ICONs to set permissions
                cells.add(permissions.get(a));
                
                ClaTreeVo claTreeVo = claTreeVos.get(a);
                cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(claTreeVo.getClaTreName())));
                // The name and title are HTML-escaped; the remaining columns come from stored
                // data.
                cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(claTreeVo.getClaTreTitle())));
                cells.add(new AjaxCell(claTreeVo.getFatherName()));
                cells.add(new AjaxCell(claTreeVo.getRegUser()));
                // The registration date is formatted for the current request through
                // getDateAsString.
                cells.add(new AjaxCell(this.getDateAsString(hsrr, claTreeVo.getRegDate())));
                
                // A esa clasificación se le asigna toda la información de columnas
                AjaxRow row = new AjaxRow(cells);
                row.addProperty("id", claTreeVo.getClaTreId());
                // The selected flag reflects the current selection, so rows picked by confirm,
                // confirmClone or processDelete come back marked.
                row.addProperty("selected", (Object) BooleanUtils.toString(this.isSelected(claTreeVo.getClaTreId())));
                pBean.generateListColumnRowPermissionProperties(row, permissions.get(a));
                rows.add(row);
            } 
            
            // Y se agregan las filas a la tabla ajax
            for(Iterator<AjaxRow> iter = rows.iterator(); iter.hasNext(); )
            {
                AjaxRow row = iter.next();
                // Rows reach the table only after all of them are built. If the permission lookup
                // throws DogmaException, the stack trace is printed and the table comes back
                // without rows.
                ajaxTable.addChild(null, row);
            }
        }
        catch(DogmaException de)
        {
            de.printStackTrace();
        }
        
        return ajaxTable;
    }


    @Override
    public AjaxRow getListColumns(BasicVo bVo, HttpServletRequestResponse hsrr)
    {
    
        // Builds the same six columns as generatePermissionTable for a single object, asking the
        // permission helper for that object's own cell.
        ClaTreeVo claTreeVo = (ClaTreeVo) bVo;
        Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
        PermissionBean pBean = PermissionBean.getInstance();
        AjaxCell pCell = pBean.generateListColumnCellPermission(hsrr, claTreeVo.getClaTreId(), 
                claTreeVo.getPrjId(), this.getObjectFlag());
        cells.add(pCell);
    
        cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(claTreeVo.getClaTreName())));
        cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(claTreeVo.getClaTreTitle())));
        cells.add(new AjaxCell(claTreeVo.getFatherName()));
        cells.add(new AjaxCell(claTreeVo.getRegUser()));
        cells.add(new AjaxCell(this.getDateAsString(hsrr, claTreeVo.getRegDate())));
        
        AjaxRow row = new AjaxRow(cells);
        row.addProperty("id", claTreeVo.getClaTreId());
        row.addProperty("selected", (Object) BooleanUtils.toString(this.isSelected(claTreeVo.getClaTreId())));
        pBean.generateListColumnRowPermissionProperties(row, pCell);
        return row;
    
    }

    @Override
    public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse hsrr)
    {
        // Additional info is:
        //   nombre del proyecto
        UserData ud = this.getUserData(hsrr);
        // Answers with one cell labelled by the "titPrj" label. The cell holds the project name,
        // an empty string when there is no project or the lookup fails, and the method returns
        // null when loading the classification throws.
        Integer id = this.getParameterAsInteger(hsrr, "id");
        
        try
        {
            ClaTreeVo vo = CoreFacade.getInstance().getClasification(ud.getEnvironmentId(), id); 
                 
            Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
            
            // Obtener el nombre del proyecto
            if(vo != null && vo.getPrjId() != null)
            {
                ProjectVo pVo = this.loadProject(vo.getPrjId(), vo.getEnvId());
                // A failed project load yields null here, which the next line turns into an empty
                // string.
                String prjName = pVo != null ? pVo.getPrjName() : null;
                prjName = StringUtil.isEmpty(prjName) ? "" : prjName;
                cells.add(new AjaxCell(prjName).addAProperty("name", LabelManager.getName(ud, "titPrj")));
            }
            else
            {
                cells.add(new AjaxCell("").addAProperty("name", LabelManager.getName(ud, "titPrj")));
            }
            
            return new AjaxRow(cells);
        }
        catch(DogmaException de)
        {
            processException(hsrr, de);
            return null;
        }   
    }


    @Override
    public AjaxXml prepareCloneModal(HttpServletRequestResponse hsrr)
    {
        UserData ud = this.getUserData(hsrr);
        
        Integer id = this.getParameterAsInteger(hsrr, "id");
        
        // The title uses the name of the classification loaded by canClone. The form posts back to
        // the confirmClone action for the same tab as an Ajax request.
        AjaxForm ajaxForm = new AjaxForm(LabelManager.getName(ud, "titCloneClassif")+": "+this.editionObject.getClaTreName(),"/apia.design.ClassificationsAction.run?tabId="+getTabId(hsrr)+"&action=confirmClone&isAjax=true");
        ajaxForm.setAjaxSumbit(true);
        
        AjaxElement txtClassName = AjaxElementFactory.text(CLA_TRE_NAME_PARAM, LabelManager.getName(ud, "lblNom"));
        txtClassName.addProperty("mandatory", "true");
        // The name field is required, limited to 50 characters, and tagged with the client-side
        // validation rules carried in the class property.
        txtClassName.addProperty("maxlength", "50");
        txtClassName.addProperty("class", "validate['required','~validName']");
        ajaxForm.addElement(txtClassName);
        // The source id travels back in a hidden field.
        ajaxForm.addElement(AjaxElementFactory.hidden("id", StringUtil.toString(id)));
        ajaxForm.addButton(new AjaxButton(LabelManager.getName(ud, "btnClo")));
        return new AjaxXml(new AjaxLoad(ajaxForm));
    }
    
    @Override
    public AjaxXml confirmClone(HttpServletRequestResponse hsrr)
    {
        UserData ud = this.getUserData(hsrr);
        AjaxXml ajaxXml = null;
        try
        {
            // Only the new name is bound before the insert. On failure, the error confirm page is
            // returned with the messages attached, unlike confirm, which returns an empty AjaxXml.
            this.bindName(hsrr);
            CoreFacade.getInstance().insertClasification(this.editionObject, this.permissions, ud);
            this.resetSelected();
            this.addSelected(editionObject.getClaTreId());
            return generateResultGoBack(hsrr);
        }
        catch(DogmaException de)
        {
            processException(hsrr, de);
            ajaxXml = generateAdminErrorConfirm(hsrr);
            this.generateXmlMessages(hsrr, ajaxXml);
            return ajaxXml;
        }
    }



    @Override
    public Integer getObjectId(BasicVo objectVo)
    {
        // Any object that is not a ClaTreeVo makes this cast throw ClassCastException, and the
        // same holds in getObjectName.
        return ((ClaTreeVo)objectVo).getClaTreId();
    }

    @Override
    public String getObjectName(BasicVo objectVo)
    {
        return ((ClaTreeVo)objectVo).getClaTreName();
    }
}
