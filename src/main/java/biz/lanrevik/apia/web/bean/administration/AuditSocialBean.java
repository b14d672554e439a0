/*
 * Backs a paged audit list of social messages, where each row is one message posted on one channel
 * object such as an environment, process, task, pool or user. getDataList pages through the rows
 * under the audit filter that initFilter sets up, and getListColumns turns each row into cells
 * plus a composite id. delete and viewMessage later split that id back into its parts with
 * parseIds. Deletion runs in two passes: a confirmation form is shown when a single selected
 * message sits on several channels, and a result form follows. loadTitleOptions separately sends
 * the selectable environments, processes, tasks, pools and users as XML.
 */
package biz.lanrevik.apia.web.bean.administration;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.vo.SocialMessageChannelVo;
import biz.lanrevik.apia.vo.filter.SocialMessageChannelFilterVo;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.SocMesChannelsVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.ApiaTranslator;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;

public class AuditSocialBean extends BasicListBean<SocialMessageChannelVo> {

    private static final long serialVersionUID89 = -3565536536684373192L;

    /**
     * Element names for the five option groups built by loadTitleOptions, plus the name of each
     * option entry inside a group.
     */
    private static final String environmentTag = "environment";
    private static final String processTag = "process";
    private static final String taskTag = "task";
    private static final String poolTag = "pool";
    private static final String userTag = "user";
    private static final String optionTag = "option";

    public AuditSocialBean(String sessionName) {
        super(sessionName);
    }

    /**
     * Joins the parts with "_", so message 12 on process 7 becomes "12_P_7"; parseIds must split
     * with the same separator.
     */
    private String uniteIds(Collection<Object> values) {
        return StringUtil.join("_", values);
    }

    /**
     * The limit of 3 makes everything after the second "_" the object id, so "12_U_john_doe" gives
     * ["12", "U", "john_doe"]. An id with fewer than two separators gives a shorter array, and
     * callers that index [1] or [2] would then fail.
     */
    private String[] parseIds(String code){
        return code.split("_", 3);
    }


    /**
     * Turns the 1-based page number into an inclusive row range before querying with the current
     * filter. With page 3 and 20 rows per page, maxRow is 60 and minRow is 41. A page of zero or
     * less is first reset to 1 and saved, so the field changes too.
     */
    @Override
    public NavigationVo getDataList(HttpServletRequestResponse httpServletRequestResponse) {
        try {
            if (currentPage <= 0) {
                currentPage = 1;
            }
            int rowsPerPage = Parameters.ROWS_PER_PAGE;
            Integer maxRow = currentPage * rowsPerPage;
            Integer minRow = (maxRow - rowsPerPage) + 1;

            return CoreFacade.getInstance().getSocialMessageList(minRow, maxRow, (SocialMessageChannelFilterVo) filter);
        } catch (DogmaException e) {
            processException(httpServletRequestResponse, e);
            return new NavigationVo();
        }
    }

    /**
     * Collects the channel records named by the ";"-separated "id" parameter and removes them all
     * in one core call, in the current user's name. With allChannels false, each id picks out
     * exactly one message/type/object channel. With allChannels true, only the message id part is
     * used and every channel of that message is gathered. If there are no ids or no matching
     * records, the empty DeleteResultVo created here is returned.
     */
    private DeleteResultVo deleteChannels(HttpServletRequestResponse httpServletRequestResponse, boolean allChannels) {
        DeleteResultVo deleteResultVo = new DeleteResultVo();

        String[] messageIds = StringUtil.split(getParameterAsString(httpServletRequestResponse, "id"), ";");
        try {
            if (messageIds != null && messageIds.length > 0) {
                Collection<SocMesChannelsVo> socMesChannelsVos = new ArrayList<SocMesChannelsVo>();
                for (String id: messageIds) {

                    String[] idValues = parseIds(id);
                    if(!allChannels) {
                        // Channel records that no longer exist are skipped rather than reported,
                        // so stale selections do not stop the others from being deleted.
                        SocMesChannelsVo socMesChannelsVo = CoreFacade.getInstance().getSocMesChannelVo(Integer.valueOf(idValues[0]), idValues[1], idValues[2]);
                        if (socMesChannelsVo != null) {
                            socMesChannelsVos.add(socMesChannelsVo);
                        }
                    } else {

                        Collection<SocMesChannelsVo> utilSocialMessageChannels = CoreFacade.getInstance().getSocMesChannelsVoByMsgId(Integer.valueOf(idValues[0]));
                        if(CollectionUtil.notEmpty(utilSocialMessageChannels)) {
                            socMesChannelsVos.addAll(utilSocialMessageChannels);
                        }
                    }

                }
                if (CollectionUtil.notEmpty(socMesChannelsVos)) {
                    // A single remove call for the whole collection, so the counts and lists in
                    // the result cover every selected row together.
                    deleteResultVo = CoreFacade.getInstance().removeSocMesChannel(socMesChannelsVos, getUserData(httpServletRequestResponse).getUserId());
                }
            }
            return deleteResultVo;

        } catch (DogmaException ex) {
            // On failure the error goes through processException and a fresh, empty result is
            // returned, so delete still builds its result form.
            processException(httpServletRequestResponse, ex);
            return new DeleteResultVo();
        }
    }


