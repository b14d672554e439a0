/*
 * Builds the HTML fragments for a web administration screen that manages transfer settings, and
 * runs the matching save, sync and delete operations. The settings cover the local application,
 * remote applications, transfer channels, published channels, remote channels, message models and
 * enabled objects. Most public methods open their own DBConnection through openConnection, read or
 * write through DAO and controller classes, and close it in a finally block; write methods commit
 * just before that close. Grids are built from the private helpers in a fixed order: header open,
 * header columns, header close, body open, one spacer per column, table body open, rows, body
 * close. Stored text goes through escapeHtml, and a preselected option is marked by a literal
 * string replace on a shared select template.
 */
package com.dranenor.interfaz.web;

import com.ixvono.error.WorkflowException;
import com.ixvono.ProcessGuard;
import com.dranenor.message.exec.model.MessageModelSync;
import com.dranenor.message.exec.model.MesModLookup;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dao.MesModActionParameterDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.EnaObjRemoteAppVo;
import com.talvalor.vo.EnableObjectVo;
import com.talvalor.vo.MesModActionParameterVo;
import com.talvalor.vo.MesModActionTypeVo;
import com.talvalor.vo.MesModActionVo;
import com.talvalor.vo.MesModDataSourceVo;
import com.talvalor.vo.MesModParameterTypeVo;
import com.talvalor.vo.MessageModelVo;
import com.talvalor.vo.PubChaInfoParameterVo;
import com.talvalor.vo.PublishedChannelVo;
import com.talvalor.vo.RemChaInfoParamVo;
import com.talvalor.vo.RemoteApplicationVo;
import com.talvalor.vo.RemoteChannelVo;
import com.talvalor.vo.TransferChannelVo;
import com.dranenor.channel.TransferElementController;
import com.dranenor.control.client.http.ClientControlController;
import com.dranenor.exception.TransferException;
import com.dranenor.info.LocalInfo;
import com.dranenor.info.LocalInfoController;
import com.dranenor.persistance.TransferElementDao;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;

/**
 * All members are static and the class keeps no state besides the two CSS class strings, so the
 * methods can be called in any order and from any thread that has its own connection.
 */
public class WebActionController {

    /**
     * Holds two CSS classes separated by a space, so each field wrapper gets both
     * "fieldParameters" and "required".
     */
    private static String CLASS_FIELD_REQUIRED = "fieldParameters required";
    /**
     * Goes on the wrappers of stored-id fields (published channel, remote channel, transfer
     * channel, message model ids), which the forms carry but do not show as normal fields.
     */
    private static String CLASS_FIELD_HIDDEN = "fieldParameters hidden";
    
    /**
     * Turns the library's DogmaException into TransferException, so every public method here
     * declares a single checked exception type.
     */
    public static DBConnection openConnection() throws TransferException {
    	try {
			return (DBManagerUtil.getApiaConnection());            
        } catch (DogmaException e) {
            throw new TransferException(e);
        }
    }
    
    /**
     * Commits the work done on conn; a DAOException is rethrown as TransferException, and callers
     * still close conn in their finally block.
     */
    public static void commitConnection( DBConnection conn ) throws TransferException {
        try {
            DBManagerUtil.commit(conn);
        } catch (DAOException e) {
            throw new TransferException(e);
        }
    }
    
    /**
     * Closing is left to the library call; each caller puts this in a finally block, so the
     * connection is released whether rendering or saving succeeds or throws.
     */
    public static void closeConnection( DBConnection conn ) throws TransferException {
        DBManagerUtil.close(conn);
    }
    
    /**
     * Opens two wrapper divs (fieldGroup and fieldFull) that stay open until closeGridBody appends
     * "</div></div>", then opens the header table and its header row. gridId forms the div id, so
     * "ListModelsGrid" gives id='gridHeaderListModelsGrid'.
     */
    private static StringBuffer openGridHeader(String gridId) {
    	StringBuffer buffer = new StringBuffer("<div class='fieldGroup'><div class='fieldFull'>");
    	buffer.append("<div class='gridHeader' id='gridHeader" + gridId  +"'>" + "\r\n");
    	buffer.append("<table style='width:100%'>\r\n");
    	buffer.append("\t\t<thead>\r\n");
    	buffer.append("\t\t\t<tr class='header'>\r\n");
    	return buffer;
    }

    /**
     * header is written both as the tooltip and as the cell text without escaping; callers pass
     * labels from LabelManager or empty strings. The width sits on an inner div in pixels, so (40,
     * "Sel") gives a 40px-wide div.
     */
    private static StringBuffer gridHeaderColumn(Integer width, String header) {
    	StringBuffer buffer = new StringBuffer("\t\t\t\t<th title='" + header + "'><div style='width: " + width  +"px'>" + header + "</div></th>");
    	return buffer;
    }
    
    /**
     * Same markup as gridHeaderColumn plus display:none, used for the hidden id column so that the
     * header keeps one cell per column of the body rows.
     */
    private static StringBuffer hiddenGridHeaderColumn(Integer width, String header) {
    	StringBuffer buffer = new StringBuffer("\t\t\t\t<th title='" + header + "' style=\"display:none\"><div style='width: " + width  +"px'>" + header + "</div></th>");
    	return buffer;
    }

    /**
     * Closes the header row, thead, header table and gridHeader div; the fieldGroup and fieldFull
     * wrappers opened by openGridHeader are left open for the body part.
     */
    private static StringBuffer closeGridHeader(String gridId) {
    	StringBuffer buffer = new StringBuffer("\t\t\t</tr>"); //Row Header
    	buffer.append("\t\t</thead>\r\n");
    	buffer.append("\t</table>\r\n");
    	buffer.append("</div>\r\n");
    	return buffer;
    }
    
    /**
     * The body is a second table inside a 150px-tall div, separate from the header table, so its
     * widths are fixed by a thead row that the spacer cells fill. tableId becomes the id of that
     * body table.
     */
    private static StringBuffer openGridBody(String gridId, String tableId) {
    	StringBuffer buffer = new StringBuffer("");
    	buffer.append("<div class='gridBody' id='gridBody" + gridId + "'  style='height: 150px;'>" + "\r\n");
    	buffer.append("<table id='" + tableId + "' style='width:100%'>");
    	buffer.append("\t\t<thead>\r\n");
    	buffer.append("\t\t\t<tr>\r\n");
    	return buffer;
    }

    /**
     * Emits one empty header cell of the given width in the body table; callers add one per header
     * column, with the same widths in the same order, so the two tables line up.
     */
    private static StringBuffer gridHeaderSpacerCell(Integer width, String tableId) {        
        return new StringBuffer ("\t\t\t\t<th width='" + width + "px'></th>" + "\r\n");
    }
    
    /**
     * Hidden counterpart of gridHeaderSpacerCell, paired with hiddenGridHeaderColumn so hidden
     * columns are counted the same way in both tables.
     */
    private static StringBuffer hiddenGridHeaderSpacerCell(Integer width, String tableId) {        
        return new StringBuffer ("\t\t\t\t<th width='" + width + "px' style=\"display:none\"></th>" + "\r\n");
    }

    /**
     * Ends the spacer row and thead of the body table and opens the tbody that the data rows go
     * into. gridId forms the tbody id: "ListChannelsGrid" gives id='tableDataListChannelsGrid'.
     */
    private static StringBuffer openGridTableBody(String gridId) {
    	StringBuffer buffer = new StringBuffer("");
    	buffer.append("\t\t\t</tr>\r\n"); //Close header row
    	buffer.append("\t\t</thead>\r\n"); //Close thead of cabecera
    	buffer.append("\t\t<tbody class='tableData' id='tableData" + gridId + "'>" + "\r\n");
    	return buffer;
    }
    
    /**
     * content is inserted as given, so callers escape plain text before passing it and pass input
     * or select markup unchanged. An empty id produces id=''.
     */
    private static StringBuffer gridDataCell(Integer width, String id, String content) {
    	StringBuffer buffer = new StringBuffer("");
    	buffer.append("<td width='" + width + "px' id='" + id + "'>");
    	buffer.append(content);
    	buffer.append("</td>");
    	return buffer;
    }
    
    /**
     * Closes tbody, body table and gridBody div, then the two wrapper divs from openGridHeader, so
     * each openGridHeader must be matched by exactly one closeGridBody for the surrounding markup
     * to nest correctly.
     */
    private static StringBuffer closeGridBody(String gridId) {
    	StringBuffer buffer = new StringBuffer("\t\t\t</tr>"); //Last row into body
    	buffer.append("\t\t</tbody>\r\n");
    	buffer.append("\t</table>\r\n");
    	buffer.append("</div>\r\n"); //Div body
    	buffer.append("</div></div>"); //Div grid
    	return buffer;
    }
    
    /**
     * Escapes the text form of value for use in element text and in quoted attribute values. Five
     * characters change: & < > " and '. Each input character is handled once, so "a<b & 'c'"
     * becomes "a&lt;b &amp; &#39;c&#39;". A null value becomes the four letters "null".
     */
    private static String escapeHtml(Object value) {
    	String text = String.valueOf(value);
    	// The builder starts at the input length and grows when a character is replaced by a
    	// longer entity, so "a&b" (3 chars) ends as "a&amp;b" (7 chars).
    	StringBuilder out = new StringBuilder(text.length());
    	for (int i = 0; i < text.length(); i++) {
    		char c = text.charAt(i);
    		switch (c) {
    			case '&': out.append("&amp;"); break;
    			case '<': out.append("&lt;"); break;
    			case '>': out.append("&gt;"); break;
    			case '"': out.append("&quot;"); break;
    			// The apostrophe matters here because nearly every attribute value built in this
    			// class is wrapped in single quotes.
    			case '\'': out.append("&#39;"); break;
    			default: out.append(c);
    		}
    	}
    	return out.toString();
    }
    
    /**
     * Cell id is "td" + baseId + "Delete" + rowId and the click calls removeRowGrid with the same
     * two values: baseId "pc" and rowId 2 give id='tdpcDelete2' and removeRowGrid('pc',2). Callers
     * pass their row counter, which starts at 1.
     */
    private static String deleteRowCell(String baseId, Integer rowId, Integer width) {
    	return "<td width='" + width + "px' id='td" + baseId + "Delete" + rowId + "'><div onClick=\"removeRowGrid('" + baseId + "'," + rowId + ")\" style='background-image: url(page/administration/mtransfer/delete.png); background-position: center; background-size: 50% 50%; background-repeat: no-repeat; width: 34px; height: 34px;'></div></td>";
    }
    
    /**
     * Reads LocalInfo once and renders one text input per setting; the twelve inputs show the same
     * twelve LocalInfo fields that saveMyApplication later assigns. The connection is closed in
     * finally even when a label lookup throws.
     */
    public static String htmlInfoMyAplication(UserData userData) throws TransferException {
    	DBConnection db = openConnection();
    	try {
        // LocalInfo fields are read directly; escapeHtml accepts any Object, so a non-string field
        // such as portHTTP is converted to text before escaping.
        LocalInfo localInfo = LocalInfoController.getLocalInfo(db);
        StringBuffer str = new StringBuffer("");
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldMyAppName") + ": </label><input type='text' id='nameMyApp' value='"  + escapeHtml(localInfo.nameApia) + "' ></div>") ;
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldMyAppIP") + ": </label><input type='text' id='ipMyApp' value='"  + escapeHtml(localInfo.ipHost) + "' ></div>")  ;
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldMyAppContext") + ": </label><input type='text' id='contextMyApp' value='"  + escapeHtml(localInfo.context) + "' ></div>") ;
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldMyAppHTTPPort") + ": </label><input type='text' id='portMyApp' value='"  + escapeHtml(localInfo.portHTTP) + "' ></div><br><br>") ;
        
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldMyAppTmpDirPath") + ": </label><input type='text' id='tmpDirMyApp' value='"  + escapeHtml(localInfo.TMP_DIR) + "' ></div>") ;
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldMyAppBackupPath") + ": </label><input type='text' id='backupDirMyApp' value='"  + escapeHtml(localInfo.BACKUP_DIR) + "' ></div>") ;
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldMyAppSendedNameFolder") + ": </label><input type='text' id='backupSendFolderMyApp' value='"  + escapeHtml(localInfo.BACKUP_SENDED_NAME_FOLDER) + "' ></div>") ;
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldMyAppRecievedNameFolder") + ": </label><input type='text' id='backupRecFolderMyApp' value='"  + escapeHtml(localInfo.BACKUP_RECIEVED_NAME_FOLDER) + "' ></div><br><br>") ;
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldMyAppMTLevelGeneralLog") + ": </label><input type='text' id='levelGeneralLogMyApp' value='"  + escapeHtml(localInfo.MT_LEVEL_GENERAL_LOG) + "' ></div>") ;
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldMyAppMTLevelReceptionLog") + ": </label><input type='text' id='levelRecLogMyApp' value='"  + escapeHtml(localInfo.MT_LEVEL_RECEPTION_LOG) + "' ></div>") ;
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldMyAppMTLevelSendLog") + ": </label><input type='text' id='levelSendLogMyApp' value='"  + escapeHtml(localInfo.MT_LEVEL_SEND_LOG) + "' ></div>") ;
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldMyAppMTLevelDeleteFilesLog") + ": </label><input type='text' id='levelDeleteFilesLogMyApp' value='"  + escapeHtml(localInfo.MT_LEVEL_DELETE_FILES_LOG) + "' ></div><br><br>") ;

    	return str.toString();   
    	} finally {
    		closeConnection(db);
    	}
    }  
    
