/*
 * Admin bean that lists, creates, updates and deletes the projects of the user's environment, and
 * acts as the IPermissionBean through which PermissionBean reads and writes each project's access
 * list. canCreate or canUpdate prepare project2 and modeCreate first, and confirm then binds the
 * request onto that state and inserts or updates accordingly. Renaming a project and deleting
 * projects both reload the custom parameters. getListColumns and generatePermissionTable build
 * rows with the same six-column layout, and the project with id 1 is always shown locked and
 * unselectable.
 */
package biz.lanrevik.apia.web.bean.administration;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.web.bean.generic.PermissionBean;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.custom.ObjectPermissionVo;
import com.talvalor.vo.filter.ProjectFilterVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Collection;

public class EnvironmentProjectsBean extends BasicAdminBean<ProjectVo> implements IPermissionBean {

    private static final long serialVersionUID = -3565536536684373052L;

    /**
     * The project being edited. It is null until canCreate or canUpdate runs, and getObjectId and
     * confirm dereference it.
     */
    private ProjectVo project2 = null;

    private boolean modeCreate = true;

    /**
     * Access entries for project2, stored through setPermissions and passed to insertProject or
     * updateProject.
     */
    private Collection<ObjAccessVo> permissions2 = null;

    /**
     * Set by bindProjectFromRequest when an update renames the project; confirm clears it after
     * reloading the custom parameters.
     */
    private boolean customParamsChanged = false;

    public EnvironmentProjectsBean(String securityHandlerId) {

        super(securityHandlerId);

    }

    /**
     * Replaces project2 with a blank project bound to the user's environment and clears the
     * collected permissions.
     */
    private void resetProject(UserData userData) {

        project2 = new ProjectVo();
        project2.setEnvId(userData.getEnvironmentId());
        CollectionUtil.clear(permissions2);

    }

    private void bindProjectFromRequest(HttpServletRequestResponse sro, boolean fromConfirm) {

        UserData userData = getUserData(sro);

        // In create mode, a project that already has an id, such as one left by an earlier insert
        // in this bean, is discarded. Without this, a second confirm would reuse that object
        // instead of starting a new one.
        if (modeCreate && project2.getPrjId() != null) {

            resetProject(userData);

        }

        String oldPrjName = project2.getPrjName();
        // Names are upper-cased and spaces become underscores, so "my proj" is stored as
        // "MY_PROJ".
        project2.setPrjName(getParameterAsString(sro, "prjName", false).toUpperCase().replaceAll(" ", "_"));
        project2.setPrjTitle(getParameterAsString(sro, "prjTitle", false));
        project2.setPrjDesc(getParameterAsString(sro, "prjDesc", false));
        project2.setPrjPrefix(getParameterAsString(sro, "prjPre", false));
        // Passes this bean as the IPermissionBean, so the request's permission fields are applied
        // to this project.
        PermissionBean.getInstance().processHttp(sro, this);
        // Compares against the name held before binding. Only updates count; for example, "OLD"
        // renamed to "NEW" sets the flag, while any create leaves it false.
        customParamsChanged = !modeCreate && !project2.getPrjName().equals(oldPrjName);

    }

    @Override
    public void setPermissions(Collection<ObjAccessVo> permissions) {

        permissions2 = permissions;

    }

    @Override
    public Integer getObjectId() {

        return project2.getPrjId();

    }

    @Override
    public int getObjectFlag() {

        // Same literal flag that getListColumns passes to PermissionBean; the two must stay equal.
        return 19;

    }

    @Override
    public Collection<ObjAccessVo> getPermissions() {

        return permissions2;

    }

    @Override
    public ProjectVo getEditionObject() {

        return project2;

    }

    @Override
    public Collection<?> getDependencies(HttpServletRequestResponse sro, boolean getAll) {

        Integer prjId = getParameterAsInteger(sro, "id");

        try {

            return CoreFacade.getInstance().getProjectDependencies(getUserData(sro).getEnvironmentId(), prjId);

        } catch (DogmaException ge2) {

            processException(sro, ge2);

            // Returns null after queuing the error message.
            return null;

        }

    }

    @Override
    public boolean canCreate(HttpServletRequestResponse sro) {

        // Always allowed; it starts a fresh blank project and switches to create mode.
        resetProject(getUserData(sro));
        modeCreate = true;
        return true;

    }

