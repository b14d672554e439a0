/*
 * Pulls BI process-update messages from a JMS queue through ActiveMQ, one per consume call, and
 * writes the process record each one carries into the BI warehouse. The message text holds byte
 * values that are deserialized into a DwProcessVo. That record is enriched from the main and BI
 * databases, its old rows are cleared, it gets fresh ids, and it is stored and committed before
 * the message is acknowledged. Set user, password, url and subject before calling run, which
 * repeats consume while stillRun is true.
 */
package com.talvalor.bi.queue.process;

import com.tortezo.bi.BIFacade;
import com.tortezo.design.DesignFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.automatic.export.dao.DatawareInfoDAO;
import com.talvalor.automatic.export.dao.DatawareUpdateDAO;
import com.talvalor.automatic.export.dao.DwProTaskDAO;
import com.talvalor.automatic.export.dao.DwProTskHistoryDAO;
import com.talvalor.automatic.export.dao.DwProcessDAO;
import com.talvalor.automatic.export.vo.DatawareUpdateVo;
import com.talvalor.automatic.export.vo.DwProcessVo;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.ProcessVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;
import com.st.util.log.Log;
import com.st.util.logger.FileLogger;
import com.st.util.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;

public class BIUpdProQueueReceiverActiveMQ implements MessageListener, ExceptionListener, Runnable {

    /**
     * Shared by all instances and built once in the static block below as a daily file log; doLog
     * writes nothing while it is null.
     */
    private static Logger logger = null;
    private String user;
    private String password;
    private String url;
    private String subject;
    private boolean stillRun;

    static {
        Map logProps = new HashMap();
        logProps.put("directory", Parameters.LOG_DIRECTORY);
        logProps.put("displayTime", Parameters.LOG_SHOW_TIME);
        logProps.put("prefix", "LOG_QUEUE_BI_PROCESS_UPDATE");
        logProps.put("suffix", ".log");
        logProps.put("periodicity", "Daily");
        logger = new FileLogger(true, logProps);
    }

    protected final void doLog(String message) {
    	if (logger != null) {
            logger.log(message);
        }
    }

    public BIUpdProQueueReceiverActiveMQ() {
		super();
	}
    
