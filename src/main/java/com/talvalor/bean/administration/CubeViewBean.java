package com.talvalor.bean.administration;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.CubeViewVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.VwPropertiesVo;
import com.talvalor.vo.filter.CubeViewFilterVo;
import com.st.util.labels.LabelManager;
import com.teldemex.jpivot.chart.ChartComponent;
import com.teldemex.jpivot.navigator.Navigator;
import com.teldemex.jpivot.table.TableComponent;
import com.teldemex.jpivot.table.navi.AxisStyleUI;
import com.teldemex.jpivot.table.navi.DrillExpandMemberUI;
import com.teldemex.jpivot.table.navi.DrillExpandPositionUI;
import com.teldemex.jpivot.table.navi.DrillReplaceUI;
import com.teldemex.jpivot.table.navi.DrillThroughUI;
import com.teldemex.jpivot.table.navi.SortRankUI;
import com.teldemex.wcf.form.FormComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The CubeViewBean is the bean for CubeViewVo services
 * 
 */
public class CubeViewBean extends DogmaAbstractNavigationBean {

    /**
     * Kept for the bean's lifetime: setFilter and setOrderBy update it, and gotoPage passes it on
     * every page request.
     */
    private CubeViewFilterVo  filter = new CubeViewFilterVo();
    private CubeViewVo        cubeView = new CubeViewVo();
    /**
     * Holds the query of the view last loaded or saved. Insert and update assign it before calling
     * the facade, so it keeps the submitted query even when the save fails.
     */
    private String            mdxQuery;
  
    /**
     * @return returns the CubeViewVo object
     */
    public CubeViewVo getCubeViewVo() {
        return cubeView;
    }
    /**
     * clears the CubeViewVo object
     */
    public void clearCubeViewVo() {
        cubeView = new CubeViewVo();
    }
    
    
    /**
     * Sets the filter for the cube view
     * @param request the HttpServletRequest 
     */
    public void setFilter(HttpServletRequest request) {
        filter.setFilter(request);
    }
   
    /**
     * Sets the order by for the cube view
     * @param request the HttpServletRequest
     */
    public void setOrderBy(HttpServletRequest request) {
        filter.setOrderBy(request);
    }
    
    /**
     * Returns a collection of a specific page 
     * @param pageNumber the page number
     * @param request the HttpServletRequest
     * @return a collection of a specific page 
     */
    @Override
    public Collection gotoPage(int pageNumber, HttpServletRequest request) {
        // Pages are numbered from 1 and the record range is inclusive. For example, with 20 rows
        // per page, page 3 asks for records 41 to 60.
        try {
            this.rowsPerPage = Parameters.ROWS_PER_PAGE;     
            Integer firstRecord = new Integer(pageNumber * this.rowsPerPage); 
            firstRecord = firstRecord.intValue() - this.rowsPerPage + 1;
            Integer lastRecord = new Integer(pageNumber * this.rowsPerPage);
            NavigationVo navigation = CoreFacade.getInstance().getCubeViewList(firstRecord, lastRecord,
                    filter);
            // This is the total row count of the whole result, not of this page.
            this.totalRecords = navigation.getMaxCount();
            this.fakedPage = false;
            return navigation.getData();
        }
        catch (DogmaException dogmae) {
            addMessage(dogmae);
            // On failure the page is empty, a message is queued, and totalRecords keeps its
            // previous value.
            return new java.util.ArrayList();
        }
    }

    /**
     * Sets a cube view as initial view for the cube
     * @param cubeId the cube id
     * @param vwId the cube view id
     */
    public void setAsInitialView(Integer cubeId, Integer vwId) {
        // Failures are only printed, so the caller gets neither a message nor a result.
        try {
            CoreFacade.getInstance().setCubeViewAsInitialView(cubeId, vwId);
        } catch (DogmaException de) {
            de.printStackTrace();
        }
    }

    /**
     * Unsets a cube view as initial view for the cube
     * @param cubeId the cube id
     * @param vwId the cube view id
     */
    public void unSetAsInitialView(Integer cubeId,Integer vwId) {
        try {
            CoreFacade.getInstance().unSetCubeViewAsInitialView(cubeId, vwId);
        } catch (DogmaException de) {
            de.printStackTrace();
        }
    }