    /**
     * Lists remote applications with one radio per row. Selecting a row calls
     * loadInfoSingleElement with action getInfoRemoteApp. The rows need no further queries.
     */
    public static String htmlListAplication(UserData userData, Integer envId) throws TransferException {
    	DBConnection db = openConnection();
    	try {
    	// The lookup takes only the connection, so the list is the same whatever envId is passed.
    	Collection<RemoteApplicationVo> remoteApplications = TransferElementDao.getRemoteApplications(db);
    	// Each width is used twice, once for the header column and once for the spacer in the body
    	// table; changing one without the other misaligns the two tables.
    	int colSelectWidth = 40;
    	int idAppWidth = 120;
    	int ipAppWidth = 100;
    	int portAppWidth = 60;
    	int contextAppWidth = 120;
    	int isApiaAppWidth = 40;
    	// Toggled after each row so every second row gets class trOdd; the first row gets an empty
    	// class.
    	boolean isOdd = false;
    	
        // This title is fixed Spanish text, not a LabelManager label, so it does not follow the
        // user's language.
        StringBuffer str = new StringBuffer("<div class=\"pannelTitle \">Aplicaciones remotas</div>");
        str.append(openGridHeader("ListRemoteAppsGrid"));
        str.append(gridHeaderColumn(colSelectWidth,LabelManager.getName(userData,"fieldMtransColSel")));
        str.append(gridHeaderColumn(idAppWidth,LabelManager.getName(userData,"fieldMyAppName")));
        str.append(gridHeaderColumn(ipAppWidth,LabelManager.getName(userData,"fieldMyAppIP")));
        str.append(gridHeaderColumn(portAppWidth,LabelManager.getName(userData,"fieldMyAppHTTPPort")));
        str.append(gridHeaderColumn(contextAppWidth,LabelManager.getName(userData,"fieldMyAppContext")));
        str.append(gridHeaderColumn(isApiaAppWidth,LabelManager.getName(userData,"fieldRemoteAppIsApia")));
        str.append(closeGridHeader("ListRemoteAppsGrid"));
        
        str.append(openGridBody("ListRemoteAppsGrid", "applicationList"));
        str.append(gridHeaderSpacerCell(colSelectWidth, ""));
        str.append(gridHeaderSpacerCell(idAppWidth, ""));
        str.append(gridHeaderSpacerCell(ipAppWidth, ""));
        str.append(gridHeaderSpacerCell(portAppWidth, ""));
        str.append(gridHeaderSpacerCell(contextAppWidth, ""));
        str.append(gridHeaderSpacerCell(isApiaAppWidth, ""));
        
        str.append(openGridTableBody("ListPublishedChannelsGrid"));
        for(RemoteApplicationVo remoteApplication: remoteApplications) {
            str.append("<tr class='" + (isOdd?"trOdd":"")+ "'>");
	        // All rows share name='app', so only one application can be chosen; the value is the
	        // escaped name code, and idaction and container tell loadInfoSingleElement what to
	        // load and where.
	        str.append(gridDataCell(colSelectWidth,"", "<input class='radio' type='radio' name='app' value='" + escapeHtml(remoteApplication.getRemAppNameCode()) + "' idaction='getInfoRemoteApp' container='MTRemoteApiaContainter2' onClick='loadInfoSingleElement(this)'>"
                  )); 
	        str.append(gridDataCell(idAppWidth,"", escapeHtml(remoteApplication.getRemAppNameCode()))); 
	        str.append(gridDataCell(ipAppWidth,"", escapeHtml(remoteApplication.getRemAppIpHost()))); 
	        // Port and the isApia flag become text through concatenation with an empty string; a
	        // null port would show as "null".
	        str.append(gridDataCell(portAppWidth,"", remoteApplication.getRemAppPortHost()+"")); 
	        str.append(gridDataCell(contextAppWidth,"", escapeHtml(remoteApplication.getRemAppCtxHost()))); 
	        str.append(gridDataCell(isApiaAppWidth,"", remoteApplication.getRemAppIsApia()+"")); 
	        str.append("</tr>");
	        isOdd = !isOdd;
        }
        str.append(closeGridBody("ListPublishedChannelsGrid"));

        //Add SYNCR Remote App
        str.append("<br><br>");
        // The button ids equal the names of syncWithRemoteAppURL and
        // syncGetRemoteModelListRemoteAppURL further down, and executeBtn(this) receives the
        // button element itself.
        str.append("<label>Url para sincronizar aplicación remota: </label><input type='text' id='urlToSyncr' value='' > <button id='syncWithRemoteAppURL' type='button' onClick='executeBtn(this)'>Sincronizar</button> <br>");
        str.append("<label>Url para sincronizar modelos: </label><input type='text' id='urlToSyncrMessage' value='' >"); 
        str.append("<label>Ambiente Apia remoto: </label><input type='text' id='remoteEnvToSyncrMessage' value='' > <button id='syncGetRemoteModelListRemoteAppURL' type='button' onClick='executeBtn(this)'>Sincronizar</button> <br>");
    	
    	return str.toString();   
    	} finally {
    		closeConnection(db);
    	}
    } 
    
    /**
     * Lists the transfer channels of envId, one radio per row. Each selection loads
     * getInfoTransferChannel into MTChannelsContainer2.
     */
    public static String htmlListChannels(UserData userData, Integer envId) throws TransferException {
    	DBConnection db = openConnection();
    	try {
    	Collection<TransferChannelVo> transferChannelsSystem = TransferElementDao.getTransferChannelsSystem(db, envId);
    	StringBuffer str = new StringBuffer("<div class=\"tittle\">" + LabelManager.getName(userData,"titleChannels") + "</div>");
    	int colSelectWidth = 40;
    	int trechIdWidth = 120;
    	int trechExecWidth = 180;
    	int trechIsSyncrWidth = 40;
    	boolean isOdd = false;
    	// Starts at 0, so the first row's cells are listremchsel0, listremchname0, listremchexe0
    	// and listremchsyncr0.
    	int cuad = 0;
    	
        str.append(openGridHeader("ListChannelsGrid"));
        str.append(gridHeaderColumn(colSelectWidth,LabelManager.getName(userData,"fieldMtransColSel")));
        str.append(gridHeaderColumn(trechIdWidth,LabelManager.getName(userData,"fieldChannelsName")));
        str.append(gridHeaderColumn(trechExecWidth,LabelManager.getName(userData,"fieldChannelsExec")));
        str.append(gridHeaderColumn(trechIsSyncrWidth,LabelManager.getName(userData,"fieldChannelsIsSyncr")));
        str.append(closeGridHeader("ListChannelsGrid"));
        
        str.append(openGridBody("ListChannelsGrid", "channelList"));
        str.append(gridHeaderSpacerCell(colSelectWidth, ""));
        str.append(gridHeaderSpacerCell(trechIdWidth, ""));
        str.append(gridHeaderSpacerCell(trechExecWidth, ""));
        str.append(gridHeaderSpacerCell(trechIsSyncrWidth, ""));
        
        str.append(openGridTableBody("ListChannelsGrid"));
        for(TransferChannelVo channels: transferChannelsSystem) {
            str.append("<tr class='" + (isOdd?"trOdd":"")+ "'>");
	        // The radio value is the numeric channel id written as is; strings such as the channel
	        // name and executable are escaped in the cells that follow.
	        str.append(gridDataCell(colSelectWidth,"listremchsel"+cuad, "<input class='radio' type='radio' name='app' value='" + channels.getTraChaId() + "' idaction='getInfoTransferChannel' container='MTChannelsContainer2' onClick='loadInfoSingleElement(this)'>"
                  )); 
	        str.append(gridDataCell(trechIdWidth,"listremchname"+cuad, escapeHtml(channels.getTraChaName()))); 
	        str.append(gridDataCell(trechExecWidth,"listremchexe"+cuad, escapeHtml(channels.getTraChaExecutable()))); 
	        str.append(gridDataCell(trechIsSyncrWidth,"listremchsyncr"+cuad, channels.isTransferChannelSyncr()+""));    
	        str.append("</tr>");
	        isOdd = !isOdd;
	        cuad++;
        }

        str.append(closeGridBody("ListChannelsGrid"));
    	
    	return str.toString();    	
    	} finally {
    		closeConnection(db);
    	}
    }

    /**
     * Lists the published channels of envId, with a radio per row that loads
     * getInfoPublishedChannel into MTPublishedChannelsContainter2.
     */
    public static String htmlListPublishedChannels(UserData userData, Integer envId) throws TransferException {
    	DBConnection db = openConnection();
    	try {
    	Collection<PublishedChannelVo> publishedChannels = TransferElementDao.getPublishedChannels(db, envId);
    	StringBuffer str = new StringBuffer("");
    	boolean isOdd = false;
    	// Starts at 1, so the first row's cells have ids idpc1, selpc1, portpc1 and statuspc1.
    	int cuad = 1;
    	int colSelectWidth = 80;
    	int colPublishedChannelsWidth = 240;
    	int colPortWidth = 80;
    	int colStatusWidth = 200;
    	
        str.append(openGridHeader("ListPublishedChannelsGrid"));
        str.append(gridHeaderColumn(colSelectWidth,LabelManager.getName(userData,"fieldMtransColSel")));
        str.append(gridHeaderColumn(colPublishedChannelsWidth,LabelManager.getName(userData,"fieldPublishedChannelChannel")));
        str.append(gridHeaderColumn(colPortWidth,LabelManager.getName(userData,"fieldPublishedChannelPort")));
        str.append(gridHeaderColumn(colStatusWidth,LabelManager.getName(userData,"fieldPublishedChannelStatus")));
        str.append(closeGridHeader("ListPublishedChannelsGrid"));
        
        str.append(openGridBody("ListPublishedChannelsGrid", "publishChannelList"));
        str.append(gridHeaderSpacerCell(colSelectWidth, ""));
        str.append(gridHeaderSpacerCell(colPublishedChannelsWidth, ""));
        str.append(gridHeaderSpacerCell(colPortWidth, ""));
        str.append(gridHeaderSpacerCell(colStatusWidth, ""));
        
        str.append(openGridTableBody("ListPublishedChannelsGrid"));
        for(PublishedChannelVo publishedChannel: publishedChannels) {
            str.append("<tr class='" + (isOdd?"trOdd":"")+ "'>");
	        str.append(gridDataCell(colSelectWidth,"idpc"+cuad, "<input name='secondlevel' class='radio' type='radio' value='" + publishedChannel.getPubChaId() + "'  idaction='getInfoPublishedChannel' container='MTPublishedChannelsContainter2' onClick='loadInfoSingleElement(this)'>")); 
	        // The channel name is looked up per row with the same open connection, so a list of n
	        // published channels runs n extra name queries.
	        str.append(gridDataCell(colPublishedChannelsWidth,"selpc"+cuad,escapeHtml(TransferElementDao.getNameTransferChannel(db, envId, publishedChannel.getTraChaId()))));
	        str.append(gridDataCell(colPortWidth,"portpc"+cuad,publishedChannel.getPubChaPort()+""));
	        str.append(gridDataCell(colStatusWidth,"statuspc"+cuad,escapeHtml(publishedChannel.getPubChaStatus())));
	        str.append("</tr>");
	        isOdd = !isOdd;
	        cuad++;
        }
        str.append(closeGridBody("ListPublishedChannelsGrid"));
    	
    	return str.toString();    	
    	} finally {
    		closeConnection(db);
    	}
    }
    
    /**
     * The leading empty option means nothing is selected unless a caller marks a value. Callers do
     * that by replacing "value='7'" with "value='7' selected "; the closing quote is part of the
     * search text, so id 7 does not match value='17'.
     */
    private static String channelSelectOptions(Collection<TransferChannelVo> channels) throws TransferException {
    	StringBuffer strChannel = new StringBuffer("<select readonly>");
    	strChannel.append("<option value=''></option>");
        for(TransferChannelVo channel: channels) {
        	strChannel.append("<option value='" + channel.getTraChaId() + "'>" + escapeHtml(channel.getTraChaName()) + "</option>");
        }
    	strChannel.append("</select>");
    	return strChannel.toString();
    }
    
    /**
     * Opens a connection only to build the transfer channel select for envId, and closes it before
     * returning.
     */
    public static String htmlSelectTransferChannel(Integer envId) throws TransferException {
    	DBConnection db = openConnection();
    	try {
    	String strChannel = channelSelectOptions(TransferElementDao.getTransferChannelsSystem(db, envId));
    	
    	return strChannel;
    	} finally {
    		closeConnection(db);
    	}
    }
    
    /**
     * Uses the caller's connection and neither commits nor closes it, so the caller owns it;
     * HTMLgetObjectEnable relies on this to build the select inside its own try block.
     */
    public static String htmlSelectRemoteApplication(DBConnection db, Integer envId) throws TransferException {
    	Collection<RemoteApplicationVo> remoteApplications = TransferElementDao.getRemoteApplications(db);
    	StringBuffer strRemoteApp = new StringBuffer("<select >");
    	strRemoteApp.append("<option value=''></option>");
    	
        for(RemoteApplicationVo remoteApplication: remoteApplications) {
        	// Value and text are both the escaped name code, so a caller that wants to preselect
        	// an application must search for the escaped form.
        	strRemoteApp.append("<option value='" + escapeHtml(remoteApplication.getRemAppNameCode()) + "'>" + escapeHtml(remoteApplication.getRemAppNameCode()) + "</option>");
        }
        strRemoteApp.append("</select>");
    	return strRemoteApp.toString();
    }
    
