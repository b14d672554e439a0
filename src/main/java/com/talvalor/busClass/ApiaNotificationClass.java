/*
 * Turns a process or task event into notifications. executeClass picks a handler by the type of
 * the event source. The handler loads the process instance, its definition, its first task, its
 * business entity and, for tasks, the element and task definition into instance fields. It maps
 * the event id to a notification event key and gathers target pool ids from the configured pools
 * plus each definition's notification levels. It then fills the subject and message placeholders
 * from those fields and, depending on the definition's flags, broadcasts to chat, emails the
 * pools' users, and stores the notification with one pool row per id. buildNotificationText and
 * the add*NotificationPools methods read the fields, so each handler loads them before calling
 * those methods.
 */
package com.talvalor.busClass;

import com.tortezo.chat.ApiaChatAgentFace;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.PoolHierarchy;
import com.talvalor.UserData;
import com.talvalor.bean.ExternalGenerator;
import com.talvalor.busClass.object.Entity;
import com.talvalor.busClass.object.Task;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.EnvironmentDAO;
import com.talvalor.dao.NotPoolDAO;
import com.talvalor.dao.NotificationDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.ProEleInstanceDAO;
import com.talvalor.dao.ProElementDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.ProNotMessageDAO;
import com.talvalor.dao.ProNotPoolDAO;
import com.talvalor.dao.ProNotificationDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.TaskDAO;
import com.talvalor.dao.TskNotMessageDAO;
import com.talvalor.dao.TskNotPoolDAO;
import com.talvalor.dao.TskNotificationDAO;
import com.talvalor.dao.UserDAO;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.NotPoolVo;
import com.talvalor.vo.NotificationVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProNotMessageVo;
import com.talvalor.vo.ProNotPoolVo;
import com.talvalor.vo.ProNotificationVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.TskNotMessageVo;
import com.talvalor.vo.TskNotPoolVo;
import com.talvalor.vo.TskNotificationVo;
import com.talvalor.vo.UserVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;
import com.st.util.email.EmailData;
import com.st.util.email.EmailQueueSender;
import com.st.util.email.EmailSender;
import com.st.util.email.EmailSenderException;
import com.st.util.labels.LabelManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.jms.JMSException;
import javax.mail.MessagingException;

/**
 * Business class run on process and task events; all of its state lives in the fields below, which
 * the two event handlers fill and the helper methods read.
 */
public final class ApiaNotificationClass extends ApiaAbstractClass {
	/**
	 * Element instance that raised a task event; it is left null for process events, so
	 * buildNotificationText leaves <EXTERNAL_URL> as "n/a" and skips <T_USER> and <T_GROUP>.
	 */
	private ProEleInstanceVo elementInstance = null;
	private ProElementVo element = null;
	/**
	 * Task definition of the element, loaded only when the element definition was found; supplies
	 * the chat, email and message flags for task events.
	 */
	private TaskVo task = null;
	
	private ProInstanceVo processInstance = null;
	private ProcessVo processVo = null;
	
	/**
	 * First task instance of the process; its pool is the base pool for the "P" and "T" recipient
	 * rules in the level-based pool expansion.
	 */
	private ProEleInstanceVo firstTaskInstance = null;
	/**
	 * Business entity instance linked to the process instance; it can be null, in which case the
	 * entity placeholders and the "E" recipient rule add nothing.
	 */
	private BusEntInstanceVo entityInstance = null;
	private BusEntityVo entityVo = null;

	/**
	 * Process object with attributes, read by the <PA_name> placeholder expansion in
	 * buildNotificationText.
	 */
	private com.talvalor.busClass.object.Process currentProcess = null;
	/**
	 * Entity object with attributes, read by the <EA_name> placeholder expansion in
	 * buildNotificationText.
	 */
	private Entity currentEntity = null;

	/**
	 * Event being handled; its id selects the notification event key.
	 */
	private EventVo event2 = null;

	@Override
	protected void executeClass() throws BusClassException {
		if (getEvtSource() instanceof com.talvalor.busClass.object.Process) {
			executeProcessEvent();
		} else if (getEvtSource() instanceof Task) {
			executeTaskEvent();
		}
	}

