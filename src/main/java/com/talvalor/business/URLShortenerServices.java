/*
 * Stores long URLs under short codes and resolves, edits, removes and pages them through
 * ShortenedUrlsDAO. Each public method except getShortenedURLsList opens its own connection. The
 * writing methods commit on success and roll back on a DAOException before closing. Writes are
 * expressed as a sync type on a ShortenedUrlsVo handed to synchronizeDB, with 1, 3 and 5 used for
 * insert, update and delete. A short code is made from the row id, so creating one takes an insert
 * followed by an update inside a single transaction.
 */
package com.talvalor.business;

import biz.lanrevik.apia.utils.Base62Converter;

import com.talvalor.DogmaException;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.ShortenedUrlsDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ShortenedUrlsVo;
import com.talvalor.vo.filter.UrlShortenerFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

public class URLShortenerServices {
	private final static URLShortenerServices instance = new URLShortenerServices();

	/**
	 * Instance getter
	 *
	 * @return instance
	 */
	public static URLShortenerServices getInstance() {
		return instance;
	}

	private URLShortenerServices() {
	}

	/**
	 * @param url
	 *            url to shorten
	 * @return the newly created short url vo
	 * @throws DogmaException
	 */
	public ShortenedUrlsVo shortenUrl(final String url) throws DogmaException {
		DBConnection connApia = DBManagerUtil.getApiaConnection();
		try {
			ShortenedUrlsVo suVo = new ShortenedUrlsVo();
			suVo.setShortUrlFullUrl(url);
			suVo.setShortUrlCode(".....");
			// 1 = insert; the real code is derived from the generated id afterwards
			suVo.setEntitySyncType(1);
			// The registering user is the thread's user id, or the fixed id "busClass" when no
			// user data is bound to the thread; the same choice is passed to both DAO calls below.
			suVo.setRegUser((ThreadData.getUserData() != null ? ThreadData.getUserData().getUserId()
					: "busClass"));
			ShortenedUrlsDAO.getInstance().synchronizeDB(connApia, suVo,
					(ThreadData.getUserData() != null ? ThreadData.getUserData().getUserId()
							: "busClass"));
			// Reads the id that the insert left on the vo and encodes it multiplied by 100000 in
			// base 62; for id 7 the converter receives 700000.
			suVo.setShortUrlCode(new Base62Converter().convertTo62Base(suVo.getShortUrlId()
					.intValue() * 100000));
			// 3 = update
			suVo.setEntitySyncType(3);
			ShortenedUrlsDAO.getInstance().synchronizeDB(connApia, suVo,
					(ThreadData.getUserData() != null ? ThreadData.getUserData().getUserId()
							: "busClass"));
			// Insert and update commit together, so a failure in either one rolls back both and
			// leaves no row without its final code.
			DBManagerUtil.commit(connApia);
			return suVo;
		} catch (DAOException e) {
			DBManagerUtil.rollback(connApia);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connApia);
		}
	}

	/**
	 * @param recordId
	 *            short URL ID
	 * @param newUrl
	 *            new value
	 * @throws DogmaException
	 */
	public void updateShortenUrl(final Integer recordId, final String newUrl)
			throws DogmaException {
		DBConnection connApia = DBManagerUtil.getApiaConnection();
		try {
			ShortenedUrlsVo sUlrVo = ShortenedUrlsDAO.getInstance().getShortenedUrlsVo(connApia,
					recordId);
			sUlrVo.setShortUrlFullUrl(newUrl);
			sUlrVo.setEntitySyncType(3);
			// Unlike shortenUrl there is no fallback user here, so ThreadData must hold user data
			// when this runs.
			sUlrVo.setRegUser(ThreadData.getUserData().getUserId());
			ShortenedUrlsDAO.getInstance().synchronizeDB(connApia, sUlrVo,
					ThreadData.getUserData().getUserId());
			DBManagerUtil.commit(connApia);
		} catch (DAOException e) {
			DBManagerUtil.rollback(connApia);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connApia);
		}
	}

	/**
	 * @param recordId
	 *            URL id to remove
	 * @throws DogmaException
	 */
	public void removeShortenUrl(final Integer recordId) throws DogmaException {
		DBConnection connApia = DBManagerUtil.getApiaConnection();
		try {
			ShortenedUrlsVo sUlrVo = ShortenedUrlsDAO.getInstance().getShortenedUrlsVo(connApia,
					recordId);
			// 5 = delete
			sUlrVo.setEntitySyncType(5);
			ShortenedUrlsDAO.getInstance().synchronizeDB(connApia, sUlrVo,
					ThreadData.getUserData().getUserId());
			DBManagerUtil.commit(connApia);
		} catch (DAOException e) {
			DBManagerUtil.rollback(connApia);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connApia);
		}
	}

	/**
	 * @param url
	 *            short code
	 * @return the full URL
	 * @throws DogmaException
	 */
	public String getURL(final String url) throws DogmaException {
		DBConnection connApia = DBManagerUtil.getApiaConnection();
		try {
			final ShortenedUrlsVo idForUrl = ShortenedUrlsDAO.getInstance()
					.getShortenedUrlsVoByCode(connApia, url);
			// An unknown code yields null rather than an exception, leaving the caller to decide
			// how to respond.
			if (idForUrl == null) {
				return null;
			}
			return idForUrl.getShortUrlFullUrl();
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connApia);
		}
	}

	/**
	 * @param urlId
	 * @return a {@link ShortenedUrlsVo}
	 * @throws DogmaException
	 */
	public ShortenedUrlsVo getShortUrlById(final Integer urlId) throws DogmaException {
		DBConnection connApia = DBManagerUtil.getApiaConnection();
		try {
			final ShortenedUrlsVo idForUrl = ShortenedUrlsDAO.getInstance().getShortenedUrlsVo(
					connApia, urlId);
			if (idForUrl == null) {
				return null;
			}
			return idForUrl;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connApia);
		}
	}

	/**
	 * @param conn
	 * @param offset
	 * @param limit
	 * @param filter
	 * @return navigation vo with list and count
	 * @throws DAOException
	 */
	public NavigationVo getShortenedURLsList(final DBConnection conn, final Integer offset,
			final Integer limit, final UrlShortenerFilterVo filter) throws DAOException {

		final NavigationVo navi = new NavigationVo();
		// The count is read first and the page is fetched only when hasDataInCount reports rows,
		// so an empty result costs one query. The caller's connection is neither committed nor
		// closed here, and a DAOException is passed on unwrapped.
		navi.setMaxCount(ShortenedUrlsDAO.getInstance().getPagedListCount(conn, offset, limit,
				filter));
		if (navi.hasDataInCount()) {
			navi.setData(ShortenedUrlsDAO.getInstance().getPagedList(conn, offset, limit, filter));
		}
		return navi;
	}
}
