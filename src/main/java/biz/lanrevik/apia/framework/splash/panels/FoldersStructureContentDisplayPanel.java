/*
 * Renders a dashboard panel that shows a folder tree on the left and the contents of the selected
 * folder on the right, with an optional document-type filter whose metadata inputs narrow the
 * listed documents. init reads the panel's stored parameters and keeps only the configured folders
 * the user may edit or read. draw emits the static HTML skeleton, and writeJS emits browser
 * functions that call back into action through generated URLs. action only records state: folder,
 * level, subfolder flag, metadata JSON and document type. refresh then reads that state, queries
 * folders and documents, and answers with an AjaxFunction whose XML children the browser functions
 * turn into the tree or the right-hand view.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.framework.splash.panels.configuration.PanelConfiguration;
import biz.lanrevik.apia.log.LogHelper;
import biz.lanrevik.apia.utils.AES;
import biz.lanrevik.apia.vo.comparators.CmpDocTypeVoComparator;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.busClass.object.PossibleValue;
import com.talvalor.business.DocumentService;
import com.talvalor.dao.DocTypeMetadataDAO;
import com.talvalor.dao.DocumentDAO;
import com.talvalor.vo.DocFolderVo;
import com.talvalor.vo.DocTypeMetadataVo;
import com.talvalor.vo.DocTypeVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.talvalor.vo.filter.MonitorDocumentFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.util.DateFormatException;
import com.st.util.DateUtil;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jfree.chart.JFreeChart;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields mix two kinds of state. Configuration is set by init or configurationApply and
 * persists. Per-click navigation state is written by action and consumed by the next refresh,
 * which then clears the folder id and the view flag.
 */
public class FoldersStructureContentDisplayPanel extends PanelExecutionClass {
    
//<editor-fold defaultstate="collapsed" desc="Declaration">
    private static final long serialVersionUID = -6857734851165749403L;
    
    /**
     * Configured root folders that passed the access check in init. It stays null when the
     * parameter lists no accessible folder, and in tree mode refresh then asks for the whole
     * structure instead.
     */
    private Collection<Integer> selectedFolderIds = null;
    private Integer defaultFolderId = null;  
    /**
     * Folder chosen by the last action. refresh reads it to pick the query and resets it to null
     * before returning, so it only lives for one request/refresh pair.
     */
    private Integer folderId = null;  
    /**
     * Selected document type. It survives refreshes until a loadMetadata action changes or clears
     * it. draw uses it to preselect the option and to draw metadata inputs, and refresh uses it to
     * add metadata filters.
     */
    private Integer docTypeId = null;
    /**
     * Chooses the table layout over the box layout. draw uses it for the server-side skeleton, and
     * refresh sends it to the browser as the extraInfo tableMode attribute.
     */
    private boolean tableMode = false;  
    /**
     * True once an action asks for folder contents, which selects the documents branch of refresh.
     * refresh sets it back to false at the end.
     */
    private boolean viewDocuments = false;
    /**
     * Set from the browser: true when the clicked tree node already has a nested ul. When false,
     * refresh skips the subfolder query for the right-hand view.
     */
    private boolean showFolders = true;
    /**
     * Indent level of the folder shown on the right. Any value above zero makes refresh add a back
     * entry.
     */
    private Integer folderLevel = null;
    /**
     * Folder and file order codes taken from the constants below. Both are null until a panel
     * parameter or the configuration form sets them.
     */
    private Integer folderOrder = null;
    private Integer fileOrder = null;
    /**
     * Filled from the parameter's numeric value, not its string value, and edited through the
     * maxCantFiles configuration input.
     */
    private Integer maxFilesToRetrieve = 0;
    /**
     * JSON object text from the browser mapping metadata input ids to their typed values. An empty
     * string means no metadata filter is applied.
     */
    private String metadataValues = "";
    
    /**
     * Folder order codes are stored as strings in the configuration and parameters. refresh maps 0
     * and 1 to "name", any other value to "date", 0 and 2 to "asc", and any other value to "desc".
     * For example, 3 gives date, desc.
     */
    private final static Integer FOLDER_ORDER_NAME_ASC = 0;
    private final static Integer FOLDER_ORDER_NAME_DESC = 1;    
    private final static Integer FOLDER_ORDER_DATE_ASC = 2;
    private final static Integer FOLDER_ORDER_DATE_DESC = 3;
    
    /**
     * refresh turns a file order code into three flags for getSortedFolders: by date (2 or 3), by
     * name (0 or 1) and ascending (0 or 2). The size codes 4 and 5, and a null code, give false
     * for all three.
     */
    private final static Integer FILE_ORDER_NAME_ASC = 0;
    private final static Integer FILE_ORDER_NAME_DESC = 1;    
    private final static Integer FILE_ORDER_DATE_ASC = 2;
    private final static Integer FILE_ORDER_DATE_DESC = 3;
    private final static Integer FILE_ORDER_SIZE_ASC = 4;
    private final static Integer FILE_ORDER_SIZE_DESC = 5;
    
    /**
     * ACTION_LOAD_METADATA is also the prefix of the generated JS function name that draw's select
     * calls and writeJS defines. Both places concatenate the same constant, so they stay in step
     * if it changes.
     */
    private final static String ACTION_FILTER_DOC_TYPE = "filterDocType";
    private final static String ACTION_LOAD_METADATA = "loadMetadata";
    
    /**
     * Request parameter names shared between the URL templates built in writeJS and the lookups in
     * action. A rename must keep both sides equal.
     */
    private final static String PARAM_ACTION = "action";
    private final static String PARAM_DOC_TYPE_ID = "docTypeId";
    private final static String PARAM_SELECTED_FOLDER_ID = "selectedFolderId";
    private final static String PARAM_SELECTED_FOLDER_LEVEL = "selectedFolderLevel";
    /**
     * Appended to shortened names in refresh: folder names are cut at 30 characters, document
     * names at 40.
     */
    private final static String ELLIPSIS = "...";
    //</editor-fold>

    @Override
    public void init() {
        // Asks for a refresh on startup and on draw but not on home, then loads the stored
        // parameters into the fields.
        UserData uData = getUserData();
        setMustCallRefreshOnStartup(true);
        setMustCallRefreshOnDraw(true);
        setMustCallRefreshOnHome(false);
        
        // Each stored parameter is fetched under the key the owner builds from its alias, and
        // every get result is cast to UsrDshPnlParameterVo.
        Map pnlParamsC = getOwner().getParams();
        
        // With no stored parameters, every field keeps its default: tableMode false, both orders
        // null, and selectedFolderIds null.
        if(CollectionUtil.notEmpty(pnlParamsC)) {
            UsrDshPnlParameterVo param = (UsrDshPnlParameterVo) pnlParamsC.get(getOwner().getPnlParamUniqueId("PRMT_FOLDER_ID"));
            UsrDshPnlParameterVo tableModeParam = (UsrDshPnlParameterVo) pnlParamsC.get(getOwner().getPnlParamUniqueId("PRMT_FLD_TABLE_MODE"));
            if(tableModeParam != null && tableModeParam.getUsrDshPnlParValue() != null) {
                // Boolean.valueOf gives true only for "true", ignoring case. Any other text turns
                // table mode off.
                tableMode = Boolean.valueOf(tableModeParam.getUsrDshPnlParValue());
            }
            
            UsrDshPnlParameterVo orderParam = (UsrDshPnlParameterVo) pnlParamsC.get(getOwner().getPnlParamUniqueId("PRMT_ORDER_FOLDER_STRUCTURE"));
            if(orderParam != null && orderParam.getUsrDshPnlParValue() != null) {
                // Integer.valueOf throws NumberFormatException on non-numeric text, and nothing in
                // init catches it.
                folderOrder = Integer.valueOf(orderParam.getUsrDshPnlParValue());
            }
            
            UsrDshPnlParameterVo orderFileParam = (UsrDshPnlParameterVo) pnlParamsC.get(getOwner().getPnlParamUniqueId("PRMT_ORDER_FILE_VIEW"));
            if(orderFileParam != null && orderFileParam.getUsrDshPnlParValue() != null) {
                fileOrder = Integer.valueOf(orderFileParam.getUsrDshPnlParValue());
            }
            
            UsrDshPnlParameterVo cantFilesParam = (UsrDshPnlParameterVo) pnlParamsC.get(getOwner().getPnlParamUniqueId("PRMT_ORDER_FILE_MAX_TO_RETRIEVE"));
            if(cantFilesParam!= null && cantFilesParam.getUsrDshPnlVarValueNum() != null) {
                // intValue drops any fractional part of the stored number.
                maxFilesToRetrieve = cantFilesParam.getUsrDshPnlVarValueNum().intValue();
            }
            
            // Folder ids are kept in one string joined by '#'. For example, "12#40" yields two
            // ids, and each is checked on its own below.
            String[] folders = StringUtil.split(param.getUsrDshPnlParValue(), "#");
            if(folders != null && folders.length > 0) {
                try {
                    DocFolderVo folder;
                    for (String folderId : folders) {
                        // An id whose folder lookup returns null is skipped without any message.
                        folder = DocumentService.getInstance().getFolder(uData.getEnvironmentId(), Integer.valueOf(folderId));
                        if(folder != null) {
                            // A folder is kept when the user has either EDIT or READ access, the
                            // same test that canReadFolder applies in refresh.
                            if(DocumentService.getInstance().canAccessFolder(uData.getEnvironmentId(), folder, uData.getUserId(), DocFolderVo.EDIT,false) ||
                                DocumentService.getInstance().canAccessFolder(uData.getEnvironmentId(), folder, uData.getUserId(), DocFolderVo.READ,false)) {
                                // The list is created only when the first accessible folder is
                                // found, so the field stays null when none qualify.
                                if(CollectionUtil.isEmpty(selectedFolderIds)) {
                                    selectedFolderIds = new ArrayList<Integer>();
                                }
                                selectedFolderIds.add(Integer.valueOf(folderId));
                            }
                        }
                    }
                } catch(DogmaException e) {
                    // A lookup failure ends the loop. Ids added before the failure stay selected,
                    // and later ids are never checked.
                    LogHelper.logError("FoldersStructureContentDisplayPanel : can't retrieve folder.");
                }
            }
        }
    }