	/**
	 * Handles process events: it loads the context, resolves the recipients, builds the text and
	 * delivers it. Nothing is sent unless the process definition has an alert type and at least
	 * one pool id is resolved.
	 */
	private void executeProcessEvent() throws BusClassException {
		try {
			DBConnection conn = getApiaConn();
			// The real event source is the process instance; it is reloaded by its env and
			// instance id so that the later steps see the stored values.
			processInstance = (ProInstanceVo) getEventRealSource();
			if (processInstance != null) {
				processInstance = ProInstanceDAO.getInstance().getProInstanceVo(
						conn, processInstance.getEnvId(), processInstance.getProInstId());
				this.processVo = ProcessDAO.getInstance().getProcessVo(conn,
						processInstance.getEnvId(), processInstance.getProId(),
						processInstance.getProVerId());
	
				this.firstTaskInstance = ProEleInstanceDAO.getInstance().getFirstTask(
						conn, processInstance.getEnvId(),
						processInstance.getProInstId());
	
				this.entityInstance = BusEntInstanceDAO.getInstance()
						.getBusEntInstanceVo(conn, processInstance.getEnvId(),
								processInstance.getBusEntInstId());
	
				// Looks up the entity definition only when an entity instance exists; entityVo
				// otherwise stays as it was.
				if (entityInstance != null) {
					entityVo = BusEntityDAO.getInstance().getBusEntityVo(conn,
							entityInstance.getEnvId(), entityInstance.getBusEntId());
				}
			}
			// Only definitions with an alert type send notifications; a null type ends the handler
			// after loading.
			if (processVo != null
					&& processVo.getProAlertType() != null) {
				// With the "F" setting and no prefix on the instance, the definition's fixed
				// prefix is copied onto the loaded object so that <PRO_PREFIX> in the text is
				// filled; the suffix follows the same rule.
				if ("F".equals(processVo.getProIdePre())
						&& processInstance.getProInstNamePre() == null) {
					processInstance.setProInstNamePre(processVo
							.getProIdePreFix());
				}
				if ("F".equals(processVo.getProIdePos())
						&& processInstance.getProInstNamePos() == null) {
					processInstance.setProInstNamePos(processVo
							.getProIdePosFix());
				}
				// These are loaded here because the <PA_> and <EA_> placeholders in
				// buildNotificationText need them.
				currentProcess = getCurrentProcess();
				currentEntity = getCurrentEntity();
				event2 = getEvent();
				String eventKey = null;
				// Maps the event id to the key used for pool and message lookups. For example,
				// EVENT_PRO_ONWARNING gives NOTIFICATION_EVENT_ALERT, which makes
				// addProcessNotificationPools read getProNotOnAlert and sets notEvent to
				// EVENT_PROCESS_ALERT below.
				if (EventVo.EVENT_PRO_ONOVERDUE == event2.getEvtId().intValue()) {
					eventKey = ProNotPoolVo.NOTIFICATION_EVENT_OVERDUE;
				} else if (EventVo.EVENT_PRO_ONWARNING == event2.getEvtId()
						.intValue()) {
					eventKey = ProNotPoolVo.NOTIFICATION_EVENT_ALERT;
				} else if (EventVo.EVENT_PRO_CREATE == event2.getEvtId()
						.intValue()) {
					eventKey = ProNotPoolVo.NOTIFICATION_EVENT_CREATE;
				} else if (EventVo.EVENT_PRO_COMPLETE == event2.getEvtId().intValue()) {
					eventKey = ProNotPoolVo.NOTIFICATION_EVENT_END;
				}
				Collection pools = null;
				if (processInstance != null) {
					pools = ProNotPoolDAO.getInstance().getNotProcessPools(
							conn, processInstance.getEnvId(), processInstance
									.getProId(), processInstance.getProVerId(),
							eventKey);
				}
				// A set, so that a pool named both in the configuration and by a level rule is
				// counted once; for example, configured pool 5 plus a level rule that also yields
				// 5 leaves the set as {5}.
				Set poolIds = new HashSet();
				if (pools != null) {
					Iterator it = pools.iterator();
					while (it.hasNext()) {
						ProNotPoolVo vo = (ProNotPoolVo) it.next();
						poolIds.add(vo.getPoolId());
					}
				}
	
				Collection allNot = null;
				if (processInstance != null) {
					allNot = ProNotificationDAO.getInstance()
							.getNotifcationsProcess(conn,
									processInstance.getEnvId(),
									processInstance.getProId(),
									processInstance.getProVerId());
				}
				// Adds the pools derived from each process notification row's level for this event
				// to the same set.
				addProcessNotificationPools(conn, eventKey, poolIds, allNot);
	
				// Nothing is sent or stored when no pool resolved, even if a message is
				// configured.
				if (poolIds.size() > 0) {
					ProNotMessageVo messageVo = null;
					
					messageVo = ProNotMessageDAO.getInstance()
							.getProNotMessageVo(conn,
									processInstance.getProId(),
									processInstance.getProVerId(),
									processInstance.getEnvId(), eventKey);
					// With no stored message for this event, a default message object is built
					// from the event key, the env and the current user's label set and language;
					// both are null when no user is present.
					if (messageVo == null) {
						Integer _labelSetId = ((getUserData() != null) ? getUserData()
								.getLabelSetId()
								: null);
						Integer _langId = ((getUserData() != null) ? getUserData()
								.getLangId()
								: null);
						messageVo = new ProNotMessageVo(eventKey, processInstance.getEnvId(), _labelSetId, _langId);
					}
	
					NotificationVo notVo = new NotificationVo();
	
					notVo.setEntitySyncType(1);
					notVo.setEnvId(processInstance.getEnvId());
					notVo.setNotDate(new Date());
					notVo.setNotFrom(NotificationVo.NOTIFICATION_FROM_PROCESS);
	
					if (ProNotPoolVo.NOTIFICATION_EVENT_ALERT
							.equals(eventKey)) {
						notVo.setNotEvent(NotificationVo.EVENT_PROCESS_ALERT);
					} else if (ProNotPoolVo.NOTIFICATION_EVENT_CREATE
							.equals(eventKey)) {
						notVo.setNotEvent(NotificationVo.EVENT_PROCESS_CREATE);
					} else if (ProNotPoolVo.NOTIFICATION_EVENT_END
							.equals(eventKey)) {
						notVo.setNotEvent(NotificationVo.EVENT_PROCESS_END);
					} else if (ProNotPoolVo.NOTIFICATION_EVENT_OVERDUE
							.equals(eventKey)) {
						notVo.setNotEvent(NotificationVo.EVENT_PROCESS_OVERDUE);
					}
	
					notVo.setProInstId(processInstance.getProInstId());
					// Subject and message go through placeholder substitution; the notEvent set
					// just above is passed so that <EVENT> can be labelled.
					notVo.setNotSubject(buildNotificationText(messageVo
							.getProNotSubject(), notVo.getNotEvent()));
					notVo.setNotMessage(buildNotificationText(messageVo
							.getProNotMessage(), notVo.getNotEvent()));
	
					EnvironmentVo envVo = null;
					// The environment is taken from the first non-null env id in this order:
					// process instance, process definition, entity instance, entity definition.
					if (processInstance != null && processInstance.getEnvId() != null) {
						envVo = EnvironmentDAO.getInstance().getEnvironmentVo(
								conn, processInstance.getEnvId());
					} else if (processVo != null && processVo.getEnvId() != null) {
						envVo = EnvironmentDAO.getInstance().getEnvironmentVo(
								conn, processVo.getEnvId());
					} else if (entityInstance != null
							&& entityInstance.getEnvId() != null) {
						envVo = EnvironmentDAO.getInstance().getEnvironmentVo(
								conn, entityInstance.getEnvId());
					} else if (entityVo != null && entityVo.getEnvId() != null) {
						envVo = EnvironmentDAO.getInstance().getEnvironmentVo(
								conn, entityVo.getEnvId());
					}
					
					// Label set and language come from the thread's user if there is one,
					// otherwise from the environment, otherwise from the defaults; they drive the
					// information block and the email subject.
					Integer labelSetId = Parameters.DEFAULT_LABEL_SET;
					Integer langId = Parameters.DEFAULT_LANG;
					UserData userData = ThreadData.getUserData();
					if (userData != null) {
						langId = userData.getLangId();
						labelSetId = userData.getLabelSetId();
					} else if (envVo != null) {
						labelSetId = envVo.getLblSetId() ;
						langId = envVo.getLangId();
					}
					
					// Extra information is added unless the env parameter prmtEnvNotifAddInfo is
					// exactly "false"; any other value, or a missing one, keeps it.
					boolean addInformation = true;
					if (envVo != null) {
						String addInfo = EnvParameters.getEnvParameter(envVo.getEnvId(), "prmtEnvNotifAddInfo");
						if (addInfo != null && "false".equals(addInfo)) {
							addInformation = false;
						}
					}
					if (addInformation) {
						notVo.setNotInformation(NotificationVo.generateInformation(labelSetId, langId, processInstance, processVo, entityInstance, entityVo));
					}
					
					// For chat, pool ids are turned into pool names and split in two: pools whose
					// getPoolGenerated is "1" go into the first array and all others into the
					// second. The email form of the message is then broadcast to both.
					if (processVo.isNotChat()) {
						Collection generatedPools = new ArrayList();
						Collection otherPools = new ArrayList();
						Iterator it = poolIds.iterator();
						while (it.hasNext()) {
							Integer poolId = (Integer) it.next();
							PoolVo pool = PoolDAO.getInstance().getPoolVo(conn,
									poolId);
							if ("1".equals(pool.getPoolGenerated())) {
								generatedPools.add(pool.getPoolName());
							} else {
								otherPools.add(pool.getPoolName());
							}
						}						

						String[] autoPools = new String[generatedPools.size()];
						autoPools = (String[]) generatedPools.toArray(autoPools);

						String[] notAutoPools = new String[otherPools.size()];
						notAutoPools = (String[]) otherPools.toArray(notAutoPools);						
						
						ApiaChatAgentFace.sendBroadcast(notVo.getEmailMessage(), autoPools, notAutoPools, false);						
					}
					
					// The three channels are independent, so a definition can enable any mix of
					// chat, email and stored message.
					if (processVo.isNotEmail()) {
						sendNotificationEmail(conn, labelSetId, langId,
								poolIds, notVo);
					}
					// The stored message is kept only when notVo is not empty. The pool rows are
					// written after synchronizeDB because they copy notVo.getNotId(), so any id
					// that call assigns is visible to them.
					if (processVo.isNotMessage()
							&& notVo.isEmpty() == false) {
						NotificationDAO.getInstance().synchronizeDB(conn, notVo,
								processInstance.getRegUser());
						saveNotificationPools(conn, poolIds, notVo);
					}
				}
			}
		} catch (DAOException ex) {
			throw new BusClassException(ex);
		} catch (DogmaException e) {
			throw new BusClassException(e);
		} catch (BusClassException e) {
			throw e;
		}
	}