    /**
     * Registers a cube view into the database
     * @param request the HttpServletRequest
     * @param schemaId the cube schema id
     * @param cubeId the cube id
     * @param vwId the cube view id
     * @param vwName the cube view name
     * @param vwDesc the cube view description
     * @param mdxQuery the cube view MDX query
     * @param parent the parent cube view id
     * @param accea the collection of cube access objects
     * @param extra the extra properties in xml format
     * @param initialView true if the view is initial view false elsewhere
     * @param showInRoot passed on to the insertion of the view
     * @param isDefaultView passed on to the insertion of the view
     * @return the cube view id
     */
    public Integer insertCubeView(
            HttpServletRequest request,
            Integer schemaId,
            Integer cubeId,
            Integer vwId,
            String vwName,
            String vwDesc,
            String mdxQuery,
            Integer parent,
            Collection accea,
            String extra,
            boolean initialView,
            boolean showInRoot,
            boolean isDefaultView) {
            // The bean's own cubeView is filled in place, so after the call it holds the submitted
            // view.
            try {
                cubeView.setCubeId(cubeId);
                cubeView.setVwName(vwName);
                cubeView.setVwDesc(vwDesc);
                cubeView.setParent(parent);
                cubeView.setSchemaId(schemaId);
                cubeView.setVwId(vwId);
                // The flag is stored as the Integer 1 or 0.
                if (initialView) {
                    cubeView.setInitialView(new Integer(1));
                } else {
                    cubeView.setInitialView(new Integer(0));
                }
                this.mdxQuery = mdxQuery;
                CoreFacade.getInstance().insertCubeViewFromJPivot(request, cubeView, this.mdxQuery, accea, extra, showInRoot, isDefaultView);
                setOperationComplete();
                // Returns whatever id cubeView holds after the insertion call.
                return cubeView.getVwId();
            }
            catch (DogmaException dogmae) {
                // On failure only the cube id is cleared. The other submitted fields stay on
                // cubeView, and null is returned.
                cubeView.setCubeId(null);
                addMessage(dogmae);
                return null;
            }
    }
    
    /**
     * Updates a cube view
     * @param request the HttpServletRequest
     * @param schemaId the cube schema id
     * @param cubeId the cube id
     * @param vwId the cube view id
     * @param vwName the cube view name
     * @param vwDesc the cube view description
     * @param mdxQuery the cube view MDX query
     * @param parent the parent cube view id
     * @param userId the user id
     * @param extra the extra properties in XML format
     * @param initialView true if the view is initial view false elsewhere
     * @return true if success false in exception
     */
    public boolean updateCubeView(
            HttpServletRequest request,
            Integer schemaId,
            Integer cubeId,
            Integer vwId,
            String vwName,
            String vwDesc,
            String mdxQuery,
            Integer parent,
            Integer userId,
            String extra,
            boolean initialView){
            // Fills cubeView the same way insertCubeView does, but passes the user id instead of
            // access and display options.
            try {
                cubeView.setCubeId(cubeId);
                cubeView.setVwName(vwName);
                cubeView.setVwDesc(vwDesc);
                cubeView.setParent(parent);
                cubeView.setSchemaId(schemaId);
                cubeView.setVwId(vwId);
                if (initialView) {
                    cubeView.setInitialView(new Integer(1));
                } else {
                    cubeView.setInitialView(new Integer(0));
                }
                this.mdxQuery = mdxQuery;
                CoreFacade.getInstance().updateCubeView(request, cubeView, userId, this.mdxQuery, extra);
                setOperationComplete();
                return true;
            }
            catch (DogmaException dogmae) {
                cubeView.setCubeId(null);
                addMessage(dogmae);
                return false;
            }
    }
    
    
    /**
     * Updates the cube view properties
     * @param cubeId the cube identifier
     * @param vwId the cube view identifier
     * @param vwName the cube view name
     * @param vwDesc the cube view descritpion
     * @param schemaId the cube schema id
     * @param extra the extra properties in xml format
     * @param parent the parent cube view id
     * @return true in success false in failure
     */
    public boolean updateCubeViewProperties(
            Integer cubeId,
            Integer vwId,
            String vwName,
            String vwDesc,
            Integer schemaId,
            String extra,
            Integer parent) {
            try {
                // Starts from the stored view, so any field not passed here keeps its stored
                // value. Only name, description, id, cube and parent are replaced.
                CubeViewVo view = CoreFacade.getInstance().getCubeView(vwId);
                view.setVwName(vwName);
                view.setVwDesc(vwDesc);
                view.setVwId(vwId);
                view.setCubeId(cubeId);
                view.setParent(parent);
                CoreFacade.getInstance().updateCubeViewProperties(view, schemaId, extra);
                setOperationComplete();
                return true;
            }
            catch (DogmaException dogmae) {
                // This clears the cube id on the bean's cubeView, not on the loaded view.
                cubeView.setCubeId(null);
                addMessage(dogmae);
                return false;
            }
    }

