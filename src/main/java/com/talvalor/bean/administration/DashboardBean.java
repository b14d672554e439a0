/*
 * Backs the dashboard administration screens: it pages the dashboard list, loads one dashboard for
 * editing, saves it as an insert or an update, and also clones, removes and reports dependencies.
 * Its state lives in bean fields between requests, chiefly the dashboard being edited, its pool
 * permissions, the user data and the last computed dependencies. When editing, getDashboard reads
 * the flat property map from CoreFacade and applyWidgetProperties copies it onto the widget
 * fields. Saving runs the other way: confirm calls fillFromRequest, which applies the posted XML
 * layout through applyLayout, rebuilds the property map and permissions from the widget fields and
 * the request, and then hands everything to CoreFacade. getDashboardXML and getLabelsXml read the
 * userData field, which only gotoPage assigns, so a list page must be served first.
 */
package com.talvalor.bean.administration;

import com.tortezo.bi.parser.DashboardParser;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.bi.biObjects.BIScreenDashObject;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.WidPropertiesVo;
import com.talvalor.vo.WidgetVo;
import com.talvalor.vo.filter.DashboardFilterVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Navigation bean for dashboards; rowsPerPage, totalRecords, fakedPage, getList, setId, addMessage
 * and processMessages come from DogmaAbstractNavigationBean, and errors are queued as messages
 * instead of being thrown to the caller.
 */
public class DashboardBean extends DogmaAbstractNavigationBean {

    /**
     * Filter and sort criteria taken from the request; gotoPage passes this same object to
     * getDashboardList, so setFilter and setOrderBy must run before paging to take effect.
     */
    private DashboardFilterVo filter = new DashboardFilterVo();

    /**
     * Dashboard under edit; clearDashboardVo and getDashboard replace it, and fillFromRequest,
     * applyLayout and the width and height setters change it in place.
     */
    private DashboardVo dashboardVo = new DashboardVo();

    /**
     * Filled only by calculateDependencies and read by exportDepsTxt; it stays null until the
     * first call and keeps its previous value when no row is checked.
     */
    private Collection dependencies = null;

    private Collection<BIScreenDashObject> biScreenDashObjects;

    /**
     * Assigned only in gotoPage; getLabelsXml reads it for the label set and language, and
     * getDashboard keeps its own local copy without updating this field.
     */
    private UserData userData;

    /**
     * Pool access entries sent with insertDashboard and updateDashboard; getDashboard loads them
     * and fillFromRequest rebuilds them from the posted form.
     */
    private Collection<ObjAccessVo> colPermissions;

    public DashboardVo getDashboardVo() {
        return dashboardVo;
    }

    /**
     * Prepares the bean for a new dashboard: the id stays null, so confirm takes the insert
     * branch, and the full widget catalog is loaded so that applyLayout can mark which widgets are
     * placed. If loading fails, the widget list is left as the new DashboardVo holds it and the
     * error is queued.
     */
    public void clearDashboardVo () {
        dashboardVo = new DashboardVo ();
        colPermissions = new ArrayList<>();
        try {
            dashboardVo.setWidgets(CoreFacade.getInstance().getWidgetAll(false));
        }
        catch (DogmaException e) {
            addMessage(e);
        }
    }

    public void setFilter(HttpServletRequest request) {
        filter.setFilter(request);
    }

    public void setOrderBy(HttpServletRequest request) {
        filter.setOrderBy(request);
    }

    /**
     * Builds 1-based inclusive row bounds for the page. With 20 rows per page, page 3 gives end
     * 3*20 = 60 and start 60 - 20 + 1 = 41. It also stores the total count for the pager and
     * records the current user for later label lookups.
     */
    @Override
    public Collection gotoPage(int actualPage, HttpServletRequest request) {
        try{
            userData = getUserData(request);
            rowsPerPage = Parameters.ROWS_PER_PAGE;
            Integer end = new Integer(actualPage*rowsPerPage);
            Integer start = new Integer (end.intValue() - rowsPerPage + 1);
            NavigationVo navigationVo = null;
            navigationVo = CoreFacade.getInstance().getDashboardList(start, end, filter);
            totalRecords = navigationVo.getMaxCount();
            fakedPage = false;
            return navigationVo.getData();
        }
        catch (DogmaException e){
            addMessage(e);
            // On failure an empty list is returned, so the page renders no rows instead of
            // failing, and totalRecords keeps its old value.
            return new ArrayList<DashboardVo>();
        }
    }

    /**
     * A null dashboard id means the dashboard is new and gets inserted; any other id means an
     * update. The request is always copied into dashboardVo before the facade call, because the
     * call sends the rebuilt property map and permissions. It returns false when filling fails
     * (its message is already queued) or when the facade throws.
     */
    public boolean confirm(HttpServletRequest request){
        try{
            if(dashboardVo.getDashboardId() != null){       // UPDATE
                if (fillFromRequest (request)) {            // se carga la informacion recibida
                    // Sync type 3 is set on updates and 1 on inserts; the values are passed
                    // through to CoreFacade unchanged.
                    dashboardVo.setEntitySyncType(3);
                    CoreFacade.getInstance().updateDashboard(dashboardVo, colPermissions, getUserData(request));
                }
                else {
                    return false;
                }
            } else {                        // INSERT
                if (fillFromRequest(request)) {
                    dashboardVo.setEntitySyncType(1);
                    // Only inserts take the environment from the request; updates keep the
                    // environment that was loaded with the dashboard.
                    dashboardVo.setEnvId(getEnvId(request));
                    CoreFacade.getInstance().insertDashboard(dashboardVo, colPermissions, getUserData(request));
                }
                else {
                    return false;
                }

            }
            // Reached only after a successful insert or update, so a failed save never marks the
            // operation complete.
            setOperationComplete();
            return true;
        } catch (DogmaException e){
            addMessage(e);
            return false;
        }
    }