    @Override
    public boolean canUpdate(HttpServletRequestResponse sro) {

        Integer prjId = getParameterAsInteger(sro, "id");

        try {

            // Selection is narrowed to the single project being edited.
            resetSelected();
            addSelected(prjId);

            project2 = CoreFacade.getInstance().getProject(prjId, getUserData(sro).getEnvironmentId());
            PermissionBean.getInstance().canUpdate(sro, this);

            // Reached only when load and permission setup succeed; after a failure modeCreate
            // keeps its previous value.
            modeCreate = false;
            return true;

        } catch (DogmaException ge2) {

            processException(sro, ge2);

            return false;

        }

    }

    @Override
    public boolean canClone(HttpServletRequestResponse sro) {

        // Cloning is disabled, so prepareCloneModal and confirmClone just return null.
        return false;

    }

    @Override
    public AjaxXml prepareCloneModal(HttpServletRequestResponse sro) {

        return null;

    }

    @Override
    public AjaxXml confirmClone(HttpServletRequestResponse sro) {

        return null;

    }

    @Override
    public AjaxXml confirm(HttpServletRequestResponse sro) {

        UserData userData = getUserData(sro);
        AjaxXml ajax = new AjaxXml();

        try {

            bindProjectFromRequest(sro, true);
            if (modeCreate) {

                CoreFacade.getInstance().insertProject(project2, userData.getUserId(), permissions2, userData.getEnvironmentId());
                resetSelected();
                // Selects the id read from project2 after the insert, so the list highlights the
                // new project.
                addSelected(project2.getPrjId());

            } else {

                CoreFacade.getInstance().updateProject(project2, userData.getUserId(), permissions2, userData.getEnvironmentId());
                if (customParamsChanged) {

                    Parameters.reloadCustomParameters();
                    customParamsChanged = false;

                }

            }

            // Only on success is ajax replaced by the go-back result; on failure it stays an empty
            // AjaxXml plus messages.
            ajax = generateResultGoBack(sro);

        } catch (DogmaException ge) {

            processException(sro, ge);

        }

        generateXmlMessages(sro, ajax);

        return ajax;

    }

    @Override
    public DeleteResultVo processDelete(HttpServletRequestResponse sro) {

        UserData userData = getUserData(sro);
        resetSelected();

        // Ids come semicolon-separated, so "3;7" loads and removes two projects. Each piece must
        // parse as an integer.
        String ids[] = StringUtil.split(getParameterAsString(sro, "id"), ";");
        Collection<ProjectVo> projects = new ArrayList<ProjectVo>(ids.length);
        Collection noDeleted;
        ProjectVo prj;
        Integer prjId;

        try {

            for (String idStr : ids) {

                prjId = Integer.valueOf(idStr);

                addSelected(prjId);
                prj = CoreFacade.getInstance().getProject(prjId, getUserData(sro).getEnvironmentId());
                projects.add(prj);

            }

            // The returned collection holds the projects that could not be removed. For example, 3
            // requested with 1 blocked gives an amount deleted of 2.
            noDeleted = CoreFacade.getInstance().removeProjects(projects, userData.getUserId(), userData.getEnvironmentId());
            // Custom parameters are reloaded after every removal call, even when nothing was
            // deleted.
            Parameters.reloadCustomParameters();

            DeleteResultVo result = new DeleteResultVo();
            result.addCantDeleteDeps(noDeleted);
            result.setAmountDeleted(projects.size() - noDeleted.size());
            result.setDoneOk(true);

            return result;

        } catch (DogmaException ge) {

            processException(sro, ge);
            return null;

        }

    }

    @Override
    public NavigationVo getDataList(HttpServletRequestResponse sro) {

        try {

            // Pages are 1-based. With 20 rows per page, page 3 gives end = 60 and init = 41, an
            // inclusive range.
            if (currentPage <= 0) {

                currentPage = 1;

            }

            int lines = Parameters.ROWS_PER_PAGE;
            Integer end = currentPage * lines;
            Integer init = end - lines + 1;

            // The cast relies on initFilter having installed a ProjectFilterVo; the environment is
            // forced to the user's own.
            ProjectFilterVo f = (ProjectFilterVo) filter;
            f.setEnvId(getUserData(sro).getEnvironmentId());

            return CoreFacade.getInstance().getProjectsList(init, end, f);

        } catch (DogmaException ge) {

            processException(sro, ge);
            // On failure, returns an empty NavigationVo so the caller gets no rows instead of
            // null.
            return new NavigationVo();

        }

    }

    @Override
    public void initFilter(HttpServletRequestResponse sro) {

        this.filter = new ProjectFilterVo();

    }