    /**
     * Convenience overload that opens and closes its own connection around the one above.
     */
    public static String htmlSelectRemoteApplication(Integer envId) throws TransferException {
    	DBConnection db = openConnection();
    	try {
    	String strRemoteApp = htmlSelectRemoteApplication(db, envId);
    	return strRemoteApp;
    	} finally {
    		closeConnection(db);
    	}
    }
    
    /**
     * Serves both edit and create: with a non-null pubChaId that is found, fields are filled; with
     * a null id, or an id the DAO does not find, the same inputs appear empty. The parameter grid
     * has five columns: parameter name, value, share checkbox, hidden stored id and delete button.
     */
    public static String htmlInfoPublishedChannel(UserData userData, Integer envId, Integer pubChaId) throws TransferException {
    	DBConnection db = openConnection();
    	try {
        PublishedChannelVo publishedChannel = null;
        if(pubChaId != null)
        	publishedChannel = TransferElementDao.getPublishedChannel(db, envId, pubChaId);
        	
        StringBuffer str = new StringBuffer("");
        // The select template is built once; the edit branch returns a copy with one option marked
        // selected, and the create branch uses it unchanged.
        String strChannel = channelSelectOptions(TransferElementDao.getTransferChannelsSystem(db, envId));
        
        if(publishedChannel != null) {
        	str.append("<div class='" + CLASS_FIELD_HIDDEN + "'><label>" + LabelManager.getName(userData,"fieldPublishedChannelId") + ": </label><input type='text' id='pcIdPublishedChannel' value='"  + publishedChannel.getPubChaId() + "' ></div><br>") ;
            str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldPublishedChannelChannel") + ": </label><div id='pcTransferChannel'>" + strChannel.replace("value='" + publishedChannel.getTraChaId() + "'","value='" + publishedChannel.getTraChaId() + "' selected ") + "</div></div><br>") ;
            str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldPublishedChannelPort") + ": </label><input type='text' id='pcPort' value='"  + publishedChannel.getPubChaPort() + "' ></div><br>") ;
            // Status is written as plain text rather than an input, so the form shows it but does
            // not offer it for editing.
            str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldPublishedChannelStatus") + ": </label>"  + escapeHtml(publishedChannel.getPubChaStatus()) + "</div><br>") ;
        }else {
        	str.append("<div class='" + CLASS_FIELD_HIDDEN + "'><label>" + LabelManager.getName(userData,"fieldPublishedChannelId") + ":</label><input type='text' id='pcIdPublishedChannel' value='' ></div><br>") ;
            str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldPublishedChannelChannel") + ": </label><div id='pcTransferChannel'>" + strChannel + "</div></div><br>") ;
            str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldPublishedChannelPort") + ": </label><input type='text' id='pcPort' value='' ></div><br>") ;
            str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldPublishedChannelStatus") + ": </label></div><br>") ;
        }
        
        str.append("<div class=\"tittle\">" + LabelManager.getName(userData,"titlePublishedChannelParameters") + "</div>");
        str.append("<div><button id='addParameterPublishedChannel' type='button' onClick='executeBtn(this)'>" + LabelManager.getName(userData,"btnAddPublishedChannelParameter") + "</button></div><br>");

        int parameterIdWidth = 270;
        int parameterValueWidth = 160;
        int parameterShareValueWidth = 160;
        int parameterClosebuttonWidth = 50;
        str.append(openGridHeader("ParamPublishedChannelGrid"));
        str.append(gridHeaderColumn(parameterIdWidth,LabelManager.getName(userData,"fieldPublishedChannelId")));
        str.append(gridHeaderColumn(parameterValueWidth,LabelManager.getName(userData,"fieldPCParamValue")));
        str.append(gridHeaderColumn(parameterShareValueWidth,LabelManager.getName(userData,"fieldPCParamSV")));
        
        // This hidden 1px column holds each row's stored parameter id (the liparId input), so
        // header, spacer and rows all count five columns.
        str.append(hiddenGridHeaderColumn(1,""));
        str.append(gridHeaderColumn(parameterClosebuttonWidth,""));
        str.append(closeGridHeader("ParamPublishedChannelGrid"));
        
        str.append(openGridBody("ParamPublishedChannelGrid", "publishedChannelParameterList"));
        str.append(gridHeaderSpacerCell(parameterIdWidth, ""));
        str.append(gridHeaderSpacerCell(parameterValueWidth, ""));
        str.append(gridHeaderSpacerCell(parameterShareValueWidth, ""));
        str.append(hiddenGridHeaderSpacerCell(1, ""));
        str.append(gridHeaderSpacerCell(parameterClosebuttonWidth, ""));
        str.append(openGridTableBody("ParamPublishedChannelGrid'"));
        
        if(publishedChannel != null) {
	        Collection<PubChaInfoParameterVo> paramsConnection = publishedChannel.getColParamsConnection();
	        boolean odd = false;
	        // Row numbering starts at 1 and feeds the input ids (parameterId1, parameterValue1,
	        // parameterShareValue1, liparId1) and the delete cell, so removeRowGrid('pc',1) refers
	        // to the same row.
	        int count = 1;
	        for(PubChaInfoParameterVo paramConnection:paramsConnection) {
	        	str.append("<tr class='" + (odd?"trOdd":"")+ "'>");
	            str.append(gridDataCell(parameterIdWidth, "","<input type='text' id='parameterId" + count + "' value='" + escapeHtml(paramConnection.getPubChaInfoParIde()) +  "' >"));
	            str.append(gridDataCell(parameterValueWidth, "","<input type='text' id='parameterValue" + count + "' value='" + escapeHtml(paramConnection.getPubChaInfoParValue()) +  "' >"));
	            String parShareValue = paramConnection.getPubChaInfoParShareValue();
	            // A null share value becomes an empty string, giving an empty value attribute and
	            // an unchecked box; "true" in any letter case, such as "TRUE", checks it.
	            if(parShareValue ==null) parShareValue="";
	            str.append("<td width='"+ parameterShareValueWidth +"px'><input type='checkbox' id='parameterShareValue" + count + "' value='"+escapeHtml(parShareValue)+"' ");
	            if(parShareValue != null && parShareValue.equalsIgnoreCase("true")) 
	            	str.append(" checked ");
	            str.append("></td>");
	            str.append("<td width='1px' style=\"display:none\"><input type='text' id='liparId" + count + "' value='" + paramConnection.getPubChaInfParId() +  "' ></td>");
	            str.append(deleteRowCell("pc", count, parameterClosebuttonWidth));
	            str.append("</tr>");
	            count++;
	            odd = !odd;
	        }
        }
        
        str.append(closeGridBody("ParamPublishedChannelGrid"));
        return str.toString();    	
    	} finally {
    		closeConnection(db);
    	}
    }
    
    /**
     * Shows one remote application with editable fields followed by a grid of its remote channels
     * for envId. The name input shows idRemoteApplication as passed in, while IP, port, context
     * and the isApia flag come from the stored record.
     */
    public static String htmlInfoApp(UserData userData, String idRemoteApplication, Integer envId) throws TransferException {
    	DBConnection db = openConnection();
    	try {
    	RemoteApplicationVo remoteApplication = TransferElementDao.getRemoteApplication(db, idRemoteApplication);
    	StringBuffer str = new StringBuffer("");
    	str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldMyAppName") + ":</label><input type='text' id='idAppRemote' value='" + escapeHtml(idRemoteApplication) + "' ></div><br>") ;
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldMyAppIP") + ":</label><input type='text' id='ipAppRemote' value='" + escapeHtml(remoteApplication.getRemAppIpHost()) + "' ></div><br>") ;
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldMyAppHTTPPort") + ":</label><input type='text' id='portAppRemote' value='" + remoteApplication.getRemAppPortHost() + "' ></div><br>") ;
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldMyAppContext") + ":</label><input type='text' id='contextAppRemote' value='" + escapeHtml(remoteApplication.getRemAppCtxHost()) + "' ></div><br>") ;
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldRemoteAppIsApia") + ":</label><input type='checkbox' id='isApiaAppRemote' value='" + remoteApplication.getRemAppIsApia() + "' ");
        if(remoteApplication.isApia()) str.append(" checked ");
        str.append("></div><br>");
        
        Collection<RemoteChannelVo> remoteChannelsOfApplication = TransferElementDao.getRemoteChannelsOfApplication(db, envId, idRemoteApplication);
        str.append("<div class=\"title\">" + LabelManager.getName(userData,"titleRemoteChannels") + "</div>");
        str.append("<div><button id='addRemoteChannel' type='button' onClick='executeBtn(this)'>" + LabelManager.getName(userData,"btnAddRemoteChannel") + "</button></div><br>");
        
        int remoteChannelWidthIdWidth = 80;
        int remoteChannelWidthChannelWidth = 200;
        int remoteChannelWidthPortWidth = 80;
        int remoteChannelWidthEnvWidth = 200;
        str.append(openGridHeader("ListRemoteChannelsGrid"));
        str.append(gridHeaderColumn(remoteChannelWidthIdWidth,LabelManager.getName(userData,"fieldMtransColSel")));
        str.append(gridHeaderColumn(remoteChannelWidthChannelWidth,LabelManager.getName(userData,"fieldPublishedChannelChannel")));
        str.append(gridHeaderColumn(remoteChannelWidthPortWidth,LabelManager.getName(userData,"fieldPublishedChannelPort")));
        // The environment column depends on isApia in three places (header, spacer and each row),
        // which must stay in step or the columns shift.
        if(remoteApplication.isApia()) {
        	str.append(gridHeaderColumn(remoteChannelWidthEnvWidth,LabelManager.getName(userData,"fieldRemoteChannelEnvironment")));
        }
        str.append(closeGridHeader("ListRemoteChannelsGrid"));
        
        str.append(openGridBody("ListRemoteChannelsGrid", "remoteChannelList"));
        str.append(gridHeaderSpacerCell(remoteChannelWidthIdWidth, ""));
        str.append(gridHeaderSpacerCell(remoteChannelWidthChannelWidth, ""));
        str.append(gridHeaderSpacerCell(remoteChannelWidthPortWidth, ""));
        if(remoteApplication.isApia()) {
        	str.append(gridHeaderSpacerCell(remoteChannelWidthEnvWidth, ""));
        }
        
        str.append(openGridTableBody("ListRemoteChannelsGrid'"));
        boolean odd = false;
        for(RemoteChannelVo remoteChannel : remoteChannelsOfApplication) {
        	str.append("<tr class='" + (odd?"trOdd":"")+ "'>");
        	// The radio value joins the application id and remote channel id with the literal text
        	// SEPARATOR and escapes the whole: app "A1" and channel 5 give "A1SEPARATOR5".
        	str.append(gridDataCell(remoteChannelWidthIdWidth,"", "<input class='radio' type='radio' name='remoteChannelApp' value='" + escapeHtml(idRemoteApplication + "SEPARATOR" + remoteChannel.getRemChaId()) + "' idaction='getInfoRemoteChannel' container='MTRemoteApiaContainter3' onClick='loadInfoSingleElement(this)'>"));
        	// Each row looks up the transfer channel name on the open connection, one query per
        	// remote channel.
        	str.append(gridDataCell(remoteChannelWidthChannelWidth,"", escapeHtml(TransferElementDao.getNameTransferChannel(db, envId, remoteChannel.getTraChaId()))));
        	str.append(gridDataCell(remoteChannelWidthChannelWidth,"", remoteChannel.getRemChaPort() + ""));
        	if(remoteApplication.isApia()) {
            	str.append(gridDataCell(remoteChannelWidthChannelWidth,"", escapeHtml(remoteChannel.getRemChaEnvironment())));
            }
        	str.append("</tr>");
        }

        str.append(closeGridBody("ListRemoteChannelsGrid"));
    	return str.toString();    	
    	} finally {
    		closeConnection(db);
    	}
    }
    