    /* Encuentra el widget en el caso que se pase el widId */
    private WidgetVo findWidget (Collection<WidgetVo> widgets, Integer widId) {
        // Linear search that returns the first widget whose id equals widId, or null when no
        // widget matches.
        Iterator<WidgetVo> it = widgets.iterator();
        WidgetVo wid;
        while (it.hasNext()) {
            wid = it.next();
            if (wid.getWidId().equals(widId))
                return wid;
        }
        return null;
    }

    /**
     * Merges a parsed layout into the current dashboard. The container size and separator flag are
     * copied as given. Each widget already in dashboardVo is then matched by id against the
     * layout: only a match that is flagged in-dashboard copies its geometry, visibility flags and
     * view mode, and any other widget is marked as not placed. Layout widgets missing from
     * dashboardVo are ignored.
     */
    private void applyLayout (DashboardVo layout) {
        Iterator<WidgetVo> it;
        WidgetVo wid;
        WidgetVo layWid;
        dashboardVo.setWidth (layout.getWidth());
        dashboardVo.setHeight (layout.getHeight());
        dashboardVo.setSeparators (layout.isSeparators());
        it = dashboardVo.getWidgets().iterator();
        while (it.hasNext()) {
            wid = it.next();
            layWid = findWidget (layout.getWidgets(), wid.getWidId());
            // A widget that is absent from the layout, or present but not placed, ends up with
            // inDashboard false, so fillFromRequest skips it.
            if (layWid != null && layWid.isInDashboard()) {
                wid.setInDashboard(true);
                wid.setWidth (layWid.getWidth());
                wid.setHeight (layWid.getHeight());
                wid.setPosX (layWid.getPosX());
                wid.setPosY (layWid.getPosY());
                wid.setSeeTitle(layWid.isSeeTitle());
                wid.setSeeBorder(layWid.isSeeBorder());
                wid.setSeeTimer (layWid.isSeeTimer());
                wid.setSeeBtnChilds(layWid.isSeeBtnChilds());
                wid.setSeeBtnHistory(layWid.isSeeBtnHistory());
                wid.setSeeBtnRefresh(layWid.isSeeBtnRefresh());
                wid.setSeeBtnComments(layWid.isSeeBtnComments());
                wid.setSeeBtnInfo(layWid.isSeeBtnInfo());
                wid.setCbeViewMode(layWid.getCbeViewMode());
            }
            else {
                wid.setInDashboard (false);
            }
        }
    }


