/*
 * Wraps StylesDAO for the style screens and turns every DAOException into a DogmaException.
 * Methods without a connection parameter open their own connection through DBManagerUtil and close
 * it in a finally block. The two batch writers commit once after their loop and roll back on a DAO
 * failure, so a batch is stored whole or not at all. getStyleByName and syncronize work on a
 * caller's connection and neither commit nor close it, so the caller owns that transaction.
 */
package com.talvalor.business;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dao.StylesDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.StylesVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;

public class StylesService {
	private static StylesService instance = new StylesService();

	private StylesService() {
	}

	public static StylesService getInstance() {
		return instance;
	}

	public Collection<StylesVo> getAllStylesInDb() throws DogmaException {
		DBConnection connApia = DBManagerUtil.getApiaConnection();
		try {
			return StylesDAO.getInstance().getAllStylesInDb(connApia);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connApia);
		}
	}

	public void updateStylesInDb(Collection<StylesVo> styles, UserData loggedUser)
			throws DogmaException {
		DBConnection connApia = DBManagerUtil.getApiaConnection();
		try {
			// Every style is forced to sync type 3 before the DAO call, whatever type the caller
			// had set on it.
			for (StylesVo styleVo : styles) {
				// 3 = update
				styleVo.setEntitySyncType(3);
				StylesDAO.getInstance().synchronizeDB(connApia, styleVo,
						loggedUser.getUserId());
			}
			DBManagerUtil.commit(connApia);
		} catch (DAOException e) {
			DBManagerUtil.rollback(connApia);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connApia);
		}
	}

	public void syncronizeDatabase(Collection<StylesVo> stylesToUpdate,
			UserData loggedUser) throws DogmaException {
		DBConnection connApia = DBManagerUtil.getApiaConnection();
		try {
			// Unlike updateStylesInDb, each vo is passed with the sync type it already carries, so
			// the caller chooses the operation per style.
			for (StylesVo styleVo : stylesToUpdate) {
				StylesDAO.getInstance().synchronizeDB(connApia, styleVo,
						loggedUser.getUserId());
			}
			DBManagerUtil.commit(connApia);
		} catch (DAOException e) {
			DBManagerUtil.rollback(connApia);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connApia);
		}
	}

	public Collection<String> getAllStylesNames() throws DogmaException {
		DBConnection connApia = DBManagerUtil.getApiaConnection();
		try {
			return StylesDAO.getInstance().getAllStylesNames(connApia);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connApia);
		}
	}

	public StylesVo getStyleByName(DBConnection conn, String style) throws DogmaException {
		try {
			return StylesDAO.getInstance().getStyleByName(conn, style);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public void syncronize(DBConnection conn, StylesVo vo, UserData loggedUser)
			throws DogmaException {
		try {
			StylesDAO.getInstance().synchronizeDB(conn, vo, loggedUser.getUserId());
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
}