    /**
     * Shows one remote channel of remoteAppId as an edit form with a select of transfer channels
     * and a grid of its connection parameters. The channel record is loaded first because the id,
     * port, environment and selected transfer channel all come from it.
     */
    public static String htmlInfoRemoteChannel(UserData userData, String remoteAppId, Integer remoteChannelId, Integer envId) throws TransferException {
    	DBConnection db = openConnection();
    	try {
    	RemoteChannelVo remoteChannelOfAplication = TransferElementDao.getRemoteChannelOfAplication(db, envId, remoteAppId, remoteChannelId);
    	
    	StringBuffer str = new StringBuffer("<div class=\"title\">" + LabelManager.getName(userData,"titleRemoteChannelInfo")+ " " + escapeHtml(remoteAppId) + " </div>");
    	
        String strChannel = channelSelectOptions(TransferElementDao.getTransferChannelsSystem(db, envId));
        
    	str.append("<div class='" + CLASS_FIELD_HIDDEN + "'><label>" + LabelManager.getName(userData,"fieldPublishedChannelId")  + ":</label><input type='text' id='idRemoteChannel' value='" + remoteChannelOfAplication.getRemChaId() + "' ></div><br>") ;
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldPublishedChannelChannel") + ": </label><div id='selTransferChannelRemoteChannel'>" + strChannel.replace("value='" + remoteChannelOfAplication.getTraChaId() + "'","value='" + remoteChannelOfAplication.getTraChaId() + "' selected ") + "</div></div><br>");
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldPublishedChannelPort") + ": </label><input type='text' id='portRemoteChannel' value='" + remoteChannelOfAplication.getRemChaPort() + "' ></div><br>") ;
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldRemoteChannelEnvironment") + ": </label><input type='text' id='remoteEnvironment' value='" + escapeHtml(remoteChannelOfAplication.getRemChaEnvironment()) + "' ></div><br>") ;
        
        // getParamsConnection takes the open connection, so it has to run here inside the try
        // block, before finally closes the connection.
        Collection<RemChaInfoParamVo> paramsConnection = remoteChannelOfAplication.getParamsConnection(db);
        str.append("<div class=\"title\">" + LabelManager.getName(userData,"titleRemoteChannelParams") + "</div>");
        str.append("<div><button id='addParameterRemoteChannel' type='button' onClick='executeBtn(this)'>" + LabelManager.getName(userData,"btnAddPublishedChannelParameter") + "</button></div><br>"); 
        int remoteChannelParamWidth = 120;
        int remoteChannelParamValueWidth = 200;
        int remoteChannelParamCloseButtonWidth = 50;
        
        str.append(openGridHeader("ListParamsRemoteChannelGrid"));
        str.append(gridHeaderColumn(remoteChannelParamWidth,LabelManager.getName(userData,"fieldPublishedChannelId")));
        str.append(gridHeaderColumn(remoteChannelParamValueWidth,LabelManager.getName(userData,"fieldPCParamValue")));
        str.append(hiddenGridHeaderColumn(1, ""));
        str.append(gridHeaderColumn(remoteChannelParamCloseButtonWidth,""));
        str.append(closeGridHeader("ListParamsRemoteChannelGrid"));
        
        str.append(openGridBody("ListParamsRemoteChannelGrid", "remoteChannelParameterList"));
        str.append(gridHeaderSpacerCell(remoteChannelParamWidth, ""));
        str.append(gridHeaderSpacerCell(remoteChannelParamValueWidth, ""));
        str.append(hiddenGridHeaderSpacerCell(1, ""));
        str.append(gridHeaderSpacerCell(remoteChannelParamCloseButtonWidth, ""));
        str.append(openGridTableBody("ListParamsRemoteChannelGrid'"));
        
        boolean odd = false;
        // Row numbering starts at 1 and is shared by the inputs parameterIdN, parameterValueN,
        // rcinfoparIdN and the delete cell with base "rc", so each delete refers to its own row.
        int count = 1;
        for(RemChaInfoParamVo paramConnection:paramsConnection) {
        	str.append("<tr class='" + (odd?"trOdd":"")+ "'>");
        	str.append(gridDataCell(remoteChannelParamWidth, "","<input type='text' id='parameterId" + count + "' value='" + escapeHtml(paramConnection.getRemChaInfoParIde()) +  "' >"));
        	str.append(gridDataCell(remoteChannelParamValueWidth, "","<input type='text' id='parameterValue" + count + "' value='" + escapeHtml(paramConnection.getRemChaInfoParValue()) +  "' >"));
        	str.append("<td style=\"display:none\"><input type='text' id='rcinfoparId" + count + "' value='" + paramConnection.getRemChaInfoParId() +  "' ></td>");
        	str.append(deleteRowCell("rc", count, remoteChannelParamCloseButtonWidth));
        	str.append("</tr>");
        	count++;
        }
        str.append(closeGridBody("ListParamsRemoteChannelGrid"));
    	return str.toString();    	
    	} finally {
    		closeConnection(db);
    	}
    }
    
    /**
     * The channel is loaded first, before any markup is built. The box is
     * checked when isTransferChannelSyncr() is true.
     */
    public static String htmlInfoTransferChannel(UserData userData, Integer transferChannelId, Integer envId) throws TransferException {
    	DBConnection db = openConnection();
    	try {
    	TransferChannelVo transferChannel = TransferElementDao.getTransferChannel(db, envId, transferChannelId);
    	
    	StringBuffer str = new StringBuffer("<div class=\"title\">" + LabelManager.getName(userData,"titleChannelInfo") + " </div>");
    	str.append("<div class='" + CLASS_FIELD_HIDDEN + "'><label>" + LabelManager.getName(userData,"fieldPublishedChannelId")  + ":</label><input type='text' id='idTransferChannel' value='" + transferChannel.getTraChaId() + "' ></div><br>") ;
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldChannelsName") + ":</label><input type='text' id='nameTransferChannel' value='" + escapeHtml(transferChannel.getTraChaName()) + "' ></div><br>");
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldChannelsExec") + ":</label><input type='text' id='executableTransferChannel' value='" + escapeHtml(transferChannel.getTraChaExecutable()) + "' ></div><br>") ;
        // The checkbox value carries the flag as text, "true" or "false", besides setting the
        // checked state below.
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldChannelsIsSyncr") + ":</label><input type='checkbox' id='isSyncrTransferChannel' value='" + transferChannel.isTransferChannelSyncr() + "' ");
        if(transferChannel.isTransferChannelSyncr()) str.append(" checked ");
        str.append("></div><br><br><br>");
    	return str.toString();    	
    	} finally {
    		closeConnection(db);
    	}
    }

    /**
     * Needs no database access; it uses the same input ids as htmlInfoApp, with empty values and
     * an unchecked box, so a new application is entered in the same fields as an existing one.
     */
    public static String htmlNewApp(UserData userData, Integer envId) throws TransferException {
    	StringBuffer str = new StringBuffer("<div class=\"title\">" + LabelManager.getName(userData,"titleRemoteAppInfo")+ "</div>");
    	str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldMyAppName") + ":</label><input type='text' id='idAppRemote' value='' ></div><br>") ;
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldMyAppIP") + ":</label><input type='text' id='ipAppRemote' value='' ></div><br>") ;
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldMyAppHTTPPort") + ":</label><input type='text' id='portAppRemote' value='' ></div><br>") ;
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldMyAppContext") + ":</label><input type='text' id='contextAppRemote' value='' ></div><br>") ;
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldRemoteAppIsApia") + ":</label><input type='checkbox' id='isApiaAppRemote' value='' ");
        str.append("></div><br><br><br>");
    	return str.toString();    	
    }
    
    /**
     * Same input ids as htmlInfoTransferChannel with empty values; saveTransferChannel creates a
     * channel when its id argument is null and edits one otherwise.
     */
    public static String htmlNewTransferChannel(UserData userData, Integer envId) throws TransferException {
    	StringBuffer str = new StringBuffer("<div class=\"title\">" + LabelManager.getName(userData,"titleChannelInfo") + " </div>");  
    	str.append("<div class='" + CLASS_FIELD_HIDDEN + "'><label>" + LabelManager.getName(userData,"fieldPublishedChannelId")  + ":</label><input type='text' id='idTransferChannel' value='' ></div><br>") ;
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldChannelsName") + ":</label><input type='text' id='nameTransferChannel' value='' ></div><br>");
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldChannelsExec") + ":</label><input type='text' id='executableTransferChannel' value='' ></div><br>") ;
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldChannelsIsSyncr") + ":</label><input type='checkbox' id='isSyncrTransferChannel' value='' " );
        str.append("></div><br><br>");
    	return str.toString();    	
    }
    
    /**
     * The connection is needed only for the transfer channel select. The parameter grid is emitted
     * with its header and body but no rows; this grid has no delete-button column, unlike the one
     * in htmlInfoRemoteChannel.
     */
    public static String htmlNewRemoteChannel(UserData userData, String remoteAppId, Integer envId) throws TransferException {
    	DBConnection db = openConnection();
    	try {
    	String strChannel = channelSelectOptions( TransferElementDao.getTransferChannelsSystem(db, envId));
    	
    	StringBuffer str = new StringBuffer("<div class=\"title\">" + LabelManager.getName(userData,"titleRemoteChannelInfo") + " " + escapeHtml(remoteAppId) + "</div>");
    	str.append("<div class='" + CLASS_FIELD_HIDDEN + "'><label>" + LabelManager.getName(userData,"fieldPublishedChannelId")  + ":</label><input type='text' id='idRemoteChannel' value='' ></div><br>") ;
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldPublishedChannelChannel") + ": </label><div id='selTransferChannelRemoteChannel'>" + strChannel + "<br></div></div>") ;
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldPublishedChannelPort") + ": </label><input type='text' id='portRemoteChannel' value='' ></div><br>") ;
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldRemoteChannelEnvironment") + ": </label><input type='text' id='remoteEnvironment' value='' ></div><br>") ;
        str.append("<div class=\"title\">" + LabelManager.getName(userData,"titleRemoteChannelParams") + "</div>");
        str.append("<div><button id='addParameterRemoteChannel' type='button' onClick='executeBtn(this)'>" + LabelManager.getName(userData,"btnAddPublishedChannelParameter") + "</button></div><br>"); 
        
        int remoteChannelParamWidth = 120;
        int remoteChannelParamValueWidth = 200; 

        str.append(openGridHeader("ListParamsRemoteChannelGrid"));
        str.append(gridHeaderColumn(remoteChannelParamWidth,LabelManager.getName(userData,"fieldPublishedChannelId")));
        str.append(gridHeaderColumn(remoteChannelParamValueWidth,LabelManager.getName(userData,"fieldPCParamValue")));
        str.append(hiddenGridHeaderColumn(1, ""));
        str.append(closeGridHeader("ListParamsRemoteChannelGrid"));
        
        str.append(openGridBody("ListParamsRemoteChannelGrid", "remoteChannelParameterList"));
        str.append(gridHeaderSpacerCell(remoteChannelParamWidth, ""));
        str.append(gridHeaderSpacerCell(remoteChannelParamValueWidth, ""));
        str.append(hiddenGridHeaderSpacerCell(1, ""));
        str.append(openGridTableBody("ListParamsRemoteChannelGrid'"));
        str.append(closeGridBody("ListParamsRemoteChannelGrid"));
    	return str.toString();    	
    	} finally {
    		closeConnection(db);
    	}
    }
    
    /**
     * The local IP comes from LocalInfo on the same connection and is passed on with the form
     * values. The commit runs only after publishChannel returns; if it throws, the connection is
     * closed without a commit.
     */
    public static void publishChannel( Integer envId, Integer traChaId, Integer port, 
    		Integer pubChaId, 
    		ArrayList<String> parameterId, 
    		ArrayList<String> parameterValue, ArrayList<String> parameterShareValues, ArrayList<String> excludedRemoteApp, String user ) throws TransferException {
    	DBConnection db = openConnection();
    	try {
        String ipHost = LocalInfoController.getLocalInfo(db).ipHost;
        TransferElementController.publishChannel(db, envId, traChaId, ipHost, port, pubChaId, parameterId, parameterValue, parameterShareValues, excludedRemoteApp, user);
        commitConnection(db);
    	} finally {
    		closeConnection(db);
    	}
    }
    
    /**
     * Creates the remote application and commits; if createRemoteApp throws, nothing is committed.
     */
    public static void saveApplication(String idApp, String ipApp, Integer portApp, String contextApp, Boolean isApiaApp, String user) throws TransferException {
    	DBConnection db = openConnection();
    	try {
        TransferElementController.createRemoteApp(db, idApp, ipApp, portApp, contextApp, isApiaApp, null , null, user);
        commitConnection(db);
    	} finally {
    		closeConnection(db);
    	}
    }
    
    /**
     * A null transferChannelId chooses create, any other value chooses edit. Both controller calls
     * take name, isSyncr, execName in that order, unlike this method's own order of name,
     * execName, isSyncr.
     */
    public static void saveTransferChannel(Integer envId, Integer transferChannelId, String name, String execName, Boolean isSyncr, String user) throws TransferException {
    	DBConnection db = openConnection();
    	try {
    	if(transferChannelId == null) {
    		TransferElementController.createChannel(db, envId, name, isSyncr, execName, user);
    	}else{
    		TransferElementController.editChannel(db, envId, transferChannelId, name, isSyncr, execName, user);
    	}
        commitConnection(db);
    	} finally {
    		closeConnection(db);
    	}
    }
    
    /**
     * A null remoteChannelId adds a channel to remoteAppId; otherwise the existing one is edited.
     * The edit call takes remoteChannelId before remoteAppId, and the add call has no channel id
     * argument at all.
     */
    public static void saveRemoteChannel(Integer envId, String remoteAppId, Integer remoteChannelId, Integer transferChannelId, 
			                             Integer port, String environment, ArrayList<String> parameterId, 
			                             ArrayList<String> parameterValue, ArrayList<String> parameterShareValues, String user) throws TransferException {
    	DBConnection db = openConnection();
    	try {
    	if(remoteChannelId == null) {
    		TransferElementController.addRemoteChannelToRemoteApp(db, envId, remoteAppId, transferChannelId, port, environment, parameterId, parameterValue, parameterShareValues, user);
    	}else{
    		TransferElementController.editRemoteChannelToRemoteApp(db, envId, remoteChannelId, remoteAppId, transferChannelId, port, environment, parameterId, parameterValue, parameterShareValues, user);
    	}
        commitConnection(db);
    	} finally {
    		closeConnection(db);
    	}
    }
    
