/*
 * Manages cube views: the saved MDX queries stored per cube, the menu functionality entries that
 * open them, profile access to those entries, and the viewer settings captured from the HTTP
 * session. All persistence goes through DAO singletons, and DAOException is rewrapped as
 * DogmaException. In methods that take both connections, `connection` serves the functionality,
 * profile and environment tables, while `dataConnection` serves the cube, view, query and property
 * tables. An MDX query is stored as numbered text parts and rebuilt by joining them in DAO order.
 * executeMdxQuery runs a rebuilt query through mondrian, and the consistency methods use it to
 * sort views into working and failing ones before removing the failures.
 */
package com.tortezo.bi;

import com.tortezo.bi.parser.SchemaParser;
import com.tortezo.core.CoreFacade;
import com.tortezo.security.FunctionalityService;
import com.talvalor.BIParameters;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.automatic.IMDXFilter;
import com.talvalor.busClass.BusClassFactory;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.CubeDAO;
import com.talvalor.dao.CubeViewDAO;
import com.talvalor.dao.EnvPrfFunctionalityDAO;
import com.talvalor.dao.EnvProfileDAO;
import com.talvalor.dao.FunctionalityDAO;
import com.talvalor.dao.MdxQueryDAO;
import com.talvalor.dao.MdxQueryFilterDAO;
import com.talvalor.dao.PrfFuncionalityDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.ProfileDAO;
import com.talvalor.dao.SchemaDAO;
import com.talvalor.dao.VwPropertiesDAO;
import com.talvalor.vo.CubeViewVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.EnvPrfFunctionalityVo;
import com.talvalor.vo.EnvProfileVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.MdxQueryFilterVo;
import com.talvalor.vo.MdxQueryVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PrfFuncionalityVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.VwPropertiesVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.filter.CubeViewFilterVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.labels.LabelManager;
import com.teldemex.jpivot.chart.ChartComponent;
import com.teldemex.jpivot.table.TableComponent;
import com.teldemex.jpivot.table.navi.SortRankUI;
import com.teldemex.wcf.toolbar.ToolBar;
import com.teldemex.wcf.toolbar.ToolButton;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import mondrian.olap.Connection;
import mondrian.olap.DriverManager;
import mondrian.olap.Result;

/**
 * Singleton service holding no state of its own; the protected constructor still allows
 * subclassing, while callers use getInstance.
 */
class CubeViewService {

    /**
     * Created eagerly when the class loads and shared by every caller, including the internal
     * getInstance() calls below.
     */
    private static CubeViewService instance = new CubeViewService();

    protected CubeViewService() {
    }

    public static CubeViewService getInstance() {
        return instance;
    }