	/**
	 * @return the user
	 */
	public String getUser() {
		return user;
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the subject
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * @param subject the subject to set
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * @return the stillRun
	 */
	public boolean isStillRun() {
		return stillRun;
	}

	/**
	 * @param stillRun the stillRun to set
	 */
	public void setStillRun(boolean stillRun) {
		this.stillRun = stillRun;
	}

	/**
	 * Handles at most one message per call. Returns true when a message was taken and false when
	 * none arrived within a second. Each call opens its own JMS connection and both database
	 * connections and closes them all before returning. Any failure rolls back the BI connection,
	 * is rethrown as DogmaException, and leaves the message unacknowledged.
	 */
	public boolean consume() throws DogmaException
   {
		Connection connection = null;
		DBConnection connectionBI = null;
		DBConnection connectionIDO = null;
        Session session;
        Queue queue;
        Message message;
        int recursion = 1;
        int recursionPro = 1;
        int recursionTsk = 1;
        Date lastTomcatUpdate = new Date();
        
        try {
        	ConnectionFactory connectionFactory = new ActiveMQConnectionFactory(user, password, url);
        	connection = connectionFactory.createConnection();
        	connection.setExceptionListener(this);
        	connection.start();
        	// Index 0 is used as the main application connection and index 1 as the BI warehouse
        	// connection.
        	DBConnection[] connections = DBManagerUtil.getBothConnection();
        	connectionIDO = connections[0];
        	connectionBI = connections[1];
        	// One timestamp is shared by the lookup-table update and procesInformation, so both
        	// steps record the same time.
        	Date updateCoordinatedDate = new Date(System.currentTimeMillis());
        	// With client acknowledgement a message stays on the queue until acknowledge is called
        	// below. If the method exits through an exception first, the connection closes without
        	// acknowledging, leaving the message for redelivery.
        	session = connection.createSession(false, Session.CLIENT_ACKNOWLEDGE);
        	queue = session.createQueue(subject);
        	MessageProducer producer = session.createProducer(null);
            producer.setDeliveryMode(DeliveryMode.PERSISTENT);

        	MessageConsumer consumer = session.createConsumer(queue);
            // Returns null after 1000 ms with no message, which makes consume return false.
            message = consumer.receive(1000);// espera hasta un segundo a que llegue un mensaje
            if (message != null) {
            	DwProcessVo record = null;
            	// A message that isn't a TextMessage skips all processing but is still
            	// acknowledged below, so it is dropped from the queue.
            	if (message instanceof TextMessage) {
            		String text = ((TextMessage)message).getText();
            		// The text holds signed decimal byte values separated by '|'; for example
            		// "12|-3|0" becomes the bytes 12, -3 and 0. A token that isn't a number, or
            		// falls outside -128 to 127, makes Byte.parseByte throw and sends control to
            		// the catch below.
            		String[] objBytes = StringUtil.split(text, "|", false);
            		byte[] bytes = new byte[objBytes.length];
            		for (int i = 0; i < objBytes.length; i++){
            			bytes[i] = Byte.parseByte(objBytes[i]);
            		}

            		// Each class descriptor in the stream is checked with isRecordClass before it
            		// is loaded. A rejected name throws InvalidClassException, which fails the
            		// whole call; an allowed object of another type fails the cast below the same
            		// way.
            		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
            			@Override
            			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            				if (!isRecordClass(desc.getName())) {
            					throw new InvalidClassException(desc.getName(), "Unexpected class in queue message");
            				}
            				return super.resolveClass(desc);
            			}
            		};
            		Object object = ois.readObject();
            		ois.close();
            		record = (DwProcessVo)object;
            		
            		// Runs first for every text message; its own failures are only logged.
            		resetDatawareUpdateSync(connectionBI);
                	// Carga todos los history con su link a la tarea.
                    DatawareInfoDAO datawareInfoDAO = DatawareInfoDAO.getInstance();
                    record.addTasks(datawareInfoDAO.getAllProTasksWithHistory(connectionBI, record.getProInstId()));
                    //Recorre codigueras y las actualiza
                    datawareInfoDAO.updateCodigueras(connectionBI, connectionIDO, record, updateCoordinatedDate);
                    //Trae los values por defecto de los atributos del proceso
                    loadProcessDefaults(connectionBI, connectionIDO, record);
                    //verifica los procesos/tareas de la base de datos
                    datawareInfoDAO.deleteOldProTaskData(connectionBI, record);
                    //verifica los procesos en la base de datos
                    datawareInfoDAO.deleteOldProcessData(connectionBI, record);
                    //verifica los atributos del proceso en la base de datos
                    datawareInfoDAO.deleteOldProAttsData(connectionBI, record);
                    //carga los datos de instancias de entidad del proceso
                    datawareInfoDAO.getBusEntInstData(connectionIDO, record);
                    // Update Ids                          
            		DwProcessDAO dwProcessDAO = DwProcessDAO.getInstance();
            		DwProTaskDAO dwProTaskDAO = DwProTaskDAO.getInstance();
            		DwProTskHistoryDAO dwProTskHistoryDAO = DwProTskHistoryDAO.getInstance();
            		
            		// Next free ids for the three tables are read after the old rows above have
            		// been deleted and before anything is written.
            		int procIdVal = dwProcessDAO.getNextId(connectionBI);
            		int tskIdVal = dwProTaskDAO.getNextId(connectionBI);
            		int hIdVal = dwProTskHistoryDAO.getNextId(connectionBI);
            		
            		record.setDwProId(procIdVal++);
            		record.setNextDwProTskId(tskIdVal);
            		record.setNextDwProTskHisId(hIdVal);
            		//Prepara indicadores
            		record.procesInformation(updateCoordinatedDate);
            		// Prepara los nulls
            		record.prepareForInsert();
            		// GRABA LOS DATOS
            		dwProcessDAO.synchronizeDB(connectionBI, record);
    
            	    tskIdVal = record.getNextDwProTskId();
            		hIdVal = record.getNextDwProTskHisId();

            	    // Looked up in the main database for every message; cube data is loaded only
            	    // when this version has a cube id.
            	    ProcessVo processLastVersion = DesignFacade.getInstance().getProcessLastVersion(connectionIDO, record.getEnvId(), record.getProId(), null);
 
            		if (processLastVersion.getCubeId() != null) {
            			try {
            				BIFacade.getInstance().loadSchemaProcessCubeDataFromQueue(connectionIDO, connectionBI, processLastVersion, record);
            			} catch (DogmaException e) {
            				doLog("Exception - Cannot update data for cube of process " + processLastVersion.getProName());
            			}
            		}
        			// En caso de que alguno haya quedado con el id de ACQ en null
         			DwProTaskDAO.getInstance().updateNullAcqUsers(connectionBI);
   
            		// Data is committed before the message is acknowledged, so a message leaves
            		// the queue only after its data is stored.
            		DBManagerUtil.commit(connectionBI);
            	} 
            	message.acknowledge();
            } 
            else 
            {
            	return false;
            }
            
            return true;
        } catch (Exception e) {
            // Skipped when no BI connection was obtained. Rollback errors are logged so the
            // original cause is still the one thrown.
            if (connectionBI != null) {
            	try {
					DBManagerUtil.rollback(connectionBI);
				} catch (DogmaException e1) {
					doLog("[ERROR] Error doing rollback in BI dataware connection: " + e1.toString());
				}
            }
        	throw new DogmaException(e);
        } finally {
			// Close errors never leave this block: JMS errors are ignored and database errors are
			// logged. The main connection is closed in a nested finally, so it runs even if
			// closing the BI connection throws.
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (Throwable ignore) {
			}

			try {
				if (connectionBI != null) {
					try {
						DBManagerUtil.close(connectionBI);
					} catch (Exception e) {
						doLog("[ERROR]Error closing BI dataware connection: " + e.toString());
					}
				}
			} finally {
				if (connectionIDO != null) {
					try {
						DBManagerUtil.close(connectionIDO);
					} catch (Exception e) {
						doLog("[ERROR]Error closing Apia dataware connection: " + e.toString());
					}
				}
			}
        }
    }

	/**
	 * Accepts a serialized class name by prefix. Leading '[' marks are stripped for arrays. A
	 * single letter left over, as in "[I" or "[[B", is a primitive array and is accepted.
	 * "[Lcom.talvalor.X;" is reduced to "com.talvalor.X" and then checked. A name outside the
	 * listed prefixes, such as "java.io.File", returns false.
	 */
	private static boolean isRecordClass(String name) {
		String type = name;
		boolean isArray = false;
		while (type.startsWith("[")) {
			type = type.substring(1);
			isArray = true;
		}
		if (isArray) {
			if (type.length() == 1) {
				return true;
			}
			if (type.startsWith("L") && type.endsWith(";")) {
				type = type.substring(1, type.length() - 1);
			}
		}
		return type.startsWith("com.talvalor.") || type.startsWith("biz.lanrevik.sdk.") || type.startsWith("java.lang.") || type.startsWith("java.util.")
				|| type.startsWith("java.math.") || type.startsWith("java.sql.");
	}

	/**
	 * Reads any one update-tracking row, sets its entity sync type to 3 and writes it back on the
	 * BI connection. Every exception, including one from a missing row, is only logged, so consume
	 * carries on.
	 */
	private void resetDatawareUpdateSync(DBConnection connBI) {
		try {
			DatawareUpdateDAO datawareUpdateDAO = DatawareUpdateDAO.getInstance();
			DatawareUpdateVo checkAndRollback = datawareUpdateDAO.getAnyDatawareUpdateVo(connBI);
			checkAndRollback.setEntitySyncType(3);
			datawareUpdateDAO.synchronizeDB(connBI, checkAndRollback, null);
		} catch (Exception e) {
			doLog("Rollback error: "+ e.toString());
		}
	}

	/**
	 * Runs only when the record has no process type yet. It fills max duration, alert duration,
	 * type and classification tree from the process definition in the main database. A
	 * DAOException is rewrapped as DogmaException.
	 */
	private void loadProcessDefaults(DBConnection connBI, DBConnection connIDO, DwProcessVo record) throws DogmaException {
		try {
			if (record.getProTypeId() == null) {
				ProcessDAO processDAO = ProcessDAO.getInstance();
				ProcessVo processVo = processDAO.getProcessByProId(connIDO, record.getEnvId(), record.getProId()); 
				record.setProMaxDuration(processVo.getProMaxDuration());
				record.setProAlertDuration(processVo.getProAlertDuration());
				record.setProTypeId(processVo.getProAction());
				record.setClaTreeId(processVo.getClaTreId());
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Builds a new update-tracking value from the environment, object name and date and passes it
	 * to insertDataware; a DAOException is rewrapped.
	 */
	public void saveLastUpdateDate(DBConnection connection, Integer envId, String object, Date d) throws DogmaException {
		try {
			DatawareUpdateVo datawareUpdateVo = new DatawareUpdateVo();
			datawareUpdateVo.setEnvId(envId);
			datawareUpdateVo.setDatawareUpdateDate(d);
			datawareUpdateVo.setDatawareObject(object);
			DatawareUpdateDAO dwDAO = DatawareUpdateDAO.getInstance();
			dwDAO.insertDataware(connection, datawareUpdateVo);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
    /**
     * @see javax.jms.MessageListener#onMessage(javax.jms.Message)
     */
    public void onMessage(Message arg0) {
    }

	/**
     * @see javax.jms.ExceptionListener#onException(javax.jms.JMSException)
     */
    public void onException(JMSException arg0) {
    }

	/**
	 * The failure count resets after every call that doesn't throw, whether or not a message was
	 * found, and the one-second sleep happens only when the queue was empty. A DogmaException or
	 * an interrupted sleep counts as a failure. For example, fail, fail, success leaves the count
	 * at 0, while three failures in a row set stillRun to false and end the loop.
	 */
	@Override
	public void run() {
		int recursiveException = 0;
		while (isStillRun()) {
			try {
				if (!consume()) {
        			Thread.sleep(1000);
        		}
				recursiveException = 0;
			} catch (DogmaException e) {
				recursiveException++;
				Log.debug("Mail error: " + e.getMessage() + " stacktrace: " + e.getCompleteStackTrace());
			} catch (InterruptedException e) {
				recursiveException++;
				Log.debug(e.getMessage());
			}
			if (recursiveException==3) {
				this.setStillRun(false);
			}
		}
	}
}
