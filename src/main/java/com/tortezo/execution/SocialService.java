/*
 * Handles social messages posted to channels, where each channel links a message to an object
 * given by a type letter and an id. Publishing stores the message and then one channel row for
 * each accepted target; if no target is accepted, the message is synchronised again with sync type
 * 5. Removal works one channel at a time: it checks the registering user unless told not to,
 * synchronises the channel with type 5, and does the same to the message once the DAO count for it
 * is zero. The other methods forward to a DAO on a caller-owned connection and wrap DAOException
 * in DogmaException.
 */
package com.tortezo.execution;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.vo.SocialMessageChannelVo;
import biz.lanrevik.apia.vo.filter.SocialMessageChannelFilterVo;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.DogmaException;
import com.talvalor.dao.EnvironmentDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.SocMesChannelsDAO;
import com.talvalor.dao.SocialMessageDAO;
import com.talvalor.dao.TaskDAO;
import com.talvalor.dao.UserDAO;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.SocMesChannelsVo;
import com.talvalor.vo.SocialMessageVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.UserVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;

class SocialService {

	private static final SocialService instance = new SocialService();

	private SocialService() {

	}

	public static SocialService getInstance() {
		return instance;
	}

	public Collection<SocialMessageChannelVo> getSocialMessagesWithChannel(DBConnection conn, SocialMessageChannelFilterVo filter) throws DogmaException {
		try {
			// A null filter, or one that is not of RSS type, goes to the general channel query.
			if (filter != null && filter.isRssType()) {
				return SocialMessageDAO.getInstance().getSocialMessageWithChannelByType(conn, filter);
			} else {
				return SocialMessageDAO.getInstance().getSocialMessagesWithChannel(conn, filter);
			}
		} catch (DAOException ex) {
			throw new DogmaException(ex);
		}
	}

	public boolean publishSocialMessage(DBConnection conn, SocialMessageVo messageVo, Collection<SocMesChannelsVo> channelVos, String authenticatedUserId) throws DogmaException {
		try {
			boolean isPublished = false;

			// Insert the message first
			messageVo.setEntitySyncType(1);
			// Each accepted channel copies its message id from messageVo after this call.
			SocialMessageDAO.getInstance().synchronizeDB(conn, messageVo, authenticatedUserId);

			// then insert to each target channel; a target that exists but does not
			// have its flag set is skipped. If at least one channel is inserted
			// the message is published
			if (CollectionUtil.notEmpty(channelVos)) {
				for (SocMesChannelsVo channelVo : channelVos) {
					// Each recognised type looks up its target, and the channel is skipped only
					// when the target is found and its publish flag is off, so a target that is
					// not found still gets a channel row. P, T, E and G ids go through
					// Integer.valueOf, so a non-numeric id throws NumberFormatException out of the
					// method; U passes the id string as it is.
					if ("P".equals(channelVo.getSocMesObjType())) {
						ProcessVo pro = ProcessDAO.getInstance().getProcessById(conn, channelVo.getEnvId(), Integer.valueOf(channelVo.getSocMesObjId()));
						if (pro != null && !pro.getFlagValue(ProcessVo.FLAG_PUBLISH_RSS)) {
							continue;
						}
					} else if ("T".equals(channelVo.getSocMesObjType())) {
						TaskVo taskVo = TaskDAO.getInstance().getTaskVo(conn, channelVo.getEnvId(), Integer.valueOf(channelVo.getSocMesObjId()));
						// Tasks are checked with flag 7, while the other types use their
						// FLAG_PUBLISH_RSS constant.
						if (taskVo != null && !taskVo.getFlagValue(7)) {
							continue;
						}
					} else if ("E".equals(channelVo.getSocMesObjType())) {
						EnvironmentVo env = EnvironmentDAO.getInstance().getEnvironmentVo(conn, Integer.valueOf(channelVo.getSocMesObjId()));
						if (env != null && !env.getFlagValue(EnvironmentVo.FLAG_PUBLISH_RSS)) {
							continue;
						}
					} else if ("G".equals(channelVo.getSocMesObjType())) {
						PoolVo pool = PoolDAO.getInstance().getPoolVo(conn, Integer.valueOf(channelVo.getSocMesObjId()));
						if (pool != null && !pool.getFlagValue(PoolVo.FLAG_PUBLISH_RSS)) {
							continue;
						}
					} else if ("U".equals(channelVo.getSocMesObjType())) {
						UserVo user = UserDAO.getInstance().getUserVo(conn, channelVo.getSocMesObjId());
						if (user != null && !user.getFlagValue(UserVo.FLAG_PUBLISH_RSS)) {
							continue;
						}
					} else {
						// Any other type letter is skipped. For example, channels of type P
						// (process flag off) and type X write no rows, so isPublished stays false
						// and the message is synchronised again with type 5.
						continue;
					}

					// Set just before saving, so the channel row points at the stored message.
					channelVo.setSocMesId(messageVo.getSocMesId());
					channelVo.setEntitySyncType(1);
					SocMesChannelsDAO.getInstance().synchronizeDB(conn, channelVo, authenticatedUserId);
					isPublished = true;
				}
			}
			// if not published (no valid target channel) mark the message for delete
			if (!isPublished) {
				messageVo.setEntitySyncType(5);
				SocialMessageDAO.getInstance().synchronizeDB(conn, messageVo, authenticatedUserId);
			}
			// True once any channel row was written, even if later targets were skipped.
			return isPublished;
		} catch (DAOException ex) {
			throw new DogmaException(ex);
		}
	}