    /**
     * Loads the cube view in the cubeView attribute
     * @param cubeId the cube id
     * @param vwId the cube view id
     */
    public void loadCubeViewVo(Integer cubeId, Integer vwId) {
        try {
            CubeViewVo cubeViewVo = new CubeViewVo();
            cubeViewVo.setCubeId(cubeId);
            cubeViewVo.setVwId(vwId);
            // The lookup uses both ids. The query is then read with the id of the returned view.
            cubeView = CoreFacade.getInstance().getCubeView(cubeViewVo);
            mdxQuery = CoreFacade.getInstance().getCubeViewMdxQuery(cubeView.getVwId());
        } catch (DogmaException dogmae) {
            // If the first call fails, cubeView and mdxQuery both stay unchanged. If only the
            // query read fails, cubeView is new and mdxQuery still holds the earlier query.
            addMessage(dogmae);
        }
    }

    /**
     * Loads the SUPER USER cube view in the cubeView attribute
     * @param schemaId the cube schema id
     * @param cubeId the cube id
     * @param vwId the cube view id
     * @param userData the UserData
     */
    public void loadSchCubeViewVo(Integer schemaId, Integer cubeId, Integer vwId, UserData userData) {
        try {
            CubeViewVo cubeViewVo = new CubeViewVo();
            cubeViewVo.setCubeId(cubeId);
            cubeViewVo.setVwId(vwId);
            // Unlike loadCubeViewVo, the query is resolved from the whole view plus the user data.
            cubeView = CoreFacade.getInstance().getCubeViewSch(schemaId, cubeViewVo);
            mdxQuery = CoreFacade.getInstance().getCubeViewMdxQuery(cubeView, userData);
        } catch (DogmaException dogmae) {
            addMessage(dogmae);
        }
    }

    /**
     * Gets the cube view MDX query
     * @return the cube view MDX query
     */
    public String getMdxQuery() {
        return mdxQuery;
    }

    /**
     * Sets the mdx query attribute
     * @param mdxQuery the mdx query
     */
    public void setMdxQuery(String mdxQuery) {
        this.mdxQuery = mdxQuery;
    }

