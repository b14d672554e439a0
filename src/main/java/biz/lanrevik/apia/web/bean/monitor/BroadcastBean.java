/*
 * Lists broadcast messages kept by a ComunicatorBean. initFilter fetches that communicator from
 * the request and builds the filter. getDataList filters, sorts and pages the whole message
 * history in memory, and getListColumns renders each message as a row. view shows a detail form
 * for one message and marks it seen, and delete removes the messages named in a
 * semicolon-separated id list. Both store the generated XML in the request attribute "ajaxXml".
 * Every method except the constructor and getFilter uses the communicator that initFilter sets, so
 * initFilter must run first.
 */
package biz.lanrevik.apia.web.bean.monitor;

import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.ComunicatorBean;
import com.talvalor.bean.UrlParser;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.custom.BroadcastMessageVo;
import com.talvalor.vo.filter.BroadcastMessageFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class BroadcastBean extends BasicListBean<BroadcastMessageVo> {
    private static final long serialVersionUID = 2150824225418327623L;
    /**
     * Set only in initFilter and null before it runs.
     */
    private ComunicatorBean comunicator;

    public BroadcastBean(Class<?> classname) {
        super(classname);
    }

    @Override
    public NavigationVo getDataList(HttpServletRequestResponse httpRequest) {
        if (currentPage <= 0)
            currentPage = 1;
        // This list pages with Parameters.ROWS_PER_PAGE, not with the modal page size the picker
        // beans use.
        int rowsPerPage = Parameters.ROWS_PER_PAGE;
        Integer finalRow = currentPage * rowsPerPage;
        Integer startRow = finalRow - rowsPerPage + 1;
        // maxCount is taken from the filtered list before it is sliced, so the navigation total
        // counts all matches and not just the current page.
        ArrayList<BroadcastMessageVo> allResults = CollectionUtil.filter(comunicator.getBroadcastHistory(), getFilter());
        Integer maxCount = CollectionUtil.size(allResults);
        // The filter object also serves as the Comparator that orders the matches.
        Collections.sort(allResults, getFilter());
        // Example: page 2 with 10 rows per page passes bounds 11 and 20 to subCollection.
        Collection<BroadcastMessageVo> results = CollectionUtil.subCollection(allResults, startRow, finalRow);
        NavigationVo rslt = new NavigationVo();
        rslt.setData(results);
        rslt.setMaxCount(maxCount);
        return rslt;
    }

    @Override
    public void initFilter(HttpServletRequestResponse httpRequest) {
        comunicator = UrlParser.getBeanComunicator(httpRequest.getRequest(), httpRequest.getResponse(), true);
        this.filter = new BroadcastMessageFilterVo();
        this.filter.init(httpRequest.getRequest());
    }

    @Override
    public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse request) {
        BroadcastMessageVo broadcastVo = (BroadcastMessageVo) vo;
        UserData usr = getUserData(request);
        Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
        // The quoted slashes and colons in the pattern are literal, giving a day/month/year,
        // 24-hour timestamp.
        cells.add(new AjaxCell(DateUtil.formatDateTime(broadcastVo.getDate(), "dd'/'MM'/'yyyy HH':'mm':'ss")));
        cells.add(new AjaxCell(broadcastVo.getMessage().user.name));
        cells.add(new AjaxCell(LabelManager.getName(usr, broadcastVo.getMessage().block ? "lblYes" : "lblNo")));
        cells.add(new AjaxCell(StringUtil.sizeLimite(broadcastVo.getMessage().message, 150, true)));
        AjaxRow result = new AjaxRow(cells);
        result.addProperty("id", broadcastVo.getId());
        // The selected flag comes from the bean's selection set, which view and delete clear and
        // refill.
        result.addProperty("selected", (Object) BooleanUtils.toString(isSelected(broadcastVo.getId())));
        // Only messages not yet seen get the extra "notSeen" class.
        if (!broadcastVo.isSeen()) {
            result.addProperty("addClass", (Object) "notSeen");
        }
        return result;
    }

    @Override
    public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse request) {
        return null;
    }

    @Override
    public BroadcastMessageFilterVo getFilter() {
        return (BroadcastMessageFilterVo) filter;
    }

    public void view(HttpServletRequestResponse httpRequest) {
        Integer idWorkList = getParameterAsInteger(httpRequest, "id");
        // The selection is reset to just this id, so only the viewed message is marked selected.
        resetSelected();
        addSelected(idWorkList);
        BroadcastMessageVo message = comunicator.view(idWorkList);

        UserData usr = getUserData(httpRequest);
        AjaxForm form = new AjaxForm(LabelManager.getName(usr, "titDetails"));

        // When the communicator returns no message, the form shows a single no-details label
        // instead of the three fields.
        if (message == null) {
            form.addElement(AjaxElementFactory.columnText(LabelManager.getName(usr.getLabelSetId(), usr.getLangId(), "lblNoDetails")));
        } else {
            // The message is marked seen before the form is built.
            message.markAsSeen();
            form.addElement(AjaxElementFactory.fixed(LabelManager.getName(usr.getLabelSetId(), usr.getLangId(), "lblMonBroadChatSent"),
                    DateUtil.formatDateTime(message.getDate(), "dd'/'MM'/'yyyy HH':'mm':'ss")));
            form.addElement(AjaxElementFactory.fixed(LabelManager.getName(usr.getLabelSetId(), usr.getLangId(), "lblMonBroadChatBy"),
                    message.getMessage().user.name));
            form.addElement(AjaxElementFactory.fixed(LabelManager.getName(usr.getLabelSetId(), usr.getLangId(), "lblMonBroadChatMsg"),
                    message.getMessage().message));
        }

        form.setAutoExpand(true);
        form.setCloseAll(false);
        form.setShowErrors(false);
        AjaxXml xml = new AjaxXml(new AjaxLoad(form, true));

        generateXmlMessages(httpRequest, xml);
        httpRequest.getRequest().setAttribute("ajaxXml", xml.generate());
    }

    public void delete(HttpServletRequestResponse httpRequest) {
        String stringIds = getParameterAsString(httpRequest, "id");
        // Example: "3;7" becomes ids 3 and 7, each added to the selection. A non-numeric piece
        // makes Integer.valueOf throw before remove is called, so nothing is removed.
        String[] ids = StringUtil.split(stringIds, ";");
        Integer[] idBroadcastList = new Integer[ids.length];
        resetSelected();
        for (int i = 0; i < ids.length; i++) {
            idBroadcastList[i] = Integer.valueOf(ids[i]);
            addSelected(idBroadcastList[i]);
        }
        comunicator.remove(idBroadcastList);

        UserData usr = getUserData(httpRequest);
        AjaxForm form = new AjaxForm(LabelManager.getName(usr, "titElementDelete"));
        form.addElement(AjaxElementFactory.columnText(LabelManager.getName(usr, "lblElementsDeleted")));
        AjaxXml xml = new AjaxXml(new AjaxLoad(form, true));
        // A client action named ajaxHiddeAll with the parameter "1000" is added after the
        // confirmation form.
        AjaxAction ajax = new AjaxAction("ajaxHiddeAll");
        ajax.addParam(new AjaxParam("1000"));
        xml.addAction(ajax);
        generateXmlMessages(httpRequest, xml);
        httpRequest.getRequest().setAttribute("ajaxXml", xml.generate());
    }
}
