/*
 * Monitors stored chats through a remote chat service that is reached over a SimpleComunicator.
 * initEnv creates the communicator only when the chat service is enabled and initialization is
 * requested. gotoPage, canAccess, isChatIndexActive and view each send a command object and read
 * the reply that comes back. When the communicator is absent, the checks and view return false
 * without contacting the service. Broadcast messages go through ApiaChatAgentFace instead of the
 * communicator.
 */
package com.talvalor.bean.query;

import chat.client.ComunicatorException;
import chat.client.SimpleComunicator;
import chat.commands.engine.Options;
import chat.commands.engine.Search;
import chat.commands.engine.SearchResult;

import com.tortezo.chat.ApiaChatAgentFace;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.bean.UrlParser;
import com.talvalor.vo.filter.MonitorChatFilterVo;
import com.st.util.labels.LabelManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public class MonitorChatBean extends DogmaAbstractNavigationBean {

  private static final long serialVersionUID = 5200418459278335908L;
  private MonitorChatFilterVo filter;
  private SimpleComunicator comunicator;
  private SearchResult searchResult;
  
  public void initEnv(HttpServletRequest request){
    initEnv(request,true);
  }
  
  /**
   * 
   * @param request
   * @param sendInit indica si este Bean debe comunicar la inicializacion al API Chat
   */
  public void initEnv(HttpServletRequest request, boolean sendInit){
    super.initEnv(request);
    filter = new MonitorChatFilterVo();
    filter.init(request);
    // Host, command port and transfer port are all parsed from the one configured URL; with
    // sendInit false the field stays null.
    comunicator= ( sendInit && Parameters.APIACHAT_ACTIVE )? new SimpleComunicator( UrlParser.decodeUrlServer( Parameters.APIACHAT_URL) , UrlParser.decodeUrlPortCommand( Parameters.APIACHAT_URL), UrlParser.decodeUrlPortTransfer( Parameters.APIACHAT_URL) ) : null;
  }
  
  public Collection gotoPage(int pageNumber, HttpServletRequest request){
    try{
      rowsPerPage = Parameters.ROWS_PER_PAGE;
      int toRow = pageNumber * rowsPerPage;
      // Same 1-based window as other monitors: page 2 at 20 rows per page gives pagedStart 21 and
      // pagedAmount 20.
      int fromRow = (toRow - rowsPerPage) +1;
      Search search = new Search();
      search.pagedAmount=rowsPerPage;
      search.pagedStart=fromRow;
      search.searchFrom=filter.getFrom();
      search.searchTo=filter.getTo();
      search.searchTitle=filter.getSubject();
      search.searchParticipant=filter.getParticipant();
      search.searchMessages=filter.getMessage();
      // The reply replaces the request object, and its resultTotal and result fields feed the
      // paging totals and the returned rows.
      search=(Search) comunicator.send(search);
      totalRecords=search.resultTotal;
      return search.result;
    }catch (ComunicatorException ex){
      addMessage(new DogmaException(ex));
    }
    return new ArrayList();
  }
  
  public void setFilter(HttpServletRequest request){
    filter.setFilter(request);
  }
  
  public void setOrderBy(HttpServletRequest request){
    filter.setOrderBy(request);
  }
  
  public MonitorChatFilterVo getFilter() {
    return filter;
  }

  public String fmtFileSize(HttpServletRequest request, double value){
    // Zero is shown as 1, so an empty size still reads as 1 with the KB label.
    if (value==0) value=1;
    return NumberFormat.getInstance().format( value ) + " " + LabelManager.getName((getUserData(request)).getLabelSetId(),(getUserData(request)).getLangId(),"lblSizKb");
  }
  
  /**
   * Verifica si se puede acceder; si no, agrega un mensaje de error.
   * @param request
   */
  public boolean checkCanAccess(HttpServletRequest request){
    if (canAccess()) {
      return true;
    } else {
      addMessage(new DogmaException("msgMonChatCantAccess"));
      return false;
    }
  }
  
  /**
   * Informa al JSP si el usuario tiene acceso a los registros.
   */
  public boolean canAccess(){
    if (!Parameters.APIACHAT_ACTIVE)
      return false;
    if (comunicator==null)
      return false;
    try{
      // Every call makes a round trip to the chat service; a communication failure is swallowed
      // and access is denied without a message.
      Options options = (Options) comunicator.send( new Options() );
      return options.saveingChats;
    }catch(ComunicatorException e){}
    return false;
  }
  
  /**
   * indica al JSP si se pueden enviar mensajes broadcast
   */
  public boolean canSendBroadcast(){
    return Parameters.APIACHAT_CORE_CLIENT;
  }

  /**
   * indica al JSP si el API CHAT esta realizando indices de chat.
   */
  public boolean isChatIndexActive(){
    if (!Parameters.APIACHAT_ACTIVE)
      return false;
    if (comunicator==null)
      return false;
    try{
      Options options = (Options) comunicator.send( new Options() );
      return options.indexingChats;
    }catch(ComunicatorException e){
      // Unlike canAccess, a communication failure here is reported to the user before returning
      // false.
      addMessage(new DogmaException(e));
    }
    return false;
  }
  
  public boolean view(HttpServletRequest request){
    if (!Parameters.APIACHAT_ACTIVE)
      return false;
    if (comunicator==null)
      return false;
    try{
      searchResult = new SearchResult();
      searchResult.file=getParameter(request, "file");
      // The reply is kept so the JSP can read it through getSearchResult; on failure the earlier
      // result stays in place.
      searchResult=(SearchResult) comunicator.send(searchResult);
      return true;
    }catch(ComunicatorException e){
      addMessage(new DogmaException(e));
    }
    return false;
  }
  
  public SearchResult getSearchResult() {
    return searchResult;
  }
  
  
  public void sendBoradcast(HttpServletRequest request){
    // getParameterValues gives null when a parameter is absent, so either recipient array may be
    // null and is passed on as is.
    String[] usrLogin= request.getParameterValues("usrLogin");
    String[] poolName= request.getParameterValues("poolName");
    String msg= getParameter(request,"msg");
    boolean blockMsg= getParBoolean(request,"blockMsg");
    boolean sendAllUsers= getParBoolean(request,"sendAllUsers");
    boolean sendAllPools= getParBoolean(request,"sendAllPools");
    try{
      ApiaChatAgentFace.sendBroadcast(msg, usrLogin, poolName, sendAllUsers, sendAllPools, blockMsg);
      setOperationComplete();
    }catch(DogmaException e){
      addMessage(e);
    }
  }
  
}
