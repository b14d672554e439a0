/*
 * Provides the shared base for administration list beans: it checks permissions, deletes the
 * selected rows and lists what depends on an object. Subclasses supply the object-specific parts,
 * such as the dependency collection, the permission checks, the ids, names and the delete
 * processing. The dependency collection is turned into AjaxElements once by
 * buildDependencyElements. Both the modal view (loadDependencies) and the plain-text download
 * (downloadDeps) consume those elements. The delete request goes through processDeleteCaller
 * before processDelete, and its DeleteResultVo drives the result modal in delete. onlyView is set
 * by checkOnlyView, cleared by canCreateCaller and read through getOnlyView.
 */
package biz.lanrevik.apia.web.bean;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.bean.administration.GroupsBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.web.bean.generic.PermissionBean;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.db.BaseDbVo;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.util.interfaces.ILabel;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.CampaignVo;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EnvMsgPoolVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PoolHierarchyVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.UsrSubstitutePoolVo;
import com.talvalor.vo.custom.GruDepProInstVo;
import com.talvalor.vo.custom.GruDepProcessVo;
import com.talvalor.vo.custom.GruDepTasksVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Abstract admin bean over a list of T. The object flag returned by getObjectFlag decides whether
 * per-object write and view permissions are checked; -1 turns those checks off.
 */
public abstract class BasicAdminBean<T extends BaseDbVo> extends BasicListBean<T> implements IPermissionBean {

    /**
     * Constant for the generic name of AjaxAction that downloads the list of
     * dependencies.
     */
    private static final String DOWNLOAD_DEPS_ACTION = "downloadElementDependencies";
    private static final String ONLY_READ_PARAM = "onlyRead";

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -4021115815574995419L;

    /**
     * Read-only state of the current object. checkOnlyView sets it from PermissionBean,
     * canCreateCaller sets it back to false, and getOnlyView exposes it.
     */
    private boolean onlyView;

    private ProjectVo project = null;
    private boolean enabled = true;

    /**
     * Object access entries kept for IPermissionBean; the setter stores the given collection
     * reference as is.
     */
    private Collection<ObjAccessVo> permissions = null;

    @Override
    public void setPermissions(Collection<ObjAccessVo> permissions) {
        this.permissions = permissions;
    }

    @Override
    public Collection<ObjAccessVo> getPermissions() {
        return this.permissions;
    }