    /**
     * Lists message models. Counters start at 1, so
     * ids begin idmm1.
     */
    public static String htmlListModels(UserData userData, Integer envId) throws TransferException {
    	DBConnection db = openConnection();
    	try {
    	// Loads the message models of envId; the radio in each row uses name='secondlevel' and the
    	// numeric model id as its value.
    	Collection<MessageModelVo> messageModels = MesModLookup.getMessageModels2(db, envId);
    	
    	StringBuffer str = new StringBuffer("");

    	int mmColSelWidth = 80;
    	int mmNameWidth = 120;
    	int mmDescrWidth = 220;
        str.append(openGridHeader("ListModelsGrid"));
    	str.append(gridHeaderColumn(mmColSelWidth, LabelManager.getName(userData,"fieldMtransColSel")));
    	str.append(gridHeaderColumn(mmNameWidth, LabelManager.getName(userData,"fieldMessageModelName")));
    	str.append(gridHeaderColumn(mmDescrWidth, LabelManager.getName(userData,"fieldMessageModelDescr")));
        str.append(closeGridHeader("ListModelsGrid"));
        
        str.append(openGridBody("ListModelsGrid", "messageModelLists"));
        str.append(gridHeaderSpacerCell(mmColSelWidth, ""));
        str.append(gridHeaderSpacerCell(mmNameWidth, ""));
        str.append(gridHeaderSpacerCell(mmDescrWidth, ""));
        str.append(openGridTableBody("ListModelsGrid'"));
        
        boolean odd = false;
        int count = 1;
        for(MessageModelVo messageModel:messageModels) {
        	str.append("<tr class='" + (odd?"trOdd":"")+ "'>");
        	str.append(gridDataCell(mmColSelWidth,"idmm"+count, "<input name='secondlevel' class='radio' type='radio' value='" + messageModel.getMesModId() + "'  idaction='getInfoMessageModel' container='MTModelsContainter2' onClick='loadInfoSingleElement(this)'>"
              )); 
        	str.append(gridDataCell(mmNameWidth, "namemm"+count, escapeHtml(messageModel.getMesModName())));  
        	str.append(gridDataCell(mmDescrWidth, "labelmm"+count, escapeHtml(messageModel.getMesModDescription())));
        	str.append("</tr>");
        	count++;
        	odd = !odd;
        }
        str.append(closeGridBody("ListModelsGrid"));
    	return str.toString();    	
    	} finally {
    		closeConnection(db);
    	}
    }
    
    /**
     * The select has the fixed id 'selAction' and calls loadActionParamsTable(this) on change;
     * htmlInfoMessageModel puts a copy into every action block, so each copy carries that same id.
     */
    private static String actionTypeSelectOptions(DBConnection db, Integer envId) throws TransferException {
    	Collection<MesModActionTypeVo> actionTypes = MesModLookup.getActionTypes(db, envId);
    	StringBuffer strAction = new StringBuffer("<select id='selAction' readonly onChange='loadActionParamsTable(this)'>");
    	strAction.append("<option value=''></option>");
    	for(MesModActionTypeVo actionType: actionTypes) {
	    	strAction.append("<option value='" + actionType.getMesModActTypeId() + "'>" + escapeHtml(actionType.getMesModActTypeLabel()) + "</option>");
    	}
    	strAction.append("</select>");
    	return strAction.toString();
    }
    
    /**
     * Each inner list is read as position 0 for the option value and position 1 for the label;
     * only the label is escaped.
     */
    private static String dataTypeSelectOptions(DBConnection db, Integer envId) throws TransferException {
    	ArrayList<ArrayList<String>> dataTypes = MesModLookup.getDataTypeLabels(db, envId);
    	StringBuffer str = new StringBuffer("<select readonly>");
    	str.append("<option value=''></option>");
    	for(ArrayList mesModDataType: dataTypes) {
	    	str.append("<option value='" + (String)mesModDataType.get(0) + "'>" + escapeHtml((String)mesModDataType.get(1)) + "</option>");
    	}
    	str.append("</select>");
    	return str.toString();
    }
    
    /**
     * Option values are the parameter type ids, labels are escaped; the empty first option leaves
     * nothing selected until a caller marks one.
     */
    private static String parameterTypeSelectOptions(DBConnection db, Integer envId) throws TransferException {
    	Collection<MesModParameterTypeVo> parameterTypes = MesModLookup.getParameterTypes(db, envId);
    	StringBuffer str = new StringBuffer("<select readonly>");
    	str.append("<option value=''></option>");
    	for(MesModParameterTypeVo parType: parameterTypes) {
	    	str.append("<option value='" + parType.getMesModParTypeId() + "'>" + escapeHtml(parType.getMesModParTypeLabel()) + "</option>");
    	}
    	str.append("</select>");
    	return str.toString();
    }
    
    /**
     * Built the same way as the other selects, so a data source id is marked by replacing its
     * "value='id'" text.
     */
    private static String dataSourceSelectOptions(DBConnection db, Integer envId) throws TransferException {
    	Collection<MesModDataSourceVo> dataSources = MesModLookup.getDataSources(db, envId);
    	StringBuffer str = new StringBuffer("<select readonly>");
    	str.append("<option value=''></option>");
    	for(MesModDataSourceVo dataSource: dataSources) {
	    	str.append("<option value='" + dataSource.getMesModDatSrcId() + "'>" + escapeHtml(dataSource.getMesModDatSrcLabel())  + "</option>");
    	}
    	str.append("</select>");
    	return str.toString();
    }
    
    /**
     * Opens a connection just to build the data source select and closes it before returning.
     */
    public static String htmlSelectDataSources(Integer envId) throws TransferException {
       	DBConnection db = openConnection();
       	try {
    	String strDataSource = dataSourceSelectOptions(db, envId);
    	return strDataSource;
       	} finally {
       		closeConnection(db);
       	}
    }
    
    /**
     * Opens a connection just to build the data type select and closes it before returning.
     */
    public static String htmlSelectDataType(Integer envId) throws TransferException {
    	DBConnection db = openConnection();
    	try {
    	String strDataType = dataTypeSelectOptions(db, envId);
    	return strDataType;
    	} finally {
    		closeConnection(db);
    	}
    }

    /**
     * Renders an empty model form with a single action block indexed 0 (actiondiv0 and
     * actionparamsdiv0). The parameter div is left empty because which grids apply depends on the
     * action type the user picks in the select.
     */
    public static String newMessageModel(UserData userData,  Integer envId) throws TransferException {
        StringBuffer str = new StringBuffer("");
    	str.append("<div class='" + CLASS_FIELD_HIDDEN + "'><label>" + LabelManager.getName(userData,"fieldPublishedChannelId")  + ": </label><input type='text' id='idMessageModel' value='' style='display:none'></div><br>") ;
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldMessageModelName") + ": </label><input type='text' id='nameMessageModel' value='' ></div><br>");
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldMessageModelDescr") + ": </label><input type='text' id='descrMessageModel' value='' ></div><br>");
        str.append("<br><br>");
        
        // The connection is needed only for the action type list.
        DBConnection db = openConnection();
        try {
        String strAction = actionTypeSelectOptions(db, envId);        

        str.append("<div id='actiondiv0'>");
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldMessageModelAction") + ": </label>" + strAction + "</div>");
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldMessageModelActionElementName") + ": </label><input type='text' id='idElementForAction' value='' ></div><br>");
        str.append("<br><br>");
          str.append("<div id='actionparamsdiv0'>");
        str.append("</div>"); //div de parametros 
        str.append("</div>"); //div de accion 
        str.append("<br><br>");
    	return str.toString();    	
        } finally {
        	closeConnection(db);
        }
    }
    
    
    /**
     * Renders the model fields and one action block per stored action, indexed from 0 (actiondiv0,
     * actionparamsdiv0, ...), each with its idRelModelAction attribute. The four select templates
     * are built once and reused for every action and parameter row.
     */
    public static String htmlInfoMessageModel(UserData userData, Integer messageModelId,  Integer envId) throws TransferException {
       	DBConnection db = openConnection();
       	try {
    	MessageModelVo messageModel = MesModLookup.getMessageModelById(db, envId, messageModelId);
        StringBuffer str = new StringBuffer("");
    	str.append("<div class='" + CLASS_FIELD_HIDDEN + "'><label>" + LabelManager.getName(userData,"fieldPublishedChannelId")  + ": </label><input type='text' id='idMessageModel' value='" +  messageModel.getMesModId()  + "'></div><br>") ;
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldMessageModelName") + ": </label><input type='text' id='nameMessageModel' value='" +  escapeHtml(messageModel.getMesModName())  + "' ></div><br>");
        str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldMessageModelDescr") + ": </label><input type='text' id='descrMessageModel' value='" +  escapeHtml(messageModel.getMesModDescription())  + "' ></div><br>");
        str.append("<br><br>");
        
        Collection<MesModActionVo> actions = messageModel.getColMesModActionVo();
        
        String strAction = actionTypeSelectOptions(db, envId);
        String strDataSource = dataSourceSelectOptions(db, envId);
        String strParamType = parameterTypeSelectOptions(db, envId);
        String strDataType = dataTypeSelectOptions(db, envId);
        
        int cuad = 0;
        for(MesModActionVo action: actions) {
        	str.append("<div id='actiondiv" + cuad + "' idRelModelAction='" +  action.getMesModActionId() + "' >");
            // String.replace returns a new string, so strAction itself stays unmarked and the next
            // action's copy starts with no selection.
            str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldMessageModelAction") + ": </label>" + strAction.replace("value='" + action.getMesModActTypeId() + "'","value='" + action.getMesModActTypeId() + "' selected ") + "</div>");
            str.append("<div class='" + CLASS_FIELD_REQUIRED + "'><label>" + LabelManager.getName(userData,"fieldMessageModelActionElementName") + ": </label><input type='text' id='idElementForAction' value='" + escapeHtml(action.getMesModActionElementIde()) + "' ></div><br>");
            str.append("<br><br>");
            
            str.append("<div id='actionparamsdiv" + cuad + "'>");
            // The action's own type id decides which parameter grids appendActionParameters emits
            // for this block.
            appendActionParameters(userData, action.getMesModActTypeId(), action, str, strDataSource, strParamType, strDataType);
            str.append("</div>"); //div de parametros
            str.append("</div>"); //div de accion
            str.append("<br><br>");
            cuad++;
        }
    	return str.toString();    	
       	} finally {
       		closeConnection(db);
       	}
    }
    
    /**
     * Returns only the parameter grids for actionTypeId, used when the action type changes. The
     * stored action of that type fills the rows; when the model is null or has no action of that
     * type, the grids are emitted empty.
     */
    public static String htmlInfoParameterMessageModel(UserData userData, Integer messageModelId, Integer actionTypeId, Integer actionId, Integer envId) throws TransferException {
       	DBConnection db = openConnection();
       	try {
    	MessageModelVo messageModel = MesModLookup.getMessageModelById(db, envId, messageModelId);
    	        
        String strDataSource = dataSourceSelectOptions(db, envId);
        String strParamType = parameterTypeSelectOptions(db, envId);
        String strDataType = dataTypeSelectOptions(db, envId);
        
        //Recuperamos la accion indicada
        MesModActionVo selectedAction = null;
        if(messageModel != null) {
            // The loop has no break, so the last match wins: for actions of types 1, 3, 3 and
            // actionTypeId 3, the third action is used.
            for(MesModActionVo action: messageModel.getColMesModActionVo()) {
            	if(action.getMesModActTypeId().compareTo(actionTypeId) == 0) {
            		selectedAction = action;
            	}
            }
        }
        
        StringBuffer str = new StringBuffer("");
        appendActionParameters(userData, actionTypeId, selectedAction, str, strDataSource, strParamType, strDataType);
    	return str.toString();    	
       	} finally {
       		closeConnection(db);
       	}
    }
    