    @Override
    public String draw() {
        // Every element id carries the getUniqueId suffix, because the writeJS functions look up
        // exactly these ids (pnlFldStructure_, table_, fldContainer_, fileContainer_) to fill them
        // in later.
        StringBuilder drawerSb = new StringBuilder();
        drawerSb.append("<div class='folderContentContainer'>\r\n");
            drawerSb.append("<div class='folderFilter'>\r\n");
                drawerSb.append("<table>\r\n");
                    drawerSb.append("<tr>\r\n");
                        drawerSb.append("<td colspan='4'>\r\n");
                            drawerSb.append(LabelManager.getName(getUserData(), "lblDocType") + ": " + "\r\n");
                            Collection<DocTypeVo> allEnabledDocTypes = null;
                            try {
                                // Fetches the enabled document types that fill the filter select.
                                allEnabledDocTypes = CoreFacade.getInstance().getAllDocTypeEnabled(false);
                            } catch (DogmaException e) {
                                e.printStackTrace();
                            }   
                            // The change handler is the loadMetadata function from writeJS. It
                            // receives the select itself, and its value becomes docTypeId in
                            // action.
                            drawerSb.append("<select onChange='" + ACTION_LOAD_METADATA + this.getUniqueId() + "(event,this)'>" + "\r\n");
                                // Choosing this blank option sends an empty id, which action turns
                                // into a null docTypeId, so the metadata inputs disappear on
                                // reload.
                                drawerSb.append("<option value=''></option>\r\n");
                                for (DocTypeVo docTypeVo : allEnabledDocTypes) {
                                    // Titles are replaced in place before sorting. Built-in types
                                    // take their label text, while other types take the
                                    // translation for the user's environment and language.
                                    if(docTypeVo.isApiaDefaultDocType()) {
                                        docTypeVo.setDocTypeTitle(LabelManager.getName(uData, docTypeVo.getDocTypeTitle()));
                                    } else {
                                        docTypeVo.setDocTypeTitle(
                                                TranslationManager.getDocTypeTitleByDocTypeId(docTypeVo.getDocTypeId(),
                                                                                              docTypeVo.getDocTypeTitle(), 
                                                                                              uData.getEnvironmentId(),
                                                                                              uData.getLangId()));
                                    }
                                }
                                // The raw cast requires the returned collection to be a List; any
                                // other collection type would throw ClassCastException here.
                                Collections.sort((List)allEnabledDocTypes, new CmpDocTypeVoComparator());
                                
                                for (DocTypeVo docTypeVo : allEnabledDocTypes) {
                                    String selected = "";
                                    // A null docTypeId matches no option, so the blank option
                                    // stays the default selection.
                                    if(docTypeVo.getDocTypeId().equals(docTypeId)) {
                                        selected = " selected ";
                                    }
                                    drawerSb.append("<option value='" + docTypeVo.getDocTypeId() + "' " + selected + " >" + docTypeVo.getDocTypeTitle() + "</option>" +  "\r\n");
                                }
                            drawerSb.append("</select>\r\n");
                            // The Apply button calls the aplicar function from writeJS, which
                            // sends the filterDocType action with the current tree selection and
                            // metadata values.
                            drawerSb.append("<button onclick='aplicar" + this.getUniqueId() + "(event)'>Aplicar</button>" +  "\r\n");
                        drawerSb.append("</td>\r\n");
                    drawerSb.append("</tr>\r\n");
                    
                    // Metadata inputs are drawn only after a document type has been chosen and the
                    // panel reloaded.
                    if(docTypeId != null) {
                        try {
                            Collection<DocTypeMetadataVo> docTypeMetadata = DocTypeMetadataDAO.getInstance().getDocTypeMetadataForDocType(getConnectionApia(), docTypeId);
                            if(docTypeMetadata != null) {
                                // o counts the fields in the current row, and each field takes a
                                // label cell and an input cell, so two fields fill the four
                                // columns of the colspan above. With three fields, fields one and
                                // two fill and close row one, and field three opens row two and
                                // leaves o at 1.
                                int o = 0;
                                for (DocTypeMetadataVo docTypeMetadataVo : docTypeMetadata) {
                                    if(o == 0) {
                                        drawerSb.append("<tr>\r\n");
                                    }
                                    drawerSb.append("<td>");
                                        drawerSb.append(docTypeMetadataVo.getDocTypeMetadataTitle() + ":");
                                    drawerSb.append("</td>\r\n");
                                    drawerSb.append("<td>");
                                        // Each input's id has the form type_id, for example D_8.
                                        // aplicar collects every inputMetadata input into JSON
                                        // keyed by id, and refresh splits the key on '_' to choose
                                        // the parse (D date, N number, anything else text). The
                                        // format must stay in step in all three places.
                                        drawerSb.append("<input type='text' id='" + docTypeMetadataVo.getDocTypeMetadataType() + "_" + docTypeMetadataVo.getDocTypeMetadataId() + "' class='inputMetadata'/>"); 
                                    drawerSb.append("</td>\r\n");
                                    if(o == 1) {
                                        drawerSb.append("</tr>\r\n");
                                        o = 0;
                                    } else {
                                        o++;
                                    }
                                }
                                // An odd field count leaves the last row open with two cells, so
                                // one empty cell is appended and the row is closed.
                                if(o == 1) {
                                    drawerSb.append("<td>\r\n");
                                    drawerSb.append("</td>\r\n");
                                    drawerSb.append("</tr>\r\n");
                                }
                            }
                        } catch (DAOException e) {
                            // A DAO failure only prints the stack trace, and the table is still
                            // closed below.
                            e.printStackTrace();
                        }
                    }
                drawerSb.append("</table>\r\n");
            drawerSb.append("</div>\r\n");
            
            //Draw the main structure.
            drawerSb.append("\t<div class='leftDivFolderCont'>\r\n");
            // Empty at first. processFolderStructure_ fills it with the folder tree in the
            // browser.
            drawerSb.append("\t\t<ul id='pnlFldStructure_" + this.getUniqueId() + "'></ul>" + "\r\n");
            drawerSb.append("\t</div>\r\n");
            drawerSb.append("\t<div class='divFolderContSeparator'></div>\r\n");
            drawerSb.append("\t<div class='rightDivFolderCont'>\r\n");
            // In table mode the tbody with id table_ receives both folder and file rows.
            // Otherwise, folders go into fldContainer_ and files into fileContainer_.
            // processXmlRelRightSide_ tells the two layouts apart by whether fldContainer_ exists.
            if(tableMode) {
                drawerSb.append("\t\t<table style='width: 100%; table-layout: fixed'>\r\n");
                drawerSb.append("\t\t\t<thead>\r\n");
                drawerSb.append("\t\t\t\t<tr>\r\n");
                drawerSb.append("\t\t\t\t\t<td style='width: 1%'></td>\r\n");
                drawerSb.append("\t\t\t\t\t<td style='width: 3%'></td>\r\n");
                // The header cells follow the row cells appended by createFileForDisplay: an empty
                // cell, the icon, the name, the size, the date, then the download column.
                drawerSb.append("\t\t\t\t\t<td style='width: 50%;', title ="+LabelManager.getToolTip("lblNom")+" >"+ getLabelText("lblNom") + "</td>" +  "\r\n");
                drawerSb.append("\t\t\t\t\t<td style='width: 15%;' ,title ="+ LabelManager.getToolTip("lblTam") + ">"+ getLabelText("lblTam") + "</td>" +  "\r\n");
                drawerSb.append("\t\t\t\t\t<td style='width: 24%;', title ="+LabelManager.getToolTip("lblDate")+">"+ getLabelText("lblDate")+ "</td>" +  "\r\n");
                drawerSb.append("\t\t\t\t\t<td style='width: 3%' , title ="+LabelManager.getToolTip("btnDow")+"></td>" +  "\r\n");
                drawerSb.append("\t\t\t\t</tr>\r\n");
                drawerSb.append("\t\t\t</thead>\r\n");
                drawerSb.append("\t\t\t<tbody id='table_" + this.getUniqueId() + "'>" + "\r\n");
                drawerSb.append("\t\t\t</tbody>\r\n");
                drawerSb.append("\t\t</table>\r\n");
            } else {
                drawerSb.append("\t\t<div id='table_" + this.getUniqueId() + "'>" + "\r\n");
                drawerSb.append("\t\t\t<div id='fldContainer_" + this.getUniqueId() + "'></div>" + "\r\n");
                drawerSb.append("\t\t\t<div id='fileContainer_" + this.getUniqueId() + "'></div>" + "\r\n");
                drawerSb.append("\t\t</div>\r\n");
            }
            drawerSb.append("\t</div>");
        drawerSb.append("</div>");
    
        return drawerSb.toString();
    }