    /**
     * Resets the pivot components stored in the session and applies the
     * properties saved for the current cube view
     * @param request the HttpServletRequest
     */
    public void loadControls(HttpServletRequest request) {
        // Order matters: every control is first reset to hidden, off or default, then the saved
        // properties switch on only what this view stored. Without the reset, settings from the
        // previously shown view would carry over.
        HttpSession session = request.getSession();
        Collection vwProps = null;
        try {

            vwProps = CoreFacade.getInstance().getVwProperties(cubeView.getVwId());
        }
        catch (DogmaException de) {
            addMessage(de);
            vwProps = new ArrayList();
        }
        // When present, the session attribute must be a Boolean; when it is absent, widget mode is
        // off.
        boolean forWidget = false;
        if (session.getAttribute("forWidget") != null) {
            forWidget = ((Boolean)session.getAttribute("forWidget")).booleanValue();
        }       
        // These tab defaults are overwritten only by properties 300 and 301.
        request.setAttribute("tabSet1", "0");
        request.setAttribute("tabSet2", "0");    
        // During the reset, a component is touched only if it is already in the session.
        if (session.getAttribute("navi01") != null) {
                ((Navigator)session.getAttribute("navi01")).setVisible(false);
        }
        if (session.getAttribute("mdxedit01") != null) {
                ((FormComponent)session.getAttribute("mdxedit01")).setVisible(false);
        }
        if (session.getAttribute("sortform01") != null) {
                ((FormComponent)session.getAttribute("sortform01")).setVisible(false);
        }
        // All table extensions are turned off, so only drill modes and styles saved for the view
        // come back on.
        if (session.getAttribute("table01") != null) {
            ((AxisStyleUI)((TableComponent)session.getAttribute("table01")).getExtensions().get("axisStyle")).setLevelStyle(false);
            ((AxisStyleUI)((TableComponent)session.getAttribute("table01")).getExtensions().get("axisStyle")).setHideSpans(false);
            ((TableComponent)session.getAttribute("table01")).getRowAxisBuilder().getAxisConfig().getPropertyConfig().setShowProperties(false);
            ((DrillExpandMemberUI)((TableComponent)session.getAttribute("table01")).getExtensions().get("drillMember")).setEnabled(false);
            ((DrillExpandPositionUI)((TableComponent)session.getAttribute("table01")).getExtensions().get("drillPosition")).setEnabled(false);
            ((DrillReplaceUI)((TableComponent)session.getAttribute("table01")).getExtensions().get("drillReplace")).setEnabled(false);
            ((DrillThroughUI)((TableComponent)session.getAttribute("table01")).getExtensions().get("drillThrough")).setEnabled(false);
        }
        if (session.getAttribute("chart01") != null) {
            ((ChartComponent)session.getAttribute("chart01")).setVisible(false);
        }
        if (session.getAttribute("chartform01") != null) {
                ((FormComponent)session.getAttribute("chartform01")).setVisible(false);
        }    
        if (session.getAttribute("printform01") != null) {
                ((FormComponent)session.getAttribute("printform01")).setVisible(false);
        }    

        // The chart goes back to type 4 with drill-through off and empty title and axis labels.
        // Fonts, legend, slicer and size are not reset, so they keep their current values unless
        // the view stores them.
        if (session.getAttribute("chart01") != null) {
            ((ChartComponent)session.getAttribute("chart01")).setDrillThroughEnabled(false);
            ((ChartComponent)session.getAttribute("chart01")).setChartType(4);
            ((ChartComponent)session.getAttribute("chart01")).setChartTitle("");
            ((ChartComponent)session.getAttribute("chart01")).setHorizAxisLabel("");
            ((ChartComponent)session.getAttribute("chart01")).setVertAxisLabel("");
        }
        // Each saved property turns on one control or sets one value, and ids without a case are
        // ignored. Later entries override earlier ones; for example, 6 and 202 both set
        // showProperties. Unlike the reset, these calls need the component to be present in the
        // session.
        for (Iterator it = vwProps.iterator(); it.hasNext();) {
            VwPropertiesVo vp = (VwPropertiesVo)it.next();
            switch(vp.getNavPropId()) {
                case 1: {
                    ((Navigator)session.getAttribute("navi01")).setVisible(true);
                    break;
                }
                case 2: {
                    ((FormComponent)session.getAttribute("mdxedit01")).setVisible(true);
                    break;
                }
                case 3: {
                    ((FormComponent)session.getAttribute("sortform01")).setVisible(true);
                    break;
                }
                case 4: {
                    ((AxisStyleUI)((TableComponent)session.getAttribute("table01")).getExtensions().get("axisStyle")).setLevelStyle(true);
                    break;
                }
                case 5: {
                    ((AxisStyleUI)((TableComponent)session.getAttribute("table01")).getExtensions().get("axisStyle")).setHideSpans(true);
                    break;
                }
                case 6: {
                    ((TableComponent)session.getAttribute("table01")).getRowAxisBuilder().getAxisConfig().getPropertyConfig().setShowProperties(true);
                    break;
                }
                case 8: {
                    ((DrillExpandMemberUI)((TableComponent)session.getAttribute("table01")).getExtensions().get("drillMember")).setEnabled(true);
                    break;
                }
                case 9: {
                    ((DrillExpandPositionUI)((TableComponent)session.getAttribute("table01")).getExtensions().get("drillPosition")).setEnabled(true);
                    break;
                }
                case 10: {
                    ((DrillReplaceUI)((TableComponent)session.getAttribute("table01")).getExtensions().get("drillReplace")).setEnabled(true);
                    break;
                }
                case 11: {
                    ((DrillThroughUI)((TableComponent)session.getAttribute("table01")).getExtensions().get("drillThrough")).setEnabled(true);
                    break;
                }
                case 12: {
                    ((ChartComponent)session.getAttribute("chart01")).setVisible(true);
                    break;
                }
                case 13: {
                    ((FormComponent)session.getAttribute("chartform01")).setVisible(true);
                    break;
                }
                case 15: {
                    ((FormComponent)session.getAttribute("printform01")).setVisible(true);
                    break;
                }
                case 100: {
                    ((ChartComponent)session.getAttribute("chart01")).setChartType(Integer.parseInt(vp.getNavPropValue()));
                    break;
                }
                case 150: {
                    ((ChartComponent)session.getAttribute("chart01")).setDrillThroughEnabled(true);
                    break;
                }
                case 151: {
                    ((ChartComponent)session.getAttribute("chart01")).setChartTitle(vp.getNavPropValue());
                    break;
                }
                case 152: {
                    ((ChartComponent)session.getAttribute("chart01")).setFontName(vp.getNavPropValue());
                    break;
                }
                case 153: {
                    ((ChartComponent)session.getAttribute("chart01")).setHorizAxisLabel(vp.getNavPropValue());
                    break;
                }
                case 154: {
                    ((ChartComponent)session.getAttribute("chart01")).setVertAxisLabel(vp.getNavPropValue());
                    break;
                }
                case 155: {
                    ((ChartComponent)session.getAttribute("chart01")).setAxisFontName(vp.getNavPropValue());
                    break;
                }
                case 156: {
                    ((ChartComponent)session.getAttribute("chart01")).setAxisTickFontName(vp.getNavPropValue());
                    break;
                }
                // Only the exact text "true" turns the legend on; anything else, including null,
                // turns it off.
                case 157: {
                    ((ChartComponent)session.getAttribute("chart01")).setShowLegend("true".equals(vp.getNavPropValue()));
                    break;
                }
                case 159: {
                    ((ChartComponent)session.getAttribute("chart01")).setShowSlicer("true".equals(vp.getNavPropValue()));
                    break;
                }
                case 160: {
                    ((ChartComponent)session.getAttribute("chart01")).setSlicerFontName(vp.getNavPropValue());
                    break;
                }
                case 161: {
                    // In widget mode the stored height is ignored and 285 is used. This only
                    // happens when the view has a 161 property at all.
                    if (forWidget)
                        ((ChartComponent)session.getAttribute("chart01")).setChartHeight(285);
                    else
                        ((ChartComponent)session.getAttribute("chart01")).setChartHeight(Integer.parseInt(vp.getNavPropValue()));
                    break;
                }
                case 162: {
                    // In widget mode the stored width is ignored and 400 is used, again only when
                    // a 162 property exists.
                    if (forWidget)
                        ((ChartComponent)session.getAttribute("chart01")).setChartWidth(400);
                    else
                        ((ChartComponent)session.getAttribute("chart01")).setChartWidth(Integer.parseInt(vp.getNavPropValue()));
                    break;
                }
                case 201: {
                    ((SortRankUI)((TableComponent)session.getAttribute("table01")).getExtensions().get("sortRank")).setTopBottomCount(Integer.parseInt(vp.getNavPropValue()));
                    break;
                }
                case 202: {
                    ((TableComponent)session.getAttribute("table01")).getRowAxisBuilder().getAxisConfig().getPropertyConfig().setShowProperties("true".equals(vp.getNavPropValue()));
                    break;
                }
                // The tab value is passed to the request exactly as stored.
                case 300: {
                    request.setAttribute("tabSet1", vp.getNavPropValue());
                    break;
                }
                case 301: {
                    request.setAttribute("tabSet2", vp.getNavPropValue());
                    break;
                }
            }
        }
        if (session.getAttribute("chart01") != null) 
             ((ChartComponent)session.getAttribute("chart01")).getAxisFontName();
        if (session.getAttribute("printform01") != null) {
            FormComponent chartProperties = ((FormComponent)session.getAttribute("printform01"));
        }
        if (session.getAttribute("sortform01") != null) {
            FormComponent sortform01 = ((FormComponent)session.getAttribute("sortform01"));
        }
    }
    