    /**
     * Appends the parameter grids for one action type into str. Type 1 gives the process attribute
     * and process form grids and then also the entity grids, because the later check is 1 or 2;
     * type 2 gives only the entity grids; types 3 and 4 give the parameter grid; any other value
     * appends nothing. Rows appear only when action is non-null.
     */
    private static void appendActionParameters(UserData userData, Integer actionTypeId, MesModActionVo action, StringBuffer str, String strDataSource, String strParamType, String strDataType) throws TransferException {
    	//Entity and Process Att
        int attDataTypeWidth = 100;
        int attSourceTypeWidth = 100;
        int attOriginElementWidth = 175;
        int attDestinationElementWidth = 175;
        int attIsOutWidth = 50;
        
        //Forms
        int formaNameWidth = 220;

        // The grid base names used from here on (ParamAPModel, ParamFPModel, ParamPCModel,
        // ParamAEModel, ParamFEModel) are the same strings saveMessageModel maps back to parameter
        // types, so renaming one here requires the same change there.
        if(actionTypeId.intValue() == 1) {        
            //Process Parameters
            str.append("<div class=\"title\">" + LabelManager.getName(userData,"titleProcessAtts")+ "</div>"); 
            str.append("<div><button id='addParamAPModel' type='button' onClick='executeBtn(this)'>" + LabelManager.getName(userData,"btnAddPublishedChannelParameter") + "</button></div><br>");
            str.append(openGridHeader("ParamAPModelGrid"));
            // The hidden first column holds each row's stored parameter id, so header, spacer and
            // row cells each count seven columns.
            str.append(hiddenGridHeaderColumn(1,""));
            str.append(gridHeaderColumn(attDataTypeWidth,LabelManager.getName(userData,"fieldMMAttDataType")));
            str.append(gridHeaderColumn(attSourceTypeWidth,LabelManager.getName(userData,"fieldMMAttSourceType")));
            str.append(gridHeaderColumn(attOriginElementWidth,LabelManager.getName(userData,"fieldMMAttOriginElement")));
            str.append(gridHeaderColumn(attDestinationElementWidth,LabelManager.getName(userData,"fieldMMAttDestElement")));
            str.append(gridHeaderColumn(attIsOutWidth,LabelManager.getName(userData,"fieldMMAttIsOut")));
            str.append(gridHeaderColumn(attIsOutWidth,""));
            str.append(closeGridHeader("ParamAPModelGrid"));
            
            str.append(openGridBody("ParamAPModelGrid", "tableParamAPModel"));
            str.append(hiddenGridHeaderSpacerCell(1, ""));
            str.append(gridHeaderSpacerCell(attDataTypeWidth, LabelManager.getName(userData,"fieldMMAttDataType")));
            str.append(gridHeaderSpacerCell(attSourceTypeWidth, LabelManager.getName(userData,"fieldMMAttSourceType")));
            str.append(gridHeaderSpacerCell(attOriginElementWidth, LabelManager.getName(userData,"fieldMMAttOriginElement")));
            str.append(gridHeaderSpacerCell(attDestinationElementWidth, LabelManager.getName(userData,"fieldMMAttDestElement")));
            str.append(gridHeaderSpacerCell(attIsOutWidth, LabelManager.getName(userData,"fieldMMAttIsOut")));
            str.append(gridHeaderSpacerCell(attIsOutWidth, ""));
            str.append(openGridTableBody("ParamAPModelGrid'"));
            
            if(action != null) {
	            boolean odd = false;
	            // Rows are numbered from 1; the number ends every input id in the row
	            // (iParamAPModelOrigen1, cParamAPModelIsOut1, ...) and is passed to deleteRowCell.
	            int count = 1;
	            for(MesModActionParameterVo parameter: action.getSubParamList(MesModActionVo.TYPE_PARAMETER_ATT_PROCESS)) {
	            	str.append("<tr class='" + (odd?"trOdd":"")+ "'>");
	            	str.append("<td style=\"display:none\" id='tdParamAPModelId" + count + "'><input type='text' id='iParamAPModelId" + count + "'' value='" + parameter.getMesModActParId() + "'></td>");                        
	            	// The data type and data source cells each get their own copy of the shared
	            	// template with this parameter's value marked selected.
	            	str.append("<td id='tdParamAPModelDataType" + count + "' >" + strDataType.replace("value='" + parameter.getMesModActParDatatype() + "'","value='" + parameter.getMesModActParDatatype() + "' selected ") + "</td>");
	            	str.append("<td id='tdParamAPModelDataSource" + count + "' >" + strDataSource.replace("value='" + parameter.getMesModDatSrcId() + "'","value='" + parameter.getMesModDatSrcId() + "' selected ") + "</td>");
	            	str.append("<td id='tdParamAPModelOrigen" + count + "'><input type='text' id='iParamAPModelOrigen" + count + "'' value='" + escapeHtml(parameter.getMesModActParNameOri()) + "'></td>");  
	            	str.append("<td id='tdParamAPModelDestino" + count + "'><input type='text' id='iParamAPModelDestino" + count + "'' value='" + escapeHtml(parameter.getMesModActParNameDest()) + "'></td>"); 
	            	// The checkbox value holds the isOut flag as text, and the same flag sets
	            	// checked on the next line.
	            	str.append("<td id='tdParamAPModelIsOut" + count + "'><input type='checkbox' id='cParamAPModelIsOut" + count + "'' value='" + parameter.mesModActParIsOut() + "' ");
	            	if(parameter.mesModActParIsOut()) str.append(" checked ");
	            	str.append("></td>"); 
	            	str.append(deleteRowCell("ParamAPModel", count, attIsOutWidth));
	            	str.append("</tr>");
	            	count++;
	            	odd = !odd;
	            }
            }
            str.append(closeGridBody("ParamAPModelGrid"));

            str.append("<br><br>");
            
            // The form grid has three columns: hidden id, form name and delete button.
            str.append("<div class=\"title\">" + LabelManager.getName(userData,"titleProcessForms") + "</div>");
            str.append("<div><button id='addParamFPModel' type='button' onClick='executeBtn(this)'>" + LabelManager.getName(userData,"btnAddPublishedChannelParameter") + "</button></div><br>");
            str.append(openGridHeader("ParamFPModelGrid"));
            str.append(hiddenGridHeaderColumn(1,"Id"));
            str.append(gridHeaderColumn(formaNameWidth,LabelManager.getName(userData,"fieldMMFormName")));
            str.append(gridHeaderColumn(attIsOutWidth,""));
            str.append(closeGridHeader("ParamFPModelGrid"));
            
            str.append(openGridBody("ParamFPModelGrid", "tableParamFPModel"));
            str.append(hiddenGridHeaderSpacerCell(1, ""));
            str.append(gridHeaderSpacerCell(formaNameWidth, ""));
            str.append(gridHeaderSpacerCell(attIsOutWidth, ""));
            str.append(openGridTableBody("ParamFPModelGrid'"));
            
            if(action != null) {
	            boolean odd = false;
	            int count = 1;
	            // Form rows carry only the stored id and the form name (held in the origin-name
	            // field), with no data type, source or isOut cells.
	            for(MesModActionParameterVo parameterFormProcess: action.getSubParamList(MesModActionVo.TYPE_PARAMETER_FORM_PROCESS)) {
	            	str.append("<tr class='" + (odd?"trOdd":"")+ "'>");
	            	str.append("<td style=\"display:none\" id='tdParamFPModelId" + count + "'><input type='text' id='iParamFPModelId" + count + "'' value='" + parameterFormProcess.getMesModActParId() + "'></td>");                        
	            	str.append("<td id='tdParamFPModelOrigen" + count + "'><input type='text' id='iParamFPModelOrigen" + count + "'' value='" + escapeHtml(parameterFormProcess.getMesModActParNameOri()) + "'></td>"); 
	            	str.append(deleteRowCell("ParamFPModel", count, attIsOutWidth));
	            	str.append("</tr>");
	            	count++;
	            	odd = !odd;
	            }
            }
            str.append(closeGridBody("ParamFPModelGrid"));        	
            str.append("<br><br>");
        }
        
        //Parameter
        if(actionTypeId.intValue() == 3 || actionTypeId.intValue() == 4) {
        	// This heading is fixed Spanish text rather than a LabelManager label.
        	str.append("<p><b>Parámetros</b></p>");
            str.append("<div><button id='addParamPCModel' type='button' onClick='executeBtn(this)'>" + LabelManager.getName(userData,"btnAddPublishedChannelParameter") + "</button></div><br>");
            str.append(openGridHeader("ParamPCModelGrid"));
            str.append(hiddenGridHeaderColumn(1,""));
            str.append(gridHeaderColumn(attDataTypeWidth,LabelManager.getName(userData,"fieldMMAttDataType")));
            str.append(gridHeaderColumn(attSourceTypeWidth,LabelManager.getName(userData,"fieldMMAttSourceType")));
            str.append(gridHeaderColumn(attOriginElementWidth,LabelManager.getName(userData,"fieldMMAttOriginElement")));
            str.append(gridHeaderColumn(attDestinationElementWidth,LabelManager.getName(userData,"fieldMMAttDestElement")));
            str.append(gridHeaderColumn(attIsOutWidth,LabelManager.getName(userData,"fieldMMAttIsOut")));
            str.append(gridHeaderColumn(attIsOutWidth,""));
            str.append(closeGridHeader("ParamPCModelGrid"));

            str.append(openGridBody("ParamPCModelGrid", "tableParamPCModel"));
            str.append(hiddenGridHeaderSpacerCell(1, ""));
            str.append(gridHeaderSpacerCell(attDataTypeWidth, LabelManager.getName(userData,"fieldMMAttDataType")));
            str.append(gridHeaderSpacerCell(attSourceTypeWidth, LabelManager.getName(userData,"fieldMMAttSourceType")));
            str.append(gridHeaderSpacerCell(attOriginElementWidth, LabelManager.getName(userData,"fieldMMAttOriginElement")));
            str.append(gridHeaderSpacerCell(attDestinationElementWidth, LabelManager.getName(userData,"fieldMMAttDestElement")));
            str.append(gridHeaderSpacerCell(attIsOutWidth, LabelManager.getName(userData,"fieldMMAttIsOut")));
            str.append(gridHeaderSpacerCell(attIsOutWidth, ""));
            str.append(openGridTableBody("ParamPCModelGrid'"));
            
            if(action != null) {
	            boolean odd = false;
	            int count = 1;
	            for(MesModActionParameterVo parameter: action.getSubParamList(MesModActionVo.TYPE_PARAMETER_PARAMETER)) {
	            	str.append("<tr class='" + (odd?"trOdd":"")+ "'>");
	            	// Unlike the other attribute grids, these rows build cells with gridDataCell
	            	// and set a width on each one.
	            	str.append("<td width='1px' style=\"display:none\" id='tdParamPCModelId" + count + "'><input type='text' id='iParamPCModelId" + count + "'' value='" + parameter.getMesModActParId() + "'></td>");                        
	            	str.append(gridDataCell(attDataTypeWidth, "tdParamPCModelDataType" + count,strDataType.replace("value='" + parameter.getMesModActParDatatype() + "'","value='" + parameter.getMesModActParDatatype() + "' selected ")));
	            	str.append(gridDataCell(attSourceTypeWidth, "tdParamPCModelDataSource" + count,strDataSource.replace("value='" + parameter.getMesModDatSrcId() + "'","value='" + parameter.getMesModDatSrcId() + "' selected ")));
	            	str.append(gridDataCell(attOriginElementWidth, "tdParamPCModelOrigen" + count,"<input type='text' id='iParamPCModelOrigen" + count + "'' value='" + escapeHtml(parameter.getMesModActParNameOri()) + "'>"));  
	            	str.append(gridDataCell(attDestinationElementWidth, "tdParamPCModelDestino" + count,"<input type='text' id='iParamPCModelDestino" + count + "'' value='" + escapeHtml(parameter.getMesModActParNameDest()) + "'>")); 
	            	str.append("<td width='" + attIsOutWidth + "px' id='tdParamPCModelIsOut" + count + "'><input type='checkbox' id='cParamPCModelIsOut" + count + "'' value='" + parameter.mesModActParIsOut() + "' ");
	            	if(parameter.mesModActParIsOut()) str.append(" checked ");
	            	str.append("></td>"); 
	            	str.append(deleteRowCell("ParamPCModel", count, attIsOutWidth));
	            	str.append("</tr>");
	            	count++;
	            	odd = !odd;
	            }
            }
            str.append(closeGridBody("ParamPCModelGrid") + "<br><br>");
        }
        
    	// Reached for type 1 after the process grids and for type 2 alone; the entity attribute
    	// grid mirrors the process one under the base name ParamAEModel.
    	if(actionTypeId.intValue() == 1 || actionTypeId.intValue() == 2) {  
            //Entity Parameters
            str.append("<div class=\"title\">" + LabelManager.getName(userData,"titleEntityAtts") + "</div>");
            str.append("<div><button id='addParamAEModel' type='button' onClick='executeBtn(this)'>" + LabelManager.getName(userData,"btnAddPublishedChannelParameter") + "</button></div><br>");
            str.append(openGridHeader("ParamAEModelGrid"));
            str.append(hiddenGridHeaderColumn(1,""));
            str.append(gridHeaderColumn(attDataTypeWidth,LabelManager.getName(userData,"fieldMMAttDataType")));
            str.append(gridHeaderColumn(attSourceTypeWidth,LabelManager.getName(userData,"fieldMMAttSourceType")));
            str.append(gridHeaderColumn(attOriginElementWidth,LabelManager.getName(userData,"fieldMMAttOriginElement")));
            str.append(gridHeaderColumn(attDestinationElementWidth,LabelManager.getName(userData,"fieldMMAttDestElement")));
            str.append(gridHeaderColumn(attIsOutWidth,LabelManager.getName(userData,"fieldMMAttIsOut")));
            str.append(gridHeaderColumn(attIsOutWidth,""));
            str.append(closeGridHeader("ParamAEModelGrid"));
            
            str.append(openGridBody("ParamAEModelGrid", "tableParamAEModel"));
            str.append(hiddenGridHeaderSpacerCell(1, ""));
            str.append(gridHeaderSpacerCell(attDataTypeWidth, LabelManager.getName(userData,"fieldMMAttDataType")));
            str.append(gridHeaderSpacerCell(attSourceTypeWidth, LabelManager.getName(userData,"fieldMMAttSourceType")));
            str.append(gridHeaderSpacerCell(attOriginElementWidth, LabelManager.getName(userData,"fieldMMAttOriginElement")));
            str.append(gridHeaderSpacerCell(attDestinationElementWidth, LabelManager.getName(userData,"fieldMMAttDestElement")));
            str.append(gridHeaderSpacerCell(attIsOutWidth, LabelManager.getName(userData,"fieldMMAttIsOut")));
            str.append(gridHeaderSpacerCell(attIsOutWidth, ""));
            str.append(openGridTableBody("ParamAEModelGrid'"));
            
            if(action != null) {
	            boolean odd = false;
	            int count = 1;
	            for(MesModActionParameterVo parameter: action.getSubParamList(MesModActionVo.TYPE_PARAMETER_ATT_ENTITY)) {
	            	str.append("<tr class='" + (odd?"trOdd":"")+ "'>");
	            	str.append("<td style=\"display:none\" id='tdParamAEModelId" + count + "'><input type='text' id='iParamAEModelId" + count + "'' value='" + parameter.getMesModActParId() + "'></td>");                        
	            	str.append("<td id='tdParamAEModelDataType" + count + "' >" + strDataType.replace("value='" + parameter.getMesModActParDatatype() + "'","value='" + parameter.getMesModActParDatatype() + "' selected ") + "</td>");
	            	str.append("<td id='tdParamAEModelDataSource" + count + "' >" + strDataSource.replace("value='" + parameter.getMesModDatSrcId() + "'","value='" + parameter.getMesModDatSrcId() + "' selected ") + "</td>");
	            	str.append("<td id='tdParamAEModelOrigen" + count + "'><input type='text' id='iParamAEModelOrigen" + count + "'' value='" + escapeHtml(parameter.getMesModActParNameOri()) + "'></td>");  
	            	str.append("<td id='tdParamAEModelDestino" + count + "'><input type='text' id='iParamAEModelDestino" + count + "'' value='" + escapeHtml(parameter.getMesModActParNameDest()) + "'></td>"); 
	            	str.append("<td id='tdParamAEModelIsOut" + count + "'><input type='checkbox' id='cParamAEModelIsOut" + count + "'' value='" + parameter.mesModActParIsOut() + "' ");
	            	if(parameter.mesModActParIsOut()) str.append(" checked ");
	            	str.append("></td>"); 
	            	str.append(deleteRowCell("ParamAEModel", count, attIsOutWidth));
	            	str.append("</tr>");
	            	count++;
	            	odd = !odd;
	            }
            }
            str.append(closeGridBody("ParamAEModelGrid"));
            str.append("<br><br>");
            // The entity form grid mirrors the process form grid under the base name ParamFEModel.
            str.append("<div class=\"title\">" + LabelManager.getName(userData,"titleEntityForms") + "</div>");
            str.append("<div><button id='addParamFEModel' type='button' onClick='executeBtn(this)'>" + LabelManager.getName(userData,"btnAddPublishedChannelParameter") + "</button></div><br>");
            str.append(openGridHeader("ParamFEModelGrid"));
            str.append(hiddenGridHeaderColumn(1,"Id"));
            str.append(gridHeaderColumn(formaNameWidth,LabelManager.getName(userData,"fieldMMFormName")));
            str.append(gridHeaderColumn(attIsOutWidth,""));
            str.append(closeGridHeader("ParamFEModelGrid"));
            
            str.append(openGridBody("ParamFEModelGrid", "tableParamFEModel"));
            str.append(hiddenGridHeaderSpacerCell(1, ""));
            str.append(gridHeaderSpacerCell(formaNameWidth, ""));
            str.append(gridHeaderSpacerCell(attIsOutWidth, ""));
            str.append(openGridTableBody("ParamFEModelGrid'"));
            
            if(action != null) {
	            boolean odd = false;
	            int count = 1;
	            for(MesModActionParameterVo parameterFormEntity: action.getSubParamList(MesModActionVo.TYPE_PARAMETER_FORM_ENTITY)) {
	            	str.append("<tr class='" + (odd?"trOdd":"")+ "'>");
	            	str.append("<td style=\"display:none\" id='tdParamFEModelId" + count + "'><input type='text' id='iParamFEModelId" + count + "'' value='" + parameterFormEntity.getMesModActParId() + "'></td>");                        
	            	str.append("<td id='tdParamFEModelOrigen" + count + "'><input type='text' id='iParamFEModelOrigen" + count + "'' value='" + escapeHtml(parameterFormEntity.getMesModActParNameOri()) + "'></td>"); 
	            	str.append(deleteRowCell("ParamFEModel", count, attIsOutWidth));
	            	str.append("</tr>");
	            	count++;
	            	odd = !odd;
	            }
            }
            str.append(closeGridBody("ParamFEModelGrid"));
            str.append("<br><br>");
          }
    }
    