	public void removeSocialMessage(DBConnection conn, Integer socMesId, String objType, String objId, String authenticatedUserId) throws DogmaException {
		// delete all channel of this message
		if (objType == null || objId == null) {
			try {
				// get all channels
				Collection<SocMesChannelsVo> channelVos = SocMesChannelsDAO.getInstance().getSocMesChannelsByMsgId(conn, socMesId);
				if (CollectionUtil.notEmpty(channelVos)) {
					for (SocMesChannelsVo channelVo : channelVos) {
						this.removeSocialMessage(conn, socMesId, channelVo.getSocMesObjType(), channelVo.getSocMesObjId(), authenticatedUserId, false);
					}
				}
			} catch (DAOException ex) {
				throw new DogmaException(ex);
			}
		} else {
			// A single named channel, also checked against its registering user.
			this.removeSocialMessage(conn, socMesId, objType, objId, authenticatedUserId, false);
		}
	}

	/**
	 * An unknown channel returns with no change. With ignoreAuthorCheck false, the channel's
	 * registering user must equal authenticatedUserId; otherwise msgUserNoAuthor is thrown before
	 * anything is written.
	 */
	public void removeSocialMessage(DBConnection conn, Integer socMesId, String objType, String objId, String authenticatedUserId, boolean ignoreAuthorCheck) throws DogmaException {
		try {
			SocMesChannelsVo socMesChannelsVo = SocMesChannelsDAO.getInstance().getSocMesChannelsVo(conn, socMesId, objType, objId);
			if (socMesChannelsVo != null) {
				if (ignoreAuthorCheck == false && !socMesChannelsVo.getRegUser().equals(authenticatedUserId)) {
					throw new DogmaException("msgUserNoAuthor");
				} else {
					socMesChannelsVo.setEntitySyncType(5);
					SocMesChannelsDAO.getInstance().synchronizeDB(conn, socMesChannelsVo, authenticatedUserId);
				}
				// Checked after the channel is synchronised. When getMessageCount returns zero for
				// socMesId, the message itself is fetched and synchronised with type 5; otherwise
				// the message is left as it is.
				if (SocMesChannelsDAO.getInstance().getMessageCount(conn, socMesId) == 0) {
					SocialMessageVo messageVo = SocialMessageDAO.getInstance().getSocialMessageVo(conn, socMesId);
					messageVo.setEntitySyncType(5);
					SocialMessageDAO.getInstance().synchronizeDB(conn, messageVo, authenticatedUserId);
				}
			}
		} catch (DAOException ex) {
			throw new DogmaException(ex);
		}
	}