    /**
     * Copies the posted form into dashboardVo and colPermissions in a fixed order: the layout XML
     * first, then name, title and description, then container and per-widget properties, then
     * profiles, then pool permissions. The property step reads the widget fields that applyLayout
     * has just set, so the order matters. A failure in the layout parse stops the method before
     * anything else changes. A failure while loading profiles returns false after the property map
     * has already been rewritten.
     */
    private boolean fillFromRequest(HttpServletRequest request){

        ObjAccessVo access;
        WidgetVo wid;
        DashboardParser dshParser = new DashboardParser();
        Integer iPoolId;
        Integer iReadOnly;
        Integer iReadWrite;

        try {
            // The layout is parsed only when txtXML is neither empty nor the literal string
            // "undefined"; in those two cases the current widget layout stays as it is.
            if ((!"".equals(request.getParameter("txtXML"))) && (!"undefined".equals(request.getParameter("txtXML")))) {
                applyLayout(dshParser.parseDashboardLayout(request.getParameter("txtXML")));
            }
        }
        catch (Exception e) {
            // Any exception from parsing or applying the layout is wrapped in a DogmaException so
            // that it can be queued like the other errors.
            addMessage (new DogmaException(e));
            return false;
        }

        // Dashboard names are stored in upper case, and clone does the same.
        dashboardVo.setDashboardName(request.getParameter("dshName").toUpperCase());
        dashboardVo.setDashboardTitle(request.getParameter("dshTitle"));
        // The description is overwritten only when the parameter is present; otherwise the loaded
        // value stays.
        if(request.getParameter("dshDesc") != null)
            dashboardVo.setDashboardDesc(request.getParameter("dshDesc"));

        WidPropertiesVo wpVo;

        // Width del contenedor general
        if (dashboardVo.getWidth() != null) {
            wpVo = new WidPropertiesVo ();
            wpVo.setDshId(dashboardVo.getDashboardId());
            wpVo.setWidId (-1);
            wpVo.setPropId("propDshWidth");
            wpVo.setPropValue(dashboardVo.getWidth().toString());
            dashboardVo.getWidgetsProperties().put ("-1_propDshWidth", wpVo);
        }

        // Height del contenedor general
        if (dashboardVo.getHeight() != null) {
            wpVo = new WidPropertiesVo ();
            wpVo.setDshId(dashboardVo.getDashboardId());
            wpVo.setWidId (-1);
            wpVo.setPropId("propDshHeight");
            wpVo.setPropValue(dashboardVo.getHeight().toString());
            dashboardVo.getWidgetsProperties().put ("-1_propDshHeight", wpVo);
        }

        // Separators
        wpVo = new WidPropertiesVo ();
        wpVo.setDshId(dashboardVo.getDashboardId());
        wpVo.setWidId (-1);
        wpVo.setPropId("propDshSeparator");
        wpVo.setPropValue(dashboardVo.isSeparators() ? "true" : "false");
        dashboardVo.getWidgetsProperties().put ("-1_propDshSeparator", wpVo);


        // Recorro los widgets para calcularles las propiedades.
        for(Iterator<WidgetVo> it = dashboardVo.getWidgets().iterator(); it.hasNext();){
            wid = it.next();
            if (wid.isInDashboard()) {               // Solo calculo las propiedades de los widgets que se encuentran posicionados en el Dashboard
                wpVo = new WidPropertiesVo();
                wpVo.setDshId(dashboardVo.getDashboardId());
                wpVo.setWidId(wid.getWidId());

                // Titulo
                if (wid.isSeeTitle()) {
                    wpVo.setPropId("propViewName");
                    wpVo.setPropValue("true");
                    dashboardVo.getWidgetsProperties().put(wid.getWidId().toString() + "_propViewName", wpVo);
                }
                else {
                    // Si esta en false, me aseguro que no figuren valores para ese campo.
                    dashboardVo.getWidgetsProperties().remove(wid.getWidId().toString() + "_propViewName");
                }

                /* En esta instancia, todos los widgets incluidos en el mapa contienen propiedades,
                 * por esta razón se sobreescriben todos los datos de ellos */

                // X
                wpVo = new WidPropertiesVo();
                wpVo.setDshId(dashboardVo.getDashboardId());
                wpVo.setWidId(wid.getWidId());
                wpVo.setPropId("propX");
                // Positions and sizes are stored as the text of a Double, so 120.0 becomes
                // "120.0", and applyWidgetProperties parses them back with Double.valueOf.
                wpVo.setPropValue(wid.getPosX().toString());
                dashboardVo.getWidgetsProperties().put(wid.getWidId().toString() + "_propX", wpVo);

                // Y
                wpVo = new WidPropertiesVo();
                wpVo.setDshId(dashboardVo.getDashboardId());
                wpVo.setWidId(wid.getWidId());
                wpVo.setPropId("propY");
                wpVo.setPropValue(wid.getPosY().toString());
                dashboardVo.getWidgetsProperties().put(wid.getWidId().toString() + "_propY", wpVo);

                // Width
                wpVo = new WidPropertiesVo();
                wpVo.setDshId(dashboardVo.getDashboardId());
                wpVo.setWidId(wid.getWidId());
                wpVo.setPropId("propWidth");
                wpVo.setPropValue(wid.getWidth().toString());
                dashboardVo.getWidgetsProperties().put(wid.getWidId().toString() + "_propWidth", wpVo);

                // Height
                wpVo = new WidPropertiesVo();
                wpVo.setDshId(dashboardVo.getDashboardId());
                wpVo.setWidId(wid.getWidId());
                wpVo.setPropId("propHeight");
                wpVo.setPropValue(wid.getHeight().toString());
                dashboardVo.getWidgetsProperties().put(wid.getWidId().toString() + "_propHeight", wpVo);

                // Border
                wpVo = new WidPropertiesVo();
                // The object is allocated even when the flag is false and nothing is stored; only
                // the true case adds an entry, and the false case deletes the key.
                wpVo.setDshId(dashboardVo.getDashboardId());
                wpVo.setWidId(wid.getWidId());
                if (wid.isSeeBorder()) {     // Se guarda el estado solo si es verdadero.
                    wpVo.setPropId("propViewBorder");
                    wpVo.setPropValue("true");      // es fijo en este caso
                    dashboardVo.getWidgetsProperties().put(wid.getWidId().toString() + "_propViewBorder", wpVo);
                }
                else {
                    dashboardVo.getWidgetsProperties().remove(wid.getWidId().toString() + "_propViewBorder");
                }

                // Boton Childs
                wpVo = new WidPropertiesVo();
                wpVo.setDshId(dashboardVo.getDashboardId());
                wpVo.setWidId(wid.getWidId());
                // Each button flag follows the same rule as the border: put "true" when shown,
                // otherwise remove the key.
                if (wid.isSeeBtnChilds()) {     // Se guarda el estado solo si es verdadero
                    wpVo.setPropId("propViewBtnChilds");
                    wpVo.setPropValue("true");
                    dashboardVo.getWidgetsProperties().put (wid.getWidId().toString() + "_propViewBtnChilds", wpVo);
                }
                else {
                    dashboardVo.getWidgetsProperties().remove(wid.getWidId().toString() + "_propViewBtnChilds");
                }

                // Boton History
                wpVo = new WidPropertiesVo();
                wpVo.setDshId(dashboardVo.getDashboardId());
                wpVo.setWidId(wid.getWidId());
                if (wid.isSeeBtnHistory()) {     // Se guarda el estado solo si es verdadero
                    wpVo.setPropId("propViewBtnHistory");
                    wpVo.setPropValue("true");
                    dashboardVo.getWidgetsProperties().put (wid.getWidId().toString() + "_propViewBtnHistory", wpVo);
                }
                else {
                    dashboardVo.getWidgetsProperties().remove(wid.getWidId().toString() + "_propViewBtnHistory");
                }

                // Boton Refresh
                wpVo = new WidPropertiesVo();
                wpVo.setDshId(dashboardVo.getDashboardId());
                wpVo.setWidId(wid.getWidId());
                if (wid.isSeeBtnRefresh()) {     // Se guarda el estado solo si es verdadero
                    wpVo.setPropId("propViewBtnRefresh");
                    wpVo.setPropValue("true");
                    dashboardVo.getWidgetsProperties().put (wid.getWidId().toString() + "_propViewBtnRefresh", wpVo);
                }
                else {
                    dashboardVo.getWidgetsProperties().remove(wid.getWidId().toString() + "_propViewBtnRefresh");
                }

                // Boton Comments
                wpVo = new WidPropertiesVo();
                wpVo.setDshId(dashboardVo.getDashboardId());
                wpVo.setWidId(wid.getWidId());
                if (wid.isSeeBtnComments()) {     // Se guarda el estado solo si es verdadero
                    wpVo.setPropId("propViewBtnComments");
                    wpVo.setPropValue("true");
                    dashboardVo.getWidgetsProperties().put (wid.getWidId().toString() + "_propViewBtnComments", wpVo);
                }
                else {
                    dashboardVo.getWidgetsProperties().remove(wid.getWidId().toString() + "_propViewBtnComments");
                }

                // Boton Info
                wpVo = new WidPropertiesVo();
                wpVo.setDshId(dashboardVo.getDashboardId());
                wpVo.setWidId(wid.getWidId());
                if (wid.isSeeBtnInfo()) {     // Se guarda el estado solo si es verdadero
                    wpVo.setPropId("propViewBtnInfo");
                    wpVo.setPropValue("true");
                    dashboardVo.getWidgetsProperties().put (wid.getWidId().toString() + "_propViewBtnInfo", wpVo);
                }
                else {
                    dashboardVo.getWidgetsProperties().remove(wid.getWidId().toString() + "_propViewBtnInfo");
                }

                // CBEViewMode
                wpVo = new WidPropertiesVo();
                wpVo.setDshId(dashboardVo.getDashboardId());
                wpVo.setWidId(wid.getWidId());
                wpVo.setPropId("propCbeViewMode");
                // The view mode is stored as given; when the key is missing, applyWidgetProperties
                // reads it back as "chart".
                wpVo.setPropValue(wid.getCbeViewMode());
                dashboardVo.getWidgetsProperties().put (wid.getWidId().toString() + "_propCbeViewMode", wpVo);

                // Boton Timer
                wpVo = new WidPropertiesVo();
                wpVo.setDshId(dashboardVo.getDashboardId());
                wpVo.setWidId(wid.getWidId());
                // Unlike the other flags, the timer is always stored, as "true" or "false", so an
                // explicit false survives a reload.
                if (wid.isSeeTimer()) {
                    wpVo.setPropValue("true");
                }
                else {
                    wpVo.setPropValue("false");
                }

                wpVo.setPropId("propViewTimer");
                dashboardVo.getWidgetsProperties().put (wid.getWidId().toString() + "_propViewTimer", wpVo);
            }
        }

        // Profiles are replaced wholesale: the list is reset, and each checked chkPrf value is
        // parsed as an integer id and loaded through CoreFacade. When no checkbox is sent, the
        // dashboard ends up with an empty profile list.
        String[] profiles = request.getParameterValues("chkPrf");
        dashboardVo.setProfiles(new ArrayList<>());
        try {
            if(profiles != null) {
                for(int i=0; i<profiles.length; i++){
                    dashboardVo.getProfiles().add(CoreFacade.getInstance().getProfile(Integer.valueOf(profiles[i])));
                }
            }
        }
        catch (DogmaException e) {
            addMessage(e);
            return false;
        }
        // Permissions are rebuilt from three parallel arrays, where index i of hidPoolId, hidRead
        // and hidMod describes one pool. For pools {"4","9"}, reads {"1","0"} and writes
        // {"0","1"}, pool 4 gets read 1 and write 0, and pool 9 gets read 0 and write 1. With no
        // pools posted, the collection stays empty.
        colPermissions = new ArrayList<>();
        String[] pools = request.getParameterValues("hidPoolId");
        String[] reads = request.getParameterValues("hidRead");
        String[] writes = request.getParameterValues("hidMod");
        for (int i=0; pools != null && i<pools.length; i++) {
            iPoolId = Integer.valueOf(pools[i]);
            iReadOnly = Integer.valueOf(reads[i]);
            iReadWrite = Integer.valueOf(writes[i]);
            access = new ObjAccessVo();
            access.setEnvId(1);
            // The object id is the dashboard id, which is still null while inserting. The
            // environment id 1 and sync type 2 are fixed values passed through unchanged.
            access.setObjAccId(dashboardVo.getDashboardId());
            access.setFlagValue(ObjAccessVo.FLAG_DASHBOARD, true);
            access.setPoolId(iPoolId);
            access.setObjAccReadOnly(iReadOnly);
            access.setObjAccReadWrite(iReadWrite);
            access.setEntitySyncType(2);
            colPermissions.add(access);
        }
        return true;
    }


