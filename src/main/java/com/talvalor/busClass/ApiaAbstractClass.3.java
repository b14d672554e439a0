package com.talvalor.busClass;

import biz.lanrevik.apia.web.bean.execution.FormBean;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.chat.ApiaChatAgentFace;
import com.tortezo.core.ApiFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.object.BusClaObjFactory;
import com.talvalor.busClass.object.BusClaObject;
import com.talvalor.busClass.object.Form;
import com.talvalor.busClass.object.Group;
import com.talvalor.busClass.object.Query;
import com.talvalor.busClass.object.User;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.DbConnectionDAO;
import com.talvalor.dao.NotPoolDAO;
import com.talvalor.dao.NotificationDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.NotPoolVo;
import com.talvalor.vo.NotificationVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBAdmin;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;
import com.st.util.email.EmailDocument;
import com.st.util.log.Log;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class ApiaAbstractClass extends ConnectionDAO {

	private DBConnection apiaConn;
	private DBConnection apiaConnection;
	BusClassVo busClaVo;
	private Collection<DbConnectionVo> dbConnectionVos;
	private Object eventRealSource;
	private BusClaObject busClaObject;
	private Form currentForm;
	private FormBean formBean;
	private Integer envId;

	private Integer busEntInstId;
	private Integer proInstId;
	private Integer proEleId;
	private ExecutionVo execution;
	private CompleteProcessVo completeProcessVo;
	protected CompleteEntityVo completeEntityVo;
	protected ExtProEleInstanceVo completeElementVo;

	public Group createGroup(String name, String description) throws BusClassException {
		PoolVo vo = new PoolVo();
		Collection envs = new ArrayList();
		envs.add(getEnvId());
		// Pool names are stored in upper case.
		vo.setPoolName(name != null ? name.toUpperCase() : null);
		vo.setPoolDesc(description);
		// The pool is not marked for all environments and lists only the current one.
		vo.setPoolAllEnvs(new Integer(0));
		vo.setPoolGenerated("0");

		// A null or empty name skips the insert and ends in BusClassException(6).
		if (name != null) {
			if (!name.equals("")) {
				try {
					UserData ud = new UserData();
					// The insert is recorded under user id "busClass" in the current environment.
					ud.setUserId("busClass");
					ud.setEnvironmentId(getEnvId());
					ApiFacade.getInstance().insertPool(apiaConn, vo, envs, ud, false, false);
				} catch (DAOException e) {

					throw new BusClassException(e);
				} catch (DogmaException e) {

					throw new BusClassException(e);
				}

				final Group group = BusClaObjFactory.getGroup(apiaConn, apiaConnection, vo);
				group.setCurrEnvId(getEnvId());

				return group;
			}
		}
		throw new BusClassException(6);

	}

	public void sendMailNotification(Collection<Group> groups, String body, String subject) throws BusClassException {
		try {
			notifyGroups(groups, body, subject, true);
		} catch (BusClassException ex) {

			throw ex;
		}

	}

	public void sendMessageNotification(Collection<Group> groups, String body) throws BusClassException {
		try {
			notifyGroups(groups, body, null, false);
		} catch (BusClassException ex) {

			throw ex;
		}

	}

	/**
	 * Permite enviar un mensaje a través del chat a las cuentas o
	 * grupos indicados
	 * 
	 * @param users
	 *            Colección de logins de los usuarios destinarios
	 * @param groups
	 *            Colección de nombres de los grupos destinarios
	 * @param msg
	 *            Mensaje a enviar
	 */
	public void sendChatMessage(Collection<String> users, Collection<String> groups, String msg) throws BusClassException {
		try {
			ApiaChatAgentFace.sendBroadcast(msg, users, groups, false);
		} catch (DogmaException e) {
			BusClassException ex = new BusClassException(e);
			throw ex;
		}
	}

	/**
	 * Permite enviar un mensaje a través del chat a los grupos
	 * indicados
	 * 
	 * @param groups
	 *            Colección de los grupos destinarios
	 * @param msg
	 *            Mensaje a enviar
	 */
	public void sendChatMessageToGroups(Collection<Group> groups, String msg) throws BusClassException {
		try {
			Collection users = new ArrayList();
			Collection gps = new ArrayList();

			if (CollectionUtil.notEmpty(groups)) {
				for (Iterator iterator = groups.iterator(); iterator.hasNext();) {
					Group gp = (Group) iterator.next();

					// Groups marked for a user are sent by name as user logins; the rest are sent
					// as group names. A null or empty collection still broadcasts, with both lists
					// empty.
					if (gp.isForUser()) {
						users.add(gp.getName());
					} else {
						gps.add(gp.getName());
					}
				}
			}

			ApiaChatAgentFace.sendBroadcast(msg, users, gps, false);
		} catch (DogmaException e) {
			BusClassException ex = new BusClassException(e);
			throw ex;
		}
	}

	/**
	 * Permite enviar un mensaje a través del chat a los usuarios
	 * indicados
	 * 
	 * @param users
	 *            Colección de los usuarios destinarios
	 * @param msg
	 *            Mensaje a enviar
	 */
	public void sendChatMessageToUsers(Collection<User> users, String msg) throws BusClassException {
		try {
			Collection userIds = new ArrayList();

			if (CollectionUtil.notEmpty(users)) {
				for (Iterator iterator = users.iterator(); iterator.hasNext();) {
					User u = (User) iterator.next();
					userIds.add(u.getLogin());
				}
			}

			// Groups are passed as null here, not as an empty list.
			ApiaChatAgentFace.sendBroadcast(msg, userIds, null, false);
		} catch (DogmaException e) {
			BusClassException ex = new BusClassException(e);
			throw ex;
		}
	}

	/**
	 * Envía un mail a los usuarios de cada grupo o crea una notificación
	 * asignada a los grupos indicados
	 */
	private void notifyGroups(Collection<Group> groups, String body, String subject, boolean sendMail)
	throws BusClassException {
		try {
			final DBConnection conn = getApiaConn();
			String groupName = null;
			final Iterator it = groups.iterator();

			while (it.hasNext()) {
				groupName = ((Group) it.next()).getName();
			}

			// Mail goes out once per group, so a user in two groups gets the mail twice.
			if (sendMail) {
				final Iterator it1 = groups.iterator();

				while (it1.hasNext()) {
					final Group group = (Group) it1.next();
					sendMail(group.getUsers(), subject, body, null);
				}
			} else {
				// Creamos la notificación
				NotificationVo notif = new NotificationVo();
				notif.setEntitySyncType(1);
				notif.setEnvId(getEnvId());
				notif.setNotDate(new Date());
				notif.setNotFrom(NotificationVo.NOTIFICATION_FROM_BUSCLASS);
				notif.setNotEvent(NotificationVo.EVENT_BUSCLASS_GENERATED);
				// No tienen asociado un proceso concreto
				notif.setProInstId(null);
				notif.setProEleInstId(null);
				notif.setNotMessage(body);
				// Stored before the pool links, since each link reads notif.getNotId() after this
				// call.
				NotificationDAO.getInstance().synchronizeDB(conn, notif, "busClass");

				Integer poolId = null;

				// Asignamos la notificación a todos los grupos indicados
				final Iterator itG = groups.iterator();

				while (itG.hasNext()) {
					final Group g = (Group) itG.next();
					String name = g.getName();
					// One notification record and one link per group, each group found by its
					// name.
					PoolVo vo = PoolDAO.getInstance().getPoolVo(conn, name, null);
					poolId = vo.getPoolId();

					// Vinculamos el pool con la notificación creada
					NotPoolVo notPool = new NotPoolVo();
					notPool.setEntitySyncType(1);
					notPool.setEnvId(envId);
					notPool.setNotId(notif.getNotId());
					notPool.setPoolId(poolId);
					NotPoolDAO.getInstance().synchronizeDB(conn, notPool, "busClass");
				}
			}

		} catch (BusClassException ex) {

			if (ex.getCause() instanceof DogmaException) {
				final DogmaException dogEx = new DogmaException("msgNotifErrParam",
						((DogmaException) ex.getCause()).getParams());
				throw new BusClassException(dogEx);
			}

			Collection params = new ArrayList();
			params.add(ex.getMessage());
			DogmaException dogEx = new DogmaException("msgNotifErrParam", params);
			throw new BusClassException(dogEx);

		} catch (Exception ex) {
			// A null message gives "msgNotifErr" with no params.
			if (ex.getMessage() != null) {
				Collection params = new ArrayList();
				params.add(ex.getMessage());
				DogmaException dogEx = new DogmaException("msgNotifErrParam", params);
				throw new BusClassException(dogEx);
			}
			DogmaException dogEx = new DogmaException("msgNotifErr");
			throw new BusClassException(dogEx);

		}

	}

	public boolean sendMail(Collection<User> users, String subject, String message) throws BusClassException {
		return sendMail(users, subject, message, null);
	}

	public boolean sendMail(Collection<User> users, String subject, String message, Collection<String> docList)
	throws BusClassException {
		return sendMail(users, null, null, subject, message, docList);
	}

	public boolean sendMail(Collection<User> users, Collection<User> usersCC, Collection<User> usersBcc, String subject,
			String message, Collection<String> docList) throws BusClassException {

		try {

			// A null collection gives an empty array of addresses rather than a null one.
			String[] to = new String[users == null ? 0 : users.size()];
			String[] cc = new String[usersCC == null ? 0 : usersCC.size()];
			String[] bcc = new String[usersBcc == null ? 0 : usersBcc.size()];
			// To
			int i = 0;
			if (users != null) {
				final Iterator it = users.iterator();
				while (it.hasNext()) {
					final User c = (User) it.next();
					to[i++] = c.getEmail();
				}
			}
			// Cc
			i = 0;
			if (usersCC != null) {
				final Iterator it = usersCC.iterator();
				while (it.hasNext()) {
					final User c = (User) it.next();
					cc[i++] = c.getEmail();
				}
			}
			// Bcc
			i = 0;
			if (usersBcc != null) {
				final Iterator it = usersBcc.iterator();
				while (it.hasNext()) {
					final User c = (User) it.next();
					bcc[i++] = c.getEmail();
				}
			}
			// Returns the result of DogmaUtil.sendMail. Any exception is logged and wrapped as
			// "msgMailErr", with its message as the only param.
			return DogmaUtil.sendMail(to, cc, bcc, subject, message, docList, false, null);
		} catch (Exception e) {
			Log.error("Error while sending email: " + StringUtil.toString(e));
			Collection params = new ArrayList();
			params.add(e.getMessage());
			DogmaException ex = new DogmaException("msgMailErr", params);

			throw new BusClassException(ex);

		}

	}

	/**
	 * Envía el correo electrónico por tipo.
	 * 
	 * @param users
	 * @param subject
	 * @param message
	 * @param mailType
	 * @throws BusClassException
	 */
	public void sendMailByType(String[] users, String subject, String message, String mailType)
	throws BusClassException {

		try {

			String[] to = users;
			String[] cc = new String[0];
			String[] bcc = new String[0];

			DogmaUtil.sendMailByType(to, cc, bcc, subject, message, null, false, null, mailType);
		} catch (Exception e) {
			Log.error(StringUtil.toString(e));
			// Unlike the other mail methods, the error carries no params.
			DogmaException ex = new DogmaException("msgMailErr");

			throw new BusClassException(ex);

		}
	}

	public void sendMail(String[] users, String subject, String message) throws BusClassException {

		sendMail(users, subject, message, null);
	}

	public void sendMail(String[] users, String subject, String message, Collection<String> docList) throws BusClassException {
		// The short forms pass empty cc and bcc arrays and no attachments.
		sendMail(users, new String[0], new String[0], subject, message, docList);
	}

	public void sendMail(String[] users, String[] usersCC, String[] usersBcc, String subject, String message,
			Collection<String> docList) throws BusClassException {
		sendMail(users, usersCC, usersBcc, subject, message, docList, null);
	}

	public void sendMail(String[] users, String[] usersCC, String[] usersBcc, String subject, String message,
			Collection<String> docList, Collection<EmailDocument> emailDocList) throws BusClassException {

		try {

			DogmaUtil.sendMail(users, usersCC, usersBcc, subject, message, docList, emailDocList, false, null);
		} catch (Exception e) {
			Log.error(StringUtil.toString(e));
			Collection params = new ArrayList();
			params.add(e.getMessage());
			DogmaException ex = new DogmaException("msgMailErr", params);

			throw new BusClassException(ex);

		}

	}

	public void setEvtSource(Object newEvtSource) throws BusClassException {
		eventRealSource = newEvtSource;

		// Formulario que lo origina
		formBean = null;

		if (newEvtSource instanceof FrmFieldVo) {
			if (((FrmFieldVo) newEvtSource).getNewFormBean() != null) {
				formBean = ((FrmFieldVo) newEvtSource).getNewFormBean();
			}
			// Puede que tengamos un campo creado
			if (((FrmFieldVo) newEvtSource).getChildEvtSource() != null) {
				// A child source replaces the field as the real source, and the event object is
				// built from it. The owner form below still comes from the outer field.
				eventRealSource = ((FrmFieldVo) newEvtSource).getChildEvtSource();
				busClaObject = BusClaObjFactory.getField((FrmFieldVo) eventRealSource, getCurrentEntity(),
						getCurrentProcess());

			} else {
				busClaObject = BusClaObjFactory.getField((FrmFieldVo) newEvtSource, getCurrentEntity(),
						getCurrentProcess());
			}
			// Formulario propietario
			if (((FrmFieldVo) newEvtSource).getOwnerVo() != null) {
				currentForm = BusClaObjFactory
						.getForm(((FrmFieldVo) newEvtSource).getOwnerVo(), getCurrentEntity(), getCurrentProcess());
			}
		}

		else if (newEvtSource instanceof FormVo) {

			formBean = ((FormVo) newEvtSource).getNewFormBean();

			busClaObject = BusClaObjFactory.getForm((FormVo) newEvtSource, getCurrentEntity(), getCurrentProcess());

			// For a form source, the event object and the current form are the same object.
			currentForm = (Form) busClaObject;

		}

		else if (newEvtSource instanceof QryColumnFilterVo) {
			busClaObject = BusClaObjFactory.createFilter((QryColumnFilterVo) newEvtSource);

		}

		else if (newEvtSource instanceof Query) {

			// For a Query source, eventRealSource is the Query itself.
			busClaObject = getCurrentQuery();

		}

		else if (newEvtSource instanceof SchBusClaActivityVo) {

			busClaObject = BusClaObjFactory.getScheduler(getApiaConn(), envId, (SchBusClaActivityVo) newEvtSource);

		}

		// The entity and process views get this event's form bean. It is null unless the source is
		// a field or a form.
		if (completeEntityVo != null) {
			completeEntityVo.setCurrentFormBean(formBean);
		}
		if (completeProcessVo != null) {
			completeProcessVo.setCurrentFormBean(formBean);
		}

	}

	/**
	 * Fuente que origina la llamada al código generado, una entidad, un proceso
	 * o un elemento
	 */
	public BusClaObject getEvtSource() {

		return busClaObject;
	}

	public void setEvtSource(QueryVo newQueryVo) throws DogmaException {
		try {
			eventRealSource = newQueryVo;
			busClaObject = getCurrentQuery();
		} catch (BusClassException ex) {
			throw new DogmaException(ex);
		}
	}

	public void setEvtSource(BusEntInstanceVo newEntityVo) throws DogmaException {
		try {
			eventRealSource = newEntityVo;

			if (busEntInstId == null) {
				busEntInstId = newEntityVo.getBusEntInstId();
			}

			busClaObject = getCurrentEntity();
		} catch (BusClassException ex) {
			throw new DogmaException(ex);
		}

	}

	public void setEvtSource(ProInstanceVo newProcessVo) throws DogmaException {
		eventRealSource = newProcessVo;

		if (completeProcessVo == null) {
			completeProcessVo = new CompleteProcessVo();
			// Execution must already be set when no process view exists yet.
			execution.setProcessVo(completeProcessVo);
		}
		// The stored instance is replaced only when the new one has a creator user.
		if (newProcessVo.getProInstCreateUser() != null) {
			completeProcessVo.setProcInstance(newProcessVo);
		}

		// The ids are filled only while still null, so the first source that provides them wins.
		if (envId == null) {
			envId = newProcessVo.getEnvId();
		}

		if (proInstId == null) {
			proInstId = newProcessVo.getProInstId();
		}

		if (busEntInstId == null) {
			busEntInstId = newProcessVo.getBusEntInstId();
		}

		try {
			busClaObject = getCurrentProcess();
		} catch (BusClassException ex) {
			throw new DogmaException(ex);
		}

	}

	public void setEvtSource(ProEleInstanceVo newTask) throws DogmaException {
		try {
			eventRealSource = newTask;

			if (envId == null) {
				envId = newTask.getEnvId();
			}

			if (proInstId == null) {
				proInstId = newTask.getProInstId();
			}

			if (proEleId == null) {
				// ProEleId takes the element instance id.
				proEleId = newTask.getProEleInstId();
			}

			busClaObject = getCurrentTask();
		} catch (BusClassException ex) {
			throw new DogmaException(ex);
		}

	}

	public void setEvtSource(ExtProEleInstanceVo newExtTask) throws DogmaException {
		try {
			eventRealSource = newExtTask;
			// Kept as the complete element view for later task lookups.
			completeElementVo = newExtTask;
			if (envId == null) {
				envId = newExtTask.getEnvId();
			}

			if (proInstId == null) {
				proInstId = newExtTask.getProInstId();
			}

			busClaObject = getCurrentTask();
		} catch (BusClassException ex) {
			throw new DogmaException(ex);
		}
	}

	/**
	 * Permite abrir una conexion con una BD usada por el usuario. Se pueden
	 * abrir n conexiones.
	 * 
	 * @param name
	 *            , nombre de la conexion
	 * @return Connection , la conexion
	 */
	public Connection getDBConnection(String name) throws BusClassException {
		// A waitTime of 0 opens on the calling thread unless the connection record sets its own
		// wait.
		return openConnection2(name, null, 0);
	}

	/**
	 * Permite abrir una nueva conexion con una BD usada por el usuario
	 * 
	 * @param id
	 *            , id de la conexion
	 * @return Connection , la conexion
	 */
	Connection getDBConnection(Integer id) throws BusClassException {
		return openConnection2(null, id, 0);
	}

	/**
	 * Permite abrir una nueva conexion con una BD usada por el usuario
	 * 
	 * @param name
	 *            , nombre de la conexion
	 * @param waitTime
	 *            , tiempo maximo que permitiremos esperar en milisegundos
	 * @return Connection , la conexion
	 */
	public Connection getDBConnection(String name, long waitTime) throws BusClassException {
		return openConnection2(name, null, waitTime);
	}

	/**
	 * Permite abrir una nueva conexion con una BD usada por el usuario
	 * 
	 * @param id
	 *            , id de la conexion
	 * @param waitTime
	 *            , tiempo maximo que permitiremos esperar en milisegundos
	 * @return Connection , la conexion
	 */
	Connection getDBConnection(Integer id, long waitTime) throws BusClassException {
		return openConnection2(null, id, waitTime);
	}

	/**
	 * Devuelve la conexión de apia
	 */
	public Connection getCurrentConnection() throws BusClassException {
		return getUncommiteableDBConnection(apiaConn);
	}

	private Connection openConnection2(String name, Integer dbConId, long waitTime) throws BusClassException {
		DBConnection con = null;
		ConnectionOppener connectionOppener = null;
		// The environment's connection list is read once and kept for later calls on this
		// instance.
		if (dbConnectionVos == null) {
			try {
				dbConnectionVos = DbConnectionDAO.getInstance().getEnvDbConns(apiaConn, envId);
			} catch (DAOException ex) {
				Collection params = new ArrayList();
				if (name != null) {
					params.add(name);
				} else {
					// A lookup by id comes with a null name, so the id is reported instead.
					params.add(dbConId.toString());
				}
				throw new BusClassException(14, params);
			}
		}
		if (name != null) {
			Log.debug("[CONNECTION] [" + name + "] [ApiaAbstractClass-" + busClaVo.getBusClaName() + "] Request" + " (Time: " + System.currentTimeMillis()+")");
		}
		// Stays empty unless some record matched.
		String managerId = "";
		if (dbConnectionVos.size() > 0) {
			final Iterator it = dbConnectionVos.iterator();
			while (it.hasNext()) {
				DbConnectionVo vo = (DbConnectionVo) it.next();
				// A record matches by id or by case-insensitive name. The loop goes on after a
				// match, so every matching record is opened and con keeps the last one.
				if ((dbConId != null && dbConId.equals(vo.getDbConId()))
						|| (name != null && name.equalsIgnoreCase(vo.getDbConName()))) {
					try {
						managerId = DBAdmin.generateManagerId(vo);

						// Calculamos el waitTime a partir del dbConnectVO
						if (vo.getDbConWaitCon() != null && vo.getDbConWaitCon() > 0) {
							// When the connection record sets a positive wait, it replaces the
							// caller's waitTime with that wait plus one second. For example, a
							// configured wait of 5000 gives 6000 ms here, so the threaded branch
							// below is taken even when the caller passed 0.
							waitTime = vo.getDbConWaitCon() + 1000;
						}

						// With no wait limit the connection is opened on the calling thread, and
						// only the connection name and type are stored in thread data. The
						// threaded branch passes these and the rest of the caller's context to the
						// opener as thread properties instead.
						if (waitTime == 0) {
							this.storeThreadData(vo.getDbConName(), vo.getDbConTypeName());
							con = DBManagerUtil.getApiaConnection(managerId, vo.getDbConUser(), vo.getDbConPassword(),
									vo.getDbConString(), vo.getDbConMinCon(), vo.getDbConMaxCon(), vo.getDbConIdleCon(),
									vo.getDbConWaitCon());
						} else {
							connectionOppener = new ConnectionOppener();
							connectionOppener.setDbConnectionVo(vo);
							connectionOppener.setManagerId(managerId);
							// Each property is null when its source is missing. The getCurrent*
							// calls may throw BusClassException, which the catch below rethrows
							// unchanged.
							connectionOppener.setThreadProperty("currentBusClassVo",
									busClaVo.getBusClaName() != null ? busClaVo.getBusClaName() : null);
							connectionOppener.setThreadProperty("busConName",
									vo.getDbConName() != null ? vo.getDbConName() : null);
							connectionOppener.setThreadProperty("busConType",
									vo.getDbConTypeName() != null ? vo.getDbConTypeName() : null);
							connectionOppener.setThreadProperty("busCurrTaskName",
									getCurrentTask() != null && getCurrentTask().getTaskName() != null
											? getCurrentTask().getTaskName() : null);
							connectionOppener.setThreadProperty("busCurrProName", getCurrentProcess() != null
									&& getCurrentProcess().getProcessName() != null ? getCurrentProcess()
											.getProcessName() : null);
							connectionOppener.setThreadProperty("busCurrFormName",
									getCurrentForm() != null && getCurrentForm().getName() != null
											? getCurrentForm().getName() : null);
							connectionOppener.setThreadProperty("busCurrEntName", getCurrentEntity() != null
									&& getCurrentEntity().getEntityType() != null
									&& getCurrentEntity().getEntityType().getName() != null ? getCurrentEntity()
											.getEntityType().getName() : null);
							connectionOppener.setThreadProperty("uData", ThreadData.getUserData().getUserId());
							connectionOppener.setThreadProperty("busThreadName",
									ThreadData.get("busThreadName") != null ? (String) ThreadData.get("busThreadName")
											: null);
							connectionOppener.setThreadProperty("currEventName",
									ThreadData.get("currEventName") != null ? (String) ThreadData.get("currEventName")
											: null);
							final Thread t = new Thread(connectionOppener);
							// A non-daemon thread, so it can keep the JVM alive while it is still
							// opening.
							t.setDaemon(false);
							t.start();
							try {
								con = connectionOppener.waitExecution(waitTime);
							} catch (Throwable e) {
								// Only a "MAX_CONN_WAIT" failure counts as a timeout. The opener
								// is told to close whatever it may still obtain, its thread is
								// interrupted, and a BusClassException naming the connection is
								// thrown. Any other failure becomes a DogmaException, reported as
								// error 15 below.
								if ("MAX_CONN_WAIT".equals(e.getMessage())) {
									connectionOppener.tryToClose();
									t.interrupt();
									throw new BusClassException("TIMEOUT GETTING DBCONNECTION : " + vo.getDbConName());
								}
								throw new DogmaException(e);
							}
						}
					} catch (BusClassException e) {
						// Rethrown as is so the timeout message and errors from the getCurrent*
						// calls are not turned into error 15.
						throw e;
					} catch (DogmaException e) {
						Collection params = new ArrayList();
						if (name != null) {
							params.add(name);
						} else {
							params.add(dbConId.toString());
						}
						throw new BusClassException(15, params);
					}
				}
			}
		}

		// Con is still null when no record matched. Any opener is closed and error 14 is raised.
		if (con == null) {
			if (connectionOppener != null) {
				connectionOppener.tryToClose();
			}
			Collection params = new ArrayList();
			params.add(name);
			throw new BusClassException(14, params);
		}
		Connection res = ConnectionDAO.getDBConnection(con);
		ConnectionHolder ch = new ConnectionHolder();
		ch.setConnection(con);
		ch.setName(managerId);
		// Every connection handed out is kept in openConnections together with its manager id.
		openConnections.add(ch);
		if (name != null) {
			Log.debug("[CONNECTION] [" + res.toString() + "] [ApiaAbstractClass-" + busClaVo.getBusClaName()
					+ "] Opened" + " (Time: " + System.currentTimeMillis()+")");
		}
		return res;
	}

	private class ConnectionHolder {
		public DBConnection con;
		public String name;

		public DBConnection getConnection() {
			return con;
		}

		public void setConnection(DBConnection con) {
			this.con = con;
		}

		public String getName5() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

	ArrayList<ConnectionHolder> openConnections = new ArrayList<ConnectionHolder>();

}