    @Override
    public AjaxFunction refresh(boolean toDraw) {
        // Builds the reply in one of two modes. In tree mode the reply names
        // processFolderStructure_ and carries folders only. In documents mode it names a
        // processDocumentsView_ call and carries the folder's documents, optionally its
        // subfolders, and a back entry. Both modes append extraInfo.
        UserData uData = getUserData();
        AjaxFunction refreshFunction = null;
        Collection<DocFolderVo> folders = null;
        Collection<DocumentVo> documents = null;
        // This local shadows the field and falls back to defaultFolderId. The field still decides
        // the branches below, while the local is passed to the folder queries and used as the back
        // entry's id.
        Integer folderId = (this.folderId != null ? this.folderId : this.defaultFolderId);
        HashMap<String, String> params = new HashMap<String, String>();
        
        // The metadata JSON is flattened into a string map. Malformed JSON fails in the
        // constructor, so the map stays empty and no metadata filter applies.
        if(!"".equals(metadataValues)) {
            try {
                JSONObject metadataValuesJObj = new JSONObject(metadataValues);
                Iterator<?> keys = metadataValuesJObj.keys();
                while( keys.hasNext() ){
                    String key = (String)keys.next();
                    String value = (String)metadataValuesJObj.get(key);
                    params.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        try {
            if(!viewDocuments) {
                refreshFunction = new AjaxFunction("processFolderStructure_" + this.getUniqueId());
                // The flag is sent as the string "true", not as a boolean.
                refreshFunction.addProperty("drawStructure", (Object) "true");
                // A given folder is queried only when canReadFolder passes. Otherwise folders
                // stays null and the reply has no folders child.
                if(this.folderId != null) {
                    if(canReadFolder(uData, this.folderId)) {
                        folders = DocumentService.getInstance().getFolders(uData.getEnvironmentId(), uData.getUserId(), false, null, folderId);
                    }
                } else {
                    // folders is still null at this point, so a new list is always created before
                    // adding to it.
                    if(CollectionUtil.isEmpty(folders)) {
                        folders = new ArrayList<DocFolderVo>();
                    }
                                    
                    // Each configured root is queried separately and the results are concatenated
                    // in root order. With no configured roots, a null root requests the whole
                    // structure.
                    if(CollectionUtil.notEmpty(selectedFolderIds)) {
                        for (Integer folderIdKr : selectedFolderIds) {
                            folders.addAll(DocumentService.getInstance().getFolders(uData.getEnvironmentId(), uData.getUserId(), false, null, folderIdKr));
                        }
                    } else {
                        // all folders
                        folders.addAll(DocumentService.getInstance().getFolders(uData.getEnvironmentId(), uData.getUserId(), false, null, null));
                    }
                    
                }
            } else {
                // The function name carries the call with its arguments, so a folder 15 with
                // subfolders at level 2 gives processDocumentsView_<suffix>(15,true,2). A null
                // value prints as the word null.
                refreshFunction = new AjaxFunction("processDocumentsView_" + this.getUniqueId() + "(" + this.folderId + "," + this.showFolders + "," + this.folderLevel + ")");
                refreshFunction.addProperty("drawStructure", (Object) "false");
                // Both values are wrapped in single quotes, so the browser receives them as
                // strings.
                refreshFunction.addProperty("currentDocFolderId", (Object) ("'" + this.folderId + "'"));
                refreshFunction.addProperty("currentLevel", (Object) ("'" + this.folderLevel + "'"));

                MonitorDocumentFilterVo monitorDocFilterVo = new MonitorDocumentFilterVo();
                monitorDocFilterVo.setEnvId(uData.getEnvironmentId());
                monitorDocFilterVo.setFromMonitor(true);
                
                // Metadata filters apply only when a document type is selected. The keys come from
                // the input ids, such as D_8.
                if(docTypeId != null) {
                    monitorDocFilterVo.setDocTypeId(docTypeId);
                    
                    HashMap<Integer, Object> metadataValuesHm = new HashMap<Integer, Object>();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();

                        // Blank inputs are skipped, so an untouched field does not restrict the
                        // result.
                        if(value != null && !"".equals(value)) {
                            // the key is for example D_8: the metadata data type, then the metadata id
                            String[] keySplitted = biz.lanrevik.sdk.util.StringUtil.split(key, "_");
                            String metadataTypeKey = keySplitted[0];

                            Object valueToAddToFilter;
                            if("D".equals(metadataTypeKey)) {
                                try {
                                    // Date values are parsed with '/' between date parts and ':'
                                    // between time parts. A value that fails to parse is dropped,
                                    // and the rest of the filter still applies.
                                    valueToAddToFilter = DateUtil.stringToDate(value, '/', ':', false);
                                } catch (DateFormatException e) {
                                    valueToAddToFilter = null;
                                }
                            } else if("N".equals(metadataTypeKey)) {
                                try {
                                    // For N fields, "12.5" becomes 12.5, while text like "abc" is
                                    // dropped instead of failing the request.
                                    valueToAddToFilter = Double.valueOf(value);
                                } catch (NumberFormatException e) {
                                    valueToAddToFilter = null;
                                }
                            } else {
                                valueToAddToFilter = value;
                            }                           

                            if(valueToAddToFilter != null) {
                                // The part after '_' becomes the metadata id key, so D_8 filters
                                // metadata 8.
                                metadataValuesHm.put(Integer.valueOf(keySplitted[1]), valueToAddToFilter);
                            }
                        }
                    }
                    
                    monitorDocFilterVo.setDocMetadataFilters(metadataValuesHm);
                }

                // Documents are always ordered by name here, whatever fileOrder holds.
                monitorDocFilterVo.setOrderBy(MonitorDocumentFilterVo.ORDER_NAME);
                monitorDocFilterVo.setUsrLogin(uData.getUserId());

                // With a folder given, only page 1 of up to 1000 documents is fetched, and
                // subfolders are fetched only when the browser reported that the tree node has
                // children.
                if(this.folderId != null) {
                    if(canReadFolder(uData, this.folderId)) {
                        monitorDocFilterVo.setFolderId(this.folderId);
                        documents = DocumentDAO.getInstance().getPagedList(getConnectionApia(), 1, 1000, monitorDocFilterVo);
                        
                        if(this.showFolders) {
                            // For fileOrder 3 (date, descending) the flags are by-date true,
                            // by-name false, ascending false. The local folderId equals the field
                            // here because the field is non-null in this branch.
                            folders = DocumentService.getInstance().getSortedFolders(uData.getEnvironmentId(), folderId, uData.getUserId(),
                                    fileOrder == FILE_ORDER_DATE_ASC || fileOrder == FILE_ORDER_DATE_DESC, 
                                    fileOrder == FILE_ORDER_NAME_ASC || fileOrder == FILE_ORDER_NAME_DESC, 
                                    fileOrder == FILE_ORDER_NAME_ASC || fileOrder == FILE_ORDER_DATE_ASC
                            );
                        }
                    }
                } else {
                    // With no folder given, the configured roots are walked in order. Documents
                    // and subfolders from every root are appended to one list each, using the same
                    // filter object with its folder id changed per root.
                    if(CollectionUtil.isEmpty(documents)) {
                        documents = new ArrayList<DocumentVo>();
                    }
                    
                    if(CollectionUtil.isEmpty(folders)) {
                        folders = new ArrayList<DocFolderVo>();
                    }
                    
                    for (Integer fldId : selectedFolderIds) {
                        monitorDocFilterVo.setFolderId(fldId);
                        documents.addAll(DocumentDAO.getInstance().getPagedList(getConnectionApia(), 1, 1000, monitorDocFilterVo));
                    
                        if(this.showFolders) {
                            folders.addAll(DocumentService.getInstance().getSortedFolders(uData.getEnvironmentId(), fldId, uData.getUserId(),
                                    fileOrder == FILE_ORDER_DATE_ASC || fileOrder == FILE_ORDER_DATE_DESC, 
                                    fileOrder == FILE_ORDER_NAME_ASC || fileOrder == FILE_ORDER_NAME_DESC, 
                                    fileOrder == FILE_ORDER_NAME_ASC || fileOrder == FILE_ORDER_DATE_ASC
                            ));
                        }
                    }
                }
            }
            
            // Each folder becomes a folder element. The browser reads id, parent and level to
            // build the tree, name and cutName for the display, and date for date sorting.
            if(CollectionUtil.notEmpty(folders)) {
                Xml foldersXml = new Xml("folders");
                String cutName;
                for (DocFolderVo folder : folders) {
                    Xml folderXml = new Xml("folder");
                    folderXml.addProperty("id", folder.getFolderId());
                    folderXml.addProperty("name", (Object) folder.getFolderName());
                    // For example, a 35-character name becomes its first 30 characters followed by
                    // "...". Names of 30 characters or fewer, and null names, pass through
                    // unchanged.
                    folderXml.addProperty("cutName", (Object) (folder.getFolderName() != null && folder.getFolderName().length() > 30 ? folder.getFolderName().substring(0, 30) + ELLIPSIS : folder.getFolderName()));
                    folderXml.addProperty("parent", folder.getFolderIdFather());
                    folderXml.addProperty("level", folder.getFolderIndent());
                    // The date is formatted with '-' as separator, and sortStructure later parses
                    // this text. A folder without a registration date sends null.
                    folderXml.addProperty("date", (Object) (folder.getRegDate() != null ? DateUtil.dateToString(folder.getRegDate(), '-', true) : null));
                    // edit is always true here, so createFolderInStructure never adds
                    // uneditableFldTree for these folders, and every folder gets the selection
                    // click handler.
                    folderXml.addProperty("edit", true);
                    foldersXml.addChild(folderXml);
                }
                refreshFunction.addChild(foldersXml);
            }
            
            // Each document becomes a document element carrying display text, size, type and the
            // encrypted download id.
            if(CollectionUtil.notEmpty(documents)) {
                Xml filesXml = new Xml("documents");
                String type;
                for (DocumentVo document : documents) {
                    Xml fileXml = new Xml("document");
                    fileXml.addProperty("name", (Object) document.getDocName());
                    // Document names are cut at 40 characters, so a 45-character name shows its
                    // first 40 characters plus "...".
                    fileXml.addProperty("cutName", (Object) (document.getDocName() != null && document.getDocName().length() > 40 ? document.getDocName().substring(0, 40) + ELLIPSIS : document.getDocName()));
                    fileXml.addProperty("size", document.getDocSize());
                    fileXml.addProperty("date", (Object) (document.getRegDate() != null ? DateUtil.dateToString(document.getRegDate(), '-', true) : null));
                    // The type is the text after the last dot: "report.final.pdf" gives "pdf". A
                    // name without a dot gives lastIndexOf -1, plus one is 0, so the whole name is
                    // used. The browser sets it as data-type on the file icon.
                    fileXml.addProperty("type", (Object) document.getDocName().substring(document.getDocName().lastIndexOf(".") + 1));
                    fileXml.addProperty("sizeType", (Object) formatSize(document.getDocSize()));
                    // The document id is encrypted with the panel's token id. The browser uses the
                    // result as the row or box id and passes it back for both download and
                    // preview.
                    fileXml.addProperty("down", (Object) AES.encrypt(document.getDocId().toString(), getTokenId()));                    
                    filesXml.addChild(fileXml);
                }
                refreshFunction.addChild(filesXml);
            }
            
            // Above level zero, an extra "[...]" entry carrying the current folder's id is added.
            // Clicking it calls folderGoPrevLevel_, which loads the tree parent of that folder.
            if(folderLevel != null && folderLevel > 0) {
                Xml backXml = new Xml("extraFolder");
                backXml.addProperty("name", (Object) "[...]");
                backXml.addProperty("date", (Object) "");
                backXml.addProperty("id", folderId);
                refreshFunction.addChild(backXml);
            }
            
            // For example, a folderOrder of 1 sends name/desc. A null order matches none of the
            // codes and sends date/desc.
            Xml extraInfoXml = new Xml("extraInfo");
            extraInfoXml.addProperty("tableMode", tableMode);
            
            extraInfoXml.addProperty("orderFolderBy", (Object) (folderOrder == FOLDER_ORDER_NAME_ASC || folderOrder == FOLDER_ORDER_NAME_DESC ? "name" : "date"));
            extraInfoXml.addProperty("orderOrder", (Object) (folderOrder == FOLDER_ORDER_NAME_ASC || folderOrder == FOLDER_ORDER_DATE_ASC ? "asc" : "desc"));
            
            refreshFunction.addChild(extraInfoXml);
        } catch (DogmaException| DAOException| DateFormatException e) {
            e.printStackTrace();
            LogHelper.logError("FoldersStructureContentDisplayPanel : error arised when folder structure was being retrieved.");
        }
        
        //At the end set the search to false.
        viewDocuments = false;
        // This reset means a later refresh with no new action falls back to tree mode. docTypeId,
        // metadataValues, showFolders and folderLevel are kept.
        this.folderId = null;
        return refreshFunction;
    }

    @Override
    public Result action(HashMap<String, String> params) {
        // Records the request and tells the caller what to do next. filterDocType and loadMetadata
        // return early. The three navigation actions (relRightSde, openFldFromView, goPrevLevel)
        // fall through to the shared tail, which sets the folder and switches to documents mode.
        if(CollectionUtil.notEmpty(params) && params.get(PARAM_ACTION).equals(ACTION_FILTER_DOC_TYPE)) {
            // The metadata JSON is stored unparsed. refresh parses it on each documents request.
            this.metadataValues = params.get("metadataValues");
            this.folderId = params.get(PARAM_SELECTED_FOLDER_ID) != null ? Integer.valueOf(params.get(PARAM_SELECTED_FOLDER_ID)) : null;
            viewDocuments = true;
            // The browser sends its boolean as the text "true" or "false".
            showFolders = Boolean.valueOf(params.get("showFolders"));
            folderLevel = params.get(PARAM_SELECTED_FOLDER_LEVEL) != null ? Integer.valueOf(params.get(PARAM_SELECTED_FOLDER_LEVEL)) : null;
            return Result.REFRESH_CONTENT;
        } else if(CollectionUtil.notEmpty(params) && params.get(PARAM_ACTION).equals(ACTION_LOAD_METADATA)) {
            // A missing or empty id clears the type, which removes the metadata inputs on the next
            // draw.
            if(params.get(PARAM_DOC_TYPE_ID) != null && !"".equals(params.get(PARAM_DOC_TYPE_ID))) {
                docTypeId = Integer.valueOf(params.get(PARAM_DOC_TYPE_ID));
            } else {
                docTypeId = null;
            }
            // Returns RELOAD_CONTENT, unlike the other actions, which return REFRESH_CONTENT.
            viewDocuments = false;
            return Result.RELOAD_CONTENT;
        } else if(CollectionUtil.notEmpty(params) && params.get(PARAM_ACTION).equals("relRightSde")) {
            // relRightSde comes from a click in the tree. The level is taken from the clicked li's
            // level attribute.
            showFolders = Boolean.valueOf(params.get("showFolders"));
            folderLevel = Integer.valueOf(params.get("level"));
        } else if(CollectionUtil.notEmpty(params) && params.get(PARAM_ACTION).equals("openFldFromView")) {
            // openFldFromView comes from clicking a folder on the right, one level deeper, so
            // level 2 becomes 3. showFolders keeps its previous value.
            folderLevel = folderLevel + 1;
        } else if(params.get(PARAM_ACTION).equals("goPrevLevel")) {
            // goPrevLevel moves up one level, so level 3 becomes 2, and takes showFolders from the
            // parent node.
            showFolders = Boolean.valueOf(params.get("showFolders"));
            folderLevel = folderLevel - 1;
        }
        
        // Shared tail for the three navigation actions. A missing or non-numeric folderId makes
        // Integer.valueOf throw.
        this.folderId = Integer.valueOf(params.get("folderId"));
        viewDocuments = true;
        return Result.REFRESH_CONTENT;
    }

    @Override
    public String writeJS() {
        // Panel-specific handlers are suffixed with getUniqueId to match the ids written by draw.
        // The shared builders (createFolderInStructure, createFolderForDisplay,
        // createFileForDisplay, loadEventsToArrays, createElemBox, collapseAll, sortStructure,
        // naturalCompare) keep fixed names.
        StringBuilder jsSb = new StringBuilder();
        
        // The braces in the placeholders must come through generateAction unchanged, because the
        // browser swaps them for live values with string replace before sending the URL.
        HashMap<String, String> params = new HashMap<String, String>(2); 
        params.put(PARAM_ACTION, ACTION_FILTER_DOC_TYPE);
        params.put(PARAM_SELECTED_FOLDER_ID, "{selectedFolderIde}");
        params.put(PARAM_SELECTED_FOLDER_LEVEL, "{selectedFolderLevel}");
        params.put("showFolders", "{moreFolders}");
        params.put("metadataValues", "{values}");
        String action = generateAction(params);
        // aplicar sends the filter only after a tree folder has been clicked, since that click
        // sets selectedFolderId. Otherwise it shows the select-folder message. It collects every
        // input.inputMetadata on the page into one JSON object keyed by input id.
        jsSb.append("function aplicar" + this.getUniqueId() + "(e) {" + "\r\n");
        jsSb.append("if(typeof selectedFolderId !== 'undefined'){\r\n");
            jsSb.append("\te.preventDefault();\r\n");
            jsSb.append("\tvar url = '" + action + "';" + "\r\n");
            jsSb.append("\tvar jsonData = {};\r\n");
            jsSb.append("\t$$('input.inputMetadata').each(function(item, index){\r\n");
            jsSb.append("\t\tjsonData[item.id] = item.value;\r\n");
            jsSb.append("\t}); \r\n");
            // For example, an input N_3 holding 12 yields {"N_3":"12"}, which is URI-encoded
            // before it replaces {values}.
            jsSb.append("\turl = url.replace('{values}', encodeURIComponent(JSON.stringify(jsonData)));\r\n");
            jsSb.append("\turl = url.replace('{selectedFolderIde}', selectedFolderId);\r\n");
            jsSb.append("\turl = url.replace('{selectedFolderLevel}', selectedFolderLevel);\r\n");
            jsSb.append("\turl = url.replace('{moreFolders}', showFolders);\r\n");
            jsSb.append("\tcallAjaxActionPanel(url);\r\n");
        jsSb.append("}\r\n");
        jsSb.append("else\r\n");
        jsSb.append("showMessage(MSG_SELECT_FOLDER);\r\n");
        jsSb.append("}\r\n");
        
        params = new HashMap<String, String>(2); 
        params.put(PARAM_ACTION, ACTION_LOAD_METADATA);
        params.put(PARAM_DOC_TYPE_ID, "<Id>");
        action = generateAction(params);
        // Sends loadMetadata with the chosen type id. Clearing selectedFolderId afterwards forces
        // a new tree click before Apply works on the reloaded panel.
        jsSb.append("function " + ACTION_LOAD_METADATA + this.getUniqueId() + "(e, select) {" + "\r\n");
            jsSb.append("\te.preventDefault();\r\n");
            jsSb.append("\tvar url = '" + action + "';" + "\r\n");
            jsSb.append("\turl = url.replace('<Id>', select.value);\r\n");
            jsSb.append("\tcallAjaxActionPanel(url);\r\n");
            jsSb.append("\tselectedFolderId = undefined;\r\n");
        jsSb.append("}\r\n");
        
        // Draws the tree from the last Ajax reply. It empties the right side, groups folder
        // elements by level, puts level 0 at the root and nests each deeper folder under the li
        // whose id equals its parent, then binds events, sorts and collapses.
        jsSb.append("function processFolderStructure_" + this.getUniqueId() + "() {" + "\r\n");
        jsSb.append("\tvar xml = getLastFunctionAjaxCall();\r\n");
        
        //Firstly clear the content in case the call has been executed before.
        jsSb.append("\tvar fsTable = $('table_" + this.getUniqueId() + "');" + "\r\n");
        jsSb.append("\tif (fsTable) fsTable.innerHTML = '';\r\n");
        
        // Despite its name, this object is keyed by level, not by parent.
        jsSb.append("\tvar allNodesByParent = {};\r\n");
        jsSb.append("\tArray.from(xml.getElementsByTagName('folder')).each(function(elem) {\r\n");
        jsSb.append("\t\tvar id = elem.getAttribute('id');\r\n");
        jsSb.append("\t\tvar parent = elem.getAttribute('parent');\r\n");
        jsSb.append("\t\tvar level = elem.getAttribute('level');\r\n");
        jsSb.append("\t\tif (typeof allNodesByParent[level] === 'undefined') {\r\n");
        jsSb.append("\t\t\tallNodesByParent[level] = new Array();\r\n");
        jsSb.append("\t\t}\r\n");
        jsSb.append("\t\tallNodesByParent[level].push(elem);\r\n");
        jsSb.append("\t});\r\n");
        
        jsSb.append("\tvar mainStructure = $('pnlFldStructure_" + this.getUniqueId() + "');" + "\r\n");
        jsSb.append("\tmainStructure.innerHTML = '';\r\n");
        // for-in visits integer-like keys in ascending numeric order, so every level is built
        // before the next one and each parent li already exists when its children are added.
        jsSb.append("\tfor (var key in allNodesByParent) {\r\n");
        jsSb.append("\t\tvar folder;\r\n");
        jsSb.append("\t\tvar nodeList = allNodesByParent[key];\r\n");
        jsSb.append("\t\tfor (var i = 0; i < nodeList.length; i++) {\r\n");
        // key is a string here, so the loose comparison lets "0" match 0.
        jsSb.append("\t\t\tif (key == 0) {\r\n");
        jsSb.append("\t\t\t\tcreateFolderInStructure(allNodesByParent[key][i]).inject(mainStructure);\r\n");
        jsSb.append("\t\t\t} else {\r\n");
        jsSb.append("\t\t\t\tvar parent = nodeList[i].getAttribute('parent');\r\n");
        jsSb.append("\t\t\t\tvar parentEle = mainStructure.getElementById(parent);\r\n");
        jsSb.append("\t\t\t\tvar parentUl = parentEle.getElementsByTagName('ul');\r\n");
        jsSb.append("\t\t\t\tif (parentUl == null || parentUl.length == 0) {\r\n");
        jsSb.append("\t\t\t\t\tparentUl = new Element('ul', {'class':'directory'});\r\n");
        jsSb.append("\t\t\t\t\tparentUl.inject(parentEle);\r\n");
        // When a parent gets its first child, its ul is created and the leaf/closed classes are
        // swapped for subroot/open.
        jsSb.append("\t\t\t\t\tparentEle.removeClass('leaf').removeClass('closeFld').addClass('subroot').addClass('openFld');\r\n");
        jsSb.append("\t\t\t\t} else {\r\n");
        jsSb.append("\t\t\t\t\tparentUl = parentUl[0];\r\n");
        jsSb.append("\t\t\t\t}\r\n");
        jsSb.append("\t\t\t\tcreateFolderInStructure(allNodesByParent[key][i]).inject(parentUl);\r\n");
        jsSb.append("\t\t\t}\r\n");
        jsSb.append("\t\t}\r\n");
        jsSb.append("\t}\r\n");
        jsSb.append("\tvar extraInfo = xml.getElementsByTagName('extraInfo')[0];\r\n");
        jsSb.append("\tvar orderFoldersBy = extraInfo.getAttribute('orderFolderBy');\r\n");
        // Handlers are bound only after all nodes are injected, because $$ selects elements that
        // exist at call time.
        jsSb.append("\tloadEventsToArrays($$('span.toggler'), $$('li.folder'));\r\n");
        // Sorts by the order sent in extraInfo, then collapseAll closes every node so the tree
        // starts folded.
        jsSb.append("\tsortStructure($('pnlFldStructure_" + this.getUniqueId() + "'), orderFoldersBy == 'name', orderFoldersBy == 'date', extraInfo.getAttribute('orderOrder') == 'asc');\r\n");
        jsSb.append("\tcollapseAll();\r\n");
        jsSb.append("}\r\n");
        // The span order inside mainSpan is fixed: toggler at 0, emptySpace at 1, icon at 2,
        // folderText at 3 and the hidden date at 4. naturalCompare reads indices 3 and 4, so the
        // order must not change.
        jsSb.append("function createFolderInStructure(xml) {\r\n");
        jsSb.append("\tvar list = new Element('li', {'id': xml.getAttribute('id'), 'class':'folder closeFld leaf', 'title': xml.getAttribute('desc'), 'level': xml.getAttribute('level'), 'parent':xml.getAttribute('parent')});\r\n");
        jsSb.append("\tvar main = new Element('span', {'class':'mainSpan'}).inject(list);\r\n");
        jsSb.append("\tnew Element('span', {'class': 'toggler'}).inject(main);\r\n");
        jsSb.append("\tnew Element('span', {'class': 'emptySpace'}).inject(main);\r\n");
        jsSb.append("\tnew Element('span', {'class': 'icon'}).inject(main);\r\n");
        jsSb.append("\tnew Element('span', {'class': 'folderText', 'text': xml.getAttribute('name')}).inject(main);\r\n");
        jsSb.append("\tnew Element('span', {'class': 'extraInfo', 'text': xml.getAttribute('date'), styles:{'display':'none'}}).inject(main);\r\n");
        // Folders marked uneditableFldTree get no click handler in loadEventsToArrays and cannot
        // be selected.
        jsSb.append("\tlist.addClass((toBoolean(xml.getAttribute('edit')) === false ? 'uneditableFldTree' : ''));\r\n");
        jsSb.append("\treturn list\r\n");
        jsSb.append("}\r\n");
        
        // Builds one right-side folder entry, either as a table row or as a box from
        // createElemBox. Clicking the back entry goes up a level, and clicking any other folder
        // opens it.
        jsSb.append("function createFolderForDisplay(xml, isBackFld, tableMode) {\r\n");
        
        jsSb.append("\tif (tableMode) {\r\n");
        jsSb.append("\t\tvar tr = new Element('tr', {'id': xml.getAttribute('id'), 'class':'selectableItem', 'level':xml.getAttribute('level'), 'parent': xml.getAttribute('parent')});\r\n");
        jsSb.append("\t\ttr.addEvent('click', function(evt) {\r\n");
        jsSb.append("\t\t\tif (evt) evt.stop();\r\n");
        jsSb.append("\t\t\tif (isBackFld) folderGoPrevLevel_" + this.getUniqueId() + "(tr.id);\r\n");
        jsSb.append("\t\t\telse openFolderFromView_" + this.getUniqueId() + "(tr);\r\n");
        jsSb.append("\t\t});\r\n");
        jsSb.append("\t\tnew Element('td').inject(tr);\r\n");
        jsSb.append("\t\tnew Element('span', {'class': 'icon'}).inject(new Element('td', {'class': 'icon'}).inject(tr));\r\n");
        jsSb.append("\t\tnew Element('td', {'text': xml.getAttribute('cutName'), 'title' : xml.getAttribute('name')}).inject(tr);\r\n");
        jsSb.append("\t\tnew Element('td').inject(tr);\r\n");
        jsSb.append("\t\tnew Element('td', {'text': xml.getAttribute('date'), 'title' : xml.getAttribute('date')}).inject(tr);\r\n");
        jsSb.append("\t\treturn tr;\r\n");
        jsSb.append("\t} else {\r\n");
        jsSb.append("\t\treturn createElemBox(xml, true, isBackFld);\r\n");
        jsSb.append("\t}\r\n");
        
        jsSb.append("}\r\n");

        // The file row's id is the encrypted down value. The preview icon appears whenever the
        // name contains ".pdf" anywhere, so "a.pdf.txt" also gets one. The download icon goes in
        // the first icon cell and the preview icon in the second.
        jsSb.append("function createFileForDisplay(xml, tableMode) {\r\n");
        jsSb.append("\tif (tableMode) {\r\n");
        jsSb.append("\t\tvar tr = new Element('tr', {'id': xml.getAttribute('down'), 'data-docname':xml.getAttribute('name') , 'class':'selectableItem'});\r\n");
        jsSb.append("\t\tnew Element('td').inject(tr);\r\n");
        jsSb.append("\t\tvar td = new Element('td').inject(tr);\r\n");
        jsSb.append("\t\tnew Element('span', {'class': 'file-icon file-icon-sm file-icon-sm-sm', 'data-type': xml.getAttribute('type')}).inject(td);\r\n");
        jsSb.append("\t\tnew Element('td', {'text': xml.getAttribute('cutName'), 'title' : xml.getAttribute('name') }).inject(tr);\r\n");
        jsSb.append("\t\tnew Element('td', {'text': xml.getAttribute('sizeType'), 'title' : xml.getAttribute('sizeType')}).inject(tr);\r\n");
        jsSb.append("\t\tnew Element('td', {'text': xml.getAttribute('date'), 'title' : xml.getAttribute('date')}).inject(tr);\r\n");
        jsSb.append("     let seeView;\r\n");
        jsSb.append("     if (xml.getAttribute('name').includes('.pdf'))\r\n");
        // Icon paths are built from the application root path.
        jsSb.append("         seeView = new Element('img', {'src':'" + Parameters.ROOT_PATH + "/css/base/img/document/see15.png', 'title' : '" + LabelManager.getToolTip("btnPreview") + "'});" + "\r\n");
        jsSb.append("     var downBtn = new Element('img', {'src':'" + Parameters.ROOT_PATH + "/css/base/img/document/download15.png', 'title' : '" + LabelManager.getToolTip("btnDow") + "'});" + "\r\n");
        jsSb.append("\t\tvar tdIcons1 = new Element('td').inject(tr);\r\n");
        jsSb.append("\t\tvar tdIcons2 = new Element('td').inject(tr);\r\n");
        jsSb.append("\t\tif (typeof seeView !== 'undefined')\r\n");
        jsSb.append("\t\t    seeView.inject(tdIcons2);\r\n");
        jsSb.append("\t\tdownBtn.inject(tdIcons1);\r\n"); 
        // The preview handler is attached only when a preview icon was created.
        jsSb.append("\t    if (typeof seeView !== 'undefined')\r\n");
        jsSb.append(" \t\tseeView.addEvent('click', function(evt) {\r\n"); 
        jsSb.append(" \t\tif (evt) evt.stop();\r\n"); 
        jsSb.append(" \t\t   viewDocument_" + this.getUniqueId() + "(tr.id,tr.get('data-docname'));" + "\r\n"); 
        jsSb.append("\t\t       });\r\n"); 
        jsSb.append("\t\tdownBtn.addEvent('click', function(evt) {\r\n"); 
        jsSb.append(" \t\tif (evt) evt.stop();\r\n"); 
        jsSb.append(" \t\tdwnDocument_" + this.getUniqueId() + "(tr.id);" + "\r\n"); 
        jsSb.append("\t\t});\r\n");
        jsSb.append("\t\treturn tr;\r\n"); 
        jsSb.append("\t} else {\r\n");
        jsSb.append("\t\treturn createElemBox(xml, false);\r\n");
        jsSb.append("\t}\r\n");
        jsSb.append("}\r\n");

        // Page-level variables shared between the tree click handler, which writes them, and
        // aplicar, which reads them.
        jsSb.append("let selectedFolderId;\r\n");
        jsSb.append("let selectedFolderLevel;\r\n");
        jsSb.append("let showFolders;\r\n");
        jsSb.append("let selectFolderMessage;\r\n");
        // A toggler click on a closed node reloads the right side for that folder before toggling
        // it open. A click on an editable folder moves the selected styling to it, reloads the
        // right side, and records its id, level and subfolder flag for aplicar.
        jsSb.append("function loadEventsToArrays(arrayToggler, arrayFolder) {"+"\r\n");
        jsSb.append("\tarrayToggler.each(function(ele) { "+"\r\n");
        jsSb.append("\t\tele.addEvent('click', function(evt) {"+"\r\n");
        // The state is checked before toggling, so only opening a node, not closing it, loads
        // content.
        jsSb.append("\t\t\tif (ele.getParent('li').hasClass('closeFld')) {"+"\r\n");
        jsSb.append("\t\t\t\tfncReloadRightSide_" + this.getUniqueId() + "(ele);"+"\r\n");
        jsSb.append("\t\t\t}"+"\r\n");
        jsSb.append("\t\t\tele.getParent('li').toggleClass('openFld'); ele.getParent('li').toggleClass('closeFld');"+"\r\n");
        jsSb.append("\t\t});"+"\r\n");
        jsSb.append("\t});"+"\r\n");
        jsSb.append("\tarrayFolder.each(function(ele) {"+"\r\n");
        jsSb.append("\t\tif (!ele.hasClass('uneditableFldTree')) {"+"\r\n");
        // Stopping the event keeps the click from bubbling to ancestor folder li elements, which
        // carry the same handler and would otherwise select and reload as well.
        jsSb.append("\t\t\tele.addEvent('click', function(evt) {"+"\r\n");
        jsSb.append("\t\t\t\tif (evt) evt.stop();"+"\r\n");
        jsSb.append("\t\t\t\t$$('span.folderText').each(function(elem) {"+"\r\n");
        jsSb.append("\t\t\t\t\telem.removeClass('selected');"+"\r\n");
        jsSb.append("\t\t\t\t});"+"\r\n");
        jsSb.append("\t\t\t\t$$('span.folderExtraInfo').each(function(elem) {"+"\r\n");
        jsSb.append("\t\t\t\t\telem.removeClass('selected');"+"\r\n");
        jsSb.append("\t\t\t\t});"+"\r\n");
        jsSb.append("\t\t\t\t$$('li.selected').each(function(elem) {"+"\r\n");
        jsSb.append("\t\t\t\t\telem.toggleClass('selected');"+"\r\n");
        jsSb.append("\t\t\t\t});"+"\r\n");
        jsSb.append("\t\t\t\tele.toggleClass('selected');"+"\r\n");
        jsSb.append("\t\t\t\tele.getElementsByClassName('folderText')[0].toggleClass('selected');"+"\r\n");
        jsSb.append("\t\t\t\tif ($$('span.folderExtraInfo').length > 0) ele.getElementsByClassName('folderExtraInfo')[0].toggleClass('selected');"+"\r\n");
        jsSb.append("\t\t\t\tfncReloadRightSide_" + this.getUniqueId() + "(ele.getElementsByClassName('mainSpan')[0]);"+"\r\n");
        jsSb.append("selectedFolderId = ele.getElementsByClassName('mainSpan')[0].getParent('li').getAttribute('id')\r\n");
        jsSb.append("selectedFolderLevel = ele.getElementsByClassName('mainSpan')[0].getParent('li').getAttribute('level')\r\n");
        // True when the li has a nested ul, meaning it has subfolders in the tree.
        jsSb.append("showFolders = ele.getElementsByClassName('mainSpan')[0].getParent('li').getElementsByTagName('ul').length > 0\r\n");
        jsSb.append("\t\t\t});"+"\r\n");
        jsSb.append("\t\t}"+"\r\n");
        // Double clicks are stopped and do nothing else.
        jsSb.append("\t\tele.addEvent('dblclick', function(evt) {"+"\r\n");
        jsSb.append("\t\t\tif (evt) evt.stop();"+"\r\n");
        jsSb.append("\t\t});"+"\r\n");
        jsSb.append("\t});"+"\r\n");
        jsSb.append("}"+"\r\n");
        
        // The relRightSde template is filled from the clicked tree node: its id, whether it has a
        // child ul, and its level.
        params = new HashMap<String, String>(5);
        params.put(PARAM_ACTION, "relRightSde");
        params.put("folderId", "<folderId>");
        params.put("showFolders", "<moreFolders>");
        params.put("level", "<level>");
        action = generateAction(params);
        // elem is a span inside the li, so getParent('li') reaches the folder node. The reply is
        // drawn by processXmlRelRightSide_.
        jsSb.append("function fncReloadRightSide_" + this.getUniqueId() + "(elem){"+"\r\n");
        jsSb.append("\tvar url = '" + action + "';" + "\r\n");
        jsSb.append(" url = url.replace('<folderId>', elem.getParent('li').getAttribute('id'));\r\n");
        jsSb.append(" url = url.replace('<moreFolders>', elem.getParent('li').getElementsByTagName('ul').length > 0);\r\n");
        jsSb.append(" url = url.replace('<level>', elem.getParent('li').getAttribute('level'));\r\n");
        jsSb.append("\tcallAjaxActionPanelWithMethod(url, processXmlRelRightSide_" + this.getUniqueId() + ");" + "\r\n");
        jsSb.append("}"+"\r\n");
        
        // Sends only the folder id. action raises the stored level by one for this action.
        params = new HashMap<String, String>();
        params.put(PARAM_ACTION, "openFldFromView");
        params.put("folderId", "<folderId>");
        jsSb.append("function openFolderFromView_" + this.getUniqueId() + "(elem){"+"\r\n");
        jsSb.append("\tvar url = '" + generateAction(params) + "';" + "\r\n");
        jsSb.append("\turl = url.replace('<folderId>', elem.getAttribute('id'));\r\n");
        jsSb.append("\tcallAjaxActionPanelWithMethod(url, processXmlRelRightSide_" + this.getUniqueId() + ");" + "\r\n");
        jsSb.append("}"+"\r\n");
        
        // This goPrevLevel template is shared by fncReloadRightSide_2 and folderGoPrevLevel_
        // below.
        params = new HashMap<String, String>();
        params.put(PARAM_ACTION, "goPrevLevel");
        params.put("folderId", "<folderId>");
        params.put("showFolders", "<moreFolders>");
        // The documents-mode reply from refresh names this call with the folder id, subfolder flag
        // and level. It forwards them to fncReloadRightSide_2, which sends goPrevLevel for that
        // folder.
        jsSb.append("function processDocumentsView_" + this.getUniqueId() + "(idFolder, showFolders, level) {" + "\r\n");
        jsSb.append("fncReloadRightSide_2" + this.getUniqueId() + "(idFolder, showFolders, level);" + "\r\n");
        jsSb.append("}" + "\r\n");
        // The suffix follows "_2" directly, so a unique id X gives fncReloadRightSide_2X.
        jsSb.append("function fncReloadRightSide_2" + this.getUniqueId() + "(idFolder, showFolders, level){"+"\r\n");
        jsSb.append("\tvar url = '" + generateAction(params) + "';" + "\r\n");
        jsSb.append(" url = url.replace('<folderId>', idFolder);\r\n");
        jsSb.append(" url = url.replace('<moreFolders>', showFolders);\r\n");
        jsSb.append(" url = url.replace('<level>', level);\r\n");
        jsSb.append("\tcallAjaxActionPanelWithMethod(url, processXmlRelRightSide_" + this.getUniqueId() + ");" + "\r\n");
        jsSb.append("}"+"\r\n");
        
        
        // Finds the tree node with the given id and its enclosing li, which is the parent folder,
        // then requests that parent with its subfolder flag. A top-level folder has no enclosing
        // li, so nothing is sent.
        jsSb.append("function folderGoPrevLevel_" + this.getUniqueId() + "(fldId) {" + "\r\n");
            jsSb.append("\tvar parentToLoad = $('pnlFldStructure_" + this.getUniqueId() + "').getElementById(fldId).getParent('li');" + "\r\n");
            jsSb.append("\tif (parentToLoad) {\r\n");
                jsSb.append("\t\tvar url = '" + generateAction(params) + "';" + "\r\n");
                jsSb.append("\t\turl = url.replace('<folderId>', parentToLoad.id);\r\n");
                jsSb.append("\t\turl = url.replace('<moreFolders>', parentToLoad.getElementsByTagName('ul').length > 0);\r\n");
                jsSb.append("\t\tcallAjaxActionPanelWithMethod(url, processXmlRelRightSide_" + this.getUniqueId() + ");" + "\r\n");
            jsSb.append("\t}\r\n");
        jsSb.append("}" + "\r\n");
        
        
        // Redraws the right side. It empties it first, then adds the back entry, then subfolders,
        // then files. In box mode folders go to fldContainer and files to fileContainer, while in
        // table mode all entries go to the tbody named by fsTable.
        jsSb.append("function processXmlRelRightSide_" + this.getUniqueId() + "(xml) {" + "\r\n");
        //Firstly clear the content in case the call has been executed before.
        jsSb.append("\tvar fsTable = '" + "table_" + this.getUniqueId() + "';" + "\r\n");
        jsSb.append("\tvar fldContainer = $('fldContainer_" + this.getUniqueId() + "');" + "\r\n");
        jsSb.append("\tvar fileContainer = $('fileContainer_" + this.getUniqueId() + "');" + "\r\n");
        jsSb.append("\tif (fldContainer) {\r\n");
        jsSb.append("\t\tfldContainer.innerHTML = '';\r\n");
        jsSb.append("\t\tfileContainer.innerHTML = '';\r\n");
        jsSb.append("\t} else {\r\n");
        jsSb.append("\t\t$(fsTable).innerHTML = '';\r\n");
        jsSb.append("\t}\r\n");
        jsSb.append("\tvar subFolders = xml.getElementsByTagName('folder');\r\n");
        jsSb.append("\tvar files = xml.getElementsByTagName('document');\r\n");
        jsSb.append("\tvar extraFolder = xml.getElementsByTagName('extraFolder');\r\n");
        // tableMode arrives as the attribute text "true" or "false" and goes through toBoolean
        // before use.
        jsSb.append("\tvar displayAsTable = xml.getElementsByTagName('extraInfo')[0].getAttribute('tableMode');\r\n");
        jsSb.append("\tif (extraFolder && extraFolder.length > 0){\r\n");
        jsSb.append("\t\tcreateFolderForDisplay(extraFolder[0], true, toBoolean(displayAsTable)).inject(fldContainer ? fldContainer : fsTable);\r\n");
        jsSb.append("\t}\r\n");
        jsSb.append("\tif (subFolders != null && subFolders.length > 0) {\r\n");
        jsSb.append("\t\tfor (var i = 0; i < subFolders.length; i++) {\r\n");
        jsSb.append("\t\t\tcreateFolderForDisplay(subFolders[i], false, toBoolean(displayAsTable)).inject(fldContainer ? fldContainer : fsTable);\r\n");
        jsSb.append("\t\t}\r\n");
        jsSb.append("\t}\r\n");
        jsSb.append("\tif (files != null && files.length > 0) {\r\n");
        jsSb.append("\t\tfor (var i = 0; i < files.length; i++) {\r\n");
        jsSb.append("\t\t\tcreateFileForDisplay(files[i], toBoolean(displayAsTable)).inject(fileContainer ? fileContainer : fsTable);\r\n");
        jsSb.append("\t\t}\r\n");
        jsSb.append("\t}\r\n");
        jsSb.append("}\r\n");
        
        // Downloads through a hidden frame posting to the document action, with the encrypted id
        // URI-encoded.
        jsSb.append("function dwnDocument_" + this.getUniqueId() + "(docId) {" + "\r\n");
        jsSb.append("\tcreateDownloadIFrame('', '" + getLabelText("lblDownloadingFile") + "', '/apia.execution.CustMonDocumentAction.run', 'download', '&id=' + encodeURIComponent(docId), '', '', null);" + "\r\n");
        jsSb.append("}\r\n");
        
        // Opens the viewer in a new tab named after the document. The URL carries the encrypted id
        // plus the user's environment, token and user id.
        jsSb.append("function viewDocument_" + this.getUniqueId() + "(docId,docName) {" + "\r\n");
        jsSb.append("\t\tvar docViewUrl = '" + Parameters.ROOT_PATH + "/page/generic/pdfViewer.jsp?docId=' + encodeURIComponent(docId) + '&envId=" + getUserData().getEnvironmentId() + "&tokenId=" + getUserData().getTokenId() + "&user=" + getUserData().getUserId() + "'" + "\r\n");
        jsSb.append("\t\tTAB_CONTAINER.addNewTab(docName,docViewUrl);\r\n");
        jsSb.append("}\r\n");
        
        // Builds the box layout. A folder box takes the folder id and navigates on click, and the
        // back entry omits the date line. A file box takes the encrypted id and shows an icon by
        // type, name, size, date, a download link, and a preview link when the name contains
        // ".pdf".
        jsSb.append("function createElemBox(xml, isFolder, isBackFld) {\r\n");
        jsSb.append("\tif (isFolder) {\r\n");
	jsSb.append("\t\tvar mainDiv = new Element('div', {'class': 'fldDivContainer', styles: {'min-height': '50px', 'cursor':'pointer'}, 'id': xml.getAttribute('id'), 'parent':xml.getAttribute('parent')});\r\n");
	jsSb.append("\t\tvar leftDiv = new Element('div', {'class':'fldLeftDiv', styles: {'min-height': '50px'}}).inject(mainDiv);\r\n");
	jsSb.append("\t\tvar rightDiv = new Element('div', {'class':'fldRigthDiv', styles: {'min-height': '50px'}}).inject(mainDiv);\r\n");
	jsSb.append("\t\tnew Element('b', {'text': xml.getAttribute('cutName'), 'title' : xml.getAttribute('name')}).inject(new Element('div', {'class': 'docName wrapContentFldFile'}).inject(rightDiv));\r\n");
	jsSb.append("\t\tif (!isBackFld) new Element('text', {'text': ': ' + xml.getAttribute('date'), 'title' : xml.getAttribute('date')}).inject(new Element('b', {'text': '"+getLabelText("lblDate")+"'}).inject(new Element('div', {'class': 'textBoxPnl'}).inject(rightDiv)), 'after');\r\n");
 	jsSb.append("\t\tnew Element('span', {'class': 'icon extraStyleFlder', styles: {'height': '30px !important'}}).inject(leftDiv);\r\n");
 	jsSb.append("\t\tmainDiv.addEvent('click', function(evt) {\r\n");
 	jsSb.append("\t\t\tif (evt) evt.stop();\r\n");
        jsSb.append("\t\t\tif (isBackFld) folderGoPrevLevel_" + this.getUniqueId() + "(mainDiv.id);\r\n");
        jsSb.append("\t\t\telse openFolderFromView_" + this.getUniqueId() + "(mainDiv);\r\n");
        jsSb.append("\t\t});\r\n");
 	jsSb.append("\t\treturn mainDiv;\r\n");
        jsSb.append("\t} else {\r\n");
	jsSb.append("\t\tvar mainDiv = new Element('div', {'class': 'fldDivContainer', 'id': xml.getAttribute('down')});\r\n");
	jsSb.append("\t\tvar leftDiv = new Element('div', {'class':'fldLeftDiv'}).inject(mainDiv);\r\n");
	jsSb.append("\t\tvar rightDiv = new Element('div', {'class':'fldRigthDiv'}).inject(mainDiv);\r\n");
	jsSb.append("\t\tvar bottomDiv = new Element('div', {'class':'fldBottomDiv'}).inject(mainDiv);\r\n");
	jsSb.append("\t\tnew Element('div', {'class':'icon file-icon file-icon-lg file-icon-lg-sm', 'data-type': xml.getAttribute('type'), 'styles': {'margin-top': '10px'}}).inject(leftDiv);\r\n");
	jsSb.append("\t\tnew Element('b', {'text': xml.getAttribute('cutName'), 'title' : xml.getAttribute('name')}).inject(new Element('div', {'class': 'docName wrapContentFldFile'}).inject(rightDiv));\r\n");
	jsSb.append("\t\tnew Element('text', {'text': ': ' + xml.getAttribute('sizeType'), 'title' : xml.getAttribute('sizeType')}).inject(new Element('b', {'text': '"+getLabelText("lblTam")+"', 'title' : xml.getAttribute('sizeType')}).inject(new Element('div', {'class': 'textBoxPnl'}).inject(rightDiv)), 'after');\r\n");
	jsSb.append("\t\tnew Element('text', {'text': ': ' + xml.getAttribute('date'), 'title' : xml.getAttribute('date')}).inject(new Element('b', {'text': '"+getLabelText("lblDate")+"', 'title' : xml.getAttribute('date')}).inject(new Element('div', {'class': 'textBoxPnl'}).inject(rightDiv)), 'after');\r\n");
        // this is the link, so getParent twice climbs bottomDiv to mainDiv, whose id is the
        // encrypted document id.
        jsSb.append("\t\tnew Element('span.downloadLink', {text: '" + getLabelText("btnDow") + "', 'title' : '" + LabelManager.getToolTip("btnDow") + "'}).inject(bottomDiv).addEvent('click', function(evt) { dwnDocument_" + this.getUniqueId() + "(this.getParent().getParent().id); });" + "\r\n");
        jsSb.append("     if (xml.getAttribute('name').includes('.pdf'))\r\n");    
        jsSb.append("\t\tnew Element('span.seeLink', {text: '" + getLabelText("btnPreview") + "', 'title' : '" + LabelManager.getToolTip("btnPreview") + "'}).inject(bottomDiv).addEvent('click', function(evt) { viewDocument_" + this.getUniqueId() + "(this.getParent().getParent().id, xml.getAttribute('name')); });" + "\r\n");
 	jsSb.append("\t\treturn mainDiv;\r\n");
        jsSb.append("\t}\r\n");
	jsSb.append("}\r\n");
        
        // Selects every li.folder on the page, not only this panel's tree.
        jsSb.append("function collapseAll() {\r\n");
            jsSb.append("\t$$('li.folder').each(function(elem) {\r\n");
            jsSb.append("\t\telem.removeClass('openFld').addClass('closeFld');\r\n");
            jsSb.append("\t});\r\n");
        jsSb.append("}\r\n");
        
        // Sorts the folder li children of elem and re-injects them in order; inject appends, so
        // the nodes move to the new order. It then recurses into each li's second child, the
        // nested ul after mainSpan. Leaves have no second child, and undefined != null is false,
        // so recursion stops there.
        jsSb.append("function sortStructure(elem, byName, byDate, asc) {\r\n");
            jsSb.append("\tif (elem != null) {\r\n");
                jsSb.append("\t\tvar liElems = [];\r\n");
                jsSb.append("\t\tfor (var i = 0; i < elem.childNodes.length; i++) {\r\n");
                jsSb.append("\t\t\tif (elem.childNodes[i].hasClass('folder')) liElems.push(elem.childNodes[i]);\r\n");
                jsSb.append("\t\t}\r\n");
                jsSb.append("\t\tif (liElems != null && liElems.length > 0) {\r\n");
                    // The comparator returns a value only for a name or date sort. orderFolderBy
                    // is always "name" or "date", so one of the two flags is true.
                    jsSb.append("\t\t\tliElems = Array.from(liElems).sort(function(primerElem, segundoElem) {\r\n");
                    jsSb.append("\t\t\t\tif (byName === true) {\r\n");
                    jsSb.append("\t\t\t\t\tif (asc === true) return naturalCompare(primerElem, segundoElem, 3);\r\n");
                    jsSb.append("\t\t\t\t\telse return naturalCompare(segundoElem, primerElem, 3);\r\n");
                    jsSb.append("\t\t\t\t} else if (byDate === true) {\r\n");
                    jsSb.append("\t\t\t\t\tif (asc === true) return naturalCompare(primerElem, segundoElem, 4);\r\n");
                    jsSb.append("\t\t\t\t\telse return naturalCompare(segundoElem, primerElem, 4);\r\n");
                    jsSb.append("\t\t\t\t}\r\n");
                    jsSb.append("\t\t\t});\r\n");
                    jsSb.append("\t\t\tArray.from(liElems).each(function(elm) {\r\n");
                    jsSb.append("\t\t\t\telm.inject(elem);\r\n");
                    jsSb.append("\t\t\t});\r\n");
                    jsSb.append("\t\t\tArray.from(elem.childNodes).each(function(li) {\r\n");
                    jsSb.append("\t\t\t\tsortStructure(li.childNodes[1], byName, byDate, asc);\r\n");
                    jsSb.append("\t\t\t});\r\n");
                jsSb.append("\t\t}\r\n");
            jsSb.append("\t}\r\n");
        jsSb.append("}\r\n");
        
        // Compares the text of the span at index sortBy: 3 for the name, 4 for the date. "file2"
        // against "file10" splits into [Infinity,"file"],["2",""] and [Infinity,"file"],["10",""].
        // Infinity minus Infinity is NaN, so localeCompare decides the first pair and ties. Then 2
        // minus 10 is -8, so file2 sorts first.
        jsSb.append("function naturalCompare(primero, segundo, sortBy) {\r\n"); 
            jsSb.append("\tvar ax = [], bx = [];\r\n");
            jsSb.append("\tvar a = primero.childNodes[0].childNodes[sortBy].innerHTML;\r\n");
            jsSb.append("\tvar b = segundo.childNodes[0].childNodes[sortBy].innerHTML;\r\n");
            jsSb.append("\tif (sortBy == 3) {\r\n");
                jsSb.append("\t\ta.replace(/(\\d+)|(\\D+)/g, function(_, $1, $2) { ax.push([$1 || Infinity, $2 || \"\"]) });\r\n");
                jsSb.append("\t\tb.replace(/(\\d+)|(\\D+)/g, function(_, $1, $2) { bx.push([$1 || Infinity, $2 || \"\"]) });\r\n");
                jsSb.append("\t\twhile(ax.length && bx.length) {\r\n");
                    jsSb.append("\t\t\tvar an = ax.shift();\r\n");
                    jsSb.append("\t\t\tvar bn = bx.shift();\r\n");
                    jsSb.append("\t\t\tvar nn = (an[0] - bn[0]) || an[1].localeCompare(bn[1]);\r\n");
                    jsSb.append("\t\t\tif(nn) return nn;\r\n");
                jsSb.append("\t\t}\r\n");
                jsSb.append("\t\treturn ax.length - bx.length;\r\n");
            jsSb.append("\t} else if (sortBy == 4) {\r\n");
                // Dates go through the Date constructor. Text it cannot parse gives Invalid Date,
                // both comparisons are false, and the pair counts as equal.
                jsSb.append("\t\tvar primerDate = new Date(a);\r\n");
                jsSb.append("\t\tvar segundaDate = new Date(b);\r\n");
                jsSb.append("\t\tif (primerDate > segundaDate) return 1;\r\n");
                jsSb.append("\t\tif (primerDate < segundaDate) return -1;\r\n");
                jsSb.append("\t\treturn 0;\r\n");
            jsSb.append("\t}");
        jsSb.append("}");
        
        return jsSb.toString();
    }

    @Override
    public String writeCSS() {
        StringBuilder cssSb = new StringBuilder();
        
        // The container is a fixed 200px high. The left tree takes 25%, the separator 5px and the
        // right view 74%, all floated left and scrolling on overflow.
        cssSb.append(".folderContentContainer {\r\n");
            cssSb.append("\theight: 200px;\r\n");
        cssSb.append("}\r\n");
        
        cssSb.append(".leftDivFolderCont {\r\n");
            cssSb.append("\twidth: 25%;\r\n");
            cssSb.append("\theight: 100%;\r\n");
            cssSb.append("\tfloat: left;\r\n");
            cssSb.append("\toverflow: auto;\r\n");
        cssSb.append("}\r\n");
        
        cssSb.append(".rightDivFolderCont {\r\n");
            cssSb.append("\twidth: 74%;\r\n");
            cssSb.append("\theight: 100%;\r\n");
            cssSb.append("\tfloat: left;\r\n");
            cssSb.append("\toverflow: auto;\r\n");
        cssSb.append("}\r\n");
        
        // These scrollbar rules target every div on the page, not only this panel's.
        cssSb.append("div::-webkit-scrollbar {\r\n");
            cssSb.append("\twidth: 5px;\r\n");
            cssSb.append("\theight: 5px;\r\n");
        cssSb.append("}\r\n");
        
        cssSb.append("div::-webkit-scrollbar-track {\r\n");
            cssSb.append("\tbackground: white; \r\n");
        cssSb.append("}\r\n");
        
        cssSb.append("div::-webkit-scrollbar-thumb {\r\n");
            cssSb.append("\tbackground: #cecece;\r\n");
        cssSb.append("}\r\n");
            
        cssSb.append("div::-webkit-scrollbar-thumb:hover {\r\n");
            cssSb.append("\tbackground: #555;\r\n");
        cssSb.append("}\r\n");
            
        cssSb.append(".selectableItem {\r\n");
            cssSb.append("\tcursor: pointer;\r\n");
        cssSb.append("}\r\n");
        
        cssSb.append(".divFolderContSeparator{\r\n");
            cssSb.append("\twidth: 5px;\r\n");
            cssSb.append("\theight: 100%;\r\n");
            cssSb.append("\tborder-right: 1px solid #d0dbe1;\r\n");
            cssSb.append("\tfloat: left;\r\n");
        cssSb.append("}\r\n");
        
        // Boxes are 260px wide and float left so they wrap into a grid. position relative anchors
        // the absolutely placed bottom link row.
        cssSb.append(".fldDivContainer {\r\n");
            cssSb.append("\tmin-height: 90px;\r\n");
            cssSb.append("\twidth: 260px;\r\n");
            cssSb.append("\tposition: relative;\r\n");
            cssSb.append("\tborder: 1px solid #d0dbe1;\r\n");
            cssSb.append("\tpadding: 1px;\r\n");
            cssSb.append("\tfloat: left;\r\n");
            cssSb.append("\tmargin: 2px;\r\n");
        cssSb.append("}\r\n");
        
        cssSb.append(".fldLeftDiv {\r\n");
            cssSb.append("\tmin-height: 60px;\r\n");
            cssSb.append("\twidth: 17%;\r\n");
            cssSb.append("\tfloat: left;\r\n");
        cssSb.append("}\r\n");
        
        cssSb.append(".fldRigthDiv {\r\n");
            cssSb.append("\tmin-height: 60px;\r\n");
            cssSb.append("\twidth: 80%;\r\n");
            cssSb.append("\tfloat: left;\r\n");
        cssSb.append("}\r\n");
        
        cssSb.append(".fldBottomDiv {\r\n");
            cssSb.append("\theight: 20px;\r\n");
            cssSb.append("\twidth: 97%;\r\n");
            cssSb.append("\tposition: absolute;\r\n");
            cssSb.append("\tbottom: 0px;\r\n");
        cssSb.append("}\r\n");
        
        cssSb.append(".wrapContentFldFile{\r\n");
            cssSb.append("\twhite-space: pre-wrap;\r\n");
            cssSb.append("\twhite-space: -moz-pre-wrap;\r\n");
            cssSb.append("\twhite-space: -pre-wrap;\r\n");
            cssSb.append("\twhite-space: -o-pre-wrap;\r\n");
            cssSb.append("\twhite-space: break-word;\r\n");
            cssSb.append("\tword-break: break-all\r\n");
        cssSb.append("}\r\n");
        
        cssSb.append(".downloadLink {\r\n");
            cssSb.append("\tcursor: pointer;\r\n");
            cssSb.append("\tcolor: #195879;\r\n");
            cssSb.append("\tfont-weight: bold;\r\n");
            cssSb.append("\tpadding-left: 19px;\r\n");
            // The link icon URLs are relative to the page, unlike the JS icon paths, which use the
            // root path.
            cssSb.append("\tbackground-image: url(css/base/img/document/download15.png);\r\n");
            cssSb.append("\tbackground-repeat: no-repeat;\r\n");
            cssSb.append("\tmargin-right: 15px;\r\n");
        cssSb.append("}\r\n");
        
        cssSb.append(".seeLink {\r\n");
            cssSb.append("\tcursor: pointer;\r\n");
            cssSb.append("\tcolor: #195879;\r\n");
            cssSb.append("\tfont-weight: bold;\r\n");
            cssSb.append("\tpadding-left: 19px;\r\n");
            cssSb.append("\tbackground-image: url(css/base/img/document/see15.png);\r\n");
            cssSb.append("\tbackground-repeat: no-repeat;\r\n");
            cssSb.append("\tmargin-right: 15px;\r\n");
        cssSb.append("}\r\n");
        
        cssSb.append(".extraStyleFlder{\r\n");
            cssSb.append("\tmargin-top: 10px;\r\n");
        cssSb.append("}\r\n");

        return cssSb.toString();
    }

    @Override
    public Result newLocation() {
        // Always returns null.
        return null;    
    }
    
    @Override
    public void configure() {
        // Clears the form before adding fields, so repeated calls do not duplicate them. An order
        // that was never set shows as "null", because String.valueOf prints null that way.
        PanelConfiguration pnlConf = getConfiguration();
        
        pnlConf.removeAll();
        
        Collection<PanelConfiguration.PanelConfigurationSelectOption> fldSelectValues = new ArrayList<PanelConfiguration.PanelConfigurationSelectOption>(4);
        
        fldSelectValues.add(new PanelConfiguration.PanelConfigurationSelectOption(String.valueOf(FOLDER_ORDER_NAME_ASC), getLabelText("pnl3FolderStructureOrderFldByNameAsc")));
        fldSelectValues.add(new PanelConfiguration.PanelConfigurationSelectOption(String.valueOf(FOLDER_ORDER_NAME_DESC), getLabelText("pnl3FolderStructureOrderFldByNameDesc")));
        fldSelectValues.add(new PanelConfiguration.PanelConfigurationSelectOption(String.valueOf(FOLDER_ORDER_DATE_ASC), getLabelText("pnl3FolderStructureOrderFldByDateAsc")));
        fldSelectValues.add(new PanelConfiguration.PanelConfigurationSelectOption(String.valueOf(FOLDER_ORDER_DATE_DESC), getLabelText("pnl3FolderStructureOrderFldByDateDesc")));
        
        // The select's key, fldOrderSelect, is the one configurationApply reads back.
        pnlConf.addSelect("fldOrderSelect", getLabelText("pnl3FolderStructureView"), String.valueOf(folderOrder), fldSelectValues);
        pnlConf.addEmpty("fldSelEmpty");
        
        Collection<PanelConfiguration.PanelConfigurationSelectOption> fileSelectValues = new ArrayList<PanelConfiguration.PanelConfigurationSelectOption>(6);
        
        fileSelectValues.add(new PanelConfiguration.PanelConfigurationSelectOption(String.valueOf(FILE_ORDER_NAME_ASC), getLabelText("pnl3FolderStructureOrderFileByNameAsc")));
        fileSelectValues.add(new PanelConfiguration.PanelConfigurationSelectOption(String.valueOf(FILE_ORDER_NAME_DESC), getLabelText("pnl3FolderStructureOrderFileByNameDesc")));
        fileSelectValues.add(new PanelConfiguration.PanelConfigurationSelectOption(String.valueOf(FILE_ORDER_DATE_ASC), getLabelText("pnl3FolderStructureOrderFileByDateAsc")));
        fileSelectValues.add(new PanelConfiguration.PanelConfigurationSelectOption(String.valueOf(FILE_ORDER_DATE_DESC), getLabelText("pnl3FolderStructureOrderFileByDateDesc")));
        fileSelectValues.add(new PanelConfiguration.PanelConfigurationSelectOption(String.valueOf(FILE_ORDER_SIZE_ASC), getLabelText("pnl3FolderStructureOrderFileBySizeAsc")));
        fileSelectValues.add(new PanelConfiguration.PanelConfigurationSelectOption(String.valueOf(FILE_ORDER_SIZE_DESC), getLabelText("pnl3FolderStructureOrderFileBySizeDesc")));
        
        pnlConf.addSelect("fileOrderSelect", getLabelText("pnl3FolderStructureDocsView"), String.valueOf(fileOrder), fileSelectValues);
        pnlConf.addEmpty("fileSelEmpty");
        
        pnlConf.addCheckbox("shwTable", getLabelText("pnl3FolderStructureTableMode"), tableMode);
        pnlConf.addEmpty("tableEmpty");
        
        // maxCantFiles is read back and parsed as an integer in configurationApply.
        pnlConf.addInput("maxCantFiles", getLabelText("pnl3FolderStructureCantDocsToRetrieve"), String.valueOf(maxFilesToRetrieve));
    }

    @Override
    public Result configurationApply() {
        // Reads the form back using the same keys as configure. Blank or non-numeric text makes
        // Integer.valueOf throw. Returns RELOAD_CONTENT.
        PanelConfiguration pnlConf = getConfiguration();
        folderOrder = Integer.valueOf(pnlConf.getValue("fldOrderSelect"));
        fileOrder = Integer.valueOf(pnlConf.getValue("fileOrderSelect"));
        // Checkbox text other than "true", ignoring case, turns table mode off.
        tableMode = Boolean.valueOf(pnlConf.getValue("shwTable"));
        maxFilesToRetrieve = Integer.valueOf(pnlConf.getValue("maxCantFiles"));
        return Result.RELOAD_CONTENT;
    }

    @Override
    public BaseXml generateXml() {
        return null;
    }

    @Override
    public JFreeChart generateJFreeChart() {
        return null;
    }

    @Override
    public Collection<RssItem> generateRssInformation() {
        return null;
    }

    private boolean canReadFolder(UserData uData, Integer fldId) throws DogmaException {
        // Same access rule as init: the folder must exist, and the user needs EDIT or READ access.
        DocFolderVo folder = DocumentService.getInstance().getFolder(uData.getEnvironmentId(), fldId);
        return folder != null
                && (DocumentService.getInstance().canAccessFolder(uData.getEnvironmentId(), folder, uData.getUserId(), DocFolderVo.EDIT, false)
                    || DocumentService.getInstance().canAccessFolder(uData.getEnvironmentId(), folder, uData.getUserId(), DocFolderVo.READ, false));
    }

    private String formatSize(Long docSize) {
        // Sizes fall into three bands. Below 1024 they are bytes, so 500 gives "500" plus the byte
        // label. Below 1024³ they are whole kilobytes, formatted with the JVM's default locale, so
        // 5,242,880 gives 5120 shown with that locale's grouping. From 1024³ up they are whole
        // megabytes, so 2,147,483,648 gives 2048.
        UserData uData = getUserData();
        
        String result;
        String size = docSize.toString();
        
        if (docSize < 1024){
            result = size +" " + LabelManager.getName(uData.getLabelSetId(), uData.getLangId(), "lblSizByte");
            
        } else if (docSize < (1024 * 1024 * 1024)) {
            // Integer division drops the remainder, so 1500 bytes shows as 1 kilobyte.
            size = NumberFormat.getInstance().format(docSize / 1024);
            result = size+" " + LabelManager.getName(uData.getLabelSetId(), uData.getLangId(), "lblSizKb");           
        } else{
            size = String.valueOf(docSize / (1024 * 1024));
            result = size+" " + LabelManager.getName(uData.getLabelSetId(), uData.getLangId(), "lblSizMb");
        }
        return result;
    }

    @Override
    public Collection<PossibleValue> getPossibleValues(UserData uData, String parameterAlias) {
        // Returns labelled choices for the two order parameters only, and null for any other
        // alias.
        Collection<PossibleValue> posValues = null;
        if("PRMT_ORDER_FOLDER_STRUCTURE".equals(parameterAlias)) {
            posValues = new ArrayList<PossibleValue>(4);
            posValues.add(new PossibleValue(FOLDER_ORDER_NAME_ASC, LabelManager.getName(uData, "pnl3FolderStructureOrderFldByNameAsc")));
            posValues.add(new PossibleValue(FOLDER_ORDER_NAME_DESC, LabelManager.getName(uData, "pnl3FolderStructureOrderFldByNameDesc")));
            posValues.add(new PossibleValue(FOLDER_ORDER_DATE_ASC, LabelManager.getName(uData, "pnl3FolderStructureOrderFldByDateAsc")));
            posValues.add(new PossibleValue(FOLDER_ORDER_DATE_DESC, LabelManager.getName(uData, "pnl3FolderStructureOrderFldByDateDesc")));
        } else if("PRMT_ORDER_FILE_VIEW".equals(parameterAlias)) {
            posValues = new ArrayList<PossibleValue>(6);
            posValues.add(new PossibleValue(FILE_ORDER_NAME_ASC, LabelManager.getName(uData, "pnl3FolderStructureOrderFileByNameAsc")));
            posValues.add(new PossibleValue(FILE_ORDER_NAME_DESC, LabelManager.getName(uData, "pnl3FolderStructureOrderFileByNameDesc")));
            posValues.add(new PossibleValue(FILE_ORDER_DATE_ASC, LabelManager.getName(uData, "pnl3FolderStructureOrderFileByDateAsc")));
            posValues.add(new PossibleValue(FILE_ORDER_DATE_DESC, LabelManager.getName(uData, "pnl3FolderStructureOrderFileByDateDesc")));
            posValues.add(new PossibleValue(FILE_ORDER_SIZE_ASC, LabelManager.getName(uData, "pnl3FolderStructureOrderFileBySizeAsc")));
            posValues.add(new PossibleValue(FILE_ORDER_SIZE_DESC, LabelManager.getName(uData, "pnl3FolderStructureOrderFileBySizeDesc")));
        }
        return posValues;
    }
}
