/*
 * Serves the ajax requests of a social message board and writes each reply as generated XML into
 * the "ajaxXml" request attribute, apart from publishing, which returns an AjaxXml.
 * getSocialMessages builds a channel filter in one of two ways: from the current channels the
 * delegate supplies, or from channel flags and id lists sent in the request. It then fetches
 * message-channel rows from CoreFacade and groups them by message id into "message" children of a
 * "result" tag. Between calls the bean keeps one "after" date for each of the two views, taken
 * from the first row of the last non-empty fetch and passed into the next filter. Publishing,
 * removal, channel listing and counting share the same CoreFacade and delegate sources.
 */
package biz.lanrevik.apia.web.bean;

import biz.lanrevik.apia.vo.SocialMessageChannelVo;
import biz.lanrevik.apia.vo.filter.SocialMessageChannelFilterVo;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.SocMesChannelsVo;
import com.talvalor.vo.SocialMessageVo;
import com.st.util.ApiaTranslator;
import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

public class SocialBean extends BasicBean implements ISocialBean
{
	private static final long serialVersionUID = -5618795123674248515L;

	private static final String PUBLISH_OK = "publishOk";
	private static final String PUBLISH_OK_READ_CHANNEL = "publishOkReadChannel";
	private static final String CHANNEL = "channel";
	private static final String AUTHOR = "author";
	private static final String DATE = "date";
	private static final String TYPE = "type";
	private static final String NAME = "name";
	private static final String DELETE = "delete";
	private static final String MSG_ID = "msgId";
	private static final String CHANNELS = "channels";
	private static final String CHN_TITLES = "chnTitles";
	private static final String ENABLED = "enabled";