    @Override
    public AjaxTable generatePermissionTable(HttpServletRequestResponse sro, AjaxTable table, Collection<? extends BasicVo> vos, int maxLines) {

        // The cast requires the caller to pass an ArrayList of ProjectVo, since projects are later
        // read by index.
        ArrayList<ProjectVo> projects = (ArrayList<ProjectVo>) vos;
        Collection<AjaxRow> doms = new ArrayList<AjaxRow>();
        AjaxRow row;

        PermissionBean instance = PermissionBean.getInstance();
        try {

            int n = 0;
            Collection<ObjectPermissionVo> activePermissionsTab = new ArrayList<ObjectPermissionVo>();
            for (ProjectVo p : projects) {

                // Caps the permission lookups at maxLines. With 15 projects and maxLines 10, only
                // 10 entries are requested and later only 10 rows built.
                if (n++ >= maxLines) {

                    break;

                }

                activePermissionsTab.add(new ObjectPermissionVo(p.getPrjId(), getObjectFlag()));

            }
            ArrayList<AjaxCell> firstCells = (ArrayList<AjaxCell>) instance.generateListColumnPermission(
                    instance.generatePermissionsList(sro, activePermissionsTab));
            // Cell i is paired with projects.get(i), which assumes the permission cells come back
            // in the same order as activePermissionsTab.
            for (int i = 0; i < firstCells.size(); i++) {

                Collection<AjaxCell> tdList = new ArrayList<AjaxCell>();
                tdList.add(firstCells.get(i));
                ProjectVo prj = projects.get(i);
                tdList.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(prj.getPrjName())));
                tdList.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(prj.getPrjTitle())));
                tdList.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(prj.getPrjDesc())));
                tdList.add(new AjaxCell(prj.getRegUser()));
                tdList.add(new AjaxCell(getDateAsString(sro, prj.getRegDate())));

                row = new AjaxRow(tdList);
                row.addProperty("id", prj.getPrjId());
                row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(prj.getPrjId())));
                // Compared by unboxing prjId; the project with id 1 is marked locked and cannot be
                // selected.
                if (prj.getPrjId() == 1) {

                    row.addProperty("classToAdd", (Object) "locked ");
                    row.addProperty("unselectableTR", (Object) "true");

                }

                instance.generateListColumnRowPermissionProperties(row, firstCells.get(i));

                doms.add(row);

            }

            // Rows are attached only after all were built, so an exception during building leaves
            // the table without any of them.
            for (AjaxRow ajaxRow : doms) {

                table.addChild(null, ajaxRow);

            }

            return table;

        } catch (DogmaException e) {

            // On a DogmaException, returns the table as received after printing the stack trace.
            e.printStackTrace();

            return table;

        }

    }

    /**
     * Single-row counterpart of generatePermissionTable, with the same column order and locking
     * rule for id 1.
     */
    @Override
    public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse sro) {

        ProjectVo prj = (ProjectVo) vo;
        Collection<AjaxCell> tdList = new ArrayList<AjaxCell>();

        PermissionBean instance = PermissionBean.getInstance();
        AjaxCell elem = instance.generateListColumnCellPermission(sro, prj.getPrjId(), null, 19);
        tdList.add(elem);

        tdList.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(prj.getPrjName())));
        tdList.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(prj.getPrjTitle())));
        tdList.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(prj.getPrjDesc())));
        tdList.add(new AjaxCell(prj.getRegUser()));
        tdList.add(new AjaxCell(getDateAsString(sro, prj.getRegDate())));

        AjaxRow row = new AjaxRow(tdList);
        row.addProperty("id", prj.getPrjId());
        row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(prj.getPrjId())));
        if (prj.getPrjId() == 1) {

            row.addProperty("classToAdd", (Object) "locked ");
            row.addProperty("unselectableTR", (Object) "true");

        }

        // Copies the permission-related row properties derived from the permission cell onto the
        // row.
        instance.generateListColumnRowPermissionProperties(row, elem);

        return row;

    }

    @Override
    public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse sro) {

        return null;

    }

    public boolean isModeCreate() {

        return modeCreate;

    }

    public void setModeCreate(boolean modeCreate) {

        this.modeCreate = modeCreate;

    }

    @Override
    public Integer getObjectId(BasicVo vo) {

        return ((ProjectVo) vo).getPrjId();

    }

    @Override
    public String getObjectName(BasicVo vo) {

        return ((ProjectVo) vo).getPrjName();

    }

}
