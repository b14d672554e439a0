package biz.lanrevik.apia.web.bean;

import biz.lanrevik.apia.vo.SocialMessageChannelVo;
import biz.lanrevik.apia.vo.filter.SocialMessageChannelFilterVo;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.SocMesChannelsVo;

import java.util.Collection;

/**
 * Defines that this {@link BasicBean} handles social message.<br>
 * 
 *
 */
public interface ISocialBean {
	
	/**
	 * Retrieve all social messages from this object.
	 *
	 * @param req the HttpServletRequestResponse
	 */
	public void getSocialMessages(HttpServletRequestResponse req);
	
	/**
	 * Retrieve all channels that this object posted a message.
	 *
	 * @param req the HttpServletRequestResponse
	 */
	public void getSocialChannels(HttpServletRequestResponse req);
		
	/**
	 * Publish message in all social channels set.<br>
	 * 
	 * The object needs to have a social message and 
	 * {@link Collection} of {@link SocMesChannelsVo} in order to publish
	 * the message.
	 *
	 * @param req the HttpServletRequestResponse.
	 * @return {@link AjaxXml}
	 */
	public AjaxXml publishSocialMessage(HttpServletRequestResponse req);
	
	/**
	 * Remove Social Message by id.
	 *
	 * @param req the HttpServletRequestResponse
	 */
	public void removeSocialMessage(HttpServletRequestResponse req);
	
	/**
	 * Get current Social Channels.
	 *
	 * @param req the HttpServletRequestResponse
	 * @return the {@link Collection} of {@link SocMesChannelsVo}
	 */
	public Collection<SocMesChannelsVo> getCurrentSocialChannels(HttpServletRequestResponse req);	
	
	/**
	 * Get all social message channels.
	 *
	 * @param socMesChannelFilterVo the {@link SocialMessageChannelFilterVo}
	 * @return the {@link Collection} of {@link SocialMessageChannelVo}
	 */
	public Collection<SocialMessageChannelVo> getSocialMessages(SocialMessageChannelFilterVo socMesChannelFilterVo);
	

	/**
	 * Get social messages.
	 *
	 * @param socMesChannels the {@link Collection} of {@link SocialMessageChannelVo}
	 * @param lang the language
	 * @return the social messages
	 */
	public Xml getSocialMessages(Collection<SocialMessageChannelVo> socMesChannels, String lang);
}