     /**
      * Collects every row checked on the current page (chkSel0 up to chkSel of rowsPerPage minus
      * 1) and removes them in one facade call. Each id is swapped for the full object from the
      * last list shown when found there; otherwise a DashboardVo holding only the id is sent.
      */
     public void remove(HttpServletRequest request){

        try{
            Collection dashboardVoList = new ArrayList();
            for(int i=0; i < rowsPerPage; i++){
                String check = request.getParameter("chkSel"+i);
                if(check != null && check.equals("on")){
                    DashboardVo dshVo = new DashboardVo();
                    dshVo.setDashboardId(Integer.valueOf(request.getParameter("hidDshId"+i)));   // desde request
                    // se prueba si el objeto se encuentra en la ultima lista que figura en la pantalla
                    Collection list = getList();

                    if (list != null) {
                        DashboardVo cac;
                        // The loop does not stop at a match, so when the list repeats an id the
                        // last matching object is used.
                        for(Iterator it = list.iterator(); it.hasNext();){
                            cac = (DashboardVo) it.next();
                            if(cac.getDashboardId().equals(dshVo.getDashboardId()))
                                dshVo = cac;   // objeto proveniente de la base
                        }
                    }
                    dashboardVoList.add(dshVo);
                }
            }
            // The facade result is turned into user messages; the keys cover success, items that
            // could not be deleted, items with dependencies and items the user has no permission
            // to delete.
            processMessages(CoreFacade.getInstance().removeDashboard(dashboardVoList, getUserId(request)), "msgOpOk", "msgDshListCantDeleted", "msgDshHasDeps", "msgDshListNoBorNoPerms");
        }
        catch(DogmaException e){
            addMessage(e);
        }
    }