    /**
     * The count query runs first, and the page query runs only when NavigationVo reports rows in
     * that count, so an empty result leaves the page data unset. Any exception, not only
     * DAOException, comes back as DogmaException.
     */
    public NavigationVo getCubeViewList(DBConnection connection, Integer cubeId, Integer envId, CubeViewFilterVo filterVo) throws DogmaException {

        try {
            NavigationVo navigation = new NavigationVo();
            navigation.setMaxCount(CubeViewDAO.getInstance().getPagedListCount(connection, cubeId, envId, filterVo));
            if (navigation.hasDataInCount()) {
                navigation.setData(CubeViewDAO.getInstance().getPagedList(connection, cubeId, envId, filterVo));
            }
            return navigation;
        } catch (Exception e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Returns the DAO's list of the cube's views. The consistency check, cloneCubeViews and
     * rebuildViews all walk this list.
     */
    public Collection<CubeViewVo> getCubeViewsList(DBConnection connection, Integer cubeId) throws DogmaException {

        try {
            return CubeViewDAO.getInstance().getCubeViewsList(connection, cubeId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Runs each view's stored query and puts the view in the first collection when it succeeds or
     * the second when a DogmaException is thrown. Callers read the returned pair by position.
     * Progress goes to userData as a percentage and a label message; for example, with 4 views
     * that all run, the percentages are 25, 50, 75 and 100.
     */
    public Collection<Collection<CubeViewVo>> getOkCubeViewsList(DBConnection connection, SchemaInfoVo schemaInfo, Integer cubeId, UserData userData) throws DogmaException {

        Collection<CubeViewVo> okViews = new ArrayList<>();
        Collection<CubeViewVo> errorViews = new ArrayList<>();
        Collection<Collection<CubeViewVo>> viewsSplit = new ArrayList<>();

        try {
            Collection<CubeViewVo> views = getCubeViewsList(connection, cubeId);
            int viewsLen = views.size();
            int idx = 1;
            String value;
            if (views != null && views.size() > 0) {
                for (CubeViewVo view : views) {
                    try {
                        // No progress is reported when there is no user data or the user id is the
                        // literal "busClass".
                        if (userData == null || "busClass".equals(userData.getUserId())) {
                            value = "";
                        } else {
                            // The multiplication happens before the division, so integer division
                            // keeps the percentage: view 3 of 8 gives 300 / 8 = 37 rather than 0.
                            userData.setStatusProgress(idx * 100 / viewsLen);
                            // The label text has <TOK1> replaced by the view name and <TOK2> by
                            // the position, such as "3/8"; double quotes become single quotes
                            // before the text is set as the status message.
                            value = LabelManager.getName("msgChkingVwConsistence").replace("<TOK1>", view.getVwName()).replace("<TOK2>", idx + "/" + viewsLen).replace("\"", "'");
                            userData.setStatusMessage(value);
                        }
                        // a view whose query fails to execute is reported as an error view
                        executeMdxQuery(connection, schemaInfo, view.getCubeId(), view.getVwId());
                        // Reached only when the query ran without a DogmaException, and the Result
                        // is discarded. A view with no stored query parts also lands here, because
                        // executeMdxQuery returns null for it without throwing.
                        okViews.add(view);
                        idx++;
                    } catch (DogmaException e) {
                        errorViews.add(view);
                    }
                }
            }
            // The order matters: someViewWithError and checkViewsConsistency take the first
            // element as the working views and the second as the failing ones.
            viewsSplit.add(okViews);
            viewsSplit.add(errorViews);
            return viewsSplit;
        } catch (DogmaException e) {
            throw e;
        }
    }

    /**
     * Passes the view id along with the name. The insert and update methods throw msgCubVwExi,
     * with the name as its argument, when this returns true.
     */
    public boolean existViewNameInCube(DBConnection connection, Integer cubeId, Integer vwId, String vwName) throws DogmaException {

        try {
            return CubeViewDAO.getInstance().existCubeViewName(connection, cubeId, vwId, vwName);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Inserts the view and then stores the session's viewer settings under the new view id. This
     * only works because insertCubeView leaves the generated vwId on cubeViewVo.
     */
    public void insertCubeViewFromJPivot(DBConnection connection, DBConnection dataConnection, HttpServletRequest request, CubeViewVo cubeViewVo, String mdx, Collection<Object> profiles, String userId, boolean paramNoDrill, boolean paramModeView) throws DogmaException {
        try {

            insertCubeView(connection, dataConnection, cubeViewVo, mdx, profiles, userId);

            // The view id is read after insertCubeView has synchronized the view, relying on the
            // DAO to set the id on the object, just as insertQryMdx does inside insertCubeView.
            saveControls(dataConnection, request, cubeViewVo.getVwId());
        } catch (DogmaException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Creates a view of an existing cube and wires it into the menu. It finds or creates the
     * cube's folder functionality, stores the view, creates a leaf functionality for it, stores
     * the query parts and grants the listed profiles access. profiles alternates a profile id
     * (Integer) with its all-environments flag (Boolean). When the cube id is unknown, the method
     * returns without storing the view.
     */
    public void insertCubeView(DBConnection connection, DBConnection dataConnection, CubeViewVo cubeViewVo, String mdx, Collection<Object> profiles, String userId) throws DogmaException {
        // All four flags are still false when they are passed to createNewCubeFunctionality and
        // createNewViewFunctionality; the business-entity and process lookups further down assign
        // two of them only after both entries exist.
        boolean bIsBusEnt = false;
        boolean bIsProc = false;
        boolean isApiaGen = false;
        boolean chkAllEnvApiaGenCube = false;

        try {
            // The duplicate-name check runs before any write, so a name clash throws msgCubVwExi
            // and leaves the tables as they were.
            if (existViewNameInCube(dataConnection, cubeViewVo.getCubeId(), cubeViewVo.getVwId(), cubeViewVo.getVwName())) {
                ArrayList<String> args = new ArrayList<>();
                args.add(cubeViewVo.getVwName());
                throw new DogmaException("msgCubVwExi", args);
            }

            // Sync type 1 is used for the first store of the view; it becomes 3 for the second
            // store once the functionality id is known.
            cubeViewVo.setEntitySyncType(1);
            cubeViewVo.setRegUser(userId);

            // When the new view is flagged initial, deselectOthersInitial clears the flag on the
            // cube's views before this view is stored with it set.
            if (cubeViewVo.getInitialView() != null && cubeViewVo.getInitialView().intValue() == 1) {
                deselectOthersInitial(dataConnection, cubeViewVo.getCubeId());
            }
            FunctionalityVo functionalityVo = null;
            // An unknown cube id ends the method here, before the view itself is stored.
            CubeVo cubeVo = CubeDAO.getInstance().getCubeById(dataConnection, cubeViewVo.getCubeId());
            if (cubeVo == null) {
                return;
            }

            // The cube's name fills an empty view name field, which the caller may have left
            // unset.
            if (cubeViewVo.getCubeName() == null) {
                cubeViewVo.setCubeName(cubeVo.getCubeName());
            }

            // The cube's environment drives every lookup below and may be null; the profile loop
            // branches on it.
            Integer envId = cubeVo.getEnvId();

            // The folder entry is chosen in three steps. First the cube's stored VFncId is tried;
            // failing that, the first "F" functionality the DAO finds for this cube id in its URL
            // is taken. Only when both fail is a new folder created under DW_QRY_VIEWER_FATHER_ID.
            if (cubeVo.getVFncId() != null) {
                functionalityVo = FunctionalityDAO.getInstance().getFunctionalityVo(connection, cubeVo.getVFncId());
            }
            if (functionalityVo == null) {
                Collection<FunctionalityVo> fncs = FunctionalityDAO.getInstance().getAllFuncByCubeIdInUrl(connection, cubeViewVo.getCubeId(), envId, "F", false, false, false);
                for (FunctionalityVo fnc : fncs) {
                    functionalityVo = fnc;
                    break;
                }
            }
            Integer fncId;
            if (functionalityVo == null) {
                fncId = createNewCubeFunctionality(connection, cubeViewVo.getCubeName(), cubeViewVo.getSchemaId(), cubeViewVo.getCubeId(), userId, envId, bIsBusEnt, bIsProc, isApiaGen, chkAllEnvApiaGenCube, FunctionalityVo.FNC_TYPE_FOLDER, Parameters.DW_QRY_VIEWER_FATHER_ID);
            } else {
                fncId = functionalityVo.getFncId();
            }

            // When the cube had no VFncId, the folder id is recorded on it, together with the
            // first "L" functionality found for the cube if NFncId was also empty. The cube row is
            // then synchronized with type 3.
            if (cubeVo.getVFncId() == null) {
                cubeVo.setVFncId(fncId);
                if (cubeVo.getNFncId() == null) {
                    Collection<FunctionalityVo> nFncs = FunctionalityDAO.getInstance().getAllFuncByCubeIdInUrl(connection, cubeViewVo.getCubeId(), envId, "L", true, false, false);
                    for (FunctionalityVo fnc : nFncs) {
                        cubeVo.setNFncId(fnc.getFncId());
                        break;
                    }
                }
                cubeVo.setEntitySyncType(3);
                CubeDAO.getInstance().synchronizeDB(dataConnection, cubeVo, userId);
            }

            // The view is stored before its functionality entry is created, because
            // createNewViewFunctionality builds the entry's URL from the vwId that this first
            // store assigns.
            CubeViewDAO.getInstance().synchronizeDB(dataConnection, cubeViewVo, userId);

            Integer viewFncId = createNewViewFunctionality(connection, cubeViewVo, fncId, userId, envId, bIsBusEnt, bIsProc, isApiaGen, chkAllEnvApiaGenCube);

            // The second store, with sync type 3, writes the functionality id back onto the view
            // row.
            cubeViewVo.setFncId(viewFncId);

            cubeViewVo.setEntitySyncType(3);
            CubeViewDAO.getInstance().synchronizeDB(dataConnection, cubeViewVo, userId);

            // Query parts are keyed by vwId, so they can only be written once the view exists.
            insertQryMdx(dataConnection, mdx, cubeViewVo.getVwId());

            if (cubeViewVo.getCubeName() == null) {
                cubeViewVo.setCubeName(SchemaService.getInstance().getCubeById(dataConnection, cubeViewVo.getCubeId()).getCubeName());
            }

            // Both lookups need an environment; finding a business entity skips the process
            // lookup.
            if (envId != null) {
                bIsBusEnt = BusEntityDAO.getInstance().getBusEntVoFromCubeId(connection, envId, cubeViewVo.getCubeId()) != null;
                if (!bIsBusEnt) {
                    bIsProc = ProcessDAO.getInstance().getProVoFromCubeId(connection, envId, cubeViewVo.getCubeId()) != null;
                }
            }
            // For cubes that are neither a business entity nor a process, schema ids of 1000 or
            // more get the environment-level FunctionalityDAO check, and the all-environment check
            // follows when that one returns false.
            if (!bIsBusEnt && !bIsProc) {
                Integer schemaId = SchemaDAO.getInstance().getSchemaId(dataConnection, cubeViewVo.getCubeId());
                if (schemaId.intValue() >= 1000) {
                    if (!FunctionalityDAO.getInstance().chkEnvApiaGenCube(connection, cubeViewVo.getCubeId())) {
                        FunctionalityDAO.getInstance().chkAllEnvApiaGenCube(connection, cubeViewVo.getCubeId());
                    }
                }
            }

            // Each profile takes two elements from the collection, so its size must be even; with
            // an odd count, the second next() throws NoSuchElementException, which this method
            // does not catch.
            if (profiles.size() > 0) {
                // the collection alternates a profile id and its all-environments flag
                Iterator it = profiles.iterator();
                Integer currentPrfId = null;
                boolean currentPrfAllEnv;

                while (it.hasNext()) {
                    currentPrfId = (Integer) it.next();
                    currentPrfAllEnv = (Boolean) it.next();

                    // With an environment, the profile gets a sync-type-2 record on the cube
                    // folder and a sync-type-1 record on the new view entry, both scoped to that
                    // environment.
                    if (envId != null) {
                        EnvPrfFunctionalityVo dVo = new EnvPrfFunctionalityVo();
                        dVo.setEntitySyncType(2);
                        dVo.setEnvId(envId);
                        dVo.setPrfId(currentPrfId);
                        dVo.setFncId(fncId);
                        EnvPrfFunctionalityDAO.getInstance().synchronizeDB(connection, dVo, userId);

                        dVo = new EnvPrfFunctionalityVo();
                        dVo.setEntitySyncType(1);
                        dVo.setEnvId(envId);
                        dVo.setPrfId(currentPrfId);
                        dVo.setFncId(viewFncId);
                        EnvPrfFunctionalityDAO.getInstance().synchronizeDB(connection, dVo, userId);
                    } else {
                        // Without an environment, the profile's stored PrfAllEnv decides. A value
                        // of 0 writes the same pair of environment-profile records with a null
                        // environment. Any other value adds a direct profile-functionality link to
                        // the view entry, unless such a link already exists.
                        if (ProfileDAO.getInstance().getProfileVo(connection, currentPrfId).getPrfAllEnv().intValue() == 0) {
                            EnvPrfFunctionalityVo dVo = new EnvPrfFunctionalityVo();
                            dVo.setEntitySyncType(2);
                            dVo.setEnvId(envId);
                            dVo.setPrfId(currentPrfId);
                            dVo.setFncId(fncId);
                            EnvPrfFunctionalityDAO.getInstance().synchronizeDB(connection, dVo, userId);
                            dVo = new EnvPrfFunctionalityVo();
                            dVo.setEntitySyncType(1);
                            dVo.setEnvId(envId);
                            dVo.setPrfId(currentPrfId);
                            dVo.setFncId(viewFncId);
                            EnvPrfFunctionalityDAO.getInstance().synchronizeDB(connection, dVo, userId);
                        } else {
                            boolean exist = PrfFuncionalityDAO.getInstance().existPrfFnc(connection, viewFncId, currentPrfId);
                            PrfFuncionalityVo prfCubeVo;
                            if (!exist) {
                                prfCubeVo = new PrfFuncionalityVo();
                                prfCubeVo.setFncId(viewFncId);
                                prfCubeVo.setPrfId(currentPrfId);
                                prfCubeVo.setEntitySyncType(1);
                                PrfFuncionalityDAO.getInstance().synchronizeDB(connection, prfCubeVo, userId);
                            }
                        }
                    }
                }
            }
        } catch (DAOException e) {
            throw new DogmaException(e);
        }

    }

    /**
     * Stores the first view of a cube and creates both of its menu entries. The first is a
     * navigator leaf under DW_QRY_NAV_FATHER_ID, linked to each profile. The second is a viewer
     * folder under DW_QRY_VIEWER_FATHER_ID holding the view's leaf entry. Unlike insertCubeView,
     * the caller supplies the CubeVo, and profiles is a plain list of profile ids.
     */
    public void insertFirstCubeView(DBConnection connection, DBConnection dataConnection, Integer navEnvId, CubeViewVo cubeViewVo, CubeVo cubeVo, String mdx, Collection<Integer> profiles, String userId, boolean paramNoDrill, boolean paramModeView, boolean bIsBusEnt, boolean bIsProc) throws DogmaException {

        Integer menuFunctionalityId = null;
        Integer prfId = null;
        Integer envId = cubeVo.getEnvId();

        try {
            if (existViewNameInCube(dataConnection, cubeViewVo.getCubeId(), cubeViewVo.getVwId(), cubeViewVo.getVwName())) {
                ArrayList<String> args = new ArrayList<>();
                args.add(cubeViewVo.getVwName());
                throw new DogmaException("msgCubVwExi", args);
            }

            cubeViewVo.setEntitySyncType(1);
            cubeViewVo.setRegUser(userId);

            if (cubeViewVo.getInitialView() != null && cubeViewVo.getInitialView().intValue() == 1) {
                deselectOthersInitial(dataConnection, cubeViewVo.getCubeId());
            }

            // Stored before the query parts and the view entry, both of which need the vwId that
            // this store assigns.
            CubeViewDAO.getInstance().synchronizeDB(dataConnection, cubeViewVo, userId);

            insertQryMdx(dataConnection, mdx, cubeViewVo.getVwId());

            if (cubeViewVo.getCubeName() == null) {
                cubeViewVo.setCubeName(SchemaService.getInstance().getCubeById(dataConnection, cubeViewVo.getCubeId()).getCubeName());
            }

            // The navigator entry is a leaf, so createNewCubeFunctionality gives it an
            // "openNavigator" URL with no view id; its id becomes the cube's NFncId.
            menuFunctionalityId = createNewCubeFunctionality(connection, cubeVo.getCubeTitle(), cubeViewVo.getSchemaId(), cubeViewVo.getCubeId(), userId, navEnvId, paramNoDrill, paramModeView, bIsBusEnt, bIsProc, FunctionalityVo.FNC_TYPE_LEAVE, Parameters.DW_QRY_NAV_FATHER_ID);
            cubeVo.setNFncId(menuFunctionalityId);

            // envId here is the cube's environment, not navEnvId. A null or -1 environment links
            // each profile directly, skipping links that already exist, and sets envId to null so
            // that the folder and view entry below carry no environment. Otherwise, the profile is
            // first tied to the environment (sync type 2) and then to the navigator entry (sync
            // type 1), unless that environment-profile-functionality record already exists.
            for (Integer currentPrfId : profiles) {
                if (envId == null || envId.intValue() == -1) {
                    if (!PrfFuncionalityDAO.getInstance().existPrfFnc(connection, menuFunctionalityId, currentPrfId)) {
                        PrfFuncionalityVo dVo = new PrfFuncionalityVo();
                        dVo.setFncId(menuFunctionalityId);
                        dVo.setPrfId(currentPrfId);
                        dVo.setEntitySyncType(1);
                        PrfFuncionalityDAO.getInstance().synchronizeDB(connection, dVo, userId);
                    }
                    envId = null;
                } else {
                    if (!EnvPrfFunctionalityDAO.getInstance().existEnvPrfFnc(connection, menuFunctionalityId, currentPrfId, envId)) {
                        EnvProfileVo dVo = new EnvProfileVo();
                        prfId = currentPrfId;
                        dVo.setEnvId(envId);
                        dVo.setPrfId(prfId);
                        dVo.setEntitySyncType(2);
                        EnvProfileDAO.getInstance().synchronizeDB(connection, dVo, userId);

                        EnvPrfFunctionalityVo dPrfFuncVo = new EnvPrfFunctionalityVo();
                        dPrfFuncVo.setEnvId(envId);
                        dPrfFuncVo.setEntitySyncType(1);
                        dPrfFuncVo.setPrfId(prfId);
                        dPrfFuncVo.setFncId(menuFunctionalityId);
                        EnvPrfFunctionalityDAO.getInstance().synchronizeDB(connection, dPrfFuncVo, userId);
                    }
                }
            }

            // From here, menuFunctionalityId holds the viewer folder's id, which is recorded as
            // the cube's VFncId and used as the parent of the view entry.
            menuFunctionalityId = createNewMenuCubeForViews(connection, cubeVo.getCubeTitle(), cubeVo, Parameters.DW_QRY_VIEWER_FATHER_ID, userId, envId);
            cubeVo.setVFncId(menuFunctionalityId);

            cubeVo.setEntitySyncType(3);
            // A single store with sync type 3 saves both NFncId and VFncId on the cube row.
            CubeDAO.getInstance().synchronizeDB(dataConnection, cubeVo, userId);

            // Profiles are linked only to the navigator entry above; this method adds no profile
            // records for the viewer folder or the view entry.
            createNewViewFunctionality(connection, cubeViewVo, menuFunctionalityId, userId, envId, paramNoDrill, paramModeView, bIsBusEnt, bIsProc);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Stores a query as numbered parts starting at 1: while more than 255 characters remain, the
     * next 254 become a part, and the rest becomes the last part. For example, 600 characters give
     * parts 1 and 2 of 254 each and part 3 of 92, and a query of 255 or fewer characters is stored
     * as a single part 1. Existing parts are left in place, unlike insertQryMdxFilter, which
     * clears them first. A null mdx fails at the first length() call.
     */
    public void insertQryMdx(DBConnection connection, String mdx, Integer vwId) throws DogmaException {
        String strTmp;
        int i = 1;

        try {
            // the query is stored split in numbered parts
            while (mdx.length() > 255) {
                // The cut and the resume point are both 254, so consecutive parts neither lose nor
                // repeat a character.
                strTmp = mdx.substring(0, 254);

                MdxQueryVo newMdx = new MdxQueryVo();
                newMdx.setEntitySyncType(1);
                newMdx.setCubeVwId(vwId);
                newMdx.setMdxQryPart(strTmp);
                newMdx.setPartNum(i);
                MdxQueryDAO.getInstance().synchronizeDB(connection, newMdx, null);

                i++;
                mdx = mdx.substring(254, mdx.length());
            }
            MdxQueryVo newMdx = new MdxQueryVo();
            newMdx.setEntitySyncType(1);
            // Each CRLF pair becomes a space only in this final part; the earlier parts are stored
            // as they were cut.
            newMdx.setMdxQryPart(mdx.replace("\r\n", " "));
            newMdx.setPartNum(i);
            newMdx.setCubeVwId(vwId);
            MdxQueryDAO.getInstance().synchronizeDB(connection, newMdx, null);

        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Splits the text into the filter-query table with the same 254-character rule as
     * insertQryMdx. The view's existing filter parts are deleted first, so calling this again
     * replaces the stored filter rather than adding to it.
     */
    public void insertQryMdxFilter(DBConnection connection, String mdx, Integer vwId) throws DogmaException {
        String strTmp;
        int i = 1;

        try {

            MdxQueryFilterDAO.getInstance().deleteMdxQuery(connection, vwId);

            while (mdx.length() > 255) {
                strTmp = mdx.substring(0, 254);

                MdxQueryFilterVo newMdx = new MdxQueryFilterVo();
                newMdx.setEntitySyncType(1);
                newMdx.setCubeVwId(vwId);
                newMdx.setMdxQryPart(strTmp);
                newMdx.setPartNum(i);
                MdxQueryFilterDAO.getInstance().synchronizeDB(connection, newMdx, null);

                i++;
                mdx = mdx.substring(254, mdx.length());
            }
            MdxQueryFilterVo newMdx = new MdxQueryFilterVo();
            newMdx.setEntitySyncType(1);
            newMdx.setMdxQryPart(mdx.replace("\r\n", " "));
            newMdx.setPartNum(i);
            newMdx.setCubeVwId(vwId);
            MdxQueryFilterDAO.getInstance().synchronizeDB(connection, newMdx, null);

        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Replaces the query of the cube's first view, as CubeDAO.getFirstVwId reports it: the old
     * parts are deleted, then the new text is split as in insertQryMdx.
     */
    public void updateQryMdxFromCubeId(DBConnection connection, String mdx, Integer cubeId) throws DogmaException {
        String strTmp;
        int i = 1;

        try {
            Integer vwId = CubeDAO.getInstance().getFirstVwId(connection, cubeId);

            MdxQueryDAO.getInstance().deleteMdxQuery(connection, vwId);

            while (mdx.length() > 255) {
                strTmp = mdx.substring(0, 254);

                MdxQueryVo newMdx = new MdxQueryVo();
                newMdx.setEntitySyncType(1);
                newMdx.setCubeVwId(vwId);
                newMdx.setMdxQryPart(strTmp);
                newMdx.setPartNum(i);
                MdxQueryDAO.getInstance().synchronizeDB(connection, newMdx, null);

                i++;
                mdx = mdx.substring(254, mdx.length());
            }
            MdxQueryVo newMdx = new MdxQueryVo();
            newMdx.setEntitySyncType(1);
            newMdx.setMdxQryPart(mdx.replace("\r\n", " "));
            newMdx.setPartNum(i);
            newMdx.setCubeVwId(vwId);
            MdxQueryDAO.getInstance().synchronizeDB(connection, newMdx, null);

        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Updates an existing view. The row is stored with sync type 4; the query parts are rewritten
     * only when the text changed; the session's viewer settings are saved again; and the view's
     * menu entry, found by vwId in its URL, is retitled when one exists. The duplicate-name check
     * and the initial-flag reset run before any of these writes.
     */
    public void updateCubeView(DBConnection connection, DBConnection dataConnection, HttpServletRequest request, CubeViewVo cubeViewVo, Integer menuFncId, String mdx, String userId) throws DogmaException {

        try {
            if (existViewNameInCube(dataConnection, cubeViewVo.getCubeId(), cubeViewVo.getVwId(), cubeViewVo.getVwName())) {
                ArrayList<String> args = new ArrayList<>();
                args.add(cubeViewVo.getVwName());
                throw new DogmaException("msgCubVwExi", args);
            }

            if (cubeViewVo.getInitialView() != null && cubeViewVo.getInitialView().intValue() == 1) {
                deselectOthersInitial(dataConnection, cubeViewVo.getCubeId());
            }

            cubeViewVo.setEntitySyncType(4);
            CubeViewDAO.getInstance().synchronizeDB(dataConnection, cubeViewVo, userId);

            // The test compares the whole rebuilt text with mdx exactly, so any difference,
            // including whitespace, deletes all stored parts and writes the new text split as in
            // insertQryMdx.
            if (!getMdxQuery(dataConnection, cubeViewVo.getVwId()).equals(mdx)) {
                MdxQueryDAO.getInstance().deleteMdxQuery(dataConnection, cubeViewVo.getVwId());

                String strTmp;
                MdxQueryVo newMdx;
                int i = 1;
                while (mdx.length() > 255) {
                    strTmp = mdx.substring(0, 254);

                    newMdx = new MdxQueryVo();
                    newMdx.setEntitySyncType(1);
                    newMdx.setCubeVwId(cubeViewVo.getVwId());
                    newMdx.setMdxQryPart(strTmp);
                    newMdx.setPartNum(i);
                    MdxQueryDAO.getInstance().synchronizeDB(dataConnection, newMdx, null);

                    i++;
                    mdx = mdx.substring(254, mdx.length());
                }
                newMdx = new MdxQueryVo();
                newMdx.setEntitySyncType(1);
                newMdx.setMdxQryPart(mdx.replace("\r\n", " "));
                newMdx.setPartNum(i);
                newMdx.setCubeVwId(cubeViewVo.getVwId());
                MdxQueryDAO.getInstance().synchronizeDB(dataConnection, newMdx, null);
            }

            saveControls(dataConnection, request, cubeViewVo.getVwId());

            FunctionalityVo functionalityVo = FunctionalityDAO.getInstance().getFuncVoByVwIdInUrl(connection, cubeViewVo.getVwId());
            if (functionalityVo != null) {
                updateViewFunctionality(connection, cubeViewVo, functionalityVo, userId);
            }
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Collects viewer state from the session attributes toolbar01, chart01 and table01, each only
     * when present. It then adds the request parameters tabSet1 and tabSet2 under property ids 300
     * and 301, which must both be present. Storage errors are printed and swallowed, so callers go
     * on as if the settings had been saved.
     */
    public void saveControls(DBConnection connection, HttpServletRequest request, Integer cubeViewId) {
        HttpSession session = request.getSession();
        Collection<VwPropertiesVo> properties = new ArrayList<>();

        if (session.getAttribute("toolbar01") != null) {
            properties.addAll(getToolBarProperties((ToolBar) session.getAttribute("toolbar01"), cubeViewId));
        }
        if (session.getAttribute("chart01") != null) {
            properties.addAll(getChartProperties((ChartComponent) session.getAttribute("chart01"), cubeViewId));
        }
        if (session.getAttribute("table01") != null) {
            properties.addAll(getTableProperties((TableComponent) session.getAttribute("table01"), cubeViewId));
        }

        properties.add(new VwPropertiesVo(cubeViewId, Integer.valueOf(300), request.getParameter("tabSet1").toString()));
        properties.add(new VwPropertiesVo(cubeViewId, Integer.valueOf(301), request.getParameter("tabSet2").toString()));

        try {
            // Removing before inserting leaves the view with only the properties collected in this
            // call; settings absent from the session this time do not survive from earlier saves.
            VwPropertiesService.getInstance().removeVwProperties(connection, cubeViewId);
            VwPropertiesService.getInstance().insertVwProperties(connection, properties);
        } catch (DogmaException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes a "pressed" property for each pressed toolbar button whose id appears in the table
     * below, using the mapped number as the property id. Unpressed buttons and unlisted ids add
     * nothing.
     */
    private Collection<VwPropertiesVo> getToolBarProperties(ToolBar toolBar, Integer cubeViewId) {
        Collection<VwPropertiesVo> properties = new ArrayList<>();
        HashMap<String, Integer> map = new HashMap<>();

        // button id to property id
        for (String str : "cubeNaviButton:1;mdxEditButton:2;sortConfigButton:3;levelStyle:4;hideSpans:5;propertiesButton:6;nonEmpty:7;drillMember:8;drillPosition:9;drillReplace:10;drillThrough01:11;chartButton01:12;chartPropertiesButton01:13;printPropertiesButton01:15".split(";")) {
            // Each entry has the form id:number, so "chartButton01:12" maps the button id
            // chartButton01 to property id 12.
            map.put(str.split(":")[0], Integer.valueOf(str.split(":")[1]));
        }

        ToolButton tool;
        // Only values that are ToolButton instances are examined; any other entry in the button
        // map is skipped.
        for (Object button : toolBar.getButtons().values()) {
            if (button instanceof ToolButton) {
                tool = (ToolButton) button;
                if (tool.isPressed() == true && map.containsKey(tool.getId())) {
                    properties.add(new VwPropertiesVo(cubeViewId, Integer.valueOf(map.get(tool.getId()).toString()), "pressed"));
                }
            }
        }
        return properties;
    }

    /**
     * Writes the chart settings as text under fixed property ids. Drill-through adds id 150 only
     * when it is enabled, while legend (157) and slicer (159) are always written as "true" or
     * "false". Numbers such as the type, height and width become strings by concatenation with "".
     */
    private Collection<VwPropertiesVo> getChartProperties(ChartComponent chart, Integer cubeViewId) {
        Collection<VwPropertiesVo> properties = new ArrayList<>();

        if (chart.isDrillThroughEnabled()) {
            properties.add(new VwPropertiesVo(cubeViewId, Integer.valueOf(150), "true"));
        }

        properties.add(new VwPropertiesVo(cubeViewId, Integer.valueOf(151), chart.getChartTitle()));
        properties.add(new VwPropertiesVo(cubeViewId, Integer.valueOf(100), chart.getChartType() + ""));

        properties.add(new VwPropertiesVo(cubeViewId, Integer.valueOf(153), chart.getHorizAxisLabel()));
        properties.add(new VwPropertiesVo(cubeViewId, Integer.valueOf(154), chart.getVertAxisLabel()));
        properties.add(new VwPropertiesVo(cubeViewId, Integer.valueOf(155), chart.getAxisFontName()));
        properties.add(new VwPropertiesVo(cubeViewId, Integer.valueOf(156), chart.getAxisTickFontName()));

        if (chart.getShowLegend()) {
            properties.add(new VwPropertiesVo(cubeViewId, Integer.valueOf(157), "true"));
        } else {
            properties.add(new VwPropertiesVo(cubeViewId, Integer.valueOf(157), "false"));
        }

        properties.add(new VwPropertiesVo(cubeViewId, Integer.valueOf(158), chart.getLegendFontName()));

        if (chart.isShowSlicer()) {
            properties.add(new VwPropertiesVo(cubeViewId, Integer.valueOf(159), "true"));
        } else {
            properties.add(new VwPropertiesVo(cubeViewId, Integer.valueOf(159), "false"));
        }

        properties.add(new VwPropertiesVo(cubeViewId, Integer.valueOf(160), chart.getSlicerFontName()));
        properties.add(new VwPropertiesVo(cubeViewId, Integer.valueOf(161), chart.getChartHeight() + ""));
        properties.add(new VwPropertiesVo(cubeViewId, Integer.valueOf(162), chart.getChartWidth() + ""));

        return properties;
    }

    /**
     * Reads the sort mode (200) and the top/bottom count (201) from the table's "sortRank"
     * extension, which must exist and be a SortRankUI. Id 202 is added only when the row axis
     * shows member properties.
     */
    private Collection<VwPropertiesVo> getTableProperties(TableComponent table, Integer cubeViewId) {
        Collection<VwPropertiesVo> properties = new ArrayList<>();
        properties.add(new VwPropertiesVo(cubeViewId, Integer.valueOf(200), ((SortRankUI) table.getExtensions().get("sortRank")).getSortMode() + ""));
        properties.add(new VwPropertiesVo(cubeViewId, Integer.valueOf(201), ((SortRankUI) table.getExtensions().get("sortRank")).getTopBottomCount() + ""));
        if (table.getRowAxisBuilder().getAxisConfig().getPropertyConfig().isShowProperties()) {
            properties.add(new VwPropertiesVo(cubeViewId, Integer.valueOf(202), "true"));
        }
        return properties;
    }

    /**
     * Stores only the view row with sync type 4. Unlike updateCubeView, it leaves the query parts,
     * session settings and menu entry untouched and skips the duplicate-name check.
     */
    public void updateCubeViewProperties(DBConnection connection, CubeViewVo cubeViewVo, Integer menuFncId, String userId) throws DogmaException {
        try {
            cubeViewVo.setEntitySyncType(4);
            CubeViewDAO.getInstance().synchronizeDB(connection, cubeViewVo, userId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }

    }

    /**
     * Attaches an MDX filter to a view. The class name and description go on the view row, PAR2
     * gets a fixed marker, and the filter text goes to the filter-query table through
     * insertQryMdxFilter, which replaces earlier filter parts. The filter-aware getMdxQuery later
     * loads the class by this name and lets it rewrite the view's query.
     */
    public void insertVwFilterClass(DBConnection connection, Integer vwId, String vwFilterClass, String vwFilterDesc, String vwFilterMdx, String userId) throws DogmaException {

        try {
            CubeViewVo vwVo = CubeViewDAO.getInstance().getCubeViewVo(connection, vwId);
            vwVo.setMdxFilterClass(vwFilterClass);
            vwVo.setMdxFilterPar1(vwFilterDesc);
            // The row keeps only this marker; getMdxQuery and getVwFilterXML read the actual
            // filter text back from the filter table.
            vwVo.setMdxFilterPar2("IN TABLE MDX_QUERY_FILTER");

            insertQryMdxFilter(connection, vwFilterMdx, vwId);

            vwVo.setEntitySyncType(3);
            CubeViewDAO.getInstance().synchronizeDB(connection, vwVo, userId);

        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Grants profiles access to an existing view. When no functionality has this vwId in its URL,
     * a new viewer folder and view entry are created first, using business-entity, process and
     * schema-id checks for the cube. Each profile then gets an environment-profile-functionality
     * record when the view has an environment, or a profile-functionality record when it does not.
     * profiles alternates id and Boolean flag, so its size must be even.
     */
    public void insertViewProfiles(DBConnection connection, DBConnection dataConnection, Integer cubeId, Integer vwId, Collection<Object> profiles, String userId) throws DogmaException {
        try {
            CubeViewVo cubeViewVo = CubeViewDAO.getInstance().getCubeViewVo(dataConnection, vwId);
            // The schema id is needed by createNewViewFunctionality, which puts it into the
            // "openViewer" URL.
            cubeViewVo.setSchemaId(SchemaDAO.getInstance().getSchemaId(dataConnection, cubeId));

            Iterator it;
            Integer envId = CubeViewDAO.getInstance().getEnvCubeView(dataConnection, vwId);
            Integer viewFuncId = FunctionalityDAO.getInstance().getFuncByVwIdInUrl(connection, vwId);
            if (viewFuncId == null) {
                boolean bIsBusEnt = false;
                boolean bIsProc = false;
                boolean isApiaGen = false;
                boolean chkAllEnvApiaGenCube = false;

                CubeVo cubeVo = CubeDAO.getInstance().getCubeById(dataConnection, cubeId);
                // The new folder is created under DW_QRY_VIEWER_FATHER_ID in the view's
                // environment, and the new view entry is placed under it.
                Integer menuFuncId = createNewMenuCubeForViews(connection, cubeVo.getCubeTitle(), cubeVo, Parameters.DW_QRY_VIEWER_FATHER_ID, userId, envId);

                if (envId != null) {
                    if (BusEntityDAO.getInstance().getBusEntVoFromCubeId(connection, envId, cubeId) != null) {
                        bIsBusEnt = true;
                    }
                    if (!bIsBusEnt) {
                        if (ProcessDAO.getInstance().getProVoFromCubeId(connection, envId, cubeId) != null) {
                            bIsProc = true;
                        }
                    }
                }
                // Same classification as in insertCubeView, but here both check results are kept
                // and passed on to createNewViewFunctionality.
                if (!bIsBusEnt && !bIsProc) {
                    Integer schemaId = SchemaDAO.getInstance().getSchemaId(dataConnection, cubeId);
                    if (schemaId.intValue() >= 1000) {
                        isApiaGen = FunctionalityDAO.getInstance().chkEnvApiaGenCube(connection, cubeId);
                        if (!isApiaGen) {
                            chkAllEnvApiaGenCube = FunctionalityDAO.getInstance().chkAllEnvApiaGenCube(connection, cubeId);
                        }
                    }
                }

                viewFuncId = createNewViewFunctionality(connection, cubeViewVo, menuFuncId, userId, envId, bIsBusEnt, bIsProc, isApiaGen, chkAllEnvApiaGenCube);
            }

            Integer currentPrfId = null;
            boolean currentPrfAllEnv;
            it = profiles.iterator();
            while (it.hasNext()) {
                currentPrfId = (Integer) it.next();
                currentPrfAllEnv = (Boolean) it.next();

                if (envId != null) {
                    EnvPrfFunctionalityVo dVo = new EnvPrfFunctionalityVo();
                    dVo.setEntitySyncType(1);
                    dVo.setEnvId(envId);
                    dVo.setPrfId(currentPrfId);
                    dVo.setFncId(viewFuncId);

                    EnvPrfFunctionalityDAO.getInstance().synchronizeDB(connection, dVo, userId);
                } else {
                    PrfFuncionalityVo dVo = new PrfFuncionalityVo();
                    dVo.setEntitySyncType(1);
                    dVo.setPrfId(currentPrfId);
                    dVo.setFncId(viewFuncId);

                    PrfFuncionalityDAO.getInstance().synchronizeDB(connection, dVo, userId);
                }
            }

        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Revokes a view from the profiles whose all-environments flag is false. The
     * profile-functionality link to the view's entry is stored with sync type 5, and when envId is
     * given, the environment-profile link is stored that way too. Profiles flagged true are
     * skipped. profiles alternates id and Boolean, as in the other profile methods.
     */
    public void removeViewProfiles(DBConnection connection, Integer cubeId, Integer vwId, Integer envId, Collection<Object> profiles, String userId) throws DogmaException {
        try {
            Iterator it;
            Integer viewFuncId = FunctionalityDAO.getInstance().getFuncByVwIdInUrl(connection, vwId);

            Integer currentPrfId = null;
            boolean currentPrfAllEnv;
            it = profiles.iterator();
            while (it.hasNext()) {
                currentPrfId = (Integer) it.next();
                currentPrfAllEnv = (Boolean) it.next();

                if (!currentPrfAllEnv) {
                    PrfFuncionalityVo dVo = new PrfFuncionalityVo();
                    dVo.setEntitySyncType(5);
                    dVo.setPrfId(currentPrfId);
                    dVo.setFncId(viewFuncId);

                    PrfFuncionalityDAO.getInstance().synchronizeDB(connection, dVo, userId);
                    if (envId != null) {
                        EnvPrfFunctionalityVo dVo2 = new EnvPrfFunctionalityVo();
                        dVo2.setEntitySyncType(5);
                        dVo2.setPrfId(currentPrfId);
                        dVo2.setFncId(viewFuncId);
                        dVo2.setEnvId(envId);

                        EnvPrfFunctionalityDAO.getInstance().synchronizeDB(connection, dVo2, userId);
                    }
                }
            }

        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Clears the initial flag across the cube's views; the insert and update paths call it before
     * storing a view that is flagged initial.
     */
    public void deselectOthersInitial(DBConnection connection, Integer cubeId) throws DogmaException {
        try {
            CubeViewDAO.getInstance().deselectInitials(connection, cubeId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Clears the cube's initial flags first and then sets the flag on vwId. checkViewsConsistency
     * calls this when none of the working views is initial.
     */
    public void setAsInitialView(DBConnection connection, Integer cubeId, Integer vwId) throws DogmaException {
        try {
            CubeViewDAO.getInstance().deselectInitials(connection, cubeId);
            CubeViewDAO.getInstance().setInitialView(connection, vwId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    public void unSetAsInitialView(DBConnection connection, Integer cubeId, Integer vwId) throws DogmaException {

        try {
            CubeViewDAO.getInstance().unSetInitialView(connection, vwId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Creates the leaf menu entry that opens a view. It is titled with the view name, takes its
     * tool tip from the view description, sits under menuFunctionalityId, is flagged to show in
     * the environment and as a cube view, and gets an "openViewer" URL carrying the schema, cube
     * and view ids. Returns the id the DAO sets on the stored object, or null when cubeViewVo is
     * null. The view must already have its vwId.
     */
    public Integer createNewViewFunctionality(DBConnection connection, CubeViewVo cubeViewVo, Integer menuFunctionalityId, String userId, Integer envId, boolean valueNoDrill, boolean valueModeView, boolean bIsBusEnt, boolean bIsProc) throws DogmaException {

        try {
            if (cubeViewVo == null) {
                return null;
            }

            Integer viewFuncId = null;
            FunctionalityVo functionalityVo = new FunctionalityVo();

            functionalityVo.setEntitySyncType(1);
            functionalityVo.setFncAllEnv(0);
            functionalityVo.setEnvId(envId);
            String tmpName = "CUBE_" + System.currentTimeMillis();
            functionalityVo.setFncName(tmpName);
            functionalityVo.setFncTitle(cubeViewVo.getVwName());
            functionalityVo.setFncIdFather(menuFunctionalityId);
            // The order is the next value FunctionalityDAO reports for envId under
            // BUS_ENTITY_FATHER_ID.
            functionalityVo.setFncOrder(FunctionalityDAO.getInstance().getFunctionalityNextOrder(connection, envId, Parameters.BUS_ENTITY_FATHER_ID));
            functionalityVo.setFncToolTip(cubeViewVo.getVwDesc());
            functionalityVo.setFncType(FunctionalityVo.FNC_TYPE_LEAVE);
            functionalityVo.setFncDesc(".:- AUTO GENERATED -:.");
            functionalityVo.setFncGroup(3);

            functionalityVo.setFlagValue(FunctionalityVo.FLAG_SHOW_ON_ENV, true);
            functionalityVo.setFlagValue(FunctionalityVo.FLAG_IS_CUBE_VIEW, true);
            // The two boolean pairs travel only into this URL; the entry's other fields do not
            // depend on them.
            String url = FunctionalityService.getInstance().createUrlCube("openViewer", cubeViewVo.getSchemaId(), cubeViewVo.getCubeId(), cubeViewVo.getVwId(), valueNoDrill, valueModeView, envId, bIsBusEnt, bIsProc);

            functionalityVo.setFncUrl(url);

            FunctionalityDAO.getInstance().synchronizeDB(connection, functionalityVo, userId);

            viewFuncId = functionalityVo.getFncId();
            return viewFuncId;

        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Keeps a view's menu entry in step with an edited view: the title comes from the view name
     * and the description from the view description, stored with sync type 3.
     */
    public void updateViewFunctionality(DBConnection connection, CubeViewVo cubeViewVo, FunctionalityVo functionalityVo, String userId) throws DogmaException {

        try {
            functionalityVo.setFncTitle(cubeViewVo.getVwName());
            functionalityVo.setFncDesc(cubeViewVo.getVwDesc());

            functionalityVo.setEntitySyncType(3);
            FunctionalityDAO.getInstance().synchronizeDB(connection, functionalityVo, userId);

        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Creates a folder entry under parentId for a cube's views. It is flagged as a cube viewer and
     * shown in the environment, takes its tool tip from the cube description, and has a URL of
     * "cubeId=" plus the cube id, for example "cubeId=42". Returns the id set by the DAO; the cube
     * id must be non-null.
     */
    public Integer createNewMenuCubeForViews(DBConnection connection, String title, CubeVo cubeVo, Integer parentId, String userId, Integer envId) throws DogmaException {

        FunctionalityVo functionalityVo = null;

        try {
            functionalityVo = new FunctionalityVo();

            functionalityVo.setEntitySyncType(1);
            functionalityVo.setFncAllEnv(0);
            functionalityVo.setEnvId(envId);
            String tmpName = "CUBE_" + System.currentTimeMillis();
            functionalityVo.setFncName(tmpName);
            functionalityVo.setFncTitle(title);
            functionalityVo.setFncIdFather(parentId);
            functionalityVo.setFncOrder(FunctionalityDAO.getInstance().getFunctionalityNextOrder(connection, envId, Parameters.BUS_ENTITY_FATHER_ID));
            functionalityVo.setFncToolTip(cubeVo.getCubeDesc());
            functionalityVo.setFncType(FunctionalityVo.FNC_TYPE_FOLDER);
            functionalityVo.setFncDesc(".:- AUTO GENERATED -:.");
            functionalityVo.setFncGroup(3);

            functionalityVo.setFlagValue(FunctionalityVo.FLAG_IS_CUBE_VIEWER, true);
            functionalityVo.setFlagValue(FunctionalityVo.FLAG_SHOW_ON_ENV, true);
            String url = "cubeId=" + cubeVo.getCubeId().intValue();

            functionalityVo.setFncUrl(url);

            FunctionalityDAO.getInstance().synchronizeDB(connection, functionalityVo, userId);

            return functionalityVo.getFncId();

        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Creates a cube-level menu entry of type fncType, which must be non-null. A folder type gets
     * the plain "cubeId=" URL and the cube-viewer flag, as in createNewMenuCubeForViews. Any other
     * type gets an "openNavigator" URL from createUrlCube with no view id, plus the cube-navigator
     * flag. An envId of null or -1 stores the entry with no environment, while the order lookup
     * still receives envId as given.
     */
    public Integer createNewCubeFunctionality(DBConnection connection, String title, Integer schemaId, Integer cubeId, String userId, Integer envId, boolean noDrill, boolean modeViewInd, boolean bIsBusEnt, boolean bIsProc, String fncType, Integer fncIdFather) throws DogmaException {

        try {
            FunctionalityVo functionalityVo = null;
            functionalityVo = new FunctionalityVo();

            functionalityVo.setEntitySyncType(1);
            functionalityVo.setFncAllEnv(0);
            if (envId != null && envId.intValue() != -1) {
                functionalityVo.setEnvId(envId);
            } else {
                functionalityVo.setEnvId(null);
            }
            String tmpName = "CUBE_" + System.currentTimeMillis();
            functionalityVo.setFncName(tmpName);
            functionalityVo.setFncTitle(title);
            if (fncType.equals(FunctionalityVo.FNC_TYPE_FOLDER)) {
                String url = "cubeId=" + cubeId.toString();
                functionalityVo.setFncUrl(url);
                functionalityVo.setFlagValue(FunctionalityVo.FLAG_IS_CUBE_VIEWER, true);
            } else {
                String url = FunctionalityService.getInstance().createUrlCube("openNavigator", schemaId, cubeId, null, noDrill, modeViewInd, envId, bIsBusEnt, bIsProc);
                functionalityVo.setFncUrl(url);
                functionalityVo.setFlagValue(FunctionalityVo.FLAG_IS_CUBE_NAVIGATOR, true);
            }
            functionalityVo.setFncIdFather(fncIdFather);
            functionalityVo.setFncOrder(FunctionalityDAO.getInstance().getFunctionalityNextOrder(connection, envId, Parameters.DW_QRY_VIEWER_FATHER_ID));

            functionalityVo.setFncToolTip(title);
            functionalityVo.setFncType(fncType);
            functionalityVo.setFncDesc(".:- AUTO GENERATED -:.");
            functionalityVo.setFncGroup(3);

            functionalityVo.setFlagValue(FunctionalityVo.FLAG_SHOW_ON_ENV, true);

            FunctionalityDAO.getInstance().synchronizeDB(connection, functionalityVo, userId);

            return functionalityVo.getFncId();

        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Looks up a view matching the example object and turns a missing result into msgCubVwNoExi
     * with the requested name, so a caller gets either a view or an exception.
     */
    public CubeViewVo getCubeView(DBConnection connection, CubeViewVo cubeViewVo) throws DogmaException {

        try {
            CubeViewVo cubeViewVoResult = null;
            cubeViewVoResult = CubeViewDAO.getInstance().getCubeView(connection, cubeViewVo);
            if (cubeViewVoResult == null) {
                ArrayList<String> args = new ArrayList<>();
                args.add(cubeViewVo.getVwName());
                throw new DogmaException("msgCubVwNoExi", args);
            }
            return cubeViewVoResult;

        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Same lookup, restricted to cubeId, with the same msgCubVwNoExi error when nothing matches.
     */
    public CubeViewVo getSchCubeView(DBConnection connection, Integer cubeId, CubeViewVo cubeViewVo) throws DogmaException {

        try {
            CubeViewVo cubeViewVoResult = null;
            cubeViewVoResult = CubeViewDAO.getInstance().getSchCubeView(connection, cubeId, cubeViewVo);

            if (cubeViewVoResult == null) {
                ArrayList<String> args = new ArrayList<>();
                args.add(cubeViewVo.getVwName());
                throw new DogmaException("msgCubVwNoExi", args);
            }

            return cubeViewVoResult;

        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Removes each listed view with removeAll false. Views that the int overload refuses, with
     * codes 1 to 4, stay in place and raise no error. A null or empty list does nothing.
     */
    public void removeView(DBConnection connection, DBConnection dataConnection, Collection<CubeViewVo> views, String userId) throws DogmaException {

        try {
            if (views == null || views.size() <= 0) {
                return;
            }
            Iterator<CubeViewVo> it = views.iterator();

            while (it.hasNext()) {
                CubeViewVo cubeViewVo = it.next();
                removeView(connection, dataConnection, cubeViewVo.getVwId(), userId, false);
            }
        } catch (Exception e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Single-view form with removeAll false. The status code is dropped, so a refused removal
     * looks the same to the caller as a completed one.
     */
    public void removeView(DBConnection connection, DBConnection dataConnection, Integer vwId, String userId) throws DogmaException {

        try {
            removeView(connection, dataConnection, vwId, userId, false);
        } catch (Exception e) {
            throw new DogmaException(e);
        }
    }

    public boolean isInitialView(DBConnection connection, Integer vwId) throws DogmaException {
        try {
            return CubeViewDAO.getInstance().isInitialView(connection, vwId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Returns 0 when removed, 1 for a system view, 2 when the view does not exist,
     * 3 for the initial view and 4 when a widget uses the view.
     */
    public int removeView(DBConnection connection, DBConnection dataConnection, Integer vwId, String userId, boolean removeAll) throws DogmaException {
        int ret = 0;

        try {
            // The checks run in this order, so an id under 1000 returns 1 before any lookup, even
            // when no such view exists.
            if (vwId.intValue() < 1000) {
                return 1;
            }
            CubeViewVo cubeViewVo = CubeViewDAO.getInstance().getCubeViewVo(dataConnection, vwId);
            if (cubeViewVo == null) {
                return 2;
            }
            // With removeAll set, the initial view is removed as well; rebuildViews and
            // checkViewsConsistency rely on this before a default view may be created.
            if (isInitialView(dataConnection, vwId) && !removeAll) {
                return 3;
            }
            // With removeAll set, a view used by a widget is still removed, but the method reports
            // 4, which checkViewsConsistency uses to look up and list the widget.
            if (WidgetService.getInstance().getWidgetUsingView(connection, cubeViewVo.getCubeId(), cubeViewVo.getVwId()) != null) {
                if (!removeAll) {
                    return 4;
                } else {
                    ret = 4;
                }
            }
            // Dependent rows go first: query parts, filter parts when the DAO returns a
            // collection, and view properties. Then come the menu entry and its profile links, and
            // the view row is removed last.
            Collection<MdxQueryVo> mdxQuery = MdxQueryDAO.getInstance().getMdxQueryVOs(dataConnection, vwId);
            Iterator<MdxQueryVo> it;
            it = mdxQuery.iterator();
            while (it.hasNext()) {
                MdxQueryVo vo = it.next();
                vo.setEntitySyncType(5);
                MdxQueryDAO.getInstance().synchronizeDB(dataConnection, vo, userId);
            }
            Collection<MdxQueryFilterVo> mdxQueryFilter = MdxQueryFilterDAO.getInstance().getMdxQueryFilterVos(dataConnection, vwId);
            if (mdxQueryFilter != null) {
                Iterator<MdxQueryFilterVo> filterIt = mdxQueryFilter.iterator();
                while (filterIt.hasNext()) {
                    MdxQueryFilterVo vo = filterIt.next();
                    vo.setEntitySyncType(5);
                    MdxQueryFilterDAO.getInstance().synchronizeDB(dataConnection, vo, userId);
                }
            }

            VwPropertiesDAO.getInstance().deleteVwProperties(dataConnection, vwId);

            // The view's menu entry is found by vwId in its URL. Its profile and
            // environment-profile links are deleted before the entry itself is stored with sync
            // type 5.
            Integer funcId = FunctionalityDAO.getInstance().getFuncByVwIdInUrl(connection, vwId);
            FunctionalityVo functionalityVo = FunctionalityDAO.getInstance().getFunctionalityVo(connection, funcId);
            if (functionalityVo != null) {
                PrfFuncionalityDAO.getInstance().deleteAllFncId(connection, funcId);
                EnvPrfFunctionalityDAO.getInstance().deleteAllFncId(connection, funcId);
                functionalityVo.setEntitySyncType(5);
                FunctionalityDAO.getInstance().synchronizeDB(connection, functionalityVo, userId);
            }

            cubeViewVo.setEntitySyncType(5);
            CubeViewDAO.getInstance().synchronizeDB(dataConnection, cubeViewVo, userId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
        return ret;
    }

    public CubeViewVo getCubeView(DBConnection connection, Integer vwId) throws DogmaException {

        try {
            return CubeViewDAO.getInstance().getCubeViewVo(connection, vwId);

        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Rebuilds the stored query by joining its parts in the order the DAO returns them. It returns
     * null when the DAO returns null, and an empty string when it returns an empty collection.
     */
    public String getMdxQuery(DBConnection connection, Integer vwId) throws DogmaException {

        StringBuffer strMdxQuery;
        Collection<String> qryParts;

        try {
            qryParts = getMdxQueryCol(connection, vwId);

            if (qryParts == null) {
                return null;
            }

            strMdxQuery = new StringBuffer();
            Iterator<String> it = qryParts.iterator();
            String mdxStr = null;
            while (it.hasNext()) {
                mdxStr = it.next();
                strMdxQuery.append(mdxStr);
            }
            return strMdxQuery.toString();

        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Same rebuild as getMdxQuery, but over the filter-query parts written by insertQryMdxFilter.
     */
    public String getMdxQueryFilter(DBConnection connection, Integer vwId) throws DogmaException {

        StringBuffer strMdxQuery;
        Collection<String> qryParts;

        try {
            qryParts = getMdxQueryFilterCol(connection, vwId);

            if (qryParts == null) {
                return null;
            }

            strMdxQuery = new StringBuffer();
            Iterator<String> it = qryParts.iterator();
            String mdxStr = null;
            while (it.hasNext()) {
                mdxStr = it.next();
                strMdxQuery.append(mdxStr);
            }
            return strMdxQuery.toString();

        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Rebuilds the view's query from dataConnection. When the view names a filter class, the class
     * is loaded through BusClassFactory, instantiated with its no-argument constructor, and given
     * a raw JDBC connection from `connection`, the user's environment and id, the query, the
     * filter description and the stored filter text; it returns the query that is used. userData
     * must be non-null in that case. Without stored parts, the result is null and no filter runs.
     * Any failure, including class loading, becomes DogmaException.
     */
    public String getMdxQuery(DBConnection connection, DBConnection dataConnection, CubeViewVo cubeViewVo, UserData userData) throws DogmaException {

        StringBuffer strMdxQuery;
        Collection<String> qryParts;
        String mdx = null;

        try {
            qryParts = getMdxQueryCol(dataConnection, cubeViewVo.getVwId());
            if (qryParts != null) {
                strMdxQuery = new StringBuffer();
                Iterator<String> it = qryParts.iterator();
                String mdxStr = null;
                while (it.hasNext()) {
                    mdxStr = it.next();
                    strMdxQuery.append(mdxStr);
                }
                if (strMdxQuery != null) {
                    mdx = strMdxQuery.toString();
                }
            }

            if (mdx != null) {
                if (cubeViewVo.getMdxFilterClass() != null && !"".equals(cubeViewVo.getMdxFilterClass())) {
                    IMDXFilter mdxFilter = null;

                    Object forName = BusClassFactory.loadClass(cubeViewVo.getMdxFilterClass());
                    mdxFilter = (IMDXFilter) ((Class<?>) forName).newInstance();
                    ConnectionGetter cg = new ConnectionGetter();
                    String mdxFilterDesc = cubeViewVo.getMdxFilterPar1();
                    String mdxFilterXml = cubeViewVo.getMdxFilterPar2();
                    // The text handed to the filter is the one stored in the filter table by
                    // insertVwFilterClass, not the marker kept in PAR2.
                    mdxFilterXml = getMdxQueryFilter(dataConnection, cubeViewVo.getVwId());

                    mdx = mdxFilter.mdxQueryFilter(cg.getDBConnection2(connection), userData.getEnvironmentId(), userData.getUserId(), mdx, mdxFilterDesc, mdxFilterXml);
                }
            }

            return mdx;

        } catch (Exception e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Parts come back in DAO order. DAOException passes through to the caller instead of being
     * wrapped.
     */
    public Collection<String> getMdxQueryCol(DBConnection connection, Integer vwId) throws DAOException {

        return MdxQueryDAO.getInstance().getMdxQuery(connection, vwId);
    }

    /**
     * Filter-table counterpart of getMdxQueryCol; DAOException also passes through.
     */
    public Collection<String> getMdxQueryFilterCol(DBConnection connection, Integer vwId) throws DAOException {

        return MdxQueryFilterDAO.getInstance().getMdxQuery(connection, vwId);
    }

    public Collection<MdxQueryVo> getMdxQueryVoCol(DBConnection connection, Integer vwId) throws DogmaException {
        try {
            return CubeViewDAO.getInstance().getMdxCubeViewCol(connection, vwId);

        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Copies the view rows of every cube in the schema, across all environments, onto cloned
     * cubes. A view whose cube id is a key of cubeMapping is pointed at the mapped cube and
     * inserted again with a fresh id, and the old id is mapped to the new one. For example, with
     * mapping {10 to 20}, view 1005 of cube 10 becomes a new view of cube 20, and the result gains
     * 1005 to the new id. Returns null when the schema has no cubes. Mapping values must be
     * Integers.
     */
    public HashMap<Integer, Integer> cloneCubeViews(DBConnection connection, HashMap<Integer, ?> cubeMapping, Integer schemaId, UserData userData) throws DogmaException {

        HashMap<Integer, Integer> viewMapping = null;

        try {
            Collection<CubeVo> allCubes = CubeService.getInstance().getCubeAllEnv(connection, schemaId);
            if (allCubes != null && allCubes.size() > 0) {
                viewMapping = new HashMap<>();
                for (CubeVo cubeVo : allCubes) {
                    Collection<CubeViewVo> vws = getCubeViewsList(connection, cubeVo.getCubeId());
                    if (vws != null && vws.size() > 0) {
                        for (CubeViewVo vw : vws) {
                            if (cubeMapping.get(vw.getCubeId()) != null) {
                                vw.setCubeId((Integer) cubeMapping.get(vw.getCubeId()));
                                Integer key = vw.getVwId();
                                // Clearing the id makes the sync-type-1 store assign a new one,
                                // which is read back for the mapping; the listed objects
                                // themselves are changed in place.
                                vw.setVwId(null);
                                vw.setEntitySyncType(1);
                                CubeViewDAO.getInstance().synchronizeDB(connection, vw, userData.getUserId());

                                viewMapping.put(key, vw.getVwId());
                            }
                        }
                    }
                }
            }
            return viewMapping;

        } catch (DAOException e) {
            throw new DogmaException(e);
        } catch (DogmaException e) {
            throw e;
        }
    }

    /**
     * Removes every view of the cube with removeAll true, so initial and widget-used views go too,
     * while ids under 1000 still return 1 and stay. It then creates a default view from
     * schemaInfo's default query. The per-view status codes are ignored.
     */
    public void rebuildViews(DBConnection connection, DBConnection dataConnection, Integer cubeId, SchemaInfoVo schemaInfo, String userId) throws DogmaException {

        for (CubeViewVo cubeViewVo : getInstance().getCubeViewsList(dataConnection, cubeId)) {
            getInstance().removeView(connection, dataConnection, cubeViewVo.getVwId(), userId, true);
        }

        createDefaultView(dataConnection, cubeId, schemaInfo, userId);
    }

    /**
     * Inserts a view named "Default view", flagged initial, and stores the schema's default MDX
     * query as parts through insertQryMdx. It clears no other initial flags and creates no menu
     * entry; both callers in this class reach it only after removing the cube's views.
     */
    public void createDefaultView(DBConnection dataConnection, Integer cubeId, SchemaInfoVo schemaInfo, String userId) throws DogmaException {

        try {
            CubeViewVo cubeViewVo = new CubeViewVo();
            cubeViewVo.setCubeId(cubeId);
            cubeViewVo.setVwName("Default view");
            cubeViewVo.setVwDesc("Default generated view");
            cubeViewVo.setInitialView(new Integer(1));
            cubeViewVo.setEntitySyncType(1);

            CubeViewDAO.getInstance().synchronizeDB(dataConnection, cubeViewVo, userId);
            String query = schemaInfo.getDefaultMdxQry();

            getInstance().insertQryMdx(dataConnection, query, cubeViewVo.getVwId());
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Overload taking the view object; any exception becomes DogmaException.
     */
    public Result executeMdxQuery(DBConnection connection, SchemaInfoVo schemaInfo, CubeViewVo cubeViewVo) throws DogmaException {

        try {
            return executeMdxQuery(connection, schemaInfo, cubeViewVo.getCubeId(), cubeViewVo.getVwId());
        } catch (Exception e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Runs a view's stored query through mondrian. The schema's DbConId chooses the connection
     * source: null or 0 uses the BI database settings, -1 the application's own settings, and any
     * other id a connection record fetched for the schema's environment. Each source's database
     * type picks the JDBC driver class. A null vwId means the cube's default view, and a view with
     * no stored text returns null before any file is written.
     */
    public Result executeMdxQuery(DBConnection connection, SchemaInfoVo schemaInfo, Integer cubeId, Integer vwId) throws DogmaException {

        Result result = null;
        Collection<MdxQueryVo> queryCol;
        String mdx = "";
        File tmpFile = null;
        BufferedWriter out = null;
        Connection jconnection = null;
        String driverName = null;
        String mondrianURL = null;
        String mondrianLogin = null;
        String mondrianPassword = null;

        try {
            SchemaVo schemaVo = BIFacade.getInstance().getSchemaByCubeId(connection, cubeId);

            if (schemaVo.getDbConId() == null || schemaVo.getDbConId().intValue() == 0) {
                if ("ORACLE".equals(BIParameters.BIDB_IMPLEMENTATION)) {
                    driverName = "oracle.jdbc.driver.OracleDriver";
                } else if ("SQLSERVER".equals(BIParameters.BIDB_IMPLEMENTATION)) {
                    driverName = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
                } else if ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)) {
                    driverName = "org.postgresql.Driver";
                } else if ("MYSQL".equals(BIParameters.BIDB_IMPLEMENTATION)) {
                    driverName = "com.mysql.jdbc.Driver";
                } else if ("DB2".equals(BIParameters.BIDB_IMPLEMENTATION)) {
                    driverName = "com.ibm.db2.jcc.DB2Driver";
                }
                mondrianURL = BIParameters.BIDB_URL;
                mondrianLogin = BIParameters.BIDB_USR;
                mondrianPassword = BIParameters.BIDB_PWD;
            } else if (schemaVo.getDbConId().intValue() == -1) {
                // the application's own database
                mondrianURL = Configuration.DB_URL;
                mondrianLogin = Configuration.DB_USR;
                mondrianPassword = Configuration.DB_PWD;

                if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
                    driverName = "oracle.jdbc.driver.OracleDriver";
                } else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
                    driverName = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
                } else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
                    driverName = "org.postgresql.Driver";
                } else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
                    driverName = "com.mysql.jdbc.Driver";
                } else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
                    driverName = "com.ibm.db2.jcc.DB2Driver";
                }
            } else {
                DbConnectionVo dbConnectionVo = CoreFacade.getInstance().getDbConnForBI(schemaVo.getDbConId(), schemaVo.getEnvId());

                mondrianURL = dbConnectionVo.getDbConString();
                mondrianLogin = dbConnectionVo.getDbConUser();
                mondrianPassword = dbConnectionVo.getDbConPassword();
                if (dbConnectionVo.getDbConType().equals(DbConnectionVo.TYPE_ORACLE)) {
                    driverName = "oracle.jdbc.driver.OracleDriver";
                } else if (dbConnectionVo.getDbConType().equals(DbConnectionVo.TYPE_POSTGRE)) {
                    driverName = "org.postgresql.Driver";
                } else if (dbConnectionVo.getDbConType().equals(DbConnectionVo.TYPE_SQLSERVER)) {
                    driverName = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
                } else if (dbConnectionVo.getDbConType().equals(DbConnectionVo.TYPE_MYSQL)) {
                    driverName = "com.mysql.jdbc.Driver";
                } else if (dbConnectionVo.getDbConType().equals(DbConnectionVo.TYPE_DB2)) {
                    driverName = "com.ibm.db2.jcc.DB2Driver";
                }
            }

            if (vwId == null) {
                // The default view replaces the missing id; a cube without one ends in a
                // NullPointerException, which is rethrown as DogmaException.
                CubeViewVo cubeViewVo = getInstance().getCubeDefaultView(connection, cubeId);
                vwId = cubeViewVo.getVwId();
            }
            queryCol = MdxQueryDAO.getInstance().getMdxQueryVOs(connection, vwId);

            if (queryCol != null && queryCol.size() > 0) {
                for (MdxQueryVo mdxQueryVo : queryCol) {
                    // Parts are joined with no separator, which restores the text that the
                    // 254-character split in insertQryMdx cut apart.
                    mdx = mdx + mdxQueryVo.getMdxQryPart();
                }
            }

            if ("".equals(mdx)) {
                return null;
            }

            // mondrian reads the schema from a temporary catalog file
            String aschemaFileName = "schemaDefWidget_" + new Date().getTime() + ".xml";
            tmpFile = new File(SchemaVo.SCHEMA_BI_TEMP_DIR_NAME + File.separator + aschemaFileName);

            // Opened with append set to false, so a file with the same name would be overwritten.
            FileWriter fstream = new FileWriter(tmpFile, false);
            out = new BufferedWriter(fstream);
            String xmlSchema = "";

            SchemaParser schemaParser = new SchemaParser();
            // Without schemaInfo, the layout is parsed from the stored schema XML. If that still
            // gives null, the raw stored XML is written as is; otherwise the parsed layout is
            // serialized after an ISO-8859-1 declaration.
            if (schemaInfo == null) {
                schemaInfo = schemaParser.parseSchemaLayout(CoreFacade.getInstance().getSchemaXmlDef(SchemaService.getInstance().getSchemaId(connection, cubeId)));
            }

            if (schemaInfo == null) {
                xmlSchema = BIFacade.getInstance().getSchemaXmlDef(connection, BIFacade.getInstance().getSchemaId(connection, cubeId));
            } else {
                xmlSchema = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" + schemaInfo.toXml(false);
            }

            out.write(xmlSchema);
            // Closed before mondrian opens the catalog, so the whole schema has been flushed to
            // the file by then.
            out.close();

            // The decision rests on the BI database setting and on the URL holding properties,
            // whichever of the three sources supplied the URL above.
            if ("SQLSERVER".equals(BIParameters.BIDB_IMPLEMENTATION) && mondrianURL.indexOf(";") != -1) {
                // URL properties are passed to mondrian prefixed with "jdbc."
                String params = "";
                String pszURL = "";
                // Example: a URL of the form base;a=1;b=2 splits into base and the properties a=1
                // and b=2, and is rebuilt as base;jdbc.a=1;jdbc.b=2.
                pszURL = mondrianURL.substring(mondrianURL.indexOf(";") + 1, mondrianURL.length());
                String[] arrParams = pszURL.split(";");

                mondrianURL = mondrianURL.substring(0, mondrianURL.indexOf(";"));

                for (int i = 0; i < arrParams.length; i++) {
                    params += (";jdbc." + arrParams[i]);
                }
                mondrianURL += params;
            }

            // The Catalog entry points at the temporary file written above. The query result is
            // obtained here, before the finally block deletes that file and closes the connection.
            String sConnString = "Provider=mondrian;" + "Jdbc=" + mondrianURL + ";" + "JdbcPassword=" + mondrianPassword + ";" + "JdbcUser=" + mondrianLogin + ";" + "Catalog=" + SchemaVo.SCHEMA_BI_TEMP_DIR_NAME + File.separator + aschemaFileName + ";" + "JdbcDrivers=" + driverName + ";";
            jconnection = DriverManager.getConnection(sConnString, null);
            result = MdxQueryDAO.getInstance().executeMdxQuery(jconnection, mdx);

        } catch (Exception e) {
            throw new DogmaException(e);
        } finally {
            // Runs on success and on failure alike: the temporary catalog is deleted, and the
            // mondrian connection is closed when one was opened.
            if (tmpFile != null) {
                tmpFile.delete();
            }
            if (jconnection != null) {
                jconnection.close();
            }
        }

        return result;
    }

    /**
     * Any exception becomes DogmaException; executeMdxQuery uses this to pick a view when no view
     * id is given.
     */
    public CubeViewVo getCubeDefaultView(DBConnection connection, Integer cubeId) throws DogmaException {

        try {
            return CubeViewDAO.getInstance().getCubeDefaultView(connection, cubeId);
        } catch (Exception e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Runs the same check as getOkCubeViewsList and joins the names of failing views into a quoted
     * list, for example 'A', 'B'. Returns null when every view ran. Unlike checkViewsConsistency,
     * it removes nothing.
     */
    public String someViewWithError(DBConnection connection, Integer cubeId, SchemaInfoVo schemaInfo, UserData userData) throws DogmaException {

        Collection<CubeViewVo> errorViews;
        Collection<CubeViewVo> okViews;
        CubeViewVo cubeViewVo;
        String strErrorViews = null;

        Collection<Collection<CubeViewVo>> views = getInstance().getOkCubeViewsList(connection, schemaInfo, cubeId, userData);
        Iterator<Collection<CubeViewVo>> it = views.iterator();

        okViews = it.next();
        errorViews = it.next();

        if (errorViews.size() > 0) {
            Iterator<CubeViewVo> it2 = errorViews.iterator();

            while (it2.hasNext()) {
                cubeViewVo = it2.next();
                if (strErrorViews == null) {
                    strErrorViews = "'" + cubeViewVo.getVwName() + "'";
                } else {
                    strErrorViews += ", '" + cubeViewVo.getVwName() + "'";
                }
            }
        }
        return strErrorViews;
    }

    /**
     * Runs every view and removes each failing one with removeAll true. If none of the working
     * views is initial, the first one becomes initial; if no view worked, a default view is
     * created. Returns two strings in this order: the failed view names joined by ", ", and the
     * names of widgets that used removed views. Either string is empty when there is nothing to
     * report.
     */
    public Collection<String> checkViewsConsistency(DBConnection connection, DBConnection dataConnection, Integer cubeId, SchemaInfoVo schemaInfo, UserData userData) throws DogmaException {

        Collection<CubeViewVo> errorViews;
        Collection<CubeViewVo> okViews;
        CubeViewVo cubeViewVo = null;
        String strErrorViews = "";
        String strErrorUsingWidget = "";
        int removeErrorView = 0;
        Collection<String> ret = new ArrayList<>();

        try {
            Collection<Collection<CubeViewVo>> views = getInstance().getOkCubeViewsList(dataConnection, schemaInfo, cubeId, userData);

            Iterator<Collection<CubeViewVo>> it = views.iterator();
            okViews = it.next();
            errorViews = it.next();

            if (errorViews != null && errorViews.size() > 0) {
                Iterator<CubeViewVo> it2 = errorViews.iterator();
                while (it2.hasNext()) {

                    cubeViewVo = it2.next();

                    if ("".equals(strErrorViews)) {
                        strErrorViews += cubeViewVo.getVwName();
                    } else {
                        strErrorViews += ", " + cubeViewVo.getVwName();
                    }
                    // With removeAll true, the failing view is removed even when it is initial or
                    // used by a widget; code 4 still reports the widget so its name can be listed.
                    removeErrorView = removeView(connection, dataConnection, cubeViewVo.getVwId(), userData.getUserId(), true);
                    if (4 == removeErrorView) {
                        String widgetUsingView = WidgetService.getInstance().getWidgetUsingView(connection, cubeViewVo.getCubeId(), cubeViewVo.getVwId());
                        if ("".equals(strErrorUsingWidget)) {
                            strErrorUsingWidget += widgetUsingView;
                        } else {
                            strErrorUsingWidget += ", " + widgetUsingView;
                        }
                    }
                }
            }
            if (okViews != null && okViews.size() > 0) {

                boolean isOk = false;
                Iterator<CubeViewVo> it3 = okViews.iterator();
                while (it3.hasNext()) {
                    cubeViewVo = it3.next();
                    // Each working view must have a non-null initial flag, since it is unboxed
                    // here.
                    if (cubeViewVo.getInitialView().intValue() == 1) {
                        isOk = true;
                    }
                }
                if (isOk == false) {
                    // The first working view, in the order in which getOkCubeViewsList received
                    // the views from the DAO.
                    cubeViewVo = okViews.iterator().next();
                    cubeViewVo.setInitialView(new Integer(1));
                    setAsInitialView(dataConnection, cubeViewVo.getCubeId(), cubeViewVo.getVwId());
                }
            }
            // When no view ran, every listed view was removed above, so a fresh default view is
            // created for the cube.
            if (okViews == null || okViews.size() == 0) {
                getInstance().createDefaultView(dataConnection, cubeId, schemaInfo, userData.getUserId());
            }

            ret.add(strErrorViews);
            ret.add(strErrorUsingWidget);

            return ret;
        } catch (Exception e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Builds a one-row XML fragment holding the view's filter class, its description, and the
     * filter text rebuilt from the filter table. StringBuffer writes a missing value as the text
     * "null".
     */
    public String getVwFilterXML(DBConnection connection, Integer vwId) throws DogmaException {

        try {
            CubeViewVo cubeViewVo = CubeViewDAO.getInstance().getCubeViewVo(connection, vwId);

            StringBuffer xml = new StringBuffer();
            xml.append("<ROW>");
            xml.append("<VW_FILTER_CLASS>");
            xml.append(cubeViewVo.getMdxFilterClass());
            xml.append("</VW_FILTER_CLASS>");
            xml.append("<VW_FILTER_PAR1>");
            xml.append(cubeViewVo.getMdxFilterPar1());
            xml.append("</VW_FILTER_PAR1>");
            xml.append("<VW_FILTER_PAR2>");
            xml.append(getMdxQueryFilter(connection, vwId));
            xml.append("</VW_FILTER_PAR2>");
            xml.append("</ROW>");

            return xml.toString();

        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Inner subclass of ConnectionDAO; getDBConnection2 returns the java.sql.Connection that
     * ConnectionDAO.getDBConnection gives for a DBConnection, which the filter-aware getMdxQuery
     * passes to the filter class.
     */
    protected class ConnectionGetter extends ConnectionDAO {
        public java.sql.Connection getDBConnection2(DBConnection connection) {
            return ConnectionDAO.getDBConnection(connection);
        }
    }
}