	/**
	 * Source of the current channels; getCurrentSocialChannels forwards to it, and
	 * getChannelsCount calls it directly.
	 */
	private ISocialBean delegate;
	/**
	 * After date for the current-channel view (currentInfo true); it persists across requests
	 * served by this bean and is cleared by resetFilDate.
	 */
	private Date currentAfterDate;
	/**
	 * After date for the explicit-channel view (currentInfo false); it is kept and reset the same
	 * way as currentAfterDate.
	 */
	private Date afterDate;
	
	
	public SocialBean(ISocialBean delegate)
	{
		this.delegate = delegate;
	}
	
	
	/**
	 * Mediante una llamada ajax obtenemos todos los mensajes para mostrar filtrados por canal.
	 * Que informacion mostrar se obtendra de la variable currentInfo
	 * 
	 * @param promptReq
	 */
	@Override
	public void getSocialMessages(HttpServletRequestResponse promptReq)
	{
		Xml xml = new Xml("result");
		xml.setMainTag(true);
		
		boolean currentInfo = getParameterAsBoolean(promptReq, "currentInfo");
		boolean resetFilDate = getParameterAsBoolean(promptReq, "resetFilDate");
		// A reset clears only the date of the view being requested, so the other view keeps its
		// position.
		if (resetFilDate) {
			if (currentInfo)
				currentAfterDate = null;
			else
				afterDate = null;
		}

		
		SocialMessageChannelFilterVo filterVo = new SocialMessageChannelFilterVo();
		// In the current view each channel's object type picks a filter list: E environment, P
		// process, T task, G pool, U user. Any other type is skipped.
		if (currentInfo)
		{
			filterVo.setAfter(currentAfterDate);
			Collection<SocMesChannelsVo> currentSocialChannels = getCurrentSocialChannels(promptReq);
			if (CollectionUtil.notEmpty(currentSocialChannels))
			{
				for (SocMesChannelsVo socMesData : currentSocialChannels)
				{
					if ("E".equals(socMesData.getSocMesObjType()))
					{
						filterVo.setChnEnvironment(true);
						filterVo.addToColChnEnvironment(socMesData.getSocMesObjId());
					}						
					else if ("P".equals(socMesData.getSocMesObjType()))
					{
						filterVo.setChnProcess(true);
						filterVo.addToColChnProcess(socMesData.getSocMesObjId());
					}
					else if ("T".equals(socMesData.getSocMesObjType()))
					{
						filterVo.setChnTask(true);
						filterVo.addToColChnTask(socMesData.getSocMesObjId());
					}
					else if ("G".equals(socMesData.getSocMesObjType()))
					{
						filterVo.setChnPool(true);
						filterVo.addToColChnPool(socMesData.getSocMesObjId());
					}
					else if ("U".equals(socMesData.getSocMesObjType()))
					{
						filterVo.setChnUser(true);
						filterVo.addToColChnUser(socMesData.getSocMesObjId());
					}	
				}			
			}		
		} else
		{
			// In the explicit view each chnX flag enables one channel type, and its chnXvalues
			// parameter is split on ";". For example, chnP=true with chnPvalues "12;15" adds
			// process ids 12 and 15.
			filterVo.setAfter(afterDate);
			//Montamos los canales
			if (getParameterAsBoolean(promptReq, "chnE"))
			{
				filterVo.setChnEnvironment(true);
				String[] objIds = StringUtil.split(getParameterAsString(promptReq, "chnEvalues"), ";");
				if (objIds != null && objIds.length > 0)
					for (int i = 0; i < objIds.length; i++)
						filterVo.addToColChnEnvironment(objIds[i]);
			}
			
			if (getParameterAsBoolean(promptReq, "chnP"))
			{
				filterVo.setChnProcess(true);
				String[] objIds = StringUtil.split(getParameterAsString(promptReq, "chnPvalues"), ";");
				if (objIds != null && objIds.length > 0)
					for (int i = 0; i < objIds.length; i++)
						filterVo.addToColChnProcess(objIds[i]);
			}
			
			if (getParameterAsBoolean(promptReq, "chnT"))
			{
				filterVo.setChnTask(true);
				String[] objIds = StringUtil.split(getParameterAsString(promptReq, "chnTvalues"), ";");
				if (objIds != null && objIds.length > 0)
					for (int i = 0; i < objIds.length; i++)
						filterVo.addToColChnTask(objIds[i]);
			}
			
			if (getParameterAsBoolean(promptReq, "chnG"))
			{
				filterVo.setChnPool(true);
				String[] objIds = StringUtil.split(getParameterAsString(promptReq, "chnGvalues"), ";");
				if (objIds != null && objIds.length > 0)
					for (int i = 0; i < objIds.length; i++)
						filterVo.addToColChnPool(objIds[i]);
			}
			
			if (getParameterAsBoolean(promptReq, "chnU"))
			{
				filterVo.setChnUser(true);
				String[] objIds = StringUtil.split(getParameterAsString(promptReq, "chnUvalues"), ";");
				if (objIds != null && objIds.length > 0)
					for (int i = 0; i < objIds.length; i++)
						filterVo.addToColChnUser(objIds[i]);
			}
		}
		
		// The cast assumes the facade returns an ArrayList. On a DogmaException
		// getSocialMessages(filterVo) returns null instead.
		ArrayList col = (ArrayList)getSocialMessages(filterVo);
		if (CollectionUtil.notEmpty(col))
		{
			// The first row's date becomes the after date for the view just queried. If nothing is
			// returned, the previous date stays and the empty "result" tag is sent.
			if (currentInfo)
				currentAfterDate = ((SocialMessageChannelVo)col.get(0)).getMessageDate();
			else
				afterDate = ((SocialMessageChannelVo)col.get(0)).getMessageDate();
			
			xml = getSocialMessages(col, getUserData(promptReq).getUserId());
		}	
		
		promptReq.getRequest().setAttribute("ajaxXml", xml.generate());
	}
	
	
	/**
	 * Metodo que recupera todos los canales disponibles actuales
	 * 
	 * @param promptReq
	 */
	@Override
	public Collection<SocMesChannelsVo> getCurrentSocialChannels(HttpServletRequestResponse promptReq)
	{
		return delegate.getCurrentSocialChannels(promptReq);
	}
	
	
	/**
	 * Metodo que monta un xml con los canales disponibles actuales
	 * 
	 * @param promptReq
	 */
	@Override
	public void getSocialChannels(HttpServletRequestResponse promptReq)
	{
		Xml xml = new Xml("result");
		xml.setMainTag(true);
		
		Collection<SocMesChannelsVo> lstNodes = getCurrentSocialChannels(promptReq);
		if (CollectionUtil.notEmpty(lstNodes))
		{
			Xml child = null;
			for (SocMesChannelsVo vo : lstNodes)
			{
				child = new Xml(CHANNEL);
				// Each channel child carries its type, id, name and enabled flag, the same type·id
				// pair that publishing expects back.
				child.addProperty(TYPE, (Object) vo.getSocMesObjType());
				child.addProperty("id", (Object) vo.getSocMesObjId());
				child.addProperty(NAME, (Object) vo.getChnName());
				child.addProperty(ENABLED, vo.isChnEnabled());
				
				xml.addChild(child);
			}
		}
		
		promptReq.getRequest().setAttribute("ajaxXml", xml.generate());
	}
	
	
	/**
	 * Metodo que realiza la publicacion del mensaje en la red social
	 * 
	 * @param promptReq
	 */
	@Override
	public AjaxXml publishSocialMessage(HttpServletRequestResponse promptReq)
	{
		AjaxXml ajaxXml;
		UserData userData = getUserData(promptReq);
		
		try
		{
			boolean fromReadChannelMdl = getParameterAsBoolean(promptReq, "fromReadChannelMdl");
			String message = getParameterAsString(promptReq, "txtToPub");
			// The channels parameter lists "type·id" entries separated by ";". Each entry is then
			// split on the middle dot, so "P·7;U·admin" yields two channels, and every entry must
			// contain both parts.
			String[] channels = StringUtil.split(getParameterAsString(promptReq, CHANNELS), ";");
			
			SocialMessageVo mesVo = new SocialMessageVo();
			mesVo.setSocMesDate(new Date());
			mesVo.setSocMesMessage(message);
			Collection<SocMesChannelsVo> colChannels = new ArrayList<SocMesChannelsVo>();
			if (channels!=null && channels.length>0)
			{
				for (String channel : channels)
				{
					String[] vals = StringUtil.split(channel, "\u00b7");
					SocMesChannelsVo channelVo = new SocMesChannelsVo();
					channelVo.setSocMesObjType(vals[0]);
					channelVo.setSocMesObjId(vals[1]);
					
					// Process and task channels are tied to the publishing user's environment;
					// other types get no environment id.
					if ("P".equals(vals[0]) || "T".equals(vals[0]))
						channelVo.setEnvId(userData.getEnvironmentId());
					
					colChannels.add(channelVo);					
				}
			}
			
			boolean resultOk = CoreFacade.getInstance().publishSocialMessage(mesVo, colChannels, userData.getUserId());
			
			String okFunction = PUBLISH_OK;
			if (fromReadChannelMdl)
				okFunction = PUBLISH_OK_READ_CHANNEL;
			
			// The reply names a client function with the facade's result as its argument, for
			// example "publishOk(false)" or "publishOkReadChannel(true)".
			okFunction = okFunction + "(" + resultOk + ")";
			
			ajaxXml = new AjaxXml(new AjaxLoad(new AjaxFunction(okFunction)));
		} catch (DogmaException e)
		{			
			ajaxXml = new AjaxXml();
			processException(promptReq, e);
		}
		
		generateXmlMessages(promptReq, ajaxXml);
		
		return ajaxXml;
	}
	
	
	/**
	 * Metodo que elimina el mensaje que se le indique
	 * 
	 * @param promptReq
	 */
	@Override
	public void removeSocialMessage(HttpServletRequestResponse promptReq)
	{
		Integer msgId = getParameterAsInteger(promptReq, MSG_ID);
		String objType = getParameterAsString(promptReq, "objType");
		String objId = getParameterAsString(promptReq, "objId");
		
		Xml xml = new Xml("result");
		xml.setMainTag(true);
		// msgId is echoed back so the client knows which message the delete flag refers to.
		xml.addProperty(MSG_ID, msgId);
		
		try
		{			
			CoreFacade.getInstance().removeSocialMessage(msgId, objType, objId, getUserData(promptReq).getUserId());
			
			xml.addProperty(DELETE, true);		
		} catch (DogmaException e)
		{			
			// A DogmaException sets delete to false rather than propagating; no error message is
			// recorded.
			xml.addProperty(DELETE, false);
		}
		
		promptReq.getRequest().setAttribute("ajaxXml", xml.generate());
	}