    /**
     * Build a Collection of AjaxElements to create a description of the
     * dependencies.
     *
     * @param request
     * @param isView
     *
     * @return
     */
    private Collection<AjaxElement> buildDependencyElements(HttpServletRequestResponse request, boolean isView) throws DogmaException {
        // The user data is read before the permission check, so the denied path also has it, and
        // labels resolve in the user's label set and language.
        final UserData userData = getUserData(request);
        // Validate access.
        if (!this.canView(request)) {
            // The label key is the exception message; loadDependencies matches on it to show an
            // access-denied line in the modal.
            throw new DogmaException("lblAccessDenied");
        }
        // The dependencies are always asked for with isView false; the isView flag of this method
        // only controls truncation below.
        Collection<?> dependencies = getDependencies(request, false);
        Collection<AjaxElement> ajaxElements = new ArrayList<AjaxElement>();
        if (CollectionUtil.notEmpty(dependencies)) {
            // The grouping state runs across the loop. listClass and lastRegStatus identify the
            // current group, lastNumber holds a pending count from an Integer element, and
            // numberOfDeps and moreDeps drive truncation within the group.
            Class<?> listClass = null;
            Integer lastNumber = null;
            boolean moreDeps = false;
            int numberOfDeps = 0;
            int lastRegStatus = -1;
            for (Object obj : dependencies) {
                if (obj instanceof BaseDbVo) {
                    // The casts to BasicVo below require every BaseDbVo in the collection to also
                    // be a BasicVo, otherwise a ClassCastException is thrown.
                    BaseDbVo elem = (BaseDbVo) obj;
                    // Either the class changed or the regStatus changed (here is evaluated if numberOfDeps > MAX).
                    if (listClass == null
                            || !listClass.equals(elem.getClass())
                            || (((BasicVo) elem).getRegStatus() != null
                                    && lastRegStatus != ((BasicVo) elem).getRegStatus())) {
                        // If it is not the first dependency, add a list separator.
                        if (listClass != null) {
                            // The empty element separates groups; downloadDeps skips it, so it
                            // only shows in the modal.
                            ajaxElements.add(AjaxElementFactory.empty());
                        }
                        // Put the class title or the alternative lblDepS label (Deployment module).
                        String labelKey = ((BasicVo) elem).getLblDeps();
                        if (labelKey == null || labelKey.isEmpty()) {
                            // With no lblDeps key, the fully qualified class name is used as the
                            // label key for the group title.
                            labelKey = elem.getClass().getName();
                        }
                        ajaxElements.add(AjaxElementFactory.title(
                                LabelManager.getName(
                                        userData.getLabelSetId(),
                                        userData.getLangId(),
                                        labelKey)));
                        // A new group restarts the count, so each class or regStatus group is
                        // truncated on its own.
                        numberOfDeps = 0;
                        moreDeps = false;
                        if (((BasicVo) elem).getRegStatus() != null) {
                            lastRegStatus = ((BasicVo) elem).getRegStatus();
                        }
                    }
                    // Check if the amount of dependencies was reached.
                    // Review if the title for limited list of Deps was not added.
                    if (isView && numberOfDeps > Parameters.MAX_DEPENDENCIES_SHOWN) {
                        if (!moreDeps) {
                            ajaxElements.add(AjaxElementFactory.title(
                                    LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblMasDep")));
                        }
                        moreDeps = true;
                    } else if (lastNumber == null) {
                        // This path is taken when no Integer preceded the element; the element is
                        // listed by its default text if it is an ILabel, otherwise by toString.
                        String desc = elem.toString();
                        if (elem instanceof ILabel) {
                            desc = ((ILabel) elem).getDefaultText();
                        }
                        // Show the environment name.
                        String ambName = "";
                        // The environment suffix is only added when this bean is a GroupsBean in
                        // global mode, because only then can dependencies come from several
                        // environments.
                        if (this instanceof GroupsBean) {
                            GroupsBean groupsBean = (GroupsBean) this;
                            if (groupsBean.isModeGlobal()) {
                                ambName = describeEnvName(elem);
                            }
                        }
                        ajaxElements.add(AjaxElementFactory.columnText(desc + ambName));
                        listClass = elem.getClass();
                    } else if (!isView || numberOfDeps <= Parameters.MAX_DEPENDENCIES_SHOWN) {
                        // A pending Integer replaces the element's own description with
                        // "lblAmount: N". For the sequence [Integer 7, vo] the line shows the
                        // amount 7 instead of vo's text.
                        String label = LabelManager.getName(
                                userData.getLabelSetId(),
                                userData.getLangId(),
                                "lblAmount");
                        ajaxElements.add(AjaxElementFactory.columnText(label + ": " + StringUtil.toString(lastNumber)));
                        // The count is consumed by exactly one following element; later elements
                        // fall back to their description.
                        lastNumber = null;
                        listClass = elem.getClass();
                    }
                    // Only BaseDbVo elements are counted; Integer elements do not move the
                    // truncation limit.
                    numberOfDeps++;
                } else if (obj instanceof Integer) {
                    // An Integer is not shown by itself; it is stored as the amount for the next
                    // BaseDbVo that is processed.
                    lastNumber = (Integer) obj;
                }
            }
        }
        return ajaxElements;
    }

    /**
     * Describes the environment of the dependency. This method will be used when we are working in Global Admin Mode.
     *
     * @param obj
     * @return
     */
    private String describeEnvName(Object obj) {
        // The environment name is looked up by checking the concrete dependency type in order;
        // other types leave it null.
        String envName = null;

        if (obj instanceof GruDepProInstVo) {
            envName = ((GruDepProInstVo) obj).getProInstEnvName();
        } else if (obj instanceof DocumentVo) {
            envName = ((DocumentVo) obj).getEnvName();
        } else if (obj instanceof GruDepTasksVo) {
            envName = ((GruDepTasksVo) obj).getTskEnvName();
        } else if (obj instanceof EnvMsgPoolVo) {
            envName = ((EnvMsgPoolVo) obj).getEnvName();
        } else if (obj instanceof CampaignVo) {
            envName = ((CampaignVo) obj).getEnvName();
        } else if (obj instanceof PoolHierarchyVo) {
            envName = ((PoolHierarchyVo) obj).getEnvName();
        } else if (obj instanceof DashboardVo) {
            envName = ((DashboardVo) obj).getEnvName();
        } else if (obj instanceof GruDepProcessVo) {
            envName = ((GruDepProcessVo) obj).getEnvName();
        } else if (obj instanceof UsrSubstitutePoolVo) {
            envName = ((UsrSubstitutePoolVo) obj).getEnvName();
        } else if (obj instanceof SchBusClaActivityVo) {
            envName = ((SchBusClaActivityVo) obj).getEnvName();
        }

        if (envName != null) {
            // The suffix is appended directly to the description. For envName "Prod" it reads ".
            // <lblAmb label>: Prod"; unknown types or a null name give an empty suffix.
            return ". " + LabelManager.getName(ThreadData.getUserData(), "lblAmb") + ": " + envName;
        }

        return "";
    }

    /**
     * Get the object for edition.
     *
     * @return
     */
    public abstract T getEditionObject();

    /**
     * Gets the Collection of dependencies of the current object. Each {@link BaseDbVo} element is listed; an {@link Integer} element
     * is shown as the amount of the following dependency.
     *
     */
    public abstract Collection<?> getDependencies(HttpServletRequestResponse request, boolean isView);

    /**
     * Check if the Action has create permission.
     *
     * @param request
     * @return
     */
    public abstract boolean canCreate(HttpServletRequestResponse request);

    /**
     * Check if the Action has edit permission.
     *
     * @param request
     * @return
     */
    public abstract boolean canUpdate(HttpServletRequestResponse request);

    /**
     * Check if the Action has clone permission
     *
     * @param request
     * @return
     */
    public abstract boolean canClone(HttpServletRequestResponse request);

    /**
     * Gets the id of the given object.
     *
     * @param vo
     * @return
     */
    public abstract Integer getObjectId(BasicVo vo);

    /**
     * Gets the name of the given object.
     *
     * @param vo
     * @return
     */
    public abstract String getObjectName(BasicVo vo);

    /**
     * Resets the only-view flag and checks the create permission.
     */
    public boolean canCreateCaller(HttpServletRequestResponse request) {
        // The flag is cleared before the create check, so a previous read-only view does not carry
        // over into creation.
        onlyView = false;
        return this.canCreate(request);
    }

    /**
     * Build the XML to show the delete modal.
     *
     * @param request
     */
    public abstract AjaxXml confirm(HttpServletRequestResponse request);

    /**
     * Delete the objects and return the results.
     *
     * @param request
     */
    public abstract DeleteResultVo processDelete(HttpServletRequestResponse request);

    @Override
    public void init(HttpServletRequestResponse request) {
        super.init(request);
    }

    /**
     * Determine if call this action should try to init and edit it. This is true when the user pressed Ctrl while clicking the
     * confirmation button, or when the parent bean says so.
     *
     * @param request
     * @return
     */
    @Override
    public boolean generateResultGoBackToCreate(HttpServletRequestResponse request) {
        // The ctrl-key parameter is checked first, and the parent decision is only consulted when
        // it is not true.
        return BooleanUtils.isTrue(this.getParameterAsBoolean(request, "ctrlKeyPressedOnConfirm")) || super.generateResultGoBackToCreate(request);
    }

    /**
     * Prepare the data to show the modal for clone action.
     *
     * @param request
     * @return
     */
    public abstract AjaxXml prepareCloneModal(HttpServletRequestResponse request);

    /**
     * Confirm and process the CLONE then return the XML to redirect to EDIT.
     *
     * @param request
     * @return
     */
    public abstract AjaxXml confirmClone(HttpServletRequestResponse request);

    /**
     * Deletes the elements contained in {@code id} request parameters split by ;
     *
     * @param request
     * @return
     */
    public DeleteResultVo processDeleteCaller(HttpServletRequestResponse request) {

        DeleteResultVo result = new DeleteResultVo();
        // The id parameter holds several ids joined by semicolons, for example "12;15_3".
        String[] idList = com.st.util.StringUtil.split(this.getParameterAsString(request, "id"), ";");
        boolean valid = true;

        try {
            // A flag of -1 means the object type has no per-object permissions, so the write check
            // is skipped and processDelete runs directly.
            if (-1 != this.getObjectFlag()) {
                for (String idS : idList) {
                    String uwId;
                    //check permission for write
                    if (idS.contains("_")) {
                        // For composite ids only the part before the first underscore is checked,
                        // so "15_3" checks object 15.
                        String[] idSsplit = idS.split("_");
                        uwId = idSsplit[0];
                    } else {
                        uwId = idS;
                    }
                    // A non-numeric id throws NumberFormatException, which makes the whole call
                    // return null; delete then shows an empty modal without counts.
                    Integer id = Integer.valueOf(uwId);
                    Integer envId = ThreadData.getUserData().getEnvironmentId();
                    String usrId = ThreadData.getUserData().getUserId();
                    Integer typeObjId = this.getObjectFlag();
                    if ((typeObjId != -1)
                            && (!CoreFacade.getInstance().checkUsrCanWrite(envId, id, null, typeObjId, usrId))) {
                        // A single object without write permission blocks the deletion of the
                        // whole selection; the loop still runs on so that every denied name is
                        // collected.
                        valid = false;
                        result.setAmountDeleted(0);// remove any exitant deletion objects
                        // The name is taken from the currently loaded list; an id not present
                        // there gives null and is left out of the denied names.
                        String objectName = getObjectNameById(id);
                        if (objectName !=null) 
                            result.addCantDeletePerm(objectName);
                    }
                }
            }
            if (valid) {
                // processDelete replaces the result built here, so the permission messages only
                // survive when nothing is deleted.
                result = processDelete(request);
            }
        } catch (NumberFormatException nfe) {
            result = null;
        } catch (DogmaException e) {
            // On DogmaException the exception is recorded for the request, and the result built so
            // far (a fresh one or the permission result) is returned.
            this.processException(request, e);
        }

        return result;
    }

    /**
     * Looks up the name of the object with the given id among the rows of the current list result,
     * and returns the first match's name or null.
     */
    public String getObjectNameById(Integer id) {
        String name = null;

        List<?> objectsFinded = getResult().getData().parallelStream()
                .filter(vo -> getObjectId((BasicVo) vo).equals(id))
                .collect(Collectors.toList());

        if (objectsFinded.size()>0) name = getObjectName((BasicVo) objectsFinded.get(0));
                
        return name;
    }
    
    /**
     * Deletes the elements.
     *
     * @param request
     * @return
     */
    public final BaseXml delete(HttpServletRequestResponse request) {
        // The deletion runs first; a null result means the id list could not be parsed.
        DeleteResultVo result = this.processDeleteCaller(request);
        UserData userData = getUserData(request);
        AjaxForm modal = new AjaxForm(LabelManager.getName(userData, "titElementDelete"));
        modal.setCloseAll(true);
        // The modal starts as closable when there is a result. Each "could not delete" section
        // below sets closeModal to false so the user can read it.
        boolean closeModal = result != null;
        if (result != null) {
            modal.addElement(AjaxElementFactory.columnText(
                    LabelManager.getName(userData, "lblAmountDeleted")
                    + ": " + result.getAmountDeleted()));
            // Dependency-blocked descriptions are joined with ", " into one line after an empty
            // separator.
            if (CollectionUtil.notEmpty(result.getCantDeleteDeps())) {
                StringBuilder value = new StringBuilder();
                for (String desc : result.getCantDeleteDeps()) {
                    if (value.length() > 0) {
                        value.append(", ");
                    }
                    value.append(desc);
                }
                modal.addElement(AjaxElementFactory.empty());
                modal.addElement(AjaxElementFactory.columnText(
                        LabelManager.getName(userData, "lblAmountNotDeletedDep")
                        + ": " + value.toString()));
                // If there were elements that couldn't be deleted, the modal should not be closed.
                closeModal = false;
            }
            if (result.getCantDeleteLoggedEnv()) {
                modal.addElement(AjaxElementFactory.columnText(
                        LabelManager.getName(userData, "lblCantDeleteLoggedEnv")
                        + ": " + userData.getEnvironmentName()));
                // If there were elements that couldn't be deleted, the modal should not be closed.
                closeModal = false;
            }
            if (CollectionUtil.notEmpty(result.getCantDeletePerm())) {
                StringBuilder builder = new StringBuilder();
                for (String perm : result.getCantDeletePerm()) {
                    if (builder.length() > 0) {
                        builder.append(", ");
                    }
                    builder.append(perm);
                }
                modal.addElement(AjaxElementFactory.empty());
                modal.addElement(AjaxElementFactory.columnText(
                        LabelManager.getName(userData, "lblAmountNotDeletedPer")
                        + ": "
                        + builder.toString()));
                closeModal = false;
            }
            if (CollectionUtil.notEmpty(result.getCantDeleteOther())) {
                int index = 0;
                for (String other : result.getCantDeleteOther()) {
                    modal.addElement(AjaxElementFactory.empty());
                    // The cantDeleteOther names and getCantDeleteOtherMsg are paired by position,
                    // so both lists must have the same order and length, and the message list must
                    // be an ArrayList.
                    modal.addElement(AjaxElementFactory.columnText(other + ": " + ((ArrayList<String>) result.getCantDeleteOtherMsg()).get(index++)));
                }
                closeModal = false;
            }
            if (CollectionUtil.notEmpty(result.getCantDeleteOtherWithTOK())) {
                int index = 0;
                for (String objName : result.getCantDeleteOtherWithTOK()) {
                    modal.addElement(AjaxElementFactory.empty());
                    // Here the message list holds label keys. Each key is resolved and then filled
                    // with the object name as its single parameter.
                    String msg = LabelManager.getName(userData, ((ArrayList<String>) result.getCantDeleteOtherWithTOKMsg()).get(index++));
                    Collection<String> params = new ArrayList<>();
                    params.add(objName);
                    modal.addElement(AjaxElementFactory.columnText(StringUtil.parseMessage(msg, params)));
                }
                closeModal = false;
            }
            if (CollectionUtil.notEmpty(result.getCantDeleteOtherMsgException())) {
                for (String desc : result.getCantDeleteOtherMsgException()) {
                    modal.addElement(AjaxElementFactory.empty());
                    modal.addElement(AjaxElementFactory.columnText(desc));
                }
                closeModal = false;
            }
        }

        AjaxXml ajaxXml = new AjaxXml(new AjaxLoad(modal, true));

        // The list is refreshed after one second whenever something was deleted or a permission
        // denial was reported, so the shown rows match the data.
        if (result != null
                && (result.getAmountDeleted() > 0 || result.getCantDeletePerm().size() > 0)) {
            AjaxAction refresh = new AjaxAction("functionTimedCall");
            refresh.addParam(new AjaxParam("1000"));
            refresh.addParam(new AjaxParam("callNavigateRefresh"));//functioName
            ajaxXml.addAction(refresh);
        }
        if (closeModal) {
            // The hide-all action is only added when every section was empty, so the modal closes
            // after one second.
            AjaxAction refresh = new AjaxAction("ajaxHiddeAll");
            refresh.addParam(new AjaxParam("1000"));
            ajaxXml.addAction(refresh);
        }
        // Pending request messages, such as those recorded by processException, are added to the
        // same response.
        generateXmlMessages(request, ajaxXml);
        return ajaxXml;
    }

    public boolean canView(HttpServletRequestResponse request) {
        // View permission is granted exactly when update permission is granted, unless a subclass
        // overrides this.
        return this.canUpdate(request);
    }

    @Override
    public void checkOnlyView(HttpServletRequestResponse request) {
        // Objects without per-object permissions (flag -1) never become read-only here, and
        // onlyView keeps its previous value.
        if (getObjectFlag() != -1) {
            try {
                onlyView = PermissionBean.getInstance().checkOnlyView(request, this);
            } catch (DogmaException dogmaException) {
                processException(request, dogmaException);
            }
        }
    }

    /**
     * Collects the dependencies of current object and generates a
     * {@link AjaxForm} with the list.
     *
     * @param request
     * @return
     */
    private static String toJsStringContent(String value) {
        // String.valueOf turns a null id into the text "null", so the button still gets an
        // argument.
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isLetterOrDigit(c) || c == ';' || c == '_' || c == '-' || c == '.' || c == ',') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    public final BaseXml loadDependencies(HttpServletRequestResponse request) {
        final UserData userData = getUserData(request);
        // The raw id parameter is only used as the argument of the download button, after it is
        // escaped.
        final String id = getParameterAsString(request, "id");
        final AjaxForm modal = new AjaxForm(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "sbtDep"));
        final AjaxXml ajaxXml = new AjaxXml(new AjaxLoad(modal, true));
        try {
            // The true flag limits each group to MAX_DEPENDENCIES_SHOWN + 1 entries, while the
            // download uses the full list.
            final Collection<AjaxElement> ajaxElements = buildDependencyElements(request, true);
            if (CollectionUtil.isEmpty(ajaxElements)) {
                modal.addElement(AjaxElementFactory.columnText(
                        LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblNoDep")));
            } else {
                modal.addElements(ajaxElements);
                // The download button is only offered when there is at least one dependency to
                // export.
                modal.addButton(new AjaxButton(
                        "button",
                        LabelManager.getName(userData, "btnDwnDeps"),
                        DOWNLOAD_DEPS_ACTION + "('" + toJsStringContent(id) + "')"));
            }
            modal.setAutoExpand(true);
            modal.setCloseAll(false);
            modal.setShowErrors(false);
        } catch (DogmaException e) {
            // Access denial still returns the modal, with a denied line; other DogmaExceptions
            // return the modal without content.
            if (e.getMessage().equals("lblAccessDenied")) {
                modal.addElement(AjaxElementFactory.columnText(
                        LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblAccessDenied")));
            }
            this.processException(request, e);
        } catch (Exception e1) {
            this.processException(request, e1);
            // Any non-DogmaException yields null instead of a modal, after it is recorded on the
            // request.
            return null;
        }

        return ajaxXml;
    }

    /**
     * Gathers the dependencies of current object and stores them in a
     * {@link String}.
     *
     * @param request
     * @return
     */
    public final String downloadDeps(HttpServletRequestResponse request) {
        StringBuilder builder = new StringBuilder();
        try {
            Collection<AjaxElement> deps = buildDependencyElements(request, false);
            for (AjaxElement element : deps) {
                // The element type strings drive the text format. Separators are dropped, titles
                // become "Title:" lines with a blank line before every title but the first, and
                // other elements become " - value" lines, all ended with CRLF.
                if (!"empty".equals(element.getType())) {
                    if ("2columnTitle".equals(element.getType())) {
                        if (builder.length() > 0) {
                            builder.append("\r\n");
                        }
                        builder.append(element.getText() + ":");
                    } else {
                        builder.append(" - " + element.getValue());
                    }
                    builder.append("\r\n");
                }
            }
        } catch (DogmaException e) {
            // On failure the text holds "Error: " and the exception text instead of dependencies,
            // so the download still produces content.
            builder.append("Error: ");
            builder.append("\r\n");
            builder.append(StringUtil.toString(e, false));
        }

        return builder.toString();
    }

    public final AjaxXml generateAdminInvalidData(HttpServletRequestResponse request) {
        UserData userData = getUserData(request);
        final String text = LabelManager.getName(userData, "errInvalidaData");
        return new AjaxXml(new AjaxLoad(new AjaxText(text), true));
    }

    /**
     * Generate error confirm on Admin Action.
     *
     * @param request
     */
    public final AjaxXml generateAdminErrorConfirm(HttpServletRequestResponse request) {
        return new AjaxXml();
    }

    /**
     * Generate error on processor result.
     *
     * @param request
     */
    public final AjaxXml generateAdminResultError(HttpServletRequestResponse request) {
        UserData userData = getUserData(request);
        final String text = LabelManager.getName(userData, "errProcessInfo");
        return new AjaxXml(new AjaxLoad(new AjaxText(text), true));
    }

    public BasicAdminBean(String objPackage) {
        super(objPackage);
    }

    public BasicAdminBean(Class<?> objClazz) {
        super(objClazz);
    }

    /**
     * @return the onlyView
     */
    @Override
    public boolean getOnlyView() {
        return onlyView;
    }

    protected boolean checkValidProject(HttpServletRequestResponse request, String parameterKey) throws DogmaException {
        // A missing parameter counts as valid. A given id must match a project of the user's
        // environment, and a null project list makes it invalid.
        Integer projectId = this.getParameterAsInteger(request, parameterKey);
        if (projectId != null) {
            UserData userData = getUserData(request);
            Collection<ProjectVo> allProjects = CoreFacade.getInstance().getAllProjects(userData.getEnvironmentId());
            if (allProjects != null) {
                for (ProjectVo vo : allProjects) {
                    if (vo.getPrjId().equals(projectId)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }
}
