/*
 * Builds the web-service publication lists for an administration view from CoreFacade, and
 * publishes or unpublishes entries on the local host and the port of the current request. Process
 * publications become WsTreeVo nodes keyed by reference id, and each task publication is attached
 * under the node of its owning process. The "...List" variants keep only entries whose status is
 * "PO". Every method catches DogmaException and passes it to addMessage, then returns an empty
 * list, "" or null instead of throwing. The only state kept between calls is the cached collection
 * of web-service users.
 */
package com.talvalor.bean.configuration;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.WsPublicationVo;
import com.talvalor.vo.WsTreeVo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class WsBean extends DogmaAbstractBean {

	/**
	 * Filled lazily by getWSUsers on the first successful lookup and reused after that; it stays
	 * null while lookups fail.
	 */
	private Collection<UserVo> wsUsers;

	public Collection getProWS(UserData userData) throws DogmaException {
		Collection wsList = new ArrayList();
		try {
			Collection wsPubList = CoreFacade.getInstance().getWsProToAdministrate();
			Iterator iterWspubList = wsPubList.iterator();
			while (iterWspubList.hasNext()) {
				WsPublicationVo wsPubVo = (WsPublicationVo) iterWspubList.next();
				// A process publication becomes a tree root. If an earlier task already created a
				// placeholder root for the same process id, only that root's publication is
				// replaced, so the tasks gathered so far stay under it.
				if (wsPubVo.getWsPubType().equals(WsPublicationVo.TYPE_PROCESS)) {
					WsTreeVo wsTree = findTreeByRefId(wsList, wsPubVo.getRefId());
					if (wsTree == null) {
						wsTree = new WsTreeVo();
						wsTree.setWsPublicationVo(wsPubVo);
						wsList.add(wsTree);
					} else {
						wsTree.setWsPublicationVo(wsPubVo);
					}
				} else if (wsPubVo.getWsPubType().equals(WsPublicationVo.TYPE_TASK)) {
					// Tasks are grouped by the id of their process, found from the task's
					// environment and reference id; for example, two tasks of process 7 both land
					// in the node whose publication has refId 7.
					Integer proId = CoreFacade.getInstance().getProcessId(wsPubVo.getEnvId(), wsPubVo.getRefId());
					WsTreeVo wsTree = findTreeByRefId(wsList, proId);
					if (wsTree == null) {

						// No publication for this process has been seen yet, so a placeholder is
						// built with the process id, the environment name and the name of the
						// process's last version, marked with permitted action "N".
						wsTree = new WsTreeVo();
						wsTree.setWsPublicationVo(new WsPublicationVo());
						wsTree.getWsPublicationVo().setEnvName(wsPubVo.getEnvName());
						wsTree.getWsPublicationVo().setRefId(proId);
						wsTree.getWsPublicationVo().setWsName(
								CoreFacade.getInstance().getProcess(wsPubVo.getEnvId(), proId,
										CoreFacade.getInstance().getProcessLastVersion(wsPubVo.getEnvId(), proId))
										.getProName());
						wsTree.getWsPublicationVo().setPermitedAction("N");
						wsList.add(wsTree);
					}
					// The task list is created on first use, whether the node was just built or
					// came from a process publication.
					if (wsTree.getWsTasks() == null) {
						wsTree.setWsTasks(new ArrayList());
					}
					wsTree.getWsTasks().add(wsPubVo);
				}
			}
		} catch (DogmaException e) {
			// On failure the tree built up to that point is still returned.
			addMessage(e);
		}

		return wsList;
	}

	public Collection getBusClassWS(UserData userData) {
		// If the lookup throws, this empty list is returned because the assignment below never
		// happens.
		Collection busClassWS = new ArrayList();
		try {
			busClassWS = CoreFacade.getInstance().getWsBusClassToAdministrate();
		} catch (DogmaException e) {
			addMessage(e);
		}
		return busClassWS;
	}

	public Collection getQueryWS(UserData userData) {
		Collection wsQueries = new ArrayList();
		try {
			wsQueries = CoreFacade.getInstance().getWsQueryToAdministrate();
		} catch (DogmaException e) {
			addMessage(e);
		}
		return wsQueries;
	}

	/**
	 * Linear scan comparing each node's publication refId with the given id. Nodes without a
	 * publication are skipped, and null comes back when nothing matches or the list is empty.
	 */
	private WsTreeVo findTreeByRefId(Collection wsList, Integer refId) {
		Iterator iterWsList = wsList.iterator();
		while (iterWsList.hasNext()) {
			WsTreeVo wsTreeVo = (WsTreeVo) iterWsList.next();
			if (wsTreeVo.getWsPublicationVo() != null
					&& wsTreeVo.getWsPublicationVo().getRefId().equals(refId)) {
				return wsTreeVo;
			}
		}
		return null;
	}

	/**
	 * @param userData
	 * @return Lista de Web Services obsoletos
	 */
	public Collection getDeletedWs(UserData userData) {
		Collection deletedWS = new ArrayList();
		try {
			deletedWS = CoreFacade.getInstance().getWsObsolete();
		} catch (DogmaException e) {
			addMessage(e);
		}
		return deletedWS;
	}

	/**
	 * Publica Web Service
	 * 
	 * @param request
	 */
	public void publishWs(HttpServletRequest request) {
		try {
			Integer envId = Integer.valueOf(request.getParameter("envId"));
			Integer pubId = Integer.valueOf(request.getParameter("pubId"));
			// Only the exact text "true" turns the flag on; a missing parameter or any other value
			// stores "0".
			boolean wss = "true".equals(request.getParameter("wss"));
			WsPublicationVo wsPublicationVo = CoreFacade.getInstance().getWsPublicationVo(envId, pubId);

			wsPublicationVo.setWss(wss ? "1" : "0");
			wsPublicationVo.setWssUser(request.getParameter("wssUser"));
			// An empty user name from the form is stored as null rather than as "".
			if ("".equals(wsPublicationVo.getWssUser())) {
				wsPublicationVo.setWssUser(null);
			}
			// Published against the local machine's host name and the port this request arrived
			// on, recording the id of the acting user.
			CoreFacade.getInstance().publishWs(wsPublicationVo, InetAddress.getLocalHost().getHostName(),
					request.getServerPort(), getUserData(request).getUserId());
		} catch (DogmaException e) {
			addMessage(e);
		} catch (UnknownHostException e) {
			// A failed host-name lookup is wrapped in a DogmaException so it reaches the same
			// message list.
			addMessage(new DogmaException(e));
		}
	}

	/**
	 * Despublica Web Service
	 * 
	 * @param request
	 */
	public void unPublishWs(HttpServletRequest request) {
		try {
			Integer envId = Integer.valueOf(request.getParameter("envId"));
			Integer pubId = Integer.valueOf(request.getParameter("pubId"));
			WsPublicationVo wsPublicationVo = CoreFacade.getInstance().getWsPublicationVo(envId, pubId);
			CoreFacade.getInstance().unPublishWs(wsPublicationVo, InetAddress.getLocalHost().getHostName(),
					request.getServerPort());
		} catch (DogmaException e) {
			addMessage(e);
		} catch (UnknownHostException e) {
			addMessage(new DogmaException(e));
		}
	}

	/**
	 * Despublica un Web Service obsoleto
	 * 
	 * @param wsName
	 * @param request
	 */
	public void unPublishDeletedWs(String wsName, HttpServletRequest request) {
		try {
			CoreFacade.getInstance().unPublishDeletedWs(wsName, InetAddress.getLocalHost().getHostName(),
					request.getServerPort());
		} catch (DogmaException e) {
			addMessage(e);
		} catch (UnknownHostException e) {
			addMessage(new DogmaException(e));
		}
	}

	/**
	 * Despublica todos los WebService obsoletos
	 * 
	 * @param request
	 */
	public void unPublishAllDeletedWs(HttpServletRequest request) {
		// Each obsolete entry is unpublished by its toString name. unPublishDeletedWs records its
		// own errors, so one failure does not stop the loop.
		Iterator deletedWsIt = getDeletedWs(getUserData(request)).iterator();
		while (deletedWsIt.hasNext()) {
			String deletedWsName = deletedWsIt.next().toString();
			unPublishDeletedWs(deletedWsName, request);
		}
	}

	public Collection getProWSList() throws DogmaException {
		Collection wsList = new ArrayList();
		try {
			Collection wsPubList = CoreFacade.getInstance().getWsProToAdministrate();
			Iterator iterWspubList = wsPubList.iterator();
			while (iterWspubList.hasNext()) {
				WsPublicationVo wsPubVo = (WsPublicationVo) iterWspubList.next();
				// Same tree building as getProWS, but only publications with status "PO" are kept,
				// and the placeholder node for a process gets no environment name.
				if (wsPubVo.getStatus().equals("PO")) {// Solo se muestran
														// los publicados
					if (wsPubVo.getWsPubType().equals(WsPublicationVo.TYPE_PROCESS)) {
						WsTreeVo wsTree = findTreeByRefId(wsList, wsPubVo.getRefId());
						if (wsTree == null) {
							wsTree = new WsTreeVo();
							wsTree.setWsPublicationVo(wsPubVo);
							wsList.add(wsTree);
						} else {
							wsTree.setWsPublicationVo(wsPubVo);
						}
					} else if (wsPubVo.getWsPubType().equals(WsPublicationVo.TYPE_TASK)) {
						Integer proId = CoreFacade.getInstance().getProcessId(wsPubVo.getEnvId(), wsPubVo.getRefId());
						WsTreeVo wsTree = findTreeByRefId(wsList, proId);
						if (wsTree == null) {

							wsTree = new WsTreeVo();
							wsTree.setWsPublicationVo(new WsPublicationVo());
							wsTree.getWsPublicationVo().setRefId(proId);
							wsTree.getWsPublicationVo().setWsName(CoreFacade.getInstance()
									.getProcess(wsPubVo.getEnvId(), proId,
											CoreFacade.getInstance().getProcessLastVersion(wsPubVo.getEnvId(), proId))
									.getProName());
							wsTree.getWsPublicationVo().setPermitedAction("N");
							wsList.add(wsTree);
						}
						if (wsTree.getWsTasks() == null) {
							wsTree.setWsTasks(new ArrayList());
						}
						wsTree.getWsTasks().add(wsPubVo);
					}
				}
			}
		} catch (DogmaException e) {
			addMessage(e);
		}

		return wsList;
	}

	public Collection getBusClassWSList() {
		Collection busClassWS = new ArrayList();
		try {
			// The full administration list is reduced to entries whose status is "PO"; every other
			// entry is dropped.
			Collection busClassWSTemp = CoreFacade.getInstance().getWsBusClassToAdministrate();
			WsPublicationVo wsPub = null;
			for (Iterator iterator = busClassWSTemp.iterator(); iterator.hasNext();) {
				wsPub = (WsPublicationVo) iterator.next();
				if (wsPub.getStatus().equals("PO")) {// Solo se muestran los
														// publicados
					busClassWS.add(wsPub);
				}
			}

		} catch (DogmaException e) {
			addMessage(e);
		}
		return busClassWS;
	}

	public Collection getQueryWSList() {
		Collection querysWS = new ArrayList();
		try {
			Collection querysWSTemp = CoreFacade.getInstance().getWsQueryToAdministrate();
			WsPublicationVo wsPub = null;
			for (Iterator iterator = querysWSTemp.iterator(); iterator.hasNext();) {
				wsPub = (WsPublicationVo) iterator.next();
				if (wsPub.getStatus().equals("PO")) {// Solo se muestran los
														// publicados
					querysWS.add(wsPub);
				}
			}
		} catch (DogmaException e) {
			addMessage(e);
		}
		return querysWS;
	}

	public String getWSDL(String address, HttpServletRequest request) {
		try {
			// The WSDL is requested for the server name and port of the current request; on error
			// the caller gets "".
			return CoreFacade.getInstance().getWsWSDL(address, request.getServerName(), request.getServerPort());
		} catch (DogmaException e) {
			addMessage(e);
			return "";
		}
	}

	public Collection<UserVo> getWSUsers() {
		try {
			// The cache is filled only on success, so after a failure the next call asks
			// CoreFacade again.
			if (wsUsers == null)
				wsUsers = CoreFacade.getInstance().getWSUsers();
			return wsUsers;
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
	}

}