    /***
     * Obtengo el environment name.
     */
    public String getEnvName(Integer envId) {
        // Returns null when the lookup fails, with the error queued.
        String envName = null;
        try {
            envName = CoreFacade.getInstance().getEnvironment(envId).getEnvName();
        }
        catch (DogmaException e) {
            addMessage(e);
        }
        return envName;
        
    }

    /**
     * Loads the checked dashboard for editing. When several rows are checked, the last one wins,
     * because each overwrites the id; when none is checked, a null id is passed to the facade. The
     * property map must be set before applyWidgetProperties runs, because that method reads both
     * the map and the loaded widget list. Permissions are loaded last with the same fixed
     * arguments used by the permission checks.
     */
    public void getDashboard(HttpServletRequest request){

        try {
            String check;
            DashboardVo dshVo;
            UserData userData = getUserData(request);
            dshVo = new DashboardVo();
            for(int i=0; i < rowsPerPage; i++){
                check = request.getParameter("chkSel"+i);
                if(check != null && check.equals("on")){
                    dshVo.setDashboardId(Integer.valueOf(request.getParameter("hidDshId"+i)));
                    setId(request.getParameter("hidDshId"+i));
                }
            }
            // SE CARGAN LOS VALORES DE LA BASE, EN LUGAR DEL REQUEST NADA MAS QUE EL PK
            dashboardVo = CoreFacade.getInstance().getDashboard(userData.getEnvironmentId(), dshVo.getDashboardId(), false, true);
            dashboardVo.setProfiles(CoreFacade.getInstance().getDashboardProfiles(dshVo.getDashboardId()));
            dashboardVo.setWidgetsProperties(CoreFacade.getInstance().getWidgetsProps(dshVo.getDashboardId()));
            applyWidgetProperties ();
            colPermissions = CoreFacade.getInstance().getPermissions(1, dashboardVo.getDashboardId(), 14);
        }
        catch (DogmaException e) {
            addMessage(e);
        }
    }