    /**
     * Loads or creates the model and the action, then saves one parameter per entry of
     * parameterElementIds, reading every other list at the same index; each list must be at least
     * as long as parameterElementIds. Finally the whole model is synchronized and committed. A
     * WorkflowException becomes a TransferException; other runtime failures propagate as they are.
     */
    public static void saveMessageModel(Integer envId, Integer modelId, String modelName, String modelDescription, Integer actionType, Integer actionId, String actionElementName,
    	ArrayList<String> parameterIds, ArrayList<String> parameterLabels, 
		ArrayList<String> parameterTypes, ArrayList<String> parameterElementIds, ArrayList<String> parameterDataSourceIds,
		ArrayList<String> parameterOriginNames, ArrayList<String> parameterDestinationNames, ArrayList<String> parameterIsOutList, 
		String user) throws TransferException {
    	DBConnection db = openConnection();
    	try {
    		MessageModelVo messageModel = MessageModelSync.loadOrCreateMessageModel(db, envId, modelId, modelName, modelDescription);
    		MesModActionVo action = MessageModelSync.loadOrCreateMesModAction(db, envId, messageModel, actionType, actionId, actionElementName);
    	    // Shared index into the parallel lists: for ids ["", "12"] and types ["ParamAEModel",
    	    // "ParamFPModel"], entry 0 is saved with a null id and TYPE_PARAMETER_ATT_ENTITY,
    	    // entry 1 with id 12 and TYPE_PARAMETER_FORM_PROCESS.
    	    int count = 0;  
    	    for(String parameterElementId: parameterElementIds) {
      		    Integer dogmaParId = null;
    			// A blank or all-space id passes null to loadOrCreateActionParameter. A non-blank
    			// id must have no surrounding spaces, because the untrimmed string goes to
    			// Integer.valueOf, which throws on " 12 ".
    			if(!parameterIds.get(count).trim().isEmpty())
    				dogmaParId = Integer.valueOf(parameterIds.get(count));
    
    			Integer parametType = null;
    			// Matching ignores letter case, so "paramaemodel" works; a type string matching
    			// none of the five names leaves the type null.
    			if("ParamAEModel".equalsIgnoreCase(parameterTypes.get(count)) )
    				parametType = MesModActionVo.TYPE_PARAMETER_ATT_ENTITY;
    			else if("ParamAPModel".equalsIgnoreCase(parameterTypes.get(count)) )
    				parametType = MesModActionVo.TYPE_PARAMETER_ATT_PROCESS;
    			else if("ParamPCModel".equalsIgnoreCase(parameterTypes.get(count)) )
    				parametType = 3;
    			else if("ParamFEModel".equalsIgnoreCase(parameterTypes.get(count)))
    				parametType = MesModActionVo.TYPE_PARAMETER_FORM_ENTITY;
    			else if("ParamFPModel".equalsIgnoreCase(parameterTypes.get(count)))
    				parametType = MesModActionVo.TYPE_PARAMETER_FORM_PROCESS;
      			// The data source must be a valid integer; an empty entry makes Integer.valueOf
      			// throw NumberFormatException, which this method does not catch.
      			Integer dataSourceId = Integer.valueOf(parameterDataSourceIds.get(count));
      			String originName = parameterOriginNames.get(count);
      	    	MessageModelSync.loadOrCreateActionParameter(db, envId, action, dogmaParId, parametType, 
    				parameterDestinationNames.get(count), dataSourceId, originName, 
    				Boolean.valueOf(parameterIsOutList.get(count).equalsIgnoreCase("true")), parameterElementId);
    	        count++;
    	    }
    	    MessageModelSync.synchronizeMessageModel(db, messageModel, user);
    	    commitConnection(db);
		} catch (WorkflowException e) {
			throw new TransferException(e);
		} finally {
			closeConnection(db);
		}
    }
    
    /**
     * typeObject 1 to 4 picks a title label and a select of local elements from WebApiaElementDao;
     * any other value adds no title text and leaves the select empty. One row is listed per
     * enabled object, with a radio and a copy of the select with that object preselected.
     */
    public static String htmlGetListEnableObjectsByAction(UserData userData, Integer envId, Integer typeObject) throws TransferException {
    	DBConnection db = openConnection();
    	try {
       	
    	Collection<EnableObjectVo> enableObjects = LocalInfoController.getLocalEnableObjectsByAction(db, envId, typeObject);
    	String strSelect ="";
       	StringBuffer str = new StringBuffer("<div class=\"title\">");
    	if(typeObject.intValue() == 1) {
	    	str.append(LabelManager.getName(userData,"titleEOProcess") + "</div>");
	    	strSelect = WebApiaElementDao.htmlSelectProcessEnvironment(db, envId);
    	} else if(typeObject.intValue() == 2) {
	    	str.append(LabelManager.getName(userData,"titleEOEntities") + "</div>"); 
	    	strSelect = WebApiaElementDao.htmlSelectEntityEnvironment(db, envId);   	
    	}else if(typeObject.intValue() == 3) {
    	   	str.append(LabelManager.getName(userData,"titleEOQueries") + "</div>");
    	   	strSelect = WebApiaElementDao.htmlSelectQueryEnvironment(db, envId);
    	}else if(typeObject.intValue() == 4) {
	    	str.append(LabelManager.getName(userData,"titleEOBusinessClass") + "</div>");
	    	strSelect = WebApiaElementDao.htmlSelectBusClassEnvironment(db, envId);
    	}
    	
    	// The hidden input keeps typeObject in the page next to the grid.
    	str.append("<input type='text' id='idActionObjectsEnable' value='" + typeObject + "' style='display:none;'>");
    	int elementEnableColSelWidth = 100;
    	int elementEnableElementWidth = 100;
    	str.append(openGridHeader("elementEnableGrid"));
    	str.append(hiddenGridHeaderColumn(1,""));
    	str.append(gridHeaderColumn(elementEnableColSelWidth,LabelManager.getName(userData,"fieldMtransColSel")));
    	str.append(gridHeaderColumn(elementEnableElementWidth,LabelManager.getName(userData,"fieldMtransEOElement")));
        str.append(closeGridHeader("elementEnableGrid")); 
        
        str.append(openGridBody("elementEnableGrid", "elementEnableList"));
        str.append(hiddenGridHeaderSpacerCell(1, ""));
        str.append(gridHeaderSpacerCell(elementEnableColSelWidth, LabelManager.getName(userData,"fieldMtransColSel")));
        str.append(gridHeaderSpacerCell(elementEnableElementWidth, LabelManager.getName(userData,"fieldMtransEOElement")));
        str.append(openGridTableBody("elementEnableGrid'"));
	      
    	for(EnableObjectVo enableObject:enableObjects) {
	      str.append("<tr>");
	      // The radio value joins typeObject and the element id with the literal SEPARATOR: type 2
	      // and element "ENT1" give "2SEPARATORENT1".
	      str.append("<td><input class='radio' type='radio' name='eleEnable' value='" + escapeHtml(typeObject + "SEPARATOR" + enableObject.getEnaObjElementIde()) + "' idaction='getObjectEnable' container='MTransferContainter2' onClick='loadInfoSingleElement(this)'> </td>");
	      str.append("<td>"+ strSelect.replace("value='" + enableObject.getEnaObjElementIde() + "'","value='" + enableObject.getEnaObjElementIde() + "' selected ")+ "</td>");
	      str.append("</tr>");
        }
        str.append(closeGridBody("elementEnableGrid"));
      	str.append("<br><br>");
    	return str.toString();    	
    	} finally {
    		closeConnection(db);
    	}
    }
    /**
     * Shows one enabled object: a select of local elements of typeObject with nameElementIde
     * preselected, then one row per remote application it is enabled for, each with a preselected
     * application select and a delete button. The application select template is built on this
     * method's connection through the overload that takes one.
     */
    public static String HTMLgetObjectEnable(UserData userData, Integer envId, Integer typeObject, String nameElementIde) throws TransferException {
    	DBConnection db = openConnection();
    	try {
    	
       	String strApp = htmlSelectRemoteApplication(db, envId);
    	Collection<EnaObjRemoteAppVo> remoteApps = LocalInfoController.getLocalRemoteAppsForEnableObject(db, envId, typeObject, nameElementIde);
       	StringBuffer str = new StringBuffer("<div class=\"title\">");
       	String strItem ="";
    	if(typeObject.intValue() == 1) {
	    	str.append(LabelManager.getName(userData,"titleEOProcessToEnable") + " </div>");
	    	strItem = WebApiaElementDao.htmlSelectProcessEnvironment(db, envId);
    	}else if(typeObject.intValue() == 2) {
	    	str.append(LabelManager.getName(userData,"titleEOEntityToEnable") + " </div>"); 
	    	strItem = WebApiaElementDao.htmlSelectEntityEnvironment(db, envId);
    	}else if(typeObject.intValue() == 3) {
    	   	str.append(LabelManager.getName(userData,"titleEOQueryToEnable") + " </div>"); 
    	   	strItem = WebApiaElementDao.htmlSelectQueryEnvironment(db, envId);
    	}else if(typeObject.intValue() == 4) {
	    	str.append(LabelManager.getName(userData,"titleEOBusinessClassToEnable") + " </div>"); 
	    	strItem = WebApiaElementDao.htmlSelectBusClassEnvironment(db, envId);
    	}
    	
        str.append("<label>" + LabelManager.getName(userData,"fieldMtransEOObject") + ": </label><div id='selEnableObject'>" + strItem.replace("value='" + nameElementIde + "'","value='" + nameElementIde + "' selected ") + "</div><br>");
    	
    	int elementEnableRmAppElementWidth = 100;
    	int elementEnableRmBlankWidth = 50;
   
    	str.append(openGridHeader("elementRemoteAppEnableGrid"));
    	str.append(hiddenGridHeaderColumn(1,""));
    	str.append(gridHeaderColumn(elementEnableRmAppElementWidth,LabelManager.getName(userData,"fieldMtransEORemoteApp")));
    	str.append(gridHeaderColumn(elementEnableRmBlankWidth,""));
        str.append(closeGridHeader("elementRemoteAppEnableGrid"));
        
        str.append(openGridBody("elementRemoteAppEnableGrid", "elementRemoteAppEnableList"));
        str.append(hiddenGridHeaderSpacerCell(1, ""));
        str.append(gridHeaderSpacerCell(elementEnableRmAppElementWidth, LabelManager.getName(userData,"fieldMtransEORemoteApp")));
        str.append(gridHeaderSpacerCell(elementEnableRmBlankWidth, ""));
        str.append(openGridTableBody("elementRemoteAppEnableGrid'"));
        str.append("</tr>");
	      
    	// Numbering starts at 1 and is shared by the cell id eoRmAppN and the matching delete cell
    	// with base "eoRmApp".
    	int cuad = 1;
    	for(EnaObjRemoteAppVo remoteApp:remoteApps) {
		  str.append("<tr>");
	      // The search text is escaped because htmlSelectRemoteApplication escapes its option
	      // values. A name such as "A&B" is written in the option as value='A&amp;B', so searching
	      // for the raw name would find nothing.
	      str.append("<td id='eoRmApp" + cuad + "'>"+ strApp.replace("value='" + escapeHtml(remoteApp.getRemAppNameCode()) + "'","value='" + escapeHtml(remoteApp.getRemAppNameCode()) + "' selected ")+ "</td>");
	      str.append(deleteRowCell("eoRmApp", cuad, elementEnableRmBlankWidth));
	      str.append("</tr>");
	      cuad++;
        }
        str.append(closeGridBody("elementRemoteAppEnableGrid"));
    	str.append("<br><br>");
    	return str.toString();    	
    	} finally {
    		closeConnection(db);
    	}
    }
    