    /** 
     * Gets the accessible cube view list
     * @param request the HttpRequest
     * @return the accessible cube views
     */
    public Collection getOkCubeViews(HttpServletRequest request) {
        // The cube id is read from the request parameter "cubeId".
        UserData userData = getUserData(request);
        return getOkCubeViews(getParInt(request,"cubeId"), userData);
    }

    /** 
     * Gets the accessible cube view list
     * @param cubeId the cube id
     * @param userData the UserData
     * @return the accessible cube views, or null if no cube id is given
     */
    public Collection<Collection<CubeViewVo>> getOkCubeViews(Integer cubeId, UserData userData) {
        try {
            Collection<Collection<CubeViewVo>> ret = null;
            // Without a cube id no query runs and null is returned.
            if (cubeId != null) {
                ret =  CoreFacade.getInstance().getCubeViewsOkList(null, cubeId, userData);
            }
            return ret;
        }
        catch (DogmaException dogmae) {
            cubeView.setCubeId(null);
            addMessage(dogmae);
            return null;
        }
    }

    /**
     * Gets the cube view list
     * @param cubeId the cube id
     * @return the cube view list assigned to a cube
     */
    public Collection<CubeViewVo> getAllCubeViews(Integer cubeId) {
        try {
            // Returns null on failure, which callers can tell apart from an empty list.
            return CoreFacade.getInstance().getCubeViewsList(cubeId);
        }
        catch (DogmaException dogmae) {
            addMessage(dogmae);
            return null;
        }
    }