    /**
     * Reverses fillFromRequest by copying the map entries onto the container and widget fields
     * that the editor screen uses. When a key is missing, each field gets a fixed fallback: title
     * false, child and history buttons true, refresh, comments and info buttons false, view mode
     * "chart". Border, timer, position and size are left unchanged when their key is missing.
     * Widgets that have no entries at all keep the values they were loaded with.
     */
    private void applyWidgetProperties () {
        WidPropertiesVo wpVo;
        // Aplico las propiedades del mapa a los campos que va a utilizar la pantalla, para determinar los valores que tendra cada widget
        // Width del contenedor general
        wpVo = dashboardVo.getWidgetsProperties().get("-1_propDshWidth");
        if (wpVo != null) {
            // The stored text is parsed as a Double, so "800" becomes 800.0; text that is not
            // numeric throws a NumberFormatException, which is not caught here.
            dashboardVo.setWidth(Double.valueOf(wpVo.getPropValue()));
        }
        // Height del contenedor general
        wpVo = dashboardVo.getWidgetsProperties().get("-1_propDshHeight");
        if (wpVo != null) {
            dashboardVo.setHeight(Double.valueOf(wpVo.getPropValue()));
        }
        // Separator
        wpVo = dashboardVo.getWidgetsProperties().get("-1_propDshSeparator");
        // Any value other than the exact string "true", or a missing entry, turns separators off.
        if (wpVo != null && "true".equals(wpVo.getPropValue()))  {
            dashboardVo.setSeparators(true);
        }
        else {
            dashboardVo.setSeparators(false);
        }

        for (WidgetVo wv : dashboardVo.getWidgets()) {
            // Titulo
            wpVo = dashboardVo.getWidgetsProperties().get(wv.getWidId().intValue() + "_propViewName");
            if (wpVo != null) {
                if ("true".equals(wpVo.getPropValue())) {
                    wv.setSeeTitle(true);
                }
                else {
                    wv.setSeeTitle(false);
                }
            }
            else {
                // si no se encuentra la propiedad se coloca como false
                wv.setSeeTitle(false);
            }
            // X
            wpVo = null;
            wpVo = dashboardVo.getWidgetsProperties().get(wv.getWidId().intValue() + "_propX");
            if (wpVo != null) {
                wv.setPosX(Double.valueOf(wpVo.getPropValue()));
            }
            // Y
            wpVo = null;
            wpVo = dashboardVo.getWidgetsProperties().get(wv.getWidId().intValue() + "_propY");
            if (wpVo != null) {
                wv.setPosY(Double.valueOf(wpVo.getPropValue()));
            }
            // Width
            wpVo = null;
            wpVo = dashboardVo.getWidgetsProperties().get(wv.getWidId().intValue() + "_propWidth");
            if (wpVo != null) {
                wv.setWidth(Double.valueOf(wpVo.getPropValue()));
            }
            // Height
            wpVo = null;
            wpVo = dashboardVo.getWidgetsProperties().get(wv.getWidId().intValue() + "_propHeight");
            if (wpVo != null) {
                wv.setHeight(Double.valueOf(wpVo.getPropValue()));
            }
            // Border
            wpVo = null;
            wpVo = dashboardVo.getWidgetsProperties().get(wv.getWidId().intValue() + "_propViewBorder");
            if (wpVo != null) {
                wv.setSeeBorder("true".equals(wpVo.getPropValue()));
            }
            // Boton Childs
            wpVo = null;
            wpVo = dashboardVo.getWidgetsProperties().get(wv.getWidId().intValue() + "_propViewBtnChilds");
            if (wpVo != null) {
                wv.setSeeBtnChilds("true".equals(wpVo.getPropValue()));
            }
            else if (wpVo == null) {
                wv.setSeeBtnChilds(true);
            }
            // Boton History
            wpVo = null;
            wpVo = dashboardVo.getWidgetsProperties().get(wv.getWidId().intValue() + "_propViewBtnHistory");
            if (wpVo != null) {
                wv.setSeeBtnHistory("true".equals(wpVo.getPropValue()));
            }
            else if (wpVo == null) {
                wv.setSeeBtnHistory(true);
            }
            // Boton Refresh
            wpVo = null;
            wpVo = dashboardVo.getWidgetsProperties().get(wv.getWidId().intValue() + "_propViewBtnRefresh");
            if (wpVo != null) {
                wv.setSeeBtnRefresh("true".equals(wpVo.getPropValue()));
            }
            else if (wpVo == null) {
                wv.setSeeBtnRefresh(false);
            }
            // Boton Comments
            wpVo = null;
            wpVo = dashboardVo.getWidgetsProperties().get(wv.getWidId().intValue() + "_propViewBtnComments");
            if (wpVo != null) {
                wv.setSeeBtnComments("true".equals(wpVo.getPropValue()));
            }
            else if (wpVo == null) {
                wv.setSeeBtnComments(false);
            }
            // Boton Info
            wpVo = null;
            wpVo = dashboardVo.getWidgetsProperties().get(wv.getWidId().intValue() + "_propViewBtnInfo");
            if (wpVo != null) {
                wv.setSeeBtnInfo("true".equals(wpVo.getPropValue()));
            }
            else if (wpVo == null) {
                wv.setSeeBtnInfo(false);
            }
            // CBEView Mode
            wpVo = null;
            wpVo = dashboardVo.getWidgetsProperties().get(wv.getWidId().intValue() + "_propCbeViewMode");
            if (wpVo != null) {
                wv.setCbeViewMode(wpVo.getPropValue());
            }
            else if (wpVo == null) {
                wv.setCbeViewMode ("chart");
            }
            // Timer
            wpVo = null;
            wpVo = dashboardVo.getWidgetsProperties().get(wv.getWidId().intValue() + "_propViewTimer");
            if (wpVo != null) {
                wv.setSeeTimer("true".equals(wpVo.getPropValue()));
            }
        }

    }


    /**
     * Serializes the edited dashboard together with the localized labels block that getLabelsXml
     * produces; this needs the userData set by gotoPage.
     */
    public String getDashboardXML() {
        return dashboardVo.toXml(getLabelsXml());
    }