    /**
     * Copies the twelve values into a new LocalInfo and passes it to updateLocalInfo with the
     * user. No connection is opened here; updateLocalInfo receives only the values and the user.
     */
    public static void saveMyApplication(String nameApia, String ipHost, String context, String portHTTP,
			String dirTemp, String dirBackup, String dirBackupSend, String dirBackupReceived,
			String levelGeneralLog, String levelReceptionLog, String levelSendLog, String levelDeleteFileLog,String user) throws TransferException {
		LocalInfo localInfo = new LocalInfo();
		localInfo.nameApia = nameApia;
		localInfo.context = context;
		localInfo.ipHost = ipHost;
		localInfo.portHTTP = portHTTP;
		localInfo.TMP_DIR = dirTemp;
		localInfo.BACKUP_DIR = dirBackup;
		localInfo.BACKUP_RECIEVED_NAME_FOLDER = dirBackupReceived;
		localInfo.BACKUP_SENDED_NAME_FOLDER = dirBackupSend;
		localInfo.MT_LEVEL_GENERAL_LOG = levelGeneralLog;
		localInfo.MT_LEVEL_RECEPTION_LOG = levelReceptionLog;
		localInfo.MT_LEVEL_SEND_LOG = levelSendLog;
		localInfo.MT_LEVEL_DELETE_FILES_LOG = levelDeleteFileLog;
        LocalInfoController.updateLocalInfo(localInfo,user);        
    }
    /**
     * Saves which remote applications the object is enabled for, then commits; if
     * saveEnabledObject throws, nothing is committed.
     */
    public static void saveObjectEnable(Integer envId, Integer typeObject, String objectId, ArrayList<String> selEnableRemoteApps, String user) throws TransferException { 
    	DBConnection db = openConnection();
    	try {
    	TransferElementController.saveEnabledObject(db, envId, typeObject, objectId, selEnableRemoteApps, "00000", user);
        commitConnection(db);
    	} finally {
    		closeConnection(db);
    	}
    }
    /*
    * SINCRONIZACIÓN REMOTE APP
    */
    public static String syncWithRemoteAppURL(Integer envId, String remoteApp, String remoteEnv) throws TransferException {
    	// Returns "OK" when the remote application info is fetched and committed. Any exception
    	// inside the try, checked or not, is printed and turned into the return value "error"
    	// without a commit; only a failure to open the connection escapes as TransferException.
    	String respuesta = "OK";
    	DBConnection db = openConnection();
		try {
	    	ClientControlController.getInfoRemoteApplication(db, envId, remoteApp, remoteEnv);    	
	    	commitConnection(db);
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		} finally {
			closeConnection(db);
		}
    	return respuesta;
    }    
    
    /**
     * Fetches the model list of remoteEnv on remoteApp and renders it as a plain table rather than
     * a grid; nothing is written, so there is no commit. Any exception after the connection opens
     * is printed and turned into the return value "error".
     */
    public static String syncGetRemoteModelListRemoteAppURL(UserData userData, Integer envId, String remoteApp, String remoteEnv, String user) throws TransferException {
    	DBConnection db = openConnection();
		try {
	    	ArrayList<MessageModelVo> remoteMessageModels = ClientControlController.getListMessageModelOfRemoteEnvironment(db, remoteApp, remoteEnv);    	
	    	StringBuffer str = new StringBuffer("<div class=\"pannelTitle \">Modelos remotos en " + escapeHtml(remoteApp) + "(" + escapeHtml(remoteEnv) + ") </div>");
	    	//Grid
	        str.append("<table id='messageModelLists' style='width:100%'>");
	        str.append("<tr>");
	        str.append("<th>Sel.</th>");
	        str.append("<th>Nombre</th> ");
	        str.append("<th>Descripción</th> ");
	        str.append("</tr>");
	        int cuad = 1;
	        for(MessageModelVo remoteMessageModel: remoteMessageModels) {
	            str.append("<tr>");
		        // The radio value is the escaped model name, and the click handler has the same
		        // name as syncSaveRemoteMessageRemoteApp below, whose messageSelection argument
		        // picks one remote model.
		        str.append("<td id='idmm"+cuad+"'>" + "<input class='radio' type='radio' value='" + escapeHtml(remoteMessageModel.getMesModName()) + "'  idaction='saveRemoteMessage' onClick='syncSaveRemoteMessageRemoteApp(this)'> "
	                  + "</td>"); 
		        str.append("<td id='namemm"+cuad+"'>" + escapeHtml(remoteMessageModel.getMesModName()) +  "</td>"); 
		        str.append("<td id='labelmm"+cuad+"'>" + escapeHtml(remoteMessageModel.getMesModDescription()) +  "</td>");
		        str.append("</tr>");
		        cuad++;
	        }
	    	
			return str.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		} finally {
			closeConnection(db);
		}
    }
    
    
    /**
     * Fetches the chosen remote model, synchronizes it into the local database and commits; any
     * exception is printed and gives "error", in which case nothing is committed.
     */
    public static String syncSaveRemoteMessageRemoteApp(Integer envId, String remoteApp, String remoteEnv, String messageSelection, String user) throws TransferException {
    	String respuesta = "OK";
    	DBConnection db = openConnection();
		try {
			MessageModelVo messageModelVo = ClientControlController.getInfoModelMessage(db, envId, remoteApp, remoteEnv, messageSelection);
			MessageModelSync.synchronizeMessageModel(db, messageModelVo,user);
	    	commitConnection(db);
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		} finally {
			closeConnection(db);
		}
    	return respuesta;
    }
    
    /**
     * Deletes the remote application only when the lookup finds it and commits only in that case;
     * "OK" is returned either way, so the caller cannot tell a missing id from a deletion.
     */
    public static String deleteRemoteApplication(String idElementRemoteApp, String user) throws TransferException {
    	String respuesta = "OK";
    	DBConnection db = openConnection();
    	try {
    	RemoteApplicationVo remoteApp = TransferElementDao.getRemoteApplication(db, idElementRemoteApp);
    	if(remoteApp != null) {
    		TransferElementDao.deleteRemoteApplication(db, remoteApp, user);
    		commitConnection(db);
    	}
    	return respuesta;
    	} finally {
    		closeConnection(db);
    	}
    }
    
    /**
     * Looks up the remote channel by envId, application id and channel id; when found it is
     * deleted and committed, and "OK" is returned in every case that does not throw.
     */
    public static String deleteRemoteChannel(Integer envId, String idElementRemoteApp, Integer idChannelElementRemoteApp, String user) throws TransferException {
    	String respuesta = "OK";
    	DBConnection db = openConnection();
    	try {
    	RemoteChannelVo remoteChannel = TransferElementDao.getRemoteChannelOfAplication(db, envId, idElementRemoteApp, idChannelElementRemoteApp);
    	if(remoteChannel != null) {
    		TransferElementDao.deleteRemoteChannel(db, remoteChannel, user);
    		commitConnection(db);
    	}
    	return respuesta;
    	} finally {
    		closeConnection(db);
    	}
    }
    
    /**
     * Same lookup-then-delete pattern for a published channel; a missing id still returns "OK"
     * with nothing committed.
     */
    public static String deletePublishedChannel(Integer envId, Integer idPublishChannelId, String user) throws TransferException {
    	String respuesta = "OK";
    	DBConnection db = openConnection();
    	try {
    	PublishedChannelVo publishedChannel = TransferElementDao.getPublishedChannel(db, envId, idPublishChannelId);
    	if(publishedChannel != null) {
    		TransferElementDao.deletePublishedChannel(db, publishedChannel, user);
    		commitConnection(db);
    	}
    	return respuesta;
    	} finally {
    		closeConnection(db);
    	}
    }
    
    /**
     * A found model is passed to ProcessGuard.synchronizeEntity and the result committed; a
     * missing id returns "OK" with no commit.
     */
    public static String deleteMessageModel(Integer envId, Integer idMessageModel, String user) throws TransferException {
    	String respuesta = "OK";
    	DBConnection db = openConnection();
    	try {
    	MessageModelVo messageModel = MesModLookup.getMessageModelById(db, envId, idMessageModel);
    	if(messageModel != null) {
    		ProcessGuard.synchronizeEntity(db, messageModel, user);
    		commitConnection(db);
    	}
    	return respuesta;
    	} finally {
    		closeConnection(db);
    	}
    }
    
    /**
     * The id argument is passed to getTransferChannel as the transfer channel id; a missing
     * channel returns "OK" with nothing committed.
     */
    public static String deleteTransferChannel(Integer envId, Integer idTransferMessageModel, String user) throws TransferException {
    	String respuesta = "OK";
    	DBConnection db = openConnection();
    	try {
    	TransferChannelVo transferChannel = TransferElementDao.getTransferChannel(db, envId, idTransferMessageModel);
    	if(transferChannel != null) {
    		TransferElementDao.deleteTransferChannel(db, transferChannel, user);
    		commitConnection(db);
    	}
    	return respuesta;
    	} finally {
    		closeConnection(db);
    	}
    }
    
    /**
     * Unlike the other delete methods there is no lookup here, so the commit follows whenever
     * deleteEnabledObject returns without throwing.
     */
    public static void deleteEnableObject(Integer envId, Integer typeObject, String idEnableObject, String user) throws TransferException {
    	DBConnection db = openConnection();
    	try {
		TransferElementController.deleteEnabledObject(db, envId, typeObject, idEnableObject, user);
		commitConnection(db);
    	} finally {
    		closeConnection(db);
    	}
    }
    
    /**
     * Loads the parameter by parameterId, sets its sync type and synchronizes it under the id of
     * userData's user, then commits and closes. It returns true whenever no exception is thrown; a
     * DAOException from the load or synchronize step becomes a TransferException.
     */
    public static boolean removeParammeterMessageModel(UserData userData, Integer envId, Integer actionId, Integer dataType, String typeParameter, String nameOrigin, Integer parameterId) throws TransferException {
        DBConnection conn = openConnection();

        //Damos de baja el parametro
        try {
	    	MesModActionParameterVo paramDel = MesModActionParameterDAO.getInstance().getMesModActionParameterVo(conn, parameterId);
	    	paramDel.setEntitySyncType(6);
	    	MesModActionParameterDAO.getInstance().synchronizeDB(conn, paramDel, userData.getUserId());
		} catch (DAOException e) {
			throw new TransferException(e);
		}
    
        commitConnection(conn);        
        closeConnection(conn);

        return true;
    }

}