	/**
	 * Runs the count query first and fetches the page only when NavigationVo reports data for that
	 * count. An empty result therefore costs one query and leaves the data unset.
	 */
	public NavigationVo getSocialMessageList(DBConnection conn, Integer envId, Integer userId, SocialMessageChannelFilterVo filter) throws DogmaException {
		try {
			NavigationVo navigationVo = new NavigationVo();
			navigationVo.setMaxCount(SocialMessageDAO.getInstance().getPagedListCount(conn, envId, userId, filter));
			if (navigationVo.hasDataInCount()) {
				Collection<SocialMessageChannelVo> msgs = SocialMessageDAO.getInstance().getPagedList(conn, envId, userId, filter);
				navigationVo.setData(msgs);
			}
			return navigationVo;
		} catch (DAOException ex) {
			throw new DogmaException(ex);
		}
	}

	public SocMesChannelsVo getSocMesChannelVo(DBConnection conn, Integer socMesId, String objType, String objId) throws DogmaException {
		try {
			return SocMesChannelsDAO.getInstance().getSocMesChannelsVo(conn, socMesId, objType, objId);
		} catch (DAOException ex) {
			throw new DogmaException(ex);
		}
	}

	public DeleteResultVo removeSocMesChannel(DBConnection conn, Collection<SocMesChannelsVo> socMesChannelsVos, String authenticatedUserId) throws DogmaException {
		// removes each channel without author check; channels that fail are skipped
		DeleteResultVo delResult = new DeleteResultVo();
		if (CollectionUtil.notEmpty(socMesChannelsVos)) {
			for (SocMesChannelsVo vo : socMesChannelsVos) {
				// A DogmaException, including one wrapping a DAOException, only leaves this
				// channel out of the deleted count; runtime exceptions still propagate. doneOk is
				// set true whatever the count, so the count is the only sign that a channel was
				// skipped.
				try {
					this.removeSocialMessage(conn, vo.getSocMesId(), vo.getSocMesObjType(), vo.getSocMesObjId(), authenticatedUserId, true);
					delResult.incDeleted();
				}catch(DogmaException ex){
				}
			}
		}
		delResult.setDoneOk(true);
		return delResult;
	}

	public Collection<SocMesChannelsVo> getSocMesChannelsVoByMsgId(DBConnection conn, Integer socMesId) throws DogmaException {
		try {
			return SocMesChannelsDAO.getInstance().getSocMesChannelsByMsgId(conn, socMesId);
		} catch (DAOException ex) {
			throw new DogmaException(ex);
		}
	}

	/**
	 * This getter and the RSS getters below each forward their arguments to one DAO query and
	 * convert DAOException to DogmaException.
	 */
	public Collection<ProcessVo> getProcessRSS(DBConnection conn, Integer envId) throws DogmaException {
		try {
			return ProcessDAO.getInstance().getProcessRSS(conn, envId);
		} catch (DAOException ex) {
			throw new DogmaException(ex);
		}
	}

	public Collection<TaskVo> getTaskRSS(DBConnection conn, Integer envId) throws DogmaException {
		try {
			return TaskDAO.getInstance().getTaskRSS(conn, envId);
		} catch (DAOException ex) {
			throw new DogmaException(ex);
		}
	}

	public EnvironmentVo getEnvironmentRSS(DBConnection conn, Integer envId) throws DogmaException {
		try {
			return EnvironmentDAO.getInstance().getEnvironmentRSS(conn, envId);
		} catch (DAOException ex) {
			throw new DogmaException(ex);
		}
	}

	public Collection<PoolVo> getPoolRSS(DBConnection conn, Integer envId, boolean isIn) throws DogmaException {
		try {
			return PoolDAO.getInstance().getPoolRSS(conn, envId, isIn);
		} catch (DAOException ex) {
			throw new DogmaException(ex);
		}
	}

	public Collection<UserVo> getUserRSS(DBConnection conn, Integer envId, boolean isIn) throws DogmaException {
		try {
			return UserDAO.getInstance().getUserRSS(conn, envId, isIn);
		} catch (DAOException ex) {
			throw new DogmaException(ex);
		}
	}

}
