/*
 * Browses saved chats through a SimpleComunicator connected to the server in
 * Parameters.APIACHAT_URL. getDataList sends a Search built from the filter and current page,
 * wraps the results as MonitorChatVo, and indexes them by file in resultsByFile. view later uses
 * that map to recall the chosen chat's creation time. It then fetches the chat's content with a
 * SearchResult request and stores the reply in searchResult, which the getResult accessors read.
 * Each method that talks to the server first calls getChatConfigurationOk, which returns false
 * when chat is inactive and otherwise creates the communicator if needed.
 */
package biz.lanrevik.apia.web.bean.monitor;

import biz.lanrevik.apia.vo.other.MonitorChatVo;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import chat.client.ComunicatorException;
import chat.client.SimpleComunicator;
import chat.commands.engine.Options;
import chat.commands.engine.Search;
import chat.commands.engine.SearchResult;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.UrlParser;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.MonitorChatFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

public class ChatBean extends BasicListBean<MonitorChatVo> {
    private static final long serialVersionUID = -722053026022949520L;

    private SimpleComunicator comunicator;
    private SearchResult searchResult;
    /**
     * Rebuilt on every getDataList call. It is null until the first call, and view checks for
     * that.
     */
    private HashMap<String, MonitorChatVo> resultsByFile;
    /**
     * Creation time taken from the listed row, used by getResultDate when the server reply reports
     * zero.
     */
    private Long resultCreatedAt = null;
    /**
     * Only stored and returned through the getter and setter shown here.
     */
    private boolean hideParticipants = false;

    public ChatBean(Class<?> classname) {
        super(classname);
    }

    public String fmtFileSize(HttpServletRequestResponse request, double num) {
        UserData usr = getUserData(request);
        // A zero size is shown as 1, so 0 is formatted as "1" followed by the size label. Other
        // values pass unchanged through the default-locale NumberFormat.
        if (num == 0)
            num = 1;
        return NumberFormat.getInstance().format(num) + " " + LabelManager.getName(usr, "lblSizKb");
    }

    @Override
    public NavigationVo getDataList(HttpServletRequestResponse httpRequest) {
        if (!getChatConfigurationOk())
            return null;
        if (currentPage <= 0)
            currentPage = 1;
        int rowsPerPage = Parameters.ROWS_PER_PAGE;
        try {
            Search req = new Search();
            req.pagedAmount = Parameters.ROWS_PER_PAGE;
            // Example: page 3 with 10 rows per page gives pagedStart 21 and pagedAmount 10.
            req.pagedStart = currentPage * rowsPerPage - rowsPerPage + 1;

            req.searchFrom = getFilter().getFrom();
            req.searchTo = getFilter().getTo();
            req.searchTitle = getFilter().getSubject();
            req.searchParticipant = getFilter().getParticipant();
            req.searchMessages = getFilter().getMessage();

            Search res = (Search) comunicator.send(req);
            Collection<MonitorChatVo> results = new ArrayList<MonitorChatVo>(CollectionUtil.size(res.result));
            resultsByFile = new HashMap<String, MonitorChatVo>();
            MonitorChatVo vo;
            for (SearchResult r : res.result) {
                vo = new MonitorChatVo(r);
                results.add(vo);
                // A later result with the same file replaces the earlier one in the map, while
                // both stay in the list.
                resultsByFile.put(vo.getResult().file, vo);
            }
            NavigationVo rslt = new NavigationVo();
            rslt.setData(results);
            // The navigation total is the server's resultTotal, not the size of this page.
            rslt.setMaxCount(res.resultTotal.intValue());
            return rslt;
        } catch (ComunicatorException e) {
            processException(httpRequest, e);
            return null;
        }
    }

    @Override
    public void initFilter(HttpServletRequestResponse httpRequest) {
        this.filter = new MonitorChatFilterVo();
        this.getFilter().init(httpRequest.getRequest());
        // When chat is inactive the communicator is left null. getChatConfigurationOk returns
        // false before anything uses it.
        comunicator = !Parameters.APIACHAT_ACTIVE ? null : new SimpleComunicator(UrlParser.decodeUrlServer(Parameters.APIACHAT_URL),
                UrlParser.decodeUrlPortCommand(Parameters.APIACHAT_URL), UrlParser.decodeUrlPortTransfer(Parameters.APIACHAT_URL));
    }