    /**
     * Builds a labels element with one child per editor caption, using the label set and language
     * of the user saved by gotoPage. Some element names differ from their label keys: lblResetAll
     * comes from btnReset and lblRefresh from lblPrpWidRefresh. Tooltip elements use getToolTip on
     * the same key, except the chart and grid tooltips, which use getName on separate keys.
     */
    public String getLabelsXml() {

        StringBuffer out = new StringBuffer();

        // The newlines and tabs only indent the output and carry no meaning for the content.
        out.append("\n\t<labels>");

        out.append("\n\t\t<sbtWidgets>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "sbtWidgets") + "</sbtWidgets>");
        out.append("\n\t\t<sbtProperties>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "sbtProperties") + "</sbtProperties>");
        out.append("\n\t\t<sbtAlignment>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "sbtAlignment") + "</sbtAlignment>");
        out.append("\n\t\t<sbtSeparate>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "sbtSeparate") + "</sbtSeparate>");
        out.append("\n\t\t<lblPixels>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPixels") + "</lblPixels>");
        out.append("\n\t\t<lblClearAll>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblClearAll") + "</lblClearAll>");
        out.append("\n\t\t<lblResetAll>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "btnReset") + "</lblResetAll>");
        out.append("\n\t\t<lblResetAllTooltip>" + LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "btnReset") + "</lblResetAllTooltip>");

        out.append("\n\t\t<sbtView>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "sbtView") + "</sbtView>");
        out.append("\n\t\t<sbtButtons>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "sbtButtons") + "</sbtButtons>");
        out.append("\n\t\t<lblVwChart>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblChart") + "</lblVwChart>");
        out.append("\n\t\t<lblVwChartTooltip>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblVwChartTooltip") + "</lblVwChartTooltip>");
        out.append("\n\t\t<lblVwGrid>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblGrid") + "</lblVwGrid>");
        out.append("\n\t\t<lblVwGridTooltip>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblVwGridTooltip") + "</lblVwGridTooltip>");
        out.append("\n\t\t<lblTitle>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTitle") + "</lblTitle>");
        out.append("\n\t\t<lblTitleTooltip>" + LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "lblTitle") + "</lblTitleTooltip>");
        out.append("\n\t\t<lblBorder>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblBorder") + "</lblBorder>");
        out.append("\n\t\t<lblBorderTooltip>" + LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "lblBorder") + "</lblBorderTooltip>");
        out.append("\n\t\t<lblTimer>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTimer") + "</lblTimer>");
        out.append("\n\t\t<lblTimerTooltip>" + LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "lblTimer") + "</lblTimerTooltip>");
        out.append("\n\t\t<lblChilds>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblChilds") + "</lblChilds>");
        out.append("\n\t\t<lblChildsTooltip>" + LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "lblChilds") + "</lblChildsTooltip>");
        out.append("\n\t\t<lblHistory>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblHistory") + "</lblHistory>");
        out.append("\n\t\t<lblHistoryTooltip>" + LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "lblHistory") + "</lblHistoryTooltip>");
        out.append("\n\t\t<lblRefresh>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPrpWidRefresh") + "</lblRefresh>");
        out.append("\n\t\t<lblRefreshTooltip>" + LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "lblPrpWidRefresh") + "</lblRefreshTooltip>");
        out.append("\n\t\t<lblComments>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPrpWidComments") + "</lblComments>");
        out.append("\n\t\t<lblCommentsTooltip>" + LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "lblPrpWidComments") + "</lblCommentsTooltip>");
        out.append("\n\t\t<lblInfo>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPrpWidInfo") + "</lblInfo>");
        out.append("\n\t\t<lblInfoTooltip>" + LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "lblPrpWidInfo") + "</lblInfoTooltip>");

        out.append("\n\t\t<lblAccept>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblAccept") + "</lblAccept>");
        out.append("\n\t\t<lblLeftAlignment>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblLeftAlignment") + "</lblLeftAlignment>");
        out.append("\n\t\t<lblRightAlignment>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblRightAlignment") + "</lblRightAlignment>");
        out.append("\n\t\t<lblTopAlignment>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTopAlignment") + "</lblTopAlignment>");
        out.append("\n\t\t<lblBottomAlignment>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblBottomAlignment") + "</lblBottomAlignment>");
        out.append("\n\t\t<lblHSeparation>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblHSeparation") + "</lblHSeparation>");
        out.append("\n\t\t<lblVSeparation>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblVSeparation") + "</lblVSeparation>");
        out.append("\n\t\t<lblWidth>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblWidth") + "</lblWidth>");
        out.append("\n\t\t<lblHeight>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblHeight") + "</lblHeight>");
        out.append("\n\t\t<sbtWidthHeight>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "sbtWidthHeight") + "</sbtWidthHeight>");

        out.append("\n\t</labels>");
        return out.toString();
    }

    /**
     * Returns the live filter object, so callers that change it affect the next gotoPage.
     */
    public DashboardFilterVo getFilter(){
        return filter;
    }

    /**
     * Null until calculateDependencies has run at least once.
     */
    public Collection getDependencies() {
        return dependencies;
    }

    /***
     * Obtengo los widgets que se usaron en un Dashboard
     */
    public Collection getWidgets(Integer dshId, Integer poolId) {
        // Returns null instead of an empty collection on failure, so callers must check for null;
        // the next three lookups behave the same way.
        try {
            return (CoreFacade.getInstance().getDashboardWidgets(dshId, poolId, false));

        } catch (DogmaException e) {
            addMessage(e);
            return null;
        }
    }

    /***
     * obtengo Las propiedades de los widgets utilizados en un Dashboard.
     */
    public HashMap getWidProperties(Integer dshId) {
        try {
            // Returns the same map type that getDashboard installs in dashboardVo, keyed by widget
            // id and property id.
            return (CoreFacade.getInstance().getWidgetsProps(dshId));
        }
        catch (DogmaException e) {
            addMessage(e);
            return null;
        }
    }

    /***
     * Se obtienen las propiedades especificas de un dashboard, en 1 objeto HashMap.
     */
    public HashMap getDshProperties (Integer dshId) {
        try {
            // Fetches only the dashboard-level properties for the given id, without changing the
            // bean's state.
            return (CoreFacade.getInstance().getDshProps(dshId));
        }
        catch (DogmaException e) {
            addMessage(e);
            return null;
        }
    }

    /***
     * Obtengo una propiedad del Widget.
     */
    public String getWidgetPropValue(Integer widId, String propId) {
        try {
          // Reads one property of one widget directly through the facade, with no regard to the
          // dashboard under edit.
          return (CoreFacade.getInstance().getWidgetPropValue(widId, propId));
        }
        catch (DogmaException e) {
            addMessage(e);
            return null;
        }
    }


    /**
     * Clones the dashboard currently loaded in the bean, passing its id as the source and
     * dashboardVo, now carrying the new upper-cased name from txtName, as the new data. The name
     * is written into the bean's own dashboardVo, so it stays changed even when the clone fails.
     */
    public boolean clone(HttpServletRequest request){
        try{
            dashboardVo.setDashboardName(request.getParameter("txtName").toUpperCase());
            CoreFacade.getInstance().cloneDashboard(dashboardVo.getDashboardId(), dashboardVo, getUserData(request));
            setOperationComplete();
            return true;

        } catch(DogmaException e) {
            addMessage(e);
            return false;
        }
    }

    /**
     * Sets a default width only when none is known yet, so a page default never overrides a loaded
     * or parsed value; the height setter below works the same way.
     */
    public void setDashboardVoWidth (Double width) {
        if (dashboardVo.getWidth() == null) {
            dashboardVo.setWidth(width);
        }
    }

    public void setDashboardVoHeight (Double height) {
        if (dashboardVo.getHeight() == null) {
            dashboardVo.setHeight(height);
        }
    }

    public Collection<ObjAccessVo> getColPermissions() {
        return colPermissions;
    }

    /**
     * Replaces the collection reference; the next confirm rebuilds it anyway through
     * fillFromRequest.
     */
    public void setColPermissions(Collection<ObjAccessVo> colPermissions) {
        this.colPermissions = colPermissions;
    }


    /***  DEVUELVE AL USUARIO ACTUAL ***/
    public String getActualUser(HttpServletRequest request) {
        // Delegates to the inherited getUserId for the same request.
        return (getUserId(request));
    }

    /***
     * Verifica si el usuario tiene permisos de lectura sobre un dashboard.
     */
    public boolean hasReadPermission (HttpServletRequest request, Integer objId, String usrId) {
        // The request parameter is not used; the check passes the fixed arguments 1 and 14 (the
        // same ones used by getPermissions) together with a null third argument. Returns false
        // when the check throws, so an error is treated the same as no permission.
        try {
            return (CoreFacade.getInstance().checkUsrCanRead(1, objId, null, 14, usrId));
        }
        catch (DogmaException e) {
            addMessage(e);
        }
        return false;
    }

    /***
     * Verifica si el usuario tiene permisos de escritura sobre un dashboard.
     */
    public boolean hasWritePermission (HttpServletRequest request, Integer objId, String usrId) {
        // Same as the read check but asks for write permission; an error also yields false.
        try {
            return (CoreFacade.getInstance().checkUsrCanWrite(1, objId, null, 14, usrId));
        }
        catch (DogmaException e) {
            addMessage(e);
        }
        return false;
    }

    /**
     * Stores the dependencies of the checked row; when several are checked, the last one
     * overwrites the earlier results. The earlier value is not cleared when nothing is checked.
     */
    public void calculateDependencies(HttpServletRequest request) {
        try {
            String check;
            for(int i=0; i < rowsPerPage; i++){
                check = request.getParameter("chkSel"+i);
                if(check != null && check.equals("on")){
                    dependencies = CoreFacade.getInstance().getDashboardDependencies(Integer.valueOf(request.getParameter("hidDshId"+i)));
                    setId(request.getParameter("hidDshId"+i));
                }
            }

        } catch(DogmaException e){
            addMessage(e);
        }
    }

    /**
     * Produces CRLF-separated text listing the WidgetVo entries in the dependencies. The heading,
     * localized with the given label set, is written once before the first widget, and entries of
     * any other type are skipped. A widget named Sales with the description monthly prints as " -
     * Sales(monthly)". The result is empty when there are no dependencies or none of them are
     * widgets; the request is not used.
     */
    public String exportDepsTxt(HttpServletRequest request, String labelSetId) {
        StringBuffer out = new StringBuffer();
        Collection deps = getDependencies();
        if (deps != null && deps.size() > 0) {
            Object obj;
            WidgetVo wv;
            String widName;
            boolean sep = true;
            for (Iterator it = deps.iterator(); it.hasNext();) {
                obj = it.next();
                if (obj instanceof WidgetVo) {
                    wv = (WidgetVo) obj;
                    if (sep) {
                        out.append("\r\n");
                        out.append(LabelManager.getName(labelSetId, "sbtDepWidgets") + ":");
                        sep = false;
                        out.append("\r\n");
                    }
                    widName = wv.getWidName();
                    // The description is appended only when it is neither null nor empty, with no
                    // space before the parenthesis.
                    if (wv.getWidDesc() != null && !"".equals(wv.getWidDesc())) {
                        widName += "(" + wv.getWidDesc() + ")";
                    }
                    out.append(" - " + widName);
                    out.append("\r\n");
                }
            }
        }
        return out.toString();
    }

}