    /**
     * Every list built by this bean starts from a filter marked as coming from the audit list;
     * viewMessage builds its own filter with the same flag.
     */
    @Override
    public void initFilter(HttpServletRequestResponse httpServletRequestResponse) {
        SocialMessageChannelFilterVo socialMessageChannelFilterVo = new SocialMessageChannelFilterVo();
        socialMessageChannelFilterVo.setFromAuditList(true);
        this.filter = socialMessageChannelFilterVo;
    }


    @Override
    public AjaxRow getListColumns(BasicVo basicVo, HttpServletRequestResponse httpServletRequestResponse) {
        UserData userData = getUserData(httpServletRequestResponse);
        String format = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDate") + " " + EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtTime");

        SocialMessageChannelVo socialMessageChannelVo = (SocialMessageChannelVo) basicVo;

        Collection<AjaxCell> ajaxCells = new ArrayList<AjaxCell>();
        ajaxCells.add(new AjaxCell(SocMesChannelsVo.getChannelTypeLabel(socialMessageChannelVo.getObjType())));
        // Titles, text and author are free text, so they are HTML-escaped before going into the
        // cell markup.
        ajaxCells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(socialMessageChannelVo.getObjTitle())));
        ajaxCells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(socialMessageChannelVo.getMessageText())));
        ajaxCells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(socialMessageChannelVo.getMessageAuthor())));
        ajaxCells.add(new AjaxCell(ApiaTranslator.getDate(socialMessageChannelVo.getMessageDate(), format)));


        AjaxRow ajaxRow = new AjaxRow(ajaxCells);

        // The order message id, object type, object id must match the order of indexes read after
        // parseIds in deleteChannels, delete and viewMessage.
        Collection<Object> ids = new ArrayList<Object>();
        ids.add(socialMessageChannelVo.getMessageId());
        ids.add(socialMessageChannelVo.getObjType());
        ids.add(socialMessageChannelVo.getObjId());

        String id = uniteIds(ids);
        ajaxRow.addProperty("id", (Object) id);
        // The selection state is looked up by the same composite id, so selections stay tied to
        // one message on one channel.
        ajaxRow.addProperty("selected", (Object) BooleanUtils.toString(isSelected(id)));


        return ajaxRow;
    }

    @Override
    public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse httpServletRequestResponse) {
        return null;
    }

    /**
     * Builds one XML document holding five option groups and stores its generated text in the
     * "ajaxXml" request attribute instead of returning it. Each group is added before its lookup,
     * so a failed or empty lookup still leaves an empty group element in the output. Processes and
     * tasks are limited to the caller's environment, while environments, pools and users are all
     * listed.
     */
    public void loadTitleOptions(HttpServletRequestResponse httpServletRequestResponse) {
        UserData userData = getUserData(httpServletRequestResponse);

        Xml result = new Xml("result");
        result.setMainTag(true);

        Xml environmentsParent = new Xml(environmentTag);
        result.addChild(environmentsParent);

        Collection<EnvironmentVo> environmentVos = null;
        try {
            environmentVos = CoreFacade.getInstance().getAllEnvironments();
        } catch (DogmaException ex) {
            // A lookup failure only empties this group; the error is not reported and the
            // remaining groups are still built.
            environmentVos = null;
        }
        if (CollectionUtil.notEmpty(environmentVos)) {
            for (EnvironmentVo environmentVo: environmentVos) {
                Xml xml = new Xml(optionTag);
                xml.addProperty("id", environmentVo.getEnvId());
                xml.addProperty("text", (Object) environmentVo.getEnvName());

                environmentsParent.addChild(xml);
            }
        }


        Xml processesParent = new Xml(processTag);
        result.addChild(processesParent);

        Collection<ProcessVo> processVos = null;
        try {
            processVos = CoreFacade.getInstance().getAllProcesses(userData.getEnvironmentId());
        } catch (DogmaException ex) {
            processVos = null;
        }
        if (CollectionUtil.notEmpty(processVos)) {
            for (ProcessVo processVo: processVos) {
                Xml xml = new Xml(optionTag);
                xml.addProperty("id", processVo.getProId());
                xml.addProperty("text", (Object) processVo.getProTitle());

                processesParent.addChild(xml);
            }
        }


        Xml tasksParent = new Xml(taskTag);
        result.addChild(tasksParent);

        Collection<TaskVo> taskVos = null;
        try {
            taskVos = CoreFacade.getInstance().getAllTasks(userData.getEnvironmentId(), null);
        } catch (DogmaException ex) {
            taskVos = null;
        }
        if (CollectionUtil.notEmpty(taskVos)) {
            for (TaskVo taskVo: taskVos) {
                Xml xml = new Xml(optionTag);
                xml.addProperty("id", taskVo.getTskId());
                xml.addProperty("text", (Object) taskVo.getTskTitle());

                tasksParent.addChild(xml);
            }
        }

        Xml poolsParent = new Xml(poolTag);
        result.addChild(poolsParent);

        Collection<PoolVo> poolVos = null;
        try {
            poolVos = CoreFacade.getInstance().getAllPools();
        } catch (DogmaException ex) {
            poolVos = null;
        }
        if (CollectionUtil.notEmpty(poolVos)) {
            for (PoolVo poolVo: poolVos) {
                Xml xml = new Xml(optionTag);
                xml.addProperty("id", poolVo.getPoolId());
                xml.addProperty("text", (Object) poolVo.getPoolName());

                poolsParent.addChild(xml);
            }
        }

        Xml usersParent = new Xml(userTag);
        result.addChild(usersParent);

        Collection<UserVo> userVos = null;
        try {
            userVos = CoreFacade.getInstance().getAllUsers();
        } catch (DogmaException ex) {
            userVos = null;
        }
        if (CollectionUtil.notEmpty(userVos)) {
            for (UserVo userVo: userVos) {
                Xml xml = new Xml(optionTag);
                // Users have no separate numeric id here, so the login is used both as the option
                // value and as its text, which matches the "U" case in getObjectLabel.
                xml.addProperty("id", (Object) userVo.getUsrLogin());
                xml.addProperty("text", (Object) userVo.getUsrLogin());

                usersParent.addChild(xml);
            }
        }


        httpServletRequestResponse.getRequest().setAttribute("ajaxXml", result.generate());
    }


    /**
     * Turns a channel's one-letter object type into a readable name for the confirmation form. E,
     * P, T and G look up an environment, process, task or pool by the object id read as an
     * integer; P and T are looked up in the channel's environment. U shows the object id directly.
     * A missing object or an unknown type gives an empty string.
     */
    private String getObjectLabel(SocMesChannelsVo socMesChannelsVo) throws DogmaException {
        if("E".equals(socMesChannelsVo.getSocMesObjType())) {
            // Environment
            EnvironmentVo environmentVo = CoreFacade.getInstance().getEnvironment(Integer.valueOf(socMesChannelsVo.getSocMesObjId()));
            return environmentVo != null ? environmentVo.getEnvName() : "";
        } else if("P".equals(socMesChannelsVo.getSocMesObjType())) {
            // Process
            ProcessVo processVo = CoreFacade.getInstance().getProcess(socMesChannelsVo.getEnvId(), Integer.valueOf(socMesChannelsVo.getSocMesObjId()), null);
            return processVo != null ? processVo.getProTitle() : "";
        } else if("T".equals(socMesChannelsVo.getSocMesObjType())) {
            // Task
            TaskVo taskVo = CoreFacade.getInstance().getTask(socMesChannelsVo.getEnvId(), Integer.valueOf(socMesChannelsVo.getSocMesObjId()));
            return taskVo != null ? taskVo.getTskTitle() : "";
        } else if("G".equals(socMesChannelsVo.getSocMesObjType())) {
            // Pool
            PoolVo poolVo = CoreFacade.getInstance().getPool(Integer.valueOf(socMesChannelsVo.getSocMesObjId()));
            return poolVo != null ? poolVo.getPoolName() : "";
        } else if("U".equals(socMesChannelsVo.getSocMesObjType())) {
            // User
            return socMesChannelsVo.getSocMesObjId();
        }
        return "";
    }

    /**
     * Entry point for deletion. On a first request with exactly one selected id whose message is
     * on more than one channel, it returns a confirmation form instead of deleting. In every other
     * case, including the resubmitted form, it deletes through deleteChannels, using the checkbox
     * as the all-channels flag, and returns a summary form.
     */
    public AjaxXml delete(HttpServletRequestResponse httpServletRequestResponse) {
        AjaxXml ajaxXml = null;
        try {
            boolean deleteAllChannels = getParameterAsBoolean(httpServletRequestResponse, "chkDelAllChannels");
            boolean fromModal = getParameterAsBoolean(httpServletRequestResponse, "fromModalDelConfirm");

            // The confirmation form posts back with fromModalDelConfirm=true, which skips this
            // branch so the second pass goes straight to deletion.
            if(!fromModal) {
                String[] messageIds = StringUtil.split(getParameterAsString(httpServletRequestResponse, "id"), ";");
                if (messageIds != null && messageIds.length == 1) {
                    String[] idValues = parseIds(messageIds[0]);
                    Collection<SocMesChannelsVo> socMesChannelsVos = CoreFacade.getInstance().getSocMesChannelsVoByMsgId(Integer.valueOf(idValues[0]));
                    // A message with a single channel needs no choice, so it falls through and is
                    // deleted at once.
                    if (socMesChannelsVos != null && socMesChannelsVos.size() > 1) {
                        UserData userData = getUserData(httpServletRequestResponse);

                        // The form posts to the last URL called, with the current tab id and the
                        // delete action, so the reply comes back to this method.
                        AjaxForm ajaxForm = new AjaxForm(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "msgDelMsg"), "/" + BasicAction.getLastUrlCalled(httpServletRequestResponse) + ".run?tabId=" + getTabId(httpServletRequestResponse) + "&action=delete&isAjax=true&fromModalDelConfirm=true");
                        ajaxForm.setAjaxSumbit(true);

                        ajaxForm.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblDelMsgConf") + ":"));
                        for(SocMesChannelsVo socMesChannelsVo: socMesChannelsVos) {
                            ajaxForm.addElement(AjaxElementFactory.columnText(SocMesChannelsVo.getChannelTypeLabel(socMesChannelsVo.getSocMesObjType()) + " - " + getObjectLabel(socMesChannelsVo)));
                        }

                        ajaxForm.addElement(AjaxElementFactory.empty());
                        // The checkbox starts unchecked, so by default only the selected channel
                        // is removed; checking it makes deleteChannels remove every channel of the
                        // message.
                        ajaxForm.addElement(AjaxElementFactory.checkbox("chkDelAllChannels", "chkDelAllChannels", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblDelMsgAllChn"), "", false));
                        // The original "id" value is sent back unchanged, so the second pass works
                        // on the same selection.
                        ajaxForm.addElement(AjaxElementFactory.hidden("id", getParameterAsString(httpServletRequestResponse, "id"), "id"));
                        ajaxForm.addButton(new AjaxButton(LabelManager.getName(userData.getStrLabelSetId(), "btnCon")));

                        return new AjaxXml(new AjaxLoad(ajaxForm));

                    }
                }
            }



            DeleteResultVo deleteResultVo = deleteChannels(httpServletRequestResponse, deleteAllChannels);

            // Starts true and is cleared as soon as any group of rows could not be deleted, so the
            // form stays open while there are failures to read.
            boolean viewCloseAll = deleteResultVo != null;
            UserData userData = getUserData(httpServletRequestResponse);
            AjaxForm ajaxForm = new AjaxForm(LabelManager.getName(userData, "titElementDelete"));
            ajaxForm.setCloseAll(true);

            if (deleteResultVo != null) {
                ajaxForm.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "lblAmountDeleted") + ": " + deleteResultVo.getAmountDeleted()));

                // Entries blocked by dependencies are listed in one comma-separated line.
                if(CollectionUtil.notEmpty(deleteResultVo.getCantDeleteDeps())) {
                    StringBuffer sb = new StringBuffer();
                    for(String dep: deleteResultVo.getCantDeleteDeps()) {
                        if(sb.length() > 0) {
                            sb.append(", ");
                        }
                        sb.append(dep);
                    }
                    ajaxForm.addElement(AjaxElementFactory.empty());
                    ajaxForm.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "lblAmountNotDeletedDep") + ": " + sb.toString()));
                    viewCloseAll = false;
                }

                // Entries blocked by missing permissions are listed the same way under their own
                // label.
                if(CollectionUtil.notEmpty(deleteResultVo.getCantDeletePerm())) {
                    StringBuffer sb = new StringBuffer();
                    for(String dep: deleteResultVo.getCantDeletePerm()) {
                        if(sb.length() > 0) {
                            sb.append(", ");
                        }
                        sb.append(dep);
                    }
                    ajaxForm.addElement(AjaxElementFactory.empty());
                    ajaxForm.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "lblAmountNotDeletedPer") + ": " + sb.toString()));
                    viewCloseAll = false;
                }

                // Each other failure gets its own line: the label text is filled in with the
                // entry, followed by the message at the same position in getCantDeleteOtherMsg.
                // The two collections are read in step through index, so they are expected to have
                // the same length and order.
                if(CollectionUtil.notEmpty(deleteResultVo.getCantDeleteOther())) {
                    int index = 0;
                    for(String dep: deleteResultVo.getCantDeleteOther()) {
                        ajaxForm.addElement(AjaxElementFactory.empty());

                        Collection<Object> arguments = new ArrayList<Object>();
                        arguments.add(dep);

                        ajaxForm.addElement(AjaxElementFactory.columnText(StringUtil.parseMessage(LabelManager.getName(userData, "lblAmountNotDeletedPer"), arguments) + ": " + ((ArrayList)deleteResultVo.getCantDeleteOtherMsg()).get(index++)));
                    }
                    viewCloseAll = false;
                }
            }
            ajaxXml = new AjaxXml(new AjaxLoad(ajaxForm, true));
            // When anything was deleted, the list is refreshed after a 1000 ms delay so the
            // removed rows disappear.
            if (deleteResultVo != null && deleteResultVo.getAmountDeleted() > 0) {
                AjaxAction ajaxAction = new AjaxAction("functionTimedCall");
                ajaxAction.addParam(new AjaxParam("1000"));
                ajaxAction.addParam(new AjaxParam("callNavigateRefresh"));
                ajaxXml.addAction(ajaxAction);
            }

            // With no failures to show, all open modals are hidden after the same 1000 ms delay.
            if(viewCloseAll) {
                AjaxAction ajaxAction = new AjaxAction("ajaxHiddeAll");
                ajaxAction.addParam(new AjaxParam("1000"));
                ajaxXml.addAction(ajaxAction);
            }
        } catch (DogmaException ex) {
            // On failure an empty AjaxXml is returned, and the error messages are added by the
            // call below.
            ajaxXml = new AjaxXml();
            processException(httpServletRequestResponse, ex);
        }

        generateXmlMessages(httpServletRequestResponse, ajaxXml);
        return ajaxXml;
    }

    /**
     * Shows the full text of one message on one channel as a modal. The row id is split back into
     * message id, object type and object id, which together narrow the audit filter to that single
     * row. The title joins the channel text, the formatted date and the author with " | ".
     */
    public AjaxXml viewMessage(HttpServletRequestResponse httpServletRequestResponse) {
        AjaxXml ajaxXml = null;

        String[] idValues = parseIds(getParameterAsString(httpServletRequestResponse, "id"));
        SocialMessageChannelFilterVo filter = new SocialMessageChannelFilterVo();
        filter.setFromAuditList(true);
        filter.setObjType(idValues[1]);
        filter.setObjId(idValues[2]);
        filter.setSocMesId(Integer.valueOf(idValues[0]));
        try {
            Collection<SocialMessageChannelVo> socialMessageChannelVos = CoreFacade.getInstance().getSocialMessagesWithChannel(filter);
            if (CollectionUtil.notEmpty(socialMessageChannelVos)) {
                // Only the first match is shown; the cast relies on the core returning an
                // ArrayList.
                SocialMessageChannelVo socialMessageChannelVo = ((ArrayList<SocialMessageChannelVo>) socialMessageChannelVos).get(0);

                AjaxText ajaxText = new AjaxText(com.st.util.StringUtil.escapeHTML(socialMessageChannelVo.getMessageText()), false);
                ajaxText.setTitle(com.st.util.StringUtil.escapeHTML(socialMessageChannelVo.getChannelText()) + " | " + socialMessageChannelVo.getMessageDateWithFormat() + " | " + com.st.util.StringUtil.escapeHTML(socialMessageChannelVo.getMessageAuthor()));

                // When nothing matches, ajaxXml stays null, and that null is what goes to
                // generateXmlMessages and is returned.
                ajaxXml = new AjaxXml(new AjaxLoad(ajaxText));
            }
        } catch (DogmaException ex) {
            ajaxXml = new AjaxXml();
            processException(httpServletRequestResponse, ex);
        }

        generateXmlMessages(httpServletRequestResponse, ajaxXml);
        return ajaxXml;
    }

}