	/**
	 * Handles task events with the same flow as process events, but the element instance is the
	 * event source, the task definition supplies the flags, and the element instance id is also
	 * recorded on the notification.
	 */
	private void executeTaskEvent() throws BusClassException {
		try {
			DBConnection conn = getApiaConn();
			this.elementInstance = (ProEleInstanceVo) getEventRealSource();
			if (elementInstance != null) {
				// The element definition is found by the element instance's env, process, version
				// and element ids; its task id then leads to the task definition.
				element = ProElementDAO.getInstance()
						.getProElementVo(
								conn,
								elementInstance.getEnvId(),
								elementInstance.getProId(),
								elementInstance.getProVerId(),
								elementInstance.getProEleId());
				if (element != null) {
					task = TaskDAO.getInstance().getTaskVo(conn,
							element.getEnvId(), element.getTskId());
				}
				// The process instance comes from the element instance's process instance id; the
				// definition, first task and entity are loaded only when it exists.
				processInstance = ProInstanceDAO.getInstance()
						.getProInstanceVo(conn, elementInstance.getEnvId(),
								elementInstance.getProInstId());
				if (processInstance != null) {
					this.processVo = ProcessDAO
							.getInstance()
							.getProcessVo(
									conn,
									processInstance.getEnvId(),
									processInstance.getProId(),
									processInstance.getProVerId());

					this.firstTaskInstance = ProEleInstanceDAO.getInstance()
							.getFirstTask(conn, processInstance.getEnvId(),
									processInstance.getProInstId());

					this.entityInstance = BusEntInstanceDAO
							.getInstance()
							.getBusEntInstanceVo(conn,
									processInstance.getEnvId(),
									processInstance.getBusEntInstId());

					if (entityInstance != null) {
						entityVo = BusEntityDAO.getInstance().getBusEntityVo(
								conn, entityInstance.getEnvId(),
								entityInstance.getBusEntId());
					}
				}
			}
			// Only tasks with an alert type notify; a missing task or a null type ends the handler
			// after loading.
			if (task != null && task.getTskAlertType() != null) {
				if (processVo != null) {
					if ("F".equals(processVo.getProIdePre())
							&& processInstance.getProInstNamePre() == null) {
						processInstance.setProInstNamePre(processVo
								.getProIdePreFix());
					}
					if ("F".equals(processVo.getProIdePos())
							&& processInstance.getProInstNamePos() == null) {
						processInstance.setProInstNamePos(processVo
								.getProIdePosFix());
					}
				}

				currentProcess = getCurrentProcess();
				currentEntity = getCurrentEntity();

				event2 = getEvent();

				String eventKey = null;
				// Maps the task event id to its key. For example, EVENT_TSK_READY gives
				// NOTIFICATION_EVENT_ASIGN, which picks getTskNotOnAsigned and EVENT_TASK_ASIGNED.
				// An id outside the nine listed ends the handler.
				if (EventVo.EVENT_TSK_ACQUIRE == event2.getEvtId().intValue()) {
					eventKey = TskNotPoolVo.NOTIFICATION_EVENT_ACQUIRED;
				} else if (EventVo.EVENT_TSK_COMPLETE == event2.getEvtId()
						.intValue()) {
					eventKey = TskNotPoolVo.NOTIFICATION_EVENT_COMPLEAT;
				} else if (EventVo.EVENT_TSK_ONOVERDUE == event2.getEvtId().intValue()) {
					eventKey = TskNotPoolVo.NOTIFICATION_EVENT_OVERDUE;
				} else if (EventVo.EVENT_TSK_ONWARNING == event2.getEvtId().intValue()) {
					eventKey = TskNotPoolVo.NOTIFICATION_EVENT_ALERT;
				} else if (EventVo.EVENT_TSK_READY == event2.getEvtId().intValue()) {
					eventKey = TskNotPoolVo.NOTIFICATION_EVENT_ASIGN;
				} else if (EventVo.EVENT_TSK_RELEASE == event2.getEvtId().intValue()) {
					eventKey = TskNotPoolVo.NOTIFICATION_EVENT_RELEASE;
				} else if (EventVo.EVENT_TSK_REASIGN == event2.getEvtId().intValue()) {
					eventKey = TskNotPoolVo.NOTIFICATION_EVENT_REASIGN;
				} else if (EventVo.EVENT_TSK_ELEVATE == event2.getEvtId().intValue()) {
					eventKey = TskNotPoolVo.NOTIFICATION_EVENT_ELEVATE;
				} else if (EventVo.EVENT_TSK_DELEGATE == event2.getEvtId().intValue()) {
					eventKey = TskNotPoolVo.NOTIFICATION_EVENT_DELEGATE;
				}
				if (eventKey != null) {
					Collection pools = null;
					if (elementInstance != null) {
						// Configured pools are looked up by the element definition's env and task
						// id, not by the instance.
						pools = TskNotPoolDAO.getInstance().getNotTaskPools(
								conn, element.getEnvId(), element.getTskId(),
								eventKey);

					}
					Set poolIds = new HashSet();
					if (pools != null) {
						Iterator it = pools.iterator();
						while (it.hasNext()) {
							TskNotPoolVo vo = (TskNotPoolVo) it.next();
							poolIds.add(vo.getPoolId());
						}
					}

					Collection allNot = null;
					if (element != null) {
						allNot = TskNotificationDAO.getInstance()
								.getNotifcationsTask(conn, element.getEnvId(),
										element.getTskId());
					}

					// Adds the pools derived from each task notification row's level for this
					// event to the same set.
					addTaskNotificationPools(conn, eventKey, poolIds, allNot);

					if (poolIds.size() > 0) {
						TskNotMessageVo messageVo = null;

						messageVo = TskNotMessageDAO.getInstance()
								.getTskNotMessageVo(conn, element.getEnvId(),
										element.getTskId(), eventKey);
						// Fallback message built from the event key, the process env and the
						// current user's label settings, as in the process handler.
						if (messageVo == null) {
							Integer _labelSetId = ((getUserData() != null) ? getUserData().getLabelSetId(): null);
							Integer _langId = ((getUserData() != null) ? getUserData().getLangId(): null);
							messageVo = new TskNotMessageVo(eventKey, processInstance.getEnvId(), _labelSetId, _langId);
						}

						NotificationVo notVo = new NotificationVo();

						notVo.setEntitySyncType(1);
						notVo.setEnvId(processInstance.getEnvId());
						notVo.setNotDate(new Date());
						notVo.setNotFrom(NotificationVo.NOTIFICATION_FROM_TASK);

						if (TskNotPoolVo.NOTIFICATION_EVENT_ACQUIRED
								.equals(eventKey)) {
							notVo.setNotEvent(NotificationVo.EVENT_TASK_ACQUIRED);
						} else if (TskNotPoolVo.NOTIFICATION_EVENT_ALERT
								.equals(eventKey)) {
							notVo.setNotEvent(NotificationVo.EVENT_TASK_ALARM);
						} else if (TskNotPoolVo.NOTIFICATION_EVENT_ASIGN
								.equals(eventKey)) {
							notVo.setNotEvent(NotificationVo.EVENT_TASK_ASIGNED);
						} else if (TskNotPoolVo.NOTIFICATION_EVENT_COMPLEAT
								.equals(eventKey)) {
							notVo.setNotEvent(NotificationVo.EVENT_TASK_COMPLEAT);
						} else if (TskNotPoolVo.NOTIFICATION_EVENT_OVERDUE
								.equals(eventKey)) {
							notVo.setNotEvent(NotificationVo.EVENT_TASK_OVERDUE);
						} else if (TskNotPoolVo.NOTIFICATION_EVENT_RELEASE
								.equals(eventKey)) {
							notVo.setNotEvent(NotificationVo.EVENT_TASK_RELEASE);
						} else if (TskNotPoolVo.NOTIFICATION_EVENT_REASIGN
								.equals(eventKey)) {
							notVo.setNotEvent(NotificationVo.EVENT_TASK_REASIGN);
						} else if (TskNotPoolVo.NOTIFICATION_EVENT_ELEVATE
								.equals(eventKey)) {
							notVo.setNotEvent(NotificationVo.EVENT_TASK_ELEVATE);
						} else if (TskNotPoolVo.NOTIFICATION_EVENT_DELEGATE
								.equals(eventKey)) {
							notVo.setNotEvent(NotificationVo.EVENT_TASK_DELEGATE);
						}
						notVo.setProInstId(processInstance.getProInstId());
						notVo.setProEleInstId(elementInstance.getProEleInstId());
						notVo
								.setNotSubject(buildNotificationText(
										messageVo.getTskNotSubject(), notVo
												.getNotEvent()));
						notVo
								.setNotMessage(buildNotificationText(messageVo
										.getTskNotMessage(), notVo.getNotEvent()));

						// The environment is chosen from the first non-null env id among the
						// process instance, process definition, element instance, task, entity
						// instance and entity definition.
						EnvironmentVo envVo = null;
						if (processInstance != null && processInstance.getEnvId() != null) {
							envVo = EnvironmentDAO.getInstance()
									.getEnvironmentVo(conn,
											processInstance.getEnvId());
						} else if (processVo != null && processVo.getEnvId() != null) {
							envVo = EnvironmentDAO.getInstance()
									.getEnvironmentVo(conn, processVo.getEnvId());
						} else if (elementInstance != null && elementInstance.getEnvId() != null) {
							envVo = EnvironmentDAO.getInstance()
									.getEnvironmentVo(conn, elementInstance.getEnvId());
						} else if (task != null && task.getEnvId() != null) {
							envVo = EnvironmentDAO.getInstance()
									.getEnvironmentVo(conn, task.getEnvId());
						} else if (entityInstance != null && entityInstance.getEnvId() != null) {
							envVo = EnvironmentDAO.getInstance()
									.getEnvironmentVo(conn, entityInstance.getEnvId());
						} else if (entityVo != null && entityVo.getEnvId() != null) {
							envVo = EnvironmentDAO.getInstance()
									.getEnvironmentVo(conn, entityVo.getEnvId());
						}
						
						// Unlike the process handler, the thread's user is not consulted here: the
						// environment's label set and language are used if found, otherwise the
						// defaults.
						Integer labelSetId = Parameters.DEFAULT_LABEL_SET;
						Integer langId = Parameters.DEFAULT_LANG;
						if (envVo != null) {
							labelSetId = envVo.getLblSetId() ;
							langId = envVo.getLangId();
						}
						boolean addInformation = true;
						if (envVo != null) {
							String addInfo = EnvParameters.getEnvParameter(envVo.getEnvId(), "prmtEnvNotifAddInfo");
							if (addInfo != null && "false".equals(addInfo)) {
								addInformation = false;
							}
						}
						if (addInformation) {
							notVo.setNotInformation(
									NotificationVo.generateInformation(labelSetId, langId, processInstance, processVo, elementInstance, task, entityInstance, entityVo)
									);
						}
						
						// Chat broadcast follows the same split as for processes: names of pools
						// whose getPoolGenerated is "1" go first, all other pools second.
						if (task.isNotChat()) {
							Collection generatedPools = new ArrayList();
							Collection otherPools = new ArrayList();
							Iterator it = poolIds.iterator();
							while (it.hasNext()) {
								Integer poolId = (Integer) it.next();
								PoolVo pool = PoolDAO.getInstance().getPoolVo(conn,
										poolId);
								if ("1".equals(pool.getPoolGenerated())) {
									generatedPools.add(pool.getPoolName());
								} else {
									otherPools.add(pool.getPoolName());
								}
							}						

							String[] autoPools = new String[generatedPools.size()];
							autoPools = (String[]) generatedPools.toArray(autoPools);

							String[] notAutoPools = new String[otherPools.size()];
							notAutoPools = (String[]) otherPools.toArray(notAutoPools);						
							
							ApiaChatAgentFace.sendBroadcast(notVo.getEmailMessage(), autoPools, notAutoPools, false);
						}
						
						if (task.isNotEmail()) {
							sendNotificationEmail(conn, labelSetId, langId,
									poolIds, notVo);
						}
						// As with processes, the notification is stored before its pool rows so
						// that the rows can copy its id.
						if (task.isNotMessage()
								&& notVo.isEmpty() == false) {
							NotificationDAO.getInstance()
									.synchronizeDB(
											conn,
											notVo,
											processInstance.getRegUser());
							saveNotificationPools(conn, poolIds, notVo);
						}
					}
				}
			}
		} catch (DAOException ex) {
			throw new BusClassException(ex);
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}

	/**
	 * Adds pool ids to poolIds from the task notification rows, based on the level the row defines
	 * for eventKey. A null or -1 level skips the row, and 0 adds nothing. The base pool is the
	 * element instance's pool for "P" and the first task's pool for "T"; -2 uses its own mapping.
	 */
	private void addTaskNotificationPools(DBConnection conn, String eventKey,
			Set poolIds, Collection allNot) throws BusClassException {
		try {
			if (allNot != null) {
				Iterator it = allNot.iterator();
				while (it.hasNext()) {
					TskNotificationVo vo = (TskNotificationVo) it.next();
					// Each event key reads a different level column of the row; a key not listed
					// leaves level null, so the row is skipped.
					Integer level = null;
					if (TskNotPoolVo.NOTIFICATION_EVENT_ACQUIRED
							.equals(eventKey)) {
						level = vo.getTskNotOnAcquired();
					} else if (TskNotPoolVo.NOTIFICATION_EVENT_ALERT
							.equals(eventKey)) {
						level = vo.getTskNotOnAlarm();
					} else if (TskNotPoolVo.NOTIFICATION_EVENT_ASIGN
							.equals(eventKey)) {
						level = vo.getTskNotOnAsigned();
					} else if (TskNotPoolVo.NOTIFICATION_EVENT_COMPLEAT
							.equals(eventKey)) {
						level = vo.getTskNotOnComplete();
					} else if (TskNotPoolVo.NOTIFICATION_EVENT_OVERDUE
							.equals(eventKey)) {
						level = vo.getTskNotOnOverdue();
					} else if (TskNotPoolVo.NOTIFICATION_EVENT_RELEASE
							.equals(eventKey)) {
						level = vo.getTskNotOnRelease();
					} else if (TskNotPoolVo.NOTIFICATION_EVENT_REASIGN
							.equals(eventKey)) {
						level = vo.getTskNotOnReasign();
					} else if (TskNotPoolVo.NOTIFICATION_EVENT_ELEVATE
							.equals(eventKey)) {
						level = vo.getTskNotOnElevate();
					} else if (TskNotPoolVo.NOTIFICATION_EVENT_DELEGATE
							.equals(eventKey)) {
						level = vo.getTskNotOnDelegate();
					}
					if (level == null || -1 == level.intValue()) {
						continue;
					}
					Integer pool = null;
					switch (level.intValue()) {
					// -4: every id returned by PoolHierarchy.getParents(base, -1) is added.
					case -4:
						if ("P".equals(vo.getTskNotTo())) {
							if (elementInstance != null) {
								pool = elementInstance.getPoolId();
							}
						} else if ("T".equals(vo.getTskNotTo())
								&& firstTaskInstance != null) {
							pool = firstTaskInstance.getPoolId();
						}
						if (pool != null) {
							Collection coll = PoolHierarchy.getParents(pool,
									-1);
							if (coll != null) {
								poolIds.addAll(coll);
							}
						}
						break;
					// -3: only the first id from getParents(base, 1) is added; an empty or null
					// result adds nothing.
					case -3:
						if ("P".equals(vo.getTskNotTo())) {
							if (elementInstance != null) {
								Collection coll = PoolHierarchy
										.getParents(
												elementInstance.getPoolId(),
												1);
								if (coll != null && coll.size() > 0) {
									pool = (Integer) coll.iterator().next();
								}
							}
						} else if ("T".equals(vo.getTskNotTo())
								&& firstTaskInstance != null) {
							Collection coll = PoolHierarchy.getParents(
									firstTaskInstance.getPoolId(),
									1);
							if (coll != null && coll.size() > 0) {
								pool = (Integer) coll.iterator().next();
							}
						}
						if (pool != null) {
							poolIds.add(pool);
						}
						break;
					case -2:
						if ("U".equals(vo.getTskNotTo())) {
							PoolVo autoPool = PoolDAO.getInstance()
									.getAutoGenerated(conn,
											processInstance.getProInstCreateUser());
							if (autoPool != null) {
								poolIds.add(autoPool.getPoolId());
							}
						} else if ("E".equals(vo.getTskNotTo())) {
							if (entityInstance != null) {
								PoolVo autoPool = PoolDAO.getInstance()
										.getAutoGenerated(conn,
												entityInstance.getBusEntInstCreateUser());
								if (autoPool != null) {
									poolIds.add(autoPool.getPoolId());
								}
							}
						} else if ("T".equals(vo.getTskNotTo())) {
							if (elementInstance != null) {
								poolIds.add(elementInstance.getPoolId());
							}
						} else if ("P".equals(vo.getTskNotTo())) {
							if (firstTaskInstance != null) {
								poolIds.add(firstTaskInstance.getPoolId());
							}
						}
						break;
					case 0:
						break;
					// Any other level, for example 2, is passed as is: getParents(base, 2) and
					// every id it returns is added.
					default:
						if ("P".equals(vo.getTskNotTo())) {
							if (elementInstance != null) {
								pool = elementInstance.getPoolId();
							}
						} else if ("T".equals(vo.getTskNotTo())
								&& firstTaskInstance != null) {
							pool = firstTaskInstance.getPoolId();
						}
						if (pool != null) {
							Collection coll = PoolHierarchy.getParents(
									pool, level
											.intValue());
							if (coll != null) {
								poolIds.addAll(coll);
							}
						}
						break;
					}
				}
			}
		} catch (DAOException ex) {
			throw new BusClassException(ex);
		}
	}

	/**
	 * Process counterpart of addTaskNotificationPools. The base pool for "P" is the first task's
	 * pool. For "T" the rule is applied to each pool returned by getPoolsWithAsigTask for this
	 * process instance.
	 */
	private void addProcessNotificationPools(DBConnection conn,
			String eventKey, Set poolIds, Collection allNot)
			throws BusClassException {
		try {
			if (allNot != null) {
				Iterator it = allNot.iterator();
				while (it.hasNext()) {
					ProNotificationVo vo = (ProNotificationVo) it.next();
					// Only the four process event keys pick a level; any other key leaves it null,
					// so the row is skipped.
					Integer level = null;
					if (ProNotPoolVo.NOTIFICATION_EVENT_ALERT
							.equals(eventKey)) {
						level = vo.getProNotOnAlert();
					} else if (ProNotPoolVo.NOTIFICATION_EVENT_CREATE
							.equals(eventKey)) {
						level = vo.getProNotOnCreate();
					} else if (ProNotPoolVo.NOTIFICATION_EVENT_END
							.equals(eventKey)) {
						level = vo.getProNotOnEnd();
					} else if (ProNotPoolVo.NOTIFICATION_EVENT_OVERDUE
							.equals(eventKey)) {
						level = vo.getProNotOnOverdue();
					}
					if (level == null || -1 == level.intValue()) {
						continue;
					}
					Integer pool = null;
					Collection allPools = null;
					switch (level.intValue()) {
					// -4: for "P", all ids from getParents(firstTaskPool, -1); for "T", the same
					// for each assigned-task pool.
					case -4:
						if ("P".equals(vo.getProNotTo())) {
							if (firstTaskInstance != null) {
								Collection coll = PoolHierarchy.getParents(
										firstTaskInstance.getPoolId(),
										-1);
								if (coll != null) {
									poolIds.addAll(coll);
								}
							}
						} else if ("T".equals(vo.getProNotTo())) {
							Collection pools = PoolDAO.getInstance()
									.getPoolsWithAsigTask(conn,
											processInstance.getEnvId(),
											processInstance.getProId(),
											processInstance.getProVerId(),
											processInstance.getProInstId());
							if (pools != null) {
								Iterator poolsIt = pools.iterator();
								while (poolsIt.hasNext()) {
									PoolVo poolVo = (PoolVo) poolsIt.next();
									Collection coll = PoolHierarchy
											.getParents(poolVo.getPoolId(),
													-1);
									if (coll != null) {
										poolIds.addAll(coll);
									}
								}
							}
						}
						break;
					// -3: adds the first id of getParents(pool, 1) for the first task's pool or
					// for each assigned-task pool. pool is not reset inside the loop, so an
					// assigned-task pool with no parent re-adds the previous parent, which the set
					// already holds.
					case -3:
						if ("P".equals(vo.getProNotTo())) {
							if (firstTaskInstance != null) {
								Collection coll = PoolHierarchy.getParents(
										firstTaskInstance.getPoolId(),
										1);
								if (coll != null && coll.size() > 0) {
									pool = (Integer) coll.iterator().next();
								}
								if (pool != null) {
									poolIds.add(pool);
								}
							}
						} else if ("T".equals(vo.getProNotTo())) {
							Collection pools = PoolDAO.getInstance()
									.getPoolsWithAsigTask(conn,
											processInstance.getEnvId(),
											processInstance.getProId(),
											processInstance.getProVerId(),
											processInstance.getProInstId());
							if (pools != null) {
								Iterator poolsIt = pools.iterator();
								while (poolsIt.hasNext()) {
									PoolVo poolVo = (PoolVo) poolsIt.next();
									Collection coll = PoolHierarchy
											.getParents(poolVo.getPoolId(),
													1);
									if (coll != null && coll.size() > 0) {
										pool = (Integer) coll.iterator().next();
									}
									if (pool != null) {
										poolIds.add(pool);
									}
								}
							}
						}
						break;
					case -2:
						if ("U".equals(vo.getProNotTo())) {
							PoolVo autoPool = PoolDAO.getInstance()
									.getAutoGenerated(conn,
											processInstance.getProInstCreateUser());
							if (autoPool != null) {
								poolIds.add(autoPool.getPoolId());
							}
						} else if ("E".equals(vo.getProNotTo())) {
							if (entityInstance != null) {
								PoolVo autoPool = PoolDAO.getInstance()
										.getAutoGenerated(conn,
												entityInstance.getBusEntInstCreateUser());
								if (autoPool != null) {
									poolIds.add(autoPool.getPoolId());
								}
							}
						} else if ("P".equals(vo.getProNotTo())) {
							if (firstTaskInstance != null) {
								pool = firstTaskInstance.getPoolId();
							}
						} else if ("T".equals(vo.getProNotTo())) {
							allPools = PoolDAO.getInstance()
									.getPoolsWithAsigTask(conn,
											processInstance.getEnvId(),
											processInstance.getProId(),
											processInstance.getProVerId(),
											processInstance.getProInstId());
						} else if ("A".equals(vo.getProNotTo())) {
							Collection users = ProNotificationDAO.getInstance()
									.getUsersWithAcqTask(
											conn,
											processInstance.getEnvId(),
											processInstance.getProId(),
											processInstance.getProVerId(),
											processInstance.getProInstId());
							if (users != null) {
								poolIds.addAll(users);
							}
						}
						if (pool != null) {
							poolIds.add(pool);
						}
						break;
					// 0 moves on to the next row; allPools is still null at this point.
					case 0:
						continue;
					// Other levels go to getParents with the level value for the first task's pool
					// ("P") or for each assigned-task pool ("T").
					default:
						if ("P".equals(vo.getProNotTo())) {
							if (firstTaskInstance != null) {
								Collection coll = PoolHierarchy.getParents(
										firstTaskInstance.getPoolId(), level
												.intValue());
								if (coll != null) {
									poolIds.addAll(coll);
								}
							}
						} else if ("T".equals(vo.getProNotTo())) {
							Collection pools = PoolDAO.getInstance()
									.getPoolsWithAsigTask(conn,
											processInstance.getEnvId(),
											processInstance.getProId(),
											processInstance.getProVerId(),
											processInstance.getProInstId());
							if (pools != null) {
								Iterator poolsIt = pools.iterator();
								while (poolsIt.hasNext()) {
									PoolVo poolVo = (PoolVo) poolsIt.next();
									Collection coll = PoolHierarchy
											.getParents(poolVo.getPoolId(),
													level.intValue());
									if (coll != null) {
										poolIds.addAll(coll);
									}
								}
							}
						}
						break;
					}
					// Filled only by the -2 "T" case; each PoolVo's id is added here.
					if (allPools != null) {
						Iterator poolsIt = allPools.iterator();
						while (poolsIt.hasNext()) {
							PoolVo poolVo = (PoolVo) poolsIt.next();
							poolIds.add(poolVo.getPoolId());
						}
					}
				}
			}
		} catch (DAOException ex) {
			throw new BusClassException(ex);
		}
	}

	/**
	 * Fills a subject or message template from the loaded fields. It needs processInstance to be
	 * set, because <DATE>, <TIME> and <PRO_NUM> read from it. A null or empty template is returned
	 * as it is.
	 */
	private String buildNotificationText(String source, String event)
			throws BusClassException {
		String ret = source;
		if (StringUtil.isEmpty(ret)) {
			return ret;
		}
		// Process placeholders are replaced only when a process instance is loaded, so their tags
		// stay in the text otherwise.
		if (processInstance != null) {
			ret = StringUtil.replace(ret, "<PRO_IDEN>", processInstance
					.getInstanceIdentification());
			ret = StringUtil.replace(ret, "<PRO_CREATOR>", processInstance
					.getProInstCreateUser());
			ret = StringUtil.replace(ret, "<PRO_PREFIX>", processInstance
					.getProInstNamePre());
			ret = StringUtil.replace(ret, "<PRO_NUM>", processInstance
					.getProInstNameNum().toString());
			ret = StringUtil.replace(ret, "<PRO_POSFIX>", processInstance
					.getProInstNamePos());
		}
		// Entity placeholders are filled only when the process has an entity instance.
		if (entityInstance != null) {
			ret = StringUtil.replace(ret, "<ENT_IDEN>", entityInstance
					.getEntityIdentification());
			ret = StringUtil.replace(ret, "<ENT_PREFIX>", entityInstance
					.getBusEntInstNamePre());
			ret = StringUtil.replace(ret, "<ENT_NUM>", entityInstance
					.getBusEntInstNameNum().toString());
			ret = StringUtil.replace(ret, "<ENT_POSFIX>", entityInstance
					.getBusEntInstNamePos());
		}
		// Date and time are formatted for the process's environment at the moment the text is
		// built.
		ret = StringUtil.replace(ret, "<DATE>", DogmaUtil.dateToString(
				processInstance.getEnvId(), new Date()));
		ret = StringUtil.replace(ret, "<TIME>", DogmaUtil.datetimeToString(
				processInstance.getEnvId(), new Date()));

		// The labels for <EVENT> use the current user's settings, or the defaults when there is no
		// user.
		Integer labelSetId = ((getUserData() != null) ? getUserData()
				.getLabelSetId() : Parameters.DEFAULT_LABEL_SET);
		Integer langId = ((getUserData() != null) ? getUserData().getLangId()
				: Parameters.DEFAULT_LANG);
		// event is compared with the process and task notification keys; when it matches none of
		// them, <EVENT> gets the event string itself.
		String eventLbl = event;
		if (ProNotPoolVo.NOTIFICATION_EVENT_ALERT
				.equals(event)) {
			eventLbl = LabelManager.getName(labelSetId, langId, "lblProEvtAtr");
		} else if (ProNotPoolVo.NOTIFICATION_EVENT_CREATE
				.equals(event)) {
			eventLbl = LabelManager.getName(labelSetId, langId, "lblProEvtCre");
		} else if (ProNotPoolVo.NOTIFICATION_EVENT_END
				.equals(event)) {
			eventLbl = LabelManager.getName(labelSetId, langId, "lblProEvtFin");
		} else if (ProNotPoolVo.NOTIFICATION_EVENT_OVERDUE
				.equals(event)) {
			eventLbl = LabelManager.getName(labelSetId, langId, "lblProEvtAtr");
		} else if (TskNotPoolVo.NOTIFICATION_EVENT_ACQUIRED
				.equals(event)) {
			eventLbl = LabelManager.getName(labelSetId, langId, "lblTarEvtAdq");
		} else if (TskNotPoolVo.NOTIFICATION_EVENT_ALERT
				.equals(event)) {
			eventLbl = LabelManager.getName(labelSetId, langId, "lblTarEvtAtr");
		} else if (TskNotPoolVo.NOTIFICATION_EVENT_ASIGN
				.equals(event)) {
			eventLbl = LabelManager.getName(labelSetId, langId, "lblTarEvtAsi");
		} else if (TskNotPoolVo.NOTIFICATION_EVENT_COMPLEAT
				.equals(event)) {
			eventLbl = LabelManager.getName(labelSetId, langId, "lblTarEvtCom");
		} else if (TskNotPoolVo.NOTIFICATION_EVENT_OVERDUE
				.equals(event)) {
			eventLbl = LabelManager.getName(labelSetId, langId, "lblTarEvtVen");
		} else if (TskNotPoolVo.NOTIFICATION_EVENT_RELEASE
				.equals(event)) {
			eventLbl = LabelManager.getName(labelSetId, langId, "lblTarEvtLib");
		} else if (TskNotPoolVo.NOTIFICATION_EVENT_REASIGN
				.equals(event)) {
			eventLbl = LabelManager.getName(labelSetId, langId, "lblTarEvtAsi");
		} else if (TskNotPoolVo.NOTIFICATION_EVENT_ELEVATE
				.equals(event)) {
			eventLbl = LabelManager.getName(labelSetId, langId, "lblTarEvtEle");
		} else if (TskNotPoolVo.NOTIFICATION_EVENT_DELEGATE
				.equals(event)) {
			eventLbl = LabelManager.getName(labelSetId, langId, "lblTarEvtDel");
		}
		ret = StringUtil.replace(ret, "<EVENT>", eventLbl);
		// Process events have no element instance, so <EXTERNAL_URL> becomes "n/a"; task events
		// get a work-task URL built from the task name and the process instance number.
		String externalURL = "n/a";
		if (elementInstance != null) {
			externalURL = ExternalGenerator.generateWorkTaskUrl(getUserData(),
					task.getTskName(), processInstance.getProInstNameNum());
		}
		ret = StringUtil.replace(ret, "<EXTERNAL_URL>", externalURL);

		if (processVo != null) {
			ret = StringUtil.replace(ret, "<P_NAME>", processVo.getProName());
			ret = StringUtil.replace(ret, "<P_TITLE>", processVo.getProTitle());
		}

		if (entityVo != null) {
			ret = StringUtil.replace(ret, "<E_NAME>", entityVo.getBusEntName());
		}
		if (task != null) {
			ret = StringUtil.replace(ret, "<T_NAME>", task.getTskName());
			ret = StringUtil.replace(ret, "<T_TITLE>", task.getTskTitle());
		}
		// <T_USER> and <T_GROUP> are filled only when the task has been acquired. Any failure
		// while reading the pool is caught and leaves <T_GROUP> unreplaced.
		if (elementInstance != null
				&& elementInstance.getProEleInstUserAcquired() != null) {
			ret = StringUtil.replace(ret, "<T_USER>", elementInstance
					.getProEleInstUserAcquired());
			try {
				DBConnection dbConn = getApiaConn();
				PoolVo poolVo = PoolDAO.getInstance().getPoolVo(dbConn,
						elementInstance.getPoolId());
				if (poolVo != null) {
					ret = StringUtil.replace(ret, "<T_GROUP>", poolVo
							.getPoolName());
				}
			} catch (Exception e) {
			}
		}

		// Replace <PA_name> and <EA_name> placeholders with process / entity attribute values
		boolean end = false;
		String field = null;
		// Each pass replaces the first remaining <PA_...> up to its closing '>', with the
		// attribute key taken from between the two. For example, "Total <PA_AMT>" becomes "Total
		// 100" when attribute AMT reads as "100". A missing attribute inserts "ATTRIBUTE DOESN'T
		// EXIST" in quotes, and a tag without '>' stops the loop and stays in the text.
		while (ret.indexOf("<PA_") != -1 && !end) {
			int ini = ret.indexOf("<PA_");
			int fin = ini + 4;
			while (fin < ret.length() && ret.charAt(fin) != '>') {
				fin++;
			}
			if (fin < ret.length()) {
				field = "";
				String attKey = ret.substring(ini + 4, fin);
				try {
					field = currentProcess.getAttribute(attKey).getValueAsString();
				} catch (BusClassException e) {
					field = "\"ATTRIBUTE DOESN'T EXIST\"";
				}
				String header = ret.substring(0, ini);
				String footer = ret.substring(fin + 1);
				ret = header + field + footer;
			} else {
				end = true;
			}
		}

		end = false;
		field = null;
		// The same expansion for <EA_name>, using the current entity's attributes.
		while (ret.indexOf("<EA_") != -1 && !end) {
			int ini = ret.indexOf("<EA_");
			int fin = ini + 4;
			while (fin < ret.length() && ret.charAt(fin) != '>') {
				fin++;
			}
			if (fin < ret.length()) {
				field = "";
				String attKey = ret.substring(ini + 4, fin);
				try {
					field = currentEntity.getAttribute(attKey).getValueAsString();
				} catch (BusClassException e) {
					field = "\"ATTRIBUTE DOESN'T EXIST\"";
				}
				String header = ret.substring(0, ini);
				String footer = ret.substring(fin + 1);
				ret = header + field + footer;
			} else {
				end = true;
			}
		}

		return ret;
	}

	/**
	 * Emails the users of the given pools, using the global mail parameters; labelSetId and langId
	 * localize the subject and, when there is no user, the error message.
	 */
	private void sendNotificationEmail(DBConnection conn, Integer labelSetId, Integer langId, Set poolIds, NotificationVo notVo) throws BusClassException {
		try {
			EmailData envData = new EmailData();
			envData.setHost(Parameters.MAIL_HOST);
			envData.setSmtpHost(Parameters.MAIL_SMTP_HOST);
			envData.setSmtpUser(Parameters.MAIL_SMTP_USER);
			envData.setSenderMail(Parameters.MAIL_FROM);
			envData.setSenderName(Parameters.MAIL_USER);
			envData.setSmtpPort(Parameters.MAIL_SMTP_PORT);
			envData.setSmtpSsl(Parameters.MAIL_SMTP_SSL);
			envData.setSmtpTls(Parameters.MAIL_SMTP_TLS);
			envData.setRequiereAuthentication(Parameters.MAIL_REQUIERE_AUTH);
			// The login account is the SMTP user; debug is on only when MAIL_DEBUG equals "true",
			// ignoring case.
			envData.setUserAccount(envData.getSmtpUser());
			envData.setUserPassword(Parameters.MAIL_AUTH_PASSWORD);
			envData.setDebug(Parameters.MAIL_DEBUG.equalsIgnoreCase("true"));

			envData.setSubject(notVo.getEmailSubject(labelSetId, langId));
			envData.setMessage(notVo.getEmailMessage());

			// Users are fetched for the whole pool id set at once; only those with a non-blank
			// email become recipients.
			Collection users = UserDAO.getInstance().getUsers(conn, poolIds);
			if (users != null && users.size() > 0) {
				Iterator it = users.iterator();
				boolean aux = false;
				while (it.hasNext()) {
					UserVo user = (UserVo) it.next();
					if (user.getUsrEmail() != null
							&& user.getUsrEmail().trim().length() > 0) {
						envData.addReciber(user.getUsrEmail(), user
								.getUsrName());
						aux = true;
					}
				}
				// Nothing is sent when no user has an email; otherwise the mail goes through the
				// queue or is sent directly, depending on USE_MAIL_QUEUE.
				if (aux) {
					if (Parameters.USE_MAIL_QUEUE) {
						EmailQueueSender.sendMesage(envData, false, null);
					} else {
						EmailSender.send(envData);
					}
				}
			}
		} catch (DAOException ex) {
			ex.printStackTrace();
			throw new BusClassException(ex);
		} catch (EmailSenderException ex) {
			// Mail errors become the localized "msgMailErr" message, with the original error text
			// as its parameter, in the current user's label set and language, or in the given
			// ones when there is no user.
			ex.printStackTrace();
			UserData userData = getUserData();
			Collection params = new ArrayList();
			params.add(ex.getMessage());
			String message = LabelManager.getName(userData != null ? userData.getLabelSetId() : labelSetId,
					userData != null ? userData.getLangId() : langId, "msgMailErr");
			throw new BusClassException(message, params);
		} catch (MessagingException ex) {
			ex.printStackTrace();
			UserData userData = getUserData();
			Collection params = new ArrayList();
			params.add(ex.getMessage());
			String message = LabelManager.getName(userData != null ? userData.getLabelSetId() : labelSetId,
					userData != null ? userData.getLangId() : langId, "msgMailErr");
			throw new BusClassException(message, params);
		} catch (JMSException ex) {
			ex.printStackTrace();
			UserData userData = getUserData();
			Collection params = new ArrayList();
			params.add(ex.getMessage());
			String message = LabelManager.getName(userData != null ? userData.getLabelSetId() : labelSetId,
					userData != null ? userData.getLangId() : langId, "msgMailErr");
			throw new BusClassException(message, params);
		} catch (IOException ex) {
			ex.printStackTrace();
			UserData userData = getUserData();
			Collection params = new ArrayList();
			params.add(ex.getMessage());
			String message = LabelManager.getName(userData != null ? userData.getLabelSetId() : labelSetId,
					userData != null ? userData.getLangId() : langId, "msgMailErr");
			throw new BusClassException(message, params);			
		} catch (DogmaException e) {
			e.printStackTrace();
			throw new BusClassException(e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new BusClassException(e);
		}
	}

	/**
	 * Writes one NotPool row per non-null pool id, linking it to notVo's env and id, with sync
	 * type 1 and "busClass" as the user; null ids are skipped.
	 */
	private void saveNotificationPools(DBConnection conn, Set poolIds,
			NotificationVo notVo) throws BusClassException {
		try {
			Iterator it = poolIds.iterator();
			while (it.hasNext()) {
				Integer poolId = (Integer) it.next();
				if (poolId != null) {
					NotPoolVo vo = new NotPoolVo();

					vo.setEntitySyncType(1);
					vo.setEnvId(notVo.getEnvId());
					vo.setNotId(notVo.getNotId());
					vo.setPoolId(poolId);
					NotPoolDAO.getInstance().synchronizeDB(conn, vo,
							"busClass");
				}
			}
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
	}
}