    @Override
    public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse httpRequest) {
        MonitorChatVo cVo = (MonitorChatVo) vo;
        Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
        cells.add(new AjaxCell(DateUtil.formatDateTime(new Date(cVo.getResult().createdAt), "dd'/'MM'/'yyyy HH':'mm':'ss")));
        cells.add(new AjaxCell(cVo.getResult().title));
        cells.add(new AjaxCell(fmtFileSize(httpRequest, cVo.getResult().fileSize)));
        AjaxRow result = new AjaxRow(cells);
        // The file path serves as both row id and selection key, and view reads its id parameter
        // as such a path.
        result.addProperty("id", (Object) cVo.getResult().file);
        result.addProperty("selected", (Object) BooleanUtils.toString(isSelected(cVo.getResult().file)));

        return result;
    }

    @Override
    public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse request) {
        return null;
    }

    @Override
    public MonitorChatFilterVo getFilter() {
        return (MonitorChatFilterVo) filter;
    }

    public boolean getChatConfigurationOk() {
        if (!Parameters.APIACHAT_ACTIVE) {
            return false;
        }
        if (comunicator == null) {
            comunicator = new SimpleComunicator(UrlParser.decodeUrlServer(Parameters.APIACHAT_URL),
                    UrlParser.decodeUrlPortCommand(Parameters.APIACHAT_URL), UrlParser.decodeUrlPortTransfer(Parameters.APIACHAT_URL));
        }
        return true;
    }

    public boolean view(HttpServletRequestResponse request) {
        if (!getChatConfigurationOk()) {
            return false;
        }

        String file = getParameterAsString(request, "id");
        resetSelected();
        addSelected(file);
        String previousPathRemoved = file;
        // The configured save-location prefix is stripped only for the server request. The full
        // path stays the selection key and the resultsByFile key.
        if (file.startsWith(Parameters.APIACHAT_SAVE_CHATS_AT))
            previousPathRemoved = file.substring(Parameters.APIACHAT_SAVE_CHATS_AT.length());
        // The row's creation time is kept so that getResultDate can use it if the server reply
        // carries createdAt 0.
        if (resultsByFile != null && resultsByFile.containsKey(file))
            resultCreatedAt = resultsByFile.get(file).getResult().createdAt;
        else
            resultCreatedAt = null;

        try {
            searchResult = new SearchResult();
            searchResult.file = previousPathRemoved;
            // The server's reply replaces the request object. On a ComunicatorException the error
            // is added as a bean message and false is returned.
            searchResult = (SearchResult) comunicator.send(searchResult);
            return true;
        } catch (ComunicatorException e) {
            this.addMessage(new DogmaException(e));
            return false;
        }
    }

    public boolean getChatIndexActive() {
        if (!getChatConfigurationOk()) {
            return false;
        }

        try {
            // Sends an Options request and reports the server's indexingChats flag. A
            // communication failure adds a message and reports false.
            return ((Options) comunicator.send(new Options())).indexingChats;
        } catch (ComunicatorException e) {
            this.addMessage(new DogmaException(e));
            return false;
        }
    }

    public boolean getValidResultContent() {
        // True only when the latest view reply holds non-empty content.
        return (searchResult != null) && StringUtil.notEmpty(searchResult.content);
    }

    public String getResultDate() {
        // Reads searchResult directly, so it needs a prior view. Example: a reply with createdAt 0
        // and a remembered row time T formats T and writes it back into searchResult.
        if ((searchResult.createdAt == 0) && (resultCreatedAt != null))
            searchResult.createdAt = resultCreatedAt;
        return DateUtil.formatDateTime(new Date(searchResult.createdAt), "dd'/'MM'/'yyyy HH':'mm':'ss");
    }

    public SearchResult getSearchResult() {
        return searchResult;
    }

    public String getResultContent() {
        return searchResult.content;
    }

    public boolean getHideParticipants() {
        return hideParticipants;
    }

    public void setHideParticipants(boolean hideParticipants) {
        this.hideParticipants = hideParticipants;
    }

}
