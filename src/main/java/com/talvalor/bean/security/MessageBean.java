/*
 * Backs the screens that manage environment messages: a paged, filtered list, a form that creates
 * or edits one message with its target pools, deletion of checked rows, and purging of old
 * messages, all through EnvMessageBusiness. State lives in the bean across requests: filter drives
 * paging, messageVo holds the message being edited, and getMessage sets dateFrom, dateTo and the
 * block flags when it loads an existing message. confirm chooses between insert and update by
 * whether messageVo has an id, so getMessage or clearMessage decides what the next confirm does.
 * modeGlobal selects whether the filter, update and purge work on all environments or only the
 * session's one.
 */
package com.talvalor.bean.security;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.business.labels.EnvMessageBusiness;
import com.talvalor.vo.EnvMessageVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.filter.MessageFilterVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class MessageBean extends DogmaAbstractNavigationBean {

	/**
	 * Prepared in initEnv and read by gotoPage for every page fetch.
	 */
	private MessageFilterVo filter = new MessageFilterVo();
	private EnvMessageVo messageVo = new EnvMessageVo();
	/**
	 * Dates of the message as loaded by getMessage, passed to updateMessage separately from the
	 * edited values in messageVo.
	 */
	private Date dateFrom, dateTo;
	/**
	 * blockFrom is true when the loaded message's start date has passed; blockAll is true when
	 * both its start and end dates have passed.
	 */
	private boolean blockFrom = false;
	private boolean blockAll = false;
	/**
	 * Defaults to global mode.
	 */
	private boolean modeGlobal = true;
	
	/**
	 * Filled on the first successful fetch and reused afterwards; nothing in this bean refreshes
	 * them.
	 */
	private Collection<EnvironmentVo> environments = null;
	private Collection<PoolVo> pools = null;
	
	public boolean isModeGlobal() {
		return modeGlobal;
	}

	public void setModeGlobal(boolean modeSuper) {
		this.modeGlobal = modeSuper;
	}

	public boolean getBlockFrom()
	{
		return blockFrom;
	}

	public boolean getBlockAll()
	{
		return blockAll;
	}


	public EnvMessageVo getMessageVo()
	{
		return messageVo;
	}

	public void clearMessage()
	{
		// A new messageVo has no id, so the next confirm inserts instead of updating.
		messageVo = new EnvMessageVo();
		blockFrom = false; 
		blockAll = false; 
	}

	public void setFilter(HttpServletRequest request) {
		filter.setFilter(request);
	}
	
	public void setOrderBy(HttpServletRequest request) {
		filter.setOrderBy(request);
	}
	
	@Override
	public void initEnv(HttpServletRequest request) {
		super.initEnv(request);
				
		filter.init(request);
		filter.setGlobal(this.isModeGlobal());
		
		// Only in non-global mode is the filter restricted to the session's environment.
		if (!filter.isGlobal()) {
			filter.setEnvId(getEnvId(request));
		}

	}

	@Override
	public Collection gotoPage(int page, HttpServletRequest request) {
		Collection messageTypes = null;

		try {
			rowsPerPage = Parameters.ROWS_PER_PAGE;
			// inf and sup are 1-based inclusive row bounds: with 20 rows per page, page 3 gives
			// rows 41 to 60. rowsPerPage is reread on each call, and remove and getMessage scan
			// this many rows.
			Integer inf = new Integer(((page * rowsPerPage) - rowsPerPage) + 1);
			Integer sup = new Integer(page * rowsPerPage);
			NavigationVo v = null;
			v = EnvMessageBusiness.getInstance().getPagedMessages(inf, sup, filter);
			totalRecords = v.getMaxCount();
			fakedPage = false;
			messageTypes = v.getData();
		} catch (DogmaException e) {
			addMessage(e);
			messageTypes = new ArrayList();
		}

		return messageTypes;
	}
	
	/**
	 *Agrega o actualiza un mensaje
	 *
	 *@return True si se pudo confirmar un cambio, caso contrario False
	 */
	public boolean confirm(HttpServletRequest request)
	{
		// A loaded message with an id is updated; a cleared or failed insert has no id and is
		// inserted.
		if(messageVo != null && messageVo.getEnvMsgId() != null)
			return update(request);
		else
			return include(request);
		
	}
	
	@Override
	public void getRequestData(HttpServletRequest request)
	{
		messageVo.setEnvId(Integer.valueOf(request.getParameter("cmbEnv")));
		messageVo.setEnvMsgText(request.getParameter("txtMessage"));
		
		try
		{
			// If a date fails to parse, the exception is swallowed, and the setters still pending
			// keep messageVo's earlier dates.
			messageVo.setEnvMsgDateFrom(getParDate(request, "txtFchDes"));
			messageVo.setEnvMsgDateTo(getParDate(request, "txtFchHas"));
		}
		catch(Exception e) {}
		
		// Obtengo la lista de pools
		if(request.getParameter("chkAllPools") != null && "on".equals(request.getParameter("chkAllPools"))) {
			// An "on" all-pools checkbox sets the flag to 1 with an empty pool list; otherwise
			// each checked "chkPool" id is paired by index with "hidPoolName".
			messageVo.setEnvMsgAllPools(1);
			messageVo.setMsgPools(new ArrayList());
		} else {
			messageVo.setEnvMsgAllPools(0);
			String[] pools = request.getParameterValues("chkPool");
			String[] poolNames = request.getParameterValues("hidPoolName");
			Collection msgPools = new ArrayList();
			if(pools != null) {
				for(int x=0; x < pools.length; x++) {
					PoolVo auxPool = new PoolVo();
					auxPool.setPoolId(Integer.valueOf(pools[x]));
					auxPool.setPoolName(poolNames[x]);
					msgPools.add(auxPool);
				}
			}			
			messageVo.setMsgPools(msgPools);
		}
	}
	
	/**
	 *Agrega un nuevo mensaje
	 *
	 *@return True si se pudo agregar el mensaje, caso contrario False
	 */
	public boolean include(HttpServletRequest request)
	{
		try
		{
			// Obtengo los datos del request
			setRequestData(request);
			EnvMessageBusiness.getInstance().addMessage(messageVo, getUserId(request));
			setOperationComplete(); //Informar Operacion realizada		
			return true;
		}
		catch(DogmaException e)
		{
			//Error al incluir el mensaje
			messageVo.setEnvMsgId(null);
			// The id is cleared on failure so that a retried confirm goes back to insert.
			addMessage(e);
			return false;
		}
	}
	
	/**
	 *Actualiza un mensaje existente
	 *
	 *@return True si se pudo actualizar el mensaje, caso contrario False
	 */
	public boolean update(HttpServletRequest request)
	{
		try
		{
			//Datos de entrada a update
			setRequestData(request);
			
			// Update sends both the edited messageVo and the dates captured when the message was
			// loaded, together with the current mode.
			EnvMessageBusiness.getInstance().updateMessage(messageVo, dateFrom , dateTo, getUserId(request), isModeGlobal());
			setOperationComplete(); //Informar Operacion realizada		
			return true;
		}
		catch(DogmaException e)
		{
			//Error al actualizar el mensaje
			addMessage(e);		
			return false;
		}		
	}
	
	/**
	 * Purge the outdated messages 
	 */
	public void removeOldMsgs(HttpServletRequest request)
	{
		try
		{
			// Purges in the session's environment or globally, according to modeGlobal.
			EnvMessageBusiness.getInstance().purgeOldMessages(getEnvId(request), modeGlobal);
			setOperationComplete();
		} catch(DogmaException e)
		{
			//Error al borrar los mensajes viejos
			addMessage(e);
		}
	}
	
	/**
	 *Elimina los mensajes seleccionados
	 *
	 */
	public void remove(HttpServletRequest request)
	{
		try
		{
			Collection auxColl = new ArrayList();
			EnvMessageVo auxMsg, currentMessage;
			String auxChkSel;
			// Recorro los item seleccionados
			for(int x=0; x < rowsPerPage; x++){
				// Rows are numbered from 0 to rowsPerPage-1, with fields named chkSel<x>,
				// hidEnvId<x> and hidMsgId<x>.
				auxChkSel = request.getParameter("chkSel" + x);
				if(auxChkSel != null && auxChkSel.equals("on")){
					// Obtengo el ID
					auxMsg = new EnvMessageVo();
					auxMsg.setEnvId(Integer.valueOf(request.getParameter("hidEnvId" + x)));
					auxMsg.setEnvMsgId(Integer.valueOf(request.getParameter("hidMsgId" + x)));
					
					// Obtengo el objeto de la lista
					Collection currentMessages = getList();
					
					if(currentMessages != null){
						for(Iterator it = currentMessages.iterator(); it.hasNext(); ) {
							currentMessage = (EnvMessageVo) it.next();
							// When the row is found in the current list, the full object replaces
							// the id-only one; otherwise only the two ids are sent.
							if(currentMessage.getEnvId().equals(auxMsg.getEnvId()) && currentMessage.getEnvMsgId().equals(auxMsg.getEnvMsgId())){
								auxMsg = currentMessage;
							}
						}
					}
					
					auxColl.add(auxMsg);
				}
			}
			
			// deleteMessages is called even when no row is checked, with an empty collection.
			EnvMessageBusiness.getInstance().deleteMessages(auxColl, getUserId(request));
			setOperationComplete();
		}
		catch(DogmaException e)
		{
			addMessage(e);
		}
	}
	
	/**
	 *Obtiene el mensaje seleccionado
	 *
	 *@return True si se pudo obtener el mensaje, caso contrario False
	 */
	public boolean getMessage(HttpServletRequest request) 
	{				
		try
		{
            EnvMessageVo aux;
            Collection pools = null; 
            EnvMessageVo p = new EnvMessageVo();
            String c;

			//Se obtiene valor de la seleccion
			for(int x=0; x < rowsPerPage; x++){
				// If several rows are checked, the last one wins; if none is checked, p keeps null
				// ids for the lookup.
				c = request.getParameter("chkSel"+x);	
				if(c != null && c.equals("on"))
				{
					p.setEnvId(Integer.valueOf(request.getParameter("hidEnvId" + x)));
					p.setEnvMsgId(Integer.valueOf(request.getParameter("hidMsgId" + x)));
                    setId(request.getParameter("hidMsgId" + x));
				}
			}

            aux = EnvMessageBusiness.getInstance().getEnvMessage(p.getEnvId(), p.getEnvMsgId());
            messageVo = aux;
            
            if(aux != null)
            {
            	// Pools are attached only in non-global mode.
            	if(!this.isModeGlobal() && aux != null) {
	                pools = EnvMessageBusiness.getInstance().getMessageEnvPools2(p.getEnvId(), p.getEnvMsgId());
	                aux.setMsgPools(pools);
            	}
                dateFrom = aux.getEnvMsgDateFrom();
                dateTo = aux.getEnvMsgDateTo();
                // Compared with the current time at load, these flags tell the screen which date
                // fields are already past.
                blockFrom = aux.getEnvMsgDateFrom().before(new Date());
                blockAll = blockFrom && aux.getEnvMsgDateTo().before(new Date());
            }
	
			
			if(aux == null){
				// A message that is not found marks the operation as not allowed and returns
				// false.
				setOperationNotAllow(); //No existe el mensaje
			}
			
			return aux != null;
		}
		catch(DogmaException e)
		{
			addMessage(e);
			return false;
		}
	}
	
	/**
	 * Obtiene todos lo ambientes
	 */
	public Collection<EnvironmentVo> getAllEnvs() {
		try {
			if(environments == null)
				environments = CoreFacade.getInstance().getAllEnvironments();
			return environments;
		} catch (DogmaException e) {
			addMessage(e);
			return new ArrayList<EnvironmentVo>();
		}
	}

	/**
	 * Obtiene todos los pools
	 */
	public Collection<PoolVo> getAllPools() {
		try {
			if(pools == null)
				pools = CoreFacade.getInstance().getAllPools();
			return pools;
		} catch (DogmaException e) {
			addMessage(e);
			return new ArrayList<PoolVo>();
		}
	}

	/**
	 * 
	 * @param environmentId
	 *            ID del ambiente
	 * @return Nombre del ambiente o null si no existe <BR>
	 */
	public String getEnvName(Integer environmentId) {
		try {
			if(environmentId != null){
				EnvironmentVo environment = null;
				
				if(environments == null)
					environments = CoreFacade.getInstance().getAllEnvironments();
				
				// The scan stops at the first environment with a matching id; the cached list is
				// loaded first if needed.
				for(Iterator<EnvironmentVo> it = environments.iterator(); environment == null && it.hasNext(); ) {
					EnvironmentVo env = it.next();
					if(env.getEnvId().equals(environmentId)){
						environment = env;
					}
				}
				
				if(environment != null){
					return environment.getEnvName();
				} else {
					return null;
				}
			} else {
				return null;
			}
			
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
	}

	/**
	 * Devuelve el XML generado con los POOL que conforman el ambiente
	 * 
	 *@return Devuelve el XML generado con los POOL que conforman el ambiente
	 */
	public String getMessagePoolsXML(Integer envId, Integer msgEnvId) {
		try {
			// Sino hay selecciono nada, traigo todos los pools
			if(envId == null){
				// Without an environment, every pool is returned; otherwise the XML is built for
				// that environment and message.
				return CoreFacade.getInstance().getAllPoolsXML();
			} else {
				return EnvMessageBusiness.getInstance().buildPoolsXml(envId, msgEnvId);
			}			
		} catch (DogmaException e) {
			addMessage(e);
			return "";
		}
	}

	public Collection getUserMessagesFromBean(HttpServletRequest request)
	{		
		try {
			// Returns the messages for the session's environment and user, or an empty list on
			// error.
			return EnvMessageBusiness.getInstance().getUserMessages2(getEnvId(request), getUserId(request));
		} catch (DogmaException e1) {
			addMessage(e1);
			return new ArrayList();
		}
		
	}

	public MessageFilterVo getFilter() {
		return filter;
	}

}