	/**
	 * Metodo que devuelve todos los mensajes dados unos parámetros de filtrado
	 * 
	 * @param filterVo - Filtros de selección de mensajes
	 * @return Collection - todos los mensajes que cumplen los filtros, o null si falla la consulta
	 */
	@Override
	public Collection<SocialMessageChannelVo> getSocialMessages(SocialMessageChannelFilterVo filterVo)
	{
		try
		{
			return CoreFacade.getInstance().getSocialMessagesWithChannel(filterVo);
		} catch (DogmaException e)
		{
			// Failures are swallowed and reported as null, so callers must handle a null
			// collection.
			return null;
		}
	}
	
	
	/**
	 * Metodo que genera un xml ya tratado de mensajes
	 * 
	 * @param col
	 */
	@Override
	public Xml getSocialMessages(Collection<SocialMessageChannelVo> col, String usrId)
	{
		Xml xml = new Xml("result");
		xml.setMainTag(true);
		
		if (CollectionUtil.notEmpty(col))
		{			
			//Montamos map con msgId->canales seguido
			HashMap<Integer, Collection<String>> mapMsg = new HashMap<Integer, Collection<String>>();
			//Montamos map con msgId->nombre de canal seguido
			HashMap<Integer, Collection<String>> mapMsgChn = new HashMap<Integer, Collection<String>>();
			// Each row pairs one message with one channel, so a message posted to several channels
			// appears in several rows. Both maps gather per-message lists of those channels, for
			// example message 5 in P·7 and T·9 gives ["P·7", "T·9"].
			for (SocialMessageChannelVo vo : col)
			{
				Collection<String> msgChannels = mapMsg.get(vo.getMessageId());
				if (msgChannels == null)
					msgChannels = new ArrayList<String>();
				msgChannels.add(vo.getObjType() + "\u00b7" + vo.getObjId());
				mapMsg.put(vo.getMessageId(), msgChannels);
				
				Collection<String> msgChannels2 = mapMsgChn.get(vo.getMessageId());
				if (msgChannels2 == null)
					msgChannels2 = new ArrayList<String>();
				msgChannels2.add(vo.getChannelText());
				mapMsgChn.put(vo.getMessageId(), msgChannels2);
			}
			
			//Montamos el xml con los mensajes
			Collection<Integer> msgDone = new ArrayList<Integer>();
			// Only the first row of each message produces a child, so its type, id and name fill
			// the single-channel attributes. The full channel list comes from the maps. msgDone is
			// a list, so the duplicate check costs a scan for every row.
			for (SocialMessageChannelVo vo : col)
			{
				if (!msgDone.contains(vo.getMessageId()))
				{
					msgDone.add(vo.getMessageId());
					
					Xml child = new Xml("message");
					// The date pattern is the environment's date format and time format joined by
					// a space, read for the thread's user rather than the usrId argument.
					String colDate = 
						EnvParameters.getEnvParameter(ThreadData.getUserData().getEnvironmentId(), "prmtEnvFmtDate") 
						+ " " 
						+ EnvParameters.getEnvParameter(ThreadData.getUserData().getEnvironmentId(), "prmtEnvFmtTime");
					
					child.addProperty(DATE, (Object) ApiaTranslator.getDate(vo.getMessageDate(), colDate));
					child.addProperty(AUTHOR, (Object) vo.getMessageAuthor());
					child.addProperty(TYPE, (Object) vo.getObjType());
					child.addProperty("id", (Object) vo.getObjId());
					child.addProperty(NAME, (Object) vo.getChannelText());
					child.addProperty("text", (Object) vo.getMessageText());
					// Delete is offered only when the requesting user is the author; usrId must
					// not be null.
					child.addProperty(DELETE, usrId.equals(vo.getMessageAuthor()));
					child.addProperty(MSG_ID, vo.getMessageId());
					// For the example message 5 this gives channels "P·7;T·9", while chnTitles
					// joins the channel names with the middle dot.
					child.addProperty(CHANNELS, (Object) biz.lanrevik.sdk.util.StringUtil.join(";", mapMsg.get(vo.getMessageId())));
					child.addProperty(CHN_TITLES, (Object) biz.lanrevik.sdk.util.StringUtil.join("\u00b7", mapMsgChn.get(vo.getMessageId())));
					
					xml.addChild(child);
				}
			}
		}

		return xml;
	}
	

	/**
	 * Metodo que carga el numero de mensajes 
	 * 
	 * @param filterVo
	 */
	public Integer getMessagesCount(SocialMessageChannelFilterVo filterVo)
	{
		Collection<SocialMessageChannelVo> col = getSocialMessages(filterVo);
		
		// Counts distinct message ids, so a message in three channels counts once; no rows or a
		// failed query give 0.
		Collection<Integer> msgDone = new ArrayList<Integer>();
		if (CollectionUtil.notEmpty(col))
		{
			for (SocialMessageChannelVo vo : col)
			{
				if (!msgDone.contains(vo.getMessageId()))
					msgDone.add(vo.getMessageId());
			}
			
			return msgDone.size();
		} else
			return 0;
	}
	
	
	/**
	 * Metodo que carga el numero de canales actuales 
	 * 
	 * @param promptReq
	 */
	public Integer getChannelsCount(HttpServletRequestResponse promptReq)
	{
		// Returns the size of the delegate's current channel list, or 0 when it is empty.
		Collection<SocMesChannelsVo> lstNodes = delegate.getCurrentSocialChannels(promptReq);
		if (CollectionUtil.notEmpty(lstNodes))
			return lstNodes.size();
		else
			return 0;
	}
}