    /**
     * Tests the cube view
     * @param cubeId the cube id
     * @param vwId the cube view id
     * @return true in success and false in failure
     */
    public boolean testCubeView(Integer cubeId, Integer vwId) {
        try {
            // Success only means the stored query ran without a DogmaException; the result is
            // discarded.
            CoreFacade.getInstance().executeCubeViewMdxQuery(null, cubeId, vwId);
            return true;
        }
        catch (DogmaException dogmae) {
            addMessage(dogmae);
            return false;
        }
    }

    /**
     * Returns the cube name for display. On error it returns null and queues a message.
     */
    public String getCubeName(Integer id) {
        String ret = "";
        try {
            // For the listed environment cubes the name is a label key, shown as its label text
            // plus the environment name. For example, "Sales" and "Prod" give "Sales[Prod]". Other
            // cubes return the stored name as is.
            CubeVo cubeVo = CoreFacade.getInstance().getCube(id);
            // environment cubes show their label followed by the environment name
            if (cubeVo.getCubeName().equals("lblDwAllEnvPrEnEj") ||
                cubeVo.getCubeName().equals("lblDwAllEnvPrComp") ||
                cubeVo.getCubeName().equals("lblDwAllEnvTskPrEnEj") ||
                cubeVo.getCubeName().equals("lblDwAllEnvTskPrComp") ||
                cubeVo.getCubeName().equals("lblDwEnvPrEnEj") ||
                cubeVo.getCubeName().equals("lblDwEnvPrComp") ||
                cubeVo.getCubeName().equals("lblDwEnvTskPrEnEj") ||
                cubeVo.getCubeName().equals("lblDwEnvTskPrComp")) {
                EnvironmentVo environmentVo = CoreFacade.getInstance().getEnvironment(cubeVo.getEnvId());
                // If the environment is not found, the empty string is returned.
                if (environmentVo != null)
                    ret = LabelManager.getName(cubeVo.getCubeName())+"["+environmentVo.getEnvName()+"]";
            } else {
                ret = cubeVo.getCubeName();
            }
        }
        catch (DogmaException dogmae) {
            addMessage(dogmae);
            ret = null;
        }
        return ret;
    }
    
}
